package zenrero.reporter;

import com.eg.EgDbInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;

import jakarta.servlet.http.HttpServletRequest;

import java.awt.Image;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The physical servers resources report (ErPhysicalServersResourcesReportC): the use of the
 * resources of each chosen server over the period, one column per resource measure.
 *
 * The measures are eg_report.ini [PHYSICAL_SERVERS_RESOURCES] Measures, "test|measure" pairs joined
 * by "," (a measure named as the mapping names it, or its column; SystemTest|CPU_UTILIZATION and
 * OSMemoryTest|MEMORY_UTILIZATION when not set). The
 * servers are the chosen ones (er_component, "host:port:Type"), else those of the zone, segment or
 * service chosen (er_site with er_option), else all the user's of the type (er_comptype).
 *
 * processData() gives a map with, under each criterion (Avg, Max, Min), a map per "test|measure"
 * of each server ("host:port") to a map of each descriptor (info, "+Summary") to the figure; the
 * servers and measures in order under SERVERS and MEASURES; NO_DATA_FOUND. A print request draws
 * the timeline of one server's descriptor (calculateChartParam, chartArraysFormation).
 */
public class ErPhysicalServersResourcesReportBean extends ErBasicBean {

	public static final String[] CRITERIA = { "Avg", "Max", "Min" };
	private static final String SECTION = "PHYSICAL_SERVERS_RESOURCES";
	private static final String DEFAULT_MEASURES = "SystemTest|CPU_UTILIZATION,OSMemoryTest|MEMORY_UTILIZATION";

	private EgReportInfo reportInfo = new EgReportInfo("manager");
	private EgDbInfo dbInfo = new EgDbInfo("manager");
	private EgMappingInfo mi;
	private ErUtils erUtils = new ErUtils();

	private ErReqData erd;
	private ErReportPeriod period;
	private String userId;
	private String er_compType, er_option, er_site, er_criteria;
	private String[] er_components;
	private String queryString;

	private Map resultMap = new HashMap();
	private List zones = new ArrayList(), segments = new ArrayList(), services = new ArrayList(), components = new ArrayList();
	private JSONObject bgreportObject = new JSONObject();

	public void initRequest(HttpServletRequest request) {
		initialize(request);
		erd = new ErReqData(request);
		queryString = ErUtils.prepareQueryString(request.getParameterMap());
		populate();
	}

	/** A CSV request reads only who asks and the criterion: the figures come from the session's result. */
	public void initRequestforCSV(HttpServletRequest request) {
		initialize(request);
		erd = new ErReqData(request);
		userId = erd.userId != null ? erd.userId : getParam("eruserid");
		er_criteria = criterion(getParam("er_criteria"));
		mi = new EgMappingInfo(language());
	}

	private void populate() {
		userId = erd.userId != null ? erd.userId : getParam("eruserid");
		period = new ErReportPeriod(erd);
		er_compType = getParam("er_comptype");
		er_components = getParams("er_component");
		er_option = getParam("er_option");
		er_site = getParam("er_site");
		er_criteria = criterion(getParam("er_criteria"));
		mi = new EgMappingInfo(language());
	}

	private static String criterion(String c) {
		for (int i = 0; i < CRITERIA.length; i++) {
			if (CRITERIA[i].equalsIgnoreCase(c)) {
				return CRITERIA[i];
			}
		}
		return CRITERIA[0];
	}

	private String language() {
		com.zenrero.User usr = userId == null ? null : new ErUserData(userId, false).getUser(userId);
		String lang = usr == null ? null : usr.getLanguage();
		return lang == null || lang.equalsIgnoreCase("NULL") ? com.zenrero.ini.IniUI.getInstance().getDefaultLanguage() : lang;
	}

	/** The "test|measure" pairs of the report. */
	List measures() {
		String value = reportInfo.getValue(SECTION, "Measures");
		if (value == null || value.trim().length() == 0) {
			value = DEFAULT_MEASURES;
		}
		List list = new ArrayList();
		StringTokenizer st = new StringTokenizer(value, ",");
		while (st.hasMoreTokens()) {
			String pair = st.nextToken().trim();
			if (pair.indexOf("|") > 0) {
				list.add(pair);
			}
		}
		return list;
	}

