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
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The comparison report (ErCompareServersC): one measure of a test over the period, for each of
 * the components compared (er_component, several "host:port:type"), for the descriptor er_info
 * (every descriptor the component reports for the test when none or "all").
 *
 * processComparisonData() gives the data form: s_datalegends, the series' names joined by ",",
 * each "host:port:type&lt;br&gt;test/measure&lt;br&gt;info", and v_data, per series its values as
 * "MM/dd/yyyy HH:mm:ss|value" joined by ",", in time order. processData() gives the chart, a
 * timeline with a series per component and descriptor (getHighChartData, getImage).
 */
public class ErComparisonBean extends ErBasicBean {

	private static final String TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
	private static final String[] COLORS = { "#2f7ed8", "#0d233a", "#8bbc21", "#910000", "#1aadce", "#492970", "#f28f43", "#77a1e5" };

	public String s_datalegends = "";
	public Vector v_data = new Vector();

	private JSONObject highChartData = new JSONObject();
	private String language;
	private EgDbInfo dbInfo = new EgDbInfo("manager");
	private ErReqData erd;
	private String[] components;
	private String test, measure, info;
	private Date startTime, endTime;

	public void setLanguage(String language) {
		this.language = language;
	}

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
		components = getParams("er_component");
		test = getParam("er_test");
		if (test != null && test.endsWith("#")) {
			test = test.substring(0, test.length() - 1);
		}
		measure = getParam("er_measure");
		info = getParam("er_info");
		startTime = period.start;
		endTime = period.end;
	}


	/** Per series [legend, component, info, rows of [time, value]]. */
	private List series() {
		List result = new ArrayList();
		if (components == null || test == null || measure == null || startTime == null || endTime == null) {
			return result;
		}
		String column = dbInfo.getColumnForMeasure(test, measure);
		String measureName = dbInfo.getMeasureForColumn(test, column);
		String sql = "select INFO, MSMT_TIME, " + column + " from " + test
				+ " where TRGT_HOST = ? and PORT_NO = ? and MSMT_TIME >= ? and MSMT_TIME <= ? order by INFO, MSMT_TIME";
		boolean allInfos = info == null || info.length() == 0 || info.equalsIgnoreCase("all");
		for (int c = 0; c < components.length; c++) {
			String comp = components[c];
			if (comp == null || comp.length() == 0) {
				continue;
			}
			String[] hp = ErReportPeriod.hostPort(comp);
			String host = hp[0];
			String port = hp[1];
			Hashtable byInfo = new Hashtable();
			List order = new ArrayList();
			for (Object[] row : ErDbRows.rows(sql, host, port, new Timestamp(startTime.getTime()), new Timestamp(endTime.getTime()))) {
				String rowInfo = row[0] == null ? "" : row[0].toString();
				if (rowInfo.startsWith("+")) {
					rowInfo = rowInfo.substring(1);
				}
				if (!(row[2] instanceof Number) || (!allInfos && !rowInfo.equals(info))) {
					continue;
				}
				List rows = (List) byInfo.get(rowInfo);
				if (rows == null) {
					rows = new ArrayList();
					byInfo.put(rowInfo, rows);
					order.add(rowInfo);
				}
				rows.add(new Object[] { row[1], row[2] });
			}
			for (int i = 0; i < order.size(); i++) {
				String in = (String) order.get(i);
				String legend = comp + "<br>" + test + "/" + measureName + "<br>" + in;
				result.add(new Object[] { legend, comp, in, byInfo.get(in) });
			}
		}
		return result;
	}

	public void processComparisonData() {
		StringBuffer legends = new StringBuffer();
		v_data = new Vector();
		SimpleDateFormat fmt = new SimpleDateFormat(TIME_FORMAT);
		List all = series();
		for (int s = 0; s < all.size(); s++) {
			Object[] one = (Object[]) all.get(s);
			if (legends.length() > 0) {
				legends.append(",");
			}
			legends.append(((String) one[0]).replace(",", " "));
			StringBuffer row = new StringBuffer();
			List rows = (List) one[3];
			for (int i = 0; i < rows.size(); i++) {
				Object[] r = (Object[]) rows.get(i);
				if (i > 0) {
					row.append(",");
				}
				row.append(fmt.format((Date) r[0])).append("|").append(((Number) r[1]).doubleValue());
			}
			v_data.add(row.toString());
		}
		s_datalegends = legends.toString();
	}

	public void processData() {
		highChartData = new JSONObject();
		JSONArray dataSet = new JSONArray();
		List all = series();
		for (int s = 0; s < all.size(); s++) {
			Object[] one = (Object[]) all.get(s);
			JSONArray points = new JSONArray();
			List rows = (List) one[3];
			for (int i = 0; i < rows.size(); i++) {
				Object[] r = (Object[]) rows.get(i);
				JSONArray point = new JSONArray();
				point.add(Long.valueOf(((Date) r[0]).getTime()));
				point.add(Double.valueOf(((Number) r[1]).doubleValue()));
				points.add(point);
			}
			String comp = (String) one[1];
			String in = (String) one[2];
			JSONObject series = new JSONObject();
			series.put("name", in.length() == 0 ? comp : comp + " (" + in + ")");
			series.put("color", COLORS[s % COLORS.length]);
			series.put("data", points);
			dataSet.add(series);
		}
		if (test != null && measure != null) {
			com.eg.EgMappingInfo mi = new com.eg.EgMappingInfo(language);
			highChartData.put("title", mi.getTestDescription(test) + "/" + mi.getMeasureDescription(test, measure));
		}
		highChartData.put("chartType", "line");
		highChartData.put("showLegends", Boolean.TRUE);
		highChartData.put("DataSet", dataSet);
	}

	public JSONObject getHighChartData() {
		return highChartData;
	}

	/** The chart drawn, or null when no component had a value (the controller then shows its no-data image). */
	public Image getImage() {
		JSONArray dataSet = highChartData.optJSONArray("DataSet");
		if (dataSet == null || dataSet.isEmpty()) {
			return null;
		}
		return new ErChart(highChartData).getImage(450, 200);
	}
}
