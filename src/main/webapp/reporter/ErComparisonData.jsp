<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%-- The data of ErCompareServersC (option=data): a table per series; legends holds the series' names joined by ","
     ("component<br>test/measure<br>descriptor"), reportData per series its "time|value" pairs joined by ",". --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<%
	String legends = (String) request.getAttribute("legends");
	Vector data = (Vector) request.getAttribute("reportData");
	String[] names = (legends == null || legends.length() == 0) ? new String[0] : legends.split(",");
%>
<html><head><title>Comparison Data</title></head>
<body>
<jsp:include page="ErXlsLink.jsp"/>
<% if (data == null || data.isEmpty()) { %><p>No measures available for the current selection</p><% } %>
<% for (int s = 0; data != null && s < data.size() && s < names.length; s++) { %>
<h4><%= h(names[s].replace("<br>", " ")) %></h4>
<table border="1">
<tr><th>Measurement time</th><th>Value</th></tr>
<% String row = (String) data.get(s); if (row.length() > 0) for (String pair : row.split(",")) { String[] p = pair.split("\\|"); %>
<tr><td><%= h(p[0]) %></td><td><%= h(p.length > 1 ? p[1] : "-") %></td></tr>
<% } %>
</table>
<% } %>
</body></html>
