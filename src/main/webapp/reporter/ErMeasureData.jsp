<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%-- The measure data of a report (option=data): the times (xdates: key -> times), the series (infos) and each
     series' values by time (reportData: series -> (time -> value)). --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<%
	Hashtable data = (Hashtable) request.getAttribute("reportData");
	Vector infos = (Vector) request.getAttribute("infos");
	Hashtable xdates = (Hashtable) request.getAttribute("xdates");
	// the times are "MM/dd/yyyy HH:mm:ss": in time order, not text order
	TreeSet times = new TreeSet(new Comparator() {
		public int compare(Object a, Object b) {
			String x = (String) a, y = (String) b;
			String kx = x.length() > 10 ? x.substring(6, 10) + x.substring(0, 5) + x.substring(10) : x;
			String ky = y.length() > 10 ? y.substring(6, 10) + y.substring(0, 5) + y.substring(10) : y;
			return kx.compareTo(ky);
		}
	});
	if (xdates != null)
		for (Iterator it = xdates.values().iterator(); it.hasNext();)
			times.addAll((Collection) it.next());
%>
<html><head><title>Measure Data</title></head>
<body>
<jsp:include page="ErXlsLink.jsp"/>
<% if (data == null || data.isEmpty() || infos == null) { %><p>No measures available for the current selection</p><% } else { %>
<table border="1">
<tr><th>Measurement time</th><% for (int i = 0; i < infos.size(); i++) { %><th><%= h(infos.get(i)) %></th><% } %></tr>
<% for (Iterator it = times.iterator(); it.hasNext();) { String t = (String) it.next(); %>
<tr><td><%= h(t) %></td><% for (int i = 0; i < infos.size(); i++) { Object v = ((Hashtable) data.get(infos.get(i))).get(t); %><td><%= v == null ? "-" : h(v) %></td><% } %></tr>
<% } %>
</table>
<% } %>
</body></html>
