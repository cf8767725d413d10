/*
 * Produces a report of user sessions drawn from one database query, as a table, a summary and a
 * stacked column chart of unique users per time slot. populate reads the request into fields,
 * rewriting the start and end into dd/MM/yyyy HH:mm:ss and measuring the span in days. processData
 * builds the select list from report settings, runs the query through the inherited adapter and
 * merges duplicate rows. It then formats each session, counts open and closed sessions per
 * connection type and buckets users by hour, day or month. getBarChartinfo lines those buckets up
 * with the slots from splitTimelieforBarChart, returns chart JSON and fills chartData. Results go
 * into HTTP session attributes, so populate must run first and the session must come from the
 * HttpServletRequest form of initRequest.
 */
package zenrero.reporter;

import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgURLDecoder;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.util.DateUtil;

import zenrero.EgDbAdapterR;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Depends on members inherited from ErBasicBean: initialize, getParam and getParams for input, and
 * getAdapter, releaseAdapter and egDb for the query. processData appends to resultList and fills
 * compOnlyMap without clearing them first, so a second call on the same instance builds on the
 * state left by the first call.
 */
public class ErNetScalerUserReportBean extends ErBasicBean {
    private static final String DD_MM_YYYY = "dd/MM/yyyy";
    private static final String DD_MM_YYYY_HH_MM_SS = "dd/MM/yyyy HH:mm:ss";
    private static final String COLON = ":";
    private static final String BLANK_SPACE = " ";
    private static final String UTF_8 = "UTF-8";
    private static final String PLUS = "+";
    private static final String EMPTY = "";
    private static final String COMA = ",";
    private static final String MANAGER = "manager";
    private static final String NETSCALER_USER_REPORT = "NETSCALER_USERS";

    /**
     * Report settings are read from this object under the NETSCALER_USER_REPORT section: the
     * LogDbQuery, LogOnDurationTestFreq and MeasureLookBack switches, plus the variables whose
     * values list the columns to select.
     */
    private EgReportInfo reportInfo = new EgReportInfo(MANAGER);
    private ErUtils erUtils = new ErUtils();
    /**
     * The tests settings file in this directory supplies the DesktopOSProcesses list that populate
     * loads into excludeApplnList.
     */
    String s_iniFile_dir = EgInstallInfo.getInstallDir() + "/manager/config/";
    IniFile testsIni = new IniFile(s_iniFile_dir+"eg_tests.ini");
    IniFile dbaseIni = new IniFile(s_iniFile_dir+"eg_dbase.ini");
    /**
     * Stays empty until populate copies the manager's zone id into it. Times are converted to the
     * user's zone only when strTimezone is set, is not "default" and differs from this value.
     */
    String mgrTimeZone = EMPTY;
    /**
     * Set by populate when LogDbQuery is "Yes" or "true", in any case; while it is on, processData
     * writes its query and the query's timing to a temp log.
     */
    boolean logDbQuery;

    // parameters to restore form variables
    private String er_zone;
    private String currentDateFormat;
    private String strTimezone;
    private String strDateFormat;
    private String er_type;
    private String er_componentType;
    private String er_groupBy;
    private String[] er_component;
    private String[] er_applications;
    private String er_application;
    private String[] er_users;
    private String er_user;
    private String er_info;
    private String s_end_time;
    private String s_start_time;
    private String tfrom;
    private String tto;

    private String t_from_hr;
    private String t_from_min;
    private String t_to_hr;
    private String t_to_min;
    private String s_sthr;
    private String s_endhr;
    private String eruserid;
    private String er_timeline;
    private String er_excludeWeekEnd;
    private String er_inidate;
    private String er_rtype;
    private String forpdf;
    private String disabletitle;
    private String weekends = "";
    private String s_stdate;
    private String s_startmin;
    private String s_enddate;
    private String s_endmin;
    private String er_mode;
    private String er_top;
    /**
     * Minutes added to the start minute when er_type is "no". It is read from MeasureLookBack at
     * the end of populate, falling back to 5 when that setting is missing or not a number, so the
     * value used earlier in the same populate call is the one left by a previous call (0 on a new
     * bean).
     */
    private int measureLookBack;
    /**
     * Position of Sesssion_start_time among the selected columns, counted within the variable that
     * holds it. It is published to the session and reset to 0 when the per-user summary replaces
     * the rows.
     */
    public int sortIndex =0;
    private String er_usertxt;
    private String er_option;
    private String er_site;
    private String comptype1 = EMPTY;
    /**
     * Carries the start date, start hour and end hour back to the form.
     */
    public Map resultMap = new  HashMap();
    public Map mappedGraph = new HashMap();

    ArrayList excludeApplnList = new ArrayList();
    /**
     * Rows of display strings, one list per session in selected-column order; in per-user mode
     * (er_details "No") processData swaps it for one row per user and connection type.
     */
    ArrayList resultList = new ArrayList();
    ArrayList uniqueApplst = new ArrayList();
    int uniqueAppCount = 0;

    String isAdditionalCloumnsFound = "1";
    List resourceColumnNames = new ArrayList();

    Map resourceAggMap = new HashMap();
    private String isVmComp;
    Map dataReportMap = new HashMap();
    int foundCnt = 0;
    List componentList = new ArrayList();
    /**
     * Holds the host part of each selected component when more than one is chosen. While it is
     * non-empty the query runs without a component list, and rows whose TRGT_HOST is not a key
     * here are dropped.
     */
    HashMap compOnlyMap = new HashMap();

    String tName = EMPTY;
    String showEmptyLaunchTimeRecord = "true";

    long testFreq = 0;
   
    String applicationStr = "";
    Vector queryColVector = new Vector();
    String durationInfoQuery = "";
    String logOnDurationTest = null;
    String logOnSelectColumn = null;
    String isCtxUsrTest = null;
    String er_details = null;
    String er_showBy = null;
    HttpSession session = null;

    boolean nextAppLevel = false;

    EgMappingInfo intlmap = null;
    /**
     * Report span in days, which stays 1.0 if the times cannot be parsed. It chooses the time
     * slot: over 31 gives months, over 1 gives days, and anything else gives hours, so a span of
     * exactly one day is still charted by hour.
     */
    private double diffDays = 1.0d;
    
    /**
     * Print-view chart properties, built anew by each getBarChartinfo call that has buckets to
     * draw; stays null when there are none.
     */
    private Hashtable chartData = null;
    public Hashtable htAdUserListWithDomain = new Hashtable();

    /**
     * Keeps the HTTP session because processData stores its results there; use this form before
     * processData.
     */
    public void initRequest(HttpServletRequest request) {
        initialize(request);
        session=request.getSession();
        populate();
    }

    /**
     * Leaves the session field as it was. processData calls methods on that field, so it must
     * already hold a session from an earlier call.
     */
    public void initRequest(Hashtable request) {
		initialize(request);
		populate();
	}
    
