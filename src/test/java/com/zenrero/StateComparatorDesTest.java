/*
 * Checks the zone ordering that comes from chaining a descending state comparator before an
 * ascending name comparator: zones are sorted by state first, most severe first, and the name
 * comparator only settles ties within a state.
 */
package com.zenrero;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrero.util.CompositeComparator;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class StateComparatorDesTest
{
	/** The zone list of UserZonesModel: the most severe state first, names A to Z within a state. */
	@Test
	void zonesSortByStateThenName()
	{
		EgList zones = new EgList();
		zones.add(new EgZone("beta", State.GOOD));
		zones.add(new EgZone("Delta", State.HIGH));
		zones.add(new EgZone("alpha", State.UNKNOWN));
		zones.add(new EgZone("gamma", State.LOW));
		zones.add(new EgZone("charlie", State.HIGH));
		zones.add(new EgZone("echo", State.INTERMEDIATE));
		CompositeComparator comparator = new CompositeComparator();
		comparator.add(new StateComparatorDes());
		comparator.add(new NameComparatorAsc());
		Collections.sort(zones, comparator);
		// Both HIGH zones lead, with charlie before Delta, so the name order ignores letter case;
		// UNKNOWN falls between LOW and GOOD.
		assertEquals("[charlie (HIGH), Delta (HIGH), echo (INTERMEDIATE), gamma (LOW), alpha (UNKNOWN), beta (GOOD)]",
				zones.toString());
	}
}
