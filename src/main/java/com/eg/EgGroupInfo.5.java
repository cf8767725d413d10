package com.eg;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Provides details about the groups in the system.
 */

public class EgGroupInfo {

    private static EgTopoInfo topoinfo; // topology info reference
    private static String list = "LIST_OF_GROUPS";
    private static Hashtable compZoneReln = new Hashtable();
    private static String[] zoneNames = null;
    private static String[] groupNames = null;

    /**
     * An empty string as a value marks a segment already looked up and found in no zone.
     */
    private static Hashtable zoneSegMap = new Hashtable(); // table to store all
							   // segments and their
							   // respective zones
    private static Hashtable zoneCompMap = new Hashtable();
    private static Hashtable groupZones = new Hashtable();
    private static Hashtable infraMap = new Hashtable();
    /**
     * Parallel with zoneDetailVals: each entry is an element string with a "#" suffix, and the
     * vector entry at the same index names the zone that owns it.
     */
    private static String[] zoneDetailVars = null;
    private static Vector zoneDetailVals = null;
    /**
     * Built with new String so the default lock is a distinct object and never shares a monitor
     * with the interned "rsync" literal used elsewhere.
     */
    private static String rsync = new String("rsync");

    /**
     * Sets the groupName under each of the zones it belongs to.
     * 
     * @param groupZones
     *        a hashtable for zone-vs-groups.
     */
    public void setZoneGroups(Hashtable groupZones) {
	// The field is static, so every instance sees the table set here.
	EgGroupInfo.groupZones = groupZones;
    }

    /**
     * Retursn the group names under each zone.
     * 
     * @return a hashtable object
     */
    public Hashtable getZoneGroups() {
	return groupZones;
    }

    /**
     * <p>
     * Collects and returns the enitre list infrastructre elements available in
     * each zone. This includes all the elements to the left of Zone and Segment
     * and the Zone and Groups themselves.
     * </p>
     */
    public Hashtable collectAllElementsUnderZone(boolean loadOnly) {
	try {
	    checkForUpdate();
	    Hashtable zoneGroups = new Hashtable();
	    String[] zoneNames = getZoneNames();
	    // With no zones the current shared map is returned as it stands.
	    if ((zoneNames == null) || zoneNames.length == 0)
		return infraMap;
	    for (int i = 0; i < zoneNames.length; i++) {
		ArrayList groups = new ArrayList();
		ArrayList groupNames = new ArrayList();
		ArrayList segmentGroups = new ArrayList();
		ArrayList serviceGroups = new ArrayList();
		ArrayList zoneNodes = new ArrayList();
		ArrayList segmentNodes =
		    getAllSegmentComponentsUnderZone(zoneNames[i]);
		ArrayList serviceNodes =
		    getAllServiceComponentsUnderZone(zoneNames[i]);
		ArrayList elements =
		    getAllElementsUnderZone(zoneNames[i], 0, false);
		groups.addAll(getAllGroupsUnderZone(zoneNames[i], true));
		if (groups != null && groups.size() > 0)
		    for (int j = 0; j < groups.size(); j++) {
			String name = (String) groups.get(j);
			// Keeps the text between the first and last colon, e.g. "Group:g1:NULL" gives "g1".
			name =
			    name.substring(name.indexOf(":") + 1, name
				.lastIndexOf(":"));
			groupNames.add(name);
		    }
		zoneGroups.put(zoneNames[i], groupNames);
		// Fills the shared static infraMap under the keys "Zone:<z>", "Segment:<z>", "Service:<z>"
		// and "Group:<z>"; keys of zones no longer listed are left in place.
		infraMap.put("Zone" + ":" + zoneNames[i], elements);
		infraMap.put("Segment" + ":" + zoneNames[i], segmentNodes);
		infraMap.put("Service" + ":" + zoneNames[i], serviceNodes);
		infraMap.put("Group" + ":" + zoneNames[i], groups);

	    }
	    setZoneGroups(zoneGroups); // Setting the group names under each
			       // zone.
	} catch (Exception e) {
	    // On failure the stack trace is printed and the map comes back as filled so far.
	    e.printStackTrace();
	}
	return infraMap;
    }

