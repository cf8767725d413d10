/*
 * Sets up one Gold SLA, computed hourly, and checks what ReportDAO reports from sla_report. The
 * table is created from the MSSQL schema script. One live measurement goes through
 * Helper.filterAndQueue, and the setup waits until ReportTask has stored it. Four older rows, each
 * 1 success of 2, are then inserted at shifted times, and their instants are kept in oldTimes. For
 * every display period, the period test works out which rows fall inside the period's range and
 * derives the expected compliance, success count and status. The history test reads the same rows
 * day by day and as CSV.
 */
package com.eg.sla.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.sla.Helper;
import com.eg.sla.SLA;
import com.eg.sla.Util;
import com.eg.sla.periods.DisplayPeriod;
import com.eg.sla.periods.DisplayPeriodFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import solmeRo.PoolManager;

/**
 * An SLO of an SLA in eg_SLA.ini, scored by ReportTask (queued through Helper.filterAndQueue) into
 * SLA_REPORT, and read back by ReportDAO over each kind of display period.
 */
class ReportDAOTest {

	/**
	 * ExpectedCompliance 90 and NearingCompliance 95 are the thresholds the status assertion
	 * repeats. IgnoreMaintenancePeriod=false.
	 */
	static final String INI = "[SLA_COMPUTE_FREQUENCY]\nthreadFrequency=1 Hour\n\n"
			+ "[SLA_Metrics_Mapping]\nGold=Uptime|Ping:Availability|EQ|100:1\n\n"
			+ "[SLA_Configuration]\nGold=ExpectedCompliance=90#NearingCompliance=95#StartDate=01/01/2020 00:00#EndDate=#DisplayPeriod=Last 7 Days#IgnoreMaintenancePeriod=false\n";

	/**
	 * The times of the four older rows, filled in setUp and read by the period test to count rows
	 * inside each range.
	 */
	static final List<Date> oldTimes = new ArrayList<Date>();

	/** Writes eg_SLA.ini and SLA_REPORT rows: 1 success now (by ReportTask), 1 of 2 at older times. */
	@BeforeAll
	static void setUp() throws Exception {
		File ini = new File(EgInstallInfo.getInstallDir() + "/manager/config/eg_SLA.ini");
		Files.write(ini.toPath(), INI.getBytes(StandardCharsets.UTF_8));
		new EgDbInfo("manager");
		Connection con = PoolManager.getInstance().getConnection(EgDbInfo.dbType);
		try (Statement s = con.createStatement()) {
			// Only the sla_report statement is run. "CREATE TABLE sla_report " is 24 characters
			// and is matched ignoring case. substring(13) drops "CREATE TABLE " so that "IF NOT
			// EXISTS" can be put in front of it.
			String schema = new String(Files.readAllBytes(new File(EgInstallInfo.getInstallDir(),
					"bin/database/mssql/total.sql").toPath()), StandardCharsets.UTF_8);
			for (String st : schema.split(";")) {
				String t = st.trim();
				if (t.regionMatches(true, 0, "CREATE TABLE sla_report ", 0, 24))
					s.execute("CREATE TABLE IF NOT EXISTS " + t.substring(13));
			}
			s.execute("delete from sla_report");
		}
		SLA gold = Util.getSLA("Gold");
		// The record's time field is written in dd/MM/yyyy HH:mm:ss.
		String now = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
		// the measurement path: a record queued for the SLA is scored by ReportTask on Helper's Timer
		Helper.getInstance().filterAndQueue(gold, "Ping", "Availability",
				new String[] { "h1", "NULL", "site", "+", "h1", now, "100", "0" });
		// ReportTask runs on Helper's Timer thread, so this polls up to 100 times at 100 ms, about
		// ten seconds, for the row to appear.
		for (int wait = 0; wait < 100 && count(con) == 0; wait++)
			Thread.sleep(100);
		assertEquals(1, count(con));

		// Each pair is a Calendar field and an amount: one day, seven days, one month and one year
		// back.
		int[][] shifts = { { Calendar.DATE, -1 }, { Calendar.DATE, -7 }, { Calendar.MONTH, -1 }, { Calendar.YEAR, -1 } };
		try (PreparedStatement insert = con.prepareStatement("insert into sla_report (sla_name, rule_name, trgt_host,"
				+ " port_no, site, msmt_host, test, measure, info, msmt_time, success, failures, maintenance_success,"
				+ " maintenance_failures) values ('Gold','Uptime','h1','NULL','site','h1','Ping','Availability','+',?,1,1,0,0)")) {
			for (int[] shift : shifts) {
				Calendar c = Calendar.getInstance();
				c.add(shift[0], shift[1]);
				oldTimes.add(c.getTime());
				insert.setTimestamp(1, new Timestamp(c.getTimeInMillis()));
				insert.executeUpdate();
			}
		}
		PoolManager.getInstance().freeConnection(EgDbInfo.dbType, con);
	}

