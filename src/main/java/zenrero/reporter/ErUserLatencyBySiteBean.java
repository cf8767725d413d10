/*
 * Builds a per-site user latency report from request parameters and a report template INI file.
 * initRequest loads the user's language, date format and time zone. populate reads filters,
 * thresholds, colours and the time window, then calls processData. processData picks the
 * components to report on, writes readable filter lines into lst and selectionDetails, and runs
 * one reporter query through the inherited adapter egDb. It folds each result row into buckets
 * keyed by site plus the non-measure column values, aggregates and colour-tags the measures, and
 * stores Details or Summary tables in resultMap; every step reads fields written by the step
 * before it.
 */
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
import java.util.TreeMap;
import java.util.Vector;

/**
 * One instance holds the state of one report. lst and selectionDetails are only appended to, never
 * cleared, so running processData a second time on the same instance adds a second set of entries
 * after the first.
 */
public class ErUserLatencyBySiteBean extends ErBasicBean {

	/**
	 * Internal date pattern. populate converts the user's start and end dates to dd/MM/yyyy, and
	 * the same pattern with HH:mm:ss parses s_start_time and s_end_time to compute diffTime.
	 */
	private String DD_MM_YYYY = "dd/MM/yyyy";
	private String DD_MM_YYYY_HH_MM_SS = DD_MM_YYYY + " HH:mm:ss";
	private String COLON = ":";
	private String BLANK_SPACE = " ";

	/**
	 * Created only when the query yields at least one bucket. If it stays null or empty,
	 * processData adds "No Measure Available" to lst and getResultMap returns that null or empty
	 * map.
	 */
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
	private String requestFor = null;
	private String throughSchedule = null;
	private String er_option = null;
	private String er_site = null;
	private String er_compType = null;
	private String er_BPO = null;
	private String er_show = null;
	/**
	 * A value of -1 means the threshold is unset. Every comparison checks for a value above zero
	 * first, so a threshold that is missing, zero or could not be parsed turns that colour level
	 * off.
	 */
	private double criticalICA 	= -1;
	private double majorICA 	= -1;
	private double minorICA 	= -1;
	private double criticalLineSpeed = -1;
	private double majorLineSpeed 	 = -1;
	private double minorLineSpeed 	 = -1;
	private double criticalScreenLat = -1;
	private double majorScreenLat 	 = -1;
	private double minorScreenLat 	 = -1;
	/**
	 * Defaults that populate overwrites with the template's colours. If any of the three colours
	 * is missing, all three go back to these values.
	 */
	private String minorColor 		= "#d9af54";
	private String majorColor 		= "#fd9f53";
	private String criticalColor 	= "#f57e7e";
	/**
	 * Each entry is a colon-separated string whose last segment is the component type and whose
	 * text before the first colon is the host. An entry equal to "all" makes processData choose
	 * components from the user's groups.
	 */
	private String[] er_components = null;
	private List componentList = null;

	/**
	 * Holds either the configured list of excluded days or the literal "No". It is passed straight
	 * to the reporter query.
	 */
	private String weekends = null;
	private String t_st_hr = null;
	private String t_ed_hr = null;
	private String t_st_min = null;
	private String t_ed_min = null;

	/**
	 * Raw hour, minute and second text from the request. The dates here are the converted
	 * dd/MM/yyyy copies; the user-format originals stay in erd.
	 */
	private String s_stdate = null;
	private String s_enddate = null;
	private String s_sthr = null;
	private String s_endhr = null;
	private String s_startsec = null;
	private String s_endsec = null;
	private String s_startmin = null;
	private String s_endmin = null;

	/**
	 * Built as "<dd/MM/yyyy> <hour>:<minute>:<second>". For example, hour "09", minute "30" and a
	 * blank seconds field give "<date> 09:30:00".
	 */
	private String s_start_time = null;
	private String s_end_time = null;
	private Long s_start_time_ms = null;
	private Long s_end_time_ms = null;

	/**
	 * Daily time-of-day window sent to the query, separate from the overall date range in
	 * s_start_time and s_end_time.
	 */
	private String tfrom = null;
	private String tto = null;
	private String er_timeline = null;
	private String execwe = null;
	private String er_inidate = null;
	/**
	 * Set from the template's LogDbQuery key. When true, the query text and its run time are
	 * written through ErEsxVMutils.logToTempFile.
	 */
	private boolean logDbQuery = false;

	private IniFile templateIni = null;

	// local instances
	private EgReportInfo reportInfo = new EgReportInfo("manager");
	/**
	 * Ordered label-to-value pairs of the chosen filters, some containing HTML spans. They go into
	 * resultMap only when resultMap ends up non-empty.
	 */
	private LinkedHashMap selectionDetails = new LinkedHashMap();
	private ErUtils erUtils = new ErUtils();
	private EgTimeZoneConverter converter = new EgTimeZoneConverter();

	/**
	 * Read by callers after initRequest. The first entry is the localized report name, followed by
	 * "label:value" strings. It ends with either a Hashtable that maps a heading to a Hashtable of
	 * header-to-rows, or the "No Measure Available" text.
	 */
	public java.util.List lst = new java.util.LinkedList();
	public Hashtable htt = null;
	/**
	 * Non-null only when more than one component is selected. In that case query rows whose
	 * TRGT_HOST is not a key here are skipped; when null, every row is kept.
	 */
	private HashMap compOnlyMap = null;
	/**
	 * While false, TRGT_HOST is left out of the grid columns and out of each row's bucket key.
	 * When true, the host is shown as host:port.
	 */
	private boolean p_server = false;
	
	String URLS = "";

	// Time span between report start and end time in milliseconds
	private long diffTime = 0;
	
	/**
	 * Initializes the bean from the browser request
	 * @param request the HTTP request
	 */
	public void initRequest(HttpServletRequest request) {

		// The user record supplies the language, date format and time zone that populate and
		// processData read, so it is loaded before populate. Because populate ends by calling
		// processData, the whole report is built inside this call.
		this.initialize(request);
		erd = new ErReqData(request);
		this.user_id = erd.userId;
		this.UBean = new ErUserData(this.user_id, false);
		this.usr = UBean.getUser(this.user_id);
		this.thisLanguage = this.usr.getLanguage();
		System.out.println("thisLanguage   "+thisLanguage);
		this.intlmap = new EgMappingInfo(this.thisLanguage);

		this.userFormat = this.usr.getUserDateFormat(); // Getting user format
		this.strTimezone = this.usr.getUserTimeZone();

		this.populate();
	}

	/**
	 * Initializes the bean from a table of request parameters
	 * @param p the request parameters
	 */
	public void initRequest(Hashtable p) {

		// Runs the same sequence as the servlet variant, but takes its parameters from a Hashtable
		// instead of a live request.
		this.initialize(p);
		erd = new ErReqData(p);
		this.user_id = erd.userId;
		this.UBean = new ErUserData(this.user_id, false);
		this.usr = UBean.getUser(this.user_id);
		this.thisLanguage = this.usr.getLanguage();
		this.intlmap = new EgMappingInfo(this.thisLanguage);

		this.userFormat = this.usr.getUserDateFormat(); // Getting user format
		this.strTimezone = this.usr.getUserTimeZone();

		this.populate();

	}

