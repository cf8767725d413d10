<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%-- The page of ErSnapshotC (option=snap): the snapshot of each test (snapData: test -> rows [info, measure, value, time]),
     or, for the grid form, the links to the measures' graphs (session chartQString: title, url, ...). --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<%
	Hashtable snap = (Hashtable) request.getAttribute("snapData");
	Vector links = snap == null ? (Vector) session.getAttribute("chartQString") : null;
%>
<html><head><title>Snapshot Report</title></head>
<body>
<h3>Snapshot</h3>
<% if (snap != null) {
	if (snap.isEmpty()) { %><p>No data found.</p><% }
	for (Iterator it = new TreeSet(snap.keySet()).iterator(); it.hasNext();) { String test = (String) it.next(); Vector rows = (Vector) snap.get(test); %>
<h4><%= h(test) %></h4>
<table border="1">
<tr><th>Descriptor</th><th>Measure</th><th>Value</th><th>Measurement time</th></tr>
<% for (int i = 0; i < rows.size(); i++) { String[] r = (String[]) rows.get(i); %>
<tr><td><%= h(r[0]) %></td><td><%= h(r[1]) %></td><td><%= h(r[2]) %></td><td><%= h(r[3]) %></td></tr>
<% } %>
</table>
<% } } else if (links != null) { %>
<ul>
<% for (int i = 0; i + 1 < links.size(); i += 2) { %>
<li><a href="<%= h(links.get(i + 1)) %>"><%= h(links.get(i)) %></a></li>
<% } %>
</ul>
<% } else { %><p>No data found.</p><% } %>
</body></html>
