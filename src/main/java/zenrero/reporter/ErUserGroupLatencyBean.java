package zenrero.reporter;

import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgTablesInfo;
import com.eg.EgURLDecoder;
import com.eg.IniFile;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.User;
import com.zenrero.util.DateUtil;

import zenrero.EgDbAdapterR;

import jakarta.servlet.http.HttpServletRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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

import org.apache.commons.lang.StringEscapeUtils;

public class ErUserGroupLatencyBean extends ErBasicBean{

	
	private String DD_MM_YYYY = "dd/MM/yyyy";
	private String DD_MM_YYYY_HH_MM_SS = DD_MM_YYYY + " HH:mm:ss";
	private SimpleDateFormat dbformat 			= new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
	private String COLON =":";
	private String BLANK_SPACE = " ";
	
	private HashMap resultMap 	= null;
	private ErReqData erd;
	private ErUserData UBean 	= null;
	private User usr 			= null;
	private EgMappingInfo intlmap = null;
	
	private String user_id 		= null;
	private String userFormat 	= null;
	private String thisLanguage = null;
	private String strTimezone 	= null;
	private String templateFor 	= null;	
	private String requestFor 	= null;
	private String throughSchedule = null;
	private String er_option 	= null;
	private String er_site 		= null;
	private String er_compType 	= null;
	private String er_geo 		= null;
	private String er_geoDisp 	= null;
	private String er_geoVal 	= null;
	private String er_broker	= null;
	
	private String appenStr		= "";
	
	private String[] er_components	= null;
	private List componentList 	= null;
	private String weekends 	= null;
	private String t_st_hr 		= null;
	private String t_ed_hr 		= null;
	private String t_st_min 	= null;
	private String t_ed_min 	= null;
	private String s_stdate 	= null;
	private String s_enddate 	= null;
	private String s_sthr 		= null;
	private String s_endhr 		= null;
	private String s_startsec 	= null;
	private String s_endsec 	= null;
	private String s_startmin 	= null;
	private String s_endmin 	= null;
	private String s_start_time = null;
	private String s_end_time 	= null;
	private Long s_start_time_ms 	= null;
	private Long s_end_time_ms 		= null;
	private String tfrom 		= null;
	private String tto 			= null;
	private String er_timeline 	= null;
	private String execwe 		= null;
	private String er_inidate 	= null;
	private boolean logDbQuery	= false;
	
	private IniFile templateIni 	= null;
	private EgReportInfo reportInfo = new EgReportInfo("manager");
	private LinkedHashMap selectionDetails 	= new LinkedHashMap();
	
	private ErUtils erUtils = new ErUtils();
	
	private EgTimeZoneConverter converter 	= new EgTimeZoneConverter();
	public List lst 			= new LinkedList();
	public Hashtable htt 		= null;
	private HashMap compOnlyMap	= null;
	
	private HashMap UserExpValMap = new HashMap();
	private boolean p_server = false;
	String URLS = "";
	private long diffTime = 0L;
	private long oneDay = 86400000L;
	private String mgrTimeZone = "";
	/**
	 * This method used to initialize the report parameter.
	 * 
	 * @param request the request
	 */
	public void initRequest(HttpServletRequest request){
		initialize(request);
		erd 		= new ErReqData(request);
		user_id = erd.userId;
		
		UBean 	= new  ErUserData(user_id, false);
		usr 	= UBean.getUser(user_id);
		thisLanguage 	= usr.getLanguage();
		System.out.println("thisLanguage   " + thisLanguage);
		intlmap 		= new EgMappingInfo(thisLanguage);
		userFormat 		= usr.getUserDateFormat();
		strTimezone 	= usr.getUserTimeZone();
		
		populate();
	}

	/**
	 * This method used to initialize the report parameter.
	 * 
	 * @param hashtable the request parameters
	 */
	public void initRequest(Hashtable hashtable){
		initialize(hashtable);
		erd 	= new ErReqData(hashtable);
		user_id = erd.userId;
		
		UBean 	= new  ErUserData(user_id, false);
		usr 	= UBean.getUser(user_id);
		thisLanguage 	= usr.getLanguage();
		intlmap 		= new EgMappingInfo(thisLanguage);
		userFormat 		= usr.getUserDateFormat();
		strTimezone 	= usr.getUserTimeZone();
		
		populate();
	}
	
	/**
	 * This method used to populate the report parameter.
	 */
	private void populate(){
		templateIni = new IniFile(EgInstallInfo.getInstallDir()+ "/manager/config/eg_reportTemplate.ini");
		throughSchedule = getParam("throughSchedule");
		templateFor = getParam("templateFor");		
		requestFor 	= getParam("requestFor");
		
		er_option 	= getParam("er_option");
		er_site 	= getParam("er_site");
		er_compType = getParam("er_compType");
		er_components = getParams("er_component");
		er_geo		= getParam("er_geo");
		er_geoVal	= getParam("er_geoVal");
		er_broker	= getParam("er_broker");
		
		if(er_broker == null){
			er_broker = "Citrix";
		}
		
		if(er_broker != null && er_broker.equalsIgnoreCase("Other")){
			appenStr = "_hrzn";
		}
		
		if(er_geoVal != null){
			er_geoVal = erUtils.specialCharDecode(er_geoVal);
		}
		if(er_geo != null){
			er_geoDisp = "Regions";
			if(er_geo.equalsIgnoreCase("Country")){
				er_geoDisp = "Countries";
			}else if(er_geo.equalsIgnoreCase("City")){
				er_geoDisp = "Cities";
			}
		}

		er_timeline = erd.s_timeline;
		er_inidate 	= erd.s_inidate;
		if(er_inidate == null){
			er_inidate = userFormat;
		}
		if(er_inidate == null){
			er_inidate = ErReportUtil.getCurrentDateFormat();
		}
		
		erd.s_stdate 			= getParam("er_stdate");
		if(erd.s_stdate != null){
			try {
				erd.s_stdate = EgURLDecoder.decode(erd.s_stdate,"UTF-8");
			} catch (Exception ex) {
				System.out.println(
					"Decoding is not supported: " + s_stdate);
			}
		}
		
		erd.s_enddate 			= getParam("er_enddate");
		if(erd.s_enddate != null){
			try {
				erd.s_enddate = EgURLDecoder.decode(erd.s_enddate,"UTF-8");
			} catch (Exception ex) {
				System.out.println(
					"Decoding is not supported: " + s_enddate);
			}
		}

		s_stdate 		= DateUtil.changeDateFormat(erd.s_stdate,er_inidate,DD_MM_YYYY);
		s_enddate 		= DateUtil.changeDateFormat(erd.s_enddate,er_inidate, DD_MM_YYYY);

		s_sthr 			= getParam("er_sthr");
		s_endhr 		= getParam("er_endhr");
		s_startmin 		= getParam("er_stmin");
		s_endmin 		= getParam("er_endmin");
		s_startsec 		= getParam("er_userStartsec");
		s_endsec 		= getParam("er_userendsec");
		
		if (s_startsec == null || s_startsec.length() == 0) {
			s_startsec = "00";
		}
		if (s_endsec == null || s_endsec.length() == 0) {
			s_endsec = "00";
		}
		s_start_time = s_stdate + BLANK_SPACE + s_sthr + COLON + s_startmin + COLON + s_startsec;
		s_end_time = s_enddate + BLANK_SPACE + s_endhr + COLON + s_endmin + COLON + s_endsec;
	
		execwe 			= getParam("er_excwe");
	
		ErReportHelper helper = new ErReportHelper();
		if ("Yes".equalsIgnoreCase(execwe)) {
			weekends = helper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days") == null ? "Friday,Sunday": helper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
		} else {
			weekends = "No";
			execwe = "No";
		}
	
		t_st_hr 	= getParam("timefrom");
		t_ed_hr 	= getParam("timeto");
		t_st_min 	= getParam("minfrom");
		t_ed_min 	= getParam("minto");
		tfrom 		= t_st_hr + COLON + t_st_min + ":00";
		tto 		= t_ed_hr + COLON + t_ed_min + ":00";
		if (tto.equals("24:00:00")) {
		    tto = "23:59:59";
		}
		
		try{
			SimpleDateFormat dateFormat = new SimpleDateFormat (DD_MM_YYYY_HH_MM_SS);
			Date datefrom = dateFormat.parse(s_start_time);
			Date dateto = dateFormat.parse(s_end_time);
			diffTime = (dateto.getTime() - datefrom.getTime());
		}catch(Exception ex){}
		
		String logDBQ = templateIni.getValue(templateFor, "LogDbQuery");
	    if(logDBQ != null && (logDBQ.equalsIgnoreCase("Yes") || logDBQ.equalsIgnoreCase("true"))){
	    	logDbQuery = true;
	    }
	    mgrTimeZone = EgInstallInfo.timeZoneId;
	    processData();
	}

