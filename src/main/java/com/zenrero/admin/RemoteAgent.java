package com.zenrero.admin;

import com.eg.EgConfigFilesSync;
import com.eg.EgConfigInfo;
import com.eg.IniFile;

/**
 * Adds a remote agent (an agent that monitors agentless components) to eg_external.ini:
 * [Eg_Remote_Agents] nick=ip. The result is "status#code": 0#eG_CLI_0024 added (or its address
 * updated), -2#eG_CLI_0059 an agent of that name with another case exists, -4#eG_CLI_0020 the name
 * is an agent's that runs emulated tests ([Client_Emulation_Agents]), -5#eG_CLI_0019 the licence
 * allows no more agents.
 */
public class RemoteAgent {

	private final ExternalAgent auditor;

	public RemoteAgent(String userName, String remoteIP, String sessionID) {
		auditor = new ExternalAgent(userName, remoteIP, sessionID);
	}

	public void setUserInterface(String configFrom) {
		auditor.setUserInterface(configFrom);
	}

	public String add(String ip, String nick) {
		IniFile ini = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + "eg_external.ini");
		try {
			String[] agents = ini.getVariables(ExternalAgent.REMOTE_AGENTS);
			boolean exists = false;
			for (int i = 0; agents != null && i < agents.length; i++) {
				if (agents[i].equals(nick))
					exists = true;
				else if (agents[i].equalsIgnoreCase(nick))
					return "-2#eG_CLI_0059";
			}
			if (!exists && ini.getValue("Client_Emulation_Agents", nick) != null)
				return "-4#eG_CLI_0020";
			if (!exists && !ExternalAgent.licenceAllows(agents == null ? 0 : agents.length))
				return "-5#eG_CLI_0019";
			ini.setValue(ExternalAgent.REMOTE_AGENTS, nick, ip);
			ini.saveFile();
		} finally {
			EgConfigFilesSync.releaseInstance(ini);
		}
		auditor.audit("Remote Agents", "Add Remote Agent", "Remote agent " + nick + " (" + ip + ") has been added");
		return "0#eG_CLI_0024";
	}
}
