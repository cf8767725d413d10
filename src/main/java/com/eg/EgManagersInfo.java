package com.eg;

import java.util.Hashtable;

/**
 * The managers a super manager is configured for, as eg_supermanager.ini lists them:
 * [CONFIGURED_MANAGER_SECTIONS] names one section per manager, whose MANAGER_DB_URL holds the
 * manager's URLs ("|"-separated). getConfiguredManagers() maps "&lt;name&gt;~eg#eg~&lt;urls&gt;"
 * to the EgManager; it is empty when none is configured. The file is read again when its time or
 * size changed.
 */
public class EgManagersInfo
{
	public static final String KEY_SEPARATOR = "~eg#eg~";

	private static EgManagersInfo instance = null;

	private final String smFile = EgConfigInfo.egMgrConfigDir + "eg_supermanager.ini";
	private long lastModified = -2;
	private long lastSize = -2;
	private Hashtable managers = new Hashtable();

	private EgManagersInfo()
	{
	}

	public static synchronized EgManagersInfo getInstance()
	{
		if (instance == null)
			instance = new EgManagersInfo();
		return instance;
	}

	public synchronized Hashtable getConfiguredManagers()
	{
		long lm = IniFile.getLastModified(smFile);
		long size = IniFile.getLastSize(smFile);
		if (lm != lastModified || size != lastSize)
		{
			lastModified = lm;
			lastSize = size;
			IniFile ini = new IniFile(smFile);
			Hashtable found = new Hashtable();
			String[] names = ini.getVariables("CONFIGURED_MANAGER_SECTIONS");
			if (names != null)
			{
				for (int i = 0; i < names.length; i++)
				{
					String urls = ini.getValue(names[i], "MANAGER_DB_URL");
					if (urls == null)
						urls = "";
					found.put(names[i] + KEY_SEPARATOR + urls, new EgManager(names[i], urls));
				}
			}
			managers = found;
		}
		return new Hashtable(managers);
	}
}
