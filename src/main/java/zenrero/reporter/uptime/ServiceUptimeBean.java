package zenrero.reporter.uptime;

import zenrero.reporter.ErUtils;

/** The durations of the service uptime columns of the custom reports (MyCustomBean). */
public class ServiceUptimeBean {

	/** A duration in seconds with each number joined to its unit: "1day 2hrs 3mins". */
	public String getDateDifferenceString_withoutSpace(long seconds) {
		String words = new ErUtils().getDateDifferenceString(seconds);
		return words.replaceAll("(\\d) ", "$1");
	}
}
