/*
 * Tests ErSort, which sorts rows by the column and direction held in its static index and order
 * fields, along with ErNumreicComparator and ListWithInListComparatorDesc. Because those fields
 * are static, each test sets them itself and reset puts them back to 0 afterwards.
 */
package zenrero.reporter;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ErSortTest
{
	@AfterEach
	void reset()
	{
		ErSort.index = 0;
		ErSort.order = 0;
	}

	private static List rows()
	{
		// Row "c" has no column 1. Row "b" holds "10" so that the check fails if values compare as
		// text, where "10" comes before "9".
		return new ArrayList(Arrays.asList(Arrays.asList("a", "9"), Arrays.asList("b", "10"), Arrays.asList("c"), Arrays.asList("d", "2.5")));
	}

	@Test
	void topFirstByNumberWithRowsLackingTheColumnLast()
	{
		ErSort.index = 1;
		ErSort.order = 0;
		List r = rows();
		r.sort(new ErSort());
		assertEquals(Arrays.asList("b", "a", "d", "c"), Arrays.asList(((List) r.get(0)).get(0), ((List) r.get(1)).get(0),
			((List) r.get(2)).get(0), ((List) r.get(3)).get(0)));
	}

	@Test
	void lastFirstWhenOrderIsOne()
	{
		ErSort.index = 1;
		ErSort.order = 1;
		List r = rows();
		r.sort(new ErSort());
		assertEquals("d", ((List) r.get(0)).get(0));
		assertEquals("c", ((List) r.get(3)).get(0));
	}

	@Test
	void numericComparatorsOrderByValue()
	{
		List t = new ArrayList(Arrays.asList("1700000000000", "999", "x", "20"));
		t.sort(new ErNumreicComparator());
		// "x" is not a number and sorts last. "1700000000000" lies beyond the int range yet still
		// sorts after "999".
		assertEquals(Arrays.asList("20", "999", "1700000000000", "x"), t);
		List l = new ArrayList(Arrays.asList(Arrays.asList("a", "3"), Arrays.asList("b", "12")));
		l.sort(new zenrero.reporter.builder.ListWithInListComparatorDesc(1));
		assertEquals("b", ((List) l.get(0)).get(0));
	}
}
