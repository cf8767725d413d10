/*
 * Gives the whole previous calendar month in the default time zone, from its first day at 00:00:00
 * to its last day at 23:59:59, by editing two copies of the given time.
 */
package com.eg.sla.periods;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class LastMonth implements Period {

	public static final String DISPLAY = "Last Month";

	@SuppressWarnings("deprecation")
	@Override
	public DisplayPeriod get(long current) {

		Date startDate = DisplayPeriodFactory.getDate(current);
		Date endDate = DisplayPeriodFactory.getDate(current);
		int currentMonth = startDate.getMonth();

		// day is reset first so that moving to a shorter month does not roll over
		startDate.setDate(1);
		// In January the index becomes -1, and Date rolls this over to December of the previous
		// year.
		startDate.setMonth(currentMonth - 1);
		startDate.setHours(00);
		startDate.setMinutes(00);
		startDate.setSeconds(00);

		Calendar cal = new GregorianCalendar(startDate.getYear(), currentMonth - 1, startDate.getDate());
		int noOfDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

		// Moving to day 1 before changing the month keeps the month from rolling over, and only
		// then is the month's real last day set.
		endDate.setDate(1);
		endDate.setMonth(currentMonth - 1);
		endDate.setDate(noOfDays);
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
