/*
 * Checks that acknowledging an alarm mails the trouble-ticket user through the mail host set in
 * eg_services.ini. The test seeds an alarm and a user row and sets that user's mail filter option
 * to none. It points MISC_ARGS at the loopback SMTP server from EgBackupMailServerTest, then
 * checks the recipient and message captured there. keep and restore save the services file and
 * write it back around every test.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.eg.EgBackupMailServerTest.LoopbackSmtp;
import com.zenrero.ModelTestDb;

class EgTTMailTest {

	/**
	 * Both hooks use this one path, so a test may change the file freely and still find the saved
	 * bytes restored afterwards.
	 */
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

	/** The trouble-ticket user's mailbox gets the acknowledgement of the open alarm. */
	@Test
	void theAcknowledgementOfAnOpenAlarmIsMailedToTheTroubleTicketUser() throws Exception {
		ModelTestDb.exec("DELETE FROM alarm WHERE alarm_id = 'tt-a1'", "DELETE FROM user_info WHERE user_id = 'ttdesk'",
				"INSERT INTO alarm (alarm_id, comp_name, comp_type, layer_name, problem_desc, priority, msmt_time)"
						+ " VALUES ('tt-a1', 'web1:80', 'Web_server', 'Operating System', 'Disk full', 'High', '2026-12-12 10:00:00')",
				"INSERT INTO user_info (user_id, user_mailid) VALUES ('ttdesk', 'tickets@example.com')");
		IniFile filter = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_TroubleTicketFilter.ini");
		filter.setValue("MailFilter_Option", "ttdesk", "none");
		filter.saveFile();

		LoopbackSmtp smtp = new LoopbackSmtp();
		// The mail settings are inserted right after the MISC_ARGS header by plain string
		// replacement; if the saved file has no such header line, nothing is inserted.
		Files.write(services.toPath(), new String(original, StandardCharsets.UTF_8).replace("[MISC_ARGS]\n", "[MISC_ARGS]\nMailHost=127.0.0.1\nMailPort="
				+ smtp.server.getLocalPort() + "\nMailSender=manager@example.com\n").getBytes(StandardCharsets.UTF_8));
		services.setLastModified(System.currentTimeMillis() + 2000);

		// An unknown alarm id returns false and sends nothing, as the single recipient checked
		// below shows.
		assertFalse(new EgTTMail("").acknowledgeAlarm("tt-none", "no such alarm"));
		assertTrue(new EgTTMail("").acknowledgeAlarm("tt-a1", "Disk replaced"));
		// Waits up to ten seconds through join before the captured recipient and data are read.
		smtp.join(10000);
		smtp.server.close();

		assertEquals(List.of("<tickets@example.com>"), smtp.rcpt);
		String mail = smtp.data.toString();
		// The subject joins the alarm row's component name and problem text.
		assertTrue(mail.contains("Subject: Alarm acknowledged: web1:80 - Disk full"), mail);
		assertTrue(mail.contains("Disk replaced"), mail);
	}
}
