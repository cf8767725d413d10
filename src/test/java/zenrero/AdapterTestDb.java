package zenrero;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * An in-memory H2 database in SQL Server mode holding the tables of the install directory's
 * schema script (bin/database/mssql/total.sql), for the UI, M and C adapter tests.
 */
final class AdapterTestDb
{
	private AdapterTestDb()
	{
	}

	static Connection open(String name) throws Exception
	{
		Connection c = DriverManager.getConnection("jdbc:h2:mem:" + name + System.nanoTime()
			+ ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;NON_KEYWORDS=VALUE");
		String dir = System.getProperty("eg.install.dir", "src/main/install");
		File script = new File(dir, "bin/database/mssql/total.sql");
		if (!script.exists())
			script = new File("src/main/install/bin/database/mssql/total.sql");
		String sql = new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8);
		try (Statement s = c.createStatement())
		{
			for (String st : sql.split(";"))
			{
				String t = st.trim();
				if (t.regionMatches(true, 0, "CREATE", 0, 6))
					s.execute(t);
			}
		}
		return c;
	}

	static void exec(Connection c, String... sql) throws Exception
	{
		try (Statement s = c.createStatement())
		{
			for (String q : sql)
				s.execute(q);
		}
	}
}
