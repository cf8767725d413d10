package com.zenrero.monitor;
import com.eg.EgDbAdapterTypeM;
import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.eg.EgTesterInfo;
import com.eg.IniFile;
import com.zenrero.ini.IniUI;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterM;
import zenrero.reporter.ErUtils;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.TreeMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class EgIISDashboardBean {

	EgServerDashboardModel egDashboard = new EgServerDashboardModel();

	private IniFile iniObj = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_serverdashboard.ini",true);
	private IniFile servicesIniObj = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_services.ini");

	private EgServerDashBoardDAO dashboardDAO = null;

	private EgDbInfo dbInfo = null;

	private EgMappingInfo mappingInfo = null;

	EgSpecsInfo specsInfo = new EgSpecsInfo("manager");

	ErUtils erutils = new ErUtils();

	private EgTesterInfo testerInfo = null;

	EgCustomModel egcustom = null;

	EgTablesInfo tablesInfo = null;

	HttpSession session = null;

	private IniUI iniui = IniUI.getInstance();

	String subject ="IIS_Dashboard_config";

	HttpServletRequest request = null;
	EgDiagnosisBean diagnosisBean = null;

	public String getTopNCurrentSlowRequest(String hostName, String port, String testName, String IISTables) {
		String TopNCurrentSlowRequestResult = "";

		try {
			String graphFlds = "";
			String header = "";
			String tableName = "";

			ArrayList fieldsArray = null;
			fieldsArray = StringUtils.egTokenizer(IISTables.trim(), ":", false, true, true);

			if (fieldsArray != null && fieldsArray.size() > 0) {
				tableName = (String) fieldsArray.get(0);
				graphFlds = (String) fieldsArray.get(1);
				header = (String) fieldsArray.get(2);
			}

			long loadFactor = 1;
			String loadFactorStr = servicesIniObj.getValue("CUT_OFF_FACTOR", "Default");
			if (loadFactorStr != null && !loadFactorStr.equals("")) {
				loadFactor = Long.parseLong(loadFactorStr);
			}

			String freqTable = getTestFreq(testName, hostName + ":" + port, tableName);
			int index = freqTable.indexOf(" ");
			String freqTmp = freqTable.substring(0, index).trim();
			long frequency = Long.parseLong(freqTmp) * loadFactor;

			String timeParams = getTimeline(String.valueOf(frequency));

			JSONObject data = new JSONObject();
			JSONArray chartLineData = new JSONArray(); //Collection of xAxis,yAxis data
			JSONArray xAxis = new JSONArray();
			JSONArray yAxis = new JSONArray();
			JSONArray slowRequestYAxis = new JSONArray();

			specsInfo.getEnabledTests(testName, false);

			String graphMeasures1 = graphFlds.substring(0, graphFlds.indexOf(","));
			String graphMeasures2 = graphFlds.substring(graphFlds.indexOf(",") + 1);

			String catAlgo1 = dbInfo.getColumnForMeasure(tableName, graphMeasures1);
			String catAlgo2 = dbInfo.getColumnForMeasure(tableName, graphMeasures2);
			String msmtHost = egDashboard.getMsmtHostForTest(testName, hostName, tableName, port);
			String unit = tablesInfo.getUnitForMeasure(tableName, graphMeasures1);
			data.put("measUnit", unit);

			EgDbAdapterM dbAdapter = EgDbAdapterTypeM.getObject();
			String status2 = dbAdapter.setConnection();

			ResultSet rs1 = null;

			if (status2 != null && status2.equals("CONNECTED")) {
				try {
					if (EgInstallInfo.isSuperManager)
					{
						String innerQuery = getInnerQuery(hostName, port, tableName, timeParams,
								"measure_last", msmtHost);

						String oraAlgorithmQuery = "select * from(select info,sum("
								+ catAlgo1
								+ ") as "
								+ catAlgo1
								+ ",sum("
								+ catAlgo2
								+ ")as "
								+ catAlgo2
								+ " from "
								+ tableName
								+ " where trgt_host='"
								+ hostName
								+ "' and  port_no='"
								+ port
								+ "' and msmt_host='"
								+ msmtHost
								+ "' and SITE_NAME='NULL' and MSMT_TIME = ("
								+ innerQuery
								+ ") group by info order by 2 desc) where rownum<=5";

						String sqlSerAlgoQuery = "select top 5 info,sum(" + catAlgo1 + ") as " + catAlgo1 + ",sum("
						+ catAlgo2 + ")as " + catAlgo2 + " from " + tableName
						+ " where trgt_host='" + hostName
						+ "'  and port_no='" + port + "' and msmt_host='" + msmtHost + "' and SITE_NAME='NULL' " +
						"and MSMT_TIME =("
						+ innerQuery + ") group by info " +
								"order by 2 desc";

						String topCatQuery = "ORACLE~eg#eg~" + oraAlgorithmQuery + "~eg$eg~" + "SQL~eg#eg~" + sqlSerAlgoQuery;
						if (topCatQuery != null) {
							rs1 = dbAdapter.dbselect(topCatQuery);

							if (rs1 != null) {
								String info = "";
								String currentReq = "";
								String slowReq = "";
								String currentReqURL = "";
								while (rs1.next()) {
									JSONObject currentReqObj = null;
									currentReqObj = new JSONObject();

									info = rs1.getString("info");
									currentReq = rs1.getString(catAlgo1);
									slowReq = rs1.getString(catAlgo2);

									info = info.substring(1);
									currentReqURL = prepareLayerModelURL(hostName+":"+port, testName, "", "",
											tableName, "Total_request", info, "", "loadAnalytics");


									currentReqObj.put("y",new Double(currentReq));
									currentReqObj.put("layerModelURL",currentReqURL);
									xAxis.add(info);
									yAxis.add(currentReqObj);

									JSONObject slowreqobj = new JSONObject();
									slowreqobj.put("y",new Double(slowReq));

									currentReqURL = prepareLayerModelURL(hostName+":"+port, testName, "", "",
											tableName, "Slow_request", info, "", "loadAnalytics");

									slowreqobj.put("layerModelURL",currentReqURL);
									slowRequestYAxis.add(slowreqobj);

								}
							}
						}
					}

					else if (EgDbInfo.isOraAdapter) {

						String oraQry = getInnerQuery(hostName, port, tableName, timeParams,
								"measure_last", msmtHost);

						String oraAlgorithmQuery = "select * from(select info,sum("
								+ catAlgo1
								+ ") as "
								+ catAlgo1
								+ ",sum("
								+ catAlgo2
								+ ")as "
								+ catAlgo2
								+ " from "
								+ tableName
								+ " where trgt_host='"
								+ hostName
								+ "' and port_no='" + port + "' and msmt_host='" + msmtHost
								+ "' and SITE_NAME='NULL' and info!='+All Web Sites'"
								+ " and MSMT_TIME = (" + oraQry
								+ ") group by info order by 2 desc) where rownum<=5";

						if (oraAlgorithmQuery != null) {
							rs1 = dbAdapter.dbselect(oraAlgorithmQuery);

							if (rs1 != null) {
								String info = "";
								String currentReq = "";
								String slowReq = "";
								String currentReqURL = "";
								while (rs1.next()) {
									JSONObject currentReqObj = null;
									currentReqObj = new JSONObject();

									info = rs1.getString("info");
									currentReq = rs1.getString(catAlgo1);
									slowReq = rs1.getString(catAlgo2);
									info = info.substring(1);


									currentReqURL = prepareLayerModelURL(hostName+":"+port, testName, "", "",
											tableName, "Total_request", info, "", "loadAnalytics");

									currentReqObj.put("y",new Double(currentReq));
									currentReqObj.put("layerModelURL",currentReqURL);
									xAxis.add(info);
									yAxis.add(currentReqObj);

									JSONObject slowreqobj = new JSONObject();
									slowreqobj.put("y",new Double(slowReq));

									currentReqURL = prepareLayerModelURL(hostName+":"+port, testName, "", "",
											tableName, "Slow_request", info, "", "loadAnalytics");

									slowreqobj.put("layerModelURL",currentReqURL);
									slowRequestYAxis.add(slowreqobj);

								}

							}

						}
					} else {
						String sqlSerQry = getInnerQuery(hostName, port, tableName, timeParams,
								"measure_last", msmtHost);
						String sqlSerAlgoQuery = "select top 5 info,sum(" + catAlgo1 + ") as " + catAlgo1 + ",sum("
						+ catAlgo2 + ")as " + catAlgo2 + " from " + tableName
						+ " where trgt_host='" + hostName
						+ "' and port_no='" + port
						+ "' and msmt_host='" + msmtHost + "' and SITE_NAME='NULL' and info!='+All Web Sites' " +
						"and MSMT_TIME =(" + sqlSerQry
						+ ") group by info order by 2 desc";

						if (sqlSerAlgoQuery != null) {
							rs1 = dbAdapter.dbselect(sqlSerAlgoQuery);
							if (rs1 != null) {
								String info = "";
								String currentReq = "";
								String slowReq = "";
								String currentReqURL = "";
								while (rs1.next()) {

									JSONObject currentReqObj = null;
									currentReqObj = new JSONObject();
									info = rs1.getString("info");
									currentReq = rs1.getString(catAlgo1);
									slowReq = rs1.getString(catAlgo2);

									info = info.substring(1);
									currentReqURL = prepareLayerModelURL(hostName+":"+port, testName, "", "",
											tableName, "Total_request", info, "", "loadAnalytics");

									currentReqObj.put("y",new Double(currentReq));
									currentReqObj.put("layerModelURL",currentReqURL);
									xAxis.add(info);
									yAxis.add(currentReqObj);

									JSONObject slowreqobj = new JSONObject();
									slowreqobj.put("y",new Double(slowReq));

									currentReqURL = prepareLayerModelURL(hostName+":"+port, testName, "", "",
											tableName, "Slow_request", info, "", "loadAnalytics");

									slowreqobj.put("layerModelURL",currentReqURL);
									slowRequestYAxis.add(slowreqobj);
								}

							}

						}
					}
				}
				catch (Throwable e) {
					e.printStackTrace();
				}
				finally {
					if (rs1 != null) {
						try {
							rs1.close();
						}
						catch (Throwable e1) {
							e1.printStackTrace();
						}
					}

					rs1 = null;

					dbAdapter.releaseConnection(true);
				}

				EgDbAdapterTypeM.releaseObject(dbAdapter);
			}
			data.put("title", mappingInfo.getTextDescription("monitor.common." + header));

			JSONArray choices =  new JSONArray();
			JSONObject curReq = new JSONObject();
			JSONObject slowReq = new JSONObject();
			JSONObject xAxisData = new JSONObject();

			if (xAxis != null && !xAxis.isEmpty()) {
				xAxisData.put("xAxis", xAxis);
				chartLineData.add(xAxisData);
			}
			if (yAxis != null && !yAxis.isEmpty()) {
				curReq.put("legend", "Current");
				curReq.put("labelcolor","#db5780");
				choices.add(curReq);
				JSONObject yAxisData = new JSONObject();
				yAxisData.put("currentReq", yAxis);
				chartLineData.add(yAxisData);
			}
			if (slowRequestYAxis != null && !slowRequestYAxis.isEmpty()) {

				slowReq.put("legend", "Slow");
				slowReq.put("labelcolor","#274e88");
				choices.add(slowReq);

				JSONObject yAxisData2 = new JSONObject();
				yAxisData2.put("slowReq", slowRequestYAxis);
				chartLineData.add(yAxisData2);
			}

			data.put("legendData",choices);

			if (chartLineData != null && !chartLineData.isEmpty()) {
				data.put("chartLineData", chartLineData);
				data.put("dataAvailable",true);
			} else {
				data.put("dataAvailable",false);
			}

			TopNCurrentSlowRequestResult = data.toString();

		}
		catch (Throwable e1) {
			e1.printStackTrace();
		}
		return TopNCurrentSlowRequestResult;
	}


	public String getHistoricalDDBarData(String hostName, String port, String testName, String IISTables) {
		String historicalDDBarDataResult = "";

		try{

			if (diagnosisBean == null) {
				diagnosisBean = new EgDiagnosisBean();
			}

			JSONArray xAxis = new JSONArray();
			JSONArray chartLineData = new JSONArray(); //Collection of xAxis,yAxis data
			JSONObject data = new JSONObject();
			ArrayList fieldsArray = null;
			fieldsArray = StringUtils.egTokenizer(IISTables.trim(),":",false,true,true);
			specsInfo.getEnabledTests(testName, false);
			String queryName = "";
			String measure = "";
			String graphFlds = "";
			String header = "";
			ArrayList colorArray= StringUtils.egTokenizer(iniObj.getValue(subject,"barChartcolors").trim(),",",false,true,true);
			if(fieldsArray!=null && fieldsArray.size()>0)
			{
				queryName = (String)fieldsArray.get(0);
				String measName=(String)fieldsArray.get(1);
				graphFlds=measName.substring(measName.indexOf("#")+1);
				measure=measName.substring(0,measName.indexOf("#"));
				header = (String)fieldsArray.get(2);
				String timeLine = (String)fieldsArray.get(3);
				timeLine = getTimelineForChart(timeLine);
				String startTime=timeLine.substring(0,timeLine.indexOf("|"));
				String endTime=timeLine.substring(timeLine.indexOf("|")+1);
				String place=graphFlds.substring(0,graphFlds.indexOf(","));
				String groupBy1=graphFlds.substring(graphFlds.indexOf(",")+1);
				String graphMsmts=place;
				String tableName=queryName+"_DDD";
				String catAlgo=dbInfo.getColumnForMeasure(tableName,graphMsmts);
				String unit = tablesInfo.getUnitForMeasure(queryName,measure);
				data.put("measUnit", unit);

				TreeMap tabLinksMap = new TreeMap();
				String location = "";
				String configPath=EgInstallInfo.getInstallDir()+"/manager/config/";

				IniFile iniOn=new IniFile(configPath+"eg_format.ini");
				getSitesForComponent(hostName+":"+port,testName);
				String layerName=dashboardDAO.getLayerForTest(testName,queryName,measure);

				String msmtHostName = egDashboard.getMsmtHostForTest(testName, hostName, queryName, port);


				EgDbAdapterM dbAdapter = EgDbAdapterTypeM.getObject();
				String status2 = dbAdapter.setConnection();

				ResultSet rs = null;
				if (status2 != null && status2.equals("CONNECTED")) {

					try {
						if (EgInstallInfo.isSuperManager)
						{
							String oraAlgorithmQuery = "select * from(select "+groupBy1+",sum("+catAlgo+") as "+catAlgo+" from "+tableName
							+" where trgt_host='"+hostName+"' and measure='"+measure+"'"
							+" and port_no='"+port+"'  and SITE_NAME='NULL' and MSMT_TIME >=to_date('"+startTime
							+"','mm/dd/yyyy hh24:mi:ss') AND MSMT_TIME <= to_date('"+endTime+"','mm/dd/yyyy hh24:mi:ss') " +
							" group by "+groupBy1+" order by 2 desc) where rownum<=5";
							String sqlSerAlgoQuery="select top 5 "+groupBy1+",sum(convert(decimal,"+catAlgo+"))as "+catAlgo+" from "+tableName
							+" where trgt_host='"+hostName+"' "+" and port_no='"+port+"' and " +
							"measure='"+measure+"'"+" and  SITE_NAME='NULL' and MSMT_TIME >= convert(datetime,'"+startTime
							+"',101) AND  MSMT_TIME<=convert(datetime,'"+endTime+"',101)" +
							" group by "+groupBy1+" order by 2 desc";
							String topCatQuery = "ORACLE~eg#eg~"+oraAlgorithmQuery+"~eg$eg~"+"SQL~eg#eg~"+sqlSerAlgoQuery;
							if(topCatQuery != null)
							{
								rs = dbAdapter.dbselect(topCatQuery);
								if (rs != null)
								{
									int count = 0;
									while (rs.next()){
										JSONObject barChartJSON = new JSONObject();
										String category = rs.getString(groupBy1);
										xAxis.add(category);
										String value = rs.getString(catAlgo);

										if(value !=null && (value.indexOf(".")>-1) && egcustom.containsOnlyNumbers(value)) {
											double tmpValue = Double.parseDouble(value);
											if(tmpValue >1000)
												value = erutils.round(tmpValue, 0);
											else
												value = erutils.round(tmpValue, 1);
										}
										if (value != null && value.startsWith(".")){
											value="0"+value;
										}
										else if (value!=null && ((value.startsWith("-") && !testerInfo.getAllowNegativeValues(queryName, measure))))
										{
											if (value.indexOf(".") > 0)
												value = value.substring(0,value.indexOf("."));
											value = iniui.getValue("MEASURE_LOOKUP", value);
											if (value != null && value.indexOf(":") > 0)
												value = value.substring(value.indexOf(":") + 1,value.length());

										}
										if(value==null || value.startsWith("-") || value.equalsIgnoreCase("NA"))
										{

										}
										else
										{

											barChartJSON.put("y", new Double(value));
											barChartJSON.put("color", (String)colorArray.get(count));


											ArrayList tempComponents = null;

											tempComponents = getComponentTabSetURLLinks(testName, hostName+":"+port, queryName, measure, catAlgo, layerName, category, msmtHostName, dashboardDAO, diagnosisBean, iniOn, tabLinksMap, true);

											if(tempComponents != null && tempComponents.size() == 3)
											{
												location = (String)tempComponents.get(1);
												tabLinksMap = (TreeMap)tempComponents.get(2);
											}

											barChartJSON.put("layerModelURL", location);
											count++;
											chartLineData.add(barChartJSON);
										}

									}
								}
								HttpSession session=request.getSession();
								if(session!=null)
									session.setAttribute("Tablinks",tabLinksMap);
							}

						}else if(EgDbInfo.isOraAdapter)
						{
							String algorithmQuery = "";
							String oraAlgorithmQuery = "select * from(select "+groupBy1+",sum("+catAlgo+") as "+catAlgo+" from "+tableName
							+" where trgt_host='"+hostName+"' and measure='"+measure+"'"
							+" and port_no='"+port+"'  and SITE_NAME='NULL' and MSMT_TIME >=to_date('"+startTime
							+"','mm/dd/yyyy hh24:mi:ss') AND MSMT_TIME <= to_date('"+endTime+"','mm/dd/yyyy hh24:mi:ss') " +
							" group by "+groupBy1+" order by 2 desc) where rownum<=5";
							algorithmQuery=oraAlgorithmQuery;
							if(algorithmQuery != null) {
								rs = dbAdapter.dbselect(algorithmQuery);

								if (rs != null) {
									int count=0;
									while (rs.next()) {

											JSONObject barChartJSON = new JSONObject();

											 String category= rs.getString(groupBy1);
											 xAxis.add(category);
											 String value=rs.getString(catAlgo);
											if(value !=null && value.indexOf(".")>-1 && egcustom.containsOnlyNumbers(value)) {
												double tmpValue = Double.parseDouble(value);
												if(tmpValue >1000)
													value = erutils.round(tmpValue, 0);
												else
													value = erutils.round(tmpValue, 1);
											}

											if (value != null && value.startsWith(".")){
												value="0"+value;
											}
											else if (value!=null && ((value.startsWith("-") && !testerInfo.getAllowNegativeValues(queryName, measure))))
											{
												if (value.indexOf(".") > 0)
													value = value.substring(0,value.indexOf("."));
												value = iniui.getValue("MEASURE_LOOKUP", value);
												if (value != null && value.indexOf(":") > 0)
													value = value.substring(value.indexOf(":") + 1,value.length());

											}
											if(value==null || value.startsWith("-") || value.equalsIgnoreCase("NA"))
											{

											}
											else
											{
												barChartJSON.put("y", new Double(value));
												barChartJSON.put("color", (String)colorArray.get(count));



												ArrayList tempComponents = null;

												tempComponents = getComponentTabSetURLLinks(testName, hostName+":"+port,queryName, measure,catAlgo, layerName, category, msmtHostName, dashboardDAO, diagnosisBean, iniOn, tabLinksMap, true);

												if(tempComponents != null && tempComponents.size() == 3)
												{
													location    = (String)tempComponents.get(1);
													tabLinksMap = (TreeMap)tempComponents.get(2);
												}
												barChartJSON.put("layerModelURL", location);
												count++;
												chartLineData.add(barChartJSON);
											}

									}
								}
								HttpSession session=request.getSession();
								if(session!=null)
									session.setAttribute("Tablinks",tabLinksMap);

							}

						}else
						{
							String sqlSerAlgoQuery="select top 5 "+groupBy1+",sum(convert(decimal,"+catAlgo+"))as "+catAlgo+" from "+tableName
							+" where trgt_host='"+hostName+"' and measure='"+measure+"' and port_no='"+port+"'" +
							" and SITE_NAME='NULL' and MSMT_TIME >= convert(datetime,'"+startTime
							+"',101) AND  MSMT_TIME<=convert(datetime,'"+endTime+"',101) " +
							" group by "+groupBy1+" order by 2 desc";
							if(sqlSerAlgoQuery != null)
							{
								rs = dbAdapter.dbselect(sqlSerAlgoQuery);
								if (rs != null)
								{
									int count=0;
									while(rs.next()){
										JSONObject barChartJSON = new JSONObject();
										String category = rs.getString(groupBy1);
										xAxis.add(category);
										String value = rs.getString(catAlgo);

										if(value !=null && value.indexOf(".")>-1 && egcustom.containsOnlyNumbers(value)) {
											double tmpValue = Double.parseDouble(value);
											if(tmpValue >1000)
												value = erutils.round(tmpValue, 0);
											else
												value = erutils.round(tmpValue, 1);
										}
										if (value != null && value.startsWith(".")){
											value="0"+value;
										}
										else if (value!=null && ((value.startsWith("-") && !testerInfo.getAllowNegativeValues(queryName, measure))))
										{
											if (value.indexOf(".") > 0)
												value = value.substring(0,value.indexOf("."));
											value = iniui.getValue("MEASURE_LOOKUP", value);
											if (value != null && value.indexOf(":") > 0)
												value = value.substring(value.indexOf(":") + 1,value.length());

										}
										if(value==null || value.startsWith("-") || value.equalsIgnoreCase("NA"))
										{


										}
										else
										{
											barChartJSON.put("y", new Double(value));
											barChartJSON.put("color", (String)colorArray.get(count));


											ArrayList tempComponents = null;

											tempComponents = getComponentTabSetURLLinks(testName, hostName+":"+port,queryName,measure,catAlgo,layerName,category,msmtHostName,dashboardDAO,diagnosisBean,iniOn,tabLinksMap,true);

											if(tempComponents != null && tempComponents.size() == 3)
											{
												location    = (String)tempComponents.get(1);
												tabLinksMap = (TreeMap)tempComponents.get(2);
											}

											barChartJSON.put("layerModelURL", location);
											count++;
											chartLineData.add(barChartJSON);
										}

									}
								}
								HttpSession session=request.getSession();
								if(session!=null)
									session.setAttribute("Tablinks",tabLinksMap);

							}

						}

					} catch (Throwable e) {
						e.printStackTrace();
					} finally {
						if (rs != null) {
							try {
								rs.close();
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
						rs = null;
						dbAdapter.releaseConnection(true);
					}
					EgDbAdapterTypeM.releaseObject(dbAdapter);
				}



			}

			data.put("title", mappingInfo.getTextDescription("monitor.common."+header));
			data.put("widgetType","bar");

			if(chartLineData!=null && !(chartLineData.isEmpty()))
			{
				JSONObject barData = new JSONObject();

				barData.put("xAxisLbl",xAxis);
				barData.put("uiData",chartLineData);

				data.put("BarData",barData);
				data.put("dataAvailable",new Boolean(true));
			}
			else{
				data.put("dataAvailable",new Boolean(false));
			}
			historicalDDBarDataResult = data.toString();

		}catch(Throwable e)
		{
			e.printStackTrace();
		}

		return historicalDDBarDataResult;
	}
}
