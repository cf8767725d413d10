/*
 * Checks UpdateIP.changeHostIP against a discovery file and an eg_external.ini written for the
 * test, then puts back the shipped contents, or deletes eg_external.ini if it did not exist
 * before. A host's entries in every section take the new address, matched on host name regardless
 * of case and also under keys marked #New|, while other hosts keep theirs. The remote agent entry
 * moves too, and the same UpdateIP object then reports what it changed.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** A host moved to a new address, in the discovery file and as a remote agent. */
class UpdateIPTest {

	@Test
	void theHostsComponentsAndItsAgentEntryTakeTheNewAddress() throws Exception {
		File disc = new File(new EgConfigInfo("manager").getDiscoveryFile());
		File ext = new File(EgConfigInfo.egMgrConfigDir + "eg_external.ini");
		byte[] shipped = Files.readAllBytes(disc.toPath());
		byte[] shippedExt = ext.exists() ? Files.readAllBytes(ext.toPath()) : null;
		try {
			try (FileWriter w = new FileWriter(disc)) {
				w.write("[Web_server]\nWeb_server:web1:80=Web_server,10.0.0.1,web1,80,true\n"
						+ "Web_server:web2:80=Web_server,10.0.0.2,web2,80,true\n"
						+ "[Mail_server]\n#New|Mail_server:WEB1:25=Mail_server,10.0.0.1,WEB1,25,true\n");
			}
			try (FileWriter w = new FileWriter(ext)) {
				w.write("[Eg_Remote_Agents]\nweb1=10.0.0.1\n");
			}
			UpdateIP update = new UpdateIP();
			assertTrue(update.changeHostIP("web1", "10.0.0.1", "10.0.0.9"));
			IniFile d = new IniFile(disc.getPath());
			assertEquals("Web_server,10.0.0.9,web1,80,true", d.getValue("Web_server", "Web_server:web1:80"));
			assertEquals("Mail_server,10.0.0.9,WEB1,25,true", d.getValue("Mail_server", "#New|Mail_server:WEB1:25"));
			assertEquals("Web_server,10.0.0.2,web2,80,true", d.getValue("Web_server", "Web_server:web2:80"));
			assertEquals("10.0.0.9", new IniFile(ext.getPath()).getValue("Eg_Remote_Agents", "web1"));
			// Lists the changed keys of one section for the given host; web2's entry in that
			// section is not among them.
			assertEquals("Web_server:web1:80", update.getModifiedComponents("web1", "Web_server"));
			assertEquals("web1", update.getModifiedRemoteHosts());

			// A fresh object returns false when the host is not listed at the given old address.
			assertFalse(new UpdateIP().changeHostIP("web2", "10.0.0.7", "10.0.0.8"), "not at that address");
		} finally {
			Files.write(disc.toPath(), shipped);
			if (shippedExt != null)
				Files.write(ext.toPath(), shippedExt);
			else
				ext.delete();
		}
	}
}
