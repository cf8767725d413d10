<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.zenrero.admin.*" %><%--
 The audit log of the logins: for a user (er_user, ALL for every user) between from and to (MM/dd/yyyy HH:mm:ss, open when
 empty), read by AuditLogDAO and shown here; kept in the session as auditLogHashtable (headerInfo: title and period, then
 the table: each login's session id to its other cells, headings first) for the CSV download (com.eg.CSVServlet). A signed-in
 session sees it, and an audit-log schedule's run (ErScheduleTask: throughSchedule=true from this machine, for the
 schedule's user eruserid). --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<%
	String scheduledFor = "true".equals(request.getParameter("throughSchedule")) && com.eg.ErSchedulerdummy.fromThisMachine(request) ? request.getParameter("eruserid") : null;
	if (com.zenrero.UserRegistry.getInstance().getUser(session.getId()) == null && (scheduledFor == null || new com.zenrero.User(scheduledFor).getLoginType() == null)) { response.sendError(403); return; }
	String who = request.getParameter("er_user") == null || request.getParameter("er_user").length() == 0 ? "ALL" : request.getParameter("er_user");
	String from = request.getParameter("from") == null ? "" : request.getParameter("from");
	String to = request.getParameter("to") == null ? "" : request.getParameter("to");
	String[] columns = { "user_id", "host_ip", "identity_type", "login_time", "logout_time", "activity", "description" };
	AuditLogDAO dao = AdminDAOFactory.getAuditLogDAO();
	dao.setSortByField("login_time");
	AuditLogDatabag bag = dao.getUserloginDetails(who, from, to);
	AuditLogHashtable header = new AuditLogHashtable();
	header.put("title", "Audit Log");
	header.put("period", "User " + who + ", from " + from + " to " + to);
	AuditLogHashtable table = new AuditLogHashtable();
	table.put("Session", new Vector(Arrays.asList("User", "Host", "Identity", "Login", "Logout", "Activity", "Description")));
	for (Iterator it = bag == null ? Collections.EMPTY_LIST.iterator() : bag.getResult().iterator(); it.hasNext();) {
		org.apache.commons.beanutils.DynaBean row = (org.apache.commons.beanutils.DynaBean) it.next();
		Vector cells = new Vector();
		for (int i = 0; i < columns.length; i++)
			cells.add(row.get(columns[i]) == null ? "-" : row.get(columns[i]));
		table.put(String.valueOf(row.get("session_id")), cells);
	}
	AuditLogHashtable all = new AuditLogHashtable();
	all.put("headerInfo", header);
	all.put("Logins", table);
	session.setAttribute("auditLogHashtable", all);
%>
<html><head><title>Audit Log</title></head>
<body>
<form method="get">User <input name="er_user" value="<%= h(who) %>"> From <input name="from" value="<%= h(from) %>"> To <input name="to" value="<%= h(to) %>">
<input type="submit" value="Show"></form>
<a href="<%= request.getContextPath() %>/servlet/com.eg.CSVServlet?customizedCSVName=AuditLog">CSV</a>
<table border="1">
<% for (Iterator it = table.iterator(); it.hasNext();) { String k = (String) it.next(); %>
<tr><td><%= h(k) %></td><% for (Iterator c = ((Vector) table.get(k)).iterator(); c.hasNext();) { %><td><%= h(c.next()) %></td><% } %></tr><% } %>
</table>
</body></html>
