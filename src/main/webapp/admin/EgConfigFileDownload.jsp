<%@ page contentType="text/html; charset=UTF-8" %>
<%-- The configuration download (EgDownloadConfig) the toolkit's sign-in opens: the form posting configFilesOpt,
     mgrConfigOpt, backupDate and configFolderName. --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<html><head><title>Configuration download</title></head>
<body>
<p><%= h(request.getAttribute("tkMessage")) %></p>
<form method="post" action="<%= request.getContextPath() %>/servlet/com.eg.EgDownloadConfig">
Files: <select name="configFilesOpt"><option value="manager">manager</option><option value="tomcat">tomcat</option></select><br>
Manager configuration: <select name="mgrConfigOpt"><option value="current">current</option><option value="backup">backup</option></select>
backup date: <input type="text" name="backupDate"><br>
Folder name: <input type="text" name="configFolderName" value="_config_"><br>
<input type="submit" value="Download">
</form>
</body></html>
