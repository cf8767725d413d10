<%@ include file="egMaintenance.jspf" %>
<%-- EgMaintenanceServlet opt=Analysis: the elements and the policies or groups each is in. --%>
<% IniFile ini = maintenance(); %>
<html><head><title>Maintenance analysis</title><eg:skin ui="admin"/></head>
<body>
<%= links(request) %>
<h3>Maintenance analysis</h3>
<%= elementTable(ini, "SERVERS", "Elements and their policies and groups") %>
<%= elementTable(ini, "UNPLANNED_POLICY_MAPPING", "Elements and their quick policies") %>
</body></html>
