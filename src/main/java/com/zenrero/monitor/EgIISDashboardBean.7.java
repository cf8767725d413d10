package com.zenrero.monitor;
import com.eg.EgDbAdapterTypeM;
import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgSpecsInfo;
import com.eg.IniFile;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterM;
import zenrero.reporter.ErUtils;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Builds the JSON behind the IIS dashboard pie charts and their one-hour average subtitles.
 * dashboardDAO, dbInfo and mappingInfo start null, and every public method dereferences them, so
 * they must be assigned before any call. Each public method catches Throwable and returns "" on
 * failure, so callers get an empty string rather than an exception.
 */
public class EgIISDashboardBean {

	EgServerDashboardModel egDashboard = new EgServerDashboardModel();

	private IniFile iniObj = new IniFile(EgInstallInfo.getInstallDir()
			+ "/manager/config/eg_serverdashboard.ini", true);

	private EgServerDashBoardDAO dashboardDAO = null;
	private EgDbInfo dbInfo = null;
	private EgMappingInfo mappingInfo = null;

	/**
	 * Read once, when the bean is built. Cut-off checks run only when it equals "Yes", in any
	 * letter case.
	 */
	String UseCutOffFactor = iniObj.getValue("Dashboard_Settings",
			"UseCutOffFactor");

	EgSpecsInfo specsInfo = new EgSpecsInfo("manager");

	ErUtils erutils = new ErUtils();

	String subject = "IIS_Dashboard_config";

