<%@ page contentType="application/json; charset=UTF-8" import="java.util.*,net.sf.json.*" %><%--
 The JSON answer of ErRUMSnapshotC: the distinct values of a column (RUM_UNIQUE_DATA), or the page of views
 (RUM_SNAPSHOT_RESULT_LIST: rows of time and columns), the summary (RUM_SNAPSHOT_SUMMARYMAP) and the paging (RUM_SNAPSHOT_OTHER). --%><%
	JSONObject o = new JSONObject();
	Vector unique = (Vector) session.getAttribute("RUM_UNIQUE_DATA");
	if (unique != null) {
		o.put("uniqueData", JSONArray.fromObject(unique));
	} else {
		List rows = (List) session.getAttribute("RUM_SNAPSHOT_RESULT_LIST");
		Map summary = (Map) session.getAttribute("RUM_SNAPSHOT_SUMMARYMAP");
		Map other = (Map) session.getAttribute("RUM_SNAPSHOT_OTHER");
		o.put("result", rows == null ? new JSONArray() : JSONArray.fromObject(rows));
		o.put("summary", summary == null ? new JSONObject() : JSONObject.fromObject(summary));
		o.put("paging", other == null ? new JSONObject() : JSONObject.fromObject(other));
	}
	out.print(o);
%>
