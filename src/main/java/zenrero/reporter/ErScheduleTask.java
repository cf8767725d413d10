package zenrero.reporter;

import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;
import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.ErAnyTimeScheduleThread;
import com.eg.ErSchedulerC;
import com.eg.IniFile;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import solmeRo.PoolManager;

/**
 * A report schedule of the reporter: a report (its request parameters, the details) mailed and/or
 * printed at a frequency. Kept in schedule_info (one row) and schedule_detail (one row per
 * parameter value; long values split in pieces "key=&gt;_n").
 * <p>
 * The frequency text is "Freq", "Freq#Day", "Freq#Day#HH:mm" (an any-time schedule, run at that
 * time of the day by ErAnyTimeScheduleThread) or "Hourly#Days#from:to" (run every hour between
 * the two hours by ErHourlyScheduleThread). Configuration schedules (names ending "_cf") are
 * EcScheduleTask's; audit-log schedules have names ending "#..._AuditLog".
 * A schedule may belong to a schedule booklet (schedule_booklet_id), whose mail settings it then
 * shares; need_to_merge says whether the booklet's reports go out merged in one file.
 */
public class ErScheduleTask implements Serializable
{
	static final int PIECE = 2000;

	private long id;
	private String uname;
	private String name;
	private String mailFreq;
	private String printFreq;
	private String mail_id;
	private Date bornTime;
	private String strScheduleType = "Default";
	private HashMap details;
	private String bookletId = "";
	private String needToMerge = "no";

	/** The name the schedule had before an edit (set by the controllers for the audit log). */
	public String sPrvSchName = null;

	protected ErScheduleTask()
	{
	}

	public ErScheduleTask(long scheduleId, String userName, String scheduleName, String mailFrequency, String printFrequency,
			String mailId, HashMap scheduleDetails)
	{
		this(scheduleId, userName, scheduleName, mailFrequency, printFrequency, mailId, scheduleDetails, "", "no");
	}

	public ErScheduleTask(long scheduleId, String userName, String scheduleName, String mailFrequency, String printFrequency,
			String mailId, HashMap scheduleDetails, String needToMerge)
	{
		this(scheduleId, userName, scheduleName, mailFrequency, printFrequency, mailId, scheduleDetails, "", needToMerge);
	}

	public ErScheduleTask(long scheduleId, String userName, String scheduleName, String mailFrequency, String printFrequency,
			String mailId, HashMap scheduleDetails, String scheduleBookletId, String needToMerge)
	{
		id = scheduleId;
		uname = userName;
		name = scheduleName;
		mailFreq = (mailFrequency == null || mailFrequency.trim().length() == 0) ? "None" : mailFrequency;
		printFreq = (printFrequency == null || printFrequency.trim().length() == 0) ? "None" : printFrequency;
		mail_id = mailId == null ? "" : mailId;
		details = scheduleDetails == null ? new HashMap() : scheduleDetails;
		bookletId = (scheduleBookletId == null || "None".equals(scheduleBookletId)) ? "" : scheduleBookletId;
		this.needToMerge = needToMerge == null ? "no" : needToMerge;
		strScheduleType = isAnyTime(mailFreq) || isAnyTime(printFreq) ? "AnyTime" : "Default";
	}

	public long getScheduleId()
	{
		return id;
	}

	public String getUsername()
	{
		return uname;
	}

	public String getName()
	{
		return name;
	}

	public String getMailFrequency()
	{
		return mailFreq;
	}

	public String getPrintFrequency()
	{
		return printFreq;
	}

	public String getMailId()
	{
		return mail_id;
	}

	public Date getCreationTime()
	{
		return bornTime;
	}

	public HashMap getDetails()
	{
		return details;
	}

	/** "AnyTime" when the schedule runs at a time of its own, else "Default". */
	public String getScheduleType()
	{
		return strScheduleType;
	}

	public String getScheduleBookletId()
	{
		return bookletId;
	}

	public String getNeedToMerge()
	{
		return needToMerge;
	}

