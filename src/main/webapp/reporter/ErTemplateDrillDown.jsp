<%@ page contentType="text/html; charset=UTF-8" %>
<%-- A template report's drill-down (the same result of com.eg.ErTemplateC, asked with showMainForm=no): shown as ErTemplate.jsp shows it. --%>
<jsp:forward page="/reporter/ErTemplate.jsp"/>
