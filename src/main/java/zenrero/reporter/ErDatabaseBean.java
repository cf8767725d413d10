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
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Bean class for Databases page
 */
public class ErDatabaseBean extends ErBasicBean {
	private String DD_MM_YYYY = "dd/MM/yyyy";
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
	private String er_inidate = null;
	private boolean logDbQuery = false;
	private IniFile templateIni = null;

	private EgReportInfo reportInfo = new EgReportInfo("manager");
	EgTablesInfo tablesInfo = new EgTablesInfo("manager");
	EgDbInfo dbInfo = new EgDbInfo("manager");

	private LinkedHashMap selectionDetails = new LinkedHashMap();
	private ErUtils erUtils = new ErUtils();
	private EgTimeZoneConverter converter = new EgTimeZoneConverter();

	private long timeDifference = 0;

	// to check the time taken by each query. used for logging
	long start = 0;

	String s_iniFile_dir = EgInstallInfo.getInstallDir() + "/manager/config/";

	private ArrayList componentList = null;

	JSONArray observationsAry = new JSONArray();

	public void setTimeDiff(long tDiff) {

		timeDifference = -((tDiff / 1000) / 60);

	}

	private String getTimeDiffStr(String ts) {
		if (timeDifference != 0) {
			return "DATEADD(mi," + timeDifference + "," + ts + ")";
		}
		return ts;
	}

	private String getTimeDiffStrForOracle(String ts) {
		if (timeDifference != 0) {
			return "(msmt_time+(" + timeDifference + "/1440)";
		}
		return ts;
	}

	/**
	 * This method initialises the request
	 * 
	 * @param request
	 */
	public void initRequest(HttpServletRequest request) {
		initialize(request); // Initialise all the getters in the base class using the request object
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
	 * This method initialises the request
	 * 
	 * @param params
	 */
	public void initRequest(Hashtable params) {
		initialize(params); // Initialise all the getters in the base class using the parameters
		erd = new ErReqData(params);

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
	 * This method populates the required data from request object into corresponding variables
	 * 
	 */
	private void populate() {
		templateIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_reportTemplate.ini");
		templateFor = getParam("templateFor");
		er_option = getParam("er_option");
		er_compType = getParam("er_compType");
		er_component = getParam("er_component");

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
		s_stdate = DateUtil.changeDateFormat(erd.s_stdate, er_inidate, DD_MM_YYYY);
		s_enddate = DateUtil.changeDateFormat(erd.s_enddate, er_inidate, DD_MM_YYYY);

		s_sthr = getParam("er_sthr");
		s_endhr = getParam("er_endhr");
		s_startmin = getParam("er_stmin");
		s_endmin = getParam("er_endmin");
		s_start_time = s_stdate + " " + s_sthr + ":" + s_startmin + ":00";
		s_end_time = s_enddate + " " + s_endhr + ":" + s_endmin + ":00";

		String param = getParam("er_excwe");
		ErReportHelper helper = new ErReportHelper();
		if ("Yes".equalsIgnoreCase(param)) {
			weekends = helper.getExcludeWeekends("EXCLUDE_WEEKEND","Days") == null ? "Friday,Sunday"
					: helper.getExcludeWeekends("EXCLUDE_WEEKEND","Days");
		} else {
			weekends = "No";
		}

		t_st_hr = getParam("timefrom");
		t_ed_hr = getParam("timeto");
		t_st_min = getParam("minfrom");
		t_ed_min = getParam("minto");

		tfrom = t_st_hr + ":" + t_st_min + ":00";
		tto = t_ed_hr + ":" + t_ed_min + ":00";
		if (tto.equals("24:00:00")) {
			tto = "23:59:59";

			String value = templateIni.getValue(templateFor, "LogDbQuery");

			if (value != null && (value.equalsIgnoreCase("Yes") || value.equalsIgnoreCase("true")))
				logDbQuery = true;
		}

		if (usr != null) {
			String userTimeZone = usr.getUserTimeZone();
			timeDifference = new ErUtils().calculateTimeDifference(userTimeZone, s_sthr, s_startmin);
			setTimeDiff(timeDifference);
		}

		processData();
	}

	/**
	 * Method to process data for creating grid
	 */
	public void processData() {
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(er_inidate + " HH:mm:ss");
			if (er_component != null) {
				componentList = new ArrayList();
				componentList.add(er_component);
			}

			String er_component_new = er_component;

			if (er_component_new != null && er_component_new.indexOf(":") > -1) {
				er_component_new = er_component_new.substring(0, er_component_new.lastIndexOf(":"));
			}

			selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"),
					intlmap.getComponentTypeDescription(er_compType));
			selectionDetails.put(intlmap.getTextDescription("reporter.common." + er_option), er_component_new);
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Time Period"),
					StringEscapeUtils.escapeHtml(t_st_hr) + ":" + StringEscapeUtils.escapeHtml(t_st_min) + "<span class='font_bold'>  " + intlmap.getTextDescription("reporter.common.to") + " </span> " + StringEscapeUtils.escapeHtml(t_ed_hr)
							+ ":" + StringEscapeUtils.escapeHtml(t_ed_min));
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Timeline"),
					StringEscapeUtils.escapeHtml(erd.s_stdate) + " " + StringEscapeUtils.escapeHtml(s_sthr) + " " + intlmap.getTextDescription("reporter.common.hrs") + " <span class='font_bold'>"
							+ intlmap.getTextDescription("reporter.common.to") + "</span> " + StringEscapeUtils.escapeHtml(erd.s_enddate) + " " + StringEscapeUtils.escapeHtml(s_endhr) + " "
							+ intlmap.getTextDescription("reporter.common.hrs"));

