<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %><%--
 Included by the data pages of ErCompareServersC and ErMicroTimeC: keeps the report's own URL (its servlet and parameters) as
 the session's xlUrlList and links to its spreadsheet (ErXlsController, which runs it again in CSV form; er_excelRequest=yes
 for ErMicroTimeC). --%><%
	String servlet = (String) request.getAttribute("jakarta.servlet.forward.servlet_path");
	StringBuilder url = new StringBuilder(request.getContextPath() + servlet + "?");
	for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
		String n = (String) e.nextElement();
		String[] values = request.getParameterValues(n);
		for (int i = 0; i < values.length; i++)
			url.append(java.net.URLEncoder.encode(n, "UTF-8")).append('=').append(java.net.URLEncoder.encode(values[i], "UTF-8")).append('&');
	}
	ArrayList xlUrlList = new ArrayList();
	xlUrlList.add(url.toString());
	session.setAttribute("xlUrlList", xlUrlList);
%><a href="<%= request.getContextPath() %>/servlet/com.eg.ErXlsController<%= servlet.endsWith("ErMicroTimeC") ? "?er_excelRequest=yes" : "" %>">Excel</a>
