<%@ page contentType="text/html; charset=UTF-8" import="com.eg.EgInstallInfo,com.eg.IniFile" %>
<%-- The report menu's category entry (ErReporterMenuTreeModel, reportCategory): the reports of the category, the entries of
     its section in eg_ReporterMenu.ini (a report and the section of its own entries). --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<%
	String category = request.getParameter("reportCategory");
	IniFile menu = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_ReporterMenu.ini");
	String[] reports = category == null ? null : menu.getVariables(category);
%>
<html><head><title>Reports</title></head>
<body>
<h3><%= h(category) %></h3>
<% if (reports == null || reports.length == 0) { %><p>No reports.</p><% } else { %>
<ul>
<% for (int i = 0; i < reports.length; i++) { String section = menu.getValue(category, reports[i]); %>
<li><a href="ErReportCategoryDetails.jsp?reportCategory=<%= java.net.URLEncoder.encode(section == null ? reports[i] : section, "UTF-8") %>"><%= h(reports[i]) %></a></li>
<% } %>
</ul>
<% } %>
</body></html>
