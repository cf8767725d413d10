package com.zenrero.monitor;

import com.eg.EgTablesInfo;
import com.zenrero.DAOBase;
import com.zenrero.monitor.alarms.AlarmPriorities;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The guests (virtual machines, virtual desktops) that one layer of a virtual server monitors
 * "inside view", and the state of each, for the VMware tree (EsxTreeModel). The server is named
 * by the first two arguments as the tree has them at hand: its type or host and its name, or its
 * host and a port or guest; rows whose target host is either one are the server's. The guests are
 * the descriptors (info) of the layer's tests in measure_last; a guest's state is the highest
 * state of the server's problem rows (report) for that layer and descriptor, GOOD when it has none.
 * The further arguments of the longer constructors are the tree's own: the priorities to rank the
 * states with, when one is passed, and the caller's view and flags, which change nothing here.
 */
public class VMDesktopBean extends DAOBase
{
	private final String first;
	private final String second;
	private final String layer;
	private AlarmPriorities priorities = AlarmPriorities.getInstance();

	public VMDesktopBean(String typeOrHost, String name, String layer)
	{
		this.first = host(typeOrHost);
		this.second = host(name);
		this.layer = layer;
	}

	public VMDesktopBean(String typeOrHost, String name, String layer, AlarmPriorities priorities)
	{
		this(typeOrHost, name, layer);
		if (priorities != null)
			this.priorities = priorities;
	}

	public VMDesktopBean(String typeOrHost, String name, String layer, Object viewOrFlag, Object flagOrPriorities)
	{
		this(typeOrHost, name, layer);
		if (flagOrPriorities instanceof AlarmPriorities)
			priorities = (AlarmPriorities) flagOrPriorities;
		else if (viewOrFlag instanceof AlarmPriorities)
			priorities = (AlarmPriorities) viewOrFlag;
	}

	/** The host part of "host:port"; the name itself without a port. */
	private static String host(String name)
	{
		if (name == null)
			return null;
		return name.indexOf(":") > -1 ? name.substring(0, name.indexOf(":")) : name;
	}

	/** Guest name -> state (HIGH, INTERMEDIATE, LOW, UNKNOWN or GOOD); empty without a layer. */
	public Map getInfoForTest()
	{
		Hashtable result = new Hashtable();
		if (layer == null || layer.trim().length() == 0 || (first == null && second == null))
			return result;
		EgTablesInfo tablesInfo = new EgTablesInfo("manager");
		List guests = new ArrayList();
		getConnection();
		try
		{
			try (PreparedStatement ps = con.prepareStatement("select distinct trgt_host, port_no, test_name, info from measure_last where trgt_host = ? or trgt_host = ?"))
			{
				ps.setString(1, first == null ? second : first);
				ps.setString(2, second == null ? first : second);
				try (ResultSet rs = ps.executeQuery())
				{
					while (rs.next())
					{
						String info = rs.getString(4);
						if (info == null || info.equalsIgnoreCase("NULL") || !layer.equalsIgnoreCase(tablesInfo.getLayerForTest(rs.getString(3))))
							continue;
						guests.add(new String[] { rs.getString(1) + ":" + (rs.getString(2) == null ? "NULL" : rs.getString(2)), info });
					}
				}
			}
			try (PreparedStatement ps = con.prepareStatement("select state from report where comp_name = ? and layer_name = ? and info = ?"))
			{
				for (int i = 0; i < guests.size(); i++)
				{
					String[] g = (String[]) guests.get(i);
					List states = new ArrayList();
					if (result.get(g[1]) != null)
						states.add(result.get(g[1]));
					ps.setString(1, g[0]);
					ps.setString(2, layer);
					ps.setString(3, g[1]);
					try (ResultSet rs = ps.executeQuery())
					{
						while (rs.next())
							states.add(rs.getString(1));
					}
					result.put(g[1], priorities.getHighestPriority(states.toArray()));
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("[VMDesktopBean] " + first + "/" + second + " " + layer + ": " + e);
		}
		finally
		{
			releaseConnection();
		}
		return result;
	}
}
