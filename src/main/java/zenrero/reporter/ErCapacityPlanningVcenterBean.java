package zenrero.reporter;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.eg.EgURLDecoder;
import com.eg.IniFile;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.User;
import com.zenrero.util.DateUtil;

import zenrero.EgDbAdapterR;

import jakarta.servlet.http.HttpServletRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import net.sourceforge.openforecast.DataSet;
import net.sourceforge.openforecast.Forecaster;
import net.sourceforge.openforecast.ForecastingModel;
import net.sourceforge.openforecast.Observation;
import net.sourceforge.openforecast.models.MultipleLinearRegressionModel;
import net.sourceforge.openforecast.models.PolynomialRegressionModel;
import net.sourceforge.openforecast.models.RegressionModel;

public class ErCapacityPlanningVcenterBean extends ErBasicBean {

	private String DD_MM_YYYY = "dd/MM/yyyy";
	private String DD_MM_YYYY_HH_MM_SS = DD_MM_YYYY + " HH:mm:ss";
	private HashMap resultMap = null;
	private ErReqData erd;
	private ErUserData UBean = null;
	private User usr = null;
	private EgMappingInfo intlmap = null;
	private String computation = "Multiple Variable Linear Regression";//Multiple Variable Linear Regression,Single Variable Polynomial Regression,Single Variable Regression,Best Fit
	private String user_id = null;
	private String userFormat = null;
	private String thisLanguage = null;
	private String strTimezone = null;
	private String templateFor = null;
	private String requestFor = null;
	private String throughSchedule = null;
	private String er_option = null;
	private String er_site = null;
	private String er_compType = null;
	private String er_components[] = null;
	private List componentList = null;
	private String weekends = null;
	private String t_st_hr,  t_ed_hr;
	private String t_st_min,  t_ed_min;
	private String s_stdate,  s_enddate;
	private String s_sthr,  s_endhr;
	private String s_startsec, s_endsec;
	private String  s_startmin,  s_endmin;
	private String s_start_time, s_end_time;
	private Long s_start_time_ms = null, s_end_time_ms = null;
	private String tfrom = null;
	private String tto = null;
	private String er_timeline =null;
	private String execwe=null;
	private String er_inidate = null;
	private String er_criteria = null;
	private String er_cluster = null;
	private Calendar lastCal = Calendar.getInstance();
	
	private boolean isForeCasting = false;
	private boolean logDbQuery =false;
	
	private IniFile templateIni =null;

	private EgReportInfo reportInfo = new EgReportInfo("manager");

	private EgSpecsInfo specsInfo = new EgSpecsInfo("manager");

	private EgDbInfo dbInfo = new EgDbInfo("manager");

	private LinkedHashMap selectionDetails = new LinkedHashMap();

	private ErUtils erUtils = new ErUtils();
	
	private EgTimeZoneConverter converter = new EgTimeZoneConverter();

	public List lst = new LinkedList();

	public List lst_db = new LinkedList();

	public Hashtable htt = null;
	
	private HashMap compOnlyMap = null;
	
	private ArrayList serverWisePredictionLst = new ArrayList();
	
	double thresholdPer = 0.00;
	
	String timeInterval = "Days";
	
	long oneday = 24 * 60 * 60 * 1000;
	
	long sampleVariation = oneday;
	
	String timezoneOffsetValue = null;
	
	private boolean p_server = false;
	
	ArrayList er_applicationList = null;
	
	private long diffTime=0;
	
	private double minY = -9999, maxY = -9999;
	
	String colorAry[] = null;
	
	String pieColorAry[] = null;
	
	String actualColor = "";
	
	String predictColor = "";

	public void initRequest(HttpServletRequest req) {
		
		initialize(req);

		erd = new ErReqData(req);

		user_id = erd.userId;

		UBean = new ErUserData(user_id, false);

		usr = UBean.getUser(user_id);

		thisLanguage =  usr.getLanguage();
		
		intlmap = new EgMappingInfo(thisLanguage);

		userFormat = usr.getUserDateFormat();

		strTimezone = usr.getUserTimeZone();

		populate();
	}

	public void initRequest(Hashtable req) {

		initialize(req);

		erd = new ErReqData(req);

		user_id = erd.userId;

		UBean = new ErUserData(user_id, false);

		usr = UBean.getUser(user_id);

		thisLanguage =  usr.getLanguage();
		
		intlmap = new EgMappingInfo(thisLanguage);

		userFormat = usr.getUserDateFormat();

		strTimezone = usr.getUserTimeZone();
		
		populate();
	}
	
	private void populate(){
		
		templateIni =  new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_reportTemplate.ini");

		throughSchedule = getParam("throughSchedule");

		templateFor = getParam("templateFor");

		requestFor = getParam("requestFor");

		er_option = getParam("er_option");

		er_site = getParam("er_site");
		
		er_compType = getParam("er_compType");
		
		er_components = getParams("er_component");

		er_criteria = getParam("er_criteria");

		er_cluster = getParam("er_cluster");

		er_timeline = erd.s_timeline;

		er_inidate = erd.s_inidate;
		
		if(er_inidate ==null )
		{
			er_inidate = userFormat;
		}
		
		if(er_inidate ==null )
		{
			er_inidate = ErReportUtil.getCurrentDateFormat();
		}

		erd.s_stdate = getParam("er_stdate");

		if (erd.s_stdate != null) {
			try {
				erd.s_stdate = EgURLDecoder.decode(erd.s_stdate, "UTF-8");
			} catch (Exception e) {
				System.out.println("Decoding is not supported: " + s_stdate);
			}
		}

		erd.s_enddate = getParam("er_enddate");

		if (erd.s_enddate != null) {
			try {
				erd.s_enddate = EgURLDecoder.decode(erd.s_enddate, "UTF-8");
			} catch (Exception e) {
				System.out.println("Decoding is not supported: " + s_enddate);
			}
		}
		
		s_stdate = DateUtil.changeDateFormat(erd.s_stdate,er_inidate,DD_MM_YYYY);
		
		s_enddate = DateUtil.changeDateFormat(erd.s_enddate,er_inidate,DD_MM_YYYY);

		s_sthr = getParam("er_sthr");

		s_endhr = getParam("er_endhr");
		
		s_startmin = getParam("er_stmin");
		
		s_endmin = getParam("er_endmin");
		
		s_startsec = getParam("er_userStartsec");
		s_endsec   = getParam("er_userendsec");
		if( s_startsec == null|| s_startsec.length() == 0)
			s_startsec = "00";
		
		if( s_endsec == null|| s_endsec.length() == 0)
			s_endsec = "00";
		
		s_start_time = s_stdate + " " + s_sthr+":"+ s_startmin+":"+ s_startsec;
		
		s_end_time = s_enddate + " " + s_endhr+":"+ s_endmin+":"+ s_endsec;
		
		execwe = getParam("er_excwe");
		ErReportHelper helper = new ErReportHelper();
		if(("Yes").equalsIgnoreCase(execwe))
		{
			weekends = helper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days") == null ? "Friday,Sunday" : helper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
			
		}else{
			weekends = "No";
			execwe="No";
		}

		t_st_hr = getParam("timefrom");

		t_ed_hr = getParam("timeto");

		t_st_min = getParam("minfrom");
		
		t_ed_min = getParam("minto");

		tfrom = t_st_hr+":"+t_st_min+":00";

		tto = t_ed_hr+":"+t_ed_min+":00";
		
		if(tto.equals("24:00:00"))
		{
			tto ="23:59:59";
		}
		
		try{
			SimpleDateFormat format = new SimpleDateFormat(DD_MM_YYYY + " HH:mm:ss");
		
			Date fromDate = format.parse(s_start_time);
			Date toDate =	format.parse(s_end_time);
			
			diffTime = toDate.getTime() - fromDate.getTime();
			
		}catch(Exception e){
		}
		
		if(diffTime <= 31 * oneday){
			timeInterval = "Days";
			sampleVariation = oneday;
			
		}else if(diffTime < 365 * oneday){
			timeInterval = "Months";
			sampleVariation = oneday  *  30;
			
		}else{
			timeInterval = "year";
			sampleVariation = oneday  *  365;
		}
		
		String backDaysProp = templateIni.getValue(templateFor, "LogDbQuery");
		if(backDaysProp != null && (backDaysProp.equalsIgnoreCase("Yes") || backDaysProp.equalsIgnoreCase("true")) ){
			logDbQuery = true;
		}

		timezoneOffsetValue = erUtils.getTimeZoneOffSetValue(userFormat,strTimezone);
		
		try{
			thresholdPer = Double.parseDouble(templateIni.getValue(templateFor, "thresholdVal"));
		}catch(Exception e){
			thresholdPer = 95;	
		}
		colorAry = templateIni.getValue(templateFor, "ChartColor").split(",");
		pieColorAry = templateIni.getValue(templateFor, "pieChartColor").split(",");
		actualColor = templateIni.getValue(templateFor, "actualColor");
		predictColor = templateIni.getValue(templateFor, "predictColor");

		processData();
	}

