<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,zenrero.reporter.ErApplicationLaunchCountReportBean" %>
<%-- The application launch report (ErApplicationLaunchCountReportBean; schedule type "Application Launch Count Report",
     shown as "Application Launches"): the launches of each application in the period, by user and server (REPORT_DATA), the
     applications by their number of launches (GRAPH_DATA) and the launch durations; for the signed-in user, once the form gives
     a period. The type's launch table is eg_report.ini APPLICATION_LAUNCH_COUNT <type>=table, its session table <type>_Data. --%>
<%@ include file="ErReportPage.jspf" %>
<%
	String user = reportUser(request, session);
	Map result = null;
	if (user != null && request.getParameter("startdate") != null) {
		ErApplicationLaunchCountReportBean bean = new ErApplicationLaunchCountReportBean();
		bean.initRequest(asUser(request, user));
		result = bean.processData();
	}
	String[] fields = { "er_compType", "er_component", "er_application", "er_user", "er_type", "er_top", "inidate", "startdate", "starthr",
		"startmin", "enddate", "endhr", "endmin", "timefrom", "minfrom", "timeto", "minto", "er_excwe" };
%>
<html><head><title>Application Launches</title></head>
<body>
<h3>Application Launches</h3>
<% if (user == null) { %><p>Not signed in.</p><% } else { %>
<%= form(fields, request) %>
<% if (result != null) { Map r = (Map) result.get("REPORT_DATA"), g = (Map) result.get("GRAPH_DATA"); %><%= (r == null || r.isEmpty()) && (g == null || g.isEmpty()) ? "<p>No data found.</p>" : render(result) %><% } } %>
</body></html>
