/*
 * Checks the services a component maps to under the topology ini taken from DashboardTest: the
 * type:host:port and host:port:type forms both find the service, and an unknown host gets an empty
 * Vector.
 */
package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class EgServiceMappingBeanTest {

	/** A component is found in its service whichever way round its type is written. */
	@Test
	void servicesOfAComponent() throws Exception {
		MonitorTestDb.writeIni("eg_topology.ini", DashboardTest.TOPOLOGY);
		EgServiceMappingBean b = new EgServiceMappingBean();
		assertEquals(new Vector(Arrays.asList("Shop")), b.getServiceNamesForComponent("IIS_web_server:web1:80"));
		assertEquals(new Vector(Arrays.asList("Shop")), b.getServiceNamesForComponent("web1:80:IIS_web_server"));
		assertEquals(new Vector(), b.getServiceNamesForComponent("IIS_web_server:web9:80"));
	}
}
