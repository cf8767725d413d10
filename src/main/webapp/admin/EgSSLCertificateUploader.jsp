<%@ page contentType="text/html; charset=UTF-8" import="com.eg.IniFile,com.eg.EgInstallInfo" %>
<%@ taglib uri="/WEB-INF/eg.tld" prefix="eg" %>
<%-- The SSL certificates of com.zenrero.EgCertificateController: the install form (doMethod=install, the certificate
     file, aliasName and storePass) and the certificates installed (eg_ui.ini [SSL_CERTIFICATES]) with their uninstall
     form (doMethod=delete); operation, fromProcess and doExecute (done) tell the outcome of the last one. --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<%
	String self = request.getContextPath() + "/servlet/com.zenrero.EgCertificateController";
	String[] certs = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_ui.ini").getVariables("SSL_CERTIFICATES");
%>
<html><head><title>SSL certificates</title><eg:skin ui="admin"/></head>
<body>
<h3>SSL certificates</h3>
<% if ("yes".equals(request.getParameter("fromProcess"))) { %>
<p><%= h(request.getParameter("operation")) %>: <%= "done".equalsIgnoreCase(request.getParameter("doExecute")) ? "the certificate has been installed successfully" : "the certificate has not been installed" %>.</p>
<% } %>
<form method="post" enctype="multipart/form-data" action="<%= self %>"
 onsubmit="this.action += '?doMethod=install&aliasName=' + encodeURIComponent(this.alias.value) + '&storePass=' + encodeURIComponent(this.pass.value)">
Alias <input name="alias"> Keystore password <input type="password" name="pass"> Certificate <input type="file" name="certFile">
<input type="submit" value="Install">
</form>
<table border="1"><tr><th>Installed certificate</th><th></th></tr>
<% for (int i = 0; certs != null && i < certs.length; i++) { %>
<tr><td><%= h(certs[i]) %></td><td><form method="post" action="<%= self %>"><input type="hidden" name="doMethod" value="delete">
<input type="hidden" name="aliasName" value="<%= h(certs[i]) %>"><input type="hidden" name="certName" value="<%= h(certs[i]) %>">
<input type="submit" value="Uninstall"></form></td></tr>
<% } %>
</table>
</body></html>
