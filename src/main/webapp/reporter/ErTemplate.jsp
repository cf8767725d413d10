<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%-- The page of the template reports (com.eg.ErTemplateC): the form that asks for a report (templateFor, the section of
     eg_reportTemplate.ini) and the result the servlet kept (TEMPLATE_RESULT_MAP), each entry shown as a table.
     Opened with isSubmit=true and no result yet (the reports' own links), it asks the servlet first; showMainForm=no
     (the drill-downs) leaves the form out. --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); }
	static String render(Object o) {
		if (o instanceof Map) {
			StringBuilder sb = new StringBuilder("<table border=\"1\">");
			for (Object k : ((Map) o).keySet())
				sb.append("<tr><th>").append(h(k)).append("</th><td>").append(render(((Map) o).get(k))).append("</td></tr>");
			return sb.append("</table>").toString();
		}
		if (o instanceof Collection) {
			StringBuilder sb = new StringBuilder("<table border=\"1\">");
			for (Object v : (Collection) o) {
				sb.append("<tr>");
				if (v instanceof Collection)
					for (Object c : (Collection) v)
						sb.append("<td>").append(render(c)).append("</td>");
				else
					sb.append("<td>").append(render(v)).append("</td>");
				sb.append("</tr>");
			}
			return sb.append("</table>").toString();
		}
		return h(o);
	} %>
<%
	Map result = (Map) request.getAttribute("TEMPLATE_RESULT_MAP");
	if (result == null && "true".equalsIgnoreCase(request.getParameter("isSubmit"))) {
%><jsp:forward page="/servlet/com.eg.ErTemplateC"><jsp:param name="forwardto" value=""/></jsp:forward><%
		return;
	}
	String[] fields = { "templateFor", "eruserid", "er_option", "er_site", "er_compType", "er_component", "er_criteria", "er_timeline",
		"inidate", "er_stdate", "er_sthr", "er_stmin", "er_enddate", "er_endhr", "er_endmin", "timefrom", "minfrom", "timeto", "minto", "er_excwe" };
%>
<html><head><title>Template Report</title></head>
<body>
<% if (!"no".equalsIgnoreCase(request.getParameter("showMainForm"))) { %>
<form method="post" action="/final/servlet/com.eg.ErTemplateC">
<table>
<% for (String f : fields) { %>
<tr><td><%= f %></td><td><input type="text" name="<%= f %>" value="<%= h(request.getParameter(f)) %>"/></td></tr>
<% } %>
</table>
<input type="hidden" name="isSubmit" value="true"/>
<input type="submit" value="Submit"/>
</form>
<% } %>
<% if (result != null) { %>
<h3><%= h(request.getParameter("templateFor")) %></h3>
<%= result.isEmpty() ? "<p>No data found.</p>" : render(result) %>
<p><a href="/final/servlet/com.eg.ErTemplateC?reqForCSV=yes&amp;templateFor=<%= java.net.URLEncoder.encode(String.valueOf(request.getParameter("templateFor")), "UTF-8") %>">CSV</a></p>
<% } %>
</body></html>
