/*
 * Adds Web_server components through ComponentAdd, then checks the result codes and the ini
 * entries the adds leave behind. Before each test, the setup records the licence counters in
 * EgMemInfo and puts a pending discovery entry for addweb1 into eg_discover.ini. The teardown
 * removes every entry the tests may create and writes the counters back, because the tests
 * overwrite those static fields.
 */
package com.zenrero.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgConfigInfo;
import com.eg.EgDiscInfo;
import com.eg.EgMemInfo;
import com.eg.IniFile;

import java.util.Hashtable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ComponentAddTest
{
	/**
	 * Licence counters saved before each test; the tests set them to -1 before an add that is
	 * expected to succeed, and agents to 0 to make an add fail.
	 */
	private int agents, basic, targets;

	@BeforeEach
	void discovered() throws Exception
	{
		// Called with no statements only so that the schema's tables exist.
		AdminTestDb.exec();
		agents = EgMemInfo.agents;
		basic = EgMemInfo.basicAgents;
		targets = EgMemInfo.targets;
		IniFile disc = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_discover.ini");
		// A pending discovery entry, whose key has the #New| prefix and whose flag is no; a
		// successful add is expected to replace it with the plain key and the flag false.
		disc.setValue("Web_server", "#New|Web_server:addweb1:80", "Web_server,127.0.0.21,addweb1,80,no");
		disc.saveFile();
	}

	@AfterEach
	void restore()
	{
		IniFile disc = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_discover.ini");
		for (String key : new String[] { "Web_server:addweb1:80", "#New|Web_server:addweb1:80", "Web_server:addweb3:80" })
			disc.deleteValue("Web_server", key);
		disc.deleteValue("Java_application", "Java_application:addweb3:80");
		disc.saveFile();
		IniFile ext = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_external.ini");
		ext.deleteValue("Test_Mapping_Section", "addweb1");
		ext.deleteValue("Test_Mapping_Section", "addweb3");
		ext.saveFile();
		EgMemInfo.agents = agents;
		EgMemInfo.basicAgents = basic;
		EgMemInfo.targets = targets;
	}

	/**
	 * Builds the parameters an add receives, each naming external agent addprobe1 and port 80.
	 */
	private static Hashtable component(String nick, String ip)
	{
		Hashtable ht = new Hashtable();
		ht.put("componenttype", "Web_server");
		ht.put("hostip", ip);
		ht.put("componentname", nick);
		ht.put("port", "80");
		ht.put("externalagent", "addprobe1");
		return ht;
	}

	/** As discovery adds it: managed within the licence, once, and only under its own address. */
	@Test
	void aDiscoveredComponentIsManagedWithItsExternalAgent()
	{
		ComponentAdd add = new ComponentAdd("admin", "127.0.0.1", "S1");
		add.setUserInterface("Discovery by Agent - (addprobe1)");

		EgMemInfo.agents = 0;
		// With the agents counter at 0, the add is refused with eG_CLI_0035 and the component does
		// not become registered.
		assertEquals("eG_CLI_0035", add.add(component("addweb1", "127.0.0.21")));
		assertFalse(new EgDiscInfo("manager").isCompAlreadyExist("Web_server", "addweb1:80", false));

		EgMemInfo.agents = -1;
		EgMemInfo.basicAgents = -1;
		EgMemInfo.targets = -1;
		// With all three counters at -1, the add succeeds with eG_CLI_0030.
		assertEquals("eG_CLI_0030", add.add(component("addweb1", "127.0.0.21")));

		IniFile disc = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_discover.ini");
		assertEquals("Web_server,127.0.0.21,addweb1,80,false", disc.getValue("Web_server", "Web_server:addweb1:80"));
		assertNull(disc.getValue("Web_server", "#New|Web_server:addweb1:80"));
		// The external agent is recorded against the component name in the Test_Mapping_Section of
		// eg_external.ini.
		assertEquals("addprobe1", new IniFile(EgConfigInfo.egMgrConfigDir + "eg_external.ini").getValue("Test_Mapping_Section", "addweb1"));

		// Adding the same name again in other letter case is refused as a duplicate (0031), the
		// same name at another address gets 0140, and a name containing a colon gets 0032.
		assertEquals("eG_CLI_0031", new ComponentAdd().add(component("ADDWEB1", "127.0.0.21")));
		assertEquals("eG_CLI_0140", new ComponentAdd().add(component("addweb1", "127.0.0.99")));
		assertEquals("eG_CLI_0032", new ComponentAdd().add(component("add:web2", "127.0.0.22")));
	}

	/** The licence's targets count addresses: another component on a managed address needs none. */
	@Test
	void aNewAddressNeedsARoomAmongTheLicencesTargets()
	{
		EgMemInfo.agents = -1;
		EgMemInfo.basicAgents = -1;
		// targets is set to the number of addresses already managed, so that a new address goes
		// one over it.
		int managedIps = new EgDiscInfo("manager").getIpNickMap().size();
		EgMemInfo.targets = managedIps;
		assertEquals("eG_CLI_0037", new ComponentAdd().add(component("addweb3", "127.0.0.23")));
		EgMemInfo.targets = managedIps + 1;
		assertEquals("eG_CLI_0030", new ComponentAdd().add(component("addweb3", "127.0.0.23")));
		Hashtable second = component("addweb3", "127.0.0.23");
		second.put("componenttype", "Java_application");
		// A second type for the same name and address succeeds with the limit unchanged, because
		// its address is already counted after the first add.
		assertEquals("eG_CLI_0030", new ComponentAdd().add(second));
		assertTrue(new EgDiscInfo("manager").getServerTypesForNick("addweb3").contains("Java_application"));
	}
}
