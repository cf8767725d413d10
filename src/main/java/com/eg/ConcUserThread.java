package com.eg;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The concurrent users daily report (eg_services.ini [ConcurrentUsers_Report] RunAlways, or
 * RunBasedonLicense with a concurrent-user licence; EgDbServlet starts it). Once a day, after
 * midnight, the peak number of users logged in to the manager at the same time the day before is
 * worked out from the sessions of the audit log (login_time .. logout_time, a session not logged
 * out still open) and written to manager/logs/concurrentusers_log as
 * "&lt;yyyy-MM-dd&gt; peak=&lt;n&gt; allowed=&lt;EgInstallInfo.allowedConcUsers&gt;"; a peak over the licence's
 * concurrent users is logged to the error log too.
 */
public class ConcUserThread extends Thread
{
	private static final String entity = "ConcUserThread";

	static String reportFile = EgConfigInfo.egMgrLogsDir + "concurrentusers_log";

	public ConcUserThread()
	{
		setName(entity);
		setDaemon(true);
		start();
		EgDbServlet.logToErrorFile("INFO", entity, "Started");
	}

	/** The start of the day of the given time. */
	static long dayStart(long time)
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** Peak number of sessions open at once within [from, to). */
	static int peakConcurrentUsers(Connection con, long from, long to) throws Exception
	{
		List<long[]> events = new ArrayList<long[]>();
		try (PreparedStatement ps = con.prepareStatement("select login_time, logout_time from auditlog where login_time is not null"
				+ " and login_time < ? and (logout_time is null or logout_time > ?)"))
		{
			ps.setTimestamp(1, new Timestamp(to));
			ps.setTimestamp(2, new Timestamp(from));
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
				{
					long in = Math.max(rs.getTimestamp(1).getTime(), from);
					Timestamp outTs = rs.getTimestamp(2);
					long out = outTs == null ? to : Math.min(outTs.getTime(), to);
					events.add(new long[] { in, 1 });
					events.add(new long[] { out, -1 });
				}
			}
		}
		// a session ending at the moment another begins is not counted with it
		Collections.sort(events, (a, b) -> a[0] != b[0] ? Long.compare(a[0], b[0]) : Long.compare(a[1], b[1]));
		int open = 0, peak = 0;
		for (long[] e : events)
		{
			open += (int) e[1];
			peak = Math.max(peak, open);
		}
		return peak;
	}

	/** Reports the day before the given time; returns the peak. */
	static int report(long now) throws Exception
	{
		long to = dayStart(now);
		long from = dayStart(to - 1);
		int peak;
		Connection con = EgDbServlet.poolMgr.getConnection(EgDbServlet.dbType);
		if (con == null)
			throw new Exception("no database connection");
		try
		{
			peak = peakConcurrentUsers(con, from, to);
		}
		finally
		{
			EgDbServlet.poolMgr.freeConnection(EgDbServlet.dbType, con);
		}
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(from));
		try (PrintWriter out = new PrintWriter(new FileWriter(reportFile, true)))
		{
			out.println(day + " peak=" + peak + " allowed=" + EgInstallInfo.allowedConcUsers);
		}
		if (EgInstallInfo.allowedConcUsers > 0 && peak > EgInstallInfo.allowedConcUsers)
			EgDbServlet.logToErrorFile("ERROR", entity, "On " + day + " " + peak + " users were logged in at once; the license permits "
					+ EgInstallInfo.allowedConcUsers);
		return peak;
	}

	public void run()
	{
		while (!EgConfigInfo.todie)
		{
			long now = System.currentTimeMillis();
			try
			{
				// just past the next midnight
				Thread.sleep(dayStart(now) + EgConfigInfo.msecPerDay + EgConfigInfo.msecPerMin - now);
			}
			catch (InterruptedException e)
			{
				return;
			}
			try
			{
				report(System.currentTimeMillis());
			}
			catch (Exception e)
			{
				EgDbServlet.logToErrorFile("ERROR", entity, "Cannot make the concurrent users report: " + e);
			}
		}
	}
}
