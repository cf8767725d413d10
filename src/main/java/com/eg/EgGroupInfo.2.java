package com.eg;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

/**
 * All state here is static, so every instance shares the caches and the virtual INI; the caches
 * are keyed by "segment#group", "group#segment" or the component name.
 */
public class EgGroupInfo {
	private static EgTopoInfo topoinfo;

	/**
	 * All Groups List
	 */
	private static String list = "LIST_OF_GROUPS";

	private static Hashtable grouplist = new Hashtable();
	/**
	 * Caching the Segment and Group Relationship: Segment#Group = NULL, PARTIAL
	 * or FULL
	 */
	public static Hashtable groupSegmentReln = new Hashtable();

	/**
	 * Caching the Group direction per Group#Segment
	 */
	private static Hashtable groupDirection = new Hashtable();

	private static Hashtable groupCompDep = new Hashtable();

	private static Hashtable virtualIni = null;

	private static String[] zoneNames = null;

	private static String[] groupNames = null;

	private static Hashtable groupCompMap = new Hashtable();

	private static Hashtable partialGrpSegMap = new Hashtable();

	private static Hashtable partialGrpSerMap = new Hashtable();

	private static Hashtable partialGrpZoneMap = new Hashtable();

	private static Hashtable groupSegsMap = new Hashtable();

	private static String[] detailVars = null;

	private static Vector detailVals = null;

	private static String[] zoneDetailVars = null;

	// default lock used when no topology info is available
	private static String rsync = new String("rsync");

	/**
	 * Maps each component key to the full group name ("Group:g:NULL" stays as given). A component
	 * listed under several groups ends up with the last matching group in getGroupNames() order,
	 * because put overwrites. Returns null when there are no groups and an empty table when
	 * detailVars is unset.
	 */
	public Hashtable getAllComponentsUnderAllGroups() {
		checkForUpdate();
		Hashtable allComps = new Hashtable();
		String[] allgroups = getGroupNames();
		if (allgroups == null || allgroups.length == 0)
			return null;
		String[] dVs = null;
		Vector dVl = null;

		// assigning global group variable to this lock

		String lActul = rsync;
		if (topoinfo != null) {
			if (topoinfo.iniSave) {
				lActul = EgTopoInfo.syncFlag;
			} else {
				lActul = EgTopoInfo.gsync;

			}
		}
		// Both fields are copied under one lock so the parallel arrays are read as a matching
		// pair.
		synchronized (lActul) {
			dVs = this.detailVars;

			dVl = this.detailVals;

		}

		if (dVs != null) {
			for (int i = 0; i < allgroups.length; i++) {
				String nameOfGroup = allgroups[i];
				String group = new String(nameOfGroup);
				// Strips the wrapper, e.g. "Group:web:NULL" gives "web". The name needs two
				// colons; with only one, lastIndexOf equals indexOf and substring throws.
				if (group.startsWith("Group:"))
					group = group.substring(group.indexOf(":") + 1, group
							.lastIndexOf(":"));
				try {

					int tc = dVs.length;
					for (int j = 0; j < tc; j++) {
						String componentName = "";

						// dVl is indexed in parallel with dVs: dVl[j] holds the group of component
						// dVs[j].
						String value = (String) dVl.get(j);
						if (value != null && value.equals(group)) {
							String key = (String) dVs[j];
							allComps.put(key, nameOfGroup);
						}
					}

				} catch (Exception re) {
					System.out
							.println("Exception in getAllComponentsUnderGroup():"
									+ re);
					re.printStackTrace();
				}
			}
		}
		return allComps;
	}

