package zenrero.reporter;

import com.eg.EgReportInfo;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The work of ErUserApplicationExecutionThread: the applications each user session ran, stored for
 * the user application report. A session is a user (info) seen on a server in the session test
 * (eg_report.ini [CITRIX_CONSOLIDATED_LOGINS] SessionTest; CtxXcXDSUserTest when not set) from its
 * first to its last measurement; the applications are the rows of the application test (AppTest;
 * CtxXcXDSAppTest) of that server and time whose descriptor is "user:application" or
 * "user:application:child application", with launch duration (LAUNCH_DURATION), CPU
 * (CPU_UTIL), memory (MEMORY_UTIL) and virtual memory (VIRTUAL_MEMORY). A processed session is
 * kept in user_application_sessions, its applications (averages, and the highest virtual memory) in
 * user_application_details.
 */
public class ErUserApplicationExecutionBean {

	private static final String SECTION = "CITRIX_CONSOLIDATED_LOGINS";

	private EgReportInfo reportInfo = new EgReportInfo("manager");

	/**
	 * The sessions seen since the start date (dd/MM/yyyy HH:mm:ss) not yet processed as they are
	 * now (a session whose last measurement moved on is processed again): each a HashMap of
	 * TRGT_HOST, PORT_NO, USER, START_TIME and END_TIME (Timestamps).
	 */
	public ArrayList getAllSessionDetails(String startDate) {
		ArrayList sessions = new ArrayList();
		Date start;
		try {
			start = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(startDate);
		} catch (Exception e) {
			return sessions;
		}
		String test = setting("SessionTest", "CtxXcXDSUserTest");
		String sql = "select trgt_host, port_no, info, min(msmt_time), max(msmt_time) from " + test + " where msmt_time >= ? group by trgt_host, port_no, info";
		for (Object[] row : ErDbRows.rows(sql, new Timestamp(start.getTime()))) {
			if (row[2] == null) {
				continue;
			}
			String user = row[2].toString().startsWith("+") ? row[2].toString().substring(1) : row[2].toString();
			if (!ErDbRows.rows("select 1 from user_application_sessions where trgt_host = ? and port_no = ? and user_id = ? and start_time = ? and end_time = ?",
					row[0], row[1], user, row[3], row[4]).isEmpty()) {
				continue;
			}
			HashMap session = new HashMap();
			session.put("TRGT_HOST", row[0]);
			session.put("PORT_NO", row[1]);
			session.put("USER", user);
			session.put("START_TIME", row[3]);
			session.put("END_TIME", row[4]);
			sessions.add(session);
		}
		return sessions;
	}

	/** Stores the applications of one session of getAllSessionDetails, in place of what was stored for it before. */
	public void processApplicationDetails(HashMap session) {
		Object host = session.get("TRGT_HOST");
		Object port = session.get("PORT_NO");
		String user = (String) session.get("USER");
		Object start = session.get("START_TIME");
		Object end = session.get("END_TIME");
		String test = setting("AppTest", "CtxXcXDSAppTest");
		String sql = "select info, avg(case when LAUNCH_DURATION >= 0 then LAUNCH_DURATION end), avg(case when CPU_UTIL >= 0 then CPU_UTIL end),"
				+ " avg(case when MEMORY_UTIL >= 0 then MEMORY_UTIL end), avg(case when VIRTUAL_MEMORY >= 0 then VIRTUAL_MEMORY end),"
				+ " max(VIRTUAL_MEMORY) from " + test + " where trgt_host = ? and port_no = ? and msmt_time >= ? and msmt_time <= ? and upper(info) like ? group by info";
		Map apps = new LinkedHashMap();
		for (Object[] row : ErDbRows.rows(sql, host, port, start, end, "%" + user.toUpperCase() + ":%")) {
			String info = row[0].toString().startsWith("+") ? row[0].toString().substring(1) : row[0].toString();
			if (!info.regionMatches(true, 0, user + ":", 0, user.length() + 1)) {
				continue;
			}
			String[] names = info.substring(user.length() + 1).split(":", 2);
			apps.put(names, row);
		}
		ErDbRows.update("delete from user_application_details where trgt_host = ? and port_no = ? and user_id = ? and start_time = ?", host, port, user, start);
		ErDbRows.update("delete from user_application_sessions where trgt_host = ? and port_no = ? and user_id = ? and start_time = ?", host, port, user, start);
		for (Object e : apps.entrySet()) {
			String[] names = (String[]) ((Map.Entry) e).getKey();
			Object[] row = (Object[]) ((Map.Entry) e).getValue();
			ErDbRows.update("insert into user_application_details (trgt_host, port_no, user_id, start_time, end_time, application, child_application,"
					+ " launch_duration, cpu_util, memory_util, virtual_memory_avg, virtual_memory_max) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					host, port, user, start, end, names[0], names.length > 1 ? names[1] : names[0], value(row[1]), value(row[2]), value(row[3]),
					value(row[4]), value(row[5]));
		}
		ErDbRows.update("insert into user_application_sessions (trgt_host, port_no, user_id, start_time, end_time) values (?, ?, ?, ?, ?)", host, port, user,
				start, end);
	}

	private static Double value(Object o) {
		return o == null ? Double.valueOf(0) : Double.valueOf(((Number) o).doubleValue());
	}

	private String setting(String key, String def) {
		String value = reportInfo.getValue(SECTION, key);
		return (value == null || value.trim().length() == 0) ? def : value.trim();
	}
}
