<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %><%--
 The infrastructure health report: the form that posts the user, period, hours of the day and component types to
 ErInfrastructureHealthReportC (the answer is its JSON, or with throughSchedule=true its print page), and the last
 report of this session (ErInfrastructureHealthReportPrint.jsp). --%>
<%
	String[] asked = { "eruserid", "inidate", "startdate", "starthr", "startmin", "enddate", "endhr", "endmin", "timefrom", "minfrom",
		"timeto", "minto", "er_comptype", "er_healthSummary", "er_excwe", "throughSchedule" };
%>
<form method="post" action="<%= request.getContextPath() %>/servlet/com.eg.ErInfrastructureHealthReportC">
<% for (int i = 0; i < asked.length; i++) { String v = request.getParameter(asked[i]); %>
<%= asked[i] %> <input name="<%= asked[i] %>" value="<%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(v == null ? "" : v) %>"><br>
<% } %>
<input type="submit" value="Show">
</form>
<%@ include file="ErInfrastructureHealthReportPrint.jsp" %>
