<%@ page contentType="text/html; charset=UTF-8" %>
<%-- The report page of ErPhysicalServersResourcesReportC: a form that asks the servlet for the report, whose JSON answer
     (criteria, measures, rows [component, descriptor, figures...], selectionDetails) it shows as a table. --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<html><head><title>Physical Servers Resources</title></head>
<body>
<h3>Physical Servers Resources</h3>
<form id="f">
<input type="hidden" name="eruserid" value="<%= h(request.getParameter("eruserid")) %>">
Components <input name="er_component" value="<%= h(request.getParameter("er_component")) %>">
Type <input name="er_comptype" value="<%= h(request.getParameter("er_comptype")) %>">
From <input name="startdate" value="<%= h(request.getParameter("startdate")) %>"> <input name="starthr" size="2" value="<%= h(request.getParameter("starthr")) %>">
To <input name="enddate" value="<%= h(request.getParameter("enddate")) %>"> <input name="endhr" size="2" value="<%= h(request.getParameter("endhr")) %>">
<select name="er_criteria"><option>Avg</option><option>Max</option><option>Min</option></select>
<button type="submit">Submit</button>
</form>
<div id="out"></div>
<script>
document.getElementById('f').onsubmit = function (e) {
	e.preventDefault();
	var q = new URLSearchParams(new FormData(this)).toString();
	fetch('<%= request.getContextPath() %>/servlet/com.eg.ErPhysicalServersResourcesReportC?' + q).then(function (r) { return r.json(); }).then(function (d) {
		var t = document.createElement('table'); t.border = 1;
		var head = t.insertRow(); ['Component', 'Descriptor'].concat(d.measures || []).forEach(function (x) { head.insertCell().textContent = x; });
		(d.rows || []).forEach(function (row) { var tr = t.insertRow(); row.forEach(function (x) { tr.insertCell().textContent = x; }); });
		var out = document.getElementById('out'); out.innerHTML = '';
		if (d.NO_DATA_FOUND) { out.textContent = 'No data found.'; } else { out.appendChild(t); }
	});
};
</script>
</body></html>
