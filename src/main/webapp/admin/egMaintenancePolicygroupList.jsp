<%@ include file="egMaintenance.jspf" %>
<%-- The policy groups of eg_maintenance.ini with their policies (EgMaintenanceServlet's home after a change). --%>
<% IniFile ini = maintenance(); %>
<html><head><title>Maintenance policy groups</title><eg:skin ui="admin"/></head>
<body>
<%= links(request) %>
<h3>Maintenance policy groups</h3>
<%= groupTable(request, ini) %>
</body></html>
