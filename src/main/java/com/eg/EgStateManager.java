package com.eg;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The state engine's shared view of the agents and alerts. One instance runs for the manager's
 * life (EgInit creates it): every three minutes it finds the agents of eg_agents.ini that are not
 * reporting (not among EgManagerServlet.acceptedAgents) and keeps them in notRunningAgents, which
 * EgAgentTracker (started with it) turns into alerts and PreAgentInfo shows.
 *
 * Stateless alerts: eg_services.ini [STATELESS_ALERTS] Enabled=true and Tests=&lt;test,test,...&gt;;
 * the alarm table is updated at once for those tests (EgReportTable).
 * Debug: eg_services.ini [STATELESS_ALERTS] Debug=true writes manager/logs/statemanager.log.
 */
public class EgStateManager extends Thread
{
	public static final String SETTINGS_SECTION = "STATELESS_ALERTS";

	public static boolean isStatelessAlertsEnabled = false;
	public static Hashtable statelessAlertTests = new Hashtable();
	public static Vector notRunningAgents = new Vector();
	public static boolean debug = false;

	private static long period = EgConfigInfo.msecPerMin * 3;

	public EgStateManager()
	{
		readSettings();
		findNotRunningAgents();
		setName("EgStateManager");
		setDaemon(true);
		start();
		new EgAgentTracker(this);
	}

	/** Reads the debug switch and the stateless-alert settings again. */
	public static synchronized void checkForDebugOnOff()
	{
		IniFile ini = new IniFile(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egServicesConfigFile);
		debug = isTrue(ini.getValue(SETTINGS_SECTION, "Debug"));
		readSettings(ini);
	}

	private static void readSettings()
	{
		readSettings(new IniFile(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egServicesConfigFile));
	}

	private static void readSettings(IniFile ini)
	{
		Hashtable tests = new Hashtable();
		String list = ini.getValue(SETTINGS_SECTION, "Tests");
		if (list != null)
		{
			StringTokenizer st = new StringTokenizer(list, ",");
			while (st.hasMoreTokens())
			{
				String test = st.nextToken().trim();
				if (test.length() > 0)
					tests.put(test, "true");
			}
		}
		statelessAlertTests = tests;
		isStatelessAlertsEnabled = isTrue(ini.getValue(SETTINGS_SECTION, "Enabled"));
	}

	private static boolean isTrue(String s)
	{
		return s != null && (s.trim().equalsIgnoreCase("true") || s.trim().equalsIgnoreCase("yes"));
	}

	/**
	 * The agents of eg_agents.ini for which no reporting agent (EgManagerServlet.acceptedAgents,
	 * entries of addresses separated by ":" or, after EgInstallInfo.ipV6Identifier, by
	 * EgInstallInfo.ipV6Sep) carries the agent's name.
	 */
	static void findNotRunningAgents()
	{
		Vector reporting = new Vector();
		Vector accepted = EgManagerServlet.acceptedAgents;
		synchronized (accepted)
		{
			for (int i = 0; i < accepted.size(); i++)
			{
				String adds = (String) accepted.get(i);
				String sep = ":";
				if (adds.startsWith(EgInstallInfo.ipV6Identifier))
				{
					adds = adds.substring(EgInstallInfo.ipV6Identifier.length());
					sep = EgInstallInfo.ipV6Sep;
				}
				StringTokenizer st = new StringTokenizer(adds, sep);
				while (st.hasMoreTokens())
					reporting.add(st.nextToken().trim().toLowerCase());
			}
		}
		Vector notRunning = new Vector();
		String[] agents = new IniFile(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egAgentConfigFile).getSubjects();
		if (agents != null)
		{
			for (int i = 0; i < agents.length; i++)
			{
				if (!reporting.contains(agents[i].toLowerCase()))
					notRunning.add(agents[i]);
			}
		}
		notRunningAgents = notRunning;
		log("Agents not running: " + notRunning);
	}

	static synchronized void log(String message)
	{
		if (!debug)
			return;
		try (PrintWriter out = new PrintWriter(new FileWriter(EgConfigInfo.egMgrLogsDir + "statemanager.log", true)))
		{
			out.println(new Date() + " " + message);
		}
		catch (Exception e)
		{
		}
	}

	public void run()
	{
		while (!EgConfigInfo.todie)
		{
			try
			{
				Thread.sleep(period);
			}
			catch (InterruptedException e)
			{
				return;
			}
			try
			{
				findNotRunningAgents();
			}
			catch (Exception e)
			{
				log("Could not find the agents not running: " + e);
			}
		}
	}
}
