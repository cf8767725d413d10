/*
 * Puts a monitor user with preferences into the model database and signs the user in under session
 * id MC1. It then calls EgMainController.service with proxy request, session and response objects
 * and parses the JSON it writes. The proxies answer only getId, getSession, getParameter and
 * getWriter, and return null for every other call.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrero.ModelTestDb;
import com.zenrero.User;
import com.zenrero.UserRegistry;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.Map;

import net.sf.json.JSONObject;

import org.junit.jupiter.api.Test;

class EgMainControllerTest
{
	/** The index page's request: the user's logo, tabs and quick links, and the search split in two. */
	@Test
	void theIndexDataComeAsJson() throws Exception
	{
		// The assertion below expects the default reporter logo in spite of the logo value stored
		// here.
		ModelTestDb.exec("DELETE FROM user_info WHERE user_id = 'mc1'", "DELETE FROM user_pref WHERE user_id = 'mc1'",
				"INSERT INTO user_info (user_id, user_pass, user_type, user_mailid) VALUES ('mc1', 'x', 'monitor', 'mc1@example.com')",
				"INSERT INTO user_pref (user_id, language, monitor_home, logo) VALUES ('mc1', 'en', 'Zones', 'd\\d\\d\\d\\s')");
		// The login is registered under MC1, the id the session proxy gives from getId, which ties
		// this request to user mc1.
		UserRegistry.getInstance().login("MC1", new User("mc1"), "10.1.1.8", null);
		HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpSession.class },
				(p, m, a) -> m.getName().equals("getId") ? "MC1" : null);
		Map<String, String> params = Map.of("search", "Host_system web1");
		// getParameter answers from the params map, so search is the only parameter set.
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletRequest.class }, (p, m, a) -> m.getName().equals("getSession") ? session
						: m.getName().equals("getParameter") ? params.get(a[0]) : null);
		StringWriter out = new StringWriter();
		PrintWriter pw = new PrintWriter(out);
		HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletResponse.class }, (p, m, a) -> m.getName().equals("getWriter") ? pw : null);
		new EgMainController().service(req, resp);
		pw.flush();
		JSONObject json = JSONObject.fromObject(out.toString());
		// The expected logo is read from IniUI, so the check follows whatever default it holds.
		assertEquals(com.zenrero.ini.IniUI.getInstance().getReporterHomeLogo(false), json.getString("logoImg"), "no custom logo flagged");
		// The search "Host_system web1" splits at the space into a type and a value.
		assertEquals("Host_system", json.getString("searchType"));
		assertEquals("web1", json.getString("searchValue"));
		assertEquals("Zones", json.getJSONObject("tabsetData").getString("home"));
	}
}
