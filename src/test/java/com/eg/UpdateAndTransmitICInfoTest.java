/*
 * Exercises UpdateAndTransmitICInfo against the manager's real config files. One test creates an
 * aggregate component type and gives it a nick, layers, tests and test arguments. It reads each of
 * these back through EgSpecsInfo, EgTablesInfo and eg_aggregate.ini, then removes the type and
 * checks that only its own entries go. The other test makes the manager a cluster primary with a
 * single secondary, served by an in-process HttpServer, and checks that a layer change is
 * forwarded as one serialized update. Both tests write shared ini files, so the cluster test
 * restores the lone-manager setup in its finally block.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** The aggregate component type that discovery builds (EgAgentAutoDiscoverGroupAssist): made known, taken out, passed on. */
class UpdateAndTransmitICInfoTest
{
	/**
	 * Builds a raw Hashtable from alternating keys and values; an odd number of arguments throws
	 * when the missing value is read.
	 */
	private static Hashtable table(String... keyValues)
	{
		Hashtable t = new Hashtable();
		for (int i = 0; i < keyValues.length; i += 2)
			t.put(keyValues[i], keyValues[i + 1]);
		return t;
	}

	@Test
	void aNewTypeGetsItsNickLayersAndTestsAndLosesThemOnRemoval() throws Exception
	{
		IniFile specsIni = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_specs.ini");
		// A spec of another type, written before the aggregate exists, so the removal can be shown
		// to leave it alone; read back later, it keeps only -auto, without the trailing number.
		specsIni.setValue("TEST_SPECIFICATION", "CpuTest:Foo:$hostName", "-auto, 300");
		specsIni.saveFile();
		UpdateAndTransmitICInfo ic = new UpdateAndTransmitICInfo();
		String[] type = { "agg_Foo" };
		assertTrue(ic.createAggregateImages(type, new String[] { "FOO" }, new String[] { "aggregate" }));
		// The counts after the colons are not returned by the layer reader, which gives back only
		// OS and NETWORK in the order written here.
		assertTrue(ic.updateLayersForAggregateServer(type, new String[] { "OS:2,NETWORK:1" }));
		Vector specs = new Vector();
		specs.add(table("agg_Foo", "CpuTest_ag"));
		specs.add(table("agg_Foo", "CpuTest_ag,DiskTest_ag"));
		// The last comma field, 300, is kept apart from the arguments, so getArgsForTest returns
		// only the text before it.
		specs.add(table("CpuTest_ag:agg_Foo", "$hostName,-auto, -host $hostIp -mCount 0, 300"));
		assertTrue(ic.updateSpecsForServer(specs));

		EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
		assertEquals(List.of("CpuTest_ag"), Arrays.asList(specsInfo.getTestsForServer("agg_Foo")));
		assertEquals(List.of("CpuTest_ag", "DiskTest_ag"), Arrays.asList(specsInfo.getDefaultTestsForServer("agg_Foo")));
		assertEquals("$hostName,-auto, -host $hostIp -mCount 0", specsInfo.getArgsForTest("CpuTest_ag:agg_Foo"));
		assertEquals(List.of("OS", "NETWORK"), new EgTablesInfo("manager").getLayersForComponent("agg_Foo"));
		assertEquals("FOO", new IniFile(EgConfigInfo.egMgrConfigDir + "eg_aggregate.ini").getValue("COMPONENT_TYPE_NICK_MAPPING", "agg_Foo"));

		// New reader objects follow, so the values come from the files as removeServer left them
		// rather than from what the first readers loaded.
		ic.removeServer("agg_Foo");
		specsInfo = new EgSpecsInfo("manager");
		assertEquals(0, specsInfo.getTestsForServer("agg_Foo").length);
		assertEquals(0, specsInfo.getDefaultTestsForServer("agg_Foo").length);
		assertEquals("", specsInfo.getArgsForTest("CpuTest_ag:agg_Foo"));
		assertEquals("-auto", specsInfo.getArgsForTest("CpuTest:Foo:$hostName"));
		assertTrue(new EgTablesInfo("manager").getLayersForComponent("agg_Foo").isEmpty());
		assertNull(new IniFile(EgConfigInfo.egMgrConfigDir + "eg_aggregate.ini").getValue("COMPONENT_TYPE_NICK_MAPPING", "agg_Foo"));
	}

	@Test
	void onAClusterPrimaryTheLayersGoToThePeerAsAnIniChangeUnderItsInstallDirectory() throws Exception
	{
		LinkedBlockingQueue<Object> got = new LinkedBlockingQueue<>();
		HttpServer peer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Plays the secondary: it reads one serialized object from the body and answers 200 with
		// no body before queuing it. A ClassNotFoundException is queued in its place, so the
		// comparison below shows the failure.
		peer.createContext("/final/servlet/", ex -> {
			Object body;
			try (ObjectInputStream in = new ObjectInputStream(ex.getRequestBody()))
			{
				body = in.readObject();
			}
			catch (ClassNotFoundException e)
			{
				body = e;
			}
			ex.sendResponseHeaders(200, -1);
			ex.close();
			got.add(body);
		});
		peer.start();
		File managersIni = new File(EgConfigInfo.egMgrConfigDir + "eg_managers.ini");
		try (FileWriter w = new FileWriter(managersIni))
		{
			// Marks this host as primary and names one secondary whose URL points at the local
			// server's port.
			w.write("[PRIMARY]\n127.0.0.1=true\n[SECONDARY]\npeer=true\n[peer]\nurl=http://127.0.0.1:" + peer.getAddress().getPort() + "/final/servlet/\n");
		}
		// Moved ahead of now before the forced reread, so the file's time differs from any earlier
		// read of it.
		managersIni.setLastModified(System.currentTimeMillis() + 2000);
		EgManagersIniForManager.getInstance().getOtherManagers(true);
		EgInstallInfo.isClusterSupported = true;
		try
		{
			assertTrue(new UpdateAndTransmitICInfo().updateLayersForAggregateServer(new String[] { "agg_Bar" }, new String[] { "OS:1" }));
			// The change names the ini by its path under the install directory and carries the
			// entry as one tilde-joined string holding section, key and value.
			Vector change = new Vector(List.of("manager/config/eg_tables.ini", new Vector(List.of("1~LAYERS_FOR_COMPONENT~agg_Bar~OS:1"))));
			// The forwarded call is waited for, up to 20 seconds, rather than assumed to have
			// arrived; poll returns null on timeout and the assertion then fails.
			assertEquals(new Vector(List.of("UpdateIni", change)), got.poll(20, TimeUnit.SECONDS));
		}
		finally
		{
			EgInstallInfo.isClusterSupported = false;
			peer.stop(0);
			managersIni.delete();
			EgManagersIniForManager.getInstance().getOtherManagers(true);
		}
	}
}
