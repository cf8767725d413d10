package com.eg;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import solmeRo.PoolManager;

/**
 * The state of the agents for the agent MBean: which have reported measures (MEASURE_LAST) and
 * how recently.
 */
public class EgServerList
{
	/** An agent whose last measure is older than this counts as not running (three 5-minute test periods). */
	static final long RUNNING_WINDOW_MSEC = 15L * EgConfigInfo.msecPerMin;

	static final String NOT_INSTALLED = "Not Installed-Not Running";
	static final String NOT_RUNNING = "Installed-Not Running";
	static final String RUNNING = "Installed-Running";

	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public EgServerList()
	{
	}

	/**
	 * One ArrayList {agent (msmt_host), time of its latest measure as "yyyy-MM-dd HH:mm:ss"} per
	 * agent that has reported; empty when the database cannot be read.
	 */
	public ArrayList getAgentListFromDB()
	{
		ArrayList agents = new ArrayList();
		PoolManager pool = PoolManager.getInstance();
		String type = EgDbInfo.dbType;
		Connection con = pool == null ? null : pool.getConnection(type);
		if (con == null)
			return agents;
		SimpleDateFormat f = new SimpleDateFormat(TIME_FORMAT);
		try (Statement st = con.createStatement();
			 ResultSet rs = st.executeQuery("select msmt_host, max(msmt_time) from measure_last group by msmt_host"))
		{
			while (rs.next())
			{
				Timestamp t = rs.getTimestamp(2);
				agents.add(new ArrayList(Arrays.asList(new String[] {rs.getString(1), t == null ? "" : f.format(t)})));
			}
		}
		catch (Exception e)
		{
			System.out.println("[EgServerList] could not read measure_last: " + e.getMessage());
		}
		finally
		{
			pool.freeConnection(type, con);
		}
		return agents;
	}

	/** The agents that have tests set up (the sections of eg_agents.ini). */
	public String[] getTargetNames()
	{
		return new EgAgentInfo("manager").targetNames;
	}

	/**
	 * Four entries per agent, flat: the agent, its state (Not Installed-Not Running when it never
	 * reported, Installed-Not Running when its last measure is older than RUNNING_WINDOW_MSEC,
	 * else Installed-Running), the time of its last measure ("" when none) and "true" when it
	 * has tests set up (among targetNames). Agents are matched without regard to case.
	 */
	public ArrayList getAgentList(ArrayList agents, ArrayList agentTimes, String[] targetNames)
	{
		ArrayList result = new ArrayList();
		if (agents == null)
			return result;
		long now = System.currentTimeMillis();
		for (int i = 0; i < agents.size(); i++)
		{
			String agent = (String) agents.get(i);
			String time = "";
			for (int j = 0; agentTimes != null && j < agentTimes.size(); j++)
			{
				ArrayList entry = (ArrayList) agentTimes.get(j);
				if (agent != null && agent.equalsIgnoreCase((String) entry.get(0)))
				{
					time = (String) entry.get(1);
					break;
				}
			}
			String state = NOT_INSTALLED;
			if (time != null && time.length() > 0)
			{
				state = NOT_RUNNING;
				try
				{
					if (now - new SimpleDateFormat(TIME_FORMAT).parse(time).getTime() <= RUNNING_WINDOW_MSEC)
						state = RUNNING;
				}
				catch (ParseException e)
				{
				}
			}
			boolean configured = false;
			for (int j = 0; targetNames != null && j < targetNames.length && !configured; j++)
				configured = targetNames[j].equalsIgnoreCase(agent);
			result.add(agent);
			result.add(state);
			result.add(time == null ? "" : time);
			result.add(String.valueOf(configured));
		}
		return result;
	}
}
