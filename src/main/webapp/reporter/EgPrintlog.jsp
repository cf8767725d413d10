<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,zenrero.reporter.ErLogAnalysis,com.zenrero.monitor.EgLogRequestData" %>
<%-- The printable table of EgLogAnalysisC (printTable=yes): the matching lines of the logs the request names. --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<%
	ErLogAnalysis analysis = new ErLogAnalysis();
	analysis.collectData(new EgLogRequestData(request).populate());
	Vector data = analysis.fetchData();
%>
<html><head><title>Log Analysis</title></head>
<body onload="window.print()">
<table border="1">
<tr><th>Log</th><th>Line</th><th>Text</th></tr>
<% for (int i = 0; i < data.size(); i++) { Vector r = (Vector) data.get(i); %>
<tr><td><%= h(r.get(0)) %></td><td><%= h(r.get(1)) %></td><td><%= h(r.get(2)) %></td></tr>
<% } %>
</table>
</body></html>
