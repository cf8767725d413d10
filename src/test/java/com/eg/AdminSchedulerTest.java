/*
 * Drives the admin scheduler end to end through a running manager web app and its database. The
 * first test clears the schedule and audit tables, seeds one login row and one report schedule,
 * and saves an audit-log schedule by form post. It then checks that the list shows the new
 * schedule but not the report schedule, runs the execution thread by hand and reads the report out
 * of the mail a loopback SMTP server caught. The second test posts one existing name to two
 * servlets and checks that each refuses it while the table keeps one schedule.
 */
package com.eg;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.Test;

import zenrero.reporter.ErAnyTimeScheduleTask;
import zenrero.reporter.ErFavorite;
import zenrero.reporter.ErScheduleTask;

/**
 * An audit-log schedule saved from the admin's save page (com.eg.AdminScheduler), listed apart from the report schedules,
 * and run by the scheduler (its run step called here, as its thread starts only behind the licence): the mail holds the logins.
 */
class AdminSchedulerTest
{
	@Test
	void anAuditLogScheduleIsSavedListedAndRun() throws Exception
	{
		// With the detail and info tables emptied, the saved schedule is the only one the run can
		// pick up, and the single audit row is what the mailed report must show.
		ReportServletCall.db("DELETE FROM schedule_detail", "DELETE FROM schedule_info", "DELETE FROM auditlog",
			"INSERT INTO auditlog (user_id, host_ip, session_id, login_time, activity) VALUES ('ann', '10.0.0.6', 'S2', '2026-12-12 10:00:00', 'Login')");
		// A report schedule of another user, saved directly, lets the list check prove that the
		// admin view leaves report schedules out.
		new ErScheduleTask(0, "audituser", "Weekly tests", "Daily", "None", "ops@example.com", new HashMap(), "no").save();
		File services = new File(EgConfigInfo.egMgrConfigDir + "eg_services.ini");
		// Bytes kept here are written back in finally, so whatever the mail setup changes in this
		// file does not outlive the test.
		byte[] original = Files.readAllBytes(services.toPath());
		EgBackupMailServerTest.LoopbackSmtp smtp = new EgBackupMailServerTest.LoopbackSmtp();
		try (ManagerWebApp manager = new ManagerWebApp())
		{
			smtp.useForMail();
			HttpClient admin = manager.signIn("audituser");
			// Encoded once so the nested pairs travel as one parameter value, both to the save
			// page and to the save post.
			String details = URLEncoder.encode("er_ViewName=EgAuditLog.jsp&er_user=ALL", UTF_8);
			// The save page is fetched before the post, with the same details, in the order a
			// browser would take; its answer is not checked.
			manager.get(admin, "/final/admin/saveSchedule.jsp?details=" + details);
			String saved = manager.post(admin, "/final/servlet/com.eg.AdminScheduler", "cmd=Save&id=0&sch_name=Logins"
				+ "&scheduleName_Extension=Admin_AuditLog&mail_freq=Daily&print_freq=None&schedule_held_on=Default&fromHours=0&fromMinutes=0"
				+ "&mail_id=audituser@example.com&scheduleMailReceive=Attachment&sbID=None&details=" + details).body();
			assertTrue(saved.contains("The schedule was saved"), saved);
			String list = new String(manager.get(admin, "/final/servlet/com.eg.AdminScheduler?cmd=viewsch").body(), UTF_8);
			// The saved name is listed joined to its extension by a hash, and the report schedule
			// saved above must not appear.
			assertTrue(list.contains("Logins#Admin_AuditLog") && !list.contains("Weekly tests"), list);
			// Calls the thread's body on this thread, with the task list cut down to the one saved
			// name and the current time as the run time.
			new ErHourlyScheduleExecutionThread(ErAnyTimeScheduleTask.prepareTaskList("schedule_name = 'Logins#Admin_AuditLog'"), new Date()).run();
			// Waits at most twenty seconds for the loopback server to finish taking the message.
			smtp.join(20000);
		}
		finally
		{
			Files.write(services.toPath(), original);
			// Dating the file a few seconds ahead makes it newer than any copy loaded during the
			// test.
			services.setLastModified(System.currentTimeMillis() + 4000);
			smtp.server.close();
		}
		// ISO-8859-1 turns each captured char back into one byte unchanged before the MIME parser
		// reads the message.
		MimeMultipart mail = (MimeMultipart) new MimeMessage(Session.getInstance(new Properties()),
			new ByteArrayInputStream(smtp.data.toString().getBytes(ISO_8859_1))).getContent();
		// The second body part is the attachment; its bytes go through the booklet test's text
		// helper before the search.
		String report = EcBookletGenerateCTest.text(mail.getBodyPart(1).getInputStream().readAllBytes());
		// The seeded login row must appear as its user followed by its host.
		assertTrue(report.contains("ann 10.0.0.6"), report);
	}

	@Test
	void aScheduleNameThatExistsIsShownRefusedAndNothingIsSaved() throws Exception
	{
		// The favourite tables are cleared too, since the second servlet checks the name against
		// favourites.
		ReportServletCall.db("DELETE FROM schedule_detail", "DELETE FROM schedule_info", "DELETE FROM user_rept_info", "DELETE FROM user_report");
		new ErScheduleTask(0, "dupuser", "Dup", "Daily", "None", "ops@example.com", new HashMap(), "no").save();
		// Two favourites with the schedule's name; the form below refers to them as ids 1 and 2.
		new ErFavorite(0, "Dup", "dupuser", new HashMap()).save();
		new ErFavorite(0, "Dup", "dupuser", new HashMap()).save();
		String form = "&id=0&sch_name=Dup&mail_freq=Daily&print_freq=None&schedule_held_on=Default&fromHours=0&fromMinutes=0"
			+ "&mail_id=ops@example.com&scheduleMailReceive=Attachment&sbID=None&details=&fav_id_value=1,2&fav_name=Dup,Dup";
		try (ManagerWebApp manager = new ManagerWebApp())
		{
			HttpClient admin = manager.signIn("dupuser");
			// Each row gives the servlet, its save command and the refusal text it must show; both
			// get the same form.
			for (String[] save : new String[][] { { "AdminScheduler", "cmd=Save", "<p>Schedule Name Already Exists.</p>" },
					{ "ErSchedulerC", "cmd=SaveSchedules", "<p>Schedule Name Already Exists for the below mentioned Favorites.Dup,Dup</p>" } })
			{
				String page = manager.post(admin, "/final/servlet/com.eg." + save[0], save[1] + form).body();
				assertTrue(page.contains(save[2]), page);
			}
		}
		// Only the schedule saved directly remains, so neither refused post wrote a row.
		assertEquals(1, ReportServletCall.rows("SELECT * FROM schedule_info").size());
	}
}
