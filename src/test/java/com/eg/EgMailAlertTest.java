/*
 * Sends an agent status alert through EgMailAlert to loopback SMTP servers and checks what they
 * received. The servers come from EgBackupMailServerTest. Because a test may rewrite
 * eg_services.ini, its bytes are read before each test and written back after it.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.eg.EgBackupMailServerTest.LoopbackSmtp;

class EgMailAlertTest {

	private final File services = new File(EgConfigInfo.egMgrConfigDir + "eg_services.ini");
	private byte[] original;

	@BeforeEach
	void keep() throws Exception {
		original = Files.readAllBytes(services.toPath());
	}

	@AfterEach
	void restore() throws Exception {
		Files.write(services.toPath(), original);
	}

	/**
	 * The vector holds, in order, the recipient, the subject and the body.
	 */
	private static Vector<String> alert() {
		Vector<String> mail = new Vector<>();
		mail.add("admin@example.com");
		mail.add("eG Agent Status Report: mgr1");
		mail.add("The eG agent on web1 is not reporting to the eG manager on mgr1.\n");
		return mail;
	}

	@Test
	void theAlertReachesTheMailServerWithItsSubjectRecipientAndText() throws Exception {
		LoopbackSmtp smtp = new LoopbackSmtp();
		// The last argument becomes the envelope sender, as the check on smtp.from shows.
		new EgMailAlert("127.0.0.1", String.valueOf(smtp.server.getLocalPort()), null, true, true, "manager@example.com").sendMail(alert());
		smtp.join(10000);
		smtp.server.close();

		assertEquals("<manager@example.com>", smtp.from);
		assertEquals(List.of("<admin@example.com>"), smtp.rcpt);
		String mail = smtp.data.toString();
		assertTrue(mail.contains("Subject: eG Agent Status Report: mgr1"), mail);
		assertTrue(mail.contains("The eG agent on web1 is not reporting to the eG manager on mgr1."), mail);
	}

	@Test
	void whenTheMailServerRefusesTheBackupServerTakesTheAlert() throws Exception {
		// The first server refuses, so the mail must reach the backup host and port added under
		// MISC_ARGS.
		LoopbackSmtp refusing = new LoopbackSmtp(true);
		LoopbackSmtp backup = new LoopbackSmtp();
		Files.write(services.toPath(), new String(original, StandardCharsets.UTF_8).replace("[MISC_ARGS]\n", "[MISC_ARGS]\nBackupMailHost=127.0.0.1\nBackupMailPort="
				+ backup.server.getLocalPort() + "\n").getBytes(StandardCharsets.UTF_8));
		// The modification time is pushed two seconds ahead, so the rewritten file is dated later
		// than any earlier version.
		services.setLastModified(System.currentTimeMillis() + 2000);

		new EgMailAlert("127.0.0.1", String.valueOf(refusing.server.getLocalPort()), null, true, true, "manager@example.com").sendMail(alert());
		backup.join(10000);
		refusing.server.close();
		backup.server.close();

		// The refusing server records no recipient, so the backup alone received the alert.
		assertTrue(refusing.rcpt.isEmpty());
		assertEquals(List.of("<admin@example.com>"), backup.rcpt);
		assertTrue(backup.data.toString().contains("Subject: eG Agent Status Report: mgr1"));
	}
}
