/*
 * Exercises EgUtilities' wildcard matcher and its command runners, which return captured output as
 * lists of lines.
 */
package com.zenrero.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class EgUtilitiesTest {

	@Test
	void wildcardMatch() {
		assertTrue(EgUtilities.isMatch("disk C:", "disk*"));
		assertTrue(EgUtilities.isMatch("a.b(c)", "*.b(*"));
		assertFalse(EgUtilities.isMatch("Disk C:", "disk*"));
		assertTrue(EgUtilities.isMatch("Disk C:", "disk*", true));
		assertFalse(EgUtilities.isMatch("diskette", "disk"));
		assertFalse(EgUtilities.isMatch(null, "*"));
	}

	@Test
	void execOutputComesAsOutAndErrLists() {
		// The result holds two lists, standard output first and standard error second, and a
		// command that cannot start gives null instead.
		ArrayList result = EgUtilities.createInstance().getExecOutputLines("echo hello world");
		assertEquals(2, result.size());
		assertEquals(Arrays.asList("hello world"), result.get(0));
		assertEquals(new ArrayList(), result.get(1));
		assertNull(EgUtilities.createInstance().getExecOutputLines("/no/such/command"));
		ArrayList lines = EgUtilities.createInstance().getCommandOutputLines("printf 'a\\nb\\n' | grep b");
		assertEquals(Arrays.asList("b"), lines);
		long start = System.currentTimeMillis();
		// The call must return long before the 20-second sleep would end; the assertion allows up
		// to 10 seconds.
		EgUtilities.createInstance().getExecOutputLines("sleep 20", 500, "sleep", false);
		assertTrue(System.currentTimeMillis() - start < 10000);
	}
}
