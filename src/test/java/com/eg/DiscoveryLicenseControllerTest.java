/*
 * Writes DiscoveryLicensePattern into eg_services.ini through the shared sync instance, then
 * checks which host names a new DiscoveryLicenseController accepts. setPattern saves and releases
 * that instance on each call. At the end the pattern is removed, and with no pattern the test
 * expects any host to be accepted.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Which discovered hosts automatic management takes: the discovery pattern of eg_services.ini. */
class DiscoveryLicenseControllerTest {

	private static void setPattern(String value) {
		IniFile ini = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egServicesConfigFile);
		if (value == null)
			ini.deleteValue("MISC_ARGS", "DiscoveryLicensePattern");
		else
			ini.setValue("MISC_ARGS", "DiscoveryLicensePattern", value);
		ini.saveFile();
		EgConfigFilesSync.releaseInstance(ini);
	}

	@Test
	void hostsMatchThePatternsAndEveryHostWithoutOne() {
		// WEB-01 must match web* despite its case; ? stands for one character, so db1.corp
		// matches, db12.corp does not, and dbx-corp fails on its dash.
		setPattern("web*, db?.corp");
		DiscoveryLicenseController c = new DiscoveryLicenseController();
		assertTrue(c.isHostMatchesDiscoveryPatten("WEB-01"));
		assertTrue(c.isHostMatchesDiscoveryPatten("db1.corp"));
		assertFalse(c.isHostMatchesDiscoveryPatten("db12.corp"));
		assertFalse(c.isHostMatchesDiscoveryPatten("dbx-corp"));
		assertFalse(c.isHostMatchesDiscoveryPatten("mail1"));

		setPattern(null);
		assertTrue(new DiscoveryLicenseController().isHostMatchesDiscoveryPatten("mail1"));
	}
}
