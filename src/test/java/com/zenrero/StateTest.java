/*
 * Checks that State.getState maps the state and priority names used across layers onto the shared
 * State constants, and how those constants rank against each other.
 */
package com.zenrero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StateTest
{
	/** State and priority names of the agents, the ini files and the pages all read as one state. */
	@Test
	void namesOfEveryLayerReadAsOneState()
	{
		assertSame(State.HIGH, State.getState("High"));
		// Surrounding blanks and letter case are ignored, and MEDIUM and INTERMEDIATE both resolve
		// to INTERMEDIATE, whose name stays INTERMEDIATE.
		assertSame(State.HIGH, State.getState(" high "));
		assertSame(State.INTERMEDIATE, State.getState("MEDIUM"));
		assertSame(State.INTERMEDIATE, State.getState("Medium"));
		assertSame(State.INTERMEDIATE, State.getState("INTERMEDIATE"));
		assertSame(State.LOW, State.getState("Low"));
		assertSame(State.GOOD, State.getState("GOOD"));
		// An unrecognised name yields UNKNOWN, while null yields null rather than UNKNOWN.
		assertSame(State.UNKNOWN, State.getState("process-pattern"));
		assertNull(State.getState(null));
		assertEquals("INTERMEDIATE", State.getState("Medium").getName());
		// In compareTo, UNKNOWN ranks above GOOD and LOW above UNKNOWN, which matches the order
		// the zone sort expects.
		assertTrue(State.UNKNOWN.compareTo(State.GOOD) > 0 && State.LOW.compareTo(State.UNKNOWN) > 0);
	}
}
