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
import org.junit.jupiter.params.provider.ValueSource;

/** The configuration change report of a signed-in session mailed by zenrero.config.EcSendMail from the user's own mail sender. */
class EcSendMailTest
{
	@ParameterizedTest
	@ValueSource(booleans = { false, true }) // the report asked with its session in the URL, too
	void theSessionsChangeReportIsMailedFromTheUsersSender(boolean sessionInUrl) throws Exception
	{
		EcCSVControllerTest.software();
		File services = new File(EgConfigInfo.egMgrConfigDir + "eg_services.ini");
		byte[] original = Files.readAllBytes(services.toPath());
		EgBackupMailServerTest.LoopbackSmtp smtp = new EgBackupMailServerTest.LoopbackSmtp();
		try (ManagerWebApp manager = new ManagerWebApp())
		{
			smtp.useForMail();
			ReportServletCall.db("DELETE FROM user_pref WHERE user_id = 'mailuser'");
			ManagerWebApp.installAdmin("mailuser");
			ReportServletCall.db("UPDATE user_pref SET mail_sender = 'mailuser@example.com' WHERE user_id = 'mailuser'");
			CookieManager cookies = new CookieManager();
			HttpClient user = HttpClient.newBuilder().cookieHandler(cookies).build();
			assertEquals(302, manager.post(user, "/final/servlet/com.zenrero.EgNewLoginServlet", "uname=mailuser&upass=Pa55word").statusCode());
			manager.get(user, "/final/config/EcReport.jsp" + (sessionInUrl ? ";jsessionid=" + cookies.getCookieStore().getCookies().get(0).getValue() : "")
				+ "?ec_type=Change&ec_component=srv1::Linux&ec_test=ecsoftware_cf&ec_timeline=Any"
				+ "&ec_changetype=All&ec_criteria=Component&ec_userOption=Component+Name&ec_option1=Component+Name&ec_option2=All"
				+ "&ec_viewchange=byInformation&ec_stdate_h=01/01/2026&ec_sthr_h=0&ec_startmin_h=0&ec_enddate_h=01/31/2026&ec_endhr_h=23&ec_endmin_h=59");
			String answer = manager.post(user, "/final/servlet/zenrero.config.EcSendMail", "to=ann@example.com&cc=&bcc=&subject=Software").body();
			assertTrue(answer.contains("\"success\":\"yes\""), answer);
			smtp.join(20000);
		}
		finally
		{
			Files.write(services.toPath(), original);
			services.setLastModified(System.currentTimeMillis() + 4000);
			smtp.server.close();
		}
		assertEquals("<mailuser@example.com>", smtp.from);
		MimeMultipart mail = (MimeMultipart) new MimeMessage(Session.getInstance(new Properties()),
			new ByteArrayInputStream(smtp.data.toString().getBytes(ISO_8859_1))).getContent();
		String report = EcBookletGenerateCTest.text(mail.getBodyPart(1).getInputStream().readAllBytes());
		assertTrue(report.contains("17.0.1") && report.contains("17.0.2"), report);
	}
}
