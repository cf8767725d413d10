/*
 * Tests ErAnyTimeScheduleTask's static scheduling. nextRunTime turns a frequency of kind, optional
 * day part and time, joined by #, into the next run at or after a given moment.
 * compareScheduleTime orders a schedule against the thread's next run. nextSchedules reads the
 * saved schedules of active users and gives the earliest run time together with the schedules due
 * at it. The third test writes its tables and rows through the pool and ErScheduleTask.save before
 * asking.
 */
package zenrero.reporter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.eg.EgDbInfo;

import java.sql.Connection;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import solmeRo.PoolManager;

import org.junit.jupiter.api.Test;

/** When an any-time schedule runs next, by the day part of its frequency. */
class ErAnyTimeScheduleTaskTest {

	/**
	 * One shared pattern, to the minute, both parses the inputs and formats the results.
	 */
	static final SimpleDateFormat F = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Formats nextRunTime's result, or returns null when it gives no time.
	 */
	static String next(String freq, String from) throws Exception {
		Date d = ErAnyTimeScheduleTask.nextRunTime(freq, F.parse(from));
		return d == null ? null : F.format(d);
	}

	@Test
	void nextRunTimeFollowsTheDayAndTimeOfTheFrequency() throws Exception {
		// 2026-12-09 is a Wednesday
		assertEquals("2026-12-09 10:30", next("Daily#10:30", "2026-12-09 10:30"));
		// At the exact minute the run is still today, so the search includes its start; one minute
		// past moves it to the next day.
		assertEquals("2026-12-10 10:30", next("Daily#10:30", "2026-12-09 10:31"));
		// From Wednesday, Weekly#Monday lands on the following Monday.
		assertEquals("2026-12-14 08:05", next("Weekly#Monday#08:05", "2026-12-09 09:00"));
		// Days_of_the_week takes the nearest listed day, which from Wednesday is Friday, ahead of
		// Monday.
		assertEquals("2026-12-11 23:00", next("Days_of_the_week#Monday,Friday#23:00", "2026-12-09 09:00"));
		// Last is the month's final day, and day 1, already past this month, rolls over to the
		// next month's first.
		assertEquals("2026-12-31 06:00", next("Monthly#Last#06:00", "2026-12-09 09:00"));
		assertEquals("2027-01-01 06:00", next("Monthly#1#06:00", "2026-12-09 09:00"));
		// no time of day, or an hourly range: not an any-time schedule
		assertNull(next("Weekly#Monday", "2026-12-09 09:00"));
		assertNull(next("Hourly#Monday#9:17", "2026-12-09 09:00"));
	}

	@Test
	void aScheduleDueBeforeTheThreadsNextRunComesFirst() {
		Date farAhead = new Date(System.currentTimeMillis() + 3L * 24 * 3600 * 1000);
		// The result is 1 when the schedule's next run comes before the given time or the time is
		// null. It is -1 when the given time is earlier or the frequency has no time of day.
		assertEquals(1, ErAnyTimeScheduleTask.compareScheduleTime(farAhead, "Daily#00:00"));
		assertEquals(1, ErAnyTimeScheduleTask.compareScheduleTime(null, "Daily#00:00"));
		assertEquals(-1, ErAnyTimeScheduleTask.compareScheduleTime(new Date(0), "Daily#00:00"));
		assertEquals(-1, ErAnyTimeScheduleTask.compareScheduleTime(farAhead, "Daily"));
	}

	@Test
	void theThreadWaitsForTheEarliestScheduleOfAnActiveUser() throws Exception {
		// Tables come from ErScheduleTaskTest.createTables, and the users are replaced through a
		// pooled connection that finally returns to the pool.
		ErScheduleTaskTest.createTables("schedule_info", "schedule_detail", "user_info");
		Connection con = PoolManager.getInstance().getConnection(EgDbInfo.dbType);
		try (Statement s = con.createStatement()) {
			s.execute("DELETE FROM user_info WHERE user_id IN ('ann', 'old')");
			s.execute("INSERT INTO user_info (user_id, user_valid_till) VALUES ('ann', NULL)");
			s.execute("INSERT INTO user_info (user_id, user_valid_till) VALUES ('old', '2001-01-01 00:00:00')");
		} finally {
			PoolManager.getInstance().freeConnection(EgDbInfo.dbType, con);
		}
		// The four schedules are saved with id 0. Plain has no time of day, and Expired belongs to
		// old, whose validity has run out, so neither of them can come due.
		new ErScheduleTask(0, "ann", "Morning", "Daily#06:00", "None", "a@example.com", new HashMap(), "no").save();
		new ErScheduleTask(0, "ann", "Noon", "Daily#12:00", "None", "a@example.com", new HashMap(), "no").save();
		new ErScheduleTask(0, "ann", "Plain", "Daily", "None", "a@example.com", new HashMap(), "no").save();
		new ErScheduleTask(0, "old", "Expired", "Daily#05:00", "None", "a@example.com", new HashMap(), "no").save();

		// From 04:00 the nearest run is Morning at 06:00, since Noon is later and Expired's 05:00
		// does not count. That leaves Morning alone in the due list.
		Object[] next = ErAnyTimeScheduleTask.nextSchedules(F.parse("2026-12-09 04:00"));
		assertEquals("2026-12-09 06:00", F.format((Date) next[0]));
		List due = (List) next[1];
		assertEquals(1, due.size());
		assertEquals("Morning", ((ErScheduleTask) due.get(0)).getName());
	}
}
