<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %><%--
 The printable user logon summary (ErUserLogonSummaryReportC, scheduled): the totals and a row per user, from the session. --%><%
	Map all = (Map) session.getAttribute("allData");
	Map summary = all == null ? null : (Map) all.get("SUMMARY");
	List users = all == null ? null : (List) all.get("USERS");
%><html><body><h3>User Logon Summary</h3>
<% if (summary != null) { %><p>Total logons: <%= summary.get("TOTAL_LOGONS") %>, unique users: <%= summary.get("UNIQUE_USERS") %>,
avg logon duration: <%= summary.get("AVG_LOGON_DURATION") %> secs, max: <%= summary.get("MAX_LOGON_DURATION") %> secs</p><% } %>
<table border="1"><tr><th>User</th><th>Logons</th><th>Avg logon duration (secs)</th><th>Max logon duration (secs)</th></tr>
<% for (int i = 0; users != null && i < users.size(); i++) { String[] r = (String[]) users.get(i); %>
<tr><td><%= r[0] %></td><td><%= r[1] %></td><td><%= r[2] %></td><td><%= r[3] %></td></tr><% } %>
</table></body></html>
