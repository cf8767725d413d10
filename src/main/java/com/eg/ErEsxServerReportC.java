/*
 * Builds virtual-infrastructure reports over HTTP, for ESX servers when ervm_type is "Yes" and for
 * VM guests otherwise. A report bean computes the data maps. Each request then ends in one of four
 * ways: the maps are Java-serialized straight to the response, forwarded to a print JSP for
 * scheduled runs, drawn as a chart image, or set as request attributes and forwarded to a report
 * JSP. Scheduled server reports can rebuild their parameters from a query string kept in the
 * session instead of the live request. All state is local to one call to service.
 */
package com.eg;

import zenrero.reporter.ErChart;
import zenrero.reporter.ErEsxServerReportBean;
import zenrero.reporter.ErEsxVMGuestReportBean;
import zenrero.reporter.ErUserData;
import zenrero.reporter.ErUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Has no fields, so concurrent requests share nothing through the servlet instance.
 */
public class ErEsxServerReportC extends HttpServlet {

	//Process the report request for ESX servers or VM guests
	public void service(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		
		// Every path runs inside this try, and exceptions are only printed, so a failure can leave
		// the client with an empty or partly written response.
		try{
			// Supplies configuration: the chart-export flag read just below and the per-type chart
			// style read through getChartTypeForDist.
			EgReportInfo egReportInfo = new EgReportInfo("manager");
			String erVMType = request.getParameter("ervm_type");
			String urlToRedirect = "/reporter/ErEsxReport.jsp";
			// Read once and used only to pick the image content type: "Yes" or "True" in any case
			// gives SVG, and any other value, or none, gives GIF.
			String isHighChartExportEnable = egReportInfo.getValue("MISC","isHighChartExportEnable");
			
           // The JSON target only affects the forward paths; serialized and image output ignore
           // urlToRedirect.
           if(request.getParameter("call")!=null && request.getParameter("call").equalsIgnoreCase("json")){
				
				urlToRedirect = "/reporter/ErEsxReportJSON.jsp";
			} 

			String throughSchedule = request.getParameter("throughSchedule");
			String throughScheduleDirectPrint = request.getParameter("throughSchedule_print");
			// getSession(false) never creates a session, so a request without one can never use
			// the stored query string below.
			HttpSession session = request.getSession(false);
			String queryStringFromSession=null;
			if(session!=null)
				queryStringFromSession = (String) session.getAttribute("Report_Query_String");

			Hashtable htTemp = null;
			// The stored query string is replayed only when it exists and either schedule flag is
			// "true" in any case. For example, throughSchedule=TRUE with a stored string builds
			// htTemp, while throughSchedule=false leaves it null.
			if(queryStringFromSession!=null && ((throughSchedule != null && throughSchedule.equalsIgnoreCase("true")) || (throughScheduleDirectPrint != null && throughScheduleDirectPrint.equalsIgnoreCase("true"))))
			{
			    // The parsed query string becomes a Hashtable so it can be handed to the bean
			    // constructor in place of the request.
			    htTemp = new Hashtable(ErUtils.parseQueryString(queryStringFromSession));
				htTemp = new Hashtable(htTemp);
			}
			
			// eruserid and er_userid are different parameters: this one is only passed to
			// ErUserData, while er_userid below chooses serialized output.
			String erUserId=request.getParameter("eruserid");

				// Matching is exact and case-sensitive, so "yes" goes to the guest branch.
				if(erVMType!=null && erVMType.equals("Yes"))
				{
					try{
					    ErEsxServerReportBean p_bean = null;
						
						// An empty parsed table falls back to the live request, just as a missing
						// one does.
						if (htTemp != null && htTemp.size()>0)
						{
							  
							p_bean = new ErEsxServerReportBean(htTemp);
						
						}
						else
						  p_bean = new ErEsxServerReportBean(request);
						
						String er_user_id = request.getParameter("er_userid");
						// Four maps make up the server report: per-component data, averages,
						// maximums and health.
						HashMap esxSreportData = p_bean.getEsxServerReportComponent();
						HashMap summaryDataMap = p_bean.hashAvg;
						HashMap maxDataMap = p_bean.hashMax;
						HashMap healthMap = p_bean.healthMap;
						
						// Any er_userid value, even an empty string, turns the response into a raw
						// object stream. A reader must read exactly these four objects in this
						// order.
						if(er_user_id != null)
						{
							ObjectOutputStream objOut = null;
							try{
								
								objOut = new ObjectOutputStream(response.getOutputStream());
								objOut.writeObject(esxSreportData);
								objOut.writeObject(summaryDataMap);
								objOut.writeObject(maxDataMap);
								objOut.writeObject(healthMap);
								objOut.flush();
								objOut.close();
								objOut = null;
								
							}catch(Exception ex_obj){
							
								// Only closes the stream on failure. The error is printed and not
								// rethrown, so the client may get a truncated stream.
								if(objOut!=null)
								{
									objOut.flush();
									objOut.close();
									objOut=null;
								}
								ex_obj.printStackTrace();
							}								
					    }
						else
						{
							// Scheduled print for servers: the four maps go to ErVMPrintData.jsp
							// under the keys DataMap, Summary, SummaryMax and Health inside one
							// "forprint" attribute.
							if(er_user_id == null && (throughSchedule != null && throughSchedule.equalsIgnoreCase("true")))
							{
								// The ErUserData instance is not kept; only its construction is
								// relied on.
								new ErUserData(erUserId,false);

								   HashMap printMap = new HashMap();
								   printMap.put("DataMap",esxSreportData);
								   printMap.put("Summary",summaryDataMap);
								   printMap.put("SummaryMax",maxDataMap);
								   printMap.put("Health",healthMap);
								   request.setAttribute("forprint",printMap);
								   getServletContext().getRequestDispatcher("/reporter/ErVMPrintData.jsp").forward(request, response);
							}
							else
							{
								  request.getParameter("reportType");
								  String fromReportPage=request.getParameter("er_type");
							      // er_type=Yes selects the chart pipeline; any other value falls
							      // through to the plain data forward further down.
							      if(fromReportPage!=null && fromReportPage.equals("Yes"))
								  {
									  	
										OutputStream outStream = null;
									    	//generate a  Chart
								
										try
										{
												ErChart chart = null;
												
												outStream = null;
											   	Hashtable hashtable = null;
												HashMap chartMap =null;
												FileInputStream fis=null;
												ByteArrayOutputStream baos=null;				
												
												
										   		String chartFor        = request.getParameter("chartFor");
												String chartFormat     = request.getParameter("chartformat");
												String display         = request.getParameter("er_view");
												String strWidth        = request.getParameter("er_width");
												String strHeight       = request.getParameter("er_height");
												request.getParameter("er_align");
												
												// For servers a "bar" chart style always forces
												// 450x225, overriding request sizes. Otherwise the
												// defaults apply only when either size is missing.
												// For example, chartFor=distribution with
												// er_width=600 and no height gives 400x225, because
												// both values are replaced.
												String CHARTTYPE = egReportInfo.getChartTypeForDist("VIRTUAL_HOST" );
												if( (CHARTTYPE!=null) && (CHARTTYPE.equalsIgnoreCase("bar")) ){
												
												strWidth  = "450";
												strHeight = "225";
												}
												else if((chartFor != null) && (chartFor.equalsIgnoreCase("distribution"))  ){
												if( strWidth==null || strHeight==null ){
												strWidth  = "400";
												strHeight = "225"; }
												}
												else{
												if( strWidth==null || strHeight==null ){
													strWidth  = "450";
													strHeight = "225"; }
												}
												
												// IMAGE writes chart bytes directly; any other view
												// sets graph attributes and forwards.
												if(display != null && display.equalsIgnoreCase("IMAGE"))
												{
													
													// For servers both chartformat branches do the same
													// work: generate the map, then draw it or send the
													// fallback image.
													if((chartFormat!=null) && (chartFormat.equals("Yes")))
													{
														
														// The chart map is copied into a Hashtable for
														// ErChart. Both sizes go through Integer.parseInt,
														// so a non-numeric er_width throws after the content
														// type is set and lands in the catch below.
														chartMap = p_bean.generateGraphMap(chartFor);
													  
														if(chartMap!=null && !chartMap.isEmpty())
														{
														
															// check for highchart export
															if(isHighChartExportEnable != null && (isHighChartExportEnable.equalsIgnoreCase("Yes") || isHighChartExportEnable.equalsIgnoreCase("True")))
																response.setContentType("image/svg+xml;charset=UTF-8");		    
															else
																response.setContentType("image/gif;charset=UTF-8");		    
															
															
															outStream = response.getOutputStream();
										
															hashtable = new Hashtable(chartMap);
										    
														chart = new ErChart("com.objectplanet.chart.ChartApplet",hashtable,true);
														chart.writeImageToStream(Integer.parseInt(strWidth),Integer.parseInt(strHeight),outStream);
														outStream.flush();
														outStream.close();
														outStream=null;
														}        else {
														
														response.setContentType("image/gif;charset=UTF-8");		    
														
														outStream = response.getOutputStream();
														
														baos = new ByteArrayOutputStream();
														// With no chart data, a fixed image is sent instead.
														// Its path is the context attribute
														// reporterNoMeasuresUrl when set and non-empty,
														// otherwise the default path, resolved to a file
														// with getRealPath.
														String noMeasuresImgUrl = (String)getServletContext().getAttribute("reporterNoMeasuresUrl");
															if(noMeasuresImgUrl == null || noMeasuresImgUrl.length() == 0){
																noMeasuresImgUrl = "images/Light/nomeasures_custom.png";
															}
															String fpath = getServletContext().getRealPath(noMeasuresImgUrl);
															
														fis = new FileInputStream(fpath);
															
														int i;
														// Copies the file one byte at a time until read
														// returns -1, buffering everything before any byte
														// is written.
														while ((i=fis.read()) != -1){
															
															baos.write(i);
														}
														// Errors on close are swallowed so the buffered
														// image is still sent.
														try{
															fis.close();
															
															}
															catch(Exception e){}
														
														outStream.write(baos.toByteArray());
														
														outStream.flush();
														outStream.close();
														outStream = null;
														
														}
																  }
													else
													{
														
													chartMap = p_bean.generateGraphMap(chartFor);
													
														if(chartMap!=null && !chartMap.isEmpty())
														{
														
														// check for highchart export
														
														if(isHighChartExportEnable != null && (isHighChartExportEnable.equalsIgnoreCase("Yes") || isHighChartExportEnable.equalsIgnoreCase("True")))
															response.setContentType("image/svg+xml;charset=UTF-8");		    
														else
															response.setContentType("image/gif;charset=UTF-8");														
														outStream = response.getOutputStream();
									
														hashtable = new Hashtable(chartMap);
									    
														chart = new ErChart("com.objectplanet.chart.ChartApplet",hashtable,true);
														chart.writeImageToStream(Integer.parseInt(strWidth),Integer.parseInt(strHeight),outStream);
														outStream.flush();
														outStream.close();
														outStream=null;
														}        else {
														
														response.setContentType("image/gif;charset=UTF-8");		    
														
														outStream = response.getOutputStream();
														
														baos = new ByteArrayOutputStream();
														String noMeasuresImgUrl = (String)getServletContext().getAttribute("reporterNoMeasuresUrl");
														if(noMeasuresImgUrl == null || noMeasuresImgUrl.length() == 0){
															noMeasuresImgUrl = "images/Light/nomeasures_custom.png";
														}
														String fpath = getServletContext().getRealPath(noMeasuresImgUrl);
														
														fis = new FileInputStream(fpath);
														
														int i;
														while ((i=fis.read()) != -1){
														
															baos.write(i);
														}
														try{
														fis.close();
														
														}
														catch(Exception e){}
														
														outStream.write(baos.toByteArray());
														
														outStream.flush();
														outStream.close();
														outStream = null;
														
														}
										   }
											}
										
												else
												{ 
												HashMap distributionGraphMap = null;
												HashMap topGraphMap=null;
												
												// The non-image page needs two charts, a
												// distribution one and a top one, plus the bean's
												// measure map and range-server pairs, all passed as
												// request attributes.
												distributionGraphMap = p_bean.generateGraphMap("distribution");
												 
												topGraphMap=p_bean.generateGraphMap("Topgraph");    
											
												Hashtable rangeServerPair =  p_bean.rangeServerPairs;
									
												
												request.setAttribute("measureDataMap",p_bean.grapMeasureDataMap);
												request.setAttribute("RangeServerPair",rangeServerPair);
												
												request.setAttribute("hashAvg",summaryDataMap);
												request.setAttribute("hashMax",maxDataMap);
												request.setAttribute("distributionGraph",distributionGraphMap);
												request.setAttribute("topGraph",topGraphMap);
												
												if(( (urlToRedirect) != null) && (!(urlToRedirect).equals("")))
												getServletContext().getRequestDispatcher(urlToRedirect).forward(request, response);
												
												}	
												}
										catch(Exception ex_obj){
												
											if(outStream!=null)
											{
												outStream.flush();
												outStream.close();
												outStream=null;
											}
											
											ex_obj.printStackTrace();
									
										}
										
								  }
								  else 
								  {
											
									// The plain server view uses different attribute names from
									// the chart page, hashEsx and healthMap, alongside hashAvg and
									// hashMax.
									request.setAttribute("hashEsx",esxSreportData);
									request.setAttribute("hashAvg",summaryDataMap);
									request.setAttribute("hashMax",maxDataMap);
									request.setAttribute("healthMap",healthMap);

									if(( (urlToRedirect) != null) && (!(urlToRedirect).equals("")))
									getServletContext().getRequestDispatcher(urlToRedirect).forward(request, response);
								  }
										
						    }
					    }
					}catch(Exception e){
						// Exceptions from the whole server branch end here and are printed without
						// rethrowing.
						System.out.println("My error is "+e.toString());
						e.printStackTrace();
						System.out.println("The exception is "+e);
					}
				}
				else
				{
					// Guest reports are always built from the live request; the session replay
					// table is never used for them.
					ErEsxVMGuestReportBean g_bean = new ErEsxVMGuestReportBean(request);
					String er_user_id = request.getParameter("er_userid");
					String fromReportPage = request.getParameter("er_type");
					HashMap summaryDataMap = g_bean.hashAvg;
					HashMap guestReportData = g_bean.getEsxVMGuestReportforComponents();
					
					// Guest serialized output holds two objects, the guest data followed by the
					// averages.
					if(er_user_id != null)
					{
						ObjectOutputStream objOut = null;
						try{
							
							objOut = new ObjectOutputStream(response.getOutputStream());
							objOut.writeObject(guestReportData);
							objOut.writeObject(summaryDataMap);
							objOut.flush();
							objOut.close();
							objOut = null;
							
						}catch(Exception ex_obj){
						
							if(objOut!=null)
							{
								objOut.flush();
								objOut.close();
								objOut=null;
							}
							ex_obj.printStackTrace();
						}
					}
					else
					{
						try{
							if(fromReportPage!=null && fromReportPage.equals("Yes"))
							{
								OutputStream outStream = null;
								// display is declared outside the inner try because the forward
								// decision after it depends on it.
								String display = request.getParameter("er_view");
								//generate a  Chart
								try
								{
									ErChart chart = null;
									Hashtable hashtable = null;
									HashMap chartMap = null;
									FileInputStream fis = null;
									ByteArrayOutputStream baos = null;
									
									String chartFor        = request.getParameter("chartFor");
									String chartFormat     = request.getParameter("chartformat");
									String strWidth        = request.getParameter("er_width");
									String strHeight       = request.getParameter("er_height");
									request.getParameter("er_align");
									
									// Unlike servers, the guest "bar" style only fills in missing
									// sizes and keeps any sizes given in the request.
									String CHARTTYPE = egReportInfo.getChartTypeForDist("VIRTUAL_GUEST");
									if( (CHARTTYPE!=null) && (CHARTTYPE.equalsIgnoreCase("bar")) ){
										if( strWidth==null || strHeight==null ){
											strWidth  = "450";
											strHeight = "225"; }
									}
									else if((chartFor != null) && (chartFor.equalsIgnoreCase("distribution"))){
										if( strWidth==null || strHeight==null ){
											strWidth  = "400";
											strHeight = "225"; }
									}
									else if( strWidth==null || strHeight==null ){
										strWidth  = "450";
										strHeight = "225";
									}
									
									if(display != null && display.equalsIgnoreCase("IMAGE"))
									{
										// above this many samples the legend moves below the chart
										String legendLimit = egReportInfo.getValue("MISC","RightDisplaySelectioncount");
										
										if((chartFormat!=null) && (chartFormat.equals("Yes")))
										{
											chartMap = g_bean.generateGraphMap(chartFor);
											
											if(chartMap!=null && !chartMap.isEmpty())
											{
												// A chartFor that is absent, or the literal text
												// "null", gets a height grown to fit the bars.
												if(chartFor == null || chartFor.equalsIgnoreCase("null"))
												{
													// grow the height with the number of bars
													String barLabels = (String)chartMap.get("barLabels");
													// Allows 65 pixels per comma-separated bar label and
													// keeps the larger of that and the current height.
													// Three labels give 195, so 225 stays; four give
													// 260, which replaces 225. Missing barLabels throws
													// and is caught below.
													int barHeight = 0;
													StringTokenizer st = new StringTokenizer(barLabels,",");
													while(st.hasMoreTokens()){
														st.nextToken();
														barHeight++;
													}
													if(barHeight != 0)
														barHeight *= 65;
													if(barHeight > Integer.parseInt(strHeight))
														strHeight = barHeight + "";
												}
												
												// The legend moves below the chart once the sample
												// count reaches the configured limit. With a limit
												// of 10, twelve sample labels set legendon=false and
												// ShowLegendInBottom=true, while nine leave the map
												// unchanged.
												if(chartMap!=null && legendLimit!=null && legendLimit.length()>0)
												{
													String sampleLabels = (String)chartMap.get("sampleLabels");
													StringTokenizer st = new StringTokenizer(sampleLabels,",");
													int limit = Integer.parseInt(legendLimit);
													if(st.countTokens() >= limit){
														chartMap.put("legendon","false");
														chartMap.put("ShowLegendInBottom","true");
													}
												}
												
												// check for highchart export
												if(isHighChartExportEnable != null && (isHighChartExportEnable.equalsIgnoreCase("Yes") || isHighChartExportEnable.equalsIgnoreCase("True")))
													response.setContentType("image/svg+xml;charset=UTF-8");
												else
													response.setContentType("image/gif;charset=UTF-8");
												
												outStream = response.getOutputStream();
												
												hashtable = new Hashtable(chartMap);
												
												chart = new ErChart("com.objectplanet.chart.ChartApplet",hashtable,true);
												chart.writeImageToStream(Integer.parseInt(strWidth),Integer.parseInt(strHeight),outStream);
												outStream.flush();
												outStream.close();
												outStream=null;
											}
											else {
												
												response.setContentType("image/gif;charset=UTF-8");
												
												outStream = response.getOutputStream();
												
												baos = new ByteArrayOutputStream();
												String noMeasuresImgUrl = (String)getServletContext().getAttribute("reporterNoMeasuresUrl");
												if(noMeasuresImgUrl == null || noMeasuresImgUrl.length() == 0){
													noMeasuresImgUrl = "images/Light/nomeasures_custom.png";
												}
												String fpath = getServletContext().getRealPath(noMeasuresImgUrl);
												
												fis = new FileInputStream(fpath);
												
												int i;
												while ((i=fis.read()) != -1){
													baos.write(i);
												}
												try{
													fis.close();
												}
												catch(Exception e){}
												
												outStream.write(baos.toByteArray());
												
												outStream.flush();
												outStream.close();
												outStream = null;
											}
										}
										else
										{
											// When chartformat is not "Yes", the height comes only
											// from the bar count, and the request or default
											// height is ignored.
											chartMap = g_bean.generateGraphMap(chartFor);
											
											if(chartMap!=null && !chartMap.isEmpty())
											{
												// check for highchart export
												if(isHighChartExportEnable != null && (isHighChartExportEnable.equalsIgnoreCase("Yes") || isHighChartExportEnable.equalsIgnoreCase("True")))
													response.setContentType("image/svg+xml;charset=UTF-8");
												else
													response.setContentType("image/gif;charset=UTF-8");
												
												String barLabels = (String)chartMap.get("barLabels");
												int barCount = new StringTokenizer(barLabels,",").countTokens();
												String chartHeight;
												// Six bars or fewer give 225. Seven or more give 500
												// and add the toSlowLogonTrend flag to the chart
												// map. The width still comes from strWidth.
												if(barCount <= 6){
													chartHeight = "225";
												}
												else{
													chartHeight = "500";
													chartMap.put("toSlowLogonTrend","true");
												}
												
												outStream = response.getOutputStream();
												
												hashtable = new Hashtable(chartMap);
												
												chart = new ErChart("com.objectplanet.chart.ChartApplet",hashtable,true);
												chart.writeImageToStream(Integer.parseInt(strWidth),Integer.parseInt(chartHeight),outStream);
												outStream.flush();
												outStream.close();
												outStream=null;
											}
											else {
												
												response.setContentType("image/gif;charset=UTF-8");
												
												outStream = response.getOutputStream();
												
												baos = new ByteArrayOutputStream();
												String noMeasuresImgUrl = (String)getServletContext().getAttribute("reporterNoMeasuresUrl");
												if(noMeasuresImgUrl == null || noMeasuresImgUrl.length() == 0){
													noMeasuresImgUrl = "images/Light/nomeasures_custom.png";
												}
												String fpath = getServletContext().getRealPath(noMeasuresImgUrl);
												
												fis = new FileInputStream(fpath);
												
												int i;
												while ((i=fis.read()) != -1){
													baos.write(i);
												}
												try{
													fis.close();
												}
												catch(Exception e){}
												
												outStream.write(baos.toByteArray());
												
												outStream.flush();
												outStream.close();
												outStream = null;
											}
										}
									}
									else
									{
										// The guest top chart is requested as "topGraph". These
										// attributes are forwarded by the block after this try.
										HashMap distributionGraphMap = g_bean.generateGraphMap("distribution");
										HashMap topGraphMap = g_bean.generateGraphMap("topGraph");
										
										Hashtable rangeServerPair = g_bean.rangeServerPairs;
										
										request.setAttribute("measureDataMap",g_bean.grapMeasureDataMap);
										request.setAttribute("RangeServerPair",rangeServerPair);
										request.setAttribute("hashAvg",summaryDataMap);
										request.setAttribute("distributionGraph",distributionGraphMap);
										request.setAttribute("topGraph",topGraphMap);
									}
								}
								catch(Exception ex_obj){
									
									// Closing here leaves display unchanged, so a failed non-image
									// request still reaches the forward below.
									if(outStream!=null)
									{
										outStream.flush();
										outStream.close();
										outStream=null;
									}
									
									ex_obj.printStackTrace();
								}
								
								// Forwards only when no image was written. A scheduled run with no
								// er_userid goes to the print JSP, which in this path receives no
								// "forprint" attribute.
								if(display == null || (display != null && !display.equalsIgnoreCase("IMAGE")))
								{
									if(er_user_id == null && (throughSchedule != null && throughSchedule.equalsIgnoreCase("true")))
									{
										new ErUserData(erUserId,false);
										getServletContext().getRequestDispatcher("/reporter/ErVMPrintData.jsp").forward(request, response);
									}
									else if(( (urlToRedirect) != null) && (!(urlToRedirect).equals("")))
										getServletContext().getRequestDispatcher(urlToRedirect).forward(request, response);
								}
							}
							else
							{
								// Scheduled guest print places the data both as separate
								// attributes and inside "forprint" under Summary and GuestMap.
								if(er_user_id == null && (throughSchedule != null && throughSchedule.equalsIgnoreCase("true")))
								{
									new ErUserData(erUserId,false);
									request.setAttribute("guestMap",guestReportData);
									request.setAttribute("hashAvg",summaryDataMap);
									HashMap printMap = new HashMap();
									printMap.put("Summary",summaryDataMap);
									printMap.put("GuestMap",guestReportData);
									request.setAttribute("forprint",printMap);
									getServletContext().getRequestDispatcher("/reporter/ErVMPrintData.jsp").forward(request, response);
								}
								else
								{
									// The plain guest view forwards with just the guest data and
									// averages.
									request.setAttribute("guestMap",guestReportData);
									request.setAttribute("hashAvg",summaryDataMap);
									
									if(( (urlToRedirect) != null) && (!(urlToRedirect).equals("")))
									getServletContext().getRequestDispatcher(urlToRedirect).forward(request, response);
								}
							}
						}catch(Exception e){
							System.out.println("My error is "+e.toString());
							e.printStackTrace();
							System.out.println("The exception is "+e);
						}
					}
				}
		}
		catch(Exception e){
			// Catches failures from the shared setup, such as reading configuration, that happen
			// before either branch's own handler.
			e.printStackTrace();
		}
	}
}
