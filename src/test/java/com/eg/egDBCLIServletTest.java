/*
 * Calls egDBCLIServlet.doPost directly with a proxied request and response. The request answers
 * getParameter from a map holding the CLI command line, whose tokens are joined by ###, and the
 * user name; the response hands out a writer over a string buffer. The tests check the states the
 * CLI reports for a test table and that a -file path leading out of its folder is refused. They
 * also check the messages for an unreadable command and for a test without a table.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

import solmeRo.PoolManager;

class egDBCLIServletTest {

	@Test
	void theStatesOfATestsMeasuresComeFromItsLatestRowForAUserTheProgramCreated() throws Exception {
		new EgDbInfo("manager");
		PoolManager pool = PoolManager.getInstance();
		Connection con = pool.getConnection(EgDbInfo.dbType);
		try (Statement s = con.createStatement()) {
			s.execute("CREATE TABLE CliProbeTest (trgt_host varchar(255), port_no varchar(32), site_name varchar(255), msmt_host varchar(255),"
					+ " info varchar(2048), msmt_time datetime, calls float, calls_st varchar(32), errors float, errors_st varchar(32))");
			s.execute("INSERT INTO CliProbeTest VALUES ('web1', '80', 'NULL', 'web1', '+', '2024-03-05 10:00:00', 5, 'Normal', 0, 'Normal')");
			// The later web1 row, at 10:05, is the one whose states are expected; the earlier
			// Normal row and the web2 row must not show.
			s.execute("INSERT INTO CliProbeTest VALUES ('web1', '80', 'NULL', 'web1', '+', '2024-03-05 10:05:00', 9, 'Major', 3, 'Critical')");
			s.execute("INSERT INTO CliProbeTest VALUES ('web2', '80', 'NULL', 'web2', '+', '2024-03-05 10:10:00', 1, 'Normal', 0, 'Normal')");

			String out = post("-test###CliProbeTest###-host###web1###-states", ManagerWebApp.installAdmin("cliuser"));

			assertTrue(out.contains("CliProbeTest || STATE"), out);
			assertTrue(out.contains("calls || Major") && out.contains("errors || Critical"), out);
			// calls must come before errors, as in the table's column order.
			assertTrue(out.indexOf("calls ||") < out.indexOf("errors ||"), out);

			// Where ../cliout would end up from egcli/bin; deleted first so a file left by an
			// earlier run does not fail the check.
			java.io.File outside = new java.io.File(EgInstallInfo.getInstallDir(), "egcli/cliout.txt");
			outside.delete();
			String file = post("-test###CliProbeTest###-file###../cliout", ManagerWebApp.installAdmin("cliuser"));
			assertTrue(file.contains("Invalid filename") && !outside.exists(), file); // the files are kept in egcli/bin
		} finally {
			try (Statement s = con.createStatement()) {
				s.execute("DROP TABLE CliProbeTest");
			}
			pool.freeConnection(EgDbInfo.dbType, con);
		}
	}

	/** A command line the CLI cannot read and a test with no table, for a user the program created: their eg_lang_en.ini [ERROR_CODES] messages. */
	@Test
	void aCommandItCannotReadAndATestWithNoTableAreAnsweredWithTheirMessages() throws Exception {
		String user = ManagerWebApp.installAdmin("cliuser");
		String bad = post("-test", user);
		// The absence of null checks that the message was not printed as a missing value.
		assertTrue(bad.contains("Invalid command line.") && !bad.contains("null"), bad);
		String none = post("-test###NoSuchCliTest", user);
		assertTrue(none.contains("No records retrieved: the test has no table in the database."), none);
	}

	private static String post(String arg, String user) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("arg", arg);
		params.put("userName", user);
		StringWriter body = new StringWriter();
		PrintWriter writer = new PrintWriter(body);
		// Only getParameter is answered; every other request method returns null.
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(egDBCLIServletTest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, (x, m, a) -> m.getName().equals("getParameter") ? params.get(a[0]) : null);
		HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(egDBCLIServletTest.class.getClassLoader(),
				new Class[] { HttpServletResponse.class }, (x, m, a) -> m.getName().equals("getWriter") ? writer : null);
		new egDBCLIServlet().doPost(req, resp);
		// Flushed so all written text has reached body before it is read.
		writer.flush();
		return body.toString();
	}
}
