package zenrero.reporter;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The schedules that run at a time of their own: any-time schedules ("Freq[#Day]#HH:mm", run by
 * ErAnyTimeScheduleThread) and hourly schedules ("Hourly#Days#from:to", run by
 * ErHourlyScheduleThread). Conditions given to these methods are SQL text after WHERE, built by
 * the schedule threads.
 */
public class ErAnyTimeScheduleTask
{
	/**
	 * Whether the schedule of this frequency runs before the run the any-time thread waits for:
	 * 1 when it runs earlier (or the thread waits for none), 0 at the same time, -1 later or when
	 * the frequency has no time of day.
	 */
	public static int compareScheduleTime(Object nextExecute, String scheduleFrequency)
	{
		Date next = nextRunTime(scheduleFrequency, new Date());
		if (next == null)
			return -1;
		if (!(nextExecute instanceof Date))
			return 1;
		long d = next.getTime() - ((Date) nextExecute).getTime();
		return d < 0 ? 1 : (d == 0 ? 0 : -1);
	}

	/**
	 * The first time at or after from (to the minute) that a schedule of this frequency runs, or
	 * null when the frequency has no time of day ("#HH:mm" at its end). The day part: Daily every
	 * day, Weekly#Day on that day, Days_of_the_week#Day,Day.. on those days, Monthly#n on day n of
	 * the month (Monthly#Last on its last day), WeekEnd on eg_services.ini [MISC_ARGS]
	 * ScheduleMailWeekend (Sunday by default).
	 */
	public static Date nextRunTime(String freq, Date from)
	{
		if (freq == null || freq.indexOf('#') < 0)
			return null;
		String time = freq.substring(freq.lastIndexOf('#') + 1).trim();
		int colon = time.indexOf(':');
		if (colon <= 0 || freq.startsWith("Hourly"))
			return null;
		int hr, min;
		try
		{
			hr = Integer.parseInt(time.substring(0, colon).trim());
			min = Integer.parseInt(time.substring(colon + 1).trim());
		}
		catch (NumberFormatException e)
		{
			return null;
		}
		String[] parts = freq.split("#");
		String kind = parts[0];
		String on = parts.length > 2 ? parts[1] : "";
		Calendar c = Calendar.getInstance();
		c.setTime(from);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		boolean late = c.get(Calendar.HOUR_OF_DAY) > hr || (c.get(Calendar.HOUR_OF_DAY) == hr && c.get(Calendar.MINUTE) > min);
		c.set(Calendar.HOUR_OF_DAY, hr);
		c.set(Calendar.MINUTE, min);
		if (late)
			c.add(Calendar.DATE, 1);
		for (int i = 0; i < 400; i++, c.add(Calendar.DATE, 1))
			if (runsOn(kind, on, c))
				return c.getTime();
		return null;
	}

	static boolean runsOn(String kind, String on, Calendar c)
	{
		String day = ErScheduleTask.getDay(c.get(Calendar.DAY_OF_WEEK));
		if (kind.equalsIgnoreCase("Weekly"))
			return on.length() == 0 ? c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY : sameDay(on, day);
		if (kind.equalsIgnoreCase("Days_of_the_week"))
		{
			for (String d : on.split(","))
				if (sameDay(d, day))
					return true;
			return false;
		}
		if (kind.equalsIgnoreCase("Monthly") || kind.equalsIgnoreCase("MonthEnd"))
		{
			int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
			if (kind.equalsIgnoreCase("MonthEnd") || on.equalsIgnoreCase("Last") || on.equalsIgnoreCase("MonthEnd"))
				return c.get(Calendar.DAY_OF_MONTH) == last;
			int n = 1;
			try
			{
				n = Integer.parseInt(on.trim());
			}
			catch (NumberFormatException e)
			{
			}
			return c.get(Calendar.DAY_OF_MONTH) == Math.min(n, last);
		}
		if (kind.equalsIgnoreCase("WeekEnd"))
		{
			String weekend = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_services.ini").getValue("MISC_ARGS", "ScheduleMailWeekend");
			return sameDay(weekend == null || weekend.length() == 0 ? "Sunday" : weekend, day);
		}
		return true;
	}

	private static boolean sameDay(String given, String day)
	{
		String g = given.trim();
		return g.length() >= 3 && day.toLowerCase().startsWith(g.toLowerCase().substring(0, 3));
	}

	/**
	 * The users whose account is valid at the date, as a list of SQL literals ('a','b') for an
	 * "user_id in (..)" condition ('' when there is none).
	 */
	public static String getActiveUserList(Date date)
	{
		StringBuffer sb = new StringBuffer();
		Connection con = ErScheduleTask.connection();
		if (con != null)
		{
			try (PreparedStatement ps = con.prepareStatement("SELECT user_id FROM user_info WHERE user_valid_till IS NULL OR user_valid_till >= ?"))
			{
				ps.setTimestamp(1, new Timestamp(date.getTime()));
				try (ResultSet rs = ps.executeQuery())
				{
					while (rs.next())
						sb.append(sb.length() == 0 ? "" : ",").append("'").append(rs.getString(1).replace("'", "''")).append("'");
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				ErScheduleTask.free(con);
			}
		}
		return sb.length() == 0 ? "''" : sb.toString();
	}

	/** The distinct mail frequencies of the schedules matching the condition. */
	public static ArrayList getScheduleMailFeqList(String condition)
	{
		ArrayList list = new ArrayList();
		Connection con = ErScheduleTask.connection();
		if (con == null)
			return list;
		try (PreparedStatement ps = con.prepareStatement("SELECT DISTINCT mail_frequency FROM schedule_info" + where(condition));
				ResultSet rs = ps.executeQuery())
		{
			while (rs.next())
				list.add(rs.getString(1));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			ErScheduleTask.free(con);
		}
		return list;
	}

	/** The schedules (ErScheduleTask, details filled) matching the condition. */
	public static ArrayList prepareTaskList(String condition)
	{
		String c = condition == null ? "" : condition.trim();
		return new ArrayList(ErScheduleTask.prepareTaskList(c.length() == 0 ? null : c, null));
	}

	/**
	 * The any-time schedules of active users and the time each runs next (from the given time):
	 * [0] the earliest next run time (null when there is none), [1] the schedules due then.
	 */
	public static Object[] nextSchedules(Date from)
	{
		List all = ErScheduleTask.prepareTaskList("user_id IN (" + getActiveUserList(from) + ")", null);
		Date first = null;
		ArrayList due = new ArrayList();
		for (int i = 0; i < all.size(); i++)
		{
			ErScheduleTask t = (ErScheduleTask) all.get(i);
			if (!"AnyTime".equals(t.getScheduleType()))
				continue;
			Date next = nextRunTime(ErScheduleTask.isAnyTime(t.getMailFrequency()) ? t.getMailFrequency() : t.getPrintFrequency(), from);
			if (next == null)
				continue;
			if (first == null || next.before(first))
			{
				first = next;
				due.clear();
			}
			if (next.equals(first))
				due.add(t);
		}
		return new Object[] { first, due };
	}

	private static String where(String condition)
	{
		return condition == null || condition.trim().length() == 0 ? "" : " WHERE " + condition;
	}
}