	/** A frequency that ends in "#HH:mm" (but not an hourly range "#from:to" of an Hourly schedule). */
	static boolean isAnyTime(String freq)
	{
		if (freq == null || freq.indexOf('#') < 0 || freq.startsWith("Hourly"))
			return false;
		return freq.substring(freq.lastIndexOf('#') + 1).indexOf(':') > 0;
	}

	// ------------------------------------------------------------------ storing

	/** Stores a new schedule (id 0 or less) or updates the stored one. */
	public synchronized void save()
	{
		if (id > 0)
		{
			update();
			return;
		}
		Connection con = connection();
		if (con == null)
			return;
		try
		{
			boolean auto = con.getAutoCommit();
			con.setAutoCommit(false);
			try
			{
				long newId = nextId(con, "schedule_info", "schedule_id");
				Date now = new Date(new EgDateInfo().egetUTCDate(false));
				try (PreparedStatement ps = con.prepareStatement("INSERT INTO schedule_info (schedule_id, user_id, schedule_name, mail_frequency,"
						+ " mail_id, print_frequency, creation_time, schedule_booklet_id, need_to_merge) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)"))
				{
					ps.setLong(1, newId);
					ps.setString(2, uname);
					ps.setString(3, name);
					ps.setString(4, mailFreq);
					ps.setString(5, mail_id);
					ps.setString(6, printFreq);
					ps.setTimestamp(7, new Timestamp(now.getTime()));
					ps.setString(8, bookletId);
					ps.setString(9, needToMerge);
					ps.executeUpdate();
				}
				insertDetails(con, newId, details);
				con.commit();
				id = newId;
				bornTime = now;
			}
			catch (Exception e)
			{
				con.rollback();
				throw e;
			}
			finally
			{
				con.setAutoCommit(auto);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			free(con);
		}
		wakeAnyTimeThread();
	}

	/** Writes the schedule's settings and details over the stored ones. */
	public synchronized void update()
	{
		if (id <= 0)
		{
			save();
			return;
		}
		Connection con = connection();
		if (con == null)
			return;
		try
		{
			boolean auto = con.getAutoCommit();
			con.setAutoCommit(false);
			try
			{
				try (PreparedStatement ps = con.prepareStatement("UPDATE schedule_info SET schedule_name = ?, mail_frequency = ?, mail_id = ?,"
						+ " print_frequency = ?, need_to_merge = ? WHERE schedule_id = ? AND user_id = ?"))
				{
					ps.setString(1, name);
					ps.setString(2, mailFreq);
					ps.setString(3, mail_id);
					ps.setString(4, printFreq);
					ps.setString(5, needToMerge);
					ps.setLong(6, id);
					ps.setString(7, uname);
					ps.executeUpdate();
				}
				try (PreparedStatement ps = con.prepareStatement("DELETE FROM schedule_detail WHERE schedule_id = ?"))
				{
					ps.setLong(1, id);
					ps.executeUpdate();
				}
				insertDetails(con, id, details);
				con.commit();
			}
			catch (Exception e)
			{
				con.rollback();
				throw e;
			}
			finally
			{
				con.setAutoCommit(auto);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			free(con);
		}
		wakeAnyTimeThread();
	}

	/** An any-time schedule due before the any-time thread's next run makes the thread look again. */
	private void wakeAnyTimeThread()
	{
		if (!"AnyTime".equals(strScheduleType))
			return;
		ErAnyTimeScheduleThread thread = ErAnyTimeScheduleThread.createInstance();
		String freq = isAnyTime(mailFreq) ? mailFreq : printFreq;
		if (ErAnyTimeScheduleTask.compareScheduleTime(thread.getScheduleOnNextExecute(), freq) == 1)
			thread.interrupt();
	}

	/** One row per value (String[] / List values give a row each), values over PIECE characters in pieces. */
	static void insertDetails(Connection con, long scheduleId, Map details) throws Exception
	{
		if (details == null)
			return;
		try (PreparedStatement ps = con.prepareStatement("INSERT INTO schedule_detail (schedule_id, schedule_param, schedule_value) VALUES (?, ?, ?)"))
		{
			for (Iterator it = details.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry e = (Map.Entry) it.next();
				String key = String.valueOf(e.getKey());
				List vals = new ArrayList();
				Object v = e.getValue();
				if (v instanceof Object[])
					vals.addAll(java.util.Arrays.asList((Object[]) v));
				else if (v instanceof java.util.Collection)
					vals.addAll((java.util.Collection) v);
				else
					vals.add(v);
				for (int i = 0; i < vals.size(); i++)
				{
					String s = vals.get(i) == null ? "" : vals.get(i).toString();
					if (s.length() > PIECE && vals.size() == 1)
					{
						for (int p = 0, n = 0; p < s.length(); p += PIECE, n++)
							addRow(ps, scheduleId, key + "=>_" + n, s.substring(p, Math.min(s.length(), p + PIECE)));
					}
					else
						addRow(ps, scheduleId, key, s);
				}
			}
			ps.executeBatch();
		}
	}

	private static void addRow(PreparedStatement ps, long id, String key, String value) throws Exception
	{
		ps.setLong(1, id);
		ps.setString(2, key);
		ps.setString(3, value);
		ps.addBatch();
	}

	static long nextId(Connection con, String table, String column) throws Exception
	{
		try (PreparedStatement ps = con.prepareStatement("SELECT MAX(" + column + ") FROM " + table); ResultSet rs = ps.executeQuery())
		{
			return rs.next() ? rs.getLong(1) + 1 : 1;
		}
	}

	// ------------------------------------------------------------------ deleting

	/**
	 * Deletes schedules given as a comma list of ids; text that is not a list of numbers is taken
	 * as a comma list of schedule names.
	 */
	public static void delete(String schedules)
	{
		delete(schedules, null);
	}

	/** Deletes the user's schedules given as a comma list of names (or of ids). */
	public static void delete(String schedules, String user)
	{
		if (schedules == null || schedules.trim().length() == 0)
			return;
		List<String> keys = new ArrayList<String>();
		boolean ids = true;
		for (StringTokenizer st = new StringTokenizer(schedules, ","); st.hasMoreTokens();)
		{
			String k = st.nextToken().trim();
			if (k.length() == 0)
				continue;
			keys.add(k);
			try
			{
				Long.parseLong(k);
			}
			catch (NumberFormatException e)
			{
				ids = false;
			}
		}
		if (keys.isEmpty())
			return;
		String where = (ids ? "schedule_id" : "schedule_name") + " IN (" + marks(keys.size()) + ")" + (user == null ? "" : " AND user_id = ?");
		Connection con = connection();
		if (con == null)
			return;
		try
		{
			try (PreparedStatement ps = con.prepareStatement("DELETE FROM schedule_detail WHERE schedule_id IN (SELECT schedule_id FROM schedule_info WHERE " + where + ")"))
			{
				bind(ps, keys, ids, user);
				ps.executeUpdate();
			}
			try (PreparedStatement ps = con.prepareStatement("DELETE FROM schedule_info WHERE " + where))
			{
				bind(ps, keys, ids, user);
				ps.executeUpdate();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			free(con);
		}
	}

	private static void bind(PreparedStatement ps, List<String> keys, boolean ids, String user) throws Exception
	{
		int i = 1;
		for (String k : keys)
		{
			if (ids)
				ps.setLong(i++, Long.parseLong(k));
			else
				ps.setString(i++, k);
		}
		if (user != null)
			ps.setString(i, user);
	}

	static String marks(int n)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < n; i++)
			sb.append(i == 0 ? "?" : ", ?");
		return sb.toString();
	}

	// ------------------------------------------------------------------ reading

	/** The schedule of this id, or null. */
	public static ErScheduleTask getScheduleTask(long scheduleId)
	{
		List l = prepareTaskList("schedule_id = ?", new Object[] { Long.valueOf(scheduleId) });
		return l.isEmpty() ? null : (ErScheduleTask) l.get(0);
	}

	/** The user's report schedules (not configuration or audit-log ones). */
	public static ErScheduleTask[] getScheduleListForUser(String userId)
	{
		return getScheduleListForUser(userId, null, false);
	}

	/** The user's report schedules whose name holds the search text (all when it is blank). */
	public static ErScheduleTask[] getScheduleListForUser(String userId, String search)
	{
		return getScheduleListForUser(userId, search, false);
	}

	/**
	 * The user's schedules whose name holds the search text: with auditLog the audit-log schedules
	 * (names ending "_AuditLog"), else the report schedules.
	 */
	public static ErScheduleTask[] getScheduleListForUser(String userId, String search, boolean auditLog)
	{
		List all = prepareTaskList("user_id = ?", new Object[] { userId });
		List out = new ArrayList();
		for (int i = 0; i < all.size(); i++)
		{
			ErScheduleTask t = (ErScheduleTask) all.get(i);
			String n = t.name == null ? "" : t.name;
			if (n.endsWith("_cf") || n.endsWith("_AuditLog") != auditLog)
				continue;
			if (search != null && search.trim().length() > 0 && n.toLowerCase().indexOf(search.trim().toLowerCase()) < 0)
				continue;
			out.add(t);
		}
		return (ErScheduleTask[]) out.toArray(new ErScheduleTask[out.size()]);
	}

	/** The report schedules of one user, as an administrator sees them. */
	public static ErScheduleTask[] getScheduleForParticularUser(String userId)
	{
		return getScheduleListForUser(userId, null, false);
	}

	/** The users that have schedules, by name. */
	public static ArrayList getAlUsersForSchedule()
	{
		ArrayList users = new ArrayList();
		Connection con = connection();
		if (con == null)
			return users;
		try (PreparedStatement ps = con.prepareStatement("SELECT DISTINCT user_id FROM schedule_info ORDER BY user_id"); ResultSet rs = ps.executeQuery())
		{
			while (rs.next())
				users.add(rs.getString(1));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			free(con);
		}
		return users;
	}

	/** Whether the user has another schedule (not scheduleId; 0 for none) of this name. */
	public static boolean isScheduleNameExists(long scheduleId, String userName, String scheduleName)
	{
		Connection con = connection();
		if (con == null)
			return false;
		try (PreparedStatement ps = con.prepareStatement("SELECT COUNT(*) FROM schedule_info WHERE schedule_name = ? AND user_id = ? AND schedule_id <> ?"))
		{
			ps.setString(1, scheduleName);
			ps.setString(2, userName);
			ps.setLong(3, scheduleId);
			try (ResultSet rs = ps.executeQuery())
			{
				return rs.next() && rs.getInt(1) > 0;
			}
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e.getMessage());
		}
		finally
		{
			free(con);
		}
	}

