package zenrero.reporter;

import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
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

public class ErLongRunningQueryBean extends ErBasicBean {

	private String								DD_MM_YYYY						= "dd/MM/yyyy";

	private HashMap								resultMap						= null;
	private ErReqData							erd;
	private ErUserData							UBean							= null;
	private User								usr								= null;

	private EgMappingInfo						intlmap							= null;

	private String								user_id							= null;
	private String								userFormat						= null;
	private String								thisLanguage					= null;
	private String								strTimezone						= null;

	private String								templateFor						= null;
	private String								er_option						= null;
	private String								er_compType						= null;
	private List								hostPoolList					= null;
	private String								er_component					= null;

	private String								weekends						= null;
	private String								t_st_hr							= null;
	private String								t_ed_hr							= null;
	private String								t_st_min						= null;
	private String								t_ed_min						= null;

	private String								s_stdate						= null;
	private String								s_enddate						= null;
	private String								s_sthr							= null;
	private String								s_endhr							= null;
	private String								s_startmin						= null;
	private String								s_endmin						= null;
	private String								s_start_time					= null;
	private String								s_end_time						= null;

	private String								tfrom							= null;
	private String								tto								= null;
	private String								er_inidate						= null;

	private boolean								logDbQuery						= false;

	private IniFile								templateIni						= null;

	private EgReportInfo						reportInfo						= new EgReportInfo(
																						"manager");
	private LinkedHashMap						selectionDetails				= new LinkedHashMap();
	private ErUtils								erUtils							= new ErUtils();

	private EgTimeZoneConverter					converter						= new EgTimeZoneConverter();
	private long								timeDifference					= 0;
	long										start							= 0;
	private ArrayList							componentList					= null;
	JSONArray									observationsAry					= new JSONArray();
	double										totalErrors						= 0;
	private String								databaseName					= null;

	// Converts a millisecond offset into negated minutes
	public void setTimeDiff(long minBetweenGMT) {
		// Worked example: an offset of 19800000 ms becomes -19800000, then -19800 seconds, then
		// -330 minutes, which is what the SQL helpers add to the measurement time.
		minBetweenGMT = -1 * minBetweenGMT;
		minBetweenGMT = minBetweenGMT / 1000;
		minBetweenGMT = minBetweenGMT / 60;
		this.timeDifference = minBetweenGMT;
	}

	/**
	 * A zero offset leaves the expression unchanged. Otherwise, with -330 and "msmt_time", the
	 * result is "DATEADD(mi,-330,msmt_time)".
	 */
	private String getTimeDiffStr(String timeStr) {
		if (timeDifference != 0) {
			timeStr = "DATEADD(mi," + timeDifference + "," + timeStr + ")";
		}
		return timeStr;
	}

	/**
	 * Oracle adds days to a date, so the minute offset is divided by 1440 minutes per day; -330
	 * becomes -330/1440 of a day.
	 */
	private String getTimeDiffStrForOracle(String timeStr) {
		if (timeDifference != 0) {
			timeStr = "(msmt_time+(" + timeDifference + "/1440)";
		}
		return timeStr;
	}

