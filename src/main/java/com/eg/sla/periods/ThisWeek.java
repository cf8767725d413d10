package com.eg.sla.periods;

import java.util.Calendar;
import java.util.Date;

public class ThisWeek implements Period {

	public static final String THIS_WEEK = "This Week";
	public static final String THISWEEK = "ThisWeek";
	private String display;
	public ThisWeek(String display) {
		this.display = display;
	}
	@SuppressWarnings("deprecation")
    @Override
	public DisplayPeriod get(long current) {

		Date date = DisplayPeriodFactory.getDate(current);
		date.setHours(00);
		date.setMinutes(00);
		date.setSeconds(00);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// 1 is Calendar.SUNDAY; which Sunday results depends on the week of the default locale.
		// The time was cleared first, so the start is midnight.
		cal.set(Calendar.DAY_OF_WEEK, 1);

		return new DisplayPeriod(cal.getTime(), DisplayPeriodFactory.getDate(current));
	}

	@Override
	public String getDisplay() {
		return display;
	}

}
