/*
 * Drives the agent upload servlet end to end against a real database pool: a gzipped object stream
 * is built in memory, handed to upload.doPost through proxy request and response objects, and the
 * servlet's status and reply text are captured. The rows it leaves in measure_last, a test's own
 * table and sla_report are then read back with plain SQL. EgMgrInit.done, the agent config file,
 * Helper's private SLA flag and its report Timer are shared static state, so each test sets what
 * it needs and restores it in a finally block. schema must run first so the tables exist and
 * measure_last starts empty.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import jakarta.servlet.ReadListener;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.eg.sla.Helper;
import com.eg.sla.ReportTask;
import com.zenrero.monitor.remotecontrol.PreAgentInfo;

import solmeRo.PoolManager;

/** An agent's upload through the servlet, and what it writes to measure_last. */
class uploadTest {

	@BeforeAll
	static void schema() throws Exception {
		// The EgDbInfo is constructed before EgDbInfo.dbType is read to pick the pool.
		new EgDbInfo("manager");
		Connection con = PoolManager.getInstance().getConnection(EgDbInfo.dbType);
		try (Statement s = con.createStatement()) {
			String schema = new String(Files.readAllBytes(new File(EgInstallInfo.getInstallDir(),
					"bin/database/mssql/total.sql").toPath()), StandardCharsets.UTF_8);
			schema += new String(Files.readAllBytes(new File(EgInstallInfo.getInstallDir(),
					"bin/database/mssql/dyntables.sql").toPath()), StandardCharsets.UTF_8);
			// Only three CREATE TABLE statements are run, rewritten to skip tables that already
			// exist. The trailing space in each prefix stops longer names from matching, and the
			// prefix lengths are exact: "CREATE TABLE " is 13 characters and "measure_last "
			// another 13, giving 26. substring(13) drops "CREATE TABLE ", so "CREATE TABLE
			// measure_last (...)" becomes "CREATE TABLE IF NOT EXISTS measure_last (...)".
			for (String st : schema.split(";")) {
				String t = st.trim();
				if (t.regionMatches(true, 0, "CREATE TABLE measure_last ", 0, 26) || t.regionMatches(true, 0, "CREATE TABLE sla_report ", 0, 24)
						|| t.regionMatches(true, 0, "CREATE TABLE CtxLogonSimTest ", 0, 29))
					s.execute("CREATE TABLE IF NOT EXISTS " + t.substring(13));
			}
			// This runs once per class, so rows() in the first test sees only what this class
			// wrote, provided the other tests delete their own rows.
			s.execute("delete from measure_last");
		} finally {
			// The connection goes back to the pool even when a statement fails.
			PoolManager.getInstance().freeConnection(EgDbInfo.dbType, con);
		}
	}

