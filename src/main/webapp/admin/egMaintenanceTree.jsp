<%@ include file="egMaintenance.jspf" %>
<%-- EgMaintenanceServlet opt=Tree and the page after each change: the tree of groups, policies and quick policies, the
     change just made (process, parentNodeName) and, beside it, the page named by treeViewSrc (a page under /admin/). --%>
<%
	IniFile ini = maintenance();
	String process = request.getParameter("process");
	String view = request.getParameter("treeViewSrc");
	if (view == null || !view.startsWith(request.getContextPath() + "/admin/") || view.indexOf("..") > -1)
		view = request.getContextPath() + "/admin/egMaintenancePolicygroupList.jsp?";
%>
<html><head><title>Maintenance policies</title><eg:skin ui="admin"/></head>
<body>
<%= links(request) %>
<% if (process != null && process.length() > 0) { %><p>Done: <%= h(process) %> <%= h(request.getParameter("parentNodeName")) %></p><% } %>
<table><tr><td valign="top">
<%= groupTable(request, ini) %>
<%= policyTable(request, ini, false) %>
<%= quickTable(request, ini) %>
</td><td valign="top"><iframe name="treeView" src="<%= h(view) %>" width="600" height="500"></iframe></td></tr></table>
</body></html>
