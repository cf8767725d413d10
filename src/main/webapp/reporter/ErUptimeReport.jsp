<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,net.sf.json.*" %>
<%-- The page of ErUptimeServletC: the uptime report of ErUptimeBean (request UPTIME_RESULT_MAP): the selection, the
     summary (overall uptime and downtime in %, restarts), the uptime/downtime % of each period of the timeline, the
     observations and recommendations (HTML the bean wrote); and the form that asks the servlet for it, whose query names the
     report as ErSchedulerC reads a schedule's details (er_rtype uptime, er_trgttype Uptime). --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<%
	Map result = (Map) request.getAttribute("UPTIME_RESULT_MAP");
	String[] fields = { "templateFor", "er_compType", "er_option", "er_component", "inidate", "er_stdate", "er_sthr", "er_stmin",
		"er_enddate", "er_endhr", "er_endmin", "timefrom", "minfrom", "timeto", "minto", "er_excwe" };
%>
<html><head><title>Uptime Report</title></head>
<body>
<h3>Uptime Report</h3>
<form method="post" action="<%= request.getContextPath() %>/servlet/com.eg.ErUptimeServletC">
<input type="hidden" name="eruserid" value="<%= h(request.getParameter("eruserid")) %>">
<input type="hidden" name="er_rtype" value="uptime"><input type="hidden" name="er_trgttype" value="Uptime">
<% for (int i = 0; i < fields.length; i++) { %><%= fields[i] %> <input name="<%= fields[i] %>" value="<%= h(request.getParameter(fields[i])) %>"> <% } %>
<button type="submit">Submit</button>
</form>
<% if (result == null || result.get("summaryAry") == null) { %><p>No data found.</p><% } else {
	Map selection = (Map) result.get("selectionDetails"); %>
<table>
<% for (Iterator it = selection.entrySet().iterator(); it.hasNext();) { Map.Entry e = (Map.Entry) it.next(); %>
<tr><th><%= h(e.getKey()) %></th><td><%= e.getValue() %></td></tr>
<% } %>
</table>
<table border="1">
<% JSONArray summary = (JSONArray) result.get("summaryAry");
	for (int i = 0; i < summary.size(); i++) { JSONObject s = summary.getJSONObject(i); %>
<tr><th><%= h(s.get("name")) %> <%= h(s.opt("unit")) %></th><td id="summary<%= i %>"><%= h(s.get("data")) %></td></tr>
<% } %>
</table>
<% JSONObject bars = (JSONObject) result.get("barChartObj");
	if (bars != null) { JSONArray sets = bars.getJSONArray("DataSet"); JSONArray labels = bars.getJSONArray("xAxisLabel"); %>
<h4><%= h(bars.get("chartTitle")) %> <%= h(bars.get("yAxisLabel")) %></h4>
<table border="1">
<tr><th></th><% for (int j = 0; j < sets.size(); j++) { %><th><%= h(sets.getJSONObject(j).get("name")) %></th><% } %></tr>
<% for (int i = 0; i < labels.size(); i++) { %>
<tr><td><%= h(labels.get(i)) %></td><% for (int j = 0; j < sets.size(); j++) { %><td><%= h(sets.getJSONObject(j).getJSONArray("data").getJSONObject(i).get("y")) %></td><% } %></tr>
<% } %>
</table>
<% } %>
<h4><%= h(result.get("observationTitle")) %></h4>
<% JSONArray obs = (JSONArray) result.get("observationAry"); for (int i = 0; obs != null && i < obs.size(); i++) { %><%= obs.get(i) %><% } %>
<h4><%= h(result.get("recommendationTitle")) %></h4>
<% JSONArray recs = (JSONArray) result.get("recommendationsAry"); for (int i = 0; recs != null && i < recs.size(); i++) { %><%= recs.get(i) %><% } %>
<% } %>
</body></html>
