package com.eg;

import java.util.Hashtable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Finds the servers an Oracle VM Manager runs, through its web services API: GET
 * http[s]://manager:port/ovm/core/wsapi/rest/Server (basic authentication, JSON) answers the
 * servers, each with its name (or host name) and ipAddress. getConnection gives server name ->
 * address, or null when the manager cannot be had.
 */
public class OracleVMDiscovery {

	public Hashtable getConnection(String ip, String user, String password, String port, String ssl) {
		boolean https = ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"));
		String url = (https ? "https" : "http") + "://" + ip + ":" + (port == null || port.length() == 0 ? "7002" : port)
				+ "/ovm/core/wsapi/rest/Server";
		try {
			JsonArray servers = JsonParser.parseString(EgDiscoveryHttp.get(url, user, password, "application/json")).getAsJsonArray();
			Hashtable map = new Hashtable();
			for (JsonElement e : servers) {
				JsonObject s = e.getAsJsonObject();
				String name = text(s, "hostname");
				if (name == null || name.length() == 0)
					name = text(s, "name");
				String address = text(s, "ipAddress");
				if (name != null && address != null)
					map.put(name, address);
			}
			return map;
		} catch (Exception e) {
			System.out.println("[OracleVMDiscovery] " + url + ": " + e);
			return null;
		}
	}

	private static String text(JsonObject o, String field) {
		JsonElement e = o.get(field);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}
}
