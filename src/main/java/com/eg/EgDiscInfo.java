package com.eg;

import com.zenrero.util.StringUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The components known to the manager, from eg_discover.ini. One section per component type:
 * <pre>
 * [ComponentType]
 * ComponentType:nick:port=ComponentType,ip,nick,port,isAvailable
 * #Unmanage|ComponentType:nick:port=...     a discovered component the user chose not to manage
 * #New|ComponentType:nick:port=...          a discovered component not managed yet
 * [Site_servers]
 * ComponentType:nick:port=...               components that stand for a site
 * </pre>
 * The port is NULL for a component without one; an Oracle style component carries
 * "port:sid". A key without a "#...|" prefix is a managed component. Nick names are matched
 * without regard to case, types as written.
 */
public class EgDiscInfo
{
	static final String SITE_SERVERS = "Site_servers";
	static final String UNMANAGE_PREFIX = "#Unmanage|";
	static final String NEW_PREFIX = "#New|";

	/** Types that are network devices, counted apart by the licence. */
	static final String[] NETWORK_TYPES = {"Network_node", "Cisco_router", "Router", "Switch", "Firewall"};

	private final String path;
	private IniFile discIni;

	public EgDiscInfo(String whoami)
	{
		this.path = EgInstallInfo.getInstallDir() + "/" + whoami + "/config/eg_discover.ini";
		initialize();
	}

	/** The second argument (a retry count of the callers) does not change what is read. */
	public EgDiscInfo(String whoami, int unused)
	{
		this(whoami);
	}

	/** Reads the file again. */
	public void initialize()
	{
		discIni = new IniFile(path);
	}

	/** The time the file was last changed, as a number of milliseconds. */
	public String lastModified()
	{
		return String.valueOf(new java.io.File(path).lastModified());
	}

	/** The entries {key without prefix, type, nick, port, ip, prefix or "", value} of one type, or of all when onlyType is null. */
	private List entries(String onlyType, boolean withSites)
	{
		ArrayList list = new ArrayList();
		String[] subjects = onlyType != null ? new String[] {onlyType} : discIni.getSubjects();
		for (int s = 0; s < subjects.length; s++)
		{
			if (!withSites && SITE_SERVERS.equals(subjects[s]))
				continue;
			String[] vars = discIni.getVariables(subjects[s]);
			if (vars == null)
				continue;
			for (int i = 0; i < vars.length; i++)
			{
				String key = vars[i];
				if (key.startsWith("Format:"))
					continue;
				String prefix = "";
				int bar = key.indexOf('|');
				if (key.startsWith("#"))
				{
					if (bar < 0)
						continue;
					prefix = key.substring(0, bar + 1);
					key = key.substring(bar + 1);
				}
				String[] parts = key.split(":", 3);
				if (parts.length < 2)
					continue;
				String port = parts.length > 2 ? parts[2] : "NULL";
				String value = discIni.getValue(subjects[s], vars[i]);
				ArrayList fields = StringUtils.egTokenizer(value, ",");
				String ip = (fields != null && fields.size() > 1) ? ((String) fields.get(1)).trim() : "";
				list.add(new String[] {key, parts[0], parts[1], port, ip, prefix, value});
			}
		}
		return list;
	}

	private List managed(String onlyType)
	{
		ArrayList list = new ArrayList();
		List all = entries(onlyType, false);
		for (int i = 0; i < all.size(); i++)
		{
			String[] e = (String[]) all.get(i);
			if (e[5].length() == 0)
				list.add(e);
		}
		return list;
	}

	private static void addOnce(List list, Object o)
	{
		if (!list.contains(o))
			list.add(o);
	}

	/** The types that have managed components. */
	public String[] getServerTypes()
	{
		ArrayList types = new ArrayList();
		List all = managed(null);
		for (int i = 0; i < all.size(); i++)
			addOnce(types, ((String[]) all.get(i))[1]);
		return (String[]) types.toArray(new String[types.size()]);
	}

	public boolean isServerTypeAvailable(String componentType)
	{
		return componentType != null && managed(componentType).size() > 0;
	}

	/** The nick names of the managed components of a type. */
	public String[] getAllServersOfType(String componentType)
	{
		return getAllServersOfType(componentType, false);
	}

