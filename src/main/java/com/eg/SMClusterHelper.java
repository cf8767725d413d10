package com.eg;

import java.util.Vector;

/**
 * A secondary manager's side of a cluster (started by EgDbServlet.initialize on a secondary):
 * every minute it asks the primary manager for its time (its EgTimeServlet) and records in
 * EgManagersIniForManager whether the primary answered; a change is written to the error log.
 *
 * The rest is what a secondary manager does on the primary, in the requests of PMClusterHelper:
 * for the remote control of an agent that reports to the primary it sets and reads the primary's
 * eg_controls.ini and removes the result file there, and it uploads its custom dashboard changes
 * ("CustomDashChanges" [the details]) for the primary to keep and pass on.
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
		new EgConfigInfo().logToErrorFile("INFO", "SMClusterHelper", "Secondary manager " + thisManagerIP + ": watching the primary manager " + primaryManagerIP);
		Boolean last = null;
		while (!EgConfigInfo.todie)
		{
			boolean running = isReportingManagerRunning(primaryManagerIP);
			if (last != null && last.booleanValue() != running)
				new EgConfigInfo().logToErrorFile(running ? "INFO" : "ERROR", "SMClusterHelper", "The primary manager " + primaryManagerIP + (running ? " answers again" : " does not answer"));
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

	private static String primary()
	{
		return EgManagersIniForManager.getInstance().getPrimaryManagerIP();
	}

	/** Sets [CURRENT_CONTROLS] agent=true on the primary manager: the agent is to go into control mode. */
	public void setValueIntoPMControlsIniFile(String agentName)
	{
		PMClusterHelper.setControl(primary(), "CURRENT_CONTROLS", agentName, "true");
	}

	/** [CURRENT_CONTROLS] agent of the primary manager; "true", to wait on, while it gives no value. */
	public String getValueFromPMControlsIniFile(String agentName)
	{
		return PMClusterHelper.getControl(primary(), agentName);
	}

	/** Sets [agentID] task=command on the primary manager, which hands it to the agent. */
	public void executeRemoteControlInPrimaryManager(String agentID, String uniqueString, String command)
	{
		PMClusterHelper.setControl(primary(), agentID, uniqueString, command);
	}

	/** Removes a remote control result file on the primary manager. */
	public void deleteResultFile(String fileName)
	{
		PMClusterHelper.deleteResultFileIn(primary(), fileName);
	}

	/**
	 * Sends the details of a custom dashboard change made here to the primary manager; with wait,
	 * returns whether the primary took them, else sends them on a thread of their own and returns true.
	 */
	public boolean uploadCustomDashChangesToPrimaryManager(final Vector details, boolean wait)
	{
		final String ip = (primaryManagerIP != null) ? primaryManagerIP : primary();
		if (!wait)
		{
			Thread t = new Thread("SMClusterHelper-upload")
			{
				public void run()
				{
					PMClusterHelper.askManager(ip, PMClusterHelper.message("CustomDashChanges", details));
				}
			};
			t.setDaemon(true);
			t.start();
			return true;
		}
		return PMClusterHelper.askManager(ip, PMClusterHelper.message("CustomDashChanges", details)) != null;
	}

	/** Asks the manager at ip for its time; records and returns whether it answered. */
	public boolean isReportingManagerRunning(String ip)
	{
		boolean running = PMClusterHelper.answers(ip);
		EgManagersIniForManager.getInstance().resetManagerState(ip, running);
		return running;
	}
}
