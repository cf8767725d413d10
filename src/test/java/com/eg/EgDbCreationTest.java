package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class EgDbCreationTest {

	private static final String SCRIPTS = EgInstallInfo.getInstallDir() + "/bin/database/mssql/";

	@Test
	void theSchemaScriptsLoadAsCreateTablesSplitsThem() throws Exception {
		EgDbCreation creation = new EgDbCreation();
		// total.sql keeps only the statements about a table of eg_dbase.ini [DEFAULT_TABLES]
		Vector fixed = creation.getData(SCRIPTS + "total.sql");
		Vector dynamic = creation.getData(SCRIPTS + "dyntables.sql");
		// (one CREATE TABLE each, and the rows the schema ships)
		assertEquals(new EgDbaseInfo("manager").getDefaultTables().length, fixed.stream().filter(q -> ((String) q).trim().startsWith("CREATE TABLE")).count());
		assertEquals(new EgDbaseInfo("manager").getDynamicTables().length, dynamic.size());
		Class.forName("mssqlstandin.Driver");
		try (Connection conn = DriverManager.getConnection("jdbc:mssqlstandin:mem:creation");
				Statement stmt = conn.createStatement()) {
			for (Object sql : fixed) {
				stmt.execute((String) sql);
			}
			for (Object sql : dynamic) {
				stmt.execute((String) sql);
			}
			// The values follow user_pref's column order; the twelfth value, UTC, is the timezone
			// read back below.
			stmt.execute("insert into user_pref values('admin','en','default','default','default','default','60','home','false','false','false','UTC','default','default','default','default','default','NO','NO','default','d\\d\\d\\d\\s','default')");
			ResultSet rs = stmt.executeQuery("select timezone from user_pref where user_id='admin'");
			assertTrue(rs.next());
			assertEquals("UTC", rs.getString("timezone"));
		}
	}
}