    /**
     * This method returns the groups, zones, segments, services and the rest
     * elements(nodes) as ArrayList under each zone.
     * 
     * @return Hashtable an infrastructure info under each zone.
     */
    public Hashtable getAllServersOfType() {
	Hashtable infrastructureList = new Hashtable();
	try {
	    checkForUpdate();
	    String[] zoneNames = getZoneNames();
	    if ((zoneNames == null) || zoneNames.length == 0)
		return infrastructureList;
	    // Replaces the shared map, then merges the zone, segment and service lists of each zone
	    // into one sorted list; groups stay under their own "Group:<z>" key.
	    infraMap = collectAllElementsUnderZone(false);
	    for (int i = 0; i < zoneNames.length; i++) {
		ArrayList groups =
		    (ArrayList) infraMap.get("Group" + ":" + zoneNames[i]);
		infrastructureList
		    .put("Group" + ":" + zoneNames[i], groups);
		ArrayList zones_Array =
		    (ArrayList) infraMap.get("Zone" + ":" + zoneNames[i]);
		ArrayList segment_Array =
		    (ArrayList) infraMap
			.get("Segment" + ":" + zoneNames[i]);
		ArrayList services_Array =
		    (ArrayList) infraMap.get("Service" + ":" + zoneNames[i]);
		ArrayList compNodes = new ArrayList();
		compNodes.addAll(zones_Array);
		compNodes.addAll(segment_Array);
		compNodes.addAll(services_Array);
		Collections.sort(compNodes);
		infrastructureList.put(zoneNames[i], compNodes);
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return infrastructureList;
    }

    /**
     * Returns all the servers under the segments of the zone.
     * 
     * @param zoneName
     *        the name of the zone.
     * @return an arraylist of segment components
     */
    public ArrayList getAllSegmentComponentsUnderZone(String zoneName) {

	ArrayList segmentsUnderZone = new ArrayList();
	if (zoneName == null)
	    return segmentsUnderZone;
	ArrayList segments = getSegmentsUnderZone(zoneName, false);
	int len = segments.size();
	for (int i = 0; i < len; i++) {
	    String segment = (String) segments.get(i);
	    try {
		segmentsUnderZone.addAll(topoinfo
		    .getAssociatesForSegment(segment, 2));
	    } catch (Exception e) {
		// A NullPointerException is skipped silently; any other failure is printed and the loop
		// goes on with the next segment.
		if (!(e instanceof NullPointerException)) {
		    System.out
			.println(e
			    + " occured in getAllSegmentComponentsUnderZone");
		}
	    }
	}
	return segmentsUnderZone;
    }

    /**
     * Returns all the servers under the services of the zone.
     * 
     * @param zoneName
     *        the name of the zone.
     * @return the list of components for the service under the zone.
     */
    public ArrayList getAllServiceComponentsUnderZone(String zoneName) {

	ArrayList serviceCompuUnderZone = new ArrayList();
	ArrayList services = getServicesUnderZone(zoneName, false);
	int len = services.size();
	for (int i = 0; i < len; i++) {
	    String service = (String) services.get(i);
	    // Failures here are not caught and propagate to the caller.
	    serviceCompuUnderZone.addAll(topoinfo
	        .getAssociatesForSite(service));
	}
	return serviceCompuUnderZone;

    }

    /**
     * Returns all the components available under a given zone. For segment it
     * will include all types of servers available under it. Not just including
     * the segment name.
     * 
     * @param zoneName
     *        the name of the zone.
     * @return the list of components under the zone.
     */
    public ArrayList getAllComponentsTypeUnderZone(String zoneName) {

	ArrayList allComponents = new ArrayList();

	if (zoneName == null) {
	    return allComponents;
	}
	TreeSet components = new TreeSet();
	ArrayList elements = getAllElementsTypeUnderZone(zoneName);
	final int len = elements.size();
	for (int i = 0; i < len; i++) {
	    String element = (String) elements.get(i);
	    // Segment and service types are replaced by the element types found under each of their
	    // members; all other types are added as they are.
	    if (element.equalsIgnoreCase("Segment")) {
		ArrayList segServers =
		    getAllServersOfType("Segment", zoneName);
		final int size = segServers.size();
		for (int j = 0; j < size; j++) {
		    String server = (String) segServers.get(j);
		    String segment =
			server.substring(server.indexOf(":") + 1, server
			    .lastIndexOf(":"));
		    components.addAll(topoinfo
			.getAllElementsTypeUnderSegment(segment));
		}

	    } else if (element.equalsIgnoreCase("Service")) {

		ArrayList segServers =
		    getAllServersOfType("Service", zoneName);
		final int size = segServers.size();
		for (int j = 0; j < size; j++) {
		    String server = (String) segServers.get(j);
		    String service =
			server.substring(server.indexOf(":") + 1, server
			    .lastIndexOf(":"));
		    try {
			components.addAll(topoinfo
			    .getAllElementsTypeUnderService(service));
		    } catch (Exception e) {
			System.out
			    .println(e
				+ " occured in getAllComponentsTypeUnderZone");
		    }
		}

	    } else {
		components.add(element);
	    }
	}
	allComponents.addAll(components);
	return allComponents;
    }

    public ArrayList getAllElementsTypeUnderZone(String zoneName) {
	ArrayList types = new ArrayList();
	if (zoneName == null) {
	    return types;
	}
	TreeSet elements = new TreeSet();
	ArrayList zoneElems = getAllElementsUnderZone(zoneName);
	final int len = zoneElems.size();
	for (int i = 0; i < len; i++) {
	    String elem = (String) zoneElems.get(i);
	    // The type is the text before the first colon, e.g. "Group:g1:NULL" gives "Group", and the
	    // types inside g1 are added as well.
	    elements.add(elem.substring(0, elem.indexOf(":")));
	    if (elem.startsWith("Group:")) {
		String name =
		    elem.substring(elem.indexOf(":") + 1, elem.lastIndexOf(":"));
		elements.addAll(getAllElementsTypeUnderGroup(name));
	    }
	}
	types.addAll(elements);
	TreeSet groups = getAllGroupsUnderZone(zoneName, false);
	// "Group" is appended after the sorted types, so it sits at the end rather than in sorted
	// order, and groups reached only through segments or services also count.
	if (groups.size() > 0)
	    types.add("Group");
	return types;
    }

    /**
     * This method returns the list of infrastructure/node components present
     * under the given zone.
     * 
     * @param zoneName
     *        the name of the zone.
     * @return the list of infrastructure components in the given zone.
     */
    public ArrayList getAllComponentsUnderZone(String zoneName) {
	return getAllComponentsUnderZone(zoneName, true);
    }

    /**
     * Returns the components under each zone, including those of sub zones.
     * 
     * @return a hashtable of zone name vs. its components
     */
    public Hashtable getAllComponentsUnderZone() {

	String[] zoneNames = getZoneNames();
	// Each call replaces the shared zoneCompMap with a fresh table.
	zoneCompMap = new Hashtable();

	if (zoneNames == null || zoneNames.length == 0) {
	    return zoneCompMap;
	}
	for (int i = 0; i < zoneNames.length; i++) {
	    ArrayList zoneComp = getAllComponentsUnderZone(zoneNames[i], true);
	    zoneCompMap.put(zoneNames[i], zoneComp);
	}
	return zoneCompMap;
    }

    /**
     * Returns the components under each zone, with groups kept as prefixed
     * group entries.
     * 
     * @return a hashtable of zone name vs. its components and groups
     */
    public Hashtable getAllComponentsUnderZone(boolean withPrefix) {

	String[] zoneNames = getZoneNames();
	// Each call replaces the shared zoneCompMap, and groups are always kept as prefixed entries.
	zoneCompMap = new Hashtable();

	if (zoneNames == null || zoneNames.length == 0) {
	    return zoneCompMap;
	}
	for (int i = 0; i < zoneNames.length; i++) {
	    ArrayList zoneComp =
		getAllComponentsAndGroupsUnderZone(zoneNames[i], true,
		    true);
	    zoneCompMap.put(zoneNames[i], zoneComp);
	}
	return zoneCompMap;
    }

    /**
     * This method returns the list of infrastructure/node components present
     * under the given zone. This can also include the sub-zones.
     * 
     * @param zoneName
     *        the name of the zone.
     * @param includeDescendants
     *        if set true then it will include the list of components under the
     *        sub zones as well otherwise it will return the list of components
     *        directly under the zone.
     * @param prefix
     *        if set true then groups are added as they are, otherwise their
     *        components are added.
     * @return the list of infrastructure components in the given zone.
     */
    public ArrayList getAllComponentsAndGroupsUnderZone(String zoneName,
	    boolean includeDescendants, boolean prefix) {
        checkForUpdate();
	// Results are cached per zone and descendant flag, e.g. "web/true", and a hit hands back a
	// copy so callers cannot alter the cached list.
	Object obj = compZoneReln.get(zoneName + "/" + includeDescendants);
	if (obj != null) {
	    ArrayList list = (ArrayList) obj;
	    ArrayList ret = new ArrayList(list);
	    return ret;
	}
	// A TreeSet keeps the merged components sorted and without duplicates across segments,
	// services, groups and sub zones.
	TreeSet components = new TreeSet();
	Vector zonesDetails = null;
	String[] zoneDetails = null;
	String rsy = rsync;
	// The lock is EgTopoInfo.syncFlag or EgTopoInfo.gsync depending on iniSave, and rsync only
	// when topoinfo is null, so writers of the zone detail fields must hold the same object.
	if (topoinfo != null) {
	    if (topoinfo.iniSave) {
		rsy = EgTopoInfo.syncFlag;
	    } else {
		rsy = EgTopoInfo.gsync;
	    }
	}
	// Both snapshots are taken under one lock so the element array and its zone vector are read as
	// a matching pair; entry j of the array belongs to the zone at index j of the vector.
	synchronized (rsy) {
	    zoneDetails = zoneDetailVars;
	    zonesDetails = zoneDetailVals;
	}
	if (zoneDetails != null) {
	    try {
		int zlen = zoneDetails.length;
		String cZone = zoneName;
		for (int j = 0; j < zlen; j++) {
		    if (((String) zonesDetails.get(j)).equals(cZone)) {
			// Only the text before the first "#" is used, e.g. "Segment:s1:NULL#x" gives
			// "Segment:s1:NULL".
			String element =
			    zoneDetails[j].substring(0, zoneDetails[j]
				.indexOf("#"));
			if (includeDescendants
			    && element.startsWith("Zone:")) {
			    String subZone =
				element.substring(element.indexOf(":") + 1,
				    element.lastIndexOf(":"));
			    // Skips a zone that lists itself, compared ignoring case, so the recursion does
			    // not loop on that entry.
			    if (!subZone.equalsIgnoreCase(zoneName)) {
				components
				    .addAll(getAllComponentsUnderZone(
					subZone, includeDescendants));
			    }
			} else if (element.startsWith("Segment:")) {
			    String segment =
				element.substring(
				    element.indexOf(":") + 1, element
					.lastIndexOf(":"));
			    components.addAll(Arrays.asList(topoinfo
				.getAllServers(segment)));

			} else if (element.startsWith("Service:")) {
			    String site =
				element.substring(
				    element.indexOf(":") + 1, element
					.lastIndexOf(":"));
			    Vector nodes = topoinfo.getComponentsForSite(site);
			    final int size = nodes.size();
			    for (int s = 0; s < size; s++) {
				String node = (String) nodes.elementAt(s);
				// Swaps the two parts around the last colon, e.g. "n1:Web" becomes "Web:n1"; nodes
				// without a colon are dropped.
				int pos = node.lastIndexOf(":");
				if (pos >= 0) {
				    String str1 = node.substring(pos + 1);
				    String str2 = node.substring(0, pos);
				    components.add(str1 + ":" + str2);
				}
			    }
			} else if (element.startsWith("Group:")) {
			    // With prefix the group stays as a single "Group:name:..." entry; without it the
			    // group is replaced by its member components.
			    if (prefix)
				components.add(element);
			    else {
				String grpName =
				    element.substring(
					element.indexOf(":") + 1,
					element.lastIndexOf(":"));
				ArrayList grpElms =
				    getAllComponentsUnderGroup(grpName);
				if (grpElms != null && grpElms.size() > 0)
				    components.addAll(grpElms);
			    }
			} else if (!element.startsWith("Zone:")) {
			    components.add(element);
			}
		    }
		}
	    } catch (Exception e) {
		// Any failure stops the scan, and whatever was collected so far is still cached and
		// returned.
		System.out.println("Exception in getAllComponentsUnderZone():"
		    + e);
		e.printStackTrace();
	    }
	}
	ArrayList groupElms = new ArrayList(components);
	compZoneReln.put(zoneName + "/" + includeDescendants, groupElms);
	return groupElms;
    }

    /**
     * This method returns the list of infrastructure/node components present
     * under the given zone. This can also include the sub-zones.
     * 
     * @param zoneName
     *        the name of the zone.
     * @param includeDescendants
     *        if set true then it will include the list of components under the
     *        sub zones as well otherwise it will return the list of components
     *        directly under the zone.
     * @return the list of infrastructure components in the given zone.
     */
    public ArrayList getAllComponentsUnderZone(String zoneName,
	    boolean includeDescendants) {
        checkForUpdate();
	// Results are cached per zone and descendant flag, e.g. "web/true", and a hit hands back a
	// copy so callers cannot alter the cached list.
	Object obj = compZoneReln.get(zoneName + "/" + includeDescendants);
	if (obj != null) {
	    ArrayList list = (ArrayList) obj;
	    ArrayList ret = new ArrayList(list);
	    return ret;
	}
	TreeSet components = new TreeSet();
	Vector zonesDetails = null;
	String[] zoneDetails = null;
	String rsy = rsync;
	if (topoinfo != null) {
	    if (topoinfo.iniSave) {
		rsy = EgTopoInfo.syncFlag;
	    } else {
		rsy = EgTopoInfo.gsync;
	    }
	}
	synchronized (rsy) {
	    zoneDetails = zoneDetailVars;
	    zonesDetails = zoneDetailVals;
	}
	if (zoneDetails != null) {
	    try {
		int zlen = zoneDetails.length;
		String cZone = zoneName;
		for (int j = 0; j < zlen; j++) {
		    if (((String) zonesDetails.get(j)).equals(cZone)) {
			String element =
			    zoneDetails[j].substring(0, zoneDetails[j]
				.indexOf("#"));
			if (includeDescendants
			    && element.startsWith("Zone:")) {
			    String subZone =
				element.substring(element.indexOf(":") + 1,
				    element.lastIndexOf(":"));
			    // Skips a zone that lists itself, compared ignoring case, so the recursion does
			    // not loop on that entry.
			    if (!subZone.equalsIgnoreCase(zoneName)) {
				components
				    .addAll(getAllComponentsUnderZone(
					subZone, includeDescendants));
			    }
			} else if (element.startsWith("Segment:")) {
			    String segment =
				element.substring(
				    element.indexOf(":") + 1, element
					.lastIndexOf(":"));
			    components.addAll(Arrays.asList(topoinfo
				.getAllServers(segment)));

			} else if (element.startsWith("Service:")) {
			    String site =
				element.substring(
				    element.indexOf(":") + 1, element
					.lastIndexOf(":"));
			    Vector nodes = topoinfo.getComponentsForSite(site);
			    final int size = nodes.size();
			    for (int s = 0; s < size; s++) {
				String node = (String) nodes.elementAt(s);
				// Swaps the two parts around the last colon, e.g. "n1:Web" becomes "Web:n1"; nodes
				// without a colon are dropped.
				int pos = node.lastIndexOf(":");
				if (pos >= 0) {
				    String str1 = node.substring(pos + 1);
				    String str2 = node.substring(0, pos);
				    components.add(str1 + ":" + str2);
				}
			    }
			} else if (element.startsWith("Group:")) {
			    String grpName =
				element.substring(
				    element.indexOf(":") + 1, element
					.lastIndexOf(":"));
			    ArrayList grpElms =
				getAllComponentsUnderGroup(grpName);
			    if (grpElms != null && grpElms.size() > 0)
				components.addAll(grpElms);
			} else if (!element.startsWith("Zone:")) {
			    components.add(element);
			}
		    }
		}
	    } catch (Exception e) {
		// Any failure stops the scan, and whatever was collected so far is still cached and
		// returned.
		System.out.println("Exception in getAllComponentsUnderZone():"
		    + e);
		e.printStackTrace();
	    }
	}
	ArrayList groupElms = new ArrayList(components);
	compZoneReln.put(zoneName + "/" + includeDescendants, groupElms);
	return groupElms;
    }

    /**
     * This method checks whether a given group is a complete group under the
     * supplied zone or not.
     * 
     * @param groupName
     *        the group name to be checked
     * @param zoneName
     *        the name of the zone.
     * @return "COMPLETE" if the group is complete within the zone, "PARTIAL"
     *         if only some of its components are in the zone, "NULL" if none
     *         are, otherwise an empty string
     */
    public String groupInZone(String groupName, String zoneName) {

	String result = "";
	ArrayList groupElms = getAllComponentsUnderGroup(groupName);
	ArrayList zoneElms = getAllComponentsUnderZone(zoneName);
	ArrayList groupElem = new ArrayList();

	groupElem.addAll(groupElms);

	int total = groupElem.size();

	// What remains are group components missing from the zone; e.g. 4 members with 1 left over
	// gives PARTIAL, and an empty group gives COMPLETE.
	groupElem.removeAll(zoneElms);

	int len = groupElem.size();

	// removeAll never grows the list, so one of these three branches always applies and the
	// initial empty value is not returned.
	if (len == 0) {
	    result = "COMPLETE";
	} else if (len == total) {
	    result = "NULL";
	} else if (len < total) {
	    result = "PARTIAL";
	}

	return result;
    }

    /**
     * This method returns a set of groups which are partial in the given zone.
     * 
     * @param zoneName
     *        the name of the zone.
     * @return a set of partial groups in the given zone.
     */
    public TreeSet getAllPartialGroupsUnderZone(String zoneName,
	    boolean prefix) {

	TreeSet groups = new TreeSet();
	if (zoneName == null)
	    return groups;
	String[] groupNames = getGroupNames();
	if (groupNames == null)
	    return groups;
	int len = groupNames.length;
	for (int i = 0; i < len; i++) {
	    String status = groupInZone(groupNames[i], zoneName);

	    if (status.equals("PARTIAL")) {
		if (prefix) {
		    // The prefixed form uses "NULL" as its last field, e.g. "Group:g1:NULL".
		    groups.add("Group:" + groupNames[i] + ":" + "NULL");
		} else {
		    groups.add(groupNames[i]);
		}
	    }
	}
	return groups;
    }

    /**
     * This method returns a set of groups which are present in the given zone.
     * 
     * @param zoneName
     *        the name of the zone.
     * @return a set of groups in the given zone.
     */
    public TreeSet getAllGroupsUnderZone(String zoneName, boolean prefix) {
	TreeSet groups = new TreeSet();
	if (zoneName == null)
	    return groups;
	Vector allElems = new Vector();
	allElems.addAll(getAllElementsUnderZone(zoneName));
	int len = allElems.size();
	for (int i = 0; i < len; i++) {
	    String element = (String) allElems.get(i);
	    if (element.startsWith("Group:")) {
		if (prefix) {
		    if (!groups.contains(element))
			groups.add(element);
		} else {
		    String grp =
			element.substring(element.indexOf(":") + 1, element
			    .lastIndexOf(":"));
		    if (!groups.contains(grp))
			groups.add(grp);
		}
	    } else if (element.startsWith("Segment:")) {
		String segment =
		    element.substring(element.indexOf(":") + 1, element
			.lastIndexOf(":"));
		// Groups are also gathered from the segments and services of the zone.
		groups
		    .addAll(getAllGroupsUnderSegment(segment, prefix, false));
	    } else if (element.startsWith("Service:")) {
		String site =
		    element.substring(element.indexOf(":") + 1, element
			.lastIndexOf(":"));
		groups.addAll(getAllGroupsUnderService(site, prefix, false));
	    }
	}
	return groups;
    }

    /**
     * Returns all the group names in all zones.
     * 
     * @return the list of group names in all zones.
     */
    public TreeSet getAllGroupsFromZones(boolean withPrefix) {
	TreeSet groups = new TreeSet();
	String[] zoneNames = getZoneNames();
	// getZoneNames must return a non-null array here.
	for (String zone : zoneNames) {
	    groups.addAll(getAllGroupsUnderZone(zone, withPrefix));
	}
	return groups;
    }

    /**
     * Returns all the partial group names in all zones.
     * 
     * @return the list of partial group names in all zones.
     */
    public TreeSet getAllPartialGroupsFromZones(boolean withPrefix) {
	TreeSet partialGroups = new TreeSet();
	String[] zoneNames = getZoneNames();

	// getZoneNames must return a non-null array here.
	for (String zone : zoneNames) {
	    partialGroups.addAll(getAllPartialGroupsUnderZone(zone,
		withPrefix));
	}
	return partialGroups;
    }

    /**
     * Returns independent groups(groups which are not in any zone).
     * 
     * @return the list of independent groups
     */
    public TreeSet getIndependentGroups(boolean withPrefix) {
	TreeSet indiGroups = new TreeSet();
	String[] groupNames = getGroupNames();
	// getGroupNames must return a non-null array here, unlike in getAllPartialGroupsUnderZone.
	int len = groupNames.length;
	for (int i = 0; i < len; i++) {
	    if (withPrefix) {
		// Candidates use the same "Group:name:NULL" form as the prefixed zone results so that
		// removeAll can match them.
		indiGroups.add("Group:" + groupNames[i] + ":" + "NULL");
	    } else {
		indiGroups.add(groupNames[i]);
	    }
	}
	indiGroups.removeAll(getAllGroupsFromZones(withPrefix));
	indiGroups.removeAll(getAllPartialGroupsFromZones(withPrefix));
	indiGroups.removeAll(getAllGroupsUnderSegments(withPrefix));
	return indiGroups;
    }

    /**
     * Returns the list of components not in the given zone.
     * 
     * @param zoneName
     *        the name of the zone.
     * @return the list of components not in the given zone.
     */
    public ArrayList getAllElementsExceptZone(String zoneName) {

	String[] globalZones = getZoneNames();
	ArrayList components = new ArrayList();

	if (zoneName == null || globalZones == null)
	    return components;

	// Services linked to an element are looked up by the full element string, and topoinfo must be
	// set for this call.
	Hashtable segmentServices =
	    topoinfo.getSegmentServiceAssociation();

	for (String zone : globalZones) {
	    if (zone.equals(zoneName))
		continue;
	    ArrayList<String> eachComp = getAllElementsUnderZone(zone);
	    for (String grpElem: eachComp) {
		// A plain list is used, so an element reachable from several zones appears once per zone.
		components.add(grpElem);
		if (segmentServices != null) {
		    TreeSet services =
			(TreeSet) segmentServices.get(grpElem);
		    if (services != null) {
			components.addAll(services);
		    }
		}
	    }
	}
	return components;
    }

    /**
     * This method checks if the component is present in the given zone.
     * 
     * @param zoneName
     *        the name of the zone
     * @param component
     *        the component to be tested
     * @return true if the component is present in the given zone otherwise
     *         false.
     */
    public boolean doesComponentExistUnderZone(String zoneName,
	    String component) {
	checkForUpdate();
	ArrayList zoneComponents = getAllComponentsUnderZone(zoneName);
	ArrayList allElements = getAllElementsUnderZone(zoneName, 0, false);
	// Checks both the expanded components and the raw elements, so a server and a
	// "Segment:s1:NULL" entry can both match.
	if (zoneComponents.contains(component) || allElements.contains(component))
	    return true;
	else
	    return false;
    }

    /**
     * This method checks if the element is present in the given zone.
     * 
     * @param zoneName
     *        the name of the zone
     * @param str
     *        the element to be tested
     * @return true if the element is present in the given zone otherwise
     *         false.
     */
    public boolean doesElementExistUnderZone(String zoneName, String str) {
	checkForUpdate();
	String parent = zoneName;

	ArrayList allStr = getAllElementsUnderZone(parent, 0, false);
	return allStr.contains(str);
    }

    /**
     * This method checks if the element is present in the given service group.
     * 
     * @param compName
     *        the name of the service group.
     * @param str
     *        the element to be tested
     * @return true if the element is present in the given service group
     *         otherwise false.
     */
    public boolean doesElementExistUnderServiceGroups(String compName,
	    String str) {
	checkForUpdate();
	return getAllServicesFromServiceGroup(compName).contains(str);
    }

    /**
     * This method checks if the element exist in the any of the zones.
     * 
     * @param str
     *        the name of component/element.
     * @return true if the components are present in any one of the global
     *         zone(s) otherwise false.
     */
    public boolean doesElementExistUnderAnyZone(String str) {

	if (str == null)
	    return false;

	String[] globalZone = getZoneNames();

	if (globalZone != null) {
	    for (String zone : globalZone) {
		if (doesElementExistUnderZone(zone, str)) {
		    return true;
		}
	    }
	}
	return false;
    }

    /**
     * Checks if the component is present in any of the zones except the one
     * provided.
     * 
     * @param zoneName
     *        the name of the zone which has to be avoided.
     * @param component
     *        the component which has to be checked.
     * @return true if the component exists in any other zone, otherwise it
     *         returns false.
     */
    public boolean doesComponentExistExceptZone(String zoneName,
	    String component) {
	checkForUpdate();
	String[] zones = getZoneNames();
	if (zones != null) {
	    int len = zones.length;
	    for (int j = 0; j < len; j++) {
		if (!zones[j].equals(zoneName)) {
		    if (doesComponentExistUnderZone(zones[j], component))
			return true;
		    // Besides direct membership, a segment, service or sub zone also counts when it is
		    // only partly present, that is when the status check returns anything non-null.
		    if (component.indexOf("Segment:") > -1) {
			// From here on the bare name is used for the remaining checks and zones, e.g.
			// "Segment:s1:NULL" becomes "s1".
			component =
			    component.substring(
				component.indexOf(":") + 1, component
				    .lastIndexOf(":"));

			String segSt =
			    segmentInZone(component, zones[j]);
			if (segSt != null)
			    return true;
		    }
		    if (component.indexOf("Service:") > -1) {
			component =
			    component.substring(component.indexOf(":") + 1,
				component.lastIndexOf(":"));
			String srvSt =
			    serviceInZone(component, zones[j]);
			if (srvSt != null)
			    return true;
		    }
		    if (component.indexOf("Zone:") > -1) {
			component =
			    component.substring(component.indexOf(":") + 1,
				component.lastIndexOf(":"));
			boolean srvSt =
			    isSubZone(component, zones[j], false);
			if (srvSt)
			    return true;
		    }
		}
	    }
	}
	return false;
    }

    /**
     * Returns the zone under which the given segment exists.
     * 
     * @param segment
     *        the name of the segment.
     * @return the zone of the segment, otherwise null.
     */
    public String getZoneNameForSegment(String segment) {
	checkForUpdate();
	// The table holds three states: null means not yet looked up, "" means in no zone, anything
	// else is the zone name.
	String zone = (String) zoneSegMap.get(segment);
	// if not present in hashtable check from the global list.
	if (zone != null) {
	    if (zone.length() == 0)
		return null;
	    else
		return zone;
	}
	String[] zoneNames = getZoneNames();
	if (zoneNames != null) {
	    int len = zoneNames.length;
	    for (int j = 0; j < len; j++) {
		// Segments are matched in their element form, e.g. "Segment:s1:NULL", and the first zone
		// in getZoneNames order wins.
		if (doesElementExistUnderZone(zoneNames[j], "Segment:" + segment + ":NULL")) {
		    zoneSegMap.put(segment, zoneNames[j]);
		    return zoneNames[j];
		}
	    }
	}
	// An empty string records that the segment was checked and found in no zone, so later calls
	// return null without scanning again.
	zoneSegMap.put(segment, "");
	return null;
    }

    /**
     * Returns the zone under which each of the segments is a complete segment.
     * 
     * @param segArray
     *        ArrayList of segments.
     * @return a hashtable of segment vs. zone, with an empty zone if the
     *         segment is complete in no zone.
     */
    public Hashtable getZonesForSegments(ArrayList segArray) {
	checkForUpdate();
	Hashtable ret = new Hashtable();
	String[] zoneNames = getZoneNames();
	// With no zones the result is empty, and the given segments do not appear in it at all.
	if (zoneNames != null && zoneNames.length > 0) {
	    String segStatus = null;
	    int len = zoneNames.length;
	    for (int i = 0; i < segArray.size(); i++) {
		String segment = (String) segArray.get(i);
		boolean present = false;
		// Shares zoneSegMap with getZoneNameForSegment; here a zone is recorded only when the
		// segment is COMPLETE in it, the first such zone winning.
		String zone = (String) zoneSegMap.get(segment);
		if (zone == null) {
		    for (int j = 0; j < len; j++) {
			segStatus = segmentInZone(segment, zoneNames[j]);
			if (segStatus != null
			    && segStatus.equals("COMPLETE")) {
			    zoneSegMap.put(segment, zoneNames[j]);
			    ret.put(segment, zoneNames[j]);
			    present = true;
			    break;
			}
		    }
		    if (!present) {
			zoneSegMap.put(segment, "");
			// An empty string marks a segment complete in no zone, both in the result and in the
			// shared cache.
			ret.put(segment, "");
		    }
		} else {
		    ret.put(segment, zone);
		}
	    }
	}
	return ret;
    }

}
