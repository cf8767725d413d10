<%@ page contentType="application/json; charset=UTF-8" import="java.util.*,net.sf.json.*" %><%--
 The JSON answer of ErAlarmHistoryC (contentType=json): {"ShowAlarms", and when Yes "overview" (session ALARMOVER_VIEW_DATA),
 "trend" (ALARM_TREND_DATA), "headings" and "alarms" (NO_OF_ALARMS)}. --%><%
	JSONObject out1 = new JSONObject();
	out1.put("ShowAlarms", String.valueOf(request.getAttribute("ShowAlarms")));
	if ("Yes".equals(request.getAttribute("ShowAlarms"))) {
		out1.put("overview", session.getAttribute("ALARMOVER_VIEW_DATA"));
		out1.put("trend", session.getAttribute("ALARM_TREND_DATA"));
		out1.put("headings", JSONArray.fromObject(zenrero.reporter.ErAlarmHistoryHelper.CSV_HEADINGS));
		out1.put("alarms", JSONArray.fromObject(session.getAttribute("NO_OF_ALARMS")));
	}
	out.print(out1);
%>
