package com.zenrero;

import com.eg.EgDbInfo;

import java.sql.Connection;

import solmeRo.PoolManager;

/**
 * One connection of the manager's pool (EgDbInfo.dbType) for one piece of work: EgQueryRunner makes
 * a handler per statement, runs it on getConnection() and gives the connection back with
 * releaseConnection() in a finally block.
 */
public class DBConnectionHandler
{
	/** One PoolManager reference for all handlers: every getInstance() would need its release(). */
	private static PoolManager poolMgr = null;

	private Connection con = null;

	private static synchronized PoolManager pool()
	{
		if (poolMgr == null)
			poolMgr = PoolManager.getInstance();
		return poolMgr;
	}

	/** The handler's connection, taken from the pool on the first call; null when none could be had. */
	public Connection getConnection()
	{
		if (con == null)
			con = pool().getConnection(EgDbInfo.dbType);
		return con;
	}

	/** Gives the connection back to the pool; a later getConnection() takes a new one. */
	public void releaseConnection()
	{
		if (con != null)
		{
			pool().freeConnection(EgDbInfo.dbType, con);
			con = null;
		}
	}
}
