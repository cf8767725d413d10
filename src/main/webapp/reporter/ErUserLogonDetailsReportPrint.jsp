<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,net.sf.json.*" %><%--
 The printable user logon details (ErUserLogonDetailsReportC, scheduled): the Horizon answer's rows, or each logon. --%><%
	JSONObject pod = (JSONObject) request.getAttribute("USER_LOGON_REPORT_POD");
	Map r = (Map) session.getAttribute("USER_LOGON_REPORT");
%><html><body><h3>User Logon Details</h3><table border="1">
<% if (pod != null) { JSONArray rows = pod.getJSONArray("data"); %>
<tr><th>User</th><th>Server</th><th>Logons</th><th>Avg logon duration (secs)</th><th>Max logon duration (secs)</th></tr>
<% for (int i = 0; i < rows.size(); i++) { JSONObject o = rows.getJSONObject(i); %>
<tr><td><%= o.get("user") %></td><td><%= o.get("server") %></td><td><%= o.get("logons") %></td><td><%= o.get("avgLogonDuration") %></td><td><%= o.get("maxLogonDuration") %></td></tr><% } %>
<% } else { List rows = r == null ? null : (List) r.get("DETAILS"); %>
<tr><th>Server</th><th>User</th><th>Time</th><th>Logon duration (secs)</th></tr>
<% for (int i = 0; rows != null && i < rows.size(); i++) { String[] o = (String[]) rows.get(i); %>
<tr><td><%= o[0] %></td><td><%= o[1] %></td><td><%= o[2] %></td><td><%= o[3] %></td></tr><% } } %>
</table></body></html>
