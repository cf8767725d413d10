package com.eg;

import com.zenrero.util.StringUtils;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import solmeRo.PoolManager;

/**
 * Automatic deletion of components that discovery no longer reports, kept in eg_autodelete.ini:
 * <pre>
 * [Settings]          AutoDelete=true|false                  the automatic deletion runs
 *                     ImmediateDeletionForApiDiscovery=true   components an API discovery stops
 *                                                             reporting go at once
 *                     AutoDiscovery=true|false                manager discovery feeds the deletion
 *                     AutoDeleteCheckFrequencyInDays=n        days without discovery before a
 *                                                             component goes (7 when not set)
 *                     PurgePeriodInDays=n                     days the entries below are kept (30)
 *                     ActionOnComponents=Delete|Unmanage
 *                     ManagedCompDeletion=true|false          managed components may go too
 *                     AutoManageTypesCheck=true|false         only the types below are considered
 *                     AutoManagedCompTypes=Type,...
 * [Exclude_Components] Type:nick:port=true                    never deleted
 * [Discovery_Time]    Type:nick:port=milliseconds            when it was last discovered
 * [Discovery_Details] Type:nick:port=by#address#agent,agent#user   who discovered it
 * [Auto_Unmanaged]    Type:nick:port=milliseconds            unmanaged by this process
 * </pre>
 * Entries are written at once (through EgConfigFilesSync). The process logs to
 * manager/logs/autodelete_log.
 */
public class EgAutoDeleteInfo
{
	static final String SETTINGS = "Settings";
	static final String DISCOVERY_TIME = "Discovery_Time";
	static final String DISCOVERY_DETAILS = "Discovery_Details";
	static final String AUTO_UNMANAGED = "Auto_Unmanaged";
	static final String EXCLUDE = "Exclude_Components";

	private final String path;
	private final IniFile autoDeleteIni;

	public EgAutoDeleteInfo()
	{
		this.path = EgConfigInfo.egMgrConfigDir + "eg_autodelete.ini";
		this.autoDeleteIni = new IniFile(path);
	}

	private boolean flag(String key)
	{
		String v = autoDeleteIni.getValue(SETTINGS, key);
		return v != null && (v.trim().equalsIgnoreCase("true") || v.trim().equalsIgnoreCase("yes"));
	}

	private int number(String key, int dflt)
	{
		try
		{
			String v = autoDeleteIni.getValue(SETTINGS, key);
			return v == null || v.trim().length() == 0 ? dflt : Integer.parseInt(v.trim());
		}
		catch (NumberFormatException e)
		{
			return dflt;
		}
	}

	private static ArrayList list(String value)
	{
		String[] l = StringUtils.getTrimmedTokens(value, ",");
		return l == null ? new ArrayList() : new ArrayList(Arrays.asList(l));
	}

	public boolean isAutoDeleteEnabled() { return flag("AutoDelete"); }

	public boolean isImmediateApiDeletionEnabled() { return flag("ImmediateDeletionForApiDiscovery"); }

	public boolean isAutoDiscoveryEnabled() { return flag("AutoDiscovery"); }

	public boolean isManagedCompDeletionEnabled() { return flag("ManagedCompDeletion"); }

	public boolean isAutoManageTypesCheckEnabled() { return flag("AutoManageTypesCheck"); }

	public int getAutoDeleteCheckFrequencyInDays() { return number("AutoDeleteCheckFrequencyInDays", 7); }

	public int getPurgePeriodInDays() { return number("PurgePeriodInDays", 30); }

	/** "Delete" or "Unmanage"; "Delete" when not set. */
	public String getActionOnComponents()
	{
		String v = autoDeleteIni.getValue(SETTINGS, "ActionOnComponents");
		return v == null || v.trim().length() == 0 ? "Delete" : v.trim();
	}

	public ArrayList getAutoManagedCompTypes()
	{
		return list(autoDeleteIni.getValue(SETTINGS, "AutoManagedCompTypes"));
	}

	/** The components never deleted, in lower case. */
	public ArrayList getAutoDeleteExcludeComponentList()
	{
		ArrayList comps = new ArrayList();
		String[] vars = autoDeleteIni.getVariables(EXCLUDE);
		for (int i = 0; vars != null && i < vars.length; i++)
			comps.add(vars[i].toLowerCase());
		return comps;
	}

	public long getCurrentTimeInLong()
	{
		return System.currentTimeMillis();
	}

	/** Component to the time (milliseconds, as text) it was last discovered. */
	public HashMap getAllComponentsDetails()
	{
		HashMap map = new HashMap();
		String[] vars = autoDeleteIni.getVariables(DISCOVERY_TIME);
		for (int i = 0; vars != null && i < vars.length; i++)
			map.put(vars[i], autoDeleteIni.getValue(DISCOVERY_TIME, vars[i]).trim());
		return map;
	}

