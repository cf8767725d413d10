<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%-- The log analysis of EgLogAnalysisC: time holds a row per log read {name, last written, lines matched},
     data a row per matching line {log, line number, line}. --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<%
	Vector time = (Vector) request.getAttribute("time");
	Vector data = (Vector) request.getAttribute("data");
%>
<html><head><title>Log Analysis</title></head>
<body>
<table border="1">
<tr><th>Log</th><th>Last written</th><th>Lines matched</th></tr>
<% for (int i = 0; time != null && i < time.size(); i++) { Vector r = (Vector) time.get(i); %>
<tr><td><%= h(r.get(0)) %></td><td><%= h(r.get(1)) %></td><td><%= h(r.get(2)) %></td></tr>
<% } %>
</table>
<% if (data == null || data.isEmpty()) { %><p>No log lines match the current selection</p><% } else { %>
<table border="1">
<tr><th>Log</th><th>Line</th><th>Text</th></tr>
<% for (int i = 0; i < data.size(); i++) { Vector r = (Vector) data.get(i); %>
<tr><td><%= h(r.get(0)) %></td><td><%= h(r.get(1)) %></td><td><%= h(r.get(2)) %></td></tr>
<% } %>
</table>
<% } %>
</body></html>
