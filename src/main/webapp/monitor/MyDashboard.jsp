<%@ page contentType="text/html; charset=UTF-8" %>
<%-- The dashboard page MyDashboardDispatcher and MyDashboardExternalLauncher forward to, in its plainest form:
     the dashboard profile it is asked to show and how. --%>
<html><head><title>My Dashboard</title></head>
<body><h1>My Dashboard</h1>
<p>Profile: <%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("profileName"))) %></p>
<p>Action: <%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("action"))) %></p>
</body></html>
