/*
 * Creates a two-column index on a probe table through the pooled manager connection, runs
 * CreateIndex, and checks the rebuild script it writes under the installation's mssql folder. The
 * script must name that index in exactly one line, and that line must be its ALTER INDEX REBUILD.
 * The finally block drops the table, frees the connection back to the pool and deletes the script,
 * so a later run starts without any of them.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.Test;

import solmeRo.PoolManager;

class CreateIndexTest {

	@Test
	void theRebuildScriptHoldsOneStatementPerIndexOfTheDatabase() throws Exception {
		File script = new File(EgInstallInfo.getInstallDir(), "bin/database/mssql/indexCreation.sql");
		// EgDbInfo is constructed for the manager before EgDbInfo.dbType is read as the key for
		// both getConnection and freeConnection.
		new EgDbInfo("manager");
		PoolManager pool = PoolManager.getInstance();
		Connection con = pool.getConnection(EgDbInfo.dbType);
		try (Statement s = con.createStatement()) {
			s.execute("CREATE TABLE index_probe (trgt_host varchar(255), msmt_time datetime)");
			s.execute("CREATE INDEX idx_index_probe ON index_probe (trgt_host, msmt_time)");

			new CreateIndex(true);

			List<String> lines = Files.readAllLines(script.toPath(), StandardCharsets.UTF_8);
			// one line for the two-column index, in the form AutoIndexCreation picks out by the index's name
			assertTrue(lines.contains("ALTER INDEX idx_index_probe ON index_probe REBUILD;"), lines.toString());
			assertTrue(lines.stream().filter(l -> l.contains("idx_index_probe")).count() == 1, lines.toString());
		} finally {
			try (Statement s = con.createStatement()) {
				s.execute("DROP TABLE index_probe");
			}
			pool.freeConnection(EgDbInfo.dbType, con);
			script.delete();
		}
	}
}