    /**
     * Order matters here: the date format is settled before the start and end dates are converted
     * with it, and both time strings are complete before diffDays is measured.
     */
    public void populate () {

    	er_zone = getParam("select_farm");
    	er_componentType = getParam("er_compType");
        er_component =  getParams("er_component");
        er_applications = getParams("er_application");
        er_application = getParam("er_application");
        er_users = getParams("er_user");
        er_user = getParam("er_user");
        er_info = getParam("er_info");
        eruserid = getParam("eruserid");
        er_type = getParam("er_type");
        er_inidate = getParam("inidate");
        er_timeline = getParam("er_timeline");
        er_excludeWeekEnd = getParam("er_excwe");
        er_rtype = getParam("er_rtype");
        forpdf = getParam("forpdf");
        disabletitle = getParam("disabletitle");
        er_mode = getParam("er_mode");
        er_top= getParam("er_top");
        er_groupBy = getParam("er_groupBy");
        er_usertxt=getParam("er_usertxt");
        er_option=getParam("er_option");
        er_site = getParam("er_site");
        // Only the single-value er_user is decoded here; the entries of the er_users array are
        // decoded later in processData, and only in the wildcard case.
        er_user = erUtils.specialCharDecode(er_user);
        isVmComp = getParam("isVmComp");
        er_details = getParam("er_details");
        er_showBy = getParam("er_showBy");
        
        currentDateFormat = ErReportUtil.getCurrentDateFormat();

        String endDate = currentDateFormat;

        strDateFormat = getParam("inidate");
		// The user id may arrive under any of three parameter names; the first one present wins,
		// in the order eruserid, uid, er_userid.
		if(eruserid==null){
			eruserid = getParam("uid");
		}
		if(eruserid==null){
			eruserid = getParam("er_userid");
		}

		// With no connection-type filter the report covers all types, which also selects the
		// three-row summary later.
		if(er_info == null){
        	er_info = "all";
    	}

        // A date format sent with the request replaces the system default for parsing the start
        // and end dates and for every date shown.
        if(strDateFormat!=null){
        	try
			{
				strDateFormat = EgURLDecoder.decode(strDateFormat, "UTF-8");
			}
			catch(UnsupportedEncodingException e)
			{
				System.out.println("Decoding is not supported: " + strDateFormat);
			}
        	currentDateFormat = strDateFormat;
        }
        
        s_stdate = getParam("startdate");
        if(s_stdate!=null){
        	try
			{
				s_stdate = EgURLDecoder.decode(s_stdate, "UTF-8");
			}
			catch(UnsupportedEncodingException e)
			{
				System.out.println("Decoding is not supported: " + s_stdate);
			}	
        }
        
        // A missing start hour or minute defaults to 00, so an absent start time means midnight of
        // the start date.
        s_sthr = getParam("starthr");
        if(s_sthr==null) {
        	s_sthr="00";
        }
        s_startmin = getParam("startmin");
        if(s_startmin==null) {
        	s_startmin="00";
        }
        // For er_type "no" the start moves later by measureLookBack minutes, and if the sum cannot
        // be built the raw parameter is put back. Example: startmin "30" with a look-back of 5
        // gives "35". The sum is not capped at 59.
        if(er_type!=null && er_type.equalsIgnoreCase("no")){
    		try {
    			int intStartMin = Integer.parseInt(s_startmin)+measureLookBack;
    			s_startmin = intStartMin+"";
    		} catch (Exception ignore) {
    			s_startmin = getParam("startmin");
    		}
    	}
        // Example: with the format MM/dd/yyyy, hour "09" and minute "30", the date is reordered to
        // day/month/year and s_start_time becomes that date followed by 09:30:00.
        s_stdate = DateUtil.changeDateFormat(s_stdate,currentDateFormat,DD_MM_YYYY);
        s_start_time = s_stdate+BLANK_SPACE+s_sthr+COLON+s_startmin+":00";
        s_enddate = getParam("enddate");
        if(s_enddate!=null){
        	try
			{
        		s_enddate = EgURLDecoder.decode(s_enddate, "UTF-8");
			}
			catch(UnsupportedEncodingException e)
			{
				System.out.println("Decoding is not supported: " + s_enddate);
			}
        }
        // The end date is converted with the request's format when one was given, and otherwise
        // with the system default.
        endDate = currentDateFormat;
        if(strDateFormat!=null && !strDateFormat.equals(endDate)){
        	endDate = strDateFormat;
        }
        s_enddate = DateUtil.changeDateFormat(s_enddate,endDate,DD_MM_YYYY);
        s_endhr = getParam("endhr");
        s_endmin = getParam("endmin");
        if(s_endmin==null) {
        	s_endmin="00";
        }
        s_end_time = s_enddate+BLANK_SPACE+s_endhr+COLON+s_endmin+":00";

        ErReportHelper erReportHelper = new ErReportHelper();
		// With weekend exclusion on, the weekend days come from the EXCLUDE_WEEKEND setting, or
		// "Friday,Sunday" when it has none; otherwise the query gets the literal "No".
		if("Yes".equalsIgnoreCase(getParam("er_excwe"))) {
			weekends = erReportHelper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
			weekends = (weekends == null) ? "Friday,Sunday" :erReportHelper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
		}else{
			 weekends = "No";
		 }

		t_from_hr = getParam("timefrom");
        t_to_hr = getParam("timeto");
        t_from_min = getParam("minfrom");
        t_to_min = getParam("minto");
        // Daily time-of-day window for the query, as HH:MM:00 strings built from the hour and
        // minute parameters.
        tfrom = t_from_hr+COLON+t_from_min+":00";
        tto = t_to_hr+COLON+t_to_min+":00";
        // An upper bound of 24:00 is rewritten to 23:59:59 so that the bound stays a valid time of
        // day.
        if(tto.equals("24:00:00")){
        	tto="23:59:59";
        }

        resultMap.put("s_stdate", s_stdate);
        resultMap.put("s_sthr", s_sthr);
        resultMap.put("s_endhr", s_endhr);

		// diffDays is in fractional days. Example: 09:00 on one day to 21:00 on the next is 36
		// hours, or 1.5 days, which gives a daily chart; the same hours on a single day give 0.5
		// and an hourly chart. A parse failure leaves the previous value.
		SimpleDateFormat sdf = new SimpleDateFormat(DD_MM_YYYY_HH_MM_SS);
		try{
			Date convertedCurrentDate = sdf.parse(s_start_time);
			long starttime_long  = convertedCurrentDate.getTime();
			Date endtime = sdf.parse(s_end_time);
			long endtime_long  = endtime.getTime();
			diffDays = ((endtime_long - starttime_long) / (24 * 60 * 60 * 1000.0));//converting milli seconds to days.
	    }catch(Exception e){
	    	e.printStackTrace();
	    }

		System.out.println("diffDays___________ "+diffDays);
		mgrTimeZone = EgInstallInfo.timeZoneId;
		String logTrue = reportInfo.getValue(NETSCALER_USER_REPORT, "LogDbQuery");
		String logOnDTtestFreq = reportInfo.getValue(NETSCALER_USER_REPORT, "LogOnDurationTestFreq");
		if(logOnDTtestFreq!=null){
			// This is a static field on ErDurationBean, so the value is shared by every user of
			// that class. A non-numeric setting throws NumberFormatException out of populate.
			ErDurationBean.logOnDurationTestFreq = Integer.parseInt(logOnDTtestFreq);
		}
	    
    	// Each comma-separated name is upper-cased and trimmed before it is stored, so the list
    	// holds names in one case with no outer spaces.
    	String desktopOSProcesess = testsIni.getValue("EXCLUDE_APPLICATIONS","DesktopOSProcesses");
        StringTokenizer stDOSP = new StringTokenizer(desktopOSProcesess,COMA);
        if(stDOSP!=null){
               while(stDOSP.hasMoreTokens()){
       	           String eachDosp = stDOSP.nextToken();
       	           if(eachDosp != null){
       	           String asdosp = eachDosp.toUpperCase().trim();
       	           excludeApplnList.add(asdosp);
       	           }
           }
       }
	    
	   if(logTrue!=null && (logTrue.equalsIgnoreCase("Yes") || logTrue.equalsIgnoreCase("true"))){
               logDbQuery = true;
          }

	    String measureLookBackIni = reportInfo.getValue(NETSCALER_USER_REPORT, "MeasureLookBack");
		try {
			measureLookBack = Integer.parseInt(measureLookBackIni);
		} catch (Exception ignore) {
			measureLookBack = 5;
		}

    }

    /**
     * Returns the live list, which holds per-session rows, or the per-user summary rows after
     * processData ran in per-user mode.
     */
    public ArrayList getResultList() {
    	return resultList;
    }

        public int getUniqueAppCount() {
    	return uniqueAppCount;
    }

