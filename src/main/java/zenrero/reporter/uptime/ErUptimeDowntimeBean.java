package zenrero.reporter.uptime;

/**
 * One component's line of an uptime report (UpTimeInterface.getUptimeDownDetails): its uptime and
 * downtime in the period, in milliseconds, and how often it rebooted, as the text the comparator
 * (ErUptimeDowntimeBeanComparator) reads back as numbers.
 */
public class ErUptimeDowntimeBean {

	private String component;
	private String upTimeMills;
	private String downTimeMills;
	private String noOfReboots;

	public ErUptimeDowntimeBean(String component, long upTimeMills, long downTimeMills, int noOfReboots) {
		this.component = component;
		this.upTimeMills = String.valueOf(upTimeMills);
		this.downTimeMills = String.valueOf(downTimeMills);
		this.noOfReboots = String.valueOf(noOfReboots);
	}

	public String getComponent() {
		return component;
	}

	public String getUpTimeMills() {
		return upTimeMills;
	}

	public String getDownTimeMills() {
		return downTimeMills;
	}

	public String getNoOfReboots() {
		return noOfReboots;
	}
}
