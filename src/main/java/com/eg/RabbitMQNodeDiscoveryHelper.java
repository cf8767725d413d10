package com.eg;

import java.net.InetAddress;
import java.util.Hashtable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Finds the nodes of a RabbitMQ cluster through its management API: GET
 * http[s]://cluster:port/api/nodes with the user's basic authentication answers a JSON array of
 * nodes, each named "rabbit@host". executeAPIRequest gives host -> address for each node (the
 * address the host name resolves to, the name itself when it does not resolve); null when the
 * API cannot be had.
 */
public class RabbitMQNodeDiscoveryHelper {

	private String cluster, port, user, password;
	private boolean ssl;

	public RabbitMQNodeDiscoveryHelper(String cluster, String port, String user, String password, String ssl) {
		this.cluster = cluster;
		this.port = port;
		this.user = user;
		this.password = password;
		this.ssl = ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"));
	}

	public Hashtable executeAPIRequest() {
		String url = (ssl ? "https" : "http") + "://" + cluster + ":" + port + "/api/nodes";
		try {
			Hashtable nodes = new Hashtable();
			JsonArray list = JsonParser.parseString(EgDiscoveryHttp.get(url, user == null ? "" : user, password, "application/json")).getAsJsonArray();
			for (JsonElement e : list) {
				JsonElement name = e.getAsJsonObject().get("name");
				if (name == null || name.isJsonNull())
					continue;
				String node = name.getAsString();
				String host = node.indexOf('@') >= 0 ? node.substring(node.indexOf('@') + 1) : node;
				if (host.length() == 0)
					continue;
				String ip = host;
				try {
					ip = InetAddress.getByName(host).getHostAddress();
				} catch (Exception unresolved) {
				}
				nodes.put(host, ip);
			}
			return nodes;
		} catch (Exception e) {
			System.out.println("[RabbitMQNodeDiscoveryHelper] " + url + ": " + e);
			return null;
		}
	}
}
