<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%-- The print page of ErEsxServerReportC (scheduled runs): forprint holds DataMap, Summary, SummaryMax and Health of the server
     report, or Summary and GuestMap of the guest report; each map shown as nested tables. --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); }
	static String render(Object o) {
		if (o instanceof Map) {
			StringBuilder sb = new StringBuilder("<table border=\"1\">");
			for (Object k : new TreeMap((Map) o).keySet())
				sb.append("<tr><th>").append(h(k)).append("</th><td>").append(render(((Map) o).get(k))).append("</td></tr>");
			return sb.append("</table>").toString();
		}
		if (o instanceof Collection) {
			StringBuilder sb = new StringBuilder();
			for (Object v : (Collection) o)
				sb.append(sb.length() == 0 ? "" : ", ").append(render(v));
			return sb.toString();
		}
		return h(o);
	} %>
<%
	Map print = (Map) request.getAttribute("forprint"); if (print == null) print = new HashMap();
	String[] names = { "DataMap", "GuestMap", "Summary", "SummaryMax", "Health" };
	String[] titles = { "Servers", "Guests", "Averages", "Maximums", "Health" };
	boolean any = false;
%>
<html><head><title>Virtual Servers Report</title></head>
<body>
<h3>Virtual Servers Report</h3>
<% for (int i = 0; i < names.length; i++) { Object m = print.get(names[i]); if (m instanceof Map && !((Map) m).isEmpty()) { any = true; %>
<h4><%= titles[i] %></h4>
<%= render(m) %>
<% } } if (!any) { %><p>No data found.</p><% } %>
</body></html>
