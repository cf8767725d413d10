/*
 * Runs AutoIndexCreation.dropAndCreateIndex on the manager database named in eg_db.ini and checks
 * three results: the AutoIndex_log text, the time stamp written to eg_indextables.ini, and the
 * index columns in INFORMATION_SCHEMA. Each test first marks its entry due by setting its stamp to
 * zero.
 */
package zenrero;

import static org.junit.jupiter.api.Assertions.*;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The index rebuild of a table whose index is due, on the manager's database through the SQL Server stand-in. */
class AutoIndexCreationTest
{
	/**
	 * Every config, log and schema path below is resolved against this install directory.
	 */
	private final String dir = EgInstallInfo.getInstallDir();

	@Test
	void theDueIndexOfTheTableAskedForIsRebuiltAndItsTimeKept() throws Exception
	{
		// Dropping first means each run starts from an empty table with one fresh index.
		sql("DROP TABLE IF EXISTS autoidx_probe", "CREATE TABLE autoidx_probe (trgt_host varchar(255), msmt_time datetime)",
			"CREATE INDEX idx_autoidx_probe ON autoidx_probe (trgt_host, msmt_time)");
		due("IDX_AUTOIDX_PROBE");
		long before = System.currentTimeMillis();

		new AutoIndexCreation().dropAndCreateIndex(new ArrayList(List.of("AUTOIDX_PROBE")));

		assertTrue(log().contains("Query executed successfully::ALTER INDEX IDX_AUTOIDX_PROBE ON AUTOIDX_PROBE REBUILD"), log());
		// The stamp must be no earlier than the moment before the call, showing that the rebuild
		// recorded its own time.
		assertTrue(Long.parseLong(new IniFile(dir + "/manager/config/eg_indextables.ini").getValue("INDEX_TABLES", "IDX_AUTOIDX_PROBE")) >= before);
		assertEquals(2, columns("idx_autoidx_probe"), "the index is there again with its two columns");
	}

	@Test
	void theIndexTheSchemaGivesIsCreatedOnTheTableThatLacksIt() throws Exception
	{
		sql("DROP TABLE IF EXISTS autoidx_bare", "CREATE TABLE autoidx_bare (trgt_host varchar(255), msmt_time datetime)");
		File schema = new File(dir, "bin/database/mssql/dyntables.sql");
		byte[] shipped = Files.readAllBytes(schema.toPath());
		// An extra CREATE INDEX for this table is appended to the schema script, and the finally
		// block writes the original bytes back even if the call throws.
		Files.write(schema.toPath(), (new String(shipped, StandardCharsets.UTF_8) + "\nCREATE INDEX idx_autoidx_bare ON autoidx_bare (trgt_host);\n").getBytes(StandardCharsets.UTF_8));
		due("AUTOIDX_BARE"); // the table, a heap
		try
		{
			new AutoIndexCreation().dropAndCreateIndex(new ArrayList(List.of("AUTOIDX_BARE")));
		}
		finally
		{
			Files.write(schema.toPath(), shipped);
		}

		assertTrue(log().contains("Query executed successfully::CREATE INDEX IDX_AUTOIDX_BARE ON AUTOIDX_BARE (TRGT_HOST)"), log());
		assertTrue(log().contains("Query executed successfully::ALTER TABLE AUTOIDX_BARE REBUILD"), log());
		assertFalse(log().contains("query is null"), log());
		assertEquals(1, columns("idx_autoidx_bare"), "the index is there with its column");
	}

	/** Its last rebuild long ago. */
	private void due(String entry)
	{
		IniFile index = new IniFile(dir + "/manager/config/eg_indextables.ini");
		// Zero puts the last rebuild at the epoch, so the entry counts as due.
		index.setValue("INDEX_TABLES", entry, "0");
		index.saveFile();
	}

	private String log() throws Exception
	{
		return new String(Files.readAllBytes(new File(dir, "manager/logs/AutoIndex_log").toPath()), StandardCharsets.UTF_8);
	}

	private int columns(String index) throws Exception
	{
		return sql("SELECT COUNT(*) FROM INFORMATION_SCHEMA.INDEX_COLUMNS WHERE INDEX_NAME = '" + index + "'");
	}

	/** Runs the statements on the manager's database; the first column of the last one's first row, if a query. */
	private int sql(String... statements) throws Exception
	{
		IniFile db = new IniFile(dir + "/manager/config/eg_db.ini");
		try (Connection c = DriverManager.getConnection(db.getValue("DB_PROPERTIES", "sql.url"), db.getValue("DB_PROPERTIES", "sql.user"), ""); Statement s = c.createStatement())
		{
			// Only statements that return a result set update this value, so a run of updates
			// alone returns 0.
			int first = 0;
			for (String statement : statements)
				if (s.execute(statement))
					try (ResultSet rs = s.getResultSet())
					{
						rs.next();
						first = rs.getInt(1);
					}
			return first;
		}
	}
}
