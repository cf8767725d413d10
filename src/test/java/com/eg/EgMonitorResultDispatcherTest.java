/*
 * Drives EgMonitorResultDispatcher.service through JDK proxies for the session, request and
 * response, so each test sets the session id, the session attributes, the parameters and the
 * caller's address. The first test adds a user, its service and a two-row measure table, signs the
 * user in, and asks for the measures grid one row at a time. Its second call gets its state from
 * the attribute map that the first call filled. The second test sends requests for a user who is
 * not signed in on the given session and expects an empty answer with status 400.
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
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.jupiter.api.Test;

/** The monitor's measures page (EgMonitorResultDispatcher, resultpage=measures): the grid's first page, then the next from the session. */
class EgMonitorResultDispatcherTest
{
	/**
	 * The raw Class lets one helper build proxies for the session, request and response
	 * interfaces.
	 */
	private static Object proxy(Class c, InvocationHandler h)
	{
		return Proxy.newProxyInstance(EgMonitorResultDispatcherTest.class.getClassLoader(), new Class[] { c }, h);
	}

	/**
	 * Uses session id MRD1 and a null address, and throws the status slot away.
	 */
	private static JSONObject call(Map<String, String> params, Map<String, Object> sessionAttrs) throws Exception
	{
		return JSONObject.fromObject(answer(params, sessionAttrs, "MRD1", null, new int[1]));
	}

	/** What the dispatcher writes in the session of that id (null: none) to a request from that address (null: this machine); the error status sent goes to status[0]. */
	private static String answer(Map<String, String> params, Map<String, Object> sessionAttrs, String sessionId, String from, int[] status) throws Exception
	{
		// A null id gives no session at all, so getSession returns null.
		HttpSession session = sessionId == null ? null : (HttpSession) proxy(HttpSession.class, (x, m, a) -> {
			switch (m.getName())
			{
				case "getId": return sessionId;
				// The last access time is always now.
				case "getLastAccessedTime": return Long.valueOf(System.currentTimeMillis());
				// setAttribute and getAttribute use the caller's map, which is how one call's
				// state reaches the next call given the same map.
				case "setAttribute": sessionAttrs.put((String) a[0], a[1]); return null;
				case "getAttribute": return sessionAttrs.get(a[0]);
				default: return null;
			}
		});
		Map<String, String[]> map = new HashMap<String, String[]>();
		// getParameterMap wraps each value in a one-element array, the shape the servlet API uses.
		params.forEach((k, v) -> map.put(k, new String[] { v }));
		HttpServletRequest req = (HttpServletRequest) proxy(HttpServletRequest.class, (x, m, a) -> {
			switch (m.getName())
			{
				case "getSession": return session;
				case "getParameter": return params.get(a[0]);
				case "getParameterMap": return map;
				// getRemoteAddr returns the from argument unchanged, null included.
				case "getRemoteAddr": return from;
				default: return null;
			}
		});
		StringWriter out = new StringWriter();
		PrintWriter pw = new PrintWriter(out);
		HttpServletResponse resp = (HttpServletResponse) proxy(HttpServletResponse.class, (x, m, a) -> {
			// sendError stores its status code; every method but getWriter returns null.
			if (m.getName().equals("sendError"))
				status[0] = (Integer) a[0];
			return m.getName().equals("getWriter") ? pw : null;
		});
		new EgMonitorResultDispatcher().service(req, resp);
		// Flushing after service makes the StringWriter hold all that was written.
		pw.flush();
		return out.toString();
	}

	@Test
	void measuresGridFirstPageThenNextFromTheSession() throws Exception
	{
		// Opens the monitor test database with the tables these rows go into.
		Connection con = MonitorTestDb.open("user_info", "user_pref", "user_role", "user_serv", "measure_last");
		// Each row gives host h1, port 80, a descriptor, a time, the used value and its state.
		String ins = "INSERT INTO MrdDiskTest (trgt_host, port_no, info, msmt_time, used, used_st) VALUES ";
		MonitorTestDb.exec(con,
				"INSERT INTO user_info (user_id, user_pass, user_type, user_valid_till) VALUES ('mrd1', 'x', 'MrdRole', '2999-01-01 00:00:00')",
				"INSERT INTO user_serv (user_id, serv_name, serv_type) VALUES ('mrd1', 'h1:80', 'Web')",
				"DROP TABLE IF EXISTS MrdDiskTest",
				"CREATE TABLE MrdDiskTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, used float, used_st varchar(32))",
				ins + "('h1', '80', 'C', '2026-03-15 08:10:00', 40, 'Normal')", ins + "('h1', '80', 'D', '2026-03-15 08:10:00', 97, 'High')",
				"INSERT INTO measure_last (trgt_host, port_no, test_name, info) VALUES ('h1', '80', 'MrdDiskTest', 'C')",
				"INSERT INTO measure_last (trgt_host, port_no, test_name, info) VALUES ('h1', '80', 'MrdDiskTest', 'D')");
		con.close();
		// Signs mrd1 in under MRD1, the session id that call() passes.
		UserRegistry.getInstance().login("MRD1", new User("mrd1"), "10.1.1.5", null);

		Map<String, Object> sessionAttrs = new HashMap<String, Object>();
		// compName is the service type, then host:port, matching the user_serv row; limit 1 asks
		// for one of the two rows.
		JSONObject first = call(Map.of("resultpage", "measures", "compName", "Web:h1:80", "limit", "1"), sessionAttrs);
		// totalCount counts both rows although only one is returned.
		assertEquals("2", first.getString("totalCount"));
		assertEquals("C", first.getJSONArray("OUTPUT_VALUES").getJSONObject(0).getString("info"));

		// This request names no component; the page has to come from the session map the first
		// call filled, and start 1 skips the first row.
		JSONObject next = call(Map.of("resultpage", "measures", "fromPagination", "true", "start", "1", "limit", "1"), sessionAttrs);
		JSONArray page = next.getJSONArray("OUTPUT_VALUES");
		assertEquals(1, page.size());
		assertEquals("D", page.getJSONObject(0).getString("info"));
		// The state comes from the used_st column of the D row.
		assertEquals("High", page.getJSONObject(0).getString("state"));
	}

	@Test
	void aUserNamedByAnotherMachineWithoutItsSignedInSessionIsRefused() throws Exception
	{
		// mrd2 exists but is never signed in.
		Connection con = MonitorTestDb.open("user_info", "user_pref", "user_role", "user_serv");
		MonitorTestDb.exec(con, "INSERT INTO user_info (user_id, user_pass, user_type, user_valid_till) VALUES ('mrd2', 'x', 'MrdRole', '2999-01-01 00:00:00')");
		con.close();
		int[] status = new int[1];

		// a session nobody signed in to, and the mobile end user dashboard's search without one
		assertEquals("", answer(Map.of("resultpage", "measures", "compName", "Web:h1:80", "user", "mrd2"), new HashMap<String, Object>(), "MRD2", "10.1.1.5", status));
		// The request is refused with status 400 and an empty body.
		assertEquals(400, status[0]);
		status[0] = 0;
		assertEquals("", answer(Map.of("isEndUserDashboard", "true", "fromMobile", "yes", "resultpage", "globalsearch", "search", "alice", "user", "mrd2"),
				new HashMap<String, Object>(), null, "10.1.1.5", status));
		// The mobile search without any session is refused the same way.
		assertEquals(400, status[0]);
	}
}
