package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.WriteListener;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

class DownloadLogFilesTest {

	@Test
	void theLogFileNamesAndALogFilesLines() throws Exception {
		File logs = new File(EgInstallInfo.getInstallDir() + "/manager/logs");
		File sub = new File(logs, "old");
		sub.mkdirs();
		for (String name : new String[] {"error_log", "activity_log"})
			new FileWriter(new File(logs, name)).close();

		Map params = new HashMap();
		params.put("action", "list");
		params.put("logsDir", "manager/logs");
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {HttpServletRequest.class},
				(p, m, a) -> m.getName().equals("getParameter") ? params.get(a[0]) : null);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		ServletOutputStream out = new ServletOutputStream() {
			public void write(int b) { body.write(b); }
			public boolean isReady() { return true; }
			public void setWriteListener(WriteListener l) { }
		};
		HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {HttpServletResponse.class},
				(p, m, a) -> m.getName().equals("getOutputStream") ? out : null);

		new DownloadLogFiles().doGet(req, resp);

		Object sent = new ObjectInputStream(new ByteArrayInputStream(body.toByteArray())).readObject();
		assertTrue(((java.util.List) sent).containsAll(Arrays.asList("activity_log", "error_log")), sent.toString());
		assertFalse(((java.util.List) sent).contains("old"));

		try (FileWriter w = new FileWriter(new File(logs, "error_log"))) {
			w.write("first line\nsecond line\n");
		}
		params.put("action", "view");
		params.put("mgrLogFile", "error_log");
		body.reset();
		new DownloadLogFiles().doGet(req, resp);
		sent = new ObjectInputStream(new ByteArrayInputStream(body.toByteArray())).readObject();
		assertEquals(Arrays.asList("first line<br>", "second line<br>"), ((java.util.List) sent).subList(1, 3), "a log file's lines, after its time");
	}
}
