/*
 * Gives the window from midnight of the given time's day up to the given time itself, in the
 * default time zone.
 */
package com.eg.sla.periods;

import java.util.Date;

public class Today implements Period {

	public static final String DISPLAY = "Today";

	@SuppressWarnings("deprecation")
	@Override
	public DisplayPeriod get(long current) {

		Date startDate = DisplayPeriodFactory.getDate(current);
		startDate.setHours(00);
		startDate.setMinutes(00);
		startDate.setSeconds(00);

		return new DisplayPeriod(startDate, DisplayPeriodFactory.getDate(current));
	}

	@Override
	public String getDisplay() {
		return DISPLAY;
	}
}
