/*
 * Checks that HelperThread probes a host and port within a timeout and records in done and status
 * whether a connection succeeded. A port freed by closing a ServerSocket serves as the closed one.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

class HelperThreadTest {

	@Test
	void reportsWhetherThePortAcceptsConnections() throws Exception {
		int closedPort;
		try (ServerSocket server = new ServerSocket(0)) {
			closedPort = server.getLocalPort();
			HelperThread open = new HelperThread("127.0.0.1", String.valueOf(server.getLocalPort()), 1000);
			open.join(2000);
			assertTrue(open.done);
			assertTrue(open.status);
		}
		// The socket is closed by now, so nothing listens on this port.
		HelperThread closed = new HelperThread("127.0.0.1", closedPort, 1000);
		closed.join(2000);
		assertTrue(closed.done);
		assertFalse(closed.status);
	}
}
