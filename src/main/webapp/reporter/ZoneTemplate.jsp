<%-- The report menu's zone entry (ErReporterMenuTreeModel, er_zone): the zone report of that zone for the signed-in user. --%>
<jsp:forward page="ErZoneReport.jsp"><jsp:param name="select_farm" value="<%= request.getParameter(\"er_zone\") %>"/><jsp:param name="uid" value="<%= com.zenrero.UserRegistry.getInstance().getUser(session.getId()).getLoginID() %>"/></jsp:forward>
