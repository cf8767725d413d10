package com.zenrero.monitor;

import com.eg.EgMappingInfo;
import com.zenrero.DAOBase;
import com.zenrero.User;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The state transitions of one problem for the alarm history page (AlarmHistoryServlet with
 * forTransition=true): the periods the problem spent at each priority, from
 * alarm_history_summary, with the test and measure named in the page's language.
 */
public class AlarmHistoryModel extends DAOBase
{
	private static final String DEFAULT_DATE_FORMAT = "dd/MM/yyyy";

	/** The language of the names; null for the user's own. */
	private final String language;

	public AlarmHistoryModel()
	{
		this(null);
	}

	public AlarmHistoryModel(String language)
	{
		this.language = language;
	}

	/**
	 * info names the problem: "eventId,componentType,componentName,test,measure,descriptor" (the
	 * descriptor as shown, without the "+" it is stored with, and empty for none). With showEventHistory "true" every occurrence of the problem is
	 * given, otherwise only the periods of that event. The answer:
	 * <pre>
	 * {componentName, componentType, test, measure, descriptor,
	 *  transitions: [{eventId, priority, startTime, endTime ("" while it lasts), durationMins}]}
	 * </pre>
	 * oldest first, times in the user's time zone and date format. A period still open ends
	 * NULL or at 1900-01-01 in the table.
	 */
	public JSONObject getAllTransitionsfortheProblem(String info, User user, String showEventHistory)
	{
		String[] f = info == null ? new String[0] : info.split(",", -1);
		String eventId = part(f, 0), type = part(f, 1), comp = part(f, 2), test = part(f, 3), measure = part(f, 4),
			descriptor = part(f, 5);
		boolean allEvents = "true".equalsIgnoreCase(showEventHistory);

		EgMappingInfo names = new EgMappingInfo(language != null ? language : user == null ? null : user.getLanguage());
		JSONObject result = new JSONObject();
		result.put("componentName", comp);
		result.put("componentType", type);
		result.put("test", test.length() == 0 ? "" : names.getTestDescription(test));
		result.put("measure", measure.length() == 0 ? "" : names.getMeasureDescription(test, measure));
		result.put("descriptor", descriptor);

		String pattern = user == null || user.getUserDateFormat() == null ? DEFAULT_DATE_FORMAT : user.getUserDateFormat();
		SimpleDateFormat out = new SimpleDateFormat(pattern + " HH:mm:ss");
		if (user != null)
			out.setTimeZone(TimeZone.getTimeZone(user.getUserTimeZone()));

		StringBuffer sql = new StringBuffer("SELECT event_id, event_severity, start_time, end_time FROM alarm_history_summary"
			+ " WHERE comp_name = ? AND comp_type = ? AND test_name = ? AND measure = ? AND info = ?");
		if (!allEvents)
			sql.append(" AND event_id = ?");
		sql.append(" ORDER BY start_time");

		JSONArray transitions = new JSONArray();
		try
		{
			getConnection();
			if (con != null)
			{
				try (PreparedStatement ps = con.prepareStatement(sql.toString()))
				{
					int i = 1;
					ps.setString(i++, comp);
					ps.setString(i++, type);
					ps.setString(i++, test);
					ps.setString(i++, measure);
					// the page sends the descriptor as shown, stored with its leading "+" ("+" alone for none)
					ps.setString(i++, descriptor.startsWith("+") ? descriptor : "+" + descriptor);
					if (!allEvents)
						ps.setString(i++, eventId);
					try (ResultSet rs = ps.executeQuery())
					{
						while (rs.next())
						{
							Timestamp start = rs.getTimestamp(3);
							Timestamp end = rs.getTimestamp(4);
							// an open period ends NULL or at the 1900-01-01 placeholder
							if (end != null && end.getTime() <= 0)
								end = null;
							long until = end != null ? end.getTime() : System.currentTimeMillis();
							JSONObject t = new JSONObject();
							t.put("eventId", rs.getString(1));
							t.put("priority", rs.getString(2));
							t.put("startTime", start == null ? "" : out.format(start));
							t.put("endTime", end == null ? "" : out.format(end));
							t.put("durationMins", start == null ? 0 : (until - start.getTime()) / 60000);
							transitions.add(t);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			System.err.println("AlarmHistoryModel: " + e.getMessage());
		}
		finally
		{
			releaseConnection();
		}
		result.put("transitions", transitions);
		return result;
	}

	private static String part(String[] f, int i)
	{
		return i < f.length ? f[i].trim() : "";
	}
}
