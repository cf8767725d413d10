package zenrero.reporter;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgTablesInfo;
import com.eg.EgURLDecoder;
import com.eg.EgURLEncoder;
import com.eg.IniFile;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.User;
import com.zenrero.util.DateUtil;

import zenrero.EgDbAdapterR;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

import org.apache.commons.lang.StringEscapeUtils;

public class ErResponsivenessBean extends ErBasicBean  {
    private String DD_MM_YYYY = "dd/MM/yyyy";
    private HashMap resultMap = null;
    private ErReqData erd;
    private ErUserData UBean = null;
    private User usr = null;
    private EgMappingInfo intlmap = null;
    private String user_id = null;
    private String userFormat = null;
    private String thisLanguage = null;
    private String strTimezone = null;
    private String templateFor = null;
    private String er_option = null, er_compType = null;
    private List hostPoolList = null;
    private String er_component = null;
    private String weekends= null;
    private String t_st_hr= null,t_ed_hr=null,t_st_min=null,t_ed_min = null,s_stdate=null,s_enddate=null;
    private String s_sthr=null,s_endhr = null,s_startmin=null,s_endmin=null; 
    private String s_start_time = null, s_end_time=null;
    private String tfrom = null,tto=null;
    private String er_inidate=null;
    private boolean logDbQuery = false;
    private IniFile templateIni = null;
    private EgReportInfo reportInfo = new EgReportInfo("manager");
    EgTablesInfo tablesInfo = new EgTablesInfo("manager");
    EgDbInfo dbInfo = new EgDbInfo("manager");
    private LinkedHashMap selectionDetails = new LinkedHashMap();
	private ErUtils erUtils = new ErUtils();
	private EgTimeZoneConverter converter = new EgTimeZoneConverter();
	private long timeDifference = 0;
	long start = 0;
	String s_iniFile_dir = EgInstallInfo.getInstallDir() + "/" + "manager/config/";
	private ArrayList componentList = null;
	JSONArray observationsAry = new JSONArray();
	JSONArray observationsAryPrint = new JSONArray();




    
    public void setTimeDiff(long timeDiff) {
		timeDifference= -((timeDiff/1000)/60);
	  }

private String getTimeDiffStr(String var) {
		if(timeDifference != 0) {
		    return "DATEADD(mi,"+timeDifference+","+var+")";
		}
		else
		    return var;

	    } //end of function getTimeDiffStr

private String getTimeDiffStrForOracle(String var) {
	if(timeDifference != 0) {
	    return "(msmt_time+("+timeDifference+"/1440)";
	}
	else
	    return var;

    } //end of function getTimeDiffStrForOracle

    private static String numericField(String value) {
    	return (value != null && value.matches("\\d+")) ? value : null;
    }

    private String dateField(String value) {
    	if(value == null)
    		return null;
    	SimpleDateFormat sdf = new SimpleDateFormat(DD_MM_YYYY);
    	sdf.setLenient(false);
    	ParsePosition pos = new ParsePosition(0);
    	Date d = sdf.parse(value, pos);
    	if(d == null || pos.getIndex() != value.length())
    		return null;
    	return value;
    }
	  
    

    public void initRequest(HttpServletRequest request) {
    	initialize(request);
        erd = new ErReqData(request);
        user_id = erd.userId;
        UBean=new ErUserData(user_id,false);
        usr = UBean.getUser(user_id);
        thisLanguage = usr.getLanguage();
        intlmap = new EgMappingInfo(thisLanguage);
        userFormat = usr.getUserDateFormat();
        strTimezone = usr.getUserTimeZone();

        populate();
       
    }

    // initializes from request parameters held in a hashtable
    public void initRequest(Hashtable htb) {
        initialize(htb);
        erd = new ErReqData(htb);
        user_id = erd.userId;
        UBean=new ErUserData(user_id,false);
        usr = UBean.getUser(user_id);
        thisLanguage = usr.getLanguage();
        intlmap = new EgMappingInfo(thisLanguage);
        userFormat = usr.getUserDateFormat();
        strTimezone = usr.getUserTimeZone();

        populate();
    }

