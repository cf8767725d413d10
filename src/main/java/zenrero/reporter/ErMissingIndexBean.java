package zenrero.reporter;

import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgURLDecoder;
import com.eg.EgURLEncoder;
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

import org.apache.commons.lang.StringEscapeUtils;

public class ErMissingIndexBean extends ErBasicBean {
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
	private LinkedHashMap selectionDetails = new LinkedHashMap();
	private ErUtils erUtils = new ErUtils();
	private EgTimeZoneConverter converter = new EgTimeZoneConverter();
	private long timeDifference = 0;
	long start = 0;
	String s_iniFile_dir = EgInstallInfo.getInstallDir() + "/" + "manager" + "/" + "config" + "/";
	private ArrayList componentList = null;

	// Stores the given millisecond offset as negated minutes
	public void setTimeDiff(long diff) {
		this.timeDifference = (-(diff / 1000 / 60));
	}

	private String getTimeDiffStr(String str) {
		if (this.timeDifference != 0) {
			return "DATEADD(mi," + this.timeDifference + "," + str + ")";
		}
		return str;
	}

	private String getTimeDiffStrForOracle(String str) {
		if (this.timeDifference != 0) {
			return "(msmt_time+(" + this.timeDifference + "/1440)";
		}
		return str;
	}

	public void initRequest(HttpServletRequest oRequest) {
		super.initialize(oRequest);
		this.erd = new ErReqData(oRequest);
		this.user_id = this.erd.userId;
		this.UBean = new ErUserData(this.user_id, false);
		this.usr = this.UBean.getUser(this.user_id);

		this.thisLanguage = this.usr.getLanguage();
		this.intlmap = new EgMappingInfo(this.thisLanguage);
		this.userFormat = this.usr.getUserDateFormat();
		this.strTimezone = this.usr.getUserTimeZone();

		populate();
	}

	public void initRequest(Hashtable oRequest) {
		super.initialize(oRequest);
		this.erd = new ErReqData(oRequest);
		this.user_id = this.erd.userId;
		this.UBean = new ErUserData(this.user_id, false);
		this.usr = this.UBean.getUser(this.user_id);

		this.thisLanguage = this.usr.getLanguage();
		this.intlmap = new EgMappingInfo(this.thisLanguage);
		this.userFormat = this.usr.getUserDateFormat();
		this.strTimezone = this.usr.getUserTimeZone();

		populate();
	}

