package zenrero.reporter;

import com.eg.EgDbInfo;

import jakarta.servlet.http.HttpServletRequest;

import java.awt.Image;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The snapshot report (ErSnapshotC): the measures a component's tests stored over the period.
 *
 * The request names the component (er_component "host:port:type"), the tests (er_test), and for
 * a graph one measure column (er_measure) and the descriptors (er_info_list, "a|b|c"; every
 * descriptor the component reports for the test when none). A test's table is the test's name,
 * with a row per descriptor (INFO) and measurement (MSMT_TIME) and a column per measure.
 * <ul>
 * <li>snapshotprocessData(): the values as measure data. v_legends names each series "info#measure"
 * (with " (test)" after it when more than one test is asked), h_data holds each series' values by
 * time, v_date the times ("MM/dd/yyyy HH:mm:ss", in order) under the test (under "(test)" for more
 * than one test).</li>
 * <li>processData("snap") and getDisplayData(): the snapshot, per test the value of every measure of
 * every descriptor at its last measurement in the period: rows of [info, measure, value, time].</li>
 * <li>snapShotProcessGraph(), getHighChartData(), getImage(): the timeline of the chosen measure, a
 * series per descriptor; resultSetFlag tells whether any value was found.</li>
 * </ul>
 */
public class ErSnapshot extends ErBasicBean {

	private static final String TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
	private static final String[] COLORS = { "#2f7ed8", "#0d233a", "#8bbc21", "#910000", "#1aadce", "#492970", "#f28f43", "#77a1e5" };

	public Hashtable h_data = new Hashtable();
	public Hashtable v_date = new Hashtable();
	public Vector v_legends = new Vector();
	public boolean resultSetFlag = false;

	private Hashtable displayData = new Hashtable();
	private JSONObject highChartData = new JSONObject();

