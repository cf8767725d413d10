package com.eg;

import zenrero.reporter.ErUserData;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * The open problems of the report table (EgReportTable.masterList) on a user's components (all
 * of them for a user with access to every component).
 */
public class StateData
{
	private String userName;

	public StateData(String userName)
	{
		this.userName = userName;
	}

	/** The user's components as "type:nick:port", or null for access to all. */
	private Set userComponents()
	{
		ErUserData user = new ErUserData(userName, false);
		if (user.hasAllComponentAccess())
			return null;
		Set comps = new HashSet();
		Vector v = user.getServersWithType(); // "nick:port:type"
		for (int i = 0; v != null && i < v.size(); i++)
		{
			String s = (String) v.get(i);
			int c = s.lastIndexOf(':');
			if (c > 0)
				comps.add(s.substring(c + 1) + ":" + s.substring(0, c));
		}
		return comps;
	}

	/** The problem entries (12-slot lists) in a state other than GOOD on the user's components. */
	private List problems()
	{
		Set comps = userComponents();
		List list = new ArrayList();
		synchronized (EgReportTable.masterList)
		{
			for (Enumeration en = EgReportTable.masterList.keys(); en.hasMoreElements();)
			{
				Object k = en.nextElement();
				if (Boolean.TRUE.equals(EgReportTable.isDeleted.get(k)))
					continue;
				ArrayList e = (ArrayList) EgReportTable.masterList.get(k);
				if (e == null || e.size() < 12 || EgCompStates.rank((String) e.get(10)) == 0)
					continue;
				if (comps != null && !comps.contains(e.get(5) + ":" + e.get(2)))
					continue;
				list.add(e);
			}
		}
		return list;
	}

	/** The descriptor of an entry: its info without the leading info field separator. */
	private static String descriptor(ArrayList e)
	{
		String info = (String) e.get(3);
		if (info == null)
			return "";
		if (info.startsWith(EgConfigInfo.infoFieldSeparator))
			info = info.substring(EgConfigInfo.infoFieldSeparator.length());
		return info;
	}

	/**
	 * "type:nick:port" of each component with problems to a Hashtable of its tests with problems,
	 * each to the ArrayList of the descriptors in problem.
	 */
	public Hashtable getAlarmTableData()
	{
		Hashtable table = new Hashtable();
		List list = problems();
		for (int i = 0; i < list.size(); i++)
		{
			ArrayList e = (ArrayList) list.get(i);
			String comp = e.get(5) + ":" + e.get(2);
			Hashtable tests = (Hashtable) table.get(comp);
			if (tests == null)
				table.put(comp, tests = new Hashtable());
			ArrayList descs = (ArrayList) tests.get(e.get(8));
			if (descs == null)
				tests.put(e.get(8), descs = new ArrayList());
			String d = descriptor(e);
			if (!descs.contains(d))
				descs.add(d);
		}
		return table;
	}

	/**
	 * A list whose first element holds the alarms by priority: an ArrayList of three ArrayLists
	 * (high, medium, low), each of String[] {nick, port, test, descriptor}; with withUnknown the
	 * UNKNOWN ones make a fourth.
	 */
	public List getAlarmsData(boolean withUnknown)
	{
		ArrayList high = new ArrayList(), medium = new ArrayList(), low = new ArrayList(), unknown = new ArrayList();
		List list = problems();
		for (int i = 0; i < list.size(); i++)
		{
			ArrayList e = (ArrayList) list.get(i);
			String comp = (String) e.get(2);
			int c = comp.indexOf(':');
			String[] row = { c < 0 ? comp : comp.substring(0, c), c < 0 ? "NULL" : comp.substring(c + 1), (String) e.get(8), descriptor(e) };
			switch (EgCompStates.rank((String) e.get(10)))
			{
				case 4: high.add(row); break;
				case 3: medium.add(row); break;
				case 2: low.add(row); break;
				default: unknown.add(row);
			}
		}
		ArrayList byPriority = new ArrayList();
		byPriority.add(high);
		byPriority.add(medium);
		byPriority.add(low);
		if (withUnknown)
			byPriority.add(unknown);
		List result = new ArrayList();
		result.add(byPriority);
		return result;
	}
}