	/**
	 * This will returns the Component List for the Given Group
	 */
	public ArrayList getAllElementsTypeUnderGroup(String groupName) {
		// Returns the part of each component entry before its first colon, e.g. "a:b" gives "a".
		// An entry without a colon makes substring(0, -1) throw.
		ArrayList compsList = new ArrayList();
		if (groupName == null)
			return compsList;
		if (groupName.startsWith("Group:"))
			groupName = groupName.substring(groupName.indexOf(":") + 1,
					groupName.lastIndexOf(":"));
		ArrayList temp = this.getAllComponentsUnderGroup(groupName);
		int ts = temp.size();
		for (int i = 0; i < ts; i++) {
			String value = (String) temp.get(i);
			value = value.substring(0, value.indexOf(":"));
			compsList.add(value);
		}
		return compsList;
	}

	/**
	 * This will checks for the existence of the component under given group
	 */
	public boolean isComponentExistsUnderGroup(String groupName,
			String componentName) {
		// The match is exact, against the list returned for groupName.
		boolean isthere = false;
		if (groupName == null || componentName == null)
			return isthere;
		checkForUpdate();
		ArrayList list = getAllComponentsUnderGroup(groupName);
		isthere = list.contains(componentName);
		return isthere;
	}

	/**
	 * This will returns the Group Name for the given Component. This will
	 * return multiple groups separated by comma
	 */
	public String getGroupNameForComponent(String componentName) {
		if (componentName == null)
			return null;
		checkForUpdate();
		// An empty string is cached for "no group", so a miss returns null without rescanning
		// every group.
		String cachedGroups = (String) groupCompMap.get(componentName);
		if (cachedGroups != null) {
			if (cachedGroups.length() == 0) {
				return null;
			}
			return cachedGroups;
		}

		String[] grps = getGroupNames();
		if (grps == null)
			return null;
		int gc = grps.length;
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < gc; i++) {
			String gName = grps[i];
			boolean isExist = isComponentExistsUnderGroup(gName, componentName);
			if (isExist) {
				buffer.append(gName);
				buffer.append(",");
			}
		}
		String groups = buffer.toString();
		if (groups.endsWith(","))
			groups = groups.substring(0, groups.lastIndexOf(","));
		groupCompMap.put(componentName, groups);
		if (groups.length() == 0) {
			return null;
		}
		return groups;
	}

	/**
	 * This will returns the Group Name for the given Component. Where segment
	 * inclusion is must
	 */
	public String getGroupNameForComponent(String componentName, String segName) {
		if (componentName == null || segName == null)
			return null;

		checkForUpdate();

		// The cache key is the component alone, so whatever was cached for one segName is returned
		// for any segName. The string "null", compared without case, marks a negative result.
		String cacheGroupForComp = (String) grouplist.get(componentName);

		if (cacheGroupForComp != null) {
			if (cacheGroupForComp.equalsIgnoreCase("null")) {
				return null;
			}
			return cacheGroupForComp;
		}

		return getGroupNameForComponent(componentName, "", segName);
	}

	/**
	 * This will returns the Group Name for the given Component. If direction is
	 * not specified we will return the immediate group.
	 */
	public String getGroupNameForComponent(String componentName,
			String direction, String segName) {

		if (componentName == null || direction == null || segName == null)
			return null;

		checkForUpdate();
		String[] grps = getGroupNames();
		if (grps == null)
			return null;

		try {
			// A null variable list returns null. An exception is only printed, and the lookup
			// continues.
			String[] comps = topoinfo.getVariables(segName);
			if (comps == null)
				return null;
		} catch (Exception e) {
			System.out.println(e
					+ " occured in getting the getGroupNameForComponent");
		}

		String groupName = getGroupNameForComponent(componentName);

		if (groupName == null) {
			grouplist.put(componentName, "null");
			return null;
		}

		// now group is found out.. we have to verify this group
		// belongs to given Segment or not.
		boolean flag = doesSegmentConsistCompleteGroup(segName, groupName);
		if (flag) {
			String dir = null;
			if (direction.equals(""))
				dir = getGroupDirection(groupName, segName);
			else
				dir = getGroupDirection(groupName, segName, direction);
			if (dir == null) {
				grouplist.put(componentName, "null");
				return null;
			}
			grouplist.put(componentName, groupName);
			return groupName;
		} else {
			grouplist.put(componentName, "null");
			return null;
		}
	}

	/**
	 * This will check for the given segment consist Complete Group Components
	 * or not. Pass Virtual INI which is getting swapped.
	 */
	public boolean doesSegmentConsistCompleteGroup(String segName,
			String groupName, Hashtable ini) {
		// Sets the shared virtual INI for this call and every later one until it is assigned
		// again. While it is non-null, the groupCompDep cache is not read.
		EgGroupInfo.virtualIni = ini;
		return doesSegmentConsistCompleteGroup(segName, groupName);
	}

	/**
	 * This will check for the given segment consist Complete Group Components
	 * or not
	 */
	public boolean doesSegmentConsistCompleteGroup(String segName,
			String groupName) {
		// A segment named "NULL" in any case is treated as no segment.
		if (segName == null || segName.equalsIgnoreCase("NULL")
				|| groupName == null)
			return false;

		if (virtualIni == null) { // here it is not passed
			Object depresult = groupCompDep.get(segName + "#" + groupName);
			if (depresult != null) {
				return ((Boolean) depresult).booleanValue();
			}
		}

		ArrayList groupComponents = getAllComponentsUnderGroup(groupName);

		String[] variables = null;

		if (virtualIni == null) {
			topoinfo.getVariables(segName);

			try {
				variables = topoinfo.getVariables(segName);
				if (variables == null)
					return false;
			} catch (Exception e) {
				System.out
						.println(e
								+ " occured in doesSegmentConsistCompleteGroup");
				return false;
			}
		} else {
			// Keys starting with "#" are not treated as variables.
			Enumeration keys = virtualIni.keys();
			List vaList = new ArrayList();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				if (!key.startsWith("#")) {
					vaList.add(key);
				}
			}
			variables = object2stringArray(vaList.toArray());

		}

		if (variables == null || variables.length == 0)
			return false;

		// get count of group components.
		int gcc = groupComponents.size();
		if (gcc == 0)
			return false;

		// A segment that holds the group's own marker variable counts as containing the complete
		// group.
		if (Arrays.asList(variables).contains("Group:" + groupName + ":NULL")) {
			if (virtualIni == null)
				groupCompDep.put(segName + "#" + groupName, new Boolean(true));
			return true;
		}

		String value = null;
		TreeSet temp = new TreeSet();
		TreeSet prevtreeList = new TreeSet();
		String prevvalue = null;
		// A group is complete only if every component is referenced by exactly the same set of
		// variables and has the same own value as the first component. Example: with components A
		// and B, if X and Y both list A and B and A equals B in value, the result is true; if only
		// X lists B, it is false. Matching uses indexOf, so "web1" also matches inside "web10".
		for (int j = 0; j < gcc; j++) {
			temp.clear();
			// current component
			String servername = (String) groupComponents.get(j);
			for (int i = 0; i < variables.length; i++) {
				String var = variables[i];
				String condVals = null;
				if (virtualIni == null)
					condVals = topoinfo.getValue(segName, var);
				else
					condVals = (String) virtualIni.get(var);

				if (condVals != null) {
					boolean present = condVals.indexOf(servername) > -1;
					if (present) {
						temp.add(var);
					}
				}
			}
			if (virtualIni == null)
				value = topoinfo.getValue(segName, servername);
			else
				value = (String) virtualIni.get(servername);

			if (j == 0) {
				// Cloned because temp is cleared for every component.
				prevtreeList = (TreeSet) temp.clone();
				prevvalue = value;
			} else {
				// A missing value for any component returns false without caching. A one-component
				// group always passes.
				if (prevtreeList == null || temp == null || prevvalue == null
						|| value == null)
					return false;

				if (!prevtreeList.equals(temp) || !prevvalue.equals(value)) {
					groupCompDep.put(segName + "#" + groupName, new Boolean(
							false));
					return false;
				}
			}
		}
		groupCompDep.put(segName + "#" + groupName, new Boolean(true));
		return true;
	}

	public boolean doesZoneConsistCompleteGroup(String[] zones, String groupName) {
		if (zones == null || groupName == null || zones.equals("")
				|| groupName.equals(""))
			return false;
		boolean flag = false;
		for (int i = 0; i < zones.length; i++) {
			String z = (String) zones[i];
			if (z != null && !z.equals("")) {
				flag = doesZoneConsistCompleteGroup(z, groupName);
			}
			// Returns true at the first non-empty zone that passes. Null or empty entries are
			// skipped.
			if (flag)
				return true;
		}
		return flag;
	}

	public boolean doesZoneConsistCompleteGroup(String zone, String groupName) {
		return true;
	}

	public ArrayList getAllPartialGroups(boolean appendGroup) {
		checkForUpdate();
		ArrayList list = new ArrayList();
		String[] gNames = getGroupNames();
		if (gNames == null) {
			return list;
		}

		int gc = gNames.length;
		for (int i = 0; i < gc; i++) {
			String name = gNames[i];
			if (isPartialGroup(name)) {
				if (appendGroup) {
					list.add("Group:" + name + ":NULL");
				} else {
					list.add(name);
				}
			}
		}
		return list;
	}

	/**
	 * This will return if group is partial or not all over domain
	 */
	public boolean isPartialGroup(String grpName) {
		boolean isPartialGroup = false;
		if (grpName == null) {
			return false;
		}
		Boolean val = new Boolean(false);
		/*
		 * Partial Group should belongs atleast one of the segment.
		 */

		boolean checkFlag = checkForUpdate();
		boolean inSeg = false;
		// The cache is read only when checkForUpdate() reported no change. A cached false skips
		// the segment scan and moves on to services. The order is segments, then services, then
		// zones, and the first PARTIAL wins.
		if (!checkFlag && partialGrpSegMap.size() != 0) {
			Boolean cachedText = (Boolean) partialGrpSegMap.get((String) grpName);
			if (cachedText != null) {
				inSeg = true;
				if (cachedText.booleanValue()) {
					return true;
				}
			}
		}
		

	String lActul = rsync;
	if (topoinfo != null) {
		if (topoinfo.iniSave) {
			lActul = EgTopoInfo.syncFlag;
		} else {
			lActul = EgTopoInfo.gsync;

		}
	}

		if (!inSeg) {

			// topoinfo must be non-null here, even though the lock choice above allows null.
			String[] segnames = topoinfo.getSegmentNames();
			if (segnames != null) {
				int lc = segnames.length;
				for (int i = 0; i < lc; i++) {
					try {
						String result = groupInSegment(segnames[i], grpName);
						// groupInSegment returns null for an unrelated pair, and the resulting
						// NullPointerException is caught and treated as not partial.
						if (result.equals("PARTIAL")) {
							isPartialGroup = true;
							break;
						}
					} catch (NullPointerException n) {

					}
				}
				// assigning global group variable to this lock

				synchronized (lActul) {
					// false is stored too, so the next call skips this scan.
					partialGrpSegMap.put(grpName, new Boolean(isPartialGroup));
				}

				if (isPartialGroup)
					return true;
			}

		}

		/*
		 * Partial Group also should belongs to atleast one service.
		 */
		boolean inSer = false;
		if (!checkFlag && partialGrpSerMap.size() != 0) {
			Boolean cachedText = (Boolean) partialGrpSerMap.get((String) grpName);
			if (cachedText != null) {
				inSer = true;
				if (cachedText.booleanValue()) {
					return true;
				}
			}
		}
		if (!inSer) {
			String[] allServices = topoinfo.getWebSites();
			if (allServices != null) {
				int ll = allServices.length;
				for (int k = 0; k < ll; k++) {
					try {
						String result = groupInService(allServices[k], grpName);
						if (result.equals("PARTIAL")) {
							isPartialGroup = true;
							break;
						}
					} catch (NullPointerException ne) {
					}
				}
			}

			// assigning global group variable to this lock

			synchronized (lActul) {
				// Stored even when there are no services.
				partialGrpSerMap.put(grpName, new Boolean(isPartialGroup));
			}

			if (isPartialGroup)
				return true;
		}

		/*
		 * Partial Group also should belongs to atleast one zone
		 */
		boolean inZone = false;
		if (!checkFlag && partialGrpZoneMap.size() != 0) {
			Boolean cachedText = (Boolean) partialGrpZoneMap.get((String) grpName);
			if (cachedText != null) {
				inZone = true;
				if (cachedText.booleanValue()) {
					return true;
				}
			}
		}
		if (!inZone) {
			String[] allZones = getZoneNames();
			if (allZones != null) {
				int ll = allZones.length;
				for (int k = 0; k < ll; k++) {
					try {
						String result = groupInZone(grpName, allZones[k]);
						if (result.equals("PARTIAL")) {
							isPartialGroup = true;
							break;
						}
					} catch (NullPointerException ne) {
					}
				}
			}

			// assigning global group variable to this lock
			synchronized (lActul) {
				partialGrpZoneMap.put(grpName, new Boolean(isPartialGroup));
			}

			if (isPartialGroup)
				return true;
		}
		return false;
	}

	/**
	 * This will return if group is PARTIAL or FULL OR the Group is not defined
	 * in domain
	 */
	public String groupInSegment(String segName, String groupName) {
		// The cache holds "NULL", "PARTIAL" or "FULL". It is read and written regardless of the
		// virtual INI.
		String result = (String) groupSegmentReln.get(segName + "#" + groupName);
		if (result != null) {
			if (result.equalsIgnoreCase("NULL"))
				return null;
			else if (result.equalsIgnoreCase("PARTIAL"))
				return "PARTIAL";
			else if (result.equalsIgnoreCase("FULL"))
				return "FULL";
			else
				return null;
		}

		// Partial Group should belongsto atleast one of the segment.
		boolean isGroupExistsUnderSegments = isGroupExistsUnderSegments(
				groupName, segName);

		if (!isGroupExistsUnderSegments) {
			groupSegmentReln.put(segName + "#" + groupName, "NULL");
			return null;
		} else {
			// In case of partial group, the direction may be null for some
			// segments
			// Here under segment group exists. So need to make check for
			// direction
			if (isGroupExistsUnderSegments
					&& this.getGroupDirection(groupName, segName) == null) {
				// The group is PARTIAL when it is present in the segment but has no direction
				// there; otherwise it is FULL.
				groupSegmentReln.put(segName + "#" + groupName, "PARTIAL");
				return "PARTIAL";
			}

		}

		groupSegmentReln.put(segName + "#" + groupName, "FULL");
		return "FULL";

	}

	public boolean isGroupExistsUnderSegments(String groupName, String segName) {
		checkForUpdate();
		ArrayList groupComponents = getAllComponentsUnderGroup(groupName);
		List list = null; 
		
		// Without a virtual INI, a segment whose variables are null leaves list null, and the
		// contains call below throws NullPointerException.
		if (virtualIni == null) {
			if (topoinfo.getVariables(segName) != null) {
				try {
					list = Arrays.asList(topoinfo.getVariables(segName));
				} catch (Exception e) {
					System.out
							.println(e
									+ " occured in isGroupExistsUnderSegments");
				}
			}
		} else {
			list = new ArrayList();
			Enumeration keys = virtualIni.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				if (key.startsWith("#")) {
					continue;

				} else {
					list.add(key);
				}
			}
		}

		
		// The group's own marker counts as presence. Otherwise any single component listed in the
		// segment is enough.
		if (list.contains("Group:" + groupName + ":NULL"))
			return true;

		int lc = groupComponents.size();
		int lc1 = list.size();
		for (int i = 0; i < lc; i++) {
			String name = (String) groupComponents.get(i);
			for (int j = 0; j < lc1; j++) {
				if (list.contains(name)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * This will check group exists under any segment or not.
	 */

	public boolean isGroupExistsUnderAnySegments(String groupName) {
		checkForUpdate();
		String[] segNames = topoinfo.getSegmentNames();
		int lc = segNames.length;
		for (int i = 0; i < lc; i++) {
			String segName = segNames[i];
			if (isGroupExistsUnderSegments(groupName, segName)) {
				return true;
			}
		}
		return false;
	}

	public boolean isGroupExistsUnderAnyZone(String groupName) {
		checkForUpdate();

		String lActul = rsync;

		if (topoinfo != null) {
			if (topoinfo.iniSave) {
				lActul = EgTopoInfo.syncFlag;
			} else {
				lActul = EgTopoInfo.gsync;

			}
		}

		String[] zoneDetailVars = null;

		synchronized (lActul) {
			zoneDetailVars = this.zoneDetailVars;
		}

		if (zoneDetailVars == null || zoneDetailVars.length <= 0) {
			return false;
		}

		// Zone detail entries start with "Group:g:NULL#", so a prefix match finds the group in any
		// zone.
		String startchar = "Group:" + groupName + ":NULL#";
		int c = zoneDetailVars.length;
		for (int k = 0; k < c; k++) {
			if (zoneDetailVars[k].startsWith(startchar)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * To Check whether atleast one independent group exists or not
	 */
	public boolean isAnyIndependentGroupsExist() {
		String[] groups = getGroupNames();
		if (groups != null && groups.length > 0) {
			// true when at least one group has no zone.
			boolean flag = false;
			for (int i = 0; i < groups.length; i++) {
				ArrayList zones = getZoneNameForGroup(groups[i]);
				if (zones == null || zones.size() <= 0) {
					flag = true;
				}
			}
			return flag;
		}
		return false;
	}

	public Hashtable getSegmentsForGroups() {
		boolean flag = checkForUpdate();
		String[] ggroups = getGroupNames();
		if (ggroups == null || ggroups.length == 0) {
			return new Hashtable();
		}
		// The cache is returned when nothing changed or when it holds one entry per group. Groups
		// found in no segment are never stored, so with such a group the map is rebuilt on every
		// call after an update.
		if (!flag || (groupSegsMap.size() != 0
				&& ggroups.length == groupSegsMap.size())) {
			return groupSegsMap;
		}

		String[] allsegs = topoinfo.getSegmentNames();
		if (allsegs == null || allsegs.length == 0) {
			return new Hashtable();
		}
		int segsLength = allsegs.length;
		for (int i = 0; i < ggroups.length; i++) {
			String group = ggroups[i];
			StringBuffer buffer = new StringBuffer();
			for (int j = 0; j < segsLength; j++) {
				if (isGroupExistsUnderSegments(group, allsegs[j])) {
					buffer.append(allsegs[j] + ",");
				}
			}
			String segmentsString = buffer.toString();
			if (segmentsString.endsWith(",")) {
				segmentsString = segmentsString.substring(0, segmentsString
						.lastIndexOf(","));
			}
			if (segmentsString.length() > 0) {

				// assigning global group variable to this lock
				String rs3 = rsync;
				if (topoinfo != null) {
					if (topoinfo.iniSave) {
						rs3 = EgTopoInfo.syncFlag;
					} else {
						rs3 = EgTopoInfo.gsync;

					}
				}

				synchronized (rs3) {
					groupSegsMap.put(group, segmentsString);
				}

			}
		}

		return groupSegsMap;

	}

	/**
	 * To get the list of segments where the given group is exists, separated by
	 * comma
	 */
	public String getSegmentNameForGroup(String groupName) {
		checkForUpdate();
		String[] allsegs = topoinfo.getSegmentNames();
		int segsLength = 0;
		StringBuffer buffer = new StringBuffer();

		if (allsegs == null)
			return null;
		segsLength = allsegs.length;
		for (int j = 0; j < segsLength; j++) {
			if (isGroupExistsUnderSegments(groupName, allsegs[j]))
				buffer.append(allsegs[j] + ",");
		}
		String segmentsString = buffer.toString();
		if (segmentsString.endsWith(","))
			segmentsString = segmentsString.substring(0, segmentsString
					.lastIndexOf(","));
		if (segmentsString.length() > 0)
			return segmentsString;

		return null;
	}

	public TreeSet getLHSComponents(String idx, String compName) {
		String[] comps = null;
		comps = topoinfo.getAllServers(idx);
		TreeSet ts = new TreeSet();

		// comps and allvals are parallel by index. The string "null" marks an empty value, and
		// matching is by substring.
		int arrlength = comps.length;

		Vector allvals = topoinfo.getAllValues(idx);
		for (int i = 0; i < arrlength; i++) {
			String contents = (String) allvals.get(i);
			if (contents != null && !contents.equals("null")) {
				if (contents.indexOf(compName) > -1) {
					ts.add(comps[i]);
				}
			}
		}
		return ts;
	}

	/**
	 * Sets the virtual INI and returns the group direction in the segment
	 */
	public String getGroupDirection(String groupName, String segName,
			Hashtable ini) {
		// Sets the shared virtual INI for this and every later call. While it is set, the
		// groupDirection cache is not read.
		EgGroupInfo.virtualIni = ini;
		return getGroupDirection(groupName, segName);
	}

	/**
	 * return N when no server refers the group, otherwise the direction seen
	 * from the first referring server, or null
	 */
	public String getGroupDirection(String groupName, String segName) {
		// Returns null when the group is not complete in the segment.
		checkForUpdate();
		if (virtualIni == null) { // here it is not passed
			String result1 = (String) groupDirection.get(groupName + "#"
					+ segName);
			if (result1 != null) {

				if (result1.equalsIgnoreCase("NULL")) {
					return null;
				} else {
					return result1;
				}
			}
		}

		ArrayList groupComponents = getAllComponentsUnderGroup(groupName);

		boolean isCompleteGroup = doesSegmentConsistCompleteGroup(segName,
				groupName);

		if (!isCompleteGroup)
			return null;

		String[] allservers = null;

		if (virtualIni == null)
			allservers = topoinfo.getAllServers(segName);
		else {
			List list = new ArrayList();
			Enumeration keys = virtualIni.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				if (!key.startsWith("#")) {
					list.add(key);
				}
			}
			allservers = object2stringArray(list.toArray());
		}

		TreeSet set = new TreeSet(); // to store servers from where group
		// referred
		String groupToSearch = "Group:" + groupName + ":NULL";
		int length = allservers.length;
		for (int i = 0; i < length; i++) {
			// The group's own components are skipped, and only servers that reference the group
			// marker or a component name are collected.
			String servername = allservers[i];

			// do not verify group components.
			if (groupComponents.contains(servername))
				continue;

			String value = null;
			if (virtualIni == null)
				value = topoinfo.getValue(segName, servername);
			else
				value = (String) virtualIni.get(servername);

			if (value.indexOf(groupToSearch) > -1) {
				set.add(servername); // add all the servers where the group
				// components are referred..
			} else {
				int count = groupComponents.size();
				for (int k = 0; k < count; k++) {
					if (value.indexOf((String) groupComponents.get(k)) > -1)
						set.add(servername); // add all the servers where the
					// group components are referred..
				}
			}
		}
		// The set is a TreeSet, so "first" is the lexicographically smallest referring server,
		// which makes the result repeatable.
		int setLength = set.size();
		if (setLength == 0) {
			groupDirection.put(groupName + "#" + segName, "N");
			return "N";
		} else if (setLength >= 1) {
			// take first element of set
			String firstserver = (String) set.first();
			String dirStr = getGroupDirection(groupName, segName, firstserver);
			// A null direction is not cached, so the next call computes it again.
			if (dirStr != null)
				groupDirection.put(groupName + "#" + segName, dirStr);

			return dirStr;
		}
		groupDirection.put(groupName + "#" + segName, "NULL");
		return null;
	}

}
