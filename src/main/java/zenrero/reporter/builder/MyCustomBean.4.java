package zenrero.reporter.builder;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.zenrero.util.DateUtil;

import zenrero.EgDbAdapterR;
import zenrero.reporter.ErBasicBean;
import zenrero.reporter.ErChart;
import zenrero.reporter.ErUtils;

import java.sql.ResultSetMetaData;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Custom Bean class
 */
public class MyCustomBean extends ErBasicBean {
	private ErReportBuilderIniRead builderReportIniRead = new ErReportBuilderIniRead(
			"report");
	private boolean isDeBugMode = false;
	public HashMap reqData = null;
	private EgMappingInfo intlmap;
	
	private String dbType = null;//Oracle,MsSql
	boolean needtoFixColumn = true;
	boolean enableCursorTd = false;

	/**
	 * Builds the select query for the Citrix Desktop Director load evaluator
	 * report, either the top 10 query (queryType set) or the timeline query
	 * for one info (queryType null).
	 */
	private String getQueryForEachInfo(String info, String queryType,
			boolean useServers) {

		String table = "";
		String indexColumn = "";
		String compType = (String) reqData.get("er_compType");

		String infoBy = (String) reqData.get("infoBy");

		if (!useServers) {
			table = "CtxXcXDCLoadIdxTest";
			indexColumn = "TOTAL ";
		}
		if (useServers) {
			table = "CtxXcXDServersTest";
			indexColumn = "LOAD_EVALUATOR_INDEX";
			useServers = true;
		}
		StringBuffer temp = new StringBuffer();
		if (queryType != null) {
			if (dbType!= null && dbType.equals("Oracle")) {
				temp.append("Select * from ( Select ");
			} else {
				temp.append("Select top 10 ");
			}
			if (queryType.equals("byDeliveryGp")) {
				if (useServers) {
					if (dbType!= null && dbType.equals("Oracle")) {
						temp
								.append("t.info,avg(t.LOAD_EVALUATOR_INDEX) as Load_Evaluator_Index from("
										+ "Select SUBSTR(info, 2, INSTR(info,':')-2) as info,LOAD_EVALUATOR_INDEX FROM CtxXcXDServersTest ");
					} else {
						temp
								.append("t.info,avg(t.LOAD_EVALUATOR_INDEX) as Load_Evaluator_Index from("
										+ "Select substring(info,2,charindex(':', info)-2) as info,LOAD_EVALUATOR_INDEX FROM CtxXcXDServersTest ");
					}

				} else {

					temp
							.append("info,avg(TOTAL) as Load_Evaluator_Index FROM CtxXcXDCLoadIdxTest ");
				}
			} else if (queryType.equals("byMachine")) {
				temp.append(" t.MachineName,avg(t.LOAD_EVALUATOR_INDEX) as Load_Evaluator_Index from (");
				if (dbType!= null && dbType.equals("Oracle")) {
					temp
							.append("select SUBSTR(info,INSTR(info,':')+1,LENGTH(info)) as MachineName, LOAD_EVALUATOR_INDEX from CtxXcXDServersTest ");
				} else {
					temp
							.append("select substring(info,charindex(':', info)+1, len(info)) as MachineName, LOAD_EVALUATOR_INDEX from CtxXcXDServersTest ");
				}

			}

		} else {
			temp.append("Select ");

			if (useServers
					&& infoBy != null
					&& infoBy.equalsIgnoreCase("deliveryGroups")) {
				temp
						.append("t.MSMT_TIME,avg(t.SESSION_COUNT) as Session_count,avg(t.LOAD_EVALUATOR_INDEX) as Load_Evaluator_Index,avg(t.CPU) as CPU,avg(t.DISK) as Disk,avg(t.Memory) as Memory from(");
				if (dbType!= null && dbType.equals("Oracle")) {
					temp
							.append("Select SUBSTR(info, 2, INSTR(info,':')-2) as info,to_char(MSMT_TIME, 'yyyy-mm-dd hh24:mi:ss') as MSMT_TIME,SESSION_COUNT,LOAD_EVALUATOR_INDEX,CPU,DISK,Memory FROM "
									+ table);
				} else {
					temp
							.append("Select substring(info,2,charindex(':', info)-2) as info,convert(datetime,MSMT_TIME) as MSMT_TIME,SESSION_COUNT,LOAD_EVALUATOR_INDEX,CPU,DISK,Memory FROM "
									+ table);
				}

			} else {

				temp.append("convert(datetime,MSMT_TIME) as MSMT_TIME,");
				temp.append("SESSION_COUNT as Session_count," + indexColumn
						+ " as Load_Evaluator_Index,"
						+ "CPU as CPU,Disk as Disk,Memory as Memory FROM "
						+ table);
			}

		}
		String startTime = (String) reqData.get("startTime");
		String endTime = (String) reqData.get("endTime");

		String timeFrom = (String) reqData.get("timefrom");
		String timeTo = (String) reqData.get("timeto");

		String weekend = (String) reqData.get("weekend");
		if (dbType!= null && dbType.equals("Oracle")) {
			appendDateTimeToWhereClause(temp, startTime, endTime);
			appendTimePeriodToWhereClause(temp, timeFrom, timeTo);
			appendWeekendToWhereClause(temp, weekend);
			
		} else {
			appendDateTimeToWhereClauseSQL(temp, startTime, endTime);
			appendTimePeriodToWhereClauseSQL(temp, timeFrom, timeTo);
			appendWeekendToWhereClauseSQL(temp, weekend);
		}

		temp.append(" and TRGT_HOST IN (");

		List componentList = (List) reqData.get("er_component");
		for (int i = 0; i < componentList.size(); i++) {
			String systemName = (String) componentList.get(i);
			temp.append("'"
					+ systemName.substring(0, systemName.indexOf(":"))
							.replace("'", "''") + "',");
		}
		temp.deleteCharAt(temp.length() - 1);
		temp.append(")");

		if (queryType != null) {
			if (queryType.equals("byDeliveryGp")) {
				if (useServers) {
					temp
							.append(" and info !='+Summary' and info not like '%:All')t group by t.info order by 2 desc");

				} else
					temp
							.append(" and info !='+Summary' and info not like '%:All' group by info order by 2 desc");

			} else if (queryType.equals("byMachine")) {
				temp
						.append(" and info !='+Summary' and info not like '%:All') t group by t.MachineName order by 2 desc");

			}
			 if (dbType!= null && dbType.equals("Oracle")) {
				temp.append(") where rownum<=10");

			}
		} else {
			// quotes in the info value are doubled so it stays one SQL literal
			String escapedInfo = info != null ? info.replace("'", "''") : null;
			if (useServers
					&& infoBy != null
					&& infoBy.equalsIgnoreCase("deliveryGroups")) {
				temp.append(" and info != '+Summary' and info not like '%:All')");
				temp
						.append(" t group by t.info,t.MSMT_TIME having t.info='"
								+ escapedInfo + "' order by t.MSMT_TIME asc");

			} else
				temp.append("and info in ('" + escapedInfo
						+ "') order by MSMT_TIME asc");
		}
		return temp.toString();
	}

