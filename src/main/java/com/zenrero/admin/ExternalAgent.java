package com.zenrero.admin;

import com.eg.EgConfigFilesSync;
import com.eg.EgConfigInfo;
import com.eg.EgExternalInfo;
import com.eg.EgMemInfo;
import com.eg.IniFile;

/**
 * Adds an external agent (an agent that tests components from outside) to eg_external.ini:
 * [Eg_External_Agents] nick=ip, and [External_Agents_SSL] nick=yes|no, whether the agent talks
 * to the manager over SSL. Status codes: eG_CLI_0010 added (or its address updated),
 * eG_CLI_0059 an agent of that name with another case exists, eG_CLI_0013 the name is a remote
 * agent's while external agents run the emulated tests on their own, eG_CLI_0016 the licence
 * allows no more agents (EgMemInfo.agents, -1 no limit).
 */
public class ExternalAgent {

	static final String EXTERNAL_AGENTS = "Eg_External_Agents";
	static final String REMOTE_AGENTS = "Eg_Remote_Agents";
	static final String SSL_AGENTS = "External_Agents_SSL";

	private String userName = null;
	private String remoteIP = null;
	private String sessionID = null;
	private String configFrom = "web";

	public ExternalAgent() {
	}

	/** An agent added for a user, as discovery does. */
	public ExternalAgent(String userName) {
		this.userName = userName;
	}

	public ExternalAgent(String userName, String remoteIP, String sessionID) {
		this.userName = userName;
		this.remoteIP = remoteIP;
		this.sessionID = sessionID;
	}

	public void setUserInterface(String configFrom) {
		this.configFrom = configFrom;
	}

	public String add(String ip, String nick) {
		return add(ip, nick, "no");
	}

	public String add(String ip, String nick, String ssl) {
		String code;
		IniFile ini = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + "eg_external.ini");
		try {
			String[] agents = ini.getVariables(EXTERNAL_AGENTS);
			boolean exists = false;
			for (int i = 0; agents != null && i < agents.length; i++) {
				if (agents[i].equals(nick))
					exists = true;
				else if (agents[i].equalsIgnoreCase(nick))
					return "eG_CLI_0059";
			}
			if (!exists && ini.getValue(REMOTE_AGENTS, nick) != null && new EgExternalInfo("manager").isEmulationExclusiveExtAgents())
				return "eG_CLI_0013";
			if (!exists && !licenceAllows(agents == null ? 0 : agents.length))
				return "eG_CLI_0016";
			ini.setValue(EXTERNAL_AGENTS, nick, ip);
			ini.setValue(SSL_AGENTS, nick, "yes".equalsIgnoreCase(ssl) ? "yes" : "no");
			ini.saveFile();
			code = "eG_CLI_0010";
		} finally {
			EgConfigFilesSync.releaseInstance(ini);
		}
		audit("External Agents", "Add External Agent", "External agent " + nick + " (" + ip + ") has been added");
		return code;
	}

	/** Whether one more agent fits the licence, with count agents of this kind already there. */
	static boolean licenceAllows(int count) {
		return EgMemInfo.agents == -1 || count < EgMemInfo.agents;
	}

	void audit(String module, String activity, String description) {
		AuditLogThread auditLogThread = new AuditLogThread();
		auditLogThread.setValue("User_id", userName == null ? "eG Manager" : userName);
		auditLogThread.setValue("Host_ip", remoteIP);
		auditLogThread.setValue("Interface", configFrom);
		auditLogThread.setValue("Session_id", sessionID);
		auditLogThread.setValue("Category", "Admin");
		auditLogThread.setValue("Module", module);
		auditLogThread.setValue("Activity", activity);
		auditLogThread.setValue("Description", description);
		auditLogThread.sendItToDB();
	}
}
