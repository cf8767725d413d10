package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.Test;

import zenrero.config.EcScheduleTask;
import zenrero.reporter.ErAnyTimeScheduleTask;

/**
 * A configuration change report made as CSV by com.eg.EcCSVController, as a configuration schedule asks it
 * (eg_configtests.ini Config_ChangeReportAsCSVForSchedule), from the snapshots of a configuration test, and mailed.
 */
class EcCSVControllerTest
{
	static void software() throws Exception
	{
		ReportServletCall.db("DROP TABLE IF EXISTS ecsoftware_cf", "CREATE TABLE ecsoftware_cf (trgt_host varchar(255), port_no varchar(32),"
			+ " info varchar(2048), msmt_time datetime, version varchar(255), vendor varchar(255))",
			"INSERT INTO ecsoftware_cf VALUES ('srv1', 'NULL', 'java', '2026-01-01 10:00:00', '17.0.1', 'Oracle')",
			"INSERT INTO ecsoftware_cf VALUES ('srv1', 'NULL', 'java', '2026-01-02 10:00:00', '17.0.2', 'Oracle')");
	}

	/**
	 * The mail of a daily schedule of the change report of srv1's software (with the details' extra), run now by cfguser's EcScheduleTask,
	 * or, when due, saved and run as the schedule threads run the schedules found due (ErHourlyScheduleExecutionThread).
	 */
	static MimeMultipart scheduled(boolean due, String asCsv, String... extra) throws Exception
	{
		software();
		File services = new File(EgConfigInfo.egMgrConfigDir + "eg_services.ini"), tests = new File(EgConfigInfo.egMgrConfigDir + "eg_configtests.ini");
		byte[] servicesOriginal = Files.readAllBytes(services.toPath()), testsOriginal = tests.exists() ? Files.readAllBytes(tests.toPath()) : new byte[0];
		EgBackupMailServerTest.LoopbackSmtp smtp = new EgBackupMailServerTest.LoopbackSmtp();
		try (ManagerWebApp manager = new ManagerWebApp())
		{
			manager.signIn("cfguser");
			smtp.useForMail();
			IniFile ini = new IniFile(tests.getPath());
			ini.setValue("MISC_ARGS", "Config_ChangeReportAsCSVForSchedule", asCsv);
			ini.saveFile();
			services.setLastModified(System.currentTimeMillis() + 2000);
			tests.setLastModified(System.currentTimeMillis() + 2000);
			HashMap details = new HashMap(); // the change report's form
			String[][] form = { { "ec_rtype", "Change" }, { "ec_test", "ecsoftware_cf" }, { "ec_timeline", "Any" }, { "ec_changetype", "All" },
				{ "ec_criteria", "Component" }, { "ec_userOption", "Component Name" }, { "ec_option1", "Component Name" }, { "ec_option2", "All" },
				{ "ec_stdate_h", "01/01/2026" }, { "ec_sthr_h", "0" }, { "ec_startmin_h", "0" }, { "ec_enddate_h", "01/31/2026" },
				{ "ec_endhr_h", "23" }, { "ec_endmin_h", "59" } };
			for (String[] f : form)
				details.put(f[0], f[1]);
			details.put("ec_component", new String[] { "srv1::Linux" });
			for (int i = 0; i < extra.length; i += 2)
				details.put(extra[i], extra[i + 1]);
			EcScheduleTask task = new EcScheduleTask("cfguser", "Software_cf", "Daily#06:00", "None", "cfguser@example.com", details);
			if (due) {
				ReportServletCall.db("DELETE FROM schedule_detail", "DELETE FROM schedule_info");
				task.save();
				new ErHourlyScheduleExecutionThread(ErAnyTimeScheduleTask.prepareTaskList("schedule_name = 'Software_cf'"), new Date()).run();
			} else
				task.execute(new Date());
			smtp.join(20000);
		}
		finally
		{
			Files.write(services.toPath(), servicesOriginal);
			Files.write(tests.toPath(), testsOriginal);
			services.setLastModified(System.currentTimeMillis() + 4000);
			tests.setLastModified(System.currentTimeMillis() + 4000);
			smtp.server.close();
		}
		return (MimeMultipart) new MimeMessage(Session.getInstance(new Properties()),
			new ByteArrayInputStream(smtp.data.toString().getBytes(StandardCharsets.ISO_8859_1))).getContent();
	}

