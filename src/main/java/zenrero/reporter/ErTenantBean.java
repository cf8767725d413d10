package zenrero.reporter;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgURLDecoder;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.util.DateUtil;

import zenrero.EgDbAdapterR;

import jakarta.servlet.http.HttpServletRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.StringEscapeUtils;

public class ErTenantBean extends ErBasicBean {
	
	private String MM_DD_YYYY = "MM/dd/yyyy";
	private SimpleDateFormat sdf = new SimpleDateFormat(MM_DD_YYYY + " HH:mm:ss");
	private HashMap resultMap = null;
	private ErReqData erd ;
	private ErUserData UBean						= null;
	private User usr								= null;
	private EgMappingInfo intlmap					= null;
	private String user_id							= null;
	private String userFormat						= null;
	private String thisLanguage						= null;	
	private String strTimezone						= null;
	private String mgrTimeZone						= null;
	private String templateFor = null;
	private String er_details = null;
	private String er_option = null;
	private String er_site = null;
	private String er_compType  = null;
	private String[] er_components = null;
	private List componentList = null;
	private String s_stdate	= null;
	private String s_enddate = null;
	private String s_sthr = null;
	private String s_endhr = null;
	private String s_startmin = null;
	private String s_endmin = null;
	private String s_start_time = null;
	private String s_end_time = null;
	private String er_timeline = null;
	private String er_inidate = null;
	private boolean logDbQuery = false;
	private IniFile templateIni = null;
	private EgReportInfo reportInfo = new EgReportInfo("manager");
	private EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
	private EgDbInfo dbInfo = new EgDbInfo("manager");
	private LinkedHashMap selectionDetails = new LinkedHashMap();
	private ErUtils erUtils = new ErUtils();
	HashMap compOnlyMap = new HashMap();
	long start = 0L;
	String s_iniFile_dir			= EgInstallInfo.getInstallDir()+"/manager/config/";
	IniFile dbaseUI			  	= new IniFile(s_iniFile_dir+"eg_dbase.ini");
	ErInfo erInfo = new ErInfo(true);
	public  List    lst = new LinkedList(); 
	long startVal = 0L;
	long endVal = 0L;
	long diffVal = 0L;
	