	/**
	 * Citrix Desktop Director response: top 10 load evaluator index bar
	 * charts and one timeline chart per info.
	 */
	public Object getLoadEvaluatorTimeline() {
		Set infoList = new HashSet();

		String compType = (String) reqData.get("er_compType");
		boolean isCitrix = false;
		String infoBy = (String) reqData.get("infoBy");
		if (compType != null
				&& (compType
						.equalsIgnoreCase("Citrix_XcXenDesktop_Director") || compType
						.equalsIgnoreCase("Citrix_XcXenDesktop_Site"))) {
			isCitrix = true;
		}

		EgReportInfo iniRead = new EgReportInfo("manager");
		String showUnmanagedComp = iniRead.getValue("MISC",
				"showUnmanagedComp");

		try {
			String[] metaArray = new String[] { "metatest",
					"UnmanagedMetaTest" };
			String infoQuery = "";

			getAdapter();
			for (int c = 0; c < metaArray.length; c++) {
				String currentMeta = metaArray[c];
				if (currentMeta != null
						&& currentMeta.equals("UnmanagedMetaTest")) {
					if (showUnmanagedComp != null
							&& !showUnmanagedComp.equalsIgnoreCase("Yes")) {

						continue;
					}
				}
				if (!isCitrix) {

					infoQuery = "Select info from " + currentMeta
							+ " where test_name='CtxXcXDCLoadIdxTest' and "
							+ "info != '+Summary' and info not like '%:All'";
				} else if (isCitrix) {
					if (infoBy != null
							&& infoBy.equalsIgnoreCase("deliveryGroups")) {
						if (dbType!= null && dbType.equals("Oracle")) {
							infoQuery = "select t.info"
									+ " from (Select SUBSTR(info, 2, INSTR(info,':')-2) as info from "
									+ currentMeta
									+ " where test_name='CtxXcXDServersTest' and info != '+Summary') t group by t.info";
						} else {
							infoQuery = "select t.info"
									+ " from (Select substring(info,2,charindex(':', info)-2) info from "
									+ currentMeta
									+ " where test_name='CtxXcXDServersTest' and info != '+Summary') t group by t.info";
						}
					} else {
						if (dbType!= null && dbType.equals("Oracle")) {
							infoQuery = "Select * from (Select info from "
									+ currentMeta
									+ " where test_name='CtxXcXDServersTest' and "
									+ "info != '+Summary' and info not like '%:All') where rownum<=10";
						} else {
							infoQuery = "Select top 10 info from "
									+ currentMeta
									+ " where test_name='CtxXcXDServersTest' and "
									+ "info != '+Summary' and info not like '%:All'";
						}
					}
				}
				if (isDeBugMode) {
					System.out.println("infoQuery=ss=>>>>" + infoQuery);
				}
				egDb.dbsel(infoQuery);
				if ((((EgDbAdapterR) egDb).rs) != null) {
					while ((((EgDbAdapterR) egDb).rs).next()) {
						infoList.add((((EgDbAdapterR) egDb).rs).getString(1));
					}

					(((EgDbAdapterR) egDb).rs).close();
				}
			}

		} catch (Exception localException) {
			localException.printStackTrace();
		} finally {
			releaseAdapter();
		}

		JSONArray collectionArray = new JSONArray();
		JSONObject finalObject = new JSONObject();
		ErChart erChart = new ErChart();

		String infoStr = "";
		Iterator iterate = null;
		List querylist = new ArrayList<>();

		infoStr = getQueryForEachInfo(null, "byDeliveryGp", isCitrix);
		querylist.add(infoStr);
		if (isCitrix) {
			infoStr = getQueryForEachInfo(null, "byMachine", isCitrix);
			querylist.add(infoStr);
		}
		try {
			for (int k = 0; k < querylist.size(); k++) {

				String infoStr2 = (String) querylist.get(k);

				if (isDeBugMode) {
					System.out.println("===queryStr>all>info>>>>>>>>>"
							+ infoStr2);
				}
				JSONObject chartObject = new JSONObject();
				JSONArray datasetObject = new JSONArray();

				JSONObject dataObject = new JSONObject();
				JSONArray dataArray = new JSONArray();
				JSONArray xAxisLabelArray = new JSONArray();

				String[] patternColors = null;

				ResultSetMetaData rsmd = null;

				String chartColor = builderReportIniRead.getValue(
						"Report_Builder", "ChartColor");
				if (chartColor != null && chartColor.length() > 0) {
					patternColors = chartColor.split(",");
				}
				List colorList = Arrays.asList(patternColors);
				int count = 0;

				getAdapter();
				egDb.dbsel(infoStr2);

				if ((((EgDbAdapterR) egDb).rs) != null) {
					int colCount = 0;
					rsmd = (((EgDbAdapterR) egDb).rs).getMetaData();
					colCount = rsmd.getColumnCount();
					while ((((EgDbAdapterR) egDb).rs).next()) {

						JSONObject data = new JSONObject();

						for (int i = 1; i <= colCount; i++) {
							if (i == 1) {
								String infoLabel = (((EgDbAdapterR) egDb).rs)
										.getString(i);

								if (infoLabel != null
										&& infoLabel
												.indexOf("+Server OS Machines:") != -1) {
									infoLabel = infoLabel.substring(infoLabel
											.indexOf("+Server OS Machines:")
											+ "+Server OS Machines:".length());
								}
								xAxisLabelArray.add(infoLabel);
								data.put("name", infoLabel);
							}

							if (i == 2) {

								data
										.put("y", ErUtils
												.convertStrToDouble(
														(((EgDbAdapterR) egDb).rs)
																.getString(i),
														4).doubleValue());

								if (count == colorList.size()) {
									count = 0;
								}
								data.put("color", colorList.get(count));
								dataArray.add(data);
								count++;
							}

						}

					}
					(((EgDbAdapterR) egDb).rs).close();

					dataObject.put("data", dataArray);

					dataObject.put("name", "");
					datasetObject.add(dataObject);

					if (dataArray.isEmpty()) {
						datasetObject = new JSONArray();
					}

					chartObject.put("DataSet", datasetObject);
					chartObject.put("disableStacking", true);
					chartObject.put("LegendPosition", "center");
					chartObject.put("legend", "false");
					chartObject.put("displaynameInTlTip", true);
					chartObject.put("xAxisLabelText", "");
					chartObject.put("inside", false);
					if (k == 0) {
						chartObject
								.put(
										"title",
										intlmap
												.getTextDescription("reporter.builder.Top 10 Delivery Groups with High Load Evaluator Index"));
						if (!isCitrix) {
							chartObject.put("columnWidth", "full");

						}
					} else {
						chartObject
								.put(
										"title",
										intlmap
												.getTextDescription("reporter.builder.Top 10 Machines with High Load Evaluator Index"));

					}
					chartObject.put("chartHeight", 96);
					chartObject.put("yAxisLabel", "Avg (%)");
					chartObject.put("chartWidth", 600);
					chartObject.put("LabelsCount", xAxisLabelArray.size());
					chartObject.put("isDataLabelEnabled", false);
					chartObject.put("combinePanel", "true");
					chartObject.put("chartFor", "bar");
					chartObject.put("chartType", "bar");
					chartObject.put("centerlegendPostion", "true");
					chartObject.put("barAlignment", "Horizontal");
					chartObject.put("xAxisLabel", xAxisLabelArray);

					chartObject.put("isLoadEvaluatorReport", "true");

					collectionArray.add(chartObject);
				}

				releaseAdapter();

			}

			finalObject.put("", collectionArray);

		} catch (Exception e) {
			e.printStackTrace();
		}

		JSONArray allInfoTimeline = new JSONArray();
		iterate = infoList.iterator();
		while (iterate.hasNext()) {

			infoStr = (String) iterate.next();
			if (isDeBugMode) {
				System.out.println("===infoStr=MyCustom=>>>" + infoStr);
			}
			if (infoStr
					.equalsIgnoreCase("+Server OS Machines:All")) {
				continue;
			} else {

				List allDataList = new ArrayList();
				List timeList = new ArrayList();
				LinkedHashMap timeMap = new LinkedHashMap();

				try {
					getAdapter();

					String infoStr2 = getQueryForEachInfo(infoStr, null,
							isCitrix);

					if (isDeBugMode) {
						System.out.println("==queryStr==>>>>>>dd>>>>>>>>"
								+ infoStr2);
					}

					egDb.dbsel(infoStr2);
					Map onerecord = null;
					String value = "";

					if ((((EgDbAdapterR) egDb).rs) != null) {
						ResultSetMetaData rsm1 = (((EgDbAdapterR) egDb).rs)
								.getMetaData();
						int colCount = rsm1.getColumnCount();
						while ((((EgDbAdapterR) egDb).rs).next()) {
							onerecord = new LinkedHashMap();
							for (int i = 1; i <= colCount; i++) {
								value = (((EgDbAdapterR) egDb).rs).getString(i);
								onerecord.put(rsm1.getColumnName(i), value);
							}
							allDataList.add(onerecord);
						}
						(((EgDbAdapterR) egDb).rs).close();
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					releaseAdapter();
				}

				for (int i = 0; i < allDataList.size(); i++) {
					Map map2 = (Map) allDataList.get(i);

					for (Iterator ij = map2.entrySet().iterator(); ij
							.hasNext();) {

						Map.Entry m = (Map.Entry) ij.next();
						String key = (String) m.getKey();
						if (key != null && !key.equalsIgnoreCase("MSMT_TIME")
								&& map2.get("MSMT_TIME") != null) {

							String date = (String) map2.get("MSMT_TIME");
							int index = date.indexOf(".");

							if (date.indexOf(":") > -1) {
								date = DateUtil
										.changeDateFormat(
												index > -1 ? (date.substring(0,
														index)) : (date
														.substring(0)),
												"yyyy-MM-dd HH:mm:ss",
												"MM/dd/yyyy HH:mm:ss");
							} else if (date.indexOf("-") > -1) {
								date = DateUtil.changeDateFormat(date,
										"yyyy-MM-dd", "MM/dd/yyyy");
							}

							String value = (String) m.getValue();
							String customData = date + "|" + value;

							key = key.replaceAll("_", " ");

							if (timeMap.get(key) == null) {
								List customMapList = new ArrayList();
								customMapList.add(customData);
								timeMap.put(key, customMapList);
							} else {
								List customMapList = (List) timeMap.get(key);
								customMapList.add(customData);
								timeMap.put(key, customMapList);
							}
						}
					}
				}

				timeList.add(timeMap);

				BuilderModel builderModel = new BuilderModel();
				String user_timezone_offset = (String) reqData
						.get("timeWithUserid");
				String startDateStr = (String) reqData.get("startTime");
				String endDateStr = (String) reqData.get("endTime");

				long diff = 2;

				try {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"dd/MM/yyyy");
					Date startTime = simpleDateFormat.parse(startDateStr);
					Date endTime = simpleDateFormat.parse(endDateStr);
					diff = (endTime.getTime() - startTime.getTime())
							/ (1000 * 60 * 60 * 24);

				} catch (Exception localException) {
					localException.printStackTrace();
				}
				JSONObject timeLineArray = builderModel
						.getTimeLineHourBasedChart(user_timezone_offset,
								timeMap, diff, false, "ChartColor");

				timeLineArray.put("hasMonthOrWeekGroup", "yes");
				if (infoStr != null
						&& infoStr.startsWith("+Server OS Machines:")) {
					infoStr = infoStr.substring(infoStr
							.indexOf("+Server OS Machines:")
							+ "+Server OS Machines:".length());
				}

				if (infoStr != null && infoStr.indexOf(":") != -1
						&& isCitrix && infoBy != null
						&& infoBy.equalsIgnoreCase("machines")) {

					infoStr = infoStr.substring(infoStr.indexOf(":") + 1);
				}

				timeLineArray.put("title", intlmap
						.getTextDescription("reporter.builder." + infoStr));
				timeLineArray.put("yLabel", intlmap
						.getTextDescription("reporter.builder.Avg (%)"));
				timeLineArray.put("isDDEnabled", "no");
				timeLineArray.put("dd_Url", null);
				timeLineArray.put("showLegends", "false");

				timeLineArray.put("ShowLegendinTableFormatforUIData",
						erChart.getChartLegendDatas(timeLineArray));
				timeLineArray.put("ShowLegendinTableFormatforUI", "yes");

				timeLineArray.put("loadEvaluatorForTimeline", "true");
				allInfoTimeline.add(timeLineArray);
			}

		}
		String infoTitle = "Trend of Delivery Groups";

		if (infoBy != null && infoBy.equalsIgnoreCase("machines"))
			infoTitle = "Trend of Top 10 Machines";

		finalObject.put(intlmap.getTextDescription("reporter.builder."
				+ infoTitle), allInfoTimeline);

		JSONObject tableDataObject = new JSONObject();
		tableDataObject.put("timelineChartCollection", finalObject);

		return tableDataObject;

	}

