/*
 * Produces the infrastructure health report in two request modes that share one session attribute.
 * A plain request has the health bean process the request and stores the resulting map under
 * "INFRASTRUCTURE_HEALTH_REPORT", then forwards to a print or JSON page. A later request with
 * isChartRequest set reads that map back and draws a chart from it. The chart is sent as JSON for
 * the highchart type, as an SVG from the chart exporter when the MISC setting
 * isHighChartExportEnable is on, and otherwise as an image written by sendImageToResponseStream.
 */
package com.eg;

import com.zenrero.util.DateUtil;
import com.objectplanet.image.PngEncoder;

import zenrero.reporter.ErHighChartExport;
import zenrero.reporter.ErInfrastructureHealthBean;
import zenrero.reporter.ErReportUtil;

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

import org.json.simple.JSONObject;

public class ErInfrastructureHealthReportC extends HttpServlet {
	private static final long serialVersionUID = 1L;

	public void service(HttpServletRequest req, HttpServletResponse res)
			throws IOException, ServletException {
		ServletOutputStream out = null;
		String jsp						= "/reporter/ErInfrastructureHealthReport.jsp";
		HttpSession session = req.getSession();
		ErInfrastructureHealthBean infraHealthBean = new ErInfrastructureHealthBean();
		String isChartRequest = req.getParameter("isChartRequest");
		String chartType = req.getParameter("chartType");
		// Only "true" or "yes", in any case, select chart mode; anything else, including a missing
		// parameter, runs the data-processing path.
		boolean isChart = (isChartRequest != null && ((isChartRequest.equalsIgnoreCase("true")) || (isChartRequest.equalsIgnoreCase("yes")))) ? true : false;
		
		if (!isChart) {
			infraHealthBean.initRequest(req);
			// The chart branch reads this attribute back, so a chart request only draws something
			// after a data request in the same session has stored it.
			session.setAttribute("INFRASTRUCTURE_HEALTH_REPORT",
					(HashMap) infraHealthBean.processData());

			String fromThroughSchedule = req
					.getParameter("throughSchedule");
			boolean throughSchedule = false;
			if (fromThroughSchedule != null)
				throughSchedule = (fromThroughSchedule
						.equalsIgnoreCase("true")) ? true : false;

			// Scheduled runs get the print page, and interactive requests get the JSON page.
			if (throughSchedule) {
				jsp						= "/reporter/ErInfrastructureHealthReportPrint.jsp";
			} else {
				jsp						= "/reporter/ErInfrastructureHealthReportJSON.jsp";
			}

			try {
				getServletContext().getRequestDispatcher(jsp).forward(req, res);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Image img = null;
			// The map is read from the session rather than recomputed, so the chart reflects the
			// last processed data request; if it is absent, nothing is written to the response.
			Map aInfraHealthReport = (Map) session
					.getAttribute("INFRASTRUCTURE_HEALTH_REPORT");
			
			String er_test = req.getParameter("er_test");
			String er_measure = req.getParameter("er_measure");
			String er_healthSummary = req.getParameter("er_healthSummary");
			String er_component = req.getParameter("er_component");
			String er_comptype = req.getParameter("er_comptype");
			String er_excwe		= req.getParameter("er_excwe");
			String startdate			= req.getParameter("startdate");
			String enddate				= req.getParameter("enddate");
			String s_st_hr				= req.getParameter("s_st_hr");
			String s_en_hr				= req.getParameter("s_en_hr");
			String strmin				= req.getParameter("strmin");
			String enmin				= req.getParameter("enmin");
			String timefrom				= req.getParameter("timefrom");
			String minfrom				= req.getParameter("minfrom");
			String timeto				= req.getParameter("timeto");
			String minto				= req.getParameter("minto");
			String fromPrint			= req.getParameter("fromPrint");
			String criteria				= req.getParameter("criteria");
			
			String currentDateFormat	= ErReportUtil.getCurrentDateFormat(req, "userID");
			
			String timeFrom				= DateUtil.changeDateFormat(startdate, currentDateFormat, "dd/MM/yyyy");

			String timeTo				= DateUtil.changeDateFormat(enddate, currentDateFormat, "dd/MM/yyyy");

			// Appends the time of day to the converted dates, e.g. s_st_hr "09" and strmin "30"
			// give the dd/MM/yyyy date followed by " 09:30:00". The lower-case timefrom and timeto
			// get only the hour:minute:second form, e.g. "09" and "15" give "09:15:00".
			timeFrom				=		timeFrom +" "+s_st_hr+":"+strmin+":00";
			timefrom				=		timefrom+":"+minfrom+":00";
			timeto					=		timeto+":"+minto+":00";
			timeTo					= 		timeTo +" "+s_en_hr+":"+enmin+":00";

			boolean isNoDataFoundMsg = false;
			if (aInfraHealthReport != null) {
				Boolean nonUnderlayingCompMsg	= (Boolean) aInfraHealthReport.get("NO_DATA_FOUND");
				if(nonUnderlayingCompMsg != null){
					isNoDataFoundMsg			=nonUnderlayingCompMsg;
				}

				// When the stored map flags NO_DATA_FOUND as true, no chart is produced and only a
				// console message is printed.
				if(!isNoDataFoundMsg){

					// Requested sizes are written into the shared session map, so they stay there
					// for later chart requests that omit them.
					if(req.getParameter("er_width") != null){
						aInfraHealthReport.put("er_width", req.getParameter("er_width"));
					}
					if(req.getParameter("er_height") != null){
						aInfraHealthReport.put("er_height", req.getParameter("er_height"));
					}				

					// This branch writes through getWriter while the others use getOutputStream; a
					// servlet response allows only one of the two, and this if/else keeps them
					// apart.
					if (chartType != null && chartType.equalsIgnoreCase("highchart")) {
						
						infraHealthBean.setChartType(chartType);
						infraHealthBean.setCurrentDateFormat(currentDateFormat);
						res.setContentType("application/json;charset=UTF-8");						
		            	res.getWriter().println(infraHealthBean.getChart(er_test, er_measure, er_healthSummary, aInfraHealthReport, er_component,er_comptype,er_excwe,req,timeFrom,timeTo, timefrom, timeto, fromPrint, criteria).toString());

					} else {
						EgReportInfo repInfo			= new EgReportInfo("manager");
						// Both settings count as on only for "Yes" or "True", in any case.
						String isHighChartExportEnable = repInfo.getValue("MISC", "isHighChartExportEnable");
						String isShowLegendTable = repInfo.getValue("MISC", "ShowLegendinTableFormat");
						if(isHighChartExportEnable != null && (isHighChartExportEnable.equalsIgnoreCase("Yes") || isHighChartExportEnable.equalsIgnoreCase("True"))){
							out = res.getOutputStream();
							res.setContentType("image/svg+xml;charset=UTF-8");
							infraHealthBean.setChartType("highchart");
							infraHealthBean.setCurrentDateFormat(currentDateFormat);	
							
							JSONObject chartJSON = (JSONObject) infraHealthBean.getChart(er_test, er_measure, er_healthSummary, aInfraHealthReport, er_component,er_comptype,er_excwe,req,timeFrom,timeTo, timefrom, timeto, fromPrint, criteria);
							String width = req.getParameter("er_width");
							String height = req.getParameter("er_height");
							// These are the sizes used when er_width or er_height is missing or
							// empty. Parsing stops at the first bad value: er_width "800" with
							// er_height "abc" gives 800 by 300, while a bad width leaves both at
							// the defaults.
							int bean_width = 650;
							int bean_height = 300;
							try{
								if(width != null && width.length() > 0)
									bean_width = Integer.parseInt(width);
								if(height != null && height.length() > 0)
									bean_height = Integer.parseInt(height);
							}catch(Exception e){}
							
							ErHighChartExport cjenv = new ErHighChartExport();
							// For line charts, or when the chart JSON names no type, a set
							// showLegends flag is turned off and ShowLegendWithMinMaxAvg is set to
							// "True" instead. The flag counts as set whether it is stored as the
							// string "true" or as Boolean true.
							if(isShowLegendTable != null && (isShowLegendTable.equalsIgnoreCase("Yes") || isShowLegendTable.equalsIgnoreCase("True"))){
								String chartTyp = null;
								if(chartJSON != null && chartJSON.containsKey("chartType"))
									chartTyp = (String)chartJSON.get("chartType");
								if(chartTyp == null || (chartTyp != null && chartTyp.equalsIgnoreCase("line"))){	
									if(chartJSON != null && chartJSON.containsKey("showLegends")){
										Object showLegnTyp = chartJSON.get("showLegends");
										if(showLegnTyp instanceof String){
											String showlegnd= (String)chartJSON.get("showLegends");
											if(showlegnd != null && showlegnd.equalsIgnoreCase("true")){
												chartJSON.put("showLegends", "false");
												chartJSON.put("ShowLegendWithMinMaxAvg", "True");
											}
										}else if(showLegnTyp instanceof Boolean){
											if((Boolean)chartJSON.get("showLegends")){
												chartJSON.put("showLegends", new Boolean(false));
												chartJSON.put("ShowLegendWithMinMaxAvg", "True");
											}
										}
									}
								}
							}
							
							JSONObject chartObjJson = chartJSON;
							
							// The export call takes the net.sf.json type, so the chart JSON is
							// copied key by key into one through a HashMap; a null chart leaves
							// this object empty.
							net.sf.json.JSONObject sfJSONObj = new net.sf.json.JSONObject();
							if(chartObjJson instanceof JSONObject){
								 HashMap hmap = new HashMap(chartJSON);
								 sfJSONObj.putAll(hmap);
							}	

							cjenv.getTimeLineImage(sfJSONObj, bean_width, bean_height, out);
						
						}else{
					res.setContentType("image/gif;charset=UTF-8");
					// This getChart overload also takes currentDateFormat, and its result is
					// passed on as an Image.
					sendImageToResponseStream(infraHealthBean.getChart(er_test, er_measure, er_healthSummary, aInfraHealthReport, er_component,er_comptype,er_excwe,req,timeFrom,timeTo, timefrom, timeto, fromPrint, currentDateFormat, criteria), res);
				}
					}	
				}else{
					System.out.println("No data found");
				}//end of check for no data found msg	
			}// end of null check of aInfraHealthReport object
		}

	}
	/**
	 * Writes the chart through PngEncoder or, when the chart is null, writes the bytes of a
	 * placeholder image file. That file's path comes from the "reporterNoMeasuresUrl" context
	 * attribute or a built-in default. Failures are printed and not rethrown, so the caller never
	 * sees them.
	 */
	private void sendImageToResponseStream(Image chartImg, HttpServletResponse response)
	{
		try {
			ServletOutputStream outputStream =	response.getOutputStream();
			response.setContentType("image/gif;charset=UTF-8");
			if(chartImg == null)
			{
				FileInputStream in		= null;
				String realPath			= null;
				ByteArrayOutputStream	bStream = new ByteArrayOutputStream();
				String imageURL			= (String)getServletContext().getAttribute("reporterNoMeasuresUrl");
				if(imageURL == null || imageURL.length() == 0)
					imageURL="images/Light/nomeasures_custom.png";				
				// default image when there are no measures
				realPath = getServletContext().getRealPath(imageURL);				

				// The path is resolved against the web application root, and the file is copied
				// one byte at a time into a buffer before being written out in one call.
				in		=	new FileInputStream(realPath);
				int ch	=	-1;
				while((ch=in.read()) !=-1)
				{
					bStream.write(ch);
				}
				try{in.close();}catch(Exception ex){}

				outputStream.write(bStream.toByteArray());
			}
			else
			{
				PngEncoder encoder		= null;
				encoder					= new PngEncoder();
				encoder.encode(chartImg,outputStream);
			}			
			outputStream.flush();
			
				// Closing is guarded on its own, so a close failure is logged with its own message
				// after the image bytes have already been flushed.
				try{
					outputStream.close();
				}catch(Exception exe ){
					System.out.println("Exception while closing servlet output stream :"+exe);
					exe.printStackTrace();
				}
		
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	
	}

}
