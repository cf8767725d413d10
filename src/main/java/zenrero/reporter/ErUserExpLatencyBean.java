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
import java.util.Vector;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Report bean for user session experience. It classifies each session against configured
 * thresholds and produces chart, grid and summary data, read through lst, htt and getResultMap().
 */
public class ErUserExpLatencyBean extends ErBasicBean
{

	private String DD_MM_YYYY = "dd/MM/yyyy", DD_MM_YYYY_HH_MM_SS = DD_MM_YYYY + " HH:mm:ss", COLON = ":", BLANK_SPACE = " ";
	private HashMap resultMap = null;
	private ErReqData erd;
	private ErUserData UBean = null;
	private User usr = null;
	private EgMappingInfo intlmap = null;
	private String user_id = null, userFormat = null,
			thisLanguage = null, strTimezone = null, templateFor = null, requestFor = null, throughSchedule = null;
	private String er_option = null, er_site = null, er_compType = null, er_broker = null, appenStr = "";
	private String[] er_components = null;
	private List componentList = null;
	private String weekends = null, t_st_hr = null, t_ed_hr = null, t_st_min = null, t_ed_min = null, s_stdate, s_enddate, s_sthr, s_endhr, s_startsec, s_endsec, s_startmin, s_endmin;
	private String s_start_time = null, s_end_time = null;
	private Long s_start_time_ms = null, s_end_time_ms = null;
	private String tfrom, tto, er_timeline, execwe, er_inidate, er_geo, er_geoDisp, er_showDetailsExp, er_userExp, GEOColumn;
	private boolean logDbQuery = false;
	private IniFile templateIni = null;
	private EgReportInfo reportInfo = new EgReportInfo("manager");
	private LinkedHashMap selectionDetails = new LinkedHashMap();
	private ErUtils erUtils = new ErUtils();
	private EgTimeZoneConverter converter = new EgTimeZoneConverter();
	public List lst = new LinkedList();
	public Hashtable htt = null;
	private HashMap compOnlyMap = null;
	private HashMap UserExpValMap = new HashMap();
	private ArrayList userExpComboLst = new ArrayList();
	String URLS = "";
	private long diffTime = 0;
	
	/**
	 * Loads the user's language, date format and time zone before populate, which also builds the
	 * report.
	 */
	public void initRequest(HttpServletRequest request) 
	{
		initialize(request);
		erd = new ErReqData(request);
		user_id = erd.userId;
		UBean = new ErUserData(user_id, false);
		usr = UBean.getUser(user_id);
		thisLanguage = usr.getLanguage();
		System.out.println("thisLanguage   " + thisLanguage);
		intlmap = new EgMappingInfo(thisLanguage);
		userFormat = usr.getUserDateFormat();
		strTimezone = usr.getUserTimeZone();
		populate();
	}
	
	/**
	 * Same setup as the request form, with the parameters taken from the table.
	 */
	public void initRequest(Hashtable ht) 
	{
		initialize(ht);
		erd = new ErReqData(ht);
		user_id = erd.userId;
		UBean = new ErUserData(user_id, false);
		usr = UBean.getUser(user_id);
		thisLanguage = usr.getLanguage();
		intlmap = new EgMappingInfo(thisLanguage);
		userFormat = usr.getUserDateFormat();
		strTimezone = usr.getUserTimeZone();
		populate();
	}

	/**
	 * Reads the report options from the request and the report template ini, applies defaults,
	 * then builds the report.
	 */
	private void populate() 
	{
		templateIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_reportTemplate.ini");
		throughSchedule = getParam("throughSchedule");
		templateFor = getParam("templateFor");
		requestFor = getParam("requestFor");
		er_option = getParam("er_option");
		er_site = getParam("er_site");
		er_compType = getParam("er_compType");
		er_components = getParams("er_component");
		er_geo = getParam("er_geo");
		er_showDetailsExp = getParam("er_showDetailsExp");
		er_userExp = getParam("er_userExp");
		er_broker = getParam("er_broker");		
		er_timeline = erd.s_timeline;
		er_inidate = erd.s_inidate;
		// The plural label used in headings and chart titles; unknown values fall back to Regions.
		if(er_geo != null)
		{
			er_geoDisp = "Regions";
			if(er_geo.equalsIgnoreCase("Country"))
				er_geoDisp = "Countries";
			else if(er_geo.equalsIgnoreCase("City"))
				er_geoDisp = "Cities";
		}
		// The date pattern comes from the request first, then the user's format, then the current
		// default.
		if(er_inidate == null){
			er_inidate = userFormat;
		}
		if(er_inidate == null){
			er_inidate = ErReportUtil.getCurrentDateFormat();
		}
		// Start and end dates arrive URL-encoded; on a decoding error the raw value is kept.
		erd.s_stdate = getParam("er_stdate");
		if(erd.s_stdate != null){
			try {
				erd.s_stdate = EgURLDecoder.decode(erd.s_stdate, "UTF-8"); 
			} catch (Exception e) {
				System.out.println("Decoding is not supported: "+s_stdate);
			}
		}
		erd.s_enddate = getParam("er_enddate");
		if(erd.s_enddate != null){
			try {
				erd.s_enddate = EgURLDecoder.decode(erd.s_enddate, "UTF-8"); 
			} catch (Exception e) {
				System.out.println("Decoding is not supported: "+s_enddate);
			}
		}
		// Dates are rewritten as dd/MM/yyyy so the start and end strings below always parse with
		// DD_MM_YYYY_HH_MM_SS.
		s_stdate = DateUtil.changeDateFormat(erd.s_stdate, er_inidate,DD_MM_YYYY);
		s_enddate = DateUtil.changeDateFormat(erd.s_enddate, er_inidate,	DD_MM_YYYY);
		s_sthr = toTimeField(getParam("er_sthr"));
		s_endhr = toTimeField(getParam("er_endhr"));
		s_startmin = toTimeField(getParam("er_stmin"));
		s_endmin = toTimeField(getParam("er_endmin"));
		
		
		s_startsec = toTimeField(getParam("er_userStartsec"));
		s_endsec = toTimeField(getParam("er_userendsec"));
		
		// toTimeField keeps null, so missing seconds are forced to "00" here; the hour and minute
		// fields get no such default.
		if(s_startsec == null || s_startsec.length()==0) {
			s_startsec = "00";
		}
		if(s_endsec == null  || s_endsec.length()== 0) {
			s_endsec = "00";
		}
		// Example: hour "9", minute "30" and no seconds give "<dd/MM/yyyy> 9:30:00". Single digits
		// are left unpadded.
		s_start_time = s_stdate + " " + s_sthr + ":" + s_startmin+":"+s_startsec;
		s_end_time = s_enddate + " " + s_endhr + ":" + s_endmin+":"+s_endsec;
		
		
		execwe = getParam("er_excwe");
		ErReportHelper helper = new ErReportHelper();
		// Excluded weekdays come from the helper's EXCLUDE_WEEKEND setting, defaulting to
		// "Friday,Sunday". When exclusion is off, "No" is passed through to the query.
		if( "Yes".equalsIgnoreCase(execwe)) {
			weekends = (helper.getExcludeWeekends("EXCLUDE_WEEKEND","Days") == null )? "Friday,Sunday":helper.getExcludeWeekends("EXCLUDE_WEEKEND","Days");
		} else {
			weekends = "No";
			execwe = "No";
		}
		t_st_hr = toTimeField(getParam("timefrom"));
		t_ed_hr = toTimeField(getParam("timeto"));
		t_st_min = toTimeField(getParam("minfrom"));
		t_ed_min = toTimeField(getParam("minto"));
		tfrom = t_st_hr + ":" + t_st_min+":00";
		tto = t_ed_hr + ":" + t_ed_min+":00";
		// Only the exact text "24:00:00" becomes the last second of the day. "24:0:00", from a
		// one-digit minute, is left as it is.
		if(tto.equals("24:00:00")) {
			tto = "23:59:59";
		}
		// The span of the selected range in milliseconds; any parse error leaves it at 0.
		try{
			java.text.SimpleDateFormat dateFormat1234 = new java.text.SimpleDateFormat(DD_MM_YYYY_HH_MM_SS);
			Date date1 = dateFormat1234.parse(s_start_time);
			Date date2 = dateFormat1234.parse(s_end_time);
			diffTime = date2.getTime() -date1.getTime();
		}catch (Exception e) {
		}
		// LogDbQuery accepts Yes or true in any case and turns on the query and timing logs.
		String logDebug = templateIni.getValue(templateFor,"LogDbQuery");
		if(logDebug != null && (logDebug.equalsIgnoreCase("Yes") || logDebug.equalsIgnoreCase("true"))) {
			logDbQuery = true;
		}
		// er_geo must be non-null here. Any value other than Country, Region or City leaves
		// GEOColumn null, so no GEO values are collected or counted.
		if(er_geo.equalsIgnoreCase("Country")){
			GEOColumn = "COUNTRY_NAME";
		}else if(er_geo.equalsIgnoreCase("Region")){
			GEOColumn = "REGION";
		}else if(er_geo.equalsIgnoreCase("City")){
			GEOColumn = "CITY";
		}
		
		
		// The valueField entries are the same three choices that the classifiers test er_userExp
		// against.
		LinkedHashMap userExpLstMap = new LinkedHashMap();
		userExpLstMap.put("displayField", intlmap.getTextDescription("reporter.common." + "Acceptable/Poor User Experience"));
		userExpLstMap.put("valueField",  "acceptable_poor");
		userExpComboLst.add(userExpLstMap);
		
		LinkedHashMap userExpLstMap1 = new LinkedHashMap();
		userExpLstMap1.put("displayField", intlmap.getTextDescription("reporter.common." + "Acceptable User Experience"));
		userExpLstMap1.put("valueField",  "acceptable");
		userExpComboLst.add(userExpLstMap1);
		
		LinkedHashMap userExpLstMap2 = new LinkedHashMap();
		userExpLstMap2.put("displayField", intlmap.getTextDescription("reporter.common." + "Poor User Experience"));
		userExpLstMap2.put("valueField",  "poor");
		userExpComboLst.add(userExpLstMap2);
		
		if(er_userExp == null || er_userExp.length() == 0) {
			er_userExp = "acceptable_poor";
		}
		// A missing broker gets a default name. Only "Other" sets the "_hrzn" suffix, which
		// selects the suffixed ini keys and the alternate bandwidth handling.
		if(er_broker == null) {
			er_broker = "Citrix";
		}
		if(er_broker != null && er_broker.equalsIgnoreCase("Other")) {
			appenStr = "_hrzn";
		}
		// Runs last because it needs every field set above.
		processData();
	}
	
	
	/**
	 * Keeps null and 1-2 digit values as they are; anything else, including "", becomes "00".
	 * Example: "7" stays "7", while "123" and "ab" become "00".
	 */
	private String toTimeField(String value)
	{
		if(value == null || value.matches("\\d{1,2}")) {
			return value;
		}
		return "00";
	}
	
