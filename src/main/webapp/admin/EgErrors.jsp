<%@ page contentType="text/html; charset=UTF-8" %>
<%-- The error page the admin servlets (AdminScheduler and others) forward to: the message in the request's "error". --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<html><head><title>Error</title></head>
<body><p style="color:red">Error: <%= h(request.getAttribute("error")) %></p></body></html>
