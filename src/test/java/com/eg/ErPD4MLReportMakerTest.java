/*
 * Exercises the PDF report maker and the configuration mail path against a loopback SMTP listener.
 * Each test keeps the bytes of eg_services.ini first and writes them back afterwards. mailServer
 * rewrites the MISC_ARGS section to point at the listener and moves the file's modification time
 * ahead. The first test renders a temporary HTML page to PDF, checks its text with PDFBox, then
 * mails it and inspects recipients, subject, file name and Base64 body. The second mails a page
 * inline as a 640 by 480 image from the user's sender, and the third expects MAILHOST_NOT_CONFIG.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import zenrero.config.EcPDFCreator;

/** A report's page rendered to PDF and mailed through a loopback SMTP server as an attachment. */
class ErPD4MLReportMakerTest {

	/**
	 * The manager's service settings, which each test rewrites and the bytes in original restore.
	 */
	private final File services = new File(EgConfigInfo.egMgrConfigDir + "eg_services.ini");
	private byte[] original;

	@BeforeEach
	void keep() throws Exception {
		// Runs before each test, so restore writes back the file exactly as that test found it.
		original = Files.readAllBytes(services.toPath());
	}

	@AfterEach
	void restore() throws Exception {
		Files.write(services.toPath(), original);
		// Dated 4 seconds ahead, later than the 2 seconds mailServer used, so the restored file
		// counts as newer than the rewritten one.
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

		EgBackupMailServerTest.LoopbackSmtp smtp = mailServer();
		// One plain recipient and one prefixed with cc:; both must reach RCPT TO with the prefix
		// removed.
		int ret = maker.sendMail("ops@example.com,cc:lead@example.com", null, null, "Schedule Report - Uptime", "Uptime");
		// Waits up to 10 seconds for the listener to finish the exchange before its recorded
		// fields are read.
		smtp.join(10000);
		assertEquals(ErPD4MLReportMaker.MAIL_SEND_SUCCESS, ret);
		assertEquals(List.of("<ops@example.com>", "<lead@example.com>"), smtp.rcpt);
		String mail = smtp.data.toString();
		assertTrue(mail.contains("Subject: Schedule Report - Uptime"), mail);
		assertTrue(mail.contains("filename=Uptime.pdf"), mail);
		// Only the first 60 characters of the MIME Base64 form of the PDF are sought; they lie
		// within its first encoded line, so line breaks in the mail body cannot split them.
		assertTrue(mail.contains(Base64.getMimeEncoder().encodeToString(pdf).substring(0, 60)), mail);
		smtp.server.close();
	}

	/** The manager's mail server: a loopback SMTP server. */
	private EgBackupMailServerTest.LoopbackSmtp mailServer() throws Exception {
		EgBackupMailServerTest.LoopbackSmtp smtp = new EgBackupMailServerTest.LoopbackSmtp();
		// MailHost, MailPort and MailSender go right after the MISC_ARGS header; the replace
		// matches only when that header is followed by a newline in the saved file.
		String ini = new String(original, StandardCharsets.UTF_8).replace("[MISC_ARGS]\n", "[MISC_ARGS]\nMailHost=127.0.0.1\nMailPort="
				+ smtp.server.getLocalPort() + "\nMailSender=manager@example.com\n");
		Files.write(services.toPath(), ini.getBytes(StandardCharsets.UTF_8));
		// Dated 2 seconds ahead so the rewritten file reads as changed.
		services.setLastModified(System.currentTimeMillis() + 2000);
		return smtp;
	}

	/** A configuration report mailed inline as EcSendMail asks: from the user's sender, the page an image of the size given. */
	@Test
	void aConfigurationReportGoesInlineFromTheUsersSenderAtTheImageSize() throws Exception {
		File page = File.createTempFile("change", ".html");
		Files.write(page.toPath(), "<html><body><h1>Configuration changes</h1></body></html>".getBytes(StandardCharsets.UTF_8));
		EgBackupMailServerTest.LoopbackSmtp smtp = mailServer();
		// The 640 and 480 here are the image size checked below, and the last argument is the
		// sender the mail must come from.
		int ret = new EcPDFCreator().sendMail("no", page.toURI().toString(), false, 1100, 640, 480, "ops@example.com", null, null,
				"Change report", "Changes", "ann@example.com");
		smtp.join(10000);
		smtp.server.close();
		assertEquals(ErPD4MLReportMaker.MAIL_SEND_SUCCESS, ret);
		assertEquals("<ann@example.com>", smtp.from);
		MimeMessage mail = new MimeMessage(Session.getInstance(new Properties()),
				new ByteArrayInputStream(smtp.data.toString().getBytes(StandardCharsets.UTF_8)));
		// Body part 1 of the multipart mail holds the image, which is decoded to check its size.
		BufferedImage image = ImageIO.read(((MimeMultipart) mail.getContent()).getBodyPart(1).getInputStream());
		assertEquals(640, image.getWidth());
		assertEquals(480, image.getHeight());
	}

	@Test
	void withoutAMailHostNothingIsSent() {
		// No listener is started here; the maker is built from CSV bytes and must refuse before
		// sending.
		assertEquals(ErPD4MLReportMaker.MAILHOST_NOT_CONFIG,
				new ErPD4MLReportMaker("a,b\n".getBytes()).sendMail("ops@example.com", null, null, "s", "t"));
	}
}
