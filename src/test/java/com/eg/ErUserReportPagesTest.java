/*
 * Saves the bytes of three manager config files, then edits them to add two components of one type
 * and the tables and columns several reports read. It creates those tables with rows for one
 * morning, starts the web app and signs one user in for all tests. Each test fetches pages through
 * the signed-in client and checks the HTML for values traced from the rows. The app, the client
 * and the saved file contents are static and shared by every test. stop closes the app and writes
 * the saved bytes back, so the config files end as they began.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.http.HttpClient;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zenrero.reporter.ErScheduleBookletBean;
import zenrero.reporter.ErScheduleTask;
import zenrero.reporter.ErUtils;

/**
 * The pages of the active and idle users, NetScaler users, application launch and RUM health reports, and the report
 * menu's component-type page, as a signed-in user opens them, on rows of two components and the tables eg_report.ini
 * names for their type.
 */
class ErUserReportPagesTest
{
	/**
	 * original[i] holds the bytes of FILES[i], so stop can write each file back as it was.
	 */
	private static final String[] FILES = { "eg_discover.ini", "eg_report.ini", "eg_dbase.ini" };
	private static final byte[][] original = new byte[FILES.length][];
	/**
	 * Query suffix for 08:00 to 12:00 on one day, with a time-of-day filter from 00:00 to 24:00
	 * that keeps every hour of that window.
	 */
	private static final String PERIOD = "&inidate=MM/dd/yyyy&startdate=03/05/2024&enddate=03/05/2024&starthr=08&startmin=00&endhr=12"
		+ "&endmin=00&timefrom=00&minfrom=00&timeto=24&minto=00";
	private static final String XA = "Citrix_XcXenApp_server";
	private static ManagerWebApp app;
	private static HttpClient user;

	@BeforeAll
	static void start() throws Exception
	{
		for (int i = 0; i < FILES.length; i++)
			original[i] = Files.readAllBytes(new File(EgConfigInfo.egMgrConfigDir + FILES[i]).toPath());
		IniFile disc = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_discover.ini");
		// Each component is keyed type:host:port, and its value is the type, a local address, the
		// host, the port and true. replace turns xa1:1494 into xa1,1494.
		for (String c : new String[] { "xa1:1494", "xa2:1494" })
			disc.setValue(XA, XA + ":" + c, XA + ",127.0.0.1," + c.replace(':', ',') + ",true");
		disc.saveFile();
		IniFile report = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_report.ini");
		// Each triple is a section, a key and a value of eg_report.ini. The table and column names
		// here match the tables created below.
		String[][] settings = { { "ACTIVEIDLE_USERS", "Components", XA }, { "ACTIVEIDLE_USERS", XA + "_login", "XaSessionTest" },
			{ "ACTIVEIDLE_USERS", XA + ":testMeasure", "TRGT_HOST,USERNAME,DURATION,IDLE_TIME,PCT_IDLE_TIME" },
			{ "NETSCALER_USERS", "NetScaler:NsUserTest", "TRGT_HOST#Server,INFO#Type,User_name#User,Sesssion_start_time#Start,Session_end_time#End,Session_duration#Mins" },
			{ "APPLICATION_LAUNCH_COUNT", "Components", XA }, { "APPLICATION_LAUNCH_COUNT", XA, "XaLaunchTest_DDD" },
			{ "RUM_Health_Report_Overview", "Table", "RumPageTest#INFO,Response_Time" },
			{ "RUM_Health_Report_Overview", "Summary_ContFactors", "RumPageTest$Response_Time,Request_Time,content_download,server_time,network_time$INFO" } };
		for (String[] s : settings)
			report.setValue(s[0], s[1], s[2]);
		report.saveFile();
		IniFile dbase = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_dbase.ini");
		dbase.setValue("DYN_TABLES", "XaSessionTest", "true");
		dbase.saveFile();
		String rum = "INSERT INTO RumPageTest VALUES ('rum";
		// Each table also has rows outside the period or of another component, and the expected
		// values below leave them out.
		ReportServletCall.db("DROP TABLE IF EXISTS XaSessionTest", "DROP TABLE IF EXISTS NsUserTest", "DROP TABLE IF EXISTS XaLaunchTest_DDD",
			"DROP TABLE IF EXISTS RumPageTest", "DELETE FROM schedule_detail", "DELETE FROM schedule_info",
			"CREATE TABLE XaSessionTest (trgt_host varchar(255), port_no varchar(32), info varchar(255), msmt_time datetime, username varchar(255),"
				+ " duration float, idle_time float, pct_idle_time float)",
			"INSERT INTO XaSessionTest VALUES ('xa1','1494','+bob','2024-03-05 09:00:00','bob',60,30,50)",
			"INSERT INTO XaSessionTest VALUES ('xa2','1494','+bob','2024-03-05 10:00:00','bob',40,0,0)",
			"INSERT INTO XaSessionTest VALUES ('xa2','1494','+alice','2024-03-05 09:30:00','alice',100,10,10)",
			"INSERT INTO XaSessionTest VALUES ('xa1','1494','+carol','2024-03-05 15:00:00','carol',99,99,100)", // after the period
			"CREATE TABLE NsUserTest (trgt_host varchar(255), port_no varchar(32), info varchar(255), msmt_time datetime, User_name varchar(255),"
				+ " Sesssion_start_time varchar(64), Session_end_time varchar(64), Session_duration varchar(32))",
			"INSERT INTO NsUserTest VALUES ('ns1','443','+ICA','2024-03-05 09:30:00','bob','03/05/2024 09:00:00','03/05/2024 09:30:00','30')",
			"INSERT INTO NsUserTest VALUES ('ns2','443','+ICA','2024-03-05 10:00:00','alice','03/05/2024 09:40:00','-','-')", // still running
			"INSERT INTO NsUserTest VALUES ('ns2','443','+VPN','2024-03-05 10:30:00','bob','03/05/2024 10:00:00','03/05/2024 10:20:00','20')",
			"CREATE TABLE XaLaunchTest_DDD (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, seq_no int,"
				+ " measure varchar(255), username varchar(255), pid varchar(32))",
			"INSERT INTO XaLaunchTest_DDD VALUES ('xa1','1494','notepad.exe','2024-03-05 09:00:00',1,'m','bob','11')",
			"INSERT INTO XaLaunchTest_DDD VALUES ('xa1','1494','notepad.exe','2024-03-05 09:05:00',1,'m','bob','11')", // the same launch
			"INSERT INTO XaLaunchTest_DDD VALUES ('xa2','1494','notepad.exe','2024-03-05 09:10:00',1,'m','alice','12')",
			"INSERT INTO XaLaunchTest_DDD VALUES ('xa2','1494','word.exe','2024-03-05 09:00:00',2,'m','alice','13')",
			"CREATE TABLE RumPageTest (trgt_host varchar(255), port_no varchar(32), info varchar(255), msmt_time datetime, Response_Time float,"
				+ " Request_Time float, content_download float, server_time float, network_time float)",
			rum + "1','80','+Home','2024-03-05 09:00:00',2,1,0.5,0.3,0.2)", rum + "1','80','+Cart','2024-03-05 10:00:00',4,3,1.5,0.7,0.6)",
			rum + "2','80','+Home','2024-03-05 09:00:00',9,9,9,9,9)"); // another component
		app = new ManagerWebApp();
		user = app.signIn("reportuser");
	}

