/*
 * Seeds user sap1 with two SAP_ABAP_Instance components and one IIS_web_server, their layer states
 * in report and one alarm, and logs the user into UserRegistry under the id SAP1. call runs
 * egSapPlaformDBController.service with a proxied session whose getId returns that same id. Its
 * request answers getSession and getParameter from the given map, and its response writes into a
 * string. The output is then parsed as one JSON object, from which the tests read the dashboard
 * counts and the popup and accordion lists.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.monitor.MonitorTestDb;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The SAP platform dashboard of a user given two SAP components and a web server: states from
 * REPORT, alarms from ALARM.
 */
class egSapPlaformDBControllerTest
{
	@BeforeAll
	static void setUp() throws Exception
	{
		java.sql.Connection con = MonitorTestDb.open("user_info", "user_pref", "user_serv", "user_role", "report", "alarm");
		// sapa:3200 has one HIGH and one LOW layer and is expected to count once, under HIGH;
		// sapb:3200 has no report row and is expected to count as GOOD.
		MonitorTestDb.exec(con,
				"INSERT INTO user_info (user_id, user_pass, user_type, user_valid_till) VALUES ('sap1', 'x', 'SapViewer', '2999-01-01 00:00:00')",
				"INSERT INTO user_serv (user_id, serv_name, serv_type) VALUES ('sap1', 'sapa:3200', 'SAP_ABAP_Instance')",
				"INSERT INTO user_serv (user_id, serv_name, serv_type) VALUES ('sap1', 'sapb:3200', 'SAP_ABAP_Instance')",
				"INSERT INTO user_serv (user_id, serv_name, serv_type) VALUES ('sap1', 'web1:80', 'IIS_web_server')",
				"INSERT INTO report (comp_name, comp_type, layer_name, state) VALUES ('sapa:3200', 'SAP_ABAP_Instance', 'SAP_Work_Processes', 'HIGH')",
				"INSERT INTO report (comp_name, comp_type, layer_name, state) VALUES ('sapa:3200', 'SAP_ABAP_Instance', 'Host_system', 'LOW')",
				"INSERT INTO report (comp_name, comp_type, layer_name, state) VALUES ('web1:80', 'IIS_web_server', 'Host_system', 'HIGH')",
				"INSERT INTO alarm (alarm_id, comp_name, comp_type, layer_name, problem_desc, priority, msmt_time) VALUES "
						+ "('1', 'sapa:3200', 'SAP_ABAP_Instance', 'SAP_Work_Processes', 'Dialog queue full', 'High', '2026-03-15 10:00:00')");
		con.close();
		// The key SAP1 is the id the proxied session in call reports.
		UserRegistry.getInstance().login("SAP1", new User("sap1"), "10.1.1.9", null);
	}

	static JSONObject call(Map<String, String> params) throws Exception
	{
		// Besides getId the session answers only getLastAccessedTime, with the current time; all
		// other methods return null.
		HttpSession session = (HttpSession) Proxy.newProxyInstance(egSapPlaformDBControllerTest.class.getClassLoader(),
				new Class[] { HttpSession.class }, (p, m, a) -> m.getName().equals("getId") ? "SAP1"
						: m.getName().equals("getLastAccessedTime") ? Long.valueOf(System.currentTimeMillis()) : null);
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(egSapPlaformDBControllerTest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, (p, m, a) -> m.getName().equals("getSession") ? session
						: m.getName().equals("getParameter") ? params.get(a[0]) : null);
		StringWriter out = new StringWriter();
		PrintWriter pw = new PrintWriter(out);
		HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(egSapPlaformDBControllerTest.class.getClassLoader(),
				new Class[] { HttpServletResponse.class }, (p, m, a) -> m.getName().equals("getWriter") ? pw : null);
		// service is called rather than doGet or doPost, and the action parameter alone tells the
		// calls below apart.
		new egSapPlaformDBController().service(req, resp);
		pw.flush();
		return JSONObject.fromObject(out.toString());
	}

	/** The first view counts the SAP type's components by state and its open alarms by priority. */
	@Test
	void defaultViewCountsStatesAndAlarmsOfTheSapTypes() throws Exception
	{
		JSONObject json = call(Map.of("action", "loadSapPlatformDashboard"));
		JSONArray types = json.getJSONArray("serverTypes");
		// One entry only: the IIS_web_server component given to the user is not counted.
		assertEquals(1, types.size());
		JSONObject abap = types.getJSONObject(0);
		assertEquals("SAP_ABAP_Instance", abap.getString("type"));
		assertEquals(2, abap.getInt("total"));
		assertEquals(1, abap.getInt("HIGH"));
		assertEquals(1, abap.getInt("GOOD"));
		// The one alarm's priority High is counted under HIGH.
		assertEquals(1, json.getJSONArray("alarms").getJSONObject(0).getInt("HIGH"));
	}

	/** The components of a type in a state, and the alarms of a type at a priority. */
	@Test
	void popupsListTheComponentsInAStateAndTheAlarms() throws Exception
	{
		JSONObject json = call(Map.of("action", "loadAvailabilityPopup", "serverType", "SAP_ABAP_Instance", "state", "GOOD"));
		// The key is spelled componetDetails in the answer.
		assertEquals("[\"sapb:3200\"]", json.getJSONArray("componetDetails").toString());
		// The lower-case high is expected to find the alarm stored with priority High.
		json = call(Map.of("action", "loadDetailAlerts", "compType", "SAP_ABAP_Instance", "alertState", "high"));
		assertEquals("Dialog queue full", json.getJSONArray("compAlarmDetails").getJSONObject(0).getString("description"));
		json = call(Map.of("action", "loadAccordionView", "accordionPage", "SAP_ABAP_Instance"));
		// sapa:3200, the component with report rows, is expected first.
		assertEquals("sapa:3200", json.getJSONArray("components").getJSONObject(0).getString("name"));
	}
}
