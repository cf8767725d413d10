/*
 * Posts serialized objects through AgentCall to several agent-facing servlets and deserializes
 * their answers: AWS role settings, geolocation, discovery information for a remote agent, and
 * topology discovery. The two discovery tests share a helper that registers a remote agent and its
 * agentless range in the config files before the call. The topology test switches the installed
 * flag on for its duration and puts it back in finally.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The servlets that read an agent's serialized request through a filter answer from what was sent. */
class AgentRequestFiltersTest
{
	@Test
	void theAwsRoleAnswerGivesTheValuesOfTheKeysAsked() throws Exception
	{
		// Each entry is a tag, the #@# separator and a value: the section, then the two keys whose
		// values are asked for.
		ArrayList<String> asked = new ArrayList<>(List.of("Header#@#AGENT_SOCKET_SETTINGS", "Key#@#AgentServerSocketIP",
			"Value#@#AgentServerSocketPortNo"));
		AgentCall call = new AgentCall().send(asked).run(new AWSRoleAuthendicationServlet(), "POST");
		// One serialized list comes back, holding the values in key order: socket IP, then port.
		assertEquals(List.of(new ArrayList<>(List.of("127.0.0.1", "13631"))), call.objects());
	}

	@Test
	void theGeoAnswerHasAnEntryForEachAddressSent() throws Exception
	{
		// Two objects, the agent name and then the address list, serialized one after the other.
		AgentCall call = new AgentCall().send("agent", new ArrayList<>(List.of("10.0.0.9", "10.0.0.10")))
			.run(new geoLocationInformation(), "POST");
		Map answer = (Map) call.objects().get(0);
		// Each address sent gets a key even when no location is found for it.
		assertEquals(2, answer.size());
		assertEquals(List.of(), answer.get("10.0.0.9"), "no location database ships");
	}

	/** The agent named in the request is a remote agent with agentless discovery lines. */
	private static String[] remoteAgent() throws Exception
	{
		// Registers ra31 by name in the remote agents section.
		IniFile ext = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_external.ini");
		ext.setValue("Eg_Remote_Agents", "ra31", "10.0.0.31");
		ext.saveFile();
		// The agent's agentless section maps an address range to Windows; the array returned is
		// that line as the answer should carry it.
		IniFile agentless = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_agentlessdisc.ini");
		agentless.setValue("ra31", "10.0.1.1-10.0.1.9", "Windows");
		agentless.saveFile();
		return new String[] { "10.0.1.1-10.0.1.9=Windows" };
	}

	@Test
	void theDiscoveryInfoCarriesTheShippedSettingsAndTheRemoteAgentsOwnLines() throws Exception
	{
		String[] lines = remoteAgent();
		HashMap<String, String> request = new HashMap<>(Map.of("remoteAgent", "ra31", "remoteDiscAlone", "no"));
		List answer = (List) new AgentCall().send(request).run(new DiscoveryInfoDownload(), "POST").objects().get(0);
		List settings = (List) answer.get(0);
		// The first eight settings in the order the servlet emits them; indexes 20 and 39 are
		// checked by position below, so reordering the list breaks this test.
		assertEquals(List.of("true", "5", "1440", "60", "IP", "true", "true", "false"), settings.subList(0, 8));
		assertEquals("false", settings.get(20), "allowDuplicates");
		assertEquals("127.0.0.1", settings.get(39), "the agent's socket server");
		// The second element maps each remote agent name to its agentless lines.
		assertArrayEquals(lines, (String[]) ((Map) answer.get(1)).get("ra31"));
	}

	@Test
	void theRemoteDiscoveryInfoIsTheAgentlessLinesOfTheAgentAsked() throws Exception
	{
		String[] lines = remoteAgent();
		// Here the lines are the first element of the answer, with no settings list before them.
		List answer = (List) new AgentCall().send(new HashMap<>(Map.of("remoteAgent", "ra31")))
			.run(new RemoteDiscoveryInfoDownload(), "POST").objects().get(0);
		assertArrayEquals(lines, (String[]) ((Map) answer.get(0)).get("ra31"));
	}

	@Test
	void aTopologyFromAnIdTheManagerDidNotIssueIsRefused() throws Exception
	{
		boolean installed = EgInstallInfo.isInstalled;
		// Forces the installed state for this call; finally restores the earlier value so other
		// tests see it unchanged.
		EgInstallInfo.isInstalled = true;
		try
		{
			ArrayList components = new ArrayList(List.of("10.0.0.1:80###10.0.0.2:1433", new Hashtable(Map.of("web1", "10.0.0.1"))));
			// Four objects in order: the component pairs, a name-to-address table, an empty list,
			// and an id the manager never issued.
			AgentCall call = new AgentCall().send(components, new Hashtable(Map.of("web1", "10.0.0.1")), new ArrayList(), "not-issued")
				.run(new TopologyDiscoveryServlet(), "POST");
			// AgentCall records the code from setStatus or sendError.
			assertEquals(403, call.status);
		}
		finally
		{
			EgInstallInfo.isInstalled = installed;
		}
	}
}
