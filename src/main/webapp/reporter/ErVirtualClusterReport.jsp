<%@ page contentType="text/html; charset=UTF-8" %>
<%-- The page of ErVirtualClusterViewResolver: it asks the servlet for its first load (virtual center types, the
     components of the chosen type, the choices kept) and shows them. --%>
<%! static String q(String s) throws Exception { return s == null ? "" : java.net.URLEncoder.encode(s, "UTF-8"); } %>
<html><head><title>Virtual Cluster Report</title></head>
<body>
<h3>Virtual Cluster Report</h3>
<div id="out"></div>
<script>
fetch('<%= request.getContextPath() %>/servlet/com.eg.ErVirtualClusterViewResolver?userID=<%= q(request.getParameter("userID")) %>&er_comptype=<%= q(request.getParameter("er_comptype")) %>')
	.then(function (r) { return r.json(); }).then(function (d) {
		var out = document.getElementById('out');
		var p = document.createElement('p'); p.textContent = 'Types: ' + (d.componentTypes || []).join(', '); out.appendChild(p);
		var ul = document.createElement('ul');
		(d.components || []).forEach(function (c) { var li = document.createElement('li'); li.textContent = c; ul.appendChild(li); });
		out.appendChild(ul);
	});
</script>
</body></html>
