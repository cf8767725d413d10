package com.eg;

import zenrero.EgDbAdapterUI;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * The agents given to a user: the rows of USER_ELEMENTS of element type "External" (external
 * agents) and "Remote" (remote agents).
 */
public class EgUserElementsInfo
{
	public ArrayList getExternalAgentsForUser(String user)
	{
		return elements(user, "External");
	}

	public ArrayList getRemoteAgentsForUser(String user)
	{
		return elements(user, "Remote");
	}

	private ArrayList elements(String user, String type)
	{
		ArrayList list = new ArrayList();
		if (user == null)
			return list;
		EgDbAdapterUI db = null;
		try
		{
			db = EgDbAdapterTypeUI.getObject();
			db.setConnection();
			if (db.conn == null)
				return list;
			try (PreparedStatement ps = db.conn.prepareStatement(
				"SELECT element_name FROM user_elements WHERE user_id = ? AND element_type = ? ORDER BY element_name"))
			{
				ps.setString(1, user);
				ps.setString(2, type);
				try (ResultSet rs = ps.executeQuery())
				{
					while (rs.next())
						list.add(rs.getString(1));
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (db != null)
			{
				db.releaseConnection(false);
				EgDbAdapterTypeUI.releaseObject(db);
			}
		}
		return list;
	}
}
