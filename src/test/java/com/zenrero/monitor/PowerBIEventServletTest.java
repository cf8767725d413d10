/*
 * Checks that PowerBIEventServlet, asked for getTestProblemDistribution, sums per test how many
 * minutes each alarm_history_summary event of the chosen component lasted, split by severity.
 */
package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.jupiter.api.Test;

class PowerBIEventServletTest {

	/** The Power BI event feed: minutes in each severity per test, for a component of the user's. */
	@Test
	void problemDistributionByTest() throws Exception {
		Connection con = MonitorTestDb.open("user_info", "user_pref", "user_serv", "user_role", "alarm_history_summary");
		MonitorTestDb.exec(con, "insert into user_info (user_id, user_type) values ('pbi', 'Viewer')",
				"insert into user_serv (user_id, serv_name, serv_type) values ('pbi', 'web1:80', 'IIS_web_server')");
		// Event times are minutes before now, so they all fall inside the 1 day timeline whenever
		// the test runs.
		long now = System.currentTimeMillis();
		try (PreparedStatement ps = con.prepareStatement("insert into alarm_history_summary (event_id, comp_name, test_name,"
				+ " event_severity, start_time, end_time) values (?, ?, ?, ?, ?, ?)")) {
			// Event 1 lasts 90 - 60 = 30 minutes at High and event 2 lasts 50 - 40 = 10 minutes at
			// Low; event 3 is on db1:1433, which compNameList leaves out.
			Object[][] events = { { "1", "web1:80", "HttpTest", "High", 90, 60 }, { "2", "web1:80", "HttpTest", "Low", 50, 40 },
					{ "3", "db1:1433", "HttpTest", "High", 30, 0 } };
			for (Object[] e : events) {
				ps.setString(1, (String) e[0]);
				ps.setString(2, (String) e[1]);
				ps.setString(3, (String) e[2]);
				ps.setString(4, (String) e[3]);
				ps.setTimestamp(5, new Timestamp(now - (Integer) e[4] * 60000L));
				ps.setTimestamp(6, new Timestamp(now - (Integer) e[5] * 60000L));
				ps.execute();
			}
		}
		// Returns the connection to the pool before the servlet reads the table.
		con.close();
		Map<String, String> params = Map.of("eventType", "getTestProblemDistribution", "uname", "pbi", "compTypeList", "All",
				"compNameList", "web1:80", "test", "", "layer", "", "timeline", "1 day", "layerFlag", "false");
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletRequest.class }, (p, m, a) -> m.getName().equals("getParameter") ? params.get(a[0]) : null);
		// Only HttpTest has events on web1:80, so there is one entry: 30 critical minutes from
		// High, 10 minor minutes from Low, and no major minutes.
		JSONArray dist = JSONObject.fromObject(new PowerBIEventServlet().processData(req)).getJSONArray("problemDistribution");
		assertEquals(1, dist.size());
		JSONObject http = dist.getJSONObject(0);
		assertEquals("30", http.getString("critical"));
		assertEquals("0", http.getString("major"));
		assertEquals("10", http.getString("minor"));
	}
}
