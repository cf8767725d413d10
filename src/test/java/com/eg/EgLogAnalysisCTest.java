package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.WriteListener;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The log analysis a client asks of EgLogAnalysisC: the lines of the manager's log that hold the text, sent back as a Vector. */
class EgLogAnalysisCTest
{
	@Test
	void theLinesOfTheLogThatHoldTheTextComeBack() throws Exception
	{
		File logs = new File(EgInstallInfo.getInstallDir(), "manager/logs");
		logs.mkdirs();
		Files.write(new File(logs, "analysis_log").toPath(),
			"started\nConnection TIMEOUT to agent a1\nok\nread timeout from db\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(logs, "other_log").toPath(), "timeout elsewhere\n".getBytes(StandardCharsets.UTF_8));

		Map<String, String> p = new HashMap<String, String>();
		p.put("er_log", "analysis_log");
		p.put("er_search", "*timeout*");
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { HttpServletRequest.class }, (x, m, a) -> {
				switch (m.getName())
				{
					case "getParameter": return p.get(a[0]);
					case "getParameterNames": return Collections.enumeration(p.keySet());
					default: return null;
				}
			});
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		ServletOutputStream out = new ServletOutputStream()
		{
			public void write(int b) { body.write(b); }
			public boolean isReady() { return true; }
			public void setWriteListener(WriteListener l) {}
		};
		HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { HttpServletResponse.class }, (x, m, a) -> m.getName().equals("getOutputStream") ? out : null);

		new EgLogAnalysisC().service(req, resp);

		Vector data = (Vector) new ObjectInputStream(new ByteArrayInputStream(body.toByteArray())).readObject();
		assertEquals(Arrays.asList(Arrays.asList("analysis_log", "2", "Connection TIMEOUT to agent a1"),
			Arrays.asList("analysis_log", "4", "read timeout from db")), data);
	}
}