	// Populating all parameters
	private void populate() {

		// Each report type is a section of this INI file, named by templateFor. Later lookups read
		// report name, colours, column lists and measure keys from that section.
		templateIni = new IniFile(EgInstallInfo.getInstallDir()
				+ "/manager/config/eg_reportTemplate.ini");

		throughSchedule = this.getParam("throughSchedule");
		templateFor= this.getParam("templateFor");
		requestFor = this.getParam("requestFor");
		er_option = this.getParam("er_option");
		er_site = this.getParam("er_site");
		er_compType = this.getParam("er_compType");
		// Multi-valued parameter, so every selected component arrives here.
		er_components = this.getParams("er_component");
		er_BPO = this.getParam("er_BPO");
		er_show = this.getParam("er_show");
		
		// get Threshold ICA, line speed and screen latency
		String criticalICA_ 	= this.getParam("criticalICA");
		String majorICA_ 		= this.getParam("majorICA");
		String minorICA_ 		= this.getParam("minorICA");
		
		String criticalLineSpeed_ 	= this.getParam("criticalLineSpeed");
		String majorLineSpeed_ 		= this.getParam("majorLineSpeed");
		String minorLineSpeed_ 		= this.getParam("minorLineSpeed");
		
		String criticalScreenLatency_ 	= this.getParam("criticalScreenLat");
		String majorScreenLatency_ 		= this.getParam("majorScreenLat");
		String minorScreenLatency_ 		= this.getParam("minorScreenLat");
		
		// Parsed in order inside one try block, so the first failure stops the rest. For example,
		// if only majorICA is absent, parseDouble(null) throws, criticalICA keeps its parsed
		// value, and the remaining eight thresholds stay -1.
		try {
			criticalICA	= (Double.parseDouble(criticalICA_));
			majorICA	= (Double.parseDouble(majorICA_));
			minorICA	= (Double.parseDouble(minorICA_));
			
			criticalLineSpeed	= (Double.parseDouble(criticalLineSpeed_));
			majorLineSpeed	= (Double.parseDouble(majorLineSpeed_));
			minorLineSpeed	= (Double.parseDouble(minorLineSpeed_));
			
			criticalScreenLat	= (Double.parseDouble(criticalScreenLatency_));
			majorScreenLat	= (Double.parseDouble(majorScreenLatency_));
			minorScreenLat	= (Double.parseDouble(minorScreenLatency_));
		} catch (Exception e) {
			System.out.println("Problem in Threshold Value");
		}
		
		// If any colour is null or empty, all three are reset together, so template colours are
		// never mixed with defaults.
		criticalColor = templateIni.getValue(templateFor, "criticalColor");
		minorColor = templateIni.getValue(templateFor, "minorColor");
		majorColor = templateIni.getValue(templateFor, "majorColor");
		
		if (minorColor == null || majorColor == null || criticalColor == null
				|| minorColor.length() ==0 || majorColor.length() ==0 || criticalColor.length() ==0) {
			minorColor 	= "#d9af54";
			majorColor 	= "#fd9f53";
			criticalColor 	= "#f57e7e";
		}
		er_timeline = erd.s_timeline;
		er_inidate = erd.s_inidate;

		// Decoding BPO filter
		if (er_BPO != null) {
			er_BPO = erUtils.specialCharDecode(er_BPO);
		}

		// Date format fallback chain: the format sent with the request, then the user's own
		// format, then the current default format.
		if (er_inidate == null) {
			er_inidate = userFormat;
		}

		// if user does not have a userformat fetch the default
		if (er_inidate == null) {
			er_inidate = ErReportUtil.getCurrentDateFormat();
		}

		// erd.s_stdate is replaced by its URL-decoded text in the user's format. That text is
		// shown in the Timeline line, while s_stdate below holds the dd/MM/yyyy copy used for
		// querying.
		erd.s_stdate = this.getParam("er_stdate");

		if (erd.s_stdate != null) {
			try {
				erd.s_stdate = EgURLDecoder.decode(erd.s_stdate,"UTF-8");
			} catch (Exception e) {
				System.out.println("Decoding is not supported: " + s_stdate);
			}
		}

		erd.s_enddate = this.getParam("er_enddate");
		if (erd.s_enddate != null) {
			try {
				erd.s_enddate = EgURLDecoder.decode(erd.s_enddate,"UTF-8");
			} catch (Exception e) {
				System.out.println("Decoding is not supported: " + s_enddate);
			}
		}

		// Converts from the resolved user format er_inidate to the internal dd/MM/yyyy pattern
		// that s_start_time, s_end_time and the diffTime parsing depend on.
		s_stdate = DateUtil.changeDateFormat(erd.s_stdate, er_inidate,DD_MM_YYYY);
		s_enddate = DateUtil.changeDateFormat(erd.s_enddate, er_inidate,DD_MM_YYYY);
		s_sthr = this.getParam("er_sthr");
		s_endhr = this.getParam("er_endhr");
		s_startmin	= this.getParam("er_stmin"); 
		s_endmin	= this.getParam("er_endmin");

		s_startsec = this.getParam("er_userStartsec");
		s_endsec = this.getParam("er_userendsec");

		// Seconds are optional on the form, so blank values become "00" to keep the HH:mm:ss
		// layout parseable.
		if (s_startsec == null || s_startsec.length() == 0) {
			s_startsec = "00";
		}
		if (s_endsec == null || s_endsec.length() == 0) {
			s_endsec = "00";
		}

		s_start_time = s_stdate + " " + s_sthr + COLON + s_startmin + COLON + s_startsec;
		s_end_time = s_enddate + " " + s_endhr + COLON + s_endmin + COLON + s_endsec;
		execwe = this.getParam("er_excwe");

		ErReportHelper helper = new ErReportHelper();

		// Only "Yes", in any letter case, turns the exclusion on. It uses the configured
		// EXCLUDE_WEEKEND days, or "Friday,Sunday" when none are configured. Any other value sets
		// both weekends and execwe to "No".
		if ("Yes".equalsIgnoreCase(execwe)) {
			weekends = helper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days") == null ? "Friday,Sunday" : helper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
		} else {
			weekends = "No";
			execwe = "No";
		}

		t_st_hr = this.getParam("timefrom");
		t_ed_hr = this.getParam("timeto");
		t_st_min = this.getParam("minfrom");
		t_ed_min = this.getParam("minto");
		
		// For example, timefrom "8" and minfrom "00" give "8:00:00". timeto "24" with minto "00"
		// gives "24:00:00", which is rewritten to "23:59:59" to keep the end inside the day. Only
		// that exact string is rewritten.
		tfrom = t_st_hr + COLON + t_st_min + ":00";
		tto = t_ed_hr + COLON + t_ed_min + ":00";
		if(tto.equals("24:00:00")){
			tto = "23:59:59";
		}
		
		// Calculating diff time between start and end date
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(DD_MM_YYYY_HH_MM_SS);
			Date d1 = dateFormat.parse(s_start_time);
			Date d2 = dateFormat.parse(s_end_time);
			diffTime = d2.getTime() - d1.getTime();
		} catch (Exception e) {
		}
		
		// Accepts "Yes" or "true" in any letter case; any other value, or a missing key, leaves
		// logging off.
		String logToLegacyPanelQuery = templateIni.getValue(templateFor, "LogDbQuery");

		if(logToLegacyPanelQuery != null && (logToLegacyPanelQuery.equalsIgnoreCase("Yes") || logToLegacyPanelQuery.equalsIgnoreCase("true"))){
			logDbQuery = true;
		}
		