	public void initRequest(HttpServletRequest request) {
		// Both overloads must resolve the user before populate, which reads the language mapping,
		// date format and time zone set here.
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

		templateIni = new IniFile(EgInstallInfo.getInstallDir()
				+ "/manager/config/eg_reportTemplate.ini");

		templateFor = getParam("templateFor");

		// Param : templateFor,er_option,er_compType,er_component ,er_excwe
		er_option = getParam("er_option");
		er_compType = getParam("er_compType");
		er_component = getParam("er_component");

		// Date parameters
		er_inidate = erd.s_inidate;
		// The date format falls back from the request, to the user's format, to the current
		// default. It is used to parse the dates and in processData's SimpleDateFormat.
		if (er_inidate == null)
			er_inidate = userFormat;
		if (er_inidate == null)
			er_inidate = ErReportUtil.getCurrentDateFormat();

		erd.s_stdate = getParam("er_stdate");

		// Dates may arrive URL-encoded. If decoding fails, the raw value is kept and only logged.
		if (erd.s_stdate != null) {
			try {
				erd.s_stdate = EgURLDecoder.decode(erd.s_stdate, "UTF-8");
			} catch (Exception e) {
				System.out.println("Decoding is not supported: " + erd.s_stdate);
			}
		}
		erd.s_enddate = getParam("er_enddate");

		if (erd.s_enddate != null) {
			try {
				erd.s_enddate = EgURLDecoder.decode(erd.s_enddate, "UTF-8");
			} catch (Exception e) {
				System.out.println("Decoding is not supported: " + erd.s_enddate);
			}
		}
		// Both dates are normalized to dd/MM/yyyy before being built into the query time strings,
		// whatever format the user sees.
		s_stdate = DateUtil.changeDateFormat(erd.s_stdate, er_inidate,
				DD_MM_YYYY);
		s_enddate = DateUtil.changeDateFormat(erd.s_enddate, er_inidate,
				DD_MM_YYYY);
		s_sthr = getNumericParam("er_sthr");
		s_endhr = getNumericParam("er_endhr");

		s_startmin = getNumericParam("er_stmin");
		s_endmin = getNumericParam("er_endmin");
		// Hours and minutes are appended as received, without padding, for example "dd/MM/yyyy
		// 9:5:00".
		s_start_time = s_stdate + " " + s_sthr + ":" + s_startmin + ":00";
		s_end_time = s_enddate + " " + s_endhr + ":" + s_endmin + ":00";
		String excwe = getParam("er_excwe");

		ErReportHelper errInst = new ErReportHelper();

		if ("Yes".equalsIgnoreCase(excwe)) {
			// Excluded days come from the helper, with "Friday,Sunday" when it has none. "No"
			// tells the query to exclude nothing.
			weekends = errInst.getExcludeWeekends("EXCLUDE_WEEKEND", "Days") == null ? "Friday,Sunday"
					: errInst.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
		} else
			weekends = "No";

		// Time parameters
		t_st_hr = getNumericParam("timefrom");
		t_ed_hr = getNumericParam("timeto");
		t_st_min = getNumericParam("minfrom");
		t_ed_min = getNumericParam("minto");
		tfrom = t_st_hr + ":" + t_st_min + ":00";
		tto = t_ed_hr + ":" + t_ed_min + ":00";

		// An end of 24:00 is treated as the last second of the day. LogDbQuery is only read inside
		// this branch, so query logging applies only to windows ending at 24:00.
		if (tto.equals("24:00:00")) {
			tto = "23:59:59";
			String logQuery = templateIni.getValue(templateFor, "LogDbQuery");
			if (logQuery != null) {
				if (logQuery.equalsIgnoreCase("Yes")
						|| logQuery.equalsIgnoreCase("true"))
					logDbQuery = true;
			}
		}

		if (usr != null) {
			String strTimeZone = usr.getUserTimeZone();
			timeDifference = new ErUtils().calculateTimeDifference(
					strTimeZone, s_sthr, s_startmin);
			// calculateTimeDifference's result is passed back through setTimeDiff, so it must be
			// in milliseconds. The value stored on the line above is replaced here by the negated
			// minutes.
			setTimeDiff(timeDifference);
		}
		databaseName = getParam("er_databaseName");
		if (databaseName != null)
			databaseName = new ErUtils().specialCharDecode(databaseName);
		processData();

	}

	// Hour and minute parameters consist of digits only
	private String getNumericParam(String name) {
		String value = getParam(name);
		// A value like "09" passes, but "9a" or an empty string yields null. An absent parameter
		// also stays null.
		if (value != null && !value.matches("\\d+"))
			return null;
		return value;
	}

