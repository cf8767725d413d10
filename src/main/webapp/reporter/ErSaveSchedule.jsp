<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,zenrero.reporter.ErScheduleTask" %>
<%-- The page com.eg.ErSchedulerC forwards to for a new schedule or an edit (ScheduleTask set): the schedule's name, frequency,
     time, addresses and the report parameters it runs with (details, a query string),
     kept in the session as the values the servlet's Save logs (sch_AuditLogValue). --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<%
	ErScheduleTask task = (ErScheduleTask) request.getAttribute("ScheduleTask");
	String details = request.getParameter("details");
	if (task != null && task.getDetails() != null) {
		StringBuffer q = new StringBuffer();
		for (Iterator it = task.getDetails().entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			Object[] v = e.getValue() instanceof Object[] ? (Object[]) e.getValue() : new Object[] { e.getValue() };
			for (int i = 0; i < v.length; i++)
				q.append(q.length() == 0 ? "" : "&").append(java.net.URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
					.append(java.net.URLEncoder.encode(v[i] == null ? "" : v[i].toString(), "UTF-8"));
		}
		details = q.toString();
	}
	session.setAttribute("sch_AuditLogValue", ErScheduleTask.auditLogValues(details));
	String freq = task == null ? "Daily" : task.getMailFrequency();
	String kind = freq.indexOf('#') > 0 ? freq.substring(0, freq.indexOf('#')) : freq;
	String[] kinds = { "None", "Daily", "Weekly", "Monthly", "Days_of_the_week", "Hourly" };
	String[] days = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
%>
<html><head><title>Save Schedule</title></head>
<body>
<h3><%= task == null ? "New schedule" : "Modify schedule" %></h3>
<% if (request.getAttribute("ERROR") != null) { %><p style="color:red"><%= h(request.getAttribute("ERROR")) %></p><% } %>
<form method="post" action="<%= request.getContextPath() %>/servlet/com.eg.ErSchedulerC">
<input type="hidden" name="cmd" value="Save">
<input type="hidden" name="id" value="<%= task == null ? 0 : task.getScheduleId() %>">
<input type="hidden" name="details" value="<%= h(details) %>">
<table>
<tr><td>Name</td><td><input name="sch_name" value="<%= h(task == null ? "" : task.getName()) %>"></td></tr>
<tr><td>Mail</td><td><select name="mail_freq"><% for (int i = 0; i < kinds.length; i++) { %><option<%= kinds[i].equalsIgnoreCase(kind) ? " selected" : "" %>><%= kinds[i] %></option><% } %></select>
 on day <select name="mail_on"><% for (int i = 0; i < days.length; i++) { %><option><%= days[i] %></option><% } %></select>
 of month <input name="mail_onn" size="3" value="1"></td></tr>
<tr><td>Days of the week</td><td><% for (int i = 0; i < days.length; i++) { %><label><input type="checkbox" name="days_of_week" value="<%= days[i] %>"><%= days[i] %></label> <% } %></td></tr>
<tr><td>Hourly, from hour to hour</td><td><input name="frmHours" size="2" value="0"> - <input name="toHours" size="2" value="23"></td></tr>
<tr><td>Print</td><td><select name="print_freq"><option>None</option><option>Daily</option><option>Weekly</option></select>
 on <select name="print_on"><% for (int i = 0; i < days.length; i++) { %><option><%= days[i] %></option><% } %></select></td></tr>
<tr><td>Run</td><td><select name="schedule_held_on"><option value="Default">with the daily reports</option><option value="AnyTime"<%= task != null && "AnyTime".equals(task.getScheduleType()) ? " selected" : "" %>>at the time</option></select>
 <input name="fromHours" size="2" value="0">:<input name="fromMinutes" size="2" value="0"></td></tr>
<tr><td>Mail to</td><td><input name="mail_id" size="50" value="<%= h(task == null ? "" : task.getMailId()) %>"></td></tr>
<tr><td>Schedule booklet</td><td><select name="sbID"><option value="None">none</option><option value="0">new booklet named</option></select> <input name="sbName">
 <label><input type="checkbox" name="needToMerge" value="yes">merge the booklet's reports</label></td></tr>
</table>
<input type="submit" value="Save">
</form>
</body></html>
