<%-- The JSON form of the virtual-center VM sprawl report (ErVmSprawlReportC, isVcVmSprawlReport): as ErVmSprawlReportJson.jsp. --%><jsp:include page="ErVmSprawlReportJson.jsp" />
