<%@ page contentType="application/json; charset=UTF-8" import="java.util.*,net.sf.json.*" %><%--
 The JSON answer of ErUserLogonDetailsReportC: for Horizon pods and View servers the bean's answer (USER_LOGON_REPORT_POD);
 otherwise {"details": [[server, user, time, duration], ...], "distribution": {range: logons}, "top": [[user, avg], ...],
 "rangeServerPair": {range: {server: logons}}}. --%><%
	Object pod = request.getAttribute("USER_LOGON_REPORT_POD");
	if (pod != null) {
		out.print(pod);
	} else {
		Map r = (Map) session.getAttribute("USER_LOGON_REPORT");
		JSONObject out1 = new JSONObject();
		if (r != null) {
			out1.put("details", JSONArray.fromObject(r.get("DETAILS")));
			out1.put("distribution", JSONObject.fromObject(r.get("DISTRIBUTION")));
			out1.put("top", JSONArray.fromObject(r.get("TOP")));
		}
		Object pairs = request.getAttribute("RangeServerPair");
		if (pairs != null)
			out1.put("rangeServerPair", JSONObject.fromObject(pairs));
		out.print(out1);
	}
%>
