/*
 * Serves the user logon details report for every HTTP method and picks a bean by component type.
 * Horizon_Pod and VMware_View_server requests build a JSON object and forward it to a JSP. Other
 * types either draw a chart image straight into the response, or build a report map and forward to
 * a JSON, print or CSV JSP. Chart requests rely on the map that an earlier report request stored
 * in the session as USER_LOGON_REPORT, and for scheduled runs and save-print the filters come from
 * the query string saved in the session.
 */
package com.eg;

import zenrero.reporter.ErChart;
import zenrero.reporter.ErUserLogonDetailsHorizonBean;
import zenrero.reporter.ErUserLogonDetailsReportBean;
import zenrero.reporter.ErUtils;

import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

import net.sf.json.JSONObject;

public class ErUserLogonDetailsReportC extends HttpServlet 
{

	/**
	 * This function services the user request come from the client and call the
	 * respective functions to fetch and process the data
	 * 
	 * @param request
	 * @param response
	 * 
	 */
	public void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
		Map graphMap = null;
		HttpSession session = request.getSession();
		String jspPath = "/reporter/ErUserLogonDetailsReportJson.jsp";
		String isChartReq = request.getParameter("isChartRequest");
		EgReportInfo reportInfo = new EgReportInfo("manager");
		String isHighChartExportEnable = reportInfo.getValue("MISC", "isHighChartExportEnable");
		String chartFor = request.getParameter("chartFor");
		boolean isChartRequest = false;
		String throughSchedule = request.getParameter("throughSchedule");
		String erCompType = request.getParameter("er_comptype");

		if(isChartReq != null){
			// Only true or yes, in any case, makes this a chart request; anything else renders the
			// report.
			isChartRequest = (null != isChartReq && (isChartReq.equalsIgnoreCase("true") || isChartReq.equalsIgnoreCase("yes"))) ? true :false;
		}

		String query_String = (String) session.getAttribute("Report_Query_String"); 
		String savePrint = request.getParameter("savePrint");

		Hashtable ht_Query_String = null;

		// The saved session query string replaces the request parameters only for scheduled runs
		// or save-print, and only when one is stored.
		if(null != query_String && (( null != throughSchedule && throughSchedule.equalsIgnoreCase("true")) || (null != savePrint && savePrint.equalsIgnoreCase("yes"))))
		{
			Map<String, String> map = ErUtils.parseQueryString(query_String);
			ht_Query_String = new Hashtable(map);
		} 
		
