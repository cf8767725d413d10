package com.zenrero;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The signed-in users: each session id mapped to its user's login id (a group sign-in is kept as
 * "domain/Grp/group", with the member who signed in apart in the logged-in group users) and to
 * its User, with the time the session signed in and the time it was last used.
 */
public class UserRegistry
{
	private static final UserRegistry instance = new UserRegistry();

	/** Sign-in time (ms) by session id. */
	public final Map sessionLoginTime = new ConcurrentHashMap();
	/** Last use (ms) by session id. */
	public final Map sessionLastTime = new ConcurrentHashMap();

	private final Map sessionMappings = Collections.synchronizedMap(new LinkedHashMap());
	private final Map loggedInGroupUsers = new ConcurrentHashMap();
	private final Map users = new ConcurrentHashMap();

	private UserRegistry()
	{
	}

	public static UserRegistry getInstance()
	{
		return instance;
	}

	/**
	 * Records a session's sign-in: its user, the address it came from, and for a group sign-in
	 * (login id "domain/Grp/group") the member who signed in (else null).
	 */
	public void login(String sessionId, User user, String remoteIP, String groupMember)
	{
		long now = System.currentTimeMillis();
		users.put(sessionId, user);
		sessionMappings.put(sessionId, user.getLoginID());
		if (groupMember != null)
			loggedInGroupUsers.put(sessionId, groupMember);
		sessionLoginTime.put(sessionId, Long.valueOf(now));
		sessionLastTime.put(sessionId, Long.valueOf(now));
		User.setUserIP(sessionId, remoteIP);
	}

	/** Forgets a session (User.logout). */
	void removeSession(String sessionId)
	{
		if (sessionId == null)
			return;
		users.remove(sessionId);
		sessionMappings.remove(sessionId);
		loggedInGroupUsers.remove(sessionId);
		sessionLoginTime.remove(sessionId);
		sessionLastTime.remove(sessionId);
	}

	/** Whether the session is signed in. */
	public boolean isSessionValid(String sessionId)
	{
		return sessionId != null && users.containsKey(sessionId);
	}

	/** The session's user (null when it is not signed in); the session counts as used now. */
	public User getUser(String sessionId)
	{
		return getUser(sessionId, false);
	}

	/**
	 * The session's user (null when it is not signed in). A background request (passive true,
	 * such as a page's periodic refresh) does not count as a use of the session.
	 */
	public User getUser(String sessionId, boolean passive)
	{
		if (sessionId == null)
			return null;
		User user = (User) users.get(sessionId);
		if (user != null && !passive)
			sessionLastTime.put(sessionId, Long.valueOf(System.currentTimeMillis()));
		return user;
	}

	/** The user of a signed-in session with that login id (case aside); null when none is signed in. */
	public User getUserByName(String loginID)
	{
		if (loginID == null)
			return null;
		synchronized (sessionMappings)
		{
			for (Iterator it = sessionMappings.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry e = (Map.Entry) it.next();
				if (loginID.equalsIgnoreCase((String) e.getValue()))
				{
					User user = (User) users.get(e.getKey());
					if (user != null)
						return user;
				}
			}
		}
		return null;
	}

	/** Login id by session id, in sign-in order (a copy). */
	public Map getSessionMappings()
	{
		synchronized (sessionMappings)
		{
			return new LinkedHashMap(sessionMappings);
		}
	}

	/** For group sign-ins: the member who signed in, by session id. */
	public Map getLoggedInGroupUsers()
	{
		return loggedInGroupUsers;
	}
}
