<%@ page contentType="application/json; charset=UTF-8" import="java.util.*,net.sf.json.*" %><%--
 The JSON answer of ErUserLogonSummaryReportC: {"allData": {"SUMMARY": {...}, "USERS": [[user, logons, avg, max], ...]},
 "selection": {...}}. --%><%
	Map all = (Map) request.getAttribute("allData");
	Map sel = (Map) request.getAttribute("htSelectData");
	JSONObject out1 = new JSONObject();
	out1.put("allData", all == null ? new JSONObject() : JSONObject.fromObject(all));
	out1.put("selection", sel == null ? new JSONObject() : JSONObject.fromObject(sel));
	out.print(out1);
%>
