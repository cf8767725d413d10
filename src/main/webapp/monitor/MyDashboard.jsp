<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %><%--
 The dashboard page MyDashboardDispatcher and MyDashboardExternalLauncher forward to, in its plainest form:
 the dashboard profile (com.zenrero.monitor.MyDashboardView), as a PDF with generatePdf=true. --%><%
	String html = com.zenrero.monitor.MyDashboardView.html(request);
	if (html == null) {
		response.sendError(403, "This dashboard may not be shown.");
		return;
	}
	if ("true".equalsIgnoreCase(request.getParameter("generatePdf"))) {
		byte[] pdf = com.zenrero.monitor.MyDashboardView.pdf(html);
		if (pdf != null) {
			response.setContentType("application/pdf");
			response.setHeader("Content-Disposition", "attachment; filename=\"MyDashboard.pdf\"");
			response.getOutputStream().write(pdf);
			return;
		}
	}
	out.print(html);
%>
