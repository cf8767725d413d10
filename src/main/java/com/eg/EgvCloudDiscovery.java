/*
 * Logs in to a vCloud Director, reads its query records page by page and folds them into nested
 * Hashtables keyed by address and href. getConnection has to succeed first: it stores the session
 * header table that records and disconnect depend on, and without it every query gives empty
 * results. getAllVSphereHostAndVCDetails joins hosts to their vCenter through the vCenter's href,
 * and getvAppVmDetails keys VMs by their container href so they can be matched with the vApp
 * table. Failures are printed, and whatever was gathered so far is returned.
 */
package com.eg;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Finds what a VMware vCloud Director runs, through its REST API (https://director/api/...):
 * getConnection logs in (POST /api/sessions, basic authentication as user@org, the session in
 * the x-vcloud-authorization header), disconnect logs out (DELETE /api/session). The query
 * service (GET /api/query?type=...&amp;format=records) gives the records read:
 * <pre>
 * virtualCenter  VirtualCenterRecord name, url, href   the vCenters
 * host           HostRecord name, vc (its vCenter's href)
 * vApp           VAppRecord name, href
 * vm             VMRecord name, container (its vApp's href), ipAddress
 * </pre>
 * getAllVSphereHostAndVCDetails: "vCenter address#~#vCenter name" -> (VmEsx_i_server -> list of
 * "host address#~#host name"). getvAppVmDetails: "vCloudvAppDetails" -> (vApp name -> vApp href,
 * the vApp's address in the director) and "vCloudVMDetails" -> (vApp href -> (VM name -> VM address)).
 * The password may come encrypted (EgCrypt) when encrypted says so.
 */
public class EgvCloudDiscovery {

	static final String ESX = "VmEsx_i_server";
	static final String ACCEPT = "application/*+xml;version=5.1";
	static final String SEP = "#~#";

	private String base, user, password;
	private Hashtable session = null;

	public EgvCloudDiscovery(String director, String user, String password, String encrypted) {
		this.base = "https://" + director + "/api/";
		this.user = user;
		// Only "true" or "yes", in any case, mark the password as encrypted; null or any other
		// value leaves it as given.
		boolean enc = encrypted != null && (encrypted.equalsIgnoreCase("true") || encrypted.equalsIgnoreCase("yes"));
		this.password = enc ? EgCrypt.decrypt(password) : password;
	}

	public boolean getConnection() {
		try {
			Hashtable answer = new Hashtable();
			Hashtable headers = new Hashtable();
			// A null password becomes empty, so "user:" is still encoded and sent.
			String auth = user + ":" + (password == null ? "" : password);
			headers.put("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
			EgDiscoveryHttp.post(base + "sessions", headers, ACCEPT, "application/*+xml", "", answer);
			String token = (String) answer.get("x-vcloud-authorization");
			// Without the token in the answer, the login counts as failed and session stays null,
			// so later queries return nothing.
			if (token == null)
				return false;
			// The session table holds only the token header and is passed as the headers of every
			// later get and of the delete.
			session = new Hashtable();
			session.put("x-vcloud-authorization", token);
			return true;
		} catch (Exception e) {
			System.out.println("[EgvCloudDiscovery] " + base + ": " + e);
			return false;
		}
	}

	public void disconnect() {
		if (session == null)
			return;
		try {
			EgDiscoveryHttp.delete(base + "session", session);
		} catch (Exception e) {
			System.out.println("[EgvCloudDiscovery] " + base + ": " + e);
		}
		// Cleared even when the logout call throws, so a second disconnect does nothing.
		session = null;
	}

	public Hashtable getAllVSphereHostAndVCDetails() {
		Hashtable result = new Hashtable();
		try {
			// vCenter href -> "address#~#name"
			Hashtable centers = new Hashtable();
			ArrayList vcs = records("virtualCenter", "VirtualCenterRecord");
			for (int i = 0; i < vcs.size(); i++) {
				Element vc = (Element) vcs.get(i);
				String name = vc.getAttribute("name");
				String host = vc.getAttribute("url");
				// A url that does not parse keeps its raw text as the host.
				try {
					host = new URL(host).getHost();
				} catch (Exception notUrl) {
				}
				if (host.length() == 0)
					host = name;
				String key = address(host) + SEP + (name.length() > 0 ? name : host);
				centers.put(vc.getAttribute("href"), key);
				// Every vCenter gets an entry, so a vCenter with no hosts keeps an empty table.
				result.put(key, new Hashtable());
			}
			ArrayList hosts = records("host", "HostRecord");
			for (int i = 0; i < hosts.size(); i++) {
				Element h = (Element) hosts.get(i);
				String key = (String) centers.get(h.getAttribute("vc"));
				String name = h.getAttribute("name");
				// Hosts whose vc href matches no vCenter record, or that have no name, are
				// skipped.
				if (key == null || name.length() == 0)
					continue;
				Hashtable types = (Hashtable) result.get(key);
				ArrayList list = (ArrayList) types.get(ESX);
				if (list == null) {
					list = new ArrayList();
					types.put(ESX, list);
				}
				list.add(address(name) + SEP + name);
			}
		} catch (Exception e) {
			System.out.println("[EgvCloudDiscovery] " + base + ": " + e);
		}
		return result;
	}

	public Hashtable getvAppVmDetails() {
		Hashtable result = new Hashtable();
		Hashtable vApps = new Hashtable();
		Hashtable vms = new Hashtable();
		try {
			ArrayList apps = records("vApp", "VAppRecord");
			for (int i = 0; i < apps.size(); i++) {
				Element a = (Element) apps.get(i);
				if (a.getAttribute("name").length() > 0 && a.getAttribute("href").length() > 0)
					vApps.put(a.getAttribute("name"), a.getAttribute("href"));
			}
			ArrayList list = records("vm", "VMRecord");
			for (int i = 0; i < list.size(); i++) {
				Element v = (Element) list.get(i);
				String app = v.getAttribute("container");
				String name = v.getAttribute("name");
				String ip = v.getAttribute("ipAddress");
				// VMs lacking a container, a name or an address are left out.
				if (app.length() == 0 || name.length() == 0 || ip.length() == 0)
					continue;
				Hashtable inApp = (Hashtable) vms.get(app);
				if (inApp == null) {
					inApp = new Hashtable();
					vms.put(app, inApp);
				}
				inApp.put(name, ip);
			}
		} catch (Exception e) {
			System.out.println("[EgvCloudDiscovery] " + base + ": " + e);
		}
		// Both tables are put even after a failure, holding whatever was read, possibly nothing.
		result.put("vCloudvAppDetails", vApps);
		result.put("vCloudVMDetails", vms);
		return result;
	}

	/** The records of a query type (every page). */
	private ArrayList records(String type, String tag) throws Exception {
		ArrayList list = new ArrayList();
		// With no session, the director is not called at all.
		if (session == null)
			return list;
		for (int page = 1;; page++) {
			String xml = EgDiscoveryHttp.get(base + "query?type=" + type + "&format=records&pageSize=128&page=" + page, session, ACCEPT);
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			// Documents carrying a DOCTYPE fail to parse, and the exception reaches the caller's
			// catch.
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
			Element root = doc.getDocumentElement();
			// Only direct children of the root match, by local name or, when the parser gives
			// none, by node name.
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element && tag.equals(((Element) n).getLocalName() != null ? ((Element) n).getLocalName() : n.getNodeName()))
					list.add(n);
			// Missing or non-numeric attributes leave total at 0, so the loop stops after the
			// first page.
			int total = 0, size = 128;
			try {
				total = Integer.parseInt(root.getAttribute("total"));
				size = Integer.parseInt(root.getAttribute("pageSize"));
			} catch (NumberFormatException e) {
			}
			// For example, total 300 and pageSize 128: page 2 covers 256 rows and the loop
			// continues; page 3 covers 384 rows, which is at least 300, so it stops.
			if (page * size >= total)
				return list;
		}
	}

	private static String address(String host) {
		try {
			// When the lookup fails, the name itself stands in as the address.
			return InetAddress.getByName(host).getHostAddress();
		} catch (Exception e) {
			return host;
		}
	}
}