	public void processData() {
		try {
			
			if(!er_criteria.equalsIgnoreCase("Disk"))
				isForeCasting = true;

			String templateName = templateIni.getValue(templateFor, "reportName");
			
			// test name -> components the test is relevant for
			HashMap testComponentMap = new HashMap();

			if(templateName == null || templateName.length() == 0)
			{
				templateName = templateFor;
			}
			lst.add(intlmap.getTextDescription("reporter.common."+templateName));

			SimpleDateFormat formatter = new SimpleDateFormat(er_inidate+" HH:mm:ss");
			
			if(er_components != null)
			{
				componentList = Arrays.asList(er_components);
			}

			ErComponentsUtils componentUtils = new ErComponentsUtils(user_id);

			ErEsxVMutils vmUtils = new ErEsxVMutils();
			vmUtils.setNeedGroupTire(true);
			
			IniFile egDbIniFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_dbase.ini");
			
			ArrayList testList =  getTestList(templateFor,templateIni);
			
			if(componentList != null && componentList.contains("all")){

				componentList = new ArrayList();
				ArrayList compTypeLst =  getComponentsList(templateFor,templateIni);
				if(compTypeLst == null || compTypeLst.size() == 0){
					compTypeLst = new ArrayList();
					Vector vector = componentUtils.getAllUserComponents1();
					String serverName = null;
					String serverType = null;

					for (int i = 0; i < vector.size(); i++) {

						serverName = (String) vector.get(i);

						serverType = serverName.substring(serverName.lastIndexOf(":") + 1);

						if (compTypeLst.contains(serverType)) {
							continue;
						}
						
						boolean isRelevent = false;
						if(testList != null && testList.size() > 0){
							for (int j = 0; j < testList.size(); j++) {
								String testName = (String) testList.get(j);
								
								if (testName.indexOf("_DDD") > -1) {
									testName = testName.substring(0, testName.indexOf("_DDD"));
								}
								
								if (specsInfo.isTestRelevantForServer(serverType, testName)) {
									isRelevent = true;
									break;
								}
							}
						}
						if(isRelevent){
							compTypeLst.add(serverType);
						}
							
					}
				}	
				Hashtable groupTireMap = vmUtils.getGroups(null, compTypeLst , usr, user_id , "Yes",true);
				ArrayList groupTypeLst = vmUtils.getOptions(groupTireMap);
				
				if(groupTypeLst != null){
					if(!groupTypeLst.contains(er_option))
						er_option = (String)groupTypeLst.get(0);
				}
				
				selectionDetails.put(intlmap.getTextDescription("reporter.common." + "Analysis"), er_option);
				
				lst.add(intlmap.getTextDescription("reporter.common." + "Analysis") + ":" + er_option);
				
				List components = null;
				
				if (er_option != null && !er_option.equalsIgnoreCase("Component")){
					
					List groupLst = vmUtils.getGroupsName(groupTireMap,er_option);
					
					if(er_site == null || (groupLst != null && !(groupLst.contains(er_site)))){
						er_site = (String)groupLst.get(0);
					}
					
					components = vmUtils.getComponentForGroup(groupTireMap,er_option ,er_site);
					
					selectionDetails.put(intlmap.getTextDescription("reporter.common." + er_option), er_site);
					
					lst.add(intlmap.getTextDescription("reporter.common." + er_option) + ":" + er_site);
					
				}else{
					components = vmUtils.getComponentForGroup(groupTireMap,er_option ,null);
					
				}				
				if(er_compType != null && er_compType.equalsIgnoreCase("all")){
					componentList = components;
					selectionDetails.put(intlmap.getTextDescription("reporter.common." + "Component Type"), intlmap.getTextDescription("reporter.common." + "All Component Type"));
					lst.add(intlmap.getTextDescription("reporter.common." + "Component Type") + ":" + intlmap.getTextDescription("reporter.common." + "All Component Type"));
				}else{
					String nodeName =null;
					if(components !=null){
						int tSize = components.size();
						for (int i = 0; i < tSize ; i ++) {
							nodeName = (String) components.get(i);
							String compType = nodeName.substring(nodeName.lastIndexOf(":") + 1);
							if (compType.equalsIgnoreCase(er_compType)) {	
								componentList.add(nodeName);
							}
						}
					}
					selectionDetails.put(intlmap.getTextDescription("reporter.common." + "Component Type"), intlmap.getComponentTypeDescription(er_compType));
					lst.add(intlmap.getTextDescription("reporter.common." + "Component Type") + ":" + intlmap.getComponentTypeDescription(er_compType));
				}
				selectionDetails.put(intlmap.getTextDescription("reporter.common." + "Component"), intlmap.getTextDescription("reporter.common." + "All Components"));
				lst.add(intlmap.getTextDescription("reporter.common." + "Component") + ":" + intlmap.getTextDescription("reporter.common." + "All Components"));
			}else{
				if(er_compType != null && er_compType.equalsIgnoreCase("all")){
					selectionDetails.put(intlmap.getTextDescription("reporter.common." + "Component Type"), intlmap.getTextDescription("reporter.common." + "All Component Type"));
					lst.add(intlmap.getTextDescription("reporter.common." + "Component Type") + ":" + intlmap.getTextDescription("reporter.common." + "All Component Type"));
				}else{
					selectionDetails.put(intlmap.getTextDescription("reporter.common." + "Component Type"), intlmap.getComponentTypeDescription(er_compType));
					lst.add(intlmap.getTextDescription("reporter.common." + er_option) + ":" + intlmap.getComponentTypeDescription(er_compType));
				}
				
				if(componentList != null && componentList.size() > 0){
					String selectedComps = null;
					for (int i = 0; i < componentList.size(); i ++) {
						String nodeName = (String) componentList.get(i);
						String nodeNameOnly = nodeName.substring(0, nodeName.lastIndexOf(":"));
						if(selectedComps == null){
							selectedComps  = nodeNameOnly;
						}else {
							selectedComps  += ","+nodeNameOnly;
						}
						if(selectedComps.length() > 33){
							selectedComps = selectedComps.substring(0,32)+"...";
							break;
						}
					}
					selectionDetails.put(intlmap.getTextDescription("reporter.common." + "Components"), selectedComps );
					lst.add(intlmap.getTextDescription("reporter.common." + "Components") + ":" + selectedComps );
				}
			}
			selectionDetails.put(intlmap.getTextDescription("reporter.common." + "Time Period"), t_st_hr+":"+t_st_min+ "<span class='font_bold'>  "+ intlmap.getTextDescription("reporter.common." + "to") + " </span> "+ t_ed_hr+":"+t_ed_min);
			
			lst.add(intlmap.getTextDescription("reporter.common." + "Time Period") + " - "+ t_st_hr+":"+t_st_min+ " " +intlmap.getTextDescription("reporter.common." + "to")+ " "+ t_ed_hr+":"+t_ed_min);
			
			selectionDetails.put(intlmap.getTextDescription("reporter.common." + "Timeline"), erd.s_stdate+" "+s_sthr+" "+intlmap.getTextDescription("reporter.common." + "hrs")+ " <span class='font_bold'>" + intlmap.getTextDescription("reporter.common." + "to") + "</span> " + erd.s_enddate + " " + s_endhr+" "+intlmap.getTextDescription("reporter.common." + "hrs"));
			
			lst.add(intlmap.getTextDescription("reporter.common." + "Timeline") + " - " + erd.s_stdate+" "+s_sthr+" "+intlmap.getTextDescription("reporter.common." + "hrs")+ " " + intlmap.getTextDescription("reporter.common." + "to") + " " + erd.s_enddate + " " + s_endhr+" "+intlmap.getTextDescription("reporter.common." + "hrs"));

			ArrayList allComponents = new ArrayList();
			String orderBy =null;
			
		    if(componentList != null && componentList.size() > 0){
		    	
		    	EgTablesInfo tablesInfo = new EgTablesInfo("manager");
		    	
		    	for(int i =0;i < componentList.size() ; i++){
					String componentName = (String)componentList.get(i);
					String compType = componentName.substring(componentName.lastIndexOf(":")+1);
					boolean isRelevent = false;
					String measureName = null;
					if(testList != null && testList.size() > 0){
						for (int j = 0; j < testList.size(); j++) {
							
							measureName = (String) testList.get(j);
							
							if (specsInfo.isTestRelevantForServer(compType, measureName)) {
								isRelevent = true;
								break;
							}
						}
					}
					if(isRelevent){
				    	if(testComponentMap.get(measureName) == null){
				    		ArrayList measureCompLst =  new ArrayList();
				    		measureCompLst.add(componentName);
				    		testComponentMap.put(measureName,measureCompLst);
				    	}else{
				    		ArrayList measureCompLst = (ArrayList)testComponentMap.get(measureName);
				    		measureCompLst.add(componentName);
				    	}
					}						
				}
			
		    	String host;
		    	String port;
		    	
				Vector summaryHeader = new Vector();

				Vector detailHeader = new Vector();
				
				List detailData = new LinkedList();

				List detailData_db = new LinkedList();
				
				LinkedHashMap gridColumn = new LinkedHashMap();
				
				SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
				
				SimpleDateFormat usersFormatter1 = new SimpleDateFormat(userFormat);
		    	
		    	if(testComponentMap != null && testComponentMap.size() > 0){
		    		
		    		Set measNameset = testComponentMap.keySet();
		    		
		    		String measse = null;
		    		for(Iterator mI = measNameset.iterator(); mI.hasNext();){
		    			
		    			measse = (String)mI.next();

		    			componentList = (ArrayList)testComponentMap.get(measse);
		    			
		    			if(componentList.size() > 1){
		    				compOnlyMap = new HashMap();
		    				for(int j = 0 ; j < componentList.size();j++){
		    					String compNames = (String)componentList.get(j);
		    					
		    					String hName = compNames.substring(0,compNames.indexOf(":"));
		    					
		    					compOnlyMap.put(hName,hName);
		    				}
		    				allComponents = null;
		    			}else{
		    				compOnlyMap = null;
		    				if (tablesInfo.isHostLevelTest(measse)) {
		    					String compNames = (String) componentList.get(0);
		    					String hostName = compNames.substring(0, compNames.indexOf(":"));
		    					componentList.set(0, hostName + ":NULL");
		    				}
		    				allComponents.addAll(componentList);
		    			}
		    			LinkedHashMap compHostMap = new LinkedHashMap();
		    			LinkedHashMap compMsmTimeAvgMap = new LinkedHashMap();
		    			HashSet serverSet = new HashSet();
		    			ArrayList allAvgeTlt = new ArrayList();
		    			ArrayList allAvgeUsed = new ArrayList();
		    			ArrayList allAvgeFree = new ArrayList();
		    			
		    			try {
							ArrayList querySelect = new ArrayList();
							
							String measureName_Total = templateIni.getValue(templateFor,measse + ":" + er_criteria + ":total");
							String measureName_Active = templateIni.getValue(templateFor,measse + ":" + er_criteria + ":active");
							String measureName_Free = templateIni.getValue(templateFor,measse + ":" + er_criteria + ":free");

							String columnName_Total = dbInfo.getColumnForMeasure(measse , measureName_Total);
							String columnName_Active = dbInfo.getColumnForMeasure(measse , measureName_Active);
							String columnName_Free = dbInfo.getColumnForMeasure(measse , measureName_Free);

							String measDes_Active = intlmap.getMeasureDescription(measse, measureName_Active);
							String measDes_Free = intlmap.getMeasureDescription(measse, measureName_Free);
							String measDes_Total = intlmap.getMeasureDescription(measse, measureName_Total);
							
							String unit_Active = tablesInfo.getUnitForMeasure(measse , measureName_Active);
							String unit_Free = tablesInfo.getUnitForMeasure(measse , measureName_Free);
							String unit_Total =tablesInfo.getUnitForMeasure(measse , measureName_Total);
							/*
							 * Fetching ROC values
							 */
							String whereStr =  "INFO='+"+quoteLiteral(er_cluster)+"'";
							
							if (measse.equalsIgnoreCase("SystemTest")){
							  whereStr =  "INFO='+Summary'";
							}
							else if (measse.equalsIgnoreCase("OSMemoryTest")){
							  whereStr =  "INFO='+'";
							}
							
							if(timeInterval.equalsIgnoreCase("Days"))
							{
								whereStr = whereStr + " and "+"PERIOD='DC'";
							}else if(timeInterval.equalsIgnoreCase("Months")){
								whereStr = whereStr + " and "+"PERIOD='MC'";
							}else{
								whereStr = whereStr + " and "+"PERIOD='YC'";
							}
							
						    orderBy = "MSMT_TIME asc"; 
						
							querySelect.add("TRGT_HOST");
							querySelect.add("PORT_NO");
							querySelect.add("msmt_time");
							querySelect.add(columnName_Active + "_MAX");
							querySelect.add(columnName_Free + "_MAX");
							querySelect.add(columnName_Total + "_MAX");
	
							getAdapter();
							String query =egDb.getReporterDataQuery(allComponents , null,querySelect,s_start_time,s_end_time,tfrom,tto,weekends,measse+"_TREND",whereStr,null,orderBy,null);
							if(logDbQuery){
								ErEsxVMutils.logToTempFile(new Date()+" ["+templateFor+"]  Query ROC : "+query);
							}
							long dbStart = System.currentTimeMillis();
							egDb.dbsel(query);
							if(logDbQuery){
								long dbEnd = System.currentTimeMillis();
								ErEsxVMutils.logToTempFile(new Date()+" ["+templateFor+"]  Query ROC Time taken   : "+(dbEnd - dbStart));
							}
							HashMap dataMap = null;
							if(((EgDbAdapterR)egDb).rs != null){
								while(((EgDbAdapterR)egDb).rs.next()){
									
									host = ( (EgDbAdapterR)egDb).rs.getString("TRGT_HOST");
									
									String msmtTime = ( (EgDbAdapterR)egDb).rs.getString("msmt_time");
									
									String rocActive = ( (EgDbAdapterR)egDb).rs.getString(columnName_Active+"_MAX");
									
									String rocTotal = ( (EgDbAdapterR)egDb).rs.getString(columnName_Total+"_MAX");
									
									String rocFree = ( (EgDbAdapterR)egDb).rs.getString(columnName_Free+"_MAX");
									
									if(compOnlyMap != null &&  (compOnlyMap.get(host) == null)){
										continue;
									}
									
									// skip rows without values
									if (rocTotal == null || rocActive == null || rocFree == null
											|| rocTotal.equals("-5.0000") && rocActive.equals("-5.0000") && rocFree.equals("-5.0000")) {
			    						continue;
			    					}
									
									port = ((EgDbAdapterR)egDb).rs.getString("PORT_NO");
									
									if(!port.equals("NULL")){
										host = host + ":" + port;
									}
									serverSet.add(host);
									
									String key =host+"#"+msmtTime;
									
									if(compMsmTimeAvgMap.get(key)==null){
										dataMap = getNewDataMap();
										dataMap.put("roc_active",rocActive);
										dataMap.put("roc_total",rocTotal);
										dataMap.put("roc_free",rocFree);
										compMsmTimeAvgMap.put(key, dataMap);
									}else{
										dataMap = (HashMap)compMsmTimeAvgMap.get(key);
										dataMap.put("roc_active",rocActive);
										dataMap.put("roc_total",rocTotal);
										dataMap.put("roc_free",rocFree);
									}
								}
							}
							if(compMsmTimeAvgMap!=null && compMsmTimeAvgMap.size()>0)
							{ 
							
							ArrayList query_selectals1 = new ArrayList();
							
							String qSelecals1Criteria =  "INFO='+"+quoteLiteral(er_cluster)+"'";
							if (measse.equalsIgnoreCase("SystemTest")){
							  qSelecals1Criteria =  "INFO='+Summary'";
							}
							else if (measse.equalsIgnoreCase("OSMemoryTest")){
							  qSelecals1Criteria =  "INFO='+'";
							}
							if(timeInterval.equalsIgnoreCase("Days"))
							{
								qSelecals1Criteria = qSelecals1Criteria + " and " + "PERIOD='DS'";
							}else if(timeInterval.equalsIgnoreCase("Months")){
								qSelecals1Criteria = qSelecals1Criteria+ " and " + "PERIOD='MS'";
							}else{
								qSelecals1Criteria = qSelecals1Criteria + " and " + "PERIOD='YS'";
							}
							
							query_selectals1.add("TRGT_HOST");
							query_selectals1.add("PORT_NO");
							query_selectals1.add("msmt_time");
							query_selectals1.add(columnName_Active + "_MIN");
							query_selectals1.add(columnName_Free + "_MIN");
							query_selectals1.add(columnName_Total + "_MIN");
								/*
								 * Fetching Avg Values
								 */
							String query3 =egDb.getReporterDataQuery(allComponents , null,query_selectals1,s_start_time,s_end_time,tfrom,tto,weekends,measse+"_TREND",qSelecals1Criteria,null,orderBy,null);
							if(logDbQuery){
								ErEsxVMutils.logToTempFile(new Date()+" ["+templateFor+"]  Query Avg Val : "+query3);
							}
							long dbStart1 = System.currentTimeMillis();
							egDb.dbsel(query3);
							if(logDbQuery){
								long dbEnd1 = System.currentTimeMillis();
								ErEsxVMutils.logToTempFile(new Date()+" ["+templateFor+"]  Query Avg Val Time taken   : "+(dbEnd1 - dbStart1));
							}
									
							HashMap dataMap1 = null;
							
							// host -> latest average values
							HashMap treeMap = new HashMap();
							if(((EgDbAdapterR)egDb).rs != null){
								while(((EgDbAdapterR)egDb).rs.next())
								{
										host = ( (EgDbAdapterR)egDb).rs.getString("TRGT_HOST");
										String msmtTime = ( (EgDbAdapterR)egDb).rs.getString("msmt_time");
										String avgActive = ( (EgDbAdapterR)egDb).rs.getString(columnName_Active+"_MIN");
										
										if(compOnlyMap != null &&  (compOnlyMap.get(host) == null)){
											continue;
										}
										
										String avgTotal = ( (EgDbAdapterR)egDb).rs.getString(columnName_Total+"_MIN");
										String avgFree = ( (EgDbAdapterR)egDb).rs.getString(columnName_Free+"_MIN");
										
										if (avgTotal == null || avgActive == null || avgFree == null
												|| avgTotal.equals("-5.0000") && avgActive.equals("-5.0000") && avgFree.equals("-5.0000")) {
				    						continue;
				    					}
										
										port = ((EgDbAdapterR)egDb).rs.getString("PORT_NO");
										
										if(!port.equals("NULL")){
											host = host + ":" + port;
										}
										
										serverSet.add(host);
										
										if(treeMap.get(host) == null){
											
										ArrayList averagelistTotal = new ArrayList();
										ArrayList averagelistUsed = new ArrayList();
										ArrayList averagelistFree = new ArrayList();
										
										dataMap1 = new HashMap();	
																
								    	averagelistTotal.add(avgTotal);
								    	averagelistUsed.add(avgActive);
								    	averagelistFree.add(avgFree);
								    	
								    	dataMap1.put("averagelistTotal", averagelistTotal);
								    	dataMap1.put("averagelistUsed", averagelistUsed);
								    	dataMap1.put("averagelistFree", averagelistFree);
								    	treeMap.put(host,dataMap1);
								    	
									  }
										else{
											dataMap1 = (HashMap)treeMap.get(host);
											ArrayList averagelistTotal = (ArrayList)dataMap1.get("averagelistTotal");
									    	ArrayList averagelistUsed = (ArrayList)dataMap1.get("averagelistUsed");
									    	ArrayList averagelistFree = (ArrayList)dataMap1.get("averagelistFree");
									    	averagelistTotal.set(0, avgTotal);
									    	averagelistUsed.set(0, avgActive);
									    	averagelistFree.set(0, avgFree);
										}
										
										String key =host+"#"+msmtTime;
										
										if(compMsmTimeAvgMap.get(key)==null){
											dataMap = getNewDataMap();
											dataMap.put("avg_total",avgTotal);
											dataMap.put("avg_active",avgActive);
											dataMap.put("avg_free",avgFree);											
											compMsmTimeAvgMap.put(key, dataMap);
										}else{
											dataMap = (HashMap)compMsmTimeAvgMap.get(key);
											dataMap.put("avg_total",avgTotal);
											dataMap.put("avg_active",avgActive);
											dataMap.put("avg_free",avgFree);
										}
									}
							}
								
							if(treeMap.size() > 0){
								Set hostNames = treeMap.keySet();
								for(Iterator hN = hostNames.iterator();hN.hasNext();){
									String hostName = (String)hN.next();
									HashMap rs1 = (HashMap)treeMap.get(hostName);
									
									ArrayList averagelistTotal = (ArrayList)rs1.get("averagelistTotal");
							    	ArrayList averagelistUsed = (ArrayList)rs1.get("averagelistUsed");
							    	ArrayList averagelistFree = (ArrayList)rs1.get("averagelistFree");
							    	
							    	allAvgeTlt.addAll(averagelistTotal);
									allAvgeUsed.addAll(averagelistUsed);
									allAvgeFree.addAll(averagelistFree);
								}
							}
							
								/*
								 * 95% values
								 */
							ArrayList query_selectals3 = new ArrayList();
							
							String qSelecals3Criteria =  "INFO='+"+quoteLiteral(er_cluster)+"'";
							if (measse.equalsIgnoreCase("SystemTest")){
								qSelecals3Criteria =  "INFO='+Summary'";
							}
							else if (measse.equalsIgnoreCase("OSMemoryTest")){
								qSelecals3Criteria =  "INFO='+'";
							}
							
							if(timeInterval.equalsIgnoreCase("Days"))
							{
								qSelecals3Criteria = qSelecals3Criteria + " and " + "PERIOD='D'";
							}else if(timeInterval.equalsIgnoreCase("Months")){
								qSelecals3Criteria = qSelecals3Criteria + " and " + "PERIOD='M'";
							}else{
							qSelecals3Criteria = qSelecals3Criteria + " and " + "PERIOD='Y'";
							}
							
							query_selectals3.add("TRGT_HOST");
							query_selectals3.add("PORT_NO");
							query_selectals3.add("msmt_time");
							query_selectals3.add(columnName_Active + "_MAX");
							query_selectals3.add(columnName_Free + "_MAX");
							query_selectals3.add(columnName_Total + "_MAX");
							
							String query2 =egDb.getReporterDataQuery(allComponents , null,query_selectals3,s_start_time,s_end_time,tfrom,tto,weekends,measse+"_TREND",qSelecals3Criteria,null,orderBy,null);
							if(logDbQuery){
								ErEsxVMutils.logToTempFile(new Date()+" ["+templateFor+"]  Query percentile Val : "+query2);
							}
							long dbStart2 = System.currentTimeMillis();	
							egDb.dbsel(query2);
							if(logDbQuery){
								long dbEnd2 = System.currentTimeMillis();
								ErEsxVMutils.logToTempFile(new Date()+" ["+templateFor+"]  Query percentile Val Time taken   : "+(dbEnd2 - dbStart2));
							}
							
							if(((EgDbAdapterR)egDb).rs != null){
							while(((EgDbAdapterR)egDb).rs.next())
							{
								host = ( (EgDbAdapterR)egDb).rs.getString("TRGT_HOST");
								
								String msmtTime = ( (EgDbAdapterR)egDb).rs.getString("msmt_time");
								
								String percentileActive = ( (EgDbAdapterR)egDb).rs.getString(columnName_Active+"_MAX");
								
								if(compOnlyMap != null &&  (compOnlyMap.get(host) == null)){
									continue;
								}
							    
								String percentileTotal = ( (EgDbAdapterR)egDb).rs.getString(columnName_Total+"_MAX");
								
								String percentileFree = ( (EgDbAdapterR)egDb).rs.getString(columnName_Free+"_MAX");
								
								if (percentileTotal == null || percentileActive == null || percentileFree == null
										|| percentileTotal.equals("-5.0000") && percentileActive.equals("-5.0000") && percentileFree.equals("-5.0000")) {
									continue;
									}
								
								port = ((EgDbAdapterR)egDb).rs.getString("PORT_NO");
								
								if(!port.equals("NULL")){
									host = host + ":" + port;
								}
								
								serverSet.add(host);
								
								String key =host+"#"+msmtTime;
								
								if(compMsmTimeAvgMap.get(key)==null){
									dataMap = getNewDataMap();
									dataMap.put("percent_total",percentileTotal);
									dataMap.put("percent_active",percentileActive);
									dataMap.put("percent_free",percentileFree);											
									compMsmTimeAvgMap.put(key, dataMap);
								}else{
									dataMap = (HashMap)compMsmTimeAvgMap.get(key);
									dataMap.put("percent_total",percentileTotal);
									dataMap.put("percent_active",percentileActive);
									dataMap.put("percent_free",percentileFree);
								}
							}
							}
							
							ArrayList remarksLst = new ArrayList();
							HashMap summeryLst = new HashMap();
							summeryLst.put("label", intlmap.getTextDescription("reporter.common." + "Total Servers"));
							summeryLst.put("data", ""+serverSet.size());
							
							HashMap sumListAvg = new HashMap();
							sumListAvg.put("label", intlmap.getMeasureDescription(measse, measureName_Total));
							sumListAvg.put("data", ""+getSumData(allAvgeTlt,unit_Total));
							if(unit_Total.equalsIgnoreCase("MB")){
								sumListAvg.put("unit", "GB");
							}else{
								sumListAvg.put("unit", unit_Total);
							}
							remarksLst.add(sumListAvg);
							
							HashMap sumListfree = new HashMap();
							sumListfree.put("label", intlmap.getMeasureDescription(measse, measureName_Active));
							sumListfree.put("data", ""+getSumData(allAvgeUsed,unit_Active));
							
							if(unit_Active.equalsIgnoreCase("MB")){
								sumListfree.put("unit", "GB");
							}else{
								sumListfree.put("unit", unit_Active);
							}
							remarksLst.add(sumListfree);
							
							HashMap sumFreeList = new HashMap();
							sumFreeList.put("label", intlmap.getMeasureDescription(measse, measureName_Free));
							sumFreeList.put("data", ""+getSumData(allAvgeFree,unit_Free));
							if(unit_Free.equalsIgnoreCase("MB")){
								sumFreeList.put("unit", "GB");
							}else{
								sumFreeList.put("unit", unit_Free);
							}
							remarksLst.add(sumFreeList);
							
							resultMap = new HashMap();
							resultMap.put("summaryList",remarksLst);
							
							// group the rows by host
							for (Iterator iter1 = compMsmTimeAvgMap.keySet().iterator(); iter1.hasNext();) {
								
								String tempkey = (String) iter1.next();
								HashMap tempMap = (HashMap) compMsmTimeAvgMap.get(tempkey);
								host=tempkey.substring(0,tempkey.indexOf("#"));
								tempMap.put("time",tempkey.substring(tempkey.indexOf("#")+1));
								if(compHostMap.get(host)==null){
									ArrayList aL = new ArrayList();
									aL.add(tempMap);
									compHostMap.put(host, aL);
								}else{
									ArrayList aL = (ArrayList) compHostMap.get(host);
									aL.add(tempMap);
									compHostMap.put(host, aL);
								}
							}
							
							Iterator itr = compHostMap.keySet().iterator();
							
							ArrayList grideData = new ArrayList();
							
							int i =0;
							while(itr.hasNext()){
								String svr = (String) itr.next();
								ArrayList sortLst = (ArrayList)compHostMap.get(svr);
								ArrayList averageTotal = new ArrayList();
								ArrayList averageFree = new ArrayList();
								ArrayList averageActive = new ArrayList();
								ArrayList rocActiveLst = new ArrayList();
								List timeline = new ArrayList();
								List chartDataYvalue = new ArrayList();
								TreeSet timeData = new TreeSet();
								TreeMap chartDataMap = new TreeMap();
								// time -> "active#total"
								TreeMap chartValueMap = new TreeMap();
								
								HashMap grideDataMap = new HashMap();
								grideDataMap.put("host",svr);
								detailData.add(svr);
								minY = -9999;
								maxY = -9999;
								boolean fVal =true;
								ArrayList subGrideLst = new ArrayList();
								
								HashMap subGrideMap = null;
								for (int z = 0; z< sortLst.size();z++) {
									subGrideMap = (HashMap)sortLst.get(z);
									
									String rocActive  = (String)subGrideMap.get("roc_active");
									
									if(rocActive != null && !(rocActive.equals("-"))){
										rocActiveLst.add(rocActive);
										subGrideMap.put("roc_active",erUtils.round(Double.parseDouble(rocActive),2));
									}
									
									String rocFree  = (String)subGrideMap.get("roc_free");
									
									if(rocFree != null && !(rocFree.equals("-"))){
										subGrideMap.put("roc_free",erUtils.round(Double.parseDouble(rocFree),2));
									}
									
									String rocTotal = (String)subGrideMap.get("roc_total");
									
									if(rocTotal != null && !(rocTotal.equals("-"))){
										subGrideMap.put("roc_total",erUtils.round(Double.parseDouble(rocTotal),2));
									}
									
									//Avg Value
									double VAlTotal = 0d;
									String AVGAvgTotal = "-";
									String AvgTotal  = (String)subGrideMap.get("avg_total");
									
									if(AvgTotal != null && !(AvgTotal.startsWith("-"))){
										averageTotal.add(AvgTotal);
										if(unit_Total.equalsIgnoreCase("MB")){
											VAlTotal = (Double.parseDouble(AvgTotal)/1024);
											AVGAvgTotal = erUtils.round(VAlTotal,2);
										}else{
											AVGAvgTotal=erUtils.round(Double.parseDouble(AvgTotal),2);
										}
										
									}
									
									subGrideMap.put("avg_total",AVGAvgTotal);
									
									double VAlFree = 0d;
									String AVGAvgFree = "-";
									String AvgFree  = (String)subGrideMap.get("avg_free");
									
									if(AvgFree != null && !(AvgFree.startsWith("-"))){
										averageFree.add(AvgFree);
										if(unit_Free.equalsIgnoreCase("MB")){
											VAlFree = (Double.parseDouble(AvgFree)/1024);
											AVGAvgFree = erUtils.round(VAlFree,2);
										}else{
											AVGAvgFree = erUtils.round(Double.parseDouble(AvgFree),2);
										}
									}
									subGrideMap.put("avg_free",AVGAvgFree);
									
									double VAlUsed = 0d;
									String AVGAvgUsed = "-";
									String AvgUsed  = (String)subGrideMap.get("avg_active");
									
									if(AvgUsed != null && !(AvgUsed.startsWith("-"))){
										averageActive.add(AvgUsed);
										if(unit_Active.equalsIgnoreCase("MB")){
											VAlUsed = (Double.parseDouble(AvgUsed)/1024);
											AVGAvgUsed = erUtils.round(VAlUsed,2);
										}else{
											AVGAvgUsed = erUtils.round(Double.parseDouble(AvgUsed),2);
										}
									}
									
									subGrideMap.put("avg_active",AVGAvgUsed);
									
									String per95Total = (String)subGrideMap.get("percent_total");
									double p95TotalVal = 0d;
									String perVal95Total="";
									
									if(per95Total != null && !(per95Total.startsWith("-"))){
										if(unit_Total.equalsIgnoreCase("MB")){
											p95TotalVal = (Double.parseDouble(per95Total)/1024);
											perVal95Total = erUtils.round(p95TotalVal,2);
										}else{
											perVal95Total = erUtils.round(Double.parseDouble(per95Total),2);
										}
										
									}else{
										perVal95Total = "-";
									}
									subGrideMap.put("percent_total",perVal95Total);
									
									String per95Free = (String)subGrideMap.get("percent_free");
									double p95FreeVal = 0d;
									String perVal95Free="";
									if(per95Free != null && !(per95Free.startsWith("-"))){
										if(unit_Free.equalsIgnoreCase("MB")){
											p95FreeVal = (Double.parseDouble(per95Free)/1024);
											perVal95Free = erUtils.round(p95FreeVal,2);
										}else{
											perVal95Free = erUtils.round(Double.parseDouble(per95Free),2);
										}
									}
									else{
										perVal95Free = "-";
									}
									subGrideMap.put("percent_free",perVal95Free);
									
									String per95Active = (String)subGrideMap.get("percent_active");
									double p95ActiveVal = 0d;
									String perVal95Active="";
									if(per95Active != null && !(per95Active.startsWith("-"))){
										if(unit_Active.equalsIgnoreCase("MB")){
											p95ActiveVal = (Double.parseDouble(per95Active)/1024);
											perVal95Active = erUtils.round(p95ActiveVal,2);
										}else{
											perVal95Active = erUtils.round(Double.parseDouble(per95Active),2);
										}
										
									}else{
										perVal95Active = "-";
									}
									subGrideMap.put("percent_active",perVal95Active);
									
									String timeTemp = (String)subGrideMap.get("time");
									if(timeTemp.indexOf(" ")>-1){
										timeTemp = timeTemp.substring(0,timeTemp.lastIndexOf(" "));
									}
									Date date1 = formatter1.parse(timeTemp);
									long t = date1.getTime();
									
									if(AVGAvgUsed != null && !(AVGAvgUsed.equals("-"))){
										
										double d =date1.getTime();
										Long dL =new Long(date1.getTime());
										timeline.add(new Double(d));
										timeData.add(dL);
										Double d1 =  new Double(AVGAvgUsed);
										chartDataYvalue.add(d1);
										chartDataMap.put(dL, d1);
										if(fVal == false){	
											if(minY > d1.doubleValue()){
												minY = d1.doubleValue();
											}
											if(maxY < d1.doubleValue()){
												maxY = d1.doubleValue();
											}
										}else{
											minY = d1.doubleValue();
											maxY = d1.doubleValue();
											fVal = false;
										}
											
									}
									
									subGrideMap.put("time", usersFormatter1.format(Long.valueOf(t)));
									subGrideMap.put("timeLong",""+t);
									if(!AVGAvgUsed.startsWith("-")){
										chartValueMap.put(t,AVGAvgUsed+"#"+AVGAvgTotal);
									}
									subGrideLst.add(subGrideMap);
								}
								Collections.sort(subGrideLst, new Comparator (){
									 
								   public int compare(Object o1, Object o2)
								   {	
									  HashMap x1 = (HashMap) o1;
									  HashMap x2 = (HashMap) o2;
									  String sorted1 = (String)x1.get("timeLong");
									  String sorted2 = (String)x2.get("timeLong");
									  long s1 = Long.parseLong(sorted1);
									  long s2 =  Long.parseLong(sorted2);
								      if (s1 == s2) {
								          return 0;
								        } else if (s1 > s2) {
								          return  1;
								        } else {
								          return -1;
								        }
								   }
								});
								
								grideDataMap.put("gridSubDataLst",subGrideLst);
								i++;
								String averageTotalone = getAvgData(averageTotal,unit_Total);
								grideDataMap.put("totals",averageTotalone);
								detailData.add(averageTotalone);
								
								String averageFreetwo = getAvgData(averageFree,unit_Free);
								grideDataMap.put("free",averageFreetwo);
								detailData.add(averageFreetwo);
								
								String averageAcitve = getAvgData(averageActive,unit_Active);
								grideDataMap.put("active",averageAcitve);
								detailData.add(averageAcitve);
								String remarks = "";
								
								if(er_criteria.equalsIgnoreCase("Disk")){
									
									HashMap rSet = getRemarksAndChart(svr,rocActiveLst,chartValueMap,unit_Active,measDes_Active);
									grideDataMap.putAll(rSet);
									remarks = (String)rSet.get("remarks");
									detailData.add(remarks);
								}else{
									detailData.add(" ");
								}
								
								System.out.println("isForeCasting  "+isForeCasting);
								if(isForeCasting){
									ForecastingModel model = getCurveFittingModel(timeline, chartDataYvalue, timeData, chartDataMap);
									predict(timeline, model, resultMap);
									grideDataMap.putAll(getForeCastingChart(model, chartValueMap, svr,unit_Active,measDes_Active));
								}
								detailData.add(" ");
								detailData.add(" ");
								detailData.add(" ");
								detailData.add(" ");
								detailData.add(" ");
								detailData.add(" ");

								if(subGrideLst.size() > 0){
									detailData.add(" ");
									detailData.add("Day");
									detailData.add(intlmap.getMeasureDescription(measse, measureName_Total) + " - Avg");
									detailData.add(intlmap.getMeasureDescription(measse, measureName_Total) + " - 95%");
									detailData.add(intlmap.getMeasureDescription(measse, measureName_Total) + " - ROC");
									detailData.add(intlmap.getMeasureDescription(measse, measureName_Free) + " - Avg");
									detailData.add(intlmap.getMeasureDescription(measse, measureName_Free) + " - 95%");
									detailData.add(intlmap.getMeasureDescription(measse, measureName_Free) + " - ROC");
									detailData.add(intlmap.getMeasureDescription(measse, measureName_Active) + " - Avg");
									detailData.add(intlmap.getMeasureDescription(measse, measureName_Active) + " - 95%");
									detailData.add(intlmap.getMeasureDescription(measse, measureName_Active) + " - ROC");
									if(i == 1){									
										detailHeader.add("Server");
										detailHeader.add("Day");
										detailHeader.add(measureName_Total+"_Avg" );
										detailHeader.add(measureName_Total +"_95" );
										detailHeader.add(measureName_Total +"_ROC");
										detailHeader.add(measureName_Free +"_Avg");
										detailHeader.add(measureName_Free +"_95" );
										detailHeader.add(measureName_Free+"_ROC" );
										detailHeader.add(measureName_Active+"_Avg");
										detailHeader.add(measureName_Active+"_95");
										detailHeader.add(measureName_Active+"_ROC");
										if(er_criteria.equalsIgnoreCase("Disk")){
											detailHeader.add("Remarks" );
										}
									}
									
									for(int x = 0; x < subGrideLst.size() ; x++){
										HashMap tempMap =(HashMap) subGrideLst.get(x);
										
										detailData.add(" ");
										detailData.add((String)tempMap.get("time"));

										detailData_db.add(svr);
										detailData_db.add((String)tempMap.get("time"));
											
										detailData.add((String)tempMap.get("avg_total"));
										detailData.add((String)tempMap.get("percent_total"));
										detailData.add((String)tempMap.get("roc_total"));

										detailData.add((String)tempMap.get("avg_free"));
										detailData.add((String)tempMap.get("percent_free"));
										detailData.add((String)tempMap.get("roc_free"));
										detailData_db.add((String)tempMap.get("avg_total"));
										detailData_db.add((String)tempMap.get("percent_total"));
										detailData_db.add((String)tempMap.get("roc_total"));

										detailData_db.add((String)tempMap.get("avg_free"));
										detailData_db.add((String)tempMap.get("percent_free"));
										detailData_db.add((String)tempMap.get("roc_free"));
										
										detailData.add((String)tempMap.get("avg_active"));
										detailData.add((String)tempMap.get("percent_active"));
										detailData.add((String)tempMap.get("roc_active"));
										
										detailData_db.add((String)tempMap.get("avg_active"));
										detailData_db.add((String)tempMap.get("percent_active"));
										detailData_db.add((String)tempMap.get("roc_active"));

										if(er_criteria.equalsIgnoreCase("Disk")){
											detailData_db.add(remarks);
										}
									}
									
								}
								grideData.add(grideDataMap);
								HashMap rcMap = getROCChart(sortLst, measDes_Total, measDes_Free, measDes_Active);
								resultMap.put("rocChartMp", rcMap);
							}
							
							if(unit_Total.equalsIgnoreCase("MB")){
								unit_Total = "GB";
							}
							if(unit_Free.equalsIgnoreCase("MB")){
								unit_Free = "GB";
							}
							if(unit_Active.equalsIgnoreCase("MB")){
								unit_Active = "GB";
							}
							resultMap.put("gridData",grideData);
							
							gridColumn.put("host",intlmap.getTextDescription("reporter.common." + "Server"));
							summaryHeader.add(intlmap.getTextDescription("reporter.common." + "Server"));
							
							if (componentList.size()>1){
								gridColumn.put("grap", "&nbsp;");
							}
							
							gridColumn.put("totals",intlmap.getMeasureDescription(measse, measureName_Total) +" - "+ unit_Total);
							gridColumn.put("free",intlmap.getMeasureDescription(measse, measureName_Free)  +" - "+ unit_Free);
							
							summaryHeader.add(intlmap.getMeasureDescription(measse, measureName_Total) +" - "+ unit_Total);
							summaryHeader.add(intlmap.getMeasureDescription(measse, measureName_Free) +" - "+ unit_Free);
							
							gridColumn.put("active",intlmap.getMeasureDescription(measse, measureName_Active)  +" - "+unit_Active);
							summaryHeader.add(intlmap.getMeasureDescription(measse, measureName_Active)  +" - "+unit_Active);

							if(er_criteria.equalsIgnoreCase("Disk")){
								gridColumn.put("remarks",intlmap.getTextDescription("reporter.common." + "Remarks"));
								summaryHeader.add(intlmap.getTextDescription("reporter.common." + "Remarks"));
							}else{
								summaryHeader.add(" ");
							}
							
							summaryHeader.add("");
							summaryHeader.add("");
							summaryHeader.add("");
							summaryHeader.add("");
							summaryHeader.add("");
							summaryHeader.add("");
							
							LinkedHashMap GridSubColumn = new LinkedHashMap();
							
							GridSubColumn.put("totals",intlmap.getMeasureDescription(measse, measureName_Total) +" - "+ unit_Total);
							
							GridSubColumn.put("free",intlmap.getMeasureDescription(measse, measureName_Free) +" - "+ unit_Free);
							
							GridSubColumn.put("active",intlmap.getMeasureDescription(measse, measureName_Active) +" - "+ unit_Active);
							
							if(serverWisePredictionLst.size() > 0){
								// most days to cross the threshold first
								Collections.sort(serverWisePredictionLst, new Comparator (){
									 
								   public int compare(Object o1, Object o2)
								   {	
									  String x1 = (String) o1;
									  String x2 = (String) o2;
									  String sorted1 = (x1.substring(x1.indexOf("#")+1));
									  String sorted2 = (x2.substring(x2.indexOf("#")+1));
									  int s1 = Integer.parseInt(sorted1);
									  int s2 = Integer.parseInt(sorted2);
								      if (s1 == s2) {
								          return 0;
								        } else if (s1 > s2) {
								          return  -1;
								        } else {
								          return 1;
								        }
								   }
								});
								
								if(serverWisePredictionLst.size()> 1 && serverWisePredictionLst.size() < 10){
									int topNlst = serverWisePredictionLst.size();
									if(topNlst > 0){
										HashMap barMap = getBarChat(topNlst);
										resultMap.put("barMap",barMap);
									}
									HashMap pieMap = getPieChat();
									resultMap.put("pieChartMap",pieMap);
								}
								
							}
							String str = intlmap.getTextDescription("reporter.common." + "Details");
							htt = new Hashtable();
							Hashtable tmp = new Hashtable();
							tmp.put(summaryHeader,detailData);
							htt.put(str, tmp);
							lst.add(htt);	
							
							str = intlmap.getTextDescription("reporter.common." + "Details");
							htt = new Hashtable();
							Hashtable tmpr = new Hashtable();
							tmpr.put(detailHeader,detailData_db);
							htt.put(str, tmpr);
							
							lst_db.add(htt);	
														
							resultMap.put("totalSelectedServer", componentList.size());
							resultMap.put("er_criteria",er_criteria);
							resultMap.put("gridColumn", gridColumn);
							resultMap.put("gridSubColumn", GridSubColumn);
							}
							if(resultMap != null && resultMap.size() > 0 ){
								resultMap.put("selectionDetails", selectionDetails);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							releaseAdapter();
						}
							
					}
						
				}
				if(resultMap == null || resultMap.size() == 0){
					lst.add("No Measure Available");
				}
				
		    }else{
				lst.add("No Measure Available");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	private HashMap getROCChart(ArrayList gridData,String total,String free,String used){
		HashMap chartData = new HashMap();
		ArrayList	dataSet =new ArrayList();
		ArrayList	toatlDataLst=new ArrayList();
		HashMap dataTotal =new HashMap();
		
		HashMap datFre=new HashMap();
		HashMap datCh=new HashMap();
		
		ArrayList usedVal=new ArrayList() ;
		List sT=  new ArrayList();
		ArrayList freeVal=new ArrayList();
		List sA =  new ArrayList();
		
		ArrayList discTotalVal=new ArrayList();
		List sU = new ArrayList();
		long maxT=0;
		long minT=0;
		
		for (int j= 0; j < gridData.size();j++) {
			
			HashMap subGridMap=(HashMap)gridData.get(j);
			long gridrocTime = Long.parseLong((String)subGridMap.get("timeLong"));
			String rsUsed=(String) subGridMap.get("roc_active");
			if(maxT < gridrocTime)
				maxT = gridrocTime;
			
			if(minT == 0 || minT > gridrocTime)
				minT = gridrocTime;
			
			if(rsUsed != null && !(rsUsed.startsWith("-"))){
				rsUsed = erUtils.round(Double.parseDouble(rsUsed),2);
				usedVal.add(rsUsed);
				ArrayList usedValList =new ArrayList();
				usedValList.add(gridrocTime);
				usedValList.add(Double.parseDouble(rsUsed));
				sT.add(usedValList);
			}
			
			String rsFree=(String) subGridMap.get("roc_free");
			if(rsFree != null && !(rsFree.startsWith("-"))){
				rsFree = erUtils.round(Double.parseDouble(rsFree),2);
				freeVal.add(rsFree);
				ArrayList freeValList =new ArrayList();
				freeValList.add(gridrocTime);
				freeValList.add(Double.parseDouble(rsFree));
				sA.add(freeValList);
			}
			
			String rsTotal=(String) subGridMap.get("roc_total");
			if(rsTotal != null && !(rsTotal.startsWith("-"))){
				rsTotal = erUtils.round(Double.parseDouble(rsTotal),2);
				discTotalVal.add(rsTotal);
				ArrayList totalValList =new ArrayList();
				totalValList.add(gridrocTime);
				totalValList.add(Double.parseDouble(rsTotal));
				sU.add(totalValList);
			}
		}
		
		datCh.put("name", used);
		datCh.put("color",colorAry[0]);
		datCh.put("data", sT);
		dataSet.add(datCh);
		
		toatlDataLst.add(used);
		toatlDataLst.add(colorAry[0]);
		toatlDataLst.add(erUtils.calculateAvg(usedVal,true));
		toatlDataLst.add(erUtils.getMaximum(usedVal,true));
		toatlDataLst.add(erUtils.getMinimum(usedVal,true));
		
		datFre.put("name", free);
		datFre.put("color",colorAry[1]);
		datFre.put("data", sA);
		dataSet.add(datFre);
		
		toatlDataLst.add(free);
		toatlDataLst.add(colorAry[1]);
		toatlDataLst.add(erUtils.calculateAvg(freeVal));
		toatlDataLst.add(erUtils.getMaximum(freeVal));
		toatlDataLst.add(erUtils.getMinimum(freeVal));
		
		dataTotal.put("name", total);
		dataTotal.put("color",colorAry[2]);
		dataTotal.put("data", sU);
		dataSet.add(dataTotal);
		
		toatlDataLst.add(total);
		toatlDataLst.add(colorAry[2]);
		toatlDataLst.add(erUtils.calculateAvg(discTotalVal));
		toatlDataLst.add(erUtils.getMaximum(discTotalVal));
		toatlDataLst.add(erUtils.getMinimum(discTotalVal));
		
		String timeFormatOut = "";
		
		if(timeInterval.equalsIgnoreCase("Days"))
		{
			if(userFormat.endsWith("yy") || userFormat.endsWith("YY") || userFormat.endsWith("yyyy") || userFormat.endsWith("YYYY")){
				timeFormatOut = userFormat.substring(0,userFormat.indexOf("y")-1);
				if(timeFormatOut.lastIndexOf(",")>-1)
					timeFormatOut = timeFormatOut.substring(0,timeFormatOut.length()-1);
			}else if(userFormat.startsWith("yy") || userFormat.startsWith("YY")|| userFormat.startsWith("yyyy") || userFormat.startsWith("YYYY")){
				timeFormatOut = userFormat.substring(userFormat.lastIndexOf("y")+2,userFormat.length());
			}
			
		}else if(timeInterval.equalsIgnoreCase("Months")){
			
			if(userFormat.endsWith("d") || userFormat.endsWith("dd")){
				timeFormatOut = userFormat.substring(0,userFormat.indexOf("d")-1);
			}else if(userFormat.startsWith("dd") || userFormat.startsWith("d")){
				timeFormatOut = userFormat.substring(userFormat.lastIndexOf("d")+2);
			}else{
				timeFormatOut = userFormat.replaceAll("d","");
				timeFormatOut = timeFormatOut.replaceAll("--","");
				timeFormatOut = timeFormatOut.replaceAll("//\t","");
				timeFormatOut = timeFormatOut.replaceAll(" ,",",");
			}
		}
		
		chartData.put("TimeFormatOut",timeFormatOut);
		chartData.put("lowerLimit", minT+"");
		chartData.put("timezoneOffsetValue", timezoneOffsetValue);
		chartData.put("higherLimit", maxT+"");
		chartData.put("yLabel","%" );
		chartData.put("xLabel", timeFormatOut);
		chartData.put("timeScale", "30");
		chartData.put("fontName","Lucida Grande");
		chartData.put("legendFontSize","11");
		chartData.put("labelFontSize","10");
		chartData.put("LineWidth","2");
		chartData.put("LegendPosition","top");
		chartData.put("showdisconnectedline", "Yes");
		chartData.put("ShowLegendInBottom","true");
		chartData.put("showLegends", "false");
		chartData.put("ShowLegendinTableFormatforUI", "yes");
		chartData.put("DataSet", dataSet);
		chartData.put("ShowLegendinTableFormatforUIData", toatlDataLst);
		chartData.put("title","ROC of "+er_criteria+" Usage - Daywise");
		return chartData;
	}
	private HashMap getBarChat(int topNlst ){
		
		HashMap mp = new HashMap();
		String barChartColor = templateIni.getValue(templateFor, "barChartColor");
		try{
			ArrayList	yAxisLabel =new ArrayList();
			ArrayList	dataSet =new ArrayList();
			HashMap hp = new HashMap();
			ArrayList dataLst = new ArrayList();
			for(int k=0 ; k < topNlst;k++){
				
				HashMap pi = new HashMap();
				
				String svr = (String)serverWisePredictionLst.get(k);
				String dysToCrossThd = svr.substring( svr.indexOf("#")+1);
				
				svr = svr.substring(0,svr.indexOf("#"));
				if(dysToCrossThd != null && !(dysToCrossThd.startsWith("-"))){
					yAxisLabel.add(svr);
					pi.put("name", svr);
					pi.put("y", Double.parseDouble( dysToCrossThd));
					pi.put("color", barChartColor);
					dataLst.add(pi);
				}
			}
			if(dataLst.size() > 0){
				hp.put("data", dataLst);
				hp.put("name","");
				dataSet.add(hp);
			}
			mp.put("DataSet", dataSet);
			mp.put("chartType", "bar");
			mp.put("chartTitle", "Top "+10+" Server to cross threshold");
			mp.put("xAxisLabel", yAxisLabel);
			
			mp.put("yAxisLabel", "Days to cross threshold");
			mp.put("chartHeight", 290);
			mp.put("chartWidth", 350);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return  mp;
	}
	private HashMap getPieChat(){
		HashMap mp = new HashMap();
		try{
			ArrayList	pieLabel =new ArrayList();
			ArrayList	dataSet =new ArrayList();
			HashMap hp = new HashMap();
			ArrayList dataLst = new ArrayList();
			// day range -> servers in that range
			LinkedHashMap lhp = new LinkedHashMap();
			for(int k=0 ; k < serverWisePredictionLst.size();k++){
				
				String svr = (String)serverWisePredictionLst.get(k);
				String dysToCrossThd = svr.substring( svr.indexOf("#")+1);
				int dyToInt = Integer.parseInt(dysToCrossThd);
				
				if(dyToInt < 0)
					continue;
				String sRange = "";
				if(dyToInt <= 10){
					sRange = "1-10";
				}else  if(dyToInt > 10 && dyToInt <= 20){
					sRange = "10-20";
				}else  if(dyToInt > 20 && dyToInt <= 30){
					sRange = "20-30";
				}else  if(dyToInt > 30 && dyToInt <= 40){
					sRange = "30-40";
				}else{
					sRange = "Above 40" ;
				}
				
				if(lhp.get(sRange) == null){
					ArrayList lst = new ArrayList();
					lst.add(svr);
					lhp.put(sRange, lst);
				}else{
					ArrayList lst = (ArrayList)lhp.get(sRange);
					lst.add(svr);
				}
				
			}
			if(lhp.size() > 0){
				int ct = 0;
				String sRange = null;
				ArrayList svrLst = null;
				for(Iterator s = lhp.keySet().iterator();s.hasNext();){
					HashMap pi = new HashMap();
					sRange = (String)s.next();
					svrLst = (ArrayList)lhp.get(sRange);
					String svrCount = svrLst.size() + "";
					pieLabel.add(sRange);
					pi.put("name", sRange);
					pi.put("y", Double.parseDouble( svrCount));
					pi.put("color", pieColorAry[ct]);
					dataLst.add(pi);
					hp.put("data", dataLst);
					ct ++;
				}
				dataSet.add(hp);
			}
			mp.put("DataSet", dataSet);
			mp.put("chartFor", "distribution");
			mp.put("chartType", "pie");
			mp.put("chartTitle", "Day-wise Distribution of server to cross threshold");
			mp.put("title", "");
			mp.put("pieLabels", pieLabel);
			mp.put("showInLegend", false );
			mp.put("chartHeight", 300);
			mp.put("chartWidth", 300);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return  mp;
	}
	
	private HashMap getRemarksAndChart(String host,ArrayList rocLst,TreeMap actualchartData,String unit,String str1){
		HashMap mp = new HashMap();
		mp.put("remarks", "-");
		if(unit.equalsIgnoreCase("MB")){
			unit = "GB";
		}
		try{
			String predictionHead = str1+" - "+host+":Predicted Value";
			HashMap chartMap = new HashMap();
			
			Iterator itr = actualchartData.keySet().iterator();
			
			long max = 0;
			long minV= 0;
			
			ArrayList d_lst = new ArrayList();
			ArrayList legend = new ArrayList();
			ArrayList actualDt = new ArrayList();
			ArrayList chartChild_Actual = new ArrayList();
			String SR = null;
			
			HashMap ac_child = new HashMap();
			ac_child.put("name", intlmap.getTextDescription("reporter.common.Actual Value"));
			ac_child.put("color", actualColor);
			
			while (itr.hasNext()) {
				long rocTime =Long.parseLong(itr.next()+"");
				String value =(String)actualchartData.get(rocTime);
				max = rocTime;
				if(minV == 0)
					minV = rocTime;
				SR = value;
				ArrayList active = new ArrayList();
				active.add(rocTime);
				String random_Active_str = value.substring(0,value.indexOf("#"));
				active.add(Double.parseDouble(random_Active_str));
				chartChild_Actual.add(active);
				actualDt.add(random_Active_str);
			}
			
			ac_child.put("data", chartChild_Actual);
			d_lst.add(ac_child);
			
			legend.add(intlmap.getTextDescription("reporter.common.Actual Value"));
			legend.add(actualColor);
			legend.add(erUtils.calculateAvg(actualDt));
			legend.add(erUtils.getMaximum(actualDt));
			legend.add(erUtils.getMinimum(actualDt));
			
			// last sample: "active#total"
			String currentStr = SR.substring(0, SR.indexOf("#"));
			String totalValStr = SR.substring(SR.indexOf("#")+1);
			System.out.println("totalValStr  "+totalValStr);
			System.out.println("thresholdPer  "+thresholdPer);
			double thVal = Double.parseDouble(totalValStr)*(thresholdPer/100);
			System.out.println("totalValStr 95%  "+thVal);
			double valSLR = Double.parseDouble(currentStr);
			System.out.println("currentVal   "+valSLR);
			System.out.println("rocLst  "+rocLst);
			
			int crossTime = -1;
			double rocDb = 0;
			if(rocLst.size() > 0){
				String roc = erUtils.calculateAvg(rocLst,true);
				System.out.println("rocStr  "+roc);
				rocDb = Double.parseDouble(roc);
				// intervals until the value grows past the threshold at the average rate of change
				if(rocDb > 0)
					crossTime = (int)Math.ceil((Math.log(thVal/valSLR) / Math.log(1+rocDb/100)));
			}
				
			if(rocDb > 0){
				ArrayList predictdata = new ArrayList();
				String samplesStr = templateIni.getValue(templateFor, "predictSamples_"+timeInterval);
				int samplePrdPont = 42;
				try{
					samplePrdPont = Integer.parseInt(samplesStr);
				}catch(Exception e){
				}
				if(samplePrdPont > crossTime)
					samplePrdPont = crossTime;
				
				HashMap actual_Predcit = new HashMap();
				actual_Predcit.put("name", intlmap.getTextDescription("reporter.common.Predicted Value"));
				actual_Predcit.put("color", predictColor);
				
				ArrayList pridictlLstTemp = new ArrayList();
				
				for (int z=0;z<samplePrdPont;z++){
					max  = max + sampleVariation;
					ArrayList predictVal = new ArrayList();
					valSLR=valSLR+valSLR*rocDb/100;
					predictVal.add(max);
					predictVal.add(Double.parseDouble(erUtils.round(valSLR,2)));
					pridictlLstTemp.add(predictVal);
					predictdata.add(valSLR+"");
				}
				
				actual_Predcit.put("data", pridictlLstTemp);
				d_lst.add(actual_Predcit);
				
				legend.add(intlmap.getTextDescription("reporter.common.Predicted Value"));
				legend.add(predictColor);
				legend.add(erUtils.calculateAvg(predictdata));
				legend.add(erUtils.getMaximum(predictdata));
				legend.add(erUtils.getMinimum(predictdata));
			}
			
			serverWisePredictionLst.add(host+"#"+crossTime);
			
			if(crossTime > 0){
				if(timeInterval.equalsIgnoreCase("Days"))
				{
					mp.put("remarks", crossTime + " " + intlmap.getTextDescription("common.reporter." + "Days"));
				}else if(timeInterval.equalsIgnoreCase("Months")){
					mp.put("remarks", crossTime + " " + intlmap.getTextDescription("common.reporter." + "Months"));
				}else{
					mp.put("remarks", crossTime + " " + intlmap.getTextDescription("common.reporter." + "Years"));
				}
			}else
				mp.put("remarks", "-");
			
			String dyFormat = "";
			
			if(timeInterval.equalsIgnoreCase("Days"))
			{
				if(userFormat.endsWith("yy") || userFormat.endsWith("YY") || userFormat.endsWith("yyyy") || userFormat.endsWith("YYYY")){
					dyFormat = userFormat.substring(0,userFormat.indexOf("y")-1);
					if(dyFormat.lastIndexOf(",")>-1)
						dyFormat = dyFormat.substring(0,dyFormat.length()-1);
				}else if(userFormat.startsWith("yy") || userFormat.startsWith("YY")|| userFormat.startsWith("yyyy") || userFormat.startsWith("YYYY")){
					dyFormat = userFormat.substring(userFormat.lastIndexOf("y")+2,userFormat.length());
				}
				
			}else if(timeInterval.equalsIgnoreCase("Months")){
				
				if(userFormat.endsWith("d") || userFormat.endsWith("dd")){
					dyFormat = userFormat.substring(0,userFormat.indexOf("d")-1);
				}else if(userFormat.startsWith("dd") || userFormat.startsWith("d")){
					dyFormat = userFormat.substring(userFormat.lastIndexOf("d")+2);
				}else{
					dyFormat = userFormat.replaceAll("d","");
					dyFormat = dyFormat.replaceAll("--","");
					dyFormat = dyFormat.replaceAll("//\t","");
					dyFormat = dyFormat.replaceAll(" ,",",");
				}
			}
				
			chartMap.put("TimeFormatOut",dyFormat);
			chartMap.put("lowerLimit", minV+"");
			chartMap.put("timezoneOffsetValue", timezoneOffsetValue);
			chartMap.put("higherLimit", max+"");
			chartMap.put("yLabel", unit);
			chartMap.put("xLabel", dyFormat);
			chartMap.put("timeScale", "30");
			chartMap.put("fontName","Lucida Grande");
			chartMap.put("legendFontSize","11");
			chartMap.put("labelFontSize","10");
			chartMap.put("LineWidth","2");
			chartMap.put("LegendPosition","top");
			chartMap.put("showdisconnectedline", "Yes");
			chartMap.put("ShowLegendInBottom","true");
			chartMap.put("showLegends", "false");
			chartMap.put("ShowLegendinTableFormatforUI", "yes");
			chartMap.put("DataSet", d_lst);
			chartMap.put("ShowLegendinTableFormatforUIData", legend);
			chartMap.put("title",predictionHead);
			
			mp.put("grapMp", chartMap);
			mp.put("grap", "Graph");
		}catch(Exception e){
			e.printStackTrace();
		}
		return mp;
	}
	
	private HashMap getForeCastingChart(ForecastingModel model,TreeMap actualData,String host,String unit,String measure){
		HashMap mp = new HashMap();
		try{
			if(unit.equalsIgnoreCase("MB")){
				unit = "GB";
			}
			String predictionHead = measure+" - "+host+":Predicted Value";
			
			HashMap chartMap = new HashMap();
			
			Iterator itr = actualData.keySet().iterator();
			
			String SR = null;
			
			long maxV= 0,minV = 0;
			
			ArrayList d_lst = new ArrayList();
			ArrayList legend = new ArrayList();
			ArrayList actualDt = new ArrayList();
			ArrayList chartChild_Actual = new ArrayList();
			
			HashMap ac_child = new HashMap();
			ac_child.put("name", intlmap.getTextDescription("reporter.common.Actual Value"));
			ac_child.put("color", actualColor);
			
			while (itr.hasNext()) { 
				long rocTime =Long.parseLong(itr.next()+"");
				String value =(String)actualData.get(rocTime);
				maxV = rocTime;
				if(minV == 0)
					minV = rocTime;
				SR = value;
				ArrayList active = new ArrayList();
				active.add(rocTime);
				String random_Active_str = value.substring(0,value.indexOf("#"));
				active.add(Double.parseDouble(random_Active_str));
				chartChild_Actual.add(active);
				actualDt.add(random_Active_str);
			}
			
			ac_child.put("data", chartChild_Actual);
			d_lst.add(ac_child);
			
			legend.add(intlmap.getTextDescription("reporter.common.Actual Value"));
			legend.add(actualColor);
			legend.add(erUtils.calculateAvg(actualDt));
			legend.add(erUtils.getMaximum(actualDt));
			legend.add(erUtils.getMinimum(actualDt));
			
			String currentStr = SR.substring(0, SR.indexOf("#"));
			String totalValStr = SR.substring(SR.indexOf("#")+1);
			System.out.println("totalValStr  "+totalValStr);
			System.out.println("thresholdPer  "+thresholdPer);
			double thVal = Double.parseDouble(totalValStr)*(thresholdPer/100);
			System.out.println("totalValStr 95%  "+thVal);
			double valSLR = Double.parseDouble(currentStr);
			System.out.println("currentVal   "+valSLR);
			
			double[] w = (double[])resultMap.get("PREDICT_X");
			double[] predicteddata = (double[])resultMap.get("PREDICT_Y");
			
			if(resultMap.get("PREDICT_X") != null){
				
				ArrayList predictValues = new ArrayList();
				HashMap actual_Predcit = new HashMap();
				actual_Predcit.put("name", intlmap.getTextDescription("reporter.common.Predicted Value"));
				actual_Predcit.put("color", predictColor);
					
				ArrayList pridictlLstTemp = new ArrayList();
				for (int z=0;z<w.length;z++){
					maxV = (long) w[z];
					ArrayList chartChild = new ArrayList();
					double y_predictY = predicteddata[z];
					
					chartChild.add(maxV);
					chartChild.add(Double.parseDouble(erUtils.round(y_predictY,2)));
					
					pridictlLstTemp.add(chartChild);
					predictValues.add(y_predictY+"");
				}
				actual_Predcit.put("data", pridictlLstTemp);
				d_lst.add(actual_Predcit);
				
				legend.add(intlmap.getTextDescription("reporter.common.Predicted Value"));
				legend.add(predictColor);
				legend.add(erUtils.calculateAvg(predictValues));
				legend.add(erUtils.getMaximum(predictValues));
				legend.add(erUtils.getMinimum(predictValues));
			}
			String dyFormat = "";
			
			if(timeInterval.equalsIgnoreCase("Days"))
			{
				if(userFormat.endsWith("yy") || userFormat.endsWith("YY") || userFormat.endsWith("yyyy") || userFormat.endsWith("YYYY")){
					dyFormat = userFormat.substring(0,userFormat.indexOf("y")-1);
					if(dyFormat.lastIndexOf(",")>-1)
						dyFormat = dyFormat.substring(0,dyFormat.length()-1);
				}else if(userFormat.startsWith("yy") || userFormat.startsWith("YY")|| userFormat.startsWith("yyyy") || userFormat.startsWith("YYYY")){
					dyFormat = userFormat.substring(userFormat.lastIndexOf("y")+2,userFormat.length());
				}
				
			}else if(timeInterval.equalsIgnoreCase("Months")){
				
				if(userFormat.endsWith("d") || userFormat.endsWith("dd")){
					dyFormat = userFormat.substring(0,userFormat.indexOf("d")-1);
				}else if(userFormat.startsWith("dd") || userFormat.startsWith("d")){
					dyFormat = userFormat.substring(userFormat.lastIndexOf("d")+2);
				}else{
					dyFormat = userFormat.replaceAll("d","");
					dyFormat = dyFormat.replaceAll("--","");
					dyFormat = dyFormat.replaceAll("//\t","");
					dyFormat = dyFormat.replaceAll(" ,",",");
				}
			}
				
			chartMap.put("TimeFormatOut",dyFormat);
			chartMap.put("lowerLimit", minV+"");
			chartMap.put("timezoneOffsetValue", timezoneOffsetValue);
			chartMap.put("higherLimit", maxV+"");
			chartMap.put("yLabel", unit);
			chartMap.put("xLabel", dyFormat);
			chartMap.put("timeScale", "30");
			chartMap.put("fontName","Lucida Grande");
			chartMap.put("legendFontSize","11");
			chartMap.put("labelFontSize","10");
			chartMap.put("LineWidth","2");
			chartMap.put("LegendPosition","top");
			chartMap.put("showdisconnectedline", "Yes");
			chartMap.put("ShowLegendInBottom","true");
			chartMap.put("showLegends", "false");
			chartMap.put("ShowLegendinTableFormatforUI", "yes");
			chartMap.put("DataSet", d_lst);
			chartMap.put("ShowLegendinTableFormatforUIData", legend);
			chartMap.put("title",predictionHead);
			
			mp.put("grapMp", chartMap);
			mp.put("grap", "Graph");
		}catch(Exception e){
			e.printStackTrace();
		}
		return mp;
	}
	
	private String quoteLiteral(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	private HashMap getNewDataMap(){
		
		HashMap dataMap = new HashMap();
		
		dataMap.put("roc_active", "-");
		dataMap.put("roc_free", "-");
		dataMap.put("roc_total", "-");
		dataMap.put("avg_active", "-");
		dataMap.put("avg_free", "-");
		dataMap.put("avg_total", "-");
		dataMap.put("percent_free", "-");
		dataMap.put("percent_active", "-");
		dataMap.put("percent_total", "-");
		
		return dataMap;
	}
	
	private String getSumData(ArrayList list,String unit){
		String value = "-";
		
		try{
			double d = Double.parseDouble(erUtils.calculateSum(list));
			
			if(unit.equalsIgnoreCase("MB")){
				d = d/1024;
			}
			
			value = erUtils.round(d,2);
		}catch(Exception e){
			
		}
		
		return value;
	}
	
	private String getAvgData(ArrayList list,String unit){
		String value = "-";
		
		try{
			if(list.size() > 0){
				double d = Double.parseDouble(erUtils.calculateAvg(list));
				
				if(unit.equalsIgnoreCase("MB")){
					d = d/1024;
				}
				
				value = erUtils.round(d,2);
			}
		}catch(Exception e){
			
		}
		
		return value;
	}
	
	private void closeRsAndPs(){
		try{
			if(((EgDbAdapterR)egDb).rs != null){
				try{
					((EgDbAdapterR)egDb).rs.close();
				}catch(Exception e){
				}
			}
			if(egDb.ps != null){
				try{
					egDb.ps.close();
				}catch(Exception e){
				}
			}
		} catch(Exception e){
			
		}
	}
	
	private ForecastingModel getCurveFittingModel(List timeline,List chartDataYvalue,TreeSet timeData,TreeMap chartDataMap){
		
		ForecastingModel model = null;
		DataSet data = new DataSet();
		
		double v;
		long ty;
		Observation o = null;
		Iterator dIter = timeData.iterator();
		
		while(dIter.hasNext()){
			
			Long dKey = (Long)dIter.next();
			
			v = dKey.doubleValue();
			// independent value in minutes
			ty =  (long) (v/ (60 * 1000));
			double dValue = ((Double)chartDataMap.get(dKey)).doubleValue();
			o = new Observation(dValue);
			o.setIndependentValue("date", ty);
			data.add(o);
		}
		
		if (computation.equalsIgnoreCase("Best Fit")){
			
			model = Forecaster.getBestForecast(data);
			model.init(data);
		}
		else if (computation.equalsIgnoreCase("Single Variable Regression")){
			
			model = new RegressionModel(data.getIndependentVariables()[0]);
			model.init(data);
		}
		else if (computation.equalsIgnoreCase("Single Variable Polynomial Regression")){
			
			int c = 10;
			if(data.size()/2 < c)
				c = data.size()/2;
			model = new PolynomialRegressionModel(data.getIndependentVariables()[0], c);
			model.init(data);
		}	
		else if (computation.equalsIgnoreCase("Multiple Variable Linear Regression")){
			
			model = new MultipleLinearRegressionModel(data.getIndependentVariables());
			model.init(data);
		}
		
		if(model == null)
			System.out.println("Forecast model is null");
		
		return model;
	}
	
	private void predict(List timeline,ForecastingModel model,HashMap resultMap)
    {
		double lastTime = ((Double)timeline.get(timeline.size()-1)).doubleValue();
		SimpleDateFormat format = new SimpleDateFormat(DD_MM_YYYY_HH_MM_SS);
		try{
			lastTime = format.parse(s_end_time).getTime();
		}catch(ParseException e){
			e.printStackTrace();
		}
		Date lastDate = new Date();
		lastDate.setTime((long)lastTime);
		lastCal.clear();
		lastCal.setTime(lastDate);
		
		// number of days to forecast: 15 days, 6 months or 5 years
		int predictDays;
		if(timeInterval.equalsIgnoreCase("Days")){
			predictDays = 15;
		}else if(timeInterval.equalsIgnoreCase("Months")){
			predictDays = 30 * 6;
		}else{
			predictDays = 365 * 5;
		}
		
		double[] predictX = new double[predictDays];
		double[] predictY = new double[predictDays];
		for(int i = 0; i < predictDays; i++){
			lastCal.add(Calendar.DATE, 1);
			double value = getValue(model, lastCal.getTime().getTime());
			predictX[i] = lastCal.getTime().getTime();
			predictY[i] = value;
			if(minY > value){
				minY = value;
			}
			if(maxY < value){
				maxY = value;
			}
		}
		resultMap.put("PREDICT_X",predictX);
		resultMap.put("PREDICT_Y",predictY);
    }
	
	private double getValue(ForecastingModel model,double dV){
		double r =0;
		Observation ob = new Observation(0);
		ob.setIndependentValue("date", (long)(dV /60000));
		model.forecast(ob);
		r = (ob.getDependentValue() > 0.0) ? ob.getDependentValue() : 0.0;
		return r;
	}
	
	private ArrayList getComponentsList(String templateFor,IniFile templateIni){
		ArrayList measuresLst = null;
		String measureStr = templateIni.getValue(templateFor, "Components");
		if(measureStr != null && measureStr.length() > 0){
			measuresLst = ErUtils.egTokenizer(measureStr,",");
		}
		return measuresLst;
	}
	
	private ArrayList getTestList(String templateFor,IniFile templateIni){
		
		ArrayList measuresLst = null;
		String measureStr = templateIni.getValue(templateFor, er_criteria+":Test");
		
		// "file#section#key" points to the test list in another ini file
		if(measureStr != null && measureStr.length() > 0 && measureStr.indexOf("#") > -1){
			String measureProperties [] = measureStr.split("#");
			IniFile measMaperIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/"+measureProperties[0]+".ini");
			measureStr =  measMaperIni.getValue(measureProperties[1],measureProperties[2]);
		}
		if(measureStr != null && measureStr.length() > 0){
			measuresLst = ErUtils.egTokenizer(measureStr,",");
		}
		return measuresLst;
	}
	
	private List splitComponent(List allComp,int splitSize){
		List compGroups = new ArrayList();
		
		if(allComp.size() <= splitSize){
			compGroups.add(allComp);
		}else{
			List tmpList = null;
			for(int i = 0; i < allComp.size(); i+=splitSize){
				tmpList = new ArrayList();
				for(int j = i; j < (i+splitSize) && j < allComp.size() ; j++){
					tmpList.add(allComp.get(j));
				}
				compGroups.add(tmpList);
			}
		}
		return compGroups;
	}

	public HashMap getResultMap(){
		return resultMap;
	}
}
