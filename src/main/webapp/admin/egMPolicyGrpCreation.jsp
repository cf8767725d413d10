<%@ include file="egMaintenance.jspf" %>
<%-- EgMaintenanceServlet opt=createPolicyGroup, modifyGroup (operation=modify) and addToGroup (operation=addToGroup): the groups and the policies. --%>
<% IniFile ini = maintenance(); %>
<html><head><title>Maintenance policy groups</title><eg:skin ui="admin"/></head>
<body>
<%= links(request) %>
<h3>Maintenance policy groups</h3>
<p>Operation: <%= h(request.getParameter("operation") == null ? "create" : request.getParameter("operation")) %></p>
<%= groupTable(request, ini) %>
<%= policyTable(request, ini, false) %>
</body></html>
