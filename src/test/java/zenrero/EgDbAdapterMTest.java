/*
 * Checks the SQL texts that EgDbAdapterM builds for licence expiry, threshold rows, hourly trends
 * and the report table. The expiry and report tests use the per-test connection from
 * AdapterTestDb; the threshold and trend tests take a pooled connection through setConnection.
 * Those two create a table whose name ends in System.nanoTime(), run the built text on a plain
 * Statement, drop the table, and release the connection in finally with false.
 */
package zenrero;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EgDbAdapterMTest
{
	private EgDbAdapterM db;

	@BeforeEach
	void open() throws Exception
	{
		db = new EgDbAdapterM();
		db.conn = AdapterTestDb.open("adM");
	}

	@AfterEach
	void close() throws Exception
	{
		if (db.conn != null)
			db.conn.close();
	}

	/** LicenseExpiryManager.getUserDetails: the users whose validity ends within the next week. */
	@Test
	void licenceExpiryWindow() throws Exception
	{
		// Three users end 3 days ahead, 10 days ahead and 1 day back; with a window from today to
		// a week on, only the first falls inside.
		AdapterTestDb.exec(db.conn,
			"INSERT INTO user_info (user_id, user_mailid, user_valid_till) VALUES ('soon', 'To:s@x', DATEADD(day, 3, GETDATE()))",
			"INSERT INTO user_info (user_id, user_mailid, user_valid_till) VALUES ('later', 'To:l@x', DATEADD(day, 10, GETDATE()))",
			"INSERT INTO user_info (user_id, user_mailid, user_valid_till) VALUES ('gone', 'To:g@x', DATEADD(day, -1, GETDATE()))");
		SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");
		long now = System.currentTimeMillis();
		// 7 * 24 * 3600 * 1000L is 604,800,000 ms, one week, and the L keeps the product a long.
		// Both ends are formatted as day, month and year with no time part.
		String sql = db.SelectLicenseExpiryManager(day.format(new Date(now)), day.format(new Date(now + 7 * 24 * 3600 * 1000L)));
		ResultSet rs = db.SelectExec(sql);
		assertTrue(rs.next());
		assertEquals("soon", rs.getString("user_id"));
		assertEquals("To:s@x", rs.getString("user_mailid"));
		// The days column counts the whole days left, 3 for the user seeded 3 days ahead.
		assertEquals(3, rs.getInt("days"));
		assertFalse(rs.next());
	}

	/**
	 * ThresholdServlet: the rows of the listed measurement hosts within the window, run as the
	 * servlet runs them, on a connection of the manager's pool (the SQL Server stand-in).
	 */
	@Test
	void thresholdRowsOfListedHostsWithinWindow() throws Exception
	{
		EgDbAdapterM pooled = new EgDbAdapterM();
		assertEquals("CONNECTED", pooled.setConnection());
		// The nanoTime suffix keeps this table apart from tables of other runs that may share the
		// pool's database.
		String table = "CpuTest_thresh_" + System.nanoTime();
		try (Statement st = pooled.conn.createStatement())
		{
			st.execute("CREATE TABLE " + table + " (TRGT_HOST varchar(255), MSMT_HOST varchar(255), MSMT_TIME datetime, MAX_THRESH varchar(64))");
			st.execute("INSERT INTO " + table + " VALUES ('h1', 'm1', '2026-12-01 10:00:00', '90')");
			st.execute("INSERT INTO " + table + " VALUES ('h1', 'm2', '2026-12-01 11:00:00', '80')");
			st.execute("INSERT INTO " + table + " VALUES ('h1', 'm3', '2026-12-01 11:00:00', '70')");
			st.execute("INSERT INTO " + table + " VALUES ('h1', 'm1', '2026-12-03 10:00:00', '60')");
			// Hosts are joined with "~|~": m1 and m2 are asked for and m3 is not. The window is
			// the first day only, so m1's row two days later is left out, which leaves m1=90 and
			// m2=80.
			String sql = pooled.SelectThresholdServlet("TRGT_HOST,MSMT_HOST,MSMT_TIME,MAX_THRESH", table, "MSMT_HOST", "m1~|~m2",
				"MSMT_TIME", "01/12/2026 00:00:00", "02/12/2026 00:00:00");
			StringBuilder got = new StringBuilder();
			try (ResultSet rs = st.executeQuery(sql))
			{
				while (rs.next())
					got.append(rs.getString("MSMT_HOST")).append('=').append(rs.getString(4)).append(' ');
			}
			assertEquals("m1=90 m2=80 ", got.toString());
			// With an empty host list the builder returns null instead of a query.
			assertNull(pooled.SelectThresholdServlet("TRGT_HOST", table, "MSMT_HOST", "", "MSMT_TIME", "x", "y"));
			st.execute("DROP TABLE " + table);
		}
		finally
		{
			// Passing false gives the connection back without the closing that the true of the
			// failure path does.
			pooled.releaseConnection(false);
		}
	}

	/** TrendAPI: one descriptor's hourly min/max/avg of a component in the window, in time order. */
	@Test
	void trendRowsOfOneDescriptor() throws Exception
	{
		EgDbAdapterM pooled = new EgDbAdapterM();
		assertEquals("CONNECTED", pooled.setConnection());
		String test = "DiskTest" + System.nanoTime();
		try (Statement st = pooled.conn.createStatement())
		{
			st.execute("CREATE TABLE " + test + "_trend (trgt_host varchar(255), port_no varchar(32), site_name varchar(255),"
				+ " msmt_host varchar(255), info varchar(2048), msmt_time datetime, period varchar(8),"
				+ " USED_MIN float, USED_MAX float, USED_AVG float)");
			st.execute("INSERT INTO " + test + "_trend VALUES ('h1', '80', 'NULL', 'h1', '+c', '2026-12-01 11:00:00', 'HS', 2, 8, 5)");
			st.execute("INSERT INTO " + test + "_trend VALUES ('h1', '80', 'NULL', 'h1', '+c', '2026-12-01 10:00:00', 'HS', 1, 9, 4)");
			st.execute("INSERT INTO " + test + "_trend VALUES ('h1', '80', 'NULL', 'h1', '+c', '2026-12-01 00:00:00', 'DS', 1, 9, 4)");
			st.execute("INSERT INTO " + test + "_trend VALUES ('h1', '81', 'NULL', 'h1', '+c', '2026-12-01 10:00:00', 'HS', 0, 0, 0)");
			st.execute("INSERT INTO " + test + "_trend VALUES ('h1', '80', 'NULL', 'h1', '+d', '2026-12-01 10:00:00', 'HS', 0, 0, 0)");
			st.execute("INSERT INTO " + test + "_trend VALUES ('h1', '80', 'NULL', 'h1', '+c', '2026-12-03 10:00:00', 'HS', 0, 0, 0)");
			// The filters are port 80, site "NULL", info "+c", period "HS" and the first day. Of
			// six rows, the "DS" row, the port 81 row, the "+d" row and the row two days later
			// drop out. The two left come back at 10:00 and then 11:00 although they were inserted
			// the other way round.
			String sql = pooled.getAvgMinMaxQueryforForTrendAPI("USED", null, test, "h1", false, true, "80", "NULL", "+c", false, 0,
				"01/12/2026 00:00:00", "02/12/2026 00:00:00", "HS", null, "Web_server");
			StringBuilder got = new StringBuilder();
			try (ResultSet rs = st.executeQuery(sql))
			{
				while (rs.next())
					got.append(rs.getString(5)).append(' ').append(rs.getDouble(6)).append('/').append(rs.getDouble(7)).append('/')
						.append(rs.getDouble(8)).append(' ').append(rs.getTimestamp(9).toString(), 11, 16).append(';');
			}
			assertEquals("+c 1.0/9.0/4.0 10:00;+c 2.0/8.0/5.0 11:00;", got.toString());
			st.execute("DROP TABLE " + test + "_trend");
		}
		finally
		{
			pooled.releaseConnection(false);
		}
	}

	/** EgReportTable.syncWithDb reads each report row back as the key its master list keeps. */
	@Test
	void reportTableRowsComeBackAsMasterListKeys() throws Exception
	{
		AdapterTestDb.exec(db.conn, "INSERT INTO report (site_name, comp_name, comp_type, info, layer_name, test_name, problem_desc,"
			+ " owner, state) VALUES ('site1', 'h1:80', 'Web_server', '+disk0', 'Disk', 'DiskTest', 'disk full', 'admin', 'High')");
		// The REP_OUT column joins owner, site, component name with ":" and the info, type, layer,
		// test and problem description, each separated by "~#~".
		String sql = db.SelectReportTable("report");
		// run as syncWithDb runs it: on its own connection, so the text carries every value itself
		try (Statement st = db.conn.createStatement(); ResultSet rs = st.executeQuery(sql))
		{
			assertTrue(rs.next());
			assertEquals("admin~#~site1~#~h1:80:+disk0~#~Web_server~#~Disk~#~DiskTest~#~disk full", rs.getString("REP_OUT"));
		}
	}
}