	private void populate() {
		this.templateIni = new IniFile(EgInstallInfo.getInstallDir() + "/" + "manager" + "/" + "config" + "/"
				+ "eg_reportTemplate.ini");
		this.templateFor = getParam("templateFor");
		this.er_option = getParam("er_option");
		this.er_compType = getParam("er_compType");
		this.er_component = getParam("er_component");

		this.er_inidate = this.erd.s_inidate;
		if (this.er_inidate == null) {
			this.er_inidate = this.userFormat;
		}

		if (this.er_inidate == null) {
			this.er_inidate = ErReportUtil.getCurrentDateFormat();
		}

		this.erd.s_stdate = getParam("er_stdate");
		if (this.erd.s_stdate != null) {
			try {
				this.erd.s_stdate = EgURLDecoder.decode(this.erd.s_stdate, "UTF-8");
			} catch (Exception e) {
				System.out.println("Decoding is not supported: " + this.s_stdate);
			}

		}

		this.erd.s_enddate = getParam("er_enddate");
		if (this.erd.s_enddate != null) {
			try {
				this.erd.s_enddate = EgURLDecoder.decode(this.erd.s_enddate, "UTF-8");
			} catch (Exception e) {
				System.out.println("Decoding is not supported: " + this.s_enddate);
			}

		}
		this.s_stdate = DateUtil.changeDateFormat(this.erd.s_stdate, this.er_inidate, this.DD_MM_YYYY);
		this.s_enddate = DateUtil.changeDateFormat(this.erd.s_enddate, this.er_inidate, this.DD_MM_YYYY);

		this.s_sthr = getParam("er_sthr");
		this.s_endhr = getParam("er_endhr");

		this.s_startmin = getParam("er_stmin");
		this.s_endmin = getParam("er_endmin");

		this.s_start_time = (this.s_stdate + " " + this.s_sthr + ":" + this.s_startmin + ":00");
		this.s_end_time = (this.s_enddate + " " + this.s_endhr + ":" + this.s_endmin + ":00");

		String excWe = getParam("er_excwe");
		ErReportHelper helper = new ErReportHelper();
		if ("Yes".equalsIgnoreCase(excWe)) {
			this.weekends = (helper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days") == null ? "Friday,Sunday"
					: helper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days"));
		} else {
			this.weekends = "No";
		}

		this.t_st_hr = getParam("timefrom");
		this.t_ed_hr = getParam("timeto");

		this.t_st_min = getParam("minfrom");
		this.t_ed_min = getParam("minto");

		this.tfrom = (this.t_st_hr + ":" + this.t_st_min + ":00");
		this.tto = (this.t_ed_hr + ":" + this.t_ed_min + ":00");

		if (this.tto.equals("24:00:00")) {
			this.tto = "23:59:59";

			String logquery = this.templateIni.getValue(this.templateFor, "LogDbQuery");

			if ((logquery != null)
					&& ((logquery.equalsIgnoreCase("Yes")) || (logquery.equalsIgnoreCase("true")))) {
				this.logDbQuery = true;
			}
		}
		if (this.usr != null) {
			String userTimeZone = this.usr.getUserTimeZone();
			this.timeDifference = new ErUtils().calculateTimeDifference(userTimeZone, this.s_sthr, this.s_startmin);
			setTimeDiff(this.timeDifference);
		}

		processData();
	}

	public void processData() {
		try {
			SimpleDateFormat formatter1 = new SimpleDateFormat(this.er_inidate + " HH:mm:ss");

			if (this.er_component != null) {
				this.componentList = new ArrayList();
				this.componentList.add(this.er_component);
			}
			String newCompPrefix = this.er_component;
			if ((this.er_component != null) && (this.er_component.indexOf(":") > -1)) {
				newCompPrefix = this.er_component.substring(0, this.er_component.lastIndexOf(":"));
			}

			this.selectionDetails.put(this.intlmap.getTextDescription("reporter.common.Component Type"),
					this.intlmap.getComponentTypeDescription(this.er_compType));
			this.selectionDetails.put(this.intlmap.getTextDescription("reporter.common." + this.er_option),
					newCompPrefix);
			this.selectionDetails.put(this.intlmap.getTextDescription("reporter.common.Time Period"), StringEscapeUtils.escapeHtml(this.t_st_hr) + ":"
					+ StringEscapeUtils.escapeHtml(this.t_st_min) + "<span class='font_bold'>  "
					+ this.intlmap.getTextDescription("reporter.common.to") + " </span> " + StringEscapeUtils.escapeHtml(this.t_ed_hr) + ":"
					+ StringEscapeUtils.escapeHtml(this.t_ed_min));
			this.selectionDetails.put(
					this.intlmap.getTextDescription("reporter.common.Timeline"),
					StringEscapeUtils.escapeHtml(this.erd.s_stdate) + " " + StringEscapeUtils.escapeHtml(this.s_sthr) + " "
							+ this.intlmap.getTextDescription("reporter.common.hrs")
							+ " <span class='font_bold'>"
							+ this.intlmap.getTextDescription("reporter.common.to") + "</span> "
							+ StringEscapeUtils.escapeHtml(this.erd.s_enddate) + " " + StringEscapeUtils.escapeHtml(this.s_endhr) + " "
							+ this.intlmap.getTextDescription("reporter.common.hrs"));

			Map panelObj = new LinkedHashMap();
			this.resultMap = new HashMap();
			if ((this.componentList != null) && (this.componentList.size() > 0)) {
				ArrayList widgetArrayList = ErUtils.egTokenizer(this.templateIni.getValue(this.templateFor + "_"
						+ this.er_compType, "widgetList"), ",");
				for (int i = 0; i < widgetArrayList.size(); i++) {
					String widgetName = (String) widgetArrayList.get(i);
					JSONObject widgetDetails = (JSONObject) JSONSerializer.toJSON(this.templateIni.getValue(
							this.templateFor + "_" + this.er_compType, widgetName));

					String chartType = "";
					String siType = "";
					String type = null;
					if (widgetDetails.get("chartType") != null) {
						chartType = (String) widgetDetails.get("chartType");
					}
					if (widgetDetails.get("type") != null) {
						type = (String) widgetDetails.get("type");
					}
					if (chartType.equals("timelineChart")) {
						Map chartInfo = getTimelineChart(widgetDetails, widgetName);
						if (chartInfo.get("DataSet") != null) {
							panelObj.put(widgetName, chartInfo);
						}
					} else if (chartType.equals("grid")) {
						Map tableInfo = formGridInfo(widgetDetails, widgetName);
						if (tableInfo.get("tableData") != null) {
							panelObj.put(widgetName, tableInfo);
						}
					}

				}
			}

			if ((panelObj != null) && (panelObj.size() > 0)) {
				this.resultMap.put("selectionDetails", this.selectionDetails);
				this.resultMap.put("panelObj", panelObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void closeRsAndPs() {
		try {
			if (((EgDbAdapterR) this.egDb).rs != null) {
				try {
					((EgDbAdapterR) this.egDb).rs.close();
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

	public HashMap getResultMap() {
		return this.resultMap;
	}

	private JSONObject getTimelineChart(JSONObject lineChartDetails, String graphId) {
		JSONObject chartInfo = new JSONObject();
		try {
			String test = null;
			ArrayList<String> measureVAry = new ArrayList<String>();
			LinkedHashMap legendColor = new LinkedHashMap();
			if (lineChartDetails.get("multiMeasure") != null) {
				String multiMeasure = (String) lineChartDetails.get("multiMeasure");
				String title = (String) lineChartDetails.get("title");
				test = (String) lineChartDetails.get("test");
				measureVAry = ErUtils.egTokenizer(multiMeasure, ",");
				measureVAry.add("MSMT_TIME");
				chartInfo.put("chartTitle", this.intlmap.getTextDescription("reporter.common." + title));
			}
			String yLabel = (String) lineChartDetails.get("unit");
			String otherCon = (String) lineChartDetails.get("otherCondition");
			if ((measureVAry == null) || (measureVAry.size() <= 0) || (test == null)) {
				return chartInfo;
			}
			getAdapter();

			String query = this.egDb.getReporterDataQuery(this.componentList, null, measureVAry, this.s_start_time,
					this.s_end_time, this.tfrom, this.tto, this.weekends, test, otherCon, null, "MSMT_TIME", null);

			if (this.logDbQuery) {
				ErEsxVMutils.logToTempFile(new Date() + " [SQL Missing Index]  Query for LineChart:" + query);
			}

			this.start = System.currentTimeMillis();

			this.egDb.dbsel(query);
			if (this.logDbQuery) {
				ErEsxVMutils.logToTempFile(new Date()
						+ " [SQL Missing Index]  Query for LineChart Time taken : "
						+ (System.currentTimeMillis() - this.start));
			}
			ArrayList measuresALST = new ArrayList();
			if (((EgDbAdapterR) this.egDb).rs != null) {
				while (((EgDbAdapterR) this.egDb).rs.next()) {
					String displayName = ((EgDbAdapterR) this.egDb).rs.getString(1);
					String date = ((EgDbAdapterR) this.egDb).rs.getString(3);
					String value = ((EgDbAdapterR) this.egDb).rs.getString(2);
					if ((date != null) && (date.indexOf(".") > -1)) {
						date = date.substring(0, date.lastIndexOf("."));
					}

					// Negative values are skipped
					if ((value == null) || (value.startsWith("-")))
						continue;
					ArrayList innerList = new ArrayList();
					if (displayName.startsWith("+"))
						displayName = displayName.substring(1);
					innerList.add(displayName);
					innerList.add(date);
					innerList.add(value);
					measuresALST.add(innerList);
				}

			}

			LinkedHashMap dateMap = formDataAryMap(measuresALST);
			JSONArray dataAry = new JSONArray();
			if ((dateMap != null) && (dateMap.size() > 0)) {
				Iterator iter = dateMap.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					String key = (String) entry.getKey();
					LinkedHashMap val = (LinkedHashMap) entry.getValue();
					dataAry.add(val);
				}
			}
			ErUtils erUtils = new ErUtils();
			EgReportInfo reportInfo = new EgReportInfo("manager");
			JSONArray legendColorAry = new JSONArray();
			if ((dataAry != null) && (dataAry.size() > 0)) {
				long lowerTimeDiff = 0L;
				long upperTimeDiff = 0L;

				for (int i = 0; i < dataAry.size(); i++) {
					JSONObject obj = (JSONObject) dataAry.get(i);
					JSONArray timeAry = (JSONArray) obj.get("data");
					String componeName = "";
					String SeriesType = "";
					JSONArray inTimeAry = (JSONArray) timeAry.get(0);
					JSONArray outTimeAry = (JSONArray) timeAry.get(timeAry.size() - 1);
					String inTime = inTimeAry.get(0) + "";
					String outTime = outTimeAry.get(0) + "";
					if ((lowerTimeDiff == 0L) || (lowerTimeDiff > Long.parseLong(inTime))) {
						lowerTimeDiff = Long.parseLong(inTime);
					}
					if ((upperTimeDiff == 0L) || (upperTimeDiff < Long.parseLong(outTime))) {
						upperTimeDiff = Long.parseLong(outTime);
					}
					double average = Double.parseDouble(obj.get("sum") + "") / timeAry.size();
					legendColorAry.add(obj.get("name") + "");
					legendColorAry.add(obj.get("color") + "");
					legendColorAry.add(erUtils.roundOffDigit(average, 2));
					legendColorAry.add(obj.get("max") + "");
					legendColorAry.add(obj.get("min") + "");
				}

				// Widen a single-point range by one hour on each side
				if (upperTimeDiff == lowerTimeDiff) {
					lowerTimeDiff -= 3600000L;
					upperTimeDiff += 3600000L;
				}

				String timeFormat = "";
				if (upperTimeDiff - lowerTimeDiff <= 86400000L) {
					timeFormat = "HH:mm";
				} else if ((this.er_inidate.endsWith("yy")) || (this.er_inidate.endsWith("YY"))
						|| (this.er_inidate.endsWith("yyyy")) || (this.er_inidate.endsWith("YYYY"))) {
					timeFormat = this.er_inidate.substring(0, this.er_inidate.indexOf("y") - 1);
					if (timeFormat.lastIndexOf(",") > -1) {
						timeFormat = timeFormat.substring(0, timeFormat.length() - 1);
					}
				} else if ((this.er_inidate.startsWith("yy")) || (this.er_inidate.startsWith("YY"))
						|| (this.er_inidate.startsWith("yyyy")) || (this.er_inidate.startsWith("YYYY"))) {
					timeFormat = this.er_inidate.substring(this.er_inidate.lastIndexOf("y") + 2,
							this.er_inidate.length());
				}

				erUtils.getTimeZoneOffSetValue(this.userFormat, this.strTimezone);

				chartInfo.put("TimeFormatOut", timeFormat);

				chartInfo.put("lowerLimit", lowerTimeDiff + "");

				chartInfo.put("higherLimit", upperTimeDiff + "");

				chartInfo.put("timezoneOffsetValue", Integer.valueOf(0));
				chartInfo.put("yLabel", yLabel);
				chartInfo.put("chartType", "area");
				chartInfo.put("timeScale", "30");
				chartInfo.put("fontName", "Lucida Grande");
				chartInfo.put("labelFontSize", "10");
				chartInfo.put("LineWidth", "2");
				chartInfo.put("minRange", "0.0");
				chartInfo.put("showdisconnectedline", "no");
				chartInfo.put("DataSet", dataAry);
				chartInfo.put("showLegends", Boolean.valueOf(false));
				chartInfo.put("currentDateFormat", this.er_inidate);
				chartInfo.put("graphId", graphId);
				chartInfo.put("ShowLegendinTableFormatforUI", "yes");
				chartInfo.put("ShowLegendinTableFormatforUIData", legendColorAry);
				chartInfo.put("ShowLegendWithMinMaxAvg", "true");

			}

			JSONObject tableDetails = (JSONObject) JSONSerializer.toJSON(this.templateIni.getValue(this.templateFor
					+ "_" + this.er_compType, "databaseTable"));
			String databaseMeas = (String) tableDetails.get("measure");
			String databaseTest = (String) tableDetails.get("test");

			String newCompPrefix = this.er_component;
			if ((this.er_component != null) && (this.er_component.indexOf(":") > -1)) {
				newCompPrefix = this.er_component.substring(0, this.er_component.lastIndexOf(":"));
			}
			String databasehost = newCompPrefix.substring(0, newCompPrefix.indexOf(":"));
			String databasePort = newCompPrefix.substring(newCompPrefix.indexOf(":") + 1);

			String ddUrl = "/final/monitor/componentMeasureTabSet.jsp?type="
					+ EgURLEncoder.encode(this.er_compType, "UTF-8") + "&site=" + "NULL" + "&host=" + databasehost
					+ "&port=" + databasePort + "&state=&messy=" + databaseMeas + "&msmt_host=" + databasehost
					+ "&userID=" + EgURLEncoder.encode(this.user_id, "UTF-8") + "&test=" + databaseTest + "&comptype="
					+ EgURLEncoder.encode(this.er_compType, "UTF-8") + "&measureDisp=" + databaseMeas + "&starttime="
					+ EgURLEncoder.encode(this.erd.s_stdate, "UTF-8") + "&endtime="
					+ EgURLEncoder.encode(this.erd.s_enddate, "UTF-8") + "&starthr=" + this.s_sthr + "&endhr="
					+ this.s_endhr + "&startmin=" + this.s_startmin + "&endmin=" + this.s_endmin
					+ "&from=measurespage" + "&dd=yes" + "&clicked=dd" + "&newWindow=true" + "&fromReporterHis=true"
					+ "&popup=true";

			String otherConTable = (String) tableDetails.get("otherCondition");

			ArrayList tableMeas = new ArrayList();

			tableMeas.add("avg(" + databaseMeas + ") as missingIdx");
			tableMeas.add("info");

			String limit = "10";
			String tableQuery = this.egDb.getReporterDataQuery(this.componentList, null, tableMeas, this.s_start_time,
					this.s_end_time, this.tfrom, this.tto, this.weekends, databaseTest, otherConTable, "info",
					"missingIdx DESC", "top " + limit);

			if (this.logDbQuery) {
				ErEsxVMutils.logToTempFile(new Date() + " [SQL Missing Index]  Query for table:"
						+ tableQuery);
			}
			this.start = System.currentTimeMillis();
			this.egDb.dbsel(tableQuery);
			if (this.logDbQuery) {
				ErEsxVMutils.logToTempFile(new Date()
						+ " [SQL Missing Index]  Query for table Time taken : "
						+ (System.currentTimeMillis() - this.start));
			}

			JSONArray dbProcTableAry = new JSONArray();
			if (((EgDbAdapterR) this.egDb).rs != null) {
				while (((EgDbAdapterR) this.egDb).rs.next()) {
					JSONArray databaseTable = new JSONArray();
					String maxUnusedIdx = ((EgDbAdapterR) this.egDb).rs.getString(1);
					String info = ((EgDbAdapterR) this.egDb).rs.getString(2);
					if (info.startsWith("+")) {
						info = info.substring(1);
					}
					databaseTable.add(info);
					databaseTable.add(erUtils.roundOffDigit(Double.parseDouble(maxUnusedIdx), 2));

					dbProcTableAry.add(databaseTable);
				}

			}

			JSONArray dbProcTableHeaderAry = new JSONArray();
			String databaseTableHeader = this.templateIni.getValue(this.templateFor, "databaseTableHeader");
			String databaseTableTitle = this.templateIni.getValue(this.templateFor, "databaseTableTitle");

			String[] databaseHeaderAry = (String[]) databaseTableHeader.split(",");
			for (int i = 0; i < databaseHeaderAry.length; i++) {
				dbProcTableHeaderAry.add(this.intlmap.getTextDescription("reporter.common." + databaseHeaderAry[i]));
			}

			if ((dbProcTableAry != null) && (dbProcTableAry.size() > 0)) {
				this.resultMap.put("databaseTableHeaderAry", dbProcTableHeaderAry);
				this.resultMap.put("databaseTableData", dbProcTableAry);
			}

			this.resultMap.put("databaseTableTitle", this.intlmap.getTextDescription("reporter.common."
					+ databaseTableTitle));
			this.resultMap.put("ddUrl", ddUrl);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeRsAndPs();
			releaseAdapter();
		}
		return chartInfo;
	}

	private JSONObject formGridInfo(JSONObject dbsummaryDetails, String graphId) {
		JSONObject chartInfo = new JSONObject();
		try {
			String test = null;
			String groupBy = null;
			ArrayList<String> measureVAry = new ArrayList<String>();
			JSONArray dataAry = new JSONArray();
			if (dbsummaryDetails.get("multiMeasure") != null) {
				String multiMeasure = (String) dbsummaryDetails.get("multiMeasure");
				String title = (String) dbsummaryDetails.get("title");
				groupBy = (String) dbsummaryDetails.get("groupBy");
				test = (String) dbsummaryDetails.get("test");
				measureVAry = ErUtils.egTokenizer(multiMeasure, ",");
				chartInfo.put("chartTitle", title);
			}

			String topRows = this.templateIni.getValue(this.templateFor, "Showtop");
			if (topRows == null || topRows.length() == 0)
				topRows = "10";

			String orderBy = "cnt desc";
			measureVAry.add("count(*) cnt");

			if ((measureVAry == null) || (measureVAry.size() <= 0) || (test == null)) {
				return chartInfo;
			}
			String otherCon = (String) dbsummaryDetails.get("otherCondition");
			getAdapter();

			String query = this.egDb.getReporterDataQuery(this.componentList, null, measureVAry, this.s_start_time,
					this.s_end_time, this.tfrom, this.tto, this.weekends, test, otherCon, groupBy, orderBy, "top "
							+ topRows);
			if (this.logDbQuery) {
				ErEsxVMutils.logToTempFile(new Date() + " [SQL Missing Index]  Query for Grid:" + query);
			}

			this.start = System.currentTimeMillis();

			this.egDb.dbsel(query);
			if (this.logDbQuery) {
				ErEsxVMutils.logToTempFile(new Date()
						+ " [SQL Missing Index]  Query for Grid Time taken : "
						+ (System.currentTimeMillis() - this.start));
			}
			// Row details joined with "~", mapped to their count
			LinkedHashMap resultMap = new LinkedHashMap();
			List list = new ArrayList();
			if (((EgDbAdapterR) this.egDb).rs != null) {
				while (((EgDbAdapterR) this.egDb).rs.next()) {
					String databaseId = ((EgDbAdapterR) this.egDb).rs.getString("Database_Id");
					String objectId = ((EgDbAdapterR) this.egDb).rs.getString("Object_Id");
					String equColumn = ((EgDbAdapterR) this.egDb).rs.getString("Equality_Columns");
					String inEquColumn = ((EgDbAdapterR) this.egDb).rs.getString("Inequality_Columns");
					String includeColumn = ((EgDbAdapterR) this.egDb).rs.getString("Included_Columns");
					String objName = ((EgDbAdapterR) this.egDb).rs.getString("Object_name");
					String cnt = ((EgDbAdapterR) this.egDb).rs.getString("cnt");
					String info = ((EgDbAdapterR) this.egDb).rs.getString("info");

					if (info.startsWith("+"))
						info = info.substring(1);
					String infornation = databaseId + "~" + info + "~" + objectId + "~" + equColumn + "~" + inEquColumn
							+ "~" + includeColumn + "~" + objName;

					resultMap.put(infornation, Integer.parseInt(cnt));
				}
			}
			if ((resultMap != null) && (resultMap.size() > 0)) {
				list = sortingTopTen(resultMap, Integer.parseInt(topRows));
				for (int i = 0; i < list.size(); i++) {
					JSONArray innerList = new JSONArray();
					Map.Entry entry = (Map.Entry) list.get(i);
					String key = (String) entry.getKey();
					int value = ((Integer) entry.getValue()).intValue();
					StringTokenizer st = new StringTokenizer(key, "~");
					while (st.hasMoreTokens()) {
						innerList.add(st.nextToken());
					}
					innerList.add(Integer.valueOf(value));
					dataAry.add(innerList);
				}
			}

			JSONArray tableHeaderAry = new JSONArray();
			String tableHeader = this.templateIni.getValue(this.templateFor, "tableHeader");
			String tableTitle = this.templateIni.getValue(this.templateFor, "tableTitle");
			String[] HeaderAry = (String[]) tableHeader.split(",");
			for (int i = 0; i < HeaderAry.length; i++) {
				tableHeaderAry.add(this.intlmap.getTextDescription("reporter.common." + HeaderAry[i]));
			}
			if ((dataAry != null) && (dataAry.size() > 0)) {
				chartInfo.put("tableHeaderAry", tableHeaderAry);
				chartInfo.put("tableData", dataAry);
				chartInfo.put("tableTitle", this.intlmap.getTextDescription("reporter.common." + tableTitle));

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeRsAndPs();
			releaseAdapter();
		}
		return chartInfo;
	}

	// Returns up to the given number of entries, sorted by value in descending order
	private List sortingTopTen(HashMap map, int upto) {
		List list = new ArrayList();
		if ((map != null) && (map.size() > 0)) {
			if (map.size() <= upto)
				upto = map.size();
			List sortedList = new ArrayList(map.entrySet());
			Collections.sort(sortedList, new Comparator() {
				public int compare(Object o1, Object o2) {
					Map.Entry entry1 = (Map.Entry) o1;
					Map.Entry entry2 = (Map.Entry) o2;
					int value1 = ((Integer) ((Map.Entry) o1).getValue()).intValue();
					int value2 = ((Integer) ((Map.Entry) o2).getValue()).intValue();

					return Integer.valueOf(value2).compareTo(Integer.valueOf(value1));
				}
			});
			list = sortedList.subList(0, upto);
		}
		return list;
	}

	// Groups [name, date, value] rows into one series per name with min, max and sum
	private LinkedHashMap formDataAryMap(ArrayList dateList) {
		LinkedHashMap dateDataMap = new LinkedHashMap();
		LinkedHashMap lineChartDetailsMap = new LinkedHashMap();

		double sumOfAll = 0.0D;
		if (this.er_inidate == null) {
			this.er_inidate = ErReportUtil.getCurrentDateFormat();
		}
		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {
			ArrayList legendColor = ErUtils.egTokenizer(this.templateIni.getValue(this.templateFor, "ChartColor"),
					",");

			int m = 0;
			for (int l = 0; l < dateList.size(); l++) {
				if (m >= legendColor.size() - 1) {
					m = 0;
				}

				ArrayList er1 = (ArrayList) dateList.get(l);
				String dateVal = (String) er1.get(1);

				Double data = Double.valueOf(Double.parseDouble((String) er1.get(2)));

				String displayName = (String) er1.get(0);

				Date getDate = formatter1.parse(dateVal);

				String roundedData = this.erUtils.roundOffDigit(data.doubleValue(), 4);

				ArrayList dimentionVAl = new ArrayList();

				dimentionVAl.add(Long.valueOf(getDate.getTime()));

				if ((roundedData == null) || (roundedData.startsWith("-"))) {
					dimentionVAl.add(Double.valueOf(0.0D));
				} else {
					dimentionVAl.add(Double.valueOf(Double.parseDouble(roundedData)));
				}

				if (lineChartDetailsMap.get("graph") == null) {
					ArrayList colVAryList = new ArrayList();
					LinkedHashMap lineChartDatas = new LinkedHashMap();

					colVAryList.add(dimentionVAl);
					lineChartDatas.put("name", displayName);
					lineChartDatas.put("color", legendColor.get(m));
					lineChartDatas.put("min", roundedData);
					lineChartDatas.put("max", roundedData);
					lineChartDatas.put("sum", Double.valueOf(data.doubleValue()));
					lineChartDatas.put("data", colVAryList);
					dateDataMap.put(displayName, lineChartDatas);
					lineChartDetailsMap.put("graph", dateDataMap);
				} else {
					dateDataMap = (LinkedHashMap) lineChartDetailsMap.get("graph");
					LinkedHashMap getExistngdateDataMap = (LinkedHashMap) dateDataMap.get(displayName);

					if (getExistngdateDataMap != null) {
						ArrayList currenttDyAndDataVl = (ArrayList) getExistngdateDataMap.get("data");
						String existingMinValue = getExistngdateDataMap.get("min") + "";
						String existingMaxValue = getExistngdateDataMap.get("max") + "";
						String sumOfValues = getExistngdateDataMap.get("sum") + "";
						if (Double.parseDouble(existingMinValue) > data.doubleValue()) {
							getExistngdateDataMap.put("min", roundedData);
						}
						if (Double.parseDouble(existingMaxValue) <= Double.parseDouble(roundedData)) {
							getExistngdateDataMap.put("max", roundedData);
						}

						sumOfAll = data.doubleValue() + Double.parseDouble(sumOfValues);
						getExistngdateDataMap.put("sum", Double.valueOf(sumOfAll));

						currenttDyAndDataVl.add(dimentionVAl);
					} else {
						m++;
						ArrayList colVAryList = new ArrayList();
						LinkedHashMap lineChartDatas = new LinkedHashMap();

						colVAryList.add(dimentionVAl);
						lineChartDatas.put("name", displayName);
						lineChartDatas.put("color", legendColor.get(m));
						lineChartDatas.put("min", roundedData);
						lineChartDatas.put("max", roundedData);
						lineChartDatas.put("sum", Double.valueOf(data.doubleValue()));
						lineChartDatas.put("data", colVAryList);
						dateDataMap.put(displayName, lineChartDatas);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateDataMap;
	}

	public List createDataForCSV(HashMap reportData, HttpServletRequest request) {
		List csvData = new LinkedList();
		String reportTitleName = request.getParameter("er_bgreportfrom");
		String starttime = request.getParameter("startdate") + " " + request.getParameter("starthr") + ":"
				+ request.getParameter("startmin");
		String endtime = request.getParameter("enddate") + " " + request.getParameter("endhr") + ":"
				+ request.getParameter("endmin");
		if (reportTitleName == null) {
			reportTitleName = "Top Queries";
		}
		csvData.add(reportTitleName);

		Vector timeRangeCmp = new Vector();
		timeRangeCmp.add("\"Timeline : " + starttime + " hrs to " + endtime + " hrs\"");
		csvData.add(timeRangeCmp);

		String user_id = request.getParameter("eruserid");
		ErUserData UBean = new ErUserData(user_id, false);
		User usr = UserRegistry.getInstance().getUserByName(user_id);
		if (usr == null) {
			usr = UBean.getUser(user_id);
		}

		if ((reportData == null) || (reportData.size() <= 0)) {
			csvData.add("No Measure Available");
			csvData.add("");
		} else {
			Hashtable mainHashTable = null;
			Hashtable mainHashDataAry = null;
			Vector ObjectVector = new Vector();
			List dataALST = null;
			JSONArray valueArry = null;
			JSONArray headerArry = null;

			valueArry = reportData.get("databaseTableData") != null ? (JSONArray) reportData.get("databaseTableData")
					: null;
			headerArry = reportData.get("databaseTableHeaderAry") != null ? (JSONArray) reportData
					.get("databaseTableHeaderAry") : null;
			LinkedHashMap panelObj = reportData.get("panelObj") != null ? (LinkedHashMap) reportData.get("panelObj")
					: null;
			csvData.add(reportData.get("databaseTableTitle") != null ? (String) reportData.get("databaseTableTitle")
					: (String) null);

			mainHashTable = new Hashtable();
			mainHashDataAry = new Hashtable();

			dataALST = new LinkedList();
			if ((valueArry != null) && (valueArry.size() > 0)) {
				for (int m = 0; m < headerArry.size(); m++) {
					ObjectVector.addElement(headerArry.get(m));
				}

				for (int m = 0; m < valueArry.size(); m++) {
					JSONArray valueArrys = (JSONArray) valueArry.get(m);
					for (int k = 0; k < valueArrys.size(); k++) {
						dataALST.add(valueArrys.get(k));
					}
				}
				mainHashDataAry.put(ObjectVector, dataALST);
				mainHashTable.put("", mainHashDataAry);
				csvData.add(mainHashTable);
			} else {
				csvData.add("There were no unused database detected");
			}

			csvData.add("");

			mainHashTable = new Hashtable();
			mainHashDataAry = new Hashtable();

			ObjectVector = new Vector();
			dataALST = new LinkedList();

			if ((panelObj != null) && (panelObj.size() > 0)) {
				Map gridPanelObj = panelObj.get("gridPanel") != null ? (Map) panelObj.get("gridPanel") : null;
				if ((gridPanelObj != null) && (gridPanelObj.size() > 0)) {
					String tableTitle = gridPanelObj.get("tableTitle") != null ? (String) gridPanelObj.get("tableTitle")
							: null;
					JSONArray dataAry = gridPanelObj.get("tableData") != null ? (JSONArray) gridPanelObj.get("tableData")
							: null;
					JSONArray tableHeaderAry = gridPanelObj.get("tableHeaderAry") != null ? (JSONArray) gridPanelObj
							.get("tableHeaderAry") : null;
					csvData.add(tableTitle);

					for (int m = 0; m < tableHeaderAry.size(); m++) {
						ObjectVector.addElement(tableHeaderAry.get(m));
					}

					for (int m = 0; m < dataAry.size(); m++) {
						JSONArray DATAARY = (JSONArray) dataAry.get(m);
						for (int k = 0; k < DATAARY.size(); k++) {
							if (k == DATAARY.size() - 1) {
								dataALST.add(DATAARY.get(k) + "");
							} else {
								dataALST.add(DATAARY.get(k));
							}
						}
					}
					mainHashDataAry.put(ObjectVector, dataALST);
					mainHashTable.put("", mainHashDataAry);
					csvData.add(mainHashTable);
				} else {
					csvData.add("There were no missing indexes detected");
					csvData.add("");
				}
			} else {
				csvData.add("There were no missing indexes detected");
				csvData.add("");
			}
		}
		return csvData;
	}
}
