<%@ page contentType="application/json; charset=UTF-8" import="java.util.*,net.sf.json.*" %><%--
 The JSON page of ErJvmCpuC: the JVM CPU report it kept in the session (JVM_CPU_RESULT_MAP): each component's
 timeline chart and the summary rows (component, avg, max, min).
--%><%
	Map result = (Map) session.getAttribute("JVM_CPU_RESULT_MAP");
	JSONObject json = new JSONObject();
	JSONObject charts = new JSONObject();
	JSONArray summary = new JSONArray();
	if (result != null) {
		for (Iterator it = result.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (e.getValue() instanceof JSONObject)
				charts.put(String.valueOf(e.getKey()), e.getValue());
		}
		List rows = (List) result.get("SUMMARY");
		for (int i = 0; rows != null && i < rows.size(); i++)
			summary.add(JSONArray.fromObject(rows.get(i)));
	}
	json.put("charts", charts);
	json.put("summary", summary);
	json.put("noDataFound", summary.isEmpty());
%><%= json.toString() %>
