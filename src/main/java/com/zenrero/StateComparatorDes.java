package com.zenrero;

import java.util.Comparator;

/**
 * Orders EgObjects by state, the most severe first (HIGH, INTERMEDIATE, LOW, UNKNOWN, GOOD).
 * Objects without a state come last. Equal states compare 0, so a following comparator (by name)
 * decides.
 */
public class StateComparatorDes implements Comparator
{
	public int compare(Object a, Object b)
	{
		State one = ((EgObject) a).state;
		State two = ((EgObject) b).state;
		int s1 = one == null ? 0 : one.getSeverity();
		int s2 = two == null ? 0 : two.getSeverity();
		return s2 - s1;
	}
}
