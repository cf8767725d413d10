/*
 * Tests the SQL uptime report servlet with one database server down 30 minutes in a 08:00–12:00
 * window, and a second server down 60 minutes that the selected component must leave out. rows()
 * rebuilds the measurement table, the downtime table and the report user before each test. Each
 * test then drives ErUptimeServletC directly through ReportServletCall, or over HTTP through a
 * running ManagerWebApp. The results are read from the UPTIME_RESULT_MAP request attribute or from
 * the rendered pages, the scheduler pages and the booklet PDF.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import org.junit.jupiter.api.Test;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/** The uptime report (com.eg.ErUptimeServletC) of one of two SQL servers over a morning with a 30-minute downtime. */
class ErUptimeServletCTest
{
	/** db01 down 30 minutes and db02 60 minutes on the morning of 03/05/2024. */
	static void rows() throws Exception
	{
		// Drops and recreates both tables so every test starts from the same rows. The _DDD table
		// holds one restart per server, with shutdown, reboot and duration in minutes. The user
		// row is deleted before it is inserted so a rerun does not add a duplicate.
		ReportServletCall.db("DROP TABLE IF EXISTS SqlUptimeTest", "DROP TABLE IF EXISTS SqlUptimeTest_DDD",
			"CREATE TABLE SqlUptimeTest (trgt_host varchar(255), port_no varchar(32), info varchar(255), msmt_time datetime, uptime float)",
			"CREATE TABLE SqlUptimeTest_DDD (trgt_host varchar(255), port_no varchar(32), info varchar(255), msmt_time datetime, measure varchar(64),"
				+ " shutdowndate datetime, rebooteddate datetime, duration float, maintenance varchar(8))",
			"INSERT INTO SqlUptimeTest VALUES ('db01','1433','x','2024-03-05 11:00:00',90)",
			"INSERT INTO SqlUptimeTest VALUES ('db02','1433','x','2024-03-05 11:00:00',900)",
			"INSERT INTO SqlUptimeTest_DDD VALUES ('db01','1433','x','2024-03-05 09:35:00','Has_restarted','2024-03-05 09:00:00','2024-03-05 09:30:00',30,'no')",
			"INSERT INTO SqlUptimeTest_DDD VALUES ('db02','1433','x','2024-03-05 10:05:00','Has_restarted','2024-03-05 09:00:00','2024-03-05 10:00:00',60,'no')",
			"DELETE FROM user_info WHERE user_id = 'uptimeuser'",
			"INSERT INTO user_info (user_id) VALUES ('uptimeuser')");
	}

