package com.eg;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of the servlets the agents and the other managers talk to (ThresholdServlet, EgDiscServlet,
 * DownloadDiscovery, UploadImage, UploadProfilerDump, DesktopServlet). It is an EgDbServlet, so
 * the first of them to start brings the manager up, and they share its pool, log and agent
 * authentication list. It also keeps:
 * - acceptedAgents: the address lists of the agents that currently report to this manager;
 * - ht_allowedMans: the other managers of eg_managers.ini, the only callers allowed to fetch
 *   discovery data;
 * - the queue figures: how many agent requests are being handled now, and how busy the agent
 *   servlets were since the figure was last asked for.
 */
public class EgManagerServlet extends EgDbServlet
{
	public static Vector acceptedAgents = new Vector();
	public static Hashtable ht_allowedMans = new Hashtable();

	private static final Object queueLock = new Object();
	private static int currentQueue = 0;
	private static long busySince = 0;
	private static long busyTime = 0;
	private static long lastBusyCheck = System.currentTimeMillis();

	@Override
	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);
		if (!EgInstallInfo.isInstalled)
			return;
		Hashtable allowed = new Hashtable();
		ArrayList others = EgManagersIniForManager.getInstance().getOtherManagers(true);
		for (int i = 0; i < others.size(); i++)
			allowed.put(others.get(i), "true");
		ht_allowedMans = allowed;
	}

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		synchronized (queueLock)
		{
			if (currentQueue++ == 0)
				busySince = System.currentTimeMillis();
		}
		try
		{
			super.service(request, response);
		}
		finally
		{
			synchronized (queueLock)
			{
				if (--currentQueue == 0)
					busyTime += System.currentTimeMillis() - Math.max(busySince, lastBusyCheck);
			}
		}
	}

	/**
	 * Records an agent that reports to this manager by its address list, as the agent sends it
	 * (addresses separated by ":", or EgInstallInfo.ipV6Identifier then addresses separated by
	 * EgInstallInfo.ipV6Sep), once.
	 */
	public static void acceptAgent(String agentAdds)
	{
		if (agentAdds == null || agentAdds.trim().length() == 0)
			return;
		synchronized (acceptedAgents)
		{
			if (!acceptedAgents.contains(agentAdds.trim()))
				acceptedAgents.add(agentAdds.trim());
		}
	}

	/** The agent requests being handled right now. */
	public static int getCurrentManagerQueue()
	{
		synchronized (queueLock)
		{
			return currentQueue;
		}
	}

	/**
	 * The share (0-100) of the time since the previous call during which at least one agent
	 * request was being handled.
	 */
	public static long getCurrentManagerBusyPercent()
	{
		synchronized (queueLock)
		{
			long now = System.currentTimeMillis();
			long busy = busyTime;
			if (currentQueue > 0)
				busy += now - Math.max(busySince, lastBusyCheck);
			long elapsed = now - lastBusyCheck;
			busyTime = 0;
			lastBusyCheck = now;
			if (elapsed <= 0)
				return currentQueue > 0 ? 100 : 0;
			return Math.min(100, busy * 100 / elapsed);
		}
	}
}
