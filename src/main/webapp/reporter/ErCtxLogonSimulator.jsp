<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,zenrero.reporter.ErCtxLogonSimulatorBean" %>
<%-- The logon simulator report (ErCtxLogonSimulatorBean): per simulator component, a row per location
     (er_trgttype=locationBased) or per application (applicationBased) with the availability (%) and duration (s) of
     each step (logon, enumeration, ICA download, application launch), a value and its threshold colour; and the form
     that asks for it. --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<%
	Map result = null;
	if (request.getParameter("er_component") != null) {
		ErCtxLogonSimulatorBean bean = new ErCtxLogonSimulatorBean();
		bean.initRequest(request);
		result = bean.processData();
	}
	String[] fields = { "userID", "er_compType", "er_component", "er_trgttype", "inidate", "startdate", "starthr", "startmin", "enddate",
		"endhr", "endmin", "timefrom", "minfrom", "timeto", "minto", "upperminor", "uppermajor", "upperCritical" };
	String[] steps = { "Logon", "Enumeration", "ICA download", "Application launch" };
%>
<html><head><title>Logon Simulator Report</title></head>
<body>
<h3>Logon Simulator Report</h3>
<form method="post">
<% for (int i = 0; i < fields.length; i++) { %><%= fields[i] %> <input name="<%= fields[i] %>" value="<%= h(request.getParameter(fields[i])) %>"> <% } %>
<button type="submit">Submit</button>
</form>
<% if (result != null) {
	Map data = (Map) (result.get("dataList") != null ? result.get("dataList") : result.get("dataListForApp"));
	if (data != null) { Map byName = new TreeMap(String.CASE_INSENSITIVE_ORDER); byName.putAll(data); data = byName; } // compList holds lower-cased names, data the stored ones
	List comps = (List) result.get("compList");
	if (data == null || comps == null || comps.isEmpty()) { %><p>No data found.</p><% } else {
	for (int c = 0; c < comps.size(); c++) { List rows = (List) data.get(comps.get(c)); if (rows == null) continue; %>
<h4><%= h(comps.get(c)) %></h4>
<table border="1">
<tr><th></th><% for (int s = 0; s < steps.length; s++) { %><th><%= steps[s] %> availability (%)</th><th><%= steps[s] %> duration (s)</th><% } %></tr>
<% for (int r = 0; r < rows.size(); r++) { List row = (List) rows.get(r); %>
<tr><td><%= h(row.get(0)) %></td><% for (int i = 1; i < row.size(); i++) { Object v = row.get(i);
	String[] pair = v instanceof String[] ? (String[]) v : new String[] { String.valueOf(v), "" }; %><td style="color:<%= h(pair.length > 1 ? pair[1] : "") %>"><%= h(pair[0]) %></td><% } %></tr>
<% } %>
</table>
<% } } } %>
</body></html>
