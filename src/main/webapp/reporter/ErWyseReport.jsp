<%@ page contentType="text/html; charset=UTF-8" %><%--
 The thin client report page (ErWyseReportC): the table of ErWysePrintData.jsp. --%><jsp:include page="ErWysePrintData.jsp" />
