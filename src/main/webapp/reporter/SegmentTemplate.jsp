<%-- The report menu's segment entry (ErReporterMenuTreeModel, er_segment): the event report of that segment's components. --%>
<jsp:forward page="ErCtxEventReport.jsp"><jsp:param name="v_event" value="Segment"/><jsp:param name="subevent" value="<%= request.getParameter(\"er_segment\") %>"/><jsp:param name="vw" value="ALL"/></jsp:forward>
