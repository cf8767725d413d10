/*
 * Checks ADAuthentication.doPost for operation 4 against a test directory: a correct password
 * yields requestStatus "success" and a wrong one yields "failed". The servlet's session is tied to
 * an administrator registered in UserRegistry under the same session id, and its JSON reply is
 * captured from the response output stream.
 */
package com.zenrero;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eg.TestDirectory;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.WriteListener;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.sf.json.JSONObject;

import org.junit.jupiter.api.Test;

class ADAuthenticationTest
{
	/** Operation 4 (a domain user's sign-in) of a signed-in administrator, against the domain eg.test over LDAP. */
	@Test
	void aDomainUsersSignInIsChecked() throws Exception
	{
		// The directory and the database tables must be ready before the sign-in is checked.
		TestDirectory.start();
		// With no statements given, this only creates the schema's missing tables.
		ModelTestDb.exec();
		// The administrator is registered under session id "AD1", which is the id run gives the
		// servlet's session, so the servlet finds a signed-in user.
		UserRegistry.getInstance().login("AD1", new User("admin"), "127.0.0.1", null);
		assertEquals("success", run(Map.of("domainName", "EGTEST", "user", "bob", "userPass", "bob-pw", "operation", "4")).get("requestStatus"));
		assertEquals("failed", run(Map.of("domainName", "EGTEST", "user", "bob", "userPass", "guess", "operation", "4")).get("requestStatus"));
	}

	private static JSONObject run(Map<String, String> params) throws Exception
	{
		HttpSession session = new FakeHttp().session("AD1");
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(ADAuthenticationTest.class.getClassLoader(),
			new Class[] { HttpServletRequest.class }, (p, m, a) -> {
				switch (m.getName())
				{
					case "getSession": return session;
					// Parameters missing from the map come back as null.
					case "getParameter": return params.get(a[0]);
					default: return null;
				}
			});
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		ServletOutputStream out = new ServletOutputStream()
		{
			public void write(int b) { body.write(b); }
			public boolean isReady() { return true; }
			public void setWriteListener(WriteListener l) { }
		};
		// Only getOutputStream is answered. Other calls such as setContentType return null and
		// have no effect.
		HttpServletResponse res = (HttpServletResponse) Proxy.newProxyInstance(ADAuthenticationTest.class.getClassLoader(),
			new Class[] { HttpServletResponse.class }, (p, m, a) -> m.getName().equals("getOutputStream") ? out : null);
		new ADAuthentication().doPost(req, res);
		// The reply bytes are decoded as UTF-8 and must parse as a single JSON object.
		return JSONObject.fromObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
	}
}
