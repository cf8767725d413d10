/*
 * Serves the JVM CPU report in two ways. A print request renders one chart JSON, stored in a
 * session result map, as an image. Every other request initialises the report bean, may reprocess
 * it, and forwards to a page or to the CSV servlet. Processed results are kept in the session
 * under "JVM_CPU_RESULT_MAP", with a separate drill-down map, so a print request relies on that
 * map having been filled beforehand.
 */
package com.eg;

import zenrero.reporter.ErHighChartExport;
import zenrero.reporter.ErJvmCpuReportBean;
import zenrero.reporter.ErUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Hashtable;

import net.sf.json.JSONObject;

public class ErJvmCpuC extends HttpServlet {
	public void service(HttpServletRequest req, HttpServletResponse res)
			throws IOException, ServletException {
		String isHCExportEnable = "";
		EgReportInfo m_repInfo			= new EgReportInfo("manager");
		isHCExportEnable = m_repInfo.getValue("MISC", "isHighChartExportEnable");
		// Everything below runs inside a catch of Throwable, so any failure is only printed and
		// the response is left as written so far.
		try {
			HttpSession session = req.getSession();

			String fromSchedule = req.getParameter("throughSchedule");
			String callThroughRefresh = req.getParameter("isSubmit");
			String jspTargetName = "";
			ErJvmCpuReportBean jvmCpuReportBean = new ErJvmCpuReportBean();
			String reportQueryString = (String) session
					.getAttribute("Report_Query_String");
			String savePrint = req.getParameter("savePrint");
			Hashtable paramTable = null;
			String option = req.getParameter("option");
			String isFromDrillDown = req.getParameter("isFromDrillDown");
			// Drill-down requests read the separate drill map instead of the main one.
			HashMap resultSet = (HashMap) session.getAttribute("JVM_CPU_RESULT_MAP");
			if(isFromDrillDown != null &&  "yes".equalsIgnoreCase(isFromDrillDown))
				resultSet = (HashMap) session.getAttribute("JVM_CPU_RESULT_MAP_DRILL");
			
			if (option != null && "print".equalsIgnoreCase(option)) {
				String sessionId = req.getParameter("sessionKey");
				ErHighChartExport hCh = new ErHighChartExport();
				// The sessionKey parameter selects one chart JSON from the result map; an unknown
				// key writes nothing.
				if(resultSet.get(sessionId) != null){
					String width = req.getParameter("chartWidth");
					String height = req.getParameter("chartHeight");
					getChartData((JSONObject)resultSet.get(sessionId), req, res, isHCExportEnable);
				}
			} else {
				// A refresh outside drill-down drops the cached result before it is rebuilt
				// further down.
				if (callThroughRefresh != null
						&& callThroughRefresh.equalsIgnoreCase("true") && isFromDrillDown == null)
					session.removeAttribute("JVM_CPU_RESULT_MAP");

				// Scheduled or save-print runs replay the query string saved in the session
				// instead of the live request parameters; an empty parse result also falls back to
				// the request.
				if (reportQueryString != null
						&& ((fromSchedule != null && fromSchedule
								.equalsIgnoreCase("true")) || (savePrint != null && savePrint
										.equalsIgnoreCase("yes")))) {
					paramTable = new Hashtable(ErUtils.parseQueryString(reportQueryString));
				}

				if (paramTable != null && paramTable.size() > 0) {
					jvmCpuReportBean.initRequest(paramTable);
				} else {
					jvmCpuReportBean.initRequest(req);
				}
				
				if (callThroughRefresh != null
						&& callThroughRefresh.equalsIgnoreCase("true") && isFromDrillDown == null) {
					jvmCpuReportBean.processData();
					session.setAttribute("JVM_CPU_RESULT_MAP", jvmCpuReportBean.getResultMap());
					
				}
				// A drill-down refresh clears the drill map and reprocesses the bean, but stores
				// no result map here.
				if(callThroughRefresh != null && callThroughRefresh.equalsIgnoreCase("true") 
						&& "yes".equalsIgnoreCase(isFromDrillDown)){
					session.removeAttribute("JVM_CPU_RESULT_MAP_DRILL");
					jvmCpuReportBean.processData();
					
				}
				// The print page serves scheduled runs and the "data" option; any other request
				// gets the JSON page unless the CSV option below overrides it.
				if ((fromSchedule != null && fromSchedule
						.equalsIgnoreCase("true")
						|| (option != null && "data".equalsIgnoreCase(option)))) {
					jspTargetName = "/reporter/JvmCpuReportPrint.jsp";
				} else {
					jspTargetName = "/reporter/JvmMemoryReportJson.jsp";
				}
				if (option != null && "csv".equalsIgnoreCase(option)) {					
					// CSV rows are built from the main session result map and put under "list",
					// and the request is forwarded to the CSV servlet path instead of a page.
					session.setAttribute("list",jvmCpuReportBean.createDataForCSV((HashMap)session.getAttribute("JVM_CPU_RESULT_MAP"),req));
					jspTargetName = "/servlet/zenrero.reporter.SaveInCSVFormat";
				}
				// To forward the request to JSP
				try {
					getServletContext().getRequestDispatcher(jspTargetName)
					.forward(req, res);
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}
	
	private void getChartData(JSONObject tsCh, HttpServletRequest req, HttpServletResponse res, String isExprtEnable) throws IOException, FileNotFoundException {		
			res.setContentType("image/gif;charset=UTF-8");
			OutputStream outStream = res.getOutputStream();
			String wdth		= req.getParameter("chartWidth");
			String hgth		= req.getParameter("chartHeight");	
			// Sizes default to 300 by 300 when absent; a non-numeric size makes Integer.parseInt
			// throw NumberFormatException, which reaches the Throwable catch in service.
			if(wdth == null)	wdth	= "300";
			if(hgth == null) hgth ="300";
				ErHighChartExport cjenv = new ErHighChartExport();					
				cjenv.getTimeLineImage(tsCh, Integer.parseInt(wdth), Integer.parseInt(hgth), outStream, true);	
			outStream.flush();
			outStream.close();
			outStream = null;
		
	}
}
