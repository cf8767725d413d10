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
import java.util.Vector;

import org.apache.commons.lang.StringEscapeUtils;

public class ErUserLatencyBean extends ErBasicBean
{

	private String DD_MM_YYYY			= "dd/MM/yyyy";
	private String DD_MM_YYYY_HH_MM_SS	= DD_MM_YYYY + " " + "HH:mm:ss";
	private String COLON				= ":";
	private String BLANK_SPACE			= " ";

	private HashMap resultMap = null;

	private ErReqData	erd;
	private ErUserData	UBean		= null;
	private User			usr			= null;
	private EgMappingInfo	intlmap		= null;

	private String execwe				= null;
	private String user_id				= null;
	private String userFormat			= null;
	private String thisLanguage			= null;
	private String strTimezone			= null;
	private String templateFor			= null;
	private String requestFor			= null;
	private String throughSchedule		= null;
	private String er_option			= null;
	private String er_site				= null;
	private String er_compType			= null;
	private String er_BPO				= null;
	private String er_show				= null;

	private double criticalICA			= -1;
	private double majorICA				= -1;
	private double minorICA				= -1;
	private double criticalLineSpeed	= -1;
	private double majorLineSpeed		= -1;
	private double minorLineSpeed		= -1;
	private double criticalScreenLat	= -1;
	private double majorScreenLat		= -1;
	private double minorScreenLat		= -1;
	
	private String minorColor			= "#d9af54";
	private String majorColor			= "#fd9f53";
	private String criticalColor		= "#f57e7e";

	private String s_sthr				= null;
	private String s_endhr				= null;
	private String s_stdate				= null;
	private String s_enddate			= null;
	private String[] er_components		= null;

	private List componentList			= null;

	private String weekends				= null;
	private String t_st_hr				= null;
	private String t_ed_hr				= null;
	private String t_st_min				= null;
	private String t_ed_min				= null;
	private String s_startsec			= null;
	private String s_endsec				= null;
	private String s_startmin			= null;
	private String s_endmin				= null;
	private String s_start_time			= null;
	private String s_end_time			= null;
	private Long s_start_time_ms			= null;
	private Long s_end_time_ms			= null;
	private String tfrom				= null;
	private String tto					= null;
	private String er_timeline			= null;
	private String er_inidate			= null;

	private boolean logDbQuery			= false;

	private IniFile templateIni							= null;
	private EgReportInfo	reportInfo							= new EgReportInfo("manager");
	private LinkedHashMap selectionDetails=new LinkedHashMap();

	private ErUtils erUtils								= new ErUtils();
	private EgTimeZoneConverter converter				= new EgTimeZoneConverter();

	public List lst										= new LinkedList();
	public Hashtable htt								= null;
	private HashMap compOnlyMap							= null;
	private boolean p_server=false;
	String URLS="";
	private long diffTime=0;