	/**
	 * Builds the title and selection lines in lst. For consolidated templates it also builds the
	 * summary, chart, grid and recommendation data in resultMap. Any exception is printed, and
	 * whatever was built so far is kept.
	 */
	public void processData()
	{
		try {
			// Each entry of "<compType>_UserExp<suffix>" reads NAME#rule and is split at the first
			// '#', so "M#LT#150-300" maps M to "LT#150-300". An entry without '#' throws, and the
			// outer catch ends the whole report build. The names must match the column keys of the
			// session rows.
			ArrayList userExpVal = ErUtils.egTokenizer(templateIni.getValue(templateFor, er_compType+"_UserExp"+appenStr), ",");
			ArrayList userExpList = new ArrayList();
			for(int i=0; i < userExpVal.size(); i++) {
				String measureName = (String)userExpVal.get(i);
				String mesName = measureName.substring(measureName.indexOf("#")+1);
				String mesName1 = measureName.substring(0,measureName.indexOf("#"));
				UserExpValMap.put(mesName1, mesName);
				userExpList.add(mesName1);
			}
			String reportName = templateIni.getValue(templateFor, "reportName");
			if(reportName == null || reportName.length() == 0) {
				reportName = templateFor;
			}
			lst.add(intlmap.getTextDescription("reporter.common." + reportName));
			java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat(er_inidate+" HH:mm:ss");
			if (er_components != null) 
			{
				componentList = Arrays.asList(er_components);
			}

			List componentForGroup = null;
			ErComponentsUtils erComponentUtils = new ErComponentsUtils(user_id);

			ErEsxVMutils esxVmUtils = new ErEsxVMutils();
			esxVmUtils.setNeedGroupTire(true);

			IniFile dbIniFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_dbase.ini");

			// Selecting "all" replaces the component list with the components of the chosen group.
			// When the requested option or site is not offered, the first one available is used.
			if (componentList != null && componentList.contains("all"))
			{
				componentList = new ArrayList();
				// Types come from the template's Components key. Without it, they are the types of
				// all the user's components, taken after the last ':' of each identifier, without
				// duplicates.
				ArrayList aListSupportedComponentType = getComponentsList(templateFor, templateIni);
				if(aListSupportedComponentType == null || aListSupportedComponentType.size() == 0){
					aListSupportedComponentType = new ArrayList();
					Vector allApplications = erComponentUtils.getAllUserComponents1();
					for(int s= 0; s < allApplications.size(); s++)
					{
						String application = (String)allApplications.get(s);
						String compType = application.substring(application.lastIndexOf(":")+1);

						if(!aListSupportedComponentType.contains(compType)){
							aListSupportedComponentType.add(compType);
						}
					}
				}
				System.out.println("aListSupportedComponentType_______ "+aListSupportedComponentType);
				Hashtable hashtableGroups = esxVmUtils.getGroups(null, aListSupportedComponentType, usr,user_id, "Yes", true);
				ArrayList arrayListGroupOption = esxVmUtils.getOptions(hashtableGroups);
				if(arrayListGroupOption != null && !arrayListGroupOption.contains(er_option)) {
					er_option = (String)arrayListGroupOption.get(0);
				}
				if(er_option != null && !er_option.equalsIgnoreCase("Component")){
					List groupSiteList = esxVmUtils.getGroupsName(hashtableGroups, er_option);
					if(er_site == null || (groupSiteList != null && !groupSiteList.contains(er_site))) {
						er_site = (String)groupSiteList.get(0);
					}
					componentForGroup = esxVmUtils.getComponentForGroup(hashtableGroups, er_option, er_site);
					selectionDetails.put(intlmap.getTextDescription("reporter.common." + er_option), er_site);
					lst.add(intlmap.getTextDescription("reporter.common." + er_option)+":"+er_site);
				}else{
					componentForGroup = esxVmUtils.getComponentForGroup(hashtableGroups, er_option, null);
				}
				// Component type "all" takes every component in the group; otherwise only those
				// whose identifier ends in ":<type>", ignoring case.
				if(er_compType != null && er_compType.equalsIgnoreCase("all")){
					componentList = componentForGroup;
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getTextDescription("reporter.common.All Component Type"));
					lst.add(intlmap.getTextDescription("reporter.common.Component Type")+":"+intlmap.getTextDescription("reporter.common.All Component Type"));
				}else{
					if(componentForGroup != null){
						int listSize = componentForGroup.size();
						for(int i=0;i<listSize;i++){
							String compForGroup = (String)componentForGroup.get(i);
							String compForType = compForGroup.substring(compForGroup.lastIndexOf(":")+1);
							if(compForType.equalsIgnoreCase(er_compType))
							{
								componentList.add(compForGroup);
							}
						}
					}
					selectionDetails.put(intlmap.getTextDescription("reporter.common." + er_option), intlmap.getComponentTypeDescription(er_compType));
					lst.add(intlmap.getTextDescription("reporter.common." + er_option)+":"+intlmap.getComponentTypeDescription(er_compType));
				}
				selectionDetails.put(intlmap.getTextDescription("reporter.common.Component"), intlmap.getTextDescription("reporter.common.All Components"));
				lst.add(intlmap.getTextDescription("reporter.common.Component")+":"+intlmap.getTextDescription("reporter.common.All Components"));
			}
			else
			{
				if(er_compType != null && er_compType.equalsIgnoreCase("all")){
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getTextDescription("reporter.common.All Component Type"));
					lst.add(intlmap.getTextDescription("reporter.common.Component Type")+":"+intlmap.getTextDescription("reporter.common.All Component Type"));
				}else{
					selectionDetails.put(intlmap.getTextDescription("reporter.common." + er_option), intlmap.getComponentTypeDescription(er_compType));
					lst.add(intlmap.getTextDescription("reporter.common." + er_option)+":"+intlmap.getComponentTypeDescription(er_compType));
				}
				if(componentList != null && componentList.size()>0){
					String componentName = null;
					for(int i=0;i<componentList.size();i++){
						String componentForCmpType = (String)componentList.get(i);
						String compName = componentForCmpType.substring(0,componentForCmpType.lastIndexOf(":"));
						if(componentName == null){
							componentName = compName;
						}else{
							componentName = componentName + "," + compName;
						}
						// shorten long component lists for display
						if(componentName.length() > 33){
							// Example: once the joined names reach 34 characters, the first 32 are
							// kept and "..." is added, giving 35.
							componentName = componentName.substring(0, 32) + "...";
							break;
						}
					}
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Components"), componentName);
					lst.add(intlmap.getTextDescription("reporter.common.Components")+":"+componentName);
				}
			}
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Time Period"), t_st_hr+":"+t_st_min+"<span class='font_bold'>  "+intlmap.getTextDescription("reporter.common.to")+" </span> "+t_ed_hr+":"+t_ed_min);
			lst.add(intlmap.getTextDescription("reporter.common.Time Period")+" - "+t_st_hr+":"+t_st_min+" "+intlmap.getTextDescription("reporter.common.to")+" "+t_ed_hr+":"+t_ed_min);

			selectionDetails.put(intlmap.getTextDescription("reporter.common.Timeline"), StringEscapeUtils.escapeHtml(erd.s_stdate)+" "+s_sthr+" "+intlmap.getTextDescription("reporter.common.hrs")+" <span class='font_bold'>"+intlmap.getTextDescription("reporter.common.to")+"</span> "+StringEscapeUtils.escapeHtml(erd.s_enddate)+" "+s_endhr+" "+intlmap.getTextDescription("reporter.common.hrs"));
			lst.add(intlmap.getTextDescription("reporter.common.Timeline")+" - "+erd.s_stdate+" "+s_sthr+" "+intlmap.getTextDescription("reporter.common.hrs")+" "+intlmap.getTextDescription("reporter.common.to")+" "+erd.s_enddate+" "+s_endhr+" "+intlmap.getTextDescription("reporter.common.hrs"));

			selectionDetails.put(intlmap.getTextDescription("reporter.common.GEO"), intlmap.getTextDescription("reporter.common."+er_geoDisp));
			lst.add(intlmap.getTextDescription("reporter.common.GEO")+":"+intlmap.getTextDescription("reporter.common."+er_geoDisp));
			
			// With one component, its identifier goes into the query. With several, the query gets
			// null and rows are filtered afterwards through compOnlyMap, which is keyed by the
			// text before the first ':'.
			ArrayList compArray = new ArrayList();

