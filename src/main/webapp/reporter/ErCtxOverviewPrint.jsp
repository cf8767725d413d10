<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %><%--
 The printable Citrix report (ErCitrixOverviewReportC or ErCitrixConnectionDetailReportC, scheduled): each part of the
 report data kept in the session, by name. --%><%
	Map all = (Map) session.getAttribute("allData");
%><html><body><h3>Citrix Report</h3><table border="1">
<% if (all != null) for (Iterator it = all.keySet().iterator(); it.hasNext();) { Object k = it.next(); %>
<tr><th><%= k %></th><td><%= all.get(k) %></td></tr><% } %>
</table></body></html>
