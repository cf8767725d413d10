<%@ include file="EgTestConfigParameters.jspf" %>
<%-- The printable page of com.eg.EgTestConfigParamController (requestFor=PDF): the test parameters of every component of
     the request's aListPrintCTsCNs ("type~|~name"). --%>
<html><head><title>Test configuration parameters</title><eg:skin ui="admin"/></head>
<body onload="window.print()">
<h3>Test configuration parameters</h3>
<% show(out, session, (List) request.getAttribute("aListPrintCTsCNs"), "~|~"); %>
</body></html>
