package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** An agent uploads its routes; the manager keeps the hops that are managed components. */
class routeupdateTest {

	@Test
	void routesKeepTheManagedHopsAndTheirNicks() throws Exception {
		IniFile disc = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_discover.ini");
		disc.setValue("Network_node", "Network_node:router1:NULL", "Network_node,10.1.0.1,router1,NULL,true");
		disc.setValue("Network_node", "Network_node:srv9:NULL", "Network_node,10.1.0.9,srv9,NULL,true");
		disc.saveFile();

		// The first line says the body is not encrypted. Each later line maps "agent:target" to
		// its hop IPs, joined by ":".
		String body = "encrypted=false\n"
				+ "agentA:srv9=10.1.0.1:10.1.0.7:10.1.0.9\n"
				+ "agentA:self=10.1.0.7\n";
		new AgentCall().sendText(body).run(new routeupdate(), "POST");

		IniFile routes = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_routes.ini");
		assertEquals("10.1.0.1:10.1.0.9|router1:srv9", routes.getValue("ROUTES", "agentA:srv9"));
		assertNull(routes.getValue("ROUTES", "agentA:self"), "a route through no managed component is not kept");
	}
}
