<%@ include file="egMaintenance.jspf" %>
<%-- EgMaintenanceServlet opt=associate: the elements with their policies, and the groups with the policies that can be dissociated. --%>
<% IniFile ini = maintenance(); %>
<html><head><title>Associate and dissociate policies</title><eg:skin ui="admin"/></head>
<body>
<%= links(request) %>
<h3>Associate and dissociate policies</h3>
<%= elementTable(ini, "SERVERS", "Elements and their policies and groups") %>
<%= groupTable(request, ini) %>
</body></html>
