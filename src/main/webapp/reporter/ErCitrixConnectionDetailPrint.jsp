<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %><%--
 The printable Citrix report (ErCitrixOverviewReportC or ErCitrixConnectionDetailReportC, scheduled): each part of the
 report data kept in the session, by name, with its values (maps as key: value, lists and arrays as their items). --%><%!
	static String v(Object o) {
		if (o instanceof Map) {
			StringBuilder b = new StringBuilder();
			for (Iterator it = ((Map) o).entrySet().iterator(); it.hasNext();) { Map.Entry e = (Map.Entry) it.next(); b.append(e.getKey()).append(": ").append(v(e.getValue())).append(it.hasNext() ? "; " : ""); }
			return b.toString();
		}
		if (o instanceof Collection) o = ((Collection) o).toArray();
		if (o != null && o.getClass().isArray()) {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < java.lang.reflect.Array.getLength(o); i++) b.append(i > 0 ? ", " : "").append(v(java.lang.reflect.Array.get(o, i)));
			return b.toString();
		}
		return String.valueOf(o);
	}
%><%
	Map all = (Map) session.getAttribute("allData");
%><html><body><h3>Citrix Report</h3><table border="1">
<% if (all != null) for (Iterator it = all.keySet().iterator(); it.hasNext();) { Object k = it.next(); %>
<tr><th><%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(String.valueOf(k)) %></th><td><%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(v(all.get(k))) %></td></tr><% } %>
</table></body></html>
