package zenrero.reporter;

import com.eg.EgDateInfo;
import com.eg.EgDbInfo;
import com.eg.EgDiscInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.eg.EgURLDecoder;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.User;
import com.zenrero.ini.IniUI;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;
import com.objectplanet.chart.Chart;
import com.objectplanet.chart.ext.TimeLineChart;

import zenrero.EgDbAdapterR;
import zenrero.EgVMCapacityReportDAO;
import zenrero.reporter.uptime.ErUptimeData;

import jakarta.servlet.http.HttpServletRequest;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.Vector;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ErInfrastructureHealthBean extends ErBasicBean {
		
	private static final int CHUNK_SIZE = 250;
	private static final String DD_MM_YYYY = "dd/MM/yyyy";
	private static final String PIE = "|";
	private static final String COLON = ":";
	private static final String BLANK_SPACE = " ";
	private static final String UTF_8 = "UTF-8";
	private static final String COMA = ",";
	private static final String MANAGER = "manager";
	private static final String MAXIMUM = "Maximum";
	private static final String MINIMUM = "MINIMUM";
	private static final String INFRASTRUCTURE_HEALTH_REPORT = "INFRASTRUCTURE_HEALTH_REPORT";
	private static final String HEALTHREPORT_MEASUREGROUP_MAPPING = "HEALTHREPORT_MEASUREGROUP_MAPPING";
	private static final String HEALTHREPORT_MEASURE_MAPPING = "HEALTHREPORT_MEASURE_MAPPING";
	private static final String DMY_HMS = "dd/MM/yyyy HH:mm:ss";
	private static final String DEFAULT_DATE = "1900/01/01 00:00:00";
	EgReportInfo reportInfo = new EgReportInfo(MANAGER);
	EgDiscInfo diskInfo = new EgDiscInfo(MANAGER);	
	EgSpecsInfo specsInfo = new EgSpecsInfo(MANAGER);
	EgDbInfo dbInfo = new EgDbInfo(MANAGER);	
	ReporterDAOFactory reportDAO = ReporterDAOFactory.getInstance();	
	private ErUtils erUtils = new ErUtils();
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	ErTimeZoneConverter converter = null;
	EgTimeZoneConverter timeZoneConverterStart = null;
	EgTimeZoneConverter timeZoneConverterEnd = null;
	JSONObject highChartData = new JSONObject();
	private String chartType;
	private String currentDateFormat;
	private String strDateFormat;
	private String s_stdate;
	private String s_start_time;
	private String t_from_hr;
	private String t_from_min;
	private String t_to_hr;
	private String t_to_min;
	private String tfrom;
	private String tto;
	private String s_sthr;
	private String s_endhr;
	private String s_end_time;
	private String s_endmin;
	private String s_startmin;
	private String mgrTimeZone;
	private String strTimezone;
	private String weekends = "";
	private String[] componentType;
	private String health_summary;
	private long report_duration;
	private boolean logDbQuery = false;
	private boolean isFromReporter = true;
	private List excludeList = new ArrayList();
	private int fromHour = 00;	
	private int fromMin = 00;  
    private int toHour = 00;	
	private int toMin = 00;    
	Calendar calObjstartDate = Calendar.getInstance();	
	Calendar calObjendDate = Calendar.getInstance();
	String strCurrentDate = String.valueOf(calObjstartDate.get(Calendar.YEAR))
	+ "/" + (calObjstartDate.get(Calendar.MONTH) + 1) + "/"
	+ calObjstartDate.get(Calendar.DAY_OF_MONTH) + " "
	+ calObjstartDate.get(Calendar.HOUR_OF_DAY) + ":"
	+ calObjstartDate.get(Calendar.MINUTE) + ":"
	+ calObjstartDate.get(Calendar.SECOND);
	String s_time_fout = "";
	String s_low_limit = "";
	String s_high_limit = "";
	String s_xscale = "";
	String s_label = "";
	String s_option = "";
	String timeLine;
	long msecsPerHour = 3600000;
	Color cols[];
    IniUI iniui = IniUI.getInstance();
	String userLang = iniui.getDefaultLanguage();
	String fontName = iniui.getFontName();
	public boolean isSamemonth = false;
	String userId = "";
	String er_option = null;
	String er_site = null;
	String er_includeZones = null;
	Map resultMap = new HashMap();
	
	public void initRequest(HttpServletRequest request) {
		initialize(request);
		userId = request.getParameter("eruserid");
		if (userId != null) {
			userId = erUtils.specialCharDecode(userId);
		}
		currentDateFormat = ErReportUtil.getCurrentDateFormat(request,"userID");
		populate();
	}

	public void initRequest(Hashtable hashtable) {
		initialize(hashtable);
		userId = (String)hashtable.get("eruserid");
		if (userId != null) {
			userId = erUtils.specialCharDecode(userId);
		}
		currentDateFormat = ErReportUtil.getCurrentDateFormat(hashtable,"userID");
		populate(); 
	}
	
	public Map processData() {		
		processDetails();
		return resultMap;
	}

	public void setChartType(String chartType){
		this.chartType = chartType;
	}
	
	public void setCurrentDateFormat(String currentDateFormat) {
		this.currentDateFormat = currentDateFormat;
	}
	
	public void populate() {
		String currDateFormat = currentDateFormat;
		strDateFormat = getParam("inidate");
		componentType = getParams("er_comptype");
		health_summary = getParam("er_healthSummary"); 
		er_option = getParam("er_option");
		er_site = getParam("er_site");
		er_includeZones = getParam("er_includezones");
		if (strDateFormat != null) {
			try {
				strDateFormat = EgURLDecoder.decode(strDateFormat, UTF_8);
			} catch (UnsupportedEncodingException e) {
				System.out.println("Decoding is not supported: " + strDateFormat);
			}
			currDateFormat = strDateFormat;
		}
		s_stdate = getParam("startdate");
		if (s_stdate != null) {
			try {
				s_stdate = EgURLDecoder.decode(s_stdate, UTF_8);
			} catch (UnsupportedEncodingException e) {
				System.out.println("Decoding is not supported: " + s_stdate);
			}
		}
		s_sthr = getParam("starthr");
		if (s_sthr == null) {
			s_sthr = "00";
		}
		s_startmin = getParam("startmin");
		if (s_startmin == null) {
			s_startmin = "00";
		}
		s_stdate = DateUtil.changeDateFormat(s_stdate, currDateFormat, DD_MM_YYYY);
		s_start_time = s_stdate + " " + s_sthr + ":" + s_startmin + ":00";

		String s_endate = getParam("enddate");
		if (s_endate != null) {
			try {
				s_endate = EgURLDecoder.decode(s_endate, UTF_8);
			} catch (UnsupportedEncodingException e) {
				System.out.println("Decoding is not supported: " + s_endate);
			}
		}
		String endDateFormat = currentDateFormat;
		if (strDateFormat != null && !strDateFormat.equals(endDateFormat))
			endDateFormat = strDateFormat;
		s_endate = DateUtil.changeDateFormat(s_endate, endDateFormat, DD_MM_YYYY);
		
		s_endhr = getParam("endhr");
		s_endmin = getParam("endmin");
		if (s_endmin == null)
			s_endmin = "00";
		
		s_end_time = s_endate + " " + s_endhr + ":" + s_endmin + ":00";
		
		t_from_hr = getParam("timefrom");
		t_to_hr = getParam("timeto");
		t_from_min = getParam("minfrom");
		t_to_min = getParam("minto");
		tfrom = t_from_hr + ":" + t_from_min + ":00";
		tto = t_to_hr + ":" + t_to_min + ":00";
		if (tto.equals("24:00:00"))
			tto = "23:59:59";
		
		resultMap.put("s_stdate", s_stdate);
		resultMap.put("s_endate", s_endate);
		resultMap.put("s_sthr", s_sthr);
		resultMap.put("s_endhr", s_endhr);
		
		String logQuery = reportInfo.getValue(INFRASTRUCTURE_HEALTH_REPORT, "LogDbQuery");
		if (logQuery != null && (logQuery.equalsIgnoreCase("Yes") || logQuery.equalsIgnoreCase("true")))
			logDbQuery = true;
		
		String excwe = getParam("er_excwe");
		ErReportHelper reportHelper = new ErReportHelper();
		if("Yes".equalsIgnoreCase(excwe)){
			weekends = reportHelper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days") == null ?"Saturday,Sunday":reportHelper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
		}else{
			weekends = "No";
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat(DMY_HMS);	
		try{
			Date sTime = sdf.parse(s_start_time);
			Date eTime = sdf.parse(s_end_time);
			
			fromHour = Integer.parseInt(t_from_hr);
			toHour = Integer.parseInt(t_to_hr);
			fromMin = Integer.parseInt(t_from_min);
			toMin = Integer.parseInt(t_to_min);										
			
			report_duration = calculateTotalTime(sTime, eTime, fromHour, fromMin,toHour, toMin);
			resultMap.put("Total_report_Duration", report_duration);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		if ("No".equalsIgnoreCase(weekends)){
			
		}else{
			StringTokenizer st  = new StringTokenizer(weekends, COMA);
			while(st.hasMoreTokens()){				
				excludeList.add(st.nextToken());
			}
						
		}
	
	}

	private void processDetails() {
		EgTablesInfo tableInfo = new EgTablesInfo(MANAGER);
		EgVMCapacityReportDAO vmdao = reportDAO.getVMDAO();
		List selectedes = null;
		List excList = new ArrayList();
		if ("No".equalsIgnoreCase(weekends)){
		
		}else{
			StringTokenizer st  = new StringTokenizer(weekends, COMA);
			while(st.hasMoreTokens()){
				excList.add(st.nextToken());
			}
		}
		User userObj = new ErUserData(userId, false).getUser(userId);
	    ErComponentsUtils erComponentsUtils = new ErComponentsUtils(userObj.getEncodedLoginID());
		Vector  components = erComponentsUtils.getAllUserComponents1();
		if( componentType != null ){
			selectedes =  Arrays.asList(componentType);
		}
		String selectNegativeCompNames = reportInfo.getValue(INFRASTRUCTURE_HEALTH_REPORT, "HealthReportAvoidDefault");
		List selectedCompNamesNeg = new ArrayList();
		if(selectNegativeCompNames != null && selectNegativeCompNames.length() > 0) {
			StringTokenizer st = new StringTokenizer(selectNegativeCompNames, COMA);
			while(st.hasMoreTokens()) {
				selectedCompNamesNeg.add(st.nextToken());
			}
		}
		String mgrDir = EgInstallInfo.getInstallDir() + "/" + MANAGER + "/config/";
		Vector compList = new Vector();
		if(!StringUtils.isNull(er_option) && er_option.equals("Service")){
			if(er_site!=null && !er_site.equals("-1")){
				Vector serviceComps = erComponentsUtils.getServiceComponents(er_site);
				Vector typeModifiedServiceComps = erComponentsUtils.getTypeModifyComponents(serviceComps,2);
				components = new Vector();
				if(typeModifiedServiceComps !=null && typeModifiedServiceComps.size()>0){
					for(int i=0; i< typeModifiedServiceComps.size(); i++){ 
						String selectedComp = (String)typeModifiedServiceComps.get(i);
						if(selectedComp.indexOf(":") > -1){
							String hostName = selectedComp.substring(0, selectedComp.indexOf(":"));
							String node = selectedComp.substring(selectedComp.indexOf(":") + 1);
							selectedComp = node + ":" + hostName;
							components.add(selectedComp);
						}
						
					}
				}			
			}
			

		}else if(!StringUtils.isNull(er_option) && er_option.equals("Segment")){
			if(er_site!=null && !er_site.equals("-1")){
				Vector segmentComps = erComponentsUtils.getSegmentComponents(er_site);
				Vector typeModifiedSegmentComps = erComponentsUtils.getTypeModifyComponents(segmentComps,2);
				components = new Vector();
				if(typeModifiedSegmentComps !=null && typeModifiedSegmentComps.size()>0){
					for(int i=0; i< typeModifiedSegmentComps.size(); i++){ 
						String selectedComp = (String)typeModifiedSegmentComps.get(i);
						if(selectedComp.indexOf(":") > -1){
							String hostName = selectedComp.substring(0, selectedComp.indexOf(":"));
							String node = selectedComp.substring(selectedComp.indexOf(":") + 1);
							selectedComp = node + ":" + hostName;
							components.add(selectedComp);
						}
					}
				}
			}

		}else if(!StringUtils.isNull(er_option) && er_option.equals("Zone")){
			if(er_site!=null && !er_site.equals("-1")){
				Vector zoneComps = new Vector();
				zoneComps.addAll(erComponentsUtils.getTypeModifyComponents(erComponentsUtils.getZoneComponents(er_site,er_includeZones.equalsIgnoreCase("yes")),2));
				components = new Vector();
				if(zoneComps !=null && zoneComps.size()>0){
					for(int i=0; i< zoneComps.size(); i++){ 
						String selectedComp = (String)zoneComps.get(i);
						if(selectedComp.indexOf(":") > -1){
							String hostName = selectedComp.substring(0, selectedComp.indexOf(":"));
							String node = selectedComp.substring(selectedComp.indexOf(":") + 1);
							selectedComp = node + ":" + hostName;
							components.add(selectedComp);
						}
					}
				}
			}

		}		
		
		if (selectedes != null) {
			try {
				for (int si = 0; si < selectedes.size(); si++) {
					String type = (String) selectedes.get(si);
					
					getAdapter();
										
					String componentType = type;					
					String compMeasGrpMapList = reportInfo.getValue(HEALTHREPORT_MEASUREGROUP_MAPPING, type);
					ArrayList compList1 = new ArrayList();					
					if (components != null && components.size() > 0) {
						for (int i = 0; i < components.size(); i++) {
							String compInfo = (String) components.get(i);
							String compName_1 = null;
							if (type != null && compInfo.endsWith(type)) {
								compName_1 = compInfo;
								if (compInfo.lastIndexOf(COLON) > -1)
									compName_1 = compInfo.substring(0, compInfo.lastIndexOf(COLON));
								compList1.add(compName_1);
							}
						}
					}
					List grpList = new ArrayList();
					
					if (compMeasGrpMapList != null && compMeasGrpMapList.length() != 0) {							
						StringTokenizer st = new StringTokenizer(compMeasGrpMapList,COMA);
						while(st.hasMoreTokens()){
							grpList.add(st.nextToken());
						}												
					}else{							
						ArrayList measureGroupList = tableInfo.getLayersForComponent(componentType);
						if(measureGroupList != null && measureGroupList.size() > 0){
							for(int i = 0; i < measureGroupList.size(); i ++){
								String group = (String) measureGroupList.get(i);
								if(!group.equalsIgnoreCase("HOST") && !group.equalsIgnoreCase("NETWORK") && !group.equalsIgnoreCase("TCP") && !group.equalsIgnoreCase("APP_PROCESSES") && !group.equalsIgnoreCase("HARDWARE"))
									grpList.add(measureGroupList.get(i));
							}						
						}
					}
					if( selectedCompNamesNeg != null && !selectedCompNamesNeg.contains(componentType)){
						String defaultMeasGrpList = reportInfo.getValue(HEALTHREPORT_MEASUREGROUP_MAPPING,"Default");
						StringTokenizer st  = new StringTokenizer(defaultMeasGrpList, COMA);
						while(st.hasMoreTokens()){
							grpList.add(st.nextToken());
						}
						
					}
					
					String compName = null;
					Map groupmeas = new HashMap();
					Map groupList = new HashMap();
					List activeMeas = new ArrayList();
					Map measinfo = new HashMap();
					for (int j = 0; j < grpList.size(); j++) {
						String grpAllTestsList = null;
						String measureGrp = (String) grpList.get(j);
						if(measureGrp.indexOf("#$#") != -1){
							measureGrp = measureGrp.substring(0, measureGrp.indexOf("#$#"));
						}
						grpAllTestsList = reportInfo.getValue(HEALTHREPORT_MEASURE_MAPPING, measureGrp);
						if (grpAllTestsList == null || grpAllTestsList.length() == 0) {
							List testsInGrp = tableInfo.getTestsForLayer(measureGrp,componentType);
							for (int k = 0; k < testsInGrp.size(); k++) {
								if (grpAllTestsList == null || grpAllTestsList.length() == 0)
									grpAllTestsList = ((String) testsInGrp.get(k));
								else
									grpAllTestsList = grpAllTestsList + COMA + ((String) testsInGrp.get(k));
							}
						}
						if(grpAllTestsList.indexOf("#$#") != -1){
							grpAllTestsList = grpAllTestsList.substring(grpAllTestsList.indexOf("#$#")+3);
						}
						StringTokenizer st = new StringTokenizer(grpAllTestsList,COMA);
						while (st.hasMoreTokens()) {
							String testMeas = st.nextToken();
							String testInfo = testMeas; 
							if(testInfo.indexOf(COLON)!=-1){
								testInfo = testInfo.substring(0, testInfo.indexOf(COLON));
							}
							String tmpmeas = "";
							List measureNames = (List)groupmeas.get(testInfo);
							List tmp_measureList = (List)measinfo.get(testInfo);
							if(measureNames == null)
								measureNames = new ArrayList();
							if(tmp_measureList == null)
								tmp_measureList = new ArrayList();
							if(testMeas.indexOf("*")==-1 && testMeas.indexOf(":") > -1){
								if(!st.hasMoreTokens() && testMeas.indexOf("##")!=-1){
									tmpmeas = testMeas.substring(testMeas.indexOf("##")+3);
									testMeas = testMeas.substring(0,testMeas.indexOf("##"));
								}
								String measureName = testMeas.substring(testMeas.indexOf(COLON) + 1);
								if(!measureNames.contains(measureName)){
									measureNames.add(measureName);
								}
								if(tmpmeas != null && tmpmeas.length()>0){
									tmp_measureList.add(tmpmeas);
								}
							}else{
								String testName = testMeas;
								if (testName.indexOf("#$#") != -1) {
									tmpmeas = testMeas.substring(testMeas.indexOf("#$#")+3);
									testMeas = testMeas.substring(0,testMeas.indexOf("#$#"));
								}
								if(testMeas.indexOf("*")!=-1 && testMeas.indexOf("##")!=-1){
									tmpmeas = testMeas.substring(testMeas.indexOf("##")+2);
								}
								if(testMeas.indexOf(COLON)!=-1){
									testMeas = testMeas.substring(0,testMeas.indexOf(COLON));
								}

								String[] testMeasureNames = dbInfo.getMeasurementsForTest(testMeas);
								if(testMeasureNames != null)
									measureNames = Arrays.asList(testMeasureNames);
								else
									System.out.println("No Measure for test " + testMeas);
								if(tmpmeas != null && tmpmeas.length()>0){
									tmp_measureList.add(tmpmeas);
								}
							}
							groupmeas.put(testInfo, measureNames);		
							measinfo.put(testInfo, tmp_measureList);
							groupList.put(testInfo,measureGrp);
							if (!activeMeas.contains(testInfo))
								activeMeas.add(testInfo);
						}
					}
					
					String query = vmdao.getInfraStructureHealthReportQuery(componentType,null,null, null, weekends,s_start_time,s_end_time,tfrom,tto,"");
					
					if(logDbQuery){
						ErEsxVMutils.logToTempFile(new Date() + " ["+INFRASTRUCTURE_HEALTH_REPORT+"] Query : " + query);
						long startTime = System.currentTimeMillis();
						egDb.dbsel(query);
						
						ErEsxVMutils.logToTempFile(new Date() + " ["+INFRASTRUCTURE_HEALTH_REPORT+"] Query Time taken   : " + (System.currentTimeMillis() - startTime));						
					} else {
						egDb.dbsel(query);
					}
					EgDbAdapterR adapter = (EgDbAdapterR) egDb;
								
					if (adapter.rs != null) {
						String startTime = new String();	
						String endTime = new String();
						Map TimeDates = new HashMap();
						Map dateValue = new HashMap();
						String tempComp = "";
						HashMap tempTier = new HashMap();
						HashMap tempTiertmp = new HashMap();
						
						String tempInfoPrev = "";
						String tempStartPrev = "";
						String tempTestPrev =  "";
						String tempMeassPrev = "";
						String tempCompPrev = "";
						Map tempMeasureValue = new HashMap();
						Map TimeValueMapTemp = new TreeMap();
						Map TimeValueMapCompTemp = new TreeMap();
						Map TimeValueMap = new TreeMap();
						Map TimeMeasInfo = new TreeMap();
						Map infoCounts = new TreeMap();
						
						while (adapter.rs.next()) {
							List compInfoList = new ArrayList();
							startTime = adapter.rs.getString("START_TIME");
							endTime = adapter.rs.getString("END_TIME");
							compName = adapter.rs.getString("COMP_NAME");
							String test = adapter.rs.getString("TEST_NAME");
							String meas = adapter.rs.getString("MEASURE");
							String info =  adapter.rs.getString("INFO");
							
							String nick = meas;
							if(compList1 != null && compName != null && 
									compName.endsWith(":NULL") && !compList1.contains(compName)){
								String hostitem = compName.substring(0, compName.indexOf(":"));
								List winlabels = erComponentsUtils.getServerTypeForNick(hostitem);
								String itemtype = "";
								for( int kk =0; kk < winlabels.size(); kk++ ){
									String type_ = (String)winlabels.get(kk);
									boolean bret = specsInfo.isTestRelevantForServer(type_, test);
									if( bret &&  componentType != null && componentType.equalsIgnoreCase(type_)){
										itemtype = type_;
										break;
									}
								}
								if( itemtype != null && itemtype.length() > 0 ){
									String portlabel = diskInfo.getPortForHost(hostitem, itemtype );
									if( portlabel != null && portlabel.length() > 0 ){
										compName = hostitem + ":" + portlabel;
									}
								}
							}
							
							if(compList1 == null || compName == null || compList1.contains(compName)){
								if(activeMeas == null || test == null || activeMeas.contains(test)){
									List mealist = (List)groupmeas.get(test);	
									if(mealist == null || nick == null || mealist.contains(nick)){										
										String infoName = info;
										if(infoName != null && infoName.startsWith("+")){
											infoName = infoName.substring(1);
										}										
										List infoTierList = (List)measinfo.get(test);
										if(measinfo == null || infoName == null || infoName.length()==0 || infoTierList.size() ==0 || infoTierList.contains(infoName)){
											if(tempTestPrev == null || tempTestPrev.length()==0){
												tempTestPrev = test;
											}
											if(tempMeassPrev == null || tempMeassPrev.length()==0){
												tempMeassPrev = meas;
											}
											if(tempCompPrev == null || tempCompPrev.length()==0){
												tempCompPrev = compName;
											}
											
											TreeMap compTimeMap = (TreeMap)tempTiertmp.get(compName+COLON+test+COLON+meas);
											TreeMap measTimeMap = (TreeMap)TimeDates.get(compName+COLON+test+COLON+meas);
											
											if(compTimeMap == null){
												tempTiertmp.put(compName+COLON+test+COLON+meas,new TreeMap());
											}
											if(measTimeMap == null){
												measTimeMap = new TreeMap();
												TimeDates.put(compName+COLON+test+COLON+meas,measTimeMap);	
											}
											List infoList = new ArrayList();

											String groupName = (String) groupList.get(test);
											if(tempTier.get(groupName) == null)
											{
												tempTier.put(groupName, new TreeMap());
											}
											if(tempComp != null && tempComp.equals(""))
											{
												tempMeasureValue = new HashMap();
												tempComp = compName;
											}
											if(!tempComp.equals(compName))
											{
												tempMeasureValue = new HashMap();
												TimeDates = new HashMap();
												tempComp = "";
											}
											String infoMap = (String) tempMeasureValue.get(test+COLON+meas);
											if(infoMap == null){
												tempMeasureValue.put(test+COLON+meas,info);
											} else{
												tempInfoPrev = infoMap;
												if(tempInfoPrev!=null && !tempInfoPrev.equals(info)){
													tempMeasureValue.put(test+COLON+meas,info);
												}
											}
											String defaultDate = "";
											if(endTime!=null){
												defaultDate = DEFAULT_DATE.substring(0, DEFAULT_DATE.indexOf(BLANK_SPACE));
											}
											if(endTime.indexOf(defaultDate)>-1){
												endTime = strCurrentDate;
											}
											Date endtime = sdf.parse(endTime);
											Date startime =sdf.parse(startTime);
											if(tempInfoPrev.equals("")){
												tempInfoPrev = info;
												tempStartPrev = startTime;
												compInfoList.add(compName+PIE+info);
											}
											Map tmpValue =(TreeMap) dateValue.get(componentType+COLON+compName+COLON+test+COLON+meas+COLON+info);
											if(tmpValue == null){
												tmpValue = new TreeMap();
												dateValue.put(componentType+COLON+compName+COLON+test+COLON+meas+COLON+info,tmpValue);
											}
											
											String infoGroups = componentType +PIE+ groupName +PIE+ test +PIE+ meas +PIE+ info;
											if( health_summary != null && !health_summary.equalsIgnoreCase("At Tier Level") && !health_summary.equalsIgnoreCase("Component_type") )	{
												infoGroups = componentType +PIE+ compName +PIE+ groupName +PIE+ test +PIE+ meas +PIE+ info;
											}
											TreeMap TimeTemp = (TreeMap) TimeValueMapTemp.get(infoGroups);
											if(TimeTemp == null){
												TimeTemp = new TreeMap();
												TimeValueMapTemp.put(infoGroups,TimeTemp);
											}
											TimeTemp = (TreeMap)checkStartTime(TimeTemp,startime,endtime);
											long dependsTime = excludeDaysandMonths(new Long(startime.getTime()),new Long(endtime.getTime()),excList,fromHour,fromMin,toHour,toMin);
											if( dependsTime > report_duration ){
												dependsTime = report_duration;
											}
											String timeData = info + "|" + "$" + "|" +(startime) + "|" + dependsTime;
											String timeData_ = compName + "$" + info + "|" + "$" + "|" + startTime + "|" + dependsTime;
											if( health_summary != null && (health_summary.equalsIgnoreCase("At Tier Level") || health_summary.equalsIgnoreCase("Component_type"))	){
												timeData_ = compName + "$" + info + "|" + "$" + "|" + startTime + "|" + dependsTime;
											}
											if( dependsTime > 0 )
												infoList.add(timeData_);
											if(info.equals(tempInfoPrev))
											{
												TreeMap dependsTimeTemp = (TreeMap)checkStartTime(measTimeMap,startime,endtime);
												TreeMap dependsTimeTemp_ = (TreeMap)checkStartTime(tmpValue,startime,endtime);
											}
											else
											{
												String groups = componentType +PIE+ groupName +PIE+tempTestPrev +PIE+ tempMeassPrev +PIE+ tempInfoPrev;
												if( health_summary != null && !health_summary.equalsIgnoreCase("At Tier Level") && !health_summary.equalsIgnoreCase("Component_type") )	{
													groups = componentType +PIE+ compName+PIE+ groupName +PIE+tempTestPrev +PIE+ tempMeassPrev +PIE+ tempInfoPrev;
												}
												TreeMap stratEndtime = (TreeMap)dateValue.get(componentType+COLON+tempCompPrev+COLON+tempTestPrev+COLON+tempMeassPrev+COLON+tempInfoPrev);
												String startTimeInfo = groups+PIE+"START_TIME";
												if(!resultMap.containsKey(startTimeInfo)){
													resultMap.put(startTimeInfo, tempStartPrev);
												}
												tempStartPrev = startTime;
												tempInfoPrev = info;
												tempTestPrev = test;
												tempMeassPrev = meas;
												tempCompPrev = compName;
												String compIn = compName+PIE+info;
												if(!compInfoList.contains(compIn))
													compInfoList.add(compIn);
												TreeMap strTime = new TreeMap();
												Long microStartTime =new Long(startime.getTime()); 
												Long microEndTime = new Long(endtime.getTime());
												strTime.put(microStartTime, microEndTime);
												tmpValue.put(microStartTime, microEndTime);
											}
											if(!StringUtils.isNull(info)){
												String groups = componentType +PIE+ groupName +PIE+test+ PIE+ meas +PIE+ tempInfoPrev;
												if( health_summary != null && !health_summary.equalsIgnoreCase("At Tier Level") && !health_summary.equalsIgnoreCase("Component_type") )	{
													groups = compName +PIE+ groupName +PIE+test+ PIE+ meas +PIE+ tempInfoPrev;
												}
												String compIn = compName+PIE+info;
												if(!compInfoList.contains(compIn))
													compInfoList.add(compIn);
											}
											String key =componentType +PIE+ groupName +PIE+ test+PIE+ meas +PIE+"INFOTIMES";
											if( health_summary != null && !health_summary.equalsIgnoreCase("At Tier Level") && !health_summary.equalsIgnoreCase("Component_type") )										
												key =compName+ PIE+ groupName +PIE+ test +PIE+ meas+PIE+"INFOTIMES" ;												
											ArrayList infoTime =(ArrayList) resultMap.get(key);
											if(infoTime!= null)
											{
												if(infoList!=null && infoList.size()>0)
													infoTime.addAll(infoList);
											}else
											{
												ArrayList infotimes = new ArrayList();
												if(infoList!=null && infoList.size()>0)
													infotimes.addAll(infoList);
												resultMap.put(key, infotimes);
											}
											Map counts = (Map) infoCounts.computeIfAbsent(test+COLON+meas+COLON+componentType, k -> new TreeMap());
											if(dependsTime > 0)
												counts.merge(compName+"$"+info, 1, (a, b) -> (Integer) a + (Integer) b);
											key = componentType +PIE+ groupName +PIE+ test +PIE+ meas;
											if( health_summary != null && !health_summary.equalsIgnoreCase("At Tier Level") && !health_summary.equalsIgnoreCase("Component_type") )										
												key =compName+ PIE+ groupName +PIE+ test +PIE+ meas ;
											TreeMap timeInforMap =(TreeMap) TimeValueMapCompTemp.get(key);
											if(timeInforMap == null){
												timeInforMap = new TreeMap();
												TimeValueMapCompTemp.put(key, timeInforMap);
											}
											checkStartTime(timeInforMap,startime,endtime);
											String measGroups = componentType +PIE+ groupName +PIE+ test+PIE+ meas +PIE+ tempInfoPrev;
											if( health_summary != null && !health_summary.equalsIgnoreCase("At Tier Level") && !health_summary.equalsIgnoreCase("Component_type") )										
												measGroups = compName+ PIE+ groupName +PIE+ test +PIE+ meas +PIE+ tempInfoPrev;
											TreeMap measValueMap =(TreeMap) TimeMeasInfo.get(measGroups);
											if(measValueMap == null){
												measValueMap = new TreeMap();
												TimeMeasInfo.put(measGroups, measValueMap);
											}
											checkStartTime(measValueMap,startime,endtime);
											String compGroups = componentType +PIE+ compName+PIE+ groupName;
											if( health_summary != null && !health_summary.equalsIgnoreCase("At Tier Level") && !health_summary.equalsIgnoreCase("Component_type") )										
												compGroups = compName+ PIE+ groupName;
											TreeMap compValueMap =(TreeMap) TimeValueMap.get(compGroups);
											if(compValueMap == null){
												compValueMap = new TreeMap();
												TimeValueMap.put(compGroups, compValueMap);
											}
											checkStartTime(compValueMap,startime,endtime);
										}
									}
								}
							}
						}
						
						// getChart reads each measure's problem infos by their count of problems: <test>:<measure>:<type>:InfoList and :InfoCount
						Iterator countKeys = infoCounts.keySet().iterator();
						while(countKeys.hasNext()){
							String countKey = (String) countKeys.next();
							TreeMap infoByCount = new TreeMap();
							Iterator infos = ((Map) infoCounts.get(countKey)).entrySet().iterator();
							while(infos.hasNext()){
								Map.Entry e = (Map.Entry) infos.next();
								((ArrayList) infoByCount.computeIfAbsent(e.getValue(), k -> new ArrayList())).add(e.getKey());
							}
							resultMap.put(countKey+COLON+"InfoList", infoByCount);
							resultMap.put(countKey+COLON+"InfoCount", new ArrayList(infoByCount.keySet()));
						}
						Iterator analysemeasures = TimeValueMapTemp.keySet().iterator();
						while(analysemeasures.hasNext()){
							String measure_ = (String) analysemeasures.next();
							TreeMap measureTime_ = (TreeMap) TimeValueMapTemp.get(measure_);
							calculateHealth(measure_,measureTime_,false);
						}						
						Iterator analysemeasures1 = TimeValueMapCompTemp.keySet().iterator();
						while(analysemeasures1.hasNext()){
							String measure__ = (String) analysemeasures1.next();
							TreeMap measureTime__ = (TreeMap) TimeValueMapCompTemp.get(measure__);
							calculateHealth(measure__,measureTime__,false);
							}						
						Iterator analysecomponent = TimeValueMap.keySet().iterator();
						while(analysecomponent.hasNext()){
							String measure = (String) analysecomponent.next();
							TreeMap measureTime = (TreeMap) TimeValueMap.get(measure);
							calculateHealth(measure,measureTime,true);
							}						
						System.out.println("mapServerValue ----------------" + TimeMeasInfo);						
						Iterator analysePassed = TimeMeasInfo.keySet().iterator();
						while(analysePassed.hasNext()){
							String measureTime = (String) analysePassed.next();
							TreeMap measureTime1 = (TreeMap) TimeMeasInfo.get(measureTime);
							calculateHealth(measureTime,measureTime1,false);							
						}			
					}
					releaseAdapter();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				releaseAdapter();
			}
		}else
		{
		
		}

	}

	private Map checkStartTime(Map tmp, Date startime, Date endtime) {
		try {
			
			Long startTime = new Long(startime.getTime());
			Long endTime = new Long (endtime.getTime());
			if (tmp.containsKey(startTime)) {
				Long end = (Long) tmp.get(startTime);
				if (end < endTime) {
					tmp.put(startTime, endTime);
				}
			} else {
				tmp.put(startTime, endTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tmp;
	}
	
	private void calculateHealth(String measure,Map timeValue,boolean health){
		
		try {
			
			Iterator startTimes = timeValue.keySet().iterator();
			if(startTimes.hasNext()){
				long startTime = ((Long)startTimes.next()).longValue();
				long endTime = ((Long)timeValue.get(new Long(startTime))).longValue();
				
				long timeCalculate = 0;
				if(startTimes.hasNext()){
					while(startTimes.hasNext()){
						long startTimeData = ((Long)startTimes.next()).longValue();
						long endTimeData = ((Long)timeValue.get(new Long(startTimeData))).longValue();
						if(startTimeData < endTime){
							
								if(endTimeData >=endTime){
									endTime = endTimeData;
								}else
								{
									timeCalculate = timeCalculate + excludeDaysandMonths(startTime,endTime,excludeList,fromHour,fromMin,toHour,toMin);
									if(endTime > endTimeData){
										startTime = endTime;
									}else{
										startTime = startTimeData;
										endTime = endTimeData;
									}
								}
							}else{
								timeCalculate = timeCalculate + excludeDaysandMonths(startTime,endTime,excludeList,fromHour,fromMin,toHour,toMin);
								if(endTime > endTimeData){
									startTime = endTime;
								}else{
									startTime = startTimeData;
									endTime = endTimeData;
								}	
							}
							if(!startTimes.hasNext()){
								timeCalculate = timeCalculate + excludeDaysandMonths(startTime,endTime,excludeList,fromHour,fromMin,toHour,toMin);
							}
						}
				}else{
					timeCalculate = timeCalculate + excludeDaysandMonths(startTime,endTime,excludeList,fromHour,fromMin,toHour,toMin);
				}
				if(health){
					if(report_duration > 0 &&  timeCalculate > 0){
						if(report_duration < timeCalculate)
							timeCalculate = report_duration;
						double valueData = 100 - ((float)timeCalculate/(float)report_duration)*100.0;
						resultMap.put(measure, new Double(valueData));
					}
				}else{
					if(report_duration < timeCalculate)
						timeCalculate = report_duration;
					if(timeCalculate > 0)
					resultMap.put(measure, new Long(timeCalculate));
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	public long excludeDaysandMonths(long startTime,long endTime,List excludeList,int fromHour,int fromMin,int toHour,int toMin){
		long timeCalcuate = 0;
		Date start = new Date(startTime);
		Date end = new Date(endTime);
		calObjstartDate.setTime(start);
		calObjendDate.setTime(end);
		if(ErReportUtil.checkExcludeDay(excludeList, calObjendDate.get(Calendar.DAY_OF_WEEK)) && ErReportUtil.checkExcludeDay(excludeList, calObjstartDate.get(Calendar.DAY_OF_WEEK))) {
			return timeCalcuate;
		}else{		
			if(ErReportUtil.isSameDay(calObjstartDate, calObjendDate)){
				if(ErReportUtil.checkExcludeDay(excludeList, calObjstartDate.get(Calendar.DAY_OF_WEEK))) {
					return timeCalcuate;
				}else{
						if(ErUptimeData.isTimePeriodSelected(fromHour, toHour, fromMin, toMin)){
							long status = (calObjstartDate.get(Calendar.HOUR_OF_DAY) * 60) + calObjstartDate.get(Calendar.MINUTE);
							long endTime_ = (calObjendDate.get(Calendar.HOUR_OF_DAY) * 60) + calObjendDate.get(Calendar.MINUTE);
							timeCalcuate = timeCalcuate + ((endTime_ - status)*60*1000);
						}else{
							long timeCal = 0;
							long endTime_ = (calObjstartDate.get(Calendar.HOUR_OF_DAY) * 60) + calObjstartDate.get(Calendar.MINUTE);
							long status = (calObjendDate.get(Calendar.HOUR_OF_DAY) * 60) + calObjendDate.get(Calendar.MINUTE);
							long fFrom = (fromHour * 60) + fromMin;
							long fTo = (toHour * 60) + toMin; 		
							if(endTime_ > fFrom && endTime_ > fTo){
							}else if(endTime_ < fFrom && endTime_ < fTo){
							}else{
								if(endTime_ < fFrom){
									endTime_ = fFrom;
								}if(status > fTo){
									status = fTo;
								}
								long tempOver = (status - endTime_);
								timeCalcuate = timeCalcuate + tempOver*60*1000;
							}
					}
				}
			}else{
				long fFrom = (fromHour * 60) + fromMin; 		
				long fTo = (toHour * 60) + toMin; 
				
				if(ErReportUtil.checkExcludeDay(excludeList, calObjstartDate.get(Calendar.DAY_OF_WEEK))) {
					long aHrs = ((1440 - ((calObjstartDate.get(Calendar.HOUR_OF_DAY) * 60) - calObjstartDate.get(Calendar.MINUTE)))*60*1000);
					long timeUdt = calObjstartDate.getTime().getTime() + (aHrs);						
					calObjstartDate.setTime(new Date(timeUdt));									
					
				}else{
					if(ErUptimeData.isTimePeriodSelected(fromHour, fromMin, toHour, toMin)){
						
					}else{
						long timeData = 0 ;
						long timeCheck = ((calObjstartDate.get(Calendar.HOUR_OF_DAY) * 60) + calObjstartDate.get(Calendar.MINUTE)); 
						if(timeCheck > fTo){
							timeData = 1440 - (calObjstartDate.get(Calendar.HOUR_OF_DAY) * 60) - calObjstartDate.get(Calendar.MINUTE);
						}
						else if(timeCheck < fFrom){
							timeData = fFrom - timeCheck;
						}							
						long timeUdt = calObjstartDate.getTime().getTime() + (timeData*60*1000);
						calObjstartDate.setTime(new Date(timeUdt));
					}
				}
				if(ErReportUtil.checkExcludeDay(excludeList, calObjendDate.get(Calendar.DAY_OF_WEEK))){
					long aHrs = ((((calObjendDate.get(Calendar.HOUR_OF_DAY) * 60) - calObjendDate.get(Calendar.MINUTE)))*60*1000);						
					long timeUdt = calObjendDate.getTime().getTime() - (aHrs);						
					calObjendDate.setTime(new Date(timeUdt));								
				}else{
					if(ErUptimeData.isTimePeriodSelected(fromHour, fromMin, toHour, toMin)){										
					}else{
						long timeData = 0 ;
						if(((calObjendDate.get(Calendar.HOUR_OF_DAY) * 60) + calObjendDate.get(Calendar.MINUTE)) < fFrom){
							timeData = (calObjendDate.get(Calendar.HOUR_OF_DAY) * 60) + calObjendDate.get(Calendar.MINUTE);
						}else{
							long data = calObjendDate.get(Calendar.MINUTE);
							if(data < toMin)
								timeData = toMin - data;
						}
						long timeUdt = calObjendDate.getTime().getTime() - (timeData*60*1000);						
						calObjendDate.setTime(new Date(timeUdt));
					}	
				}
				
				long timeCalcuateForDays = 0 ;

				int startHrs = calObjendDate.get(Calendar.HOUR_OF_DAY);
				int startMin =  calObjendDate.get(Calendar.MINUTE);
				
				int endHrs = calObjstartDate.get(Calendar.HOUR_OF_DAY);
				int endMin = calObjstartDate.get(Calendar.MINUTE);
				
				if(startHrs < fromHour ) {
					fromHour = 0;
					fromMin = 0;
				}else if(startHrs > toHour ){
					startHrs = toHour;							
					startMin = toMin;
				}
				if(endHrs > toHour){
					endHrs = 0;
					endMin = 0;
				}else if(endHrs < fromHour){
					endHrs = fromHour;
					endMin = fromMin;
				}
				

				if(ErReportUtil.isSameDay(calObjstartDate, calObjendDate)) {
					if(ErReportUtil.checkExcludeDay(excludeList, calObjstartDate.get(Calendar.DAY_OF_WEEK))) {
						return timeCalcuateForDays;
					}else if(startHrs==0 && startMin==0) {
						return timeCalcuateForDays;
					}else{
						timeCalcuateForDays = timeCalcuateForDays + (((startHrs - endHrs) * 60+ (startMin - endMin) * 60) * 1000);
						return timeCalcuateForDays;
					}
				}
						
				Calendar nextDayCalendar;
				if(!ErReportUtil.checkExcludeDay(excludeList, calObjstartDate.get(Calendar.DAY_OF_WEEK))){
					timeCalcuateForDays = ((toHour - endHrs) * 60 + (endMin) * 60);
				}
				if(!ErReportUtil.checkExcludeDay(excludeList, calObjendDate.get(Calendar.DAY_OF_WEEK))){
					timeCalcuateForDays = timeCalcuateForDays + (((startHrs - fromHour) * 60 + (startMin)) * 60 * 1000);
				}
				
				nextDayCalendar = (Calendar) calObjstartDate.clone();
				nextDayCalendar.add(Calendar.DATE, 1);
				
				while (!ErReportUtil.isSameDay(nextDayCalendar, calObjendDate)) {
		
					if (ErReportUtil.checkExcludeDay(excludeList, nextDayCalendar.get(Calendar.DAY_OF_WEEK))) {
					} else {
						if (ErUptimeData.isTimePeriodSelected(fromHour, fromMin, toHour, toMin)) {
							timeCalcuateForDays = timeCalcuateForDays + (24 * 60 * 60);
						} else {
							int minutes = (toMin > fromMin)?(toMin - fromMin):(fromMin - toMin);
							timeCalcuateForDays = timeCalcuateForDays + (((toHour - fromHour) * 60 + minutes) * 60 * 1000);
						}
					}
					nextDayCalendar.add(Calendar.DATE, 1);
				}
				timeCalcuate = timeCalcuate+timeCalcuateForDays;
			}
		}
		return (timeCalcuate);
   }
	
	private long calculateTotalTime(Date sTime, Date eTime, int fromHours, int fromMin, int toHours, int toMin){
		long timeCalcuate=0;
		if(isFromReporter){
			SimpleDateFormat sdf = new SimpleDateFormat(DMY_HMS);
			Date eFormDate = new Date();
			try{
				eFormDate = sdf.parse(s_start_time);
			}catch (Exception e) {
			}				
			if (sTime.getTime() > eFormDate.getTime())
				calObjstartDate.setTime(sTime);
			else
				calObjstartDate.setTime(eFormDate);
		}else{
			calObjstartDate.setTime(sTime);
		}
		calObjendDate.setTime(eTime);
		if(calObjendDate.before(calObjstartDate)||calObjendDate.equals(calObjstartDate)){
			System.out.println("ERROR : Invalid StartTime & EndTime");			
			return 0;
		}
		List excludeDays = ErReportUtil.getAsList(weekends, ",");
		
		if (ErReportUtil.isSameDay(calObjstartDate, calObjendDate)) {
			if(ErReportUtil.checkExcludeDay(excludeDays, calObjstartDate.get(Calendar.DAY_OF_WEEK))) {
				timeCalcuate = 0;
			}else{
					if(ErUptimeData.isTimePeriodSelected(fromHours, fromMin, toHours, toMin)){
					timeCalcuate = timeCalcuate + calObjendDate.getTime().getTime() - calObjstartDate.getTime().getTime();
				}else{
					long total = 0;
					long status = (calObjstartDate.get(Calendar.HOUR_OF_DAY) * 60) + calObjstartDate.get(Calendar.MINUTE);
					long endTime_ = (calObjendDate.get(Calendar.HOUR_OF_DAY) * 60) + calObjendDate.get(Calendar.MINUTE);
					long fFrom = (fromHours * 60) + fromMin; 		
					long fTo = (toHours * 60) + toMin; 
					if(status >= fTo){
					}else if(endTime_ <= fFrom){
					}else if(status <= fFrom && endTime_ >= fTo){
						total = (fTo - fFrom);
					}else if(status >= fFrom && status < fTo && endTime_ >= fTo)
						total = (fTo - status);
					else if(status >= fFrom && endTime_ <= fTo)
						total = (endTime_ - status);
					else if(status <= fFrom && endTime_>fFrom && endTime_ <= fTo)
						total = (endTime_ - fFrom);
					total = (total * 60) *1000;
					timeCalcuate = timeCalcuate + total;
				}
			}
		}else{
			timeCalcuate = timeCalcuate + calObjendDate.getTime().getTime() - calObjstartDate.getTime().getTime();
			if(ErReportUtil.checkExcludeDay(excludeDays, calObjstartDate.get(Calendar.DAY_OF_WEEK))) {
				timeCalcuate = timeCalcuate - ((1440 - (calObjstartDate.get(Calendar.HOUR_OF_DAY) * 60) - calObjstartDate.get(Calendar.MINUTE))*60*1000);
			}else{
				if(ErUptimeData.isTimePeriodSelected(fromHours, fromMin, toHours, toMin)){					
				}else{
					long timeData = 0 ;
					long status = (calObjstartDate.get(Calendar.HOUR_OF_DAY) * 60) + calObjstartDate.get(Calendar.MINUTE);
					long fFrom = (fromHours * 60) + fromMin; 		
					long fTo = (toHours * 60) + toMin; 
					if(fTo <= status){
						timeData = 1440 - status;
					}else if(fFrom >= status){
						timeData = (fFrom - status) + (1440 -  fTo);
					}else
						timeData = 1440 -  fTo;
					timeCalcuate = timeCalcuate - (timeData * 60 *1000);
				}
			}
			if(ErReportUtil.checkExcludeDay(excludeDays, calObjendDate.get(Calendar.DAY_OF_WEEK))){
				timeCalcuate = timeCalcuate - ((((calObjendDate.get(Calendar.HOUR_OF_DAY) * 60) + calObjendDate.get(Calendar.MINUTE))) * 60 *1000);
			}else{
				if(ErUptimeData.isTimePeriodSelected(fromHours, fromMin, toHours, toMin)){															
				}else{
					long timeData = 0 ;
					long status = (calObjendDate.get(Calendar.HOUR_OF_DAY) * 60) + calObjendDate.get(Calendar.MINUTE);
					long fFrom = (fromHours * 60) + fromMin; 		
					long fTo = (toHours * 60) + toMin; 
					if(fFrom >= status){
						timeData = status;
					}else if(fTo >= status){
						timeData = fFrom;
					}else
						timeData = fFrom + status - fTo;
					timeCalcuate = timeCalcuate - ((timeData) * 60 * 1000);
				}
			}

			Calendar nextDayCalendar;
			nextDayCalendar = (Calendar) calObjstartDate.clone();
			nextDayCalendar.add(Calendar.DATE, 1);
			
			while (!ErReportUtil.isSameDay(nextDayCalendar, calObjendDate)) {								
				
				if (ErReportUtil.checkExcludeDay(excludeDays, nextDayCalendar.get(Calendar.DAY_OF_WEEK))) {
					timeCalcuate = timeCalcuate - (24 * 60 * 60 * 1000);
				} else {
					if (ErUptimeData.isTimePeriodSelected(fromHours, fromMin, toHours, toMin)) {
					} else {
						long timeData = 0;
						if(fromHours == 00 && fromMin == 00){ }
						else{
							timeData = (fromHours * 60) + fromMin;	
						}
						if(toHours == 24){ }
						else{
							timeData = timeData + (((23 - toHours) * 60) + (60 - toMin));
						}
						timeCalcuate = timeCalcuate  - (timeData * 60 * 1000);
					}
				}
				nextDayCalendar.add(Calendar.DATE, 1);				
			}
		}
		return timeCalcuate;

	}

	public Object getChart(String compName, String measure, String compType, Map timePlots, String deviceLabel,String groupType, String weekends, HttpServletRequest request,String startTime, String endtime, String fromTime, String toTime, String option, String nodeStr) {
		System.out.println("___________[getChart]_______________");
		Image img = getChart(compName,measure,compType,timePlots,deviceLabel,groupType,weekends,request,startTime,endtime,fromTime,toTime,option,currentDateFormat,nodeStr);
		if(chartType !=null && chartType.equalsIgnoreCase("highchart")) {
			ErChart erChart = new ErChart();
			Image img_ = null;
			JSONArray legendData = erChart.getChartLegendDatas(highChartData);
			highChartData.put("ShowLegendinTableFormatforUIData", legendData);
			highChartData.put("ShowLegendinTableFormatforUI", "yes");
			return highChartData;
		}
		return img;
	}
	
	public Image getChart(String compName, String measure, String compType, Map timePlots, String deviceLabel,String groupType, String weekends, HttpServletRequest request,String startTime, String endtime, String fromTime, String toTime, String option, String currentDateFormat, String nodeStr) {
		this.currentDateFormat = currentDateFormat;
		Map tempValueList = (TreeMap) timePlots.get(compName+COLON+measure+COLON+groupType+COLON+"InfoList");
		ArrayList countList = (ArrayList) timePlots.get(compName+COLON+measure+COLON+groupType+COLON+"InfoCount");		
		if(countList != null){
		}else{
			tempValueList = (TreeMap) timePlots.get(compName+COLON+measure+COLON+"InfoList");
			countList = (ArrayList) timePlots.get(compName+COLON+measure+COLON+"InfoCount");
		}
		
		List info_list = new ArrayList();
		TreeMap mrtGraph = new TreeMap();
		
		String chartInfoCount = new EgReportInfo(MANAGER).getValue(INFRASTRUCTURE_HEALTH_REPORT, "ChartInfoCount");
		
		int infoCount = 0;
		try{
			infoCount = Integer.parseInt(chartInfoCount);
		}catch (Exception e) {
			infoCount = 5;
		}
		ErReportHelper reportHelper = new ErReportHelper();
		if("Yes".equalsIgnoreCase(weekends) ){
			this.weekends = reportHelper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days") == null ?"Saturday,Sunday":reportHelper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days"); 
		}else{
			this.weekends = "No";
		}
		int numberCount = 0;
		if(nodeStr == null || nodeStr.length() == 0)
			numberCount = 1;
		
		
		TreeMap infoTreeMap = new TreeMap();
		
		int length = countList.size();
		List allInfoList = new ArrayList();
		List compNameList = new ArrayList();
		boolean breakLoop = false;
		int infoCountMap = 0;
		String infoInfo = deviceLabel;
		if (compType != null && compType.equalsIgnoreCase("At Server Level") && deviceLabel != null) {
			if(deviceLabel.indexOf(":") != -1){
				deviceLabel = deviceLabel.substring(0,deviceLabel.indexOf(":"));
			}
			compNameList.add(deviceLabel);
			breakLoop = true;
		}
		EgTablesInfo tableInfo = new EgTablesInfo(MANAGER);
		for(int i=length-1; i >=0; i--){
			ArrayList infoArr  = (ArrayList)tempValueList.get((Integer)countList.get(i)); 
			for(int j=0; j<infoArr.size(); j++){
				String groupNodeValue = "";
				String infoTmp_ = (String)infoArr.get(j);
				String infoName = infoTmp_;
				String tempInfoTmp_ = infoTmp_;
				if(breakLoop){
					String comp_ = infoTmp_;
					if(infoTmp_ != null && infoTmp_.indexOf("$") > -1){
						comp_ = infoName.substring(0,infoName.indexOf("$"));
						infoTmp_ = infoTmp_.substring(infoTmp_.indexOf("$")+1);
					}
					
					String groupTypeTmp_ = infoTmp_;
					if(groupType.equalsIgnoreCase("Oracle_server") && !tableInfo.isHostLevelTest(compName)){
						groupTypeTmp_ = comp_.substring(comp_.lastIndexOf(":")+1,comp_.length()) + infoTmp_;
					}
					if(numberCount != 0){
						if(infoCountMap > infoCount){
							break;	
						}
						allInfoList.add(groupTypeTmp_);
						infoCountMap++;
					}else
						groupNodeValue = infoInfo + PIE + nodeStr + PIE + compName + PIE + measure + PIE+ infoTmp_;
				} else {
					String comp_ = infoTmp_.substring(0,infoTmp_.indexOf("$"));
					String gp_ = infoTmp_.substring(infoTmp_.indexOf("$")+1);
					
					String groupTypeTmp_ = gp_;
					if(groupType.equalsIgnoreCase("Oracle_server") && !tableInfo.isHostLevelTest(compName)){
						groupTypeTmp_ = comp_.substring(comp_.lastIndexOf(":")+1, comp_.length()) + gp_;
					}
					if(comp_.indexOf(COLON)!=-1){
						comp_ = comp_.substring(0, comp_.indexOf(COLON));		
					}
					if(numberCount != 0){
						if(infoCountMap > infoCount){
							break;	
						}
						allInfoList.add(groupTypeTmp_);
						compNameList.add(comp_);
						info_list.add(comp_+":"+gp_);
						infoCountMap++;
					}else
						groupNodeValue = groupType + PIE + nodeStr + PIE + compName + PIE + measure + PIE+ gp_;
				}
				if(numberCount == 0){
					Long time = (Long)timePlots.get(groupNodeValue);
					ArrayList info = (ArrayList)infoTreeMap.get(time);
					if(info == null){
						info = new ArrayList();
					}
					if(!info.contains(tempInfoTmp_)){
						info.add(tempInfoTmp_);
					}
					infoTreeMap.put(time, info);
				}
			}
		}
		
		int repeat = 0;
		boolean top = false;
						
		if(numberCount == 0 && infoTreeMap != null && infoTreeMap.size() >0){
			Set keys = infoTreeMap.keySet();
			ArrayList keyTreeList = new ArrayList(keys);
			String infoCountName,infoCompName;
			repeat = 0;
			for(int i=keyTreeList.size()-1;i>=0;i--){
				ArrayList infoList = (ArrayList)infoTreeMap.get((Long)keyTreeList.get(i));
				if(infoList == null || infoList.size() == 0)
					break;
				for(int j=0;j<infoList.size();j++){
					infoCountName = (String)infoList.get(j);
					infoCompName=infoCountName.substring(0, infoCountName.indexOf("$"));
					infoCountName = infoCountName.substring(infoCountName.indexOf("$")+1);
					String groupTypeTmp_ = infoCountName;
					if(groupType.equalsIgnoreCase("Oracle_server")){
						groupTypeTmp_ = infoCompName.substring(infoCompName.lastIndexOf(":")+1, infoCompName.length()) + infoCountName;
					}
					if(infoCompName!=null && infoCompName.indexOf(COLON) > -1)
						infoCompName = infoCompName.substring(0,infoCompName.indexOf(COLON));
					if(repeat >= infoCount){
						top = true;
						 break;
					}
					if(!top){
						allInfoList.add(groupTypeTmp_);
						if(!breakLoop){
							compNameList.add(infoCompName);
							info_list.add(infoCompName+":"+infoCountName);
						}
					}
					repeat++;	
				}
				if(top)
					break;
			}
		}
		EgVMCapacityReportDAO vmdao = reportDAO.getVMDAO();
		String propName = dbInfo.getColumnForMeasure(compName,measure);
		String infraStructureMeasureQuery = vmdao.getInfraStructureMeasureQuery(compName,propName,compNameList,allInfoList,this.weekends,startTime,endtime,fromTime,toTime);
		try {
			getAdapter();
			ErEsxVMutils.logToTempFile(new Date()+" ["+INFRASTRUCTURE_HEALTH_REPORT+"] measure Query : " + infraStructureMeasureQuery);
			long startTime_ = System.currentTimeMillis();
			egDb.dbsel(infraStructureMeasureQuery);
			ErEsxVMutils.logToTempFile(new Date() + " ["
					+ INFRASTRUCTURE_HEALTH_REPORT + "] measure Query Time taken   : "
					+ (System.currentTimeMillis() - startTime_));
			EgDbAdapterR adapter = (EgDbAdapterR) egDb;

			if (adapter.rs != null) {
				String dateValue = new String();
				List dateList = new ArrayList();
				String tempInfo = "";
				while (adapter.rs.next()) {
					String comp = adapter.rs.getString("TRGT_HOST");
					String value = adapter.rs.getString("INFO");
					if(value !=null && value.indexOf("+")>0){
						value = value.substring(value.indexOf("+"), value.length());
					}
					String tempComp_ = comp +COLON+value;
					String valueDate_ = adapter.rs.getString(propName);
					if(valueDate_ == null || valueDate_.startsWith("-")){
						continue;
					}
					String date = adapter.rs.getString("MSMT_TIME");
					int tPos = date.indexOf(".");
					if(tPos > -1)
						date = date.substring(0,tPos); //To remove the milli sec
					date = DateUtil.changeDateFormat(date,"yyyy-MM-dd HH:mm:ss","MM/dd/yyyy HH:mm:ss");
					String decodeStr = date + PIE + valueDate_;
					
					if(!breakLoop && !info_list.contains(tempComp_)){
						continue;
					}
					
					if (dateValue.equals("")) {
						dateValue = comp;
						tempInfo = value;
						dateList.add(decodeStr);
					} else if (!dateValue.equals(comp)) { 
						mrtGraph.put(dateValue+COLON+tempInfo, dateList);
						dateList = new ArrayList();
						dateValue = comp;
						tempInfo = value;
						dateList.add(decodeStr);
					} else if (!tempInfo.equals(value)) { 
						mrtGraph.put(dateValue+COLON+tempInfo, dateList);
						dateList = new ArrayList();
						tempInfo = value;
						dateList.add(decodeStr);
					} else {
						dateList.add(decodeStr);
					}
				}
				mrtGraph.put(dateValue+COLON+tempInfo, dateList);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseAdapter();
		}
		
		Image res_img = getImage(mrtGraph,compName,measure, request, startTime,endtime,option);
		return res_img;
	}

	private Image getImage(Map mrtList, String compName, String measure, HttpServletRequest request,String startTime, String endtime, String option){
			
		ErReqData reqBean = new ErReqData(request);
		String userLoginId = erUtils.specialCharDecode(reqBean.userId);
		User user = (new ErUserData(userLoginId,false)).getUser(userLoginId);
		String mgrDTFormat = user.getUserDateFormat();
		EgMappingInfo mappingInfo = new EgMappingInfo(user.getLanguage());	
		Hashtable graphTimeScale = (Hashtable) reportInfo.getGraphTimeScale();
		TimeLineChart tlc = new TimeLineChart();

		String timePlotWidth = request.getParameter("er_width");
		String timePlotHeight = request.getParameter("er_height");
		if(timePlotWidth == null) timePlotWidth = "400";
		if(timePlotHeight == null) timePlotHeight = "250";
		
		tlc.setSize(Integer.parseInt(timePlotWidth), Integer.parseInt(timePlotHeight));
		tlc.setServletModeOn(true);
		tlc.setAutoLabelSpacingOn(true);

		setTimeLine(startTime,endtime);

		if (EgDbInfo.doubleByteEnabled) {
			tlc.setFont("titleFont", new Font(fontName, Font.PLAIN, 12));
			tlc.setFont("legendFont", new Font(fontName, Font.PLAIN, 12));
		} else {
			tlc.setFont("titleFont", new Font("Lucida Grande", Font.PLAIN, 11));
			tlc.setFont("legendFont", new Font("Lucida Grande", Font.PLAIN, 11));
		}

		tlc.setTimeFormatInput("MM/dd/yyyy HH:mm:ss");
		int timeScale = 60;
		String defaultTimeScale = "60";
		String tScaleDefault = (String) graphTimeScale.get("default");
		if ((tScaleDefault != null) && !tScaleDefault.equals("")) {			
			try {
				timeScale = Integer.parseInt(tScaleDefault);
			} catch (Exception e) {
				timeScale = 60;
			}
			if (timeScale <= 0)
				timeScale = 60;
		}
		
		tlc.setTimeFormatOut(s_time_fout);
		highChartData.put("timeScale", timeScale+"");
				highChartData.put("TimeFormatOut", s_time_fout);
				highChartData.put("chartFor", "Health_Report");
				highChartData.put("showLegends", "true");
		s_low_limit = s_low_limit.trim();// avoid space for timezone calculation		
		s_high_limit = s_high_limit.trim();// avoid space for timezone calculation
		String lower_dt = s_low_limit.substring(0, s_low_limit.lastIndexOf(" "));
		String lower_time = s_low_limit.substring(s_low_limit.lastIndexOf(" ") + 1);
		String lower_hour = lower_time.substring(0, lower_time.indexOf(":"));
		String lower_min = lower_time.substring(lower_time.indexOf(":") + 1, lower_time.lastIndexOf(":"));
		String lower_second = lower_time.substring(lower_time.lastIndexOf(":") + 1);
		lower_dt = DateUtil.changeDateFormat(lower_dt, "MM/dd/yyyy", mgrDTFormat);
		timeZoneConverterStart = new EgTimeZoneConverter(lower_dt + " "+ lower_hour + ":" + lower_min + ":" + lower_second, user);				
		timeZoneConverterStart.getDateTime();
		
		Date DateStartTime = (Date) timeZoneConverterStart.getDate(true);
		highChartData.put("lowerLimit", DateStartTime.getTime()+"");
		
		String upper_dt = s_high_limit.substring(0, s_high_limit.lastIndexOf(" "));
		String upper_time = s_high_limit.substring(s_high_limit.lastIndexOf(" ") + 1);
		String upper_hour = upper_time.substring(0, upper_time.indexOf(":"));
		String upper_min = upper_time.substring(upper_time.indexOf(":") + 1,upper_time.lastIndexOf(":"));
		String upper_second = upper_time.substring(upper_time.lastIndexOf(":") + 1);
		upper_dt = DateUtil.changeDateFormat(upper_dt, "MM/dd/yyyy", mgrDTFormat);
		timeZoneConverterEnd = new EgTimeZoneConverter(upper_dt + " "+ upper_hour + ":" + upper_min + ":" + upper_second, user);				
		Date DateEndTime = (Date) timeZoneConverterEnd.getDate(true);
		
		highChartData.put("higherLimit", DateEndTime.getTime()+"");
		
		tlc.setLowerTime(s_low_limit);
		tlc.setUpperTime(s_high_limit);
		
		EgDateInfo egDateInfo = new EgDateInfo();
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(egDateInfo.egetUTCDate()));
		cal.setTimeZone(EgDateInfo.getRealTimeZone());
		String dateStr = (1 + cal.get(Calendar.MONTH)) + "/"
				+ cal.get(Calendar.DATE) + "/" + cal.get(Calendar.YEAR) + "";
		String timeStr = cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":"
				+ cal.get(Calendar.SECOND);

		String current_dt = DateUtil.changeDateFormat(dateStr,"MM/dd/yyyy", currentDateFormat);		
		EgTimeZoneConverter timeZoneC = new EgTimeZoneConverter(current_dt + " "+ timeStr, user);				

		TimeZone timeZone = timeZoneC.getTimeZone();
		String timezoneoffsetValue = "";
		int offsetValue = timeZone.getOffset(GregorianCalendar.getInstance(timeZone).getTimeInMillis());
		int intOffset = 0;
		if(offsetValue < 0 ) {
			intOffset = Math.abs(offsetValue)/1000/60;
		} else {
			intOffset = (offsetValue)/1000/60;
		}		
		String offsetValue_ = String.valueOf(intOffset);	
		
		if(timeZone.getRawOffset() >= 0 ){
			timezoneoffsetValue = "-" + offsetValue_;
		} else {
			timezoneoffsetValue = "+" + offsetValue_;
		}
		
		highChartData.put("timezoneOffsetValue", timezoneoffsetValue);
		
		String minimum = reportInfo.getValue(INFRASTRUCTURE_HEALTH_REPORT,"MinTimeScaleValue");
		int minimumValue = Integer.parseInt(minimum); 
		
		if(minimumValue > timeScale){
			timeScale = minimumValue;
		}
		tlc.setTimeScale(timeScale);
		
		tlc.setAutoLabelSpacingOn(true);

		double maxYValue = 0;
		double minYValue = 0;
		
		StringTokenizer st_lables = new StringTokenizer(s_label, COMA);
		String time_labels[] = new String[st_lables.countTokens()];
		for (int i = 0; i < time_labels.length; i++)
			time_labels[i] = st_lables.nextToken().trim();
		tlc.setTimeLabels(time_labels);
		tlc.setLabelAngle("sampleLabelAngle", 270);
		
		int graphCount = mrtList.size();
		tlc.setSeriesCount(graphCount);
		
		Set graphListSet = mrtList.keySet();
		String graphsArray[] = new String[mrtList.size()];
		Iterator keys = graphListSet.iterator();
		int gcount = 0;
		ArrayList detailArraysList = new ArrayList();
		while (keys.hasNext()) {
			String names = (String) keys.next();
			if (names != null && names.startsWith("+"))
				names = names.substring(1);
			graphsArray[gcount] = names;
			List histogramList = (List) mrtList.get(names);
			String setValues[] = new String[histogramList.size()];
			for (int j = 0; j < histogramList.size(); j++) {
				String historyValues = (String) histogramList.get(j);
				if (historyValues != null && historyValues.indexOf(PIE) > -1) {
					String dateValue_ = historyValues;
					String value = historyValues.substring(historyValues.indexOf(PIE) + 1).trim();
					if(value.indexOf(".") > 0){
						value = value.substring(0,value.indexOf("."));
					}
					int intValue = 0;
					try {
						if (value != null && value.length() > 0 && value.indexOf(".") == -1) 
							intValue = Integer.parseInt(value);
					} catch (Exception e1) {
						intValue = 0;
					}
					if(j==0){ 
						minYValue = intValue;
					}
					if(maxYValue < intValue){
						maxYValue = intValue;
					}
					if(intValue < minYValue){
						minYValue = intValue;
					}
					setValues[j] = dateValue_; 
				}
			}
			detailArraysList.add(setValues);
			tlc.setTimePlots(gcount++, setValues);
		}

		tlc.setDefaultGridLinesOn(true);

		String seriesLabels[] = new String[graphsArray.length];
		String genSeriesLabels[] = new String[graphsArray.length];

		HashMap reportParams = (HashMap) iniui.getReporterGraphParams();
		for (int i = 0; i < graphsArray.length; i++) {
			String keyName = graphsArray[i];
			String hostN = "";
			
			if (keyName != null && keyName.indexOf(COLON) > -1) {
				String hname = keyName.substring(0, keyName.indexOf(COLON));
				String iname = keyName.substring(keyName.indexOf(COLON) + 1);
				if (iname.startsWith("+")) {
					String io = iname.substring(iname.indexOf("+") + 1);
					if (io != null && io.trim().length() > 0) {
						hostN = hname + "{" + io + "}";
					} else {
						hostN = hname;
					}
				} else {
					if (iname != null && iname.trim().length() > 0) {
						hostN = hname + "{" + iname + "}";
					} else {
						hostN = hname;
					}
				}
			}
			if (hostN != null && hostN.length() > 0) {
				seriesLabels[i] = hostN;
				genSeriesLabels[i] = hostN;
			}
		}
		
		StringTokenizer st1;
		
		if (reportParams.get("comparison") != null) {
			st1 = new StringTokenizer((String) reportParams.get("comparison"),COMA);
		} else{
			st1 = new StringTokenizer((String) reportParams.get("samplecolors"), COMA);		
		}
		cols = new Color[st1.countTokens()];

		String colorsStr[] = new String[st1.countTokens()]; 
		for (int i = 0; i < cols.length; i++) {
			String colorSt = st1.nextToken().trim();
			cols[i] = cvtToColor(colorSt);
			colorsStr[i] = colorSt;
		}
		
		String colors[] = new String[seriesLabels.length];
		if (seriesLabels.length > colorsStr.length) {
			String tempc[] = new String[colorsStr.length];
			int rep = 0;
			for (int k = 0; k < colors.length; k++) {
				int j = 0;
				while ((j < colorsStr.length) && (rep < colors.length)) {
					colors[rep] = colorsStr[j];
					rep++;
					j++;
				}
				if (rep >= colors.length)
					break;
			}
		} else {
			for (int i = 0; i < seriesLabels.length; i++) {
				colors[i] = colorsStr[i];
			}
		}
		tlc.setSeriesLabels(seriesLabels);
		tlc.setAntialiasingOn(true);
		tlc.setSampleColors(cols);
		tlc.setBackground(new Color(0xFF, 0xFF, 0xFF));
		
		if(option != null && option.equalsIgnoreCase("true")){
			tlc.setBackground(new Color(0xFF, 0xFF, 0xFF));
		} 
		String selectmax = iniui.getValue("GRAPHS", "2D_LineWidth_Reporter");
		if (selectmax == null || selectmax.equals("")) selectmax = "4";
		tlc.setLineWidth(-1,Integer.parseInt(selectmax));
		
		tlc.setLabel("sampleAxisLabel", mappingInfo.getTextDescription("reporter.common.Time") + " (" + s_time_fout + ")");
		highChartData.put("xLabel", mappingInfo.getTextDescription("reporter.common.Time") + " (" + s_time_fout + ")");
		
		double rangeAxis =1.04;
		if(minYValue == maxYValue){
			 maxYValue = maxYValue + 1;
		}else if(maxYValue > 10000){
		rangeAxis =1.01;
		}else if(maxYValue > 1000){
		rangeAxis =1.02;
		}else if(maxYValue > 100){
		rangeAxis =1.03;
		}
		tlc.setRange(-1, maxYValue*rangeAxis );
		if (EgDbInfo.doubleByteEnabled || !userLang.equals("en_US")) {
			tlc.setFont("sampleLabelFont", new Font(fontName,
					Font.PLAIN, 12));
			highChartData.put("fontName", fontName);
			highChartData.put("legendFontSize", "12");
			highChartData.put("labelFontSize", "11");
		} else {
			tlc.setFont("sampleLabelFont", new Font("Lucida Grande",
					Font.PLAIN, 11));
			highChartData.put("fontName", "Lucida Grande");
			highChartData.put("legendFontSize", "11");
			highChartData.put("labelFontSize", "10");
		}
		tlc.setConnectedLinesOn(-1, true);
		tlc.setLineWidth(-1, 1); 
		EgTablesInfo tableInfo = new EgTablesInfo(MANAGER);
		String unit = tableInfo.getUnitForMeasure(compName,measure);
		highChartData.put("yLabel", unit);
		tlc.setLabel("RangeAxisLabel","(" + unit + ")");
		tlc.setLabelAngle("RangeAxisLabelAngle", 270);

		tlc.setLabel("RangeAxisLabelFont", "Lucida Grande, bold, 10");
				highChartData.put("LineWidth", reportInfo.getValue("CHART_TYPE", "2DLineWidth"));
		tlc.set3DModeOn(false);
		tlc.set3DDepth(10);
		putHighChartDataSet(detailArraysList, genSeriesLabels, colors, user);
		Dimension size_ = tlc.getSize();
		return getAppletImage(tlc, size_.width, size_.height);
	}

	
	public void putHighChartDataSet(ArrayList detailInfo, String[] seriesLabels, String[] colorsStr, User user) {
		JSONArray highChartDataSet = new JSONArray();
		JSONArray detailArray;
		JSONArray children;
		JSONObject highChartSingle;
		SimpleDateFormat sdf;
		Date startDate;
		String userDateFormat = user.getUserDateFormat();
		mgrTimeZone = EgInstallInfo.timeZoneId;
		if (user.getLoginID() != null) {
			ErUserDataLite es = new ErUserDataLite(user.getLoginID(), false);
			strTimezone = es.getTimezone();
		}
		converter = new ErTimeZoneConverter(currentDateFormat,strTimezone, false);
		
		if (detailInfo != null && detailInfo.size() > 0) {
			float[] dash = { 3f };
			String reportParam=reportInfo.getValue("CHART_TYPE", "showThreshLineInDiffStyle");
			
			String lineStyle = reportInfo.getValue("CHART_TYPE", "LineStyle");
			if (lineStyle == null || lineStyle.length() == 0)
				lineStyle = "ShortDashDot";				
				for (int k = 0; k < detailInfo.size(); k++) {
						detailArray = new JSONArray();
						highChartSingle = new JSONObject();
						String[] timeData_ = (String[]) detailInfo.get(k);
						if (timeData_ != null && timeData_.length != 0) {
							String[] timeData = new String[timeData_.length]; 
							for (int dataCount = 0; dataCount < timeData_.length; dataCount++) {
								children = new JSONArray();
								String data_ = timeData_[dataCount];
								StringTokenizer stringTokenizer = new StringTokenizer(
										data_, PIE);
								String date = stringTokenizer.nextToken();
								String valueSt = stringTokenizer.nextToken();
								
								String lables = DateUtil.changeDateFormat(date, "MM/dd/yyyy HH:mm:ss", userDateFormat+" HH:mm:ss");
								
								if (valueSt != null && !valueSt.equalsIgnoreCase("Double.NaN") ) {
									try {
										sdf = new SimpleDateFormat( "MM/dd/yyyy HH:mm:ss");
										startDate = sdf.parse(date);
										children.add(new Long(startDate.getTime()));
										children.add(new Float(Float.parseFloat(valueSt)));
										detailArray.add(children);
									} catch (Exception e) {
										e.printStackTrace();
									}
									String convertDate = null;
									if (strTimezone != null && !strTimezone.equalsIgnoreCase("default") && !mgrTimeZone.equalsIgnoreCase(strTimezone)) {
										converter.convertProcess(lables, currentDateFormat, strTimezone);
										convertDate = converter.getDateTime();
										timeData[dataCount] = convertDate+PIE+valueSt;
									} else {
										timeData[dataCount] = lables+PIE+valueSt;
									}
								}
							}
							if(detailArray != null && detailArray.size() > 0){
								highChartSingle.put("name", seriesLabels[k]);
								highChartSingle.put("color", colorsStr[k]);
								highChartSingle.put("data", detailArray);
								highChartDataSet.add(highChartSingle);
							}
						}
				}
			}
		if(highChartDataSet.size() <=3){
			highChartData.put("LineWidth",reportInfo.getValue("CHART_TYPE", "MaxLineWidth"));
		}
		highChartData.put("showdisconnectedline", reportInfo.getValue("CHART_TYPE", "ShowDisconnectedLine"));
		highChartData.put("DataSet", highChartDataSet);
	
	}

	
	/** Method to get time stamps for x-axis. */
	public void setTimeLine(String startTime, String endTime) {

		ErTimePlotsBean obj = new ErTimePlotsBean();
				
		String s_stdate = "";
		String s_end_date = "";
		String s_end_time = "";

		s_sthr = startTime.substring(startTime.indexOf(" ") + 1);
		s_sthr = s_sthr.substring(0,s_sthr.indexOf(":"));
		s_startmin = startTime.substring(startTime.indexOf(":") + 1);
		s_startmin = s_startmin.substring(0,s_startmin.indexOf(":"));
		
		s_endhr = endTime.substring(endTime.indexOf(" ") + 1);
		s_endhr = s_endhr.substring(0,s_endhr.indexOf(":"));
		s_endmin = endTime.substring(endTime.indexOf(":") + 1);
		s_endmin = s_endmin.substring(0,s_endmin.indexOf(":"));

		s_end_time = endTime.substring(0,endTime.indexOf(" "));
		s_stdate = startTime.substring(0,startTime.indexOf(" "));
		
		try {
			s_stdate = DateUtil.changeDateFormat(s_stdate,"dd/MM/yyyy", "MM/dd/yyyy");
			s_end_date = DateUtil.changeDateFormat(s_end_time,"dd/MM/yyyy", "MM/dd/yyyy");
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		obj.generateTimelines(s_stdate, s_end_date,s_sthr, s_endhr,s_startmin, s_endmin);
		s_time_fout = obj.out_format;

		isSamemonth = erUtils.isInsameMonth(s_stdate,s_end_date);
		String date_format = DateUtil.getDateFormatForTimeLinechart(currentDateFormat);
		boolean gotMin = false;
		String timeScaleselected = (String)resultMap.get("er_trendoption");
		if (obj.out_format.startsWith("MM")) { 
			if(timeScaleselected != null && timeScaleselected.equalsIgnoreCase("Daily")){
				s_time_fout = date_format;
			} else { 
				s_time_fout = date_format + " HH:mm";
				gotMin = true;
			}
		} else {		
			s_time_fout = "HH:mm";
		}
		
		if (erUtils.isDispDateonly() && isSamemonth) {
			if(s_time_fout.indexOf("d") > -1 || s_time_fout.indexOf("D") > -1){
				s_time_fout =s_time_fout.trim();  
				if(s_time_fout.indexOf("dd")<=-1 && s_time_fout.indexOf("DD")<=-1){											
					s_time_fout ="d "+s_time_fout.substring(s_time_fout.lastIndexOf(" ")+1);
				}else{
					s_time_fout ="dd "+s_time_fout.substring(s_time_fout.lastIndexOf(" ")+1);					
				}
			}		
		}
		
		s_low_limit = obj.low_limit;
		s_high_limit = obj.high_limit;
		s_xscale = (new Long(obj.x_scale)).toString();
		s_label = obj.label;
	}
	
	public Color cvtToColor(String st) {
		try {
			return Color.decode(st);
		} catch (Exception ex) {
		}
		if (st.equalsIgnoreCase("blue"))
			return Color.blue;
		else if (st.equalsIgnoreCase("black"))
			return Color.black;
		else if (st.equalsIgnoreCase("cyan"))
			return Color.cyan;
		else if (st.equalsIgnoreCase("darkgray"))
			return Color.darkGray;
		else if (st.equalsIgnoreCase("dark_gray"))
			return Color.darkGray;
		else if (st.equalsIgnoreCase("gray"))
			return Color.gray;
		else if (st.equalsIgnoreCase("green"))
			return Color.green;
		else if (st.equalsIgnoreCase("light_gray"))
			return Color.lightGray;
		else if (st.equalsIgnoreCase("lightgray"))
			return Color.lightGray;
		else if (st.equalsIgnoreCase("magenta"))
			return Color.magenta;
		else if (st.equalsIgnoreCase("orange"))
			return Color.orange;
		else if (st.equalsIgnoreCase("pink"))
			return Color.pink;
		else if (st.equalsIgnoreCase("red"))
			return Color.red;
		else if (st.equalsIgnoreCase("white"))
			return Color.white;
		else if (st.equalsIgnoreCase("yellow"))
			return Color.yellow; 
		else {
			return null;
		}
	}
	
	public Image getAppletImage(Chart tlc, int width, int height) {
		Image platformImage = null;
		if (tlc != null) {
			platformImage = tlc.createImage(width, height);
		}
		Graphics og = platformImage.getGraphics();
		if (og != null) {
			tlc.paint(og);
		}
		return platformImage;
	}
}
