<%@ page contentType="application/json; charset=UTF-8" import="java.util.Vector" %><%
Vector errors = (Vector) request.getAttribute("CONFIG_ERROR");
StringBuilder json = new StringBuilder("{\"success\":\"no\",\"errors\":[");
for (int i = 0; errors != null && i < errors.size(); i++) {
	if (i > 0) json.append(',');
	json.append('"').append(String.valueOf(errors.get(i)).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
}
json.append("]}");
%><%= json %>
