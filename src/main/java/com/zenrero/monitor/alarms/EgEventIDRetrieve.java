package com.zenrero.monitor.alarms;

import com.eg.EgDbAdapterTypeUI;
import com.zenrero.DAOBase;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import zenrero.EgDbAdapterUI;

/**
 * Finds the events (alarm_history_summary rows still open) behind acknowledged alarms and records
 * the acknowledgement against each of them (acknowledgement_history).
 */
public class EgEventIDRetrieve
{
	/**
	 * The event ids found so far, each with the alarm ids it was found for (the comma-joined ids
	 * as the acknowledgement named them).
	 */
	public static Hashtable eventAlarms = new Hashtable();

	public void getValues(ArrayList alarms, String userId, String description, String ackTime, String options, String mode)
	{
		getValues(alarms, userId, description, ackTime, options, mode, null);
	}

	/**
	 * alarms holds three entries per alarm: the component key "name#@#type$#$layer", the list of
	 * its alarm ids (or problem descriptions), and one more value (info or priority) not needed
	 * here. The open events of each component are put into eventAlarms; with mode "update" the
	 * acknowledgement (description, time in the US form MM/dd/yyyy HH:mm:ss, options) is written
	 * for each of them, under actingUser when one is given, else under userId.
	 */
	public void getValues(ArrayList alarms, String userId, String description, String ackTime, String options, String mode,
			String actingUser)
	{
		if (alarms == null)
			return;
		ArrayList eventIds = new ArrayList();
		for (int i = 0; i + 1 < alarms.size(); i += 3)
		{
			String key = (String) alarms.get(i);
			int typeAt = key == null ? -1 : key.indexOf("#@#");
			if (typeAt < 0)
				continue;
			String compName = key.substring(0, typeAt);
			String rest = key.substring(typeAt + 3);
			int layerAt = rest.indexOf("$#$");
			String compType = layerAt < 0 ? rest : rest.substring(0, layerAt);
			String alarmIds = join(alarms.get(i + 1));
			List ids = openEvents(compName, compType);
			for (int j = 0; j < ids.size(); j++)
			{
				eventAlarms.put(ids.get(j), alarmIds);
				if (!eventIds.contains(ids.get(j)))
					eventIds.add(ids.get(j));
			}
		}
		if ("update".equalsIgnoreCase(mode) && !eventIds.isEmpty())
		{
			String user = actingUser != null && actingUser.trim().length() > 0 ? actingUser : userId;
			EgDbAdapterUI db = EgDbAdapterTypeUI.getObject();
			try
			{
				if ("CONNECTED".equals(db.setConnection()))
					db.DbInsertAckHistory(eventIds, user, description, ackTime, options);
			}
			finally
			{
				db.releaseConnection(false);
				EgDbAdapterTypeUI.releaseObject(db);
			}
		}
	}

	private static String join(Object ids)
	{
		if (!(ids instanceof List))
			return ids == null ? "" : ids.toString();
		StringBuffer sb = new StringBuffer();
		List list = (List) ids;
		for (int i = 0; i < list.size(); i++)
		{
			if (i > 0)
				sb.append(",");
			sb.append(list.get(i));
		}
		return sb.toString();
	}

	/** The ids of the component's events that have not ended (end time null or 1900-01-01). */
	private static List openEvents(String compName, String compType)
	{
		List ids = new ArrayList();
		Query q = new Query();
		try
		{
			q.getConnection();
			if (q.connection() == null)
				return ids;
			PreparedStatement ps = q.connection().prepareStatement("select event_id from alarm_history_summary where comp_name = ? "
					+ "and comp_type = ? and (end_time is null or end_time = ?)");
			try
			{
				ps.setString(1, compName);
				ps.setString(2, compType);
				ps.setTimestamp(3, java.sql.Timestamp.valueOf("1900-01-01 00:00:00"));
				ResultSet rs = ps.executeQuery();
				while (rs.next())
					ids.add(rs.getString(1));
			}
			finally
			{
				ps.close();
			}
		}
		catch (SQLException e)
		{
			System.err.println("EgEventIDRetrieve: " + e.getMessage());
		}
		finally
		{
			q.releaseConnection();
		}
		return ids;
	}

	private static class Query extends DAOBase
	{
		java.sql.Connection connection()
		{
			return con;
		}
	}
}
