/*
 * The first test writes a threshold rule and an alarm policy for PageTest's Page_faults, stores
 * two measurements for db1 and computes thresholds with EgThresholdBean. It then posts an agent's
 * request body to ThresholdServlet through hand-built proxies, and checks that the agent is
 * accepted and gets the 08:00–09:00 slot with its policy. The second test turns agent
 * authentication on and sends two requests that came through a proxy: one with Id x, and one with
 * generateMD of the forwarded address. Both tests set the static install and init flags for the
 * servlet call and restore them in finally.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Map;

import jakarta.servlet.ReadListener;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

import solmeRo.PoolManager;
import zenrero.EgDBConnectUI;
import zenrero.EgThresholdBean;

/** An agent fetches the thresholds computed for its component, each slot with the measure's alarm policy. */
class ThresholdServletTest {

	@Test
	void theAgentGetsTheComputedThresholdsOfItsHostInTheTimesItAsksFor() throws Exception {
		IniFile th = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_thresholds.ini");
		th.setValue("DEFAULT_THRESHOLDS", "PageTest", "Page_faults");
		// The rule names the policy Default, whose value 1,1 ends every answer line.
		th.setValue("PageTest", "Page_faults", "on,90/80/70,Default");
		th.setValue("ALARM_POLICIES", "Default", "1,1");
		th.saveFile();
		EgDBConnectUI db = new EgDBConnectUI();
		Connection con = db.getConnection();
		try (Statement s = con.createStatement()) {
			// CREATE IF NOT EXISTS followed by DELETE lets reruns start from just the two rows
			// below.
			s.execute("CREATE TABLE IF NOT EXISTS PageTest (trgt_host varchar(255), port_no varchar(32), site_name varchar(255), msmt_host varchar(255),"
					+ " info varchar(2048), msmt_time datetime, Page_faults float, Page_faults_st varchar(32))");
			s.execute("CREATE TABLE IF NOT EXISTS PageTest_thresh (trgt_host varchar(255), port_no varchar(32), site_name varchar(255), info varchar(2048),"
					+ " msmt_host varchar(255), msmt_time_start datetime, msmt_time_end datetime, Page_faults varchar(255))");
			s.execute("DELETE FROM PageTest");
			s.execute("DELETE FROM PageTest_thresh");
			// Both measurements, 4 and 8, fall in the 08:00 hour of 14/05/2026; the answer expects
			// 12.00/10.00/8.00 for that hour.
			s.execute("INSERT INTO PageTest VALUES ('db1', 'NULL', 'NULL', 'db1', '+', '2026-05-14 08:30:00', 4, 'NORMAL')");
			s.execute("INSERT INTO PageTest VALUES ('db1', 'NULL', 'NULL', 'db1', '+', '2026-05-14 08:45:00', 8, 'NORMAL')");
		}
		db.releaseConnection();
		// Computed from data of 14/05/2026, while the agent asks for the 15th; the expected answer
		// carries the slot's times on the 15th.
		new EgThresholdBean().computeThresholds("max", new String[] { "PageTest" }, null, null, 60, "00:00", "23:59", "14/05/2026",
				"14/05/2026", "yes");

		// The former values are kept here so finally can put them back, and later tests see the
		// flags as they were.
		boolean[] was = { EgInstallInfo.isInstalled, EgInit.done, EgMgrInit.done };
		EgInstallInfo.isInstalled = true;
		EgInit.done = true;
		EgMgrInit.done = true;
		// The servlet's static pool is assigned directly.
		EgDbServlet.poolMgr = PoolManager.getInstance();
		EgDateInfo dates = new EgDateInfo();
		// The body is name=value lines; Start and End are the UTC forms of the start and end of
		// 15/05/2026, and Ip is the address checked against acceptedAgents later.
		String body = "Test=PageTest\nMeas=db1\nStart=" + dates.egetUTCDate("15/05/2026 00:00:00") + "\nEnd="
				+ dates.egetUTCDate("15/05/2026 23:59:59") + "\nIp=10.0.0.1\nId=x\nMulti=true\n";
		ByteArrayInputStream in = new ByteArrayInputStream(body.getBytes("UTF-8"));
		ServletInputStream sin = new ServletInputStream() {
			public int read() { return in.read(); }
			// Reports finished once every byte of the body has been read.
			public boolean isFinished() { return in.available() == 0; }
			public boolean isReady() { return true; }
			public void setReadListener(ReadListener l) { }
		};
		StringWriter answer = new StringWriter();
		PrintWriter out = new PrintWriter(answer);
		int[] error = { 0 };
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletRequest.class }, (p, m, a) -> m.getName().equals("getInputStream") ? sin : null);
		HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletResponse.class }, (p, m, a) -> {
					if (m.getName().equals("getWriter"))
						return out;
					// sendError's status is kept; 0 means no error was sent.
					if (m.getName().equals("sendError"))
						error[0] = (Integer) a[0];
					return null;
				});

		try {
			new ThresholdServlet().doPost(req, resp);
		} finally {
			EgInstallInfo.isInstalled = was[0];
			EgInit.done = was[1];
			EgMgrInit.done = was[2];
		}

		assertEquals(0, error[0]);
		assertTrue(EgManagerServlet.acceptedAgents.contains("10.0.0.1"), "the agent now counts as reporting");
		// The answer is split on any line break; only its second line, the 08:00–09:00 slot, is
		// checked.
		String[] lines = answer.toString().trim().split("\\R");
		assertEquals(2, lines.length, answer.toString());
		// After the times come db1, the NULL port and site, info +, measurement host db1, the
		// thresholds and the policy.
		assertEquals(dates.egetUTCDate("15/05/2026 08:00:00") + "\t" + dates.egetUTCDate("15/05/2026 09:00:00")
				+ "\tdb1\tNULL\tNULL\t+\tdb1\t12.00/10.00/8.00\t1,1", lines[1]);
	}

	@Test
	void anAgentRequestThroughAProxyIsAuthenticatedToo() throws Exception {
		IniFile services = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_services.ini");
		services.setValue("MISC_ARGS", "AuthenticateAgents", "yes");
		services.saveFile();
		// authAgent is a private static field, so it is set through reflection with a null target
		// and cleared again in finally.
		java.lang.reflect.Field auth = ThresholdServlet.class.getDeclaredField("authAgent");
		auth.setAccessible(true);
		boolean[] was = { EgInstallInfo.isInstalled, EgInit.done, EgMgrInit.done };
		// A chained assignment sets all three flags to true.
		EgInstallInfo.isInstalled = EgInit.done = EgMgrInit.done = true;
		EgDbServlet.poolMgr = PoolManager.getInstance();
		// The body ends at Id=, and each call appends its own Id.
		String body = "Test=PageTest\nMeas=db1\nStart=1\nEnd=2\nIp=10.0.0.2\nId=";
		AgentCall other = new AgentCall().sendText(body + "x\n");
		other.requestHeaders.put("via", "1.1 proxy");
		AgentCall agent = new AgentCall().sendText(body + new ThresholdServlet().generateMD("10.0.0.2") + "\n");
		agent.requestHeaders.putAll(Map.of("via", "1.1 proxy", "x-forwarded-for", "10.0.0.2"));
		try {
			auth.setBoolean(null, true); // as read from eg_services.ini at the start
			other.run(new ThresholdServlet(), "POST");
			agent.run(new ThresholdServlet(), "POST");
		} finally {
			// Restored in finally, so other tests run with agent authentication off.
			services.setValue("MISC_ARGS", "AuthenticateAgents", "no");
			services.saveFile();
			auth.setBoolean(null, false);
			EgInstallInfo.isInstalled = was[0];
			EgInit.done = was[1];
			EgMgrInit.done = was[2];
		}
		assertEquals(503, other.status);
		assertEquals(200, agent.status);
	}
}
