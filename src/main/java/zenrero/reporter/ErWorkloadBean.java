/*
 * Builds the data behind a database workload report for one component and one time range. A
 * request goes in through initRequest, which loads the user's language, date format and time zone.
 * populate then reads the request parameters into the shared time fields, and processData walks
 * the widget list in the report template. Each widget is filled by getTimelineChart (line series),
 * formGridInfo (a grid comparing the range with the same window a week earlier) or formGridData (a
 * top-ten table). Results build up in resultMap, which getResultMap returns and which
 * createDataForCSV turns into nested lists and tables for CSV export.
 */
package zenrero.reporter;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgTablesInfo;
import com.eg.EgURLDecoder;
import com.eg.IniFile;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.util.DateUtil;

import zenrero.EgDbAdapterR;

import jakarta.servlet.http.HttpServletRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

/**
 * State passes between the methods through instance fields, so initRequest must run before
 * getResultMap or the grid builders return anything meaningful. Each query method takes the shared
 * adapter from the base class and releases it in its own finally block.
 */
public class ErWorkloadBean extends ErBasicBean {

	/**
	 * Normalized date pattern. The user's dates are converted to it so that s_start_time and
	 * s_end_time have a fixed layout whatever the user's display format is.
	 */
	private String DD_MM_YYYY = "dd/MM/yyyy";

	/**
	 * Stays null until processData finds at least one component. Widget results are stored under
	 * the widget key, under the key plus "_chartTitle" or "_gridColumnAry", and under "gridPanel",
	 * "selectionDetails", "panelObj" and "tableObjList".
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
	private String er_option = null;
	private String er_compType = null;
	private List hostPoolList = null;
	private String er_component = null;
	private String weekends = null;
	private String t_st_hr = null;
	private String t_ed_hr = null;
	private String t_st_min = null;
	private String t_ed_min = null;
	private String s_stdate = null;
	private String s_enddate = null;
	private String s_sthr = null;
	private String s_endhr = null;
	private String s_startmin = null;
	private String s_endmin = null;
	private String s_start_time = null;
	private String s_end_time = null;
	private String tfrom = null;
	private String tto = null;
	/**
	 * Date pattern used to read the user's dates and to label chart axes. It comes from the
	 * request, then the user's format, then the current default, in that order.
	 */
	private String er_inidate = null;
	/**
	 * When true, each query text and its elapsed milliseconds are appended to a temporary log
	 * file.
	 */
	private boolean logDbQuery = false;

	private IniFile templateIni = null;
	private EgReportInfo reportInfo = new EgReportInfo("manager");
	EgTablesInfo tablesInfo = new EgTablesInfo("manager");
	EgDbInfo dbInfo = new EgDbInfo("manager");
	private LinkedHashMap selectionDetails = new LinkedHashMap();
	private ErUtils erUtils = new ErUtils();
	private EgTimeZoneConverter converter = new EgTimeZoneConverter();
	/**
	 * Offset in minutes, stored with its sign flipped by setTimeDiff.
	 */
	private long timeDifference = 0;
	/**
	 * Start timestamp shared by every query method, used only to measure the query time that gets
	 * logged.
	 */
	long start = 0;
	/**
	 * Holds at most one component key. An empty or null list makes processData skip all widgets.
	 */
	private ArrayList componentList = null;
	/**
	 * Percentage rise, against the week-earlier value, at or above which a grid metric gets an
	 * up-arrow icon.
	 */
	private String percRange = null;

	/**
	 * Converts milliseconds to whole minutes and negates them. For example, 19800000 ms becomes
	 * 330 minutes, which is stored as -330. Integer division drops any partial minute.
	 */
	public void setTimeDiff(long time) {
		timeDifference = -((time / 1000) / 60);
	}

	/**
	 * Wraps a column expression in a minute-shifting DATEADD when an offset is set. Otherwise the
	 * expression is returned unchanged.
	 */
	private String getTimeDiffStr(String str) {
		if (timeDifference != 0) {
			return "DATEADD(mi," + timeDifference + "," + str + ")";
		} else {
			return str;
		}
	}

	/**
	 * With a nonzero offset, this returns an expression that adds the offset to msmt_time as a
	 * fraction of a day (1440 minutes per day) and does not use the argument. With a zero offset,
	 * the argument is returned as is.
	 */
	private String getTimeDiffStrForOracle(String str) {
		if (timeDifference != 0) {
			return "(msmt_time+(" + timeDifference + "/1440)";
		} else {
			return str;
		}
	}

	/**
	 * Servlet entry point. The base-class initialize must run first so that getParam in populate
	 * can see the request. The user's language, date format and time zone are loaded before
	 * populate because populate and the widget builders read them.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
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

	/**
	 * Same sequence as the servlet overload, for callers that pass parameters in a Hashtable.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void initRequest(Hashtable request) {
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

	/**
	 * Turns the raw parameters into the shared range fields and then calls processData. The
	 * template file is loaded here, so every later lookup by templateFor depends on this running
	 * first.
	 */
	private void populate() {
		templateIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_reportTemplate.ini");
		templateFor = getParam("templateFor");
		er_option = getParam("er_option");
		er_compType = getParam("er_compType");
		er_component = getParam("er_component");
		//percentage icon range
		 
		er_inidate = erd.s_inidate;
		percRange="80";
		
		// Fallback chain for the date pattern. If both the request and the user profile give none,
		// the current default format is used.
		if (er_inidate == null) {
			er_inidate = userFormat;
		}
		if (er_inidate == null) {
			er_inidate = ErReportUtil.getCurrentDateFormat();
		}
		// The start and end dates arrive URL-encoded and are decoded as UTF-8. If decoding fails,
		// the raw value is kept and only a message is printed.
		erd.s_stdate = getParam("er_stdate");
		if (erd.s_stdate != null) {
			try {
				erd.s_stdate = EgURLDecoder.decode(erd.s_stdate, "UTF-8");
			} catch (Exception e) {
				System.out.println("Decoding is not supported: " + s_stdate);
			}
		}
		erd.s_enddate = getParam("er_enddate");
		if (erd.s_enddate != null) {
			try {
				erd.s_enddate = EgURLDecoder.decode(erd.s_enddate, "UTF-8");
			} catch (Exception e) {
				System.out.println("Decoding is not supported: " + s_enddate);
			}
		}
		// Re-expresses both dates in dd/MM/yyyy using the user's pattern, so that later parsing
		// with a fixed SimpleDateFormat works.
		s_stdate = DateUtil.changeDateFormat(erd.s_stdate, er_inidate, DD_MM_YYYY);
		s_enddate = DateUtil.changeDateFormat(erd.s_enddate, er_inidate, DD_MM_YYYY);

		s_sthr = getParam("er_sthr");
		s_endhr = getParam("er_endhr");
		s_startmin = getParam("er_stmin");
		s_endmin = getParam("er_endmin");
		// Range bounds in the form "dd/MM/yyyy HH:mm:00", built from the hour and minute
		// parameters. Seconds are always zero.
		s_start_time = s_stdate + " " + s_sthr + ":" + s_startmin + ":00";
		s_end_time = s_enddate + " " + s_endhr + ":" + s_endmin + ":00";
		String excWeekend = getParam("er_excwe");
		ErReportHelper helper = new ErReportHelper();
		// "Yes", in any letter case, turns on weekend exclusion. The days come from the
		// EXCLUDE_WEEKEND setting, with "Friday,Sunday" used when that setting is null. Any other
		// value gives "No", which is passed straight to the query builder.
		if ("Yes".equalsIgnoreCase(excWeekend)) {
			weekends = helper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
			weekends = (weekends == null) ? "Friday,Sunday" : helper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
		} else {
			weekends = "No";
		}

		t_st_hr = getParam("timefrom");
		t_ed_hr = getParam("timeto");
		t_st_min = getParam("minfrom");
		t_ed_min = getParam("minto");

		// Daily time-of-day window applied on every day of the range, separate from the overall
		// start and end timestamps.
		tfrom = t_st_hr + ":" + t_st_min + ":00";
		tto = t_ed_hr + ":" + t_ed_min + ":00";

		// An end of 24:00 is clamped to 23:59:59 so that it is a valid time of day. The LogDbQuery
		// template flag is read only inside this branch, so logDbQuery stays false for any other
		// end time.
		if (tto.equals("24:00:00")) {
			tto = "23:59:59";
			String logValue = templateIni.getValue(templateFor, "LogDbQuery");
			if (logValue != null && (logValue.equalsIgnoreCase("Yes") || logValue.equalsIgnoreCase("true"))) {
				logDbQuery = true;
			}
		}

		// calculateTimeDifference's result is handed to setTimeDiff, which treats it as
		// milliseconds and stores the negated minute count.
		if (usr != null) {
			String userTimeZone = usr.getUserTimeZone();
			timeDifference = new ErUtils().calculateTimeDifference(userTimeZone, s_sthr, s_startmin);
			setTimeDiff(timeDifference);
		}

		// Widget building runs once the time fields and weekend setting are final, because every
		// query reads them.
		processData();
	}

