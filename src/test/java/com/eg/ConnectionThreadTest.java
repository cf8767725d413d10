/*
 * Runs a loopback HTTP server as a peer manager and checks what a ConnectionThread sends, and what
 * it reads back, over one POST. The server binds a free port before each test and stops after it.
 * The upload handler deserializes two objects into received, so a test can compare them with what
 * it passed in. open builds a POST connection to a servlet path on that port. Each test hands that
 * connection to a ConnectionThread, waits through await, and then reads the thread's code, data
 * and exceptionMessage.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** The manager's side of one exchange with a peer manager, against a loopback peer. */
class ConnectionThreadTest {

	private HttpServer peer;
	/**
	 * Filled on the server's handler thread; the test reads it only after await, and by then the
	 * handler has added both objects before replying.
	 */
	private final List<Object> received = new ArrayList<>();

	@BeforeEach
	void startPeer() throws Exception {
		// Port 0 lets the system choose a free port; open reads the chosen port back through
		// getAddress.
		peer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// as a manager takes a batch another manager passes on: gzipped tag and lines, "OK" back
		peer.createContext("/final/servlet/upload", ex -> {
			// Exactly two objects are read from one gzip stream, and the first test's assertion
			// then fixes their order: tag first, line list second.
			try (ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(ex.getRequestBody()))) {
				received.add(in.readObject());
				received.add(in.readObject());
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
			byte[] ok = "OK\n".getBytes("UTF-8");
			ex.sendResponseHeaders(200, ok.length);
			ex.getResponseBody().write(ok);
			ex.close();
		});
		// a servlet answering with serialized objects
		peer.createContext("/final/servlet/com.eg.ManagerClusterInfoServlet", ex -> {
			// A length of 0 selects chunked transfer, because the size of the serialized objects
			// is not known before they are written.
			ex.sendResponseHeaders(200, 0);
			try (ObjectOutputStream out = new ObjectOutputStream(ex.getResponseBody())) {
				out.writeObject(new ArrayList<>(List.of("agent1")));
				out.writeObject("second");
			}
		});
		// A 500 with a plain-text body; the second test expects that text in exceptionMessage, not
		// in data.
		peer.createContext("/final/servlet/broken", ex -> {
			byte[] why = "no such test".getBytes("UTF-8");
			ex.sendResponseHeaders(500, why.length);
			OutputStream out = ex.getResponseBody();
			out.write(why);
			ex.close();
		});
		peer.start();
	}

	@AfterEach
	void stopPeer() {
		peer.stop(0);
	}

	private HttpURLConnection open(String servlet) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + peer.getAddress().getPort() + "/final/servlet/" + servlet).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		return c;
	}

	/**
	 * join gives up after ten seconds even if the thread still runs, so the done check turns a
	 * hang into a failure.
	 */
	private static void await(ConnectionThread t) throws Exception {
		t.join(10000);
		assertTrue(t.done);
	}

	@Test
	void aBatchGoesGzippedWithItsTagAndTheTextReplyIsRead() throws Exception {
		ArrayList lines = new ArrayList(List.of("Ip=127.0.0.1", "Id=x", "Time=1", "Ping$&$h$&$NULL$&$NULL$&$1"));
		// The text reply "OK\n" comes back as a single line without its newline, which is why data
		// must equal List.of("OK").
		ConnectionThread t = new ConnectionThread(open("upload"), false, "ma", true, lines);
		await(t);
		assertEquals(200, t.code);
		assertEquals(List.of("OK"), t.data);
		assertEquals(List.of("ma", lines), received);
	}

	@Test
	void anObjectReplyIsReadObjectByObjectAndAnErrorKeepsItsText() throws Exception {
		ConnectionThread t = new ConnectionThread(open("com.eg.ManagerClusterInfoServlet"), true);
		await(t);
		assertEquals(List.of(List.of("agent1"), "second"), t.data);

		ConnectionThread bad = new ConnectionThread(open("broken"), false);
		await(bad);
		assertEquals(500, bad.code);
		assertEquals("no such test", bad.exceptionMessage);
	}
}