	static int count(Connection con) throws Exception {
		try (Statement s = con.createStatement(); java.sql.ResultSet rs = s.executeQuery("select count(*) from sla_report")) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	void theSLOIsEvaluatedOverEveryKindOfPeriod() {
		SLA gold = Util.getSLA("Gold");
		ReportDAO dao = new ReportDAO(null);
		SimpleDateFormat any = new SimpleDateFormat("MM/dd/yyyy HH:mm");
		// 86,400,000 ms.
		long day = 24 * 3600 * 1000L;
		// The "Any#start#end" form is a custom range, written in MM/dd/yyyy HH:mm, from three days
		// ago to one day ahead.
		String[] periods = { "This Hour", "Today", "This Week", "This Month", "This Year", "Yesterday",
				"Last 24 Hours", "Last 7 Days", "Last 30 Days", "Last 365 Days", "Last Week", "Last Month", "Last Year",
				"Any#" + any.format(new Date(System.currentTimeMillis() - 3 * day)) + "#"
						+ any.format(new Date(System.currentTimeMillis() + day)) };
		for (String period : periods) {
			DisplayPeriod range = DisplayPeriodFactory.getDisplayPeriod(period);
			// ReportTask files a record under the start of its hour.
			Calendar hour = Calendar.getInstance();
			hour.set(Calendar.MINUTE, 0);
			hour.set(Calendar.SECOND, 0);
			hour.set(Calendar.MILLISECOND, 0);
			// Both range ends are inclusive, for the live row's hour and for the older rows alike.
			boolean withNow = !hour.getTime().before(range.getStartDate()) && !hour.getTime().after(range.getEndDate());
			int old = 0;
			for (Date t : oldTimes)
				if (!t.before(range.getStartDate()) && !t.after(range.getEndDate()))
					old++;
			JSONArray rules = JSONArray.fromObject(dao.getRulesWithData(gold, period));
			// With no row in range, the DAO returns an empty array.
			if (!withNow && old == 0) {
				assertEquals(0, rules.size(), period);
				continue;
			}
			JSONObject rule = rules.getJSONObject(0);
			// For the Any range, the live row (1 of 1) and the one-day-old row (1 of 2) count.
			// That gives success 2 and total 3, so Math.round(20000 / 3) = 6667, read as 66.67.
			// That is below 90, so the status is "Violated".
			double success = (withNow ? 1 : 0) + old, total = (withNow ? 1 : 0) + 2 * old;
			assertEquals(Math.round(success * 10000 / total) / 100.0, rule.getDouble("compliance"), 0.001, period);
			assertEquals((long) success, rule.getLong("success"), period);
			assertEquals(rule.getDouble("compliance") >= 95 ? "Met" : rule.getDouble("compliance") >= 90 ? "Nearing" : "Violated",
					rule.getString("status"), period);
		}
		// An unknown period name gives a JSON object with an "error" key instead of an array.
		assertTrue(JSONObject.fromObject(dao.getRulesWithData(gold, "Next Week")).has("error"));
	}

	@Test
	void theSLAsHistoryIsGivenDayByDayAndAsCsv() {
		SLA gold = Util.getSLA("Gold");
		ReportDAO dao = new ReportDAO(null);
		// The last entry is today. Only the live row falls today, so its compliance is 1 of 1, or
		// 100.
		JSONArray days = JSONArray.fromObject(dao.getDaywiseHistory(gold, "Last 30 Days"));
		JSONObject today = days.getJSONObject(days.size() - 1);
		assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(new Date()), today.getString("time"));
		assertEquals(100.0, today.getDouble("compliance"), 0.001);
		String csv = dao.getHistory(gold, "Last 24 Hours", true);
		assertTrue(csv.startsWith("Time,Rule,Component"), csv);
		// The live row's CSV line: success 1, failures 0, both maintenance counts 0, compliance
		// 100.0.
		assertTrue(csv.contains(",Uptime,h1,NULL,Ping,Availability,1,0,0,0,100.0"), csv);
		// Gold is the only SLA in the ini and is active from 2020 with no end, so the active list
		// holds one SLA.
		assertTrue(Helper.getInstance().getActiveSLAList().size() == 1);
	}
}
