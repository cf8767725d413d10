<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,zenrero.reporter.ErCtxEventReportBean,zenrero.reporter.ErViewShowAlert" %>
<%-- The event report (ErCtxEventReportBean): the alarms of the user's components (or those of a zone, service, segment
     or group: v_event, subevent) open during the period, counted by the view (vw: ALL, or compName, compType, testName,
     severity joined by $) with their share; the alarms themselves (ErViewShowAlert, nine fields each); and the form that
     asks for it (its empty fields are not sent: an empty er_compType would match no type). --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<%
	List rows = null;
	Vector alerts = null;
	if (request.getParameter("vw") != null && (request.getParameter("startdate") != null || request.getParameter("er_timeline") != null)) {
		ErCtxEventReportBean bean = new ErCtxEventReportBean();
		bean.initRequest(request);
		bean.processComparisonData();
		if (bean.dataHash != null && !bean.dataHash.isEmpty()) rows = (List) bean.dataHash.get(0);
		ErViewShowAlert shown = new ErViewShowAlert();
		shown.initRequest(request);
		alerts = shown.ErViewAlert();
	}
	String[] fields = { "uid", "vw", "er_priority", "v_event", "subevent", "er_compType", "inidate", "startdate", "starthr", "enddate", "endhr" };
	String[] columns = { "Name", "Type", "Test", "Severity", "Alerts" };
	String[] alertColumns = { "Type", "Name", "Test", "Measure", "Start", "End", "Severity", "Info", "Service" };
%>
<html><head><title>Event Report</title></head>
<body>
<h3>Event Report</h3>
<form method="post" onsubmit="for (var i = 0; i < this.elements.length; i++) if (this.elements[i].value == '') this.elements[i].disabled = true;">
<% for (int i = 0; i < fields.length; i++) { %><%= fields[i] %> <input name="<%= fields[i] %>" value="<%= h(request.getParameter(fields[i])) %>"> <% } %>
<button type="submit">Submit</button>
</form>
<% if (alerts != null) { if (rows == null || rows.isEmpty()) { %><p>No data found.</p><% } else { %>
<table border="1">
<tr><% for (int c = 0; c < columns.length; c++) { %><th><%= columns[c] %></th><% } %></tr>
<% for (int r = 0; r < rows.size(); r++) { if (!(rows.get(r) instanceof Map)) { %><tr><th colspan="4">Total</th><td><%= h(rows.get(r)) %></td></tr><% continue; }
	Map row = (Map) rows.get(r); %>
<tr><% for (int c = 0; c < columns.length; c++) { %><td><%= h(row.get(columns[c])) %></td><% } %></tr>
<% } %>
</table>
<% } } if (alerts != null && !alerts.isEmpty()) { %>
<h4>Alarms</h4>
<table border="1">
<tr><% for (int c = 0; c < alertColumns.length; c++) { %><th><%= alertColumns[c] %></th><% } %></tr>
<% for (int a = 0; a + alertColumns.length <= alerts.size(); a += alertColumns.length) { %>
<tr><% for (int c = 0; c < alertColumns.length; c++) { Object v = alerts.get(a + c);
	if ((c == 4 || c == 5) && v != null && String.valueOf(v).matches("\\d+")) v = new Date(Long.parseLong(String.valueOf(v))); %><td><%= h(v) %></td><% } %></tr>
<% } %>
</table>
<% } %>
</body></html>
