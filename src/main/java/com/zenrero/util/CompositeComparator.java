package com.zenrero.util;

import java.util.ArrayList;
import java.util.Comparator;

/**
 *   combines multi Comparator objects.
 *	The compare() returns the result from the highest priority Comparator.
 */
public class CompositeComparator extends ArrayList implements Comparator {

	public boolean add(Comparator comparator)
	{
		return super.add(comparator);
	}

	/**
	 * Comparators added earlier take priority; later ones only break ties. An empty list treats
	 * all elements as equal.
	 */
	public int compare(Object o1, Object o2) {
		int result = 0;
		Comparator tempcomparator = null;

		for(int i = 0; i < this.size(); i++)
		{
			tempcomparator = (Comparator)this.get(i);
			result = tempcomparator.compare(o1, o2);
			if(result != 0)
			{
				return result;
			}
		}
		return 0;
	}
	
}
