package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Vector;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A report's page rendered to PDF and mailed through a loopback SMTP server as an attachment. */
class ErPD4MLReportMakerTest {

	private final File services = new File(EgConfigInfo.egMgrConfigDir + "eg_services.ini");
	private byte[] original;

	@BeforeEach
	void keep() throws Exception {
		original = Files.readAllBytes(services.toPath());
	}

	@AfterEach
	void restore() throws Exception {
		Files.write(services.toPath(), original);
		services.setLastModified(System.currentTimeMillis() + 4000);
	}

	@Test
	void thePagesAreRenderedToOnePdfAndMailedAsAttachment() throws Exception {
		File page = File.createTempFile("report", ".html");
		Files.write(page.toPath(), "<html><body><h1>Uptime report</h1><table><tr><td>web01</td><td>99.5</td></tr></table></body></html>"
				.getBytes(StandardCharsets.UTF_8));
		Vector urls = new Vector();
		urls.add(page.toURI().toString());
		ErPD4MLReportMaker maker = new ErPD4MLReportMaker(urls);

		byte[] pdf = maker.getReportBytes();
		try (PDDocument doc = PDDocument.load(pdf)) {
			String text = new PDFTextStripper().getText(doc);
			assertTrue(text.contains("Uptime report"), text);
			assertTrue(text.contains("web01"), text);
		}

		EgBackupMailServerTest.LoopbackSmtp smtp = new EgBackupMailServerTest.LoopbackSmtp();
		String ini = new String(original, StandardCharsets.UTF_8).replace("[MISC_ARGS]\n", "[MISC_ARGS]\nMailHost=127.0.0.1\nMailPort="
				+ smtp.server.getLocalPort() + "\nMailSender=manager@example.com\n");
		Files.write(services.toPath(), ini.getBytes(StandardCharsets.UTF_8));
		services.setLastModified(System.currentTimeMillis() + 2000);

		int ret = maker.sendMail("ops@example.com,cc:lead@example.com", null, null, "Schedule Report - Uptime", "Uptime");
		smtp.join(10000);
		assertEquals(ErPD4MLReportMaker.MAIL_SEND_SUCCESS, ret);
		assertEquals(List.of("<ops@example.com>", "<lead@example.com>"), smtp.rcpt);
		String mail = smtp.data.toString();
		assertTrue(mail.contains("Subject: Schedule Report - Uptime"), mail);
		assertTrue(mail.contains("filename=Uptime.pdf"), mail);
		assertTrue(mail.contains(Base64.getMimeEncoder().encodeToString(pdf).substring(0, 60)), mail);
		smtp.server.close();
	}

	@Test
	void withoutAMailHostNothingIsSent() {
		assertEquals(ErPD4MLReportMaker.MAILHOST_NOT_CONFIG,
				new ErPD4MLReportMaker("a,b\n".getBytes()).sendMail("ops@example.com", null, null, "s", "t"));
	}
}
