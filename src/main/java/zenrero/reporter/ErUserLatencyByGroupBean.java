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

public class ErUserLatencyByGroupBean extends ErBasicBean {
    private String DD_MM_YYYY = "dd/MM/yyyy";
    private String DD_MM_YYYY_HH_MM_SS = DD_MM_YYYY + " HH:mm:ss";
    private String COLON = ":";
    private String BLANK_SPACE = " ";

    private HashMap resultMap = null;
    public  List lst = new LinkedList();
    public  Hashtable htt = null;

    private ErReqData erd;
    private ErUserData UBean = null;
    private User usr = null;
    private EgMappingInfo intlmap = null;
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
    private String er_criteria = null;
    private String er_filter = null;
    private String er_show = null;
    
    private double criticalICA = -1d;
    private double majorICA = -1d;
    private double minorICA = -1d;
    
    private double criticalLineSpeed = -1d;
    private double majorLineSpeed = -1d;
    private double minorLineSpeed = -1d;
    
    private double criticalScreenLat = -1d;
    private double majorScreenLat = -1d;
    private double minorScreenLat = -1d;
    
    private String minorColor = "#d9af54";
    private String majorColor = "#fd9f53";
    private String criticalColor = "#f57e7e";
    
    private String[] er_components = null;
    private List componentList = null;
    private String weekends = null;
    private String t_st_hr = null;
    private String t_ed_hr = null;
    private String t_st_min = null;
    private String t_ed_min = null;
    private String s_stdate = null;
    private String s_enddate = null;
    private String s_sthr = null;
    private String s_endhr = null;
    private String s_startsec = null;
    private String s_endsec = null;
    private String s_startmin = null;
    private String s_endmin = null;
    private String s_start_time = null;
    private String s_end_time = null;
    private Long s_start_time_ms = null;
    private Long s_end_time_ms = null;
    private String tfrom = null;
    private String tto = null;
    private String er_timeline = null;
    private String execwe = null;
    private String er_inidate = null;
    private boolean logDbQuery = false;

    private IniFile templateIni = null;
    private EgReportInfo reportInfo = new EgReportInfo("manager");
    private LinkedHashMap selectionDetails = new LinkedHashMap();
    private ErUtils erUtils = new ErUtils();
    private EgTimeZoneConverter converter = new EgTimeZoneConverter();
    private HashMap compOnlyMap = null;

    private boolean p_server = false;
    String URLS = "";
    
    private long diffTime = 0l;

