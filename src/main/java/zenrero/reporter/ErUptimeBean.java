package zenrero.reporter;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.eg.EgURLDecoder;
import com.eg.EgURLEncoder;
import com.eg.IniFile;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.User;
import com.zenrero.util.DateUtil;

import zenrero.EgDbAdapterR;

import jakarta.servlet.http.HttpServletRequest;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringEscapeUtils;

public class ErUptimeBean extends ErBasicBean {

  private  String DD_MM_YYYY ="dd/MM/yyyy"; 
  private static final String DMY_HMS = "dd/MM/yyyy HH:mm:ss";
 
  private HashMap resultMap = null;

  // Stores global variables related to user request.
  private ErReqData erd;

  // UserData object to access user information like group name, time zone,
  // etc...
  private ErUserData UBean = null;

  private User usr = null;

  private EgMappingInfo ini = null;

  // User Specific Variables
  private String user_id = null;

  private String userFormat = null;

  private String thisLanguage = null;

  private String strTimezone = null;

  private String templateFor = null;

  private String er_option = null;
  
  private String er_site = null;

  private String er_compType = null;

  private List hostPoolList = null;

  private String er_component = null;
  
  private String weekends = null;

  private String t_st_hr = null;

  private String t_ed_hr = null;
   
  private String t_st_min = null;

  private String t_ed_min = null;

  private String s_stdate = null;

  private String s_enddate = null;

  private String s_sthr = null;

  private String s_endhr = null;

  private String s_startmin = null;

  private String s_endmin = null;

  private String s_start_time = null;
   
  private String s_end_time = null;
 
  private String tfrom = null;
  
  private String tto = null;
  
  private String er_inidate = null ; 
  
  private boolean logDbQuery = false;
  
  private IniFile templateIni = null;
  
  private EgReportInfo reportInfo=new EgReportInfo("manager");
  private EgSpecsInfo specsInfo=new  EgSpecsInfo("manager");
  EgTablesInfo tablesInfo=new EgTablesInfo("manager");
  EgDbInfo dbInfo=new EgDbInfo("manager");
  private LinkedHashMap selectionDetails = new LinkedHashMap();
  private ErUtils erUtils = new ErUtils();
  private EgTimeZoneConverter converter = new EgTimeZoneConverter();   
  private long timeDifference = 0;
  HashMap compOnlyMap = new  HashMap ();
  
  long start = 0; 

  public void setTimeDiff(long timeDifference) {

    this.timeDifference = -(timeDifference / 1000 / 60);
  }

  private String getTimeDiffStr(String fld) {

    if (timeDifference != 0) {
      String str = "DATEADD(mi," + timeDifference + "," + fld + ")";
      return str;
    }
    return fld;
  }

  private String getTimeDiffStrForOracle(String fld) {

    if (timeDifference != 0) {
      String str = "(msmt_time+(" + timeDifference + "/1440)";
      return str;
    }
    return fld;
  }

  public void initRequest(HttpServletRequest request) {
    initialize(request);

    erd = new ErReqData(request);
    user_id = erd.userId;
    UBean = new ErUserData(user_id, false);
    usr = UBean.getUser(user_id);

    // Stores End user information like language, date format, etc
    thisLanguage = usr.getLanguage();
    ini = new EgMappingInfo(thisLanguage);
    userFormat = usr.getUserDateFormat();
    strTimezone = usr.getUserTimeZone();
    populate();
  }
  
  public void initRequest(Hashtable requestData) {
    initialize(requestData);

    erd = new ErReqData(requestData);
    user_id = erd.userId;
    UBean = new ErUserData(user_id, false);
    usr = UBean.getUser(user_id);

    // Stores End user information like language, date format, etc
    thisLanguage = usr.getLanguage();
    ini = new EgMappingInfo(thisLanguage);
    userFormat = usr.getUserDateFormat();
    strTimezone = usr.getUserTimeZone();
    populate();
  }

  private void populate() {

    templateIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_reportTemplate.ini");
	templateFor = getParam("templateFor");
	er_option = getParam("er_option");
	er_site = getParam("er_site");
	er_compType = getParam("er_compType");
	er_component = getParam("er_component");
	er_inidate =  erd.s_inidate;
	if(er_inidate == null) er_inidate = userFormat;
	if(er_inidate == null) er_inidate = ErReportUtil.getCurrentDateFormat();
	
	erd.s_stdate = getParam("er_stdate");
	if(erd.s_stdate != null){
    try{
       erd.s_stdate = EgURLDecoder.decode(erd.s_stdate, "UTF-8");
    } catch (Exception e) {
		System.out.println("Decoding is not supported: " + s_stdate);
	}
 }
 
 	erd.s_enddate = getParam("er_enddate");
 	if(erd.s_enddate != null){
    try{
       erd.s_enddate = EgURLDecoder.decode(erd.s_enddate, "UTF-8");
    } catch (Exception e) {
		System.out.println("Decoding is not supported: " + s_enddate);
	}
 }
	
	s_stdate = DateUtil.changeDateFormat(erd.s_stdate, er_inidate, DD_MM_YYYY);
	s_enddate = DateUtil.changeDateFormat(erd.s_enddate, er_inidate, DD_MM_YYYY);
	s_sthr = getParam("er_sthr");
	s_endhr = getParam("er_endhr");
	s_startmin = getParam("er_stmin");
	s_endmin = getParam("er_endmin");
	s_start_time = s_stdate+" "+s_sthr+":"+s_startmin+":00";
	s_end_time = s_enddate+" "+s_endhr+":"+s_endmin+":00";
	
	String excWeekendParam = getParam("er_excwe");
	ErReportHelper erHelper = new ErReportHelper() ; 
	if("Yes".equalsIgnoreCase(excWeekendParam)){
		weekends = erHelper.getExcludeWeekends("EXCLUDE_WEEKEND","Days") == null ? "Friday,Sunday" : erHelper.getExcludeWeekends("EXCLUDE_WEEKEND","Days");
	}else{
		weekends = "No";
	}
     t_st_hr = getParam("timefrom");	
     t_ed_hr = getParam("timeto");
     t_st_min = getParam("minfrom");
     t_ed_min = getParam("minto"); 
     tfrom = t_st_hr + ":" + t_st_min +":00";
     tto = t_ed_hr + ":" + t_ed_min +":00";
     if(tto.equals("24:00:00")){
     	tto = "23:59:59";   	
     String debugValue = templateIni.getValue(templateFor,"LogDbQuery");
     	if(debugValue != null && (debugValue.equalsIgnoreCase("Yes") || debugValue.equalsIgnoreCase("true"))){
     		 logDbQuery = true;
     	}
     }
     
      if(usr != null){
    	 String usrTimeZone = usr.getUserTimeZone();
		
		timeDifference = new ErUtils().calculateTimeDifference( usrTimeZone, s_sthr, s_startmin);
	    setTimeDiff(timeDifference);
	}
	mgrTimeZone = EgInstallInfo.timeZoneId;
	processData();
  }

 
private String mgrTimeZone;
 private List componentList  = null; 
 ErJvmUptimeReportBean uptimeBean = new ErJvmUptimeReportBean();

