package zenrero;

import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * The configuration pages' query adapter (per-user settings, configuration schedules). The
 * adapter pool (EgDbAdapterTypeC) hands one instance to one caller at a time and loads it as
 * zenrero.&lt;DB_Server_Type&gt;C.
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
}
