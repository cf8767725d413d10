/*
 * Runs the EgCtxUserC servlet on dynamic proxies of the request, session, config, context and
 * dispatcher. call keeps every request attribute set, plus the path the context is asked to
 * dispatch to, in one map, so a test reads both the page chosen and the JSON stored under
 * CitrixUser. With no parameter the user page is chosen, and er_gtype VmSearch chooses the VM
 * search page; with no search term given, both get the empty JSON object.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The Citrix user search (EgCtxUserC): the page asked gets the search's JSON; nothing named, nothing found. */
class EgCtxUserCTest
{
	private static Object proxy(Class c, InvocationHandler h)
	{
		return Proxy.newProxyInstance(EgCtxUserCTest.class.getClassLoader(), new Class[] { c }, h);
	}

	private static Map<String, Object> call(Map<String, String> params) throws Exception
	{
		Map<String, Object> attrs = new HashMap<String, Object>();
		HttpSession session = (HttpSession) proxy(HttpSession.class, (x, m, a) -> m.getName().equals("getId") ? "CTX1" : null);
		HttpServletRequest req = (HttpServletRequest) proxy(HttpServletRequest.class, (x, m, a) -> {
			switch (m.getName())
			{
				case "getSession": return session;
				case "getParameter": return params.get(a[0]);
				// Returned as an Integer for the int method; a null here would throw, since Proxy
				// cannot unbox null.
				case "getServerPort": return 8080;
				// setAttribute is void: the handler keeps the value and returns null.
				case "setAttribute": attrs.put((String) a[0], a[1]); return null;
				default: return null;
			}
		});
		// The dispatcher does nothing on forward or include, so no JSP runs.
		RequestDispatcher rd = (RequestDispatcher) proxy(RequestDispatcher.class, (x, m, a) -> null);
		ServletContext ctx = (ServletContext) proxy(ServletContext.class, (x, m, a) -> {
			if (m.getName().equals("getRequestDispatcher"))
			{
				attrs.put("forwardedTo", a[0]);
				return rd;
			}
			return null;
		});
		EgCtxUserC servlet = new EgCtxUserC();
		// init with this config lets getServletContext return the proxy context.
		servlet.init((ServletConfig) proxy(ServletConfig.class, (x, m, a) -> m.getName().equals("getServletContext") ? ctx : null));
		servlet.service(req, (HttpServletResponse) proxy(HttpServletResponse.class, (x, m, a) -> null));
		return attrs;
	}

	@Test
	void eachPageTypeGoesToItsPage() throws Exception
	{
		Map<String, Object> attrs = call(Map.of());
		assertEquals("/monitor/EgCtxUser.jsp", attrs.get("forwardedTo"));
		assertEquals("{}", attrs.get("CitrixUser"));
		attrs = call(Map.of("er_gtype", "VmSearch"));
		assertEquals("/monitor/VmSearch.jsp", attrs.get("forwardedTo"));
		assertEquals("{}", attrs.get("CitrixUser"));
	}
}
