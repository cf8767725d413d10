/*
 * Checks that diff_main splits two strings into EQUAL, DELETE and INSERT runs that rebuild each
 * input: leaving out the INSERT runs gives the old text, and leaving out the DELETE runs gives the
 * new one.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.util.LinkedList;

import org.junit.jupiter.api.Test;

class EgTextDiffTest {

	@Test
	void aChangedTailIsADeleteFollowedByAnInsert() {
		LinkedList<EgTextDiff.Diff> diffs = new EgTextDiff().diff_main("port=8080", "port=9090");
		StringBuilder seen = new StringBuilder();
		StringBuilder oldText = new StringBuilder();
		StringBuilder newText = new StringBuilder();
		for (EgTextDiff.Diff d : diffs) {
			// The first letters of the operation names, E, D or I, record the order of the runs.
			seen.append(d.operation.name().charAt(0));
			if (d.operation != EgTextDiff.Operation.INSERT) oldText.append(d.text);
			if (d.operation != EgTextDiff.Operation.DELETE) newText.append(d.text);
		}
		assertEquals(EgTextDiff.Operation.EQUAL, diffs.getFirst().operation);
		assertEquals("port=", diffs.getFirst().text);
		// Somewhere a delete is directly followed by an insert, for the changed tail.
		assertTrue(seen.toString().contains("DI"), seen.toString());
		assertEquals("port=8080", oldText.toString());
		assertEquals("port=9090", newText.toString());
		// Two empty strings give no runs at all.
		assertTrue(new EgTextDiff().diff_main("", "").isEmpty());
	}
}