	/*
	 * @component - IIS Host
	 * @portNo - IIS Port
	 * @dashboardName - Dashboard Name
	 * @testNames - comma separated test:measure entries
	 */
	public String getGarbageCollectionsPieChartJSON(String component, String portNo, String dashboardName,
			String testNames) {

		String pieChartJSON = "";

		try {
			JSONObject jsonObject = new JSONObject();

			// Each entry must hold a ':'. Without one, substring(0, -1) throws and the method
			// returns "". trgtNode keeps only the last entry's test, so every entry is expected to
			// name the same test.
			ArrayList<String> components = StringUtils.egTokenizer(testNames.trim(),
					",", false, true, true);

			String trgtNode = "", resourceName = "";

			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < components.size(); i++) {
				String name = components.get(i);
				trgtNode = name.substring(0, name.indexOf(":"));
				resourceName = name.substring(name.indexOf(":") + 1);
				sb.append(resourceName + ",");

			}

			String testNamesAll = sb.toString();
			// Drops the trailing comma, e.g. "Gen_0,Gen_1," becomes "Gen_0,Gen_1". When testNames
			// yields no entries, the buffer is "" and is left as is.
			if (testNamesAll != null && testNamesAll.lastIndexOf(",") > 0) {
				testNamesAll = testNamesAll.substring(0,
						testNamesAll.lastIndexOf(","));
			}

			String domainName = egDashboard.getMsmtHostForTest(
					dashboardName, component, trgtNode, portNo);
			Vector<String> descriptorsList = dashboardDAO
					.getDescriptorsForTest(component + ":" + portNo,
							dashboardName, trgtNode, "custom");

			JSONArray legendDataArray = new JSONArray();

			String descriptor = "";

			if (descriptorsList != null && descriptorsList.size() > 0) {
				int gen0 = 0;
				int gen1 = 0;
				int gen2 = 0;
				boolean dataFound = false;

				for (int i = 0; i < descriptorsList.size(); i++) {
					boolean isExceededCutOffFactor = false;
					String desc = (String) descriptorsList.get(i);

					// Only the aggregate descriptors ending in "Summary" add to the slices.
					if (desc != null && desc.endsWith("Summary")) {

						// A Summary descriptor is left out of the totals only when the flag is on,
						// the test has a cut-off factor, and the DAO reports it exceeded.
						if (UseCutOffFactor != null
								&& !UseCutOffFactor.equals("")
								&& UseCutOffFactor.equalsIgnoreCase("Yes")) {

							boolean existsCoF = egDashboard
									.isTestHasCutOffFactor(trgtNode);
							if (existsCoF) {
								boolean exceeded = dashboardDAO
										.isTestExceededCutOffFactor(
												dashboardName, component, portNo, "",
												trgtNode, domainName, desc);

								if (exceeded)
									isExceededCutOffFactor = true;
							}
						}

						if (!isExceededCutOffFactor) {
							String currVal = dashboardDAO.getCurrentMeasure(
									component, portNo, desc, trgtNode,
									testNamesAll, domainName, "", "", false).trim();

							ArrayList<String> currValueList = StringUtils
									.egTokenizer(currVal, "~!~", false, true, true);
							// Only the first "~!~"-separated segment of the current value is read.
							if (currValueList != null && currValueList.size() > 0) {
								dataFound = true;
								String currValue = (String) currValueList.get(0);
								// '@' and ',' are both accepted as field separators.
								currValue = currValue.replace("@", ",");
								// Format :gen0,gen1,gen2
								StringTokenizer currValTK = new StringTokenizer(
										currValue, ",");
								// Each pass reads three tokens, so the field count must be a
								// multiple of three. Otherwise nextToken throws and the whole
								// chart comes back as "". Fields must be whole numbers, because
								// "3.5" makes parseInt throw. Negative fields are treated as no
								// data and skipped. Example: "5@2@1" adds 5, 2 and 1 to gen0, gen1
								// and gen2.
								while (currValTK.hasMoreTokens()) {
									String gen0Str = currValTK.nextToken();
									String gen1Str = currValTK.nextToken();
									String gen2Str = currValTK.nextToken();

									if (!StringUtils.isNull(gen0Str)
											&& !gen0Str.startsWith("-"))
										gen0 = gen0 + Integer.parseInt(gen0Str);
									if (!StringUtils.isNull(gen1Str)
											&& !gen1Str.startsWith("-"))
										gen1 = gen1 + Integer.parseInt(gen1Str);
									if (!StringUtils.isNull(gen2Str)
											&& !gen2Str.startsWith("-"))
										gen2 = gen2 + Integer.parseInt(gen2Str);

								}
								// Holds the last descriptor that gave data. All three drill-down
								// URLs point at it, even when several descriptors were summed.
								descriptor = desc;
							}
						}
					}
				}

				// No slices are added when every counter sums to 0. The chart then reports
				// dataAvailable false.
				if (dataFound && (gen0 + gen1 + gen2) > 0) {

					String deviceName = (String) descriptorsList.get(0);

					// prepare layerModelURL for Gen 0
					String gen0LayerModelURL = prepareLayerModelURL(component
							+ ":" + portNo, dashboardName, "", "",
							"AspDotNetClrTest", "Gen_0_collections",
							descriptor, domainName, "loadAnalytics");

					// prepare layerModelURL for Gen 1
					String gen1LayerModelURL = prepareLayerModelURL(component
							+ ":" + portNo, dashboardName, "", "",
							"AspDotNetClrTest", "Gen_1_collections",
							descriptor, domainName, "loadAnalytics");

					// prepare layerModelURL for Gen 2
					String gen2LayerModelURL = prepareLayerModelURL(component
							+ ":" + portNo, dashboardName, "", "",
							"AspDotNetClrTest", "Gen_2_collections",
							descriptor, domainName, "loadAnalytics");

					JSONObject gen0JsonObject = new JSONObject();
					gen0JsonObject.put("y", gen0);
					gen0JsonObject.put("color", "#feae6c");
					gen0JsonObject.put("name", "Gen 0");
					gen0JsonObject.put("layerModelURL", gen0LayerModelURL);
					legendDataArray.add(gen0JsonObject);

					JSONObject gen1JsonObject = new JSONObject();
					gen1JsonObject.put("y", gen1);
					gen1JsonObject.put("color", "#fe785b");
					gen1JsonObject.put("name", "Gen 1");
					gen1JsonObject.put("layerModelURL", gen1LayerModelURL);
					legendDataArray.add(gen1JsonObject);

					JSONObject gen2JsonObject = new JSONObject();
					gen2JsonObject.put("y", gen2);
					gen2JsonObject.put("color", "#aa275b");
					gen2JsonObject.put("name", "Gen 2");
					gen2JsonObject.put("layerModelURL", gen2LayerModelURL);
					legendDataArray.add(gen2JsonObject);

				}

			}

			jsonObject.put("title", "."
					+ mappingInfo
							.getTextDescription("monitor.common.NET Garbage Collections"));

			// The ini value under subject must be "test:measure". The subtitle averages the last
			// hour of that measure.
			String legendTitleDescription = getAverageData(component,
					portNo, dashboardName, iniObj.getValue(subject,
							"DotNet_Garbage_Collections_GC"), "1 hour");

			if (!StringUtils.isNull(legendTitleDescription))
				jsonObject.put("legendTitleDescription",
						legendTitleDescription);

			if (legendDataArray != null && !legendDataArray.isEmpty()) {
				jsonObject.put("dataAvailable", new Boolean(true));
				jsonObject.put("legendDescription", legendDataArray);
			} else {
				jsonObject.put("dataAvailable", new Boolean(false));
			}

			pieChartJSON = jsonObject.toString();

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return pieChartJSON;

	}

