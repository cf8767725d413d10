package com.eg;

/**
 * Whether the manager writes its debug output: eg_debug.ini [DEBUG] Manager (true/yes).
 */
public class EgDebugInfo
{
	public static boolean getManagerdebug()
	{
		String s = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_debug.ini").getValue("DEBUG", "Manager");
		return s != null && (s.trim().equalsIgnoreCase("true") || s.trim().equalsIgnoreCase("yes"));
	}
}
