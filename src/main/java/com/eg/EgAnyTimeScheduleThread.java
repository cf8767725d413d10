package com.eg;

import com.zenrero.User;
import com.zenrero.admin.mfa.EgMailHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * The daily report mails of eg_dailyreportmail.ini (started by EgDbServlet when [users]
 * Start_Thread is on). The users with schedules are the keys of [Schedule_List]; each schedule is a
 * section "&lt;userId&gt;:&lt;name&gt;" with Time=HH:mm and MailId. Every minute the schedules due at that
 * minute are mailed (once a day each): the events of the last 24 hours (alarm_history_summary) on
 * the user's components.
 */
public class EgAnyTimeScheduleThread extends Thread
{
	private static final String entity = "EgAnyTimeScheduleThread";

	static String iniFile = EgConfigInfo.egMgrConfigDir + "eg_dailyreportmail.ini";

	/** schedule section to the day (yyyy-MM-dd) it last ran */
	private Hashtable lastRun = new Hashtable();

	public EgAnyTimeScheduleThread()
	{
		setName(entity);
		setDaemon(true);
		start();
		EgDbServlet.logToErrorFile("INFO", entity, "Started");
	}

	/** The schedule sections due at the given minute (HH:mm) that have not run on that day. */
	java.util.Vector dueSchedules(IniFile ini, String hhmm, String day)
	{
		java.util.Vector due = new java.util.Vector();
		String[] users = ini.getVariables("Schedule_List");
		String[] subjects = ini.getSubjects();
		if (users == null || subjects == null)
			return due;
		for (int i = 0; i < subjects.length; i++)
		{
			int c = subjects[i].lastIndexOf(':');
			if (c < 0)
				continue;
			String user = subjects[i].substring(0, c);
			boolean listed = false;
			for (int u = 0; u < users.length; u++)
				listed |= users[u].equalsIgnoreCase(user);
			String time = ini.getValue(subjects[i], "Time");
			if (listed && time != null && time.trim().equals(hhmm) && !day.equals(lastRun.get(subjects[i])))
				due.add(subjects[i]);
		}
		return due;
	}

	/** The mail text: the user's events of the 24 hours before now. */
	static String report(String user, long now) throws Exception
	{
		List comps = new User(user).getServers(false);
		StringBuffer sb = new StringBuffer("<html><body><table border=1><tr><th>Component</th><th>Test</th><th>Severity</th>"
				+ "<th>Start</th><th>End</th><th>Description</th></tr>");
		int n = 0;
		Connection con = EgDbServlet.poolMgr.getConnection(EgDbServlet.dbType);
		if (con == null)
			throw new Exception("no database connection");
		try (PreparedStatement ps = con.prepareStatement("select comp_type, comp_name, test_name, event_severity, start_time, end_time, info"
				+ " from alarm_history_summary where start_time >= ? order by start_time"))
		{
			ps.setTimestamp(1, new Timestamp(now - EgConfigInfo.msecPerDay));
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
				{
					String comp = rs.getString(1) + ":" + rs.getString(2);
					if (!comps.contains(comp))
						continue;
					n++;
					sb.append("<tr><td>" + comp + "</td><td>" + rs.getString(3) + "</td><td>" + rs.getString(4) + "</td><td>"
							+ rs.getTimestamp(5) + "</td><td>" + (rs.getTimestamp(6) == null ? "-" : rs.getTimestamp(6).toString())
							+ "</td><td>" + rs.getString(7) + "</td></tr>");
				}
			}
		}
		finally
		{
			EgDbServlet.poolMgr.freeConnection(EgDbServlet.dbType, con);
		}
		sb.append("</table><p>" + n + " events in the last 24 hours.</p></body></html>");
		return sb.toString();
	}

	void runDue(long now)
	{
		String hhmm = new SimpleDateFormat("HH:mm").format(new Date(now));
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(now));
		IniFile ini = new IniFile(iniFile);
		java.util.Vector due = dueSchedules(ini, hhmm, day);
		for (int i = 0; i < due.size(); i++)
		{
			String schedule = (String) due.get(i);
			lastRun.put(schedule, day);
			String user = schedule.substring(0, schedule.lastIndexOf(':'));
			String mailId = ini.getValue(schedule, "MailId");
			if (mailId == null || mailId.trim().length() == 0)
			{
				EgDbServlet.logToErrorFile("ERROR", entity, "No MailId for the schedule " + schedule);
				continue;
			}
			try
			{
				int status = new EgMailHelper(mailId).sendMail("Daily report for " + user, report(user, now));
				if (status != EgMailHelper.MAIL_SEND_SUCCESS)
					EgDbServlet.logToErrorFile("ERROR", entity, "The daily report " + schedule + " was not sent (status " + status + ")");
			}
			catch (Exception e)
			{
				EgDbServlet.logToErrorFile("ERROR", entity, "The daily report " + schedule + " failed: " + e);
			}
		}
	}

	public void run()
	{
		while (!EgConfigInfo.todie)
		{
			runDue(System.currentTimeMillis());
			try
			{
				Thread.sleep(EgConfigInfo.msecPerMin - System.currentTimeMillis() % EgConfigInfo.msecPerMin);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}
}
