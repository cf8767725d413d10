/*
 * Creates the three desktop tables from the install's MSSQL script, empties them and marks
 * pc-refused as disallowed. It then drives RegisterHandler and RunningHandler with fake requests
 * whose body is a serialized Hashtable naming the host. Registering pc-1 twice must leave one row.
 * After allowDesktop the handler answers ok=true for pc-1, ok=disallowed for pc-refused and
 * ok=false for the unregistered pc-2.
 */
package com.eg.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.List;

import jakarta.servlet.ReadListener;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.eg.EgDateInfo;
import com.eg.EgInstallInfo;
import com.eg.UpdateAndTransmitDesktopInfo;

import zenrero.EgDBConnectUI;

/** A desktop agent registers and then asks whether it may run: allowed, refused, or over the licence. */
class RunningHandlerTest {

	@BeforeAll
	static void tables() throws Exception {
		String sql = new String(Files.readAllBytes(new File(EgInstallInfo.getInstallDir(),
				"bin/database/mssql/total.sql").toPath()), StandardCharsets.UTF_8);
		EgDBConnectUI db = new EgDBConnectUI();
		try (Statement s = db.getConnection().createStatement()) {
			for (String st : sql.split(";")) {
				String t = st.trim();
				// (?s) lets the dot cross line breaks, so a CREATE TABLE spread over several lines
				// still matches; only the registered, allowed and disallowed desktop tables are
				// taken.
				if (t.matches("(?s)CREATE TABLE (registered|allowed|disallowed)_desktops .*")) {
					// IF NOT EXISTS lets the setup run again on a database that already has the
					// tables.
					s.execute(t.replace("CREATE TABLE", "CREATE TABLE IF NOT EXISTS"));
					// The third space-separated word of the statement is the table name: from
					// "CREATE TABLE registered_desktops (..." it is registered_desktops, emptied
					// so earlier runs leave no rows.
					s.execute("DELETE FROM " + t.split(" ")[2]);
				}
			}
			s.execute("INSERT INTO disallowed_desktops VALUES ('pc-refused', CURRENT_TIMESTAMP)");
		}
		db.releaseConnection();
	}

	private static HttpServletRequest agent(String host) throws Exception {
		Hashtable h = new Hashtable();
		h.put("host-name", host);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(h);
		}
		ByteArrayInputStream body = new ByteArrayInputStream(bytes.toByteArray());
		ServletInputStream in = new ServletInputStream() {
			public int read() { return body.read(); }
			// Finished once every serialized byte has been read.
			public boolean isFinished() { return body.available() == 0; }
			public boolean isReady() { return true; }
			public void setReadListener(ReadListener l) { }
		};
		// The proxy answers only getInputStream; every other request method returns null.
		return (HttpServletRequest) Proxy.newProxyInstance(RunningHandlerTest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, (p, m, a) -> m.getName().equals("getInputStream") ? in : null);
	}

	private static int count(String table, String host) throws Exception {
		EgDBConnectUI db = new EgDBConnectUI();
		try (Statement s = db.getConnection().createStatement();
				ResultSet rs = s.executeQuery("select count(*) from " + table + " where host_name = '" + host + "'")) {
			rs.next();
			return rs.getInt(1);
		} finally {
			db.releaseConnection();
		}
	}

	@Test
	void aRegisteredDesktopIsAllowedRefusedOrOverTheLicence() throws Exception {
		List reg = new RegisterHandler(null).handleRequest(null, agent("pc-1"), null);
		assertEquals("Desktop Registration completed..........", reg.get(1));
		// A second registration of the same host, so the count below checks that it is not stored
		// twice.
		new RegisterHandler(null).handleRequest(null, agent("pc-1"), null);
		assertEquals(1, count("registered_desktops", "pc-1"));

		Hashtable allow = new Hashtable();
		// Given in upper case though the agent registered as pc-1, so the ok=true below rests on
		// the two spellings being matched.
		allow.put("host-name", "PC-1");
		allow.put("current-time", new EgDateInfo().egetDate());
		new UpdateAndTransmitDesktopInfo().allowDesktop(allow, "test");

		RunningHandler running = new RunningHandler(null);
		// get(1) is the element of the returned list that carries the answer.
		assertEquals("ok=true", running.handleRequest(null, agent("pc-1"), null).get(1));
		assertEquals("ok=disallowed", running.handleRequest(null, agent("pc-refused"), null).get(1));
		// No licence here: it allows no further desktop agents.
		assertEquals("ok=false", running.handleRequest(null, agent("pc-2"), null).get(1));
	}
}
