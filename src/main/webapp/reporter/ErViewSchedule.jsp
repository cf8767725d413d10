<%@ page contentType="text/html; charset=UTF-8" import="zenrero.reporter.ErScheduleTask" %>
<%-- The page com.eg.ErSchedulerC forwards to with the user's schedules (TaskList). --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<%
	ErScheduleTask[] tasks = (ErScheduleTask[]) request.getAttribute("TaskList");
	String self = request.getContextPath() + "/servlet/com.eg.ErSchedulerC";
%>
<html><head><title>Schedules</title></head>
<body>
<h3>Schedules</h3>
<form method="get" action="<%= self %>"><input type="hidden" name="cmd" value="viewsch">Search: <input name="er_search"> <input type="submit" value="Find"></form>
<table border="1">
<tr><th>Name</th><th>Type</th><th>Mail</th><th>Print</th><th>Mail to</th><th>Created</th><th></th></tr>
<% for (int i = 0; tasks != null && i < tasks.length; i++) { ErScheduleTask t = tasks[i]; %>
<tr><td><%= h(t.getName()) %></td><td><%= h(t.getScheduleType()) %></td><td><%= h(t.getMailFrequency()) %></td><td><%= h(t.getPrintFrequency()) %></td>
<td><%= h(t.getMailId()) %></td><td><%= h(t.getCreationTime()) %></td>
<td><a href="<%= self %>?cmd=Edit&id=<%= t.getScheduleId() %>">Edit</a> <a href="<%= self %>?cmd=excecute&id=<%= t.getScheduleId() %>">Run</a></td></tr>
<% } %>
</table>
</body></html>
