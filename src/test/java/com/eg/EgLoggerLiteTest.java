package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EgLoggerLiteTest {

	@Test
	void writesTimeStampedLinesToTheRollingFileAndLeavesNoHandlerBehind(@TempDir Path dir) throws Exception {
		String file = dir.resolve("AutoDelete.log").toString();
		EgLoggerLite logger = new EgLoggerLite(file, 5, 3);
		logger.log("component deleted");
		logger.error("agent unreachable");

		// java.util.logging numbers the files of a rotation: the live one is .0
		String text = Files.readString(dir.resolve("AutoDelete.log.0"), StandardCharsets.UTF_8);
		String[] lines = text.split("\\R");
		assertEquals(2, lines.length, text);
		assertTrue(lines[0].matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2} component deleted"), lines[0]);
		assertTrue(lines[1].endsWith(" ERROR: agent unreachable"), lines[1]);
		// each message opens and closes its handler: none may stay on the logger
		assertEquals(0, Logger.getLogger(file).getHandlers().length);
	}
}
