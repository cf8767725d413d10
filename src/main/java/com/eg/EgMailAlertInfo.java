package com.eg;

import java.util.Hashtable;

/**
 * The users' mail filters of eg_mailalert.ini: one section per user, whose entries (COMP_TYPE,
 * COMP_NAME, LAYER, TEST, DESCRIPTOR, ...) say which alarms are not mailed to that user. Which
 * users have a filter is kept in memory and read again when the file changes.
 */
public class EgMailAlertInfo
{
	private static final String FILE = "eg_mailalert.ini";

	/** User -> Boolean: true when the user's section has entries, false when it is empty or missing. */
	private static final Hashtable memCopyUser = new Hashtable();
	private static long lastModified = -1;
	private static long lastSize = -1;

	public EgMailAlertInfo()
	{
	}

	/**
	 * Reads the user's filter: 0 for no user, 1 when the user's section has entries, 2 when it has
	 * none. With useCache the answer already known for the user is given, unless the file changed;
	 * without, the section is read again.
	 */
	public int createMemCopyForUser(String user, boolean useCache)
	{
		if (user == null || user.length() == 0)
			return 0;
		String path = EgConfigInfo.egMgrConfigDir + FILE;
		synchronized (memCopyUser)
		{
			long lm = IniFile.getLastModified(path);
			long size = IniFile.getLastSize(path);
			if (lm != lastModified || size != lastSize)
			{
				memCopyUser.clear();
				lastModified = lm;
				lastSize = size;
			}
			if (useCache)
			{
				Boolean known = (Boolean) memCopyUser.get(user);
				if (known != null)
					return known.booleanValue() ? 1 : 2;
			}
			String[] keys = new IniFile(path, true).getVariables(user);
			boolean has = keys != null && keys.length > 0;
			memCopyUser.put(user, Boolean.valueOf(has));
			return has ? 1 : 2;
		}
	}
}
