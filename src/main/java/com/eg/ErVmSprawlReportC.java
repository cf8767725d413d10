/*
 * Serves the VM sprawl report in two modes. An image request (imagePrint=true) draws the server
 * bar chart from a result that an earlier report request stored in the session, and streams it as
 * a picture. Any other request builds a new result with one of two report beans, stores it in the
 * session, and forwards to a JSP. Which bean runs depends on the vCenter flag and the VM_DETAILS
 * configuration. So an image request only returns a chart after a report request in the same
 * session has run; without that result it falls through and builds a full report.
 */
package com.eg;

import com.zenrero.util.StringUtils;

import zenrero.reporter.ErChart;
import zenrero.reporter.ErReportUtil;
import zenrero.reporter.ErUserData;
import zenrero.reporter.ErVmSprawlReportBean;
import zenrero.reporter.ErVmSprawlReportConsolidateBean;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Map;

public class ErVmSprawlReportC extends HttpServlet {

	public void service(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {

		HttpSession session = request.getSession();

		String imagePrint = request.getParameter("imagePrint");

		EgReportInfo egReportInfo = new EgReportInfo("manager");
		String isHighChartExportEnable = egReportInfo.getValue("MISC",
				"isHighChartExportEnable");		
				
		String isVcVmSprawlReport = request.getParameter("isVcVmSprawlReport");
		
		
		// to get chart image for print/export
		if (imagePrint != null && imagePrint.equalsIgnoreCase("true")) {
			// When the session holds no result yet, the image branch is skipped and the request is
			// handled as a normal report request.
			Map result = (Map) session.getAttribute("VMSPRAWL_REPORT_RESULT");

			if (result != null) {
				Hashtable<String, String> serversInfoSum = null;
				Map<String, String> serversInfo = (Map<String, String>) result
						.get("SERVERS_BARCHART");
				// The bar chart map is copied into a Hashtable, which is the map type ErChart is
				// constructed with here.
				serversInfoSum = new Hashtable<String, String>();
				serversInfoSum.putAll(serversInfo);
				
				String erUserID = ErReportUtil.getUserLanguage(request, "eruserid");
				ErChart chart = new ErChart("com.objectplanet.chart.ChartApplet", serversInfoSum, true,erUserID);

				String width = request.getParameter("er_width");
				String height = request.getParameter("er_height");

				// Missing size parameters default to 200 by 200; a non-numeric value makes
				// Integer.parseInt throw before any image bytes are written.
				if (width == null) {
					width = "200";
				}

				if (height == null) {
					height = "200";
				}
				
				// Only the declared content type depends on the isHighChartExportEnable setting:
				// SVG for Yes or True in any case, otherwise GIF.
				if(isHighChartExportEnable != null && (isHighChartExportEnable.equalsIgnoreCase("Yes") || isHighChartExportEnable.equalsIgnoreCase("True"))){
					response.setContentType("image/svg+xml;charset=UTF-8");
				}else{
					response.setContentType("image/gif;charset=UTF-8");
				}
				
				OutputStream os = response.getOutputStream();
				chart.writeImageToStream(Integer.parseInt(width),
						Integer.parseInt(height), os);
				os.flush();
				os.close();
				// The return stops the method here so no JSP forward is tried after the output
				// stream has been closed.
				return;
			}
		}

		Map result = null;
		
		
		
		// A vCenter report ("true" or "yes", any case) always uses the plain bean and skips the
		// consolidation checks.
		if (isVcVmSprawlReport != null && (isVcVmSprawlReport.equalsIgnoreCase("true") || isVcVmSprawlReport.equalsIgnoreCase("yes") )) {
			
			ErVmSprawlReportBean reportBean = new ErVmSprawlReportBean();
			reportBean.initRequest(request);
			result = reportBean.processData();
			
		}else {
			
			// The VM_DETAILS value for the component type is either prefixed "SAME_AS#" or has the
			// form "type,table". For example, "abc,tbl" gives tableType "abc", and a non-null
			// DYN_TABLES entry "abc_VMdetails" in eg_dbase.ini marks the data as consolidated.
			String vmDetailTableName = egReportInfo.getValue("VM_DETAILS", request.getParameter("er_comptype"));
			boolean isVMDetailConsolidated = false;
			
			if (vmDetailTableName != null && vmDetailTableName.startsWith("SAME_AS#")) {
				isVMDetailConsolidated = true;
			} else if (vmDetailTableName != null && vmDetailTableName.length() > 0) {
				IniFile sectionFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_dbase.ini");
				String tableType = vmDetailTableName.substring(0, vmDetailTableName.indexOf(","));
				String tableName = vmDetailTableName.substring(vmDetailTableName.indexOf(",") + 1);
				String dynTableName = sectionFile.getValue("DYN_TABLES", tableType + "_VMdetails");
				if (!StringUtils.isNull(dynTableName)) {
					isVMDetailConsolidated = true;
				}
			}		
			String tableRefParam = egReportInfo.getValue("VM_DETAILS", "tableReference");
			
			System.out.println("tableReference_______________ "+tableRefParam);
			System.out.println("consolidate_______________ "+isVMDetailConsolidated);
			// Consolidation stays on only when tableReference equals "consolidate", ignoring case;
			// a missing, blank or other value forces the plain bean.
			if (tableRefParam == null || tableRefParam.trim().length() == 0 || !(tableRefParam.equalsIgnoreCase("consolidate"))) {
				isVMDetailConsolidated = false;
			}
			
			// The consolidate bean's processData result is not used; its map is read from
			// getResultMap afterwards.
			if (isVMDetailConsolidated) {
				ErVmSprawlReportConsolidateBean vmSprawlReportConsolidateBean = new ErVmSprawlReportConsolidateBean();
				vmSprawlReportConsolidateBean.initRequest(request);
				vmSprawlReportConsolidateBean.processData();
				result = vmSprawlReportConsolidateBean.getResultMap();
			} else {	
				ErVmSprawlReportBean reportBean = new ErVmSprawlReportBean();
				reportBean.initRequest(request);
				result = reportBean.processData();
			}
		
		}
		// The result is stored even when null, replacing any earlier result that later image
		// requests would read.
		session.setAttribute("VMSPRAWL_REPORT_RESULT", result);
		if (result != null && result.get("pdfData") != null) {
			session.setAttribute("pdfData", result.get("pdfData"));
		}
		String nextPage = "";
		String throughSchedule = request.getParameter("throughSchedule");
		String responseType = request.getParameter("responseType");
		// A scheduled run always gets the print page, whatever the vCenter and responseType flags
		// say.
		if (throughSchedule != null && throughSchedule.equalsIgnoreCase("true")) {
			nextPage = "/reporter/ErVmSprawlReportPrint.jsp";			
		} else if (isVcVmSprawlReport != null && (isVcVmSprawlReport.equalsIgnoreCase("true") || isVcVmSprawlReport.equalsIgnoreCase("yes") ) ) {
			
			// responseType is compared case-sensitively, so only the exact value "json" selects
			// the JSON page.
			if(responseType != null && responseType.equals("json") ){
				nextPage = "/reporter/ErVcVmSprawlReportJson.jsp";
			} else{			
				nextPage = "/reporter/ErVcVmSprawlReport.jsp";
			}
			
		} else {
			if(responseType != null && responseType.equals("json") ){
				nextPage = "/reporter/ErVmSprawlReportJson.jsp";
			} else{
				nextPage = "/reporter/ErVmSprawlReport.jsp";
			}
		}

		if (nextPage != null && nextPage.length() > 0) {
			getServletContext().getRequestDispatcher(nextPage).forward(request,
					response);
		}
	}

	/**
	 * Returns an empty string when no eruserid parameter is sent; otherwise it returns that user's
	 * language as looked up through ErUserData.
	 */
	private String getUserLanguage(HttpServletRequest request) {
		String userLanguage = "";
		String erUserID = request.getParameter("eruserid");
		if(erUserID != null){
			userLanguage = new ErUserData(erUserID,false).getUser(erUserID).getLanguage();
		}
		return userLanguage;
	}
	
}
