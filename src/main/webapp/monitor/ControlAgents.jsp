<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,com.zenrero.monitor.remotecontrol.PreAgentInfo" %>
<%-- The page PreAgentInfo forwards and redirects to: the agents (those it found for agentIP, else the running ones, which the
     search below filters: session "displayAgents"), and why an agent could not be shown (errMessage, mgrIp). --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(String.valueOf(o)); } %>
<%
	List agents = (List) request.getAttribute("displayAgents");
	if (agents == null)
		agents = PreAgentInfo.getRunningAgents();
	session.setAttribute("displayAgents", PreAgentInfo.getRunningAgents());
	String agentIP = request.getParameter("agentIP");
	String agentMode = request.getParameter("agentMode");
	String servlet = request.getContextPath() + "/servlet/com.zenrero.monitor.remotecontrol.PreAgentInfo";
%>
<html><head><title>Control Agents</title></head>
<body>
<h3>Agents</h3>
<% if ("NO_AGENT".equals(request.getParameter("errMessage"))) { %>
<p id="errMessage">No running agent <%= h(agentIP) %><% if (request.getParameter("mgrIp") != null && !"null".equals(request.getParameter("mgrIp"))) { %>
on this manager; it reports to <%= h(request.getParameter("mgrIp")) %><% } %>.</p>
<% } %>
<form method="post" action="<%= h(servlet) %>">
<input type="hidden" name="control" value="true">
<input type="hidden" name="agentMode" value="<%= h(agentMode == null ? "" : agentMode) %>">
Agent <input type="text" name="agentIP" value="<%= h(agentIP == null || "null".equals(agentIP) ? "" : agentIP) %>">
<input type="submit" value="Search">
</form>
<ul id="agents">
<% for (int i = 0; i < agents.size(); i++) { %>
<li><a href="<%= h(servlet + "?agentIP=" + java.net.URLEncoder.encode((String) agents.get(i), "UTF-8")) %>"><%= h(agents.get(i)) %></a></li>
<% } %>
</ul>
</body></html>
