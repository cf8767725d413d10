<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %><%--
 The printable user application report (ErUserApplicationReportC, scheduled): a row per application. --%><%
	List results = (List) session.getAttribute("USER_APPLICATION_RESULT_MAP");
%><html><body><h3>User Application Report</h3><table border="1">
<tr><th>Application</th><th>Launch duration (sec)</th><th>CPU util (%)</th><th>Memory util (%)</th><th>Virtual memory (avg) (MB)</th><th>Virtual memory (max) (MB)</th><th>Session count</th></tr>
<% for (int i = 0; results != null && i < results.size(); i++) { List d = (List) ((Map) results.get(i)).get("data"); %>
<tr><% for (int c = 0; c < d.size(); c++) { %><td><%= d.get(c) %></td><% } %></tr><% } %>
</table></body></html>
