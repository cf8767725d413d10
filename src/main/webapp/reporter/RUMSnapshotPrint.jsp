<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%-- The print page of ErRUMSnapshotC (scheduled runs): the summary (RUM_SNAPSHOT_SUMMARYMAP) and the views (RUM_SNAPSHOT_RESULT_LIST). --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<%
	List rows = (List) session.getAttribute("RUM_SNAPSHOT_RESULT_LIST");
	Map summary = (Map) session.getAttribute("RUM_SNAPSHOT_SUMMARYMAP");
%>
<html><head><title>RUM Snapshot</title></head>
<body>
<h3>RUM Snapshot</h3>
<% if (summary != null) { %>
<table border="1"><tr><th>Healthy</th><th>Slow</th><th>Error</th><th>Total</th></tr>
<tr><td><%= h(summary.get("Healthy")) %></td><td><%= h(summary.get("Slow")) %></td><td><%= h(summary.get("Error")) %></td><td><%= h(summary.get("TOTAL")) %></td></tr></table>
<% } %>
<% if (rows == null || rows.isEmpty()) { %><p>No data found.</p><% } else { %>
<table border="1">
<% for (int i = 0; i < rows.size(); i++) { List r = (List) rows.get(i); %>
<tr><% for (int c = 0; c < r.size(); c++) { %><td><%= h(r.get(c)) %></td><% } %></tr>
<% } %>
</table>
<% } %>
</body></html>
