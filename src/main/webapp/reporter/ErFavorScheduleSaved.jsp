<%@ page contentType="text/html; charset=UTF-8" %>
<%-- The page com.eg.ErSchedulerC forwards to once a schedule is saved. --%>
<html><head><title>Schedule Saved</title></head>
<body>
<p>The schedule was saved.</p>
<p><a href="<%= request.getContextPath() %>/servlet/com.eg.ErSchedulerC?cmd=viewsch">Schedules</a></p>
</body></html>