	/** The schedules matching the condition (SQL after WHERE, with '?' for the values), details filled. */
	static List prepareTaskList(String condition, Object[] values)
	{
		List list = new ArrayList();
		Connection con = connection();
		if (con == null)
			return list;
		try
		{
			try (PreparedStatement ps = con.prepareStatement("SELECT user_id, schedule_id, schedule_name, mail_frequency, mail_id, print_frequency,"
					+ " creation_time, schedule_booklet_id, need_to_merge FROM schedule_info" + (condition == null ? "" : " WHERE " + condition)
					+ " ORDER BY schedule_id"))
			{
				for (int i = 0; values != null && i < values.length; i++)
					ps.setObject(i + 1, values[i]);
				try (ResultSet rs = ps.executeQuery())
				{
					while (rs.next())
					{
						ErScheduleTask s = new ErScheduleTask(rs.getLong(2), rs.getString(1), rs.getString(3), rs.getString(4), rs.getString(6),
								rs.getString(5), null, rs.getString(8), rs.getString(9));
						s.bornTime = rs.getTimestamp(7) == null ? null : new Date(rs.getTimestamp(7).getTime());
						list.add(s);
					}
				}
			}
			for (int i = 0; i < list.size(); i++)
			{
				ErScheduleTask s = (ErScheduleTask) list.get(i);
				s.details = readDetails(con, s.id);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			free(con);
		}
		return list;
	}

	/**
	 * The schedule's details: a key of one row gives a String, of several a String[]; pieces
	 * "key=&gt;_n" are joined in number order.
	 */
	static HashMap readDetails(Connection con, long scheduleId) throws Exception
	{
		HashMap map = new HashMap();
		HashMap pieces = new HashMap();
		try (PreparedStatement ps = con.prepareStatement("SELECT schedule_param, schedule_value FROM schedule_detail WHERE schedule_id = ?"))
		{
			ps.setLong(1, scheduleId);
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
				{
					String key = rs.getString(1);
					String value = rs.getString(2) == null ? "" : rs.getString(2);
					int pos = key.indexOf("=>_");
					if (pos >= 0)
					{
						Vector v = (Vector) pieces.get(key.substring(0, pos));
						if (v == null)
							pieces.put(key.substring(0, pos), v = new Vector());
						int n = Integer.parseInt(key.substring(pos + 3));
						if (n >= v.size())
							v.setSize(n + 1);
						v.set(n, value);
						continue;
					}
					Object old = map.get(key);
					if (old == null)
						map.put(key, value);
					else if (old instanceof String[])
					{
						String[] o = (String[]) old;
						String[] n = new String[o.length + 1];
						System.arraycopy(o, 0, n, 0, o.length);
						n[o.length] = value;
						map.put(key, n);
					}
					else
						map.put(key, new String[] { (String) old, value });
				}
			}
		}
		for (Iterator it = pieces.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry e = (Map.Entry) it.next();
			StringBuffer sb = new StringBuffer();
			for (Object p : (Vector) e.getValue())
				sb.append(p == null ? "" : p);
			map.put(e.getKey(), sb.toString());
		}
		return map;
	}

