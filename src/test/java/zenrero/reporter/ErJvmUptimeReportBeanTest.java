/*
 * Tests calculateTotalTime, which returns the milliseconds of a span that fall inside a daily
 * window given as start hour, start minute, end hour and end minute.
 */
package zenrero.reporter;

import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;

/** The part of a period inside the uptime report's hours of the day. */
class ErJvmUptimeReportBeanTest
{
	@Test
	void onlyTheReportHoursOfEachDayCount() throws Exception
	{
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		ErJvmUptimeReportBean b = new ErJvmUptimeReportBean();
		long hour = 3600 * 1000L;
		java.util.Date from = f.parse("2024-03-05 20:00"), to = f.parse("2024-03-07 02:00");
		// The span starts at 20:00 and ends at 02:00 two days later. A 09:00-17:00 window meets it
		// only on the middle day, for 8 hours. A 22:00-06:00 window gives 2 + 6 + 2 + 2 = 12
		// hours. The whole day covers all 30 hours, and a reversed span gives 0.
		assertEquals(8 * hour, b.calculateTotalTime(from, to, 9, 0, 17, 0), "09:00-17:00 of the 6th only");
		assertEquals(12 * hour, b.calculateTotalTime(from, to, 22, 0, 6, 0), "a window across midnight");
		assertEquals(30 * hour, b.calculateTotalTime(from, to, 0, 0, 24, 0), "the whole day");
		assertEquals(0, b.calculateTotalTime(to, from, 0, 0, 24, 0));
	}
}
