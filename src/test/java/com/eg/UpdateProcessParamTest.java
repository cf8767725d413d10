/*
 * Runs UpdateProcessParam's command-line entry with the remove action against a Tool_server
 * component listed in eg_discover.ini and a ProcessTest entry in eg_agents.ini, then restores the
 * discovery file and deletes the agents file.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class UpdateProcessParamTest {

	/** The tool's remove: the quoted process list of a test on each host keeps its quotes, whichever entry goes. */
	@Test
	void removingAProcessKeepsTheQuotesOfTheList() throws Exception {
		File discover = new File(EgInstallInfo.getInstallDir(), "manager/config/eg_discover.ini");
		File agents = new File(EgInstallInfo.getInstallDir(), "manager/config/eg_agents.ini");
		byte[] discovered = Files.readAllBytes(discover.toPath());
		try {
			// Appends a Tool_server section, so agent1 on web1 is found as a host of that type.
			Files.write(discover.toPath(), (new String(discovered, StandardCharsets.UTF_8) + "\n[Tool_server]\nTool_server:agent1:web1=true\n")
					.getBytes(StandardCharsets.UTF_8));
			// Processes are separated by # and named before the colon; removing httpd and ssh must
			// leave only java:z, still inside the quotes.
			Files.write(agents.toPath(), "[agent1]\nProcessTest:Tool_server:agent1:web1=-host web1 -process \"httpd:x y#java:z#ssh:s\" -auto\n"
					.getBytes(StandardCharsets.UTF_8));
			UpdateProcessParam.main(new String[] { "Tool_server", "ProcessTest", "httpd,ssh", "remove" });
			assertEquals("-host web1 -process \"java:z\" -auto", new IniFile(agents.getPath()).getValue("agent1", "ProcessTest:Tool_server:agent1:web1"));
		} finally {
			Files.write(discover.toPath(), discovered);
			agents.delete();
		}
	}
}
