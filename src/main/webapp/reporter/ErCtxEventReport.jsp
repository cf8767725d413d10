<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,zenrero.reporter.ErCtxEventReportBean" %>
<%-- The event report (ErCtxEventReportBean): the alarms of the user's components (or those of a zone, service, segment
     or group: v_event, subevent) open during the period, counted by the view (vw: ALL, or compName, compType, testName,
     severity joined by $) with their share; and the form that asks for it. --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<%
	List rows = null;
	if (request.getParameter("vw") != null) {
		ErCtxEventReportBean bean = new ErCtxEventReportBean();
		bean.initRequest(request);
		bean.processComparisonData();
		if (bean.dataHash != null && !bean.dataHash.isEmpty()) rows = (List) bean.dataHash.get(0);
	}
	String[] fields = { "uid", "vw", "er_priority", "v_event", "subevent", "er_compType", "inidate", "startdate", "starthr", "enddate", "endhr" };
	String[] columns = { "Name", "Type", "Test", "Severity", "Alerts" };
%>
<html><head><title>Event Report</title></head>
<body>
<h3>Event Report</h3>
<form method="post">
<% for (int i = 0; i < fields.length; i++) { %><%= fields[i] %> <input name="<%= fields[i] %>" value="<%= h(request.getParameter(fields[i])) %>"> <% } %>
<button type="submit">Submit</button>
</form>
<% if (request.getParameter("vw") != null) { if (rows == null || rows.isEmpty()) { %><p>No data found.</p><% } else { %>
<table border="1">
<tr><% for (int c = 0; c < columns.length; c++) { %><th><%= columns[c] %></th><% } %></tr>
<% for (int r = 0; r < rows.size(); r++) { if (!(rows.get(r) instanceof Map)) { %><tr><th colspan="4">Total</th><td><%= h(rows.get(r)) %></td></tr><% continue; }
	Map row = (Map) rows.get(r); %>
<tr><% for (int c = 0; c < columns.length; c++) { %><td><%= h(row.get(columns[c])) %></td><% } %></tr>
<% } %>
</table>
<% } } %>
</body></html>
