<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,zenrero.reporter.ErActiveIdleUserReportBean" %>
<%-- The active and idle users report (ErActiveIdleUserReportBean; schedule type "ActiveIdle Users"): per user (gridMap_user)
     and per user and desktop (gridMap) the sessions, their duration, active and idle time and the share idle, the sessions
     idle past eg_report.ini ACTIVEIDLE_USERS idleTimeLimit, and the totals; for the signed-in user, once the form gives a
     period. The types come from ACTIVEIDLE_USERS Components, each type's login table from <type>_login (a table of
     eg_dbase.ini DYN_TABLES) and its columns from <type>:testMeasure. --%>
<%@ include file="ErReportPage.jspf" %>
<%
	String user = reportUser(request, session);
	Map result = null;
	if (user != null && request.getParameter("startdate") != null) {
		ErActiveIdleUserReportBean bean = new ErActiveIdleUserReportBean();
		bean.initRequest(asUser(request, user));
		bean.processData();
		result = bean.getResultMap();
	}
	String[] fields = { "er_compType", "er_component", "er_info", "er_username", "idleTimeLimit", "inidate", "startdate", "starthr",
		"startmin", "enddate", "endhr", "endmin", "timefrom", "minfrom", "timeto", "minto", "er_excwe" };
%>
<html><head><title>Active / Idle Users</title></head>
<body>
<h3>Active / Idle Users</h3>
<% if (user == null) { %><p>Not signed in.</p><% } else { %>
<%= form(fields, request) %>
<% if (result != null) { %><%= result.get("NO_DATA") != null ? "<p>No data found.</p>" : render(result) %><% } } %>
</body></html>
