package zenrero;

import com.zenrero.User;
import com.zenrero.monitor.alarms.AlarmPriorities;

import java.util.ArrayList;
import java.util.List;

/** The zones as the monitor shows them to a user. */
public class ZoneInfoBean
{
	public ZoneInfoBean()
	{
	}

	/**
	 * The state of the zone for the user: the highest current priority of the zone's managed
	 * components that the user has (AlarmPriorities, from the report table); GOOD when it has none.
	 */
	public String getZoneState(String zoneName, User user)
	{
		List comps = new ZoneInfoBeanAdmin().getManagedZoneElements(zoneName, true);
		List mine = user == null ? null : user.getServers(true);
		AlarmPriorities priorities = AlarmPriorities.getInstance();
		List states = new ArrayList();
		for (int i = 0; i < comps.size(); i++)
		{
			String comp = (String) comps.get(i);
			int colon = comp.indexOf(':');
			String type = comp.substring(0, colon);
			String name = comp.substring(colon + 1);
			if (mine != null && !mine.contains(name))
				continue;
			states.add(priorities.getAlarmPriority(name, type));
		}
		return priorities.getHighestPriority(states.toArray());
	}
}
