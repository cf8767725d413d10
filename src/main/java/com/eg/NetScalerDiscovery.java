/*
 * Discovers a NetScaler and the StoreFront and XenDesktop servers it balances by reading its
 * configuration over HTTP. getNetScalerInfo first stores the base URL and login headers in
 * instance fields, which every later request reads. It then classifies each service by the
 * monitors bound to it. Monitor types are cached per instance, so repeated calls on one object
 * skip lookups already made.
 */
package com.eg;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Finds a Citrix NetScaler and the Citrix servers it balances, through its NITRO API
 * (http[s]://netscaler/nitro/v1/config/..., user and password in the X-NITRO-USER and
 * X-NITRO-PASS headers):
 * <pre>
 * nshostname                              the NetScaler's own name       -> Citrix_NetScaler
 * service                                 name, servername, ipaddress, port of each service
 * service_lbmonitor_binding/&lt;service&gt;     the monitors bound to a service
 * lbmonitor/&lt;monitor&gt;                     a monitor's type: STOREFRONT   -> Citrix_StoreFront_server
 *                                                           CITRIX-XD-DDC -> Citrix_XcXenDesktop_server
 * </pre>
 * getNetScalerInfo gives type -> (name -> [address, port]); the NetScaler has no port ("NULL").
 * isConnected tells whether NITRO answered.
 */
public class NetScalerDiscovery {

	static final String NETSCALER = "Citrix_NetScaler";
	static final String STOREFRONT = "Citrix_StoreFront_server";
	static final String XENDESKTOP = "Citrix_XcXenDesktop_server";

	/**
	 * Set only once nshostname has answered and never reset, so a reused instance keeps reporting
	 * true after a later failed call.
	 */
	private boolean connected = false;
	private String base;
	private Hashtable headers = new Hashtable();
	private Hashtable monitorTypes = new Hashtable();

	public boolean isConnected() {
		return connected;
	}

	public Hashtable getNetScalerInfo(String host, String user, String password, boolean ssl) {
		Hashtable result = new Hashtable();
		base = (ssl ? "https" : "http") + "://" + host + "/nitro/v1/config/";
		headers.put("X-NITRO-USER", user == null ? "" : user);
		headers.put("X-NITRO-PASS", password == null ? "" : password);
		try {
			JsonArray names = array(get("nshostname"), "nshostname");
			// Reached only when the first request parsed; a failure before this leaves the result
			// empty and connected unchanged.
			connected = true;
			String name = host;
			if (names != null && names.size() > 0) {
				String n = text(names.get(0).getAsJsonObject(), "hostname");
				if (n != null && n.length() > 0)
					name = n;
			}
			put(result, NETSCALER, name, host, "NULL");

			JsonArray services = array(get("service"), "service");
			for (int i = 0; services != null && i < services.size(); i++) {
				JsonObject s = services.get(i).getAsJsonObject();
				String service = text(s, "name");
				String ip = text(s, "ipaddress");
				String port = text(s, "port");
				// Services lacking a name, address or port are skipped, as are those whose
				// monitors name no known type.
				if (service == null || ip == null || port == null)
					continue;
				String type = typeOf(service);
				if (type == null)
					continue;
				String server = text(s, "servername");
				// A blank server name falls back to the address; a later service with the same
				// name and type replaces the earlier entry.
				put(result, type, server == null || server.length() == 0 ? ip : server, ip, port);
			}
		} catch (Exception e) {
			System.out.println("[NetScalerDiscovery] " + base + ": " + e);
		}
		return result;
	}

	/** The Citrix type a service's monitors tell; null when none does. */
	private String typeOf(String service) throws Exception {
		JsonArray bindings = array(get("service_lbmonitor_binding/" + encode(service)), "service_lbmonitor_binding");
		for (int i = 0; bindings != null && i < bindings.size(); i++) {
			String monitor = text(bindings.get(i).getAsJsonObject(), "monitor_name");
			if (monitor == null)
				continue;
			String type = (String) monitorTypes.get(monitor);
			if (type == null) {
				JsonArray m = array(get("lbmonitor/" + encode(monitor)), "lbmonitor");
				type = m != null && m.size() > 0 ? text(m.get(0).getAsJsonObject(), "type") : null;
				// "" is cached for a monitor without a type, so it is not fetched again and
				// matches neither type below.
				monitorTypes.put(monitor, type == null ? "" : type);
			}
			// The first bound monitor with a recognised type decides, in binding order.
			if (type.equalsIgnoreCase("STOREFRONT"))
				return STOREFRONT;
			if (type.equalsIgnoreCase("CITRIX-XD-DDC"))
				return XENDESKTOP;
		}
		return null;
	}

	private JsonObject get(String resource) throws Exception {
		return JsonParser.parseString(EgDiscoveryHttp.get(base + resource, headers, "application/json")).getAsJsonObject();
	}

	private static JsonArray array(JsonObject o, String field) {
		JsonElement e = o.get(field);
		// A missing field, or one that is not an array, gives null, which the callers' loops treat
		// as empty.
		return e == null || !e.isJsonArray() ? null : e.getAsJsonArray();
	}

	private static String text(JsonObject o, String field) {
		JsonElement e = o.get(field);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static String encode(String s) {
		// URLEncoder writes spaces as "+", which a path segment would not decode as a space, so
		// "my svc" becomes "my%20svc".
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
	}

	private static void put(Hashtable result, String type, String name, String ip, String port) {
		Hashtable comps = (Hashtable) result.get(type);
		if (comps == null) {
			comps = new Hashtable();
			result.put(type, comps);
		}
		// Each value is a two-element list [address, port].
		ArrayList values = new ArrayList();
		values.add(ip);
		values.add(port);
		comps.put(name, values);
	}
}
