package com.eg;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Closes pooled connections the pool has let go of (EgSmConnectionPoolRefreshThread hands it the
 * free connections it took out of the pool) on its own daemon thread, so the pool need not wait.
 * A connection that is back in use (in usedConnections) or back in freeConnections is left alone.
 * threadCount is the number of these threads still closing connections (ConnectionPoolImpl).
 */
public class CleanupThread extends Thread
{
	public static int threadCount = 0;

	private ArrayList toClose;
	private Vector usedConnections;
	private Hashtable freeConnections;

	public CleanupThread(ArrayList toClose, Vector usedConnections, Hashtable freeConnections)
	{
		this.toClose = toClose;
		this.usedConnections = usedConnections;
		this.freeConnections = freeConnections;
		synchronized (CleanupThread.class)
		{
			threadCount++;
		}
		setName("CleanupThread");
		setDaemon(true);
		start();
	}

	public void run()
	{
		try
		{
			for (int i = 0; i < toClose.size(); i++)
			{
				Connection con = (Connection) toClose.get(i);
				if (con == null || usedConnections.contains(con) || freeConnections.containsKey(con))
					continue;
				try
				{
					con.close();
				}
				catch (Exception e)
				{
				}
			}
		}
		finally
		{
			synchronized (CleanupThread.class)
			{
				threadCount--;
			}
		}
	}
}
