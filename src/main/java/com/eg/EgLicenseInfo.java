package com.eg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * The agents the licence counts, by kind: external agents and remote agents (eg_external.ini,
 * EgExternalInfo) and basic agents, the hosts whose managed components ("type:nick:port",
 * EgDiscInfo) are all of the licence's basic types (EgInstallInfo.getBasicTypes()) and that are
 * monitored by an agent of their own (not a remote component). A host with a component of
 * another type runs a premium agent.
 */
public class EgLicenseInfo
{
	private EgExternalInfo externalInfo = new EgExternalInfo("manager");

	public ArrayList getExternalAgents()
	{
		return list(externalInfo.getAllExternalAgents());
	}

	public ArrayList getRemoteAgents()
	{
		return list(externalInfo.getAllRemoteAgents());
	}

	public ArrayList getBasicAgents()
	{
		return basicHosts(new Vector(new EgDiscInfo("manager").getAllApps()), EgInstallInfo.getBasicTypes(),
				Arrays.asList(externalInfo.getRemoteComponents()));
	}

	static ArrayList basicHosts(Vector managed, List basicTypes, List remoteComponents)
	{
		ArrayList basic = new ArrayList();
		ArrayList premium = new ArrayList();
		for (int i = 0; managed != null && i < managed.size(); i++)
		{
			String[] parts = ((String) managed.get(i)).split(":");
			if (parts.length < 2)
				continue;
			String host = parts[1];
			if (remoteComponents.contains(host))
				continue;
			if (basicTypes.contains(parts[0]))
			{
				if (!basic.contains(host))
					basic.add(host);
			}
			else if (!premium.contains(host))
				premium.add(host);
		}
		basic.removeAll(premium);
		return basic;
	}

	private static ArrayList list(String[] values)
	{
		return values == null ? new ArrayList() : new ArrayList(Arrays.asList(values));
	}
}
