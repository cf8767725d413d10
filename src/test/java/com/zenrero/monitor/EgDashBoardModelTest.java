package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class EgDashBoardModelTest {

	/** The top values come largest first; a key may hold commas and a value a "label^" prefix. */
	@Test
	void keysAreOrderedByTheirNumbersLargestFirst() {
		Hashtable t = new Hashtable();
		t.put("C:,D:", "disk^90");
		t.put("E:", "12.5");
		t.put("F:", "90");
		t.put("G:", "300");
		Vector keys = new EgDashBoardModel().getSortedKeys(t);
		assertEquals("G:", keys.get(0));
		assertTrue(keys.subList(1, 3).containsAll(Arrays.asList("C:,D:", "F:")));
		assertEquals("E:", keys.get(3));
		assertEquals(4, keys.size());
	}

	@Test
	void timelineWindowAndUptimeText() {
		EgDashBoardModel m = new EgDashBoardModel();
		assertEquals("03/15/2026 08:30:00|03/15/2026 10:30:00", m.getStartEndDatesForTimelines("2 hours", "03/15/2026 10:30:00"));
		assertEquals("", m.getStartEndDatesForTimelines("recent", ""));
		assertEquals("1 Days 2 Hrs 3 Mins 4 Secs", m.getDateDifferenceStringforUptime(93784));
		assertEquals("5 Mins", m.getDateDifferenceStringforUptime(300));
		assertEquals("0 Secs", m.getDateDifferenceStringforUptime(0));
	}
}
