package zenrero;

import com.eg.EgDbInfo;

import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The reporter's query adapter. One instance is handed to one caller at a time by the adapter
 * pool (ErDbServer), which loads it as zenrero.&lt;DB_Server_Type&gt;R.
 *
 * Two kinds of member:
 * - runners (dbsel, dbselect, dbinsert, dbupdate, dbdelete) run SQL text on the pooled connection;
 *   the last result is left in rs, the last statement in ps;
 * - builders, each named for a query, return the SQL text the caller then hands to a runner.
 *   Values a builder receives are not written into the text: the text holds '?' and ends with a
 *   marker comment naming the values kept on this instance, and the runner binds them. Text the
 *   caller adds around a builder's text (conditions, lists it quoted itself) is run as given.
 */
public class EgDbAdapterR extends EgDbAdapterBase
{
	/**
	 * Minutes added to MSMT_TIME to show it in the report user's time zone (see setTimeDiff);
	 * back to 0 when the connection goes back, as the adapter serves another caller next.
	 */
	protected long timeDiff = 0;

	// ------------------------------------------------------------------ connection

	/** Takes a connection from the pool named EgDbInfo.dbType into conn (null if none is free). */
	public void set_Connection()
	{
		setConnection();
	}

	/**
	 * Closes what the runs left open and gives the connection back to the pool. With
	 * closeConnection true (after a failure) the connection itself is closed first, so the pool
	 * does not hand it out again.
	 */
	public void release_Connection(boolean closeConnection)
	{
		releaseConnection(closeConnection);
	}

	public void releaseConnection(boolean closeConnection)
	{
		timeDiff = 0;
		super.releaseConnection(closeConnection);
	}

	/**
	 * The report user's offset from the manager's clock, in milliseconds (as ErUtils'
	 * calculateTimeDifference gives it); kept as minutes to add to MSMT_TIME, with the sign turned.
	 */
	public void setTimeDiff(long diff)
	{
		this.timeDiff = -((diff / 1000) / 60);
	}

	// ------------------------------------------------------------------ runners

	/** Runs a query; the rows are left in rs (null when the query failed). */
	public void dbsel(String sql)
	{
		dbselect(sql);
	}

	/** Runs an INSERT (or other change); true when it ran. */
	public boolean dbinsert(String sql)
	{
		return update(sql) >= 0;
	}

	/** Runs an UPDATE (or other change); true when it ran. */
	public boolean dbupdate(String sql)
	{
		return update(sql) >= 0;
	}

	/**
	 * Runs a DELETE; true when it removed rows. Callers that find false check whether rows are
	 * left before they call it a failure.
	 */
	public boolean dbdelete(String sql)
	{
		return update(sql) > 0;
	}

	// ------------------------------------------------------------------ building SQL text

	private static final String[] DATE_FORMATS = {
		"dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm", "dd/MM/yyyy", "dd-MM-yyyy HH:mm:ss", "dd-MM-yyyy",
		"yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
		"MMM dd, yyyy HH:mm:ss", "MMM dd, yyyy" };

	/**
	 * A time the reporter passes as text ("dd/MM/yyyy HH:mm:ss", its own date form; also
	 * "dd-MM-yyyy HH:mm:ss", the Citrix reports', and "yyyy-MM-dd HH:mm:ss") as a Timestamp; text
	 * in no known form is passed on as it is.
	 */
	protected static Object ts(String s)
	{
		if (s == null)
			return null;
		String t = s.trim();
		for (String f : DATE_FORMATS)
		{
			SimpleDateFormat df = new SimpleDateFormat(f, java.util.Locale.ENGLISH);
			df.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = df.parse(t, pos);
			if (d != null && pos.getIndex() == t.length())
				return new Timestamp(d.getTime());
		}
		return t;
	}

	protected static Object ts(Date d)
	{
		return d == null ? null : new Timestamp(d.getTime());
	}

	/** A date in the given form (e.g. "MM/dd/yyyy") as a Timestamp, else the text. */
	protected static Object ts(String s, String form)
	{
		try
		{
			return new Timestamp(new SimpleDateFormat(form).parse(s.trim()).getTime());
		}
		catch (Exception e)
		{
			return ts(s);
		}
	}

