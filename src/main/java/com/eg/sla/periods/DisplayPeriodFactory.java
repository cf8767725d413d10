/*
 * Maps period names to Period objects and holds the helpers they share: a static map filled on
 * first lookup, date building, parsing of custom '#'-separated ranges, and turning a millisecond
 * span into text. Lookups through getPeriod or getDisplayPeriod resolve fixed labels from the map.
 * Any unregistered name that starts with "Any" yields an AnyPeriod, whose get calls back into
 * getAnyDisplayPeriod.
 */
package com.eg.sla.periods;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DisplayPeriodFactory {

    /**
     * Lookups through get return null for a null key, and a name that is not registered but starts
     * with "Any" gets a new AnyPeriod on each call, which is never stored in the map.
     */
    private static Map<String, Period> DISPLAY_PERIODS = new HashMap<String, Period>() {
		private static final long serialVersionUID = -5062754136854840761L;

		@Override
        public Period get(Object key) {
            if (key == null)
                return null;
            String period = key.toString();
            Period p = super.get(key);
            if (p == null && period.startsWith("Any")) {
                p = new AnyPeriod(period);
            }
            return p;
        }

        // This only delegates, so getOrDefault skips the Any fallback above, because HashMap's own
        // version does not go through get.
        @Override
        public Period getOrDefault(Object key, Period defaultValue) {
            return super.getOrDefault(key, defaultValue);
        }
    };

    /**
     * Registers both the spaced and unspaced spelling of the hour, week, month and year labels,
     * each built with the spelling it is registered under.
     */
    private static void init() {
        DISPLAY_PERIODS.put(ThisHour.THIS_HOUR, new ThisHour(ThisHour.THIS_HOUR));
        DISPLAY_PERIODS.put(ThisHour.THISHOUR, new ThisHour(ThisHour.THISHOUR));
        DISPLAY_PERIODS.put(Today.DISPLAY, new Today());
        DISPLAY_PERIODS.put(ThisWeek.THIS_WEEK, new ThisWeek("This Week"));
        DISPLAY_PERIODS.put(ThisWeek.THISWEEK, new ThisWeek("ThisWeek"));
        DISPLAY_PERIODS.put(ThisMonth.THIS_MONTH, new ThisMonth(ThisMonth.THIS_MONTH));
        DISPLAY_PERIODS.put(ThisMonth.THISMONTH, new ThisMonth(ThisMonth.THISMONTH));
        DISPLAY_PERIODS.put("This Year", new ThisYear("This Year"));
        DISPLAY_PERIODS.put("ThisYear", new ThisYear("ThisYear"));
        DISPLAY_PERIODS.put(Yesterday.DISPLAY, new Yesterday());
        DISPLAY_PERIODS.put(Last24Hours.DISPLAY, new Last24Hours());
        DISPLAY_PERIODS.put(Last7Days.DISPLAY, new Last7Days());
        DISPLAY_PERIODS.put(Last30Days.DISPLAY, new Last30Days());
        DISPLAY_PERIODS.put(Last365Days.DISPLAY, new Last365Days());
        DISPLAY_PERIODS.put(LastMonth.DISPLAY, new LastMonth());
        DISPLAY_PERIODS.put(LastWeek.DISPLAY, new LastWeek());
        DISPLAY_PERIODS.put(LastYear.DISPLAY, new LastYear());
    }

    public static Date getDate(long mills) {
        return new Date(mills);
    }

    public static Period getPeriod(String displayPeriod) {
        if (DISPLAY_PERIODS.isEmpty())
            init();
        return DISPLAY_PERIODS.get(displayPeriod);
    }

    public static DisplayPeriod getDisplayPeriod(String displayPeriod) {
        if (DISPLAY_PERIODS.isEmpty())
            init();
        Period period = DISPLAY_PERIODS.get(displayPeriod);
        if (period == null)
            return null;
        return period.get(System.currentTimeMillis());
    }

    public static DisplayPeriod getAnyDisplayPeriod(String anyPeriod, long current) {
        if (DISPLAY_PERIODS.isEmpty())
            init();
        // Expects a name like Any#start#end with both parts in MM/dd/yyyy HH:mm, read in the
        // default time zone; fewer than three parts or a parse failure gives null.
        String[] dates = anyPeriod.split("#");
        if (dates.length < 3) {
            return null;
        }

        String startDate = dates[1], endDate = dates[2];
        SimpleDateFormat dfInput = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        try {
            Date dtStart = dfInput.parse(startDate);
            Date dtEnd = dfInput.parse(endDate);
            return new DisplayPeriod(dtStart, dtEnd);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static long differnceInMilliSeconds(Date startDate, Date endDate) {
        // A missing bound counts as a zero span, and an end before the start gives a negative
        // value.
        if (startDate == null || endDate == null) {
            return 0l;
        }
        return endDate.getTime() - startDate.getTime();
    }

    /**
     * Splits the span into years (365-day units), days, hours, minutes and seconds and skips zero
     * parts, so 90,061,000 ms gives Last 1 day(s), 1 hour(s), 1 minute(s), 1 second(s), and zero
     * gives just Last.
     */
    public static String milliSecondsToWord(long milliSeconds) {

        long second = (milliSeconds / 1000) % 60;
        long minute = (milliSeconds / (1000 * 60)) % 60;
        long hour = (milliSeconds / (1000 * 60 * 60)) % 24;
        long day = TimeUnit.MILLISECONDS.toDays(milliSeconds) % 365;
        long year = TimeUnit.MILLISECONDS.toDays(milliSeconds) / 365;
        StringBuilder sb = new StringBuilder("Last ");
        if (year > 0) {
            sb = sb.append(year + " year(s),");
        }
        if (day > 0) {
            sb = sb.append(day + " day(s), ");
        }

        if (hour > 0) {
            sb = sb.append(hour + " hour(s), ");
        }

        if (minute > 0) {
            sb = sb.append(minute + " minute(s), ");
        }
        if (second > 0) {
            sb = sb.append(second + " second(s)");
        }
        // When seconds are zero the text ends in a comma, so 3,600,000 ms becomes Last 1 hour(s)
        // after cutting from the last comma.
        if(sb.toString().trim().endsWith(",")) {
            sb = sb.delete(sb.lastIndexOf(","), sb.length());
        }
        return sb.toString();
    }
}
