package zenrero.reporter;

import com.eg.EgDbInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgServicesInfo;
import com.eg.EgTablesInfo;
import com.eg.EgURLDecoder;
import com.zenrero.ini.IniUI;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterR;

import jakarta.servlet.http.HttpServletRequest;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class ErRumHealthReportBean extends ErBasicBean {
	private String weekends="";
	private String s_end_time;
	private String s_start_time;
	boolean logDbQuery;
	private String strDateFormat;
	private String currentDateFormat;
	private HashMap resultMap=new HashMap();
	private HashMap Report_datas=new HashMap();
	private String userLanguage = getUserLanguage();
	private EgMappingInfo intlmap = new EgMappingInfo(userLanguage);
	private EgReportInfo reportInfo =new EgReportInfo("manager");
	private EgDbInfo dbInfo=new EgDbInfo("manager");
	private ErUtils erUtils=new ErUtils();
	private IniUI iniui = IniUI.getInstance();

	private EgServicesInfo servicesInfo=new EgServicesInfo("manager");
	private String er_mode;
	private String s_sthr;
	private String s_endhr;
	private String component;
	private String test;
	private String table_Name;
	private String table_Name1;
	private String tableMeasures;
	private String columns;
	private String er_Serv="";
	private String er_comp="";
	private String tfrom;
	private String tto;
	private String t_from_hr;
	private String t_from_min;
	private String t_to_hr;
	private String t_to_min;
	boolean noDataFound=true;
	boolean fromTestTable = false;
	private String s_stdate;
	private String s_enddate;
	private String s_comptype="";
	private String er_option="";
	private String er_timeline="";
	private String thisLang = iniui.getDefaultLanguage();
	private String fontName = iniui.getFontName();
	private static final long FIVE_MIN_IN_MILLIS = 300000;
	private static final String COLON = ":";
	private static final String BLANK_SPACE = " ";
	private static final String UTF_8 = "UTF-8";
	private static final String PLUS = "+";
	private static final String EMPTY = "";
	private static final String DD_MM_YYYY = "dd/MM/yyyy";
	private static final String DD_MM_YYYY_HH_MM_SS = "dd/MM/yyyy HH:mm:ss";
	private static final String MANAGER = "manager";
	String[] selectedComponents;
	HashMap dataLst = null;
	ArrayList DataArrayList = new ArrayList();

	JSONObject Report_dataset = new JSONObject();
	JSONArray overviewList = null;
	EgTablesInfo tablesInfo = new EgTablesInfo("manager");
	private long timeDifference = 0L;
	
	public void initRequest(HttpServletRequest request) {
    	initialize(request);
		currentDateFormat = ErReportUtil.getCurrentDateFormat(request,"userID");
    	populate();
    }

	public void initRequest(Hashtable h) {
		initialize(h);
		currentDateFormat = ErReportUtil.getCurrentDateFormat(h,"userID");
		populate();
	}

	public Map processData() {
		processDetails();
		return resultMap;
	}
	private String getUserLanguage(){
		String language =""; 
		String eruserid =getParam("eruserid"); 
		if(eruserid != null){ 
			ErUserData erUserData = new ErUserData(eruserid,false);
			language = erUserData.getUser(eruserid).getLanguage(); 
		}
		return language;
	}
	public void populate() {
		 er_Serv=getParam("er_Serv");
		 er_comp=getParam("er_comp");
		 er_timeline=getParam("er_timeline");

		 String dateFormat = currentDateFormat;
		 String currentdate = currentDateFormat;
		 strDateFormat = getParam("inidate");
		 if(strDateFormat!=null){
			try {
				strDateFormat = EgURLDecoder.decode(strDateFormat,UTF_8);
			} catch (UnsupportedEncodingException e) {
				System.out.println("Decoding is not supported: " + strDateFormat);
			}
			dateFormat = strDateFormat;
		 }
		 
		 s_stdate = getParam("startdate");
		 if (s_stdate != null) {
				try {
					s_stdate = EgURLDecoder.decode(s_stdate,UTF_8);
				} catch (UnsupportedEncodingException e) {
					System.out.println("Decoding is not supported: " + s_stdate);
				}
			}
		 s_sthr=getParam("starthr");
		 if(s_sthr==null)s_sthr="00";
		 String s_stmin=getParam("startmin");
		 if(s_stmin==null)s_stmin="00";
		 s_stdate=DateUtil.changeDateFormat(s_stdate, dateFormat, DD_MM_YYYY);
		 s_start_time=s_stdate + BLANK_SPACE + s_sthr + COLON + s_stmin + ":00";
		 s_enddate = getParam("enddate");
		 if (s_enddate != null) {
				try {
					s_enddate = EgURLDecoder.decode(s_enddate,UTF_8);
				} catch (UnsupportedEncodingException e) {
					System.out.println("Decoding is not supported: " + s_enddate);
				}
			}
		 String enddateFormat = currentDateFormat;
		 if (strDateFormat != null && !strDateFormat.equals(enddateFormat)) {
			 enddateFormat=strDateFormat;
		 }
		 s_enddate=DateUtil.changeDateFormat(s_enddate, enddateFormat, DD_MM_YYYY);
		 s_endhr=getParam("endhr");
		 String s_endmin=getParam("endmin");
		 if(s_endmin==null)s_endmin="00";
		 s_end_time=s_enddate + BLANK_SPACE + s_endhr + COLON + s_endmin + ":00";
		 er_mode=getParam("er_mode");
		 ErReportHelper reportHelper = new ErReportHelper();
		 if("Yes".equalsIgnoreCase(getParam("er_excwe"))){
			 if(reportHelper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days") == null){
				 weekends = "Friday,Sunday" ;
			 }else{
				 weekends = reportHelper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days"); 
			 }
		  	
		  }else{
			  weekends = "No" ;
		  }
		 
		 t_from_hr=getParam("timefrom");
		 t_to_hr=getParam("timeto");
		
		 t_from_min=getParam("minfrom");
		 t_to_min=getParam("minto");
		
		 tfrom = t_from_hr + COLON + t_from_min + ":00";
		 tto = t_to_hr + COLON + t_to_min + ":00";
		 if(tto.equals("24:00:00")){
			 tto="23:59:59";
		 }	

		resultMap.put("s_stdate", s_stdate);
		resultMap.put("s_sthr", s_sthr);
		resultMap.put("s_endhr", s_endhr);
		resultMap.put("er_mode", er_mode);
		String logDbQuery_value = reportInfo.getValue("VM_CAPACITY_CPU_PLANNING", "LogDbQuery");
		if (logDbQuery_value != null && (logDbQuery_value.equalsIgnoreCase("Yes") || logDbQuery_value.equalsIgnoreCase("true"))) {
			logDbQuery = true;
		}
		String er_userID = getParam("userID");
		if (er_userID != null) {
			String er_userTimeZone = new ErUserData(er_userID, false).getUser(er_userID).getUserTimeZone();
			timeDifference = new ErUtils().calculateTimeDifference(er_userTimeZone,s_sthr,s_stmin);
		}
	}

	public JSONArray getThresholdsValue(String type){
			JSONArray thresholdValues=new JSONArray();
			String getTableColumns = reportInfo.getValue("RUM_Health_Report_Overview", "default_Thresh");
			if(getTableColumns!=null){
				String tableName=getTableColumns.substring(0,getTableColumns.indexOf("#"));
				String columns=getTableColumns.substring(getTableColumns.indexOf("#")+1);
				ArrayList column_List=ErUtils.egTokenizer(columns, ",");
					try{
						getAdapter();
						egDb.setTimeDiff(timeDifference);
						String query=egDb.buildQueryforThresholds(columns,tableName,type);
						System.out.println("<--Default Thresholds Query-->" + query);
						egDb.dbsel(query);
						JSONObject jsonobject = null;
						if(((EgDbAdapterR) egDb).rs != null && ((EgDbAdapterR) egDb).rs.next()){
							jsonobject = new JSONObject();
							for(int i=0;i<column_List.size();i++){
								String col=(String)column_List.get(i);
								jsonobject.put(col,((EgDbAdapterR) egDb).rs.getString(col));
							}
							thresholdValues.add(jsonobject);
						}
					}catch(Exception e){
						e.printStackTrace();
					}finally{
						closeRsAndPs();
						releaseAdapter();
					}
			}

			return thresholdValues;	
	}
	private void processDetails() {
		try {
				String getTableColumns =reportInfo.getValue("RUM_Health_Report_Overview", "Table");
				JSONArray overviewDatas=null;
				if(getTableColumns!=null){
					String tableName=getTableColumns.substring(0,getTableColumns.indexOf("#"));
					String columns=getTableColumns.substring(getTableColumns.indexOf("#")+1);
					ArrayList column_List=ErUtils.egTokenizer(columns, ",");
					try {
							getAdapter();
							String query=egDb.buildOverallRumHealthData(columns,tableName,s_start_time,s_end_time,er_comp,weekends,tfrom,tto);
							System.out.println("<--FromRumAppTest All Values Query-->" + query);
							JSONObject jsonobject = null;
							overviewDatas=new JSONArray();
							egDb.dbsel(query);
							if(((EgDbAdapterR) egDb).rs != null){
								while(((EgDbAdapterR) egDb).rs.next()){
									jsonobject = new JSONObject();
									for(int i=0;i<column_List.size();i++){
										String col=(String)column_List.get(i);
										jsonobject.put(col,((EgDbAdapterR) egDb).rs.getString(col));
									}
									overviewDatas.add(jsonobject);
								}
								resultMap.put("RUM_ReportData",overviewDatas);
							}
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						closeRsAndPs();
						releaseAdapter();
					}
				}
				
				// Summary view 
				String getContFactors=reportInfo.getValue("RUM_Health_Report_Overview", "Summary_ContFactors");
					JSONObject factorsJson=new JSONObject();
					if(getContFactors!=null){
						String tableName=getContFactors.substring(0,getContFactors.indexOf("$"));
						String columns=getContFactors.substring(getContFactors.indexOf("$")+1, getContFactors.lastIndexOf("$"));
						String groupby=getContFactors.substring(getContFactors.lastIndexOf("$")+1);
						JSONArray factor_jsonArray=new JSONArray();
						ErUtils erUtils=new ErUtils();
						ArrayList browserTimeValues=new ArrayList();
						ArrayList requestTimeValues=new ArrayList();
						ArrayList serverTimeValues=new ArrayList();
						ArrayList downloadTimeValues=new ArrayList();
						ArrayList networkTimeValues=new ArrayList();
						ArrayList p_browserTimeValues=new ArrayList();
						ArrayList p_requestTimeValues=new ArrayList();
						ArrayList p_serverTimeValues=new ArrayList();
						ArrayList p_downloadTimeValues=new ArrayList();
						ArrayList p_networkTimeValues=new ArrayList();
						ArrayList a_browserTimeValues=new ArrayList();
						ArrayList a_serverTimeValues=new ArrayList();
						ArrayList a_downloadTimeValues=new ArrayList();
						JSONObject factor_jsonObject=null;
							try {
								getAdapter();
								String query=egDb.buildQueryforContributingFactors(columns,tableName,s_start_time,s_end_time,er_comp,weekends,tfrom,tto);
								System.out.println("<--Contributing Factors Query-->" + query);
								egDb.dbsel(query);
								if(((EgDbAdapterR) egDb).rs != null){
									while(((EgDbAdapterR) egDb).rs.next()){
										noDataFound=false;
										String info=((EgDbAdapterR) egDb).rs.getString("info");
										if(info!=null && info.equalsIgnoreCase("+ajax")){
											String browserTimeAjax=((EgDbAdapterR) egDb).rs.getString("Avg_Dom_proc_Time");
											browserTimeValues.add(browserTimeAjax);
											a_browserTimeValues.add(browserTimeAjax);
											String contentTimeAjax=((EgDbAdapterR) egDb).rs.getString("Avg_Dom_Download_Time");
											downloadTimeValues.add(contentTimeAjax);
											a_downloadTimeValues.add(contentTimeAjax);
											String serverTimeAjax=((EgDbAdapterR) egDb).rs.getString("first_byte");
											serverTimeValues.add(serverTimeAjax);
											a_serverTimeValues.add(serverTimeAjax);
											continue;
										}

										String browserTime=((EgDbAdapterR) egDb).rs.getString("Response_Time");
										browserTimeValues.add(browserTime);
										p_browserTimeValues.add(browserTime);
										String requestTime=((EgDbAdapterR) egDb).rs.getString("Request_Time");
										requestTimeValues.add(requestTime);
										p_requestTimeValues.add(requestTime);
										String contentDownloadTime=((EgDbAdapterR) egDb).rs.getString("content_download");
										downloadTimeValues.add(contentDownloadTime);
										p_downloadTimeValues.add(contentDownloadTime);
										String serverTime=((EgDbAdapterR) egDb).rs.getString("server_time");
										serverTimeValues.add(serverTime);
										p_serverTimeValues.add(serverTime);
										String networkTime=((EgDbAdapterR) egDb).rs.getString("network_time");
										networkTimeValues.add(networkTime);
										p_networkTimeValues.add(networkTime);
									}
								factors_view : {
								
												JSONObject factors_values=new JSONObject();
												if(browserTimeValues!=null && browserTimeValues.size()>0){
														String browserTime_all="";	
														browserTime_all=erUtils.calculateAvg(browserTimeValues);
														factors_values.put("Response Time", browserTime_all);
													}
												if(requestTimeValues!=null && requestTimeValues.size()>0){
														String requestTime_all="";
														requestTime_all=erUtils.calculateAvg(requestTimeValues);
														factors_values.put("Request Time", requestTime_all);
													}
												if(downloadTimeValues!=null && downloadTimeValues.size()>0){
														String downloadTime_all="";	
														downloadTime_all=erUtils.calculateAvg(downloadTimeValues);
														factors_values.put("Content Download Time", downloadTime_all);
													}
												if(serverTimeValues!=null && serverTimeValues.size()>0){
														String serverTime_all="";	
														serverTime_all=erUtils.calculateAvg(serverTimeValues);
														factors_values.put("Server Time", serverTime_all);
												}
												if(networkTimeValues!=null && networkTimeValues.size()>0){
														String networkTime_all="";	
														networkTime_all=erUtils.calculateAvg(networkTimeValues);
														factors_values.put("Network Time", networkTime_all);
												}
										if(factors_values!=null && factors_values.size()>0){
												factorsJson.put("Facotrs_ValueList",factors_values);
										}

										JSONObject factors_values1=new JSONObject();		
										if((p_browserTimeValues!=null) && (p_browserTimeValues.size()>0) ){
												String browserTime_page_all ="";	
												browserTime_page_all =erUtils.calculateAvg(p_browserTimeValues);
												factors_values1.put("Response Time", browserTime_page_all);
										}
										if(p_requestTimeValues!=null && p_requestTimeValues.size()>0){
												String requestTime_page_all="";	
												requestTime_page_all=erUtils.calculateAvg(p_requestTimeValues);
												factors_values1.put("Request Time", requestTime_page_all);
										}

										if(p_downloadTimeValues!=null && p_downloadTimeValues.size()>0){
												String downloadTime_page_all="";	
												downloadTime_page_all=erUtils.calculateAvg(p_downloadTimeValues);
												factors_values1.put("Content Download Time", downloadTime_page_all);
							
										}

										if(p_serverTimeValues!=null && p_serverTimeValues.size()>0){
												String serverTime_page_all="";	
												serverTime_page_all=erUtils.calculateAvg(p_serverTimeValues);
												factors_values1.put("Server Time", serverTime_page_all);
										}
								
										if(p_networkTimeValues!=null && p_networkTimeValues.size()>0){
											String networkTime_page_all="";	
											networkTime_page_all=erUtils.calculateAvg(p_networkTimeValues);
											factors_values1.put("Network Time", networkTime_page_all);
										}

										if(factors_values1!=null && factors_values1.size() >0){
												factorsJson.put("Facotrs_ValueListForPage", factors_values1);
												factorsJson.put("NODataForPage", "false");
											}else{
												factorsJson.put("NODataForPage", "true");
											}
								
										JSONObject factors_values2=new JSONObject();		
										if(a_browserTimeValues!=null && a_browserTimeValues.size()>0){
												String browserTime_ajax_all="";	
												browserTime_ajax_all=erUtils.calculateAvg(a_browserTimeValues);
												factors_values2.put("Browser Time", browserTime_ajax_all);
										}

										if(a_downloadTimeValues!=null && a_downloadTimeValues.size()>0){
												String downloadTime_ajax_all="";	
												downloadTime_ajax_all=erUtils.calculateAvg(a_downloadTimeValues);
												factors_values2.put("Content Download Time", downloadTime_ajax_all);

										}

										if(a_serverTimeValues!=null && a_serverTimeValues.size()>0){
												String serverTime_ajax_all="";	
												serverTime_ajax_all=erUtils.calculateAvg(a_serverTimeValues);
												factors_values2.put("Server Time", serverTime_ajax_all);
										}

										if(factors_values2!=null && factors_values2.size() >0){
												factorsJson.put("Facotrs_ValueListForAjax",factors_values2);
												factorsJson.put("NoDataForAjax", "false");
											}else{
												factorsJson.put("NoDataForAjax", "true");
											}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}finally{
								closeRsAndPs();
								releaseAdapter();
							}
						}

						String dataTraffic=reportInfo.getValue("RUM_Health_Report_Overview", "subData_Traffic");
						if(dataTraffic!=null){
							StringTokenizer stk=new StringTokenizer(dataTraffic, ",");
							while(stk.hasMoreTokens()){
								String subData=stk.nextToken();
								try {
										getAdapter();
										String query=egDb.buildQueryforTraffic(subData,s_start_time,s_end_time,er_comp,weekends,tfrom,tto);
										System.out.println("<--Traffic Query For Country,city,Region-->" + query);
										egDb.dbsel(query);
										if(((EgDbAdapterR) egDb).rs != null){
											while(((EgDbAdapterR) egDb).rs.next()){
                                                factorsJson.put(subData,((EgDbAdapterR) egDb).rs.getString("cnt"));
											}
										}
								} catch (Exception e) {
									e.printStackTrace();
								}finally{
									closeRsAndPs();
									releaseAdapter();
								}
							}
						}

						String jsErrorsCnts=reportInfo.getValue("RUM_Health_Report_Overview", "subData_uniqueJsErrors");
						if(jsErrorsCnts!=null){
							String jsErrorSubData=jsErrorsCnts;
								try {
										getAdapter();
										String query=egDb.buildQueryforUniqueJSErrorCount(jsErrorSubData,s_start_time,s_end_time,er_comp,weekends,tfrom,tto);
										System.out.println("<--Unique JS Errors Count Query-->" + query);
										egDb.dbsel(query);
										if(((EgDbAdapterR) egDb).rs != null){
											while(((EgDbAdapterR) egDb).rs.next()){
                                                String uniqueJSErrorValue=((EgDbAdapterR) egDb).rs.getString("errorcount");
                                                factorsJson.put("UniqueJSErrors",uniqueJSErrorValue);
											}
										}
								} catch (Exception e) {
									e.printStackTrace();
								}finally{
									closeRsAndPs();
									releaseAdapter();
								}
							
						}

						String uniquesessionUniqueIp=reportInfo.getValue("RUM_Health_Report_Overview", "subData_Uniquesessions");
						if(uniquesessionUniqueIp!=null){
							StringTokenizer stk=new StringTokenizer(uniquesessionUniqueIp, ",");
							while(stk.hasMoreTokens()){
								String uniquesessionSubData=stk.nextToken();
									try {
											getAdapter();
											String query=egDb.buildQueryforUniqueSessions(uniquesessionSubData,s_start_time,s_end_time,er_comp,weekends,tfrom,tto);
											System.out.println("<--Unique Session Query-->" + query);
											egDb.dbsel(query);
											if(((EgDbAdapterR) egDb).rs != null){
												while(((EgDbAdapterR) egDb).rs.next()){
													String deviceName=((EgDbAdapterR) egDb).rs.getString("info");
													if(deviceName!=null && deviceName.indexOf(PLUS)>-1){
														deviceName=deviceName.substring(deviceName.indexOf(PLUS)+1);
													}
                                                    factorsJson.put(deviceName,((EgDbAdapterR) egDb).rs.getString("infocount"));
												}
											}
									} catch (Exception e) {
										e.printStackTrace();
									}finally{
										closeRsAndPs();
										releaseAdapter();
									}
								}
						}
						
						String getOverViewTableColumns=reportInfo.getValue("RUM_Health_Report_Overview", "Overview_Table");
						if(getOverViewTableColumns!=null){
							String tableName=getOverViewTableColumns.substring(0,getOverViewTableColumns.indexOf("#"));
							String colsSubString=getOverViewTableColumns.substring(getOverViewTableColumns.indexOf("#")+1,getOverViewTableColumns.lastIndexOf("#"));
							String colsNames=getOverViewTableColumns.substring(getOverViewTableColumns.lastIndexOf("#")+1);
							ArrayList column_List=ErUtils.egTokenizer(colsNames, ",");
							try {
									getAdapter();
									String query=egDb.buildQueryforTopology(colsSubString,tableName,s_start_time,s_end_time,er_comp,weekends,tfrom,tto);
									System.out.println("overview----query-11------" + query);
									JSONObject jsonobject = null;
									overviewDatas=new JSONArray();
									egDb.dbsel(query);
									if(((EgDbAdapterR) egDb).rs != null){
										while(((EgDbAdapterR) egDb).rs.next()){
											jsonobject = new JSONObject();
											for(int i=0;i<column_List.size();i++){
												String col=(String)column_List.get(i);
												jsonobject.put(col,((EgDbAdapterR) egDb).rs.getString(col));
											}
											overviewDatas.add(jsonobject);

										}

										if(overviewDatas!=null && overviewDatas.size() >0){
											factorsJson.put("RUM_Overview_ReportData",overviewDatas);
										}
									}
							} catch (Exception e) {
								e.printStackTrace();
							}finally{
								closeRsAndPs();
								releaseAdapter();
							}
						}

						String uniqueIpTableColumns=reportInfo.getValue("RUM_Health_Report_Overview", "subData_UniqueIP");
						if(uniqueIpTableColumns!=null){
							String tableName=uniqueIpTableColumns.substring(0,uniqueIpTableColumns.indexOf("#"));
							String colsSubString=uniqueIpTableColumns.substring(uniqueIpTableColumns.indexOf("#")+1,uniqueIpTableColumns.lastIndexOf("#"));
							String colsNames=uniqueIpTableColumns.substring(uniqueIpTableColumns.lastIndexOf("#")+1);
							ArrayList column_List=ErUtils.egTokenizer(colsNames, ",");
							try {
									getAdapter();
									String query=egDb.buildQueryforUniqueIPbyDevice(colsSubString,tableName,s_start_time,s_end_time,er_comp,weekends,tfrom,tto);
									System.out.println("overview--IP--query---11----" + query);
									JSONObject jsonobject = null;
									overviewDatas=new JSONArray();
									egDb.dbsel(query);
									if(((EgDbAdapterR) egDb).rs != null){
										while(((EgDbAdapterR) egDb).rs.next()){
											jsonobject = new JSONObject();
											for(int i=0;i<column_List.size();i++){
												String col=(String)column_List.get(i);
												jsonobject.put(col,((EgDbAdapterR) egDb).rs.getString(col));
											}
											overviewDatas.add(jsonobject);

										}
										if(overviewDatas!=null && overviewDatas.size() >0){
											factorsJson.put("RUM_Overview_UniqueSessions",overviewDatas);
										}
										
										factorsJson.put("start_time", s_start_time);
										factorsJson.put("end_time", s_end_time);
										factorsJson.put("weekends", weekends);
										factorsJson.put("from_time", tfrom);
										factorsJson.put("to_time", tto);
									}
							} catch (Exception e) {
								e.printStackTrace();
							}finally{
								closeRsAndPs();
								releaseAdapter();
							}
						}

							String trafficTable=reportInfo.getValue("RUM_Health_Report_Overview", "pageGroups_table");
							int noOfRecords=10;
							if(trafficTable!=null){
								String noOfRecordsString=reportInfo.getValue("RUM_Health_Report_Overview", "NoofRecords");
								if(noOfRecordsString!=null){
									noOfRecords=Integer.parseInt(noOfRecordsString);
								}
								String tableName=trafficTable.substring(0,trafficTable.indexOf("#"));
								String colsNames=trafficTable.substring(trafficTable.indexOf("#")+1);
								ArrayList column_List=ErUtils.egTokenizer(colsNames, ",");
								try {
										getAdapter();	
										String query=egDb.buildQueryforTrafficTable(noOfRecords,tableName,s_start_time,s_end_time,er_comp,weekends,tfrom,tto);
										System.out.println("<--Traffic PageGroups Query-->" + query);
										JSONObject jsonobject = null;
										overviewDatas=new JSONArray();
										egDb.dbsel(query);
										if(((EgDbAdapterR) egDb).rs != null){
											while(((EgDbAdapterR) egDb).rs.next()){
												jsonobject = new JSONObject();
												for(int i=0;i<column_List.size();i++){
												String col=(String)column_List.get(i);
												String value=((EgDbAdapterR) egDb).rs.getString(col);
												if(i==0){
													if(value!=null && value.indexOf(PLUS)>-1){
														value=value.substring(value.indexOf(PLUS)+1);
													}
													jsonobject.put(col,value);
												}else{
													jsonobject.put(col,Integer.parseInt(erUtils.round(Double.parseDouble(value), 0)));
												}
												}
												if(overviewDatas!=null && overviewDatas.size() <11){
													overviewDatas.add(jsonobject);
											}
										}
											if(overviewDatas!=null && overviewDatas.size() >0){
												factorsJson.put("RUM_Overview_Traffic",overviewDatas);
											}
										}
								} catch (Exception e) {
									e.printStackTrace();
								}finally{
									closeRsAndPs();
									releaseAdapter();
								}
							}
					
							String technologyTable=reportInfo.getValue("RUM_Health_Report_Overview", "technology_view");
							if(technologyTable!=null){
								String tableName=technologyTable.substring(0,technologyTable.indexOf("#"));
								String colsSubString=technologyTable.substring(technologyTable.indexOf("#")+1,technologyTable.lastIndexOf("#"));
								String colsNames=technologyTable.substring(technologyTable.lastIndexOf("#")+1);
								ArrayList column_List=ErUtils.egTokenizer(colsNames, ",");
								String noOfRecordsString=reportInfo.getValue("RUM_Health_Report_Overview", "NoofRecords");
								noOfRecords=10;
								if(noOfRecordsString!=null){
									noOfRecords=Integer.parseInt(noOfRecordsString);
								}
								try {
										getAdapter();
										String query=egDb.buildQueryforTechnologyViewData(colsSubString,tableName,s_start_time,s_end_time,er_comp,weekends,tfrom,tto);
										System.out.println("<--Technology view Query-->" + query);
										JSONObject jsonobject = null;
										JSONArray desktopDatas=null;
										JSONArray mobileDatas=null;
										JSONArray tabletDatas=null;
										egDb.dbsel(query);
										if(((EgDbAdapterR) egDb).rs != null){
											while(((EgDbAdapterR) egDb).rs.next()){
												jsonobject = new JSONObject();
												String Device=((EgDbAdapterR) egDb).rs.getString("DEVICE");
												for(int i=0;i<column_List.size();i++){
													String col=(String)column_List.get(i);
													String value=((EgDbAdapterR) egDb).rs.getString(col);
													if(i==0){
														if(value!=null && value.indexOf(PLUS)>-1){
															value=value.substring(value.indexOf(PLUS)+1);
														}
														jsonobject.put(col,value);
													}else{
														jsonobject.put(col,Integer.parseInt(erUtils.round(Double.parseDouble(value), 0)));
													}
												}
												if(Device!=null && Device.equalsIgnoreCase("Desktop")){
													if(desktopDatas==null){
														desktopDatas=new JSONArray();
													}
													if(desktopDatas.size() <noOfRecords){
														desktopDatas.add(jsonobject);
													}
												}else if(Device!=null && Device.equalsIgnoreCase("Mobile")){
													if(mobileDatas==null){
														mobileDatas=new JSONArray();
													}
													if(mobileDatas.size() <noOfRecords){
														mobileDatas.add(jsonobject);
													}

												}else if(Device!=null && Device.equalsIgnoreCase("Tablet")){
													if(tabletDatas==null){
														tabletDatas=new JSONArray();
													}
													if(tabletDatas.size() <noOfRecords){
														tabletDatas.add(jsonobject);
													}

												}
										}
										JSONObject datas=new JSONObject();
										if(desktopDatas!=null && desktopDatas.size()>0){
											datas.put("Desktop", desktopDatas);
										}
										if(mobileDatas!=null && mobileDatas.size()>0){
											datas.put("Mobile", mobileDatas);
										}
										if(tabletDatas!=null && tabletDatas.size()>0){
											datas.put("Tablet", tabletDatas);
										}
										if(datas!=null && datas.size()>0){
											factorsJson.put("RUM_Overview_Technology", datas);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}finally{
									closeRsAndPs();
									releaseAdapter();
								}
							}
					
							String barTable=reportInfo.getValue("RUM_Health_Report_Overview", "pageGroups_table");
							if(barTable!=null){
								SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH");
								Date sd = sdf.parse(s_start_time);
								Date ed = sdf.parse(s_end_time);
								long dayDifference = (ed.getTime() - sd.getTime())/(60*60*1000*24);			
								String tableName=barTable.substring(0,barTable.indexOf("#"));
								try {
										getAdapter();
										egDb.setTimeDiff(timeDifference);
										String query=egDb.buildQueryforTrafficChart(dayDifference,tableName,s_start_time,s_end_time,er_comp,weekends,tfrom,tto);
										System.out.println("<--Traffic Barchart Query-->" + query);
										JSONObject jsonobject = null;
										overviewDatas=new JSONArray();
										egDb.dbsel(query);
										if(((EgDbAdapterR) egDb).rs != null){
											while(((EgDbAdapterR) egDb).rs.next()){
												jsonobject = new JSONObject();
												String pageHits=((EgDbAdapterR) egDb).rs.getString("page_hits");
												String msmtTime=((EgDbAdapterR) egDb).rs.getString("msmt_time");
												if(dayDifference<=1){
													SimpleDateFormat sdf_testinfo = new SimpleDateFormat("yyyy-MM-dd hh:mm");
													Date date=sdf_testinfo.parse(msmtTime);
													SimpleDateFormat sdf_format = new SimpleDateFormat("HH");
													msmtTime=sdf_format.format(date);
												}else if(dayDifference>1 && dayDifference<=7){
													String finalDateFormat=currentDateFormat;
													if(finalDateFormat.startsWith("yyyy")){
														finalDateFormat=finalDateFormat.substring(5);
													}else if(finalDateFormat.startsWith("yy")){
														finalDateFormat=finalDateFormat.substring(3);
													}else if(finalDateFormat.endsWith("yyyy")){
														finalDateFormat=finalDateFormat.substring(0,finalDateFormat.indexOf("yyyy")-1);

													}else if(finalDateFormat.endsWith("yy")){
														finalDateFormat=finalDateFormat.substring(0,finalDateFormat.indexOf("yy")-1);
													}
														if(finalDateFormat.endsWith(",")){
															finalDateFormat=finalDateFormat.substring(0,finalDateFormat.indexOf(","));
														}
														SimpleDateFormat sdf_testinfo = new SimpleDateFormat("yyyy-MM-dd");		
														Date date=sdf_testinfo.parse(msmtTime);
														SimpleDateFormat sdf_format = new SimpleDateFormat(finalDateFormat);
														msmtTime=sdf_format.format(date);
												}else if(dayDifference>7 && dayDifference<30){
													String finalDateFormat=currentDateFormat;
													if(finalDateFormat.startsWith("yyyy")){
														finalDateFormat=finalDateFormat.substring(5);
													}else if(finalDateFormat.startsWith("yy")){
														finalDateFormat=finalDateFormat.substring(3);
													}else if(finalDateFormat.endsWith("yyyy")){
														finalDateFormat=finalDateFormat.substring(0,finalDateFormat.indexOf("yyyy")-1);
													}else if(finalDateFormat.endsWith("yy")){
														finalDateFormat=finalDateFormat.substring(0,finalDateFormat.indexOf("yy")-1);
													}
														if(finalDateFormat.endsWith(",")){
															finalDateFormat=finalDateFormat.substring(0,finalDateFormat.indexOf(","));
														}
														SimpleDateFormat sdf_testinfo = new SimpleDateFormat("yyyy-MM-dd");		
														Date date=sdf_testinfo.parse(msmtTime);
														SimpleDateFormat sdf_format = new SimpleDateFormat(finalDateFormat);
														msmtTime=sdf_format.format(date);
												}else if(dayDifference>=30){
													String finalDateFormat=currentDateFormat;
													if(finalDateFormat.startsWith("dd")){
														finalDateFormat=finalDateFormat.substring(5);
													}else if(finalDateFormat.startsWith("d")){
														finalDateFormat=finalDateFormat.substring(2);
													}else if(finalDateFormat.endsWith("dd")){
														finalDateFormat=finalDateFormat.substring(0,finalDateFormat.indexOf("dd")-1);
													}else if(finalDateFormat.endsWith("d")){
														finalDateFormat=finalDateFormat.substring(0,finalDateFormat.indexOf("d")-1);
													}else if(finalDateFormat.contains("dd")){
														finalDateFormat=finalDateFormat.substring(0,finalDateFormat.indexOf("dd")-1)+finalDateFormat.substring(finalDateFormat.indexOf("dd")+2);
													}else if(finalDateFormat.contains("d")){
														finalDateFormat=StringUtils.replace(finalDateFormat, "d", "");
													}
													SimpleDateFormat sdf_testinfo = new SimpleDateFormat("MM-yyyy");		
													Date date=sdf_testinfo.parse(msmtTime);
													SimpleDateFormat sdf_format = new SimpleDateFormat(finalDateFormat);
													msmtTime=sdf_format.format(date);
												}
												jsonobject.put("msmt_time", msmtTime);
												jsonobject.put("page_hits", pageHits);
												overviewDatas.add(jsonobject);

											}
										    if(overviewDatas!=null && overviewDatas.size() >0){
												factorsJson.put("BAR_Chart_Datas", overviewDatas);
											}
										}
								} catch (Exception e) {
									e.printStackTrace();
								}finally{
									closeRsAndPs();
									releaseAdapter();
								}
							}
							
							String workLoadData=reportInfo.getValue("RUM_Health_Report_Overview", "workload_traffic");
							if(workLoadData!=null){
								String tableName=workLoadData.substring(0,workLoadData.indexOf("#"));
								String subCol=workLoadData.substring(workLoadData.indexOf("#")+1);
								ArrayList column_List=ErUtils.egTokenizer(columns, ",");
								try {
									getAdapter();
									egDb.setTimeDiff(timeDifference);
									String query=egDb.buildQueryforAvgTrafficPerDay(tableName,subCol,s_start_time,s_end_time,er_comp,weekends,tfrom,tto);
									System.out.println("<--AVG TRAFFIC PER DAY Query-->" + query);
									egDb.dbsel(query);
									if(((EgDbAdapterR) egDb).rs != null){
										while(((EgDbAdapterR) egDb).rs.next()){
                                            factorsJson.put("RUM_Avg_Pageview_Per_Day",((EgDbAdapterR) egDb).rs.getString("avg_PageHits"));
										}
									}
								}catch(Exception e){
									e.printStackTrace();
								}finally{
									closeRsAndPs();
									releaseAdapter();
								}
							}

							resultMap.put("RUM_ReportData_Traffic",factorsJson);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeRsAndPs();
				releaseAdapter();
			}
		resultMap.put("NO_DATA_FOUND",new Boolean(noDataFound));
}
	private void closeRsAndPs(){
		try{
			if(((EgDbAdapterR) egDb).rs!=null){	try{((EgDbAdapterR) egDb).rs.close();}catch(Exception e){}}
			if(egDb.ps!=null){	try{egDb.ps.close();}catch(Exception e){} }
		}catch(Exception e){}
	}
	
	public HashMap getResultMap(){
		return resultMap;
	}


	public JSONObject getResultSetforTable(ArrayList lst,String startTime,String endTime,String testName,String weekends,String fromHr,String toHr){
		JSONObject json=new JSONObject();
		try{
		String mainTable=reportInfo.getValue("RUM_Health_Report_Overview", "pageGroups_table");
		String noOfRecordsStr=reportInfo.getValue("RUM_Health_Report_Overview", "NoofRecords");
		int noOfRecords=10;
		if(noOfRecordsStr!=null){
			noOfRecords=Integer.parseInt(noOfRecordsStr);
		}
		ErUtils erUtils=new ErUtils();
		String tabName=EMPTY;
		String colsString=EMPTY;
		ArrayList cols_list=null;
		JSONObject jsonobject=null;			
		if(mainTable!=null){
			tabName=mainTable.substring(0,mainTable.indexOf("#"));
			cols_list=ErUtils.egTokenizer(mainTable.substring(mainTable.indexOf("#")+1),",");
		}
		for(int i=0;i<lst.size();i++){
			try {
				JSONArray jsonarray = new JSONArray();
				String header=(String)lst.get(i);
				getAdapter();
				String query=egDb.buildQueryforSlowURLs(noOfRecords,header,tabName,startTime,endTime,testName,weekends,fromHr,toHr);
				egDb.dbsel(query);
				System.out.println("<--slowURL Query-->" + query);
				if(((EgDbAdapterR) egDb).rs != null){
						while(((EgDbAdapterR) egDb).rs.next()){
							jsonobject = new JSONObject();
							String slowColumnVal=((EgDbAdapterR) egDb).rs.getString(header);
							double slowColumnValue=Double.parseDouble(slowColumnVal);	
							jsonobject.put("Val", Integer.parseInt(erUtils.round(slowColumnValue,0)));
							for(int j=0;j<cols_list.size();j++){
								String col=(String)cols_list.get(j);
								String value=((EgDbAdapterR) egDb).rs.getString(col);
								if(j==0){
									if(value!=null && value.indexOf(PLUS)>-1){
										value=value.substring(value.indexOf(PLUS)+1);
									}
									jsonobject.put(col,value);
								}else{
									jsonobject.put(col,Integer.parseInt(erUtils.round(Double.parseDouble(value), 0)));
								}
							}
							jsonarray.add(jsonobject);
						}
					}
					json.put(header,jsonarray);
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					closeRsAndPs();
					releaseAdapter();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return json;
	}
	public JSONArray getResultSetforTopURLS(String startTime,String endTime,String testName,String weekends,String fromHr,String toHr){
		JSONArray jsonarray = new JSONArray();
		try{
		String mainTable=reportInfo.getValue("RUM_Health_Report_Overview", "TopUrls");
		String noOfRecordsStr=reportInfo.getValue("RUM_Health_Report_Overview", "NoofRecords");
		int noOfRecords=10;
		if(noOfRecordsStr!=null){
			noOfRecords=Integer.parseInt(noOfRecordsStr);
		}
		ErUtils erUtils=new ErUtils();
		String tabName=EMPTY;
		String headerName=EMPTY;
		ArrayList cols_list=null;
		JSONObject jsonobject=null;
		if(mainTable!=null){
			tabName=mainTable.substring(0,mainTable.indexOf("#"));
			headerName=mainTable.substring(mainTable.indexOf("#")+1,mainTable.lastIndexOf("#"));
			cols_list=ErUtils.egTokenizer(mainTable.substring(mainTable.lastIndexOf("#")+1),",");
		}
		getAdapter();
		String query=egDb.buildQueryforTopURLs(noOfRecords,headerName,tabName,startTime,endTime,testName,weekends,fromHr,toHr);
		egDb.dbsel(query);
		System.out.println("<--TOP URL Query-->" + query);
		if(((EgDbAdapterR) egDb).rs != null){
			while(((EgDbAdapterR) egDb).rs.next()){
				jsonobject = new JSONObject();
				for(int i=0;i<cols_list.size();i++){
					String col=(String)cols_list.get(i);
					String value=((EgDbAdapterR) egDb).rs.getString(col);
					if(i==0){
						if(value!=null && value.indexOf(PLUS)>-1){
							value=value.substring(value.indexOf(PLUS)+1);
						}
						jsonobject.put(col,value);
					}else{
						jsonobject.put(col,Integer.parseInt(erUtils.round(Double.parseDouble(value), 0)));
					}
				}
				jsonarray.add(jsonobject);
			}
		}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			closeRsAndPs();
			releaseAdapter();
		}
		return jsonarray;
	}
	
	public Double calcWeightedAverage(JSONArray dataArray,String compColumn){
		double totalValue=0;
		double totalReq=0;
		double workLoad=0;
	for(int i=0;i<dataArray.size();i++){
			JSONObject jsonData=(JSONObject)dataArray.get(i);
			String pageRequest=(String)jsonData.get("Page_Requests");
			String columnVal=(String)jsonData.get(compColumn);
			double pageReq=Double.parseDouble(pageRequest);
			totalValue=totalValue+(pageReq*(Double.parseDouble(columnVal)));
			totalReq=totalReq+pageReq;

		}
		workLoad=totalValue/totalReq;
		return workLoad;
	}
	
	
	public double CalcMaxValue(JSONArray dataArray,long dayDifference){
		double maxVal = 0;		
		double tempMaxVal = 0;
		int i = 0;
		int tempi = 0;
		double tempVal=0; 
		for(i=0;i<dataArray.size();i++){
			JSONObject jsonData = (JSONObject)dataArray.get(i);
			String columnVal=(String)jsonData.get("page_hits");
			if (columnVal != null){
				if(dayDifference <= 1){ 
					if(i%2 == 0){
						tempVal = tempVal + Double.parseDouble(columnVal);
						if(i == dataArray.size()-1){
							if(dataArray.size()%2 != 0){
								if(tempVal > maxVal) 
									maxVal = tempVal;
							}
						}
					}
					else{
						columnVal = String.valueOf((tempVal + Double.parseDouble(columnVal))/2);
						if(Double.parseDouble(columnVal) > maxVal) 
							maxVal = Double.parseDouble(columnVal);
						tempVal = 0;
					}
				}
				
				else if(dayDifference > 7 && dayDifference < 30 ){
					if(tempi == 6){
						tempVal = tempVal + Double.parseDouble(columnVal); 
						tempVal = tempVal / 7;
						columnVal = String.valueOf(tempVal);
						if(Double.parseDouble(columnVal) > maxVal) 
							maxVal = Double.parseDouble(columnVal);
						tempi = 0;
					}
					else{
						tempVal = tempVal + Double.parseDouble(columnVal);
						if(i == dataArray.size()-1){
							if(dataArray.size()%7 != 0){
								tempi = dataArray.size()%7;
								tempVal = tempVal/tempi;
								if(tempVal > maxVal)
									maxVal = tempVal;
							}
						}
					}
				}
					else{
						if(Double.parseDouble(columnVal) > maxVal)
							maxVal = Double.parseDouble(columnVal);
						
					}
				}
			tempi++;
			}
		maxVal = maxVal/3;
	
	return maxVal;
	}
	
	public JSONObject processSummaryDatas(JSONArray datas,JSONObject summaryDatas,JSONObject thresholdValues,EgMappingInfo mapInfo){
		EgReportInfo reportInfo =new EgReportInfo(MANAGER);
		JSONObject finalSummData=new JSONObject();
		ErUtils erUtils= new ErUtils();
		JSONObject jsonobject = null;
		JSONObject summView = null;
		JSONObject kpiViews=null;
		JSONObject userExpView=new JSONObject();
		JSONArray heatMapData=null;
		JSONArray descriptionDetails=new JSONArray();
		JSONArray fieldset=new JSONArray();
		JSONArray workLoadArray=new JSONArray();
		JSONArray qualityArray=new JSONArray();
		String RUMAppTest = "RUMAppTest";
		String measure=null;
		if(datas!=null){
			// collects the contributing factors for sorting
			ArrayList responsetimemachine=new ArrayList();
			String reportMsg = "";
			String summaryDataTech=reportInfo.getValue("RUM_Health_Report_Overview", "SummaryDatas");
			double traffic_value=0;
			double p_requestCnt=0;
			double p_responseCnt=0;
			double p_frustrateCnt=0;
			ArrayList measureArray=ErUtils.egTokenizer(summaryDataTech, ",");	
			for(int i=0;i<measureArray.size();i++){
							 measure=(String)measureArray.get(i);
							 String thisVal=reportInfo.getValue("RUM_Health_Report_Overview", "summary_"+measure);
							 if (measure != null && (measure.equalsIgnoreCase("avgPageLoadTime") || measure.equalsIgnoreCase("facors"))){
								 	StringTokenizer stk=new StringTokenizer(thisVal, ",");
								 	while (stk.hasMoreTokens()){
									 		String temp = stk.nextToken();
									 		if(temp != null && !(temp.indexOf("#")<0)){
										 		String temp_machine=temp.substring(0,temp.indexOf("#"));
										 		Double temp_wAvg = calcWeightedAverage(datas, temp.substring(temp.indexOf("#")+1));
										 		if(temp_machine != null && temp_machine.equalsIgnoreCase("avgPageLoadTime")){
												 	temp_wAvg = temp_wAvg / 1000;
												 	String messageToDisply = "The Average Page Load Time was ";
												 	double temp_wAvg_value = temp_wAvg;
												 	String wAvg_coverted = "";
												 	String pageLoadLow = (String)thresholdValues.get("pageLoadlow");
												 	String pageLoadNormal = (String)thresholdValues.get("pageLoadnormal");
												 	String pageLoadHigh = (String)thresholdValues.get("pageLoadhigh");
												 	double pageLoadNormalInt = Double.parseDouble(pageLoadNormal);
													double pageLoadLowInt = Double.parseDouble(pageLoadLow);
												 	double pageLoadHighInt = Double.parseDouble(pageLoadHigh);
												 	if(temp_wAvg < 1){
												 		wAvg_coverted = erUtils.round(temp_wAvg,3);
												 	}else{
												 		wAvg_coverted = erUtils.round(temp_wAvg,1);
												 	}
												 	if(pageLoadNormalInt < temp_wAvg_value){
												 		reportMsg = messageToDisply + "<span class='frustratedBgColor'>abnormal (" + wAvg_coverted + "s)</span>.";
												 	}else {
												 		reportMsg = messageToDisply + "<span class='satisfiedBgColor'>normal (" + wAvg_coverted + "s)</span>.";
												 	}
												 	jsonobject=new JSONObject();
												 	if(0 <= temp_wAvg_value && temp_wAvg_value <= pageLoadLowInt){
													 	jsonobject.put("state", "state_GOOD");
												 	}
													if(pageLoadLowInt < temp_wAvg_value && temp_wAvg_value <= pageLoadNormalInt){
													 	jsonobject.put("state","state_LOW");
													}
													if(pageLoadNormalInt < temp_wAvg_value && temp_wAvg_value <= pageLoadHighInt){
													 	jsonobject.put("state", "state_INTERMEDIATE");
													}
													if(pageLoadHighInt < temp_wAvg_value){
													 	jsonobject.put("state", "state_HIGH");
													}
													jsonobject.put("name","Avg Page Load Time");
												 	JSONArray beacht=new JSONArray();
												 	JSONObject submeasures=new JSONObject();
												 	submeasures.put("value",wAvg_coverted);
												 	submeasures.put("legend","secs");
												 	submeasures.put("cls","iconPageLoadTime");
												 	beacht.add(submeasures);
												 	jsonobject.put("separate", beacht);
												 	qualityArray.add(jsonobject); 
											}
									 	}
									}
									if(measure.equalsIgnoreCase("facors")){
										 if(summaryDatas!=null && summaryDatas.containsKey("Facotrs_ValueList")){
											 JSONObject jsonobj = (JSONObject)summaryDatas.get("Facotrs_ValueList");
											 Set jkeys = jsonobj.keySet();
												Object jkeyArr[] = jkeys.toArray(); 
												int size=jkeyArr.length;
												for(int k=0;k<size;k++){
													String key=(String)jkeyArr[k];
													String strValue = (String)jsonobj.get(key);
													if(strValue.equals("-")){
														strValue = "0";
													}
													responsetimemachine.add(new CustomSort(key,strValue));
												}
												CustomSort.orderby = "desc";
												if(responsetimemachine!= null && responsetimemachine.size() > 0){
													Collections.sort(responsetimemachine);
												}
												JSONArray separate=new JSONArray();
												String machine_details="";
												for(int count=0;count<responsetimemachine.size();count++){
													CustomSort obj = (CustomSort)responsetimemachine.get(count);
							 								String responsetimemachine_value = obj.col1;
							 								Double double_msmt_time = obj.col2;
							 								JSONObject jsonobj2=new JSONObject();
							 								double time = double_msmt_time/1000;
							 								jsonobj2.put(responsetimemachine_value, erUtils.round(time,1));
							 								separate.add(jsonobj2);
							 								String compTimesInSecs = "";
							 								if(time < 1){
							 									compTimesInSecs = erUtils.round(time,3);
							 								}else{
							 									compTimesInSecs = erUtils.round(time,1);
							 								}
							 								if(count == 0 && (time > 0)){
							 									machine_details = "Contributing factors were ";
							 								} 
							 								if((time > 0)){
							 									if(count == 0){
							 										machine_details = machine_details + responsetimemachine_value + " (" +compTimesInSecs +"s)" ;
							 									}else{
							 										machine_details =  machine_details + ", " + responsetimemachine_value + " (" +compTimesInSecs +"s)" ;
							 									}
							 								} 
												}
												if(machine_details.indexOf(",") > -1){
													String emp = machine_details.substring(machine_details.lastIndexOf(",") + 1);
													String emp1 = machine_details.substring(0, machine_details.lastIndexOf(","));
											    	machine_details =  emp1 + " and " + emp;
												}
												reportMsg = reportMsg + machine_details;
										 }
										 	JSONObject jsonobject7 = new JSONObject();
										 	jsonobject7.put("descriptionTitle", "Average Page Load Time");
										 	jsonobject7.put("description", reportMsg +".");
										 	descriptionDetails.add(jsonobject7); 
									}
							 } else if(measure != null && measure.equalsIgnoreCase("userExperience")){
								 ArrayList user_list=ErUtils.egTokenizer(thisVal, ",");
								 double sart_count=0;
							 	 double toral_art_count=0;
							 	 double user_frust_count=0;									 	
								 for(int count=0;count<datas.size();count++){
                           			JSONObject jsonobject1 = (JSONObject)datas.get(count);								 			
                               		for(int j=0; j<user_list.size(); j++){
                               			String userName = (String)user_list.get(j);
                               			if(userName != null && userName.equalsIgnoreCase("Satisfied_Requests")){
                               				sart_count= sart_count + Double.parseDouble((String)jsonobject1.get(userName));
                               			}
                               			else if(userName != null && userName.equalsIgnoreCase("Tolerated_Requests")){
                               				toral_art_count= toral_art_count + Double.parseDouble((String)jsonobject1.get(userName));	
                               			}
                               			else if(userName != null && userName.equalsIgnoreCase("Frustrated_Requests")){
                               				user_frust_count= user_frust_count + Double.parseDouble((String)jsonobject1.get(userName));
                               			}
                               		}
                               	}
                               	double total_value_user = sart_count + toral_art_count + user_frust_count; 
                               	p_requestCnt = (sart_count/total_value_user)*100;
                               	p_responseCnt = (toral_art_count/total_value_user)*100;
                               	p_frustrateCnt = (user_frust_count/total_value_user)*100;
                               	JSONObject overValuesObj = new JSONObject();
                               	overValuesObj.put("satisfied_req", erUtils.round(p_requestCnt,2));
                               	overValuesObj.put("tolerated_req", erUtils.round(p_responseCnt,2));
                               	overValuesObj.put("frustrated_req", erUtils.round(p_frustrateCnt,2));
                               	String msgToDisplayFrustrated = "";
                               	String msgToDisplayTolerating = "";
                               	String msgToDisplaySatisfied = "";
                               	if(p_frustrateCnt < 1){
                               		msgToDisplayFrustrated = erUtils.round(p_frustrateCnt,3);
                               	}else{
                               		msgToDisplayFrustrated = erUtils.round(p_frustrateCnt,1);
                               	}
                               	if(p_responseCnt < 1){
                               		msgToDisplayTolerating = erUtils.round(p_responseCnt,3);
                               	}else{
                               		msgToDisplayTolerating = erUtils.round(p_responseCnt,1);
                               	}
                               	if(p_requestCnt < 1){
                               		msgToDisplaySatisfied = erUtils.round(p_requestCnt,3);
                               	}else{
                               		msgToDisplaySatisfied = erUtils.round(p_requestCnt,1);
                               	}
                               	// Apdex: (satisfied + tolerating/2) / total
                               	double p_userExperience2 = (sart_count + toral_art_count/2)/total_value_user;
                               	
                               	String messageToDisplay_ua = "To&nbsp;<span class='frustratedBgColor'>" +  msgToDisplayFrustrated + "%</span>&nbsp;of hits resulted in&nbsp;&nbsp;<span class='frustratedBgColor'>frustrated</span>";
                               	messageToDisplay_ua = messageToDisplay_ua + " user experience, and <span  class='toleratingBgColor'>" +  msgToDisplayTolerating + "%</span> of hits resulted in&nbsp;&nbsp;<span  class='toleratingBgColor'>tolerating</span> user experience ";
                               	messageToDisplay_ua = messageToDisplay_ua + "<span class='satisfiedBgColor'>" +  msgToDisplaySatisfied + "%</span> of hits resulted in&nbsp;&nbsp;<span class='satisfiedBgColor'>satisfied</span> user experience.";
                               	messageToDisplay_ua = messageToDisplay_ua + "The Apdex score was " + erUtils.round(p_userExperience2,1) + ", indicating a Good experience. Overall User Experience is ";
                               	String apdexHigh = (String)thresholdValues.get("apdexhigh");
                               	String apdexLow = (String)thresholdValues.get("apdexlow");
                               	double apdexHighInt = Double.parseDouble(apdexHigh);
                               	double apdexLowInt = Double.parseDouble(apdexLow);
                               	double apdexUserVal = Double.parseDouble(erUtils.round(p_userExperience2,1));
                               	if(apdexHighInt >= apdexUserVal){
                               		messageToDisplay_ua = messageToDisplay_ua + " <span class='frustratedBgColor'>poor</span>";
                               	}else{
                               		messageToDisplay_ua = messageToDisplay_ua + " <span class='satisfiedBgColor'>Good</span>";
                               	}
                               	messageToDisplay_ua = messageToDisplay_ua + " experience.";
                               	reportMsg = messageToDisplay_ua;
                               	JSONObject jsonobject8 = new JSONObject();
                               	jsonobject8.put("descriptionTitle", "User Experience");
                               	jsonobject8.put("description", messageToDisplay_ua);
                               	descriptionDetails.add(jsonobject8);
                               	int p_requestCnt_check = Integer.parseInt(erUtils.round(p_requestCnt,0));
                               	int p_responseCnt_check = Integer.parseInt(erUtils.round(p_responseCnt,0));
                               	int p_frustrateCnt_check = Integer.parseInt(erUtils.round(p_frustrateCnt,0));
                               	int p_userExperienceCheck = p_requestCnt_check+p_responseCnt_check+p_frustrateCnt_check;
                               	// the rounding difference is given to the largest share so the heat map has 100 cells
                               	if(p_userExperienceCheck != 100){
                               		int maxUser = Math.max(Math.max(p_requestCnt_check, p_responseCnt_check), p_frustrateCnt_check);
                               		int mod = 100 - p_userExperienceCheck;
                               		if(p_requestCnt_check == maxUser){
                               			p_requestCnt_check = p_requestCnt_check + mod;
                               		}else if(p_responseCnt_check == maxUser){
                               			p_responseCnt_check = p_responseCnt_check + mod;
                               		}else if(p_frustrateCnt_check == maxUser){
                               			p_frustrateCnt_check = p_frustrateCnt_check + mod;
                               		}
                               		
                               	}
                               	heatMapData= new JSONArray();
                               	JSONObject heatInnerObj;
                               	for(int mod = 0; mod < p_requestCnt_check; mod++){
                               		heatInnerObj = new JSONObject();
                               		heatInnerObj.put("state", "Satisfied");
                               		heatMapData.add(heatInnerObj);
                               	}
                               
                               	for(int mod = 0; mod < p_responseCnt_check; mod++){
                               		heatInnerObj = new JSONObject();
                               		heatInnerObj.put("state", "Tolerating");
                               		heatMapData.add(heatInnerObj);
                               	}
                               	for(int mod = 0; mod < p_frustrateCnt_check; mod++){
                               		heatInnerObj = new JSONObject();
                               		heatInnerObj.put("state", "Frustrated");
                               		heatMapData.add(heatInnerObj);
                               	}
                               	userExpView.put("heatMapData", heatMapData);
                                JSONArray uexpArray = new JSONArray();   
                                JSONObject jobj = new JSONObject();
                               	jobj.put("state", "HIGH");
                               	if(apdexUserVal >= apdexHighInt){
                               		jobj.put("stateText", "Good");
                               	}else if((apdexLowInt < apdexUserVal) && (apdexUserVal < apdexHighInt)){
                               		jobj.put("stateText", "Moderate");
                               	}else{
                               		jobj.put("stateText", "Poor");
                               	}
                               	jobj.put("heading", "User Experience Index (Apdex)");
                               	if(apdexUserVal >= apdexHighInt){
                               		jobj.put("smiley", "Satisfied");
                               	}else if((apdexLowInt < apdexUserVal) && (apdexUserVal < apdexHighInt)){
                               		jobj.put("smiley", "Tolerating");
                               	}else{
                               		jobj.put("smiley", "Frustrated");
                               	}
                               	jobj.put("value", erUtils.round(apdexUserVal,1));
                    	        uexpArray.add(jobj);
                    	        userExpView.put("UserExperienceView", uexpArray);
                               	JSONArray userExpSummaryArray = new JSONArray();
                               	JSONObject SummObj;
                               	SummObj = new JSONObject();
                               	SummObj.put("name", "Satisfied");        	
                               	SummObj.put("value", p_requestCnt_check);
                               	SummObj.put("total", sart_count);        		
                               	userExpSummaryArray.add(SummObj);

                               	SummObj = new JSONObject();        		
                               	SummObj.put("name", "Tolerating");        	
                               	SummObj.put("value", p_responseCnt_check);
                               	SummObj.put("total", toral_art_count);        		
                               	userExpSummaryArray.add(SummObj);

                       
                               	SummObj = new JSONObject();
                               	SummObj.put("name", "Frustrated");        	
                               	SummObj.put("value", p_frustrateCnt_check);
                               	SummObj.put("total", user_frust_count);        		
                               	userExpSummaryArray.add(SummObj);
                               	userExpView.put("summary", userExpSummaryArray);
							 }
							 else if(measure != null && (measure.equalsIgnoreCase("Traffic") || measure.equalsIgnoreCase("javascriptErrors"))){
								 ArrayList trafficArray_list=ErUtils.egTokenizer(thisVal, ",");
								 traffic_value=0;
								 int trafficcount = 0;
								 double trafficPerMinutes=0;
								 int trafficPerMinutes_count=0;
								 for(int j=0; j<datas.size();j++){
									 	JSONObject jsonobject1 = (JSONObject)datas.get(j);
									 	for(int k=0;k<trafficArray_list.size();k++){
									 		String val_emp = (String)jsonobject1.get((String)trafficArray_list.get(k));
									 		if(Double.parseDouble(val_emp) > 0){
									 			traffic_value += Double.parseDouble(val_emp);
									 		}	
									 		if(Double.parseDouble(val_emp) > 0){
									 			trafficcount = trafficcount + 1;
									 		}	
									 		if(measure.equalsIgnoreCase("Traffic")){
									 			String requestPerMinute = (String)jsonobject1.get("Request_Per_Minute");
									 			trafficPerMinutes += Double.parseDouble(requestPerMinute);
									 			if(Double.parseDouble(requestPerMinute) > 0){
									 				trafficPerMinutes_count = trafficPerMinutes_count + 1;
									 			}
									 		}
							 			}							        	        	
					        	}
								 if(trafficcount > 0){
									 traffic_value =  traffic_value / trafficcount;	 
								 }
								 double avgjsError = traffic_value;
					        	if(measure.equalsIgnoreCase("Traffic")){
					        		double page_Views_per_Day = 0.0;
					        		if(summaryDatas != null && summaryDatas.containsKey("RUM_Avg_Pageview_Per_Day")){
					        			page_Views_per_Day = Double.parseDouble((String)summaryDatas.get("RUM_Avg_Pageview_Per_Day"));
					        		}
								 
									 JSONObject jsonobject2 = new JSONObject();
									 jsonobject2.put("pageViews", erUtils.round(traffic_value,1));
									 String messageToDisply_traffic = "The average traffic per day was " + erUtils.round(page_Views_per_Day,0) + " page views";
									 if(summaryDatas != null){
										 messageToDisply_traffic = messageToDisply_traffic + " from ";
										 if(summaryDatas.containsKey("RUMCountryTest")){
											 if(Integer.parseInt((String)summaryDatas.get("RUMCountryTest")) > 1){
												 messageToDisply_traffic = messageToDisply_traffic + (String)summaryDatas.get("RUMCountryTest") + " unique Countries, ";
											 }else{
												 messageToDisply_traffic = messageToDisply_traffic + (String)summaryDatas.get("RUMCountryTest") + " unique Country, ";
											 }
										 }
										 if(summaryDatas.containsKey("RUMRegionTest")){
											 if(Integer.parseInt((String)summaryDatas.get("RUMRegionTest")) > 1){
												 messageToDisply_traffic = messageToDisply_traffic + (String)summaryDatas.get("RUMRegionTest") + " unique Regions and ";
											 }else{
												 messageToDisply_traffic = messageToDisply_traffic + (String)summaryDatas.get("RUMRegionTest") + " unique Region and ";
											 }
										 }
										 if(summaryDatas.containsKey("RUMCityTest")){
											 if(Integer.parseInt((String)summaryDatas.get("RUMCityTest")) > 1){
												 messageToDisply_traffic = messageToDisply_traffic + (String)summaryDatas.get("RUMCityTest") + " unique Cities.";
											 }else{
												 messageToDisply_traffic = messageToDisply_traffic + (String)summaryDatas.get("RUMCityTest") + " unique City.";
											 }
										 }
									 }
									 reportMsg = messageToDisply_traffic;
									 String Traffic_Val_low = (String)thresholdValues.get("trafficlow");
									 String Traffic_Val_normal = (String)thresholdValues.get("trafficnormal");
									 String Traffic_Val_high = (String)thresholdValues.get("traffichigh");
									 int Traffic_Val_normalInt = Integer.parseInt(Traffic_Val_normal);
									 int Traffic_Val_lowInt1 = Integer.parseInt(Traffic_Val_low);
									 int Traffic_Val_highInt = Integer.parseInt(Traffic_Val_high);
									 JSONObject  jsonobject3 = new JSONObject();
									 jsonobject3.put("descriptionTitle", "Traffic");
									 jsonobject3.put("description", messageToDisply_traffic);
									 descriptionDetails.add(jsonobject3);
									 jsonobject=new JSONObject();
									 JSONArray separate=new JSONArray();
									 jsonobject.put("name","Traffic");
									 if(trafficPerMinutes_count>0){
					        			 trafficPerMinutes=trafficPerMinutes/trafficPerMinutes_count;
					        		 }
									 int temp_page_views_calc = (int)trafficPerMinutes;
									 if(0 <= temp_page_views_calc && temp_page_views_calc <= Traffic_Val_lowInt1){
										 jsonobject.put("state", "state_GOOD");
									 }else if(Traffic_Val_lowInt1 < temp_page_views_calc && temp_page_views_calc <= Traffic_Val_normalInt){
										 jsonobject.put("state", "state_LOW");
									 }else if(Traffic_Val_normalInt < temp_page_views_calc && temp_page_views_calc <= Traffic_Val_highInt){
										 jsonobject.put("state", "state_INTERMEDIATE");
									 }else if(Traffic_Val_highInt < temp_page_views_calc){
										 jsonobject.put("state", "state_HIGH");
									 }
									 String res = erUtils.round(trafficPerMinutes, 0);
									 JSONObject submeasures=new JSONObject();
									 submeasures.put("value", res);
									 submeasures.put("legend", "page views/min");
									 submeasures.put("cls", "iconTransactions");
									 separate.add(submeasures);
									 jsonobject.put("separate", separate);
									 workLoadArray.add(jsonobject); 
								 
					        	} else {
					        		JSONObject jsonobject3 = new JSONObject();
									 jsonobject3.put("jserrors", erUtils.round(avgjsError,2));
									 String messageToDisply_traffic = "The percentage of JS errors was ";
									 String Traffic_Val_normal = (String)thresholdValues.get("jserrornormal");
									 String Traffic_Val_low = (String)thresholdValues.get("jserrorlow");
									 String Traffic_Val_high = (String)thresholdValues.get("jserrorhigh");
									 int Traffic_Val_normal_JS = Integer.parseInt(Traffic_Val_normal);
									 int Traffic_Val_low_JS = Integer.parseInt(Traffic_Val_low);
									 int Traffic_Val_high_JS = Integer.parseInt(Traffic_Val_high);
									 jsonobject=new JSONObject();
									 JSONArray separate2=new JSONArray();
									 String jsErrosComaptible = "";
									 if(avgjsError < 1){
										 jsErrosComaptible = erUtils.round(avgjsError,3);
									 }else{
										 jsErrosComaptible = erUtils.round(avgjsError,1);
									 }
									 if(Traffic_Val_normal_JS < (int)avgjsError){
										 messageToDisply_traffic =  messageToDisply_traffic + "<span class='frustratedBgColor'>abnormal" + " (" +jsErrosComaptible+"%)" + "</span>";
									 } else {
										 messageToDisply_traffic =  messageToDisply_traffic + "<span class='satisfiedBgColor'>normal" + " (" +jsErrosComaptible+"%)." + "</span>";
									 }
									 if(summaryDatas != null && summaryDatas.containsKey("UniqueJSErrors")){
										 int totalJsUniqueCount = Integer.parseInt((String)summaryDatas.get("UniqueJSErrors"));
										 if(totalJsUniqueCount > 1){
											 messageToDisply_traffic = messageToDisply_traffic + " There were " + (String)summaryDatas.get("UniqueJSErrors") +  " unique errors. ";
										 } else if(totalJsUniqueCount == 1){
											 messageToDisply_traffic = messageToDisply_traffic + " There was 1 unique error.";
										 }
									 }
									 reportMsg = messageToDisply_traffic;
									 JSONObject desc_jsobj = new JSONObject();
									 desc_jsobj.put("descriptionTitle", "Javascript Errors");
									 desc_jsobj.put("description", messageToDisply_traffic);
									 descriptionDetails.add(desc_jsobj);
									 if(0 <= (int)avgjsError && (int)avgjsError <= Traffic_Val_low_JS){
										 jsonobject.put("state", "state_GOOD");
									 } if(Traffic_Val_low_JS < (int)avgjsError && (int)avgjsError <= Traffic_Val_normal_JS){
										 jsonobject.put("state","state_LOW");
									 }
									 if(Traffic_Val_normal_JS < (int)avgjsError && (int)avgjsError <= Traffic_Val_high_JS){
										 jsonobject.put("state","state_INTERMEDIATE");
									 }if(Traffic_Val_high_JS < (int)avgjsError){
										 jsonobject.put("state","state_HIGH");
									 }
									 jsonobject.put("name","JS Errors");
									 JSONObject submeasures2=new JSONObject();
									 submeasures2.put("value", erUtils.round(avgjsError,2));
									 submeasures2.put("legend","%");
									 submeasures2.put("cls","iconDeleteAllPolicyGroup");
									 separate2.add(submeasures2);
									 submeasures2=new JSONObject();
									 submeasures2.put("value",(String)summaryDatas.get("UniqueJSErrors"));
									 int totalJsUniqueCountCheck = Integer.parseInt((String)summaryDatas.get("UniqueJSErrors"));
									 if(totalJsUniqueCountCheck > 1){
										 submeasures2.put("legend","&nbsp;");
									 } else {
										 submeasures2.put("legend","&nbsp;");
									 }
									 separate2.add(submeasures2);
									 jsonobject.put("separate", separate2);
									 qualityArray.add(jsonobject);
					        	}
							
						 
							}else if (measure != null && measure.equalsIgnoreCase("UserSession")){
								p_requestCnt=0;
								double totalConcurrentSession=0;
					        	 for(int userSession=0; userSession<datas.size(); userSession++){
                         	JSONObject jsonobject1 = (JSONObject)datas.get(userSession);
                         	String userSessionCnt = (String)jsonobject1.get("Page_Requests");
                         	String concurrentUserSession = (String)jsonobject1.get("Unique_User_session");
                         	double sess_value = Double.parseDouble(userSessionCnt);
                         	double conUserSession = Double.parseDouble(concurrentUserSession);
                         	if(conUserSession != -5 && totalConcurrentSession < conUserSession){
                         		totalConcurrentSession = conUserSession;
                         	}
                         	p_requestCnt += sess_value;
									}
                         	String concurrent_Session = "";
                         	if(totalConcurrentSession != 0){
                         		concurrent_Session = "The peak concurrent session was " + (int)totalConcurrentSession + " with ";
                         	} 
                         	int unique_IPCount_desktop = 0;
                         	int unique_IPCount_mobile = 0;
                         	int unique_IPCount_tablet = 0;
                         	if(summaryDatas.containsKey("RUM_Overview_UniqueSessions")){
                            	JSONArray jsonArray2 = (JSONArray)summaryDatas.get("RUM_Overview_UniqueSessions");
                            	for(int count2 = 0; count2 < jsonArray2.size(); count2++){
                            		JSONObject jsonobject2 = (JSONObject)jsonArray2.get(count2);
                            		if(jsonobject2 != null){
                            			String deviceName = (String)jsonobject2.get("device");
                            			if(deviceName != null && deviceName.startsWith(PLUS)){
                            				deviceName = deviceName.substring(deviceName.indexOf(PLUS) + 1);
                            			}
                            			String unique_IP = (String)jsonobject2.get("uniqueIP");
                            			if(deviceName.equalsIgnoreCase("Desktop")){
                            				unique_IPCount_desktop = (int)Double.parseDouble(unique_IP);
                            			}else if(deviceName.equalsIgnoreCase("mobile")){
                            				unique_IPCount_mobile = (int)Double.parseDouble(unique_IP);
                            			}else if(deviceName.equalsIgnoreCase("Tablet")){
                            				unique_IPCount_tablet = (int)Double.parseDouble(unique_IP);
                            			}
                            		}
                            	}
                         	}
                         	if(summaryDatas != null){
                            	if(summaryDatas.containsKey("Desktop") && unique_IPCount_desktop>0){
                            		concurrent_Session = concurrent_Session + "There were " + unique_IPCount_desktop + " unique Desktop IPs accessing the application. ";
                            		if(unique_IPCount_tablet == 0 && unique_IPCount_mobile != 0 && unique_IPCount_desktop != 0){
                            			concurrent_Session = concurrent_Session + " and ";
                            		}else if(unique_IPCount_mobile != 0 && unique_IPCount_desktop != 0 && unique_IPCount_tablet != 0){
                            			concurrent_Session = concurrent_Session + ", ";
                            		}
                            	} if(summaryDatas.containsKey("Mobile") && unique_IPCount_mobile>0){
                            		concurrent_Session = concurrent_Session + "There were " + unique_IPCount_mobile + " unique Mobile IPs accessing the application. ";
                            		if(unique_IPCount_tablet != 0){
                            			concurrent_Session = concurrent_Session + " and ";
                            		}
                            	} if(summaryDatas.containsKey("Tablet") && unique_IPCount_tablet>0){
                            		concurrent_Session = concurrent_Session + "There were " + unique_IPCount_tablet + " unique Tablet IPs accessing the application. ";
                            	}
                         	}
                         	reportMsg = concurrent_Session;
                         	JSONObject jsonobject3 = new JSONObject();
                         	jsonobject3.put("descriptionTitle", "Unique Sessions / IP Address");
                         	jsonobject3.put("description", concurrent_Session);
                         	descriptionDetails.add(jsonobject3);
                         	jsonobject=new JSONObject();
                         	JSONArray separate=new JSONArray();
                         	jsonobject.put("name","Page views");
                         	JSONObject submeasures=new JSONObject();
                         	submeasures.put("value", erUtils.round(p_requestCnt,0));
                         	submeasures.put("legend","&nbsp;");
                         	submeasures.put("cls","iconGridAppdesk");
                         	separate.add(submeasures);
                         	jsonobject.put("separate", separate);
                         	workLoadArray.add(jsonobject);
								
							}
					 	
					}
					summView=new JSONObject();
					summView.put("mainheading","Summary");
					summView.put("descriptionDetails",descriptionDetails);
					jsonobject=new JSONObject();
					JSONArray fieldSets1=new JSONArray();
					jsonobject.put("fieldsetTitle","Work Load");
					jsonobject.put("sub",workLoadArray);
					fieldSets1.add(jsonobject);
					jsonobject=new JSONObject();
			
					jsonobject.put("fieldsetTitle","Quality");
					jsonobject.put("sub", qualityArray);
					fieldSets1.add(jsonobject);
					kpiViews=new JSONObject();
					kpiViews.put("mainheading", "Key Performance Indicators (KPI)"); 
					kpiViews.put("fieldset",fieldSets1);
					finalSummData.put("Summary_View",summView);
					finalSummData.put("Kpi_View", kpiViews);
					finalSummData.put("User_experience_View",userExpView);
		
		}
		return finalSummData;
	}


	public JSONObject processOverviewDatas(JSONArray datas,JSONObject summaryDatas,JSONObject thresholdValues,EgMappingInfo mapInfo,String testName,String dateFormat){
		JSONObject subjsonobject=new JSONObject();
		JSONObject jsonobject=null;
		JSONObject slowurlDatas=null;
		JSONArray topUrlDatas=null;
		JSONObject factors_jsonArray=null;
		JSONObject factors_ajax_jsonArray=null;
		JSONObject devices=new JSONObject();
		JSONArray desktopDatas=null;
		JSONArray tabletDatas=null;
		EgReportInfo reportInfo =new EgReportInfo(MANAGER);
		String RUMAppTest = "RUMAppTest";
		ErUtils erUtils=new ErUtils();
		if(datas!=null){
			if(summaryDatas!=null){
				if(summaryDatas!=null && summaryDatas.containsKey("RUM_Overview_ReportData")){
					desktopDatas=(JSONArray)summaryDatas.get("RUM_Overview_ReportData");
				}
				if(summaryDatas!=null && summaryDatas.containsKey("RUM_Overview_UniqueSessions")){
					tabletDatas=(JSONArray)summaryDatas.get("RUM_Overview_UniqueSessions");
				}
				double desktopResponseTime=0.0;
				double desktopRequestCnt=0.0;
				int desktopUniqueIP=0;
				double mobileResponseTime=0.0;
				double mobileRequestCnt=0.0;
				int mobileUniqueIP=0;
				double tabletResponseTime=0.0;
				double tabletRequestCnt=0.0;
				int tabletUniqueIP=0;
				if(desktopDatas!=null && desktopDatas.size() > 0){
					for(int i=0;i<desktopDatas.size();i++){
						JSONObject deskobj=(JSONObject)desktopDatas.get(i);
						
						if(deskobj!=null){
							String deviceName=(String)deskobj.get("info");
							if(deviceName!=null && deviceName.startsWith(PLUS)){
								deviceName=deviceName.substring(deviceName.indexOf(PLUS)+1);
							}
							String deskpageRendringTime=(String)deskobj.get("Avg_Page_Load_Time");
							String deskpageReqCount=(String)deskobj.get("Request_Per_Minute");
							double deskRendrTime = Double.parseDouble(deskpageRendringTime) / 1000;
							String deskRendrTimeComptible = "";
							if(deskRendrTime < 1){
								deskRendrTimeComptible = erUtils.round(deskRendrTime,3);
							}else{
								deskRendrTimeComptible = erUtils.round(deskRendrTime,1);
							}
							if(deviceName.equalsIgnoreCase("Desktop")){
								desktopResponseTime=Double.parseDouble(deskRendrTimeComptible);
								desktopRequestCnt = Double.parseDouble(deskpageReqCount);
							}else if(deviceName.equalsIgnoreCase("mobile")){
								mobileResponseTime=Double.parseDouble(deskRendrTimeComptible);
								mobileRequestCnt = Double.parseDouble(deskpageReqCount);
							}else if(deviceName.equalsIgnoreCase("Tablet")){
								tabletResponseTime=Double.parseDouble(deskRendrTimeComptible);
								tabletRequestCnt = Double.parseDouble(deskpageReqCount);
							}
						}
					}
				}
				if(tabletDatas!=null){
					for(int i=0;i<tabletDatas.size();i++){
						JSONObject deskobj=(JSONObject)tabletDatas.get(i);
						if(deskobj!=null){
							String deviceName=(String)deskobj.get("device");
							if(deviceName!=null && deviceName.startsWith(PLUS)){
								deviceName=deviceName.substring(deviceName.indexOf(PLUS)+1);
							}
							String uniqueIP=(String)deskobj.get("uniqueIP");
							if(deviceName.equalsIgnoreCase("Desktop")){
								desktopUniqueIP=(int)Double.parseDouble(uniqueIP);
							}else if(deviceName.equalsIgnoreCase("mobile")){
								mobileUniqueIP=(int)Double.parseDouble(uniqueIP);
							}else if(deviceName.equalsIgnoreCase("Tablet")){
								tabletUniqueIP=(int)Double.parseDouble(uniqueIP);
							}

						}
					}
				}

				String pageLoadLow = (String)thresholdValues.get("pageLoadlow");
				String pageLoadNormal = (String)thresholdValues.get("pageLoadnormal");
				String pageLoadHigh = (String)thresholdValues.get("pageLoadhigh");
				double pageLoadNormalInt = Double.parseDouble(pageLoadNormal);
				double pageLoadLowInt = Double.parseDouble(pageLoadLow);
				double pageLoadHighInt = Double.parseDouble(pageLoadHigh);
				/*Devices Datas*/
				JSONObject deviceJson=new JSONObject();
				JSONArray jsonArray=new JSONArray();
				deviceJson.put("device", "desktop");
				deviceJson.put("time", desktopResponseTime);
				if(0<=desktopResponseTime && desktopResponseTime <= pageLoadLowInt){
					deviceJson.put("state", "GOOD");
				}
				if(pageLoadLowInt<desktopResponseTime && desktopResponseTime <= pageLoadNormalInt){
					deviceJson.put("state", "LOW");
				}
				if(pageLoadNormalInt<desktopResponseTime && desktopResponseTime <= pageLoadHighInt){
					deviceJson.put("state", "INTERMEDIATE");
				}
				if(pageLoadHighInt<desktopResponseTime){
					deviceJson.put("state", "HIGH");
				}	
				JSONObject deviceJson1 = new JSONObject();
				JSONArray jsonArr=new JSONArray();
				deviceJson1.put("call", erUtils.round(desktopRequestCnt,0)+" Page views/min");
				if(desktopUniqueIP>1){
					deviceJson1.put("session", desktopUniqueIP+" sessions" );
				}else{
					deviceJson1.put("session", desktopUniqueIP+" session" );
				}
				jsonArr.add(deviceJson1);
				deviceJson.put("toReach", jsonArr);
				jsonArray.add(deviceJson);

				deviceJson=new JSONObject();
				deviceJson.put("device", "tab");
				deviceJson.put("time", tabletResponseTime);
				if(0<=tabletResponseTime && tabletResponseTime <= pageLoadLowInt){
					deviceJson.put("state", "GOOD");
				}
				if(pageLoadLowInt<tabletResponseTime && tabletResponseTime <= pageLoadNormalInt){
					deviceJson.put("state", "LOW");
				}
				if(pageLoadNormalInt<tabletResponseTime && tabletResponseTime <= pageLoadHighInt){
					deviceJson.put("state", "INTERMEDIATE");
				}
				if(pageLoadHighInt<tabletResponseTime){
					deviceJson.put("state", "HIGH");
				}
				deviceJson1 = new JSONObject();
				JSONArray jsonArr1=null;
				jsonArr1=new JSONArray();
				deviceJson1.put("call", erUtils.round(tabletRequestCnt,0)+" Page views/min");
				if(tabletUniqueIP>1){
					deviceJson1.put("session", tabletUniqueIP+" sessions" );
				}else{
					deviceJson1.put("session", tabletUniqueIP+" session" );
				}
				jsonArr1.add(deviceJson1);
				deviceJson.put("toReach", jsonArr1);
				jsonArray.add(deviceJson);

				deviceJson=new JSONObject();
				deviceJson.put("device", "mobile");
				deviceJson.put("time", mobileResponseTime);
				if(0<=(int)mobileResponseTime && (int)mobileResponseTime <= pageLoadLowInt){
					deviceJson.put("state", "GOOD");
				}
				if(pageLoadLowInt<(int)mobileResponseTime && (int)mobileResponseTime <= pageLoadNormalInt){
					deviceJson.put("state", "LOW");
				}
				if(pageLoadNormalInt<(int)mobileResponseTime && (int)mobileResponseTime <= pageLoadHighInt){
					deviceJson.put("state", "INTERMEDIATE");
				}
				if(pageLoadHighInt<(int)mobileResponseTime){
					deviceJson.put("state", "HIGH");

				}

				deviceJson1 = new JSONObject();
				JSONArray jsonArr2=null;
				jsonArr2=new JSONArray();
				deviceJson1.put("call", erUtils.round(mobileRequestCnt,0)+" Page views/min");
				if(mobileUniqueIP>1){
					deviceJson1.put("session", mobileUniqueIP+" sessions" );
				}else{
					deviceJson1.put("session", mobileUniqueIP+" session" );
				}
				jsonArr2.add(deviceJson1);
				deviceJson.put("toReach", jsonArr2);
				jsonArray.add(deviceJson);
				devices.put("devices", jsonArray);
				/*Devices Datas End*/
				/*Views Nodes Start*/
				String browserTime_value = (String)thresholdValues.get("browsertimelow");
				String browserTime_value_normal = (String)thresholdValues.get("browsertimenormal");
				String browserTime_value_high = (String)thresholdValues.get("browsertimehigh");
				int browserTime_normal = Integer.parseInt(browserTime_value_normal);
				int browserTime_low = Integer.parseInt(browserTime_value);
				int browserTime_high = Integer.parseInt(browserTime_value_high);

				String network_value = (String)thresholdValues.get("networklow");
				String network_value_normal = (String)thresholdValues.get("networknormal");
				String network_value_high = (String)thresholdValues.get("networkhigh");
				int network_normal = Integer.parseInt(network_value_normal);
				int network_low = Integer.parseInt(network_value);
				int network_high = Integer.parseInt(network_value_high);

				String server_value = (String)thresholdValues.get("serverlow");
				String server_value_normal = (String)thresholdValues.get("servernormal");
				String server_value_high = (String)thresholdValues.get("serverrhigh");
				int server_normal = Integer.parseInt(server_value_normal);
				int server_low = Integer.parseInt(server_value);
				int server_high = Integer.parseInt(server_value_high);

				String content_value = (String)thresholdValues.get("contentlow");
				String content_value_normal = (String)thresholdValues.get("contentnormal");
				String content_value_high = (String)thresholdValues.get("contenthigh");
				int content_normal = Integer.parseInt(content_value_normal);
				int content_low = Integer.parseInt(content_value);
				int content_high = Integer.parseInt(content_value_high);

				ArrayList overview_SubData=ErUtils.egTokenizer(reportInfo.getValue("RUM_Health_Report_Overview", "overview_subData"), ",");	
				ArrayList exceedMachines=new ArrayList();	
				if(summaryDatas!=null && summaryDatas.containsKey("Facotrs_ValueList")){
					factors_jsonArray = (JSONObject)summaryDatas.get("Facotrs_ValueList");
				}else{
					factors_jsonArray = new JSONObject();
					factors_jsonArray.put("Response Time", "0");
					factors_jsonArray.put("Request Time", "0");
					factors_jsonArray.put("Network Time", "0");
					factors_jsonArray.put("Content Download Time", "0");
					factors_jsonArray.put("Server Time", "0");
				}

				factors_jsonArray = null;
				String nodataPage = "";
				if(summaryDatas!=null && summaryDatas.containsKey("NODataForPage")){
					 nodataPage = (String)summaryDatas.get("NODataForPage");
				}
				if(nodataPage!=null && nodataPage.equalsIgnoreCase("false")){
					if(summaryDatas!=null && summaryDatas.containsKey("Facotrs_ValueListForPage")){
					factors_jsonArray = (JSONObject)summaryDatas.get("Facotrs_ValueListForPage");
					}
					for(int i=0;i<overview_SubData.size();i++){
						String s_mestName=(String)overview_SubData.get(i);
						Double double_s_mestName_wAvg = calcWeightedAverage(datas, s_mestName);
						if(s_mestName != null && s_mestName.equalsIgnoreCase("Avg_Page_Rendering_Time")){
							String compColumnVal=(String)factors_jsonArray.get("Response Time");
							String compColumnVal2=(String)factors_jsonArray.get("Request Time");
							double compColumnVal_toConvert=Double.parseDouble(compColumnVal);
							double compColumnVal_toConvert2=Double.parseDouble(compColumnVal2);
							jsonobject=new JSONObject();
							JSONArray separate=new JSONArray();
							jsonobject.put("res_time", erUtils.round(compColumnVal_toConvert,0));
							jsonobject.put("req_time", erUtils.round(compColumnVal_toConvert2,0));
							jsonobject.put("response_label", "Response");
							jsonobject.put("request_label", "Request");
							if(0 <= (int)compColumnVal_toConvert && (int)compColumnVal_toConvert <= browserTime_low){
								jsonobject.put("state", "GOOD");
							}
							if(browserTime_low < (int)compColumnVal_toConvert && (int)compColumnVal_toConvert <= browserTime_normal){
								if(exceedMachines!= null && !exceedMachines.contains("Avg_Page_Rendering_Time")){
									exceedMachines.add("Avg_Page_Rendering_Time");
								}
								jsonobject.put("state", "LOW" );
							}
							if(browserTime_normal < (int)compColumnVal_toConvert && (int)compColumnVal_toConvert <= browserTime_high){
								if(exceedMachines!= null && !exceedMachines.contains("Avg_Page_Rendering_Time")){
									exceedMachines.add("Avg_Page_Rendering_Time");
								}
								jsonobject.put("state", "INTERMEDIATE" );
							}
							if(browserTime_high < (int)compColumnVal_toConvert){
								if(exceedMachines!= null && !exceedMachines.contains("Avg_Page_Rendering_Time")){
									exceedMachines.add("Avg_Page_Rendering_Time");
								}
								jsonobject.put("state", "HIGH");
							}
							separate.add(jsonobject);
							devices.put("browser", separate);

						}
						else if(s_mestName != null && s_mestName.equalsIgnoreCase("Avg_Network_Time")){
							String compColumnVal=(String)factors_jsonArray.get("Network Time");
							double compColumnVal_toConvert=Double.parseDouble(compColumnVal);
							jsonobject=new JSONObject();
							JSONArray separate=new JSONArray();
							jsonobject.put("time", erUtils.round(compColumnVal_toConvert,0));
							jsonobject.put("label","Network Connection <br> Time (ms)");
							if(0 <= (int)compColumnVal_toConvert && (int)compColumnVal_toConvert <= network_low){
								jsonobject.put("state", "GOOD");
							}
							if(network_low < (int)compColumnVal_toConvert && (int)compColumnVal_toConvert <= network_normal){
								if(exceedMachines!= null && !exceedMachines.contains("Avg_Network_Time")){
									exceedMachines.add("Avg_Network_Time");
								}
								jsonobject.put("state", "LOW");
							}
							if(network_normal < (int)compColumnVal_toConvert && (int)compColumnVal_toConvert <= network_high){
								if(exceedMachines!= null && !exceedMachines.contains("Avg_Network_Time")){
									exceedMachines.add("Avg_Network_Time");
								}
								jsonobject.put("state", "INTERMEDIATE");
							}
							if(network_high < (int)compColumnVal_toConvert){
								if(exceedMachines!= null && !exceedMachines.contains("Avg_Network_Time")){
									exceedMachines.add("Avg_Network_Time");
								}
								jsonobject.put("state", "HIGH");
							}
							separate.add(jsonobject);
							devices.put("network_connection", separate);
						}
						else if(s_mestName != null && s_mestName.equalsIgnoreCase("Avg_Dom_Ready_Time")){
							String compColumnVal=(String)factors_jsonArray.get("Content Download Time");
							double compColumnVal_toConvert=Double.parseDouble(compColumnVal);
							jsonobject=new JSONObject();
							JSONArray separate=new JSONArray();

							jsonobject.put("time", erUtils.round(compColumnVal_toConvert,0));
							jsonobject.put("label", "Content Download <br>Time (ms)");
							if(0 <= (int)compColumnVal_toConvert && (int)compColumnVal_toConvert <= content_low){
								jsonobject.put("state", "GOOD");
							}
							if(content_low < (int)compColumnVal_toConvert && (int)compColumnVal_toConvert <= content_normal){
								if(exceedMachines!= null && !exceedMachines.contains("Avg_Dom_Ready_Time")){
									exceedMachines.add("Avg_Dom_Ready_Time");
								}
								jsonobject.put("state", "LOW");
							}
							if(content_normal < (int)compColumnVal_toConvert && (int)compColumnVal_toConvert <= content_high){
								if(exceedMachines!= null && !exceedMachines.contains("Avg_Dom_Ready_Time")){
									exceedMachines.add("Avg_Dom_Ready_Time");
								}
								jsonobject.put("state", "INTERMEDIATE");
							}
							if(content_high < (int)compColumnVal_toConvert){
								if(exceedMachines!= null && !exceedMachines.contains("Avg_Dom_Ready_Time")){
									exceedMachines.add("Avg_Dom_Ready_Time");
								}
								jsonobject.put("state", "HIGH");
							}
							separate.add(jsonobject);
							devices.put("content_download", separate);
						}
						else if(s_mestName != null && s_mestName.equalsIgnoreCase("Avg_Response_Avail_Time")){
							String compColumnVal=(String)factors_jsonArray.get("Server Time");
							double compColumnVal_toConvert=Double.parseDouble(compColumnVal);
							jsonobject=new JSONObject();
							JSONArray separate=new JSONArray();

							jsonobject.put("time",erUtils.round(compColumnVal_toConvert,0) );
							jsonobject.put("label","Server Time (ms)");
							if(0 <= (int)compColumnVal_toConvert && (int)compColumnVal_toConvert <= server_low){
								jsonobject.put("state", "GOOD");
							}
							if(server_low < (int)compColumnVal_toConvert && (int)compColumnVal_toConvert <= server_normal){
								if(exceedMachines!= null && !exceedMachines.contains("Avg_Response_Avail_Time")){
									exceedMachines.add("Avg_Response_Avail_Time");
								}
								jsonobject.put("state", "LOW");
							}
							if(server_normal < (int)compColumnVal_toConvert && (int)compColumnVal_toConvert <= server_high){
								if(exceedMachines!= null && !exceedMachines.contains("Avg_Response_Avail_Time")){
									exceedMachines.add("Avg_Response_Avail_Time");
								}
								jsonobject.put("state", "INTERMEDIATE");
							}
							if(server_high < (int)compColumnVal_toConvert){
								if(exceedMachines!= null && !exceedMachines.contains("Avg_Response_Avail_Time")){
									exceedMachines.add("Avg_Response_Avail_Time");
								}
								jsonobject.put("state", "HIGH");
							}
							separate.add(jsonobject);
							devices.put("server_time", separate);
						}
					}
				}else{
					devices.put("noDataforPage", new Boolean(true));
				}
				 factors_ajax_jsonArray = null;
		      	 String nodataAjax = null;
		      	 
		      	if(summaryDatas!=null && summaryDatas.containsKey("NoDataForAjax")){
		      	 nodataAjax = (String)summaryDatas.get("NoDataForAjax");
		      	}
		      	 
				if(nodataAjax!=null && nodataAjax.equalsIgnoreCase("false")){
					
					if(summaryDatas!=null && summaryDatas.containsKey("Facotrs_ValueListForAjax")){
					factors_ajax_jsonArray = (JSONObject)summaryDatas.get("Facotrs_ValueListForAjax");
					}
			
					for(int i=0;i<overview_SubData.size();i++){
						String s_mestName=(String)overview_SubData.get(i);
						Double double_s_mestName_wAvg = calcWeightedAverage(datas, s_mestName);
						if(s_mestName != null && s_mestName.equalsIgnoreCase("Avg_Page_Rendering_Time")){
							String browserTime = (String)factors_ajax_jsonArray.get("Browser Time");
							if(browserTime == null || browserTime.length() == 0){
								browserTime = "-5.0000";
							}
							double browserTimeConverted = Double.parseDouble(browserTime);
							jsonobject=new JSONObject();
							JSONArray separate=new JSONArray();
								jsonobject.put("time", erUtils.round(browserTimeConverted,0));
								jsonobject.put("label", "Browser Time (ms)");
								if(0 <= (int)browserTimeConverted && (int)browserTimeConverted <= browserTime_low){
									jsonobject.put("state", "GOOD");
								}
								if(browserTime_low < (int)browserTimeConverted && (int)browserTimeConverted <= browserTime_normal){
									if(exceedMachines!= null && !exceedMachines.contains("Avg_Page_Rendering_Time")){
										exceedMachines.add("Avg_Page_Rendering_Time");
									}
									jsonobject.put("state", "LOW" );
								}
								if(browserTime_normal < (int)browserTimeConverted && (int)browserTimeConverted <= browserTime_high){
									if(exceedMachines!= null && !exceedMachines.contains("Avg_Page_Rendering_Time")){
										exceedMachines.add("Avg_Page_Rendering_Time");
									}
									jsonobject.put("state", "INTERMEDIATE" );
								}
								if(browserTime_high < (int)browserTimeConverted){
									if(exceedMachines!= null && !exceedMachines.contains("Avg_Page_Rendering_Time")){
										exceedMachines.add("Avg_Page_Rendering_Time");
									}
									jsonobject.put("state", "HIGH");
								}
								separate.add(jsonobject);
								devices.put("browserforAjax", separate);
								
						}
						else if(s_mestName != null && s_mestName.equalsIgnoreCase("Avg_Dom_Ready_Time")){
							String contentDownlod = (String)factors_ajax_jsonArray.get("Content Download Time");
							double contentDownlodConverted = Double.parseDouble(contentDownlod);
							jsonobject=new JSONObject();
							JSONArray separate=new JSONArray();
							
								jsonobject.put("time", erUtils.round(contentDownlodConverted,0));
								jsonobject.put("label", "Content Download <br>Time (ms)");
								if(0 <= (int)contentDownlodConverted && (int)contentDownlodConverted <= content_low){
									jsonobject.put("state", "GOOD");
								}
								if(content_low < (int)contentDownlodConverted && (int)contentDownlodConverted <= content_normal){
									if(exceedMachines!= null && !exceedMachines.contains("Avg_Dom_Ready_Time")){
										exceedMachines.add("Avg_Dom_Ready_Time");
									}
									jsonobject.put("state", "LOW");
								}
								if(content_normal < (int)contentDownlodConverted && (int)contentDownlodConverted <= content_high){
									if(exceedMachines!= null && !exceedMachines.contains("Avg_Dom_Ready_Time")){
										exceedMachines.add("Avg_Dom_Ready_Time");
									}
									jsonobject.put("state", "INTERMEDIATE");
								}
								if(content_high < (int)contentDownlodConverted){
									if(exceedMachines!= null && !exceedMachines.contains("Avg_Dom_Ready_Time")){
										exceedMachines.add("Avg_Dom_Ready_Time");
									}
									jsonobject.put("state", "HIGH");
								}
								separate.add(jsonobject);
								devices.put("content_downloadforAjax", separate);
						
						
						}
						else if(s_mestName != null && s_mestName.equalsIgnoreCase("Avg_Response_Avail_Time")){
							String serverTime = (String)factors_ajax_jsonArray.get("Server Time");
							double serverTimeConverted = Double.parseDouble(serverTime);
							jsonobject=new JSONObject();
							JSONArray separate=new JSONArray();

							jsonobject.put("time",erUtils.round(serverTimeConverted,0) );
							jsonobject.put("label","Server Time (ms)");
							if(0 <= (int)serverTimeConverted && (int)serverTimeConverted <= server_low){
								jsonobject.put("state", "GOOD");
							}
							if(server_low < (int)serverTimeConverted && (int)serverTimeConverted <= server_normal){
								if(exceedMachines!= null && !exceedMachines.contains("Avg_Response_Avail_Time")){
									exceedMachines.add("Avg_Response_Avail_Time");
								}
								jsonobject.put("state", "LOW");
							}
							if(server_normal < (int)serverTimeConverted && (int)serverTimeConverted <= server_high){
								if(exceedMachines!= null && !exceedMachines.contains("Avg_Response_Avail_Time")){
									exceedMachines.add("Avg_Response_Avail_Time");
								}
								jsonobject.put("state", "INTERMEDIATE");
							}
							if(server_high < (int)serverTimeConverted){
								if(exceedMachines!= null && !exceedMachines.contains("Avg_Response_Avail_Time")){
									exceedMachines.add("Avg_Response_Avail_Time");
								}
								jsonobject.put("state", "HIGH");
							}
							separate.add(jsonobject);
							devices.put("server_timeforAjax", separate);
						}
					}
				}else{
					devices.put("noDataforAjax", new Boolean(true));
					
				}	
				String reportContent="";
				String reportContentFotPrint="";
				if(exceedMachines!=null && exceedMachines.size() > 0){
					reportContent = " <div style='float:right' class='notesText notesTextColor'> Poor  <i class='notesTextBold'>";
					reportContentFotPrint = " <div style='float:right' class='newFont_normal13'> Poor  <i class='newFont_bold13'>";
					for(int i=0;i<exceedMachines.size();i++){
						if(i==exceedMachines.size()-1 && exceedMachines.size()!=1){
							reportContent = reportContent + " and ";
							reportContentFotPrint = reportContentFotPrint + " and ";
						}
						if(i!=0 && i!=exceedMachines.size()-1){
							reportContent = reportContent + ", ";
							reportContentFotPrint = reportContentFotPrint + ", ";
						}
						String measuredesc=mapInfo.getMeasureDescription(RUMAppTest, (String)exceedMachines.get(i));
						if(measuredesc != null && measuredesc.contains("Average")){
							measuredesc=StringUtils.replace(measuredesc,"Average", "");
						}
						if(measuredesc != null && (measuredesc.equalsIgnoreCase("content download time") || measuredesc.contains("content download time"))){
							measuredesc = "Content Download Time";
						}else if(measuredesc != null && (measuredesc.equalsIgnoreCase("server time") || measuredesc.contains("server time"))){
							measuredesc = "Server Time";
						}else if(measuredesc != null && (measuredesc.equalsIgnoreCase("browser time") || measuredesc.contains("browser time"))){
							measuredesc = "Browser Time";
						}else if(measuredesc != null && (measuredesc.equalsIgnoreCase("browser render time") || measuredesc.contains("browser render"))){
							measuredesc = "Browser Render Time";
						}
						reportContent =  reportContent + measuredesc;
						reportContentFotPrint =  reportContentFotPrint + measuredesc;
					}
					reportContent =  reportContent +  "</i>&nbsp; was observed. Please Investigate.</div>";
					reportContentFotPrint =  reportContentFotPrint +  "</i>&nbsp; was observed. Please Investigate.</div>";
				}
				else{
					reportContent =  " <div style='float:right' class='notesText notesTextColor'>Performance of <i class='notesTextBold'>Server, Network, Content and Browser Times </i>&nbsp;are within the limits </div>";
					reportContentFotPrint =  " <div style='float:right' class='newFont_normal13'>Performance of <i class='newFont_bold13'>Server, Network, Content and Browser Times </i>&nbsp;are within the limits </div>";
				}
				
									
				String fotNotesString=reportContent;
				String fotPrintString=reportContentFotPrint;
				jsonobject=new JSONObject();
				jsonobject.put("contents", fotNotesString);
				jsonobject.put("contentsforPrint",fotPrintString);
				devices.put("InvestigateContent", jsonobject);
				
				/*Slow URL Datas*/
				ArrayList machineVals=new ArrayList();
				machineVals.add("Avg_Page_Rendering_Time");
				machineVals.add("Avg_Network_Time");
				machineVals.add("Avg_Dom_Ready_Time");
				machineVals.add("Avg_Response_Avail_Time");
				String s_stime="";
				String s_etime="";
				String weekends="";
				String from_time="";
				String to_time="";
				s_stime=(String)summaryDatas.get("start_time");
				s_etime=(String)summaryDatas.get("end_time");
				weekends=(String)summaryDatas.get("weekends");
				from_time=(String)summaryDatas.get("from_time");
				to_time=(String)summaryDatas.get("to_time");
				if(exceedMachines!=null && exceedMachines.size() >0){
					ErRumHealthReportBean rumHeathReportBean=new ErRumHealthReportBean();
					slowurlDatas=rumHeathReportBean.getResultSetforTable(exceedMachines,s_stime,s_etime,testName,weekends,from_time,to_time);
					subjsonobject.put("SlowURLs", slowurlDatas);
					subjsonobject.put("SlowURLsSize", slowurlDatas.size());
					
				}else{
					ErRumHealthReportBean rumHeathReportBean=new ErRumHealthReportBean();
					topUrlDatas=rumHeathReportBean.getResultSetforTopURLS(s_stime,s_etime,testName,weekends,from_time,to_time);
					subjsonobject.put("TopURLs", topUrlDatas);
					subjsonobject.put("TopURLsSize", topUrlDatas.size());
				}

			/*Graph*/
				JSONArray trafficTableObj=null;
				trafficTableObj=(JSONArray)summaryDatas.get("RUM_Overview_Traffic");
				JSONArray barArray=(JSONArray)summaryDatas.get("BAR_Chart_Datas");
				JSONObject jObject=new JSONObject();
				if(barArray!=null){
					JSONArray jsonArray1=new JSONArray();
					JSONArray datasetArray=new JSONArray();
					ArrayList timeVal=new ArrayList();
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH");
					long dayDifference=0;
					try {
						Date sd = sdf.parse(s_stime);
						Date ed = sdf.parse(s_etime);
						dayDifference = (ed.getTime() - sd.getTime())/(60*60*1000*24);			
					} catch (Exception e) {
					}
					double max_Value = CalcMaxValue(barArray,dayDifference);
					String weekValue1=null;
					String weekValue2=null;
					String weekValue3=null;
					String weekValue4=null;
					String week_values1=null;
					String week_values2=null;
					String week_values3=null;
					String week_values4=null;
					int weekCount1=0;
					int weekCount2=0;
					int weekCount3=0;
					int weekCount4=0;
					double weekValue1_Int=0;
					double weekValue2_Int=0;
					double weekValue3_Int=0;
					double weekValue4_Int=0;
					SimpleDateFormat sdf_testinfo =null;
					String trend="";

					if(dayDifference> 7 && dayDifference<30){
						String finalDateFormat = dateFormat;
						if(finalDateFormat!= null){
							if(finalDateFormat.startsWith("yyyy")){
								finalDateFormat=finalDateFormat.substring(5);
							}else if(finalDateFormat.startsWith("yy")){
								finalDateFormat=finalDateFormat.substring(3);
							}else if(finalDateFormat.endsWith("yyyy")){
								finalDateFormat=finalDateFormat.substring(0,finalDateFormat.indexOf("yyyy")-1);

							}else if(finalDateFormat.endsWith("yy")){
								finalDateFormat=finalDateFormat.substring(0,finalDateFormat.indexOf("yy")-1);
							}
							if(finalDateFormat.endsWith(",")){
								finalDateFormat=finalDateFormat.substring(0,finalDateFormat.indexOf(","));
							}
							sdf_testinfo = new SimpleDateFormat(finalDateFormat);
						}
						String s_dateVal=(String)summaryDatas.get("start_time");
						String e_dateVal=(String)summaryDatas.get("end_time");
						try {
							Date sd = sdf.parse(s_dateVal);
							Date ed = sdf.parse(e_dateVal);

							// split the range into week-long intervals
							while(sd.compareTo(ed)<0){
								String strDate=sdf_testinfo.format(sd);
								Calendar cal = new GregorianCalendar();	
								cal.setTime(sd);
								cal.set(Calendar.MINUTE, 0);
								cal.set(Calendar.SECOND, 0);		
								cal.add(Calendar.DAY_OF_MONTH, 7);
								sd=cal.getTime();
								String finalstr="";
								if(sd.compareTo(ed)>0){
									finalstr=sdf_testinfo.format(ed);
								}else{
									finalstr=sdf_testinfo.format(sd);
								}
								if(weekValue1==null){
									weekValue1=strDate+"$"+finalstr;
								}else if(weekValue2==null){
									weekValue2=strDate+"$"+finalstr;
								}else if(weekValue3==null){
									weekValue3=strDate+"$"+finalstr;
								}else if(weekValue4==null){
									weekValue4=strDate+"$"+finalstr;
								}
							}
						} catch (Exception e) {
						}
					}
					for(int k=0;k<barArray.size();k++){
						JSONObject jObjVal=(JSONObject)barArray.get(k);	
						String msmt_time=(String)jObjVal.get("msmt_time");
						String pageHits=(String)jObjVal.get("page_hits");
						double pageHits_value=Double.parseDouble(pageHits);						
						if(dayDifference<=1){
							trend="hourWise";	
							jsonobject=new JSONObject();
							jsonobject.put("y", Double.parseDouble(pageHits));
							if(max_Value > Double.parseDouble(pageHits)){
								JSONObject dataLabels=new JSONObject();
								dataLabels.put("enabled", new Boolean(false));
								jsonobject.put("dataLabels", dataLabels);
							}
							jsonArray1.add(jsonobject);
							timeVal.add(msmt_time);
						}else if((dayDifference>1 && dayDifference<=7) || dayDifference>=30 ){
							if(dayDifference>1 && dayDifference<=7){
								trend="dayWise";	
							}
							jsonobject=new JSONObject();
							jsonobject.put("y", Double.parseDouble(pageHits));
							if(max_Value > Double.parseDouble(pageHits)){
								JSONObject dataLabels=new JSONObject();
								dataLabels.put("enabled", new Boolean(false));
								jsonobject.put("dataLabels", dataLabels);
							}
							jsonArray1.add(jsonobject);
							timeVal.add(msmt_time);
						}else if(dayDifference>7 && dayDifference<30){
							try
							{
								trend="weekly";	
								Date sdd=sdf_testinfo.parse(msmt_time);
								String strDatesd="";
								String strDatesd1="";
								Date new_sd=null;
								Date new_ed=null;
								if(weekValue1!=null && weekValue1.indexOf("$")>-1){
									strDatesd=weekValue1.substring(0,weekValue1.indexOf("$"));
									strDatesd1=weekValue1.substring(weekValue1.indexOf("$")+1);
									new_sd=sdf_testinfo.parse(strDatesd);
									new_ed=sdf_testinfo.parse(strDatesd1);
									if(week_values1==null){
										week_values1=strDatesd+"<br>to<br>"+strDatesd1;
									}
									if(((new_sd.compareTo(sdd)<0) && ((sdd.compareTo(new_ed)<0) || (sdd.compareTo(new_ed)==0)))){
										weekValue1_Int=weekValue1_Int+pageHits_value;
										weekCount1=weekCount1+1;
									}else if(weekValue2!=null && weekValue2.indexOf("$")>-1){
										strDatesd=weekValue2.substring(0,weekValue2.indexOf("$"));
										strDatesd1=weekValue2.substring(weekValue2.indexOf("$")+1);
										new_sd=sdf_testinfo.parse(strDatesd);
										new_ed=sdf_testinfo.parse(strDatesd1);
										if(week_values2==null){
											week_values2=strDatesd+"<br>to<br>"+strDatesd1;
										}
										if(((new_sd.compareTo(sdd)<0) && ((sdd.compareTo(new_ed)<0) || (sdd.compareTo(new_ed)==0)))){
											weekValue2_Int=weekValue2_Int+pageHits_value;
											weekCount2=weekCount2+1;
										}else if(weekValue3!=null && weekValue3.indexOf("$")>-1){
											strDatesd=weekValue3.substring(0,weekValue3.indexOf("$"));
											strDatesd1=weekValue3.substring(weekValue3.indexOf("$")+1);
											new_sd=sdf_testinfo.parse(strDatesd);
											new_ed=sdf_testinfo.parse(strDatesd1);
											if(week_values3==null){
												week_values3=strDatesd+"<br>to<br>"+strDatesd1;
											}
											if(((new_sd.compareTo(sdd)<0) && ((sdd.compareTo(new_ed)<0) || (sdd.compareTo(new_ed)==0)))){
												weekValue3_Int=weekValue3_Int+pageHits_value;
												weekCount3=weekCount3+1;
											}else if(weekValue4!=null && weekValue4.indexOf("$")>-1){
												strDatesd=weekValue4.substring(0,weekValue4.indexOf("$"));
												strDatesd1=weekValue4.substring(weekValue4.indexOf("$")+1);
												new_sd=sdf_testinfo.parse(strDatesd);
												new_ed=sdf_testinfo.parse(strDatesd1);
												if(week_values4==null){
													week_values4=strDatesd+"<br>to<br>"+strDatesd1;
												}
												if(((new_sd.compareTo(sdd)<0) && ((sdd.compareTo(new_ed)<0) || (sdd.compareTo(new_ed)==0)))){
													weekValue4_Int=weekValue4_Int+pageHits_value;
													weekCount4=weekCount4+1;
												}
											}
										}
									}
								}
							} catch (Exception e) {
							}
						}
					}
					double avg1=0;
					if(dayDifference> 7 && dayDifference<30){
						jsonArray1=new JSONArray();
						timeVal=new ArrayList();
						if(weekValue1!=null){
							String value=erUtils.round(weekValue1_Int/weekCount1,0);
							jsonobject=new JSONObject();
							jsonobject.put("y", Double.parseDouble(value));							
							if(max_Value > Double.parseDouble(value)){
								JSONObject dataLabels=new JSONObject();
								dataLabels.put("enabled", new Boolean(false));
								jsonobject.put("dataLabels", dataLabels);
							}
							jsonArray1.add(jsonobject);
							timeVal.add(week_values1);
						}
						if(weekValue2!=null){
							String value=erUtils.round(weekValue2_Int/weekCount2,0);								
							jsonobject=new JSONObject();
							jsonobject.put("y", Double.parseDouble(value));
							if(max_Value > Double.parseDouble(value)){
								JSONObject dataLabels=new JSONObject();
								dataLabels.put("enabled", new Boolean(false));
								jsonobject.put("dataLabels", dataLabels);
							}
							jsonArray1.add(jsonobject);
							timeVal.add(week_values2);
						}
						if(weekValue3!=null){
							String value=erUtils.round(weekValue3_Int/weekCount3,0);
							jsonobject=new JSONObject();
							jsonobject.put("y", Double.parseDouble(value));
							if(max_Value > Double.parseDouble(value)){
								JSONObject dataLabels=new JSONObject();
								dataLabels.put("enabled", new Boolean(false));
								jsonobject.put("dataLabels", dataLabels);
							}
							jsonArray1.add(jsonobject);
							timeVal.add(week_values3);
						}
						if(weekValue4!=null){
							String value=erUtils.round(weekValue4_Int/weekCount4,0);
							jsonobject=new JSONObject();
							jsonobject.put("y", Double.parseDouble(value));
							if(max_Value > Double.parseDouble(value)){
								JSONObject dataLabels=new JSONObject();
								dataLabels.put("enabled", new Boolean(false));
								jsonobject.put("dataLabels", dataLabels);
							}
							jsonArray1.add(jsonobject);
							timeVal.add(week_values4);
						}
					}

			
				JSONObject jobject=new JSONObject();
				jobject.put("data", jsonArray1);	
				datasetArray.add(jobject);
				jObject=new JSONObject();
				jObject.put("DataSet",datasetArray);
				if(trend!=null && trend.equalsIgnoreCase("hourWise")){
					jObject.put("xAxisLabelText","Time(hrs)");
					jObject.put("hourwise","yes");
					jObject.put("isDataLabelEnabled", false);				
				}
				if(trend!=null && trend.equalsIgnoreCase("dayWise")){
					jObject.put("dayWise","yes");
				}								
				if(trend!=null && trend.equalsIgnoreCase("weekly")){
					jObject.put("weekly","yes");
				}
				
				jObject.put("chartType", "column"); 
				jObject.put("forRUMHealthReport","yes");
				jObject.put("xAxisLabel", timeVal);
				jObject.put("yAxisLabel", "Page views");
				jObject.put("inside", "true");
			}
				/*Traffic Data*/
				JSONObject trafficObj=new JSONObject();
				if(barArray!=null){
									
				trafficObj.put("traffic_Chart", jObject);
				}
				trafficObj.put("traffic_Table", trafficTableObj);
				/*Traffic Data End*/
				subjsonobject.put("DeviceToplogy", devices);
				subjsonobject.put("Traffic", trafficObj);

			}
		}
		return subjsonobject;
	}
}
