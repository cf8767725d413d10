package zenrero.reporter;

import com.eg.EgReportInfo;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The JVM CPU report (ErJvmCpuC): the CPU use of each chosen Java component's JVM over the period,
 * from the measurements of the JVM CPU test (eg_report.ini [JVM_CPU] Test, its value column
 * Measure; JvmCpuTest and CPU_UTILIZATION when not set). The result map holds, under each
 * component ("host:port"), its timeline chart (ErChart's JSON: title, DataSet of one series of
 * [time ms, value] points), which the print request draws again, and under SUMMARY a row per
 * component: component, average, maximum, minimum.
 */
public class ErJvmCpuReportBean extends ErBasicBean {

	public static final String SUMMARY = "SUMMARY";

	private EgReportInfo reportInfo = new EgReportInfo("manager");
	private ErUtils erUtils = new ErUtils();
	private HashMap resultMap = new HashMap();

	private ErReqData erd;
	private String user_id;
	private String er_compType;
	private String[] er_components;
	private Date startTime, endTime;

	public void initRequest(HttpServletRequest request) {
		initialize(request);
		erd = new ErReqData(request);
		populate();
	}

	public void initRequest(Hashtable table) {
		initialize(table);
		erd = new ErReqData(table);
		populate();
	}

	private void populate() {
		user_id = erd.userId;
		ErReportPeriod period = new ErReportPeriod(erd);
		er_compType = getParam("er_comptype");
		er_components = getParams("er_component");
		startTime = period.start;
		endTime = period.end;
	}

	/** The chosen components as "host:port"; "all" or none is every one of the user's of the type. */
	private List selectedComponents() {
		List comps;
		if (er_components == null || er_components.length == 0 || Arrays.asList(er_components).contains("all")) {
			ArrayList types = new ArrayList();
			types.add(er_compType);
			comps = new ErComponentsUtils(user_id).getUserComponents(types);
		} else {
			comps = Arrays.asList(er_components);
		}
		List result = new ArrayList();
		for (int i = 0; comps != null && i < comps.size(); i++) {
			String[] parts = ((String) comps.get(i)).split(":");
			String comp = parts.length > 1 ? parts[0] + ":" + parts[1] : parts[0];
			if (!result.contains(comp)) {
				result.add(comp);
			}
		}
		return result;
	}

	public void processData() {
		resultMap = new HashMap();
		ArrayList summary = new ArrayList();
		resultMap.put(SUMMARY, summary);
		if (startTime == null || endTime == null) {
			return;
		}
		String test = setting("Test", "JvmCpuTest");
		String measure = setting("Measure", "CPU_UTILIZATION");
		String sql = "select MSMT_TIME, " + measure + " from " + test + " where TRGT_HOST = ? and PORT_NO = ? and MSMT_TIME >= ? and MSMT_TIME <= ? order by MSMT_TIME";
		List comps = selectedComponents();
		for (int i = 0; i < comps.size(); i++) {
			String comp = (String) comps.get(i);
			String host = comp.indexOf(":") > 0 ? comp.substring(0, comp.indexOf(":")) : comp;
			String port = comp.indexOf(":") > 0 ? comp.substring(comp.indexOf(":") + 1) : "NULL";
			JSONArray points = new JSONArray();
			ArrayList values = new ArrayList();
			for (Object[] row : ErDbRows.rows(sql, host, port, new Timestamp(startTime.getTime()), new Timestamp(endTime.getTime()))) {
				if (!(row[0] instanceof Date) || row[1] == null) {
					continue;
				}
				double value = ((Number) row[1]).doubleValue();
				JSONArray point = new JSONArray();
				point.add(Long.valueOf(((Date) row[0]).getTime()));
				point.add(Double.valueOf(value));
				points.add(point);
				values.add(String.valueOf(value));
			}
			if (values.isEmpty()) {
				continue;
			}
			JSONObject series = new JSONObject();
			series.put("name", comp);
			series.put("color", "#2f7ed8");
			series.put("data", points);
			JSONArray dataSet = new JSONArray();
			dataSet.add(series);
			JSONObject chart = new JSONObject();
			chart.put("title", comp + " - JVM CPU utilization (%)");
			chart.put("DataSet", dataSet);
			resultMap.put(comp, chart);
			summary.add(new String[] { comp, erUtils.calculateAvg(values), erUtils.getMaximum(values), erUtils.getMinimum(values) });
		}
	}

	private String setting(String key, String def) {
		String value = reportInfo.getValue("JVM_CPU", key);
		return (value == null || value.trim().length() == 0) ? def : value.trim();
	}

	public HashMap getResultMap() {
		return resultMap;
	}

	/** The summary of a result as CSV rows (Vectors of text): a heading, then a row per component. */
	public List createDataForCSV(HashMap result, HttpServletRequest request) {
		List rows = new ArrayList();
		Vector heading = new Vector();
		heading.add("Component");
		heading.add("Avg (%)");
		heading.add("Max (%)");
		heading.add("Min (%)");
		rows.add(heading);
		List summary = result == null ? null : (List) result.get(SUMMARY);
		for (int i = 0; summary != null && i < summary.size(); i++) {
			rows.add(new Vector(Arrays.asList((String[]) summary.get(i))));
		}
		return rows;
	}
}
