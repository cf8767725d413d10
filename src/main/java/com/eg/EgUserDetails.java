package com.eg;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Users' component type preferences: eg_uuid.ini [COMPONENT_TYPE_PREFERENCES] user = the
 * comma-separated types whose newly discovered components are given to the user (EgUserThread).
 */
public class EgUserDetails
{
	/** The types each user prefers, by user id; users with none are left out. */
	public Hashtable getUserCtypePref()
	{
		Hashtable prefs = new Hashtable();
		IniFile uuid = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_uuid.ini");
		String[] users = uuid.getVariables("COMPONENT_TYPE_PREFERENCES");
		if (users == null)
			return prefs;
		for (String user : users)
		{
			String value = uuid.getValue("COMPONENT_TYPE_PREFERENCES", user);
			if (value == null || value.trim().length() == 0)
				continue;
			ArrayList types = new ArrayList();
			StringTokenizer st = new StringTokenizer(value, ",");
			while (st.hasMoreTokens())
			{
				String t = st.nextToken().trim();
				if (t.length() > 0 && !types.contains(t))
					types.add(t);
			}
			if (!types.isEmpty())
				prefs.put(user, types);
		}
		return prefs;
	}
}
