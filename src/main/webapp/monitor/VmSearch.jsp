<%@ page contentType="text/html; charset=UTF-8" %>
<%-- The page EgCtxUserC forwards to for er_gtype=VmSearch: the VMs the searched user logged on to (request "CitrixUser", JSON). --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(String.valueOf(o)); } %>
<html><head><title>VM Search</title></head>
<body>
<h3>Virtual machines of <%= h(request.getParameter("searchuser")) %></h3>
<pre id="CitrixUser"><%= h(request.getAttribute("CitrixUser")) %></pre>
</body></html>
