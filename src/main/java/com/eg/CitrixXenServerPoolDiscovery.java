package com.eg;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Finds the hosts of a Citrix XenServer pool through the pool master's XML-RPC API (XenAPI,
 * POST to http[s]://master:port/): session.login_with_password(user, password) gives a session,
 * host.get_all_records(session) the hosts, each a struct with name_label, hostname and address.
 * The login happens as the object is made (isConnected); the password may come encrypted
 * (EgCrypt). getXenPoolServers gives Xen_virtual_server -> (host name -> address).
 */
public class CitrixXenServerPoolDiscovery {

	static final String TYPE = "Xen_virtual_server";

	private String url;
	private String session = null;

	public CitrixXenServerPoolDiscovery(String master, int port, boolean ssl, String user, String password) {
		url = (ssl ? "https" : "http") + "://" + master + ":" + port + "/";
		try {
			Element value = call("session.login_with_password", new String[] { user, EgCrypt.decrypt(password) });
			if (value != null && value.getElementsByTagName("string").getLength() > 0)
				session = value.getElementsByTagName("string").item(0).getTextContent();
		} catch (Exception e) {
			System.out.println("[CitrixXenServerPoolDiscovery] " + url + ": " + e);
		}
	}

	public boolean isConnected() {
		return session != null;
	}

	public Hashtable getXenPoolServers() {
		Hashtable result = new Hashtable();
		if (session == null)
			return result;
		Hashtable hosts = new Hashtable();
		try {
			Element value = call("host.get_all_records", new String[] { session });
			if (value == null)
				return result;
			// Value is a struct: host reference -> struct of the host's fields
			Element records = first(value, "struct");
			for (Node m = records == null ? null : records.getFirstChild(); m != null; m = m.getNextSibling()) {
				if (!(m instanceof Element) || !"member".equals(m.getNodeName()))
					continue;
				Element host = first(first((Element) m, "value"), "struct");
				if (host == null)
					continue;
				String name = member(host, "hostname");
				if (name == null || name.length() == 0)
					name = member(host, "name_label");
				String address = member(host, "address");
				if (name != null && address != null)
					hosts.put(name, address);
			}
		} catch (Exception e) {
			System.out.println("[CitrixXenServerPoolDiscovery] " + url + ": " + e);
		}
		result.put(TYPE, hosts);
		return result;
	}

	/**
	 * Calls a XenAPI method with string parameters; the "Value" of a successful answer, null for a
	 * failure answer.
	 */
	private Element call(String method, String[] params) throws Exception {
		StringBuffer body = new StringBuffer("<?xml version=\"1.0\"?><methodCall><methodName>").append(method)
				.append("</methodName><params>");
		for (int i = 0; i < params.length; i++)
			body.append("<param><value><string>").append(escape(params[i])).append("</string></value></param>");
		body.append("</params></methodCall>");
		String answer = EgDiscoveryHttp.post(url, null, null, "text/xml", "text/xml", body.toString());
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(answer.getBytes(StandardCharsets.UTF_8)));
		// <methodResponse><params><param><value><struct> Status, Value </struct>
		Element struct = first(first(first(first(doc.getDocumentElement(), "params"), "param"), "value"), "struct");
		if (struct == null || !"Success".equals(member(struct, "Status")))
			return null;
		return memberValue(struct, "Value");
	}

	private static Element first(Element e, String tag) {
		if (e == null)
			return null;
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && tag.equals(n.getNodeName()))
				return (Element) n;
		return null;
	}

	/** The value element of a struct's member; null when it has none. */
	private static Element memberValue(Element struct, String name) {
		for (Node m = struct.getFirstChild(); m != null; m = m.getNextSibling()) {
			if (m instanceof Element && "member".equals(m.getNodeName())) {
				Element n = first((Element) m, "name");
				if (n != null && name.equals(n.getTextContent().trim()))
					return first((Element) m, "value");
			}
		}
		return null;
	}

	/** The text of a struct member's value (a bare value or a string). */
	private static String member(Element struct, String name) {
		Element v = memberValue(struct, name);
		if (v == null)
			return null;
		Element s = first(v, "string");
		return (s != null ? s.getTextContent() : v.getTextContent()).trim();
	}

	private static String escape(String s) {
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
