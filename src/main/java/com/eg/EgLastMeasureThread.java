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
 * A null pool or database type means the manager's own (EgDbServlet.poolMgr, EgDbServlet.dbType).
 */
public class EgLastMeasureThread extends Thread
{
	public static Hashtable lastMsmtTime = new Hashtable();
	public static ArrayList agentMaxMsmtTime = new ArrayList();
	public static Hashtable vmMapDb = new Hashtable();

	static long period = EgConfigInfo.msecPerMin * 5;

	private PoolManager poolMgr;
	private String dbType;

	public EgLastMeasureThread(PoolManager poolMgr, String dbType)
	{
		this.poolMgr = poolMgr;
		this.dbType = dbType;
		setName("EgLastMeasureThread");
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
				EgDbServlet.logToErrorFile("ERROR", "EgLastMeasureThread", "Could not read measure_last: " + e.getMessage());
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
		finally
		{
			pool.freeConnection(type, con);
		}
		lastMsmtTime = times;
		agentMaxMsmtTime = agents;
	}
}
