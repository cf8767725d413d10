/*
 * Runs report beans the way their JSP pages do. page wraps a lambda in a one-off HttpServlet and
 * hands it to ReportServletCall, so the bean reads a request built from the call's parameters.
 * signIn logs the user in under report-session first, for beans that need a signed-in user. Each
 * test seeds its own tables, runs a bean's init and process methods, and checks the maps or
 * vectors the bean leaves in its public fields. farm and farmMorning build a zone named Farm and
 * the matching morning request. Two tests go through ManagerWebApp over HTTP to render the JSPs
 * themselves.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import com.zenrero.UserRegistry;

import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import zenrero.reporter.ErAppUsageReportBean;
import zenrero.reporter.ErCtxEventReportBean;
import zenrero.reporter.ErFavorite;
import zenrero.reporter.ErReqData;
import zenrero.reporter.ErSaveReport;
import zenrero.reporter.ErServiceReportBean;
import zenrero.reporter.ErUserData;
import zenrero.reporter.ErZoneReportBean;

/** The reports whose page drives the bean itself, run as their pages run them, on rows of two components. */
class ErReportPagesTest
{
	/** Runs the page's bean calls on a request of the call's parameters. */
	interface Page
	{
		void run(HttpServletRequest req) throws Exception;
	}

	/**
	 * Checked exceptions from the page are wrapped in RuntimeException because this service
	 * declares none; the call is returned so its output can be read.
	 */
	static ReportServletCall page(ReportServletCall call, Page p) throws Exception
	{
		call.run(new HttpServlet() {
			protected void service(HttpServletRequest req, HttpServletResponse res)
			{
				try
				{
					p.run(req);
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		});
		return call;
	}

	static void signIn(String user)
	{
		// The User object comes from ErUserData for that id and is registered under the session id
		// report-session.
		UserRegistry.getInstance().login("report-session", new ErUserData(user, false).getUser(user), "127.0.0.1", null);
	}

	@Test
	void theServiceReportGivesEachPathsMinMaxAndAverage() throws Exception
	{
		// Two login rows inside the window, with request rates 10 on web01 and 30 on web02, and
		// one at 15:00 that lies after it.
		ReportServletCall.db("DROP TABLE IF EXISTS WebSiteTransactionTest",
			"CREATE TABLE WebSiteTransactionTest (trgt_host varchar(255), port_no varchar(32), info varchar(255), msmt_time datetime, site_name varchar(255),"
				+ " req_rate float, pct_err float, pct_abort float, byte_rate_out float, avg_resp_time float, curr_req float)",
			"INSERT INTO WebSiteTransactionTest VALUES ('web01','80','+login','2024-03-05 09:00:00','Shop',10,1,0,100,2,5)",
			"INSERT INTO WebSiteTransactionTest VALUES ('web02','80','+login','2024-03-05 09:05:00','Shop',30,3,0,300,4,7)",
			"INSERT INTO WebSiteTransactionTest VALUES ('web01','80','+login','2024-03-05 15:00:00','Shop',99,9,9,999,9,9)", // after the period
			"DELETE FROM user_info WHERE user_id = 'pageuser'", "INSERT INTO user_info (user_id) VALUES ('pageuser')");
		// The daily range 00:00 to 24:00 keeps the whole day, so only the 08:00 to 12:00 period
		// bounds the rows.
		ReportServletCall call = new ReportServletCall().set("uid", "pageuser").set("er_service", "Shop").set("select_report", "WebTransactions")
			.set("inidate", "MM/dd/yyyy").set("startdate", "03/05/2024").set("enddate", "03/05/2024").set("starthr", "08").set("endhr", "12")
			.set("timefrom", "00").set("minfrom", "00").set("timeto", "24").set("minto", "00");
		signIn("pageuser");
		ErServiceReportBean bean = new ErServiceReportBean();
		page(call, req -> {
			bean.initRequest(req);
			bean.processComparisonData();
		});
		// Element 0 of the login vector is the request rate: minimum 10, maximum 30, average (10 +
		// 30) / 2 = 20, each with two decimals.
		Map reqRate = (Map) ((Vector) bean.htableSummaryAvgDisp.get("login")).get(0);
		assertEquals("10.00", String.valueOf(reqRate.get("MIN")));
		assertEquals("30.00", String.valueOf(reqRate.get("MAX")));
		assertEquals("20.00", String.valueOf(reqRate.get("AVG")));
		// One entry per pair of path and server.
		assertEquals(2, bean.htableMinMaxAvgPer.size(), "login on web01 and on web02");
	}

	@Test
	void theApplicationUsageGivesEachServersProcessesOverTime() throws Exception
	{
		// xa01 has Word at 09:00 and 10:00, xa02 only at 09:00, and Excel is not the chosen
		// application.
		ReportServletCall.db("DROP TABLE IF EXISTS CtxXAAppsTest",
			"CREATE TABLE CtxXAAppsTest (trgt_host varchar(255), port_no varchar(32), info varchar(255), msmt_time datetime, number_of_processes float)",
			"INSERT INTO CtxXAAppsTest VALUES ('xa01','1494','+Word','2024-03-05 09:00:00',3)",
			"INSERT INTO CtxXAAppsTest VALUES ('xa02','1494','+Word','2024-03-05 09:00:00',5)",
			"INSERT INTO CtxXAAppsTest VALUES ('xa01','1494','+Word','2024-03-05 10:00:00',4)",
			"INSERT INTO CtxXAAppsTest VALUES ('xa01','1494','+Excel','2024-03-05 09:00:00',9)", // not chosen
			"DELETE FROM user_info WHERE user_id = 'pageuser'", "INSERT INTO user_info (user_id) VALUES ('pageuser')");
		ReportServletCall call = new ReportServletCall().set("userID", "pageuser").set("er_compType", "Citrix_XcXenApp_server")
			.set("er_component", "xa01:1494:Citrix_XcXenApp_server", "xa02:1494:Citrix_XcXenApp_server").set("er_application", "Word")
			.set("inidate", "MM/dd/yyyy").set("startdate", "03/05/2024").set("enddate", "03/05/2024").set("starthr", "08").set("endhr", "12")
			.set("timefrom", "00").set("minfrom", "00").set("timeto", "24").set("minto", "00");
		// A one-element array lets the lambda pass the bean's result out.
		Map[] result = new Map[1];
		page(call, req -> {
			ErAppUsageReportBean bean = new ErAppUsageReportBean();
			bean.initRequest(req);
			result[0] = bean.processData();
		});
		Map word = (Map) result[0].get("Word");
		assertEquals("[2024-03-05 09:00:00|3.0, 2024-03-05 10:00:00|4.0]", word.get("xa01").toString());
		// xa02 has no 10:00 row, so its series holds 0 there and both series share the same
		// timestamps.
		assertEquals("[2024-03-05 09:00:00|5.0, 2024-03-05 10:00:00|0]", word.get("xa02").toString(), "no row at 10:00: 0");
	}

	@Test
	void theEventReportCountsEachComponentsAlarms() throws Exception
	{
		// Two Critical alarms on web01 and one Major on web02, all inside the window, and
		// eventuser is given both components.
		ReportServletCall.db("DELETE FROM alarm_history_summary", "DELETE FROM component_info",
			"INSERT INTO component_info (comp_type, comp_name) VALUES ('Web_server','web01:80')",
			"INSERT INTO component_info (comp_type, comp_name) VALUES ('Web_server','web02:80')",
			"INSERT INTO alarm_history_summary (comp_name, comp_type, test_name, measure, event_severity, start_time, end_time) VALUES"
				+ " ('web01:80','Web_server','HttpTest','Availability','Critical','2024-03-05 09:00:00','2024-03-05 09:20:00')",
			"INSERT INTO alarm_history_summary (comp_name, comp_type, test_name, measure, event_severity, start_time, end_time) VALUES"
				+ " ('web01:80','Web_server','HttpTest','Availability','Critical','2024-03-05 10:00:00','2024-03-05 10:20:00')",
			"INSERT INTO alarm_history_summary (comp_name, comp_type, test_name, measure, event_severity, start_time, end_time) VALUES"
				+ " ('web02:80','Web_server','HttpTest','Response_time','Major','2024-03-05 09:30:00','2024-03-05 09:40:00')",
			"DELETE FROM user_info WHERE user_id = 'eventuser'", "INSERT INTO user_info (user_id) VALUES ('eventuser')",
			"DELETE FROM user_serv WHERE user_id = 'eventuser'", "INSERT INTO user_serv (user_id, serv_name, serv_type) VALUES ('eventuser','web01:80','Web_server')",
			"INSERT INTO user_serv (user_id, serv_name, serv_type) VALUES ('eventuser','web02:80','Web_server')");
		ReportServletCall call = new ReportServletCall().set("uid", "eventuser").set("vw", "ALL").set("inidate", "MM/dd/yyyy")
			.set("startdate", "03/05/2024").set("enddate", "03/05/2024").set("starthr", "08").set("endhr", "12");
		ErCtxEventReportBean bean = new ErCtxEventReportBean();
		page(call, req -> {
			bean.initRequest(req);
			bean.processComparisonData();
		});
		java.util.List rows = (java.util.List) bean.dataHash.get(0);
		// Shares of the 3 alarms: 2/3 gives 66.67% and 1/3 gives 33.33%.
		assertEquals("web01:80 HttpTest (Availability) Critical 2 (66.67%)", line((Map) rows.get(0)));
		assertEquals("web02:80 HttpTest (Response_time) Major 1 (33.33%)", line((Map) rows.get(1)));
		// The list's third element is the total count as a string.
		assertEquals("3", rows.get(2), "the total");
		// ErViewShowAlert, on the same request, lists the alarms themselves.
		zenrero.reporter.ErViewShowAlert alerts = new zenrero.reporter.ErViewShowAlert();
		Vector[] listed = new Vector[1];
		page(call, req -> {
			alerts.initRequest(req);
			listed[0] = alerts.ErViewAlert();
		});
		// Entries 9 to 17 are the second alarm's nine fields; at nine slots each, three alarms
		// make the 27 entries checked next.
		assertEquals("[Web_server, web02:80, HttpTest, Response_time, 1709631000000, 1709631600000, Major, null, null]",
			listed[0].subList(9, 18).toString(), "ErViewShowAlert: the alarms, latest first");
		assertEquals(27, listed[0].size());
	}

	/**
	 * Joins the fields of one row in the order the page shows them.
	 */
	private static String line(Map m)
	{
		return m.get("Name") + " " + m.get("Test") + " " + m.get("Severity") + " " + m.get("Alerts");
	}

	@Test
	void aReportSavedAsFavouriteKeepsItsTypeAndPeriod() throws Exception
	{
		// With these tables empty, the second save is expected under id 2.
		ReportServletCall.db("DELETE FROM user_report", "DELETE FROM user_rept_info", "DELETE FROM report_share");
		ReportServletCall call = new ReportServletCall().set("eruserid", "pageuser").set("er_rtype", "Application").set("er_gtype", "Measure")
			.set("startdate", "03/05/2024").set("enddate", "03/05/2024").set("starthr", "08").set("endhr", "12");
		boolean[] saved = new boolean[2];
		// Both saves run in one request, each through a fresh saver, and each is shared with the
		// user ann.
		page(call, req -> {
			for (int i = 0; i < 2; i++)
			{
				ErSaveReport saver = new ErSaveReport();
				saver.initRequest(req);
				saved[i] = saver.saveReportData("Morning " + i, "Web", "pageuser", "the web servers' morning", new String[] { "ann" }, new ErReqData(req));
			}
		});
		assertTrue(saved[0] && saved[1]);
		ErFavorite second = ErFavorite.getFavorite(2);
		assertEquals("Application", second.getDetails().get("er_rtype"));
		// The start time is built from startdate and starthr.
		assertEquals("03/05/2024 08:00:00", second.getDetails().get("er_start_time"));
		assertEquals(1, ReportServletCall.rows("SELECT * FROM report_share WHERE user_rept_id = 2 AND user_id = 'ann'").size());
	}

	/** A reporter user whose components (host:port, of one type) make up the zone Farm, as the admin pages keep them. */
	static void farm(String user, String type, String... comps) throws Exception
	{
		// The zone file lists Farm, and under ZONE_DETAILS each component as
		// type:host:port#index=Farm.
		StringBuilder zone = new StringBuilder("[LIST_OF_ZONES]\nFarm=\n[ZONE_DETAILS]\n");
		ReportServletCall.db("DELETE FROM user_info WHERE user_id = '" + user + "'", "INSERT INTO user_info (user_id) VALUES ('" + user + "')",
			"DELETE FROM user_zone WHERE user_id = '" + user + "'", "INSERT INTO user_zone VALUES ('" + user + "','Farm')",
			"DELETE FROM user_serv WHERE user_id = '" + user + "'");
		for (int i = 0; i < comps.length; i++)
		{
			// Each component is also given to the user in user_serv.
			ReportServletCall.db("INSERT INTO user_serv VALUES ('" + user + "','" + comps[i] + "','" + type + "')");
			zone.append(type).append(':').append(comps[i]).append('#').append(i).append("=Farm\n");
		}
		// Writes the whole file, replacing any zone file an earlier test left.
		java.nio.file.Files.write(new java.io.File(EgInstallInfo.getInstallDir(), "manager/config/eg_group.ini").toPath(), zone.toString().getBytes());
	}

	/** The user's report of the zone Farm over the morning of 03/05/2024. */
	static ReportServletCall farmMorning(String user)
	{
		return new ReportServletCall().set("uid", user).set("select_farm", "Farm").set("inidate", "MM/dd/yyyy").set("startdate", "03/05/2024")
			.set("enddate", "03/05/2024").set("starthr", "08").set("endhr", "12").set("timefrom", "00").set("minfrom", "00").set("timeto", "24")
			.set("minto", "00");
	}

	@Test
	void theZoneReportAveragesEachComponentOfTheZone() throws Exception
	{
		// xd1 has 40 and 60, averaging 50, and xd2 has one 10.
		ReportServletCall.db("DROP TABLE IF EXISTS CtxXcXDServersTest",
			"CREATE TABLE CtxXcXDServersTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, load_evaluator_index float)",
			"INSERT INTO CtxXcXDServersTest (trgt_host, port_no, info, msmt_time, load_evaluator_index) VALUES ('xd1','80','+g:m1','2024-03-05 09:00:00',40)",
			"INSERT INTO CtxXcXDServersTest (trgt_host, port_no, info, msmt_time, load_evaluator_index) VALUES ('xd1','80','+g:m1','2024-03-05 10:00:00',60)",
			"INSERT INTO CtxXcXDServersTest (trgt_host, port_no, info, msmt_time, load_evaluator_index) VALUES ('xd2','80','+g:m2','2024-03-05 09:00:00',10)");
		farm("zoneuser", "Citrix_XcXenDesktop_Site", "xd1:80", "xd2:80");
		ReportServletCall call = farmMorning("zoneuser").set("er_comptype", "-1").set("er_check", "CtxZone");
		signIn("zoneuser");
		ErZoneReportBean bean = new ErZoneReportBean();
		page(call, req -> {
			bean.initRequest(req);
			bean.processComparisonData();
		});
		// The same call, now given the test and measure, asks ErCtxServerReportC for the
		// distribution of components by average; isSubmit carries a '<' to check that it is
		// encoded in the range links.
		call.set("er_test", "CtxXcXDServersTest").set("er_meas", "load_evaluator_index").set("er_dismeas", "Load evaluator index")
			.set("optt", "data").set("dataFor", "distribution").set("er_view", "HTML").set("isSubmit", "true<").run(new ErCtxServerReportC());
		net.sf.json.JSONObject dist = net.sf.json.JSONObject.fromObject(call.written.toString());
		// xd2's average of 10 falls in 10.0 - 14.0 and xd1's 50 in 50.0 - 54.0.
		assertEquals("10.0 - 14.0,50.0 - 54.0", dist.get("legendlabels"),
			"com.eg.ErCtxServerReportC: the components by their average (eg_report.ini [MISC] UniqueTestMes read)");
		assertTrue(String.valueOf(dist.get("url_0")).contains("&isSubmit=true%3C&Range=10.0"), "each range's link, the given isSubmit in it encoded: " + dist.get("url_0"));
		ReportServletCall.db("DROP TABLE CtxXcXDServersTest"); // other tests give it another layout
		// xd1: (40 + 60) / 2 = 50, maximum 60.
		assertEquals("[50.0, 60.0, -5.0]", bean.ht_data.get("xd1:80:Citrix_XcXenDesktop_Site").toString(), "average, maximum, no health");
		assertEquals("[10.0, 10.0, -5.0]", bean.ht_data.get("xd2:80:Citrix_XcXenDesktop_Site").toString());
		// The type's average is (50 + 10) / 2 = 30 and its maximum the mean of the maxima, (60 +
		// 10) / 2 = 35.
		assertEquals("[30.0, 35.0, 0.0]", bean.summaryData.get("Citrix_XcXenDesktop_Site").toString(), "the type's: over its components");
	}

	/** The report menu's zone entry (ZoneTemplate.jsp): the zone report's form for the signed-in user, then the report. */
	@Test
	void theMenusZoneEntryGivesTheSignedInUserTheZoneReport() throws Exception
	{
		// One row per server, so each component's average and maximum are equal: 40 and 10.
		ReportServletCall.db("DROP TABLE IF EXISTS CtxXcXDServersTest",
			"CREATE TABLE CtxXcXDServersTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, load_evaluator_index float)",
			"INSERT INTO CtxXcXDServersTest (trgt_host, port_no, info, msmt_time, load_evaluator_index) VALUES ('xd1','80','+g:m1','2024-03-05 09:00:00',40)",
			"INSERT INTO CtxXcXDServersTest (trgt_host, port_no, info, msmt_time, load_evaluator_index) VALUES ('xd2','80','+g:m2','2024-03-05 09:00:00',10)");
		farm("menuuser", "Citrix_XcXenDesktop_Site", "xd1:80", "xd2:80");
		// ManagerWebApp signs in and fetches pages over HTTP; the finally block closes it and
		// drops the table whatever the outcome.
		ManagerWebApp app = new ManagerWebApp();
		try
		{
			java.net.http.HttpClient user = app.signIn("menuuser");
			String form = new String(app.get(user, "/final/reporter/ZoneTemplate.jsp?er_zone=Farm").body(), "UTF-8");
			// The form carries the signed-in user's id as uid, and finds data.
			assertTrue(form.contains("name=\"uid\" value=\"menuuser\"") && !form.contains("No data found"), form);
			String report = new String(app.get(user, "/final/reporter/ZoneTemplate.jsp?er_zone=Farm&er_comptype=-1&er_check=CtxZone&inidate=MM/dd/yyyy"
				+ "&startdate=03/05/2024&enddate=03/05/2024&starthr=08&endhr=12&timefrom=00&minfrom=00&timeto=24&minto=00").body(), "UTF-8");
			// The rendered report prints each component's list of average, maximum and -5.0, as
			// the bean gives it above.
			assertTrue(report.contains("[40.0, 40.0, -5.0]") && report.contains("[10.0, 10.0, -5.0]"), report);
		}
		finally
		{
			app.close();
			ReportServletCall.db("DROP TABLE CtxXcXDServersTest"); // other tests give it another layout
		}
	}

	@Test
	void theUserActivityReportGivesEachUsersValuesOverTheFarmsServers() throws Exception
	{
		// ann has 20 and 40 on xa1 and bob 5 on xa2; the info column holds the user.
		ReportServletCall.db("DROP TABLE IF EXISTS CtxAppTest",
			"CREATE TABLE CtxAppTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, cpu_usage float)",
			"INSERT INTO CtxAppTest VALUES ('xa1','1494','+ann','2024-03-05 09:00:00',20)",
			"INSERT INTO CtxAppTest VALUES ('xa1','1494','+ann','2024-03-05 09:05:00',40)",
			"INSERT INTO CtxAppTest VALUES ('xa2','1494','+bob','2024-03-05 09:00:00',5)");
		farm("farmuser", "Citrix_XcXenApp_server", "xa1:1494", "xa2:1494");
		ReportServletCall call = farmMorning("farmuser").set("er_comptype", "Citrix_XcXenApp_server");
		signIn("farmuser");
		zenrero.reporter.ErCtxUserActivityBean bean = new zenrero.reporter.ErCtxUserActivityBean();
		page(call, req -> {
			bean.initRequest(req);
			bean.processApplicationData();
		});
		// ann's average is (20 + 40) / 2 = 30.
		assertEquals("[10.0, 30.0, 40.0]", bean.ht_data.get("ann").toString(), "minutes seen (2 measurements of 5), average, maximum");
		assertEquals("[5.0, 5.0, 5.0]", bean.ht_data.get("bob").toString());
		call.set("er_rtype", "CtxUserActivity").set("er_test", "CtxAppTest").set("er_meas", "cpu_usage").set("er_dismeas", "CPU usage")
			.set("er_server", "-1").set("er_application", "-1").set("optt", "data").set("dataFor", "distribution").run(new ErCtxServerReportC());
		net.sf.json.JSONObject dist = net.sf.json.JSONObject.fromObject(call.written.toString());
		// Counts per range: one user in each of the two ranges, and the remaining entries empty.
		assertEquals("5.0 - 8.0,29.0 - 32.0", dist.get("legendLabels"), "com.eg.ErCtxServerReportC: the users by their average");
		assertEquals("1,1,,,", dist.get("sampleValues"));
		// The top chart ranks users by average: ann at 30, then bob at 5.
		call.set("dataFor", "").set("opt", "chart").set("chartFor", "Top").run(new ErCtxServerReportC());
		net.sf.json.JSONObject top = net.sf.json.JSONObject.fromObject(call.written.toString());
		assertEquals("ann,bob", top.get("barLabels"), "the top users, with optt=data, under which the bean reads the values");
		assertEquals("30,5", top.get("sampleValues"));
	}

	/** The logon simulator page (ErCtxLogonSimulator.jsp) of a signed-in user: each simulator's rows, a host named with capitals too. */
	@Test
	void theLogonSimulatorPageShowsEachSimulatorsRows() throws Exception
	{
		String insert = "INSERT INTO CtxLogonSimTest (trgt_host, port_no, site_name, msmt_host, info, msmt_time, logon_availability, logon_duration,"
			+ " logon_duration_st, enumeration_availability, enumeration_duration, ica_download_availability, ica_download_duration, app_launch_availability,"
			+ " app_launch_duration, total_availability, total_duration) VALUES ";
		// CtxLogonSimTest is created from its own CREATE statement in dyntables.sql, found by
		// splitting the file on ';', so its columns match that schema.
		for (String st : java.nio.file.Files.readString(new java.io.File(EgInstallInfo.getInstallDir(), "bin/database/mssql/dyntables.sql").toPath()).split(";"))
			if (st.trim().startsWith("CREATE TABLE CtxLogonSimTest "))
				ReportServletCall.db("DROP TABLE IF EXISTS CtxLogonSimTest", st, insert + "('CtxSim2', '80', 'NULL', 'london', '+Notepad', '2024-03-05 09:00:00',"
					+ " 100, 10, 'normal', 100, 2, 100, 1, 100, 4, 100, 17)", insert + "('ctxsim1', '80', 'NULL', 'paris', '+Notepad', '2024-03-05 10:00:00',"
					+ " 100, 12, 'normal', 100, 2, 100, 1, 0, 20, 0, 35)");
		try (ManagerWebApp app = new ManagerWebApp())
		{
			// Two components as repeated er_component values, one host written with capitals, and
			// a location-based view.
			String page = new String(app.get(app.signIn("simadmin"), "/final/reporter/ErCtxLogonSimulator.jsp?userID=simadmin&er_compType=Citrix_XcLogon_Emulation"
				+ "&er_component=CtxSim2:80:Citrix_XcLogon_Emulation&er_component=ctxsim1:80:Citrix_XcLogon_Emulation&er_trgttype=locationBased&inidate=MM/dd/yyyy"
				+ "&startdate=03/05/2024&starthr=08&startmin=00&enddate=03/05/2024&endhr=12&endmin=00&timefrom=00&minfrom=00&timeto=24&minto=00").body(), "UTF-8");
			// Each simulator's row starts with its location cell, london for CtxSim2 and paris for
			// ctxsim1.
			assertTrue(page.contains("<tr><td>london</td>") && page.contains("<tr><td>paris</td>"), page);
		}
	}
}
