/*
 * Serves a physical-servers resources report, choosing one of several paths from request
 * parameters. These are CSV export, a printable chart image, a background or scheduled graph, and
 * JSON for default filters, filter combos and the main report data. The main report path and the
 * scheduled background path run the bean's processData and store the result in the session under
 * PHYSICAL_SERVERS_RESOURCES. The CSV and print paths read that map back, so a report request must
 * come before them in the same session. Every path builds a fresh
 * ErPhysicalServersResourcesReportBean and calls one of its init methods before asking it for
 * data.
 */
package com.eg;

import com.zenrero.util.StringUtils;
import com.objectplanet.image.PngEncoder;

import zenrero.reporter.ErHelperUtils;
import zenrero.reporter.ErHighChartExport;
import zenrero.reporter.ErPhysicalServersResourcesReportBean;
import zenrero.reporter.ErReportUtil;
import zenrero.reporter.ErUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class ErPhysicalServersResourcesReportC extends HttpServlet {

	public void service( HttpServletRequest request, HttpServletResponse response )
	throws IOException, ServletException {

		HttpSession session = request.getSession();
		Map dataMap = null;
		Map measuresMap = null;
		Map propMap = null;
	
		ErPhysicalServersResourcesReportBean srb = new ErPhysicalServersResourcesReportBean();
		String langMap = ErReportUtil.getUserLanguage(request, "eruserid");
		String print = request.getParameter("print");
		String isCSVRequest = request.getParameter("isCsvRequest");
		String isGraphRequest = request.getParameter("er_reportgenration");
		boolean isPrint = false;
		// A flag is set only for a non-null value equal to "true" or "yes", ignoring case, so a
		// missing or other value leaves it false.
		if(!StringUtils.isNull(print) && ((print.equalsIgnoreCase("true")) || (print.equalsIgnoreCase("yes")))) isPrint = true;
		boolean isCsvNeed = false;
		if(!StringUtils.isNull(isCSVRequest) && ((isCSVRequest.equalsIgnoreCase("true")) || (isCSVRequest.equalsIgnoreCase("yes")))) isCsvNeed = true;
		boolean isGraphNeed = false;
		// The background graph path needs the exact value "background", ignoring case; "true" does
		// not turn it on.
		if(!StringUtils.isNull(isGraphRequest) && ((isGraphRequest.equalsIgnoreCase("background"))) ) isGraphNeed = true;
		String throughMail=request.getParameter("throughSchedule");
		
		String csvServletURL = null;
		String printURL = null;
		if(isCsvNeed){
			srb.initRequestforCSV(request);
			// The CSV rows come from the map an earlier report request stored in the session, and
			// SaveInCSVFormat reads them from the "list" attribute after the forward.
			session.setAttribute("list",srb.getCsvData((Map)session.getAttribute( "PHYSICAL_SERVERS_RESOURCES" )) );
			csvServletURL = "/servlet/zenrero.reporter.SaveInCSVFormat";
			if( csvServletURL != null && csvServletURL.length() > 0 ) {
				try {
					// Control and the response pass to the CSV servlet; any failure during the
					// forward is only printed, and no other output is written.
					getServletContext().getRequestDispatcher( csvServletURL ).forward( request, response );
				}
				catch ( Throwable e ) {
					e.printStackTrace();
				}
			}
		}else if(isPrint){
	    	
	        String erCriteria = null;
	        String measure = null;
	        HashMap valueMap = null;
	        String testMeasure = null;
	        String in_component = null;
	        String in_measure = null;
	        
	        // The session map is keyed first by er_criteria and then by a "component|measure" key,
	        // giving the values for one chart.
	        Map responseMap = (Map)session.getAttribute( "PHYSICAL_SERVERS_RESOURCES" );
	        
	        erCriteria = request.getParameter("er_criteria");
	        measure = request.getParameter("measure");
	        valueMap = (HashMap)responseMap.get(erCriteria);
	        
	        in_component = request.getParameter("er_test");
	        in_measure = request.getParameter("er_measure");
	        // For example, er_test "Disk" and er_measure "Used" give the key "Disk|Used", which is
	        // used both to look up the values and as the chart's test-measure argument.
	        testMeasure = in_component+"|"+in_measure;
	        	        	        
	        valueMap = (HashMap)valueMap.get(testMeasure);
	        
	        String duration = request.getParameter("period");
            String in_servername = request.getParameter("er_component");
            String in_site = request.getParameter("er_info");
            String inidate = request.getParameter("startdate");
            String enddate = request.getParameter("enddate");
            
            // The site is given a leading "+" unless it is exactly "+": "Zone1" becomes "+Zone1",
            // and " Zone1 " becomes "+Zone1" after trimming.
            if(!(in_site).equals("+")){
        		in_site = ("+" + in_site.trim());
        	}else{
        		in_site = in_site.trim();
        	}
            
            // The raster chart is built before the output format is chosen; a null image later
            // makes sendImageToResponseStream send the no-measures placeholder.
            Image im = srb.calculateChartParam(request,valueMap, in_servername, in_site, duration, testMeasure, inidate, enddate);
            boolean noDataFound = false;
        	
        	// NO_DATA_FOUND is an optional Boolean in the session map, and a missing flag counts
        	// as data present.
        	Boolean nodatafound = (Boolean)responseMap.get("NO_DATA_FOUND");
            if (nodatafound != null) {
            	
                noDataFound = nodatafound.booleanValue();
            }
            
            if (!noDataFound) {
            	
                // Requested chart width and height are stored in the shared session map only when
                // data exists, so they carry over to later requests in the session.
                if (request.getParameter("er_width") != null) {
                	
                	responseMap.put("er_width", request.getParameter("er_width"));
                }
                
                if (request.getParameter("er_height") != null) {
                	
                	responseMap.put("er_height", request.getParameter("er_height"));
                }
            }else{
            	
            	System.out.println("No data found");
            	        	
            }
            
            EgReportInfo egreportInfo = new EgReportInfo("manager");
        	// The manager's MISC isHighChartExportEnable setting picks the format: "Yes" or "True"
        	// sends an SVG chart, and any other value or no value sends the raster image.
        	String highchartsExport = egreportInfo.getValue("MISC", "isHighChartExportEnable");
        	
        	if(highchartsExport != null && (highchartsExport.equalsIgnoreCase("Yes") || highchartsExport.equalsIgnoreCase("True"))){
           
            JSONObject chartDatas =	srb.chartArraysFormation(request,valueMap, in_servername, in_site, duration, testMeasure, inidate, enddate);
            System.out.println("chartDatas ---->>>> "+chartDatas);
        	response.setContentType("image/svg+xml;charset=UTF-8");
        	ServletOutputStream os = response.getOutputStream();
        	
        	ErHighChartExport highChartExport = new ErHighChartExport();
        	srb.initRequest(request);
        	Map precisedData = srb.processData();
        	JSONObject jobj = null;
            jobj = (JSONObject)session.getAttribute("resultmapObject");
            
            // The SVG is written straight to the response stream at a fixed 550 by 250 size, built
            // from the chart arrays.
            highChartExport.getTimeLineImage(chartDatas, 550, 250, os);
        	
        }else if(!(highchartsExport != null && (highchartsExport.equalsIgnoreCase("Yes") || highchartsExport.equalsIgnoreCase("True")))){        	
            
            response.setContentType("image/gif;charset=UTF-8");
        	// The content type is set before the image bytes go out, because
        	// sendImageToResponseStream only writes and closes the stream.
        	this.sendImageToResponseStream(im, response);
        }	
						
		}else if(isGraphNeed){
			response.setContentType("html/text; charset=UTF-8");
			// Without throughSchedule the bean's background query is returned as JSON. With it,
			// the data is recomputed, stored for the print page and forwarded there.
			if(throughMail==null){
				String grpahName = (String)request.getAttribute("bggroundStr");
				String status = (String)request.getAttribute("status");							
				srb.initRequest(request);
				srb.prepareBackgroundURL(grpahName,status);
				JSONObject jsnobj = new JSONObject();
				jsnobj.put("graphtype","background");
				jsnobj.put("grpahQueryString", srb.getBgreportObject());
				response.getWriter().write(jsnobj.toString());
			}else{
				srb.initRequest(request);
				Map precisedData = srb.processData();
				// Storing the processed data here makes it available to the print JSP that
				// receives the forward.
				session.setAttribute( "PHYSICAL_SERVERS_RESOURCES", precisedData );
				printURL = "/reporter/ErPhysicalServersResourcesReportPrint.jsp";
				if( printURL != null && printURL.length() > 0 ) {
					try {
						getServletContext().getRequestDispatcher( printURL ).forward( request, response );
					}
					catch ( Throwable e ) {
						e.printStackTrace();
					}
				}
			}
		}else{
            String isFilterChanged = request.getParameter("loadDefault");

            String gotoMail = request.getParameter("filterComponent");
            
            // This last-accessed URL keeps the raw query. The main report path below overwrites it
            // with a version whose selected values are encoded.
            session.setAttribute("reportLastAccessedURL","/final/reporter/ErPhysicalServersResourcesReport.jsp?"+ErUtils.prepareQueryString(request.getParameterMap()));
			
            String erOpt = null;
            if (isFilterChanged != null 
                    && isFilterChanged.equalsIgnoreCase("true")) {
                // The loadDefault path returns the bean's default filter JSON, with an "ID" entry
                // added for back navigation.
                response.setContentType("application/json; charset=UTF-8");
                srb.initRequest(request);

                JSONObject jsnobj = srb.getDefaultLoadJSONData();
                HashMap backMap = (HashMap)session.getAttribute("backQuery");  
                
                ErHelperUtils erHelperUtils = null;

            	String backQnumber  = request.getParameter("backQnumber");
        		String backServletName = request.getParameter("backServletName");
        		
        		// A null or empty backServletName picks the two-argument ErHelperUtils; otherwise
        		// the servlet name is passed as well.
        		if(backServletName == null || backServletName.equals("")){
        			
        			erHelperUtils	 = new ErHelperUtils(backMap, backQnumber);
        			
        		}else{
        			
        			erHelperUtils	 = new ErHelperUtils(backMap, backQnumber, backServletName);
        			
        		}        		
        		
        		boolean backButtonEnable = erHelperUtils.isBackButtonEnable();
        		String isBack = request.getParameter("back");
        		
        		// The ID takes the form "backQnumber=<back id>&<query string>", both from the
        		// back-navigation state kept in the session under backQuery.
        		jsnobj.put("ID", "backQnumber="+erHelperUtils.getBackID()+"&"+erHelperUtils.getQueryString());                                                    
                
                response.getWriter().write(jsnobj.toString()); 
                
            } else if ( gotoMail != null
                    && gotoMail.equalsIgnoreCase("true") ) {
            	erOpt = request.getParameter("er_option");
            	String erSite = request.getParameter("er_site");
                response.setContentType("application/json; charset=UTF-8");
            	// With both er_option and er_site the component combos are returned. With only
            	// er_option the list depends on its value. Without er_option nothing is written
            	// after the content type.
            	if (erOpt != null && erSite != null) {
	            	
	            	srb.initRequest(request);
	            	srb.produceData();
	            	
	            	JSONObject dashLetDJO = null;
	            	dashLetDJO = srb.getComponentFilterCombosList();
	            	
	            	response.getWriter().write(dashLetDJO.toString());
            	} else if (erOpt != null) {
	            	
            		srb.initRequest(request);
	            	srb.produceData();
	            	
	            	// Zone, Segment and Service return JSON arrays and Component returns a JSON
	            	// object. Any other option writes an empty body.
	            	if (erOpt.equalsIgnoreCase("Zone")) {
	            		JSONArray jsarray = null;
	            		jsarray = srb.getZoneListComboArray();
	            		response.getWriter().write(jsarray.toString());
					} else if (erOpt.equalsIgnoreCase("Segment")) {
	            		JSONArray jsarray = null;
	            		jsarray = srb.getSegmentListComboArray();
	            		response.getWriter().write(jsarray.toString());
					} else if (erOpt.equalsIgnoreCase("Service")) {
	            		JSONArray jsarray = null;
	            		jsarray = srb.getServiceListComboArray();
	            		response.getWriter().write(jsarray.toString());
					} else if (erOpt.equalsIgnoreCase("Component")) {
	        			
	            		JSONObject dashLetDJO = null;
	            		dashLetDJO = srb.getComponentFilterCombosList();
	            		response.getWriter().write(dashLetDJO.toString());
					}
            	}
        	} else {
            	response.setContentType("html/text; charset=UTF-8");
            	srb.initRequest(request);
        		Map precisedData = srb.processData();
        		JSONObject jobj = null;
                jobj = srb.getResultMapObject();                        
        		session.setAttribute( "PHYSICAL_SERVERS_RESOURCES", precisedData );
        		String isFromScheduleView = request.getParameter("fromScheduleView");
        		// A scheduled mail request forwards to the print JSP, and fromScheduleView=Yes
        		// overrides that with the report JSP. Otherwise printURL is empty and no forward
        		// takes place.
        		if(throughMail!=null && throughMail.equalsIgnoreCase("true")){
        			printURL = "/reporter/ErPhysicalServersResourcesReportPrint.jsp";
        		}else{
        			printURL = "";
        		}
        		if(isFromScheduleView!=null && isFromScheduleView.equalsIgnoreCase("Yes")){
        			
        			printURL = "/reporter/ErPhysicalServersResourcesReport.jsp";
        			
        		}
        		if( printURL != null && printURL.length() > 0 ) {
        			try {
        				getServletContext().getRequestDispatcher( printURL ).forward( request, response );
        			}
        			catch ( Throwable e ) {
        				e.printStackTrace();
        			}
        		}
        		
        		// The PDF URL is the ManagerUrl from the database ini's DB_PROPERTIES section with
        		// the print JSP path added.
        		EgConfigInfo egconfiginfo = new EgConfigInfo( "manager" );
        		IniFile inifile = new IniFile( egconfiginfo.getDbFile() );
        		String url = inifile.getValue( "DB_PROPERTIES", "ManagerUrl" );
        		
        		session.setAttribute( "PDF_URL", url + "/final/reporter/ErPhysicalServersResourcesReportPrint.jsp" );
        		session.setAttribute( "MAIL_URL", srb.getMailURL());
        	    		
        		String queryString = ErUtils.prepareQueryString(request.getParameterMap());
        		
        		String values = "";
        		
        		JSONObject nodeval = new JSONObject();
        		JSONObject jsnobj = srb.getSelectionDetails();
        		// Selection details are attached only to a result object the bean returned; a null
        		// result becomes an empty JSON object with no selection details.
        		if(jobj!=null){
        			jobj.put("selectionDetails", jsnobj);
        		}else{
        			jobj = new JSONObject();
        		}
        		if(queryString != null) {
        			
        			// The query is split on "&". A piece without "=" is dropped, and each kept
        			// pair is appended with a trailing "&": "period=1&x" gives "period=1&".
        			StringTokenizer st = new StringTokenizer( queryString, "&" );
        			
        			while ( st.hasMoreTokens() ) {
        				
        				String name = st.nextToken();
        				int idx = name.indexOf( "=" );
        				
        				if ( idx < 0 )	continue;
        				
        				String paramName = name.substring( 0, idx );
        				String paramValue = name.substring( idx + 1 );
        				// Only er_component, er_site, startdate, enddate, inidate and er_criteria
        				// values are re-encoded with EgURLEncoder in UTF-8; all other values are
        				// copied as they are.
        				if((paramName != null && paramName.equals("er_component"))) {
        					paramValue = EgURLEncoder.encode( paramValue, "UTF-8" );
        				}
        				if((paramName != null && paramName.equals("er_site"))) {
        					paramValue = EgURLEncoder.encode( paramValue, "UTF-8" );
        				}
        				if((paramName != null && paramName.equals("startdate"))) {
        					paramValue = EgURLEncoder.encode( paramValue, "UTF-8" );
        				}
        				if((paramName != null && paramName.equals("enddate"))) {
        					paramValue = EgURLEncoder.encode( paramValue, "UTF-8" );
        				}
        				if((paramName != null && paramName.equals("inidate"))) {
        					paramValue = EgURLEncoder.encode( paramValue, "UTF-8" );
        				}
        				if((paramName != null && paramName.equals("er_criteria"))) {
        					paramValue = EgURLEncoder.encode( paramValue, "UTF-8" );
        				}
        				values += paramName + "=" + paramValue + "&";
        			}
        			session.setAttribute("reportLastAccessedURL","/final/reporter/ErPhysicalServersResourcesReport.jsp?isSubmit=true&"+values);
        			}

        		// The result JSON is written even after a forward above has run.
        		response.getWriter().write(jobj.toString());    
        	}
		}
	}
	
	/**
	 * Writes a PNG-encoded chart, or the no-measures placeholder when the image is null, then
	 * flushes and closes the response stream; every exception is printed, none is thrown.
	 */
	private void  sendImageToResponseStream(Image im, HttpServletResponse response) {
		try{
			EgReportInfo egreportinfo = new EgReportInfo("manager");
			ServletOutputStream os=response.getOutputStream();
			if(im==null){
				java.io.ByteArrayOutputStream outstream = new java.io.ByteArrayOutputStream();
				// The placeholder path comes from the servlet context attribute
				// reporterNoMeasuresUrl, or the default images/Light/nomeasures_custom.png when
				// that is null or empty. It is resolved to a file with getRealPath.
				String ctx = (String)getServletContext().getAttribute("reporterNoMeasuresUrl"); //Enter the image for whenever we get no data
				
				if(ctx == null || ctx.length() == 0){
					
					ctx = "images/Light/nomeasures_custom.png";
				}
				ctx = getServletContext().getRealPath(ctx);
				FileInputStream file = new FileInputStream(ctx);
				int impr;
				// The placeholder file is copied one byte at a time into memory and written to the
				// stream in a single call.
				while ((impr = file.read()) != -1){
					outstream.write(impr);
				}
				try{
					file.close();
				}catch(Exception ex){}
				os.write(outstream.toByteArray());
			}
			else{
				PngEncoder encoder = new PngEncoder();
				encoder.encode(im,os);
			}
			os.flush();
			try{
				os.close();
			}
			catch(Exception e){
				System.out.println("Exception while closing servlet output stream :"+e);
				e.printStackTrace();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Prints a fixed greeting and does not touch the servlet.
	 */
	public static void main(String[] args) {
		  System.out.println("Hello World!");
	}
	
}
