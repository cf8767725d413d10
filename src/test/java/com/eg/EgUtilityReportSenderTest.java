/*
 * Runs EgUtilityReportSender against a loopback SMTP server, by pointing MailHost and MailPort in
 * eg_services.ini at it. It then checks the servlet's reply text, the envelope recipients and the
 * mail's subject, body and inline image part.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.eg.EgBackupMailServerTest.LoopbackSmtp;

/** An incident reported from the utilities page is mailed with the install directory's mail header image inline. */
class EgUtilityReportSenderTest {

	@Test
	void theIncidentIsMailedWithItsHeaderImage() throws Exception {
		File services = new File(EgConfigInfo.egMgrConfigDir + "eg_services.ini");
		byte[] original = Files.readAllBytes(services.toPath());
		LoopbackSmtp smtp = new LoopbackSmtp();
		try {
			// The settings are inserted right after the [MISC_ARGS] header line, so this relies on
			// the file holding that header followed by a newline; the port is the one the loopback
			// server is bound to.
			Files.write(services.toPath(), new String(original, StandardCharsets.UTF_8).replace("[MISC_ARGS]\n", "[MISC_ARGS]\nMailHost=127.0.0.1\nMailPort="
					+ smtp.server.getLocalPort() + "\n").getBytes(StandardCharsets.UTF_8));
			// The modified time is set two seconds ahead, so the file reads as changed even if it
			// was last written within the same clock second.
			services.setLastModified(System.currentTimeMillis() + 2000);
			ReportServletCall call = new ReportServletCall().set("reportTitle", "Disk full on web1").set("reportDescription", "The disk filled up")
					.set("reportType", "Incident").set("toMailID", "support@example.com").set("cc", "").set("requester", "ops@example.com")
					.set("mgros", "Linux").set("mgrVersion", "7").set("fromPage", "incident").set("fileName", "");
			call.run(new EgUtilityReportSender());
			smtp.join(10000);

			assertEquals("Mail sent successfully To:support@example.com", call.written.toString());
			// The recipients are the to address followed by the requester; the empty cc adds none.
			assertEquals(List.of("<support@example.com>", "<ops@example.com>"), smtp.rcpt);
			String mail = smtp.data.toString();
			assertTrue(mail.contains("Subject: Disk full on web1") && mail.contains("The disk filled up"), mail);
			assertTrue(mail.contains("Content-ID: <egLogo>") && mail.contains("image/jpeg"), mail);
		} finally {
			smtp.server.close();
			Files.write(services.toPath(), original);
		}
	}
}