	/** The servers: the chosen ones, else those of the zone, segment or service chosen, else the user's of the type. */
	private List servers() {
		boolean chosen = er_components != null && er_components.length > 0 && !java.util.Arrays.asList(er_components).contains("all");
		if (!chosen && er_site != null && er_site.length() > 0 && er_option != null) {
			ErComponentsUtils cu = new ErComponentsUtils(userId);
			Collection comps = null;
			if (er_option.equalsIgnoreCase("Zone")) {
				comps = cu.getZoneComponents(er_site, true);
			} else if (er_option.equalsIgnoreCase("Segment")) {
				comps = cu.getSegmentComponents(er_site);
			} else if (er_option.equalsIgnoreCase("Service")) {
				comps = cu.getServiceComponents(er_site);
			}
			if (comps != null) {
				List list = new ArrayList();
				for (Iterator it = comps.iterator(); it.hasNext();) {
					String c = (String) it.next();
					if (er_compType == null || c.endsWith(":" + er_compType)) {
						list.add(c);
					}
				}
				return list;
			}
		}
		return ErReportPeriod.components(userId, er_compType, er_components);
	}

	public Map processData() {
		resultMap = new HashMap();
		List serverList = servers();
		List measureList = measures();
		List serverKeys = new ArrayList();
		for (int i = 0; i < CRITERIA.length; i++) {
			resultMap.put(CRITERIA[i], new HashMap());
		}
		boolean found = false;
		for (int m = 0; m < measureList.size() && period.isSet(); m++) {
			String pair = (String) measureList.get(m);
			String test = pair.substring(0, pair.indexOf("|"));
			String column = dbInfo.getColumnForMeasure(test, pair.substring(pair.indexOf("|") + 1));
			String sql = "select INFO, avg(" + column + "), max(" + column + "), min(" + column + ") from " + test
					+ " where TRGT_HOST = ? and PORT_NO = ? and MSMT_TIME >= ? and MSMT_TIME <= ? and " + column + " >= 0 group by INFO order by INFO";
			for (int s = 0; s < serverList.size(); s++) {
				String[] hp = ErReportPeriod.hostPort((String) serverList.get(s));
				String key = hp[0] + ":" + hp[1];
				for (Object[] row : ErDbRows.rows(sql, hp[0], hp[1], new Timestamp(period.start.getTime()), new Timestamp(period.end.getTime()))) {
					if (!(row[1] instanceof Number)) {
						continue;
					}
					found = true;
					if (!serverKeys.contains(key)) {
						serverKeys.add(key);
					}
					String info = row[0] == null ? "+" : row[0].toString();
					for (int c = 0; c < CRITERIA.length; c++) {
						HashMap byMeasure = (HashMap) resultMap.get(CRITERIA[c]);
						HashMap byServer = (HashMap) byMeasure.get(pair);
						if (byServer == null) {
							byServer = new HashMap();
							byMeasure.put(pair, byServer);
						}
						HashMap byInfo = (HashMap) byServer.get(key);
						if (byInfo == null) {
							byInfo = new HashMap();
							byServer.put(key, byInfo);
						}
						byInfo.put(info, erUtils.round(((Number) row[c + 1]).doubleValue(), 2));
					}
				}
			}
		}
		resultMap.put("SERVERS", serverKeys);
		resultMap.put("MEASURES", measureList);
		resultMap.put("er_criteria", er_criteria);
		resultMap.put("NO_DATA_FOUND", Boolean.valueOf(!found));
		return resultMap;
	}

