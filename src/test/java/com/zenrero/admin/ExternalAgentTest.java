/*
 * Checks the result codes that ExternalAgent.add and RemoteAgent.add return and the entries they
 * leave in eg_external.ini, with the licence's agent count set through the static
 * EgMemInfo.agents.
 */
package com.zenrero.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eg.EgConfigInfo;
import com.eg.EgMemInfo;
import com.eg.IniFile;

import org.junit.jupiter.api.Test;

class ExternalAgentTest
{
	/** The codes EgConfigureAgentServlet logs, the licence's count deciding first. */
	@Test
	void anAgentIsAddedOnlyWithinTheLicenceAndUnderOneSpelling()
	{
		// EgMemInfo.agents is static and shared, so its value is kept here and put back in finally
		// whatever the asserts do.
		int allowed = EgMemInfo.agents;
		try
		{
			ExternalAgent agent = new ExternalAgent("admin", "127.0.0.1", "S1");
			agent.setUserInterface("Installation");
			EgMemInfo.agents = 0;
			assertEquals("eG_CLI_0016", agent.add("127.0.0.2", "probe1", "yes"));
			// With -1 the same add goes through where 0 refused it.
			EgMemInfo.agents = -1;
			assertEquals("eG_CLI_0010", agent.add("127.0.0.2", "probe1", "yes"));
			// Probe1 differs from the added probe1 only in case, so it is refused even with
			// another address.
			assertEquals("eG_CLI_0059", agent.add("127.0.0.3", "Probe1", "no"));
			// The remote add of the same name succeeds, and its code comes after a "0#" prefix.
			assertEquals("0#eG_CLI_0024", new RemoteAgent("admin", "127.0.0.1", "S1").add("127.0.0.2", "probe1"));

			IniFile ini = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_external.ini");
			assertEquals("127.0.0.2", ini.getValue("Eg_External_Agents", "probe1"));
			assertEquals("yes", ini.getValue("External_Agents_SSL", "probe1"));
			assertEquals("127.0.0.2", ini.getValue("Eg_Remote_Agents", "probe1"));
		}
		finally
		{
			EgMemInfo.agents = allowed;
		}
	}
}