	private EgDbInfo dbInfo = new EgDbInfo("manager");
	private ErReqData erd;
	private String host, port;
	private String component;
	private String[] tests;
	private String measure;
	private String infoList;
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
		ErReportPeriod period = new ErReportPeriod(erd);
		component = getParam("er_component");
		host = null;
		port = "NULL";
		if (component != null) {
			// "host:port:Type", or "host:Type" for a component without a port
			String[] hp = ErReportPeriod.hostPort(component);
			host = hp[0];
			port = hp[1];
		}
		tests = erd.getTests();
		measure = getParam("er_measure");
		infoList = getParam("er_info_list");
		startTime = period.start;
		endTime = period.end;
	}


	/** The tests asked, without the trailing "#" the menu adds. */
	private List testNames() {
		List list = new ArrayList();
		for (int i = 0; tests != null && i < tests.length; i++) {
			String t = tests[i];
			if (t == null || t.length() == 0) {
				continue;
			}
			if (t.endsWith("#")) {
				t = t.substring(0, t.length() - 1);
			}
			if (!list.contains(t)) {
				list.add(t);
			}
		}
		return list;
	}

	/** The descriptors asked (er_info_list), else every one the component reports for the test. */
	private List infos(String test) {
		List list = new ArrayList();
		if (infoList != null && infoList.length() > 0) {
			StringTokenizer st = new StringTokenizer(infoList, "|");
			while (st.hasMoreTokens()) {
				list.add(st.nextToken());
			}
			return list;
		}
		Vector v = new ErInfo(true).getInfosForTest("NULL", test, component);
		for (int i = 0; v != null && i < v.size(); i++) {
			String s = (String) v.get(i);
			list.add(s != null && s.startsWith("+") ? s.substring(1) : s);
		}
		return list;
	}

	/** The measure columns of the test: the one asked, else all of them. */
	private List columns(String test) {
		List list = new ArrayList();
		if (measure != null && measure.length() > 0) {
			list.add(measure);
			return list;
		}
		String[] cols = dbInfo.getMeasurementColumnsForTest(test);
		for (int i = 0; cols != null && i < cols.length; i++) {
			list.add(cols[i]);
		}
		return list;
	}

	/** The rows [MSMT_TIME, INFO, columns...] of the test for the component in the period, in time order. */
	private List<Object[]> rows(String test, List cols) {
		if (host == null || startTime == null || endTime == null || cols.isEmpty()) {
			return new ArrayList<Object[]>();
		}
		StringBuilder sql = new StringBuilder("select MSMT_TIME, INFO");
		for (int i = 0; i < cols.size(); i++) {
			sql.append(", ").append(cols.get(i));
		}
		sql.append(" from ").append(test).append(" where TRGT_HOST = ? and PORT_NO = ? and MSMT_TIME >= ? and MSMT_TIME <= ? order by MSMT_TIME");
		return ErDbRows.rows(sql.toString(), host, port, new Timestamp(startTime.getTime()), new Timestamp(endTime.getTime()));
	}

	/** The info column's value without the leading "+" of a guest's descriptors. */
	private static String info(Object value) {
		String s = value == null ? "" : value.toString();
		return s.startsWith("+") ? s.substring(1) : s;
	}

	public void snapshotprocessData() {
		h_data = new Hashtable();
		v_date = new Hashtable();
		v_legends = new Vector();
		List names = testNames();
		boolean many = names.size() > 1;
		SimpleDateFormat fmt = new SimpleDateFormat(TIME_FORMAT);
		for (int t = 0; t < names.size(); t++) {
			String test = (String) names.get(t);
			List infos = infos(test);
			List cols = columns(test);
			Vector dates = new Vector();
			for (Object[] row : rows(test, cols)) {
				String info = info(row[1]);
				if (!infos.isEmpty() && !infos.contains(info)) {
					continue;
				}
				String time = fmt.format((Date) row[0]);
				for (int c = 0; c < cols.size(); c++) {
					Object value = row[c + 2];
					if (value == null) {
						continue;
					}
					String legend = info + "#" + dbInfo.getMeasureForColumn(test, (String) cols.get(c)) + (many ? " (" + test + ")" : "");
					Hashtable values = (Hashtable) h_data.get(legend);
					if (values == null) {
						values = new Hashtable();
						h_data.put(legend, values);
						v_legends.add(legend);
					}
					values.put(time, value.toString());
					if (!dates.contains(time)) {
						dates.add(time);
					}
				}
			}
			if (!dates.isEmpty()) {
				v_date.put(many ? "(" + test + ")" : test, dates);
			}
		}
		resultSetFlag = !h_data.isEmpty();
	}

	/** type "snap": per test, rows [info, measure, value, time] of each descriptor's last measurement. */
	public void processData(String type) {
		displayData = new Hashtable();
		SimpleDateFormat fmt = new SimpleDateFormat(TIME_FORMAT);
		List names = testNames();
		for (int t = 0; t < names.size(); t++) {
			String test = (String) names.get(t);
			List cols = columns(test);
			List infos = infos(test);
			Hashtable last = new Hashtable();
			List order = new ArrayList();
			for (Object[] row : rows(test, cols)) {
				String info = info(row[1]);
				if (!infos.isEmpty() && !infos.contains(info)) {
					continue;
				}
				if (!order.contains(info)) {
					order.add(info);
				}
				last.put(info, row);
			}
			Vector rowsOut = new Vector();
			for (int i = 0; i < order.size(); i++) {
				String info = (String) order.get(i);
				Object[] row = (Object[]) last.get(info);
				for (int c = 0; c < cols.size(); c++) {
					Object value = row[c + 2];
					rowsOut.add(new String[] { info, dbInfo.getMeasureForColumn(test, (String) cols.get(c)), value == null ? "-" : value.toString(),
							fmt.format((Date) row[0]) });
				}
			}
			if (!rowsOut.isEmpty()) {
				displayData.put(test, rowsOut);
			}
		}
		resultSetFlag = !displayData.isEmpty();
	}

	public Hashtable getDisplayData() {
		return displayData;
	}

	/** The timeline of the chosen measure of the first test asked: a series of [time ms, value] per descriptor. */
	public void snapShotProcessGraph() {
		highChartData = new JSONObject();
		JSONArray dataSet = new JSONArray();
		List names = testNames();
		String test = names.isEmpty() ? null : (String) names.get(0);
		if (test != null) {
			List cols = columns(test);
			String col = cols.isEmpty() ? null : (String) cols.get(0);
			List single = new ArrayList();
			if (col != null) {
				single.add(col);
			}
			List infos = infos(test);
			Hashtable series = new Hashtable();
			for (Object[] row : rows(test, single)) {
				String info = info(row[1]);
				if (!(row[2] instanceof Number) || (!infos.isEmpty() && !infos.contains(info))) {
					continue;
				}
				JSONArray points = (JSONArray) series.get(info);
				if (points == null) {
					points = new JSONArray();
					series.put(info, points);
					JSONObject s = new JSONObject();
					s.put("name", info);
					s.put("color", COLORS[dataSet.size() % COLORS.length]);
					s.put("data", points);
					dataSet.add(s);
				}
				JSONArray point = new JSONArray();
				point.add(Long.valueOf(((Date) row[0]).getTime()));
				point.add(Double.valueOf(((Number) row[2]).doubleValue()));
				points.add(point);
			}
			String disp = getParam("er_disp_meas");
			if (disp == null && col != null) {
				disp = dbInfo.getMeasureForColumn(test, col);
			}
			highChartData.put("title", test + " - " + disp);
			highChartData.put("chartType", "line");
			highChartData.put("showLegends", Boolean.valueOf(dataSet.size() > 1));
		}
		highChartData.put("DataSet", dataSet);
		resultSetFlag = !dataSet.isEmpty();
	}

	public JSONObject getHighChartData() {
		return highChartData;
	}

	/** The timeline drawn; null when it has no value (the controller then sends its no-data image). */
	public Image getImage() {
		JSONArray dataSet = highChartData.optJSONArray("DataSet");
		if (dataSet == null || dataSet.isEmpty()) {
			return null;
		}
		return new ErChart(highChartData).getImage(450, 200);
	}
}
