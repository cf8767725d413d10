<%-- The report menu's service entry (ErReporterMenuTreeModel, er_service): the consolidated report of that service for the signed-in user. --%>
<jsp:forward page="ErServiceReport.jsp"><jsp:param name="uid" value="<%= com.zenrero.UserRegistry.getInstance().getUser(session.getId()).getLoginID() %>"/></jsp:forward>
