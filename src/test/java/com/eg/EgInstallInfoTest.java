/*
 * Checks that the install directory comes from a system property and that config tests are
 * recognised by their names.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EgInstallInfoTest {

	@Test
	void installDirFollowsItsSetting() {
		String saved = System.getProperty(EgInstallInfo.INSTALL_DIR_PROPERTY);
		try {
			System.setProperty(EgInstallInfo.INSTALL_DIR_PROPERTY, "/opt/eg/");
			// A trailing slash in the property is dropped.
			assertEquals("/opt/eg", EgInstallInfo.getInstallDir());
			System.clearProperty(EgInstallInfo.INSTALL_DIR_PROPERTY);
			// With the property unset the lookup throws.
			assertThrows(IllegalStateException.class, EgInstallInfo::getInstallDir);
		} finally {
			if (saved != null)
				System.setProperty(EgInstallInfo.INSTALL_DIR_PROPERTY, saved);
		}
	}

	@Test
	void configTestsAreNamedCf() {
		assertTrue(EgInstallInfo.isConfigTest("OsDetails_cf"));
		assertTrue(EgInstallInfo.isConfigTest("hotfix_cf_ex:info"));
		// _cf counts at the end or before further text, but _cfg does not.
		assertFalse(EgInstallInfo.isConfigTest("Disk_cfg"));
	}
}