		if (erCompType != null && (erCompType.equalsIgnoreCase("Horizon_Pod") || erCompType.equalsIgnoreCase("VMware_View_server")))
		{
			ErUserLogonDetailsHorizonBean userLogonDetailsHorizonBean = new ErUserLogonDetailsHorizonBean();

			if(null != ht_Query_String && ht_Query_String.size() > 0)
			{
				userLogonDetailsHorizonBean.initRequest(ht_Query_String);
			} 
			else 
			{
				userLogonDetailsHorizonBean.initRequest(request);
			}

			// For these component types a chart request falls through and writes nothing to the
			// response.
			if (!isChartRequest) 
			{

				try
				{
					JSONObject jsonObject = userLogonDetailsHorizonBean.processData();
					// Set in both places so the forwarded JSP can read it and it remains in the
					// session afterwards.
					session.setAttribute("USER_LOGON_REPORT_POD",jsonObject);
					request.setAttribute("USER_LOGON_REPORT_POD",jsonObject);
					jspPath = "/reporter/ErUserLogonDetailsReportJson.jsp";
					
					String throughSch = request.getParameter("throughSchedule");
					
					if(null != throughSch  && throughSch.equalsIgnoreCase("true"))
					{
						jspPath = "/reporter/ErUserLogonDetailsReportPrint.jsp";
					}

					ServletContext context =getServletContext();
					RequestDispatcher dispatcher = context.getRequestDispatcher(jspPath);
					dispatcher.forward(request, response);
				}
				catch (Throwable exp)
				{
					// Any failure, including one during the forward, is only printed.
					exp.printStackTrace();
				}
			}

		} 
		else 
		{
			ErUserLogonDetailsReportBean userLogonDetailReportBean = new ErUserLogonDetailsReportBean();

			if(null != ht_Query_String && ht_Query_String.size() > 0)
			{
				userLogonDetailReportBean.initRequest(request,ht_Query_String);
			}
			else 
			{
				userLogonDetailReportBean.initRequest(request);
			}

			if (isChartRequest) 
			{

				// Reuses the result cached by an earlier non-chart request; if none was stored,
				// resultMap is null.
				userLogonDetailReportBean.resultMap = (HashMap) session.getAttribute("USER_LOGON_REPORT");
				graphMap = null;

				try 
				{
					graphMap = userLogonDetailReportBean.generateGraphMap(chartFor);
					String graphWidth = request.getParameter("er_width");
					String graphHeight = request.getParameter("er_height");
					String comboBarType = null;
					
					if (graphMap != null && !graphMap.isEmpty()) 
					{

						OutputStream out = response.getOutputStream();

						// For the default chart the height grows by 65 px per comma-separated bar
						// label: 8 labels give 520, which replaces an er_height of 400 but not one
						// of 600.
						if(chartFor == null || chartFor.equalsIgnoreCase("null"))
						{
							String barLabels = (String) graphMap.get("barLabels");

							StringTokenizer barLabelToken = new StringTokenizer(barLabels, ",");
							int labelCount = 0;

							while (barLabelToken.hasMoreTokens()) 
							{
								labelCount++;
								barLabelToken.nextToken();
							}
							if(labelCount != 0)
							{
								labelCount *= 65;
							}
							// er_height and er_width must be numeric; otherwise parseInt throws
							// and the exception is only printed.
							if(labelCount > Integer.parseInt(graphHeight))
							{
								graphHeight = labelCount+"";
							}
						}

						// SVG output when isHighChartExportEnable is Yes or True, GIF otherwise.
						if(null != isHighChartExportEnable && (isHighChartExportEnable.equalsIgnoreCase("Yes") || isHighChartExportEnable.equalsIgnoreCase("True")))
						{
							response.setContentType("image/svg+xml;charset=UTF-8");

						}
						else
						{
							response.setContentType("image/gif;charset=UTF-8");

						}
						ServletOutputStream chartOutput = response.getOutputStream();
						ErChart applet = new ErChart("com.objectplanet.chart.ChartApplet", new Hashtable(graphMap), true);
						applet.writeImageToStream(Integer.parseInt(graphWidth), Integer.parseInt(graphHeight),chartOutput);
						chartOutput.flush();
						chartOutput.close();
					} 
					else 
					{
						// An empty or missing graph map streams a placeholder image instead, taken
						// from the reporterNoMeasuresUrl context attribute or from the default
						// path when that attribute is blank.
						response.setContentType("image/gif;charset=UTF-8");
						ServletOutputStream chartOutput = response.getOutputStream();
						FileInputStream in = null;
						int read;
						ByteArrayOutputStream outstream = new ByteArrayOutputStream();
						String imagesURL = (String)getServletContext().getAttribute("reporterNoMeasuresUrl");
						if(imagesURL == null || imagesURL.length() == 0){imagesURL = "images/Light/nomeasures_custom.png";}
						String imagepath = getServletContext().getRealPath(imagesURL);
						in = new FileInputStream(imagepath);

						// The image is copied one byte at a time into memory and then written to
						// the response in one call.
						while ((read = in.read()) != -1)
						{  
							outstream.write(read);  
						}  

						try
						{
							in.close();
						}
						catch(Exception e){}
						chartOutput.write(outstream.toByteArray());
						chartOutput.flush();
						chartOutput.close();
					}

				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}

			} 
			else 
			{

				String scheduleMailFormat=null;

				try 
				{
					String schCurentTime = request.getParameter("schCurentTime");

					// A non-empty schCurentTime reuses the report cached in the session; with no
					// such parameter, or an empty cache, the report is rebuilt.
					if(schCurentTime != null && schCurentTime.length() > 0)
					{
						graphMap = (HashMap) session.getAttribute("USER_LOGON_REPORT");
					}

					if(graphMap == null || graphMap.size() == 0)
					{
						graphMap = (HashMap)userLogonDetailReportBean.processData();
						// Cached under two session keys, while the distribution and Topgraph maps
						// and the range-server pairs go only on the request; when the cached map
						// is reused, these request attributes are not set.
						session.setAttribute("USER_LOGON_REPORT", graphMap);
						session.setAttribute("USER_LOGON_REPORT_FOR_TIMEPERIOD", graphMap);
						HashMap distrGraphMap=userLogonDetailReportBean.generateGraphMap("distribution");
						HashMap top10GraphMap=userLogonDetailReportBean.generateGraphMap("Topgraph");
						request.setAttribute("RangeServerPair", userLogonDetailReportBean.rangeServerPairs);
						request.setAttribute("distributionGraph", distrGraphMap);
						request.setAttribute("topGraph", top10GraphMap);
					}

					String throughSch = request.getParameter("throughSchedule");
					scheduleMailFormat = request.getParameter("scheduleMailFormat");

					// Scheduled runs forward to the print JSP, or to the CSV print JSP when
					// scheduleMailFormat is CSV.
					if(null != throughSch  && throughSch.equalsIgnoreCase("true"))
					{
						jspPath = "/reporter/ErUserLogonDetailsReportPrint.jsp";
						if(null != scheduleMailFormat  && scheduleMailFormat.equalsIgnoreCase("CSV"))
						{
							jspPath = "/reporter/ErUserLogonDetailsReportCSVPrint.jsp";
						}
					}

					ServletContext context =getServletContext();
					RequestDispatcher dispatcher = context.getRequestDispatcher(jspPath);
					dispatcher.forward(request, response);

				} 
				catch (Throwable exp)
				{
					exp.printStackTrace();
				}

			}

		}
	}
}
