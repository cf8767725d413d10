package zenrero.reporter;

import com.eg.EgDateInfo;
import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgURLDecoder;
import com.eg.IniFile;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.User;
import com.zenrero.ini.IniUI;
import com.zenrero.util.DateUtil;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.http.HttpServletRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;
import net.sf.json.JSONObject;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import net.sf.json.JSONArray;
import zenrero.EgDbAdapterR;
import java.util.LinkedHashMap;
import java.util.TreeMap;

/**
 * Report bean for the Citrix logon simulator report.
 */
public class ErCtxLogonSimulatorBean extends ErBasicBean {

	ErReqData erd;

	IniUI iniui = IniUI.getInstance();
	EgDbInfo egDbInfo = new EgDbInfo("manager");
	ErUserData userData;

	User usr;
	EgMappingInfo intlmap;
	ErUtils utils = new ErUtils();
	EgReportInfo reportInfo = new EgReportInfo("manager");
	ServletRequest request = null;
	private static final String EMPTY = "";
	private static final String COLON = ":";
	private static final String UTF_8 = "UTF-8";
	private static final String BLANK_SPACE = " ";
	private static final String PLUS = "+";

	private String zone;
	private String compType;
	private String[] components;
	private String[] applications;
	private String chartApplication;
	private String currentDateFormat;
	private String strDateFormat;
	private String s_stdate;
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
	String test;
	String measure;
	String s_enddate;
	String s_endmin;
	String s_startmin;
	String er_trgttype;
	String er_location;
	String appForAgent;
	String er_timeline;
	String uppermajor;
	String upperminor;
	String upperCritical;
	String majorAvail;
	String minorAvail;
	String criticalAvail;
	String uppermajor_enum;
	String upperminor_enum;
	String upperCritical_enum;
	String uppermajor_appl;
	String upperminor_appl;
	String upperCritical_appl;
	String criticalColor;
	String majorColor;
	String minorColor;
	String fromLoc;
	String table = null;
	private String weekends = "";
	
	String s_time_fout = "";
	String s_low_limit = "";
	String s_high_limit = "";
	String s_xscale = "";
	String s_label = "";
	String s_option = "";
	String timeLine;
	String modifiedFormat = "";
	String timezoneOffsetValue = "0";
	long msecsPerHour = 60 * 60 * 1000;
	EgTimeZoneConverter timeZoneConverterStart = null;
	EgTimeZoneConverter timeZoneConverterStart_2 = null;
	EgTimeZoneConverter timeZoneConverterEnd = null;

	java.awt.Image image = null;
	java.awt.Color cols[];

	String userLang = iniui.getDefaultLanguage();
	String fontName = iniui.getFontName();

	public ArrayList singleColors = new ArrayList();
	public ArrayList singleSelection = new ArrayList();

	public HashMap resultMap = new HashMap();

	HashMap tempResultMap = new HashMap();
	Hashtable hshTableGraphTimeScale = new Hashtable();
	Vector v_data = new Vector();
	private static final String MAX = "MAX";
	private static final String MIN = "MIN";
	private static final String DD_MM_YYYY = "dd/MM/yyyy";
	private static final String DD_MM_YYYY_HH_MM_SS = "dd/MM/yyyy HH:mm:ss";
	private String showLegend;
	public boolean isSamemonth = false;
	boolean logDbQuery;
	double d_maxrange = 0.0;
	double d_minrange = 0.0;
	String userFormat = "";
	JSONObject highChartData = new JSONObject();
	ArrayList dataLst = new ArrayList();
	String enumerationComponents = reportInfo.getValue("CITRIX_LOGON_SIMULATOR", "ExcludeEnumueration");
	private long timeDifference = 0;
	boolean icaEnable = false;
	String includeMaintenance = null;
	public void initRequest(HttpServletRequest request) {
		initialize(request);
		erd = new ErReqData(request);
		userData = new ErUserData(erd.userId, false);
		usr = userData.getUser(erd.userId);
		intlmap = new EgMappingInfo(usr.getLanguage());
		userFormat = usr.getUserDateFormat();
		populate();
		this.showLegend = request.getParameter("showLegend");
	}

	public void initRequest(Hashtable temp) {
		initialize(temp);
		Object obj = temp.get("showLegend");
		if (obj instanceof String[]) {
			this.showLegend = (String) ((String[]) obj)[0];
		} else {
			this.showLegend = (String) obj;
		}
		erd = new ErReqData(temp);
		userData = new ErUserData(erd.userId, false);
		usr = userData.getUser(erd.userId);
		intlmap = new EgMappingInfo(usr.getLanguage());
		userFormat = usr.getUserDateFormat();
		populate();
	}

	public Map processData() {
		hshTableGraphTimeScale = reportInfo.getGraphTimeScale();
		if (er_trgttype != null && er_trgttype.equalsIgnoreCase("locationBased")) {
			processDetails();
		} else if (er_trgttype != null && er_trgttype.equalsIgnoreCase("applicationBased")) {
			processDetailsforApp();
		}
		return resultMap;
	}

	public void populate() {

		zone = this.getParam("er_zone");
		compType = this.getParam("er_compType");
		components = this.getParams("er_component");
		er_trgttype = this.getParam("er_trgttype");
		er_timeline = this.getParam("er_timeline");
		er_location = this.getParam("er_location");
		appForAgent = this.getParam("appForAgent");

		// Thresholds
		uppermajor = this.getParam("uppermajor");
		upperminor = this.getParam("upperminor");
		upperCritical = this.getParam("upperCritical");
		majorAvail = reportInfo.getValue("CITRIX_LOGON_SIMULATOR", "majorAvail");
		minorAvail = reportInfo.getValue("CITRIX_LOGON_SIMULATOR", "minorAvail");
		criticalAvail = reportInfo.getValue("CITRIX_LOGON_SIMULATOR", "criticalAvail");
		uppermajor_enum = this.getParam("uppermajor_enum");
		upperminor_enum = this.getParam("upperminor_enum");
		upperCritical_enum = this.getParam("upperCritical_enum");
		uppermajor_appl = this.getParam("uppermajor_appl");
		upperminor_appl = this.getParam("upperminor_appl");
		upperCritical_appl = this.getParam("upperCritical_appl");

		criticalColor = this.getParam("criticalColor");
		majorColor = this.getParam("majorColor");
		minorColor = this.getParam("minorColor");
		fromLoc = this.getParam("fromLoc");

		if ((components != null)) {
			String[] str = new String[components.length];
			for (int i = 0; i < components.length; i++) {
				str[i] = new String(components[i]);
				if ((str[i] != null) && (str[i].indexOf(":") > -1))
					str[i] = str[i].substring(0, str[i].indexOf(":"));
			}
			components = str;
		}

		applications = getParams("er_applicationX");
		chartApplication = getParam("chartApplication");
		String s_workgrp = this.getParam("er_workgrpname");
		if ((applications != null && applications.length > 0) && !applications.equals("-1")) {

			if (s_workgrp != null && !s_workgrp.equalsIgnoreCase("Any")) {
				for (int i = 0; i < applications.length; i++) {
					if (!applications[i].equals("-1"))
						applications[i] = s_workgrp + ":" + applications[i];
					else
						continue;
				}
			}
		}

		if (er_trgttype != null && er_trgttype.equalsIgnoreCase("applicationBased") && applications != null
				&& applications.length > 0) {
			appForAgent = applications[0];
		}

		currentDateFormat = ErReportUtil.getCurrentDateFormat();
		String dateFormatForStart = currentDateFormat;
		String dateFormatForEnd = currentDateFormat;

		strDateFormat = this.getParam("inidate");

		if (strDateFormat != null) {
			try {
				strDateFormat = EgURLDecoder.decode(strDateFormat, UTF_8);
			} catch (UnsupportedEncodingException e) {
				System.out.println("Decoding is not supported: " + strDateFormat);
			}
			dateFormatForStart = strDateFormat;
		}

		s_stdate = this.getParam("startdate");
		if (s_stdate != null) {
			try {
				s_stdate = EgURLDecoder.decode(s_stdate, UTF_8);
			} catch (UnsupportedEncodingException e) {
				System.out.println("Decoding is not supported: " + s_stdate);
			}
		}
		s_sthr = this.getParam("starthr");
		if (s_sthr == null) {
			s_sthr = "00";
		}
		s_startmin = this.getParam("startmin");
		if (s_startmin == null) {
			s_startmin = "00";
		}
		s_stdate = DateUtil.changeDateFormat(s_stdate, dateFormatForStart, DD_MM_YYYY);
		s_start_time = s_stdate + BLANK_SPACE + s_sthr + COLON + s_startmin + ":00";
		s_enddate = this.getParam("enddate");
		if (s_enddate != null) {
			try {
				s_enddate = EgURLDecoder.decode(s_enddate, UTF_8);
			} catch (UnsupportedEncodingException e) {
				System.out.println("Decoding is not supported: " + s_enddate);
			}
		}

		if (strDateFormat != null && !strDateFormat.equals(dateFormatForEnd))
			dateFormatForEnd = strDateFormat;

		s_enddate = DateUtil.changeDateFormat(s_enddate, dateFormatForEnd, DD_MM_YYYY);
		s_endhr = this.getParam("endhr");
		s_endmin = this.getParam("endmin");
		if (s_endmin == null) {
			s_endmin = "00";
		}
		s_end_time = s_enddate + BLANK_SPACE + s_endhr + COLON + s_endmin + ":00";
		ErReportHelper helper = new ErReportHelper();
		if ("Yes".equalsIgnoreCase(this.getParam("er_excwe"))) {
			weekends = (helper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days") == null) ? "Friday,Sunday"
					: helper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
		} else {
			weekends = "No";
		}

		t_from_hr = this.getParam("timefrom");
		t_to_hr = this.getParam("timeto");
		t_from_min = this.getParam("minfrom");
		t_to_min = this.getParam("minto");
		tfrom = t_from_hr + COLON + t_from_min + ":00";
		tto = t_to_hr + COLON + t_to_min + ":00";

		if (tto.equals("24:00:00"))
			tto = "23:59:59";

		resultMap.put("s_stdate", s_stdate);
		resultMap.put("s_enddate", s_enddate);
		resultMap.put("s_sthr", s_sthr);
		resultMap.put("s_endhr", s_endhr);

		// Get the query value which helps us to display DB queries in logs
		String queryLog = reportInfo.getValue("CITRIX_LOGON_SIMULATOR", "LogDbQuery");

		if (queryLog != null && (queryLog.equalsIgnoreCase("Yes") || queryLog.equalsIgnoreCase("true"))) {
			logDbQuery = true;
		}

		String compTest = reportInfo.getValue("CITRIX_LOGON_SIMULATOR", "ComponentsWithTest");

		/*
		 * List of components and the corresponding test to work on, as
		 * "component:test" entries separated by commas
		 */

		StringTokenizer componentsT = new StringTokenizer(compTest, ",");

		while (componentsT.hasMoreTokens()) {
			String comp = componentsT.nextToken();
			String s_test = comp.substring(comp.indexOf(":") + 1);
			if (comp.substring(0, comp.indexOf(":")).equalsIgnoreCase(compType))
				test = s_test;

		}

		modifiedFormat = userFormat;
		if (modifiedFormat.startsWith("yy") || modifiedFormat.startsWith("YY") || modifiedFormat.startsWith("yyyy")
				|| modifiedFormat.startsWith("YYYY")) {
			modifiedFormat = modifiedFormat.substring(modifiedFormat.lastIndexOf("y") + 2, modifiedFormat.length());
		} else if (modifiedFormat.endsWith("yy") || modifiedFormat.endsWith("YY") || modifiedFormat.endsWith("yyyy")
				|| modifiedFormat.endsWith("YYYY")) {

			modifiedFormat = modifiedFormat.substring(0, modifiedFormat.indexOf("y") - 1);
			if (modifiedFormat.lastIndexOf(",") > -1)
				modifiedFormat = modifiedFormat.substring(0, modifiedFormat.length() - 1);
		}

		String tbl = reportInfo.getValue("CITRIX_LOGON_SIMULATOR", "ComponentsWithTest");
		StringTokenizer stt = new StringTokenizer(tbl, ",");
		String st = "";
		while (stt.hasMoreTokens()) {
			st = stt.nextToken();
			if (compType != null && st.startsWith(compType)) {
				table = st.substring(st.indexOf((":")) + 1, st.length());
			}
		}

		
		String configDir = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile egUIIni = new IniFile(configDir + "eg_ui.ini");
		EgDateInfo dInfo = new EgDateInfo();

		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(dInfo.egetUTCDate()));
		cal.setTimeZone(EgDateInfo.getRealTimeZone());

		String currentDate = (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.DATE) + "/" + cal.get(Calendar.YEAR);
		String currentTime = (cal.get(Calendar.HOUR_OF_DAY)) + ":" + (cal.get(Calendar.MINUTE)) + ":"
				+ cal.get(Calendar.SECOND);

		String modDate = DateUtil.changeDateFormat(currentDate, "MM/dd/yyyy",
				egUIIni.getValue("CURRENT_DATE_FORMAT", "selectedDateFormat"));

		EgTimeZoneConverter tzConvStart = new EgTimeZoneConverter(modDate + " " + currentTime, usr);

		TimeZone tZone = tzConvStart.getTimeZone();
		Calendar tcal = Calendar.getInstance(tZone);

		int rawOffset = (tZone.getOffset(tcal.getTimeInMillis()));

		int totalOffset = 0;
		String totalOffsetS = null;
		if (rawOffset < 0)
			totalOffset = Math.abs(rawOffset) / 1000 / 60;
		else
			totalOffset = rawOffset / 1000 / 60;

		totalOffsetS = "" + totalOffset;

		if (tZone.getRawOffset() >= 0)
			timezoneOffsetValue = "-" + totalOffsetS;
		else
			timezoneOffsetValue = "+" + totalOffsetS;
		String userName = this.getParam("eruserid");
		if (userName != null) {

			ErUserDataLite userData = new ErUserDataLite(userName, false);
			String sZone = userData.getTimezone();

			ErUtils utils = new ErUtils();
			this.timeDifference = utils.calculateTimeDifference(sZone, this.s_sthr, this.s_startmin);
		}

		String icaligeble = reportInfo.getValue("CITRIX_LOGON_SIMULATOR", "ICAEnabledType");
		this.icaEnable = this.isICAenabled(compType, icaligeble);
		
		this.includeMaintenance = this.getParam("er_includeMaintenance");
	}