	@AfterAll
	static void stop() throws Exception
	{
		app.close();
		for (int i = 0; i < FILES.length; i++)
			Files.write(new File(EgConfigInfo.egMgrConfigDir + FILES[i]).toPath(), original[i]);
	}

	/**
	 * Prefixes the /final context path and decodes the body as UTF-8.
	 */
	private static String get(HttpClient client, String path) throws Exception
	{
		return new String(app.get(client, "/final" + path).body(), StandardCharsets.UTF_8);
	}

	@Test
	void activeAndIdleUsersOnThePageAndOnTheScheduleOfItsType() throws Exception
	{
		// Without a period in the query, the page shows its form and not a report.
		assertTrue(get(user, "/reporter/ErActiveIdleUserReport.jsp").contains("name=\"startdate\""), "the form until a period is given");
		String query = "er_trgttype=ActiveIdle Users&er_compType=" + XA + "&er_component=xa1:1494:" + XA + "&er_component=xa2:1494:" + XA + PERIOD;
		// The space in the target type is encoded as + for the URL.
		String page = get(user, "/reporter/ErActiveIdleUserReport.jsp?" + query.replace(" ", "+"));
		// From the three session rows in the period there are 3 sessions of 2 users. Idle time of
		// 30+0+10=40 over durations of 60+40+100=200 gives 20.0. bob's 30 idle over his 100 gives
		// his PCT_IDLE_TIME of 30 over 2 sessions.
		for (String s : new String[] { "totalSession</th><td>3<", "uniqueUserCount</th><td>2<", "totalIdlePer</th><td>20.0<",
				"PCT_IDLE_TIME</th><td>30</td></tr><tr><th>TOTAL_SESSION</th><td>2</td></tr><tr><th>USERNAME</th><td>bob<" })
			assertTrue(page.contains(s), s + ": " + page);
		// The same query saved as a schedule must render the same totals when shown and when run
		// from the schedule list.
		new ErScheduleTask(0, "reportuser", "Idle", "Daily#06:00", "None", "a@example.com", (HashMap) ErUtils.parseDecodedQueryString(query), "no").save();
		String shown = get(user, "/servlet/com.eg.ErSchedulerC?cmd=Show&id=1");
		assertTrue(shown.contains("<h3>Active / Idle Users</h3>") && shown.contains("totalSession</th><td>3<"), shown);
		assertTrue(get(user, "/servlet/com.eg.ErSchedulerC?cmd=excecute&id=1").contains("totalSession</th><td>3<"), "run from the list");
		HashMap outside = new HashMap();
		// A view name that leaves the reporter's directory. None of the four show and run routes
		// of the two scheduler servlets may render the page it names.
		outside.put("er_ViewName", "../egLogin.jsp"); // the reporter's pages are in /reporter/
		new ErScheduleTask(0, "reportuser", "Outside", "Daily#06:00", "None", "a@example.com", outside, "no").save();
		for (String run : new String[] { "ErSchedulerC?cmd=Show", "ErSchedulerC?cmd=excecute", "AdminScheduler?cmd=Show", "AdminScheduler?cmd=excecute" })
			assertFalse(get(user, "/servlet/com.eg." + run + "&id=2").contains("EgNewLoginServlet"), run);
	}

