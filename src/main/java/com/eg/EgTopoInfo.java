package com.eg;

import com.zenrero.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Vector;

/**
 * Segments and services (web sites), from eg_topology.ini:
 * <pre>
 * [TOPOLOGY_SEGMENTS]   segment=true                     the segments
 * [&lt;segment&gt;]           Type:nick:port=Type:nick:port:link,...   a component and those it depends on
 *                                                        (each with a link flag), or null
 * [SERVICE]             service=service | site           the services; a site is a service of sites
 * [WEB_SITE_SEGMENTS]   Web_site:service=segment,...     the segments of a service
 * [WEB_SITE_MAPPING]    Web_site:service=Type:nick:port,...   the components a service maps to directly
 * </pre>
 * Readers and writers of the file lock on syncFlag when they save it through this object
 * (iniSave) and on gsync otherwise.
 */
public class EgTopoInfo
{
	/** Lock for readers of the topology that do not save it. */
	public static String gsync = "EgTopoInfo.gsync";

	/** Lock for code that saves the topology. */
	public static String syncFlag = "EgTopoInfo.syncFlag";

	/** Whether this object was made for code that saves the file; it decides which lock is taken. */
	public boolean iniSave = false;

	static final String TOPOLOGY_SEGMENTS = "TOPOLOGY_SEGMENTS";
	static final String SERVICE = "SERVICE";
	static final String WEB_SITE_SEGMENTS = "WEB_SITE_SEGMENTS";
	static final String WEB_SITE_MAPPING = "WEB_SITE_MAPPING";
	static final String SITE_PREFIX = "Web_site:";

	private final String path;
	private final IniFile topoIni;

	public EgTopoInfo(String whoami)
	{
		this(whoami, false);
	}

	public EgTopoInfo(String whoami, boolean iniSave)
	{
		this.iniSave = iniSave;
		this.path = EgInstallInfo.getInstallDir() + "/" + whoami + "/config/eg_topology.ini";
		this.topoIni = new IniFile(path);
	}

	public long lastModified()
	{
		return new File(path).lastModified();
	}

	public long lastSize()
	{
		return new File(path).length();
	}

	public String getValue(String subject, String variable)
	{
		return topoIni.getValue(subject, variable);
	}

	public String[] getVariables(String subject)
	{
		return topoIni.getVariables(subject);
	}

	public Vector getAllValues(String subject)
	{
		return topoIni.getAllValues(subject);
	}

	private static String[] list(String value)
	{
		if (value == null || value.trim().equals("null"))
			return new String[0];
		String[] l = StringUtils.getTrimmedTokens(value, ",");
		return l == null ? new String[0] : l;
	}

	public String[] getSegmentNames()
	{
		String[] s = topoIni.getVariables(TOPOLOGY_SEGMENTS);
		return s == null ? new String[0] : s;
	}

	/** The components that head the entries of a segment. */
	public String[] getAllServers(String segment)
	{
		String[] s = topoIni.getVariables(segment);
		return s == null ? new String[0] : s;
	}

	/**
	 * The components of a segment: with level 1 those heading its entries, with a higher level
	 * also those they depend on (the link part after the last colon dropped).
	 */
	public Vector getAssociatesForSegment(String segment, int level)
	{
		LinkedHashSet comps = new LinkedHashSet();
		String[] keys = getAllServers(segment);
		for (int i = 0; i < keys.length; i++)
		{
			if (keys[i].startsWith("#"))
				continue;
			comps.add(keys[i]);
			if (level < 2)
				continue;
			String[] deps = list(topoIni.getValue(segment, keys[i]));
			for (int j = 0; j < deps.length; j++)
			{
				int colon = deps[j].lastIndexOf(':');
				comps.add(colon > 0 ? deps[j].substring(0, colon) : deps[j]);
			}
		}
		return new Vector(comps);
	}

	/** Every component of a segment (getAssociatesForSegment(segment, 2)). */
	public Vector getComponentsForSegment(String segment)
	{
		return getAssociatesForSegment(segment, 2);
	}

	public List getAllElementsUnderSegment(String segment)
	{
		return new ArrayList(getComponentsForSegment(segment));
	}

	/** The component types ("Type" of "Type:nick:port") of a segment. */
	public Collection getAllElementsTypeUnderSegment(String segment)
	{
		return typesOf(getComponentsForSegment(segment));
	}

