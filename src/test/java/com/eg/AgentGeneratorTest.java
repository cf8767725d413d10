/*
 * Runs the two generator steps in sequence against temporary ini files. Manipulate expands the
 * test specifications into a temporary specs file, AgentGenerator turns that into per-host agent
 * settings, and IniFile reads those back for the checks. The discovery file is overwritten for the
 * test and its shipped bytes are written back in finally.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** A managed component's tests, from the specifications (Manipulate) to its agent (AgentGenerator). */
class AgentGeneratorTest {

	private static File write(File f, String text) throws Exception {
		// Creates missing parent directories so the temporary paths work on a fresh install.
		f.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(f)) {
			w.write(text);
		}
		return f;
	}

	@Test
	void aManagedComponentsEnabledTestsGoToItsAgentWithItsNameAndPort() throws Exception {
		File discFile = new File(new EgConfigInfo("manager").getDiscoveryFile());
		byte[] shipped = Files.readAllBytes(discFile.toPath());
		try {
			// One managed web server, and one line marked #New for a component that is not managed
			// yet.
			write(discFile, "[Web_server]\nWeb_server:web1:8080=Web_server,127.0.0.1,web1,8080,true\n"
					+ "#New|Web_server:web2:80=Web_server,127.0.0.2,web2,80,true\n");
			// The mapping enables Http and Ping for the type; Disk has a specification but no
			// mapping entry, so it must be left out.
			File specs = write(new File(EgConfigInfo.tmpDir, "gen_specs.ini"), "[TEST_MAPPING]\nWeb_server=Http,Ping\n"
					+ "[TEST_SPECIFICATION]\nHttp:Web_server:$hostName:$portNo=-url http://$hostName:$portNo/, 5\n"
					+ "Ping::$hostName=-target $hostName, 1\nDisk::$hostName=-all, 5\n");
			File tmpSpecs = write(new File(EgConfigInfo.tmpDir, "gen_tmpspecs.ini"), "");
			File agents = write(new File(EgConfigInfo.tmpDir, "gen_agents.ini"), "");

			assertTrue(new Manipulate(new String[] { "-inFile", specs.getPath(), "-outFile", tmpSpecs.getPath() }).b_success);
			assertTrue(new AgentGenerator(new String[] { "-specsFile", tmpSpecs.getPath(), "-agentFile", agents.getPath(),
					"-isExternal", "false" }).b_success);

			IniFile out = new IniFile(agents.getPath());
			// Host name and port replace the placeholders in both key and value, and -auto is put
			// before the arguments.
			assertEquals("-auto -url http://web1:8080/, 5", out.getValue("web1", "Http:Web_server:web1:8080"));
			assertEquals("-auto -target web1, 1", out.getValue("web1", "Ping:Web_server:web1"));
			assertNull(out.getValue("web1", "Disk:Web_server:web1"), "not enabled for the type");
			assertNull(out.getVariables("web2"), "a component not managed yet");
		} finally {
			Files.write(discFile.toPath(), shipped);
		}
	}
}
