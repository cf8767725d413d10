/*
 * Calls ErHourlyScheduleExecutionThread.run() on due schedules and checks what reaches a loopback
 * SMTP server. The cases are PDF and CSV uptime reports, a services report over a large farm, a
 * merged booklet, failed runs that mail nothing, and the saved-report pages. Each test seeds its
 * own tables and schedule details and keeps ManagerWebApp open only around run(), so the report
 * page can be fetched during it. mailServer() and restore() bracket every test: the services ini
 * is saved and written back, the SMTP server is started and closed, and the schedule and user rows
 * are reset.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrero.admin.AddUser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.http.HttpClient;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import zenrero.reporter.ErAnyTimeScheduleTask;
import zenrero.reporter.ErScheduleBookletBean;
import zenrero.reporter.ErScheduleTask;

/**
 * Due schedules run as the schedulers run them (their run step called here, as their threads start only behind the
 * licence): the report page is the program's own, served by the web application (ManagerWebApp), made by ErReportMaker
 * and mailed through a loopback SMTP server; the mailed report holds the values of the schedule's user's rows.
 */
class ErHourlyScheduleExecutionThreadTest {

	/**
	 * Its bytes are read before each test and written back after it.
	 */
	private final File services = new File(EgConfigInfo.egMgrConfigDir + "eg_services.ini");
	private byte[] servicesOriginal;
	private EgBackupMailServerTest.LoopbackSmtp smtp;

	@BeforeEach
	void mailServer() throws Exception {
		servicesOriginal = Files.readAllBytes(services.toPath());
		smtp = new EgBackupMailServerTest.LoopbackSmtp();
		smtp.useForMail();
		// Clears every schedule and booklet row, so only a test's own schedules can be due. The
		// regex keeps a single INSERT INTO user_role statement from total.sql; because the leading
		// .* is greedy, it is the last one in the file. That statement puts the shipped roles back
		// after the Admin row is deleted.
		ReportServletCall.db("DELETE FROM schedule_detail", "DELETE FROM schedule_info", "DELETE FROM schedule_booklet_info", "DELETE FROM user_info WHERE user_id = 'scheduser'",
			"DELETE FROM user_role WHERE role_name = 'Admin'", Files.readString(new File(EgInstallInfo.getInstallDir(),
				"bin/database/mssql/total.sql").toPath()).replaceAll("(?s).*(INSERT INTO user_role[^;]*);.*", "$1"));
		// Makes scheduser an installed admin with a password, so it can own schedules and sign in.
		new AddUser("scheduser", "127.0.0.1", "AutoSessionID").addInstalledAdmin("scheduser", "Pa55word");
	}

	@AfterEach
	void restore() throws Exception {
		smtp.server.close();
		Files.write(services.toPath(), servicesOriginal);
		// Sets the restored file's modification time four seconds ahead of now, later than any
		// write made during the test.
		services.setLastModified(System.currentTimeMillis() + 4000);
	}

	/** The text of the report the mail carries (a PDF attachment). */
	private String mailedReport(String fileName) throws Exception {
		// Waits up to 20 seconds for the mail, which must go to the schedule's one address and
		// nowhere else.
		smtp.join(20000);
		assertEquals(List.of("<scheduser@example.com>"), smtp.rcpt);
		// ISO-8859-1 maps each byte to one char, so the raw DATA reaches the MIME parser byte for
		// byte.
		MimeMessage mail = new MimeMessage(Session.getInstance(new Properties()),
			new ByteArrayInputStream(smtp.data.toString().getBytes(StandardCharsets.ISO_8859_1)));
		MimeMultipart parts = (MimeMultipart) mail.getContent();
		// Part 1 is the attachment, named after the schedule title plus the format's extension.
		assertEquals(fileName, parts.getBodyPart(1).getFileName());
		try (PDDocument pdf = PDDocument.load(parts.getBodyPart(1).getInputStream())) {
			return new PDFTextStripper().getText(pdf);
		}
	}

