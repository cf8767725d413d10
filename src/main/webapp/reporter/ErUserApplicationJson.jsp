<%@ page contentType="application/json; charset=UTF-8" import="java.util.*,net.sf.json.*" %><%--
 The JSON answer of ErUserApplicationReportC: {"table": [node, ...]}, each application node {"data", "additionaInfo", "child"}
 as the bean made it (USER_APPLICATION_RESULT_MAP). --%><%
	List results = (List) session.getAttribute("USER_APPLICATION_RESULT_MAP");
	JSONObject out1 = new JSONObject();
	out1.put("table", results == null ? new JSONArray() : JSONArray.fromObject(results));
	out1.put("uniqueAppCount", String.valueOf(results == null ? 0 : results.size()));
	out.print(out1);
%>
