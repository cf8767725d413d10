<%@ page contentType="text/html; charset=UTF-8" %>
<%-- The page EgCtxUserC forwards to: the searched Citrix user's sessions (request "CitrixUser", JSON). --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(String.valueOf(o)); } %>
<html><head><title>Citrix User</title></head>
<body>
<h3>Sessions of <%= h(request.getParameter("searchuser")) %></h3>
<pre id="CitrixUser"><%= h(request.getAttribute("CitrixUser")) %></pre>
</body></html>
