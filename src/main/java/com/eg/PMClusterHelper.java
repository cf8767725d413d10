package com.eg;

import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The primary manager's side of a cluster (started by EgDbServlet.initialize on the primary):
 * every minute it asks each other manager of eg_managers.ini for its time (its EgTimeServlet)
 * and records in EgManagersIniForManager whether it answered, which the rest of the manager reads
 * through isManagerRunning(). isReportingManagerRunning asks one manager at once.
 */
public class PMClusterHelper extends Thread
{
	static final String TIME_SERVLET = "com.eg.EgTimeServlet";
	static long period = EgConfigInfo.msecPerMin;
	static int timeout = 30000;

	private String primaryManagerIP;

	public PMClusterHelper()
	{
		setName("PMClusterHelper");
		setDaemon(true);
	}

	public PMClusterHelper(String primaryManagerIP)
	{
		this();
		this.primaryManagerIP = primaryManagerIP;
	}

	public void run()
	{
		EgDbServlet.logToErrorFile("INFO", "PMClusterHelper", "Primary manager " + primaryManagerIP + ": watching the other managers");
		while (!EgConfigInfo.todie)
		{
			ArrayList others = EgManagersIniForManager.getInstance().getOtherManagers(true);
			for (int i = 0; i < others.size(); i++)
				isReportingManagerRunning((String) others.get(i));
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

	/** Asks the manager at ip for its time; records and returns whether it answered. */
	public boolean isReportingManagerRunning(String ip)
	{
		boolean running = answers(ip);
		EgManagersIniForManager.getInstance().resetManagerState(ip, running);
		return running;
	}

	/** Whether the manager at ip answers on its EgTimeServlet with its time. */
	static boolean answers(String ip)
	{
		EgManagerInfo info = EgManagersIniForManager.getInstance().getManagerlInfo(ip);
		if (info == null || info.getURL() == null)
			return false;
		HttpURLConnection con = null;
		try
		{
			con = (HttpURLConnection) new URL(info.getURL() + TIME_SERVLET).openConnection();
			con.setConnectTimeout(timeout);
			con.setReadTimeout(timeout);
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
				return false;
			try (ObjectInputStream in = new ObjectInputStream(con.getInputStream()))
			{
				return in.readObject() instanceof Long;
			}
		}
		catch (Exception e)
		{
			return false;
		}
		finally
		{
			if (con != null)
				con.disconnect();
		}
	}
}
