/*
 * Drives the IIS dashboard JSON through Page, which prints whatever IISDashboardView.json returns,
 * so each run leaves one JSON object in call.written. Each test sets up the IIS components with
 * EgDashboardControllerTest.iisComponents and writes chart settings into eg_serverdashboard.ini.
 * It then seeds metatest, measure_last and a test table with rows stamped a minute ago, signs in,
 * and runs Page with an action parameter. Two tests begin by calling another test and reuse the
 * components, rows and settings it leaves behind.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrero.monitor.IISDashboardView;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.Timestamp;

import net.sf.json.JSONObject;

import org.junit.jupiter.api.Test;

/** IISDashboard.jsp (IISDashboardView, EgIISDashboardBean), signed in: the user's IIS components and one's error diagnostics. */
class IISDashboardViewTest
{
	/** What IISDashboard.jsp does. */
	static class Page extends HttpServlet
	{
		/**
		 * Overriding service itself sends every HTTP method to the JSON call, and String.valueOf
		 * prints a null answer as the text null.
		 */
		public void service(HttpServletRequest req, HttpServletResponse resp) throws IOException
		{
			resp.getWriter().print(String.valueOf(IISDashboardView.json(req, resp)));
		}
	}

	@Test
	void theFirstIisComponentsTopErrorsBySite() throws Exception
	{
		EgDashboardControllerTest.iisComponents();
		IniFile dash = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_serverdashboard.ini", true);
		// The setting names a table, a column and a chart title, separated by colons; here they
		// are the table and column created below.
		dash.setValue("IIS_Dashboard_config", "errors400", "IISErrorTest:errors_400:400 Errors");
		dash.setValue("IIS_Dashboard_config", "barChartcolors", "#aa0000,#00aa00,#0000aa");
		dash.saveFile(false, false);
		// Timestamp.toString adds fractional seconds, and cutting it to 19 characters leaves
		// yyyy-MM-dd HH:mm:ss. Dating the rows a minute ago keeps them recent.
		String t = "'" + new Timestamp(System.currentTimeMillis() - 60000).toString().substring(0, 19) + "'";
		// web1 has sites shop (40) and blog (10), and web2 has shop (99). So a 99 in web1's chart
		// would show rows of the wrong component.
		ReportServletCall.db("DELETE FROM metatest", "DELETE FROM measure_last", "DROP TABLE IF EXISTS IISErrorTest",
			"CREATE TABLE IISErrorTest (trgt_host varchar(255), port_no varchar(32), site_name varchar(255), msmt_host varchar(255), info varchar(2048), msmt_time datetime, errors_400 float)",
			"INSERT INTO metatest VALUES ('web1:80', 'IIS_web_server', 'IISErrorTest', '+shop', 'web1')",
			"INSERT INTO measure_last VALUES ('web1', '80', 'IISErrorTest', '+shop', 'web1', " + t + "), ('web2', '80', 'IISErrorTest', '+shop', 'web2', " + t + ")",
			"INSERT INTO IISErrorTest VALUES ('web1', '80', 'NULL', 'web1', '+shop', " + t + ", 40), ('web1', '80', 'NULL', 'web1', '+blog', " + t + ", 10),"
				+ " ('web2', '80', 'NULL', 'web2', '+shop', " + t + ", 99)");
		ReportServletCall call = EgDashboardControllerTest.signedIn();

		call.run(new Page());
		// Without an action, the answer lists each component with the text host:port and the value
		// type:host:port.
		assertEquals("[{\"displayField\":\"web1:80\",\"valueField\":\"IIS_web_server:web1:80\"},{\"displayField\":\"web2:80\",\"valueField\":\"IIS_web_server:web2:80\"}]",
			JSONObject.fromObject(call.written.toString()).getJSONArray("IISCompCombo").toString());

		// loadComponents is set but no selectedComp is given, so the first listed component,
		// web1:80, becomes the selected one.
		call.set("action", "loadErrorDiagnostic").set("loadComponents", "true").run(new Page());
		JSONObject answer = JSONObject.fromObject(call.written.toString());
		assertEquals("IIS_web_server:web1:80", answer.getString("SelectedCombo"));
		JSONObject bars = JSONObject.fromObject(answer.getString("errors400JSON")).getJSONObject("BarData");
		// The bars are shop then blog with 40 and 10, and web2's 99 is absent, so only the
		// selected component's rows are charted.
		assertEquals("[\"shop\",\"blog\"] 40 10", bars.getJSONArray("xAxisLbl") + " " + bars.getJSONArray("uiData").getJSONObject(0).get("y") + " "
			+ bars.getJSONArray("uiData").getJSONObject(1).get("y"));
	}

