<%@ page contentType="text/html; charset=UTF-8" %>
<%-- A measure of a component over a period (the reports' drill-downs: type, host, port, test, messy = the measure,
     starttime/endtime with starthr, startmin, endhr, endmin): its values as com.eg.ErMicroTimeC shows them (option=data). --%>
<%
	String test = request.getParameter("test");
	String column = new com.eg.EgDbInfo("manager").getColumnForMeasure(test, request.getParameter("messy"));
%>
<jsp:forward page="/servlet/com.eg.ErMicroTimeC">
	<jsp:param name="option" value="data"/>
	<jsp:param name="er_test" value="<%= test %>"/>
	<jsp:param name="er_measure" value="<%= column %>"/>
	<jsp:param name="er_disp_meas" value="<%= request.getParameter(\"messy\") %>"/>
	<jsp:param name="er_component" value="<%= request.getParameter(\"host\") + \":\" + request.getParameter(\"port\") %>"/>
	<jsp:param name="startdate" value="<%= request.getParameter(\"starttime\") %>"/>
	<jsp:param name="enddate" value="<%= request.getParameter(\"endtime\") %>"/>
</jsp:forward>
