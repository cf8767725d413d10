<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.eg.EgInstallInfo,com.eg.IniFile,com.zenrero.UserRegistry" %>
<%-- The report menu's component-type entry (ErReporterMenuTreeModel, compType): the reports of that type, each linking to its
     page. A template report (eg_reportTemplate.ini, run by com.eg.ErTemplateC on ErTemplate.jsp) is the type's when its
     section's Components names the type or a section <report>_<type> holds its panels for the type; a report of eg_report.ini
     when its section names the type as its bean reads it (Components, ComponentsWithTest as type:table, or the NetScaler
     users' keys type:table). Nothing in
     the program names the common reports (repType=commonreports): that entry lists none. --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); }
	/** Whether the comma list (type, or type:table) names the type. */
	static boolean names(String list, String type) {
		for (String t : (list == null ? "" : list).split(","))
			if (t.trim().equals(type) || t.trim().startsWith(type + ":"))
				return true;
		return false;
	}
	/** The keys of a section as a comma list. */
	static String keys(String[] vars) {
		return vars == null ? "" : String.join(",", vars);
	} %>
<%
	String type = request.getParameter("compType");
	String dir = EgInstallInfo.getInstallDir() + "/manager/config/";
	Map reports = new TreeMap();
	if (type != null && type.length() > 0) {
		IniFile templates = new IniFile(dir + "eg_reportTemplate.ini");
		String[] sections = templates.getSubjects();
		List all = Arrays.asList(sections == null ? new String[0] : sections);
		for (int i = 0; i < all.size(); i++) {
			String s = (String) all.get(i);
			if (names(templates.getValue(s, "Components"), type) || all.contains(s + "_" + type))
				reports.put(s, s.equals("SQL_UPTIME") ? "/final/servlet/com.eg.ErUptimeServletC?templateFor=SQL_UPTIME" // its servlet, not ErTemplateC's
					: "/final/reporter/ErTemplate.jsp?templateFor=" + java.net.URLEncoder.encode(s, "UTF-8"));
		}
		IniFile report = new IniFile(dir + "eg_report.ini");
		String[][] pages = { { "ACTIVEIDLE_USERS", "Components", "ErActiveIdleUserReport.jsp", "Active / Idle Users" },
			{ "NETSCALER_USERS", null, "ErNetScalerUserReport.jsp", "NetScaler User Sessions" },
			{ "APPLICATION_LAUNCH_COUNT", "Components", "ErApplicationLaunchCountReport.jsp", "Application Launches" },
			{ "CITRIX_LOGON_SIMULATOR", "ComponentsWithTest", "ErCtxLogonSimulator.jsp", "Logon Simulator Report" },
			{ "APPLICATION_USAGE_REPORT", "ComponentsWithTest", "ErThinClientApplication.jsp", "Application Usage" },
			{ "CITRIX_USER_ACTIVITY_REPORT", "Components", "ErThinClientUserReport.jsp?er_comptype=", "User Activity Report" } };
		for (int i = 0; i < pages.length; i++)
			if (names(pages[i][1] == null ? keys(report.getVariables(pages[i][0])) : report.getValue(pages[i][0], pages[i][1]), type))
				reports.put(pages[i][3], "/final/reporter/" + pages[i][2] + (pages[i][2].endsWith("=") ? "" : "?er_compType=") + java.net.URLEncoder.encode(type, "UTF-8"));
	}
%>
<html><head><title>Reports</title></head>
<body>
<h3><%= h(type == null ? request.getParameter("repType") : type) %></h3>
<% if (UserRegistry.getInstance().getUser(session.getId()) == null) { %><p>Not signed in.</p><% } else if (reports.isEmpty()) { %><p>No reports.</p><% } else { %>
<ul>
<% for (Iterator it = reports.entrySet().iterator(); it.hasNext();) { Map.Entry e = (Map.Entry) it.next(); %>
<li><a href="<%= h(e.getValue()) %>"><%= h(e.getKey()) %></a></li>
<% } %>
</ul>
<% } %>
</body></html>
