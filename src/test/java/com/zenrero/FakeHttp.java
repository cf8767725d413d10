/*
 * Builds proxy HttpSession and HttpServletRequest objects that answer a fixed set of calls. Every
 * other method returns null, so a call to one with a primitive return type would throw on
 * unboxing. The request attributes and the invalidated flag live on the FakeHttp instance, so a
 * test reads back what the code under test stored through any request made from that instance.
 */
package com.zenrero;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/** A session and a request answering the few calls the user classes make. */
final class FakeHttp
{
	/**
	 * This map is shared by every request this instance builds, so setAttribute on one request is
	 * visible through getAttribute on another and to the test.
	 */
	final Map<String, Object> attributes = new HashMap<String, Object>();
	boolean invalidated;

	HttpSession session(String id)
	{
		return (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpSession.class },
			(p, m, a) -> {
				switch (m.getName())
				{
					case "getId": return id;
					// Set when the code under test invalidates a session, for example on logout.
					case "invalidate": invalidated = true; return null;
					default: return null;
				}
			});
	}

	HttpServletRequest request(String sessionId, String uri, String query)
	{
		// A null id gives a request with no session, which is how a request that is not signed in
		// is built.
		HttpSession s = sessionId == null ? null : session(sessionId);
		return (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletRequest.class },
			(p, m, a) -> {
				switch (m.getName())
				{
					case "getSession": return s;
					case "getRequestURI": return uri;
					// The context path is fixed, so request URIs passed in are expected to start
					// with "/final".
					case "getContextPath": return "/final";
					case "getQueryString": return query;
					case "setAttribute": attributes.put((String) a[0], a[1]); return null;
					case "getAttribute": return attributes.get(a[0]);
					default: return null;
				}
			});
	}
}
