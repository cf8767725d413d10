package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The manager side of the start, set up by the test's own call as EgInit does behind the licence. */
class EgMgrInitTest {

	private final String services = EgConfigInfo.egMgrConfigDir + EgConfigInfo.egServicesConfigFile;

	@Test
	void editionDefaultsToEnterpriseAndIsKeptInTheIni() {
		IniFile ini = EgConfigFilesSync.getInstance(services);
		ini.deleteValue("MISC_ARGS", "eGMgrModel");
		ini.saveFile();
		EgConfigFilesSync.releaseInstance(ini);

		new EgMgrInit();

		assertTrue(EgMgrInit.done);
		assertEquals("enterprise", EgMgrInit.eGMgrModel);
		assertEquals("enterprise", new IniFile(services).getValue("MISC_ARGS", "eGMgrModel"));

		ini = EgConfigFilesSync.getInstance(services);
		ini.setValue("MISC_ARGS", "eGMgrModel", "msp");
		ini.saveFile();
		EgConfigFilesSync.releaseInstance(ini);
		new EgMgrInit();
		assertEquals("msp", EgMgrInit.eGMgrModel);
	}
}
