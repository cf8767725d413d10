/*
 * Starts a JDK HttpServer on a free loopback port that answers XML-RPC. A login succeeds only with
 * the expected user and password, and every other call returns two hosts. The discovery class is
 * pointed at it twice, once with the right password encrypted and once with a wrong one, and its
 * host table is checked.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** A pool's hosts from a XenAPI pool master answering on loopback. */
class CitrixXenServerPoolDiscoveryTest {

	/**
	 * Wraps the members in an XML-RPC response whose single parameter is a struct.
	 */
	private static String struct(String members) {
		return "<?xml version=\"1.0\"?><methodResponse><params><param><value><struct>" + members
				+ "</struct></value></param></params></methodResponse>";
	}

	private static String member(String name, String value) {
		return "<member><name>" + name + "</name><value>" + value + "</value></member>";
	}

	@Test
	void theHostsOfThePoolComeWithTheirAddresses() throws Exception {
		HttpServer master = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		master.createContext("/", ex -> {
			String call = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
			String answer;
			// Only the expected user and password get a session reference; any other login gets
			// Failure with an empty error list.
			if (call.contains("session.login_with_password"))
				answer = call.contains("<string>root</string><") && call.contains("<string>xen-pw</string>")
						? struct(member("Status", "Success") + member("Value", "<string>OpaqueRef:s1</string>"))
						: struct(member("Status", "Failure") + member("ErrorDescription", "<array><data/></array>"));
			else
				answer = struct(member("Status", "Success") + member("Value", "<struct>"
						+ member("OpaqueRef:h1", "<struct>" + member("name_label", "xen one") + member("hostname", "xen1")
								+ member("address", "127.0.0.11") + "</struct>")
						+ member("OpaqueRef:h2", "<struct>" + member("name_label", "xen2") + member("hostname", "")
								+ member("address", "<string>127.0.0.12</string>") + "</struct>")
						+ "</struct>"));
			byte[] body = answer.getBytes("UTF-8");
			// The exact length is sent, so the client reads a body of known size.
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		master.start();
		// Port 0 above let the system choose, and the chosen port is read back here.
		int port = master.getAddress().getPort();
		try {
			CitrixXenServerPoolDiscovery pool = new CitrixXenServerPoolDiscovery("127.0.0.1", port, false, "root", EgCrypt.encrypt("xen-pw"));
			assertTrue(pool.isConnected());
			Hashtable hosts = (Hashtable) pool.getXenPoolServers().get("Xen_virtual_server");
			assertEquals("127.0.0.11", hosts.get("xen1"));
			assertEquals("127.0.0.12", hosts.get("xen2"), "no host name: its label");
			assertEquals(2, hosts.size());

			// The password is passed without EgCrypt, so the login does not carry the expected
			// one.
			assertFalse(new CitrixXenServerPoolDiscovery("127.0.0.1", port, false, "root", "wrong").isConnected());
		} finally {
			// Stops at once, without waiting for open exchanges.
			master.stop(0);
		}
	}
}
