/*
 * Serves a machine report whose behaviour is chosen by request parameters. It first finds the
 * user, either from the session's registry entry or, for scheduled requests from this machine, by
 * the userID parameter. It then takes the first matching branch. The submit and scheduled branches
 * build data with the report bean and store "allData" and "selectionDetail" in the session. The
 * CSV branch reads those stored maps back, so a submit must come earlier in the same session. The
 * background branch writes a JSON reply. If no branch matches, nothing is written.
 */
package com.eg;

import com.zenrero.User;
import com.zenrero.UserRegistry;

import zenrero.reporter.ErCitrixMachineReportBean;
import zenrero.reporter.ErUserData;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

public class ErCitrixMachineReportC extends HttpServlet{

	public void service(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {		
		EgReportInfo EgrRptInfo = new EgReportInfo("manager");
		String eljayISEnabled = EgrRptInfo.getValue("MISC", "isHighChartExportEnable");
		try{
			
			boolean isBackGroundSchedule = false;
			String throughSchedule= req.getParameter("throughSchedule");
			String savePrint="";
			String isSubmitData = req.getParameter("isSubmitData");			
			String eR_reportgeneration = req.getParameter("er_reportgenration");
			String userID = req.getParameter("userID");
			String Query_String =req.getQueryString();
			int i =0;
			
			HttpSession session = req.getSession();
			User loggeduser = UserRegistry.getInstance().getUser(session.getId());
			// A user is looked up by the userID parameter only when all three conditions hold:
			// throughSchedule is "true", the session has no registered user, and
			// ErSchedulerdummy.fromThisMachine accepts the request.
			if ("true".equalsIgnoreCase(throughSchedule) && loggeduser == null && ErSchedulerdummy.fromThisMachine(req)) {
 				isBackGroundSchedule = true;
 				ErUserData EId = new ErUserData(userID, false);
 				loggeduser = EId.getUser(userID);
 			}
			String loginid = loggeduser.getLoginID();
			String language = loggeduser.getLanguage();
			
			String Report_Query_String = (String) session.getAttribute("Report_Query_String");
			 savePrint = req.getParameter("savePrint");
			
			String siteName = "";
			ErCitrixMachineReportBean citrixMachineReportBean = new ErCitrixMachineReportBean(loggeduser,language,loginid);
			if ("submit".equals(isSubmitData)) {	
				// initRequest must run before getReportData and getSelectionDetails because the
				// bean takes its inputs from this request. The maps go into request scope for the
				// JSON page and into session scope for later CSV export.
				citrixMachineReportBean.initRequest(req);		
				Map allDataMap = citrixMachineReportBean.getReportData();
				Map selectionDetailMap = citrixMachineReportBean.getSelectionDetails();
			    req.setAttribute("allData", allDataMap);
			    session.setAttribute("allData", allDataMap);
			    req.setAttribute("selectionDetail", selectionDetailMap);
				session.setAttribute("selectionDetail", selectionDetailMap);
				getServletContext().getRequestDispatcher("/reporter/ErCitrixMachineReportJson.jsp").forward(req,res);
				return;
			}else if ("print".equals(isSubmitData)) {
				String chartFor = req.getParameter("chartFor");
				String cType = req.getParameter("cType");
				if("line".equals(cType)){
					Map allDataMap = (Map)session.getAttribute("allData");
				}else{
					Map allDataMap = (Map)session.getAttribute("allData");
				}
				return;
			}else if ("CSV".equals(isSubmitData)) {
				Map allDataMap = (Map)session.getAttribute("allData");
				Map selectionDetailMap = (Map)session.getAttribute("selectionDetail");
				List list = citrixMachineReportBean.createDataForCSV(allDataMap, selectionDetailMap);
				session.setAttribute("list", list);
				getServletContext().getRequestDispatcher("/servlet/zenrero.reporter.SaveInCSVFormat").forward(req,res);
				return;
			}
			else if("true".equalsIgnoreCase(throughSchedule)){
				citrixMachineReportBean.initRequest(req);		
				Map allDataMap = citrixMachineReportBean.getReportData();
				Map selectionDetailMap = citrixMachineReportBean.getSelectionDetails();
				req.setAttribute("allData", allDataMap);
			    session.setAttribute("allData", allDataMap);
			    req.setAttribute("selectionDetail", selectionDetailMap);
				session.setAttribute("selectionDetail", selectionDetailMap);
				String saveFormat= (String)req.getParameter("SaveFormat");
				String scheduledtype= (String)req.getParameter("scheduleMailFormat");
				// The print page is used unless SaveFormat or scheduleMailFormat equals "CSV",
				// which is case-sensitive. In the CSV case the list is left in the session under
				// ScheduleCSVData and no body is written here.
				if(!"CSV".equals(saveFormat) && !"CSV".equals(scheduledtype)){
					getServletContext().getRequestDispatcher("/reporter/ErCitrixMachineReportPrint.jsp").forward(req,res);
					return;
				}else{
					List list = citrixMachineReportBean.createDataForCSV(allDataMap, selectionDetailMap);
					session.setAttribute("ScheduleCSVData", list);
					return;
				}
			}
			else if ("background".equalsIgnoreCase(eR_reportgeneration) || ("background-csv".equalsIgnoreCase(eR_reportgeneration))) {
				
				 res.setContentType("html/text; charset=UTF-8");
				JSONObject bkgroundObj = null; 
				 
				 bkgroundObj = citrixMachineReportBean.prepareBackgroundURL((String)req.getAttribute("bggroundStr") ,(String)req.getAttribute("status")); 
				 JSONObject json = new JSONObject();
				 // The reply has the form {"reportType":"background","reportVal":<bean result>}.
				 json.put("reportType","background");
				 json.put("reportVal",bkgroundObj);
				 res.getWriter().write(json.toString());	

				return;
				}
			
			

		}catch(Throwable e){ 
			// Any Throwable, including failures from forwarding, is only printed, and the response
			// is left as it stands.
			e.printStackTrace();
		}		
		
	}
	
	
}
