/*
 * Adds a component watched by one external agent, then modifies it to use another, and checks that
 * the external mapping and the agent's manual entry move across. The teardown removes the
 * component, its mapping and both agents' sections from the discovery, external, tests and agent
 * ini files.
 */
package com.zenrero.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eg.EgConfigInfo;
import com.eg.EgMemInfo;
import com.eg.IniFile;

import java.util.Hashtable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ComponentModifyTest
{
	@AfterEach
	void restore()
	{
		IniFile disc = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_discover.ini");
		disc.deleteValue("Web_server", "Web_server:modweb1:80");
		disc.saveFile();
		IniFile ext = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_external.ini");
		ext.deleteValue("Test_Mapping_Section", "modweb1");
		ext.saveFile();
		IniFile tests = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_tests.ini");
		tests.deleteSubject("modprobe1");
		tests.saveFile();
		IniFile agentsIni = new IniFile(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egAgentConfigFile);
		agentsIni.deleteSubject("modprobe1");
		agentsIni.deleteSubject("modprobe2");
		agentsIni.saveFile();
	}

	/** A new external agent takes over the component, with its manual entries. */
	@Test
	void aNewExternalAgentTakesOverTheComponent() throws Exception
	{
		// moduser gets a role whose all_components flag is 'Y', so its access does not hinge on
		// per-user server rows.
		AdminTestDb.exec("DELETE FROM user_role WHERE role_name = 'ModRole'", "DELETE FROM user_info WHERE user_id = 'moduser'",
			"INSERT INTO user_role (role_name, all_components) VALUES ('ModRole', 'Y')",
			"INSERT INTO user_info (user_id, user_type) VALUES ('moduser', 'ModRole')");
		IniFile tests = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_tests.ini");
		tests.setValue("modprobe1", "NetworkTest:modweb1:NULL", "modweb1");
		tests.saveFile();
		IniFile agentsIni = new IniFile(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egAgentConfigFile);
		// The component's manual entry on the old agent, which the modify is expected to carry
		// over to modprobe2.
		agentsIni.setValue("modprobe1", "Web_server:modweb1:80", "-manual");
		agentsIni.saveFile();
		// The counters are set to -1 only for the add, and the finally block restores them even if
		// the add fails.
		int agents = EgMemInfo.agents, basic = EgMemInfo.basicAgents, targets = EgMemInfo.targets;
		EgMemInfo.agents = -1;
		EgMemInfo.basicAgents = -1;
		EgMemInfo.targets = -1;
		Hashtable ht = new Hashtable();
		ht.put("componenttype", "Web_server");
		ht.put("hostip", "127.0.0.41");
		ht.put("componentname", "modweb1");
		ht.put("port", "80");
		ht.put("externalagent", "modprobe1");
		try
		{
			assertEquals("eG_CLI_0030", new ComponentAdd().add(ht));
		}
		finally
		{
			EgMemInfo.agents = agents;
			EgMemInfo.basicAgents = basic;
			EgMemInfo.targets = targets;
		}

		// Modify reads the plural key externalagents, not externalagent.
		ht.remove("externalagent");
		ht.put("externalagents", "modprobe2");
		ComponentModify modify = new ComponentModify("moduser", "127.0.0.1", "S1");
		modify.setUserInterface("CLI");
		// eG_CLI_0047 is the code the test expects from a successful modify.
		assertEquals("eG_CLI_0047", modify.modify(ht));

		assertEquals("modprobe2", new IniFile(EgConfigInfo.egMgrConfigDir + "eg_external.ini").getValue("Test_Mapping_Section", "modweb1"));
		// the component's manual entry on the old agent goes with it to the new one
		assertEquals("-manual", new IniFile(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egAgentConfigFile).getValue("modprobe2", "Web_server:modweb1:80"));
	}
}
