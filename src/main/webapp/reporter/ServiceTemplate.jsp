<%-- The report menu's service entry (ErReporterMenuTreeModel, er_service): the consolidated report of that service. --%>
<jsp:forward page="ErServiceReport.jsp"/>
