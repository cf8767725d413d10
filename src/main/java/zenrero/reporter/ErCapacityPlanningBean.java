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

public class ErCapacityPlanningBean extends ErBasicBean {

	private String DD_MM_YYYY = "dd/MM/yyyy";
	private String DD_MM_YYYY_HH_MM_SS = DD_MM_YYYY + " HH:mm:ss";

	private HashMap resultMap = null;
	private ErReqData erd = null;
	private ErUserData UBean = null;
	private User usr = null;
	private EgMappingInfo intlmap = null;
	private String computation = "Multiple Variable Linear Regression";

	private String user_id = null; // User corresponding to set userFormat
	private String userFormat = null; // user date format
	private String thisLanguage = null; // user language
	private String strTimezone = null; // user time zone
	private String templateFor = null;
	private String requestFor = null;
	private String throughSchedule = null;
	private String er_option = null;
	private String er_site = null;
	private String er_compType = null;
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
	private String er_criteria = null;
	private Calendar lastCal = Calendar.getInstance();
	private boolean isForeCasting = false;
	private boolean logDbQuery = false;
	private IniFile templateIni = null;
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
	double thresholdPer = 0.0;
	String timeInterval = "Days";
	long oneday = 86400000;
	long sampleVariation = oneday;
	String timezoneOffsetValue = null;
	private boolean p_server = false;
	ArrayList er_applicationList = null;

	private long diffTime = 0;
	private double minY = -9999;
	private double maxY = -9999;
	String[] pieColorAry = null;
	String actualColor = "";
	String predictColor = "";

	public void initRequest(HttpServletRequest request) {
		initialize(request);
		erd = new ErReqData(request);
		user_id = erd.userId;

		UBean = new ErUserData(user_id, false);
		usr = UBean.getUser(user_id);
		thisLanguage = usr.getLanguage();
		intlmap = new EgMappingInfo(thisLanguage);
		userFormat = usr.getUserDateFormat();
		strTimezone = usr.getUserTimeZone();
		populate();
	}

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
		er_criteria = getParam("er_criteria");
		er_timeline = erd.s_timeline;
		er_inidate = erd.s_inidate;
		if (er_inidate == null) {
			er_inidate = userFormat;
		}
		if (er_inidate == null) {
			er_inidate = ErReportUtil.getCurrentDateFormat();
		}
		erd.s_stdate = getParam("er_stdate");
		if (erd.s_stdate != null) {
			try {
				erd.s_stdate = EgURLDecoder.decode(erd.s_stdate, "UTF-8");
			} catch (Exception ex) {
				System.out.println("Decoding is not supported: " + s_stdate);
			}
		}
		erd.s_enddate = getParam("er_enddate");
		if (erd.s_enddate != null) {
			try {
				erd.s_enddate = EgURLDecoder.decode(erd.s_enddate, "UTF-8");
			} catch (Exception ex) {
				System.out.println("Decoding is not supported: " + s_enddate);
			}
		}
		s_stdate = DateUtil.changeDateFormat(erd.s_stdate, er_inidate, DD_MM_YYYY);
		s_enddate = DateUtil.changeDateFormat(erd.s_enddate, er_inidate, DD_MM_YYYY);
		s_sthr = getParam("er_sthr");
		s_endhr = getParam("er_endhr");
		s_startmin = getParam("er_stmin");
		s_endmin = getParam("er_endmin");

		s_startsec = getParam("er_userStartsec");
		s_endsec = getParam("er_userendsec");
		if (s_startsec == null || s_startsec.length() == 0) {
			s_startsec = "00";
		}
		if (s_endsec == null || s_endsec.length() == 0) {
			s_endsec = "00";
		}
		s_start_time = s_stdate + " " + s_sthr + ":" + s_startmin + ":" + s_startsec;
		s_end_time = s_enddate + " " + s_endhr + ":" + s_endmin + ":" + s_endsec;

