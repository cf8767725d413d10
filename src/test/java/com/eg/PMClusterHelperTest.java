/*
 * Checks PMClusterHelper's messages to the secondary by pointing eg_managers.ini at a loopback
 * HttpServer named "peer". The server deserializes each posted Vector into a queue for the test to
 * inspect, and it writes "false" back only for GetIniValue. The test checks an UpdateIni that sets
 * agent1 in CURRENT_CONTROLS and a GetIniValue that reads it back, then checks the answer once the
 * peer is gone. lonePrimaryAgain stops the server, deletes the ini and rereads the manager list
 * after each test.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The primary manager's remote control of an agent that reports to the secondary: it sets the
 * agent's control flag in the secondary's eg_controls.ini and reads it back. The secondary is a
 * loopback server that keeps what it is sent and answers a value.
 */
class PMClusterHelperTest {

	private final File managersIni = new File(EgConfigInfo.egMgrConfigDir + "eg_managers.ini");
	private HttpServer peer;

	@AfterEach
	void lonePrimaryAgain() {
		if (peer != null)
			peer.stop(0);
		managersIni.delete();
		// Rereading after the delete drops the peer for whatever test runs next.
		EgManagersIniForManager.getInstance().getOtherManagers(true);
	}

	@Test
	void theSecondarysControlsIniIsSetAndRead() throws Exception {
		LinkedBlockingQueue<Vector> got = new LinkedBlockingQueue<>();
		// Port 0 lets the system choose a free port, which is then written into the peer's url.
		peer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		peer.createContext("/final/servlet/" + TransmitInfosToAllSMs.RECEIVER_SERVLET, ex -> {
			Vector message;
			try (ObjectInputStream in = new ObjectInputStream(ex.getRequestBody())) {
				message = (Vector) in.readObject();
			} catch (ClassNotFoundException e) {
				throw new java.io.IOException(e);
			}
			got.add(message);
			// Length 0 makes the response chunked, so the reply object can follow the headers; an
			// UpdateIni reply carries only the stream header.
			ex.sendResponseHeaders(200, 0);
			try (ObjectOutputStream out = new ObjectOutputStream(ex.getResponseBody())) {
				if ("GetIniValue".equals(message.get(0)))
					out.writeObject("false");
			}
			ex.close();
		});
		peer.start();
		try (FileWriter w = new FileWriter(managersIni)) {
			w.write("[PRIMARY]\n127.0.0.1=true\n[SECONDARY]\npeer=true\n[peer]\nurl=http://127.0.0.1:" + peer.getAddress().getPort()
					+ "/final/servlet/\nssl=false\n");
		}
		// Moved two seconds ahead so the reload notices the change even if an earlier file was
		// written in the same second.
		managersIni.setLastModified(System.currentTimeMillis() + 2000);
		EgManagersIniForManager.getInstance().getOtherManagers(true);
		String controls = "manager/config/eg_controls.ini";

		PMClusterHelper helper = new PMClusterHelper();
		helper.setValueIntoSMControlsIniFile("agent1", "peer");
		// poll returns null after ten seconds with no message, and the next line then fails.
		Vector set = got.poll(10, TimeUnit.SECONDS);
		assertEquals("UpdateIni", set.get(0));
		// The message carries the controls ini's path and one change line for section
		// CURRENT_CONTROLS, key agent1, value true.
		assertEquals(Arrays.asList(controls, new Vector(Arrays.asList("1~CURRENT_CONTROLS~agent1~true"))), set.get(1));

		assertEquals("false", helper.getValueFromSMControlsIniFile("agent1", "peer"));
		Vector get = got.poll(10, TimeUnit.SECONDS);
		assertEquals("GetIniValue", get.get(0));
		assertEquals(Arrays.asList(controls, "CURRENT_CONTROLS", "agent1"), get.get(1));

		peer.stop(0);
		peer = null;
		// With the peer stopped, no reply comes and the helper returns "true" instead of the
		// peer's "false".
		assertEquals("true", helper.getValueFromSMControlsIniFile("agent1", "peer"), "no answer: still waiting");
	}
}