			Map panelObj = new LinkedHashMap();

			if (componentList != null && componentList.size() > 0) {
				resultMap = new HashMap();

				JSONObject databaseGridJson = formDatabaseGridInfo();

				JSONArray tableDataAry = databaseGridJson.get("tableData") != null ? (JSONArray) databaseGridJson.get("tableData") : null;

				if (databaseGridJson != null && databaseGridJson.size() > 0 && tableDataAry != null && tableDataAry.size() > 0) {
					panelObj.put("chartData", databaseGridJson);
				}
				if (panelObj != null && panelObj.size() > 0) {
					resultMap.put("selectionDetails", selectionDetails);
				}
				resultMap.put("gridTitle",
						intlmap.getTextDescription("reporter.common." + templateIni.getValue(templateFor, "gridTitle")));
			}
			if (panelObj != null && panelObj.size() > 0) {
				resultMap.put("panelObj", panelObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method to form data to display in grid view
	 * 
	 * @return
	 */
	private JSONObject formDatabaseGridInfo() {
		JSONObject resultMap = new JSONObject();

		try {
			getAdapter();
			List colList1 = new ArrayList();

			colList1.add("Status");
			colList1.add("info");

			// for percentage online
			String test = templateIni.getValue(templateFor + "_" + er_compType, "test");
			String queryTable = egDb.getReporterDataQuery(componentList, null, colList1, s_start_time, s_end_time, tfrom, tto, weekends,
					test, null, null, null, null);
			LinkedHashMap colMapTemp = new LinkedHashMap();		
			if (logDbQuery)
				ErEsxVMutils.logToTempFile(new java.util.Date() + " [SQL Database]  Query for % Online:" + queryTable);
			start = System.currentTimeMillis();
			egDb.dbsel(queryTable);
			if (logDbQuery)
				ErEsxVMutils.logToTempFile(
						new java.util.Date() + " [SQL Database]  Query for % Online Time taken : " + (System.currentTimeMillis() - start));

			if (((EgDbAdapterR) egDb).rs != null) {
				while (((EgDbAdapterR) egDb).rs.next()) {
					LinkedHashMap rowMap = new LinkedHashMap();
					String statusInfo = null;
					double countDbStatus = 1;
					double percentONCalc = Double.parseDouble(((EgDbAdapterR) egDb).rs.getString("Status"));
					statusInfo = erUtils.roundOffDigit(percentONCalc, 2);
					String info = ((EgDbAdapterR) egDb).rs.getString("info");
					if (info.startsWith("+")) {
						info = info.substring(1);
					}
					if (colMapTemp != null && colMapTemp.get(info) != null) {
						rowMap = (LinkedHashMap) colMapTemp.get(info);
						if (rowMap != null && rowMap.get(statusInfo) != null) {
							countDbStatus = ((Double) rowMap.get(statusInfo)).doubleValue() + countDbStatus;
						}
					}
					rowMap.put(statusInfo, countDbStatus);
					colMapTemp.put(info, rowMap);
				}
			}
			LinkedHashMap percCalcMap = calculateStatusMap(colMapTemp);

			// for avg logsize
			colList1 = new ArrayList();
			colList1.add("Avg(Log_size) as logsizeAvg");
			colList1.add("info");

			String logsizeTest = templateIni.getValue(templateFor + "_" + er_compType, "logsizeTest");
			String group = "info";
			queryTable = egDb.getReporterDataQuery(componentList, null, colList1, s_start_time, s_end_time, tfrom, tto, weekends, logsizeTest,
					null, group, null, null);
			LinkedHashMap logSizeMap = new LinkedHashMap();
			if (logDbQuery)
				ErEsxVMutils.logToTempFile(new java.util.Date() + " [SQL Database]  Query for avg Log_size:" + queryTable);
			start = System.currentTimeMillis();
			egDb.dbsel(queryTable);
			if (logDbQuery)
				ErEsxVMutils.logToTempFile(
						new java.util.Date() + " [SQL Database]  Query for avg Log_size Time taken : " + (System.currentTimeMillis() - start));
			ArrayList toobservations = new ArrayList();
			LinkedHashMap logsizeObservMap = new LinkedHashMap();
			if (((EgDbAdapterR) egDb).rs != null) {
				while (((EgDbAdapterR) egDb).rs.next()) {
					String logSizeAvg = ((EgDbAdapterR) egDb).rs.getString("logsizeAvg");
					String info = ((EgDbAdapterR) egDb).rs.getString("info");
					if (info.startsWith("+")) {
						info = info.substring(1);
					}
					logSizeMap.put(info, logSizeAvg);
					double logSize = Double.parseDouble(logSizeAvg);
					toobservations.add(logSize);
					if (logsizeObservMap.get(logSize) != null) {
						String temp = (String) logsizeObservMap.get(logSize);
						info = info + ',' + temp;
					}
					logsizeObservMap.put(logSize, info);
				}
			}

			colList1 = new ArrayList();
			colList1.add("Avg(Active_transactions) as activeTransAvg");
			colList1.add("Avg(Log_flush_waits) as logFlushWaitsAvg");
			colList1.add("Avg(Write_transaction_rate) as writeTransAvg");
			colList1.add("Avg(Transaction_rate) as transactionRateAvg");
			colList1.add("Avg(Data_file_size) as dataFileSizeAvg");
			colList1.add("info");

			String databaseTest = templateIni.getValue(templateFor + "_" + er_compType, "databaseTest");

			queryTable = egDb.getReporterDataQuery(componentList, null, colList1, s_start_time, s_end_time, tfrom, tto, weekends, databaseTest,
					" Active_transactions > -5 and Log_flush_waits > -5 and Write_transaction_rate > -5", group, null, null);

			if (logDbQuery)
				ErEsxVMutils.logToTempFile(new java.util.Date() + " [SQL Database]  Query for Grid:" + queryTable);

			start = System.currentTimeMillis();
			egDb.dbsel(queryTable);
			if (logDbQuery)
				ErEsxVMutils.logToTempFile(
						new java.util.Date() + " [SQL Database]  Query for Grid Time taken : " + (System.currentTimeMillis() - start));
			
			LinkedHashMap logFlushWaitsObservMap = new LinkedHashMap();
			ArrayList logFlushWaitsObservArray = new ArrayList();
			LinkedHashMap dataMapForCSV = new LinkedHashMap();
			if (((EgDbAdapterR) egDb).rs != null) {
				while (((EgDbAdapterR) egDb).rs.next()) {
					LinkedHashMap valMap = new LinkedHashMap();

					String activeTransAvg = ((EgDbAdapterR) egDb).rs.getString("activeTransAvg");
					String logFlushWaitsAvg = ((EgDbAdapterR) egDb).rs.getString("logFlushWaitsAvg");
					String writeTransAvg = ((EgDbAdapterR) egDb).rs.getString("writeTransAvg");
					String transactionRateAvg = ((EgDbAdapterR) egDb).rs.getString("transactionRateAvg");
					String dataFileSizeAvg = ((EgDbAdapterR) egDb).rs.getString("dataFileSizeAvg");					
					String info = ((EgDbAdapterR) egDb).rs.getString("info");
					if (info.startsWith("+")) {
						info = info.substring(1);
					}
					String temp1 = info;

					String logSizeAvg1 = "-";
					if (logSizeMap != null && logSizeMap.get(info) != null) {
						String errorCnt = (String) logSizeMap.get(info);
						logSizeAvg1 = erUtils.roundOffDigit(Double.parseDouble(errorCnt), 4);
					}

					double logFlushWaits = Double.parseDouble(logFlushWaitsAvg);
					logFlushWaitsObservArray.add(logFlushWaits);
					if (logFlushWaitsObservMap.get(logFlushWaits) != null) {
						String temp = (String) logFlushWaitsObservMap.get(logFlushWaits);
						info = info + ',' + temp;
					}
					logFlushWaitsObservMap.put(logFlushWaits, info);
					
					valMap.put("activeTransAvg", erUtils.roundOffDigit(Double.parseDouble(activeTransAvg), 4));
					valMap.put("logFlushWaitsAvg", erUtils.roundOffDigit(Double.parseDouble(logFlushWaitsAvg), 4));
					valMap.put("writeTransAvg", erUtils.roundOffDigit(Double.parseDouble(writeTransAvg), 4));
					valMap.put("transLogSizeAvg", logSizeAvg1);
					valMap.put("transactionRateAvg", erUtils.roundOffDigit(Double.parseDouble(transactionRateAvg), 4));
					valMap.put("dataFileSizeAvg", erUtils.roundOffDigit(Double.parseDouble(dataFileSizeAvg), 4));
					dataMapForCSV.put(temp1, valMap);
				}
			}
			JSONArray tableDataAry = new JSONArray();

			if (percCalcMap != null && percCalcMap.size() > 0) {
				for (Iterator colItr = percCalcMap.entrySet().iterator(); colItr.hasNext();) {
					JSONArray rowData = new JSONArray();
					Map.Entry me = (Map.Entry) colItr.next();
					String info = (String) me.getKey();
					double percentONCalc = ((Double) me.getValue()).doubleValue();
					rowData.add(info);
					rowData.add(erUtils.roundOffDigit(percentONCalc, 2) + "");
					if (dataMapForCSV.get(info) != null) {
						LinkedHashMap dataMap = (LinkedHashMap) dataMapForCSV.get(info);
						rowData.add(Double.parseDouble((String) dataMap.get("activeTransAvg")));
						rowData.add(Double.parseDouble((String) dataMap.get("transactionRateAvg")));
						rowData.add(Double.parseDouble((String) dataMap.get("dataFileSizeAvg")));
						rowData.add(Double.parseDouble((String) dataMap.get("logFlushWaitsAvg")));
						rowData.add(Double.parseDouble((String) dataMap.get("writeTransAvg")));
						rowData.add(Double.parseDouble((String) dataMap.get("transLogSizeAvg")));
					} else {
						rowData.add("-");
						rowData.add("-");
						rowData.add("-");
						rowData.add("-");
						rowData.add("-");
						rowData.add("-");
					}

					tableDataAry.add(rowData);
				}
			}

			JSONObject gridHeaders = new JSONObject();

			JSONArray innerCol1 = new JSONArray();
			gridHeaders.put(intlmap.getTextDescription("reporter.common.DataBase"), innerCol1);
			String headerforOnline = templateIni.getValue(templateFor, "percOnline");
			innerCol1.add("(" + intlmap.getTextDescription("reporter.common." + headerforOnline) + ")");

			gridHeaders.put(intlmap.getTextDescription("reporter.common.Online"), innerCol1);

			String headerforActiveTransactions = templateIni.getValue(templateFor, "activeTransAvg");

			JSONArray indetOne = new JSONArray();
			indetOne.add("(" + intlmap.getTextDescription("reporter.common." + headerforActiveTransactions) + ")");

			gridHeaders.put(intlmap.getTextDescription("reporter.common.Active transactions"), indetOne);

			String headerforTransactionRate = templateIni.getValue(templateFor, "transactionRateAvg");

			JSONArray indetThree = new JSONArray();
			indetThree.add("(" + intlmap.getTextDescription("reporter.common." + headerforTransactionRate) + ")");

			gridHeaders.put(intlmap.getTextDescription("reporter.common.Transaction rate"), indetThree);

			String headerforDataFileSize = templateIni.getValue(templateFor, "dataFileSizeAvg");

			JSONArray indetFour = new JSONArray();
			indetFour.add("(" + intlmap.getTextDescription("reporter.common." + headerforDataFileSize) + ")");

			gridHeaders.put(intlmap.getTextDescription("reporter.common.Data file size"), indetFour);

			String headerforLogFlushWaits = templateIni.getValue(templateFor, "logFlushWaitsAvg");

			JSONArray indetFive = new JSONArray();
			indetFive.add("(" + intlmap.getTextDescription("reporter.common." + headerforLogFlushWaits) + ")");

			gridHeaders.put(intlmap.getTextDescription("reporter.common.Log flush waits"), indetFive);

			String headerwriteTransAvg = templateIni.getValue(templateFor, "writeTransAvg");

			JSONArray indetSix = new JSONArray();
			indetSix.add("(" + intlmap.getTextDescription("reporter.common." + headerwriteTransAvg) + ")");

			gridHeaders.put(intlmap.getTextDescription("reporter.common.Write transactions"), indetSix);

			String headertransLogSizeAvg = templateIni.getValue(templateFor, "transLogSizeAvg");

			JSONArray indetSeven = new JSONArray();
			indetSeven.add("(" + intlmap.getTextDescription("reporter.common." + headertransLogSizeAvg) + ")");

			gridHeaders.put(intlmap.getTextDescription("reporter.common.Transactions log size"), indetSeven);

			resultMap.put("gridColHeader", gridHeaders);

			resultMap.put("tableData", tableDataAry);
			resultMap.put("statusMapNew", percCalcMap);
			resultMap.put("dataMapForCSV", dataMapForCSV);
			if (toobservations != null && toobservations.size() > 0) {
				Double maxLogSize = (Double) Collections.max(toobservations);
				String maxLogSizeStr = erUtils.roundOffDigit(maxLogSize, 4);
				String logsize = templateIni.getValue(templateFor, "transLogSizeAvg");
				observationsAry.add(
						"<div style='margin:0px 0px 6px 5px'><span class='newFont_normal13'>" + intlmap.getTextDescription("reporter.common.Transaction log usage is highest for the database") + "&nbsp;</span><span class='newFont_bold14'>"
								+ logsizeObservMap.get(maxLogSize) + "</span>&nbsp;<span class='newFont_normal13'>" + intlmap.getTextDescription("reporter.common.and is") + "</span>&nbsp;<span class='newFont_bold14'>" + maxLogSizeStr + "."
								+ "</span>" + "</div>");
			}
			
			if (logFlushWaitsObservArray != null && logFlushWaitsObservArray.size() > 0) {
				Double logFlushWaitsObservMax = (Double) Collections.max(logFlushWaitsObservArray);
				String logFlushWaitsMax = templateIni.getValue(templateFor, "logFlushWaitsMax");
				observationsAry.add(
					"<div style='margin:0px 0px 6px 5px'><span class='newFont_normal13'>" + intlmap.getTextDescription("reporter.common.The database") + "&nbsp;</span><span class='newFont_bold14'>"
							+ logFlushWaitsObservMap.get(logFlushWaitsObservMax) + "</span><span class='newFont_normal13'>&nbsp;" + intlmap.getTextDescription("reporter.common.has max log flush waits of")+ "&nbsp;</span><span class='newFont_bold14'>" + erUtils.roundOffDigit(logFlushWaitsObservMax, 4) + "</span><span class='newFont_bold13'>("+logFlushWaitsMax+")."
							+ "</span>" + "</div>");
			}
			resultMap.put("observationsAry", observationsAry);
			resultMap.put("ObservationTitle", intlmap.getTextDescription("reporter.common.Observations"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeRsAndPs();
			releaseAdapter();
		}

		return resultMap;

	}

	private double calculateAverage(List marks) {
		double sum = 0;
		String message = "";
		double percentageValue = 0;
		if (!marks.isEmpty()) {
			for (Iterator iterator = marks.iterator(); iterator.hasNext();) {
				Double mark = (Double) iterator.next();
				sum += mark;
			}
			return Double.parseDouble(erUtils.roundOffDigit((double) sum / marks.size(), 2));
		}
		return sum;
	}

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

	public HashMap getResultMap() {
		return resultMap;
	}

	private static LinkedHashMap calculateStatusMap(LinkedHashMap colMap) {
		LinkedHashMap percCalcMap = new LinkedHashMap();
		Set<Map.Entry> set = colMap.entrySet();

		for (Map.Entry me : set) {
			String dbName = (String) me.getKey();
			LinkedHashMap statusWiseCnt = (LinkedHashMap) me.getValue();
			double upTimeCntTemp = 0;
			double downTimeCntTemp = 0;

			if (statusWiseCnt.get("0") != null) {
				upTimeCntTemp = ((Double) statusWiseCnt.get("0")).doubleValue();
			}

			if (statusWiseCnt.get("6") != null) {
				downTimeCntTemp = ((Double) statusWiseCnt.get("6")).doubleValue();
			}
			double totalCntTemp = upTimeCntTemp + downTimeCntTemp;

			double percenAvailability = 0;
			percenAvailability = (upTimeCntTemp / totalCntTemp) * 100;

			percCalcMap.put(dbName, percenAvailability);
		}

		return percCalcMap;
	}

	public List createDataForCSV(HashMap chartDataFromBean, HttpServletRequest request) {
		List data = new LinkedList();

		LinkedHashMap panelObj = null;
		String gridTitle = null;
		String s_starttime = null;
		String s_endtime = null;
		String er_bgreportfrom = request.getParameter("er_bgreportfrom");
		s_starttime = request.getParameter("startdate") + " " + request.getParameter("starthr") + ":" + request.getParameter("startmin");
		s_endtime = request.getParameter("enddate") + " " + request.getParameter("endhr") + ":" + request.getParameter("endmin");

		if (er_bgreportfrom == null)
			er_bgreportfrom = "Databases";

		// add Report Name

		data.add(er_bgreportfrom);

		Vector versionUnitRow = new Vector();
		versionUnitRow.add("\"Timeline : " + s_starttime + " hrs to " + s_endtime + " hrs\"");
		data.add(versionUnitRow);

		String userName = request.getParameter("eruserid");

		ErUserData erUser = new ErUserData(userName, false);
		User selUser = UserRegistry.getInstance().getUserByName(userName);
		if (selUser == null) {
			selUser = erUser.getUser(userName);
		}
		if (chartDataFromBean != null && chartDataFromBean.size() > 0) {
			Hashtable headersAndTable = null;
			Hashtable tableObj = null;
			Vector l_headers = null;
			List data1 = null;

			JSONObject chartData = null;
			JSONObject gridColHeader = null;

			headersAndTable = new Hashtable();
			tableObj = new Hashtable();
			l_headers = new Vector();
			data1 = new LinkedList();

			if (chartDataFromBean.get("panelObj") != null)
				panelObj = (LinkedHashMap) chartDataFromBean.get("panelObj");
			else
				panelObj = null;

			if (chartDataFromBean.get("gridTitle") != null)
				gridTitle = (String) chartDataFromBean.get("gridTitle");
			else
				gridTitle = null;

			if (panelObj != null && panelObj.size() > 0) {

				if (panelObj.get("chartData") != null)
					chartData = (JSONObject) panelObj.get("chartData");
				else
					chartData = null;

				if (chartData.get("gridColHeader") != null)
					gridColHeader = (JSONObject) chartData.get("gridColHeader");
				else
					gridColHeader = null;

				JSONObject statusMap = null;
				if (chartData.get("statusMapNew") != null)
					statusMap = (JSONObject) chartData.get("statusMapNew");
				else
					statusMap = null;

				JSONObject dataMapForCSV = null;
				if (chartData.get("dataMapForCSV") != null)
					dataMapForCSV = (JSONObject) chartData.get("dataMapForCSV");
				else
					dataMapForCSV = null;

				if (gridColHeader != null && gridColHeader.size() > 0) {
					for (Iterator headerItr = gridColHeader.entrySet().iterator(); headerItr.hasNext();) {
						Map.Entry me = (Map.Entry) headerItr.next();
						String key = (String) me.getKey();
						l_headers.addElement(key);
					}
				}

				if (statusMap != null && statusMap.size() > 0) {
					for (Iterator rowItr = statusMap.entrySet().iterator(); rowItr.hasNext();) {
						Map.Entry me = (Map.Entry) rowItr.next();
						String info = (String) me.getKey();
						double percentONCalc = ((Double) me.getValue()).doubleValue();
						data1.add(info);
						data1.add(erUtils.roundOffDigit(percentONCalc, 2) + "");
						if (dataMapForCSV.get(info) != null) {
							JSONObject dataMap2 = (JSONObject) dataMapForCSV.get(info);

							data1.add((String) dataMap2.get("activeTransAvg"));
							data1.add((String) dataMap2.get("transactionRateAvg"));
							data1.add((String) dataMap2.get("dataFileSizeAvg"));
							data1.add((String) dataMap2.get("logFlushWaitsAvg"));
							data1.add((String) dataMap2.get("writeTransAvg"));
							data1.add((String) dataMap2.get("transLogSizeAvg"));
						} else {
							data1.add("-");
							data1.add("-");
							data1.add("-");
							data1.add("-");
							data1.add("-");
							data1.add("-");
						}
					}
				}
				tableObj.put(l_headers, data1);
				headersAndTable.put("", tableObj);
				data.add(headersAndTable);
			}

		}

		else {
			data.add("No Measure Available");
			data.add("");

		}

		return data;
	}
}