    private void populate() {
    	    templateIni= new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_reportTemplate.ini");
    	    templateFor = getParam("templateFor");
            er_option = getParam("er_option");
            er_compType = getParam("er_compType");
            er_component = getParam("er_component");
            er_inidate = erd.s_inidate;
            if(er_inidate==null)er_inidate = userFormat;
            if(er_inidate==null)er_inidate = ErReportUtil.getCurrentDateFormat();
            erd.s_stdate = getParam("er_stdate");
			if(erd.s_stdate!=null){
				try{
					erd.s_stdate = EgURLDecoder.decode(erd.s_stdate,"UTF-8");
				}catch(Exception ex){
					System.out.println("Decoding is not supported: "+s_stdate);
				}
			}
			erd.s_enddate = getParam("er_enddate");
			if(erd.s_enddate!=null){
				try{
					erd.s_enddate =EgURLDecoder.decode(erd.s_enddate,"UTF-8");
				}catch(Exception ex){
					System.out.println("Decoding is not supported: "+s_enddate);
				}
			}
			s_stdate = dateField(DateUtil.changeDateFormat(erd.s_stdate,er_inidate,DD_MM_YYYY));
			s_enddate = dateField(DateUtil.changeDateFormat(erd.s_enddate,er_inidate,DD_MM_YYYY));
			 s_sthr = numericField(getParam("er_sthr"));
			 s_endhr = numericField(getParam("er_endhr"));
			 s_startmin = numericField(getParam("er_stmin"));
			 s_endmin = numericField(getParam("er_endmin"));
			 
			s_start_time = s_stdate+" "+s_sthr+":"+s_startmin+":00";
			s_end_time = s_enddate+" "+s_endhr+":"+s_endmin+":00";
			
            String excWeekends = getParam("er_excwe");
			ErReportHelper rph = new ErReportHelper();
			if("Yes".equalsIgnoreCase(excWeekends)) {
				weekends = rph.getExcludeWeekends("EXCLUDE_WEEKEND","Days")==null?"Friday,Sunday":rph.getExcludeWeekends("EXCLUDE_WEEKEND","Days");
			}else {
				weekends = "No";
			}
             t_st_hr = numericField(getParam("timefrom"));
             t_ed_hr = numericField(getParam("timeto"));
             t_st_min = numericField(getParam("minfrom"));
             t_ed_min = numericField(getParam("minto"));
             tfrom = t_st_hr+":"+t_st_min+":00";
             tto= t_ed_hr+":"+t_ed_min+":00";
             if(tto.equals("24:00:00")) {
            	    tto = "23:59:59";
            	    String logFlag = templateIni.getValue(templateFor,"LogDbQuery");
            	if(logFlag !=null &&( logFlag.equalsIgnoreCase("Yes") || logFlag.equalsIgnoreCase("true")))	
            	logDbQuery = true;
             }
             if(usr != null) {
            	 String timeZone = usr.getUserTimeZone();
            	 timeDifference = new ErUtils().calculateTimeDifference(timeZone, s_sthr, s_startmin);
            	 setTimeDiff(timeDifference);
             }
            processData();
    }

