/*
 * Drives AlarmHistoryServlet.doPost with dynamic proxies for the request, response, config and
 * context. Each proxy answers only the methods the servlet is expected to call, and null for the
 * rest. The first test asks in the REST form for a problem's transitions and reads back the JSON.
 * The second sends the same form from a non-local address and expects a 403 with an empty body.
 * The third makes the servlet forward to a page and decodes the captured query string.
 */
package com.zenrero.monitor.alarms;

import static org.junit.jupiter.api.Assertions.*;

import com.zenrero.ModelTestDb;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.junit.jupiter.api.Test;

class AlarmHistoryServletTest
{
	@Test
	void theTransitionsOfAProblemAreAnsweredAsJson() throws Exception
	{
		// The one event runs from 10:00 to 10:30, which should give a single transition of 30
		// minutes.
		ModelTestDb.exec("DELETE FROM alarm_history_summary WHERE comp_name = 'ahs1:80'",
			"INSERT INTO alarm_history_summary (event_id, comp_name, comp_type, site_name, test_name, measure, info, event_severity,"
				+ " start_time, end_time) VALUES ('ev7','ahs1:80','Web_server','NULL','HttpTest','Availability','+/','HIGH',"
				+ "'2024-03-05 10:00:00','2024-03-05 10:30:00')");
		Map<String, String> params = new HashMap<String, String>();
		params.put("fromRESTAPI", "yes");
		params.put("uname", "admin");
		params.put("forTransition", "true");
		// The fields follow the seeded row: event id, component type, component, test, measure and
		// info.
		params.put("info", "ev7,Web_server,ahs1:80,HttpTest,Availability,+/");
		// Here getRemoteAddr answers null and the request is still served; the second test shows
		// the refusal for a remote address.
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { HttpServletRequest.class }, (p, m, a) -> m.getName().equals("getParameter") ? params.get(a[0]) : null);
		StringWriter body = new StringWriter();
		PrintWriter writer = new PrintWriter(body);
		// A one-slot array lets the lambda record the status, and 0 means sendError was never
		// called.
		int[] error = { 0 };
		HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { HttpServletResponse.class }, (p, m, a) -> {
				// Both sendError overloads take the status as their first argument.
				if (m.getName().equals("sendError"))
					error[0] = (Integer) a[0];
				return m.getName().equals("getWriter") ? writer : null;
			});

		new AlarmHistoryServlet().doPost(req, resp);
		writer.flush();

		assertEquals(0, error[0]);
		JSONObject answer = JSONObject.fromObject(body.toString());
		assertEquals("ahs1:80", answer.getString("componentName"));
		assertEquals(1, answer.getJSONArray("transitions").size());
		// 10:30 minus 10:00 gives 30 minutes.
		assertEquals(30, answer.getJSONArray("transitions").getJSONObject(0).getLong("durationMins"));
	}

	/** The REST form (fromRESTAPI, uname) without a session is the manager's own call only: from another machine, refused. */
	@Test
	void theRestFormFromAnotherMachineIsRefused() throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("fromRESTAPI", "yes");
		params.put("uname", "admin");
		params.put("forTransition", "true");
		params.put("info", "ev7,Web_server,ahs1:80,HttpTest,Availability,+/");
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletRequest.class },
			(p, m, a) -> m.getName().equals("getParameter") ? params.get(a[0]) : m.getName().equals("getRemoteAddr") ? "192.0.2.9" : null);
		StringWriter body = new StringWriter();
		int[] error = { 0 };
		HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletResponse.class },
			(p, m, a) -> {
				if (m.getName().equals("sendError"))
					error[0] = (Integer) a[0];
				// The writer flushes as it goes, so any output the servlet wrote would show up in
				// body.
				return m.getName().equals("getWriter") ? new PrintWriter(body, true) : null;
			});

		new AlarmHistoryServlet().doPost(req, resp);

		assertEquals(403, error[0]);
		assertEquals("", body.toString());
	}

	/** The history's search text goes on to the page as given, a text with "&" included. */
	@Test
	void theSearchTextIsForwardedAsGiven() throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("fromRESTAPI", "yes");
		params.put("uname", "admin");
		params.put("compNameList", "ahs1:80");
		params.put("compTypeList", "Web_server");
		// The "&" would break the forwarded query into two pairs unless the servlet encodes it.
		params.put("infosearch", "R&D");
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { HttpServletRequest.class }, (p, m, a) -> m.getName().equals("getParameter") ? params.get(a[0]) : null);
		HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { HttpServletResponse.class }, (p, m, a) -> m.getName().equals("getWriter") ? new PrintWriter(new StringWriter()) : null);
		// Captures the path the servlet asks the context to dispatch to.
		String[] forwarded = { null };
		ServletContext context = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ServletContext.class }, (p, m, a) -> {
			if (m.getName().equals("getRequestDispatcher"))
				forwarded[0] = (String) a[0];
			// The dispatcher proxy's forward does nothing, so only the path is observed.
			return m.getName().equals("getRequestDispatcher")
				? Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { RequestDispatcher.class }, (q, n, b) -> null) : null;
		});
		AlarmHistoryServlet servlet = new AlarmHistoryServlet();
		// GenericServlet.init keeps the config, and getServletContext then reads the context from
		// it, which lets the servlet reach the proxy.
		servlet.init((ServletConfig) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ServletConfig.class },
			(p, m, a) -> m.getName().equals("getServletContext") ? context : null));

		servlet.doPost(req, resp);

		Map<String, String> query = new HashMap<String, String>();
		// The query is split at "&" and each pair at its first "=", then the value is decoded;
		// putIfAbsent keeps the first value of a repeated name. Unencoded, "infosearch=R&D" would
		// decode as just "R".
		for (String pair : forwarded[0].substring(forwarded[0].indexOf('?') + 1).split("&"))
			query.putIfAbsent(pair.split("=", 2)[0], URLDecoder.decode(pair.split("=", 2).length > 1 ? pair.split("=", 2)[1] : "", "UTF-8"));
		assertEquals("R&D", query.get("infosearch"));
		// The compNameList parameter is expected to arrive on the page as compName.
		assertEquals("ahs1:80", query.get("compName"));
	}
}