	/** An uptime schedule of db01 on a morning with a 30-minute downtime, mailed in the format. */
	private static HashMap uptimeOfDb01(String format) throws Exception {
		// Seeds one restart from 09:00 to 09:30 inside the 08:00 to 12:00 window. 30 of 240
		// minutes gives 12.50% down and 87.50% up, the figures the tests look for.
		ReportServletCall.db("DROP TABLE IF EXISTS SqlUptimeTest", "DROP TABLE IF EXISTS SqlUptimeTest_DDD",
			"CREATE TABLE SqlUptimeTest (trgt_host varchar(255), port_no varchar(32), info varchar(255), msmt_time datetime, uptime float)",
			"CREATE TABLE SqlUptimeTest_DDD (trgt_host varchar(255), port_no varchar(32), info varchar(255), msmt_time datetime, measure varchar(64),"
				+ " shutdowndate datetime, rebooteddate datetime, duration float, maintenance varchar(8))",
			"INSERT INTO SqlUptimeTest VALUES ('db01','1433','x','2024-03-05 11:00:00',90)",
			"INSERT INTO SqlUptimeTest_DDD VALUES ('db01','1433','x','2024-03-05 09:35:00','Has_restarted','2024-03-05 09:00:00','2024-03-05 09:30:00',30,'no')");
		HashMap details = new HashMap();
		String[][] params = { { "er_ViewName", "com.eg.ErUptimeServletC" }, { "scheduleMailFormat", format }, { "templateFor", "SQL_UPTIME" },
			{ "er_compType", "MS_sql_server" }, { "er_option", "Component" }, { "er_component", "db01:1433:MS_sql_server" },
			{ "inidate", "MM/dd/yyyy" }, { "startdate", "03/05/2024" }, { "enddate", "03/05/2024" }, { "er_timeline", "Any" },
			{ "er_stdate", "03/05/2024" }, { "er_sthr", "08" }, { "er_stmin", "00" }, { "er_enddate", "03/05/2024" }, { "er_endhr", "12" },
			{ "er_endmin", "00" }, { "timefrom", "00" }, { "minfrom", "00" }, { "timeto", "24" }, { "minto", "00" } };
		for (String[] p : params)
			details.put(p[0], p[1]);
		return details;
	}

