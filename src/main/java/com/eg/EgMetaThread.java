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
 */
public class EgMetaThread extends EgDbReloadThread
{
	public static Hashtable metaTest = new Hashtable();

	public EgMetaThread(PoolManager poolMgr, String dbType)
	{
		super("EgMetaThread", poolMgr, dbType, EgConfigInfo.msecPerMin * 10, "metatest");
		start();
	}

	void read(Connection con) throws Exception
	{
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
		metaTest = all;
	}
}
