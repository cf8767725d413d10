package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;

import jakarta.servlet.ReadListener;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

/** An agent uploads its routes; the manager keeps the hops that are managed components. */
class routeupdateTest {

	@Test
	void routesKeepTheManagedHopsAndTheirNicks() throws Exception {
		IniFile disc = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_discover.ini");
		disc.setValue("Network_node", "Network_node:router1:NULL", "Network_node,10.1.0.1,router1,NULL,true");
		disc.setValue("Network_node", "Network_node:srv9:NULL", "Network_node,10.1.0.9,srv9,NULL,true");
		disc.saveFile();

		String body = "encrypted=false\n"
				+ "agentA:srv9=10.1.0.1:10.1.0.7:10.1.0.9\n"
				+ "agentA:self=10.1.0.7\n";
		ByteArrayInputStream bytes = new ByteArrayInputStream(body.getBytes("UTF-8"));
		ServletInputStream in = new ServletInputStream() {
			public int read() { return bytes.read(); }
			public boolean isFinished() { return bytes.available() == 0; }
			public boolean isReady() { return true; }
			public void setReadListener(ReadListener l) { }
		};
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {HttpServletRequest.class},
				(p, m, a) -> m.getName().equals("getInputStream") ? in : null);
		PrintWriter writer = new PrintWriter(new StringWriter());
		HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {HttpServletResponse.class},
				(p, m, a) -> m.getName().equals("getWriter") ? writer : null);

		new routeupdate().doPost(req, resp);

		IniFile routes = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_routes.ini");
		assertEquals("10.1.0.1:10.1.0.9|router1:srv9", routes.getValue("ROUTES", "agentA:srv9"));
		assertNull(routes.getValue("ROUTES", "agentA:self"), "a route through no managed component is not kept");
	}
}
