<%@ page contentType="text/html; charset=UTF-8" %>
<%-- The page PreAgentInfo redirects to for a running agent: the agent and its mode (NORMAL_MODE, CONTROL_MODE, WAITING_MODE). --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(String.valueOf(o)); } %>
<html><head><title>Agent</title></head>
<body>
<h3>Agent <span id="agentIP"><%= h(request.getParameter("agentIP")) %></span></h3>
<p>Mode: <span id="agentMode"><%= h(request.getParameter("agentMode")) %></span></p>
<p><a href="<%= h(request.getContextPath() + "/monitor/ControlAgents.jsp") %>">Agents</a></p>
</body></html>
