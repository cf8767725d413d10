<%@ page contentType="text/html; charset=UTF-8" %>
<%-- The RUM snapshot page (the drill-down of ErEventOverviewBean and RumDeviceBean): it asks com.eg.ErRUMSnapshotC for
     the page views of the period with the parameters it was called with, and shows its JSON answer (the views, the
     count of each experience); the form asks again for other dates or another page. --%>
<%! static String h(Object o) { return org.apache.commons.lang.StringEscapeUtils.escapeHtml(o == null ? "" : String.valueOf(o)); } %>
<html><head><title>RUM Snapshot</title></head>
<body>
<h3>RUM Snapshot</h3>
<form id="f">
<% java.util.Enumeration names = request.getParameterNames();
	while (names.hasMoreElements()) { String n = (String) names.nextElement();
		if (!java.util.Arrays.asList("startdate", "enddate", "starthr", "endhr", "er_pageno", "isSubmit").contains(n)) { %><input type="hidden" name="<%= h(n) %>" value="<%= h(request.getParameter(n)) %>"><% } } %>
<input type="hidden" name="isSubmit" value="true">
From <input name="startdate" value="<%= h(request.getParameter("startdate")) %>"> <input name="starthr" size="2" value="<%= h(request.getParameter("starthr")) %>">
To <input name="enddate" value="<%= h(request.getParameter("enddate")) %>"> <input name="endhr" size="2" value="<%= h(request.getParameter("endhr")) %>">
Page <input name="er_pageno" size="3" value="<%= h(request.getParameter("er_pageno") == null ? "1" : request.getParameter("er_pageno")) %>">
<button type="submit">Submit</button>
</form>
<div id="out"></div>
<script>
function ask(form) {
	fetch('<%= request.getContextPath() %>/servlet/com.eg.ErRUMSnapshotC?' + new URLSearchParams(new FormData(form)).toString(), { method: 'POST' })
	.then(function (r) { return r.json(); }).then(function (d) {
		var out = document.getElementById('out'); out.innerHTML = '';
		var s = document.createElement('p'); s.textContent = Object.keys(d.summary || {}).map(function (k) { return k + ': ' + d.summary[k]; }).join(', ');
		out.appendChild(s);
		var t = document.createElement('table'); t.border = 1;
		(d.result || []).forEach(function (row) { var tr = t.insertRow(); row.forEach(function (x) { tr.insertCell().textContent = x; }); });
		if ((d.result || []).length == 0) { out.appendChild(document.createTextNode('No data found.')); } else { out.appendChild(t); }
	});
}
document.getElementById('f').onsubmit = function (e) { e.preventDefault(); ask(this); };
<% if ("true".equals(request.getParameter("isSubmit"))) { %>ask(document.getElementById('f'));<% } %>
</script>
</body></html>
