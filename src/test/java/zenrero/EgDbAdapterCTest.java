/*
 * Runs EgDbAdapterC's insert, select and delete methods and its schedule-detail query builder
 * against a fresh database opened by AdapterTestDb for each test and closed after it. Rows for
 * dbinsert are lists of type names and value texts in pairs, one pair per placeholder of the
 * statement.
 */
package zenrero;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EgDbAdapterCTest
{
	private EgDbAdapterC db;

	@BeforeEach
	void open() throws Exception
	{
		db = new EgDbAdapterC();
		db.conn = AdapterTestDb.open("adC");
	}

	@AfterEach
	void close() throws Exception
	{
		if (db.conn != null)
			db.conn.close();
	}

	/**
	 * Makes one dbinsert row from pairs of type name and value text in placeholder order; the
	 * ArrayList copy can be changed, unlike the fixed-size list from Arrays.asList.
	 */
	private static ArrayList row(Object... typeAndValue)
	{
		return new ArrayList(Arrays.asList(typeAndValue));
	}

	/** UpdateAndTransmitConfigInfo: a user's service settings stored in pieces, then deleteFromDb. */
	@Test
	void userSettingsInsertedInPiecesAndDeleted() throws Exception
	{
		String sql = "INSERT INTO CONFIG_SERVICE_SETTING VALUES(?,?,?,?)";
		ArrayList rows = new ArrayList();
		rows.add(row("String", "ann", "String", "Windows", "Integer", "0", "String", "part one"));
		rows.add(row("String", "ann", "String", "Windows", "Integer", "1", "String", "part two"));
		// The result is the count of rows inserted: two rows give 2.
		assertEquals(2, db.dbinsert(sql, rows));
		AdapterTestDb.exec(db.conn, "INSERT INTO config_dashboard_setting VALUES ('ann', 1, 'layout', 'x')",
			"INSERT INTO config_dashboard_setting VALUES ('bob', 1, 'layout', 'y')");
		ResultSet rs = db.dbselect("SELECT setting_value FROM config_service_setting WHERE user_id = 'ann' ORDER BY seq_no");
		assertTrue(rs.next());
		assertEquals("part one", rs.getString(1));

		// a value that is not a number for an Integer column: nothing counted
		rows.clear();
		rows.add(row("String", "ann", "String", "Linux", "Integer", "x", "String", "bad"));
		assertEquals(0, db.dbinsert(sql, rows));

		// Deleting by user id clears that user's rows in both the service and dashboard setting
		// tables. Traced: two service rows and one dashboard row of the first user go; the
		// rejected row was never stored; only the other user's dashboard row remains, so the sum
		// is 1.
		assertTrue(db.dbdelete("ann"));
		rs = db.dbselect("SELECT (SELECT COUNT(*) FROM config_service_setting) + (SELECT COUNT(*) FROM config_dashboard_setting)");
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
	}

	/** EcScheduleTask.fillDetails: key and value are the second and third columns. */
	@Test
	void scheduleDetailsOfOneSchedule() throws Exception
	{
		AdapterTestDb.exec(db.conn, "INSERT INTO schedule_detail VALUES (7, 'er_test', 'CpuTest')",
			"INSERT INTO schedule_detail VALUES (8, 'er_test', 'DiskTest')");
		// Only schedule 7 is asked for, so the row of schedule 8 does not come back and the result
		// has one row.
		ResultSet rs = db.dbselect(db.buildScheduleDetailsQuery(7));
		assertTrue(rs.next());
		assertEquals("er_test", rs.getString(2));
		assertEquals("CpuTest", rs.getString(3));
		assertFalse(rs.next());
	}
}
