package com.zenrero.monitor.alarms;

import com.zenrero.DAOBase;
import com.zenrero.UserRegistry;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The event history of a component: the events (alarm_history_summary) of compName/compType
 * that were open during the timeline, newest first, shown by /monitor/EgEventHistory.jsp.
 * The timeline (eg_tbound) is FIXED_TIMELINE, the last eg_timeline ("24 hours", "7 days", "30
 * minutes", "2 weeks"), or ANY_TIMELINE, from eg_stdate to eg_enddate (MM/dd/yyyy HH:mm).
 */
public class EventHistoryServlet extends HttpServlet
{
	public static String FIXED_TIMELINE = "Fixed";
	public static String ANY_TIMELINE = "Any";

	static final String PAGE = "/monitor/EgEventHistory.jsp";

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
		doPost(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
		HttpSession session = request.getSession(false);
		if (session == null || !UserRegistry.getInstance().isSessionValid(session.getId()))
		{
			response.sendError(403);
			return;
		}
		String compName = request.getParameter("compName");
		String compType = request.getParameter("compType");
		Date[] window = getWindow(request.getParameter("eg_tbound"), request.getParameter("eg_timeline"),
				request.getParameter("eg_stdate"), request.getParameter("eg_enddate"), new Date());
		request.setAttribute("compName", compName);
		request.setAttribute("compType", compType);
		request.setAttribute("startDate", window[0]);
		request.setAttribute("endDate", window[1]);
		request.setAttribute("events", getEvents(compName, compType, window[0], window[1]));
		getServletContext().getRequestDispatcher(PAGE).forward(request, response);
	}

	/**
	 * {start, end} of the timeline. Any timeline with both dates readable runs between them;
	 * otherwise the fixed timeline ends now and reaches back the given span (24 hours when it
	 * is missing or not readable).
	 */
	public static Date[] getWindow(String bounds, String timeline, String startDate, String endDate, Date now)
	{
		if (ANY_TIMELINE.equals(bounds) && startDate != null && endDate != null)
		{
			SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm");
			try
			{
				return new Date[] { df.parse(startDate.trim()), df.parse(endDate.trim()) };
			}
			catch (ParseException e)
			{
				// falls back to the fixed timeline
			}
		}
		long seconds = 24 * 3600;
		if (timeline != null && timeline.trim().indexOf(" ") > 0)
		{
			String t = timeline.trim();
			int ix = t.indexOf(" ");
			try
			{
				long n = Long.parseLong(t.substring(0, ix));
				String unit = t.substring(ix + 1).trim().toLowerCase();
				if (unit.startsWith("mi"))
					seconds = n * 60;
				else if (unit.startsWith("h"))
					seconds = n * 3600;
				else if (unit.startsWith("d"))
					seconds = n * 24 * 3600;
				else if (unit.startsWith("w"))
					seconds = n * 7 * 24 * 3600;
				else if (unit.startsWith("mo"))
					seconds = n * 30 * 24 * 3600;
			}
			catch (NumberFormatException e)
			{
				// keeps 24 hours
			}
		}
		return new Date[] { new Date(now.getTime() - seconds * 1000), now };
	}

	/**
	 * The events open at some time of the window, newest first, each as {event_id, site_name,
	 * test_name, measure, info, event_severity, start_time, end_time}; an end time is "" while
	 * the event is open (null or 1900-01-01).
	 */
	public static List getEvents(String compName, String compType, Date start, Date end)
	{
		List events = new ArrayList();
		Query q = new Query();
		try
		{
			q.getConnection();
			if (q.connection() == null)
				return events;
			PreparedStatement ps = q.connection().prepareStatement("select event_id, site_name, test_name, measure, info, "
					+ "event_severity, start_time, end_time from alarm_history_summary where comp_name = ? and comp_type = ? "
					+ "and start_time <= ? and (end_time is null or end_time = ? or end_time >= ?) order by start_time desc");
			try
			{
				Timestamp open = Timestamp.valueOf("1900-01-01 00:00:00");
				ps.setString(1, compName);
				ps.setString(2, compType);
				ps.setTimestamp(3, new Timestamp(end.getTime()));
				ps.setTimestamp(4, open);
				ps.setTimestamp(5, new Timestamp(start.getTime()));
				ResultSet rs = ps.executeQuery();
				SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
				while (rs.next())
				{
					Timestamp st = rs.getTimestamp(7);
					Timestamp et = rs.getTimestamp(8);
					events.add(new String[] { rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5),
							rs.getString(6), st == null ? "" : df.format(st),
							et == null || et.equals(open) ? "" : df.format(et) });
				}
			}
			finally
			{
				ps.close();
			}
		}
		catch (SQLException e)
		{
			System.err.println("EventHistoryServlet: " + e.getMessage());
		}
		finally
		{
			q.releaseConnection();
		}
		return events;
	}

	private static class Query extends DAOBase
	{
		java.sql.Connection connection()
		{
			return con;
		}
	}
}
