package com.eg;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

import solmeRo.PoolManager;

/**
 * Keeps the metatest table in memory for a super manager (started by EgDbServlet.initialize),
 * reloading it every ten minutes. metaTest maps "&lt;comp_type&gt;:&lt;comp_name&gt;" to a
 * Hashtable of test_name to the ArrayList of that test's descriptors (info).
 * A null pool or database type means the manager's own (EgDbServlet.poolMgr, EgDbServlet.dbType).
 */
public class EgMetaThread extends Thread
{
	public static Hashtable metaTest = new Hashtable();

	static long period = EgConfigInfo.msecPerMin * 10;

	private PoolManager poolMgr;
	private String dbType;

	public EgMetaThread(PoolManager poolMgr, String dbType)
	{
		this.poolMgr = poolMgr;
		this.dbType = dbType;
		setName("EgMetaThread");
		setDaemon(true);
		start();
	}

	public void run()
	{
		while (!EgConfigInfo.todie)
		{
			try
			{
				load();
			}
			catch (Exception e)
			{
				EgDbServlet.logToErrorFile("ERROR", "EgMetaThread", "Could not read metatest: " + e.getMessage());
			}
			try
			{
				Thread.sleep(period);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}

	void load() throws Exception
	{
		PoolManager pool = poolMgr != null ? poolMgr : EgDbServlet.poolMgr;
		String type = dbType != null ? dbType : EgDbServlet.dbType;
		if (pool == null)
			return;
		Connection con = pool.getConnection(type);
		if (con == null)
			return;
		Hashtable all = new Hashtable();
		try (Statement st = con.createStatement();
			 ResultSet rs = st.executeQuery("select comp_type, comp_name, test_name, info from metatest"))
		{
			while (rs.next())
			{
				String key = rs.getString(1) + ":" + rs.getString(2);
				Hashtable tests = (Hashtable) all.get(key);
				if (tests == null)
					all.put(key, tests = new Hashtable());
				String test = rs.getString(3);
				ArrayList infos = (ArrayList) tests.get(test);
				if (infos == null)
					tests.put(test, infos = new ArrayList());
				String info = rs.getString(4);
				if (info != null && !infos.contains(info))
					infos.add(info);
			}
		}
		finally
		{
			pool.freeConnection(type, con);
		}
		metaTest = all;
	}
}
