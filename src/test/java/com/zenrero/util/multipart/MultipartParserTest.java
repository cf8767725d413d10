/*
 * Feeds MultipartParser a two-part form body through a stub request and reads it back part by
 * part: a text field, then a file whose bytes are written out, then null at the end. A second test
 * sets the size limit below the body length so the constructor itself refuses it.
 */
package com.zenrero.util.multipart;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import jakarta.servlet.ReadListener;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import org.junit.jupiter.api.Test;

class MultipartParserTest {

	/**
	 * Each delimiter line in the body is "--" plus this value, and the last one adds a trailing
	 * "--".
	 */
	static final String BOUNDARY = "----egBoundary7MA4YWxk";

	/** A POST request carrying body, as the container hands it to an upload servlet. */
	static HttpServletRequest request(byte[] body) {
		ByteArrayInputStream in = new ByteArrayInputStream(body);
		ServletInputStream sin = new ServletInputStream() {
			public int read() { return in.read(); }
			public int read(byte[] b, int off, int len) { return in.read(b, off, len); }
			public boolean isFinished() { return in.available() == 0; }
			public boolean isReady() { return true; }
			public void setReadListener(ReadListener l) { }
		};
		// The proxy answers only the request methods named in the switch; every other call gets
		// null.
		return (HttpServletRequest) Proxy.newProxyInstance(MultipartParserTest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, (p, m, a) -> {
					switch (m.getName()) {
					case "getMethod": return "POST";
					case "getContentType": return "multipart/form-data; boundary=" + BOUNDARY;
					// getHeader answers only Content-Type, in any case, with the same value as
					// getContentType.
					case "getHeader": return "Content-Type".equalsIgnoreCase((String) a[0]) ? "multipart/form-data; boundary=" + BOUNDARY : null;
					case "getContentLength": return body.length;
					case "getContentLengthLong": return (long) body.length;
					case "getCharacterEncoding": return "UTF-8";
					case "getInputStream": return sin;
					default: return null;
					}
				});
	}

	static byte[] body() {
		String b = "--" + BOUNDARY + "\r\n"
				+ "Content-Disposition: form-data; name=\"aliasName\"\r\n\r\n"
				+ "agent-cert \u00e9\r\n"
				+ "--" + BOUNDARY + "\r\n"
				+ "Content-Disposition: form-data; name=\"certFile\"; filename=\"C:\\certs\\agent-\u00e9.cer\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n"
				+ "line1\r\nline2\r\n"
				+ "--" + BOUNDARY + "--\r\n";
		// The body is encoded as UTF-8 to match getCharacterEncoding, so the accented letter takes
		// two bytes.
		return b.getBytes(StandardCharsets.UTF_8);
	}

	@Test
	void readsTheFieldThenTheFileInFormOrder() throws Exception {
		MultipartParser parser = new MultipartParser(request(body()), 10 * 1024 * 1024);

		Part first = parser.readNextPart();
		assertTrue(first.isParam());
		assertFalse(first.isFile());
		assertEquals("aliasName", first.getName());
		assertEquals("agent-cert \u00e9", ((ParamPart) first).getStringValue());

		Part second = parser.readNextPart();
		assertTrue(second.isFile());
		assertEquals("certFile", second.getName());
		FilePart file = (FilePart) second;
		assertEquals("agent-\u00e9.cer", file.getFileName());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		file.writeTo(out);
		// The CRLF before the closing boundary belongs to the delimiter, so the file content ends
		// at "line2".
		assertEquals("line1\r\nline2", out.toString(StandardCharsets.UTF_8));

		assertNull(parser.readNextPart());
	}

	@Test
	void aBodyOverTheLimitIsRefusedWithTheTextTheServletsLookFor() {
		// The 100-byte limit is below the body size, so the refusal comes from the constructor
		// before any part is read.
		IOException e = assertThrows(IOException.class, () -> new MultipartParser(request(body()), 100));
		assertTrue(e.toString().startsWith("java.io.IOException: Posted content length of "), e.toString());
	}
}
