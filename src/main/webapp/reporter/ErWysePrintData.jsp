<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %><%--
 The thin client report as a table (ErWyseReportC): a row per thin client. ErWyseReport.jsp shows the same. --%><%
	List rows = (List) request.getAttribute("ResultDataList");
%><html><body><h3>Thin Client Report</h3>
<table border="1"><tr><th>Manager</th><th>Thin client</th><th>Avg CPU (%)</th><th>Max CPU (%)</th><th>Avg memory (%)</th><th>Max memory (%)</th></tr>
<% for (int i = 0; rows != null && i < rows.size(); i++) { String[] r = (String[]) rows.get(i); %>
<tr><% for (int c = 0; c < r.length; c++) { %><td><%= r[c] %></td><% } %></tr><% } %>
</table></body></html>
