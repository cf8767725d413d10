/*
 * Runs the licence audit once, then checks the file it writes under the manager config directory
 * against the map getAudit returns, and deletes the file in finally.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/** The licence audit that the licence mail attaches (EgLicenseMail.CSCAuditInfo). */
class CSCAuditTest {

	@Test
	void theAuditFileHoldsWhatTheLicenceAllowsAndWhatIsUsed() throws Exception {
		CSCAudit audit = new CSCAudit();
		audit.doProcess();
		File f = new File(EgInstallInfo.getInstallDir() + "/manager/config/AuditInfo.dat");
		try {
			String text = new String(Files.readAllBytes(f.toPath()));
			Hashtable a = (Hashtable) audit.getAudit();
			// no licence: nothing allowed
			assertEquals("0", a.get("AllowedMonitors"));
			assertTrue(text.contains("AllowedMonitors=0\n"));
			// The file line must match the map value for managed components, whatever count this
			// install has.
			assertTrue(text.contains("ManagedComponents=" + a.get("ManagedComponents") + "\n"));
			// Neither concurrent users nor end points appear among the keys.
			assertTrue(!a.containsKey("ConcurrentUsers") && !a.containsKey("EndPoints"));
		} finally {
			f.delete();
		}
	}
}
