<%@ page contentType="text/html; charset=UTF-8" %>
<%-- The page MyDashboardDispatcher forwards to when a dashboard may not be shown; errorMsg names why. --%>
<html><head><title>My Dashboard</title></head>
<body><p>The dashboard cannot be shown: <%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("errorMsg"))) %></p></body></html>
