<%@ include file="egMaintenance.jspf" %>
<%-- The outcome of a change of EgMaintenanceServlet: the session's vec_Results (title, the page to go on to, its label,
     the message) and the page last in use (adminLastAccessedURL). --%>
<%
	Vector results = (Vector) session.getAttribute("vec_Results");
	String last = (String) session.getAttribute("adminLastAccessedURL");
%>
<html><head><title>Maintenance policies</title><eg:skin ui="admin"/></head>
<body>
<% if (results != null && results.size() > 3) { %>
<h3><%= h(results.get(0)) %></h3>
<p><%= h(results.get(3)) %></p>
<p><a href="<%= h(results.get(1)) %>"><%= h(results.get(2)) %></a>
<% if (last != null) { %> | <a href="<%= h(last) %>" target="_top">Back</a><% } %></p>
<% } %>
</body></html>
