package com.eg;

import com.zenrero.EgTimeZoneConverter;
import com.zenrero.EgUserRole;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.ini.IniUI;
import com.zenrero.monitor.EgComponentUserMappingBean;
import com.zenrero.util.DateTimeTokenizer;
import com.zenrero.util.DateUtil;

import zenrero.reporter.ErAlarmHistoryDAO;
import zenrero.reporter.ErAlarmHistoryHelper;
import zenrero.reporter.ErBasic;
import zenrero.reporter.ErHighChartExport;
import zenrero.reporter.ErComponentsUtils;
import zenrero.reporter.ErTimeZoneConverter;
import zenrero.reporter.ErUserData;
import zenrero.reporter.ErUtils;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeSet;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

public class ErAlarmHistoryC extends HttpServlet {
	/**
	 * Initialize global variables
	 */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	/**
	 * Process the HTTP Get request
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		doPost(request, response);
	}

	/**
	 * Process the HTTP Post request
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		HttpSession httpSession1;
		httpSession1 = request.getSession(true);
		ErAlarmHistoryHelper.logToTmpFile("INFO",
				" ", "FROM SERVLET ::::: session = " + httpSession1);
		String serverTimeZone=EgInstallInfo.timeZoneId;
		String er_userid = request.getParameter("er_userid");
		User user = null;
		try {
			IniUI uiIni = IniUI.getInstance();
			user = UserRegistry.getInstance().getUser(
					request.getSession(true).getId());
			ErAlarmHistoryHelper.logToTmpFile("INFO",
					" ", "FROM SERVLET ::::: user = " + user);
			String userLanguage = uiIni.getDefaultLanguage();
			// the named user: the signed-in one's own, or the manager's own scheduled run's
			if (er_userid != null && (user == null ? ErSchedulerdummy.fromThisMachine(request) : er_userid.equalsIgnoreCase(user.getLoginID()))) {
				user = new ErUserData(er_userid, false).getUser(er_userid);
			}
			if (user != null) {
				er_userid = user.getLoginID();
				String uLang = user.getLanguage();
				if (uLang != null && !uLang.equalsIgnoreCase("NULL"))
					userLanguage = uLang;
			}

			request.setCharacterEncoding("UTF-8");
			response.setContentType("text/html;charset=UTF-8");

			String dispatchURL = "";
			String componentTypes = "";
			String componentNames = "";
			String uiIniName = "eg_ui.ini";
			String reportIniName = "eg_report.ini";
			String configDirectory = EgInstallInfo.getInstallDir() + "/manager/config/";
			String siteName = null;
			List serverList = null, filter_ctypes_param = null, filter_cnames_param = null, alarmhistorylist = null;
			List payloads = new LinkedList();
			List accessibleServices = null;
			List siteNames = new LinkedList();
			List userCompList = new LinkedList();
			EgComponentUserMappingBean mapping = new EgComponentUserMappingBean();
			
			ErAlarmHistoryDAO alarmHistoryDAO = new ErAlarmHistoryDAO(
					er_userid, userLanguage);
			ErAlarmHistoryHelper alarmHistory = new ErAlarmHistoryHelper();
			IniFile uiIniFile = new IniFile(configDirectory + uiIniName);
			IniFile reportIniFile = new IniFile(configDirectory
					+ reportIniName);

			EgUserRole currentUserRole = user.getUserRole();

			//Get the dateformat set by user in eg_ui.ini file
			String dateformat = uiIniFile.getValue("CURRENT_DATE_FORMAT",
					"selectedDateFormat");
			String inidateformat = dateformat + " " + "HH:mm";
			String inidate = request.getParameter("inidate");
			String startDate = request.getParameter("startdate");
			String endDate = request.getParameter("enddate");
			String throughSchedule=request.getParameter("throughSchedule");
			if (inidate != null)
				inidateformat = inidate;

			//converting date to 'month/day/year' format to call the DAO function.
			if (inidateformat != null) {
				startDate = DateUtil.changeDateFormat(startDate, inidateformat,
						"MM/dd/yyyy");
				endDate = DateUtil.changeDateFormat(endDate, inidateformat,
						"MM/dd/yyyy");
			}
			String arrangeAlarms = request.getParameter("arrangeAlarms"), searchBy = request
					.getParameter("searchBy"), searchByUser = request
					.getParameter("searchByUser"), durationStr = request
					.getParameter("duration"), searchInfo = request
					.getParameter("search"), pageNoIndex = null, overAllRecCount = request
					.getParameter("compsearch");
			String iniTime = startDate + " "
					+ request.getParameter("starthr") + ":"
					+ request.getParameter("startmin");
			String eniTime = endDate + " " + request.getParameter("endhr")
					+ ":" + request.getParameter("endmin");
			String state = request.getParameter("state");
			String unknownState = request.getParameter("unknownState");
			String durationFilterType = request.getParameter("duraSelect");
			String contentView = request.getParameter("er_view");
			String option = request.getParameter("option");

			//Event Log
			String glDuration = request.getParameter("glduration");
			String ackGlDuration = request.getParameter("ack_glduration");
			String duration_ackGL = request.getParameter("ack_duration");
			String ack_duraSelect = request.getParameter("ack_duraSelect");
			String ack_state = request.getParameter("ack_state");
			String showAllRecord = request.getParameter("showAllRecord");

			//pageNoIndex 
			pageNoIndex = request.getParameter("dataPageNo");
			//overAllRecCount --record count 
			overAllRecCount = request.getParameter("overAllRecCount");

			// Check for Timeline View
			String timeLineType = request.getParameter("er_timeLineType");
			String timeline = request.getParameter("er_timeline");
			
			String fromJvm = request.getParameter("fromJvm");
			String infoNameFlag = request.getParameter("infoName");
			String measureName = request.getParameter("measureName");
			String testName = request.getParameter("testName");
			
			String view = "GRAPH";

			String hasVMs = request.getParameter("hasVMs");
			if(hasVMs == null) hasVMs = "false";
			
			ErUtils erUtil = new ErUtils();
			alarmHistoryDAO.setGlduration(erUtil.specialCharDecode(glDuration));
			
			searchByUser = erUtil.specialCharDecode(searchByUser);

			if (option != null && option.equalsIgnoreCase("csv")) {
				List alarmList = new LinkedList();
				if (httpSession1.getAttribute("NO_OF_ALARMS") != null && !httpSession1.getAttribute("NO_OF_ALARMS").equals("")) {
					alarmList = alarmHistory.getCsv(
							(List) httpSession1.getAttribute("NO_OF_ALARMS"), httpSession1);
				} 
				String forwardURL = "/servlet/zenrero.reporter.SaveInCSVFormat";

				if (alarmList != null && alarmList.size() > 0) {
					httpSession1.setAttribute("list", alarmList);
				}
			    	
				response.setContentType("application/json;charset=UTF-8");
			    PrintWriter writer = response.getWriter(); 
			    	JSONObject jsono = new JSONObject();
					jsono.put("status", "sucess");
					jsono.put("statusMsg", "CSV Data successfully setted");
			    writer.println( jsono.toString());
			    return;
			} else if(option != null && option.equalsIgnoreCase("print")){
				String sessionKey = request.getParameter("sessionKey");
				if(httpSession1.getAttribute(sessionKey)!= null){
					String str_pwidth = request.getParameter("width");
					String str_pheight = request.getParameter("height");
					if(str_pwidth == null){
						str_pwidth ="300";
						
					}
					if(str_pheight == null){
						str_pheight ="300";
						
					}
				
					
					JSONObject object =(JSONObject)httpSession1.getAttribute(sessionKey); 			
					object.put("title", "");
					object.put("legend", new Boolean(false));
					response.setContentType("image/svg+xml;charset=UTF-8");
					
					OutputStream outStream1 = response.getOutputStream();
					new ErHighChartExport().getTimeLineImage(object, Integer.parseInt(str_pwidth), Integer.parseInt(str_pheight), outStream1, false);
					
					outStream1.flush();
					outStream1.close();
				    
				 	
				}
				return;
				
			} 
			

			

			boolean isUserhasAllComponentAccess = currentUserRole
			.hasAllComponentAccess();

			if ("yes".equalsIgnoreCase(request.getParameter("printGraph"))) {
				view = "PRINT";
			} else {
				view = "GRAPH";
			}

			ErAlarmHistoryHelper.logToTmpFile("INFO",
					" ", "FROM SERVLET ::::: durationStr = " + durationStr
					+ " durationFilterType = " + durationFilterType);
			//Getting the filter time  
			long filter_duration = alarmHistory.getFilterTime(durationStr,
					durationFilterType);
			
			long filter_duration_ack = alarmHistory.getFilterTime(duration_ackGL , ack_duraSelect );
			ErAlarmHistoryHelper.logToTmpFile("INFO",
					" ", "FROM SERVLET ::::: filter_duration = "
					+ filter_duration);

			//Setting the records count per page
			int recordCount = 62;

			if (durationStr != null && durationStr.startsWith("-")) {
				recordCount = 60;
			}

			String userid = user.getLoginID();
			ErAlarmHistoryHelper.logToTmpFile("INFO",
					" ", "User = " + userid);

			//For service and resource mapping
			ErComponentsUtils compUtils = new ErComponentsUtils(userid);
			siteNames.addAll(compUtils.getUserServices(true));

			if(!isUserhasAllComponentAccess){			
				userCompList =  compUtils.getTypeModifyComponents( compUtils.getAllUserComponents1() , 2 );

				if(userCompList != null && userCompList.size()>0){
					List newList = new LinkedList();
					String compName,compType,compStr;
					for(int i=0;i<userCompList.size();i++){
						compStr = (String) userCompList.get(i);

						if(compStr != null && !compStr.endsWith(":NULL")){
							StringTokenizer str = new StringTokenizer(compStr,":");
							compType = str.nextToken();
							compName = str.nextToken();
							if(compType != null && compName != null && compType.trim().length() > 0 && compName.trim().length() > 0){
								newList.add(compType+":"+compName+":NULL");
							}

						}
					}

					if(newList != null && newList.size() > 0){
						userCompList.addAll( newList );

					}
				}
			}
			List serverVal = alarmHistory.getServersAssociatedWithUser(request,httpSession1,user,
					throughSchedule);
			if(serverVal!=null && serverVal.size()>0){
				serverList = (List)serverVal.get(0);
				componentTypes = (String)serverVal.get(1);
				componentNames = (String)serverVal.get(2);
				filter_ctypes_param = (List)serverVal.get(3);
				filter_cnames_param = (List)serverVal.get(4);
			}

			ErAlarmHistoryHelper.logToTmpFile("INFO", "",
					"Servers ... " + serverList);

			alarmhistorylist = new ArrayList();

			String bool_schCurrentTime = request.getParameter("schCurentTime");
			if(bool_schCurrentTime != null && bool_schCurrentTime.length() > 0 ){
				alarmhistorylist = (ArrayList)httpSession1.getAttribute("NO_OF_ALARMS");
				if(alarmhistorylist == null)
					alarmhistorylist = new ArrayList();
			}	

			if ( serverList.size() > 0 && alarmhistorylist.size() == 0 ) {

				try {
					ErAlarmHistoryHelper.logToTmpFile("INFO", " ",
							"servers = "
							+ serverList
							+ " cnames = "
							+ componentNames
							+ " ctypes = "
							+ componentTypes
							+ " startTime = "
							+ iniTime
							+ " endTime = "
							+ eniTime
							+ " filter_duration = "
							+ filter_duration
							+ " s_state = "
							+ state
							+ " selectedArrangeOption = "
							+ arrangeAlarms
							+ " infosearch = "
							+ searchInfo
							+ " er_timeline = "
							+ request
							.getParameter("er_timeline")
							+ " hasAllComponentAccess = "
							+ isUserhasAllComponentAccess
							+ " siteNames = "
							+ siteNames
							+ " userCompList = " + userCompList );
					if(unknownState!=null && (unknownState.equals("UNKNOWN") || unknownState.equalsIgnoreCase("ACKNOWLEDGEMENT"))) 
						new ErBasic().initialize(request);
	
					
					//The DAO function is called to retrieve alarms history
					if(unknownState!=null && unknownState.equals("UNKNOWN")){
						List unknownhistory = alarmHistoryDAO.getUnknownHistory(
								serverList,
								componentNames,
								componentTypes,
								iniTime,
								eniTime,
								filter_duration,
								state,
								arrangeAlarms,
								isUserhasAllComponentAccess, siteNames, userCompList,hasVMs,filter_ctypes_param,filter_cnames_param,searchBy,searchByUser);
						if (unknownhistory != null) {
							alarmhistorylist.addAll(unknownhistory);
						}
					} else if(unknownState!=null && unknownState.equalsIgnoreCase("ACKNOWLEDGEMENT")){
						//Acknowledgement history, filtered by ack_state
						List ackhistory = alarmHistoryDAO.getHistoryAcknowledgement(serverList, componentNames,
								componentTypes, iniTime, eniTime, filter_duration, state,
								arrangeAlarms, searchBy, searchByUser,
								isUserhasAllComponentAccess, siteNames, userCompList, hasVMs, filter_ctypes_param, filter_cnames_param, ack_state, filter_duration_ack, ackGlDuration, showAllRecord );
						if (ackhistory != null) {
							alarmhistorylist.addAll(ackhistory);
						}  
					} else {
						String checkForDrillDown = request.getParameter("isDrillDown");
						boolean isDrillDown = false;
						if(checkForDrillDown != null && checkForDrillDown.equalsIgnoreCase("Yes")) {
							isDrillDown = true;
						}
						HashMap jvmDataMap= null;
						
						String infoNameForJvm = "";
						List jvmTests = new ArrayList();
						
						if (fromJvm != null && !fromJvm.equals("") && "yes".equalsIgnoreCase(fromJvm)) {
							jvmDataMap = new HashMap();
							if ("heap".equalsIgnoreCase(infoNameFlag)) {
								infoNameForJvm = "+Heap Memory:Total";	
							} else if ("nonheap".equalsIgnoreCase(infoNameFlag)) {
								infoNameForJvm = "+Non-Heap Memory:Total";
							} else if ("heapAndNon".equalsIgnoreCase(infoNameFlag)) {
								infoNameForJvm = "+Heap Memory:Total###+Non-Heap Memory:Total";
							} else if (infoNameFlag != null && (infoNameFlag.startsWith("Heap Memory:") || infoNameFlag.startsWith("Non-Heap Memory:"))) {
								infoNameForJvm = "+"+infoNameFlag;
							}
							
							System.out.println("infoValue --alarm->>>"+infoNameForJvm);
							jvmDataMap.put("INFO",infoNameForJvm);
							jvmDataMap.put("TEST_NAME",testName);
							jvmDataMap.put("MEASURE",measureName);
						}
						
						List eventlist = alarmHistoryDAO.getEventHistory(serverList, componentNames,
								componentTypes, iniTime, eniTime, filter_duration,state,
								arrangeAlarms,searchBy,searchByUser,isUserhasAllComponentAccess,siteNames, 
								userCompList,hasVMs,filter_ctypes_param,filter_cnames_param ,isDrillDown,jvmDataMap); 
						
						if (eventlist != null) {
							alarmhistorylist.addAll(eventlist);
						}
					
					int noOfAlarms = alarmhistorylist.size();
					if(bool_schCurrentTime != null && bool_schCurrentTime.length() >0 ){
						IniFile iniFile = EgConfigFilesSync
						.getInstance(EgInstallInfo.getInstallDir()
								+ "/manager/config/eg_eventlog.ini");
						iniFile.setValue("EVENT LOG_REPORT_SERIES",
								bool_schCurrentTime, noOfAlarms + "");
						iniFile.saveFile();
						EgConfigFilesSync.releaseInstance(iniFile);
					}
					
					int hrs = 60 * 60;
					long zero =0, tm = 0;
				
					int lessthan1min =0, min1to15=0, min15to30=0, min30to60=0, hrs1to2=0, hrs2to24=0, greater1day=0;
					int dircount=0;
					long totTime =0, maxTime =0, minTime =0, avgTime=0;

					TreeSet tSet = new TreeSet();
					TreeSet treeTimeSet = new TreeSet();
					
					long startTimeLong = 0, endTimeLong = 0;
					int highSeverity =0 , intermediateSeverity =0, lowSeverity =0;

					//Time difference in days
					long timeDiff =  getDiffDays(iniTime,eniTime);

					List monthList = new ArrayList();

					monthList.add("Jan");
					monthList.add("Feb");
					monthList.add("Mar");
					monthList.add("Apr");
					monthList.add("May");
					monthList.add("Jun");
					monthList.add("Jul");
					monthList.add("Aug");
					monthList.add("Sep");
					monthList.add("Oct");
					monthList.add("Nov");
					monthList.add("Dec");
					Map comp_CountMap = new HashMap();
					Map comp_DurationMap = null;
					String compName = null;
					String day = "";

					String dateTime = "";
					int val=0;
					Calendar cal = Calendar.getInstance();
					String userTimeFormat=user.getUserDateFormat();
					String userTimeZone=user.getUserTimeZone();
					ErTimeZoneConverter converter = new ErTimeZoneConverter(user.getUserDateFormat(), userTimeZone, false);
					
					if(noOfAlarms > 0){

					for(int i=0;i<noOfAlarms;i++){	  
						String alarmHistoryArray[] = (String[])alarmhistorylist.get(i);
						long compDuration = Long.parseLong(alarmHistoryArray[10]);
						String compSeverity = alarmHistoryArray[8];
						String alarmTime = alarmHistoryArray[9];

						if(compSeverity != null){
							if(compSeverity.equalsIgnoreCase("LOW")){
								lowSeverity++;

							}else if(compSeverity.equalsIgnoreCase("INTERMEDIATE")){
								intermediateSeverity++;

							}else if(compSeverity.equalsIgnoreCase("HIGH")) {

								highSeverity++;

							}

						}

						if(compDuration > 0){ 

							if(compDuration<60){
								lessthan1min++;

							}else if(compDuration>60 && compDuration<=60*15){
								min1to15++;
							}else if(compDuration>60*15 && compDuration<=60*30){
								min15to30++;

							}else if(compDuration>60*30 && compDuration<=hrs){
								min30to60++;

							}else if(compDuration>hrs && compDuration<=(hrs*2)){
								hrs1to2++;

							}else if(compDuration>hrs*2 && compDuration<=(hrs*24)){
								hrs2to24++;

							}else if(compDuration>(hrs*24)){
								greater1day++;

							}

							tSet.add(new Long(compDuration));
							totTime = totTime+compDuration;
							dircount++;
						}else if(timeline.endsWith("last")){
							continue;
						}
						
						
						
						String timeShort = "MM/dd/yy HH:mm";

						dateTime = DateUtil
						.changeDateFormat((String) alarmTime, timeShort,
								userTimeFormat+" HH:mm");
						//timeZone coversion
						if(userTimeZone !=null && !userTimeZone.equalsIgnoreCase("default") && !serverTimeZone.equalsIgnoreCase(userTimeZone)){
							
							converter.convertProcess(dateTime,user.getUserDateFormat(),userTimeZone);
							dateTime = converter.getDateTime();
						}

						dateTime = DateUtil
						.changeDateFormat((String) dateTime, userTimeFormat+" HH:mm",
								"yyyy-MM-dd HH:mm");
						if(timeDiff<=1){ 
							
							if(timeLineType==null || timeLineType.length()==0){
								timeLineType = "hour";																
							}
							if(timeLineType.equalsIgnoreCase("hour")){
								day=dateTime.substring(dateTime.indexOf(" ")+1, dateTime.indexOf(":"));
								day=day+":00";

							}
							else if(timeLineType.equalsIgnoreCase("day") || timeLineType.equalsIgnoreCase("dayOfWeek")){
								day = dateTime.substring(0, dateTime.indexOf(" "));																
							}
							else if(timeLineType.equalsIgnoreCase("month")){
								int monthIndex = Integer.parseInt(dateTime.substring(dateTime.indexOf("-")+1, dateTime.lastIndexOf("-")));
								String year = dateTime.substring(0, dateTime.indexOf("-"));
								String month = (String)monthList.get(monthIndex-1);
								day = monthIndex+" "+month+" "+year;																
							}
						} else if(timeDiff > 1 && timeDiff <= 30){
							
							if(timeLineType==null || timeLineType.length()==0){
								timeLineType = "day";								
							}
							
							if(timeLineType.equalsIgnoreCase("hour")){
								day=dateTime.substring(dateTime.indexOf(" ")+1, dateTime.indexOf(":"));
								day=day+":00";

							}
							else if(timeLineType.equalsIgnoreCase("day") || timeLineType.equalsIgnoreCase("dayOfWeek")){
								day = dateTime.substring(0, dateTime.indexOf(" "));	
							}else if(timeLineType.equalsIgnoreCase("month")){
								int monthIndex = Integer.parseInt(dateTime.substring(dateTime.indexOf("-")+1, dateTime.lastIndexOf("-")));
								String year = dateTime.substring(0, dateTime.indexOf("-"));
								String month = (String)monthList.get(monthIndex-1);
								day = monthIndex+" "+month+" "+year;
							}
							
						}else if(timeDiff > 30){							

							if(timeLineType==null || timeLineType.length()==0){
								timeLineType = "month";								
							}
						
							if(timeLineType.equalsIgnoreCase("month")){
								int monthIndex = Integer.parseInt(dateTime.substring(dateTime.indexOf("-")+1, dateTime.lastIndexOf("-")));
								String year = dateTime.substring(0, dateTime.indexOf("-"));
								String month = (String)monthList.get(monthIndex-1);
								day = monthIndex+" "+month+" "+year;
							}
							else if(timeLineType.equalsIgnoreCase("hour")){
								day=dateTime.substring(dateTime.indexOf(" ")+1, dateTime.indexOf(":"));
								day=day+":00";
							}
							else if(timeLineType.equalsIgnoreCase("day") || timeLineType.equalsIgnoreCase("dayOfWeek")){
								day = dateTime.substring(0, dateTime.indexOf(" "));	
							}
							
						}
						if(timeLineType.equalsIgnoreCase("dayOfWeek")){
							day = getDayOfWeek(cal,day);
						}

						Map severityMap = null;
						if (comp_CountMap.containsKey(day)) {
							severityMap = (Map) comp_CountMap.get(day);

						} else {
							severityMap = new HashMap();
						}
						int  value = 1;
						if(severityMap.containsKey(compSeverity)) {
							value = ((Integer)severityMap.get(compSeverity)).intValue()+1;
						}  

						severityMap.put(compSeverity,new Integer(value));
						comp_CountMap.put(day, severityMap);
						treeTimeSet.add(day);
					}

					Map durationMap = new Hashtable();
					List durationMapKeyList = new ArrayList();
					String durationKey = null;
					if(lessthan1min > 0){
						Integer lessthan1minInt =  new Integer(lessthan1min);

						durationKey = "<1 min";
						durationMap.put(durationKey,lessthan1minInt);
						durationMapKeyList.add(durationKey);

					}
					if(min1to15 > 0){
						Integer min1to15Int =  new Integer(min1to15);

						durationKey = "1-15 min";
						durationMap.put(durationKey,min1to15Int);
						durationMapKeyList.add(durationKey);

					}
					if(min15to30 > 0){
						Integer min15to30Int =  new Integer(min15to30);

						durationKey = "15-30 min";
						durationMap.put(durationKey,min15to30Int);
						durationMapKeyList.add(durationKey);

					}
					if(min30to60 > 0){
						Integer min30to60Int =  new Integer(min30to60);

						durationKey = "30-60 min";
						durationMap.put(durationKey,min30to60Int);
						durationMapKeyList.add(durationKey);

					}
					if(hrs1to2 > 0){
						Integer hrs1to2Int =  new Integer(hrs1to2);

						durationKey = "1h-2h";
						durationMap.put(durationKey,hrs1to2Int);
						durationMapKeyList.add(durationKey);

					}
					if(hrs2to24 > 0){
						Integer hrs2to24Int =  new Integer(hrs2to24);

						durationKey = "2h-24h";
						durationMap.put(durationKey,hrs2to24Int);
						durationMapKeyList.add(durationKey);

					}
					if(greater1day > 0){
						Integer greater1dayInt =  new Integer(greater1day);
						durationKey = ">1 day";
						durationMap.put(durationKey,greater1dayInt);
						durationMapKeyList.add(durationKey);

					}
					if( tSet.size() > 0 ){
						maxTime = ((Long) tSet.last()).longValue();
						minTime = ((Long) tSet.first()).longValue();
						avgTime = totTime/dircount;

					}

					
					String strMaxTime = DateTimeTokenizer.getTimeDifference( maxTime );
					String stravgTime = DateTimeTokenizer.getTimeDifference( avgTime );
					String strminTime = DateTimeTokenizer.getTimeDifference( minTime );
					//Json Object for Over view
					JSONObject alarmOverView = new JSONObject();
					alarmOverView.put("totalAlarms",new Integer(noOfAlarms));
					alarmOverView.put("maxDuration",strMaxTime);
					alarmOverView.put("avgDuration",stravgTime);
					alarmOverView.put("minDuration",strminTime);
					alarmOverView.put("criticalCount",highSeverity+"");
					alarmOverView.put("majorCount",intermediateSeverity+"");
					alarmOverView.put("minorCount",lowSeverity+"");
					
					//Json Object for overview piechart
					JSONObject object1 = new JSONObject();
					JSONObject dataSet = null;
					JSONArray dataList =null;
					JSONArray data = new JSONArray();
					
					int total = highSeverity + intermediateSeverity + lowSeverity;

					dataSet = new JSONObject();
					dataSet.put("color","#cd0f0f");
					dataSet.put("name","critical");
					if(highSeverity != 0)
					dataSet.put("y",new Integer(highSeverity));
					else
						dataSet.put("y",JSONNull.getInstance());
					data.add(dataSet);

					dataSet = new JSONObject();
					dataSet.put("color","#fa9d1c");
					dataSet.put("name","major");
					if(intermediateSeverity != 0)
					dataSet.put("y",new Integer(intermediateSeverity));
					else
					dataSet.put("y",JSONNull.getInstance());
					data.add(dataSet);
					
					dataSet = new JSONObject();
					dataSet.put("color","#ccc100");
					dataSet.put("name","minor");
					if(lowSeverity != 0)
					dataSet.put("y",new Integer(lowSeverity));
					else
						dataSet.put("y",JSONNull.getInstance());
					data.add(dataSet);
					
					dataList = new JSONArray();
					dataSet = new JSONObject();
					dataSet.put("data",data);
					dataList.add(dataSet);
					
					object1.put("DataSet",dataList);
					
				
					//JSON array for overView Legnd
					JSONArray legndArray = new JSONArray();
					DecimalFormat df = new DecimalFormat("#.#");

					String high = df.format((double)highSeverity / total * 100);
					JSONObject highLegend = new JSONObject();
					highLegend.put("LEGEND_COLOR","#cd0f0f");
					highLegend.put("LEGEND_LABEL","Critical"+" "+"("+high+"%"+")");
					legndArray.add(highLegend);

					String intermediate = df.format((double)intermediateSeverity / total * 100);
					JSONObject intermediateLegend = new JSONObject();
					intermediateLegend.put("LEGEND_COLOR","#fa9d1c");
					intermediateLegend.put("LEGEND_LABEL","Major"+" "+"("+intermediate+"%"+")");
					legndArray.add(intermediateLegend);

					String low = df.format((double)lowSeverity / total * 100);
					JSONObject lowLegend = new JSONObject();
					lowLegend.put("LEGEND_COLOR","#ccc100");
					lowLegend.put("LEGEND_LABEL","Minor"+" "+"("+low+"%"+")");
					legndArray.add(lowLegend);
					
					object1.put("overViewLegend",legndArray);

					object1.put("SWFPATH","/final/FusionCharts/swf/Pie2D.swf");
					object1.put("TITLE","");
					object1.put("chartHeight",new Integer("260"));
					object1.put("chartType","pie");
					object1.put("chartWidth",new Integer("250"));
					object1.put("colorMode",new Boolean("true"));
					object1.put("legend","false");
					object1.put("isDataLabelEnabled",new Boolean("false"));
					
					
					//Alarm Distribution
					JSONObject jsonAlarmGraphObject = new JSONObject();
					JSONArray label = new JSONArray();
					
					JSONArray legendlist = new JSONArray();
					JSONArray dataSetlist = new JSONArray();
					List colorList = getColorList( reportIniFile );
					String color;
					
					for(int i=0; i<durationMapKeyList.size(); i++){
						String duration = (String)durationMapKeyList.get(i);
						int dur = ((Integer)durationMap.get( duration )).intValue();
						double percentage = (double)((double)dur/dircount)*100;
						String percen = df.format(percentage);	
						color = (String)colorList.get(i);
						JSONObject obj1 = new JSONObject();
						obj1.put("color",color);
						obj1.put("name",duration);
						obj1.put("y",new Integer(dur));
						label.add(obj1);
						
						JSONObject obj2 = new JSONObject();
						obj2.put("LEGEND_COLOR",color);
						obj2.put("LEGEND_LABEL",duration +" "+"("+percen+"%"+")");
						legendlist.add(obj2);
						
					}

					JSONObject obj2 = new JSONObject();
					obj2.put("data",label);
					dataSetlist.add(obj2);

					jsonAlarmGraphObject.put("DataSet",dataSetlist);
					jsonAlarmGraphObject.put("AlarmDistLegend",legendlist);
					
					jsonAlarmGraphObject.put("SWFPATH","/final/FusionCharts/swf/Pie2D.swf");
					jsonAlarmGraphObject.put("TITLE","");
					jsonAlarmGraphObject.put("chartHeight",new Integer("260"));
					jsonAlarmGraphObject.put("chartType","pie");
					jsonAlarmGraphObject.put("chartWidth",new Integer("250"));
					jsonAlarmGraphObject.put("colorMode",new Boolean("true"));
					jsonAlarmGraphObject.put("legend","false");
					jsonAlarmGraphObject.put("isDataLabelEnabled",new Boolean("false"));
					
					
					//AlarmTrend
					JSONObject alarmTrendObj = getAlarmTrend(treeTimeSet,comp_CountMap,timeLineType,user.getUserDateFormat(),new HashMap(request.getParameterMap()),user);					
					System.out.println("alarmTrendObj-->"+alarmTrendObj);
					
					httpSession1.setAttribute("ALARMOVER_VIEW_DATA", alarmOverView);
					httpSession1.setAttribute("ALARM_OVER_VIEW_CHART", object1);
					httpSession1.setAttribute("ALARM_DIST_CHART", jsonAlarmGraphObject);					
					httpSession1.setAttribute("ALARM_TREND_DATA", alarmTrendObj);

					}
					}
					if (alarmhistorylist != null
							&& alarmhistorylist.size() > 0) {

						ErAlarmHistoryHelper.logToTmpFile(
								"INFO", " ",
								"history.size() = " + alarmhistorylist.size());
						httpSession1.setAttribute("NO_OF_ALARMS", alarmhistorylist);
						request.setAttribute("ShowAlarms", "Yes");

					} else {
						request.setAttribute("ShowAlarms", "No");
					}
					 

				} catch (Throwable ex) {
					request.setAttribute("ShowAlarms", "No");
					ex.printStackTrace();
				}
			}
			ErAlarmHistoryHelper.logToTmpFile("INFO", " ",
					"command = "+view+" view = "+contentView);
			if (view.equals("PRINT") || (contentView != null && contentView.equalsIgnoreCase("PRINT")) ) {
				dispatchURL = "/reporter/ErAlarmHistoryPrint.jsp";
				if(contentView != null && contentView.equalsIgnoreCase("PRINT"))
					httpSession1.setAttribute("ShowAlarms","No");
			} 
			else {
				if ( contentView != null && contentView.equalsIgnoreCase("PRINT") ){
					request.setAttribute("ShowAlarms","No");
				}  	
                                
                String contentType=request.getParameter("contentType");
				if(contentType!=null && contentType.equalsIgnoreCase("json")){
					dispatchURL="/reporter/ErAlarmHistoryJSON.jsp";
				}else{
					dispatchURL="/reporter/ErAlarmHistory.jsp";
				}
			}
			
			
			
			if (dispatchURL.length() > 0 )
				getServletContext().getRequestDispatcher(dispatchURL).forward(
						request, response);
		} catch (Throwable ex) {
			request.setAttribute("ShowAlarms", "No");
			ex.printStackTrace();

			if (er_userid == null) {
				getServletContext().getRequestDispatcher(
						"/reporter/ErError.jsp").forward(request, response);
			}

		}

	}

	/**
	 * Clean up resources
	 */
	public void destroy() {
		super.destroy();
	}

