package com.zenrero.monitor;

import com.eg.EgGroupInfo;
import com.eg.EgTopoInfo;
import com.zenrero.User;
import com.zenrero.monitor.alarms.AlarmPriorities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The components of the monitor's tiers (zones of eg_group.ini, segments and services of
 * eg_topology.ini, component types) as a user sees them, and their current states.
 * Components are "Type:nick:port"; the lists with states hold "Type:nick:port/STATE" under the
 * key ComponentList. A full view takes every component of a tier, otherwise only those given to
 * the user.
 */
public class MonitorUtilities
{
	private final User user;

	/** "Type:name" -> state, as read by getTierHealth or the list calls. */
	private final Hashtable states = new Hashtable();

	public MonitorUtilities(User user)
	{
		this.user = user;
	}

	/**
	 * The components under a zone, segment or service (type "zone", "segment", "service", any
	 * case). A zone's segments, services, groups and zones are opened. userOnly keeps the
	 * components given to the user.
	 */
	public List getComponents(String type, String name, boolean userOnly)
	{
		Set comps = new LinkedHashSet();
		collect(type, name, comps, new LinkedHashSet(), new EgTopoInfo("manager"), new EgGroupInfo());
		List list = new ArrayList(comps);
		if (userOnly && user != null)
			list.retainAll(user.getServers(false));
		return list;
	}

	private void collect(String type, String name, Set comps, Set seen, EgTopoInfo topo, EgGroupInfo groups)
	{
		if (type == null || name == null || !seen.add(type.toLowerCase() + ":" + name))
			return;
		if (type.equalsIgnoreCase("segment"))
			comps.addAll(topo.getAllElementsUnderSegment(name));
		else if (type.equalsIgnoreCase("service") || type.equalsIgnoreCase("site"))
			comps.addAll(topo.getAllElementsUnderService(name));
		else if (type.equalsIgnoreCase("group"))
			comps.addAll(groups.getAllComponentsUnderGroup(name));
		else if (type.equalsIgnoreCase("zone"))
		{
			List elements = groups.getAllElementsUnderZone(name, false, true);
			for (int i = 0; i < elements.size(); i++)
			{
				String e = (String) elements.get(i);
				int colon = e.indexOf(':');
				String kind = colon > 0 ? e.substring(0, colon) : e;
				if (kind.equals("Segment") || kind.equals("Service") || kind.equals("Zone") || kind.equals("Group"))
				{
					// nested entries are "Kind:name:NULL"
					String inner = e.substring(colon + 1);
					if (inner.lastIndexOf(':') > 0)
						inner = inner.substring(0, inner.lastIndexOf(':'));
					collect(kind, inner, comps, seen, topo, groups);
				}
				else
					comps.add(e);
			}
		}
	}

	/**
	 * Reads the current states of the components of a tier (type Zone, Service/Site, Segment or
	 * ComponentType; names comma-separated, or ALL for the user's own) for the list calls after it.
	 */
	public void getTierHealth(String type, String names, boolean fullView)
	{
		List comps = new ArrayList();
		if (type != null && (type.equalsIgnoreCase("Zone") || type.equalsIgnoreCase("Segment")
				|| type.equalsIgnoreCase("Service") || type.equalsIgnoreCase("Site"))
				&& names != null && !names.trim().equalsIgnoreCase("ALL"))
		{
			String[] n = names.split(",");
			for (int i = 0; i < n.length; i++)
				comps.addAll(getComponents(type, n[i].trim(), !fullView));
		}
		else if (type != null && type.equalsIgnoreCase("ComponentType") && names != null && !names.trim().equalsIgnoreCase("ALL"))
			comps.addAll(typeComponents(java.util.Arrays.asList(names.split(","))));
		else if (user != null)
			comps.addAll(user.getServers(false));
		for (int i = 0; i < comps.size(); i++)
			stateOf((String) comps.get(i));
	}

	public Hashtable getZoneComponentList(List zones, boolean fullView)
	{
		return tierList("zone", zones, fullView);
	}

	public Hashtable getSegmentComponentList(List segments, boolean fullView)
	{
		return tierList("segment", segments, fullView);
	}

	public Hashtable getServiceComponentList(List services, boolean fullView)
	{
		return tierList("service", services, fullView);
	}

	/** The user's components of the given types, with their states. */
	public Hashtable getTypeComponentList(List types)
	{
		return withStates(typeComponents(types));
	}

	/** The given components ("Type:nick:port"), with their states. */
	public Hashtable getComponentList(List components)
	{
		return withStates(components);
	}

	private List typeComponents(List types)
	{
		List comps = new ArrayList();
		for (int i = 0; user != null && i < types.size(); i++)
		{
			String type = ((String) types.get(i)).trim();
			List names = user.getServersForType(type);
			for (int j = 0; j < names.size(); j++)
				comps.add(type + ":" + names.get(j));
		}
		return comps;
	}

	private Hashtable tierList(String type, List names, boolean fullView)
	{
		Set comps = new LinkedHashSet();
		for (int i = 0; names != null && i < names.size(); i++)
			comps.addAll(getComponents(type, (String) names.get(i), !fullView));
		return withStates(new ArrayList(comps));
	}

	private Hashtable withStates(List components)
	{
		ArrayList list = new ArrayList();
		Set done = new LinkedHashSet();
		for (int i = 0; components != null && i < components.size(); i++)
		{
			String comp = (String) components.get(i);
			if (comp != null && comp.indexOf(':') > 0 && done.add(comp))
				list.add(comp + "/" + stateOf(comp));
		}
		Hashtable result = new Hashtable();
		result.put("ComponentList", list);
		return result;
	}

	/** The current state of "Type:nick:port" (AlarmPriorities, from the report table). */
	private String stateOf(String comp)
	{
		String state = (String) states.get(comp);
		if (state == null)
		{
			int colon = comp.indexOf(':');
			state = AlarmPriorities.getInstance().getAlarmPriority(comp.substring(colon + 1), comp.substring(0, colon));
			states.put(comp, state);
		}
		return state;
	}
}
