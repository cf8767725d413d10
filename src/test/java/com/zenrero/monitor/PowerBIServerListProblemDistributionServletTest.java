package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.jupiter.api.Test;

class PowerBIServerListProblemDistributionServletTest {

	/** Each of the user's servers with its minutes in each severity, the most critical first. */
	@Test
	void minutesPerServerMostCriticalFirst() throws Exception {
		Connection con = MonitorTestDb.open("user_info", "user_pref", "user_serv", "user_role", "alarm_history_summary");
		MonitorTestDb.exec(con, "insert into user_info (user_id, user_type) values ('pbs', 'Viewer')",
				"insert into user_serv (user_id, serv_name, serv_type) values ('pbs', 'web1:80', 'IIS_web_server')",
				"insert into user_serv (user_id, serv_name, serv_type) values ('pbs', 'db1:1433', 'MS_SQL_server')");
		long now = System.currentTimeMillis();
		try (PreparedStatement ps = con.prepareStatement("insert into alarm_history_summary (event_id, comp_name, test_name,"
				+ " event_severity, start_time, end_time) values (?, ?, ?, ?, ?, ?)")) {
			Object[][] events = { { "1", "web1:80", "HttpTest", "Low", 50, 40 }, { "2", "db1:1433", "SqlTest", "High", 30, 10 },
					{ "3", "db1:1433", "SqlTest", "Intermediate", 9, 4 }, { "4", "app9:80", "HttpTest", "High", 30, 0 } };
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
		con.close();
		JSONArray dist = JSONObject.fromObject(new PowerBIServerListProblemDistributionServlet().processData(
				PowerBIAlarmDataTest.requestOf(Map.of("uname", "pbs", "timeline", "1 day")))).getJSONArray("problemDistribution");
		assertEquals(2, dist.size());
		JSONObject db = dist.getJSONObject(0);
		assertEquals("db1:1433", db.getString("componentName"));
		assertEquals("20", db.getString("critical"));
		assertEquals("5", db.getString("major"));
		JSONObject web = dist.getJSONObject(1);
		assertEquals("web1:80", web.getString("componentName"));
		assertEquals("0", web.getString("critical"));
		assertEquals("10", web.getString("minor"));
	}
}
