package com.eg;

import java.util.ArrayList;

/**
 * Moves a host to a new address: its components in the discovery file (the address field of
 * "Type:nick:port=Type,ip,nick,port,isAvailable") and, when the host is an external or remote
 * agent, its address in eg_external.ini. What was changed is kept for the getters, so that the
 * caller can report it.
 */
public class UpdateIP {

	private final ArrayList modifiedComponents = new ArrayList();
	private final ArrayList modifiedRemoteHosts = new ArrayList();

	/** True when some entry of nick had the address oldIp and now has newIp. */
	public boolean changeHostIP(String nick, String oldIp, String newIp) {
		if (nick == null || oldIp == null || newIp == null)
			return false;
		boolean changed = false;
		IniFile disc = EgConfigFilesSync.getInstance(new EgConfigInfo("manager").getDiscoveryFile());
		try {
			String[] subjects = disc.getSubjects();
			for (int s = 0; subjects != null && s < subjects.length; s++) {
				String[] vars = disc.getVariables(subjects[s]);
				for (int v = 0; vars != null && v < vars.length; v++) {
					String key = vars[v].startsWith("#") && vars[v].indexOf('|') > 0 ? vars[v].substring(vars[v].indexOf('|') + 1) : vars[v];
					String[] parts = key.split(":", 3);
					if (parts.length < 2 || !parts[1].equalsIgnoreCase(nick))
						continue;
					String value = disc.getValue(subjects[s], vars[v]);
					String[] fields = value == null ? new String[0] : value.split(",", -1);
					if (fields.length < 2 || !fields[1].trim().equals(oldIp.trim()))
						continue;
					fields[1] = newIp.trim();
					disc.setValue(subjects[s], vars[v], String.join(",", fields));
					if (!modifiedComponents.contains(key))
						modifiedComponents.add(key);
					changed = true;
				}
			}
			if (changed)
				disc.saveFile();
		} finally {
			EgConfigFilesSync.releaseInstance(disc);
		}

		IniFile ext = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + "eg_external.ini");
		try {
			boolean extChanged = false;
			String[] sections = { EgExternalInfo.EXTERNAL_AGENTS, EgExternalInfo.REMOTE_AGENTS };
			for (int s = 0; s < sections.length; s++) {
				String ip = ext.getValue(sections[s], nick);
				if (ip != null && ip.trim().equals(oldIp.trim())) {
					ext.setValue(sections[s], nick, newIp.trim());
					if (!modifiedRemoteHosts.contains(nick))
						modifiedRemoteHosts.add(nick);
					extChanged = true;
				}
			}
			if (extChanged) {
				ext.saveFile();
				changed = true;
			}
		} finally {
			EgConfigFilesSync.releaseInstance(ext);
		}
		return changed;
	}

	/**
	 * The components of nick whose address was changed, "Type:nick:port" joined by commas; type
	 * limits them to one component type, "" or null gives all.
	 */
	public String getModifiedComponents(String nick, String type) {
		StringBuffer list = new StringBuffer();
		for (int i = 0; i < modifiedComponents.size(); i++) {
			String key = (String) modifiedComponents.get(i);
			String[] parts = key.split(":", 3);
			if (nick != null && !parts[1].equalsIgnoreCase(nick))
				continue;
			if (type != null && type.length() > 0 && !parts[0].equals(type))
				continue;
			if (list.length() > 0)
				list.append(',');
			list.append(key);
		}
		return list.toString();
	}

	/** The external and remote agents whose address was changed, joined by commas. */
	public String getModifiedRemoteHosts() {
		return String.join(",", modifiedRemoteHosts);
	}
}
