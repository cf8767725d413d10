/*
 * Gives the window from midnight on day 1 of the given time's month up to the given time, in the
 * default time zone.
 */
package com.eg.sla.periods;

import java.util.Date;

public class ThisMonth implements Period {

    public static final String THIS_MONTH = "This Month";
    public static final String THISMONTH = "ThisMonth";
    /**
     * This holds either THIS_MONTH or THISMONTH, depending on the key it was registered under, and
     * getDisplay returns it.
     */
    private String display;
    public ThisMonth(String display) {
        this.display = display;
    }
    @SuppressWarnings("deprecation")
    @Override
    public DisplayPeriod get(long current) {

        Date startDate = DisplayPeriodFactory.getDate(current);
        startDate.setDate(1);
        startDate.setHours(00);
        startDate.setMinutes(00);
        startDate.setSeconds(00);

        return new DisplayPeriod(startDate, DisplayPeriodFactory.getDate(current));
    }

    @Override
    public String getDisplay() {
        return display;
    }

}
