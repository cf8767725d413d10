/*
 * Resolves the user, builds the logon summary with ErUserLogonSummaryBean, and then either
 * forwards to a JSON view, a CSV export or a scheduled print view, stores scheduled CSV data, or
 * writes a background-generation reply. A report submit saves the data and selections in the
 * session, and the later interactive CSV export reads them back from there.
 */
package com.eg;

import com.zenrero.User;
import com.zenrero.UserRegistry;

import zenrero.reporter.ErUserData;
import zenrero.reporter.ErUserLogonSummaryBean;
import zenrero.reporter.ErUtils;

import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * UserSessionReport controller servlet 
 */

public class ErUserLogonSummaryReportC extends HttpServlet
{

	/**
	 * Delegates to doPost.
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
		doPost(request,response);				
	}


	/**
	 * Builds the user logon summary report and forwards to the matching view.
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
		ServletContext srvcContext;
		RequestDispatcher disp = null;
		HttpSession httpSession = request.getSession(true);
		String path = "";
		String isReptSubmit = request.getParameter("isReptSubmit");
		String erView = request.getParameter("er_view");
		String throughSchedule = request.getParameter("throughSchedule");
		String erReportGeneration = request.getParameter("er_reportgenration");
		String scheduleUserId = request.getParameter("uid");
		// The user is looked up by session id; for a scheduled run from this machine with no
		// session user, it is loaded from the uid parameter instead.
		User user = UserRegistry.getInstance().getUser(httpSession.getId());
		
		if("true".equalsIgnoreCase(throughSchedule) && user == null && ErSchedulerdummy.fromThisMachine(request)){
			ErUserData ud = new ErUserData(scheduleUserId, false);
			user = ud.getUser(scheduleUserId);
		}
		
		String loginID = user.getLoginID();
		String userlanguage = user.getLanguage();
		String queryString = (String)httpSession.getAttribute("Report_Query_String");
		String savePrint = request.getParameter("savePrint");
		
		ErUserLogonSummaryBean bean = new ErUserLogonSummaryBean(user, userlanguage, loginID);
		 Map allDataMap;
		 Map htSelection;
		// The branches are tested in order and only the first match runs; isReptSubmit must be
		// exactly true, in lower case.
		if(null != isReptSubmit && isReptSubmit.equals("true"))
		{
			
			bean.initRequest(request);
			allDataMap = bean.getReportData();
			htSelection = bean.getSelectionDetails();
			request.setAttribute("allData", allDataMap);
			request.setAttribute("htSelectData", htSelection);
			httpSession.setAttribute("allData", allDataMap);
			httpSession.setAttribute("htSelectData", htSelection);
			path = "/reporter/ErUserLogonSummaryJson.jsp?fromC=true";
		
		}else if(null != erView && erView.equals("CSV") && null == throughSchedule && null == erReportGeneration){
			List finalCSVData = bean.createDataForCSV((Map)httpSession.getAttribute("allData"), (Map)httpSession.getAttribute("htSelectData"));
			httpSession.setAttribute("list",finalCSVData);
			path = "/servlet/zenrero.reporter.SaveInCSVFormat";
		}
		else if(null != throughSchedule && !"".equals(throughSchedule.trim()))
		{
			// Filters come from the saved session query string when one exists, otherwise from
			// this request.
			if(null != queryString) {
				bean.initRequest(new Hashtable(ErUtils.parseQueryString(queryString)));
			}else{	
				bean.initRequest(request);
			}
			 allDataMap = bean.getReportData();
			 htSelection = bean.getSelectionDetails();
			
			// For scheduled CSV the rows are stored in the session as ScheduleCSVData and path
			// stays empty, so nothing is forwarded.
			if("CSV".equalsIgnoreCase(erView) || "CSV".equalsIgnoreCase(request.getParameter("scheduleMailFormat"))) {
				List data = bean.createDataForCSV(allDataMap, htSelection);
				httpSession.setAttribute("ScheduleCSVData", data);			
			}
			else{
				httpSession.setAttribute("allData", allDataMap);
				httpSession.setAttribute("htSelectData", htSelection);
				path = "/reporter/ErUserLogonSummaryPrint.jsp";
			}
		}
		else if("background".equalsIgnoreCase(erReportGeneration) || "background-csv".equalsIgnoreCase(erReportGeneration))
		{
			response.setContentType("html/text; charset=UTF-8");
			// The reply is built from the request attributes bggroundStr and status and written
			// directly, with no forward.
			JSONObject bggroundJson = bean.prepareBackgroundURL((String)request.getAttribute("bggroundStr"),(String)request.getAttribute("status"));
			JSONObject bggroundJSONObject = new JSONObject();
			bggroundJSONObject.put("reportType", "background");
			bggroundJSONObject.put("reportVal", bggroundJson);
			response.getWriter().write(bggroundJSONObject.toString());
			return;
		}
		// An empty path means no forward, so the response is left as the chosen branch left it.
		if(!"".equals(path)) {
			srvcContext = getServletContext();
			disp = srvcContext.getRequestDispatcher(path);
			disp.forward(request, response);
		}
	}

}
