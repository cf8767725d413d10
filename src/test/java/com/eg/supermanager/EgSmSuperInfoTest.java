/*
 * Uses the EgSmSuperInfo singleton before and after eg_supermanager.ini exists. With no file,
 * there are no super managers and the timeout is 60000 ms. After the file is written, the same
 * instance returns sm1's section, with its ALTIPS, and SM_TIMEOUT=5 as 5000 ms, so it must pick up
 * the file's change.
 */
package com.eg.supermanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import com.eg.EgConfigInfo;

class EgSmSuperInfoTest {

	@Test
	void theConfiguredSuperManagersAndTheirTimeout() throws Exception {
		File ini = new File(EgConfigInfo.egMgrConfigDir + "eg_supermanager.ini");
		EgSmSuperInfo info = EgSmSuperInfo.getInstance();
		ini.delete();
		assertTrue(info.getConfiguredSuperManagers().isEmpty(), "no file, no super manager");
		assertEquals(60000L, info.getSmTimeout());
		try (FileWriter w = new FileWriter(ini)) {
			w.write("[CONFIGURED_SUPERMANAGERS]\nsm1=true\n[sm1]\nSM_URL=http://127.0.0.1:9090\nALTIPS=127.0.0.2\n[SM_SETTINGS]\nSM_TIMEOUT=5\n");
		}
		try {
			Hashtable sms = info.getConfiguredSuperManagers();
			assertEquals(1, sms.size());
			assertEquals("127.0.0.2", ((Hashtable) sms.get("sm1")).get("ALTIPS"));
			// SM_TIMEOUT is given in seconds: 5 × 1000 = 5000 ms.
			assertEquals(5000L, info.getSmTimeout());
		} finally {
			ini.delete();
		}
	}
}
