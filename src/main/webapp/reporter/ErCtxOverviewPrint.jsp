<%-- The printable Citrix overview report (ErCitrixOverviewReportC, scheduled): the same page as ErCitrixConnectionDetailPrint.jsp. --%><%@ include file="ErCitrixConnectionDetailPrint.jsp" %>
