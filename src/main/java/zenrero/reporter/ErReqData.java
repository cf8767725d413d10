package zenrero.reporter;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

/**
 * The report request, parsed: who asks (userId: the signed-in user, else the query's userID, eruserid or uid for the manager's own run), the period (start and end date, hour and minute,
 * the timeline chosen, the user's date format) and the report's type, graph type and mode. It
 * reads a servlet request or the Hashtable of a scheduled or background run (values String or
 * String[]). A relative timeline ("1 hour", "24 hours", "2 days", "1 week", "3 months") without
 * dates in the request gives the period ending now; "Any" keeps the dates given.
 */
public class ErReqData {

	/** The parameters: String or String[] values. */
	Map params;

	public String userId;
	public String s_stdate;
	public String s_enddate;
	public String s_sthr;
	public String s_endhr;
	public String s_startmin;
	public String s_endmin;
	public String s_start_time;
	public String s_end_time;
	public String s_inidate;
	public String s_timeline;
	public String s_rtype;
	public String s_gtype;
	public String s_tbound;
	public String mode;

	/** The date format of the period's dates when the request names none (inidate). */
	static final String DEFAULT_FORMAT = "MM/dd/yyyy";

	public ErReqData(Object request) {
		if (request instanceof ServletRequest)
			params = ((ServletRequest) request).getParameterMap();
		else if (request instanceof Map)
			params = (Map) request;
		else
			params = new Hashtable();
		parse(new Date());
		HttpSession session = request instanceof HttpServletRequest ? ((HttpServletRequest) request).getSession(false) : null;
		if (session != null && session.getAttribute("UBean") != null)
			userId = ((ErUserData) session.getAttribute("UBean")).getUserId(); // the signed-in user, as ErBasic takes it
		else if (request instanceof HttpServletRequest && !fromThisMachine((HttpServletRequest) request))
			userId = null; // the user the query names only for the manager's own run
	}

	private static boolean fromThisMachine(HttpServletRequest request) {
		try {
			return com.eg.ErSchedulerdummy.fromThisMachine(request);
		} catch (java.io.IOException e) {
			return false;
		}
	}

	/** Reads the fields from the parameters; now is the end of a relative timeline. */
	void parse(Date now) {
		userId = getParam("userID");
		if (userId == null)
			userId = getParam("eruserid");
		if (userId == null)
			userId = getParam("uid");
		s_inidate = getParam("inidate");
		s_timeline = getParam("er_timeline");
		s_rtype = getParam("er_rtype");
		s_gtype = getParam("er_gtype");
		s_tbound = getParam("er_tbound");
		mode = getParam("mode");
		s_stdate = getParam("startdate");
		s_enddate = getParam("enddate");
		s_sthr = getParam("starthr");
		s_endhr = getParam("endhr");
		s_startmin = getParam("startmin");
		s_endmin = getParam("endmin");

		if (s_stdate == null && s_enddate == null)
			applyTimeline(now);
		if (s_startmin == null)
			s_startmin = "00";
		if (s_endmin == null)
			s_endmin = "00";
		if (s_stdate != null)
			s_start_time = s_stdate + " " + s_sthr + ":" + s_startmin + ":00";
		if (s_enddate != null)
			s_end_time = s_enddate + " " + s_endhr + ":" + s_endmin + ":00";
	}

	/**
	 * The start of a relative timeline ending at now: the number and unit of s_timeline
	 * ("2 hours", "1 day", "1 week", "3 months"; "24 hours" also as "24hours"). Nothing for "Any"
	 * or a timeline that is none of these.
	 */
	public static Date timelineStart(String timeline, Date now) {
		if (timeline == null)
			return null;
		String t = timeline.trim().toLowerCase();
		int i = 0;
		while (i < t.length() && Character.isDigit(t.charAt(i)))
			i++;
		if (i == 0)
			return null;
		int num = Integer.parseInt(t.substring(0, i));
		String unit = t.substring(i).trim();
		Calendar cal = Calendar.getInstance();
		cal.setTime(now);
		if (unit.startsWith("min"))
			cal.add(Calendar.MINUTE, -num);
		else if (unit.startsWith("h"))
			cal.add(Calendar.HOUR_OF_DAY, -num);
		else if (unit.startsWith("d"))
			cal.add(Calendar.DATE, -num);
		else if (unit.startsWith("w"))
			cal.add(Calendar.DATE, -7 * num);
		else if (unit.startsWith("mo"))
			cal.add(Calendar.MONTH, -num);
		else if (unit.startsWith("y"))
			cal.add(Calendar.YEAR, -num);
		else
			return null;
		return cal.getTime();
	}

	private void applyTimeline(Date now) {
		Date start = timelineStart(s_timeline, now);
		if (start == null)
			return;
		SimpleDateFormat df;
		try {
			df = new SimpleDateFormat(s_inidate != null ? s_inidate : DEFAULT_FORMAT);
		} catch (IllegalArgumentException e) {
			df = new SimpleDateFormat(DEFAULT_FORMAT);
		}
		SimpleDateFormat hh = new SimpleDateFormat("HH");
		SimpleDateFormat mm = new SimpleDateFormat("mm");
		s_stdate = df.format(start);
		s_sthr = hh.format(start);
		s_startmin = mm.format(start);
		s_enddate = df.format(now);
		s_endhr = hh.format(now);
		s_endmin = mm.format(now);
	}

	/** A parameter's value, the first of several; null when it is missing. */
	public String getParam(String key) {
		Object obj = params.get(key);
		if (obj instanceof String[])
			return ((String[]) obj).length == 0 ? null : ((String[]) obj)[0];
		return obj == null ? null : obj.toString();
	}

	/** The tests chosen (er_test, one or more); null when none. */
	public String[] getTests() {
		Object obj = params.get("er_test");
		if (obj == null || obj instanceof String[])
			return (String[]) obj;
		return new String[] {obj.toString()};
	}
}