	@Test
	void theChangesOfAComponentsSoftwareGoOutAsCsv() throws Exception
	{
		MimeMultipart mail = scheduled(false, "yes");
		assertEquals("DetailedConfigurationChanges.csv", mail.getBodyPart(1).getFileName());
		String csv = new String(mail.getBodyPart(1).getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(csv.contains("=\"version\",=\"01/02/2026 10:00:00\",=\"17.0.1\",=\"17.0.2\""), csv);
	}

	/** Found due by the schedule threads, a configuration schedule runs as EcScheduleTask, whose setting sends the changes as CSV. */
	@Test
	void aDueConfigurationScheduleRunsAsOne() throws Exception
	{
		MimeMultipart mail = scheduled(true, "yes");
		assertEquals("DetailedConfigurationChanges.csv", mail.getBodyPart(1).getFileName());
	}

	/** As PDF (reportType ChangeConfig): ErReportMaker gets a session from EcSchedulerdummy and renders the page, which reads the kept query (throughScheduleFrCnfg). */
	@Test
	void theChangesGoOutAsPdfOfThePageAsTheSchedulesUser() throws Exception
	{
		String pdf = EcBookletGenerateCTest.text(scheduled(false, "no", "reportType", "ChangeConfig").getBodyPart(1).getInputStream().readAllBytes());
		assertTrue(pdf.contains("17.0.1") && pdf.contains("17.0.2"), pdf);
	}

	/** The change report page (config/EcReport.jsp) of a signed-in user on two components, with its charts, then its download buttons: CSV and PDF. */
	@Test
	void aSignedInUsersChangeReportDownloadsAsCsvAndPdf() throws Exception
	{
		software();
		ReportServletCall.db("INSERT INTO ecsoftware_cf VALUES ('srv2', 'NULL', 'python', '2026-01-01 10:00:00', '3.10', 'PSF')",
			"INSERT INTO ecsoftware_cf VALUES ('srv2', 'NULL', 'python', '2026-01-03 10:00:00', '3.12', 'PSF')");
		try (ManagerWebApp manager = new ManagerWebApp())
		{
			HttpClient user = manager.signIn("cfguser");
			String page = new String(manager.get(user, "/final/config/EcReport.jsp?ec_type=Change&ec_component=srv1::Linux&ec_component=srv2::Linux&ec_test=ecsoftware_cf"
				+ "&ec_timeline=Any&ec_changetype=All&ec_criteria=Component&ec_userOption=Component+Name&ec_option1=Component+Name&ec_option2=All&ec_viewchange=byInformation"
				+ "&ec_stdate_h=01/01/2026&ec_sthr_h=0&ec_startmin_h=0&ec_enddate_h=01/31/2026&ec_endhr_h=23&ec_endmin_h=59").body(), StandardCharsets.UTF_8);
			assertTrue(page.contains("<td>17.0.1</td><td>17.0.2</td>") && page.contains("<img src=\"" + manager.url + "/final/servlet/com.eg.EcChartController?view=GRAPH&amp;"), page);
			String csv = user.send(HttpRequest.newBuilder(URI.create(manager.url + "/final/servlet/com.eg.EcCSVController"))
				.POST(HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString()).body();
			assertTrue(csv.matches("(?s).*=\"srv1\".*17\\.0\\.2.*=\"srv2\".*3\\.12.*") && !csv.contains("COMPONENT NAME : SRV"), csv); // each component's changes under its name
			byte[] pdf = manager.get(user, "/final/servlet/com.eg.EcPdfDownloadC").body();
			assertTrue(EcBookletGenerateCTest.text(pdf).contains("17.0.2") && new String(pdf, StandardCharsets.ISO_8859_1).matches("(?s).*/Subtype\\s*/Image.*"), "the chart");
		}
	}
}
