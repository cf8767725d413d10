package com.eg;

import com.zenrero.util.StringUtils;

import java.util.ArrayList;

/**
 * The tests each agent runs, from eg_agents.ini. One section per agent:
 * <pre>
 * [agentNick]
 * Test:ComponentType:host:port[:info]=-auto|-manual -option value ..., frequency
 * </pre>
 * -auto marks a test set up from the specifications, -manual one configured by hand. The
 * frequency, after the last comma, is the minutes between two runs. Agent and host names ignore
 * case.
 */
public class EgAgentInfo
{
	/** The agents of the file when this object was made. */
	public String[] targetNames;

	private final String whoami;
	private final IniFile agentsIni;

	public EgAgentInfo(String whoami)
	{
		this.whoami = whoami;
		this.agentsIni = new IniFile(EgInstallInfo.getInstallDir() + "/" + whoami + "/config/eg_agents.ini");
		this.targetNames = agentsIni.getSubjects();
	}

	/** Reads the file again when it changed since it was read. */
	public void checkForUpdate()
	{
		agentsIni.loadFile(false);
		targetNames = agentsIni.getSubjects();
	}

	/** The agents (sections) whose name is the id, ignoring case. */
	public ArrayList getValidAgents(String id)
	{
		return getValidAgents(id, false);
	}

	/**
	 * The agents whose name is the id, ignoring case; withMapped adds the components whose
	 * internal agent is the id (eg_external.ini [Internal_Agent_Mapping]).
	 */
	public ArrayList getValidAgents(String id, boolean withMapped)
	{
		ArrayList agents = new ArrayList();
		if (id == null)
			return agents;
		String[] subjects = agentsIni.getSubjects();
		for (int i = 0; i < subjects.length; i++)
			if (subjects[i].equalsIgnoreCase(id))
				agents.add(subjects[i]);
		if (withMapped)
		{
			java.util.Hashtable map = new EgExternalInfo(whoami).getInternalAgentMap();
			for (Object nick : map.keySet())
				if (id.equalsIgnoreCase((String) map.get(nick)) && !agents.contains(nick))
					agents.add(nick);
		}
		return agents;
	}

	/** The names of the tests set up on any agent. */
	public ArrayList getCurrentTests()
	{
		ArrayList tests = new ArrayList();
		String[] subjects = agentsIni.getSubjects();
		for (int s = 0; s < subjects.length; s++)
		{
			String[] vars = agentsIni.getVariables(subjects[s]);
			for (int i = 0; vars != null && i < vars.length; i++)
			{
				int colon = vars[i].indexOf(':');
				String test = colon > 0 ? vars[i].substring(0, colon) : vars[i];
				if (!tests.contains(test))
					tests.add(test);
			}
		}
		return tests;
	}

	/** {agent, key, value} of the first entry of the test for host and port (and info when not "+"). */
	private String[] find(String testName, String host, String port, String info, String agent)
	{
		String[] subjects = agentsIni.getSubjects();
		for (int s = 0; s < subjects.length; s++)
		{
			if (agent != null && agent.length() > 0 && !subjects[s].equalsIgnoreCase(agent))
				continue;
			String[] vars = agentsIni.getVariables(subjects[s]);
			for (int i = 0; vars != null && i < vars.length; i++)
			{
				String[] parts = vars[i].split(":");
				if (parts.length < 3 || !parts[0].equals(testName))
					continue;
				if (host != null && !parts[2].equalsIgnoreCase(host))
					continue;
				if (port != null && port.length() > 0 && parts.length > 3 && !parts[3].equals(port))
					continue;
				if (info != null && !info.equals("+") && info.length() > 0 && (parts.length < 5 || !parts[4].equals(info)))
					continue;
				return new String[] {subjects[s], vars[i], agentsIni.getValue(subjects[s], vars[i])};
			}
		}
		return null;
	}

	private static String frequencyOf(String value)
	{
		if (value == null || value.lastIndexOf(',') < 0)
			return null;
		return value.substring(value.lastIndexOf(',') + 1).trim();
	}

	/** The frequency (minutes) of the test on the component "ComponentType:host[:port]"; null when it is not set up. */
	public String getTestFrequency(String typeAndName, String testName)
	{
		String host = typeAndName;
		int colon = typeAndName == null ? -1 : typeAndName.indexOf(':');
		if (colon >= 0)
			host = typeAndName.substring(colon + 1);
		String port = null;
		if (host != null && host.indexOf(':') >= 0)
		{
			port = host.substring(host.indexOf(':') + 1);
			host = host.substring(0, host.indexOf(':'));
		}
		String[] entry = find(testName, host, port, "+", null);
		return entry == null ? null : frequencyOf(entry[2]);
	}

	/** The minutes between runs of the test for host, port and info ("+" for any) on the agent; 5 when unknown. */
	public int getMeasurePeriod(String testName, String host, String port, String info, String agent)
	{
		String[] entry = find(testName, host, port, info, agent);
		try
		{
			String f = entry == null ? null : frequencyOf(entry[2]);
			return f == null || f.length() == 0 ? 5 : Integer.parseInt(f);
		}
		catch (NumberFormatException e)
		{
			return 5;
		}
	}

	/** The value given to the option -param of the test's entry; null when there is none. */
	public String getParamValue(String testName, String host, String port, String info, String agent, String param)
	{
		String[] entry = find(testName, host, port, info, agent);
		if (entry == null || entry[2] == null)
			return null;
		String args = entry[2];
		if (args.lastIndexOf(',') >= 0)
			args = args.substring(0, args.lastIndexOf(','));
		String[] words = StringUtils.getTokens(args, " ");
		for (int i = 0; i < words.length - 1; i++)
			if (words[i].equalsIgnoreCase("-" + param))
				return words[i + 1];
		return null;
	}

	/** Whether the component is monitored without an agent on it (eg_external.ini names its remote agent). */
	public boolean isAgentlessServer(String nick, String componentType)
	{
		return new EgExternalInfo(whoami).isRemoteBased(nick);
	}

	/** As isAgentlessServer(nick, type); eg_external.ini is read afresh on every call, so reread changes nothing. */
	public boolean isAgentlessServer(String nick, String componentType, boolean reread)
	{
		return isAgentlessServer(nick, componentType);
	}
}
