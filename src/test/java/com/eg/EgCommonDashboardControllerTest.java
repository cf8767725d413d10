/*
 * Drives EgCommonDashboardController.service through dynamic proxies of the servlet request,
 * session and response, and captures what it writes. login seeds a user cdc1 whose role does not
 * cover all components and who owns one component, xd1:80, then registers session CDC1 for that
 * user. The tests then set up test and alarm tables and check several things: that only that
 * component's rows are counted, that list-view dashboards are stored and made home, that an ini
 * name leading out of the config folder gets an empty answer, and that a call without a session is
 * answered only when the named user has a published dashboard.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.monitor.MonitorTestDb;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.jupiter.api.Test;

/** The common dashboards (EgCommonDashboardController): a Citrix KPI widget, and the list view's own dashboards. */
class EgCommonDashboardControllerTest
{
	/**
	 * Any method the handler does not name returns null; for a method with a primitive return
	 * type, Proxy then throws.
	 */
	private static Object proxy(Class c, InvocationHandler h)
	{
		return Proxy.newProxyInstance(EgCommonDashboardControllerTest.class.getClassLoader(), new Class[] { c }, h);
	}

	private static JSONObject call(Map<String, String> params) throws Exception
	{
		return JSONObject.fromObject(answer(params, true, null));
	}

	/** What the controller writes in the session CDC1 or in none, to a request from that address (null: this machine). */
	private static String answer(Map<String, String> params, boolean inSession, String from) throws Exception
	{
		// No session object when inSession is false, so getSession returns null.
		HttpSession session = !inSession ? null : (HttpSession) proxy(HttpSession.class, (x, m, a) -> m.getName().equals("getId") ? "CDC1" : null);
		// getRemoteAddr returns from, which may be null.
		HttpServletRequest req = (HttpServletRequest) proxy(HttpServletRequest.class, (x, m, a) -> m.getName().equals("getSession") ? session
				: m.getName().equals("getParameter") ? params.get(a[0]) : m.getName().equals("getRemoteAddr") ? from : null);
		StringWriter out = new StringWriter();
		PrintWriter pw = new PrintWriter(out);
		HttpServletResponse resp = (HttpServletResponse) proxy(HttpServletResponse.class, (x, m, a) -> m.getName().equals("getWriter") ? pw : null);
		new EgCommonDashboardController().service(req, resp);
		pw.flush();
		return out.toString();
	}

	private static void login() throws Exception
	{
		Connection con = MonitorTestDb.open("user_info", "user_pref", "user_role", "user_serv");
		MonitorTestDb.exec(con,
				"INSERT INTO user_info (user_id, user_pass, user_type, user_valid_till) VALUES ('cdc1', 'x', 'CdcRole', '2999-01-01 00:00:00')",
				"INSERT INTO user_role (role_name, all_components) VALUES ('CdcRole', 'false')",
				"INSERT INTO user_serv (user_id, serv_name, serv_type) VALUES ('cdc1', 'xd1:80', 'Citrix_XcXenDesktop_Site')");
		con.close();
		// The session id must match the one the session proxy returns, CDC1, for the controller to
		// find this user.
		UserRegistry.getInstance().login("CDC1", new User("cdc1"), "10.1.1.5", null);
	}

