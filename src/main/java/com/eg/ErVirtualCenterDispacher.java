/*
 * Serves virtual-center report requests and chooses one reply from the request parameters. The
 * reply is default JSON at init, a background-report descriptor, the option arrays for one filter,
 * a forward to the report JSP, a stream of serialized maps, JSON grid data, a chart image or JSON
 * graph data. Every branch builds an ErVirtualCenterHelperBean from the request. The report
 * branches also build an ErVirtiualCenterBean, which computes the maps. Those maps are copied into
 * the helper bean and into session attributes before the helper bean's resultData builds the
 * output. Each branch writes its reply and returns, so only one reply is produced per request.
 */
package com.eg;

import zenrero.reporter.ErChart;
import zenrero.reporter.ErHelperUtils;
import zenrero.reporter.ErUtils;
import zenrero.reporter.ErVirtiualCenterBean;
import zenrero.reporter.ErVirtualCenterHelperBean;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class ErVirtualCenterDispacher extends HttpServlet
{
        /**
         * Overriding service itself, rather than doGet or doPost, sends GET, POST and every other
         * HTTP method through this same dispatch. The branches are tested in order, so the first
         * one that matches wins.
         */
        public void service(HttpServletRequest req, HttpServletResponse resp) throws IOException, IOException
        {
                try
                {
                        // JSON is the default content type. The serialized-object and image
                        // branches set their own type later, which works only because they do so
                        // before opening the output stream.
                        resp.setContentType("application/json;charset=UTF-8");
                        // The helper bean is built from the request before any branch runs, so
                        // every branch, even the short init and filter replies, pays for its
                        // construction.
                        ErVirtualCenterHelperBean bean = new ErVirtualCenterHelperBean(req);
                        String from = req.getParameter("from");
                        String reqfromVC = req.getParameter("reqfromVC");
                        // status and bggroundStr are read as request attributes, not parameters.
                        // They are null unless something earlier in the same request set them, and
                        // the back-navigation branch below may replace them with parameter values.
                        String status = (String)req.getAttribute("status");
                        String bggroundStr = (String)req.getAttribute("bggroundStr");
                        // init is checked first, so a request carrying from=init gets the default
                        // data whatever other parameters it has.
                        if(from!=null && from.equalsIgnoreCase("init"))
                        {
                            resp.getWriter().write(bean.getDefaultLoadData().toString());
                            return;
                        }
                        else if(req.getParameter("er_reportgenration")!=null && req.getParameter("er_reportgenration").equalsIgnoreCase("background"))  {					
                        	// The background and background-csv branches do the same work. They
                        	// pass the attribute values to prepareBackgroundURL and differ only in
                        	// the graphtype label sent back. The client reads the reply under the
                        	// literal key grpahQueryString.
                        	bean.prepareBackgroundURL(bggroundStr, status);	
                        	JSONObject json = new JSONObject();
                    		json.put("graphtype", "background");
                    		json.put("grpahQueryString", bean.getBgreportObject());
                    		resp.getWriter().print(json.toString());
                    		return;	
                        }   
                        else if(req.getParameter("er_reportgenration")!=null && req.getParameter("er_reportgenration").equalsIgnoreCase("background-csv")) 
                        {
                        	bean.prepareBackgroundURL(bggroundStr, status);	
							JSONObject json = new JSONObject();
							json.put("graphtype", "background-csv");
							json.put("grpahQueryString", bean.getBgreportObject());
							resp.getWriter().print(json.toString());
							return;
                        }
                        else if(reqfromVC == null || !reqfromVC.equals("Yes"))
                        {
                        	String toFilter = null;
                                // The group and component type are set on the bean before any
                                // combo getter runs, so the option lists returned below are
                                // computed for that selection.
                                bean.setSelect_group(req.getParameter("select_group"));
                                bean.setSelectedCompType(req.getParameter("er_comptype"));
                                JSONObject jsonObj = new JSONObject();
                                
                                toFilter = req.getParameter("toFilter");
                                // toFilter is matched without regard to case. A null or
                                // unrecognised value falls through to the component list, so a
                                // request with no toFilter gets the components combo.
                                if(toFilter != null && toFilter.equalsIgnoreCase("zonefilter"))
                                {
                                	JSONArray subzoneArr = bean.getSubZoneComboArray();
                                    JSONArray zoneArr = bean.getZoneComboArray();
                                    jsonObj.put("subzone", subzoneArr);
                                    jsonObj.put("zone", zoneArr);

                                }
                                else if(toFilter != null && toFilter.equalsIgnoreCase("servicefilter"))
                                {
                                    JSONArray servicearr = bean.getServiceComboArray();
                                    jsonObj.put("services", servicearr);

                                }
                                else if(toFilter != null && toFilter.equalsIgnoreCase("measureFilter"))
                                {
                                    JSONArray measurearr = bean.getMeasureComboArray();
                                    jsonObj.put("measuresCombo", measurearr);

                                }
                                else if(toFilter != null && toFilter.equalsIgnoreCase("selectsortFilter"))
                                {
                                    JSONArray showstatesarr = bean.getShowStatesComboArray();
                                    jsonObj.put("showstatusCombo", showstatesarr);
                                }
                                else if(toFilter != null && toFilter.equalsIgnoreCase("checkboxgroup"))
                                {
                                	JSONArray jsonarrayObj = bean.getIncludeStatsCheckboxData();
								    jsonObj.put("checkboxdata", jsonarrayObj);
                                }
                                else
                                {
									JSONArray jsonarrayObj = bean.getComponentsComboArray();
									jsonObj.put("components", jsonarrayObj);
                                }                                
                                
                                
                                resp.getWriter().write(jsonObj.toString());
                                return;
                        }
                        		
                        else
                        {

                        	try
                        	{	
	                        	String ChildURL = null;
	                        	String fromScheduleView = req.getParameter("fromScheduleView");
	                        	// The schedule view is only forwarded to the JSP. It returns
	                        	// before the report bean is created or any data is computed, so
	                        	// the JSP must build its own content.
	                        	if(fromScheduleView!=null && fromScheduleView.equalsIgnoreCase("Yes"))
	                        	{
	                        		ChildURL =  "/reporter/ErVirtualCenterReport.jsp";
	                        		if(ChildURL != null && !ChildURL.equals(""))
	                        		{
	                        			getServletContext().getRequestDispatcher(ChildURL).forward(req, resp);
	                        		}
	                        		return;
	                        	}
	                        	// initRequest has to run before any data getter on vcenter,
	                        	// because each getter below works on the request state it
	                        	// captures.
	                        	ErVirtiualCenterBean vcenter = new ErVirtiualCenterBean();
	                            vcenter.initRequest(req);
	                            HashMap mappedVCData = new HashMap();
	                            HashMap mappedSummary = new HashMap();
	                            HashMap mappedSummaryMax = new HashMap();
	                            HashMap mappedGraph = new HashMap();
	                            String[] selectedStats = req.getParameterValues("select_sort");
	                            String er_trgttype = req.getParameter("er_trgttype");
	                            String act_from = req.getParameter("er_type");
	                            ArrayList statslist = new ArrayList();
	                            HttpSession session = req.getSession();
	                            EgReportInfo egReportInfo = new EgReportInfo("manager");
	                            String er_userid = req.getParameter("er_userid");
	                            // ManagerUrl is read from the DB_PROPERTIES section of the
	                            // manager's ini file. It is used only as the prefix of the PDF_URL
	                            // session attribute in both JSON replies.
	                            IniFile propfile = new IniFile(new EgConfigInfo("manager").getDbFile());
	                            String mgrUrl = propfile.getValue("DB_PROPERTIES", "ManagerUrl");
	                            // The list of requested sections comes from the select_sort
	                            // values. For example, with no select_sort and er_trgttype=Host
	                            // the list becomes ["Virtual_Center_Cluster"]. With
	                            // er_trgttype=virtual_machine_details, matched without regard to
	                            // case, or with er_trgttype absent, it stays empty and no data
	                            // section below runs.
	                            if(selectedStats != null)
	                            	statslist.addAll(Arrays.asList(selectedStats));
	                            if(selectedStats == null && er_trgttype != null && !er_trgttype.equalsIgnoreCase("Virtual_Machine_Details"))
	                            	statslist.add("Virtual_Center_Cluster");
	                            // er_type picks the path. Any value other than exactly "Yes" leads
	                            // to the tabular path, while "Yes" leads to the graph path in the
	                            // else branch.
	                            if(act_from == null || !act_from.equals("Yes"))
	                            {
	                            	session.setAttribute("reportLastAccessedURL",
	                                        "/final/reporter/ErVirtualCenterReport.jsp?" + bean.getQueryString());
	                            
	                            	// A request carrying er_userid gets binary Java serialization
	                            	// instead of JSON. The host section writes three maps: host
	                            	// data, average and max. The cluster section then writes the
	                            	// section list followed by three maps. A reader must read the
	                            	// objects in that same order and must know which sections were
	                            	// requested, since a skipped section writes nothing.
	                            	if(er_userid != null)
	                            	{
	                            		ObjectOutputStream oout = null;
	                        			try
	                        			{
	                        				// The content type is switched to octet-stream before
	                        				// getOutputStream is called, because after that point
	                        				// the type can no longer be changed.
	                        				resp.setContentType("application/octet-stream");
	                        				oout = new ObjectOutputStream(resp.getOutputStream());
	                        				if(statslist != null && statslist.contains("Virtual_Center_Host"))
	                        				{
	                        					HashMap sdata = vcenter.getreportForVCEsx();
	                        					// hashAvg and hashMax are read as fields right after
	                        					// getreportForVCEsx. This is the same order the
	                        					// tabular and graph paths use when they read these
	                        					// fields.
	                        					HashMap havg = vcenter.hashAvg;
	                        					HashMap hmax = vcenter.hashMax;
	                        					oout.writeObject(sdata);
	                        					oout.writeObject(havg);
	                        					oout.writeObject(hmax);
	                        				}
	                        				if(statslist != null && (statslist.contains("Virtual_Center_Cluster") || statslist.contains("Virtual_Center")))
	                                        {
		                            			HashMap mapvccl = vcenter.getVirtualCenterInfo();
		                            			HashMap mapSum = vcenter.getSummary();
		                            			HashMap mapSummax = vcenter.getSummaryMax();
                            					oout.writeObject(statslist);
                            					oout.writeObject(mapvccl);
                            					oout.writeObject(mapSum);
                            					oout.writeObject(mapSummax);
	                                        }
	                        				oout.flush();
	                        				oout.close();
	                        				oout = null;
	                        				return;
	                        			}
	                                    catch(Exception e)
	                        			{
	                                    	// On failure the stream is still flushed and closed
	                                    	// and the stack trace is printed. Whatever objects
	                                    	// were already written stay in the response, so the
	                                    	// client may receive a truncated stream.
	                                    	if(oout != null)
											{
												oout.flush();
												oout.close();
												oout = null;
											}
	                        				e.printStackTrace();
	                        	            return;
	                        			}
	                        			
	                            	}
	                            	else
	                            	{
	                            		//---------------------------------------Storing Data in Backquery ------------------------------------------------------------				
										bean.removeGridData();
										HashMap<String, Object> hm=new HashMap<String, Object>(); 
										String forBackPdfPage="";
										HashMap backQuery=(HashMap) session.getAttribute("backQuery");
										String backQnumber=req.getParameter("backQnumber");
										String backServletName=req.getParameter("backServletName");
										ErHelperUtils helperUtilsObj = null;
										// A non-empty backServletName selects the three-argument
										// helper, so the back entry is tied to that servlet.
										// Otherwise the two-argument form is used.
										if(backServletName!=null && !backServletName.equals(""))
											helperUtilsObj = new ErHelperUtils(backQuery,backQnumber,backServletName); 
										else
											helperUtilsObj = new ErHelperUtils(backQuery,backQnumber);
				
										// This flag is read before this request's own entry is
										// added below, so the back link reflects the history as it
										// stood before this page.
										boolean isBackButtonEnable=helperUtilsObj.isBackButtonEnable();
										String back = req.getParameter("back");
										// When the request comes from the back button, status and
										// bggroundStr are taken from the parameters and replace
										// the attribute values read at the start.
										if(back!=null && back.equalsIgnoreCase("True"))
										{
											status = req.getParameter("status");
											bggroundStr = req.getParameter("bggroundStr");
										}
										String queryString=ErUtils.prepareQueryString(req.getParameterMap());
										ArrayList<String> arrList=new ArrayList<String>(); 
										// Only the presence of isSubmit counts, not its value. A
										// submitted request stores status and bggroundStr in front
										// of the query string. For example, when both are null the
										// stored entry begins with
										// "status=null&bggroundStr=null&", because Java string
										// concatenation writes null as text.
										if(req.getParameter("isSubmit") !=null)
										{
											arrList.add("ErVirtualCenterReport.jsp");
											arrList.add("status="+status+"&bggroundStr="+bggroundStr+"&"+queryString);
											session.setAttribute("favSchBackDisplay","Yes");
										} 
										else
										{
											arrList.add("ErVirtualCenterReport.jsp");
											arrList.add(queryString);
											session.setAttribute("favSchBackDisplay","No");
										}
										
										// The session map may start out null. The helper returns
										// the map to keep, and that returned map is written back
										// to the session so later requests can find this entry
										// under the current back ID.
										backQuery=helperUtilsObj.setBackQueryMap(backQuery,helperUtilsObj.getBackID(),arrList);
										session.setAttribute("backQuery",backQuery);
										//---------------------------------------Storing Data in Backquery ------------------------------------------------------------
				                        
	                            		if(statslist != null && statslist.contains("Virtual_Center_Host"))
                                        {
				                        	HashMap sdata = vcenter.getreportForVCEsx();
	                            			HashMap havg = vcenter.hashAvg;
	                            			HashMap hmax = vcenter.hashMax;
	                            			session.setAttribute("reportForVCEsx",sdata);
	                                        session.setAttribute("hashAvg",havg);
	                                        session.setAttribute("hashMax",hmax);
	                                        
	                                        bean.setReportForVCEsx(sdata);
	                                        bean.setHashAvg(havg);
	                                        bean.setHashMax(hmax);
                                        }
		                        
		                               // The cluster section runs when either
		                               // Virtual_Center_Cluster or Virtual_Center was requested.
		                               // Both names fetch the same three maps.
		                               if(statslist != null && (statslist.contains("Virtual_Center_Cluster") || statslist.contains("Virtual_Center")))
		                               {
		                            	   HashMap mapvccl = vcenter.getVirtualCenterInfo();
		                            	   HashMap mapSum = vcenter.getSummary();
		                            	   HashMap mapSummax = vcenter.getSummaryMax();
		                            	   
		                            	   session.setAttribute("mappedVCcluser",mapvccl);
		                                   session.setAttribute("mappedSummary",mapSum);
		                                   session.setAttribute("mappedSummaryMax",mapSummax);
		                                   
		                                   bean.setMappedVCcluser(mapvccl);
		                                   bean.setMappedSummary(mapSum);
		                                   bean.setMappedSummaryMax(mapSummax);
		                               }
		                        
		                               
		                               // pdfMap is filled from the bean's getters, not from the
		                               // local maps. Sections that were not requested therefore
		                               // contribute whatever the bean itself returns for them.
		                               hm.put("mappedVCcluser",bean.getMappedVCData());
		                               hm.put("mappedSummary",bean.getMappedSummary());
		                               hm.put("mappedSummaryMax",bean.getMappedSummaryMax());
		                               hm.put("reportForVCEsx",bean.getEsxDataMap());
		                               hm.put("measureDataMap",bean.getMeasureDataMap());
		                               hm.put("regselectsort",bean.getRegselectsort());
		                               hm.put("hashAvg",bean.getEsxhashAvg());
		                               hm.put("hashMax",bean.getEsxhashMax());
		                               
		                               session.setAttribute("pdfMap",hm);
		                               
	                               
	                               
	                               // resultData must run after all the setters above, because it
	                               // builds gridData, selectionDetails and lst from the data they
	                               // supplied.
	                               bean.resultData();
	                               resp.setContentType("application/json;charset=UTF-8;");
	                               JSONObject jsonObj = new JSONObject();
	                               // The back ID is sent only when stored history exists, the flag
	                               // read earlier was true and the client asked with
	                               // enableBack=true. The string pairs backQnumber with the
	                               // helper's query string.
	                               if(backQuery!=null)
									{
										if(backQuery.size()>0 && isBackButtonEnable)
										{
											if(req.getParameter("enableBack")!=null && req.getParameter("enableBack").equalsIgnoreCase("true"))
											{
												jsonObj.put("ID","backQnumber="+helperUtilsObj.getBackID()+"&"+helperUtilsObj.getQueryString());
											}
										}
									}
	                               
	                               // The grid rows go into the session as "list", alongside the
	                               // JSON copy sent in the response.
	                               session.setAttribute("list",bean.lst);
								   jsonObj.put("gridData",bean.gridData);
								   jsonObj.put("pageWidth",bean.getPageWidth());
								   jsonObj.put("selectionDetails",bean.selectionDetails);
								   session.setAttribute("MAIL_URL",bean.getMailURL());
	                               session.setAttribute("PDF_URL", mgrUrl + "/final/reporter/ErVMPrintData.jsp");
								   resp.getWriter().write(jsonObj.toString());
								   return;
	                            	}
	                            }
	                            else
	                            {
	                                // The graph path records the same last-accessed URL as the
	                                // tabular path before it computes anything.
	                                session.setAttribute("reportLastAccessedURL",
	                                        "/final/reporter/ErVirtualCenterReport.jsp?" + bean.getQueryString());
	                                if(statslist != null && statslist.contains("Virtual_Center_Host"))
	                                {
	                                	HashMap sdata = vcenter.getreportForVCEsx();
	                                }
	                                if(statslist != null && (statslist.contains("Virtual_Center_Cluster") || statslist.contains("Virtual_Center")))
	                                {
	                                	HashMap mapvccl = vcenter.getVirtualCenterInfo();
	                                	HashMap mapSum = vcenter.getSummary();
	                                	HashMap mapSummax = vcenter.getSummaryMax();
	                                }
	                                // The distribution and top graph maps are always built with
	                                // these fixed kinds, whatever chartFor says. They are stored
	                                // in the session and the bean only when the reply is JSON.
	                                HashMap horGraphMap = vcenter.generateGraphMap("distribution");
	                                HashMap topGraphMap = vcenter.generateGraphMap("Topgraph");
	                                OutputStream os = null;
									try
									{
										String chartFor = null;
										String chartformat = null;
										String view = null;
										String strWidth = null;
										String strHeight = null;
										String align = null;
										chartFor = req.getParameter("chartFor");
										chartformat = req.getParameter("chartformat");
										view = req.getParameter("er_view");
										strWidth = req.getParameter("er_width");
										strHeight = req.getParameter("er_height");
										align = req.getParameter("er_align");
										// The configured chart type for VIRTUAL_HOST takes
										// precedence. A bar chart is always 450x225, whatever was
										// requested. Otherwise, when chartFor is distribution and
										// either dimension is missing, both become 400x225. For
										// example, er_width=600 with no er_height gives 400x225.
										String catType = egReportInfo.getChartTypeForDist("VIRTUAL_HOST");
										if(catType != null && catType.equalsIgnoreCase("bar"))
										{
											strWidth="450";
											strHeight="225";
										}
										else
										{
											// When chartFor is anything other than distribution,
											// the requested sizes are used as they are. If one is
											// missing, Integer.parseInt(null) throws
											// NumberFormatException in the image branch, and the
											// outer catch ends the request with no image.
											if(chartFor != null && chartFor.equalsIgnoreCase("distribution"))
											{
												if(chartFor != null && chartFor.equalsIgnoreCase("distribution"))
												{
													if(strWidth == null || strHeight == null)
													{
														strWidth = "400";
														strHeight = "225";
													}
												}	
												else if(strWidth == null || strHeight == null)
												{
													strWidth = "450";
													strHeight = "225";
												}
											}
										}
										// IMAGE view answers with image bytes and returns, so none
										// of the session or JSON work below runs for it.
										if(view != null && view.equalsIgnoreCase("IMAGE"))
										{
											FileInputStream in = null;
											ByteArrayOutputStream bout = null;
											// Both chartformat arms build the graph map for
											// chartFor and render it only when the map is
											// non-empty. The map is copied into a Hashtable for
											// ErChart, which throws NullPointerException if the
											// map has any null key or value.
											if(chartformat != null && chartformat.equals("Yes"))
				                            {	
												HashMap csvmap = vcenter.generateGraphMap(chartFor);
				                                if(csvmap != null && !csvmap.isEmpty())
				                                {
													resp.setContentType("image/gif;charset=UTF-8");
													os = resp.getOutputStream();
				                                    zenrero.reporter.ErChart generateChart = new zenrero.reporter.ErChart(
				                                            "com.objectplanet.chart.ChartApplet", new Hashtable(csvmap), true);
				                                    generateChart.writeImageToStream(Integer.parseInt(strWidth),Integer.parseInt(strHeight), os);
				                    				os.flush();
				                                    os.close();
				                                    return;
				                                }
				                                else
				                                {
													resp.setContentType("image/gif;charset=UTF-8");				
													os = resp.getOutputStream();
													bout = new ByteArrayOutputStream();
					                                // An empty graph map is answered with a placeholder
					                                // image. Its path comes from the
					                                // reporterNoMeasuresUrl context attribute, or a
					                                // default relative path when that is absent or
					                                // empty, and getRealPath turns it into a file path.
					                                String noMeasureImagePath = (String)getServletContext().getAttribute("reporterNoMeasuresUrl");
				                                	if(noMeasureImagePath==null || noMeasureImagePath.length()==0)
					                                	noMeasureImagePath = "images/Light/nomeasures_custom.png";
				                                	noMeasureImagePath = getServletContext().getRealPath(noMeasureImagePath);
				                                	in = new FileInputStream(noMeasureImagePath);
				                                	int i;
				                                	// The file is copied one byte at a time into a
				                                	// buffer and written in a single call. If the file
				                                	// cannot be opened, the exception reaches the outer
				                                	// catch after the content type has already been set.
				                                	while((i=in.read())!=-1)
				                                	{
				                                		bout.write(i);
				                                	}
				                                	
				                                	try
				                                	{
				                                		in.close();
				                                	}
				                                	catch(Exception ex)
				                                	{}
					                                
					                                os.write(bout.toByteArray());
													os.flush();
													os.close();
											        return;
												}
				                            }
											else
											{
												// This is the same rendering as the chartformat arm
												// above. An empty map again falls back to the
												// placeholder image.
												HashMap graphmap = vcenter.generateGraphMap(chartFor);
												
				                                if(graphmap != null && !graphmap.isEmpty())
				                                {
													resp.setContentType("image/gif;charset=UTF-8");
													os = resp.getOutputStream();
				                                    zenrero.reporter.ErChart generateChart = new zenrero.reporter.ErChart(
				                                            "com.objectplanet.chart.ChartApplet", new Hashtable(graphmap), true);
				                                    generateChart.writeImageToStream(Integer.parseInt(strWidth),Integer.parseInt(strHeight), os);
				                    				os.flush();
				                                    os.close();
				                                    return;
				                                }
				                                else
				                                {
				                                	resp.setContentType("image/gif;charset=UTF-8");				
													os = resp.getOutputStream();
													bout = new ByteArrayOutputStream();
					                                String noMeasureImagePath = (String)getServletContext().getAttribute("reporterNoMeasuresUrl");
				                                	if(noMeasureImagePath==null || noMeasureImagePath.length()==0)
					                                	noMeasureImagePath = "images/Light/nomeasures_custom.png";
				                                	noMeasureImagePath = getServletContext().getRealPath(noMeasureImagePath);
				                                	in = new FileInputStream(noMeasureImagePath);
				                                	int i;
				                                	while((i=in.read())!=-1)
				                                	{
				                                		bout.write(i);
				                                	}
				                                	
				                                	try
				                                	{
				                                		in.close();
				                                	}
				                                	catch(Exception ex)
				                                	{}
					                                
					                                os.write(bout.toByteArray());
													os.flush();
													os.close();
											        return;
											    }
				                            }
										}
	                                    
										// For the JSON graph reply, the range pairs, measure map
										// and average and max maps are put into the session and
										// copied into the bean, so resultData can use them.
										Hashtable rangevalues = vcenter.getRangeServerPairs();
										HashMap measureDataMap = vcenter.getmappedGraph();
										HashMap hashAvg = vcenter.hashAvg;
										HashMap hashMax = vcenter.hashMax;
										
										session.setAttribute("measureDataMap",measureDataMap);
	                                    session.setAttribute("RangeServerPair",rangevalues);
	                                    session.setAttribute("hashAvg",hashAvg);
	                                    session.setAttribute("hashMax",hashMax);
	                                    session.setAttribute("distributionGraph",horGraphMap);
	                                    session.setAttribute("topGraph",topGraphMap);
	                                    
	                                    bean.setMeasureDataMap(measureDataMap);
	                                    bean.setRangeServerPair(rangevalues);
	                                    bean.setHashAvg(hashAvg);
	                                    bean.setHashMax(hashMax);
	                                    bean.setDistributionGraph(horGraphMap);
	                                    bean.setTopGraph(topGraphMap);
	                                    
										String queryString=ErUtils.prepareQueryString(req.getParameterMap());
										
	                                	// The graph query forces optt=graph, er_view=IMAGE,
	                                	// isSubmit=true, center alignment and a width of 450 with
	                                	// a height of 0. uid and userID both take the userID
	                                	// parameter. If queryString already carries any of these
	                                	// names, the target receives two values, and getParameter
	                                	// there returns the first one.
	                                	String querygraph = "/final/servlet/com.eg.ErEsxVMServerReportC?" + queryString + "&uid=" + req.getParameter("userID") + 
	                                						"&userID=" + req.getParameter("userID") + "&er_align=center&optt=graph&er_view=IMAGE&isSubmit=true&er_width=450&er_height=0";
	                                    session.setAttribute("querygraph", querygraph);
	                                    
	                                    
	                                    // pdfMap is rebuilt here the same way as on the tabular
	                                    // path, so whichever path ran last decides the PDF content
	                                    // in the session.
	                                    HashMap hm = new HashMap();
	                                    hm.put("mappedVCcluser",bean.getMappedVCData());
	                                    hm.put("mappedSummary",bean.getMappedSummary());
	                                    hm.put("mappedSummaryMax",bean.getMappedSummaryMax());
	                                    hm.put("reportForVCEsx",bean.getEsxDataMap());
	                                    hm.put("measureDataMap",bean.getMeasureDataMap());
	                                    hm.put("regselectsort",bean.getRegselectsort());
	                                    hm.put("hashAvg",bean.getEsxhashAvg());
	                                    hm.put("hashMax",bean.getEsxhashMax());
	                                    
	                                    session.setAttribute("pdfMap",hm);
	                                    
	                                    // resultData fills bean.json and the selection title used
	                                    // below. As on the tabular path, it must come after the
	                                    // setters above.
	                                    bean.resultData();
	                                    resp.setContentType("application/json;charset=UTF-8;");
	                                    JSONObject jsonObj = new JSONObject();
	                                    jsonObj.put("graphData",bean.json);
										jsonObj.put("selectionDetails",bean.selectionDetails);
										jsonObj.put("selectionDetailstitle",bean.selectionDetailstitle);
	                                    session.setAttribute("MAIL_URL",bean.getMailURL());
	                                    session.setAttribute("PDF_URL", mgrUrl + "/final/reporter/ErVMPrintData.jsp");
	                                    resp.getWriter().write(jsonObj.toString());
	                                    return;
		                            }
								catch(Exception e)
									{
		                            	e.printStackTrace();
	                                    return;
									}
                            
	                            }
	                        }
							catch(Exception e)
								{
	                            	e.printStackTrace();
                                    return;
								}
                        
                        }
                        
                }
                catch(Exception e)
                {
                        // The outermost catch only prints the trace. Because nothing sets an error
                        // status, the client may receive an empty or partly written reply.
                        e.printStackTrace();
                        return;
                }
        }
		
}
