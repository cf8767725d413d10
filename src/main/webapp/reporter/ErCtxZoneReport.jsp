<%-- The Citrix farm report: the zone report of the farm's Citrix components (er_check=CtxZone). --%>
<jsp:forward page="ErZoneReport.jsp"/>
