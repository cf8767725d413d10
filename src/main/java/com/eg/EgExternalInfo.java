package com.eg;

import com.zenrero.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Which agents monitor which components, from eg_external.ini:
 * <pre>
 * [Eg_External_Agents]           agentNick=ip               agents that test components from outside
 * [Eg_Remote_Agents]             agentNick=ip               agents that monitor agentless components
 * [Test_Mapping_Section]         componentNick=agent,agent  the external agents of a component
 * [Remote_Agent_Mapping_Section] componentNick=agent        the remote agent of an agentless component
 * [Agentless_Infos_Section]      componentNick=user,password,mode,os,port,encryptType,keyFile
 * [Internal_Agent_Mapping]       componentNick=agentNick    a component whose internal agent has another name
 * [Virtual_Hosts]                componentKey=true          components that host virtual machines
 * [Host_VC_Mapping]              host=virtualCenter
 * [Cloud_Servers] [Virtual_Servers] [Virtual_Desktops]     ComponentType=true   types of each kind
 * [Client_Emulation_Agents]      agentNick=true             agents that run the emulated tests
 * [MISC]                         EmulatedTests=Test,...; EmulationExclusiveExtAgents=true|false
 * </pre>
 * eg_virtualcomponents.ini [Virtual_Components] guestKey=hostKey names the guests of each virtual host.
 * Nick names are matched as written, except where a method says otherwise.
 */
public class EgExternalInfo
{
	static final String EXTERNAL_AGENTS = "Eg_External_Agents";
	static final String REMOTE_AGENTS = "Eg_Remote_Agents";
	static final String TEST_MAPPING = "Test_Mapping_Section";
	static final String REMOTE_MAPPING = "Remote_Agent_Mapping_Section";
	static final String AGENTLESS_INFOS = "Agentless_Infos_Section";
	static final String INTERNAL_MAPPING = "Internal_Agent_Mapping";
	static final String MISC = "MISC";

	private final String whoami;
	private final String path;
	private IniFile extIni;

	public EgExternalInfo(String whoami)
	{
		this.whoami = whoami;
		this.path = EgInstallInfo.getInstallDir() + "/" + whoami + "/config/eg_external.ini";
		this.extIni = new IniFile(path);
	}

	/** Reads the file again when it changed since it was read. */
	public void checkForUpdate()
	{
		extIni.loadFile(false);
	}

	private String[] vars(String subject)
	{
		String[] v = extIni.getVariables(subject);
		return v == null ? new String[0] : v;
	}

	private String value(String subject, String key)
	{
		if (key == null)
			return null;
		String v = extIni.getValue(subject, key);
		return v == null ? null : v.trim();
	}

	private static String[] list(String value)
	{
		String[] l = StringUtils.getTrimmedTokens(value, ",");
		return l == null ? new String[0] : l;
	}

	private Vector keysOf(String subject)
	{
		return new Vector(Arrays.asList(vars(subject)));
	}

	public String[] getAllExternalAgents()
	{
		return vars(EXTERNAL_AGENTS);
	}

	public String[] getAllRemoteAgents()
	{
		return vars(REMOTE_AGENTS);
	}

	/** The external agents of a component; an empty array when it has none. */
	public String[] getExternalAgentsForHost(String nick)
	{
		return list(value(TEST_MAPPING, nick));
	}

	public boolean hasExternalAgent(String nick)
	{
		return getExternalAgentsForHost(nick).length > 0;
	}

	/** The remote agent of an agentless component; null when it has none. */
	public String getRemoteAgentForHost(String nick)
	{
		String agent = value(REMOTE_MAPPING, nick);
		return agent == null || agent.length() == 0 ? null : agent;
	}

	/** Whether the component is monitored without an agent of its own, by a remote agent. */
	public boolean isRemoteBased(String nick)
	{
		return getRemoteAgentForHost(nick) != null;
	}

	/**
	 * The agent that runs the tests on a component itself: its remote agent when it is agentless,
	 * else its internal agent (the mapped name or the nick itself).
	 */
	public String getAgentFor(String nick)
	{
		String remote = getRemoteAgentForHost(nick);
		if (remote != null)
			return remote;
		String internal = value(INTERNAL_MAPPING, nick);
		return internal != null && internal.length() > 0 ? internal : nick;
	}

	/**
	 * The agents that run a test for a component: its external agents when the test is external for
	 * the type (eg_specs.ini), else the agent on the component (getAgentFor).
	 */
	public List getAgentsFor(String testName, String componentType, String nick)
	{
		ArrayList agents = new ArrayList();
		if (new EgSpecsInfo(whoami).isTestExternal(testName, componentType))
			agents.addAll(Arrays.asList(getExternalAgentsForHost(nick)));
		else
			agents.add(getAgentFor(nick));
		return agents;
	}