	// ------------------------------------------------------------------ running

	/**
	 * Makes the schedule's report and mails it (when it has a mail frequency) and prints it (when
	 * it has a print frequency and eg_services.ini [MISC_ARGS] EnableSchedulePrint is true). The
	 * report is the manager's page the schedule was made from (its er_ViewName: a page under
	 * /final/reporter/, or a servlet com.eg.*), asked for with the schedule's parameters and
	 * throughSchedule=true, at the address eg_db.ini [DB_PROPERTIES] ManagerUrl names; without a
	 * view name it is the page ErSchedulerC's cmd=Show shows the schedule on (getController), else
	 * cmd=Show itself. ErReportMaker makes it, in the schedule's mail format (scheduleMailFormat),
	 * asking the page with a session of the schedule's user (ErSchedulerdummy) where the query is
	 * long; a page refused, empty or holding no data ("No data found.") is a failed run. A mailed report is kept
	 * for ErSavedScheduleReportC (eg_services.ini [MISC_ARGS] SaveSchedulePath/scheduledReports, else the manager's
	 * scheduledReports).
	 */
	public void execute(Date targetTime)
	{
		execute(targetTime, java.util.Collections.singletonList(this), name);
	}

	/**
	 * Runs the schedules (this one, or the due schedules of its booklet, whose addresses they share) as one report
	 * named title: ErReportMaker makes each schedule's report and merges them into one file.
	 */
	public void execute(Date targetTime, List schedules, String title)
	{
		EgConfigInfo configInfo = new EgConfigInfo("manager");
		String managerUrl = new IniFile(configInfo.getDbFile()).getValue("DB_PROPERTIES", "ManagerUrl");
		if (managerUrl == null || managerUrl.trim().length() == 0)
		{
			configInfo.logToErrorFile("Report Scheduler", "No ManagerUrl in eg_db.ini: the schedule " + title + " of " + uname + " was not run");
			return;
		}
		Vector urls = new Vector();
		for (int i = 0; i < schedules.size(); i++)
			urls.add(((ErScheduleTask) schedules.get(i)).reportUrl(managerUrl.trim()));
		ErReportMaker maker = new ErReportMaker(urls);
		IniFile services = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_services.ini");
		if (!"None".equalsIgnoreCase(printFreq) && "true".equalsIgnoreCase(services.getValue("MISC_ARGS", "EnableSchedulePrint")))
			maker.printReportNewPdf();
		if (!"None".equalsIgnoreCase(mailFreq))
		{
			int ret = maker.sendMail(mail_id, null, null, "Schedule Report - " + title, title, true, "");
			logToActivityFile((ret == 0 ? "INFO" : "ERROR"), "SCHEDULER: ", "Mailing report '" + title + "' for '" + uname + "' at " + targetTime
					+ ": " + (ret == 0 ? "Success" : "failed (" + ret + ")"));
			maker.saveToManagerScheduledReports(uname, title, services.getValue("MISC_ARGS", "SaveSchedulePath"));
		}
	}