	@Test
	void anotherUsersScheduleIsNotShownRunOrOpened() throws Exception
	{
		String query = "er_trgttype=ActiveIdle Users&er_compType=" + XA + "&er_component=xa1:1494:" + XA + PERIOD;
		// A schedule owned by another user. Each command must answer No such schedule, and the
		// finally block deletes it so no other test sees it.
		ErScheduleTask theirs = new ErScheduleTask(0, "otheruser", "Theirs", "Daily#06:00", "None", "o@example.com", (HashMap) ErUtils.parseDecodedQueryString(query), "no");
		theirs.save();
		try {
			for (String cmd : new String[] { "Show", "excecute", "Edit" })
				assertTrue(get(user, "/servlet/com.eg.ErSchedulerC?cmd=" + cmd + "&id=" + theirs.getScheduleId()).contains("No such schedule"), cmd);
		} finally {
			ErScheduleTask.delete(String.valueOf(theirs.getScheduleId()));
		}
	}

	@Test
	void anotherUsersBookletAndScheduleAreNotDeleted() throws Exception
	{
		ErScheduleTask theirs = new ErScheduleTask(0, "otheruser", "TheirsInBook", "Daily#06:00", "None", "o@example.com", new HashMap(), "no");
		theirs.save();
		ErScheduleBookletBean booklet = new ErScheduleBookletBean();
		String id = booklet.getMaxRowIDOFScheduleBookletInfo();
		// A booklet owned by otheruser that holds their schedule.
		booklet.insertScheduleInfo(id, "otheruser", "Theirs", "Daily#06:00", "o@example.com", null, "No", "no");
		booklet.updateBookletInfoInScheduleTable(String.valueOf(theirs.getScheduleId()), id, "Daily#06:00", "o@example.com");
		// The signed-in user tries to delete the booklet, to delete and update the schedule in it,
		// and to remove the schedule from the booklet. The responses are ignored; only the stored
		// owner, name and link are checked.
		try {
			get(user, "/servlet/com.eg.ErSchedulerC?cmd=Delete&mid=" + id + "B");
			get(user, "/servlet/com.eg.ErScheduleBookletModifyC?cmd=delete&deleteIDs=" + theirs.getScheduleId());
			get(user, "/servlet/com.eg.ErScheduleBookletModifyC?cmd=update&sbID=" + id + "&sBookletName=Mine&mailFreq=Daily%2307:00&mailID=m@example.com&sbIDs="
				+ theirs.getScheduleId() + "&sName" + theirs.getScheduleId() + "=Mine");
			get(user, "/servlet/com.eg.ErScheduleBookletModifyC?cmd=remove&removeIDs=" + theirs.getScheduleId());
			assertEquals("otheruser", booklet.getScheduleBookletInfoBySBID(id).userID);
			assertEquals("Theirs", booklet.getScheduleBookletInfoBySBID(id).scheduleBookletName);
			assertEquals(id, ErScheduleTask.getScheduleTask(theirs.getScheduleId()).getScheduleBookletId());
		} finally {
			booklet.deleteScheduleBooklet(id);
			ErScheduleTask.delete(String.valueOf(theirs.getScheduleId()));
		}
	}

