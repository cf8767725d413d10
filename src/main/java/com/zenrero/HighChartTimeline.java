package com.zenrero;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

/**
 * Builds the options of a Highstock timeline chart (time on the x axis) from measure values.
 */
public class HighChartTimeline
{
	/** The form of the times of the series' points. */
	static final String POINT_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";

	/**
	 * The chart's options: chart, title, xAxis, yAxis, legend, navigator, rangeSelector and
	 * series.
	 *
	 * @param seriesValues one String[] per series, each point "MM/dd/yyyy HH:mm:ss|value" (times
	 *            already in the user's zone; they are shown as they are, so the chart uses UTC)
	 * @param seriesColors the colours of the series in order; series past its end get the
	 *            chart's own colours
	 * @param seriesNames the name of each series
	 * @param componentType the component type the measure belongs to (the chart's subtitle; none
	 *            when empty)
	 * @param xAxisTitle the title of the time axis
	 * @param timeFormat the Highcharts date format of the axis labels, such as "%H:%M"
	 * @param dateFormat the user's date format (SimpleDateFormat), the form of the limits' dates
	 * @param lowLimit the start of the axis, "dateFormat HH:mm:ss"; none when empty or unreadable
	 * @param highLimit the end of the axis, as lowLimit
	 * @param title the chart's title
	 * @param legendPosition where the legend sits: left, center or right
	 * @param graphType3DOr2D "3D" for a three-dimensional chart
	 * @param user the user the chart is for (the values come converted to the user's zone)
	 * @param showMarkers whether points are drawn with markers
	 * @param chartType the Highcharts series type (line, area, column, ...); line when empty
	 * @param seriesOptions extra options per series name (a Map of option to value), such as url
	 * @param showNavigator whether the Highstock navigator is shown
	 * @param showRangeSelector whether the Highstock range selector is shown
	 * @param decimals the decimals the values are rounded to; values as they are when 0 or less
	 * @param yAxisTitle the title of the value axis (the measure)
	 */
	public static JSONObject getHighStockChartData(ArrayList seriesValues, Vector seriesColors, String[] seriesNames,
			String componentType, String xAxisTitle, String timeFormat, String dateFormat, String lowLimit, String highLimit,
			String title, String legendPosition, String graphType3DOr2D, User user, boolean showMarkers, String chartType,
			HashMap seriesOptions, boolean showNavigator, boolean showRangeSelector, int decimals, String yAxisTitle)
	{
		JSONObject options = new JSONObject();

		JSONObject chart = new JSONObject();
		chart.put("type", chartType == null || chartType.trim().length() == 0 ? "line" : chartType.trim());
		JSONObject options3d = new JSONObject();
		options3d.put("enabled", "3D".equalsIgnoreCase(graphType3DOr2D));
		chart.put("options3d", options3d);
		options.put("chart", chart);

		options.put("title", text(title));
		if (componentType != null && componentType.trim().length() > 0)
			options.put("subtitle", text(componentType));

		JSONObject global = new JSONObject();
		global.put("useUTC", true);
		options.put("global", global);

		JSONObject xAxis = new JSONObject();
		xAxis.put("type", "datetime");
		xAxis.put("title", text(xAxisTitle));
		if (timeFormat != null && timeFormat.length() > 0)
		{
			JSONObject labels = new JSONObject();
			labels.put("format", "{value:" + timeFormat + "}");
			xAxis.put("labels", labels);
		}
		String limitFormat = (dateFormat == null || dateFormat.trim().length() == 0 ? "MM/dd/yyyy" : dateFormat.trim()) + " HH:mm:ss";
		Long min = time(lowLimit, limitFormat);
		Long max = time(highLimit, limitFormat);
		if (min != null)
			xAxis.put("min", min);
		if (max != null)
			xAxis.put("max", max);
		options.put("xAxis", xAxis);

		JSONObject yAxis = new JSONObject();
		yAxis.put("title", text(yAxisTitle));
		options.put("yAxis", yAxis);

		JSONObject legend = new JSONObject();
		legend.put("enabled", true);
		legend.put("align", legendPosition == null || legendPosition.length() == 0 ? "center" : legendPosition);
		options.put("legend", legend);

		JSONObject navigator = new JSONObject();
		navigator.put("enabled", showNavigator);
		options.put("navigator", navigator);
		JSONObject rangeSelector = new JSONObject();
		rangeSelector.put("enabled", showRangeSelector);
		options.put("rangeSelector", rangeSelector);

		JSONArray series = new JSONArray();
		for (int i = 0; seriesValues != null && i < seriesValues.size(); i++)
		{
			JSONObject s = new JSONObject();
			String name = seriesNames != null && i < seriesNames.length ? seriesNames[i] : "";
			s.put("name", name);
			if (seriesColors != null && i < seriesColors.size())
				s.put("color", seriesColors.get(i));
			JSONObject marker = new JSONObject();
			marker.put("enabled", showMarkers);
			s.put("marker", marker);
			if (seriesOptions != null && seriesOptions.get(name) instanceof Map)
			{
				Map extra = (Map) seriesOptions.get(name);
				for (Object key : extra.keySet())
					s.put(String.valueOf(key), extra.get(key));
			}
			s.put("data", points((String[]) seriesValues.get(i), decimals));
			series.add(s);
		}
		options.put("series", series);
		return options;
	}

	/** [[time, value], ...] in time order of the points; a value that is not a number is null. */
	static JSONArray points(String[] values, int decimals)
	{
		JSONArray data = new JSONArray();
		if (values == null)
			return data;
		ArrayList rows = new ArrayList();
		for (int i = 0; i < values.length; i++)
		{
			String p = values[i];
			int bar = p == null ? -1 : p.indexOf('|');
			if (bar < 0)
				continue;
			Long t = time(p.substring(0, bar), POINT_TIME_FORMAT);
			if (t == null)
				continue;
			Object v = JSONNull.getInstance();
			try
			{
				double d = Double.parseDouble(p.substring(bar + 1).trim());
				if (decimals > 0)
				{
					double f = Math.pow(10, decimals);
					d = Math.round(d * f) / f;
				}
				v = Double.valueOf(d);
			}
			catch (NumberFormatException e)
			{
				// no value at this time
			}
			rows.add(new Object[] { t, v });
		}
		rows.sort((a, b) -> ((Long) ((Object[]) a)[0]).compareTo((Long) ((Object[]) b)[0]));
		for (int i = 0; i < rows.size(); i++)
		{
			Object[] r = (Object[]) rows.get(i);
			JSONArray point = new JSONArray();
			point.add(r[0]);
			point.add(r[1]);
			data.add(point);
		}
		return data;
	}

	private static JSONObject text(String s)
	{
		JSONObject o = new JSONObject();
		o.put("text", s == null ? "" : s);
		return o;
	}

	/** The time (ms, read as UTC) of a date in the pattern; null when empty or unreadable. */
	private static Long time(String date, String pattern)
	{
		if (date == null || date.trim().length() == 0)
			return null;
		SimpleDateFormat df = new SimpleDateFormat(pattern);
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		df.setLenient(false);
		try
		{
			return Long.valueOf(df.parse(date.trim()).getTime());
		}
		catch (ParseException e)
		{
			return null;
		}
	}
}