	/** Every agent that monitors the component: the one on it (getAgentFor), then its external agents. */
	public List getAgentsForHost(String nick)
	{
		ArrayList agents = new ArrayList();
		agents.add(getAgentFor(nick));
		String[] ext = getExternalAgentsForHost(nick);
		for (int i = 0; i < ext.length; i++)
			if (!agents.contains(ext[i]))
				agents.add(ext[i]);
		return agents;
	}

	/** Host to getAgentsForHost(host), for each host. */
	public Hashtable getAgentsForHosts(String[] nicks)
	{
		Hashtable map = new Hashtable();
		if (nicks != null)
			for (int i = 0; i < nicks.length; i++)
				if (nicks[i] != null)
					map.put(nicks[i], getAgentsForHost(nicks[i]));
		return map;
	}

	/** The address of a remote agent ([Eg_Remote_Agents]); the name itself when none is set. */
	public String getIpForRemoteAgent(String agent)
	{
		String ip = value(REMOTE_AGENTS, agent);
		return ip == null || ip.length() == 0 ? agent : ip;
	}

	/** The operating system of an agentless component, the fourth field of its entry; "" when unknown. */
	public String getOSNameForAgentlessComp(String nick)
	{
		ArrayList fields = StringUtils.myTokenizer(value(AGENTLESS_INFOS, nick), ",");
		return fields.size() > 3 ? ((String) fields.get(3)).trim() : "";
	}

	/** {keys, values} of [Remote_Agent_Mapping_Section], as a String[] and a Vector. */
	public Vector getRemoteAgentVarVals()
	{
		Vector varVals = new Vector();
		varVals.add(vars(REMOTE_MAPPING));
		varVals.add(extIni.getAllValues(REMOTE_MAPPING));
		return varVals;
	}

	/** The components monitored by a remote agent. */
	public String[] getRemoteComponents()
	{
		return vars(REMOTE_MAPPING);
	}

	/** Components whose internal agent is known by another name, to that name. */
	public Hashtable getInternalAgentMap()
	{
		Hashtable map = new Hashtable();
		String[] v = vars(INTERNAL_MAPPING);
		for (int i = 0; i < v.length; i++)
		{
			String agent = value(INTERNAL_MAPPING, v[i]);
			if (agent != null && agent.length() > 0)
				map.put(v[i], agent);
		}
		return map;
	}

	/** The components of [Internal_Agent_Mapping]. */
	public String[] getInternalAgentHosts()
	{
		return vars(INTERNAL_MAPPING);
	}

	/** The internal agent names of the given components, for those that have one mapped. */
	public Collection getAllInternalAgentListForUserBasedNicks(ArrayList nicks)
	{
		ArrayList agents = new ArrayList();
		if (nicks == null)
			return agents;
		Hashtable map = getInternalAgentMap();
		for (int i = 0; i < nicks.size(); i++)
		{
			Object agent = map.get(nicks.get(i));
			if (agent != null && !agents.contains(agent))
				agents.add(agent);
		}
		return agents;
	}

	public Vector getCloudServers()
	{
		return keysOf("Cloud_Servers");
	}

	public Vector getVirtualServers()
	{
		return keysOf("Virtual_Servers");
	}

	public List getVirtualDesktops()
	{
		return keysOf("Virtual_Desktops");
	}

	public String[] getVirtualServerHosts()
	{
		return vars("Virtual_Hosts");
	}

	/** The keys of a mapping section such as [Host_VC_Mapping]. */
	public String[] getVirtualCenterHosts(String section)
	{
		return vars(section);
	}

	/** The guests of a virtual host, from eg_virtualcomponents.ini [Virtual_Components]. */
	public Vector getvmWareComponents(String virtualHost)
	{
		Vector guests = new Vector();
		IniFile virtuals = new IniFile(EgInstallInfo.getInstallDir() + "/" + whoami + "/config/eg_virtualcomponents.ini");
		String[] v = virtuals.getVariables("Virtual_Components");
		if (v == null || virtualHost == null)
			return guests;
		for (int i = 0; i < v.length; i++)
		{
			String host = virtuals.getValue("Virtual_Components", v[i]);
			if (host != null && host.trim().equals(virtualHost))
				guests.add(v[i]);
		}
		return guests;
	}

	public Object[] getClientEmulatingAgents()
	{
		return vars("Client_Emulation_Agents");
	}

	public String[] getEmulatedTests()
	{
		return list(value(MISC, "EmulatedTests"));
	}

	/** Whether the client emulation agents run the emulated tests only. */
	public boolean isEmulationExclusiveExtAgents()
	{
		return "true".equalsIgnoreCase(value(MISC, "EmulationExclusiveExtAgents"));
	}
}
