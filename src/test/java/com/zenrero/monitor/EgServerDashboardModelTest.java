/*
 * Checks time-window arithmetic, the cut-off factor lookup and per-day event summaries of the
 * server dashboard model, with now passed in so results do not depend on the clock.
 */
package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class EgServerDashboardModelTest {

	/**
	 * Minute precision is enough: every instant used here falls on a whole minute.
	 */
	static final SimpleDateFormat F = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Test
	void windowOfTimelineEndsNowAndTrendGraphsEndOnTheHour() throws Exception {
		EgServerDashboardModel m = new EgServerDashboardModel();
		Date now = F.parse("2026-03-15 10:37");
		// The list holds start and end date, hour, AM/PM and minute: two hours back from 10:37
		// starts at 8:37 the same day.
		assertEquals(Arrays.asList("03/15/2026", "03/15/2026", "8", "10", "AM", "AM", "37", "37"),
				m.getStartEndDateTime("2 hours", "measure", now));
		// A trend graph window ends on the hour, so one day back from 10:37 runs from 10:00 the
		// day before to 10:00, minutes 00.
		assertEquals(Arrays.asList("03/14/2026", "03/15/2026", "10", "10", "AM", "AM", "00", "00"),
				m.getStartEndDateTime("1 day", "trendgraph", now));
		// a timeline that names no span ("recent") is one hour
		assertEquals("9", m.getStartEndDateTime("recent", "measure", now).get(2));
		assertEquals(30L * 60 * 1000, EgServerDashboardModel.getMilliSecondsForTimeline("30 mins"));
		// A month counts as 30 days.
		assertEquals(2L * 30 * 24 * 3600 * 1000, EgServerDashboardModel.getMilliSecondsForTimeline("2 months"));
	}

	@Test
	void cutOffFactorIsATestsOwnEntry() throws Exception {
		MonitorTestDb.writeIni("eg_services.ini", "[CUT_OFF_FACTOR]\nDefault=2\nHttpTest=3\n");
		EgServerDashboardModel m = new EgServerDashboardModel();
		assertTrue(m.isTestHasCutOffFactor("HttpTest"));
		assertFalse(m.isTestHasCutOffFactor("DiskTest"));
		// Default is not a test of its own, so only HttpTest has an entry.
		assertFalse(m.isTestHasCutOffFactor("Default"));
	}

	/** Events of the components by the day they began: counts, durations and minutes per severity. */
	@Test
	void eventsAreGroupedByTheDayTheyBegan() throws Exception {
		Connection con = MonitorTestDb.open("alarm_history_summary");
		String cols = "insert into alarm_history_summary (event_id, comp_name, test_name, event_severity, start_time, end_time) values ";
		MonitorTestDb.exec(con,
				cols + "('1', 'web1:80', 'HttpTest', 'High', '2026-03-14 09:00:00', '2026-03-14 09:30:00')",
				cols + "('2', 'web1:80', 'HttpTest', 'Low', '2026-03-14 22:00:00', '2026-03-14 22:10:00')",
				cols + "('3', 'web1:80', 'DiskTest', 'High', '2026-03-15 08:00:00', '2026-03-15 08:20:00')",
				// still open: lasts until now
				cols + "('4', 'web1:80', 'HttpTest', 'High', '2026-03-15 10:00:00', null)",
				// another component, and an event before the window
				cols + "('5', 'db1:1433', 'HttpTest', 'High', '2026-03-15 09:00:00', '2026-03-15 09:05:00')",
				cols + "('6', 'web1:80', 'HttpTest', 'High', '2026-03-10 09:00:00', '2026-03-10 09:05:00')");
		con.close();
		EgServerDashboardModel m = new EgServerDashboardModel(true);
		Date now = F.parse("2026-03-15 10:40");
		// Components are given by host only and match web1:80; db1:1433 and the event five days
		// earlier fall outside.
		List comps = Arrays.asList("web1");

		// Day keys are day/month/year: the first day holds events 1 and 2, the second events 3 and
		// 4.
		Hashtable count = m.getEventsForPowerBI(comps, null, "2 days", "getEventCount", now);
		assertEquals(2, count.size());
		assertEquals("2", ((Map) count.get("14/03/2026")).get("EVENT_COUNT"));
		assertEquals("2", ((Map) count.get("15/03/2026")).get("EVENT_COUNT"));

		Map durations = (Map) m.getEventsForPowerBI(comps, null, "2 days", "getProblemDuration", now).get("14/03/2026");
		// Durations are in minutes: 30 and 10 on the first day, average 20.
		assertEquals("10", durations.get("MIN_DURATION"));
		assertEquals("30", durations.get("MAX_DURATION"));
		assertEquals("20", durations.get("AVG_DURATION"));

		Map bySeverity = (Map) m.getEventsForPowerBI(comps, Arrays.asList("HttpTest"), "2 days", "getProblemDistribution", now)
				.get("15/03/2026");
		// Only HttpTest on the second day: event 4 runs from 10:00 to now, 10:40, giving 40
		// minutes of HIGH from a stored High; DiskTest's 20 minutes are left out and no LOW key
		// appears.
		assertEquals(40L, ((Long) bySeverity.get("HIGH")).longValue());
		assertEquals(null, bySeverity.get("LOW"));
	}
}
