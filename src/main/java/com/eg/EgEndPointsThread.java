package com.eg;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

/**
 * The end-point (EUC) licence watch, started by EgDbServlet when the licence counts end points.
 * Every hour the managed components ("type:nick:port", EgDiscInfo) of the end-point types
 * (EgEndPointsInfo.getEUCEndPointTypes()) are counted against the end points the licence permits
 * (EgInstallInfo.allowedEndPointUsersCount); the count is written to manager/logs/endpoints_log as
 * "&lt;yyyy-MM-dd HH:mm&gt; used=&lt;n&gt; allowed=&lt;m&gt;", and a count over the licence is logged to the
 * error log.
 */
public class EgEndPointsThread extends Thread
{
	private static final String entity = "EgEndPointsThread";

	static String usageFile = EgConfigInfo.egMgrLogsDir + "endpoints_log";

	public EgEndPointsThread()
	{
		setName(entity);
		setDaemon(true);
		start();
		EgDbServlet.logToErrorFile("INFO", entity, "Started");
	}

	/** The managed components whose type is one of the end-point types. */
	static int countEndPoints(Vector managed, ArrayList endPointTypes)
	{
		int n = 0;
		if (managed == null || endPointTypes == null)
			return 0;
		for (int i = 0; i < managed.size(); i++)
		{
			String comp = (String) managed.get(i);
			int c = comp.indexOf(':');
			if (endPointTypes.contains(c < 0 ? comp : comp.substring(0, c)))
				n++;
		}
		return n;
	}

	static int check()
	{
		int used = countEndPoints(new Vector(new EgDiscInfo("manager").getAllApps()), new EgEndPointsInfo().getEUCEndPointTypes());
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		try (PrintWriter out = new PrintWriter(new FileWriter(usageFile, true)))
		{
			out.println(time + " used=" + used + " allowed=" + EgInstallInfo.allowedEndPointUsersCount);
		}
		catch (Exception e)
		{
			EgDbServlet.logToErrorFile("ERROR", entity, "Cannot write " + usageFile + ": " + e);
		}
		if (EgInstallInfo.allowedEndPointUsersCount > -1 && used > EgInstallInfo.allowedEndPointUsersCount)
			EgDbServlet.logToErrorFile("ERROR", entity, "You have exceeded the total number of end points permitted by your license ("
					+ used + " used, " + EgInstallInfo.allowedEndPointUsersCount + " permitted)");
		return used;
	}

	public void run()
	{
		while (!EgConfigInfo.todie)
		{
			try
			{
				check();
			}
			catch (Exception e)
			{
				EgDbServlet.logToErrorFile("ERROR", entity, "Cannot count the end points: " + e);
			}
			try
			{
				Thread.sleep(EgConfigInfo.msecPerHour);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}
}
