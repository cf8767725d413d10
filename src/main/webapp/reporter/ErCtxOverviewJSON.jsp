<%@ page contentType="application/json; charset=UTF-8" import="java.util.*,net.sf.json.*" %><%--
 The JSON answer of the Citrix report servlet (ErCitrixOverviewReportC or ErCitrixConnectionDetailReportC, er_view=submit):
 {"allData": the report's data, "selection": the selection details}, as the servlet put them in the request. --%><%
	Map all = (Map) request.getAttribute("allData");
	Map sel = (Map) request.getAttribute("selectionDetail");
	JSONObject out1 = new JSONObject();
	out1.put("allData", all == null ? new JSONObject() : JSONObject.fromObject(all));
	out1.put("selection", sel == null ? new JSONObject() : JSONObject.fromObject(sel));
	out.print(out1);
%>
