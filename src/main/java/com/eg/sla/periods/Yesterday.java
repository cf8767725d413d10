/*
 * Gives the previous day from 00:00:00 to 23:59:59, with both bounds taken from the given time
 * minus 86,400,000 ms, in the default time zone.
 */
package com.eg.sla.periods;

import java.util.Date;

public class Yesterday implements Period {

	public static final String DISPLAY = "Yesterday";

	@SuppressWarnings("deprecation")
	@Override
	public DisplayPeriod get(long current) {

		Date startDate = DisplayPeriodFactory.getDate(current - 86400 * 1000);
		Date endDate = DisplayPeriodFactory.getDate(current - 86400 * 1000);

		startDate.setHours(00);
		startDate.setMinutes(00);
		startDate.setSeconds(00);

		endDate.setHours(23);
		endDate.setMinutes(59);
		endDate.setSeconds(59);

		return new DisplayPeriod(startDate, endDate);
	}

	@Override
	public String getDisplay() {
		return DISPLAY;
	}

}
