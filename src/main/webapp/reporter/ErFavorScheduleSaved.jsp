<%@ page contentType="text/html; charset=UTF-8" %>
<%-- The page com.eg.ErSchedulerC forwards to once a schedule is saved, or with ERROR when its name exists and nothing was saved. --%>
<html><head><title>Schedule Saved</title></head>
<body>
<p><%= request.getAttribute("ERROR") != null ? org.apache.commons.lang.StringEscapeUtils.escapeHtml(String.valueOf(request.getAttribute("ERROR"))) : "The schedule was saved." %></p>
<p><a href="<%= request.getContextPath() %>/servlet/com.eg.ErSchedulerC?cmd=viewsch">Schedules</a></p>
</body></html>
