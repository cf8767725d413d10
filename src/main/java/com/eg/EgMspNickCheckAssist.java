package com.eg;

import com.zenrero.UserTables;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The nicks of the components that reach a user through the elements given to the user, for the
 * nick checks of a multi-tenant (MSP) manager: a discovered nick that another tenant's element
 * already holds must not be taken over. Each list holds the nicks (the middle part of
 * "Type:nick:port") of the components of the user's
 * <ul>
 * <li>zones (USER_ZONE; eg_group.ini [ZONE_DETAILS] "member#zone", a member being a component,
 * or "Group:g:NULL", "Segment:s:NULL", "Service:s:NULL", "Zone:z:NULL", whose components count
 * too),</li>
 * <li>service groups (USER_SERVICEGROUP; eg_group.ini [SERVICEGROUPS_DETAILS] group=service,...),</li>
 * <li>services (USER_SITE; eg_topology.ini),</li>
 * <li>segments (USER_SEG; eg_topology.ini),</li>
 * <li>groups (USER_GROUP; eg_group.ini [GROUP_DETAILS] "component#group"),</li>
 * <li>external and remote agents (USER_ELEMENTS), which are nicks themselves.</li>
 * </ul>
 * Each nick is listed once, spelled as it is stored.
 */
public class EgMspNickCheckAssist
{
	private static final String ZONE_DETAILS = "ZONE_DETAILS";
	private static final String GROUP_DETAILS = "GROUP_DETAILS";
	private static final String SERVICEGROUPS_DETAILS = "SERVICEGROUPS_DETAILS";

	private final IniFile groupIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_group.ini");
	private final EgTopoInfo topoInfo = new EgTopoInfo("manager");

	public EgMspNickCheckAssist()
	{
	}

	public ArrayList getZoneNicksList(String user)
	{
		ArrayList comps = new ArrayList();
		List zones = userElements("SELECT zone_name FROM user_zone WHERE user_id = ?", user);
		Set seen = new HashSet();
		for (int i = 0; i < zones.size(); i++)
			addZone(comps, (String) zones.get(i), seen);
		return nicks(comps);
	}

	public ArrayList getServiceGroupsNicksList(String user)
	{
		ArrayList comps = new ArrayList();
		List groups = userElements("SELECT servicegroup_name FROM user_servicegroup WHERE user_id = ?", user);
		for (int i = 0; i < groups.size(); i++)
		{
			String[] services = tokens(groupIni.getValue(SERVICEGROUPS_DETAILS, (String) groups.get(i)));
			for (int s = 0; s < services.length; s++)
				comps.addAll(topoInfo.getAssociatesForSite(services[s]));
		}
		return nicks(comps);
	}

	public ArrayList getServicesNicksList(String user)
	{
		ArrayList comps = new ArrayList();
		List services = userElements("SELECT site_name FROM user_site WHERE user_id = ?", user);
		for (int i = 0; i < services.size(); i++)
			comps.addAll(topoInfo.getAssociatesForSite((String) services.get(i)));
		return nicks(comps);
	}

	public ArrayList getSegmentCompsNick(String user)
	{
		ArrayList comps = new ArrayList();
		List segments = userElements("SELECT seg_name FROM user_seg WHERE user_id = ?", user);
		for (int i = 0; i < segments.size(); i++)
			comps.addAll(topoInfo.getComponentsForSegment((String) segments.get(i)));
		return nicks(comps);
	}

	public ArrayList getGroupsNicksList(String user)
	{
		ArrayList comps = new ArrayList();
		List groups = userElements("SELECT group_name FROM user_group WHERE user_id = ?", user);
		for (int i = 0; i < groups.size(); i++)
			comps.addAll(members(GROUP_DETAILS, (String) groups.get(i)));
		return nicks(comps);
	}

	public ArrayList getExtRemAgentsNicksList(String user)
	{
		EgUserElementsInfo elements = new EgUserElementsInfo();
		ArrayList agents = new ArrayList();
		addAllOnce(agents, elements.getExternalAgentsForUser(user));
		addAllOnce(agents, elements.getRemoteAgentsForUser(user));
		return agents;
	}

	/** The components of a zone, its groups, segments, services and sub-zones included. */
	private void addZone(List comps, String zone, Set seen)
	{
		if (zone == null || !seen.add(zone))
			return;
		List members = members(ZONE_DETAILS, zone);
		for (int i = 0; i < members.size(); i++)
		{
			String member = (String) members.get(i);
			String[] parts = member.split(":", 3);
			if (parts.length < 2)
				continue;
			if (parts[0].equals("Group"))
				comps.addAll(members(GROUP_DETAILS, parts[1]));
			else if (parts[0].equals("Segment"))
				comps.addAll(topoInfo.getComponentsForSegment(parts[1]));
			else if (parts[0].equals("Service"))
				comps.addAll(topoInfo.getAssociatesForSite(parts[1]));
			else if (parts[0].equals("Zone"))
				addZone(comps, parts[1], seen);
			else
				comps.add(member);
		}
	}

	/** The members of a group or zone: the keys "member#name" of its details section. */
	private List members(String section, String name)
	{
		ArrayList list = new ArrayList();
		String[] keys = groupIni.getVariables(section);
		if (keys == null || name == null)
			return list;
		String suffix = "#" + name;
		for (int i = 0; i < keys.length; i++)
		{
			if (keys[i].endsWith(suffix) && keys[i].length() > suffix.length())
				list.add(keys[i].substring(0, keys[i].length() - suffix.length()));
		}
		return list;
	}

	/** The nick of each "Type:nick:port" once. */
	private static ArrayList nicks(List comps)
	{
		ArrayList nicks = new ArrayList();
		for (int i = 0; i < comps.size(); i++)
		{
			String[] parts = ((String) comps.get(i)).split(":", 3);
			if (parts.length > 1 && parts[1].length() > 0 && !nicks.contains(parts[1]))
				nicks.add(parts[1]);
		}
		return nicks;
	}

	private static void addAllOnce(List to, List from)
	{
		for (int i = 0; from != null && i < from.size(); i++)
		{
			if (!to.contains(from.get(i)))
				to.add(from.get(i));
		}
	}

	private static String[] tokens(String value)
	{
		if (value == null || value.trim().length() == 0)
			return new String[0];
		ArrayList list = new ArrayList();
		String[] parts = value.split(",");
		for (int i = 0; i < parts.length; i++)
		{
			if (parts[i].trim().length() > 0)
				list.add(parts[i].trim());
		}
		return (String[]) list.toArray(new String[list.size()]);
	}

	/** The names a one-column query gives for the user. */
	private List userElements(String sql, String user)
	{
		if (user == null)
			return new ArrayList();
		return UserTables.column(sql, user);
	}
}
