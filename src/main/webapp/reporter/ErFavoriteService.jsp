<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,zenrero.reporter.*" %>
<%-- The favourites service: savereport=save keeps the report of the request (its type, graph type, timeline and
     period) as a favourite of the user (ErSaveReport: name, group, description, the users it is shared with); id shows
     the parameters of a saved favourite (ErFavorite). --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<%
	String message = null;
	if ("save".equalsIgnoreCase(request.getParameter("savereport"))) {
		ErSaveReport saver = new ErSaveReport();
		saver.initRequest(request);
		boolean saved = saver.saveReportData(request.getParameter("er_reportname"), request.getParameter("er_reportgrp"),
			request.getParameter("eruserid"), request.getParameter("er_description"), request.getParameterValues("er_monitorusers"),
			new ErReqData(request));
		message = saved ? "The report was saved as a favourite." : "The report could not be saved.";
	}
	ErFavorite favorite = request.getParameter("id") == null ? null : ErFavorite.getFavorite(Long.parseLong(request.getParameter("id")));
%>
<html><head><title>Favourites</title></head>
<body>
<h3>Favourites</h3>
<% if (message != null) { %><p><%= h(message) %></p><% } %>
<% if (favorite != null) { %>
<table border="1">
<% for (Iterator it = new TreeMap(favorite.getDetails()).entrySet().iterator(); it.hasNext();) { Map.Entry e = (Map.Entry) it.next();
	Object v = e.getValue(); %>
<tr><th><%= h(e.getKey()) %></th><td><%= h(v instanceof String[] ? Arrays.asList((String[]) v) : v) %></td></tr>
<% } %>
</table>
<% } else if (request.getParameter("id") != null) { %><p>No such favourite.</p><% } %>
</body></html>
