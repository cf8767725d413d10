package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Vector;

import jakarta.servlet.ReadListener;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.WriteListener;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

/** An uploaded template's ini changes are applied on this (lone) manager by PMClusterHelper.updateIniFile. */
class ReporterTemplateUploadTest {

	@Test
	void theChangeLinesAreAppliedToTheNamedIni() throws Exception {
		File ini = new File(EgConfigInfo.egMgrConfigDir + "eg_cluster_test.ini");
		try (FileWriter w = new FileWriter(ini)) {
			w.write("[S]\nold=1\nkept=2\n");
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject("reporter/template");
				out.writeObject(new Vector(Arrays.asList("1~S~new~a~b", "2~S~old", "eg_cluster_test.ini")));
			}
			ByteArrayInputStream body = new ByteArrayInputStream(bytes.toByteArray());
			ServletInputStream in = new ServletInputStream() {
				public int read() { return body.read(); }
				public boolean isFinished() { return body.available() == 0; }
				public boolean isReady() { return true; }
				public void setReadListener(ReadListener l) { }
			};
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			ServletOutputStream out = new ServletOutputStream() {
				public void write(int b) { answer.write(b); }
				public boolean isReady() { return true; }
				public void setWriteListener(WriteListener l) { }
			};
			HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class[] { HttpServletRequest.class }, (p, m, a) -> m.getName().equals("getInputStream") ? in : null);
			HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class[] { HttpServletResponse.class }, (p, m, a) -> m.getName().equals("getOutputStream") ? out : null);
			new ReporterTemplateUpload().doPost(req, resp);

			try (ObjectInputStream reply = new ObjectInputStream(new ByteArrayInputStream(answer.toByteArray()))) {
				assertEquals("true", reply.readObject());
			}
			IniFile read = new IniFile(ini.getPath());
			assertEquals("a~b", read.getValue("S", "new"));
			assertNull(read.getValue("S", "old"));
			assertEquals("2", read.getValue("S", "kept"));
		} finally {
			ini.delete();
		}
	}
}
