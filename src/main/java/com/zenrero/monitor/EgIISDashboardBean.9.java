package com.zenrero.monitor;
import com.eg.EgDbAdapterTypeM;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgTablesInfo;
import com.eg.EgURLEncoder;
import com.eg.IniFile;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.User;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterM;
import zenrero.reporter.ErTimePlotsBean;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Builds JSON for the IIS dashboard's slow-request tile, alert counts and graphs. tablesInfo,
 * dashboardDAO, mappingInfo and usr are used without null checks and must be set first. Failures
 * are printed and whatever output was built so far is returned.
 */
public class EgIISDashboardBean {
	EgServerDashboardModel egDashboard = new EgServerDashboardModel();
	private IniFile iniObj = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_serverdashboard.ini", true);
	private EgServerDashBoardDAO dashboardDAO = null;
	private EgMappingInfo mappingInfo = null;
	private User usr = null;
	/**
	 * Read once at construction; only "Yes", in any case, enables the cut-off check.
	 */
	String UseCutOffFactor = iniObj.getValue("Dashboard_Settings", "UseCutOffFactor");
	EgTablesInfo tablesInfo = null;
	String SelectedCombo = "";
	HttpServletRequest request = null;
	HttpServletResponse response = null;
	
	/**
	 * Returns measUnit, legendTotalCount, title and layerModelURL. A failure part way leaves only
	 * the keys put before it.
	 */
	public JSONObject getSQLJSON(String compTypeName, String compName, String testName, String measure) {
		JSONObject outObj = new JSONObject();
		try {
			int isExceeded = 0;
			JSONObject MeasureGraphJSON = new JSONObject();
			String measureName = "";
			String measureType = "";
			String layerModelURL = "";
			int count = 0;

			// The measure must be "name:type". A single token makes get(1) throw, and the outer
			// catch then returns an empty object.
			ArrayList measures = StringUtils.egTokenizer(measure.trim(), ":", false, true, true);
			if (measures != null) {
				measureName = (String) measures.get(0);
				measureType = (String) measures.get(1);
			}

			String unitDesc = "";

			unitDesc = tablesInfo.getUnitForMeasure(measureName, measureType);
			outObj.put("measUnit", unitDesc);

			String dbTableName = egDashboard.getMsmtHostForTest(testName, compTypeName, measureName, compName);

			Vector topVal = dashboardDAO.getCurrentForTop(compTypeName, compName, measureName, measureType, dbTableName, true, 1, true);
			String topValStr = "";

			if (topVal != null && topVal.size() > 0) {
				topValStr = (String) topVal.get(0);
			}

			if (this.UseCutOffFactor != null && !this.UseCutOffFactor.equals("") && this.UseCutOffFactor.equalsIgnoreCase("Yes")) {
				if (egDashboard.isTestHasCutOffFactor(measureName)) {
					if (dashboardDAO.isTestExceededCutOffFactor(testName, compTypeName, compName, "", measureName, dbTableName, topValStr)) {
						isExceeded = 1;
					}
				}
			}

			// When the cut-off is exceeded, legendTotalCount is left out of the result entirely.
			if (isExceeded == 0) {
				String currVal = dashboardDAO.getCurrentMeasure(compTypeName, compName, topValStr, measureName, measureType, dbTableName, "", "", false);

				ArrayList tokens = StringUtils.egTokenizer(currVal.trim(), "~!~", false, true, true);
				String value = "";

				if (tokens != null && tokens.size() > 0) {
					value = (String) tokens.get(0);
					if (!StringUtils.isNull(value)) {
						// Negative values leave the count at 0. Text that is not an integer
						// throws, and the outer catch returns an object holding only measUnit.
						if (!value.startsWith("-"))
							count = Integer.parseInt(value);
					}
					outObj.put("legendTotalCount", count);
				}
			}

			String topStrWithSlash = topValStr;

			if (topStrWithSlash != null) {
				// Backslashes are doubled only when one appears after the first character; for
				// example a\b becomes a\\b.
				if (topStrWithSlash.indexOf("\\") > 0) {

					topStrWithSlash = StringUtils.replace(topStrWithSlash, "\\", "\\\\");
				}
			}
			// A leading "+" is removed unless the value is exactly "+"; for example "+abc" becomes
			// "abc".
			if (topStrWithSlash != null && !topStrWithSlash.equals("+")) {
				if (topStrWithSlash.startsWith("+")) {
					topStrWithSlash = topStrWithSlash.substring(1);

				}
			}

			String customers = this.getSitesForComponent(compTypeName + ":" + compName, testName);
			if (StringUtils.isNull(customers))
				customers = "NULL";

			String layerName = dashboardDAO.getLayerForTest(testName, measureName, measureType);
			// The site list is passed on only for these three layers; every other layer gets
			// "NULL".
			if (layerName != null && (layerName.equals("WEB_TRANSACTIONS") || layerName.equals("CLIENT_SERVICE") || layerName.equals("WEB_SITE"))) {
			} else
				customers = "NULL";

			layerModelURL = getLayerModelURL(new String[] { compTypeName + ":" + compName, testName, layerName, customers, measureName, topStrWithSlash, "", dbTableName, "loadAnalytics" }, true);

			outObj.put("title", mappingInfo.getTextDescription("monitor.common.Slow Request"));
			outObj.put("layerModelURL", layerModelURL);

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return outObj;
	}

	public boolean getAlarmsforTestMeasure(String hostName, String compName, String compType, String measureName, String mType) {
		boolean isAlarmExist = false;

		try {
			String layerName = dashboardDAO.getLayerForTest(compType, measureName, mType);
			String condition = hostName + ":" + compName;
			// Single quotes are doubled for the SQL literal. A null compType or layer name is
			// written as the text null.
			String sqlQuery = "select PROBLEM_DESC from alarm where COMP_NAME='" + condition.replace("'", "''") + "'  and (COMP_TYPE='Host_system' or COMP_TYPE='" + (compType == null ? null : compType.replace("'", "''")) + "') and layer_name='" + (layerName == null ? null : layerName.replace("'", "''")) + "'";

			// On a super manager the query is wrapped in a '~'-separated envelope that names the
			// database type and carries the query twice. dbType is fixed, so sqlType is always
			// "SQL".
			if (EgInstallInfo.isSuperManager) {
				String dbType = "ORACLE";
				String un = "eg";
				String pwd = "eg";
				String sqlType = "";
				if (dbType.equals("ORACLE")) {
					sqlType = "SQL";
				} else {
					sqlType = "TSQL";
				}
				sqlQuery = dbType + "~" + un + "#" + pwd + "~" + sqlQuery + "~" + un + "$" + pwd + "~" + sqlType + "~" + un + "#" + pwd + "~" + sqlQuery;
			}
			EgDbAdapterM dbAdapter = EgDbAdapterTypeM.getObject();
			ResultSet rs = null;
			// The query runs only when setConnection reports "CONNECTED"; otherwise no alarm is
			// found. The finally block releases the connection in every case before the adapter is
			// handed back.
			String connState = dbAdapter.setConnection();
			try {
				if (sqlQuery != null && connState != null && connState.equals("CONNECTED")) {
					rs = dbAdapter.dbselect(sqlQuery);
					if (rs != null) {
						while (rs.next()) {
							JSONObject alarmDescInnerObject = new JSONObject();
							String temp = rs.getString("PROBLEM_DESC");
							StringTokenizer st = new StringTokenizer(temp, ",");
							while (st.hasMoreTokens()) {
								String temp1 = st.nextToken().trim();
								ArrayList tempList = StringUtils.egTokenizer(temp1, "|", false, true, true);
								if (tempList != null) {
									// Each entry needs at least four pipe-separated fields; fewer
									// throw into the catch below, which ends the scan of the
									// remaining rows. measureName is compared with the third field
									// and mType with the fourth.
									String testName1 = (String) tempList.get(2);
									String measureName1 = (String) tempList.get(3);

									if (measureName != null && measureName.equals(testName1)) {
										if (mType != null && mType.equals(measureName1)) {
											isAlarmExist = true;
											// This break leaves only the entry loop; later rows
											// are still read, but the result stays true once set.
											break;
										}
									}
								}
							}
						}
					}

				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				if (rs != null) {
					try {
						rs.close();
						rs = null;
					} catch (Throwable sqle) {
						sqle.printStackTrace();
					}
				}
				rs = null;
				dbAdapter.releaseConnection(true);
			}

			EgDbAdapterTypeM.releaseObject(dbAdapter);
		}

		catch (Throwable t) {
			t.printStackTrace();
		}
		return isAlarmExist;
	}


	/**
	 * Returns the alert summary as a JSON string, or an empty string if building it fails.
	 */
	public String getAlertsData(String hostName, String compName, String compType) {
		String jsonData = "";
		try {
			int nSevHighCount = 0;
			int nSevIntermediateCount = 0;
			int nSevLowCount = 0;
			JSONObject alarmObj = new JSONObject();
			String condition = hostName + ":" + compName;
			String sqlQuery = "select PROBLEM_DESC,PRIORITY from alarm where COMP_NAME='" + condition.replace("'", "''") + "'  and (COMP_TYPE='Host_system' or COMP_TYPE='" + (compType == null ? null : compType.replace("'", "''")) + "')";
			if (EgInstallInfo.isSuperManager) {
				String dbType = "ORACLE";
				String un = "eg";
				String pwd = "eg";
				String sqlType = "";
				if (dbType.equals("ORACLE")) {
					sqlType = "SQL";
				} else {
					sqlType = "TSQL";
				}
				sqlQuery = dbType + "~" + un + "#" + pwd + "~" + sqlQuery + "~" + un + "$" + pwd + "~" + sqlType + "~" + un + "#" + pwd + "~" + sqlQuery;

			}
			EgDbAdapterM dbAdapter = EgDbAdapterTypeM.getObject();
			ResultSet rs = null;
			String connState = dbAdapter.setConnection();
			try {
				if (sqlQuery != null && connState != null && connState.equals("CONNECTED")) {
					rs = dbAdapter.dbselect(sqlQuery);

					if (rs != null) {
						while (rs.next()) {
							JSONObject alarmDescInnerObject = new JSONObject();
							String temp = rs.getString("PROBLEM_DESC");
							StringTokenizer st = new StringTokenizer(temp, ",");
							String priority = rs.getString("PRIORITY");
							// Each alarm row adds the number of comma-separated entries in
							// PROBLEM_DESC, not one per row; for example a HIGH row with "a,b,c"
							// adds 3. Priorities other than HIGH, INTERMEDIATE and LOW are not
							// counted, and a null PRIORITY throws into the catch below, keeping
							// only the counts gathered so far.
							int size = st.countTokens();
							if (priority.equals("HIGH")) {
								nSevHighCount = nSevHighCount + size;
							} else if (priority.equals("INTERMEDIATE")) {
								nSevIntermediateCount = nSevIntermediateCount + size;
							} else if (priority.equals("LOW")) {
								nSevLowCount = nSevLowCount + size;
							}
						}
					}

				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				if (rs != null) {
					try {
						rs.close();
						rs = null;
					} catch (Throwable sqle) {
						sqle.printStackTrace();
					}
				}
				rs = null;
				dbAdapter.releaseConnection(true);
			}

			EgDbAdapterTypeM.releaseObject(dbAdapter);

			alarmObj.put("title", mappingInfo.getTextDescription("monitor.common.Alerts"));
			// With no counted alerts, the title stays "Alerts" and dataAvailable is false.
			// Otherwise the title is replaced by "Active Alerts" below.
			if (nSevHighCount == 0 && nSevIntermediateCount == 0 && nSevLowCount == 0) {
				alarmObj.put("dataAvailable", new Boolean(false));
			} else {
				String durDefault = iniObj.getValue("Default_HistoricalEvents_Duration", "duration");
				String activeTabName = "layer";
				String compNameEncoded = StringUtils.encodeSecurityChar(condition);
				String compTypeEncoded = StringUtils.encodeSecurityChar(compType);
				// The three history URLs differ only in the state parameter. The component name is
				// security-encoded first and then URL-encoded.
				String ialarmurl = "/final/monitor/EgAlarmHistoryView.jsp?newAlarms=true&accessFrom=loadAnalytics&" + "compTypeList=" + compTypeEncoded + "&compNameList=" + EgURLEncoder.encode(compNameEncoded, "UTF-8") + "&glduration=0&duration=0&" + "timeselect=seconds&eg_timeline=" + durDefault + "&eventsPerPage=All&arrangeAlarms=-1&fromDashBoard=true&" + "selectedLayer=" + activeTabName + "&tab=" + activeTabName + "&dashboardcomptype=" + compTypeEncoded + "&dashboardcompname=" + EgURLEncoder.encode(compNameEncoded, "UTF-8") + "&state=HIGH&fromPage=IISDashboard&selectedComp=";
				ialarmurl += EgURLEncoder.encode(SelectedCombo, "UTF-8");

				String imalarmurl = "/final/monitor/EgAlarmHistoryView.jsp?newAlarms=true&accessFrom=loadAnalytics&" + "compTypeList=" + compTypeEncoded + "&compNameList=" + EgURLEncoder.encode(compNameEncoded, "UTF-8") + "&glduration=0&duration=0&" + "timeselect=seconds&eg_timeline=" + durDefault + "&eventsPerPage=All&arrangeAlarms=-1&fromDashBoard=true&" + "selectedLayer=" + activeTabName + "&tab=" + activeTabName + "&dashboardcomptype=" + compTypeEncoded + "&dashboardcompname=" + EgURLEncoder.encode(compNameEncoded, "UTF-8") + "&state=INTERMEDIATE&fromPage=IISDashboard&selectedComp=";
				imalarmurl += EgURLEncoder.encode(SelectedCombo, "UTF-8");

				String lalarmurl = "/final/monitor/EgAlarmHistoryView.jsp?newAlarms=true&accessFrom=loadAnalytics&" + "compTypeList=" + compTypeEncoded + "&compNameList=" + EgURLEncoder.encode(compNameEncoded, "UTF-8") + "&glduration=0&duration=0&" + "timeselect=seconds&eg_timeline=" + durDefault + "&eventsPerPage=All&arrangeAlarms=-1&fromDashBoard=true&" + "selectedLayer=" + activeTabName + "&tab=" + activeTabName + "&dashboardcomptype=" + compTypeEncoded + "&dashboardcompname=" + EgURLEncoder.encode(compNameEncoded, "UTF-8") + "&state=LOW&fromPage=IISDashboard&selectedComp=" + EgURLEncoder.encode(SelectedCombo, "UTF-8");

				alarmObj.put("dataAvailable", new Boolean(true));
				JSONArray alarmLegend = new JSONArray();
				JSONObject innerObj6 = new JSONObject();
				// HIGH, INTERMEDIATE and LOW map to CRITICAL, MAJOR and MINOR in this order, and
				// legendTotalCount is their sum.
				innerObj6.put("y", nSevHighCount);
				innerObj6.put("name", "CRITICAL");
				innerObj6.put("stateIcon", "HIGH");
				innerObj6.put("color", "#feae6c");
				innerObj6.put("alarmHistUrl", ialarmurl);
				alarmLegend.add(innerObj6);
				JSONObject innerObj9 = new JSONObject();
				innerObj9.put("y", nSevIntermediateCount);
				innerObj9.put("name", "MAJOR");
				innerObj9.put("stateIcon", "INTERMEDIATE");
				innerObj9.put("color", "#fe785b");
				innerObj9.put("alarmHistUrl", imalarmurl);
				alarmLegend.add(innerObj9);
				JSONObject innerObj10 = new JSONObject();
				innerObj10.put("y", nSevLowCount);
				innerObj10.put("name", "MINOR");
				innerObj10.put("stateIcon", "LOW");
				innerObj10.put("color", "#aa275b");
				innerObj10.put("alarmHistUrl", lalarmurl);
				alarmLegend.add(innerObj10);
				alarmObj.put("title", mappingInfo.getTextDescription("monitor.common.Active Alerts"));
				alarmObj.put("legendDescription", alarmLegend);
				alarmObj.put("legendTotalCount", new Integer(nSevHighCount + nSevIntermediateCount + nSevLowCount));
			}
			jsonData = alarmObj.toString();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return jsonData;
	}

	/**
	 * Converts the time series of each parameter into chart data for the given period.
	 */
	public JSONObject getGraphParsingData(Hashtable params, String graphType, String measureName, String startDate, String endDate) {

		JSONObject outObj = new JSONObject();
		try {
			// startDate and endDate must be in "MM/dd/yyyy HH:mm"; a parse failure is caught and
			// an empty object is returned.
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
			String availableTimeFormat = null;
			String outTimeFormat = null;
			String userDateFormat = usr.getUserDateFormat();
			String uiFilePath = "eg_ui.ini";
			String installDir = EgInstallInfo.getInstallDir() + "/manager/config/";
			uiFilePath = installDir + uiFilePath;
			IniFile iniFile = new IniFile(uiFilePath);
			String dateFormat = iniFile.getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");

			if (userDateFormat != null && userDateFormat.equalsIgnoreCase("default"))
				userDateFormat = dateFormat;

			if (userDateFormat != null && userDateFormat.equalsIgnoreCase("default"))
				userDateFormat = dateFormat;

			Date toDate = (Date) sdf.parse(endDate);
			Date fromDate = (Date) sdf.parse(startDate);
			Date fdate = new Date();
			Date hourAgo = new Date(fdate.getTime() - 60 * 60 * 1000);
			ErTimePlotsBean obj = new ErTimePlotsBean();

			// Generate time labels for graph display.
			obj.generateTimelines(fromDate, toDate);

			StringTokenizer st = new StringTokenizer(obj.label, ",");
			StringBuffer dateFormatTemp = new StringBuffer();
			String[] timelines = new String[st.countTokens()];
			int nTLCount = 0;
			while (st.hasMoreTokens()) {
				String temp = st.nextToken().trim();
				// Labels from generateTimelines are "MM/dd/yyyy HH:mm:ss". Each one is reformatted
				// to dateFormat and converted to the user's time zone.
				String key = temp.substring(temp.indexOf(" ") + 1, temp.lastIndexOf(":"));
				StringTokenizer stDates = new StringTokenizer(temp, " ");
				String date = stDates.nextToken();
				String time = stDates.nextToken();
				String hour = time.substring(0, time.indexOf(":"));
				String min = time.substring(time.indexOf(":") + 1, time.lastIndexOf(":"));
				String sec = time.substring(time.lastIndexOf(":") + 1);
				date = DateUtil.changeDateFormat(date, "MM/dd/yyyy", dateFormat);
				EgTimeZoneConverter objTime = new EgTimeZoneConverter(date + " " + hour + ":" + min + ":" + sec, usr);
				date = objTime.getDateTime();
				timelines[nTLCount] = date;
				nTLCount++;
			}

			ArrayList chartObjs = new ArrayList();
			String chartColor = "";
			// Series color depends on the graph type
			if (graphType != null) {
				if (graphType.equals("area"))
					chartColor = "#404040";
				else if (graphType.equals("column"))
					chartColor = "#ea6556";
			}

			// chartColor holds at most one colour, so seriesColor has one entry for "area" or
			// "column" and none for any other graph type.
			StringTokenizer tokenChartColor = new StringTokenizer(chartColor, ",");
			String chartColors[] = new String[tokenChartColor.countTokens()];
			Vector<String> seriesColor = new Vector();
			int i = 0;
			while (tokenChartColor.hasMoreTokens()) {
				seriesColor.add(tokenChartColor.nextToken());
				i++;
			}
			// low_limit and high_limit must be "MM/dd/yyyy HH:mm:ss". Both are reformatted to
			// dateFormat and converted to the user's zone the same way as the timeline labels.
			obj.low_limit = obj.low_limit.trim();
			String lowLimitDate = obj.low_limit.substring(0, obj.low_limit.lastIndexOf(" "));
			String lowLimitTime = obj.low_limit.substring(obj.low_limit.lastIndexOf(" ") + 1);
			String hours = lowLimitTime.substring(0, lowLimitTime.indexOf(":"));
			String minutes = lowLimitTime.substring(lowLimitTime.indexOf(":") + 1, lowLimitTime.lastIndexOf(":"));
			String seconds = lowLimitTime.substring(lowLimitTime.lastIndexOf(":") + 1);
			lowLimitDate = DateUtil.changeDateFormat(lowLimitDate, "MM/dd/yyyy", dateFormat);
			EgTimeZoneConverter gtmTimeObj = new EgTimeZoneConverter(lowLimitDate + " " + hours + ":" + minutes + ":" + seconds, usr);
			String lowLimitDateTime = gtmTimeObj.getDateTime();

			obj.high_limit = obj.high_limit.trim();
			lowLimitDate = obj.high_limit.substring(0, obj.high_limit.lastIndexOf(" "));
			lowLimitTime = obj.high_limit.substring(obj.high_limit.lastIndexOf(" ") + 1);
			hours = lowLimitTime.substring(0, lowLimitTime.indexOf(":"));
			minutes = lowLimitTime.substring(lowLimitTime.indexOf(":") + 1, lowLimitTime.lastIndexOf(":"));
			seconds = lowLimitTime.substring(lowLimitTime.lastIndexOf(":") + 1);
			lowLimitDate = DateUtil.changeDateFormat(lowLimitDate, "MM/dd/yyyy", dateFormat);
			gtmTimeObj = new EgTimeZoneConverter(lowLimitDate + " " + hours + ":" + minutes + ":" + seconds, usr);
			String highLimitDateTime = gtmTimeObj.getDateTime();
		
			int nHostCount = 0;
			Set paramNames = params.keySet();
			// Keys whose vector is null still get a name here but add nothing to chartObjs, so the
			// two lists line up by index only when every vector is present.
			String[] parameters = new String[paramNames.size()];

			for (Iterator iterator = paramNames.iterator(); iterator.hasNext();) {
				String key = (String) iterator.next();
				Vector finalVector = (Vector) params.get(key);
				if (finalVector != null) {

					String[] tabelValues = new String[finalVector.size()];

					// Each record is "MM/dd/yyyy HH:mm:ss|value"; convert its time to the user's zone and format
					for (int m = 0, size = finalVector.size(); m < size; m++) {
						String temp = (String) finalVector.get(m);
						// The value is everything after the first "|". labelTime holds the date
						// part and labelDate holds the HH:mm:ss part.
						String value = temp.substring(temp.indexOf("|") + 1, temp.length());
						String date = temp.substring(0, temp.indexOf("|"));
						String labelTime = date.substring(0, date.lastIndexOf(" "));
						String labelDate = date.substring(date.lastIndexOf(" ") + 1);
						String hrTime = labelDate.substring(0, labelDate.indexOf(":"));
						String mint = labelDate.substring(labelDate.indexOf(":") + 1, labelDate.lastIndexOf(":"));
						String secs = labelDate.substring(labelDate.lastIndexOf(":") + 1);
						labelTime = DateUtil.changeDateFormat(labelTime, "MM/dd/yyyy", dateFormat);
						EgTimeZoneConverter timeObj = new EgTimeZoneConverter(labelTime + " " + hrTime + ":" + mint + ":" + secs, usr);
						String timeStamp = timeObj.getDateTime();
						String stampedValue = timeStamp + "|" + value;
						labelTime = (String) timeObj.getDate(false);
						// The record time is converted to the user's zone and then written back as
						// MM/dd/yyyy for the chart.
						labelTime = DateUtil.changeDateFormat(labelTime, userDateFormat, "MM/dd/yyyy");
						labelDate = timeObj.getHour() + ":" + timeObj.getMinute() + ":" + timeObj.getSecond();
						String graphTime = labelTime + " " + labelDate;
						StringBuffer valueBuf = new StringBuffer(128);
						valueBuf.append(graphTime);
						valueBuf.append("|");
						valueBuf.append(value);
						tabelValues[m] = valueBuf.toString();
					}
					chartObjs.add(tabelValues);
				}
				parameters[nHostCount] = key;
				nHostCount++;
			}

			outTimeFormat = userDateFormat;
			String str = outTimeFormat;
			Vector<String> tmpV = new Vector();
			StringBuffer dateTime = new StringBuffer();
			// Builds the axis date pattern without the year and drops a separator left at either
			// end; for example "dd/MM/yyyy" becomes "dd/MM" and "yyyy-MM-dd" becomes "MM-dd".
			for (int l = 0; l < str.length(); l++) {
				if (str.charAt(l) == 'y')
					continue;
				tmpV.add(String.valueOf(str.charAt(l)));
			}

			for (int l = 0; l < tmpV.size(); l++) {
				String ss = (String) tmpV.get(l);
				if (l == 0) {
					if (!(ss.equals("-") || ss.equals("/") || ss.equals(".")))
						dateTime.append(ss);
				} else if (l == tmpV.size() - 1) {
					if (!(ss.equals("-") || ss.equals("/") || ss.equals(".")))
						dateTime.append(ss);
				} else {
					dateTime.append(ss);
				}
			}

			String lowLimit = "";

			String highLimit = "";
			String label = mappingInfo.getTextDescription("monitor.common.Time");

			String xAxisLabel = "";
			// The date pattern is shown on the axis only when the timeline output format is not
			// plain HH:mm.
			if (!obj.out_format.equals("HH:mm"))
				xAxisLabel = label + " (" + dateTime.toString() + " HH:mm)";
			else
				xAxisLabel = label + " (HH:mm)";

			// The test looks for any "M" in the whole label, including the localized "Time" text.
			// Day-first formats give day then month, for example "dd-MMM-yyyy" gives "%d-%b, %H
			// %M"; other formats give month first, for example "MM/dd/yyyy" gives "%m/%d, %H %M".
			if (xAxisLabel.indexOf("M") > -1) {
				if (dateFormat.startsWith("d") || dateFormat.startsWith("dd") || dateFormat.startsWith("D") || dateFormat.startsWith("DD")) {
					String dtSep = "";
					String ymFormat = "";
					String dd = "";
					if (dateFormat.indexOf("dd") > -1) {
						dd = "%d";
					} else if (dateFormat.indexOf("D") > -1 || dateFormat.indexOf("d") > -1) {
						dd = "%e";
					}
					if (dateFormat.indexOf("MMM") > -1) {
						ymFormat = "%b";
					} else {
						ymFormat = "%m";
					}

					if (dateFormat.indexOf("-") > -1) {
						dtSep = "-";
					} else if (dateFormat.indexOf("/") > -1) {
						dtSep = "/";
					} else if (dateFormat.indexOf(".") > -1) {
						dtSep = ".";
					} else {
						dtSep = " ";
					}
					availableTimeFormat = dd + dtSep + ymFormat + ", %H %M";
				} else {
					String dtSep = "";
					String ymFormat = "";
					String dd = "";
					if (dateFormat.indexOf("dd") > -1) {
						dd = "%d";
					} else if (dateFormat.indexOf("D") > -1 || dateFormat.indexOf("d") > -1) {
						dd = "%e";
					}
					if (dateFormat.indexOf("MMM") > -1) {
						ymFormat = "%b";
					} else {
						ymFormat = "%m";
					}

					if (dateFormat.indexOf("-") > -1) {
						dtSep = "-";
					} else if (dateFormat.indexOf("/") > -1) {
						dtSep = "/";
					} else if (dateFormat.indexOf(".") > -1) {
						dtSep = ".";
					} else {
						dtSep = " ";
					}
					availableTimeFormat = ymFormat + dtSep + dd + ", %H %M";
				}
			} else {
				availableTimeFormat = "%H:%M";
			}
			String tCritHigh = DateUtil.changeDateFormat(obj.low_limit, "MM/dd/yyyy HH:mm:ss", dateFormat + " HH:mm:ss");
			String tWarnLow = DateUtil.changeDateFormat(obj.high_limit, "MM/dd/yyyy HH:mm:ss", dateFormat + " HH:mm:ss");

			lowLimit = lowLimitDateTime;
			highLimit = highLimitDateTime;

			String plotPoints = obj.label;
			String position = "right";
			String graphType3DOr2D = "2D";
			ArrayList chartObjs2 = new ArrayList(chartObjs);
			outObj = getHighChartData(request, response, "", xAxisLabel, availableTimeFormat, dateFormat, lowLimit, highLimit, plotPoints, position, graphType3DOr2D, usr, true, graphType, new HashMap(), chartObjs2, seriesColor, parameters, measureName);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return outObj;
	}

}
