/*
 * Checks hourly summaries: user() sets up a user owning h1:80 and a fresh SumCpuTest, the test
 * inserts three h1 rows and one for another host, and resultData, given a fixed now, returns
 * periods and per-component min, max and avg arrays indexed alike.
 */
package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrero.User;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.jupiter.api.Test;

/** The summary graph sums a measure up per hour of a day's timeline: lowest, highest, average. */
class EgSummaryGraphResultBeanTest
{
	/**
	 * Shared with other tests; dropping and recreating SumCpuTest gives each caller an empty
	 * table.
	 */
	static User user() throws Exception
	{
		Connection con = MonitorTestDb.open("user_info", "user_pref", "user_role", "user_serv");
		MonitorTestDb.exec(con, "INSERT INTO user_info (user_id, user_pass, user_type) VALUES ('mon1', 'x', 'MonRole')",
				"INSERT INTO user_serv (user_id, serv_name, serv_type) VALUES ('mon1', 'h1:80', 'Web')",
				"DROP TABLE IF EXISTS SumCpuTest",
				"CREATE TABLE SumCpuTest (trgt_host varchar(255), port_no varchar(32), site_name varchar(255), msmt_host varchar(255),"
						+ " info varchar(2048), msmt_time datetime, util float, util_st varchar(32))");
		con.close();
		return new User("mon1");
	}

	@Test
	void hourlyPeriodsHoldTheirLowestHighestAndAverage() throws Exception
	{
		User user = user();
		Connection con = MonitorTestDb.open();
		String ins = "INSERT INTO SumCpuTest (trgt_host, port_no, info, msmt_time, util) VALUES ";
		MonitorTestDb.exec(con, ins + "('h1', '80', 'cpu0', '2026-03-15 08:10:00', 10)", ins + "('h1', '80', 'cpu0', '2026-03-15 08:40:00', 30)",
				ins + "('h1', '80', 'cpu0', '2026-03-15 10:05:00', 50)",
				// not the user's component
				ins + "('h9', '80', 'cpu0', '2026-03-15 08:10:00', 99)");
		con.close();
		// Three hours back from 10:30 gives the whole hours 07:00 to 10:00, four periods.
		long now = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-03-15 10:30").getTime();
		JSONObject r = new EgSummaryGraphResultBean().resultData(
				Map.of("test", "SumCpuTest", "measure", "util", "time", "3 hours", "hostlist", "Web:h1:80,h9:80"), user, now);
		assertEquals("hour", r.getString("period"));
		assertEquals("[\"03/15 07:00\",\"03/15 08:00\",\"03/15 09:00\",\"03/15 10:00\"]", r.getJSONArray("periods").toString());
		JSONArray series = r.getJSONArray("series");
		assertEquals(1, series.size(), r.toString());
		JSONObject h1 = series.getJSONObject(0);
		assertEquals("h1:80", h1.getString("name"));
		// Index 1 is 08:00: the values 10 and 30 give min 10, max 30, average 20.
		assertEquals(20.0, h1.getJSONArray("avg").getDouble(1));
		assertEquals(10.0, h1.getJSONArray("min").getDouble(1));
		assertEquals(30.0, h1.getJSONArray("max").getDouble(1));
		assertEquals(50.0, h1.getJSONArray("max").getDouble(3));
		// Index 2 holds a JSON null rather than zero.
		assertEquals("null", String.valueOf(h1.getJSONArray("max").get(2)), "nothing measured at 9");
	}
}
