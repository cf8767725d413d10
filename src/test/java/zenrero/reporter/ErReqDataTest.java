/*
 * Tests how ErReqData turns request parameters into the report period and user. A relative
 * timeline ends at the time given to parse and is written in the user's date format. Any keeps the
 * requested dates and hours. The static timelineStart steps back by hours or calendar months, and
 * gives null for Any.
 */
package zenrero.reporter;

import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class ErReqDataTest
{
	/**
	 * Takes alternating keys and values, so an odd count would fail on the missing last value.
	 */
	private static Hashtable params(String... kv)
	{
		Hashtable h = new Hashtable();
		for (int i = 0; i < kv.length; i += 2)
			h.put(kv[i], kv[i + 1]);
		return h;
	}

	@Test
	void relativeTimelineEndsNowInTheUsersDateFormat() throws Exception
	{
		// Two days back from 10:30 gives a start two days earlier at the same 10:30, written
		// dd/MM/yyyy as inidate asks.
		ErReqData erd = new ErReqData(params("userID", "alice", "er_timeline", "2 days", "inidate", "dd/MM/yyyy"));
		erd.parse(new SimpleDateFormat("dd/MM/yyyy HH:mm").parse("05/03/2024 10:30"));
		assertEquals("03/03/2024", erd.s_stdate);
		assertEquals("05/03/2024", erd.s_enddate);
		assertEquals("10", erd.s_sthr);
		assertEquals("30", erd.s_endmin);
		assertEquals("03/03/2024 10:30:00", erd.s_start_time);
		assertEquals("alice", erd.userId);
	}

	@Test
	void anyKeepsTheRequestedPeriodAndUserIdComesFirstFromUserID()
	{
		// Both uid and userID are given, and the test expects userID to win. An end hour of 24 is
		// kept as 24:00:00 rather than rolled into the next day.
		ErReqData erd = new ErReqData(params("uid", "bob", "userID", "carol", "er_timeline", "Any", "startdate", "01/02/2024",
			"enddate", "01/03/2024", "starthr", "08", "endhr", "24"));
		assertEquals("01/02/2024", erd.s_stdate);
		assertEquals("01/03/2024 24:00:00", erd.s_end_time);
		assertEquals("carol", erd.userId);
	}

	@Test
	void monthsGoBackByCalendarMonths() throws Exception
	{
		SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy HH:mm");
		// One month back from the 29th lands on the 29th of the month before, which exists here
		// because the year is a leap year. The hour case steps back 60 minutes.
		assertEquals(f.parse("02/29/2024 12:00"), ErReqData.timelineStart("1 month", f.parse("03/29/2024 12:00")));
		assertEquals(f.parse("03/29/2024 11:00"), ErReqData.timelineStart("1 hour", f.parse("03/29/2024 12:00")));
		assertNull(ErReqData.timelineStart("Any", f.parse("03/29/2024 12:00")));
	}
}
