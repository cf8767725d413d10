package com.zenrero.admin;

import com.eg.EgDiscInfo;
import com.eg.EgServerList;
import com.eg.EgUsersInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Admin-side summaries of the monitored estate.
 */
public class AdminOperations
{
	public AdminOperations()
	{
	}

	/**
	 * The agents of a user-based licence: those on the managed components of the user-based types
	 * (EgUsersInfo.getAllUserBasedCompTypes), each host (nick) counted once, with the state the
	 * agent MBean gives the other agents (EgServerList). Three entries:
	 * 0 an int[4] {agents, running, not running, not installed}, 1 the agents not running and
	 * 2 those not installed. As for the host-based agents, an agent that never reported is both
	 * not installed and not running.
	 */
	public ArrayList getUserAgentDistribution()
	{
		ArrayList types = new EgUsersInfo().getAllUserBasedCompTypes();
		ArrayList agents = new ArrayList();
		EgDiscInfo discInfo = new EgDiscInfo("manager");
		for (int t = 0; types != null && t < types.size(); t++)
		{
			String[] nicks = discInfo.getAllServersOfType((String) types.get(t));
			for (int i = 0; nicks != null && i < nicks.length; i++)
			{
				if (!containsIgnoreCase(agents, nicks[i]))
					agents.add(nicks[i]);
			}
		}

		EgServerList serverList = new EgServerList();
		ArrayList data = serverList.getAgentList(agents, serverList.getAgentListFromDB(), serverList.getTargetNames());
		int[] counts = new int[4];
		ArrayList notRunning = new ArrayList();
		ArrayList notInstalled = new ArrayList();
		for (int j = 0; j + 1 < data.size(); j += 4)
		{
			String agent = (String) data.get(j);
			String state = (String) data.get(j + 1);
			counts[0]++;
			if ("Not Installed-Not Running".equals(state))
			{
				notInstalled.add(agent);
				notRunning.add(agent);
			}
			else if ("Installed-Not Running".equals(state))
			{
				notRunning.add(agent);
			}
			else
			{
				counts[1]++;
			}
		}
		counts[2] = notRunning.size();
		counts[3] = notInstalled.size();

		ArrayList result = new ArrayList();
		result.add(counts);
		result.add(notRunning);
		result.add(notInstalled);
		return result;
	}

	private static boolean containsIgnoreCase(List list, String s)
	{
		for (int i = 0; i < list.size(); i++)
		{
			if (((String) list.get(i)).equalsIgnoreCase(s))
				return true;
		}
		return false;
	}
}