	private List getColorList( IniFile iniObj ){
		List clist = new ArrayList();
		String colorstr = iniObj.getValue("SYSTEM_CAPACITY", "ChartColor");
		StringTokenizer st = new StringTokenizer(colorstr, ",");
		while(st.hasMoreTokens()){
			String color = st.nextToken();
			clist.add(color);
		}
		if(clist.size() == 0 ){
				clist.add("#8399b0");
				clist.add("#ffd95a");
				clist.add("#a4ac91");
				clist.add("#98d980");
				clist.add("#d5b996");
				clist.add("#f48848");
				clist.add("#8b8cc2");
			}
		return clist;

	}
	
	private long getDiffDays(String stDate,String endDate){
		long diffDays = 0;		
		try {			 		
			SimpleDateFormat  sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");

			Date date1 = null;
			Date date2 = null;
			date1 = sdf.parse(stDate);
			date2 = sdf.parse(endDate);
			long diff = date2.getTime() - date1.getTime();
			diffDays = diff / (24 * 60 * 60 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return diffDays;	
	}	

	private JSONObject getAlarmTrend(TreeSet treeTimeSet,Map comp_CountMap,String timeLineType,String sourceFormat,Map paramMap,User user){
		
		EgDateInfo dr=new EgDateInfo();
		JSONObject alarmTrendObj = new JSONObject();
			
		Iterator itr = treeTimeSet.iterator();	
		Iterator itr1 = null;
		JSONArray severityList = new JSONArray();
		List highList = new ArrayList();
		List intermediateList = new ArrayList();
		List lowList = new ArrayList();
		
		int maxChartVal = 0;		
		while(itr.hasNext()){
			int value=0;
			String key = (String)itr.next();	
			Map severityMap = (Map)comp_CountMap.get(key);
			Integer highint = new Integer(0);
			if (severityMap.containsKey("HIGH")) {				
				highint = ((Integer)severityMap.get("HIGH")).intValue();
													
			}
			value = value + highint.intValue();
			highList.add(highint);
			
			Integer interint = new Integer(0);
			if (severityMap.containsKey("INTERMEDIATE")) {				
				interint = ((Integer)severityMap.get("INTERMEDIATE")).intValue();
													
			}
			value = value + interint.intValue();
			intermediateList.add(interint);
			
			Integer lowint = new Integer(0);
			if (severityMap.containsKey("LOW")) {					
				lowint = ((Integer)severityMap.get("LOW")).intValue();
									
			}
			value = value + lowint.intValue();
			lowList.add(lowint);
			
			if(value > maxChartVal){
				maxChartVal = value;
			}
			
		}		
		
		
		
		itr1= treeTimeSet.iterator();
		int h = 0;
		int i = 0;
		List severityListHigh = new ArrayList();
		severityListHigh.add("HIGH");	
		severityListHigh.add("INTERMEDIATE");
		severityListHigh.add("LOW");
		
		JSONObject dataObj = null;
		dataObj = new JSONObject();
		dataObj.put("enabled",new Boolean(false));
		JSONArray labels = new JSONArray();
		JSONArray highdataSetList = new JSONArray();
		JSONArray intermediateSetList = new JSONArray();
		JSONArray lowSetList = new JSONArray();
		
		double percentVal = maxChartVal/5.5;
		String drilDownURL = "";
		
		String fromTimeDay = null;
		String toTimeDay = null;
		String fromHH = null;
		String fromMM = null;
		String toHH = null;
		String toMM =null;
		Calendar cal1=Calendar.getInstance();
		
		Date dat = dr.egetRealDate();
		Calendar calToday = Calendar.getInstance(); 
	  
		calToday.setTime(dat); //Real Date
		
		
		String nextItem = "Hour";
		boolean flag = false;
		while(itr1.hasNext()){
			String key1 = (String)itr1.next();
			
			if(key1.indexOf("-") > -1){				
				nextItem = "Day";
				flag = true;
				key1 = getUserDate(key1,sourceFormat);				
				fromTimeDay = key1;
				toTimeDay = key1;
				
				
				Date dt = calToday.getTime();
				SimpleDateFormat sdf = new SimpleDateFormat(sourceFormat);
				
				String usrTimeDay = sdf.format(dt);
				fromHH = "00";
				fromMM = "00";
				toHH = "23";
				toMM ="59";
			
				if(usrTimeDay.equalsIgnoreCase(toTimeDay)){
					String dateField = usrTimeDay;
					String hourField = String.valueOf(dt.getHours());
					String minuteField = String.valueOf(dt.getMinutes());
					String fromTimeField = dateField+" "+hourField+":"+minuteField; 
					
					EgTimeZoneConverter converter = new EgTimeZoneConverter(fromTimeField,user);
					System.out.println("user current Time-->"+converter.getDateTime());
					
					toTimeDay = (String)converter.getDate(false);
					toHH = converter.getHour();
					toMM = converter.getMinute();
					
				}
				
			}else if(key1.indexOf(" ") > -1 && !timeLineType.equalsIgnoreCase("dayOfWeek")){
					try{
						nextItem = "Month";
					flag = true;
					key1 = key1.substring(key1.indexOf(" ")+1, key1.length());									
					
					SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy");
					
					Date dat1 = sdf.parse(key1);
					
					cal1.setTime(dat1);
					int yr = cal1.get(Calendar.YEAR);
					int month = cal1.get(Calendar.MONTH) + 1;
					
					int dayOfMonth=cal1.getActualMaximum(Calendar.DAY_OF_MONTH);
					int curntMonth = calToday.get(Calendar.MONTH);
					int curntYr = calToday.get(Calendar.YEAR);
					curntMonth++;
					
					fromHH = "00";
					fromMM = "00";
					toHH = "23";
					toMM ="59";
					toTimeDay = yr+"-"+month+"-"+dayOfMonth;
					if((month==curntMonth) && (yr==curntYr)){
						
						dayOfMonth = calToday.get(Calendar.DAY_OF_MONTH);
						yr = calToday.get(Calendar.YEAR);
						Date dt = calToday.getTime();
						
						
					
						toHH = String.valueOf(dt.getHours());
						toMM = String.valueOf(dt.getMinutes());
						toTimeDay = yr+"-"+month+"-"+dayOfMonth;
						
						toTimeDay = DateUtil.changeDateFormat(toTimeDay,"yyyy-MM-dd",sourceFormat);
						
						String dateField = toTimeDay+" "+toHH+":"+toMM;
						
						EgTimeZoneConverter converter = new EgTimeZoneConverter(dateField,user);
						System.out.println("user current Time-->"+converter.getDateTime());
						
						toTimeDay = (String)converter.getDate(false);
						toHH = converter.getHour();
						toMM = converter.getMinute();
						
					}else{
						toTimeDay = DateUtil.changeDateFormat(toTimeDay,"yyyy-MM-dd",sourceFormat);
					}
					
					
					fromTimeDay = yr+"-"+month+"-01";	
					fromTimeDay = DateUtil.changeDateFormat(fromTimeDay,"yyyy-MM-dd",sourceFormat);
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}else if(timeLineType.equalsIgnoreCase("dayOfWeek")){
					nextItem = "Day";
					key1 = key1.substring(key1.indexOf(" ")+1, key1.length());
			}
			
			if(flag){
				//Timezone conversion of the drill-down range
				String fromField = fromTimeDay+" "+fromHH+":"+fromMM;  
				String toField = toTimeDay+" "+toHH+":"+toMM;  
				
				EgTimeZoneConverter fromConverter = new EgTimeZoneConverter(fromField,user,true);
				EgTimeZoneConverter toConverter = new EgTimeZoneConverter(toField,user,true);
				
				paramMap.put("startdate",fromConverter.getDate(false));
				paramMap.put("enddate",toConverter.getDate(false));
				paramMap.put("starthr",fromConverter.getHour());
				paramMap.put("startmin",fromConverter.getMinute());
				paramMap.put("endhr",toConverter.getHour());
				paramMap.put("endmin",toConverter.getMinute());
				paramMap.put("enableBack","true");
				paramMap.put("er_timeline","Any"); 
				paramMap.put("isDrillDown","Yes");
				
				
							
				drilDownURL = "/final/reporter/ErAlarmHistory.jsp?"+ErUtils.prepareQueryString(paramMap);
				
			}
			h = (Integer)highList.get(i);	
			JSONObject highObj = new JSONObject();
			
			highObj.put("y",new Integer(h));
			highObj.put("url",drilDownURL);
			if(Double.valueOf(h) <= percentVal){		
				
				highObj.put("dataLabels",dataObj);
			}			
			highdataSetList.add(highObj);
			
			int m = (Integer)intermediateList.get(i);	
			JSONObject interObj = new JSONObject();				
			interObj.put("y",new Integer(m));
			interObj.put("url",drilDownURL);
			
			
			if(Double.valueOf(m) <= percentVal){		
				
				interObj.put("dataLabels",dataObj);
			}

			intermediateSetList.add(interObj);
			
			int l = (Integer)lowList.get(i);					
			JSONObject lowObj = new JSONObject();
			lowObj.put("y",new Integer(l));
			lowObj.put("url",drilDownURL);
			
			if(Double.valueOf(l) <= percentVal){	
				
				lowObj.put("dataLabels",dataObj); 
			}
			
			lowSetList.add(lowObj);
			i++;
			labels.add(key1);
		}
		
		JSONObject highChartObj = new JSONObject();
		highChartObj.put("color","#cd0f0f");
		highChartObj.put("data",highdataSetList);
		highChartObj.put("name","Critical");
		highChartObj.put("showInLegend",new Boolean(true));
		severityList.add(highChartObj);
		
		JSONObject intermediateChartObj = new JSONObject();
		intermediateChartObj.put("color","#fa9d1c");
		intermediateChartObj.put("data",intermediateSetList);
		intermediateChartObj.put("name","Major");
		intermediateChartObj.put("showInLegend",new Boolean(true));
		severityList.add(intermediateChartObj);
		
		JSONObject lowChartObj = new JSONObject();
		lowChartObj.put("color","#ccc100");
		lowChartObj.put("data",lowSetList);
		lowChartObj.put("name","Minor");
		lowChartObj.put("showInLegend",new Boolean(true));
		severityList.add(lowChartObj);
		
		
		alarmTrendObj.put("DataSet",severityList);		
		alarmTrendObj.put("chartHeight",new Integer(240));
		alarmTrendObj.put("chartWidth",new Integer(450));		
		alarmTrendObj.put("chartSubType","stacked");
		alarmTrendObj.put("chartType","column");
		alarmTrendObj.put("drildown","sametab");
		
		alarmTrendObj.put("isHistoryOfAlarm",new Boolean(true));
		alarmTrendObj.put("inside",new Boolean(true));
		alarmTrendObj.put("title","");
		alarmTrendObj.put("legend", new Boolean(false));
		alarmTrendObj.put("xAxisLabel",labels);
		alarmTrendObj.put("yAxisLabel","No of Alarms");
		alarmTrendObj.put("xAxisLabelText",nextItem);		
	
		
	return alarmTrendObj;	
	}
	private int getMaxChartVal(List severityList){
		int chartVal=0;
		List valueList = new ArrayList();
		for(int i=0;i<severityList.size();i++){						
			
			Integer val = (Integer)severityList.get(i);	
			
			if( chartVal < val){				
				chartVal = val;		
			}			
		}
	
		return chartVal;			
	}
	
	private String getUserDate(String key1, String sourceFormat) {
		String date = "";
		String fromDate = "yyyy-MM-dd";
	
		
		try {
			SimpleDateFormat sdfFrom = new SimpleDateFormat(fromDate);
			Date day = sdfFrom.parse(key1);
			SimpleDateFormat sdfTo = new SimpleDateFormat(sourceFormat);
			date = sdfTo.format(day);			
		} catch (Exception e) {
			e.printStackTrace();
			date = key1;
		}

		return date;
	}
	
	private  String  getDayOfWeek(Calendar ccal,String key1){
		
		String dayOfWeek="";
		String fromDate = "yyyy-MM-dd";

		try {
			SimpleDateFormat sdfFrom = new SimpleDateFormat(fromDate);
			Date day = sdfFrom.parse(key1);
			SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
			String val = sdf.format(day);	
		    			
			ccal.setTime(day);
			int val1 = ccal.get(Calendar.DAY_OF_WEEK);
			
		    dayOfWeek = val1+" "+val;
		} catch (Exception e) {
			e.printStackTrace();
			
		}

		return dayOfWeek;
	}
	
	/**This function splits the given list into number of lists based on the given size.
	 * @param list
	 * @param size
	 * @return ArrayList
	 */

	private ArrayList splitComponent(List list, int size){
		ArrayList ero=null;
		ArrayList secondStep = new ArrayList();
		if(list.size()<=size){
			secondStep.add(list);
		}else{
			for(int a,b=0;b<list.size();b=b+size){
				List compList = new ArrayList();
				for(a=b;a<(b+size)&&a<list.size();a++){
					compList.add(list.get(a));
				}
				secondStep.add(compList);
			}
		}
		return secondStep;
	}

	private String ListToString(List list){
		String log = "";
		for (int i=0;i<list.size();i++){
			String server = (String)list.get(i);
			log = log+server+",";
		}
		if(log.endsWith(",")){
			log = log.substring(0, log.length()-1);
		}
		return log;
	}
}
