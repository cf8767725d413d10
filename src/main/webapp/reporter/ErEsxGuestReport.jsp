<%-- The virtual machines' guest report (the schedulers' Virtual_Machine_Details, the drill-down of ErIGELTopResourceBean):
     com.eg.ErEsxServerReportC runs it (ErEsxVMGuestReportBean; ervm_type other than Yes) and shows it on ErEsxReport.jsp. --%>
<jsp:forward page="/servlet/com.eg.ErEsxServerReportC"/>
