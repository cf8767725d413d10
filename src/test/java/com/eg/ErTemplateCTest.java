/*
 * Runs ErTemplateC, which chooses a report by templateFor, over many report families. Each test
 * first recreates and seeds measure tables with rows of chosen and unchosen components and rows
 * outside the 08 to 12 window. A test builds its request with call(), runs it, and reads the
 * result from the TEMPLATE_RESULT_MAP attribute. It often asks for the same template again through
 * csv(), which carries the run's session over, since the CSV rows are read back from the session's
 * "list" entry. A call is reused across templates by resetting templateFor, so its other
 * parameters carry over. Users, roles and files written into the install directory are shared
 * between tests.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The template reports (com.eg.ErTemplateC), a report of each bean family on rows of two components, then its CSV. */
class ErTemplateCTest
{
	/**
	 * Runs once for the class. It creates tpluser, the eruserid that call() sets, with a role
	 * whose all_components is Y, so the reports' choice of components comes from er_component.
	 * Only the user row is deleted before the insert.
	 */
	@BeforeAll
	static void user() throws Exception
	{
		ReportServletCall.db("DELETE FROM user_info WHERE user_id = 'tpluser'",
			"INSERT INTO user_role (role_name, all_components) VALUES ('TplRole', 'Y')",
			"INSERT INTO user_info (user_id, user_type) VALUES ('tpluser', 'TplRole')");
	}

	/** The test tables named, as dyntables.sql (the schema's test tables) makes them, emptied. */
	private static void tables(String... names) throws Exception
	{
		// Reads the schema script as UTF-8 and splits it on ';' into statements. A statement is
		// used when its trimmed text starts with "CREATE TABLE", the name and a space. The
		// trailing space keeps MsSqlBlockingTest from matching the CREATE of
		// MsSqlBlockingTest_DDD. A name with no matching statement leaves its table as it is, and
		// no error is raised.
		String schema = new String(java.nio.file.Files.readAllBytes(new java.io.File(EgInstallInfo.getInstallDir(),
			"bin/database/mssql/dyntables.sql").toPath()), java.nio.charset.StandardCharsets.UTF_8);
		for (String name : names)
			for (String st : schema.split(";"))
				if (st.trim().startsWith("CREATE TABLE " + name + " "))
					ReportServletCall.db("DROP TABLE IF EXISTS " + name, st);
	}

	/** A call of a template for the morning of 03/05/2024, 08:00 to 12:00. */
	private static ReportServletCall call(String templateFor, String compType, String... components)
	{
		// Sets the window twice, once in the er_* fields and once in the startdate group: the same
		// day, from 08:00 to 12:00, written in the MM/dd/yyyy pattern named by inidate. timefrom
		// to timeto, 00 to 24, spans the whole day. The varargs components become the several
		// values of er_component. With forwardto ErTemplateJson, the first test expects the
		// forward to /reporter/ErTemplateJson.jsp.
		ReportServletCall call = new ReportServletCall();
		call.set("templateFor", templateFor).set("eruserid", "tpluser").set("inidate", "MM/dd/yyyy").set("er_option", "Component")
			.set("er_compType", compType).set("er_component", components).set("er_stdate", "03/05/2024").set("er_enddate", "03/05/2024")
			.set("er_sthr", "08").set("er_stmin", "00").set("er_endhr", "12").set("er_endmin", "00").set("timefrom", "00")
			.set("minfrom", "00").set("timeto", "24").set("minto", "00").set("forwardto", "ErTemplateJson").set("startdate", "03/05/2024")
			.set("enddate", "03/05/2024").set("starthr", "08").set("startmin", "00").set("endhr", "12").set("endmin", "00");
		return call;
	}

