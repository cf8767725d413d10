<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %><%--
 The printable Citrix machine report (ErCitrixMachineReportC, scheduled): the totals and a row per machine. --%><%
	Map all = (Map) request.getAttribute("allData");
	Map summary = all == null ? null : (Map) all.get("SUMMARY");
	List rows = all == null ? null : (List) all.get("MACHINES");
%><html><body><h3>Citrix Machine Report</h3>
<% if (summary != null) { %><p>Machines: <%= summary.get("TOTAL_MACHINES") %>, not always registered: <%= summary.get("NOT_ALWAYS_REGISTERED") %>,
avg load index: <%= summary.get("AVG_LOAD_INDEX") %></p><% } %>
<table border="1"><tr><th>Machine</th><th>Avg load index</th><th>Max sessions</th><th>Registered (%)</th></tr>
<% for (int i = 0; rows != null && i < rows.size(); i++) { String[] r = (String[]) rows.get(i); %>
<tr><td><%= r[0] %></td><td><%= r[1] %></td><td><%= r[2] %></td><td><%= r[3] %></td></tr><% } %>
</table></body></html>
