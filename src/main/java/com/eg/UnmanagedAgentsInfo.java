package com.eg;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Agents that have reported to the manager while no managed component stands for them, in
 * eg_unmanagedagents.ini:
 * <pre>
 * [UNMANAGED_AGENTS]  agentNick=address
 * </pre>
 * An entry goes when a managed component takes the agent's name or address.
 */
public class UnmanagedAgentsInfo
{
	static final String SECTION = "UNMANAGED_AGENTS";

	private final String path;

	public UnmanagedAgentsInfo()
	{
		this.path = EgConfigInfo.egMgrConfigDir + "eg_unmanagedagents.ini";
	}

	/** Drops the agents whose name or address is now that of a managed component (eg_discover.ini). */
	public void updateAgentDetailsFromList()
	{
		EgDiscInfo discInfo = new EgDiscInfo("manager");
		Hashtable nickIp = discInfo.getNickIpMap();
		Hashtable ipNick = discInfo.getIpNickMap();
		IniFile file = EgConfigFilesSync.getInstance(path);
		try
		{
			String[] agents = file.getVariables(SECTION);
			Vector gone = new Vector();
			for (int i = 0; agents != null && i < agents.length; i++)
			{
				String ip = file.getValue(SECTION, agents[i]);
				if (nickIp.containsKey(agents[i]) || (ip != null && ipNick.containsKey(ip.trim())))
					gone.add(agents[i]);
			}
			if (!gone.isEmpty())
			{
				file.deleteValues(SECTION, gone);
				file.saveFile();
			}
		}
		finally
		{
			EgConfigFilesSync.releaseInstance(file);
		}
	}

	/** Drops the agents at that address, which a managed component now has. */
	public void updateAgentDetail(String address)
	{
		remove(null, address);
	}

	/** Drops the agent named nick and the one named agentName, now names of managed components. */
	public void updateAgentDetail(String nick, String agentName)
	{
		remove(nick, null);
		if (agentName != null && !agentName.equals(nick))
			remove(agentName, null);
	}

	private void remove(String name, String address)
	{
		IniFile file = EgConfigFilesSync.getInstance(path);
		try
		{
			String[] agents = file.getVariables(SECTION);
			Vector gone = new Vector();
			for (int i = 0; agents != null && i < agents.length; i++)
			{
				String ip = file.getValue(SECTION, agents[i]);
				if ((name != null && agents[i].equalsIgnoreCase(name)) || (address != null && ip != null && ip.trim().equals(address)))
					gone.add(agents[i]);
			}
			if (!gone.isEmpty())
			{
				file.deleteValues(SECTION, gone);
				file.saveFile();
			}
		}
		finally
		{
			EgConfigFilesSync.releaseInstance(file);
		}
	}
}
