package com.eg.supermanager;

import com.eg.EgConfigInfo;
import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * On a super manager: which of its managers monitors a component or a service. The managers are
 * the sections named in eg_supermanager.ini [CONFIGURED_MANAGER_SECTIONS]; of each, the super
 * manager keeps copies of its eg_discover.ini and eg_topology.ini as
 * &lt;section&gt;-eg_discover.ini and &lt;section&gt;-eg_topology.ini in manager/config
 * (IniDataReceiverServlet writes them). A manager's id is its section name.
 * <ul>
 * <li>managerComponentMap: manager id -&gt; Hashtable of its managed components ("Type:nick:port")
 * -&gt; state ("GOOD" until known otherwise);</li>
 * <li>nickComponentTypeMap: nick -&gt; List of the component types of that nick on any manager.</li>
 * </ul>
 * Both are filled from the copies when the class is loaded; IniDataReceiverServlet adds the
 * components a manager reports later.
 */
public class EgElementInfo
{
	public static Hashtable managerComponentMap = new Hashtable();

	public static Hashtable nickComponentTypeMap = new Hashtable();

	private static final EgElementInfo instance = new EgElementInfo();

	static
	{
		load();
	}

	private EgElementInfo()
	{
	}

	public static EgElementInfo getInstance()
	{
		return instance;
	}

	private static String[] managerSections()
	{
		String[] s = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_supermanager.ini").getVariables("CONFIGURED_MANAGER_SECTIONS");
		return s == null ? new String[0] : s;
	}

	/** Reads the managers' eg_discover.ini copies into the two maps. */
	static synchronized void load()
	{
		String[] managers = managerSections();
		for (int m = 0; m < managers.length; m++)
		{
			IniFile disc = new IniFile(EgConfigInfo.egMgrConfigDir + managers[m] + "-eg_discover.ini");
			Hashtable comps = new Hashtable();
			String[] types = disc.getSubjects();
			for (int t = 0; types != null && t < types.length; t++)
			{
				String[] keys = disc.getVariables(types[t]);
				for (int k = 0; keys != null && k < keys.length; k++)
				{
					String key = keys[k];
					if (key.startsWith("#") || key.startsWith("Format:"))
						continue;
					comps.put(key, "GOOD");
					String[] p = key.split(":");
					if (p.length >= 2)
					{
						List l = (List) nickComponentTypeMap.get(p[1]);
						if (l == null)
						{
							l = new ArrayList();
							nickComponentTypeMap.put(p[1], l);
						}
						if (!l.contains(p[0]))
							l.add(p[0]);
					}
				}
			}
			Hashtable known = (Hashtable) managerComponentMap.get(managers[m]);
			if (known == null)
				managerComponentMap.put(managers[m], comps);
			else
				known.putAll(comps);
		}
	}

	/**
	 * The ids of the managers that monitor it: for kind "component" the managers with a component
	 * of that nick (name may be "nick" or "Type:nick:port"), for "service" those whose topology
	 * has that service. Empty when none or the kind is another.
	 */
	public ArrayList getManagerIDs(String kind, String name)
	{
		ArrayList ids = new ArrayList();
		if (kind == null || name == null)
			return ids;
		if (kind.equalsIgnoreCase("component"))
		{
			String[] p = name.split(":");
			String nick = (p.length >= 2) ? p[1] : name;
			Hashtable all = (Hashtable) managerComponentMap.clone();
			java.util.Enumeration e = all.keys();
			while (e.hasMoreElements())
			{
				String mgr = (String) e.nextElement();
				Hashtable comps = (Hashtable) all.get(mgr);
				if (comps == null)
					continue;
				java.util.Enumeration c = comps.keys();
				while (c.hasMoreElements())
				{
					String[] kp = ((String) c.nextElement()).split(":");
					if (kp.length >= 2 && kp[1].equalsIgnoreCase(nick))
					{
						ids.add(mgr);
						break;
					}
				}
			}
		}
		else if (kind.equalsIgnoreCase("service"))
		{
			String[] managers = managerSections();
			for (int m = 0; m < managers.length; m++)
			{
				IniFile topo = new IniFile(EgConfigInfo.egMgrConfigDir + managers[m] + "-eg_topology.ini");
				String[] services = topo.getVariables("SERVICE");
				for (int s = 0; services != null && s < services.length; s++)
				{
					if (services[s].equalsIgnoreCase(name))
					{
						ids.add(managers[m]);
						break;
					}
				}
			}
		}
		java.util.Collections.sort(ids);
		return ids;
	}
}
