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
	private static Object proxy(Class c, InvocationHandler h)
	{
		return Proxy.newProxyInstance(EgMonitorResultDispatcherTest.class.getClassLoader(), new Class[] { c }, h);
	}

	private static JSONObject call(Map<String, String> params, Map<String, Object> sessionAttrs) throws Exception
	{
		HttpSession session = (HttpSession) proxy(HttpSession.class, (x, m, a) -> {
			switch (m.getName())
			{
				case "getId": return "MRD1";
				case "getLastAccessedTime": return Long.valueOf(System.currentTimeMillis());
				case "setAttribute": sessionAttrs.put((String) a[0], a[1]); return null;
				case "getAttribute": return sessionAttrs.get(a[0]);
				default: return null;
			}
		});
		Map<String, String[]> map = new HashMap<String, String[]>();
		params.forEach((k, v) -> map.put(k, new String[] { v }));
		HttpServletRequest req = (HttpServletRequest) proxy(HttpServletRequest.class, (x, m, a) -> {
			switch (m.getName())
			{
				case "getSession": return session;
				case "getParameter": return params.get(a[0]);
				case "getParameterMap": return map;
				default: return null;
			}
		});
		StringWriter out = new StringWriter();
		PrintWriter pw = new PrintWriter(out);
		HttpServletResponse resp = (HttpServletResponse) proxy(HttpServletResponse.class, (x, m, a) -> m.getName().equals("getWriter") ? pw : null);
		new EgMonitorResultDispatcher().service(req, resp);
		pw.flush();
		return JSONObject.fromObject(out.toString());
	}

	@Test
	void measuresGridFirstPageThenNextFromTheSession() throws Exception
	{
		Connection con = MonitorTestDb.open("user_info", "user_pref", "user_role", "user_serv", "measure_last");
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
		UserRegistry.getInstance().login("MRD1", new User("mrd1"), "10.1.1.5", null);

		Map<String, Object> sessionAttrs = new HashMap<String, Object>();
		JSONObject first = call(Map.of("resultpage", "measures", "compName", "Web:h1:80", "limit", "1"), sessionAttrs);
		assertEquals("2", first.getString("totalCount"));
		assertEquals("C", first.getJSONArray("OUTPUT_VALUES").getJSONObject(0).getString("info"));

		JSONObject next = call(Map.of("resultpage", "measures", "fromPagination", "true", "start", "1", "limit", "1"), sessionAttrs);
		JSONArray page = next.getJSONArray("OUTPUT_VALUES");
		assertEquals(1, page.size());
		assertEquals("D", page.getJSONObject(0).getString("info"));
		assertEquals("High", page.getJSONObject(0).getString("state"));
	}
}
