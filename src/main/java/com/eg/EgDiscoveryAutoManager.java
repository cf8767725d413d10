package com.eg;

/**
 * Manages what discovery found, when discovery runs with -automanage yes: every "#New|"
 * component of the discovery file becomes managed while the licence allows (EgMemInfo: network
 * devices for network types, applications for the others; -1 is no limit). What the licence
 * does not allow stays new, for the user.
 */
public class EgDiscoveryAutoManager {

	public void startAutoManager() {
		String discFile = new EgConfigInfo("manager").getDiscoveryFile();
		IniFile disc = EgConfigFilesSync.getInstance(discFile);
		try {
			int[] managed = countManaged(disc);
			int managedNetwork = managed[0], managedApps = managed[1];
			String[] subjects = disc.getSubjects();
			boolean changed = false;
			for (int s = 0; subjects != null && s < subjects.length; s++) {
				if (EgDiscInfo.SITE_SERVERS.equals(subjects[s]))
					continue;
				boolean network = isNetworkType(subjects[s]);
				String[] vars = disc.getVariables(subjects[s]);
				for (int v = 0; vars != null && v < vars.length; v++) {
					if (!vars[v].startsWith(EgDiscInfo.NEW_PREFIX))
						continue;
					int allowed = network ? EgMemInfo.networkDevices : EgMemInfo.applications;
					int used = network ? managedNetwork : managedApps;
					if (allowed >= 0 && used >= allowed)
						continue;
					String value = disc.getValue(subjects[s], vars[v]);
					disc.deleteValue(subjects[s], vars[v]);
					disc.setValue(subjects[s], vars[v].substring(EgDiscInfo.NEW_PREFIX.length()), value);
					changed = true;
					if (network)
						managedNetwork++;
					else
						managedApps++;
				}
			}
			if (changed)
				disc.saveFile();
		} finally {
			EgConfigFilesSync.releaseInstance(disc);
		}
	}

	/** {managed network devices, managed applications} of a discovery file. */
	static int[] countManaged(IniFile disc) {
		int[] managed = new int[2];
		String[] subjects = disc.getSubjects();
		for (int s = 0; subjects != null && s < subjects.length; s++) {
			if (EgDiscInfo.SITE_SERVERS.equals(subjects[s]))
				continue;
			String[] vars = disc.getVariables(subjects[s]);
			for (int v = 0; vars != null && v < vars.length; v++) {
				if (!vars[v].startsWith("#") && !vars[v].startsWith("Format:"))
					managed[isNetworkType(subjects[s]) ? 0 : 1]++;
			}
		}
		return managed;
	}

	static boolean isNetworkType(String type) {
		for (int i = 0; i < EgDiscInfo.NETWORK_TYPES.length; i++)
			if (EgDiscInfo.NETWORK_TYPES[i].equals(type))
				return true;
		return false;
	}
}
