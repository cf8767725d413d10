package com.eg;

import java.util.Hashtable;

/**
 * The shared state of the alarm mail's helper threads (EgMailManagerHelperThread): each thread
 * registers itself in MMHelperThreadResult under its key and leaves its result under
 * key + ":result"; diagnosis rows, graph data and image files already fetched are cached in
 * measure_dd_data_hash. How many helper threads may run at once and whether diagnosis rows show
 * their measurement time come from eg_services.ini [MISC_ARGS] MaxMailHelperThreads (default 10)
 * and ShowMsmtTimeInDD (default false).
 */
public class EgMailManager
{
	public static Hashtable MMHelperThreadResult = new Hashtable();

	public static Hashtable measure_dd_data_hash = new Hashtable();

	public static int maxHelperThreadLimit = 10;

	public static boolean isShowMsmtTimeInDD = false;

	static
	{
		IniFile ini = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_services.ini");
		String max = ini.getValue("MISC_ARGS", "MaxMailHelperThreads");
		if (max != null)
		{
			try
			{
				maxHelperThreadLimit = Integer.parseInt(max.trim());
			}
			catch (NumberFormatException e)
			{
			}
		}
		String show = ini.getValue("MISC_ARGS", "ShowMsmtTimeInDD");
		isShowMsmtTimeInDD = show != null && (show.trim().equalsIgnoreCase("true") || show.trim().equalsIgnoreCase("yes"));
	}

	private EgMailManager()
	{
	}
}
