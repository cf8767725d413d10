package zenrero;

import static org.junit.jupiter.api.Assertions.*;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The index rebuild of a table whose index is due, on the manager's database through the SQL Server stand-in. */
class AutoIndexCreationTest
{
	@Test
	void theDueIndexOfTheTableAskedForIsRebuiltAndItsTimeKept() throws Exception
	{
		String dir = EgInstallInfo.getInstallDir();
		IniFile db = new IniFile(dir + "/manager/config/eg_db.ini");
		try (Connection c = DriverManager.getConnection(db.getValue("DB_PROPERTIES", "sql.url"), db.getValue("DB_PROPERTIES", "sql.user"), ""); Statement s = c.createStatement())
		{
			s.execute("DROP TABLE IF EXISTS autoidx_probe");
			s.execute("CREATE TABLE autoidx_probe (trgt_host varchar(255), msmt_time datetime)");
			s.execute("CREATE INDEX idx_autoidx_probe ON autoidx_probe (trgt_host, msmt_time)");
		}
		IniFile index = new IniFile(dir + "/manager/config/eg_indextables.ini");
		index.setValue("INDEX_TABLES", "IDX_AUTOIDX_PROBE", "0"); // last rebuilt long ago: due
		index.saveFile();
		long before = System.currentTimeMillis();

		new AutoIndexCreation().dropAndCreateIndex(new ArrayList(List.of("AUTOIDX_PROBE")));

		String log = new String(Files.readAllBytes(new File(dir, "manager/logs/AutoIndex_log").toPath()), StandardCharsets.UTF_8);
		assertTrue(log.contains("Query executed successfully::ALTER INDEX IDX_AUTOIDX_PROBE ON AUTOIDX_PROBE REBUILD"), log);
		assertTrue(Long.parseLong(new IniFile(dir + "/manager/config/eg_indextables.ini").getValue("INDEX_TABLES", "IDX_AUTOIDX_PROBE")) >= before);
		try (Connection c = DriverManager.getConnection(db.getValue("DB_PROPERTIES", "sql.url"), db.getValue("DB_PROPERTIES", "sql.user"), ""); Statement s = c.createStatement();
			java.sql.ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.INDEX_COLUMNS WHERE INDEX_NAME = 'idx_autoidx_probe'"))
		{
			rs.next();
			assertEquals(2, rs.getInt(1), "the index is there again with its two columns");
		}
	}
}
