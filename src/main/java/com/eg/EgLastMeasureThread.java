package com.eg;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import solmeRo.PoolManager;

/**
 * Keeps the latest measurement times of measure_last in memory for a super manager (started by
 * EgDbServlet.initialize), reloading them every five minutes:
 * - lastMsmtTime: "&lt;trgt_host&gt;:&lt;port_no&gt;:&lt;test_name&gt;" to a flat list of pairs
 *   info, time ("yyyy-MM-dd HH:mm:ss");
 * - agentMaxMsmtTime: one ArrayList [msmt_host, latest time] per reporting agent.
 * vmMapDb (a VM to its hosts) is kept for the virtualisation views and stays empty until those
 * load it.
 */
public class EgLastMeasureThread extends EgDbReloadThread
{
	public static Hashtable lastMsmtTime = new Hashtable();
	public static ArrayList agentMaxMsmtTime = new ArrayList();
	public static Hashtable vmMapDb = new Hashtable();

	public EgLastMeasureThread(PoolManager poolMgr, String dbType)
	{
		super("EgLastMeasureThread", poolMgr, dbType, EgConfigInfo.msecPerMin * 5, "measure_last");
		start();
	}

	void read(Connection con) throws Exception
	{
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Hashtable times = new Hashtable();
		ArrayList agents = new ArrayList();
		try (Statement st = con.createStatement())
		{
			try (ResultSet rs = st.executeQuery("select trgt_host, port_no, test_name, info, msmt_time from measure_last"))
			{
				while (rs.next())
				{
					String key = rs.getString(1) + ":" + rs.getString(2) + ":" + rs.getString(3);
					ArrayList pairs = (ArrayList) times.get(key);
					if (pairs == null)
						times.put(key, pairs = new ArrayList());
					Timestamp t = rs.getTimestamp(5);
					pairs.add(rs.getString(4));
					pairs.add(t == null ? "" : f.format(t));
				}
			}
			try (ResultSet rs = st.executeQuery("select msmt_host, max(msmt_time) from measure_last group by msmt_host"))
			{
				while (rs.next())
				{
					ArrayList agent = new ArrayList();
					Timestamp t = rs.getTimestamp(2);
					agent.add(rs.getString(1));
					agent.add(t == null ? "" : f.format(t));
					agents.add(agent);
				}
			}
		}
		lastMsmtTime = times;
		agentMaxMsmtTime = agents;
	}
}
