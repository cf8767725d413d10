package zenrero.reporter;

import com.objectplanet.chart.BarChart;
import com.objectplanet.chart.Chart;
import com.objectplanet.chart.ext.TimeLineChart;
import com.objectplanet.image.PngEncoder;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import java.awt.Color;
import java.awt.Image;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * A report chart drawn off-screen as an image (for PDFs, mails and image requests), from either
 * <ul>
 * <li>the parameters of the chart applets (a Hashtable: seriesCount, sampleValues_N,
 * barLabels, legendLabels, sampleColors, barType, title, legendOn, 3dmodeon, ...): a bar chart; or</li>
 * <li>the JSON of a timeline chart (title, DataSet: series {name, color, data: [[time ms, value], ...]}):
 * a timeline chart; or of a pie or column chart (DataSet: series {name, color, data: [{name, y, color}, ...]},
 * xAxisLabel the columns' labels): a bar chart of its points.</li>
 * </ul>
 * It also works out the legend table of a timeline chart (getChartLegendDatas).
 */
public class ErChart {

	static final int DEFAULT_WIDTH = 600;
	static final int DEFAULT_HEIGHT = 400;

	private Hashtable params;
	private JSONObject json;

	/** Only for getChartLegendDatas. */
	public ErChart() {
	}

	/** A timeline chart of the JSON given. */
	public ErChart(JSONObject json) {
		this.json = json;
	}

	/** A chart of the applet parameters (className names the applet the parameters were meant for). */
	public ErChart(String className, Hashtable params, boolean saved) {
		this.params = params;
	}

	/** As ErChart(className, params, saved); popup is the page the chart links to, which an image does not keep. */
	public ErChart(String className, Hashtable params, boolean saved, String popup) {
		this(className, params, saved);
	}

	// ------------------------------------------------------------ legend

	/**
	 * The legend table of a timeline chart: for each series of DataSet, [name, color, average, maximum,
	 * minimum] of its values (average to 2 places).
	 */
	public JSONArray getChartLegendDatas(Map chart) {
		JSONArray legend = new JSONArray();
		Object ds = chart == null ? null : chart.get("DataSet");
		if (!(ds instanceof List))
			return legend;
		ErUtils utils = new ErUtils();
		for (Object o : (List) ds) {
			if (!(o instanceof Map))
				continue;
			Map series = (Map) o;
			ArrayList values = new ArrayList();
			Object data = series.get("data");
			if (data instanceof List) {
				for (Object p : (List) data) {
					if (p instanceof List && ((List) p).size() > 1)
						values.add(((List) p).get(1));
				}
			}
			JSONArray row = new JSONArray();
			row.add(String.valueOf(series.get("name")));
			row.add(String.valueOf(series.get("color")));
			row.add(utils.calculateAvg(values));
			row.add(utils.getMaximum(values));
			row.add(utils.getMinimum(values));
			legend.add(row);
		}
		return legend;
	}

	/** getChartLegendDatas of a chart held as json-simple objects, the rows as json-simple arrays. */
	public org.json.simple.JSONArray getChartLegendDatas(org.json.simple.JSONObject chart) {
		org.json.simple.JSONArray legend = new org.json.simple.JSONArray();
		JSONArray rows = getChartLegendDatas((Map) chart);
		for (int i = 0; i < rows.size(); i++) {
			org.json.simple.JSONArray row = new org.json.simple.JSONArray();
			row.addAll(rows.getJSONArray(i));
			legend.add(row);
		}
		return legend;
	}

	// ------------------------------------------------------------ images

	/** The chart at its default size (600 x 400). */
	public Object getImage() {
		return getImage(DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	public Image getImage(int width, int height) {
		Chart chart = json == null ? bars() : pointsAreCategories() ? categoryBars() : timeline();
		chart.setSize(width, height);
		Image image = chart.createImage(width, height);
		chart.paint(image.getGraphics());
		return image;
	}

	/** Writes the chart to the stream as PNG. */
	public void writeImageToStream(int width, int height, OutputStream out) throws IOException {
		new PngEncoder().encode(getImage(width, height), out);
	}

	private String param(String key) {
		Object v = params == null ? null : params.get(key);
		return v == null ? null : v.toString().trim();
	}

	private static boolean on(String v) {
		return v != null && (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("on"));
	}

	private static String[] list(String v) {
		if (v == null)
			return new String[0];
		List l = com.zenrero.util.StringUtils.egTokenizer(v, ",", false, true, true);
		return (String[]) l.toArray(new String[l.size()]);
	}

	/** Colours written "#rrggbb" or "rrggbb", comma separated. */
	static Color[] colors(String v) {
		String[] c = list(v);
		List colors = new ArrayList();
		for (int i = 0; i < c.length; i++) {
			try {
				colors.add(Color.decode(c[i].startsWith("#") ? c[i] : "#" + c[i]));
			} catch (NumberFormatException e) {
				// not a colour
			}
		}
		return (Color[]) colors.toArray(new Color[colors.size()]);
	}

	private BarChart bars() {
		BarChart chart = new BarChart();
		int series = 1;
		try {
			series = Integer.parseInt(param("seriesCount"));
		} catch (Exception e) {
			// one series
		}
		String[] barLabels = list(param("barLabels"));
		int samples = barLabels.length;
		double[][] values = new double[series][];
		for (int s = 0; s < series; s++) {
			String[] v = list(param("sampleValues_" + s));
			if (s == 0 && v.length == 0)
				v = list(param("sampleValues"));
			values[s] = new double[v.length];
			for (int i = 0; i < v.length; i++) {
				Double d = ErUtils.toNumber(v[i]);
				values[s][i] = d == null ? 0 : d.doubleValue();
			}
			samples = Math.max(samples, v.length);
		}
		chart.setSeriesCount(series);
		chart.setSampleCount(samples);
		for (int s = 0; s < series; s++)
			chart.setSampleValues(s, values[s]);
		if (barLabels.length > 0) {
			chart.setBarLabels(barLabels);
			chart.setBarLabelsOn(true);
		}
		String legend = param("legendLabels");
		if (legend != null)
			chart.setLegendLabels(list(legend));
		chart.setLegendOn(on(param("legendOn")));
		String pos = param("legendPosition");
		if (pos != null)
			chart.setLegendPosition(pos.equalsIgnoreCase("top") ? Chart.TOP : pos.equalsIgnoreCase("bottom") ? Chart.BOTTOM
					: pos.equalsIgnoreCase("left") ? Chart.LEFT : Chart.RIGHT);
		Color[] c = colors(param("sampleColors"));
		if (c.length > 0)
			chart.setSampleColors(c);
		if (param("title") != null)
			chart.setTitle(param("title"));
		chart.setBarType("stacked".equalsIgnoreCase(param("barType")) ? BarChart.BAR_TYPE_STACKED : BarChart.BAR_TYPE_GROUPED);
		chart.setMultiColorOn(on(param("multiColorOn")));
		chart.setValueLabelsOn(on(param("valueLabelsOn")));
		chart.set3DModeOn(on(param("3dmodeon")));
		chart.setAntialiasingOn(on(param("antialias")));
		return chart;
	}

	/** Whether the JSON's points are {name, y} categories rather than [time, value] pairs. */
	private boolean pointsAreCategories() {
		Object ds = json.get("DataSet");
		if (!(ds instanceof List) || ((List) ds).isEmpty() || !(((List) ds).get(0) instanceof Map))
			return false;
		Object data = ((Map) ((List) ds).get(0)).get("data");
		return data instanceof List && !((List) data).isEmpty() && ((List) data).get(0) instanceof Map;
	}

	/** The points of a pie or column chart's JSON as bars: a series per DataSet entry, a bar per point. */
	private BarChart categoryBars() {
		BarChart chart = new BarChart();
		List series = (List) json.get("DataSet");
		int samples = 0;
		for (Object o : series)
			samples = Math.max(samples, ((List) ((Map) o).get("data")).size());
		String[] labels = new String[samples];
		List colors = new ArrayList();
		List names = new ArrayList();
		chart.setSeriesCount(series.size());
		chart.setSampleCount(samples);
		for (int s = 0; s < series.size(); s++) {
			Map one = (Map) series.get(s);
			List points = (List) one.get("data");
			double[] values = new double[samples];
			for (int i = 0; i < points.size(); i++) {
				Map point = points.get(i) instanceof Map ? (Map) points.get(i) : new java.util.HashMap();
				Double y = ErUtils.toNumber(point.get("y"));
				values[i] = y == null ? 0 : y.doubleValue();
				if (labels[i] == null && point.get("name") != null)
					labels[i] = point.get("name").toString();
				if (series.size() == 1 && point.get("color") != null)
					colors.addAll(Arrays.asList(colors(point.get("color").toString())));
			}
			chart.setSampleValues(s, values);
			if (series.size() > 1 && one.get("color") != null)
				colors.addAll(Arrays.asList(colors(one.get("color").toString())));
			names.add(String.valueOf(one.get("name")));
		}
		Object axis = json.get("xAxisLabel");
		if (axis instanceof List)
			for (int i = 0; i < labels.length && i < ((List) axis).size(); i++)
				labels[i] = String.valueOf(((List) axis).get(i));
		for (int i = 0; i < labels.length; i++)
			if (labels[i] == null)
				labels[i] = "";
		chart.setBarLabels(labels);
		chart.setBarLabelsOn(true);
		chart.setMultiColorOn(series.size() == 1);
		if (!colors.isEmpty())
			chart.setSampleColors((Color[]) colors.toArray(new Color[colors.size()]));
		if (series.size() > 1) {
			chart.setLegendLabels((String[]) names.toArray(new String[names.size()]));
			chart.setLegendOn(true);
		}
		chart.setBarType("stacked".equalsIgnoreCase(String.valueOf(json.get("chartSubType"))) ? BarChart.BAR_TYPE_STACKED
				: BarChart.BAR_TYPE_GROUPED);
		Object title = json.get("title");
		if (title != null && title.toString().length() > 0)
			chart.setTitle(title.toString());
		return chart;
	}

	private TimeLineChart timeline() {
		TimeLineChart chart = new TimeLineChart();
		String format = "MM/dd/yyyy HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		chart.setTimeFormatInput(format);
		if (json.get("TimeFormatOut") != null)
			chart.setTimeFormatOut(json.getString("TimeFormatOut"));
		Object ds = json.get("DataSet");
		List series = ds instanceof List ? (List) ds : new ArrayList();
		chart.setSeriesCount(Math.max(series.size(), 1));
		String[] names = new String[series.size()];
		List colors = new ArrayList();
		long low = Long.MAX_VALUE;
		long high = Long.MIN_VALUE;
		for (int s = 0; s < series.size(); s++) {
			Map one = (Map) series.get(s);
			names[s] = String.valueOf(one.get("name"));
			Color[] c = colors(one.get("color") == null ? null : one.get("color").toString());
			colors.add(c.length > 0 ? c[0] : Color.gray);
			List data = one.get("data") instanceof List ? (List) one.get("data") : new ArrayList();
			String[] plots = new String[data.size()];
			for (int i = 0; i < data.size(); i++) {
				List p = (List) data.get(i);
				long t = ((Number) ErUtils.toNumber(p.get(0))).longValue();
				low = Math.min(low, t);
				high = Math.max(high, t);
				plots[i] = sdf.format(new Date(t)) + "|" + (p.size() > 1 ? String.valueOf(p.get(1)) : "null");
			}
			chart.setTimePlots(s, plots);
		}
		chart.setSeriesLabels(names);
		if (!colors.isEmpty())
			chart.setSampleColors((Color[]) colors.toArray(new Color[colors.size()]));
		if (low <= high) {
			chart.setLowerTime(sdf.format(new Date(low)));
			chart.setUpperTime(sdf.format(new Date(high)));
		}
		Object title = json.get("title");
		if (title != null && title.toString().length() > 0)
			chart.setTitle(title.toString());
		Object legend = json.get("legend");
		chart.setLegendOn(legend == null || Boolean.TRUE.equals(legend) || "true".equals(legend.toString()));
		return chart;
	}
}
