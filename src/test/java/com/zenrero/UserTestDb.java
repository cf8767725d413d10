package com.zenrero;

import com.eg.EgDbAdapterTypeUI;
import com.eg.EgInstallInfo;

import zenrero.EgDbAdapterUI;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Statement;

/**
 * The manager's database (the pool of eg_db.ini) with the tables of the schema script
 * (bin/database/mssql/total.sql), for the tests of the users, roles and sessions.
 */
public final class UserTestDb
{
	private UserTestDb()
	{
	}

	/** Creates the schema's tables that are not there yet, then runs the statements given. */
	public static void exec(String... sql) throws Exception
	{
		EgDbAdapterUI db = EgDbAdapterTypeUI.getObject();
		try
		{
			db.setConnection();
			File script = new File(EgInstallInfo.getInstallDir(), "bin/database/mssql/total.sql");
			String schema = new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8);
			try (Statement s = db.conn.createStatement())
			{
				for (String st : schema.split(";"))
				{
					String t = st.trim();
					if (t.regionMatches(true, 0, "CREATE TABLE ", 0, 13))
						s.execute("CREATE TABLE IF NOT EXISTS " + t.substring(13));
				}
				for (String q : sql)
					s.execute(q);
			}
		}
		finally
		{
			db.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(db);
		}
	}
}
