package com.zenrero;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A list of monitor objects (EgService, EgMeasure, EgZone) or of plain values.
 */
public class EgList extends ArrayList
{
	/**
	 * Sorts the EgObjects of the list by state: with SortOrder.DESCENDING the most severe first,
	 * otherwise the least severe first. Objects of equal state keep their order.
	 */
	public void sortByState(SortOrder order)
	{
		StateComparatorDes des = new StateComparatorDes();
		if (order != null && order.isDescending())
			Collections.sort(this, des);
		else
			Collections.sort(this, Collections.reverseOrder(des));
	}
}
