package com.eg.sla.periods;

/*
 * The format of period name should be AnyWithStartDateAndEndDate and fetch the start date and end date accordingly.
 * The format should be like "AnyWithStartDateAndEndDate#TimestampWithStartDate#TimestampWithEndDate".
 */
public class AnyPeriod implements Period {
    private String period;
    private DisplayPeriod displayPeriod;

    public AnyPeriod(String period) {
        this.period = period;
    }

    @Override
    public DisplayPeriod get(long current) {
        displayPeriod = DisplayPeriodFactory.getAnyDisplayPeriod(period, current);
        return displayPeriod;
    }

    /**
     * getDisplay reads the range saved by the last get call, so get must run first. The label is
     * the length of that range in words.
     */
    @Override
    public String getDisplay() {
        return DisplayPeriodFactory.milliSecondsToWord(DisplayPeriodFactory.differnceInMilliSeconds(displayPeriod.getStartDate(), displayPeriod.getEndDate()));
    }
}
