package com.eg;

import com.zenrero.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * The zones, segments, services, groups and aggregates a component (or a group) belongs to, and
 * its removal from all of them. Components are named "Type:nick:port", a group as an element
 * "Group:name:NULL". Where membership is kept:
 * <pre>
 * eg_group.ini     [ZONE_DETAILS]  element#zone=zone          [LIST_OF_ZONES]  zone=...
 *                  [GROUP_DETAILS] component#group=group      [LIST_OF_GROUPS] group=...
 * eg_topology.ini  [segment] element=element:link,...          (EgTopoInfo)
 *                  [WEB_SITE_MAPPING] Web_site:service=element,...
 * eg_aggregate.ini [AGGREGATE_COMPONENTS] aggregate=member,... (#Unmanage| for an unmanaged one)
 * </pre>
 * The entity kinds are the keys "zone", "segment", "service", "group", "ManagedAggregate" and
 * "UnmanagedAggregate" of the tables given back, each holding a HashSet of entity names.
 */
public class EntityHelper
{
	static final String ZONE_DETAILS = "ZONE_DETAILS";
	static final String GROUP_DETAILS = "GROUP_DETAILS";
	static final String LIST_OF_ZONES = "LIST_OF_ZONES";
	static final String LIST_OF_GROUPS = "LIST_OF_GROUPS";
	static final String WEB_SITE_MAPPING = "WEB_SITE_MAPPING";
	static final String AGGREGATE_COMPONENTS = "AGGREGATE_COMPONENTS";
	static final String UNMANAGE_PREFIX = "#Unmanage|";

	private final ArrayList elements = new ArrayList();
	private final boolean components;

	/** For one component ("Type:nick:port") or a collection of them. */
	public EntityHelper(Object componentOrComponents)
	{
		if (componentOrComponents instanceof Collection)
			elements.addAll((Collection) componentOrComponents);
		else if (componentOrComponents != null)
			elements.add(componentOrComponents.toString().trim());
		this.components = true;
	}

	/** For elements of a kind other than components: the names of groups ("Group"). */
	public EntityHelper(ArrayList names, String elementType)
	{
		for (int i = 0; names != null && i < names.size(); i++)
		{
			String name = names.get(i).toString().trim();
			elements.add(name.startsWith(elementType + ":") ? name : elementType + ":" + name + ":NULL");
		}
		this.components = false;
	}

	private static String groupFile()
	{
		return EgConfigInfo.egMgrConfigDir + "eg_group.ini";
	}

	private static String topologyFile()
	{
		return EgConfigInfo.egMgrConfigDir + EgConfigInfo.egTopologyConfigFile;
	}

	private static String aggregateFile()
	{
		return EgConfigInfo.egMgrConfigDir + "eg_aggregate.ini";
	}

	private static ArrayList list(String value)
	{
		return StringUtils.egTokenizer(value, ",", true, true, true);
	}

	/** The entities that hold the components, by kind. */
	public Hashtable getCompAssociatedEntities()
	{
		Hashtable all = new Hashtable();
		for (int i = 0; i < elements.size(); i++)
		{
			Hashtable one = entitiesOf((String) elements.get(i));
			for (Iterator it = one.keySet().iterator(); it.hasNext();)
			{
				Object kind = it.next();
				HashSet set = (HashSet) all.get(kind);
				if (set == null)
					all.put(kind, set = new HashSet());
				set.addAll((HashSet) one.get(kind));
			}
		}
		return all;
	}

	/** The zones, segments and services that hold the elements (groups), by kind. */
	public Hashtable getAssociatedEntities()
	{
		return getCompAssociatedEntities();
	}

	/** Kind to the HashSet of entity names, for one element; every kind is present. */
	private Hashtable entitiesOf(String element)
	{
		Hashtable kinds = new Hashtable();
		String[] names = {"zone", "segment", "service", "group", "ManagedAggregate", "UnmanagedAggregate"};
		for (int i = 0; i < names.length; i++)
			kinds.put(names[i], new HashSet());

		IniFile group = new IniFile(groupFile());
		String prefix = element + "#";
		addValuesOfKeysWithPrefix(group, ZONE_DETAILS, prefix, (HashSet) kinds.get("zone"));
		if (components)
			addValuesOfKeysWithPrefix(group, GROUP_DETAILS, prefix, (HashSet) kinds.get("group"));

		EgTopoInfo topo = new EgTopoInfo("manager");
		String[] segments = topo.getSegmentNames();
		for (int i = 0; i < segments.length; i++)
			if (topo.getComponentsForSegment(segments[i]).contains(element))
				((HashSet) kinds.get("segment")).add(segments[i]);
		String[] services = topo.getWebSites();
		for (int i = 0; i < services.length; i++)
			for (String mapped : topo.getMappingForWebSite(services[i]))
				if (mapped.equals(element))
					((HashSet) kinds.get("service")).add(services[i]);

		if (components)
		{
			IniFile agg = new IniFile(aggregateFile());
			String[] aggs = agg.getVariables(AGGREGATE_COMPONENTS);
			for (int i = 0; aggs != null && i < aggs.length; i++)
			{
				if (!list(agg.getValue(AGGREGATE_COMPONENTS, aggs[i])).contains(element))
					continue;
				if (aggs[i].startsWith(UNMANAGE_PREFIX))
					((HashSet) kinds.get("UnmanagedAggregate")).add(aggs[i].substring(UNMANAGE_PREFIX.length()));
				else
					((HashSet) kinds.get("ManagedAggregate")).add(aggs[i]);
			}
		}
		return kinds;
	}

	private static void addValuesOfKeysWithPrefix(IniFile file, String section, String prefix, HashSet into)
	{
		String[] vars = file.getVariables(section);
		for (int i = 0; vars != null && i < vars.length; i++)
			if (vars[i].startsWith(prefix))
				into.add(vars[i].substring(prefix.length()));
	}

	/**
	 * Takes the components out of every zone, group, segment, service and aggregate. Gives back,
	 * for each component that was in any, "Kind:name" (Zone, Group, Segment, Service,
	 * ManagedAggregate, UnmanagedAggregate) to "updated", or "deleted" when the entity had nothing
	 * else and was removed with it.
	 */
	public HashMap dissociateCompFromAllEntity()
	{
		return dissociate();
	}

	/** As dissociateCompFromAllEntity, for the elements (groups) given. */
	public void dissociateElementFromAllEntities()
	{
		dissociate();
	}

	private HashMap dissociate()
	{
		HashMap result = new HashMap();
		IniFile group = EgConfigFilesSync.getInstance(groupFile());
		IniFile topo = EgConfigFilesSync.getInstance(topologyFile());
		IniFile agg = EgConfigFilesSync.getInstance(aggregateFile());
		try
		{
			for (int e = 0; e < elements.size(); e++)
			{
				String element = (String) elements.get(e);
				HashMap changed = new HashMap();
				removeFromDetails(group, ZONE_DETAILS, LIST_OF_ZONES, element, "Zone", changed);
				if (components)
					removeFromDetails(group, GROUP_DETAILS, LIST_OF_GROUPS, element, "Group", changed);
				removeFromSegments(topo, element, changed);
				removeFromServices(topo, element, changed);
				if (components)
					removeFromAggregates(agg, element, changed);
				if (!changed.isEmpty())
					result.put(element, changed);
			}
			if (!result.isEmpty())
			{
				group.saveFile();
				topo.saveFile();
				agg.saveFile();
			}
		}
		finally
		{
			EgConfigFilesSync.releaseInstance(agg);
			EgConfigFilesSync.releaseInstance(topo);
			EgConfigFilesSync.releaseInstance(group);
		}
		return result;
	}

	/** Drops "element#entity" keys; an entity with no key left also leaves its list section. */
	private static void removeFromDetails(IniFile file, String details, String listSection, String element, String kind, HashMap changed)
	{
		String[] vars = file.getVariables(details);
		String prefix = element + "#";
		for (int i = 0; vars != null && i < vars.length; i++)
		{
			if (!vars[i].startsWith(prefix))
				continue;
			String entity = file.getValue(details, vars[i]);
			file.removeVariable(details, vars[i]);
			boolean empty = true;
			String[] left = file.getVariables(details);
			for (int j = 0; left != null && j < left.length && empty; j++)
				empty = !entity.equals(file.getValue(details, left[j]));
			if (empty)
				file.removeVariable(listSection, entity);
			changed.put(kind + ":" + entity, empty ? "deleted" : "updated");
		}
	}

	/** Drops the element's entry from each segment and its links from the other entries. */
	private static void removeFromSegments(IniFile topo, String element, HashMap changed)
	{
		String[] segments = topo.getVariables(EgTopoInfo.TOPOLOGY_SEGMENTS);
		for (int s = 0; segments != null && s < segments.length; s++)
		{
			String seg = segments[s];
			String[] keys = topo.getVariables(seg);
			boolean touched = false;
			for (int k = 0; keys != null && k < keys.length; k++)
			{
				if (keys[k].equals(element))
				{
					topo.removeVariable(seg, keys[k]);
					touched = true;
					continue;
				}
				ArrayList deps = list(topo.getValue(seg, keys[k]));
				ArrayList kept = new ArrayList();
				for (int d = 0; d < deps.size(); d++)
				{
					String dep = (String) deps.get(d);
					int colon = dep.lastIndexOf(':');
					if (!(colon > 0 ? dep.substring(0, colon) : dep).equals(element))
						kept.add(dep);
				}
				if (kept.size() != deps.size())
				{
					topo.setValue(seg, keys[k], kept.isEmpty() ? "null" : String.join(",", kept));
					touched = true;
				}
			}
			if (!touched)
				continue;
			String[] left = topo.getVariables(seg);
			boolean empty = left == null || left.length == 0;
			if (empty)
			{
				topo.deleteSubject(seg);
				topo.removeVariable(EgTopoInfo.TOPOLOGY_SEGMENTS, seg);
			}
			changed.put("Segment:" + seg, empty ? "deleted" : "updated");
		}
	}

	/** Drops the element from the services that map to it directly. */
	private static void removeFromServices(IniFile topo, String element, HashMap changed)
	{
		String[] keys = topo.getVariables(WEB_SITE_MAPPING);
		for (int i = 0; keys != null && i < keys.length; i++)
		{
			ArrayList mapped = list(topo.getValue(WEB_SITE_MAPPING, keys[i]));
			if (!mapped.remove(element))
				continue;
			String service = keys[i].startsWith(EgTopoInfo.SITE_PREFIX) ? keys[i].substring(EgTopoInfo.SITE_PREFIX.length()) : keys[i];
			String segments = topo.getValue(EgTopoInfo.WEB_SITE_SEGMENTS, keys[i]);
			boolean empty = mapped.isEmpty() && (segments == null || segments.trim().length() == 0);
			if (mapped.isEmpty())
				topo.removeVariable(WEB_SITE_MAPPING, keys[i]);
			else
				topo.setValue(WEB_SITE_MAPPING, keys[i], String.join(",", mapped));
			if (empty)
			{
				topo.removeVariable(EgTopoInfo.SERVICE, service);
				topo.removeVariable(EgTopoInfo.WEB_SITE_SEGMENTS, keys[i]);
			}
			changed.put("Service:" + service, empty ? "deleted" : "updated");
		}
	}

	/** Drops the component from the members of every aggregate; an aggregate left empty goes. */
	private static void removeFromAggregates(IniFile agg, String element, HashMap changed)
	{
		String[] keys = agg.getVariables(AGGREGATE_COMPONENTS);
		for (int i = 0; keys != null && i < keys.length; i++)
		{
			ArrayList members = list(agg.getValue(AGGREGATE_COMPONENTS, keys[i]));
			if (!members.remove(element))
				continue;
			if (members.isEmpty())
				agg.removeVariable(AGGREGATE_COMPONENTS, keys[i]);
			else
				agg.setValue(AGGREGATE_COMPONENTS, keys[i], String.join(",", members));
			boolean unmanaged = keys[i].startsWith(UNMANAGE_PREFIX);
			String name = unmanaged ? keys[i].substring(UNMANAGE_PREFIX.length()) : keys[i];
			changed.put((unmanaged ? "UnmanagedAggregate:" : "ManagedAggregate:") + name, members.isEmpty() ? "deleted" : "updated");
		}
	}
}
