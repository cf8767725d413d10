package zenrero.reporter;

import com.eg.EgInstallInfo;
import com.eg.EgTopoInfo;
import com.eg.IniFile;
import com.zenrero.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Vector;

/**
 * The components a user may report on, and how they group: by zone and group (eg_group.ini
 * [LIST_OF_ZONES], [ZONE_DETAILS], [GROUP_DETAILS]), segment and service (eg_topology.ini through
 * EgTopoInfo), and the unmanaged or deleted ones (COMPONENT_HISTORY through
 * ErReporterComponentUtil).
 * <p>
 * Components come out as "name:Type" ("host:port:Type"): the type is the part after the last
 * colon. The zone, group and topology files write them "Type:host:port";
 * getTypeModifyComponents(list, TYPE_FIRST) turns a list into that form.
 */
public class ErComponentsUtils {

	/** getTypeModifyComponents: "host:port:Type". */
	public static final int TYPE_LAST = 1;
	/** getTypeModifyComponents: "Type:host:port". */
	public static final int TYPE_FIRST = 2;

	String userId;
	User user;

	public ErComponentsUtils(Object userId) {
		this.userId = userId == null ? null : userId.toString();
		if (this.userId != null)
			this.user = new ErUserData(this.userId, false).usr;
	}

	private boolean allAccess() {
		return user != null && user.hasAllComponentAccess();
	}

	// ------------------------------------------------------------ forms of a component

	/** The type of "host:port:Type". */
	public static String typeOf(String comp) {
		return comp.substring(comp.lastIndexOf(':') + 1);
	}

	/** The name ("host:port") of "host:port:Type". */
	public static String nameOf(String comp) {
		int pos = comp.lastIndexOf(':');
		return pos < 0 ? comp : comp.substring(0, pos);
	}

	/** "Type:host:port" (as the ini files write it) to "host:port:Type". */
	static String typeFirstToLast(String comp) {
		int pos = comp.indexOf(':');
		return pos < 0 ? comp : comp.substring(pos + 1) + ":" + comp.substring(0, pos);
	}

	/**
	 * The components of the list ("host:port:Type") in the form asked: TYPE_FIRST gives
	 * "Type:host:port", TYPE_LAST leaves them as they are.
	 */
	public Vector getTypeModifyComponents(List comps, int form) {
		Vector result = new Vector();
		if (comps == null)
			return result;
		for (int i = 0; i < comps.size(); i++) {
			String c = (String) comps.get(i);
			if (c == null)
				continue;
			result.add(form == TYPE_FIRST ? typeOf(c) + ":" + nameOf(c) : c);
		}
		return result;
	}

	/** Only the components the user may see (all of them with all-component access). */
	private Vector mine(Collection typeFirstComps) {
		LinkedHashSet own = allAccess() ? null : new LinkedHashSet(getAllUserComponents1());
		LinkedHashSet result = new LinkedHashSet();
		if (typeFirstComps != null) {
			for (Object o : typeFirstComps) {
				if (o == null)
					continue;
				String c = typeFirstToLast((String) o);
				if (own == null || own.contains(c))
					result.add(c);
			}
		}
		return new Vector(result);
	}

	private static Vector ofTypes(Collection comps, Collection types) {
		Vector result = new Vector();
		for (Object o : comps) {
			String c = (String) o;
			if (types == null || containsIgnoreCase(types, typeOf(c)))
				result.add(c);
		}
		return result;
	}

	private static boolean containsIgnoreCase(Collection c, String s) {
		for (Object o : c) {
			if (o != null && o.toString().equalsIgnoreCase(s))
				return true;
		}
		return false;
	}

	// ------------------------------------------------------------ the user's components

	/** The user's components, "host:port:Type". */
	public Vector getAllUserComponents1() {
		Vector result = new Vector();
		if (user == null)
			return result;
		List typed = user.getServers(false);
		for (int i = 0; i < typed.size(); i++)
			result.add(typeFirstToLast((String) typed.get(i)));
		return result;
	}

	/** The user's components of the given types. */
	public Vector getUserComponents(ArrayList types) {
		return ofTypes(getAllUserComponents1(), types);
	}