	@Test
	void kpiLogonDurationAveragesTheUsersOfTheUsersComponentsBesideLastWeek() throws Exception
	{
		login();
		Connection con = MonitorTestDb.open();
		// Dropped and recreated, so each run starts with only the rows below.
		MonitorTestDb.exec(con, "DROP TABLE IF EXISTS CtxXcXDSLogonTest",
				"CREATE TABLE CtxXcXDSLogonTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, logon_duration float)");
		long now = System.currentTimeMillis();
		// One week is 604,800,000 ms.
		long week = 7 * 24 * 3600 * 1000L;
		// The two xd1 rows from ten minutes ago average (30 + 50) / 2 = 40. xd2's 999 is left out
		// because cdc1 does not own that component. Alice's row from a week and ten minutes back
		// gives last week's 20.
		Object[][] rows = { { "xd1", "alice", now - 600000, 30 }, { "xd1", "bob", now - 600000, 50 }, { "xd2", "eve", now - 600000, 999 },
				{ "xd1", "alice", now - week - 600000, 20 } };
		try (PreparedStatement ps = con.prepareStatement("INSERT INTO CtxXcXDSLogonTest VALUES (?, '80', ?, ?, ?)"))
		{
			for (Object[] r : rows)
			{
				ps.setString(1, (String) r[0]);
				ps.setString(2, (String) r[1]);
				ps.setTimestamp(3, new Timestamp((Long) r[2]));
				ps.setInt(4, (Integer) r[3]);
				ps.execute();
			}
		}
		con.close();

		JSONObject json = call(Map.of("isFrom", "KPIHome", "subject", "SAAS_Logon_Performance_KPI_Page",
				"variable", "Weekly_Compare_Logon_Duration_Widget", "sliderTimeline", "1 hour"));

		JSONObject m = json.getJSONArray("measures").getJSONObject(0);
		assertEquals("LOGON_DURATION", m.getString("measure"));
		assertEquals(40.0, m.getDouble("value"), 0.001);
		assertEquals(40.0, m.getJSONArray("data").getJSONArray(0).getDouble(1), 0.001);
		JSONArray lastWeek = m.getJSONArray("lastWeek");
		assertEquals(20.0, lastWeek.getJSONArray(0).getDouble(1), 0.001);
		// Last week's point is expected at the same x value as this week's, so the two series
		// overlay.
		assertEquals(m.getJSONArray("data").getJSONArray(0).getLong(0), lastWeek.getJSONArray(0).getLong(0));
	}

	@Test
	void listViewDashboardIsAddedRefusedUnderATakenNameAndMadeHome() throws Exception
	{
		login();
		// The same map is sent twice; the second time the name Sites is already taken.
		Map<String, String> add = Map.of("comesFrom", "listViewPage", "iniName", "eg_XenUserDetails.ini", "action", "addCtxDash",
				"dashboardName", "Sites", "selectedType", "Site", "selected_value", "xd1:80");
		assertEquals("success", call(add).getJSONObject("myDashboardsList").getString("result"));
		assertEquals("exists", call(add).getJSONObject("myDashboardsList").getString("result"));

		JSONObject list = call(Map.of("comesFrom", "listViewPage", "iniName", "eg_XenUserDetails.ini", "action", "setAsHomeDash",
				"dashboardNames", "Sites")).getJSONObject("myDashboardsList");
		assertEquals("Sites", list.getString("home"));
		// The stored dashboard keeps the selected value.
		assertEquals("xd1:80", list.getJSONArray("dashboards").getJSONObject(0).getString("value"));
	}

	@Test
	void anIniOutsideTheConfigFolderIsNotRead() throws Exception
	{
		login();
		// The file goes in manager, the folder that ../ reaches from manager/config.
		File outside = new File(EgInstallInfo.getInstallDir(), "manager/outside.ini");
		Files.write(outside.toPath(), "[ListView_Labels]\ntitle=Outside\n".getBytes(StandardCharsets.UTF_8));
		try {
			// An empty answer means nothing of the file was written out.
			assertEquals("", answer(Map.of("comesFrom", "listViewPage", "iniName", "../outside.ini"), true, null));
		} finally {
			outside.delete();
		}
	}

	@Test
	void alertHistoryCountsTheMeasuresAlarmsOfTheTimelineOnTheUsersComponent() throws Exception
	{
		login();
		Connection con = MonitorTestDb.open("alarm_history_summary");
		long now = System.currentTimeMillis();
		// e0 is on xd1 within the hour for the measure asked. e1 is on the same component with
		// another measure. e2 is on xd2, which cdc1 does not own. e3 is two days old. Only e0
		// matches every filter, giving a count of 1, and e0 and e1 are the two same-component rows
		// within the hour.
		Object[][] rows = { { "xd1:80", "LOGON_DURATION", now - 600000 }, { "xd1:80", "PROFILE_LOAD", now - 600000 },
				{ "xd2:80", "LOGON_DURATION", now - 600000 }, { "xd1:80", "LOGON_DURATION", now - 2 * 24 * 3600 * 1000L } };
		try (PreparedStatement ps = con.prepareStatement("INSERT INTO alarm_history_summary (event_id, comp_name, test_name, measure, info, "
				+ "event_severity, start_time) VALUES (?, ?, 'CtxXcXDSLogonTest', ?, 'alice', 'Major', ?)"))
		{
			for (int i = 0; i < rows.length; i++)
			{
				ps.setString(1, "e" + i);
				ps.setString(2, (String) rows[i][0]);
				ps.setString(3, (String) rows[i][1]);
				ps.setTimestamp(4, new Timestamp((Long) rows[i][2]));
				ps.execute();
			}
		}
		con.close();

		JSONObject json = call(Map.of("isFrom", "KPIHome", "subject", "SAAS_Alerts_KPI_Page", "host", "xd1", "port", "80",
				"test", "CtxXcXDSLogonTest", "measure", "LOGON_DURATION", "comptype", "Citrix_XcXenDesktop_Site", "timeLine", "1 hour",
				"sameCompAlramGrid", "true"));

		assertEquals(1, json.getInt("count"));
		assertEquals("e0", json.getJSONArray("data").getJSONObject(0).getString("eventId"));
		assertEquals(2, json.getJSONArray("sameComponent").size());
	}

