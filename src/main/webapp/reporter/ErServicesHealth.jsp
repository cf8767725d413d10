<%-- The services' health report: the consolidated report of the service (ErSchedulerC runs it as ErServiceReport.jsp). --%>
<jsp:forward page="ErServiceReport.jsp"/>
