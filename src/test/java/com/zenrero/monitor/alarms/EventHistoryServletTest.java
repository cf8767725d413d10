/*
 * Covers two static helpers of EventHistoryServlet. getWindow turns a timeline choice, span and
 * dates into a from and to date measured against a given now. getEvents lists a component's events
 * that were open at any time within such a window, as string arrays, newest first.
 */
package com.zenrero.monitor.alarms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrero.ModelTestDb;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class EventHistoryServletTest
{
	/** The fixed timeline reaches back its span from now; an Any timeline runs between its dates. */
	@Test
	void theTimelineGivesTheWindow() throws Exception
	{
		// A fixed now keeps the computed window independent of the clock.
		Date now = new Date(1_000_000_000_000L);
		// A span of "2 hours" gives from as now minus 7,200,000 ms, and to as now.
		Date[] w = EventHistoryServlet.getWindow(EventHistoryServlet.FIXED_TIMELINE, "2 hours", null, null, now);
		assertEquals(now.getTime() - 2 * 3600 * 1000L, w[0].getTime());
		assertEquals(now, w[1]);
		// With nothing given, the window is the 24 hours before now.
		w = EventHistoryServlet.getWindow(null, null, null, null, now);
		assertEquals(now.getTime() - 24 * 3600 * 1000L, w[0].getTime());
		// The Any timeline ignores the span and parses both dates as MM/dd/yyyy HH:mm.
		w = EventHistoryServlet.getWindow(EventHistoryServlet.ANY_TIMELINE, "2 hours", "01/02/2026 10:00", "01/03/2026 08:30", now);
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm");
		assertEquals("01/02/2026 10:00 01/03/2026 08:30", df.format(w[0]) + " " + df.format(w[1]));
	}

	/** The events listed are those open at some time of the window, the newest first. */
	@Test
	void theEventsOpenDuringTheWindowAreListed() throws Exception
	{
		// Against the window 10:00–12:00: e-before ended at 09:00 and is out, and e-across,
		// 09:30–10:30, overlaps. e-open started at 11:00 and its 1900 end marks it still open, so
		// it is in. e-after starts at 13:00 and is out even though its end is NULL.
		ModelTestDb.exec("DELETE FROM alarm_history_summary WHERE comp_name = 'eh1:80'",
				"INSERT INTO alarm_history_summary (event_id, comp_name, comp_type, event_severity, start_time, end_time) "
						+ "VALUES ('e-before', 'eh1:80', 'Web_server', 'LOW', '2026-01-01 08:00:00', '2026-01-01 09:00:00')",
				"INSERT INTO alarm_history_summary (event_id, comp_name, comp_type, event_severity, start_time, end_time) "
						+ "VALUES ('e-across', 'eh1:80', 'Web_server', 'HIGH', '2026-01-01 09:30:00', '2026-01-01 10:30:00')",
				"INSERT INTO alarm_history_summary (event_id, comp_name, comp_type, event_severity, start_time, end_time) "
						+ "VALUES ('e-open', 'eh1:80', 'Web_server', 'LOW', '2026-01-01 11:00:00', '1900-01-01 00:00:00')",
				"INSERT INTO alarm_history_summary (event_id, comp_name, comp_type, event_severity, start_time, end_time) "
						+ "VALUES ('e-after', 'eh1:80', 'Web_server', 'LOW', '2026-01-01 13:00:00', NULL)");
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		List events = EventHistoryServlet.getEvents("eh1:80", "Web_server", df.parse("2026-01-01 10:00"), df.parse("2026-01-01 12:00"));
		assertEquals(2, events.size());
		// e-open, started at 11:00, comes before e-across, started at 09:30.
		String[] first = (String[]) events.get(0);
		assertEquals("e-open", first[0]);
		// An open event's end field is empty.
		assertEquals("", first[7]);
		String[] second = (String[]) events.get(1);
		// Index 5 is the severity, and 6 and 7 are the start and end as MM/dd/yyyy HH:mm:ss.
		assertEquals("e-across HIGH 01/01/2026 09:30:00 01/01/2026 10:30:00", second[0] + " " + second[5] + " " + second[6] + " " + second[7]);
	}
}
