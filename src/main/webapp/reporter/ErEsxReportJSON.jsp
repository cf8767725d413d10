<%@ page contentType="application/json; charset=UTF-8" import="java.util.*,net.sf.json.*" %><%--
 The JSON answer of ErEsxServerReportC (call=json): the report's maps (hashEsx, guestMap, hashAvg, hashMax, healthMap) that it put in the request. --%><%
	JSONObject o = new JSONObject();
	String[] names = { "hashEsx", "guestMap", "hashAvg", "hashMax", "healthMap" };
	for (int i = 0; i < names.length; i++) {
		Object m = request.getAttribute(names[i]);
		if (m instanceof Map)
			o.put(names[i], JSONObject.fromObject(m));
	}
	out.print(o);
%>
