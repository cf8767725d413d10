/*
 * Gives the window that ends at the given epoch-millisecond time and starts exactly 86,400,000 ms
 * (24 hours) earlier, under a fixed label.
 */
package com.eg.sla.periods;

import java.util.Date;

public class Last24Hours implements Period {

    public static final String DISPLAY = "Last 24 Hours";


    @SuppressWarnings("deprecation")
    @Override
    public DisplayPeriod get(long current) {

        Date startDate = DisplayPeriodFactory.getDate(current - 86400 * 1000);
        Date endDate = DisplayPeriodFactory.getDate(current);
        return new DisplayPeriod(startDate, endDate);
    }

    @Override
    public String getDisplay() {
        return DISPLAY;
    }
}
