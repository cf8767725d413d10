/*
 * Gives the window that ends at the given time and starts seven days earlier, and 604,800,000 ms
 * still fits in int arithmetic.
 */
package com.eg.sla.periods;

import java.util.Date;

public class Last7Days implements Period {

	public static final String DISPLAY = "Last 7 Days";

	@SuppressWarnings("deprecation")
	@Override
	public DisplayPeriod get(long current) {

		Date startDate = DisplayPeriodFactory.getDate(current - 86400 * 1000 * 7);
		Date endDate = DisplayPeriodFactory.getDate(current);
		return new DisplayPeriod(startDate, endDate);
	}

	@Override
	public String getDisplay() {
		return DISPLAY;
	}
}
