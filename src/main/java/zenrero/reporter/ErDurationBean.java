package zenrero.reporter;

/**
 * Durations of the session reports: how often (minutes) the logon duration test runs, which the
 * NetScaler user report takes from eg_report.ini LogOnDurationTestFreq.
 */
public class ErDurationBean {

	/** The logon duration test's frequency in minutes. */
	public static int logOnDurationTestFreq = 5;
}
