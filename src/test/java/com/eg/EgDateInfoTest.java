/*
 * Checks that EgDateInfo formats and parses times as day-first strings in the zone that
 * getRealTimeZone returns, and that the US variants swap day and month. It also checks that
 * strings stay the same when the JVM default zone is changed after start. Each test builds its own
 * EgDateInfo, and the zone test puts the default back in a finally block so later tests see the
 * original.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class EgDateInfoTest {

	@Test
	void managerStringIsDayFirstAndParsesBack() throws Exception {
		EgDateInfo info = new EgDateInfo();
		SimpleDateFormat dayFirst = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		// The parser must use the same zone as EgDateInfo, or the round trip through egetUTCDate
		// would be off by the difference between the two zones.
		dayFirst.setTimeZone(EgDateInfo.getRealTimeZone());
		long t = dayFirst.parse("03/11/2026 14:05:09").getTime();

		assertEquals("03/11/2026 14:05:09", info.egetDate(t));
		assertEquals("11/03/2026 14:05:09", info.egetDateUS(t));
		assertEquals(t, info.egetUTCDate(info.egetDate(t)));
		// callers keep the date by cutting at the first space
		String now = info.egetDate();
		assertTrue(now.substring(0, now.indexOf(" ")).matches("\\d\\d/\\d\\d/\\d{4}"), now);
		// egetUTCDate(true) gives whole seconds, so the remainder modulo 1000 must be zero, and
		// the string round trip is allowed 1000 ms of slack.
		long whole = info.egetUTCDate(true);
		assertEquals(0, whole % 1000);
		assertEquals(whole, info.egetUTCDate(info.egetDate(whole)), 1000);
		// A year-first string does not fit the day-first pattern, and egetUTCDate reports that
		// with -1 rather than by throwing.
		assertEquals(-1, info.egetUTCDate("2026-11-03 14:05:09"));
	}

	@Test
	void usDateReadsWithOrWithoutTime() {
		EgDateInfo info = new EgDateInfo();
		Date withTime = info.egetDateUS("11/03/2026 14:05:09");
		Date dayOnly = info.egetDateUS("11/03/2026");
		assertEquals("03/11/2026 14:05:09", info.egetDate(withTime));
		assertEquals("03/11/2026 00:00:00", info.egetDate(dayOnly));
		assertNull(info.egetDateUS("not a date"));
	}

	@Test
	void stringsStayInTheManagerZoneWhenTheDefaultShifts() {
		TimeZone saved = TimeZone.getDefault();
		EgDateInfo info = new EgDateInfo();
		long t = 1_700_000_000_000L;
		String before = info.egetDate(t);
		// Picks a zone whose raw offset differs from the current default: Tokyo, at +9 hours,
		// unless the default already has that offset, in which case New York.
		String other = saved.getRawOffset() == 9 * 3600000 ? "America/New_York" : "Asia/Tokyo";
		try {
			TimeZone.setDefault(TimeZone.getTimeZone(other));
			assertEquals(before, new EgDateInfo().egetDate(t));
			// getRealTimeZone keeps the zone that was the default before the change, while
			// getTimeZone follows the new default.
			assertEquals(saved.getID(), EgDateInfo.getRealTimeZone().getID());
			assertEquals(other, EgDateInfo.getTimeZone().getID());
		} finally {
			TimeZone.setDefault(saved);
		}
		long secs = info.egetSecsThisDay();
		assertTrue(secs >= 0 && secs < 86400);
	}
}
