<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%-- The data of a template report (com.eg.ErTemplateC) as its CSV has it: with testMes (reqFor=data, a measure's
     "data" link) the rows of that measure (TEMPLATE_WIDGET_CSV), else all the report's rows (TEMPLATE_CSV_LIST). A row
     is a line of text, a Vector of cells, or a table (title -> (header Vector -> the cells, row after row)). --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<%
	Object widget = request.getParameter("testMes") == null || session.getAttribute("TEMPLATE_WIDGET_CSV") == null ? null
		: ((Map) session.getAttribute("TEMPLATE_WIDGET_CSV")).get(request.getParameter("testMes"));
	List rows = widget != null ? Collections.singletonList(widget) : (List) session.getAttribute("TEMPLATE_CSV_LIST");
%>
<html><head><title>Template Report Data</title></head>
<body>
<% if (rows == null || rows.isEmpty()) { %><p>No data found.</p><% } else for (Object row : rows) {
	if (row instanceof Vector) { %><table border="1"><tr><% for (Object c : (Vector) row) { %><td><%= h(c) %></td><% } %></tr></table><% }
	else if (row instanceof Map) { for (Object title : ((Map) row).keySet()) { %>
<h4><%= h(title) %></h4>
<table border="1"><%
		Map table = (Map) ((Map) row).get(title);
		for (Object head : table.keySet()) {
			Vector header = (Vector) head;
			List cells = (List) table.get(head); %>
<tr><% for (Object c : header) { %><th><%= h(c) %></th><% } %></tr><%
			for (int i = 0; i < cells.size(); i += header.size()) { %>
<tr><% for (int j = i; j < i + header.size() && j < cells.size(); j++) { %><td><%= h(cells.get(j)) %></td><% } %></tr><%
			}
		} %></table><% } }
	else { %><p><%= h(row) %></p><% }
} %>
</body></html>
