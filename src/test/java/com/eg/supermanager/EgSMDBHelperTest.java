/*
 * Runs this program's SMDBHelperServlet and EgTimeServlet in a loopback Jetty as manager m1. It
 * writes eg_supermanager.ini with m1's URL and with m2 at a port that was free when probed. One
 * test checks that EgSMDBHelper merges the rows of the managers that answer into one result set,
 * and returns null when no named manager answers. The other checks that SMDateTimeConverter
 * records, per session, each answering manager's clock difference in EgSMDBHelper.paramsOfJSP.
 * Each test configures its own server and ini; stop removes both afterwards.
 */
package com.eg.supermanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.eg.EgConfigInfo;
import com.zenrero.monitor.MonitorTestDb;

import solmeRo.PoolManager;

/**
 * A super manager's query answered by its managers: this program's SMDBHelperServlet on a loopback
 * Jetty is manager m1, over the test database; m2 is configured at a port where nothing listens.
 */
class EgSMDBHelperTest {

	private final File smIni = new File(EgConfigInfo.egMgrConfigDir + "eg_supermanager.ini");
	private Server server;

	@AfterEach
	void stop() throws Exception {
		// Null when a test fails before startManager runs.
		if (server != null)
			server.stop();
		smIni.delete();
	}

	/**
	 * Binds port 0 and closes the socket on return, so the port is free unless something else
	 * takes it.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private String startManager() throws Exception {
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(0);
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/final");
		// Servlets are mapped under /final/servlet/ by their class names.
		context.addServlet(SMDBHelperServlet.class, "/servlet/com.eg.supermanager.SMDBHelperServlet");
		context.addServlet(com.eg.EgTimeServlet.class, "/servlet/com.eg.EgTimeServlet");
		server.setHandler(context);
		server.start();
		return "http://127.0.0.1:" + connector.getLocalPort();
	}

	private void configure(String m1, String m2) throws Exception {
		try (FileWriter w = new FileWriter(smIni)) {
			w.write("[CONFIGURED_MANAGER_SECTIONS]\nm1=true\nm2=true\n[m1]\nMANAGER_DB_URL=" + m1 + "\n[m2]\nMANAGER_DB_URL=" + m2 + "\n");
		}
		// Moves the file's modification time two seconds ahead, so it differs from that of an ini
		// written moments earlier.
		smIni.setLastModified(System.currentTimeMillis() + 2000);
	}

	@Test
	void theRowsOfTheManagersThatAnswerComeAsOneResultSet() throws Exception {
		Connection con = MonitorTestDb.open("alarm");
		MonitorTestDb.exec(con, "insert into alarm (alarm_id, comp_name, comp_type, priority) values ('a1', 'web1', 'Web', 'Critical')",
				"insert into alarm (alarm_id, comp_name, comp_type, priority) values ('a2', 'db1', 'Oracle', 'Minor')");
		PoolManager.getInstance().freeConnection(com.eg.EgDbInfo.dbType, con);
		configure(startManager(), "http://127.0.0.1:" + freePort());

		Hashtable args = new Hashtable();
		args.put("OracleQuery", "select priority from alarm where comp_name = 'nowhere'");
		// The expected rows, db1 and then web1, follow this SqlQuery's order by comp_name, not the
		// OracleQuery, which matches no row.
		args.put("SqlQuery", "select priority, comp_name from alarm WITH (NOLOCK) order by comp_name");
		ResultSet rs = new EgSMDBHelper().getResultSet(args);
		assertTrue(rs.next());
		assertEquals("Minor", rs.getString("priority"));
		assertEquals("db1", rs.getString(2));
		assertTrue(rs.next());
		// The column label is matched regardless of case.
		assertEquals("Critical", rs.getString("PRIORITY"));
		assertFalse(rs.next(), "m2 does not answer and adds nothing");

		ArrayList onlyM2 = new ArrayList();
		onlyM2.add("m2");
		// Limiting the query to m2, which has nothing listening, leaves no answer at all.
		args.put("special_case_mgr_ids", onlyM2);
		assertNull(new EgSMDBHelper().getResultSet(args), "no manager of the ones named answered");
	}

	@Test
	void theClockOfASessionsManagersIsKeptForItsQueries() throws Exception {
		configure(startManager(), "http://127.0.0.1:" + freePort());
		ArrayList managers = new ArrayList();
		managers.add("m1");
		managers.add("m2");
		// The session is cleared in finally, so later code on this thread does not see it.
		EgThreadLocal.set(new SmSessionData("session-1", managers));
		try {
			new SMDateTimeConverter(managers);
		} finally {
			EgThreadLocal.clear();
		}
		// The map is keyed by session id and maps each manager id to a Long difference in
		// milliseconds. remove keeps it from carrying into other tests.
		Hashtable clocks = (Hashtable) EgSMDBHelper.paramsOfJSP.remove("session-1");
		long diff = ((Long) clocks.get("m1")).longValue();
		assertTrue(Math.abs(diff) <= 1000, "the same clock, to the second the manager gives: " + diff);
		assertFalse(clocks.containsKey("m2"), "m2 did not answer");
	}
}
