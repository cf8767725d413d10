package com.zenrero;

/**
 * Reads the parts of a server's key "type:host:port" (the port may be NULL).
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
}