	/** The page's result: per server and descriptor a row of the chosen criterion's figure of each measure. */
	public JSONObject getResultMapObject() {
		JSONObject obj = new JSONObject();
		List measureList = (List) resultMap.get("MEASURES");
		List serverList = (List) resultMap.get("SERVERS");
		HashMap byMeasure = (HashMap) resultMap.get(er_criteria);
		JSONArray heads = new JSONArray();
		for (int m = 0; measureList != null && m < measureList.size(); m++) {
			heads.add(title((String) measureList.get(m)));
		}
		JSONArray rows = new JSONArray();
		for (int s = 0; serverList != null && s < serverList.size(); s++) {
			String server = (String) serverList.get(s);
			TreeMap infos = new TreeMap();
			for (int m = 0; m < measureList.size(); m++) {
				HashMap byServer = (HashMap) byMeasure.get(measureList.get(m));
				HashMap byInfo = byServer == null ? null : (HashMap) byServer.get(server);
				if (byInfo != null) {
					for (Iterator it = byInfo.keySet().iterator(); it.hasNext();) {
						infos.put(it.next(), "");
					}
				}
			}
			for (Iterator it = infos.keySet().iterator(); it.hasNext();) {
				String info = (String) it.next();
				JSONArray row = new JSONArray();
				row.add(server);
				row.add(info.startsWith("+") ? info.substring(1) : info);
				for (int m = 0; m < measureList.size(); m++) {
					HashMap byServer = (HashMap) byMeasure.get(measureList.get(m));
					HashMap byInfo = byServer == null ? null : (HashMap) byServer.get(server);
					Object v = byInfo == null ? null : byInfo.get(info);
					row.add(v == null ? "-" : v);
				}
				rows.add(row);
			}
		}
		obj.put("criteria", er_criteria);
		obj.put("measures", heads);
		obj.put("measureKeys", measureList == null ? new JSONArray() : JSONArray.fromObject(measureList));
		obj.put("rows", rows);
		obj.put("NO_DATA_FOUND", resultMap.get("NO_DATA_FOUND"));
		return obj;
	}

	private String title(String pair) {
		String test = pair.substring(0, pair.indexOf("|"));
		String measure = pair.substring(pair.indexOf("|") + 1);
		return mi.getTestDescription(test) + " - " + mi.getMeasureDescription(test, measure);
	}

	/** What was asked: servers, criterion and period. */
	public JSONObject getSelectionDetails() {
		JSONObject obj = new JSONObject();
		SimpleDateFormat fmt = new SimpleDateFormat(period.dateFormat + " HH:mm");
		obj.put("components", JSONArray.fromObject(servers()));
		obj.put("criteria", er_criteria);
		obj.put("startTime", period.start == null ? "" : fmt.format(period.start));
		obj.put("endTime", period.end == null ? "" : fmt.format(period.end));
		return obj;
	}

	/** The rows of a CSV download of a result: a title, a heading, and a row per server and descriptor. */
	public Object getCsvData(Map result) {
		LinkedList rows = new LinkedList();
		rows.add("Physical Servers Resources (" + er_criteria + ")");
		if (result == null || Boolean.TRUE.equals(result.get("NO_DATA_FOUND"))) {
			rows.add("No measures available for the current selection");
			return rows;
		}
		Map saved = resultMap;
		resultMap = result;
		JSONObject obj = getResultMapObject();
		resultMap = saved;
		Vector heading = new Vector();
		heading.add("Component");
		heading.add("Descriptor");
		heading.addAll(obj.getJSONArray("measures"));
		rows.add(heading);
		JSONArray data = obj.getJSONArray("rows");
		for (int i = 0; i < data.size(); i++) {
			rows.add(new Vector(data.getJSONArray(i)));
		}
		return rows;
	}

	/** The times and values of a server's descriptor for "test|measure" in the period, in time order. */
	private List timeline(String server, String info, String testMeasure) {
		if (server == null || testMeasure == null || testMeasure.indexOf("|") < 0 || period == null || !period.isSet()) {
			return new ArrayList();
		}
		String test = testMeasure.substring(0, testMeasure.indexOf("|"));
		String column = dbInfo.getColumnForMeasure(test, testMeasure.substring(testMeasure.indexOf("|") + 1));
		String[] hp = server.split(":");
		return ErDbRows.rows("select MSMT_TIME, " + column + " from " + test
				+ " where TRGT_HOST = ? and PORT_NO = ? and INFO = ? and MSMT_TIME >= ? and MSMT_TIME <= ? and " + column + " >= 0 order by MSMT_TIME",
				hp[0], hp.length > 1 ? hp[1] : "NULL", info, new Timestamp(period.start.getTime()), new Timestamp(period.end.getTime()));
	}

