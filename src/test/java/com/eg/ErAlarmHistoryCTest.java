/*
 * Exercises the ErAlarmHistoryC servlet against seeded alarm_history_summary rows. The first test
 * builds the request, session, response, dispatcher and context from dynamic proxies backed by
 * plain maps. It runs doPost three times with the same request: the JSON view, then the CSV rows
 * once option is csv, then the SVG overview chart once option is print. The second test signs a
 * different user in through ReportServletCall, and expects the report to follow the signed-in user
 * and not the er_userid parameter.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import com.zenrero.ModelTestDb;

import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The alarm history report (com.eg.ErAlarmHistoryC) of a user's component over a period. */
class ErAlarmHistoryCTest
{

	/**
	 * Builds a proxy for one interface with the test's class loader, so each servlet API object
	 * needs only a lambda that answers the methods the servlet calls. Every other method gets
	 * null, and a method with a primitive return type would throw on that null.
	 */
	private static Object proxy(Class c, java.lang.reflect.InvocationHandler h)
	{
		return Proxy.newProxyInstance(ErAlarmHistoryCTest.class.getClassLoader(), new Class[] { c }, h);
	}

	/** ahuser's component h1:80 with two alarms of a day, and an alarm of h9:80. */
	static void alarms() throws Exception
	{
		// ahuser's role has all_components set to 'N', so only ahuser's user_serv component h1:80
		// should count; a3 on h9:80 is the row that must be left out. The deletes keep reruns from
		// piling up rows.
		ModelTestDb.exec("DELETE FROM alarm_history_summary", "DELETE FROM user_info WHERE user_id = 'ahuser'",
			"INSERT INTO user_role (role_name, all_components) VALUES ('AhRole', 'N')",
			"INSERT INTO user_info (user_id, user_type) VALUES ('ahuser', 'AhRole')",
			"INSERT INTO user_serv VALUES ('ahuser', 'h1:80', 'Web')",
			"INSERT INTO alarm_history_summary VALUES ('a1','h1:80','Web','NULL','HttpTest','Availability','+/','HIGH',"
				+ "'2024-03-05 10:00:00','2024-03-05 10:10:00')",
			"INSERT INTO alarm_history_summary VALUES ('a2','h1:80','Web','NULL','CpuTest','Util','+cpu0','LOW',"
				+ "'2024-03-05 11:00:00','2024-03-05 13:00:00')",
			"INSERT INTO alarm_history_summary VALUES ('a3','h9:80','Web','NULL','CpuTest','Util','+cpu0','LOW',"
				+ "'2024-03-05 11:00:00','2024-03-05 13:00:00')");
	}

