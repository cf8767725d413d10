package com.eg;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * The HTTP calls the platform discoveries make to a platform's management API: basic
 * authentication or the platform's own headers, the platform's (commonly self-signed) certificate
 * accepted, the body of a 2xx answer as text. Any other answer throws, with the status in the
 * message.
 */
class EgDiscoveryHttp {

	static final int TIMEOUT = 30000;

	/** GET url; the answer's body. */
	static String get(String url, String user, String password, String accept) throws Exception {
		return call("GET", url, basic(user, password), accept, null, null, null);
	}

	/** GET url with the request headers given (name -> value) instead of basic authentication. */
	static String get(String url, Map headers, String accept) throws Exception {
		return call("GET", url, headers, accept, null, null, null);
	}

	/** POST body (of contentType) to url; the answer's body. */
	static String post(String url, String user, String password, String accept, String contentType, String body) throws Exception {
		return call("POST", url, basic(user, password), accept, contentType, body, null);
	}

	/**
	 * As post with the request headers given; the answer's headers (lower-case name -> value) are
	 * put into answerHeaders when it is not null.
	 */
	static String post(String url, Map headers, String accept, String contentType, String body, Map answerHeaders) throws Exception {
		return call("POST", url, headers, accept, contentType, body, answerHeaders);
	}

	/** DELETE url with the request headers given. */
	static void delete(String url, Map headers) throws Exception {
		call("DELETE", url, headers, null, null, null, null);
	}

	private static Map basic(String user, String password) {
		Hashtable headers = new Hashtable();
		if (user != null) {
			String auth = user + ":" + (password == null ? "" : password);
			headers.put("Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
		}
		return headers;
	}

	private static String call(String method, String url, Map headers, String accept, String contentType, String body, Map answerHeaders)
			throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (conn instanceof HttpsURLConnection) {
				SSLContext sc = SSLContext.getInstance("TLS");
				sc.init(null, new TrustManager[] { new MyX509TrustManager() }, new SecureRandom());
				((HttpsURLConnection) conn).setSSLSocketFactory(sc.getSocketFactory());
				((HttpsURLConnection) conn).setHostnameVerifier(new MyHostnameVerifier());
			}
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method);
			if (accept != null)
				conn.setRequestProperty("Accept", accept);
			for (Object name : headers.keySet())
				conn.setRequestProperty((String) name, (String) headers.get(name));
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300)
				throw new Exception(method + " " + url + " answered " + code);
			if (answerHeaders != null) {
				for (Map.Entry e : conn.getHeaderFields().entrySet()) {
					List values = (List) e.getValue();
					if (e.getKey() != null && values != null && !values.isEmpty())
						answerHeaders.put(((String) e.getKey()).toLowerCase(), values.get(0));
				}
			}
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				in.transferTo(text);
			}
			return text.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
