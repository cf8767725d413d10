package com.eg;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The states of the components, services and segments, kept by the report table's queued calls
 * (EgReportTable.processReportList) and read by EgStateZone.
 *
 * A component is keyed "compType:compName" (compName "nick:port", or "host:NULL"); a service
 * "Service:&lt;site&gt;:NULL", a segment "Segment:&lt;segment&gt;:NULL". A component's state is the highest
 * state of its open problems in the report table's master list (EgReportTable.masterList, slot 2
 * component name, 5 type, 6 layer, 10 state; soft-deleted entries not counted), of the priorities
 * set on it (addPriority) and of its unknown layers (addUnknown, UNKNOWN); GOOD when it has none.
 * A service's state is the highest of the master list entries of its site (slot 0); a segment's
 * the highest of its components (eg_topology.ini, EgTopoInfo).
 *
 * Every change of state is written to state_hist with the connection given: the open interval
 * of the element (msmt_time_end -1) is closed at the time of the change and a new one opened
 * with the new state as priority (GOOD written as NORMAL); the time is the report table's
 * "dd/MM/yyyy HH:mm:ss" in the manager's time zone.
 */
public class EgCompStates
{
	public static final String NORMAL = "NORMAL";

	/** element key to its state */
	public static Hashtable compStates = new Hashtable();
	/** component key to Hashtable layer -> owner of its unknown layers */
	static Hashtable unknowns = new Hashtable();
	/** component key to Hashtable "layer~test" -> priority */
	static Hashtable priorities = new Hashtable();

	static int rank(String state)
	{
		if (state == null)
			return -1;
		String s = state.trim().toUpperCase();
		if (s.startsWith(EgConfigInfo.HIGH_STATE))
			return 4;
		if (s.startsWith(EgConfigInfo.MEDIUM_STATE))
			return 3;
		if (s.startsWith(EgConfigInfo.LOW_STATE))
			return 2;
		if (s.startsWith(EgConfigInfo.UNKNOWN_STATE))
			return 1;
		return 0;
	}

	static String higher(String a, String b)
	{
		return rank(b) > rank(a) ? b : a;
	}

	static String key(String compName, String compType)
	{
		return compType + ":" + compName;
	}

	private static boolean isSite(String site)
	{
		return site != null && site.length() > 0 && !site.equalsIgnoreCase("NULL");
	}

	/** The live master list entries (12 slots, not soft-deleted). */
	private static Vector masterEntries()
	{
		Vector v = new Vector();
		synchronized (EgReportTable.masterList)
		{
			Enumeration keys = EgReportTable.masterList.keys();
			while (keys.hasMoreElements())
			{
				Object k = keys.nextElement();
				if (Boolean.TRUE.equals(EgReportTable.isDeleted.get(k)))
					continue;
				ArrayList entry = (ArrayList) EgReportTable.masterList.get(k);
				if (entry != null && entry.size() >= 12)
					v.add(entry);
			}
		}
		return v;
	}

	/**
	 * The component's state; from the master list, priorities and unknowns when fromMaster is
	 * set, else as last kept (GOOD when never kept). site is not needed for a component's state.
	 */
	public static String getCompState(String compName, String compType, String site, boolean fromMaster)
	{
		String key = key(compName, compType);
		if (!fromMaster)
		{
			String s = (String) compStates.get(key);
			return s == null ? EgConfigInfo.GOOD_STATE : s;
		}
		String state = EgConfigInfo.GOOD_STATE;
		Vector entries = masterEntries();
		for (int i = 0; i < entries.size(); i++)
		{
			ArrayList e = (ArrayList) entries.get(i);
			if (compName.equals(e.get(2)) && compType.equals(e.get(5)))
				state = higher(state, (String) e.get(10));
		}
		Hashtable p = (Hashtable) priorities.get(key);
		if (p != null)
			for (Enumeration en = p.elements(); en.hasMoreElements();)
				state = higher(state, (String) en.nextElement());
		Hashtable u = (Hashtable) unknowns.get(key);
		if (u != null && !u.isEmpty())
			state = higher(state, EgConfigInfo.UNKNOWN_STATE);
		return state;
	}

	/** Keeps the state of an element, writing the change to state_hist. */
	static synchronized void setState(String elementKey, String site, String state, Connection con, String time)
	{
		String old = (String) compStates.get(elementKey);
		compStates.put(elementKey, state);
		if (old != null && rank(old) == rank(state))
			return;
		recordChange(elementKey, site, state, con, time);
	}