	/** As getAllServersOfType(type); withPorts gives "nick:port" for each instead. */
	public String[] getAllServersOfType(String componentType, boolean withPorts)
	{
		if (componentType == null)
			return new String[0];
		ArrayList names = new ArrayList();
		List all = managed(componentType);
		for (int i = 0; i < all.size(); i++)
		{
			String[] e = (String[]) all.get(i);
			addOnce(names, withPorts ? e[2] + ":" + e[3] : e[2]);
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	/** The addresses of the managed components of a type. */
	public ArrayList getAllIpsOfType(String componentType)
	{
		if (componentType == null)
			return new ArrayList();
		ArrayList ips = new ArrayList();
		List all = managed(componentType);
		for (int i = 0; i < all.size(); i++)
			addOnce(ips, ((String[]) all.get(i))[4]);
		return ips;
	}

	/** The addresses of the discovered but unmanaged components of a type. */
	public ArrayList getAllUnmanagedIPsOfType(String componentType)
	{
		if (componentType == null)
			return new ArrayList();
		ArrayList ips = new ArrayList();
		List all = entries(componentType, false);
		for (int i = 0; i < all.size(); i++)
		{
			String[] e = (String[]) all.get(i);
			if (e[5].length() > 0)
				addOnce(ips, e[4]);
		}
		return ips;
	}

	/** The nick names of the managed components of any of the types. */
	public ArrayList getAllHostsOfTypes(ArrayList componentTypes)
	{
		ArrayList nicks = new ArrayList();
		if (componentTypes == null)
			return nicks;
		for (int t = 0; t < componentTypes.size(); t++)
		{
			String[] s = getAllServersOfType((String) componentTypes.get(t));
			for (int i = 0; i < s.length; i++)
				addOnce(nicks, s[i]);
		}
		return nicks;
	}

	/** The managed components as "type:nick:port". */
	public List getAllApps()
	{
		ArrayList apps = new ArrayList();
		List all = managed(null);
		for (int i = 0; i < all.size(); i++)
			addOnce(apps, ((String[]) all.get(i))[0]);
		return apps;
	}

	/**
	 * The managed components as "type:nick:port"; with userBased the components of the types
	 * licensed per user (EgInstallInfo.basicTypes) are left out, as they are counted apart.
	 */
	public ArrayList getAllApps2(boolean userBased)
	{
		ArrayList apps = new ArrayList();
		List all = managed(null);
		for (int i = 0; i < all.size(); i++)
		{
			String[] e = (String[]) all.get(i);
			if (userBased && EgInstallInfo.getBasicTypes().contains(e[1]))
				continue;
			addOnce(apps, e[0]);
		}
		return apps;
	}

	/** The distinct nick names of the managed components, read from their entries; userBased as in getAllApps2. */
	public ArrayList getAllHostsFromRhs2(boolean userBased)
	{
		ArrayList hosts = new ArrayList();
		List all = managed(null);
		for (int i = 0; i < all.size(); i++)
		{
			String[] e = (String[]) all.get(i);
			if (userBased && EgInstallInfo.getBasicTypes().contains(e[1]))
				continue;
			addOnce(hosts, e[2]);
		}
		return hosts;
	}

	/**
	 * The managed components as their entries' values, "type,ip,nick,port[,isAvailable]" (the form
	 * EgDiscServlet and TopologyDiscoveryServlet read).
	 */
	public Vector getAllManagedComponents()
	{
		Vector comps = new Vector();
		List all = managed(null);
		for (int i = 0; i < all.size(); i++)
		{
			String value = ((String[]) all.get(i))[6];
			if (value != null)
				addOnce(comps, value.trim());
		}
		return comps;
	}

	/** The managed components as "nick:port". */
	public ArrayList getAllManagedNames()
	{
		ArrayList names = new ArrayList();
		List all = managed(null);
		for (int i = 0; i < all.size(); i++)
		{
			String[] e = (String[]) all.get(i);
			addOnce(names, e[2] + ":" + e[3]);
		}
		return names;
	}

	/**
	 * The discovered components not managed yet ("#New|"), as their entries' values, the form of
	 * getAllManagedComponents, with which TopologyDiscoveryServlet reads them.
	 */
	public Vector getNewComponents()
	{
		Vector comps = new Vector();
		List all = entries(null, false);
		for (int i = 0; i < all.size(); i++)
		{
			String[] e = (String[]) all.get(i);
			if (NEW_PREFIX.equals(e[5]) && e[6] != null)
				addOnce(comps, e[6].trim());
		}
		return comps;
	}

	/** The managed network devices as "type:nick:port". */
	public ArrayList getAllNetworkDevices()
	{
		ArrayList devices = new ArrayList();
		for (int t = 0; t < NETWORK_TYPES.length; t++)
		{
			List all = managed(NETWORK_TYPES[t]);
			for (int i = 0; i < all.size(); i++)
				addOnce(devices, ((String[]) all.get(i))[0]);
		}
		return devices;
	}

	/** Every nick name in the file, managed or not, in lower case. */
	public ArrayList getAllNicks()
	{
		ArrayList nicks = new ArrayList();
		List all = entries(null, false);
		for (int i = 0; i < all.size(); i++)
			addOnce(nicks, ((String[]) all.get(i))[2].toLowerCase());
		return nicks;
	}

	/** The nick as the file spells it, found without regard to case; the nick itself when unknown. */
	public String getValidNick(String nick)
	{
		if (nick == null)
			return null;
		List all = entries(null, false);
		for (int i = 0; i < all.size(); i++)
		{
			String n = ((String[]) all.get(i))[2];
			if (n.equalsIgnoreCase(nick))
				return n;
		}
		return nick;
	}

	/** The "sid" parts of the managed components "nick:port" (ports written "port:sid"). */
	public List getAllSIDs(String nickPort)
	{
		ArrayList sids = new ArrayList();
		List all = managed(null);
		for (int i = 0; i < all.size(); i++)
		{
			String[] e = (String[]) all.get(i);
			String nameAndPort = e[2] + ":" + e[3];
			if (nickPort != null && nameAndPort.toLowerCase().startsWith(nickPort.toLowerCase() + ":"))
				addOnce(sids, nameAndPort.substring(nickPort.length() + 1));
		}
		return sids;
	}

	/** Managed nick to address. */
	public Hashtable getNickIpMap()
	{
		return getNickIpMap(false, "");
	}

	/**
	 * Nick to address; withUnmanaged adds the discovered components not managed. A componentType
	 * that names a section of the file limits the map to that type; any other text (a caller's
	 * name) reads every type.
	 */
	public Hashtable getNickIpMap(boolean withUnmanaged, String componentType)
	{
		Hashtable map = new Hashtable();
		String type = (componentType != null && discIni.getVariables(componentType) != null) ? componentType : null;
		List all = entries(type, false);
		for (int i = 0; i < all.size(); i++)
		{
			String[] e = (String[]) all.get(i);
			if ((withUnmanaged || e[5].length() == 0) && !map.containsKey(e[2]))
				map.put(e[2], e[4]);
		}
		return map;
	}

	/** Nick to address for every nick in the file, managed or not. */
	public Hashtable getAllNicksIpMap()
	{
		return getNickIpMap(true, "");
	}

	/** Nick to address as getNickIpMap(withUnmanaged, "") gives it, for a multi-tenant (MSP) manager. */
	public Hashtable getMspNickIpMap(boolean withUnmanaged, String componentType)
	{
		return getNickIpMap(withUnmanaged, componentType);
	}

	/** Managed address to nick. */
	public Hashtable getIpNickMap()
	{
		return getIpNickMap(false);
	}

	/** Address to nick; withUnmanaged adds the discovered components not managed. */
	public Hashtable getIpNickMap(boolean withUnmanaged)
	{
		Hashtable map = new Hashtable();
		List all = entries(null, false);
		for (int i = 0; i < all.size(); i++)
		{
			String[] e = (String[]) all.get(i);
			if ((withUnmanaged || e[5].length() == 0) && e[4].length() > 0 && !map.containsKey(e[4]))
				map.put(e[4], e[2]);
		}
		return map;
	}

	/** The types of the managed components of that nick name. */
	public List getServerTypesForNick(String nick)
	{
		return getServerTypesForNick(nick, false, null);
	}

	/**
	 * The types of the components of that nick; withUnmanaged counts discovered components not
	 * managed too, and a port other than null or empty limits it to components on that port.
	 */
	public List getServerTypesForNick(String nick, boolean withUnmanaged, String port)
	{
		ArrayList types = new ArrayList();
		if (nick == null)
			return types;
		List all = entries(null, false);
		for (int i = 0; i < all.size(); i++)
		{
			String[] e = (String[]) all.get(i);
			if (!withUnmanaged && e[5].length() > 0)
				continue;
			if (!e[2].equalsIgnoreCase(nick))
				continue;
			if (port != null && port.length() > 0 && !e[3].equals(port))
				continue;
			addOnce(types, e[1]);
		}
		return types;
	}

	/** The type of the managed component "nick:port"; empty when there is none. */
	public String getServerTypesForComponentNamePort(String nickPort)
	{
		List all = managed(null);
		for (int i = 0; i < all.size(); i++)
		{
			String[] e = (String[]) all.get(i);
			if ((e[2] + ":" + e[3]).equalsIgnoreCase(nickPort))
				return e[1];
		}
		return "";
	}

	/**
	 * The type under which a host's test runs: the first type of the managed components of that
	 * nick whose enabled tests include the test; empty when there is none.
	 */
	public String getTypeForHostTest(String nick, String testName)
	{
		EgSpecsInfo specs = new EgSpecsInfo("manager");
		List types = getServerTypesForNick(nick);
		for (int i = 0; i < types.size(); i++)
		{
			if (specs.isTestRelevantForServer((String) types.get(i), testName))
				return (String) types.get(i);
		}
		return "";
	}

	/** The port of the managed component of that nick and type; null when there is none. */
	public String getPortForHost(String nick, String componentType)
	{
		if (componentType == null)
			return null;
		List all = managed(componentType);
		for (int i = 0; i < all.size(); i++)
		{
			String[] e = (String[]) all.get(i);
			if (e[2].equalsIgnoreCase(nick))
				return e[3];
		}
		return null;
	}

	/**
	 * Whether the component "nick:port" is in the section of its type: managed, or with
	 * withUnmanaged also as a discovered component not managed. Nick names ignore case.
	 */
	public boolean isCompAlreadyExist(String componentType, String nickPort, boolean withUnmanaged)
	{
		if (nickPort == null || componentType == null)
			return false;
		List all = entries(componentType, false);
		for (int i = 0; i < all.size(); i++)
		{
			String[] e = (String[]) all.get(i);
			if (e[5].length() > 0 && !withUnmanaged)
				continue;
			if ((e[2] + ":" + e[3]).equalsIgnoreCase(nickPort))
				return true;
		}
		return false;
	}

	/**
	 * Whether every one of the comma separated components ("nick:port", or a nick alone) is a
	 * managed component of the type.
	 */
	public boolean isComponentExist(String componentType, String components)
	{
		String[] comps = StringUtils.getTrimmedTokens(components, ",");
		if (comps == null || comps.length == 0)
			return false;
		for (int c = 0; c < comps.length; c++)
		{
			boolean found = comps[c].indexOf(':') >= 0 ? isCompAlreadyExist(componentType, comps[c], false)
					: getPortForHost(comps[c], componentType) != null;
			if (!found)
				return false;
		}
		return true;
	}

	/**
	 * Whether the managed component "nick:port" of the type is monitored passively: the fifth
	 * field of its entry (isAvailable) is "false".
	 */
	public boolean isPassiveEnabled(String componentType, String nickPort)
	{
		String[] vars = componentType == null ? null : discIni.getVariables(componentType);
		if (vars == null || nickPort == null)
			return false;
		for (int i = 0; i < vars.length; i++)
		{
			if (vars[i].equalsIgnoreCase(componentType + ":" + nickPort))
			{
				ArrayList fields = StringUtils.egTokenizer(discIni.getValue(componentType, vars[i]), ",");
				return fields != null && fields.size() > 4 && "false".equalsIgnoreCase(((String) fields.get(4)).trim());
			}
		}
		return false;
	}

	/** The types listed under [Site_servers]. */
	public ArrayList getSiteServers()
	{
		ArrayList types = new ArrayList();
		List all = entries(SITE_SERVERS, true);
		for (int i = 0; i < all.size(); i++)
			addOnce(types, ((String[]) all.get(i))[1]);
		return types;
	}

	/** The nick names listed under [Site_servers]. */
	public ArrayList getSiteServerList()
	{
		ArrayList nicks = new ArrayList();
		List all = entries(SITE_SERVERS, true);
		for (int i = 0; i < all.size(); i++)
			addOnce(nicks, ((String[]) all.get(i))[2]);
		return nicks;
	}

	/** The "key=value" lines of the section of a type; empty for an unknown type. */
	public ArrayList getAllEntries(String subject)
	{
		ArrayList lines = new ArrayList();
		String[] l = getLinesUnderSubject(subject);
		if (l != null)
			for (int i = 0; i < l.length; i++)
				lines.add(l[i]);
		return lines;
	}

	/** The "key=value" lines of a section, or null when there is no such section. */
	public String[] getLinesUnderSubject(String subject)
	{
		return discIni.getLinesUnderSubject(subject);
	}

	/**
	 * The lines of a section; without withUnmanaged the lines of discovered components not
	 * managed ("#...|" keys) are left out. Null when there is no such section.
	 */
	public String[] getLinesUnderSubject(String subject, boolean withUnmanaged)
	{
		String[] l = discIni.getLinesUnderSubject(subject);
		if (l == null || withUnmanaged)
			return l;
		ArrayList kept = new ArrayList();
		for (int i = 0; i < l.length; i++)
			if (!l[i].startsWith("#"))
				kept.add(l[i]);
		return (String[]) kept.toArray(new String[kept.size()]);
	}
}
