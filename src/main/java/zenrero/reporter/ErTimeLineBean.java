package zenrero.reporter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * The period of a saved or scheduled report's details: for a relative timeline (er_timeline such
 * as "24 hours", "1 week") the period ending now; for "Any" the dates and times it names
 * (er_stdate, er_sthr, er_stmin, er_enddate, er_endhr, er_endmin). Dates are "MM/dd/yyyy".
 */
public class ErTimeLineBean {

	private String startDate;
	private String endDate;
	private String startHour;
	private String startMinute;
	private String endHour;
	private String endMinute;

	public ErTimeLineBean(Map details) {
		this(details, new Date());
	}

	ErTimeLineBean(Map details, Date now) {
		Date start = ErReqData.timelineStart(value(details, "er_timeline"), now);
		if (start != null) {
			SimpleDateFormat d = new SimpleDateFormat("MM/dd/yyyy");
			SimpleDateFormat h = new SimpleDateFormat("HH");
			SimpleDateFormat m = new SimpleDateFormat("mm");
			startDate = d.format(start);
			startHour = h.format(start);
			startMinute = m.format(start);
			endDate = d.format(now);
			endHour = h.format(now);
			endMinute = m.format(now);
		} else {
			startDate = value(details, "er_stdate");
			endDate = value(details, "er_enddate");
			startHour = orZero(value(details, "er_sthr"));
			startMinute = orZero(value(details, "er_stmin"));
			endHour = orZero(value(details, "er_endhr"));
			endMinute = orZero(value(details, "er_endmin"));
		}
	}

	/** A detail's value; a String[] gives its first element. */
	static String value(Map details, String key) {
		Object v = details == null ? null : details.get(key);
		if (v instanceof String[])
			return ((String[]) v).length == 0 ? null : ((String[]) v)[0];
		return v == null ? null : v.toString();
	}

	private static String orZero(String s) {
		return s == null || s.length() == 0 ? "00" : s;
	}

	public String getStartDateTime() {
		return startDate;
	}

	public String getEndDateTime() {
		return endDate;
	}

	public String getDispalyStartHour() {
		return startHour;
	}

	public String getDisplayStartMinute() {
		return startMinute;
	}

	public String getDisplayEndHour() {
		return endHour;
	}

	public String getDisplayEndMinute() {
		return endMinute;
	}
}
