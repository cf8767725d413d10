<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%-- The print page of ErPhysicalServersResourcesReportC: the result in the session (PHYSICAL_SERVERS_RESOURCES): under
     each criterion (Avg, Max, Min) a map per "test|measure" of server -> (descriptor -> figure); SERVERS, MEASURES, er_criteria. --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<%
	Map result = (Map) session.getAttribute("PHYSICAL_SERVERS_RESOURCES");
	String criteria = result == null ? null : (String) result.get("er_criteria");
	Map byMeasure = criteria == null ? null : (Map) result.get(criteria);
	List servers = result == null ? null : (List) result.get("SERVERS");
	List measures = result == null ? null : (List) result.get("MEASURES");
%>
<html><head><title>Physical Servers Resources</title></head>
<body>
<h3>Physical Servers Resources<%= criteria == null ? "" : " (" + h(criteria) + ")" %></h3>
<% if (result == null || Boolean.TRUE.equals(result.get("NO_DATA_FOUND"))) { %><p>No data found.</p><% } else { %>
<table border="1">
<tr><th>Component</th><th>Descriptor</th><% for (int m = 0; m < measures.size(); m++) { %><th><%= h(measures.get(m)) %></th><% } %></tr>
<% for (int s = 0; s < servers.size(); s++) { String server = (String) servers.get(s); TreeSet infos = new TreeSet();
	for (int m = 0; m < measures.size(); m++) { Map bs = (Map) byMeasure.get(measures.get(m)); Map bi = bs == null ? null : (Map) bs.get(server); if (bi != null) infos.addAll(bi.keySet()); }
	for (Iterator it = infos.iterator(); it.hasNext();) { String info = (String) it.next(); %>
<tr><td><%= h(server) %></td><td><%= h(info.startsWith("+") ? info.substring(1) : info) %></td>
<% for (int m = 0; m < measures.size(); m++) { Map bs = (Map) byMeasure.get(measures.get(m)); Map bi = bs == null ? null : (Map) bs.get(server); Object v = bi == null ? null : bi.get(info); %><td><%= v == null ? "-" : h(v) %></td><% } %></tr>
<% } } %>
</table>
<% } %>
</body></html>
