/*
 * Puts two empty log files and a subfolder into the manager's logs folder, then asks
 * DownloadLogFiles for the list and then for one file's contents. Each answer is read through its
 * first serialized object. The list must hold both files and leave out the folder.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class DownloadLogFilesTest {

	@Test
	void theLogFileNamesAndALogFilesLines() throws Exception {
		File logs = new File(EgInstallInfo.getInstallDir() + "/manager/logs");
		File sub = new File(logs, "old");
		sub.mkdirs();
		for (String name : new String[] {"error_log", "activity_log"})
			new FileWriter(new File(logs, name)).close();

		AgentCall call = new AgentCall().set("action", "list").set("logsDir", "manager/logs");
		call.run(new DownloadLogFiles(), "GET");

		Object sent = call.objects().get(0);
		assertTrue(((java.util.List) sent).containsAll(Arrays.asList("activity_log", "error_log")), sent.toString());
		assertFalse(((java.util.List) sent).contains("old"));

		try (FileWriter w = new FileWriter(new File(logs, "error_log"))) {
			w.write("first line\nsecond line\n");
		}
		call.set("action", "view").set("mgrLogFile", "error_log");
		// The captured answer is cleared so that the view request's reply is read from the start,
		// as element 0 of objects().
		call.answer.reset();
		call.run(new DownloadLogFiles(), "GET");
		sent = call.objects().get(0);
		// Element 0 is the file's time, so the two written lines, each now ending in <br>, are
		// elements 1 and 2.
		assertEquals(Arrays.asList("first line<br>", "second line<br>"), ((java.util.List) sent).subList(1, 3), "a log file's lines, after its time");
	}
}
