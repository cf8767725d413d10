<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%-- The page ErSavedScheduleReportC forwards to (forwardto=ErSavedScheduleReport): the reports schedules saved on the manager, by day. --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(String.valueOf(o)); } %>
<%
	List dates = (List) request.getAttribute("listReportDates");
	Map reports = (Map) request.getAttribute("listScheduleReports");
	Map info = (Map) request.getAttribute("schDetails");
	String self = request.getContextPath() + "/servlet/com.eg.ErSavedScheduleReportC?forwardto=ErSavedScheduleReport";
%>
<html><head><title>Saved Schedule Reports</title></head>
<body>
<h3>Saved schedule reports</h3>
<form method="get" action="<%= request.getContextPath() %>/servlet/com.eg.ErSavedScheduleReportC">
<input type="hidden" name="forwardto" value="ErSavedScheduleReport"><input type="hidden" name="op" value="view">
Day: <select name="er_reportDate">
<% for (int i = 0; dates != null && i < dates.size(); i++) { %><option><%= h(dates.get(i)) %></option><% } %>
</select>
Search: <input name="er_search" value="<%= h(request.getParameter("er_search") == null ? "" : request.getParameter("er_search")) %>">
<input type="submit" value="Show">
</form>
<form method="post" action="<%= request.getContextPath() %>/servlet/com.eg.ErSavedScheduleReportC">
<input type="hidden" name="forwardto" value="ErSavedScheduleReport"><input type="hidden" name="op" value="delete">
<table border="1">
<tr><th></th><th>Day</th><th>Report</th><th>Format</th><th>Size (KB)</th><th>Saved</th></tr>
<%
	if (reports != null)
		for (Iterator it = new TreeMap(reports).entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			List ids = (List) e.getValue();
			for (int i = 0; i < ids.size(); i++) {
				String id = (String) ids.get(i);
				Map d = info == null ? null : (Map) info.get(id);
%>
<tr><td><input type="checkbox" name="allFileId" value="<%= h(id) %>"></td><td><%= h(e.getKey()) %></td>
<td><a href="<%= self %>&op=open&fileId=<%= java.net.URLEncoder.encode(id, "UTF-8") %>"><%= h(d == null ? id : d.get("title")) %></a></td>
<td><%= h(d == null ? "" : d.get("format")) %></td><td><%= h(d == null ? "" : d.get("size")) %></td><td><%= h(d == null ? "" : d.get("time")) %></td></tr>
<% } } %>
</table>
<input type="submit" value="Delete">
</form>
</body></html>
