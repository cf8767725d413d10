<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %><%--
 The page AlarmHistoryServlet forwards to (EgAlarmHistoryPrint.jsp for printPage=toprint): the alarms of the components
 (compName, compType: comma lists; "|amp|" stands for "&") open during the window startDate to endDate (MM/dd/yyyy HH:mm),
 read here through EventHistoryServlet.getEvents, of the severity state (none or "all" for any), newest first. --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<%
	java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("MM/dd/yyyy HH:mm");
	df.setTimeZone(com.eg.EgDateInfo.getRealTimeZone());
	String state = request.getParameter("state");
	List alarms = new ArrayList();
	String names = request.getParameter("compName"), types = request.getParameter("compType");
	if (names != null && types != null && request.getParameter("startDate") != null && request.getParameter("endDate") != null) {
		Date start = df.parse(request.getParameter("startDate")), end = df.parse(request.getParameter("endDate"));
		for (String name : names.replace("|amp|", "&").split(","))
			for (String type : types.split(","))
				for (Iterator it = com.zenrero.monitor.alarms.EventHistoryServlet.getEvents(name.trim(), type.trim(), start, end).iterator(); it.hasNext();) {
					String[] e = (String[]) it.next();
					if (state == null || state.length() == 0 || state.equalsIgnoreCase("all") || state.equalsIgnoreCase(e[5]))
						alarms.add(new String[] { type.trim(), name.trim(), e[0], e[1], e[2], e[3], e[4], e[5], e[6], e[7] });
				}
	}
%>
<html><head><title>Alarm History</title></head>
<body>
<h3>Alarms from <%= h(request.getParameter("startDate")) %> to <%= h(request.getParameter("endDate")) %></h3>
<table border="1">
<tr><th>Component type</th><th>Component</th><th>Event</th><th>Service</th><th>Test</th><th>Measure</th><th>Descriptor</th><th>Severity</th><th>Start</th><th>End</th></tr>
<% for (int i = 0; i < alarms.size(); i++) { String[] r = (String[]) alarms.get(i); %>
<tr><% for (int j = 0; j < r.length; j++) { %><td><%= h(r[j]) %></td><% } %></tr><% } %>
</table>
</body></html>
