package com.eg;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Finds the XtremIO clusters an XMS manages, through its REST API: GET
 * http[s]://xms/api/json/v2/types/clusters?full=1 (basic authentication) answers
 * {"clusters":[{"name":...}, ...]}. A cluster is reached through its XMS, so each is given with
 * the XMS's address. executeAPIRequest answers [the XMS, cluster name -> address]; null when the
 * XMS cannot be had.
 */
public class EMCXIOClusterDiscovery {

	private String xms, user, password;
	private boolean ssl;

	public EMCXIOClusterDiscovery(String xms, String user, String password, String ssl) {
		this.xms = xms;
		this.user = user;
		this.password = password;
		this.ssl = ssl == null || !(ssl.equalsIgnoreCase("false") || ssl.equalsIgnoreCase("no"));
	}

	public ArrayList executeAPIRequest() {
		String url = (ssl ? "https" : "http") + "://" + xms + "/api/json/v2/types/clusters?full=1";
		try {
			JsonObject answer = JsonParser.parseString(EgDiscoveryHttp.get(url, user, password, "application/json")).getAsJsonObject();
			String address = xms;
			try {
				address = InetAddress.getByName(xms).getHostAddress();
			} catch (Exception unresolved) {
			}
			Hashtable clusters = new Hashtable();
			JsonArray list = answer.getAsJsonArray("clusters");
			for (int i = 0; list != null && i < list.size(); i++) {
				JsonElement name = list.get(i).getAsJsonObject().get("name");
				if (name != null && !name.isJsonNull() && name.getAsString().length() > 0)
					clusters.put(name.getAsString(), address);
			}
			ArrayList result = new ArrayList();
			result.add(xms);
			result.add(clusters);
			return result;
		} catch (Exception e) {
			System.out.println("[EMCXIOClusterDiscovery] " + url + ": " + e);
			return null;
		}
	}
}