	/**
	 * The components ("Type:nick:port") that report measures: the rows of the METATEST table,
	 * in lower case when lowerCase is set. Empty when the database cannot be reached.
	 */
	public HashSet getAllComponentsWithRecentMeasures(boolean lowerCase)
	{
		HashSet comps = new HashSet();
		PoolManager pool = PoolManager.getInstance();
		String type = EgDbInfo.dbType;
		Connection con = pool == null ? null : pool.getConnection(type);
		if (con == null)
			return comps;
		try (Statement st = con.createStatement();
			 ResultSet rs = st.executeQuery("select distinct comp_type, comp_name from metatest"))
		{
			while (rs.next())
			{
				String comp = rs.getString(1) + ":" + rs.getString(2);
				comps.add(lowerCase ? comp.toLowerCase() : comp);
			}
		}
		catch (Exception e)
		{
			log("Could not read metatest: " + e.getMessage());
		}
		finally
		{
			pool.freeConnection(type, con);
		}
		return comps;
	}

	/** Records that the component ("Type:nick:port") was discovered now. */
	public void setDiscoveryTime(String component)
	{
		if (component == null)
			return;
		write(DISCOVERY_TIME, new String[] {component}, new String[] {String.valueOf(System.currentTimeMillis())});
	}

	/** Records who discovered the component: how (Manager, Agent...), the address, the agents and the user. */
	public void setDiscoveryDetails(String component, String discoveredBy, String address, ArrayList agents, String user)
	{
		if (component == null)
			return;
		write(DISCOVERY_DETAILS, new String[] {component}, new String[] {details(discoveredBy, address, agents, user)});
	}

	private static String details(String discoveredBy, String address, ArrayList agents, String user)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(discoveredBy).append('#').append(address).append('#');
		for (int i = 0; agents != null && i < agents.size(); i++)
			sb.append(i > 0 ? "," : "").append(agents.get(i));
		return sb.append('#').append(user).toString();
	}

	/**
	 * Records the discovery time and details of several components: details.get(i) is the list
	 * {component, discoveredBy, address, agents (ArrayList), user} of components.get(i).
	 */
	public void setAllDiscoveryDetails(Vector components, Vector details)
	{
		if (components == null || details == null)
			return;
		int n = Math.min(components.size(), details.size());
		String now = String.valueOf(System.currentTimeMillis());
		String[] keys = new String[n];
		String[] times = new String[n];
		String[] values = new String[n];
		for (int i = 0; i < n; i++)
		{
			ArrayList d = (ArrayList) details.get(i);
			keys[i] = (String) components.get(i);
			times[i] = now;
			values[i] = details((String) d.get(1), (String) d.get(2), (ArrayList) d.get(3), (String) d.get(4));
		}
		write(DISCOVERY_TIME, keys, times);
		write(DISCOVERY_DETAILS, keys, values);
	}

	/** Records the components this process unmanaged, with the time. */
	public void setAutoUnmanagedCompDetails(Vector components)
	{
		if (components == null)
			return;
		String now = String.valueOf(System.currentTimeMillis());
		String[] keys = (String[]) components.toArray(new String[components.size()]);
		String[] times = new String[keys.length];
		Arrays.fill(times, now);
		write(AUTO_UNMANAGED, keys, times);
	}

	/** Drops the discovery time and details of the components. */
	public void removeComponents(Vector components)
	{
		if (components == null || components.isEmpty())
			return;
		IniFile file = EgConfigFilesSync.getInstance(path);
		try
		{
			file.deleteValues(DISCOVERY_TIME, components);
			file.deleteValues(DISCOVERY_DETAILS, components);
			file.saveFile();
		}
		finally
		{
			EgConfigFilesSync.releaseInstance(file);
		}
		autoDeleteIni.loadFile(false);
	}

	private void write(String section, String[] keys, String[] values)
	{
		IniFile file = EgConfigFilesSync.getInstance(path);
		try
		{
			for (int i = 0; i < keys.length; i++)
				if (keys[i] != null)
					file.setValue(section, keys[i], values[i]);
			file.saveFile();
		}
		finally
		{
			EgConfigFilesSync.releaseInstance(file);
		}
		autoDeleteIni.loadFile(false);
	}

	/** Appends a timestamped line to manager/logs/autodelete_log. */
	public void log(String message)
	{
		try (PrintWriter out = new PrintWriter(new FileWriter(EgConfigInfo.egMgrLogsDir + "autodelete_log", true)))
		{
			out.println(new Date() + " " + message);
		}
		catch (IOException e)
		{
			System.out.println("[EgAutoDeleteInfo] " + message);
		}
	}
}
