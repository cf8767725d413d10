/*
 * Checks that EgConfigFilesSync hands out one IniFile per path and lets only one thread hold it at
 * a time. The holding thread gets the same object again and must release it once per get. A second
 * thread blocks until every hold is released, then reads the value the first thread saved.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EgConfigFilesSyncTest {

	@TempDir
	Path dir;

	@Test
	void oneHolderAtATimeAndItsChangesReachTheNext() throws Exception {
		String path = dir.resolve("s.ini").toString();
		Files.writeString(Path.of(path), "[S]\nn=0\n");

		IniFile first = EgConfigFilesSync.getInstance(path);
		// A second get by the holding thread returns the same object and adds a hold.
		assertSame(first, EgConfigFilesSync.getInstance(path));

		AtomicReference<String> seen = new AtomicReference<>();
		Thread other = new Thread(() -> {
			IniFile f = EgConfigFilesSync.getInstance(path);
			seen.set(f.getValue("S", "n"));
			EgConfigFilesSync.releaseInstance(f);
		});
		other.start();
		// Gives the other thread 300 ms to reach getInstance and block there.
		Thread.sleep(300);
		assertTrue(other.isAlive(), "the other thread must wait for the release");

		first.setValue("S", "n", "1");
		first.saveFile();
		// The first of the two releases.
		EgConfigFilesSync.releaseInstance(first);
		Thread.sleep(300);
		assertTrue(other.isAlive(), "one release of two leaves the file held");

		EgConfigFilesSync.releaseInstance(first);
		other.join(5000);
		assertFalse(other.isAlive());
		assertEquals("1", seen.get());
	}
}
