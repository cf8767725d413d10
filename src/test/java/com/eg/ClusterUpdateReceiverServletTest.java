/*
 * Puts the receiver servlet on an embedded Jetty bound to a free loopback port, and writes a
 * managers ini naming it as the single secondary. TransmitInfosToAllSMs then sends to it over HTTP
 * within the same process. Sends return how many managers accepted, and the effects are read from
 * the files the receiver writes. Each test gets a new server and ini, and teardown deletes the ini
 * and reloads the manager list.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Vector;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The other manager of the cluster is this program's receiver on a loopback Jetty: what this
 * manager's senders post to it is made there.
 */
class ClusterUpdateReceiverServletTest {

	/**
	 * Written before each test and deleted after it; no earlier content is kept.
	 */
	private final File managersIni = new File(EgConfigInfo.egMgrConfigDir + "eg_managers.ini");
	private Server server;

	@BeforeEach
	void startPeer() throws Exception {
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		// Port 0 lets Jetty pick a free port, which is read back below for the peer URL.
		connector.setPort(0);
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/final");
		// Mapped under /final/servlet, so the peer URL plus the class name reaches it.
		context.addServlet(ClusterUpdateReceiverServlet.class, "/servlet/com.eg.ClusterUpdateReceiverServlet");
		server.setHandler(context);
		server.start();
		try (FileWriter w = new FileWriter(managersIni)) {
			// This manager is primary; the one secondary, named peer, has the Jetty URL and no
			// SSL.
			w.write("[PRIMARY]\n127.0.0.1=true\n[SECONDARY]\npeer=true\n[peer]\nurl=http://127.0.0.1:" + connector.getLocalPort()
					+ "/final/servlet/\nssl=false\n");
		}
		// Dated two seconds ahead so the reload below sees a file newer than any it loaded before.
		managersIni.setLastModified(System.currentTimeMillis() + 2000);
		// Forces the manager list to reload now that the peer is in the file.
		EgManagersIniForManager.getInstance().getOtherManagers(true);
	}

	@AfterEach
	void stopPeer() throws Exception {
		server.stop();
		managersIni.delete();
		// Reloads with the file gone, so later tests see no peer.
		EgManagersIniForManager.getInstance().getOtherManagers(true);
	}

	private static Vector message(String type, Object... payload) {
		// A message is a two-element vector: its type, then a vector of its payload values.
		return new Vector(Arrays.asList(type, new Vector(Arrays.asList(payload))));
	}

	@Test
	void anIniChangeAndAReplayedCallAreMadeOnThePeer() {
		String controls = PMClusterHelper.controlsIni();
		// Tilde-separated fields; the check below reads section CURRENT_CONTROLS and key agent7
		// and expects the last field, false, as the value.
		Vector changes = new Vector(Arrays.asList("1~CURRENT_CONTROLS~agent7~false"));
		// 1 means the one peer accepted. Sender and receiver share the install directory, so the
		// change is read back from the same file.
		assertEquals(1, TransmitInfosToAllSMs.getInstance().sendToOtherManagers(PMClusterHelper.updateIniMessage(controls, changes)));
		assertEquals("false", new IniFile(EgInstallInfo.getInstallDir() + "/" + controls).getValue("CURRENT_CONTROLS", "agent7"));
		// the sender reads the value back from the peer's answer
		assertEquals("false", PMClusterHelper.getControl("peer", "agent7"));

		// UpdateAndTransmitUserInfo.setUIAlarms as ClusterChange sends it: ["DB", [class, method, "2", [args]]]
		Vector call = new Vector(Arrays.asList("UpdateAndTransmitUserInfo", "setUIAlarms", "2", new Vector(Arrays.asList("ann", "HI"))));
		// A replayed call: class, method, argument count and arguments, where the count 2 matches
		// the two arguments.
		assertEquals(1, TransmitInfosToAllSMs.getInstance().sendToOtherManagers(new Vector(Arrays.asList("DB", call))));
		assertEquals("HI", new IniFile(EgConfigInfo.egMgrConfigDir + "eg_ui.ini").getValue("UI_ALARMS", "ann"));
	}

	@Test
	void aFileOutsideTheInstallDirectoryAndAClassOutsideItsPackagesAreRefused() throws Exception {
		// A file one level above the install directory, deleted first so the check below cannot
		// see a leftover.
		File outside = new File(new File(EgInstallInfo.getInstallDir()).getCanonicalFile().getParentFile(), "c12-outside.pdf");
		outside.delete();
		// A relative path climbing out of the install directory: none accepted, and no file
		// written.
		assertEquals(0, TransmitInfosToAllSMs.getInstance().sendToOtherManagers(message("BookletFile", "../c12-outside.pdf", new byte[] { 1 })));
		assertFalse(outside.exists());
		// Reset after a refused send, before the next send to the same peer.
		EgManagersIniForManager.getInstance().resetManagerState("peer", true);
		// A JDK class outside the allowed packages, with an ordinary method; the replay must be
		// refused.
		Vector call = new Vector(Arrays.asList("java.lang.StringBuilder", "append", "1", new Vector(Arrays.asList("x"))));
		assertEquals(0, TransmitInfosToAllSMs.getInstance().sendToOtherManagers(new Vector(Arrays.asList("DB", call))));
		EgManagersIniForManager.getInstance().resetManagerState("peer", true);

		// A path inside the install directory is accepted and written there.
		assertEquals(1, TransmitInfosToAllSMs.getInstance().sendToOtherManagers(message("BookletFile", "manager/reports/Booklet/b1.pdf", new byte[] { 1, 2 })));
		File kept = new File(EgInstallInfo.getInstallDir(), "manager/reports/Booklet/b1.pdf");
		// Two bytes were sent, so a length of 2 shows the whole payload was written.
		assertEquals(2, kept.length());
		kept.delete();
	}
}
