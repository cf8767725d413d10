<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %><%--
 The virtual center report page (ErVirtualCenterDispacher, fromScheduleView=Yes): asks the servlet for the report
 of the choices in its own query (reqfromVC=Yes) and shows what comes back (gridData, selectionDetails) as tables. --%><%
	Map params = new HashMap(request.getParameterMap());
	params.remove("fromScheduleView");
	params.put("reqfromVC", new String[] { "Yes" });
	String query = zenrero.reporter.ErUtils.prepareQueryString(params);
%>
<html><head><title>Virtual Center Report</title></head>
<body>
<h3>Virtual Center Report</h3>
<div id="report">Loading...</div>
<script>
function show(v) {
	if (v === null || typeof v !== 'object') { var t = document.createElement('span'); t.textContent = v === null ? '' : String(v); return t; }
	var table = document.createElement('table'); table.border = 1;
	Object.keys(v).forEach(function (k) {
		var tr = table.insertRow(), th = document.createElement('th'), td = tr.insertCell();
		th.textContent = Array.isArray(v) ? '' : k; tr.insertBefore(th, td); td.appendChild(show(v[k]));
	});
	return table;
}
fetch('/final/servlet/com.eg.ErVirtualCenterDispacher', { method: 'POST', credentials: 'same-origin',
	headers: { 'Content-Type': 'application/x-www-form-urlencoded' }, body: <%= net.sf.json.util.JSONUtils.quote(query) %> })
	.then(function (r) { return r.json(); })
	.then(function (d) { var div = document.getElementById('report'); div.textContent = ''; div.appendChild(show({ selection: d.selectionDetails, report: d.gridData })); })
	.catch(function () { document.getElementById('report').textContent = 'No data found.'; });
</script>
</body></html>
