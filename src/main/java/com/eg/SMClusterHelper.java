package com.eg;

/**
 * A secondary manager's side of a cluster (started by EgDbServlet.initialize on a secondary):
 * every minute it asks the primary manager for its time (its EgTimeServlet) and records in
 * EgManagersIniForManager whether the primary answered; a change is written to the error log.
 */
public class SMClusterHelper extends Thread
{
	private String primaryManagerIP;
	private String thisManagerIP;

	public SMClusterHelper()
	{
		setName("SMClusterHelper");
		setDaemon(true);
	}

	public SMClusterHelper(String primaryManagerIP, String thisManagerIP)
	{
		this();
		this.primaryManagerIP = primaryManagerIP;
		this.thisManagerIP = thisManagerIP;
	}

	public void run()
	{
		EgDbServlet.logToErrorFile("INFO", "SMClusterHelper", "Secondary manager " + thisManagerIP + ": watching the primary manager " + primaryManagerIP);
		Boolean last = null;
		while (!EgConfigInfo.todie)
		{
			boolean running = isReportingManagerRunning(primaryManagerIP);
			if (last != null && last.booleanValue() != running)
				EgDbServlet.logToErrorFile(running ? "INFO" : "ERROR", "SMClusterHelper", "The primary manager " + primaryManagerIP + (running ? " answers again" : " does not answer"));
			last = Boolean.valueOf(running);
			try
			{
				Thread.sleep(PMClusterHelper.period);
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
		boolean running = PMClusterHelper.answers(ip);
		EgManagersIniForManager.getInstance().resetManagerState(ip, running);
		return running;
	}
}
