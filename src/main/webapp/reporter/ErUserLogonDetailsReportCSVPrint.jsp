<%@ page contentType="text/csv; charset=UTF-8" import="java.util.*" %><%--
 The user logon details as CSV (ErUserLogonDetailsReportC, scheduled with scheduleMailFormat=CSV): a row per logon. --%><%
	Map r = (Map) session.getAttribute("USER_LOGON_REPORT");
	List rows = r == null ? null : (List) r.get("DETAILS");
	out.println("Server,User,Time,Logon duration (secs)");
	for (int i = 0; rows != null && i < rows.size(); i++) {
		String[] o = (String[]) rows.get(i);
		out.println("\"" + o[0] + "\",\"" + o[1].replace("\"", "\"\"") + "\"," + o[2] + "," + o[3]);
	}
%>
