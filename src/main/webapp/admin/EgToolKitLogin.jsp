<%@ page contentType="text/html; charset=UTF-8" %>
<%-- The toolkit's sign-in page (EgToolKitLogin): its message in "tkMessage" and the form posting the toolkit password upass. --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<html><head><title>Toolkit sign in</title></head>
<body>
<p><%= h(request.getAttribute("tkMessage")) %></p>
<form method="post" action="<%= request.getContextPath() %>/servlet/toolkitlogin">
Toolkit password: <input type="password" name="upass">
<input type="submit" value="Sign in">
</form>
</body></html>
