package com.eg.egservice;

import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;
import com.eg.EgDbAdapterTypeM;
import com.eg.EgInstallInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.eg.EgTesterInfo;
import com.eg.IniFile;
import com.eg.egservice.util.CommonUtilities;
import com.zenrero.EgMonTimeZoneConverter;
import com.zenrero.User;
import com.zenrero.ini.IniUI;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;

import zenrero.EgDBConnectUI;
import zenrero.EgDbAdapterM;
import zenrero.reporter.ErUserData;
import zenrero.reporter.ErUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class TrendAPI {

	String uiFile = "eg_ui.ini";
	String s_iniFile_dir = EgInstallInfo.getInstallDir()
							+ "/manager/config/";
	IniFile iniFile = new IniFile(s_iniFile_dir + uiFile);
	String currentDateFormat = iniFile.getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");


	CommonUtilities util = new CommonUtilities();

	public String getTrendData(Hashtable trendHash) {

		String apiName = (String) trendHash.get("apiName");
		String uname = (String) trendHash.get("uname");
		String mname = (String) trendHash.get("testName");
		String measure = (String) trendHash.get("measure"); //external measure name
		String mtype = (String) trendHash.get("internalMeasure"); //associated internal measure name
		String tpname = (String) trendHash.get("measurementPeriod"); //The selected measurement period for getting data
		String cols = (String) trendHash.get("s_cols");
		String s_timeformat = (String) trendHash.get("s_timeformat");
		String s_acttest = (String) trendHash.get("s_acttest");
		String s_host = (String) trendHash.get("s_host");
		boolean siteRelevant = (Boolean) trendHash.get("siteRelevant");
		boolean portRelevant = (Boolean) trendHash.get("portRelevant");
		String s_port = (String) trendHash.get("s_port");
		String s_site = (String) trendHash.get("s_site");
		String s_info = (String) trendHash.get("s_info");
		String s_start_time = (String) trendHash.get("s_start_time");
		String s_end_time = (String) trendHash.get("s_end_time");
		String s_period = (String)trendHash.get("s_period");
		String msmt_host = (String) trendHash.get("msmt_host");
		String componentType = (String) trendHash.get("componentType");
		// component name -> (info -> data points)
		Hashtable systemsList = new Hashtable();
		List userCompsList = (ArrayList) trendHash.get("userCompsList");
		EgTablesInfo tableInfo = new EgTablesInfo("manager");
		int i = 0;
		int z = 0;
		List valueList = new ArrayList();
		List infoValueList = new ArrayList();
		boolean sysInfoRelevant = false;
		int sysinfoindex = 0;
		String finalItemsString = "";
		int ix = 0;
		boolean isNsqTest = false;
		isNsqTest = util.checkInsideOutsideViewTest(s_acttest, apiName);
		if(!StringUtils.isNull(s_info) && !isNsqTest && !StringUtils.isNull(componentType) ){
			//check for info relevant
			EgSpecsInfo specsInfoObj = new EgSpecsInfo("manager");
			sysInfoRelevant = specsInfoObj.isInfoRelevantForTest(s_acttest, componentType);
			sysinfoindex = s_info.indexOf(EgConfigInfo.infoFieldSeparator);
		}
		String measureUnit = tableInfo.getUnitForMeasure(s_acttest, mtype); 
		if(measureUnit != null){
			if(measureUnit.toUpperCase().endsWith("/SEC")||measureUnit.toUpperCase().endsWith("/SECOND")||
					measureUnit.toUpperCase().endsWith("/SECONDS")||measureUnit.toUpperCase().endsWith("/MIN")||
					measureUnit.toUpperCase().endsWith("/MINUTES")||measureUnit.toUpperCase().endsWith("/MINUTE")||
					measureUnit.toUpperCase().endsWith("/HR")||measureUnit.toUpperCase().endsWith("/HOUR")||
					measureUnit.toUpperCase().endsWith("/HOURS")){
				measureUnit = measureUnit.substring(0, measureUnit.indexOf("/"));
			}
		}
		
		boolean allowNegatives = false;
		try {
			EgTesterInfo egtesterInfo = new EgTesterInfo("manager");
			allowNegatives = IniUI.getInstance().displayNegatives();
			if (egtesterInfo.getAllowNegativeValues(s_acttest, cols)) {
				allowNegatives = true;
			}
		} catch (Exception e) {
			allowNegatives = false;
		}
		// get the date format
		String eg_strDateFormat = "MM/dd/yyyy HH:mm:ss";
		SimpleDateFormat ed_sdFormatter = new SimpleDateFormat(eg_strDateFormat);

		JSONArray trendArr = new JSONArray();

		EgDBConnectUI conObj = new EgDBConnectUI();
		Connection con = null;
		Statement pstmt = null;
		ResultSet rset = null;
		EgDbAdapterM smObj = EgDbAdapterTypeM.getObject();
		try{
			ErUserData erUserData = new ErUserData(uname, false);
			User user = null;
			if(erUserData != null){
				user = erUserData.usr;
				if (user == null) {
					user = erUserData.getUser(uname);
				}
			}
			con = conObj.getConnection();
			pstmt = con.createStatement();
			String query = smObj.getAvgMinMaxQueryforForTrendAPI(cols, s_timeformat, s_acttest, s_host, siteRelevant, portRelevant, s_port, s_site, s_info, 
					sysInfoRelevant, sysinfoindex, s_start_time, s_end_time, s_period, msmt_host, componentType);
			rset = pstmt.executeQuery(query);
			JSONArray infoDataArr = new JSONArray();
			if(rset != null){
				while(rset.next()){
					String listHostName = rset.getString(1);
					String listPortName = rset.getString(2);
					String listSiteName = rset.getString(5);
					String listMinVal = rset.getString(6);
					String listMaxVal = rset.getString(7);
					String listAvgVal = rset.getString(8);	
					Double pmin = 0.0;
					Double pmax = 0.0;
					Double pavg = 0.0;	
					pmin = Double.valueOf(listMinVal);
					pmax = Double.valueOf(listMaxVal);
					pavg = Double.valueOf(listAvgVal);
					String sMaxValue = String.valueOf(pmax);
					String sAvgValue = String.valueOf(pavg);
					String sMinValue = String.valueOf(pmin);
		
					if(pmin == -1 || pmin == -5 ){ 
						if (!allowNegatives)
							sMinValue = "-";
					} else if(pmin < 0 ) {
						if (!allowNegatives)
							if(Float.parseFloat(sMinValue) < 0)
								sMinValue = "-";
					}
		
					if(pmax == -1 || pmax == -5){ 
						if (!allowNegatives)
							sMaxValue = "-";
					} else if(pmax < 0) {
						if (!allowNegatives)
							if(Float.parseFloat(sMaxValue) < 0)
								sMaxValue = "-";
					}
		
					if(pavg == -1 || pavg == -5){
						if (!allowNegatives)
							sAvgValue = "-";
					} else if(pavg < 0) {
						if (!allowNegatives)
							if(Float.parseFloat(sAvgValue) < 0)
								sAvgValue = "-";
					}
					String createdTime = ed_sdFormatter.format(rset.getTimestamp(9));
					if(!StringUtils.isNull(listSiteName)){
						if(listSiteName.startsWith("+")){
							listSiteName = listSiteName.substring(listSiteName.indexOf("+")+1);
						}
					}
					String strGetFormattedTime = DateUtil.changeDateFormat(createdTime, "MM/dd/yy HH:mm:ss", currentDateFormat+" HH:mm:ss");
					EgMonTimeZoneConverter timeZoneObj = new EgMonTimeZoneConverter(strGetFormattedTime, user);
					String convertedCreatedTime = timeZoneObj.getDateTime();

					//merge component and vmname
					String mergedName = listHostName + ":" + listPortName;
					if(userCompsList.contains(mergedName)){
						Hashtable infoHashTab = (Hashtable)systemsList.get(mergedName);
						Hashtable timeObj = new Hashtable();
						if(infoHashTab == null){
							infoHashTab = new Hashtable();
						}
						JSONArray infoJSONArray = (JSONArray)infoHashTab.get(listSiteName);
						if(infoJSONArray == null){
							infoJSONArray = new JSONArray();
						}
						timeObj.put("measurementTime", convertedCreatedTime);
						timeObj.put("min", sMinValue);
						timeObj.put("max", sMaxValue);
						timeObj.put("avg", sAvgValue);
						infoJSONArray.add(timeObj);
						infoHashTab.put(listSiteName, infoJSONArray);
						systemsList.put(mergedName, infoHashTab);
					}// end of usercomps if
				}// end of while result

				if(systemsList != null && !systemsList.isEmpty()){
					Iterator itr = systemsList.entrySet().iterator();
					while(itr.hasNext()){
						Map.Entry serverListEntry = (Map.Entry)itr.next();
						if(serverListEntry != null){
							String serverName = (String)serverListEntry.getKey();
							Hashtable infoList = (Hashtable)serverListEntry.getValue();
							if(infoList != null && !infoList.isEmpty()){
								Iterator infoItr = infoList.entrySet().iterator();
								while(infoItr.hasNext()){
									Map.Entry infoListEntry = (Map.Entry)infoItr.next();
									if(infoListEntry != null){
										JSONObject finaltrendObj = new JSONObject();
	
										//from merged name, retrive component name
										if(serverName.endsWith(":NULL")){
											serverName = serverName.substring(0,serverName.indexOf(":NULL"));
										}
										if(serverName.endsWith(":null")){
											serverName = serverName.substring(0,serverName.indexOf(":null"));
										}
										finaltrendObj.put("componentName", serverName);
										finaltrendObj.put("test", mname);
										finaltrendObj.put("measure", measure);
										finaltrendObj.put("measureUnit", measureUnit);
										String sInfo = (String)infoListEntry.getKey();
										
										JSONArray dataObject = (JSONArray)infoListEntry.getValue();								
										if(!StringUtils.isNull(sInfo)){
											if(!sInfo.equals("+")){
												String virtualName = "";
												if(!isNsqTest){
													finaltrendObj.put("info", sInfo);
												}else{
													if(sInfo.indexOf(":")>0){
														StringTokenizer perfDataTokens = new StringTokenizer(sInfo,":");
														if (perfDataTokens.countTokens() > 1){
															virtualName = perfDataTokens.nextToken();
															sInfo = perfDataTokens.nextToken();
														}
													}else{											
														virtualName = sInfo;											
													}
													finaltrendObj.put("vmName", virtualName);
													finaltrendObj.put("info", sInfo);
												}
											}
										}
										finaltrendObj.put("timePeriod", tpname);
										finaltrendObj.put("data", dataObject);
										trendArr.add(finaltrendObj);
									}
								}
							}
						}
					}	
				}
			}
			JSONObject dataObject = new JSONObject();
			if(!trendArr.isEmpty()){
				finalItemsString = trendArr.toString();
			}

			rset.close();
			rset = null;
			pstmt.close();
			pstmt = null;
			con = null;
			conObj.releaseConnection();
			EgDbAdapterTypeM.releaseObject(smObj);

		}catch(Exception e){
			try{
				rset.close();
				pstmt.close();
				rset = null;
				pstmt = null;
				con = null;
				conObj.releaseConnection();
				EgDbAdapterTypeM.releaseObject(smObj);
				smObj = null;
			}catch(Exception ex){
				CommonUtilities.logToErrorFile("ERROR",
						"[EG REST API]  " + apiName + " : ",
						ex.toString() + " " + util.getStackTraceAsString(ex));
				ex.printStackTrace();
			}
			CommonUtilities.logToErrorFile("ERROR",
					"[EG REST API]  " + apiName + " : ",
					e.toString() + " " + util.getStackTraceAsString(e));
			e.printStackTrace();
		}

		return finalItemsString;
	}

	public String getStartTimeEndTime(String apiName, String timeLine, String ss_d, String es_d, String cde, String abc) {
		String finalS_Date = "";
		EgDateInfo f_sys_dt_formatter = new EgDateInfo();
		String freq_s = "";
		String freq_e = "";
		String sys_t = "";
		long millisecs = 60*60*1000;

		Date dt = new Date(f_sys_dt_formatter.egetUTCDate());
		Calendar c = new GregorianCalendar();
		c.setTime(dt);
		c.add(Calendar.DATE, 0);
		c.add(Calendar.HOUR_OF_DAY, 0);
		dt = c.getTime();
		long wantedTime = dt.getTime();
		sys_t = f_sys_dt_formatter.egetDate(wantedTime);
		String sysTime = "", sysDate = "",Sdate_format="";
		String systemdatetime = sys_t;
		sysDate = systemdatetime.substring(0, systemdatetime.indexOf(" "));

		String sysHour = systemdatetime.substring((systemdatetime.indexOf(" ")+1), systemdatetime.indexOf(":"));
		StringTokenizer dateToken = new StringTokenizer(sysDate,"/");
		String MonthName = dateToken.nextToken();
		String DayofMonth = dateToken.nextToken();
		String Year = dateToken.nextToken();			
		String currentDate = DayofMonth+"/"+MonthName+"/"+Year;

		String tempendsdate = "";
		String tpname = "";

		try{

			if (timeLine != null && timeLine.equals("Any")){
				SimpleDateFormat newSDF = new SimpleDateFormat("MM/dd/yyyy k 'at' hh:mm");
				try{
					currentDate = newSDF.format(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000)); //date and time 24 hours ago
				}catch(Exception e){
					CommonUtilities.logToErrorFile("ERROR",
							"[EG REST API]  " + apiName + " : ",
							e.toString() + " " + util.getStackTraceAsString(e));
					e.printStackTrace();
				}
				String currentDate_D = currentDate.substring(0, currentDate.indexOf(" "));
				String currentDate_T = currentDate.substring(currentDate.indexOf(" "), currentDate.lastIndexOf(""));
				currentDate_T = currentDate_T.substring(0,3);//keep only the hour
				if (ss_d == null || ss_d.equalsIgnoreCase("null") || ss_d.equals("")){
					ss_d = currentDate_D;					
				}
				if (es_d == null || es_d.equalsIgnoreCase("null") || es_d.equals("")){
					es_d = currentDate_D;
				}
				if (cde == null){ //val for start
					currentDate_T = currentDate_T.trim();
					cde = String.valueOf(Integer.parseInt(currentDate_T) - 1);
				}
				if (abc == null){
					abc = currentDate_T.trim();
				}
				
				if(DateUtil.isDate(ss_d, "MM/dd/yyyy")){
					Sdate_format = "MM/dd/yyyy";
				}else{
					Sdate_format = currentDateFormat;
				}
				ss_d = DateUtil.changeDateFormat(ss_d, Sdate_format, "MM/dd/yyyy");
				
				if(DateUtil.isDate(es_d, "MM/dd/yyyy")){
					Sdate_format = "MM/dd/yyyy";
				}else{
					Sdate_format = currentDateFormat;
				}
				es_d = DateUtil.changeDateFormat(es_d, Sdate_format, "MM/dd/yyyy");
				
			}else{
				//relative timeline, e.g. "30 days"
				String temp_sdate = "";
				int spos = timeLine.indexOf(" ");
				if (spos > 0) {
					SimpleDateFormat newSDF = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                    String currentDate_e = newSDF.format(new Date());
                    int qua = Integer.parseInt(timeLine.substring(0, spos));
                    String lastn = timeLine.substring(spos+1);
                    lastn = lastn.toLowerCase();
                    cde = "0";
                    abc = "0";
                    if(lastn.startsWith("h")) {
						if(qua == 1)
							cde = "23";
						else
							 cde = String.valueOf(24 - qua);
						Calendar c1 = new GregorianCalendar();
						c1.setTime(dt);
						c1.add(Calendar.DATE, -1);
						c1.add(Calendar.HOUR_OF_DAY, 0);
						dt = c1.getTime();
						long wantedTime1 = dt.getTime();
						temp_sdate = f_sys_dt_formatter.egetDate(wantedTime1);
					}
					if(lastn.startsWith("d")){
						temp_sdate = f_sys_dt_formatter.egetDate(wantedTime - (qua*(24*millisecs)));
					}
					if(lastn.startsWith("w")){
						temp_sdate = f_sys_dt_formatter.egetDate(wantedTime - (qua*(168*millisecs)));//7 days in a week
					}
					if(lastn.startsWith("mo")){
						int maxDays = ErUtils.getMaxDaysInMonth();
						temp_sdate = f_sys_dt_formatter.egetDate(wantedTime - (qua*((24*maxDays)*millisecs)));
					}
					ss_d = temp_sdate.substring(0, temp_sdate.indexOf(" "));
					StringTokenizer dateToken1 = new StringTokenizer(ss_d,"/");
					String MonthName1 = dateToken1.nextToken();
					String DayofMonth1 = dateToken1.nextToken();
					String Year1 = dateToken1.nextToken();
					ss_d = DayofMonth1+"/"+MonthName1+"/"+Year1;
					es_d = currentDate;
				}
			}

			if(ss_d == null || es_d == null){
				ss_d = "";
				es_d = "";
			}
			if(cde == null || abc == null){
				cde = "00";
				abc = "0";
			}
			EgDateInfo temp_formatter= new EgDateInfo();
			Date date5 = new Date();
			Date startDate = new Date();

			Date dt1 = new Date(ss_d);
			dt1.setTime(dt1.getTime()+1000*60*60*(Integer.parseInt(cde)));

			Date dt3 = null ;

			dt3 = new Date(es_d);
			dt3.setTime(dt3.getTime()+1000*60*60*(Integer.parseInt(abc)));

			String sStartDate = "";
			String eStartDate = "";

			sStartDate = temp_formatter.egetDate(dt1);
			eStartDate = temp_formatter.egetDate(dt3);


			finalS_Date = sStartDate+"and"+eStartDate;
		}catch(Exception e){
			CommonUtilities.logToErrorFile("ERROR",
					"[EG REST API]  " + apiName + " : ",
					e.toString() + " " + util.getStackTraceAsString(e));
			e.printStackTrace();
		}
		return finalS_Date;
	}

	public String getMsTimePeriod(String startDate, String endDate, String apiName){
		String finaltime = "";
		try{

			SimpleDateFormat newSDF = new SimpleDateFormat("MM/dd/yyyy HH:mm");
            String currentDate_e = newSDF.format(new Date());
            String s_time = "";
            if(currentDate_e.indexOf(":")+1>0)
            	s_time = currentDate_e.substring(currentDate_e.indexOf(":")+1);

            //Start Date
            String strsMonth = startDate.substring(0,startDate.indexOf("/")+0); //MM 06
            String strsDay = startDate.substring(startDate.indexOf("/")+1, startDate.lastIndexOf("/"));//dd 26
            String strsYear = startDate.substring(startDate.lastIndexOf("/")+1, startDate.indexOf(" "));//YY 12
            String strsTime = startDate.substring(startDate.indexOf(" ")+1);//HH:MM 12:15
            startDate = strsDay+"/"+strsMonth+"/"+strsYear+" "+strsTime;

            //End Date
            String strsMonth_e = endDate.substring(0,endDate.indexOf("/")+0); //MM 06
            String strsDay_e = endDate.substring(endDate.indexOf("/")+1, endDate.lastIndexOf("/"));//dd 26
            String strsYear_e = endDate.substring(endDate.lastIndexOf("/")+1, endDate.indexOf(" "));//YY 12
            String strsTime_e = endDate.substring(endDate.indexOf(" ")+1);//HH:MM 12:15
            endDate = strsDay_e+"/"+strsMonth_e+"/"+strsYear_e+" "+strsTime_e;

            //convert the format with user/regional settings
            String sConvertedLocalStartDate = DateUtil.changeDateFormat(startDate, "MM/dd/yyyy HH:mm:ss", currentDateFormat+" HH:mm:ss");
            String sConvertedLocalEndDate = DateUtil.changeDateFormat(endDate, "MM/dd/yyyy HH:mm:ss", currentDateFormat+" HH:mm:ss");
            //Final Date and time
            finaltime = sConvertedLocalStartDate+" to "+sConvertedLocalEndDate;

		}catch(Exception e){
			CommonUtilities.logToErrorFile("ERROR",
					"[EG REST API]  " + apiName + " : ",
					e.toString() + " " + util.getStackTraceAsString(e));
			e.printStackTrace();
		}

		return finaltime;
	}

	//validate timeline for hour
	public String validateHourTimeline(String apiName, String eg_timeLine){
		String timelineVal = "";
		String defaultErrStr = "Invalid Timeline. Please refer EG REST API documentation for this API.";
		boolean validTimeline = false;
		int spos = eg_timeLine.indexOf(" ");
		try{
			if(spos>0){
				int qua = Integer.parseInt(eg_timeLine.substring(0, spos));
				String lastn = eg_timeLine.substring(spos+1).toLowerCase();
				lastn = lastn.toLowerCase();
				if(lastn.equalsIgnoreCase("hour") || lastn.equalsIgnoreCase("hours")){
					if(qua>0 && qua<=24){
						validTimeline = true;
					}else{
						defaultErrStr = "Timeline range is 1 to 24. Please provide valid timeline";
					}
				}

			}else{
				defaultErrStr = "Invalid Timeline. Provide a space between value and unit in Timeline";
			}
			if (validTimeline){
	            timelineVal = "true";
	        }else{
	            timelineVal = defaultErrStr;
	        }
		}catch(NumberFormatException nfe){
			CommonUtilities.logToErrorFile("ERROR",
					"[EG REST API]  " + apiName + " : ",
					nfe.toString() + " " + util.getStackTraceAsString(nfe));
			nfe.printStackTrace();
		}catch(Exception e){
			CommonUtilities.logToErrorFile("ERROR",
					"[EG REST API]  " + apiName + " : ",
					e.toString() + " " + util.getStackTraceAsString(e));
			e.printStackTrace();
		}
		return timelineVal;
	}

	//Validate for Daily Timeline
	public String validateDailyTimeline(String apiName, String eg_timeLine){
		String timelineVal = "";
		String defaultErrStr = "Invalid Timeline. Please refer EG REST API documentation for this API.";
		boolean validTimeline = false;
		int spos = eg_timeLine.indexOf(" ");
		int minRange_day = 0;
		int maxRange_day = 31;
		int minRange_week = 0;
		int maxRange_week = 4;
		try{
			if(spos>0){
				int qua = Integer.parseInt(eg_timeLine.substring(0, spos));
				String lastn = eg_timeLine.substring(spos+1).toLowerCase();
				lastn = lastn.toLowerCase();
				//Validating Daily Timeline
				if(lastn.equalsIgnoreCase("day") || lastn.equalsIgnoreCase("days")){
					if(qua>minRange_day && qua<=maxRange_day){
						validTimeline = true;
					}else{
						defaultErrStr = "Timeline range is 1 to "+maxRange_day+" days. Please provide valid timeline";
					}
				}
				if(lastn.equalsIgnoreCase("week") || lastn.equalsIgnoreCase("weeks")){
					if(qua>minRange_week && qua<=maxRange_week){
						validTimeline = true;
					}else{
						defaultErrStr = "Timeline range is 1 to "+maxRange_week+" weeks. Please provide valid timeline";
					}
				}

			}else{
				defaultErrStr = "Invalid Timeline. Provide a space between value and unit in Timeline";
			}
			if (validTimeline){
	            timelineVal = "true";
	        }else{
	            timelineVal = defaultErrStr;
	        }
		}catch(NumberFormatException nfe){
			CommonUtilities.logToErrorFile("ERROR",
					"[EG REST API]  " + apiName + " : ",
					nfe.toString() + " " + util.getStackTraceAsString(nfe));
			nfe.printStackTrace();
		}catch(Exception e){
			CommonUtilities.logToErrorFile("ERROR",
					"[EG REST API]  " + apiName + " : ",
					e.toString() + " " + util.getStackTraceAsString(e));
			e.printStackTrace();
		}
		return timelineVal;
	}
	
	//Validate for Monthly Timeline
	public String validateMonthlyTimeline(String apiName, String eg_timeLine, String eg_startDate, String eg_endDate){
		String timelineVal = "";
		String defaultErrStr = "Invalid Timeline. Please refer EG REST API documentation for this API.";
		boolean validTimeline = false;
		try{
			if(!eg_timeLine.equalsIgnoreCase("any")){
				int spos = eg_timeLine.indexOf(" ");
				if(spos>0){
					int minRange_mon = 0;
					int maxRange_mon = 6;
					//uptime APIs allow at most 2 months
					if(apiName.equalsIgnoreCase("getUptimeForServers") || apiName.equalsIgnoreCase("getUptimeForVMs")){
						minRange_mon = 0;
						maxRange_mon = 2;
					}
					int qua = Integer.parseInt(eg_timeLine.substring(0, spos));
					String lastn = eg_timeLine.substring(spos+1).toLowerCase();
					lastn = lastn.toLowerCase();
					//Validating Monthly Timeline
					if(lastn.equalsIgnoreCase("month") || lastn.equalsIgnoreCase("months")){
						if(qua>minRange_mon && qua<=maxRange_mon){
							validTimeline = true;
						}else{
							defaultErrStr = "Timeline range is 1 to "+maxRange_mon+" months. Please provide valid timeline";
						}
					}
				}else{
					defaultErrStr = "Invalid Timeline. Provide a space between value and unit in Timeline";
				}
			}else{
				//"Any" is selected as Timeline
				String serverDate_strformat = "MMM dd, yyyy HH:mm:ss";
				String toLocalDate_strformat = "MM/dd/yyyy HH";
				//uptime APIs use a day-first format
				if(apiName.equalsIgnoreCase("getUptimeForServers") || apiName.equalsIgnoreCase("getUptimeForVms")){
					toLocalDate_strformat = "dd/MM/yyyy HH:mm";
				}
				if(!StringUtils.isNull(eg_startDate) && !StringUtils.isNull(eg_endDate)){
					if(!DateUtil.validDate(eg_startDate,serverDate_strformat)){
						defaultErrStr = "Invalid date format for start date. Please refer EG REST API documentation for this API";
					}else if(!DateUtil.validDate(eg_endDate,serverDate_strformat)){
						defaultErrStr = "Invalid date format for end date. Please refer EG REST API documentation for this API";
					}else{
						//Check for start date is less than End date.
						String sConvertedStartDate = DateUtil.changeDateFormat(eg_startDate, serverDate_strformat, toLocalDate_strformat);
						String sConvertedEndDate = DateUtil.changeDateFormat(eg_endDate, serverDate_strformat, toLocalDate_strformat);
						SimpleDateFormat newsdf = new SimpleDateFormat(toLocalDate_strformat);
						//start date must be before end date
						if(newsdf.parse(sConvertedStartDate).before(newsdf.parse(sConvertedEndDate))){
							validTimeline = true;
							eg_startDate = sConvertedStartDate;
							eg_endDate = sConvertedEndDate;
						}
					}
				}else{
					defaultErrStr = "Bad Request. Please give Start date and End date if timeline is Any.Please refer EG REST API documentation for this API";
				}
			}
			if (validTimeline){
				if(!eg_timeLine.equalsIgnoreCase("any")){
					timelineVal = "true";
				}else{
					timelineVal = "true" + eg_startDate + "and" + eg_endDate;
				}
	        }else{
	            timelineVal = defaultErrStr;
	        }
		}catch(NumberFormatException nfe){
			CommonUtilities.logToErrorFile("ERROR",
					"[EG REST API]  " + apiName + " : ",
					nfe.toString() + " " + util.getStackTraceAsString(nfe));
			nfe.printStackTrace();
		}catch(Exception e){
			CommonUtilities.logToErrorFile("ERROR",
					"[EG REST API]  " + apiName + " : ",
					e.toString() + " " + util.getStackTraceAsString(e));
			e.printStackTrace();
		}
		return timelineVal;
	}

}
