/*
 * Runs CheckIniDups over a temporary folder and checks the report it prints; standard output is
 * redirected to a buffer and restored in a finally block, so a failure still leaves System.out as
 * it was.
 */
package com.zenrero.admin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CheckIniDupsTest {

	@TempDir
	Path dir;

	@Test
	void reportsRepeatedSectionsVariablesAndMappings() throws Exception {
		// x.ini repeats section A, sets k twice inside it and ends with k and m both at 2;
		// notes.txt also repeats a section but is expected to be skipped, and section B has
		// nothing to report.
		Files.writeString(dir.resolve("x.ini"), "[A]\nk=1\nk=2\nm=2\n[A]\n[B]\nok=1\n");
		Files.writeString(dir.resolve("notes.txt"), "[A]\n[A]\n");
		PrintStream saved = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			CheckIniDups.main(new String[] { dir.toString() });
		} finally {
			System.setOut(saved);
		}
		String report = out.toString();
		assertTrue(report.contains("section [A] appears more than once"), report);
		assertTrue(report.contains("[A] sets k more than once"), report);
		assertTrue(report.contains("maps k and m to the same value 2"), report);
		assertFalse(report.contains("notes.txt"), report);
		assertFalse(report.contains("[B]"), report);
	}
}
