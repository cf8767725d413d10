/*
 * Gives the calendar year before the one holding the given time, from January 1 at 00:00:00 to
 * December 31 at 23:59:59 in the default time zone.
 */
package com.eg.sla.periods;

import java.util.Date;

public class LastYear implements Period {

	public static final String DISPLAY = "Last Year";

	@SuppressWarnings("deprecation")
	@Override
	public DisplayPeriod get(long current) {

		Date startDate = DisplayPeriodFactory.getDate(current);
		Date endDate = DisplayPeriodFactory.getDate(current);

		// Date counts years from 1900, which is consistent with the setYear calls below.
		int year = startDate.getYear();

		startDate.setYear(year - 1);
		startDate.setMonth(00);
		startDate.setDate(1);
		startDate.setHours(00);
		startDate.setMinutes(00);
		startDate.setSeconds(00);

		endDate.setYear(year - 1);
		endDate.setMonth(11);
		endDate.setDate(31);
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
