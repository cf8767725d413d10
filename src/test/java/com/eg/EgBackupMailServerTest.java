/*
 * Tests EgBackupMailServer against a one-connection SMTP server on loopback, which each test
 * starts as a daemon thread. The tests save eg_services.ini before they run and write it back
 * after, because backupServerAt rewrites the MISC_ARGS section so that the backup mail settings
 * point at the loopback port. The first test sends one mail and checks the envelope sender, the
 * recipients and the text the server received. The second expects false when no backup server is
 * configured.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.mail.internet.InternetAddress;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EgBackupMailServerTest {

	/**
	 * A few-line SMTP server on loopback that takes one mail and keeps its envelope and text; one
	 * made to refuse answers 554 to everything but the greeting and QUIT.
	 */
	static class LoopbackSmtp extends Thread {
		/**
		 * Bound to port 0, so the system picks a free port; a backlog of 1 is enough for the
		 * single client.
		 */
		final ServerSocket server;
		final boolean refuse;
		/**
		 * Filled by the server thread and read by the test only after join, which makes the writes
		 * visible.
		 */
		final List<String> rcpt = new ArrayList<>();
		final StringBuilder data = new StringBuilder();
		volatile String from;

		LoopbackSmtp() throws Exception {
			this(false);
		}

		LoopbackSmtp(boolean refuse) throws Exception {
			this.refuse = refuse;
			server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
			setDaemon(true);
			// The socket is bound before start, so a client can connect even before run reaches
			// accept; the backlog holds that connection.
			start();
		}

		/** Points eg_services.ini's mail settings (MISC_ARGS) at this server, as a user sets them. */
		void useForMail() throws Exception {
			File services = new File(EgConfigInfo.egMgrConfigDir + "eg_services.ini");
			IniFile ini = new IniFile(services.getPath());
			ini.setValue("MISC_ARGS", "MailHost", "127.0.0.1");
			ini.setValue("MISC_ARGS", "MailPort", String.valueOf(server.getLocalPort()));
			ini.setValue("MISC_ARGS", "MailSender", "manager@example.com");
			ini.saveFile();
			// The modification time is set two seconds ahead, so a later check of the file's time
			// sees it as newer than any earlier reading, even within the same second.
			services.setLastModified(System.currentTimeMillis() + 2000);
		}

		public void run() {
			// One connection only: after QUIT or end of input, try-with-resources closes the
			// socket and streams, and the thread ends.
			try (Socket s = server.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
					PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
				out.print("220 loopback\r\n");
				out.flush();
				String line;
				while ((line = in.readLine()) != null) {
					String cmd = line.toUpperCase();
					// In refuse mode the greeting commands and QUIT still succeed, so the client
					// gets as far as MAIL FROM before every command fails with 554.
					if (refuse && !cmd.startsWith("QUIT") && !cmd.startsWith("EHLO") && !cmd.startsWith("HELO")) {
						out.print("554 refused\r\n");
					} else if (cmd.startsWith("EHLO") || cmd.startsWith("HELO")) {
						out.print("250 loopback\r\n");
					} else if (cmd.startsWith("MAIL FROM:")) {
						// The text after the 10 characters of "MAIL FROM:" is kept as sent, an
						// address in angle brackets, which is the form the test compares.
						from = line.substring(10).trim();
						out.print("250 ok\r\n");
					} else if (cmd.startsWith("RCPT TO:")) {
						rcpt.add(line.substring(8).trim());
						out.print("250 ok\r\n");
					} else if (cmd.startsWith("DATA")) {
						out.print("354 go on\r\n");
						out.flush();
						// Every line up to the lone "." terminator becomes message text;
						// dot-stuffed lines are kept as sent.
						while ((line = in.readLine()) != null && !line.equals("."))
							data.append(line).append('\n');
						out.print("250 queued\r\n");
					} else if (cmd.startsWith("QUIT")) {
						out.print("221 bye\r\n");
						out.flush();
						break;
					} else {
						out.print("250 ok\r\n");
					}
					out.flush();
				}
			} catch (Exception e) {
				// A failure is appended to data, so the content assertions fail and show it.
				data.append("ERROR ").append(e);
			}
		}
	}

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

	private void backupServerAt(int port) throws Exception {
		// Inserts the three backup keys right after the section header. This works only if the
		// saved file contains "[MISC_ARGS]" followed by a newline; otherwise replace changes
		// nothing and no backup server is set.
		String ini = new String(original, StandardCharsets.UTF_8).replace("[MISC_ARGS]\n",
				"[MISC_ARGS]\nBackupMailHost=127.0.0.1\nBackupMailPort=" + port + "\nBackupMailSender=manager@example.com\n");
		Files.write(services.toPath(), ini.getBytes(StandardCharsets.UTF_8));
		services.setLastModified(System.currentTimeMillis() + 2000);
	}

	@Test
	void theContentGoesToTheBackupServerWithItsSubjectAndRecipients() throws Exception {
		LoopbackSmtp smtp = new LoopbackSmtp();
		backupServerAt(smtp.server.getLocalPort());

		EgBackupMailServer backup = new EgBackupMailServer();
		backup.content = "<p>The licence expires in 5 days</p>";
		// Nulls fill the arguments this test does not need; the test expects the two address
		// arrays to arrive as RCPT TO commands in this order.
		boolean sent = backup.sendUsingBackupMailServer(null, "Licence expiry warning", null, new Date(),
				new InternetAddress[] { new InternetAddress("admin@example.com") },
				new InternetAddress[] { new InternetAddress("ops@example.com") }, null, null);
		// Waits up to ten seconds for the server thread to finish after QUIT.
		smtp.join(10000);

		assertTrue(sent);
		assertEquals("<manager@example.com>", smtp.from);
		assertEquals(List.of("<admin@example.com>", "<ops@example.com>"), smtp.rcpt);
		String mail = smtp.data.toString();
		assertTrue(mail.contains("Subject: Licence expiry warning"), mail);
		assertTrue(mail.contains("text/html"), mail);
		assertTrue(mail.contains("The licence expires in 5 days"), mail);
		smtp.server.close();
	}

	@Test
	void withNoBackupServerConfiguredNothingIsSent() throws Exception {
		EgBackupMailServer backup = new EgBackupMailServer();
		backup.content = "text";
		// With eg_services.ini as saved, which this test leaves unchanged, the call is expected to
		// return false.
		assertFalse(backup.sendUsingBackupMailServer(null, "s", null, null,
				new InternetAddress[] { new InternetAddress("admin@example.com") }, null, null, null));
	}
}
