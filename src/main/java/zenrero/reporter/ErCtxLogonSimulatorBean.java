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
}