	/**
	 * This method used to process the report data.
	 */
	public void processData(){
		try{
			ArrayList alUserExp = ErUtils.egTokenizer(templateIni.getValue(templateFor, er_compType + "_UserExp" + appenStr).toUpperCase(),",");
			ArrayList alUserExpKey = new ArrayList();
			for(int i = 0;i < alUserExp.size();i++){
				String rule = (String)alUserExp.get(i);
				String value = rule.substring(rule.indexOf("#")+1);
				String key = rule.substring(0,rule.indexOf("#"));
				UserExpValMap.put(key,value);
				alUserExpKey.add(key);
			}
			System.out.println("UserExpList  " + alUserExpKey);
			
			String reportName = templateIni.getValue(templateFor, "reportName");
			if(reportName == null || reportName.length() == 0){
				reportName = templateFor;
			}
			lst.add(intlmap.getTextDescription("reporter.common." + reportName));
			SimpleDateFormat df = new SimpleDateFormat(er_inidate + BLANK_SPACE + "HH:mm:ss");
			HashMap dResultMap = new HashMap();
			if(er_components != null){
				componentList = Arrays.asList(er_components);
			}
			
			List list_2 = null;
			ErComponentsUtils utils = new ErComponentsUtils(user_id);
			ErEsxVMutils mutils = new ErEsxVMutils();
			
			mutils.setNeedGroupTire(true);
			IniFile toolsBoxIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_dbase.ini");
			if(componentList != null  && componentList.contains("all")){	
				componentList = new ArrayList();
				ArrayList componentList1 = getComponentsList(templateFor,templateIni);
				
				if(componentList1  == null || componentList1.size() == 0){
					componentList1 = new ArrayList();
					Vector vComponentsList = utils.getAllUserComponents1();
					int iCount = vComponentsList.size();
					//separate the executionId and the componentType...
					for(int i=0;i<iCount;i++){
						String strComp = (String)vComponentsList.get(i);
						String strComponentType = strComp.substring(strComp.lastIndexOf(":")+1);
						if(!componentList1.contains(strComponentType)){
							componentList1.add(strComponentType);
						}
					}
				}
				System.out.println("aListSupportedComponentType_______ " + componentList1);
				Hashtable ht 	= mutils.getGroups(null, componentList1, usr,user_id,"Yes",true);
				ArrayList list 	= mutils.getOptions(ht);	
				
				if(list != null && !list.contains(er_option)){
					er_option = (String)list.get(0);
				}				
				if(er_option != null && !er_option.equalsIgnoreCase("Component")){
					List list_1 = mutils.getGroupsName(ht, er_option);					
					if(er_site == null || (list_1 != null && !list_1.contains(er_site))){
						er_site = (String)list_1.get(0);
					}							
					list_2 = mutils.getComponentForGroup(ht, er_option, er_site);
					selectionDetails.put(intlmap.getTextDescription("reporter.common." + er_option), er_site);	
					lst.add(intlmap.getTextDescription("reporter.common." + er_option) + ":" + er_site);

				}else{
					list_2 = mutils.getComponentForGroup(ht, er_option, null);
				}
				
				if(er_compType!=null && er_compType.equalsIgnoreCase("all")){
					componentList = list_2;
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getTextDescription("reporter.common.All Component Type"));	
					lst.add(intlmap.getTextDescription("reporter.common.Component Type") + ":" + intlmap.getTextDescription("reporter.common.All Component Type"));
				}else{
					if(list_2  != null){
						int iCount = list_2.size();
						for(int i=0;i<iCount;i++){
							String strComp = (String)list_2.get(i);
							String strComponentType = strComp.substring(strComp.lastIndexOf(":")+1);
							//when all the components are selected check each selected component type with selected component type in GUI			
							if(strComponentType.equalsIgnoreCase(er_compType)){
								componentList.add(strComp);
							}
						}
					}
					selectionDetails.put(intlmap.getTextDescription("reporter.common." + er_option), intlmap.getComponentTypeDescription(er_compType));	
					lst.add(intlmap.getTextDescription("reporter.common." + er_option) + ":" + intlmap.getComponentTypeDescription(er_compType));

				}
				selectionDetails.put(intlmap.getTextDescription("reporter.common.Component"), intlmap.getTextDescription("reporter.common.All Components"));
				lst.add(intlmap.getTextDescription("reporter.common.Component") + ":" + intlmap.getTextDescription("reporter.common.All Components"));

			}else{
				if(er_compType!=null && er_compType.equalsIgnoreCase("all")){
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getTextDescription("reporter.common.All Component Type"));	
					lst.add(intlmap.getTextDescription("reporter.common.Component Type") + ":" + intlmap.getTextDescription("reporter.common.All Component Type"));
				}else{
					selectionDetails.put(intlmap.getTextDescription("reporter.common." + er_option), intlmap.getComponentTypeDescription(er_compType));		
					lst.add(intlmap.getTextDescription("reporter.common." + er_option) + ":" + intlmap.getComponentTypeDescription(er_compType));

				}
				if (componentList != null && componentList.size() > 0) {				
					String brieKey = null;
					for(int i = 0;i < componentList.size();i++){
						String key 		= (String)componentList.get(i);
						String key_a 	= key.substring(0,key.lastIndexOf(":"));
						String key_b 	= key.substring(key.lastIndexOf(":")+1);
						if(brieKey == null){
							brieKey = key_a;
						}else{
							brieKey = brieKey + "," + key_a;
						}
					    if(brieKey.length() > 33) {
					    	brieKey = brieKey.substring(0,32) +"...";
					    	break;
					    }
					}
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Components") , brieKey);	

					lst.add(intlmap.getTextDescription("reporter.common.Components") + ":" + brieKey);
				}
			}
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Time Period"), StringEscapeUtils.escapeHtml(t_st_hr) + COLON + StringEscapeUtils.escapeHtml(t_st_min) + "<span class='font_bold'>  " + 
					intlmap.getTextDescription("reporter.common.to") + BLANK_SPACE +"</span> " + StringEscapeUtils.escapeHtml(t_ed_hr) + COLON + StringEscapeUtils.escapeHtml(t_ed_min));
			lst.add(intlmap.getTextDescription("reporter.common.Time Period") + " - " + t_st_hr + COLON + t_st_min + " " + 
					intlmap.getTextDescription("reporter.common.to") + " " + t_ed_hr + COLON + t_ed_min );
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Timeline"), StringEscapeUtils.escapeHtml(erd.s_stdate) + BLANK_SPACE + StringEscapeUtils.escapeHtml(s_sthr) + BLANK_SPACE + 
					intlmap.getTextDescription("reporter.common.hrs") + " <span class='font_bold'>" + intlmap.getTextDescription("reporter.common.to") + "</span> " + StringEscapeUtils.escapeHtml(erd.s_enddate) + BLANK_SPACE + StringEscapeUtils.escapeHtml(s_endhr) + BLANK_SPACE + 
					intlmap.getTextDescription("reporter.common.hrs"));
			lst.add(intlmap.getTextDescription("reporter.common.Timeline") + " - " + erd.s_stdate + BLANK_SPACE + s_sthr + BLANK_SPACE + 
					intlmap.getTextDescription("reporter.common.hrs") + " " + intlmap.getTextDescription("reporter.common.to") + " " + erd.s_enddate + BLANK_SPACE + s_endhr + BLANK_SPACE + 
					intlmap.getTextDescription("reporter.common.hrs"));
			
			
			System.out.println("componentList_______ " + componentList);
			
			long measureLength = 0L;
		
			ArrayList components = new ArrayList();
			if (componentList != null && componentList.size() > 0) {
				EgTablesInfo egti = new EgTablesInfo("manager");
				Vector groupsHeaderGrid = new Vector();
				Vector groupsHeaderGrid_clean = new Vector();
				Vector summaryGridHeaders = new Vector();
				Vector summaryGridHeaders_clean = new Vector();
				
				List userExpList = new LinkedList();
				List summaryValuesList = new LinkedList();
				if(componentList.size() > 1){
					compOnlyMap = new HashMap();
					for (int i = 0; i < componentList.size(); i++) {
						String key = (String) componentList.get(i);
						String key_a = key.substring(0, key.indexOf(":"));
						String key_b = key.substring(key.lastIndexOf(":") + 1);
						compOnlyMap.put(key_a, key_a);
					}
					components = null;
				}else{
					components.addAll(componentList);
				}
				
				try {
					ArrayList gridDetailData = new ArrayList();
					HashMap groupDetailMap = new HashMap();
					TreeMap dayWiseDetailMap = new TreeMap();
					
					getAdapter();

					int type = 0;
					String consideration = templateIni.getValue(templateFor, "tableReference");
					if(consideration != null && consideration.equalsIgnoreCase("consolidate")){
						type = 1;
					}
			
					String componentType = templateIni.getValue(templateFor, er_compType);
					String tables = templateIni.getValue(templateFor, componentType);
					String latencyAdd = templateIni.getValue(templateFor, componentType + "_Latency"+appenStr);
					String displayMeasureTable = templateIni.getValue(templateFor,componentType + "_Disp");
					String GEOresorceLst = templateIni.getValue(templateFor, er_compType + "_GEOresorceLst"+appenStr);

					ArrayList alCols = ErUtils.egTokenizer(tables, ",");
					ArrayList alDisp = ErUtils.egTokenizer(displayMeasureTable, ",");
					String orderByClause = "MSMT_TIME DESC";
					List vList = Arrays.asList(templateIni.getVariables(templateFor));
					ArrayList alVariable = new  ArrayList();
					if(vList != null && vList.size() > 0){
						alVariable.addAll(vList);
					}
					String query = null;
					String geoName = "GEO_NAME";
					if (type == 0) {
						query = egDb.getReporterDataQuery(components, null, alCols,s_start_time, s_end_time, tfrom, tto,weekends, componentType, null, null,orderByClause, null);
						if (logDbQuery) {
							ErEsxVMutils.logToTempFile((new Date()) + " [GEO_USER_LATENCY]  Query 1 : " + query);
						}
						long startTime = System.currentTimeMillis();
						egDb.dbsel(query);
						if (logDbQuery) {
							ErEsxVMutils.logToTempFile((new Date()) + " [GEO_USER_LATENCY]  Query 1 Time taken   : " + (System.currentTimeMillis() - startTime));
						}
						
						if(((EgDbAdapterR) egDb).rs != null){
							while (((EgDbAdapterR) egDb).rs.next()) {
								String host = ((EgDbAdapterR) egDb).rs.getString("TRGT_HOST");
								if (compOnlyMap != null && compOnlyMap.get(host) == null) {
									continue;
								}
								
								String port = ((EgDbAdapterR) egDb).rs.getString("PORT_NO");	
								String userName  = ((EgDbAdapterR) egDb).rs.getString("USERNAME");	
								
								HashMap gridMap = new HashMap();
								for(int i = 0 ;i < alCols.size();i++){
									 String column = (String)alCols.get(i);
									 gridMap.put(column,((EgDbAdapterR) egDb).rs.getString(column));
								}
								String groupName = host + ":" + port + "#" + userName;
								if(groupDetailMap.get(groupName) == null){
									 groupDetailMap.put(groupName, gridMap);
								}
							}
						}
					}else{
						LinkedHashMap measureUnitMap 	= new LinkedHashMap();
						ArrayList listGEOresorce 		= ErUtils.egTokenizer(GEOresorceLst, ",");
					
						LinkedHashMap groupsGrid = new LinkedHashMap();
						ArrayList groupsGrid_a = new ArrayList();
						
						LinkedHashMap geoDataMap = new LinkedHashMap();
						geoDataMap.put(geoName, er_geoDisp);
						geoDataMap.put("USER","Number of Users");
						summaryGridHeaders.add(er_geoDisp);
						summaryGridHeaders.add("Number of Users");

						for(int i = 0 ;i < alCols.size();i++){
							 String colName = (String)alCols.get(i);
							 if(colName.indexOf("#") > -1){
								 String value = colName.substring(colName.indexOf("#")+1);
								 colName = colName.substring(0,colName.indexOf("#"));
								  if(alDisp.contains(colName)){
									  if(colName.equalsIgnoreCase("TRGT_HOST")){
										  if(p_server){
											  groupsGrid.put(value,value);
											  groupsGrid_a.add(colName);
											  groupsHeaderGrid.add(value);
										  }
									  }else{
										  groupsGrid.put(value,value);
										  groupsGrid_a.add(colName);
										  groupsHeaderGrid.add(value);
									  }
									  if(colName.equalsIgnoreCase("USERNAME")){
										  groupsGrid.put("Time in Session", "Time in Session<br/>(%)");
										  groupsGrid_a.add("DURATION");
										  groupsHeaderGrid.add("Time in Session" + BLANK_SPACE +"(%)");
										  groupsGrid.put(geoName, er_geoDisp);
										  groupsGrid_a.add(er_geo.toUpperCase());
										  groupsHeaderGrid.add(er_geoDisp);
									  }
								  }
								  alCols.set(i,colName);
							 }
						}
						
						for(int i = 0 ;i < listGEOresorce.size();i++){
							String colName = (String)listGEOresorce.get(i);
							if(colName.indexOf("#") > -1){
								String value = colName.substring(colName.indexOf("#")+1);
								colName = colName.substring(0,colName.indexOf("#"));
								geoDataMap.put(colName,value);
								summaryGridHeaders.add(value);
							}else{
								geoDataMap.put(colName,colName);
								summaryGridHeaders.add(colName);
							}
							listGEOresorce.set(i,colName);
						}
						
						
						
						for(int i = 0 ;i < alVariable.size();i++){
							String dynamicVar = (String)alVariable.get(i);
							if(dynamicVar.startsWith(er_compType + appenStr+":")){
								String dynamicTB = templateIni.getValue(templateFor, dynamicVar);
								String val  = dynamicVar.substring(dynamicVar.lastIndexOf(":")+1);
								String tab = dynamicVar.substring(dynamicVar.indexOf(":")+1,dynamicVar.lastIndexOf(":"));
								
								if(appenStr == null  || !appenStr.equalsIgnoreCase("_hrzn") || !val.equalsIgnoreCase("Out_bandwidth")){
									measureUnitMap.put(val,tab + "#"+dynamicTB);
									ArrayList tmpList = ErUtils.egTokenizer(dynamicTB, ",");
									//To get the measure unit.....
									String unit = egti.getUnitForMeasure(tab,val);
									String str = "";
									if(unit != null && unit.trim().length() > 0){
										if("Output_line_speed".equalsIgnoreCase(val)){
											unit = "Mbps";
										}
										if(unit.equalsIgnoreCase("Seconds")){
											unit = "Secs";
										}
										str = "<br/>(" +unit+")";
									}
				
									String tableDesc = intlmap.getMeasureDescription(tab,val);
									if("Connection_strength".equalsIgnoreCase(val)){				
										tableDesc = "Connection Quality";
									}
									if("Inc_bandwidth".equalsIgnoreCase(val)){				
										tableDesc = "Bandwidth";
									}

									groupsGrid.put(tableDesc,tableDesc+str);
									for(int j = 0;j<tmpList.size();j++){					
										groupsHeaderGrid.add(tableDesc+str);		
									}
									if(val.equalsIgnoreCase("Inc_bandwidth")){
										alCols.add("Inc_bandwidth" + "+" + "Out_bandwidth" + " as Inc_bandwidth");
									}else{
										alCols.add(val);
									}
								}
							}
						}
						
						if(appenStr != null  && appenStr.equalsIgnoreCase("_hrzn")){
							alCols.add("Bandhwidth");
						}
						
						int connectedUserCount = 0;
						query = egDb.getReporterDataQuery(components, null, alCols,s_start_time, s_end_time, tfrom, tto,weekends, componentType, null, null,orderByClause, null);
						if (logDbQuery) {
							ErEsxVMutils.logToTempFile((new Date()) + " [GEO_USER_LATENCY]  Query 1 : " + query);
						}
						long startTime = System.currentTimeMillis();
						egDb.dbsel(query);
						if (logDbQuery) {
							ErEsxVMutils.logToTempFile((new Date()) + " [GEO_USER_LATENCY]  Query 1 Time taken   : " + (System.currentTimeMillis() - startTime));
						}
						SimpleDateFormat uDf = new SimpleDateFormat (userFormat);
						if(((EgDbAdapterR) egDb).rs != null){
							SimpleDateFormat dtDateTimeFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
							SimpleDateFormat uDateTimeF = new SimpleDateFormat (userFormat + BLANK_SPACE +"HH:mm:ss");
							ErTimeZoneConverter timeZoneConverter = new ErTimeZoneConverter(userFormat, strTimezone, false);
							while (((EgDbAdapterR) egDb).rs.next()) {
								String host = ((EgDbAdapterR) egDb).rs.getString("TRGT_HOST");
								if (compOnlyMap != null && compOnlyMap.get(host) == null) {
									continue;
								}
								String port = ((EgDbAdapterR) egDb).rs.getString("PORT_NO");	
								String userName = null;
								String geoValue = null;
								if(alCols.contains("USERNAME")){
									userName = ((EgDbAdapterR) egDb).rs.getString("USERNAME");
								
								}
								if(alCols.contains("USER_NAME")){
									userName = ((EgDbAdapterR) egDb).rs.getString("USER_NAME");
								}
								if(alCols.contains(er_geo.toUpperCase())){
									geoValue = ((EgDbAdapterR) egDb).rs.getString(er_geo.toUpperCase());
								}else if(er_geo.equalsIgnoreCase("Country")){
									geoValue = ((EgDbAdapterR) egDb).rs.getString("COUNTRY_NAME");
								}
								
								if(er_compType.equalsIgnoreCase("VmVdi_i_server")){
									if(appenStr != null  && appenStr.equalsIgnoreCase("_hrzn")){
										String BW_value = ((EgDbAdapterR) egDb).rs.getString("Inc_bandwidth");
										if(BW_value.startsWith("-")){
											BW_value = ((EgDbAdapterR) egDb).rs.getString("Bandhwidth");	
										}
										if(BW_value.startsWith("-")){
											continue;
										}							
									}else{
										String latency = ((EgDbAdapterR) egDb).rs.getString("ICA_nwlatency");
										if(latency.startsWith("-")){
											latency = ((EgDbAdapterR) egDb).rs.getString("Last_recd_latency");
										}
										if(latency.startsWith("-")){
											latency = ((EgDbAdapterR) egDb).rs.getString("Input_session_bandwidth");
										}
										if(latency.startsWith("-")){	
											latency = ((EgDbAdapterR) egDb).rs.getString("Output_session_bandwidth");
										}							
										if(latency.startsWith("-")){	
											continue;
										}
									}
								}
								
								HashMap dataMap = new HashMap();
								HashMap detailDataMap = new HashMap();
								if(geoValue == null || geoValue.equals("-")){
									geoValue = "Unknown";
								}
								if(er_geoVal == null || er_geoVal.equalsIgnoreCase("all") || er_geoVal.equalsIgnoreCase(geoValue)){
									dataMap.put(er_geo.toUpperCase(),geoValue);
									detailDataMap.put(er_geo.toUpperCase(),geoValue);
								}else{
									continue;
								}
									
								String groupName = geoValue + "#" + userName;
								boolean duration = false;
								long dtVal = 0L;
								for(int i = 0 ;i < alCols.size();i++){
									 String column = (String)alCols.get(i);
									 if(column.indexOf("as Inc_bandwidth") > -1){
										 column = "Inc_bandwidth";
									 }
									 String value = ((EgDbAdapterR) egDb).rs.getString(column);
									 if(appenStr != null  && appenStr.equalsIgnoreCase("_hrzn")){
										 if(column.equalsIgnoreCase("Inc_bandwidth")){
											if(value.startsWith("-")){
												value = ((EgDbAdapterR) egDb).rs.getString("Bandhwidth");	
											}else{
												try{
													double tmpVal = Double.parseDouble(value);
													tmpVal = tmpVal/2;
													value = tmpVal + "";
												}catch(Exception e){}
											}
										 }
									 }
									 
									 if(column.equalsIgnoreCase("Bandhwidth")){
										//discard this column...
									 }else if(column.equalsIgnoreCase("PORT_NO")){
											//discard this column...
									 }else{
										 if(column.equalsIgnoreCase("TRGT_HOST")){
											  if(!p_server){
												  continue;
											  }else{
												  value = value + ":" +port;
											  }
										 }
										 if(column.equalsIgnoreCase("MSMT_TIME")){
											if(value.indexOf(".") > -1){
												value = value.substring(0,value.indexOf("."));
											}
											String tmpTime = uDateTimeF.format(dtDateTimeFormat.parse(value));
									        //To Convert the time into other timezone......
									        if(strTimezone != null && !strTimezone.equalsIgnoreCase("default") && (! mgrTimeZone.equalsIgnoreCase(strTimezone))) {
									        	timeZoneConverter.convertProcess(tmpTime,userFormat, strTimezone);
									        	value = timeZoneConverter.getDateTime();
									        }else{
									        	value = tmpTime;
									        }
									        detailDataMap.put(column + "_ORG",value);
									        dtVal =uDf.parse(value.substring(0,value.lastIndexOf(BLANK_SPACE))).getTime();
										 }else if(column.equalsIgnoreCase("DURATION")){
								        	 dataMap.put(column,value);
								        	 detailDataMap.put(column,value);
										 }else{
											 detailDataMap.put(column,value);
											 if(measureUnitMap.get(column) == null){
												 dataMap.put(column,value);
											 }else{
												 if(groupDetailMap.get(groupName) == null){
													 ArrayList al = new ArrayList();
										        	if(value != null && !value.startsWith("-")){
										        		al.add(value);
										        	}
													dataMap.put(column,al);
													groupDetailMap.put(groupName, dataMap);
													duration =  true;
												 }else{
													 dataMap = (HashMap)groupDetailMap.get(groupName);
													 if(!duration){
														 String tmpVal = (dataMap.get("DURATION") + "");
														 String tVal = ((EgDbAdapterR) egDb).rs.getString("DURATION");
														 
														 dataMap.put("DURATION", Double.parseDouble(tmpVal) + Double.parseDouble(tVal));
														 duration =  true;
													} 
													 if(dataMap.get(column) == null){
														 ArrayList al = new ArrayList();
											        	 if(value != null && !value.startsWith("-")){
											        		 al.add(value);
											        	 }
														 dataMap.put(column,al);												 
													 }else{
														 ArrayList al = (ArrayList)dataMap.get(column);
														 if(value != null && !value.startsWith("-")){
															 al.add(value);
											        	 }
													 }
												}
											 }
										 }
									 }
								}
								if(dtVal > 0L){
									if(dayWiseDetailMap.get(dtVal) == null){
										ArrayList userList = new ArrayList();
										userList.add(detailDataMap);
										dayWiseDetailMap.put(dtVal, userList);
									}else{
										((ArrayList)dayWiseDetailMap.get(dtVal)).add(detailDataMap);
									}
								}
								connectedUserCount++;
							}
						}
						
						TreeMap regionWiseDetailMap = new TreeMap();
						LinkedHashMap usExpRegionMap = new LinkedHashMap();
						HashSet userSet = new HashSet();
						HashSet regionSet = new HashSet();
						if(groupDetailMap.size() > 0 && connectedUserCount > 0){
							selectionDetails.put(intlmap.getTextDescription("reporter.common.Group By"), er_geo);	
							lst.add(intlmap.getTextDescription("reporter.common.Group By") + ":" + er_geo);
								
							if(er_geoVal != null && er_geoVal.equalsIgnoreCase("all")){
								selectionDetails.put(er_geo, intlmap.getTextDescription("reporter.common.All " + er_geoDisp));	
								lst.add(er_geo + ":" + intlmap.getTextDescription("reporter.common.All " + er_geoDisp));
							}else{	
								selectionDetails.put(er_geo,er_geoVal);	
								lst.add(intlmap.getTextDescription(er_geo + ":" + er_geoVal));
							}
					
							resultMap = new HashMap();
							Iterator iterator = (Iterator)groupDetailMap.keySet().iterator();
							HashMap convertToIntMap = new HashMap();
							ArrayList geoDataList = new ArrayList();
							while(iterator.hasNext()){
								String key = (String)iterator.next();
								HashMap map = (HashMap)groupDetailMap.get(key);
								String region = (String)map.get(er_geo.toUpperCase());
								regionSet.add(region);
								ArrayList listDetailDataList = new ArrayList();
								HashMap groupValueMap = new HashMap();
								for(int i = 0 ;i < groupsGrid_a.size();i++){
									String column = (String)groupsGrid_a.get(i);
									String value  = map.get(column) + "";
									if(column.equalsIgnoreCase("USERNAME")){
										groupValueMap.put("group",value);
										userSet.add(value);
									}
									if(column.equalsIgnoreCase("DURATION")){
										String duration = "";
										try{
											double d = Double.parseDouble(value);
											d = ((d * 60) * 1000) / diffTime;
											d = d * 100;
											duration = erUtils.roundOffDigit(d,2);
										}catch(Exception ex){
											duration = "-";
										}
										listDetailDataList.add(duration);
										userExpList.add(duration);
									}else{										
										listDetailDataList.add(value);
										userExpList.add(value);
									}
								}
								if(er_geoVal != null && er_geoVal.equalsIgnoreCase("all")){
									if(regionWiseDetailMap.get(region) == null){
										LinkedHashMap rgmap = new LinkedHashMap();
										HashSet uHg = new HashSet();
										uHg.add((String)map.get("USERNAME"));
										rgmap.put("User",uHg);
										regionWiseDetailMap.put(region,rgmap);
									}else{
										LinkedHashMap rgDataMap = (LinkedHashMap)regionWiseDetailMap.get(region);
										HashSet uSet = (HashSet)rgDataMap.get("User");
										uSet.add((String)map.get("USERNAME"));
									}
								}
								if(measureUnitMap.size() > 0){
									Set<String> keySet = measureUnitMap.keySet();
									for (String str : keySet) {
										String value = (String)measureUnitMap.get(str);
										String tab = value.substring(0,value.indexOf("#"));
										String col  = value.substring(value.indexOf("#")+1);
										String aggValue[] = col.split(",");
								
										if(map.get(str) != null){
											ArrayList listData = (ArrayList)map.get(str);
								
											for(int i = 0;i < aggValue.length;i++){
												String aggName = (String)aggValue[i];
												String finalVal = "-";
												if(aggName.equalsIgnoreCase("Avg")){
													finalVal = erUtils.calculateAvg(listData);
												}else if(aggName.equalsIgnoreCase("Min")){
													finalVal = erUtils.getMinimum(listData);
												}else if(aggName.equalsIgnoreCase("Max")){
													finalVal = erUtils.getMax(listData);
												}
											
												map.put(tab+":"+str,finalVal);
												if("Connection_strength".equalsIgnoreCase(str)){	
													try{
														finalVal = Math.floor(Double.parseDouble(finalVal)) + "";
														finalVal = getConnectionQulityString(Double.parseDouble(finalVal));
													}catch(Exception exx){
														finalVal = "None";
													}
												}	
												if("Output_line_speed".equalsIgnoreCase(str)){	
													try{
														double tmp = Double.parseDouble(finalVal);
														tmp = tmp /(1024);
														finalVal = erUtils.roundOffDigit(tmp,2);
													}catch(Exception exx){
														
													}
												}	
												if(aggName.equalsIgnoreCase("Avg") && alUserExpKey.contains(str.toUpperCase())){
													convertToIntMap.put(new Integer(listDetailDataList.size()),str.toUpperCase());
												}
												groupValueMap.put(str,finalVal);
												listDetailDataList.add(finalVal);
												userExpList.add(finalVal);
											}
										
											if(usExpRegionMap.get(tab + "#" + str) == null){
												ArrayList a = new ArrayList();
												a.addAll(listData);
												usExpRegionMap.put(tab + "#" + str, a);
											}else{
												ArrayList a = (ArrayList)usExpRegionMap.get(tab + "#" + str);
												a.addAll(listData);
											}
										}
									}
								
									if(er_geoVal != null && er_geoVal.equalsIgnoreCase("all") && listGEOresorce != null && listGEOresorce.size() > 0){
										LinkedHashMap regDataMap = (LinkedHashMap)regionWiseDetailMap.get(region);
										for(int i = 0; i < listGEOresorce.size();i++){
											String value = (String)listGEOresorce.get(i);
											ArrayList listData = (ArrayList)map.get(value);
											if(listData != null){
												if(regDataMap.get(value) == null){
													ArrayList a = new ArrayList();
													a.addAll(listData);
													regDataMap.put(value, a);
												}else{
													ArrayList a = (ArrayList)regDataMap.get(value);
													a.addAll(listData);
													regDataMap.put(value, a);
												}
											}
										}
									}
								}
								geoDataList.add(groupValueMap);
								gridDetailData.add(listDetailDataList);
								
							}
							if(regionWiseDetailMap != null && regionWiseDetailMap.size() > 0){
								ArrayList jsonData = new ArrayList();	
								Iterator regionIterator = (Iterator)regionWiseDetailMap.keySet().iterator();
								ArrayList geoResourceDataList = new ArrayList();
								HashMap geoPenatraionMap = new HashMap();
								while(regionIterator.hasNext()){
									ArrayList region_data = new ArrayList();
									String region = (String)regionIterator.next();
									LinkedHashMap regionMap = (LinkedHashMap)regionWiseDetailMap.get(region);
									region_data.add(region);
									summaryValuesList.add(region);
									iterator = (Iterator)regionMap.keySet().iterator();
									
									HashMap jDataMap = new HashMap();
									jDataMap.put("group",region);
									
									while(iterator.hasNext()){
										String key = (String)iterator.next();
										if(key.equalsIgnoreCase("User")){	
											HashSet hgg = (HashSet)regionMap.get(key);
											region_data.add(hgg.size()+ "");
											summaryValuesList.add(hgg.size()+ "");
										}else{
											ArrayList data = (ArrayList)regionMap.get(key);
											String value = erUtils.calculateAvg(data);
											if("Connection_strength".equalsIgnoreCase(key)){	
												try{
													value = Math.floor(Double.parseDouble(value)) + "";
													value = getConnectionQulityString(Double.parseDouble(value));
												}catch(Exception exx){
													value = "None";
												}
											}
											if("Output_line_speed".equalsIgnoreCase(key)){	
												try{
													double tmp = Double.parseDouble(value);
													tmp = tmp /(1024);
													value = erUtils.roundOffDigit(tmp,2);
												}catch(Exception exx){
													
												}
											}	
											if(alUserExpKey.contains(key.toUpperCase())){
												geoPenatraionMap.put(new Integer(region_data.size()),key.toUpperCase());
											}
											jDataMap.put(key,value);
											region_data.add(value);
											summaryValuesList.add(value);
										}
									}
									geoResourceDataList.add(region_data);
									
									if(!region.equals("-")){
										jsonData.add(jDataMap);
									}
								}
								resultMap.put("geoDataList", geoResourceDataList);
								resultMap.put("GEOgridColumn", geoDataMap);
								resultMap.put("GEOgridTitle", intlmap.getTextDescription("reporter.common.Summary by " + er_geoDisp));
								
								LinkedHashMap usMap = calculateUserExperience(geoResourceDataList,er_geoDisp,geoPenatraionMap);
								resultMap.put("userExpMapByGroup", usMap);
								ArrayList jsonData_a = getBarChatList(jsonData,geoDataMap,er_geoDisp);
								if(jsonData_a != null && jsonData_a.size() > 0){						
									resultMap.put("barChatLst",jsonData_a);
								}
							}
							
							for(int i = 0;i<summaryGridHeaders.size();i++){
								summaryGridHeaders_clean.add(((String)summaryGridHeaders.get(i)).replaceAll("<br/>", BLANK_SPACE));
							}
							
							if(summaryGridHeaders_clean != null && summaryGridHeaders_clean.size() > 0){
								summaryGridHeaders = summaryGridHeaders_clean;
							}
							
							for(int i = 0;i<groupsHeaderGrid.size();i++){
								groupsHeaderGrid_clean.add(((String)groupsHeaderGrid.get(i)).replaceAll("<br/>", BLANK_SPACE));
							}
							
							if(groupsHeaderGrid_clean != null && groupsHeaderGrid_clean.size() > 0){
								groupsHeaderGrid = groupsHeaderGrid_clean;
							}
							
							String header = intlmap.getTextDescription("reporter.common.Summary by " + er_geoDisp);
							htt 		= new Hashtable();
							Hashtable tableMap = new Hashtable();
							tableMap.put(summaryGridHeaders,summaryValuesList);
							htt.put(header,tableMap);	
							lst.add(htt);
							
							header = intlmap.getTextDescription("reporter.common.User Details");
							htt = new Hashtable();
							tableMap = new Hashtable();
							tableMap.put(groupsHeaderGrid,userExpList);
							htt.put(header,tableMap);	
							lst.add(htt);
							
							if(usExpRegionMap != null && usExpRegionMap.size() > 0){
								LinkedHashMap summaryMap = new LinkedHashMap();
								summaryMap.put(intlmap.getTextDescription("reporter.common.Total Sessions"),connectedUserCount + "#iconUE-TotalSessions");
								summaryMap.put(intlmap.getTextDescription("reporter.common.Unique Users"),userSet.size() + "#iconUE-Users");
								if(er_geoVal != null && er_geoVal.equalsIgnoreCase("all")){
									summaryMap.put(intlmap.getTextDescription("reporter.common.Unique " + er_geoDisp),regionSet.size() + "#iconUE-UniqueRegion");
								}
								
								Iterator iterator1 = (Iterator)usExpRegionMap.keySet().iterator();
								while(iterator1.hasNext()){
									String key = (String)iterator1.next();
									ArrayList data = (ArrayList)usExpRegionMap.get(key);
									String grp_name = key.substring(0,key.indexOf("#"));
									key = key.substring(key.indexOf("#")+1);
									if("Connection_strength".equalsIgnoreCase(key)){	
										continue;
									}	
									String value = erUtils.calculateAvg(data);

									String unit = egti.getUnitForMeasure(grp_name,key);
									if("Output_line_speed".equalsIgnoreCase(key)){	
										unit = "Mbps";
										try{
											double tmp = Double.parseDouble(value);
											tmp = tmp /(1024);
											value = erUtils.roundOffDigit(tmp,2);
										}catch(Exception exx){}
									}
									String str = "";
									if(unit != null && unit.trim().length() > 0){
										if(unit.equalsIgnoreCase("Seconds")){
											unit = "Secs";
										}
										str = " (" +unit+")";
									}	
									String tableDesc = intlmap.getMeasureDescription(grp_name, key);

									if("Connection_strength".equalsIgnoreCase(key)){	
										summaryMap.put("Connection Quality" + str,value + "#iconUE-SessionsOutput");
									}else if("Latency_avg".equalsIgnoreCase(key)){	
										summaryMap.put("Screen refresh latency" + str,value + "#iconUE-SessionsScreenRefresh");
									}else if("ICA_nwlatency".equalsIgnoreCase(key)){	
										summaryMap.put(tableDesc + str,value + "#iconUE-SessionsClientNetwork");
									}else if("Inc_bandwidth".equalsIgnoreCase(key)){
										summaryMap.put("Bandwidth" + str,value + "#iconUE-SessionsOutput");
									}else{
										summaryMap.put(tableDesc+ str,value + "#iconUE-SessionsOutput");
									}
								}
								resultMap.put("summaryDataMap",summaryMap);
								resultMap.put("summaryDataMapCount",summaryMap.size());
							}
							
							Iterator dateWiseItr = (Iterator)dayWiseDetailMap.keySet().iterator();
							LinkedHashMap dateWiseMap = new LinkedHashMap();
							long previousTime = 0L;
							while(dateWiseItr.hasNext()){
								long key = Long.parseLong(dateWiseItr.next() + "");
								ArrayList dataList = (ArrayList)dayWiseDetailMap.get(key);
								TreeSet treeSet = new TreeSet();
								ArrayList latencyList = new ArrayList();
								HashMap grDataMap = new HashMap();
								for(int i = 0;i < dataList.size();i++){
									HashMap map = (HashMap)dataList.get(i);
									String userName = (String)map.get("USERNAME");
									String value    = (String)map.get(latencyAdd);
									treeSet.add(userName);
									latencyList.add(value);
								}
								String latency = erUtils.calculateAvg(latencyList);
								if(previousTime == 0L || (previousTime + oneDay) == key){
									previousTime = key;
									String dateWise = uDf.format(previousTime);
									grDataMap.put("UNIQUE_USER", treeSet.size() + "");
									grDataMap.put("LATENCY", latency);
									dateWiseMap.put(dateWise, grDataMap);
								}else{
									long keyVal =  (key-previousTime) / oneDay ;
									for(int i = 0; i < keyVal; i++){
										previousTime = previousTime + oneDay;
										String dateWise = uDf.format(previousTime);
										grDataMap.put("UNIQUE_USER", treeSet.size() + "");
										grDataMap.put("LATENCY", latency);
										dateWiseMap.put(dateWise, grDataMap);
									}
								}
							}
						
							
							resultMap.put("dayWiseLatency",getDayWiseChart(false,dateWiseMap));
							resultMap.put("dayWiseUniqueUser",getDayWiseChart(true,dateWiseMap));
							
							LinkedHashMap pieMap = calculateUserExperience(gridDetailData,"Users",convertToIntMap);
							if(er_geoVal != null && !er_geoVal.equalsIgnoreCase("all")){
								resultMap.put("userExpMapByGroup", pieMap);
								ArrayList jsonData_a = getBarChatList(geoDataList,geoDataMap,"User");
								if(jsonData_a != null && jsonData_a.size() > 0){						
									resultMap.put("barChatLst",jsonData_a);
								}
							}
	
							resultMap.put("gridData", gridDetailData);
							resultMap.put("gridColumn", groupsGrid);

							iterator = (Iterator)geoDataMap.keySet().iterator();
							ArrayList recomendationColumn = new ArrayList();
							ArrayList recomendationData	= new ArrayList();
							String colors[] = templateIni.getValue(templateFor, "userExperienceColor").split(",");
							ArrayList scorroData = new ArrayList();
							ArrayList userData = new ArrayList();
							ArrayList costData = new ArrayList();
							scorroData.add(colors[0]);
							userData.add(colors[1]);
							costData.add(colors[2]);
							
							recomendationColumn.add("&nbsp;");
							while(iterator.hasNext()){
								String key = (String)iterator.next();
					
								if(UserExpValMap.containsKey(key.toUpperCase())){
									String sHolder = (String)UserExpValMap.get(key.toUpperCase());
									String sLesserGreater = "gt";
									if(sHolder.indexOf("lt") > -1 || sHolder.indexOf("LT") > -1) {
										sLesserGreater="lt";
									}
									String value = sHolder.substring(sHolder.indexOf("#")+1);
									if(!value.equals("-")){
										if(value.indexOf("-") > -1){	
											recomendationColumn.add(geoDataMap.get(key));
											String val_a = value.substring(0,value.indexOf("-"));
											String val_b = value.substring(value.indexOf("-")+1);
											if(sLesserGreater.equals("lt")){
												scorroData.add("< " + val_a);
												costData.add("> " + val_b);
											}else{
												scorroData.add("> " + val_b);
												costData.add("< " + val_a);
											}
											userData.add(val_a + " to " + val_b);
										}
									}
								}
							}
							recomendationData.add(costData);
							recomendationData.add(userData);
							recomendationData.add(scorroData);							
							resultMap.put("recomemdationData", recomendationData);
							resultMap.put("recomemdationColumn", recomendationColumn);
						}
					}
					if(resultMap != null && resultMap.size() > 0){
						resultMap.put("selectionDetails", selectionDetails);
					}
				} catch (Exception ee) {
					ee.printStackTrace();
				} finally {
					releaseAdapter();
				}
				if(resultMap == null || resultMap.size() == 0){
					lst.add("No Measure Available");
				}
			} else {
				lst.add("No Measure Available");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private LinkedHashMap calculateUserExperience(ArrayList jsonData,String title,HashMap compareMap){
		LinkedHashMap piePoinMap = new LinkedHashMap();
		
		ArrayList green = new ArrayList();
		ArrayList yellow = new ArrayList();
		ArrayList red	 = new ArrayList();
		try{
			if(jsonData != null && jsonData.size() > 0){
				for(int i = 0;i < jsonData.size();i++){
					ArrayList dataList = (ArrayList)jsonData.get(i);
					
					Iterator iterator = compareMap.keySet().iterator();
					int type = 0;
					while(iterator.hasNext()){
						int column = Integer.parseInt(iterator.next() + "");
						String key = (String)compareMap.get(new Integer(column));
						String value = (String)UserExpValMap.get(key);
						String dValue = (String)dataList.get(column);
						String sLesserGreater = "gt";
						if(value.indexOf("lt") > -1 || value.indexOf("LT") > -1) {
							sLesserGreater="lt";
						}
						String sRange = value.substring(value.indexOf("#")+1);
						
						double sScoller = 0.0;
						double sUser = 0.0;
						double sCost = 0.0;
						double val = 0.0;
						
						if("CONNECTION_STRENGTH".equalsIgnoreCase(key)){	
							if(type == 0){	
								type = 0;
							}
							continue;
						}
						if(!sRange.equals("-")){
							if(sRange.indexOf("-") > -1){
								String range_a = sRange.substring(0,sRange.indexOf("-"));
								String range_b = sRange.substring(sRange.indexOf("-")+1);
								sUser = Double.parseDouble(range_b);
								val = Double.parseDouble(range_a);
								
								if(dValue.equals("-")){
									continue;
								}
								sScoller = Double.parseDouble(dValue);
								if (sLesserGreater.equals("lt")) {
									if(sScoller < val){
										if(type == 0){	
											type = 0;
										}
									}else if(sScoller >= val && sScoller <= sUser){
										type = 1;
									}else{
										type = 2;
										break;
									}
							
								}else{
									if(sScoller > sUser){
								 		if(type == 0){	
											type = 0;
								 		}
									}else if(sScoller <= sUser && sScoller >= val){
										type = 1;	  	
									}else{
										type = 2;
										break;
									}
								}	 
							}else{
								if(type == 0){	
									type = 0;
						 		}
							}
						}else{
							if(type == 0){	
								type = 0;
					 		}
						}
					}
					if(type == 0){		
						ArrayList dataList_a = (ArrayList)jsonData.get(i);
						String gpName = (String)dataList_a.get(0);
						if(gpName != null && gpName.indexOf("#") > -1){
							gpName = "good" + gpName.substring(gpName.indexOf("#"));
						}else{
							gpName = "good" + "#" + gpName;
						}
						dataList_a.set(0, gpName);
						green.add(dataList_a);
					}else if(type == 1){
						ArrayList dataList_a = (ArrayList)jsonData.get(i);
						String gpName = (String)dataList_a.get(0);
						if(gpName != null && gpName.indexOf("#") > -1){
							gpName = "acceptable" + gpName.substring(gpName.indexOf("#"));
						}else{
							gpName = "acceptable" + "#" + gpName;
						}
						dataList_a.set(0, gpName);
						yellow.add(dataList_a);
					}else{
						ArrayList dataList_a = (ArrayList)jsonData.get(i);
						String gpName = (String)dataList_a.get(0);
						if(gpName != null && gpName.indexOf("#") > -1){
							gpName = "degraded" + gpName.substring(gpName.indexOf("#"));
						}else{
							gpName = "degraded" + "#" + gpName;
						}
						dataList_a.set(0, gpName);
						red.add(dataList_a);
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		double total = red.size() + yellow.size() + green.size();
		String colors[] = templateIni.getValue(templateFor, "userExperienceColor").split(",");
		
		double sPercentageRed = (red.size() / total) * 100;
		int iPercentageRed = Integer.parseInt(Math.round(sPercentageRed) + "");
		
		double sPercentageYellow = (yellow.size() / total) * 100;
		int iPercentageYellow = Integer.parseInt(Math.round(sPercentageYellow) + "");
		
		double sPercentageGreen = (green.size() / total) * 100;
		int iPercentageGreen = Integer.parseInt(Math.round(sPercentageGreen) + "");
		
		ArrayList recordList = new ArrayList();	
		HashMap finalHashMap = new HashMap();
		ArrayList recordDataList = new ArrayList();

		
		HashMap redHashMap = new HashMap();
		redHashMap.put("name", "Poor");
		redHashMap.put("color", colors[2]);
		redHashMap.put("y", red.size());
		recordDataList.add(redHashMap);
		
		HashMap yellowHashMap = new HashMap();
		yellowHashMap.put("name", "Acceptable");
		yellowHashMap.put("color", colors[1]);
		yellowHashMap.put("y", yellow.size());
		recordDataList.add(yellowHashMap);
		
		HashMap greenHashMap = new HashMap();
		greenHashMap.put("name", "Great");
		greenHashMap.put("color", colors[0]);
		greenHashMap.put("y", green.size());
		recordDataList.add(greenHashMap);
		
		finalHashMap.put("data", recordDataList);
		recordList.add(finalHashMap);
		
		HashMap redM = new HashMap();
		redM.put("smileyCls", "gen-no");
		redM.put("smileyText", "Poor");
		redM.put("smileyColor", "#ee223b");
		redM.put("total", red.size());
		redM.put("percent", iPercentageRed);
		piePoinMap.put("Poor", redM);
		
		HashMap yellowM = new HashMap();
		yellowM.put("smileyCls", "gen-yes");
		yellowM.put("smileyText", "Acceptable");
		yellowM.put("smileyColor", "#aed581");
		yellowM.put("total", yellow.size());
		yellowM.put("percent", iPercentageYellow);
		piePoinMap.put("Acceptable", yellowM);
		
		HashMap greenM = new HashMap();
		greenM.put("smileyCls", "gen-great");
		greenM.put("smileyText", "Great");
		greenM.put("smileyColor", "#8bc34a");
		greenM.put("total", green.size());
		greenM.put("percent", iPercentageGreen);
		piePoinMap.put("Great", greenM);
		
		piePoinMap.put("DataSet", recordList);
		piePoinMap.put("TITLE", "Overall User Experience by " + title);
		piePoinMap.put("title", "<div align='center'><div style='font-size:30px;font-family:Roboto;font-weight:300;text-align:center;'>"+((int)total) + "</div><div style='font-size:12px;font-family:Roboto;font-weight:400'>Total Sessions</div></div>");
		piePoinMap.put("chartHeight", "160");
		piePoinMap.put("chartType", "donut");
		piePoinMap.put("chartWidth", "160");
		piePoinMap.put("innerSize", "75%");
		piePoinMap.put("isPieChartForUserExp", "true");
		piePoinMap.put("legend", false);
		piePoinMap.put("isDataLabelEnabled", false);
		piePoinMap.put("totalSessions", ((int)total)+"");
		return piePoinMap;
	}
	
	private ArrayList getBarChatList(ArrayList jsonData,LinkedHashMap dataMap_1,String titleAppen){
		ArrayList finalBarChatList = new ArrayList();
		HashMap dataMap = new HashMap();
		ArrayList measureTitle = new ArrayList();
		ArrayList recordList = new ArrayList();
		try{
			String sColorGroup = templateIni.getValue(templateFor, "ChartColor");
			if(sColorGroup == null || sColorGroup.length() == 0) {
			    sColorGroup = "#b5582c";
			}	 
		    final String colors[] = sColorGroup.split(",");
			ArrayList tmpDataList = new ArrayList();
			tmpDataList.addAll(jsonData);
			Iterator iterator = dataMap_1.keySet().iterator();
			while(iterator.hasNext()){
				String key = (String)iterator.next();
				String userExp = (String)UserExpValMap.get(key.toUpperCase());
				String title = (String)dataMap_1.get(key);
				String bTitle = title;
				String unit = "";
				if(title.indexOf("<br/>") > -1){
					title = title.replaceAll("<br/>", "");
				}		
				if(title.indexOf("(") > -1){
					title = title.substring(0,title.indexOf("("));		
					unit = bTitle.substring(bTitle.indexOf("(")+1,bTitle.indexOf(")"));
				}	
				
				if(userExp != null && !key.equalsIgnoreCase("Connection_strength") && !key.equalsIgnoreCase("GEO_NAME") && !key.equalsIgnoreCase("USER")){		
					if(!key.equalsIgnoreCase("state")){
						dataMap 	= new HashMap();
						Collections.sort(tmpDataList, new Comparator<Object>() { 
							public int compare(Object o1, Object o2) {
								HashMap map1 = (HashMap)o1;
								HashMap map2 = (HashMap)o2;
							 
								String o1Value = (String)map1.get(key);
								if(o1Value == null || o1Value.equals("-")){
									o1Value = "0";
								}
								String o2Value = (String)map2.get(key);
								if(o2Value == null || o2Value.equals("-")){
									o2Value = "0";
								}
								double val_a = Double.parseDouble(o1Value);
								double val_b = Double.parseDouble(o2Value);
								
								if(val_a == val_b){
									return 0;
								}else if(val_b > val_a){
									if(userExp.startsWith("GT#")){
										return -1;
									}else{
										return 1;
									}
								} else{
									if(userExp.startsWith("GT#")){
										return 1;
									}else{
										return -1;
									}
								}
							}
						});				
						String rule = (String)UserExpValMap.get(key.toUpperCase());
						rule = rule.substring(rule.indexOf("#")+1);
						String worst  = rule.substring(0,rule.indexOf("-"));
						String best   = rule.substring(rule.indexOf("-")+1);
						int listSize = tmpDataList.size();
										
						ArrayList xAxixList = new ArrayList();				
						ArrayList dataSetList = new ArrayList();			
						HashMap pieDataMap = new HashMap();
						ArrayList colorPoin = new ArrayList();
						String previousValue = null;
						int colorCount = 0;
						for(int i = 0;i <listSize;i++){
							HashMap finalMap = new HashMap();
							
							HashMap gridMap  = (HashMap)tmpDataList.get(i);
							String groupName = (String)gridMap.get("group");
							String timeValue = (String)gridMap.get(key);


							if(timeValue != null && !timeValue.equals("-")){
								if(xAxixList.size() == 10){
									break;
								}								
								if(colorCount == colors.length){
									colorCount = 0;
								}	
						
								xAxixList.add(groupName);
								finalMap.put("name", groupName);
								finalMap.put("y", Double.parseDouble(timeValue));
								finalMap.put("color", colors[colorCount]);
								colorPoin.add(finalMap);
								pieDataMap.put("data", colorPoin);
								pieDataMap.put("name", "");
								if(previousValue == null){
									previousValue = timeValue;
								}
								colorCount++;
							}
						}
						
						if(listSize == 1 && previousValue != null){
							double iPreVal = Double.parseDouble(previousValue);
							dataMap.put("ymax", iPreVal + (iPreVal /4));
						}
						
						if(pieDataMap != null && pieDataMap.size() > 0){
							dataSetList.add(pieDataMap);
						}
						
						dataMap.put("DataSet", dataSetList);
						dataMap.put("chartType", "bar");
						if(userExp.startsWith("GT#")){
							dataMap.put("chartTitle", "Top 10 " +titleAppen + " by Low "+title);
							dataMap.put("measureTitle", "Hint: For Great User Experience "+title+" should be > "+best + " "+unit);					
						}else{
							dataMap.put("chartTitle", "Top 10 " +titleAppen + " by High "+title);
							dataMap.put("measureTitle", "Hint: For Great User Experience "+title+" should be < "+worst + " "+unit);
						}
						dataMap.put("xAxisLabel", xAxixList);
						dataMap.put("yAxisLabel", unit);
						dataMap.put("chartHeight", 290);
						dataMap.put("chartWidth", 350);

						finalBarChatList.add(dataMap);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			}
	
		return finalBarChatList;
	}
	
	
	private HashMap getDayWiseChart(boolean isUser,LinkedHashMap resultMap){
		HashMap resMap = new HashMap();
		try{
			ArrayList xAxisLabel  = new ArrayList();
			ArrayList modelList   = new ArrayList();
			HashMap textDataMap 	  	 = new HashMap();
			ArrayList pieDataMap 		 = new ArrayList();
			Iterator iterator = resultMap.keySet().iterator();
			try{
				String sColorGroup = templateIni.getValue(templateFor, "ChartColor");
				if(sColorGroup == null || sColorGroup.length() == 0) {
				    sColorGroup = "#b5582c";
				}
				final String colors[] = sColorGroup.split(",");
				int colorCount = 0;
				while(iterator.hasNext()){			
					if(colorCount == colors.length){
						colorCount = 0;
					}	
					String dayName = (String)iterator.next();
					HashMap dayMap = (HashMap)resultMap.get(dayName);
					HashMap finalMap = new HashMap();
					HashMap dataMap = new HashMap();
					String value = "0";
					if(isUser){
						value = (String)dayMap.get("UNIQUE_USER");
					}else{
						value = (String)dayMap.get("LATENCY");
					}
	
					if(value == null || value.startsWith("-")){
						value = "0";
					}
					dataMap.put("enabled",false);
				
					xAxisLabel.add(dayName);
					finalMap.put("name", dayName);
					finalMap.put("y", Double.parseDouble(value));
					finalMap.put("color", colors[colorCount]);
					finalMap.put("dataLabels", dataMap);
					pieDataMap.add(finalMap);
					textDataMap.put("data", pieDataMap);
					textDataMap.put("name", "");
					colorCount++;
				}	
			}catch(Exception e){}
			
			modelList.add(textDataMap);
			if(isUser){
				resMap.put("yAxisLabel", "Unique Users");
				resMap.put("chartTitle", "Daywise Distribution by Unique Users");
			}else{
				resMap.put("yAxisLabel", "Secs");			
				resMap.put("chartTitle", "Daywise Distribution by Latency");
			}
				
			resMap.put("xAxisLabel", xAxisLabel);
			resMap.put("DataSet", modelList);		
			resMap.put("chartType", "column");
			resMap.put("isDataLabelEnabled", false);
			resMap.put("chartHeight", 290);
			resMap.put("chartWidth", 350);
			resMap.put("inside:", true);
			
			if(textDataMap != null && textDataMap.size() == 0){
				resMap = new HashMap();
			}		
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return resMap;
	}
	
	/**
	 * This method used to close the result set and the statement.
	 */
	private void closeRsAndPs() {
		try {
			if (((EgDbAdapterR) egDb).rs != null) {
				try { ((EgDbAdapterR) egDb).rs.close();} catch (Exception e) {}
			}
			if (egDb.ps != null) {
				try {egDb.ps.close();} catch (Exception e) {}
			}
		} catch (Exception e) {
		}
	}
	/**
	 * This method used to get the Component List .
	 * 
	 * @param section the Section
	 * @param templateIni the IniFile
	 * @return the ComponentsList
	 */
	private ArrayList getComponentsList(String section,IniFile templateIni){
		ArrayList al = null;
		String componentList = templateIni.getValue(section, "Components");
		if(componentList != null && componentList.length() > 0) {
			al = ErUtils.egTokenizer(componentList,",");	
		}
		return al;
	}
	
	/**
	 * This method used to get the Test List .
	 * 
	 * @param section the Section
	 * @param templateIni the IniFile
	 * @return the TestList
	 */
	private ArrayList getTestList(String section,IniFile templateIni){
		ArrayList al = null;
		String componentList = templateIni.getValue(section, "Test");
		if(componentList != null && componentList.length() > 0) {
			if(componentList.indexOf("#") > -1){
				String tmp = null;
				String[] strSplit = componentList.split("#");
				tmp = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/" + strSplit[0] + ".ini").getValue(strSplit[1], strSplit[2]);
				componentList = tmp;
			}
		}
		if(componentList != null && componentList.length() > 0) {
			al = ErUtils.egTokenizer(componentList,",");	
		}
		return al;
	}
	
	/**
	 * This method used to split the component.
	 * 
	 * @param componentList
	 * @param split
	 * @return
	 */
	private List splitComponent(List componentList,int split){
		List finalList 		= new ArrayList();
		if(componentList.size() <= split){
			finalList.add(componentList);
		}else{
			List childList 	= null;
			for (int i = 0; i < componentList.size(); i = i + split) {
				childList = new ArrayList();	
				for (int j = i; j < (i + split) && j < componentList.size(); j++) {
					childList.add(componentList.get(j));
				}
				finalList.add(childList);
			}
		}
		return finalList;
	}
	
	// Java version replacement for the "replace" function of SQL.
	/**
	 * This method used to replace the String.
	 * 
	 * @param str
	 * @param pattern
	 * @param replace
	 * @return
	 */
	private String replace(String str, String pattern, String replace) {
		
		if (str == null || pattern == null || replace == null) {
			return str;
		}
		
		int s = 0;
		int e = 0;
		int patternLength = pattern.length();
		int diff = replace.length() - patternLength;
		if (diff < 0) {
			diff = 0;
		}
		
		StringBuilder result = new StringBuilder(str.length() + 16 * diff);
		if ((s = str.indexOf(pattern, e)) < 0) {
			return str;
		}

		while (s >= 0) {
			result.append(str, e, s).append(replace);
			e = s + patternLength;
			s = str.indexOf(pattern, e);
		}
		
		result.append(str, e, str.length());	
		return result.toString();
	}	
	
	/**
	 * This method used to get connection quality.
	 * 
	 * @param qulity
	 * @return the String
	 */
	public String getConnectionQulityString(double qulity){
		String strCosQuality = "-";
		if( (qulity > 0) && (qulity == 1) ){
			strCosQuality = "Poor";
		}else if( (qulity > 0) && (qulity == 2) ){
			strCosQuality = "Weak";
		}else if( (qulity > 0) && (qulity == 3) ){
			strCosQuality = "Strong";
		}else {
			strCosQuality = "None";
		}
		return strCosQuality;
	}
	/**
	 * This method used to get the Result Map.
	 * 
	 * @return the Result Map.
	 */
	public HashMap getResultMap(){
		return resultMap;
	}
}
