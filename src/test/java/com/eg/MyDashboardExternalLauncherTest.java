/*
 * Checks that MyDashboardExternalLauncher turns a coded uid parameter into a forward to
 * MyDashboard.jsp for a shared dashboard. The servlet API comes from dynamic proxies that return
 * null for every call except the few wired up. The context's getRequestDispatcher records each
 * path it is asked for. The uid holds a profile name with |SLASH| and a user after ^sh^, coded by
 * StringUtils.encodeSecurityChar.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import com.zenrero.util.StringUtils;

import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

class MyDashboardExternalLauncherTest {

	/**
	 * Builds an instance of the interface whose every method call goes to h.
	 */
	private static Object proxy(Class type, java.lang.reflect.InvocationHandler h) {
		return Proxy.newProxyInstance(MyDashboardExternalLauncherTest.class.getClassLoader(), new Class[] {type}, h);
	}

	@Test
	void forwardsTheSharedDashboardWithItsNameStillCoded() throws Exception {
		List forwarded = new ArrayList();
		RequestDispatcher rd = (RequestDispatcher) proxy(RequestDispatcher.class, (p, m, a) -> null);
		ServletContext ctx = (ServletContext) proxy(ServletContext.class, (p, m, a) -> {
			if (m.getName().equals("getRequestDispatcher")) {
				forwarded.add(a[0]);
				return rd;
			}
			return null;
		});
		ServletConfig cfg = (ServletConfig) proxy(ServletConfig.class,
				(p, m, a) -> m.getName().equals("getServletContext") ? ctx : null);
		// The profile part sales(EU)|SLASH|2026 should arrive as sales(EU)/2026, and bob, after
		// ^sh^, becomes sharedTo.
		String uid = StringUtils.encodeSecurityChar("sales(EU)|SLASH|2026^sh^bob");
		HttpServletRequest req = (HttpServletRequest) proxy(HttpServletRequest.class,
				(p, m, a) -> m.getName().equals("getParameter") && "uid".equals(a[0]) ? uid : null);
		HttpServletResponse resp = (HttpServletResponse) proxy(HttpServletResponse.class, (p, m, a) -> null);

		MyDashboardExternalLauncher servlet = new MyDashboardExternalLauncher();
		servlet.init(cfg);
		servlet.service(req, resp);

		assertEquals(1, forwarded.size());
		String path = (String) forwarded.get(0);
		assertTrue(path.startsWith("/monitor/MyDashboard.jsp?"), path);
		assertTrue(path.endsWith("&sharedDash=yes&sharedTo=bob"), path);
		// "profileName=" is 12 characters long, so the value runs from just after it up to
		// &sharedDash. It is then URL-decoded and security-decoded.
		String profile = path.substring(path.indexOf("profileName=") + 12, path.indexOf("&sharedDash"));
		assertEquals("sales(EU)/2026", StringUtils.decodeSecurityChar(EgURLDecoder.decode(profile, "UTF-8")));
		// No raw parenthesis appears in the path, so the profile name stays coded in the forward.
		assertFalse(path.contains("("), path);
	}
}
