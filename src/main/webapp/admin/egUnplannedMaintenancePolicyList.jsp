<%@ include file="egMaintenance.jspf" %>
<%-- The quick (unplanned) maintenance policies (EgMaintenanceServlet after deleteunplannedpolicy). --%>
<% IniFile ini = maintenance(); %>
<html><head><title>Quick maintenance policies</title><eg:skin ui="admin"/></head>
<body>
<%= links(request) %>
<h3>Quick maintenance policies</h3>
<%= quickTable(request, ini) %>
</body></html>