	@Test
	void aDailyScheduleDueInMinutesMailsTheUptimeOfItsComponent() throws Exception {
		HashMap details = uptimeOfDb01("PDF");
		// Sets the daily time two minutes ahead, so it is the next schedule due.
		String inTwoMinutes = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + 120000));
		new ErScheduleTask(0, "scheduser", "Uptime", "Daily#" + inTwoMinutes, "None", "scheduser@example.com", details, "no").save();

		Object[] due = ErAnyTimeScheduleTask.nextSchedules(new Date());
		// nextSchedules returns the next due time and the tasks due at that time. Three minutes
		// covers the two-minute lead.
		assertTrue(((Date) due[0]).getTime() - System.currentTimeMillis() < 180000, "due within minutes: " + due[0]);
		try (ManagerWebApp manager = new ManagerWebApp()) {
			// run() executes on this thread, so the mail has been sent when it returns, and the
			// web app must stay up throughout.
			new ErHourlyScheduleExecutionThread((ArrayList) due[1], (Date) due[0]).run();
		}
		String report = mailedReport("Uptime.pdf");
		assertTrue(report.contains("87.50") && report.contains("12.50"), report);
	}

	@Test
	void aScheduledUptimeCsvHoldsItsFigures() throws Exception {
		ArrayList due = new ArrayList();
		// This task is built with its own id and never saved; it goes straight into the due list.
		due.add(new ErScheduleTask(11, "scheduser", "UptimeCsv", "Daily#06:00", "None", "scheduser@example.com", uptimeOfDb01("CSV"), "no"));
		try (ManagerWebApp manager = new ManagerWebApp()) {
			new ErHourlyScheduleExecutionThread(due, new Date()).run();
		}
		smtp.join(20000);
		MimeMultipart parts = (MimeMultipart) new MimeMessage(Session.getInstance(new Properties()),
			new ByteArrayInputStream(smtp.data.toString().getBytes(StandardCharsets.ISO_8859_1))).getContent();
		// Reads the CSV attachment as UTF-8 text.
		String csv = new String(parts.getBodyPart(1).getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(csv.contains("87.50") && csv.contains("12.50"), csv);
	}

	/** A services report schedule of the site Shop over a farm, as PDF; the site's rows are those given. */
	private static HashMap shop(String... rows) throws Exception {
		ReportServletCall.db("DROP TABLE IF EXISTS WebSiteTransactionTest",
			"CREATE TABLE WebSiteTransactionTest (trgt_host varchar(255), port_no varchar(32), info varchar(255), msmt_time datetime, site_name varchar(255),"
				+ " req_rate float, pct_err float, pct_abort float, byte_rate_out float, avg_resp_time float, curr_req float)");
		for (String row : rows)
			ReportServletCall.db("INSERT INTO WebSiteTransactionTest VALUES (" + row + ")");
		HashMap details = new HashMap();
		String[][] params = { { "er_rtype", "Consolidated" }, { "select_report", "ServicesHealth" }, { "er_trgttype", "Services" },
			{ "scheduleMailFormat", "PDF" }, { "uid", "scheduser" }, { "er_service", "Shop" }, { "inidate", "MM/dd/yyyy" }, { "startdate", "03/05/2024" },
			{ "enddate", "03/05/2024" }, { "starthr", "08" }, { "endhr", "12" }, { "timefrom", "00" }, { "minfrom", "00" }, { "timeto", "24" },
			{ "minto", "00" } };
		for (String[] p : params)
			details.put(p[0], p[1]);
		// Names web0 to web79, passed as an array under er_component.
		String[] farm = new String[80]; // a schedule over a farm: its query is long, so the page is asked in a session of its user
		for (int i = 0; i < farm.length; i++)
			farm[i] = "web" + i + ":80:Web_server";
		details.put("er_component", farm);
		return details;
	}

	/**
	 * The req_rate values 10 and 30 from two servers appear as 10.00 / 30.00 / 20.00, where 20 is
	 * their average.
	 */
	private static final String[] SHOP = { "'web01','80','+login','2024-03-05 09:00:00','Shop',10,1,0,100,2,5",
		"'web02','80','+login','2024-03-05 09:05:00','Shop',30,3,0,300,4,7" };

	@Test
	void anHourlyScheduleOverAFarmMailsItsServicesFiguresFromASessionOfItsUser() throws Exception {
		HashMap details = shop(SHOP);
		// Uses today's day name, so the Hourly#day#0:23 frequency matches today.
		String day = ErScheduleTask.getDay(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK));
		new ErScheduleTask(0, "scheduser", "Shop", "Hourly#" + day + "#0:23", "None", "scheduser@example.com", details, "no").save();

		// Loads the due tasks by their saved frequency rather than by the clock.
		ArrayList due = ErAnyTimeScheduleTask.prepareTaskList("mail_frequency = 'Hourly#" + day + "#0:23'");
		try (ManagerWebApp manager = new ManagerWebApp()) {
			new ErHourlyScheduleExecutionThread(due, new Date()).run();
		}
		String report = mailedReport("Shop.pdf");
		assertTrue(report.contains("10.00 / 30.00 / 20.00"), report);
	}

	@Test
	void aRefusedPageOrAnEmptyCsvIsAFailedRunAndMailsNothing() throws Exception {
		HashMap details = new HashMap(); // no page to show it on: ErSchedulerC's cmd=Show, which refuses a request without a session
		details.put("er_rtype", "Unknown");
		details.put("er_trgttype", "Unknown");
		HashMap csv = new HashMap(); // the uptime report of no component leaves no CSV rows
		csv.put("er_ViewName", "com.eg.ErUptimeServletC");
		csv.put("scheduleMailFormat", "CSV");
		ArrayList due = new ArrayList();
		due.add(new ErScheduleTask(9, "scheduser", "Nothing", "Daily#06:00", "None", "scheduser@example.com", details, "no"));
		// Both tasks run in one pass, and each failure is logged on its own line.
		due.add(new ErScheduleTask(10, "scheduser", "NoRows", "Daily#06:00", "None", "scheduser@example.com", csv, "no"));
		try (ManagerWebApp manager = new ManagerWebApp()) {
			new ErHourlyScheduleExecutionThread(due, new Date()).run();
		}
		assertEquals(List.of(), smtp.rcpt);
		List<String> log = Files.readAllLines(new File(EgInstallInfo.getInstallDir(), "manager/logs/activity_log").toPath());
		// Takes the last two lines of the activity log, one per task, in order; each must end in
		// failed (3).
		String last = log.get(log.size() - 2) + "\n" + log.get(log.size() - 1);
		assertTrue(last.matches("(?s).*Mailing report 'Nothing' for 'scheduser'.*failed \\(3\\)\n.*Mailing report 'NoRows' for 'scheduser'.*failed \\(3\\)"), last);
	}

	@Test
	void aPdfOfNoDataIsAFailedRunAndMailsNothing() throws Exception {
		ArrayList due = new ArrayList(); // the site has no rows: the page answers "No data found."
		due.add(new ErScheduleTask(12, "scheduser", "EmptyShop", "Daily#06:00", "None", "scheduser@example.com", shop(), "no"));
		try (ManagerWebApp manager = new ManagerWebApp()) {
			new ErHourlyScheduleExecutionThread(due, new Date()).run();
		}
		assertEquals(List.of(), smtp.rcpt);
		List<String> log = Files.readAllLines(new File(EgInstallInfo.getInstallDir(), "manager/logs/activity_log").toPath());
		assertTrue(log.get(log.size() - 1).matches(".*Mailing report 'EmptyShop' for 'scheduser'.*failed \\(3\\)"), log.get(log.size() - 1));
	}

	@Test
	void theDueSchedulesOfAMergedBookletArriveAsOnePdfUnderItsName() throws Exception {
		// Both are saved as plain Daily. Joining the booklet then gives them the frequency
		// Daily#06:00, which prepareTaskList selects on.
		ErScheduleTask uptime = new ErScheduleTask(0, "scheduser", "Uptime", "Daily", "None", "scheduser@example.com", uptimeOfDb01("PDF"), "no");
		ErScheduleTask site = new ErScheduleTask(0, "scheduser", "Shop", "Daily", "None", "scheduser@example.com", shop(SHOP), "no");
		uptime.save();
		site.save();
		ErScheduleBookletBean booklet = new ErScheduleBookletBean();
		// Gets the id the new booklet row takes.
		String id = booklet.getMaxRowIDOFScheduleBookletInfo();
		booklet.insertScheduleInfo(id, "scheduser", "Morning", "Daily#06:00", "scheduser@example.com", new Date(), "Yes", "yes");
		// The two schedules join the booklet through their ids joined by a comma.
		booklet.updateBookletInfoInScheduleTable(uptime.getScheduleId() + "," + site.getScheduleId(), id, "Daily#06:00", "scheduser@example.com");
		try (ManagerWebApp manager = new ManagerWebApp()) {
			new ErHourlyScheduleExecutionThread(ErAnyTimeScheduleTask.prepareTaskList("mail_frequency = 'Daily#06:00'"), new Date()).run();
		}
		// A single PDF named after the booklet carries both reports' figures.
		String report = mailedReport("Morning.pdf");
		assertTrue(report.contains("87.50") && report.contains("10.00 / 30.00 / 20.00"), report);
	}

	@Test
	void aMailedScheduleIsListedAndOpensAmongTheSavedReports() throws Exception {
		String title = "Saved" + System.currentTimeMillis(); // not one an earlier run saved
		ArrayList due = new ArrayList();
		due.add(new ErScheduleTask(13, "scheduser", title, "Daily#06:00", "None", "scheduser@example.com", uptimeOfDb01("CSV"), "no"));
		try (ManagerWebApp manager = new ManagerWebApp()) {
			new ErHourlyScheduleExecutionThread(due, new Date()).run();
			HttpClient user = manager.signIn("scheduser");
			String saved = "/final/servlet/com.eg.ErSavedScheduleReportC?forwardto=ErSavedScheduleReport&er_reportDate=All&op=";
			String list = new String(manager.get(user, saved + "view").body(), StandardCharsets.UTF_8);
			// Pulls out of the list page's HTML the fileId value whose text contains the unique
			// title.
			String fileId = list.replaceAll("(?s).*fileId=([^\"]*" + title + "[^\"]*)\".*", "$1");
			String csv = new String(manager.get(user, saved + "open&fileId=" + fileId).body(), StandardCharsets.UTF_8);
			assertTrue(csv.contains("87.50") && csv.contains("12.50"), list + csv);
			HttpClient other = manager.signIn("saveduser"); // another user naming the schedule's user sees only their own reports
			assertFalse(new String(manager.get(other, saved + "view&userID=scheduser").body(), StandardCharsets.UTF_8).contains(title));
			// Even naming scheduser's file id directly returns none of its figures to the other
			// user.
			assertFalse(new String(manager.get(other, saved + "open&userID=scheduser&fileId=" + fileId).body(), StandardCharsets.UTF_8).contains("87.50"));
			// A forwardto that climbs out with ../ must not render the login page.
			assertFalse(new String(manager.get(other, saved.replace("=ErSavedScheduleReport", "=../egLogin") + "view").body(), StandardCharsets.UTF_8).contains("EgNewLoginServlet"));
		}
	}
}