	@Test
	void netScalerSessionsWithTheRunningOneUpToTheEndOfThePeriod() throws Exception
	{
		String page = get(user, "/reporter/ErNetScalerUserReport.jsp?er_compType=NetScaler&er_component=ns1:443:NetScaler&er_component=ns2:443:NetScaler" + PERIOD);
		// alice's session has no end, so its duration runs from its 09:40 start to the 12:00 end
		// of the period: 140.
		assertTrue(page.contains("<td>ns2</td><td>ICA</td><td>alice</td><td>03/05/2024 09:40:00</td><td>-</td><td>140.0</td>"), page);
		// The total cell gives 3 sessions of 2 users from the three rows.
		assertTrue(page.contains("<td>ns1</td><td>ICA</td><td>bob</td>") && page.contains("<td>Total</td><td>3</td><td>2</td>"), page);
	}

	@Test
	void applicationLaunchesCountedOverTheUsersComponents() throws Exception
	{
		// bob's two notepad.exe rows share pid 11 and count as one launch. The expected cells
		// therefore pair 1 with word.exe and 2 with notepad.exe, which is one launch each by bob
		// and alice.
		String page = get(user, "/reporter/ErApplicationLaunchCountReport.jsp?er_compType=" + XA + "&er_option=Component&er_type=yes&er_top=Top+-+10" + PERIOD);
		assertTrue(page.contains("<th>1</th><td><table border=\"1\"><tr><td>word.exe</td></tr></table>")
			&& page.contains("<th>2</th><td><table border=\"1\"><tr><td>notepad.exe</td></tr></table>"), page);
	}

	@Test
	void applicationLaunchesOfAComponentWithoutRowsSayNoDataFound() throws Exception
	{
		for (String type : new String[] { "no", "yes" }) {
			// ctxz:1494 has no rows, and both er_type values must end in the no-data message.
			String page = get(user, "/reporter/ErApplicationLaunchCountReport.jsp?er_compType=" + XA + "&er_component=ctxz:1494&er_type=" + type + PERIOD);
			assertTrue(page.contains("<p>No data found.</p>"), type + ": " + page);
		}
	}

	@Test
	void rumHealthAveragesTheComponentsPageViews() throws Exception
	{
		// rum1's Home and Cart rows average to a response of (2+4)/2=3.00 and a request of
		// (1+3)/2=2.00, and rum2's row is left out. A client without the sign-in must get the
		// not-signed-in message.
		String page = get(user, "/reporter/ErRumHealthReport.jsp?er_comp=rum1:80" + PERIOD);
		assertTrue(page.contains("Response Time</th><td>3.00<") && page.contains("Request Time</th><td>2.00<"), page);
		assertTrue(get(HttpClient.newHttpClient(), "/reporter/ErRumHealthReport.jsp?er_comp=rum1:80" + PERIOD).contains("Not signed in."));
	}

	@Test
	void rumHealthOfAComponentWithoutRowsSaysNoDataFound() throws Exception
	{
		// rum3 has no rows, so the page shows the no-data message and none of the report data.
		String page = get(user, "/reporter/ErRumHealthReport.jsp?er_comp=rum3:80" + PERIOD);
		assertTrue(page.contains("<p>No data found.</p>") && !page.contains("RUM_ReportData"), page);
	}

	@Test
	void theMenusComponentTypeEntryListsTheTypesReports() throws Exception
	{
		// The menu's component tab links to the type's page. That page lists the reports set up
		// for the type in the settings: active and idle users and application launches, but not
		// the ErNetScalerUserReport page, which is set for another type.
		assertTrue(get(user, "/reporter/ErReporterMenu.jsp?tab=component_no").contains("/final/reporter/ErApplicationReport.jsp?compType=" + XA));
		String page = get(user, "/reporter/ErApplicationReport.jsp?compType=" + XA);
		assertTrue(page.contains("href=\"/final/reporter/ErActiveIdleUserReport.jsp?er_compType=" + XA + "\"")
			&& page.contains("href=\"/final/reporter/ErApplicationLaunchCountReport.jsp?er_compType=" + XA + "\"")
			&& !page.contains("ErNetScalerUserReport.jsp"), page);
		// The MS_sql_server type's page links to the uptime servlet with the SQL_UPTIME template.
		assertTrue(get(user, "/reporter/ErApplicationReport.jsp?compType=MS_sql_server").contains("href=\"/final/servlet/com.eg.ErUptimeServletC?templateFor=SQL_UPTIME\""));
	}

	@Test
	void theComponentTypePageListsTheUserActivityReportAndAnEmptyTypeNone() throws Exception
	{
		String page = get(user, "/reporter/ErApplicationReport.jsp?compType=" + XA);
		assertTrue(page.contains("href=\"/final/reporter/ErThinClientUserReport.jsp?er_comptype=" + XA + "\">User Activity Report<"), page);
		// An empty compType gives the no-reports message.
		assertTrue(get(user, "/reporter/ErApplicationReport.jsp?compType=").contains("<p>No reports.</p>"));
	}
}