	/** "HH:mm[:ss]" as a Time, else null. */
	protected static Time tod(String s)
	{
		if (empty(s))
			return null;
		String t = s.trim();
		if (t.length() == 5)
			t = t + ":00";
		if (t.startsWith("24:"))
			t = "23:59:59";
		try
		{
			return Time.valueOf(t);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/** A number given as text as a Long, so it compares with numeric id columns; else the text. */
	protected static Object num(String s)
	{
		if (s == null)
			return null;
		try
		{
			return Long.valueOf(s.trim());
		}
		catch (Exception e)
		{
			return s;
		}
	}

	/** Items of a comma list, trimmed, without quotes around them. */
	protected static List<String> csv(String s)
	{
		List<String> l = new ArrayList<String>();
		if (s == null)
			return l;
		for (String p : s.split(","))
		{
			p = p.trim();
			if (p.length() > 1 && p.startsWith("'") && p.endsWith("'"))
				p = p.substring(1, p.length() - 1).replace("''", "'");
			if (p.length() > 0)
				l.add(p);
		}
		return l;
	}

	/** The column shown in the user's time zone: DATEADD(mi, offset, col) when there is one. */
	protected String local(String col)
	{
		return timeDiff != 0 ? "DATEADD(mi," + timeDiff + "," + col + ")" : col;
	}

	/** Whole days since a Monday (1900-01-01): 0 Monday .. 6 Sunday, whatever DATEFIRST is. */
	private static int dayIndex(String day)
	{
		String[] days = { "mon", "tue", "wed", "thu", "fri", "sat", "sun" };
		String d = day.trim().toLowerCase();
		for (int i = 0; i < days.length; i++)
			if (d.startsWith(days[i]))
				return i;
		return -1;
	}

	/**
	 * Appends " AND .." for the report period on the time column col: start and end (inclusive),
	 * the hours of the day tfrom..tto (a window past midnight wraps), and the days the weekend
	 * list names ("Saturday,Sunday"; "No" or empty leaves all days in). Period and hours are those
	 * of the user's clock when setTimeDiff gave an offset.
	 */
	protected void period(Sql q, String col, String start, String end, String tfrom, String tto, String weekends)
	{
		String c = local(col);
		if (!empty(start))
			q.a(" AND ").a(c).a(" >= ").v(ts(start));
		if (!empty(end))
			q.a(" AND ").a(c).a(" <= ").v(ts(end));
		Time from = tod(tfrom), to = tod(tto);
		boolean wholeDay = from == null || to == null
			|| (from.toString().equals("00:00:00") && (to.toString().equals("23:59:59") || to.toString().equals("00:00:00")));
		if (!wholeDay)
		{
			String t = "CAST(" + c + " AS TIME)";
			if (from.compareTo(to) <= 0)
				q.a(" AND ").a(t).a(" BETWEEN ").v(from).a(" AND ").v(to);
			else
				q.a(" AND (").a(t).a(" >= ").v(from).a(" OR ").a(t).a(" <= ").v(to).a(")");
		}
		if (!empty(weekends) && !weekends.trim().equalsIgnoreCase("No"))
		{
			List<Integer> idx = new ArrayList<Integer>();
			for (String d : weekends.split(","))
			{
				int i = dayIndex(d);
				if (i >= 0 && !idx.contains(Integer.valueOf(i)))
					idx.add(Integer.valueOf(i));
			}
			if (!idx.isEmpty())
			{
				q.a(" AND (DATEDIFF(dd,'19000101',").a(c).a(") % 7) NOT IN (");
				for (int i = 0; i < idx.size(); i++)
					q.a(i > 0 ? "," : "").a(idx.get(i));
				q.a(")");
			}
		}
	}

	/**
	 * Appends " AND (..)" for the components: "host:port" (or "host:port:type", the reporter's
	 * component form) picks TRGT_HOST and PORT_NO, "host" picks TRGT_HOST; "all", a null or an
	 * empty list adds nothing.
	 */
	protected static void components(Sql q, Collection<?> comps)
	{
		if (comps == null || comps.isEmpty())
			return;
		List<String> hosts = new ArrayList<String>();
		List<String[]> pairs = new ArrayList<String[]>();
		for (Object o : comps)
		{
			if (o == null)
				continue;
			if (o instanceof Collection)
			{
				for (Object p : (Collection<?>) o)
					if (p != null) addComponent(p.toString(), hosts, pairs);
			}
			else
				addComponent(o.toString(), hosts, pairs);
			if ("all".equalsIgnoreCase(o.toString().trim()))
				return;
		}
		if (hosts.isEmpty() && pairs.isEmpty())
			return;
		q.a(" AND (");
		boolean first = true;
		if (!hosts.isEmpty())
		{
			q.in("TRGT_HOST", hosts);
			first = false;
		}
		for (String[] p : pairs)
		{
			q.a(first ? "" : " OR ").a("(TRGT_HOST = ").v(p[0]).a(" AND PORT_NO = ").v(p[1]).a(")");
			first = false;
		}
		q.a(")");
	}

	private static void addComponent(String c, List<String> hosts, List<String[]> pairs)
	{
		c = c.trim();
		if (c.length() == 0 || c.equalsIgnoreCase("all"))
			return;
		String[] parts = c.split(":");
		if (parts.length > 1 && parts[1].trim().length() > 0)
			pairs.add(new String[] { parts[0], parts[1] });
		else
			hosts.add(parts[0]);
	}

	/** Appends " AND col IN (..)" for each column of the filter map (column to value list). */
	protected static void filters(Sql q, Object filter)
	{
		if (!(filter instanceof Map))
			return;
		for (Iterator<?> it = ((Map<?, ?>) filter).entrySet().iterator(); it.hasNext();)
		{
			Map.Entry<?, ?> e = (Map.Entry<?, ?>) it.next();
			Object val = e.getValue();
			List<Object> vals = new ArrayList<Object>();
			if (val instanceof Collection)
				vals.addAll((Collection<?>) val);
			else if (val instanceof Object[])
				vals.addAll(java.util.Arrays.asList((Object[]) val));
			else if (val != null)
				vals.add(val.toString());
			q.a(" AND ").in(e.getKey().toString(), vals);
		}
	}

	/** The items of a list joined by ", " (a select list, table list, ...). */
	protected static String join(Collection<?> items)
	{
		StringBuilder b = new StringBuilder();
		if (items != null)
			for (Object o : items)
			{
				if (o == null) continue;
				if (b.length() > 0) b.append(", ");
				b.append(o.toString());
			}
		return b.toString();
	}

	protected static String join(Object[] items)
	{
		return items == null ? "" : join(java.util.Arrays.asList(items));
	}

	/** Appends " AND (cond)" for a condition the caller wrote (text, as given). */
	protected static void cond(Sql q, String condition)
	{
		if (empty(condition))
			return;
		String c = condition.trim();
		if (c.toLowerCase().startsWith("where "))
			c = c.substring(6);
		if (c.toLowerCase().startsWith("and "))
			c = c.substring(4);
		q.a(" AND (").a(c).a(")");
	}

	// ------------------------------------------------------------------ measurement tables

	/**
	 * The reporter's general query on a measurement table:
	 * SELECT [top] columns FROM table WHERE period, components, filter and condition
	 * [GROUP BY groupBy] [ORDER BY orderBy].
	 *
	 * @param components "host:port" or "host" entries (null or "all": every component)
	 * @param filter     null, or a map of column name to the list of values it may take
	 * @param columns    the select list (column names or expressions with aliases)
	 * @param table      the measurement table (test name, "_DDD" or "_TREND" table)
	 * @param condition  more WHERE text, written by the caller
	 * @param top        text put after SELECT, e.g. "TOP 10"
	 */
	public String getReporterDataQuery(ArrayList components, Object filter, List columns, String start, String end,
			String tfrom, String tto, String weekends, String table, String condition, String groupBy,
			String orderBy, String top)
	{
		Sql q = new Sql();
		q.a("SELECT ");
		if (!empty(top))
			q.a(top.trim()).a(" ");
		String cols = join(columns);
		q.a(cols.length() > 0 ? cols : "*");
		q.a(" FROM ").a(table).a(" WHERE 1=1");
		period(q, "MSMT_TIME", start, end, tfrom, tto, weekends);
		components(q, components);
		filters(q, filter);
		cond(q, condition);
		if (!empty(groupBy))
			q.a(" GROUP BY ").a(groupBy);
		if (!empty(orderBy))
			q.a(" ORDER BY ").a(orderBy);
		return done(q);
	}

	// ------------------------------------------------------------------ ids

	/** The next free number of a numeric id column: its largest value plus one (1 when empty). */
	public String buildNextIdQuery(String table, String idColumn)
	{
		return "SELECT ISNULL(MAX(CAST(" + idColumn + " AS BIGINT)),0)+1 FROM " + table;
	}

	/**
	 * The ids of the background reports ("number|manager" text); the caller works out the next
	 * number from them.
	 */
	public String buildNextbgIdQuery(String table, String idColumn)
	{
		return "SELECT " + idColumn + " FROM " + table;
	}

	/** "UPDATE table SET setAndWhere": the caller writes the SET list and its WHERE. */
	public String buildUpdateQuery(String table, String setAndWhere)
	{
		return "UPDATE " + table.trim() + " SET " + setAndWhere;
	}

	// ------------------------------------------------------------------ favorites (user_report)

	public String buildSaveFavoriteInfoQuery(long favoriteId, String userName, String favoriteName, Date saveDate)
	{
		Sql q = new Sql();
		q.a("INSERT INTO user_report (user_rept_id, user_id, user_rept_name) VALUES (")
			.v(Long.valueOf(favoriteId)).a(", ").v(userName).a(", ").v(favoriteName).a(")");
		return done(q);
	}

	/** One INSERT into user_rept_info per parameter of the favorite. */
	public Vector buildSaveFavoriteDetailsQuery(long favoriteId, HashMap details)
	{
		return detailInserts("user_rept_info", "user_rept_id", "rept_param", "rept_value", Long.valueOf(favoriteId), details);
	}

	public String buildUpdateFavoriteInfoQuery(long favoriteId, String userName, String favoriteName)
	{
		Sql q = new Sql();
		q.a("UPDATE user_report SET user_rept_name = ").v(favoriteName)
			.a(" WHERE user_rept_id = ").v(Long.valueOf(favoriteId)).a(" AND user_id = ").v(userName);
		return done(q);
	}

	public String buildDeleteFavoriteDetailsQuery(String favoriteId)
	{
		Sql q = new Sql();
		q.a("DELETE FROM user_rept_info WHERE user_rept_id = ").v(num(favoriteId));
		return done(q);
	}

	/** Deletes the favorite of this name of every user. */
	public String buildDeleteFavoriteInfoQuery(String favoriteName)
	{
		Sql q = new Sql();
		q.a("DELETE FROM user_report WHERE user_rept_name = ").v(favoriteName);
		return done(q);
	}

	/** Deletes the user's favorite of this name. */
	public String buildDeleteFavoriteInfoQuery(String favoriteName, String userName)
	{
		Sql q = new Sql();
		q.a("DELETE FROM user_report WHERE user_rept_name = ").v(favoriteName).a(" AND user_id = ").v(userName);
		return done(q);
	}

	// ------------------------------------------------------------------ schedules (schedule_info)

	/**
	 * A new mail schedule: scheduleTime is the mail frequency, scheduleType the mail address(es),
	 * scheduleTarget the print frequency (EcScheduleTask passes them in that order).
	 */
	public String buildSaveScheduleInfoQuery(String userName, long scheduleId, String reportName, String scheduleTime,
			String scheduleType, String scheduleTarget, Date scheduleDate, String extraInfo)
	{
		Sql q = new Sql();
		q.a("INSERT INTO schedule_info (schedule_id, user_id, schedule_name, mail_frequency, mail_id, print_frequency, creation_time) VALUES (")
			.v(Long.valueOf(scheduleId)).a(", ").v(userName).a(", ").v(reportName).a(", ").v(scheduleTime).a(", ")
			.v(scheduleType).a(", ").v(scheduleTarget).a(", ").v(ts(scheduleDate)).a(")");
		return done(q);
	}

	/** One INSERT into schedule_detail per report parameter of the schedule. */
	public Vector buildSaveScheduleDetailsQuery(long scheduleId, HashMap details)
	{
		return detailInserts("schedule_detail", "schedule_id", "schedule_param", "schedule_value", Long.valueOf(scheduleId), details);
	}

	public String buildUpdateScheduleInfoQuery(String userName, long scheduleId, String reportName, String scheduleTime,
			String scheduleType, String scheduleTarget)
	{
		Sql q = new Sql();
		q.a("UPDATE schedule_info SET schedule_name = ").v(reportName).a(", mail_frequency = ").v(scheduleTime)
			.a(", mail_id = ").v(scheduleType).a(", print_frequency = ").v(scheduleTarget)
			.a(" WHERE schedule_id = ").v(Long.valueOf(scheduleId)).a(" AND user_id = ").v(userName);
		return done(q);
	}

	/** Updates the user's schedule named scheduleName (its id is scheduleId when known, else 0). */
	public String buildUpdateScheduleInfoQuery(String userName, String scheduleName, String reportName, String scheduleTime,
			String scheduleType, String scheduleTarget, long scheduleId)
	{
		Sql q = new Sql();
		q.a("UPDATE schedule_info SET schedule_name = ").v(empty(reportName) ? scheduleName : reportName)
			.a(", mail_frequency = ").v(scheduleTime).a(", mail_id = ").v(scheduleType).a(", print_frequency = ").v(scheduleTarget)
			.a(" WHERE user_id = ").v(userName).a(" AND schedule_name = ").v(scheduleName);
		return done(q);
	}

	public String buildDeleteScheduleDetailsQuery(String scheduleId)
	{
		Sql q = new Sql();
		q.a("DELETE FROM schedule_detail WHERE schedule_id = ").v(num(scheduleId));
		return done(q);
	}

	/** Deletes schedules given as a comma list of ids (or the schedule of this name, when they are not numbers). */
	public String buildDeleteScheduleInfoQuery(String schedules)
	{
		Sql q = new Sql();
		q.a("DELETE FROM schedule_info WHERE ");
		scheduleKeys(q, schedules);
		return done(q);
	}

	public String buildDeleteScheduleInfoQuery(String schedules, String userName)
	{
		Sql q = new Sql();
		q.a("DELETE FROM schedule_info WHERE ");
		scheduleKeys(q, schedules);
		q.a(" AND user_id = ").v(userName);
		return done(q);
	}

	private static void scheduleKeys(Sql q, String schedules)
	{
		List<String> keys = csv(schedules);
		List<Object> ids = new ArrayList<Object>();
		for (String k : keys)
		{
			Object n = num(k);
			if (!(n instanceof Long))
			{
				q.a("schedule_name = ").v(schedules);
				return;
			}
			ids.add(n);
		}
		q.in("schedule_id", ids);
	}

	public String buildScheduleIDQuery(String userName, String scheduleName)
	{
		Sql q = new Sql();
		q.a("SELECT schedule_id FROM schedule_info WHERE user_id = ").v(userName).a(" AND schedule_name = ").v(scheduleName);
		return done(q);
	}

	/** One INSERT (id, param, value) into table per entry of details; list values give a row each. */
	private Vector detailInserts(String table, String idCol, String paramCol, String valueCol, Object id, Map details)
	{
		Vector v = new Vector();
		if (details == null)
			return v;
		for (Iterator it = details.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry e = (Map.Entry) it.next();
			List<Object> vals = new ArrayList<Object>();
			Object val = e.getValue();
			if (val instanceof Object[])
				vals.addAll(java.util.Arrays.asList((Object[]) val));
			else if (val instanceof Collection)
				vals.addAll((Collection) val);
			else
				vals.add(val);
			for (Object one : vals)
			{
				Sql q = new Sql();
				q.a("INSERT INTO " + table + " (" + idCol + ", " + paramCol + ", " + valueCol + ") VALUES (")
					.v(id).a(", ").v(String.valueOf(e.getKey())).a(", ").v(one == null ? null : one.toString()).a(")");
				v.add(done(q));
			}
		}
		return v;
	}

	// ------------------------------------------------------------------ booklets

	/**
	 * A booklet's mail schedule: the booklet ids go in schedule_booklet_name, the schedule type
	 * ("anytime" or not) in is_anytime_schedule, the attachment type in need_to_merge.
	 */
	public String buildQueryToScheduleBookletInfo(String scheduleId, String bookletId, String userName, String scheduleTime,
			String scheduleType, Date scheduleDate, String attachmentType, String mailIds)
	{
		Sql q = new Sql();
		q.a("INSERT INTO schedule_booklet_info (schedule_booklet_id, schedule_booklet_name, user_id, mail_frequency, mail_id, created_date, is_anytime_schedule, need_to_merge) VALUES (")
			.v(num(scheduleId)).a(", ").v(bookletId).a(", ").v(userName).a(", ").v(scheduleTime).a(", ").v(mailIds).a(", ")
			.v(ts(scheduleDate)).a(", ").v(scheduleType).a(", ").v(attachmentType).a(")");
		return done(q);
	}

	/** Puts the booklet ids into the user's booklet schedule; status is the schedule's new state. */
	public String bulidQueryToUpdateBookletInfoInScheduleTable(String scheduleId, String bookletId, String userName, String status)
	{
		Sql q = new Sql();
		q.a("UPDATE schedule_booklet_info SET schedule_booklet_name = ").v(bookletId).a(", status = ").v(status)
			.a(" WHERE schedule_booklet_id = ").v(num(scheduleId)).a(" AND user_id = ").v(userName);
		return done(q);
	}

	public String buildToUpdateBookletSchedule(String scheduleId, String bookletId, String userName, String scheduleTime,
			String scheduleType)
	{
		Sql q = new Sql();
		q.a("UPDATE schedule_booklet_info SET schedule_booklet_name = ").v(bookletId).a(", mail_frequency = ").v(scheduleTime)
			.a(", is_anytime_schedule = ").v(scheduleType)
			.a(" WHERE schedule_booklet_id = ").v(num(scheduleId)).a(" AND user_id = ").v(userName);
		return done(q);
	}

	public String buildQueryToUpdateScheduleAttachmentType(String scheduleId, String attachmentType)
	{
		Sql q = new Sql();
		q.a("UPDATE schedule_booklet_info SET need_to_merge = ").v(attachmentType)
			.a(" WHERE schedule_booklet_id = ").v(num(scheduleId));
		return done(q);
	}

	/** Sets the state of the booklet schedules given as a comma list of ids. */
	public String buildQueryToupdateScheduleIDsStatusWithBooklet(String scheduleIds, String status)
	{
		List<Object> ids = new ArrayList<Object>();
		for (String s : csv(scheduleIds))
			ids.add(num(s));
		Sql q = new Sql();
		q.a("UPDATE schedule_booklet_info SET status = ").v(status).a(" WHERE ").in("schedule_booklet_id", ids);
		return done(q);
	}

	/** Deletes the booklet schedules given as a comma list of ids. */
	public String bulidQueryToDeleteBooklet(String scheduleIds)
	{
		List<Object> ids = new ArrayList<Object>();
		for (String s : csv(scheduleIds))
			ids.add(num(s));
		Sql q = new Sql();
		q.a("DELETE FROM schedule_booklet_info WHERE ").in("schedule_booklet_id", ids);
		return done(q);
	}

	public String buildQueryToInsertBookletInfo(String bookletId, String userId, String bookletName, String description,
			String status, String reportOrder, String groupType, String creationTime)
	{
		Sql q = new Sql();
		q.a("INSERT INTO booklet_group_info (booklet_id, user_id, booklet_name, description, status, report_order, report_formate, created_date) VALUES (")
			.v(num(bookletId)).a(", ").v(userId).a(", ").v(bookletName).a(", ").v(description).a(", ").v(status).a(", ")
			.v(reportOrder).a(", ").v(groupType).a(", ").v(ts(creationTime)).a(")");
		return done(q);
	}

	public String buildQueryToInsertReportInfo(String reportId, String bookletId, String reportName)
	{
		Sql q = new Sql();
		q.a("INSERT INTO booklet_report_info (report_id, booklet_id, report_name) VALUES (")
			.v(num(reportId)).a(", ").v(num(bookletId)).a(", ").v(reportName).a(")");
		return done(q);
	}

	/** "UPDATE table SET report_order = .. WHERE booklet_id = ..". */
	public String buildUpdateOrderQuery(String table, String reportOrder, String bookletId)
	{
		Sql q = new Sql();
		q.a("UPDATE ").a(table.trim()).a(" SET report_order = ").v(reportOrder).a(" WHERE booklet_id = ").v(num(bookletId));
		return done(q);
	}

	/**
	 * One INSERT of the report's parameters into table: columns is the caller's column list
	 * "(REPORT_ID,PARAMETER_NAME,PARAMETER_VALUE)", one row per entry of the map.
	 */
	public String buildQueryToInsertGroupPDFParameters(String table, String columns, String reportId, Map parameters)
	{
		Sql q = new Sql();
		q.a("INSERT INTO ").a(table).a(" ").a(columns.trim()).a(" VALUES ");
		int n = 0;
		if (parameters != null)
			for (Iterator it = parameters.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry e = (Map.Entry) it.next();
				q.a(n++ > 0 ? ", " : "").a("(").v(num(reportId)).a(", ").v(String.valueOf(e.getKey())).a(", ")
					.v(e.getValue() == null ? null : e.getValue().toString()).a(")");
			}
		if (n == 0)
			q.a("(").v(num(reportId)).a(", NULL, NULL)");
		return done(q);
	}

	public String buildQueryToDeleteReportParameter(String reportId)
	{
		Sql q = new Sql();
		q.a("DELETE FROM booklet_report_parameter_info WHERE report_id = ").v(num(reportId));
		return done(q);
	}

	public String buildQueryToDeleteBooklet(String bookletId, String userId)
	{
		Sql q = new Sql();
		q.a("DELETE FROM booklet_group_info WHERE booklet_id = ").v(num(bookletId)).a(" AND user_id = ").v(userId);
		return done(q);
	}

	public String buildQueryToDeleteReport(String reportId)
	{
		Sql q = new Sql();
		q.a("DELETE FROM booklet_report_info WHERE report_id = ").v(num(reportId));
		return done(q);
	}

	// ------------------------------------------------------------------ background reports

	private static final String BG_COLUMNS = "onetime_schedule_id, onetime_bgreport_name, onetime_bgreport_from, onetime_status, "
		+ "creation_time, onetime_timeline, onetime_startdate, onetime_enddate, onetime_user_id";

	/**
	 * A background report (one-time schedule) entry; extraInfo1..3 are its timeline, start and
	 * end as the user chose them.
	 */
	public String buildSaveBackGroundInfoQuery(String userName, String taskId, String reportName, String reportType,
			String status, Date submitTime, String extraInfo1, String extraInfo2, String extraInfo3)
	{
		Sql q = new Sql();
		q.a("INSERT INTO onetime_schedule_info (onetime_user_id, onetime_schedule_id, onetime_bgreport_name, onetime_bgreport_from, "
			+ "onetime_status, creation_time, onetime_timeline, onetime_startdate, onetime_enddate) VALUES (")
			.v(userName).a(", ").v(taskId).a(", ").v(reportName).a(", ").v(reportType).a(", ").v(status).a(", ")
			.v(ts(submitTime)).a(", ").v(extraInfo1).a(", ").v(extraInfo2).a(", ").v(extraInfo3).a(")");
		return done(q);
	}

	/** One INSERT (id, param, value) per entry of details into the given detail table. */
	public Vector buildSaveBackGroundDetailsQuery(String taskId, HashMap details, String table, String idColumn,
			String paramColumn, String valueColumn)
	{
		return detailInserts(table, idColumn, paramColumn, valueColumn, taskId, details);
	}

	/** Sets the state of the user's background report. */
	public String buildUpdateBackGroundInfoStatus(String userName, String taskId, String reportName, String status, Date statusTime)
	{
		Sql q = new Sql();
		q.a("UPDATE onetime_schedule_info SET onetime_status = ").v(status)
			.a(" WHERE onetime_schedule_id = ").v(taskId).a(" AND onetime_user_id = ").v(userName);
		return done(q);
	}

	/** Deletes the details of the background reports given as a comma list of ids. */
	public String buildDeleteBackGroundDetailsQuery(String taskIds)
	{
		Sql q = new Sql();
		q.a("DELETE FROM onetime_schedule_detail WHERE ").in("onetime_schedule_id", csv(taskIds));
		return done(q);
	}

	/** Deletes the user's background reports: by ids (a comma list), or by name when no ids are given. */
	public String buildDeleteBackGroundInfo(String taskIds, String userName, String reportNames)
	{
		Sql q = new Sql();
		q.a("DELETE FROM onetime_schedule_info WHERE ");
		if (!empty(taskIds))
			q.in("onetime_schedule_id", csv(taskIds));
		else
			q.a("onetime_bgreport_name = ").v(reportNames);
		q.a(" AND onetime_user_id = ").v(userName);
		return done(q);
	}

	/** User, id, name, state and creation time of the background reports; condition is " where ..." text. */
	public String buildBackgroundInfoQuery(String condition)
	{
		return "SELECT onetime_user_id, onetime_schedule_id, onetime_bgreport_name, onetime_status, creation_time FROM onetime_schedule_info"
			+ (condition == null ? "" : " " + condition.trim());
	}

	/** Parameter and value (columns 2 and 3) of one background report. */
	public String buildBackgroundDetailsQuery(String taskId)
	{
		Sql q = new Sql();
		q.a("SELECT onetime_schedule_id, onetime_schedule_param, onetime_schedule_value FROM onetime_schedule_detail WHERE onetime_schedule_id = ").v(taskId);
		return done(q);
	}

	/** The background reports of one report type; condition is " where ... [order by ...]" text. */
	public String getBackgroundInfoQuery(String condition)
	{
		return "SELECT " + BG_COLUMNS + " FROM onetime_schedule_info" + (condition == null ? "" : " " + condition.trim());
	}

	/** The background reports made from the report type reportFrom, with more WHERE text. */
	public String getBackgroundInfoQuery(String reportFrom, String condition)
	{
		Sql q = new Sql();
		q.a("SELECT ").a(BG_COLUMNS).a(" FROM onetime_schedule_info WHERE onetime_bgreport_from = ").v(reportFrom);
		if (!empty(condition))
		{
			String c = condition.trim();
			String order = "";
			int o = c.toLowerCase().indexOf("order by");
			if (o >= 0)
			{
				order = " " + c.substring(o);
				c = c.substring(0, o);
			}
			cond(q, c);
			q.a(order);
		}
		return done(q);
	}

	/** The background reports of all report types; condition is " where ... [order by ...]" text. */
	public String getAllBackgroundInfoQuery(String condition)
	{
		return getBackgroundInfoQuery(condition);
	}

	public String getstatusForInfo(String taskId)
	{
		Sql q = new Sql();
		q.a("SELECT onetime_status FROM onetime_schedule_info WHERE onetime_schedule_id = ").v(taskId);
		return done(q);
	}

	/** Background report names that begin with the given name (its later copies carry a suffix). */
	public String getReportNames(String reportName)
	{
		String like = reportName == null ? "" : reportName.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
		Sql q = new Sql();
		q.a("SELECT DISTINCT onetime_bgreport_name FROM onetime_schedule_info WHERE onetime_bgreport_name LIKE ").v(like + "%").a(" ESCAPE '\\'");
		return done(q);
	}

	/** The name, if the user already has a background report of this name; both come quoted by the caller. */
	public String isReportNameAlreadyExist(String quotedReportName, String quotedUserName)
	{
		return "SELECT onetime_bgreport_name FROM onetime_schedule_info WHERE onetime_bgreport_name = " + quotedReportName
			+ " AND onetime_user_id = " + quotedUserName;
	}

	/** How many background reports the user has. */
	public String buildCountQuery(String userName)
	{
		Sql q = new Sql();
		q.a("SELECT COUNT(*) FROM onetime_schedule_info WHERE onetime_user_id = ").v(userName);
		return done(q);
	}

	// ------------------------------------------------------------------ users and saved reports

	/** The user's row of user_info (id, password, type, mail, alarm settings, validity, ...). */
	public String getLoginInfos(String userId)
	{
		Sql q = new Sql();
		q.a("SELECT user_id, user_pass, user_type, user_mailid, user_alarm_type, user_alarm_pref, user_alarm_mode, "
			+ "user_valid_till, user_serv_type, ca_enabled FROM user_info WHERE user_id = ").v(userId);
		return done(q);
	}

	/** The user's preferences (language, skins, time zone, logo, ...). */
	public String getUserPreference(String userId)
	{
		Sql q = new Sql();
		q.a("SELECT * FROM user_pref WHERE user_id = ").v(userId);
		return done(q);
	}

	/**
	 * Days left (SUBS_PERIOD, negative once expired) of the user's validity at time now; no row
	 * when the password does not match or the user has no end date.
	 */
	public String checkValidityQuery(String userId, String userPass, String now)
	{
		Sql q = new Sql();
		q.a("SELECT DATEDIFF(dd, ").v(ts(now)).a(", user_valid_till) AS SUBS_PERIOD FROM user_info WHERE user_id = ").v(userId)
			.a(" AND user_pass = ").v(userPass).a(" AND user_valid_till IS NOT NULL");
		return done(q);
	}

	/** The users still valid at time now, to share a report with. */
	public String getMonitorUsersQuery(String now)
	{
		Sql q = new Sql();
		q.a("SELECT user_id FROM user_info WHERE user_valid_till IS NULL OR user_valid_till >= ").v(ts(now)).a(" ORDER BY user_id");
		return done(q);
	}

	/** A saved report of the user (its parameters go to user_rept_info, its sharing to report_share). */
	public String saveReportQuery(long reportId, String userId, String reportName, String reportGroup, String description, String now)
	{
		Sql q = new Sql();
		q.a("INSERT INTO user_report (user_rept_id, user_id, user_rept_name) VALUES (").v(Long.valueOf(reportId)).a(", ")
			.v(userId).a(", ").v(reportName).a(")");
		return done(q);
	}

	/** The user's own saved reports: id and name. */
	public String buildLocalRepoQuery(String displayMode, String userId)
	{
		Sql q = new Sql();
		q.a("SELECT user_rept_id, user_rept_name FROM user_report WHERE user_id = ").v(userId).a(" ORDER BY user_rept_name");
		return done(q);
	}

	/** The saved reports of all users: id, name and owner. */
	public String buildGlobalRepoQuery(String displayMode)
	{
		return "SELECT user_rept_id, user_rept_name, user_id FROM user_report ORDER BY user_rept_name";
	}

	/** Every managed component: Name and Type. */
	public String buildQuerytoGetAllcomponenst()
	{
		return "SELECT DISTINCT comp_name AS Name, comp_type AS Type FROM component_info ORDER BY comp_type, comp_name";
	}

	// ------------------------------------------------------------------ alarms

	/**
	 * The alarms (alarm_history_summary) of the components that were open during the period:
	 * components and severities are lists the caller quoted ("'a','b'"); null means all.
	 */
	public String buildQuerytoGetEventAlerts(String start, String end, String quotedComponents, String quotedSeverities)
	{
		Sql q = new Sql();
		q.a("SELECT comp_type, comp_name, test_name, measure, start_time AS START_TIME, end_time AS END_TIME, "
			+ "event_severity AS EVENT_SEVERITY, info, site_name FROM alarm_history_summary WHERE 1=1");
		alarmPeriod(q, start, end);
		if (!empty(quotedComponents))
			q.a(" AND comp_name IN (").a(quotedComponents).a(")");
		if (!empty(quotedSeverities))
			q.a(" AND event_severity IN (").a(quotedSeverities).a(")");
		q.a(" ORDER BY start_time DESC");
		return done(q);
	}

	/** Alarms open at some time of the period: started before its end, not ended before its start. */
	private static void alarmPeriod(Sql q, String start, String end)
	{
		if (!empty(end))
			q.a(" AND start_time <= ").v(ts(end));
		if (!empty(start))
			q.a(" AND (end_time IS NULL OR end_time >= ").v(ts(start)).a(")");
	}

	/** The given columns of the alarms of the components (comp_name) open during the period. */
	public String getQueryForTenantSLA(ArrayList components, String columns, String start, String end)
	{
		Sql q = new Sql();
		String cols = columns.replaceAll("(?i)\\bDURATION\\b", "DATEDIFF(ss, start_time, ISNULL(end_time, CURRENT_TIMESTAMP)) AS DURATION");
		q.a("SELECT ").a(cols).a(" FROM alarm_history_summary WHERE 1=1");
		// the tenant report (ErTenantBean) gives its period as MM/dd/yyyy HH:mm:ss
		if (!empty(end))
			q.a(" AND start_time <= ").v(ts(end, "MM/dd/yyyy HH:mm:ss"));
		if (!empty(start))
			q.a(" AND (end_time IS NULL OR end_time >= ").v(ts(start, "MM/dd/yyyy HH:mm:ss")).a(")");
		if (components != null && !components.isEmpty())
			q.a(" AND ").in("comp_name", components);
		q.a(" ORDER BY comp_name, start_time");
		return done(q);
	}

	// ------------------------------------------------------------------ per-test report queries

	/** "SELECT cols FROM table WHERE 1=1" plus the report period and components. */
	protected Sql measurements(String cols, String table, Collection<?> comps, String start, String end, String tfrom,
			String tto, String weekends)
	{
		Sql q = new Sql();
		q.a("SELECT ").a(cols).a(" FROM ").a(table).a(" WHERE 1=1");
		period(q, "MSMT_TIME", start, end, tfrom, tto, weekends);
		components(q, comps);
		return q;
	}

	/** The column list with the named columns put in front when it lacks them. */
	protected static String withColumns(String cols, String... needed)
	{
		String c = cols == null ? "" : cols.trim();
		while (c.endsWith(","))
			c = c.substring(0, c.length() - 1).trim();
		String upper = "," + c.toUpperCase().replace(" ", "") + ",";
		StringBuilder front = new StringBuilder();
		for (String n : needed)
			if (upper.indexOf("," + n.toUpperCase() + ",") < 0)
				front.append(n).append(", ");
		return c.length() == 0 ? front.substring(0, Math.max(0, front.length() - 2)) : front + c;
	}

	/** Appends " AND (INFO LIKE '%x%' OR ...)" for the names (none, "*" or "all": no condition). */
	protected static void infoLike(Sql q, Collection<?> names)
	{
		if (names == null || names.isEmpty())
			return;
		List<String> pats = new ArrayList<String>();
		for (Object o : names)
		{
			if (o == null) continue;
			String n = o.toString().trim();
			if (n.equals("*") || n.equalsIgnoreCase("all"))
				return;
			n = n.replace("*", "");
			if (n.length() > 0)
				pats.add(n);
		}
		if (pats.isEmpty())
			return;
		q.a(" AND (");
		for (int i = 0; i < pats.size(); i++)
			q.a(i > 0 ? " OR " : "").a("INFO LIKE ").v("%" + pats.get(i) + "%");
		q.a(")");
	}

	/**
	 * Sessions of the users of the components, from each login table (a UNION ALL of them): the
	 * columns are the comma list testMeasure (TRGT_HOST, USERNAME, DURATION, GUESTNAME, ...);
	 * infos, when given, keeps the rows whose INFO holds one of them.
	 */
	public String buildQueryForActiveIdleUserReport(ArrayList components, String start, String end, String tfrom, String tto,
			String weekends, ArrayList tables, String testMeasure, ArrayList infos)
	{
		if (tables == null || tables.isEmpty() || empty(testMeasure))
			return null;
		Sql all = new Sql();
		for (int i = 0; i < tables.size(); i++)
		{
			Sql q = measurements(testMeasure, String.valueOf(tables.get(i)), components, start, end, tfrom, tto, weekends);
			infoLike(q, infos);
			all.a(i > 0 ? " UNION ALL " : "").a(q.text);
			all.values.addAll(q.values);
		}
		return done(all);
	}

	/**
	 * Process counts of the applications on the hosts over time: TRGT_HOST, info, the time
	 * (dateValueString) and the measure column (as Number_of_processes). An application's INFO is
	 * its name, or ends with "+name".
	 */
	public String buildErAppUsageQuery(String[] applications, String[] hosts, String test, String measure, String start,
			String end, String tfrom, String tto)
	{
		Sql q = measurements("TRGT_HOST, INFO AS info, MSMT_TIME AS dateValueString, " + measure + " AS Number_of_processes",
			test, hosts == null ? null : java.util.Arrays.asList(hosts), start, end, tfrom, tto, null);
		if (applications != null && applications.length > 0)
		{
			q.a(" AND (");
			for (int i = 0; i < applications.length; i++)
				q.a(i > 0 ? " OR " : "").a("INFO = ").v(applications[i]).a(" OR INFO LIKE ").v("%+" + applications[i]);
			q.a(")");
		}
		q.a(" ORDER BY TRGT_HOST, INFO, MSMT_TIME");
		return done(q);
	}

	/**
	 * The location columns of the user's latest row in the geo table of the host during the
	 * session (login to logout; no logout: up to now).
	 */
	public String buildQueryForUsersLocation(String table, String columns, String host, String userName, String loginTime,
			String logoutTime)
	{
		Sql q = new Sql();
		q.a("SELECT TOP 1 ").a(columns).a(" FROM ").a(table).a(" WHERE TRGT_HOST = ").v(host)
			.a(" AND INFO LIKE ").v("%" + userName + "%");
		if (!empty(logoutTime) && !"-".equals(logoutTime.trim()))
			q.a(" AND MSMT_TIME <= ").v(ts(logoutTime));
		q.a(" AND MSMT_TIME >= ").v(ts(loginTime)).a(" ORDER BY MSMT_TIME DESC");
		return done(q);
	}

	/**
	 * Rows of a Horizon test: tableAndColumns is [table, column, ...] (TRGT_HOST and INFO are
	 * always selected); tfrom/tto are the hours of the day.
	 */
	public String buildQueryForDeviceUsage(String componentType, ArrayList tableAndColumns, String start, String end, String tfrom,
			String tto, String weekends, String orderBy)
	{
		if (tableAndColumns == null || tableAndColumns.isEmpty())
			return null;
		String table = String.valueOf(tableAndColumns.get(0));
		String cols = join(tableAndColumns.subList(1, tableAndColumns.size()));
		Sql q = measurements(withColumns(cols, "TRGT_HOST", "INFO", "MSMT_TIME"), table, null, start, end, tfrom, tto, weekends);
		if (!empty(orderBy))
			q.a(" ORDER BY ").a(orderBy);
		return done(q);
	}

	/**
	 * Horizon event log rows of the test (the template's table): the columns (TRGT_HOST always),
	 * of the module (unless "All") and the event types (MEASURE; none or "All": every type).
	 */
	public String buildQueryForHorizonEventLog(String componentType, String columns, String table, String module,
			String[] eventTypes, String start, String end, String tfrom, String tto, String weekends)
	{
		Sql q = measurements(withColumns(columns, "TRGT_HOST", "MSMT_TIME"), table, null, start, end, tfrom, tto, weekends);
		if (!empty(module) && !module.equalsIgnoreCase("All"))
			q.a(" AND MODULE = ").v(module);
		if (eventTypes != null && eventTypes.length > 0)
		{
			List<String> types = new ArrayList<String>();
			for (String t : eventTypes)
				if (!empty(t) && !t.equalsIgnoreCase("All"))
					types.add(t);
			if (!types.isEmpty())
				q.a(" AND ").in("MEASURE", types);
		}
		q.a(" ORDER BY MSMT_TIME DESC");
		return done(q);
	}

	/** The latest values of the counters (a comma list of columns) of each host in the test's table. */
	public String buildQueryForHorizonLicense(String componentType, String counters, String table) throws SQLException
	{
		return "SELECT t.TRGT_HOST, " + prefixed("t.", counters) + " FROM " + table + " t WHERE t.MSMT_TIME = "
			+ "(SELECT MAX(m.MSMT_TIME) FROM " + table + " m WHERE m.TRGT_HOST = t.TRGT_HOST) ORDER BY t.TRGT_HOST";
	}

	private static String prefixed(String prefix, String cols)
	{
		StringBuilder b = new StringBuilder();
		for (String c : csv(cols))
			b.append(b.length() > 0 ? ", " : "").append(prefix).append(c).append(" AS ").append(c);
		return b.toString();
	}

	/**
	 * The measures (columns) of the test for each INFO (user) of the components in the period.
	 * With a "function" (max, min, avg, sum, count) in the map, one row per INFO of that function
	 * of each measure; without, every row in time order (the last one of an INFO is its latest).
	 * The map names the "test" and may hold a "condition".
	 */
	public String getQueryForLeastActiveUser(Map testDetails, List measures, List components, String start, String end,
			String tfrom, String tto, String weekends)
	{
		String table = String.valueOf(testDetails.get("test"));
		String function = testDetails.get("function") == null ? null : testDetails.get("function").toString().trim();
		StringBuilder cols = new StringBuilder("INFO");
		List<String> ms = new ArrayList<String>();
		if (measures != null)
			for (Object m : measures)
				if (m != null && !m.toString().equalsIgnoreCase("INFO") && !ms.contains(m.toString()))
					ms.add(m.toString());
		for (String m : ms)
			cols.append(", ").append(empty(function) ? m : function + "(" + m + ") AS " + m);
		Sql q = measurements(cols.toString(), table, components, start, end, tfrom, tto, weekends);
		if (testDetails.get("condition") != null)
			cond(q, testDetails.get("condition").toString());
		q.a(empty(function) ? " ORDER BY INFO, MSMT_TIME" : " GROUP BY INFO");
		return done(q);
	}

	/**
	 * NetScaler sessions from the test's table: the columns (a comma list; INFO always), of the
	 * users (INFO holding the user name; none or "*": all) and of the kind of access info
	 * ("ICA", "VPN ..."; "all": every kind), newest first.
	 */
	public String buildQueryForNetscalarUserReport(List components, String start, String end, String tfrom, String tto,
			String weekends, String table, String columns, List users, String info, String showBy)
	{
		Sql q = measurements(withColumns(columns, "TRGT_HOST", "INFO", "MSMT_TIME"), table, components, start, end, tfrom, tto, weekends);
		infoLike(q, users);
		if (!empty(info) && !info.equalsIgnoreCase("all"))
		{
			String kind = info.trim().split("[ ]")[0];
			q.a(" AND INFO LIKE ").v("%" + kind + "%");
		}
		q.a(" ORDER BY MSMT_TIME DESC");
		return done(q);
	}

	/**
	 * A test's measure columns for one component: INFO, MSMT_TIME, then the columns, by INFO and
	 * time. site "NULL" or empty: any site; quotedInfos is the caller's list "'a','b'" (null: all).
	 */
	public String buildMeasureDataQuery(String test, Vector columns, String host, String port, String site, String quotedInfos,
			String start, String end)
	{
		return buildMeasureDataQuery(test, columns, host, port, site, quotedInfos, start, end, null);
	}

	/** As above, up to the snapshot time when one is given. */
	public String buildMeasureDataQuery(String test, Vector columns, String host, String port, String site, String quotedInfos,
			String start, String end, String snapshotTime)
	{
		Sql q = new Sql();
		q.a("SELECT INFO, MSMT_TIME");
		if (columns != null)
			for (Object c : columns)
				q.a(", ").a(c);
		q.a(" FROM ").a(test).a(" WHERE TRGT_HOST = ").v(host);
		if (!empty(port))
			q.a(" AND PORT_NO = ").v(port);
		if (!empty(site))
			q.a(" AND SITE_NAME = ").v(site);
		if (!empty(quotedInfos))
			q.a(" AND INFO IN (").a(quotedInfos).a(")");
		period(q, "MSMT_TIME", start, empty(snapshotTime) ? end : snapshotTime, null, null, null);
		q.a(" ORDER BY INFO, MSMT_TIME");
		return done(q);
	}

	/** The measures (comma list) of the test's rows of a service (SITE_NAME), by info and time. */
	public String buildQueryForConsolidatedReport(String serviceName, String test, String start, String end, String weekends,
			String tfrom, String tto, String measures)
	{
		Sql q = new Sql();
		q.a("SELECT trgt_host, port_no, info, msmt_time, ").a(measures).a(" FROM ").a(test).a(" WHERE SITE_NAME = ").v(serviceName);
		period(q, "MSMT_TIME", start, end, tfrom, tto, weekends);
		q.a(" ORDER BY info, trgt_host, port_no, msmt_time");
		return done(q);
	}

	/**
	 * The given aggregates (on alias t2) of the test's table per guest and application: GUESTNAME,
	 * APPLICATION_NAME and the columns. In a detail (_DDD) table the rows are those of the measure
	 * measureType.
	 */
	public String getVMTopResourceDataQuery(List components, ArrayList columns, String start, String end, String tfrom, String tto,
			String weekends, String table, String measureType, String condition)
	{
		Sql q = new Sql();
		q.a("SELECT t2.GUESTNAME, t2.APPLICATION_NAME, ").a(join(columns)).a(" FROM ").a(table).a(" t2 WHERE 1=1");
		period(q, "t2.MSMT_TIME", start, end, tfrom, tto, weekends);
		components(q, components);
		if (table.toUpperCase().endsWith("_DDD") && !empty(measureType))
			q.a(" AND t2.MEASURE = ").v(measureType);
		cond(q, condition);
		q.a(" GROUP BY t2.GUESTNAME, t2.APPLICATION_NAME");
		return done(q);
	}

	/**
	 * The applications (column 1) a user ran on a host in the period, from the test's detail
	 * table; a name that goes on in the next row ends with "~#~", whose rest is in column 2.
	 */
	public String buildQueryForUserApps(String table, String host, String userName, String start, String end)
	{
		Sql q = new Sql();
		q.a("SELECT APPLICATION_NAME, PROCESS_NAME FROM ").a(table).a(" WHERE TRGT_HOST = ").v(host)
			.a(" AND INFO LIKE ").v("%" + userName + "%");
		period(q, "MSMT_TIME", start, end, null, null, null);
		q.a(" ORDER BY MSMT_TIME");
		return done(q);
	}

	/**
	 * Rows of the measures (MEASURE in measureValues) of the detail test: TRGT_HOST, the value
	 * column, MSMT_TIME, INFO, MEASURE. Ends with its WHERE conditions: the caller appends more.
	 */
	public String buildQueryForJVMCpuSummary(ArrayList components, String start, String end, String weekends, ArrayList tables,
			String valueColumn, ArrayList measureValues, Object unused)
	{
		if (tables == null || tables.isEmpty() || tables.get(0) == null)
			return null;
		Sql q = measurements("TRGT_HOST, " + valueColumn + ", MSMT_TIME, INFO, MEASURE", String.valueOf(tables.get(0)), components,
			start, end, null, null, weekends);
		if (measureValues != null && !measureValues.isEmpty())
			q.a(" AND ").in("MEASURE", measureValues);
		return done(q);
	}

	/**
	 * The down times of the components from the detail table(s): SHUTDOWNDATE, REBOOTEDDATE,
	 * DURATION, MAINTENANCE of the rows of the measure, in the given order.
	 */
	public String buildQueryForJVMDownTime(List components, String start, String end, String tfrom, String tto, String weekends,
			ArrayList tables, String measure, Object a, Object b, Object c, String orderBy, Object d)
	{
		Sql all = new Sql();
		for (int i = 0; tables != null && i < tables.size(); i++)
		{
			Sql q = measurements("TRGT_HOST, PORT_NO, SHUTDOWNDATE, REBOOTEDDATE, DURATION, MAINTENANCE", String.valueOf(tables.get(i)),
				components, start, end, tfrom, tto, weekends);
			if (!empty(measure))
				q.a(" AND MEASURE = ").v(measure);
			all.a(i > 0 ? " UNION ALL " : "").a(q.text);
			all.values.addAll(q.values);
		}
		if (!empty(orderBy))
			all.a(" ORDER BY ").a(orderBy);
		return done(all);
	}

	/** The latest row (the given columns) of the components in the test's table. */
	public String buildQueryForJVMObservation(List components, String table, String columns)
	{
		Sql q = new Sql();
		q.a("SELECT TOP 1 ").a(columns).a(" FROM ").a(table).a(" WHERE 1=1");
		components(q, components);
		q.a(" ORDER BY MSMT_TIME DESC");
		return done(q);
	}

	/** The given columns (e.g. "MAX(UPTIME) as UPTIME") of the components' rows in the period. */
	public String buildQueryForJVMMaxUptime(List components, String start, String end, String tfrom, String tto, String weekends,
			String table, String columns)
	{
		return done(measurements(columns, table, components, start, end, tfrom, tto, weekends));
	}

	/**
	 * One measure of a test for the MS Teams report. The map holds "test", "measure", and may hold
	 * "function" (avg, max, ...), "alias" and "condition". Raw data: MSMT_TIME and the measure,
	 * in time order; else the function of the measure, per groupBy column(s) when given.
	 */
	public String getSingleMeasureQueryForMsTeam(Map details, String groupBy, boolean rawData, List components, String start,
			String end, String tfrom, String tto, String weekends)
	{
		String table = String.valueOf(details.get("test"));
		String measure = String.valueOf(details.get("measure"));
		String alias = details.get("alias") != null ? details.get("alias").toString() : measure;
		String function = details.get("function") != null ? details.get("function").toString() : "AVG";
		String cols;
		if (rawData)
			cols = "MSMT_TIME, " + measure + (alias.equals(measure) ? "" : " AS " + alias);
		else
			cols = (empty(groupBy) ? "" : groupBy + ", ") + function + "(" + measure + ") AS " + alias;
		Sql q = measurements(cols, table, components, start, end, tfrom, tto, weekends);
		if (details.get("condition") != null)
			cond(q, details.get("condition").toString());
		if (rawData)
			q.a(" ORDER BY MSMT_TIME");
		else if (!empty(groupBy))
			q.a(" GROUP BY ").a(groupBy);
		return done(q);
	}

	/**
	 * Several measures of one MS Teams test table: columns are "column[#display]" entries. Raw:
	 * MSMT_TIME and the columns in time order. Else per INFO (user) the average of each column,
	 * the first topN in the order given (default: INFO).
	 */
	public String getCombinedMeasureQueryForMsTeam(String table, ArrayList columns, List components, Object unused, boolean rawData,
			String start, String end, String tfrom, String tto, String weekends, String topN, String orderBy, String distributionMeasure)
	{
		StringBuilder cols = new StringBuilder();
		if (columns != null)
			for (Object o : columns)
			{
				String c = o.toString();
				if (c.indexOf('#') > 0)
					c = c.substring(0, c.indexOf('#'));
				cols.append(", ").append(rawData ? c : "AVG(" + c + ") AS " + c);
			}
		Sql q = new Sql();
		q.a("SELECT ");
		if (!rawData && !empty(topN))
			q.a("TOP ").a(Integer.parseInt(topN.trim())).a(" ");
		q.a(rawData ? "MSMT_TIME" : "INFO").a(cols).a(" FROM ").a(table).a(" WHERE 1=1");
		period(q, "MSMT_TIME", start, end, tfrom, tto, weekends);
		components(q, components);
		if (rawData)
			q.a(" ORDER BY MSMT_TIME");
		else
			q.a(" GROUP BY INFO ORDER BY ").a(empty(orderBy) ? "INFO" : orderBy);
		return done(q);
	}

	/** The INFO prefix of a descriptor: "sid+" ("+" when the test has no sid). */
	private static String infoPrefix(String sid)
	{
		return (empty(sid) ? "" : sid) + "+";
	}

	/**
	 * The cluster's rows of the vCenter capacity test on the host: MSMT_TIME and the columns, in
	 * time order. The port is used when it is relevant for the test.
	 */
	public String buildErVcCapacityreportQuery(String host, String table, String[] columns, boolean portRelevant, String port,
			String sid, String weekends, String start, String end, String tfrom, String tto, String cluster, boolean trendTable,
			String plotting)
	{
		Sql q = new Sql();
		q.a("SELECT MSMT_TIME");
		for (String c : columns)
			if (c != null)
				q.a(", ").a(c);
		q.a(" FROM ").a(table).a(" WHERE TRGT_HOST = ").v(host);
		if (portRelevant && !empty(port))
			q.a(" AND PORT_NO = ").v(port.indexOf(':') > 0 ? port.substring(0, port.indexOf(':')) : port);
		q.a(" AND INFO = ").v(infoPrefix(sid) + cluster);
		period(q, "MSMT_TIME", start, end, tfrom, tto, weekends);
		q.a(" ORDER BY MSMT_TIME");
		return done(q);
	}

	/** Per cluster of the list (info, without the descriptor prefix) the average of each column. */
	public String buildErVcCapacityreportAverageQuery(String host, String table, String[] columns, boolean portRelevant, String port,
			String sid, String weekends, String start, String end, String tfrom, String tto, ArrayList clusters, boolean trendTable,
			String plotting)
	{
		String prefix = infoPrefix(sid);
		Sql q = new Sql();
		q.a("SELECT SUBSTRING(INFO, ").v(Integer.valueOf(prefix.length() + 1)).a(", 4000) AS info");
		for (String c : columns)
			if (c != null)
				q.a(", AVG(").a(c).a(") AS ").a(c);
		q.a(" FROM ").a(table).a(" WHERE TRGT_HOST = ").v(host);
		if (portRelevant && !empty(port))
			q.a(" AND PORT_NO = ").v(port.indexOf(':') > 0 ? port.substring(0, port.indexOf(':')) : port);
		List<String> infos = new ArrayList<String>();
		if (clusters != null)
			for (Object c : clusters)
				infos.add(prefix + c);
		q.a(" AND ").in("INFO", infos);
		period(q, "MSMT_TIME", start, end, tfrom, tto, weekends);
		q.a(" GROUP BY INFO");
		return done(q);
	}

	/**
	 * Per component (trgt_host, port_no) the aggregates of the zone report (dataQuery: "Avg(..) as
	 * Average, Max(..) as Maximum, ..") from the test's (or trend) table; condition is more WHERE
	 * text ("" for none).
	 */
	public String buildQueryForCtxZoneReport(String condition, String table, String start, String end, String weekends,
			String tfrom, String tto, String aggregates, String measure)
	{
		Sql q = new Sql();
		q.a("SELECT trgt_host, port_no, ").a(aggregates.trim().startsWith(",") ? aggregates.trim().substring(1) : aggregates)
			.a(" FROM ").a(table).a(" WHERE 1=1");
		period(q, "MSMT_TIME", start, end, tfrom, tto, weekends);
		cond(q, condition);
		q.a(" GROUP BY trgt_host, port_no ORDER BY trgt_host, port_no");
		return done(q);
	}

	/** As above, from a trend table whose maximum column is maxColumn. */
	public String buildQueryForCtxZoneReport(String condition, String table, String start, String end, String weekends,
			String tfrom, String tto, String aggregates, String maxColumn, String measure)
	{
		return buildQueryForCtxZoneReport(condition, table, start, end, weekends, tfrom, tto, aggregates, measure);
	}

	/**
	 * Goodness of the components of a type in a layer between two days (MM/dd/yyyy, the last one
	 * included): per component (column 1) the percentage of the period its state intervals
	 * (state_hist, times in milliseconds, an open interval ends at -1) spent in the normal state,
	 * as "good".
	 */
	public String buildMacroQuery1(String layer, String day1, String day2, String componentType)
	{
		long from = millis(day1), to = millis(day2) + 24L * 3600 * 1000;
		String cStart = "CASE WHEN msmt_time_start < " + from + " THEN " + from + " ELSE msmt_time_start END";
		String cEnd = "CASE WHEN msmt_time_end = -1 OR msmt_time_end > " + to + " THEN " + to + " ELSE msmt_time_end END";
		Sql q = new Sql();
		q.a("SELECT comp_name, 100.0 * SUM(CASE WHEN UPPER(priority) = 'NORMAL' THEN (").a(cEnd).a(") - (").a(cStart)
			.a(") ELSE 0 END) / NULLIF(SUM((").a(cEnd).a(") - (").a(cStart).a(")), 0) AS good FROM state_hist WHERE layer_name = ")
			.v(layer).a(" AND comp_type = ").v(componentType).a(" AND msmt_time_start < ").a(to)
			.a(" AND (msmt_time_end = -1 OR msmt_time_end > ").a(from).a(") GROUP BY comp_name ORDER BY comp_name");
		return done(q);
	}

	/** A day given as MM/dd/yyyy in milliseconds (0 when it cannot be read). */
	private static long millis(String day)
	{
		Object t = ts(day, "MM/dd/yyyy");
		return t instanceof Timestamp ? ((Timestamp) t).getTime() : 0L;
	}

	/** How many distinct values (e.g. measurement times) the column has in the tables' rows. */
	public String getDistinctQueryCountForReport(ArrayList tables, String column, ArrayList components, String condition,
			String start, String end, String tfrom, String tto, String weekends)
	{
		Sql all = new Sql();
		all.a("SELECT COUNT(DISTINCT v) FROM (");
		for (int i = 0; tables != null && i < tables.size(); i++)
		{
			Sql q = measurements(column + " AS v", String.valueOf(tables.get(i)), components, start, end, tfrom, tto, weekends);
			cond(q, condition);
			all.a(i > 0 ? " UNION ALL " : "").a(q.text);
			all.values.addAll(q.values);
		}
		all.a(") d");
		return done(all);
	}

	public String getDistinctQueryCountForReport(ArrayList tables, String column, ArrayList components, String condition,
			String start, String end, String tfrom, String tto, String weekends, boolean unused)
	{
		return getDistinctQueryCountForReport(tables, column, components, condition, start, end, tfrom, tto, weekends);
	}

	/**
	 * Per distinct measurement time the total of the column over the components (named as the
	 * column), largest first.
	 */
	public String getDistinctQueryDataForReport(ArrayList tables, String column, ArrayList components, String condition,
			String start, String end, String tfrom, String tto, String weekends, Object unused)
	{
		Sql all = new Sql();
		all.a("SELECT MSMT_TIME, SUM(").a(column).a(") AS ").a(column).a(" FROM (");
		for (int i = 0; tables != null && i < tables.size(); i++)
		{
			Sql q = measurements("MSMT_TIME, " + column, String.valueOf(tables.get(i)), components, start, end, tfrom, tto, weekends);
			cond(q, condition);
			all.a(i > 0 ? " UNION ALL " : "").a(q.text);
			all.values.addAll(q.values);
		}
		all.a(") d GROUP BY MSMT_TIME ORDER BY 2 DESC");
		return done(all);
	}

	/** The largest value of the total-servers column in the period. */
	public String getTotalServerForcapacityPrediction(String table, String column, ArrayList components, String condition,
			String start, String end, String tfrom, String tto, String weekends)
	{
		Sql q = measurements("MAX(" + column + ")", table, components, start, end, tfrom, tto, weekends);
		cond(q, condition);
		return done(q);
	}

	/**
	 * The columns (a comma list, e.g. EVENT_ID, COMP_NAME, START_TIME, EVENT_SEVERITY) of the
	 * components' alarms open during the period, without the excluded tests.
	 */
	public String buildQueryForEventOverview(List components, String start, String end, String weekends, ArrayList excludedTests,
			String columns, Object unused, String orderBy)
	{
		Sql q = new Sql();
		q.a("SELECT ").a(columns).a(" FROM alarm_history_summary WHERE 1=1");
		alarmPeriod(q, start, end);
		period(q, "start_time", null, null, null, null, weekends);
		if (components != null && !components.isEmpty())
		{
			// the components come as host:port:type, comp_name is host:port
			List<String> names = new ArrayList<String>();
			for (Object c : components)
				names.add(String.valueOf(c).indexOf(':') < String.valueOf(c).lastIndexOf(':')
					? String.valueOf(c).substring(0, String.valueOf(c).lastIndexOf(':')) : String.valueOf(c));
			q.a(" AND ").in("comp_name", names);
		}
		if (excludedTests != null && !excludedTests.isEmpty())
			q.a(" AND NOT ").in("test_name", excludedTests);
		if (!empty(orderBy))
			q.a(" ORDER BY ").a(orderBy);
		return done(q);
	}

	// ------------------------------------------------------------------ Citrix events

	private static void priorities(Sql q, String priority)
	{
		if (empty(priority))
			return;
		List<String> ps = new ArrayList<String>();
		for (String p : priority.split("[#,]"))
		{
			p = p.trim();
			if (p.startsWith("'") && p.endsWith("'") && p.length() > 1)
				p = p.substring(1, p.length() - 1);
			if (p.equalsIgnoreCase("All"))
				return;
			if (p.length() > 0)
				ps.add(p);
		}
		if (!ps.isEmpty())
			q.a(" AND ").in("event_severity", ps);
	}

	/**
	 * Alarm counts (ALERTS) of the components (a comma list of names) during the period, per
	 * TYPE, NAME, TEST, MEASURE and SEVERITY; priority is "All" or severities ("a#b").
	 */
	public String buildQueryforCtxEventReport(String start, String end, String view, String components, String priority)
	{
		Sql q = new Sql();
		q.a("SELECT comp_type AS TYPE, comp_name AS NAME, test_name AS TEST, measure AS MEASURE, event_severity AS SEVERITY, "
			+ "COUNT(*) AS ALERTS FROM alarm_history_summary WHERE ").in("comp_name", csv(components));
		alarmPeriod(q, start, end);
		priorities(q, priority);
		q.a(" GROUP BY comp_type, comp_name, test_name, measure, event_severity ORDER BY comp_type, comp_name");
		return done(q);
	}

	/** Start time and severity of each such alarm, in time order (for the bar chart). */
	public String buildQueryforCtxEventReportforBarGraph(String start, String end, String view, String components, String priority)
	{
		Sql q = new Sql();
		q.a("SELECT start_time AS START_TIME, event_severity AS SEVERITY FROM alarm_history_summary WHERE ").in("comp_name", csv(components));
		alarmPeriod(q, start, end);
		priorities(q, priority);
		q.a(" ORDER BY start_time");
		return done(q);
	}

	// ------------------------------------------------------------------ Citrix user activity

	/**
	 * "FROM test WHERE ..": the period with its hours and weekend days, the hosts and the ports
	 * (quotedServers: the "host:port" components' ports; lists quoted by the caller), the
	 * applications or users (a quoted list of INFO values, or a name to search; "-1", "*" and
	 * "--All--" are all of them) and the search text.
	 */
	private Sql activity(String cols, String test, String quotedHosts, String apps, String start, String end, String weekends,
			String tfrom, String tto, String quotedServers, String searchText)
	{
		Sql q = new Sql();
		q.a("SELECT ").a(cols).a(" FROM ").a(test).a(" WHERE 1=1");
		period(q, "MSMT_TIME", start, end, tfrom, tto, weekends);
		if (!empty(quotedHosts))
			q.a(" AND TRGT_HOST IN (").a(quotedHosts).a(")");
		if (!empty(quotedServers))
			q.a(" AND PORT_NO IN (").a(quotedServers).a(")");
		if (!empty(apps) && !apps.trim().equals("-1") && !apps.trim().equals("*") && !apps.trim().equals("--All--"))
		{
			if (apps.trim().startsWith("'"))
				q.a(" AND INFO IN (").a(apps).a(")");
			else
				q.a(" AND INFO LIKE ").v("%" + apps.trim() + "%");
		}
		if (!empty(searchText))
			q.a(" AND INFO LIKE ").v("%" + searchText.trim() + "%");
		return q;
	}

	private static String more(String selectCols)
	{
		if (empty(selectCols))
			return "";
		String c = selectCols.trim();
		return c.startsWith(",") ? " " + c : ", " + c;
	}

	/** Per TRGT_HOST and INFO the number of measurements (msmt_time_count) with a value of the column. */
	public String buildQueryForMsmtCount(String test, String quotedHosts, String apps, String start, String end, String weekends,
			String tfrom, String tto, String column, String quotedServers)
	{
		return buildQueryForMsmtCount(test, quotedHosts, apps, start, end, weekends, tfrom, tto, column, quotedServers, false, null);
	}

	public String buildQueryForMsmtCount(String test, String quotedHosts, String apps, String start, String end, String weekends,
			String tfrom, String tto, String column, String quotedServers, boolean vm, String searchText)
	{
		Sql q = activity("TRGT_HOST, INFO, COUNT(MSMT_TIME) AS msmt_time_count", test, quotedHosts, apps, start, end, weekends,
			tfrom, tto, quotedServers, searchText);
		if (!empty(column))
			q.a(" AND ").a(column).a(" IS NOT NULL");
		q.a(" GROUP BY TRGT_HOST, INFO");
		return done(q);
	}

	/**
	 * Per trgt_host, port_no and info: Average, Sum and Count of the column and the caller's
	 * aggregates (Minimum, Maximum, Pct).
	 */
	public String buildQueryForCtxAppReport(String test, String quotedHosts, String apps, String start, String end, String weekends,
			String tfrom, String tto, String perServer, String selectCols, String column, String quotedServers)
	{
		return buildQueryForCtxAppReport(test, quotedHosts, apps, start, end, weekends, tfrom, tto, perServer, selectCols, column,
			quotedServers, false, null);
	}

	public String buildQueryForCtxAppReport(String test, String quotedHosts, String apps, String start, String end, String weekends,
			String tfrom, String tto, String perServer, String selectCols, String column, String quotedServers, boolean vm,
			String searchText)
	{
		Sql q = activity("trgt_host, port_no, info, AVG(" + column + ") AS Average, SUM(" + column + ") AS Sum, COUNT(" + column
			+ ") AS Count" + more(selectCols), test, quotedHosts, apps, start, end, weekends, tfrom, tto, quotedServers, searchText);
		q.a(" GROUP BY trgt_host, port_no, info ORDER BY info");
		return done(q);
	}

	/** As buildQueryForCtxAppReport, for the users' sessions. */
	public String buildQueryForCtxUserActivityReport(String test, String quotedHosts, String users, String start, String end,
			String weekends, String tfrom, String tto, String perServer, String selectCols, String column, String quotedServers,
			boolean vm)
	{
		return buildQueryForCtxAppReport(test, quotedHosts, users, start, end, weekends, tfrom, tto, perServer, selectCols, column,
			quotedServers, vm, null);
	}

	public String buildQueryForCtxUserActivityReport(String test, String quotedHosts, String users, String start, String end,
			String weekends, String tfrom, String tto, String perServer, String selectCols, String column, String quotedServers,
			boolean vm, String searchText)
	{
		return buildQueryForCtxAppReport(test, quotedHosts, users, start, end, weekends, tfrom, tto, perServer, selectCols, column,
			quotedServers, vm, searchText);
	}

	/**
	 * The first topN users (INFO) by the aggregate (sortOn: Avg, Max, Min or Sum; default Avg)
	 * of the column: INFO, the value (column 2), trgt_host; highest first when top is true.
	 */
	public String buildTopUserQueryForCtxUserActivityReport(String test, String quotedHosts, String sortOn, String start, String end,
			String weekends, String tfrom, String tto, String info, String topN, boolean top, String column, boolean vm)
	{
		return buildTopUserQueryForCtxUserActivityReport(test, quotedHosts, sortOn, start, end, weekends, tfrom, tto, info, topN, top,
			column, vm, null);
	}

	public String buildTopUserQueryForCtxUserActivityReport(String test, String quotedHosts, String sortOn, String start, String end,
			String weekends, String tfrom, String tto, String info, String topN, boolean top, String column, boolean vm,
			String searchText)
	{
		String fn = "AVG";
		if (sortOn != null)
			for (String f : new String[] { "MAX", "MIN", "SUM", "AVG" })
				if (sortOn.trim().toUpperCase().startsWith(f))
					fn = f;
		int n = 10;
		try { n = Integer.parseInt(topN.trim()); } catch (Exception e) { }
		Sql q = activity("TOP " + n + " INFO, " + fn + "(" + column + ") AS value, trgt_host", test, quotedHosts, null, start, end,
			weekends, tfrom, tto, null, searchText);
		q.a(" GROUP BY INFO, trgt_host ORDER BY 2 ").a(top ? "DESC" : "ASC");
		return done(q);
	}

	/**
	 * Per trgt_host and info the number of measurements (Duration: the caller multiplies it by the
	 * test's period); sessionsFilter is more WHERE text (" AND NO_OF_SESSIONS > 0").
	 */
	public String buildQueryForDurationOfAccess(String test, String quotedHosts, String users, String start, String end,
			String weekends, String tfrom, String tto, String perServer, String quotedServers, boolean vm, String searchText,
			String sessionsFilter)
	{
		Sql q = activity("trgt_host, port_no, info, COUNT(DISTINCT MSMT_TIME) AS Duration", test, quotedHosts, users,
			start, end, weekends, tfrom, tto, quotedServers, searchText);
		cond(q, sessionsFilter);
		q.a(" GROUP BY trgt_host, port_no, info");
		return done(q);
	}

	/** Per trgt_host, port_no and info the caller's time columns ("count(distinct msmt_time) as msmt_time"). */
	public String buildQueryForCtxAppTime(String test, String quotedHosts, String apps, String start, String end, String weekends,
			String tfrom, String tto, String perServer, String timeCols, String measure)
	{
		Sql q = activity("trgt_host, port_no, info" + more(timeCols), test, quotedHosts, apps, start, end, weekends, tfrom, tto,
			null, null);
		q.a(" GROUP BY trgt_host, port_no, info");
		return done(q);
	}

	/** Per trgt_host, port_no and info the caller's process columns ("count(col) as process"). */
	public String buildQueryForCtxAppProcess(String test, String quotedHosts, String apps, String start, String end, String weekends,
			String tfrom, String tto, String perServer, String processCols, String measure)
	{
		return buildQueryForCtxAppTime(test, quotedHosts, apps, start, end, weekends, tfrom, tto, perServer, processCols, measure);
	}

	// ------------------------------------------------------------------ real user monitoring

	/** Items of a select list split at the commas outside parentheses. */
	protected static List<String> selectItems(String cols)
	{
		List<String> items = new ArrayList<String>();
		if (cols == null)
			return items;
		int depth = 0, from = 0;
		for (int i = 0; i < cols.length(); i++)
		{
			char c = cols.charAt(i);
			if (c == '(') depth++;
			else if (c == ')') depth--;
			else if (c == ',' && depth == 0)
			{
				items.add(cols.substring(from, i).trim());
				from = i + 1;
			}
		}
		if (cols.substring(from).trim().length() > 0)
			items.add(cols.substring(from).trim());
		return items;
	}

	/**
	 * " GROUP BY .." of the plain columns of a select list that holds aggregates (an item with
	 * parentheses); "" when it has none.
	 */
	protected static String groupPlain(String cols)
	{
		List<String> plain = new ArrayList<String>();
		boolean aggregate = false;
		for (String item : selectItems(cols))
		{
			if (item.indexOf('(') >= 0)
				aggregate = true;
			else
			{
				String c = item.split("(?i)\\s+as\\s+|\\s+")[0];
				if (c.length() > 0 && !c.equals("*"))
					plain.add(c);
			}
		}
		return aggregate && !plain.isEmpty() ? " GROUP BY " + join(plain) : "";
	}

	/** The columns of the RUM table for the component in the period (grouped by the plain ones when aggregated). */
	private String rumSelect(String cols, String table, String component, String start, String end, String weekends,
			String tfrom, String tto)
	{
		Sql q = measurements(cols, table, empty(component) ? null : java.util.Arrays.asList(component), start, end, tfrom, tto, weekends);
		q.a(groupPlain(cols));
		return done(q);
	}

	/** The latest thresholds row (the columns) of the table, for the page type when one is given. */
	public String buildQueryforThresholds(String columns, String table, String type)
	{
		Sql q = new Sql();
		q.a("SELECT TOP 1 ").a(columns).a(" FROM ").a(table).a(" WHERE 1=1");
		if (!empty(type))
			q.a(" AND INFO LIKE ").v("%" + type.trim() + "%");
		q.a(" ORDER BY MSMT_TIME DESC");
		return done(q);
	}

	public String buildOverallRumHealthData(String columns, String table, String start, String end, String component, String weekends,
			String tfrom, String tto)
	{
		return rumSelect(columns, table, component, start, end, weekends, tfrom, tto);
	}

	public String buildQueryforContributingFactors(String columns, String table, String start, String end, String component,
			String weekends, String tfrom, String tto)
	{
		return rumSelect(withColumns(columns, "INFO"), table, component, start, end, weekends, tfrom, tto);
	}

	public String buildQueryforTopology(String columns, String table, String start, String end, String component, String weekends,
			String tfrom, String tto)
	{
		return rumSelect(columns, table, component, start, end, weekends, tfrom, tto);
	}

	public String buildQueryforUniqueIPbyDevice(String columns, String table, String start, String end, String component,
			String weekends, String tfrom, String tto)
	{
		return rumSelect(columns, table, component, start, end, weekends, tfrom, tto);
	}

	public String buildQueryforTechnologyViewData(String columns, String table, String start, String end, String component,
			String weekends, String tfrom, String tto)
	{
		return rumSelect(columns, table, component, start, end, weekends, tfrom, tto);
	}

	/** How many rows (page views) the table has for the component in the period: cnt. */
	public String buildQueryforTraffic(String table, String start, String end, String component, String weekends, String tfrom,
			String tto)
	{
		return rumSelect("COUNT(*) AS cnt", table, component, start, end, weekends, tfrom, tto);
	}

	/** How many distinct errors (INFO) the table has for the component in the period: errorcount. */
	public String buildQueryforUniqueJSErrorCount(String table, String start, String end, String component, String weekends,
			String tfrom, String tto)
	{
		return rumSelect("COUNT(DISTINCT INFO) AS errorcount", table, component, start, end, weekends, tfrom, tto);
	}

	/** Per INFO (device) the number of rows (sessions): info, infocount. */
	public String buildQueryforUniqueSessions(String table, String start, String end, String component, String weekends,
			String tfrom, String tto)
	{
		return rumSelect("INFO AS info, COUNT(*) AS infocount", table, component, start, end, weekends, tfrom, tto);
	}

	/** The latest records of the page groups table, at most count of them. */
	public String buildQueryforTrafficTable(int count, String table, String start, String end, String component, String weekends,
			String tfrom, String tto)
	{
		Sql q = measurements("TOP " + count + " *", table, empty(component) ? null : java.util.Arrays.asList(component), start, end,
			tfrom, tto, weekends);
		q.a(" ORDER BY MSMT_TIME DESC");
		return done(q);
	}

	/** A time bucket of the column in the user's clock: the hour, or the day when the period is longer than a day. */
	private String bucket(String col, boolean hourly)
	{
		String c = local(col);
		return hourly ? "DATEADD(hh, DATEDIFF(hh, '2000-01-01', " + c + "), '2000-01-01')" : "CAST(" + c + " AS DATE)";
	}

	/** Rows (page_hits) per hour (per day when the period is longer than a day), with msmt_time, in time order. */
	public String buildQueryforTrafficChart(long days, String table, String start, String end, String component, String weekends,
			String tfrom, String tto)
	{
		String b = bucket("MSMT_TIME", days <= 1);
		Sql q = measurements(b + " AS msmt_time, COUNT(*) AS page_hits", table,
			empty(component) ? null : java.util.Arrays.asList(component), start, end, tfrom, tto, weekends);
		q.a(" GROUP BY ").a(b).a(" ORDER BY 1");
		return done(q);
	}

	/** The average per day of the daily total of the column (or of rows when none): avg_PageHits. */
	public String buildQueryforAvgTrafficPerDay(String table, String column, String start, String end, String component, String weekends,
			String tfrom, String tto)
	{
		String b = bucket("MSMT_TIME", false);
		String total = empty(column) ? "COUNT(*)" : "SUM(" + column + ")";
		Sql inner = measurements(b + " AS d, " + total + " AS hits", table,
			empty(component) ? null : java.util.Arrays.asList(component), start, end, tfrom, tto, weekends);
		Sql q = new Sql();
		q.a("SELECT AVG(hits * 1.0) AS avg_PageHits FROM (").a(inner.text).a(" GROUP BY ").a(b).a(") days");
		q.values.addAll(inner.values);
		return done(q);
	}

	/** The count records of the page groups table highest in the column. */
	public String buildQueryforSlowURLs(int count, String column, String table, String start, String end, String component,
			String weekends, String tfrom, String tto)
	{
		Sql q = measurements("TOP " + count + " *", table, empty(component) ? null : java.util.Arrays.asList(component), start, end,
			tfrom, tto, weekends);
		q.a(" ORDER BY ").a(column).a(" DESC");
		return done(q);
	}

	public String buildQueryforTopURLs(int count, String column, String table, String start, String end, String component,
			String weekends, String tfrom, String tto)
	{
		return buildQueryforSlowURLs(count, column, table, start, end, component, weekends, tfrom, tto);
	}

	// ------------------------------------------------------------------ Citrix connections and machines

	private static final String CONN_FAILURES = "CLIENT_CONN_FAILURES, CONFIG_ERRORS, MACHINE_FAILURES, UNAVAIL_CAPACITY, UNAVAIL_LICENSES";
	private static final String MACHINE_FAILURES = "FAILED_TO_START, STUCK_ON_BOOT, UNREGISTERED, MAXIMUM_LOAD";

	/** SUM(a) AS a, ... for a comma list of columns. */
	private static String sums(String cols)
	{
		StringBuilder b = new StringBuilder();
		for (String c : csv(cols))
			b.append(b.length() > 0 ? ", " : "").append("SUM(").append(c).append(") AS ").append(c);
		return b.toString();
	}

	/**
	 * The Citrix hosts (a list the caller quoted) and delivery group: INFO is the group, "+group"
	 * or ends with ":group" ("All", "-1" or none: every group).
	 */
	private Sql citrix(String cols, String table, StringBuffer quotedHosts, String group, String start, String end, String tfrom,
			String tto, String weekends)
	{
		Sql q = new Sql();
		q.a("SELECT ").a(cols).a(" FROM ").a(table).a(" WHERE 1=1");
		period(q, "MSMT_TIME", start, end, tfrom, tto, weekends);
		if (quotedHosts != null && quotedHosts.length() > 0)
			q.a(" AND TRGT_HOST IN (").a(quotedHosts).a(")");
		if (!empty(group) && !group.equalsIgnoreCase("All") && !group.equals("-1"))
			q.a(" AND (INFO = ").v(group).a(" OR INFO = ").v("+" + group).a(" OR INFO LIKE ").v("%:" + group).a(")");
		return q;
	}

	private static String ddd(String table)
	{
		return table.toUpperCase().endsWith("_DDD") ? table : table + "_DDD";
	}

	/** Per delivery group (column 1) and host (column 7) the totals of the five connection failure kinds (2-6). */
	public String buildQueryForCitrixConnectionFail(StringBuffer quotedHosts, String group, String start, String end, String tfrom,
			String tto, String weekends, String table)
	{
		Sql q = citrix("INFO, " + sums(CONN_FAILURES) + ", TRGT_HOST", table, quotedHosts, group, start, end, tfrom, tto, weekends);
		q.a(" GROUP BY INFO, TRGT_HOST");
		return done(q);
	}

	/**
	 * Per hour (when the period is a day or less) or per day of the user's clock (column 1) the
	 * totals of the five connection failure kinds (2-6), in time order.
	 */
	public String buildQueryForCitrixConnectionFailBarChart(StringBuffer quotedHosts, String group, String start, String end,
			String tfrom, String tto, String weekends, long days, boolean drilldown, String table)
	{
		String b = bucket("MSMT_TIME", days <= 1);
		Sql q = citrix(b + " AS msmt_time, " + sums(CONN_FAILURES), table, quotedHosts, group, start, end, tfrom, tto, weekends);
		q.a(" GROUP BY ").a(b).a(" ORDER BY 1");
		return done(q);
	}

	/** Detail rows of the connection failures: INFO, MEASURE, the detail columns, TRGT_HOST (last). */
	public String buildQueryForCitrixConnectionFailDetails(StringBuffer quotedHosts, String group, String columns, String start,
			String end, String tfrom, String tto, String weekends, String table)
	{
		Sql q = citrix("INFO, MEASURE, " + columns + ", TRGT_HOST", ddd(table), quotedHosts, group, start, end, tfrom, tto, weekends);
		q.a(" ORDER BY INFO, MSMT_TIME DESC");
		return done(q);
	}

	/** Per delivery group (column 1) and host (column 6) the totals of the four machine failure kinds (2-5). */
	public String buildQueryForCtrixDesktopOS(StringBuffer quotedHosts, String group, String start, String end, String tfrom,
			String tto, String weekends, String table)
	{
		Sql q = citrix("INFO, " + sums(MACHINE_FAILURES) + ", TRGT_HOST", table, quotedHosts, group, start, end, tfrom, tto, weekends);
		q.a(" GROUP BY INFO, TRGT_HOST");
		return done(q);
	}

	/**
	 * Detail rows of the failed machines of a kind (measure; "All": every kind): INFO, the detail
	 * columns, TRGT_HOST (last).
	 */
	public String buildQueryForCtrixServerDesktopDetailsNew(StringBuffer quotedHosts, String columns, String start, String end,
			String tfrom, String tto, String weekends, String group, String measure, String table)
	{
		Sql q = citrix("INFO, " + columns + ", TRGT_HOST", ddd(table), quotedHosts, group, start, end, tfrom, tto, weekends);
		if (!empty(measure) && !measure.equalsIgnoreCase("All") && !measure.equalsIgnoreCase("RECENTLY_All"))
			q.a(" AND MEASURE = ").v(measure);
		q.a(" ORDER BY INFO, MSMT_TIME DESC");
		return done(q);
	}

	/** INFO, MSMT_TIME and the machine failure columns (a comma list of one to four) of each measurement, in time order. */
	public String buildQueryForCtrixServerDesktopLine(StringBuffer quotedHosts, String start, String end, String tfrom, String tto,
			String weekends, String group, String measures, String table)
	{
		Sql q = citrix("INFO, MSMT_TIME, " + join(csv(measures)), table, quotedHosts, group, start, end, tfrom, tto, weekends);
		q.a(" ORDER BY MSMT_TIME");
		return done(q);
	}

	/** Failed machines: INFO, the machine (first detail column), MEASURE, from the detail table. */
	public String machineFailureServerDesktopBarQuery(StringBuffer quotedHosts, String group, String columns, String start, String end,
			String tfrom, String tto, String weekends, String table)
	{
		List<String> cols = csv(columns);
		String machine = cols.isEmpty() ? "INFO" : cols.get(0);
		Sql q = citrix("INFO, " + machine + ", MEASURE", ddd(table), quotedHosts, group, start, end, tfrom, tto, weekends);
		q.a(" ORDER BY INFO");
		return done(q);
	}

	/** Per measurement time the totals of the machine failure columns (a comma list) of a delivery group, in time order. */
	public String buildQueryForCtrixMachineFailureLineChart(StringBuffer quotedHosts, String start, String end, String tfrom, String tto,
			String weekends, String group, String measures, String table)
	{
		Sql q = citrix("MSMT_TIME, " + sums(measures), table, quotedHosts, group, start, end, tfrom, tto, weekends);
		q.a(" GROUP BY MSMT_TIME ORDER BY MSMT_TIME");
		return done(q);
	}

	// ------------------------------------------------------------------ Citrix logon simulator

	/*
	 * The logon simulator's test table, named per component type by eg_report.ini
	 * [CITRIX_LOGON_SIMULATOR] ComponentsWithTest ("type:table"): one row per simulated logon, with
	 * TRGT_HOST the simulator component, MSMT_HOST the agent that ran the simulation (the report's
	 * location) and INFO the application or desktop it launched ("app" or "+app"). Each step of the
	 * simulation has an availability (100 done, 0 failed, NULL not reached) and a duration in seconds,
	 * each with its state column (_ST: high, intermediate, low, normal, ...): LOGON_, ENUMERATION_,
	 * ICA_DOWNLOAD_ (the ICA file download), APP_LAUNCH_, and TOTAL_ for the whole simulation.
	 *
	 * The report's rows carry no mark of a maintenance window, so the includeMaintenance argument
	 * leaves the rows as they are; the component type (reportId, comptype) is already the table.
	 */

	/** The measure column of a simulator step as the report names it (logon, appenum, appicafile or icafile, applaunch). */
	private static String simColumn(String step, String metric)
	{
		String s = step == null ? "" : step.trim().toLowerCase();
		String prefix = "LOGON_";
		if (s.equals("appenum"))
			prefix = "ENUMERATION_";
		else if (s.equals("appicafile") || s.equals("icafile"))
			prefix = "ICA_DOWNLOAD_";
		else if (s.equals("applaunch"))
			prefix = "APP_LAUNCH_";
		return prefix + ("duration".equalsIgnoreCase(metric == null ? "" : metric.trim()) ? "DURATION" : "AVAILABILITY");
	}

	private static boolean simAll(String s)
	{
		return empty(s) || s.trim().equalsIgnoreCase("All") || s.trim().equals("-1");
	}

	/** " AND" INFO is the application, "app" or "+app" ("All", "-1" or none: every one). */
	private static void simApp(Sql q, String app)
	{
		if (simAll(app))
			return;
		String a = app.trim().startsWith("+") ? app.trim().substring(1) : app.trim();
		q.a(" AND (INFO = ").v(a).a(" OR INFO = ").v("+" + a).a(")");
	}

	/** SELECT cols FROM table for the period, the simulator components (null: all) and the application. */
	private Sql sim(String cols, String table, String[] comps, String start, String end, String tfrom, String tto, String app)
	{
		Sql q = new Sql();
		q.a("SELECT ").a(cols).a(" FROM ").a(table).a(" WHERE 1=1");
		period(q, "MSMT_TIME", start, end, tfrom, tto, null);
		if (comps != null)
			components(q, java.util.Arrays.asList(comps));
		simApp(q, app);
		return q;
	}

	/** MSMT_TIME in the user's clock as "yyyy-MM-dd HH:mm:ss". */
	private String simTime()
	{
		return "CONVERT(varchar(19), " + local("MSMT_TIME") + ", 120)";
	}

	/** Runs with the step done (col = 100) or failed (col = 0). */
	private static String simCount(String col, int value)
	{
		return "ISNULL(SUM(CASE WHEN " + col + " = " + value + " THEN 1 ELSE 0 END), 0)";
	}

	/**
	 * Per period and availability (100 or 0) the number of runs (columns: period, count,
	 * availability), in period order; the period is the hour ("yyyy-MM-dd HH:00") for a report of
	 * a day or less, the day ("yyyy-MM-dd") up to 31 days, else the month ("yyyy-MM").
	 */
	private String simSuccFail(String col, String table, String start, String end, String tfrom, String tto, String[] comps,
			double days, String app)
	{
		String t = local("MSMT_TIME");
		String key = days <= 1 ? "CONVERT(varchar(13), " + t + ", 120) + ':00'"
			: days < 32 ? "CONVERT(varchar(10), " + t + ", 120)" : "CONVERT(varchar(7), " + t + ", 120)";
		Sql q = sim(key + ", COUNT(*), " + col, table, comps, start, end, tfrom, tto, app);
		q.a(" AND ").a(col).a(" IS NOT NULL GROUP BY ").a(key).a(", ").a(col).a(" ORDER BY 1");
		return done(q);
	}

	/** Per measurement time and series column (INFO or MSMT_HOST) the average of col, in time order. */
	private String simSeries(String col, String by, String table, String start, String end, String tfrom, String tto, String[] comps,
			String app)
	{
		Sql q = sim(simTime() + ", " + by + ", AVG(" + col + ")", table, comps, start, end, tfrom, tto, app);
		q.a(" AND ").a(col).a(" IS NOT NULL GROUP BY ").a(simTime()).a(", ").a(by).a(" ORDER BY 1, 2");
		return done(q);
	}

	/** The state of col of each run (one row per run; a health donut counts them). */
	private String simStates(String col, String table, String start, String end, String tfrom, String tto, String[] comps, String app)
	{
		Sql q = sim(col + "_ST", table, comps, start, end, tfrom, tto, app);
		q.a(" AND ").a(col).a("_ST IS NOT NULL");
		return done(q);
	}

	/** The average of col over the period (one row). */
	private String simAverage(String col, String table, String start, String end, String tfrom, String tto, String[] comps, String app)
	{
		return done(sim("AVG(" + col + ")", table, comps, start, end, tfrom, tto, app));
	}

	/**
	 * Location-based table: per component and location the average of the step's availability or
	 * duration (columns: TRGT_HOST, MSMT_HOST, average).
	 *
	 * @param step   logon, appenum, appicafile or applaunch
	 * @param metric availability or duration
	 * @param appForAgent the application the runs launched (null or "All": every one)
	 */
	public String buildErCtxLogonSimulator(String table, String[] comps, String start, String end, String tfrom, String tto,
			String step, String metric, String appForAgent, String includeMaintenance)
	{
		Sql q = sim("TRGT_HOST, MSMT_HOST, AVG(" + simColumn(step, metric) + ")", table, comps, start, end, tfrom, tto, appForAgent);
		q.a(" GROUP BY TRGT_HOST, MSMT_HOST ORDER BY TRGT_HOST, MSMT_HOST");
		return done(q);
	}

	/** Application-based table: per component and application the average of the step's measure (TRGT_HOST, INFO, average). */
	public String buildErCtxLogonSimulatorForApp(String table, String[] comps, String start, String end, String tfrom, String tto,
			String step, String metric)
	{
		Sql q = sim("TRGT_HOST, INFO, AVG(" + simColumn(step, metric) + ")", table, comps, start, end, tfrom, tto, null);
		q.a(" GROUP BY TRGT_HOST, INFO ORDER BY TRGT_HOST, INFO");
		return done(q);
	}

	/** The locations (division "location") or else the applications a simulator component ran: TRGT_HOST and the name. */
	public String getComponentsForSimulator(String table, String component, String division)
	{
		String col = "location".equalsIgnoreCase(division == null ? "" : division.trim()) ? "MSMT_HOST" : "INFO";
		Sql q = new Sql();
		q.a("SELECT DISTINCT TRGT_HOST, ").a(col).a(" FROM ").a(table).a(" WHERE TRGT_HOST = ").v(component).a(" ORDER BY 2");
		return done(q);
	}

	/** Logon runs of the period: their number, the ones that logged on and the ones that failed (one row). */
	public String ctxLogonSimulatorAvail_details(String table, String start, String end, String tfrom, String tto, String comptype,
			String[] comps, String category, String appForAgent, boolean isEnum, boolean icaEnable, String includeMaintenance)
	{
		String col = "LOGON_AVAILABILITY";
		return done(sim("COUNT(" + col + "), " + simCount(col, 100) + ", " + simCount(col, 0), table, comps, start, end, tfrom,
			tto, appForAgent));
	}

	/**
	 * Per application (column 1): the locations it ran from, the runs that went through, the runs
	 * that reached the application launch, and the logon, enumeration and ICA file download
	 * failures (columns 2 to 7), for the application division (null or "All": every one).
	 */
	public String queryForSummaryTableApp(String table, String[] comps, String start, String end, String tfrom, String tto,
			String division, boolean isEnum, boolean icaEnable)
	{
		Sql q = sim("INFO, COUNT(DISTINCT MSMT_HOST), " + simCount("TOTAL_AVAILABILITY", 100)
			+ ", COUNT(APP_LAUNCH_AVAILABILITY), " + simCount("LOGON_AVAILABILITY", 0) + ", " + simCount("ENUMERATION_AVAILABILITY", 0)
			+ ", " + simCount("ICA_DOWNLOAD_AVAILABILITY", 0), table, comps, start, end, tfrom, tto, division);
		q.a(" GROUP BY INFO ORDER BY INFO");
		return done(q);
	}

	/**
	 * The runs of one location (category "location") or application ("application"), or of all:
	 * their number, the ones that went through and that failed, and the logon, application launch,
	 * enumeration and ICA file download failures (one row, columns 1 to 7).
	 */
	public String getqueryForSeconPageSummary(String table, String start, String end, String tfrom, String tto, String comptype,
			String division, String[] comps, String category, boolean isEnum, boolean icaEnable, String includeMaintenance)
	{
		boolean byLocation = "location".equalsIgnoreCase(category == null ? "" : category.trim());
		boolean byApp = "application".equalsIgnoreCase(category == null ? "" : category.trim());
		Sql q = sim("COUNT(*), " + simCount("TOTAL_AVAILABILITY", 100) + ", " + simCount("TOTAL_AVAILABILITY", 0) + ", "
			+ simCount("LOGON_AVAILABILITY", 0) + ", " + simCount("APP_LAUNCH_AVAILABILITY", 0) + ", "
			+ simCount("ENUMERATION_AVAILABILITY", 0) + ", " + simCount("ICA_DOWNLOAD_AVAILABILITY", 0), table, comps, start, end,
			tfrom, tto, byApp ? division : null);
		if (byLocation && !simAll(division))
			q.a(" AND MSMT_HOST = ").v(division.trim());
		return done(q);
	}

	/** Enumeration availability of the application (showAnyOne) per location over time: time, MSMT_HOST, average. */
	public String getqueryForEnumAvailLocation(String table, String start, String end, String tfrom, String tto, String showAnyOne,
			String[] comps)
	{
		return simSeries("ENUMERATION_AVAILABILITY", "MSMT_HOST", table, start, end, tfrom, tto, comps, showAnyOne);
	}

	/** Application launch availability of the application (showAnyOne) per location over time. */
	public String getqueryForAppLaunchAvail(String table, String start, String end, String tfrom, String tto, String showAnyOne,
			String[] comps)
	{
		return simSeries("APP_LAUNCH_AVAILABILITY", "MSMT_HOST", table, start, end, tfrom, tto, comps, showAnyOne);
	}

	/** Application launch duration of the application (showAnyOne) per location over time. */
	public String getqueryForAppLaunchDuration(String table, String start, String end, String tfrom, String tto, String showAnyOne,
			String[] comps)
	{
		return simSeries("APP_LAUNCH_DURATION", "MSMT_HOST", table, start, end, tfrom, tto, comps, showAnyOne);
	}

	/** The application launch state of each run of the application (showAnyOne). */
	public String getQueryForAppHealthDonut(String table, String start, String end, String tfrom, String tto, String showAnyOne,
			String[] comps)
	{
		return simStates("APP_LAUNCH_DURATION", table, start, end, tfrom, tto, comps, showAnyOne);
	}

	/** Logon runs per period and availability: period, count, availability (see simSuccFail). */
	public String getqueryForLogSuccFail(String table, String start, String end, String tfrom, String tto, String reportId,
			String[] comps, double days, String appName, String includeMaintenance)
	{
		return simSuccFail("LOGON_AVAILABILITY", table, start, end, tfrom, tto, comps, days, appName);
	}

	public String getqueryForEnumSuccFail(String table, String start, String end, String tfrom, String tto, String reportId,
			String[] comps, double days, String appName, String includeMaintenance)
	{
		return simSuccFail("ENUMERATION_AVAILABILITY", table, start, end, tfrom, tto, comps, days, appName);
	}

	public String getqueryForICASuccFail(String table, String start, String end, String tfrom, String tto, String reportId,
			String[] comps, double days, String appName, String includeMaintenance)
	{
		return simSuccFail("ICA_DOWNLOAD_AVAILABILITY", table, start, end, tfrom, tto, comps, days, appName);
	}

	/** Average durations of the period: logon, application launch, enumeration, ICA file download (one row). */
	public String getqueryForAvgDuration(String table, String start, String end, String tfrom, String tto, String reportId,
			String[] comps, String appName, boolean isEnum, boolean icaEnable)
	{
		return done(sim("AVG(LOGON_DURATION), AVG(APP_LAUNCH_DURATION), AVG(ENUMERATION_DURATION), AVG(ICA_DOWNLOAD_DURATION)",
			table, comps, start, end, tfrom, tto, appName));
	}

	/** Per application: the launches, the ones that worked and the ones that failed. */
	public String applicationSucessFailAvg(String table, String start, String end, String tfrom, String tto, String reportId,
			String[] comps, String appName)
	{
		String col = "APP_LAUNCH_AVAILABILITY";
		Sql q = sim("INFO, COUNT(" + col + "), " + simCount(col, 100) + ", " + simCount(col, 0), table, comps, start, end, tfrom,
			tto, appName);
		q.a(" AND ").a(col).a(" IS NOT NULL GROUP BY INFO ORDER BY INFO");
		return done(q);
	}

	/** Per measurement time the average logon, enumeration and ICA file download durations, in time order. */
	public String timlineLogonEnumDuration(String table, String start, String end, String tfrom, String tto, String reportId,
			String[] comps, String appName, boolean isEnum, boolean icaEnable)
	{
		Sql q = sim(simTime() + ", AVG(LOGON_DURATION), AVG(ENUMERATION_DURATION), AVG(ICA_DOWNLOAD_DURATION)", table, comps,
			start, end, tfrom, tto, appName);
		q.a(" GROUP BY ").a(simTime()).a(" ORDER BY 1");
		return done(q);
	}

	/** Per application the longest and the average launch duration. */
	public String appLaunchBarSpline(String table, String start, String end, String tfrom, String tto, String reportId,
			String[] comps, String appName)
	{
		Sql q = sim("INFO, MAX(APP_LAUNCH_DURATION), AVG(APP_LAUNCH_DURATION)", table, comps, start, end, tfrom, tto, appName);
		q.a(" AND APP_LAUNCH_DURATION IS NOT NULL GROUP BY INFO ORDER BY INFO");
		return done(q);
	}

	/** Launch duration per application over time. */
	public String diffAppDurationTimln(String table, String start, String end, String tfrom, String tto, String reportId,
			String[] comps, String appName)
	{
		return simSeries("APP_LAUNCH_DURATION", "INFO", table, start, end, tfrom, tto, comps, appName);
	}

	/** Logon availability per application over time. */
	public String getQueryForappLogonAvail(String table, String start, String end, String tfrom, String tto, String reportId,
			String[] comps, String appName, String includeMaintenance)
	{
		return simSeries("LOGON_AVAILABILITY", "INFO", table, start, end, tfrom, tto, comps, appName);
	}

	public String getQueryForappLogonDura(String table, String start, String end, String tfrom, String tto, String reportId,
			String[] comps, String appName)
	{
		return simSeries("LOGON_DURATION", "INFO", table, start, end, tfrom, tto, comps, appName);
	}

	public String getQueryForappEnumAvail(String table, String start, String end, String tfrom, String tto, String reportId,
			String[] comps, String appName, String includeMaintenance)
	{
		return simSeries("ENUMERATION_AVAILABILITY", "INFO", table, start, end, tfrom, tto, comps, appName);
	}

	public String getQueryForappEnumDura(String table, String start, String end, String tfrom, String tto, String reportId,
			String[] comps, String appName)
	{
		return simSeries("ENUMERATION_DURATION", "INFO", table, start, end, tfrom, tto, comps, appName);
	}

	public String getQueryForappICAAvail(String table, String start, String end, String tfrom, String tto, String reportId,
			String[] comps, String appName)
	{
		return simSeries("ICA_DOWNLOAD_AVAILABILITY", "INFO", table, start, end, tfrom, tto, comps, appName);
	}

	/** The logon state of each run (a health donut). */
	public String getQueryForLogonHealthDonut(String table, String start, String end, String tfrom, String tto, String reportId,
			String[] comps, String appName, String includeMaintenance)
	{
		return simStates("LOGON_DURATION", table, start, end, tfrom, tto, comps, appName);
	}

	public String getQueryForEnumHealthDonut(String table, String start, String end, String tfrom, String tto, String reportId,
			String[] comps, String appName, String includeMaintenance)
	{
		return simStates("ENUMERATION_DURATION", table, start, end, tfrom, tto, comps, appName);
	}

	public String getQueryForICAFileHealthDonut(String table, String start, String end, String tfrom, String tto, String reportId,
			String[] comps, String appName, String includeMaintenance)
	{
		return simStates("ICA_DOWNLOAD_DURATION", table, start, end, tfrom, tto, comps, appName);
	}

	/** The average logon availability of the period (one row). */
	public String getQueryForAvgLogonAvail(String table, String start, String end, String tfrom, String tto, String reportId,
			String[] comps, String appName, String includeMaintenance)
	{
		return simAverage("LOGON_AVAILABILITY", table, start, end, tfrom, tto, comps, appName);
	}

	public String getQueryForAvgEnumAvail(String table, String start, String end, String tfrom, String tto, String reportId,
			String[] comps, String appName, String includeMaintenance)
	{
		return simAverage("ENUMERATION_AVAILABILITY", table, start, end, tfrom, tto, comps, appName);
	}

	public String getQueryForAvgICAFileAvail(String table, String start, String end, String tfrom, String tto, String reportId,
			String[] comps, String appName)
	{
		return simAverage("ICA_DOWNLOAD_AVAILABILITY", table, start, end, tfrom, tto, comps, appName);
	}

	public String getQueryForAvgAppAvail(String table, String start, String end, String tfrom, String tto, String reportId,
			String[] comps, String appName, String includeMaintenance)
	{
		return simAverage("APP_LAUNCH_AVAILABILITY", table, start, end, tfrom, tto, comps, appName);
	}

	/** Availability of the whole simulation per application over time. */
	public String getQueryForTotalAppAvail(String table, String start, String end, String tfrom, String tto, String reportId,
			String[] comps, String appName, String includeMaintenance)
	{
		return simSeries("TOTAL_AVAILABILITY", "INFO", table, start, end, tfrom, tto, comps, appName);
	}

	/** Duration of the whole simulation per application over time. */
	public String getQueryForTotalAppDura(String table, String start, String end, String tfrom, String tto, String reportId,
			String[] comps, String appName)
	{
		return simSeries("TOTAL_DURATION", "INFO", table, start, end, tfrom, tto, comps, appName);
	}

	/** The state of the whole simulation's duration of each run (a health donut). */
	public String getQueryForTotalAppHealth_Donut(String table, String start, String end, String tfrom, String tto, String reportId,
			String[] comps, String appName, String includeMaintenance)
	{
		return simStates("TOTAL_DURATION", table, start, end, tfrom, tto, comps, appName);
	}
}
