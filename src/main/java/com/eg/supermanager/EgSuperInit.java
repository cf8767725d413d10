package com.eg.supermanager;

import com.eg.EgDbServlet;

import solmeRo.EgSmConnectionPoolRefreshThread;

/**
 * The super manager's part of the start (EgDbServlet.initialize, when the licence makes this
 * manager a super manager): it starts the thread that renews the pooled connections every hour.
 * local_eg_server is this super manager's address (eg_specs.ini [SETTINGS] EG_SERVER), set by the
 * start and read by Logout.
 */
public class EgSuperInit
{
	public static String local_eg_server = null;

	private static EgSmConnectionPoolRefreshThread poolRefresher = null;

	public EgSuperInit()
	{
		synchronized (EgSuperInit.class)
		{
			if (poolRefresher == null)
			{
				poolRefresher = new EgSmConnectionPoolRefreshThread();
				EgDbServlet.logToErrorFile("INFO", "EgSuperInit", "Super manager: connection pool refresh started");
			}
		}
	}
}