	/*
	 * @component - IIS Host
	 * @portNo - IIS Port
	 * @dashboardName - Dashboard Name
	 * @testNames - comma separated test:measure entries
	 */
	public String getDotNetClassPieChartJSON(String component,
			String portNo, String dashboardName, String testNames) {

		String pieChartJSON = "";

		try {
			JSONObject jsonObject = new JSONObject();

			// Same parsing rules as the garbage-collection chart: each entry is "test:measure",
			// and trgtNode is taken from the last entry.
			ArrayList<String> components = StringUtils.egTokenizer(testNames.trim(),
					",", false, true, true);

			String trgtNode = "", resourceName = "";

			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < components.size(); i++) {
				String name = components.get(i);
				trgtNode = name.substring(0, name.indexOf(":"));
				resourceName = name.substring(name.indexOf(":") + 1);
				sb.append(resourceName + ",");

			}

			String testNamesAll = sb.toString();
			if (testNamesAll != null && testNamesAll.lastIndexOf(",") > 0) {
				testNamesAll = testNamesAll.substring(0,
						testNamesAll.lastIndexOf(","));
			}

			String domainName = egDashboard.getMsmtHostForTest(
					dashboardName, component, trgtNode, portNo);
			Vector<String> descriptorsList = dashboardDAO
					.getDescriptorsForTest(component + ":" + portNo,
							dashboardName, trgtNode, "custom");

			JSONArray legendDataArray = new JSONArray();

			String descriptor = "";

			if (descriptorsList != null && descriptorsList.size() > 0) {
				int totalClasses = 0, currentClasses = 0, failureClasses = 0;
				boolean dataFound = false;

				for (int i = 0; i < descriptorsList.size(); i++) {
					boolean isExceededCutOffFactor = false;
					String desc = (String) descriptorsList.get(i);

					if (desc != null && desc.endsWith("Summary")) {

						if (UseCutOffFactor != null
								&& !UseCutOffFactor.equals("")
								&& UseCutOffFactor.equalsIgnoreCase("Yes")) {

							boolean existsCoF = egDashboard
									.isTestHasCutOffFactor(trgtNode);
							if (existsCoF) {
								boolean exceeded = dashboardDAO
										.isTestExceededCutOffFactor(
												dashboardName, component, portNo, "",
												trgtNode, domainName, desc);

								if (exceeded)
									isExceededCutOffFactor = true;
							}
						}

						if (!isExceededCutOffFactor) {
							String currVal = dashboardDAO.getCurrentMeasure(
									component, portNo, desc, trgtNode,
									testNamesAll, domainName, "", "", false).trim();

							ArrayList<String> currValueList = StringUtils
									.egTokenizer(currVal, "~!~", false, true, true);
							if (currValueList != null && currValueList.size() > 0) {
								String currValue = (String) currValueList.get(0);
								currValue = currValue.replace("@", ",");

								dataFound = true;

								// Format :totalClasses,currentClasses,failureClasses
								StringTokenizer currValTK = new StringTokenizer(
										currValue, ",");
								// Three integer fields per group: total, current, failed. Negative
								// fields are skipped. A short group or a decimal field makes the
								// method return "".
								while (currValTK.hasMoreTokens()) {
									String total = currValTK.nextToken();
									String current = currValTK.nextToken();
									String failure = currValTK.nextToken();

									if (!StringUtils.isNull(total)
											&& !total.startsWith("-"))
										totalClasses = totalClasses
												+ Integer.parseInt(total);
									if (!StringUtils.isNull(current)
											&& !current.startsWith("-"))
										currentClasses = currentClasses
												+ Integer.parseInt(current);
									if (!StringUtils.isNull(failure)
											&& !failure.startsWith("-"))
										failureClasses = failureClasses
												+ Integer.parseInt(failure);

								}
								descriptor = desc;
							}
						}
					}
				}

				// The Total, Current and Failed slices are added only when their combined count is
				// positive.
				if (dataFound && (totalClasses + currentClasses + failureClasses) > 0) {

					JSONObject totalClassesJsonObject = new JSONObject();

					// prepare layerModelURL for Total
					String totalLayerModelURL = prepareLayerModelURL(component
							+ ":" + portNo, dashboardName, "", "",
							"AspDotNetClrTest", "Classes_loaded",
							descriptor, domainName, "loadAnalytics");

					// prepare layerModelURL for Current
					String currentLayerModelURL = prepareLayerModelURL(component
							+ ":" + portNo, dashboardName, "", "",
							"AspDotNetClrTest", "Current_classes_loaded",
							descriptor, domainName, "loadAnalytics");

					// prepare layerModelURL for Failure
					String failureLayerModelURL = prepareLayerModelURL(component
							+ ":" + portNo, dashboardName, "", "",
							"AspDotNetClrTest", "Load_failures",
							descriptor, domainName, "loadAnalytics");

					totalClassesJsonObject.put("y", totalClasses);
					totalClassesJsonObject.put("color", "#584f74");
					totalClassesJsonObject.put("name",
							"Total");
					totalClassesJsonObject.put("layerModelURL",
							totalLayerModelURL);
					legendDataArray.add(totalClassesJsonObject);

					JSONObject currentClassesJsonObject = new JSONObject();
					currentClassesJsonObject.put("y", currentClasses);
					currentClassesJsonObject.put("color", "#1ca17f");
					currentClassesJsonObject.put("name",
							"Current");
					currentClassesJsonObject.put("layerModelURL",
							currentLayerModelURL);
					legendDataArray.add(currentClassesJsonObject);

					JSONObject failureClassesJsonObject = new JSONObject();
					failureClassesJsonObject.put("y", failureClasses);
					failureClassesJsonObject.put("color", "#fc0001");
					failureClassesJsonObject.put("name",
							"Failed");
					failureClassesJsonObject.put("layerModelURL",
							failureLayerModelURL);
					legendDataArray.add(failureClassesJsonObject);

				}

			}

			jsonObject.put("title", "."
					+ mappingInfo
							.getTextDescription("monitor.common.NET Class Distribution"));

			String legendTitleDescription = getAverageData(component,
					portNo, dashboardName, iniObj.getValue(subject,
							"DotNet_Class_Distribution_loadFailure"), "1 hour");

			if (!StringUtils.isNull(legendTitleDescription))
				jsonObject.put("legendTitleDescription",
						legendTitleDescription);

			if (legendDataArray != null && !legendDataArray.isEmpty()) {
				jsonObject.put("dataAvailable", new Boolean(true));
				jsonObject.put("legendDescription", legendDataArray);
			} else {
				jsonObject.put("dataAvailable", new Boolean(false));
			}

			pieChartJSON = jsonObject.toString();

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return pieChartJSON;

	}

