package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import zenrero.reporter.ErScheduleTask;

/**
 * A due schedule run: its report page (its view, with its parameters) fetched from the manager (a loopback HTTP server at
 * eg_db.ini ManagerUrl), made into a PDF and mailed through a loopback SMTP server.
 */
class ErHourlyScheduleExecutionThreadTest {

	private final File services = new File(EgConfigInfo.egMgrConfigDir + "eg_services.ini");
	private final File db = new File(EgConfigInfo.egMgrConfigDir + "eg_db.ini");
	private byte[] servicesOriginal, dbOriginal;

	@BeforeEach
	void keep() throws Exception {
		servicesOriginal = Files.readAllBytes(services.toPath());
		dbOriginal = Files.readAllBytes(db.toPath());
	}

	@AfterEach
	void restore() throws Exception {
		Files.write(services.toPath(), servicesOriginal);
		Files.write(db.toPath(), dbOriginal);
		services.setLastModified(System.currentTimeMillis() + 4000);
		db.setLastModified(System.currentTimeMillis() + 4000);
	}

	@Test
	void aDueScheduleIsMadeAndMailed() throws Exception {
		List<String> asked = new ArrayList<>();
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/final/reporter/ErReporterMenu.jsp", ex -> {
			asked.add(ex.getRequestURI().getQuery());
			byte[] page = "<html><body><h2>Weekly availability</h2><p>web01 99.9</p></body></html>".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, page.length);
			try (OutputStream o = ex.getResponseBody()) {
				o.write(page);
			}
		});
		http.start();
		EgBackupMailServerTest.LoopbackSmtp smtp = new EgBackupMailServerTest.LoopbackSmtp();
		IniFile dbIni = new IniFile(db.getPath());
		dbIni.setValue("DB_PROPERTIES", "ManagerUrl", "http://127.0.0.1:" + http.getAddress().getPort());
		dbIni.saveFile();
		IniFile servicesIni = new IniFile(services.getPath());
		servicesIni.setValue("MISC_ARGS", "MailHost", "127.0.0.1");
		servicesIni.setValue("MISC_ARGS", "MailPort", String.valueOf(smtp.server.getLocalPort()));
		servicesIni.setValue("MISC_ARGS", "MailSender", "manager@example.com");
		servicesIni.saveFile();
		db.setLastModified(System.currentTimeMillis() + 2000);
		services.setLastModified(System.currentTimeMillis() + 2000);

		HashMap details = new HashMap();
		details.put("er_ViewName", "ErReporterMenu.jsp");
		details.put("er_component", new String[] { "web01:Web", "db01:Db" });
		ErScheduleTask task = new ErScheduleTask(7, "ann", "Availability", "Daily#06:00", "None", "ann@example.com", details, "no");
		ArrayList list = new ArrayList();
		list.add(task);
		new ErHourlyScheduleExecutionThread(list, new Date()).run();
		smtp.join(10000);
		http.stop(0);

		assertEquals(1, asked.size());
		assertTrue(asked.get(0).contains("throughSchedule=true") && asked.get(0).contains("eruserid=ann"), asked.get(0));
		assertTrue(asked.get(0).contains("er_component=web01:Web&") || asked.get(0).endsWith("er_component=web01:Web"), asked.get(0));
		assertTrue(asked.get(0).contains("er_component=db01:Db"), asked.get(0));
		assertEquals(List.of("<ann@example.com>"), smtp.rcpt);
		String mail = smtp.data.toString();
		assertTrue(mail.contains("Subject: Schedule Report - Availability"), mail);
		assertTrue(mail.contains("filename=Availability.pdf"), mail);
		smtp.server.close();
	}
}
