<%@ include file="EgTestConfigParameters.jspf" %>
<%-- The page com.eg.EgTestConfigParamController forwards to: the test parameters of the first components of the session's
     displayTenData ("type#@#name"), of displayDataSize in all; the next ones come from the controller (requestFor=PAGE). --%>
<%
	String self = request.getContextPath() + "/servlet/com.eg.EgTestConfigParamController";
	List shown = (List) session.getAttribute("displayTenData");
	String type = request.getParameter("componentType") == null ? "-1" : request.getParameter("componentType");
	String name = request.getParameter("componentName") == null ? "-1" : request.getParameter("componentName");
%>
<html><head><title>Test configuration parameters</title><eg:skin ui="admin"/></head>
<body>
<h3>Test configuration parameters</h3>
<form method="post" action="<%= self %>">
<input type="hidden" name="requestFor" value="PAGE"><input type="hidden" name="fromSub" value="onSbmt">
Component type <input name="componentType" value="<%= h(type) %>"> Component <input name="componentName" value="<%= h(name) %>"> (-1: all)
<input type="submit" value="Show">
</form>
<p><a href="<%= self %>?requestFor=PDF&componentType=<%= java.net.URLEncoder.encode(type, "UTF-8") %>&componentName=<%= java.net.URLEncoder.encode(name, "UTF-8") %>">Print</a></p>
<p>Displaying 1 to <%= shown == null ? 0 : shown.size() %> of <%= h(session.getAttribute("displayDataSize")) %> components</p>
<% show(out, session, shown, "#@#"); %>
<p><a href="<%= self %>?requestFor=PAGE">Next components</a></p>
</body></html>
