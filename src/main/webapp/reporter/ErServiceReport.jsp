<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,zenrero.reporter.ErServiceReportBean" %>
<%-- The consolidated report of a service's web transactions (ErServiceReportBean, also ErServicesHealth.jsp): the
     minimum, maximum and average of each measure of the service's WebSiteTransactionTest rows in the period, per path
     and per path on each component; and the form that asks for it. --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); }
	static void rows(Hashtable table, List measures, JspWriter out) throws java.io.IOException {
		out.print("<table border=\"1\"><tr><th></th>");
		for (int i = 0; i < measures.size(); i++) out.print("<th>" + h(measures.get(i)) + " min / max / avg</th>");
		out.print("</tr>");
		for (Iterator it = new TreeSet(table.keySet()).iterator(); it.hasNext();) {
			Object key = it.next(); Vector v = (Vector) table.get(key);
			out.print("<tr><td>" + h(key) + "</td>");
			for (int i = 0; i < v.size(); i++) { Map m = (Map) v.get(i); out.print("<td>" + h(m.get("MIN")) + " / " + h(m.get("MAX")) + " / " + h(m.get("AVG")) + "</td>"); }
			out.print("</tr>");
		}
		out.print("</table>");
	} %>
<%
	ErServiceReportBean bean = null;
	if (request.getParameter("er_service") != null && (request.getParameter("startdate") != null || request.getParameter("er_timeline") != null)) {
		bean = new ErServiceReportBean();
		bean.initRequest(request);
		bean.processComparisonData();
	}
	String[] fields = { "uid", "er_service", "select_report", "inidate", "startdate", "starthr", "startmin", "enddate", "endhr", "endmin",
		"timefrom", "minfrom", "timeto", "minto", "er_excwe" };
%>
<html><head><title>Service Report</title></head>
<body>
<h3>Service Report</h3>
<form method="post">
<% for (int i = 0; i < fields.length; i++) { %><%= fields[i] %> <input name="<%= fields[i] %>" value="<%= h(request.getParameter(fields[i])) %>"> <% } %>
<button type="submit">Submit</button>
</form>
<% if (bean != null) {
	if (bean.htableSummaryAvgDisp == null || bean.htableSummaryAvgDisp.isEmpty()) { %><p>No data found.</p><% } else { %>
<h4>Summary</h4>
<% rows(bean.htableSummaryAvgDisp, bean.alistallMeasuresDisp, out); %>
<h4>Details</h4>
<% rows(bean.htableMinMaxAvgPer, bean.alistallMeasuresDisp, out); } } %>
</body></html>