	private void processDetailsforApp() {

		int i = 1;
		String measure = "logon";

		java.sql.ResultSet tmp_rs = null;
		Map detailsMap = new HashMap();
		try {
			getAdapter();
			String dbQuery = egDb.buildErCtxLogonSimulatorForApp(table, components, s_start_time, s_end_time, tfrom,
					tto, measure, "availability");
			java.sql.PreparedStatement ps1 = null;
			try {
				if (logDbQuery) {
					ErEsxVMutils.logToTempFile(new java.util.Date() + " [CtxLogonSimulator] Query - 1 : " + dbQuery);
				}
				long stTime = System.currentTimeMillis();
				tmp_rs = egDb.dbselect(dbQuery);
				if (logDbQuery) {
					ErEsxVMutils.logToTempFile(new java.util.Date() + " [CtxLogonSimulator] Query Time taken   : "
							+ (System.currentTimeMillis() - stTime));
				}
				if (tmp_rs != null) {
					String component = "";
					String application = "";
					String availability = "";
					while (tmp_rs.next()) {
						application = tmp_rs.getString(2);
						if (application.startsWith(PLUS)) {
							application = application.substring(application.indexOf(PLUS) + 1, application.length());
						}
						ErCtxLogonSimulatorInfoBean ctxLogonSimulatorInfoBean = new ErCtxLogonSimulatorInfoBean();
						ctxLogonSimulatorInfoBean.setComponents(tmp_rs.getString(1));
						ctxLogonSimulatorInfoBean.setApplication(application);
						ctxLogonSimulatorInfoBean.setLogonAvailability(tmp_rs.getString(3));
						detailsMap.put(tmp_rs.getString(1) + application, ctxLogonSimulatorInfoBean);
						dataLst.add(ctxLogonSimulatorInfoBean);
					}

					processDetailsApp_dura(detailsMap);
				}
			} finally {
				closeRsAndPs();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			releaseAdapter();
		}
	}

	private String processDetailsApp_dura(Map detailsMap) {

		int i = 1;
		String measure = "logon";
		String tmp_duration = "";

		String dbQuery = "";
		try {
			dbQuery = egDb.buildErCtxLogonSimulatorForApp(table, components, s_start_time, s_end_time, tfrom, tto,
					measure, "duration");
			java.sql.PreparedStatement ps1 = null;
			if (logDbQuery) {
				ErEsxVMutils.logToTempFile(new java.util.Date() + " [CtxLogonSimulator] Query - 2 : " + dbQuery);
			}
			try {
				java.sql.ResultSet tmp_rs;
				tmp_rs = egDb.dbselect(dbQuery);
				if (tmp_rs != null) {
					String application = "";
					while (tmp_rs.next()) {
						application = tmp_rs.getString(2);
						if (application.startsWith(PLUS)) {
							application = application.substring(application.indexOf(PLUS) + 1, application.length());
						}
						tmp_duration = tmp_rs.getString(3);
						((ErCtxLogonSimulatorInfoBean) detailsMap.get(tmp_rs.getString(1) + application))
								.setLogonDuration(tmp_duration);
					}

					if (this.isEnumerationNeeded(compType, enumerationComponents)) {
						processDetailsMapForApp_2(detailsMap);
					} else {
						processDetailsMapForApp_3(detailsMap);
					}
				}
			} finally {
				closeRsAndPs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tmp_duration;
	}

 	/**
 	 * Starts the application chain: enumeration availability, then enumeration duration, then the
 	 * ICA file pair when icaEnable, then launch availability and duration. The last step builds
 	 * resultMap.
 	 */
 	private void processDetailsMapForApp_2(Map map) {

        String dataQuery    = null;
        ResultSet rs        = null;
        String query        ="appenum";
        try
        {
        	dataQuery    =
	 		     egDb.buildErCtxLogonSimulatorForApp(table,components,s_start_time, s_end_time, tfrom, tto,query,"availability");          
            try{
         	   if(logDbQuery){
     	   			ErEsxVMutils.logToTempFile( new Date() + " [CtxLogonSimulator] Query - 3 : "+dataQuery );          
         	   }
         	   long begin_time = System.currentTimeMillis();
                rs     = egDb.dbselect(dataQuery); 
                if(logDbQuery){
		   			ErEsxVMutils.logToTempFile( new Date() + " [CtxLogonSimulator] Query Time taken   : "+ (System.currentTimeMillis()-begin_time) );          
                }
	           
	           if(rs != null)
	           {    
	               String host  = "";
	               String availability     = "";

	               while(rs.next())
	               {
		             availability = rs.getString(3);
	        	     host  = rs.getString(2);
	        	     if(host.startsWith("+")){
	        	    	 // A single leading "+" is dropped so the key matches the location stored
	        	    	 // by processDetails as column 1 + column 2; "+srv01" becomes "srv01".
	        	    	 // Only one is removed, so "++srv01" becomes "+srv01".
	        	    	 host = host.substring(host.indexOf("+")+1,host.length());
	        	     }
	        	     ErCtxLogonSimulatorInfoBean infoBean = (ErCtxLogonSimulatorInfoBean)map.get(rs.getString(1)+host );
	        	     // A row with no matching key gets a bean holding only this value. That bean
	        	     // goes into dataLst only, not into map.
	        	     if(infoBean == null){
	 		        	 infoBean = new ErCtxLogonSimulatorInfoBean();
	 		        	 infoBean.setAppEnumAvailability(availability);
	 		        	 dataLst.add(infoBean);

	        	     }else{
	        	    	 infoBean.setAppEnumAvailability(availability);
	        	     }
	               }
	               	// The next query runs only after every row here has been read. closeRsAndPs
	               	// below runs only after the rest of the chain returns.
	               	processDetailsApp_enumDura(map);

	           }
           }
           finally{
                     closeRsAndPs();
           }
        }
        catch(Exception e)
        {
              // Each later step catches its own exceptions, so this sees only failures of this
              // step. Beans filled earlier keep their values.
              e.printStackTrace();
        }

	}

	private String processDetailsApp_enumDura(Map map) {

        String dataQuery    = null;
        ResultSet rs        = null;
        String query         = "appenum";
		String duration      = "";
        try
        {
        	dataQuery    =
	 		     egDb.buildErCtxLogonSimulatorForApp(table,components,s_start_time, s_end_time, tfrom, tto,query,"duration");          
        	if(logDbQuery){
        		ErEsxVMutils.logToTempFile( new Date() + " [CtxLogonSimulator] Query - 4 : "+dataQuery );          
        	}
            try{
	           rs     = egDb.dbselect(dataQuery); 
	           
	           if(rs != null)
	           {    
	               String host     = "";

	               while(rs.next())
	               {
		             duration = rs.getString(3);
		             host = rs.getString(2);
	        	     if(host.startsWith("+")){
	        	    	 host = host.substring(host.indexOf("+")+1,host.length());
	        	     }
	        	     ErCtxLogonSimulatorInfoBean infoBean = (ErCtxLogonSimulatorInfoBean)map.get(rs.getString(1)+host );
	        	     if(infoBean == null){
	 		        	 infoBean = new ErCtxLogonSimulatorInfoBean();
	 		        	 infoBean.setAppEnumDuration(duration);
	 		        	 dataLst.add(infoBean);
	     		    
	        	     }else{
	        	    	 infoBean.setAppEnumDuration(duration);
	        	     }
	               }
		           if(icaEnable){		        	   
		        	   processDetailsMapForApp_4(map);
		           }
					// The launch step runs whether or not the ICA step ran.
					processDetailsMapForApp_3(map);
	           }
            }
            finally{
                  closeRsAndPs();
      }
           }
        catch(Exception e){
       e.printStackTrace();
        }
        // Returns column 3 of the last row read, or "" when there were no rows or the query
        // failed.
        return duration;
	}

	private void processDetailsMapForApp_4(Map map) {

        String dataQuery    = null;
        ResultSet rs        = null;
        String query        ="icafile";
        try
        {
        	dataQuery    =
	 		     egDb.buildErCtxLogonSimulatorForApp(table,components,s_start_time, s_end_time, tfrom, tto,query,"availability");          
            try{
         	   if(logDbQuery){
     	   			// This uses the label "Query - 3", as processDetailsMapForApp_2 does, so only
     	   			// the query text tells the two apart in the log.
     	   			ErEsxVMutils.logToTempFile( new Date() + " [CtxLogonSimulator] Query - 3 : "+dataQuery );          
         	   }
         	   long begin_time = System.currentTimeMillis();
                rs     = egDb.dbselect(dataQuery); 
                if(logDbQuery){
		   			ErEsxVMutils.logToTempFile( new Date() + " [CtxLogonSimulator] Query Time taken   : "+ (System.currentTimeMillis()-begin_time) );          
                }
	           
	           if(rs != null)
	           {    
	               String host  = "";
	               String availability     = "";

	               while(rs.next())
	               {
		             availability = rs.getString(3);
	        	     host  = rs.getString(2);

	        	     if(host.startsWith("+")){
	        	    	 host = host.substring(host.indexOf("+")+1,host.length());
	        	     }
	        	     ErCtxLogonSimulatorInfoBean infoBean = (ErCtxLogonSimulatorInfoBean)map.get(rs.getString(1)+host );
	        	     if(infoBean == null){
	 		        	 infoBean = new ErCtxLogonSimulatorInfoBean();
	 		        	 infoBean.setICAvailability(availability);
	 		        	 dataLst.add(infoBean);
	     		    
	        	     }else{
	        	    	    infoBean.setICAvailability(availability);
	        	     }
	               }
	               processDetailsApp_ICADura(map);

	           }
           }
           finally{
                     closeRsAndPs();
         }
        }
        catch(Exception e){
       e.printStackTrace();
        }

	}

	private String processDetailsApp_ICADura(Map map) {

        String dataQuery    = null;
        ResultSet rs        = null;
        String query         = "icafile";
		String duration      = "";
        try
        {
        	dataQuery    =
	 		     egDb.buildErCtxLogonSimulatorForApp(table,components,s_start_time, s_end_time, tfrom, tto,query,"duration");          
        	if(logDbQuery){
        		// This uses the label "Query - 4", as processDetailsApp_enumDura does, so only the
        		// query text tells the two apart in the log.
        		ErEsxVMutils.logToTempFile( new Date() + " [CtxLogonSimulator] Query - 4 : "+dataQuery );          
        	}
            try{
	           rs     = egDb.dbselect(dataQuery); 
	           
	           if(rs != null)
	           {    
	               String host     = "";

	               while(rs.next())
	               {
		             duration = rs.getString(3);
		             host = rs.getString(2);
	        	     if(host.startsWith("+")){
	        	    	 host = host.substring(host.indexOf("+")+1,host.length());
	        	     }
	        	     ErCtxLogonSimulatorInfoBean infoBean = (ErCtxLogonSimulatorInfoBean)map.get(rs.getString(1)+host );
	        	     if(infoBean == null){
	 		        	 infoBean = new ErCtxLogonSimulatorInfoBean();
	 		        	 infoBean.setICADuration(duration);
	 		        	 dataLst.add(infoBean);
	     		    
	        	     }else{
	        	    	   infoBean.setICADuration(duration);
	        	     }
	               }
	           }
            }
            finally{
                  closeRsAndPs();
        	}
           }catch(Exception e)
             {
                 e.printStackTrace();
             }
          return duration ;
	}

	private void processDetailsMapForApp_3(Map map) {

        String dataQuery    = null;
        ResultSet rs        = null;
        String query        ="applaunch";
        try
        {

        	dataQuery = egDb.buildErCtxLogonSimulatorForApp(table,components,s_start_time, s_end_time, tfrom, tto,query,"availability");
        	
            try{
         	   if(logDbQuery){
     	   			ErEsxVMutils.logToTempFile( new Date() + " [CtxLogonSimulator] Query - 5 : "+dataQuery );          
         	   }
         	   long begin_time = System.currentTimeMillis();
                rs     = egDb.dbselect(dataQuery);  
	               if(logDbQuery){
	      	   			ErEsxVMutils.logToTempFile( new Date() + " [CtxLogonSimulator] Query Time taken   : "+ (System.currentTimeMillis()-begin_time) );          	   			
	               }
	               String host ="";
	    		   String availability = null;

	           if(rs != null)
	           {    
	               while(rs.next())
	               {
	        	     availability = rs.getString(3);
	        	     host = rs.getString(2);
	        	     if(host.startsWith("+")){
	        	    	 host = host.substring(host.indexOf("+")+1,host.length());
	        	     }
	        	     ErCtxLogonSimulatorInfoBean infoBean = (ErCtxLogonSimulatorInfoBean)map.get(rs.getString(1)+host);
	        	     if(infoBean == null) {
	 		        	 infoBean = new ErCtxLogonSimulatorInfoBean();
	 		        	 infoBean.setAppAvailability(availability);
	 		        	 dataLst.add(infoBean);
	        	     } else{
	        	    	 infoBean.setAppAvailability(availability);
	        	     }
	               }
	               processDetailsApp_appDura(map);
	           }
           }
           finally{
                     closeRsAndPs();
         }
        }
        catch(Exception e){
       e.printStackTrace();
        }

	}

	/**
	 * Last step of the application chain. It fills launch duration and then builds the resultMap
	 * entries "compList" and "dataListForApp".
	 */
	private String processDetailsApp_appDura(Map map) {

        String dataQuery    = null;
        ResultSet rs        = null;
        String query         = "applaunch";
		String duration      = "";
		boolean isEnum=isEnumerationNeeded(compType,enumerationComponents);
        try
        {
        	dataQuery    =
	 		     egDb.buildErCtxLogonSimulatorForApp(table,components,s_start_time, s_end_time, tfrom, tto,query,"duration");          
        	if(logDbQuery){
        		ErEsxVMutils.logToTempFile( new Date() + " [CtxLogonSimulator] Query - 6 : "+dataQuery );          
        	}
            try{
	           rs     = egDb.dbselect(dataQuery); 
	           
	           if(rs != null)
	           {        	   
	        	   String host  = "";
	        	   
	               while(rs.next())
	               {
	            	 host  = rs.getString(2);
	        	     if(host.startsWith("+")){
	        	    	 host = host.substring(host.indexOf("+")+1,host.length());
	        	     }
		             duration = rs.getString(3);		     
		             ErCtxLogonSimulatorInfoBean infoBean = (ErCtxLogonSimulatorInfoBean)map.get(rs.getString(1)+host );
	        	     if(infoBean == null){
	 		            	infoBean = new ErCtxLogonSimulatorInfoBean();
	 		            	infoBean.setAppDuration(duration);
	 		            	dataLst.add(infoBean);	     		    
	        	     }else{
	        	    	 infoBean.setAppDuration(duration);
	        	     }
	               }
	               ArrayList keyLst = new ArrayList();
	               HashMap dataLstMap = new HashMap();
	               for(int i = 0; i<dataLst.size();i++ ){
	            	   // compList holds each component once, lowercased, in the order first seen
	            	   // in dataLst; for example "CtxA", "ctxa" and "Web" give ["ctxa", "web"].
	            	   String component1  = ((ErCtxLogonSimulatorInfoBean)dataLst.get(i)).getComponents().toLowerCase();
	            	   if(!keyLst.contains(component1)){
	            			   keyLst.add(component1);
	            	   }
	               }
	               // compList is put even when it is empty.
	               resultMap.put("compList", keyLst);
	               for(int i = 0 ;i<keyLst.size();i++){
	            	   ArrayList data = new ArrayList();
	            	   String splitTest = (String)keyLst.get(i);
	            	   for (int j = 0 ; j<dataLst.size(); j++){
	            		   ArrayList lst = new ArrayList();
	            		   ErCtxLogonSimulatorInfoBean infoBean =(ErCtxLogonSimulatorInfoBean)dataLst.get(j);
	            		   String component  = infoBean.getComponents();
	            		       if(splitTest.equalsIgnoreCase(component)){
	            		    	   // The dataLstMap key takes the casing of the last matching
	            		    	   // bean. With "CtxA" then "ctxa" the key is "ctxa", and with
	            		    	   // "ctxa" then "CtxA" it is "CtxA", while compList holds "ctxa"
	            		    	   // either way. Readers must therefore look keys up ignoring
	            		    	   // case.
	            		    	   splitTest = component;
	            		    	   // Row layout is application, logon availability and logon
	            		    	   // duration. The enumeration pair follows only when isEnum, and
	            		    	   // the ICA pair only when icaEnable. Launch availability and
	            		    	   // duration always come last. A row has 5, 7 or 9 entries, so
	            		    	   // readers must use the same two flags to find a column.
	            		    	   lst.add(infoBean.getApplication());
			            		   lst.add(infoBean.getLogonAvailability(majorAvail,minorAvail,criticalAvail,criticalColor,majorColor,minorColor));
			            		   lst.add(infoBean.getLogonDuration(uppermajor,upperminor,upperCritical,criticalColor,majorColor,minorColor));
			            		   if(isEnum){
						            	   lst.add(infoBean.getAppEnumAvailability(majorAvail,minorAvail,criticalAvail,criticalColor,majorColor,minorColor));
						            	   lst.add(infoBean.getAppEnumDuration(uppermajor_enum,upperminor_enum,upperCritical_enum,criticalColor, majorColor, minorColor));
			            		   }
			            		   if(icaEnable){
			            			   lst.add(infoBean.getICAAvailability(majorAvail,minorAvail,criticalAvail,criticalColor,majorColor,minorColor));
						            	   // ICA duration is graded with the enumeration
						            	   // thresholds and has no set of its own. Every
						            	   // availability cell shares majorAvail, minorAvail and
						            	   // criticalAvail.
						            	   lst.add(infoBean.getICADuration(uppermajor_enum,upperminor_enum,upperCritical_enum,criticalColor, majorColor, minorColor));
			            		   }
			            		   lst.add(infoBean.getAppAvailability(majorAvail,minorAvail,criticalAvail,criticalColor,majorColor,minorColor));
			            		   lst.add(infoBean.getAppDuration(uppermajor_appl,upperminor_appl,upperCritical_appl,criticalColor,majorColor,minorColor));
			            		   data.add(lst);
	            		       }
	            	   }
	            	   dataLstMap.put(splitTest, data);
	               }
	               // dataListForApp is put only when at least one component was found, so with no
	               // rows the key is absent rather than empty.
	               if(dataLstMap!= null && dataLstMap.size()>0){
	            	   resultMap.put("dataListForApp", dataLstMap);
	               }
	              
	           }
           }
            finally{
                  closeRsAndPs();
      }
           }
        catch(Exception e){
       e.printStackTrace();
        }
        return duration;
	}

	/**
	 * Starts the logon chain. Logon availability creates one bean per component and location, and
	 * each later step adds values to those beans.
	 */
	private void processDetails() {

        String dataQuery    = null;
        ResultSet rs        = null;
        String query         ="logon";
        Map map = new HashMap();
        try
        {
        	// The adapter is held for the whole chain of queries started below. It is released in
        	// the finally even when a step fails.
        	getAdapter();
        	dataQuery = egDb.buildErCtxLogonSimulator(table,components,s_start_time, s_end_time, tfrom, tto,query,"availability",appForAgent,includeMaintenance);
            try{
            	if(logDbQuery){
            		ErEsxVMutils.logToTempFile( new Date() + " [CtxLogonSimulator] Query - 7 : "+dataQuery );
            	}
            	long begin_time = System.currentTimeMillis();
                // A null query skips every later step, so no duration, enumeration or launch data
                // is read.
                if(dataQuery!=null){
                    rs     = egDb.dbselect(dataQuery);
                    if(logDbQuery){
                    	ErEsxVMutils.logToTempFile( new Date() + " [CtxLogonSimulator] Query Time taken   : "+ (System.currentTimeMillis()-begin_time) );
                    }
                    if(rs != null)
                    {
	               while(rs.next())
	               {
	        	     ErCtxLogonSimulatorInfoBean infoBean = new ErCtxLogonSimulatorInfoBean();
	        	     infoBean.setComponents(rs.getString(1));
				     infoBean.setLocation(rs.getString(2));
			       	 infoBean.setLogonAvailability(rs.getString(3));
			       	 // The key is component and location joined with no separator. Every later
			       	 // step rebuilds it the same way to find this bean.
			       	 map.put(rs.getString(1)+rs.getString(2),infoBean);
			    	  
					 dataLst.add(infoBean);
	               }
	           
	           processDetails_dura(map);

	           }
           }
           }
            finally{
                  closeRsAndPs();
      }
           }
        catch(Exception e){
       e.printStackTrace();
       }
        finally {releaseAdapter();}
        
	}

	private String processDetails_dura(Map map) {

        String dataQuery    = null;
        ResultSet rs        = null;
        String query         = "logon";
		String duration      = "";
        try
        {
        	dataQuery    =
	 		     egDb.buildErCtxLogonSimulator(table,components,s_start_time, s_end_time, tfrom, tto,query,"duration",appForAgent,includeMaintenance);          
        	if(logDbQuery){
        		ErEsxVMutils.logToTempFile( new Date() + " [CtxLogonSimulator] Query - 8 : "+dataQuery );          
        	}
            try{
	           rs     = egDb.dbselect(dataQuery); 
	           if(rs != null)
	           {        	   
	               while(rs.next())
	               {
		             duration = rs.getString(3);
		             // No bean is created here, so each duration row needs a key already put by
		             // processDetails.
		             ErCtxLogonSimulatorInfoBean infobean =(ErCtxLogonSimulatorInfoBean)map.get(rs.getString(1)+rs.getString(2)); 
		            
	        	     infobean.setLogonDuration(duration);
	               }
	               
	           

	             // Enumeration queries run only when isEnumerationNeeded holds for compType;
	             // otherwise the chain goes straight to the launch step. processDetailsApp_appDura
	             // makes the same check to decide whether the enumeration columns appear.
	             boolean isEnum=isEnumerationNeeded(compType,enumerationComponents);
	               if(isEnum){	            	   
	            	   processDetailsMap_2(map);
	               }else{
	            	   processDetailsMap_3(map);
	               }
	           }
            }
            finally{
                  closeRsAndPs();
      }
           }
        catch(Exception e){
       e.printStackTrace();
          }
        return duration;
	}

	private void processDetailsMap_2(Map map) {

        ResultSet rs        = null;
        String query        ="appenum";
        try
        {
 	      String dataQuery    =
 		     egDb.buildErCtxLogonSimulator(table,components,s_start_time, s_end_time, tfrom, tto,query,"availability",appForAgent,includeMaintenance);          
            try{
         	   if(logDbQuery){
     	   			ErEsxVMutils.logToTempFile( new Date() + " [CtxLogonSimulator] Query - 9 : "+dataQuery );          
         	   }
          	   long begin_time = System.currentTimeMillis();
          		// A null or single-space query is not run and rs stays null.
          		// processDetails_enumDura and the launch step after it are then skipped too.
          		if(dataQuery != null && !dataQuery.equals(" ")){
		           rs = egDb.dbselect(dataQuery); 
          		}
	         	   // This is logged even when no query ran.
	         	   if(logDbQuery){
	     	   			ErEsxVMutils.logToTempFile( new Date() + " [CtxLogonSimulator] Query Time taken : "+ (System.currentTimeMillis()-begin_time) );          
		           	}
           
           if(rs != null)
           {    
               String availability     = "";
	           while(rs.next())
	           {
	        	 availability = rs.getString(3);
	        	 ErCtxLogonSimulatorInfoBean infobean =(ErCtxLogonSimulatorInfoBean)map.get(rs.getString(1)+rs.getString(2)); 
	        	 if(infobean == null) {
	        		infobean = new ErCtxLogonSimulatorInfoBean();
	        		infobean.setAppEnumAvailability(availability);
	        		dataLst.add(infobean);
	        		
		         }else{
	        	   infobean.setAppEnumAvailability(availability);
		    	  }  			 
	          }
	           processDetails_enumDura(map);

	         }
          }
                     finally{
                                      			      closeRsAndPs();
  }
        }
        catch(Exception e){
       e.printStackTrace();
       }

	}

	private String processDetails_enumDura(Map map) {

        String dataQuery    = null;
        ResultSet rs        = null;
        String query         = "appenum";
		String duration      = "";
        try
        {
        	dataQuery    =
 		     egDb.buildErCtxLogonSimulator(table,components,s_start_time, s_end_time, tfrom, tto,query,"duration",appForAgent,includeMaintenance);          
        	if(logDbQuery){
        		ErEsxVMutils.logToTempFile( new Date() + " [CtxLogonSimulator] Query - 10: "+dataQuery );          
        	}
            try{
	           rs     = egDb.dbselect(dataQuery); 
	           if(rs != null)
	           {    
	               while(rs.next())
	               {
	            	 duration = rs.getString(3);
		             ErCtxLogonSimulatorInfoBean infobean =(ErCtxLogonSimulatorInfoBean)map.get(rs.getString(1)+rs.getString(2));     	             
	        	     if(infobean == null) {
	        		 infobean = new ErCtxLogonSimulatorInfoBean();
	        		 infobean.setAppEnumDuration(duration);
	        	     dataLst.add(infobean);
	        	     
			     }else{
		        	 infobean.setAppEnumDuration(duration);
	               }
	          }
	           if(icaEnable){
	        	   processDetailsMap_2_ICAFile(map);
	           }
	           // This runs whether or not ICA data was read. It is the same step used when
	           // enumeration is not needed, so launch data follows in both branches.
	           processDetailsMap_3(map);
	           
	           }
            }
            finally{
                  closeRsAndPs();
      }
	           }
        catch(Exception e){
       e.printStackTrace();
          }
        return duration ;
	}

	private void processDetailsMap_2_ICAFile(Map allMap) {
		ResultSet rs = null;
		String simulatorType = "appicafile";
		String metric = "availability";
		try {
			String query = egDb.buildErCtxLogonSimulator(table, components,
					s_start_time, s_end_time, tfrom, tto, simulatorType,
					metric, appForAgent, includeMaintenance);
			try {
				if (logDbQuery) {
					ErEsxVMutils.logToTempFile(new Date()
							+ " [CtxLogonSimulator] Query - 9 : " + query);
				}
				long startTime = System.currentTimeMillis();
				// Only a null query or a single space skips the select. An empty string is still
				// sent.
				if (query != null && !query.equals(" ")) {
					rs = egDb.dbselect(query);
				}
				
				if(logDbQuery){
					ErEsxVMutils.logToTempFile(new Date()
							+ " [CtxLogonSimulator] Query Time taken : "
							+ (System.currentTimeMillis() - startTime));
				}
				if (rs != null) {
					String comp = "";
					String location = "";
					while (rs.next()) {
						String application = rs.getString(3);
						ErCtxLogonSimulatorInfoBean info = (ErCtxLogonSimulatorInfoBean) allMap
								.get(rs.getString(1) + rs.getString(2));
						if (info == null) {
							info = new ErCtxLogonSimulatorInfoBean();
							info.setICAvailability(application);
							dataLst.add(info);
						} else {
							info.setICAvailability(application);
						}
					}
					// This runs only after rs has been fully read, because the nested method runs
					// its own query and calls closeRsAndPs before returning.
					processDetails_ICAFileDura(allMap);
				}

			} finally {
				closeRsAndPs();
			}
		} catch (Exception ex) {
			// Failures are only printed, so callers may receive partly filled results.
			ex.printStackTrace();
		}
	}

	private String processDetails_ICAFileDura(Map allMap) {
		ResultSet rs = null;
		int size = 1;
		String simulatorType = "appicafile";
		String metric = "duration";
		String enumduration = "";
		try {
			String query = egDb.buildErCtxLogonSimulator(table, components,
					s_start_time, s_end_time, tfrom, tto, simulatorType,
					metric, appForAgent, includeMaintenance);
			if (logDbQuery) {
				ErEsxVMutils.logToTempFile(new Date()
						+ " [CtxLogonSimulator] Query - 10: " + query);
			}
			try {
				rs = egDb.dbselect(query);
				if (rs != null) {
					while (rs.next()) {
						enumduration = rs.getString(3);
						ErCtxLogonSimulatorInfoBean info = (ErCtxLogonSimulatorInfoBean) allMap
								.get(rs.getString(1) + rs.getString(2));
						if (info == null) {
							info = new ErCtxLogonSimulatorInfoBean();
							info.setICADuration(enumduration);
							dataLst.add(info);
						} else {
							info.setICADuration(enumduration);
						}
					}
				}

			} finally {
				closeRsAndPs();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return enumduration;
	}

	private void processDetailsMap_3(Map allMap) {
		ResultSet rs;

		String simulatorType = "applaunch";
		String metric = "availability";
		try {

			String query = egDb
					.buildErCtxLogonSimulator(table, components, s_start_time,
							s_end_time, tfrom, tto, simulatorType, metric,
							appForAgent, includeMaintenance);
			try {
				if (logDbQuery) {
					ErEsxVMutils.logToTempFile(new Date()
							+ " [CtxLogonSimulator] Query- 11: " + query);
				}
				long startTime = System.currentTimeMillis();
				rs = egDb.dbselect(query);
				if (logDbQuery) {
					ErEsxVMutils.logToTempFile(new Date()
							+ " [CtxLogonSimulator] Query Time taken   : "
							+ (System.currentTimeMillis() - startTime));
				}

				ArrayList comps = null;
				String application = "";
				if (rs != null) {
					String location = "";
					while (rs.next()) {
						application = rs.getString(3);
						ErCtxLogonSimulatorInfoBean info = (ErCtxLogonSimulatorInfoBean) allMap
								.get(rs.getString(1) + rs.getString(2));
						if (info == null) {
							info = new ErCtxLogonSimulatorInfoBean();
							info.setAppAvailability(application);
							dataLst.add(info);
						} else {
							info.setAppAvailability(application);
						}
					}
					processDetails_appDura(allMap);
				}
			} finally {
				closeRsAndPs();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private String processDetails_appDura(Map allMap) {
		ResultSet rs = null;
		int size = 1;
		String simulatorType = "applaunch";
		String metric = "duration";
		String enumduration = "";
		boolean isEnumNeeded = isEnumerationNeeded(compType,
				enumerationComponents);
		try {
			String query = egDb.buildErCtxLogonSimulator(table, components,
					s_start_time, s_end_time, tfrom, tto, simulatorType,
					metric, appForAgent, includeMaintenance);
			if (logDbQuery) {
				ErEsxVMutils.logToTempFile(new Date()
						+ " [CtxLogonSimulator] Query - 12: " + query);
			}
			try {
				rs = egDb.dbselect(query);
				if (rs != null) {
					while (rs.next()) {
						enumduration = rs.getString(3);
						ErCtxLogonSimulatorInfoBean info = (ErCtxLogonSimulatorInfoBean) allMap
								.get(rs.getString(1) + rs.getString(2));
						if (info == null) {
							info = new ErCtxLogonSimulatorInfoBean();
							info.setAppDuration(enumduration);
							dataLst.add(info);
						} else {
							info.setAppDuration(enumduration);
						}

					}

					// Rows are built from every bean in dataLst at this point. Values set on beans
					// after this call do not reach resultMap.
					ArrayList comp = new ArrayList();
					ArrayList resultArray;
					Map result = new HashMap();
					String location = "";
					// Collect the distinct component names (lower-cased)
					for (int i = 0; i < dataLst.size(); i++) {
						ErCtxLogonSimulatorInfoBean bean1 = (ErCtxLogonSimulatorInfoBean) dataLst
								.get(i);
						// Names are grouped case-insensitively. A bean with null components throws
						// here, and the outer catch then leaves dataList unset.
						String s = bean1.getComponents().toLowerCase();
						if (!comp.contains(s)) {
							comp.add(s);
						}
					}
					resultMap.put("compList", comp);

					for (int k = 0; k < comp.size(); k++) {
						ArrayList<ArrayList> arraylst = new ArrayList();
						String componentName = (String) comp.get(k);
						for (int l = 0; l < dataLst.size(); l++) {
							resultArray = new ArrayList();
							ErCtxLogonSimulatorInfoBean bean1 = (ErCtxLogonSimulatorInfoBean) dataLst
									.get(l);
							String componentNamedb = bean1.getComponents();
							if (componentName.equalsIgnoreCase(componentNamedb)) {

								// The map key takes the database spelling of the last matching
								// bean. So "Srv1" and "SRV1" share one list, while compList holds
								// only the lower-cased name.
								componentName = componentNamedb;

								// Row layout is location, logon availability, logon duration, the
								// optional enumeration pair, the optional ICA pair, then
								// application availability and duration. Consumers read these by
								// position.
								resultArray.add(bean1.getLocation());

								resultArray.add(bean1.getLogonAvailability(majorAvail,
										minorAvail, criticalAvail,
										criticalColor, majorColor, minorColor));

								resultArray.add(bean1.getLogonDuration(
										uppermajor, upperminor, upperCritical,
										criticalColor, majorColor, minorColor));
								if (isEnumNeeded) {
									resultArray.add(bean1.getAppEnumAvailability(majorAvail,
											minorAvail, criticalAvail,
											criticalColor, majorColor, minorColor));

									resultArray.add(bean1.getAppEnumDuration(
											uppermajor_enum, upperminor_enum,
											upperCritical_enum, criticalColor,
											majorColor, minorColor));

								}

								if (icaEnable) {
									resultArray.add(bean1.getICAAvailability(majorAvail,
											minorAvail, criticalAvail,
											criticalColor, majorColor, minorColor));
									// The ICA duration is graded with the enumeration thresholds,
									// not separate ICA ones.
									resultArray.add(bean1.getICADuration(
											uppermajor_enum, upperminor_enum,
											upperCritical_enum, criticalColor,
											majorColor, minorColor));
								}
								resultArray.add(bean1.getAppAvailability(majorAvail,
										minorAvail, criticalAvail,
										criticalColor, majorColor, minorColor));

								resultArray.add(bean1.getAppDuration(
										uppermajor_appl, upperminor_appl,
										upperCritical_appl, criticalColor,
										majorColor, minorColor));

								arraylst.add(resultArray);

							}

						}
						result.put(componentName, arraylst);
					}

					// result is never null, so this check only prevents storing an empty dataList.
					if (result != null && result.size() > 0) {
						resultMap.put("dataList", result);
					}

				}

			} finally {
				closeRsAndPs();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return enumduration;

	}

	public java.util.Map getCompnts(String type1, String compSearch,
			String divisionSearch) {
		HashMap hashMap = new HashMap();

		// Only the first call sets compType. Later type1 values are ignored.
		if (compType == null) {
			compType = type1;
		}

		String value = reportInfo.getValue("CITRIX_LOGON_SIMULATOR",
				"ComponentsWithTest");
		// Entries look like "typeA:tableA". The last entry starting with compType wins, and an
		// entry without ":" yields the whole token. A null config value throws before the try
		// block.
		StringTokenizer st = new StringTokenizer(value, ",");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			if (compType != null && token.startsWith(compType)) {
				table = token.substring(token.indexOf(":") + 1, token.length());
			}
		}
		ResultSet rs = null;

		String onlysingleDivision="application";
		try{
			getAdapter();
			try{
				String str = "";
				// For a null or "All" search no query runs, getCompnts is left unset in resultMap,
				// and an empty map is returned.
				if(compSearch!=null && !(compSearch.equalsIgnoreCase("All"))){
					str=egDb.getComponentsForSimulator(table, compSearch, divisionSearch);
					if(logDbQuery){
						ErEsxVMutils.logToTempFile(new Date()
								+ " [CtxLogonSimulator] Query - 13 : " + str);
					}
					rs  = egDb.dbselect(str);
					if(rs != null){
						String sub = "";
						ArrayList comp = new ArrayList();
						while(rs.next()){
							comp.add(rs.getString(2));
						}
						hashMap.put(compSearch, comp);
						comp = new ArrayList();
					}
					resultMap.put("getCompnts", hashMap);
				}
			} finally {
				closeRsAndPs();
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			releaseAdapter();
		}
		return hashMap;
	}

	public java.util.Map logonDetails(String[] components, String comptype) {
		HashMap hashMap = new HashMap();
		String[] components1 = components;
		// Strip any ":"-suffix from the component names
		if (components1 != null) {
			components1 = new String[components.length];
			for (int i = 0; i < components.length; i++) {
				components1[i] = new String(components[i]);
				if ((components1[i] != null)
						&& (components1[i].indexOf(":") > -1))
					components1[i] = components1[i].substring(0,
							components1[i].indexOf(":"));
			}
		}

		ResultSet rs = null;

		String category = "getAvailability";
		boolean isEnumNeeded = isEnumerationNeeded(compType,
				enumerationComponents);
		try {
			// Public entry points acquire the adapter and release it in finally. The private
			// process methods do not.
			getAdapter();

			String query = egDb
					.ctxLogonSimulatorAvail_details(table, s_start_time,
							s_end_time, tfrom, tto, comptype, components1,
							category, appForAgent, isEnumNeeded, icaEnable, includeMaintenance);
			try {
				if(logDbQuery){
					ErEsxVMutils.logToTempFile(new Date()
						+ " [CtxLogonSimulator] Query- 14 : " + query);
				}
			long startTime = System.currentTimeMillis();
			rs = egDb.dbselect(query);
			if(logDbQuery){
				ErEsxVMutils.logToTempFile(new Date()
						+ "[CtxLogonSimulator] Query Time taken   : "
						+ (System.currentTimeMillis() - startTime));
			}

			if (rs != null) {
				int totalLogon = 0;
				String successLogon = "";
				String failLogon = "";
				int count = 0;
				while (rs.next()) {
					// Column 1 is summed over the first two rows only. The success and fail values
					// come from the last row read.
					if (count == 0) {
						totalLogon = rs.getInt(1);
					}
					if (count == 1)
						totalLogon = totalLogon + rs.getInt(1);
					successLogon = rs.getString(2);
					failLogon = rs.getString(3);
					count++;

				}
				hashMap.put("totalLogon", String.valueOf(totalLogon));
				hashMap.put("successLogon", String.valueOf(successLogon));
				hashMap.put("failLogon", String.valueOf(failLogon));
			}
			resultMap.put("logon_Details", hashMap);

			} finally {
				closeRsAndPs();
			}

		} catch (Exception ex) {
			ex.printStackTrace();

		} finally {
			releaseAdapter();
		}

		return hashMap;
	}

	/**
	 * @param components1 component names, optionally with a ":"-suffix
	 * @param divisionName division used for the summary table
	 * @return summary rows keyed by the first column of the query
	 */
	public Map getSummaryTableForApp(String[] components1, String divisionName) {

		HashMap hashMap = new HashMap();
		ResultSet rs = null;
		ArrayList locationDetails = null;
		boolean isEnumNeeded = isEnumerationNeeded(compType,
				enumerationComponents);
		String[] components = components1;
		if (components1 != null) {
			components = new String[components1.length];
			for (int i = 0; i < components1.length; i++) {
				components[i] = new String(components1[i]);
				if ((components[i] != null)
						&& (components[i].indexOf(":") > -1))
					components[i] = components[i].substring(0, components[i]
							.indexOf(":"));
			}
		}
		
		try {
			getAdapter();

			String query = egDb.queryForSummaryTableApp(table, components, 
					s_start_time, s_end_time, tfrom, tto, divisionName, isEnumNeeded, icaEnable);
			try {
				if(logDbQuery){
					ErEsxVMutils.logToTempFile(new Date()
							+ " [CtxLogonSimulator] Query - 15 : " + query);
				}
				long startTime = System.currentTimeMillis();
				rs = egDb.dbselect(query);
				if(logDbQuery){
					ErEsxVMutils.logToTempFile(new Date()
							+ " [CtxLogonSimulator] Query Time taken   : "
							+ (System.currentTimeMillis() - startTime));
				}

				if (rs != null) {
					String div1 = "", div2 = "", div3 = "", div4 = "", tempCount = "", failcount="",enumfail="";

					while (rs.next()) {
						locationDetails = new ArrayList();

						div4 = rs.getString(1);
						tempCount = rs.getString(2);
						div1 = rs.getString(3);
						div2 = rs.getString(4);
						failcount = rs.getString(5);
						if(isEnumNeeded){
							enumfail = rs.getString(6);
						}else{
							enumfail = "0";
						}
						String icaFailCount = "0";
						// Column 7 is read whenever icaEnable is set, even when isEnumNeeded is
						// false, so the query must keep the ICA count in that position.
						if(icaEnable){
						    icaFailCount = rs.getString(7);
						}else{
							icaFailCount = "0";
						}
						
						// Example: div2 "10", failcount "2", enumfail "0", icaFailCount "1" gives
						// a total of 13. A null or non-numeric column throws
						// NumberFormatException. The outer catch then skips the summaryTableApp
						// put, and the map is returned holding only the rows read so far.
						int totalCount = Integer.parseInt(div2) + Integer.parseInt(failcount) + Integer.parseInt(enumfail) + Integer.parseInt(icaFailCount);
						
						// Row layout is tempCount, div1, total, failcount, enumfail (always
						// present, "0" when enumeration is off), then div2 only with enumeration
						// and the ICA count only with icaEnable. Readers index by position, so
						// both flags change the layout.
						locationDetails.add(tempCount);
						locationDetails.add(div1);
						locationDetails.add(totalCount + "");
						locationDetails.add(failcount);
						locationDetails.add(enumfail);
						if(isEnumNeeded){
							locationDetails.add(div2);
						}
						if(icaEnable){
						   locationDetails.add(icaFailCount);
						}
						
						hashMap.put(div4, locationDetails);

					}
					hashMap.put(div4, locationDetails);
				}
				resultMap.put("summaryTableApp", hashMap);
			} finally {
				closeRsAndPs();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {

			releaseAdapter();
		}
		
		return hashMap;
	}

	public java.util.Map locationLogonDetails(String[] components, String comptype,
			String divisionName, String div1Name) {
		
		HashMap hashMap = new HashMap();
		ResultSet rs = null;
		String[] components1 = components;
		if (components1 != null) {
			components1 = new String[components.length];
			for (int i = 0; i < components.length; i++) {
				components1[i] = new String(components[i]);
				if ((components1[i] != null)
						&& (components1[i].indexOf(":") > -1))
					components1[i] = components1[i].substring(0,
							components1[i].indexOf(":"));
			}
		}
		boolean isEnumNeeded = isEnumerationNeeded(compType,
				enumerationComponents);

		try {
			getAdapter();

			String category="";
			// category stays empty when div1Name is neither "location" nor "application".
			if(div1Name!=null && div1Name.equalsIgnoreCase("location") ){
				category = "location";
			}else if(div1Name!=null && div1Name.equalsIgnoreCase("application")){
				category = "application";
			}

			String query = egDb.getqueryForSeconPageSummary(table, s_start_time,
					s_end_time, tfrom, tto, comptype,
					divisionName, components1 , category, isEnumNeeded, icaEnable, includeMaintenance);
			try {
				if(logDbQuery){
					ErEsxVMutils.logToTempFile(new Date()
							+ " [CtxLogonSimulator] Query - 16 : " + query);
				}
				long startTime = System.currentTimeMillis();
				rs = egDb.dbselect(query);
				if(logDbQuery){
					ErEsxVMutils.logToTempFile(new Date()
							+ " [CtxLogonSimulator] Query Time taken   : "
							+ (System.currentTimeMillis() - startTime));
				}

				if (rs != null) {
					int totalLogon = 0;
					int successLogon = 0;
					int failLogon = 0;
					int failEnumLogon = 0;
					int failICAFile = 0;
					int failNetScaler = 0;
					int failAppLaunch = 0;
					int count = 0;
					while (rs.next()) {
						// As in logonDetails, only the first two rows add to totalLogon. Every
						// other count keeps the value from the last row.
						if (count == 0) {
							totalLogon = rs.getInt(1);
						}
						if (count == 1)
							totalLogon = totalLogon + rs.getInt(1);
						successLogon = rs.getInt(2);
						failNetScaler = rs.getInt(3);
						failLogon = rs.getInt(4);
						failAppLaunch = rs.getInt(5);
						if(isEnumNeeded){
							failEnumLogon = rs.getInt(6);
						}
						if(icaEnable){
							failICAFile = rs.getInt(7);
						}
						
						count++;

					}
					hashMap.put("totalLogon", String.valueOf(totalLogon));
					hashMap.put("successLogon", String.valueOf(successLogon));
					hashMap.put("failLogon", String.valueOf(failLogon));
					// The failedEnum and failedICAFile keys are present only when their flag is
					// set, so readers must allow for them being absent.
					if(isEnumNeeded){
						hashMap.put("failedEnum", String.valueOf(failEnumLogon));
					}
					if(icaEnable){
						hashMap.put("failedICAFile", String.valueOf(failICAFile));
					}
					hashMap.put("failedSimu", String.valueOf(failNetScaler));
					hashMap.put("failedApp", String.valueOf(failAppLaunch));
				}
				resultMap.put("locationLogon_Details", hashMap);
			} finally {
				closeRsAndPs();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			releaseAdapter();
		}
		return hashMap;
	}

    public HashMap getResultMap() {
        return this.resultMap;
    }

    // Builds the app-launch availability and duration timelines and the
    // app health donut, and stores them in resultMap.
    public void getSpecificRowForApp(String[] objectType, String showAnyOne) {
        ResultSet rs14 = null;

        String objNameGroup = "";

        ArrayList chartColor = new ArrayList();

        String colorStr = reportInfo.getValue("CITRIX_LOGON_SIMULATOR",
                "ChartColor");

        StringTokenizer strTok = new StringTokenizer(colorStr, ",");

        while (strTok.hasMoreTokens()) {
            chartColor.add(strTok.nextToken());
        }

        // Works on a copy, so the caller's array keeps its original values. For example, "abc:1"
        // becomes "abc" and "abc" stays unchanged.
        if (objectType != null) {
            String[] objectType1 = new String[objectType.length];

            // strip everything from the first ':' on
            for (int t = 0; t < objectType.length; t++) {
                objectType1[t] = new String(objectType[t]);

                if ((objectType1[t] != null)
                        && (objectType1[t].indexOf(":") > -1)) {
                    objectType1[t] = objectType1[t].substring(0,
                            objectType1[t].indexOf(":"));
                }
            }

            objectType = objectType1;
        }

        // Any exception thrown after this point ends the whole method. Charts already stored in
        // resultMap remain, and later charts are not built.
        try {
            getAdapter();

            String queryStringAppLaunchAvail = null;
            String queryStringAppLaunchDuration = null;
            String queryStringAppHealthDonut = null;

            egDb.getqueryForEnumAvailLocation(table, this.s_start_time,
                    this.s_end_time, this.tfrom, this.tto, showAnyOne,
                    objectType);

            queryStringAppLaunchAvail = egDb.getqueryForAppLaunchAvail(table,
                    this.s_start_time, this.s_end_time, this.tfrom, this.tto,
                    showAnyOne, objectType);

            queryStringAppLaunchDuration = egDb
                    .getqueryForAppLaunchDuration(table, this.s_start_time,
                            this.s_end_time, this.tfrom, this.tto, showAnyOne,
                            objectType);

            queryStringAppHealthDonut = egDb.getQueryForAppHealthDonut(table,
                    this.s_start_time, this.s_end_time, this.tfrom, this.tto,
                    showAnyOne, objectType);

            rs14 = egDb.dbselect(queryStringAppLaunchAvail);

            if (this.logDbQuery) {
                ErEsxVMutils.logToTempFile(new Date()
                        + " [CtxLogonSimulator] Query - 17: "
                        + queryStringAppLaunchAvail);
            }

            if (rs14 != null) {
                String time1 = "";
                String objName = "";
                String average = "";

                JSONArray mainArrayDevice = new JSONArray();
                JSONObject mainResultDevice = new JSONObject();
                JSONObject deviceName = null;

                HashMap hmDevice = new HashMap();

                ArrayList al_intervalTsTmp4 = new ArrayList();

                while (rs14.next()) {
                    time1 = rs14.getString(1);

                    al_intervalTsTmp4.add(time1);

                    objName = rs14.getString(2);
                    average = rs14.getString(3);

                    // Groups rows by object name, one JSONObject of timestamp to value per name. A
                    // repeated timestamp for the same name overwrites the earlier value, so the
                    // last row wins.
                    if (hmDevice.get(objName) == null) {
                        deviceName = new JSONObject();
                        deviceName.put(time1, average);
                        hmDevice.put(objName, deviceName);
                    } else {
                        deviceName = (JSONObject) hmDevice.get(objName);
                        deviceName.put(time1, average);
                    }
                }

                // Series come out in HashMap order, not in query order. Which color a series gets
                // therefore depends on that order.
                if ((hmDevice != null) && (hmDevice.size() > 0)) {
                    Iterator it14 = hmDevice.entrySet().iterator();
                    JSONObject tmpCols = null;
                    JSONArray arrCords = null;

                    int test2 = 0;

                    while (it14.hasNext()) {
                        tmpCols = new JSONObject();
                        arrCords = new JSONArray();
                        JSONArray jCord = null;

                        Map.Entry pair1 = (Map.Entry) it14.next();
                        JSONObject value6 = (JSONObject) pair1.getValue();
                        objNameGroup = (String) pair1.getKey();

                        Iterator it15 = value6.entrySet().iterator();
                        while (it15.hasNext()) {
                            jCord = new JSONArray();

                            Map.Entry pair6 = (Map.Entry) it15.next();
                            String tmpNum = (String) pair6.getValue();
                            String timeStamp1 = (String) pair6.getKey();

                            // Cuts the timestamp at the first '.', so a value ending in ".0"
                            // becomes plain yyyy-MM-dd HH:mm:ss before it is parsed.
                            if (timeStamp1.indexOf(".") > -1) {
                                timeStamp1 = timeStamp1.substring(0,
                                        timeStamp1.indexOf("."));
                            }

                            // A bad timestamp, a null value or a non-numeric value drops only that
                            // point. The series is still emitted with the points that did parse.
                            try {
                                Date udate9 = (Date) new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss")
                                        .parse(timeStamp1);

                                Long subTime1 = new Long(udate9.getTime());
                                jCord.add(subTime1);

                                Double getTmpNum1 = new Double(tmpNum);
                                jCord.add(getTmpNum1);

                                arrCords.add(jCord);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        tmpCols.put("name", objNameGroup);
                        // Colors come from the comma-separated ChartColor setting and wrap around.
                        // With 3 colors, the 4th series gets the first color again. An empty
                        // setting makes get(0) throw, which ends the method.
                        tmpCols.put("color", chartColor.get(test2++));
                        tmpCols.put("data", arrCords);
                        mainArrayDevice.add(tmpCols);

                        if (test2 >= chartColor.size()) {
                            test2 = 0;
                        }
                    }

                    mainResultDevice.put("DataSet", mainArrayDevice);

                    mainResultDevice.put("timezoneOffsetValue",
                            timezoneOffsetValue);

                    long array5 = 0L;

                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat(
                                "dd/MM/yyyy HH:mm:ss");
                        // Start and end must be in dd/MM/yyyy HH:mm:ss. If parsing fails, the day
                        // count stays 0 and the short time format is used.
                        Date date3 = (Date) sdf.parse(this.s_start_time);
                        Date date29 = (Date) sdf.parse(this.s_end_time);
                        long milis1 = date3.getTime();
                        long milis29 = date29.getTime();
                        long diff = milis29 - milis1;

                        // Counts whole days, truncated. A range of 1 day 23 hours gives 1, so
                        // labels show only HH:mm. A range of 2 days or more adds the date pattern
                        // in front.
                        array5 = diff / 86400000L;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                    if (array5 < 2L) {
                        mainResultDevice.put("TimeFormatOut", "HH:mm");
                    } else {
                        mainResultDevice.put("TimeFormatOut", this.modifiedFormat
                                + " HH:mm");
                    }

                    try {
                        String lowerLimit = "";
                        String higherLimit = "";

                        // The axis limits are taken from the first and last rows as the query
                        // returned them, so this relies on the query's row order. The list is
                        // never empty here, because hmDevice has at least one entry.
                        if ((al_intervalTsTmp4 != null)
                                && (al_intervalTsTmp4.size() > 0)) {
                            lowerLimit = (String) al_intervalTsTmp4.get(0);
                            higherLimit = (String) al_intervalTsTmp4
                                    .get(al_intervalTsTmp4.size() - 1);
                        }

                        SimpleDateFormat sdf = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        Date date29 = (Date) sdf.parse(lowerLimit);
                        Date date30 = (Date) sdf.parse(higherLimit);
                        long milis3 = date29.getTime();
                        long milis30 = date30.getTime();

                        mainResultDevice.put("lowerLimit", new Long(milis3));
                        mainResultDevice.put("higherLimit", new Long(milis30));

                        int timeScaleA = 60;
                        // A non-numeric MinTimeScaleValue throws here after lowerLimit and
                        // higherLimit are already stored. Only timeScale is then left out, and
                        // this catch says nothing.
                        int timeScaleB = Integer.parseInt(reportInfo.getValue(
                                "CITRIX_LOGON_SIMULATOR", "MinTimeScaleValue"));

                        if (timeScaleB > timeScaleA) {
                            timeScaleA = timeScaleB;
                        }

                        // The stored value is always "30", whatever the two values above hold.
                        mainResultDevice.put("timeScale", "30");
                    } catch (Exception e2) {
                    }

                    mainResultDevice.put("LineWidth", "2");
                    mainResultDevice.put("showdisconnectedline", "No");
                    mainResultDevice.put("chartHeight", "204");
                    mainResultDevice.put("chartWidth", "479");
                    mainResultDevice.put("yLabel", "Percentage (%)");
                    mainResultDevice.put("yAxisLabelYval", "28");
                    mainResultDevice.put("legend", "true");
                    mainResultDevice.put("TimeFormatIn", this.userFormat
                            + " HH:mm");
                    mainResultDevice.put("cType", "timeline");

                    // Matches only lowercase "yes". Any other value, including null, enables
                    // legend toggling.
                    if ((this.fromLoc != null)
                            && (this.fromLoc.equals("yes"))) {
                        mainResultDevice.put("showLegendsEnable", "false");
                    } else {
                        mainResultDevice.put("showLegendsEnable", "true");
                    }

                    mainResultDevice.put("userObj", this.usr);
                    // This replaces the "28" stored above, so the chart receives 50.
                    mainResultDevice.put("yAxisLabelYval", "50");
                }

                // mainResultDevice is never null. It is empty when the query returned no rows, and
                // then no availability chart is stored at all.
                if ((mainResultDevice != null) && (mainResultDevice.size() > 0)) {
                    this.resultMap.put("appLaunchAvailLocation",
                            mainResultDevice);
                }
            }

            ResultSet rs15 = egDb.dbselect(queryStringAppLaunchDuration);
            if (this.logDbQuery) {
                ErEsxVMutils.logToTempFile(new Date()
                        + " [CtxLogonSimulator] Query - 18: "
                        + queryStringAppLaunchDuration);
            }

            // The duration chart repeats the availability steps, with area series stacked on one
            // another.
            if (rs15 != null) {
                String time = "";
                String objName = "";
                String average = "";

                JSONArray mainArray15 = new JSONArray();
                JSONObject resultVm1 = new JSONObject();
                JSONObject name0 = null;
                HashMap h15 = new HashMap();

                ArrayList al_intervalTsTmp5 = new ArrayList();

                while (rs15.next()) {
                    time = rs15.getString(1);

                    al_intervalTsTmp5.add(time);

                    objName = rs15.getString(2);
                    average = rs15.getString(3);

                    if (h15.get(objName) == null) {
                        name0 = new JSONObject();
                        name0.put(time, average);
                        h15.put(objName, name0);
                    } else {
                        name0 = (JSONObject) h15.get(objName);
                        name0.put(time, average);
                    }
                }

                if ((h15 != null) && (h15.size() > 0)) {
                    Iterator it15 = h15.entrySet().iterator();
                    JSONObject tmpCols = null;
                    JSONArray arrCords = null;

                    int test2 = 0;

                    while (it15.hasNext()) {
                        tmpCols = new JSONObject();
                        arrCords = new JSONArray();
                        JSONArray jCord = null;

                        Map.Entry pair1 = (Map.Entry) it15.next();
                        JSONObject value6 = (JSONObject) pair1.getValue();
                        objNameGroup = (String) pair1.getKey();

                        Iterator it16 = value6.entrySet().iterator();

                        while (it16.hasNext()) {
                            jCord = new JSONArray();

                            Map.Entry pair6 = (Map.Entry) it16.next();
                            String tmpNum = (String) pair6.getValue();
                            String timeStamp1 = (String) pair6.getKey();

                            if (timeStamp1.indexOf(".") > -1) {
                                timeStamp1 = timeStamp1.substring(0,
                                        timeStamp1.indexOf("."));
                            }

                            try {
                                Date udate9 = (Date) new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss")
                                        .parse(timeStamp1);
                                Long subTime1 = new Long(udate9.getTime());
                                jCord.add(subTime1);

                                Double getTmpNum1 = new Double(tmpNum);
                                jCord.add(getTmpNum1);

                                arrCords.add(jCord);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        tmpCols.put("name", objNameGroup);
                        tmpCols.put("color", chartColor.get(test2++));
                        tmpCols.put("data", arrCords);
                        tmpCols.put("type", "area");
                        mainArray15.add(tmpCols);
                        if (test2 >= chartColor.size()) {
                            test2 = 0;
                        }
                    }

                    resultVm1.put("DataSet", mainArray15);

                    resultVm1.put("timezoneOffsetValue", timezoneOffsetValue);

                    long array5 = 0L;

                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat(
                                "dd/MM/yyyy HH:mm:ss");
                        // Same rule as the availability chart: fewer than 2 whole days between
                        // start and end, or a failed parse, gives "HH:mm".
                        Date date3 = (Date) sdf.parse(this.s_start_time);
                        Date date29 = (Date) sdf.parse(this.s_end_time);
                        long milis1 = date3.getTime();
                        long milis29 = date29.getTime();
                        long diff = milis29 - milis1;

                        array5 = diff / 86400000L;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                    if (array5 < 2L) {
                        resultVm1.put("TimeFormatOut", "HH:mm");
                    } else {
                        resultVm1.put("TimeFormatOut", this.modifiedFormat
                                + " HH:mm");
                    }

                    // Unlike the availability chart, a failure here is printed. lowerLimit and
                    // higherLimit are still left out when the first or last timestamp cannot be
                    // parsed.
                    try {
                        String lowerLimit = "";
                        String higherLimit = "";

                        if ((al_intervalTsTmp5 != null)
                                && (al_intervalTsTmp5.size() > 0)) {
                            lowerLimit = (String) al_intervalTsTmp5.get(0);
                            higherLimit = (String) al_intervalTsTmp5
                                    .get(al_intervalTsTmp5.size() - 1);
                        }

                        SimpleDateFormat sdf = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        Date date29 = (Date) sdf.parse(lowerLimit);
                        Date date30 = (Date) sdf.parse(higherLimit);
                        long milis3 = date29.getTime();
                        long milis30 = date30.getTime();

                        resultVm1.put("lowerLimit", new Long(milis3));
                        resultVm1.put("higherLimit", new Long(milis30));

                        int timeScaleA = 60;
                        int timeScaleB = Integer.parseInt(reportInfo.getValue(
                                "CITRIX_LOGON_SIMULATOR", "MinTimeScaleValue"));

                        if (timeScaleB > timeScaleA) {
                            timeScaleA = timeScaleB;
                        }

                        resultVm1.put("timeScale", "30");
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                    resultVm1.put("LineWidth", "2");
                    resultVm1.put("showdisconnectedline", "No");
                    resultVm1.put("chartHeight", "204");
                    resultVm1.put("chartWidth", "479");
                    resultVm1.put("yLabel", "Duration (Secs)");
                    resultVm1.put("yAxisLabelYval", "28");
                    resultVm1.put("legend", "true");

                    resultVm1.put("TimeFormatIn", this.userFormat + " HH:mm");

                    if ((this.fromLoc != null)
                            && (this.fromLoc.equals("yes"))) {
                        resultVm1.put("showLegendsEnable", "false");
                    } else {
                        resultVm1.put("showLegendsEnable", "true");
                    }

                    resultVm1.put("cType", "area");
                    resultVm1.put("userObj", this.usr);
                    resultVm1.put("stackedOn", new Boolean(true));
                    // Replaces the "28" set above.
                    resultVm1.put("yAxisLabelYval", "50");
                }

                // This is stored even when no rows came back, in which case it is an empty
                // JSONObject. The availability chart is skipped in that case instead.
                this.resultMap.put("appLaunchDurationLocation", resultVm1);
            }

            // Donut with app health
            if (this.logDbQuery) {
                // This query is logged before it runs. Queries 17 and 18 are logged only after
                // dbselect returns.
                ErEsxVMutils.logToTempFile(new Date()
                        + " [CtxLogonSimulator] Query - 19: "
                        + queryStringAppHealthDonut);
            }

            ResultSet rs101 = egDb.dbselect(queryStringAppHealthDonut);
            if (rs101 != null) {
                String ipAddr = "";

                ArrayList<String> al_high = new ArrayList<String>();
                ArrayList<String> al_int = new ArrayList<String>();
                ArrayList<String> al_low = new ArrayList<String>();
                ArrayList<String> al_other = new ArrayList<String>();
                ArrayList<String> al_unknown = new ArrayList<String>();

                JSONArray jArray101 = new JSONArray();

                // Counts one row per severity label in column 1, ignoring case. Labels other than
                // high, intermediate, low and "unkown" count as Normal. Null labels are skipped
                // and are not part of the total.
                while (rs101.next()) {
                    ipAddr = rs101.getString(1);

                    if (ipAddr != null) {
                        if (ipAddr.equalsIgnoreCase("high")) {
                            al_high.add(ipAddr);
                        } else if (ipAddr.equalsIgnoreCase("intermediate")) {
                            al_int.add(ipAddr);
                        } else if (ipAddr.equalsIgnoreCase("low")) {
                            al_low.add(ipAddr);
                        } else if (ipAddr.equalsIgnoreCase("unkown")) {
                            al_unknown.add(ipAddr);
                        } else {
                            al_other.add(ipAddr);
                        }
                    }
                }

                double totalDevice = 0;

                // The total includes every non-null row. The five percentages therefore add up to
                // 100, apart from rounding.
                totalDevice = al_high.size() + al_other.size()
                        + al_int.size() + al_low.size() + al_unknown.size();

                double high = 0;
                double other = 0;
                double inter = 0;
                double low = 0;
                double unknown = 0;

                String high1 = "";
                String other1 = "";
                String inter1 = "";
                String low1 = "";
                String unknown1 = "";

                // Keeps at most two decimals and drops trailing zeros. 1 of 3 shows as "33.33" and
                // 1 of 2 as "50".
                DecimalFormat df = new DecimalFormat("##.##");

                if ((al_high != null) && (al_high.size() > 0)) {
                    // Each ratio runs only when its list is non-empty, so totalDevice is at least
                    // 1 and there is no division by zero. Dividing by the double gives a
                    // fractional result: 3 of 8 rows gives 37.5.
                    high = (al_high.size() * 100) / totalDevice;
                    high1 = df.format(high);
                }

                if ((al_int != null) && (al_int.size() > 0)) {
                    inter = (al_int.size() * 100) / totalDevice;
                    inter1 = df.format(inter);
                }

                if ((al_low != null) && (al_low.size() > 0)) {
                    low = (al_low.size() * 100) / totalDevice;
                    low1 = df.format(low);
                }

                if ((al_unknown != null) && (al_unknown.size() > 0)) {
                    unknown = (al_unknown.size() * 100) / totalDevice;
                    unknown1 = df.format(unknown);
                }

                if ((al_other != null) && (al_other.size() > 0)) {
                    other = (al_other.size() * 100) / totalDevice;
                    other1 = df.format(other);
                }

                ArrayList<String> ar_legends = new ArrayList<String>();

                // Slices and legends always follow the fixed order Critical, Major, Minor, Normal,
                // Unkown, whatever the row order was. Categories with no rows get no slice and no
                // legend.
                if (high > 0) {
                    JSONObject objDonutIpLatency = new JSONObject();
                    objDonutIpLatency.put("name", "Critical-" + high1);
                    objDonutIpLatency.put("y", new Double(high));
                    objDonutIpLatency.put("color", "#CC0000");
                    jArray101.add(objDonutIpLatency);
                    ar_legends.add("Critical-" + high1);
                }

                if (inter > 0) {
                    JSONObject objDonutIpLatency = new JSONObject();
                    objDonutIpLatency.put("name", "Major-" + inter1);
                    objDonutIpLatency.put("y", new Double(inter));
                    objDonutIpLatency.put("color", "#FA9D1C");
                    jArray101.add(objDonutIpLatency);
                    ar_legends.add("Major-" + inter1);
                }

                if (low > 0) {
                    JSONObject objDonutIpLatency = new JSONObject();
                    objDonutIpLatency.put("name", "Minor-" + low1);
                    objDonutIpLatency.put("y", new Double(low));
                    objDonutIpLatency.put("color", "#CCC100");
                    jArray101.add(objDonutIpLatency);
                    ar_legends.add("Minor-" + low1);
                }

                if (other > 0) {
                    JSONObject objDonutIpLatency = new JSONObject();
                    objDonutIpLatency.put("name", "Normal-" + other1);
                    objDonutIpLatency.put("y", new Double(other));
                    objDonutIpLatency.put("color", "#457E08");
                    jArray101.add(objDonutIpLatency);
                    ar_legends.add("Normal-" + other1);
                }

                if (unknown > 0) {
                    JSONObject objDonutIpLatency = new JSONObject();
                    objDonutIpLatency.put("name", "Unkown-" + unknown1);
                    objDonutIpLatency.put("y", new Double(unknown));
                    objDonutIpLatency.put("color", "#49909F");
                    jArray101.add(objDonutIpLatency);
                    ar_legends.add("Unkown-" + unknown1);
                }

                JSONObject finalObjDonutIpLatency = new JSONObject();
                JSONArray finalObjDonutIpLatencyArr = new JSONArray();

                // The chart expects DataSet to be an array holding a single series whose data
                // holds the slices.
                finalObjDonutIpLatency.put("data", jArray101);
                finalObjDonutIpLatencyArr.add(finalObjDonutIpLatency);

                JSONObject returnObjDonutIpLatency = new JSONObject();
                returnObjDonutIpLatency.put("DataSet",
                        finalObjDonutIpLatencyArr);
                returnObjDonutIpLatency.put("pieSize", "90%");
                returnObjDonutIpLatency.put("innerSize", "50%");
                returnObjDonutIpLatency.put("chartHeight", "200");
                returnObjDonutIpLatency.put("chartWidth", "200");
                returnObjDonutIpLatency.put("cType", "donut");
                returnObjDonutIpLatency.put("chartType", "donut");
                returnObjDonutIpLatency.put("enableTooltpPercent", "true");

                // Legends and the donut are stored only when there is something to show. With no
                // rows, neither key is written, and values from an earlier call can remain.
                if ((ar_legends != null) && (ar_legends.size() > 0)) {
                    this.resultMap.put("appDonutHealthLegends", ar_legends);
                }

                if (totalDevice > 0) {
                    this.resultMap.put("appLaunchDonutHealth",
                            returnObjDonutIpLatency);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure alike, pairing with getAdapter above.
            releaseAdapter();
        }
    }

	/**
	 * Runs the logon simulator queries and builds the chart and donut data for the result map.
	 */
	public void getSpecificRow(String  itemName[], String reportId, String appName) {
		
		String duration = "";
		// Starts at 1, so a range that fails to parse falls into the one-day layouts.
		double dura_diff=1;
		ArrayList colorValuesList = new ArrayList();
		// ChartColor is a comma list, and colors are handed out by position.
		String chartColor =reportInfo.getValue("CITRIX_LOGON_SIMULATOR", "ChartColor");
		StringTokenizer colorTask = new StringTokenizer(chartColor,",");
		// compType is the value matched against the excluded list.
		boolean isEnumQueryNeeded = isEnumerationNeeded( compType, enumerationComponents);
		
		String sstime = null;
		String stime = null ;
		String shour = null;
		String ehour = null;
		String smin	 = null;
		String emin	 = null;
		
		Calendar calendarStart  = null;
		Calendar calendarEnd    = null;
		
		ErChart chart = new ErChart();
	
		while(colorTask.hasMoreTokens())   {
			colorValuesList.add(colorTask.nextToken());
		}
			
		String[] itemList = null;
		// Everything from the first ':' on is cut: "abc:2" becomes "abc". The trimmed names
		// replace itemName for every query.
		if (itemName != null) {
			itemList = new String[itemName.length];
			for (int i = 0; i < itemName.length; i++) {
				itemList[i] = new String(itemName[i]);
				if (itemList[i] != null && itemList[i].indexOf(":") > -1) {
					itemList[i] = itemList[i].substring(0, itemList[i].indexOf(":"));
				}
			}
			itemName = itemList ;
		}
		
		try {
			// Parsing and formatting again gives two-digit fields, so an hour written as 5 comes
			// back as "05". The substrings below rely on that.
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			Date starttime = sdf.parse(s_start_time);		
			Date endtime = sdf.parse(s_end_time);
			
			sstime = sdf.format(starttime);
			stime = sdf.format(endtime);
			
			// shour lies between the space and the first ':', and smin between the first and last
			// ':'. For "… 05:03:00" they are "05" and "03".
			shour = sstime.substring(sstime.indexOf(" ")+1, sstime.indexOf(":"));
			ehour = stime.substring(stime.indexOf(" ")+1, stime.indexOf(":"));
			smin = sstime.substring(sstime.indexOf(":")+1, sstime.lastIndexOf(":"));
			emin = stime.substring(stime.indexOf(":")+1, stime.lastIndexOf(":"));
			
			calendarStart = Calendar.getInstance();
			calendarStart.setTime(starttime);
			
			calendarEnd = Calendar.getInstance();
			calendarEnd.setTime(endtime);
			
			double time_diff = endtime.getTime() - starttime.getTime() ;
			
			// This is the range in days as a fraction: 36 hours gives 1.5. Up to 1 means hourly
			// keys; from 32 on, one bar per month.
			dura_diff = (time_diff) / (24 * 60 * 60 * 1000d);
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		ResultSet			 naviRs			= null;
		
		try {
			   getAdapter();
			   // Set before any query text is built below.
			   egDb.setTimeDiff(timeDifference);
			   String queryForLogSuccFail 						= null;
			   String avgDurationQuery 							= null;
			   String appLaunch_SuccessOrFailure_query 			= null;
			   String timlineLogon_Enum_query 					= null;
			   String appLaunchAvgAndMax_query 					= null;
			   String diffAppDuration_query 					= null;
			   String queryForEnumSuccFail 						= null;
			   String queryForICASuccFail 						= null;
			   String queryForappLogonAvail 					= null;
			   String queryForappLogonDura 						= null;
			   String queryForappEnumAvail 						= null;
			   String queryForappICAAvail 						= null;
			   String queryForappEnumDura 						= null;
			   String queryForLogonHealthDonut 					= null;
			   String  queryForEnumHealthDonut 					= null;
			   String queryForICAFileHealthDonut 				= null;
			   String queryForAvgLogonAvail 					= null;
			   String queryForAvgEnumAvail 						= null;
			   String queryForAvgICAFileAvail 					= null;
			   String queryForAvgAppAvail 						= null;
			   String queryForTotalAppAvail 					= null;
			   String queryForTotalAppDura 						= null;
			   String queryForTotalAppHealth_Donut 				= null;
			   
			   // All query texts are built before the first select so that they can be logged
			   // together.
			   queryForLogSuccFail = egDb.getqueryForLogSuccFail(table,s_start_time,s_end_time,tfrom,tto,reportId,itemName,dura_diff,appName,includeMaintenance);
			   queryForEnumSuccFail = egDb.getqueryForEnumSuccFail(table,s_start_time,s_end_time,tfrom,tto,reportId,itemName,dura_diff,appName,includeMaintenance);
			   queryForICASuccFail = egDb.getqueryForICASuccFail(table,s_start_time,s_end_time,tfrom,tto,reportId,itemName,dura_diff,appName,includeMaintenance);
			   
			   avgDurationQuery = egDb.getqueryForAvgDuration(table,s_start_time,s_end_time,tfrom,tto,reportId,itemName,appName,isEnumQueryNeeded, icaEnable);
			   
			   appLaunch_SuccessOrFailure_query = egDb.applicationSucessFailAvg(table,	s_start_time,s_end_time,tfrom,tto,reportId,itemName,appName);
			   
			   timlineLogon_Enum_query = egDb.timlineLogonEnumDuration(table,	s_start_time,s_end_time,tfrom,tto,reportId,itemName,appName,isEnumQueryNeeded, icaEnable);
			   
			   appLaunchAvgAndMax_query = egDb.appLaunchBarSpline(table,s_start_time,s_end_time,tfrom,tto,reportId,itemName,appName);
			   
			   diffAppDuration_query = egDb.diffAppDurationTimln(table,	s_start_time,s_end_time,tfrom,tto,reportId,itemName,appName);
			   
			   queryForappLogonAvail =egDb.getQueryForappLogonAvail(table,	s_start_time,s_end_time,tfrom,tto,reportId,itemName,appName,includeMaintenance);
			   
			   queryForappLogonDura =egDb.getQueryForappLogonDura(table,	s_start_time,s_end_time,tfrom,tto,reportId,itemName,appName);
			   
			   queryForappEnumAvail =egDb.getQueryForappEnumAvail(table,	s_start_time,s_end_time,tfrom,tto,reportId,itemName,appName,includeMaintenance);
			   
			   queryForappICAAvail =egDb.getQueryForappICAAvail(table,s_start_time,s_end_time,tfrom,tto,reportId,itemName,appName);
			   
			   queryForappEnumDura =egDb.getQueryForappEnumDura(table,s_start_time,s_end_time,tfrom,tto,reportId,itemName,appName);
			   
			   queryForLogonHealthDonut = egDb.getQueryForLogonHealthDonut(table,	s_start_time,s_end_time,tfrom,tto,reportId,itemName,appName,includeMaintenance);
			   
			   queryForEnumHealthDonut = egDb.getQueryForEnumHealthDonut(table,	s_start_time,s_end_time,tfrom,tto,reportId,itemName,appName,includeMaintenance);
			   
			   queryForICAFileHealthDonut = egDb.getQueryForICAFileHealthDonut(table,	s_start_time,s_end_time,tfrom,tto,reportId,itemName,appName,includeMaintenance);
			   
			   queryForAvgLogonAvail = egDb.getQueryForAvgLogonAvail(table,	s_start_time,s_end_time,tfrom,tto,reportId,itemName,appName,includeMaintenance);
			   queryForAvgEnumAvail = egDb.getQueryForAvgEnumAvail(table,	s_start_time,s_end_time,tfrom,tto,reportId,itemName,appName,includeMaintenance);
			   queryForAvgICAFileAvail = egDb.getQueryForAvgICAFileAvail(table,	s_start_time,s_end_time,tfrom,tto,reportId,itemName,appName);
			   queryForAvgAppAvail = egDb.getQueryForAvgAppAvail(table,	s_start_time,s_end_time,tfrom,tto,reportId,itemName,appName,includeMaintenance);
			   queryForTotalAppAvail = egDb.getQueryForTotalAppAvail(table,	s_start_time,s_end_time,tfrom,tto,reportId,itemName,appName,includeMaintenance);
			   queryForTotalAppDura = egDb.getQueryForTotalAppDura(table,	s_start_time,s_end_time,tfrom,tto,reportId,itemName,appName);
			   queryForTotalAppHealth_Donut = egDb.getQueryForTotalAppHealth_Donut(table,	s_start_time,s_end_time,tfrom,tto,reportId,itemName,appName,includeMaintenance);
			   
			   try{
				   if(logDbQuery) {
					ErEsxVMutils.logToTempFile(new Date()+" [CtxLogonSimulator] Query - 20 : "+queryForLogSuccFail);
					ErEsxVMutils.logToTempFile(new Date()+" [CtxLogonSimulator] Query - 21 : "+queryForEnumSuccFail);
					ErEsxVMutils.logToTempFile(new Date()+" [CtxLogonSimulator] Query - 22 : "+avgDurationQuery);
					ErEsxVMutils.logToTempFile(new Date()+" [CtxLogonSimulator] Query - 22.1 : "+queryForICASuccFail);
					ErEsxVMutils.logToTempFile(new Date()+" [CtxLogonSimulator] query - 23 : "+appLaunch_SuccessOrFailure_query);
					ErEsxVMutils.logToTempFile(new Date()+" [CtxLogonSimulator] query - 24 : "+timlineLogon_Enum_query);
					ErEsxVMutils.logToTempFile(new Date()+" [CtxLogonSimulator] query - 25 : "+appLaunchAvgAndMax_query);
					ErEsxVMutils.logToTempFile(new Date()+" [CtxLogonSimulator] query - 26 : "+diffAppDuration_query);
					ErEsxVMutils.logToTempFile(new Date()+" [CtxLogonSimulator] query - 27 : "+queryForappLogonAvail);
					ErEsxVMutils.logToTempFile(new Date()+" [CtxLogonSimulator] query - 28 : "+queryForappLogonDura);
					ErEsxVMutils.logToTempFile(new Date()+" [CtxLogonSimulator] query - 29 : "+queryForappEnumAvail);
					ErEsxVMutils.logToTempFile(new Date()+" [CtxLogonSimulator] query - 30 : "+queryForappEnumDura);
					ErEsxVMutils.logToTempFile(new Date()+" [CtxLogonSimulator] query - 31 : "+queryForLogonHealthDonut);
					ErEsxVMutils.logToTempFile(new Date()+" [CtxLogonSimulator] query - 32 : "+queryForEnumHealthDonut);
					ErEsxVMutils.logToTempFile(new Date()+" [CtxLogonSimulator] query - 33 : "+queryForAvgLogonAvail);
					ErEsxVMutils.logToTempFile(new Date()+" [CtxLogonSimulator] query - 34 : "+queryForAvgEnumAvail);
					ErEsxVMutils.logToTempFile(new Date()+" [CtxLogonSimulator] query - 35 : "+queryForAvgAppAvail);
					ErEsxVMutils.logToTempFile(new Date()+" [CtxLogonSimulator] query - 36 : "+queryForTotalAppAvail);
					ErEsxVMutils.logToTempFile(new Date()+" [CtxLogonSimulator] query - 37 : "+queryForTotalAppDura);
					ErEsxVMutils.logToTempFile(new Date()+" [CtxLogonSimulator] query - 38 : "+queryForTotalAppHealth_Donut);
				}
				// One start time serves both timing log lines.
				long queryStartTime = System.currentTimeMillis();
				naviRs = egDb.dbselect(queryForLogSuccFail);
				if(logDbQuery){
					ErEsxVMutils.logToTempFile(new Date()+" [CtxLogonSimulator] Query Time taken   : "+(System.currentTimeMillis() -queryStartTime));
				}
				
				if (naviRs != null) {
					Double totAvail=new Double(100);
					Double unAvail=new Double(0);
					
					LinkedHashMap success_map = new LinkedHashMap();
					LinkedHashMap failure_map = new LinkedHashMap();
					LinkedHashMap total_map = new LinkedHashMap();
					
					JSONObject frchart = new JSONObject();
					
					while(naviRs.next()) {
						// Column 1 is the time key, column 2 a count and column 3 an availability
						// value. A key repeats when one period has rows with different
						// availability.
						String key = naviRs.getString(1);
						String timeStamp = naviRs.getString(1);
						// For ranges up to one day, the key becomes "date#hour" built from the
						// converter for this user. Longer ranges keep the key exactly as the query
						// returns it.
						if(dura_diff<=1) {
							// The query key is read as "yyyy-MM-dd HH:mm" and rewritten in
							// userFormat before the converter sees it.
							String day = DateUtil.changeDateFormat(key, "yyyy-MM-dd HH:mm", userFormat+" HH:mm");
							
							timeZoneConverterStart = new EgTimeZoneConverter(day,usr, false);
							
							String date = (String)timeZoneConverterStart.getDate(false);
							String hour = timeZoneConverterStart.getHour();
							timeZoneConverterStart.getMinute();
							
							key = date+"#"+hour;
						}
						Integer total = new Integer(naviRs.getInt(2));
						Double avail1=  Double.valueOf(naviRs.getString(3));
						
						// Only an availability of exactly 100 counts as success and exactly 0 as
						// failure. Any other value is counted in total_map only, so the two
						// percentages of a bar can add up to less than 100.
						if(avail1!=null && avail1.equals(totAvail)) {
							success_map.put(key, total);
						} else if(avail1!=null && avail1.equals(unAvail)) {
							failure_map.put(key, total);
						}
						
						// Counts for a repeated key are added up. Rows (K, 3, 100) and (K, 1, 0)
						// leave total 4, success 3 and failure 1, which gives [75.0, 25.0] below.
						if (total_map!=null && total_map.size()>0 && total_map.containsKey(key)) {
							Integer exist = (Integer) total_map.get(key);
							exist = exist+total;
							total_map.put(key, new Integer(exist));
						} else {
							total_map.put(key, total);
						}

					}
					
					System.out.println("-------frTotMonth--------"+frchart);
					System.out.println("-------total_map--------"+total_map);
					
					Calendar logon = Calendar.getInstance();
						
					// Up to one day, fewer than 7 hourly keys give one bar per hour. Seven or more
					// are grouped into buckets in the else branch.
					if(dura_diff<=1) {
						Calendar calWgrp = Calendar.getInstance();
						SimpleDateFormat sdf = new SimpleDateFormat(userFormat);
							
						if (total_map!=null && total_map.size()>0 && total_map.size()< 7) {
							Iterator logon_it = total_map.entrySet().iterator();
							JSONObject chartElements = new JSONObject();
						
							while(logon_it.hasNext()) {
								// Each bar holds [available %, unavailable %]. Success only gives
								// [x, 0], failure only gives [0, y], and a key with neither still
								// gets an empty list.
								ArrayList list = new ArrayList();
								Map.Entry me = (Map.Entry) logon_it.next();
								String key_domain_ll = (String) me.getKey();
								Integer total_int = (Integer) me.getValue();
								
								if(key_domain_ll!=null && success_map.size()>0 && success_map.containsKey(key_domain_ll)) {
									Integer succ = (Integer) success_map.get(key_domain_ll);
									
									// A zero total with zero successes gives NaN, and NaN is left
									// out of the list.
									double numAvail = ((double)succ.intValue()/(double)total_int.intValue())*100;
									Double availResult_Double = new Double(numAvail);
									
									if(!Double.isNaN(numAvail)){
										list.add(availResult_Double);	
									}
								}
								
								if(key_domain_ll!=null && failure_map.size()>0 && failure_map.containsKey(key_domain_ll)) {
									Integer fail_int = (Integer) failure_map.get(key_domain_ll);
									
									double numUnAvail = ((double)fail_int.intValue()/(double)total_int.intValue())*100;
									Double  unAvailResult_Double = new Double(numUnAvail);
									
									if(!Double.isNaN(numUnAvail)) {
										// A failure value with no success value before it gets a 0
										// first, so the failure share always sits at index 1.
										if(list!=null && list.size()==0) {
											list.add(new Double(0));
										}
										list.add(unAvailResult_Double);
									}
								}

								// A lone success value is padded with 0, so every non-empty list
								// has two entries.
								if(list!=null && list.size()==1) {
									list.add(new Double(0));
								}
								
								String startTime1 = null;
								
								// Keys in this branch always contain '#', since they were built
								// that way while reading rows. The part before it is the date and
								// the part after it is the hour.
								if(key_domain_ll.indexOf("#")>-1) {
									startTime1 = key_domain_ll.substring(0,key_domain_ll.indexOf("#"));
									key_domain_ll = key_domain_ll.substring(key_domain_ll.indexOf("#")+1);
								}
								
								Date d = new SimpleDateFormat(userFormat).parse(startTime1);									
								calWgrp.setTime(d);
								calWgrp.add(Calendar.DATE, 1);
								
								// Each hourly bar ends at midnight after its date, not at the end
								// of its hour. Date D and hour 14 give the key "14#D 14:00:00|D+1
								// 00:00:00", where D+1 is the next day in userFormat.
								String endTime = sdf.format(calWgrp.getTime());
									
								String startTime = startTime1+" "+key_domain_ll+":00:00";
								endTime = endTime+" 00:00:00";
									
								chartElements.put(key_domain_ll+"#"+startTime+"|"+endTime, list);
							}
							resultMap.put("LogonAvailability", chartElements);
						} else{
							try{
								LinkedHashMap rs_wgrp = new LinkedHashMap();
								LinkedHashMap rs_wgrp_passMap = new LinkedHashMap();
								LinkedHashMap rs_wgrp_failMap = new LinkedHashMap();
								
								if(total_map!=null&&total_map.size()>0){
									LinkedHashMap inter_map_wgrp=new LinkedHashMap();
									Iterator ir= total_map.keySet().iterator();
									
									// The first key anchors the first bucket. "date#hour" becomes
									// "date hour" so that, with ":00" appended, it parses with
									// userFormat plus " HH:mm".
									String dashboard_time=(String)total_map.keySet().iterator().next();
									if(dashboard_time!=null && dashboard_time.indexOf("#")>-1){
									dashboard_time = dashboard_time.substring(0,dashboard_time.indexOf("#"))+" "
											+dashboard_time.substring(dashboard_time.indexOf("#")+1);
									}
											
									Date d = new SimpleDateFormat(userFormat+" HH:mm")
									.parse(dashboard_time+":00");
									
									calWgrp.setTime(d);
									
									long a=calWgrp.getTimeInMillis();
									Date current_index=new Date(a);
									int one_hr=current_index.getHours();
									
									// one_hr and last_hr are the hours of the bucket start and of
									// start plus three, used only in the label. A bucket starting
									// at 22 is labelled "22-01" because the calendar rolls past
									// midnight.
									calWgrp.add(Calendar.HOUR, 3);
									
									long point=calWgrp.getTimeInMillis();
									Date future_id=new Date(point);
									int last_hr=future_id.getHours();
									
									ArrayList list_inter=new ArrayList();
									boolean four_hr=false;
									Calendar logon_logic2=Calendar.getInstance();
									
									while(ir.hasNext()){
										String key_domain;
										key_domain=(String)ir.next();
										if(key_domain!=null && key_domain.indexOf("#")!=-1){
										key_domain=key_domain.substring(0,key_domain.indexOf("#"))+" "
										+key_domain.substring(key_domain.indexOf("#")+1);
										}
										
										// four_hr is set when a bucket closes, so the key after it
										// becomes the new bucket start. Its hour and the hour
										// three later become the next label bounds.
										if(four_hr){
											dashboard_time=key_domain;
											
											d = new SimpleDateFormat(userFormat+" HH:mm")
											.parse(dashboard_time+":00");
											
											calWgrp.setTime(d);
											
											a=calWgrp.getTimeInMillis();
											current_index=new Date(a);
											one_hr=current_index.getHours();
										
											calWgrp.add(Calendar.HOUR, 3);
											
											point=calWgrp.getTimeInMillis();
											future_id=new Date(point);
											last_hr=future_id.getHours();
											four_hr=false;
										}
										
										// Only the hour part is collected, so the same hour on
										// another day maps to the same list entry.
										String inter_key=key_domain.substring(key_domain.lastIndexOf(" ")+1);
										
										if(!list_inter.contains(inter_key))
											list_inter.add(inter_key);
										
										// close the current three hour bucket once a key reaches its end
										logon_logic2.setTime(new SimpleDateFormat(userFormat+" HH:mm").parse(key_domain+":00"));
										long aa=logon_logic2.getTimeInMillis();
										// A bucket closes on the first key whose time is at or
										// past its start plus three hours, and that key's hour is
										// already in the list. So a closed bucket spans four
										// hourly keys: starting at 14 with keys 14, 15, 16 and 17
										// gives the label "14-17" with hours 14 to 17, and the
										// next key opens a new bucket.
										if(point<=aa){
											String lastBracket=String.valueOf(one_hr);
											String limitValue=String.valueOf(last_hr);
											
											// Single-digit hours are padded: 9 becomes "09".
											if(lastBracket!=null && lastBracket.length()==1)
											lastBracket="0"+lastBracket;
											if(limitValue!=null && limitValue.length()==1)
												limitValue="0"+limitValue;
											
											// The bucket map is keyed by the hour list itself, so
											// that list must not change once it is put. A fresh
											// list is started right after each put instead of
											// clearing this one, because a changed key would no
											// longer be found by its hash.
											inter_map_wgrp.put(list_inter,
													lastBracket+"-"+limitValue+"#"+
													dashboard_time+":00:00|"+key_domain+":00:00");
											
											four_hr=true;
											list_inter=new ArrayList();
										}
									}
										// Counts are summed into bucket labels by hour alone. An
										// hour that sits in more than one bucket list is added to
										// each of them.
										ir= total_map.keySet().iterator();
										while(ir.hasNext()){
											String key;
											key=(String)ir.next();
											Integer value=(Integer)total_map.get(key);
											
											if(key!=null && key.indexOf("#")>-1){
											key=key.substring(key.indexOf("#")+1);
											}
										
											Iterator ir_inter=inter_map_wgrp.keySet().iterator();
											
											while(ir_inter.hasNext()){
												ArrayList temp=(ArrayList)ir_inter.next();
												String wgrp_key=(String)inter_map_wgrp.get(temp);
												if(temp.contains(key)){
													if(rs_wgrp.containsKey(wgrp_key)){
														int cfail=((Integer)rs_wgrp.get(wgrp_key)).intValue();
														cfail=cfail+value;
														rs_wgrp.put(wgrp_key, new Integer(cfail));	
													}else
														rs_wgrp.put(wgrp_key, value);
													
												}
											}
										}
										
										if(success_map!=null && success_map.size()>0){
										Iterator ns_fl=  success_map.keySet().iterator();
				
										while (ns_fl.hasNext()){
											String key=(String)ns_fl.next();
											Integer value=(Integer)success_map.get(key);
											
											if(key!=null && key.indexOf("#")>-1){
												key=key.substring(key.indexOf("#")+1);
												}
											
											Iterator s_ir=inter_map_wgrp.keySet().iterator();
											while(s_ir.hasNext()){
												ArrayList temp=(ArrayList)s_ir.next();
												String wgrp_key=(String)inter_map_wgrp.get(temp);
												if(temp.contains(key)){
													if(rs_wgrp_passMap.containsKey(wgrp_key)){
														int cpass=((Integer)rs_wgrp_passMap.get(wgrp_key)).intValue();
														cpass=cpass+value.intValue();
														rs_wgrp_passMap.put(wgrp_key, new Integer(cpass));	
														
													}else
														rs_wgrp_passMap.put(wgrp_key, value);
													
												}
												
											}
										}
										}
										
										if(failure_map!=null && failure_map.size()>0){
										Iterator fl= failure_map.keySet().iterator();
										
										while (fl.hasNext()){
										String key=(String)fl.next();
										Integer value=(Integer)failure_map.get(key);
										
										if(key!=null && key.indexOf("#")>-1){
											key=key.substring(key.indexOf("#")+1);
											}
										
										Iterator f_ir=inter_map_wgrp.keySet().iterator();
										while(f_ir.hasNext()){
											ArrayList temp=(ArrayList)f_ir.next();
											String wgrp_key=(String)inter_map_wgrp.get(temp);
											if(temp.contains(key)){
												if(rs_wgrp_failMap.containsKey(wgrp_key)){
												int cfail=((Integer)rs_wgrp_failMap.get(wgrp_key)).intValue();
												cfail=cfail+value.intValue();
												rs_wgrp_failMap.put(wgrp_key, new Integer(cfail));
											}else
												rs_wgrp_failMap.put(wgrp_key, value);
										}
									}
								}
							}
								}
								
								// The grouped chart is put only with 1 to 6 buckets. With none, or
								// with 7 or more, LogonAvailability is left unset.
								if(rs_wgrp!=null && rs_wgrp.size()> 0  && rs_wgrp.size()<7){
									 Iterator logon_it=rs_wgrp.entrySet().iterator();
									
			    					JSONObject chartElements = new JSONObject();
									
									 while(logon_it.hasNext()){
											ArrayList list=new ArrayList();
											Map.Entry me=(Map.Entry)logon_it.next();
											String key_domain_ll=(String)me.getKey();
											Integer total_int = (Integer)me.getValue();
											if(key_domain_ll!=null && rs_wgrp_passMap.size()>0 &&
													rs_wgrp_passMap.containsKey(key_domain_ll)){
				    	    					 Integer succ=(Integer)rs_wgrp_passMap.get(key_domain_ll);
				    	    					 
				    	    					 double numAvail= ((double)succ.intValue()/(double)total_int.intValue())*100;
				    	    					 Double availResult_Double=new Double(numAvail);
				    	    					
				    	    					 if(!Double.isNaN(numAvail)){
				    	    						 list.add(availResult_Double);	    	    						
				    	    					 }
				    	    				 }
											
											     if(key_domain_ll!=null && rs_wgrp_failMap.size()>0 &&
			    	    							rs_wgrp_failMap.containsKey(key_domain_ll)){
			    	    					 Integer fail=(Integer)rs_wgrp_failMap.get(key_domain_ll);
			    	    					
			    	    					 double numUnAvail= ((double)fail.intValue()/(double)total_int.intValue())*100;
			    	    					 Double unAvailResult_Double=new Double(numUnAvail);
			    	    					 if(!Double.isNaN(numUnAvail)){
			    	    						 if(list!=null && list.size()==0){
			    	    							 list.add(new Double(0));
			    	    						 }
			    	    						 list.add(unAvailResult_Double);
			    	    						
			    	    					 }
			    	    				 }
			    	    				 
			    	    				 if(list!=null && list.size()==1)
			    	    				 list.add(new Double(0));
			    	    				 
			    	    				 chartElements.put(key_domain_ll, list);
										}
									
									resultMap.put("LogonAvailability", chartElements);
							}
							}catch(Exception e){e.printStackTrace();}
						}
					} else {
						System.out.println("-------total_map--------"+total_map);
						Iterator logon_it = total_map.entrySet().iterator();
						
						JSONObject chartElements = new JSONObject();
						while(logon_it.hasNext()) {
							ArrayList list = new ArrayList();
							Map.Entry me = (Map.Entry) logon_it.next();
							String key_domain_ll = (String) me.getKey();
							
							System.out.println("-------logon_key--------"+key_domain_ll);
							
							Integer total_int = (Integer) me.getValue();
							if(key_domain_ll!=null && success_map.size()>0 && success_map.containsKey(key_domain_ll)) {
								Integer succ = (Integer) success_map.get(key_domain_ll);
								
								double numAvail = ((double)succ.intValue()/(double)total_int.intValue())*100;
								Double availResult_Double = new Double(numAvail);
								
								if(!Double.isNaN(numAvail)) {
									list.add(availResult_Double);	    	    						
								}
							}
							
							if(key_domain_ll!=null && failure_map.size()>0 && failure_map.containsKey(key_domain_ll)) {
								Integer fail = (Integer) failure_map.get(key_domain_ll);
								
								double numUnAvail = ((double)fail.intValue()/(double)total_int.intValue())*100;
								Double  unAvailResult_Double = new Double(numUnAvail);
								
								if(!Double.isNaN(numUnAvail)) {
									if(list!=null && list.size()==0) {
										list.add(new Double(0));
									}
									list.add(unAvailResult_Double);
								}
							}
							
							if(list!=null && list.size()==1) {
								list.add(new Double(0));
							}
							
							// Each bar starts from the whole report range and is narrowed to its
							// own month or day below.
							String startTime = sstime;
							String endTime = stime;
							String startHour = shour;
							String endHour = ehour;
							String startMin = smin;
							String endMin = emin;
							
							try{
								 if(dura_diff>=32){
									 
									 	// A "yyyy-MM" key is rearranged to "MM-yyyy" before
									 	// parsing. The rearranged form is also the one that goes
									 	// into the chart key.
									 	key_domain_ll = key_domain_ll.substring(key_domain_ll.indexOf("-")+1)+"-"+key_domain_ll.substring(0,key_domain_ll.indexOf("-"));
									 	logon.setTime(new SimpleDateFormat("MM-yyyy").parse(key_domain_ll)) ;
										
										int mon = logon.get(Calendar.MONTH) + 1;
										
										// The report's first month runs from the report start to
										// 23:59 on its last day. The last month runs from its
										// first day at 00:00 to the report end, and any month
										// between covers the full month. When start and end share
										// a month, the first branch applies.
										if(mon==calendarStart.get(Calendar.MONTH)+1) {
											endHour = "23";
											endMin = "59";
											// Month-end dates here are built without zero padding,
											// as "d/M/yyyy".
											endTime = calendarStart.getActualMaximum(Calendar.DAY_OF_MONTH) + "/"
											+ mon + "/" + calendarStart.get(Calendar.YEAR);
										}else
										if(mon==calendarEnd.get(Calendar.MONTH)+1){
											startMin = "00";
											startHour = "00";
											startTime = calendarEnd.getActualMinimum(Calendar.DAY_OF_MONTH) + "/"	+ mon
											+ "/" + calendarEnd.get(Calendar.YEAR);
										}else{
											startHour = "00";
											endHour = "23";
											startMin = "00";
											endMin = "59";
											String month = logon.get(Calendar.MONTH)+1 + "/" + logon.get(Calendar.YEAR);
											startTime = logon.getActualMinimum(Calendar.DAY_OF_MONTH) + "/" + month;
											endTime = logon.getActualMaximum(Calendar.DAY_OF_MONTH) + "/" + month;
										}
								 } else { 
										// A day bar covers that one day. The first and last days
										// keep the report's own start and end times, and days
										// between run from 00:00 to 23:59.
										startTime = endTime = DateUtil.changeDateFormat(key_domain_ll, "yyyy-MM-dd",
										"dd/MM/yyyy");
									   
									   // sstime and stime are cut to the date part on the first
									   // pass and stay that way. Later passes find no space and
									   // leave them alone.
									   if(sstime!=null&&sstime.indexOf(" ")>-1){
					    					sstime = sstime.substring(0,sstime.indexOf(" "));
					    				}
									   
									   if(stime!=null&&stime.indexOf(" ")>-1){
										   stime = stime.substring(0,stime.indexOf(" "));
									   }
									   
									   if(!sstime.equals(startTime)){
											startHour = "00";
											startMin = "00";
										}
										
									   if(!stime.equals(endTime)){
											endHour = "23";
											endMin = "59";
										}				      
								      }
								 // Times end up as "dd/MM/yyyy HH:mm:00", so a middle day reads
								 // "<day> 00:00:00" to "<day> 23:59:00".
								 startTime = startTime+" "+startHour+":"+startMin+":00";
								 endTime = endTime+" "+endHour+":"+endMin+":00";
								   }catch(Exception e){e.printStackTrace();}
								
								chartElements.put(key_domain_ll+"#"+startTime+"|"+endTime, list);				
							}
							resultMap.put("LogonAvailability", chartElements);				
						}
				}
			
			   System.out.println("queryForEnumSuccFail__________ "+queryForEnumSuccFail);
			   if(isEnumQueryNeeded) {
				   naviRs = egDb.dbselect(queryForEnumSuccFail);	   
				   if (naviRs != null) {
					   
					   Double totAvail_ECL=new Double(100);
						Double unAvail_ECL=new Double(0);
						// TreeMap keeps keys in string order, which firstKey and lastKey rely on
						// for the earliest and latest hour. String order matches hour order only
						// while every key has two digits.
						TreeMap success_map_ECL = new TreeMap();
						TreeMap failure_map_ECL = new TreeMap();
						TreeMap total_map_ECL = new TreeMap();
						while(naviRs.next()) {
							String key_domain_ll = naviRs.getString(1);
							String timeStamp = naviRs.getString(1);
							if(dura_diff<=1) {
								// Enumeration keys are converted from currentDateFormat, while
								// logon keys use userFormat.
								String day = DateUtil.changeDateFormat(key_domain_ll, "yyyy-MM-dd HH:mm", currentDateFormat+" HH:mm");
								timeZoneConverterStart = new EgTimeZoneConverter(day,usr, false);
								
								String date = (String) timeZoneConverterStart.getDate(false);
								String hour = timeZoneConverterStart.getHour();
								timeZoneConverterStart.getMinute();
								
								// The date is dropped here, so rows from the same hour on
								// different days share one key. Their counts are summed in
								// total_map_ECL.
								key_domain_ll = hour;
								
								// The returned value is not used. This only throws when the hour
								// is not numeric, and that exception leaves every later chart
								// unbuilt, through the catch at the end of the method.
								Integer.valueOf(key_domain_ll);
							}
							
							Integer total_ECL = new Integer(naviRs.getInt(2));
							Double avail_ECL =  Double.valueOf(naviRs.getString(3));
							if(avail_ECL!=null && avail_ECL.equals(totAvail_ECL)) {
									success_map_ECL.put(key_domain_ll, total_ECL);
								} else if(avail_ECL!=null && avail_ECL.equals(unAvail_ECL)) {
									failure_map_ECL.put(key_domain_ll, total_ECL);
								}
							if (total_map_ECL!=null && total_map_ECL.size()>0 && total_map_ECL.containsKey(key_domain_ll)) {
								Integer exist = (Integer) total_map_ECL.get(key_domain_ll);
								exist = exist+total_ECL;
								total_map_ECL.put(key_domain_ll, new Integer(exist));
							} else
								total_map_ECL.put(key_domain_ll, total_ECL);
						}
						// Enumeration picks the hour layout for dura_diff below 2. Keys were
						// turned into hours only for dura_diff up to 1.
						if(dura_diff<2) {
							// Fewer than 7 hours give one bar per hour; more are grouped into
							// four-hour buckets in the else branch.
							if (total_map_ECL!=null&&total_map_ECL.size()>0 && total_map_ECL.size()<7) {
								Iterator enum_it_ECL = total_map_ECL.entrySet().iterator();
								
								JSONObject chartElements_ECL = new JSONObject();
								
								while(enum_it_ECL.hasNext()) {
									ArrayList list_ECL = new ArrayList();
									Map.Entry me = (Map.Entry)enum_it_ECL.next();
									
									String key_domain_ll_ECL = (String)me.getKey();
									Integer total_int_ECL = (Integer)me.getValue();
									
									if(key_domain_ll_ECL!=null && success_map_ECL.size()>0 && success_map_ECL.containsKey(key_domain_ll_ECL)) {
										Integer succ = (Integer) success_map_ECL.get(key_domain_ll_ECL);
										
										double numAvail_ECL = ((double)succ.intValue()/(double)total_int_ECL.intValue())*100;
										Double availResult_Double_ECL = new Double(numAvail_ECL);
										
										if(!Double.isNaN(numAvail_ECL)) {
											list_ECL.add(availResult_Double_ECL);	
										}
									}
									if(key_domain_ll_ECL!=null && failure_map_ECL.size()>0 && failure_map_ECL.containsKey(key_domain_ll_ECL)) {
										Integer  fail = (Integer) failure_map_ECL.get(key_domain_ll_ECL);
										
										double numUnAvail = ((double)fail.intValue()/(double)total_int_ECL.intValue())*100;
										Double unAvailResult_Double = new Double(numUnAvail);
										
										if(!Double.isNaN(numUnAvail)) {
											if(list_ECL!=null && list_ECL.size()==0) {
												list_ECL.add(new Double(0));
											 }
											list_ECL.add(unAvailResult_Double);
										}
									}
									if(list_ECL!=null && list_ECL.size()==1)
										list_ECL.add(new Double(0));
									
									// An hour with no row of availability 100 or 0 is left out
									// here, unlike in the logon chart.
									if(list_ECL!=null && list_ECL.size()>0)
										chartElements_ECL.put(key_domain_ll_ECL, list_ECL);
								}
								resultMap.put("EnumAvailability", chartElements_ECL);
							}else{
								try{
									// TreeMap orders bucket labels as strings, so "01-05" comes
									// before "06-09".
									TreeMap rs_wgrp_ECL = new TreeMap();
									TreeMap rs_wgrp_passMap_ECL = new TreeMap();
									TreeMap rs_wgrp_failMap_ECL = new TreeMap();
									
									if(total_map_ECL!=null&&total_map_ECL.size()>0){
										String startKey=(String)total_map_ECL.firstKey();
										String endKey=(String)total_map_ECL.lastKey();
										int firstHour=Integer.parseInt(startKey);
										int lastHour=Integer.parseInt(endKey);
										int tmpE;
										// The last hour is rounded down to a multiple of four: 22
										// and 23 both give 20.
										tmpE=lastHour-lastHour%4;
										
										HashMap inter_map_wgrp_ECL=new HashMap();
										int bracket;
										
										int numIncre=4;
										
										// Buckets step by four from the first hour up to the last
										// hour rounded down to a multiple of four. Example: first
										// hour 1 and last hour 22 give tmpE 20 and brackets 1, 5,
										// 9, 13 and 17. Bracket 1 gets label "01-05" with hours
										// "01" to "04"; bracket 5 gets label "06-09" with hours
										// "05" to "08".
										for(bracket=firstHour;bracket<=tmpE;bracket=bracket+numIncre){
											int one_hr=firstHour;
											int last_hr=bracket+numIncre;
											// Only the first bucket's label starts at its own
											// bracket hour. Every later label starts one hour
											// after the bracket, while its hour list still starts
											// at the bracket.
											if(bracket!=firstHour){
												one_hr=bracket+1;
											}
											
											String limitValue="";
											String lastBracket="";
											
											// limitValue holds the padded start hour and
											// lastBracket the padded end hour of the label.
											if(Integer.toString(one_hr).length()==1)
												limitValue="0"+one_hr;
											else
												limitValue=one_hr+"";
											
											if(Integer.toString(last_hr).length()==1)
												lastBracket="0"+last_hr;
											else
												lastBracket=last_hr+"";
											
											String curKey=limitValue+"-"+lastBracket;
											
											ArrayList list_ECL=new ArrayList();
											// Hours are stored zero-padded, "05" and not "5". A
											// key in total_map_ECL therefore matches a bucket only
											// when the converted hour comes in the same two-digit
											// form.
											for (int i=bracket;i<last_hr;i++){
												String value=i+"";
												if(i<=9){value="0"+i;}
												
												list_ECL.add(value);
											}
											// Keyed by the hour list; the label is looked up from
											// each list while the counts are summed below.
											inter_map_wgrp_ECL.put(list_ECL,curKey);
										}
										
										Iterator ir=total_map_ECL.keySet().iterator();
										while(ir.hasNext()){
									String key;
									key=(String)ir.next();
									Integer value=(Integer)total_map_ECL.get(key);
									
									Iterator ir_curIterator=inter_map_wgrp_ECL.keySet().iterator();
									
									while(ir_curIterator.hasNext()){
										ArrayList temp=(ArrayList)ir_curIterator.next();
										String wgrp_key=(String)inter_map_wgrp_ECL.get(temp);
										if(temp.contains(key)){
											if(rs_wgrp_ECL.containsKey(wgrp_key)){
												int cfail=((Integer)rs_wgrp_ECL.get(wgrp_key)).intValue();
												cfail=cfail+value;
												rs_wgrp_ECL.put(wgrp_key, new Integer(cfail));	
											}else
												rs_wgrp_ECL.put(wgrp_key, value);
											
										}
									}
								}
										
								if(success_map_ECL!=null&&success_map_ECL.size()>0){
									Iterator ns_fl_curIterator= success_map_ECL.keySet().iterator();
									
									while (ns_fl_curIterator.hasNext()){
								
										String key=(String)ns_fl_curIterator.next();
										Integer value=(Integer)success_map_ECL.get(key);
										
										Iterator s_ir_curIterator=inter_map_wgrp_ECL.keySet().iterator();
										while(s_ir_curIterator.hasNext()){
											ArrayList temp=(ArrayList)s_ir_curIterator.next();
											String wgrp_key=(String)inter_map_wgrp_ECL.get(temp);
											if(temp.contains(key)){
												if(rs_wgrp_passMap_ECL.containsKey(wgrp_key)){
													int cpass=((Integer)rs_wgrp_passMap_ECL.get(wgrp_key)).intValue();
													cpass=cpass+value.intValue();
													rs_wgrp_passMap_ECL.put(wgrp_key, new Integer(cpass));	
												}else
												rs_wgrp_passMap_ECL.put(wgrp_key,value);
											}
										}
									}
								}
								
								if(failure_map_ECL!=null&&failure_map_ECL.size()>0){
									Iterator fl_cur_cIterator=  failure_map_ECL.keySet().iterator();
									
									while (fl_cur_cIterator.hasNext()){
										String key=(String)fl_cur_cIterator.next();
										Integer value=(Integer)failure_map_ECL.get(key);
										
										Iterator f_ir_curIterator=inter_map_wgrp_ECL.keySet().iterator();
										while(f_ir_curIterator.hasNext()){
											ArrayList temp=(ArrayList)f_ir_curIterator.next();
											String wgrp_key=(String)inter_map_wgrp_ECL.get(temp);
											if(temp.contains(key)){
												if(rs_wgrp_failMap_ECL.containsKey(wgrp_key)){
													int cfail=((Integer)rs_wgrp_failMap_ECL.get(wgrp_key)).intValue();
													cfail=cfail+value.intValue();
													rs_wgrp_failMap_ECL.put(wgrp_key, new Integer(cfail));
												}else
												rs_wgrp_failMap_ECL.put(wgrp_key, value);
											}
										}
									}
								}
									}
								
								// The grouped enumeration chart is put only with 1 to 6 buckets.
								if(rs_wgrp_ECL!=null && rs_wgrp_ECL.size()> 0 && rs_wgrp_ECL.size()<7){
			    					 Iterator enum_it_ECL = rs_wgrp_ECL.entrySet().iterator();
									
			    					JSONObject chartElements_ECL = new JSONObject();
									
									 while(enum_it_ECL.hasNext()){
											ArrayList list_ECL=new ArrayList();
											Map.Entry me=(Map.Entry)enum_it_ECL.next();
											String key_domain_ll_ECL=(String)me.getKey();
											Integer total_int_ECL = (Integer)me.getValue();
											if(key_domain_ll_ECL!=null && rs_wgrp_passMap_ECL.size()>0 &&
					    	    							rs_wgrp_passMap_ECL.containsKey(key_domain_ll_ECL)){
				    	    					 Integer succ=(Integer)rs_wgrp_passMap_ECL.get(key_domain_ll_ECL);
				    	    					
				    	    					 double numAvail= ((double)succ.intValue()/(double)total_int_ECL.intValue())*100;
				    	    					 Double availResult_Double=new Double(numAvail);
				    	    					 if(!Double.isNaN(numAvail)){
				    	    						 list_ECL.add(availResult_Double);	    	    						
				    	    					 }
		    	    				 			}
			    	    				    
			    	    				     if(key_domain_ll_ECL!=null && rs_wgrp_failMap_ECL.size()>0 &&
			    	    							rs_wgrp_failMap_ECL.containsKey(key_domain_ll_ECL)){
			    	    					 Integer fail=(Integer)rs_wgrp_failMap_ECL.get(key_domain_ll_ECL);
			    	    					
			    	    					 double numUnAvail= ((double)fail.intValue()/(double)total_int_ECL.intValue())*100;
			    	    					 Double unAvailResult_Double=new Double(numUnAvail);
			    	    					 if(!Double.isNaN(numUnAvail)){
			    	    						 if(list_ECL!=null && list_ECL.size()==0){
			    	    							 list_ECL.add(new Double(0));
			    	    						 }
			    	    						 list_ECL.add(unAvailResult_Double);
			    	    						
			    	    					 }
			    	    				 }
			    	    				    
			    	    				 if(list_ECL!=null && list_ECL.size()==1)
			    	    				 list_ECL.add(new Double(0));
			    	    				 
			    	    				 if(list_ECL!=null && list_ECL.size()>0)
				    	    				 chartElements_ECL.put(key_domain_ll_ECL, list_ECL);
										}
									
									resultMap.put("EnumAvailability", chartElements_ECL);
							}
							}catch(Exception e){e.printStackTrace();}
						}
					}else{
						// Two days or more give one bar per raw key, without the start|end range
						// that the logon chart adds.
						Iterator logon_it_ECL = total_map_ECL.entrySet().iterator();
						
						JSONObject chartElements_ECL = new JSONObject();
						
						while(logon_it_ECL.hasNext()) {
							ArrayList list_ECL = new ArrayList();
							Map.Entry me = (Map.Entry)logon_it_ECL.next();
							
							String key_domain_ll_ECL = (String)me.getKey();
							
							Integer total_int_ECL = (Integer)me.getValue();
							if(key_domain_ll_ECL!=null && success_map_ECL.size()>0 && success_map_ECL.containsKey(key_domain_ll_ECL)) {
								Integer succ = (Integer)success_map_ECL.get(key_domain_ll_ECL);
								
								double numAvail_Eval = ((double)succ.intValue()/(double)total_int_ECL.intValue())*100;
								Double availResult_Double_Eval = new Double(numAvail_Eval);
								
								if(!Double.isNaN(numAvail_Eval)) {
									list_ECL.add(availResult_Double_Eval);	
								}
							}
							
							if(key_domain_ll_ECL!=null && failure_map_ECL.size()>0 && failure_map_ECL.containsKey(key_domain_ll_ECL)) {
								Integer fail = (Integer)failure_map_ECL.get(key_domain_ll_ECL);
								
								double numUnAvail = ((double)fail.intValue()/(double)total_int_ECL.intValue())*100;
								Double unAvailResult_Double = new Double(numUnAvail);
								
								if(!Double.isNaN(numUnAvail)) {
									if(list_ECL!=null && list_ECL.size()==0) {
										list_ECL.add(new Double(0));
									}
									list_ECL.add(unAvailResult_Double);
								}
							}
							
							if(list_ECL!=null && list_ECL.size()==1) {
								list_ECL.add(new Double(0));
							}
							
							if(list_ECL!=null && list_ECL.size()>0) {
								chartElements_ECL.put(key_domain_ll_ECL, list_ECL);
							}
						}
						resultMap.put("EnumAvailability", chartElements_ECL);
					}
				}
			   }
			   
			   // The ICA block follows enumeration: same key forms, thresholds and bucket layout,
			   // written under ICAFileAvailability.
			   if(icaEnable) {
				   System.out.println("queryForICASuccFail__________ "+queryForICASuccFail);
				   naviRs = egDb.dbselect(queryForICASuccFail);
				   if (naviRs != null) {
						Double totAvail_ICA=new Double(100);
						Double unAvail_ICA=new Double(0);
						
						TreeMap success_map_ICA = new TreeMap();
						TreeMap failure_map_ICA = new TreeMap();
						TreeMap total_map_ICA = new TreeMap();
						
						while(naviRs.next()) {
							String key_domain_ll = naviRs.getString(1);
							String timeStamp = naviRs.getString(1);
							
							if(dura_diff<=1) {
								// ICA keys are converted from currentDateFormat, like enumeration
								// keys.
								String day = DateUtil.changeDateFormat(key_domain_ll, "yyyy-MM-dd HH:mm", currentDateFormat+" HH:mm");
								timeZoneConverterStart = new EgTimeZoneConverter(day,usr, false);
								
								String date = (String) timeZoneConverterStart.getDate(false);
								String hour = timeZoneConverterStart.getHour();
								timeZoneConverterStart.getMinute();
								
								key_domain_ll = hour;
								
								Integer.valueOf(key_domain_ll);
							}
							
							Integer total_ICA = new Integer(naviRs.getInt(2));
							Double avail_ICA =  Double.valueOf(naviRs.getString(3));
							if(avail_ICA!=null && avail_ICA.equals(totAvail_ICA)) {
									success_map_ICA.put(key_domain_ll, total_ICA);
								} else if(avail_ICA!=null && avail_ICA.equals(unAvail_ICA)) {
									failure_map_ICA.put(key_domain_ll, total_ICA);
								} 
							
							if(total_map_ICA!=null && total_map_ICA.size()>0 && total_map_ICA.containsKey(key_domain_ll)) {
								Integer exist = (Integer) total_map_ICA.get(key_domain_ll);
								exist = exist+total_ICA;
								total_map_ICA.put(key_domain_ll, new Integer(exist));
							} 
							else
							{
								total_map_ICA.put(key_domain_ll, total_ICA);
							
							}
						}

						if(dura_diff<2) {
							
							// Fewer than 7 ICA hours give one bar per hour; more are grouped by
							// four.
							if (total_map_ICA!=null && total_map_ICA.size()>0 && total_map_ICA.size()<7) {
								Iterator enum_it_ICA = total_map_ICA.entrySet().iterator();
								
								JSONObject chartElements_ICA = new JSONObject();
								
								while(enum_it_ICA.hasNext()) {
									
									ArrayList list_ICA = new ArrayList();
									Map.Entry me = (Map.Entry)enum_it_ICA.next();
									
									String key_domain_ll_ICA = (String)me.getKey();
									
									Integer total_int_ICA = (Integer)me.getValue();
									if(key_domain_ll_ICA!=null && success_map_ICA.size()>0 && success_map_ICA.containsKey(key_domain_ll_ICA)) {
										Integer succ = (Integer) success_map_ICA.get(key_domain_ll_ICA);
										
										double numAvail_ICA = ((double)succ.intValue()/(double)total_int_ICA.intValue())*100;
										Double availResult_Double_ICA = new Double(numAvail_ICA);
										
										if(!Double.isNaN(numAvail_ICA)) {
											list_ICA.add(availResult_Double_ICA);	
										}
									}
									if(key_domain_ll_ICA!=null && failure_map_ICA.size()>0 && failure_map_ICA.containsKey(key_domain_ll_ICA)) {
										Integer  fail = (Integer) failure_map_ICA.get(key_domain_ll_ICA);
										
										double numUnAvail = ((double)fail.intValue()/(double)total_int_ICA.intValue())*100;
										Double unAvailResult_Double = new Double(numUnAvail);
										
										if(!Double.isNaN(numUnAvail)) {
											if(list_ICA!=null && list_ICA.size()==0) {
												list_ICA.add(new Double(0));
											 }
											list_ICA.add(unAvailResult_Double);
										}
									}
									if(list_ICA!=null && list_ICA.size()==1)
										list_ICA.add(new Double(0));
									
									if(list_ICA != null && list_ICA.size() > 0 )
									{
										chartElements_ICA.put(key_domain_ll_ICA, list_ICA);
									}		
								}
								resultMap.put("ICAFileAvailability", chartElements_ICA);
							}else{
								try{
									TreeMap rs_wgrp_ICA = new TreeMap();
									TreeMap rs_wgrp_passMap_ICA = new TreeMap();
									TreeMap rs_wgrp_failMap_ICA = new TreeMap();
									
									if(total_map_ICA!=null && total_map_ICA.size()>0){
										String startKey=(String)total_map_ICA.firstKey();
										String endKey=(String)total_map_ICA.lastKey();
										int firstHour=Integer.parseInt(startKey);
										int lastHour=Integer.parseInt(endKey);
										int tmpE;
										// The last ICA hour is rounded down to a multiple of four,
										// as for enumeration.
										tmpE=lastHour-lastHour%4;
										
										HashMap inter_map_wgrp_ICA=new HashMap();
										int bracket;
										
										int numIncre=4;
										
										for(bracket=firstHour;bracket<=tmpE;bracket=bracket+numIncre){
											int one_hr=firstHour;
											int last_hr=bracket+numIncre;
											if(bracket!=firstHour){
												one_hr=bracket+1;
											}
											
											String limitValue="";
											String lastBracket="";
											
											if(Integer.toString(one_hr).length()==1)
												limitValue="0"+one_hr;
											else
												limitValue=one_hr+"";
											
											if(Integer.toString(last_hr).length()==1)
												lastBracket="0"+last_hr;
											else
												lastBracket=last_hr+"";
											
											String curKey=limitValue+"-"+lastBracket;
											
											ArrayList list_ICA=new ArrayList();
											for (int i=bracket;i<last_hr;i++){
												String value=i+"";
												if(i<=9){value="0"+i;}
												
												list_ICA.add(value);
											}
											inter_map_wgrp_ICA.put(list_ICA,curKey);
										}
										Iterator ir=total_map_ICA.keySet().iterator();
										while(ir.hasNext()){
									String key;
									key=(String)ir.next();
									Integer value=(Integer)total_map_ICA.get(key);
									
									Iterator ir_curIterator=inter_map_wgrp_ICA.keySet().iterator();
									
									while(ir_curIterator.hasNext()){
										ArrayList temp=(ArrayList)ir_curIterator.next();
										String wgrp_key=(String)inter_map_wgrp_ICA.get(temp);
										if(temp.contains(key)){
											if(rs_wgrp_ICA.containsKey(wgrp_key)){
												int cfail=((Integer)rs_wgrp_ICA.get(wgrp_key)).intValue();
												cfail=cfail+value;
												rs_wgrp_ICA.put(wgrp_key, new Integer(cfail));	
											}else
												rs_wgrp_ICA.put(wgrp_key, value);
											
										}
									}
								}
										
								if(success_map_ICA!=null&&success_map_ICA.size()>0){
									Iterator ns_fl_curIterator= success_map_ICA.keySet().iterator();
									
									while (ns_fl_curIterator.hasNext()){
								
										String key=(String)ns_fl_curIterator.next();
										Integer value=(Integer)success_map_ICA.get(key);
										
										Iterator s_ir_curIterator=inter_map_wgrp_ICA.keySet().iterator();
										while(s_ir_curIterator.hasNext()){
											ArrayList temp=(ArrayList)s_ir_curIterator.next();
											String wgrp_key=(String)inter_map_wgrp_ICA.get(temp);
											if(temp.contains(key)){
												if(rs_wgrp_passMap_ICA.containsKey(wgrp_key)){
													int cpass=((Integer)rs_wgrp_passMap_ICA.get(wgrp_key)).intValue();
													cpass=cpass+value.intValue();
													rs_wgrp_passMap_ICA.put(wgrp_key, new Integer(cpass));	
												}else
												rs_wgrp_passMap_ICA.put(wgrp_key,value);
											}
										}
									}
								}
								
								if(failure_map_ICA!=null&&failure_map_ICA.size()>0){
									Iterator fl_cur_cIterator=  failure_map_ICA.keySet().iterator();
									
									while (fl_cur_cIterator.hasNext()){
										String key=(String)fl_cur_cIterator.next();
										Integer value=(Integer)failure_map_ICA.get(key);
										
										Iterator f_ir_curIterator=inter_map_wgrp_ICA.keySet().iterator();
										while(f_ir_curIterator.hasNext()){
											ArrayList temp=(ArrayList)f_ir_curIterator.next();
											String wgrp_key=(String)inter_map_wgrp_ICA.get(temp);
											if(temp.contains(key)){
												if(rs_wgrp_failMap_ICA.containsKey(wgrp_key)){
													int cfail=((Integer)rs_wgrp_failMap_ICA.get(wgrp_key)).intValue();
													cfail=cfail+value.intValue();
													rs_wgrp_failMap_ICA.put(wgrp_key, new Integer(cfail));
												}else
												rs_wgrp_failMap_ICA.put(wgrp_key, value);
											}
										}
									}
								}
									}
								
								if(rs_wgrp_ICA!=null && rs_wgrp_ICA.size()> 0 && rs_wgrp_ICA.size()<7){
			    					 Iterator enum_it_ICA = rs_wgrp_ICA.entrySet().iterator();
									
			    					JSONObject chartElements_ICA = new JSONObject();
									
									 while(enum_it_ICA.hasNext()){
											ArrayList list_ICA=new ArrayList();
											Map.Entry me=(Map.Entry)enum_it_ICA.next();
											String key_domain_ll_ICA=(String)me.getKey();
											Integer total_int_ICA = (Integer)me.getValue();
											if(key_domain_ll_ICA!=null && rs_wgrp_passMap_ICA.size()>0 &&
					    	    							rs_wgrp_passMap_ICA.containsKey(key_domain_ll_ICA)){
				    	    					 Integer succ=(Integer)rs_wgrp_passMap_ICA.get(key_domain_ll_ICA);
				    	    					
				    	    					 double numAvail= ((double)succ.intValue()/(double)total_int_ICA.intValue())*100;
				    	    					 Double availResult_Double=new Double(numAvail);
				    	    					 if(!Double.isNaN(numAvail)){
				    	    						 list_ICA.add(availResult_Double);	    	    						
				    	    					 }
		    	    				 			}
			    	    				    
			    	    				     if(key_domain_ll_ICA!=null && rs_wgrp_failMap_ICA.size()>0 &&
			    	    							rs_wgrp_failMap_ICA.containsKey(key_domain_ll_ICA)){
			    	    					 Integer fail=(Integer)rs_wgrp_failMap_ICA.get(key_domain_ll_ICA);
			    	    					
			    	    					 double numUnAvail= ((double)fail.intValue()/(double)total_int_ICA.intValue())*100;
			    	    					 Double unAvailResult_Double=new Double(numUnAvail);
			    	    					 if(!Double.isNaN(numUnAvail)){
			    	    						 if(list_ICA!=null && list_ICA.size()==0){
			    	    							 list_ICA.add(new Double(0));
			    	    						 }
			    	    						 list_ICA.add(unAvailResult_Double);
			    	    						
			    	    					 }
			    	    				 }
			    	    				    
			    	    				 if(list_ICA!=null && list_ICA.size()==1)
			    	    				 list_ICA.add(new Double(0));
			    	    				 
			    	    				 if(list_ICA!=null && list_ICA.size()>0)
				    	    				 chartElements_ICA.put(key_domain_ll_ICA, list_ICA);
										}
									
									resultMap.put("ICAFileAvailability", chartElements_ICA);
							}
							}catch(Exception e){e.printStackTrace();}
							}
					}else{
						Iterator logon_it_ICA = total_map_ICA.entrySet().iterator();
						
						JSONObject chartElements_ICA = new JSONObject();
						
						while(logon_it_ICA.hasNext()) {
							
							ArrayList list_ICA = new ArrayList();
							Map.Entry me = (Map.Entry)logon_it_ICA.next();
							
							String key_domain_ll_ICA = (String)me.getKey();
							
							Integer total_int_ICA = (Integer)me.getValue();
							if(key_domain_ll_ICA!=null && success_map_ICA.size()>0 && success_map_ICA.containsKey(key_domain_ll_ICA)) {
								Integer succ = (Integer)success_map_ICA.get(key_domain_ll_ICA);
								
								double numAvail_Eval = ((double)succ.intValue()/(double)total_int_ICA.intValue())*100;
								Double availResult_Double_Eval = new Double(numAvail_Eval);
								
								if(!Double.isNaN(numAvail_Eval)) {
									list_ICA.add(availResult_Double_Eval);	
								}
							}
							
							if(key_domain_ll_ICA!=null && failure_map_ICA.size()>0 && failure_map_ICA.containsKey(key_domain_ll_ICA)) {
								Integer fail = (Integer)failure_map_ICA.get(key_domain_ll_ICA);
								
								double numUnAvail = ((double)fail.intValue()/(double)total_int_ICA.intValue())*100;
								Double unAvailResult_Double = new Double(numUnAvail);
								
								if(!Double.isNaN(numUnAvail)) {
									if(list_ICA!=null && list_ICA.size()==0) {
										list_ICA.add(new Double(0));
									}
									list_ICA.add(unAvailResult_Double);
								}
							}
							
							if(list_ICA!=null && list_ICA.size()==1) {
								list_ICA.add(new Double(0));
							}
							
							if(list_ICA!=null && list_ICA.size()>0) {
								chartElements_ICA.put(key_domain_ll_ICA, list_ICA);
							}
						}
						resultMap.put("ICAFileAvailability", chartElements_ICA);
					}
				   }
			   }
				// The columns are the logon, application, enumeration and ICA average durations.
				// Columns 3 and 4 are read only when their part is enabled. Each row overwrites
				// the same json keys, so the last row sets the shares.
				naviRs = egDb.dbselect(avgDurationQuery);
			   if(logDbQuery){
				   // Elapsed time counts from the start of the first select, so it includes every
				   // query run since then.
				   ErEsxVMutils.logToTempFile(new Date()+" [CtxLogonSimulator] Query Time taken   : "+(System.currentTimeMillis() -queryStartTime));
               }

				if (naviRs != null) {
					JSONObject json = new JSONObject();
					float weblogon=0;
					float enumertaion=0;
					float ICA = 0;
					float application=0;
					while(naviRs.next()) {
											
						weblogon=naviRs.getFloat(1);
						application=naviRs.getFloat(2);
						if(isEnumQueryNeeded){
							enumertaion=naviRs.getFloat(3);
						}
						if(icaEnable){
							ICA=naviRs.getFloat(4);
						}
						
					   try{		
						   // Shares are taken of the sum of the enabled parts only. Logon 2 and
						   // application 6, with the others off, give 25 and 75.
						   float total=weblogon+application;
							if(isEnumQueryNeeded)
								total=total+enumertaion;
							if(icaEnable)
								total=total+ICA;
							
							float web_percentage = weblogon/total*100;
							float appLaunch_percentage = application/total*100;
							
							// A part with zero duration is left out. When all parts are zero
							// nothing is put, and avg_Duarations stays unset.
							if(weblogon>0){
								json.put("Web Logon", (utils.round(web_percentage,2))+"");
							}
							if(isEnumQueryNeeded){
								float enum_percentage = enumertaion/total*100;
								if(enumertaion>0){
									json.put("Enumeration", (utils.round(enum_percentage,2))+"");
								}
							}
							if(icaEnable){
								float ICA_percentage = ICA/total*100;
								if(ICA>0){
									json.put("ICA File Download", (utils.round(ICA_percentage,2))+"");
								}
							}
							if(application>0){
							json.put("Application/Desktop Launch", (utils.round(appLaunch_percentage,2))+"");
						}
					}catch(Exception e){
						System.out.println("NumberFormat Exception");
					}
					}
					if(json!=null && json.size()>0){
						resultMap.put("avg_Duarations", json);
					}
				}
				// The result maps each name to [success %, failure %] as whole-number strings.
				HashMap applicationSucessFailResultMap = new HashMap();
				ArrayList sucessList = new ArrayList();
				naviRs = egDb.dbselect(appLaunch_SuccessOrFailure_query);
				
				if (naviRs != null) {
					while(naviRs.next()) {
						String cgp_name = naviRs.getString(1);
						// A leading '+' is removed from names: "+App" becomes "App".
						if(cgp_name.startsWith("+")) {
							cgp_name= cgp_name.substring(cgp_name.indexOf("+")+1, cgp_name.length());
						}
						
						// Counts are read as floats, so a zero total yields NaN or Infinity rather
						// than an ArithmeticException.
						float total = naviRs.getInt(2);
						float success = naviRs.getInt(3);
						float fail = naviRs.getInt(4);
						
						try{
							// For example, 7 successes and 2 failures out of 9 give about 77.8 and
							// 22.2 before rounding to whole numbers.
							float succ = (success/total)*100;
							float fls = (fail/total)*100;
							
							String successPerc=utils.round(succ, 0);
							String failurePerc=utils.round(fls, 0);
							
							// An entry is dropped only when both rounded percentages are 0.
							if (!(successPerc!=null && failurePerc!=null && (Integer.parseInt(successPerc)==0) && (Integer.parseInt(failurePerc)==0))) {
								sucessList.add(successPerc);
								sucessList.add(failurePerc);
							}
						
						}catch(ArithmeticException e){
							System.out.println("Arithmetic Exception");
						}
						
						if(sucessList!=null && sucessList.size()>0) {
							applicationSucessFailResultMap.put(cgp_name, sucessList);
						}
						// A new list per row keeps each name's entry separate.
						sucessList = new ArrayList();
					}
					
					resultMap.put("appLaunchSuccessFailAvg", applicationSucessFailResultMap);
				}
				
				naviRs = egDb.dbselect(timlineLogon_Enum_query);
				
				double weblogon_avgDuration=0;
				double enum_sucess=0;
				double icasuceess=0;
				JSONObject bandWith = new JSONObject();
				JSONObject domain_avgDuration_nvp = new JSONObject();
				
				if(naviRs!=null) {
					ArrayList legend = new ArrayList();
					ArrayList timestamps = new ArrayList(); 
					legend.add("Logon");
					legend.add("Enumeration");
					legend.add("ICA File Download");
					
					// The columns are timestamp, logon, enumeration and ICA durations. Only the
					// enabled values are added, in that order.
					while(naviRs.next()) {
						JSONArray arrayList_domain = new JSONArray();
						String timeStamp = naviRs.getString(1);
						timestamps.add(timeStamp);
						weblogon_avgDuration=naviRs.getDouble(2);
						if(isEnumQueryNeeded){
							enum_sucess=naviRs.getDouble(3);
						}
						if(icaEnable){
							icasuceess=naviRs.getDouble(4);
						}
						arrayList_domain.add(new Double((weblogon_avgDuration)));
						if(isEnumQueryNeeded){
							arrayList_domain.add(new Double((enum_sucess)));
						}
						if(icaEnable){
							arrayList_domain.add(new Double((icasuceess)));
						}
						// A repeated timestamp replaces the earlier values.
						if(timeStamp!=null&&arrayList_domain!=null && arrayList_domain.size()>0)
							domain_avgDuration_nvp.put(timeStamp, arrayList_domain);
									
					}
					
					JSONArray domain_dataset = new JSONArray();
					if(domain_avgDuration_nvp!=null && domain_avgDuration_nvp.size()>0) {
						for (int i = 0; i < legend.size(); i++) {
							
							// Disabled series are skipped from the legend. Each series takes
							// values by its legend position from every timestamp's array.
							if(!isEnumQueryNeeded&&legend!=null&&((String)legend.get(i)).equalsIgnoreCase("Enumeration")){
								continue;
							}
							if(!icaEnable&&legend!=null&&((String)legend.get(i)).equalsIgnoreCase("ICA File Download")){
								continue;
							}
							JSONObject domain_wla_data = new JSONObject();
							JSONArray logon_data = new JSONArray();
							Iterator itr = domain_avgDuration_nvp.entrySet().iterator();
							
							while(itr.hasNext()) {
								JSONArray logon_duration = new JSONArray();
								Map.Entry me = (Map.Entry) itr.next();
								JSONArray logonDur = (JSONArray) me.getValue();
								String logonDate = (String) me.getKey();
								
								// Fractional seconds are cut before parsing: ":05.0" becomes
								// ":05".
								if(logonDate.indexOf(".")>-1)
									logonDate = logonDate.substring(0,logonDate.indexOf("."));
								try {
									SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
									Date d = dateFormatter.parse(logonDate);
									
									// A point is [epoch millis, value]. A timestamp that fails to
									// parse is left out.
									logon_duration.add(new Long(d.getTime()));
									logon_duration.add(logonDur.get(i));
								
									logon_data.add(logon_duration);
								} catch(Exception e) {
									e.printStackTrace();
								}
							}
							domain_wla_data.put("name", legend.get(i));	
							// Series take colors by legend position, so ChartColor needs an entry
							// for each series shown.
							domain_wla_data.put("color",colorValuesList.get(i));
							domain_wla_data.put("data",logon_data);
							domain_wla_data.put("type", "area");
							
							domain_dataset.add(domain_wla_data);
						}
						bandWith.put("DataSet", domain_dataset);
						bandWith.put("timezoneOffsetValue", timezoneOffsetValue);
						
						String xLbel = "Days";
						
						long diffrenceTime=0;
						
						try{
							SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
							Date starttime = sdf.parse(s_start_time);
							Date endtime = sdf.parse(s_end_time);
							// This counts whole days by integer division. 47 hours gives 1 and an
							// hour axis; 48 hours gives 2 and a date axis in modifiedFormat.
							diffrenceTime = (endtime.getTime()-starttime.getTime())/(86400000);
							
						}catch (Exception e) {
							e.printStackTrace();
						}
						if(diffrenceTime<2) {
							xLbel="Hours";
							bandWith.put("TimeFormatOut","HH:mm");
						} else {
							bandWith.put("TimeFormatOut",modifiedFormat+" HH:mm");
						}
						bandWith.put("TimeFormatIn",userFormat+" HH:mm");
						try{
						
						String firstTimestamp="";
				    	String lastTimestamp="";
				    	
				    	// The axis limits come from the first and last rows. They are the lowest
				    	// and highest only when rows arrive in time order.
				    	if(timestamps!=null && timestamps.size()>0){
				    		firstTimestamp = (String)timestamps.get(0);
				    		lastTimestamp = (String)timestamps.get(timestamps.size()-1);
				    	}
				    	
				    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				    	Date starttime = sdf.parse(firstTimestamp);
				    	Date endtime = sdf.parse(lastTimestamp);
				    	
				    	bandWith.put("lowerLimit", new Long(starttime.getTime()));
				    	bandWith.put("higherLimit", new Long(endtime.getTime()));
				    	
				    	int finalScale = 1*60;
				    	
				    	int scaleValue = Integer.parseInt(reportInfo.getValue("CITRIX_LOGON_SIMULATOR", "MinTimeScaleValue"));
				    	if (scaleValue>finalScale) {
				    		int timeScale = scaleValue;
				    	}
				    	bandWith.put("timeScale","30");
				    	
				    	}catch (Exception e) {
				    		e.printStackTrace();
						}
				    	
				    	bandWith.put("LineWidth", "2");
				    	bandWith.put("showdisconnectedline","No");
				    	bandWith.put("chartHeight", "300");
				    	bandWith.put("chartWidth", "300");
				    	bandWith.put("yLabel","Duration (Secs)");
				    	bandWith.put("yAxisLabelYval","50");
				    	bandWith.put("showLegendsEnable","true");
				    	bandWith.put("showLegends","false");
				    	bandWith.put("cType", "area");
				    	bandWith.put("chartSubType", "area");
				    	bandWith.put("userObj", usr);
				    	bandWith.put("stackedOn", new Boolean(true));
				    	// This gets the object as filled so far; keys put after this line are not
				    	// in it yet.
				    	bandWith.put("ShowLegendinTableFormatforUIData",chart.getChartLegendDatas(bandWith));
						bandWith.put("ShowLegendinTableFormatforUI","yes");
						bandWith.put("ShowLegendWithMinMaxAvg","true");
						bandWith.put("xLabel",xLbel);
						
					}
					
					// With no rows bandWith stays empty, and timelineChart_lgn_enum is not set.
					if (bandWith!=null && bandWith.size()>0) {
						resultMap.put("timelineChart_lgn_enum", bandWith);
					}
				}
				
				naviRs = egDb.dbselect(appLaunchAvgAndMax_query);
				
				if (naviRs != null) {
					JSONObject appLaunchMaxTime = new JSONObject();
					JSONObject appLaunchAvgTime = new JSONObject();
					JSONObject json = new JSONObject();
					JSONObject appLaunchJson = new JSONObject();
					JSONArray array = new JSONArray();
					
					while(naviRs.next()) {
						// The columns are name, maximum and average duration, read as text and
						// parsed as Double when the series are built.
						String cgpName1 = naviRs.getString(1);
						String maxApps = naviRs.getString(2);
						String avgApps = naviRs.getString(3);
						
						if(cgpName1!=null){
							if(maxApps!=null){
								appLaunchMaxTime.put(cgpName1, maxApps);
							}
							if(avgApps!=null){
								appLaunchAvgTime.put(cgpName1, avgApps);
							}
						}
					}
					
					if(appLaunchMaxTime!=null&&appLaunchMaxTime.size()>0){
						json.put("max", appLaunchMaxTime);
					}
					if(appLaunchAvgTime!=null&&appLaunchAvgTime.size()>0){
						json.put("avg", appLaunchAvgTime);
					}
					
					if(json!=null&&json.size()>0){
						// The first entry becomes the Maximum column series and the second the
						// Average line series, following the order in which max and avg were put.
						Iterator iterator = json.entrySet().iterator();
						JSONObject maxJson = new JSONObject();
						JSONObject avgJson = new JSONObject();
						JSONArray xaxisLable = new JSONArray();
						int counter = 0;
						while (iterator.hasNext()) {
							JSONArray arrayList = new JSONArray();
							Map.Entry me = (Map.Entry) iterator.next();
							if(counter==0){
								maxJson.put("name","Maximum");
								maxJson.put("type","column");
								JSONObject map_elements = (JSONObject) me.getValue();
								Iterator itr_elements = map_elements.entrySet().iterator();
								while(itr_elements.hasNext()) {
									JSONObject data_json = new JSONObject();
									Map.Entry me_elements = (Map.Entry) itr_elements.next();
									String app_Name = (String) me_elements.getKey();
									if(app_Name!=null){
										
										if(app_Name.startsWith("+")){
											app_Name = app_Name.substring(app_Name.indexOf("+")+1,app_Name.length());
										}
									}
									// The x-axis labels come only from the max entries. Average
									// points carry no name and line up by position, so both need
									// the same names in the same order.
									xaxisLable.add(app_Name);
									String maxDuration=  (String)me_elements.getValue();
									// Non-numeric text throws here, and that stops every later
									// chart through the catch at the end of the method.
									data_json.put("y",new Double(maxDuration));
									arrayList.add(data_json);
								}
								maxJson.put("color","#6AC8F9");
								maxJson.put("data", arrayList);
							} else if(counter==1){
								avgJson.put("name","Average");
								avgJson.put("type", "line");
								JSONObject map_elements = (JSONObject) me.getValue();
								Iterator itr_elements = map_elements.entrySet().iterator();
								JSONArray arrayList1 = new JSONArray();
								while(itr_elements.hasNext()) {
									JSONObject data_json = new JSONObject();
									Map.Entry me_elements = (Map.Entry) itr_elements.next();
									String avgDuration=  (String)me_elements.getValue();
									data_json.put("y", new Double(avgDuration));
									arrayList1.add(data_json);
								}
								avgJson.put("color", "#058DC7");
								avgJson.put("data", arrayList1);
							}
							counter++;
						}
						// Both series are added even when only one of them had data.
						array.add(maxJson);
						array.add(avgJson);
						appLaunchJson.put("DataSet",array);
						appLaunchJson.put("timezoneOffsetValue", timezoneOffsetValue);
						appLaunchJson.put("chartHeight","240");
						appLaunchJson.put("xval",new Integer(4));
						appLaunchJson.put("chartWidth","500");
						appLaunchJson.put("xAxisLabel", xaxisLable);
						appLaunchJson.put("chartType", "combinedChart");
						appLaunchJson.put("cType", "combinedChart");
						appLaunchJson.put("chartSubType", "combinedChart");
						appLaunchJson.put("chartTitle", "Application Launch Time");
						appLaunchJson.put("setNullPointWidth","true");
						appLaunchJson.put("title","");
						appLaunchJson.put("headerMeasureVal", "");
						appLaunchJson.put("isDataLabelEnabled", new Boolean(false));
						appLaunchJson.put("pointPadding","0.05");
						appLaunchJson.put("yAxisLabel","Duration (Secs)");
						appLaunchJson.put("yAxisLabel1","Duration (Secs)");
						appLaunchJson.put("xAxisLabelText","Applications/Desktops");
						appLaunchJson.put("yLabel","Application(s)/Desktop(s)");
						appLaunchJson.put("xLabel","Duration (Secs)");
						appLaunchJson.put("centerlegendPostion","true");
						appLaunchJson.put("legend","true");
						appLaunchJson.put("endOnTick",new Boolean(true));
						appLaunchJson.put("barAlignment","vertical");
						appLaunchJson.put("yVal",new Integer(40));
						
						}
					if (appLaunchJson!=null && appLaunchJson.size()>0) {
						resultMap.put("applicationLaunchTime", appLaunchJson);
					}
				}
				
				naviRs = egDb.dbselect(diffAppDuration_query);
				if(naviRs != null) {
					
					String wGName="";
					JSONArray addDifferentApps = new JSONArray();
					JSONObject diffAppDurationJson = new JSONObject();
					HashMap cgpVlaue = new HashMap();
					ArrayList timestamps = new ArrayList();
					while(naviRs.next()) {
						String timeStamp = naviRs.getString(1);
						timestamps.add(timeStamp);
						wGName = naviRs.getString(2);
						String duarationValue = naviRs.getString(3);
						if(wGName!=null){
							if(wGName.startsWith("+")){
								wGName = wGName.substring(wGName.indexOf("+")+1,wGName.length());
							}
						}
						// Rows are grouped per name into an object keyed by timestamp. A repeated
						// timestamp for the same name replaces its value.
						if(cgpVlaue.get(wGName)==null){
							JSONObject tempval =new JSONObject();
							tempval.put(timeStamp, duarationValue);
							cgpVlaue.put(wGName, tempval);
						} else {
							JSONObject tempval = (JSONObject) cgpVlaue.get(wGName);
							tempval.put(timeStamp, duarationValue);
						}
					}
					
					if(cgpVlaue!=null&&cgpVlaue.size()>0){
						// HashMap gives no set order, so series order and the color each series
						// gets can change between runs.
						Iterator itr_diffApp = cgpVlaue.entrySet().iterator();
						int colI = 0;
						while(itr_diffApp.hasNext()) {
							JSONObject  tempObj_name_value_diffAPP = new JSONObject();
							JSONArray dataArray_diffApp = new JSONArray();
							Map.Entry me_je = (Map.Entry)itr_diffApp.next();
							JSONObject je = (JSONObject)me_je.getValue();
							String aPPName = (String)me_je.getKey();
							Iterator itr_je = je.entrySet().iterator();
							while(itr_je.hasNext()) {
								JSONArray tempArray = new JSONArray();
								Map.Entry me_ = (Map.Entry)itr_je.next();
								String logonTime= (String)me_.getValue();
								String key1=(String)me_.getKey();
								if(key1.indexOf(".")>-1)
									key1=key1.substring(0,key1.indexOf("."));
								try{
									SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
									Date d = dateFormatter.parse(key1);
									tempArray.add(new Long(d.getTime()));
									tempArray.add(new Double(logonTime));
									dataArray_diffApp.add(tempArray);
								}catch (Exception e) {
									e.printStackTrace();
								}
							}
							tempObj_name_value_diffAPP.put("name", aPPName);
							// Colors cycle: with three configured, the fourth series takes the
							// first color again. The list needs at least one entry.
							tempObj_name_value_diffAPP.put("color",colorValuesList.get(colI++));
							tempObj_name_value_diffAPP.put("data",dataArray_diffApp);
							addDifferentApps.add(tempObj_name_value_diffAPP);
							if(colI>=colorValuesList.size())
								colI=0;
						}
						diffAppDurationJson.put("DataSet", addDifferentApps);
					diffAppDurationJson.put("timezoneOffsetValue", timezoneOffsetValue);
					long diffrenceTime=0;
					String xLbel = "Days";
					
					try{
						SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
						Date starttime = sdf.parse(s_start_time);
						Date endtime = sdf.parse(s_end_time);
						diffrenceTime = (endtime.getTime()-starttime.getTime())/(86400000);
						
					}catch (Exception e) {
						e.printStackTrace();
					}
					if(diffrenceTime<2){
						xLbel="Hours";
						diffAppDurationJson.put("TimeFormatOut","HH:mm");
					}else{

						diffAppDurationJson.put("TimeFormatOut",modifiedFormat+" HH:mm");
					}
					diffAppDurationJson.put("TimeFormatIn",userFormat+" HH:mm");
					try{
				    	String firstTimestamp="";
				    	String lastTimestamp="";
				    	
				    	if(timestamps!=null && timestamps.size()>0){
				    		firstTimestamp = (String)timestamps.get(0);
				    		lastTimestamp = (String)timestamps.get(timestamps.size()-1);
				    	}
				    	
				    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				    	Date starttime = sdf.parse(firstTimestamp);
				    	Date endtime = sdf.parse(lastTimestamp);
				    	
				    	diffAppDurationJson.put("lowerLimit", new Long(starttime.getTime()));
				    	diffAppDurationJson.put("higherLimit", new Long(endtime.getTime()));
				    	
				    	int finalScale = 1*60;
				    	
				    	int scaleValue = Integer.parseInt(reportInfo.getValue("CITRIX_LOGON_SIMULATOR", "MinTimeScaleValue"));
				    	if (scaleValue>finalScale) {
				    		int timeScale = scaleValue;
				    	}
				    	diffAppDurationJson.put("timeScale","30");
				    	
				    	}catch (Exception e) {
				    		e.printStackTrace();
						}
				    	
				    	diffAppDurationJson.put("LineWidth", "2");
				    	diffAppDurationJson.put("showdisconnectedline","No");
				    	diffAppDurationJson.put("chartHeight", "300");
				    	diffAppDurationJson.put("chartWidth", "300");
				    	diffAppDurationJson.put("yLabel","Duration (Secs)");
				    	diffAppDurationJson.put("yAxisLabelYval","28");
				    	diffAppDurationJson.put("showLegendsEnable","true");
				    	diffAppDurationJson.put("showLegends","false");
				    	diffAppDurationJson.put("cType", "timeline");
				    	diffAppDurationJson.put("chartSubType", "timeline");
				    	diffAppDurationJson.put("userObj", usr);
				    	
				    	diffAppDurationJson.put("yAxisLabelYval","50");
				    	diffAppDurationJson.put("ShowLegendinTableFormatforUIData",chart.getChartLegendDatas(diffAppDurationJson));
				    	diffAppDurationJson.put("ShowLegendinTableFormatforUI","yes");
						diffAppDurationJson.put("ShowLegendWithMinMaxAvg","true");
						diffAppDurationJson.put("xLabel",xLbel);
					}
					
					if (diffAppDurationJson!=null && diffAppDurationJson.size()>0) {
						resultMap.put("diffAppDuraLaunches", diffAppDurationJson);
					}
				}
				naviRs = egDb.dbselect(queryForappLogonAvail);
				if(naviRs != null) {
					
					String AppName_="";
					JSONArray addDifferentApps = new JSONArray();
					JSONObject logonAvail = new JSONObject();
					HashMap cgpVlaue = new HashMap();
					ArrayList timestamps = new ArrayList();
					while(naviRs.next()) {
						String timeStamp = naviRs.getString(1);
						timestamps.add(timeStamp);
						AppName_ = naviRs.getString(2);
						String duarationValue = naviRs.getString(3);
						if(AppName_!=null){
							if(AppName_.startsWith("+")){
								AppName_ = AppName_.substring(AppName_.indexOf("+")+1,AppName_.length());
							}
						}
						if(cgpVlaue.get(AppName_)==null){
							JSONObject tempval =new JSONObject();
							tempval.put(timeStamp, duarationValue);
							cgpVlaue.put(AppName_, tempval);
						} else {
							JSONObject tempval = (JSONObject) cgpVlaue.get(AppName_);
							tempval.put(timeStamp, duarationValue);
						}
					}
					
					if(cgpVlaue!=null&&cgpVlaue.size()>0){
						Iterator itr_diffApp = cgpVlaue.entrySet().iterator();
						int colI = 0;
						while(itr_diffApp.hasNext()) {
							JSONObject  tempObj_name_value_diffAPP = new JSONObject();
							JSONArray dataArray_diffApp = new JSONArray();
							Map.Entry me_je = (Map.Entry)itr_diffApp.next();
							JSONObject je = (JSONObject)me_je.getValue();
							String aPPName = (String)me_je.getKey();
							Iterator itr_je = je.entrySet().iterator();
							while(itr_je.hasNext()) {
								JSONArray tempArray = new JSONArray();
								Map.Entry me_ = (Map.Entry)itr_je.next();
								String logonTime= (String)me_.getValue();
								String key1=(String)me_.getKey();
								if(key1.indexOf(".")>-1)
									key1=key1.substring(0,key1.indexOf("."));
								try{
									SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
									Date d = dateFormatter.parse(key1);
									tempArray.add(new Long(d.getTime()));
									// A value that does not parse as a number drops that one point
									// through the catch.
									tempArray.add(new Double(logonTime));
									dataArray_diffApp.add(tempArray);
								}catch (Exception e) {
									e.printStackTrace();
								}
							}
							tempObj_name_value_diffAPP.put("name", aPPName);
							tempObj_name_value_diffAPP.put("color",colorValuesList.get(colI++));
							tempObj_name_value_diffAPP.put("data",dataArray_diffApp);
							addDifferentApps.add(tempObj_name_value_diffAPP);
							if(colI>=colorValuesList.size())
								colI=0;
						}
						logonAvail.put("DataSet", addDifferentApps);
					logonAvail.put("timezoneOffsetValue", timezoneOffsetValue);
					
					long diffrenceTime=0;
					
					try{
						SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
						Date starttime = sdf.parse(s_start_time);
						Date endtime = sdf.parse(s_end_time);
						diffrenceTime = (endtime.getTime()-starttime.getTime())/(86400000);
						
					}catch (Exception e) {
						e.printStackTrace();
					}
					// This is the same whole-day test as the timeline chart: under two days the
					// axis shows hours only.
					if(diffrenceTime<2)
						logonAvail.put("TimeFormatOut","HH:mm");
					else{
						logonAvail.put("TimeFormatOut",modifiedFormat+" HH:mm");
					}
					try{
				    	String firstTimestamp="";
				    	String lastTimestamp="";
				    	
				    	if(timestamps!=null && timestamps.size()>0){
				    		firstTimestamp = (String)timestamps.get(0);
				    		lastTimestamp = (String)timestamps.get(timestamps.size()-1);
				    	}
				    	
				    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				    	Date starttime = sdf.parse(firstTimestamp);
				    	Date endtime = sdf.parse(lastTimestamp);
				    	
				    	logonAvail.put("lowerLimit", new Long(starttime.getTime()));
				    	logonAvail.put("higherLimit", new Long(endtime.getTime()));
				    	
				    	int finalScale = 1*60;
				    	
				    	int scaleValue = Integer.parseInt(reportInfo.getValue("CITRIX_LOGON_SIMULATOR", "MinTimeScaleValue"));
				    	if (scaleValue>finalScale) {
				    		int timeScale = scaleValue;
				    	}
				    	logonAvail.put("timeScale","30");
				    	
				    	}catch (Exception e) {
				    		e.printStackTrace();
						}
				    	
				    	logonAvail.put("LineWidth", "2");
				    	logonAvail.put("showdisconnectedline","No");
				    	logonAvail.put("chartHeight", "204");
				    	logonAvail.put("chartWidth", "479");
				    	logonAvail.put("yLabel","Percentage (%)");
				    	logonAvail.put("yAxisLabelYval","28");
				    	logonAvail.put("showLegendsEnable","false");
						logonAvail.put("TimeFormatIn",userFormat+" HH:mm");
						logonAvail.put("cType", "timeline");
						logonAvail.put("userObj", usr);
						logonAvail.put("yAxisLabelYval","50");
					}
					
					if (logonAvail!=null && logonAvail.size()>0) {
						resultMap.put("appLogonAvail", logonAvail);
					}
				}
				naviRs = egDb.dbselect(queryForappLogonDura);
				if(naviRs != null) {
					
					String AppName_="";
					JSONArray addDifferentApps = new JSONArray();
					JSONObject appLogonDura = new JSONObject();
					HashMap cgpVlaue = new HashMap();
					ArrayList timestamps = new ArrayList();
					while(naviRs.next()) {
						String timeStamp = naviRs.getString(1);
						timestamps.add(timeStamp);
						AppName_ = naviRs.getString(2);
						String duarationValue = naviRs.getString(3);
						if(AppName_!=null){
							if(AppName_.startsWith("+")){
								AppName_ = AppName_.substring(AppName_.indexOf("+")+1,AppName_.length());
							}
						}
						if(cgpVlaue.get(AppName_)==null){
							JSONObject tempval =new JSONObject();
							tempval.put(timeStamp, duarationValue);
							cgpVlaue.put(AppName_, tempval);
						} else {
							JSONObject tempval = (JSONObject) cgpVlaue.get(AppName_);
							tempval.put(timeStamp, duarationValue);
						}
					}
					
					if(cgpVlaue!=null&&cgpVlaue.size()>0){
						Iterator itr_diffApp = cgpVlaue.entrySet().iterator();
						int colI = 0;
						while(itr_diffApp.hasNext()) {
							JSONObject  tempObj_name_value_diffAPP = new JSONObject();
							JSONArray dataArray_diffApp = new JSONArray();
							Map.Entry me_je = (Map.Entry)itr_diffApp.next();
							JSONObject je = (JSONObject)me_je.getValue();
							String aPPName = (String)me_je.getKey();
							Iterator itr_je = je.entrySet().iterator();
							while(itr_je.hasNext()) {
								JSONArray tempArray = new JSONArray();
								Map.Entry me_ = (Map.Entry)itr_je.next();
								String logonTime= (String)me_.getValue();
								String key1=(String)me_.getKey();
								if(key1.indexOf(".")>-1)
									key1=key1.substring(0,key1.indexOf("."));
								try{
									SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
									Date d = dateFormatter.parse(key1);
									tempArray.add(new Long(d.getTime()));
									tempArray.add(new Double(logonTime));
									dataArray_diffApp.add(tempArray);
								}catch (Exception e) {
									e.printStackTrace();
								}
							}
							tempObj_name_value_diffAPP.put("name", aPPName);
							tempObj_name_value_diffAPP.put("color", colorValuesList.get(colI++));
							tempObj_name_value_diffAPP.put("data",dataArray_diffApp);
							// Duration series are drawn as stacked areas, while availability
							// series stay plain timelines.
							tempObj_name_value_diffAPP.put("type", "area");
							addDifferentApps.add(tempObj_name_value_diffAPP);
							if(colI>=colorValuesList.size())
								colI=0;
						}
						appLogonDura.put("DataSet", addDifferentApps);
					appLogonDura.put("timezoneOffsetValue", timezoneOffsetValue);
					
					long diffrenceTime=0;
					
					try{
						SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
						Date starttime = sdf.parse(s_start_time);
						Date endtime = sdf.parse(s_end_time);
						diffrenceTime = (endtime.getTime()-starttime.getTime())/(86400000);
						
					}catch (Exception e) {
						e.printStackTrace();
					}
					if(diffrenceTime<2)
						appLogonDura.put("TimeFormatOut","HH:mm");
					else{
						appLogonDura.put("TimeFormatOut",modifiedFormat+" HH:mm");
					}
					try{
				    	String firstTimestamp="";
				    	String lastTimestamp="";
				    	
				    	if(timestamps!=null && timestamps.size()>0){
				    		firstTimestamp = (String)timestamps.get(0);
				    		lastTimestamp = (String)timestamps.get(timestamps.size()-1);
				    	}
				    	
				    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				    	Date starttime = sdf.parse(firstTimestamp);
				    	Date endtime = sdf.parse(lastTimestamp);
				    	
				    	appLogonDura.put("lowerLimit", new Long(starttime.getTime()));
				    	appLogonDura.put("higherLimit", new Long(endtime.getTime()));
				    	
				    	int finalScale = 1*60;
				    	
				    	int scaleValue = Integer.parseInt(reportInfo.getValue("CITRIX_LOGON_SIMULATOR", "MinTimeScaleValue"));
				    	if (scaleValue>finalScale) {
				    		int timeScale = scaleValue;
				    	}
				    	appLogonDura.put("timeScale","30");
				    	
				    	}catch (Exception e) {
				    		e.printStackTrace();
						}
				    	
				    	appLogonDura.put("LineWidth", "2");
				    	appLogonDura.put("showdisconnectedline","No");
				    	appLogonDura.put("chartHeight", "204");
				    	appLogonDura.put("chartWidth", "479");
				    	appLogonDura.put("yLabel","Duration (Secs)");
				    	appLogonDura.put("yAxisLabelYval","28");
				    	appLogonDura.put("showLegendsEnable","false");
						appLogonDura.put("TimeFormatIn",userFormat+" HH:mm");
						appLogonDura.put("cType", "area");
						appLogonDura.put("userObj", usr);
						appLogonDura.put("stackedOn", new Boolean(true));
						appLogonDura.put("yAxisLabelYval","50");
					}
					
					if (appLogonDura!=null && appLogonDura.size()>0) {
						resultMap.put("appLogonDura", appLogonDura);
					}
				}
				// The enumeration per-app charts run only when enumeration is needed for this
				// component type.
				if(isEnumQueryNeeded){
				naviRs = egDb.dbselect(queryForappEnumAvail);
				if(naviRs != null) {
					
					String AppName_="";
					JSONArray addDifferentApps = new JSONArray();
					JSONObject appEnumAvail = new JSONObject();
					HashMap cgpVlaue = new HashMap();
					ArrayList timestamps = new ArrayList();
					while(naviRs.next()) {
						String timeStamp = naviRs.getString(1);
						timestamps.add(timeStamp);
						AppName_ = naviRs.getString(2);
						String duarationValue = naviRs.getString(3);
						if(AppName_!=null){
							if(AppName_.startsWith("+")){
								AppName_ = AppName_.substring(AppName_.indexOf("+")+1,AppName_.length());
							}
						}
						if(cgpVlaue.get(AppName_)==null){
							JSONObject tempval =new JSONObject();
							tempval.put(timeStamp, duarationValue);
							cgpVlaue.put(AppName_, tempval);
						} else {
							JSONObject tempval = (JSONObject) cgpVlaue.get(AppName_);
							tempval.put(timeStamp, duarationValue);
						}
					}
					
					if(cgpVlaue!=null&&cgpVlaue.size()>0){
						Iterator itr_diffApp = cgpVlaue.entrySet().iterator();
						int colI = 0;
						while(itr_diffApp.hasNext()) {
							JSONObject  tempObj_name_value_diffAPP = new JSONObject();
							JSONArray dataArray_diffApp = new JSONArray();
							Map.Entry me_je = (Map.Entry)itr_diffApp.next();
							JSONObject je = (JSONObject)me_je.getValue();
							String aPPName = (String)me_je.getKey();
							Iterator itr_je = je.entrySet().iterator();
							while(itr_je.hasNext()) {
								JSONArray tempArray = new JSONArray();
								Map.Entry me_ = (Map.Entry)itr_je.next();
								String logonTime= (String)me_.getValue();
								String key1=(String)me_.getKey();
								if(key1.indexOf(".")>-1)
									key1=key1.substring(0,key1.indexOf("."));
								try{
									SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
									Date d = dateFormatter.parse(key1);
									tempArray.add(new Long(d.getTime()));
									tempArray.add(new Double(logonTime));
									dataArray_diffApp.add(tempArray);
								}catch (Exception e) {
									e.printStackTrace();
								}
							}
							tempObj_name_value_diffAPP.put("name", aPPName);
							tempObj_name_value_diffAPP.put("color", colorValuesList.get(colI++));
							tempObj_name_value_diffAPP.put("data",dataArray_diffApp);
							addDifferentApps.add(tempObj_name_value_diffAPP);
							if(colI>=colorValuesList.size())
								colI=0;
						}
						appEnumAvail.put("DataSet", addDifferentApps);
					appEnumAvail.put("timezoneOffsetValue", timezoneOffsetValue);
					
					long diffrenceTime=0;
					
					try{
						SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
						Date starttime = sdf.parse(s_start_time);
						Date endtime = sdf.parse(s_end_time);
						diffrenceTime = (endtime.getTime()-starttime.getTime())/(86400000);
						
					}catch (Exception e) {
						e.printStackTrace();
					}
					if(diffrenceTime<2)
						appEnumAvail.put("TimeFormatOut","HH:mm");
					else{
						appEnumAvail.put("TimeFormatOut",modifiedFormat+" HH:mm");
					}
					try{
				    	String firstTimestamp="";
				    	String lastTimestamp="";
				    	
				    	if(timestamps!=null && timestamps.size()>0){
				    		firstTimestamp = (String)timestamps.get(0);
				    		lastTimestamp = (String)timestamps.get(timestamps.size()-1);
				    	}
				    	
				    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				    	Date starttime = sdf.parse(firstTimestamp);
				    	Date endtime = sdf.parse(lastTimestamp);
				    	
				    	appEnumAvail.put("lowerLimit", new Long(starttime.getTime()));
				    	appEnumAvail.put("higherLimit", new Long(endtime.getTime()));
				    	
				    	int finalScale = 1*60;
				    	
				    	int scaleValue = Integer.parseInt(reportInfo.getValue("CITRIX_LOGON_SIMULATOR", "MinTimeScaleValue"));
				    	if (scaleValue>finalScale) {
				    		int timeScale = scaleValue;
				    	}
				    	appEnumAvail.put("timeScale","30");
				    	
				    	}catch (Exception e) {
				    		e.printStackTrace();
						}
				    	
				    	appEnumAvail.put("LineWidth", "2");
				    	appEnumAvail.put("showdisconnectedline","No");
				    	appEnumAvail.put("chartHeight", "204");
				    	appEnumAvail.put("chartWidth", "479");
				    	appEnumAvail.put("yLabel","Percentage (%)");
				    	appEnumAvail.put("yAxisLabelYval","28");
				    	appEnumAvail.put("showLegendsEnable","false");
						appEnumAvail.put("TimeFormatIn",userFormat+" HH:mm");
						appEnumAvail.put("cType", "timeline");
						appEnumAvail.put("userObj", usr);
						appEnumAvail.put("yAxisLabelYval","50");
					}
					
					if (appEnumAvail!=null && appEnumAvail.size()>0) {
						resultMap.put("appEnumAvail", appEnumAvail);
					}
				}
				naviRs = egDb.dbselect(queryForappEnumDura);
				if(naviRs != null) {
					
					String AppName_="";
					JSONArray addDifferentApps = new JSONArray();
					JSONObject appEnumDura = new JSONObject();
					HashMap cgpVlaue = new HashMap();
					ArrayList timestamps = new ArrayList();
					while(naviRs.next()) {
						String timeStamp = naviRs.getString(1);
						timestamps.add(timeStamp);
						AppName_ = naviRs.getString(2);
						String duarationValue = naviRs.getString(3);
						if(AppName_!=null){
							if(AppName_.startsWith("+")){
								AppName_ = AppName_.substring(AppName_.indexOf("+")+1,AppName_.length());
							}
						}
						if(cgpVlaue.get(AppName_)==null){
							JSONObject tempval =new JSONObject();
							tempval.put(timeStamp, duarationValue);
							cgpVlaue.put(AppName_, tempval);
						} else {
							JSONObject tempval = (JSONObject) cgpVlaue.get(AppName_);
							tempval.put(timeStamp, duarationValue);
						}
					}
					
					if(cgpVlaue!=null&&cgpVlaue.size()>0){
						Iterator itr_diffApp = cgpVlaue.entrySet().iterator();
						int colI = 0;
						while(itr_diffApp.hasNext()) {
							JSONObject  tempObj_name_value_diffAPP = new JSONObject();
							JSONArray dataArray_diffApp = new JSONArray();
							Map.Entry me_je = (Map.Entry)itr_diffApp.next();
							JSONObject je = (JSONObject)me_je.getValue();
							String aPPName = (String)me_je.getKey();
							Iterator itr_je = je.entrySet().iterator();
							while(itr_je.hasNext()) {
								JSONArray tempArray = new JSONArray();
								Map.Entry me_ = (Map.Entry)itr_je.next();
								String logonTime= (String)me_.getValue();
								String key1=(String)me_.getKey();
								if(key1.indexOf(".")>-1)
									key1=key1.substring(0,key1.indexOf("."));
								try{
									SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
									Date d = dateFormatter.parse(key1);
									tempArray.add(new Long(d.getTime()));
									tempArray.add(new Double(logonTime));
									dataArray_diffApp.add(tempArray);
								}catch (Exception e) {
									e.printStackTrace();
								}
							}
							tempObj_name_value_diffAPP.put("name", aPPName);
							tempObj_name_value_diffAPP.put("color", colorValuesList.get(colI++));
							tempObj_name_value_diffAPP.put("data",dataArray_diffApp);
							tempObj_name_value_diffAPP.put("type", "area");
							addDifferentApps.add(tempObj_name_value_diffAPP);
							if(colI>=colorValuesList.size())
								colI=0;
						}
						appEnumDura.put("DataSet", addDifferentApps);
					appEnumDura.put("timezoneOffsetValue", timezoneOffsetValue);
					
					long diffrenceTime=0;
					
					try{
						SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
						Date starttime = sdf.parse(s_start_time);
						Date endtime = sdf.parse(s_end_time);
						diffrenceTime = (endtime.getTime()-starttime.getTime())/(86400000);
						
					}catch (Exception e) {
						e.printStackTrace();
					}
					if(diffrenceTime<2)
						appEnumDura.put("TimeFormatOut","HH:mm");
					else{
						appEnumDura.put("TimeFormatOut",modifiedFormat+" HH:mm");
					}
					try{
				    	String firstTimestamp="";
				    	String lastTimestamp="";
				    	
				    	if(timestamps!=null && timestamps.size()>0){
				    		firstTimestamp = (String)timestamps.get(0);
				    		lastTimestamp = (String)timestamps.get(timestamps.size()-1);
				    	}
				    	
				    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				    	Date starttime = sdf.parse(firstTimestamp);
				    	Date endtime = sdf.parse(lastTimestamp);
				    	
				    	appEnumDura.put("lowerLimit", new Long(starttime.getTime()));
				    	appEnumDura.put("higherLimit", new Long(endtime.getTime()));
				    	
				    	int finalScale = 1*60;
				    	
				    	int scaleValue = Integer.parseInt(reportInfo.getValue("CITRIX_LOGON_SIMULATOR", "MinTimeScaleValue"));
				    	if (scaleValue>finalScale) {
				    		int timeScale = scaleValue;
				    	}
				    	appEnumDura.put("timeScale","30");
				    	
				    	}catch (Exception e) {
				    		e.printStackTrace();
						}
				    	
				    	appEnumDura.put("LineWidth", "2");
				    	appEnumDura.put("showdisconnectedline","No");
				    	appEnumDura.put("chartHeight", "204");
				    	appEnumDura.put("chartWidth", "479");
				    	appEnumDura.put("yLabel","Duration (Secs)");
				    	appEnumDura.put("yAxisLabelYval","28");
				    	appEnumDura.put("showLegendsEnable","false");
						appEnumDura.put("TimeFormatIn",userFormat+" HH:mm");
						appEnumDura.put("cType", "area");
						appEnumDura.put("userObj", usr);
						appEnumDura.put("stackedOn", new Boolean(true));
						appEnumDura.put("yAxisLabelYval","50");
					}
					
					if (appEnumDura!=null && appEnumDura.size()>0) {
						resultMap.put("appEnumDura", appEnumDura);
					}
				}
				}
				// The ICA per-app charts run only when icaEnable is set.
				if(icaEnable) {
					naviRs = egDb.dbselect(queryForappICAAvail);
					if(naviRs != null) {
						
						String AppName_="";
						JSONArray addDifferentApps = new JSONArray();
						JSONObject iCAAvail = new JSONObject();
						HashMap cgpVlaue = new HashMap();
						ArrayList timestamps = new ArrayList();
						while(naviRs.next()) {
							String timeStamp = naviRs.getString(1);
							timestamps.add(timeStamp);
							AppName_ = naviRs.getString(2);
							String duarationValue = naviRs.getString(3);
							if(AppName_!=null){
								if(AppName_.startsWith("+")){
									AppName_ = AppName_.substring(AppName_.indexOf("+")+1,AppName_.length());
								}
							}
							if(cgpVlaue.get(AppName_)==null){
								JSONObject tempval =new JSONObject();
								tempval.put(timeStamp, duarationValue);
								cgpVlaue.put(AppName_, tempval);
							} else {
								JSONObject tempval = (JSONObject) cgpVlaue.get(AppName_);
								tempval.put(timeStamp, duarationValue);
							}
						}
						
						if(cgpVlaue!=null&&cgpVlaue.size()>0){
							Iterator itr_diffApp = cgpVlaue.entrySet().iterator();
							int colI = 0;
							while(itr_diffApp.hasNext()) {
								JSONObject  tempObj_name_value_diffAPP = new JSONObject();
								JSONArray dataArray_diffApp = new JSONArray();
								Map.Entry me_je = (Map.Entry)itr_diffApp.next();
								JSONObject je = (JSONObject)me_je.getValue();
								String aPPName = (String)me_je.getKey();
								Iterator itr_je = je.entrySet().iterator();
								while(itr_je.hasNext()) {
									JSONArray tempArray = new JSONArray();
									Map.Entry me_ = (Map.Entry)itr_je.next();
									String logonTime= (String)me_.getValue();
									String key1=(String)me_.getKey();
									if(key1.indexOf(".")>-1)
										key1=key1.substring(0,key1.indexOf("."));
									try{
										SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
										Date d = dateFormatter.parse(key1);
										tempArray.add(new Long(d.getTime()));
										tempArray.add(new Double(logonTime));
										dataArray_diffApp.add(tempArray);
									}catch (Exception e) {
										e.printStackTrace();
									}
								}
								tempObj_name_value_diffAPP.put("name", aPPName);
								tempObj_name_value_diffAPP.put("color", colorValuesList.get(colI++));
								tempObj_name_value_diffAPP.put("data",dataArray_diffApp);
								addDifferentApps.add(tempObj_name_value_diffAPP);
								if(colI>=colorValuesList.size())
									colI=0;
							}
							iCAAvail.put("DataSet", addDifferentApps);
						iCAAvail.put("timezoneOffsetValue", timezoneOffsetValue);
						
						long diffrenceTime=0;
						
						try{
							SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
							Date starttime = sdf.parse(s_start_time);
							Date endtime = sdf.parse(s_end_time);
							diffrenceTime = (endtime.getTime()-starttime.getTime())/(86400000);
							
						}catch (Exception e) {
							e.printStackTrace();
						}
						if(diffrenceTime<2)
							iCAAvail.put("TimeFormatOut","HH:mm");
						else{
							iCAAvail.put("TimeFormatOut",modifiedFormat+" HH:mm");
						}
						try{
					    	String firstTimestamp="";
					    	String lastTimestamp="";
					    	
					    	if(timestamps!=null && timestamps.size()>0){
					    		firstTimestamp = (String)timestamps.get(0);
					    		lastTimestamp = (String)timestamps.get(timestamps.size()-1);
					    	}
					    	
					    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					    	Date starttime = sdf.parse(firstTimestamp);
					    	Date endtime = sdf.parse(lastTimestamp);
					    	
					    	iCAAvail.put("lowerLimit", new Long(starttime.getTime()));
					    	iCAAvail.put("higherLimit", new Long(endtime.getTime()));
					    	
					    	int finalScale = 1*60;
					    	
					    	int scaleValue = Integer.parseInt(reportInfo.getValue("CITRIX_LOGON_SIMULATOR", "MinTimeScaleValue"));
					    	if (scaleValue>finalScale) {
					    		int timeScale = scaleValue;
					    	}
					    	iCAAvail.put("timeScale","30");
					    	
					    	}catch (Exception e) {
					    		e.printStackTrace();
							}
					    	
					    	iCAAvail.put("LineWidth", "2");
					    	iCAAvail.put("showdisconnectedline","No");
					    	iCAAvail.put("chartHeight", "204");
					    	iCAAvail.put("chartWidth", "479");
					    	iCAAvail.put("yLabel","Percentage (%)");
					    	iCAAvail.put("yAxisLabelYval","28");
					    	iCAAvail.put("showLegendsEnable","false");
							iCAAvail.put("TimeFormatIn",userFormat+" HH:mm");
							iCAAvail.put("cType", "timeline");
							iCAAvail.put("userObj", usr);
							iCAAvail.put("yAxisLabelYval","50");
						}
						
						if (iCAAvail!=null && iCAAvail.size()>0) {
							resultMap.put("ICAFileAvail", iCAAvail);
						}
					}
					naviRs = egDb.dbselect(queryForappEnumDura);
					if(naviRs != null) {
						
						String AppName_="";
						JSONArray addDifferentApps = new JSONArray();
						JSONObject iCADura = new JSONObject();
						HashMap cgpVlaue = new HashMap();
						ArrayList timestamps = new ArrayList();
						while(naviRs.next()) {
							String timeStamp = naviRs.getString(1);
							timestamps.add(timeStamp);
							AppName_ = naviRs.getString(2);
							String duarationValue = naviRs.getString(3);
							if(AppName_!=null){
								if(AppName_.startsWith("+")){
									AppName_ = AppName_.substring(AppName_.indexOf("+")+1,AppName_.length());
								}
							}
							if(cgpVlaue.get(AppName_)==null){
								JSONObject tempval =new JSONObject();
								tempval.put(timeStamp, duarationValue);
								cgpVlaue.put(AppName_, tempval);
							} else {
								JSONObject tempval = (JSONObject) cgpVlaue.get(AppName_);
								tempval.put(timeStamp, duarationValue);
							}
						}
						
						if(cgpVlaue!=null&&cgpVlaue.size()>0){
							Iterator itr_diffApp = cgpVlaue.entrySet().iterator();
							int colI = 0;
							while(itr_diffApp.hasNext()) {
								JSONObject  tempObj_name_value_diffAPP = new JSONObject();
								JSONArray dataArray_diffApp = new JSONArray();
								Map.Entry me_je = (Map.Entry)itr_diffApp.next();
								JSONObject je = (JSONObject)me_je.getValue();
								String aPPName = (String)me_je.getKey();
								Iterator itr_je = je.entrySet().iterator();
								while(itr_je.hasNext()) {
									JSONArray tempArray = new JSONArray();
									Map.Entry me_ = (Map.Entry)itr_je.next();
									String logonTime= (String)me_.getValue();
									String key1=(String)me_.getKey();
									if(key1.indexOf(".")>-1)
										key1=key1.substring(0,key1.indexOf("."));
									try{
										SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
										Date d = dateFormatter.parse(key1);
										tempArray.add(new Long(d.getTime()));
										tempArray.add(new Double(logonTime));
										dataArray_diffApp.add(tempArray);
									}catch (Exception e) {
										e.printStackTrace();
									}
								}
								tempObj_name_value_diffAPP.put("name", aPPName);
								tempObj_name_value_diffAPP.put("color", colorValuesList.get(colI++));
								tempObj_name_value_diffAPP.put("data",dataArray_diffApp);
								tempObj_name_value_diffAPP.put("type", "area");
								addDifferentApps.add(tempObj_name_value_diffAPP);
								if(colI>=colorValuesList.size())
									colI=0;
							}
							iCADura.put("DataSet", addDifferentApps);
						iCADura.put("timezoneOffsetValue", timezoneOffsetValue);
						
						long diffrenceTime=0;
						
						try{
							SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
							Date starttime = sdf.parse(s_start_time);
							Date endtime = sdf.parse(s_end_time);
							diffrenceTime = (endtime.getTime()-starttime.getTime())/(86400000);
							
						}catch (Exception e) {
							e.printStackTrace();
						}
						if(diffrenceTime<2)
							iCADura.put("TimeFormatOut","HH:mm");
						else{
							iCADura.put("TimeFormatOut",modifiedFormat+" HH:mm");
						}
						try{
					    	String firstTimestamp="";
					    	String lastTimestamp="";
					    	
					    	if(timestamps!=null && timestamps.size()>0){
					    		firstTimestamp = (String)timestamps.get(0);
					    		lastTimestamp = (String)timestamps.get(timestamps.size()-1);
					    	}
					    	
					    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					    	Date starttime = sdf.parse(firstTimestamp);
					    	Date endtime = sdf.parse(lastTimestamp);
					    	
					    	iCADura.put("lowerLimit", new Long(starttime.getTime()));
					    	iCADura.put("higherLimit", new Long(endtime.getTime()));
					    	
					    	int finalScale = 1*60;
					    	
					    	int scaleValue = Integer.parseInt(reportInfo.getValue("CITRIX_LOGON_SIMULATOR", "MinTimeScaleValue"));
					    	if (scaleValue>finalScale) {
					    		int timeScale = scaleValue;
					    	}
					    	iCADura.put("timeScale","30");
					    	
					    	}catch (Exception e) {
					    		e.printStackTrace();
							}
					    	
					    	iCADura.put("LineWidth", "2");
					    	iCADura.put("showdisconnectedline","No");
					    	iCADura.put("chartHeight", "204");
					    	iCADura.put("chartWidth", "479");
					    	iCADura.put("yLabel","Duration (Secs)");
					    	iCADura.put("yAxisLabelYval","28");
					    	iCADura.put("showLegendsEnable","false");
							iCADura.put("TimeFormatIn",userFormat+" HH:mm");
							iCADura.put("cType", "area");
							iCADura.put("userObj", usr);
							iCADura.put("stackedOn", new Boolean(true));
							iCADura.put("yAxisLabelYval","50");
						}
						
						if (iCADura!=null && iCADura.size()>0) {
							resultMap.put("ICAFileDura", iCADura);
						}
					}
					
				}
				
				// Health donut: one row per reading, with its severity text in column 1.
				naviRs = egDb.dbselect(queryForLogonHealthDonut);
				
				if (naviRs != null) {
					String appName_health = "";
					ArrayList critical_Count = new ArrayList();
					ArrayList major_Count = new ArrayList();
					ArrayList minor_Count = new ArrayList();
					ArrayList normal_Count = new ArrayList();
					ArrayList unknown_Count = new ArrayList();
					
					JSONObject pieObj_Current_Health = new JSONObject();
					JSONArray  ja_Current_Health 	 = new JSONArray();
					
					while(naviRs.next()) {
						appName_health = naviRs.getString(1);
						if(appName_health!=null) {
							// "High" counts as critical, "Intermediate" as major, "Low" as minor,
							// and "UnKown" in any letter case as unknown. Any other non-null text
							// counts as normal, and null rows are not counted at all.
							if(appName_health.equalsIgnoreCase("High")){
								critical_Count.add(appName_health);
							} else if(appName_health.equalsIgnoreCase("Intermediate")){
								major_Count.add(appName_health);
							} else if(appName_health.equalsIgnoreCase("Low")){
								minor_Count.add(appName_health);
							} else if(appName_health.equalsIgnoreCase("UnKown")){
								unknown_Count.add(appName_health);
							} 
							else{
								normal_Count.add(appName_health);
							}
						}
					}
					
					double total_Health_Criticality_Count = critical_Count.size()+normal_Count.size()+major_Count.size()+minor_Count.size()+unknown_Count.size();
					
					double CriticalityCount=0;
					double normalCount=0;
					double  majorCount=0;
					double minorCount=0;
					double unknownCount=0;
					
					String criticality_percentage = "";
					String normal_percentage = "";
					String major_percentage = "";
					String minor_percentage = "";
					String unknown_percentage = "";
					DecimalFormat  percent_format = new DecimalFormat("##.##"); 
					
					if(critical_Count!=null && critical_Count.size()>0){
						// The share is count times 100 over all counted rows. One "High" out of 3
						// gives 33.333…, formatted as "33.33"; 3 out of 3 gives "100".
						CriticalityCount = critical_Count.size()*100/total_Health_Criticality_Count;
						criticality_percentage= percent_format.format(CriticalityCount);
					}
					if(major_Count!=null &&major_Count.size()>0){
						majorCount = major_Count.size()*100/total_Health_Criticality_Count;
						major_percentage = percent_format.format(majorCount);
					}
					if(minor_Count!=null &&minor_Count.size()>0){
						minorCount = minor_Count.size()*100/total_Health_Criticality_Count;
						minor_percentage = percent_format.format(minorCount);
					}
					if(unknown_Count!=null &&unknown_Count.size()>0){
						unknownCount = unknown_Count.size()*100/total_Health_Criticality_Count;
						unknown_percentage = percent_format.format(unknownCount);
					}
					if(normal_Count!=null &&normal_Count.size()>0){
						normalCount = normal_Count.size()*100/total_Health_Criticality_Count;
						
						normal_percentage = percent_format.format(normalCount);
					}
					ArrayList donut_legends = new ArrayList();
					
					// Slices go in a fixed order: Critical, Major, Minor, Normal, Unknown. The
					// first slice reuses the object created before the loop; later ones get a new
					// one.
					if(CriticalityCount>0){
						pieObj_Current_Health.put("name","Critical-"+criticality_percentage);
						pieObj_Current_Health.put("y", new Double(CriticalityCount));
						pieObj_Current_Health.put("color", "#CC0000");
						ja_Current_Health.add(pieObj_Current_Health);
						donut_legends.add("Critical-"+criticality_percentage);
					}
					if(majorCount>0){
						pieObj_Current_Health = new JSONObject();
						pieObj_Current_Health.put("name","Major-"+major_percentage);
						pieObj_Current_Health.put("y", new Double(majorCount));
						pieObj_Current_Health.put("color", "#FA9D1C");
						ja_Current_Health.add(pieObj_Current_Health);
						donut_legends.add("Major-"+major_percentage);
					}
					if(minorCount>0){
						pieObj_Current_Health = new JSONObject();
						pieObj_Current_Health.put("name","Minor-"+minor_percentage);
						pieObj_Current_Health.put("y", new Double(minorCount));
						pieObj_Current_Health.put("color", "#CCC100");
						ja_Current_Health.add(pieObj_Current_Health);
						donut_legends.add("Minor-"+minor_percentage);
					}
					if(normalCount>0){
						pieObj_Current_Health = new JSONObject();
						pieObj_Current_Health.put("name","Normal-"+normal_percentage);
						pieObj_Current_Health.put("y", new Double(normalCount));
						pieObj_Current_Health.put("color", "#457E08");
						ja_Current_Health.add(pieObj_Current_Health);
						donut_legends.add("Normal-"+normal_percentage);
					}
					if(unknownCount>0){
						pieObj_Current_Health = new JSONObject();
						pieObj_Current_Health.put("name","Unkown-"+unknownCount);
						pieObj_Current_Health.put("y", new Double(unknownCount));
						pieObj_Current_Health.put("color", "#49909F");
						ja_Current_Health.add(pieObj_Current_Health);
						donut_legends.add("Unkown-"+unknownCount);
					}
					
					JSONObject cur_innerObj = new JSONObject();
					
					JSONArray cur_jsonarray = new JSONArray();
					
					cur_innerObj.put("data",ja_Current_Health);
					
					cur_jsonarray.add(cur_innerObj);
					
					JSONObject cur_outerObj = new JSONObject();
					
					cur_outerObj.put("DataSet",cur_jsonarray);
					cur_outerObj.put("pieSize","90%");
					cur_outerObj.put("innerSize","50%");
					cur_outerObj.put("chartHeight","200");
					cur_outerObj.put("chartWidth","200");
					cur_outerObj.put("cType", "donut");
					cur_outerObj.put("chartType", "donut");
					cur_outerObj.put("enableTooltpPercent", "true");
					
					if (donut_legends!=null && donut_legends.size()>0) {
						resultMap.put("logonDonutHealthLegends", donut_legends);
					}
					// The donut is put only when at least one row was counted, and its legends
					// only when a slice exists.
					if (total_Health_Criticality_Count>0) {
					resultMap.put("logonDonutHealth", cur_outerObj);
					}
				}

				// The enumeration donut follows the same severity mapping and percentages as the
				// logon donut.
				if(isEnumQueryNeeded) {
					naviRs = egDb.dbselect(queryForEnumHealthDonut);
					if (naviRs != null) {
						String appName_health = "";
						ArrayList critical_Count = new ArrayList();
						ArrayList major_Count = new ArrayList();
						ArrayList minor_Count = new ArrayList();
						ArrayList normal_Count = new ArrayList();
						ArrayList unknown_Count = new ArrayList();
						
						JSONObject pieObj_Current_Health = new JSONObject();
						JSONArray  ja_Current_Health 	 = new JSONArray();
						
						while(naviRs.next()) {
							appName_health = naviRs.getString(1);
							if(appName_health!=null) {
								if(appName_health.equalsIgnoreCase("High")){
									critical_Count.add(appName_health);
								} else if(appName_health.equalsIgnoreCase("Intermediate")){
									major_Count.add(appName_health);
								} else if(appName_health.equalsIgnoreCase("Low")){
									minor_Count.add(appName_health);
								} else if(appName_health.equalsIgnoreCase("UnKown")){
									unknown_Count.add(appName_health);
								} 
								else{
									normal_Count.add(appName_health);
								}
							}
						}
						
						double total_Enum_Health_Criticality_Count = critical_Count.size()+normal_Count.size()+major_Count.size()+minor_Count.size()+unknown_Count.size();
						
						double CriticalityCount=0;
						double normalCount=0;
						double  majorCount=0;
						double minorCount=0;
						double unknownCount=0;
						
						String criticality_percentage = "";
						String normal_percentage = "";
						String major_percentage = "";
						String minor_percentage = "";
						String unknown_percentage = "";
						DecimalFormat  percent_format = new DecimalFormat("##.##"); 
						
						if(critical_Count!=null && critical_Count.size()>0){
							CriticalityCount = critical_Count.size()*100/total_Enum_Health_Criticality_Count;
							criticality_percentage= percent_format.format(CriticalityCount);
						}
						if(major_Count!=null &&major_Count.size()>0){
							majorCount = major_Count.size()*100/total_Enum_Health_Criticality_Count;
							major_percentage = percent_format.format(majorCount);
						}
						if(minor_Count!=null &&minor_Count.size()>0){
							minorCount = minor_Count.size()*100/total_Enum_Health_Criticality_Count;
							minor_percentage = percent_format.format(minorCount);
						}
						if(unknown_Count!=null &&unknown_Count.size()>0){
							unknownCount = unknown_Count.size()*100/total_Enum_Health_Criticality_Count;
							unknown_percentage = percent_format.format(unknownCount);
						}
						if(normal_Count!=null &&normal_Count.size()>0){
							normalCount = normal_Count.size()*100/total_Enum_Health_Criticality_Count;
							
							normal_percentage = percent_format.format(normalCount);
						}
						ArrayList donut_legends = new ArrayList();
						
						if(CriticalityCount>0){
							pieObj_Current_Health.put("name","Critical-"+criticality_percentage);
							pieObj_Current_Health.put("y", new Double(CriticalityCount));
							pieObj_Current_Health.put("color", "#CC0000");
							ja_Current_Health.add(pieObj_Current_Health);
							donut_legends.add("Critical-"+criticality_percentage);
						}
						if(majorCount>0){
							pieObj_Current_Health = new JSONObject();
							pieObj_Current_Health.put("name","Major-"+major_percentage);
							pieObj_Current_Health.put("y", new Double(majorCount));
							pieObj_Current_Health.put("color", "#FA9D1C");
							ja_Current_Health.add(pieObj_Current_Health);
							donut_legends.add("Major-"+major_percentage);
						}
						if(minorCount>0){
							pieObj_Current_Health = new JSONObject();
							pieObj_Current_Health.put("name","Minor-"+minor_percentage);
							pieObj_Current_Health.put("y", new Double(minorCount));
							pieObj_Current_Health.put("color", "#CCC100");
							ja_Current_Health.add(pieObj_Current_Health);
							donut_legends.add("Minor-"+minor_percentage);
						}
						if(normalCount>0){
							pieObj_Current_Health = new JSONObject();
							pieObj_Current_Health.put("name","Normal-"+normal_percentage);
							pieObj_Current_Health.put("y", new Double(normalCount));
							pieObj_Current_Health.put("color", "#457E08");
							ja_Current_Health.add(pieObj_Current_Health);
							donut_legends.add("Normal-"+normal_percentage);
						}
						if(unknownCount>0){
							pieObj_Current_Health = new JSONObject();
							pieObj_Current_Health.put("name","Unkown-"+unknownCount);
							pieObj_Current_Health.put("y", new Double(unknownCount));
							pieObj_Current_Health.put("color", "#49909F");
							ja_Current_Health.add(pieObj_Current_Health);
							donut_legends.add("Unkown-"+unknownCount);
						}
						
						JSONObject cur_innerObj = new JSONObject();
						
						JSONArray cur_jsonarray = new JSONArray();
						
						cur_innerObj.put("data",ja_Current_Health);
						
						cur_jsonarray.add(cur_innerObj);
						
						JSONObject cur_outerObj = new JSONObject();
						
						cur_outerObj.put("DataSet",cur_jsonarray);
						cur_outerObj.put("pieSize","90%");
						cur_outerObj.put("innerSize","50%");
						cur_outerObj.put("chartHeight","200");
						cur_outerObj.put("chartWidth","200");
						cur_outerObj.put("cType", "donut");
						cur_outerObj.put("chartType", "donut");
						cur_outerObj.put("enableTooltpPercent", "true");
						
						if (donut_legends!=null && donut_legends.size()>0) {
							resultMap.put("enumDonutHealthLegends", donut_legends);
						}
						if (total_Enum_Health_Criticality_Count>0) {
						resultMap.put("enumDonutHealth", cur_outerObj);
						}
					}
				}
				// The ICA donut follows the same severity mapping and percentages as the logon
				// donut.
				if(icaEnable) {
					naviRs = egDb.dbselect(queryForICAFileHealthDonut);
					if (naviRs != null) {
						String appName_health = "";
						ArrayList critical_Count = new ArrayList();
						ArrayList major_Count = new ArrayList();
						ArrayList minor_Count = new ArrayList();
						ArrayList normal_Count = new ArrayList();
						ArrayList unknown_Count = new ArrayList();
						
						JSONObject pieObj_Current_Health = new JSONObject();
						JSONArray  ja_Current_Health 	 = new JSONArray();
						
						while(naviRs.next()) {
							appName_health = naviRs.getString(1);
							if(appName_health!=null) {
								if(appName_health.equalsIgnoreCase("High")){
									critical_Count.add(appName_health);
								} else if(appName_health.equalsIgnoreCase("Intermediate")){
									major_Count.add(appName_health);
								} else if(appName_health.equalsIgnoreCase("Low")){
									minor_Count.add(appName_health);
								} else if(appName_health.equalsIgnoreCase("UnKown")){
									unknown_Count.add(appName_health);
								} 
								else{
									normal_Count.add(appName_health);
								}
							}
						}
						
						double total_Enum_Health_Criticality_Count = critical_Count.size()+normal_Count.size()+major_Count.size()+minor_Count.size()+unknown_Count.size();
						
						double CriticalityCount=0;
						double normalCount=0;
						double  majorCount=0;
						double minorCount=0;
						double unknownCount=0;
						
						String criticality_percentage = "";
						String normal_percentage = "";
						String major_percentage = "";
						String minor_percentage = "";
						String unknown_percentage = "";
						DecimalFormat  percent_format = new DecimalFormat("##.##"); 
						
						if(critical_Count!=null && critical_Count.size()>0){
							CriticalityCount = critical_Count.size()*100/total_Enum_Health_Criticality_Count;
							criticality_percentage= percent_format.format(CriticalityCount);
						}
						if(major_Count!=null &&major_Count.size()>0){
							majorCount = major_Count.size()*100/total_Enum_Health_Criticality_Count;
							major_percentage = percent_format.format(majorCount);
						}
						if(minor_Count!=null &&minor_Count.size()>0){
							minorCount = minor_Count.size()*100/total_Enum_Health_Criticality_Count;
							minor_percentage = percent_format.format(minorCount);
						}
						if(unknown_Count!=null &&unknown_Count.size()>0){
							unknownCount = unknown_Count.size()*100/total_Enum_Health_Criticality_Count;
							unknown_percentage = percent_format.format(unknownCount);
						}
						if(normal_Count!=null &&normal_Count.size()>0){
							normalCount = normal_Count.size()*100/total_Enum_Health_Criticality_Count;
							
							normal_percentage = percent_format.format(normalCount);
						}
						ArrayList donut_legends = new ArrayList();
						
						if(CriticalityCount>0){
							pieObj_Current_Health.put("name","Critical-"+criticality_percentage);
							pieObj_Current_Health.put("y", new Double(CriticalityCount));
							pieObj_Current_Health.put("color", "#CC0000");
							ja_Current_Health.add(pieObj_Current_Health);
							donut_legends.add("Critical-"+criticality_percentage);
						}
						if(majorCount>0){
							pieObj_Current_Health = new JSONObject();
							pieObj_Current_Health.put("name","Major-"+major_percentage);
							pieObj_Current_Health.put("y", new Double(majorCount));
							pieObj_Current_Health.put("color", "#FA9D1C");
							ja_Current_Health.add(pieObj_Current_Health);
							donut_legends.add("Major-"+major_percentage);
						}
						if(minorCount>0){
							pieObj_Current_Health = new JSONObject();
							pieObj_Current_Health.put("name","Minor-"+minor_percentage);
							pieObj_Current_Health.put("y", new Double(minorCount));
							pieObj_Current_Health.put("color", "#CCC100");
							ja_Current_Health.add(pieObj_Current_Health);
							donut_legends.add("Minor-"+minor_percentage);
						}
						if(normalCount>0){
							pieObj_Current_Health = new JSONObject();
							pieObj_Current_Health.put("name","Normal-"+normal_percentage);
							pieObj_Current_Health.put("y", new Double(normalCount));
							pieObj_Current_Health.put("color", "#457E08");
							ja_Current_Health.add(pieObj_Current_Health);
							donut_legends.add("Normal-"+normal_percentage);
						}
						if(unknownCount>0){
							pieObj_Current_Health = new JSONObject();
							pieObj_Current_Health.put("name","Unkown-"+unknownCount);
							pieObj_Current_Health.put("y", new Double(unknownCount));
							pieObj_Current_Health.put("color", "#49909F");
							ja_Current_Health.add(pieObj_Current_Health);
							donut_legends.add("Unkown-"+unknownCount);
						}
						
						JSONObject cur_innerObj = new JSONObject();
						
						JSONArray cur_jsonarray = new JSONArray();
						
						cur_innerObj.put("data",ja_Current_Health);
						
						cur_jsonarray.add(cur_innerObj);
						
						JSONObject cur_outerObj = new JSONObject();
						
						cur_outerObj.put("DataSet",cur_jsonarray);
						cur_outerObj.put("pieSize","90%");
						cur_outerObj.put("innerSize","50%");
						cur_outerObj.put("chartHeight","200");
						cur_outerObj.put("chartWidth","200");
						cur_outerObj.put("cType", "donut");
						cur_outerObj.put("chartType", "donut");
						cur_outerObj.put("enableTooltpPercent", "true");
						
						if (donut_legends!=null && donut_legends.size()>0) {
							resultMap.put("ICAFileDonutHealthLegends", donut_legends);
						}
						if (total_Enum_Health_Criticality_Count>0) {
						resultMap.put("ICAFileDonutHealth", cur_outerObj);
						}
					}
				}
				
				// Only the last row's value is kept. With no rows, avgLogonAvail is still put,
				// holding the initial value.
				naviRs = egDb.dbselect(queryForAvgLogonAvail);
				
				if (naviRs != null) {
					double avgLogonAvail=0;
					String avgval = "";
					
					while(naviRs.next()) {
						avgLogonAvail = naviRs.getDouble(1);
						avgval = (utils.round(avgLogonAvail,2));
						
					}
					resultMap.put("avgLogonAvail", avgval);
				}
				
				if(isEnumQueryNeeded){
				naviRs = egDb.dbselect(queryForAvgEnumAvail);
				
				if (naviRs != null) {
					double avgEnumAvail=0;
					String avgval = "";
					
					while(naviRs.next()) {
						avgEnumAvail = naviRs.getDouble(1);
						avgval = (utils.round(avgEnumAvail,2));
						
					}
					resultMap.put("avgEnumAvail", avgval);
				}
				}
				
				if(icaEnable) {
					naviRs = egDb.dbselect(queryForAvgICAFileAvail);
					
					if (naviRs != null) {
						double avgICAFileAvail=0;
						String avgval = "";
						
						while(naviRs.next()) {
							avgICAFileAvail = naviRs.getDouble(1);
							avgval = (utils.round(avgICAFileAvail,2));
							
						}
						resultMap.put("avgICAFileAvail", avgval);
					}
				}
				
				// As with the other averages, the last row wins.
				naviRs = egDb.dbselect(queryForAvgAppAvail);
				
				if (naviRs != null) {
					double avgAppLaunchAvail=0;
					String avgval = "";
					
					while(naviRs.next()) {
						avgAppLaunchAvail = naviRs.getDouble(1);
						avgval = (utils.round(avgAppLaunchAvail,2));
						
					}
					resultMap.put("avgAppLaunchAvail", avgval);
				}
				// One series per application name, with percentages over time.
				naviRs = egDb.dbselect(queryForTotalAppAvail);
				if(naviRs != null) {
					
					String AppName_="";
					JSONArray addDifferentApps = new JSONArray();
					JSONObject totalAppAvail = new JSONObject();
					HashMap cgpVlaue = new HashMap();
					ArrayList timestamps = new ArrayList();
					while(naviRs.next()) {
						String timeStamp = naviRs.getString(1);
						timestamps.add(timeStamp);
						AppName_ = naviRs.getString(2);
						if(AppName_.startsWith("+")){
							AppName_ = AppName_.substring(AppName_.indexOf("+")+1,AppName_.length());
						}
						String duarationValue = naviRs.getString(3);
						
						if(cgpVlaue.get(AppName_)==null){
							JSONObject tempval =new JSONObject();
							tempval.put(timeStamp, duarationValue);
							cgpVlaue.put(AppName_, tempval);
						} else {
							JSONObject tempval = (JSONObject) cgpVlaue.get(AppName_);
							tempval.put(timeStamp, duarationValue);
						}
					}
					
					if(cgpVlaue!=null&&cgpVlaue.size()>0){
						Iterator itr_diffApp = cgpVlaue.entrySet().iterator();
						int colI = 0;
						while(itr_diffApp.hasNext()) {
							JSONObject  tempObj_name_value_diffAPP = new JSONObject();
							JSONArray dataArray_diffApp = new JSONArray();
							Map.Entry me_je = (Map.Entry)itr_diffApp.next();
							JSONObject je = (JSONObject)me_je.getValue();
							String aPPName = (String)me_je.getKey();
							Iterator itr_je = je.entrySet().iterator();
							while(itr_je.hasNext()) {
								JSONArray tempArray = new JSONArray();
								Map.Entry me_ = (Map.Entry)itr_je.next();
								String logonTime= (String)me_.getValue();
								String key1=(String)me_.getKey();
								if(key1.indexOf(".")>-1)
									key1=key1.substring(0,key1.indexOf("."));
								try{
									SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
									Date d = dateFormatter.parse(key1);
									tempArray.add(new Long(d.getTime()));
									tempArray.add(new Double(logonTime));
									dataArray_diffApp.add(tempArray);
								}catch (Exception e) {
									e.printStackTrace();
								}
							}
							tempObj_name_value_diffAPP.put("name", aPPName);
							tempObj_name_value_diffAPP.put("color",colorValuesList.get(colI++));
							tempObj_name_value_diffAPP.put("data",dataArray_diffApp);
							addDifferentApps.add(tempObj_name_value_diffAPP);
							if(colI>=colorValuesList.size())
								colI=0;
						}
						totalAppAvail.put("DataSet", addDifferentApps);
					totalAppAvail.put("timezoneOffsetValue", timezoneOffsetValue);
					
					long diffrenceTime=0;
					
					try{
						SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
						Date starttime = sdf.parse(s_start_time);
						Date endtime = sdf.parse(s_end_time);
						diffrenceTime = (endtime.getTime()-starttime.getTime())/(86400000);
						
					}catch (Exception e) {
						e.printStackTrace();
					}
					if(diffrenceTime<2)
						totalAppAvail.put("TimeFormatOut","HH:mm");
					else{
						totalAppAvail.put("TimeFormatOut",modifiedFormat+" HH:mm");
					}
					try{
				    	String firstTimestamp="";
				    	String lastTimestamp="";
				    	
				    	if(timestamps!=null && timestamps.size()>0){
				    		firstTimestamp = (String)timestamps.get(0);
				    		lastTimestamp = (String)timestamps.get(timestamps.size()-1);
				    	}
				    	
				    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				    	Date starttime = sdf.parse(firstTimestamp);
				    	Date endtime = sdf.parse(lastTimestamp);
				    	
				    	totalAppAvail.put("lowerLimit", new Long(starttime.getTime()));
				    	totalAppAvail.put("higherLimit", new Long(endtime.getTime()));
				    	
				    	int finalScale = 1*60;
				    	
				    	int scaleValue = Integer.parseInt(reportInfo.getValue("CITRIX_LOGON_SIMULATOR", "MinTimeScaleValue"));
				    	if (scaleValue>finalScale) {
				    		int timeScale = scaleValue;
				    	}
				    	totalAppAvail.put("timeScale","30");
				    	
				    	}catch (Exception e) {}
				    	
				    	totalAppAvail.put("LineWidth", "2");
				    	totalAppAvail.put("showdisconnectedline","No");
				    	totalAppAvail.put("chartHeight", "204");
				    	totalAppAvail.put("chartWidth", "479");
				    	totalAppAvail.put("yLabel","Percentage (%)");
				    	totalAppAvail.put("yAxisLabelYval","28");
				    	totalAppAvail.put("legend","true");
						totalAppAvail.put("TimeFormatIn",userFormat+" HH:mm");
						totalAppAvail.put("cType", "timeline");
						totalAppAvail.put("showLegendsEnable","true");
						totalAppAvail.put("userObj", usr);
						totalAppAvail.put("yAxisLabelYval","50");
						totalAppAvail.put("ShowLegendinTableFormatforUIData",chart.getChartLegendDatas(totalAppAvail));
						totalAppAvail.put("ShowLegendinTableFormatforUI","yes");
						totalAppAvail.put("ShowLegendWithMinMaxAvg","true");
					}
					
					if (totalAppAvail!=null && totalAppAvail.size()>0) {
						resultMap.put("totalAppAvail", totalAppAvail);
					}
				}
				naviRs = egDb.dbselect(queryForTotalAppDura);
				if(naviRs != null) {
					
					String AppName_="";
					JSONArray addDifferentApps = new JSONArray();
					JSONObject totalAppDura = new JSONObject();
					HashMap cgpVlaue = new HashMap();
					ArrayList timestamps = new ArrayList();
					while(naviRs.next()) {
						String timeStamp = naviRs.getString(1);
						timestamps.add(timeStamp);
						AppName_ = naviRs.getString(2);
						if(AppName_.startsWith("+")){
							AppName_ = AppName_.substring(AppName_.indexOf("+")+1,AppName_.length());
						}
						String duarationValue = naviRs.getString(3);
						
						if(cgpVlaue.get(AppName_)==null){
							JSONObject tempval =new JSONObject();
							tempval.put(timeStamp, duarationValue);
							cgpVlaue.put(AppName_, tempval);
						} else {
							JSONObject tempval = (JSONObject) cgpVlaue.get(AppName_);
							tempval.put(timeStamp, duarationValue);
						}
					}
					
					if(cgpVlaue!=null&&cgpVlaue.size()>0){
						Iterator itr_diffApp = cgpVlaue.entrySet().iterator();
						int colI = 0;
						while(itr_diffApp.hasNext()) {
							JSONObject  tempObj_name_value_diffAPP = new JSONObject();
							JSONArray dataArray_diffApp = new JSONArray();
							Map.Entry me_je = (Map.Entry)itr_diffApp.next();
							JSONObject je = (JSONObject)me_je.getValue();
							String aPPName = (String)me_je.getKey();
							Iterator itr_je = je.entrySet().iterator();
							while(itr_je.hasNext()) {
								JSONArray tempArray = new JSONArray();
								Map.Entry me_ = (Map.Entry)itr_je.next();
								String logonTime= (String)me_.getValue();
								String key1=(String)me_.getKey();
								if(key1.indexOf(".")>-1)
									key1=key1.substring(0,key1.indexOf("."));
								try{
									SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
									Date d = dateFormatter.parse(key1);
									tempArray.add(new Long(d.getTime()));
									tempArray.add(new Double(logonTime));
									dataArray_diffApp.add(tempArray);
								}catch (Exception e) {
									e.printStackTrace();
								}
							}
							tempObj_name_value_diffAPP.put("name", aPPName);
							tempObj_name_value_diffAPP.put("color", colorValuesList.get(colI++));
							tempObj_name_value_diffAPP.put("data",dataArray_diffApp);
							tempObj_name_value_diffAPP.put("type", "area");
							addDifferentApps.add(tempObj_name_value_diffAPP);
							if(colI>=colorValuesList.size())
								colI=0;
						}
						totalAppDura.put("DataSet", addDifferentApps);
					totalAppDura.put("timezoneOffsetValue", timezoneOffsetValue);
					
					long diffrenceTime=0;
					
					try{
						SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
						Date starttime = sdf.parse(s_start_time);
						Date endtime = sdf.parse(s_end_time);
						diffrenceTime = (endtime.getTime()-starttime.getTime())/(86400000);
						
					}catch (Exception e) {
						e.printStackTrace();
					}
					if(diffrenceTime<2)
						totalAppDura.put("TimeFormatOut","HH:mm");
					else{
						totalAppDura.put("TimeFormatOut",modifiedFormat+" HH:mm");
					}
					try{
				    	String firstTimestamp="";
				    	String lastTimestamp="";
				    	
				    	if(timestamps!=null && timestamps.size()>0){
				    		firstTimestamp = (String)timestamps.get(0);
				    		lastTimestamp = (String)timestamps.get(timestamps.size()-1);
				    	}
				    	
				    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				    	Date starttime = sdf.parse(firstTimestamp);
				    	Date endtime = sdf.parse(lastTimestamp);
				    	
				    	totalAppDura.put("lowerLimit", new Long(starttime.getTime()));
				    	totalAppDura.put("higherLimit", new Long(endtime.getTime()));
				    	
				    	int finalScale = 1*60;
				    	
				    	int scaleValue = Integer.parseInt(reportInfo.getValue("CITRIX_LOGON_SIMULATOR", "MinTimeScaleValue"));
				    	if (scaleValue>finalScale) {
				    		int timeScale = scaleValue;
				    	}
				    	totalAppDura.put("timeScale","30");
				    	
				    	}catch (Exception e) {}
				    	
				    	totalAppDura.put("LineWidth", "2");
				    	totalAppDura.put("showdisconnectedline","No");
				    	totalAppDura.put("chartHeight", "204");
				    	totalAppDura.put("chartWidth", "479");
				    	totalAppDura.put("yLabel","Duration (Secs)");
				    	totalAppDura.put("yAxisLabelYval","28");
				    	totalAppDura.put("legend","true");
						totalAppDura.put("TimeFormatIn",userFormat+" HH:mm");
						totalAppDura.put("cType", "timeline");
						totalAppDura.put("showLegendsEnable","true");
						totalAppDura.put("userObj", usr);
						totalAppDura.put("cType", "area");
						totalAppDura.put("yAxisLabelYval","50");
						totalAppDura.put("ShowLegendinTableFormatforUIData",chart.getChartLegendDatas(totalAppDura));
						totalAppDura.put("ShowLegendinTableFormatforUI","yes");
						totalAppDura.put("ShowLegendWithMinMaxAvg","true");
					}
					
					if (totalAppDura!=null && totalAppDura.size()>0) {
						resultMap.put("totalAppDura", totalAppDura);
					}
				}
				
				// The application donut follows the same severity mapping and percentages as the
				// logon donut.
				naviRs = egDb.dbselect(queryForTotalAppHealth_Donut);

				if (naviRs != null) {
					String appName_health = "";
					ArrayList critical_Count = new ArrayList();
					ArrayList major_Count = new ArrayList();
					ArrayList minor_Count = new ArrayList();
					ArrayList normal_Count = new ArrayList();
					ArrayList unknown_Count = new ArrayList();
					
					JSONObject pieObj_Current_Health = new JSONObject();
					JSONArray  ja_Current_Health 	 = new JSONArray();
					
					while(naviRs.next()) {
						appName_health = naviRs.getString(1);
						if(appName_health!=null) {
							if(appName_health.equalsIgnoreCase("High")){
								critical_Count.add(appName_health);
							} else if(appName_health.equalsIgnoreCase("Intermediate")){
								major_Count.add(appName_health);
							} else if(appName_health.equalsIgnoreCase("Low")){
								minor_Count.add(appName_health);
							} else if(appName_health.equalsIgnoreCase("UnKown")){
								unknown_Count.add(appName_health);
							} 
							else{
								normal_Count.add(appName_health);
							}
						}
					}
					
					double total_Health_Criticality_Count = critical_Count.size()+normal_Count.size()+major_Count.size()+minor_Count.size()+unknown_Count.size();
					
					double CriticalityCount=0;
					double normalCount=0;
					double  majorCount=0;
					double minorCount=0;
					double unknownCount=0;
					
					String criticality_percentage = "";
					String normal_percentage = "";
					String major_percentage = "";
					String minor_percentage = "";
					String unknown_percentage = "";
					DecimalFormat  percent_format = new DecimalFormat("##.##"); 
					
					if(critical_Count!=null && critical_Count.size()>0){
						CriticalityCount = critical_Count.size()*100/total_Health_Criticality_Count;
						criticality_percentage= percent_format.format(CriticalityCount);
					}
					if(major_Count!=null &&major_Count.size()>0){
						majorCount = major_Count.size()*100/total_Health_Criticality_Count;
						major_percentage = percent_format.format(majorCount);
					}
					if(minor_Count!=null &&minor_Count.size()>0){
						minorCount = minor_Count.size()*100/total_Health_Criticality_Count;
						minor_percentage = percent_format.format(minorCount);
					}
					if(unknown_Count!=null &&unknown_Count.size()>0){
						unknownCount = unknown_Count.size()*100/total_Health_Criticality_Count;
						unknown_percentage = percent_format.format(unknownCount);
					}
					if(normal_Count!=null &&normal_Count.size()>0){
						normalCount = normal_Count.size()*100/total_Health_Criticality_Count;
						
						normal_percentage = percent_format.format(normalCount);
					}
					ArrayList donut_legends = new ArrayList();
					
					if(CriticalityCount>0){
						pieObj_Current_Health.put("name","Critical-"+criticality_percentage);
						pieObj_Current_Health.put("y", new Double(CriticalityCount));
						pieObj_Current_Health.put("color", "#CC0000");
						ja_Current_Health.add(pieObj_Current_Health);
						donut_legends.add("Critical-"+criticality_percentage);
					}
					if(majorCount>0){
						pieObj_Current_Health = new JSONObject();
						pieObj_Current_Health.put("name","Major-"+major_percentage);
						pieObj_Current_Health.put("y", new Double(majorCount));
						pieObj_Current_Health.put("color", "#FA9D1C");
						ja_Current_Health.add(pieObj_Current_Health);
						donut_legends.add("Major-"+major_percentage);
					}
					if(minorCount>0){
						pieObj_Current_Health = new JSONObject();
						pieObj_Current_Health.put("name","Minor-"+minor_percentage);
						pieObj_Current_Health.put("y", new Double(minorCount));
						pieObj_Current_Health.put("color", "#CCC100");
						ja_Current_Health.add(pieObj_Current_Health);
						donut_legends.add("Minor-"+minor_percentage);
					}
					if(normalCount>0){
						pieObj_Current_Health = new JSONObject();
						pieObj_Current_Health.put("name","Normal-"+normal_percentage);
						pieObj_Current_Health.put("y", new Double(normalCount));
						pieObj_Current_Health.put("color", "#457E08");
						ja_Current_Health.add(pieObj_Current_Health);
						donut_legends.add("Normal-"+normal_percentage);
					}
					if(unknownCount>0){
						pieObj_Current_Health = new JSONObject();
						pieObj_Current_Health.put("name","Unkown-"+unknownCount);
						pieObj_Current_Health.put("y", new Double(unknownCount));
						pieObj_Current_Health.put("color", "#49909F");
						ja_Current_Health.add(pieObj_Current_Health);
						donut_legends.add("Unkown-"+unknownCount);
					}
					
					JSONObject cur_innerObj = new JSONObject();
					
					JSONArray cur_jsonarray = new JSONArray();
					
					cur_innerObj.put("data",ja_Current_Health);
					
					cur_jsonarray.add(cur_innerObj);
					
					JSONObject cur_outerObj = new JSONObject();
					
					cur_outerObj.put("DataSet",cur_jsonarray);
					cur_outerObj.put("pieSize","90%");
					cur_outerObj.put("innerSize","50%");
					cur_outerObj.put("chartHeight","200");
					cur_outerObj.put("chartWidth","200");
					cur_outerObj.put("cType", "donut");
					cur_outerObj.put("chartType", "donut");
					cur_outerObj.put("enableTooltpPercent", "true");
					
					if (donut_legends!=null && donut_legends.size()>0) {
						resultMap.put("total_appDonutHealthLegends", donut_legends);
					}
					if (total_Health_Criticality_Count>0) {
					resultMap.put("total_appLaunchDonutHealth", cur_outerObj);
					}
				}
			   
			}catch(Exception e) {
				// Any exception ends the remaining charts. Entries already put stay in resultMap.
				e.printStackTrace();
			} finally {
				// The result set and statement are closed before the adapter is released in the
				// outer finally.
				closeRsAndPs();
			}
		}catch (Exception  e) {
			e.printStackTrace();
			// The finally below still releases the adapter after this return.
			return;
		} finally {
			releaseAdapter();
		}
	}

	/**
	 * Maps "1" to "12" to month names with a leading space, " Jan" to " Dec". Other numbers come
	 * back unchanged, and non-numeric text throws NumberFormatException.
	 */
	private String getDataForWeekGroup(String wGName){
		String retValue=wGName;
		
		switch(Integer.parseInt(retValue)){
		case 1:
			retValue=" Jan";
			break;
		case 2:
			retValue=" Feb";
			break;
		case 3:
			retValue=" Mar";
			break;
		case 4:
			retValue=" Apr";
			break;
		case 5:
			retValue=" May";
			break;
		case 6:
			retValue=" Jun";
			break;
		case 7:
			retValue=" Jul";
			break;
		case 8:
			retValue=" Aug";
			break;
		case 9:
			retValue=" Sep";
			break;
		case 10:
			retValue=" Oct";
			break;
		case 11:
			retValue=" Nov";
			break;
		case 12:
			retValue=" Dec";
			break;
		default:
			retValue=wGName;
			break;
		}
		
		return retValue;
	}

	/**
	 * Each close is tried on its own, so a failure closing the result set still lets the statement
	 * close.
	 */
	private void closeRsAndPs()	{
		try {
			if(((EgDbAdapterR) egDb).rs != null){
				try{
					((EgDbAdapterR) egDb).rs.close();
				}catch(Exception e){}
			}
			
			if(egDb.ps != null){
				try{
					egDb.ps.close();
				}catch(Exception e){}
			}
			
		}catch(Exception e){}
	}

	/**
	 * Returns false when reportId occurs anywhere in the list as a substring: with the list
	 * "AB,C", both "A" and "AB" turn enumeration off. A null argument leaves the result true. It
	 * is called with compType.
	 */
	public boolean isEnumerationNeeded(String reportId, String enumerationComponents) {
		boolean isEnumQueryNeeded = true;
		try {
			if(!(enumerationComponents == null) && !(reportId == null)){
				if(enumerationComponents.indexOf(reportId) > -1){
					isEnumQueryNeeded = false;
				}
			}
		} catch(Exception e) {}
		return isEnumQueryNeeded;
	}

	/**
	 * Returns true only when serverid occurs as a substring of the list. A null argument gives
	 * false.
	 */
	private boolean isICAenabled(String serverid, String ica_enable_components) {
		boolean isICAenable = false;
		try {
			if(!(ica_enable_components == null) && !(serverid == null)){
				if(ica_enable_components.indexOf(serverid) > -1){
					isICAenable = true;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return isICAenable;
	}
}
