package com.zenrero.monitor;

import com.zenrero.DAOBase;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;

/** The users assigned to each zone (table user_zone). */
public class ZoneDAO extends DAOBase
{
	/** {zone: ArrayList of its users, sorted}; empty when there is no connection. */
	public Hashtable getZoneUsers()
	{
		Hashtable zones = new Hashtable();
		try
		{
			getConnection();
			ResultSet rs = executeQuery("SELECT zone_name, user_id FROM user_zone ORDER BY zone_name, user_id");
			while (rs != null && rs.next())
			{
				String zone = rs.getString(1);
				ArrayList users = (ArrayList) zones.get(zone);
				if (users == null)
				{
					users = new ArrayList();
					zones.put(zone, users);
				}
				users.add(rs.getString(2));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			releaseConnection();
		}
		return zones;
	}
}
