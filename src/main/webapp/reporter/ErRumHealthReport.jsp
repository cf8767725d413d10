<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,zenrero.reporter.ErRumHealthReportBean" %>
<%-- The real user monitoring health report (ErRumHealthReportBean; shown as "User Experience Assessment"): the page views of
     the component (er_comp) in the period from the tables and columns eg_report.ini RUM_Health_Report_Overview names
     (RUM_ReportData), and their contributing factors, traffic, errors, sessions, technologies and page views over time
     (RUM_ReportData_Traffic); for the signed-in user, once the form gives a period. --%>
<%@ include file="ErReportPage.jspf" %>
<%
	String user = reportUser(request, session);
	Map result = null;
	if (user != null && request.getParameter("startdate") != null) {
		ErRumHealthReportBean bean = new ErRumHealthReportBean();
		bean.initRequest(asUser(request, user));
		result = bean.processData();
	}
	String[] fields = { "er_comp", "inidate", "startdate", "starthr", "startmin", "enddate", "endhr", "endmin", "timefrom", "minfrom", "timeto",
		"minto", "er_excwe" };
%>
<html><head><title>User Experience Assessment</title></head>
<body>
<h3>User Experience Assessment</h3>
<% if (user == null) { %><p>Not signed in.</p><% } else { %>
<%= form(fields, request) %>
<% if (result != null) { %><%= Boolean.TRUE.equals(result.get("NO_DATA_FOUND")) ? "<p>No data found.</p>" : render(result) %><% } } %>
</body></html>
