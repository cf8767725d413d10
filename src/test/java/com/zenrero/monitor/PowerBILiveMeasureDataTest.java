/*
 * Builds a CpuTest measure table with its _TREND and _DDD companions once, then checks each
 * measure feed class against it: live values, top N, history, trend and diagnosis. The user pbm
 * owns web1:80 and web2:80 in user_serv. Rows of db9:1433, which is not pbm's, are left out of the
 * live and top N answers and refused by the diagnosis feed.
 */
package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Power BI measure feeds on a test's table: latest values, top N, history, trend and diagnosis. */
class PowerBILiveMeasureDataTest {

	/**
	 * Shared by the setup and the tests, so every row time is a number of minutes before one fixed
	 * instant.
	 */
	static long now = System.currentTimeMillis();

	/**
	 * Runs once before the tests; the tables are dropped first so that a rerun starts from empty
	 * tables.
	 */
	@BeforeAll
	static void measurements() throws Exception {
		Connection con = MonitorTestDb.open("user_info", "user_pref", "user_serv", "user_role");
		MonitorTestDb.exec(con, "insert into user_info (user_id, user_type) values ('pbm', 'Viewer')",
				"insert into user_serv (user_id, serv_name, serv_type) values ('pbm', 'web1:80', 'IIS_web_server')",
				"insert into user_serv (user_id, serv_name, serv_type) values ('pbm', 'web2:80', 'IIS_web_server')",
				"drop table if exists CpuTest", "drop table if exists CpuTest_TREND", "drop table if exists CpuTest_DDD",
				"create table CpuTest (trgt_host varchar(255), port_no varchar(32), site_name varchar(255), msmt_host varchar(255),"
						+ " info varchar(2048), msmt_time datetime, cpu_util varchar(64))",
				"create table CpuTest_TREND (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime,"
						+ " cpu_util_MIN varchar(64), cpu_util_MAX varchar(64), cpu_util_AVG varchar(64))",
				"create table CpuTest_DDD (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime,"
						+ " seq_no int, process varchar(255), pct varchar(64))");
		try (PreparedStatement ps = con.prepareStatement("insert into CpuTest (trgt_host, port_no, info, msmt_time, cpu_util) values (?, ?, ?, ?, ?)");
				PreparedStatement dd = con.prepareStatement("insert into CpuTest_DDD (trgt_host, port_no, info, msmt_time, seq_no, process, pct) values (?, ?, ?, ?, ?, ?, ?)")) {
			// Columns are host, port, info, minutes before now and cpu_util. Web1 has values 120,
			// 5 and 3000 minutes old, so its latest is 85.5, and web2 cpu1 holds the non-number
			// n/a.
			Object[][] rows = { { "web1", "80", "cpu0", 120, "40" }, { "web1", "80", "cpu0", 5, "85.5" }, { "web2", "80", "cpu0", 5, "9" },
					{ "web2", "80", "cpu1", 5, "n/a" }, { "db9", "1433", "cpu0", 5, "99" }, { "web1", "80", "cpu0", 3000, "1" } };
			for (Object[] r : rows) {
				ps.setString(1, (String) r[0]);
				ps.setString(2, (String) r[1]);
				ps.setString(3, (String) r[2]);
				ps.setTimestamp(4, new Timestamp(now - (Integer) r[3] * 60000L));
				ps.setString(5, (String) r[4]);
				ps.execute();
			}
			// Diagnosis rows for web1 hold minutes before now, sequence number, process and
			// percentage; the latest time, 5 minutes ago, has two rows.
			Object[][] dds = { { 30, 1, "w3wp", "60" }, { 5, 1, "w3wp", "70" }, { 5, 2, "sqlagent", "15" } };
			for (Object[] r : dds) {
				dd.setString(1, "web1");
				dd.setString(2, "80");
				dd.setString(3, "cpu0");
				dd.setTimestamp(4, new Timestamp(now - (Integer) r[0] * 60000L));
				dd.setInt(5, (Integer) r[1]);
				dd.setString(6, (String) r[2]);
				dd.setString(7, (String) r[3]);
				dd.execute();
			}
		}
		// A single trend row, one hour old and so inside a 1 day timeline, with min 10, max 90 and
		// average 45.
		MonitorTestDb.exec(con, "insert into CpuTest_TREND values ('web1', '80', 'cpu0', DATEADD('HOUR', -1, CURRENT_TIMESTAMP), '10', '90', '45')");
		con.close();
	}