	public void initRequest(HttpServletRequest request) {
		//initialize the ErBasicBean object...
		initialize(request);
		erd = new ErReqData(request);
		user_id			= erd.userId;
		UBean			= new ErUserData(user_id, false);
		usr 			= UBean.getUser(user_id);
		thisLanguage	= usr.getLanguage();
		intlmap			= new EgMappingInfo(thisLanguage);
		userFormat 	= usr.getUserDateFormat();
		strTimezone = usr.getUserTimeZone();
		mgrTimeZone 	= EgInstallInfo.timeZoneId;
		populate();          
	}
	public void initRequest(Hashtable hData) {
		//initialize the ErBasicBean object...
		initialize(hData);
		erd = new ErReqData(hData);
		user_id			= erd.userId;
		UBean			= new ErUserData(user_id, false);
		usr 			= UBean.getUser(user_id);
		thisLanguage	= usr.getLanguage();
		intlmap			= new EgMappingInfo(thisLanguage);
		userFormat 	= usr.getUserDateFormat();
		strTimezone = usr.getUserTimeZone();
		mgrTimeZone 	= EgInstallInfo.timeZoneId;
		populate();
	}
	private void populate() {
		
		/*
		Using eg_reportTemplate.ini to display reports content initially.
		The values from this file will be used to associate reports 
		with their corresponding group type (component type).
		*/
		templateIni = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_reportTemplate.ini");
		
		er_option = getParam("er_option");
		er_details = getParam("er_details");
		er_site	= getParam("er_site");
		er_compType	= getParam("er_compType");
		templateFor   = getParam("templateFor");
		er_components	= getParams("er_component");
		er_timeline = getParam("er_timeline");
		
		getParam("com.eg.CSRF_NONCE");
		er_inidate  = erd.s_inidate;
		if(er_inidate == null) er_inidate = userFormat;
		if(er_option==null) er_option="Component";
		if(er_compType==null) er_compType="all";
		if (er_inidate == null ) {
			er_inidate = ErReportUtil.getCurrentDateFormat();
		}
		//Start Date
		erd.s_stdate  = getParam("er_stdate");
		if (erd.s_stdate != null ) {
			try {
				erd.s_stdate = EgURLDecoder.decode(erd.s_stdate , "UTF-8");
			} catch (Exception e) {
				System.out.println("Decoding is not supported: "+ erd.s_stdate);
			}
		}
		//End Date
		erd.s_enddate = getParam("er_enddate");
		if (erd.s_enddate != null ) {
			try {
				erd.s_enddate = EgURLDecoder.decode(erd.s_enddate , "UTF-8");
			} catch (Exception e) {
				System.out.println("Decoding is not supported: "+ erd.s_enddate);
			}
		}
		s_stdate  = DateUtil.changeDateFormat(erd.s_stdate, er_inidate, MM_DD_YYYY);
		s_enddate = DateUtil.changeDateFormat(erd.s_enddate, er_inidate, MM_DD_YYYY);
		//Start Hour,End Hour
		s_sthr	  = getParam("er_sthr");
		s_endhr	  = getParam("er_endhr");
		//Start Min,End Min
		s_startmin = getParam("er_stmin");
		s_endmin = getParam("er_endmin");
		s_start_time = s_stdate+" "+s_sthr+":"+s_startmin+":00";
		s_end_time = s_enddate+" "+s_endhr+":"+s_endmin+":00";
		try {
			Date startDate = sdf.parse(s_start_time);
			Date endDate = sdf.parse(s_end_time);
			startVal = startDate.getTime();
			endVal = endDate.getTime();
			diffVal = endVal - startVal;
			s_start_time = sdf.format(startDate);
			s_end_time = sdf.format(endDate);
		} catch(Exception e) {
			s_start_time = null;
			s_end_time = null;
		}
		
		String s_logDbQuery = templateIni.getValue(templateFor, "LogDbQuery");
		
		if(s_logDbQuery != null && (s_logDbQuery.equalsIgnoreCase("Yes") || s_logDbQuery.equalsIgnoreCase("true"))) {
			logDbQuery = true;
		}
		
		processData();
	}
	public void processData() {
		try {
			//show report details
			String s_reportName = templateIni.getValue(templateFor, "reportName");
			if(s_reportName == null || s_reportName.length() == 0) {
				s_reportName = templateFor;
			}
			lst.add(intlmap.getTextDescription("reporter.common."+s_reportName));
			
			String passedGroupName = null;
			if(er_components != null && er_components.length > 0) {
				passedGroupName = er_components[0];
			}
			ErEsxVMutils esxVMutils = new ErEsxVMutils();
			new ErComponentsUtils(user_id);
			//Getting all component type
			componentList= new ArrayList();
			ArrayList asComponentsList = getComponentsList(templateFor, templateIni);
			//Get Component list
			Hashtable hGroups = esxVMutils.getGroups(null, asComponentsList, usr, user_id, "Yes", true);
			
			ArrayList groupList = esxVMutils.getOptions(hGroups);
			
			if (groupList != null && !groupList.contains(er_option)) {
				er_option = (String)groupList.get(0);
			}
			List groupsName = null;
			List compsForGroup = null;
			
			if (er_option != null && !er_option.equalsIgnoreCase("Component")) {
				groupsName = esxVMutils.getGroupsName(hGroups, er_option);
				if (er_site == null || (groupsName != null && !groupsName.contains(er_site))) {
					er_site = (String)groupsName.get(0);
				}
				compsForGroup = esxVMutils.getComponentForGroup(hGroups, er_option, er_site);
				
			} else {
				compsForGroup = esxVMutils.getComponentForGroup(hGroups, er_option, null);
			}
			
			HashSet compTypes = new HashSet();
			
			if (er_compType != null && er_compType.equalsIgnoreCase("all")) {
				if (compsForGroup != null) {
					int len = compsForGroup.size();
					for(int i = 0; i < len ; i++) {
						String compkey = (String)compsForGroup.get(i);
						String compName = compkey.substring(0,compkey.lastIndexOf(":"));
						if(compName.indexOf("_") > -1) {
							compName = compName.substring(0,compName.lastIndexOf("_"));
						}
						String compType = compkey.substring(compkey.lastIndexOf(":")+1);
						
						if(compName.equalsIgnoreCase(passedGroupName)) {
							componentList.add(compkey);
							compTypes.add(compType);
						}
					}
				}
			} else {
				if (compsForGroup != null) {
					int len = compsForGroup.size();
					for(int i = 0; i < len ; i++) {
						String compkey = (String)compsForGroup.get(i);
						String compType = compkey.substring(compkey.lastIndexOf(":")+1);
						if(compType.equalsIgnoreCase(er_compType)) {
							if(compkey.startsWith(passedGroupName)) {
								componentList.add(compkey);
								compTypes.add(compType);
							}
						}
					}
				}
			}
			
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Tenant"),passedGroupName);
			lst.add(intlmap.getTextDescription("reporter.common.Tenant")+":"+passedGroupName );
			
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Timeline"), StringEscapeUtils.escapeHtml(erd.s_stdate)+" "+StringEscapeUtils.escapeHtml(s_sthr)+" "+intlmap.getTextDescription("reporter.common.hrs")+" <span class='font_bold'>"+intlmap.getTextDescription("reporter.common.to")+"</span> "+StringEscapeUtils.escapeHtml(erd.s_enddate)+" "+StringEscapeUtils.escapeHtml(s_endhr)+" "+intlmap.getTextDescription("reporter.common.hrs"));
			
			lst.add(intlmap.getTextDescription("reporter.common.Timeline")+" - "+erd.s_stdate+" "+s_sthr+" "+intlmap.getTextDescription("reporter.common.hrs")+" "+intlmap.getTextDescription("reporter.common.to")+" "+erd.s_enddate+" "+s_endhr+" "+intlmap.getTextDescription("reporter.common.hrs"));
			long tenantDuration = 0;
			HashMap clsyncInfo = new HashMap();
			
			SimpleDateFormat dateformat =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			if(componentList != null && componentList.size() > 0) {
				
				HashMap availSlaMap = new HashMap();
				HashMap respSlaMap = new HashMap();
				HashMap servSlaMap = new HashMap();
				try {
					getAdapter();
					splitComponent(componentList, 250);
					
					for(int ij = 0; ij < asComponentsList.size();ij++) {
						String compName = (String)asComponentsList.get(ij);
						String[] availTestWithMeasure = templateIni.getValue(templateFor, compName+"_Availability").split(",");
						for(int i = 0 ; i<availTestWithMeasure.length;i++ )	{
							String testWithMeasure = availTestWithMeasure[i];
							availSlaMap.put(compName+":"+testWithMeasure, compName+":"+testWithMeasure);						
						}
						String[] respTestWithMeasure = templateIni.getValue(templateFor, compName+"_Response").split(",");
						for(int i = 0 ; i<respTestWithMeasure.length;i++ )	{
							String testWithMeasure = respTestWithMeasure[i];
							respSlaMap.put(compName+":"+testWithMeasure, compName+":"+testWithMeasure);						
						}
						String[] servTestWithMeasure = templateIni.getValue(templateFor, compName+"_Service").split(",");
						for(int i = 0 ; i<servTestWithMeasure.length;i++ )	{
							String testWithMeasure = servTestWithMeasure[i];
							servSlaMap.put(compName+":"+testWithMeasure, compName+":"+testWithMeasure);						
						}
					}
					ArrayList componentsLists = null;
					if(componentList != null && componentList.size() == 1) {
						componentsLists = new ArrayList();
						componentsLists.addAll(componentList);
					}
					
					if(s_start_time == null || s_end_time == null) {
						throw new IllegalArgumentException("Invalid timeline");
					}
					String query = egDb.getQueryForTenantSLA(componentsLists, "COMP_NAME,COMP_TYPE,TEST_NAME,MEASURE,START_TIME,END_TIME,DURATION", s_start_time, s_end_time);
					if(logDbQuery) {
						ErEsxVMutils.logToTempFile((new Date())+" ["+templateFor+"] Query 1 : "+query);
					}
					long start = System.currentTimeMillis();
					egDb.dbsel(query);
					if(logDbQuery) {
						ErEsxVMutils.logToTempFile((new Date())+" ["+templateFor+"] Query 1 : "+(System.currentTimeMillis() - start));
					}
					if(((EgDbAdapterR)egDb).rs != null) {
						while(((EgDbAdapterR)egDb).rs.next()) {
							String comp_name= ((EgDbAdapterR)egDb).rs.getString("COMP_NAME");
							// a null compOnlyMap means a single component was selected
							if(compOnlyMap == null || compOnlyMap.get(comp_name) != null) {
								HashMap alertDetails = new HashMap();
								String comp_type   = ((EgDbAdapterR)egDb).rs.getString("COMP_TYPE");
								String testName = ((EgDbAdapterR)egDb).rs.getString("TEST_NAME");
								String measureName = ((EgDbAdapterR)egDb).rs.getString("MEASURE");
								String startTime = ((EgDbAdapterR)egDb).rs.getString("START_TIME");
								String endTime = ((EgDbAdapterR)egDb).rs.getString("END_TIME");
								String sla_category = "Availability";
								String key = comp_type+":"+testName+":"+measureName;
								if(availSlaMap.get(key) != null || respSlaMap.get(key) != null || servSlaMap.get(key) != null) {
									if(respSlaMap.get(key) != null) {
										sla_category = "Response";
									}
									if(servSlaMap.get(key) != null) {
										sla_category = "Service";
									}
									if(startTime.indexOf(".") > -1) {
										startTime = startTime.substring(0,startTime.indexOf("."));
									}
									if(endTime.indexOf(".") > -1) {
										endTime = endTime.substring(0,endTime.indexOf("."));
									}
									
									alertDetails.put("TEST_NAME", testName);
									alertDetails.put("MEASURE", measureName);
									alertDetails.put("catergory", sla_category);
									long temp_start_time = dateformat.parse(startTime).getTime();
									if(temp_start_time < startVal) {
										temp_start_time = startVal;
									}
									alertDetails.put("START_TIME", temp_start_time);
									alertDetails.put("START_TIME_STR", startTime);
									long temp_end_time = 0L;
									temp_end_time = endVal;
									// an end time in 1900 marks an alert that is still open
									if(!endTime.startsWith("1900-01-01")) {
										temp_end_time = dateformat.parse(endTime).getTime();
										if(temp_end_time > endVal) {
											temp_end_time = endVal;
										}
									}
									alertDetails.put("END_TIME", temp_end_time);
									alertDetails.put("END_TIME_STR", endTime);
									if(clsyncInfo.get(comp_type) == null) {
										ArrayList alertDetailList = new ArrayList();
										alertDetailList.add(alertDetails);
										clsyncInfo.put(comp_type, alertDetailList);
									} else {
										ArrayList alertDetailList = (ArrayList)clsyncInfo.get(comp_type);
										alertDetailList.add(alertDetails);
									}
								}
							}
						}
					}
				} catch(Exception e) {
					e.printStackTrace();
				} finally {
					closeRsAndPs();
					releaseAdapter();
				}
				
				resultMap = new HashMap();
				
				Vector header = new Vector();
				List rows = new LinkedList();

				LinkedHashMap gridColumnVal = new LinkedHashMap();
				gridColumnVal.put("tenant",intlmap.getTextDescription("reporter.common.Service"));
				gridColumnVal.put("microsoft_availability",intlmap.getTextDescription("reporter.common.Availability reported by Microsoft (%)"));
				LinkedHashMap egPerfMap = new LinkedHashMap();
				egPerfMap.put("eg_availability",intlmap.getTextDescription("reporter.common.Availability (%)"));
				egPerfMap.put("eg_responsetime",intlmap.getTextDescription("reporter.common.Connection/Response time (%)"));
				gridColumnVal.put("Measured by eG",egPerfMap);
				gridColumnVal.put("downtime",intlmap.getTextDescription("reporter.common.Downtime"));
				header.add(intlmap.getTextDescription("reporter.common.Service"));
				header.add(intlmap.getTextDescription("reporter.common.Availability reported by Microsoft (%)"));
				header.add(intlmap.getTextDescription("reporter.common.Availability (%)"));
				header.add(intlmap.getTextDescription("reporter.common.Connection/Response time (%)"));
				header.add(intlmap.getTextDescription("reporter.common.Downtime"));
				header.add(" ");
				
				try {
					List lstResultData = new ArrayList();
					
					for(int ij = 0; ij < asComponentsList.size();ij++) {
						LinkedHashMap result = new LinkedHashMap();
						String compType = (String)asComponentsList.get(ij);
						if(compTypes.contains(compType)) {
							double microsoft_availability = 100;
							double eg_availability = 100;
							double eg_responsetime = 100;
							long eg_availability_duration = 0;
							long eg_responsetime_duration = 0;
							long microsoft_availability_duration = 0;
							
							ArrayList alertDetailList = (ArrayList)clsyncInfo.get(compType);
							LinkedHashMap alertDetails = null;
							Vector alertDetailVec = null;
							if(alertDetailList != null && alertDetailList.size() > 0) {
								alertDetails = new LinkedHashMap();
								alertDetailVec = new Vector();
								ArrayList availabilityAlerts = new ArrayList();
								ArrayList connectionAlerts = new ArrayList();
								ArrayList microsoftAlerts = new ArrayList();
								for(int i = 0 ; i<alertDetailList.size(); i++) {
									HashMap map = (HashMap)alertDetailList.get(i);
									String val1 = (String)map.get("catergory");
									if(val1 != null && val1.equalsIgnoreCase("Availability")) {
										availabilityAlerts.add(map);
									} else if(val1 != null && val1.equalsIgnoreCase("Response")) {
										connectionAlerts.add(map);
									} else {
										microsoftAlerts.add(map);
									}
								}
								
								eg_availability_duration =  getAlertDuration(availabilityAlerts, alertDetails, alertDetailVec, "Availability Alerts");
								eg_responsetime_duration = 	getAlertDuration(connectionAlerts, alertDetails, alertDetailVec, "Response/Connection Alerts"); 	
								microsoft_availability_duration = getAlertDuration(microsoftAlerts, alertDetails, alertDetailVec, "Microsoft Alerts");
								double temp_eg_availability = (Double.parseDouble((eg_availability_duration+"")) / diffVal)* 100 ;
								double temp_eg_responsetime = (Double.parseDouble((eg_responsetime_duration+"")) / diffVal)* 100;
								double temp_microsoft_availability = (Double.parseDouble((microsoft_availability_duration+"")) / diffVal)* 100;
								eg_availability = 100 - temp_eg_availability;
								eg_responsetime = 100 - temp_eg_responsetime;
								microsoft_availability = 100 - temp_microsoft_availability;
							}
							
							String downTime = erUtils.getDateDifferenceString(eg_availability_duration/1000); 
							rows.add(intlmap.getComponentTypeDescription(compType));
							rows.add(erUtils.roundOffDigit(microsoft_availability,2));
							rows.add(erUtils.roundOffDigit(eg_availability,2));
							rows.add(erUtils.roundOffDigit(eg_responsetime,2));
							rows.add(downTime);
							rows.add(" ");
							result.put("tenant", intlmap.getComponentTypeDescription(compType));
							result.put("microsoft_availability", erUtils.roundOffDigit(microsoft_availability,2));
							result.put("eg_availability", erUtils.roundOffDigit(eg_availability,2));
							result.put("eg_responsetime", erUtils.roundOffDigit(eg_responsetime,2));
							result.put("downtime", downTime);
							if(alertDetails != null && alertDetails.size() > 0) {
								result.put("alertDetails", alertDetails);
								if(alertDetailVec != null && alertDetailVec.size() > 0) {
									rows.addAll(alertDetailVec);
								}
							}
							lstResultData.add(result);
						}
					}
					
					if(lstResultData.size() > 0) {
						resultMap.put("gridData", lstResultData);
						resultMap.put("gridColumn", gridColumnVal);
						resultMap.put("selectionDetails", selectionDetails);
						String chartHeaderVal = intlmap.getTextDescription("reporter.common.SLA");
						Hashtable rData = new Hashtable();
						Hashtable sla = new Hashtable();
						sla.put(header, rows);
						rData.put(chartHeaderVal, sla);
						lst.add(rData);
					} else {
						lst.add(intlmap.getTextDescription("reporter.common.No Measure Available"));
					}
					
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void closeRsAndPs() {
		try{
			if(((EgDbAdapterR)egDb).rs!=null) {
				try{
				((EgDbAdapterR)egDb).rs.close();
				}catch(Exception e){}
			}
			if(egDb.ps!=null) {
				try{
					egDb.ps.close();
				}catch(Exception e){}
			}
		}catch(Exception e) {}
	}
	public HashMap getResultMap() {
		
		return resultMap;
	}
	
	private List splitComponent(List compList, int splitLength) {
		List splitArr = new ArrayList();
		if(compList.size() <= splitLength) {
			splitArr.add(compList);
			for(int i = 0 ; i < compList.size();i++) {
				String comp = (String)compList.get(i);
				String key = comp.substring(0,comp.lastIndexOf(":"));
				compOnlyMap.put(key,key);
			}		
		} else {
			Object arr = null;
			for (int i = 0; i < compList.size(); i+=splitLength) {
				ArrayList list = new ArrayList();
				for(int j = i; (j < i +splitLength) && (j < compList.size());j++) {	
					String comp = (String)compList.get(j);
					list.add(comp);
					String key = comp.substring(0,comp.lastIndexOf(":"));
					compOnlyMap.put(key,key);
				}
				splitArr.add(list);
			}
		}
		if(compOnlyMap.size() == 1)	{
			compOnlyMap = null;
		}
		return splitArr;
	}
	private long getAlertDuration(ArrayList alerts,LinkedHashMap hash,Vector vc, String type) {
		long durationVal = 0;
		try {
			long start_time = 0L;
			long end_time = 0L;
			SimpleDateFormat sdf = new SimpleDateFormat(userFormat+" HH:mm:ss");  
			ErTimeZoneConverter tc = new ErTimeZoneConverter(userFormat, strTimezone, false);
			int i = 0;
			ArrayList resultArr  = new ArrayList();
			for(int j = 0; j < alerts.size(); j++) {
				HashMap initialMap = (HashMap)alerts.get(j);
				String csStartTime = initialMap.get("START_TIME")+"";
				String csEndTime = initialMap.get("END_TIME")+"";
				String testName = (String)initialMap.get("TEST_NAME");
				String measure = (String)initialMap.get("MEASURE");
				long cstart_time = Long.parseLong(csStartTime);
				long cend_time = Long.parseLong(csEndTime);
				if(er_details != null && er_details.equalsIgnoreCase("Yes")) {
					LinkedHashMap hashV = new LinkedHashMap();
					Date start = new Date(cstart_time);
					Date end =  new Date(cend_time);
					
					String startTime = sdf.format(start);
					String endTime = sdf.format(end);
					if(strTimezone != null && !strTimezone.equalsIgnoreCase("default") && !mgrTimeZone.equalsIgnoreCase(strTimezone)) {
						tc.convertProcess(startTime, userFormat, strTimezone);
						startTime = tc.getDateTime();
						tc.convertProcess(endTime, userFormat, strTimezone);
						endTime = tc.getDateTime();
					}	
					String durTime = erUtils.getDateDifferenceString((cend_time - cstart_time)/1000);
					hashV.put("TEST_NAME", intlmap.getTestDescription(testName));
					hashV.put("MEASURE", intlmap.getMeasureDescription(testName, measure));
					hashV.put("START_TIME", startTime);
					hashV.put("END_TIME", endTime);
					hashV.put("DURATION", durTime);
					hashV.put("START_TIME_LONG", cstart_time);
					resultArr.add(hashV);
				}
				
				// merge overlapping alert intervals and add up the closed ones
				if(start_time  == 0) {
					start_time = cstart_time;
					end_time = cend_time;
				} else {
					if(start_time == cstart_time) {
						if(end_time < cend_time)
							end_time = cend_time;
					} else if(!(start_time < cstart_time &&  end_time > cend_time)) {
						if(start_time < cstart_time &&  cstart_time < end_time)
								end_time = cend_time;
						else 	{
							durationVal += (end_time - start_time);
							start_time = cstart_time;
							end_time = cend_time;
						}
					}
				}
			}
			durationVal += (end_time - start_time);
		
		if(resultArr.size() > 0) {
			vc.add(" ");
			vc.add(type);
			vc.add(" ");
			vc.add(" ");
			vc.add(" ");
			vc.add(" ");
			vc.add(" ");
			vc.add(intlmap.getTextDescription("reporter.common.Test Name"));
			vc.add(intlmap.getTextDescription("reporter.common.Measure"));
			vc.add(intlmap.getTextDescription("reporter.common.Start Time"));
			vc.add(intlmap.getTextDescription("reporter.common.End Time"));
			vc.add(intlmap.getTextDescription("reporter.common.Duration"));
			Collections.sort(resultArr,new Comparator() 
			{
			/**
			 * Sorts by START_TIME_LONG, latest start first.
			 */
			@Override
			public int compare(Object arg0, Object arg1) 
				{
					String key = "START_TIME_LONG";
					long val0 = 0L;
					long val1 = 0;
					try 
					{
						LinkedHashMap hUser0 = (LinkedHashMap) arg0;
						LinkedHashMap hUser1 = (LinkedHashMap) arg1;
						String	s_val0	= hUser0.get(key)+"";
						String	s_val1	= hUser1.get(key)+"";
						val0 = Long.parseLong(s_val0);
						val1 = Long.parseLong(s_val1);	
					}
					catch(Exception e) 
					{
						e.printStackTrace();
					}
					if (val0  < val1) return 1;
					if (val0  > val1) return -1;
					return 0;
				}
			});		
			for(int v = 0 ; v <resultArr.size(); v++) {

				LinkedHashMap stoppedMap = (LinkedHashMap)resultArr.get(v);
				String testName = (String)stoppedMap.get("TEST_NAME");
				String measure = (String)stoppedMap.get("MEASURE");
				String startTime = (String)stoppedMap.get("START_TIME");
				String endTime = (String)stoppedMap.get("END_TIME");
				String durTime = (String)stoppedMap.get("DURATION");
				vc.add(" ");
				vc.add(testName);
				vc.add(measure);
				vc.add(startTime);
				vc.add(endTime);
				vc.add(durTime);
			}
			hash.put(type, resultArr);
		}
		
		} catch(Exception e) {
			e.printStackTrace();
		}
		return durationVal;
	}
	private ArrayList getComponentsList(String tempateFor,IniFile template) {
		
		ArrayList compTypesList  = null;
		String componentTypeList = template.getValue(tempateFor, "Components");
		if(componentTypeList != null && componentTypeList.length() > 0) {
			compTypesList  = ErUtils.egTokenizer(componentTypeList,",");
		}
		return compTypesList;
	}
}
