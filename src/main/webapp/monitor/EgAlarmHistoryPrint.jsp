<%-- The printable alarm history of AlarmHistoryServlet (printPage=toprint): the same table as EgAlarmHistoryTable.jsp. --%><%@ include file="EgAlarmHistoryTable.jsp" %>
