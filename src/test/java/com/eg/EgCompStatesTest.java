/*
 * Drives EgCompStates with problems put straight into EgReportTable.masterList and reads the
 * resulting states from EgStateZone. The first test builds state_hist in an in-memory H2 database
 * from the install's SQL script. It checks that a component's state, and its service's state,
 * follow the worst problem present, and that each change closes the previous history row. The
 * second test checks that an UNKNOWN state clears once checkForUnknowns finds the problem gone
 * from the report table.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The state engine behind the licence: the report table's problems (set up here as the report
 * table keeps them) give the components' and services' states, and each change of state is kept
 * in state_hist.
 */
class EgCompStatesTest {

	/**
	 * Builds a masterList row in the column order given below; the full name and the name are both
	 * comp, and the info is fixed.
	 */
	private static void problem(String key, String site, String comp, String type, String layer, String test, String state) {
		// 0 site, 1 full name, 2 name, 3 info, 4 text, 5 type, 6 layer, 7 level, 8 test, 9 desc, 10 state, 11 owner
		EgReportTable.masterList.put(key, new ArrayList(Arrays.asList(site, comp, comp, "+disk", "", type, layer, "1", test, "", state, "admin")));
	}

	private static Connection db() throws Exception {
		// MSSQLServer mode lets H2 run the SQL Server script's statement; the named in-memory
		// database lives while a connection to it stays open.
		Connection c = DriverManager.getConnection("jdbc:h2:mem:states;MODE=MSSQLServer");
		String sql = Files.readString(Path.of(EgInstallInfo.getInstallDir(), "bin/database/mssql/total.sql"));
		// The script is split on semicolons, and only the state_hist table is created from it.
		for (String st : sql.split(";"))
			if (st.trim().startsWith("CREATE TABLE state_hist"))
				c.createStatement().execute(st.trim());
		return c;
	}

	@Test
	void stateFollowsTheWorstProblemAndIsKeptInHistory() throws Exception {
		try (Connection con = db()) {
			problem("k1", "shop", "web1:80", "Web_server", "Disk", "DiskSpace", "LOW");
			problem("k2", "shop", "web1:80", "Web_server", "Web", "HttpTest", "HIGH");
			// k1 is LOW and k2 is HIGH on one component; the worst, HIGH, becomes its state and
			// also that of service shop.
			EgCompStates.addReport("web1:80", "Web_server", "shop", con, "01/02/2026 10:00:00");

			// State keys are type:name for components and Service:site:NULL for services.
			assertEquals("HIGH", EgStateZone.getState("Web_server:web1:80"));
			assertEquals("HIGH", EgStateZone.getState("Service:shop:NULL"));

			EgReportTable.masterList.remove("k2");
			// With k2 gone, modifyReport is given the recomputed state, now LOW from k1 alone.
			EgCompStates.modifyReport("web1:80", "Web_server", "shop",
					EgCompStates.getCompState("web1:80", "Web_server", "shop", true), con, "01/02/2026 10:05:00");
			assertEquals("LOW", EgStateZone.getState("Web_server:web1:80"));
			EgReportTable.masterList.remove("k1");
			// With no problem left, the state goes back to GOOD.
			EgCompStates.addReport("web1:80", "Web_server", "shop", con, "01/02/2026 10:10:00");
			assertEquals("GOOD", EgStateZone.getState("Web_server:web1:80"));

			Statement s = con.createStatement();
			// Expected history: HIGH, then LOW, each closed by the next change, and then an open
			// row (end time -1) stored as NORMAL while the zone reports GOOD.
			ResultSet rs = s.executeQuery("select priority, msmt_time_end from state_hist where comp_name='web1:80' order by msmt_time_start");
			ArrayList<String> rows = new ArrayList<>();
			while (rs.next())
				rows.add(rs.getString(1) + (rs.getLong(2) == -1 ? " open" : " closed"));
			assertEquals(Arrays.asList("HIGH closed", "LOW closed", "NORMAL open"), rows);
		}
	}

	@Test
	void unknownLayerCountsUntilTheReportTableNoLongerShowsIt() {
		// This test uses no database: the connection argument is null.
		problem("u1", "NULL", "db1:1433", "MS_SQL", "Db", "SqlTest", "UNKNOWN");
		EgCompStates.addUnknown("db1:1433", "MS_SQL", "NULL", "Db", "admin", null, "01/02/2026 10:00:00");
		assertEquals("UNKNOWN", EgStateZone.getState("MS_SQL:db1:1433"));

		EgReportTable.masterList.remove("u1");
		EgCompStates.checkForUnknowns(null, true);
		assertEquals("GOOD", EgStateZone.getState("MS_SQL:db1:1433"));
	}
}
