/*
 * Tests the orders ErVmSprawlComparator gives VM sprawl rows. Column 2 sorts by power-on percent
 * and column 3 by last power-on time.
 */
package zenrero.reporter;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The orders of the VM sprawl report's rows. */
class ErVmSprawlComparatorTest
{
	private static ErVmSprawlBean vm(String name, int on, Date last)
	{
		ErVmSprawlBean b = new ErVmSprawlBean();
		b.setVm(name);
		b.setPowerOnPercent(on);
		b.setLastPowerOnTime(last);
		return b;
	}

	private static String names(List<ErVmSprawlBean> l)
	{
		StringBuilder s = new StringBuilder();
		for (ErVmSprawlBean b : l)
			s.append(b.getVm());
		return s.toString();
	}

	@Test
	void lastOrdersLowestFirstTiesByNameAndMissingTimesLast()
	{
		List<ErVmSprawlBean> l = new ArrayList<ErVmSprawlBean>();
		l.add(vm("c", 50, new Date(3000)));
		l.add(vm("b", 10, null));
		l.add(vm("a", 50, new Date(1000)));
		// a and c both have 50 and stay in name order whichever the direction, so the tie-break
		// does not reverse.
		Collections.sort(l, new ErVmSprawlComparator(2, ErVmSprawlComparator.DESCENDING));
		assertEquals("acb", names(l), "TOP: highest first, equal shares by name");
		Collections.sort(l, new ErVmSprawlComparator(2, ErVmSprawlComparator.ASCENDING));
		assertEquals("bac", names(l), "LAST: lowest first");
		// a at 1000 ms comes before c at 3000 ms. b has no time and goes last.
		Collections.sort(l, new ErVmSprawlComparator(3, ErVmSprawlComparator.ASCENDING));
		assertEquals("acb", names(l), "oldest power-on first, never powered on last");
	}
}
