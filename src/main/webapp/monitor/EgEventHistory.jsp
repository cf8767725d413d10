<%@ page contentType="text/html; charset=UTF-8" import="java.util.List" %>
<%-- The page EventHistoryServlet forwards to: the events of a component during the timeline. --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(String.valueOf(o)); } %>
<html><head><title>Event History</title></head>
<body>
<h3>Events of <%= h(request.getAttribute("compName")) %> (<%= h(request.getAttribute("compType")) %>)
from <%= h(request.getAttribute("startDate")) %> to <%= h(request.getAttribute("endDate")) %></h3>
<table border="1">
<tr><th>Event</th><th>Site</th><th>Test</th><th>Measure</th><th>Info</th><th>Severity</th><th>Start</th><th>End</th></tr>
<%
	List events = (List) request.getAttribute("events");
	for (int i = 0; events != null && i < events.size(); i++) {
		String[] e = (String[]) events.get(i);
%>
<tr><% for (int j = 0; j < e.length; j++) { %><td><%= h(e[j] == null ? "" : e[j]) %></td><% } %></tr>
<% } %>
</table>
</body></html>
