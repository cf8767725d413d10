/*
 * Checks that Lookup.getSubject maps a domain, ignoring case, to the eg_authenticate.ini section
 * whose domain_name matches it, and otherwise returns the domain itself. The mapping is cached
 * across instances until removeCache.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class LookupTest {

	@Test
	void findsTheSectionOfADomainAndKeepsItUntilRemoveCache() throws Exception {
		File ini = new File(EgInstallInfo.getInstallDir() + "/manager/config/eg_authenticate.ini");
		ini.getParentFile().mkdirs();
		// Holds null when no file exists, so the finally block deletes the test file instead of
		// restoring one.
		byte[] shipped = ini.exists() ? Files.readAllBytes(ini.toPath()) : null;
		try {
			Files.writeString(ini.toPath(), "[Corp HQ]\ndomain_name=corp.example.com\nuser=svc\n");
			assertEquals("Corp HQ", new Lookup().getSubject("CORP.example.com"));
			assertEquals("other.example.com", new Lookup().getSubject("other.example.com"));

			// the domain's section is renamed: the cached name stands until the domain is dropped
			Files.writeString(ini.toPath(), "[HQ]\ndomain_name=corp.example.com\nuser=svc\n");
			assertEquals("Corp HQ", new Lookup().getSubject("corp.example.com"));
			Lookup.removeCache("corp.example.com");
			assertEquals("HQ", new Lookup().getSubject("corp.example.com"));
		} finally {
			if (shipped != null) Files.write(ini.toPath(), shipped);
			else ini.delete();
			Lookup.removeCache("corp.example.com");
		}
	}
}
