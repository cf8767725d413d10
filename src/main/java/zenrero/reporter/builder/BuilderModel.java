package zenrero.reporter.builder;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the report builder's chart data (the timeline chart JSON the report pages draw).
 */
public class BuilderModel {

	/**
	 * The timeline chart of the series given: each key of timeMap a series, its points
	 * "MM/dd/yyyy HH:mm:ss|value" (or "MM/dd/yyyy|value" for a daily point). The chart holds the
	 * series in DataSet ({name, color, data: [[time ms, value], ...], sum, max, min}), the user's
	 * time offset (timezoneOffsetValue), the axis format for the period (TimeFormatOut: "HH:mm"
	 * within a day, else "MM/dd HH:mm"), the ends of the axis (lowerLimit, higherLimit, ms) and
	 * whether the legend shows (showLegends). The colours come from eg_report.ini [Report_Builder]
	 * colorKey (comma separated), in turn.
	 */
	public JSONObject getTimeLineHourBasedChart(String timezoneOffset, LinkedHashMap timeMap, long days, boolean showLegends, String colorKey) {
		String colorList = new ErReportBuilderIniRead("report").getValue("Report_Builder", colorKey);
		List colors = colorList == null ? new ArrayList() : com.zenrero.util.StringUtils.egTokenizer(colorList, ",", true, true, true);
		SimpleDateFormat full = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		SimpleDateFormat day = new SimpleDateFormat("MM/dd/yyyy");
		JSONArray dataSet = new JSONArray();
		long low = Long.MAX_VALUE;
		long high = Long.MIN_VALUE;
		int n = 0;
		for (Iterator it = timeMap.entrySet().iterator(); it.hasNext(); n++) {
			Map.Entry e = (Map.Entry) it.next();
			JSONArray data = new JSONArray();
			double sum = 0;
			Double max = null;
			Double min = null;
			for (Object o : (List) e.getValue()) {
				String point = (String) o;
				int bar = point.indexOf('|');
				if (bar < 0)
					continue;
				String time = point.substring(0, bar).trim();
				long ms;
				try {
					ms = (time.indexOf(':') > -1 ? full : day).parse(time).getTime();
				} catch (Exception ex) {
					continue;
				}
				double value;
				try {
					value = Double.parseDouble(point.substring(bar + 1).trim());
				} catch (NumberFormatException ex) {
					continue;
				}
				JSONArray p = new JSONArray();
				p.add(Long.valueOf(ms));
				p.add(Double.valueOf(value));
				data.add(p);
				sum += value;
				max = max == null || value > max ? Double.valueOf(value) : max;
				min = min == null || value < min ? Double.valueOf(value) : min;
				low = Math.min(low, ms);
				high = Math.max(high, ms);
			}
			JSONObject series = new JSONObject();
			series.put("name", String.valueOf(e.getKey()));
			if (!colors.isEmpty())
				series.put("color", colors.get(n % colors.size()));
			series.put("data", data);
			series.put("sum", Double.valueOf(sum));
			series.put("max", max == null ? "" : max.toString());
			series.put("min", min == null ? "" : min.toString());
			dataSet.add(series);
		}
		JSONObject chart = new JSONObject();
		chart.put("DataSet", dataSet);
		chart.put("timezoneOffsetValue", timezoneOffset == null ? "0" : timezoneOffset);
		chart.put("TimeFormatOut", days <= 1 ? "HH:mm" : "MM/dd HH:mm");
		if (low <= high) {
			chart.put("lowerLimit", String.valueOf(low));
			chart.put("higherLimit", String.valueOf(high));
		}
		chart.put("showLegends", String.valueOf(showLegends));
		return chart;
	}
}
