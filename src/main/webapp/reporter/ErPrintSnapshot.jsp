<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%-- The print page of ErSnapshotC: the snapshot of each test (snapData: test -> rows [info, measure, value, time]). --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<%
	Hashtable snap = (Hashtable) request.getAttribute("snapData");
%>
<html><head><title>Snapshot Report</title></head>
<body>
<% if (snap == null || snap.isEmpty()) { %><p>No data found.</p><% } else {
	for (Iterator it = new TreeSet(snap.keySet()).iterator(); it.hasNext();) { String test = (String) it.next(); Vector rows = (Vector) snap.get(test); %>
<h4><%= h(test) %></h4>
<table border="1">
<tr><th>Descriptor</th><th>Measure</th><th>Value</th><th>Measurement time</th></tr>
<% for (int i = 0; i < rows.size(); i++) { String[] r = (String[]) rows.get(i); %>
<tr><td><%= h(r[0]) %></td><td><%= h(r[1]) %></td><td><%= h(r[2]) %></td><td><%= h(r[3]) %></td></tr>
<% } %>
</table>
<% } } %>
</body></html>