	public String getAllTransactionsPieChart(String component, String portNo,
			String dashboardName, String componentType,
			Vector testCurrentValuesArr) {

		String pieChartJSON = "";
		try {
			JSONObject jsonObject = new JSONObject();
			JSONArray legendDataArray = new JSONArray();
			JSONObject jsonAborts = new JSONObject();
			double totalPieChartValue = 0d;
			String layerModelURLVal = "";

			// componentType must be "test:measure,measure,...". The first measure picks the layer,
			// and all of them go to getCurrentMeasure.
			String componentName = componentType.substring(0,
					componentType.indexOf(":"));
			String componentTests = componentType.substring(componentType
					.indexOf(":") + 1);

			ArrayList<String> componentsList = StringUtils.egTokenizer(
					componentTests.trim(), ",", false, true, true);

			boolean isExceededThreshold = false;
			String siteName = getSitesForComponent(component + ":"
					+ portNo, dashboardName);

			if (StringUtils.isNull(siteName))
				siteName = "NULL";

			String resourceGroup = dashboardDAO.getLayerForTest(
					dashboardName, componentName,
					(String) componentsList.get(0));

			// The site name is sent as the literal "NULL" unless the layer is one of the three web
			// layers.
			if (resourceGroup == null
					|| !(resourceGroup.equals("WEB_TRANSACTIONS")
							|| resourceGroup.equals("CLIENT_SERVICE") || resourceGroup
								.equals("WEB_SITE")))
				siteName = "NULL";

			String domainName = egDashboard.getMsmtHostForTest(
					dashboardName, component, componentName, portNo);

			// Fetches only the top descriptor ranked by Pct_aborts. When there is none, comp stays
			// "".
			Vector<String> vtComp = dashboardDAO.getCurrentForTop(component, portNo,
					componentName, "Pct_aborts", domainName, true, 1, true);

			String comp = "";
			if (vtComp != null && vtComp.size() > 0) {
				comp = (String) vtComp.get(0);
			}

			if (UseCutOffFactor != null && !UseCutOffFactor.equals("")
					&& UseCutOffFactor.equalsIgnoreCase("Yes")) {

				boolean existsCoF = egDashboard
						.isTestHasCutOffFactor(componentName);
				if (existsCoF) {
					boolean exceeded = dashboardDAO
							.isTestExceededCutOffFactor(dashboardName, component,
									portNo, "", componentName, domainName, comp);
					if (exceeded)
						isExceededThreshold = true;
				}
			}

			if (!isExceededThreshold) {
				String compName = comp;
				// Backslashes are doubled only when one appears after the first character.
				if (compName != null && compName.indexOf("\\") > 0)
					compName = StringUtils.replace(compName, "\\", "\\\\");

				// Strips a leading '+', except when the name is just "+".
				if (compName != null && !compName.equals("+")
						&& compName.startsWith("+"))
					compName = compName.substring(1);

				layerModelURLVal = getLayerModelURL(new String[] { component
						+ ":" + portNo, dashboardName, resourceGroup, siteName,
						componentName, compName, "", domainName, "loadAnalytics" },
						true);

				String currValue = dashboardDAO.getCurrentMeasure(component,
						portNo, comp, componentName, componentTests,
						domainName, "", "", false).trim();

				ArrayList<String> currValueList = StringUtils.egTokenizer(
						currValue, "~!~", false, true, true);
				if (currValueList != null && currValueList.size() > 0) {
					String totalWebTrans = (String) currValueList.get(0);
					totalWebTrans = totalWebTrans.replace("@", ",");
					// Tokens are not trimmed or dropped here. Fewer than two fields makes get(1)
					// throw, and the method returns "".
					ArrayList<String> currencyList = StringUtils.egTokenizer(
							totalWebTrans.trim(), ",", false, false, false);
					if (currencyList != null) {
						String aborsTr = (String) currencyList.get(0);
						String errorsTr = (String) currencyList.get(1);
						double abortsTrVal = 0d, errorsTrVal = 0d;
						if (!StringUtils.isNull(aborsTr)
								&& !aborsTr.startsWith("-"))
							abortsTrVal = Double.parseDouble(aborsTr);
						if (!StringUtils.isNull(errorsTr)
								&& !errorsTr.startsWith("-"))
							errorsTrVal = Double.parseDouble(errorsTr);

						// Only positive percentages become slices. legendDataTotal is their sum,
						// e.g. aborts 2.5 and errors 1.0 give 3.5.
						if (abortsTrVal > 0) {
							totalPieChartValue += abortsTrVal;
							jsonAborts.put("value", new Double(abortsTrVal)
									+ "%");
							jsonAborts.put("y", new Double(abortsTrVal));
							jsonAborts.put("name", "Aborts");
							jsonAborts.put("color", "#82c7b3");
							jsonAborts.put("state", "Aborts");
							jsonAborts.put("iconCls", true);
							jsonAborts.put("layerModelURL", layerModelURLVal);
							legendDataArray.add(jsonAborts);
						}
						if (errorsTrVal > 0) {
							totalPieChartValue += errorsTrVal;
							JSONObject jsonErrors = new JSONObject();
							jsonErrors.put("value", new Double(errorsTrVal)
									+ "%");
							jsonErrors.put("y", new Double(errorsTrVal));
							jsonErrors.put("name", "Errors");
							jsonErrors.put("color", "#e5a060");
							jsonErrors.put("state", "Errors");
							jsonErrors.put("iconCls", false);
							jsonErrors.put("layerModelURL", layerModelURLVal);
							legendDataArray.add(jsonErrors);
						}
					}
				}
			}

			jsonObject.put("widgetType", "pie");

			// Needs at least one slice and a positive total, so a chart where both values are 0
			// reports no data.
			if (legendDataArray != null && !legendDataArray.isEmpty()
					&& totalPieChartValue > 0) {
				jsonObject.put("legendData", legendDataArray);
				jsonObject.put("layerModelURL", layerModelURLVal);
				jsonObject.put("dataAvailable", new Boolean(true));
				jsonObject.put("legendDataTotal", totalPieChartValue);
			} else
				jsonObject.put("dataAvailable", new Boolean(false));

			jsonObject.put("title", mappingInfo
					.getTextDescription("monitor.common.IIS Request"));

			pieChartJSON = jsonObject.toString();

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return pieChartJSON;
	}

	/**
	 * Method used to get Average details posted in each chart Subtitle
	 */
	public String getAverageData(String domain, String portNo,
			String dashboardName, String averageKey, String averageTime) {

		String avgData = "";

		try {

			// getTimelineForChart must return "start|end".
			String dates = getTimelineForChart(averageTime);
			String startTime = dates.substring(0, dates.indexOf("|"));
			String endTime = dates.substring(dates.indexOf("|") + 1);

			// averageKey must be "test:measure". A key without ':' makes get(1) throw, and the
			// caught error leaves the result "".
			ArrayList<String> attributesList = StringUtils.egTokenizer(averageKey.trim(),
					":", false, true, true);

			specsInfo.getEnabledTests(dashboardName, false);

			String trgtNode = "";
			String resourceName = "";

			if (attributesList != null && attributesList.size() > 0) {

				trgtNode = (String) attributesList.get(0);
				resourceName = (String) attributesList.get(1);

				String measureColumn = dbInfo.getColumnForMeasure(trgtNode,
						resourceName);

				String domainName = egDashboard.getMsmtHostForTest(
						dashboardName, domain, trgtNode, portNo);

				EgDbAdapterM dbAdapter = EgDbAdapterTypeM.getObject();
				String connStatus = dbAdapter.setConnection();

				ResultSet rs = null;
				String qry = null;

				// Without a "CONNECTED" status, no query runs and "" is returned.
				if (connStatus != null && connStatus.equals("CONNECTED")) {
					try {
						// single quotes doubled so the values stay inside their SQL literals
						String hostVal = domain == null ? null : domain.replace("'", "''");
						String portVal = portNo == null ? null : portNo.replace("'", "''");
						String msmtHostVal = domainName == null ? null : domainName.replace("'", "''");

						// The super manager sends both the Oracle and SQL Server forms in one
						// string, split by the "~eg#eg~" and "~eg$eg~" markers. Other setups query
						// only on Oracle. Anywhere else qry stays null and "" comes back.
						if (EgInstallInfo.isSuperManager) {
							// The Summary descriptor with the highest average in the window comes
							// first, and rownum=1 keeps only that row.
							String oracleSQL = "select * from(select info,avg(" + measureColumn
									+ ") as " + measureColumn + " from " + trgtNode
									+ " where trgt_host='" + hostVal + "' and port_no='"
									+ portVal + "' and SITE_NAME='NULL'  and info LIKE '%Summary' and  msmt_host='"
									+ msmtHostVal + "' and MSMT_TIME >=to_date('" + startTime
									+ "','mm/dd/yyyy hh24:mi:ss') AND MSMT_TIME <= to_date('" + endTime
									+ "','mm/dd/yyyy hh24:mi:ss') group by info order by 2 desc) where rownum=1 ";

							String sqlServerSQL = "select " + measureColumn + ",msmt_time from "
									+ trgtNode + " where trgt_host='" + hostVal + "' and port_no='"
									+ portVal + "' and SITE_NAME='NULL' and msmt_host='"
									+ msmtHostVal + "' and MSMT_TIME >= convert(datetime,'" + startTime
									+ "',101) AND  MSMT_TIME<=convert(datetime,'" + endTime
									+ "',101) group by " + measureColumn + ",msmt_time";

							qry = "ORACLE~eg#eg~" + oracleSQL + "~eg$eg~" + "SQL~eg#eg~" + sqlServerSQL;
						} else if (EgDbInfo.isOraAdapter) {
							qry = "select * from(select info,avg(" + measureColumn
									+ ") as " + measureColumn + " from " + trgtNode
									+ " where trgt_host='" + hostVal + "' and port_no='"
									+ portVal + "' and SITE_NAME='NULL'  and info LIKE '%Summary' and  msmt_host='"
									+ msmtHostVal + "' and MSMT_TIME >=to_date('" + startTime
									+ "','mm/dd/yyyy hh24:mi:ss') AND MSMT_TIME <= to_date('" + endTime
									+ "','mm/dd/yyyy hh24:mi:ss') group by info order by 2 desc) where rownum=1 ";
						}

						if (qry != null) {
							rs = dbAdapter.dbselect(qry);

							if (rs != null) {
								while (rs.next()) {
									// info holds the pool name after a leading character
									String poolName = rs.getString("info").substring(1);
									// Cuts at the first backslash after position 0. For example,
									// an info value of "_Pool1\Summary" becomes "Pool1".
									if (poolName != null && poolName.indexOf("\\") > 0)
										poolName = poolName.substring(0,
												poolName.indexOf("\\"));

									String avgValue = rs.getString(measureColumn);
									// A negative average is shown as 0. A null average makes
									// parseDouble throw, the inner catch handles it, and avgData
									// keeps its earlier value.
									if (avgValue != null && avgValue.startsWith("-"))
										avgValue = "0";

									double avgVal = Double.parseDouble(avgValue);
									String roundVal = erutils.round(avgVal, 2);

									// The sentence is picked by measure name. Any measure other
									// than Time_in_gc or Load_failures gets the heap-usage
									// wording.
									if (resourceName.equals("Time_in_gc"))
										avgData = poolName
												+ mappingInfo.getTextDescription("monitor.common. Pool is spending much time in GC in an Avg of ")
												+ roundVal + "%";
									else if (resourceName.equals("Load_failures"))
										avgData = poolName
												+ mappingInfo.getTextDescription("monitor.common. Pool is having high failure rate in an Avg of ")
												+ roundVal + "%";
									else
										avgData = poolName
												+ mappingInfo.getTextDescription("monitor.common. Pool is having high heap usage in an Avg of ")
												+ roundVal + "%";
								}
							}
						}
					} catch (Throwable t) {
						t.printStackTrace();
					} finally {
						// The result set is closed before the connection is released. The adapter
						// object is returned only after this finally block.
						if (rs != null) {
							try {
								rs.close();
							} catch (Throwable t) {
								t.printStackTrace();
							}
						}
						rs = null;
						dbAdapter.releaseConnection(true);
					}
					EgDbAdapterTypeM.releaseObject(dbAdapter);
				}
			}

		} catch (Throwable t) {
			t.printStackTrace();
		}
		return avgData;

	}
}
