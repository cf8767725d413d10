/*
 * Adds one managed and one #New| component to eg_discover.ini before each test and deletes both
 * afterwards. It then checks what EgDiscServlet answers a cluster manager, and what
 * TopologyDiscoveryServlet picks out of the managed and new lists. The servlet test sets
 * EgInit.done and EgMgrInit.done and allows one manager address; all three are restored in finally
 * so other tests see the earlier state.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The components of eg_discover.ini as the servlets of the first commit read them (type,ip,nick,port[,x]). */
class EgDiscServletTest
{
	/**
	 * JUnit builds a new test object for each test method, so each test gets its own IniFile.
	 */
	private final IniFile disc = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_discover.ini");

	@BeforeEach
	void oneManagedOneNew()
	{
		disc.setValue("Web_server", "Web_server:discweb1:80", "Web_server,10.0.0.41,discweb1,80,true");
		disc.setValue("Web_server", "#New|Web_server:discweb2:80", "Web_server,10.0.0.42,discweb2,80,true");
		disc.saveFile();
	}

	@AfterEach
	void removeThem()
	{
		disc.deleteValue("Web_server", "Web_server:discweb1:80");
		disc.deleteValue("Web_server", "#New|Web_server:discweb2:80");
		disc.saveFile();
	}

	/** Another manager of the cluster polls for the managed components and gets them in its form. */
	@Test
	void aClusterMemberGetsTheManagedComponentsAndTheirBoxes() throws Exception
	{
		// Keeps both flags as they were so the finally block can restore them.
		boolean[] was = { EgInit.done, EgMgrInit.done };
		EgInit.done = true;
		EgMgrInit.done = true;
		EgManagerServlet.ht_allowedMans.put("10.0.0.2", "true");
		try
		{
			// The body is key=value lines giving the caller's ID and TIME=0. The answer holds, in
			// order, the discovery file's lastModified, the managed components as
			// nick:port:flag@type, and their addresses as ip/nick.
			List answer = new AgentCall().sendText("ID=10.0.0.2\nTIME=0\n").run(new EgDiscServlet(), "POST").objects();
			assertEquals(new EgDiscInfo("manager").lastModified(), answer.get(0));
			assertTrue(((List) answer.get(1)).contains("discweb1:80:true@Web_server"), answer.toString());
			assertTrue(((List) answer.get(2)).contains("10.0.0.41/discweb1"), answer.toString());
			// The #New| component must appear nowhere in the answer.
			assertEquals(-1, answer.toString().indexOf("discweb2"), "not managed");
			assertEquals(List.of("NOTCONNECTED"), new AgentCall().sendText("ID=10.0.0.3\n").run(new EgDiscServlet(), "POST").objects());
		}
		finally
		{
			EgManagerServlet.ht_allowedMans.remove("10.0.0.2");
			EgInit.done = was[0];
			EgMgrInit.done = was[1];
		}
	}

	@Test
	void theTopologyFindsTheManagedAndTheNewComponentsOfAnAddress()
	{
		EgDiscInfo info = new EgDiscInfo("manager");
		// The managed Vector is extended in place with the new components; getThisIpComponents
		// then returns the entries with the given address, managed or new alike.
		Vector all = info.getAllManagedComponents();
		all.addAll(info.getNewComponents());
		TopologyDiscoveryServlet topology = new TopologyDiscoveryServlet();
		assertEquals(List.of("Web_server,10.0.0.41,discweb1,80,true"), topology.getThisIpComponents("10.0.0.41", all));
		assertEquals(List.of("Web_server,10.0.0.42,discweb2,80,true"), topology.getThisIpComponents("10.0.0.42", all));
	}
}
