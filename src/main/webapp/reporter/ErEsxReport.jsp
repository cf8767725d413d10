<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%-- The page of ErEsxServerReportC: the server report (hashEsx, hashAvg, hashMax, healthMap) or the guest report (guestMap:
     server -> guest -> test:measure -> average; hashAvg: server -> test:measure -> average), each map shown as nested tables. --%>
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
	String[] names = { "hashEsx", "guestMap", "hashAvg", "hashMax", "healthMap" };
	String[] titles = { "Servers", "Guests", "Averages", "Maximums", "Health" };
	boolean any = false;
%>
<html><head><title>Virtual Servers Report</title></head>
<body>
<h3>Virtual Servers Report</h3>
<% for (int i = 0; i < names.length; i++) { Object m = request.getAttribute(names[i]); if (m instanceof Map && !((Map) m).isEmpty()) { any = true; %>
<h4><%= titles[i] %></h4>
<%= render(m) %>
<% } } if (!any) { %><p>No data found.</p><% } %>
</body></html>
