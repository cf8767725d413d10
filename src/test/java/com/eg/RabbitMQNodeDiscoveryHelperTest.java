/*
 * Serves /api/nodes on loopback, answering only requests whose Basic authorization is
 * guest:secret, and checks what RabbitMQNodeDiscoveryHelper makes of the two node names: a table
 * from host to address, or null when the credentials are refused.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** The nodes of a cluster, from a management API answering on loopback. */
class RabbitMQNodeDiscoveryHelperTest {

	@Test
	void theNodesOfTheClusterAreItsHostsWithTheirAddresses() throws Exception {
		HttpServer api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String expected = "Basic " + Base64.getEncoder().encodeToString("guest:secret".getBytes("UTF-8"));
		api.createContext("/api/nodes", ex -> {
			byte[] body = "[{\"name\":\"rabbit@localhost\",\"running\":true},{\"name\":\"rabbit@127.0.0.1\"}]".getBytes("UTF-8");
			if (!expected.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
				// A length of -1 sends the 401 with no body.
				ex.sendResponseHeaders(401, -1);
			} else {
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
			}
			ex.close();
		});
		api.start();
		String port = String.valueOf(api.getAddress().getPort());
		try {
			Hashtable nodes = new RabbitMQNodeDiscoveryHelper("127.0.0.1", port, "guest", "secret", "false").executeAPIRequest();
			assertEquals(2, nodes.size());
			assertEquals("127.0.0.1", nodes.get("127.0.0.1"));
			// localhost maps to whatever address this machine resolves it to, so the expected
			// value is computed the same way.
			assertEquals(java.net.InetAddress.getByName("localhost").getHostAddress(), nodes.get("localhost"));

			// With a wrong password the server answers 401, and the helper returns null rather
			// than an empty table.
			assertNull(new RabbitMQNodeDiscoveryHelper("127.0.0.1", port, "guest", "wrong", "false").executeAPIRequest());
		} finally {
			api.stop(0);
		}
	}
}