	/**
	 * Builds the component key, the selection summary and then each widget in template order. Any
	 * exception is printed and ends the loop, leaving resultMap holding whatever was stored up to
	 * that point.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void processData() {

		try {
			SimpleDateFormat tSdf = new SimpleDateFormat(er_inidate + " HH:mm:ss");

			if (er_component != null) {
				componentList = new ArrayList();
				// For Oracle_server, a host:instance selection gets the type appended. For
				// example, "db01:ORCL" becomes "db01:ORCL:Oracle_server". Without a colon after
				// the first character, nothing is added, so no widgets are built.
				if (er_compType != null && er_compType.equalsIgnoreCase("Oracle_server")) {
					if (er_component.indexOf(":") > 0) {
						StringTokenizer tokenizer = new StringTokenizer(er_component, ":");
						String host = tokenizer.nextToken();
						String instance = tokenizer.nextToken();
						String compKey = host + ":" + instance + ":" + er_compType;
						componentList.add(compKey);
					}
				} else {
					componentList.add(er_component);
				}

			}
			// Display name drops everything from the last colon onward, so "db01:ORCL" shows as
			// "db01".
			String er_component_disName = er_component;
			if (er_component_disName != null && er_component_disName.indexOf(":") > -1) {
				er_component_disName = er_component_disName.substring(0, er_component_disName.lastIndexOf(":"));
			}
			// Selection summary shown above the report. Keys are localized labels, and the time
			// values embed HTML spans for bold "to" text.
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getComponentTypeDescription(er_compType));
			selectionDetails.put(intlmap.getTextDescription("reporter.common." + er_option), er_component_disName);
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Time Period"),
					t_st_hr + ":" + t_st_min + "<span class='font_bold'>  " + intlmap.getTextDescription("reporter.common.to") + " </span> "
							+ t_ed_hr + ":" + t_ed_min);
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Timeline"),
					erd.s_stdate + " " + s_sthr + " " + intlmap.getTextDescription("reporter.common.hrs") + " <span class='font_bold'>"
							+ intlmap.getTextDescription("reporter.common.to") + "</span> " + erd.s_enddate + " " + s_endhr + " "
							+ intlmap.getTextDescription("reporter.common.hrs"));

			Map panels = new LinkedHashMap();
			// The grid widget compares against the whole calendar day that falls exactly seven
			// days before the start date, from 00:00:00 to 23:59:00, whatever hours the user
			// chose.
			if (componentList != null && componentList.size() > 0) {
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				Date oneStdate = sdf.parse(s_stdate);
				Calendar cal = Calendar.getInstance();
				cal.setTime(oneStdate);
				cal.add(Calendar.DATE, -7);
				Date strdt = cal.getTime();
				String startTime = sdf.format(strdt) + " 00:00:00";
				String endTime = sdf.format(strdt) + " 23:59:00";
				resultMap = new HashMap();
				// Widget keys come from the widgetList entry in the section named templateFor plus
				// "_" plus the component type. Each key's own value in that section is a JSON
				// configuration.
				String panelObjList = templateIni.getValue(templateFor + "_" + er_compType, "widgetList");
				ArrayList tokelList = ErUtils.egTokenizer(panelObjList, ",");//widgetList
				boolean isGridEmpty = true;
				ArrayList tableObjList = new ArrayList();
				for (int i = 0; i < tokelList.size(); i++) {
					String widgetKey = (String) tokelList.get(i);
					JSONObject json = (JSONObject) JSONSerializer.toJSON(templateIni.getValue(templateFor + "_" + er_compType, widgetKey));
					String chartType = "";
					String er_option = "";
					Object dataMap = null;
					if (json.get("chartType") != null) {
						chartType = (String) json.get("chartType");
					}

					// A line chart is kept only if it produced a DataSet. A chart with data also
					// marks the report as non-empty, which later grid widgets check.
					if (chartType.equals("line")) {
						Map panelObj = getTimelineChart(json, widgetKey);
						if (panelObj.get("DataSet") != null) {
							isGridEmpty = false;
							panels.put(widgetKey, panelObj);
						}
					} else if (chartType.equals("grid")) {
						JSONObject gridPanel = formGridInfo(json, "gridPanel", startTime, endTime);
						// The grid panel is stored only if a line chart with data came earlier in
						// the widget list, so widget order in the template matters.
						if (isGridEmpty == false) {
							resultMap.put("gridPanel", gridPanel);
						}
					} else if (chartType.equals("newgrid")) {
						formGridData(json, widgetKey);
						tableObjList.add(widgetKey);
					}
				}
				// The summary, panels and table list are published only when at least one line
				// chart had data. Without that, getResultMap shows no panels even if table data
				// was stored.
				if (panels != null && panels.size() > 0) {
					resultMap.put("selectionDetails", selectionDetails);
					resultMap.put("panelObj", panels);
					resultMap.put("tableObjList", tableObjList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs one grouped query and reduces its rows to a top-ten table stored under widgetKey, with
	 * localized column headers under widgetKey plus "_gridColumnAry". Each row gives a group name,
	 * a value and a measurement name in columns 1 to 3.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void formGridData(JSONObject json, String widgetKey) {
		try {

			getAdapter();
			String test = null;
			String groupBy = null;
			String filter = null;
			ArrayList requiredColumns = new ArrayList();
			// Without multiMeasure, no columns, test, filter or grouping are set, and the query is
			// built from nulls.
			if (json.get("multiMeasure") != null) {
				String multiMeasure = (String) json.get("multiMeasure");
				String chartTitle = (String) json.get("chartTitle");
				test = (String) json.get("test");
				groupBy = (String) json.get("groupBy");//groupBy
				filter = (String) json.get("otherCondition");//otherCondition
				requiredColumns = ErUtils.egTokenizer(multiMeasure, ",");
				resultMap.put(widgetKey + "_chartTitle", chartTitle);
			}

			String sb = egDb.getReporterDataQuery(componentList, null, requiredColumns, s_start_time, s_end_time, tfrom, tto, weekends, test, filter,
					groupBy, null, null);
			if (logDbQuery) {
				ErEsxVMutils.logToTempFile((new Date()) + " " + sb);
			}
			start = System.currentTimeMillis();
			egDb.dbsel(sb);
			if (logDbQuery) {
				ErEsxVMutils.logToTempFile((new Date()) + " " + (System.currentTimeMillis() - start));
			}

			LinkedHashMap measureData = new LinkedHashMap();
			LinkedHashMap measureMapKey = new LinkedHashMap();
			HashSet msmtSet = new HashSet();
			// A row whose first column ends in "~#~" is a prefix marker, not data. Its text minus
			// the three marker characters is prepended to the next row's name and then cleared.
			if (((EgDbAdapterR) egDb).rs != null) {
				String tempKey = "";
				while (((EgDbAdapterR) egDb).rs.next()) {
					String svrName = tempKey + ((EgDbAdapterR) egDb).rs.getString(1);
					String svrElapsStr = ((EgDbAdapterR) egDb).rs.getString(2);
					String msmtName = ((EgDbAdapterR) egDb).rs.getString(3);
					LinkedHashMap subGrpforGrpBy = new LinkedHashMap();
					String count = "1";
					if (svrName.endsWith("~#~")) {
						tempKey = svrName.substring(0, (svrName.length() - 3));
						continue;
					}

					// Keeps a running count and sum per group as strings. For example, rows (A,
					// 10) and (A, 20) leave count "2.0" and data "30.0". A single row leaves count
					// "1".
					if (measureData.get(svrName) != null) {
						subGrpforGrpBy = (LinkedHashMap) measureData.get(svrName);
						String testCount = (String) subGrpforGrpBy.get("count");
						String sum = (String) subGrpforGrpBy.get("data");
						double newCount = Double.parseDouble(count) + Double.parseDouble(testCount);
						double additionValue = Double.parseDouble(svrElapsStr) + Double.parseDouble(sum);

						count = newCount + "";
						svrElapsStr = additionValue + "";
					}
					subGrpforGrpBy.put("count", count);
					subGrpforGrpBy.put("data", svrElapsStr);
					measureData.put(svrName, subGrpforGrpBy);
					//====measure key data====
					HashSet tempSet = new HashSet();
					if (measureMapKey.get(svrName) != null) {
						tempSet = (HashSet) measureMapKey.get(svrName);
					}
					tempSet.add(msmtName);
					measureMapKey.put(svrName, tempSet);
					msmtSet.add(msmtName);
					tempKey = "";
				}
			}
			// Rows with non-numeric values throw during parsing. The exception is printed, and
			// this widget's entry is left unset.
			JSONArray sortingArray=topTenDataMap(measureData, measureMapKey, msmtSet);
			resultMap.put(widgetKey, sortingArray);
			// gridHeader is a comma list of text keys, each localized with the "reporter.common."
			// prefix.
			String grpHeaderStr = (String) json.get("gridHeader");
			JSONArray hearderAry = new JSONArray();
			if (grpHeaderStr != null) {
				String headerArr[] = (String[]) grpHeaderStr.split(",");
				for (int i = 0; i < headerArr.length; i++) {
					hearderAry.add(intlmap.getTextDescription("reporter.common." + headerArr[i]));
				}
			}
			resultMap.put(widgetKey + "_gridColumnAry", hearderAry);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeRsAndPs();
			releaseAdapter();
		}
	}

	/**
	 * Turns each group into [name, count, average, coverage percent] and returns the ten with the
	 * highest average. For example, data 30 over count 2 gives an average of 15. If a group saw 3
	 * of the 4 distinct measurements, its coverage is 75.0. Both values are rounded to 4 digits.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private JSONArray topTenDataMap(LinkedHashMap measureData, LinkedHashMap measureMapKey, HashSet msmtSet) {
		        
			Iterator iterator = measureData.entrySet().iterator();
			JSONArray outerArray = new JSONArray();
			while (iterator.hasNext()) {
				JSONArray innerArray=new JSONArray();
				Map.Entry mapEntry = (Map.Entry) iterator.next();
				String svrGroupName = (String) mapEntry.getKey();
				LinkedHashMap subGrpforGrpBy = (LinkedHashMap) mapEntry.getValue();
				HashSet tempSet = (HashSet) measureMapKey.get(svrGroupName);
				double avgValueForMeasure = Double.parseDouble((String) subGrpforGrpBy.get("data"))
						/ Double.parseDouble((String) subGrpforGrpBy.get("count"));
				innerArray.add(svrGroupName);
				innerArray.add(Double.parseDouble((String) subGrpforGrpBy.get("count")));
				innerArray.add(Double.parseDouble(erUtils.roundOffDigit(avgValueForMeasure, 4)));
				// tempSet is never empty for a group that exists in measureData, because every
				// data row adds its measurement name before the group is stored.
				double missingPr = (Double.valueOf(tempSet.size()) / Double.valueOf(msmtSet.size())) * 100.0;
				innerArray.add(Double.parseDouble(erUtils.roundOffDigit(missingPr, 4)));
				outerArray.add(innerArray);
			}
			
			JSONArray sortingArray=sortingTopTen(outerArray,10);//topten sort
			return sortingArray;
					
	}

	
	/**
	 * Sorts the array in place, descending by the average at index 2, and copies out the first
	 * topACount entries, or all of them if there are fewer. A null or empty input gives an empty
	 * array. Collections.sort is stable, so tied averages keep their query order.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private JSONArray sortingTopTen( JSONArray array,int topACount) {
			JSONArray sorted = new JSONArray();
			if(array!=null &&array.size()>0){
				if(array.size()<=topACount){
					topACount=array.size();
				}
			Collections.sort(array, new Comparator(){
			    public int compare(Object a, Object b){
			       // Sort descending by average value
			    	JSONArray obj1= (JSONArray) a;
			    	JSONArray obj2= (JSONArray) b;
			        Double totalKey1= ((Double) obj1.get(2));
			        Double totalKey2= ((Double) obj2.get(2));
			        
			        Double score1 = Double.valueOf(totalKey1);
			        Double score2 = Double.valueOf(totalKey2);
			        return score2.compareTo(score1);
			    }
			   
			});
			for (int k = 0; k < topACount; k++) {
				sorted.add(array.get(k));
			}
			}
			return sorted;
	}


	/**
	 * Closes the adapter's result set and prepared statement, ignoring any close failure. It is
	 * called from every query method's finally block, before releaseAdapter.
	 */
	private void closeRsAndPs() {
		try {
			if (((EgDbAdapterR) egDb).rs != null) {
				try {
					((EgDbAdapterR) egDb).rs.close();
				} catch (Exception e) {
				}
			}
			if (egDb.ps != null) {
				try {
					egDb.ps.close();
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Null if processData found no component or failed before creating the map.
	 */
	public HashMap getResultMap() {
		return resultMap;
	}

	/**
	 * Builds one line-series panel for a single measure. The returned object carries a DataSet
	 * only when at least one valid point was read, and processData uses that to decide whether to
	 * keep the panel.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private JSONObject getTimelineChart(JSONObject json, String widgetKey) {
		JSONObject panelObj1 = new JSONObject();
		try {
			ArrayList columns = new ArrayList();
			LinkedHashMap testDatabaseMap = new LinkedHashMap();
			// functionMeasure is a "$$"-separated list of key#value pairs, split at the first "#".
			// For example, "test#T$$dbcol#C" gives test=T and dbcol=C. The keys read below are
			// test, dbcol and measure.
			if (json.get("functionMeasure") != null) {
				String valStr = (String) json.get("functionMeasure");
				ArrayList tokenList = ErUtils.egTokenizer(valStr, "$$");
				for (int i = 0; i < tokenList.size(); i++) {
					String tempStr = (String) tokenList.get(i);
					if (tempStr != null && tempStr.indexOf("#") != -1) {
						testDatabaseMap.put(tempStr.substring(0, tempStr.indexOf("#")), tempStr.substring(tempStr.indexOf("#") + 1));
					}
				}
			}
			if (testDatabaseMap != null && testDatabaseMap.size() > 0) {
				String test = (String) testDatabaseMap.get("test");
				String databased = (String) testDatabaseMap.get("dbcol");
				// The measure's display name labels the series. The column named by dbcol is
				// mapped back to a measure so that its unit can be looked up for the title and the
				// y-axis.
				String msmtName = intlmap.getMeasureDescription(test, (String) testDatabaseMap.get("measure"));
				String dbColname = dbInfo.getMeasureForColumn(test, databased);
				String unit = tablesInfo.getUnitForMeasure(test, dbColname);
				panelObj1.put("chartTitle", (String) json.get("chartTitle")+" ("+unit+")");
				columns.add("MSMT_TIME");
				String orderBy = (String) json.get("orderBy");
				columns.add(databased);
				getAdapter();
				// The query selects only MSMT_TIME and the measure column, ordered by the widget's
				// orderBy setting.
				String sb = egDb.getReporterDataQuery(componentList, null, columns, s_start_time, s_end_time, tfrom, tto, weekends, test, null, null,
						orderBy, null);
				if (logDbQuery) {
					ErEsxVMutils.logToTempFile((new Date()) + " [Workload]  Query for LineChart:" + sb);
				}
				start = System.currentTimeMillis();
				egDb.dbsel(sb);
				if (logDbQuery) {
					ErEsxVMutils.logToTempFile((new Date()) + " [Workload]  Query for LineChart Time taken : " + (System.currentTimeMillis() - start));
				}

				double elaps = 0.0;
				ArrayList subList = new ArrayList();
				if (((EgDbAdapterR) egDb).rs != null) {
					while (((EgDbAdapterR) egDb).rs.next()) {
						String comMsmtVal = ((EgDbAdapterR) egDb).rs.getString(databased);
						String msmtTime = ((EgDbAdapterR) egDb).rs.getString("MSMT_TIME");
						// Null values and values that start with "-" are skipped, so negative
						// readings never reach the series.
						if (comMsmtVal == null || comMsmtVal.startsWith("-")) {
							continue;
						}
						ArrayList innerList = new ArrayList();
						// Drops the fractional seconds after the last ".", so that the time
						// matches the "yyyy-MM-dd HH:mm:ss" pattern parsed in formDataAryMap.
						if (msmtTime != null && msmtTime.indexOf(".") > -1) {
							msmtTime = msmtTime.substring(0, msmtTime.lastIndexOf("."));
						}
						innerList.add(msmtTime);
						innerList.add(comMsmtVal);
						innerList.add(msmtName);
						subList.add(innerList);

					}

				}

				// Gives at most one series, under the key "DATA".
				LinkedHashMap formDataAryMap = formDataAryMap(subList);
				JSONArray dataAry = new JSONArray();
				if (formDataAryMap != null && formDataAryMap.size() > 0) {
					Iterator it = formDataAryMap.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry pairs = (Map.Entry) it.next();
						String keys = (String) pairs.getKey();
						LinkedHashMap mapData = (LinkedHashMap) pairs.getValue();
						dataAry.add(mapData);
					}
				}
				ErUtils utils = new ErUtils();
				EgReportInfo reportInfo = new EgReportInfo("manager");

				// The axis bounds come from each series' first and last points. They are right
				// only when rows arrive in time order, as the orderBy setting must ensure.
				if (dataAry != null && dataAry.size() > 0) {
					long lLimitTime = 0;
					long hLimitTime = 0;
					for (int i = 0; i < dataAry.size(); i++) {
						JSONObject lg = (JSONObject) dataAry.get(i);
						JSONArray dataArr = (JSONArray) lg.get("data");
						String gname = "";
						String functionName = "";
						JSONArray sraysStr = (JSONArray) dataArr.get(0);
						JSONArray earysStr = (JSONArray) dataArr.get(dataArr.size() - 1);
						String sTime = sraysStr.get(0) + "";
						String eTime = earysStr.get(0) + "";
						if (lLimitTime == 0 || lLimitTime > Long.parseLong(sTime)) {
							lLimitTime = Long.parseLong(sTime);
						}
						if (hLimitTime == 0 || hLimitTime < Long.parseLong(eTime)) {
							hLimitTime = Long.parseLong(eTime);
						}
						// The average divides the sum of the raw values by the number of points.
						// For example, points 2, 4 and 9 give 15 / 3 = 5.
						double avgElaps = Double.parseDouble(lg.get("sum") + "") / dataArr.size();
						
						JSONArray tableMeasure=new JSONArray();
							JSONObject keyvlaue = new JSONObject();
							keyvlaue.put("name", "Max");
							keyvlaue.put("value", lg.get("max") + "");
							tableMeasure.add(keyvlaue);
							
							JSONObject keyvlaue2 = new JSONObject();
							keyvlaue2.put("name", "Avg");
							keyvlaue2.put("value", utils.roundOffDigit(avgElaps, 4)+ "");
							tableMeasure.add(keyvlaue2);
							
							JSONObject keyvlaue3 = new JSONObject();
							keyvlaue3.put("name", "Min");
							keyvlaue3.put("value", lg.get("min") + "");
							tableMeasure.add(keyvlaue3);
							// Max and Min are the stored strings rounded to 4 digits. With more
							// than one series, the last one processed would set minMaxAry.
							panelObj1.put("minMaxAry",tableMeasure);
						
					}
					// A single point gives equal bounds, so the axis is widened by one hour,
					// 3,600,000 ms, on each side.
					if (hLimitTime == lLimitTime) {
						lLimitTime = lLimitTime - 3600 * 1000;
						hLimitTime = hLimitTime + 3600 * 1000;
					}
					String timeFormat = "";
					// Spans of up to 24 hours label the axis with time of day. Longer spans use
					// the user's date pattern with the year removed.
					if ((hLimitTime - lLimitTime) <= 24 * 60 * 60 * 1000) {
						timeFormat = "HH:mm";
					} else if (er_inidate.endsWith("yy") || er_inidate.endsWith("YY") || er_inidate.endsWith("yyyy") || er_inidate.endsWith("YYYY")) {
						timeFormat = er_inidate.substring(0, er_inidate.indexOf("y") - 1);
						if (timeFormat.lastIndexOf(",") > -1) {
							timeFormat = timeFormat.substring(0, timeFormat.length() - 1);
						}
					} else if (er_inidate.startsWith("yy") || er_inidate.startsWith("YY") || er_inidate.startsWith("yyyy") || er_inidate.startsWith("YYYY")) {
						timeFormat = er_inidate.substring((er_inidate.lastIndexOf("y") + 2), er_inidate.length());
					}

					// The offset computed here is not stored, and the panel always sends a time
					// zone offset of 0.
					utils.getTimeZoneOffSetValue(userFormat, strTimezone);
					panelObj1.put("TimeFormatOut", timeFormat);
					panelObj1.put("lowerLimit", lLimitTime + "");
					panelObj1.put("higherLimit", hLimitTime + "");
					panelObj1.put("timezoneOffsetValue", 0);
					panelObj1.put("yLabel", unit);
					panelObj1.put("timeScale", "30");
					panelObj1.put("fontName", "Lucida Grande");
					panelObj1.put("labelFontSize", "10");
					panelObj1.put("LineWidth", "2");
					panelObj1.put("minRange", "0.0");
					panelObj1.put("showdisconnectedline", "no");
					// Setting DataSet is what makes processData keep this panel and count the
					// report as non-empty.
					panelObj1.put("DataSet", dataAry);
					panelObj1.put("showLegends", false);
					panelObj1.put("currentDateFormat", er_inidate);
					panelObj1.put("graphId", widgetKey);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeRsAndPs();
			releaseAdapter();
		}
		return panelObj1;

	}

	/**
	 * Turns [time, value, name] rows into one chart series: epoch-millisecond and value pairs plus
	 * running min, max and sum. The returned map holds that series under "DATA", or is empty when
	 * subList is empty. A parse failure prints the error and keeps the points read so far.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private LinkedHashMap formDataAryMap(ArrayList subList) {
		LinkedHashMap formDataAryMap = new LinkedHashMap();
		LinkedHashMap graData = new LinkedHashMap();
		// Sets the shared date-pattern field as a side effect when it is still null.
		if (er_inidate == null) {
			er_inidate = ErReportUtil.getCurrentDateFormat();
		}
		// Matches the timestamp text that getTimelineChart trims to whole seconds.
		SimpleDateFormat cdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			for (int i = 0; i < subList.size(); i++) {
				ArrayList ary = (ArrayList) subList.get(i);
				String time = (String) ary.get(0);
				String comMsmtVal = (String) ary.get(1);
				String msmtName = (String) ary.get(2);
				Date date = cdf.parse(time);
				double comMsmtValDbl = Double.parseDouble(comMsmtVal);
				String comMsmtValStr = erUtils.roundOffDigit(comMsmtValDbl, 4);
				ArrayList mList = new ArrayList();
				mList.add(date.getTime());
				// A value that rounds to a negative string is plotted as 0.0. The rounded value is
				// used only for plotting and for min and max; the sum uses the unrounded double.
				if (comMsmtValStr != null && !comMsmtValStr.startsWith("-")) {
					mList.add(Double.parseDouble(comMsmtValStr));
				} else {
					mList.add(0.0d);
				}
				// graData only marks whether the first point has been seen. The first row creates
				// the series with its name, fixed colour and line type, and later rows extend it.
				if (graData.get("graph") == null) {
					ArrayList dataList = new ArrayList();
					LinkedHashMap subGrpforGrpBy = new LinkedHashMap();
					dataList.add(mList);
					subGrpforGrpBy.put("name", msmtName);
					subGrpforGrpBy.put("color", "#3e6abb");
					subGrpforGrpBy.put("min", comMsmtValStr);
					subGrpforGrpBy.put("max", comMsmtValStr);
					subGrpforGrpBy.put("sum", comMsmtValDbl);
					subGrpforGrpBy.put("data", dataList);
					subGrpforGrpBy.put("type", "line");
					formDataAryMap.put("DATA", subGrpforGrpBy);
					graData.put("graph", formDataAryMap);
				} else {
					formDataAryMap = (LinkedHashMap) graData.get("graph");
					LinkedHashMap subGrpforGrpBy = (LinkedHashMap) formDataAryMap.get("DATA");
					if (subGrpforGrpBy != null) {
						ArrayList dataList = (ArrayList) subGrpforGrpBy.get("data");
						String min = subGrpforGrpBy.get("min") + "";
						String max = subGrpforGrpBy.get("max") + "";
						String sum = subGrpforGrpBy.get("sum") + "";
						// min is compared with the raw value, but max is compared with the rounded
						// value, and both store the rounded string. For example, values 3.14159
						// then 2.0 leave min "2.0", and max stays the rounded form of 3.14159.
						if (Double.parseDouble(min) > comMsmtValDbl) {
							//reset min value
							subGrpforGrpBy.put("min", comMsmtValStr);
						}
						if (Double.parseDouble(max) <= Double.parseDouble(comMsmtValStr)) {
							subGrpforGrpBy.put("max", comMsmtValStr);//reset max value
						}
						// sum is stored as a Double and read back through its string form on the
						// next row.
						double calulateSumVal = comMsmtValDbl + Double.parseDouble(sum);
						subGrpforGrpBy.put("sum", calulateSumVal);//accumulate sum
						dataList.add(mList);
					} else {
						ArrayList dataList = new ArrayList();
						LinkedHashMap subGrpforGrpBy1 = new LinkedHashMap();
						dataList.add(mList);
						subGrpforGrpBy1.put("name", msmtName);
						subGrpforGrpBy1.put("color", "#3e6abb");
						subGrpforGrpBy1.put("min", comMsmtValStr);
						subGrpforGrpBy1.put("max", comMsmtValStr);
						subGrpforGrpBy1.put("sum", comMsmtValDbl);
						subGrpforGrpBy1.put("data", dataList);
						subGrpforGrpBy1.put("type", "line");
						formDataAryMap.put("DATA", subGrpforGrpBy1);
					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formDataAryMap;
	}

	/**
	 * Builds the grid panel comparing five workload averages for the chosen range with the day a
	 * week earlier. The start and end arguments give that earlier day. Table labels and object
	 * lists come from the templateFor section. A missing entry there throws, and the exception is
	 * caught, leaving gridPanel partly filled.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private JSONObject formGridInfo(JSONObject json, String widgetKey,String P_s_stdate,String  P_s_enddate) {
		JSONObject gridPanel = new JSONObject();
		try {
			String test = null;
			String groupBy = null;
			ArrayList requiredColumns = new ArrayList();
			// Without multiMeasure and test, only an empty gridPanel is returned.
			if (json.get("multiMeasure") != null) {
				String multiMeasure = (String) json.get("multiMeasure");
				String title = (String) json.get("title");
				test = (String) json.get("test");
				requiredColumns = ErUtils.egTokenizer(multiMeasure, ",");
				gridPanel.put("chartTitle", title);
			}
			if (requiredColumns != null && requiredColumns.size() > 0 && test != null) {
				getAdapter();
				String sb = egDb.getReporterDataQuery(componentList, null, requiredColumns, s_start_time, s_end_time, tfrom, tto, weekends, test,
						null, null, null, null);
				if (logDbQuery) {
					ErEsxVMutils.logToTempFile((new Date()) + " [Workload]  Query for Grid:" + sb);
				}
				start = System.currentTimeMillis();
				egDb.dbsel(sb);
				if (logDbQuery) {
					ErEsxVMutils.logToTempFile((new Date()) + " [Workload]  Query for Grid Time taken : " + (System.currentTimeMillis() - start));
				}
				// Each row overwrites the same five keys, so only the last row is kept. A row
				// where all five are null marks the whole period as having no data.
				LinkedHashMap currentToWeek = new LinkedHashMap();
				if (((EgDbAdapterR) egDb).rs != null) {
					while (((EgDbAdapterR) egDb).rs.next()) {
						String avgPhysicalReads = ((EgDbAdapterR) egDb).rs.getString("avgPhysicalReads");
						String avgLogicalReads = ((EgDbAdapterR) egDb).rs.getString("avgLogicalReads");
						String avgLogicalWrites = ((EgDbAdapterR) egDb).rs.getString("avgLogicalWrites");
						String avgCPUTime = ((EgDbAdapterR) egDb).rs.getString("avgCPUTime");
						String noOfExcQuery = ((EgDbAdapterR) egDb).rs.getString("noOfExcQuery");
						currentToWeek.put("avgPhysicalReads", avgPhysicalReads);
						currentToWeek.put("avgLogicalReads", avgLogicalReads);
						currentToWeek.put("avgLogicalWrites", avgLogicalWrites);
						currentToWeek.put("avgCPUTime", avgCPUTime);
						currentToWeek.put("noOfExcQuery", noOfExcQuery);
						if (avgPhysicalReads == null && avgLogicalReads == null && avgLogicalWrites == null && avgCPUTime == null
								&& noOfExcQuery == null) {
							currentToWeek = null;
						}
					}
				}
				//same measures for the day one week before
				String weekQuery = egDb.getReporterDataQuery(componentList, null, requiredColumns, P_s_stdate, P_s_enddate, tfrom, tto, weekends, test,
						null, groupBy, null, null);
				if (logDbQuery) {
					ErEsxVMutils.logToTempFile((new Date()) + " [Workload]  One Week before Query for Grid:" + weekQuery);
				}
				start = System.currentTimeMillis();
				egDb.dbsel(weekQuery);
				if (logDbQuery) {
					ErEsxVMutils.logToTempFile((new Date()) + " [Workload] One Week before Query for Grid Time taken : "
							+ (System.currentTimeMillis() - start));
				}
				LinkedHashMap oneWeekBefore = new LinkedHashMap();
				if (((EgDbAdapterR) egDb).rs != null) {
					while (((EgDbAdapterR) egDb).rs.next()) {
						String avgPhysicalReads = ((EgDbAdapterR) egDb).rs.getString("avgPhysicalReads");
						String avgLogicalReads = ((EgDbAdapterR) egDb).rs.getString("avgLogicalReads");
						String avgLogicalWrites = ((EgDbAdapterR) egDb).rs.getString("avgLogicalWrites");
						String avgCPUTime = ((EgDbAdapterR) egDb).rs.getString("avgCPUTime");
						String noOfExcQuery = ((EgDbAdapterR) egDb).rs.getString("noOfExcQuery");
						oneWeekBefore.put("avgPhysicalReads", avgPhysicalReads);
						oneWeekBefore.put("avgLogicalReads", avgLogicalReads);
						oneWeekBefore.put("avgLogicalWrites", avgLogicalWrites);
						oneWeekBefore.put("avgCPUTime", avgCPUTime);
						oneWeekBefore.put("noOfExcQuery", noOfExcQuery);
						if (avgPhysicalReads == null && avgLogicalReads == null && avgLogicalWrites == null && avgCPUTime == null
								&& noOfExcQuery == null) {
							oneWeekBefore = null;
						}
					}
				}

				// Current values are rounded to 2 digits. Without data, each becomes "-", which
				// the comparisons below treat as missing.
				JSONArray dataArray = new JSONArray();
				JSONObject keyValue = new JSONObject();
				if (currentToWeek != null && currentToWeek.size() > 0) {
					String physicalReadsStr = (String) currentToWeek.get("avgPhysicalReads");
					String avgLogicalReadsStr = (String) currentToWeek.get("avgLogicalReads");
					String avgLogicalWritesStr = (String) currentToWeek.get("avgLogicalWrites");
					String avgCPUTimeStr = (String) currentToWeek.get("avgCPUTime");
					String noOfExcQueryStr = (String) currentToWeek.get("noOfExcQuery");
					keyValue.put("avgPhysicalReads",erUtils.roundOffDigit(Double.parseDouble(physicalReadsStr),2));
					keyValue.put("avgLogicalReads", erUtils.roundOffDigit(Double.parseDouble(avgLogicalReadsStr),2));
					keyValue.put("avgLogicalWrites", erUtils.roundOffDigit(Double.parseDouble(avgLogicalWritesStr),2));
					keyValue.put("avgCPUTime", erUtils.roundOffDigit(Double.parseDouble(avgCPUTimeStr),2));
					keyValue.put("noOfExcQuery", erUtils.roundOffDigit(Double.parseDouble(noOfExcQueryStr),2));
				} else {
					keyValue.put("avgPhysicalReads", "-");
					keyValue.put("avgLogicalReads", "-");
					keyValue.put("avgLogicalWrites", "-");
					keyValue.put("avgCPUTime", "-");
					keyValue.put("noOfExcQuery", "-");
				}
				// With percRange "80", a metric that went from 50 to 100 (a 100% rise) gets the
				// up-arrow icon, and one that went from 50 to 80 (a 60% rise) does not.
				double percentageRange=Double.parseDouble(percRange);
				if (oneWeekBefore != null && oneWeekBefore.size() > 0) {
					String reviousPhysStr = (String) oneWeekBefore.get("avgPhysicalReads");
					String avgLogicalReadsStrPre = (String) oneWeekBefore.get("avgLogicalReads");
					String avgLogicalWritesStrPre = (String) oneWeekBefore.get("avgLogicalWrites");
					String avgCPUTimeStrPre = (String) oneWeekBefore.get("avgCPUTime");
					String noOfExcQueryStrPre = (String) oneWeekBefore.get("noOfExcQuery");

					keyValue.put("avgPhysicalReadsBefore",erUtils.roundOffDigit(Double.parseDouble(reviousPhysStr),2));
					keyValue.put("avgLogicalReadsBefore", erUtils.roundOffDigit(Double.parseDouble(avgLogicalReadsStrPre),2));
					keyValue.put("avgLogicalWritesBefore", erUtils.roundOffDigit(Double.parseDouble(avgLogicalWritesStrPre),2));
					keyValue.put("avgCPUTimeBefore", erUtils.roundOffDigit(Double.parseDouble(avgCPUTimeStrPre),2));
					keyValue.put("noOfExcQueryBefore", erUtils.roundOffDigit(Double.parseDouble(noOfExcQueryStrPre),2));
				} else {
					keyValue.put("avgPhysicalReadsBefore", "-");
					keyValue.put("avgLogicalReadsBefore", "-");
					keyValue.put("avgLogicalWritesBefore", "-");
					keyValue.put("avgCPUTimeBefore", "-");
					keyValue.put("noOfExcQueryBefore", "-");
				}
				
				// The comparisons read back the rounded strings just stored, so percentages come
				// from values already rounded to 2 digits.
				String physicalReadsStr = (String) keyValue.get("avgPhysicalReads");
				String avgLogicalReadsStr = (String) keyValue.get("avgLogicalReads");
				String avgLogicalWritesStr = (String) keyValue.get("avgLogicalWrites");
				String avgCPUTimeStr = (String) keyValue.get("avgCPUTime");
				String noOfExcQueryStr = (String) keyValue.get("noOfExcQuery");
				
				String reviousPhysStr =(String) keyValue.get("avgPhysicalReadsBefore");
				String avgLogicalReadsStrPre = (String) keyValue.get("avgLogicalReadsBefore");
				String avgLogicalWritesStrPre = (String) keyValue.get("avgLogicalWritesBefore");
				String avgCPUTimeStrPre = (String) keyValue.get("avgCPUTimeBefore");
				String noOfExcQueryStrPre = (String) keyValue.get("noOfExcQueryBefore");
								
				       //physicalReads
						if (physicalReadsStr != null && !"-".equalsIgnoreCase(physicalReadsStr) && reviousPhysStr != null && !"-".equalsIgnoreCase(reviousPhysStr)) {
							// Percent change is (current - previous) / previous × 100. For
							// example, a previous value of 200 and a current value of 150 give
							// -25. If either value is 0, the change is reported as "0". If either
							// is "-", it is reported as "-".
							double previewValue = Double.parseDouble(reviousPhysStr);
							double currentVal = Double.parseDouble(physicalReadsStr);
							if (previewValue != 0.0&&currentVal!=0.0) {
								double percentage = ((currentVal - previewValue)/previewValue) * 100;
						          if(percentage>=percentageRange){
						        	  keyValue.put("avgPhysicalReadsIcon","iconArrowUp");
						          }
								// Negative changes drop the leading minus, round the absolute
								// value and add the minus back. This keeps the sign outside the
								// rounding.
								if(percentage<0){
									String per=percentage+"";
									 per = per.substring(1);
									double decimal  = Double.parseDouble(per);
									per= erUtils.roundOffDigit(decimal, 2);
									keyValue.put("avgPhysicalReadsPerc", "-"+per);
								}else{
									keyValue.put("avgPhysicalReadsPerc", erUtils.roundOffDigit(percentage, 2));
								}
								
							} else {
								keyValue.put("avgPhysicalReadsPerc", "0");
							}

						} else {
							keyValue.put("avgPhysicalReadsPerc", "-");
						}
						//logical reads
						if (avgLogicalReadsStr != null && !"-".equalsIgnoreCase(avgLogicalReadsStr) && avgLogicalReadsStrPre != null && !"-".equalsIgnoreCase(avgLogicalReadsStrPre)) {
							// Same comparison as physical reads, stored under the logical-reads
							// keys.
							double previewValue = Double.parseDouble(avgLogicalReadsStrPre);
							double currentVal = Double.parseDouble(avgLogicalReadsStr);
							if (previewValue != 0.0&&currentVal!=0.0) {
								double percentage = ((currentVal - previewValue)/previewValue) * 100;
						          if(percentage>=percentageRange){
						        	  keyValue.put("avgLogicalReadsIcon","iconArrowUp");
						          }
								if(percentage<0){
									String per=percentage+"";
									 per = per.substring(1);
									double decimal  = Double.parseDouble(per);
									per= erUtils.roundOffDigit(decimal, 2);
									keyValue.put("avgLogicalReadsPerc", "-"+per);
								}else{
									keyValue.put("avgLogicalReadsPerc", erUtils.roundOffDigit(percentage, 2));
								}
								
							} else {
								keyValue.put("avgLogicalReadsPerc", "0");
							}

						} else {
							keyValue.put("avgLogicalReadsPerc", "-");
						}
						//avgLogicalWrites
						
						if (avgLogicalWritesStr != null && !"-".equalsIgnoreCase(avgLogicalWritesStr) && avgLogicalWritesStrPre != null && !"-".equalsIgnoreCase(avgLogicalWritesStrPre)) {
							// Same comparison, for logical writes.
							double previewValue = Double.parseDouble(avgLogicalWritesStrPre);
							double currentVal = Double.parseDouble(avgLogicalWritesStr);
							if (previewValue != 0.0&& currentVal!=0.0) {
								double percentage = ((currentVal - previewValue)/previewValue) * 100;
								 if(percentage>=percentageRange){
							        	  keyValue.put("avgLogicalWritesIcon","iconArrowUp");
							          }
								if(percentage<0){
									String per=percentage+"";
									 per = per.substring(1);
									double decimal  = Double.parseDouble(per);
									per= erUtils.roundOffDigit(decimal, 2);
									keyValue.put("avgLogicalWritesPerc", "-"+per);
								}else{
									keyValue.put("avgLogicalWritesPerc", erUtils.roundOffDigit(percentage, 2));
								}
								
							} else {
								keyValue.put("avgLogicalWritesPerc", "0");
							}

						} else {
							keyValue.put("avgLogicalWritesPerc", "-");
						}
						//avgCPUTime
						if (avgCPUTimeStr != null && !"-".equalsIgnoreCase(avgCPUTimeStr) && avgCPUTimeStrPre != null && !"-".equalsIgnoreCase(avgCPUTimeStrPre)) {
							// Same comparison, for CPU time.
							double previewValue = Double.parseDouble(avgCPUTimeStrPre);
							double currentVal = Double.parseDouble(avgCPUTimeStr);
							if (previewValue != 0.0 && currentVal!=0.0) {
								double percentage = ((currentVal - previewValue)/previewValue) * 100;
								 if(percentage>=percentageRange){
						        	  keyValue.put("avgCPUTimeIcon","iconArrowUp");
						          }
								if(percentage<0){
									String per=percentage+"";
									 per = per.substring(1);
									double decimal  = Double.parseDouble(per);
									per= erUtils.roundOffDigit(decimal, 2);
									keyValue.put("avgCPUTimePerc","-"+per);
								}else{
									keyValue.put("avgCPUTimePerc", erUtils.roundOffDigit(percentage, 2));
								}
								
							} else {
								keyValue.put("avgCPUTimePerc", "0");
							}

						} else {
							keyValue.put("avgCPUTimePerc", "-");
						}
						//noOfExcQuery
						if (noOfExcQueryStr != null && !"-".equalsIgnoreCase(noOfExcQueryStr) && noOfExcQueryStrPre != null && !"-".equalsIgnoreCase(noOfExcQueryStrPre)) {
							// Same comparison, for the number of executed queries.
							double previewValue = Double.parseDouble(noOfExcQueryStrPre);
							double currentVal = Double.parseDouble(noOfExcQueryStr);
							if (previewValue != 0.0 && currentVal!=0.0) {
								double percentage = ((currentVal - previewValue)/previewValue) * 100;
								 if(percentage>=percentageRange){
						        	 keyValue.put("noOfExcQueryIcon","iconArrowUp");
						          }
								if(percentage<0){
									String per=percentage+"";
									 per = per.substring(1);
									double decimal  = Double.parseDouble(per);
									per= erUtils.roundOffDigit(decimal, 2);
									keyValue.put("noOfExcQueryPerc", "-"+per);
							    }else{
									
									keyValue.put("noOfExcQueryPerc", erUtils.roundOffDigit(percentage, 2));
								}
								
							} else {
								keyValue.put("noOfExcQueryPerc", "0");
							}

						} else {
							keyValue.put("noOfExcQueryPerc", "-");
						}
				 
				// The table always has exactly one row, holding current values, earlier values,
				// percentages and icons together.
				dataArray.add(keyValue);
				JSONArray headingAry = new JSONArray();
				// tableHeader is a comma list of text keys, localized with the "reporter.common."
				// prefix, like every list and label that follows.
				String tableHeader = templateIni.getValue(templateFor, "tableHeader");
				String tableTitle = templateIni.getValue(templateFor, "tableTitle");
				String tableHeaderArr[] = (String[]) tableHeader.split(",");
				for (int i = 0; i < tableHeaderArr.length; i++) {
					headingAry.add(intlmap.getTextDescription("reporter.common." + tableHeaderArr[i]));
				}
				gridPanel.put("tableHeaderAry", headingAry);
				// Each metric's object list is a comma list of names, localized before storage.
				// createDataForCSV later uses these as keys into the table row.
				String PhysReadlist = templateIni.getValue(templateFor, "PhysicalReadObjList");
				JSONArray PhysicalReadObjListAry = new JSONArray();
				String objArr[] = (String[]) PhysReadlist.split(",");
				for (int i = 0; i < objArr.length; i++) {
					PhysicalReadObjListAry.add(intlmap.getTextDescription("reporter.common." + objArr[i]));
				}
				gridPanel.put("PhysicalReadObjListAry", PhysicalReadObjListAry);

				String LogicalReadslist = templateIni.getValue(templateFor, "LogicalReadsObjList");
				JSONArray LogicalReadsObjListAry = new JSONArray();
				String LogicalReadsObjListArr[] = (String[]) LogicalReadslist.split(",");
				for (int i = 0; i < LogicalReadsObjListArr.length; i++) {
					LogicalReadsObjListAry.add(intlmap.getTextDescription("reporter.common." + LogicalReadsObjListArr[i]));
				}
				gridPanel.put("LogicalReadsObjListAry", LogicalReadsObjListAry);

				String LogicalWriteslist = templateIni.getValue(templateFor, "LogicalWritesObjList");
				JSONArray LogicalWritesObjListAry = new JSONArray();
				String LogicalWritesObjListArr[] = (String[]) LogicalWriteslist.split(",");
				for (int i = 0; i < LogicalWritesObjListArr.length; i++) {
					LogicalWritesObjListAry.add(intlmap.getTextDescription("reporter.common." + LogicalWritesObjListArr[i]));
				}
				gridPanel.put("LogicalWritesObjListAry", LogicalWritesObjListAry);

				String CPUTimeFromlist = templateIni.getValue(templateFor, "CPUTimeObjList");
				JSONArray CPUTimeObjListAry = new JSONArray();
				String CPUTimeObjListArr[] = (String[]) CPUTimeFromlist.split(",");
				for (int i = 0; i < CPUTimeObjListArr.length; i++) {
					CPUTimeObjListAry.add(intlmap.getTextDescription("reporter.common." + CPUTimeObjListArr[i]));
				}
				gridPanel.put("CPUTimeObjListAry", CPUTimeObjListAry);

				String ExcutedQFromlist = templateIni.getValue(templateFor, "ExecutedQueriesObjList");
				JSONArray ExecutedQueriesObjListtAry = new JSONArray();
				String ExecutedQueriesObjListArr[] = (String[]) ExcutedQFromlist.split(",");
				for (int i = 0; i < ExecutedQueriesObjListArr.length; i++) {
					ExecutedQueriesObjListtAry.add(intlmap.getTextDescription("reporter.common." + ExecutedQueriesObjListArr[i]));
				}
				gridPanel.put("ExecutedQueriesObjListtAry", ExecutedQueriesObjListtAry);

				// Row labels for the five metrics, shown before each metric's values in the
				// export.
				String physicalReadTxt = templateIni.getValue(templateFor, "PhysicalReadTxt");
				String logicalReadsTxt = templateIni.getValue(templateFor, "LogicalReadsTxt");
				String logicalWritesTxt = templateIni.getValue(templateFor, "LogicalWritesTxt");
				String CPUTimeTxt = templateIni.getValue(templateFor, "CPUTimeTxt");
				String ExecutedQueriesTxt = templateIni.getValue(templateFor, "ExecutedQueriesTxt");
				gridPanel.put("PhysicalReadTxt", intlmap.getTextDescription("reporter.common." + physicalReadTxt));
				gridPanel.put("LogicalReadsTxt", intlmap.getTextDescription("reporter.common." + logicalReadsTxt));
				gridPanel.put("LogicalWritesTxt", intlmap.getTextDescription("reporter.common." + logicalWritesTxt));
				gridPanel.put("CPUTimeTxt", intlmap.getTextDescription("reporter.common." + CPUTimeTxt));
				gridPanel.put("ExecutedQueriesTxt", intlmap.getTextDescription("reporter.common." + ExecutedQueriesTxt));
				
				gridPanel.put("tableData", dataArray);
				gridPanel.put("tableTitle", intlmap.getTextDescription("reporter.common." + tableTitle));

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeRsAndPs();
			releaseAdapter();
		}
		return gridPanel;
	}

	/**
	 * Flattens a result map into the list layout used for CSV export. The list holds the title
	 * string, a Vector with the quoted timeline line, then for each table a Hashtable from title
	 * to a Hashtable that maps a header Vector to a flat cell list, each followed by an
	 * empty-string separator.
	 */
	@SuppressWarnings("rawtypes")
	public List createDataForCSV(HashMap resultMap, HttpServletRequest request) {

		String bgReportFrom = request.getParameter("er_bgreportfrom");

		// The timeline text uses the raw request date and time parameters, not the normalized
		// fields.
		String timelineTo = request.getParameter("startdate") + " " + request.getParameter("starthr") + ":" + request.getParameter("startmin");
		String timelineFrom = request.getParameter("enddate") + " " + request.getParameter("endhr") + ":" + request.getParameter("endmin");
		List masterList = new LinkedList();

		// "Databases" is the default export title when the request has none.
		if (bgReportFrom == null) {
			bgReportFrom = "Databases";
		}
		masterList.add(bgReportFrom);

		Vector timeLineVec = new Vector();
		timeLineVec.add("\"Timeline : " + timelineTo + " hrs to " + timelineFrom + " hrs\"");
		masterList.add(timeLineVec);

		// Loads the user into the registry when it is not already there.
		String userId = (String) request.getParameter("eruserid");
		ErUserData userBean = new ErUserData(userId, false);
		if (UserRegistry.getInstance().getUserByName(userId) == null) {
			userBean.getUser(userId);
		}

		// A null or empty map produces only the "No Measure Available" line.
		if (resultMap != null && resultMap.size() > 0) {
			Hashtable panelHashTable = new Hashtable();
			Hashtable chartHashTable = new Hashtable();
			Vector vHeader = new Vector();
			List dataList = new LinkedList();
			// The grid panel must be present for anything to be exported, including the top-ten
			// tables, which are handled inside that branch.
			LinkedHashMap panelObj = resultMap.get("panelObj") != null ? (LinkedHashMap) resultMap.get("panelObj") : null;
			Map grdMap = resultMap.get("gridPanel") != null ? (Map) resultMap.get("gridPanel") : null;

			if (grdMap != null && grdMap.size() > 0) {
				JSONArray dataAry = grdMap.get("tableData") != null ? (JSONArray) grdMap.get("tableData") : null;
				JSONArray hearderAry = grdMap.get("tableHeaderAry") != null ? (JSONArray) grdMap.get("tableHeaderAry") : null;
				JSONArray PhysicalReadObjListAry = grdMap.get("PhysicalReadObjListAry") != null ? (JSONArray) grdMap.get("PhysicalReadObjListAry") : null;
				JSONArray LogicalReadsObjListAry = grdMap.get("LogicalReadsObjListAry") != null ? (JSONArray) grdMap.get("LogicalReadsObjListAry") : null;
				JSONArray LogicalWritesObjListAry = grdMap.get("LogicalWritesObjListAry") != null ? (JSONArray) grdMap.get("LogicalWritesObjListAry") : null;
				JSONArray CPUTimeObjListAry = grdMap.get("CPUTimeObjListAry") != null ? (JSONArray) grdMap.get("CPUTimeObjListAry") : null;
				JSONArray ExecutedQueriesObjListtAry = grdMap.get("ExecutedQueriesObjListtAry") != null ? (JSONArray) grdMap.get("ExecutedQueriesObjListtAry") : null;
				String physicalReadTxt = grdMap.get("PhysicalReadTxt") != null ? (String) grdMap.get("PhysicalReadTxt") : "";
				String logicalReadsTxt = grdMap.get("LogicalReadsTxt") != null ? (String) grdMap.get("LogicalReadsTxt") : "";
				String logicalWritesTxt = grdMap.get("LogicalWritesTxt") != null ? (String) grdMap.get("LogicalWritesTxt") : "";
				String CPUTimeTxt = grdMap.get("CPUTimeTxt") != null ? (String) grdMap.get("CPUTimeTxt") : "";
				String ExecutedQueriesTxt = grdMap.get("ExecutedQueriesTxt") != null ? (String) grdMap.get("ExecutedQueriesTxt") : "";
				String tableTitle = grdMap.get("tableTitle") != null ? (String) grdMap.get("tableTitle") : "";
				// Cells are written only when there are header labels. The data array and all five
				// object lists must then be present.
				if (hearderAry != null && hearderAry.size() > 0) {

					for (int j = 0; j < hearderAry.size(); j++) {
						vHeader.addElement((String) hearderAry.get(j));
					}

					for (int i = 0; i < dataAry.size(); i++) {
						JSONObject keyValObj = (JSONObject) dataAry.get(i);
						dataList.add(physicalReadTxt);
						// Each metric contributes its label followed by one cell per object-list
						// entry except the last. Entries are used as keys into the row object, and
						// a missing key adds a null cell.
						for (int k = 0; k < PhysicalReadObjListAry.size() - 1; k++) {
							dataList.add((String) keyValObj.get((String) PhysicalReadObjListAry.get(k)));
						}
						dataList.add(logicalReadsTxt);
						for (int k = 0; k < LogicalReadsObjListAry.size() - 1; k++) {
							dataList.add((String) keyValObj.get((String) LogicalReadsObjListAry.get(k)));
						}
						dataList.add(logicalWritesTxt);
						for (int k = 0; k < LogicalWritesObjListAry.size() - 1; k++) {
							dataList.add((String) keyValObj.get((String) LogicalWritesObjListAry.get(k)));
						}
						dataList.add(CPUTimeTxt);
						for (int k = 0; k < CPUTimeObjListAry.size() - 1; k++) {
							dataList.add((String) keyValObj.get((String) CPUTimeObjListAry.get(k)));
						}
						dataList.add(ExecutedQueriesTxt);
						for (int k = 0; k < ExecutedQueriesObjListtAry.size() - 1; k++) {
							dataList.add((String) keyValObj.get((String) ExecutedQueriesObjListtAry.get(k)));
						}
					}
				}
				// Vectors and Hashtables compare by content, so these tables key on the header's
				// contents rather than its identity.
				chartHashTable.put(vHeader, dataList);
				panelHashTable.put(tableTitle, chartHashTable);
				masterList.add(panelHashTable);
				masterList.add("");

				// The table list must be present whenever the grid panel is present.
				ArrayList tableObjList = resultMap.get("tableObjList") != null ? (ArrayList) resultMap.get("tableObjList") : null;
				for (int i = 0; i < tableObjList.size(); i++) {
					String widgetKey = (String) tableObjList.get(i);
					JSONArray dataArray = resultMap.get(widgetKey) != null ? (JSONArray) resultMap.get(widgetKey) : null;
					
					String chartTitle = resultMap.get(widgetKey + "_chartTitle") != null ? (String) resultMap.get(widgetKey + "_chartTitle") : "";
					JSONArray columnAry = resultMap.get(widgetKey + "_gridColumnAry") != null ? (JSONArray) resultMap.get(widgetKey + "_gridColumnAry")
							: null;

					Hashtable tableHashTable = new Hashtable();
					Hashtable arrayData = new Hashtable();

					Vector header = new Vector();
					List array = new LinkedList();

					// Each top-ten table needs both its column headers and its data array stored.
					for (int k = 0; k < columnAry.size(); k++) {
						header.addElement((String) columnAry.get(k));
					}

					for (int j = 0; j < dataArray.size(); j++) {
						JSONArray data = (JSONArray) dataArray.get(j);
						for (int k = 0; k < data.size(); k++) {
							String string = "";
							// Each row flattens to a quoted group name followed by count, average
							// and coverage as plain decimal text.
							if (k == 0) {
								string = (String) data.get(k);
								array.add("\"" + string + "\"");
							} else {
								double a = (Double) data.get(k);
								array.add(a + "");
							}

						}

					}
					// One table per widget, keyed by its chart title, with an empty string after
					// it as a separator.
					arrayData.put(header, array);
					tableHashTable.put(chartTitle, arrayData);
					masterList.add(tableHashTable);
					masterList.add("");
				}

			}

		} else {
			masterList.add("No Measure Available");
			masterList.add("");
		}
		// The caller receives the title and timeline entries even when no panels were found.
		return masterList;
	}
}
