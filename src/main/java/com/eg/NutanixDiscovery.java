package com.eg;

import java.util.Hashtable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Finds a Nutanix estate through Prism's REST API (basic authentication):
 * <pre>
 * Prism Element  GET  /PrismGateway/services/rest/v2.0/cluster   name, cluster_external_ipaddress
 *                GET  /PrismGateway/services/rest/v2.0/hosts     entities: name, hypervisor_address, hypervisor_type
 * Prism Central  POST /api/nutanix/v3/clusters/list               entities: spec.name,
 *                                                                 spec.resources.network.external_ip,
 *                                                                 status.resources.config.service_list
 * </pre>
 * The answer maps a key (the Prism address, or for a cluster found through Prism Central its
 * address "#egsep#" its name) to component type -> (host name -> address): the cluster
 * (Nutanix_Cluster), Prism Central itself (Nutanix_Prism_Center) and the hosts by their
 * hypervisor (AHV: Nutanix_Acropolis, ESXi: VmEsx_i_server, Hyper-V: Hyperv_server).
 * isConnected tells whether Prism answered.
 */
public class NutanixDiscovery {

	static final String CLUSTER = "Nutanix_Cluster", PRISM_CENTRAL = "Nutanix_Prism_Center";
	static final String AHV = "Nutanix_Acropolis", ESX = "VmEsx_i_server", HYPERV = "Hyperv_server";

	private boolean connected = false;

	public boolean isConnected() {
		return connected;
	}

	/** The cluster that Prism Element at ip manages and its hosts, under key (ip when null). */
	public Hashtable getNutanixServers(String ip, String user, String password, String port, String ssl, String key) {
		Hashtable result = new Hashtable();
		String base = base(ip, port, ssl) + "/PrismGateway/services/rest/v2.0/";
		try {
			JsonObject cluster = JsonParser.parseString(EgDiscoveryHttp.get(base + "cluster/", user, password, "application/json"))
					.getAsJsonObject();
			JsonObject hosts = JsonParser.parseString(EgDiscoveryHttp.get(base + "hosts/", user, password, "application/json"))
					.getAsJsonObject();
			connected = true;
			Hashtable types = new Hashtable();
			String name = text(cluster, "name");
			String clusterIp = text(cluster, "cluster_external_ipaddress");
			if (name != null)
				put(types, CLUSTER, name, clusterIp != null ? clusterIp : ip);
			JsonArray entities = hosts.getAsJsonArray("entities");
			for (int i = 0; entities != null && i < entities.size(); i++) {
				JsonObject host = entities.get(i).getAsJsonObject();
				String hostName = text(host, "name");
				String address = text(host, "hypervisor_address");
				String type = typeOf(text(host, "hypervisor_type"));
				if (hostName != null && address != null && type != null)
					put(types, type, hostName, address);
			}
			result.put(key != null ? key : ip, types);
		} catch (Exception e) {
			System.out.println("[NutanixDiscovery] " + base + ": " + e);
		}
		return result;
	}

	/** Prism Central at ip and, through it, each cluster it manages with its hosts. */
	public Hashtable getNutanixServersFromPrismCenter(String ip, String user, String password, String port, String ssl) {
		Hashtable result = new Hashtable();
		String url = base(ip, port, ssl) + "/api/nutanix/v3/clusters/list";
		JsonArray entities;
		try {
			entities = JsonParser.parseString(EgDiscoveryHttp.post(url, user, password, "application/json", "application/json",
					"{\"kind\":\"cluster\"}")).getAsJsonObject().getAsJsonArray("entities");
		} catch (Exception e) {
			System.out.println("[NutanixDiscovery] " + url + ": " + e);
			return result;
		}
		connected = true;
		Hashtable own = new Hashtable();
		for (int i = 0; entities != null && i < entities.size(); i++) {
			JsonObject c = entities.get(i).getAsJsonObject();
			String name = path(c, "spec", "name");
			String clusterIp = path(c, "spec", "resources", "network", "external_ip");
			if (name == null)
				continue;
			if (isPrismCentral(c)) {
				put(own, PRISM_CENTRAL, name, clusterIp != null ? clusterIp : ip);
				continue;
			}
			if (clusterIp == null)
				continue;
			NutanixDiscovery element = new NutanixDiscovery();
			result.putAll(element.getNutanixServers(clusterIp, user, password, port, ssl, clusterIp + "#egsep#" + name));
		}
		if (own.size() == 0)
			put(own, PRISM_CENTRAL, ip, ip);
		result.put(ip, own);
		return result;
	}

	private static boolean isPrismCentral(JsonObject cluster) {
		JsonElement services = null;
		try {
			services = cluster.getAsJsonObject("status").getAsJsonObject("resources").getAsJsonObject("config").get("service_list");
		} catch (Exception e) {
			return false;
		}
		if (services == null || !services.isJsonArray())
			return false;
		for (JsonElement s : services.getAsJsonArray())
			if ("PRISM_CENTRAL".equalsIgnoreCase(s.getAsString()))
				return true;
		return false;
	}

	private static String typeOf(String hypervisor) {
		if (hypervisor == null)
			return null;
		if (hypervisor.equalsIgnoreCase("kKvm"))
			return AHV;
		if (hypervisor.equalsIgnoreCase("kVMware"))
			return ESX;
		if (hypervisor.equalsIgnoreCase("kHyperv"))
			return HYPERV;
		return null;
	}

	private static void put(Hashtable types, String type, String name, String ip) {
		Hashtable hosts = (Hashtable) types.get(type);
		if (hosts == null) {
			hosts = new Hashtable();
			types.put(type, hosts);
		}
		hosts.put(name, ip);
	}

	private static String base(String ip, String port, String ssl) {
		boolean https = ssl == null || !(ssl.equalsIgnoreCase("false") || ssl.equalsIgnoreCase("no"));
		return (https ? "https" : "http") + "://" + ip + ":" + (port == null || port.length() == 0 ? "9440" : port);
	}

	private static String text(JsonObject o, String field) {
		JsonElement e = o.get(field);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static String path(JsonObject o, String... fields) {
		try {
			JsonObject cur = o;
			for (int i = 0; i < fields.length - 1; i++)
				cur = cur.getAsJsonObject(fields[i]);
			return text(cur, fields[fields.length - 1]);
		} catch (Exception e) {
			return null;
		}
	}
}
