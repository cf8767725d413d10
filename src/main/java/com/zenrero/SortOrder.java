package com.zenrero;

/**
 * The direction of a sort, as EgList.sortByState takes it.
 */
public class SortOrder {

	public static final int ASCENDING = 0;
	public static final int DESCENDING = 1;

	private final int order;

	/**
	 * order is ASCENDING or DESCENDING.
	 */
	public SortOrder(int order) {
		this.order = order;
	}

	public boolean isDescending() {
		return order == DESCENDING;
	}
}