	@Test
	void theNetChartsOfTheAnalyticsFromTheShippedSettings() throws Exception
	{
		EgDashboardControllerTest.iisComponents();
		IniFile dash = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_serverdashboard.ini", true);
		// Only this key is changed. The garbage-collection and class-loading charts checked below
		// come from the settings already in the file.
		dash.setValue("IIS_Dashboard_config", "total_Current_Requests", "AspDotNetClrTest:Gen_0_collections");
		dash.saveFile(false, false);
		String t = "'" + new Timestamp(System.currentTimeMillis() - 60000).toString().substring(0, 19) + "'";
		// web1 has 30/12/3 collections and 900/850/2 classes, and web2 has different numbers, so
		// any mix-up between the two components would show in the slices.
		ReportServletCall.db("DELETE FROM metatest", "DROP TABLE IF EXISTS AspDotNetClrTest",
			"CREATE TABLE AspDotNetClrTest (trgt_host varchar(255), port_no varchar(32), msmt_host varchar(255), info varchar(2048), msmt_time datetime,"
				+ " Gen_0_collections int, Gen_1_collections int, Gen_2_collections int, Classes_loaded int, Current_classes_loaded int, Load_failures int)",
			"INSERT INTO metatest VALUES ('web1:80', 'IIS_web_server', 'AspDotNetClrTest', '+pool1:Summary', 'web1'), ('web2:80', 'IIS_web_server', 'AspDotNetClrTest', '+pool1:Summary', 'web2')",
			"INSERT INTO AspDotNetClrTest VALUES ('web1', '80', 'web1', '+pool1:Summary', " + t + ", 30, 12, 3, 900, 850, 2),"
				+ " ('web2', '80', 'web2', '+pool1:Summary', " + t + ", 7, 1, 0, 100, 90, 0)");
		ReportServletCall call = EgDashboardControllerTest.signedIn();

		call.set("action", "loadAnalytics").set("selectedComp", "IIS_web_server:web1:80").run(new Page());
		JSONObject answer = JSONObject.fromObject(call.written.toString());
		// Each slice reads name=y, so the three Gen values match web1's row and none of web2's.
		assertEquals("Gen 0=30,Gen 1=12,Gen 2=3,", slices(answer.getString("garbageJSON")));
		assertEquals("Total=900,Current=850,Failed=2,", slices(answer.getString("dotNetClassJSON")));
	}

	/** A user given web1:80 alone who names web2:80 gets none of web2:80's charts. */
	@Test
	void aComponentNotAmongTheUsersShowsNoData() throws Exception
	{
		// Reuses the previous test's components and rows. The user_serv row and a role with
		// all_components 'N' then limit iisuser to web1:80.
		theNetChartsOfTheAnalyticsFromTheShippedSettings(); // web1:80 and web2:80 with their rows
		ReportServletCall.db("DELETE FROM user_serv WHERE user_id = 'iisuser'", "INSERT INTO user_serv VALUES ('" + ManagerWebApp.installAdmin("iisuser") + "', 'web1:80', 'IIS_web_server')",
			"INSERT INTO user_role (role_name, all_components) VALUES ('IisRole', 'N')", "UPDATE user_info SET user_type = 'IisRole' WHERE user_id = 'iisuser'");
		ReportServletCall call = new ReportServletCall().signIn("iisuser", "Pa55word");

		call.set("action", "loadAnalytics").set("selectedComp", "IIS_web_server:web2:80").run(new Page());
		String chart = JSONObject.fromObject(call.written.toString()).getString("garbageJSON");
		// web2:80 has rows, yet the chart for this user reports dataAvailable false.
		assertEquals(false, JSONObject.fromObject(chart).getBoolean("dataAvailable"), chart);
	}

	/** A component whose host holds a quote (o'b:80) gets its 400 errors, now and as a trend. */
	@Test
	void aHostWithAQuoteGetsItsErrors() throws Exception
	{
		theFirstIisComponentsTopErrorsBySite(); // the 400 errors chart and its table
		IniFile disc = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_discover.ini");
		// The host o'b is added for this test alone and removed again in the finally block, even
		// if the request throws.
		disc.setValue("IIS_web_server", "IIS_web_server:o'b:80", "IIS_web_server,127.0.0.1,o'b,80,true");
		disc.saveFile(false, false);
		IniFile dash = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_serverdashboard.ini", true);
		// The trend setting carries a fourth field, the period over which the trend is drawn.
		dash.setValue("IIS_Dashboard_config", "errors400Trend", "IISErrorTest:errors_400:400 Trend:1 hour");
		dash.saveFile(false, false);
		String t = "'" + new Timestamp(System.currentTimeMillis() - 60000).toString().substring(0, 19) + "'";
		// SQL doubles the quote, so 'o''b' stores the host o'b.
		ReportServletCall.db("INSERT INTO measure_last VALUES ('o''b', '80', 'IISErrorTest', '+shop', 'o''b', " + t + ")",
			"INSERT INTO IISErrorTest VALUES ('o''b', '80', 'NULL', 'o''b', '+shop', " + t + ", 30)");
		ReportServletCall call = EgDashboardControllerTest.signedIn();
		try
		{
			call.set("action", "loadErrorDiagnostic").set("selectedComp", "IIS_web_server:o'b:80").run(new Page());
		}
		finally
		{
			disc.removeVariable("IIS_web_server", "IIS_web_server:o'b:80");
			disc.saveFile(false, false);
		}
		JSONObject answer = JSONObject.fromObject(call.written.toString());
		// Both the current chart and the trend chart label the one site, shop, for the quoted
		// host.
		for (String chart : new String[] { "errors400JSON", "errors400TrendJSON" })
			assertEquals(true, answer.getString(chart).contains("\"xAxisLbl\":[\"shop\"]"), answer.getString(chart));
	}

	/**
	 * Joins each legend entry of a chart as name=y followed by a comma, which is why the expected
	 * strings end in a comma.
	 */
	private static String slices(String chart)
	{
		StringBuilder b = new StringBuilder();
		for (Object s : JSONObject.fromObject(chart).getJSONArray("legendDescription"))
			b.append(((JSONObject) s).getString("name") + "=" + ((JSONObject) s).get("y") + ",");
		return b.toString();
	}
}
