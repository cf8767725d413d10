/*
 * Checks that an SMS goes to the gateway URL template from eg_services.ini as an HTTP request with
 * the number and text filled in, and that the send is recorded in the self-monitor's sent list. A
 * loopback HttpServer puts each decoded query on a queue. The test appends an SMS_SETTINGS section
 * to the services file and writes the original bytes back afterwards. It polls the queue with a
 * timeout, so the request may arrive on another thread.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class EgSmsTest {

	@Test
	void theTextGoesToTheGatewayForTheNumberAndIsRecorded() throws Exception {
		LinkedBlockingQueue<String> got = new LinkedBlockingQueue<>();
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/send", ex -> {
			// The raw query is decoded here, so the assertion compares plain text whatever
			// encoding the sender applied.
			got.add(URLDecoder.decode(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8));
			// A length of -1 sends the 200 with no response body.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		gateway.start();
		File services = new File(EgConfigInfo.egMgrConfigDir + "eg_services.ini");
		byte[] original = Files.readAllBytes(services.toPath());
		try {
			Files.write(services.toPath(), (new String(original, StandardCharsets.UTF_8) + "\n[SMS_SETTINGS]\nSmsEnabled=yes\nGatewayURL=http://127.0.0.1:"
					+ gateway.getAddress().getPort() + "/send?to=$number&text=$message\n").getBytes(StandardCharsets.UTF_8));
			// Sets the file's modification time two seconds ahead of now, so it is newer than any
			// read made before this write.
			services.setLastModified(System.currentTimeMillis() + 2000);

			assertTrue(EgSms.checkSettings());
			assertTrue(EgSms.isSmsEnabled);
			EgSms.incomingDatas("+15550100", "The eG agent on web1 is not reporting & down.");

			// The $number and $message placeholders are replaced, and the & inside the message
			// comes back as a literal character after decoding.
			assertEquals("to=+15550100&text=The eG agent on web1 is not reporting & down.", got.poll(10, TimeUnit.SECONDS));
			// sent_sms holds raw Hashtables; its last element is this send, with status and
			// recipient.
			Hashtable last = (Hashtable) mailSmsSelfMonitor.sent_sms.lastElement();
			assertEquals("success", last.get("status"));
			assertEquals("+15550100", last.get("Recepient"));
		} finally {
			gateway.stop(0);
			Files.write(services.toPath(), original);
		}
	}
}
