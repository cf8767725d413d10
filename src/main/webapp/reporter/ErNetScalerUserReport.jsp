<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,zenrero.reporter.ErNetScalerUserReportBean" %>
<%-- The NetScaler users report (ErNetScalerUserReportBean; schedule type "NetScaler Users"): the sessions of the users in
     the period, a row each with the columns eg_report.ini NETSCALER_USERS names for the type (<type>:<table>=column#title,...),
     or per user with er_details=No; the sessions, running sessions and users per connection type (ICA, VPN and AAA); and the
     users per hour, day or month; for the signed-in user, once the form gives a period. The bean keeps them in the session. --%>
<%@ include file="ErReportPage.jspf" %>
<%
	String user = reportUser(request, session);
	boolean ran = false;
	if (user != null && request.getParameter("startdate") != null) {
		ErNetScalerUserReportBean bean = new ErNetScalerUserReportBean();
		bean.initRequest(asUser(request, user));
		bean.processData();
		ran = true;
	}
	List columns = (List) session.getAttribute("NETSCALER_USER_REPORT_COLUMN");
	List rows = (List) session.getAttribute("NETSCALER_USER_REPORT_RESULT_LIST");
	String[] fields = { "er_compType", "er_component", "er_info", "er_user", "er_details", "er_showBy", "inidate", "startdate", "starthr",
		"startmin", "enddate", "endhr", "endmin", "timefrom", "minfrom", "timeto", "minto", "er_excwe" };
%>
<html><head><title>NetScaler User Sessions</title></head>
<body>
<h3>NetScaler User Sessions</h3>
<% if (user == null) { %><p>Not signed in.</p><% } else { %>
<%= form(fields, request) %>
<% if (ran) { if (rows == null || rows.isEmpty()) { %><p>No data found.</p><% } else { %>
<table border="1">
<tr><% for (int i = 0; columns != null && i < columns.size(); i++) { %><th><%= h(columns.get(i)) %></th><% } %></tr>
<% for (int r = 0; r < rows.size(); r++) { List row = (List) rows.get(r); %>
<tr><% for (int i = 0; i < row.size(); i++) { %><td><%= h(row.get(i)) %></td><% } %></tr>
<% } %>
</table>
<h4>Summary</h4>
<%= render(session.getAttribute("NETSCALER_USER_REPORT_SUMMARY")) %>
<h4>Users over time</h4>
<%= render(session.getAttribute("NETSCALER_USER_REPORT_BARCHART")) %>
<% } } } %>
</body></html>
