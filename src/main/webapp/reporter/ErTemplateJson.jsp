<%@ page contentType="application/json; charset=UTF-8" import="java.util.*,net.sf.json.*" %><%--
 The JSON page of com.eg.ErTemplateC (forwardto=ErTemplateJson): the result map of the template report it ran
 (TEMPLATE_RESULT_MAP), as the bean made it, and noDataFound when it is empty.
--%><%
	Map result = (Map) request.getAttribute("TEMPLATE_RESULT_MAP");
	if (result == null)
		result = (Map) session.getAttribute("TEMPLATE_RESULT_MAP");
	JSONObject json = result == null ? new JSONObject() : JSONObject.fromObject(result);
	json.put("noDataFound", result == null || result.isEmpty());
%><%= json.toString() %>
