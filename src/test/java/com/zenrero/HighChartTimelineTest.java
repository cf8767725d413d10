/*
 * Feeds HighChartTimeline.getHighStockChartData one measure's timed values and checks the returned
 * chart JSON: the chart type, the x-axis limits as epoch milliseconds, and the series name, colour
 * and points.
 */
package com.zenrero;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import net.sf.json.JSONObject;

import org.junit.jupiter.api.Test;

class HighChartTimelineTest
{
	/**
	 * EgIISDashboardBean's timeline: one series per measure, points in time order with their
	 * values (none where the value is not a number), the axis between the limits.
	 */
	@Test
	void seriesCarryTheirPointsInTimeOrder()
	{
		ArrayList values = new ArrayList();
		// Each entry is a timestamp and a value separated by "|". The entries are out of order,
		// and "-" is not a number.
		values.add(new String[] { "01/02/2026 10:10:00|7.5", "01/02/2026 10:05:00|3", "01/02/2026 10:15:00|-" });
		Vector colors = new Vector();
		colors.add("#404040");
		JSONObject o = HighChartTimeline.getHighStockChartData(values, colors, new String[] { "Requests" }, "", "Time (HH:mm)",
				"%H:%M", "dd/MM/yyyy", "02/01/2026 10:00:00", "02/01/2026 11:00:00", "Requests", "right", "2D", null, true, "area",
				new HashMap(), false, false, 0, "Requests/sec");
		// Every expected time below is an offset from this value: 5 minutes is 300000 ms and the
		// one-hour window is 3600000 ms.
		long t0 = 1767348000000L; // 2026-01-02 10:00 UTC
		assertEquals("area", o.getJSONObject("chart").getString("type"));
		assertEquals(t0, o.getJSONObject("xAxis").getLong("min"));
		assertEquals(t0 + 3600000L, o.getJSONObject("xAxis").getLong("max"));
		JSONObject s = o.getJSONArray("series").getJSONObject(0);
		assertEquals("Requests #404040", s.getString("name") + " " + s.getString("color"));
		// Sorted by time, the points are 3 at +5 min, 7.5 at +10 min and null at +15 min for the
		// "-" entry.
		assertEquals("[[" + (t0 + 300000) + ",3],[" + (t0 + 600000) + ",7.5],[" + (t0 + 900000) + ",null]]",
				s.getJSONArray("data").toString());
	}
}
