package com.eg;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Tells whether a host listens on a port: discovery uses it to find which of a virtual
 * platform's addresses answers on the hypervisor's port.
 */
public class PortDiscovery {

	/** How long a connection may take before the port counts as closed (ms). */
	private static final int CONNECT_TIMEOUT = 5000;

	/** True when a TCP connection to host:port is accepted. */
	public boolean doesSocketExist(String host, int port) {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}
}