	@Test
	void aRequestWithoutSessionRunsAsTheUserItNamesOnlyAsAPublishedDashboardsGuest() throws Exception
	{
		login();
		// Anonymous access is turned on and cdc1's published entry removed, so the next three
		// calls see no published dashboard.
		IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_customdashboard.ini");
		ini.setValue("DASHBOARD_SETTINGS", "AnonymousAccessEnabled", "yes");
		ini.deleteValue("PUBLISHED_URLS", "Sites!@!cdc1");
		ini.saveFile(false, false);
		Map<String, String> guest = Map.of("publishedMyDashboard", "true", "user_name", "cdc1", "isFrom", "KPIHome", "subject", "SAAS_HomePage_Control_Layers");
		// No session, from the same address as the login.
		assertEquals("", answer(guest, false, "10.1.1.5"), "cdc1 has published no dashboard");
		// the mobile form and without_login, from another machine
		assertEquals("", answer(Map.of("fromMobile", "yes", "uname", "cdc1", "isFrom", "KPIHome", "subject", "SAAS_HomePage_Control_Layers"), false, "10.1.1.5"));
		assertEquals("", answer(Map.of("without_login", "yes", "user_name", "cdc1", "isFrom", "KPIHome", "subject", "SAAS_HomePage_Control_Layers"), false, "10.1.1.5"));

		// The key joins dashboard name and user with "!@!"; the value is the dashboard name.
		ini.setValue("PUBLISHED_URLS", "Sites!@!cdc1", "Sites");
		ini.saveFile(false, false);
		// Once published, the guest call gets the control-layers answer with its two layers.
		assertEquals(2, JSONObject.fromObject(answer(guest, false, "10.1.1.5")).getJSONArray("layers").size(), "the guest of cdc1's published dashboard");
	}

	@Test
	void controlLayerShowsItsComponentsInTheStateOfTheirHighestAlarm() throws Exception
	{
		login();
		Connection con = MonitorTestDb.open("alarm");
		// Two alarms on xd1:80; the site layer is expected to count the component once, under
		// Critical, following the HIGH alarm rather than the LOW one.
		MonitorTestDb.exec(con, "INSERT INTO alarm (alarm_id, comp_name, priority, msmt_time) VALUES ('a1', 'xd1:80', 'LOW', '2026-01-01 00:00:00')",
				"INSERT INTO alarm (alarm_id, comp_name, priority, msmt_time) VALUES ('a2', 'xd1:80', 'HIGH', '2026-01-01 00:00:00')");
		con.close();

		JSONArray layers = call(Map.of("isFrom", "KPIHome", "subject", "SAAS_HomePage_Control_Layers")).getJSONArray("layers");

		// the ini keeps no order of its keys: the layers are found by name
		JSONObject site = layers.getJSONObject(0).getString("name").equals("Site") ? layers.getJSONObject(0) : layers.getJSONObject(1);
		JSONObject director = layers.getJSONObject(0) == site ? layers.getJSONObject(1) : layers.getJSONObject(0);
		assertEquals(1, site.getInt("total"));
		assertEquals(1, site.getInt("Critical"));
		assertEquals("Director", director.getString("name"));
		// cdc1 owns no Director component, so that layer totals 0.
		assertEquals(0, director.getInt("total"));
	}
}