	/**
	 * Table Data for SAP ABAP Report
	 */
	public Object getTableDataForSapABAPReport() {
		JSONObject subDataObject = getGridSubData();
		String gridQueryStr = getGridDataQuery(true);

		JSONObject finalObj = new JSONObject();
		JSONObject gridObject = new JSONObject();
		JSONObject gridBuild = new JSONObject();

		JSONObject langKeys = new JSONObject();
		JSONArray gridCollection = new JSONArray();
		JSONArray headerArray = new JSONArray();
		JSONArray dataArray = new JSONArray();

		try {

			boolean isSubDataAvailable = false;
			if (subDataObject != null && subDataObject.size() > 0) {
				isSubDataAvailable = true;
			}
			getAdapter();
			egDb.dbsel(gridQueryStr);
			ResultSetMetaData rsmd = null;
			if ((((EgDbAdapterR) egDb).rs) != null) {
				int colCount = 0;
				rsmd = (((EgDbAdapterR) egDb).rs).getMetaData();
				colCount = rsmd.getColumnCount();

				// header columns
				for (int i = 1; i <= colCount; i++) {
					headerArray.add(rsmd.getColumnName(i));
				}

				boolean isCheckHeader = true;
				while ((((EgDbAdapterR) egDb).rs).next()) {
					JSONObject gridDataObject = new JSONObject();
					if (headerArray != null && headerArray.size() > 0) {

						String key = (((EgDbAdapterR) egDb).rs)
								.getString("Dump type");
						for (int i = 0; i < headerArray.size(); i++) {

							String title = (String) headerArray.get(i);

							gridDataObject.put(title, (((EgDbAdapterR) egDb).rs)
									.getString(title));
							if (isCheckHeader) {

								gridBuild.put(title, title);
								langKeys.put(title, title);

							}

						}

						if (isSubDataAvailable) {
							if (subDataObject.containsKey(key)) {

								JSONArray subDataArray = (JSONArray) subDataObject
										.get(key);
								if (subDataArray != null
										&& subDataArray.size() > 0) {
									gridDataObject.put("subColumnDatas",
											subDataArray);
									gridDataObject.put("subColumnHeader",
											(JSONArray) subDataObject
													.get("subheader"));
								}
							}
						}
						isCheckHeader = false;
						dataArray.add(gridDataObject);
					}

				}
				(((EgDbAdapterR) egDb).rs).close();
			}

		} catch (Exception localException) {
			localException.printStackTrace();
		} finally {
			releaseAdapter();
		}

		finalObj.put("title", " ");
		gridObject.put("gridData", dataArray);
		gridObject.put("title", " ");
		gridObject.put("sortIndex", 0);
		gridObject.put("gridColums", gridBuild);
		gridObject.put("gridColLanguageObj", langKeys);
		gridObject.put("rowExpander", "yes");
		gridObject.put("needtoFixColumn", needtoFixColumn);
		gridObject.put("enableCursorTd", enableCursorTd);

		gridCollection.add(gridObject);

		finalObj.put("gridCollection", gridCollection);

		return finalObj;

	}

}
