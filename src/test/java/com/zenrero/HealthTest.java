package com.zenrero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;

class HealthTest
{
	private static Health health(long high, long medium, long good)
	{
		Health h = new Health(high + medium + good);
		h.addValue(State.HIGH, high);
		h.addValue(State.INTERMEDIATE, medium);
		h.addValue(State.GOOD, good);
		return h;
	}

	/**
	 * HealthDAO sorts Healths and takes the first ones as the most problematic: more time in HIGH
	 * first, then in INTERMEDIATE, then less time in GOOD. Equal Healths share one Hashtable key.
	 */
	@Test
	void theMostProblematicSortFirst()
	{
		Health calm = health(0, 0, 1000);
		Health warm = health(0, 500, 500);
		Health hot = health(10, 0, 990);
		Health hotter = health(10, 20, 970);
		Health calmer = health(0, 0, 2000);
		List list = new ArrayList();
		list.add(calmer);
		list.add(calm);
		list.add(hot);
		list.add(warm);
		list.add(hotter);
		Collections.sort(list);
		assertEquals(List.of(hotter, hot, warm, calm, calmer), list);

		Hashtable byHealth = new Hashtable();
		byHealth.put(health(0, 0, 5), "first");
		byHealth.put(health(0, 0, 5), "second");
		assertEquals(1, byHealth.size());
		assertSame("second", byHealth.get(health(0, 0, 5)));
	}
}
