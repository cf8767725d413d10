<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.zenrero.*,zenrero.reporter.*" %><%--
 The event view (the dashboards link here with compTypeList, compNameList, eg_timeline, state, duration/timeselect): the
 alarms of the signed-in user's chosen components over the last eg_timeline (eg_tbound=Any: eg_stdate to eg_enddate),
 read by EgAlarmsBean and shown here; the request is kept in the session as eventdata (the filters as shown) and
 eventdatadb (as the query takes them) for the XML download (SaveInXMLFormat, alarmhistory=Yes). --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<%
	User user = UserRegistry.getInstance().getUser(session.getId());
	if (user == null) { response.sendError(403); return; }
	List chosen = new ErAlarmHistoryHelper().getServersAssociatedWithUser(request, session, user, null);
	Date[] window = com.zenrero.monitor.alarms.EventHistoryServlet.getWindow(request.getParameter("eg_tbound"), request.getParameter("eg_timeline"),
		request.getParameter("eg_stdate"), request.getParameter("eg_enddate"), new Date());
	java.text.SimpleDateFormat period = new java.text.SimpleDateFormat("MM/dd/yyyy HH:mm");
	List userComps = new ArrayList();
	for (Iterator it = new ErComponentsUtils(user.getLoginID()).getAllUserComponents1().iterator(); it.hasNext();) {
		String c = (String) it.next();
		userComps.add(ErComponentsUtils.typeOf(c) + ":" + ErComponentsUtils.nameOf(c));
	}
	String state = request.getParameter("state") == null ? "all" : request.getParameter("state");
	long duration = 0;
	try { duration = Long.parseLong(request.getParameter("duration")) * ("minutes".equalsIgnoreCase(request.getParameter("timeselect")) ? 60
		: "hours".equalsIgnoreCase(request.getParameter("timeselect")) ? 3600 : 1); } catch (Exception e) { }
	HashMap shown = new LinkedHashMap();
	shown.put("Component types", chosen.get(1));
	shown.put("Components", chosen.get(2));
	shown.put("From", period.format(window[0]));
	shown.put("To", period.format(window[1]));
	shown.put("State", state);
	HashMap db = new HashMap();
	db.put("servers", chosen.get(0));
	db.put("compTypeList", chosen.get(1));
	db.put("compNameList", chosen.get(2));
	db.put("compTypes", chosen.get(3));
	db.put("compNames", chosen.get(4));
	db.put("userComps", userComps);
	db.put("starttime", period.format(window[0]));
	db.put("endtime", period.format(window[1]));
	db.put("duration", Long.valueOf(duration));
	db.put("state", state);
	db.put("arrangeAlarms", request.getParameter("arrangeAlarms"));
	session.setAttribute("eventdata", shown);
	session.setAttribute("eventdatadb", db);
	List rows = new com.zenrero.monitor.EgAlarmsBean().eventHistoryCsvData(shown, db, new com.eg.LangInfo(user.getLoginID()),
		EgUserRole.getRoleObject(user.getLoginType()), user.getLanguage());
%>
<html><head><title>Alarm History</title></head>
<body>
<a href="<%= request.getContextPath() %>/servlet/zenrero.reporter.SaveInXMLFormat?alarmhistory=Yes">XML</a>
<table border="1">
<% for (int i = 0; i < rows.size(); i++) { Object r = rows.get(i); %>
<tr><% if (r instanceof List) for (Iterator c = ((List) r).iterator(); c.hasNext();) { %><td><%= h(c.next()) %></td><% } else { %><th colspan="11" align="left"><%= h(r) %></th><% } %></tr>
<% } %>
</table>
</body></html>