	/** The types of the user's components. */
	public Vector getAllComponentType() {
		return getComponentType(getAllUserComponents1());
	}

	/** The distinct types of the components of the list. */
	public Vector getComponentType(Vector comps) {
		LinkedHashSet types = new LinkedHashSet();
		for (int i = 0; comps != null && i < comps.size(); i++)
			types.add(typeOf(comps.get(i).toString()));
		return new Vector(types);
	}

	/** The type part of each entry (a component or a type), without repeats. */
	public Vector getServerTypeAlone(Vector comps) {
		return getComponentType(comps);
	}

	/** The types that a report of that kind shows: a "System" report only the operating-system types. */
	public Vector removeUnnecessaryComp(Vector types, String rtype, String gtype, String userId) {
		Vector result = new Vector();
		if (types == null)
			return result;
		List basic = EgInstallInfo.getBasicTypes();
		for (int i = 0; i < types.size(); i++) {
			String t = (String) types.get(i);
			if (!"System".equalsIgnoreCase(rtype) || containsIgnoreCase(basic, t))
				result.add(t);
		}
		return result;
	}

	/** The entries of the list whose type is one of the types kept. */
	public Vector toGetFullServerName(Vector comps, Vector types) {
		return ofTypes(comps == null ? new Vector() : comps, types == null ? new Vector() : types);
	}

	/** The names of the components: "host:port" (form 1) or the host alone. */
	public Vector getComponentNames(Vector comps, int form, boolean isApplication) {
		Vector names = new Vector();
		for (int i = 0; comps != null && i < comps.size(); i++) {
			String name = nameOf((String) comps.get(i));
			if (form != 1 && name.indexOf(':') > -1)
				name = name.substring(0, name.indexOf(':'));
			names.add(name);
		}
		return names;
	}

	/** Each component with its name, "name#component", the name from the list at the same place. */
	public Vector getComponentsWithName(Vector comps, Vector names) {
		Vector result = new Vector();
		for (int i = 0; comps != null && i < comps.size(); i++) {
			String name = names != null && i < names.size() ? (String) names.get(i) : nameOf((String) comps.get(i));
			result.add(name + "#" + comps.get(i));
		}
		return result;
	}

