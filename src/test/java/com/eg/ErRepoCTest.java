/*
 * Runs the repository servlet for one user to list saved reports and then delete one. For each
 * call, run builds a fresh session, request, context and config from dynamic proxies, puts the
 * user's ErUserData under UBean, and returns the request attributes with the forward target. The
 * test saves three favourites, two of them owned by the user, lists them, deletes the first by id
 * and lists again.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import com.zenrero.ModelTestDb;

import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import zenrero.reporter.ErFavorite;
import zenrero.reporter.ErUserData;

/** The repository page (com.eg.ErRepoC): a user's saved reports listed, and deleted on request. */
class ErRepoCTest
{

	/**
	 * Wraps Proxy.newProxyInstance for one interface; any method the handlers do not name returns
	 * null.
	 */
	private static Object proxy(Class c, java.lang.reflect.InvocationHandler h)
	{
		return Proxy.newProxyInstance(ErRepoCTest.class.getClassLoader(), new Class[] { c }, h);
	}

	/**
	 * Each call gets its own attrs, so a second run starts without the first one's attributes, and
	 * the session answers only UBean.
	 */
	private static Map<String, Object> run(String userId, Map<String, String[]> params) throws Exception
	{
		Map<String, Object> attrs = new HashMap<String, Object>();
		ErUserData ubean = new ErUserData(userId, false);
		HttpSession session = (HttpSession) proxy(HttpSession.class, (p, m, a) -> {
			switch (m.getName())
			{
				case "getId": return "s1";
				case "getValue": case "getAttribute": return "UBean".equals(a[0]) ? ubean : null;
				default: return null;
			}
		});
		HttpServletRequest req = (HttpServletRequest) proxy(HttpServletRequest.class, (p, m, a) -> {
			switch (m.getName())
			{
				case "getSession": return session;
				case "getParameterMap": return params;
				// The first value of the parameter, or null when it is absent.
				case "getParameter": return params.get(a[0]) == null ? null : params.get(a[0])[0];
				case "getRequestURI": return "/final/servlet/com.eg.ErRepoC";
				case "setAttribute": attrs.put((String) a[0], a[1]); return null;
				case "getAttribute": return attrs.get(a[0]);
				default: return null;
			}
		});
		RequestDispatcher rd = (RequestDispatcher) proxy(RequestDispatcher.class, (p, m, a) -> null);
		ServletContext ctx = (ServletContext) proxy(ServletContext.class, (p, m, a) -> {
			if (m.getName().equals("getRequestDispatcher"))
			{
				attrs.put("forwardedTo", a[0]);
				return rd;
			}
			return null;
		});
		// The config hands out the context, which records the forward path under forwardedTo.
		ServletConfig cfg = (ServletConfig) proxy(ServletConfig.class, (p, m, a) -> m.getName().equals("getServletContext") ? ctx : null);
		ErRepoC servlet = new ErRepoC();
		servlet.init(cfg);
		servlet.service(req, (HttpServletResponse) proxy(HttpServletResponse.class, (p, m, a) -> null));
		return attrs;
	}

	@Test
	void listsTheUsersSavedReportsAndDeletesThoseAsked() throws Exception
	{
		ModelTestDb.exec();
		HashMap details = new HashMap();
		details.put("er_rtype", "Operation");
		details.put("er_component", new String[] { "h1:80:Web", "h2:80:Web" });
		// The third argument is the owner; the favourite owned by someoneelse must not be listed
		// for repo.
		assertTrue(new ErFavorite(0, "cpu$repo", "repo", details).save());
		assertTrue(new ErFavorite(0, "mem$repo", "repo", new HashMap()).save());
		assertTrue(new ErFavorite(0, "other$x", "someoneelse", new HashMap()).save());

		Map<String, Object> attrs = run("repo", new HashMap<String, String[]>());
		assertEquals("/reporter/ErRepository.jsp", attrs.get("forwardedTo"));
		assertTrue(new File("src/main/webapp/reporter/ErRepository.jsp").isFile(), "the page it forwards to ships");
		Vector data = (Vector) attrs.get("repoData");
		// id and name of each of the user's reports, by name
		assertEquals(4, data.size());
		// The vector alternates id and name, so four entries are two reports, with cpu$repo first
		// by name.
		assertEquals("cpu$repo", data.get(1));
		assertEquals("mem$repo", data.get(3));
		// The id at index 0 loads cpu$repo back with its component array intact.
		assertArrayEquals(new String[] { "h1:80:Web", "h2:80:Web" },
			(String[]) ErFavorite.getFavorite(Long.parseLong((String) data.get(0))).getDetails().get("er_component"));

		Map<String, String[]> del = new HashMap<String, String[]>();
		// The delete parameter takes ids ending in a comma; here only cpu$repo's id.
		del.put("er_del_rept_id", new String[] { data.get(0) + "," });
		Vector after = (Vector) run("repo", del).get("repoData");
		assertEquals(2, after.size());
		assertEquals("mem$repo", after.get(1));
		// Once deleted, the favourite can no longer be loaded.
		assertNull(ErFavorite.getFavorite(Long.parseLong((String) data.get(0))));
	}
}
