package zenrero.reporter;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The alarms of the alarm history report: the alarms (ALARM_HISTORY_SUMMARY) of the components
 * asked that were open at some time of the period, narrowed by the report's filters. Each alarm
 * is a String[]: 0 component type, 1 component ("host:port"), 2 test, 3 measure, 4 descriptor
 * (info), 5 service, 6 event id, 7 end time, 8 severity (HIGH, INTERMEDIATE, LOW, UNKNOWN),
 * 9 start time (times "MM/dd/yy HH:mm", the end "" while the alarm is open), 10 duration in
 * seconds (up to now while open); the acknowledgement history adds 11 who acknowledged,
 * 12 when, 13 the description given.
 */
public class ErAlarmHistoryDAO {

	static final String TIME_FORMAT = "MM/dd/yy HH:mm";
	/** The format of the period's ends. */
	static final String PERIOD_FORMAT = "MM/dd/yyyy HH:mm";

	/** A least duration of every alarm (eg. "5 mins"), besides the one of each call; none for "none". */
	private long globalDuration;

	/**
	 * For the user and language of the report; the rows carry the texts as they are stored, and the
	 * components the user may see come with each call.
	 */
	public ErAlarmHistoryDAO(String userId, String language) {
	}

	/** The least duration "n unit" (secs, mins, hrs, days) every alarm shown must last; "none" or nothing for none. */
	public void setGlduration(String duration) {
		globalDuration = 0;
		if (duration == null || duration.trim().length() == 0 || duration.equalsIgnoreCase("none"))
			return;
		String[] parts = duration.trim().split("\\s+", 2);
		globalDuration = new ErAlarmHistoryHelper().getFilterTime(parts[0], parts.length > 1 ? parts[1] : "mins");
	}

	/** The alarms of the period with their severity other than UNKNOWN, filtered and arranged. */
	public List getEventHistory(List servers, String compNames, String compTypes, String start, String end, long duration, String state,
			String arrange, String searchBy, String searchText, boolean allAccess, List sites, List userComps, String hasVMs, List types,
			List names, boolean drillDown, HashMap jvm) {
		List rows = alarms(servers, start, end, types, names, sites, allAccess, userComps);
		List out = new ArrayList();
		for (Object o : rows) {
			String[] r = (String[]) o;
			if ("UNKNOWN".equalsIgnoreCase(r[8]))
				continue;
			if (keep(r, duration, state, searchBy, searchText) && jvmMatch(r, jvm))
				out.add(r);
		}
		arrange(out, arrange);
		return out;
	}

	/** The alarms of the period that had the UNKNOWN severity (no data), filtered and arranged. */
	public List getUnknownHistory(List servers, String compNames, String compTypes, String start, String end, long duration, String state,
			String arrange, boolean allAccess, List sites, List userComps, String hasVMs, List types, List names, String searchBy,
			String searchText) {
		List out = new ArrayList();
		for (Object o : alarms(servers, start, end, types, names, sites, allAccess, userComps)) {
			String[] r = (String[]) o;
			if ("UNKNOWN".equalsIgnoreCase(r[8]) && keep(r, duration, null, searchBy, searchText))
				out.add(r);
		}
		arrange(out, arrange);
		return out;
	}

	/**
	 * The alarms of the period with their acknowledgements (ACKNOWLEDGEMENT_HISTORY): ackState
	 * "acknowledged" keeps those acknowledged, "unacknowledged" the others, anything else all;
	 * ackDuration (seconds, negative for less than) filters on the time from the alarm to its
	 * acknowledgement.
	 */
	public List getHistoryAcknowledgement(List servers, String compNames, String compTypes, String start, String end, long duration,
			String state, String arrange, String searchBy, String searchText, boolean allAccess, List sites, List userComps,
			String hasVMs, List types, List names, String ackState, long ackDuration, String ackGlDuration, String showAll) {
		List out = new ArrayList();
		for (Object o : alarms(servers, start, end, types, names, sites, allAccess, userComps)) {
			String[] r = (String[]) o;
			if (!keep(r, duration, state, searchBy, searchText))
				continue;
			List<Object[]> acks = ErDbRows.rows("SELECT user_id, ack_time, ack_description FROM acknowledgement_history WHERE event_id = ?"
					+ " ORDER BY ack_time DESC", r[6]);
			boolean acked = !acks.isEmpty();
			if ("acknowledged".equalsIgnoreCase(ackState) && !acked || "unacknowledged".equalsIgnoreCase(ackState) && acked)
				continue;
			String[] a = new String[14];
			System.arraycopy(r, 0, a, 0, 11);
			a[11] = a[12] = a[13] = "";
			if (acked) {
				Object[] ack = acks.get(0);
				a[11] = ack[0] == null ? "" : ack[0].toString();
				Date at = ack[1] instanceof Date ? (Date) ack[1] : null;
				a[12] = at == null ? "" : new SimpleDateFormat(TIME_FORMAT).format(at);
				a[13] = ack[2] == null ? "" : ack[2].toString();
				if (at != null && ackDuration != 0 && !within((at.getTime() - startOf(r)) / 1000, ackDuration))
					continue;
			} else if (ackDuration != 0) {
				continue;
			}
			out.add(a);
		}
		arrange(out, arrange);
		return out;
	}

