package zenrero.reporter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A schedule booklet: several report schedules mailed together, at one frequency, to one list of
 * addresses (schedule_booklet_info). Its schedules carry its id in schedule_info's
 * schedule_booklet_id and take its mail frequency and addresses; need_to_merge says whether their
 * reports go out as one file. An instance read from the table holds one booklet in its fields.
 */
public class ErScheduleBookletBean
{
	public String scheduleBookletID = "";
	public String scheduleBookletName = "";
	public String userID = "";
	public String mailFrequency = "";
	public String mailID = "";
	/** The creation time as "yyyy-MM-dd HH:mm:ss". */
	public String createdDate = "";
	public String isAnyTimeSchedule = "No";
	public String needToMerge = "no";

	/** The id the next booklet gets (the largest one + 1). */
	public String getMaxRowIDOFScheduleBookletInfo()
	{
		Connection con = ErScheduleTask.connection();
		if (con == null)
			return "1";
		try
		{
			return String.valueOf(ErScheduleTask.nextId(con, "schedule_booklet_info", "schedule_booklet_id"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "1";
		}
		finally
		{
			ErScheduleTask.free(con);
		}
	}

	public void insertScheduleInfo(String bookletId, String userId, String bookletName, String mailFrequency, String mailId, Date createdDate,
			String isAnyTime, String needToMerge)
	{
		run("INSERT INTO schedule_booklet_info (schedule_booklet_id, schedule_booklet_name, user_id, mail_frequency, mail_id, created_date,"
				+ " is_anytime_schedule, need_to_merge, status) VALUES (?, ?, ?, ?, ?, ?, ?, ?, 'active')",
				new Object[] { Long.valueOf(bookletId.trim()), bookletName, userId, mailFrequency, mailId,
						new Timestamp((createdDate == null ? new Date() : createdDate).getTime()), isAnyTime, needToMerge });
	}

	/** Whether the user has another booklet (not bookletId; 0 for none) of this name. */
	public boolean isBookletNameAlreadyExits(long bookletId, String bookletName, String userId)
	{
		List rows = select("SELECT COUNT(*) FROM schedule_booklet_info WHERE schedule_booklet_name = ? AND user_id = ? AND schedule_booklet_id <> ?",
				new Object[] { bookletName, userId, Long.valueOf(bookletId) }, 1);
		return !rows.isEmpty() && Integer.parseInt(((String[]) rows.get(0))[0]) > 0;
	}

	/** The user's booklets. */
	public ErScheduleBookletBean[] getScheduleBookletInfo(String userId)
	{
		return beans("user_id = ?", userId);
	}

	/** The booklet of this id (an empty bean when there is none). */
	public ErScheduleBookletBean getScheduleBookletInfoBySBID(String bookletId)
	{
		ErScheduleBookletBean[] b = beans("schedule_booklet_id = ?", Long.valueOf(bookletId.trim()));
		return b.length > 0 ? b[0] : new ErScheduleBookletBean();
	}

	private ErScheduleBookletBean[] beans(String condition, Object value)
	{
		List rows = select("SELECT schedule_booklet_id, schedule_booklet_name, user_id, mail_frequency, mail_id, created_date, is_anytime_schedule,"
				+ " need_to_merge FROM schedule_booklet_info WHERE " + condition + " ORDER BY schedule_booklet_id", new Object[] { value }, 8);
		ErScheduleBookletBean[] out = new ErScheduleBookletBean[rows.size()];
		for (int i = 0; i < out.length; i++)
		{
			String[] r = (String[]) rows.get(i);
			ErScheduleBookletBean b = new ErScheduleBookletBean();
			b.scheduleBookletID = r[0];
			b.scheduleBookletName = r[1];
			b.userID = r[2];
			b.mailFrequency = r[3];
			b.mailID = r[4];
			b.createdDate = r[5];
			b.isAnyTimeSchedule = r[6];
			b.needToMerge = r[7];
			out[i] = b;
		}
		return out;
	}

	/** The schedules of the booklets given as a comma list of ids, as a comma list of schedule ids. */
	public String getScheduleIDsAssociatedWithBookletID(String bookletIds)
	{
		List ids = ids(bookletIds);
		if (ids.isEmpty())
			return "";
		List rows = select("SELECT schedule_id FROM schedule_info WHERE schedule_booklet_id IN (" + ErScheduleTask.marks(ids.size()) + ") ORDER BY schedule_id",
				texts(ids), 1);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < rows.size(); i++)
			sb.append(i == 0 ? "" : ",").append(((String[]) rows.get(i))[0]);
		return sb.toString();
	}

	/**
	 * Puts the schedules given as a comma list of ids into the booklet: they take its id, mail
	 * frequency and addresses.
	 */
	public void updateBookletInfoInScheduleTable(String scheduleIds, String bookletId, String mailFrequency, String mailId)
	{
		List ids = ids(scheduleIds);
		if (ids.isEmpty())
			return;
		Object[] values = new Object[3 + ids.size()];
		values[0] = bookletId;
		values[1] = mailFrequency;
		values[2] = mailId;
		for (int i = 0; i < ids.size(); i++)
			values[3 + i] = ids.get(i);
		run("UPDATE schedule_info SET schedule_booklet_id = ?, mail_frequency = ?, mail_id = ? WHERE schedule_id IN (" + ErScheduleTask.marks(ids.size())
				+ ")", values);
	}

	/** As updateBookletInfoInScheduleTable, for one schedule that is renamed too. */
	public void updateBookletInfoOnScheduleTable(String scheduleId, String bookletId, String mailFrequency, String mailId, String scheduleName)
	{
		run("UPDATE schedule_info SET schedule_booklet_id = ?, mail_frequency = ?, mail_id = ?, schedule_name = ? WHERE schedule_id = ?",
				new Object[] { bookletId, mailFrequency, mailId, scheduleName, Long.valueOf(scheduleId.trim()) });
	}

	/** The file format the schedule's report is mailed in (its "scheduleMailFormat" detail). */
	public void updateScheduleMailFormat(String mailFormat, String scheduleId)
	{
		Long id = Long.valueOf(scheduleId.trim());
		run("DELETE FROM schedule_detail WHERE schedule_id = ? AND schedule_param = 'scheduleMailFormat'", new Object[] { id });
		run("INSERT INTO schedule_detail (schedule_id, schedule_param, schedule_value) VALUES (?, 'scheduleMailFormat', ?)", new Object[] { id, mailFormat });
	}

	public void updateScheduleBookletInfo(String bookletId, String bookletName, String mailFrequency, String mailId, String needToMerge)
	{
		run("UPDATE schedule_booklet_info SET schedule_booklet_name = ?, mail_frequency = ?, mail_id = ?, need_to_merge = ?,"
				+ " is_anytime_schedule = ? WHERE schedule_booklet_id = ?", new Object[] { bookletName, mailFrequency, mailId, needToMerge,
						ErScheduleTask.isAnyTime(mailFrequency) ? "Yes" : "No", Long.valueOf(bookletId.trim()) });
	}

	/**
	 * Sets the booklet of the schedules given as a comma list of ids; a booklet id "''" (or blank)
	 * takes them out of their booklet.
	 */
	public void updateScheduleIDsStatusWithBooklet(String scheduleIds, String bookletId)
	{
		List ids = ids(scheduleIds);
		if (ids.isEmpty())
			return;
		String b = bookletId == null || bookletId.trim().equals("''") ? "" : bookletId.trim();
		Object[] values = new Object[1 + ids.size()];
		values[0] = b;
		for (int i = 0; i < ids.size(); i++)
			values[1 + i] = ids.get(i);
		run("UPDATE schedule_info SET schedule_booklet_id = ? WHERE schedule_id IN (" + ErScheduleTask.marks(ids.size()) + ")", values);
	}

	/** Deletes the booklets given as a comma list of ids (their schedules stay until deleted apart). */
	public void deleteScheduleBooklet(String bookletIds)
	{
		List ids = ids(bookletIds);
		if (ids.isEmpty())
			return;
		run("DELETE FROM schedule_booklet_info WHERE schedule_booklet_id IN (" + ErScheduleTask.marks(ids.size()) + ")", ids.toArray());
	}

	/** The numbers of a comma list ("12,13B" gives 12 and 13: the list view marks booklets with a B). */
	static List ids(String list)
	{
		List out = new ArrayList();
		if (list == null)
			return out;
		for (StringTokenizer st = new StringTokenizer(list, ","); st.hasMoreTokens();)
		{
			String t = st.nextToken().trim();
			if (t.endsWith("B"))
				t = t.substring(0, t.length() - 1);
			try
			{
				out.add(Long.valueOf(t));
			}
			catch (NumberFormatException e)
			{
			}
		}
		return out;
	}

	private static Object[] texts(List ids)
	{
		Object[] o = new Object[ids.size()];
		for (int i = 0; i < o.length; i++)
			o[i] = String.valueOf(ids.get(i));
		return o;
	}

	static void run(String sql, Object[] values)
	{
		Connection con = ErScheduleTask.connection();
		if (con == null)
			return;
		try (PreparedStatement ps = con.prepareStatement(sql))
		{
			for (int i = 0; i < values.length; i++)
				ps.setObject(i + 1, values[i]);
			ps.executeUpdate();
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

	/** The rows (String[] of n columns; times as "yyyy-MM-dd HH:mm:ss") of the query. */
	static List select(String sql, Object[] values, int n)
	{
		List rows = new ArrayList();
		Connection con = ErScheduleTask.connection();
		if (con == null)
			return rows;
		try (PreparedStatement ps = con.prepareStatement(sql))
		{
			for (int i = 0; values != null && i < values.length; i++)
				ps.setObject(i + 1, values[i]);
			try (ResultSet rs = ps.executeQuery())
			{
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				while (rs.next())
				{
					String[] r = new String[n];
					for (int c = 0; c < n; c++)
					{
						Object o = rs.getObject(c + 1);
						r[c] = o == null ? null : o instanceof java.util.Date ? f.format((java.util.Date) o) : o.toString();
					}
					rows.add(r);
				}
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
		return rows;
	}
}
