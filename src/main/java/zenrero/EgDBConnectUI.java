package zenrero;

import com.eg.EgDbInfo;

import java.sql.Connection;

import solmeRo.PoolManager;

/**
 * A connection of the manager's pool (EgDbInfo.dbType) for the UI-side helpers that run their own
 * JDBC (EgCrawler, EgTTUtils, TrendAPI, UpdateAndTransmitTrendInfo): getConnection() takes it,
 * releaseConnection() gives it back, and changeConn(), after a failure, closes it before giving it
 * back so that the pool does not hand it out again.
 */
public class EgDBConnectUI
{
	/** One PoolManager reference for all instances: every getInstance() would need its release(). */
	private static PoolManager poolMgr = null;

	private Connection con = null;

	private static synchronized PoolManager pool()
	{
		if (poolMgr == null)
			poolMgr = PoolManager.getInstance();
		return poolMgr;
	}

	public Connection getConnection()
	{
		return getConnection(false);
	}

	/** The connection held, or one taken from the pool (a newly opened one with newConnection); null when none could be had. */
	public Connection getConnection(boolean newConnection)
	{
		if (con == null)
			con = pool().getConnection(EgDbInfo.dbType, newConnection);
		return con;
	}

	/** "CONNECTED" while a connection is held, else "NOT CONNECTED". */
	public String getState()
	{
		return con != null ? "CONNECTED" : "NOT CONNECTED";
	}

	public void releaseConnection()
	{
		if (con != null)
		{
			pool().freeConnection(EgDbInfo.dbType, con);
			con = null;
		}
	}

	/** After a failure: the connection is closed and given back; the next getConnection() takes a fresh one. */
	public void changeConn()
	{
		if (con != null)
		{
			try
			{
				con.close();
			}
			catch (Exception e)
			{
			}
			pool().freeConnection(EgDbInfo.dbType, con);
			con = null;
		}
	}
}
