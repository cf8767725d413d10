package zenrero;

import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The configuration pages' query adapter (per-user settings, configuration schedules). The
 * adapter pool (EgDbAdapterTypeC) hands one instance to one caller at a time and loads it as
 * zenrero.&lt;DB_Server_Type&gt;C.
 * <p>
 * The software and hotfix inventory of the configuration dashboards is the table
 * config_sftwr_htfx: a row per item a host reported (item_type "software" or "hotfix"; "os" for
 * the host's operating system, whose name is the info), under a measure of the inventory test
 * (msmt_id, the caller's "measure number" of the installed items), info "+name", its version and
 * the date the host says it was installed; msmt_time_start is when the agent first collected it
 * and msmt_time_end when it was found gone (uninstalled), NULL while it is installed. The queries
 * give trgt_host, info, installDate ("MM/dd/yyyy"), MSMT_TIME_START and version, and for the
 * uninstallations uninstalledDate. A period (start and end Calendar) left null is no limit.
 */
public class EgDbAdapterC extends EgDbAdapterBase
{
	/** The per-user configuration settings, which dbdelete clears. */
	static final String[] USER_SETTING_TABLES = { "config_service_setting", "config_dashboard_setting" };

	public void set_Connection()
	{
		setConnection();
	}

	public void release_Connection(boolean closeConnection)
	{
		releaseConnection(closeConnection);
	}

	/**
	 * Runs an INSERT with '?'s once per row, as one batch. Each row lists a type and a value for
	 * each '?' in turn ("String", "Integer", "Long", "Double", "Date"/"Timestamp"; a null or "null"
	 * value is NULL). The count of rows written, 0 when the batch failed.
	 */
	public int dbinsert(String sql, ArrayList rows)
	{
		if (rows == null || rows.isEmpty())
			return 0;
		try
		{
			PreparedStatement st = prepare(sql, new ArrayList<Object>());
			for (Object r : rows)
			{
				List row = (List) r;
				for (int i = 0; i + 1 < row.size(); i += 2)
					st.setObject(i / 2 + 1, value(String.valueOf(row.get(i)), row.get(i + 1)));
				st.addBatch();
			}
			int total = 0;
			for (int n : st.executeBatch())
				total += n >= 0 ? n : 1;
			state = true;
			return total;
		}
		catch (Exception e)
		{
			failed(sql, e);
			return 0;
		}
	}

	private static Object value(String type, Object v)
	{
		if (v == null || (v instanceof String && ((String) v).equalsIgnoreCase("null")))
			return null;
		if (!(v instanceof String))
			return v;
		String s = ((String) v).trim();
		if (type.equalsIgnoreCase("Integer") || type.equalsIgnoreCase("int"))
			return Integer.valueOf(s);
		if (type.equalsIgnoreCase("Long"))
			return Long.valueOf(s);
		if (type.equalsIgnoreCase("Double") || type.equalsIgnoreCase("Float"))
			return Double.valueOf(s);
		if (type.equalsIgnoreCase("Date") || type.equalsIgnoreCase("Timestamp"))
		{
			Object t = ts(s, false);
			return t instanceof Timestamp ? t : s;
		}
		return v;
	}

	/** Removes a user's configuration settings; true when the deletes ran. */
	public boolean dbdelete(String userName)
	{
		boolean ok = true;
		for (String table : USER_SETTING_TABLES)
			ok &= update(new Sql().a("DELETE FROM " + table + " WHERE user_id = ").v(userName)) >= 0;
		return ok;
	}

	/** The next free number of a numeric id column: its largest value plus one (1 when empty). */
	public String buildNextIdQuery(String table, String idColumn)
	{
		return "SELECT ISNULL(MAX(CAST(" + idColumn + " AS BIGINT)),0)+1 FROM " + table;
	}

	/**
	 * The configuration schedules (user_id, schedule_id, schedule_name, mail_frequency, mail_id,
	 * print_frequency, creation_time) that whereClause (" where ..." or "") selects.
	 */
	public String buildScheduleInfoQuery(String whereClause)
	{
		return "SELECT user_id, schedule_id, schedule_name, mail_frequency, mail_id, print_frequency, creation_time FROM schedule_info"
				+ (whereClause == null ? "" : whereClause);
	}

	/**
	 * The ids of the users still valid at date (USER_VALID_TILL unset or not yet passed). The text
	 * goes inside another query run on another adapter, so the date is written into it.
	 */
	public String buildActiveUserQuery(java.util.Date date)
	{
		String at = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
		return "SELECT user_id FROM user_info WHERE user_valid_till IS NULL OR user_valid_till >= " + lit(at);
	}

	/** The parameters (schedule_id, schedule_param, schedule_value) of a configuration schedule. */
	public String buildScheduleDetailsQuery(long scheduleId)
	{
		return done(new Sql().a("SELECT schedule_id, schedule_param, schedule_value FROM schedule_detail WHERE schedule_id = ")
				.v(Long.valueOf(scheduleId)));
	}

	// ------------------------------------------------------------------ software and hotfix inventory

	static final String INVENTORY = "config_sftwr_htfx";

	private static final String ITEM_COLUMNS = "trgt_host, info, CONVERT(varchar(10), install_date, 101) AS installDate, msmt_time_start AS MSMT_TIME_START, version";

	private static Timestamp at(Calendar c)
	{
		return c == null ? null : new Timestamp(c.getTimeInMillis());
	}

	/** " AND col &gt;= start AND col &lt;= end", each bound only when given. */
	private static Sql period(Sql q, String col, Calendar start, Calendar end)
	{
		if (start != null)
			q.a(" AND " + col + " >= ").v(at(start));
		if (end != null)
			q.a(" AND " + col + " <= ").v(at(end));
		return q;
	}

	/** " AND the item is the one named" (stored "+name"); nothing for no name. */
	private static Sql item(Sql q, String alias, String name)
	{
		if (empty(name))
			return q;
		String n = name.trim().startsWith("+") ? name.trim().substring(1) : name.trim();
		return q.a(" AND (" + alias + "info = ").v("+" + n).a(" OR " + alias + "info = ").v(n).a(")");
	}

	/** The rows of one kind of item under the measure: " FROM ... WHERE item_type = ? AND msmt_id = ?". */
	private static Sql items(String columns, String sftwrOrHotfix, int msrNo)
	{
		return new Sql().a("SELECT " + columns + " FROM " + INVENTORY + " WHERE item_type = ").v(kind(sftwrOrHotfix)).a(" AND msmt_id = ").v(Integer.valueOf(msrNo));
	}

	private static String kind(String sftwrOrHotfix)
	{
		return sftwrOrHotfix == null ? "" : sftwrOrHotfix.trim().toLowerCase();
	}

	/** The operating system of each host (trgt_host, os_name), the one it reports now. */
	public String getQueryForAllTrgtHostsOsNmVrsn()
	{
		return done(new Sql().a("SELECT trgt_host, info AS os_name FROM " + INVENTORY + " WHERE item_type = ").v("os")
				.a(" AND msmt_time_end IS NULL ORDER BY trgt_host, msmt_time_start"));
	}

	/**
	 * The items installed within the period (trgt_host, info): by the date the host gives, else
	 * the time the agent first collected the item.
	 */
	public String getQueryForAllInstallationsWithoutMsrDetails(String sftwrOrHotfix, Calendar start, Calendar end, int msrNo)
	{
		return done(period(items("trgt_host, info", sftwrOrHotfix, msrNo), "COALESCE(install_date, msmt_time_start)", start, end)
				.a(" ORDER BY trgt_host, info"));
	}

	/** The items uninstalled (found gone) within the period (trgt_host, info). */
	public String getQueryForAllUninstallationsWithoutMsrDetails(String sftwrOrHotfix, Calendar start, Calendar end, int msrNo)
	{
		return done(period(items("trgt_host, info", sftwrOrHotfix, msrNo).a(" AND msmt_time_end IS NOT NULL"), "msmt_time_end", start, end)
				.a(" ORDER BY trgt_host, info"));
	}

	/** The installations within the period, of the item named (all without one), with their details. */
	public String getQueryForInstallationsWithMsrDetails(String sftwrOrHotfix, Calendar start, Calendar end, int msrNo, String info)
	{
		Sql q = period(items(ITEM_COLUMNS, sftwrOrHotfix, msrNo), "COALESCE(install_date, msmt_time_start)", start, end);
		return done(item(q, "", info).a(" ORDER BY trgt_host, info"));
	}

	/** The uninstallations within the period, of the item named (all without one), with uninstalledDate. */
	public String getQueryForUninstallationsWithMsrDetails(String sftwrOrHotfix, Calendar start, Calendar end, int msrNo, String info)
	{
		Sql q = period(items(ITEM_COLUMNS + ", msmt_time_end AS uninstalledDate", sftwrOrHotfix, msrNo).a(" AND msmt_time_end IS NOT NULL"),
				"msmt_time_end", start, end);
		return done(item(q, "", info).a(" ORDER BY msmt_time_end DESC, trgt_host"));
	}

	/**
	 * The items installed now (not found gone), installed within the period, of the item named
	 * (all without one). The dashboard and availability pages (reqFromPage) ask for every item
	 * installed now, whenever it was installed.
	 */
	public String getQueryForOnlyCurrentInstalledItms(String sftwrOrHotfix, Calendar start, Calendar end, int msrNo, String info,
			String reqFromPage)
	{
		Sql q = items(ITEM_COLUMNS, sftwrOrHotfix, msrNo).a(" AND msmt_time_end IS NULL");
		if (empty(reqFromPage))
			period(q, "COALESCE(install_date, msmt_time_start)", start, end);
		return done(item(q, "", info).a(" ORDER BY trgt_host, info"));
	}

	/** The items uninstalled within the period and not installed again since (trgt_host, info, uninstalledDate). */
	public String getQueryForOnlyCurrentUninstalledItms(String sftwrOrHotfix, Calendar start, Calendar end, int msrNo)
	{
		Sql q = new Sql().a("SELECT g.trgt_host, g.info, g.msmt_time_end AS uninstalledDate FROM " + INVENTORY + " g WHERE g.item_type = ")
				.v(kind(sftwrOrHotfix)).a(" AND g.msmt_id = ").v(Integer.valueOf(msrNo)).a(" AND g.msmt_time_end IS NOT NULL");
		period(q, "g.msmt_time_end", start, end);
		q.a(" AND NOT EXISTS (SELECT 1 FROM " + INVENTORY + " n WHERE n.trgt_host = g.trgt_host AND n.port_no = g.port_no"
				+ " AND n.item_type = g.item_type AND n.msmt_id = g.msmt_id AND n.info = g.info AND (n.msmt_time_end IS NULL OR n.msmt_time_end > g.msmt_time_end))");
		return done(q.a(" ORDER BY g.msmt_time_end DESC, g.trgt_host"));
	}

	/** Of the items installed now: those whose name contains the filter text (every one without it). */
	private static Sql named(Sql q, String alias, String filterCndtn)
	{
		return empty(filterCndtn) ? q : q.a(" AND " + alias + "info LIKE ").v("%" + filterCndtn.trim() + "%");
	}

	/**
	 * The components having an item whose name contains filterCndtn, installed now and within the
	 * period: the matching items with their details.
	 */
	public String getQueryForCmpntsHavingSftwrOrHotfixWithMsrDetails(String sftwrOrHotfix, Calendar start, Calendar end, String filterCndtn,
			int msrNo)
	{
		Sql q = period(items(ITEM_COLUMNS, sftwrOrHotfix, msrNo).a(" AND msmt_time_end IS NULL"), "COALESCE(install_date, msmt_time_start)", start, end);
		return done(named(q, "", filterCndtn).a(" ORDER BY trgt_host, info"));
	}

	/**
	 * The components (hosts in the inventory) having no item installed now whose name contains
	 * filterCndtn: a row each, info the filter ("+text"), no dates.
	 */
	public String getQueryForCmpntsNotHavingSftwrOrHotfixWithMsrDetails(String sftwrOrHotfix, Calendar start, Calendar end, String filterCndtn,
			int msrNo)
	{
		Sql q = new Sql().a("SELECT DISTINCT h.trgt_host, CAST(").v("+" + (filterCndtn == null ? "" : filterCndtn.trim()))
				.a(" AS varchar(2048)) AS info, CAST(NULL AS varchar(10)) AS installDate, CAST(NULL AS datetime) AS MSMT_TIME_START, CAST(NULL AS varchar(255)) AS version FROM "
						+ INVENTORY + " h WHERE NOT EXISTS (SELECT 1 FROM " + INVENTORY + " i WHERE i.trgt_host = h.trgt_host AND i.item_type = ")
				.v(kind(sftwrOrHotfix)).a(" AND i.msmt_id = ").v(Integer.valueOf(msrNo)).a(" AND i.msmt_time_end IS NULL");
		period(q, "COALESCE(i.install_date, i.msmt_time_start)", start, end);
		return done(named(q, "i.", filterCndtn).a(") ORDER BY h.trgt_host"));
	}

	/** The items installed now (and within the period) on the components whose name contains filterCndtn, with their details. */
	public String getQueryForSftwrsOrHtfxsAvlblInCmpntWithMsrDetails(String sftwrOrHotfix, Calendar start, Calendar end, String filterCndtn,
			int msrNo)
	{
		Sql q = period(items(ITEM_COLUMNS, sftwrOrHotfix, msrNo).a(" AND msmt_time_end IS NULL"), "COALESCE(install_date, msmt_time_start)", start, end);
		if (!empty(filterCndtn))
			q.a(" AND trgt_host LIKE ").v("%" + filterCndtn.trim() + "%");
		return done(q.a(" ORDER BY trgt_host, info"));
	}

	/**
	 * The items installed now somewhere (within the period) that the components whose name
	 * contains filterCndtn lack: a row per such component and item, no dates.
	 */
	public String getQueryForSftwrsOrHtfxsNotAvlblInCmpntWithMsrDetails(String sftwrOrHotfix, Calendar start, Calendar end, String filterCndtn,
			int msrNo)
	{
		Sql q = new Sql().a("SELECT DISTINCT h.trgt_host, a.info, CAST(NULL AS varchar(10)) AS installDate, CAST(NULL AS datetime) AS MSMT_TIME_START,"
				+ " CAST(NULL AS varchar(255)) AS version FROM (SELECT DISTINCT trgt_host FROM " + INVENTORY + " WHERE 1=1");
		if (!empty(filterCndtn))
			q.a(" AND trgt_host LIKE ").v("%" + filterCndtn.trim() + "%");
		q.a(") h, (SELECT DISTINCT info FROM " + INVENTORY + " WHERE item_type = ").v(kind(sftwrOrHotfix)).a(" AND msmt_id = ")
				.v(Integer.valueOf(msrNo)).a(" AND msmt_time_end IS NULL");
		period(q, "COALESCE(install_date, msmt_time_start)", start, end);
		q.a(") a WHERE NOT EXISTS (SELECT 1 FROM " + INVENTORY + " i WHERE i.trgt_host = h.trgt_host AND i.info = a.info AND i.item_type = ")
				.v(kind(sftwrOrHotfix)).a(" AND i.msmt_id = ").v(Integer.valueOf(msrNo)).a(" AND i.msmt_time_end IS NULL)");
		return done(q.a(" ORDER BY h.trgt_host, a.info"));
	}

	/** The items installed now of the name given (every one without it): trgt_host, info, version ("-" when unknown). */
	public String getQueryForSftwrsOrHtfxsAvlblInCmpntNameAndInfo(String sftwrOrHotfix, int msrNo, String info)
	{
		Sql q = items("trgt_host, info, COALESCE(version, '-') AS version", sftwrOrHotfix, msrNo).a(" AND msmt_time_end IS NULL");
		return done(item(q, "", info).a(" ORDER BY info, trgt_host"));
	}

	/** The install dates ("MM/dd/yyyy", as msmt_value) of the items of a kind installed now, the latest first, with TRGT_HOST. */
	public String getQueryForMostRecentInstalledDt(String sftwrOrHotfix)
	{
		return done(new Sql().a("SELECT trgt_host AS TRGT_HOST, CONVERT(varchar(10), install_date, 101) AS msmt_value FROM " + INVENTORY
				+ " WHERE item_type = ").v(kind(sftwrOrHotfix)).a(" AND install_date IS NOT NULL AND msmt_time_end IS NULL ORDER BY install_date DESC"));
	}

	/** The items installed now that the host says were installed on the day given, with their details. */
	public String getQueryForMostRecentlyInstalledDtls(String sftwrOrHotfix, Calendar day, int msrNo)
	{
		Calendar from = (Calendar) day.clone();
		from.set(Calendar.HOUR_OF_DAY, 0);
		from.set(Calendar.MINUTE, 0);
		from.set(Calendar.SECOND, 0);
		from.set(Calendar.MILLISECOND, 0);
		Calendar to = (Calendar) from.clone();
		to.add(Calendar.DATE, 1);
		return done(items(ITEM_COLUMNS, sftwrOrHotfix, msrNo).a(" AND msmt_time_end IS NULL AND install_date >= ").v(at(from))
				.a(" AND install_date < ").v(at(to)).a(" ORDER BY trgt_host, info"));
	}
}
