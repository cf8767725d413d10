/*
 * Drives EgDbCreationController.service through the setup wizard's later steps, reusing one
 * parameter map. With dbStatus userCreated it records the database in eg_db.ini and runs the table
 * scripts; with tablesCreated it marks the manager installed in eg_services.ini; when an
 * administrator already exists, it adds no other. Both ini files are read first and written back
 * in finally, and the database file and test users are removed, so the install directory ends as
 * it began. The request and response are dynamic proxies, so no servlet container is needed.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.junit.jupiter.api.Test;

class EgDbCreationControllerTest {

	private static final String CONFIG = EgInstallInfo.getInstallDir() + "/manager/config/";

	@Test
	void theSetupStepsRegisterTheDatabaseCreateItsTablesAndMarkTheManagerInstalled() throws Exception {
		File dbIni = new File(CONFIG + "eg_db.ini");
		File servicesIni = new File(CONFIG + "eg_services.ini");
		byte[] dbIniBefore = Files.readAllBytes(dbIni.toPath());
		byte[] servicesBefore = Files.readAllBytes(servicesIni.toPath());
		// The nanoTime suffix gives each run its own database name, so files left by an earlier
		// run cannot collide with this one.
		String dbName = "egsetup" + System.nanoTime();
		int port;
		// Binding port 0 yields a free port number; the socket is closed at once, so nothing
		// listens there and the number only ends up in the URL.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort(); // closed again: no SQL Server answers there
		}
		Class.forName("mssqlstandin.Driver");
		// Makes setupuser an administrator before the steps run, so the last step finds one
		// already present.
		ManagerWebApp.installAdmin("setupuser");
		Map<String, String> p = new HashMap<String, String>();
		p.put("action", "createDB");
		p.put("dbType", "mssql");
		p.put("ip", "localhost");
		p.put("port", String.valueOf(port));
		p.put("dbName", dbName);
		p.put("instanceId", "default");
		p.put("mdbUserName", "eguser");
		// Empty passwords for both logins; the check below connects as eguser with an empty
		// password too.
		p.put("mdbPassword", "");
		p.put("dbaUserName", "sa");
		p.put("dbaPassword", "");
		p.put("tempTabSpace", "");
		p.put("defaultTabSpace", "");
		p.put("isNtlmv", "false");
		p.put("isSslEnabled", "false");
		p.put("isNewDb", "no");
		p.put("isNewUserCreation", "no");
		p.put("domain", "none");
		p.put("isDBUserWindowsAuthentic", "false");
		p.put("isAdminWindowsAuthentic", "false");
		try {
			// the database and its user exist: the wizard's third step registers it and runs the scripts
			p.put("dbStatus", "userCreated");
			JSONObject answer = call(p);
			// The whole answer is passed as the assertion message, so a failing step shows the
			// error the controller returned.
			assertEquals("tablesCreated", answer.getString("dbStatus"), answer.toString());
			String url = new IniFile(dbIni.getPath()).getValue("DB_PROPERTIES", "sql.url");
			// Only the prefix is compared, so anything written after the database name does not
			// affect the check.
			assertTrue(url.startsWith("jdbc:jtds:sqlserver://localhost:" + port + "/" + dbName), url);
			try (Connection c = DriverManager.getConnection(url, "eguser", "");
					Statement st = c.createStatement();
					ResultSet rs = st.executeQuery("select count(*) from user_pref")) {
				assertTrue(rs.next());
				// These selects close their result sets at once: only that the tables exist, with
				// no exception thrown, is tested.
				st.executeQuery("select count(*) from TransactionFlowTest").close();
				// the report tables with the columns their readers name
				for (String q : new String[] { "site_name, req_rate, pct_err, pct_abort, byte_rate_out, avg_resp_time, curr_req from WebSiteTransactionTest",
						"cpu_usage from CtxAppTest", "number_of_processes from CtxXAAppsTest", "uptime from SqlUptimeTest",
						"measure, shutdowndate, rebooteddate, duration, maintenance from SqlUptimeTest_DDD", "msmt_time from CtxXcXDSUserTest",
						"launch_duration, cpu_util, memory_util, virtual_memory from CtxXcXDSAppTest" })
					st.executeQuery("select trgt_host, port_no, info, msmt_time, " + q).close();
			}

			p.put("dbStatus", "tablesCreated");
			answer = call(p);
			assertTrue(answer.getString("eG Manager Configuration").startsWith("eG Manager Configured"), answer.toString());
			// The step writes Installed=true under [START MANAGER]; the finally block restores the
			// file as it was.
			assertEquals("true", new IniFile(servicesIni.getPath()).getValue("START MANAGER", "Installed"));

			// the manager has its administrator: the step adds no other
			p.put("uname", "setupadmin");
			p.put("upass", "Pa55word");
			// The answer is the string false, because setupuser was already made an administrator
			// before the steps ran.
			assertEquals("false", call(p).getString("adminCreated"));
		} finally {
			Files.write(dbIni.toPath(), dbIniBefore);
			Files.write(servicesIni.toPath(), servicesBefore);
			// Removes the H2 file left for this database name; File.delete simply returns false if
			// none was made.
			new File(EgInstallInfo.getInstallDir(), "manager/data/" + dbName + ".mv.db").delete();
			// Removes both test users from user_info and user_pref, so the users added here do not
			// remain.
			ReportServletCall.db("DELETE FROM user_info WHERE user_id IN ('setupuser', 'setupadmin')",
					"DELETE FROM user_pref WHERE user_id IN ('setupuser', 'setupadmin')");
		}
	}

	/**
	 * Builds a request whose getParameter reads the map and whose getRemoteAddr gives loopback,
	 * and a response whose getWriter collects into a string. Every other method on either proxy
	 * returns null. After service returns, the writer is flushed and the body parsed as one JSON
	 * object.
	 */
	private static JSONObject call(Map<String, String> params) throws Exception {
		StringWriter body = new StringWriter();
		PrintWriter writer = new PrintWriter(body);
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(EgDbCreationControllerTest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, (x, m, a) -> m.getName().equals("getParameter") ? params.get(a[0]) : m.getName().equals("getRemoteAddr") ? "127.0.0.1" : null);
		HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(EgDbCreationControllerTest.class.getClassLoader(),
				new Class[] { HttpServletResponse.class }, (x, m, a) -> m.getName().equals("getWriter") ? writer : null);
		new EgDbCreationController().service(req, resp);
		writer.flush();
		return JSONObject.fromObject(body.toString());
	}
}
