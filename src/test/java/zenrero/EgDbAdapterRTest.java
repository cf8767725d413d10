/*
 * Exercises EgDbAdapterR on an in-memory H2 database in SQL Server mode, made anew for each test
 * with a nanoTime suffix so tests share no rows. Setup creates a five-row CpuTest table, then runs
 * each statement of total.sql, found under the eg.install.dir property or under src/main/install.
 * Statements run through dbinsert, dbupdate, dbdelete and dbsel; dbsel leaves its result in the
 * adapter's rs field, which the column helper reads.
 */
package zenrero;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EgDbAdapterRTest
{
	private EgDbAdapterR db;

	@BeforeEach
	void open() throws Exception
	{
		db = new EgDbAdapterR();
		// DATABASE_TO_UPPER=FALSE and CASE_INSENSITIVE_IDENTIFIERS let the script's mixed-case
		// table and column names match the queries, and NON_KEYWORDS=VALUE lets VALUE be used as
		// an identifier.
		db.conn = DriverManager.getConnection("jdbc:h2:mem:adR" + System.nanoTime()
			+ ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;NON_KEYWORDS=VALUE");
		try (Statement s = db.conn.createStatement())
		{
			s.execute("CREATE TABLE CpuTest (TRGT_HOST VARCHAR(100), PORT_NO VARCHAR(20), SITE_NAME VARCHAR(100), "
				+ "MSMT_HOST VARCHAR(100), INFO VARCHAR(500), MSMT_TIME DATETIME, CPU_UTIL FLOAT)");
			// 2024-01-05 is a Friday, 2024-01-06 a Saturday
			s.execute("INSERT INTO CpuTest VALUES ('h1','80','NULL','m','cpu0','2024-01-05 10:00:00',10)");
			s.execute("INSERT INTO CpuTest VALUES ('h1','80','NULL','m','cpu0','2024-01-05 22:00:00',20)");
			s.execute("INSERT INTO CpuTest VALUES ('h1','80','NULL','m','cpu0','2024-01-06 10:00:00',30)");
			s.execute("INSERT INTO CpuTest VALUES ('h1','81','NULL','m','cpu0','2024-01-05 10:00:00',40)");
			s.execute("INSERT INTO CpuTest VALUES ('h2','80','NULL','m','cpu0','2024-01-05 10:00:00',50)");
			// the shipped schema scripts (install dir bin/database/mssql)
			Path scripts = Paths.get(System.getProperty("eg.install.dir", "src/main/install"), "bin", "database", "mssql", "total.sql");
			for (String st : new String(Files.readAllBytes(scripts), "UTF-8").split(";"))
				if (st.trim().length() > 0)
					s.execute(st.trim());
		}
	}

	@AfterEach
	void close() throws Exception
	{
		db.conn.close();
	}

	/**
	 * Runs the query through dbsel, fails with the query text as message if rs is null, and
	 * returns the named column as strings in row order.
	 */
	private List<String> column(String sql, String col) throws Exception
	{
		db.dbsel(sql);
		assertNotNull(db.rs, sql);
		List<String> l = new ArrayList<String>();
		while (db.rs.next())
			l.add(db.rs.getString(col));
		return l;
	}

	@Test
	void runnersRoundTrip() throws Exception
	{
		// The doubled quote stores the value it's, so a quote inside the text does not end the
		// literal.
		assertTrue(db.dbinsert("INSERT INTO schedule_detail VALUES (1, 'a', 'it''s')"));
		assertTrue(db.dbupdate("UPDATE schedule_detail SET schedule_value = 'b' WHERE schedule_id = 1"));
		assertEquals(Arrays.asList("b"), column("SELECT schedule_value FROM schedule_detail", "schedule_value"));
		assertTrue(db.dbdelete("DELETE FROM schedule_detail WHERE schedule_id = 1"));
		// nothing left to delete, and a bad statement: both false; a bad query leaves rs null
		assertFalse(db.dbdelete("DELETE FROM schedule_detail WHERE schedule_id = 1"));
		assertFalse(db.dbinsert("INSERT INTO no_such_table VALUES (1)"));
		assertNull(db.dbselect("SELECT * FROM no_such_table"));
	}

	@Test
	void reporterDataQueryKeepsComponentsPeriodHoursAndWeekdays() throws Exception
	{
		// "host:port:type" (the reporter's component form) and a bare host
		ArrayList comps = new ArrayList(Arrays.asList("h1:80:Generic", "h2"));
		List cols = Arrays.asList("TRGT_HOST", "PORT_NO", "CPU_UTIL");
		// all days, all hours: h1:80 three rows, h2 one; h1:81 is not asked for
		String q = db.getReporterDataQuery(comps, null, cols, "05/01/2024 00:00:00", "07/01/2024 00:00:00", "00:00:00",
			"23:59:59", "No", "CpuTest", null, null, "CPU_UTIL", null);
		assertEquals(Arrays.asList("10.0", "20.0", "30.0", "50.0"), column(q, "CPU_UTIL"));
		// 09:00-18:00 without the weekend days Saturday and Sunday
		q = db.getReporterDataQuery(comps, null, cols, "05/01/2024 00:00:00", "07/01/2024 00:00:00", "09:00:00",
			"18:00:00", "Saturday,Sunday", "CpuTest", "TRGT_HOST = 'h1'", null, null, null);
		assertEquals(Arrays.asList("10.0"), column(q, "CPU_UTIL"));
		// two texts of the same shape with other values, run in the other order: each binds its own
		String jan5 = db.getReporterDataQuery(comps, null, cols, "05/01/2024 00:00:00", "05/01/2024 23:59:59", null, null, "No",
			"CpuTest", null, null, "CPU_UTIL", null);
		String jan6 = db.getReporterDataQuery(comps, null, cols, "06/01/2024 00:00:00", "06/01/2024 23:59:59", null, null, "No",
			"CpuTest", null, null, "CPU_UTIL", null);
		// Each text covers only its own day: the Saturday gives 30, the Friday gives 10, 20 and
		// 50.
		assertEquals(Arrays.asList("30.0"), column(jan6, "CPU_UTIL"));
		assertEquals(Arrays.asList("10.0", "20.0", "50.0"), column(jan5, "CPU_UTIL"));
		// grouped, with a TOP and the caller's text appended after the builder's
		q = db.getReporterDataQuery(null, null, Arrays.asList("TRGT_HOST", "COUNT(*) AS cnt"), "05/01/2024 00:00:00",
			"05/01/2024 23:59:59", null, null, "No", "CpuTest", null, "TRGT_HOST", "cnt DESC", "TOP 1");
		assertEquals(Arrays.asList("3"), column(q, "cnt"));
	}

	@Test
	void scheduleIsSavedWithItsDetailsAndUpdated() throws Exception
	{
		// On an empty schedule_info the next-id query gives 1, read back as text and parsed.
		db.dbsel(db.buildNextIdQuery("schedule_info", "schedule_id"));
		assertTrue(db.rs.next());
		long id = Long.parseLong(db.rs.getString(1));
		assertEquals(1, id);
		assertTrue(db.dbinsert(db.buildSaveScheduleInfoQuery("ann", id, "Daily CPU", "Daily", "a@b.c", "None", new Date(), "")));
		HashMap details = new HashMap();
		details.put("er_test", "CpuTest");
		details.put("er_comp", "h1:80");
		// One insert text comes back for each map entry, so two details give two schedule_detail
		// rows.
		Vector inserts = db.buildSaveScheduleDetailsQuery(id, details);
		for (Object sql : inserts)
			assertTrue(db.dbinsert((String) sql));
		assertEquals(Arrays.asList("2"), column("SELECT COUNT(*) AS n FROM schedule_detail WHERE schedule_id = 1", "n"));
		assertTrue(db.dbinsert(db.buildUpdateScheduleInfoQuery("ann", id, "Weekly CPU", "Weekly", "x@y.z", "None")));
		// Finding the schedule by its new name gives id 1, which shows the update run through
		// dbinsert renamed it.
		assertEquals(Arrays.asList("1"), column(db.buildScheduleIDQuery("ann", "Weekly CPU"), "schedule_id"));
		// Details are deleted before the schedule info. The schedule_info count of 0 shows the
		// info row is gone too.
		assertTrue(db.dbdelete(db.buildDeleteScheduleDetailsQuery("1")));
		assertTrue(db.dbdelete(db.buildDeleteScheduleInfoQuery("1", "ann")));
		assertEquals(Arrays.asList("0"), column("SELECT COUNT(*) AS n FROM schedule_info", "n"));
	}

	@Test
	void goodnessIsTheShareOfTimeInTheNormalState() throws Exception
	{
		long day = 24L * 3600 * 1000;
		// SimpleDateFormat parses in the default time zone, and the state rows store start and end
		// as epoch milliseconds from this point.
		long jan1 = new java.text.SimpleDateFormat("MM/dd/yyyy").parse("01/01/2024").getTime();
		// app1: 18h normal, 6h critical on Jan 1; app2: critical from Jan 1 noon, still open
		db.dbinsert("INSERT INTO state_hist (comp_name, comp_type, layer_name, priority, msmt_time_start, msmt_time_end) VALUES "
			+ "('app1','IIS','Application','Normal'," + (jan1 - day) + "," + (jan1 + day * 3 / 4) + "),"
			+ "('app1','IIS','Application','Critical'," + (jan1 + day * 3 / 4) + "," + (jan1 + 5 * day) + "),"
			+ "('app2','IIS','Application','Normal'," + (jan1 - day) + "," + (jan1 + day / 2) + "),"
			+ "('app2','IIS','Application','Critical'," + (jan1 + day / 2) + ",-1),"
			+ "('app3','SQL','Application','Critical'," + jan1 + ",-1)");
		// Only IIS components of the Application layer on the queried day are asked for, so app3,
		// of type SQL, is left out. app1 is normal until three quarters of the day, 75; app2 until
		// noon and then critical with an open end of -1, 50.
		db.dbsel(db.buildMacroQuery1("Application", "01/01/2024", "01/01/2024", "IIS"));
		assertTrue(db.rs.next());
		assertEquals("app1", db.rs.getString(1));
		assertEquals(75.0, db.rs.getDouble("good"), 0.001);
		assertTrue(db.rs.next());
		assertEquals("app2", db.rs.getString(1));
		assertEquals(50.0, db.rs.getDouble("good"), 0.001);
		assertFalse(db.rs.next());
	}
}
