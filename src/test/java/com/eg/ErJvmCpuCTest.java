/*
 * Drives the JVM CPU report servlet end to end without a container, using dynamic proxies for the
 * session, request, response, dispatcher, context and config, with both service calls sharing
 * them. A fresh JvmCpuTest table holds five samples. The first call has isSubmit set. It must
 * forward to the JSON page and leave a result map in the session whose summary holds only the
 * chosen JVM's average, maximum and minimum over 08:00 to 12:00. The second call drops isSubmit
 * and asks for csv, and must forward to the CSV saver with a two-row list.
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

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import net.sf.json.JSONObject;

/** The JVM CPU report (com.eg.ErJvmCpuC) of one of two Java components over a morning, then its CSV. */
class ErJvmCpuCTest
{

	/**
	 * Builds a JDK dynamic proxy for the one interface c, sending every call to h; methods a
	 * handler below does not name return null.
	 */
	private static Object proxy(Class c, java.lang.reflect.InvocationHandler h)
	{
		return Proxy.newProxyInstance(ErJvmCpuCTest.class.getClassLoader(), new Class[] { c }, h);
	}

	/**
	 * One JvmCpuTest row on port 8080 on 5 March 2024 at the given time, matching the port in the
	 * chosen component jvm1:8080:Java_application.
	 */
	private static String row(String host, String time, double cpu)
	{
		return "INSERT INTO JvmCpuTest VALUES ('" + host + "','8080','NULL','2024-03-05 " + time + "'," + cpu + ")";
	}

	@Test
	void theCpuOfTheChosenJvmInThePeriodAndItsCsv() throws Exception
	{
		// The role has all_components Y, so jvmuser may see jvm1 without a user_serv row; the
		// 15:00 row and the jvm2 row must both stay out of the results.
		ModelTestDb.exec("DROP TABLE IF EXISTS JvmCpuTest",
			"CREATE TABLE JvmCpuTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, cpu_utilization float)",
			"DELETE FROM user_info WHERE user_id = 'jvmuser'",
			"INSERT INTO user_role (role_name, all_components) VALUES ('JvmRole', 'Y')",
			"INSERT INTO user_info (user_id, user_type) VALUES ('jvmuser', 'JvmRole')",
			row("jvm1", "09:00:00", 10), row("jvm1", "10:00:00", 30), row("jvm1", "11:00:00", 20),
			row("jvm1", "15:00:00", 90), // after the period
			row("jvm2", "10:00:00", 70)); // the component not chosen

		Map<String, String[]> p = new HashMap<String, String[]>();
		// The form as posted: one day from 08:00 to 12:00, dates read with the MM/dd/yyyy pattern
		// in inidate, and er_component given as host:port:type.
		String[][] params = { { "eruserid", "jvmuser" }, { "inidate", "MM/dd/yyyy" }, { "startdate", "03/05/2024" }, { "enddate", "03/05/2024" },
			{ "starthr", "08" }, { "startmin", "00" }, { "endhr", "12" }, { "endmin", "00" }, { "er_comptype", "Java_application" },
			{ "er_component", "jvm1:8080:Java_application" }, { "isSubmit", "true" } };
		// Each value goes in a one-element array, the shape getParameterValues and getParameterMap
		// return.
		for (String[] kv : params)
			p.put(kv[0], new String[] { kv[1] });

		// sessionAttrs outlives both service calls, which is how the CSV call finds the first
		// call's result; attrs collects request attributes and the forward target.
		Map<String, Object> sessionAttrs = new HashMap<String, Object>();
		Map<String, Object> attrs = new HashMap<String, Object>();
		// The attribute methods and the older value methods of the session both read and write the
		// same map.
		HttpSession session = (HttpSession) proxy(HttpSession.class, (x, m, a) -> {
			switch (m.getName())
			{
				case "getId": return "jvm-session";
				case "setAttribute": case "putValue": sessionAttrs.put((String) a[0], a[1]); return null;
				case "getAttribute": case "getValue": return sessionAttrs.get(a[0]);
				case "removeAttribute": sessionAttrs.remove(a[0]); return null;
				default: return null;
			}
		});
		HttpServletRequest req = (HttpServletRequest) proxy(HttpServletRequest.class, (x, m, a) -> {
			switch (m.getName())
			{
				case "getSession": return session;
				case "getParameter": return p.get(a[0]) == null ? null : p.get(a[0])[0];
				case "getParameterValues": return p.get(a[0]);
				case "getParameterMap": return p;
				case "getRequestURI": return "/final/servlet/com.eg.ErJvmCpuC";
				case "setAttribute": attrs.put((String) a[0], a[1]); return null;
				case "getAttribute": return attrs.get(a[0]);
				default: return null;
			}
		});
		HttpServletResponse resp = (HttpServletResponse) proxy(HttpServletResponse.class, (x, m, a) -> null);
		RequestDispatcher rd = (RequestDispatcher) proxy(RequestDispatcher.class, (x, m, a) -> null);
		// getRequestDispatcher records the path it is asked for under forwardedTo so the forward
		// target can be asserted; the returned dispatcher does nothing.
		ServletContext ctx = (ServletContext) proxy(ServletContext.class, (x, m, a) -> {
			if (m.getName().equals("getRequestDispatcher"))
			{
				attrs.put("forwardedTo", a[0]);
				return rd;
			}
			return null;
		});
		ErJvmCpuC servlet = new ErJvmCpuC();
		// init comes before service so the servlet can reach the context through its config.
		servlet.init((ServletConfig) proxy(ServletConfig.class, (x, m, a) -> m.getName().equals("getServletContext") ? ctx : null));
		servlet.service(req, resp);

		assertEquals("/reporter/JvmMemoryReportJson.jsp", attrs.get("forwardedTo"));
		Map result = (Map) sessionAttrs.get("JVM_CPU_RESULT_MAP");
		List summary = (List) result.get("SUMMARY");
		assertEquals(1, summary.size(), "jvm1 only");
		String[] jvm1 = (String[]) summary.get(0);
		assertEquals("jvm1:8080", jvm1[0]);
		// (10 + 30 + 20) / 3 = 20; had the 90 at 15:00 been counted, the average would be 37.5 and
		// the maximum 90.
		assertEquals(20.0, Double.parseDouble(jvm1[1]), 1e-9, "the average of 10, 30 and 20");
		assertEquals(30.0, Double.parseDouble(jvm1[2]), 1e-9);
		assertEquals(10.0, Double.parseDouble(jvm1[3]), 1e-9);
		JSONObject chart = (JSONObject) result.get("jvm1:8080");
		// One chart point per sample inside the window: 09:00, 10:00 and 11:00.
		assertEquals(3, chart.getJSONArray("DataSet").getJSONObject(0).getJSONArray("data").size());

		// the CSV of the result kept in the session
		p.remove("isSubmit");
		// With isSubmit gone and option csv set, the servlet builds the CSV from the result
		// already kept in the session.
		p.put("option", new String[] { "csv" });
		servlet.service(req, resp);
		assertEquals("/servlet/zenrero.reporter.SaveInCSVFormat", attrs.get("forwardedTo"));
		List csv = (List) sessionAttrs.get("list");
		// A heading row plus the one jvm1 row.
		assertEquals(2, csv.size());
		assertEquals("jvm1:8080", ((Vector) csv.get(1)).get(0));
	}
}
