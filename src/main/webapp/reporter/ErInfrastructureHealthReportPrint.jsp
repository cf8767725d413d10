<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %><%--
 The infrastructure health report of ErInfrastructureHealthReportC (throughSchedule=true; ErInfrastructureHealthReport.jsp
 shows it too): what ErInfrastructureHealthBean.processData computed, kept in the session's INFRASTRUCTURE_HEALTH_REPORT
 (the period, the report's duration, each measure's health or time, each group's start time and its info times). --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<%
	Map report = (Map) session.getAttribute("INFRASTRUCTURE_HEALTH_REPORT");
%>
<html><head><title>Infrastructure Health Report</title></head>
<body>
<h3>Infrastructure health</h3>
<% if (report == null) { %><p>No data found.</p><% } else { %>
<table border="1">
<% for (Iterator it = new TreeMap(report).entrySet().iterator(); it.hasNext();) { Map.Entry e = (Map.Entry) it.next(); %>
<tr><th><%= h(e.getKey()) %></th><td><%= h(e.getValue()) %></td></tr><% } %>
</table>
<% } %>
</body></html>
