package com.eg;

import java.util.List;

/**
 * Writes the tests of the managed components to the agents that run them: made by
 * EgDiscoveryManager with -specsFile <temp specs file written by Manipulate> -agentFile <temp
 * agents file> -isExternal true|false, it runs as it is made and sets b_success when the file is
 * written.
 *
 * Each "Test:type:nick[:port]=arguments, frequency" of [TEST_SPECIFICATION] becomes
 * "Test:type:nick[:port]=-auto arguments, frequency" in the section of each agent that runs it:
 * with -isExternal true the component's external agents run all its tests; otherwise
 * EgExternalInfo.getAgentsFor says (external tests on the external agents, the others on the
 * component's own agent).
 */
public class AgentGenerator {

	public boolean b_success = false;

	public AgentGenerator(String[] args) {
		String specsFile = null, agentFile = null;
		boolean external = false;
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("-specsFile"))
				specsFile = args[i + 1];
			else if (args[i].equals("-agentFile"))
				agentFile = args[i + 1];
			else if (args[i].equals("-isExternal"))
				external = "true".equalsIgnoreCase(args[i + 1]);
		}
		if (specsFile == null || agentFile == null)
			return;
		try {
			IniFile specs = new IniFile(specsFile);
			IniFile agents = new IniFile(agentFile);
			EgExternalInfo extInfo = new EgExternalInfo("manager");
			String[] keys = specs.getVariables(EgSpecsInfo.TEST_SPECIFICATION);
			for (int i = 0; keys != null && i < keys.length; i++) {
				String[] parts = keys[i].split(":", 4);
				if (parts.length < 3)
					continue;
				String value = specs.getValue(EgSpecsInfo.TEST_SPECIFICATION, keys[i]);
				String line = "-auto " + (value == null ? "" : value.trim());
				if (external) {
					String[] ext = extInfo.getExternalAgentsForHost(parts[2]);
					for (int a = 0; a < ext.length; a++)
						agents.setValue(ext[a], keys[i], line);
				} else {
					List runners = extInfo.getAgentsFor(parts[0], parts[1], parts[2]);
					for (int a = 0; a < runners.size(); a++)
						agents.setValue((String) runners.get(a), keys[i], line);
				}
			}
			agents.saveFile();
			b_success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
