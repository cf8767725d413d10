<%@ page contentType="application/json; charset=UTF-8" trimDirectiveWhitespaces="true" %><%--
 The IIS dashboard (EgIISDashboardBean through com.zenrero.monitor.IISDashboardView), in its plainest form: the JSON
 of the chosen component's analytics or diagnostics (action), or the user's IIS components. --%><%
	response.setHeader("Cache-Control", "no-store");
	net.sf.json.JSONObject answer = com.zenrero.monitor.IISDashboardView.json(request, response);
	if (answer == null) {
		response.sendError(400, "<customerror>user-session-invalid</customerror>");
		return;
	}
	out.print(answer.toString());
%>
