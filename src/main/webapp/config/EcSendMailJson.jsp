<%@ page contentType="application/json; charset=UTF-8" %>{"success":"<%= "yes".equals(request.getAttribute("success")) ? "yes" : "no" %>"}
