<%-- The report menu's zone entry (ErReporterMenuTreeModel, er_zone): the zone report of that zone. --%>
<jsp:forward page="ErZoneReport.jsp"><jsp:param name="select_farm" value="<%= request.getParameter(\"er_zone\") %>"/></jsp:forward>
