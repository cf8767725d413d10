<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%-- The print page of ErJvmCpuC (scheduled runs, option=data): the summary of the JVM CPU report in the session (JVM_CPU_RESULT_MAP). --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<%
	Map result = (Map) session.getAttribute("JVM_CPU_RESULT_MAP");
	List rows = result == null ? null : (List) result.get("SUMMARY");
%>
<html><head><title>JVM CPU Report</title></head>
<body>
<h3>JVM CPU utilization</h3>
<% if (rows == null || rows.isEmpty()) { %><p>No data found.</p><% } else { %>
<table border="1">
<tr><th>Component</th><th>Avg (%)</th><th>Max (%)</th><th>Min (%)</th><th>Chart</th></tr>
<% for (int i = 0; i < rows.size(); i++) { String[] r = (String[]) rows.get(i); %>
<tr><td><%= h(r[0]) %></td><td><%= h(r[1]) %></td><td><%= h(r[2]) %></td><td><%= h(r[3]) %></td>
<td><img src="<%= request.getContextPath() %>/servlet/com.eg.ErJvmCpuC?option=print&sessionKey=<%= java.net.URLEncoder.encode(r[0], "UTF-8") %>&chartWidth=400&chartHeight=200"></td></tr>
<% } %>
</table>
<% } %>
</body></html>
