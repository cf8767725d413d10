<%@ page contentType="application/json; charset=UTF-8" import="java.util.*,net.sf.json.*" %><%--
 The JSON answer of ErWyseReportC (responseType=json): {"data": [[manager, client, avg cpu, max cpu, avg memory, max memory], ...]}. --%><%
	List rows = (List) request.getAttribute("ResultDataList");
	JSONObject out1 = new JSONObject();
	JSONArray data = new JSONArray();
	for (int i = 0; rows != null && i < rows.size(); i++)
		data.add(JSONArray.fromObject(rows.get(i)));
	out1.put("data", data);
	out.print(out1);
%>
