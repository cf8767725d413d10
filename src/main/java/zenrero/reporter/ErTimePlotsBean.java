package zenrero.reporter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The time axis of a timeline chart over a period: its ends (low_limit, high_limit), the ticks
 * (label, comma separated), all "MM/dd/yyyy HH:mm:ss"; the minutes between ticks (x_scale); and
 * the format of the tick texts (out_format): "HH:mm" within a day, "MM/dd HH:mm" beyond.
 */
public class ErTimePlotsBean {

	/** The tick steps, in minutes; the first that gives at most MAX_TICKS intervals is taken. */
	static final int[] STEPS = {1, 2, 5, 10, 15, 30, 60, 120, 180, 360, 720, 1440, 2880, 10080, 20160, 43200};
	static final int MAX_TICKS = 12;

	public String low_limit = "";
	public String high_limit = "";
	public String label = "";
	public String x_scale = "0";
	public String out_format = "HH:mm";

	/** The axis of the period from startDate startHr:startMin to endDate endHr:endMin ("MM/dd/yyyy" dates). */
	public void generateTimelines(String startDate, String endDate, String startHr, String endHr, String startMin, String endMin) {
		SimpleDateFormat in = new SimpleDateFormat("MM/dd/yyyy HH:mm");
		try {
			Date from = in.parse(startDate.trim() + " " + time(startHr, startMin));
			Date to = in.parse(endDate.trim() + " " + time(endHr, endMin));
			generateTimelines(from, to);
		} catch (Exception e) {
			System.out.println("ErTimePlotsBean: bad period " + startDate + " " + startHr + ":" + startMin + " - " + endDate + " " + endHr
					+ ":" + endMin);
		}
	}

	/** "hh:mm"; hour 24 is the end of the day, 23:59. */
	private static String time(String hr, String min) {
		hr = hr == null || hr.trim().length() == 0 ? "00" : hr.trim();
		min = min == null || min.trim().length() == 0 ? "00" : min.trim();
		return hr.equals("24") ? "23:59" : hr + ":" + min;
	}

	/** The axis of the period from to. */
	public void generateTimelines(Date from, Date to) {
		if (to.before(from)) {
			Date t = from;
			from = to;
			to = t;
		}
		SimpleDateFormat out = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		low_limit = out.format(from);
		high_limit = out.format(to);
		long minutes = (to.getTime() - from.getTime()) / 60000L;
		int step = STEPS[STEPS.length - 1];
		for (int i = 0; i < STEPS.length; i++) {
			if (minutes / STEPS[i] <= MAX_TICKS) {
				step = STEPS[i];
				break;
			}
		}
		x_scale = String.valueOf(step);
		out_format = minutes <= 1440 ? "HH:mm" : "MM/dd HH:mm";
		StringBuilder sb = new StringBuilder();
		Calendar c = Calendar.getInstance();
		c.setTime(from);
		while (!c.getTime().after(to)) {
			if (sb.length() > 0)
				sb.append(',');
			sb.append(out.format(c.getTime()));
			c.add(Calendar.MINUTE, step);
		}
		label = sb.toString();
	}
}
