package com.zenrero;

import com.eg.AgentConfig;
import com.eg.EgExternalInfo;

/**
 * Reads the parts of a server's key "type:host:port" (the port may be NULL), and the operating
 * system a host runs.
 */
public class Server
{
	/** The type: the part before the first ":" ("Tomcat_server:web1:8080" gives Tomcat_server). */
	public static String getServerType(String server)
	{
		if (server == null)
			return null;
		int ix = server.indexOf(":");
		return ix < 0 ? server : server.substring(0, ix);
	}

	/** The name, host:port: the part after the first ":" ("Tomcat_server:web1:8080" gives web1:8080). */
	public static String getServerName(String server)
	{
		if (server == null)
			return null;
		int ix = server.indexOf(":");
		return ix < 0 ? server : server.substring(ix + 1);
	}

	/**
	 * The host alone: "web1:8080" (or, when withType is set, "Tomcat_server:web1:8080") gives
	 * web1.
	 */
	public static String getServerNameWithoutPort(String server, boolean withType)
	{
		if (server == null)
			return null;
		String name = withType ? getServerName(server) : server;
		int ix = name.indexOf(":");
		return ix < 0 ? name : name.substring(0, ix);
	}

	/**
	 * The operating system of host, as the diagnosis views pick their OS-dependent columns by it:
	 * the OS its agent reported (AgentConfig.xml), or for an agentless component the one its
	 * entry names (eg_external.ini); null when neither knows it. The component type
	 * (compType) names no other source.
	 */
	public static String getOSName(String compType, String host)
	{
		if (host == null)
			return null;
		String os = AgentConfig.getAgentConfig().getAgentOS(host, true);
		if (os != null && os.trim().length() > 0)
			return os;
		os = new EgExternalInfo("manager").getOSNameForAgentlessComp(host);
		return os == null || os.length() == 0 ? null : os;
	}
}
