<%@ include file="egMaintenance.jspf" %>
<%-- EgMaintenanceServlet opt=groupProcess: the groups and the policies in none. --%>
<% IniFile ini = maintenance(); %>
<html><head><title>Policy group process</title><eg:skin ui="admin"/></head>
<body>
<%= links(request) %>
<h3>Policy group process</h3>
<%= groupTable(request, ini) %>
<%= policyTable(request, ini, true) %>
</body></html>
