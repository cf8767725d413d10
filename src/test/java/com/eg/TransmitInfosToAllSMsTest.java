/*
 * Tests how TransmitInfosToAllSMs delivers a Vector to the secondaries listed in eg_managers.ini.
 * In one test, setData's message reaches a loopback server, which queues the request path and the
 * deserialized object, and the peer is then marked running. In another, sendToOtherManagers
 * returns 0 when the peer's port has no listener, and that peer is marked not running; it also
 * returns 0 when no peer is configured. After each test the server is stopped, the ini deleted and
 * the manager list reread.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class TransmitInfosToAllSMsTest {

	private final File managersIni = new File(EgConfigInfo.egMgrConfigDir + "eg_managers.ini");
	private HttpServer peer;

	@AfterEach
	void lonePrimaryAgain() {
		if (peer != null)
			peer.stop(0);
		managersIni.delete();
		EgManagersIniForManager.getInstance().getOtherManagers(true);
	}

	/** eg_managers.ini: this manager (eg_specs.ini's 127.0.0.1) is the primary, "peer" the secondary at url. */
	private void configurePeer(String url) throws Exception {
		try (FileWriter w = new FileWriter(managersIni)) {
			w.write("[PRIMARY]\n127.0.0.1=true\n[SECONDARY]\npeer=true\n[peer]\nurl=" + url + "\nssl=false\n");
		}
		// a second write in the same second must still be seen as a change
		managersIni.setLastModified(System.currentTimeMillis() + 2000);
	}

	@Test
	void aMessageArrivesAtThePeerAsTheSerializedVector() throws Exception {
		LinkedBlockingQueue<Object[]> got = new LinkedBlockingQueue<>();
		peer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The context covers every path under /final/servlet/, so the recorded path shows which
		// servlet was addressed.
		peer.createContext("/final/servlet/", ex -> {
			Object body;
			try (ObjectInputStream in = new ObjectInputStream(ex.getRequestBody())) {
				body = in.readObject();
			} catch (ClassNotFoundException e) {
				// A class that cannot be loaded is queued in place of the body, so the equality
				// check fails instead of the handler.
				body = e;
			}
			ex.sendResponseHeaders(200, -1);
			ex.close();
			// Queued only after the exchange is closed, so the reply is complete when the test
			// goes on.
			got.add(new Object[] { ex.getRequestURI().getPath(), body });
		});
		peer.start();
		configurePeer("http://127.0.0.1:" + peer.getAddress().getPort() + "/final/servlet/");

		Vector lines = new Vector();
		lines.add("1~SECTION~key~value");
		Vector data = new Vector();
		data.add("UpdateIni");
		data.add(lines);
		TransmitInfosToAllSMs.getInstance().setData(data);

		Object[] req = got.poll(20, TimeUnit.SECONDS);
		// Messages go to ClusterUpdateReceiverServlet under the peer's url.
		assertEquals("/final/servlet/com.eg.ClusterUpdateReceiverServlet", req[0]);
		assertEquals(data, req[1]);
		assertTrue(EgManagersIniForManager.getInstance().getManagerlInfo("peer").isManagerRunning());
	}

	@Test
	void aPeerThatDoesNotAnswerIsMarkedNotRunning() throws Exception {
		int port;
		// The socket is bound and then closed, leaving a loopback port where nothing listens.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		configurePeer("http://127.0.0.1:" + port + "/final/servlet/");
		Vector data = new Vector();
		data.add("UserCompUpdate");
		assertEquals(0, TransmitInfosToAllSMs.getInstance().sendToOtherManagers(data));
		assertFalse(EgManagersIniForManager.getInstance().getManagerlInfo("peer").isManagerRunning());
		EgManagersIniForManager.getInstance().resetManagerState("peer", true);
	}

	@Test
	void withNoOtherManagerNothingIsSent() {
		// No configurePeer call in this test, so no secondary is configured.
		Vector data = new Vector();
		data.add("UserCompUpdate");
		assertEquals(0, TransmitInfosToAllSMs.getInstance().sendToOtherManagers(data));
	}
}