	        if( componentList != null && componentList.size() > 0 )
	        {
	        	EgTablesInfo tables = new EgTablesInfo("manager");
	    		Vector vecmeasureListDisp = new Vector();
	    		Vector vecGroupHeaderList = new Vector();
	    		List vecGridRowValues = new LinkedList();
	        	
	    		if(componentList.size() > 1){
        			compOnlyMap = new HashMap();
        			for(int c = 0; c < componentList.size(); c++){
        				String compTemp = (String)componentList.get(c);
        	        	String compKey = compTemp.substring(0,compTemp.indexOf(":"));
	        			compOnlyMap.put(compKey, compKey);
	        		}
        			compArray = null;
        		}
        		else{
        			compArray.addAll(componentList);
        		}
	    		
	    		try
				{
					HashMap resultsmap = new HashMap();
					
					getAdapter();

					String tableRef = templateIni.getValue(templateFor, "tableReference");
					boolean isConsolidateTable = false;

					if(tableRef != null && tableRef.equalsIgnoreCase("consolidate")){
						isConsolidateTable = true;
					}
					// A two-step lookup: the component type names an ini key, and that key names
					// the measure list and its "_Disp" display list.
					String compTypeKey = (String) templateIni.getValue(templateFor, er_compType);

					String selectedMeasures = (String) templateIni.getValue(templateFor, compTypeKey);
					String measureDisplayKeys = (String) templateIni.getValue(templateFor, compTypeKey+"_Disp");
					ArrayList measureList  = ErUtils.egTokenizer(selectedMeasures, ",");
					ArrayList measureListDisp  = ErUtils.egTokenizer(measureDisplayKeys, ",");

					// Handed to the query builder as the row ordering; the first-seen checks below
					// keep whichever row arrives first for each key.
					String s1 = "MSMT_TIME DESC";
	    			List varList = Arrays.asList(templateIni.getVariables(templateFor));
	    			ArrayList aListCmpMeasures = new ArrayList();
	    			if(varList != null && varList.size() > 0)
	    			{
    					aListCmpMeasures.addAll(varList);	    				
	    			}
					// Rows read here go only into the local resultsmap. resultMap stays unset, so
					// the report ends with "No Measure Available".
					if(isConsolidateTable == false)
					{
						String query1 = egDb.getReporterDataQuery(compArray, null, measureList, s_start_time, s_end_time, tfrom, tto, weekends, compTypeKey, null, null, s1, null);
						if(logDbQuery){
	        				ErEsxVMutils.logToTempFile(new java.util.Date()+" [USER_SESSION_LATENCY]  Query 1 : "+query1);
		        		}
						long queryStartTime = System.currentTimeMillis();
						egDb.dbsel(query1);
						if( logDbQuery ) {
	        				ErEsxVMutils.logToTempFile(new java.util.Date()+" [USER_SESSION_LATENCY]  Query 1 Time taken   : "+(System.currentTimeMillis() - queryStartTime));
	        			}
						if(  ((EgDbAdapterR )egDb).rs != null ) 
						{
							while( ((EgDbAdapterR )egDb).rs.next() ) 
							{
								String componentKey = ((EgDbAdapterR )egDb).rs.getString("TRGT_HOST"); 
								// Drops rows whose host is not among the chosen components. With a
								// single component compOnlyMap is null and every row is kept.
								if((compOnlyMap != null && compOnlyMap.get(componentKey) == null )){
	        						continue;
			        			}
								String port = ((EgDbAdapterR )egDb).rs.getString("PORT_NO");
								String userName = ((EgDbAdapterR )egDb).rs.getString("USERNAME");
			        			
								HashMap dataMap = new HashMap();
								for(int i=0; i < measureList.size(); i++)
			        			{
									String measureColumn = (String)measureList.get(i);
									String measureValue = ((EgDbAdapterR )egDb).rs.getString(measureColumn);
									dataMap.put(measureColumn, measureValue);
			        			}
								// The first row seen for each host:port#user wins.
								String sessionKey = componentKey+":"+port+"#"+userName;
								if(resultsmap.get(sessionKey) == null )
								{
									resultsmap.put(sessionKey,dataMap);
								}
							}
						}
					}
					else
					{
						LinkedHashMap measureMap = new LinkedHashMap();
						LinkedHashMap dispMeasureMap = new LinkedHashMap();
						for(int i=0; i < measureListDisp.size(); i++)
	        			{
			        		String measureKey = (String)measureListDisp.get(i);
			        		if(measureKey.indexOf("#") >-1)
			        		{
			        			String displayKey = measureKey.substring(measureKey.indexOf("#")+1);
			        			dispMeasureMap.put(measureKey.substring(0,measureKey.indexOf("#")), displayKey);
			        			if(displayKey.indexOf("<br/>") > -1){
			        				displayKey = displayKey.replaceAll("<br/>"," ");
			        			}
			        			vecGroupHeaderList.add(displayKey);
			        		}else{
			        			String displayKey = measureKey;
			        			dispMeasureMap.put(measureKey, displayKey);
			        			vecGroupHeaderList.add(measureKey);
			        		}
	        			}
						// Template variables named "<compType><suffix>:<app>:<measure>" add
						// measure columns. The value is a comma list, and each entry adds one
						// header and one display entry, so headers and measureListDisp grow in
						// step. Example: value "a,b" adds two columns for the same measure.
						for(int i=0; i < aListCmpMeasures.size(); i++)
						{
							String key = (String)aListCmpMeasures.get(i);
							if(key.startsWith(er_compType+appenStr+":"))
							{
								String value = templateIni.getValue(templateFor, key);
								String measureWithComType = key.substring(key.lastIndexOf(":")+1);
								String appName = key.substring(key.indexOf(":")+1,key.lastIndexOf(":"));
								// With the "_hrzn" suffix, Out_bandwidth gets no column of its own
								// because it is folded into the Inc_bandwidth sum below.
								if(!(appenStr!= null && appenStr .equalsIgnoreCase("_hrzn") && measureWithComType.equalsIgnoreCase("Out_bandwidth"))) {
									measureMap.put(measureWithComType, appName+"#"+value);
									ArrayList compPorts = ErUtils.egTokenizer(value, ",");
									String measureUnit = tables.getUnitForMeasure(appName, measureWithComType);
									
									if(measureUnit != null && measureUnit.trim().length() >0 )
									{
										if("Output_line_speed".equalsIgnoreCase(measureWithComType)){
											measureUnit = "Mbps";
										}
										if(measureUnit.equalsIgnoreCase("Seconds")){
											measureUnit = "Secs";
										}
										// The unit is kept after the name as "<br/>(unit)". The
										// summary cards and bar charts recover it by cutting at
										// '<' and between the parentheses.
										measureUnit = "<br/>("+measureUnit+")";
									}else{
										measureUnit = "";
									}
									
									String measureDispName = intlmap.getMeasureDescription(appName, measureWithComType);
									if("Connection_strength".equalsIgnoreCase(measureWithComType)){
										measureDispName = "Connection Quality";
									}
									if("Inc_bandwidth".equalsIgnoreCase(measureWithComType)){
										measureDispName = "Bandwidth";
									}
									
									dispMeasureMap.put(measureWithComType.toUpperCase(), measureDispName+measureUnit);
									for(int p=0;p < compPorts.size();p++)
									{
										vecGroupHeaderList.add(measureDispName+measureUnit+" - "+compPorts.get(p));
										measureListDisp.add(measureWithComType.toUpperCase()+"#"+measureDispName+measureUnit);
									}
									if(measureWithComType.equalsIgnoreCase("Inc_bandwidth")){
										// Selected as one summed column under the alias
										// INC_BANDWIDTH; the read loop maps this entry back to
										// that alias.
										measureList.add("Inc_bandwidth+Out_bandwidth as INC_BANDWIDTH");
									}else{
										measureList.add(measureWithComType.toUpperCase());
									}
									
								}
							}
						}
						// A fallback bandwidth column whose name must match the result column
						// exactly. Its value is read only as a fallback and is never stored in a
						// row.
						if(appenStr!= null && appenStr .equalsIgnoreCase("_hrzn"))
						{
							measureList.add("Bandhwidth");
						}
						
						System.out.println("measureListDisp  after "+ measureListDisp);
						
						String query1 = egDb.getReporterDataQuery(compArray, null, measureList, s_start_time, s_end_time, tfrom, tto, weekends, compTypeKey, null, null, s1, null);
						if(logDbQuery){
	        				ErEsxVMutils.logToTempFile(new java.util.Date()+" [USER_SESSION_LATENCY]  Query 1 : "+query1);
		        		}
						long queryStartTime = System.currentTimeMillis();
						egDb.dbsel(query1);
						if( logDbQuery ) {
	        				ErEsxVMutils.logToTempFile(new java.util.Date()+" [USER_SESSION_LATENCY]  Query 1 Time taken   : "+(System.currentTimeMillis() - queryStartTime));
	        			}
						ArrayList lstSessionData = new ArrayList();
						HashSet usernameSet = new HashSet();
						HashSet uniqGEOSet = new HashSet();
						if(  ((EgDbAdapterR )egDb).rs != null ) 
						{
							HashSet sessionKeys = new HashSet();
							while( ((EgDbAdapterR )egDb).rs.next() ) 
							{
								String componentKey = ((EgDbAdapterR )egDb).rs.getString("TRGT_HOST");
								
								if((compOnlyMap != null && compOnlyMap.get(componentKey) == null )){
	        						continue;
			        			}
								
								HashMap dataMap = new HashMap();
								
								// skip sessions without any usable latency / bandwidth value
								if(er_compType.equalsIgnoreCase("VmVdi_i_server")){
									if(appenStr!= null && appenStr .equalsIgnoreCase("_hrzn")){
										// A value starting with "-" means no sample. Bandwidth
										// falls back to Bandhwidth, and the row is dropped if both
										// are missing. A null value here throws, and the catch
										// below abandons the remaining rows.
										String inc_Band = ((EgDbAdapterR )egDb).rs.getString("Inc_bandwidth");
										if(inc_Band.startsWith("-")){
											inc_Band = ((EgDbAdapterR )egDb).rs.getString("Bandhwidth");
										}
										if(inc_Band.startsWith("-")){
											continue;
										}
									}else{
											// Tries four measures in turn; the row is kept if any
											// of them has a sample.
											String last_latey = ((EgDbAdapterR )egDb).rs.getString("Last_recd_latency");
											if(last_latey.startsWith("-")){
												last_latey = ((EgDbAdapterR )egDb).rs.getString("ICA_nwlatency");
											}
											if(last_latey.startsWith("-")){
												last_latey = ((EgDbAdapterR )egDb).rs.getString("Input_session_bandwidth");
											}
											if(last_latey.startsWith("-")){
												last_latey = ((EgDbAdapterR )egDb).rs.getString("Output_session_bandwidth");
											}
											if(last_latey.startsWith("-")){
												continue;
											}
									}
								}
								for(int i=0; i < measureList.size(); i++)
			        			{
									String measureColumn = (String)measureList.get(i);
									if(measureColumn.indexOf("as INC_BANDWIDTH") > -1){
										measureColumn = "INC_BANDWIDTH";
									}
									String measureValue = ((EgDbAdapterR )egDb).rs.getString(measureColumn);
									
									// With the "_hrzn" suffix, the stored bandwidth is half of
									// in+out, so 300 becomes 150.0. When the sum has no sample,
									// the Bandhwidth value is used instead. An unparsable sum is
									// kept as read.
									if(appenStr!= null && appenStr .equalsIgnoreCase("_hrzn") && measureColumn.equalsIgnoreCase("Inc_bandwidth")){
										if(measureValue.startsWith("-")){
											measureValue = ((EgDbAdapterR )egDb).rs.getString("Bandhwidth");
										}else{
											try{
											measureValue = (Double.parseDouble(measureValue)/2)+"";
											}catch(Exception e){}
										}
									}
									if(measureColumn.equalsIgnoreCase("Bandhwidth") || measureColumn.equalsIgnoreCase("PORT_NO")){
									}else if(measureColumn.equalsIgnoreCase("TRGT_HOST")){
										// Stored as host:port, so PORT_NO must be in the result
										// set even though it is not kept as its own entry.
										componentKey = measureValue + ":" + ((EgDbAdapterR )egDb).rs.getString("PORT_NO");
										measureValue = componentKey;
										dataMap.put(measureColumn, measureValue);
									}else if(measureColumn.equalsIgnoreCase("USERNAME") || measureColumn.equalsIgnoreCase("USER_NAME")){
										usernameSet.add(measureValue);
										dataMap.put(measureColumn, measureValue);
									}else if(measureColumn.equalsIgnoreCase(GEOColumn)){
										uniqGEOSet.add(measureValue);
										if(measureValue == null || measureValue.equals("-")) {
											measureValue = "Unknown";
										}
										dataMap.put(measureColumn, measureValue);
									}else{
										dataMap.put(measureColumn, measureValue);
									}
			        			}
								// Rows without SESSION_KEY are always kept; otherwise only the
								// first row for each session key is kept.
								String sessionKey = (String)dataMap.get("SESSION_KEY");
								boolean addToList = false;
								if(sessionKey == null){
									addToList = true;
								}else if(!sessionKeys.contains(sessionKey)){
									sessionKeys.add(sessionKey);
									addToList = true;
								}
								if(addToList)
									lstSessionData.add(dataMap);
							}
						}
						// Icons for the per-measure summary cards. count cycles 0, 1, 2, so a
						// fourth measure reuses the first icon.
						String iconList[] = new String[]{"iconUE-SessionsOutput", "iconUE-SessionsScreenRefresh", "iconUE-SessionsClientNetwork"};
						if(lstSessionData.size() > 0){
							
							LinkedHashMap overallMap = userExperienceParliment(lstSessionData, "all", "");
							resultMap = new HashMap();
							resultMap.put("userExpMap", overallMap);
							
							// UserExpValMap is a HashMap, so cards and charts follow its iteration
							// order, not the order in the ini.
							Iterator measureItr = UserExpValMap.keySet().iterator();
							ArrayList overAllUserExpList = new ArrayList();
							ArrayList sessionExpGraphList = new ArrayList();
							
							LinkedHashMap summaryMap = new LinkedHashMap();
							summaryMap.put(intlmap.getTextDescription("reporter.common." + "Total Sessions"),lstSessionData.size()+"#iconUE-TotalSessions");
							summaryMap.put(intlmap.getTextDescription("reporter.common." + "Unique Users"),usernameSet.size()+"#iconUE-Users");
							summaryMap.put(intlmap.getTextDescription("reporter.common." + "Unique "+er_geoDisp),uniqGEOSet.size()+"#iconUE-UniqueRegion");
							int count = 0;
							while(measureItr.hasNext()){
								if(count > 2)
									count = 0;
								String key = (String)measureItr.next()+"";
								
								String measureDispName = (String)dispMeasureMap.get(key);
								String measureUnit = "";
								// Splits "Latency<br/>(Secs)" into unit "Secs" and name "Latency".
								if(measureDispName != null && measureDispName.indexOf("(") > -1){
									measureUnit = measureDispName.substring(measureDispName.indexOf("(")+1,measureDispName.indexOf(")"));
								}
								if(measureDispName != null && measureDispName.indexOf("<") > -1)
								{
									measureDispName = measureDispName.substring(0,measureDispName.indexOf("<"));
								}
								if(measureDispName != null && measureDispName.indexOf("(") > -1)
								{
									measureDispName = measureDispName.substring(0,measureDispName.indexOf("("));
								}
								
								LinkedHashMap userExpMap = calculateUserExperience(lstSessionData, key, measureDispName);
								String dis_error = userExpMap.get("problematicSession")+"";
								HashMap mesRange = (HashMap)userExpMap.get("mesRange");
								String compareVal = (String)mesRange.get(key+"_COMPARE");
								String upperVal = mesRange.get(key+"_UPPER")+"";
								String lowerVal = mesRange.get(key+"_LOWER")+"";
								String pChatTitle = measureDispName;
								// The card label quotes the upper bound with "<" for GT measures
								// and ">" for all others.
								if(compareVal.equalsIgnoreCase("GT")){
									summaryMap.put("Sessions "+measureDispName+" is < "+upperVal+" "+measureUnit, dis_error+"#"+iconList[count]);
									pChatTitle = measureDispName+" < "+upperVal+" "+measureUnit;
								}else{
									summaryMap.put("Sessions "+measureDispName+" is > "+upperVal+" "+measureUnit, dis_error+"#"+iconList[count]);
									pChatTitle = measureDispName+" > "+upperVal+" "+measureUnit;
								}
								overAllUserExpList.add(userExpMap);
								
								ArrayList problematicGEOs = (ArrayList)userExpMap.get("problematicGEO");
								ArrayList problematicUsers = (ArrayList)userExpMap.get("problematicUserLst");
								LinkedHashMap pGeoChat = new LinkedHashMap();
								pGeoChat.put("TITLE", pChatTitle);
								if(problematicGEOs.size() > 0){
									// Sorts in descending order of problem count. The count is
									// stored under the entry's own GEO name, and "-" counts as
									// zero.
									Collections.sort(problematicGEOs, new Comparator()
									{
										// sorts by session count, highest first
										public int compare(Object obj1, Object obj2)
										{
											HashMap map1 = (HashMap) obj1;
											HashMap map2 = (HashMap) obj2;

											String key1 = (String) map1.get("GEO");
											String val1 = map1.get(key1) + "";
											if(val1 == null || val1.equals("-")){
												val1 = "0";
											}
											String key2 = (String) map2.get("GEO");
											String val2 = map2.get(key2) + "";
											if(val2 == null || val2.equals("-")){
												val2 = "0";
											}
											double value1 = Double.parseDouble(val1);
											double value2 = Double.parseDouble(val2);
				
											if (value1 == value2){
												return 0;
											}else if (value2 > value1){
												return 1;
											}else{
												return -1;
											}
										}
									});
									// Because the list is sorted, the chart shows the ten largest
									// counts.
									pGeoChat = calculateSessionByGEO(problematicGEOs, pChatTitle, "Sessions");
								}
								sessionExpGraphList.add(pGeoChat);
								
								LinkedHashMap pUserChat = new LinkedHashMap();
								pUserChat.put("TITLE", pChatTitle);
								
								if(problematicUsers.size() > 0){
									Collections.sort(problematicUsers, new Comparator()
									{
										// sorts by session count, highest first
										public int compare(Object obj1, Object obj2)
										{
											HashMap map1 = (HashMap) obj1;
											HashMap map2 = (HashMap) obj2;

											String key1 = (String) map1.get("USER");
											String val1 = map1.get(key1) + "";
											if(val1 == null || val1.equals("-")){
												val1 = "0";
											}
											String key2 = (String) map2.get("USER");
											String val2 = map2.get(key2) + "";
											if(val2 == null || val2.equals("-")){
												val2 = "0";
											}
											double value1 = Double.parseDouble(val1);
											double value2 = Double.parseDouble(val2);
				
											if (value1 == value2){
												return 0;
											}else if (value2 > value1){
												return 1;
											}else{
												return -1;
											}
										}
									});
									pUserChat = calculateSessionByGEO(problematicUsers, pChatTitle, "USER");
								}
								sessionExpGraphList.add(pUserChat);
								count++;
							}
							
							resultMap.put("summaryDataMap", summaryMap);
							resultMap.put("summaryDataMapCount", summaryMap.size());
							resultMap.put("userExpGraphList", overAllUserExpList);
							resultMap.put("sessionExpGraphList", sessionExpGraphList);
							resultMap.put("sessionExpGraphTitle", intlmap.getTextDescription("reporter.common." + "Top 10 Problematic Sessions by "+er_geoDisp+" and Users"));
							resultMap.put("userExpComboLst", userExpComboLst);
							resultMap.put("er_userExpVal", er_userExp);
							
							
							// Cells are looked up by the column part before '#'; a missing value
							// shows as the text "null".
							ArrayList dataList = new ArrayList();
							for(int d=0;d< lstSessionData.size();d++)
							{
								HashMap sessionDataMap = (HashMap)lstSessionData.get(d);
								ArrayList currentRow = new ArrayList();
								for(int i=0; i < measureListDisp.size(); i++)
			        			{
				        			String measureDisp = (String)measureListDisp.get(i);
				        			if(measureDisp.indexOf("#") > -1) {
				        				measureDisp = measureDisp.substring(0, measureDisp.indexOf("#"));
				        			}
				        			String measureValue = sessionDataMap.get(measureDisp)+"";
				        			
				        			if("Connection_strength".equalsIgnoreCase(measureDisp)){
				        				try{
				        					// Connection_strength is floored and shown as text, so
				        					// 2.7 shows as Weak; an unparsable value shows None.
				        					measureValue = getConnectionQulityString(Math.floor(Double.parseDouble(measureValue)));
				        				}catch(Exception e){
				        					measureValue = "None";
				        				}
				        			}
				        			
				        			currentRow.add(measureValue);
				        			vecGridRowValues.add(measureValue);
			        			}
								dataList.add(currentRow);
							}
							
							for(int i=0; i < vecGroupHeaderList.size(); i++)
		        			{
 								vecmeasureListDisp.add(((String)vecGroupHeaderList.get(i)).replaceAll("<br/>"," "));
		        			}
							
		        			if(vecmeasureListDisp != null && vecmeasureListDisp.size() > 0){
								vecGroupHeaderList = vecmeasureListDisp;
		        			}
		        			
							String tableHeader =  intlmap.getTextDescription("reporter.common."+"User Details");
		        			htt = new Hashtable();
		        			Hashtable vecData = new Hashtable();
		        			// The grid is keyed by its header vector and holds all cells in one
		        			// flat list, row after row, with each row as long as the header.
		        			vecData.put(vecGroupHeaderList,vecGridRowValues);
		        			htt.put(tableHeader, vecData);
		        				
		        			lst.add(htt);
						
		        			
		        			
		        			if(er_showDetailsExp != null && er_showDetailsExp.equalsIgnoreCase("Yes")){
		        				resultMap.put("gridData", dataList);
		        				resultMap.put("gridColumn", dispMeasureMap);
		        			}
		        			
		        			Iterator measureItr1 = UserExpValMap.keySet().iterator();
							ArrayList measureCol = new ArrayList();
							ArrayList reconData = new ArrayList();
							// Colors are read by position: 0 great, 1 acceptable, 2 poor. Each
							// recommendation row starts with its color cell.
							String colors[] = (templateIni.getValue(templateFor, "userExperienceColor")).split(",");
							ArrayList row1 = new ArrayList();
							ArrayList row2 = new ArrayList();
							ArrayList row3 = new ArrayList();
							row1.add(colors[0]);
							row2.add(colors[1]);
							row3.add(colors[2]);
							measureCol.add("&nbsp;");
							while(measureItr1.hasNext()){
								String key = (String)measureItr1.next();
								// Only keys already in upper case pass this test. Thresholds set
								// under mixed-case names are left out of the recommendation table.
								if(UserExpValMap.containsKey(key.toUpperCase()))
								{
									String measureVal = (String)UserExpValMap.get(key.toUpperCase());
									String compareWithVal = "gt";
									// Here either case of lt selects the less-is-better layout.
									if(measureVal.indexOf("lt") > -1 || measureVal.indexOf("LT") > -1 )
										compareWithVal = "lt";
									String values = measureVal.substring(measureVal.indexOf("#") + 1);
									if (!values.equals("-") && values.indexOf("-") > -1)
									{
										measureCol.add(dispMeasureMap.get(key));
										String lowerValue = values.substring(0,values.indexOf("-"));
										String higherValue = values.substring(values.indexOf("-")+1);
										// For LT#150-300 the rows read: great "< 150", acceptable
										// "150 to 300", poor "> 300". For GT the great row shows
										// "> 300" and the poor row "< 150".
										if(compareWithVal.equals("lt")){
											row1.add("< "+lowerValue);
											row3.add("> "+higherValue);
										}else{
											row1.add("> "+higherValue);
											row3.add("< "+lowerValue);
										}
										row2.add(lowerValue+" to "+higherValue);
									}
								}
							}
							// Poor goes first so the table reads from worst to best.
							reconData.add(row3);
							reconData.add(row2);
							reconData.add(row1);
							resultMap.put("recomemdationData", reconData);
							resultMap.put("recomemdationColumn", measureCol);
						}
					}
		        	// selectionDetails is attached only when there are results.
		        	if(resultMap != null && resultMap.size() > 0){
		        		resultMap.put("selectionDetails", selectionDetails);
		        	}
				} catch (Exception e) {
						e.printStackTrace();
				} finally {
						releaseAdapter();
				}
	        	
			}
			// Also reached when no components were selected or the query returned nothing usable.
			if(resultMap == null || resultMap.size() == 0){
				lst.add("No Measure Available");
			}
				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Classifies each session by its worst threshold measure. For an LT range low-high, a value
	 * below low is great, low to high is acceptable and above high is poor; GT mirrors it, with
	 * above high great and below low poor. Example with LT#150-300: 120 is great, 200 acceptable,
	 * 350 poor. A poor result ends the scan for that row, and a later measure never resets an
	 * acceptable row to great.
	 */
	private LinkedHashMap calculateUserExperience(ArrayList lstSessionData, String key, String measureDispName) {
		
		LinkedHashMap dataMap = new LinkedHashMap();
		HashMap mesRange = new HashMap();
		
		ArrayList greatSessionRowList=new ArrayList();
		ArrayList acceptableSessionRowList=new ArrayList();
		ArrayList poorSessionRowList=new ArrayList();
		HashMap problematicGEOs = new HashMap();
		HashMap problematicUsers = new HashMap();
		
		ArrayList problematicGEOsResultLst = new ArrayList();
		ArrayList problematicUserResultLst = new ArrayList();
		
		try{
			int dis_error = 0;
			if(lstSessionData != null && lstSessionData.size() > 0) {
				double upperRange = 0;
				double lowerRange = 0;
				double currentVal = 0;
				int totalRecords = lstSessionData.size();
				for(int i = 0; i < totalRecords; i++)
				{
					HashMap sessionRowData = (HashMap)lstSessionData.get(i);
					// 0 is great, 1 acceptable, 2 poor; the value left after the scan is the
					// session's class.
					int isGreat = 0;
					Iterator measureItr = UserExpValMap.keySet().iterator();
					while(measureItr.hasNext()){
						String key1 = measureItr.next()+"";
						// With key "all" every threshold measure is checked; otherwise only the
						// measure whose name equals key, ignoring case.
						if(!key.equalsIgnoreCase("all") && !key.equalsIgnoreCase(key1))
							continue;
						String measureVal = (String)UserExpValMap.get(key1);
						String measureUserVal = (String)sessionRowData.get(key1);
						String compareWithVal = "GT";
						// Only an upper-case LT anywhere in the threshold text selects the
						// less-is-better rule; anything else compares as GT.
						if(measureVal.indexOf("LT") > -1 || measureVal.indexOf("LT") > -1 )
							compareWithVal = "LT";
						// The range after the first '#' must read low-high. A missing range or "-"
						// records zero bounds and skips the measure, so it never affects the
						// class. A non-numeric bound throws, and the catch below keeps only the
						// rows classified so far.
						String values = measureVal.substring(measureVal.indexOf("#") + 1);
						if (!values.equals("-") && values.indexOf("-") > -1)
						{
							String lowerValue = values.substring(0,values.indexOf("-"));
							String higherValue = values.substring(values.indexOf("-")+1);
							upperRange = Double.parseDouble(higherValue);
							lowerRange = Double.parseDouble(lowerValue);
							mesRange.put(key1+"_UPPER", upperRange);
							mesRange.put(key1+"_LOWER", lowerRange);
							mesRange.put(key1+"_COMPARE", compareWithVal);	
						}else{
							upperRange = 0;
							lowerRange = 0;
							if(isGreat == 0){
								isGreat = 0;
							}
							mesRange.put(key1+"_UPPER", upperRange);
							mesRange.put(key1+"_LOWER", lowerRange);
							mesRange.put(key1+"_COMPARE", compareWithVal);	
							continue; //next key
						}
						// A session with no value, or "-", for this measure is not judged on it.
						if (measureUserVal == null || measureUserVal.equals("-")) {
							//nothing to add 
						}else{
							currentVal = Double.parseDouble(measureUserVal);
							if(compareWithVal.equalsIgnoreCase("lt"))
							{
								if(currentVal < lowerRange){// Great
									if(isGreat == 0){
										isGreat = 0;
									}
								}else if(currentVal >= lowerRange && currentVal <= upperRange)// Acceptable
								{
									isGreat = 1;
								}else{
									isGreat = 2; // Poor
									break;
								}
							}else{
								if(currentVal > upperRange){//great
									if(isGreat == 0){
										isGreat = 0;
									}
								}else if(currentVal <= upperRange && currentVal >= lowerRange) // Acceptable
								{
									isGreat = 1;
								}else{
									isGreat = 2; //Poor
									break;
								}
							}
						}
					}
					// These writes change the shared row maps. The state and TRGT_HOST prefix
					// reflect the last classification run, which in processData is the per-measure
					// one.
					if(isGreat == 0){
						sessionRowData.put("state", "good");
						String targetHostName = (String)sessionRowData.get("TRGT_HOST");
						// Expects the "state#host:port" form that userExperienceParliment writes
						// first. The old prefix is cut at '#' and the new one put in front, so
						// "good#h:p" becomes "degraded#h:p". A value without '#' gets the prefix
						// with no separator.
						if(targetHostName != null && targetHostName.indexOf("#") > -1){
							targetHostName = targetHostName.substring(targetHostName.indexOf("#"));
						}
						sessionRowData.put("TRGT_HOST", "good"+targetHostName);
						greatSessionRowList.add(sessionRowData);
					}else if(isGreat == 1){
						sessionRowData.put("state", "acceptable");
						String targetHostName = (String)sessionRowData.get("TRGT_HOST");
						if(targetHostName != null && targetHostName.indexOf("#") > -1){
							targetHostName = targetHostName.substring(targetHostName.indexOf("#"));
						}
						sessionRowData.put("TRGT_HOST", "acceptable"+targetHostName);
						acceptableSessionRowList.add(sessionRowData);
					}else{
						sessionRowData.put("state", "degraded");
						String targetHostName = (String)sessionRowData.get("TRGT_HOST");
						if(targetHostName != null && targetHostName.indexOf("#") > -1){
							targetHostName = targetHostName.substring(targetHostName.indexOf("#"));
						}
						sessionRowData.put("TRGT_HOST", "degraded"+targetHostName);
						poorSessionRowList.add(sessionRowData);
					}
					// Which classes count as problems follows er_userExp. The counts per GEO value
					// and per USERNAME feed the top-10 charts. The problematicSession total below
					// ignores this choice and always adds acceptable and poor.
					if( (er_userExp.equalsIgnoreCase("acceptable_poor") && isGreat != 0) || (er_userExp.equalsIgnoreCase("acceptable") && isGreat == 1) || (er_userExp.equalsIgnoreCase("poor") && isGreat == 2))
					{
						dis_error = dis_error + 1;
						String GEOKey = (String)sessionRowData.get(GEOColumn);
						if(problematicGEOs.get(GEOKey) == null ){
							problematicGEOs.put(GEOKey, 1);
						}else{
							problematicGEOs.put(GEOKey, (Integer.parseInt(problematicGEOs.get(GEOKey)+"") + 1));
						}
						
						String userNamekey = (String)sessionRowData.get("USERNAME");
						if(problematicUsers.get(userNamekey) == null ){
							problematicUsers.put(userNamekey, 1);
						}else{
							problematicUsers.put(userNamekey, (Integer.parseInt(problematicUsers.get(userNamekey)+"") + 1));
						}
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
			
		// Each result entry holds the count under the GEO name itself, plus a "GEO" entry that
		// names it, e.g. {"X":"4","GEO":"X"}. The comparators in processData and
		// calculateSessionByGEO read it back that way.
		if(problematicGEOs.size() > 0){
			Iterator geoVal = problematicGEOs.keySet().iterator();
			while(geoVal.hasNext()){
				HashMap map = new HashMap();
				String key1 = (String)geoVal.next();
				map.put(key1, problematicGEOs.get(key1)+"");
				map.put("GEO", key1);
				
				problematicGEOsResultLst.add(map);
			}
		}
		
		if(problematicUsers.size() > 0){
			Iterator userVal = problematicUsers.keySet().iterator();
			while(userVal.hasNext()){
				HashMap map = new HashMap();
				String key1 = (String)userVal.next();
				map.put(key1, problematicUsers.get(key1)+"");
				map.put("USER", key1);
				
				problematicUserResultLst.add(map);
			}
		}
		
		// userExperienceColor must list at least three colors, in the order great, acceptable,
		// poor. Fewer throws here, outside the try.
		String colors[] = (templateIni.getValue(templateFor, "userExperienceColor")).split(",");
		ArrayList UserExpArray=new ArrayList();
		HashMap dataset=new HashMap();
		ArrayList listdataSet = new ArrayList();
		HashMap setofcolorPoor = new HashMap();
		setofcolorPoor.put("name", "Poor User Experience");
		setofcolorPoor.put("color", colors[2]);
		setofcolorPoor.put("y", poorSessionRowList.size());
		UserExpArray.add(setofcolorPoor);
		HashMap setofcolorAcceptable = new HashMap();
		setofcolorAcceptable.put("name", "Acceptable User Experience");
		setofcolorAcceptable.put("color",colors[1]);
		setofcolorAcceptable.put("y", acceptableSessionRowList.size());
		UserExpArray.add(setofcolorAcceptable);
		HashMap setofcolorGreat = new HashMap();
		setofcolorGreat.put("name", "Great User Experience");
		setofcolorGreat.put("color",colors[0]);
		setofcolorGreat.put("y", greatSessionRowList.size());
		UserExpArray.add(setofcolorGreat);
		dataset.put("data",UserExpArray);
		
		listdataSet.add(dataset);
		
		dataMap.put("DataSet",listdataSet);
		if(key.equalsIgnoreCase("all")){
			dataMap.put("TITLE", "Overall User Experience by Session");
		}else{
			dataMap.put("TITLE", "By "+measureDispName);
		}
		dataMap.put("chartHeight", 160);
		dataMap.put("chartType", "donut");
		dataMap.put("chartWidth", 160);
		dataMap.put("innerSize", "75%");
		dataMap.put("colorMode", true);
		dataMap.put("isPieChartForGraphList", "true");
		dataMap.put("legend", false);
		dataMap.put("showInLegend", false);
		dataMap.put("isDataLabelEnabled", false);
		dataMap.put("mesRange", mesRange);
		dataMap.put("problematicSession", poorSessionRowList.size() + acceptableSessionRowList.size());
		dataMap.put("problematicGEO", problematicGEOsResultLst);
		dataMap.put("problematicUserLst", problematicUserResultLst);
		
		return dataMap;
	}
	
	/**
	 * Uses the same classification as calculateUserExperience, called with "all" so every
	 * threshold measure counts. It also produces whole-number percentages and the smiley cards for
	 * the overall donut. It runs before the per-measure calls, and they later swap the "state#"
	 * prefix it puts on TRGT_HOST.
	 */
	private LinkedHashMap userExperienceParliment(ArrayList lstSessionData, String key, String measureDispName) {
		
		LinkedHashMap dataMap = new LinkedHashMap();
		HashMap mesRange = new HashMap();
		
		ArrayList greatSessionRowList=new ArrayList();
		ArrayList acceptableSessionRowList=new ArrayList();
		ArrayList poorSessionRowList=new ArrayList();
		HashMap problematicGEOs = new HashMap();
		HashMap problematicUsers = new HashMap();
		
		ArrayList problematicGEOsResultLst = new ArrayList();
		ArrayList problematicUserResultLst = new ArrayList();
		
		try{
			int dis_error = 0;
			if(lstSessionData != null && lstSessionData.size() > 0) {
				double upperRange = 0;
				double lowerRange = 0;
				double currentVal = 0;
				int totalRecords = lstSessionData.size();
				for(int i = 0; i < totalRecords; i++)
				{
					HashMap sessionRowData = (HashMap)lstSessionData.get(i);
					int isGreat = 0;
					Iterator measureItr = UserExpValMap.keySet().iterator();
					while(measureItr.hasNext()){
						String key1 = measureItr.next()+"";
						if(!key.equalsIgnoreCase("all") && !key.equalsIgnoreCase(key1))
							continue;
						String measureVal = (String)UserExpValMap.get(key1);
						String measureUserVal = (String)sessionRowData.get(key1);
						String compareWithVal = "GT";
						if(measureVal.indexOf("LT") > -1 || measureVal.indexOf("LT") > -1 )
							compareWithVal = "LT";
						String values = measureVal.substring(measureVal.indexOf("#") + 1);
						if (!values.equals("-") && values.indexOf("-") > -1)
						{
							String lowerValue = values.substring(0,values.indexOf("-"));
							String higherValue = values.substring(values.indexOf("-")+1);
							upperRange = Double.parseDouble(higherValue);
							lowerRange = Double.parseDouble(lowerValue);
							mesRange.put(key1+"_UPPER", upperRange);
							mesRange.put(key1+"_LOWER", lowerRange);
							mesRange.put(key1+"_COMPARE", compareWithVal);	
						}else{
							upperRange = 0;
							lowerRange = 0;
							if(isGreat == 0){
								isGreat = 0;
							}
							mesRange.put(key1+"_UPPER", upperRange);
							mesRange.put(key1+"_LOWER", lowerRange);
							mesRange.put(key1+"_COMPARE", compareWithVal);	
							continue; //next key
						}
						if (measureUserVal == null || measureUserVal.equals("-")) {
							//nothing to add 
						}else{
							currentVal = Double.parseDouble(measureUserVal);
							if(compareWithVal.equalsIgnoreCase("lt"))
							{
								if(currentVal < lowerRange){// Great
									if(isGreat == 0){
										isGreat = 0;
									}
								}else if(currentVal >= lowerRange && currentVal <= upperRange)// Acceptable
								{
									isGreat = 1;
								}else{
									isGreat = 2; // Poor
									break;
								}
							}else{
								if(currentVal > upperRange){//great
									if(isGreat == 0){
										isGreat = 0;
									}
								}else if(currentVal <= upperRange && currentVal >= lowerRange) // Acceptable
								{
									isGreat = 1;
								}else{
									isGreat = 2; //Poor
									break;
								}
							}
						}
					}
					if(isGreat == 0){
						sessionRowData.put("state", "good");
						String targetHostName = (String)sessionRowData.get("TRGT_HOST");
						// The prefix is added only when it is not already there, so repeated runs
						// do not stack it. A row carrying another state's prefix gets a second
						// prefix in front.
						if(targetHostName != null && targetHostName.indexOf("good#") == -1){
							targetHostName = "good#"+targetHostName;
						}
						sessionRowData.put("TRGT_HOST", targetHostName);
						greatSessionRowList.add(sessionRowData);
					}else if(isGreat == 1){
						sessionRowData.put("state", "acceptable");
						String targetHostName = (String)sessionRowData.get("TRGT_HOST");
						if(targetHostName != null && targetHostName.indexOf("acceptable#") == -1){
							targetHostName = "acceptable#"+targetHostName;
						}
						sessionRowData.put("TRGT_HOST", targetHostName);
						acceptableSessionRowList.add(sessionRowData);
					}else{
						sessionRowData.put("state", "degraded");
						String targetHostName = (String)sessionRowData.get("TRGT_HOST");
						if(targetHostName != null && targetHostName.indexOf("degraded#") == -1){
							targetHostName = "degraded#"+targetHostName;
						}
						sessionRowData.put("TRGT_HOST", targetHostName);
						poorSessionRowList.add(sessionRowData);
					}
					if( (er_userExp.equalsIgnoreCase("acceptable_poor") && isGreat != 0) || (er_userExp.equalsIgnoreCase("acceptable") && isGreat == 1) || (er_userExp.equalsIgnoreCase("poor") && isGreat == 2))
					{
						dis_error = dis_error + 1;
						String GEOKey = (String)sessionRowData.get(GEOColumn);
						if(problematicGEOs.get(GEOKey) == null ){
							problematicGEOs.put(GEOKey, 1);
						}else{
							problematicGEOs.put(GEOKey, (Integer.parseInt(problematicGEOs.get(GEOKey)+"") + 1));
						}
						
						String userKey = (String)sessionRowData.get("USERNAME");
						if(problematicUsers.get(userKey) == null ){
							problematicUsers.put(userKey, 1);
						}else{
							problematicUsers.put(userKey, (Integer.parseInt(problematicUsers.get(userKey)+"") + 1));
						}
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
			
		if(problematicGEOs.size() > 0){
			Iterator geoVal = problematicGEOs.keySet().iterator();
			while(geoVal.hasNext()){
				HashMap map = new HashMap();
				String geokey = (String)geoVal.next();
				map.put(geokey, (problematicGEOs.get(geokey)+""));
				map.put("GEO", geokey);
				problematicGEOsResultLst.add(map);
			}
		}
		
		if(problematicUsers.size() > 0){
			Iterator userVal = problematicUsers.keySet().iterator();
			while(userVal.hasNext()){
				HashMap map = new HashMap();
				String userkey = (String)userVal.next();
				map.put(userkey, problematicUsers.get(userkey)+"");
				map.put("USER", userkey);
				problematicUserResultLst.add(map);
			}
		}
		
		String colors[] = (templateIni.getValue(templateFor, "userExperienceColor")).split(",");
		ArrayList UserExpArray=new ArrayList();
		HashMap dataset=new HashMap();
		ArrayList listdataSet = new ArrayList();
		
		HashMap poorSessionDataMap = new HashMap();
		HashMap acceptableSessionDataMap = new HashMap();
		HashMap greatSessionDataMap = new HashMap();
		
		int poorPer = 0;
		int acceptablePer = 0;
		int greatPer = 0;
		
		// Example: 1 great, 3 acceptable and 4 poor out of 8 give 12.5, 37.5 and 50 percent.
		double TotalSession = greatSessionRowList.size() + acceptableSessionRowList.size() + poorSessionRowList.size();
		double greatPerCal = (double)greatSessionRowList.size()/TotalSession*100;
		double acceptablePerCal = (double)acceptableSessionRowList.size()/TotalSession*100;
		double poorPerCal = (double)poorSessionRowList.size()/TotalSession*100;
		
		// Math.round turns the example into 13, 38 and 50, which sum to 101; the loop below
		// corrects that.
		greatPer = Integer.parseInt(Math.round(greatPerCal)+"");
		acceptablePer = Integer.parseInt(Math.round(acceptablePerCal)+"");
		poorPer = Integer.parseInt(Math.round(poorPerCal)+"");
		
		// adjust the rounded percentages until they add up to 100
		int total = greatPer + acceptablePer + poorPer;
		// Over 100, one is taken off every share equal to the largest, so 13, 38, 50 becomes 13,
		// 38, 49. Under 100, one is added to the smallest shares, stopping once the sum reaches
		// 100, so 33, 33, 33 becomes 34, 33, 33.
		while(total != 100)
		{
			if(total != 100){
				if(total > 100){
					// Despite its name, min holds the largest share in this branch.
					int min = greatPer;
					if(min < acceptablePer){
						min = acceptablePer;
					}
					
					if(min < poorPer){
						min = poorPer;
					}
					
					if(greatPer == min){
						greatPer = greatPer - 1;
					}
					if(acceptablePer == min){
						acceptablePer = acceptablePer - 1;
					}
					if(poorPer == min){
						poorPer = poorPer - 1;
					}
				}else{
					int min = greatPer;
					
					if(min > acceptablePer){
						min = acceptablePer;
					}
					
					if(min > poorPer){
						min = poorPer;
					}
					
					if(greatPer == min){
						greatPer = greatPer + 1;
					}
					// The sum is rechecked before each further increment, so tied smallest shares
					// do not push the total past 100.
					if(greatPer + acceptablePer + poorPer < 100){
						if(acceptablePer == min){
							acceptablePer = acceptablePer + 1;
						}
					}
					if(greatPer + acceptablePer + poorPer < 100){
						if(poorPer == min){
							poorPer = poorPer + 1;
						}
					}
				}
			}
			total = greatPer + acceptablePer + poorPer;
			if(total == 100){
				break;
			}
		}
		
		// The donut slices carry raw counts; the rounded percentages go only to the smiley cards
		// below.
		HashMap setofcolorPoor = new HashMap();
		setofcolorPoor.put("name", "Poor User Experience");
		setofcolorPoor.put("y", poorSessionRowList.size());
		setofcolorPoor.put("color", colors[2]);
		UserExpArray.add(setofcolorPoor);
		HashMap setofcolorAcceptable = new HashMap();
		setofcolorAcceptable.put("name", "Acceptable User Experience");
		setofcolorAcceptable.put("y", acceptableSessionRowList.size());
		setofcolorAcceptable.put("color", colors[1]);
		UserExpArray.add(setofcolorAcceptable);
		HashMap setofcolorGreat = new HashMap();
		setofcolorGreat.put("name", "Great User Experience");
		setofcolorGreat.put("y", greatSessionRowList.size());
		setofcolorGreat.put("color", colors[0]);
		UserExpArray.add(setofcolorGreat);
		dataset.put("data",UserExpArray);

		listdataSet.add(dataset);

		dataMap.put("DataSet",listdataSet);
		
		greatSessionDataMap.put("smileyCls", "gen-great");
		greatSessionDataMap.put("smileyText", "Great");
		greatSessionDataMap.put("smileyColor", "#8bc34a");
		greatSessionDataMap.put("total", greatSessionRowList.size());
		greatSessionDataMap.put("percent", greatPer);
		
		acceptableSessionDataMap.put("smileyCls", "gen-yes");
		acceptableSessionDataMap.put("smileyText", "Acceptable");
		acceptableSessionDataMap.put("smileyColor", "#aed581");
		acceptableSessionDataMap.put("total", acceptableSessionRowList.size());
		acceptableSessionDataMap.put("percent", acceptablePer);
		greatSessionDataMap.put("percent", greatPer);
		
		poorSessionDataMap.put("smileyCls", "gen-no");
		poorSessionDataMap.put("smileyText", "Poor");
		poorSessionDataMap.put("smileyColor", "#ee223b");
		poorSessionDataMap.put("total", poorSessionRowList.size());
		poorSessionDataMap.put("percent", poorPer);
		
		dataMap.put("Poor User Experience",poorSessionDataMap);
		dataMap.put("Acceptable User Experience",acceptableSessionDataMap);
		dataMap.put("Great User Experience",greatSessionDataMap);
		
		String totalSessionData = String.valueOf((poorSessionRowList.size() + acceptableSessionRowList.size() + greatSessionRowList.size()));
		dataMap.put("title", "<div align='center'><table><tr align='center'><td align='center' style='valign:middle;text-align:center;align:center;font-size:30px;font-family:Roboto;font-weight:300'>"+totalSessionData+"</td></tr><tr align='center'><td style='font-size:12px;font-family:Roboto;font-weight:400'>Total Sessions</td></tr></table></div>");
		dataMap.put("chartType", "donut");
		dataMap.put("legend", false);
		dataMap.put("isDataLabelEnabled", false);
		dataMap.put("isPieChartForUserExp", "true");
		dataMap.put("innerSize", "75%");
		dataMap.put("chartHeight", "160");
		dataMap.put("chartWidth", "160");
		
		dataMap.put("mesRange", mesRange);
		dataMap.put("problematicSession", poorSessionRowList.size() + acceptableSessionRowList.size());
		dataMap.put("problematicGEO", problematicGEOsResultLst);
		dataMap.put("problematicUserLst", problematicUserResultLst);
		dataMap.put("totalSessions", totalSessionData);
		
		return dataMap;
	}
	
	/**
	 * Bar chart of at most the first ten entries, which the caller has already sorted by count.
	 * Key "USER" labels the bars by the USER entry, and any other key by GEO. ChartColor must hold
	 * a color for every bar drawn.
	 */
	private LinkedHashMap calculateSessionByGEO(ArrayList geoMap, String chartTitle, String key) {
		
		LinkedHashMap dataMap = new LinkedHashMap();
		
		String colors[] = (templateIni.getValue(templateFor, "ChartColor")).split(",");
		
		String keyVal = "GEO";
		if(key.equalsIgnoreCase("USER")){
			keyVal = "USER";
		}
		ArrayList xAxisLabelList = new ArrayList();
		ArrayList setDataList = new ArrayList();
		HashMap setofData = new HashMap();
		ArrayList setofDataList = new ArrayList();
		int total_Sessions = geoMap.size();
		if(total_Sessions > 10)
		{
			total_Sessions = 10;
		}
		
		for(int i = 0; i < total_Sessions; i++){
			HashMap map = new HashMap();
			HashMap sessionDataMap = (HashMap)geoMap.get(i);
			String keyVal1 = (String)sessionDataMap.get(keyVal);
			
			map.put("name", keyVal1);
			xAxisLabelList.add(keyVal1);
			map.put("color", colors[i]);
			
			// The count is stored under the entry's own name, as the classifiers build it.
			map.put("y", Integer.parseInt(sessionDataMap.get(keyVal1)+""));
			setDataList.add(map);
		}
		
		setofData.put("data", setDataList);
		setofData.put("name", "");
		setofDataList.add(setofData);
		
		dataMap.put("DataSet", setofDataList);
		dataMap.put("xAxisLabel",xAxisLabelList);
		dataMap.put("yAxisLabel","Sessions");
		dataMap.put("TITLE", chartTitle);
		dataMap.put("chartHeight", 290);
		dataMap.put("chartType", "bar");
		dataMap.put("chartWidth", 250);
		dataMap.put("colorMode", true);
		dataMap.put("legend", false);
		dataMap.put("showInLegend", false);
		dataMap.put("isDataLabelEnabled", false);
		
		
		return dataMap;
	}
	
	/**
	 * Builds one top-10 bar chart for each display measure that has a threshold, skipping
	 * Connection_strength, USER and state. Rows must carry a "group" entry for the bar label.
	 */
	private ArrayList getBarChatList(ArrayList resultList,LinkedHashMap dispMeasureMap, String key) 
	{
		ArrayList groupList = new ArrayList();
		ArrayList sessionList = new ArrayList();
		ArrayList xvalues =  null;
		HashMap map;
		try{
			
			ArrayList resultListSessionMap = new ArrayList();
			resultListSessionMap.addAll(resultList);
			
			Iterator sessionItr = dispMeasureMap.keySet().iterator();
			while(sessionItr.hasNext())
			{
				String sessionKey = (String) sessionItr.next();
				String sessionKeyVal = (String)UserExpValMap.get(sessionKey.toUpperCase());
				String labelKey = (String)dispMeasureMap.get(sessionKey);
				
				if(labelKey.indexOf("<br/>") > -1){
					labelKey = labelKey.replaceAll("<br/>","");
				}
				
				String labelName = labelKey;
				String unitName = "";
				if(labelName.indexOf("(") > -1)
				{
					labelName = labelKey.substring(0,labelKey.indexOf("("));
					unitName = labelKey.substring(labelKey.indexOf("(")+1,labelKey.indexOf(")"));
				}
				
				if(sessionKeyVal == null || sessionKey.equalsIgnoreCase("Connection_strength") || sessionKey.equalsIgnoreCase("USER") || sessionKey.equalsIgnoreCase("state")){
					continue;
				}
				
				
				map = new HashMap();
				
				// GT measures sort ascending and all others descending, so the first rows hold the
				// values furthest on the bad side; "-" and missing values count as 0.
				Collections.sort(resultListSessionMap, new Comparator()
				{
					// worst values first: ascending for "GT" measures, descending otherwise
					public int compare(Object obj1, Object obj2)
					{
						HashMap map1 = (HashMap) obj1;
						HashMap map2 = (HashMap) obj2;

						// sessionKey and sessionKeyVal are used inside this comparator, so they
						// must not be reassigned after declaration.
						String val1 = (String) map1.get(sessionKey);
						if(val1 == null || val1.equals("-")){
							val1 = "0";
						}
						String val2 = (String) map2.get(sessionKey);
						if(val2 == null || val2.equals("-")){
							val2 = "0";
						}
						double value1 = Double.parseDouble(val1);
						double value2 = Double.parseDouble(val2);

						if (value1 == value2){
							return 0;
						}else if (value2 > value1){
							if(sessionKeyVal.startsWith("GT#")){
								return -1;
							}else{
								return 1;
							}
						}else{
							if(sessionKeyVal.startsWith("GT#")){
								return 1;
							}else{
								return -1;
							}
						}
					}
				});
				
				String mesureArrayList = (String)UserExpValMap.get(sessionKey.toUpperCase());
				String mesureVal = mesureArrayList.substring(mesureArrayList.indexOf("#") + 1);
				// The threshold range must contain '-'; otherwise this throws, and the catch
				// returns only the charts built so far.
				String lowerRange = mesureVal.substring(0,mesureVal.indexOf("-"));
				String higherRange = mesureVal.substring(mesureVal.indexOf("-")+1);
				
				// The top ten are cut before rows without a value are skipped, so a chart can show
				// fewer than ten bars.
				int totalsession = resultListSessionMap.size();
				if(totalsession > 10)
				{
					totalsession = 10;
				}
				
				xvalues = new ArrayList();
				ArrayList setofDataList = new ArrayList();
				HashMap setofData = new HashMap();
				sessionList = new ArrayList();
				for(int s = 0; s < totalsession; s++){
					HashMap map1 = new HashMap();
					HashMap map2 = (HashMap)resultListSessionMap.get(s);
					
					String sessionKeyVal1 = (String)map2.get("group");
					String sessionKeyVal2 = (String)map2.get(sessionKey);
					if (sessionKeyVal2 == null || sessionKeyVal2.equals("-")){
						
					}else{
						xvalues.add(sessionKeyVal1);
						
						map1.put("name", sessionKeyVal1);
						map1.put("y", Double.parseDouble(sessionKeyVal2));
						map1.put("color", "#ef9f38");
						sessionList.add(map1);
						setofData.put("data", sessionList);
						setofData.put("name", "");
					}
				}
				setofDataList.add(setofData);
				
				map.put("DataSet",setofDataList );
				
				
				map.put("chartType", "bar");
				
				if(sessionKeyVal.startsWith("GT#"))
				{
					map.put("chartTitle", "Top 10 "+key+" by Low "+labelName);
					map.put("measureTitle", "Hint: For Great User Experience "+labelName+" should be Greater than "+higherRange+" "+unitName);
				}else
				{
					map.put("chartTitle", "Top 10 "+key+" by High "+labelName);
					map.put("measureTitle", "Hint: For Great User Experience "+labelName+" should be Less than "+lowerRange+" "+unitName);
				}
				map.put("xAxisLabel",xvalues );
				map.put("yAxisLabel", unitName);
				
				map.put("chartHeight", 290);
				map.put("chartWidth", 350);
				groupList.add(map); 
				
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return groupList;
	}

	/**
	 * Closes the result set and statement separately, so a failure on one still lets the other
	 * close; all errors are ignored.
	 */
	private void closeRsAndPs(){
        try {
            if(( (EgDbAdapterR )egDb).rs != null )
            {
                    try{
                    	((EgDbAdapterR )egDb).rs.close();
                    }catch (Exception e) {
					}
            }
            if(egDb.ps != null )
            {
                    try{
                    	egDb.ps.close();
                    }catch (Exception e) {
					}
            }
        }
        catch (Exception e)
        {
        }
	}
	
	/**
	 * Returns null when the section has no Components value, which the caller treats like an empty
	 * list.
	 */
	private ArrayList getComponentsList(String sec, IniFile file){
		String val = null;
		ArrayList aList = null;
		val = file.getValue(sec, "Components");
		if(val != null && val.length() >0){
			aList =  ErUtils.egTokenizer(val, ",");
		}
		return aList;
	}
	
	private ArrayList getTestList(String sec, IniFile file)
	{
		String val = null;
		ArrayList aList = null;
		val = file.getValue(sec, "Test");
		
		if(val != null && val.length() >0){
			if( val.indexOf("#") > -1 ){
				String[] str =  val.split("#");
				IniFile inifile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/"+str[0]+".ini");
				val = inifile.getValue(str[1],str[2]);
			}
		}
		if(val != null && val.length() >0){
			aList =  ErUtils.egTokenizer(val, ",");
		}
		return aList;
	}
	
	/**
	 * Splits a list into chunks of max items, in order: 5 items with max 2 give [a,b], [c,d], [e].
	 * A list no longer than max comes back as one chunk holding that same list. For a longer list
	 * max must be positive, or the loop never advances.
	 */
	private List splitComponent(List aListParent, int max){
		List chlidList = new ArrayList();
		if (aListParent.size() <=max)
		{
			chlidList.add(aListParent);
		}
		else{
			List chlidListTemp= null;
			int index = 0;
			for(int i=0; i < aListParent.size();){
				index = i;
				chlidListTemp = new ArrayList();
				for(int j=index; j < index+max; j++){
					if(j < aListParent.size()){
						chlidListTemp.add(aListParent.get(j));
						i++;
					}
				}
				chlidList.add(chlidListTemp);
			}
		}
		return chlidList;
	}
	
	/**
	 * Literal, non-overlapping replace-all, left to right, without regular expressions. Returns
	 * the input unchanged if any argument is null or the pattern does not occur. aOldPattern must
	 * not be empty, or the counting loop never advances. Example: ("a-b-c", "-", "+") gives
	 * "a+b+c".
	 */
	private String replace(String aInput, String aOldPattern, String aNewPattern){
		if (aInput != null && aOldPattern != null && aNewPattern != null){
			int i;
			int searchFrom=0;
			int countOfKey = 0;
			int oldPatternlenth = aOldPattern.length();
			int difflength =0; 

			for (i = aInput.indexOf(aOldPattern,searchFrom);
			i >= 0; i = aInput.indexOf(aOldPattern, searchFrom)) {
				countOfKey = countOfKey + 1;
				searchFrom = i + oldPatternlenth;
			}

			// The first pass counts matches only to size the builder; a shorter replacement needs
			// no extra room.
			difflength = aNewPattern.length() - oldPatternlenth;
			if(difflength < 0){
				difflength =0;
			}

			StringBuilder result = new StringBuilder(aInput.length() + (countOfKey * difflength));
			searchFrom = 0;
			int start;


			int end = aInput.indexOf(aOldPattern, searchFrom);
			if (end < 0) {
				return aInput;
			} else {  
				start = 0;
			}   

			while (end >= 0) {
				result.append(aInput, start, end).append(aNewPattern);
				start = end + oldPatternlenth;
				end = aInput.indexOf(aOldPattern, start);
			}
			result.append(aInput, start, aInput.length());
			return result.toString();
		}
		return aInput;
	}
	
	/**
	 * Maps floored connection values: 1 is Poor, 2 Weak, 3 Strong. Every other value, including 0,
	 * negatives and fractions, gives None.
	 */
	public String getConnectionQulityString(double connQ)
	{
		String connectionQStr = "-";
		if(connQ > 0 && connQ == 1)
			connectionQStr = "Poor";
		else if(connQ > 0 && connQ == 2)
			connectionQStr = "Weak";
		else if(connQ > 0 && connQ == 3)
			connectionQStr = "Strong";
		else
			connectionQStr = "None";
		return connectionQStr;
	}
	
	/**
	 * Null when no consolidated data was produced; selectionDetails is included only when results
	 * exist.
	 */
	public HashMap getResultMap() 
	{
		return resultMap;
	}
}