	/** The entries that hold the text searched for, case aside ("*" stands for any text). */
	public Vector getComponentsForSearch(Vector comps, String search) {
		Vector result = new Vector();
		if (comps == null)
			return result;
		String s = search == null ? "" : search.trim().toLowerCase();
		StringBuilder re = new StringBuilder(".*");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			re.append(c == '*' ? ".*" : java.util.regex.Pattern.quote(String.valueOf(c)));
		}
		re.append(".*");
		for (int i = 0; i < comps.size(); i++) {
			String c = (String) comps.get(i);
			if (c != null && c.toLowerCase().matches(re.toString()))
				result.add(c);
		}
		return result;
	}

	/** The components as "display&lt;sep&gt;value": "host:port (Type)#host:port:Type". */
	public Vector getIntnlSupportComponent(Vector comps, String sep) {
		Vector result = new Vector();
		for (int i = 0; comps != null && i < comps.size(); i++) {
			String c = (String) comps.get(i);
			result.add(nameOf(c) + " (" + typeOf(c) + ")" + sep + c);
		}
		return result;
	}

	/** The types as "display&lt;sep&gt;value". */
	public Vector getIntnlSupportCompType(Vector types, String sep) {
		Vector result = new Vector();
		for (int i = 0; types != null && i < types.size(); i++)
			result.add(types.get(i) + sep + types.get(i));
		return result;
	}

	/** The tests as "display&lt;sep&gt;value". */
	public Vector getIntnlSupportTest(Vector tests, String sep) {
		return getIntnlSupportCompType(tests, sep);
	}

	// ------------------------------------------------------------ zones

	private static IniFile groupIni() {
		return new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_group.ini");
	}

	/**
	 * The elements of [section] that belong to owner: the keys "element#..." whose value is the
	 * owner's name, the part after "#" dropped.
	 */
	private static List elementsOf(IniFile ini, String section, String owner) {
		List list = new ArrayList();
		String[] vars = ini.getVariables(section);
		for (int i = 0; vars != null && i < vars.length; i++) {
			if (!owner.equals(ini.getValue(section, vars[i])))
				continue;
			int pos = vars[i].indexOf('#');
			list.add(pos < 0 ? vars[i] : vars[i].substring(0, pos));
		}
		return list;
	}

	/** The name inside an element "Kind:name:..." of a zone. */
	private static String innerName(String element) {
		int first = element.indexOf(':');
		int last = element.lastIndexOf(':');
		return last > first ? element.substring(first + 1, last) : element.substring(first + 1);
	}

	/** The components ("Type:host:port") of the zone: its own, its segments', services' and groups', and its sub zones' when asked. */
	private static void zoneMembers(IniFile ini, EgTopoInfo topo, String zone, boolean withSubZones, LinkedHashSet seen, LinkedHashSet out) {
		if (zone == null || !seen.add(zone.toLowerCase()))
			return;
		List elements = elementsOf(ini, "ZONE_DETAILS", zone);
		for (int i = 0; i < elements.size(); i++) {
			String e = (String) elements.get(i);
			if (e.startsWith("Zone:")) {
				if (withSubZones)
					zoneMembers(ini, topo, innerName(e), true, seen, out);
			} else if (e.startsWith("Segment:")) {
				String[] servers = topo.getAllServers(innerName(e));
				for (int j = 0; j < servers.length; j++)
					out.add(servers[j]);
			} else if (e.startsWith("Service:")) {
				out.addAll(topo.getAssociatesForSite(innerName(e)));
			} else if (e.startsWith("Group:")) {
				out.addAll(elementsOf(ini, "GROUP_DETAILS", innerName(e)));
			} else {
				out.add(e);
			}
		}
	}

	private static void subZones(IniFile ini, String zone, LinkedHashSet out) {
		List elements = elementsOf(ini, "ZONE_DETAILS", zone);
		for (int i = 0; i < elements.size(); i++) {
			String e = (String) elements.get(i);
			if (e.startsWith("Zone:")) {
				String sub = innerName(e);
				if (out.add(sub))
					subZones(ini, sub, out);
			}
		}
	}

	/** The user's zones (all zones of eg_group.ini with all-component access). */
	public List getUserZones() {
		if (allAccess()) {
			String[] zones = groupIni().getVariables("LIST_OF_ZONES");
			List list = new ArrayList();
			for (int i = 0; zones != null && i < zones.length; i++)
				list.add(zones[i]);
			return list;
		}
		return user == null ? new ArrayList() : new ArrayList(user.getZones());
	}

	/** The user's zones, with their sub zones when asked. */
	public Collection getUserZones(boolean withSubZones) {
		List zones = getUserZones();
		if (!withSubZones)
			return zones;
		LinkedHashSet all = new LinkedHashSet(zones);
		IniFile ini = groupIni();
		for (int i = 0; i < zones.size(); i++)
			subZones(ini, (String) zones.get(i), all);
		return new ArrayList(all);
	}

	/** The user's components in the zone, with those of its sub zones when asked; by type, then name. */
	public ArrayList getZoneComponents(String zone, boolean withSubZones) {
		LinkedHashSet members = new LinkedHashSet();
		zoneMembers(groupIni(), new EgTopoInfo("manager"), zone, withSubZones, new LinkedHashSet(), members);
		// sorted as eg_group.ini lists them ("Type:host:port"), as EgGroupInfo gives them
		return new ArrayList(mine(new java.util.TreeSet(members)));
	}

	/** getZoneComponents of the given types. */
	public Vector getZoneComponents(String zone, boolean withSubZones, ArrayList types) {
		return ofTypes(getZoneComponents(zone, withSubZones), types);
	}

	/** The types of the user's components in the zone. */
	public Collection getZoneComponentTypes(String zone, boolean withSubZones) {
		return getComponentType(new Vector(getZoneComponents(zone, withSubZones)));
	}

	// ------------------------------------------------------------ segments, services, sites, groups

	public Collection getUserSegments() {
		return user == null ? new ArrayList() : new ArrayList(user.getSegments());
	}

	/** The user's services; without sites those that are web sites are left out. */
	public Collection getUserServices(boolean withSites) {
		List result = new ArrayList();
		if (user == null)
			return result;
		EgTopoInfo topo = new EgTopoInfo("manager");
		List services = user.getServices();
		for (int i = 0; i < services.size(); i++) {
			String s = (String) services.get(i);
			if (withSites || !topo.isSiteService(s))
				result.add(s);
		}
		return result;
	}

	/** The user's services that are web sites. */
	public Collection getUserSites() {
		List result = new ArrayList();
		if (user == null)
			return result;
		EgTopoInfo topo = new EgTopoInfo("manager");
		List services = user.getServices();
		for (int i = 0; i < services.size(); i++) {
			String s = (String) services.get(i);
			if (topo.isSiteService(s))
				result.add(s);
		}
		return result;
	}

	public Vector getSegmentComponents(String segment) {
		return mine(new EgTopoInfo("manager").getComponentsForSegment(segment));
	}

	public Vector getSegmentComponents(String segment, ArrayList types) {
		return ofTypes(getSegmentComponents(segment), types);
	}

	public Vector getSegmentComponentTypes(String segment) {
		return getComponentType(getSegmentComponents(segment));
	}

	public Vector getServiceComponents(String service) {
		return mine(new EgTopoInfo("manager").getAssociatesForSite(service));
	}

	public Vector getServiceComponents(String service, ArrayList types) {
		return ofTypes(getServiceComponents(service), types);
	}

	public Vector getServiceComponentTypes(String service) {
		return getComponentType(getServiceComponents(service));
	}

	/** The components of a web site of the given types. */
	public Vector getSiteComponents(String site, ArrayList types) {
		return getServiceComponents(site, types);
	}

	/** The user's components of the group. */
	public Vector getGroupComponents(String group) {
		if (group != null && group.startsWith("Group:"))
			group = innerName(group);
		return mine(elementsOf(groupIni(), "GROUP_DETAILS", group));
	}

	// ------------------------------------------------------------ unmanaged and deleted components

	/** The unmanaged or deleted components the user may see, "host:port:Type" (COMPONENT_HISTORY). */
	private ArrayList unmanaged() {
		ArrayList list = new ErReporterComponentUtil(userId, 2, allAccess()).getUserUnManagedComponents();
		return list == null ? new ArrayList() : list;
	}

	/** The user's unmanaged or deleted components ("host:port:Type"), each with its name. */
	public Hashtable getUserUnManagedComponents() {
		Hashtable table = new Hashtable();
		ArrayList list = unmanaged();
		for (int i = 0; i < list.size(); i++) {
			String c = (String) list.get(i);
			table.put(c, nameOf(c));
		}
		return table;
	}

	/** The unmanaged components by name ("host:port"), each with its type. */
	public Hashtable getUnmanagedCompWithPort() {
		Hashtable table = new Hashtable();
		ArrayList list = unmanaged();
		for (int i = 0; i < list.size(); i++) {
			String c = (String) list.get(i);
			table.put(nameOf(c), typeOf(c));
		}
		return table;
	}

	/** The unmanaged components by host, each with its name ("host:port"). */
	public Hashtable getUnmanagedCompNick() {
		Hashtable table = new Hashtable();
		ArrayList list = unmanaged();
		for (int i = 0; i < list.size(); i++) {
			String name = nameOf((String) list.get(i));
			int pos = name.indexOf(':');
			table.put(pos < 0 ? name : name.substring(0, pos), name);
		}
		return table;
	}

	/** The types recorded in COMPONENT_HISTORY for a component name or host; null when none. */
	public List getServerTypeForNick(String nick) {
		return new ErReporterComponentUtil(userId, 0, allAccess()).getServerTypeForNick(nick);
	}

	/** The external agents that monitored the unmanaged component "host:port:Type". */
	public List getExternalAgentForUnmanagedHost(String comp) {
		return new ErReporterComponentUtil(userId, 0, allAccess()).getExternalAgentForUnmanagedHost(comp);
	}

	/** The remote agents that monitored the unmanaged component "host:port:Type". */
	public List getRemoteAgentForUnmanagedHost(String comp) {
		return new ErReporterComponentUtil(userId, 0, allAccess()).getRemoteAgentForUnmanagedHost(comp);
	}
}
