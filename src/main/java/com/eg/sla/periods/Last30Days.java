/*
 * Gives the window that ends at the given time and starts 30 days earlier, where the long literal
 * keeps 2,592,000,000 ms from overflowing int arithmetic.
 */
package com.eg.sla.periods;

import java.util.Date;

public class Last30Days implements Period {

	public static final String DISPLAY = "Last 30 Days";

	@SuppressWarnings("deprecation")
	@Override
	public DisplayPeriod get(long current) {

		Date startDate = DisplayPeriodFactory.getDate(current - 86400 * 1000L * 30);
		Date endDate = DisplayPeriodFactory.getDate(current);

		return new DisplayPeriod(startDate, endDate);
	}

	@Override
	public String getDisplay() {
		return DISPLAY;
	}
}
