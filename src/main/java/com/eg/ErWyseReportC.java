/*
 * Runs the Wyse report for the request parameters and forwards to a print, JSON or HTML JSP. The
 * language of the user registered for the current session is used to build the PDF data. Any
 * exception is printed, and no forward is made unless a page was already chosen.
 */
package com.eg;

import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.pdfmaker.EgPdfData;

import zenrero.reporter.ErUtils;
import zenrero.reporter.ErWyseReportBean;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;

public class ErWyseReportC extends HttpServlet {

	public void service(HttpServletRequest request, HttpServletResponse response) throws IOException,
			ServletException {

		String nextPage = "";
		try {
			ErWyseReportBean wbean = new ErWyseReportBean();
			String fromSchedule = request.getParameter("fromSchedule");
			String language_code = "";
			
			// The parameter map is turned into a query string and parsed back before being given
			// to the bean; processData relies on this data being set first.
			wbean.setRequestData(ErUtils.parseQueryString(ErUtils
					.prepareQueryString(request
							.getParameterMap())));
			
			wbean.processData();
			
		    EgPdfData pdfData = null;
		    String throughSchedule = request.getParameter("throughSchedule");
	        String eruserid = request.getParameter("eruserid");
	        // getSession(false) creates no session, so without an existing session or registered
	        // user language_code stays the empty string.
	        HttpSession httpSession = request.getSession(false);
	        if(httpSession != null){	        	
	        	String sessionId = httpSession.getId();
	        	User aUser = UserRegistry.getInstance().getUser(sessionId);
	        	if(aUser != null){	 	
	        		String loginID = aUser.getLoginID();
	        		String language = aUser.getLanguage();
	        		// The literal string "NULL" in any case is treated like a missing language.
	        		if(language != null && !language.equalsIgnoreCase("NULL")){
	        		language_code = language;
	        		}
	        	}		
	        }
			// Scheduled runs get only the result list; PDF data is built just for the interactive
			// pages.
			if(throughSchedule != null && throughSchedule.equalsIgnoreCase("true")){
				request.setAttribute("ResultDataList", wbean.aListResultData);
				nextPage = "/reporter/ErWysePrintData.jsp";
			}else{
				pdfData = wbean.getPdfData(wbean.aListResultData,language_code);
				request.setAttribute("ResultDataList", wbean.aListResultData);
				request.setAttribute("Pdfdata", pdfData);
				String responseType = request.getParameter("responseType");	
				if(responseType != null && responseType.equals("json") ){
					nextPage = "/reporter/ErWyseReport_Json.jsp";
				} else {
					nextPage = "/reporter/ErWyseReport.jsp";
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}		
		// An exception thrown inside the try block before the page is chosen leaves nextPage
		// empty, so nothing is forwarded.
		if (nextPage != null && !nextPage.equals("")) {
			getServletContext().getRequestDispatcher(nextPage).forward(request,
					response);
		}
	}

}