	public void initRequest(HttpServletRequest paramHttpServletRequest)
	{
		initialize(paramHttpServletRequest);
		erd			= new ErReqData(paramHttpServletRequest);
		user_id		= erd.userId;
		UBean		= new ErUserData(user_id, false);
		usr			= UBean.getUser(user_id);
		thisLanguage= usr.getLanguage();
		System.out.println("thisLanguage   "+thisLanguage);
		intlmap		= new EgMappingInfo(thisLanguage);
		userFormat	= usr.getUserDateFormat();
		strTimezone = usr.getUserTimeZone();
		populate();
	}
	public void initRequest(Hashtable paramHttpServletRequest)
	{
		initialize(paramHttpServletRequest);
		erd			= new ErReqData(paramHttpServletRequest);
		user_id		= erd.userId;
		UBean		= new ErUserData(user_id, false);
		usr			= UBean.getUser(user_id);
		thisLanguage= usr.getLanguage();
		intlmap		= new EgMappingInfo(thisLanguage);
		userFormat	= usr.getUserDateFormat();
		strTimezone = usr.getUserTimeZone();
		populate();
	}
	private void populate()
	{
		templateIni							= new IniFile(EgInstallInfo.getInstallDir()+"/manager"+"/config/eg_reportTemplate.ini");
		throughSchedule						= getParam("throughSchedule");
		templateFor							= getParam("templateFor");
		requestFor							= getParam("requestFor");
		er_option							= getParam("er_option");
		er_site								= getParam("er_site");
		er_compType							= getParam("er_compType");
		er_components						= getParams("er_component");
		er_BPO								= getParam("er_BPO");
		er_show								= getParam("er_show");
		
		String criticalICA_ = getParam("criticalICA");
		String majorICA_ = getParam("majorICA");
		String minorICA_ = getParam("minorICA");
		String criticalLineSpeed_ = getParam("criticalLineSpeed");
		String majorLineSpeed_ = getParam("majorLineSpeed");
		String minorLineSpeed_ = getParam("minorLineSpeed");
		String criticalScreenLat_ = getParam("criticalScreenLat");
		String majorScreenLat_ = getParam("majorScreenLat");
		String minorScreenLat_ = getParam("minorScreenLat");
		try{
			criticalICA = Double.parseDouble(criticalICA_);
			majorICA = Double.parseDouble(majorICA_);
			minorICA = Double.parseDouble(minorICA_);
			criticalLineSpeed = Double.parseDouble(criticalLineSpeed_);
			majorLineSpeed = Double.parseDouble(majorLineSpeed_);
			minorLineSpeed = Double.parseDouble(minorLineSpeed_);
			criticalScreenLat = Double.parseDouble(criticalScreenLat_);
			majorScreenLat = Double.parseDouble(majorScreenLat_);
			minorScreenLat = Double.parseDouble(minorScreenLat_);
		}catch(Exception e){
			System.out.println("Problem in Threshold Value");
		}
		criticalColor = templateIni.getValue(templateFor, "criticalColor");
		minorColor = templateIni.getValue(templateFor, "minorColor");
		majorColor = templateIni.getValue(templateFor, "majorColor");
		if(minorColor == null || majorColor == null || criticalColor == null || majorColor.length() == 0 || criticalColor.length() == 0){
			minorColor	= "#d9af54";
			majorColor	= "#fd9f53";
			criticalColor	= "#f57e7e";
		}
		er_timeline							= erd.s_timeline;
		er_inidate							= erd.s_inidate;
		if(er_BPO != null)
			er_BPO = erUtils.specialCharDecode(er_BPO);
		if(er_inidate == null) er_inidate	= userFormat;
		if(er_inidate == null) er_inidate	= ErReportUtil.getCurrentDateFormat();

		erd.s_stdate						= getParam("er_stdate");
		if (erd.s_stdate != null)
		{
			try
			{
				erd.s_stdate					= EgURLDecoder.decode(erd.s_stdate, "UTF-8");
			}
			catch (Exception e)
			{
				System.out.println("Decoding is not supported: " + erd.s_stdate);
			}
		}
		erd.s_enddate						= getParam("er_enddate");
		if (erd.s_enddate != null)
		{
			try
			{
				erd.s_enddate					= EgURLDecoder.decode(erd.s_enddate, "UTF-8");
			}
			catch (Exception e)
			{
				System.out.println("Decoding is not supported: " + erd.s_enddate);
			}
		}


		s_stdate							= DateUtil.changeDateFormat(erd.s_stdate, er_inidate, DD_MM_YYYY);
		s_enddate							= DateUtil.changeDateFormat(erd.s_enddate, er_inidate, DD_MM_YYYY);
		s_sthr								= getParam("er_sthr");
		s_endhr								= getParam("er_endhr");
		
		s_startmin							= getParam("er_stmin");
		s_endmin							= getParam("er_endmin");
		
		s_startsec							= getParam("er_userStartsec");
		s_endsec							= getParam("er_userendsec");
		
		if( (s_startsec == null) || (s_startsec.length() == 0))
		{
			s_startsec = "00";
		}
		if( (s_endsec == null) || (s_endsec.length() == 0))
		{
			s_endsec = "00";
		}
		
		s_start_time						= s_stdate + " " + s_sthr + COLON + s_startmin + COLON + s_startsec;
		s_end_time							= s_enddate + " " + s_endhr + COLON + s_endmin + COLON + s_endsec;

		execwe								= getParam("er_excwe");
		ErReportHelper hp=new ErReportHelper();
		if("Yes".equalsIgnoreCase(execwe))
		{
			weekends						= hp.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
			if(weekends == null) weekends = "Friday,Sunday";
		}
		else
		{
			weekends						= "No";
			execwe = "No";
		}

		// time of day window
		t_st_hr								= getParam("timefrom");
		t_ed_hr								= getParam("timeto");
		t_st_min							= getParam("minfrom");
		t_ed_min							= getParam("minto");
		tfrom								= t_st_hr+":"+t_st_min+":00";
		tto									= t_ed_hr+":"+t_ed_min+":00";
		if(tto.equals("24:00:00")){ tto="23:59:59"; }
		
		try
		{
			SimpleDateFormat format = new SimpleDateFormat(DD_MM_YYYY+" "+"HH:mm:ss");
			Date d1 = null;
			Date d2 = null;
			d1 = format.parse(s_start_time);
			d2 = format.parse(s_end_time);
			diffTime = d2.getTime() - d1.getTime();
		}catch(Exception e){}
		String LogDbQuery = templateIni.getValue(templateFor, "LogDbQuery");
		if((LogDbQuery != null) && (LogDbQuery.equalsIgnoreCase("Yes") || LogDbQuery.equalsIgnoreCase("true"))) logDbQuery = true;
		processData();
	}
	public void processData(){
		try{
			String reportName = templateIni.getValue(templateFor, "reportName");
			if((reportName == null) || (reportName.length() == 0)) reportName = templateFor;
			lst.add(intlmap.getTextDescription("reporter.common."+reportName));
			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(er_inidate+" "+"HH:mm:ss");
			
			if(er_components != null) componentList = Arrays.asList(er_components);

			//-------searching the components based on the options, site and component type---------
			ErComponentsUtils compUtils =new ErComponentsUtils(user_id);
			ErEsxVMutils gUtils		=new ErEsxVMutils();
			gUtils.setNeedGroupTire(true);
			String esx_vcenter_file=EgInstallInfo.getInstallDir()+"/manager"+"/config/eg_dbase.ini";
			IniFile Inifile =new IniFile(esx_vcenter_file);
			
			if(componentList != null && componentList.contains("all")){
				componentList = new ArrayList();
				ArrayList componentTestList = getComponentsList(templateFor, templateIni);
				if((componentTestList == null) || (componentTestList.size() == 0)){
					componentTestList = new ArrayList();
					Vector vec = compUtils.getAllUserComponents1();
					for(int i=0;i<vec.size();i++){
						String nameType = (String)vec.get(i);
						String name=nameType.substring(nameType.lastIndexOf(":")+1);
							if(!componentTestList.contains(name))
								componentTestList.add(name);
					}
				}
				Hashtable groups = gUtils.getGroups(null, componentTestList, usr, user_id, "Yes", true);
				ArrayList list = gUtils.getOptions(groups);
				if(list != null && !list.contains(er_option)) er_option = (String)list.get(0);
				selectionDetails.put(intlmap.getTextDescription("reporter.common.Analysis"), er_option);
				lst.add(intlmap.getTextDescription("reporter.common.Analysis")+":"+er_option);
				List componentList1 = null;
				if(er_option != null && !er_option.equalsIgnoreCase("Component")){
					List gTireTypeList = gUtils.getGroupsName(groups, er_option);
					if(er_site == null || (gTireTypeList != null && !gTireTypeList.contains(er_site))) er_site = (String)gTireTypeList.get(0);
					componentList1	= (List)gUtils.getComponentForGroup(groups, er_option, er_site);
					selectionDetails.put(intlmap.getTextDescription("reporter.common."+er_option), er_site);
					lst.add(intlmap.getTextDescription("reporter.common."+er_option)+":"+er_site);
				}else{
					componentList1 = (List)gUtils.getComponentForGroup(groups, er_option, null);
				}
				if(er_compType != null && er_compType.equalsIgnoreCase("all")){
					componentList = componentList1;
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getTextDescription("reporter.common.All Component Type"));
					lst.add(intlmap.getTextDescription("reporter.common.Component Type")+":"+intlmap.getTextDescription("reporter.common.All Component Type"));
				}else{
					if(componentList1 != null){
						int size = componentList1.size();
						for(int i=0;i<size;i++){
							String nameType = (String)componentList1.get(i);
							String type = nameType.substring(nameType.lastIndexOf(":")+1);
							if(type.equalsIgnoreCase(er_compType)){
								componentList.add(nameType);
							}
						}
					}
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getComponentTypeDescription(er_compType));
					lst.add(intlmap.getTextDescription("reporter.common.Component Type")+":"+intlmap.getComponentTypeDescription(er_compType));
				}
				selectionDetails.put(intlmap.getTextDescription("reporter.common.Component"), intlmap.getTextDescription("reporter.common.All Components"));
				lst.add(intlmap.getTextDescription("reporter.common.Component")+":"+intlmap.getTextDescription("reporter.common.All Components"));
			}
			else{
				if(er_compType != null && er_compType.equalsIgnoreCase("all")){
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getTextDescription("reporter.common.All Component Type"));
					lst.add(intlmap.getTextDescription("reporter.common.Component Type")+":"+intlmap.getTextDescription("reporter.common.All Component Type"));
				}else{
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getComponentTypeDescription(er_compType));
					lst.add(intlmap.getTextDescription("reporter.common."+er_option)+":"+intlmap.getComponentTypeDescription(er_compType));
				}
					if(componentList != null && componentList.size() > 0){
						String comp = null;
						for(int i=0;i<componentList.size();i++){
							String nameType = (String)componentList.get(i);
							String name = nameType.substring(0, nameType.lastIndexOf(":"));
							if(comp == null) comp = name;
							else comp = comp + "," + name;
							if(comp.length() > 33){
								comp = comp.substring(0, 32) + "...";
								break;
							}
						}
						selectionDetails.put(intlmap.getTextDescription("reporter.common.Components"), comp);
						lst.add(intlmap.getTextDescription("reporter.common.Components")+":"+comp);
					}
				}
					
				selectionDetails.put(intlmap.getTextDescription("reporter.common.Time Period"), StringEscapeUtils.escapeHtml(t_st_hr)+":"+StringEscapeUtils.escapeHtml(t_st_min) + "<span class='font_bold'>  " + intlmap.getTextDescription("reporter.common.to") + " </span> " + StringEscapeUtils.escapeHtml(t_ed_hr) + ":" + StringEscapeUtils.escapeHtml(t_ed_min));
				lst.add(intlmap.getTextDescription("reporter.common.Time Period")+" - "+t_st_hr+":"+t_st_min + " " + intlmap.getTextDescription("reporter.common.to") + " " + t_ed_hr + ":" + t_ed_min);
				
				selectionDetails.put(intlmap.getTextDescription("reporter.common.Timeline"), StringEscapeUtils.escapeHtml(erd.s_stdate) + " " + StringEscapeUtils.escapeHtml(s_sthr) + " " + intlmap.getTextDescription("reporter.common.hrs") +" <span class='font_bold'>"+intlmap.getTextDescription("reporter.common.to")+"</span> "+ StringEscapeUtils.escapeHtml(erd.s_enddate) + " " + StringEscapeUtils.escapeHtml(s_endhr) + " " + intlmap.getTextDescription("reporter.common.hrs"));
				lst.add(intlmap.getTextDescription("reporter.common.Timeline")+" - "+erd.s_stdate + " " + s_sthr + " " + intlmap.getTextDescription("reporter.common.hrs")+" "+intlmap.getTextDescription("reporter.common.to")+" "+ erd.s_enddate + " " + s_endhr + " " + intlmap.getTextDescription("reporter.common.hrs"));
				
				ArrayList componentTestList = new ArrayList();
				if (componentList != null && componentList.size() > 0)
				{
					EgTablesInfo tableInfo = new EgTablesInfo("manager");
					Vector<String> detailHead		= new Vector<String>();
					Vector<String> summaryHead		= new Vector<String>();

					List detailList					= new LinkedList();
					List summaryList				= new LinkedList();
					
					// with several components the query is not restricted; rows are filtered by host name instead
					if(componentList.size() > 1){
						compOnlyMap = new HashMap();
						for(int i=0;i<componentList.size();i++){
							String nameType = (String)componentList.get(i);
							String name = nameType.substring(0, nameType.indexOf(":"));
							compOnlyMap.put(name,name);
						}
						componentTestList = null;
					}else{
						componentTestList.addAll(componentList);
					}
					
					try
					{
						ArrayList defList = null;
						HashMap<String, HashMap> USER_LATENCY = new HashMap();
						HashMap singleMap_USER_LATENCY = null;
						boolean isConsolidateData = false;
						
						getAdapter();
						String tableReference = templateIni.getValue(templateFor, "tableReference");
						if(tableReference != null && tableReference.equalsIgnoreCase("consolidate")) isConsolidateData = true;
						String tableName = templateIni.getValue(templateFor, er_compType);
						String attToGet = templateIni.getValue(templateFor, tableName);
						
						String secondResoucre = templateIni.getValue(templateFor, er_compType+"_BPOresorceLst");
						
						ArrayList attList = ErUtils.egTokenizer(attToGet, ",");
						
						String order_by = "MSMT_TIME DESC";
						
						List columnList_Variable = Arrays.asList(templateIni.getVariables(templateFor));
						ArrayList listWithoutPrefix = new ArrayList();
						if(columnList_Variable != null && columnList_Variable.size() > 0) listWithoutPrefix.addAll(columnList_Variable);
						
						LinkedHashMap tableMapNew = new LinkedHashMap();
						
						ErGroupBean gBean = new ErGroupBean();
						Hashtable groupTable = gBean.getGroupTable();
						if(!isConsolidateData){
							String query1=egDb.getReporterDataQuery(componentTestList, null, attList, 
									s_start_time, s_end_time, tfrom, tto, weekends, tableName, null, null, order_by, null);
							if(logDbQuery) ErEsxVMutils.logToTempFile(new java.util.Date()+" [USER_LATENCY]  Query 1 : "+query1);
							long q1 = System.currentTimeMillis();
							egDb.dbsel(query1);
							if(logDbQuery) ErEsxVMutils.logToTempFile(new java.util.Date()+" [USER_LATENCY]  Query 1 Time taken   : "+(System.currentTimeMillis() - q1));
							if(((EgDbAdapterR) egDb).rs != null){
								while(((EgDbAdapterR) egDb).rs.next()){
									String trgtHost			= ((EgDbAdapterR) egDb).rs.getString("TRGT_HOST");
									
									if(compOnlyMap != null && compOnlyMap.get(trgtHost) == null){
										continue;
									}
									String port				= ((EgDbAdapterR) egDb).rs.getString("PORT_NO");
									String key1				= ((EgDbAdapterR) egDb).rs.getString("USERNAME");
									
									singleMap_USER_LATENCY = new HashMap();
									for(int j=0;j<attList.size();j++){
										String attName = (String)attList.get(j);
										String attValue = ((EgDbAdapterR) egDb).rs.getString(attName);
										singleMap_USER_LATENCY.put(attName, attValue);
									}
									key1=trgtHost+":"+port+"#"+key1;
									if(USER_LATENCY.get(key1) == null)
										USER_LATENCY.put(key1, singleMap_USER_LATENCY);
								}
							}
						}else{
							LinkedHashMap tableMap = new LinkedHashMap();
							ArrayList columnList = new ArrayList();
							defList = ErUtils.egTokenizer(secondResoucre, ",");
							
							LinkedHashMap summaryColumnMap = new LinkedHashMap();
							summaryColumnMap.put("BPO_NAME", "BPO Name");
							summaryColumnMap.put("USER", "Number of User");
							summaryHead.add("BPO Name");
							summaryHead.add("Number of User");
							
							for(int l=0;l<attList.size();l++){
								String att = (String)attList.get(l);
								if(att.indexOf("#") > -1){
									String alias = att.substring(att.indexOf("#")+1 );
									att = att.substring(0, att.indexOf("#"));
									if(att.equalsIgnoreCase("TRGT_HOST")){
										if(p_server){ 
											tableMap.put(alias, alias);
											columnList.add(att);
											if(alias.indexOf("<br/>") > -1)
												detailHead.add(alias.replaceAll("<br/>", " "));
											else
											detailHead.add(alias);
											}
										
									}else{
										tableMap.put(alias, alias);
										columnList.add(att);
										if(alias.indexOf("<br/>") > -1)
											detailHead.add(alias.replaceAll("<br/>", " "));
										else
										detailHead.add(alias);
									}
									if(att.equalsIgnoreCase("USERNAME") ){
										tableMap.put("Time in Session", "Time in Session (%)");
										columnList.add("DURATION");
										detailHead.add("Time in Session (%)");
										
										if( (er_BPO != null) && (er_BPO.equalsIgnoreCase("all")) ){
											tableMap.put("BPO Name", "BPO Name");
											columnList.add("BPO");
											detailHead.add("BPO Name");
										}
										
									}
								}
								
								attList.set(l, att);
							}
						for(int l=0;l<defList.size();l++){
								String att = (String)defList.get(l);
								if(att.indexOf("#") > -1){
									String alias = att.substring(att.indexOf("#")+1 );
									att = att.substring(0, att.indexOf("#"));
									summaryColumnMap.put(att, alias);
									if(alias.indexOf("<br/>") > -1)
										summaryHead.add(alias.replaceAll("<br/>", " "));
									else
									summaryHead.add(alias);
								}else{
									summaryColumnMap.put(att, att);
									if(att.indexOf("<br/>") > -1)
										summaryHead.add(att.replaceAll("<br/>", " "));
									else
									summaryHead.add(att);
								}
								defList.set(l, att);
							}
						
						for(int l=0;l<listWithoutPrefix.size();l++){
								String att = (String)listWithoutPrefix.get(l);
								if(att.startsWith(er_compType+":")){
									String defination = templateIni.getValue(templateFor, att);
									String group = att.substring(att.lastIndexOf(":")+1);
									String grp = att.substring(att.indexOf(":")+1, att.lastIndexOf(":"));
									tableMapNew.put(group, grp+"#"+defination);
									ArrayList options = ErUtils.egTokenizer(defination, ",");
									String unit = tableInfo.getUnitForMeasure(grp, group);
									String defUnit = "";
									if((unit != null) && (unit.trim().length() > 0)){
										if("Output_line_speed".equalsIgnoreCase(group)) unit = "Mbps";
										if(unit.equalsIgnoreCase("Seconds")) unit="Secs";
										defUnit = " ("+unit+")";
									}
									String attVal  = intlmap.getMeasureDescription(grp, group);
									if("Connection_strength".equalsIgnoreCase(group)) attVal = "Connection Quality";
									tableMap.put(attVal+defUnit, options);
									for(int k=0;k<options.size();k++){
										detailHead.add(attVal+defUnit+" - "+options.get(k));
									}
									attList.add(group);
								}
							}
							String matchingKey = templateIni.getValue(templateFor, er_compType+"_matching");
							String INPUT_QUERY1=egDb.getReporterDataQuery(componentTestList, null, attList, 
									s_start_time, s_end_time, tfrom, tto, weekends, tableName, null, null, order_by, null);
							if(logDbQuery) ErEsxVMutils.logToTempFile(new java.util.Date()+" [USER_LATENCY]  Query 1 : "+INPUT_QUERY1);
							long q1 = System.currentTimeMillis();
							egDb.dbsel(INPUT_QUERY1);
							if(logDbQuery) ErEsxVMutils.logToTempFile(new java.util.Date()+" [USER_LATENCY]  Query 1 Time taken   : "+(System.currentTimeMillis() - q1));
							
							if(((EgDbAdapterR) egDb).rs != null){
								while(((EgDbAdapterR) egDb).rs.next()){
									String trgtHost			= ((EgDbAdapterR) egDb).rs.getString("TRGT_HOST");
									if(compOnlyMap != null && compOnlyMap.get(trgtHost) == null){
										continue;
									}
									String port				= ((EgDbAdapterR) egDb).rs.getString("PORT_NO");
									
									String bpoMatch = "";
									if(attList.contains(matchingKey)) bpoMatch = ((EgDbAdapterR) egDb).rs.getString(matchingKey);
									HashMap singleLine = new HashMap();
									// strip a leading domain part ("DOMAIN\value")
									if(bpoMatch.indexOf("\\") > -1)
										bpoMatch = bpoMatch.substring(bpoMatch.indexOf("\\")+1);
									String val  = (String) groupTable.get(bpoMatch.toLowerCase());
									if(val == null){
										val = "Unknown";
									}
									if( (er_BPO != null) && (!er_BPO.equalsIgnoreCase("all")) && (!er_BPO.equalsIgnoreCase(val)) )
										continue;
									singleLine.put("BPO", val);
									
									boolean found_duration = false;
									String str	= val+"#";
									for(int j=0;j<attList.size();j++){
										String attName = (String)attList.get(j);
										String attValue = ((EgDbAdapterR) egDb).rs.getString(attName);
										if(attName.equalsIgnoreCase("PORT_NO"))
											continue;
										if(attName.equalsIgnoreCase("TRGT_HOST")){
											if(!p_server) continue;
											attValue = attValue+":"+port;
										} 
										
										if(attName.equalsIgnoreCase("DURATION")){
											singleLine.put(attName, attValue);
										}else if(tableMapNew.get(attName) == null){
											str = str + "#"+attValue;
											singleLine.put(attName, attValue);
										}else{
											String measureValue = attValue;
											if(USER_LATENCY.get(str) == null){
												ArrayList measureList = new ArrayList();
												if( (measureValue != null) && (!measureValue.startsWith("-")) ) measureList.add(measureValue);
												singleLine.put(attName,measureList);
												USER_LATENCY.put(str,singleLine);
												found_duration = true;
											}else{
												singleLine = USER_LATENCY.get(str);
												if(!found_duration){
													String durationStr = singleLine.get("DURATION")+"";
													String total = ((EgDbAdapterR) egDb).rs.getString("DURATION");
													singleLine.put("DURATION", (Double.parseDouble(durationStr)+Double.parseDouble(total)));
													found_duration = true;
												}
												if(singleLine.get(attName) == null){
													ArrayList measureList = new ArrayList();
													if( (measureValue != null) && (!measureValue.startsWith("-")) ) measureList.add(measureValue);
													singleLine.put(attName,measureList);
												}else{
													ArrayList measureList = (ArrayList) singleLine.get(attName);
													if( (measureValue != null) && (!measureValue.startsWith("-")) ) measureList.add(measureValue);
												}
											}
											
										}
										
									}
								}}
							
							ArrayList dataList = new ArrayList();
							
							TreeMap<String, LinkedHashMap> BPO_Map = new TreeMap();
							LinkedHashMap<String, ArrayList> summaryMap = new LinkedHashMap();
							HashSet<String> uniqueUsersSet = new HashSet();
							HashSet<String> uniqueBPOsSet = new HashSet();
							if(USER_LATENCY.size() > 0){
								if(er_BPO != null && er_BPO.equalsIgnoreCase("all")){
									selectionDetails.put(intlmap.getTextDescription("reporter.common.BPO"), intlmap.getTextDescription("reporter.common.All BPOs"));
									lst.add(intlmap.getTextDescription("reporter.common.BPO")+":"+intlmap.getTextDescription("reporter.common.All BPOs"));
								}else{
									selectionDetails.put(intlmap.getTextDescription("reporter.common.BPO"), er_BPO);
									lst.add(intlmap.getTextDescription("reporter.common.BPO")+":"+er_BPO );
								}
								resultMap = new HashMap();
								
								for(String key : USER_LATENCY.keySet()){
									singleMap_USER_LATENCY = USER_LATENCY.get(key);
									String userBPO = (String) singleMap_USER_LATENCY.get("BPO");
									uniqueBPOsSet.add(userBPO);
									ArrayList htmlRowList = new ArrayList();
									for(int x=0;x<columnList.size();x++){
										String attrLabel = (String)columnList.get(x);
										 String labelValue = singleMap_USER_LATENCY.get(attrLabel)+"";
										 if(attrLabel.equalsIgnoreCase("USERNAME")){
											uniqueUsersSet.add(labelValue);
										}
										if(attrLabel.equalsIgnoreCase("DURATION")){
											String str = "-";
											try{
												double bb = Double.parseDouble(labelValue);
												// session minutes as a percentage of the selected timeline
												double num =  bb*(60)*1000/diffTime*100;
												str = erUtils.roundOffDigit(num, 2);
											}catch(Exception e){
												str = "-";
											}
											htmlRowList.add(str);
											detailList.add(str);
										}else{
											htmlRowList.add(labelValue);
											detailList.add(labelValue);
										}
									}
									if((er_BPO != null) && (er_BPO.equalsIgnoreCase("all")) ){
										
										if(BPO_Map.get(userBPO) == null){
											
											LinkedHashMap valueList = new LinkedHashMap();
											HashSet s1 = new HashSet();
											s1.add((String) singleMap_USER_LATENCY.get("USERNAME"));
											valueList.put("User", s1);
											BPO_Map.put(userBPO, valueList);
										}else{
											HashSet s2 = (HashSet) (BPO_Map.get(userBPO)).get("User");
											 s2.add((String) singleMap_USER_LATENCY.get("USERNAME"));
										}
									}
									
									if(tableMapNew.size() > 0){
										for(String key1: (Set<String>) tableMapNew.keySet()){
											String measureName = (String)tableMapNew.get(key1);
											String calculatedName = measureName.substring(0,measureName.indexOf("#"));
											measureName = measureName.substring(measureName.indexOf("#")+1);
											String[] split = measureName.split(",");
											if(singleMap_USER_LATENCY.get(key1) != null){
												ArrayList measureValue = (ArrayList) singleMap_USER_LATENCY.get(key1);
												for(int j=0;j<split.length;j++){
													String measureType = split[j];
													String value = "-";
													if(measureType.equalsIgnoreCase("Avg")){
														value = erUtils.calculateAvg(measureValue);
													}else if(measureType.equalsIgnoreCase("Min")){
														value = erUtils.getMinimum(measureValue);
													}else if(measureType.equalsIgnoreCase("Max")){
														value = erUtils.getMax(measureValue);
													}
													singleMap_USER_LATENCY.put(calculatedName+":"+key1, value);
													String colorConstant = "";
													if("Connection_strength".equalsIgnoreCase(key1)){
														try{
															double dd = Math.floor(Double.parseDouble(value));
															value = getConnectionQulityString(dd);
														}catch(Exception e){
															value = "None";
														}
													}
													if("Output_line_speed".equalsIgnoreCase(key1)){
														try{
															double dd = Double.parseDouble(value);
															dd = dd/1024;
															if(criticalLineSpeed > 0 && dd < criticalLineSpeed){
																colorConstant = "~"+criticalColor;
															}else if(majorLineSpeed > 0 && dd < majorLineSpeed){
																colorConstant = "~"+majorColor;
															}else if(minorLineSpeed > 0 && dd < minorLineSpeed){
																colorConstant = "~"+minorColor;
															}
															value = erUtils.roundOffDigit(dd, 2);
														}catch(Exception e){
														}
													}
													if("ICA_nwlatency".equalsIgnoreCase(key1)){
														try{
															double dd = Double.parseDouble(value);
															if(minorICA > 0 && dd > minorICA){
																colorConstant = "~"+minorColor;
															}if(majorICA > 0 && dd > majorICA){
																colorConstant = "~"+majorColor;
															}if(criticalICA > 0 && dd > criticalICA){
																colorConstant = "~"+criticalColor;
															}
														}catch(Exception e){
														}
													}
													if("Latency_avg".equalsIgnoreCase(key1)){
														try{
															double dd = Double.parseDouble(value);
															if(minorScreenLat > 0 && dd > minorScreenLat){
																colorConstant = "~"+minorColor;
															}if(majorScreenLat > 0 && dd > majorScreenLat){
																colorConstant = "~"+majorColor;
															}if(criticalScreenLat > 0 && dd > criticalScreenLat){
																colorConstant = "~"+criticalColor;
															}
														}catch(Exception e){
														}
													}
													
													if(measureType.equalsIgnoreCase("Avg"))
														htmlRowList.add(value+colorConstant);
													else
													htmlRowList.add(value);
													detailList.add(value);
												}
												if(summaryMap.get(calculatedName+"#"+key1) == null){
													ArrayList<String> ee = new ArrayList();
													ee.addAll(measureValue);
													summaryMap.put(calculatedName+"#"+key1, ee);
												}else{
													ArrayList<String> ee = summaryMap.get(calculatedName+"#"+key1);
													ee.addAll(measureValue);
												}
												
											}
										}
										
										if( (er_BPO != null) && (er_BPO.equalsIgnoreCase("all")) && (defList != null && defList.size() > 0) ){
											LinkedHashMap valueList = BPO_Map.get(userBPO);
											for(int j=0;j<defList.size();j++){
												String attName = (String)defList.get(j);
												ArrayList newListFor_BPO1 = (ArrayList) singleMap_USER_LATENCY.get(attName);
												if(newListFor_BPO1 != null){
													if(valueList.get(attName) == null){
														ArrayList<String> c2 = new ArrayList();
														c2.addAll(newListFor_BPO1);
														valueList.put(attName, c2);
													}else{
														ArrayList<String> c2 = (ArrayList) valueList.get(attName);
														c2.addAll(newListFor_BPO1);
														valueList.put(attName, c2);
													}
												}
											}
										}
										
										
									}
									dataList.add(htmlRowList);
								}
								
								if( (BPO_Map != null) && (BPO_Map.size() > 0) && ("Summary".equalsIgnoreCase(er_show)) ){
									Iterator keyUsers = BPO_Map.keySet().iterator();
									ArrayList resut_con = new ArrayList();
									while(keyUsers.hasNext()){
										ArrayList result = new ArrayList();
										String bpoName = (String) keyUsers.next();
										LinkedHashMap bpoList = BPO_Map.get(bpoName);
										result.add(bpoName);
										summaryList.add(bpoName);
										for(String key1 : (Set<String>) bpoList.keySet()){
											if(key1.equalsIgnoreCase("User")){
												HashSet bpolist1 = (HashSet) bpoList.get(key1);
												result.add(bpolist1.size()+"");
												summaryList.add(bpolist1.size()+"");
											}else{
											ArrayList bpolist1 = (ArrayList) bpoList.get(key1);
											String avG = "-";
											avG = erUtils.calculateAvg(bpolist1);
											String colorConstant = "";
											if("Connection_strength".equalsIgnoreCase(key1)){
												try{
													double dd = Math.floor(Double.parseDouble(avG));
													avG = getConnectionQulityString(dd);
												}catch(Exception e){
													avG = "None";
												}
											}
											if("Output_line_speed".equalsIgnoreCase(key1)){
												try{
													double dd = Double.parseDouble(avG);
													dd = dd/1024;
													if(criticalLineSpeed > 0 && dd < criticalLineSpeed){
														colorConstant = "~"+criticalColor;
													}else if(majorLineSpeed > 0 && dd < majorLineSpeed){
														colorConstant = "~"+majorColor;
													}else if(minorLineSpeed > 0 && dd < minorLineSpeed){
														colorConstant = "~"+minorColor;
													}
													avG = erUtils.roundOffDigit(dd, 2);
												}catch(Exception e){
												}
											}
											if("ICA_nwlatency".equalsIgnoreCase(key1)){
												try{
													double dd = Double.parseDouble(avG);
													if(minorICA > 0 && dd > minorICA){
														colorConstant = "~"+minorColor;
													}if(majorICA > 0 && dd > majorICA){
														colorConstant = "~"+majorColor;
													}if(criticalICA > 0 && dd > criticalICA){
														colorConstant = "~"+criticalColor;
													}
												}catch(Exception e){
												}
											}
											if("Latency_avg".equalsIgnoreCase(key1)){
												try{
													double dd = Double.parseDouble(avG);
													if(minorScreenLat > 0 && dd > minorScreenLat){
														colorConstant = "~"+minorColor;
													}if(majorScreenLat > 0 && dd > majorScreenLat){
														colorConstant = "~"+majorColor;
													}if(criticalScreenLat > 0 && dd > criticalScreenLat){
														colorConstant = "~"+criticalColor;
													}
												}catch(Exception e){
												}
											}
											result.add(avG+colorConstant);
											summaryList.add(avG);
											}
										}
										resut_con.add(result);
									}
									resultMap.put("bpoDataList", resut_con);
									resultMap.put("BPOgridColumn", summaryColumnMap);
								}
								
								//------Generate Reports--------
								
								if( (er_show != null) && (er_show.equalsIgnoreCase("Details")) ){
									
									String bpoHeding = intlmap.getTextDescription("reporter.common.User Details");
									htt = new Hashtable();
									Hashtable headData = new Hashtable();
									headData.put(detailHead, detailList);
									htt.put(bpoHeding, headData);
									lst.add(htt);
								}else{
									String bpoHeding = intlmap.getTextDescription("reporter.common.BPO Summary");
									htt = new Hashtable();
									Hashtable headData = new Hashtable();
									headData.put(summaryHead, summaryList);
									htt.put(bpoHeding, headData);
									lst.add(htt);
								}
								
								if( (summaryMap != null) && (summaryMap.size() > 0) && ("Summary".equalsIgnoreCase(er_show)) ){
									LinkedHashMap avgList = new LinkedHashMap();
									avgList.put(intlmap.getTextDescription("reporter.common.Unique Users"), uniqueUsersSet.size());
									if( (er_BPO != null) && (er_BPO.equalsIgnoreCase("all")) )
										avgList.put(intlmap.getTextDescription("reporter.common.Unique BPOs"), uniqueBPOsSet.size());
									
									for(String key2:summaryMap.keySet()){
										ArrayList mapValue = (ArrayList) summaryMap.get(key2);
										String avg = key2.substring(0,key2.indexOf("#"));
										String alias = key2.substring(key2.indexOf("#")+1);
										 if("Connection_strength".equalsIgnoreCase(alias)){
											 continue;
										}
										String avgValue = erUtils.calculateAvg(mapValue);
										String unit = tableInfo.getUnitForMeasure(avg, alias);
										 if("Output_line_speed".equalsIgnoreCase(alias)) {
											 unit = "Mbps";
											 try{
												 double d_1 = Double.parseDouble(avgValue);
												 d_1 = d_1/1024;
												 avgValue= erUtils.roundOffDigit(d_1, 2);
											 }catch(Exception e){}
											 }
										String avg_unit = "";
										if((unit != null) && (unit.trim().length() > 0)){
											if(unit.equalsIgnoreCase("Seconds")) unit="Secs";
											avg_unit = " ("+unit+")";
										}
										String attVal  = intlmap.getMeasureDescription(avg, alias);
										if("Connection_strength".equalsIgnoreCase(alias)) attVal = "Connection Quality";
											
										avgList.put(attVal+avg_unit, avgValue);
									}
									resultMap.put("summaryDataMap", avgList);
									resultMap.put("summaryDataMapCount", avgList.size());
								}
							
							if( (er_show != null) && (er_show.equalsIgnoreCase("Details")) ){
								resultMap.put("gridData", dataList);
								resultMap.put("gridColumn", tableMap);
								
							}
							}
						}
						
						if(resultMap != null && resultMap.size() > 0) resultMap.put("selectionDetails", selectionDetails);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					finally
					{
						releaseAdapter();
					}

					if ((resultMap == null) || (resultMap.size() == 0))
					{
						lst.add("No Measure Available");
					}
				}
				else
				{
					lst.add("No Measure Available");
				}
		}catch(Exception e ){e.printStackTrace();}
	}
	private void closeRsAndPs()
	{
		try
		{
			if (((EgDbAdapterR) egDb).rs != null)
			{
				try
				{
					((EgDbAdapterR) egDb).rs.close();
				}
				catch (Exception exception)
				{}
			}

			if (egDb.ps != null)
			{
				try
				{
					egDb.ps.close();
				}
				catch (Exception exception1)
				{}
			}
		}
		catch (Exception exception)
		{}
	}
	private ArrayList getComponentsList(String templateFor, IniFile templateIni)
	{
		ArrayList componentTestList = null;
		String componentTest = templateIni.getValue(templateFor, "Components");
		if((componentTest != null) && (componentTest.length() > 0)){
			componentTestList = ErUtils.egTokenizer(componentTest, ",");
		}
		return componentTestList;
	}
	private ArrayList getTestList(String templateFor, IniFile templateIni)
	{
		ArrayList serverTestList = null;
		
		String testValue = templateIni.getValue(templateFor, "Test");
		if((testValue != null) && (testValue.length() > 0)){
			// "file#section#key" points to a value in another ini file
			if(testValue.indexOf("#") > -1){
				String tempFor[] = testValue.split("#");
				IniFile testIni = new IniFile(EgInstallInfo.getInstallDir()+"/manager"+"/config/"+tempFor[0]+".ini");
				testValue = testIni.getValue(tempFor[1], tempFor[2]);
			}
		}
		if((testValue != null) && (testValue.length() > 0)){
			 serverTestList = ErUtils.egTokenizer(testValue, ",");
		}
		return serverTestList;
	}
	private List splitComponent(List componentsList, int sliceLength)
	{
		List tmpList = new ArrayList();
		if (componentsList.size() <= sliceLength)
		{
			tmpList.add(componentsList);
		}
		else
		{
			List temp = null;
			for (int i = 0; i < componentsList.size(); i = i + sliceLength)
			{
				temp = new ArrayList();
				for (int j = i; (j < (i + sliceLength) && (j < componentsList.size())); j++)
				{
					temp.add(componentsList.get(j));
				}
				tmpList.add(temp);
			}
		}
		return tmpList;
	}
	private String replace(String source, String os, String ns)
	{
		if (source == null || os == null || ns == null)
		{
			return source;
		}
		int i = 0;
		if ((i = source.indexOf(os, i)) >= 0)
		{
			char[] sourceArray = source.toCharArray();
			char[] nsArray = ns.toCharArray();
			int oLength = os.length();
			StringBuilder buf = new StringBuilder(sourceArray.length + ((nsArray.length - oLength < 0) ? 0 : (nsArray.length - oLength)) * 16);
			buf.append(sourceArray, 0, i).append(nsArray);
			i += oLength;
			int j = i;
			while ((i = source.indexOf(os, i)) >= 0)
			{
				buf.append(sourceArray, j, i - j).append(nsArray);

				i += oLength;
				j = i;
			}
			buf.append(sourceArray, j, sourceArray.length - j);
			source = buf.toString();
			buf = null;
		}
		return source;
	}
	public String getConnectionQulityString(double value){
		String connectionQualityStrength = "-";
		if((value >0) && (value == 1))
			connectionQualityStrength = "Poor connection";
		else if((value >0) && (value == 2))
			connectionQualityStrength = "Weak connection";
		else if((value >0) && (value == 3))
			connectionQualityStrength = "Strong connection";
		else
			connectionQualityStrength = "None";
		return connectionQualityStrength;
	}
	public HashMap getResultMap()
	{
		return resultMap;
	}
}
