package com.eg;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Finds the hypervisors a Red Hat Enterprise Virtualization manager runs, through its REST API:
 * GET http[s]://manager:port/ovirt-engine/api/hosts as user@domain (basic authentication)
 * answers &lt;hosts&gt;&lt;host&gt;&lt;name/&gt;&lt;address/&gt;...; each host is given as
 * name -> [address, "NULL"] (a hypervisor has no port of its own). isConnected tells whether the
 * manager answered.
 */
public class RHEVHypervisorDiscovery {

	private boolean connected = false;

	public boolean isConnected() {
		return connected;
	}

	public Hashtable getRHEVHypervisorInfo(String host, String user, String password, String domain, int port, boolean ssl) {
		Hashtable hosts = new Hashtable();
		String url = (ssl ? "https" : "http") + "://" + host + ":" + port + "/ovirt-engine/api/hosts";
		try {
			String login = domain == null || domain.length() == 0 ? user : user + "@" + domain;
			String xml = EgDiscoveryHttp.get(url, login, password, "application/xml");
			connected = true;
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
			NodeList list = doc.getDocumentElement().getElementsByTagName("host");
			for (int i = 0; i < list.getLength(); i++) {
				Element h = (Element) list.item(i);
				String name = child(h, "name");
				String address = child(h, "address");
				if (name == null || address == null)
					continue;
				ArrayList entry = new ArrayList();
				entry.add(address);
				entry.add("NULL");
				hosts.put(name, entry);
			}
		} catch (Exception e) {
			System.out.println("[RHEVHypervisorDiscovery] " + url + ": " + e);
		}
		return hosts;
	}

	/** The text of the first direct child named tag; null when there is none. */
	private static String child(Element e, String tag) {
		for (org.w3c.dom.Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && tag.equals(n.getNodeName()))
				return n.getTextContent().trim();
		return null;
	}
}
