package zenrero.reporter;

import com.eg.EgInstallInfo;
import com.zenrero.User;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Helpers of the alarm history report (com.eg.ErAlarmHistoryC): its log
 * (manager/logs/alarmhistory_log, written when eg_report.ini [MISC] AlarmHistoryLog is yes or
 * true), the duration filter, the components the request and the user allow, and the rows of its
 * CSV download.
 */
public class ErAlarmHistoryHelper {

	/** The headings of the CSV download, in the order of the history rows (ErAlarmHistoryDAO). */
	public static final String[] CSV_HEADINGS = {"Component Type", "Component", "Test", "Measure", "Descriptor", "Service", "Event Id", "End Time",
			"Severity", "Start Time", "Duration (secs)"};

	/** Appends "date level [where] message" to the report's log when the log is on. */
	public static void logToTmpFile(String level, String where, String message) {
		String on = new com.eg.EgReportInfo("manager").getValue("MISC", "AlarmHistoryLog");
		if (on == null || !(on.equalsIgnoreCase("yes") || on.equalsIgnoreCase("true")))
			return;
		synchronized (ErAlarmHistoryHelper.class) {
			try (PrintWriter out = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir() + "/manager/logs/alarmhistory_log", true))) {
				out.println(new Date() + " " + level + " [" + where + "] " + message);
			} catch (Exception e) {
				System.err.println("Cannot open log file ");
			}
		}
	}

	/**
	 * The duration filter in seconds: the number asked (a leading "-" for alarms shorter than it,
	 * kept as a negative number) in the unit chosen (secs, mins, hrs or days; minutes when none).
	 * 0 (no filter) for no number.
	 */
	public long getFilterTime(String duration, String unit) {
		if (duration == null)
			return 0;
		long n;
		try {
			n = Long.parseLong(duration.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
		String u = unit == null ? "" : unit.trim().toLowerCase();
		if (u.startsWith("s"))
			return n;
		if (u.startsWith("h"))
			return n * 3600;
		if (u.startsWith("d"))
			return n * 86400;
		return n * 60;
	}

	/** The alarm history rows (String[], see ErAlarmHistoryDAO) as the rows of a CSV file, headings first. */
	public List getCsv(List history, HttpSession session) {
		List rows = new ArrayList();
		rows.add(new Vector(Arrays.asList(CSV_HEADINGS)));
		for (int i = 0; history != null && i < history.size(); i++) {
			Object o = history.get(i);
			if (o instanceof String[])
				rows.add(new Vector(Arrays.asList((String[]) o)));
		}
		return rows;
	}

	/**
	 * The components of the report: [0] the names ("host:port") of the user's components of the
	 * types and names chosen (compTypeList, compNameList: comma lists, none or "All" for any),
	 * [1] the types chosen as asked, [2] the names chosen as asked, [3] the list of types chosen,
	 * [4] the list of names chosen.
	 */
	public List getServersAssociatedWithUser(HttpServletRequest request, HttpSession session, User user, String throughSchedule) {
		String types = request.getParameter("compTypeList");
		String names = request.getParameter("compNameList");
		List typeList = chosen(types);
		List nameList = chosen(names);
		List servers = new LinkedList();
		Vector comps = new ErComponentsUtils(user == null ? null : user.getLoginID()).getAllUserComponents1();
		for (int i = 0; i < comps.size(); i++) {
			String c = (String) comps.get(i);
			String name = ErComponentsUtils.nameOf(c);
			if ((typeList.isEmpty() || typeList.contains(ErComponentsUtils.typeOf(c))) && (nameList.isEmpty() || nameList.contains(name))
					&& !servers.contains(name))
				servers.add(name);
		}
		List result = new ArrayList();
		result.add(servers);
		result.add(types == null ? "" : types);
		result.add(names == null ? "" : names);
		result.add(typeList);
		result.add(nameList);
		return result;
	}

	private static List chosen(String list) {
		List l = new ArrayList();
		if (list == null)
			return l;
		List items = ErUtils.egTokenizer(list, ",");
		for (int i = 0; items != null && i < items.size(); i++) {
			String s = ((String) items.get(i)).trim();
			if (s.length() > 0 && !s.equalsIgnoreCase("All") && !s.equals("-1"))
				l.add(s);
		}
		return l;
	}
}