		// Report building runs here, so every field above must be set before this call.
		this.processData();
	}

	// Main method
	public void processData() {
		try {
			// Uses the template's reportName when present, otherwise the template name itself, and
			// localizes it under the reporter.common prefix.
			String templateName = templateIni.getValue(templateFor, "reportName");
			if(templateName == null || templateName.length() == 0)
				templateName = templateFor;
			lst.add(this.intlmap.getTextDescription("reporter.common."+ templateName));
			SimpleDateFormat sdf = new SimpleDateFormat(er_inidate + BLANK_SPACE + "HH:mm:ss");
			String temp = null;
			// Arrays.asList returns a fixed-size list. The "all" branch therefore replaces it with
			// a new ArrayList before calling add, because add on this view would throw
			// UnsupportedOperationException.
			if (er_components != null) {
				componentList = Arrays.asList(er_components);
			}

			ErComponentsUtils componentutils = new ErComponentsUtils(
					this.user_id);

			ErEsxVMutils esxutils = new ErEsxVMutils();

			esxutils.setNeedGroupTire(true);

			IniFile legacyPanelIni = new IniFile(EgInstallInfo.getInstallDir()	+ "/manager/config/eg_dbase.ini");
			// When "all" is chosen, component types come from the template's Components list. If
			// that list is absent, they are derived from the type suffix of every component the
			// user has. For example, "host1:80:TypeA" and "host2:80:TypeA" yield the single type
			// "TypeA".
			if (componentList != null && componentList.contains("all")) {
				componentList = new ArrayList();
				ArrayList component_os = getComponentsList(templateFor,	this.templateIni);
				
				if(component_os == null || component_os.size() == 0){
					component_os = new ArrayList();
					Vector vCompWithType = componentutils.getAllUserComponents1();
					String compWithType = null;
					String type = null;
					
					for (int l = 0; l < vCompWithType.size(); l++) {
						compWithType = (String) vCompWithType.get(l);
						type = compWithType.substring(compWithType.lastIndexOf (":") + 1);
						if(!component_os.contains(type)){
							component_os.add(type);
						}
					}					
				}

				Hashtable groupHT = esxutils.getGroups(null, component_os, this.usr, this.user_id, "Yes", true);

				ArrayList options = esxutils.getOptions(groupHT);
				// A requested analysis option not offered for these groups falls back to the first
				// option offered.
				if (options != null && !options.contains(er_option)) {
					er_option = (String) options.get(0);
				}

				selectionDetails.put(intlmap.getTextDescription("reporter.common.Analysis"), er_option);

					lst.add(intlmap.getTextDescription("reporter.common.Analysis") + COLON + er_option);
				
				List compsForGroup = null;

				// Any analysis other than Component narrows the components to one group. A missing
				// or unknown er_site falls back to the first group name.
				if (er_option != null && !er_option.equalsIgnoreCase("Component")) {
					List GroupName = esxutils.getGroupsName(groupHT, er_option);

					if (er_site == null
							|| (GroupName != null && !GroupName
									.contains(er_site))) {
						er_site = (String) GroupName.get(0);
					}

					compsForGroup = esxutils.getComponentForGroup(	groupHT, er_option, er_site);
						selectionDetails.put(intlmap.getTextDescription("reporter.common."+ er_option), er_site);

						lst.add(intlmap.getTextDescription("reporter.common."+ er_option) + COLON + er_site);
					
				} else {
					compsForGroup = esxutils.getComponentForGroup(groupHT, er_option, null);
				}

				// With "all" types, the group's whole component list is used. Otherwise only
				// components whose text after the last colon equals er_compType, ignoring case,
				// are added.
				if (er_compType != null	&& er_compType.equalsIgnoreCase("all")) {
					componentList = compsForGroup;
						selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getTextDescription("reporter.common.All Component Type"));

							lst.add(intlmap.getTextDescription("reporter.common.Component Type") + COLON + intlmap.getTextDescription("reporter.common.All Component Type"));
				} else {
					if (compsForGroup != null) {
						int compListSize = compsForGroup.size();
						String compWithType = null;
						String type = null;

						for (int l = 0; l < compListSize; l++) {
							compWithType = (String) compsForGroup.get(l);
							type = compWithType.substring(compWithType	.lastIndexOf(":") + 1);

							if (type.equalsIgnoreCase(er_compType)) {
								componentList.add(compWithType);
							}
						}
					}
					
						selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getComponentTypeDescription(er_compType));

						lst.add(intlmap.getTextDescription("reporter.common.Component Type") + COLON + intlmap.getComponentTypeDescription(er_compType));
					
				}

					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component"), intlmap.getTextDescription("reporter.common.All Components"));

						lst.add(intlmap.getTextDescription("reporter.common.Component") + COLON + intlmap.getTextDescription("reporter.common.All Components"));
				
			} else {
				// Explicit component selection: only the labels are recorded here, and
				// componentList is used as sent.
				if (er_compType != null	&& er_compType.equalsIgnoreCase("all")) {
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getTextDescription("reporter.common.All Component Type"));
						lst.add(intlmap.getTextDescription("reporter.common.Component Type") + COLON + intlmap.getTextDescription("reporter.common.All Component Type"));
				} else {
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getComponentTypeDescription(er_compType));						
						lst.add(intlmap.getTextDescription("reporter.common.Component Type") + COLON + intlmap.getComponentTypeDescription(er_compType));
					
				}

				// Joins host parts with commas and truncates once the text passes 33 characters.
				// Four 10-character hosts give lengths 10, 21, 32 and then 43; the fourth pass
				// cuts the text to its first 32 characters plus "..." and stops.
				if (componentList != null && componentList.size() > 0) {
					String comp = null;
					String host_address = null;

					for (int i = 0; i < componentList.size(); i++) {
						comp = (String) componentList.get(i);
						host_address = comp.substring(0, comp.lastIndexOf(":"));

						if (temp == null) {
							temp = host_address;
						} else {
							temp = temp + "," + host_address;
						}

						if (temp.length() > 33) {
							temp = temp.substring(0, 32) + "...";
							break;
						}
					}

						selectionDetails.put(intlmap.getTextDescription("reporter.common.Components"), temp);
	
						lst.add(intlmap.getTextDescription("reporter.common.Components") + COLON + temp);
				}
			}

				// selectionDetails gets an HTML-styled version of the time window, while lst gets
				// plain text.
				selectionDetails.put(intlmap.getTextDescription("reporter.common.Time Period"), t_st_hr+":"+t_st_min
						+ "<span class='font_bold'>  "
						+ intlmap.getTextDescription("reporter.common.to")
						+ " </span> " + t_ed_hr+":"+t_ed_min);
				


					lst.add(intlmap.getTextDescription("reporter.common.Time Period")
							+ " - "
							+ t_st_hr+":"+t_st_min
							+ " "
							+ intlmap.getTextDescription("reporter.common.to")
							+ " " + t_ed_hr+":"+t_ed_min);
			

				// Uses erd.s_stdate and erd.s_enddate, so the timeline shows dates in the user's
				// own format rather than the internal one.
				selectionDetails.put(intlmap.getTextDescription("reporter.common.Timeline"), erd.s_stdate
						+ BLANK_SPACE + s_sthr + BLANK_SPACE
						+ intlmap.getTextDescription("reporter.common.hrs")
						+ " <span class='font_bold'>"
						+ intlmap.getTextDescription("reporter.common.to")
						+ "</span> " + erd.s_enddate + BLANK_SPACE
						+ s_endhr + BLANK_SPACE
						+ intlmap.getTextDescription("reporter.common.hrs"));
			

				lst.add(intlmap.getTextDescription("reporter.common.Timeline")
						+ " - "
						+ erd.s_stdate
						+ BLANK_SPACE
						+ s_sthr
						+ BLANK_SPACE
						+ intlmap.getTextDescription("reporter.common.hrs")
						+ BLANK_SPACE
						+ intlmap.getTextDescription("reporter.common.to")
						+ BLANK_SPACE
						+ erd.s_enddate
						+ BLANK_SPACE
						+ s_endhr
						+ BLANK_SPACE
						+ intlmap.getTextDescription("reporter.common.hrs"));
			
			// Without any resolved component, no query runs and lst only gets the "No Measure
			// Available" marker.
			if (componentList != null && componentList.size() > 0) {	
				EgTablesInfo tableInfo = new EgTablesInfo("manager");
				Vector header 	= new Vector();
				Vector header1 = new Vector();
				List rows 		= new LinkedList();
				List rows1 		= new LinkedList();
				ArrayList<String> compList = new ArrayList<String>();
				
				// With several components, the query receives null in place of a component list,
				// and rows are filtered afterward by host. With one component, that component is
				// passed to the query directly.
				if (componentList.size() > 1) {
					// With more than one component, rows are filtered by host address
					compOnlyMap = new HashMap<String,String>();
					for (int i = 0; i < componentList.size(); i++) {
						String comp = (String) componentList.get(i);
						String host_address = comp.substring(0, comp.indexOf(":"));
						compOnlyMap.put(host_address, host_address);
					}
					
					compList = null;
				} else {
					compList.addAll(componentList);
				}
										
					try { 
						HashMap consolidatedData = new HashMap();
						
						// Acquires egDb for this query. The finally block below releases it on
						// every path.
						this.getAdapter();
						// Two-step lookup: the value under er_compType names another key. That
						// key's value is a comma list of "COLUMN#Display Name" entries, and the
						// key name is also passed to the query.
						String templatIniKey 	= 	templateIni.getValue(templateFor, er_compType);
						String iniValue 		= 	templateIni.getValue(templateFor, templatIniKey);
						String iniValue_BPO 	= 	templateIni.getValue(templateFor, er_compType+"_BPOresorceLst");
						ArrayList<String> metricList 	= 	ErUtils.egTokenizer(iniValue, ",");
						// Latest measurements first
						String ORDERBY 				= "MSMT_TIME DESC";
						String MEASURE 				= null;
						ArrayList<String> measureCompare = new ArrayList<String>();
						// Holds every key in the template section. The loop below keeps the keys
						// that begin with "<er_compType>:" and treats them as measure definitions.
						List measureList 				= Arrays.asList(templateIni.getVariables(templateFor));
						
						if(measureList != null && measureList.size() > 0){
							measureCompare.addAll(measureList);
						}
						
						
						// Maps matching-column values to site strings, optionally in
						// "site~#~description" form. The "Others" entry is the fallback.
						Hashtable siteGroupLocationhashtable = new ErSiteGroupBean().getSiteGroupTable();
						LinkedHashMap displayMetricList_BPO = new LinkedHashMap();
						ArrayList<String> ResourceList_BPO 	= 	ErUtils.egTokenizer(iniValue_BPO, ",");
						
						ArrayList<String> groupByLst = new ArrayList<String>();
						LinkedHashMap BPODispMetricList = new LinkedHashMap();
						// The summary table starts with two fixed columns: site and user count.
						// Resource columns are appended after them.
						BPODispMetricList.put("BPO_NAME", "Site Name");
						BPODispMetricList.put("USER", "Number of User");
						header.add("Site Name");
						header.add("Number of User");
						LinkedHashMap hardcodedMetrics = new LinkedHashMap();

						// Splits each "COLUMN#Display" entry and stores the bare column name back
						// into metricList so the query can select it. groupByLst, header1 and
						// hardcodedMetrics grow in step, which keeps grid values aligned with
						// their headers.
						for (int i = 0; i < metricList.size(); i++) {
							String metric = metricList.get(i);
							if(metric.indexOf("#") > -1){
								String dispName = metric.substring(metric.indexOf("#")+1);
								metric = metric.substring(0, metric.indexOf("#"));
														
												
										if(metric.equalsIgnoreCase("TRGT_HOST")){
											if(p_server){
												hardcodedMetrics.put(dispName, dispName);
												groupByLst.add(metric);
												
												if(dispName.indexOf("<br/>")> -1){
													// Plain-text headers replace "<br/>" with a space,
													// while the hardcodedMetrics keys keep the markup
													// for the grid.
													header1.add(dispName.replaceAll("<br/>", " "));
												}else{
													header1.add(dispName);
												}
											}
											
										}else{
											hardcodedMetrics.put(dispName, dispName);
											groupByLst.add(metric);
											if(dispName.indexOf("<br/>")> -1){
												header1.add(dispName.replaceAll("<br/>", " "));
											}else{
												header1.add(dispName);
											}
										}
										
										
										
									// A USERNAME column brings a derived "Time in Session (%)"
									// column computed from DURATION. When all sites are requested,
									// it also brings Location and Description columns.
									if(metric.equalsIgnoreCase("USERNAME")){
										hardcodedMetrics.put("Time in Session", "Time in Session (%)");
										groupByLst.add("DURATION");
										header1.add("Time in Session (%)");
										
											
											if(er_BPO != null && er_BPO.equalsIgnoreCase("all")){
												hardcodedMetrics.put("BPO_Name","Location");
												hardcodedMetrics.put("Description", "Description");
												groupByLst.add("Site");
												groupByLst.add("BPO_DES");
												header1.add("Location");
												header1.add("Description");
											}
									}
								
							}
							metricList.set(i, metric);
							
						}
						
						
						// Same "#" split for the summary resources. An entry without "#" becomes
						// both the column name and its header.
						for (int i = 0; i < ResourceList_BPO.size(); i++) {
							String metric = ResourceList_BPO.get(i);
							
							if(metric.indexOf("#") > -1){
								String dispName = metric.substring(metric.indexOf("#")+1);
								metric = metric.substring(0, metric.indexOf("#"));
								BPODispMetricList.put(metric, dispName);
								if(dispName.indexOf("<br/>")> -1){
									header.add(dispName.replaceAll("<br/>", " "));
								}else{
									header.add(dispName);
								}
								
								
							}else{
								BPODispMetricList.put(metric, metric);
								if(metric.indexOf("<br/>")> -1){
									header.add(metric.replaceAll("<br/>", " "));
								}else{
									header.add(metric);
								}
							}
							ResourceList_BPO.set(i, metric);	
							
						}						
						
						
						// A key "T:X:M" with value "Avg,Max" makes X the component type and M the
						// measure. It adds one header per aggregation, such as "<measure name>
						// (Secs) - Avg", and appends M to metricList so the query also fetches it.
						for(int i=0;i<measureCompare.size();i++){
							
							String key = measureCompare.get(i);
							if(key.startsWith(er_compType+":")){
								String metric = templateIni.getValue(templateFor, key);
								MEASURE = key.substring(key.lastIndexOf(":")+1);
								String comp_type = key.substring(key.indexOf(":")+1,key.lastIndexOf(":"));
								displayMetricList_BPO.put(MEASURE,comp_type +"#"+ metric);
								ArrayList<String> groupby_BPO 	= 	ErUtils.egTokenizer(metric, ",");
								
								String unit = tableInfo.getUnitForMeasure(comp_type, MEASURE);
								
								if (unit != null && unit.trim().length() > 0) {
									
									// Line speed values are later divided by 1024 before display,
									// so the label is forced to Mbps whatever unit the table
									// reports.
									if ("Output_line_speed".equalsIgnoreCase(MEASURE)) {
										unit = "Mbps";
									}
									if (unit.equalsIgnoreCase("Seconds")) {
										unit = "Secs";
									}
									unit = " (" + unit + ")";
								}else{
									unit = "";
								}
								
								String dispName = intlmap.getMeasureDescription(comp_type, MEASURE);
								
								if("Connection_strength".equalsIgnoreCase(MEASURE)){
									dispName = "Connection Quality";
								}
								hardcodedMetrics.put(dispName+unit, groupby_BPO);
								
								for(int kk=0;kk<groupby_BPO.size();kk++){
									header1.add(dispName+unit+" - "+groupby_BPO.get(kk));
								}																
								
								metricList.add(MEASURE);
								
							}
							
						}
						
						
						
						// Names the result column whose value is looked up in the site table to
						// assign each row to a site.
						String matchingKey = templateIni.getValue(templateFor, er_compType+"_matching");
						
						String querryToBePassed = egDb.getReporterDataQuery(compList, null, metricList, s_start_time, s_end_time, tfrom, tto, weekends, templatIniKey, null, null, ORDERBY, null);
						
						if(logDbQuery) {
							ErEsxVMutils.logToTempFile(new Date() + " [" + templateFor + "]  Query 1 : " + querryToBePassed);
						}
						long stTime = System.currentTimeMillis();
						egDb.dbsel(querryToBePassed);
						if(logDbQuery) {
							ErEsxVMutils.logToTempFile(new Date() + " [" + templateFor + "]  Query 1 Time taken   : " + (System.currentTimeMillis() - stTime));
						}
						
						// Each row either starts a new bucket or merges into an existing bucket in
						// consolidatedData.
						if(((EgDbAdapterR)egDb).rs != null){
						while (((EgDbAdapterR)egDb).rs.next()) {
							String hostAddessFromDB = ((EgDbAdapterR)egDb).rs.getString("TRGT_HOST");
							
							if(compOnlyMap == null || compOnlyMap.get(hostAddessFromDB) != null){
							
							String portid = ((EgDbAdapterR)egDb).rs.getString("PORT_NO"); 
							String pkey = "";
							
						
							// If the matching column was not fetched, pkey stays "", and the
							// lookup normally falls through to the "Others" site.
							if(metricList.contains(matchingKey)) {
								pkey = ((EgDbAdapterR)egDb).rs.getString(matchingKey);
							}
							
							HashMap ro_aggregate_row = new HashMap();
							String BPOKey = (String) siteGroupLocationhashtable.get(pkey);
							
							// A comma-separated value takes the site of its first entry that maps
							// to a non-empty site string.
							if(pkey.indexOf(",") > -1){
								String[] pkeyLst = pkey.split(",");
								for (int i = 0; i < pkeyLst.length; i++) {
									BPOKey = (String) siteGroupLocationhashtable.get(pkeyLst[i]);
									if(BPOKey != null && BPOKey.length() > 0){
										break;
									}
								}
							}else{
								BPOKey = (String) siteGroupLocationhashtable.get(pkey);
							}
							
							if(BPOKey == null){
								BPOKey = (String) siteGroupLocationhashtable.get("Others");
							}
							
							
							ro_aggregate_row.put("BPO_FULL", BPOKey);
							
							String Key_BPO = BPOKey;
							// "North~#~Main office" gives Site "North" and BPO_DES "Main office".
							// A value without the separator keeps its full text as Site and uses
							// "-" as the description.
							if(BPOKey.indexOf("~#~") > -1){
								Key_BPO = BPOKey.substring(0,BPOKey.indexOf("~#~"));
								ro_aggregate_row.put("Site", BPOKey.substring(0,BPOKey.indexOf("~#~")));
								ro_aggregate_row.put("BPO_DES", BPOKey.substring(BPOKey.indexOf("~#~")+3));
							}else{
								ro_aggregate_row.put("Site", BPOKey);
								ro_aggregate_row.put("BPO_DES", "-");
							}
							
							// A specific site filter keeps only rows whose site part equals
							// er_BPO, ignoring case. Other rows get a null BPOKey and are skipped.
							if(er_BPO != null && !er_BPO.equalsIgnoreCase("all")){
								if(!er_BPO.equalsIgnoreCase(Key_BPO)){
									BPOKey = null;
								}
							}
							
							
							if(BPOKey != null){
							
							// Bucket key: the full site string, "#", then "#<value>" for each
							// non-measure column in order. For example, site "North" and user "u1"
							// give "North##u1". Measure columns come after the plain columns in
							// metricList, so the key is complete before the first measure is
							// stored.
							String matchingkey = BPOKey+"#";
							
							// Makes DURATION count once per database row. Without it, each measure
							// column of a repeated row would add the row's duration again.
							boolean isSeconadryDone = false;
							
							for(int i=0;i<metricList.size();i++){
								String key = metricList.get(i);
								
								String value = ((EgDbAdapterR)egDb).rs.getString(key);
								
								if(key.equalsIgnoreCase("PORT_NO")){
									continue;
								}else{
									
									if(key.equalsIgnoreCase("TRGT_HOST")){
										if(p_server){
											value = value + ":" + portid;
										}else{
											continue;
										}
										
									}
									
									// DURATION is stored as it is on the first row of a bucket,
									// outside the key, so rows that differ only in duration merge.
									if(key.equalsIgnoreCase("DURATION")){
										ro_aggregate_row.put(key, value);
									}else if(displayMetricList_BPO.get(key) == null){
										matchingkey = matchingkey + "#" + value;
										ro_aggregate_row.put(key, value);
									}else{
										ArrayList test = null;
										
										// The first row of a bucket stores its own map. Null
										// values and values starting with "-" are left out of the
										// measure lists, so they do not affect Avg, Min or Max.
										if(consolidatedData.get(matchingkey) == null){
											test = new ArrayList();
											if(value != null && !value.startsWith("-")){
												test.add(value);
											}
											
											
											ro_aggregate_row.put(key, test);
											consolidatedData.put(matchingkey, ro_aggregate_row);
											
											isSeconadryDone = true;
										}else{
											
											// For a repeated key, the stored map replaces this
											// row's fresh map, so the new row's key columns are
											// discarded and only its measures and duration are
											// merged.
											ro_aggregate_row = (HashMap) consolidatedData.get(matchingkey);
											
											if(!isSeconadryDone){
												// Accumulate the session duration of the repeated row
												String value_Duration_current =  ((ro_aggregate_row.get("DURATION")) +"");
												String value_Duration = ((EgDbAdapterR)egDb).rs.getString("DURATION");
												
												double value_current =  Double.parseDouble(value_Duration_current); 
												double value_Duration_double = Double.parseDouble(value_Duration);
												// For example, a stored duration "30" and a new "45"
												// become 75.0, stored as a Double from now on.
												ro_aggregate_row.put("DURATION", value_current + value_Duration_double);
												isSeconadryDone = true;
												
											}
											
											
											if(ro_aggregate_row.get(key) == null){
												ArrayList test1 = new ArrayList();
												if(value != null && !value.startsWith("-")){
													test1.add(value);
												}
												
												ro_aggregate_row.put(key, test1);
											}else{
												test = (ArrayList<String>) ro_aggregate_row.get(key);
												if(value != null && !value.startsWith("-")){
													test.add(value);
												}
												
											}
										}										
									}									
								}
							}
							
							}
							
							}
							
						}
						}

						String key = null;
						java.util.HashSet<String> tableset_BPO = new java.util.HashSet<String>();
						java.util.HashSet<String> tableset_user = new java.util.HashSet<String>();
						ArrayList<List> consolidated_table = new ArrayList<List>();
						HashMap consolidatTata = null;
						
						String BPO = null;
						
						
						TreeMap seconadryAggData = new TreeMap();
						LinkedHashMap dataMeasure = new LinkedHashMap();
						
						// Aggregation runs only when at least one bucket exists. The Site
						// selection line is written only in this case.
						if(consolidatedData.size() > 0){
							
							if(er_BPO != null && er_BPO.equalsIgnoreCase("all")){
								selectionDetails.put(intlmap.getTextDescription("reporter.common.Site"), intlmap.getTextDescription("reporter.common.All Sites"));
								lst.add(intlmap.getTextDescription("reporter.common.Site") + COLON + intlmap.getTextDescription("reporter.common.All Sites"));
								
							}else{
								selectionDetails.put(intlmap.getTextDescription("reporter.common.Site"), er_BPO);
								lst.add(intlmap.getTextDescription("reporter.common.Site") + COLON + er_BPO);
								
							}
							
							
							resultMap 	= new HashMap();
							// consolidatedData is a HashMap, so the grid rows come out in no
							// defined order. distData carries colour suffixes, while rows holds
							// the plain values for the Details table.
							for (Iterator iterator = consolidatedData.keySet().iterator(); iterator.hasNext();) {
								key = (String) iterator.next();
								consolidatTata = (HashMap) consolidatedData.get(key);
								BPO = (String) consolidatTata.get("Site");
								tableset_BPO.add(BPO);
								ArrayList distData = new ArrayList();
								
								
								
								for(int i=0;i<groupByLst.size();i++){
									String key1 = groupByLst.get(i);
									String data = consolidatTata.get(key1) + "";
									
									if(key1.equalsIgnoreCase("USERNAME")){
										tableset_user.add(data);
									}
									
									// DURATION is treated as minutes and expressed as a percentage
									// of the report span. For example, 75 minutes over a one-day
									// span gives 75*60000/86400000*100 ≈ 5.21. Text that does not
									// parse becomes "-".
									if(key1.equalsIgnoreCase("DURATION")){
										double lll = 0;
										try {
											double l = Double.parseDouble(data);
											
											lll = ((l*60*1000)/diffTime)*100;	
											
											
											data =  erUtils.roundOffDigit(lll,2);
											
										} catch (Exception e) {
											data = "-";
										}
										
										
										distData.add(data);
										rows.add(data);
										
									} else {
									
									distData.add(data);
									rows.add(data);
									}
								
									
								}
								
								
								// Collects distinct usernames per site for the summary user count.
								// TreeMap keeps the sites in sorted order.
								if(er_BPO != null && er_BPO.equalsIgnoreCase("all")){
									
									LinkedHashMap consldAgr;
									if(seconadryAggData.get(BPO) == null){
										consldAgr = new LinkedHashMap();
										HashSet hashSet = new HashSet();
										hashSet.add((String) consolidatTata.get("USERNAME"));
										consldAgr.put("User", hashSet);
										seconadryAggData.put(BPO, consldAgr);
									}else{
										consldAgr = (LinkedHashMap) seconadryAggData.get(BPO);
										HashSet hashSet = (HashSet) consldAgr.get("User");
										hashSet.add((String) consolidatTata.get("USERNAME"));
									}
									
								}
								
								
								
								
								// Computes each configured aggregation over the bucket's value
								// list. An unknown aggregation name yields "-". The result is also
								// stored back in the bucket under "type:measure".
								if(displayMetricList_BPO.size() > 0){
									
									for (Iterator iterator1 = displayMetricList_BPO.keySet().iterator(); iterator1.hasNext();) {
										String metric = (String) iterator1.next();
										String metric_ = (String) displayMetricList_BPO.get(metric);
										String comp_type = metric_.substring(0,metric_.indexOf("#"));
										String aggr_ = metric_.substring(metric_.indexOf("#")+1);
										String[] aggrArr = aggr_.split(",");
										if (consolidatTata.get(metric) != null) {
											
											ArrayList row = (ArrayList) consolidatTata.get(metric);
											
											for(int ii=0;ii<aggrArr.length;ii++){
												String aggr = aggrArr[ii];
												
												String aggg = "-";
												if(aggr.equalsIgnoreCase("Avg")){
													aggg = erUtils.calculateAvg(row);
												}else if (aggr.equalsIgnoreCase("Min")) {
													aggg = erUtils.getMinimum(row);
												}else if (aggr.equalsIgnoreCase("Max")) {
													aggg = erUtils.getMax(row);
												}
												
												consolidatTata.put(comp_type+":"+metric, aggg);
												
												String colour = "";
												
												// Floors the average before mapping it. For example,
												// 2.7 becomes 2, which maps to "Weak connection".
												if("Connection_strength".equalsIgnoreCase(metric)){
													try {
														aggg = getConnectionQulityString(Math.floor(Double.parseDouble(aggg)));
													} catch (Exception e) {
														aggg = "None";
													}
												}
												
												// Lower is worse here, and the first threshold the
												// value falls below wins, checked from critical to
												// minor. With critical 1 and major 2, a value of 1.5
												// Mbps gets the major colour.
												if("Output_line_speed".equalsIgnoreCase(metric)){
													try {
														double line_speed = 0;
														line_speed = Double.parseDouble(aggg) / 1024;
														if(criticalLineSpeed > 0 && line_speed < criticalLineSpeed){
															colour = "~"+criticalColor;
														}else if(majorLineSpeed > 0 && line_speed < majorLineSpeed){
															colour = "~"+majorColor;
														}else if(minorLineSpeed > 0 && line_speed < minorLineSpeed){
															colour = "~"+minorColor;
														}
														aggg = erUtils.roundOffDigit(line_speed,2);
													} catch (Exception e) {
													}
												}
												// Higher is worse here. Minor, major and critical
												// are checked in turn, and each later match
												// overwrites the colour. With thresholds 100, 200
												// and 300, a value of 250 ends with the major
												// colour.
												if("ICA_nwlatency".equalsIgnoreCase(metric)){
													try {
														double ica_lat = 0;
														ica_lat = Double.parseDouble(aggg);
														if(minorICA > 0){
															if(ica_lat > minorICA){
																colour = "~"+minorColor;
															}
														}
														if(majorICA > 0){
															if(ica_lat > majorICA){
																colour = "~"+majorColor;
															}
														}
														if(criticalICA > 0){
															if(ica_lat > criticalICA){
																colour = "~"+criticalColor;
															}
														}														
														
													} catch (Exception e) {
													}
												}
												if("Latency_avg".equalsIgnoreCase(metric)){
													try {
														double lat = 0;
														lat = Double.parseDouble(aggg);
														
														if(minorScreenLat > 0){
															if(lat > minorScreenLat){
																colour = "~"+minorColor;
															}
														}
														if(majorScreenLat > 0){
															if(lat > majorScreenLat){
																colour = "~"+majorColor;
															}
														}
														if(criticalScreenLat > 0){
															if(lat > criticalScreenLat){
																colour = "~"+criticalColor;
															}
														}	
														
													} catch (Exception e) {
													}
												}
												
												// The "~colour" suffix is attached only to Avg
												// values and only in distData. The plain rows list
												// never carries a colour.
												if (aggr.equalsIgnoreCase("Avg")) {
													distData.add(aggg+colour);
													rows.add(aggg);
												} else {
													distData.add(aggg);
													rows.add(aggg);
												}
												
											}
											// Pools raw values across all buckets so the summary
											// can average each measure over the whole report,
											// keyed as "type#measure".
											if(dataMeasure.get(comp_type+"#"+metric) == null){
												ArrayList data_total = new ArrayList();
												data_total.addAll(row);
												
												dataMeasure.put(comp_type+"#"+metric, data_total);
												
											}else{
												ArrayList data_total = (ArrayList) dataMeasure.get(comp_type+"#"+metric);
												data_total.addAll(row);
											}
											
																						
											}
									}
									
									// In all-sites mode, pools each resource's raw values per site
									// for the Summary averages. Only resources that are also
									// measure columns hold lists in the bucket; the others are
									// null and skipped.
									if(er_BPO != null && er_BPO.equalsIgnoreCase("all") && ResourceList_BPO != null && ResourceList_BPO.size() > 0){
										
										ArrayList consldAgr;
										LinkedHashMap tempMap = (LinkedHashMap) seconadryAggData.get(BPO);
										
										for(int ik=0;ik<ResourceList_BPO.size();ik++){
											
											String pp = (String) ResourceList_BPO.get(ik);
											ArrayList temppp = (ArrayList) consolidatTata.get(pp);
											
											if(temppp != null){
												if(tempMap.get(pp) == null){
													 consldAgr = new ArrayList();
													 consldAgr.addAll(temppp);
													tempMap.put(pp, consldAgr);
												}else{
													consldAgr = (ArrayList) tempMap.get(pp);
													consldAgr.addAll(temppp);
													tempMap.put(pp, consldAgr);
												}
											}
										}
									}									
								}		
								
								
							consolidated_table.add(distData);
							}
							
							
							// One summary row per site in sorted order: site, distinct user count
							// (the "User" entry is inserted first), then the average of each
							// pooled resource with the same colour rules as above.
							if(seconadryAggData != null && seconadryAggData.size() > 0 && er_show != null && er_show.equalsIgnoreCase("Summary")){
								
								Iterator it_ = seconadryAggData.keySet().iterator();
								ArrayList bpoDataList = new ArrayList();
								  
								while(it_.hasNext()) {
								    ArrayList rows_ = new ArrayList();
									String key_ = (String) it_.next();
									LinkedHashMap metricValue = (LinkedHashMap) seconadryAggData.get(key_);
									rows_.add(key_);
									rows1.add(key_);					
								
									for (Iterator iterator1 = metricValue.keySet().iterator(); iterator1.hasNext();) {
										String metric = (String) iterator1.next();
										
										if(metric.equalsIgnoreCase("User")){
											HashSet hdg = (HashSet) metricValue.get(metric);
											rows_.add(hdg.size()+"");
											rows1.add(hdg.size()+"");
										}else{
											ArrayList row = (ArrayList) metricValue.get(metric);
											String aggg = "-";
											aggg = erUtils.calculateAvg(row);
											
											String colour = "";
											
											if("Connection_strength".equalsIgnoreCase(metric)){
												try {
													aggg = getConnectionQulityString(Math.floor(Double.parseDouble(aggg)));
												} catch (Exception e) {
													aggg = "None";
												}
											}
											if("Output_line_speed".equalsIgnoreCase(metric)){
												try {
													double line_speed = 0;
													line_speed = Double.parseDouble(aggg) / 1024;
													if(criticalLineSpeed > 0 && line_speed < criticalLineSpeed){
														colour = "~"+criticalColor;
													}else if(majorLineSpeed > 0 && line_speed < majorLineSpeed){
														colour = "~"+majorColor;
													}else if(minorLineSpeed > 0 && line_speed < minorLineSpeed){
														colour = "~"+minorColor;
													}
													aggg = erUtils.roundOffDigit(line_speed,2);
												} catch (Exception e) {
												}
											}
											if("ICA_nwlatency".equalsIgnoreCase(metric)){
												try {
													double ica_lat = 0;
													ica_lat = Double.parseDouble(aggg);
													if(minorICA > 0){
														if(ica_lat > minorICA){
															colour = "~"+minorColor;
														}
													}
													if(majorICA > 0){
														if(ica_lat > majorICA){
															colour = "~"+majorColor;
														}
													}
													if(criticalICA > 0){
														if(ica_lat > criticalICA){
															colour = "~"+criticalColor;
														}
													}														
													
												} catch (Exception e) {
												}
											}
											if("Latency_avg".equalsIgnoreCase(metric)){
												try {
													double lat = 0;
													lat = Double.parseDouble(aggg);
													
													if(minorScreenLat > 0){
														if(lat > minorScreenLat){
															colour = "~"+minorColor;
														}
													}
													if(majorScreenLat > 0){
														if(lat > majorScreenLat){
															colour = "~"+majorColor;
														}
													}
													if(criticalScreenLat > 0){
														if(lat > criticalScreenLat){
															colour = "~"+criticalColor;
														}
													}													
													
												} catch (Exception e) {
												}
											}
											
											rows_.add(aggg+colour);
											rows1.add(aggg);
										}
										
									}
									bpoDataList.add(rows_);
								}
								resultMap.put("bpoDataList", bpoDataList);
								resultMap.put("BPOgridColumn", BPODispMetricList);
							}
							
							String heading 				= null;
							
							// Any er_show other than "Details" produces the Site Summary table.
							// rows1 is filled only when er_show is "Summary" and all sites were
							// requested.
							if(er_show != null && er_show.equalsIgnoreCase("Details")){
								heading = intlmap.getTextDescription("reporter.common.User Details");	
								htt = new Hashtable();
								Hashtable vvv = new Hashtable();
								vvv.put(header1, rows);
								htt.put(heading, vvv);							
								lst.add(htt);
							}else{
								heading = intlmap.getTextDescription("reporter.common.Site Summary");
								htt = new Hashtable();
								Hashtable vvv = new Hashtable();
								vvv.put(header, rows1);
								htt.put(heading, vvv);							
								lst.add(htt);
							}
							
							// Overall figures: unique users, unique sites when all sites are
							// shown, and the average of each pooled measure. Connection_strength
							// is skipped because its average is not meaningful as a number here.
							if(dataMeasure != null && dataMeasure.size() > 0 && er_show != null && er_show.equalsIgnoreCase("Summary")){
								LinkedHashMap summData = new LinkedHashMap();
								summData.put(this.intlmap.getTextDescription("reporter.common.Unique Users"), tableset_user.size());
							
								if(er_BPO != null && er_BPO.equalsIgnoreCase("all")){
									summData.put(this.intlmap.getTextDescription("reporter.common.Unique Sites"), tableset_BPO.size());
								}
								
								for (Iterator iterator = dataMeasure.keySet().iterator(); iterator.hasNext();) {
									String msmt = (String) iterator.next();
									
									ArrayList row = (ArrayList) dataMeasure.get(msmt);
									String comp_type = msmt.substring(0,msmt.indexOf("#"));
									String metric = msmt.substring(msmt.indexOf("#")+1);
									
									if("Connection_strength".equalsIgnoreCase(metric)){
										continue;
									}
									String aggg = erUtils.calculateAvg(row);
									
									String unit = tableInfo.getUnitForMeasure(comp_type, metric);
									// Matches the per-row display: the Kbps-scale average is
									// divided by 1024 and labelled Mbps.
									if("Output_line_speed".equalsIgnoreCase(metric)){
										unit = "Mbps";
										try {
											aggg = erUtils.roundOffDigit((Double.parseDouble(aggg) / 1024), 2);
										} catch (Exception e) {
										}
									}
									
									if (unit != null && unit.trim().length() > 0) {
										if (unit.equalsIgnoreCase("Seconds")) {
											unit = "Secs";
										}
										unit = " (" + unit + ")";
									}else{
										unit = "";
									}
									
									String dispName = intlmap.getMeasureDescription(comp_type, metric);
									
									if("Connection_strength".equalsIgnoreCase(metric)){
										dispName = "Connection Quality";
									}
									
									summData.put(dispName+unit, aggg);
								
								}
								
								
								resultMap.put("summaryDataMap", summData);
								resultMap.put("summaryDataMapCount", summData.size());
								
								
							}
							
							if(er_show != null && er_show.equalsIgnoreCase("Details")){
								resultMap.put("gridData", consolidated_table);
								resultMap.put("gridColumn", hardcodedMetrics);
							}
							
						}
						
						// Selection details are attached only when some result was produced, so
						// callers never receive a map holding filters alone.
						if(resultMap != null && resultMap.size() > 0){
							
							resultMap.put("selectionDetails", selectionDetails);
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					finally {
						// Releases the adapter even when the query or the aggregation throws.
						releaseAdapter();
					}
					
					if(resultMap == null || resultMap.size() == 0){
						lst.add("No Measure Available");
					}
					
				} else {
					lst.add("No Measure Available");
				}
				

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the result set and the statement in separate try blocks, so a failure closing one
	 * still lets the other close. All errors are ignored.
	 */
	private void closeRsAndPs() {
		try {
			if (((EgDbAdapterR)egDb).rs != null) {
				try {
					((EgDbAdapterR)egDb).rs.close();
				} catch (Exception e) {
				}
			}

			if (this.egDb.ps != null) {
				try {
					this.egDb.ps.close();
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null when the template has no Components value. The caller treats null and an empty
	 * list the same way.
	 */
	private ArrayList getComponentsList(String templateFor, IniFile templateIni) {
		ArrayList measureList = null;
		String components = templateIni.getValue(templateFor, "Components");
		if (components != null && components.length() > 0) {
			measureList = ErUtils.egTokenizer(components, ",");
		}
		return measureList;
	}

	/**
	 * The Test value is either a comma list or a "file#section#key" redirect. For example,
	 * "other#Sec#Key" reads Key from section Sec of config/other.ini before tokenizing.
	 */
	private ArrayList getTestList(String templateFor, IniFile templateIni) {
		ArrayList measureList = null;
		String tests = templateIni.getValue(templateFor, "Test");

		if (tests != null && tests.length() > 0) {
			if (tests.indexOf("#") > -1) {
				String arr[] = tests.split("#");
				IniFile legacyPanelIni1 = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/" + arr[0] + ".ini");
				tests = legacyPanelIni1.getValue(arr[1], arr[2]);
			}
		}

		if (tests != null && tests.length() > 0) {
			measureList = ErUtils.egTokenizer(tests, ",");
		}
		return measureList;
	}

	/**
	 * Cuts a list into chunks of at most size entries. Five items with size 2 give
	 * [[a,b],[c,d],[e]]. When the list already fits, the original list itself is wrapped as the
	 * only chunk.
	 */
	@SuppressWarnings("rawtypes")
	private List splitComponent(List list, int size) {

		java.util.List incomingList = new ArrayList();

		if (list.size() <= size) {
			incomingList.add(list);
		} else {
			List hostIncoming = null;

			int index = 0;
			for (int i = 0; i < list.size();) {
				hostIncoming = new ArrayList();

				for (int j = i; j < (i + size); j++) {

					if (j >= list.size()) {
						break;
					}

					hostIncoming.add(list.get(j));

					index = j;
				}

				// index holds the last position copied into the chunk, so the next chunk starts
				// right after it.
				i = index + 1;

				incomingList.add(hostIncoming);
			}
		}
		return incomingList;
	}
	
	/**
	 * Replaces all instances of oldString with newString in line.
	 * @param line the String to search to perform replacements on
	 * @param oldString the String that should be replaced by newString
	 * @param newString the String that will replace all instances of oldString
	 * @return a String will all instances of oldString replaced by newString
	 */
	private String replace(final String line, final String oldString,final String newString)	{

		// Any null argument returns line unchanged, with no replacement.
		if(line == null || oldString == null || newString == null){
			return line;
		}

		int i = 0;

		// Scan the String once to find 1st occurrence
		if((i = line.indexOf(oldString, i)) <0){
			return line;
		}

		int lineLength2 = line.length ( ) ;
		int oldStringLength2 = oldString.length ( ) ;
		int newStringLength2 = newString.length ( ) ;
		int len = newStringLength2 - oldStringLength2;
		if(len < 0){
			len = 0;
		}
		// Reserve room for up to 16 growing replacements
		final StringBuilder sb =new StringBuilder ((lineLength2 + (len * 16)));
		int j = 0;
		// Found a match, copy what we skipped over.
		do{
			sb.append(line, j, i).append (newString);
			// Scanning resumes after the whole match, so matches never overlap. Replacing "aa"
			// with "b" in "aaa" gives "ba".
			j = i + oldStringLength2;
		}while ((i = line.indexOf (oldString, j)) >= 0);
		// Copies the text after the last match; without this, the tail of line would be lost.
		sb.append (line, j, lineLength2);

		return sb.toString();
	}
	
	/**
	 * Maps exactly 1, 2 and 3 to quality labels. Every other value, including 0, negatives,
	 * fractions and NaN, gives "None", so the initial "-" is always overwritten.
	 */
	public String getConnectionQulityString(double quality){
		String qualiStr="-";
		if(quality > 0 && quality == 1){
			qualiStr = "Poor connection";
		}else if(quality > 0 && quality == 2){
			qualiStr = "Weak connection";
		}else if(quality > 0 && quality == 3){
			qualiStr = "Strong connection";
		}else{
			qualiStr = "None";
		}
		return qualiStr;
	}
	
/**
 * Returns null when processData produced no result or failed before the map was created.
 */
public HashMap getResultMap() {
		 return resultMap;
	}
}
