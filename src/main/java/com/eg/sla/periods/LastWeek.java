package com.eg.sla.periods;

import java.util.Calendar;
import java.util.Date;

public class LastWeek implements Period {

	public static final String DISPLAY = "Last Week";

	@SuppressWarnings("deprecation")
	@Override
	public DisplayPeriod get(long current) {

		Date date = DisplayPeriodFactory.getDate(current);

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Steps back to the locale's first weekday and then one more week. With Sunday first, a
		// Wednesday gives -3 - 7 = -10 days. Time of day is kept.
		calendar.add(Calendar.DAY_OF_MONTH,
				-((calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek())) - 7);
		Date startOfWeek = calendar.getTime();
		calendar.add(Calendar.DAY_OF_MONTH, 6);
		Date endOfWeek = calendar.getTime();

		return new DisplayPeriod(startOfWeek, endOfWeek);
	}

	@Override
	public String getDisplay() {
		return DISPLAY;
	}

}
