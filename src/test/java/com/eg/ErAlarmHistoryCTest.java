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

	private static Object proxy(Class c, java.lang.reflect.InvocationHandler h)
	{
		return Proxy.newProxyInstance(ErAlarmHistoryCTest.class.getClassLoader(), new Class[] { c }, h);
	}

	@Test
	void theAlarmsOfTheUsersComponentInThePeriodGoToTheSession() throws Exception
	{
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

		Map<String, String> p = new HashMap<String, String>();
		String[][] params = { { "er_userid", "ahuser" }, { "inidate", "MM/dd/yyyy" }, { "startdate", "03/05/2024" }, { "enddate", "03/05/2024" },
			{ "starthr", "00" }, { "startmin", "00" }, { "endhr", "23" }, { "endmin", "59" }, { "er_timeline", "Any" }, { "state", "all" },
			{ "unknownState", "KNOWN" }, { "arrangeAlarms", "-1" }, { "compTypeList", "Web" }, { "compNameList", "All" },
			{ "contentType", "json" }, { "hasVMs", "false" } };
		for (String[] kv : params)
			p.put(kv[0], kv[1]);
		Map<String, String[]> map = new HashMap<String, String[]>();
		for (Map.Entry<String, String> e : p.entrySet())
			map.put(e.getKey(), new String[] { e.getValue() });

		Map<String, Object> sessionAttrs = new HashMap<String, Object>();
		Map<String, Object> attrs = new HashMap<String, Object>();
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
		servlet.init((ServletConfig) proxy(ServletConfig.class, (x, m, a) -> m.getName().equals("getServletContext") ? ctx : null));
		servlet.doPost(req, resp);

		assertEquals("/reporter/ErAlarmHistoryJSON.jsp", attrs.get("forwardedTo"));
		assertEquals("Yes", attrs.get("ShowAlarms"));
		List alarms = (List) sessionAttrs.get("NO_OF_ALARMS");
		assertEquals(2, alarms.size(), "the alarms of the user's own component only");
		assertEquals("a2", ((String[]) alarms.get(0))[6], "newest first");
		assertTrue(new File("src/main/webapp/reporter/ErAlarmHistoryJSON.jsp").isFile(), "the page it forwards to ships");
		// its CSV rows, as SaveInCSVFormat writes them
		p.put("option", "csv");
		servlet.doPost(req, resp);
		assertEquals("a2", ((java.util.Vector) ((List) sessionAttrs.get("list")).get(1)).get(6));
		// the overview pie, as the print view asks for it: SVG, through ErHighChartExport
		p.put("option", "print");
		p.put("sessionKey", "ALARM_OVER_VIEW_CHART");
		java.io.ByteArrayOutputStream svg = new java.io.ByteArrayOutputStream();
		String[] type = new String[1];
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
}
