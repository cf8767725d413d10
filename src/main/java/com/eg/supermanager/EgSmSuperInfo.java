package com.eg.supermanager;

import com.eg.EgConfigInfo;
import com.eg.IniFile;

import java.util.Hashtable;

/**
 * The super managers this manager reports to, as eg_supermanager.ini lists them:
 * [CONFIGURED_SUPERMANAGERS] names one section per super manager, and each [&lt;name&gt;] section holds
 * its settings (SM_URL, ALTIPS, ...). [SM_SETTINGS] SM_TIMEOUT is how long, in seconds, a call to or
 * from a super manager may take. With no file or no names, no super manager is configured.
 * The file is read again when its time or size changed.
 */
public class EgSmSuperInfo
{
	private static final String CONFIGURED_SUPERMANAGERS = "CONFIGURED_SUPERMANAGERS";
	private static final String SM_SETTINGS = "SM_SETTINGS";
	/** Used when SM_TIMEOUT is missing or not a number. */
	private static final long DEFAULT_TIMEOUT_SECS = 60;

	private static EgSmSuperInfo instance = null;

	private final String smFile = EgConfigInfo.egMgrConfigDir + "eg_supermanager.ini";
	private long lastModified = -2;
	private long lastSize = -2;

	private Hashtable superManagers = new Hashtable();
	private long smTimeout = DEFAULT_TIMEOUT_SECS * 1000L;

	private EgSmSuperInfo()
	{
	}

	public static synchronized EgSmSuperInfo getInstance()
	{
		if (instance == null)
			instance = new EgSmSuperInfo();
		return instance;
	}

	private synchronized void load()
	{
		long lm = IniFile.getLastModified(smFile);
		long size = IniFile.getLastSize(smFile);
		if (lm == lastModified && size == lastSize)
			return;
		lastModified = lm;
		lastSize = size;

		IniFile ini = new IniFile(smFile);
		Hashtable sms = new Hashtable();
		String[] names = ini.getVariables(CONFIGURED_SUPERMANAGERS);
		if (names != null)
		{
			for (int i = 0; i < names.length; i++)
			{
				Hashtable settings = new Hashtable();
				String[] keys = ini.getVariables(names[i]);
				if (keys != null)
				{
					for (int k = 0; k < keys.length; k++)
					{
						String value = ini.getValue(names[i], keys[k]);
						if (value != null)
							settings.put(keys[k], value);
					}
				}
				sms.put(names[i], settings);
			}
		}
		superManagers = sms;

		long secs = DEFAULT_TIMEOUT_SECS;
		String t = ini.getValue(SM_SETTINGS, "SM_TIMEOUT");
		if (t != null)
		{
			try
			{
				secs = Long.parseLong(t.trim());
			}
			catch (NumberFormatException e)
			{
				secs = DEFAULT_TIMEOUT_SECS;
			}
		}
		smTimeout = secs * 1000L;
	}

	/** Super manager name -> Hashtable of its section's settings; empty when none is configured. */
	public Hashtable getConfiguredSuperManagers()
	{
		load();
		synchronized (this)
		{
			return new Hashtable(superManagers);
		}
	}

	/** The time a call to or from a super manager may take, in milliseconds. */
	public long getSmTimeout()
	{
		load();
		synchronized (this)
		{
			return smTimeout;
		}
	}
}
