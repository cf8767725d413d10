/*
 * Builds a three-column probe table with a unique two-column index and a one-column index, then
 * runs DbMaintenanceUtil twice. With -I cs it must write index.sql holding a DROP INDEX for the
 * unique index and a CREATE line for each index. With -I ce -S 1 it must print nothing to standard
 * error, and afterwards INFORMATION_SCHEMA must still list the three indexed columns.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The index options of the database maintenance tool, on the manager's database through the SQL Server stand-in. */
class DbMaintenanceUtilTest
{
	@Test
	void theIndexesAreListedWithTheirColumnsAndRebuilt() throws Exception
	{
		ReportServletCall.db("DROP TABLE IF EXISTS dbm_probe", "CREATE TABLE dbm_probe (a int, b varchar(20), c int)",
			"CREATE UNIQUE INDEX IDX_dbm_probe ON dbm_probe (b, a)", "CREATE INDEX IDX_dbm_probe_c ON dbm_probe (c)",
			"INSERT INTO dbm_probe VALUES (1, 'x', 5)");
		File script = new File(EgInstallInfo.getInstallDir(), "bin/database/index.sql");

		new DbMaintenanceUtil().processArgs(new String[] { "-I", "cs" });
		List<String> lines = Files.readAllLines(script.toPath(), StandardCharsets.UTF_8);
		// Columns keep their index order, b before a, with no space after the comma, and the
		// unique index keeps its UNIQUE.
		assertTrue(lines.contains("DROP INDEX dbm_probe.IDX_dbm_probe;") && lines.contains("CREATE UNIQUE INDEX IDX_dbm_probe ON dbm_probe(b,a);")
			&& lines.contains("CREATE INDEX IDX_dbm_probe_c ON dbm_probe(c);"), lines.toString());

		PrintStream err = System.err;
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		System.setErr(new PrintStream(errors, true));
		try
		{
			new DbMaintenanceUtil().processArgs(new String[] { "-I", "ce", "-S", "1" });
		}
		finally
		{
			System.setErr(err);
		}
		assertEquals("", errors.toString(), "each DROP INDEX table.index and CREATE INDEX ran");
		// Three rows: b and a of the unique index, plus c of the other index, so both indexes
		// exist after the run.
		assertEquals(3, ReportServletCall.rows("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.INDEX_COLUMNS WHERE TABLE_NAME = 'dbm_probe'").size());
	}
}
