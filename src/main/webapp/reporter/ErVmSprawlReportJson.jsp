<%@ page contentType="application/json; charset=UTF-8" import="java.util.*,zenrero.reporter.ErVmSprawlBean,net.sf.json.*" %><%--
 The JSON form (responseType=json) of ErVmSprawlReportC's VM sprawl report, from the session's VMSPRAWL_REPORT_RESULT.
--%><%
	Map result = (Map) session.getAttribute("VMSPRAWL_REPORT_RESULT");
	List rows = result == null ? null : (List) result.get("VM_SPRAWL_BEAN_LIST");
	JSONArray data = new JSONArray();
	for (int i = 0; rows != null && i < rows.size(); i++) {
		ErVmSprawlBean b = (ErVmSprawlBean) rows.get(i);
		JSONObject o = new JSONObject();
		o.put("vm", b.getVm());
		o.put("server", b.getServer() == null ? "" : b.getServer());
		o.put("powerOnPercent", b.getPowerOnPercent());
		o.put("powerOnWithUserPercent", b.getPowerOnWithUserPercent());
		o.put("lastPowerOn", b.getLastPowerOnTime() == null ? "" : String.valueOf(b.getLastPowerOnTime()));
		o.put("lastPowerOnWithUser", b.getLastPowerOnWithUserTime() == null ? "" : String.valueOf(b.getLastPowerOnWithUserTime()));
		data.add(o);
	}
	JSONObject json = new JSONObject();
	json.put("noDataFound", rows == null || rows.isEmpty());
	json.put("data", data);
%><%= json.toString() %>
