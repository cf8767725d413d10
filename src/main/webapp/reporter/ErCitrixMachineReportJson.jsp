<%@ page contentType="application/json; charset=UTF-8" import="java.util.*,net.sf.json.*" %><%--
 The JSON answer of ErCitrixMachineReportC: {"allData": {"SUMMARY": {...}, "MACHINES": [[machine, avg load, max sessions,
 registered %], ...]}, "selection": {...}}. --%><%
	Map all = (Map) request.getAttribute("allData");
	Map sel = (Map) request.getAttribute("selectionDetail");
	JSONObject out1 = new JSONObject();
	out1.put("allData", all == null ? new JSONObject() : JSONObject.fromObject(all));
	out1.put("selection", sel == null ? new JSONObject() : JSONObject.fromObject(sel));
	out.print(out1);
%>
