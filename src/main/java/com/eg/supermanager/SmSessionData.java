package com.eg.supermanager;

import java.util.ArrayList;

/**
 * What a super-manager request carries along about the session it acts for: the session id,
 * and the managers the request goes to (EgElementInfo.getManagerIDs), set on the request's thread
 * (EgThreadLocal).
 */
public class SmSessionData
{
	private final String sessionId;
	private final ArrayList managers;

	public SmSessionData(String sessionId)
	{
		this(sessionId, new ArrayList());
	}

	public SmSessionData(String sessionId, ArrayList managers)
	{
		this.sessionId = sessionId;
		this.managers = managers;
	}

	/** For the super-manager's queries that read this back from the thread (EgThreadLocal). */
	public String getSessionId()
	{
		return sessionId;
	}

	/** The ids of the managers the request goes to; empty for all of them. */
	public ArrayList getManagerIds()
	{
		return managers;
	}
}
