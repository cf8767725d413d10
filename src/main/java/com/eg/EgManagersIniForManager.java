package com.eg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

/**
 * This manager's view of eg_managers.ini: the primary manager ([PRIMARY], its first variable), the
 * secondary managers ([SECONDARY]), each manager's [&lt;ip&gt;] url/ssl/proxy settings, and which
 * manager each agent reports to ([REPORTING_AGENTS] agent=manager). This manager is the one named
 * by eg_specs.ini [SETTINGS] EG_SERVER. With no manager configured it is a lone primary.
 * The file is read once and again when a caller asks for a reload and the file has changed.
 */
public class EgManagersIniForManager
{
	private static final String PRIMARY = "PRIMARY";
	private static final String SECONDARY = "SECONDARY";
	private static final String REPORTING_AGENTS = "REPORTING_AGENTS";

	private static EgManagersIniForManager instance = null;

	private final String managersFile = EgConfigInfo.egMgrConfigDir + "eg_managers.ini";
	private final String specsFile = EgConfigInfo.egMgrConfigDir + EgConfigInfo.egSpecsConfigFile;

	private long lastModified = -1;
	private long lastSize = -1;

	private String thisIP;
	private String primaryIP;
	private ArrayList secondaries = new ArrayList();
	private HashMap managers = new HashMap();
	/** Running state per manager, kept across reloads. */
	private final HashMap running = new HashMap();

	private EgManagersIniForManager()
	{
		load(true);
	}

	public static synchronized EgManagersIniForManager getInstance()
	{
		if (instance == null)
			instance = new EgManagersIniForManager();
		return instance;
	}

	/** Reads the file when forced or when its time or size changed. */
	private synchronized void load(boolean force)
	{
		long lm = IniFile.getLastModified(managersFile);
		long size = IniFile.getLastSize(managersFile);
		if (!force && lm == lastModified && size == lastSize)
			return;
		lastModified = lm;
		lastSize = size;

		thisIP = new IniFile(specsFile).getValue("SETTINGS", "EG_SERVER");
		IniFile ini = new IniFile(managersFile);

		String[] prim = ini.getVariables(PRIMARY);
		primaryIP = (prim == null || prim.length == 0) ? null : prim[0];
		String[] sec = ini.getVariables(SECONDARY);
		secondaries = new ArrayList();
		if (sec != null)
		{
			Arrays.sort(sec);
			secondaries.addAll(Arrays.asList(sec));
		}

		HashMap agentsOf = new HashMap();
		String[] agents = ini.getVariables(REPORTING_AGENTS);
		if (agents != null)
		{
			for (int i = 0; i < agents.length; i++)
			{
				String mgr = ini.getValue(REPORTING_AGENTS, agents[i]);
				if (mgr == null)
					continue;
				HashSet set = (HashSet) agentsOf.get(mgr.toLowerCase());
				if (set == null)
				{
					set = new HashSet();
					agentsOf.put(mgr.toLowerCase(), set);
				}
				set.add(agents[i]);
			}
		}

		managers = new HashMap();
		ArrayList all = new ArrayList();
		if (primaryIP != null)
			all.add(primaryIP);
		all.addAll(secondaries);
		for (int i = 0; i < all.size(); i++)
		{
			String ip = (String) all.get(i);
			String url = ini.getValue(ip, "url");
			boolean ssl = isOn(ini.getValue(ip, "ssl"));
			if (url != null && url.indexOf("://") < 0)
				url = (ssl ? "https://" : "http://") + url;
			HashSet assigned = (HashSet) agentsOf.get(ip.toLowerCase());
			EgManagerInfo info = new EgManagerInfo(ip, url, ip.equals(primaryIP),
					isOn(ini.getValue(ip, "proxyAuthentication")), ini.getValue(ip, "proxyUserName"),
					ini.getValue(ip, "proxyPassword"), assigned == null ? new HashSet() : assigned);
			Boolean state = (Boolean) running.get(ip.toLowerCase());
			if (state != null)
				info.setManagerRunning(state.booleanValue());
			managers.put(ip.toLowerCase(), info);
		}
	}

	private static boolean isOn(String s)
	{
		return s != null && (s.trim().equalsIgnoreCase("true") || s.trim().equalsIgnoreCase("yes"));
	}

	/** This manager's address (eg_specs.ini [SETTINGS] EG_SERVER). */
	public synchronized String getManagerIP()
	{
		return thisIP;
	}

	/** The primary manager; this manager when none is configured. */
	public synchronized String getPrimaryManagerIP()
	{
		return (primaryIP == null) ? thisIP : primaryIP;
	}

	public synchronized boolean isPrimaryManager()
	{
		return primaryIP == null || primaryIP.equalsIgnoreCase(thisIP);
	}

	public synchronized ArrayList getSecondaryManagers()
	{
		return new ArrayList(secondaries);
	}

	/** The configured managers other than this one. */
	public ArrayList getOtherManagers()
	{
		return getOtherManagers(false);
	}

	public synchronized ArrayList getOtherManagers(boolean reload)
	{
		if (reload)
			load(false);
		ArrayList list = new ArrayList();
		if (primaryIP != null && !primaryIP.equalsIgnoreCase(thisIP))
			list.add(primaryIP);
		for (int i = 0; i < secondaries.size(); i++)
		{
			String ip = (String) secondaries.get(i);
			if (!ip.equalsIgnoreCase(thisIP) && !list.contains(ip))
				list.add(ip);
		}
		return list;
	}

	public boolean areThereOtherManagers(boolean reload)
	{
		return !getOtherManagers(reload).isEmpty();
	}

	/** The configured manager of that address, or null when eg_managers.ini does not name it. */
	public EgManagerInfo getManagerlInfo(String ip)
	{
		return getManagerlInfo(ip, false);
	}

	public synchronized EgManagerInfo getManagerlInfo(String ip, boolean reload)
	{
		if (ip == null)
			return null;
		if (reload)
			load(false);
		return (EgManagerInfo) managers.get(ip.toLowerCase());
	}

	/** Records whether the manager at ip answers; kept until the next change. */
	public synchronized void resetManagerState(String ip, boolean isRunning)
	{
		if (ip == null)
			return;
		running.put(ip.toLowerCase(), Boolean.valueOf(isRunning));
		EgManagerInfo info = (EgManagerInfo) managers.get(ip.toLowerCase());
		if (info != null)
			info.setManagerRunning(isRunning);
	}

	/** Writes [REPORTING_AGENTS] agent=this manager for each agent. */
	public void assignTheseAgentsToManager(String[] agents)
	{
		if (agents == null || agents.length == 0 || getManagerIP() == null)
			return;
		IniFile ini = EgConfigFilesSync.getInstance(managersFile);
		try
		{
			for (int i = 0; i < agents.length; i++)
			{
				if (agents[i] != null && agents[i].length() > 0)
					ini.setValue(REPORTING_AGENTS, agents[i], getManagerIP());
			}
			ini.saveFile();
		}
		finally
		{
			EgConfigFilesSync.releaseInstance(ini);
		}
		load(true);
	}

	/** The agents that report to the manager at ip ([REPORTING_AGENTS]). */
	public Vector getReportingAgentsFor(String ip)
	{
		Vector v = new Vector();
		if (ip == null)
			return v;
		IniFile ini = new IniFile(managersFile);
		String[] agents = ini.getVariables(REPORTING_AGENTS);
		if (agents != null)
		{
			for (int i = 0; i < agents.length; i++)
			{
				if (ip.equalsIgnoreCase(ini.getValue(REPORTING_AGENTS, agents[i])))
					v.add(agents[i]);
			}
		}
		return v;
	}
}
