/*
 * Drives MobileRUMController with proxied servlet objects over two dynamic tables: a list view of
 * a user's components for one platform, then a pie of one measure's shares on one component.
 * call() builds session, request and response per call; the test registers the tables under
 * [DYN_TABLES], inserts user_serv rows and measurements, and logs in under the session id the
 * proxy reports.
 */
package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.*;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.MobileRUMController;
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

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** The mobile application dashboards through MobileRUMController, on measurements in the database. */
class MobileRUMBeanTest
{
	/** The schema tests compare [DYN_TABLES] with dyntables.sql: take this test's tables out again. */
	@AfterAll
	static void dropTheTestTablesFromTheList()
	{
		IniFile dbase = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_dbase.ini");
		dbase.removeVariable("DYN_TABLES", "MobRumAppTest");
		dbase.removeVariable("DYN_TABLES", "MobRumHttpTest");
		dbase.saveFile(false, false);
	}

	private static JSONObject call(Map<String, String> p) throws Exception
	{
		Map<String, Object> sessionAttrs = new HashMap<String, Object>();
		// getId gives MOB1, the id the login registers; setAttribute stores into sessionAttrs and
		// every other session call returns null.
		HttpSession session = (HttpSession) Proxy.newProxyInstance(MobileRUMBeanTest.class.getClassLoader(), new Class[] { HttpSession.class },
			(x, m, a) -> {
				if (m.getName().equals("getId"))
					return "MOB1";
				if (m.getName().equals("setAttribute"))
					sessionAttrs.put((String) a[0], a[1]);
				return null;
			});
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(MobileRUMBeanTest.class.getClassLoader(),
			new Class[] { HttpServletRequest.class }, (x, m, a) -> {
				switch (m.getName())
				{
					case "getSession": return session;
					// The map is read directly, so an absent key gives null.
					case "getParameter": return p.get(a[0]);
					default: return null;
				}
			});
		StringWriter out = new StringWriter();
		PrintWriter pw = new PrintWriter(out);
		// Only getWriter is answered, with the writer whose contents call() parses as JSON.
		HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(MobileRUMBeanTest.class.getClassLoader(),
			new Class[] { HttpServletResponse.class }, (x, m, a) -> m.getName().equals("getWriter") ? pw : null);
		new MobileRUMController().service(req, resp);
		pw.flush();
		return JSONObject.fromObject(out.toString().trim());
	}

	@Test
	void theUsersAppsOfAPlatformAndTheShareOfEachRequest() throws Exception
	{
		IniFile dbase = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_dbase.ini");
		dbase.setValue("DYN_TABLES", "MobRumAppTest", "true");
		dbase.setValue("DYN_TABLES", "MobRumHttpTest", "true");
		dbase.saveFile(false, false);
		// mobuser owns shop and bank; shop has two rows for one platform, 5 then 8, and one for
		// the other, bank only the other. MobRumHttpTest descriptors put the platform before a
		// path.
		ModelTestDb.exec("DROP TABLE IF EXISTS MobRumAppTest", "DROP TABLE IF EXISTS MobRumHttpTest",
			"CREATE TABLE MobRumAppTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, sessions float, sessions_st varchar(32))",
			"CREATE TABLE MobRumHttpTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, requests float, errors float)",
			"DELETE FROM user_serv WHERE user_id = 'mobuser'",
			"INSERT INTO user_serv VALUES ('mobuser', 'shop:443', 'MobileRUM')",
			"INSERT INTO user_serv VALUES ('mobuser', 'bank:443', 'MobileRUM')",
			"INSERT INTO MobRumAppTest VALUES ('shop','443','Android','2024-03-05 09:00:00',5,'GOOD')",
			"INSERT INTO MobRumAppTest VALUES ('shop','443','Android','2024-03-05 09:05:00',8,'GOOD')",
			"INSERT INTO MobRumAppTest VALUES ('shop','443','iOS','2024-03-05 09:05:00',3,'GOOD')",
			"INSERT INTO MobRumAppTest VALUES ('bank','443','iOS','2024-03-05 09:05:00',4,'GOOD')",
			"INSERT INTO MobRumHttpTest VALUES ('shop','443','Android:/cart','2024-03-05 09:05:00',30,1)",
			"INSERT INTO MobRumHttpTest VALUES ('shop','443','Android:/pay','2024-03-05 09:05:00',10,2)",
			"INSERT INTO MobRumHttpTest VALUES ('shop','443','iOS:/cart','2024-03-05 09:05:00',50,0)");
		UserRegistry.getInstance().login("MOB1", new User("mobuser"), "10.1.1.9", null);

		Map<String, String> p = new HashMap<String, String>();
		p.put("accessFrom", "listView");
		p.put("platform", "Android");
		JSONArray comps = call(p).getJSONArray("components");
		assertEquals(1, comps.size(), "bank has no Android measurement: " + comps);
		JSONObject shop = comps.getJSONObject(0);
		assertEquals("shop:443", shop.getString("name"));
		JSONArray rows = shop.getJSONArray("rows");
		assertEquals(1, rows.size());
		// One row for the platform's one descriptor, holding the 09:05 value 8 rather than the
		// 09:00 value 5.
		assertEquals(8.0, rows.getJSONObject(0).getJSONObject("measures").getDouble("sessions"), 1e-9, "the latest value");
		assertFalse(rows.getJSONObject(0).getJSONObject("measures").containsKey("sessions_st"), "a state column is no measure");

		// Cleared so no list-view key leaks into the pie request.
		p.clear();
		p.put("accessFrom", "mainView");
		p.put("comp", "shop:443");
		p.put("compType", "MobileRUM");
		p.put("tab", "http");
		p.put("platform", "Android");
		p.put("selectedComboValue", "requests");
		p.put("id", "pie1");
		JSONObject pie = call(p);
		assertEquals("pie1", pie.getString("id"));
		JSONArray data = pie.getJSONArray("data");
		// Only the two descriptors prefixed with the requested platform take part, /cart 30 and
		// /pay 10; the other platform's /cart 50 is left out, and each y is the raw requests
		// value, not a percentage.
		assertEquals(2, data.size());
		assertEquals("Android:/cart", data.getJSONObject(0).getString("name"));
		assertEquals(30.0, data.getJSONObject(0).getDouble("y"), 1e-9);
		assertEquals(10.0, data.getJSONObject(1).getDouble("y"), 1e-9);
	}
}