	/**
	 * What the schedulers' Save logs of a schedule, which the save pages keep in the session (sch_AuditLogValue): the
	 * report parameters of its details (a query string), several values of one name joined by commas.
	 */
	public static HashMap auditLogValues(String details)
	{
		HashMap audit = new HashMap();
		for (Iterator it = ErUtils.parseQueryString(details == null ? "" : details).entrySet().iterator(); it.hasNext();)
		{
			Map.Entry e = (Map.Entry) it.next();
			audit.put(e.getKey(), e.getValue() instanceof String[] ? String.join(",", (String[]) e.getValue()) : String.valueOf(e.getValue()));
		}
		return audit;
	}

	/** The address of the schedule's report page on the manager at managerUrl (an audit-log schedule's page is under /final/admin/). */
	String reportUrl(String managerUrl)
	{
		String view = details == null ? null : (String) first(details.get("er_ViewName"));
		StringBuffer q = new StringBuffer("throughSchedule=true&eruserid=" + enc(uname) + "&userID=" + enc(uname));
		if (view == null || view.trim().length() == 0 || view.equalsIgnoreCase("NULL"))
			view = new ErSchedulerC().getController(details); // the page cmd=Show would show it on
		if (view == null || view.trim().length() == 0 || view.equalsIgnoreCase("NULL"))
			return managerUrl + "/final/servlet/com.eg.ErSchedulerC?cmd=Show&id=" + id + "&" + q;
		for (Iterator it = details.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry e = (Map.Entry) it.next();
			Object v = e.getValue();
			Object[] vals = v instanceof Object[] ? (Object[]) v : new Object[] { v };
			for (int i = 0; i < vals.length; i++)
				q.append('&').append(enc(String.valueOf(e.getKey()))).append('=').append(enc(vals[i] == null ? "" : vals[i].toString()));
		}
		view = view.trim();
		return managerUrl + "/final/" + (view.startsWith("com.eg.") ? "servlet/" : name.endsWith("_AuditLog") ? "admin/" : "reporter/") + view + "?" + q;
	}

	private static String enc(String s)
	{
		try
		{
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			return s;
		}
	}

	private static Object first(Object o)
	{
		return o instanceof String[] ? (((String[]) o).length > 0 ? ((String[]) o)[0] : null) : o;
	}

	private static void logToActivityFile(String type, String header, String message)
	{
		try (PrintWriter log = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir() + "/manager/logs/activity_log", true)))
		{
			log.println(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()) + " " + type + " " + header + " " + message);
		}
		catch (Exception e)
		{
			System.err.println("Cannot log into file activity_log");
		}
	}

	/** The day name of a Calendar DAY_OF_WEEK (1 = Sunday); out of range gives "Sunday". */
	public static String getDay(int day)
	{
		String[] names = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
		return day >= 1 && day <= 7 ? names[day - 1] : "Sunday";
	}

	// ------------------------------------------------------------------ connections

	static Connection connection()
	{
		return PoolManager.getInstance().getConnection(EgDbInfo.dbType);
	}

	static void free(Connection con)
	{
		if (con != null)
			PoolManager.getInstance().freeConnection(EgDbInfo.dbType, con);
	}
}
