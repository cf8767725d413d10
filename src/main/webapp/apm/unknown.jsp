<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Unknown request</title></head>
<body>
<p>The APM request named no known command.</p>
</body>
</html>