	private static long startOf(String[] r) {
		try {
			return new SimpleDateFormat(TIME_FORMAT).parse(r[9]).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** seconds meets the filter: at least filter, or for a negative filter less than its size. */
	static boolean within(long seconds, long filter) {
		if (filter == 0)
			return true;
		return filter > 0 ? seconds >= filter : seconds < -filter;
	}

	private boolean keep(String[] r, long duration, String state, String searchBy, String searchText) {
		long secs = Long.parseLong(r[10]);
		if (!within(secs, duration) || (globalDuration > 0 && secs < globalDuration))
			return false;
		if (state != null && state.length() > 0 && !state.equalsIgnoreCase("all") && !state.equals("-1") && !state.equalsIgnoreCase(r[8]))
			return false;
		if (searchText != null && searchText.trim().length() > 0) {
			String t = searchText.trim().toLowerCase();
			String where;
			if ("Test".equalsIgnoreCase(searchBy))
				where = r[2];
			else if ("Measure".equalsIgnoreCase(searchBy))
				where = r[3];
			else if ("Descriptor".equalsIgnoreCase(searchBy) || "Info".equalsIgnoreCase(searchBy))
				where = r[4];
			else if ("Component".equalsIgnoreCase(searchBy))
				where = r[1];
			else
				where = r[1] + " " + r[2] + " " + r[3] + " " + r[4];
			if (where == null || where.toLowerCase().indexOf(t) < 0)
				return false;
		}
		return true;
	}

	/** The JVM view's filter: the test, measure and infos ("+a###+b") it names. */
	private static boolean jvmMatch(String[] r, Map jvm) {
		if (jvm == null)
			return true;
		String test = (String) jvm.get("TEST_NAME");
		String measure = (String) jvm.get("MEASURE");
		String info = (String) jvm.get("INFO");
		if (test != null && test.length() > 0 && !test.equalsIgnoreCase(r[2]))
			return false;
		if (measure != null && measure.length() > 0 && !measure.equalsIgnoreCase(r[3]))
			return false;
		if (info != null && info.length() > 0) {
			for (String one : info.split("###")) {
				if (one.equalsIgnoreCase(r[4]))
					return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * The alarms of the servers (names "host:port") open during the period, of the types and names
	 * chosen; without all-component access only the user's components ("Type:host:port") and its
	 * services count.
	 */
	private List alarms(List servers, String start, String end, List types, List names, List sites, boolean allAccess, List userComps) {
		List rows = new ArrayList();
		if (servers == null || servers.isEmpty())
			return rows;
		Timestamp st = parse(start);
		Timestamp en = parse(end);
		long now = System.currentTimeMillis();
		SimpleDateFormat out = new SimpleDateFormat(TIME_FORMAT);
		for (Object server : servers) {
			List<Object[]> found = ErDbRows.rows("SELECT comp_type, comp_name, test_name, measure, info, site_name, event_id, end_time,"
					+ " event_severity, start_time FROM alarm_history_summary WHERE comp_name = ? AND start_time <= ?"
					+ " AND (end_time IS NULL OR end_time >= ?)", server, en, st);
			for (Object[] f : found) {
				String type = str(f[0]);
				String name = str(f[1]);
				if (types != null && !types.isEmpty() && !types.contains(type))
					continue;
				if (names != null && !names.isEmpty() && !names.contains(name))
					continue;
				if (!allAccess && userComps != null && !userComps.contains(type + ":" + name)
						&& !(sites != null && sites.contains(str(f[5]))))
					continue;
				Date from = (Date) f[9];
				Date to = (Date) f[7];
				String[] r = new String[11];
				for (int i = 0; i < 7; i++)
					r[i] = str(f[i]);
				r[7] = to == null ? "" : out.format(to);
				r[8] = str(f[8]).toUpperCase();
				r[9] = from == null ? "" : out.format(from);
				long secs = from == null ? 0 : ((to == null ? now : to.getTime()) - from.getTime()) / 1000;
				r[10] = String.valueOf(secs);
				rows.add(r);
			}
		}
		return rows;
	}

	private static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	private static Timestamp parse(String time) {
		try {
			return new Timestamp(new SimpleDateFormat(PERIOD_FORMAT).parse(time.trim()).getTime());
		} catch (Exception e) {
			return new Timestamp(System.currentTimeMillis());
		}
	}

	/** Severities from the highest. */
	private static int rank(String severity) {
		if ("HIGH".equalsIgnoreCase(severity))
			return 0;
		if ("INTERMEDIATE".equalsIgnoreCase(severity))
			return 1;
		if ("LOW".equalsIgnoreCase(severity))
			return 2;
		return 3;
	}

	/**
	 * Orders the alarms: "duration" longest first, "severity" highest first, "component" by
	 * component; by default (and "-1") the newest first.
	 */
	static void arrange(List rows, String how) {
		Comparator c;
		if ("duration".equalsIgnoreCase(how))
			c = (a, b) -> Long.compare(Long.parseLong(((String[]) b)[10]), Long.parseLong(((String[]) a)[10]));
		else if ("severity".equalsIgnoreCase(how))
			c = (a, b) -> Integer.compare(rank(((String[]) a)[8]), rank(((String[]) b)[8]));
		else if ("component".equalsIgnoreCase(how))
			c = (a, b) -> ((String[]) a)[1].compareToIgnoreCase(((String[]) b)[1]);
		else
			c = (a, b) -> Long.compare(startOf((String[]) b), startOf((String[]) a));
		rows.sort(c);
	}
}
