/*
 * Signs a new admin in through the login servlet, opens a change report of srv1's software and
 * posts it to EcSendMail, with a loopback SMTP server capturing the mail. The three runs cover a
 * session passed by cookie only, a session also placed in the URL, and the CSV setting of
 * eg_configtests.ini. In finally the configuration files are restored and their modification times
 * moved ahead. Only then is the captured mail parsed and its subject, sender and attachment
 * checked.
 */
package com.eg;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.CookieManager;
import java.net.http.HttpClient;
import java.nio.file.Files;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** The configuration change report of a signed-in session mailed by zenrero.config.EcSendMail: as PDF from the user's own mail sender, or as CSV under the subject given. */
class EcSendMailTest
{
	@ParameterizedTest
	@CsvSource({ "false, no", "true, no", "false, yes" }) // the report asked with its session in the URL, too; or mailed as CSV (eg_configtests.ini), by EcCSVController
	void theSessionsChangeReportIsMailedFromTheUsersSender(boolean sessionInUrl, String asCsv) throws Exception
	{
		EcCSVControllerTest.software();
		File services = new File(EgConfigInfo.egMgrConfigDir + "eg_services.ini"), tests = new File(EgConfigInfo.egMgrConfigDir + "eg_configtests.ini");
		// A missing eg_configtests.ini is kept as empty bytes, so the restore leaves an empty file
		// behind rather than none.
		byte[] original = Files.readAllBytes(services.toPath()), testsOriginal = tests.exists() ? Files.readAllBytes(tests.toPath()) : new byte[0];
		EgBackupMailServerTest.LoopbackSmtp smtp = new EgBackupMailServerTest.LoopbackSmtp();
		try (ManagerWebApp manager = new ManagerWebApp())
		{
			smtp.useForMail();
			IniFile ini = new IniFile(tests.getPath());
			ini.setValue("MISC_ARGS", "Config_ChangeReportAsCSVForMail", asCsv);
			ini.saveFile();
			// Pushed ahead of now here, and four seconds ahead in finally, so each write carries a
			// newer modification time than the one before it.
			tests.setLastModified(System.currentTimeMillis() + 2000);
			ReportServletCall.db("DELETE FROM user_pref WHERE user_id = 'mailuser'");
			ManagerWebApp.installAdmin("mailuser");
			ReportServletCall.db("UPDATE user_pref SET mail_sender = 'mailuser@example.com' WHERE user_id = 'mailuser'");
			CookieManager cookies = new CookieManager();
			HttpClient user = HttpClient.newBuilder().cookieHandler(cookies).build();
			// 302 is the redirect of a successful sign-in; the cookie manager keeps the session
			// cookie, whose value the next request can also put into the URL as jsessionid.
			assertEquals(302, manager.post(user, "/final/servlet/com.zenrero.EgNewLoginServlet", "uname=mailuser&upass=Pa55word").statusCode());
			manager.get(user, "/final/config/EcReport.jsp" + (sessionInUrl ? ";jsessionid=" + cookies.getCookieStore().getCookies().get(0).getValue() : "")
				+ "?ec_type=Change&ec_component=srv1::Linux&ec_test=ecsoftware_cf&ec_timeline=Any"
				+ "&ec_changetype=All&ec_criteria=Component&ec_userOption=Component+Name&ec_option1=Component+Name&ec_option2=All"
				+ "&ec_viewchange=byInformation&ec_stdate_h=01/01/2026&ec_sthr_h=0&ec_startmin_h=0&ec_enddate_h=01/31/2026&ec_endhr_h=23&ec_endmin_h=59");
			// %26 is an encoded ampersand, so the mail's subject must arrive as Software &
			// Hardware.
			String answer = manager.post(user, "/final/servlet/zenrero.config.EcSendMail", "to=ann@example.com&cc=&bcc=&subject=Software+%26+Hardware").body();
			assertTrue(answer.contains("\"success\":\"yes\""), answer);
			smtp.join(20000);
		}
		finally
		{
			Files.write(services.toPath(), original);
			services.setLastModified(System.currentTimeMillis() + 4000);
			Files.write(tests.toPath(), testsOriginal);
			tests.setLastModified(System.currentTimeMillis() + 4000);
			smtp.server.close();
		}
		// ISO-8859-1 turns each captured character back into one byte, which MimeMessage then
		// parses as the raw message.
		MimeMessage message = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(smtp.data.toString().getBytes(ISO_8859_1)));
		assertEquals("Software & Hardware", message.getSubject());
		// The sender is checked only for the PDF mail; the CSV run asserts no sender.
		if (asCsv.equals("no"))
			assertEquals("<mailuser@example.com>", smtp.from);
		byte[] attached = ((MimeMultipart) message.getContent()).getBodyPart(1).getInputStream().readAllBytes();
		// Body part 1 is the attachment; CSV is read as UTF-8 text, and PDF through its text
		// layer.
		String report = asCsv.equals("yes") ? new String(attached, java.nio.charset.StandardCharsets.UTF_8) : EcBookletGenerateCTest.text(attached);
		assertTrue(report.contains("17.0.1") && report.contains("17.0.2"), report);
	}
}
