package com.eg;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

/**
 * What the report table hands its database work to: the connection it currently uses (swapped by
 * changeConnection after a failed statement) and, in errTableMgr, the history of the problem
 * events (alarm_history_summary), whose open event (end_time null) on a component's test is ended
 * when the problem leaves the report table.
 */
public class EgReportTableManager
{
	private Connection dbConn;

	public ErrTableManager errTableMgr = new ErrTableManager();

	public EgReportTableManager(Connection dbConn)
	{
		this.dbConn = dbConn;
	}

	public void changeConnection(Connection dbConn)
	{
		this.dbConn = dbConn;
	}

	Connection getConnection()
	{
		return dbConn;
	}

	/** The problem events' history. */
	public class ErrTableManager
	{
		/**
		 * Ends the open events of the test on the component "nick:port" (port "NULL" for a host)
		 * at the given time ("dd/MM/yyyy HH:mm:ss"); of the given service too unless site is
		 * NULL. owner, info and problemDesc name the problem; the event is found by component,
		 * test and service. Returns how many events were ended.
		 */
		public int endHistEvent(String owner, String nick, String port, String site, String info, String test, String problemDesc,
				String time)
		{
			if (dbConn == null)
				return 0;
			boolean bySite = site != null && site.length() > 0 && !site.equalsIgnoreCase("NULL");
			String sql = "update alarm_history_summary set end_time = ? where comp_name = ? and test_name = ? and end_time is null"
					+ (bySite ? " and site_name = ?" : "");
			try (PreparedStatement ps = dbConn.prepareStatement(sql))
			{
				ps.setTimestamp(1, new Timestamp(EgCompStates.millis(time)));
				ps.setString(2, nick + ":" + port);
				ps.setString(3, test);
				if (bySite)
					ps.setString(4, site);
				return ps.executeUpdate();
			}
			catch (Exception e)
			{
				EgDbServlet.logToErrorFile("ERROR", "EgReportTableManager", "Cannot end the event of " + test + " on " + nick + ":" + port
						+ ": " + e);
				return 0;
			}
		}
	}
}
