/*
 * Serializes what a manager posts to IniDataReceiverServlet: a list with one map holding the
 * manager's URL, the eg_topology.ini content and, optionally, the deleted subjects. It passes the
 * bytes through proxy request and response objects to doPost and returns the status given to
 * sendError. The first test checks that a configured manager's file is kept as m1-eg_topology.ini,
 * and that an unconfigured URL is refused with 601. In the second, a JDK HttpServer listens at
 * m1's configured URL and records what the servlet relays there for a deletion.
 */
package com.eg.supermanager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jakarta.servlet.ReadListener;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.eg.EgConfigInfo;
import com.eg.IniFile;
import com.sun.net.httpserver.HttpServer;

class IniDataReceiverServletTest {

	private final File smIni = new File(EgConfigInfo.egMgrConfigDir + "eg_supermanager.ini");
	private final File copy = new File(EgConfigInfo.egMgrConfigDir + "m1-eg_topology.ini");

	@AfterEach
	void clean() {
		smIni.delete();
		copy.delete();
	}

	/** Posts what a manager sends: its URL and, per file, "[lmt_length]" and subject -> settings. */
	private int post(String managerUrl) throws Exception {
		return post(managerUrl, null);
	}

	private int post(String managerUrl, Vector deletedFiles) throws Exception {
		Hashtable service = new Hashtable();
		service.put("shop", "shop");
		ConcurrentHashMap file = new ConcurrentHashMap();
		file.put("[lmt_length]", "1700000000000:42");
		// SERVICE is the section, and shop=shop is the entry expected in the kept copy.
		file.put("SERVICE", service);
		ConcurrentHashMap data = new ConcurrentHashMap();
		data.put("ManagerURL", managerUrl);
		data.put("eg_topology.ini", file);
		if (deletedFiles != null)
			data.put("subjectDeleted", deletedFiles);
		ArrayList list = new ArrayList();
		list.add(data);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(list);
		}
		ByteArrayInputStream body = new ByteArrayInputStream(bytes.toByteArray());
		ServletInputStream in = new ServletInputStream() {
			public int read() { return body.read(); }
			// The stream reports finished once every byte of the body has been read.
			public boolean isFinished() { return body.available() == 0; }
			public boolean isReady() { return true; }
			public void setReadListener(ReadListener l) { }
		};
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletRequest.class }, (p, m, a) -> m.getName().equals("getInputStream") ? in : null);
		// Stays -1 unless sendError is called. The tests expect 200 here, so success is reported
		// through sendError as well.
		int[] status = { -1 };
		HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletResponse.class }, (p, m, a) -> {
					if (m.getName().equals("sendError"))
						status[0] = (Integer) a[0];
					return null;
				});
		new IniDataReceiverServlet().doPost(req, resp);
		return status[0];
	}

	@Test
	void aConfiguredManagersFileIsKeptAsItsCopy() throws Exception {
		try (FileWriter w = new FileWriter(smIni)) {
			// The two URLs are separated by "|". Posting as the second one still matches m1.
			w.write("[CONFIGURED_MANAGER_SECTIONS]\nm1=true\n[m1]\nMANAGER_DB_URL=http://127.0.0.1:8081|http://127.0.0.1:8082\n");
		}
		assertEquals(200, post("http://127.0.0.1:8082"));
		assertEquals("shop", new IniFile(copy.getPath()).getValue("SERVICE", "shop"));

		assertEquals(601, post("http://127.0.0.1:9999"), "a manager the super manager is not configured for");
	}

	@Test
	void aDeletionIsRelayedToTheManager() throws Exception {
		LinkedBlockingQueue<Object[]> got = new LinkedBlockingQueue<>();
		HttpServer manager = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Reads three serialized objects from each relayed body, records them with the request
		// path, and answers 200 with no body.
		manager.createContext("/final/servlet/", ex -> {
			Object[] call = new Object[4];
			call[0] = ex.getRequestURI().getPath();
			try (ObjectInputStream in = new ObjectInputStream(ex.getRequestBody())) {
				call[1] = in.readObject();
				call[2] = in.readObject();
				call[3] = in.readObject();
			} catch (ClassNotFoundException e) {
				// A class that cannot be loaded is recorded in the first object's slot instead.
				call[1] = e;
			}
			ex.sendResponseHeaders(200, -1);
			ex.close();
			got.add(call);
		});
		manager.start();
		String url = "http://127.0.0.1:" + manager.getAddress().getPort();
		try {
			try (FileWriter w = new FileWriter(smIni)) {
				w.write("[CONFIGURED_MANAGER_SECTIONS]\nm1=true\n[m1]\nMANAGER_DB_URL=" + url + "\n");
			}
			// Moves the file's modification time four seconds ahead, so it differs from that of an
			// ini written moments earlier.
			smIni.setLastModified(System.currentTimeMillis() + 4000);
			assertEquals(200, post(url, new Vector(List.of("eg_group.ini", "eg_ui.ini"))));
			// Waits up to ten seconds for the relayed call and gives null if none came.
			Object[] call = got.poll(10, TimeUnit.SECONDS);
			assertEquals("/final/servlet/com.eg.supermanager.DownloadIniServlet", call[0]);
			assertEquals(3, call[1]);
			// Of the two deleted files, only eg_group.ini is relayed; eg_ui.ini is dropped.
			assertEquals(new Vector(List.of("eg_group.ini")), call[3], "only the files kept per manager");
		} finally {
			manager.stop(0);
		}
	}
}
