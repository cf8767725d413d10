<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %><%--
 The alarm history report: the form that posts the period and components to ErAlarmHistoryC (filled from this page's
 parameters, as ErResponsivenessBean links here), and, once the servlet has forwarded here, what it computed
 (ErAlarmHistoryPrint.jsp) with the CSV download (option=csv, then SaveInCSVFormat). --%>
<%
	String[] asked = { "er_userid", "inidate", "startdate", "starthr", "startmin", "enddate", "endhr", "endmin", "er_timeline", "state",
		"unknownState", "arrangeAlarms", "compTypeList", "compNameList" };
	List shownNames = Arrays.asList(asked);
%>
<form method="post" action="<%= request.getContextPath() %>/servlet/com.eg.ErAlarmHistoryC">
<% for (int i = 0; i < asked.length; i++) { String v = request.getParameter(asked[i]); %>
<%= asked[i] %> <input name="<%= asked[i] %>" value="<%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(v == null ? "" : v) %>"><br>
<% } for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) { String n = (String) e.nextElement();
	if (!shownNames.contains(n) && !n.equals("contentType")) { %>
<input type="hidden" name="<%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(n) %>" value="<%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(request.getParameter(n)) %>">
<% } } %>
<input type="submit" value="Show">
</form>
<% if ("Yes".equals(request.getAttribute("ShowAlarms"))) { %>
<a href="<%= request.getContextPath() %>/servlet/com.eg.ErAlarmHistoryC?option=csv" onclick="fetch(this.href).then(function(){location.href='<%= request.getContextPath() %>/servlet/zenrero.reporter.SaveInCSVFormat?user_language=<%= com.zenrero.ini.IniUI.getInstance().getDefaultLanguage() %>';});return false;">CSV</a>
<% } %>
<%@ include file="ErAlarmHistoryPrint.jsp" %>
