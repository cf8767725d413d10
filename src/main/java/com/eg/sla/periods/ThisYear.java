package com.eg.sla.periods;

import java.util.Date;

public class ThisYear implements Period {

    private String display;

    public ThisYear(String display) {
        this.display = display;
    }

    @SuppressWarnings("deprecation")
    @Override
    public DisplayPeriod get(long current) {

        Date startDate = DisplayPeriodFactory.getDate(current);
        // The start is January 1 at 00:00:00 local time of current's year. The end is current
        // itself.
        startDate.setMonth(00);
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