	/** Posts what an agent sends, gzipped; returns the status and the reply text. */
	private static Object[] post(String sender, List<String> lines) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The sender name is written first and the batch second, which is the order doPost reads
		// them. Closing the stream writes the gzip trailer, so toByteArray must not run before the
		// try block ends. The lines are copied into an ArrayList, so the reader receives an
		// ArrayList rather than the immutable list's own serial form.
		try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(bytes))) {
			out.writeObject(sender);
			out.writeObject(new ArrayList<>(lines));
		}
		ByteArrayInputStream body = new ByteArrayInputStream(bytes.toByteArray());
		ServletInputStream in = new ServletInputStream() {
			public int read() { return body.read(); }
			// The body counts as finished once every byte has been read.
			public boolean isFinished() { return body.available() == 0; }
			public boolean isReady() { return true; }
			public void setReadListener(ReadListener l) { }
		};
		// Only getInputStream and getHeader("Content-Encoding") return a value. Any other call
		// returns null, so a call to a method with a primitive return type would throw when the
		// proxy tries to unbox it.
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(uploadTest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, (p, m, a) -> m.getName().equals("getInputStream") ? in
						: m.getName().equals("getHeader") && "Content-Encoding".equals(a[0]) ? "gzip" : null);
		// Slot 0 stays 200 unless the servlet calls sendError, whose first argument is the code.
		// setStatus is not recorded. An array is used because the lambda can only capture
		// effectively final locals.
		Object[] result = { 200, new StringWriter() };
		PrintWriter writer = new PrintWriter((StringWriter) result[1]);
		HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(uploadTest.class.getClassLoader(),
				new Class[] { HttpServletResponse.class }, (p, m, a) -> {
					if (m.getName().equals("sendError"))
						result[0] = a[0];
					return m.getName().equals("getWriter") ? writer : null;
				});
		new upload().doPost(req, resp);
		// trim removes the line separator that println adds, so a reply written as a line compares
		// equal to "OK".
		result[1] = result[1].toString().trim();
		return result;
	}

	private static List<String> rows() throws Exception {
		Connection con = PoolManager.getInstance().getConnection(EgDbInfo.dbType);
		List<String> rows = new ArrayList<>();
		try (Statement s = con.createStatement();
				ResultSet rs = s.executeQuery("select trgt_host, port_no, test_name, info, msmt_host, msmt_time from measure_last order by test_name")) {
			while (rs.next())
				rows.add(rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4) + " " + rs.getString(5) + " " + rs.getTimestamp(6).getTime());
		} finally {
			PoolManager.getInstance().freeConnection(EgDbInfo.dbType, con);
		}
		return rows;
	}

	@Test
	void anAgentsMeasurementsReplaceTheLastOfTheirKind() throws Exception {
		// With the start not marked done, the servlet answers 510 before it stores anything.
		EgMgrInit.done = false;
		assertEquals(510, post("ag", List.of("Ip=10.0.0.5", "Id=k", "Time=1"))[0], "before the start is done");
		EgMgrInit.done = true;

		// Each measurement line is test$&$host$&$port$&$info$&$time. The "no fields" line has no
		// separators and leaves no row. msmt_host is not in the line; the expected rows take it
		// from the Ip= header.
		Object[] r = post("ag", List.of("Ip=10.0.0.5", "Id=k", "Time=1",
				"Ping$&$web1$&$80$&$NULL$&$1765000000000", "Disk$&$web1$&$NULL$&$C:$&$1765000000000", "no fields"));
		assertEquals(200, r[0]);
		assertEquals("OK", r[1]);
		// A second Ping for the same host and port, 60000 ms later, replaces the first row instead
		// of adding one. Disk keeps its earlier time.
		r = post("ma", List.of("Ip=10.0.0.5", "Id=k", "Time=2", "Ping$&$web1$&$80$&$NULL$&$1765000060000"));
		assertEquals(200, r[0]);
		assertEquals(List.of("web1 NULL Disk C: 10.0.0.5 1765000000000", "web1 80 Ping NULL 10.0.0.5 1765000060000"), rows());

		assertEquals(400, post("ag", List.of("Host=10.0.0.5", "Id=k", "Time=1"))[0], "no Ip= line first");
	}

	@Test
	void anUploadingAgentCountsAsRunning() throws Exception {
		IniFile agents = new IniFile(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egAgentConfigFile);
		agents.setValue("agent77", "Web_server:web77:80", "-manual");
		agents.saveFile();
		EgMgrInit.done = true;
		try {
			EgStateManager.findNotRunningAgents();
			assertTrue(EgStateManager.notRunningAgents.contains("agent77"));
			assertEquals(200, post("ma", List.of("Ip=10.0.0.77:agent77", "Id=k", "Time=1"))[0]);
			EgStateManager.findNotRunningAgents();
			assertTrue(EgStateManager.notRunningAgents.contains("agent77"), "a batch another manager passes on");
			assertEquals(200, post("ag", List.of("Ip=10.0.0.77:agent77", "Id=k", "Time=1"))[0]);
			EgStateManager.findNotRunningAgents();
			assertFalse(EgStateManager.notRunningAgents.contains("agent77"));
			assertTrue(PreAgentInfo.getRunningAgents().contains("agent77"));
		} finally {
			EgManagerServlet.acceptedAgents.remove("10.0.0.77:agent77");
			agents.deleteSubject("agent77");
			agents.saveFile();
		}
	}

	/**
	 * Joins each row's columns with single spaces, so a NULL column prints as "null".
	 */
	private static List<String> query(String sql) throws Exception {
		Connection con = PoolManager.getInstance().getConnection(EgDbInfo.dbType);
		List<String> rows = new ArrayList<>();
		try (Statement s = con.createStatement(); ResultSet rs = s.executeQuery(sql)) {
			while (rs.next()) {
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					row.append(i == 1 ? "" : " ").append(rs.getString(i));
				rows.add(row.toString());
			}
		} finally {
			PoolManager.getInstance().freeConnection(EgDbInfo.dbType, con);
		}
		return rows;
	}

	/** Lets ReportTask score what Helper queued (its Timer may have started already). */
	private static List<String> slaRows(int tries) throws Exception {
		// This connection is held for the whole loop while query borrows a second one from the
		// pool, so the pool must hand out at least two at once. Each round runs one ReportTask
		// pass and then sleeps 100 ms; with tries 3 the wait is about 300 ms before the final
		// query.
		Connection con = PoolManager.getInstance().getConnection(EgDbInfo.dbType);
		String sql = "select rule_name, trgt_host, site, msmt_host, measure, success, failures from sla_report where sla_name = 'Logon'";
		try {
			for (int wait = 0; wait < tries && query(sql).isEmpty(); wait++) {
				new ReportTask(con).run();
				Thread.sleep(100);
			}
		} finally {
			PoolManager.getInstance().freeConnection(EgDbInfo.dbType, con);
		}
		return query(sql);
	}

	@Test
	void aLineWithValuesLandsInItsTestsTableAndIsQueuedForItsSLA() throws Exception {
		Files.write(new File(EgInstallInfo.getInstallDir(), "manager/config/eg_SLA.ini").toPath(),
				("[SLA_COMPUTE_FREQUENCY]\nthreadFrequency=1 Hour\n[SLA_Metrics_Mapping]\nLogon=Available|CtxLogonSimTest:logon_availability|EQ|100:1\n"
						+ "[SLA_Configuration]\nLogon=ExpectedCompliance=90#NearingCompliance=95#StartDate=01/01/2020 00:00#EndDate=#DisplayPeriod=Today\n")
						.getBytes(StandardCharsets.UTF_8));
		EgMgrInit.done = true;
		long now = System.currentTimeMillis();
		// After the time come the site, the measuring host, the measure names joined by ":", then
		// a value and a state for each name in that order: logon_availability is 100 and Normal,
		// logon_duration is 2.5 and High.
		String line = "CtxLogonSimTest$&$ctx1$&$NULL$&$+$&$";
		String values = "$&$site1$&$10.0.0.9$&$logon_availability:logon_duration$&$100$&$Normal$&$2.5$&$High";
		// isSLAEnabled is private, so it is switched through reflection on the Helper singleton.
		Field enabled = Helper.class.getDeclaredField("isSLAEnabled");
		enabled.setAccessible(true);
		try {
			// without a licence (Analytics) SLA is off: the values are stored, nothing is queued
			assertEquals(200, post("ag", List.of("Ip=10.0.0.5", "Id=k", "Time=1", line + (now - 60000) + values))[0]);
			assertTrue(slaRows(3).isEmpty());
			// what the start sets up behind a licence with Analytics and eg_ui.ini [SLA] Enabled
			enabled.setBoolean(Helper.getInstance(), true);
			assertEquals(200, post("ag", List.of("Ip=10.0.0.5", "Id=k", "Time=1", line + now + values))[0]);
			// Both uploads are stored, including the one sent while SLA was off.
			assertEquals(List.of("ctx1 NULL site1 10.0.0.9 100.0 Normal 2.5 High", "ctx1 NULL site1 10.0.0.9 100.0 Normal 2.5 High"),
					query("select trgt_host, port_no, site_name, msmt_host, logon_availability, logon_availability_st, logon_duration,"
							+ " logon_duration_st from CtxLogonSimTest where trgt_host = 'ctx1'"));
			// Unlike the first test, msmt_host here comes from the line's own host field and not
			// from the Ip= header.
			assertEquals(List.of("10.0.0.9"), query("select msmt_host from measure_last where test_name = 'CtxLogonSimTest'"));
			// Only the record sent while the flag was on is scored, so one rule row is expected.
			// Up to 50 rounds allow the queue to drain.
			assertEquals(List.of("Available ctx1 site1 10.0.0.9 logon_availability 1.0 0.0"), slaRows(50));
		} finally {
			enabled.setBoolean(Helper.getInstance(), false);
			// the report Timer this test started would hold back other tests' records for its period
			Field timer = Helper.class.getDeclaredField("reportTimer");
			timer.setAccessible(true);
			if (timer.get(Helper.getInstance()) != null)
				((java.util.Timer) timer.get(Helper.getInstance())).cancel();
			timer.set(Helper.getInstance(), null);
			Connection con = PoolManager.getInstance().getConnection(EgDbInfo.dbType);
			try (Statement s = con.createStatement()) {
				// This row would otherwise appear in the first test's rows() list, which selects
				// every row of measure_last.
				s.execute("delete from measure_last where test_name = 'CtxLogonSimTest'");
			} finally {
				PoolManager.getInstance().freeConnection(EgDbInfo.dbType, con);
			}
		}
	}
}
