<%@ page contentType="application/json; charset=UTF-8" import="java.util.*,net.sf.json.*" %><%--
 The JSON answer of ErSnapshotC (responseType=json): {"snapData": {test: [[info, measure, value, time], ...]}}, or for the grid
 form {"charts": [{"title", "url"}, ...]} from the session's chartQString. --%><%
	Hashtable snap = (Hashtable) request.getAttribute("snapData");
	JSONObject out1 = new JSONObject();
	if (snap != null) {
		JSONObject tests = new JSONObject();
		for (Iterator it = snap.keySet().iterator(); it.hasNext();) {
			String test = (String) it.next();
			JSONArray rows = new JSONArray();
			Vector v = (Vector) snap.get(test);
			for (int i = 0; i < v.size(); i++)
				rows.add(JSONArray.fromObject(v.get(i)));
			tests.put(test, rows);
		}
		out1.put("snapData", tests);
	} else {
		Vector links = (Vector) session.getAttribute("chartQString");
		JSONArray charts = new JSONArray();
		for (int i = 0; links != null && i + 1 < links.size(); i += 2) {
			JSONObject c = new JSONObject();
			c.put("title", links.get(i));
			c.put("url", links.get(i + 1));
			charts.add(c);
		}
		out1.put("charts", charts);
	}
	out.print(out1);
%>