	static synchronized void removeState(String elementKey, String site, Connection con, String time)
	{
		if (compStates.remove(elementKey) != null)
			recordChange(elementKey, site, null, con, time);
	}

	static long millis(String time)
	{
		try
		{
			SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			f.setTimeZone(EgDateInfo.getRealTimeZone());
			return f.parse(time).getTime();
		}
		catch (Exception e)
		{
			return System.currentTimeMillis();
		}
	}

	/** Closes the element's open interval and, unless state is null (removed), opens one. */
	private static void recordChange(String elementKey, String site, String state, Connection con, String time)
	{
		if (con == null)
			return;
		int c = elementKey.indexOf(':');
		String type = elementKey.substring(0, c);
		String name = elementKey.substring(c + 1);
		long t = millis(time);
		try
		{
			try (PreparedStatement ps = con.prepareStatement("update state_hist set msmt_time_end = ? where comp_name = ? and comp_type = ?"
					+ " and msmt_time_end = -1"))
			{
				ps.setLong(1, t);
				ps.setString(2, name);
				ps.setString(3, type);
				ps.executeUpdate();
			}
			if (state == null)
				return;
			int h = name.indexOf(':');
			try (PreparedStatement ps = con.prepareStatement("insert into state_hist (site_name, comp_name, comp_type, component,"
					+ " msmt_host, priority, msmt_time_start, msmt_time_end) values (?,?,?,?,?,?,?,-1)"))
			{
				ps.setString(1, isSite(site) ? site : null);
				ps.setString(2, name);
				ps.setString(3, type);
				ps.setString(4, elementKey);
				ps.setString(5, h < 0 ? name : name.substring(0, h));
				ps.setString(6, rank(state) == 0 ? NORMAL : state);
				ps.setLong(7, t);
				ps.executeUpdate();
			}
		}
		catch (Exception e)
		{
			EgDbServlet.logToErrorFile("ERROR", "EgCompStates", "Cannot record the state of " + elementKey + ": " + e);
		}
	}

	private static void recompute(String compName, String compType, String site, Connection con, String time)
	{
		setState(key(compName, compType), site, getCompState(compName, compType, site, true), con, time);
		if (isSite(site))
			setStateOfSite(site, con, time);
	}

	/** A problem was added to the report table for the component. */
	public static void addReport(String compName, String compType, String site, Connection con, String time)
	{
		recompute(compName, compType, site, con, time);
	}

	/** The component's state is now the state given. */
	public static void modifyReport(String compName, String compType, String site, String state, Connection con, String time)
	{
		setState(key(compName, compType), site, state, con, time);
		if (isSite(site))
			setStateOfSite(site, con, time);
	}

	public static void addUnknown(String compName, String compType, String site, String layer, String owner, Connection con, String time)
	{
		String key = key(compName, compType);
		Hashtable u = (Hashtable) unknowns.get(key);
		if (u == null)
			unknowns.put(key, u = new Hashtable());
		u.put(layer, owner == null ? "" : owner);
		recompute(compName, compType, site, con, time);
	}

	public static void removeUnknown(String compName, String compType, String site, String layer, String owner, Connection con, String time)
	{
		String key = key(compName, compType);
		Hashtable u = (Hashtable) unknowns.get(key);
		if (u != null)
		{
			u.remove(layer);
			if (u.isEmpty())
				unknowns.remove(key);
		}
		recompute(compName, compType, site, con, time);
	}

	/** A priority set on a test of a layer of the component; the state follows it when update is set. */
	public static void addPriority(String compName, String compType, String site, String layer, String test, String priority,
			Connection con, String time, boolean update)
	{
		String key = key(compName, compType);
		Hashtable p = (Hashtable) priorities.get(key);
		if (p == null)
			priorities.put(key, p = new Hashtable());
		p.put(layer + "~" + test, priority);
		if (update)
			recompute(compName, compType, site, con, time);
	}

	public static void removePriority(String compName, String compType, String site, String layer, String test, String priority,
			Connection con, String time, boolean update)
	{
		String key = key(compName, compType);
		Hashtable p = (Hashtable) priorities.get(key);
		if (p != null && priority != null && priority.equals(p.get(layer + "~" + test)))
		{
			p.remove(layer + "~" + test);
			if (p.isEmpty())
				priorities.remove(key);
		}
		if (update)
			recompute(compName, compType, site, con, time);
	}

