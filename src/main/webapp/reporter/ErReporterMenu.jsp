<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,net.sf.json.*,com.zenrero.UserRegistry,zenrero.reporter.ErReporterMenuTreeModel" %>
<%-- The reporter's menu: the tree of ErReporterMenuTreeModel for the signed-in user of the session, of the tab asked
     (component, component_no, service, segment, zone, defaultReport; component_no when none). A node's page is the
     part of its id before "Mylink_" (or its url). --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); }
	static void tree(JSONArray nodes, JspWriter out) throws java.io.IOException {
		out.print("<ul>");
		for (int i = 0; nodes != null && i < nodes.size(); i++) {
			JSONObject n = nodes.getJSONObject(i);
			String id = n.optString("id", ""), url = n.optString("url", "");
			if (url.length() == 0 && id.indexOf("Mylink_") > 0 && id.startsWith("/"))
				url = id.substring(0, id.indexOf("Mylink_"));
			out.print("<li>" + (url.length() > 0 ? "<a href=\"" + h(url) + "\">" + h(n.opt("text")) + "</a>" : h(n.opt("text"))));
			if (n.has("children"))
				tree(n.getJSONArray("children"), out);
			out.print("</li>");
		}
		out.print("</ul>");
	} %>
<%
	String tab = request.getParameter("tab");
	if (tab == null || tab.length() == 0) tab = "component_no";
	JSONArray nodes = null;
	if (UserRegistry.getInstance().getUser(session.getId()) != null) {
		ErReporterMenuTreeModel model = new ErReporterMenuTreeModel(session.getId(), session);
		model.setTab(tab);
		nodes = model.getJson();
	}
	String[] tabs = { "component", "component_no", "service", "segment", "zone", "defaultReport" };
%>
<html><head><title>Reporter</title></head>
<body>
<h3>Reporter</h3>
<p><% for (int i = 0; i < tabs.length; i++) { %><a href="?tab=<%= tabs[i] %>"><%= tabs[i] %></a> <% } %></p>
<% if (nodes == null) { %><p>Not signed in.</p><% } else if (nodes.isEmpty()) { %><p>No reports.</p><% } else { tree(nodes, out); } %>
</body></html>
