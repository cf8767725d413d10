/*
 * Drives EgMonitorResultDispatcher with proxied servlet objects: call() builds a session, a
 * request over a parameter map and a response whose writer captures the JSON. The test registers
 * CtxEndUserTest, gives euser one component, logs in under the session id the proxy reports,
 * searches for an end user, then drills into the result with the same map plus drill-down keys.
 */
package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.*;

import com.eg.EgInstallInfo;
import com.eg.EgMonitorResultDispatcher;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.ModelTestDb;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.jupiter.api.Test;

/** The end user dashboard's search through EgMonitorResultDispatcher: where an end user is monitored, then one place's measures. */
class EndUserBeanTest
{

	/**
	 * Each call builds fresh proxies, so only the parameter map carries over between calls.
	 */
	private static JSONObject call(Map<String, String[]> p) throws Exception
	{
		// getId must match the EU1 the login registers; getLastAccessedTime returns 0 because a
		// proxy returning null for a primitive result throws NullPointerException.
		HttpSession session = (HttpSession) Proxy.newProxyInstance(EndUserBeanTest.class.getClassLoader(), new Class[] { HttpSession.class },
			(x, m, a) -> m.getName().equals("getId") ? "EU1" : m.getName().equals("getLastAccessedTime") ? Long.valueOf(0) : null);
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(EndUserBeanTest.class.getClassLoader(),
			new Class[] { HttpServletRequest.class }, (x, m, a) -> {
				switch (m.getName())
				{
					case "getSession": return session;
					// The first value of a parameter, or null when it is absent.
					case "getParameter": return p.get(a[0]) == null ? null : p.get(a[0])[0];
					case "getParameterMap": return p;
					default: return null;
				}
			});
		StringWriter out = new StringWriter();
		PrintWriter pw = new PrintWriter(out);
		HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(EndUserBeanTest.class.getClassLoader(),
			new Class[] { HttpServletResponse.class }, (x, m, a) -> {
				// An error is written into the captured output, so the JSON parse below fails
				// instead of reading an empty body.
				if (m.getName().equals("sendError"))
					pw.print("ERR " + java.util.Arrays.toString(a));
				return m.getName().equals("getWriter") ? pw : null;
			});
		new EgMonitorResultDispatcher().service(req, resp);
		pw.flush();
		return JSONObject.fromObject(out.toString().trim());
	}

	@Test
	void whereTheEndUserIsMonitoredAndTheLatestMeasuresThere() throws Exception
	{
		// The table is listed under [DYN_TABLES] and the file saved before the dispatcher runs.
		IniFile dbase = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_dbase.ini");
		dbase.setValue("DYN_TABLES", "CtxEndUserTest", "true");
		dbase.saveFile(false, false);
		// euser's role has all_components N and owns only ctx1:1494; measure_last holds a
		// backslash-qualified alice and malice on ctx1 and a plain alice on ctx2.
		ModelTestDb.exec("DROP TABLE IF EXISTS CtxEndUserTest",
			"CREATE TABLE CtxEndUserTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, cpu float, cpu_st varchar(32))",
			"DELETE FROM user_info WHERE user_id = 'euser'",
			"DELETE FROM user_role WHERE role_name = 'EuRole'",
			"INSERT INTO user_role (role_name, all_components) VALUES ('EuRole', 'N')",
			"INSERT INTO user_info (user_id, user_type) VALUES ('euser', 'EuRole')",
			"DELETE FROM user_serv WHERE user_id = 'euser'",
			"INSERT INTO user_serv VALUES ('euser', 'ctx1:1494', 'Citrix_XA')",
			"DELETE FROM measure_last WHERE test_name = 'CtxEndUserTest'",
			"INSERT INTO measure_last (trgt_host, port_no, test_name, info, msmt_time) VALUES ('ctx1','1494','CtxEndUserTest','ACME\\alice','2024-03-05 10:00:00')",
			"INSERT INTO measure_last (trgt_host, port_no, test_name, info, msmt_time) VALUES ('ctx1','1494','CtxEndUserTest','malice','2024-03-05 10:00:00')",
			"INSERT INTO measure_last (trgt_host, port_no, test_name, info, msmt_time) VALUES ('ctx2','1494','CtxEndUserTest','alice','2024-03-05 10:00:00')",
			"INSERT INTO CtxEndUserTest VALUES ('ctx1','1494','ACME\\alice','2024-03-05 09:55:00',20,'GOOD')",
			"INSERT INTO CtxEndUserTest VALUES ('ctx1','1494','ACME\\alice','2024-03-05 10:00:00',35,'GOOD')");
		UserRegistry.getInstance().login("EU1", new User("euser"), "10.1.1.10", null);

		Map<String, String[]> p = new HashMap<String, String[]>();
		p.put("isEndUserDashboard", new String[] { "true" });
		p.put("resultpage", new String[] { "globalsearch" });
		p.put("search", new String[] { "alice" });
		JSONArray results = call(p).getJSONArray("results");
		// The match takes in the backslash-qualified name but not malice, and drops ctx2, which
		// the user does not own.
		assertEquals(1, results.size(), "not malice, nor alice on a component not the user's: " + results);
		assertEquals("ACME\\alice", results.getJSONObject(0).getString("info"));
		assertEquals("ctx1:1494", results.getJSONObject(0).getString("component"));

		// The search keys stay in the map; the drill-down keys name the result found above.
		p.put("drilldown", new String[] { "true" });
		p.put("comp", new String[] { "ctx1:1494" });
		p.put("test", new String[] { "CtxEndUserTest" });
		p.put("info", new String[] { "ACME\\alice" });
		JSONObject measures = call(p).getJSONObject("measures");
		// The 10:00 row with 35 wins over the 09:55 row with 20; cpu_st is a state column and is
		// left out of the measures.
		assertEquals(35.0, measures.getDouble("cpu"), 1e-9);
		assertFalse(measures.containsKey("cpu_st"));
	}
}