	 /**
	  * Needs populate to have run and the session to be set. It runs one query and then makes two
	  * passes: the first, over the result set, merges duplicate rows; the second formats the
	  * merged rows, updates the counters and fills the chart buckets in tempMap11. Afterwards it
	  * builds the summary rows and publishes everything to the session. With no selected columns,
	  * or no rows, it only removes earlier results from the session.
	  */
	 public void processData() {

    	if(logDbQuery){
        	ErEsxVMutils.logToTempFile(new Date()+" ["+NETSCALER_USER_REPORT+"] ###START###");
        }
		
		
		String installDirectoryPath = EgInstallInfo.getInstallDir();

        IniFile testsIni  = new IniFile(installDirectoryPath+"/manager/config/eg_report.ini");
    	List templateCompList = reportInfo.getComponentsList(NETSCALER_USER_REPORT, false);

    	ErUserData userReportData = new ErUserData(eruserid, false);
    	// The registry is tried first and ErUserData second; the user's language picks the text
    	// for the summary labels.
    	User usr = UserRegistry.getInstance().getUserByName(eruserid);
    	ErComponentsUtils  erComponentUtils = new ErComponentsUtils(eruserid);
    	erComponentUtils.getTypeModifyComponents(erComponentUtils.getAllUserComponents1(), 2);

    	if (usr == null) {
    		usr = userReportData.getUser(eruserid);
    	}

    	intlmap = new EgMappingInfo(usr.getLanguage());
    	
    	if(eruserid!=null){
            ErUserDataLite erudl = new ErUserDataLite(eruserid,false);
		   // Time zone chosen by the user, later compared with mgrTimeZone to decide whether times
		   // are converted.
		   strTimezone = erudl.getTimezone();
    	}
    	String erUserIds ="";
		List erUserIdList = new ArrayList();
		List tempErUserIdList = new ArrayList();
    	
    	// A user filter applies only when er_user is given and is not -1, all or *. A comma list
    	// such as "u1,u2" is split into separate ids; otherwise the er_users array is used as
    	// sent. When the value contains a *, the decoded names are also joined into one comma
    	// string.
    	if(er_users != null && er_user != null && !er_user.equals("-1") && !er_user.equals("all") && !er_user.equals("*")){
    		if(er_user.indexOf("*") > -1){
    	        for(int eru = 0; eru < er_users.length; eru++){
    	        	String usrdcd=erUtils.specialCharDecode(er_users[eru]);
    	        	erUserIds = erUserIds+usrdcd+",";
    	        }
    	        if(erUserIds.endsWith(",")){
    	        	erUserIds = erUserIds.substring(0, erUserIds.length()-1);
    	        }

    	        tempErUserIdList.add(erUserIds);
		    }else if(er_user.indexOf(",")> -1){
		    	er_users = er_user.split(",");
		    }
			// Arrays.asList gives a fixed-size list backed by the array.
			erUserIdList = Arrays.asList(er_users);
		}

        if(er_component != null){
        	componentList = Arrays.asList(er_component);
        }

        // host names of the selected components, without the component type
        if(componentList!=null && componentList.size()>1){
        	// Example: "hostA:SomeType" is stored as hostA for both key and value, so a lookup by
        	// the TRGT_HOST column value matches it.
        	for (int j = 0; j < componentList.size(); j++) {
                String compname = (String) componentList.get(j);
                if(compname.indexOf(COLON)> -1){
                	compname = compname.substring(0,compname.indexOf(COLON));
                }
                compOnlyMap.put(compname,compname);
        	}
        }

        ArrayList tempVariableList = reportInfo.getVariables(NETSCALER_USER_REPORT);

        String compTypeName = "";

		StringBuffer qBuf = new StringBuffer();

		List selectColList = new ArrayList();
		List aliasNameList = new ArrayList();
		List uniqueColList = new ArrayList();

		// icauserCount counts sessions whose type is ICA, open or closed.
		int icauserCount = 0;
		// sessions still running (no end time), per connection type
		int allicaDisconnected = 0;
		// Counts still-running sessions whose type is not ICA.
		int allNonICAUsers = 0;

		// Sets of unique user names: ica_userSet for ICA sessions, allUserSet for every session.
		HashSet ica_userSet = new HashSet();
		HashSet allUserSet = new HashSet();
		
		// When the report is limited to ICA or to a VPN type, the INFO column is left out of the
		// select list. Any VPN variant is normalized to "VPN and AAA" so that later comparisons
		// see one spelling.
		if(this.er_info!=null && (this.er_info.equalsIgnoreCase("ICA") || this.er_info.startsWith("VPN"))){
        	uniqueColList.add("INFO");
        	if(this.er_info.startsWith("VPN")){
        		this.er_info ="VPN and AAA";		
        	}
		}

        if(this.er_info!=null && this.er_info.equalsIgnoreCase("VPN and AAA")){
		}
        
        // ICA-only reports also leave out Intranet_ip_address, and a single selected component
        // leaves out TRGT_HOST.
        if(this.er_info!=null && this.er_info.equalsIgnoreCase("ICA")){
        	uniqueColList.add("Intranet_ip_address");
		}

        if(componentList != null && componentList.size() == 1) {
			uniqueColList.add("TRGT_HOST");
		}
        
        // Each report variable names a component type after a colon, and its value lists columns
        // as column#alias pairs separated by commas; variables not starting with the chosen
        // component type are skipped. Example: "A#Name,B#Start" adds the aliases Name and Start
        // and makes qStr "A,B,", which always ends with a comma.
        for(int j=0; j < tempVariableList.size(); j++){
        	String varName = (String)tempVariableList.get(j);
        	if(er_componentType != null && !varName.startsWith(er_componentType)){
        		continue;
        	}
        	
        	// Tokens are consumed in pairs and the second of each pair is kept, so "X:Y" gives Y;
        	// an odd number of parts makes nextToken throw. When several variables match, the last
        	// one's type is passed to the query.
        	StringTokenizer compType = new StringTokenizer(varName,COLON);
			while(compType.hasMoreTokens()){
				compType.nextToken();
				compTypeName = compType.nextToken();
			}

			String netsclDbCol = reportInfo.getValue(NETSCALER_USER_REPORT, varName);

			int i = 0;

    		StringTokenizer columns = new StringTokenizer(netsclDbCol,COMA);
	        while(columns.hasMoreTokens()) {
	        	String temp = columns.nextToken();
	        	StringTokenizer aliasAndColumn =  new StringTokenizer(temp,"#");
        	
	        	String column = null;
	        	String alias = null;
        	
	        	// The same pairing applies to column#alias, and with more than one pair only the
	        	// last pair is kept.
	        	while(aliasAndColumn.hasMoreTokens()){
	        		column = aliasAndColumn.nextToken();
	        		alias = aliasAndColumn.nextToken();
	        	}

	        	if(uniqueColList.contains(column)){
	        		continue;
	        	}

	        	aliasNameList.add(alias);
	        	qBuf.append(column);
	        	selectColList.add(column);
	        	qBuf.append(",");

	        	// i counts only kept columns and restarts for each variable, so sortIndex is
	        	// relative to the variable that contains the start-time column.
	        	if(column.equalsIgnoreCase("Sesssion_start_time")){
	        		sortIndex = i;
	        	}
				i = i+1;
        	}
        }

		String qStr = qBuf.toString();

		LinkedHashMap tempMap11 = null;
		LinkedHashMap temp = new LinkedHashMap();
		// With no columns selected the query is skipped and resultList stays empty.
		if(qStr.length() > 0){
			try{
                // With a host filter the query runs without a component list, and filtering
                // happens row by row against compOnlyMap. The null list also makes the per-user
                // summary show the Unique Servers column.
                if(compOnlyMap.size()>0){
                	componentList = null;
                }

				getAdapter();

                 String query = egDb.buildQueryForNetscalarUserReport(componentList, s_start_time, s_end_time, tfrom, tto, weekends, compTypeName, qStr, erUserIdList, this.er_info,er_showBy);

                 // The end time is reordered to month-first because new Date(String) reads dates
                 // month-first. currentTime is the report end in milliseconds and is used for the
                 // duration of sessions still running.
                 String str = DateUtil.changeDateFormat(s_end_time, DD_MM_YYYY_HH_MM_SS, "MM/dd/yyyy HH:mm:ss");
                 Date endTimeDate = new Date(str);
                 long currentTime = endTimeDate.getTime();
                 		
		   if(logDbQuery){
       	    ErEsxVMutils.logToTempFile(new Date()+" [NETSCALER_USER] Query 1 : "+query);
           }
		   long startTime = System.currentTimeMillis();
               egDb.dbsel(query);
		   if(logDbQuery){
       	    ErEsxVMutils.logToTempFile(new Date()+" [NETSCALER_USER] Query 1 Time taken   : "+(System.currentTimeMillis() - startTime));
           }
		   // Converts from the manager's zone to the user's zone and is shared by the formatting
		   // of session times and of bucket times.
		   ErTimeZoneConverter erTImeZoneConverter=new ErTimeZoneConverter(currentDateFormat,strTimezone,false);
		   tempMap11 = new LinkedHashMap();
		   // Format for month labels, e.g. MM/yyyy when the user's format is dd/MM/yyyy.
		   String dateFormatt = getDateFormatForTimeLinechart(currentDateFormat);
		   SimpleDateFormat sessionTrendsFormat = new SimpleDateFormat("MM/yyyy");

		   // Target of the first pass. The key is the comma-joined values of every selected column
		   // except end time and duration, so rows for the same session that differ only in those
		   // two collapse into one entry. LinkedHashMap keeps the order in which keys were first
		   // seen.
		   LinkedHashMap tempSessionMap = new LinkedHashMap();
       		while(((EgDbAdapterR)egDb).rs.next()){
			  String uniqueRec = "";
			  boolean dataFound = false;
			  HashMap eachReport = new HashMap();
			  boolean isVpnAndAaaStringAdded = false;
			  if(!this.er_info.equalsIgnoreCase("ICA") && !this.er_info.startsWith("VPN") && ((EgDbAdapterR)egDb).rs.getString("INFO").startsWith("+VPN")){
				  isVpnAndAaaStringAdded = true;
			  }
			// process resultset and display
			for(int c = 0; c < selectColList.size(); c++){
				  	String var = null;
				  	String value = null;
				  	
				 	// A row is skipped, by setting dataFound and breaking, when its host is
				 	// outside the chosen hosts or its start time is "-". Any INFO value starting
				 	// with +VPN becomes "+VPN and AAA" before it joins the key.
				 	var = (String)selectColList.get(c);
    			 	value = ((EgDbAdapterR)egDb).rs.getString(var);

    			    if(var.equalsIgnoreCase("TRGT_HOST") && compOnlyMap.size()>0 && compOnlyMap.get(value)==null){
    			    	dataFound = true;
    			    	break;
    			    }

    			    if(isVpnAndAaaStringAdded && !var.equalsIgnoreCase("Client_ip_address") && !var.equalsIgnoreCase("Client_port") && !var.equalsIgnoreCase("Server_ip_address") && var.equalsIgnoreCase("Server_port")){
                	}
    			    
    			    if(var.equalsIgnoreCase("INFO")){
    			    	if(value.startsWith("+VPN")){
    			    		value = "+VPN and AAA";
    			    	}
    			    }

    			    if(!var.equalsIgnoreCase("Session_end_time") && !var.equalsIgnoreCase("Session_duration")){
	    			    uniqueRec = uniqueRec + value+",";
    			    }

    			    if(var.equalsIgnoreCase("Sesssion_start_time") && value.equalsIgnoreCase("-")){
    			    	dataFound = true;
    			    	break;
    			    }
	    			eachReport.put(var,value);
			  	}
    			
    			if(dataFound){
    				continue;
    			}else{
    				//replace a duplicate record whose session has not ended
    				eachReport.put("MSMT_TIME", ((EgDbAdapterR)egDb).rs.getString("MSMT_TIME"));
    				if(tempSessionMap.get(uniqueRec)==null){
    					tempSessionMap.put(uniqueRec,eachReport);
    				}else{
    					HashMap RpMap = (HashMap)tempSessionMap.get(uniqueRec);
    					String strsessiondate = (String)RpMap.get("Session_end_time");
    					if(strsessiondate.startsWith("-")){
    						tempSessionMap.put(uniqueRec,eachReport);
    					}
    				}
    			}
				
			}//while end here
       		
       		// Second pass: each merged session becomes one row of display strings.
       		Iterator itERT = tempSessionMap.keySet().iterator();
       		
       		long time1 = System.currentTimeMillis();
       		System.out.println("Result Iteration time "+(System.currentTimeMillis()- time1));
			// formatter parses MSMT_TIME as yyyy-MM-dd HH:mm:ss; finalformatter renders session
			// times in the user's date format.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat finalformatter = new SimpleDateFormat(currentDateFormat+" HH:mm:ss");
       		while(itERT.hasNext()){
       		
       		  List listData = new ArrayList();
       		  HashMap eachData = (HashMap)tempSessionMap.get((String)itERT.next());
       		  String uniqueRec = "";
			  
       		  String rawdbrecord = (String)eachData.get("Session_end_time");
			  	// An end time starting with "-" marks a running session. Its end shows "-", its
			  	// duration is the whole minutes from start to the report end, and CURRENT_SESSION
			  	// is set for the counters. Example: a start of 10:00 and a report end of 12:30
			  	// give 150, stored as "150.0".
			  	if(rawdbrecord.startsWith("-")){
			  		String currenttmstmp = "-";
			  		eachData.put("Session_end_time", currenttmstmp);

			  		if(er_details!=null && er_details.equalsIgnoreCase("No")){
			  		}
			  		// session still running: duration up to the report end time
			  		String currenttime = (String)eachData.get("Sesssion_start_time");
					Date curentdate = new Date(currenttime);
					long startTimeLong = curentdate.getTime();
					long durationin = currentTime - startTimeLong;
					durationin = durationin/(60*1000);
					String durationForDate = (double)durationin+"";
					
					eachData.put("CURRENT_SESSION", "yes");
					eachData.put("Session_duration", durationForDate);
			  	}else if(er_showBy!=null && er_showBy.equalsIgnoreCase("Active_Sessions")){
					continue;
				}

       		   for(int i = 0; i < selectColList.size(); i++){
       			     	String objName = (String)selectColList.get(i);
       			    	String objValue = (String)eachData.get(objName);
       			    	// Values beginning with "-" show as a bare "-", a duration holding a colon
       			    	// also shows as "-", and a leading + is stripped.
       			    	if(objValue!=null && objValue.startsWith("-")){
       			    		objValue = "-";
       			    	}

       			    	if(objName.equalsIgnoreCase("Session_duration")){
       			    		if(objValue.startsWith("-") || (objValue.indexOf(":")>-1)){
       			    			objValue = "-";
       			    		}
       			    	}

       			    	
       			    	if(objValue!=null && objValue.startsWith(PLUS)){
       			    		objValue = objValue.substring(1, objValue.length());
       			    	}
       			    	
       			    	// Start and end times are parsed with new Date(String), rendered in the
       			    	// user's date format, and then shifted into the user's zone when it
       			    	// differs from the manager's.
       			    	if(objValue!=null && !objValue.equals("-")&& objName!=null && (objName.equalsIgnoreCase("Sesssion_start_time") ||  objName.equalsIgnoreCase("Session_end_time"))){
       			    		objValue = finalformatter.format(new Date(objValue));
       			    		if(strTimezone!=null && !strTimezone.equalsIgnoreCase("default") && !mgrTimeZone.equalsIgnoreCase(strTimezone)){
       			    			erTImeZoneConverter.convertProcess(objValue,currentDateFormat, strTimezone);
       			    			objValue = erTImeZoneConverter.getDateTime();
       			    		}
       			    	}

       			    	
       			    	// Builds the per-user key from User_name and INFO in column order, e.g.
       			    	// "u1#ICA#".
       			    	if(objName.equalsIgnoreCase("User_name")||objName.equalsIgnoreCase("INFO")){
       			    		uniqueRec = uniqueRec + objValue+"#";
       			    	}

       			    	 listData.add(objValue);
       		    }

	       		if(listData.size() > 0){
	       			String strsessiondate = (String) eachData.get("MSMT_TIME");
					String usernameHashMap = (String) eachData.get("User_name");
					String userosType=(String)eachData.get("INFO");
					if(userosType!=null && userosType.startsWith("+")){
						userosType = userosType.substring(1);
					}

					// Reports limited to one type have no INFO column, so the type is taken from
					// er_info and appended, which gives the key the same user#type# shape.
					if(this.er_info!=null && (this.er_info.equalsIgnoreCase("ICA") || this.er_info.equalsIgnoreCase("VPN and AAA"))){
						userosType = this.er_info;
						uniqueRec = uniqueRec + userosType+ "#";
					}

	       			String sessionDurationForUser = (String)eachData.get("Session_duration");
	       			
	       			String trgthost = (String)eachData.get("TRGT_HOST");

	       			// Every row adds its user to allUserSet. ICA rows raise icauserCount, and
	       			// allicaDisconnected as well when the session is still running; running rows
	       			// of other types raise allNonICAUsers.
	       			allUserSet.add(usernameHashMap);
					if (userosType != null	&& userosType.equalsIgnoreCase("ICA")) {
						icauserCount++;
						String icaUser = (String) eachData.get("User_name");
						String currentSession = (String) eachData.get("CURRENT_SESSION");
						if (currentSession != null && currentSession.equalsIgnoreCase("yes")) {
							allicaDisconnected++;
						}
						ica_userSet.add(icaUser);
					} else {
						String currentSession = (String) eachData.get("CURRENT_SESSION");
						if (currentSession != null && currentSession.equalsIgnoreCase("yes")) {
							allNonICAUsers++;
						}
					}
		   			// Per-user mode collects durations under the user key, each followed by
		   			// "#host" unless exactly one component was chosen. Example: sessions of 30 and
		   			// 45 minutes on host h1 give ["30#h1","45#h1"].
		   			if(er_details!=null && er_details.equalsIgnoreCase("No")){
		   			 	String unqRecForDetail = trgthost;
		   			 	if(componentList != null && componentList.size() == 1) {
		   			 		unqRecForDetail = "";
		   			 	}else{
		   			 		unqRecForDetail = "#"+unqRecForDetail;
		   			 	}
		   			 	if(temp.get(uniqueRec)==null){
		   			 		ArrayList temlst = new ArrayList();
		   			 		temlst.add(sessionDurationForUser+unqRecForDetail);
		   			 		temp.put(uniqueRec,temlst);
		   			 	}else{
		   			 		((ArrayList)temp.get(uniqueRec)).add(sessionDurationForUser+unqRecForDetail);
		   			 	}
		   			 }
   			 	    
	    			// MSMT_TIME loses any fractional seconds. It is then shifted into the user's
	    			// zone by passing through the user's date format and back to yyyy-MM-dd
	    			// HH:mm:ss.
	    			if(strsessiondate.indexOf(".")>-1){
    			 	    strsessiondate = strsessiondate.substring(0, strsessiondate.indexOf("."));
    			 	}
					if(strTimezone!=null && !strTimezone.equalsIgnoreCase("default") && !mgrTimeZone.equalsIgnoreCase(strTimezone)){
    			 		if(strsessiondate!=null && strsessiondate.lastIndexOf(".")>-1){
							strsessiondate = strsessiondate.substring(0, strsessiondate.indexOf("."));
						}
   			 			strsessiondate = DateUtil.changeDateFormat(strsessiondate, "yyyy-MM-dd HH:mm:ss", currentDateFormat+" HH:mm:ss");
   			 		    erTImeZoneConverter.convertProcess(strsessiondate,currentDateFormat, strTimezone);
					    strsessiondate = erTImeZoneConverter.getDateTime();
					    strsessiondate = DateUtil.changeDateFormat(strsessiondate, currentDateFormat+" HH:mm:ss", "yyyy-MM-dd HH:mm:ss");    			 	
   			 	    }

    			 	
    			 	// The bucket key must equal an x-axis label from splitTimelieforBarChart.
    			 	// Example, hourly report: a time of 14:37:05 becomes the date in the user's
    			 	// format followed by 14:00:00. Daily reports keep only the date, and monthly
    			 	// ones the month label.
    			 	if(strsessiondate!=null){
    			 		
    			 		String splitDate = strsessiondate.substring(0,strsessiondate.lastIndexOf(" "));
    			 		
						String time = strsessiondate.substring(strsessiondate.lastIndexOf(" ")+1);
						if(time.indexOf(".")> -1){
							time = time.substring(0, time.indexOf("."));
						}
						
						Date actualSessionDate = formatter.parse(splitDate+" "+time);
						
						String current = DateUtil.changeDateFormat(splitDate, "yyyy-MM-dd", currentDateFormat);
						current += " "+time;
						
						if(diffDays>31){
							try {
								current = sessionTrendsFormat.format(actualSessionDate);
								current = DateUtil.changeDateFormat(current, "MM/yyyy", dateFormatt);
							}catch(Exception e){
								e.printStackTrace();
							}
						}else if(diffDays>1){
							current = current.substring(0, current.lastIndexOf(" "));
						}else {
							
							current =  current.substring(0, current.indexOf(":"));
							current +=":00:00";//truncate the time to the hour
						}
						// The chart groups only by ICA and by VPN and AAA. The type is the filter
						// value when the report is limited, and otherwise the row's INFO without
						// its leading +.
						String userOStype="";
						if(this.er_info!=null && (this.er_info.equalsIgnoreCase("ICA") || this.er_info.equalsIgnoreCase("VPN and AAA"))){
							userOStype = this.er_info;
						}else{
						   userOStype = (String)eachData.get("INFO");
						}
						if(userOStype.startsWith("+")){
							userOStype =userOStype.substring(1);
						}
						
						// tempMap11 maps each bucket to a map from connection type to a TreeSet of
						// user names, so each user counts once per bucket and type however many
						// sessions they had.
						HashMap mapdata = new HashMap();
							if(tempMap11.get(current)==null){
								TreeSet treeSetusers = new TreeSet();
								mapdata = new HashMap();
								treeSetusers.add((String) eachData.get("User_name"));
								mapdata.put(userOStype,treeSetusers);
							}else{
									mapdata = (HashMap)tempMap11.get(current);
									TreeSet tempvalue = null;
									if(mapdata.get(userOStype)==null){
										TreeSet treeSetusers = new TreeSet();
										treeSetusers.add((String) eachData.get("User_name"));
										mapdata.put(userOStype,treeSetusers);
									}else{
										tempvalue = (TreeSet)mapdata.get(userOStype);
										tempvalue.add((String) eachData.get("User_name"));
									}
							}
							tempMap11.put(current, mapdata);
							
						
					}

	       			// Only rows that produced at least one value are kept.
	       			resultList.add(listData);
	       		}
       		}
       		System.out.println("Loop Iteration time "+(System.currentTimeMillis()- time1));
            } catch (Exception e) {
            	e.printStackTrace();
            }finally{
            	closeRsAndPs();
            	releaseAdapter();
            }
		}
		// Earlier results are cleared first, so a run with no rows leaves no old report in the
		// session.
		session.removeAttribute("NETSCALER_USER_REPORT_RESULT_LIST");
		session.removeAttribute("NETSCALER_USER_REPORT_SUMMARY");
		session.removeAttribute("NETSCALER_USER_REPORT_COLUMN");
		session.removeAttribute("NETSCALER_USER_REPORT_BARCHART");
		session.removeAttribute("NETSCALER_USER_REPORT_BARCHART_PRINT");

		JSONObject returnObj = null;
		    	        
    	// The chart slot follows the same diffDays thresholds used for the bucket keys.
    	if(resultList != null && resultList.size() > 0){
    		List summaryRec = new ArrayList();
    		String chartType = "hour";
    		if(diffDays>31){
    			chartType = "month";
    		}else if(diffDays>1){
    			chartType = "day";
    		}
    		
    		returnObj = getBarChartinfo(tempMap11, chartType);
    		// For all types the summary has three rows: Total, ICA, and VPN and AAA. Each row
    		// gives the session count, then the closed and still-running counts when all sessions
    		// are shown, then the unique users. Example: 10 sessions, 4 of them ICA with 1
    		// running, and 2 other sessions running give Total 10, 7, 3; ICA 4, 3, 1; VPN and AAA
    		// 6, 4, 2.
    		if(this.er_info!=null && this.er_info.equalsIgnoreCase("all")){
    			List allSummary = new ArrayList();
    			allSummary.add(intlmap.getTextDescription("reporter.common.Total"));
    			allSummary.add(resultList.size()+"");
    			if(er_showBy!=null && er_showBy.equalsIgnoreCase("All_Sessions")){
    				allSummary.add((resultList.size()-(allNonICAUsers+allicaDisconnected))+"");
    				allSummary.add((allNonICAUsers+allicaDisconnected)+"");
    			}
    			allSummary.add(allUserSet.size()+"");
    			summaryRec.add(allSummary);

    			List icaSummary = new ArrayList();
    			icaSummary.add(intlmap.getTextDescription("reporter.common.ICA"));
    			icaSummary.add(icauserCount+"");
    			if(er_showBy!=null && er_showBy.equalsIgnoreCase("All_Sessions")){
    				icaSummary.add((icauserCount-allicaDisconnected)+"");
    				icaSummary.add(allicaDisconnected+"");
    			}
    			icaSummary.add(ica_userSet.size()+"");
    			summaryRec.add(icaSummary);

    			List nonICASummary = new ArrayList();
    			nonICASummary.add(intlmap.getTextDescription("reporter.common.VPN and AAA"));
    			nonICASummary.add((resultList.size()-icauserCount)+"");
    			if(er_showBy!=null && er_showBy.equalsIgnoreCase("All_Sessions")){
    				nonICASummary.add(((resultList.size()-icauserCount)-allNonICAUsers)+"");
    				nonICASummary.add(allNonICAUsers+"");
    			}
    			// A user seen with both types is in both sets, so this difference counts them
    			// under ICA only.
    			nonICASummary.add((allUserSet.size()-ica_userSet.size())+"");
    			summaryRec.add(nonICASummary);
    		}else{
    			// A single-type report gets one row, with the running count for that type.
    			List allSummary = new ArrayList();
    			allSummary.add(this.er_info);
    			allSummary.add(resultList.size()+"");
    			if(er_showBy!=null && er_showBy.equalsIgnoreCase("All_Sessions")){
    				if(this.er_info!=null && this.er_info.equalsIgnoreCase("ICA")){
    					allSummary.add((resultList.size()-allicaDisconnected)+"");
    					allSummary.add(allicaDisconnected+"");
    				}else{
    					allSummary.add((resultList.size()-allNonICAUsers)+"");
    					allSummary.add(allNonICAUsers+"");
    				}
    			}
    			allSummary.add(allUserSet.size()+"");
    			summaryRec.add(allSummary);
    		}

			// Per-user mode replaces the rows and the column names. Each row gives the user, the
			// type, the unique servers when the component list is null or has several entries, the
			// session count, and the total of the durations from calculateSum rounded to two
			// places.
			if(temp.size() > 0){
    			sortIndex=0;
    			Iterator itSession = temp.keySet().iterator();
    			aliasNameList = new ArrayList();
    			aliasNameList.add("User Name");
    			aliasNameList.add("Conection Type");
    			
    			if(componentList == null || componentList.size() > 1) {
    			aliasNameList.add("Unique Servers");
    			}

    			aliasNameList.add("Number of Sessions");
    			aliasNameList.add("Duration <br/> (Mins)");
    			resultList = new ArrayList();
				while(itSession.hasNext()){
					try{
					List tempRec = new ArrayList();
					String uniqueRec = (String)itSession.next();
					ArrayList listsessionDuration = (ArrayList)temp.get(uniqueRec);
					String tempVal[] = uniqueRec.split("#");
       			
					tempRec.add(tempVal[0]);
					tempRec.add(tempVal[1]);
       			
					if(componentList == null || componentList.size() > 1) {
					HashSet unqValue = new HashSet();
					// Each "duration#host" entry is split: the host goes into a set for the server
					// count, and the entry is overwritten with the bare duration before the sum.
					for(int length=0;length<listsessionDuration.size(); length++){
							String hostlst = (String)listsessionDuration.get(length);
							String tmpHost = hostlst.substring(hostlst.indexOf("#")+1);
							String dtdlist = hostlst.substring(0,hostlst.indexOf("#"));
							unqValue.add(tmpHost);
							listsessionDuration.set(length,dtdlist);
					}
					tempRec.add(unqValue.size()+"");
					}

					int sessCnt = listsessionDuration.size();
					tempRec.add(sessCnt+"");
					String strsum = erUtils.calculateSum(listsessionDuration);
					tempRec.add(erUtils.roundOffDigit(Double.parseDouble(strsum),2));
       			
					resultList.add(tempRec);
				}catch(Exception e){
						e.printStackTrace();
				}
					
			}
    			
    		}
			// Published only when there were rows; otherwise the attributes removed above stay
			// absent. The sort index is stored as an Integer.
			session.setAttribute("NETSCALER_USER_REPORT_SORTINDEX", new Integer(sortIndex+""));
		session.setAttribute("NETSCALER_USER_REPORT_RESULT_LIST", resultList);
		session.setAttribute("NETSCALER_USER_REPORT_SUMMARY", summaryRec);
		session.setAttribute("NETSCALER_USER_REPORT_COLUMN", aliasNameList);
		session.setAttribute("NETSCALER_USER_REPORT_BARCHART", returnObj);
		session.setAttribute("NETSCALER_USER_REPORT_BARCHART_PRINT", chartData);
    	}
    	
	} 
	 /***For Bar Chart **/
	 private JSONObject getBarChartinfo(LinkedHashMap tempMap11,String currentTimeLine) {
	    	// Returns null when there are no buckets. Otherwise it rewrites s_start_time and
	    	// s_end_time in place into the user's zone, still as dd/MM/yyyy HH:mm:ss, so the slots
	    	// line up with the zone-shifted bucket keys; a second call shifts them again.
	    	ErTimeZoneConverter erTImeZoneConverter=new ErTimeZoneConverter(currentDateFormat,strTimezone,false);
	    	String useridnew = eruserid;
	    	User usr = UserRegistry.getInstance().getUserByName(useridnew);
	    	JSONObject returnObj = null;
	    	
	    	if(tempMap11!=null && tempMap11.size() > 0){
		    	String tempStartdate = DateUtil.changeDateFormat(s_start_time, DD_MM_YYYY_HH_MM_SS, currentDateFormat+" HH:mm:ss");
		    	//Start date time
				if(strTimezone!=null && !strTimezone.equalsIgnoreCase("default") && !mgrTimeZone.equalsIgnoreCase(strTimezone)){
						erTImeZoneConverter.convertProcess(tempStartdate,currentDateFormat,strTimezone);
						s_start_time = erTImeZoneConverter.getDateTime();
				}else{
					s_start_time = tempStartdate;
				}
				
				
				s_start_time = DateUtil.changeDateFormat(s_start_time, currentDateFormat+" HH:mm:ss", DD_MM_YYYY_HH_MM_SS);
				//End date time
				String tempEnddate = DateUtil.changeDateFormat(s_end_time, DD_MM_YYYY_HH_MM_SS, currentDateFormat+" HH:mm:ss");
				if(strTimezone!=null && !strTimezone.equalsIgnoreCase("default") && !mgrTimeZone.equalsIgnoreCase(strTimezone)){
					erTImeZoneConverter.convertProcess(tempEnddate,currentDateFormat,strTimezone);
					s_end_time = erTImeZoneConverter.getDateTime();
				}else{
					s_end_time = tempEnddate;
				}
				s_end_time = DateUtil.changeDateFormat(s_end_time,  currentDateFormat+" HH:mm:ss", DD_MM_YYYY_HH_MM_SS);
				// There is a slot for every period in the range, including empty ones, so gaps
				// appear as zeros.
				ArrayList xAxisArray = splitTimelieforBarChart(s_start_time,s_end_time,DD_MM_YYYY_HH_MM_SS,currentTimeLine);
				
				
		    	// Axis title: the user's format for daily charts (the part before a comma, if
		    	// there is one), HH:mm for hourly charts, and the month format for monthly charts.
		    	String xAxisText = currentDateFormat;
				if(currentTimeLine.equalsIgnoreCase("month")){
					xAxisText = getDateFormatForTimeLinechart(currentDateFormat);
				}else if (currentTimeLine.equalsIgnoreCase("hour")){
					xAxisText = "HH:mm";
				}else{
					if(xAxisText.indexOf(",")>-1){//xAxisText==dd,dd/mm/yyyy
						xAxisText = xAxisText.substring(0, xAxisText.indexOf(","));//it giving value "dd"
					}
				}
				
				chartData = new Hashtable();
				System.out.println("xAxisArray__________ "+xAxisArray);
				
			    Iterator itr = tempMap11.keySet().iterator();
			    
				String barLabels = "";
				
				String LegendPosition="top";
				String chartSubType="stacked";
				String chartType="column";
				int chartHeight=300;
				int chartWidth=600;
				String yAxisLabel="Count";
				boolean inside=true;
				String title="";
				boolean legend=true;
				
				
				JSONArray xAxisLabel = new JSONArray();
				JSONArray dataSet = new JSONArray();
				JSONObject dataObject1 = new JSONObject();
				JSONObject dataObject2 = new JSONObject();

				JSONArray jsonUserArray  = new JSONArray();
				JSONArray jsonServerArray  = new JSONArray();
				
				String userSeries = "";
				String serverSeries = "";
				
				double maxValue=0;
				ArrayList userSet_temp = new ArrayList();
					// The first pass totals both types per slot to find the tallest stack. The
					// slot list must not be empty, since get(0) below throws otherwise.
					for(int i=0;i<xAxisArray.size();i++){
						String collectedDate = (String)xAxisArray.get(i);
						HashMap mapand = (HashMap)tempMap11.get(collectedDate);
						double icaSize=0.0D;
						double no_icaSize=0.0D;
						if(mapand!=null && mapand.get("ICA") != null){
							TreeSet userset = (TreeSet)mapand.get("ICA");
							icaSize = Double.valueOf(userset.size());
						}
						
						if(mapand!=null && mapand.get("VPN and AAA") != null){
							TreeSet userset = (TreeSet)mapand.get("VPN and AAA");
							no_icaSize = Double.valueOf(userset.size());
						}
						userSet_temp.add(icaSize+no_icaSize);
						
					}
					System.out.println("userSet_temp_size _____________________ "+userSet_temp);
					double maxVal = Double.valueOf(userSet_temp.get(0).toString());
					for(int i=0;i<userSet_temp.size();i++){
						double sampleMax = Double.valueOf(userSet_temp.get(i).toString());
						if(sampleMax>maxVal){
							maxVal=sampleMax;
						}
					}
					
					// bars at or below this value get no data label
					double gap = maxVal / 3.5;
					
					// Example: a tallest stack of 7 gives 2.0, so a segment of 2 gets no label and
					// a segment of 3 does.
					maxValue =  gap;
					
					System.out.println("maxValue _______________________ "+maxValue);
					for(int i=0;i<xAxisArray.size();i++){
						String collectedDate = (String)xAxisArray.get(i);
						HashMap mapand = (HashMap)tempMap11.get(collectedDate);
						
						
						// Hourly labels keep HH:mm from the slot key, e.g. a key ending in
						// 14:00:00 becomes "14:00"; daily labels keep the part before a comma.
						if(currentTimeLine.equalsIgnoreCase("hour")){
							String splitTime = collectedDate.substring(collectedDate.lastIndexOf(" ")+1);
							collectedDate = splitTime.substring(0, splitTime.lastIndexOf(":"));
							
						}else if(currentTimeLine.equalsIgnoreCase("day")){
							if(collectedDate.indexOf(",")>-1){
								collectedDate = collectedDate.substring(0,collectedDate.indexOf(","));
							}
							
						}
						xAxisLabel.add(collectedDate);
						barLabels = barLabels+collectedDate+",";

						//ICA users
						JSONObject jsonUserObject = new JSONObject();
						// Each slot gets one point per series, 0 with labels off when the type has
						// no users there, so both series are as long as the axis.
						if(mapand!=null && mapand.get("ICA") != null){
							TreeSet userset = (TreeSet)mapand.get("ICA");
							jsonUserObject.put("y",userset.size());
							
							JSONObject jsonDataLabelTrue = new JSONObject();
							jsonDataLabelTrue.put("enabled",true);
							
							if(Double.valueOf(userset.size())<=maxValue){
								jsonDataLabelTrue.put("enabled",false);
							}
							jsonUserObject.put("dataLabels",jsonDataLabelTrue);
							
							jsonUserArray.add(jsonUserObject);
							userSeries = userSeries+userset.size() +",";
						}else{ //else put single zero value into its array
							jsonUserObject.put("y",0);
							
							JSONObject jsonDataLabelFalse = new JSONObject();
							jsonDataLabelFalse.put("enabled",false);
							
							jsonUserObject.put("dataLabels",jsonDataLabelFalse);
							
							jsonUserArray.add(jsonUserObject);
							userSeries = userSeries+"0,";
						}

						//VPN and AAA users
						JSONObject jsonServerObject = new JSONObject();
						if(mapand!=null && mapand.get("VPN and AAA") != null){
							TreeSet userset = (TreeSet)mapand.get("VPN and AAA");
							jsonServerObject.put("y",userset.size());
							
							JSONObject jsonDataLabelTrue = new JSONObject();
							jsonDataLabelTrue.put("enabled",true);
							if(Double.valueOf(userset.size())<=maxValue){
								jsonDataLabelTrue.put("enabled",false);
							}
							
							jsonServerObject.put("dataLabels",jsonDataLabelTrue);
							
							jsonServerArray.add(jsonServerObject);
							serverSeries  = serverSeries +userset.size() +",";
						}else{//else put single zero value into its array
							jsonServerObject.put("y",0);
							
							JSONObject jsonDataLabelFalse = new JSONObject();
							jsonDataLabelFalse.put("enabled",false);
							
							jsonServerObject.put("dataLabels",jsonDataLabelFalse);
							
							jsonServerArray.add(jsonServerObject);
							serverSeries  = serverSeries +"0,";
						}
					}
					
					dataObject1.put("name", "ICA");
					dataObject1.put("color", "#00ABE5");
					dataObject1.put("showInLegend", "true");
					dataObject1.put("data", jsonUserArray);
					dataSet.add(dataObject1);
					
					dataObject2.put("name", "VPN and AAA");
					dataObject2.put("color", "#EF5097");
					dataObject2.put("showInLegend", "true");
					dataObject2.put("data", jsonServerArray);
					dataSet.add(dataObject2);
					
					// yAxisLabel is put twice, and the second put replaces "Count" with "Unique
					// Users".
					returnObj = new JSONObject();
					returnObj.put("chartTitle", "Distribution of Unique Users");
					returnObj.put("LegendPosition",LegendPosition);
					returnObj.put("chartSubType", chartSubType);
					returnObj.put("chartType", chartType);
					returnObj.put("chartHeight", chartHeight);
					returnObj.put("chartWidth", chartWidth);
					returnObj.put("yAxisLabel", yAxisLabel);
					returnObj.put("inside", inside);
					returnObj.put("title", title);
					returnObj.put("legend", legend);
					returnObj.put("xAxisLabel", xAxisLabel);
					returnObj.put("xAxisLabelText", xAxisText);
					returnObj.put("yAxisLabel", "Unique Users");
					returnObj.put("DataSet", dataSet);
					
					
					
					
					// The print properties take comma lists, so the trailing comma left by each
					// loop is removed.
					if(barLabels.endsWith(",")){
						barLabels = barLabels.substring(0,barLabels.length()-1);
					}
					if(userSeries.endsWith(",")){
						userSeries = userSeries.substring(0,userSeries.length()-1);
					}
					if(serverSeries.endsWith(",")){
						serverSeries = serverSeries.substring(0,serverSeries.length()-1);
					}
					
					// Print-view properties for two stacked series, index 0 ICA and index 1 VPN
					// and AAA, with colors in the same order as the JSON series.
					chartData.put("3DDepth", "15");
					chartData.put("titlefont", "Lucida Grande,bold,13");
					chartData.put("autolabelspacingon", "true");
					chartData.put("rangeaxislabelangle", "270");
					chartData.put("rangeaxislabelfont", "Lucida Grande, plain, 11");
					chartData.put("barlabelfont", "Lucida Grande, plain, 11");
					chartData.put("legendfont", "Lucida Grande, plain, 11");
					chartData.put("sampleaxislabelfont", "Lucida Grande, plain, 10");
					chartData.put("bartype", "stacked");//clustred or stacked
					chartData.put("legendOn", "true");
					chartData.put("antialias", "true");
					chartData.put("barOutlineOff", "true");
					chartData.put("barlabelangle", "270");
					chartData.put("rangeaxislabel", "Unique Users");
					chartData.put("valuelabelstyle", "inside");
					chartData.put("valuelabelson", "true");
					chartData.put("barLabels", barLabels);
					chartData.put("valueLinesOn", "true");
					chartData.put("legendColors", "#00ABE5,#EF5097");
					chartData.put("sampleColors", "#00ABE5,#EF5097");
					chartData.put("barlabelson", "true");
					chartData.put("barwidth", "0.75");
					chartData.put("3DModeOn", "false");

					chartData.put("legendLabels", "ICA,VPN and AAA");
					chartData.put("seriescount", "2");
					chartData.put("sampleAxisLabelAngle", "0");

					chartData.put("legendposition", "top");
					
					chartData.put("sampleValues_0",userSeries);
					chartData.put("sampleValues_1",serverSeries);
					
					chartData.put("valueLabelFont", "Lucida Grande,plain,9");
					chartData.put("multicoloron", "true");
					chartData.put("samplelabelspacingon", "true");
					chartData.put("sampleAxisLabel", xAxisText);
		    	 }
	    
			System.out.println("returnObj_____________ "+returnObj);
			return returnObj;
		 }
	 /**
	  * Derives a month-and-year format by dropping the day field, chosen by the format's shape. A
	  * year at index 1 drops the last field ("yyyy-MM-dd" gives "yyyy-MM"). A leading M keeps the
	  * first and last fields ("MM/dd/yyyy" gives "MM/yyyy", "MMM dd, yyyy" gives "MMM yyyy").
	  * Anything else drops the first field ("dd.MM.yyyy" gives "MM.yyyy"). With no known separator
	  * the result is an empty string.
	  */
	 private String getDateFormatForTimeLinechart(String currentDateFormat) {
		 
			String tempFormat ="";
			if(currentDateFormat!=null && (currentDateFormat.startsWith("y",1) || currentDateFormat.startsWith("Y",1))){//second character is the year, e.g. dd/yyyy/mm
				//dd/yyyy/mm
				if(currentDateFormat.indexOf("/")>-1){
					tempFormat = currentDateFormat.substring(0,currentDateFormat.lastIndexOf("/"));//dd/yyyy/mm and tempFormat will be dd/yyyy
				}else if(currentDateFormat.indexOf("-")>-1){//dd-yyyy-mm
					tempFormat = currentDateFormat.substring(0,currentDateFormat.lastIndexOf("-"));//dd-yyyy-mm and tempFormat will be dd-yyyy
				}else if(currentDateFormat.indexOf(".")>-1){//dd.yyyy.mm
					// A trailing dot is removed first, so the last dot is the one before the day;
					// "yyyy.MM.dd." gives "yyyy.MM".
					if(currentDateFormat.endsWith(".")){
						currentDateFormat = currentDateFormat.substring(0, currentDateFormat.length()-1);
					}
					tempFormat = currentDateFormat.substring(0,currentDateFormat.lastIndexOf("."));
				}
			}else if(currentDateFormat!=null && (currentDateFormat.startsWith("m") || currentDateFormat.startsWith("M"))){//mm/dd/yyyy

				if(currentDateFormat.indexOf(",")> -1 && currentDateFormat.indexOf(" ")> -1){//mmm,dd yyyy
					tempFormat = currentDateFormat.substring(0,currentDateFormat.indexOf(" ")) +""+ currentDateFormat.substring(currentDateFormat.lastIndexOf(" "));
				}else if(currentDateFormat.indexOf("/")>-1){//mm/dd/yyyy
					tempFormat = currentDateFormat.substring(0,currentDateFormat.indexOf("/")) + currentDateFormat.substring(currentDateFormat.lastIndexOf("/"));//tempFormat will be mm/yyyy
				}else if(currentDateFormat.indexOf("-")>-1){//mm-dd-yyyy
					tempFormat = currentDateFormat.substring(0,currentDateFormat.indexOf("-")) + currentDateFormat.substring(currentDateFormat.lastIndexOf("-"));//tempFormat will be mm-yyyy
				}else if(currentDateFormat.indexOf(".")> -1){//mm.dd.yyyy
					tempFormat = currentDateFormat.substring(0,currentDateFormat.indexOf(".")) +""+ currentDateFormat.substring(currentDateFormat.lastIndexOf("."));
				}
			}else{//dd/mm/yyyy
				if(currentDateFormat.indexOf("/")>-1){
					tempFormat = currentDateFormat.substring(currentDateFormat.indexOf("/")+1);//It will return mm/yyyy for dd/mm/yyyy
				}else if(currentDateFormat.indexOf("-")!=-1){
					tempFormat = currentDateFormat.substring(currentDateFormat.indexOf("-")+1);//It will return mm-yyyy for dd-mm-yyyy
				}else if(currentDateFormat.indexOf(".")!=-1){
					tempFormat = currentDateFormat.substring(currentDateFormat.indexOf(".")+1);//It will return mm.yyyy for dd.mm.yyyy
				}
			}
			return tempFormat;
		}
	 /**
	  * Lists x-axis slot labels from start to end in the formats processData uses for its bucket
	  * keys. A parse failure is printed, and the slots built so far are returned.
	  */
	 private ArrayList splitTimelieforBarChart(String startTime, String endTime, String dateFormat, String chartType) {
			ArrayList xAxisArray = new ArrayList();
			try{
			  
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
			
			Date convertedStartTime = sdf.parse(startTime);
			Calendar calendarStartTime = Calendar.getInstance();
			calendarStartTime.setTime(convertedStartTime);
			
			
			Date convertedEndTime = sdf.parse(endTime);
			long endTimeLong = convertedEndTime.getTime();
			Calendar calendarEndTime = Calendar.getInstance();
			calendarEndTime.setTime(convertedEndTime);
			
			boolean sameDate = ErReportUtil.isSameDay(calendarStartTime, calendarEndTime);

			// A range inside one calendar day is always charted by hour, whatever the chart type.
			if(sameDate || chartType.equalsIgnoreCase("hour")){
					SimpleDateFormat sdf11 = new SimpleDateFormat(dateFormat);
					SimpleDateFormat sdf1 = new SimpleDateFormat(currentDateFormat +" HH:mm:ss");
					
					// The start is cut at its first colon and set to :00:00. Example: a start of
					// 09:30 and an end of 12:00 give the slots 09:00, 10:00 and 11:00.
					String date = startTime.substring(0, startTime.indexOf(":")) ;
					date = date+":00:00";
					Date convertedCurrentDate = sdf11.parse(date);
					long starttimeCurrentTime  = convertedCurrentDate.getTime();
					
					//one entry per hour before the end time
					while(starttimeCurrentTime < endTimeLong && starttimeCurrentTime > 0L){
						xAxisArray.add(sdf1.format(new Date(starttimeCurrentTime)));
						starttimeCurrentTime = starttimeCurrentTime+(60*60*1000L);
					}
			 }else{
				 	String splitDateFormat = dateFormat.substring(0,dateFormat.indexOf(" "));
					SimpleDateFormat sdf11 = new SimpleDateFormat(splitDateFormat);
					Date minCurrentDate = sdf11.parse(startTime.substring(0,startTime.indexOf(" ")));
					// Daily slots start at midnight of the start date and advance by a fixed 24
					// hours each.
					if(chartType.equalsIgnoreCase("day")){
						SimpleDateFormat currentDateFormatFrom = new SimpleDateFormat(currentDateFormat);
						long endTime_long = minCurrentDate.getTime();
						//one entry per day before the end time
						while(endTime_long < endTimeLong && endTime_long > 0L){
							xAxisArray.add(currentDateFormatFrom.format(endTime_long));
							endTime_long = endTime_long+(1440*60*1000L);
						}
					}else if(chartType.equalsIgnoreCase("month")){
						// Monthly slots start on the first of the start month, and the <= test
						// includes the month of the end.
						String currentDateFormatFormonth = getDateFormatForTimeLinechart(currentDateFormat);
						SimpleDateFormat currentDateFormatMonthformat = new SimpleDateFormat(currentDateFormatFormonth);
						
						Calendar c = Calendar.getInstance();
						c.setTime(minCurrentDate);
						c.set(Calendar.DAY_OF_MONTH, 1);
						//one entry per month, starting with the first of the start month
						while(c.getTimeInMillis() <= endTimeLong){
							xAxisArray.add(currentDateFormatMonthformat.format(c.getTimeInMillis()));
							c.add(Calendar.MONTH, 1);
						}
					}
			 	}
			}catch(Exception e){
				e.printStackTrace();
			}	
		return xAxisArray;
		
		}
	 
