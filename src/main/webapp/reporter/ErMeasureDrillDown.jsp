<%@ page contentType="text/html; charset=UTF-8" %>
<%-- The drill-down of a template report's measure chart (ErApplicationPerfWVDBean, ErWaitsBean): the values of the
     measure (er_test, its column er_measure) of the component (er_component) in the period, as com.eg.ErMicroTimeC
     shows them (option=data). --%>
<jsp:forward page="/servlet/com.eg.ErMicroTimeC"><jsp:param name="option" value="data"/></jsp:forward>