	public void processData() {

		try {
			SimpleDateFormat sdf = new SimpleDateFormat(er_inidate
					+ " HH:mm:ss");

			if (this.er_component != null) {
				componentList = new ArrayList();
				if (er_compType != null
						&& er_compType.equalsIgnoreCase("Oracle_server")) {
					// An Oracle_server component must arrive as host:port. For example,
					// "dbhost:1521" becomes "dbhost:1521:Oracle_server". Without a colon after the
					// first character, nothing is added, and no result map is built.
					if (this.er_component.indexOf(":") > 0) {
						StringTokenizer st = new StringTokenizer(this.er_component,
								":");
						String hostName = st.nextToken();
						String port = st.nextToken();
						String serCompFull = hostName + ":" + port + ":"
								+ er_compType;
						componentList.add(serCompFull);
					}
				} else {
					componentList.add(this.er_component);
				}
			}

			String er_component = this.er_component;
			// The displayed name drops the last ":" segment, so "dbhost:1521" is shown as
			// "dbhost".
			if (er_component != null && er_component.indexOf(":") > -1) {
				er_component = er_component.substring(0,
						er_component.lastIndexOf(":"));
			}
			selectionDetails.put(
					intlmap.getTextDescription("reporter.common.Component Type"),
					intlmap.getComponentTypeDescription(er_compType));

			selectionDetails.put(
					intlmap.getTextDescription("reporter.common." + er_option),
					er_component);
			selectionDetails.put(intlmap
					.getTextDescription("reporter.common.Time Period"), t_st_hr
					+ ":"
					+ t_st_min
					+ "<span class='font_bold'>  "
					+ intlmap.getTextDescription("reporter.common.to")
					+ " </span> " + t_ed_hr + ":" + t_ed_min);
			selectionDetails.put(
					intlmap.getTextDescription("reporter.common.Timeline"),
					erd.s_stdate
							+ " "
							+ s_sthr
							+ " "
							+ intlmap
									.getTextDescription("reporter.common.hrs")
							+ " <span class='font_bold'>"
							+ intlmap
									.getTextDescription("reporter.common.to")
							+ "</span> "
							+ erd.s_enddate
							+ " "
							+ s_endhr
							+ " "
							+ intlmap
									.getTextDescription("reporter.common.hrs"));
			Map panelObj = new LinkedHashMap();
			JSONArray memAndTimeAry = new JSONArray();
			// resultMap is only created when a component was resolved. Otherwise getResultMap
			// returns null rather than a map with noData.
			if (componentList != null && componentList.size() > 0) {
				resultMap = new HashMap();
				// formGridDataNew writes gridColumnAry into resultMap, so the map must be created
				// on the line above before this call.
				JSONArray gridDataNew = formGridDataNew();
				if (gridDataNew != null && gridDataNew.size() > 0) {
					panelObj.put("gridDataNew", gridDataNew);
					resultMap.put("selectionDetails", selectionDetails);
					resultMap.put("panelObj", panelObj);
					observationsAry
							.add("<div style='margin:0px 0px 6px 5px'><span class='newFont_normal13'>"
									+ intlmap
											.getTextDescription("reporter.common.The above queries need additional investigation as they were reported as long running queries")
									+ ".</span></div>");
					resultMap.put("observationsAry", observationsAry);
					resultMap
							.put("ObservationTitle", intlmap
									.getTextDescription("reporter.common.Observations"));

					resultMap.put("gridTitle",
							templateIni.getValue(templateFor, "gridTitle"));

				} else {
					resultMap.put("noData", true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private JSONArray formGridDataNew() {

		JSONArray data = new JSONArray();
		String query = null;
		try {
			getAdapter();

			// The section is templateFor plus "_" plus the component type. Its table1 value is a
			// JSON object with test, groupBy, measure and gridHeader keys.
			String tableDetails = templateIni.getValue(templateFor + "_"
					+ er_compType, "table1");
			JSONObject tableObj = (JSONObject) JSONSerializer
					.toJSON(tableDetails);
			String test = (String) tableObj.get("test");
			String groupBy = (String) tableObj.get("groupBy");
			String measures = (String) tableObj.get("measure");
			ArrayList measureList = new ArrayList();
			measureList = ErUtils.egTokenizer(measures, ",");
			String filterCond = "";
			if (databaseName != null && !"All".equalsIgnoreCase(databaseName)) {
				// Single quotes are doubled so the name stays inside the SQL string literal. "All"
				// or an absent name adds no filter.
				filterCond = " INFO LIKE '%" + databaseName.replace("'", "''") + "%'";
			}
			query = egDb.getReporterDataQuery(componentList, null, measureList,
					s_start_time, s_end_time, tfrom, tto, weekends, test,
					filterCond, groupBy, null, null);

			if (logDbQuery)
				ErEsxVMutils.logToTempFile(new Date() + " Grid Query : "
						+ query);
			start = System.currentTimeMillis();
			egDb.dbsel(query);
			if (logDbQuery)
				ErEsxVMutils.logToTempFile(new Date() + " Grid Query Time taken : "
						+ (System.currentTimeMillis() - start));
			String count = "1";
			LinkedHashMap informationMap = new LinkedHashMap();
			LinkedHashMap temp1InformationMap = new LinkedHashMap();
			HashSet informationSet = new HashSet();
			if (((EgDbAdapterR) egDb).rs != null)
			 {
				String information = "";
				String tmpData = "";
				while (((EgDbAdapterR) egDb).rs.next()) {
					tmpData = ((EgDbAdapterR) egDb).rs.getString(1);
					information = information + tmpData;
					LinkedHashMap innerMap = new LinkedHashMap();

					count = "1";

					// A value ending in "~#~" continues in the next row
					if (information.endsWith("~#~")) {
						String information1 = information.substring(0,
								information.length() - "~#~".length());
						information = information1;
						continue;
					}

					if (informationMap.get(information) != null) {
						innerMap = (LinkedHashMap) informationMap
								.get(information);
						String tmpCount = (String) innerMap.get("count");
						// A repeated text adds 1 to its stored count, and the string becomes a
						// double, so "1" then becomes "2.0". roundOffDigit formats it later.
						double num = Double.parseDouble(count)
								+ Double.parseDouble(tmpCount);
						count = num + "";
					}

					innerMap.put("count", count);
					informationMap.put(information, innerMap);
					String information1 = ((EgDbAdapterR) egDb).rs.getString(2);
					ArrayList innerArr = new ArrayList();
					if (temp1InformationMap.get(information) != null) {
						innerArr = (ArrayList) temp1InformationMap
								.get(information);
					}
					innerArr.add(information1);
					temp1InformationMap.put(information, innerArr);
					// The set holds distinct column-2 values across all rows. The per-text lists
					// keep duplicates.
					informationSet.add(information1);

					// Reset only after a complete value, so a continued fragment is never counted
					// on its own.
					information = "";
				}
			}
			data = topTenDataMap(informationMap, temp1InformationMap,
					informationSet);
			String gridColumnsAry = (String) tableObj.get("gridHeader");
			JSONArray gridColumnAry = new JSONArray();
			if (gridColumnsAry != null) {
				String columns[] = gridColumnsAry.split(",");
				for (int i = 0; i < columns.length; i++) {
					gridColumnAry.add(intlmap
							.getTextDescription("reporter.common." + columns[i]));
				}
			}
			resultMap.put("gridColumnAry", gridColumnAry);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeRsAndPs();
			releaseAdapter();
		}
		return data;
	}

	private JSONArray topTenDataMap(LinkedHashMap informationMap,
			LinkedHashMap temp1InformationMap, HashSet informationSet) {

		Iterator it = informationMap.entrySet().iterator();
		JSONArray data = new JSONArray();
		while (it.hasNext()) {
			JSONArray arr = new JSONArray();
			Map.Entry pairs = (Map.Entry) it.next();
			String information = (String) pairs.getKey();
			LinkedHashMap innerMap = (LinkedHashMap) pairs.getValue();
			ArrayList temp1Arr = (ArrayList) temp1InformationMap
					.get(information);

			arr.add(information);
			String count = (String) innerMap.get("count");
			arr.add(erUtils.roundOffDigit(Double.parseDouble(count), 0));
			double totalErrorCount = Double.valueOf(temp1Arr.size());
			double total = Double.valueOf(informationSet.size());
			// Percentage is this text's row count over the number of distinct column-2 values. For
			// example, 3 rows against 12 distinct values gives 25.0.
			double totalPercentage = (totalErrorCount / total) * 100;
			arr.add(erUtils.roundOffDigit(totalPercentage, 4));
			data.add(arr);

		}

		data = sortingTopTen(data, 10);

		return data;
	}

	private JSONArray sortingTopTen(JSONArray resultDataArr, int topCount) {

		JSONArray resultDataArrSorted = new JSONArray();
		if (resultDataArr != null && resultDataArr.size() > 0) {
			if (resultDataArr.size() <= topCount)
				topCount = resultDataArr.size();

			// Descending by the percentage column
			Collections.sort(resultDataArr, new Comparator() {
				public int compare(Object o1, Object o2) {

					JSONArray x1 = (JSONArray) o1;
					JSONArray x2 = (JSONArray) o2;
					// The percentage cell is cast to String, so roundOffDigit must return a
					// String. The sort reorders the caller's array in place.
					String value1 = (String) x1.get(2);
					String value2 = (String) x2.get(2);
					double orderValue1 = Double.parseDouble(value1);
					double orderValue2 = Double.parseDouble(value2);
					return (Double.valueOf(orderValue2).compareTo(orderValue1));

				}
			});

			// At most topCount rows are kept, taken after the descending sort. Fewer rows are
			// returned as they are.
			for (int i = 0; i < topCount; i++) {

				resultDataArrSorted.add(resultDataArr.get(i));

			}

		}
		return resultDataArrSorted;
	}

	private void closeRsAndPs() {

		try {
			// Each close swallows its own exception, so the statement is still closed when closing
			// the result set fails.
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

	public HashMap getResultMap() {
		return resultMap;
	}

	public List createDataForCSV(HashMap resultMap, HttpServletRequest request) {
		List csvData = new LinkedList();
		String cqReportName = request.getParameter("er_bgreportfrom");
		String timeLine = request.getParameter("startdate") + " "
				+ request.getParameter("starthr") + ":"
				+ request.getParameter("startmin") + "";
		String timeLineEnd = request.getParameter("enddate") + " "
				+ request.getParameter("endhr") + ":"
				+ request.getParameter("endmin") + "";

		if (cqReportName == null) {
			cqReportName = "Long Running Queries";
		}
		// The CSV list starts with the report name, a blank line and a quoted timeline. These are
		// followed by either "No Measure Available" or a table keyed by grid title.
		csvData.add(cqReportName);
		csvData.add("");
		Vector selectedArry = new Vector();
		selectedArry.add("\"" + "Timeline : " + timeLine + " hrs to "
				+ timeLineEnd + " hrs" + "\"");
		csvData.add(selectedArry);
		String userId = request.getParameter("eruserid");
		ErUserData UBean = new ErUserData(userId, false);

		User Usr = UserRegistry.getInstance().getUserByName(userId);
		if (Usr == null) {
			Usr = UBean.getUser(userId);
		}
		Map panelObj = resultMap.get("panelObj") != null ? (HashMap) resultMap
				.get("panelObj") : null;
		if ((resultMap == null || resultMap.size() <= 0)
				|| (panelObj == null || panelObj.size() <= 0)) {
			csvData.add("No Measure Available");
			csvData.add("");
			return csvData;
		}
		Hashtable comMap = new Hashtable();
		Hashtable CSVMap = new Hashtable();
		Vector tempVec = new Vector();
		List tempList1 = new LinkedList();

		JSONArray gridData = panelObj.get("gridDataNew") != null ? (JSONArray) panelObj
				.get("gridDataNew") : null;
		JSONArray gridColumnAry = resultMap.get("gridColumnAry") != null ? (JSONArray) resultMap
				.get("gridColumnAry") : null;

		String gridTitle = ((String) resultMap.get("gridTitle"));

		if (gridColumnAry != null && gridColumnAry.size() > 0) {
			for (int i = 0; i < gridColumnAry.size(); i++) {
				String gridVal = (String) gridColumnAry.get(i);
				tempVec.addElement(gridVal);
			}
			for (int i = 0; i < gridData.size(); i++) {
				JSONArray gridValAry = (JSONArray) gridData.get(i);
				for (int j = 0; j < gridValAry.size(); j++) {
					String gridVal = (String) gridValAry.get(j);
					// Cells are flattened row by row into one list, each wrapped in double quotes.
					// The header vector keys that list.
					tempList1.add("\"" + gridVal + "\"");
				}
			}
			comMap.put(tempVec, tempList1);
			CSVMap.put(gridTitle, comMap);
			csvData.add(CSVMap);
		}

		return csvData;
	}

}