	/** The timeline chart of a server's descriptor (ErChart's JSON); valueMap holds the report's figure of each server. */
	public JSONObject chartArraysFormation(HttpServletRequest request, HashMap valueMap, String server, String info, String duration,
			String testMeasure, String startDate, String endDate) {
		if (erd == null) {
			initRequest(request);
		}
		JSONArray points = new JSONArray();
		for (Object row : timeline(server, info, testMeasure)) {
			Object[] r = (Object[]) row;
			if (r[0] instanceof Date && r[1] instanceof Number) {
				JSONArray point = new JSONArray();
				point.add(Long.valueOf(((Date) r[0]).getTime()));
				point.add(Double.valueOf(((Number) r[1]).doubleValue()));
				points.add(point);
			}
		}
		JSONObject series = new JSONObject();
		series.put("name", server + " " + (info.startsWith("+") ? info.substring(1) : info));
		series.put("color", "#2f7ed8");
		series.put("data", points);
		JSONArray dataSet = new JSONArray();
		dataSet.add(series);
		JSONObject chart = new JSONObject();
		Object figure = null;
		if (valueMap != null && valueMap.get(server) instanceof Map) {
			figure = ((Map) valueMap.get(server)).get(info);
		}
		chart.put("title", title(testMeasure) + (figure == null ? "" : " (" + er_criteria + " " + figure + ")"));
		chart.put("chartType", "line");
		chart.put("DataSet", dataSet);
		return chart;
	}

	/** chartArraysFormation drawn; null (the no-data image) when the descriptor has no values. */
	public Image calculateChartParam(HttpServletRequest request, HashMap valueMap, String server, String info, String duration,
			String testMeasure, String startDate, String endDate) {
		JSONObject chart = chartArraysFormation(request, valueMap, server, info, duration, testMeasure, startDate, endDate);
		JSONArray data = chart.getJSONArray("DataSet").getJSONObject(0).getJSONArray("data");
		if (data.isEmpty()) {
			return null;
		}
		return new ErChart(chart).getImage(550, 250);
	}

	// ------------------------------------------------------------ filter lists

	/** Reads the user's zones, segments and services, and the servers of the filter chosen. */
	public void produceData() {
		ErComponentsUtils cu = new ErComponentsUtils(userId);
		zones = new ArrayList(cu.getUserZones(true));
		segments = new ArrayList(cu.getUserSegments());
		services = new ArrayList(cu.getUserServices(false));
		components = servers();
	}

	private static JSONArray combo(List values) {
		JSONArray arr = new JSONArray();
		for (int i = 0; values != null && i < values.size(); i++) {
			JSONObject o = new JSONObject();
			o.put("id", String.valueOf(values.get(i)));
			o.put("name", String.valueOf(values.get(i)));
			arr.add(o);
		}
		return arr;
	}

	public JSONArray getZoneListComboArray() {
		return combo(zones);
	}

	public JSONArray getSegmentListComboArray() {
		return combo(segments);
	}

	public JSONArray getServiceListComboArray() {
		return combo(services);
	}

	public JSONObject getComponentFilterCombosList() {
		JSONObject obj = new JSONObject();
		obj.put("components", combo(components));
		return obj;
	}

	/** The first load: the filter lists, the criteria and the measures. */
	public JSONObject getDefaultLoadJSONData() {
		produceData();
		JSONObject obj = new JSONObject();
		obj.put("zones", getZoneListComboArray());
		obj.put("segments", getSegmentListComboArray());
		obj.put("services", getServiceListComboArray());
		obj.put("components", combo(components));
		obj.put("criteria", JSONArray.fromObject(CRITERIA));
		JSONArray heads = new JSONArray();
		List measureList = measures();
		for (int i = 0; i < measureList.size(); i++) {
			heads.add(title((String) measureList.get(i)));
		}
		obj.put("measures", heads);
		return obj;
	}

	// ------------------------------------------------------------ links

	/** The print page of this request, for a mail. */
	public Object getMailURL() {
		return "/final/reporter/ErPhysicalServersResourcesReportPrint.jsp?" + (queryString == null ? "" : queryString);
	}

	/** The answer to a report put in the background (ErBackgroundLink). */
	public void prepareBackgroundURL(String bgStr, String status) {
		bgreportObject = ErBackgroundLink.of("Physical Servers Resources", bgStr, status, userId);
	}

	public Object getBgreportObject() {
		return bgreportObject;
	}
}