	/** A CSV link of the page after the run of call: the rows kept in the session go to SaveInCSVFormat. */
	private static List csv(ReportServletCall call, String query) throws Exception
	{
		ReportServletCall csv = new ReportServletCall();
		// Each key=value pair is split at its first '=' and the value is taken as written, with no
		// URL decoding. A pair without '=' throws StringIndexOutOfBoundsException from
		// substring(0, -1).
		for (String kv : query.split("&"))
			csv.set(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
		// Copies the earlier run's session attributes so the CSV request sees what that run
		// stored. The CSV call gets none of the run's request parameters.
		csv.session.putAll(call.session);
		csv.run(new ErTemplateC());
		assertEquals("/servlet/zenrero.reporter.SaveInCSVFormat", csv.attrs.get("forwardedTo"));
		// The rows passed on for SaveInCSVFormat are read from the session's "list" entry, not
		// from the response.
		return (List) csv.session.get("list");
	}

	@Test
	void browserActivityAndUsageByDomain() throws Exception
	{
		tables("VmgBrowsActTest_DDD");
		// Of the five rows, the 13:00 row is after endhr 12 and bob's Chrome row is another
		// browser. That leaves ann's news.example, seen at two times on vm1, and bob's
		// mail.example on vm2.
		ReportServletCall.db("INSERT INTO VmgBrowsActTest_DDD (trgt_host, port_no, info, msmt_time, measure, website_domain, websiteurl, process_id) VALUES"
			+ " ('vm1', 'NULL', 'ann:Internet Explorer', '2024-03-05 09:00:00', 'No_of_processes', 'news.example', 'http://news.example/a', '11'),"
			+ " ('vm1', 'NULL', 'ann:Internet Explorer', '2024-03-05 10:00:00', 'No_of_processes', 'news.example', 'http://news.example/a', '11'),"
			+ " ('vm2', 'NULL', 'bob:Internet Explorer', '2024-03-05 09:30:00', 'No_of_processes', 'mail.example', 'http://mail.example/', '12'),"
			+ " ('vm2', 'NULL', 'bob:Chrome', '2024-03-05 09:30:00', 'No_of_processes', 'chat.example', 'http://chat.example/', '13'),"
			+ " ('vm2', 'NULL', 'bob:Internet Explorer', '2024-03-05 13:00:00', 'No_of_processes', 'late.example', 'http://late.example/', '12')");
		// vm1 and vm2 are chosen, each written as host:port:type.
		ReportServletCall call = call("BROWSER_ACTIVITY", "VMware_vSphere_ESX", "vm1:NULL:VMware_vSphere_ESX", "vm2:NULL:VMware_vSphere_ESX")
			.set("er_details", "Details");
		call.run(new ErTemplateC());

		assertEquals("/reporter/ErTemplateJson.jsp", call.attrs.get("forwardedTo"));
		List rows = (List) ((Map) call.attrs.get("TEMPLATE_RESULT_MAP")).get("gridData");
		assertEquals(2, rows.size(), "the Internet Explorer domains in the period");
		// The order of the grid rows is not fixed, so the news.example row is found by its DOMAIN.
		Map news = (Map) rows.get(((Map) rows.get(0)).get("DOMAIN").equals("news.example") ? 0 : 1);
		assertEquals("ann", news.get("USER"));
		// ann's rows at 09:00 and 10:00 merge into one row whose duration runs from the first time
		// to the last, 1 hr.
		assertEquals("1 hr", news.get("DURATION"), "seen from 09:00 to 10:00");

		// The first entry of the CSV list is the report's title.
		List activity = csv(call, "templateFor=BROWSER_ACTIVITY&reqForCSV=yes");
		assertEquals("Browser Activity", activity.get(0), "the report's label from eg_lang_en.ini, not its key");
		// The CSV cells follow the order domain, URL, browser, user, host.
		assertTrue(activity.toString().contains("news.example, http://news.example/a, Internet Explorer, ann, vm1"), "the CSV rows of the run");

		// These rows are added after the activity run. news.example is counted under Website_count
		// on vm1, vm2 and vm3.
		ReportServletCall.db("INSERT INTO VmgBrowsActTest_DDD (trgt_host, port_no, info, msmt_time, measure, website_domain) VALUES"
			+ " ('vm1', 'NULL', 'ann:Chrome', '2024-03-05 09:00:00', 'Website_count', 'news.example'),"
			+ " ('vm2', 'NULL', 'bob:Edge', '2024-03-05 10:00:00', 'Website_count', 'news.example'),"
			+ " ('vm3', 'NULL', 'cy:Edge', '2024-03-05 10:00:00', 'Website_count', 'news.example')");
		// Only templateFor changes, so the vm1 and vm2 choice stays and vm3's row is left out;
		// each count is 2. Row 0 is the only domain counted.
		call.set("templateFor", "BROWSER_USAGE").run(new ErTemplateC());
		Map usage = (Map) ((List) ((Map) call.attrs.get("TEMPLATE_RESULT_MAP")).get("gridData")).get(0);
		assertEquals("2", usage.get("UNIQUE_USER"), "the users of news.example on vm1 and vm2");
		assertEquals("2", usage.get("UNIQUE_SERVER"));
		// The usage CSV cells run user, server, browser, then the time in the inidate pattern.
		assertTrue(csv(call, "templateFor=BROWSER_USAGE&reqForCSV=yes").toString().contains("bob, vm2, Edge, 03/05/2024 10:00:00"));
	}

	@Test
	void theSqlServerReportsOfTheChosenServer() throws Exception
	{
		tables("MsSqlLongQryTest_DDD");
		// sql1 has SELECT a at three times and SELECT b at the last of them; sql2 has one query.
		// Only "sql1:1433" is chosen, with no type suffix here.
		ReportServletCall.db("INSERT INTO MsSqlLongQryTest_DDD (trgt_host, port_no, info, msmt_time, query_text) VALUES"
			+ " ('sql1', '1433', 'db1', '2024-03-05 09:00:00', 'SELECT a'), ('sql1', '1433', 'db1', '2024-03-05 09:05:00', 'SELECT a'),"
			+ " ('sql1', '1433', 'db1', '2024-03-05 09:10:00', 'SELECT a'), ('sql1', '1433', 'db1', '2024-03-05 09:10:00', 'SELECT b'),"
			+ " ('sql2', '1433', 'db2', '2024-03-05 09:00:00', 'SELECT z')");
		ReportServletCall call = call("SQL_LONG_RUNNING_QUERIES", "MS_sql_server", "sql1:1433");
		call.run(new ErTemplateC());

		List rows = (List) ((Map) ((Map) call.attrs.get("TEMPLATE_RESULT_MAP")).get("panelObj")).get("gridDataNew");
		assertEquals(2, rows.size(), "sql1's queries only");
		// The percentage is the share of sql1's distinct measurement times at which the query
		// appears. SELECT a appears at 3 of 3 times, giving 100; SELECT b at 1 of 3, giving
		// 33.3333, four decimals.
		assertEquals("[\"SELECT a\",\"3\",\"100\"]", rows.get(0).toString(), "seen at each of the 3 times");
		assertEquals("[\"SELECT b\",\"1\",\"33.3333\"]", rows.get(1).toString());
		// The CSV entry's value lists the cells of every row in one flat list.
		assertTrue(csv(call, "templateFor=SQL_LONG_RUNNING_QUERIES&reqForCSV=yes").toString().contains("=[\"SELECT a\", \"3\", \"100\", \"SELECT b\""));

		tables("MsSqlErrorsTest");
		// sql1 has login errors 2 and 4 and deadlocks 1 and 0. sql2's 50s are left out.
		ReportServletCall.db("INSERT INTO MsSqlErrorsTest (trgt_host, port_no, info, msmt_time, login_errors, deadlocks) VALUES"
			+ " ('sql1', '1433', 'Summary', '2024-03-05 09:00:00', 2, 1), ('sql1', '1433', 'Summary', '2024-03-05 10:00:00', 4, 0),"
			+ " ('sql2', '1433', 'Summary', '2024-03-05 09:00:00', 50, 50)");
		call.set("templateFor", "SQL_ERRORS").run(new ErTemplateC());
		Map errors = (Map) call.attrs.get("TEMPLATE_RESULT_MAP");
		// The totals are the sums over the window: 2 + 4 = 6 and 1 + 0 = 1.
		assertEquals("[{\"errorName\":\"login errors\",\"val\":\"6\"},{\"errorName\":\"deadlocks\",\"val\":\"1\"}]",
			errors.get("totalErrorsTableAry").toString(), "sql1's errors in the period");
		Map chart = (Map) ((Map) errors.get("panelObj")).get("widget1");
		// The legend gives, for each measure, its name, colour, average, maximum and minimum.
		// Login errors give 3, 4 and 2; deadlocks give 0.5, 1 and 0.
		assertEquals("[\"login errors\",\"#DC3912\",\"3\",\"4\",\"2\",\"deadlocks\",\"#FF9900\",\"0.5\",\"1\",\"0\"]",
			chart.get("ShowLegendinTableFormatforUIData").toString());

		tables("MsSqlDbSizeTest");
		// db1 has 100 at 13:00 on the day before the window, then 150 and 200 inside it. sql2's
		// 900 is left out.
		ReportServletCall.db("INSERT INTO MsSqlDbSizeTest (trgt_host, port_no, info, msmt_time, db_size) VALUES"
			+ " ('sql1', '1433', 'db1', '2024-03-04 13:00:00', 100), ('sql1', '1433', 'db1', '2024-03-05 09:00:00', 150),"
			+ " ('sql1', '1433', 'db1', '2024-03-05 10:00:00', 200), ('sql2', '1433', 'db2', '2024-03-05 10:00:00', 900)");
		// er_component now carries the type suffix. er_lookBack of 1 day makes the comparison with
		// the value a day earlier. These parameters stay on call for the templates that follow in
		// this test.
		call.set("templateFor", "SQL_DATABASE_TABLES").set("er_component", "sql1:1433:MS_sql_server").set("er_lookBack", "1 day")
			.set("er_critical", "50").set("er_major", "20").set("er_minor", "10").run(new ErTemplateC());
		Map size = (Map) ((Map) call.attrs.get("TEMPLATE_RESULT_MAP")).get("panelObj");
		// Growth is (200 − 100) / 100 = 100 percent, followed after '#' by the name of the
		// increase icon. Actual expects 200 shown as 0.2 in GB.
		assertEquals("100#iconGrowthIncrease", size.get("Percentage"), "200 MB now, 100 MB a day before");
		assertEquals("0.2", size.get("Actual"), "GB");
		assertTrue(csv(call, "templateFor=SQL_DATABASE_TABLES&reqForCSV=yes").toString().contains("=[0.2, 100 (Increased)]"));

		tables("MsSqlBlockingTest", "MsSqlBlockingTest_DDD");
		// The summary table gives sql1's blocked-process counts, 2 and 5. The detail table gives
		// the commands of the blocked rows.
		ReportServletCall.db("INSERT INTO MsSqlBlockingTest (trgt_host, port_no, info, msmt_time, blocked_processes) VALUES"
			+ " ('sql1', '1433', 'Summary', '2024-03-05 09:00:00', 2), ('sql1', '1433', 'Summary', '2024-03-05 10:00:00', 5),"
			+ " ('sql2', '1433', 'Summary', '2024-03-05 10:00:00', 40)",
			"INSERT INTO MsSqlBlockingTest_DDD (trgt_host, port_no, info, msmt_time, measure, command) VALUES"
			+ " ('sql1', '1433', 'db1', '2024-03-05 09:00:00', 'Blocked_processes', 'UPDATE t'), ('sql1', '1433', 'db1', '2024-03-05 10:00:00', 'Blocked_processes', 'UPDATE t'),"
			+ " ('sql1', '1433', 'db1', '2024-03-05 10:00:00', 'Blocked_processes', 'DELETE u'), ('sql2', '1433', 'db2', '2024-03-05 10:00:00', 'Blocked_processes', 'x')");
		call.set("templateFor", "SQL_QUERY_BLOCKING").run(new ErTemplateC());
		Map blocking = (Map) call.attrs.get("TEMPLATE_RESULT_MAP");
		// Commands are counted over the detail rows. UPDATE t at 09:00 and 10:00 counts 2 and
		// DELETE u counts 1, listed with the higher count first; sql2's x is left out.
		assertEquals("[{\"command\":\"UPDATE t\",\"count\":2},{\"command\":\"DELETE u\",\"count\":1}]", blocking.get("blockerProcessTable").toString());
		// The blocked-process values 2 and 5 give a maximum of 5, an average of 3.5 and a minimum
		// of 2, with an empty unit.
		assertEquals("[{\"name\":\"Max\",\"value\":\"5\",\"unit\":\"\"},{\"name\":\"Avg\",\"value\":\"3.5\",\"unit\":\"\"},{\"name\":\"Min\",\"value\":\"2\",\"unit\":\"\"}]",
			((Map) ((Map) blocking.get("panelObj")).get("widget1")).get("minMaxAry").toString(), "sql1's blocked processes");

		tables("MsSqlIndexTest");
		// Database names are stored with a leading '+' and are expected back without it.
		ReportServletCall.db("INSERT INTO MsSqlIndexTest (trgt_host, port_no, info, msmt_time, missing_indexes, unused_indexes) VALUES"
			+ " ('sql1', '1433', '+db1', '2024-03-05 09:00:00', 4, 1), ('sql1', '1433', '+db1', '2024-03-05 10:00:00', 6, 3),"
			+ " ('sql1', '1433', '+db2', '2024-03-05 09:00:00', 1, 8), ('sql2', '1433', '+db9', '2024-03-05 09:00:00', 99, 99)");
		// Each entry holds a template, its expected table and its expected flat CSV cells. Missing
		// indexes average (4 + 6) / 2 = 5 for db1 and 1 for db2. Unused indexes give 8 for db2 and
		// (1 + 3) / 2 = 2 for db1. Each table lists the higher average first.
		String[][] indexes = { { "SQL_MISSING_INDEX", "[[\"db1\",\"5\"],[\"db2\",\"1\"]]", "[db1, 5, db2, 1]" },
			{ "SQL_UNUSED_INDEX", "[[\"db2\",\"8\"],[\"db1\",\"2\"]]", "[db2, 8, db1, 2]" } };
		for (String[] t : indexes)
		{
			// Each pass reuses call and changes only templateFor.
			call.set("templateFor", t[0]).run(new ErTemplateC());
			assertEquals(t[1], ((Map) call.attrs.get("TEMPLATE_RESULT_MAP")).get("databaseTableData").toString(), "sql1's databases by their average");
			assertTrue(csv(call, "templateFor=" + t[0] + "&reqForCSV=yes").toString().contains(t[2]));
		}

		tables("MsSqlWorkloadTest");
		// sql1's batch requests of 100 and 300 give a maximum of 300, an average of 200 and a
		// minimum of 100; sql2's 900 is left out.
		ReportServletCall.db("INSERT INTO MsSqlWorkloadTest (trgt_host, port_no, info, msmt_time, batch_requests) VALUES"
			+ " ('sql1', '1433', 'Summary', '2024-03-05 09:00:00', 100), ('sql1', '1433', 'Summary', '2024-03-05 10:00:00', 300),"
			+ " ('sql2', '1433', 'Summary', '2024-03-05 10:00:00', 900)");
		call.set("templateFor", "SQL_WORKLOAD").run(new ErTemplateC());
		assertEquals("[{\"name\":\"Max\",\"value\":\"300\"},{\"name\":\"Avg\",\"value\":\"200\"},{\"name\":\"Min\",\"value\":\"100\"}]",
			((Map) ((Map) ((Map) call.attrs.get("TEMPLATE_RESULT_MAP")).get("panelObj")).get("widget1")).get("minMaxAry").toString(), "sql1's batch requests");

		tables("MsSqlClientTest");
		// app1 has memory 10 and 30 inside the window and 10 at the same hour seven days before.
		// sql2's app9 is left out.
		ReportServletCall.db("INSERT INTO MsSqlClientTest (trgt_host, port_no, info, msmt_time, memory_used, cpu_time, wait_time, io_time) VALUES"
			+ " ('sql1', '1433', '+app1', '2024-03-05 09:00:00', 10, 2, 1, 4), ('sql1', '1433', '+app1', '2024-03-05 10:00:00', 30, 4, 3, 6),"
			+ " ('sql1', '1433', '+app1', '2024-02-27 09:00:00', 10, 2, 2, 5), ('sql2', '1433', '+app9', '2024-03-05 10:00:00', 90, 9, 9, 9)");
		call.set("templateFor", "SQL_CLIENT_ACCESSES").run(new ErTemplateC());
		Map client = (Map) ((List) ((Map) ((Map) ((Map) call.attrs.get("TEMPLATE_RESULT_MAP")).get("panelObj")).get("gridPanel")).get("tableData")).get(0);
		assertEquals("20", client.get("avgMemUsage"), "app1's memory this period, and a week before");
		assertEquals("10", client.get("avgMemUsageBefore"));
		// The change is (20 − 10) / 10 = 100 percent.
		assertEquals("100", client.get("avgMemUsagePerc"));

		tables("MsSqlDatabaseTest");
		ReportServletCall.db("INSERT INTO MsSqlDatabaseTest (trgt_host, port_no, info, msmt_time, status, log_size, active_transactions, log_flush_waits,"
			+ " write_transaction_rate, transaction_rate, data_file_size) VALUES ('sql1', '1433', '+db1', '2024-03-05 09:00:00', 100, 10, 2, 1, 3, 4, 500),"
			+ " ('sql1', '1433', '+db1', '2024-03-05 10:00:00', 0, 30, 4, 3, 5, 6, 700), ('sql2', '1433', '+db9', '2024-03-05 10:00:00', 100, 90, 9, 9, 9, 9, 900)");
		call.set("templateFor", "SQL_DATABASES").run(new ErTemplateC());
		Map db1 = (Map) ((Map) ((Map) ((Map) ((Map) call.attrs.get("TEMPLATE_RESULT_MAP")).get("panelObj")).get("chartData")).get("dataMapForCSV")).get("db1");
		// Each value is the average of db1's two rows: active transactions (2 + 4) / 2 = 3, log
		// flush waits (1 + 3) / 2 = 2, write rate (3 + 5) / 2 = 4, log size (10 + 30) / 2 = 20,
		// transaction rate (4 + 6) / 2 = 5, data file size (500 + 700) / 2 = 600.
		assertEquals("{\"activeTransAvg\":\"3\",\"logFlushWaitsAvg\":\"2\",\"writeTransAvg\":\"4\",\"transLogSizeAvg\":\"20\",\"transactionRateAvg\":\"5\","
			+ "\"dataFileSizeAvg\":\"600\"}", db1.toString(), "db1's averages over the period; sql2's db9 left out");
		// The CSV row starts with the database name, followed by its figures.
		assertTrue(csv(call, "templateFor=SQL_DATABASES&reqForCSV=yes").toString().contains("=[db1, 100, 3, 5, 600, 2, 4, 20]"));

		tables("MsSqlWaitsTest", "MsSqlWaitsTest_DDD");
		// sql1 has LCK_M_X at two times; its detail rows are one Suspended_processes row and one
		// Blocked_processes row, both with UPDATE t.
		ReportServletCall.db("INSERT INTO MsSqlWaitsTest (trgt_host, port_no, info, msmt_time, signal_wait_time, resource_wait_time, waiting_tasks, wait_time, pct_wait_time)"
			+ " VALUES ('sql1', '1433', '+LCK_M_X', '2024-03-05 09:00:00', 10, 70, 2, 100, 60), ('sql1', '1433', '+LCK_M_X', '2024-03-05 10:00:00', 20, 90, 4, 300, 80),"
			+ " ('sql2', '1433', '+PAGEIOLATCH', '2024-03-05 10:00:00', 1, 1, 1, 1, 1)",
			"INSERT INTO MsSqlWaitsTest_DDD (trgt_host, port_no, info, msmt_time, measure, wait_type, query_text) VALUES"
			+ " ('sql1', '1433', 'db1', '2024-03-05 09:00:00', 'Suspended_processes', 'LCK_M_X', 'UPDATE t'),"
			+ " ('sql1', '1433', 'db1', '2024-03-05 10:00:00', 'Blocked_processes', 'LCK_M_X', 'UPDATE t')");
		ReportServletCall waits = new ReportServletCall().signIn(ManagerWebApp.installAdmin("tpladmin"), "Pa55word"); // the CSV link's download
		// The report parameters of call are copied onto the signed-in call, so it keeps the
		// window, components and thresholds set above, and only templateFor is set afresh.
		waits.params.putAll(call.params);
		waits.set("templateFor", "SQL_WAITS").run(new ErTemplateC());
		// The grid row is waiting tasks average (2 + 4) / 2 = 3 and maximum 4, wait time percent
		// (60 + 80) / 2 = 70, wait time average (100 + 300) / 2 = 200, signal wait (10 + 20) / 2 =
		// 15 and resource wait (70 + 90) / 2 = 80.
		assertEquals("[[\"LCK_M_X\",\"3\",\"4\",\"70\",\"200\",\"15\",\"80\"]]",
			((Map) ((Map) ((Map) waits.attrs.get("TEMPLATE_RESULT_MAP")).get("panelObj")).get("chartData")).get("gridData").toString(), "sql1's wait type averages");
		// With reqForCSV and en_US, the run prepares the CSV, whose English headers are checked
		// below.
		waits.set("reqForCSV", "yes").set("user_language", "en_US").run(new ErTemplateC());
		waits.run(new SaveInCSVFormat() // where it forwards, as the download link's GET
		{
			// The override sends the POST of the run to doGet, so the download takes the path a
			// GET would.
			protected void doPost(jakarta.servlet.http.HttpServletRequest req, jakarta.servlet.http.HttpServletResponse resp) throws java.io.IOException, jakarta.servlet.ServletException
			{
				doGet(req, resp);
			}
		});
		// The response bytes are decoded as UTF-8 and captured before the sign-out below.
		String csv = waits.sent.toString("UTF-8");
		waits.run(new jakarta.servlet.http.HttpServlet() {
			protected void service(jakarta.servlet.http.HttpServletRequest req, jakarta.servlet.http.HttpServletResponse res)
			{
				// Signs the admin out of the session that waits used.
				com.zenrero.User.logout(req.getSession());
			}
		}); // signed out: the other reports here are the eruserid's
		// Checks both CSV tables, headers and rows. UPDATE t counts 2 because it appears in one
		// suspended and one blocked row. A failure prints the whole CSV.
		assertTrue(csv.contains("Wait Type,Waiting tasks (avg) (Number) Avg,Waiting tasks (avg) (Number) Max,Wait time (%) (Percent),Wait time (avg) (Msecs),"
			+ "Signal wait time (%) (Percent),Resource wait time (%) (Percent)\nLCK_M_X,3,4,70,200,15,80") && csv.contains("Wait Type,Query,Count\n\"LCK_M_X\",\"UPDATE t\",2.0"), csv);
	}

	@Test
	void latencySessionsAndGroupPolicyOfTheUsersOfTheChosenServers() throws Exception
	{
		tables("CtxUserLatencyTest");
		// ann on xa1 has two rows of 30 minutes at latency 100 and 200. bob on xa2 has one row of
		// 60 minutes at 50. cy on xa3 is not chosen.
		ReportServletCall.db("INSERT INTO CtxUserLatencyTest (trgt_host, port_no, info, msmt_time, username, duration, latency_avg) VALUES"
			+ " ('xa1', '1494', 'ann', '2024-03-05 09:00:00', 'ann', 30, 100), ('xa1', '1494', 'ann', '2024-03-05 10:00:00', 'ann', 30, 200),"
			+ " ('xa2', '1494', 'bob', '2024-03-05 09:00:00', 'bob', 60, 50), ('xa3', '1494', 'cy', '2024-03-05 09:00:00', 'cy', 60, 70)");
		ReportServletCall call = call("USER_BY_LATENCY", "Citrix_XA", "xa1:1494:Citrix_XA", "xa2:1494:Citrix_XA");
		call.run(new ErTemplateC());

		List rows = (List) ((Map) call.attrs.get("TEMPLATE_RESULT_MAP")).get("gridData");
		assertEquals(2, rows.size(), "the users of xa1 and xa2");
		// The second cell is the percentage of the 240-minute window: ann's 30 + 30 = 60 minutes
		// and bob's 60 minutes each give 25. Then come the average latency with two decimals and
		// the maximum.
		assertEquals("[ann, 25, 150.00, 200]", rows.get(rows.get(0).toString().startsWith("[ann") ? 0 : 1).toString(),
			"an hour of the four in session, latency 150 on average, 200 at most");
		String csv = csv(call, "templateFor=USER_BY_LATENCY&reqForCSV=yes").toString();
		// The CSV lists the two users in either order, so both orders are accepted.
		assertTrue(csv.contains("[bob, 25, 50.00, 50, ann, 25, 150.00, 200]") || csv.contains("[ann, 25, 150.00, 200, bob, 25, 50.00, 50]"), csv);

		// Writes into the install directory a lookup of user id, name and BPO. The file is
		// overwritten on each run and is not removed.
		java.nio.file.Files.write(new java.io.File(EgInstallInfo.getInstallDir(), "manager/ID_BPO_Lookup.csv").toPath(),
			"id,name,bpo\nann,Ann,Sales\nbob,Bob,Support\n".getBytes());
		// With er_BPO set to all, the rows are grouped by BPO: Sales holds ann at 150 and Support
		// holds bob at 50.
		call.set("templateFor", "USER_LATENCY").set("er_BPO", "all").set("er_show", "Summary").run(new ErTemplateC());
		assertEquals("[[Sales, 1, 150.00], [Support, 1, 50.00]]", ((Map) call.attrs.get("TEMPLATE_RESULT_MAP")).get("bpoDataList").toString(),
			"the users by their BPO in the group table; xa3's cy left out");
		assertTrue(csv(call, "templateFor=USER_LATENCY&reqForCSV=yes").toString().contains("=[Sales, 1, 150.00, Support, 1, 50.00]"));

		// The Java "\\" puts one backslash in the SQL, so the names become DOM\ann and DOM\bob.
		ReportServletCall.db("UPDATE CtxUserLatencyTest SET username = CONCAT('DOM\\', username)");
		// The section is named after the domain part of the names, and each value's first field
		// before "~!~" puts both users in Sales.
		java.nio.file.Files.write(new java.io.File(EgInstallInfo.getInstallDir(), "manager/config/ADUserDetails.ini").toPath(),
			"[DOM]\nann=Sales~!~x\nbob=Sales~!~y\n".getBytes());
		call.set("templateFor", "USER_LATENCY_BY_GROUP").set("er_criteria", "department").set("er_filter", "all").run(new ErTemplateC());
		// The group average is taken over all three rows, not per user: (100 + 200 + 50) / 3 =
		// 116.67, for 2 users.
		assertEquals("[[Sales, 2, 116.67]]", ((Map) call.attrs.get("TEMPLATE_RESULT_MAP")).get("bpoDataList").toString(), "ann and bob of Sales");
		assertTrue(csv(call, "templateFor=USER_LATENCY_BY_GROUP&reqForCSV=yes").toString().contains("Department Summary"));

		// LIKE '%ann' matches the domain-prefixed name, giving ann one address and everyone else
		// the other.
		ReportServletCall.db("UPDATE CtxUserLatencyTest SET client_ip = CASE WHEN username LIKE '%ann' THEN '10.1.0.5' ELSE '10.2.0.5' END");
		// London is matched by a wildcard, Paris by a range of addresses, and [Others] names the
		// group for addresses that match neither.
		java.nio.file.Files.write(new java.io.File(EgInstallInfo.getInstallDir(), "manager/config/eg_userSite.ini").toPath(),
			"[GROUP]\nLondon=10.1.0.*\nParis=10.2.0.1-10.2.0.9\n[Others]\nOthers=Elsewhere\n".getBytes());
		call.set("templateFor", "USER_LATENCY_BY_SITE").run(new ErTemplateC());
		assertEquals("[[London, 1, 150.00], [Paris, 1, 50.00]]", ((Map) call.attrs.get("TEMPLATE_RESULT_MAP")).get("bpoDataList").toString(),
			"ann's address in London's subnet, bob's in Paris's range");
		assertTrue(csv(call, "templateFor=USER_LATENCY_BY_SITE&reqForCSV=yes").toString().contains("=[London, 1, 150.00, Paris, 1, 50.00]"));

		ReportServletCall.db("UPDATE CtxUserLatencyTest SET country_name = CASE WHEN username LIKE '%ann' THEN 'UK' ELSE 'France' END");
		call.set("templateFor", "USER_GROUP_LATENCY").set("er_geo", "Country").set("er_geoVal", "all").run(new ErTemplateC());
		// The text before '#' is the rating that goes with each country's average latency: France
		// at 50 and UK at 150.
		assertEquals("[[good#France, 1, 50.00], [acceptable#UK, 1, 150.00]]", ((Map) call.attrs.get("TEMPLATE_RESULT_MAP")).get("geoDataList").toString(),
			"each country's users rated by their latency, below 100 good, to 200 acceptable");
		assertTrue(csv(call, "templateFor=USER_GROUP_LATENCY&reqForCSV=yes").toString().contains("=[France, 1, 50.00, UK, 1, 150.00]"));

		// The experience buckets count rows, not users: ann's two rows at 100 and 200 both go into
		// Acceptable.
		call.set("templateFor", "USER_EXPERIENCE_LATENCY").run(new ErTemplateC());
		Map experience = (Map) ((Map) call.attrs.get("TEMPLATE_RESULT_MAP")).get("userExpMap");
		assertEquals(1, ((Map) experience.get("Great User Experience")).get("total"), "bob's session at 50");
		assertEquals(2, ((Map) experience.get("Acceptable User Experience")).get("total"), "ann's at 100 and 200");
		// The CSV keeps the domain-prefixed user name, written in Java as DOM\\bob.
		assertTrue(csv(call, "templateFor=USER_EXPERIENCE_LATENCY&reqForCSV=yes").toString().contains("DOM\\bob, France, 50.0"));

		tables("UserLogOnDetTest_DDD");
		// xa1 ran the policy in 2 without error, xa2 in 4 with an error, and xa3's 60 is outside
		// the chosen hosts.
		ReportServletCall.db("INSERT INTO UserLogOnDetTest_DDD (trgt_host, port_no, info, msmt_time, measure, gpo, duration, errorstate, errorcode, gpo_exe) VALUES"
			+ " ('xa1', '1494', '+ann', '2024-03-05 09:00:00', 'CSE_processtime', 'Drive maps', '2', '0', '0', 'Drive Maps'),"
			+ " ('xa2', '1494', '+bob', '2024-03-05 09:00:00', 'CSE_processtime', 'Drive maps', '4', '1', '5', 'Drive Maps'),"
			+ " ('xa3', '1494', '+cy', '2024-03-05 09:00:00', 'CSE_processtime', 'Drive maps', '60', '0', '0', 'Drive Maps')");
		call.set("templateFor", "GPO_PERFORMANCE").run(new ErTemplateC());
		String gpo = csv(call, "templateFor=GPO_PERFORMANCE&reqForCSV=yes").toString();
		// The duration row for the policy reads average (2 + 4) / 2 = 3.00 and longest 4.00.
		assertTrue(gpo.contains("=[Drive Maps, 2, 2, 2, 3.00, 4.00]"), "xa1's and xa2's runs: average and longest; xa3's left out");
		// The error row reads 1 failure in 2 runs, 50.00 percent.
		assertTrue(gpo.contains("=[Drive maps, 1, 50.00, 1, 1, 1"), "one run in two failed");
		assertEquals(1, ((List) ((Map) call.attrs.get("TEMPLATE_RESULT_MAP")).get("gridData")).size());

		tables("CtxUserSessTest", "CtxUserAppsTest_DDD");
		// ann's session duration of 60.4 is expected back with two decimals. The apps table gives
		// ann a Word process within the window.
		ReportServletCall.db("INSERT INTO CtxUserSessTest (trgt_host, port_no, info, msmt_time, username, login_time, duration) VALUES"
			+ " ('xa1', '1494', '+ann', '2024-03-05 10:00:00', 'ann', '2024-03-05 09:00:00', 60.4), ('xa2', '1494', '+bob', '2024-03-05 10:00:00', 'bob', '2024-03-05 09:30:00', 30),"
			+ " ('xa3', '1494', '+cy', '2024-03-05 10:00:00', 'cy', '2024-03-05 09:30:00', 30)",
			"INSERT INTO CtxUserAppsTest_DDD (trgt_host, port_no, info, msmt_time, application_name, process_name) VALUES"
			+ " ('xa1', '1494', '+ann', '2024-03-05 09:30:00', 'Word', 'winword.exe')");
		call.set("templateFor", "USER_SESSION").set("er_showApp", "Yes").run(new ErTemplateC());
		assertEquals(2, ((List) ((Map) call.attrs.get("TEMPLATE_RESULT_MAP")).get("gridData")).size(), "ann's and bob's sessions; xa3's left out");
		// The session row lists host and port, user, login time, duration and the application
		// found for that host and user.
		assertTrue(csv(call, "templateFor=USER_SESSION&reqForCSV=yes").toString().contains("xa1:1494, ann, 03/05/2024 09:00:00, 60.40, Word"),
			"ann's session with the application she ran in it");
	}

	@Test
	void sessionsOfTheUsersOwnServers() throws Exception
	{
		tables("CtxUserSessTest");
		// sessuser's role has all_components set to N, and user_serv gives it xa1 and xa2 with
		// their type. xa3 is chosen below but is not among the user's components.
		ReportServletCall.db("DELETE FROM user_info WHERE user_id = 'sessuser'", "DELETE FROM user_serv WHERE user_id = 'sessuser'",
			"INSERT INTO user_role (role_name, all_components) VALUES ('SessRole', 'N')", "INSERT INTO user_info (user_id, user_type) VALUES ('sessuser', 'SessRole')",
			"INSERT INTO user_serv VALUES ('sessuser', 'xa1:1494', 'Citrix_XA')", "INSERT INTO user_serv VALUES ('sessuser', 'xa2:1494', 'Citrix_XA')",
			"INSERT INTO CtxUserSessTest (trgt_host, port_no, info, msmt_time, username) VALUES ('xa1', '1494', '+ann', '2024-03-05 09:00:00', 'ann'),"
			+ " ('xa1', '1494', '+ann', '2024-03-05 10:00:00', 'ann'), ('xa1', '1494', '+adm1', '2024-03-05 10:00:00', 'adm1'),"
			+ " ('xa2', '1494', '+bob', '2024-03-05 09:00:00', 'bob'), ('xa3', '1494', '+cy', '2024-03-05 09:00:00', 'cy')");
		// userID names the user whose components limit the report, and er_user lists the user
		// names, comma-separated.
		ReportServletCall call = call("USER_SESSIONS", "Citrix_XA", "xa1:1494:Citrix_XA", "xa2:1494:Citrix_XA", "xa3:1494:Citrix_XA")
			.set("userID", "sessuser").set("er_user", "ann,bob,cy");
		call.run(new ErTemplateC());

		Map result = (Map) call.attrs.get("TEMPLATE_RESULT_MAP");
		String summary = result.get("summaryInfo").toString();
		// ann's two rows on xa1 count once, so each server shows 1. The order of the servers is
		// not fixed, so both orders pass.
		assertTrue(summary.equals("[[\"xa1\",\"1\"],[\"xa2\",\"1\"]]") || summary.equals("[[\"xa2\",\"1\"],[\"xa1\",\"1\"]]"),
			"ann on xa1, bob on xa2; adm1 not asked for, xa3 not the user's: " + summary);
		assertTrue(csv(call, "templateFor=USER_SESSIONS&reqForCSV=yes").toString().contains("xa1, ann"));

		// The '*' pattern adm* matches adm1, who was not in the list asked for before.
		call.set("er_user", "adm*").run(new ErTemplateC());
		assertEquals("[[\"xa1\",\"adm1\"]]", ((Map) call.attrs.get("TEMPLATE_RESULT_MAP")).get("gridData").toString(), "a name by its pattern");
	}

	@Test
	void cpuOfTheGuestsOnTheChosenServers() throws Exception
	{
		tables("VmgSystemTest");
		// info holds the guest and the descriptor, joined by ':' after the '+'.
		ReportServletCall.db("INSERT INTO VmgSystemTest (trgt_host, port_no, info, msmt_time, cpu_util) VALUES"
			+ " ('esx1', 'NULL', '+vmA:Summary', '2024-03-05 09:00:00', 10), ('esx1', 'NULL', '+vmA:Summary', '2024-03-05 10:00:00', 30),"
			+ " ('esx2', 'NULL', '+vmA:Summary', '2024-03-05 11:00:00', 50), ('esx2', 'NULL', '+vmB:Summary', '2024-03-05 09:00:00', 90),"
			+ " ('esx3', 'NULL', '+vmA:Summary', '2024-03-05 09:00:00', 70)");
		// er_info vmA limits the report to vmA, so vmB's 90 on esx2 is left out.
		ReportServletCall call = call("VM_SYSTEM_PERFORMANCE", "VMware_vSphere_ESX", "esx1:NULL:VMware_vSphere_ESX", "esx2:NULL:VMware_vSphere_ESX")
			.set("er_info", "vmA");
		call.run(new ErTemplateC());

		Map chart = (Map) ((List) ((Map) ((Map) call.attrs.get("TEMPLATE_RESULT_MAP")).get("testWiseData")).get("vmA")).get(0);
		// vmA's values 10, 30 and 50 give an average of (10 + 30 + 50) / 3 = 30.00, a maximum of
		// 50.00 and a minimum of 10.00. esx3's 70 is not chosen.
		assertEquals("[\"Summary\",\"#3366CC\",\"30.00\",\"50.00\",\"10.00\"]", chart.get("ShowLegendinTableFormatforUIData").toString(),
			"vmA's CPU on esx1 and esx2 (10, 30, 50): average, maximum, minimum");

		// the chart's CSV link: the rows of that measure in the run
		List rows = csv(call, ((String) chart.get("CSV_URL")).substring(((String) chart.get("CSV_URL")).indexOf('?') + 1));
		// The query string after '?' in the chart's CSV_URL is replayed through csv(). It yields
		// one entry whose cells alternate time and value.
		assertEquals(1, rows.size());
		assertTrue(rows.toString().contains("=[03/05/2024 09:00:00, 10.0, 03/05/2024 10:00:00, 30.0, 03/05/2024 11:00:00, 50.0]"));

		tables("VmgTopProcTest_DDD");
		ReportServletCall.db("INSERT INTO VmgTopProcTest_DDD (trgt_host, port_no, info, msmt_time, measure, guestname, application_name, cpu_util) VALUES"
			+ " ('esx1', 'NULL', 'vmA', '2024-03-05 09:00:00', 'Top_cpu', 'vmA', 'sql.exe', 20), ('esx1', 'NULL', 'vmA', '2024-03-05 10:00:00', 'Top_cpu', 'vmA', 'sql.exe', 40),"
			+ " ('esx1', 'NULL', 'vmA', '2024-03-05 10:00:00', 'Top_cpu', 'vmA', 'System Idle Process', 90),"
			+ " ('esx2', 'NULL', 'vmB', '2024-03-05 09:00:00', 'Top_cpu', 'vmB', 'w3wp.exe', 10), ('esx3', 'NULL', 'vmC', '2024-03-05 09:00:00', 'Top_cpu', 'vmC', 'x.exe', 5)");
		call.set("templateFor", "VM_RESOURCE_DETAILS").run(new ErTemplateC());
		// The System Idle Process row is left out. sql.exe on vmA gives average 30, minimum 20 and
		// maximum 40; vmB's w3wp.exe has one value, 10. vmC is on esx3.
		assertEquals("{vmA=[[sql.exe, 30, 20, 40]], vmB=[[w3wp.exe, 10, 10, 10]]}", ((Map) call.attrs.get("TEMPLATE_RESULT_MAP")).get("guestMapResult").toString(),
			"each guest's applications on esx1 and esx2 but the one left out: average, minimum, maximum");
		assertTrue(csv(call, "templateFor=VM_RESOURCE_DETAILS&reqForCSV=yes").toString().contains("=[sql.exe, 30, 20, 40]"));

		tables("VmgSystemTest_DDD");
		// The detail rows give sql.exe on vmA at 20 and 40, w3wp.exe on vmB at 10, and x.exe on
		// esx3's vmC.
		ReportServletCall.db("INSERT INTO VmgSystemTest_DDD (trgt_host, port_no, info, msmt_time, measure, cpu, args, pid) VALUES"
			+ " ('esx1', 'NULL', '+vmA:Summary', '2024-03-05 09:00:00', 'Cpu_util', 20, 'sql.exe', '1'), ('esx1', 'NULL', '+vmA:Summary', '2024-03-05 10:00:00', 'Cpu_util', 40, 'sql.exe', '1'),"
			+ " ('esx2', 'NULL', '+vmB:Summary', '2024-03-05 09:00:00', 'Cpu_util', 10, 'w3wp.exe', '2'), ('esx3', 'NULL', '+vmC:Summary', '2024-03-05 09:00:00', 'Cpu_util', 5, 'x.exe', '3')");
		call.set("templateFor", "TOP_RESOURCE").set("er_criteria", "CPU").set("er_detail", "Data").set("er_showBy", "Avg").set("er_applicationAgg", "Yes")
			.set("er_show", "TOP 5").set("er_commonMax", "No").set("er_info", "all").run(new ErTemplateC());
		List guests = (List) ((Map) call.attrs.get("TEMPLATE_RESULT_MAP")).get("gridList");
		assertEquals(2, guests.size(), "vmA and vmB; vmC is esx3's");
		Map vmA = (Map) guests.get(((Map) guests.get(0)).get("title").equals("vmA") ? 0 : 1);
		// sql.exe's values of 20 and 40 give an average of 30 and a maximum of 40.
		assertEquals("[{avg=30, max=40, Application=sql.exe}]", vmA.get("data").toString());
		// isDrillDown with desktop=vmA limits the CSV to that guest. Its cells list the maximum
		// before the average.
		List vmACsv = csv(call, "templateFor=TOP_RESOURCE&reqForCSV=yes&isDrillDown=true&desktop=vmA");
		assertEquals(1, vmACsv.size(), "the guest's CSV link: its rows only");
		assertTrue(vmACsv.toString().contains("=[sql.exe, 40, 30]"));
	}

	@Test
	void topCpuEndpointsOnTheChosenServers() throws Exception
	{
		tables("VmgSystemTest");
		// Here info names the guest alone, with no descriptor after it.
		ReportServletCall.db("INSERT INTO VmgSystemTest (trgt_host, port_no, info, msmt_time, cpu_util) VALUES"
			+ " ('esx1', 'NULL', '+vmA', '2024-03-05 09:00:00', 10), ('esx1', 'NULL', '+vmA', '2024-03-05 10:00:00', 30),"
			+ " ('esx2', 'NULL', '+vmA', '2024-03-05 11:00:00', 50), ('esx2', 'NULL', '+vmB', '2024-03-05 09:00:00', 90),"
			+ " ('esx3', 'NULL', '+vmC', '2024-03-05 09:00:00', 70)");
		ReportServletCall call = call("TOP_RESOURCE_IGEL", "VMware_vSphere_ESX", "esx1:NULL:VMware_vSphere_ESX", "esx2:NULL:VMware_vSphere_ESX")
			.set("er_showBy", "Endpoints").set("er_timeline", "Any");
		call.run(new ErTemplateC());

		Map chart = (Map) ((List) ((Map) call.attrs.get("TEMPLATE_RESULT_MAP")).get("barChartAry")).get(0);
		List bars = (List) ((Map) ((List) chart.get("DataSet")).get(0)).get("data");
		// vmB's single 90 ranks above vmA's average of 30, and vmC on esx3 is not chosen.
		assertEquals("[\"vmB\",\"vmA\"]", chart.get("xAxisLabel").toString(), "vmC is esx3's; the highest average first");
		assertEquals(30.0, ((Number) ((Map) bars.get(1)).get("y")).doubleValue(), "vmA on esx1 and esx2: 10, 30, 50");
		// Each bar links to the guest report page.
		assertTrue(((String) ((Map) bars.get(1)).get("url")).startsWith("/final/reporter/ErEsxGuestReport.jsp?"));
	}

	@Test
	void alarmsOfTheChosenServersByTheHour() throws Exception
	{
		// ins is the shared start of the insert, with the values appended below.
		String ins = "INSERT INTO alarm_history_summary (event_id, comp_name, comp_type, site_name, test_name, measure, info, event_severity,"
			+ " start_time, end_time) VALUES ";
		// Every alarm row is deleted first, so only these four count.
		ReportServletCall.db("DELETE FROM alarm_history_summary",
			ins + "('ov1', 'esx1:NULL', 'VMware_vSphere_ESX', 'NULL', 'VmgSystemTest', 'cpu_util', '+vmA', 'LOW', '2024-03-05 09:10:00', '2024-03-05 09:20:00'),"
				+ " ('ov1', 'esx1:NULL', 'VMware_vSphere_ESX', 'NULL', 'VmgSystemTest', 'cpu_util', '+vmA', 'HIGH', '2024-03-05 09:20:00', '2024-03-05 09:40:00'),"
				+ " ('ov2', 'esx2:NULL', 'VMware_vSphere_ESX', 'NULL', 'VmgSystemTest', 'cpu_util', '+vmB', 'LOW', '2024-03-05 10:15:00', '2024-03-05 10:30:00'),"
				+ " ('ov3', 'esx3:NULL', 'VMware_vSphere_ESX', 'NULL', 'VmgSystemTest', 'cpu_util', '+vmC', 'HIGH', '2024-03-05 09:30:00', '2024-03-05 09:45:00')");
		ReportServletCall call = call("EVENT_OVERVIEW", "VMware_vSphere_ESX", "esx1:NULL:VMware_vSphere_ESX", "esx2:NULL:VMware_vSphere_ESX");
		call.run(new ErTemplateC());

		Map result = (Map) call.attrs.get("TEMPLATE_RESULT_MAP");
		// The category's event set has no fixed order, so it is sorted through a TreeSet before
		// comparing.
		assertEquals("[ov1, ov2]", new java.util.TreeSet((java.util.Set) ((Map) result.get("categoryEventsObj")).get("category1")).toString(), "ov3 is esx3's");
		Map hours = (Map) result.get("TABLE_DATA");
		List nine = (List) ((Map) hours.get("03/05/2024 09:00:00")).get("category1");
		// ov1 has LOW from 09:10 to 09:20 and HIGH from 09:20 to 09:40, both in the 09 hour. They
		// give one entry, the HIGH one.
		assertEquals(1, nine.size(), "ov1's two rows in the hour: the most severe");
		assertEquals("HIGH", ((Map) nine.get(0)).get("EVENT_SEVERITY"));
		// ov2 starts at 10:15, so it falls in the 10 hour, on esx2.
		assertEquals("esx2:NULL", ((Map) ((List) ((Map) hours.get("03/05/2024 10:00:00")).get("category1")).get(0)).get("COMP_NAME"));
		assertEquals(null, hours.get("03/05/2024 11:00:00"), "no alarm that hour");
	}

	@Test
	void cpuCapacityFromTheDailyTrendsAndItsForecast() throws Exception
	{
		tables("SystemTest_TREND");
		// For each of five days, win1 gets a DS row with minimum 10 × day, a D row with maximum 10
		// × day + 5 and a DC row with maximum 10. win2 and win3 get flat DS rows. The "0%d" pads
		// only to two digits, so the loop has to stay within days 1 to 9.
		StringBuilder rows = new StringBuilder();
		for (int day = 1; day <= 5; day++)
			rows.append(day > 1 ? "," : "").append(String.format(" ('win1', 'NULL', '+Summary', '2024-03-0%d 00:00:00', 'DS', %d, 0),"
				+ " ('win1', 'NULL', '+Summary', '2024-03-0%d 00:00:00', 'D', 0, %d), ('win1', 'NULL', '+Summary', '2024-03-0%d 00:00:00', 'DC', 0, 10),"
				+ " ('win2', 'NULL', '+Summary', '2024-03-0%d 00:00:00', 'DS', 60, 0), ('win3', 'NULL', '+Summary', '2024-03-0%d 00:00:00', 'DS', 90, 0)",
				day, 10 * day, day, 10 * day + 5, day, day, day));
		ReportServletCall.db("INSERT INTO SystemTest_TREND (trgt_host, port_no, info, msmt_time, period, cpu_util_min, cpu_util_max) VALUES" + rows);
		// The window covers the five days, from hour 00 of the first to 23:59 of the last, in the
		// er_* fields only. The startdate group keeps the values that call() set.
		ReportServletCall call = call("CAPACITY_PLANNING", "Microsoft_Windows", "win1:NULL:Microsoft_Windows", "win2:NULL:Microsoft_Windows")
			.set("er_criteria", "CPU").set("er_stdate", "03/01/2024").set("er_sthr", "00").set("er_enddate", "03/05/2024").set("er_endhr", "23")
			.set("er_endmin", "59");
		call.run(new ErTemplateC());

		Map result = (Map) call.attrs.get("TEMPLATE_RESULT_MAP");
		assertEquals("2", ((Map) ((List) result.get("summaryList")).get(0)).get("data"), "win1 and win2; win3 not chosen");
		Map win1 = (Map) ((List) result.get("gridData")).get(0);
		// win1's DS values 10, 20, 30, 40 and 50 average 30.00.
		assertEquals("30.00", win1.get("active"), "the average of the daily averages 10 to 50");
		List predicted = (List) ((Map) ((List) ((Map) win1.get("grapMp")).get("DataSet")).get(1)).get("data");
		// The first forecast point is compared within 0.01 of 69.99.
		assertEquals(69.99, ((Number) ((List) predicted.get(0)).get(1)).doubleValue(), 0.01, "the line of 10 a day, a day after the period");
		// On the last day the CSV row reads DS minimum 50, D maximum 55 and DC maximum 10.
		assertTrue(csv(call, "templateFor=CAPACITY_PLANNING&reqForCSV=yes").toString().contains("03/05/2024, 50.00, 55.00, 10.00"),
			"the day's average, 95th percentile and rate of change");
	}

	@Test
	void cpuUsageAndCapacityOfAClusterFromItsDailyTrends() throws Exception
	{
		tables("VcClusterCapacityTest_TREND");
		StringBuilder rows = new StringBuilder();
		// Each day gets three period rows with the same values for cl1: capacity 100, used 10 ×
		// day, free 100 − 10 × day, 8 VMs in the cluster and day VMs powered on. cl2 has flat
		// values and is not chosen.
		for (int day = 1; day <= 5; day++)
			for (String period : new String[] { "D", "DS", "DC" })
				rows.append(rows.length() > 0 ? "," : "").append(String.format(" ('vc1', 'NULL', '+cl1', '2024-03-0%d 00:00:00', '%s', 100, 100, %d, %d, %d, %d, 8, 8, %d, %d),"
					+ " ('vc1', 'NULL', '+cl2', '2024-03-0%d 00:00:00', '%s', 500, 500, 1, 1, 499, 499, 1, 1, 1, 1)",
					day, period, 10 * day, 10 * day, 100 - 10 * day, 100 - 10 * day, day, day, day, period));
		ReportServletCall.db("INSERT INTO VcClusterCapacityTest_TREND (trgt_host, port_no, info, msmt_time, period, cpu_capacity_min, cpu_capacity_max, cpu_used_min,"
			+ " cpu_used_max, cpu_free_min, cpu_free_max, vms_in_cluster_min, vms_in_cluster_max, vms_on_min, vms_on_max) VALUES" + rows);
		// er_cluster picks cl1 of the vCenter's clusters.
		ReportServletCall call = call("RESOURCE_USAGE", "VMware_vCenter", "vc1:NULL:VMware_vCenter").set("er_criteria", "CPU").set("er_cluster", "cl1")
			.set("er_stdate", "03/01/2024").set("er_sthr", "00").set("er_enddate", "03/05/2024").set("er_endhr", "23").set("er_endmin", "59");
		call.run(new ErTemplateC());

		Map result = (Map) call.attrs.get("TEMPLATE_RESULT_MAP");
		// cl1's CPU used, 10 through 50, averages (10 + 20 + 30 + 40 + 50) / 5 = 30.
		assertEquals("30", ((Map) ((List) result.get("summaryList")).get(1)).get("value"), "cl1's CPU used, 10 to 50 a day; cl2 left out");
		List predicted = (List) ((Map) ((List) ((Map) ((Map) result.get("remarksAndChart")).get("grapMp")).get("DataSet")).get(1)).get("data");
		// Powered-on VMs of 1 to 5 over the five days give 6 for the next day.
		assertEquals(6.0, ((Number) ((List) predicted.get(0)).get(1)).doubleValue(), 0.01, "the VMs powered on, one more a day");
		assertTrue(csv(call, "templateFor=RESOURCE_USAGE&reqForCSV=yes").toString().contains("03/05/2024, 100.00, 100.00, 100.00, 50.00, 50.00, 50.00"));

		// The same call is reused with only templateFor changed, so cl1, CPU and the five-day
		// window carry over.
		call.set("templateFor", "CAPACITY_PLANNING_VCENTER").run(new ErTemplateC());
		result = (Map) call.attrs.get("TEMPLATE_RESULT_MAP");
		assertEquals("50.00", ((Map) ((List) result.get("summaryList")).get(1)).get("data"), "cl1's CPU used on the last day");
		// The first value of PREDICT_Y is compared within 0.1 of 70.
		assertEquals(70, ((double[]) result.get("PREDICT_Y"))[0], 0.1, "its forecast a day after the end, 03/06 23:59");
		// The CSV row lists the host followed by 100.00, 70.00 and 30.00.
		assertTrue(csv(call, "templateFor=CAPACITY_PLANNING_VCENTER&reqForCSV=yes").toString().contains("vc1, 100.00, 70.00, 30.00"));
	}

	@Test
	void awsEventsOfAnEventInstance() throws Exception
	{
		tables("AwsEventLogTest_DDD");
		ReportServletCall.db("INSERT INTO AwsEventLogTest_DDD (trgt_host, port_no, info, msmt_time, measure, message, region_name, instance_identity) VALUES"
			+ " ('aws1', 'NULL', '+EC2', '2024-03-05 09:00:00', 'Error', 'disk lost', 'us-east-1', 'i-1'),"
			+ " ('aws1', 'NULL', '+EC2', '2024-03-05 10:00:00', 'Error', 'disk lost', 'us-east-1', 'i-1'),"
			+ " ('aws2', 'NULL', '+EC2', '2024-03-05 10:00:00', 'Warning', 'cpu high', 'eu-west-1', 'i-2'),"
			+ " ('aws2', 'NULL', '+RDS', '2024-03-05 10:00:00', 'Error', 'db down', 'eu-west-1', 'db-1'),"
			+ " ('aws3', 'NULL', '+EC2', '2024-03-05 10:00:00', 'Error', 'other', 'eu-west-1', 'i-3')");
		// er_eventInstance EC2 keeps only EC2 events; region, identity and category are set to
		// all.
		ReportServletCall call = call("AWS_EVENT_LOG", "AWS_Cloud_VMs", "aws1:NULL:AWS_Cloud_VMs", "aws2:NULL:AWS_Cloud_VMs").set("er_eventInstance", "EC2")
			.set("er_region", "all").set("er_instanceIdentity", "all").set("er_eventCat", "all");
		call.run(new ErTemplateC());

		Map events = (Map) ((Map) call.attrs.get("TEMPLATE_RESULT_MAP")).get("categoryResult");
		List errors = (List) events.get("Error Event");
		// aws1's two rows with the same message give one error row. The RDS row and aws3's row are
		// left out.
		assertEquals(1, errors.size(), "aws1's EC2 error, once; the RDS instance's and aws3's left out");
		assertEquals("[disk lost]", ((Map) errors.get(0)).get("MESSAGE").toString(), "the message in lines of breakVal");
		assertEquals("aws2", ((Map) ((List) events.get("Warning Event")).get(0)).get("TRGT_HOST"));
		// The CSV row reads host, date and message.
		assertTrue(csv(call, "templateFor=AWS_EVENT_LOG&reqForCSV=yes").toString().contains("aws2, 03/05/2024, cpu high"));
	}

	@Test
	void horizonLicencesAndUserSessionsOfEachPod() throws Exception
	{
		tables("HznLicenseTest");
		ReportServletCall.db("INSERT INTO HznLicenseTest (trgt_host, port_no, info, msmt_time, named_users, concurrent_sessions) VALUES"
			+ " ('pod1', '443', 'Summary', '2024-03-05 09:00:00', 40, 12), ('pod1', '443', 'Summary', '2024-03-05 10:00:00', 42, 15),"
			+ " ('pod2', '443', 'Summary', '2024-03-05 09:00:00', 7, 3), ('pod3', '443', 'Summary', '2024-03-05 09:00:00', 99, 99)");
		ReportServletCall call = call("HORIZON_LICENCE", "VMware_Horizon", "pod1:443:VMware_Horizon", "pod2:443:VMware_Horizon");
		call.run(new ErTemplateC());

		Map result = (Map) call.attrs.get("TEMPLATE_RESULT_MAP");
		// Each pod shows its latest counts: pod1's 10:00 values of 42 and 15, and pod2's 7 and 3,
		// with two decimals. pod3 is not chosen.
		assertEquals("[{\"Pod Name\":\"pod1\",\"Named Users\":\"42.00\",\"Concurrent Sessions\":\"15.00\"},"
			+ "{\"Pod Name\":\"pod2\",\"Named Users\":\"7.00\",\"Concurrent Sessions\":\"3.00\"}]", result.get("GRID_DATA_ARRAY").toString(),
			"the latest counts of the chosen pods");
		assertTrue(csv(call, "templateFor=HORIZON_LICENCE&reqForCSV=yes").toString().contains("=[pod1, 42.00, 15.00, pod2, 7.00, 3.00]"));

		tables("HznUserLogonTest_DDD");
		// ann's Login and Logout share session s1, and bob and cy have only Login rows.
		ReportServletCall.db("INSERT INTO HznUserLogonTest_DDD (trgt_host, port_no, info, msmt_time, measure, user_name, client_ip, session_id, logout_time, duration)"
			+ " VALUES ('pod1', '443', 'ann', '2024-03-05 09:00:00', 'Login', 'ann', '10.0.0.1', 's1', '03/05/2024 09:00:00', '-1'),"
			+ " ('pod1', '443', 'ann', '2024-03-05 10:00:00', 'Logout', 'ann', '10.0.0.1', 's1', '03/05/2024 10:00:00', '60'),"
			+ " ('pod1', '443', 'bob', '2024-03-05 09:30:00', 'Login', 'bob', '10.0.0.2', 's2', '03/05/2024 09:30:00', '-1'),"
			+ " ('pod2', '443', 'cy', '2024-03-05 09:30:00', 'Login', 'cy', '10.0.0.3', 's3', '03/05/2024 09:30:00', '-1'),"
			+ " ('pod3', '443', 'dee', '2024-03-05 09:30:00', 'Login', 'dee', '10.0.0.4', 's4', '03/05/2024 09:30:00', '-1')");
		call.set("templateFor", "HORIZON_USER_SESSION").run(new ErTemplateC());
		Map sessions = (Map) call.attrs.get("TEMPLATE_RESULT_MAP");
		// Sessions s1, s2 and s3 of pod1 and pod2 make three. The expected 2 active matches s2 and
		// s3, the sessions with no Logout row.
		assertEquals(3, sessions.get("Total_Sessions"), "ann's login and logout one session; pod3's left out");
		assertEquals(2, sessions.get("Active_Sessions"));
		assertEquals(2, sessions.get("uniqueServer"));
		// The CSV row gives the login and logout times of ann's s1 and its duration of 60.
		assertTrue(csv(call, "templateFor=HORIZON_USER_SESSION&reqForCSV=yes").toString().contains("ann, 10.0.0.1, 03/05/2024 09:00:00, 03/05/2024 10:00:00, 60"));
	}

	/** A call of call(...) in a session signed in through the sign-in servlet, as the Horizon beans read its user. */
	private static ReportServletCall signedIn(String templateFor, String compType, String... components) throws Exception
	{
		// Deletes tpladmin and its preferences so the admin created below starts fresh on each
		// call.
		ReportServletCall.db("DELETE FROM user_info WHERE user_id = 'tpladmin'", "DELETE FROM user_pref WHERE user_id = 'tpladmin'");
		// When the Admin role is missing, the schema script is split on ';' and each INSERT INTO
		// user_role statement is run.
		if (com.zenrero.EgUserRole.getRoleObject("Admin") == null) // the role rows the schema script ships
			for (String st : java.nio.file.Files.readString(new java.io.File(EgInstallInfo.getInstallDir(), "bin/database/mssql/total.sql").toPath()).split(";"))
				if (st.trim().startsWith("INSERT INTO user_role"))
					ReportServletCall.db(st);
		// Creates tpladmin with the password that signIn uses below.
		new com.zenrero.admin.AddUser("tpladmin", "127.0.0.1", "AutoSessionID").addInstalledAdmin("tpladmin", "Pa55word");
		ReportServletCall call = call(templateFor, compType, components);
		// The report parameters are copied before signIn and put back after it, so they are on the
		// call whatever the sign-in request left there. eruserid is set last.
		Map<String, String[]> params = new java.util.HashMap<String, String[]>(call.params);
		call.signIn("tpladmin", "Pa55word").params.putAll(params);
		return call.set("eruserid", "tpladmin");
	}

	@Test
	void horizonEventsAndDevicesOfTheChosenPods() throws Exception
	{
		tables("VMViewEventsTest_DDD");
		// event_time is written day first, unlike the inidate pattern of the request.
		ReportServletCall.db("INSERT INTO VMViewEventsTest_DDD (trgt_host, port_no, info, msmt_time, measure, module, event_time, user_name, machine_name, message) VALUES"
			+ " ('pod1', '443', 'ev', '2024-03-05 09:00:00', 'AGENT_CONNECTED', 'Agent', '05/03/2024 09:00:00', 'ann', 'vd1', 'connected'),"
			+ " ('pod1', '443', 'ev', '2024-03-05 10:00:00', 'AGENT_CONNECTED', 'Agent', '05/03/2024 10:00:00', 'bob', 'vd2', 'connected'),"
			+ " ('pod2', '443', 'ev', '2024-03-05 10:00:00', 'AGENT_DISCONNECTED', 'Agent', '05/03/2024 10:00:00', 'cy', 'vd3', 'gone'),"
			+ " ('pod3', '443', 'ev', '2024-03-05 10:00:00', 'AGENT_DISCONNECTED', 'Agent', '05/03/2024 10:00:00', 'dee', 'vd4', 'gone')");
		ReportServletCall call = signedIn("HORIZON_EVENT_LOG", "VMware_Horizon", "pod1:443:VMware_Horizon", "pod2:443:VMware_Horizon")
			.set("er_eventMod", "All").set("er_eventType", "All");
		call.run(new ErTemplateC());

		Map result = (Map) call.attrs.get("TEMPLATE_RESULT_MAP");
		// Events are counted by type: AGENT_CONNECTED twice on pod1 and AGENT_DISCONNECTED once on
		// pod2. pod3 is not chosen.
		assertEquals("[{\"Event_Type\":\"AGENT_CONNECTED\",\"Count\":2},{\"Event_Type\":\"AGENT_DISCONNECTED\",\"Count\":1}]",
			((Map) result.get("TABLE_RESULTS")).get("TABLE_VALUES").toString(), "the events of pod1 and pod2 by type");
		// The grid lists the three chosen events one by one.
		assertEquals(3, ((List) ((Map) result.get("GRID_RESULTS")).get("GRID_VALUES")).size());
		assertTrue(csv(call, "templateFor=HORIZON_EVENT_LOG&reqForCSV=yes").toString().contains("AGENT_CONNECTED, 2, AGENT_DISCONNECTED, 1"));

		tables("VMViewPoolDetTest_DDD");
		ReportServletCall.db("INSERT INTO VMViewPoolDetTest_DDD (trgt_host, port_no, info, msmt_time, measure, session_type, user_name, clientversion, clienttype,"
			+ " clientname, clientaddress) VALUES ('pod1', '443', '+poolA', '2024-03-05 09:00:00', 'Sessions', 'Desktop', 'ann', '8.1', 'Windows', 'pc1', '10.0.0.1'),"
			+ " ('pod1', '443', '+poolA', '2024-03-05 10:00:00', 'Sessions', 'Desktop', 'bob', '8.2', 'Windows', 'pc2', '10.0.0.2'),"
			+ " ('pod2', '443', '+poolA', '2024-03-05 10:00:00', 'Sessions', 'Desktop', 'ann', '8.1', 'Windows', 'pc1', '10.0.0.1'),"
			+ " ('pod3', '443', '+poolA', '2024-03-05 10:00:00', 'Sessions', 'Desktop', 'cy', '9.0', 'Mac', 'pc3', '10.0.0.3')");
		// er_info picks poolA, and er_clientVersion * takes every client version.
		call.set("templateFor", "HORIZON_DEVICE_USAGE").set("er_info", "poolA").set("er_clientVersion", "*").run(new ErTemplateC());
		Map devices = (Map) call.attrs.get("TEMPLATE_RESULT_MAP");
		// Distinct versions are 8.1 and 8.2, and distinct users are ann and bob; ann again on pod2
		// with 8.1 adds neither.
		assertEquals("[{\"Unique Client Version\":2,\"Unique User Count\":2,\"infos\":\"poolA\"}]",
			devices.get("summaryDataMap").toString(), "ann and bob with 8.1 and 8.2; pod3's cy left out");
		assertNotNull(devices.get("stackedBarChartCollection"), "the users by client version, the period read in the user's date format");
		assertTrue(csv(call, "templateFor=HORIZON_DEVICE_USAGE&reqForCSV=yes").toString().contains("poolA, 2, 2"));
	}

	@Test
	void horizonDevicesOfAllThePodsOfTheSignedInUserNotOfOneTheRequestNames() throws Exception
	{
		tables("VMViewPoolDetTest_DDD");
		ReportServletCall.db("INSERT INTO VMViewPoolDetTest_DDD (trgt_host, port_no, info, msmt_time, measure, session_type, user_name, clientversion) VALUES"
			+ " ('pod1', '443', '+poolA', '2024-03-05 09:00:00', 'Sessions', 'Desktop', 'ann', '8.1'), ('pod1', '443', '+poolA', '2024-03-05 10:00:00', 'Sessions', 'Desktop', 'bob', '8.2'),"
			+ " ('pod2', '443', '+poolA', '2024-03-05 10:00:00', 'Sessions', 'Desktop', 'cy', '9.0')");
		// signedIn with "all" as the component, and the two Horizon users are created only after
		// it, so tpladmin's deletes do not touch them.
		ReportServletCall call = signedIn("HORIZON_DEVICE_USAGE", "VMware_Horizon", "all");
		// hzann copies tpladmin's stored password so that Pa55word signs it in. hzann gets pod1
		// and hzcy gets pod2, both with all_components N.
		ReportServletCall.db("DELETE FROM user_info WHERE user_id IN ('hzann', 'hzcy')", "DELETE FROM user_serv WHERE user_id IN ('hzann', 'hzcy')",
			"INSERT INTO user_role (role_name, all_components) VALUES ('HzRole', 'N')", "INSERT INTO user_info (user_id, user_type) VALUES ('hzcy', 'HzRole')",
			"INSERT INTO user_info (user_id, user_pass, user_type) SELECT 'hzann', user_pass, 'HzRole' FROM user_info WHERE user_id = 'tpladmin'",
			"INSERT INTO user_serv VALUES ('hzann', 'pod1:443', 'VMware_Horizon')", "INSERT INTO user_serv VALUES ('hzcy', 'pod2:443', 'VMware_Horizon')");
		Map<String, String[]> params = new java.util.HashMap<String, String[]>(call.params);
		// The call is signed in again as hzann, with the report parameters put back.
		call.signIn("hzann", "Pa55word").params.putAll(params);
		// userID names hzcy, but the expected counts follow the signed-in hzann's pod1.
		call.set("userID", "hzcy").set("er_info", "poolA").set("er_clientVersion", "*").run(new ErTemplateC());
		assertEquals("[{\"Unique Client Version\":2,\"Unique User Count\":2,\"infos\":\"poolA\"}]",
			String.valueOf(((Map) call.attrs.get("TEMPLATE_RESULT_MAP")).get("summaryDataMap")), "ann and bob on hzann's pod1, not cy on pod2");
	}

	@Test
	void applicationCpuOnTheSessionHostsOfAPool() throws Exception
	{
		tables("WVDAppTest");
		// info holds the session host and the application, joined by ':' after the '+'.
		ReportServletCall.db("INSERT INTO WVDAppTest (trgt_host, port_no, site_name, info, msmt_time, cpu_util) VALUES"
			+ " ('pool1', 'NULL', 'NULL', '+sh1:notepad', '2024-03-05 09:00:00', 10), ('pool1', 'NULL', 'NULL', '+sh1:notepad', '2024-03-05 10:00:00', 30),"
			+ " ('pool1', 'NULL', 'NULL', '+sh2:notepad', '2024-03-05 09:00:00', 50), ('pool2', 'NULL', 'NULL', '+sh1:notepad', '2024-03-05 09:00:00', 90)");
		// er_wvdServer takes two values, sh1 and sh2.
		ReportServletCall call = call("APPLICATION_PERF_WVD", "WVD_RDS_server", "pool1:NULL:WVD_RDS_server").set("er_wvdServer", "sh1", "sh2")
			.set("er_timeline", "Any");
		call.run(new ErTemplateC());

		assertEquals(2, ((Map) call.attrs.get("TEMPLATE_RESULT_MAP")).get("compcount"), "a chart each for sh1 and sh2");
		String csv = csv(call, "templateFor=APPLICATION_PERF_WVD&reqForCSV=yes").toString();
		// The CSV has a table for each host and measure, mapping the header pair of time and
		// application to the alternating times and values.
		assertTrue(csv.contains("sh1  cpu util (), {={[Time, notepad]=[03/05/2024 09:00:00, 10.0, 03/05/2024 10:00:00, 30.0]}}"), csv);
		assertTrue(csv.contains("sh2  cpu util (), {={[Time, notepad]=[03/05/2024 09:00:00, 50.0]}}"), "pool2's row left out");

		// the chart of sh1 (its chartUrl)
		call.set("isGraphReq", "yes").set("er_test", "WVDAppTest").set("er_disp_meas", "cpu_util").set("er_measure", "cpu_util").set("er_wvdServer", "sh1");
		// isGraphReq, together with the test, the measure and the single host sh1, asks for sh1's
		// chart alone.
		call.run(new ErTemplateC());
		Map graph = (Map) ((Map) call.attrs.get("TEMPLATE_RESULT_MAP")).get("graphObj");
		// sh1's notepad values 10 and 30 give an average of 20, a maximum of 30 and a minimum of
		// 10, written without decimals.
		assertEquals("[\"notepad\",\"#3366CC\",\"20\",\"30\",\"10\"]", graph.get("ShowLegendinTableFormatforUIData").toString());
	}

	@Test
	void theTimelineShowsTheDatesAsGivenAsText() throws Exception
	{
		// Every table the templates below read is recreated, so each template has at least one row
		// in the window.
		tables("WVDAppTest", "CtxUserLatencyTest", "VmgBrowsActTest_DDD", "MsTeamsCallTest", "MsSqlIndexTest", "CtxUserSessTest", "VmgTopProcTest_DDD", "MsSqlDatabaseTest",
			"VmgSystemTest_DDD", "HznUserLogonTest_DDD");
		ReportServletCall.db("INSERT INTO WVDAppTest (trgt_host, port_no, site_name, info, msmt_time, cpu_util) VALUES ('pool1', 'NULL', 'NULL', '+sh1:notepad', '2024-03-05 09:00:00', 10)",
			"INSERT INTO MsSqlIndexTest (trgt_host, port_no, info, msmt_time, missing_indexes, unused_indexes) VALUES ('sql1', '1433', '+db1', '2024-03-05 09:00:00', 4, 1)",
			"INSERT INTO MsSqlDatabaseTest (trgt_host, port_no, info, msmt_time, status, log_size, active_transactions, log_flush_waits, write_transaction_rate,"
			+ " transaction_rate, data_file_size) VALUES ('sql1', '1433', '+db1', '2024-03-05 09:00:00', 100, 10, 2, 1, 3, 4, 500)",
			"INSERT INTO CtxUserSessTest (trgt_host, port_no, info, msmt_time, username, login_time, duration) VALUES ('xa1', '1494', '+ann', '2024-03-05 10:00:00', 'ann', '2024-03-05 09:00:00', 60)",
			"INSERT INTO VmgTopProcTest_DDD (trgt_host, port_no, info, msmt_time, measure, guestname, application_name, cpu_util) VALUES ('esx1', 'NULL', 'vmA', '2024-03-05 09:00:00', 'Top_cpu', 'vmA', 'sql.exe', 20)",
			"INSERT INTO CtxUserLatencyTest (trgt_host, port_no, info, msmt_time, username, duration, latency_avg, country_name) VALUES ('xa1', '1494', 'ann', '2024-03-05 09:00:00', 'ann', 30, 100, 'UK')",
			"DELETE FROM user_info WHERE user_id = 'tenuser'", "DELETE FROM user_serv WHERE user_id = 'tenuser'",
			"INSERT INTO user_role (role_name, all_components) VALUES ('TenRole', 'N')", "INSERT INTO user_info (user_id, user_type) VALUES ('tenuser', 'TenRole')",
			"INSERT INTO user_serv VALUES ('tenuser', 'contoso_o365:NULL', 'Office_365')", BROWSED,
			"INSERT INTO MsTeamsCallTest (trgt_host, port_no, info, msmt_time, total_calls, poor_calls) VALUES ('t1', 'NULL', '+Summary', '2024-03-05 09:00:00', 10, 1)",
			"INSERT INTO VmgSystemTest_DDD (trgt_host, port_no, info, msmt_time, measure, cpu, args, pid) VALUES ('esx1', 'NULL', '+vmA:Summary', '2024-03-05 09:00:00', 'Cpu_util', 20, 'sql.exe', '1')",
			"INSERT INTO HznUserLogonTest_DDD (trgt_host, port_no, info, msmt_time, measure, user_name, client_ip, session_id, logout_time, duration)"
				+ " VALUES ('pod1', '443', 'ann', '2024-03-05 09:00:00', 'Login', 'ann', '10.0.0.1', 's1', '03/05/2024 09:00:00', '-1')");
		// Each call names one component and the extra parameters its template needs. The tenant
		// call uses tenuser, whose components are set up above.
		ReportServletCall[] calls = { call("APPLICATION_PERF_WVD", "WVD_RDS_server", "pool1:NULL:WVD_RDS_server").set("er_wvdServer", "sh1").set("er_timeline", "Any"),
			call("OFFICE365_TENANT", "all", "contoso").set("eruserid", "tenuser"),
			call("USER_GROUP_LATENCY", "Citrix_XA", "xa1:1494:Citrix_XA").set("er_geo", "Country").set("er_geoVal", "all"),
			call("BROWSER_USAGE", "VMware_vSphere_ESX", "vm1:NULL:VMware_vSphere_ESX"), call("MS_TEAMS_CALL_SUMMARY", "Microsoft_Teams", "t1:NULL:Microsoft_Teams"),
			call("USER_EXPERIENCE_LATENCY", "Citrix_XA", "xa1:1494:Citrix_XA").set("er_geo", "Country"), call("SQL_MISSING_INDEX", "MS_sql_server", "sql1:1433:MS_sql_server"),
			call("USER_LATENCY", "Citrix_XA", "xa1:1494:Citrix_XA").set("er_BPO", "all").set("er_show", "Summary"), call("USER_SESSION", "Citrix_XA", "xa1:1494:Citrix_XA"),
			call("VM_RESOURCE_DETAILS", "VMware_vSphere_ESX", "esx1:NULL:VMware_vSphere_ESX"), call("SQL_UNUSED_INDEX", "MS_sql_server", "sql1:1433:MS_sql_server"),
			call("SQL_DATABASES", "MS_sql_server", "sql1:1433:MS_sql_server"), call("USER_BY_LATENCY", "Citrix_XA", "xa1:1494:Citrix_XA"),
			call("TOP_RESOURCE", "VMware_vSphere_ESX", "esx1:NULL:VMware_vSphere_ESX").set("er_criteria", "CPU").set("er_detail", "Data").set("er_showBy", "Avg")
				.set("er_applicationAgg", "Yes").set("er_show", "TOP 5").set("er_commonMax", "No").set("er_info", "all"),
			call("HORIZON_USER_SESSION", "VMware_Horizon", "pod1:443:VMware_Horizon") };
		for (ReportServletCall call : calls)
		{
			// er_stdate gets a trailing '<'. Timeline is expected to start with that date, the '<'
			// written as &lt;, and then the start hour.
			call.set("er_stdate", "03/05/2024<").run(new ErTemplateC());
			Map selection = (Map) ((Map) call.attrs.get("TEMPLATE_RESULT_MAP")).get("selectionDetails");
			// A failure names the template and shows its whole selection.
			assertTrue(String.valueOf(selection.get("Timeline")).startsWith("03/05/2024&lt; 08 hrs"), call.params.get("templateFor")[0] + ": " + selection);
		}
	}

	/** A row of vm1 for the browser activity and one for the browser usage. */
	private static final String BROWSED = "INSERT INTO VmgBrowsActTest_DDD (trgt_host, port_no, info, msmt_time, measure, website_domain, websiteurl, process_id) VALUES"
		+ " ('vm1', 'NULL', 'ann:Internet Explorer', '2024-03-05 09:00:00', 'No_of_processes', 'news.example', 'http://news.example/a', '11'),"
		+ " ('vm1', 'NULL', 'ann:Chrome', '2024-03-05 09:00:00', 'Website_count', 'news.example', NULL, NULL)";

	@Test
	void theAnalyzeByOptionShowsAsGivenAsText() throws Exception
	{
		tables("VmgBrowsActTest_DDD");
		// BROWSED gives vm1 one activity row and one usage row, enough for both templates.
		ReportServletCall.db(BROWSED);
		for (String templateFor : new String[] { "BROWSER_ACTIVITY", "BROWSER_USAGE" })
		{
			// er_option gets a trailing '<', and Analyze By is expected to show it as &lt;.
			ReportServletCall call = call(templateFor, "VMware_vSphere_ESX", "vm1:NULL:VMware_vSphere_ESX").set("er_option", "Component<").set("er_details", "Details");
			call.run(new ErTemplateC());
			assertEquals("Component&lt;", ((Map) ((Map) call.attrs.get("TEMPLATE_RESULT_MAP")).get("selectionDetails")).get("Analyze By"), templateFor);
		}
	}

	@Test
	void office365AndTeamsOfTheChosenTenant() throws Exception
	{
		tables("O365MailTest");
		// o1's availability reads 100, 100 and 0 and its response time 200, 400 and 600; o2 is not
		// chosen.
		ReportServletCall.db("INSERT INTO O365MailTest (trgt_host, port_no, info, msmt_time, availability, response_time) VALUES"
			+ " ('o1', 'NULL', '+Summary', '2024-03-05 09:00:00', 100, 200), ('o1', 'NULL', '+Summary', '2024-03-05 10:00:00', 100, 400),"
			+ " ('o1', 'NULL', '+Summary', '2024-03-05 11:00:00', 0, 600), ('o2', 'NULL', '+Summary', '2024-03-05 09:00:00', 0, 900)");
		ReportServletCall call = call("OFFICE365", "Office_365", "o1:NULL:Office_365");
		call.run(new ErTemplateC());

		Map chart = (Map) ((Map) ((Map) call.attrs.get("TEMPLATE_RESULT_MAP")).get("panelObj")).get("O365Mail");
		// Availability gives 66.67 average, 100.00 maximum and 0.00 minimum; response time gives
		// (200 + 400 + 600) / 3 = 400.00, then 600.00 and 200.00.
		assertEquals("[\"availability\",\"#3366CC\",\"66.67\",\"100.00\",\"0.00\",\"response time\",\"#DC3912\",\"400.00\",\"600.00\",\"200.00\"]",
			chart.get("ShowLegendinTableFormatforUIData").toString(), "o1's rows only");
		assertEquals("66.67", ((Map) ((List) chart.get("DataSet")).get(0)).get("avgVal"), "fully available 2 times of 3");

		tables("O365UsersLicnsDtls_DDD");
		ReportServletCall.db("INSERT INTO O365UsersLicnsDtls_DDD (trgt_host, port_no, info, msmt_time, display_name, exchange_last_activity) VALUES"
			+ " ('o1', 'NULL', '+ann', '2024-03-05 09:00:00', 'Ann', '2024-01-10'), ('o1', 'NULL', '+bob', '2024-03-05 09:00:00', 'Bob', '2023-12-01'),"
			+ " ('o2', 'NULL', '+cy', '2024-03-05 09:00:00', 'Cy', '2023-01-01')");
		// ann's idle days are counted up to today, so a limit of annIdle + 5 moves with the clock.
		// ann stays under it and bob, idle since earlier, stays over it on any run date.
		long annIdle = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.of(2024, 1, 10), java.time.LocalDate.now());
		call = call("OFFICE365_LEAST_ACTIVE_USERS", "Office_365", "o1:NULL:Office_365").set("er_FixedServices", "all")
			.set("er_leastActiveUserDays", String.valueOf(annIdle + 5));
		call.run(new ErTemplateC());
		List users = (List) ((Map) ((Map) ((Map) ((Map) call.attrs.get("TEMPLATE_RESULT_MAP")).get("panelObj")).get("panel2")).get("gridCollection"))
			.get("gridData");
		assertEquals(1, users.size(), "idle longer than ann: bob (cy is o2's)");
		assertEquals("Bob", ((Map) users.get(0)).get("display_name"));
		// The CSV row gives the user id without '+', the display name, the last activity date and
		// '-'.
		assertTrue(csv(call, "templateFor=OFFICE365_LEAST_ACTIVE_USERS&reqForCSV=yes").toString().contains("=[bob, Bob, 2023-12-01, -]"));

		tables("O365UsersLicnsDtls");
		ReportServletCall.db("INSERT INTO O365UsersLicnsDtls (trgt_host, port_no, info, msmt_time, haslicense, assgndprodcts) VALUES"
			+ " ('o1', 'NULL', '+ann', '2024-03-05 09:00:00', 'yes', 'E3+Teams'), ('o1', 'NULL', '+bob', '2024-03-05 09:00:00', 'yes', 'E1'),"
			+ " ('o1', 'NULL', '+cy', '2024-03-05 09:00:00', 'no', '-'), ('o2', 'NULL', '+dee', '2024-03-05 09:00:00', 'yes', 'E3')");
		// With licensedUsers and E3, only users holding E3 are counted.
		call = call("OFFICE365_LICENSED_USERS", "Office_365", "o1:NULL:Office_365").set("er_userType", "licensedUsers").set("er_LicenseName", "E3");
		call.run(new ErTemplateC());
		// ann's "E3+Teams" includes E3, bob holds E1, cy has no licence, and dee is on o2.
		assertEquals("1", ((Map) ((Map) ((Map) call.attrs.get("TEMPLATE_RESULT_MAP")).get("panelObj")).get("panel1")).get("totalLicensedUser"),
			"o1's users holding E3: ann");
		// The CSV splits ann's products at '+' into E3 and Teams.
		assertTrue(csv(call, "templateFor=OFFICE365_LICENSED_USERS&reqForCSV=yes").toString().contains("=[ann, E3, Teams]"));

		// tenuser gets contoso's two services and a fabrikam service. The alarms give contoso's
		// mail an hour-long availability alarm and its service health a half-hour alarm;
		// fabrikam's alarm belongs to the other tenant.
		ReportServletCall.db("DELETE FROM user_info WHERE user_id = 'tenuser'", "DELETE FROM user_serv WHERE user_id = 'tenuser'",
			"INSERT INTO user_role (role_name, all_components) VALUES ('TenRole', 'N')", "INSERT INTO user_info (user_id, user_type) VALUES ('tenuser', 'TenRole')",
			"INSERT INTO user_serv VALUES ('tenuser', 'contoso_o365:NULL', 'Office_365')", "INSERT INTO user_serv VALUES ('tenuser', 'contoso_teams:NULL', 'Microsoft_Teams')",
			"INSERT INTO user_serv VALUES ('tenuser', 'fabrikam_o365:NULL', 'Office_365')", "DELETE FROM alarm_history_summary WHERE comp_name LIKE '%_o365:NULL'",
			"INSERT INTO alarm_history_summary (comp_name, comp_type, test_name, measure, info, start_time, end_time) VALUES"
			+ " ('contoso_o365:NULL', 'Office_365', 'O365MailTest', 'Availability', '', '2024-03-05 09:00:00', '2024-03-05 10:00:00'),"
			+ " ('contoso_o365:NULL', 'Office_365', 'O365SvcHealthTest', 'Service_status', '', '2024-03-05 09:00:00', '2024-03-05 09:30:00'),"
			+ " ('fabrikam_o365:NULL', 'Office_365', 'O365MailTest', 'Availability', '', '2024-03-05 08:00:00', '2024-03-05 12:00:00')");
		// The component is the tenant name alone, with type all, and matches the start of
		// tenuser's component names.
		call = call("OFFICE365_TENANT", "all", "contoso").set("eruserid", "tenuser");
		call.run(new ErTemplateC());
		List services = (List) ((Map) call.attrs.get("TEMPLATE_RESULT_MAP")).get("gridData");
		assertEquals(2, services.size(), "the tenant's Office 365 and Teams");
		Map o365 = (Map) services.get(0);
		// The mail alarm from 09:00 to 10:00 covers 60 of the 240 minutes, leaving 75.
		assertEquals("75", o365.get("eg_availability"), "down an hour of the four");
		// The service health alarm covers 30 minutes, so (240 − 30) / 240 = 87.5.
		assertEquals("87.5", o365.get("microsoft_availability"), "half an hour by Microsoft's service health");
		assertTrue(csv(call, "templateFor=OFFICE365_TENANT&reqForCSV=yes").toString().contains("75"));
		// The same request made while tpladmin is signed in is expected to return no grid.
		call = signedIn("OFFICE365_TENANT", "all", "contoso").set("eruserid", "tenuser");
		call.run(new ErTemplateC());
		assertNull(((Map) call.attrs.get("TEMPLATE_RESULT_MAP")).get("gridData"), "the signed-in tpladmin's own tenants, not tenuser's");

		tables("MsTeamsCallTest");
		// t1 has 10 and 30 calls with 1 and 2 poor calls; t2 is not chosen.
		ReportServletCall.db("INSERT INTO MsTeamsCallTest (trgt_host, port_no, info, msmt_time, total_calls, poor_calls) VALUES"
			+ " ('t1', 'NULL', '+Summary', '2024-03-05 09:00:00', 10, 1), ('t1', 'NULL', '+Summary', '2024-03-05 10:00:00', 30, 2),"
			+ " ('t2', 'NULL', '+Summary', '2024-03-05 09:00:00', 500, 90)");
		call = call("MS_TEAMS_CALL_SUMMARY", "Microsoft_Teams", "t1:NULL:Microsoft_Teams");
		call.run(new ErTemplateC());
		List calls = (List) ((Map) ((Map) ((Map) call.attrs.get("TEMPLATE_RESULT_MAP")).get("panelObj")).get("widget1")).get("digitalChart");
		// The widget shows t1's totals: 10 + 30 = 40 calls and 1 + 2 = 3 poor calls.
		assertEquals("40", ((Map) calls.get(0)).get("value"), "t1's calls in the period");
		assertEquals("3", ((Map) calls.get(1)).get("value"));
	}
}
