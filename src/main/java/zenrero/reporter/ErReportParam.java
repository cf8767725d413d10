package zenrero.reporter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of a saved or scheduled report (its details: values String or String[]). Run
 * again, a report with a relative timeline gets the period that ends at the time of the run.
 */
public class ErReportParam {

	private final HashMap details;

	public ErReportParam(HashMap details) {
		this.details = details == null ? new HashMap() : details;
	}

	/**
	 * Turns a relative timeline ("24 hours", "1 week", ...) into the absolute period ending at now:
	 * startdate and enddate in the report's date format (inidate, else "MM/dd/yyyy"), starthr,
	 * startmin, endhr, endmin. "Any" and the other timelines keep the period they name.
	 */
	public void adjustToAbsTimeline(Date now) {
		Date start = ErReqData.timelineStart(ErTimeLineBean.value(details, "er_timeline"), now);
		if (start == null)
			return;
		String format = ErTimeLineBean.value(details, "inidate");
		SimpleDateFormat d;
		try {
			d = new SimpleDateFormat(format == null || format.length() == 0 ? ErReqData.DEFAULT_FORMAT : format);
		} catch (IllegalArgumentException e) {
			d = new SimpleDateFormat(ErReqData.DEFAULT_FORMAT);
		}
		SimpleDateFormat h = new SimpleDateFormat("HH");
		SimpleDateFormat m = new SimpleDateFormat("mm");
		details.put("startdate", d.format(start));
		details.put("enddate", d.format(now));
		details.put("starthr", h.format(start));
		details.put("startmin", m.format(start));
		details.put("endhr", h.format(now));
		details.put("endmin", m.format(now));
	}

	/** The parameters, as adjusted. */
	public Map getMap() {
		return details;
	}

	/**
	 * The report's name as the schedule lists show it: the report type (er_rtype) and, when there
	 * is one, its graph type (er_gtype), "type-graph".
	 */
	public String getReportNameNew() {
		String rtype = ErTimeLineBean.value(details, "er_rtype");
		String gtype = ErTimeLineBean.value(details, "er_gtype");
		String name = rtype == null ? "" : rtype;
		if (gtype != null && gtype.length() > 0 && !gtype.equalsIgnoreCase("null"))
			name += "-" + gtype;
		return name;
	}
}
