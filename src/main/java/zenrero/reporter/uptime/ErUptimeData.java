package zenrero.reporter.uptime;

/** The report hours of the uptime and infrastructure health reports. */
public class ErUptimeData {

	/**
	 * Whether the hours fromHour:fromMin to toHour:toMin are the whole day (00:00 to 24:00, or to
	 * 23:59), so that every day counts in full instead of only the hours chosen.
	 */
	public static boolean isTimePeriodSelected(int fromHour, int fromMin, int toHour, int toMin) {
		if (fromHour != 0 || fromMin != 0) {
			return false;
		}
		return (toHour == 24 && toMin == 0) || (toHour == 23 && toMin == 59);
	}
}