	static JSONObject feed(Object out) {
		return JSONObject.fromObject(out);
	}

	@Test
	void latestValueOfEachOfTheUsersComponents() {
		JSONArray live = feed(new PowerBILiveMeasureData().processData(PowerBIAlarmDataTest.requestOf(
				Map.of("uname", "pbm", "test", "CpuTest", "measure", "cpu_util")))).getJSONArray("liveMeasure");
		// There are three latest values, one per component and info of the user: web1 cpu0 at
		// 85.5, web2 cpu0 at 9, and web2 cpu1.
		assertEquals(3, live.size());
		assertEquals("web1:80", live.getJSONObject(0).getString("componentName"));
		assertEquals("85.5", live.getJSONObject(0).getString("value"));
		assertEquals("9", live.getJSONObject(1).getString("value"));
		// A measure that is no column of the table gets a message instead of data.
		assertEquals("Unknown test or measure", feed(new PowerBILiveMeasureData().processData(PowerBIAlarmDataTest.requestOf(
				Map.of("uname", "pbm", "test", "CpuTest", "measure", "x;drop")))).getString("Message"));
	}

	@Test
	void topNRanksNumbersHighestFirst() {
		// With topN set to 1, only the highest value, 85.5, comes back; without topN, two of the
		// three latest values come back.
		JSONArray top = feed(new PowerBITopNAnalysisData().processData(PowerBIAlarmDataTest.requestOf(
				Map.of("uname", "pbm", "test", "CpuTest", "measure", "cpu_util", "topN", "1")))).getJSONArray("topNData");
		assertEquals(1, top.size());
		assertEquals("85.5", top.getJSONObject(0).getString("value"));
		assertEquals(2, feed(new PowerBITopNAnalysisData().processData(PowerBIAlarmDataTest.requestOf(
				Map.of("uname", "pbm", "test", "CpuTest", "measure", "cpu_util")))).getJSONArray("topNData").size());
	}

	@Test
	void historyAndTrendWithinTheTimeline() {
		JSONArray hist = feed(new PowerBIHistoricalViewData().processData(PowerBIAlarmDataTest.requestOf(
				Map.of("uname", "pbm", "test", "CpuTest", "measure", "cpu_util", "compNameList", "web1:80", "timeline", "1 day"))))
				.getJSONArray("historicalData");
		// Of web1's rows, only those 120 and 5 minutes old fall within 1 day, oldest first, so 40
		// leads; the 3000-minute row is outside.
		assertEquals(2, hist.size());
		assertEquals("40", hist.getJSONObject(0).getString("value"));
		JSONObject trend = feed(new PowerBITrendData().processData(PowerBIAlarmDataTest.requestOf(
				Map.of("uname", "pbm", "test", "CpuTest", "measure", "cpu_util", "timeline", "1 day")))).getJSONArray("trendData")
				.getJSONObject(0);
		assertEquals("10", trend.getString("min"));
		assertEquals("90", trend.getString("max"));
		assertEquals("45", trend.getString("avg"));
	}

	@Test
	void diagnosisOfTheLatestTime() {
		// Only the rows at web1's latest diagnosis time come back, w3wp at 70 first and sqlagent
		// second; the older row at 60 is left out.
		JSONArray dd = feed(new PowerBIDiagnosisData().processData(PowerBIAlarmDataTest.requestOf(
				Map.of("uname", "pbm", "test", "CpuTest", "compNameList", "web1:80")), null)).getJSONArray("diagnosisData");
		assertEquals(2, dd.size());
		assertEquals("70", dd.getJSONObject(0).getString("pct"));
		assertEquals("sqlagent", dd.getJSONObject(1).getString("process"));
		assertEquals("Unknown component", feed(new PowerBIDiagnosisData().processData(PowerBIAlarmDataTest.requestOf(
				Map.of("uname", "pbm", "test", "CpuTest", "compNameList", "db9:1433")), null)).getString("Message"));
	}
}
