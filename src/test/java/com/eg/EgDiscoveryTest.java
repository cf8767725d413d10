package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

/** A discovery run over a small network on loopback, written to a discovery file. */
class EgDiscoveryTest {

	/**
	 * Writes the text to a file under EgConfigInfo.tmpDir, creating the directory first; an
	 * existing file is overwritten.
	 */
	private static File write(String name, String text) throws Exception {
		File f = new File(EgConfigInfo.tmpDir, name);
		f.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(f)) {
			w.write(text);
		}
		return f;
	}

	/**
	 * The services file covers the one address, selects Web_server but not Mail_server, probes
	 * both at the given port, and sets a DiscoveryTimeOut of 500. b_success reports the outcome of
	 * the run, and the output is read back as an IniFile.
	 */
	private static IniFile run(String automanage, String merge, int port, File disc) throws Exception {
		File services = write("disc_services.ini", "[IP_RANGES]\n127.0.0.1-127.0.0.1=true\n"
				+ "[DISCOVERY_SERVERS]\nWeb_server=true\nMail_server=false\n"
				+ "[DISCOVERY_SPECIFICATION]\nWeb_server=" + port + "\nMail_server=" + port + "\n"
				+ "[MISC_ARGS]\nDiscoveryTimeOut=500\n");
		EgDiscovery d = new EgDiscovery(new String[] { "-inFile", services.getPath(), "-outFile", disc.getPath(),
				"-automanage", automanage, "-merge", merge });
		assertTrue(d.b_success);
		return new IniFile(disc.getPath());
	}

	@Test
	void anOpenPortMakesANamedComponentAndTheLicenceKeepsItUnmanaged() throws Exception {
		String name = InetAddress.getByName("127.0.0.1").getCanonicalHostName();
		// The nick is the canonical host name cut at the first dot, unless the lookup gave back
		// the bare address, which is kept whole; for example, localhost.localdomain becomes
		// localhost.
		String nick = name.indexOf('.') > 0 && !name.equals("127.0.0.1") ? name.substring(0, name.indexOf('.')) : name;
		File disc = write("disc_out.ini", "[Web_server]\n#New|Web_server:gone:81=Web_server,10.1.1.1,gone,81,true\n");
		// Bound to loopback with a backlog of 5 and held open for the whole test, so both runs
		// find the port open.
		try (ServerSocket open = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
			int port = open.getLocalPort();
			String key = "Web_server:" + nick + ":" + port;
			// no licence: nothing may be managed, so even with -automanage yes it waits as new
			IniFile out = run("yes", "yes", port, disc);
			assertEquals("Web_server,127.0.0.1," + nick + "," + port + ",true", out.getValue("Web_server", "#New|" + key));
			assertNull(out.getValue("Mail_server", "#New|Mail_server:" + nick + ":" + port), "a type not selected");
			// With -merge yes, the earlier #New| entry stays even though this run did not find it.
			assertTrue(out.getValue("Web_server", "#New|Web_server:gone:81") != null, "merged");

			int was = EgMemInfo.applications;
			// -1 lets applications be managed; the old file is deleted, and the run with merge off
			// writes the found web server under its plain key.
			EgMemInfo.applications = -1;
			try {
				new File(disc.getPath()).delete();
				out = run("yes", "no", port, disc);
				assertEquals("Web_server,127.0.0.1," + nick + "," + port + ",true", out.getValue("Web_server", key));
			} finally {
				EgMemInfo.applications = was;
			}
		}
	}

	@Test
	void withoutMergeNewEntriesNotFoundAgainGo() throws Exception {
		File disc = write("disc_out2.ini", "[Web_server]\n#New|Web_server:gone:81=Web_server,10.1.1.1,gone,81,true\n"
				+ "Web_server:kept:80=Web_server,10.1.1.2,kept,80,true\n");
		int port;
		// The port is freed again before the run, so nothing is found and only the earlier entries
		// decide the result.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		IniFile out = run("no", "no", port, disc);
		// Without merge, a #New| entry that is not found again is dropped.
		assertNull(out.getValue("Web_server", "#New|Web_server:gone:81"));
		assertEquals("Web_server,10.1.1.2,kept,80,true", out.getValue("Web_server", "Web_server:kept:80"), "a managed one stays");
	}
}
