/*
 * Serves the RUM snapshot report. It either returns the distinct values for one column or runs the
 * report and stores its results in the session. The bean is set up from the query string saved in
 * the session when a scheduled mail or save-print request has one, and from the live request
 * otherwise. Each request ends with a forward to the print JSP for scheduled mail or to the JSON
 * JSP otherwise, and those pages read the session attributes set here.
 */
package com.eg;

import zenrero.reporter.ErRUMSnapshotReportBean;
import zenrero.reporter.ErUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class ErRUMSnapshotC extends HttpServlet {

	public void service( HttpServletRequest request, HttpServletResponse response )

			throws IOException, ServletException {

		try {	
			
			HttpSession session = request.getSession();	
			String erComponent = request.getParameter("er_component");
			String in_option = request.getParameter("er_top");		
			String in_detailsBasedOn = request.getParameter("er_detailsBasedOn"); 
			
			String throughMail = request.getParameter("throughSchedule");
			String gotoMail = request.getParameter("forUniqueData");
			String isSubmit = request.getParameter("isSubmit");
			String isPrint = "";			
			
			ErRUMSnapshotReportBean rumBean = null;
			rumBean = new ErRUMSnapshotReportBean();
			
			String queryString = (String)session.getAttribute("Report_Query_String");
			Hashtable info = null;
			String savePrint = request.getParameter("savePrint");
            // A new submit drops the earlier result list, summary and paging data so the pages
            // never show stale results.
            if (isSubmit != null && isSubmit.equalsIgnoreCase("true")) {
            	
            	session.removeAttribute("RUM_SNAPSHOT_RESULT_LIST");
            	session.removeAttribute("RUM_SNAPSHOT_SUMMARYMAP");
            	session.removeAttribute("RUM_SNAPSHOT_OTHER");
				
			}
            
            // The unique-values list is cleared on every request, so it is set again only by a
            // unique-data request.
            session.removeAttribute("RUM_UNIQUE_DATA");
 			
			// The saved session query is used only when it exists and either throughSchedule is
			// "true" or savePrint is "yes"; a parse giving no entries falls back to the request.
			if( ( queryString != null ) && ( ( throughMail != null ) && ( throughMail.equalsIgnoreCase("true") ) || ( savePrint != null && savePrint.equalsIgnoreCase( "yes" ) ) ) ) {				
				
				info = new Hashtable(ErUtils.parseQueryString(queryString));
            }
			
            if (info != null && info.size() > 0) {				
				
            	rumBean.initRequest(info);
			} else {				
				
				rumBean.initRequest(request);
			}  		
			
			// Unique values are sent only when isSubmit is absent and forUniqueData is "yes".
			// User_Experience and User_Satisfaction have fixed three-value lists; any other column
			// is queried through the bean.
			if (isSubmit == null && (gotoMail!=null && gotoMail.equalsIgnoreCase("yes")) ){
				
				String key =request.getParameter("columnName");
				Vector uniqueVector = null;
				
				if(key != null && key.equalsIgnoreCase("User_Experience")){

					uniqueVector = new Vector();
					
					uniqueVector.add("Healthy");
					uniqueVector.add("Slow");
					uniqueVector.add("Error");
				
				} else if(key != null && key.equalsIgnoreCase("User_Satisfaction")){

					uniqueVector = new Vector();
					
					uniqueVector.add("Satisfied");
					uniqueVector.add("Tolerating");
					uniqueVector.add("Frustrated");
				
				} else {
					
					uniqueVector = rumBean.getDistinctDataForRUM(key);					
					
				}
				
				
				session.setAttribute("RUM_UNIQUE_DATA", uniqueVector);
			
			} else {
				
            	ArrayList result = null;
            	HashMap summmaryMap =null;
            	
            	queryString = ErUtils.prepareQueryString(request.getParameterMap());
            	Map sn_perfData = rumBean.processData();
            	
	            result = rumBean.getResultList();					            
		    	summmaryMap = rumBean.getSummaryMap();
		    	
	            
				// The result list and its paging data are stored only when there are results. The
				// summary map is always stored, even when null.
				if(result != null && result.size() > 0) {						
					
					session.setAttribute("RUM_SNAPSHOT_RESULT_LIST", result);
					Map others = new HashMap();	
					
					others.put("isRangeNeed", rumBean.isRangeNeed() + "");
					others.put("overAllRecCount", ( rumBean.getOverAllRecCount() ) + "");
					others.put( "dataPageNo", ( rumBean.getDataPageNo()) + "" );
					others.put( "recordPerPage", ( rumBean.getRecordPerPage() ) + "" );
					
					session.setAttribute("RUM_SNAPSHOT_OTHER", others);
				}
            	session.setAttribute("RUM_SNAPSHOT_SUMMARYMAP", summmaryMap);
            }
            
			String dispatcherStr = null;			
			
			// Only throughSchedule "true" selects the print page; every other request gets the
			// JSON page.
			if( ( throughMail != null ) && ( throughMail.equalsIgnoreCase("true") ) ) {
				
				dispatcherStr = "/reporter/RUMSnapshotPrint.jsp";
			} else {				
				
				dispatcherStr = "/reporter/RUMSnapshotJson.jsp";
			}
			
			if( dispatcherStr != null && dispatcherStr.length() > 0 ) {
				
				try {
					
					getServletContext().getRequestDispatcher( dispatcherStr ).forward( request, response );
				}
				catch ( Throwable e ) {
					
					e.printStackTrace();
				}
			}
		}
		catch ( Throwable e ) {
			
			e.printStackTrace();
		}
	}
}
