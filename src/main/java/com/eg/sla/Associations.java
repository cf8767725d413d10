/*
 * Keeps a set of server strings, where adding a server already present leaves the set unchanged,
 * plus a separate type label; the string form shows only the servers.
 */
package com.eg.sla;

import java.util.HashSet;

public class Associations {
	
	// targetHost -> ruleName^ruleName2^ruleName3
	private HashSet<String> servers = new HashSet<String>();
	private String type;
	
	public HashSet<String> getServers() {
		return servers;
	}
	
	public void setServers(HashSet<String> servers){
		this.servers = servers;
	}
	
	/**
	 * The contains check only skips servers already present, which a HashSet would ignore anyway.
	 */
	public void add(String server) {
		if(!servers.contains(server))
			servers.add(server);
	}
	
	public String toString() {
		return "Servers = " + servers;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
