package com.eg;

import com.zenrero.UserTables;

import java.util.ArrayList;

/**
 * The agents given to a user: the rows of USER_ELEMENTS of element type "External" (external
 * agents) and "Remote" (remote agents).
 */
public class EgUserElementsInfo
{
	public ArrayList getExternalAgentsForUser(String user)
	{
		return elements(user, "External");
	}

	public ArrayList getRemoteAgentsForUser(String user)
	{
		return elements(user, "Remote");
	}

	private ArrayList elements(String user, String type)
	{
		if (user == null)
			return new ArrayList();
		return UserTables.column("SELECT element_name FROM user_elements WHERE user_id = ? AND element_type = ? ORDER BY element_name",
			user, type);
	}
}
