/*
 * Checks DashboardMeasures.bucket and series on rows built in memory, covering both the sum and
 * the average of the components.
 */
package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;

import org.junit.jupiter.api.Test;

/** The time buckets of the dashboards' trends: a component's values are averaged, the components summed or averaged. */
class DashboardMeasuresTest
{
	/**
	 * Builds a row in the layout series reads: component, an empty second column, the measurement
	 * time and the value.
	 */
	private static Object[] row(String comp, long t, double v)
	{
		return new Object[] { comp, "", new Timestamp(t), Double.valueOf(v) };
	}

	@Test
	void bucketsAverageEachComponentThenSumOrAverageThem()
	{
		long hour = DashboardMeasures.HOUR;
		long bucket = DashboardMeasures.bucket(hour);
		// An hour and ten minutes both map to one-minute buckets.
		assertEquals(DashboardMeasures.MINUTE, bucket);
		assertEquals(DashboardMeasures.MINUTE, DashboardMeasures.bucket(10 * DashboardMeasures.MINUTE));

		List rows = new ArrayList();
		rows.add(row("a:1", 0, 10));
		rows.add(row("a:1", bucket - 1, 30));
		rows.add(row("b:1", 1000, 5));
		rows.add(row("a:1", bucket, 7));
		// Time -1 lies before the series start of 0, so this row falls in no bucket.
		rows.add(row("a:1", -1, 100));

		JSONArray sum = DashboardMeasures.series(rows, 0, bucket, "sum");
		assertEquals(2, sum.size());
		// a:1's values of 10 and 30 average to 20, and adding b:1's 5 gives 25.
		assertEquals(25.0, sum.getJSONArray(0).getDouble(1), 0.001);
		assertEquals(bucket, sum.getJSONArray(1).getLong(0));
		assertEquals(7.0, sum.getJSONArray(1).getDouble(1), 0.001);
		// Averaging instead of summing gives (20 + 5) / 2 = 12.5.
		assertEquals(12.5, DashboardMeasures.series(rows, 0, bucket, "avg").getJSONArray(0).getDouble(1), 0.001);
	}
}
