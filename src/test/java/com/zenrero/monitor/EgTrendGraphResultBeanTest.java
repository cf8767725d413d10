/*
 * Checks that the trend graph reads SumCpuTest_TREND for the user from
 * EgSummaryGraphResultBeanTest.user(), limited to the start and end days and to the column of the
 * asked trend type.
 */
package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrero.User;

import java.sql.Connection;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.jupiter.api.Test;

/** The trend graph reads the test's trend table over whole days, one line per kind asked. */
class EgTrendGraphResultBeanTest
{
	@Test
	void trendRowsOfThePeriodsDays() throws Exception
	{
		User user = EgSummaryGraphResultBeanTest.user();
		Connection con = MonitorTestDb.open();
		// Type max picks util_max: 9 and 8 on the two days, 7 on the day after.
		MonitorTestDb.exec(con, "DROP TABLE IF EXISTS SumCpuTest_TREND",
				"CREATE TABLE SumCpuTest_TREND (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime,"
						+ " util_min float, util_max float, util_avg float)",
				"INSERT INTO SumCpuTest_TREND VALUES ('h1', '80', 'cpu0', '2026-03-14 23:00:00', 1, 9, 5)",
				"INSERT INTO SumCpuTest_TREND VALUES ('h1', '80', 'cpu0', '2026-03-15 23:00:00', 2, 8, 4)",
				// a day after the period
				"INSERT INTO SumCpuTest_TREND VALUES ('h1', '80', 'cpu0', '2026-03-16 01:00:00', 3, 7, 6)");
		con.close();
		JSONObject r = new EgTrendGraphResultBean().resultData(Map.of("test", "SumCpuTest", "measure", "util", "hostlist", "h1:80",
				"starttime", "03/14/2026", "endtime", "03/15/2026", "trendtype", "max"), user, 0);
		JSONArray series = r.getJSONArray("series");
		assertEquals(1, series.size());
		// A series is named host:port:descriptor.
		assertEquals("h1:80:cpu0", series.getJSONObject(0).getString("name"));
		assertEquals("max", series.getJSONObject(0).getString("type"));
		JSONArray data = series.getJSONObject(0).getJSONArray("data");
		assertEquals(2, data.size());
		assertEquals(9.0, data.getJSONArray(0).getDouble(1));
		assertEquals(8.0, data.getJSONArray(1).getDouble(1));
	}
}
