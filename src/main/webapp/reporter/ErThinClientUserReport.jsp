<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,zenrero.reporter.ErCtxUserActivityBean" %>
<%-- The user activity report of the Citrix servers (ErCtxUserActivityBean): per user of the farm (select_farm) or of the
     servers chosen, the values of the measures that eg_report.ini CITRIX_USER_ACTIVITY_REPORT names (ht_data); its
     charts and distributions come from com.eg.ErCtxServerReportC; and the form that asks for it. --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<%
	ErCtxUserActivityBean bean = null;
	if (request.getParameter("select_farm") != null) {
		bean = new ErCtxUserActivityBean();
		bean.initRequest(request);
		bean.processApplicationData();
	}
	String[] fields = { "uid", "select_farm", "er_comptype", "er_server", "er_application", "inidate", "startdate", "starthr", "enddate",
		"endhr", "timefrom", "minfrom", "timeto", "minto", "er_excwe" };
%>
<html><head><title>User Activity Report</title></head>
<body>
<h3>User Activity Report</h3>
<form method="post">
<% for (int i = 0; i < fields.length; i++) { %><%= fields[i] %> <input name="<%= fields[i] %>" value="<%= h(request.getParameter(fields[i])) %>"> <% } %>
<button type="submit">Submit</button>
</form>
<% if (bean != null) { if (bean.ht_data == null || bean.ht_data.isEmpty()) { %><p>No data found.</p><% } else { %>
<table border="1">
<% for (Iterator it = new TreeMap(bean.ht_data).entrySet().iterator(); it.hasNext();) { Map.Entry e = (Map.Entry) it.next(); %>
<tr><th><%= h(e.getKey()) %></th><td><%= h(e.getValue()) %></td></tr>
<% } %>
</table>
<% } } %>
</body></html>