    /*
     * (non-Javadoc)
     * 
     * @see
     * zenrero.reporter.ErBasicBean#initRequest(jakarta.servlet.http.HttpServletRequest
     * )
     */
    public void initRequest(HttpServletRequest request) {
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

    /*
     * (non-Javadoc)
     * 
     * @see
     * zenrero.reporter.ErBasicBean#initRequest(java.util.Hashtable)
     */
    public void initRequest(Hashtable hashtable) {
	initialize(hashtable);
	erd = new ErReqData(hashtable);
	user_id = erd.userId;
	UBean = new ErUserData(user_id, false);
	usr = UBean.getUser(user_id);
	thisLanguage = usr.getLanguage();
	intlmap = new EgMappingInfo(thisLanguage);
	userFormat = usr.getUserDateFormat();
	strTimezone = usr.getUserTimeZone();
	populate();

    }

    private void populate() {
	templateIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_reportTemplate.ini");

	throughSchedule = getParam("throughSchedule");
	templateFor = getParam("templateFor");
	requestFor = getParam("requestFor");
	er_option = getParam("er_option");
	er_site = getParam("er_site");
	er_compType = getParam("er_compType");
	er_components = getParams("er_component");
	er_filter = getParam("er_filter");
	er_criteria = getParam("er_criteria");
	er_show = getParam("er_show");
	
	String criticalICA_str = getParam("criticalICA");
	String majorICA_str = getParam("majorICA");
	String minorICA_str = getParam("minorICA");
	
	String criticalLineSpeed_str = getParam("criticalLineSpeed");
	String majorLineSpeed_str = getParam("majorLineSpeed");
	String minorLineSpeed_str = getParam("minorLineSpeed");
	
	String criticalScreenLat_str = getParam("criticalScreenLat");
	String majorScreenLat_str = getParam("majorScreenLat");
	String minorScreenLat_str = getParam("minorScreenLat");
	
	
	try {
	    criticalICA = Double.parseDouble(criticalICA_str);
	    majorICA = Double.parseDouble(majorICA_str);
	    minorICA = Double.parseDouble(minorICA_str);
	    
	    criticalLineSpeed = Double.parseDouble(criticalLineSpeed_str);
	    majorLineSpeed = Double.parseDouble(majorLineSpeed_str);
	    minorLineSpeed = Double.parseDouble(minorLineSpeed_str);
	    
	    criticalScreenLat = Double.parseDouble(criticalScreenLat_str);
	    majorScreenLat = Double.parseDouble(majorScreenLat_str);
	    minorScreenLat = Double.parseDouble(minorScreenLat_str);
	    
	} catch (Exception e) {
	    System.out.println("Problem in Threshold Value");
	}
	
	criticalColor = templateIni.getValue(templateFor,"criticalColor");
	minorColor = templateIni.getValue(templateFor,"minorColor");
	majorColor = templateIni.getValue(templateFor,"majorColor");
	if(minorColor == null || majorColor == null || criticalColor == null || majorColor.length() == 0 || criticalColor.length() == 0) {
	    minorColor = "#d9af54";
	    majorColor = "#fd9f53";
	    criticalColor = "#f57e7e";
	}

	er_timeline = erd.s_timeline;
	er_inidate = erd.s_inidate;
	
	if(er_filter != null) {
	    er_filter = erUtils.specialCharDecode(er_filter);
	}

	if (er_inidate == null)
	    er_inidate = userFormat;
	if (er_inidate == null) {
	    er_inidate = ErReportUtil.getCurrentDateFormat();
	}

	// Get the start date
	erd.s_stdate = getParam("er_stdate");

	if (erd.s_stdate != null) {
	    try {
		erd.s_stdate = EgURLDecoder.decode(erd.s_stdate, "UTF-8");
	    } catch (Exception e) {
		System.out.println("Decoding is not supported: " + s_stdate);
	    }
	}

	// Get the end date
	erd.s_enddate = getParam("er_enddate");

	if (erd.s_enddate != null) {
	    try {
		erd.s_enddate = EgURLDecoder.decode(erd.s_enddate, "UTF-8");
	    } catch (Exception e) {
		System.out.println("Decoding is not supported: " + s_enddate);
	    }
	}

	// Set data format for timeperiod table
	s_stdate = DateUtil.changeDateFormat(erd.s_stdate, er_inidate, DD_MM_YYYY);
	s_enddate = DateUtil.changeDateFormat(erd.s_enddate, er_inidate, DD_MM_YYYY);

	s_sthr = getParam("er_sthr");
	s_endhr = getParam("er_endhr");

	s_startmin = getParam("er_stmin");
	s_endmin = getParam("er_endmin");
	
	s_startsec = getParam("er_userStartsec");
	s_endsec = getParam("er_userendsec");
	if(s_startsec == null || s_startsec.length() == 0) {
	    s_startsec = "00";
	}
	if(s_endsec == null || s_endsec.length() == 0) {
	    s_endsec = "00";
	}

	s_start_time = s_stdate + BLANK_SPACE + s_sthr + COLON + s_startmin + COLON + s_startsec;
	s_end_time = s_enddate + BLANK_SPACE + s_endhr + COLON + s_endmin + COLON + s_endsec;

	execwe = getParam("er_excwe");
	
	ErReportHelper helper = new ErReportHelper();
	if ("Yes".equalsIgnoreCase(execwe)) {
	    weekends = helper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days") == null ? "Friday,Sunday" : helper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
	} else {
	    weekends = "No";
	    execwe = "No";
	}

	t_st_hr = getParam("timefrom");
	t_ed_hr = getParam("timeto");

	t_st_min = getParam("minfrom");
	t_ed_min = getParam("minto");

	tfrom = t_st_hr + COLON + t_st_min + ":00";
	tto = t_ed_hr + COLON + t_ed_min + ":00";
	if (tto.equals("24:00:00"))
	    tto = "23:59:59";
	
	try {
	    SimpleDateFormat sdf =new SimpleDateFormat(DD_MM_YYYY_HH_MM_SS);
	    Date fromDate = sdf.parse(s_start_time);
	    Date toDate = sdf.parse(s_end_time);
			
	    diffTime = toDate.getTime() - fromDate.getTime();
	} catch (Exception e) {}
	
	String stEdCheck = templateIni.getValue(templateFor, "LogDbQuery");
	if(stEdCheck != null) {
	    if(stEdCheck.equalsIgnoreCase("Yes") || stEdCheck.equalsIgnoreCase("true")) {
		logDbQuery = true;
	    }
	}
	
	processData();
    }

    public void processData() {

	try {
	    String dateFormat = er_inidate + " HH:mm:ss";

	    String reportName1 = templateIni.getValue(templateFor,"reportName");
	    if(reportName1 == null || reportName1.length() == 0) {
		reportName1 = templateFor;
	    }
	    lst.add(intlmap.getTextDescription("reporter.common."+reportName1));
	    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
	    
	    String compName = null;
	    HashMap compNameSite = new HashMap();
	    if (er_components != null) {
		componentList = Arrays.asList(er_components);
	    }

	    ArrayList server_list = null;
	    ErComponentsUtils compUtils = new ErComponentsUtils(user_id);

	    ErEsxVMutils esxVMutils = new ErEsxVMutils();
	    esxVMutils.setNeedGroupTire(true);

	    IniFile dbIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_dbase.ini");
	    if ((componentList != null) && componentList.contains("all")) {
		componentList = new ArrayList();
		
		ArrayList tstList = getComponentsList(templateFor, templateIni);
		
		if (tstList == null || tstList.size() == 0) {
		    tstList = new ArrayList();
		    Vector userComps = compUtils.getAllUserComponents1();
		    String var;
		    String compT;
		    for (int i = 0; i < userComps.size(); i++) {
			var = (String) userComps.get(i);
			compT = var.substring(var.lastIndexOf(":") + 1);
			if (!tstList.contains(compT)) {
			    tstList.add(compT);
			}
		    }
		}
		
		Hashtable groups = esxVMutils.getGroups(null, tstList, usr,user_id, "Yes",true);
		ArrayList groupList = esxVMutils.getOptions(groups);
		
		if(groupList != null && !groupList.contains(er_option)) {
		    er_option = (String) groupList.get(0);
		}
		selectionDetails.put(intlmap.getTextDescription("reporter.common.Analysis"),er_option);
		lst.add(intlmap.getTextDescription("reporter.common.Analysis") + ":" + er_option);

		    List groupsName = null;
		    if (er_option == null || er_option.equalsIgnoreCase("Component")) {
			componentList = esxVMutils.getComponentForGroup(groups, er_option, null);
		    } else {
			groupsName = esxVMutils.getGroupsName(groups, er_option);
			if (er_site == null || (groupsName != null && !groupsName.contains(er_site))) {
			    er_site = (String) groupsName.get(0);
			}

			componentList = esxVMutils.getComponentForGroup(groups,er_option, er_site);
			selectionDetails.put(intlmap.getTextDescription("reporter.common."+er_option),er_site);
			lst.add(intlmap.getTextDescription("reporter.common."+er_option) + ":" + er_site);
		    }

		if ((er_compType != null) && er_compType.equalsIgnoreCase("all")) {
		    selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"),intlmap.getTextDescription("reporter.common.All Component Type"));
		    lst.add(intlmap.getTextDescription("reporter.common.Component Type") + ":" + intlmap.getTextDescription("reporter.common.All Component Type"));
		} else {
		    List filteredComponents = new ArrayList();
		    if (componentList != null) {
			int count = componentList.size();
			for (int i = 0; i < count; i++) {
			    compName = (String) componentList.get(i);
			    String compT = compName.substring(compName.lastIndexOf(":") + 1);
			    if (compT.equalsIgnoreCase(er_compType)) {
				filteredComponents.add(compName);
			    }
			}
		    }
		    componentList = filteredComponents;
		    
		    selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"),intlmap.getComponentTypeDescription(er_compType));
		    lst.add(intlmap.getTextDescription("reporter.common.Component Type") + ":" + intlmap.getComponentTypeDescription(er_compType));
		}
		selectionDetails.put(intlmap.getTextDescription("reporter.common.Component"),intlmap.getTextDescription("reporter.common.All Components"));
		lst.add(intlmap.getTextDescription("reporter.common.Component") + ":" + intlmap.getTextDescription("reporter.common.All Components"));
	    } else {

		if ((er_compType != null) && er_compType.equalsIgnoreCase("all")) {
		    selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"),intlmap.getTextDescription("reporter.common.All Component Type"));
		    lst.add(intlmap.getTextDescription("reporter.common.Component Type") + ":" + intlmap.getTextDescription("reporter.common.All Component Type"));
		} else {
		    selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"),intlmap.getComponentTypeDescription(er_compType));
		    lst.add(intlmap.getTextDescription("reporter.common.Component Type") + ":" + intlmap.getComponentTypeDescription(er_compType));
		}

		if (componentList != null && componentList.size() > 0) {
		    String componentidOrName = null;
		    String compNameSiteStr = null;
		    for (int i = 0; i < componentList.size(); i++) {
			compNameSiteStr = (String) componentList.get(i);
			compName = compNameSiteStr.substring(0, compNameSiteStr.lastIndexOf(":"));
			String siteName = compNameSiteStr.substring(compNameSiteStr.lastIndexOf(":") + 1);
			if (componentidOrName == null) {
			    componentidOrName = compName;
			} else {
			    componentidOrName = componentidOrName + "," + compName;
			}
			if (componentidOrName.length() > 33) {
			    componentidOrName = componentidOrName.substring(0, 32) + "...";
			    break;
			}
		    }
		    selectionDetails.put(intlmap.getTextDescription("reporter.common.Components"),componentidOrName);
		    lst.add(intlmap.getTextDescription("reporter.common.Components") + ":" + componentidOrName);
		}
	    }

	    selectionDetails.put(intlmap.getTextDescription("reporter.common.Time Period"),t_st_hr + ":" + t_st_min
		    + "<span class='font_bold'>  "  + intlmap.getTextDescription("reporter.common.to") + " </span> "
		    + t_ed_hr + ":" + t_ed_min);
	    lst.add(intlmap.getTextDescription("reporter.common.Time Period") + " - " + t_st_hr + ":" + t_st_min + " " + intlmap.getTextDescription("reporter.common.to") + " " + t_ed_hr + ":" + t_ed_min);

	    selectionDetails.put(intlmap.getTextDescription("reporter.common.Timeline"), erd.s_stdate + " " + s_sthr+ " " + intlmap.getTextDescription("reporter.common.hrs") +
		    " <span class='font_bold'>" +intlmap.getTextDescription("reporter.common.to") +"</span> "+erd.s_enddate + " " + s_endhr + " " + intlmap.getTextDescription("reporter.common.hrs"));
	    lst.add(intlmap.getTextDescription("reporter.common.Timeline") + " - " + erd.s_stdate + " " + s_sthr+ " " + intlmap.getTextDescription("reporter.common.hrs") + " " + intlmap.getTextDescription("reporter.common.to") + " " + erd.s_enddate + " " + s_endhr + " " + intlmap.getTextDescription("reporter.common.hrs"));

	    long longHealth = 0;

	    if ((componentList != null) && (componentList.size() > 0)) {
		EgTablesInfo egTablesInfo = new EgTablesInfo("manager");
		Vector columnList = new Vector();
		Vector bpoColumnList = new Vector();
		List gridData = new LinkedList();
		List listStatus = new LinkedList();
		if (componentList.size() > 1) {
		    compOnlyMap= new HashMap();
		    for (int i = 0; i < componentList.size(); i++) {
			String compNameSiteStr = (String) componentList.get(i);
			compName = compNameSiteStr.substring(0, compNameSiteStr.indexOf(":"));
			String siteName = compNameSiteStr.substring(compNameSiteStr.lastIndexOf(":") + 1);
			compOnlyMap.put(compName, compName);
		    }
		    server_list = null;
		} else {
		    server_list = new ArrayList();
		    server_list.addAll(componentList);
		}
		try {
		    List colPropList = new ArrayList();
		    HashMap clientConnectionHashMap = new HashMap();
		    getAdapter();

		    String tableReferences="";

		    String tableRef = templateIni.getValue(templateFor,"tableReference");
		    if (tableRef != null && tableRef.equalsIgnoreCase("consolidate")) {
			tableReferences="consolidate";
		    } else {
			tableReferences="";
		    }
		    String masterTable = templateIni.getValue(templateFor,er_compType);
		    String columnStr = templateIni.getValue(templateFor,masterTable);
		    String bpoColumn = templateIni.getValue(templateFor,er_compType + "_BPOresorceLst");
		    List columnArayList = ErUtils.egTokenizer(columnStr, ",");
		    String sortingOrder ="MSMT_TIME DESC";

		    List userMeasurelst = Arrays.asList(templateIni.getVariables(templateFor));
		    ArrayList userMesurArrayList = new ArrayList();
		    if(userMeasurelst != null && userMeasurelst.size() > 0) {
			userMesurArrayList.addAll(userMeasurelst);
		    }
		    ErGeoDetailsBean erGeoDetailsBean = new ErGeoDetailsBean();
		    LinkedHashMap userMesurMap = new LinkedHashMap();
		    //load Column Which will be used for BPO
		    List bpoColumElemetList = ErUtils.egTokenizer(bpoColumn, ",");
		    LinkedHashMap grdidColumn = new LinkedHashMap();
		    ArrayList columnNameList = new ArrayList();
		    
		    LinkedHashMap bpoMap = new LinkedHashMap();
		    bpoMap.put("BPO_NAME",convertCamelCase(er_criteria));
		    bpoMap.put("USER","Number of User");
		    
		    bpoColumnList.add(convertCamelCase(er_criteria));
		    bpoColumnList.add("Number of User");
		    
		    for (int i = 0; i < columnArayList.size(); i++) {
			String columnstr = (String) columnArayList.get(i);
			if(columnstr.indexOf("#")>-1) {
			    String temp = columnstr.substring(columnstr.indexOf("#")+1);
			    columnstr = columnstr.substring(0,columnstr.indexOf("#"));
			    
			    if(columnstr.equalsIgnoreCase("TRGT_HOST")) {
				if(p_server) {
				    grdidColumn.put(temp, temp);
				    columnNameList.add(columnstr);			
				    if(temp.indexOf("<br/>")>-1) {
					columnList.add(temp.replaceAll("<br/>", " "));
				    } else {
					columnList.add(temp);
				    }
				}
			    } else {
				grdidColumn.put(temp, temp);
				columnNameList.add(columnstr);			
				if(temp.indexOf("<br/>")>-1) {
				    columnList.add(temp.replaceAll("<br/>", " "));
				} else {
				    columnList.add(temp);
				}
			    }
			    
			    
			    if(columnstr.equalsIgnoreCase("USERNAME")) {
				grdidColumn.put("Time in Session", "Time in Session (%)");
				columnNameList.add("DURATION");
				columnList.add("Time in Session (%)");
				if(er_filter != null && er_filter.equalsIgnoreCase("all")) {
				    grdidColumn.put(convertCamelCase(er_criteria), convertCamelCase(er_criteria));	
				    columnNameList.add("BPO");
				    columnList.add(convertCamelCase(er_criteria));
				}
			    }
			} 
			columnArayList.set(i, columnstr);
		    }
		    //Making column name from bpo column name list
		    for (int i = 0; i < bpoColumElemetList.size(); i++) {
			String bpoColumnstr = (String) bpoColumElemetList.get(i);
			if(bpoColumnstr.indexOf("#")>-1) {
			    String temp = bpoColumnstr.substring(bpoColumnstr.indexOf("#")+1);
			    bpoColumnstr = bpoColumnstr.substring(0,bpoColumnstr.indexOf("#"));
			    bpoMap.put(bpoColumnstr, temp);
			    if(temp.indexOf("<br/>")>-1) {
				bpoColumnList.add(temp.replaceAll("<br/>", " "));
			    } else {
				bpoColumnList.add(temp);
			    }
			} else {
			    bpoMap.put(bpoColumnstr, bpoColumnstr);	
			    if(bpoColumnstr.indexOf("<br/>")>-1) {
				bpoColumnList.add(bpoColumnstr.replaceAll("<br/>", " "));
			    } else {
				bpoColumnList.add(bpoColumnstr);
			    }
			}
			bpoColumElemetList.set(i, bpoColumnstr);
		    }
		    
		    for (int i = 0; i < userMesurArrayList.size(); i++) {
			String columnstr = (String) userMesurArrayList.get(i);
			if(columnstr.startsWith(er_compType+":")) {
			    String userMesurStr = templateIni.getValue(templateFor,columnstr);
			    String unit = columnstr.substring(columnstr.lastIndexOf(":")+1); 
			    String calProp = columnstr.substring(columnstr.indexOf(":")+1,columnstr.lastIndexOf(":"));
			    userMesurMap.put(unit,calProp+"#"+userMesurStr);
			    ArrayList userMeasurList1 = ErUtils.egTokenizer(userMesurStr, ",");
			    String unitlabelStr = egTablesInfo.getUnitForMeasure(calProp, unit);
			    String uniTlabel ="";
			    if (unitlabelStr != null && unitlabelStr.trim().length() > 0) {
				if("Output_line_speed".equalsIgnoreCase(unit)) {
				    unitlabelStr = "Mbps";
				}
				if (unitlabelStr.equalsIgnoreCase("Seconds")) {
				    unitlabelStr = "Secs" ;
				}
				uniTlabel = " (" + unitlabelStr + ")";
			    } 
			    String desMeasure = intlmap.getMeasureDescription(calProp,unit);
			    if("Connection_strength".equalsIgnoreCase(unit)) {
				desMeasure = "Connection Quality";
			    }
			    grdidColumn.put(desMeasure+uniTlabel, userMeasurList1);
				
			    for (int j = 0; j < userMeasurList1.size(); j++) {
				String measure = (String) userMeasurList1.get(j);
				columnList.add(desMeasure+uniTlabel+" - "+measure);
			    }    
			    columnArayList.add(unit);
			} 
		    }
		    String toLookUP = templateIni.getValue(templateFor,er_compType+ "_matching");
		    String querySTRING = egDb.getReporterDataQuery(server_list, null ,columnArayList,s_start_time,s_end_time,tfrom,tto,weekends,masterTable,null,null,sortingOrder,null);
		    if(logDbQuery) {
			ErEsxVMutils.logToTempFile(new Date() + " [USER_LATENCY]  Query 1 : "+querySTRING);
		    }
		    long start = System.currentTimeMillis();
		    egDb.dbsel(querySTRING);
		    if(logDbQuery) {
			ErEsxVMutils.logToTempFile(new Date() + " [USER_LATENCY]  Query 1 Time taken   : "+(System.currentTimeMillis()-start));
		    }
		    if (((EgDbAdapterR) egDb).rs != null) {
			while (((EgDbAdapterR) egDb).rs.next()) {
			    compName = ((EgDbAdapterR) egDb).rs.getString("TRGT_HOST");
			    if(compOnlyMap != null)
			    {
				    if(compOnlyMap.get(compName)==null) {
					continue;
				    }
			    }
			    String portNo =((EgDbAdapterR) egDb).rs.getString("PORT_NO");
			    String resource ="";
			    if(columnArayList.contains(toLookUP)) {
				resource = ((EgDbAdapterR) egDb).rs.getString(toLookUP);
			    } 
			    HashMap resorcMap = new HashMap();
			    String BPO = erGeoDetailsBean.getValueFor(resource.toLowerCase(),er_criteria);
			    if(BPO == null || BPO.equals("-")) {
				BPO = "Unknown";
			    }
			    
			    if(er_filter != null && (!er_filter.equalsIgnoreCase("all") && !er_filter.equalsIgnoreCase(BPO))) {
				continue;
			    }
			    resorcMap.put("BPO", BPO);
			    String bpouserKey = BPO+"#";
			    
			    boolean ist=false;
			    for (int i = 0; i < columnArayList.size(); i++) {
				String columnstr = (String) columnArayList.get(i);
				String columnValue = ((EgDbAdapterR) egDb).rs.getString(columnstr);
				if(columnstr.equalsIgnoreCase("PORT_NO")) {
				    continue;
				}
				if(columnstr.equalsIgnoreCase("TRGT_HOST")) {
				    if(!p_server) {
					continue;
				    }
				    columnValue = columnValue +":"+portNo;
				}
				if(columnstr.equalsIgnoreCase("DURATION")) {
				    resorcMap.put(columnstr, columnValue);
				} else {
				    if(userMesurMap.get(columnstr)==null) {
					bpouserKey =bpouserKey+"#"+columnValue;
					resorcMap.put(columnstr, columnValue);
				    } else {
					ArrayList value = null;
					if(clientConnectionHashMap.get(bpouserKey) == null) {
					    value = new ArrayList();
					    if(columnValue != null && !columnValue.startsWith("-")) {
						value.add(columnValue);
					    }
					    resorcMap.put(columnstr, value);
					    clientConnectionHashMap.put(bpouserKey, resorcMap);
					    ist=true;
					} else {
					    resorcMap = (HashMap)clientConnectionHashMap.get(bpouserKey);
					    if(!ist) {
						String durationOldS = resorcMap.get("DURATION")+"";
						String durationNewS = ((EgDbAdapterR) egDb).rs.getString("DURATION");
						resorcMap.put("DURATION", Double.parseDouble(durationOldS) + Double.parseDouble(durationNewS));
						ist=true;
					    }
					    if(resorcMap.get(columnstr) == null) {
						value = new ArrayList();
						if(columnValue != null && !columnValue.startsWith("-")) {
						    value.add(columnValue);
						}
						resorcMap.put(columnstr, value);
					    } else {
						value = (ArrayList)resorcMap.get(columnstr);
						if(columnValue != null && !columnValue.startsWith("-")) {
						    value.add(columnValue);
						}
					    }
					}
				    }
				}
			    }
			}
		    }   
		    
		    HashSet uniqueUser = new HashSet();
		    HashSet uniqueBPOpoint = new HashSet();
		    if(clientConnectionHashMap.size() > 0) {
			if(er_filter != null && er_filter.equalsIgnoreCase("all")) {
			    selectionDetails.put(convertCamelCase(er_criteria),intlmap.getTextDescription("reporter.common.All"));
			    lst.add(convertCamelCase(er_criteria) + ":" + intlmap.getTextDescription("reporter.common.All"));
			} else {
			    selectionDetails.put(convertCamelCase(er_criteria),er_filter);
			    lst.add(convertCamelCase(er_criteria) + ":" + er_filter);
			}
			resultMap = new HashMap();
			ArrayList bporeadyList = new ArrayList();
			TreeMap bposMap = new TreeMap();
			// measure values collected per "test#measure" key for the summary averages
			LinkedHashMap measureMap = new LinkedHashMap();
			
			for(String userKey : (Set<String>) clientConnectionHashMap.keySet()) {
			    HashMap rv = (HashMap)(clientConnectionHashMap.get(userKey));
			    String key1 = (String)rv.get("BPO");
			    uniqueBPOpoint.add(key1);
			    ArrayList tRowList = new ArrayList();
			    for (int i = 0; i < columnNameList.size(); i++) {
				String columnstr = (String) columnNameList.get(i);
				String value =rv.get(columnstr)+"";
				if(columnstr.equalsIgnoreCase("USERNAME")) {
				    uniqueUser.add(value);
				}
				if(columnstr.equalsIgnoreCase("DURATION")) {
				    String value1 = "";
				    try {
					double dLongS = (Double.parseDouble(value) * 60d * 1000d)/ (double)diffTime;
					dLongS = dLongS * 100;
					value1 =erUtils.roundOffDigit(dLongS, 2);
				    } catch (Exception ex) {
					value1 = "-";
				    } 
				    tRowList.add(value1);
				    gridData.add(value1);
				} else {
				    tRowList.add(value);
				    gridData.add(value);
				}
			    }
			    
			    if(er_filter != null && er_filter.equalsIgnoreCase("all")) {
				if(bposMap.get(key1)==null) {
				    LinkedHashMap userMap = new LinkedHashMap();
				    HashSet UNs = new HashSet();
				    UNs.add((String)rv.get("USERNAME"));
				    userMap.put("User", UNs);
				    bposMap.put(key1, userMap);
				} else {
				    HashSet UNs = (HashSet)((LinkedHashMap)bposMap.get(key1)).get("User");
				    UNs.add((String)rv.get("USERNAME"));
				}
			    }

			    if(userMesurMap.size() > 0) {
				for(String key2 : (Set<String>) userMesurMap.keySet()) {
				    String value2 = userMesurMap.get(key2)+"";
				    String ukey =value2.substring(0, value2.indexOf("#"));
				    String value = value2.substring(value2.indexOf("#")+1);
				    String[] calProp = value.split(",");
				    if(rv.get(key2) != null) {
					ArrayList masurelst = (ArrayList)rv.get(key2);
					for (int i = 0; i < calProp.length; i++) {
					    String property = calProp[i];
					    String valueStr ="-";
					    if(property.equalsIgnoreCase("Avg")) {
						valueStr = erUtils.calculateAvg(masurelst);
					    } else if(property.equalsIgnoreCase("Min")) {
						valueStr = erUtils.getMinimum(masurelst);
					    } else if(property.equalsIgnoreCase("Max")) {
						valueStr = erUtils.getMax(masurelst);
					    }
					    rv.put(ukey+":"+key2, valueStr);
					    String thresholdColor = "";
					    if("Connection_strength".equalsIgnoreCase(key2)) {
		    						
						try {
						    valueStr = getConnectionQulityString(Math.floor(Double.parseDouble(valueStr)));
						} catch(Exception ex) {
						    valueStr = "None";
						}
					    } 
					    
					    if("Output_line_speed".equalsIgnoreCase(key2)) {
						    try {
							double valueS = Double.parseDouble(valueStr);
							valueS = valueS/1024d;
							
							if(criticalLineSpeed > 0 && valueS < criticalLineSpeed) {
							    thresholdColor  = "~"+criticalColor;
							} else if(majorLineSpeed > 0 && valueS < majorLineSpeed) {
							    thresholdColor = "~"+majorColor;
							} else if(minorLineSpeed > 0 && valueS < minorLineSpeed) {
							    thresholdColor = "~"+minorColor;
							}
							valueStr = erUtils.roundOffDigit(valueS, 2);
						    } catch(Exception e) {
							
						    }
					    }
					    if ("ICA_nwlatency".equalsIgnoreCase(key2)) {
						try {
						    double valueS = Double.parseDouble(valueStr);
						    
						    if(minorICA > 0 && valueS > minorICA) {
							thresholdColor = "~"+minorColor;
						    }
						    if(majorICA > 0 && valueS > majorICA) {
							thresholdColor = "~"+majorColor;
						    }
						    if(criticalICA > 0 && valueS > criticalICA) {
							thresholdColor = "~"+criticalColor;
						    }
						} catch(Exception e) {
						}
					    }
					    
					    if ("Latency_avg".equalsIgnoreCase(key2)) {
						    try {
							double valueS = Double.parseDouble(valueStr);
							if(minorScreenLat > 0 && valueS > minorScreenLat) {
							    thresholdColor = "~"+minorColor;
							}
							if(majorScreenLat > 0 && valueS > majorScreenLat) {
							    thresholdColor = "~"+majorColor;
							}
							if(criticalScreenLat > 0 && valueS > criticalScreenLat) {
							    thresholdColor = "~"+criticalColor;
							}
						    } catch(Exception e) {
							
						    }
						}
					    
					    if(property.equalsIgnoreCase("Avg")) {
						tRowList.add(valueStr+thresholdColor);
					    } else {
						tRowList.add(valueStr);
					    }
					    
					    gridData.add(valueStr);
					}
					if(measureMap.get(ukey+"#"+key2) == null) {
					    ArrayList values = new ArrayList();
					    values.addAll(masurelst);
					    measureMap.put(ukey+"#"+key2, values);
					} else {
					    ((ArrayList)measureMap.get(ukey+"#"+key2)).addAll(masurelst);
					}    
				    }
				}
				
				if(er_filter != null && er_filter.equalsIgnoreCase("all")) {
				    if(bpoColumElemetList != null && bpoColumElemetList.size() > 0) {
					LinkedHashMap userMap = (LinkedHashMap)bposMap.get(key1);
					for (int i = 0; i < bpoColumElemetList.size(); i++) {
					    String columnstr = (String) bpoColumElemetList.get(i);
					    ArrayList masurelst = (ArrayList)rv.get(columnstr);
					    if(masurelst != null) {
						if(userMap.get(columnstr) == null) {
						    ArrayList values = new ArrayList();
						    values.addAll(masurelst);
						    userMap.put(columnstr, values);
						} else {
						    ArrayList values = (ArrayList)userMap.get(columnstr);
						    values.addAll(masurelst);
						    userMap.put(columnstr, values);
						}     
					    }
					}
				    }
				}
			    }
			    
			    bporeadyList.add(tRowList);
			}
			

			if(bposMap != null && bposMap.size() > 0) {
			    if(er_show != null && er_show.equalsIgnoreCase("Summary")) {
				Iterator itr = bposMap.keySet().iterator();
				List bpoDataList = new ArrayList();
				while (itr.hasNext()) {
				    ArrayList bpoDataArrayList = new ArrayList();
				    String key1 = (String) itr.next();
				    LinkedHashMap userMap = (LinkedHashMap)bposMap.get(key1);
				    bpoDataArrayList.add(key1);
				    listStatus.add(key1);
				    for(String key2 : (Set<String>) userMap.keySet()) {
					if(key2.equalsIgnoreCase("User")) {
					    HashSet UNs = (HashSet)userMap.get(key2);
					    bpoDataArrayList.add(UNs.size()+"");
					    listStatus.add(UNs.size()+"");
					} else {
					    ArrayList masurelst = (ArrayList)userMap.get(key2);
					    String avgValue = erUtils.calculateAvg(masurelst);
					    String thresholdColor = "";
					    if("Connection_strength".equalsIgnoreCase(key2)) {
		    						
						try {
						    avgValue = getConnectionQulityString(Math.floor(Double.parseDouble(avgValue)));
						} catch(Exception ex) {
						    avgValue = "None";
						}
					    } 
					    
					    if("Output_line_speed".equalsIgnoreCase(key2)) {
						    try {
							double valueS = Double.parseDouble(avgValue);
							valueS = valueS/1024d;
							
							if(criticalLineSpeed > 0 && valueS < criticalLineSpeed) {
							    thresholdColor  = "~"+criticalColor;
							} else if(majorLineSpeed > 0 && valueS < majorLineSpeed) {
							    thresholdColor = "~"+majorColor;
							} else if(minorLineSpeed > 0 && valueS < minorLineSpeed) {
							    thresholdColor = "~"+minorColor;
							}
							avgValue = erUtils.roundOffDigit(valueS, 2);
						    } catch(Exception e) {
							
						    }
					    }
					    if ("ICA_nwlatency".equalsIgnoreCase(key2)) {
						try {
						    double valueS = Double.parseDouble(avgValue);
						    
						    if(minorICA > 0 && valueS > minorICA) {
							thresholdColor = "~"+minorColor;
						    }
						    if(majorICA > 0 && valueS > majorICA) {
							thresholdColor = "~"+majorColor;
						    }
						    if(criticalICA > 0 && valueS > criticalICA) {
							thresholdColor = "~"+criticalColor;
						    }
						} catch(Exception e) {
						}
					    }
					    
					    if ("Latency_avg".equalsIgnoreCase(key2)) {
						    try {
							double valueS = Double.parseDouble(avgValue);
							if(minorScreenLat > 0 && valueS > minorScreenLat) {
							    thresholdColor = "~"+minorColor;
							}
							if(majorScreenLat > 0 && valueS > majorScreenLat) {
							    thresholdColor = "~"+majorColor;
							}
							if(criticalScreenLat > 0 && valueS > criticalScreenLat) {
							    thresholdColor = "~"+criticalColor;
							}
						    } catch(Exception e) {
							
						    }
						}
					    
					    bpoDataArrayList.add(avgValue+thresholdColor);
					    listStatus.add(avgValue);
					}
				    }
				    bpoDataList.add(bpoDataArrayList);
				}
				resultMap.put("bpoDataList", bpoDataList);
				resultMap.put("BPOgridColumn", bpoMap);
			    }
			}
			List listStatusRow = null;
			List listNcCounterRow = null;

			if(er_show != null && er_show.equalsIgnoreCase("Details")) {
			    String userTitle = intlmap.getTextDescription("reporter.common.User Details");
			    htt = new Hashtable();
			    Hashtable htt1 = new Hashtable();
			    htt1.put(columnList, gridData);
			    htt.put(userTitle, htt1);
			    lst.add(htt);
			} else {
			    String userTitle = convertCamelCase(er_criteria) + " Summary";
			    htt = new Hashtable();
			    Hashtable htt1 = new Hashtable();
			    htt1.put(bpoColumnList, listStatus);
			    htt.put(userTitle, htt1);
			    lst.add(htt);
			}
			
			if(measureMap != null && measureMap.size() > 0) {
			    if(er_show != null && er_show.equalsIgnoreCase("Summary")) {
				LinkedHashMap summaryUserMap = new LinkedHashMap();
				summaryUserMap.put(intlmap.getTextDescription("reporter.common.Unique Users"), uniqueUser.size());
				if(er_filter != null && er_filter.equalsIgnoreCase("all")) {
				    summaryUserMap.put(intlmap.getTextDescription("reporter.common.Unique "+er_criteria), uniqueBPOpoint.size());
				}
				for(String key : (Set<String>) measureMap.keySet()) {
				    ArrayList masurelst = (ArrayList)measureMap.get(key);
				    String keyName = key.substring(0, key.indexOf("#"));
				    String keyMerge = key.substring(key.indexOf("#")+1);
				    if(!"Connection_strength".equalsIgnoreCase(keyMerge)) {
					String avgValue = erUtils.calculateAvg(masurelst);
					String nameLabelStr =  egTablesInfo.getUnitForMeasure(keyName, keyMerge);
					    if("Output_line_speed".equalsIgnoreCase(keyMerge)) {
						nameLabelStr = "Mbps";
						try {
						    double valueS = Double.parseDouble(avgValue)/1024d;
						    avgValue = erUtils.roundOffDigit(valueS, 2);
						} catch(Exception e) {
						    
						}
					    }
					String nameLabel ="";
					if (nameLabelStr != null && nameLabelStr.trim().length() > 0) {
					    if (nameLabelStr.equalsIgnoreCase("Seconds")) {
						nameLabelStr = "Secs" ;
					    }
					    nameLabel = " (" + nameLabelStr + ")";
					} 
					String desMeasure = intlmap.getMeasureDescription(keyName, keyMerge);
					if("Connection_strength".equalsIgnoreCase(keyMerge)) {
					    desMeasure = "Connection Quality";
					} 
					summaryUserMap.put(desMeasure+nameLabel, avgValue);
				    }
				}
				resultMap.put("summaryDataMap", summaryUserMap);
				resultMap.put("summaryDataMapCount", summaryUserMap.size());
			    }
			}
			
			if(er_show != null && er_show.equalsIgnoreCase("Details")) {
			    resultMap.put("gridData", bporeadyList);
			    resultMap.put("gridColumn", grdidColumn);
			}
		    }

		    if(resultMap != null && resultMap.size() > 0) {
			resultMap.put("selectionDetails", selectionDetails);
		    }
		} catch (Exception ex) {
		    ex.printStackTrace();
		} finally {
		    releaseAdapter();
		}

		if (resultMap == null || resultMap.size() == 0) {
		    lst.add("No Measure Available");
		}
	    } else {
		lst.add("No Measure Available");
	    }
	} catch (Exception g) {
	    g.printStackTrace();
	}
    }

    private void closeRsAndPs() {
	try {
	    if(((EgDbAdapterR) egDb).rs != null) {
		try {
		    ((EgDbAdapterR) egDb).rs.close();
		} catch(Exception e) {
		    
		}
	    }
	    if(egDb.ps != null) {
		try {
		    egDb.ps.close();
		} catch(Exception e) {
		    
		}
	    }
	} catch(Exception e) {
	    
	}
    }

    /**
     * Reads the comma separated component types configured for the template.
     */
    private ArrayList getComponentsList(String templateFor, IniFile templateIni) {
	ArrayList tstList = null;
	String tmpStr = templateIni.getValue(templateFor,"Components");
	if (tmpStr != null && tmpStr.length() > 0) {
	    tstList = ErUtils.egTokenizer(tmpStr, ",");
	}
	return tstList;
    }

    /**
     * Reads the comma separated test list configured for the template; a value
     * of the form "file#section#key" is looked up in that ini file.
     */
    private ArrayList getTestList(String templateFor, IniFile templateIni) {
	ArrayList tstList = null;
	String tmpStr = templateIni.getValue(templateFor,"Test");
	if (tmpStr != null && tmpStr.length() > 0 && tmpStr.indexOf("#") > -1) {
	    String temp[] = tmpStr.split("#");
	    IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/"+ temp[0] + ".ini");
	    tmpStr = iniFile.getValue(temp[1],temp[2]);
	}
	if (tmpStr != null && tmpStr.length() > 0) {
	    tstList = ErUtils.egTokenizer(tmpStr, ",");
	}
	return tstList;
    }

    /**
     * Splits the list into sublists of at most maxSize elements.
     */
    private List splitComponent(List list, int maxSize) {
	List partitionedTests = new ArrayList();
	if (list.size() <= maxSize) {
	    partitionedTests.add(list);
	} else {
	    List items = null;
	    for (int i = 0; i < list.size(); i += maxSize) {
		items = new ArrayList();
		for (int j = i; j < i + maxSize; j++) {
		    if (j < list.size()) {
			items.add(list.get(j));
		    } else {
			break;
		    }
		}
		partitionedTests.add(items);
	    }
	}
	return partitionedTests;
    }

    /**
     * Replaces every occurrence of what in src with with.
     */
    private String replace(final String src, final String what,final String with) {
	if (src == null || what == null || with == null) {
	    return src;
	}
	int start = 0;
	StringBuilder newStr = null;

	String source = src;
	int index = source.indexOf(what, start);
	// If source does not have a occurrence of what, just return the
	// source.
	if (index < 0) {
	    return src;
	}
	int astLen = what.length();
	int txtLen = with.length() - astLen;
	txtLen = txtLen < 0 ? 0 : txtLen;
	int newCapacity = src.length() + txtLen * 16;
	newStr = new StringBuilder(newCapacity);
	while (index >= 0) {
	    newStr.append(src, start, index).append(with);
	    start = index + astLen;
	    index = source.indexOf(what, start);
	}
	newStr.append(src, start, src.length());
	return newStr.toString();
    }

    public String getConnectionQulityString(double value) {
	String valueStr = "-";
	if(value > 0d && value == 1d) {
	   valueStr = "Poor connection";
	} else if(value > 0d && value == 2d) {
	    valueStr = "Weak connection";
	} else if(value > 0d && value == 3d) {
	    valueStr = "Strong connection";
	} else {
	    valueStr = "None";
	}
	return valueStr;
    }
    
    
    public String convertCamelCase(String StrObj)
    {
        if(StrObj == null || StrObj.length() == 0)
        {
    	    return StrObj;
        }
        if (StrObj.length() == 1) {
    	    return (String) StrObj.toUpperCase();
    	}
        String result = "";
        String token[] = StrObj.split(" ");
        String str=null;
        if (token.length==1)
        {
            result = result + StrObj.substring(0, 1).toUpperCase();
            result = result + StrObj.substring(1).toLowerCase();
        }
        else
        {
            for (int i = 0; i < token.length; i++)
            {
                str = token[i];
                result = result + convertCamelCase(str);
            }
        }
        return result;
    }
    
    public HashMap getResultMap() {
	return resultMap;
    }
}
