package com.eg;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * The groups and zones as the admin pages see them: EgGroupInfo (groups, their components and
 * segments, the zones and the topology) with the zones' master zones and a group's services.
 */
public class EgGroupInfoAdmin extends EgGroupInfo
{
	public EgGroupInfoAdmin()
	{
		super();
	}

	/**
	 * Every zone with its master zones, the zones it lies within, joined with ","; "" for a zone
	 * that lies within no other.
	 */
	public Hashtable getMasterZoneMap()
	{
		Hashtable map = new Hashtable();
		String[] zones = getZoneNames();
		for (int i = 0; zones != null && i < zones.length; i++)
		{
			ArrayList masters = getMainZoneList(zones[i], false);
			map.put(zones[i], masters == null ? "" : String.join(",", masters));
		}
		return map;
	}

	/** The services (web sites) holding the group or any of its components. */
	public Iterator getServicesForGroup(String groupName)
	{
		return getServiceNamesForGroup(groupName);
	}
}
