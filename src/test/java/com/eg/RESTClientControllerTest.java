/*
 * Signs in a newly installed admin and runs RESTClientController with a restApiUrl pointing at a
 * loopback server on its own port. The test then asserts that this server was never hit.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.zenrero.admin.RESTClientController;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/** The REST client page's calls (com.zenrero.admin.RESTClientController), signed in. */
class RESTClientControllerTest
{
	/** A restApiUrl on another host is not called: the manager's own REST API is. */
	@Test
	void anotherHostIsNotCalled() throws Exception
	{
		AtomicInteger hits = new AtomicInteger();
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The handler only counts requests and answers {}; the count is read after the server has
		// stopped.
		other.createContext("/", x -> { hits.incrementAndGet(); x.sendResponseHeaders(200, 2); x.getResponseBody().write("{}".getBytes()); x.close(); });
		other.start();
		try
		{
			ReportServletCall call = new ReportServletCall().signIn(ManagerWebApp.installAdmin("restadmin"), "Pa55word");
			call.set("restApiUrl", "http://127.0.0.1:" + other.getAddress().getPort() + "/final/analytics/getZones")
				.set("httpMethod", "POST").set("apiName", "getZones").set("paramsRequired", "false").run(new RESTClientController());
		}
		finally
		{
			// Stopped in finally, so the port is freed even if the servlet throws.
			other.stop(0);
		}
		assertEquals(0, hits.get());
	}
}
