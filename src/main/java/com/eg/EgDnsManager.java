package com.eg;

import java.net.InetAddress;
import java.util.Hashtable;

/**
 * Turns addresses into host names through the resolver, keeping each answer so that a discovery
 * run or an audit-log page asks the resolver once per address.
 */
public class EgDnsManager {

	private static EgDnsManager instance = null;

	private final Hashtable names = new Hashtable();

	public static synchronized EgDnsManager getInstance() {
		if (instance == null)
			instance = new EgDnsManager();
		return instance;
	}

	/**
	 * The host name of an address; the address itself when the resolver has no name for it, null
	 * when it is no address the resolver takes.
	 */
	public String getHostName(String ip) {
		if (ip == null)
			return null;
		String key = ip.trim();
		String name = (String) names.get(key);
		if (name != null)
			return name;
		try {
			name = InetAddress.getByName(key).getHostName();
		} catch (Exception e) {
			return null;
		}
		names.put(key, name);
		return name;
	}

	/**
	 * The host an audit-log entry came from, as the page shows it: its name when the resolver has
	 * one, else the address as it was logged.
	 */
	public String getAuditLogHostName(String ip) {
		String name = getHostName(ip);
		return name == null ? ip : name;
	}
}
