package com.zenrero.monitor;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Statement;

import solmeRo.PoolManager;

/**
 * The manager's pool (the H2 stand-in of eg_db.ini) with the named tables of the install
 * directory's schema script created and emptied, for the dashboard tests. Closing the connection
 * hands it back to the pool, so that tests do not use up the pool's connections.
 */
public final class MonitorTestDb
{
	private MonitorTestDb()
	{
	}

	public static Connection open(String... tables) throws Exception
	{
		new EgDbInfo("manager");
		Connection con = PoolManager.getInstance().getConnection(EgDbInfo.dbType);
		String schema = new String(Files.readAllBytes(new File(EgInstallInfo.getInstallDir(),
				"bin/database/mssql/total.sql").toPath()), StandardCharsets.UTF_8);
		try (Statement s = con.createStatement())
		{
			for (String table : tables)
			{
				for (String st : schema.split(";"))
				{
					String t = st.trim();
					String head = "CREATE TABLE " + table + " ";
					if (t.regionMatches(true, 0, head, 0, head.length()))
						s.execute("CREATE TABLE IF NOT EXISTS " + t.substring(13));
				}
				s.execute("delete from " + table);
			}
		}
		return (Connection) Proxy.newProxyInstance(MonitorTestDb.class.getClassLoader(), new Class[] { Connection.class },
			(proxy, m, a) -> {
				if (m.getName().equals("close"))
				{
					PoolManager.getInstance().freeConnection(EgDbInfo.dbType, con);
					return null;
				}
				try
				{
					return m.invoke(con, a);
				}
				catch (InvocationTargetException e)
				{
					throw e.getCause();
				}
			});
	}

	public static void exec(Connection con, String... sql) throws Exception
	{
		try (Statement s = con.createStatement())
		{
			for (String q : sql)
				s.execute(q);
		}
	}

	public static void writeIni(String name, String text) throws Exception
	{
		File ini = new File(EgInstallInfo.getInstallDir() + "/manager/config/" + name);
		Files.write(ini.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