	@Test
	void theAlarmsOfTheUsersComponentInThePeriodGoToTheSession() throws Exception
	{
		alarms();
		Map<String, String> p = new HashMap<String, String>();
		String[][] params = { { "er_userid", "ahuser" }, { "inidate", "MM/dd/yyyy" }, { "startdate", "03/05/2024" }, { "enddate", "03/05/2024" },
			{ "starthr", "00" }, { "startmin", "00" }, { "endhr", "23" }, { "endmin", "59" }, { "er_timeline", "Any" }, { "state", "all" },
			{ "unknownState", "KNOWN" }, { "arrangeAlarms", "-1" }, { "compTypeList", "Web" }, { "compNameList", "All" },
			{ "contentType", "json" }, { "hasVMs", "false" } };
		// getParameter reads the live map p, while map is a one-time copy made below, so the
		// option and sessionKey added later are seen only through getParameter.
		for (String[] kv : params)
			p.put(kv[0], kv[1]);
		Map<String, String[]> map = new HashMap<String, String[]>();
		for (Map.Entry<String, String> e : p.entrySet())
			map.put(e.getKey(), new String[] { e.getValue() });

		Map<String, Object> sessionAttrs = new HashMap<String, Object>();
		Map<String, Object> attrs = new HashMap<String, Object>();
		// Session attributes are stored in sessionAttrs under both the setAttribute and the
		// putValue names; the test later reads NO_OF_ALARMS and list from there.
		HttpSession session = (HttpSession) proxy(HttpSession.class, (x, m, a) -> {
			switch (m.getName())
			{
				case "getId": return "ah-session";
				case "setAttribute": case "putValue": sessionAttrs.put((String) a[0], a[1]); return null;
				case "getAttribute": case "getValue": return sessionAttrs.get(a[0]);
				default: return null;
			}
		});
		HttpServletRequest req = (HttpServletRequest) proxy(HttpServletRequest.class, (x, m, a) -> {
			switch (m.getName())
			{
				case "getSession": return session;
				case "getParameter": return p.get(a[0]);
				case "getParameterMap": return map;
				case "getRequestURI": return "/final/servlet/com.eg.ErAlarmHistoryC";
				case "setAttribute": attrs.put((String) a[0], a[1]); return null;
				case "getAttribute": return attrs.get(a[0]);
				default: return null;
			}
		});
		StringWriter body = new StringWriter();
		HttpServletResponse resp = (HttpServletResponse) proxy(HttpServletResponse.class,
			(x, m, a) -> m.getName().equals("getWriter") ? new PrintWriter(body) : null);
		// The dispatcher ignores every call, and the context records the requested path as
		// forwardedTo in the request attributes, so the test sees the target page without
		// rendering it.
		RequestDispatcher rd = (RequestDispatcher) proxy(RequestDispatcher.class, (x, m, a) -> null);
		ServletContext ctx = (ServletContext) proxy(ServletContext.class, (x, m, a) -> {
			if (m.getName().equals("getRequestDispatcher"))
			{
				attrs.put("forwardedTo", a[0]);
				return rd;
			}
			return null;
		});
		ErAlarmHistoryC servlet = new ErAlarmHistoryC();
		// The config's only non-null answer is the context, which gives the servlet its route to
		// getRequestDispatcher.
		servlet.init((ServletConfig) proxy(ServletConfig.class, (x, m, a) -> m.getName().equals("getServletContext") ? ctx : null));
		servlet.doPost(req, resp);

		assertEquals("/reporter/ErAlarmHistoryJSON.jsp", attrs.get("forwardedTo"));
		assertEquals("Yes", attrs.get("ShowAlarms"));
		List alarms = (List) sessionAttrs.get("NO_OF_ALARMS");
		assertEquals(2, alarms.size(), "the alarms of the user's own component only");
		// Index 6 of each row is expected to hold the alarm id; a2, which started at 11:00, comes
		// before a1, which started at 10:00, when the newest is first.
		assertEquals("a2", ((String[]) alarms.get(0))[6], "newest first");
		assertTrue(new File("src/main/webapp/reporter/ErAlarmHistoryJSON.jsp").isFile(), "the page it forwards to ships");
		// its CSV rows, as SaveInCSVFormat writes them
		p.put("option", "csv");
		servlet.doPost(req, resp);
		// The row at position 1 of the CSV list, not position 0, is expected to be the newest
		// alarm, again with its id at index 6.
		assertEquals("a2", ((java.util.Vector) ((List) sessionAttrs.get("list")).get(1)).get(6));
		// the overview pie, as the print view asks for it: SVG, through ErHighChartExport
		p.put("option", "print");
		p.put("sessionKey", "ALARM_OVER_VIEW_CHART");
		java.io.ByteArrayOutputStream svg = new java.io.ByteArrayOutputStream();
		String[] type = new String[1];
		// The content type is captured in a one-slot array because a lambda can only capture
		// effectively final variables; the output stream copies every byte written to it into svg.
		HttpServletResponse chartResp = (HttpServletResponse) proxy(HttpServletResponse.class, (x, m, a) -> {
			if (m.getName().equals("setContentType"))
				type[0] = (String) a[0];
			return m.getName().equals("getOutputStream") ? new jakarta.servlet.ServletOutputStream() {
				public void write(int b) { svg.write(b); }
				public boolean isReady() { return true; }
				public void setWriteListener(jakarta.servlet.WriteListener l) { }
			} : null;
		});
		servlet.doPost(req, chartResp);
		assertTrue(type[0].startsWith("image/svg+xml"));
		assertTrue(svg.toString().startsWith("<svg"), svg.toString());
	}

	/** A signed-in user naming another user's login id (er_userid) gets the alarms of their own component, not that user's. */
	@Test
	void aSignedInUserNamingAnotherUserSeesTheirOwnAlarms() throws Exception
	{
		alarms();
		// ahother gets ahuser's role but only h9:80, so the rows returned show whose components
		// the servlet actually used.
		ModelTestDb.exec("DELETE FROM user_serv WHERE user_id = 'ahother'", "INSERT INTO user_serv VALUES ('" + ManagerWebApp.installAdmin("ahother") + "', 'h9:80', 'Web')",
			"UPDATE user_info SET user_type = 'AhRole' WHERE user_id = 'ahother'"); // ahuser's role, with the other component
		ReportServletCall call = new ReportServletCall();
		call.sessionId = "ah-signed-in";
		call.signIn("ahother", "Pa55word").set("er_userid", "ahuser").set("inidate", "MM/dd/yyyy").set("startdate", "03/05/2024").set("enddate", "03/05/2024")
			.set("starthr", "00").set("startmin", "00").set("endhr", "23").set("endmin", "59").set("er_timeline", "Any").set("state", "all")
			.set("unknownState", "KNOWN").set("arrangeAlarms", "-1").set("compTypeList", "Web").set("compNameList", "All").set("contentType", "json");
		call.run(new ErAlarmHistoryC());
		List alarms = (List) call.session.get("NO_OF_ALARMS");
		// One alarm, a3, is expected, because h9:80 is the signed-in user's only component.
		assertEquals("a3", ((String[]) alarms.get(0))[6], "the alarm of the signed-in user's component");
		assertEquals(1, alarms.size(), String.valueOf(alarms));
	}
}
