/*
 * Checks UpdateAndTransmitImages and the upload servlets. An image added on a cluster primary is
 * written under the install directory and posted, as the same path-and-bytes list, to the
 * secondary's UploadImage servlet. Paths outside the image folders are refused without writing
 * anything. UploadImage and UploadProfilerDump accept only a plain ArrayList holding a path and
 * bytes. The peer server and eg_managers.ini are shared by each test instance, and
 * lonePrimaryAgain undoes them after every test so later tests run against a single manager.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** An image uploaded to the primary manager of a cluster is stored and passed on to the secondary. */
class UpdateAndTransmitImagesTest {

	private final File managersIni = new File(EgConfigInfo.egMgrConfigDir + "eg_managers.ini");
	private HttpServer peer;

	@AfterEach
	void lonePrimaryAgain() {
		if (peer != null)
			peer.stop(0);
		managersIni.delete();
		EgManagersIniForManager.getInstance().getOtherManagers(true);
		EgInstallInfo.isClusterSupported = false;
	}

	/**
	 * The upload format: element 0 is the path relative to the install directory, element 1 the
	 * bytes.
	 */
	private static ArrayList image(String path, byte[] bytes) {
		ArrayList image = new ArrayList();
		image.add(path);
		image.add(bytes);
		return image;
	}

	@Test
	void theImageIsStoredAndArrivesAtTheSecondary() throws Exception {
		LinkedBlockingQueue<Object[]> got = new LinkedBlockingQueue<>();
		peer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		peer.createContext("/final/servlet/", ex -> {
			Object body;
			try (ObjectInputStream in = new ObjectInputStream(ex.getRequestBody())) {
				body = in.readObject();
			} catch (ClassNotFoundException e) {
				body = e;
			}
			ex.sendResponseHeaders(200, -1);
			ex.close();
			// Queues the request path together with the object, so the test can check which
			// servlet the primary addressed.
			got.add(new Object[] { ex.getRequestURI().getPath(), body });
		});
		peer.start();
		try (FileWriter w = new FileWriter(managersIni)) {
			w.write("[PRIMARY]\n127.0.0.1=true\n[SECONDARY]\npeer=true\n[peer]\nurl=http://127.0.0.1:" + peer.getAddress().getPort()
					+ "/final/servlet/\nssl=false\n");
		}
		// Set ahead of now so the file's time differs from any earlier read of it, even within the
		// same second.
		managersIni.setLastModified(System.currentTimeMillis() + 2000);
		EgInstallInfo.isClusterSupported = true;

		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		assertTrue(new UpdateAndTransmitImages().addImage(image("manager/tomcat/webapps/final/admin/eg_images/logo-test.png", png)));
		File stored = new File(EgInstallInfo.getInstallDir(), "manager/tomcat/webapps/final/admin/eg_images/logo-test.png");
		assertArrayEquals(png, Files.readAllBytes(stored.toPath()));
		// Removed once checked, so the next run starts without the image.
		stored.delete();

		Object[] call = got.poll(10, TimeUnit.SECONDS);
		// The servlet's class name is appended to the configured URL.
		assertEquals("/final/servlet/com.eg.UploadImage", call[0]);
		ArrayList sent = (ArrayList) call[1];
		assertEquals("manager/tomcat/webapps/final/admin/eg_images/logo-test.png", sent.get(0));
		assertArrayEquals(png, (byte[]) sent.get(1));
	}

	@Test
	void aPathWhereNoImagesAreKeptIsRefused() throws Exception {
		// A path climbing above the install directory is refused, and the next check shows nothing
		// was written in the parent directory.
		assertFalse(new UpdateAndTransmitImages().addImage(image("../outside.png", new byte[] { 1 })));
		assertFalse(new File(new File(EgInstallInfo.getInstallDir()).getParentFile(), "outside.png").exists());
		File db = new File(EgConfigInfo.egMgrConfigDir + "eg_db.ini");
		byte[] before = Files.readAllBytes(db.toPath());
		// Config files are refused both when named directly and when reached through a path that
		// starts in the image folder and climbs back out; the byte comparison afterwards shows
		// eg_db.ini unchanged.
		assertFalse(new UpdateAndTransmitImages().addImage(image("manager/config/eg_db.ini", new byte[] { 1 })));
		assertFalse(new UpdateAndTransmitImages().addImage(image("manager/tomcat/webapps/final/admin/eg_images/../../../../../config/eg_db.ini", new byte[] { 1 })));
		assertArrayEquals(before, Files.readAllBytes(db.toPath()));
		// The servlet keeps the same rule when posted to directly, answering 400 for a path
		// outside the image folders, and writes no file.
		assertEquals(400, new AgentCall().send(image("manager/config/eg_alert.wav", new byte[] { 1 })).run(new UploadImage(), "POST").status);
		assertFalse(new File(EgConfigInfo.egMgrConfigDir + "eg_alert.wav").exists());
	}

	/** UploadImage and UploadProfilerDump read the ArrayList their senders write, and refuse one with another class in it, or another list. */
	@Test
	void theServletsReadOnlyTheListTheirSendersWrite() throws Exception {
		String logo = "manager/tomcat/webapps/final/admin/eg_images/logo-test.png", dump = "manager/profiler/test.dump";
		ArrayList dated = image(logo, new byte[] { 1 });
		// A third element of another class makes this a list the sender never writes, so it is
		// refused with 400 and no file appears.
		dated.add(new Date());
		assertEquals(400, new AgentCall().send(dated).run(new UploadImage(), "POST").status);
		assertFalse(new File(EgInstallInfo.getInstallDir(), logo).exists());
		assertEquals(200, new AgentCall().send(image(logo, new byte[] { 1 })).run(new UploadImage(), "POST").status);
		assertTrue(new File(EgInstallInfo.getInstallDir(), logo).delete());
		// The same elements in a Vector are refused as well: the list class itself must be
		// ArrayList.
		assertEquals(400, new AgentCall().send(new Vector(image(dump, new byte[] { 2 }))).run(new UploadProfilerDump(), "POST").status);
		assertEquals(200, new AgentCall().send(image(dump, new byte[] { 2 })).run(new UploadProfilerDump(), "POST").status);
		assertTrue(new File(EgInstallInfo.getInstallDir(), dump).delete());
	}
}