		execwe = getParam("er_excwe");
		ErReportHelper erHp = new ErReportHelper();
		if ("Yes".equalsIgnoreCase(execwe)) {
			weekends = erHp.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
			if (weekends == null) {
				weekends = "Friday,Sunday";
			} else {
				weekends = erHp.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
			}
		} else {
			weekends = "No";
			execwe = "No";
		}
		t_st_hr = getParam("timefrom");
		t_ed_hr = getParam("timeto");
		t_st_min = getParam("minfrom");
		t_ed_min = getParam("minto");
		tfrom = t_st_hr + ":" + t_st_min + ":00";
		tto = t_ed_hr + ":" + t_ed_min + ":00";
		if (tto.equals("24:00:00"))
			tto = "23:59:59";
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(DD_MM_YYYY + " " + "HH:mm:ss");
			Date sdate = dateFormat.parse(s_start_time);
			Date edate = dateFormat.parse(s_end_time);
			diffTime = edate.getTime() - sdate.getTime();
		} catch (Exception ex) {
		}

		System.out.println("diffTime   " + diffTime);
		System.out.println("diff days   " + diffTime / oneday);
		if (diffTime <= 31 * oneday) {
			timeInterval = "Days";
			sampleVariation = oneday;
		} else if (diffTime < oneday * 365) {
			timeInterval = "Months";
			sampleVariation = oneday * 30;
		} else {
			timeInterval = "year";
			sampleVariation = oneday * 365;
		}
		String dbquery = templateIni.getValue(templateFor, "LogDbQuery");
		if (dbquery != null && (dbquery.equalsIgnoreCase("Yes") || dbquery.equalsIgnoreCase("true"))) {
			logDbQuery = true;
		}
		timezoneOffsetValue = erUtils.getTimeZoneOffSetValue(userFormat, strTimezone);
		try {
			thresholdPer = Double.parseDouble(templateIni.getValue(templateFor, "thresholdVal"));
		} catch (Exception e) {
			thresholdPer = 95;
		}
		pieColorAry = templateIni.getValue(templateFor, "pieChartColor").split(",");
		actualColor = templateIni.getValue(templateFor, "actualColor");
		predictColor = templateIni.getValue(templateFor, "predictColor");
		processData();
	}

	public void processData() {
		try {
			if (!er_criteria.equalsIgnoreCase("Disk")) {
				isForeCasting = true;
			}
			String repName = templateIni.getValue(templateFor, "reportName");
			HashMap map = new HashMap();
			if (repName == null || repName.length() == 0) {
				repName = templateFor;
			}

			lst.add(intlmap.getTextDescription("reporter.common." + repName));
			SimpleDateFormat dateFormat = new SimpleDateFormat(er_inidate + " " + "HH:mm:ss");
			HashMap groupNameMap = new HashMap();
			if (er_components != null) {
				componentList = Arrays.asList(er_components);
			}
			ErComponentsUtils erComp = new ErComponentsUtils(user_id);
			ErEsxVMutils erSys = new ErEsxVMutils();
			erSys.setNeedGroupTire(true);

			IniFile dbIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_dbase.ini");

			ArrayList testList = getTestList(templateFor, templateIni);
			if (componentList == null || !componentList.contains("all")) {
				if (er_compType != null && er_compType.equalsIgnoreCase("all")) {
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"),
							intlmap.getTextDescription("reporter.common.All Component Type"));
					lst.add(intlmap.getTextDescription("reporter.common.Component Type") + ":"
							+ intlmap.getTextDescription("reporter.common.All Component Type"));
				} else {
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"),
							intlmap.getComponentTypeDescription(er_compType));
					lst.add(intlmap.getTextDescription("reporter.common." + er_option) + ":"
							+ intlmap.getComponentTypeDescription(er_compType));
				}

				if (componentList != null && componentList.size() > 0) {
					String compNames = null;
					for (int i = 0; i < componentList.size(); i++) {
						String component = (String) componentList.get(i);
						String hostName = component.substring(0, component.lastIndexOf(":"));
						String hostType = component.substring(component.lastIndexOf(":") + 1);
						if (compNames == null) {
							compNames = hostName;
						} else {
							compNames = compNames + "," + hostName;
						}
						if (compNames.length() > 33) {
							compNames = compNames.substring(0, 32) + "...";
							break;
						}
					}
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Components"), compNames);
					lst.add(intlmap.getTextDescription("reporter.common.Components") + ":" + compNames);
				}
			} else {
				componentList = new ArrayList();
				ArrayList serverList = getComponentsList(templateFor, templateIni);

				if (serverList == null || serverList.size() == 0) {
					serverList = new ArrayList();
					Vector listData = erComp.getAllUserComponents1();
					for (int k = 0; k < listData.size(); k++) {
						String compData = (String) listData.get(k);
						String host = compData.substring(compData.lastIndexOf(":") + 1);
						if (!serverList.contains(host)) {
							boolean includeHost = false;

							if (testList != null && testList.size() > 0) {
								for (int z = 0; z < testList.size(); z++) {
									String test = (String) testList.get(z);
									if (test.indexOf("_DDD") > -1) {
										test = test.substring(0, test.indexOf("_DDD"));
									}
									boolean del = specsInfo.isTestRelevantForServer(host, test);
									if (del) {
										includeHost = true;
										break;
									}
								}
							}

							if (includeHost) {
								serverList.add(host);
							}
						}
					}
				}
				Hashtable officeTree = erSys.getGroups(null, serverList, usr, user_id, "Yes", true);
				ArrayList types = erSys.getOptions(officeTree);
				if (types != null && !types.contains(er_option)) {
					er_option = (String) types.get(0);
				}
				selectionDetails.put(intlmap.getTextDescription("reporter.common.Analysis"), er_option);
				lst.add(intlmap.getTextDescription("reporter.common.Analysis") + ":" + er_option);
				List groupComponents;
				if (er_option != null && !er_option.equalsIgnoreCase("Component")) {
					List names = erSys.getGroupsName(officeTree, er_option);
					if (er_site == null || (names != null && !names.contains(er_site))) {
						er_site = (String) names.get(0);
					}
					groupComponents = erSys.getComponentForGroup(officeTree, er_option, er_site);
					selectionDetails.put(intlmap.getTextDescription("reporter.common." + er_option), er_site);
					lst.add(intlmap.getTextDescription("reporter.common." + er_option) + ":" + er_site);
				} else {
					groupComponents = erSys.getComponentForGroup(officeTree, er_option, null);
				}
				if (er_compType != null && er_compType.equalsIgnoreCase("all")) {
					componentList = groupComponents;
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"),
							intlmap.getTextDescription("reporter.common.All Component Type"));
					lst.add(intlmap.getTextDescription("reporter.common.Component Type") + ":"
							+ intlmap.getTextDescription("reporter.common.All Component Type"));
				} else {
					if (groupComponents != null) {
						for (int k = 0; k < groupComponents.size(); k++) {
							String component = (String) groupComponents.get(k);
							String hostType = component.substring(component.lastIndexOf(":") + 1);
							if (hostType.equalsIgnoreCase(er_compType)) {
								componentList.add(component);
							}
						}
					}
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"),
							intlmap.getComponentTypeDescription(er_compType));
					lst.add(intlmap.getTextDescription("reporter.common.Component Type") + ":"
							+ intlmap.getComponentTypeDescription(er_compType));
				}
				selectionDetails.put(intlmap.getTextDescription("reporter.common.Component"),
						intlmap.getTextDescription("reporter.common.All Components"));
				lst.add(intlmap.getTextDescription("reporter.common.Component") + ":"
						+ intlmap.getTextDescription("reporter.common.All Components"));

			}

			selectionDetails.put(intlmap.getTextDescription("reporter.common.Time Period"), t_st_hr + ":" + t_st_min
					+ "<span class='font_bold'>  " + intlmap.getTextDescription("reporter.common.to")
					+ " </span> " + t_ed_hr + ":" + t_ed_min);
			lst.add(intlmap.getTextDescription("reporter.common.Time Period") + " - " + t_st_hr + ":" + t_st_min + " "
					+ intlmap.getTextDescription("reporter.common.to") + " " + t_ed_hr + ":" + t_ed_min);

			selectionDetails.put(intlmap.getTextDescription("reporter.common.Timeline"),
					erd.s_stdate + " " + s_sthr + " " + intlmap.getTextDescription("reporter.common.hrs")
							+ " <span class='font_bold'>" + intlmap.getTextDescription("reporter.common.to") + "</span> "
							+ erd.s_enddate + " " + s_endhr + " " + intlmap.getTextDescription("reporter.common.hrs"));
			lst.add(intlmap.getTextDescription("reporter.common.Timeline") + " - " + erd.s_stdate + " " + s_sthr + " "
					+ intlmap.getTextDescription("reporter.common.hrs") + " "
					+ intlmap.getTextDescription("reporter.common.to") + " " + erd.s_enddate + " " + s_endhr + " "
					+ intlmap.getTextDescription("reporter.common.hrs"));

			ArrayList hostComp = new ArrayList();
			if (componentList != null && componentList.size() > 0) {

				EgTablesInfo egna = new EgTablesInfo("manager");
				// group the selected components by the first relevant test
				for (int i = 0; i < componentList.size(); i++) {
					String component = (String) componentList.get(i);
					String component_host_type = component.substring(component.lastIndexOf(":") + 1);
					String hostName = component_host_type;

					boolean include_host = false;
					String test = null;
					if (testList != null && testList.size() > 0) {
						for (int z = 0; z < testList.size(); z++) {
							test = (String) testList.get(z);
							boolean del = specsInfo.isTestRelevantForServer(hostName, test);
							if (del) {
								include_host = true;
								break;
							}
						}
					}

					if (include_host) {
						if (map.get(test) == null) {
							ArrayList listData = new ArrayList();
							listData.add(component);
							map.put(test, listData);
						} else {
							ArrayList listData = (ArrayList) map.get(test);
							listData.add(component);
						}
					}
				}

				String trgtHost = null;
				String msmtTime = null;
				HashMap hmap = null;

				Vector headTitle = new Vector();
				Vector headTitle_db = new Vector();
				List hostNames = new LinkedList();
				List dataList_db = new LinkedList();
				LinkedHashMap gridColumn = new LinkedHashMap();

				String databaseQuery = null;

				SimpleDateFormat dayFommat = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat dbFormat = new SimpleDateFormat(userFormat);
				if (map != null && map.size() > 0) {
					for (Iterator cItr = map.keySet().iterator(); cItr.hasNext();) {
						String testName = (String) cItr.next();

						componentList = (ArrayList) map.get(testName);

						if (componentList.size() > 1) {
							compOnlyMap = new HashMap();
							for (int k = 0; k < componentList.size(); k++) {
								String component = (String) componentList.get(k);
								String trgt_host = component.substring(0, component.indexOf(":"));
								compOnlyMap.put(trgt_host, trgt_host);
							}
							hostComp = null;
						} else {
							compOnlyMap = null;
							if (egna.isHostLevelTest(testName)) {
								String svc = (String) componentList.get(0);
								String host = svc.substring(0, svc.indexOf(":"));
								componentList.set(0, host + ":NULL");
							}
							hostComp.addAll(componentList);
						}

						LinkedHashMap tstMap = new LinkedHashMap();
						LinkedHashMap machineList = new LinkedHashMap();
						HashSet hostSet = new HashSet();
						ArrayList totalValues = new ArrayList();
						ArrayList activeValues = new ArrayList();
						ArrayList freeValues = new ArrayList();
						try {
							ArrayList cols_new = new ArrayList();

							String totalCol = templateIni.getValue(templateFor, (testName + ":total"));
							String activeCol = templateIni.getValue(templateFor, (testName + ":active"));
							String freeCol = templateIni.getValue(templateFor, (testName + ":free"));
							String activeColTitle = intlmap.getMeasureDescription(testName, activeCol);
							String activeUnit = egna.getUnitForMeasure(testName, activeCol);
							String freeUnit = egna.getUnitForMeasure(testName, freeCol);
							String totalUnit = egna.getUnitForMeasure(testName, totalCol);

							// rate of change values
							String p_filterCol = "INFO='+Total'";
							if (testName.equalsIgnoreCase("SystemTest")) {
								p_filterCol = "INFO='+Summary'";
							} else if (testName.equalsIgnoreCase("OSMemoryTest")) {
								p_filterCol = "INFO='+'";
							}
							String period;
							if (timeInterval.equalsIgnoreCase("Days")) {
								period = "PERIOD='DC'";
							} else if (timeInterval.equalsIgnoreCase("Months")) {
								period = "PERIOD='MC'";
							} else {
								period = "PERIOD='YC'";
							}
							p_filterCol = p_filterCol + " and " + period;

							String orByString = "MSMT_TIME asc";

							cols_new.add("TRGT_HOST");
							cols_new.add("PORT_NO");
							cols_new.add("msmt_time");
							cols_new.add(activeCol + "_MAX");
							if (!er_criteria.equalsIgnoreCase("CPU")) {
								cols_new.add(freeCol + "_MAX");
								cols_new.add(totalCol + "_MAX");
							}
							getAdapter();
							databaseQuery = egDb.getReporterDataQuery(hostComp, null, cols_new, s_start_time,
									s_end_time, tfrom, tto, weekends, testName + "_TREND", p_filterCol, null,
									orByString, null);

							if (logDbQuery) {
								ErEsxVMutils.logToTempFile(
										new Date() + " [" + templateFor + "]  Query ROC : " + databaseQuery);
							}
							long st_time = System.currentTimeMillis();
							egDb.dbsel(databaseQuery);
							if (logDbQuery) {
								ErEsxVMutils.logToTempFile(new Date() + " [" + templateFor
										+ "]  Query ROC Time taken   : " + (System.currentTimeMillis() - st_time));
							}

							if (((EgDbAdapterR) egDb).rs != null) {
								while (((EgDbAdapterR) egDb).rs.next()) {
									trgtHost = ((EgDbAdapterR) egDb).rs.getString("TRGT_HOST");
									msmtTime = ((EgDbAdapterR) egDb).rs.getString("msmt_time");
									String totalVal = "-5.0000";
									String activeVal = ((EgDbAdapterR) egDb).rs.getString(activeCol + "_MAX");
									String freeVal = "-5.0000";
									if (!er_criteria.equalsIgnoreCase("CPU")) {
										totalVal = ((EgDbAdapterR) egDb).rs.getString(totalCol + "_MAX");
										freeVal = ((EgDbAdapterR) egDb).rs.getString(freeCol + "_MAX");
									}

									if ((compOnlyMap != null && compOnlyMap.get(trgtHost) == null)
											|| totalVal == null || activeVal == null || freeVal == null
											|| (totalVal.startsWith("-5") && activeVal.startsWith("-5")
													&& freeVal.startsWith("-5"))) {
										continue;
									}
									String portNo = ((EgDbAdapterR) egDb).rs.getString("PORT_NO");
									if (!portNo.equals("NULL")) {
										trgtHost = trgtHost + ":" + portNo;
									}
									hostSet.add(trgtHost);
									String hostTime = trgtHost + "#" + msmtTime;
									if (tstMap.get(hostTime) == null) {
										hmap = getNewDataMap();
										hmap.put("roc_active", activeVal);
										hmap.put("roc_total", totalVal);
										hmap.put("roc_free", freeVal);
										tstMap.put(hostTime, hmap);
									} else {
										hmap = (HashMap) tstMap.get(hostTime);
										hmap.put("roc_active", activeVal);
										hmap.put("roc_total", totalVal);
										hmap.put("roc_free", freeVal);
									}
								}
							}

							// average values
							ArrayList cols_avg = new ArrayList();
							String p_filterCol2 = "INFO='+Total'";
							if (testName.equalsIgnoreCase("SystemTest")) {
								p_filterCol2 = "INFO='+Summary'";
							} else if (testName.equalsIgnoreCase("OSMemoryTest")) {
								p_filterCol2 = "INFO='+'";
							}
							String period2;
							if (timeInterval.equalsIgnoreCase("Days")) {
								period2 = "PERIOD='DS'";
							} else if (timeInterval.equalsIgnoreCase("Months")) {
								period2 = "PERIOD='MS'";
							} else {
								period2 = "PERIOD='YS'";
							}
							p_filterCol2 = p_filterCol2 + " and " + period2;
							cols_avg.add("TRGT_HOST");
							cols_avg.add("PORT_NO");
							cols_avg.add("msmt_time");
							cols_avg.add(activeCol + "_MIN");
							if (!er_criteria.equalsIgnoreCase("CPU")) {
								cols_avg.add(freeCol + "_MIN");
								cols_avg.add(totalCol + "_MIN");
							}
							databaseQuery = egDb.getReporterDataQuery(hostComp, null, cols_avg, s_start_time,
									s_end_time, tfrom, tto, weekends, testName + "_TREND", p_filterCol2, null,
									orByString, null);
							if (logDbQuery) {
								ErEsxVMutils.logToTempFile(
										new Date() + " [" + templateFor + "]  Query Avg Val : " + databaseQuery);
							}

							long st_time2 = System.currentTimeMillis();
							egDb.dbsel(databaseQuery);
							if (logDbQuery) {
								ErEsxVMutils.logToTempFile(new Date() + " [" + templateFor
										+ "]  Query Avg Val Time taken   : "
										+ (System.currentTimeMillis() - st_time2));
							}
							HashMap avgHm = new HashMap();
							if (((EgDbAdapterR) egDb).rs != null) {
								while (((EgDbAdapterR) egDb).rs.next()) {
									trgtHost = ((EgDbAdapterR) egDb).rs.getString("TRGT_HOST");
									msmtTime = ((EgDbAdapterR) egDb).rs.getString("msmt_time");
									String totalVal = "-5.0000";

									String activeVal = ((EgDbAdapterR) egDb).rs.getString(activeCol + "_MIN");
									String freeVal = "-5.0000";

									if (compOnlyMap != null && compOnlyMap.get(trgtHost) == null) {
										continue;
									}

									if (!er_criteria.equalsIgnoreCase("CPU")) {
										totalVal = ((EgDbAdapterR) egDb).rs.getString(totalCol + "_MIN");
										freeVal = ((EgDbAdapterR) egDb).rs.getString(freeCol + "_MIN");
									}
									if (totalVal == null || activeVal == null || freeVal == null
											|| (totalVal.startsWith("-5") && activeVal.startsWith("-5")
													&& freeVal.startsWith("-5"))) {
										continue;
									}

									String portNo = ((EgDbAdapterR) egDb).rs.getString("PORT_NO");
									if (!portNo.equals("NULL")) {
										trgtHost = trgtHost + ":" + portNo;
									}
									hostSet.add(trgtHost);
									if (avgHm.get(trgtHost) == null) {
										ArrayList avgVal = new ArrayList();
										ArrayList avgActiveVal = new ArrayList();
										ArrayList avgFreeVal = new ArrayList();
										hmap = new HashMap();
										avgVal.add(totalVal);
										avgActiveVal.add(activeVal);
										avgFreeVal.add(freeVal);
										hmap.put("total", avgVal);
										hmap.put("active", avgActiveVal);
										hmap.put("free", avgFreeVal);
										avgHm.put(trgtHost, hmap);
									} else {
										hmap = (HashMap) avgHm.get(trgtHost);
										ArrayList avgVal = (ArrayList) hmap.get("total");
										ArrayList avgActiveVal = (ArrayList) hmap.get("active");
										ArrayList avgFreeVal = (ArrayList) hmap.get("free");
										avgVal.set(0, totalVal);
										avgActiveVal.set(0, activeVal);
										avgFreeVal.set(0, freeVal);
									}
									String hostTime = trgtHost + "#" + msmtTime;
									if (tstMap.get(hostTime) == null) {
										hmap = getNewDataMap();
										hmap.put("avg_total", totalVal);
										hmap.put("avg_active", activeVal);
										hmap.put("avg_free", freeVal);
										tstMap.put(hostTime, hmap);
									} else {
										hmap = (HashMap) tstMap.get(hostTime);
										hmap.put("avg_total", totalVal);
										hmap.put("avg_active", activeVal);
										hmap.put("avg_free", freeVal);
									}
								}
							}
							if (avgHm.size() > 0) {
								for (Iterator itr = avgHm.keySet().iterator(); itr.hasNext();) {
									String key = (String) itr.next();
									hmap = (HashMap) avgHm.get(key);
									ArrayList avgVal = (ArrayList) hmap.get("total");
									ArrayList avgActiveVal = (ArrayList) hmap.get("active");
									ArrayList avgFreeVal = (ArrayList) hmap.get("free");
									totalValues.addAll(avgVal);
									activeValues.addAll(avgActiveVal);
									freeValues.addAll(avgFreeVal);
								}
							}

							// percentile values
							ArrayList cols_percent = new ArrayList();
							String p_filterCol3 = "INFO='+Total'";
							if (testName.equalsIgnoreCase("SystemTest")) {
								p_filterCol3 = "INFO='+Summary'";
							} else if (testName.equalsIgnoreCase("OSMemoryTest")) {
								p_filterCol3 = "INFO='+'";
							}
							String period3;
							if (timeInterval.equalsIgnoreCase("Days")) {
								period3 = "PERIOD='D'";
							} else if (timeInterval.equalsIgnoreCase("Months")) {
								period3 = "PERIOD='M'";
							} else {
								period3 = "PERIOD='Y'";
							}
							p_filterCol3 = p_filterCol3 + " and " + period3;
							cols_percent.add("TRGT_HOST");
							cols_percent.add("PORT_NO");
							cols_percent.add("msmt_time");
							cols_percent.add(activeCol + "_MAX");
							if (!er_criteria.equalsIgnoreCase("CPU")) {
								cols_percent.add(freeCol + "_MAX");
								cols_percent.add(totalCol + "_MAX");
							}

							databaseQuery = egDb.getReporterDataQuery(hostComp, null, cols_percent, s_start_time,
									s_end_time, tfrom, tto, weekends, testName + "_TREND", p_filterCol3, null,
									orByString, null);

							if (logDbQuery) {
								ErEsxVMutils.logToTempFile(new Date() + " [" + templateFor
										+ "]  Query percentile Val : " + databaseQuery);
							}
							long st_time3 = System.currentTimeMillis();
							egDb.dbsel(databaseQuery);
							if (logDbQuery) {
								ErEsxVMutils.logToTempFile(new Date() + " [" + templateFor
										+ "]  Query percentile Val Time taken   : "
										+ (System.currentTimeMillis() - st_time3));
							}
							if (((EgDbAdapterR) egDb).rs != null) {
								while (((EgDbAdapterR) egDb).rs.next()) {
									trgtHost = ((EgDbAdapterR) egDb).rs.getString("TRGT_HOST");
									msmtTime = ((EgDbAdapterR) egDb).rs.getString("msmt_time");

									String totalVal = "-5.0000";
									String activeVal = ((EgDbAdapterR) egDb).rs.getString(activeCol + "_MAX");
									String freeVal = "-5.0000";

									if (compOnlyMap != null && compOnlyMap.get(trgtHost) == null) {
										continue;
									}

									if (!er_criteria.equalsIgnoreCase("CPU")) {
										totalVal = ((EgDbAdapterR) egDb).rs.getString(totalCol + "_MAX");
										freeVal = ((EgDbAdapterR) egDb).rs.getString(freeCol + "_MAX");
									}

									if (totalVal == null || activeVal == null || freeVal == null
											|| (totalVal.startsWith("-5") && activeVal.startsWith("-5")
													&& freeVal.startsWith("-5"))) {
										continue;
									}
									String portNo = ((EgDbAdapterR) egDb).rs.getString("PORT_NO");
									if (!portNo.equals("NULL")) {
										trgtHost = trgtHost + ":" + portNo;
									}
									hostSet.add(trgtHost);
									String hostTime = trgtHost + "#" + msmtTime;

									if (tstMap.get(hostTime) == null) {
										hmap = getNewDataMap();
										hmap.put("percent_total", totalVal);
										hmap.put("percent_active", activeVal);
										hmap.put("percent_free", freeVal);
										tstMap.put(hostTime, hmap);
									} else {
										hmap = (HashMap) tstMap.get(hostTime);
										hmap.put("percent_total", totalVal);
										hmap.put("percent_active", activeVal);
										hmap.put("percent_free", freeVal);
									}
								}
							}
							ArrayList summaryLst = new ArrayList();
							HashMap sumHm = new HashMap();
							sumHm.put("label", intlmap.getTextDescription("reporter.common.Total Servers"));
							sumHm.put("data", hostSet.size() + "");
							summaryLst.add(sumHm);

							if (!er_criteria.equalsIgnoreCase("CPU")) {
								sumHm = new HashMap();
								sumHm.put("label", intlmap.getMeasureDescription(testName, totalCol));
								String sumVal = getSumData(totalValues, totalUnit);
								sumHm.put("data", sumVal);
								if (totalUnit.equalsIgnoreCase("MB")) {
									sumHm.put("unit", "GB");
								} else {
									sumHm.put("unit", totalUnit);
								}
								summaryLst.add(sumHm);
							}
							sumHm = new HashMap();
							sumHm.put("label", intlmap.getMeasureDescription(testName, activeCol));
							String activeSumVal = getSumData(activeValues, activeUnit);
							sumHm.put("data", activeSumVal);
							if (activeUnit.equalsIgnoreCase("MB")) {
								sumHm.put("unit", "GB");
							} else {
								sumHm.put("unit", activeUnit);
							}
							summaryLst.add(sumHm);

							if (!er_criteria.equalsIgnoreCase("CPU")) {
								sumHm = new HashMap();
								sumHm.put("label", intlmap.getMeasureDescription(testName, freeCol));
								String freeSumVal = getSumData(freeValues, freeUnit);
								sumHm.put("data", freeSumVal);
								if (freeUnit.equalsIgnoreCase("MB")) {
									sumHm.put("unit", "GB");
								} else {
									sumHm.put("unit", freeUnit);
								}
								summaryLst.add(sumHm);
							}
							resultMap = new HashMap();
							resultMap.put("summaryList", summaryLst);

							// group the rows by host
							for (Iterator itr = tstMap.keySet().iterator(); itr.hasNext();) {
								String hostTime = (String) itr.next();
								hmap = (HashMap) tstMap.get(hostTime);
								String hostStr = hostTime.substring(0, hostTime.indexOf("#"));
								String msmtDateTime = hostTime.substring(hostTime.indexOf("#") + 1);
								hmap.put("time", msmtDateTime);
								if (machineList.get(hostStr) == null) {
									ArrayList gridSubDataLst = new ArrayList();
									gridSubDataLst.add(hmap);
									machineList.put(hostStr, gridSubDataLst);
								} else {
									ArrayList gridSubDataLst = (ArrayList) machineList.get(hostStr);
									gridSubDataLst.add(hmap);
									machineList.put(hostStr, gridSubDataLst);
								}
							}
							Iterator itr = machineList.keySet().iterator();

							ArrayList gridData_new = new ArrayList();
							boolean isFirstHost = false;
							while (itr.hasNext()) {
								String machnId = (String) itr.next();
								ArrayList gridSubDataLst = (ArrayList) machineList.get(machnId);
								ArrayList totalValuesNew = new ArrayList();
								ArrayList freeValuesNew = new ArrayList();
								ArrayList activeValuesNew = new ArrayList();
								ArrayList rocValues = new ArrayList();

								List active95Lst = new ArrayList();
								List timelst = new ArrayList();
								TreeSet key = new TreeSet();
								TreeMap tMap = new TreeMap();

								TreeMap tMap2 = new TreeMap();
								HashMap hashValue = new HashMap();
								hashValue.put("host", machnId);
								hostNames.add(machnId);
								minY = -9999.0;
								maxY = -9999.0;
								boolean isFirstCheck = true;

								ArrayList hmList = new ArrayList();
								for (int c = 0; c < gridSubDataLst.size(); c++) {
									hmap = (HashMap) gridSubDataLst.get(c);
									String rocVal = (String) hmap.get("roc_active");
									if (rocVal != null && !rocVal.equals("-")) {
										rocValues.add(rocVal);
										hmap.put("roc_active", erUtils.round(Double.parseDouble(rocVal), 2));
									}
									rocVal = (String) hmap.get("roc_free");
									if (rocVal != null && !rocVal.equals("-")) {
										hmap.put("roc_free", erUtils.round(Double.parseDouble(rocVal), 2));
									}
									rocVal = (String) hmap.get("roc_total");
									if (rocVal != null && !rocVal.equals("-")) {
										hmap.put("roc_total", erUtils.round(Double.parseDouble(rocVal), 2));
									}

									String avgVal = (String) hmap.get("avg_active");
									String avgData = "-";
									if (avgVal != null && !avgVal.startsWith("-")) {
										activeValuesNew.add(avgVal);
										if (activeUnit.equalsIgnoreCase("MB")) {
											avgData = erUtils.round(Double.parseDouble(avgVal) / 1024, 2);
										} else {
											avgData = erUtils.round(Double.parseDouble(avgVal), 2);
										}
									}
									hmap.put("avg_active", avgData);
									String avgValue = avgData;
									avgVal = (String) hmap.get("avg_free");
									avgData = "-";
									if (avgVal != null && !avgVal.startsWith("-")) {
										freeValuesNew.add(avgVal);
										if (freeUnit.equalsIgnoreCase("MB")) {
											avgData = erUtils.round(Double.parseDouble(avgVal) / 1024, 2);
										} else {
											avgData = erUtils.round(Double.parseDouble(avgVal), 2);
										}
									}
									hmap.put("avg_free", avgData);
									avgVal = (String) hmap.get("avg_total");
									avgData = "-";
									if (avgVal != null && !avgVal.startsWith("-")) {
										totalValuesNew.add(avgVal);
										if (totalUnit.equalsIgnoreCase("MB")) {
											avgData = erUtils.round(Double.parseDouble(avgVal) / 1024, 2);
										} else {
											avgData = erUtils.round(Double.parseDouble(avgVal), 2);
										}
									}
									hmap.put("avg_total", avgData);
									String value_total = avgData;

									avgVal = (String) hmap.get("percent_active");
									avgData = "-";
									if (avgVal != null && !avgVal.startsWith("-")) {
										if (activeUnit.equalsIgnoreCase("MB")) {
											avgData = erUtils.round(Double.parseDouble(avgVal) / 1024, 2);
										} else {
											avgData = erUtils.round(Double.parseDouble(avgVal), 2);
										}
									}
									hmap.put("percent_active", avgData);
									avgVal = (String) hmap.get("percent_free");
									avgData = "-";
									if (avgVal != null && !avgVal.startsWith("-")) {
										if (freeUnit.equalsIgnoreCase("MB")) {
											avgData = erUtils.round(Double.parseDouble(avgVal) / 1024, 2);
										} else {
											avgData = erUtils.round(Double.parseDouble(avgVal), 2);
										}
									}
									hmap.put("percent_free", avgData);
									avgVal = (String) hmap.get("percent_total");
									avgData = "-";
									if (avgVal != null && !avgVal.startsWith("-")) {
										if (totalUnit.equalsIgnoreCase("MB")) {
											avgData = erUtils.round(Double.parseDouble(avgVal) / 1024, 2);
										} else {
											avgData = erUtils.round(Double.parseDouble(avgVal), 2);
										}
									}
									hmap.put("percent_total", avgData);

									String timeStr = (String) hmap.get("time");
									if (timeStr.indexOf(" ") > -1) {
										timeStr = timeStr.substring(0, timeStr.lastIndexOf(" "));
									}
									Date msmtDate = dayFommat.parse(timeStr);
									Long timeInMill = msmtDate.getTime();
									if (avgValue != null && !avgValue.equals("-")) {
										double x1 = msmtDate.getTime();
										Long value2 = new Long(msmtDate.getTime());
										active95Lst.add(new Double(x1));
										key.add(value2);
										Double y1 = new Double(avgValue);
										timelst.add(y1);
										tMap.put(value2, y1);
										if (isFirstCheck == false) {
											if (minY > y1) {
												minY = y1;
											}
											if (maxY < y1) {
												maxY = y1;
											}

										} else {
											minY = y1;
											maxY = y1;
											isFirstCheck = false;
										}
									}
									hmap.put("time", dbFormat.format(timeInMill));
									hmap.put("timeLong", timeInMill + "");
									if (!avgValue.startsWith("-")) {
										tMap2.put(timeInMill, avgValue + "#" + value_total);
									}
									hmList.add(hmap);
								}

								Collections.sort(hmList, new Comparator() {
									@Override
									public int compare(Object groupOne, Object GroupTwo) {
										HashMap hmOne = (HashMap) groupOne;
										HashMap hmTwo = (HashMap) GroupTwo;
										String timeInMillionOne = (String) hmOne.get("timeLong");

										String timeInMillionTwo = (String) hmTwo.get("timeLong");

										long timeOne = Long.parseLong(timeInMillionOne);
										long timeTwo = Long.parseLong(timeInMillionTwo);

										if (timeOne == timeTwo) {
											return 0;
										} else if (timeOne > timeTwo) {
											return 1;
										} else {
											return -1;
										}
									}
								});

								hashValue.put("gridSubDataLst", hmList);

								if (!er_criteria.equalsIgnoreCase("CPU")) {
									String totalVal = getAvgData(totalValuesNew, totalUnit);
									hashValue.put("totals", totalVal);
									hostNames.add(totalVal);
									String freeValue = getAvgData(freeValuesNew, freeUnit);
									hashValue.put("free", freeValue);
									hostNames.add(freeValue);
								}
								String activeAvg = getAvgData(activeValuesNew, activeUnit);
								hashValue.put("active", activeAvg);

								hostNames.add(activeAvg);

								String daysText = "";

								if (er_criteria.equalsIgnoreCase("Disk")) {
									HashMap rem = getRemarksAndChart(machnId, rocValues, tMap2, activeUnit,
											activeColTitle);
									hashValue.putAll(rem);
									daysText = (String) rem.get("remarks");
									hostNames.add(daysText);
								} else if (!er_criteria.equalsIgnoreCase("CPU")) {

									hostNames.add(" ");

								}
								System.out.println("isForeCasting  " + isForeCasting);

								if (isForeCasting) {

									ForecastingModel model = getCurveFittingModel(active95Lst, timelst, key, tMap);
									predict(active95Lst, model, resultMap);

									HashMap map_pre = getForeCastingChart(model, tMap2, machnId, activeUnit,
											activeColTitle);
									hashValue.putAll(map_pre);
								}
								if (!er_criteria.equalsIgnoreCase("CPU")) {
									hostNames.add(" ");
									hostNames.add(" ");
									hostNames.add(" ");
									hostNames.add(" ");
									hostNames.add(" ");
									hostNames.add(" ");
								} else {
									hostNames.add(" ");
									hostNames.add(" ");
									hostNames.add(" ");
								}
								if (hmList.size() > 0) {
									hostNames.add(" ");
									hostNames.add("Day");
									if (!er_criteria.equalsIgnoreCase("CPU")) {
										hostNames.add(intlmap.getMeasureDescription(testName, totalCol) + " - Avg");
										hostNames.add(intlmap.getMeasureDescription(testName, totalCol) + " - 95%");
										hostNames.add(intlmap.getMeasureDescription(testName, totalCol) + " - ROC");
										hostNames.add(intlmap.getMeasureDescription(testName, freeCol) + " - Avg");
										hostNames.add(intlmap.getMeasureDescription(testName, freeCol) + " - 95%");
										hostNames.add(intlmap.getMeasureDescription(testName, freeCol) + " - ROC");
									}
									hostNames.add(intlmap.getMeasureDescription(testName, activeCol) + " - Avg");
									hostNames.add(intlmap.getMeasureDescription(testName, activeCol) + " - 95%");
									hostNames.add(intlmap.getMeasureDescription(testName, activeCol) + " - ROC");
									if (!isFirstHost) {
										headTitle_db.add("Server");
										headTitle_db.add("Day");
										if (!er_criteria.equalsIgnoreCase("CPU")) {
											headTitle_db.add(totalCol + "_Avg");
											headTitle_db.add(totalCol + "_95");
											headTitle_db.add(totalCol + "_ROC");
											headTitle_db.add(freeCol + "_Avg");
											headTitle_db.add(freeCol + "_95");
											headTitle_db.add(freeCol + "_ROC");
										}
										headTitle_db.add(activeCol + "_Avg");
										headTitle_db.add(activeCol + "_95");
										headTitle_db.add(activeCol + "_ROC");
										if (er_criteria.equalsIgnoreCase("Disk")) {
											headTitle_db.add("Remarks");
										}

									}
									for (int g = 0; g < hmList.size(); g++) {
										hmap = (HashMap) hmList.get(g);
										hostNames.add(" ");
										hostNames.add((String) hmap.get("time"));
										dataList_db.add(machnId);
										dataList_db.add((String) hmap.get("time"));
										if (!er_criteria.equalsIgnoreCase("CPU")) {
											hostNames.add((String) hmap.get("avg_total"));
											hostNames.add((String) hmap.get("percent_total"));
											hostNames.add((String) hmap.get("roc_total"));
											hostNames.add((String) hmap.get("avg_free"));
											hostNames.add((String) hmap.get("percent_free"));
											hostNames.add((String) hmap.get("roc_free"));
											dataList_db.add((String) hmap.get("avg_total"));
											dataList_db.add((String) hmap.get("percent_total"));
											dataList_db.add((String) hmap.get("roc_total"));
											dataList_db.add((String) hmap.get("avg_free"));
											dataList_db.add((String) hmap.get("percent_free"));
											dataList_db.add((String) hmap.get("roc_free"));
										}
										hostNames.add((String) hmap.get("avg_active"));
										hostNames.add((String) hmap.get("percent_active"));
										hostNames.add((String) hmap.get("roc_active"));
										dataList_db.add((String) hmap.get("avg_active"));
										dataList_db.add((String) hmap.get("percent_active"));
										dataList_db.add((String) hmap.get("roc_active"));
										if (er_criteria.equalsIgnoreCase("Disk")) {
											dataList_db.add(daysText);
										}
									}

								}
								isFirstHost = true;
								gridData_new.add(hashValue);
							}
							resultMap.put("gridData", gridData_new);
							gridColumn.put("host", intlmap.getTextDescription("reporter.common.Server"));
							headTitle.add(intlmap.getTextDescription("reporter.common.Server"));

							if (componentList.size() > 1) {
								gridColumn.put("grap", "&nbsp;");
							}
							if (totalUnit.equalsIgnoreCase("MB")) {
								totalUnit = "GB";
							}
							if (freeUnit.equalsIgnoreCase("MB")) {
								freeUnit = "GB";
							}
							if (activeUnit.equalsIgnoreCase("MB")) {
								activeUnit = "GB";
							}
							if (!er_criteria.equalsIgnoreCase("CPU")) {
								gridColumn.put("totals",
										intlmap.getMeasureDescription(testName, totalCol) + " - " + totalUnit);
								gridColumn.put("free",
										intlmap.getMeasureDescription(testName, freeCol) + " - " + freeUnit);
								headTitle.add(intlmap.getMeasureDescription(testName, totalCol) + " - " + totalUnit);
								headTitle.add(intlmap.getMeasureDescription(testName, freeCol) + " - " + freeUnit);

							}

							gridColumn.put("active",
									intlmap.getMeasureDescription(testName, activeCol) + " - " + activeUnit);
							headTitle.add(intlmap.getMeasureDescription(testName, activeCol) + " - " + activeUnit);

							if (er_criteria.equalsIgnoreCase("Disk")) {
								gridColumn.put("remarks", intlmap.getTextDescription("reporter.common.Remarks"));
								headTitle.add(intlmap.getTextDescription("reporter.common.Remarks"));
							} else if (!er_criteria.equalsIgnoreCase("CPU")) {
								headTitle.add(" ");
							}

							if (!er_criteria.equalsIgnoreCase("CPU")) {
								headTitle.add("");
								headTitle.add("");
								headTitle.add("");
								headTitle.add("");
								headTitle.add("");
								headTitle.add("");
							} else {
								headTitle.add("");
								headTitle.add("");
								headTitle.add("");
							}

							LinkedHashMap gridSubColumn = new LinkedHashMap();
							if (!er_criteria.equalsIgnoreCase("CPU")) {
								gridSubColumn.put("totals",
										intlmap.getMeasureDescription(testName, totalCol) + " - " + totalUnit);
								gridSubColumn.put("free",
										intlmap.getMeasureDescription(testName, freeCol) + " - " + freeUnit);
							}
							gridSubColumn.put("active",
									intlmap.getMeasureDescription(testName, activeCol) + " - " + activeUnit);

							if (serverWisePredictionLst.size() > 0) {
								// most days to cross threshold first
								Collections.sort(serverWisePredictionLst, new Comparator() {
									@Override
									public int compare(Object groupOne, Object GroupTwo) {
										String strOne = (String) groupOne;
										String strTwo = (String) GroupTwo;
										String daysStrOne = strOne.substring(strOne.indexOf("#") + 1);
										String daysStrTwo = strTwo.substring(strTwo.indexOf("#") + 1);

										int daysOne = Integer.parseInt(daysStrOne);
										int daysTwo = Integer.parseInt(daysStrTwo);

										if (daysOne == daysTwo) {
											return 0;
										} else if (daysOne > daysTwo) {
											return -1;
										} else {
											return 1;
										}
									}
								});
								int barCount = 10;
								if (serverWisePredictionLst.size() > 1 && serverWisePredictionLst.size() < barCount) {
									barCount = serverWisePredictionLst.size();
									if (barCount > 0) {
										HashMap mapBar = getBarChat(barCount);
										resultMap.put("barMap", mapBar);
									}
									HashMap mapPie = getPieChat();
									resultMap.put("pieChartMap", mapPie);
								}
							}

							String title = intlmap.getTextDescription("reporter.common.Details");
							htt = new Hashtable();
							Hashtable filterList = new Hashtable();
							filterList.put(headTitle, hostNames);
							htt.put(title, filterList);
							lst.add(htt);

							String title_db = intlmap.getTextDescription("reporter.common.Details");
							htt = new Hashtable();
							Hashtable filterList_db = new Hashtable();
							filterList_db.put(headTitle_db, dataList_db);
							htt.put(title_db, filterList_db);
							lst_db.add(htt);

							resultMap.put("totalSelectedServer", componentList.size());
							resultMap.put("er_criteria", er_criteria);
							resultMap.put("gridColumn", gridColumn);
							resultMap.put("gridSubColumn", gridSubColumn);
							if (resultMap != null && resultMap.size() > 0) {
								resultMap.put("selectionDetails", selectionDetails);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							releaseAdapter();
						}
					}
				}
				if (resultMap == null || resultMap.size() == 0) {
					lst.add("No Measure Available");
				}

			} else {
				lst.add("No Measure Available");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private HashMap getBarChat(int barCount) {
		HashMap mp = new HashMap();
		String barColor = templateIni.getValue(templateFor, "barChartColor");
		try {
			ArrayList hm = new ArrayList();
			ArrayList al = new ArrayList();
			HashMap labelAndShowLevelLabel = new HashMap();
			ArrayList actualVal = new ArrayList();
			for (int b = 0; b < barCount; b++) {
				HashMap map = new HashMap();
				String str = (String) serverWisePredictionLst.get(b);
				String host = str.substring(0, str.indexOf("#"));
				String days = str.substring(str.indexOf("#") + 1);
				if (days != null && !days.startsWith("-")) {
					hm.add(host);
					map.put("name", host);
					map.put("y", Double.parseDouble(days));
					map.put("color", barColor);
					actualVal.add(map);
				}
			}
			if (actualVal.size() > 0) {
				labelAndShowLevelLabel.put("data", actualVal);
				labelAndShowLevelLabel.put("name", "");
				al.add(labelAndShowLevelLabel);
			}
			mp.put("DataSet", al);
			mp.put("chartType", "bar");
			mp.put("chartTitle", "Top 10 Server to cross threshold");
			mp.put("xAxisLabel", hm);
			mp.put("yAxisLabel", "Days to cross threshold");
			mp.put("chartHeight", 290);
			mp.put("chartWidth", 350);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mp;
	}

	private HashMap getPieChat() {
		HashMap mp = new HashMap();
		try {
			ArrayList hm = new ArrayList();
			ArrayList al = new ArrayList();
			HashMap labelAndShowLevelLabel = new HashMap();
			ArrayList actualVal = new ArrayList();
			LinkedHashMap groupMap = new LinkedHashMap();
			for (int b = 0; b < serverWisePredictionLst.size(); b++) {
				String str = (String) serverWisePredictionLst.get(b);
				String host = str.substring(0, str.indexOf("#"));
				String days = str.substring(str.indexOf("#") + 1);
				int daysCount = Integer.parseInt(days);
				if (daysCount >= 0) {
					String lable = "";
					if (daysCount <= 10) {
						lable = "1-10";
					} else if (daysCount > 10 && daysCount <= 20) {
						lable = "10-20";
					} else if (daysCount > 20 && daysCount <= 30) {
						lable = "20-30";
					} else if (daysCount > 30 && daysCount <= 40) {
						lable = "30-40";
					} else {
						lable = "Above 40";
					}
					if (groupMap.get(lable) == null) {
						ArrayList serverLst = new ArrayList();
						serverLst.add(str);
						groupMap.put(lable, serverLst);
					} else {
						ArrayList serverLst = (ArrayList) groupMap.get(lable);
						serverLst.add(str);
					}
				}
			}
			if (groupMap.size() > 0) {
				int i = 0;
				for (Iterator itr = groupMap.keySet().iterator(); itr.hasNext();) {
					HashMap map = new HashMap();
					String key = (String) itr.next();
					ArrayList serverLst = (ArrayList) groupMap.get(key);
					String count = serverLst.size() + "";
					hm.add(key);
					map.put("name", key);
					map.put("y", Double.parseDouble(count));
					map.put("color", pieColorAry[i]);
					actualVal.add(map);
					labelAndShowLevelLabel.put("data", actualVal);
					i++;
				}
				al.add(labelAndShowLevelLabel);
			}

			mp.put("DataSet", al);
			mp.put("chartFor", "distribution");
			mp.put("chartType", "pie");
			mp.put("chartTitle", "Day-wise Distribution of server to cross threshold");
			mp.put("title", "");
			mp.put("pieLabels", hm);
			mp.put("showInLegend", false);
			mp.put("chartHeight", 300);
			mp.put("chartWidth", 300);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mp;
	}

	private HashMap getRemarksAndChart(String host, ArrayList rocValues, TreeMap tMap2, String activeUnit,
			String activeColTitle) {
		HashMap remMap = new HashMap();
		remMap.put("remarks", "-");
		if (activeUnit.equalsIgnoreCase("MB")) {
			activeUnit = "GB";
		}
		try {
			String graphName = activeColTitle + " - " + host + ":Predicted Value";
			HashMap confMap = new HashMap();
			Iterator itr = tMap2.keySet().iterator();
			long endTime = 0;

			long startTime = 0;
			ArrayList allList = new ArrayList();
			ArrayList lastValList = new ArrayList();
			ArrayList lastVal = new ArrayList();
			ArrayList activeLines = new ArrayList();
			String endDateTime = null;
			HashMap lineMap = new HashMap();
			lineMap.put("name", intlmap.getTextDescription("reporter.common.Actual Value"));
			lineMap.put("color", actualColor);

			while (itr.hasNext()) {
				long time = Long.parseLong(itr.next() + "");
				String endVal = (String) tMap2.get(time);
				endTime = time;
				if (startTime == 0) {
					startTime = time;
				}
				endDateTime = endVal;
				ArrayList dataLst = new ArrayList();
				dataLst.add(time);
				String strActiveVal = endVal.substring(0, endVal.indexOf("#"));
				dataLst.add(Double.parseDouble(strActiveVal));
				activeLines.add(dataLst);
				lastVal.add(strActiveVal);
			}
			lineMap.put("data", activeLines);
			allList.add(lineMap);
			lastValList.add(intlmap.getTextDescription("reporter.common.Actual Value"));
			lastValList.add(actualColor);
			lastValList.add(erUtils.calculateAvg(lastVal));
			lastValList.add(erUtils.getMaximum(lastVal));
			lastValList.add(erUtils.getMinimum(lastVal));

			String currentVal = endDateTime.substring(0, endDateTime.indexOf("#"));
			String totalCurrent = endDateTime.substring(endDateTime.indexOf("#") + 1);
			System.out.println("totalValStr  " + totalCurrent);
			System.out.println("thresholdPer  " + thresholdPer);
			double totalValStr95 = Double.parseDouble(totalCurrent) * (thresholdPer / 100);
			System.out.println("totalValStr 95%  " + totalValStr95);
			double currValue = Double.parseDouble(currentVal);
			System.out.println("currentVal   " + currValue);
			int days = -1;
			double avgReq = 0.0;

			// periods needed to reach the threshold at the average rate of change
			if (rocValues.size() > 0) {
				avgReq = Double.parseDouble(erUtils.calculateAvg(rocValues, true));
				if (avgReq > 0) {
					double it = totalValStr95 / currValue;
					double rate = 1 + avgReq / 100;
					days = (int) (Math.ceil(Math.log(it) / Math.log(rate)));
				}
			}

			if (avgReq > 0) {
				ArrayList valsList = new ArrayList();
				String pointsStr = templateIni.getValue(templateFor, "predictSamples_" + timeInterval);
				int points = 42;
				try {
					points = Integer.parseInt(pointsStr);
				} catch (Exception e) {
				}
				if (points > days) {
					points = days;
				}
				lineMap = new HashMap();
				lineMap.put("name", intlmap.getTextDescription("reporter.common.Predicted Value"));
				lineMap.put("color", predictColor);
				activeLines = new ArrayList();
				for (int d = 0; d < points; d++) {
					endTime = endTime + sampleVariation;
					ArrayList dataLst = new ArrayList();
					double roc = currValue * avgReq / 100;
					currValue = currValue + roc;
					dataLst.add(endTime);
					dataLst.add(Double.parseDouble(erUtils.round(currValue, 2)));
					activeLines.add(dataLst);
					valsList.add(currValue + "");
				}
				lineMap.put("data", activeLines);
				allList.add(lineMap);
				lastValList.add(intlmap.getTextDescription("reporter.common.Predicted Value"));
				lastValList.add(predictColor);
				lastValList.add(erUtils.calculateAvg(valsList));
				lastValList.add(erUtils.getMaximum(valsList));
				lastValList.add(erUtils.getMinimum(valsList));
			}

			serverWisePredictionLst.add(host + "#" + days);
			if (days > 0) {
				if (timeInterval.equalsIgnoreCase("Days")) {
					remMap.put("remarks", days + " " + intlmap.getTextDescription("common.reporter.Days"));
				} else if (timeInterval.equalsIgnoreCase("Months")) {
					remMap.put("remarks", days + " " + intlmap.getTextDescription("common.reporter.Months"));
				} else {
					remMap.put("remarks", days + " " + intlmap.getTextDescription("common.reporter.Years"));
				}
			} else {
				remMap.put("remarks", "-");
			}

			String format = "";
			if (timeInterval.equalsIgnoreCase("Days")) {
				if (userFormat.endsWith("yy") || userFormat.endsWith("YY") || userFormat.endsWith("yyyy")
						|| userFormat.endsWith("YYYY")) {
					format = userFormat.substring(0, userFormat.indexOf("y") - 1);
					if (format.lastIndexOf(",") > -1) {
						format = format.substring(0, format.length() - 1);
					}
				} else if (userFormat.startsWith("yy") || userFormat.startsWith("YY") || userFormat.startsWith("yyyy")
						|| userFormat.startsWith("YYYY")) {
					format = userFormat.substring(userFormat.lastIndexOf("y") + 2, userFormat.length());
				}
			} else if (timeInterval.equalsIgnoreCase("Months")) {
				if (userFormat.endsWith("d") || userFormat.endsWith("dd")) {
					format = userFormat.substring(0, userFormat.indexOf("d") - 1);
				} else if (userFormat.startsWith("dd") || userFormat.startsWith("d")) {
					format = userFormat.substring(userFormat.lastIndexOf("d") + 2);
				} else {
					format = userFormat.replaceAll("d", "");
					format = format.replaceAll("--", "");
					format = format.replaceAll("//\t", "");
					format = format.replaceAll(" ,", ",");
				}
			}

			confMap.put("TimeFormatOut", format);
			confMap.put("lowerLimit", startTime + "");
			confMap.put("timezoneOffsetValue", timezoneOffsetValue);
			confMap.put("higherLimit", endTime + "");

			confMap.put("yLabel", activeUnit);
			confMap.put("xLabel", format);
			confMap.put("timeScale", "30");
			confMap.put("fontName", "Lucida Grande");
			confMap.put("legendFontSize", "11");
			confMap.put("labelFontSize", "10");
			confMap.put("LineWidth", "2");
			confMap.put("LegendPosition", "top");
			confMap.put("showdisconnectedline", "Yes");
			confMap.put("ShowLegendInBottom", "true");
			confMap.put("showLegends", "false");
			confMap.put("ShowLegendinTableFormatforUI", "yes");
			confMap.put("DataSet", allList);
			confMap.put("ShowLegendinTableFormatforUIData", lastValList);

			confMap.put("title", graphName);
			remMap.put("grapMp", confMap);
			remMap.put("grap", "Graph");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return remMap;
	}

	private HashMap getForeCastingChart(ForecastingModel model, TreeMap tMap2, String host, String activeUnit,
			String activeColTitle) {
		HashMap remMap = new HashMap();
		try {
			if (activeUnit.equalsIgnoreCase("MB")) {
				activeUnit = "GB";
			}
			String graphName = activeColTitle + " - " + host + ":Predicted Value";
			HashMap confMap = new HashMap();
			Iterator itr = tMap2.keySet().iterator();
			long endTime = 0;

			long startTime = 0;
			ArrayList allList = new ArrayList();
			ArrayList lastValList = new ArrayList();
			ArrayList lastVal = new ArrayList();
			ArrayList activeLines = new ArrayList();
			String endDateTime = null;
			HashMap lineMap = new HashMap();
			lineMap.put("name", intlmap.getTextDescription("reporter.common.Actual Value"));
			lineMap.put("color", actualColor);

			while (itr.hasNext()) {
				long time = Long.parseLong(itr.next() + "");
				String endVal = (String) tMap2.get(time);
				endTime = time;
				if (startTime == 0) {
					startTime = time;
				}
				endDateTime = endVal;
				ArrayList dataLst = new ArrayList();
				dataLst.add(time);
				String strActiveVal = endVal.substring(0, endVal.indexOf("#"));
				dataLst.add(Double.parseDouble(strActiveVal));
				activeLines.add(dataLst);
				lastVal.add(strActiveVal);
			}
			lineMap.put("data", activeLines);
			allList.add(lineMap);
			lastValList.add(intlmap.getTextDescription("reporter.common.Actual Value"));
			lastValList.add(actualColor);
			lastValList.add(erUtils.calculateAvg(lastVal));
			lastValList.add(erUtils.getMaximum(lastVal));
			lastValList.add(erUtils.getMinimum(lastVal));

			String currentVal = endDateTime.substring(0, endDateTime.indexOf("#"));
			String totalCurrent = endDateTime.substring(endDateTime.indexOf("#") + 1);
			double currValue = Double.parseDouble(currentVal);
			System.out.println("currentVal   " + currValue);
			double[] x = (double[]) resultMap.get("PREDICT_X");
			double[] y = (double[]) resultMap.get("PREDICT_Y");

			for (int d = 0; d < x.length; d++) {
			}
			if (resultMap.get("PREDICT_X") != null) {
				ArrayList valsList = new ArrayList();
				lineMap = new HashMap();
				lineMap.put("name", intlmap.getTextDescription("reporter.common.Predicted Value"));
				lineMap.put("color", predictColor);
				activeLines = new ArrayList();
				for (int d = 0; d < x.length; d++) {
					endTime = (long) x[d];
					ArrayList dataLst = new ArrayList();
					double roc = Double.parseDouble(y[d] + "");
					dataLst.add(endTime);
					dataLst.add(Double.parseDouble(erUtils.round(roc, 2)));
					activeLines.add(dataLst);
					valsList.add(roc + "");
				}
				lineMap.put("data", activeLines);
				allList.add(lineMap);
				lastValList.add(intlmap.getTextDescription("reporter.common.Predicted Value"));
				lastValList.add(predictColor);
				lastValList.add(erUtils.calculateAvg(valsList));
				lastValList.add(erUtils.getMaximum(valsList));
				lastValList.add(erUtils.getMinimum(valsList));
			}
			String format = "";
			if (timeInterval.equalsIgnoreCase("Days")) {
				if (userFormat.endsWith("yy") || userFormat.endsWith("YY") || userFormat.endsWith("yyyy")
						|| userFormat.endsWith("YYYY")) {
					format = userFormat.substring(0, userFormat.indexOf("y") - 1);
					if (format.lastIndexOf(",") > -1) {
						format = format.substring(0, format.length() - 1);
					}
				} else if (userFormat.startsWith("yy") || userFormat.startsWith("YY") || userFormat.startsWith("yyyy")
						|| userFormat.startsWith("YYYY")) {
					format = userFormat.substring(userFormat.lastIndexOf("y") + 2, userFormat.length());
				}
			} else if (timeInterval.equalsIgnoreCase("Months")) {
				if (userFormat.endsWith("d") || userFormat.endsWith("dd")) {
					format = userFormat.substring(0, userFormat.indexOf("d") - 1);
				} else if (userFormat.startsWith("dd") || userFormat.startsWith("d")) {
					format = userFormat.substring(userFormat.lastIndexOf("d") + 2);
				} else {
					format = userFormat.replaceAll("d", "");
					format = format.replaceAll("--", "");
					format = format.replaceAll("//\t", "");
					format = format.replaceAll(" ,", ",");
				}
			}
			confMap.put("TimeFormatOut", format);
			confMap.put("lowerLimit", startTime + "");
			confMap.put("timezoneOffsetValue", timezoneOffsetValue);
			confMap.put("higherLimit", endTime + "");

			confMap.put("yLabel", activeUnit);
			confMap.put("xLabel", format);
			confMap.put("timeScale", "30");
			confMap.put("fontName", "Lucida Grande");
			confMap.put("legendFontSize", "11");
			confMap.put("labelFontSize", "10");
			confMap.put("LineWidth", "2");
			confMap.put("LegendPosition", "top");
			confMap.put("showdisconnectedline", "Yes");
			confMap.put("ShowLegendInBottom", "true");
			confMap.put("showLegends", "false");
			confMap.put("ShowLegendinTableFormatforUI", "yes");
			confMap.put("DataSet", allList);
			confMap.put("ShowLegendinTableFormatforUIData", lastValList);

			confMap.put("title", graphName);
			remMap.put("grapMp", confMap);
			remMap.put("grap", "Graph");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return remMap;
	}

	private HashMap getNewDataMap() {
		HashMap hmap = new HashMap();
		hmap.put("roc_active", "-");
		hmap.put("roc_free", "-");
		hmap.put("roc_total", "-");
		hmap.put("avg_active", "-");
		hmap.put("avg_free", "-");
		hmap.put("avg_total", "-");
		hmap.put("percent_free", "-");
		hmap.put("percent_active", "-");
		hmap.put("percent_total", "-");
		return hmap;
	}

	private String getSumData(ArrayList avgList, String unit) {
		String avgValue = "-";
		try {

			double avg = Double.parseDouble(erUtils.calculateSum(avgList));
			if (unit.equalsIgnoreCase("MB")) {
				avg = avg / 1024;
			}
			avgValue = erUtils.round(avg, 2);
		} catch (Exception ec) {
		}
		return avgValue;
	}

	private String getAvgData(ArrayList avgList, String unit) {
		String avgValue = "-";
		try {
			if (avgList.size() > 0) {
				double avg = Double.parseDouble(erUtils.calculateAvg(avgList));
				if (unit.equalsIgnoreCase("MB")) {
					avg = avg / 1024;
				}
				avgValue = erUtils.round(avg, 2);
			}
		} catch (Exception ec) {
		}
		return avgValue;
	}

	// Closing the Recordset & Prepared Statement
	private void closeRsAndPs() {
		try {
			if (((EgDbAdapterR) egDb).rs != null) {
				try {
					((EgDbAdapterR) egDb).rs.close();
				} catch (Exception ignore) {
				}
			}
			if (egDb.ps != null) {
				try {
					egDb.ps.close();
				} catch (Exception ignore) {
				}
			}
		} catch (Exception ignore) {
		}
	}

	private ForecastingModel getCurveFittingModel(List active95Lst, List timelst, TreeSet key, TreeMap tMap) {
		ForecastingModel model = null;
		double total_size = active95Lst.size();
		DataSet data1 = new DataSet();
		Iterator iterator = key.iterator();
		while (iterator.hasNext()) {
			Long time = (Long) iterator.next();
			double timValue = time.doubleValue();
			double yValue = ((Double) tMap.get(time)).doubleValue();
			long minutes = (long) (timValue / (60000));
			Observation data = new Observation(yValue);
			data.setIndependentValue("date", minutes);
			data1.add(data);
		}
		if (computation.equalsIgnoreCase("Best Fit")) {
			model = Forecaster.getBestForecast(data1);
			model.init(data1);
		} else if (computation.equalsIgnoreCase("Single Variable Regression")) {
			model = new RegressionModel(data1.getIndependentVariables()[0]);
			model.init(data1);
		} else if (computation.equalsIgnoreCase("Single Variable Polynomial Regression")) {
			int order = 10;
			if (data1.size() / 2 < order) {
				order = data1.size() / 2;
			}
			model = new PolynomialRegressionModel(data1.getIndependentVariables()[0], order);
			model.init(data1);
		} else if (computation.equalsIgnoreCase("Multiple Variable Linear Regression")) {
			model = new MultipleLinearRegressionModel(data1.getIndependentVariables());
			model.init(data1);
		}

		if (model == null) {
			System.out.println("Forecast model is null");
		}
		return model;
	}

	private void predict(List active95Lst, ForecastingModel model, HashMap resultMap) {
		double timValueLast = (double) ((Double) active95Lst.get(active95Lst.size() - 1)).doubleValue();
		SimpleDateFormat dfe = new SimpleDateFormat(DD_MM_YYYY_HH_MM_SS);
		try {
			timValueLast = dfe.parse(s_end_time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date dt2 = new Date();
		dt2.setTime((long) timValueLast);
		lastCal.clear();
		lastCal.setTime(dt2);
		double yValue = 0.00;
		int i = 1;
		String type = "";
		int totalSamples = 0;
		if (timeInterval.equalsIgnoreCase("Days")) {
			type = "15 Days";
			totalSamples = 1;
			try {
				totalSamples = Integer.parseInt(type.substring(0, type.indexOf(" ")));
			} catch (Exception ex) {
			}
		} else if (timeInterval.equalsIgnoreCase("Months")) {
			type = "6 Months";
			totalSamples = 1;
			try {
				totalSamples = Integer.parseInt(type.substring(0, type.indexOf(" ")));
			} catch (Exception ex) {
			}
			totalSamples = 30 * totalSamples;
		} else {
			type = "5 year";
			totalSamples = 1;
			try {
				totalSamples = Integer.parseInt(type.substring(0, type.indexOf(" ")));
			} catch (Exception ex) {
			}
			totalSamples = 365 * totalSamples;
		}
		double xvalues[] = new double[totalSamples];
		double yvalues[] = new double[totalSamples];
		// one forecast per day after the end of the timeline
		for (double d = 0; d < totalSamples; d++) {
			lastCal.add(Calendar.DATE, 1);
			yValue = getValue(model, lastCal.getTime().getTime());
			xvalues[(int) d] = lastCal.getTime().getTime();
			yvalues[(int) d] = yValue;
			if (minY > yValue) {
				minY = yValue;
			}
			if (maxY < yValue) {
				maxY = yValue;
			}
		}
		resultMap.put("PREDICT_X", xvalues);
		resultMap.put("PREDICT_Y", yvalues);
	}

	private double getValue(ForecastingModel model, double value) {
		Observation data = new Observation(0);
		long minutes = (long) (value / (60000));
		data.setIndependentValue("date", minutes);
		model.forecast(data);
		double yval = data.getDependentValue() > 0 ? data.getDependentValue() : 0.0;

		return yval;
	}

	private ArrayList getComponentsList(String templateFor, IniFile templateIniFile) {
		ArrayList serverLst = null;
		String servers = templateIniFile.getValue(templateFor, "Components");
		if (servers != null && servers.length() > 0) {
			serverLst = ErUtils.egTokenizer(servers, ",");
		}
		return serverLst;
	}

	private ArrayList getTestList(String templateFor, IniFile templateIniFile) {
		ArrayList testsList = null;
		String tests = templateIniFile.getValue(templateFor, (er_criteria + ":Test"));
		// "file#section#key" points to the test list in another ini file
		if (!(tests == null || tests.length() <= 0 || tests.indexOf("#") <= -1)) {
			String[] filePath = tests.split("#");
			templateIniFile = new IniFile(
					EgInstallInfo.getInstallDir() + "/manager/config/" + filePath[0] + ".ini");
			tests = templateIniFile.getValue(filePath[1], filePath[2]);
		}
		if (tests != null && tests.length() > 0) {
			testsList = ErUtils.egTokenizer(tests, ",");
		}
		return testsList;
	}

	private List splitComponent(List lstSubList, int splitSize) {
		List newCompList = new ArrayList();
		if (lstSubList.size() <= splitSize) {
			newCompList.add(lstSubList);
		} else {
			List lstMulti = null;
			for (int a = 0; a < lstSubList.size(); a += splitSize) {
				lstMulti = new ArrayList();
				for (int b = a; b < (a + splitSize) && b < lstSubList.size(); b++) {
					lstMulti.add(lstSubList.get(b));
				}
				newCompList.add(lstMulti);
			}
		}
		return newCompList;
	}

	public HashMap getResultMap() {
		return resultMap;
	}

}
