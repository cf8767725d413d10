package com.eg;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Which user each client address is signed in as, per monitored JVM (by its GUID), as the APM
 * tests' detailed rows report it. The newest mapping of a JVM and address wins; the oldest
 * entries give way past MAX_ENTRIES.
 */
public class APMSessionUserMapping
{
	private static final int MAX_ENTRIES = 10000;

	private static APMSessionUserMapping instance = null;

	private final Map<String, String> users = new LinkedHashMap<String, String>(16, 0.75f, true)
	{
		protected boolean removeEldestEntry(Map.Entry<String, String> eldest)
		{
			return size() > MAX_ENTRIES;
		}
	};

	private APMSessionUserMapping()
	{
	}

	public static synchronized APMSessionUserMapping getInstance()
	{
		if (instance == null)
			instance = new APMSessionUserMapping();
		return instance;
	}

	/** Records that, on the JVM jvmGuid, the client at ipAddress is the user userName. */
	public void getUserName(String jvmGuid, String userName, String ipAddress)
	{
		if (jvmGuid == null || ipAddress == null)
			return;
		synchronized (users)
		{
			users.put(jvmGuid.trim() + "#" + ipAddress.trim(), userName);
		}
	}
}
