/*
 * Creates two site test tables and a metatest row for one component, runs CtxCapacityPlanBean for
 * a single day, and checks both the rows it returns and the row it stores in LOAD_EVALUATOR_INDEX.
 * Machine descriptors take the form group:machine, so every measurement rolls up into the Finance
 * group. Users come from the second table for the same host and port.
 */
package zenrero.reporter;

import static org.junit.jupiter.api.Assertions.*;

import com.zenrero.ModelTestDb;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** The load index capacity of a Citrix site's delivery groups for a day, as the capacity prediction report reads it, and stored. */
class CtxCapacityPlanBeanTest
{
	/** Its two tables have another layout than other tests give them in the shared database. */
	@AfterAll
	static void dropItsTables() throws Exception
	{
		ErDbRows.update("DROP TABLE IF EXISTS CtxXcXDServersTest");
		ErDbRows.update("DROP TABLE IF EXISTS CtxXcXDSUserTest");
	}

	@Test
	void eachDeliveryGroupsDayFromItsMachinesAndTheSitesUsers() throws Exception
	{
		// Both tables are dropped and recreated, the stored index table is cleared, and cap1:80 is
		// registered again with CtxXcXDServersTest as its test.
		String[] setup = { "DROP TABLE IF EXISTS CtxXcXDServersTest", "DROP TABLE IF EXISTS CtxXcXDSUserTest",
			"CREATE TABLE CtxXcXDServersTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, load_evaluator_index float, sessions float)",
			"CREATE TABLE CtxXcXDSUserTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime)",
			"DELETE FROM metatest WHERE comp_name = 'cap1:80'", "DELETE FROM LOAD_EVALUATOR_INDEX",
			"INSERT INTO metatest (comp_name, comp_type, test_name) VALUES ('cap1:80', 'Citrix_XcXenDesktop_Site', 'CtxXcXDServersTest')",
			"INSERT INTO CtxXcXDServersTest VALUES ('cap1','80','+Finance:m1','2024-03-05 09:00:00',4000,4)",
			"INSERT INTO CtxXcXDServersTest VALUES ('cap1','80','+Finance:m2','2024-03-05 09:00:00',2000,2)",
			"INSERT INTO CtxXcXDServersTest VALUES ('cap1','80','+Finance:m1','2024-03-05 10:00:00',2000,2)",
			"INSERT INTO CtxXcXDServersTest VALUES ('cap1','80','+Finance:m3','2024-03-05 10:00:00',0,0)", // idle machine
			"INSERT INTO CtxXcXDServersTest VALUES ('cap1','80','+Finance:m1','2024-03-06 09:00:00',9000,9)", // the next day
			"INSERT INTO CtxXcXDSUserTest VALUES ('cap1','80','alice','2024-03-05 09:00:00')",
			"INSERT INTO CtxXcXDSUserTest VALUES ('cap1','80','ALICE','2024-03-05 10:00:00')",
			"INSERT INTO CtxXcXDSUserTest VALUES ('cap1','80','bob','2024-03-05 10:00:00')" };
		ModelTestDb.exec(setup);

		CtxCapacityPlanBean bean = new CtxCapacityPlanBean();
		// Start and end are the same month-first day, so the next day's 9000 row falls outside.
		bean.startLoadEvalvatorIndex("03/05/2024", "03/05/2024");
		List rows = bean.getLoadIndexCapacityLst();
		assertEquals(1, rows.size(), "one group, one day");
		List r = (List) rows.get(0);
		assertEquals("Citrix_XcXenDesktop_Site", r.get(0));
		assertEquals("2024-03-05 00:00:00", r.get(3));
		assertEquals("Finance", r.get(4));
		// Each measurement's load divided by its sessions gives 1000 (4000/4, 2000/2, 2000/2). The
		// average stays 1000, so the idle m3 row, with no sessions, is not counted as zero.
		assertEquals(1000.0, (Double) r.get(5), 1e-9, "the load per session of each measurement, averaged");
		assertEquals(6.0, (Double) r.get(6), 1e-9, "the most sessions at one time: 4 + 2 at 09:00");
		// alice and ALICE count as a single user, so user names are compared without regard to
		// case.
		assertEquals(2, r.get(7), "alice and bob");
		// The value 3 matches the day's three machines, m1 to m3.
		assertEquals(3, r.get(8));
		assertEquals(2, r.get(9), "m3 had no sessions");
		// Exactly one Finance row is stored for the day.
		assertEquals(1, ErDbRows.rows("select TOTAL_SESSIONS_MAX from LOAD_EVALUATOR_INDEX where DELIVERY_CONTROLLER = 'Finance'").size());
	}
}