	private static Collection typesOf(Collection comps)
	{
		LinkedHashSet types = new LinkedHashSet();
		for (Object o : comps)
		{
			String c = (String) o;
			int colon = c.indexOf(':');
			if (colon > 0)
				types.add(c.substring(0, colon));
		}
		return new ArrayList(types);
	}

	/** The segments of a service, as written: "segment,segment"; null when it has none. */
	public String getSegmentsForSite(String service)
	{
		return topoIni.getValue(WEB_SITE_SEGMENTS, SITE_PREFIX + service);
	}

	/** The components a service maps to directly. */
	public String[] getMappingForWebSite(String service)
	{
		return list(topoIni.getValue(WEB_SITE_MAPPING, SITE_PREFIX + service));
	}

	/**
	 * The components of a service ("Type:nick:port"): those it maps to and those of its segments; with
	 * level 1 only the heads of the segments' entries.
	 */
	public Vector getAssociatesForSite(String service)
	{
		return getComponentsForSite(service, 2);
	}

	public Vector getComponentsForSite(String service, int level)
	{
		LinkedHashSet comps = new LinkedHashSet(Arrays.asList(getMappingForWebSite(service)));
		String[] segments = list(getSegmentsForSite(service));
		for (int i = 0; i < segments.length; i++)
			comps.addAll(getAssociatesForSegment(segments[i], level));
		return new Vector(comps);
	}

	/** The components of a service with the type moved to the end, "nick:port:Type". */
	public Vector getComponentsForSite(String service)
	{
		Vector nodes = new Vector();
		Vector comps = getAssociatesForSite(service);
		for (int i = 0; i < comps.size(); i++)
		{
			String c = (String) comps.get(i);
			int colon = c.indexOf(':');
			nodes.add(colon > 0 ? c.substring(colon + 1) + ":" + c.substring(0, colon) : c);
		}
		return nodes;
	}

	public ArrayList getAllElementsUnderService(String service)
	{
		return new ArrayList(getAssociatesForSite(service));
	}

	public Collection getAllElementsTypeUnderService(String service)
	{
		return typesOf(getAssociatesForSite(service));
	}

	/** The services. */
	public String[] getWebSites()
	{
		String[] s = topoIni.getVariables(SERVICE);
		return s == null ? new String[0] : s;
	}

	/** Whether the service is a site ([SERVICE] value "site"). */
	public boolean isSiteService(String service)
	{
		String type = topoIni.getValue(SERVICE, service);
		return type != null && type.trim().equalsIgnoreCase("site");
	}

	/** The services that are sites. */
	public Collection getAllSitesOnly()
	{
		ArrayList sites = new ArrayList();
		String[] s = getWebSites();
		for (int i = 0; i < s.length; i++)
			if (isSiteService(s[i]))
				sites.add(s[i]);
		return sites;
	}

	/** Whether the segment belongs to a site. */
	public boolean isSiteSegment(String segment)
	{
		Object sites = getSegmentServiceAssociation().get(segment);
		if (sites == null)
			return false;
		for (Object s : (Vector) sites)
			if (isSiteService((String) s))
				return true;
		return false;
	}

	/** Segment to the Vector of services that include it. */
	public Hashtable getSegmentServiceAssociation()
	{
		Hashtable map = new Hashtable();
		String[] s = getWebSites();
		for (int i = 0; i < s.length; i++)
		{
			String[] segments = list(getSegmentsForSite(s[i]));
			for (int j = 0; j < segments.length; j++)
			{
				Vector services = (Vector) map.get(segments[j]);
				if (services == null)
				{
					services = new Vector();
					map.put(segments[j], services);
				}
				services.add(s[i]);
			}
		}
		return map;
	}

	/** The segments that hold the component. */
	public String[] getSegmentsForComponent(String component)
	{
		ArrayList segments = new ArrayList();
		String[] all = getSegmentNames();
		for (int i = 0; i < all.length; i++)
			if (getComponentsForSegment(all[i]).contains(component))
				segments.add(all[i]);
		return (String[]) segments.toArray(new String[segments.size()]);
	}

	/** The services that hold the component, directly or through a segment. */
	public ArrayList getSitesForComponent(String component)
	{
		ArrayList sites = new ArrayList();
		String[] s = getWebSites();
		for (int i = 0; i < s.length; i++)
			if (getAssociatesForSite(s[i]).contains(component))
				sites.add(s[i]);
		return sites;
	}
}
