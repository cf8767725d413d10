package zenrero.reporter;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Draws one panel of the Citrix overview report: asks the query maker (ErOverviewDAO) for the
 * panel's query, runs it, and gives the rows as the chart data of the panel's template. Every
 * result holds "isData" (whether the query found rows), "columns" (the names the query maker gave
 * the selected columns) and the template's own entries.
 */
public class ErOverviewTemplate {

	private ErOverviewDAO dao;
	private Map dataForQuery;
	private String[] compData;
	private Map panelData;

	/** The query maker, the report's panel settings, the chosen components and the panel's period and options. */
	public void setRequestData(ErOverviewDAO dao, Map dataForQuery, String[] compData, Map panelData) {
		this.dao = dao;
		this.dataForQuery = dataForQuery;
		this.compData = compData;
		this.panelData = panelData;
		dao.setRequestData(panelData);
	}

	/** The user's time difference from the manager (ms), passed to the query maker. */
	public void setTimeDifference(long timeDifference) {
		dao.setTimeDiff(timeDifference);
	}

	/** Runs the query of a query maker's answer; the result has isData, columns and rows (arrays of the column values). */
	JSONObject run(List query) {
		JSONObject obj = new JSONObject();
		JSONArray rows = new JSONArray();
		JSONArray columns = new JSONArray();
		if (query != null && query.size() > 0 && query.get(0) != null && query.get(0).toString().trim().length() > 0) {
			if (query.size() > 1 && query.get(1) instanceof List)
				columns.addAll((List) query.get(1));
			for (Object[] row : ErDbRows.rows(query.get(0).toString())) {
				JSONArray r = new JSONArray();
				for (int i = 0; i < row.length; i++)
					r.add(row[i] == null ? "" : row[i].toString());
				rows.add(r);
			}
		}
		obj.put("isData", Boolean.valueOf(!rows.isEmpty()));
		obj.put("columns", columns);
		obj.put("rows", rows);
		return obj;
	}

	/** The last column of the first row as a number (the figure of a digital panel); null without rows. */
	private static String figure(JSONObject obj) {
		JSONArray rows = obj.getJSONArray("rows");
		if (rows.isEmpty())
			return null;
		JSONArray first = rows.getJSONArray(0);
		return first.isEmpty() ? null : first.getString(first.size() - 1);
	}

	private String module() {
		Object m = panelData == null ? null : panelData.get("analysisBy");
		return m == null ? null : m.toString();
	}

	/** A digital panel: its figure ("digitalValue") and the rows behind it. */
	public JSONObject getChartDataForTemplateOne() {
		JSONObject obj = run(dao.getQueryTemplateOne_Digital(dataForQuery, compData));
		obj.put("digitalValue", figure(obj));
		return obj;
	}

	/** A timeline graph panel: its rows, by time and group. */
	public JSONObject getChartDataForTemplate2() {
		return run(dao.getQuery_templateOneAndTwoSimpleChart(dataForQuery, compData, module()));
	}

	/** A pie or donut panel: a slice ("name", "y") per row, the row's first column its name and its last its size. */
	public JSONObject getChartDataForTemplate3_pieOrDonutChart() {
		JSONObject obj = run(dao.getQuery_templateThreePieChart(null, dataForQuery, compData));
		JSONArray slices = new JSONArray();
		JSONArray rows = obj.getJSONArray("rows");
		for (int i = 0; i < rows.size(); i++) {
			JSONArray r = rows.getJSONArray(i);
			JSONObject slice = new JSONObject();
			slice.put("name", r.getString(0));
			Double y = ErUtils.toNumber(r.getString(r.size() - 1));
			slice.put("y", y == null ? Double.valueOf(0) : y);
			slices.add(slice);
		}
		obj.put("slices", slices);
		return obj;
	}

	/** A grid panel: the rows as they are, under their column names. */
	public JSONObject getChartDataForTemplate4_grid() {
		return run(dao.getQuery_templateOneAndTwoSimpleChart(dataForQuery, compData, module()));
	}

	/** A digital panel with bars from the same query: the figure is the sum of the rows' last column. */
	public JSONObject getChartDataForTemplate5_digitWithBarUsingSameQuery() {
		JSONObject obj = run(dao.getQueryTemplateOne_Digital(dataForQuery, compData));
		JSONArray rows = obj.getJSONArray("rows");
		ArrayList values = new ArrayList();
		for (int i = 0; i < rows.size(); i++) {
			JSONArray r = rows.getJSONArray(i);
			values.add(r.getString(r.size() - 1));
		}
		obj.put("digitalValue", rows.isEmpty() ? null : new ErUtils().calculateSum(values));
		return obj;
	}
}
