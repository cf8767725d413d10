<%@ include file="egMaintenance.jspf" %>
<%-- EgMaintenanceServlet opt=createPolicy: policies are created from an uploaded MaintenancePolicy.xlsx (opt=uploadMaintenancePolicy, the name prefix in policyNamePrefixVal); the template comes from opt=downloadMaintenancePolicyTemplateFile. --%>
<% IniFile ini = maintenance(); %>
<html><head><title>Create maintenance policies</title><eg:skin ui="admin"/></head>
<body>
<%= links(request) %>
<h3>Create maintenance policies</h3>
<p><a href="<%= servlet(request) %>?opt=downloadMaintenancePolicyTemplateFile">Download the template (MaintenancePolicy.xlsx)</a></p>
<form method="post" enctype="multipart/form-data" action="<%= servlet(request) %>?opt=uploadMaintenancePolicy"
 onsubmit="this.action += '&policyNamePrefixVal=' + encodeURIComponent(this.prefix.value)">
Policy name prefix <input name="prefix"> File <input type="file" name="file"> <input type="submit" value="Upload">
</form>
<%= policyTable(request, ini, false) %>
</body></html>