   public void processData() {
    
    try {
      
        if (er_component != null) {
			componentList = new ArrayList();
			componentList.add(er_component);	
        }
        // Component name without the trailing ":<suffix>" part
        String fileScopeName = er_component;
		 if(fileScopeName != null && fileScopeName.indexOf(":") > -1){
		fileScopeName = fileScopeName.substring(0,fileScopeName.lastIndexOf(":"));
		} 
        selectionDetails.put(ini.getTextDescription("reporter.common.Component Type"), StringEscapeUtils.escapeHtml(ini.getTextDescription("reporter.common." + er_compType)));
        selectionDetails.put(ini.getTextDescription("reporter.common." + er_option), StringEscapeUtils.escapeHtml(fileScopeName));
        selectionDetails.put(ini.getTextDescription("reporter.common.Time Period"), StringEscapeUtils.escapeHtml(t_st_hr)+":"+StringEscapeUtils.escapeHtml(t_st_min) +"<span class='font_bold'>  "+ini.getTextDescription("reporter.common.to")+" </span> "+StringEscapeUtils.escapeHtml(t_ed_hr) + ":" + StringEscapeUtils.escapeHtml(t_ed_min));
        selectionDetails.put(ini.getTextDescription("reporter.common.Timeline"), StringEscapeUtils.escapeHtml(erd.s_stdate) +" " +StringEscapeUtils.escapeHtml(s_sthr)+" "+ini.getTextDescription("reporter.common.hrs")+" <span class='font_bold'>"+ini.getTextDescription("reporter.common.to")+"</span> "+StringEscapeUtils.escapeHtml(erd.s_enddate) +" " +StringEscapeUtils.escapeHtml(s_endhr)+" "+ini.getTextDescription("reporter.common.hrs"));
		
		getAdapter();
		String measureName = templateIni.getValue(templateFor+"_"+er_compType,"Uptime_Measure");
		String temp_dateFormat = "dd/MM/yyyy HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(temp_dateFormat);
		SimpleDateFormat userDateformat = new SimpleDateFormat(er_inidate +" HH:mm:ss");
		
		Date fromDate = sdf.parse(s_start_time);
		Date toDate = sdf.parse(s_end_time); 
		 
		String fromDateStr = DateUtil.changeDateFormat(s_start_time,DD_MM_YYYY +" HH:mm:ss", er_inidate +" HH:mm:ss");
		
		if ( strTimezone != null && !strTimezone.equalsIgnoreCase("default") && !mgrTimeZone.equalsIgnoreCase(strTimezone)) {
		     converter.convertProcess( fromDateStr, er_inidate, strTimezone );
		     fromDateStr = converter.getDateTime();
	     }
		
		  Date userStartTime = userDateformat.parse(fromDateStr);
		  fromDateStr = sdf.format(userStartTime);
		  Date userFromDate = sdf.parse(fromDateStr);
		  	
   		String toDateStr = DateUtil.changeDateFormat(s_end_time,DD_MM_YYYY +" HH:mm:ss", er_inidate +" HH:mm:ss");
		
		if ( strTimezone != null && !strTimezone.equalsIgnoreCase("default") && !mgrTimeZone.equalsIgnoreCase(strTimezone)) {
		     converter.convertProcess( toDateStr, er_inidate, strTimezone );
		     toDateStr = converter.getDateTime();
	     }
		  Date userEndTime = userDateformat.parse(toDateStr);
		  toDateStr = sdf.format(userEndTime);
		  Date userToDate = sdf.parse(toDateStr);
		  
		double days = 1;
		try{
		   days = (toDate.getTime() - fromDate.getTime())/(1000.0 * 60* 60* 24);
		}catch(Exception e){
			e.printStackTrace();
		}
         
         if(logDbQuery){
			              ErEsxVMutils.logToTempFile(new java.util.Date() + " [SQL_UPTIME] ###START###" );
	                  }
	    
		long totalAvailableTime = uptimeBean.calculateTotalTime(fromDate, toDate, Integer.parseInt(t_st_hr), Integer.parseInt(t_st_min), Integer.parseInt(t_ed_hr), Integer.parseInt(t_ed_min));
         
         long totalDowntime = 0;
         
         String timeLine = "hour";
          
           Map paramsMap = new HashMap();
           paramsMap.put("diffDays",days);
     if (days > 31) {
	    timeLine = "month";
	 }else if(days > 1 ){
	   timeLine = "day";
	 }
	 	   String MaxUptimeDetail = templateIni.getValue(templateFor+"_"+er_compType, "maxUptimeTest"); 
		ArrayList params = new ArrayList();
		params.add(MaxUptimeDetail+"_DDD");
		
	          LinkedHashMap barChartInputData = splitTimelieforBarChart(s_start_time,s_end_time, DMY_HMS, timeLine);
	          LinkedHashMap downtimeMap  =  new  LinkedHashMap();
	      //query-1
	      String query = egDb.buildQueryForJVMDownTime(componentList, s_start_time, s_end_time,tfrom, tto, weekends, params, measureName, null, null, null, "SHUTDOWNDATE", null);
	    
	      if(logDbQuery){
			              ErEsxVMutils.logToTempFile(new java.util.Date() + " [SQL_UPTIME] Query 1 : " + query );
	      }
	      
	      start = System.currentTimeMillis();
	      egDb.dbsel(query);
	        if(logDbQuery){
			              ErEsxVMutils.logToTempFile(new java.util.Date() + " [SQL_UPTIME] Query 1 Time taken   : " + (System.currentTimeMillis() - start) );
	         }  
	      
	      List resultList = new  ArrayList();
	      if (((EgDbAdapterR) egDb).rs != null) {

				while (((EgDbAdapterR) egDb).rs.next()) {
				
					HashMap temp = new HashMap();				
					String downDate = ((EgDbAdapterR) egDb).rs.getString("SHUTDOWNDATE");
					String upDate = ((EgDbAdapterR) egDb).rs.getString("REBOOTEDDATE");
					String duration =  ((EgDbAdapterR) egDb).rs.getString("DURATION");
					String drillDownFlag =  ((EgDbAdapterR) egDb).rs.getString("MAINTENANCE");
					if(downDate.indexOf(".") == -1) downDate = downDate +".0";
					if(upDate.indexOf(".") == -1) upDate = upDate +".0";
					
					temp.put("SHUTDOWNDATE",downDate);
					temp.put("REBOOTEDDATE",upDate);
					temp.put("DURATION",duration);
					temp.put("MAINTENANCE",drillDownFlag);
					resultList.add(temp);
				
				}
			
			}
	      
	       //query-2
	      String query2 = egDb.buildQueryForJVMObservation(componentList, MaxUptimeDetail, "MSMT_TIME,UPTIME");
	     
	       if(logDbQuery){
			              ErEsxVMutils.logToTempFile(new java.util.Date() + " [SQL_UPTIME] Query 2 for current time : " + query2 );
	       } 
	        start = System.currentTimeMillis();
	         egDb.dbsel(query2);
	        if(logDbQuery){
		    		  ErEsxVMutils.logToTempFile(new java.util.Date() + " [SQL_UPTIME] Query 2 Time taken   : " + (System.currentTimeMillis() - start) );
		    	  }
		      
		     if (((EgDbAdapterR) egDb).rs != null ) {

			      if(((EgDbAdapterR) egDb).rs.next()){
				  
				    String uptime =  ((EgDbAdapterR) egDb).rs.getString("UPTIME");
				    String curMsmtTime =  ((EgDbAdapterR) egDb).rs.getString("MSMT_TIME");
				    long startTime = 0;
				   
					 if ((uptime != null) && (!uptime.startsWith("-"))) {

						startTime = Math.round((Double.parseDouble(uptime) * 60 * 1000));

					 }
				    if(startTime > 1000){
					paramsMap.put("recentUptimeDuration",uptimeBean.getDateDifferenceString(startTime/1000));
					paramsMap.put("recentUptimeDurationVal",(startTime/1000)+"");
				    }
				       if( curMsmtTime != null && curMsmtTime.indexOf(".") > -1 ){
					      curMsmtTime = curMsmtTime.substring(0,curMsmtTime.lastIndexOf("."));
				       }

				 paramsMap.put("lastMsmtTime",curMsmtTime);
				 
			      }
          }
		 
			 //query-3
	    String query3 = egDb.buildQueryForJVMMaxUptime(componentList, s_start_time, s_end_time,tfrom, tto, weekends, MaxUptimeDetail, "MAX(UPTIME) as UPTIME");
	  	
	    if(logDbQuery){
			              ErEsxVMutils.logToTempFile(new java.util.Date() + " [SQL_UPTIME] Query 3 for max uptime : " + query3 );
	    } 
	      
	        start = System.currentTimeMillis();
	     
	         egDb.dbsel(query3);
	        if(logDbQuery){
		    		  ErEsxVMutils.logToTempFile(new java.util.Date() + " [SQL_UPTIME] Query 3 Time taken   : "+(System.currentTimeMillis() - start) );
		    	  }
		      
		       if (((EgDbAdapterR) egDb).rs != null) {
			     
			       while(((EgDbAdapterR) egDb).rs.next()){
				     
				       String uptime =  ((EgDbAdapterR) egDb).rs.getString("UPTIME");
					  
					   long startTime1 = 0;
					if ((uptime != null) && (!uptime.startsWith("-"))) {

						try {
						  startTime1 = Math.round((Double.parseDouble(uptime) * 60 * 1000));
						} catch (Exception e) {
						}

					}
					
				 if(startTime1 > 1000){ 
				   paramsMap.put("maximumUptimeDuration",uptimeBean.getDateDifferenceString(startTime1/1000));
				   paramsMap.put("maximumUptimeDurationVal",(startTime1/1000)+"");
				  }
				     
			       }
			  }  
		
		 String date = "-";
		 int maintenanceNo = 0;
		 long averageDown = 0;
		 long durationMsgVal = 0;
		 
		if(resultList.size() > 0){
		 
		for(int i = 0 ; i < resultList.size(); i++){
			
		   HashMap temp = (HashMap)resultList.get(i);
		   String downDate = (String)temp.get("SHUTDOWNDATE");
		   String upDate = (String)temp.get("REBOOTEDDATE");
		   String duration = (String)temp.get("DURATION");
		   String isMaint = (String)temp.get("MAINTENANCE");
		   
		   String time = downDate.substring(downDate.indexOf(" ")+1);
		   if(time.indexOf(".") > -1){
				   time = time.substring(0,time.indexOf("."));
		   }
		   String timeRuntime = downDate.substring(0,downDate.indexOf(" "));
           String downDateStr = DateUtil.changeDateFormat(timeRuntime, "yyyy-MM-dd", er_inidate) + " " + time;
		   if ( strTimezone != null && !strTimezone.equalsIgnoreCase("default") && !mgrTimeZone.equalsIgnoreCase(strTimezone)) {
		       converter.convertProcess( downDateStr, er_inidate, strTimezone );
		       downDateStr = converter.getDateTime();
	       }
		   
		   String times = upDate.substring(upDate.indexOf(" ")+1);
		   if(times.indexOf(".") > -1){
				   times = times.substring(0,times.indexOf("."));
		   }
		    String timeCurrentTime = upDate.substring(0,upDate.indexOf(" "));
           String upDateStr = DateUtil.changeDateFormat(timeCurrentTime, "yyyy-MM-dd", er_inidate) + " " + times;
		   if ( strTimezone != null && !strTimezone.equalsIgnoreCase("default") && !mgrTimeZone.equalsIgnoreCase(strTimezone)) {
		       converter.convertProcess( upDateStr, er_inidate, strTimezone );
		       upDateStr = converter.getDateTime();
	       }
		   
		    temp.put("SHUTDOWNDATE",downDateStr);
		    temp.put("REBOOTEDDATE",upDateStr);
		   
	       Date downDate1 = userDateformat.parse(downDateStr);
		   Date upDate1 = userDateformat.parse(upDateStr);
		   
		   String downDate2 = sdf.format(downDate1);        
		   String upDate2 = sdf.format(upDate1);  
		   Date downDate3 = sdf.parse(downDate2);
		   Date upDate3 = sdf.parse(upDate2);
		   
		   // Clip the downtime to the selected period
		    if(downDate3.getTime() < userFromDate.getTime()){
				downDate3 = userFromDate;
				downDate2 = sdf.format(downDate3);
			}
			
			if(upDate3.getTime() > userToDate.getTime()){
				upDate3 = userToDate;
				upDate2 = sdf.format(upDate3);
			}
		   Calendar startCalendar = Calendar.getInstance();
		   Calendar endCalendar = Calendar.getInstance();

			// the downtime is keyed as the bars are split: by hour when the period lies in one day
			startCalendar.setTime(fromDate);
			endCalendar.setTime(toDate);
		  
		   long availableTime = uptimeBean.calculateTotalTime(downDate3, upDate3, Integer.parseInt(t_st_hr), Integer.parseInt(t_st_min), Integer.parseInt(t_ed_hr), Integer.parseInt(t_ed_min));
		   
		    try{
			   long durationval = Math.round((Double.parseDouble(duration) * 60 * 1000));
			    if(durationval < availableTime){
				   availableTime = durationval;
				}
		    }catch(Exception e){}
				
		   totalDowntime = totalDowntime + availableTime;
		   
          if ((isMaint != null) && isMaint.equalsIgnoreCase("yes")) {
          	maintenanceNo++;
          }else{
		  	if(durationMsgVal < availableTime){
		  		durationMsgVal = availableTime;
		  		date = userDateformat.format(downDate1);
		  	}
		  }
		  
		  String dateStr = downDate2.substring(0,downDate2.indexOf(" "));
		  if(ErReportUtil.isSameDay(startCalendar,endCalendar) || timeLine.equalsIgnoreCase("hour")){
			  String time1 = downDate2.substring(0,downDate2.indexOf(":"))+":00:00";
			  Calendar calendar = Calendar.getInstance();
			  calendar.setTime(sdf.parse(downDate2));
			  Date startTime = calendar.getTime();
			  
			   while (startTime.getTime() <= upDate3.getTime()) {
			  				   	
				  		String currenttime = sdf.format(startTime);
				  		
				  		String timekey = currenttime.substring(0,currenttime.indexOf(":"))+":00:00";
				  		
				  		String endTimestr = currenttime.substring(0,currenttime.indexOf(":"))+":59:59";
				  		Date stTime = sdf.parse(currenttime); 
				  		Date endTime = sdf.parse(endTimestr); 
				  		if(stTime.getTime() < startTime.getTime()){
				  			stTime = startTime;
				  		}
				  		if(endTime.getTime() > upDate3.getTime()){
				  			endTime = upDate3;
				  		}
				  		
				  		long duration1 = uptimeBean.calculateTotalTime(stTime, endTime, Integer.parseInt(t_st_hr), Integer.parseInt(t_st_min), Integer.parseInt(t_ed_hr), Integer.parseInt(t_ed_min));
				  		
				  		if(downtimeMap.get(timekey) != null){
				  	      String downtime1 = (String)downtimeMap.get(timekey);
					  		long downtime = Long.parseLong(downtime1);
					  		duration1 = downtime+duration1;
				  		}
				  		
				  		 downtimeMap.put(timekey, duration1 +"");
				  		
				  		calendar.setTime(endTime);
				  		calendar.add(Calendar.SECOND, 1);
				  		startTime = sdf.parse(sdf.format(calendar.getTimeInMillis()));
				}		 
			
		  }else if(timeLine.equalsIgnoreCase("day")){
		 	    	
		 	    	Calendar calendar = Calendar.getInstance();
					calendar.setTime(sdf.parse(downDate2));
			        Date startTime = calendar.getTime();
			        while(startTime.getTime() <= upDate3.getTime()) {
					      				
					         String currenttime = sdf.format(startTime);
					         String day = currenttime.substring(0,currenttime.indexOf(" ")); 
					         String downtimeStr = day+" 23:59:59";
					         Date stTime = sdf.parse(currenttime); 
					         Date endTime = sdf.parse(downtimeStr);
					    	  
					  		    if(endTime.getTime() > upDate3.getTime()){
					  			  endTime = upDate3;
					  			}
					  		   
					  		    long duration1 = uptimeBean.calculateTotalTime(stTime, endTime, Integer.parseInt(t_st_hr), Integer.parseInt(t_st_min), Integer.parseInt(t_ed_hr), Integer.parseInt(t_ed_min));
					  	 		  
					  	 		if(downtimeMap.get(day) != null){
					  	 			String downtime1 = (String)downtimeMap.get(day);
					  	 			long downtime = Long.parseLong(downtime1);
					  	 			duration1 = downtime + duration1;
					  	 		}	
					  	 		
					  	 		 downtimeMap.put(day, duration1 +"");
					  	 		 
					  	 		calendar.setTime(endTime);
							     calendar.add(Calendar.SECOND, 1);
							     startTime = sdf.parse(sdf.format(calendar.getTimeInMillis()));
					   }
		  }else if(timeLine.equalsIgnoreCase("month")){
			  Calendar calendar = Calendar.getInstance();
			  calendar.setTime(sdf.parse(downDate2));
			  Date startTime = calendar.getTime();
               while(startTime.getTime() <= upDate3.getTime()) {
			      				
			         String currenttime = sdf.format(startTime);
			         String day = currenttime.substring(0,currenttime.indexOf(" ")); 
			         String downtimeStr = day+" 23:59:59";
			         Date stTime = sdf.parse(currenttime); 
			         calendar.setTime(sdf.parse(downtimeStr));
			         calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
					 Date endTime = sdf.parse(sdf.format(calendar.getTimeInMillis())); 
					  	if(endTime.getTime() > upDate3.getTime()){
					  		endTime = upDate3;
					  	}
				  	  long duration1 = uptimeBean.calculateTotalTime(stTime, endTime, Integer.parseInt(t_st_hr), Integer.parseInt(t_st_min), Integer.parseInt(t_ed_hr), Integer.parseInt(t_ed_min));
				  	   // Downtime of the month is keyed by the first day of the month
				  	   calendar.set(Calendar.DATE, 1);
					   String monthStartStr = sdf.format(calendar.getTimeInMillis());
					   String monthKey = monthStartStr.substring(0,monthStartStr.indexOf(" "));
					   if(downtimeMap.get(monthKey) != null){
				  	 	 String downtime1 = (String)downtimeMap.get(monthKey);
				  	 	 long downtime = Long.parseLong(downtime1);
				  	 	 duration1 = downtime + duration1;
				  	   }
					  downtimeMap.put(monthKey, duration1 +"");
					  calendar.setTime(endTime);
					  calendar.add(Calendar.SECOND, 1);
				     startTime = sdf.parse(sdf.format(calendar.getTimeInMillis()));
		         }
		  }
		 
		}
		
		   Collections.sort(resultList,new Comparator(){
					        public int compare(Object o1 ,Object o2){
								HashMap map1 = (HashMap)o1;
								HashMap map2 = (HashMap)o2;
							    String durationStr1 = (String)map1.get("DURATION");
								String durationStr2 = (String)map2.get("DURATION");
								double duration1 = Double.parseDouble(durationStr1);
							    double duration2 = Double.parseDouble(durationStr2);
							    if(duration1 < duration2) return 1;
							    else if(duration1 > duration2) return -1;
							    else
							    return 0;
					   		}
				    });
		
 		}
		 
	   LinkedHashMap barCharData = collectBarCharData(barChartInputData, downtimeMap, timeLine);
	   
	   paramsMap.put("totalDownTime",totalDowntime+"");
	   paramsMap.put("totalTime",totalAvailableTime+"");
	   paramsMap.put("restartCount",resultList.size()+"");
	   paramsMap.put("unplannedRestart",(resultList.size()-maintenanceNo)+"");
	   paramsMap.put("resultList",resultList);
	   paramsMap.put("maintenanceCount",maintenanceNo+"");
	   if (resultList.size() > 0) averageDown = totalDowntime/resultList.size();
	   paramsMap.put("averageDownDuration",uptimeBean.getDateDifferenceString(averageDown/1000));
	   paramsMap.put("maxUnplannedDowntime",date);
	   paramsMap.put("averageDownDurationVal",(averageDown/1000)+"");
	   formBarChartSummary(paramsMap, barCharData, resultList.size());
	  	
     } catch (Exception ex) {
      ex.printStackTrace();
       
    } finally {
    	closeRsAndPs();
    	releaseAdapter();
       }
      
      return;
     
  }

  
   private void formBarChartSummary(Map dataMap, LinkedHashMap barCharData,int downTimes){
	   try{
	   		resultMap = new HashMap();
	   		
	   		String totalUpTime = (String)dataMap.get("totalTime");
	   		String totalDownTime = (String)dataMap.get("totalDownTime");
	   		String restartCount = (String)dataMap.get("restartCount");
	   		double diffDays = (Double)dataMap.get("diffDays");
	   		
	   		double upTimePercentage = 0;
	   		double totalTime = 0;
	   		double totalDTime = 0;
	   		if(totalUpTime != null){
	   		    totalTime = Double.parseDouble(totalUpTime);
	   		}
	   		if(totalDownTime != null){
	   		    totalDTime  = Double.parseDouble(totalDownTime);
	   		}
	   		if(totalDTime > 0){
	   	 	 	upTimePercentage = totalDTime/totalTime;
	   	 	   upTimePercentage = upTimePercentage*100;
	   	 	   upTimePercentage = Math.round(upTimePercentage*100);
	   	 	   upTimePercentage = (upTimePercentage/100);
	   		}
	   		String totalUptimeStr = "";
	   		String totalDowntimeStr = "";
	   		DecimalFormat df = new DecimalFormat("#0.00");
	   		upTimePercentage = Double.parseDouble(df.format(upTimePercentage));
	   		if (upTimePercentage > 0) {
		    	totalUptimeStr = df.format(100-upTimePercentage);
		    	totalDowntimeStr = df.format(upTimePercentage);
			}else{
				totalUptimeStr = "100";
				totalDowntimeStr = "0";
			}
			
		  String startdate =  getParam("startdate");
		  String enddate =  getParam("enddate");
		  String reportType = getParam("er_type");
		  String excWeekendParam = getParam("er_excwe");
		  String timePeriod = getParam("er_reportgenration");
		  String responseType = getParam("responseType");
		  String er_uid = getParam("uid");
		  String userID = getParam("userID");
		  String er_userid =  getParam("eruserid");
		  
		  boolean bgenabled = Boolean.parseBoolean(getParam("bgenabled"));
		  
		  if(getParam("limitforbg") == null){
		     reportInfo.getValue("BACKGROUND_PROCESS", "MinDurationForReport");
		  }
		  String downloadName = getParam("savereport");
		  String erTimeLine = getParam("er_timeline");
		  String maxDaysInMonth = getParam("getMaxDaysInMonth");
		  
	      String newComp = "";
		  if((componentList != null) && componentList.size()>0){
			   newComp = (String)componentList.get(0);
			}
			
		String param = "../reporter/ErReporterMenu.jsp?er_reportType=operation&call=json&isSubmit=true&er_rtype=Application&er_bgreportfrom=Operation_Application&trendenable=true&er_gtype=Measure&reporttype=operation&us_id="+er_userid+"&er_comptype="+er_compType+"&starthr="+s_sthr+"&endhr="+s_endhr+"&startmin="+s_startmin+"&endmin="+s_endmin+"&userID="+er_userid+"&uid="+er_userid+"&er_component="+newComp+"&fromFavSch=true&er_trenddata=No&er_option="+er_option+"&enableBack=true&er_RmDispName="+EgURLEncoder.encode("Application Performance", "UTF-8")+"&er_timeline="+EgURLEncoder.encode(erTimeLine, "UTF-8")+"&er_reportgenration=foreground&er_duration=H&startdate="+EgURLEncoder.encode(startdate, "UTF-8")+"&enddate="+EgURLEncoder.encode(enddate, "UTF-8")+"&getMaxDaysInMonth=31&er_ViewName=ErReporterMenu.jsp&inidate="+EgURLEncoder.encode(er_inidate, "UTF-8")+"&forwardto=ErReporterMenuJSON&servletName=com.eg.ErRepoLiteC&divStatus=none";
			
		JSONArray summaryAry = new JSONArray();
	   	JSONObject newObj = new JSONObject();
	   	newObj.put("name", ini.getTextDescription("reporter.common.Overall Uptime"));
	   	newObj.put("unit", ini.getTextDescription("reporter.common.(Avg)"));
	   	newObj.put("data", totalUptimeStr);
	   	newObj.put("iconCls", "iconOverallUptime");
	   	summaryAry.add(newObj);
	   	
	   	newObj = new JSONObject();
	   	newObj.put("name", ini.getTextDescription("reporter.common.Total Downtime"));
	   	newObj.put("unit", ini.getTextDescription("reporter.common.(Avg)"));
	   	newObj.put("data", totalDowntimeStr);
	   	newObj.put("iconCls","iconTotalDownTime");
	   	summaryAry.add(newObj);
	   	
	   	newObj = new JSONObject();
	   	newObj.put("name", ini.getTextDescription("reporter.common.Restarts"));
	   	newObj.put("data", restartCount);
	        newObj.put("iconCls","iconRestart24");
	   	summaryAry.add(newObj);
   	
	   	resultMap.put("summaryAry",summaryAry);
	   	
	   	if( barCharData != null && barCharData.size() > 0 ){
	   		
		   	JSONObject barChartObj = new JSONObject();
	    	JSONArray DataSet = new JSONArray();
	        Iterator itr = barCharData.entrySet().iterator();
	        
	        JSONArray uptime = new JSONArray();
	     	JSONArray downtime = new JSONArray();
	     	JSONArray xAxisLabel = new JSONArray();
	     	 while(itr.hasNext()){
	     	 	Map.Entry entry = (Map.Entry)itr.next();	     	 	
	     	 	String fullTimeKey = (String)entry.getKey();
	     	 	HashMap fullTimeKeyValueMap = (HashMap)entry.getValue();
				JSONObject uptimeObj = new JSONObject();
				JSONObject dataLabel = new JSONObject();
				JSONObject downtimeObj = new JSONObject();
				dataLabel.put("enabled", false);
				// Single-day reports label the bars by time of day only
				if(diffDays <= 1){
					 fullTimeKey = fullTimeKey.substring(fullTimeKey.lastIndexOf(" "),fullTimeKey.lastIndexOf(":"));
				}
				uptimeObj.put("name", fullTimeKey);
				double uptimeVal = Double.parseDouble(fullTimeKeyValueMap.get("UPTIME")+"");
				if(barCharData.size() <= 15 && uptimeVal > 25 ){
					dataLabel.put("enabled", true);
				}
				uptimeObj.put("y", uptimeVal);
				uptimeObj.put("url", param);
				uptimeObj.put("dataLabels", dataLabel);
				uptime.add(uptimeObj);
				dataLabel.put("enabled", false);
				downtimeObj.put("name",fullTimeKey);
				double downtimeVal = Double.parseDouble(fullTimeKeyValueMap.get("DOWNTIME")+"");
				if(barCharData.size() <= 15 && downtimeVal > 25 ){
					dataLabel.put("enabled", true);
				}
				downtimeObj.put("y", downtimeVal);
				downtimeObj.put("url", param);
				downtimeObj.put("dataLabels", dataLabel);
				downtime.add(downtimeObj);
				
				xAxisLabel.add(fullTimeKey);
	     	 }
	     	 
	     	 JSONObject newObj1 = new JSONObject();
	     	 newObj1.put("name", ini.getTextDescription("reporter.common.Uptime"));
	     	 newObj1.put("color", "#1fc1b7");
	     	 newObj1.put("data", uptime);
	     	
	     	 DataSet.add(newObj1);
	     	 newObj1 = new JSONObject();
	     	 newObj1.put("name", ini.getTextDescription("reporter.common.Downtime"));
	     	 newObj1.put("color", "#f57e7e");
	     	 newObj1.put("data", downtime);
	     	
	     	 DataSet.add(newObj1);
	        
	   	 barChartObj.put("DataSet", DataSet);
	   	 barChartObj.put("xAxisLabel", xAxisLabel);
	   	 barChartObj.put("yAxisLabel", "(%)");
	   	 barChartObj.put("ymax", 100);
	   	 barChartObj.put("percentEnableTick", true);
	   	 barChartObj.put("title", "");
	   	 barChartObj.put("chartTitle", ini.getTextDescription("reporter.common.Uptime Analysis"));
	   	 barChartObj.put("chartType", "column");
	   	 barChartObj.put("chartSubType", "stacked");
	     barChartObj.put("LegendPosition", "bottom");
	   	 
	   	 barChartObj.put("legend", true);
	   	 barChartObj.put("inside", true);
			barChartObj.put("chartWidth",600);
			barChartObj.put("chartHeight",330);
		   	 barChartObj.put("drildown", "sametab");
	     resultMap.put("barChartObj", barChartObj);
	     resultMap.put("overviewTitle", ini.getTextDescription("reporter.common.Overview"));
     	}
 		JSONArray observationAry = new JSONArray();
	String uptimeStr = (String)dataMap.get("recentUptimeDuration");
	String restartCntStr = (String)dataMap.get("unplannedRestart");
	String averageDown = (String)dataMap.get("averageDownDuration");
	String maxUptimeDuration = (String)dataMap.get("maximumUptimeDuration");
	String recenUptimeDuation = (String)dataMap.get("recentUptimeDurationVal");
	String durationStr = (String)dataMap.get("maxUnplannedDowntime");
	String maintenanceCount = (String)dataMap.get("maintenanceCount");
	String lastMsmtTime = (String)dataMap.get("lastMsmtTime");
	long theLastMsmtTime = 0;
	if(lastMsmtTime != null && lastMsmtTime.length() > 0 ){
		String lastMsmtTimeStr = DateUtil.changeDateFormat(lastMsmtTime, "yyyy-MM-dd HH:mm:ss", er_inidate +" HH:mm:ss");
		Date currentTime = new SimpleDateFormat(er_inidate +" HH:mm:ss").parse(lastMsmtTimeStr);
		
		theLastMsmtTime = System.currentTimeMillis() - currentTime.getTime();
	}
	
	if( restartCntStr != null && !(restartCntStr.equals("0"))){
		if("1".equalsIgnoreCase(restartCntStr))
		observationAry.add("<div style='margin:0px 0px 6px 5px;'><span class='newFont_normal13'>"+ini.getTextDescription("reporter.common.There was")+"&nbsp;</span><span class='newFont_bold14' >"+restartCntStr+"</span><span style='font-weight: 500;' class='newFont_normal13'> "+ini.getTextDescription("reporter.common.unplanned restart during the selected period")+"</span></div>");
		else
		observationAry.add("<div style='margin:0px 0px 6px 5px;'><span class='newFont_normal13'>"+ini.getTextDescription("reporter.common.There were")+"&nbsp;</span><span class='newFont_bold14' style='font-weight: 500;'>"+restartCntStr+"</span><span class='newFont_bold14'> "+ini.getTextDescription("reporter.common.unplanned restarts")+"</span><span class='newFont_normal13'> "+ini.getTextDescription("reporter.common.during the selected period")+"</span></div>");
	}else{
		observationAry.add("<div style='margin:0px 0px 6px 5px'><span class='newFont_normal13'>"+ini.getTextDescription("reporter.common.There have been no SQL restarts during this period")+"</span></div>");
	}
	
	// No measurement for more than 30 minutes
	if( theLastMsmtTime > 30 * 60 * 1000 ){
		observationAry.add("<div style='margin:0px 0px 6px 5px'><span class='newFont_normal13'>"+ini.getTextDescription("reporter.common.The last measured uptime of the SQL was")+"&nbsp;</span><span class='newFont_bold14'>"+uptimeBean.getDateDifferenceString(theLastMsmtTime/1000)+"</span></div>");
		
	}else if(uptimeStr != null){
		observationAry.add("<div style='margin:0px 0px 6px 5px'><span class='newFont_normal13'>"+ini.getTextDescription("reporter.common.The SQL has been running for the past")+"&nbsp;</span><span class='newFont_bold14'>"+uptimeStr+"</span></div>");
	}
	
	if(averageDown != null && !"-".equalsIgnoreCase(averageDown)){
		observationAry.add("<div style='margin:0px 0px 6px 5px'><span class='newFont_bold14'>"+ini.getTextDescription("reporter.common.Average time to recover")+"&nbsp;</span><span class='newFont_normal13'>"+ini.getTextDescription("reporter.common.from downtime during the selected period was")+"&nbsp;</span><span class='newFont_bold14'>"+averageDown+"</span></div>");
	}
	if (maxUptimeDuration != null) {
		observationAry.add("<div style='margin:0px 0px 6px 5px'><span class='newFont_bold14'>"+ini.getTextDescription("reporter.common.Highest uptime")+"&nbsp;</span><span class='newFont_normal13'>"+ini.getTextDescription("reporter.common.of the SQL is")+"&nbsp;</span><span class='newFont_bold14' >"+maxUptimeDuration+"</span></div>");
	}
	
	 if(downTimes == 0){
		 observationAry.add("<div style='margin:0px 0px 6px 5px'><span class='newFont_normal13'>"+ini.getTextDescription("reporter.common.There was no SQL downtime")+"</span></div>");
	 }
	 
	 resultMap.put("observationAry",observationAry);
	
		JSONArray recommendationsAry = new JSONArray();
		 JSONArray recommendationsAryPrint = new JSONArray();
		long restartCounter = 0;
		long recentUptime = 0;
		if (restartCntStr != null ) {
		    restartCounter = Long.parseLong(restartCntStr);
		}
		if (recenUptimeDuation != null ) {
		    recentUptime = Long.parseLong(recenUptimeDuation);
		}
		
		if(restartCounter > 10){  
			recommendationsAry.add("<div style='margin:0px 0px 6px 5px'><span class='newFont_normal13'>"+ini.getTextDescription("reporter.common.There were many unplanned restarts, please investigate for abnormal")+"</span></div>");
			
		}else if(0 < restartCounter){
			recommendationsAry.add("<div style='margin:0px 0px 6px 5px' ><span class='newFont_normal13'>"+ini.getTextDescription("reporter.common.A few unplanned  restarts have been detected")+".&nbsp;"+ini.getTextDescription("reporter.common.Possible causes for this could be insufficient resource available to the , code-level issues, etc")+".&nbsp;"+ini.getTextDescription("reporter.common.Please analyze the performance of the  using the")+"&nbsp;</span><a href='javascript:void(0);' class='AnchorLink newFont_bold14'  onclick=\"window.location.href='"+StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(param))+"'\">"+ini.getTextDescription("reporter.common.application performance report")+"</a></div>");
			recommendationsAryPrint.add("<div style='margin:0px 0px 6px 5px' ><span class='newFont_normal13'>"+ini.getTextDescription("reporter.common.A few unplanned  restarts have been detected")+".&nbsp;"+ini.getTextDescription("reporter.common.Possible causes for this could be insufficient resource available to the , code-level issues, etc")+".&nbsp;"+ini.getTextDescription("reporter.common.Please analyze the performance of the  using the application performance report")+"&nbsp;</span></div>");
		}
		if(maintenanceCount != null && !maintenanceCount.equals("0")  && restartCntStr.equals("0") ){
			recommendationsAry.add("<div style='margin:0px 0px 6px 5px'><span class='newFont_normal13'>"+ini.getTextDescription("reporter.common.The current uptime of the  is found to be normal")+"</span></div>");
			recommendationsAryPrint.add("<div style='margin:0px 0px 6px 5px'><span class='newFont_normal13'>"+ini.getTextDescription("reporter.common.The current uptime of the  is found to be normal")+"</span></div>");
		}  
		resultMap.put("recommendationsAry",recommendationsAry);
		resultMap.put("recommendationsAryPrint",recommendationsAryPrint);
		resultMap.put("downTimeText",ini.getTextDescription("reporter.common.Down times"));
		resultMap.put("observationTitle",ini.getTextDescription("reporter.common.Observations"));
		resultMap.put("recommendationTitle",ini.getTextDescription("reporter.common.Deductions / Recommendations"));
		resultMap.put("conclusionTxt",ini.getTextDescription("reporter.common."+templateIni.getValue(templateFor, "conclusionTxt")));
		resultMap.put("conclusionTitle",ini.getTextDescription("reporter.common.Conclusions / Recommendations"));
		resultMap.put("selectionDetails",selectionDetails);
	 	}catch(Exception e){
		  e.printStackTrace();
	  }
  }
  
 
  private void closeRsAndPs(){
	try{
		if(((EgDbAdapterR) egDb).rs != null){	
			try{
			((EgDbAdapterR) egDb).rs.close();	
			}catch(Exception e){
			}
		}
		if(egDb.ps != null){
			try{
			egDb.ps.close();	
			}catch(Exception e){
			}
		}
	}catch(Exception e){
	}
  }
  public HashMap getResultMap() {
  	return resultMap;
  }
  
  private LinkedHashMap splitTimelieforBarChart(String fromDateExact, String toDateExact, String dateformat, String timeLine){
  	LinkedHashMap timeMap = new LinkedHashMap();
  	try{
		String from_date = DateUtil.changeDateFormat(fromDateExact.substring(0,fromDateExact.lastIndexOf(" ")),dateformat.substring(0,dateformat.lastIndexOf(" ")),er_inidate );
		from_date = from_date+" "+fromDateExact.substring(fromDateExact.lastIndexOf(" ")+1);
		String to_date = DateUtil.changeDateFormat(toDateExact.substring(0,toDateExact.lastIndexOf(" ")),dateformat.substring(0,dateformat.lastIndexOf(" ")),er_inidate );
		to_date = to_date+" "+toDateExact.substring(toDateExact.lastIndexOf(" ")+1);

		if ( strTimezone != null && !strTimezone.equalsIgnoreCase("default") && !mgrTimeZone.equalsIgnoreCase(strTimezone)) {
		   converter.convertProcess( from_date, er_inidate, strTimezone );
		   from_date = converter.getDateTime();
	    }
     
	     if ( strTimezone != null && !strTimezone.equalsIgnoreCase("default") && !mgrTimeZone.equalsIgnoreCase(strTimezone)) {
	       converter.convertProcess( to_date, er_inidate, strTimezone );
	       to_date = converter.getDateTime();
	     }
		
		from_date = DateUtil.changeDateFormat(from_date.substring(0,from_date.lastIndexOf(" ")), er_inidate , dateformat.substring(0,dateformat.lastIndexOf(" "))) + " " + from_date.substring(from_date.lastIndexOf(" ")+1);
		to_date = DateUtil.changeDateFormat(to_date.substring(0,to_date.lastIndexOf(" ")), er_inidate , dateformat.substring(0,dateformat.lastIndexOf(" "))) + " " + to_date.substring(to_date.lastIndexOf(" ")+1);
		SimpleDateFormat sdf = new SimpleDateFormat(dateformat);
		Date fromDate = sdf.parse(from_date);
		long fromDateTime = fromDate.getTime();
		Calendar fromCal = Calendar.getInstance();
		fromCal.setTime(fromDate);
		
		Date toDate = sdf.parse(to_date);
		long toDateTime = toDate.getTime();
        Calendar toCal = Calendar.getInstance();
		toCal.setTime(toDate);
        if(ErReportUtil.isSameDay(fromCal,toCal) || timeLine.equalsIgnoreCase("hour")){
			  
			SimpleDateFormat hrSdf = new SimpleDateFormat(dateformat);
	  		Date startTime = hrSdf.parse(from_date.substring(0,from_date.indexOf(":"))+":00:00");
			while(startTime.getTime() <= toDateTime) {
              	
				String currenttime = hrSdf.format(startTime);
			  	Date stTime = startTime;
			  			
			  	Date endTime = sdf.parse(currenttime.substring(0,currenttime.indexOf(":"))+":59:59");
			  	
			  	if(stTime.getTime() < fromDateTime){
			  		stTime = fromDate;
			  	}
			  	if(endTime.getTime() > toDateTime){
			  		endTime = toDate;
			  	}
				
			    long duration = uptimeBean.calculateTotalTime(stTime, endTime, Integer.parseInt(t_st_hr), Integer.parseInt(t_st_min), Integer.parseInt(t_ed_hr), Integer.parseInt(t_ed_min));

			  	HashMap temp = new HashMap();
			  	temp.put("TOTAL_TIME",duration+"");
			  	timeMap.put(currenttime, temp);
				
				startTime = hrSdf.parse(hrSdf.format(startTime.getTime()+(60*60*1000)));
			}
				    
        }else{
        	
        	     String dateformat1 = dateformat.substring(0,dateformat.indexOf(" "));
	     	   
				SimpleDateFormat sdf1 = new SimpleDateFormat(dateformat1);
				 Date fromDate1 = sdf1.parse(from_date.substring(0,from_date.indexOf(" ")));
			     Date toDate1 = sdf1.parse(to_date.substring(0,to_date.indexOf(" ")));
			  
	     		if(timeLine.equalsIgnoreCase("day")){
	     		
	    	      Date startTime1 = fromDate1;
				  while (startTime1.getTime() <= toDate1.getTime()) {
					
					String day = sdf1.format(startTime1);
					long duration ;
					Date stTime ;
					Date endTime ;
					if ((startTime1.getTime() == fromDate1.getTime())) {
					 stTime = fromDate;
					} else {
					 stTime = sdf.parse(day+" 00:00:00");
					}
					if (startTime1.getTime() == toDate1.getTime()) {
					  endTime = toDate;
					} else {
					 endTime = sdf.parse(day+" 23:59:59");
					}
			  		
			  		duration = uptimeBean.calculateTotalTime(stTime, endTime, Integer.parseInt(t_st_hr), Integer.parseInt(t_st_min), Integer.parseInt(t_ed_hr), Integer.parseInt(t_ed_min));
			  		HashMap temp = new HashMap();
				  	temp.put("TOTAL_TIME",duration+"");
				  	timeMap.put(day, temp);
					
					startTime1 = sdf1.parse(sdf1.format(startTime1.getTime()+(24*60*60*1000)));
					
				}
        		
        	  }else if(timeLine.equalsIgnoreCase("month")){
        		  
						Date startTime2 = fromDate1;
						Date stTime;
						Date endTime;
						long duration;
						String monthstartStr;
						String monthEndStr;
						Calendar monthCal = Calendar.getInstance();
						monthCal.setTime(startTime2);
						monthCal.set(Calendar.DATE, 1);
						while (monthCal.getTimeInMillis() <= toDate1.getTime()) {
							
						  long timeInMills =  monthCal.getTimeInMillis();
			              String currenttime = sdf1.format(timeInMills);
						  
						  monthstartStr = sdf.format(timeInMills);
						  monthEndStr = currenttime+" 23:59:59";
						  
						  Calendar endCalendar = Calendar.getInstance();
						  
						  stTime = sdf.parse(monthstartStr);
						  
						  endCalendar.setTime(sdf.parse(monthEndStr));
						  endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
						  endTime = endCalendar.getTime();
						  endTime = sdf.parse(sdf.format(endTime.getTime()));
						  
						   if(timeInMills < fromDate.getTime()){
						  		stTime = fromDate;
						  	}
						  	if(endTime.getTime() > toDate.getTime()){
						  		endTime = toDate;
						  	}
				  	       
				  	       duration = uptimeBean.calculateTotalTime(stTime, endTime, Integer.parseInt(t_st_hr), Integer.parseInt(t_st_min), Integer.parseInt(t_ed_hr), Integer.parseInt(t_ed_min));
				  	        
				  	        HashMap temp = new HashMap();
				  	        
				  	         temp.put("TOTAL_TIME",duration+"");
				  	         
				  	         timeMap.put(currenttime, temp);
				  	        
				  	        monthCal.add(Calendar.MONTH, 1);
						}
	     	}
			
        }
		
	}catch(Exception e){
		e.printStackTrace();
	}
	return timeMap;
  }
  private LinkedHashMap collectBarCharData(LinkedHashMap uptimeLinkedMap, LinkedHashMap uptimeToDntimeMap,String timeLine){ 
  	
  	LinkedHashMap barMap = new LinkedHashMap();
  	
  	Iterator fullDateItr = uptimeLinkedMap.entrySet().iterator();
	
	while(fullDateItr.hasNext()) {
	 	 Map.Entry entry = (Map.Entry)fullDateItr.next();
	 	 String fullTimeKey = (String)entry.getKey();
		 HashMap fullTimeKeyValueMap = (HashMap)entry.getValue();
		
		String totalUpTime = (String)fullTimeKeyValueMap.get("TOTAL_TIME");
		
		String totalDownTimeTimeStr = "0";

		if((uptimeToDntimeMap.get(fullTimeKey) != null)){
			totalDownTimeTimeStr = (String)uptimeToDntimeMap.get(fullTimeKey);
		}
		double totalDownTime = Double.parseDouble(totalDownTimeTimeStr);
		double totalUpTimeD = Double.parseDouble(totalUpTime);
		double upTimePercentage = 0;
		
		if(totalDownTime > 0){
	 	 upTimePercentage = totalDownTime/totalUpTimeD;
	 	 upTimePercentage = upTimePercentage*100;
	 	 upTimePercentage = Math.round(upTimePercentage*100);
	 	 upTimePercentage = (upTimePercentage/100);
	 	}
		HashMap temp = new HashMap();
		
		temp.put("UPTIME",100-upTimePercentage);
		temp.put("DOWNTIME",upTimePercentage);
		
		String timeString = fullTimeKey;
	
		 if( timeLine != null && timeLine.equalsIgnoreCase("hour") && timeString.indexOf(" ") > -1){
			timeString = DateUtil.changeDateFormat(timeString.substring(0,timeString.indexOf(" ")),DD_MM_YYYY, er_inidate) + " " + timeString.substring(timeString.indexOf(" ")+1);
			}else{
			timeString = DateUtil.changeDateFormat(timeString,DD_MM_YYYY,er_inidate );
			}
		barMap.put(timeString, temp);
		
		}
		return barMap;
  }
  
}
