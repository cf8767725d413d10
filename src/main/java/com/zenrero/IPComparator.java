package com.zenrero;

import java.util.Comparator;

/**
 * Orders IP addresses by their numeric value: "10.0.0.9" before "10.0.0.10". IPv6 addresses are
 * compared group by group in hex. Values that are not addresses (host names) are compared as text,
 * after the addresses.
 */
public class IPComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		String s1 = o1 == null ? "" : o1.toString().trim();
		String s2 = o2 == null ? "" : o2.toString().trim();
		long[] a1 = parts(s1);
		long[] a2 = parts(s2);
		if (a1 == null || a2 == null) {
			if (a1 != null)
				return -1;
			if (a2 != null)
				return 1;
			return s1.compareToIgnoreCase(s2);
		}
		for (int i = 0; i < a1.length && i < a2.length; i++) {
			if (a1[i] != a2[i])
				return a1[i] < a2[i] ? -1 : 1;
		}
		return Integer.compare(a1.length, a2.length);
	}

	/** The numeric groups of an IPv4 or IPv6 address, or null when s is not one. */
	private static long[] parts(String s) {
		boolean v6 = s.indexOf(':') >= 0;
		String[] groups = s.split(v6 ? ":" : "\\.", -1);
		if (!v6 && groups.length != 4)
			return null;
		long[] values = new long[groups.length];
		try {
			for (int i = 0; i < groups.length; i++)
				values[i] = groups[i].length() == 0 ? 0 : Long.parseLong(groups[i], v6 ? 16 : 10);
		} catch (NumberFormatException e) {
			return null;
		}
		return values;
	}
}
