/*
 * Sorts a mix of dotted addresses and a host name with IPComparator and checks the result.
 */
package com.zenrero;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class IPComparatorTest {

	@Test
	void ordersAddressesNumericallyAndNamesLast() {
		List ips = new ArrayList(Arrays.asList("10.0.0.10", "dc1", "9.255.0.1", "10.0.0.9"));
		Collections.sort(ips, new IPComparator());
		// Each part is compared as a number, so 9 comes before 10 and .9 before .10, which string
		// order would reverse. Names that are not addresses go last.
		assertEquals(Arrays.asList("9.255.0.1", "10.0.0.9", "10.0.0.10", "dc1"), ips);
	}
}
