package com.eg;

import java.sql.Connection;

import solmeRo.PoolManager;

/**
 * A super manager's in-memory copy of a table, reloaded on a fixed period until the manager shuts
 * down (EgMetaThread, EgLastMeasureThread). A null pool or database type means the manager's own
 * (EgDbServlet.poolMgr, EgDbServlet.dbType); nothing is read while there is no pool or connection.
 */
abstract class EgDbReloadThread extends Thread
{
	private final PoolManager poolMgr;
	private final String dbType;
	private final long period;
	private final String table;

	EgDbReloadThread(String name, PoolManager poolMgr, String dbType, long period, String table)
	{
		this.poolMgr = poolMgr;
		this.dbType = dbType;
		this.period = period;
		this.table = table;
		setName(name);
		setDaemon(true);
	}

	/** Reads the table over the connection and publishes what it read. */
	abstract void read(Connection con) throws Exception;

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
				EgDbServlet.logToErrorFile("ERROR", getName(), "Could not read " + table + ": " + e.getMessage());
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
		try
		{
			read(con);
		}
		finally
		{
			pool.freeConnection(type, con);
		}
	}
}
