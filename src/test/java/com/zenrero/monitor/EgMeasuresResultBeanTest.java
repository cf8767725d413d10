/*
 * Checks EgMeasuresResultBean.processRequest on SumCpuTest rows and measure_last entries, through
 * proxy request and session objects. The helpers are static so that EgGlobalSearchBeanTest can
 * reuse them. measures logs in session MON1 and fills the tables, and request builds a request
 * whose parameters and session writes go to the given maps.
 */
package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrero.UserRegistry;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.jupiter.api.Test;

/**
 * The measures grid of a component: the latest row of each test MEASURE_LAST names, one row per
 * measure with its state; the first page goes out and the whole grid stays in the session.
 */
class EgMeasuresResultBeanTest
{
	static HttpServletRequest request(Map<String, String> params, Map<String, Object> sessionAttrs)
	{
		// getId gives MON1, matching the login in measures. setAttribute stores into sessionAttrs
		// so the test can read what the bean kept. Any other call, getAttribute included, gives
		// null.
		HttpSession session = (HttpSession) Proxy.newProxyInstance(EgMeasuresResultBeanTest.class.getClassLoader(),
				new Class[] { HttpSession.class }, (p, m, a) -> m.getName().equals("getId") ? "MON1"
						: m.getName().equals("setAttribute") ? sessionAttrs.put((String) a[0], a[1]) : null);
		return (HttpServletRequest) Proxy.newProxyInstance(EgMeasuresResultBeanTest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class },
				(p, m, a) -> m.getName().equals("getSession") ? session : m.getName().equals("getParameter") ? params.get(a[0]) : null);
	}

	static void measures() throws Exception
	{
		// This login's session id must equal the one the session proxy reports.
		UserRegistry.getInstance().login("MON1", EgSummaryGraphResultBeanTest.user(), "10.1.1.6", null);
		Connection con = MonitorTestDb.open("measure_last");
		String ins = "INSERT INTO SumCpuTest (trgt_host, port_no, info, msmt_time, util, util_st) VALUES ";
		// cpu0 has two rows, 10 at 08:10 and 95 at 08:15, so the latest must be 95 with state
		// High. measure_last also lists h9, which this user's grid must not show.
		MonitorTestDb.exec(con, ins + "('h1', '80', 'cpu0', '2026-03-15 08:10:00', 10, 'Normal')",
				ins + "('h1', '80', 'cpu0', '2026-03-15 08:15:00', 95, 'High')", ins + "('h1', '80', 'cpu1', '2026-03-15 08:15:00', 5, 'Normal')",
				"INSERT INTO measure_last (trgt_host, port_no, test_name, info) VALUES ('h1', '80', 'SumCpuTest', 'cpu0')",
				"INSERT INTO measure_last (trgt_host, port_no, test_name, info) VALUES ('h1', '80', 'SumCpuTest', 'cpu1')",
				"INSERT INTO measure_last (trgt_host, port_no, test_name, info) VALUES ('h9', '80', 'SumCpuTest', 'cpu0')");
		con.close();
	}

	@Test
	void latestValueAndStateOfEachMeasureFirstPageOut() throws Exception
	{
		measures();
		Map<String, Object> sessionAttrs = new HashMap<String, Object>();
		EgMeasuresResultBean bean = new EgMeasuresResultBean();
		// compName carries the type before host and port. limit 1 keeps the first page to one row
		// while totalCount still counts both.
		bean.processRequest(request(Map.of("compName", "Web:h1:80", "limit", "1"), sessionAttrs));
		JSONObject r = bean.getResult();
		assertEquals("2", r.getString("totalCount"));
		JSONArray page = r.getJSONArray("OUTPUT_VALUES");
		assertEquals(1, page.size());
		assertEquals("cpu0", page.getJSONObject(0).getString("info"));
		assertEquals("95.0", page.getJSONObject(0).getString("value"));
		assertEquals("High", page.getJSONObject(0).getString("state"));
		// The session keeps the whole grid, both rows, whatever the limit.
		assertEquals(2, ((JSONArray) sessionAttrs.get("gridsJSON")).size());

		bean.processRequest(request(Map.of("compName", "h9:80"), sessionAttrs));
		// h9:80 is listed in measure_last but gives no rows for this user.
		assertEquals("0", bean.getResult().getString("totalCount"), "not the user's component");
	}
}
