/*
 * Checks the JSON of PowerBIAlarmData. It counts alarms only on components listed in user_serv for
 * the user named by uname, groups them by priority regardless of case, and narrows them by the
 * compTypeList and compNameList parameters.
 */
package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.jupiter.api.Test;

class PowerBIAlarmDataTest {

	/**
	 * Builds a request whose getParameter answers from the map and whose other methods return
	 * null; the other feed tests of this package reuse it.
	 */
	static HttpServletRequest requestOf(Map<String, String> params) {
		return (HttpServletRequest) Proxy.newProxyInstance(PowerBIAlarmDataTest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, (p, m, a) -> m.getName().equals("getParameter") ? params.get(a[0]) : null);
	}

	/** The Power BI alarm feed counts the current alarms of the user's components only, by priority. */
	@Test
	void alarmsOfTheUsersComponentsByPriority() throws Exception {
		Connection con = MonitorTestDb.open("user_info", "user_pref", "user_serv", "user_role", "alarm");
		MonitorTestDb.exec(con, "insert into user_info (user_id, user_type) values ('pba', 'Viewer')",
				"insert into user_serv (user_id, serv_name, serv_type) values ('pba', 'web1:80', 'IIS_web_server')",
				"insert into user_serv (user_id, serv_name, serv_type) values ('pba', 'db1:1433', 'MS_SQL_server')",
				"insert into alarm (alarm_id, comp_name, comp_type, priority) values ('1', 'web1:80', 'IIS_web_server', 'High')",
				"insert into alarm (alarm_id, comp_name, comp_type, priority) values ('2', 'web1:80', 'IIS_web_server', 'LOW')",
				"insert into alarm (alarm_id, comp_name, comp_type, priority) values ('3', 'db1:1433', 'MS_SQL_server', 'HIGH')",
				"insert into alarm (alarm_id, comp_name, comp_type, priority) values ('4', 'other:80', 'IIS_web_server', 'HIGH')");
		// Closing hands the connection back to the pool before processData takes its own.
		con.close();
		JSONObject all = JSONObject.fromObject(new PowerBIAlarmData().processData(requestOf(Map.of("uname", "pba"))));
		// Alarm 4 is on other:80, which is not one of pba's components, so 3 remain; High and HIGH
		// both count as critical, giving 2, and the third entry holds the LOW alarm.
		assertEquals("3", all.getString("totalAlarms"));
		JSONArray counts = all.getJSONArray("alarmCount");
		assertEquals("{\"priority\":\"critical\",\"count\":\"2\"}", counts.getJSONObject(0).toString());
		assertEquals("0", counts.getJSONObject(1).getString("count"));
		assertEquals("1", counts.getJSONObject(2).getString("count"));

		JSONObject web = JSONObject.fromObject(new PowerBIAlarmData().processData(requestOf(
				Map.of("uname", "pba", "compTypeList", "IIS_web_server", "compNameList", "All Components"))));
		assertEquals("2", web.getString("totalAlarms"));
		// Naming a component outside the user's list gives 0, even though alarm 4 exists on it.
		JSONObject notHers = JSONObject.fromObject(new PowerBIAlarmData().processData(requestOf(
				Map.of("uname", "pba", "compTypeList", "All", "compNameList", "other:80"))));
		assertEquals("0", notHers.getString("totalAlarms"));
	}
}
