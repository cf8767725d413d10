/*
 * Starts an HTTP server on a free local port that records each POST to /push. It appends a
 * MOBILE_APP_SETTINGS section to eg_services.ini pointing chromePushUrl at that server, with an
 * encrypted server key. It then sends one alarm to a chrome user through ChromeMessageProcessor
 * and checks the Authorization header and the JSON body received. The finally block stops the
 * server and writes the original ini bytes back.
 */
package com.zenrero.monitor.mobile.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.sun.net.httpserver.HttpServer;

import net.sf.json.JSONObject;

class ChromeMessageProcessorTest {

	@Test
	void anAlarmIsPostedToTheWebPushGatewayForTheUsersBrowser() throws Exception {
		LinkedBlockingQueue<String[]> got = new LinkedBlockingQueue<>();
		// Port 0 lets the system choose a free port, which is read back when the URL is built.
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/push", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// A length of -1 means the response has no body. The request is queued only after the
			// exchange is closed.
			ex.sendResponseHeaders(200, -1);
			ex.close();
			got.add(new String[] { ex.getRequestHeaders().getFirst("Authorization"), body });
		});
		gateway.start();
		File services = new File(EgConfigInfo.egMgrConfigDir + "eg_services.ini");
		byte[] original = Files.readAllBytes(services.toPath());
		try {
			// The key is stored encrypted, but the header is expected to carry "key=" plus the
			// plain value.
			Files.write(services.toPath(), (new String(original, StandardCharsets.UTF_8) + "\n[MOBILE_APP_SETTINGS]\nchromePushUrl=http://127.0.0.1:"
					+ gateway.getAddress().getPort() + "/push\nchromeServerKey=" + EgCrypt.encrypt("key-1") + "\n").getBytes(StandardCharsets.UTF_8));
			services.setLastModified(System.currentTimeMillis() + 2000);

			EgPushNotificationUser user = new EgPushNotificationUser();
			user.setRegisterId("browser-1");
			user.setPlatform("chrome");
			user.setUserName("admin");
			// Index 0 is the state, index 5 the message, index 6 the test|measure|info details
			// separated by "#", and index 11 the alarm id.
			Vector alarm = new Vector(Arrays.asList("HIGH", "web1", "Web_server", "Web Server", "12/12/26 10:00",
					"Disk full", "DiskTest|Percent_used|C#DiskTest|Percent_used|D", "site1", "zone1", "seg1", "shop", "17", "/monitor/alarms.jsp"));
			// The last argument, 3, is expected back as the notification tag.
			new ChromeMessageProcessor().sendNotification(alarm, user, null, 3);

			// poll returns null after 10 seconds without a request, so req[0] then fails.
			String[] req = got.poll(10, TimeUnit.SECONDS);
			assertEquals("key=key-1", req[0]);
			JSONObject msg = JSONObject.fromObject(req[1]);
			assertEquals("browser-1", msg.getString("to"));
			// HIGH is shown as "Critical", ahead of the message.
			assertEquals("Critical - Disk full", msg.getJSONObject("notification").getString("title"));
			assertEquals("3", msg.getJSONObject("notification").getString("tag"));
			JSONObject data = msg.getJSONObject("data");
			assertEquals("web1", data.getString("componentName"));
			assertEquals("17", data.getString("alarmId"));
			// Both details share test and measure, so their infos C and D gather into one entry.
			assertEquals("[\"C\",\"D\"]", data.getJSONArray("details").getJSONObject(0).getJSONArray("info").toString());
		} finally {
			gateway.stop(0);
			// Writing the saved bytes back removes the appended section even when an assertion
			// fails.
			Files.write(services.toPath(), original);
		}
	}
}
