<%@ page contentType="text/html; charset=UTF-8" %>
<%-- The page com.eg.AdminScheduler forwards to once a schedule is saved. --%>
<html><head><title>Schedule Saved</title></head>
<body>
<p>The schedule was saved.</p>
<p><a href="<%= request.getContextPath() %>/servlet/com.eg.AdminScheduler?cmd=viewsch">Schedules</a></p>
</body></html>
