<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,zenrero.reporter.ErVmSprawlBean" %>
<%-- The page ErVmSprawlReportC forwards to: the VM sprawl report it kept in the session (VMSPRAWL_REPORT_RESULT). --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<%
	Map result = (Map) session.getAttribute("VMSPRAWL_REPORT_RESULT");
	List rows = result == null ? null : (List) result.get("VM_SPRAWL_BEAN_LIST");
%>
<html><head><title>VM Sprawl Report</title></head>
<body>
<h3>VM sprawl</h3>
<% if (rows == null || rows.isEmpty()) { %>
<p>No data found.</p>
<% } else { %>
<% if (result.get("SERVERS_BARCHART") != null) { %>
<img src="<%= request.getContextPath() %>/servlet/com.eg.ErVmSprawlReportC?imagePrint=true&er_width=500&er_height=300">
<% } %>
<table border="1">
<tr><th>VM</th><th>Powered on (%)</th><th>Last powered on</th><th>Powered on with user (%)</th><th>Last powered on with user</th><th>Server</th></tr>
<% for (int i = 0; i < rows.size(); i++) { ErVmSprawlBean b = (ErVmSprawlBean) rows.get(i); %>
<tr><td><%= h(b.getVm()) %></td><td><%= b.getPowerOnPercent() %></td><td><%= h(b.getLastPowerOnTime()) %></td>
<td><%= b.getPowerOnWithUserPercent() %></td><td><%= h(b.getLastPowerOnWithUserTime()) %></td><td><%= h(b.getServer()) %></td></tr>
<% } %>
</table>
<% } %>
</body></html>