	/**
	 * Worked example: the window 08:00 to 12:00 is 240 minutes, and db01 was down from 09:00 to
	 * 09:30. That gives 30/240 = 12.50% downtime and 87.50% uptime. db02 is not in the selected
	 * component, so its 60 minutes must not count.
	 */
	@Test
	void aHalfHourDownInFourHoursIsTwelveAndAHalfPercent() throws Exception
	{
		rows();
		ReportServletCall call = new ReportServletCall().set("eruserid", "uptimeuser").set("templateFor", "SQL_UPTIME")
			.set("er_compType", "MS_sql_server").set("er_option", "Component").set("er_component", "db01:1433:MS_sql_server")
			.set("inidate", "MM/dd/yyyy").set("startdate", "03/05/2024").set("enddate", "03/05/2024").set("er_timeline", "Any")
			.set("er_stdate", "03/05/2024").set("er_sthr", "08").set("er_stmin", "00").set("er_enddate", "03/05/2024").set("er_endhr", "12")
			.set("er_endmin", "00").set("timefrom", "00").set("minfrom", "00").set("timeto", "24").set("minto", "00");
		// run() fills call.attrs, which the assertions below read, including the page it forwarded
		// to.
		call.run(new ErUptimeServletC());

		assertEquals("/reporter/ErUptimeReport.jsp", call.attrs.get("forwardedTo"));
		Map result = (Map) call.attrs.get("UPTIME_RESULT_MAP");
		// The summary entries are read by position: uptime, downtime, then the restart count, each
		// as formatted text.
		JSONArray summary = (JSONArray) result.get("summaryAry");
		assertEquals("87.50", summary.getJSONObject(0).get("data"), "uptime %");
		assertEquals("12.50", summary.getJSONObject(1).get("data"), "downtime %");
		assertEquals("1", summary.getJSONObject(2).get("data"), "restarts");

		// a week to today: today's downtime is in today's bar
		String today = new java.text.SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date());
		// The SQL form of today's date is needed because the inserted datetime literal uses
		// yyyy-MM-dd, while the request parameters use MM/dd/yyyy.
		String sqlToday = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		// Adds a 30-minute outage today from 00:10 to 00:40, inside the new window that ends at
		// 00:50.
		ReportServletCall.db("INSERT INTO SqlUptimeTest_DDD VALUES ('db01','1433','x','" + sqlToday + " 00:45:00','Has_restarted','" + sqlToday
			+ " 00:10:00','" + sqlToday + " 00:40:00',30,'no')");
		String before = new java.text.SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date(System.currentTimeMillis() - 3 * 86400000L));
		// The same call object is reused, so only the dates and the end time change. The window
		// runs from three days back to today 00:50.
		call.set("er_stdate", before).set("startdate", before).set("er_enddate", today).set("enddate", today).set("er_endhr", "00")
			.set("er_endmin", "50");
		call.run(new ErUptimeServletC());
		JSONObject bars = (JSONObject) ((Map) call.attrs.get("UPTIME_RESULT_MAP")).get("barChartObj");
		// The second data set of the bar chart holds the downtime per day, and its last point is
		// today.
		JSONArray down = bars.getJSONArray("DataSet").getJSONObject(1).getJSONArray("data");
		// Today's bar covers 00:00 to 00:50, which is 50 minutes, and 30 of them are down, so the
		// expected value is 30/50 = 60%.
		assertEquals(60.0, down.getJSONObject(down.size() - 1).getDouble("y"), 0.01, "30 of today's 50 minutes");
	}

	/** The given dates stay text in the selection, and a quote in the option stays in the quoted link of the recommendation. */
	@Test
	void theSelectionAndTheLinkShowTheValuesAsGiven() throws Exception
	{
		rows();
		// The option carries a trailing single quote and the start date a trailing '<'. The
		// assertions check the form each takes in the output.
		ReportServletCall call = new ReportServletCall().set("eruserid", "uptimeuser").set("templateFor", "SQL_UPTIME")
			.set("er_compType", "MS_sql_server").set("er_option", "Component'").set("er_component", "db01:1433:MS_sql_server")
			.set("inidate", "MM/dd/yyyy").set("startdate", "03/05/2024").set("enddate", "03/05/2024").set("er_timeline", "Any")
			.set("er_stdate", "03/05/2024<").set("er_sthr", "08").set("er_stmin", "00").set("er_enddate", "03/05/2024").set("er_endhr", "12")
			.set("er_endmin", "00").set("timefrom", "00").set("minfrom", "00").set("timeto", "24").set("minto", "00");
		call.run(new ErUptimeServletC());

		Map result = (Map) call.attrs.get("UPTIME_RESULT_MAP");
		// The '<' must appear as the HTML entity &lt; at the start of the Timeline text, followed
		// by the start hour.
		assertTrue(String.valueOf(((Map) result.get("selectionDetails")).get("Timeline")).startsWith("03/05/2024&lt; 08 hrs"), result.toString());
		String link = (String) ((JSONArray) result.get("recommendationsAry")).get(0);
		// The link is read from JSON, so its slashes appear as \/. The quote in the option must
		// appear backslash-escaped inside the single-quoted href, with ampersands written as
		// &amp;.
		assertTrue(link.contains(" onclick=\"window.location.href='..\\/reporter\\/ErReporterMenu.jsp?er_reportType=operation&amp;")
			&& link.contains("&amp;er_option=Component\\'&amp;enableBack=true&amp;") && link.endsWith("'\">application performance report</a></div>"), link);
	}

	/**
	 * An uptime schedule of the page's form (its query as the page posts it: no user, the report named as ErSchedulerC reads
	 * it) is run and shown from the schedule list for the signed-in user, and the shown report goes into a booklet.
	 */
	@Test
	void anUptimeScheduleOfThePageIsRunShownAndPutInABooklet() throws Exception
	{
		rows();
		// Booklet 8 is reset, then given one report with id 1 named like the schedule. The PDF
		// download and booklet generation below use these ids.
		ReportServletCall.db("DELETE FROM booklet_group_info WHERE booklet_id = 8", "DELETE FROM booklet_report_info WHERE booklet_id = 8",
			"INSERT INTO booklet_group_info (booklet_id, user_id, booklet_name, report_order, status) VALUES (8, 'uptimeuser', 'SQL', '1', 'New')",
			"INSERT INTO booklet_report_info (booklet_id, report_id, report_name) VALUES (8, 1, 'Uptime of db01')");
		// try-with-resources shuts the manager web app down even when an assertion fails.
		try (ManagerWebApp manager = new ManagerWebApp())
		{
			java.net.http.HttpClient user = manager.signIn("uptimeuser");
			// Requests the report page the way a browser would, with no eruserid parameter, so the
			// user comes from the signed-in session.
			String page = new String(manager.get(user, "/final/servlet/com.eg.ErUptimeServletC?templateFor=SQL_UPTIME&er_compType=MS_sql_server"
				+ "&er_option=Component&er_component=db01:1433:MS_sql_server&inidate=MM/dd/yyyy&er_timeline=Any&er_stdate=03/05/2024&er_sthr=08"
				+ "&er_stmin=00&er_enddate=03/05/2024&er_endhr=12&er_endmin=00&timefrom=00&minfrom=00&timeto=24&minto=00").body());
			java.util.HashMap details = new java.util.HashMap();
			// Collects every name="…" value="…" pair from the page into the map the schedule
			// stores as its query. A later pair with the same name overwrites an earlier one.
			java.util.regex.Matcher field = java.util.regex.Pattern.compile("name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(page);
			while (field.find())
				details.put(field.group(1), field.group(2));
			// Builds schedule 0 as a daily run at 06:00 for the signed-in user. save() must come
			// before getScheduleId() is used in the scheduler URLs.
			zenrero.reporter.ErScheduleTask task = new zenrero.reporter.ErScheduleTask(0, "uptimeuser", "Uptime of db01", "Daily#06:00", "None",
				"ann@example.com", details, "no");
			task.save();
			// Both scheduler commands must render the same 87.50 summary the direct servlet call
			// produced.
			for (String cmd : new String[] { "excecute", "Show" })
				assertTrue(new String(manager.get(user, "/final/servlet/com.eg.ErSchedulerC?cmd=" + cmd + "&id=" + task.getScheduleId()).body())
					.contains("id=\"summary0\">87.50"), cmd);
			// Downloading the PDF for booklet 8, report 1 must succeed before the booklet is
			// generated from it.
			assertEquals(200, manager.get(user, "/final/servlet/com.eg.EcPdfDownloadC?maxBookletID=8&maxReportID=1").statusCode());
			manager.get(user, "/final/servlet/com.eg.EcBookletGenerateC?bookletID=8&isFileDowload=true&bookletname=SQL&description=Uptime");
			String booklet = EcBookletGenerateCTest.text(java.nio.file.Files.readAllBytes(
				new java.io.File(EgInstallInfo.getInstallDir(), "manager/reports/Booklet/8.pdf").toPath()));
			// The booklet's extracted text must contain both the report name and the average
			// uptime.
			assertTrue(booklet.contains("Uptime of db01") && booklet.contains("Overall Uptime (Avg) 87.50"), booklet);
		}
	}
}
