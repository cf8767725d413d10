/*
 * Drives APMActionServlet.doPost with a serialized request and reads back its serialized answer,
 * using proxies in place of the servlet request and response. The request is a map from action
 * name to a data map. The tests show that JavaBTMConfigsDownloadAction returns only the settings
 * of components whose key carries the agent's address. They also show that a data value of an
 * unexpected class, or a payload that is not a map, is refused with 422. Each test may write the
 * GUID ini and eg_apmconfig.ini, which clean deletes afterwards.
 */
package com.eg.apm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import jakarta.servlet.ReadListener;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.WriteListener;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

class APMActionServletTest {

	private final String config = EgInstallInfo.getInstallDir() + "/manager/config/eg_apmconfig.ini";

	@AfterEach
	void clean() {
		new File(APMConstants.apmGuidIniFile).delete();
		new File(config).delete();
	}

	/**
	 * Holds the last status passed to sendError and stays 200 when none is sent; JUnit creates a
	 * new instance for each test, so every test starts at 200.
	 */
	private int status = 200;

	/**
	 * Serializes the payload as the request body, posts it, and returns the deserialized answer,
	 * or null when the servlet wrote nothing.
	 */
	private Object post(Object payload) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(payload);
		}
		ByteArrayInputStream body = new ByteArrayInputStream(bytes.toByteArray());
		ServletInputStream in = new ServletInputStream() {
			public int read() { return body.read(); }
			public boolean isFinished() { return body.available() == 0; }
			public boolean isReady() { return true; }
			public void setReadListener(ReadListener l) { }
		};
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		ServletOutputStream os = new ServletOutputStream() {
			public void write(int b) { answer.write(b); }
			public boolean isReady() { return true; }
			public void setWriteListener(WriteListener l) { }
		};
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletRequest.class }, (p, m, a) -> m.getName().equals("getInputStream") ? in : null);
		HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletResponse.class }, (p, m, a) -> {
					// Records the status given to sendError, while getOutputStream hands out the
					// collecting stream.
					if (m.getName().equals("sendError"))
						status = (Integer) a[0];
					return m.getName().equals("getOutputStream") ? os : null;
				});
		new APMActionServlet().doPost(req, resp);
		if (answer.size() == 0)
			return null;
		try (ObjectInputStream oin = new ObjectInputStream(new ByteArrayInputStream(answer.toByteArray()))) {
			return oin.readObject();
		}
	}

	@Test
	void anAgentGetsTheBtmSettingsOfItsOwnComponentsOnly() throws Exception {
		IniFile guids = new IniFile(APMConstants.apmGuidIniFile);
		// Two components at different addresses, each with its own GUID and exclusion setting;
		// only the one at the agent's address should come back.
		guids.setValue("APM_GUID_MAPPING_WITH_NICK", "Tomcat^10.0.0.5^tc1^8080", "g-1");
		guids.setValue("APM_GUID_MAPPING_WITH_NICK", "Tomcat^10.0.0.6^tc2^8080", "g-2");
		guids.saveFile();
		IniFile settings = new IniFile(config);
		settings.setValue("JAVA_EXCLUDES", "Tomcat^10.0.0.5^tc1^8080", "JAVA_TEMPLATE~%~com.acme");
		settings.setValue("JAVA_EXCLUDES", "Tomcat^10.0.0.6^tc2^8080", "JAVA_TEMPLATE~%~org.other");
		settings.saveFile();

		HashMap data = new HashMap();
		data.put("agentIP", "10.0.0.5");
		data.put("isAgentFirstTime", Boolean.TRUE);
		HashMap request = new HashMap();
		request.put("JavaBTMConfigsDownloadAction", data);
		Map answer = (Map) post(request);

		// The answer is keyed by action name, then within it by settings section, then by
		// component.
		assertEquals(Map.of("JAVA_EXCLUDES", Map.of("Tomcat^10.0.0.5^tc1^8080", "JAVA_TEMPLATE~%~com.acme")),
				answer.get("JavaBTMConfigsDownloadAction"));
	}

	@Test
	void anActionDataValueOfAClassNoProfilerSendsIsRefused() throws Exception {
		HashMap data = new HashMap();
		data.put("agentIP", "10.0.0.5");
		// A Date is not among the classes the profiler sends, so the servlet writes nothing back.
		data.put("time", new java.util.Date());
		HashMap request = new HashMap();
		request.put("JavaBTMConfigsDownloadAction", data);
		assertEquals(null, post(request));
		assertEquals(422, status);
	}

	@Test
	void aPayloadThatIsNoActionMapIsRefused() throws Exception {
		assertEquals(null, post("not a map"));
		assertEquals(422, status);
	}
}
