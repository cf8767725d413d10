package com.eg;

import java.util.HashSet;

/**
 * One manager of a cluster as eg_managers.ini describes it ([&lt;ip&gt;] url, ssl, proxy settings),
 * and whether it answered the last time this manager sent it something.
 */
public class EgManagerInfo
{
	private final String ip;
	private final String url;
	private final boolean primary;
	private final boolean authenticationRequired;
	private final String proxyUserName;
	private final String proxyPassword;
	private final HashSet assignedAgents;
	private volatile boolean running = true;

	EgManagerInfo(String ip, String url, boolean primary, boolean authenticationRequired, String proxyUserName,
			String proxyPassword, HashSet assignedAgents)
	{
		this.ip = ip;
		this.url = url;
		this.primary = primary;
		this.authenticationRequired = authenticationRequired;
		this.proxyUserName = proxyUserName;
		this.proxyPassword = proxyPassword;
		this.assignedAgents = assignedAgents;
	}

	String getIP()
	{
		return ip;
	}

	/** The manager's servlet URL, "http(s)://host:port/final/servlet/", to which a servlet's name is appended. */
	public String getURL()
	{
		return url;
	}

	public boolean isPrimaryManager()
	{
		return primary;
	}

	/** False after a send to this manager failed, until one succeeds again. */
	public boolean isManagerRunning()
	{
		return running;
	}

	void setManagerRunning(boolean running)
	{
		this.running = running;
	}

	/** Whether requests to this manager pass a proxy that wants a user name and password. */
	public boolean isAuthenticationRequired()
	{
		return authenticationRequired;
	}

	public String getProxyUserName()
	{
		return proxyUserName;
	}

	public String getProxyPassword()
	{
		return proxyPassword;
	}

	/** The agents assigned to this manager ([REPORTING_AGENTS] agent=this manager). */
	public HashSet getAA()
	{
		return new HashSet(assignedAgents);
	}
}
