/*
 * Replaces the discovery file with two new applications, one managed, one unmanaged and one new
 * network node, sets the licence counts in EgMemInfo, and runs EgDiscoveryAutoManager twice. The
 * file's bytes and both counts are restored in finally.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** What discovery found, managed as far as the licence allows. */
class EgDiscoveryAutoManagerTest {

	@Test
	void newComponentsAreManagedUpToTheLicencesCount() throws Exception {
		// The file's bytes are kept as they were, to be written back afterwards.
		File disc = new File(new EgConfigInfo("manager").getDiscoveryFile());
		byte[] shipped = Files.readAllBytes(disc.toPath());
		int apps = EgMemInfo.applications, devices = EgMemInfo.networkDevices;
		try {
			try (FileWriter w = new FileWriter(disc)) {
				w.write("[Web_server]\nWeb_server:web1:80=Web_server,10.0.0.1,web1,80,true\n"
						+ "#New|Web_server:web2:80=Web_server,10.0.0.2,web2,80,true\n"
						+ "#New|Web_server:web3:80=Web_server,10.0.0.3,web3,80,true\n"
						+ "#Unmanage|Web_server:web4:80=Web_server,10.0.0.4,web4,80,true\n"
						+ "[Network_node]\n#New|Network_node:r1:NULL=Network_node,10.0.0.9,r1,NULL,true\n");
			}
			// Two applications are allowed and web1 is already managed, leaving room for one of
			// web2 and web3; the test counts how many were managed rather than naming which.
			EgMemInfo.applications = 2;
			EgMemInfo.networkDevices = 0;
			new EgDiscoveryAutoManager().startAutoManager();
			IniFile out = new IniFile(disc.getPath());
			// A new entry that gets managed loses its #New| prefix, so its plain key is looked up.
			int managedNew = (out.getValue("Web_server", "Web_server:web2:80") != null ? 1 : 0)
					+ (out.getValue("Web_server", "Web_server:web3:80") != null ? 1 : 0);
			assertEquals(1, managedNew, "one more application than web1 is allowed");
			assertEquals("Web_server,10.0.0.4,web4,80,true", out.getValue("Web_server", "#Unmanage|Web_server:web4:80"), "the user's choice stays");
			assertNull(out.getValue("Network_node", "Network_node:r1:NULL"), "no network devices allowed");

			// With the count set to -1, the second run also manages whichever web server was left
			// new.
			EgMemInfo.applications = -1;
			new EgDiscoveryAutoManager().startAutoManager();
			out = new IniFile(disc.getPath());
			assertEquals("Web_server,10.0.0.3,web3,80,true", out.getValue("Web_server", "Web_server:web3:80"));
			assertEquals("Web_server,10.0.0.2,web2,80,true", out.getValue("Web_server", "Web_server:web2:80"));
		} finally {
			EgMemInfo.applications = apps;
			EgMemInfo.networkDevices = devices;
			Files.write(disc.toPath(), shipped);
		}
	}
}
