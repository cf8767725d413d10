/*
 * Sorts an EgList of measures by state in both directions and checks the order of the entries.
 */
package com.zenrero;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class EgListTest
{
	/** LayerModelDisplay links to entry 0 after the descending sort: the measure in the worst state. */
	@Test
	void aDescendingSortPutsTheWorstStateFirst()
	{
		EgList measures = new EgList();
		measures.add(new EgMeasure("cpu", State.LOW, ""));
		measures.add(new EgMeasure("disk", State.HIGH, ""));
		measures.add(new EgMeasure("mem", State.UNKNOWN, ""));
		measures.add(new EgMeasure("net", State.HIGH, ""));
		// Descending puts both HIGH measures first, with disk, added before net, ahead of it. The
		// UNKNOWN measure comes last, at index 3.
		measures.sortByState(new SortOrder(SortOrder.DESCENDING));
		assertEquals("disk", ((EgMeasure) measures.get(0)).getName());
		assertEquals("net", ((EgMeasure) measures.get(1)).getName());
		assertEquals("mem", ((EgMeasure) measures.get(3)).getName());
		// Ascending puts UNKNOWN first. disk is still at index 2, ahead of net.
		measures.sortByState(new SortOrder(SortOrder.ASCENDING));
		assertEquals("mem", ((EgMeasure) measures.get(0)).getName());
		assertEquals("disk", ((EgMeasure) measures.get(2)).getName());
	}
}
