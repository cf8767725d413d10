/*
 * Drives the VM sprawl servlet directly, with proxies for the servlet interfaces instead of a
 * container. Parameters, request attributes and session attributes live in plain maps, and the
 * servlet context records the path of each dispatch as forwardedTo. The report runs for esx1 from
 * 00:00 to 12:00 and asks for the top two VMs by powered-on share. The test then reads the result
 * the servlet put in the session, along with the bar chart values.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import com.zenrero.ModelTestDb;

import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletConfig;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import zenrero.reporter.ErVmSprawlBean;

/** The VM sprawl report (com.eg.ErVmSprawlReportC) of the VMs of one of two ESX servers over a day. */
class ErVmSprawlReportCTest
{

	/**
	 * Every call on the returned object goes to h. If a handler returns null for a method with a
	 * primitive return type, the proxy throws NullPointerException.
	 */
	private static Object proxy(Class c, java.lang.reflect.InvocationHandler h)
	{
		return Proxy.newProxyInstance(ErVmSprawlReportCTest.class.getClassLoader(), new Class[] { c }, h);
	}

	private static String row(String host, String vm, String time, int on, int user)
	{
		// on and user fill powered_on and user_powered_on, which are 1 or 0 in these rows.
		return "INSERT INTO EsxGuestTest VALUES ('" + host + "','443','" + vm + "','2024-03-05 " + time + "'," + on + "," + user + ")";
	}

	@Test
	void theTopVmsOfTheChosenServerByPoweredOnShare() throws Exception
	{
		ModelTestDb.exec("DROP TABLE IF EXISTS EsxGuestTest",
			"CREATE TABLE EsxGuestTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, powered_on float, user_powered_on float)",
			"DELETE FROM user_info WHERE user_id = 'vmsuser'",
			"INSERT INTO user_role (role_name, all_components) VALUES ('VmsRole', 'Y')",
			"INSERT INTO user_info (user_id, user_type) VALUES ('vmsuser', 'VmsRole')",
			row("esx1", "vmA", "01:00:00", 1, 1), row("esx1", "vmA", "02:00:00", 1, 0), row("esx1", "vmA", "03:00:00", 1, 0),
			row("esx1", "vmA", "04:00:00", 0, 0),
			row("esx1", "vmA", "23:30:00", 0, 0), // after the period
			row("esx1", "vmB", "01:00:00", 1, 0), row("esx1", "vmB", "02:00:00", 0, 0), row("esx1", "vmB", "03:00:00", 0, 0),
			row("esx1", "vmC", "01:00:00", 0, 0), row("esx1", "vmC", "02:00:00", 0, 0),
			row("esx2", "vmZ", "01:00:00", 1, 1)); // the server not chosen

		Map<String, String[]> p = new HashMap<String, String[]>();
		String[][] params = { { "eruserid", "vmsuser" }, { "inidate", "MM/dd/yyyy" }, { "startdate", "03/05/2024" }, { "enddate", "03/05/2024" },
			{ "starthr", "00" }, { "startmin", "00" }, { "endhr", "12" }, { "endmin", "00" }, { "er_comptype", "VmEsx_i_server" },
			{ "er_component", "esx1:443:VmEsx_i_server" }, { "er_priority", "TOP - 2" }, { "er_type", "Yes" }, { "er_display", "2" },
			{ "responseType", "json" } };
		for (String[] kv : params)
			p.put(kv[0], new String[] { kv[1] });

		Map<String, Object> sessionAttrs = new HashMap<String, Object>();
		Map<String, Object> attrs = new HashMap<String, Object>();
		// getValue and putValue are the older names for the attribute calls, so both pairs share
		// sessionAttrs.
		HttpSession session = (HttpSession) proxy(HttpSession.class, (x, m, a) -> {
			switch (m.getName())
			{
				case "getId": return "vms-session";
				case "setAttribute": case "putValue": sessionAttrs.put((String) a[0], a[1]); return null;
				case "getAttribute": case "getValue": return sessionAttrs.get(a[0]);
				default: return null;
			}
		});
		HttpServletRequest req = (HttpServletRequest) proxy(HttpServletRequest.class, (x, m, a) -> {
			switch (m.getName())
			{
				case "getSession": return session;
				// As a servlet request does, getParameter gives the first value, or null when the
				// name is absent.
				case "getParameter": return p.get(a[0]) == null ? null : p.get(a[0])[0];
				case "getParameterValues": return p.get(a[0]);
				case "getParameterMap": return p;
				case "getRequestURI": return "/final/servlet/com.eg.ErVmSprawlReportC";
				case "setAttribute": attrs.put((String) a[0], a[1]); return null;
				case "getAttribute": return attrs.get(a[0]);
				default: return null;
			}
		});
		// The response and the dispatcher ignore every call; only the dispatch path matters to the
		// test.
		HttpServletResponse resp = (HttpServletResponse) proxy(HttpServletResponse.class, (x, m, a) -> null);
		RequestDispatcher rd = (RequestDispatcher) proxy(RequestDispatcher.class, (x, m, a) -> null);
		ServletContext ctx = (ServletContext) proxy(ServletContext.class, (x, m, a) -> {
			if (m.getName().equals("getRequestDispatcher"))
			{
				attrs.put("forwardedTo", a[0]);
				return rd;
			}
			return null;
		});
		ErVmSprawlReportC servlet = new ErVmSprawlReportC();
		// init is given a config whose only answer is the context, so getRequestDispatcher calls
		// reach the handler above.
		servlet.init((ServletConfig) proxy(ServletConfig.class, (x, m, a) -> m.getName().equals("getServletContext") ? ctx : null));
		servlet.service(req, resp);

		assertEquals("/reporter/ErVmSprawlReportJson.jsp", attrs.get("forwardedTo"));
		Map result = (Map) sessionAttrs.get("VMSPRAWL_REPORT_RESULT");
		assertEquals(Boolean.FALSE, result.get("NO_DATA_FOUND"));
		List rows = (List) result.get("VM_SPRAWL_BEAN_LIST");
		// In the period vmA is on in 3 of 4 rows, vmB in 1 of 3 and vmC in 0 of 2. TOP - 2
		// therefore keeps vmA and vmB in that order.
		assertEquals(2, rows.size(), "TOP - 2 of esx1's three VMs");
		ErVmSprawlBean a = (ErVmSprawlBean) rows.get(0), b = (ErVmSprawlBean) rows.get(1);
		assertEquals("vmA", a.getVm());
		assertEquals(75, a.getPowerOnPercent(), "3 of 4 measurements in the period");
		// vmA was on with a user in 1 of its 4 rows, which gives 25.
		assertEquals(25, a.getPowerOnWithUserPercent());
		assertEquals("vmB", b.getVm());
		assertEquals(34, b.getPowerOnPercent(), "1 of 3, rounded up");
		assertNull(b.getLastPowerOnWithUserTime(), "never on with a user");
		Map chart = (Map) result.get("SERVERS_BARCHART");
		// The chart lists the same two shares and names in the table's order.
		assertEquals("75,34", chart.get("sampleValues_0"));
		assertEquals("vmA,vmB", chart.get("barLabels"));
	}
}
