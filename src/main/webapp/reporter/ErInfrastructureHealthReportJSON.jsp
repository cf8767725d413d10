<%@ page contentType="application/json; charset=UTF-8" import="java.util.*,net.sf.json.*" %><%--
 The JSON answer of ErInfrastructureHealthReportC: the session's INFRASTRUCTURE_HEALTH_REPORT (see
 ErInfrastructureHealthReportPrint.jsp), numbers and lists as they are, other values as text. --%><%
	Map report = (Map) session.getAttribute("INFRASTRUCTURE_HEALTH_REPORT");
	JSONObject out1 = new JSONObject();
	for (Iterator it = report == null ? Collections.EMPTY_LIST.iterator() : report.entrySet().iterator(); it.hasNext();) {
		Map.Entry e = (Map.Entry) it.next();
		Object v = e.getValue();
		out1.put(String.valueOf(e.getKey()), v instanceof Number || v instanceof List ? v : String.valueOf(v));
	}
	out.print(out1);
%>
