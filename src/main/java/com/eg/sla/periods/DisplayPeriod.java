package com.eg.sla.periods;

import java.util.Date;

/**
 * A range of time a period stands for at one moment: from its start to its end date.
 */
public class DisplayPeriod {

	private final Date startDate;
	private final Date endDate;

	public DisplayPeriod(Date startDate, Date endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public String toString() {
		return startDate + " - " + endDate;
	}
}
