<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,zenrero.reporter.ErAppUsageReportBean" %>
<%-- The application usage report (ErAppUsageReportBean; the schedulers run ErAppUsageReport.jsp as this page): for each
     application chosen, the number of its processes on each server at each time of the period; and the form that asks
     for it. --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<%
	Map result = null;
	String[] apps = request.getParameterValues("er_application");
	if (request.getParameter("er_component") != null && apps != null) {
		ErAppUsageReportBean bean = new ErAppUsageReportBean();
		bean.initRequest(request);
		result = bean.processData();
	}
	String[] fields = { "userID", "er_compType", "er_component", "er_application", "inidate", "startdate", "starthr", "enddate", "endhr",
		"timefrom", "minfrom", "timeto", "minto" };
%>
<html><head><title>Application Usage Report</title></head>
<body>
<h3>Application Usage Report</h3>
<form method="post">
<% for (int i = 0; i < fields.length; i++) { %><%= fields[i] %> <input name="<%= fields[i] %>" value="<%= h(request.getParameter(fields[i])) %>"> <% } %>
<button type="submit">Submit</button>
</form>
<% if (result != null) {
	if (Boolean.TRUE.equals(result.get("NO_DATA_FOUND"))) { %><p>No data found.</p><% } else {
	for (int a = 0; a < apps.length; a++) { Map hosts = (Map) result.get(apps[a]); if (hosts == null) continue; %>
<h4><%= h(apps[a]) %></h4>
<table border="1">
<tr><th>Server</th><th>Time</th><th>Processes</th></tr>
<% for (Iterator it = new TreeMap(hosts).entrySet().iterator(); it.hasNext();) { Map.Entry e = (Map.Entry) it.next(); List values = (List) e.getValue();
	for (int i = 0; i < values.size(); i++) { String v = (String) values.get(i); %>
<tr><td><%= h(e.getKey()) %></td><td><%= h(v.substring(0, v.indexOf('|'))) %></td><td><%= h(v.substring(v.indexOf('|') + 1)) %></td></tr>
<% } } %>
</table>
<% } } } %>
</body></html>
