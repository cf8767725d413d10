package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** The start without a licence: EgInit brings nothing up and says why in the error log. */
class EgInitTest {

	@Test
	void withoutLicenceTheManagerIsNotStarted() throws Exception {
		EgMemCheck check = new EgMemCheck();
		check.getMemory();
		assertFalse(check.memValid);

		new EgInit(check, new EgConfigInfo("manager"), null);

		assertFalse(EgInit.done);
		String log = Files.readString(Path.of(EgConfigInfo.egMgrErrorFile));
		assertTrue(log.contains("ERROR EgInit The manager is not started: No license found"), log);
	}
}
