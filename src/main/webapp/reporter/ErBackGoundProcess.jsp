<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %><%--
 The page of ErStartBackGroundReportC: the user's background reports (bgReports: rows of id, name, kind, status, creation
 time, timeline, start, end, user), each opened (savereport=generateReport) or deleted (deleteRecord) by its id, and the
 search by name (er_search; "*" for any text). --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<%
	List rows = (List) request.getAttribute("bgReports");
	String from = request.getParameter("er_bgreportfrom") == null ? "All Report Types" : request.getParameter("er_bgreportfrom");
	String self = request.getContextPath() + "/servlet/com.eg.ErStartBackGroundReportC?er_bgreportfrom=" + java.net.URLEncoder.encode(from, "UTF-8");
%>
<html><head><title>Background Reports</title></head>
<body>
<h3>Background reports: <%= h(from) %></h3>
<form method="get" action="<%= request.getContextPath() %>/servlet/com.eg.ErStartBackGroundReportC">
<input type="hidden" name="er_bgreportfrom" value="<%= h(from) %>"><input type="hidden" name="savereport" value="search">
Name: <input name="er_search" value="<%= h(request.getParameter("er_search")) %>"> <input type="submit" value="Search">
</form>
<table border="1">
<tr><th>Report</th><th>Kind</th><th>Status</th><th>Created</th><th>Timeline</th><th>Start</th><th>End</th><th></th></tr>
<% for (int i = 0; rows != null && i < rows.size(); i++) { List r = (List) rows.get(i);
	String q = "&er_bgid=" + java.net.URLEncoder.encode(String.valueOf(r.get(0)), "UTF-8") + "&er_bgname=" + java.net.URLEncoder.encode(String.valueOf(r.get(1)), "UTF-8"); %>
<tr><td><a href="<%= h(self + "&savereport=generateReport" + q) %>"><%= h(r.get(1)) %></a></td><td><%= h(r.get(2)) %></td><td><%= h(r.get(3)) %></td>
<td><%= h(r.get(4)) %></td><td><%= h(r.get(5)) %></td><td><%= h(r.get(6)) %></td><td><%= h(r.get(7)) %></td>
<td><a href="<%= h(self + "&savereport=deleteRecord" + q) %>">Delete</a></td></tr>
<% } %>
</table>
</body></html>
