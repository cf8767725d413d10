package com.eg;

import java.util.Hashtable;

/**
 * Finds the section of eg_authenticate.ini that configures a domain: the sections are named by
 * the domain's display name and hold its name under "domain_name". Found names are kept per
 * domain until ConfigDomains drops a deleted domain with removeCache.
 */
public class Lookup {

	private static Hashtable subjectCache = new Hashtable();

	/**
	 * The section whose domain_name is domain (in any case); the domain itself when no section
	 * names it.
	 */
	public String getSubject(String domain) {
		if (domain == null) {
			return null;
		}
		String key = domain.toLowerCase();
		String subject = (String) subjectCache.get(key);
		if (subject != null) {
			return subject;
		}
		IniFile authIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_authenticate.ini");
		String[] subjects = authIni.getSubjects();
		if (subjects != null) {
			for (int i = 0; i < subjects.length; i++) {
				String domainName = authIni.getValue(subjects[i], "domain_name");
				if (domainName != null && domainName.equalsIgnoreCase(domain)) {
					subjectCache.put(key, subjects[i]);
					return subjects[i];
				}
			}
		}
		return domain;
	}

	public static void removeCache(String domain) {
		if (domain != null) {
			subjectCache.remove(domain.toLowerCase());
		}
	}
}
