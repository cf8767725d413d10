package zenrero;

import com.eg.EgDiscInfo;
import com.eg.EgGroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The components of a zone (eg_group.ini) as the admin pages list them.
 */
public class ZoneInfoBeanAdmin
{
	public ZoneInfoBeanAdmin()
	{
	}

	/**
	 * The managed components "type:host:port" placed in the zone, a group's components in its
	 * place; segments, services and zones inside it are not opened. refresh reads eg_group.ini
	 * again first when it changed.
	 */
	public List getManagedZoneElements(String zoneName, boolean refresh)
	{
		List components = new ArrayList();
		if (zoneName == null)
			return components;
		EgGroupInfo groups = new EgGroupInfo();
		List elements = groups.getAllElementsUnderZone(zoneName, false, refresh);
		List managed = new EgDiscInfo("manager").getAllManagedNames();
		for (int i = 0; i < elements.size(); i++)
		{
			String element = (String) elements.get(i);
			List members;
			if (element.startsWith("Group:"))
				members = groups.getAllComponentsUnderGroup(element, false);
			else if (element.startsWith("Segment:") || element.startsWith("Service:") || element.startsWith("Zone:"))
				continue;
			else
				members = List.of(element);
			for (int j = 0; j < members.size(); j++)
			{
				String comp = (String) members.get(j);
				int colon = comp.indexOf(':');
				if (colon > 0 && managed.contains(comp.substring(colon + 1)) && !components.contains(comp))
					components.add(comp);
			}
		}
		return components;
	}
}
