package com.eg;

import com.zenrero.User;
import com.zenrero.UserRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * The components a user's role lets it see, by type (User: the whole managed estate for a role
 * with access to all components, else the components given to the user).
 */
public class EgRoleInfo
{
	private final User user;

	private EgRoleInfo(User user)
	{
		this.user = user;
	}

	public static EgRoleInfo getInstance(User user)
	{
		return new EgRoleInfo(user);
	}

	/** For the user signed in on the session, else the user of that login id read afresh. */
	public static EgRoleInfo getInstance(String sessionId, String loginID)
	{
		User user = UserRegistry.getInstance().getUser(sessionId, true);
		if (user == null || (loginID != null && !loginID.equalsIgnoreCase(user.getLoginID())))
			user = new User(loginID);
		return new EgRoleInfo(user);
	}

	public boolean hasAllComponentAccess()
	{
		return user != null && user.hasAllComponentAccess();
	}

	/** The types of the components the user sees. */
	public String[] getServerTypes()
	{
		List types = user == null ? new ArrayList() : user.getServerTypes();
		return (String[]) types.toArray(new String[types.size()]);
	}

	/** The components of the type the user sees, "type:nick:port" each. */
	public String[] getAllServersOfType(String type)
	{
		List names = user == null ? new ArrayList() : user.getServersForType(type);
		String[] servers = new String[names.size()];
		for (int i = 0; i < servers.length; i++)
			servers[i] = type + ":" + names.get(i);
		return servers;
	}
}
