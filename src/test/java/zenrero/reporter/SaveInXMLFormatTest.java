/*
 * Runs the SaveInXMLFormat servlet end to end for an event history download. It seeds alarm rows,
 * logs a user in under a session id, and builds the request, session, response, context and config
 * as dynamic proxies that answer only the methods named in their handlers. The session carries the
 * header values under eventdata, and the servers, the user's components and the period under
 * eventdatadb. The servlet writes an Excel XML sheet to the response's writer, and the test
 * searches that sheet for alarm ids.
 */
package zenrero.reporter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgInstallInfo;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.monitor.MonitorTestDb;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The event history download as an Excel XML sheet (SaveInXMLFormat, alarmhistory=Yes), through EgAlarmsBean. */
class SaveInXMLFormatTest
{
	private static Object proxy(Class c, InvocationHandler h)
	{
		// Each handler switches on the method name and returns null for any other method. A method
		// with a primitive return type would then throw when called, so a servlet that starts
		// calling one needs a case here.
		return Proxy.newProxyInstance(SaveInXMLFormatTest.class.getClassLoader(), new Class[] { c }, h);
	}

	@Test
	void eventHistoryOfTheSessionsFiltersIsDownloaded() throws Exception
	{
		Connection con = MonitorTestDb.open("user_info", "user_serv", "alarm_history_summary", "acknowledgement_history");
		String ins = "INSERT INTO alarm_history_summary (event_id, comp_name, comp_type, site_name, test_name, measure, info, event_severity,"
				+ " start_time, end_time) VALUES ";
		// e1 and e2 are alarms on h1:80 within 03/05. e3 is on h9:80, and e4 falls on 03/01.
		MonitorTestDb.exec(con, "INSERT INTO user_info (user_id, user_pass, user_type) VALUES ('xmluser', 'x', 'XmlRole')",
				ins + "('e1', 'h1:80', 'Web', 'NULL', 'HttpTest', 'Availability', '+/', 'HIGH', '2026-03-05 10:00:00', '2026-03-05 10:10:00')",
				ins + "('e2', 'h1:80', 'Web', 'NULL', 'CpuTest', 'Util', 'cpu0', 'LOW', '2026-03-05 11:00:00', '2026-03-05 11:30:00')",
				// another's component and an alarm before the period
				ins + "('e3', 'h9:80', 'Web', 'NULL', 'CpuTest', 'Util', 'cpu0', 'LOW', '2026-03-05 11:00:00', '2026-03-05 11:30:00')",
				ins + "('e4', 'h1:80', 'Web', 'NULL', 'CpuTest', 'Util', 'cpu0', 'LOW', '2026-03-01 11:00:00', '2026-03-01 11:30:00')");
		con.close();
		// The session proxy returns the same id, "XML1", from getId, which ties the request to
		// xmluser.
		UserRegistry.getInstance().login("XML1", new User("xmluser"), "10.1.1.7", null);

		HashMap shown = new LinkedHashMap();
		shown.put("Period", "03/05/2026 00:00 - 03/05/2026 23:59");
		HashMap db = new HashMap();
		db.put("servers", new ArrayList(Arrays.asList("h1:80", "h9:80")));
		// userComps entries read type:host:port while servers read host:port. h9:80 appears in
		// servers but not in userComps, and e3 is expected to be left out.
		db.put("userComps", new ArrayList(Arrays.asList("Web:h1:80")));
		db.put("starttime", "03/05/2026 00:00");
		db.put("endtime", "03/05/2026 23:59");
		db.put("state", "all");
		Map<String, Object> sessionAttrs = new HashMap<String, Object>();
		sessionAttrs.put("eventdata", shown);
		sessionAttrs.put("eventdatadb", db);
		// setAttribute writes into the same map that getAttribute reads, so the servlet's later
		// reads see what it stored.
		HttpSession session = (HttpSession) proxy(HttpSession.class, (x, m, a) -> {
			switch (m.getName())
			{
				case "getId": return "XML1";
				case "setAttribute": sessionAttrs.put((String) a[0], a[1]); return null;
				case "getAttribute": return sessionAttrs.get(a[0]);
				default: return null;
			}
		});
		// arrangeAlarms=severity with orderby=desc is what puts e1 (HIGH) ahead of e2 (LOW) in the
		// assertions below.
		Map<String, String> p = Map.of("alarmhistory", "Yes", "arrangeAlarms", "severity", "orderby", "desc");
		HttpServletRequest req = (HttpServletRequest) proxy(HttpServletRequest.class,
				(x, m, a) -> m.getName().equals("getSession") ? session : m.getName().equals("getParameter") ? p.get(a[0]) : null);
		StringWriter body = new StringWriter();
		PrintWriter pw = new PrintWriter(body);
		HttpServletResponse resp = (HttpServletResponse) proxy(HttpServletResponse.class,
				(x, m, a) -> m.getName().equals("getWriter") ? pw : null);
		File tmp = new File(EgInstallInfo.getInstallDir() + "/manager/tomcat/webapps/final/tmp");
		tmp.mkdirs();
		// substring(4) drops the first four characters of the requested path, so "/tmp/a.xml" maps
		// to the tmp folder plus "/a.xml".
		ServletContext ctx = (ServletContext) proxy(ServletContext.class,
				(x, m, a) -> m.getName().equals("getRealPath") ? tmp.getPath() + ((String) a[0]).substring(4) : null);
		SaveInXMLFormat servlet = new SaveInXMLFormat();
		servlet.init((ServletConfig) proxy(ServletConfig.class, (x, m, a) -> m.getName().equals("getServletContext") ? ctx : null));
		servlet.doGet(req, resp);
		pw.flush();

		String xml = body.toString();
		assertTrue(xml.contains("<Data ss:Type=\"String\">EVENT HISTORY</Data>"), xml);
		assertTrue(xml.contains("Period = 03/05/2026 00:00 - 03/05/2026 23:59"));
		// Searching for ">e1<" finds the id as cell text. e2 appearing after e1 confirms the
		// severity order.
		assertTrue(xml.indexOf(">e1<") > 0 && xml.indexOf(">e2<") > xml.indexOf(">e1<"), "the user's alarms of the period, highest severity first");
		assertEquals(-1, xml.indexOf(">e3<"), "not the user's component");
		assertEquals(-1, xml.indexOf(">e4<"), "before the period");
	}
}
