<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %><%--
 The page of ErRepoC: the user's saved reports (repoData: id, name, id, name, ...), each with its deletion
 (er_del_rept_id, a comma list of ids). --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<%
	Vector repo = (Vector) request.getAttribute("repoData");
	String self = request.getContextPath() + "/servlet/com.eg.ErRepoC?er_del_rept_id=";
%>
<html><head><title>Repository</title></head>
<body>
<h3>Saved reports</h3>
<% if (repo == null || repo.isEmpty()) { %><p>No data found.</p><% } else { %>
<table border="1">
<tr><th>Id</th><th>Report</th><th></th></tr>
<% for (int i = 0; i + 1 < repo.size(); i += 2) { %>
<tr><td><%= h(repo.get(i)) %></td><td><%= h(repo.get(i + 1)) %></td>
<td><a href="<%= self + java.net.URLEncoder.encode(String.valueOf(repo.get(i)), "UTF-8") %>">Delete</a></td></tr><% } %>
</table>
<% } %>
</body></html>
