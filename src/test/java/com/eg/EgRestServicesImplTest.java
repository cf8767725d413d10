/*
 * Checks that getHighChartData fetches a URL and returns its JSON body as a JSONObject, or null
 * when the answer is not that JSON. A JDK HttpServer on a free loopback port stands in at the
 * dashboard servlet's path. It answers 200 with JSON only when the query carries test=Ping, and
 * 510 with plain text otherwise.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import net.sf.json.JSONObject;

import org.junit.jupiter.api.Test;

/** The chart data of a graph fetched from a servlet of the manager, stood in for on loopback. */
class EgRestServicesImplTest {

	@Test
	void theChartDataIsReadFromTheServletsJsonAnswerAndNothingElse() throws Exception {
		// Port 0 lets the OS pick a free port, which is read back through getAddress when the URL
		// is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/final/servlet/com.zenrero.monitor.EgDashboardTimelineMeasures", exchange -> {
			boolean ok = exchange.getRequestURI().getQuery().contains("test=Ping");
			byte[] body = (ok ? "{\"yAxisLabel\":\"ms\",\"series\":[1,2]}" : "Not Ready").getBytes(StandardCharsets.UTF_8);
			// Passing the body length sends the response with a fixed Content-Length.
			exchange.sendResponseHeaders(ok ? 200 : 510, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort()
					+ "/final/servlet/com.zenrero.monitor.EgDashboardTimelineMeasures?comptype=x&test=";
			JSONObject chart = new EgRestServicesImpl().getHighChartData(url + "Ping");
			assertEquals("ms", chart.getString("yAxisLabel"));
			assertEquals(2, chart.getJSONArray("series").size());
			// With test=Other the server answers 510 with a non-JSON body, and the method yields
			// null.
			assertNull(new EgRestServicesImpl().getHighChartData(url + "Other"));
		} finally {
			server.stop(0);
		}
	}
}
