<%-- ErVcVmSprawlReport: the same table as ErVmSprawlReport.jsp (ErVmSprawlReportC forwards here for a scheduled run or a virtual-center report). --%>
<jsp:include page="ErVmSprawlReport.jsp" />
