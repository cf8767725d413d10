/*
 * Writes a test specification and an external-agent mapping to the manager's ini files, then
 * checks how a freshly built EgExternalInfo answers from them. The info object is built only after
 * both files are saved. The checks cover which agents run each test, whether a host is remote
 * based, and a remote agent's address and OS.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Which agent runs a test: the external agents for an external test, else the component's own or remote agent. */
class EgExternalInfoTest {

	@Test
	void agentOfATestFollowsWhereTheSpecificationRunsIt() {
		IniFile specs = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_specs.ini");
		// The -external flag in DbPingTest's value sends it to external agents; DbSpaceTest's
		// value lacks the flag.
		specs.setValue("TEST_SPECIFICATION", "DbPingTest:Db_server:$hostName:$portNo", "-host $hostName -external, 5");
		specs.setValue("TEST_SPECIFICATION", "DbSpaceTest:Db_server:$hostName:$portNo", "-host $hostName, 5");
		specs.saveFile();
		IniFile ext = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_external.ini");
		ext.setValue("Test_Mapping_Section", "db1", "ext1,ext2");
		ext.setValue("Remote_Agent_Mapping_Section", "db2", "remote1");
		ext.setValue("Eg_Remote_Agents", "remote1", "10.2.0.1");
		ext.setValue("Agentless_Infos_Section", "db2", "user,secret,SSH,Linux,22,Password,None");
		ext.saveFile();

		EgExternalInfo info = new EgExternalInfo("manager");
		// db1 maps to ext1,ext2, so the external test lists those two agents in that order.
		assertEquals(Arrays.asList("ext1", "ext2"), info.getAgentsFor("DbPingTest", "Db_server", "db1"));
		// Without -external the host itself is the agent.
		assertEquals(Arrays.asList("db1"), info.getAgentsFor("DbSpaceTest", "Db_server", "db1"));
		// db2 has a remote agent mapping, so its non-external test goes to remote1.
		assertEquals(Arrays.asList("remote1"), info.getAgentsFor("DbSpaceTest", "Db_server", "db2"));
		assertTrue(info.isRemoteBased("db2"));
		assertFalse(info.isRemoteBased("db1"));
		assertNull(info.getRemoteAgentForHost("db1"));
		assertEquals("10.2.0.1", info.getIpForRemoteAgent("remote1"));
		assertEquals("Linux", info.getOSNameForAgentlessComp("db2"));
		// For a host, its own name comes first, followed by its external agents.
		assertEquals(Arrays.asList("db1", "ext1", "ext2"), info.getAgentsForHost("db1"));
	}
}
