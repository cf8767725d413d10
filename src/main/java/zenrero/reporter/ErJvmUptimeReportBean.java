package zenrero.reporter;

import java.util.Calendar;
import java.util.Date;

/**
 * The time arithmetic of the uptime reports (ErUptimeBean): how much of a period lies in the
 * report's hours of the day, and a duration in words.
 */
public class ErJvmUptimeReportBean {

	private static final long MINUTE = 60 * 1000L;
	private static final int DAY_MINUTES = 24 * 60;

	/**
	 * The milliseconds from from to to that fall in the daily hours stHr:stMin to edHr:edMin (an end
	 * of 24:00 is midnight). An end before the start is a window across midnight (22:00 to 06:00);
	 * an end equal to the start, or 00:00 to 24:00, is the whole day. 0 when to is not after from.
	 */
	public long calculateTotalTime(Date from, Date to, int stHr, int stMin, int edHr, int edMin) {
		if (from == null || to == null || !to.after(from)) {
			return 0;
		}
		int winStart = Math.min(stHr * 60 + stMin, DAY_MINUTES);
		int winEnd = Math.min(edHr * 60 + edMin, DAY_MINUTES);
		if (winStart == winEnd || (winStart == 0 && winEnd == DAY_MINUTES)) {
			return to.getTime() - from.getTime();
		}
		Calendar day = Calendar.getInstance();
		day.setTime(from);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		long total = 0;
		while (day.getTimeInMillis() < to.getTime()) {
			if (winEnd > winStart) {
				total += overlap(day, winStart, winEnd, from, to);
			} else {
				total += overlap(day, 0, winEnd, from, to);
				total += overlap(day, winStart, DAY_MINUTES, from, to);
			}
			day.add(Calendar.DATE, 1);
		}
		return total;
	}

	/** The part of from..to inside the minutes startMin..endMin of the day. */
	private long overlap(Calendar day, int startMin, int endMin, Date from, Date to) {
		Calendar c = (Calendar) day.clone();
		c.add(Calendar.MINUTE, startMin);
		long s = Math.max(c.getTimeInMillis(), from.getTime());
		c = (Calendar) day.clone();
		c.add(Calendar.MINUTE, endMin);
		long e = Math.min(c.getTimeInMillis(), to.getTime());
		return e > s ? e - s : 0;
	}

	/** A duration in seconds in words: "1 day 2 hrs 3 mins". */
	public String getDateDifferenceString(long seconds) {
		return new ErUtils().getDateDifferenceString(seconds);
	}
}
