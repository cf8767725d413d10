<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,zenrero.reporter.ErZoneReportBean" %>
<%-- The zone (farm) report (ErZoneReportBean; ErCtxZoneReport.jsp is the same report for Citrix farms): for each component
     of the zone (select_farm) the averages of the measures that eg_report.ini ZONE_REPORT names, per component
     (ht_data: average, maximum, health) and per component type (summaryData, avgAcrosServerFinal), and the zone's
     performance per measure (avg_data); and the
     form that asks for it. --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<%
	ErZoneReportBean bean = null;
	if (request.getParameter("select_farm") != null && (request.getParameter("startdate") != null || request.getParameter("er_timeline") != null)) {
		bean = new ErZoneReportBean();
		bean.initRequest(request);
		bean.processComparisonData();
	}
	String[] fields = { "uid", "select_farm", "er_comptype", "er_check", "inidate", "startdate", "starthr", "enddate", "endhr", "timefrom",
		"minfrom", "timeto", "minto", "er_excwe", "er_timeline" };
	Map[] tables = bean == null ? new Map[0] : new Map[] { bean.ht_data, bean.summaryData, bean.avgAcrosServerFinal, bean.avg_data };
	String[] titles = { "Components", "Component types", "Component types by measure", "Performance" };
%>
<html><head><title>Zone Report</title></head>
<body>
<h3>Zone Report</h3>
<form method="post">
<% for (int i = 0; i < fields.length; i++) { %><%= fields[i] %> <input name="<%= fields[i] %>" value="<%= h(request.getParameter(fields[i])) %>"> <% } %>
<button type="submit">Submit</button>
</form>
<% boolean any = false; for (int t = 0; t < tables.length; t++) { if (tables[t] == null || tables[t].isEmpty()) continue; any = true; %>
<h4><%= titles[t] %></h4>
<table border="1">
<% for (Iterator it = new TreeMap(tables[t]).entrySet().iterator(); it.hasNext();) { Map.Entry e = (Map.Entry) it.next(); %>
<tr><th><%= h(e.getKey()) %></th><td><%= h(e.getValue()) %></td></tr>
<% } %>
</table>
<% } if (bean != null && !any) { %><p>No data found.</p><% } %>
</body></html>
