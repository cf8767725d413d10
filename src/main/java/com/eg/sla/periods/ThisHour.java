/*
 * Gives the window from the start of the given time's hour, with its minutes set to zero, up to
 * the given time, and keeps whichever label it was built with.
 */
package com.eg.sla.periods;

import java.util.Date;

public class ThisHour implements Period {

    public static final String THIS_HOUR = "This Hour";
    public static final String THISHOUR = "ThisHour";
    /**
     * This holds either THIS_HOUR or THISHOUR, depending on the key it was registered under.
     */
    private String display;
    public ThisHour(String display) {
        this.display = display;
    }

    @SuppressWarnings("deprecation")
    @Override
    public DisplayPeriod get(long current) {

        Date startDate = DisplayPeriodFactory.getDate(current);
        startDate.setMinutes(00);

        return new DisplayPeriod(startDate, DisplayPeriodFactory.getDate(current));
    }

    @Override
    public String getDisplay() {
        return display;
    }
}