      /**
       * Closes the result set and then the statement, each in its own try so that one failure does
       * not stop the other. processData calls it in its finally block before the adapter is
       * released.
       */
      private void closeRsAndPs(){
        try{
            if(((EgDbAdapterR)egDb).rs!= null){
            try{
                ((EgDbAdapterR)egDb).rs.close();
            }catch(Exception e){
            }
            }
            if(egDb.ps!= null){
            try{
                egDb.ps.close();
            }catch(Exception e){
            }
              }
        }catch(Exception e){
        }
      }

      /**
       * Copies a map into a TreeMap ordered by its keys read as integers, largest first. Keys that
       * are not numeric strings make the comparator throw. Keys with the same number, such as "05"
       * and "5", count as one key, so only one of those entries remains.
       */
      private TreeMap doSort(Map temp){
      Comparator comparator = new Comparator() {
	    	  @Override
	    	  public int compare(Object obj,Object obj1) {
	    		    int firstVal = Integer.parseInt((String)obj);
	    		    int secondVal = Integer.parseInt((String)obj1);
	    		    if(firstVal < secondVal) return 1;
	    		    if(firstVal > secondVal) return -1;
	    		    else return 0;
	      			}
      		};
      		TreeMap newTreemap = new TreeMap(comparator);
			newTreemap.putAll(temp);
			return newTreemap;
      }
      

    /**
     * Runs only if the garbage collector finalizes the bean, and it only prints a message.
     */
    @Override
    public void finalize() {
        System.out.println("---NetScaler User Bean Garbage Collected done!----");
    }
}
