package com.eg;

import com.zenrero.EgUserRole;
import com.zenrero.User;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import zenrero.EgDbAdapterUI;

/**
 * What a user's (or an organisation's) components take of the licence: its components
 * (USER_SERV, "type:host:port"), split into network devices (the network device types of the
 * discovery), basic monitors (the licence's basic types, EgInstallInfo.basicTypes) and premium
 * monitors (the other types); the total monitors are the basic and premium ones. The details
 * maps hold the count used under "Used".
 */
public class EgCertUsage
{
	private String userName;

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	private List components()
	{
		if (userName == null)
			return new ArrayList();
		return new User(userName).getServers(false);
	}

	private static String typeOf(String comp)
	{
		int i = comp.indexOf(':');
		return i < 0 ? comp : comp.substring(0, i);
	}

	private static boolean isNetworkDevice(String type)
	{
		return Arrays.asList(EgDiscInfo.NETWORK_TYPES).contains(type);
	}

	public Vector getNetworkDevicesForUser()
	{
		Vector v = new Vector();
		for (Object c : components())
			if (isNetworkDevice(typeOf((String) c)))
				v.add(c);
		return v;
	}

	public Vector getBasicMonitorsForUser()
	{
		Vector v = new Vector();
		List basic = EgInstallInfo.getBasicTypes();
		for (Object c : components())
		{
			String type = typeOf((String) c);
			if (!isNetworkDevice(type) && basic.contains(type))
				v.add(c);
		}
		return v;
	}

	public Vector getPremiumMonitorsForUser()
	{
		Vector v = new Vector();
		List basic = EgInstallInfo.getBasicTypes();
		for (Object c : components())
		{
			String type = typeOf((String) c);
			if (!isNetworkDevice(type) && !basic.contains(type))
				v.add(c);
		}
		return v;
	}

	public Vector getTotalMonitorsForUser()
	{
		Vector v = getBasicMonitorsForUser();
		v.addAll(getPremiumMonitorsForUser());
		return v;
	}

	private static HashMap used(Vector v)
	{
		HashMap m = new HashMap();
		m.put("Used", String.valueOf(v.size()));
		return m;
	}

	public HashMap getNetworkDevicesDetailsForUser()
	{
		return used(getNetworkDevicesForUser());
	}

	public HashMap getBasicMonitorsDetailsForUser()
	{
		return used(getBasicMonitorsForUser());
	}

	public HashMap getPremiumMonitorsDetailsForUser()
	{
		return used(getPremiumMonitorsForUser());
	}

	public HashMap getTotalMonitorsDetailsForUser()
	{
		return used(getTotalMonitorsForUser());
	}

	/**
	 * The users (USER_INFO) whose role does not see every component, so that components are given
	 * to them one by one. withoutRole also lists users whose role is not defined (they see only
	 * what is given to them too).
	 */
	public Collection getAllLimitedCompAccessUsers(boolean withoutRole)
	{
		ArrayList users = new ArrayList();
		Vector roles = EgUserRole.getAllRoles();
		EgDbAdapterUI db = EgDbAdapterTypeUI.getObject();
		try
		{
			db.setConnection();
			if (db.conn == null)
				return users;
			try (PreparedStatement ps = db.conn.prepareStatement("SELECT user_id, user_type FROM user_info ORDER BY user_id");
				ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
				{
					EgUserRole role = EgUserRole.getRoleObject(rs.getString(2), roles);
					if (role == null ? withoutRole : !role.hasAllComponentAccess())
						users.add(rs.getString(1));
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			db.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(db);
		}
		return users;
	}
}