	public static void changePriority(String compName, String compType, String site, String layer, String test, String oldPriority,
			String newPriority, Connection con, String time, boolean update)
	{
		removePriority(compName, compType, site, layer, test, oldPriority, con, time, false);
		addPriority(compName, compType, site, layer, test, newPriority, con, time, update);
	}

	/**
	 * Drops the unknown layers that the master list no longer shows as UNKNOWN and, when update is
	 * set, keeps the states that follow.
	 */
	public static void checkForUnknowns(Connection con, boolean update)
	{
		Vector entries = masterEntries();
		String time = new EgDateInfo().egetDate(false);
		Object[] keys = unknowns.keySet().toArray();
		for (int k = 0; k < keys.length; k++)
		{
			Hashtable u = (Hashtable) unknowns.get(keys[k]);
			if (u == null)
				continue;
			Object[] layers = u.keySet().toArray();
			for (int l = 0; l < layers.length; l++)
			{
				boolean stillUnknown = false;
				for (int i = 0; i < entries.size() && !stillUnknown; i++)
				{
					ArrayList e = (ArrayList) entries.get(i);
					stillUnknown = keys[k].equals(key((String) e.get(2), (String) e.get(5))) && layers[l].equals(e.get(6))
							&& EgConfigInfo.isUnknown((String) e.get(10));
				}
				if (!stillUnknown)
					u.remove(layers[l]);
			}
			if (u.isEmpty())
				unknowns.remove(keys[k]);
			if (update)
			{
				String compKey = (String) keys[k];
				int c = compKey.indexOf(':');
				recompute(compKey.substring(c + 1), compKey.substring(0, c), null, con, time);
			}
		}
	}

	/** The service's state: the highest of the master list entries of the site. */
	public static void setStateOfSite(String site, Connection con, String time)
	{
		String state = EgConfigInfo.GOOD_STATE;
		Vector entries = masterEntries();
		for (int i = 0; i < entries.size(); i++)
		{
			ArrayList e = (ArrayList) entries.get(i);
			if (site.equals(e.get(0)))
				state = higher(state, (String) e.get(10));
		}
		setState("Service:" + site + ":NULL", site, state, con, time);
	}

	/** The segment's state: the highest of its components' kept states. */
	public static void setStateOfSegment(String segment, Connection con, String time)
	{
		String state = EgConfigInfo.GOOD_STATE;
		Vector comps = new EgTopoInfo("manager").getComponentsForSegment(segment);
		for (int i = 0; i < comps.size(); i++)
		{
			String s = (String) compStates.get(comps.get(i));
			if (s != null)
				state = higher(state, s);
		}
		setState("Segment:" + segment + ":NULL", null, state, con, time);
	}

	public static void removeSite(String site, Connection con, String time)
	{
		removeState("Service:" + site + ":NULL", site, con, time);
	}

	public static void removeSegment(String segment, Connection con, String time)
	{
		removeState("Segment:" + segment + ":NULL", null, con, time);
	}

	/**
	 * After the report table was synchronised with the database: every component of the master
	 * list and every one kept is worked out again, then every service.
	 */
	public static void syncWithDB(Connection con)
	{
		String time = new EgDateInfo().egetDate(false);
		Hashtable comps = new Hashtable();
		Hashtable sites = new Hashtable();
		Vector entries = masterEntries();
		for (int i = 0; i < entries.size(); i++)
		{
			ArrayList e = (ArrayList) entries.get(i);
			comps.put(key((String) e.get(2), (String) e.get(5)), "");
			if (isSite((String) e.get(0)))
				sites.put(e.get(0), "");
		}
		Object[] kept = compStates.keySet().toArray();
		for (int i = 0; i < kept.length; i++)
		{
			String k = (String) kept[i];
			if (k.startsWith("Service:"))
				sites.put(k.substring(8, k.length() - 5), "");
			else if (!k.startsWith("Segment:"))
				comps.put(k, "");
		}
		for (Enumeration en = comps.keys(); en.hasMoreElements();)
		{
			String k = (String) en.nextElement();
			int c = k.indexOf(':');
			setState(k, null, getCompState(k.substring(c + 1), k.substring(0, c), null, true), con, time);
		}
		for (Enumeration en = sites.keys(); en.hasMoreElements();)
			setStateOfSite((String) en.nextElement(), con, time);
	}
}
