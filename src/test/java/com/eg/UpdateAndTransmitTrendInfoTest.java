/*
 * Checks UpdateAndTransmitTrendInfo.computeThresholds on a SwapTest table filled once for the
 * class. Values are grouped into one-hour slots of the chosen daily window over the chosen date
 * range. Each slot yields three thresholds, written to SwapTest_thresh for the same hour of the
 * day after the range. The test also shows that an existing slot is kept unless overwriting is
 * asked for, and that the run's log ends with its closing line.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zenrero.EgDBConnectUI;

/** Computing a test's automatic thresholds from its stored values, slot by slot of the day. */
class UpdateAndTransmitTrendInfoTest {

	@BeforeAll
	static void valuesOfTwoDays() throws Exception {
		IniFile th = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_thresholds.ini");
		th.setValue("DEFAULT_THRESHOLDS", "SwapTest", "Swap_used");
		th.saveFile();
		EgDBConnectUI db = new EgDBConnectUI();
		Connection con = db.getConnection();
		try (Statement s = con.createStatement()) {
			s.execute("CREATE TABLE IF NOT EXISTS SwapTest (trgt_host varchar(255), port_no varchar(32), site_name varchar(255), msmt_host varchar(255),"
					+ " info varchar(2048), msmt_time datetime, Swap_used float, Swap_used_st varchar(32))");
			s.execute("CREATE TABLE IF NOT EXISTS SwapTest_thresh (trgt_host varchar(255), port_no varchar(32), site_name varchar(255), info varchar(2048),"
					+ " msmt_host varchar(255), msmt_time_start datetime, msmt_time_end datetime, Swap_used varchar(255))");
			s.execute("DELETE FROM SwapTest");
			s.execute("DELETE FROM SwapTest_thresh");
		}
		try (PreparedStatement ps = con.prepareStatement("INSERT INTO SwapTest VALUES ('web1', 'NULL', 'NULL', 'web1', '+', ?, ?, 'NORMAL')")) {
			// The row at 20:00 lies outside the 09:00 to 17:00 window and the last row lies after
			// the date range, so neither counts; each remaining slot holds two values.
			Object[][] rows = { { "2026-05-01 09:10:00", 10 }, { "2026-05-02 09:40:00", 30 }, { "2026-05-01 10:20:00", 50 },
					{ "2026-05-02 10:05:00", 50 }, { "2026-05-02 20:00:00", 99 }, { "2026-05-03 09:10:00", 99 } };
			for (Object[] r : rows) {
				ps.setTimestamp(1, Timestamp.valueOf((String) r[0]));
				ps.setDouble(2, ((Integer) r[1]).doubleValue());
				ps.executeUpdate();
			}
		}
		db.releaseConnection();
	}

	/**
	 * Reads the threshold rows as start, end and values strings, ordered by slot start, so a whole
	 * result compares as one list.
	 */
	private static ArrayList rows() throws Exception {
		ArrayList out = new ArrayList();
		EgDBConnectUI db = new EgDBConnectUI();
		try (Statement s = db.getConnection().createStatement();
				ResultSet rs = s.executeQuery("SELECT msmt_time_start, msmt_time_end, Swap_used FROM SwapTest_thresh ORDER BY msmt_time_start")) {
			while (rs.next())
				out.add(rs.getTimestamp(1) + " " + rs.getTimestamp(2) + " " + rs.getString(3));
		}
		db.releaseConnection();
		return out;
	}

	@Test
	void thresholdsOfEachHourComeFromTheValuesOfThatHourAndHoldForTheNextDay() throws Exception {
		UpdateAndTransmitTrendInfo info = new UpdateAndTransmitTrendInfo();
		// Slot 09:00 holds 10 and 30, with mean 20 and population standard deviation 10, so max
		// gives the mean plus three, two and one deviations: 50/40/30. Slot 10:00 holds 50 and 50
		// with deviation 0, so all three thresholds are 50.
		assertTrue(info.computeThresholds("max", new String[] { "SwapTest" }, null, null, 60, "09:00", "17:00", "01/05/2026", "02/05/2026",
				"no", false));
		ArrayList expected = new ArrayList();
		expected.add("2026-05-03 09:00:00.0 2026-05-03 10:00:00.0 50.00/40.00/30.00");
		expected.add("2026-05-03 10:00:00.0 2026-05-03 11:00:00.0 50.00/50.00/50.00");
		assertEquals(expected, rows());

		// thresholds already computed stay unless overwritten; lower ("min") thresholds go below the mean
		assertTrue(info.computeThresholds("min", new String[] { "SwapTest" }, null, null, 60, "09:00", "17:00", "01/05/2026", "02/05/2026", "no", false));
		assertEquals(expected, rows());
		// The overload without the final flag, given yes, replaces the stored rows; for 09:00 the
		// mean minus three, two and one deviations gives -10/0/10.
		new UpdateAndTransmitTrendInfo().computeThresholds("min", new String[] { "SwapTest" }, null, null, 60, "09:00", "17:00", "01/05/2026", "02/05/2026", "yes");
		assertEquals("2026-05-03 09:00:00.0 2026-05-03 10:00:00.0 -10.00/0.00/10.00", rows().get(0));

		// a finished run ends its log, which EgDbServlet reads at start
		java.util.List log = Files.readAllLines(new File(EgInstallInfo.getInstallDir(), "manager/logs/thresh_monitor_log").toPath());
		assertTrue(((String) log.get(log.size() - 1)).startsWith("Ending computeThresholds"), log.toString());
	}
}
