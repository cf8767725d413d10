<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %><%--
 The alarm history of ErAlarmHistoryC (printGraph=yes or er_view=PRINT; ErAlarmHistory.jsp shows it too): when the request's
 ShowAlarms is Yes, the overview (session ALARMOVER_VIEW_DATA), the overview and distribution charts (ALARM_OVER_VIEW_CHART,
 ALARM_DIST_CHART, drawn by the servlet's option=print) and the alarms (NO_OF_ALARMS: rows as ErAlarmHistoryHelper.CSV_HEADINGS). --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<%
	boolean shown = "Yes".equals(request.getAttribute("ShowAlarms"));
	List alarms = shown ? (List) session.getAttribute("NO_OF_ALARMS") : null;
	Map overview = shown ? (Map) session.getAttribute("ALARMOVER_VIEW_DATA") : null;
	String chart = request.getContextPath() + "/servlet/com.eg.ErAlarmHistoryC?option=print&sessionKey=";
%>
<html><head><title>Alarm History Report</title></head>
<body>
<h3>History of alarms</h3>
<% if (alarms == null) { %><p>No data found.</p><% } else { %>
<table border="1">
<% for (Iterator it = overview == null ? Collections.EMPTY_LIST.iterator() : overview.keySet().iterator(); it.hasNext();) { Object k = it.next(); %>
<tr><th><%= h(k) %></th><td><%= h(overview.get(k)) %></td></tr><% } %>
</table>
<img src="<%= chart %>ALARM_OVER_VIEW_CHART"> <img src="<%= chart %>ALARM_DIST_CHART">
<table border="1">
<tr><% for (int i = 0; i < zenrero.reporter.ErAlarmHistoryHelper.CSV_HEADINGS.length; i++) { %><th><%= h(zenrero.reporter.ErAlarmHistoryHelper.CSV_HEADINGS[i]) %></th><% } %></tr>
<% for (int i = 0; i < alarms.size(); i++) { String[] r = (String[]) alarms.get(i); %>
<tr><% for (int j = 0; j < r.length; j++) { %><td><%= h(r[j]) %></td><% } %></tr><% } %>
</table>
<% } %>
</body></html>
