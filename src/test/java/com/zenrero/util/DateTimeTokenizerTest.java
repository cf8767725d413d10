/*
 * Tests DateTimeTokenizer: one instance takes input formats and a start date-time and is read back
 * in other layouts, while its static helpers turn second counts into duration text and date
 * strings into comparable times.
 */
package com.zenrero.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DateTimeTokenizerTest {

	@Test
	void rewritesAlarmTimeAsShortYearAndMinutes() {
		// as EgAlarmAcknowledgement prepares the alarm time before the user's format is applied
		DateTimeTokenizer dt = new DateTimeTokenizer();
		dt.setDateFormat("MM/dd/yyyy");
		dt.setTimeFormat("HH:mm:SS.t");
		dt.setYearAsYY(true);
		dt.setStartDateTime("07/04/2026 09:05:33");
		assertEquals("07/04/26 09:05",
				dt.getStartDateAsFormat("MM/dd/yyyy", "/") + " " + dt.getStartTimeAsFormat("HH:mm", ":"));
		dt.setYearAsYY(false);
		assertEquals("04-07-2026", dt.getStartDateAsFormat("dd-MM-yyyy", "-"));
	}

	@Test
	void durationsAndParses() {
		assertEquals("0 secs", DateTimeTokenizer.getTimeDifference(0));
		assertEquals("1 min 5 secs", DateTimeTokenizer.getTimeDifference(65));
		assertEquals("1 day 0 hrs 0 mins 1 sec", DateTimeTokenizer.getTimeDifference(86401));
		// An impossible month and day give -1 rather than an exception.
		assertEquals(-1, DateTimeTokenizer.getTime("2026-13-45", "yyyy-MM-dd HH:mm:ss.0"));
		assertTrue(DateTimeTokenizer.getTime("2026-01-02 03:04:05.0", "yyyy-MM-dd HH:mm:ss.0")
				< DateTimeTokenizer.getTime("2026-01-02 03:04:06.0", "yyyy-MM-dd HH:mm:ss.0"));
	}
}
