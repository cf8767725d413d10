/*
 * Configures an EgLogWriter with a tiny size limit and two kept files, then writes five lines of
 * about sixty characters so it rolls over. Afterwards it checks which numbered files exist and
 * removes them.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class EgLogWriterTest {

	@Test
	void rollsAtTheSizeLimitKeepingMaxFiles() throws Exception {
		String name = "EgLogWriterTest_" + System.nanoTime() + "_log";
		File logs = new File(EgInstallInfo.getInstallDir() + "/manager/logs");
		EgLogWriter writer = new EgLogWriter();
		writer.logEnabled = true;
		writer.isAppendLog = true;
		writer.logMaxSize = "0.0001"; // about 105 bytes
		writer.logMaxFiles = "2";
		writer.logFileName = name;
		writer.initLog();
		String line = "ERROR : row 7 has no policy name, a line of about sixty characters";
		for (int i = 1; i <= 5; i++) {
			writer.log(line + " " + i);
		}
		writer.stopLog();
		writer.log("after stop");

		// After the rolls only the fifth line is in the live file and the fourth in .1. No .3 is
		// kept, and the line logged after stopLog does not show.
		assertEquals(line + " 5", Files.readString(new File(logs, name).toPath()).trim());
		assertTrue(Files.readString(new File(logs, name + ".1").toPath()).contains(line + " 4"));
		assertTrue(new File(logs, name + ".2").exists());
		assertFalse(new File(logs, name + ".3").exists());
		for (String suffix : new String[] { "", ".1", ".2" }) {
			new File(logs, name + suffix).delete();
		}
	}
}
