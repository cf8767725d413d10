<%@ page contentType="text/html; charset=UTF-8" %>
<%-- The sign-in page (/ld): the messages Logout and EgNewLoginServlet put in the request's "vec_Errors_new",
     and the form posting uname and upass to EgNewLoginServlet. --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<html><head><title>Sign in</title></head>
<body>
<%
	java.util.Vector errors = (java.util.Vector) request.getAttribute("vec_Errors_new");
	for (int i = 0; errors != null && i < errors.size(); i++)
		if (errors.get(i) != null && String.valueOf(errors.get(i)).trim().length() > 0) {
%><p style="color:red"><%= h(errors.get(i)) %></p>
<%		} %>
<form method="post" action="<%= request.getContextPath() %>/servlet/com.zenrero.EgNewLoginServlet">
User: <input type="text" name="uname" value="<%= h(request.getAttribute("userName")) %>"><br>
Password: <input type="password" name="upass"><br>
<input type="submit" value="Sign in">
</form>
</body></html>
