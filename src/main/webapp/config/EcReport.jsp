<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.eg.EcCSVController,com.eg.ErSchedulerdummy,zenrero.reporter.ErUserData,zenrero.reporter.ErUtils,com.zenrero.User,com.zenrero.UserRegistry,zenrero.config.EcChangeConfigurationBean,zenrero.config.EcPrintData,com.zenrero.pdfmaker.EgPdfData,com.zenrero.pdfmaker.EgTable" %>
<%-- The configuration change report of the signed-in user for the form's values (ec_component "name:port:type", ec_test,
	ec_timeline, ec_changetype, ec_criteria, ...). It keeps in the session what the downloads read: PDF_URL (this page
	with its query and ec_forPDF=true, which EcPdfDownloadC and EcSendMail render in the session), CHANGE_COMPONENT_DATA
	(the changes by component) and pdfData (the report's tables, which EcCSVController's download button writes as CSV;
	its charts, EcChartController's bar PNGs at eg_db.ini ManagerUrl, are shown here and so go into the PDF).
	A scheduled run (ErReportMaker, throughScheduleFrCnfg, from this machine) reads its query from the session's
	QueryStringFrCnfg, which EcSchedulerdummy keeps (values decoded), and is the schedule's user the query names (userName). --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<%
	User user = UserRegistry.getInstance().getUser(session.getId());
	Map<String, String[]> params = request.getParameterMap();
	String stored = (String) session.getAttribute("QueryStringFrCnfg");
	boolean scheduled = request.getParameter("throughScheduleFrCnfg") != null && stored != null && ErSchedulerdummy.fromThisMachine(request);
	if (scheduled)
	{
		params = new HashMap();
		params.put("ec_viewchange", new String[] { "byInformation" }); // the schedule's view, as EcCSVHelper asks a scheduled CSV
		for (Map.Entry e : (Set<Map.Entry>) ErUtils.parseDecodedQueryString(stored).entrySet())
			params.put((String) e.getKey(), e.getValue() instanceof String[] ? (String[]) e.getValue() : new String[] { (String) e.getValue() });
		String uname = params.containsKey("userName") ? params.get("userName")[0] : null;
		user = uname == null || new User(uname).getLoginType() == null ? null : new ErUserData(uname, false).usr;
	}
	if (user == null)
	{
		response.sendError(HttpServletResponse.SC_FORBIDDEN);
		return;
	}
	Map query = new TreeMap(); // as EcCSVController keeps a query: these as a String, the others as String[]
	List single = Arrays.asList("ec_criteria", "ec_userOption", "ec_criteriaPrevious", "searchCompValue", "searchTestValue", "searchDescValue");
	for (Map.Entry<String, String[]> p : params.entrySet())
		query.put(p.getKey(), single.contains(p.getKey()) ? p.getValue()[0] : p.getValue());
	EcCSVController controller = new EcCSVController();
	TreeMap changes = new TreeMap();
	EgPdfData pdfData = null;
	if (query.get("ec_component") != null)
	{
		changes = controller.getChangeConfigurationData(query, user);
		pdfData = controller.prepareChangeConfigDataForCSVGeneration(changes, query, user, user.getLoginID());
		session.setAttribute("pdfData", pdfData);
	}
	List byDate = (List) changes.remove(EcChangeConfigurationBean.CHANGE_BY_DATE);
	session.setAttribute("CHANGE_COMPONENT_DATA", new EcPrintData(changes));
	session.setAttribute("REPORT_NAME", "DetailedConfigurationChanges");
	if (request.getParameter("ec_forPDF") == null)
		session.setAttribute("PDF_URL", request.getRequestURL() + "?" + request.getQueryString() + "&ec_forPDF=true");
%>
<html><head><title>Configuration Changes</title></head>
<body>
<h3>Configuration changes</h3>
<% if (byDate == null || byDate.isEmpty()) { %>
<p>No data found.</p>
<% } else { %>
<% for (int t = 0; pdfData != null && t < pdfData.getData().size(); t++) { EgTable chart = (EgTable) pdfData.getData().get(t);
	if (chart.getAttributes().isImageData()) for (int i = 0; i < chart.getModel().getData().size(); i++) { %><p><img src="<%= h(chart.getModel().getData().get(i)) %>"></p><% } } %>
<table border="1">
<tr><th>Date</th><th>Component</th><th>Test</th><th>Descriptor</th><th>Measure</th><th>Old value</th><th>New value</th></tr>
<% for (int i = 0; i < byDate.size(); i++) { List row = (List) byDate.get(i); %>
<tr><% for (int c = 0; c < 7; c++) { %><td><%= h(row.get(c)) %></td><% } %></tr>
<% } %>
</table>
<% } %>
<% if (request.getParameter("ec_forPDF") == null && !scheduled) { %>
<p><a href="<%= request.getContextPath() %>/servlet/com.eg.EcPdfDownloadC">PDF</a>
<form method="post" action="<%= request.getContextPath() %>/servlet/com.eg.EcCSVController"><input type="submit" value="CSV"></form></p>
<% } %>
</body></html>
