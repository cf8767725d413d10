<%@ include file="egMaintenance.jspf" %>
<%-- The policies that no group holds and no element names (EgMaintenanceServlet after deletePolicy). --%>
<% IniFile ini = maintenance(); %>
<html><head><title>Unassociated maintenance policies</title><eg:skin ui="admin"/></head>
<body>
<%= links(request) %>
<h3>Unassociated maintenance policies</h3>
<%= policyTable(request, ini, true) %>
</body></html>