    public void processData()	{
      
    	try {
    		 
    		SimpleDateFormat resultsdf = new SimpleDateFormat (er_inidate + " HH:mm:ss");
			 
			 if(er_component !=null) {
				componentList = new ArrayList();
				if(er_compType !=null &&er_compType.equalsIgnoreCase("Oracle_server")) {
					if(er_component.indexOf(":")>0) {
						 StringTokenizer erstk1 = new StringTokenizer(er_component,":");
						 String servername = erstk1.nextToken();
						 String dbname = erstk1.nextToken();
						 String oracleComp = servername+":"+dbname+":"+er_compType;
						 componentList.add(oracleComp);
					}
				}else{
					componentList.add(er_component);
				}
			}
			 
			 
			String selCompTypeName = er_component;
			if(selCompTypeName != null && (selCompTypeName.indexOf(":") >-1)) {
				selCompTypeName = selCompTypeName.substring(0,selCompTypeName.lastIndexOf(":"));
			}
			
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"),	intlmap.getComponentTypeDescription(er_compType));
			selectionDetails.put(intlmap.getTextDescription("reporter.common."+er_option),StringEscapeUtils.escapeHtml(selCompTypeName) );
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Time Period"), t_st_hr+":"+t_st_min+"<span class='font_bold'>"+"  "+intlmap.getTextDescription("reporter.common.to")+" "+"</span> "+t_ed_hr+":"+t_ed_min);
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Timeline"), StringEscapeUtils.escapeHtml(erd.s_stdate)+" "+s_sthr+" "+intlmap.getTextDescription("reporter.common.hrs") +" <span class='font_bold'>"+intlmap.getTextDescription("reporter.common.to")+"</span> "+StringEscapeUtils.escapeHtml(erd.s_enddate)+" "+s_endhr+" "+intlmap.getTextDescription("reporter.common.hrs"));
			
			String minDuration = reportInfo.getValue("BACKGROUND_PROCESS", "MinDurationForReport");
			String timeline = getParam("er_timeline");
			String site = getParam("er_site");
			String userTimeline = new ErReportHelper().getUserTimeline(user_id);
   		    userTimeline = EgURLEncoder.encode(userTimeline,"UTF-8");
			String redirectURL = "/final/reporter/ErAlarmHistory.jsp?eventfor="+EgURLEncoder.encode(er_option,"UTF-8")+"&v_event="+EgURLEncoder.encode(er_option,"UTF-8")+"&bgenabled=Yes&servletName=com.eg.ErAlarmHistoryC&forwardto=ErAlarmHistoryJSON&divStatus=none&er_trgttype=Alarm+History+Report&hasVMs=false&reporttype=Operation&isSubmit=true&fromFavoriteModify=yes&enableBack=true&enableUserCombo=no&unknownState=KNOWN&eventsPerPage=15&ack_glduration=none&limitforbg="+EgURLEncoder.encode(minDuration,"UTF-8")+"&er_rtype=AlarmHistory&alarmType=KNOWN&contentType=json&fromScheduleModify=null&searchBy=Test&arrangeAlarms=-1&ack_state=all&er_timeLineType=day&showAllRecord=No&savereport=save&er_reportgenration=foreground&getMaxDaysInMonth=30&ack_duraSelect=&ack_duration=0&showuser=&er_bgreportfrom=Operation_Alarm_History&er_reporttype=Operation&er_RmDispName="+EgURLEncoder.encode(intlmap.getTextDescription("reporter.common.History of Alarms"),"UTF-8")+"&includesubzone=Yes&inidate="+ EgURLEncoder.encode(er_inidate,"UTF-8")+"&er_timeline="+EgURLEncoder.encode(timeline,"UTF-8")+"&urole="+EgURLEncoder.encode(user_id,"UTF-8")+"&uid="+EgURLEncoder.encode(user_id,"UTF-8")+"&userID="+EgURLEncoder.encode(user_id,"UTF-8")+"&userTimeline="+userTimeline+"&compTypeList="+EgURLEncoder.encode(er_compType,"UTF-8")+"&compNameList="+EgURLEncoder.encode(selCompTypeName,"UTF-8")+"&subevent="+EgURLEncoder.encode(site,"UTF-8")+"&event_select="+EgURLEncoder.encode(site,"UTF-8")+"&startdate="+EgURLEncoder.encode(erd.s_stdate,"UTF-8")+"&enddate="+EgURLEncoder.encode(erd.s_enddate,"UTF-8")+"&starthr="+s_sthr+"&endhr="+s_endhr+"&startmin="+s_startmin+"&endmin="+s_endmin+"&fromJvm=yes&state=";
    		
			
    		Map chartObjMap = new LinkedHashMap();
			if(componentList != null && componentList.size()>0) {
    		
    			resultMap = new HashMap();
    			String s_widgetList =null;
    		    s_widgetList = templateIni.getValue(templateFor+"_"+er_compType, "widgetList");
    		    ArrayList al_widgetList = ErUtils.egTokenizer(s_widgetList, ",");
    		    for(int i=0;i<al_widgetList.size();i++) {
    		    	String widgetName = (String)al_widgetList.get(i);
    		    	String widgetValue = templateIni.getValue(templateFor+"_"+er_compType, widgetName);
    		    	JSONObject panelsObj = (JSONObject) JSONSerializer.toJSON(widgetValue);
    		    	String chartType = "", type="";
    		    	if(panelsObj.get("chartType")!=null)
    		    		chartType = (String)panelsObj.get("chartType");
    		    	Map chartObjParams = null;
    		    	if(panelsObj.get("type")!=null)
    		    		 type = (String)panelsObj.get("type");
    		    	if(chartType.equals("timelineChart")) {
    		    		chartObjParams = getTimelineChart(panelsObj, widgetName);
    		    	}
    		    	
    		    	if(chartObjParams.get("DataSet")!=null)
    		    		chartObjMap.put(widgetName, chartObjParams);
    		    	
    		    }
    		    
    		    if(chartObjMap!=null && chartObjMap.size()>0) {
    		    resultMap.put("selectionDetails",selectionDetails);
    		    JSONObject observationPanel = (JSONObject) JSONSerializer.toJSON(templateIni.getValue(templateFor+"_"+er_compType, "observationPanel"));
    		    this.formObservationAry(observationPanel,redirectURL);
    		    resultMap.put("observationsAry", observationsAry);  
    		    resultMap.put("observationsAryPrint", observationsAryPrint);
    		    resultMap.put("ObservationTitle",intlmap.getTextDescription("reporter.common.Observations"));
    		    resultMap.put("panelObj", chartObjMap);
    		    }
    		    
    		}
    			
    	}

    	catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    
    private void formObservationAry(JSONObject panelsObj, String redirectURL) {
    	
    	
    	String functionMeasure = (String)panelsObj.get("measure");
    	String measureList = (String)panelsObj.get("test");
    	String extraFunction = (String)panelsObj.get("extraMeasure");
		String extraTest = (String)panelsObj.get("extraTest");
		String extraCondition = (String)panelsObj.get("extraCondition");
		
		SimpleDateFormat resultsdf = new SimpleDateFormat (er_inidate + " HH:mm:ss");
		
		ArrayList testList = new ArrayList(); 
		 testList.add(extraTest);
		 ArrayList functionMeasureValues = ErUtils.egTokenizer(extraFunction,",");
		 
    	try {
    		this.getAdapter();
    		
    		
    		String availabilityQuery = egDb.buildQueryForJVMCpuSummary(componentList, s_start_time, s_end_time, weekends, testList, functionMeasure, functionMeasureValues, null);
    		if(availabilityQuery !=null) {
    		availabilityQuery = availabilityQuery+extraCondition;
    		if(logDbQuery)
    		ErEsxVMutils.logToTempFile(new Date()+er_compType+" [Responsive alert] : "+availabilityQuery);
    		start = System.currentTimeMillis();
    		egDb.dbsel(availabilityQuery);
    		if(logDbQuery)
    		ErEsxVMutils.logToTempFile(new Date()+er_compType+" [Responsive alert] Time taken   : "+(System.currentTimeMillis()-start));
    		 ArrayList alarmCount = new ArrayList();
   	         ArrayList respAlarmCount = new ArrayList();
   	         LinkedHashMap alarmCountMap = new LinkedHashMap();
    		if(((EgDbAdapterR)egDb).rs !=null)
			while(((EgDbAdapterR)egDb).rs.next()) {
				((EgDbAdapterR)egDb).rs.getString(1);
				String msmtVal = ((EgDbAdapterR)egDb).rs.getString(2);
				String msmtTime = ((EgDbAdapterR)egDb).rs.getString(3);
				((EgDbAdapterR)egDb).rs.getString(4);
				String state = ((EgDbAdapterR)egDb).rs.getString(5).toLowerCase();
				Double.parseDouble(msmtVal);
				
				if(msmtTime!=null &&msmtTime.indexOf(".")>-1) {
				msmtTime = msmtTime.substring(0,msmtTime.lastIndexOf("."));
				}
				if(state !=null && state.equalsIgnoreCase("Availability") ) {
					alarmCount.add(msmtTime);
					
					
				}else if(state !=null && state.equalsIgnoreCase("Response_time") ) {
					respAlarmCount.add(msmtTime);
					
				}
				
				int count = 1;
				if(alarmCountMap!=null && alarmCountMap.get(state)!=null) {
					 count =  (Integer)alarmCountMap.get(state);
					count = count+1;
				}
				alarmCountMap.put(state, count);
				
			}
    		
   		    
    		if(alarmCount !=null && alarmCount.size() >0 && alarmCountMap!=null && alarmCountMap.get("availability")!=null) {
    			int count = (Integer)alarmCountMap.get("availability");
    			String msmtTime = (String)alarmCount.get(alarmCount.size()-1);
    			Timestamp ts = Timestamp.valueOf(msmtTime);
    			Date date = new Date(ts.getTime());
    			msmtTime = resultsdf.format(date);
    		
   		        String tempMeasure = dbInfo.getMeasureForColumn(extraTest,"Availability");
   		        String searchByUser = EgURLEncoder.encode(intlmap.getTestDescription(extraTest),"UTF-8");
   		        String availabilityURL = redirectURL+"&infoName=&measureName="+tempMeasure+"&testName="+extraTest+"&searchByUser="+EgURLEncoder.encode(searchByUser,"UTF-8");
   		        observationsAry.add("<div style='margin:0px 0px 6px 5px'><span class='newFont_normal13'>"+intlmap.getTextDescription("reporter.common.There were")+"&nbsp;</span><span class='newFont_bold14'><a href='javascript:void(0);' class='jvmAnchorLink'  onclick=window.location.href='"+availabilityURL+"'>"+count+"</a></span><span class='newFont_normal13'>&nbsp;"+intlmap.getTextDescription("reporter.common.alerts for availability issues")+".&nbsp;</span><span class='newFont_normal13'>"+intlmap.getTextDescription("reporter.common.Last alert was starts at")+"&nbsp;</span><span class='newFont_bold14'>"+msmtTime+".</span></span></div>");
   		        observationsAryPrint.add("<div style='margin:0px 0px 6px 5px'><span class='newFont_normal13'>"+intlmap.getTextDescription("reporter.common.There were")+"&nbsp;</span><span class='newFont_bold14'>"+count+"</span><span class='newFont_normal13'>&nbsp;"+intlmap.getTextDescription("reporter.common.alerts for availability issues")+".&nbsp;</span><span class='newFont_normal13'>"+intlmap.getTextDescription("reporter.common.Last alert was starts at")+"&nbsp;</span><span class='newFont_bold14'>"+msmtTime+".</span></span></div>");
    		
   		    }else{
   		        
   		        observationsAry.add("<div style='margin:0px 0px 6px 5px'><span class='newFont_normal13'>"+intlmap.getTextDescription("reporter.common.There were no availability alerts")+".</span></div>");
   		        observationsAryPrint.add("<div style='margin:0px 0px 6px 5px'><span class='newFont_normal13'>"+intlmap.getTextDescription("reporter.common.There were no availability alerts")+".</span></div>");
	
   		        }
    		if(respAlarmCount !=null && respAlarmCount.size() >0 && alarmCountMap!=null && alarmCountMap.get("response_time")!=null) {
    			int count = (Integer)alarmCountMap.get("response_time");
    			String msmtTime = (String)respAlarmCount.get(respAlarmCount.size()-1);
    			Timestamp ts = Timestamp.valueOf(msmtTime);
    			Date date = new Date(ts.getTime());
    			msmtTime = resultsdf.format(date);
   		       
   		        String tempMeasure = dbInfo.getMeasureForColumn(extraTest,"Response_time");
   		        String searchByUser = EgURLEncoder.encode(intlmap.getTestDescription(extraTest),"UTF-8");
   		        redirectURL = redirectURL+"&infoName=&measureName="+tempMeasure+"&testName="+extraTest+"&searchByUser="+EgURLEncoder.encode(searchByUser,"UTF-8");
   		        observationsAry.add("<div style='margin:0px 0px 6px 5px'><span class='newFont_normal13'>"+intlmap.getTextDescription("reporter.common.There were")+"&nbsp;</span><span class='newFont_bold14'><a href='javascript:void(0);' class='jvmAnchorLink'  onclick=window.location.href='"+redirectURL+"'>"+count+"</a></span><span class='newFont_normal13'>&nbsp;"+intlmap.getTextDescription("reporter.common.occurrence of alerts for response time")+".&nbsp;</span><span class='newFont_normal13'>"+intlmap.getTextDescription("reporter.common.Last alert was starts at")+"&nbsp;</span><span class='newFont_bold14'>"+msmtTime+".</span></span></div>");
   		        observationsAryPrint.add("<div style='margin:0px 0px 6px 5px'><span class='newFont_normal13'>"+intlmap.getTextDescription("reporter.common.There were")+"&nbsp;</span><span class='newFont_bold14'>"+count+"</span><span class='newFont_normal13'>&nbsp;"+intlmap.getTextDescription("reporter.common.occurrence of alerts for response time")+".&nbsp;</span><span class='newFont_normal13'>"+intlmap.getTextDescription("reporter.common.Last alert was starts at")+"&nbsp;</span><span class='newFont_bold14'>"+msmtTime+".</span></span></div>");
    			
    		}else{
    			
    				observationsAry.add("<div style='margin:0px 0px 6px 5px'><span class='newFont_normal13'>"+intlmap.getTextDescription("reporter.common.There were no response time alerts")+".</span></div>");
    				observationsAryPrint.add("<div style='margin:0px 0px 6px 5px'><span class='newFont_normal13'>"+intlmap.getTextDescription("reporter.common.There were no response time alerts")+".</span></div>");
 
    				}
   		    
   		 }//end of IF query is not null
    		
    	}catch(Exception e) {
    		e.printStackTrace();
    	}finally {
    		closeRsAndPs();
    	    releaseAdapter();
    	}
    	
    }
    private JSONObject getTimelineChart(JSONObject panelsObj, String widgetName) {
    	JSONObject timelineObj= new JSONObject();
    	
    	try {
    		ArrayList measureList = new ArrayList();
    		Map functionToMeasureMap = new LinkedHashMap();
    		String needMinMax = (String)panelsObj.get("needMinMax");
    		ArrayList functionMeasureList = new ArrayList();
            if(panelsObj.get("functionMeasure")!=null) {
            	String dataAry = (String)panelsObj.get("functionMeasure");
            	functionMeasureList = ErUtils.egTokenizer(dataAry, "$$");
            	
            	for(int i=0;i<functionMeasureList.size();i++) {
            		String funcName = (String)functionMeasureList.get(i);
            		if(funcName !=null && funcName.indexOf("#")!=-1) {
            		String function = funcName.substring(0,funcName.indexOf("#"));
            		String measureName = funcName.substring(funcName.indexOf("#")+1);
            		functionToMeasureMap.put(function, measureName);
            		
            		}
            	}
            	
            }
            if(functionToMeasureMap !=null && functionToMeasureMap.size()>0) {
            	
            	String tempTestName = (String)functionToMeasureMap.get("test");
            	String tempMeasureName = (String)functionToMeasureMap.get("dbcol");
            	String chartTitle = (String)panelsObj.get("chartTitle");
            	String tempcol = dbInfo.getMeasureForColumn(tempTestName,tempMeasureName);//db column
            	String unit = tablesInfo.getUnitForMeasure(tempTestName,tempcol);
            	chartTitle = chartTitle+" ("+unit+")";
            	timelineObj.put("chartTitle", chartTitle);
            	measureList.add("MSMT_TIME");
            	measureList.add("INFO");
            	measureList.add(tempcol);
            	this.getAdapter();
            	String query    = egDb.getReporterDataQuery(componentList, null, measureList, s_start_time, s_end_time, tfrom, tto, weekends, tempTestName , null,null,null,null);
            	if(logDbQuery)
            	      ErEsxVMutils.logToTempFile(new Date()+er_compType+" [Responsive chart]:"+query);
    		    start = System.currentTimeMillis();
    		    egDb.dbsel(query);
    		    if(logDbQuery)
    		    ErEsxVMutils.logToTempFile(new Date()+er_compType+" [Responsive chart] Time taken : "+(System.currentTimeMillis()-start));
    		    
    		    ArrayList timesliceList = new ArrayList();
    		    if(((EgDbAdapterR)egDb).rs !=null)
    			while(((EgDbAdapterR)egDb).rs.next()) {
    				String msmtVal = ((EgDbAdapterR)egDb).rs.getString(tempcol);
    				String MSMT_TIME = ((EgDbAdapterR)egDb).rs.getString("MSMT_TIME");
    				String info = ((EgDbAdapterR)egDb).rs.getString("INFO");
    				
    				if(msmtVal ==null || msmtVal.startsWith("-")) {
    					continue;
    				}
    				
    				
    				ArrayList timesliceObj = new ArrayList();
    				
    				if(MSMT_TIME!=null &&MSMT_TIME.indexOf(".")>-1) {
    				MSMT_TIME = MSMT_TIME.substring(0,MSMT_TIME.lastIndexOf("."));
    				}
    				
    				if(info.startsWith("+")) {
    					info = info.substring(1);
    				}
    				timesliceObj.add(MSMT_TIME);
    				timesliceObj.add(msmtVal);
    				timesliceObj.add(info);
    				timesliceList.add(timesliceObj);
    				
    			}
    		    
    		    
    		    LinkedHashMap formedDataObj = formDataAryMap(timesliceList);
    		    JSONArray dataArray = new JSONArray();
    		    if(formedDataObj!=null&& formedDataObj.size()>0) {
    		    	for(Map.Entry entrys : (Set<Map.Entry>) formedDataObj.entrySet()) {
    		            String pageName = (String)entrys.getKey();
    		           LinkedHashMap tempdataObj1 = ((LinkedHashMap) entrys.getValue());
    		           dataArray.add(tempdataObj1);
    		    	}
    		    }
    		    
    		    ErUtils utils = new ErUtils();
    		    EgReportInfo reportInfo = new EgReportInfo("manager");
    		    if(dataArray!=null&& dataArray.size()>0) {
  	    		 long lowerLimit=0, higherLimit=0;
      		  for(int i=0; i<dataArray.size();i++) {
      			 
      			 JSONObject seriesAry = (JSONObject) dataArray.get(i);
      			JSONArray dataObj = (JSONArray) seriesAry.get("data");
      			JSONArray firstChild = ((JSONArray)dataObj.get(0));
      			JSONArray lastChild = ((JSONArray)dataObj.get(dataObj.size()-1));
      			String firstTime = firstChild.get(0)+"";
      			String msmtTime = lastChild.get(0)+"";
      			if(lowerLimit==0 || (lowerLimit>Long.parseLong(firstTime)))
      				lowerLimit = Long.parseLong(firstTime);
      			if(higherLimit==0 || (higherLimit<Long.parseLong(msmtTime)))
      				higherLimit = Long.parseLong(msmtTime);
      			
      			double avgValue = Double.parseDouble(seriesAry.get("sum")+"")/(dataObj.size());
      			if(needMinMax!=null) {
      				
      				JSONArray minMaxAry = new JSONArray();
      				
      				 JSONObject obj = null;
      				 if("yes".equalsIgnoreCase(needMinMax)) {
      					 obj = new JSONObject();
      				  obj.put("name", "Max");
      				  String tempUnit = unit;
      				  if("Seconds".equalsIgnoreCase(unit)) {
        					  tempUnit = "secs";
        				  }
      				  obj.put("value", seriesAry.get("max")+"");
      				obj.put("unit", tempUnit);
      			
      				  minMaxAry.add(obj);
      			
      				  obj = new JSONObject();
      				  obj.put("name", "Min");
      				  obj.put("value", seriesAry.get("min")+"");
      				obj.put("unit", tempUnit);
      				  minMaxAry.add(obj);
      				 }
      				  obj = new JSONObject();
      				  obj.put("name", "Avg");
      				  
      				   obj.put("value", utils.roundOffDigit(avgValue,4)+"");
      				  String tempUnit = unit;
      				  if("Seconds".equalsIgnoreCase(unit)) {
    					  tempUnit = "secs";
    					  obj.put("unit",tempUnit);
    				  }
      				  obj.put("unit",tempUnit);
      				  minMaxAry.add(obj);
      				  timelineObj.put("minMaxAry", minMaxAry);
      			}
      			
    	       }
      		  
      		 if(higherLimit==lowerLimit) {
      			 //increase time limit by 1 hrs time
					lowerLimit = lowerLimit-3600000l;
					higherLimit = higherLimit+3600000l;
					
      		 }
      		  String timeFormateOut = "";
  			  if((higherLimit-lowerLimit)<=86400000l) {
  				  timeFormateOut = "HH:mm";
  			  }else if(er_inidate.endsWith("yy") || er_inidate.endsWith("YY") || er_inidate.endsWith("yyyy") || er_inidate.endsWith("YYYY") ) {
  			      timeFormateOut = er_inidate.substring(0,er_inidate.indexOf("y")-1);
  				  if(timeFormateOut.lastIndexOf(",")>-1) {
  					timeFormateOut = timeFormateOut.substring(0,timeFormateOut.length()-1);
  				  }
  				  
  			 }else if(er_inidate.startsWith("yy") || er_inidate.startsWith("YY") || er_inidate.startsWith("yyyy") || er_inidate.startsWith("YYYY") ) {
  				  timeFormateOut = er_inidate.substring(er_inidate.lastIndexOf("y")+2,er_inidate.length());
  			  }
  			 utils.getTimeZoneOffSetValue(userFormat, strTimezone);
  			timelineObj.put("TimeFormatOut", timeFormateOut);
  			timelineObj.put("lowerLimit", lowerLimit+"");
  			timelineObj.put("higherLimit", higherLimit+"");
  			timelineObj.put("timezoneOffsetValue", 0);
    		timelineObj.put("yLabel", unit);
    		timelineObj.put("timeScale", "30");
    		timelineObj.put("fontName", "Lucida Grande");
    		timelineObj.put("labelFontSize", "10");
    		timelineObj.put("LineWidth", "2");
    		timelineObj.put("minRange", "0.0");
    		timelineObj.put("showdisconnectedline", "no");
    		timelineObj.put("DataSet", dataArray);
    		timelineObj.put("showLegends", false);
    		timelineObj.put("currentDateFormat", er_inidate);
    		timelineObj.put("graphId", widgetName);
      		  }
    		}
    	}catch(Exception e) {
    		e.printStackTrace();
    	}finally {
    		closeRsAndPs();
    	    releaseAdapter();
    	}
    	return timelineObj;
    }
    
    private LinkedHashMap formDataAryMap(ArrayList timesliceList) {
    
    	LinkedHashMap timesLiceObj = new LinkedHashMap();
	    LinkedHashMap dataObj = new LinkedHashMap();
	    if(er_inidate == null) {
	    	er_inidate = ErReportUtil.getCurrentDateFormat();
	    }
	    SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
	    try{
	    	     int i=0; 
	    	    String s_ChartColors = templateIni.getValue(templateFor, "ChartColor");
	    	    ArrayList al_availableColor = ErUtils.egTokenizer(s_ChartColors,",");
	    	    for(int k=0;k<timesliceList.size();k++) {
	    		   if(i>=al_availableColor.size()-1)
	    			   i=0;
	    		   ArrayList rowData = (ArrayList) timesliceList.get(k);
	    		   String tempMsmtTime = (String) rowData.get(0);
	    		   String total = (String) rowData.get(1);
	    		   String host = (String) rowData.get(2);
	    		   Date server = sdf.parse(tempMsmtTime);
	    		   double totval = Double.parseDouble(total);
	    		   String serverRespVal = erUtils.roundOffDigit(totval,4);
	    		   ArrayList rawDataObj = new ArrayList();
	        	    rawDataObj.add(server.getTime()); 
	                if(serverRespVal!=null && !serverRespVal.startsWith("-"))
	                    rawDataObj.add(Double.parseDouble(serverRespVal));
	                else
	                	rawDataObj.add((double)0);
	                if(timesLiceObj.get("graph")==null) {
	                	ArrayList dataObjMulti = new ArrayList();
		        	    LinkedHashMap datavalObj = new LinkedHashMap();
		        	    
		                dataObjMulti.add(rawDataObj);
		                datavalObj.put("name",host);
		                datavalObj.put("color", (String)al_availableColor.get(i));
		                datavalObj.put("min", serverRespVal);
		                datavalObj.put("max", serverRespVal);
		                datavalObj.put("sum", totval );
		                datavalObj.put("data",dataObjMulti);
		                datavalObj.put("type", "line");
		                dataObj.put("DATA",datavalObj);
		                timesLiceObj.put("graph",dataObj);
	                }else {
	                
	                	dataObj = (LinkedHashMap)timesLiceObj.get("graph");
	                	LinkedHashMap datavalObj = (LinkedHashMap)dataObj.get("DATA");
                    if(datavalObj!=null){
                        ArrayList dataObjMulti = (ArrayList)datavalObj.get("data");
                        String minVal = datavalObj.get("min")+"";
                        String maxVal = datavalObj.get("max")+"";
                        String sumVal = datavalObj.get("sum")+"";
                        if(Double.parseDouble(minVal)>totval) {
                        	datavalObj.put("min", serverRespVal);
                        }
                        if(Double.parseDouble(maxVal)<=Double.parseDouble(serverRespVal))
                        	datavalObj.put("max", serverRespVal);
                        datavalObj.put("sum", totval+Double.parseDouble(sumVal));
                        
                        	dataObjMulti.add(rawDataObj);
                    }else{
                    	ArrayList dataObjMulti = new ArrayList();
                	    LinkedHashMap datavalObj1 = new LinkedHashMap();
                	    
                        dataObjMulti.add(rawDataObj);
                        datavalObj1.put("name",host);
                        datavalObj1.put("color", (String)al_availableColor.get(i));
                        datavalObj1.put("min", serverRespVal);
                        datavalObj1.put("max", serverRespVal);
                        datavalObj1.put("sum", totval );
			                datavalObj1.put("data",dataObjMulti);
			                datavalObj1.put("type", "line");
			                dataObj.put("DATA",datavalObj1);
                        }
	    	    }
	    
	    	}
	    }catch(Exception e) {
	    	e.printStackTrace();
	    }
			  
	    
	    return dataObj;
    }
    
    
    private void closeRsAndPs() {
    	try {
    		if(((EgDbAdapterR)egDb).rs !=null) {
    			try {
    				((EgDbAdapterR)egDb).rs.close();
    			}catch(Exception e) {
    				
    			}
    		}
    		if(egDb.ps !=null) {
    			try {
    				egDb.ps.close();
    			}catch(Exception e) {
    				
    			}
    		}
    	}catch(Exception e) {
    		
    	}
    }


    public HashMap getResultMap() {
        return resultMap;
    }
    

}
