package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class EgDbaseInfoTest {

	private static final String SCRIPTS = EgInstallInfo.getInstallDir() + "/bin/database/mssql/";

	/** Splits a script as EgDbCreation.getData does: lines joined with spaces up to a ';'. */
	private static List<String> statements(String file) throws Exception {
		List<String> list = new ArrayList<>();
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			// str gathers non-empty lines, each with a space in front, until one holds a ';'. For
			// example, "CREATE TABLE t (" followed by "a int);" gives " CREATE TABLE t ( a int) ".
			// Text after the last ';' in the file is dropped.
			String str = "";
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				// Only lines of length zero are skipped; a line of spaces is still added to the
				// statement.
				if (line.length() > 0) {
					str = str + " " + line;
					if (str.indexOf(";") != -1) {
						list.add(str.replace(';', ' '));
						str = "";
					}
				}
			}
		}
		return list;
	}

	/**
	 * Lower-cases the names from EgDbaseInfo so they compare with script table names regardless of
	 * case; each element must be a String or the cast fails.
	 */
	private static List<String> lowerCase(Object[] names) {
		List<String> list = new ArrayList<>();
		for (Object name : names) {
			list.add(((String) name).toLowerCase());
		}
		return list;
	}

	@Test
	void theSchemaLoadsAndEachTableIsListed() throws Exception {
		EgDbaseInfo dbase = new EgDbaseInfo("manager");
		List<String> defaults = lowerCase(dbase.getDefaultTables());
		List<String> dynamic = lowerCase(dbase.getDynamicTables());
		// The match ignores case, and \w+ stops at the first non-word character, so a name
		// followed directly by "(" is captured bare.
		Pattern create = Pattern.compile("create table (\\w+)", Pattern.CASE_INSENSITIVE);
		int tables = 0;
		// through the SQL Server stand-in that eg_db.ini names, over an H2 database in memory
		Class.forName("mssqlstandin.Driver");
		try (Connection conn = DriverManager.getConnection("jdbc:mssqlstandin:mem:schema");
				Statement stmt = conn.createStatement()) {
			for (String file : Arrays.asList("total.sql", "dyntables.sql")) {
				for (String sql : statements(SCRIPTS + file)) {
					stmt.execute(sql);
					// The user_role INSERTs are executed but create no table, so they are not
					// counted; any other statement must be a CREATE TABLE or the find assertion
					// fails.
					if (sql.trim().startsWith("INSERT INTO user_role")) // the roles the schema ships
						continue;
					Matcher m = create.matcher(sql);
					assertTrue(m.find(), sql);
					// EgDbCreation keeps of total.sql only the statements about a default table
					String table = m.group(1).toLowerCase();
					assertTrue((file.equals("total.sql") ? defaults : dynamic).contains(table), table);
					tables++;
				}
			}
			// The number of CREATE statements must equal the two list sizes added together.
			assertEquals(defaults.size() + dynamic.size(), tables);
			// user_pref is written without a column list: its columns keep the code's order
			stmt.execute("insert into user_pref values('admin','en','default','default','default','default','60','home','false','false','false','UTC','default','default','default','default','default','NO','NO','default','d\\d\\d\\d\\s','default')");
			ResultSet rs = stmt.executeQuery("select timezone from user_pref where user_id='admin'");
			assertTrue(rs.next());
			assertEquals("UTC", rs.getString("timezone"));
		}
	}

	@Test
	void aTableExistsWhenListedWhateverTheCase() {
		EgDbaseInfo dbase = new EgDbaseInfo("manager");
		// Matching ignores case both ways: the all-lower-case name and the all-upper-case name are
		// both found.
		assertTrue(dbase.isTableExistInDB("transactionflowtest"));
		assertTrue(dbase.isTableExistInDB("USER_INFO"));
		assertFalse(dbase.isTableExistInDB("NoSuchTest"));
		// An empty name and an unlisted name both give false.
		assertFalse(dbase.isTableExistInDB(""));
	}
}
