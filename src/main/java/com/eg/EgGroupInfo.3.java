package com.eg;
import com.zenrero.monitor.alarms.AlarmPriorities;
import com.zenrero.util.Sorter;
import com.zenrero.util.StringUtils;

import jakarta.servlet.http.HttpSession;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Converts between component lists and group entries of the form Group:name:NULL. It also
 * aggregates states of groups, segments, services and zones by highest priority. topoinfo,
 * virtualIni and zoneNames are static and shared by all instances.
 */
public class EgGroupInfo {
    // Object holding complete topology data for all the systems.
    private static EgTopoInfo topoinfo;

    private static String list = "LIST_OF_GROUPS";

    // variable for virtual Topology
    static private Hashtable virtualIni = null;

    // Used in getZoneElementState
    private List elementWithState;
    /**
     * Mirrors the names already stored in elementWithState, so each element is recorded once
     * across repeated and recursive getZoneState calls. Keep the two fields in step.
     */
    private TreeSet elementSetWithState ;

    private HttpSession session ;
    private AlarmPriorities ap;
    private List sitesWithStatus;

    // This variable is used to store the zonenames.
    private static String[] zoneNames = null;

    /**
     * The function returns the direction of the group under a segment or NULL
     * (Independent_servers) if all the components in the group have Networks
     * with the same direction. If the Networks of the components of this
     * group do not have the same direction then null is returned.
     *
     * @param groupName The group under which the components that are used
     * for initialising the group belong to.
     *
     * @param segmentName The segment under which the group is displayed.
     *
     * @param cellName The cell under which the segment is defined.
     *
     * @return Segement direction value if all the components of this group have
     * networks with the same direction else null.
     */

    public String getGroupDirection(String groupName, String segmentName,
                                    String cellName) {

        boolean L = false; // This boolean is used if direction is ':L'.
        boolean N = false;// This boolean is used if direction is ':N'.
        String value;
        String component;
        if (groupName == null || segmentName == null || cellName == null)
            return null;
        // Return null if the goup is not exactly present under the segment.
        if ( !doesSegmentConsistCompleteGroup(segmentName, groupName) )
            return null;

        if (cellName == null || cellName.equalsIgnoreCase("null")) { // For
            // non-cellular
            // configuration,
            // the
            // value
            // is N.
            return "N";
        } else {
            // Collect the keys of the virtual topology.
            if ( virtualIni != null ){
            	Enumeration allKeys = virtualIni.keys();
            	List keys = new ArrayList();
            	// Construct the keys List from enumeration
            	while (allKeys.hasMoreElements()) {
                	keys.add(allKeys.nextElement());
            	}
            }
            // When virtualIni is installed, it replaces topoinfo and is keyed by cellName only.
            if ( virtualIni == null )
        		value = (String) topoinfo.getValue(segmentName, cellName);
        	else
        		value = (String) virtualIni.get(cellName);

            // The value attribute of the key gives the direction of
            // Network of each component.
            // However, if the value holds the group entry Group:groupName:NULL,
            // then get the direction from that entry.
            String groupNullValue = "Group:" + groupName + ":NULL";
            // Containment checks on the topology value. If a Group:groupName:NULL entry exists,
            // its own ":L" or ":N" suffix decides, and the components are not examined.
            if (value.indexOf(groupNullValue) > -1) {
                if (value.indexOf(groupNullValue + ":L") > -1)
                    L = true;
                if (value.indexOf(groupNullValue + ":N") > -1)
                    N = true;

            } else {

                // We look at direction for all the components under this group
                // and check if they all have same direction.
                // Get All the components in this group.
                List groupComponents = this.getAllComponentsUnderGroup(groupName);

                // L and N are set independently. For example, "a:L,b:L" gives "L", "a:L,b:N" gives
                // null, and no match gives null.
                int size = groupComponents.size();
                for (int i = 0; i < size; i++) {
                    component = (String) groupComponents.get(i);
                    if (value.indexOf(component + ":L") > -1)
                        L = true;
                    if (value.indexOf(component + ":N") > -1)
                        N = true;

                } // End of for.
            } // end of else.

            // If L and N are both present then more then one direction values
            // are present or else if none is present then there in no network.
            if (L == N)
                return null;
            else if (L)
                return "L";
            else if (N)
                return "N";
            else
                return null;

        }
    }

    /**
     * This method is used to get the aggregated state of the components
     * under a group.
     *
     * @param componentName The name of the group, either plain or in the
     *        format Group:groupName:NULL.
     *
     * @return The state value.
     */

    public String getGroupState(String componentName) {

        if (componentName == null)
            return null;
        // Call checkForUpdate to refresh the topology information if it has
        // changed after the last update.
        checkForUpdate();

        // if componentName contains 'Group:', then truncate it to get groupName
        String groupName = componentName;
        // "Group:web:NULL" gives "web". A name with inner colons keeps them, because the cut runs
        // from the first to the last colon.
        if (componentName.startsWith("Group:")) {
            groupName = componentName.substring(componentName.indexOf(":") +
                                                1,
                                                componentName.lastIndexOf(":"));
        }

        // An empty group reports GOOD. Every other state is the highest priority among its
        // members, as decided by ap.
        List listOfStates = new ArrayList();

        List listOfComponentsUnderGroup = getAllComponentsUnderGroup(groupName);
        // For each component under the group get the state.
        int size = listOfComponentsUnderGroup.size();
        for (int i = 0; i < size; i++) {

            String nextElement = (String) listOfComponentsUnderGroup.get(i);

            String nextElementState = EgStateZone.getState(nextElement);
            listOfStates.add(nextElementState);
        }

        // If listOfStates size is 0 then group does not have any member so
        // consider its status GOOD.
        if (listOfStates.size() == 0)
            return "GOOD";
        // Find highest priority amongst the list of states.
        return ap.getHighestPriority(listOfStates.toArray());

    }

    /**
     * This method gives the aggregated state of all the services under a
     * particular zone.
     *
     * @param zoneName The name of the zone.
     *
     * @return The state value of the zone.
     */

    public String getServiceStatusInZone(String zoneName) {
        if (zoneName == null)
            return null;

        // Get all the services in the zone.
        ArrayList listOfServices = getServicesUnderZone(zoneName, false);

        List listOfStates = new LinkedList();
        // Each entry of sitesWithStatus is a LinkedList with the service name at index 0 and its
        // state at index 1. A service listed twice contributes twice, which does not change the
        // highest priority.
        List servicesAndThereState = this.sitesWithStatus;
        // If the service is present in the list of sites with status then
        // add its state to the listOfStates whose highest priority will
        // be found finally.
        int size = listOfServices.size();
        for (int i = 0; i < size; i++) {
            String nextService = (String) listOfServices.get(i);

            int size2 = servicesAndThereState.size();
            for (int j = 0; j < size2; j++) {
                List currentService = (LinkedList) servicesAndThereState.get(j);
                String currentServiceName = (String) currentService.get(0);
                if (currentServiceName.equals(nextService) ) {
                    listOfStates.add((String) currentService.get(1));
                }
            }

        }

        // If no service state was found then consider the state GOOD.
        if (listOfStates.size() == 0)
            return "GOOD";

        // Find the highest priority from the listOfStates.
        return ap.getHighestPriority(listOfStates.toArray());

    }

    /**
     * This method gets the aggregated state of all the segments
     * underneath a zone.
     *
     * @param zoneName The zone under which the segments exist.
     *
     * @return The aggregated state or status value.
     */

    public String getSegmentStatusInZone(String zoneName) {
        if (zoneName == null)
            return null;

        // Use getSegmentsUnderZone.
        ArrayList listOfSegments = getSegmentsUnderZone(zoneName, false);

        ArrayList listOfStates = new ArrayList();

        // For each segment put the struture as element Segment:segmentName:NULL and
        // find its state.
        int size = listOfSegments.size();
        for (int i = 0; i < size; i++) {
            String nextSegment = (String) listOfSegments.get(i);
            // getState is keyed by the full Segment:name:NULL form, not the bare segment name.
            listOfStates.add(EgStateZone.getState("Segment:" + nextSegment + ":NULL"));
        }

        // If there are no segments then return the state GOOD.
        if (listOfStates.size() == 0)
            return "GOOD";

        // Find the entity with the highest priority state amongst the list of
        // elements.
        return ap.getHighestPriority(listOfStates.toArray());
    }

    /**
     * This method gives the aggregated state of the elements of a zone that
     * are neither segments, services nor zones.
     *
     * @param zoneName The zone under which the standalone entites exist.
     *
     * @return The aggregated state or status value.
     */

    public String getIndependentCompStatusInZone(String zoneName) {

        if (zoneName == null)
            return null;
			
			// Call checkForUpdate to refresh the topology information if it has
			// changed after the last update.
			checkForUpdate();

        ArrayList listOfStates = new ArrayList();

        ArrayList listOfElements = getAllElementsUnderZone(zoneName);

        // For each of the element get its state if the element does not begin
        // with 'Segment:' or 'Service:' or 'Zone:'
        // and add that state as an element in the listOfStates.

        int size = listOfElements.size();
        for (int i = 0; i < size; i++) {
            String nextElement = listOfElements.get(i).toString();
            // Nested containers are skipped. Plain components and Group: entries are passed to
            // getState as they stand.
            if (nextElement.startsWith("Segment:") ||
                nextElement.startsWith("Service:") ||
                nextElement.startsWith("Zone:")) {

                continue;
            }
            // The nextElement already has the complete string format.
            // No need to construct it to find its state.
            String nextElementState = EgStateZone.getState(nextElement);
            listOfStates.add(nextElementState);
        }

        // If there are no such elements then return the state GOOD.
        if (listOfStates.size() == 0)
            return "GOOD";

        // Find the entity with the highest priority state amongst the list of
        // elements.

        return ap.getHighestPriority(listOfStates.toArray());
    }

    // Returns the zone state of all the zones defined in the application.
    // The session argument is not used.

    public List getZoneState(HttpSession session) {
        // The argument is ignored. States are computed with the session field.
        return getZoneState();
    }

    public List getZoneState() {
        List zoneStateList = new LinkedList();
        String hbstate = null;
        String[] zoneNameList = getZoneNames();
        if (zoneNameList != null) {
            for (String zoneName : zoneNameList) {
                List aList = new LinkedList();
                aList.add(zoneName);
                // Uses the session field. If it is null, every state in the returned list is null.
                aList.add(getZoneState(zoneName, session));
                zoneStateList.add(aList);
            }
        }
        return zoneStateList;
    }

	/**
	 * This method returns the elements and their states in the each zone
	 */
	public Hashtable getZoneElementState(HttpSession session) {

		// This local table shadows the elementWithState field. A null session gives an empty
		// table.
		Hashtable elementWithState = new Hashtable();
		if (session == null)
			return elementWithState;
		// Call checkForUpdate to reset topology information if it has
		// changed since the object creation.
		checkForUpdate();
		String[] zoneNameList = getZoneNames();
		if (zoneNameList != null) {
			for (String zoneName : zoneNameList) {
				// Every value put here is the list returned by the per-zone overload, which is
				// this instance's elementWithState field. All zones therefore map to the same
				// list, and it holds the elements of every zone visited so far.
				elementWithState.put(zoneName, getZoneElementState(zoneName, session));
			}
		}
		return elementWithState;
	}

	/**
	 * This method gives the state of elements in a particular zone
	 */

	public List getZoneElementState(String zoneName, HttpSession session) {

		if (zoneName == null || session == null) {
			return new LinkedList();
		}

		// Call checkForUpdate to reset topology information if it has
		// changed since the object creation.
		checkForUpdate();
		// Computing the zone state fills elementWithState.
		String zoneState = getZoneState(zoneName, session);
		// The list is sorted in place and also holds entries from earlier calls on this instance.
		// Each entry is a two-item list of name then state. elementSetWithState keeps a name from
		// being added twice.
		Collections.sort(elementWithState, new Sorter(AlarmPriorities
                        .getStatesOrder(), true));
		return elementWithState;
	}

    /**
     * This method is used to get the highest state of the set of elements that
     * belong to a zone.
     *
     * @param zoneName The required element for which the zone state is to be retreived.
     *
     * @return The State value.
     */

    public String getZoneState(String zoneName) {
            return getZoneState(zoneName,session);
    }


    public String getZoneState(String zoneName, HttpSession session) {

        // A null session returns null even though session is only passed on to the nested zone
        // calls. getZoneState(String) and getZoneState() rely on the session field being set.
        if (zoneName == null || session == null)
            return null;

        checkForUpdate();

        List zoneStates = new ArrayList();

        Vector zoneElements = new Vector();
        zoneElements.addAll(getAllElementsUnderZone(zoneName, 0, false));
        // For each of the element get its state
        // find its state and add that state as an element in the zoneStates.
        String nextElement;
        String nextElementState;
		// Grouping first lets a complete group be rated once, through getGroupState, instead of
		// member by member.
		Vector groupedVector = getGroupedVector(zoneElements);
		int groupVectorSize = groupedVector.size();
		String dummyState = "" ;
		for(int i = 0 ; i < groupVectorSize ; i++){
			List elements = new LinkedList();
	    	nextElement = groupedVector.get(i).toString();
            if (nextElement.startsWith("Segment:")) {
	                nextElementState = EgStateZone.getState(nextElement);
            }else if (nextElement.startsWith("Service:")) {
					nextElementState = EgStateZone.getState(nextElement);
            } else if (nextElement.startsWith("Zone:")) {
                // A nested "Zone:name:NULL" entry is resolved by recursing with the bare zone
                // name.
                String currentZoneName = nextElement.substring(
                        nextElement.indexOf(":") + 1,
                        nextElement.lastIndexOf(":"));
                nextElementState = getZoneState(currentZoneName, session);
            } else if (nextElement.startsWith("Group:")) {
                String currentGroupName = nextElement.substring( nextElement.indexOf(":") + 1, nextElement.lastIndexOf(":"));
                // getGroupState accepts the bare group name as well as the Group: form.
                nextElementState = getGroupState(currentGroupName);
            } else {
                nextElementState = EgStateZone.getState(nextElement);
            }
            zoneStates.add(nextElementState);

			// Now add the element and its state to the elementWithState also.
			if(! elementSetWithState.contains(nextElement) ){
				elements.add(nextElement);
                elements.add(nextElementState);
                elementWithState.add(elements);
				elementSetWithState.add(nextElement);
			}
        }

        // If the zoneStates size is 0 then zone does not have any member so
        // consider its status GOOD.
        if (zoneStates.size() == 0)
            return "GOOD";

        // Find the highest priority.
        return ap.getHighestPriority(zoneStates.toArray());

    }

    /**
     * This method is used to get the corresponding UnGrouped string for a String
     * containing groups and elements. Each group entry is replaced by the
     * components under that group; other entries are kept as they are.
     *
     * @param group The string which represents a number of components and these components may
     * include groups also.
     *
     * @return The String which doesn't contain the groups.
     */

    public String getEquivalentUnGroupedString(String group) {

        if (group == null)
            return null;

        checkForUpdate();
        // variable to hold the result
        String result = "";

        // if there is no group to ungroup, return group passed in.
        if (group.indexOf("Group:") > -1) {
            // Use getTokens to parse out the elements separated by comma.
            String localElements[] = StringUtils.getTokens(group, ",");

            int length = localElements.length;
            for (int i = 0; i < length; i++) {
                String nextElement = localElements[i];
                // If the entity starts with Group: retrive all components
                // under the group and add them to the result.
                // if it doesn't start with Group:, just add it to the result.
                if (nextElement.startsWith("Group:")) {
                    int endIndex = nextElement.indexOf(":");

                    List groupMembers = getAllComponentsUnderGroup(nextElement.substring(endIndex + 1, nextElement.lastIndexOf(":")));
                    int size = groupMembers.size();
                    for (int j = 0; j < size; j++) {
                        nextElement = (String) groupMembers.get(j);
                        result += "," + nextElement;
                    }

                } else {
                    result += "," + localElements[i];
                }
            }

            // Every piece is added with a leading comma, so the first one is stripped here.
            if (result.indexOf(",") == 0) {
                result = result.substring(1);
            }

            return result;

        } else {
            return group;

        }
    }

    /**
     * This method gives the GroupedString for a Comma separated ungrouped String containing element names
     * as input. For each element that belongs to a group, the segments of the element are checked: where a
     * segment consists of the complete group, the group entry is added instead of the element, otherwise
     * the element itself is added.
     *
     * @param string The comma separated String having the ungrouped components.
     *
     * @return The grouped list of elements in String format. It has Group:firstLevelGroup:NULL.
     */

    public String getGroupedString(String string) {

        if (string == null)
            return null;

        // Call checkForUpdate to reset topology information if it has
        // changed since the object creation.
        checkForUpdate();

        // variable to hold the result
        String result = "";

        // Store the components from the passed in parameter in an array.
        String elements[] = StringUtils.getTokens(string, ",");
        if (elements == null)
            return null;

        // The HashSet removes duplicate group entries. Their order in the result follows HashSet
        // iteration, not input order, and they come after all single elements.
        HashSet groupNameList = new HashSet();

        // The outer for loop iterates through each of the element in
        // the string.
        for (int i = 0; i < elements.length; i++) {
            // Does this element belong to a group ?
            String currentGroup = getGroupNameForComponent(elements[i]);

            // get first-level groups
            String[] allSegments = topoinfo.getSegmentsForComponent(elements[i]);

            if (allSegments == null)
                allSegments = new String[0];

            // The component does not belong to any group.
            if (currentGroup == null) {
                result += "," + elements[i];
            } else if (allSegments == null) {

                List listOfElements = Arrays.asList(elements);
                ArrayList allComps = getAllComponentsUnderGroup(currentGroup);
                allComps.removeAll(listOfElements);

                if (allComps.size() == 0) {// All the components of the group are present.

                    String groupentry = "Group:" + currentGroup + ":NULL";
                    groupNameList.add(groupentry);
                } else {
                    result += "," + elements[i];
                }

            } else { // Iterate through each of the segments, and for each of the
                // segment check whether it consists of the complete group.
                // If so, add that group to the result.

                for (String nextSegment : allSegments) {
                    // "NULL" and "Independent_servers" segments never produce a group entry.
                    if (nextSegment.equalsIgnoreCase("NULL") ||
                        nextSegment.equalsIgnoreCase("Independent_servers"))
                        continue;

                    if (doesSegmentConsistCompleteGroup(nextSegment,
                            currentGroup)) {
                        String groupentry = "Group:" + currentGroup +
                                            ":NULL";
                        groupNameList.add(groupentry);
                    } else {
                        // The element is added once per segment that lacks the complete group, so
                        // it can appear more than once.
                        result += "," + elements[i];
                    }
                }

            }

        }

        // Now add all the grouped elements to the result.
        Iterator remainingGroups = groupNameList.iterator();

        while (remainingGroups.hasNext()) {
            String nextElement = (String) remainingGroups.next();
            if (nextElement == null)
                continue;
            result += "," + nextElement;
        }

        // remove the comma at the beginning of the string
        if (result.indexOf(",") == 0)
            result = result.substring(1);

        return result;
    }

    /**
     * This method is used to get the ungrouped list for a list that can be
     * grouped or ungrouped.
     * @param groupedString The list which can be either be grouped or ungrouped.
     * @param order NOGROUP removes the group entries from the result.
     *
     * @return The ungrouped list for the passed argument.
     */
    public List getUngroupedList(List groupedString, String order){
        // The input is copied, so the caller's list is not changed.
        Vector ungroupedVector = getUngroupedVector(new Vector(groupedString), order);
        return new ArrayList(ungroupedVector);
    }


    /**
     * Returns the grouped list for a comma separated list of entries in the
     * logical topology format element:D. Elements that belong to a group are
     * replaced by Group:groupName:NULL.
     *
     * @param string The comma separated entries in the logical topology format.
     * @return The String containing the Group list.
     */

    public String getGroupedLogicalTopoString(String string) {

        if (string == null)
            return null;

        checkForUpdate();

        String localElements[] = StringUtils.getTokens(string, ",");

        if (localElements == null)
            return null;

        // variable to hold the result
        String result = "";
        String entry;
        HashSet groupList = new HashSet();

        int length = localElements.length;
        String element;
        // Each entry must contain ":D", for example "a:D" becomes "a". Without it, indexOf returns
        // -1 and substring throws. Any group member collapses to its group entry, whether or not
        // all members are present.
        for (int i = 0; i < length; i++) {
            // Strip the logical topology suffix from the element.
            element = localElements[i].substring(0, localElements[i].indexOf(":D"));
            String currentGroup = getGroupNameForComponent(element);
            if (currentGroup == null)
                result += "," + element;
            else {
                entry = "Group:" + currentGroup + ":NULL";
                groupList.add(entry);
            }

        }

        // Now add all the grouped eleemnts to the result.
        Iterator remainingGroups = groupList.iterator();

        while (remainingGroups.hasNext()) {
            String nextElement = (String) remainingGroups.next();
            if (nextElement == null)
                continue;
            result += "," + nextElement;
        }

        // remove the comma at the beginning of the string
        if (result.indexOf(",") == 0)
            result = result.substring(1);

        return result;
    }

    public String getGroupedLogicalTopoString(String string, String segName) {

        if (string == null || segName == null)
            return null;
        // Call checkForUpdate to reset topology information if it has
        // changed since the object creation.
        checkForUpdate();

        String localElements[] = StringUtils.getTokens(string, ",");

        // variable to hold the result
        String result = "";

        HashSet groupList = new HashSet();

        int size = localElements.length;
        String element;
        for (int i = 0; i < size; i++) {
            // Strip the logical topology suffix from the element.
            element = localElements[i].substring(0, localElements[i].indexOf(":D"));
            // Same as the one-argument form, except the group is looked up for the given segment.
            String currentGroup = getGroupNameForComponent(element, segName);
            if (currentGroup == null)
                result += "," + element;
            else
                groupList.add("Group:" + currentGroup + ":NULL");
        }

        // Now add all the grouped eleemnts to the result.
        Iterator remainingGroups = groupList.iterator();

        while (remainingGroups.hasNext()) {
            String nextElement = (String) remainingGroups.next();
            if (nextElement == null)
                continue;
            result += "," + nextElement;
        }

        // remove the comma at the beginning of the string
        if (result.indexOf(",") == 0)
            result = result.substring(1);

        return result;
    }


    public String[] getGroupedArray(String[] groupArray, Hashtable iniValues) {
        // virtualIni is static, so every instance reads these values while the call runs. It is
        // reset to null afterwards rather than to its earlier value. The reset is not in a finally
        // block, so an exception leaves the values installed.
        virtualIni = iniValues;
        String[] val = getGroupedArray(groupArray);
        virtualIni = null;
        return val;
    }


    /**
     * This method gives the GroupedArray for a set of ungrouped components.
     * The logic is similar to that of getGroupedString and hence is not
     * commented.
     *
     * @param groupArray The array having the ungrouped components.
     *
     * @return The grouped list of elements in a String array format.
     */

    public String[] getGroupedArray(String[] groupArray) {

        if (groupArray == null)
            return new String[0];
        // Call checkForUpdate to reset topology information if it has
        // changed since the object creation.
        checkForUpdate();

        ArrayList result = new ArrayList();

        TreeSet groupNameList = new TreeSet();

        TreeSet param_groupNameList = new TreeSet();

        for (String nextElement : groupArray) {

            // Does this element belong to a group ?
            boolean isGroup = nextElement.startsWith("Group:");
            // The substring between the first and last colon is taken for every entry, not only
            // for group entries. Each entry therefore needs at least two colons, or substring
            // throws StringIndexOutOfBoundsException. For example, "Group:web:NULL" gives "web".
            String element = nextElement.substring(
                    nextElement.indexOf(":") + 1, nextElement.lastIndexOf(":"));
            if (isGroup)
                param_groupNameList.add(element);

            String currentGroup = isGroup ? element :
                                  getGroupNameForComponent(nextElement);

            String[] allSegments;
            // With virtualIni installed, the same "#SEGMENT_NAME" array is used for every element,
            // instead of each element's own segments from topoinfo.
            if (virtualIni != null)
                allSegments = (String[])virtualIni.get("#SEGMENT_NAME");
            else
                allSegments = topoinfo.getSegmentsForComponent(nextElement);

            // Zones
            String[] inZoneList = getZoneNameForComponent(nextElement, true);

            // A group entry replaces the element only when the group is complete, meaning all of
            // its members are in the input or the segment reports FULL/COMPLETE. In addition, the
            // element must either be in no zone or be in zones that hold the complete group.
            // Otherwise the element itself is kept, once.
            if (currentGroup == null) {
                result.add(nextElement);
            }
            else if (allSegments == null) {
                List aL = Arrays.asList(groupArray);
                List allComp = getAllComponentsUnderGroup(currentGroup);
                allComp.removeAll(aL);

                // The non-short-circuit & evaluates both sides. On the parallel branch below,
                // doesZoneConsistCompleteGroup runs even when allComp is not empty. Changing to &&
                // changes which calls happen.
                if (((allComp.size() == 0)) & (inZoneList == null)) {
                    String entry = "Group:" + currentGroup + ":NULL";
                    if (!result.contains(entry))
                        result.add(entry);
                    if (!groupNameList.contains(currentGroup))
                        groupNameList.add(currentGroup);
                }
                else if ((allComp.size() == 0) &
                         (doesZoneConsistCompleteGroup(inZoneList, currentGroup))) {
                    String entry = "Group:" + currentGroup + ":NULL";
                    if (!result.contains(entry))
                        result.add(entry);
                    if (!groupNameList.contains(currentGroup))
                        groupNameList.add(currentGroup);
                }
                else {
                    if (!result.contains(nextElement))
                        result.add(nextElement);
                }
            }
            else {
                for (int i = 0; i < allSegments.length; i++) {
                    String nextSegment = allSegments[i];

                    // A "NULL" segment adds the group entry without checking that the group is
                    // complete. It does not record the group in groupNameList, so member entries
                    // added for other segments stay in the result.
                    if (nextSegment != null &&
                        nextSegment.equalsIgnoreCase("NULL")) {
                        String entry = "Group:" + currentGroup + ":NULL";
                        if (!result.contains(entry))
                            result.add(entry);

                        continue;
                    }

                    // Only a groupInSegment result of FULL or COMPLETE, ignoring case, counts as
                    // the segment holding the whole group.
                    String state = groupInSegment(nextSegment, currentGroup);

                    boolean isExact = (nextSegment.equalsIgnoreCase("NULL")) ?
                                      false :
                                      ((state == null) ? false :
                                       (state.equalsIgnoreCase("FULL") ||
                                        state.equalsIgnoreCase("COMPLETE")));

                    if (isExact & (inZoneList == null)) {
                        String entry = "Group:" + currentGroup + ":NULL";
                        if (!result.contains(entry))
                            result.add(entry);
                        if (!groupNameList.contains(currentGroup))
                            groupNameList.add(currentGroup);
                    }
                    else if ((isExact) &
                             (doesZoneConsistCompleteGroup(inZoneList,
                            currentGroup))) {
                        String entry = "Group:" + currentGroup + ":NULL";
                        if (!result.contains(entry))
                            result.add(entry);
                        if (!groupNameList.contains(currentGroup))
                            groupNameList.add(currentGroup);
                    }
                    else {
                        if (!result.contains(nextElement))
                            result.add(nextElement);
                    }
                }
            }

        }

        // Group names come from a TreeSet, so they are unique and sorted. Their members are
        // removed from result below, which drops elements added before the group was known to be
        // complete.
        Iterator groupNames = groupNameList.iterator();

        ArrayList groupNamesList = new ArrayList();

        while (groupNames.hasNext()) {
            groupNamesList.add((String)groupNames.next());
        }

        // Remove the components that are covered by the added groups.
        result.removeAll(getAllComponentsUnderGroups(groupNamesList));

        // The array keeps result's insertion order.
        String[] retValue = new String[result.size()];
        int index = -1;
        Iterator remainingGroups = result.iterator();
        while (remainingGroups.hasNext()) {
            index++;
            retValue[index] = (String)remainingGroups.next();
        }

        return retValue;
    }

    /**
     * The passed array is modified in place and returned. flag true moves the part after the last
     * colon to the front: "a:b:c" becomes "c:a:b". flag false moves the part before the first
     * colon to the end: "c:a:b" becomes "a:b:c". The two calls undo each other. Every entry must
     * contain a colon, or substring throws.
     */
    public String[] shuffleComponentNameStructure(String[] components,
            boolean flag) {
        if (components == null) {
            return new String[0];
        }
        for (int i = 0; i < components.length; i++) {
            String thisComp = components[i];
            String first = (flag) ?
                           thisComp.substring(thisComp.lastIndexOf(":") + 1) :
                           thisComp.substring(0, thisComp.indexOf(":"));
            String second = (flag) ?
                            thisComp.substring(0, thisComp.lastIndexOf(":")) :
                            thisComp.substring(thisComp.indexOf(":") + 1);
            components[i] = (flag) ? first + ":" + second :
                            second + ":" + first;
        }
        return components;
    }

    /**
     * This method gives the GroupedVector for a vector containing ungrouped
     * components or comps and groups.
     *
     * @param groupVector A Vector having the ungrouped components.
     *
     * @return The grouped list of elements in a Vector format.
     */

    public Vector getGroupedVector(Vector groupVector,Hashtable iniValues) {
        // Same temporary install and reset of the static virtualIni as in
        // getGroupedArray(String[], Hashtable).
        virtualIni = iniValues;
        Vector val = getGroupedVector(groupVector);
        virtualIni = null;
        return val;
    }
	
	
    /**
     * Each entry is cast to String, so a non-String entry throws ClassCastException. The order
     * follows getGroupedArray.
     */
    public Vector getGroupedVector(Vector groupVector) {

        if (groupVector == null)
            return new Vector();
        // Call checkForUpdate to reset topology information.
        checkForUpdate();
        int vectorSize = groupVector.size();
        Vector groups = new Vector();

        Object[] elements = groupVector.toArray();
        String[] localElements = new String[vectorSize];
        for (int i = 0; i < vectorSize; i++) {
            localElements[i] = (String)elements[i];
        }

        String[] resultArray = getGroupedArray(localElements);
        for (String resultArray1 : resultArray)
            groups.add(resultArray1);
        return groups;
    }

    /**
     * The method gives the ungrouped Vector for the passed in grouped Vector.
     * Entries without a group are returned as they are.
     *
     * @param groupVector A Vector having the set of grouped components/elements.
     * @param requiredOrder NOGROUP removes the group entries from the result.
     *
     * @return The Vector having the ungrouped components.
     */

    public Vector getUngroupedVector(Vector groupVector, String requiredOrder) {

        // The result starts as a copy of the input, so ungrouped entries keep their position.
        // Group entries stay unless requiredOrder is NOGROUP. Members are appended at the end. A
        // member already present in the input is added again.
        Vector result = (Vector)groupVector.clone();
        ArrayList temp = new ArrayList();
        boolean removeComps = false;
        // Go through each of the elements in the parameter vector and find
        // if that is a group entry or not.
        for (int i = 0; i < groupVector.size(); i++) {
            String currentElement = (String)groupVector.get(i);
            if (currentElement.indexOf("Group:") > -1) {

                if (currentElement.startsWith("Group:")) { // means this is a
                    // firstlevelgroup
                    int index = currentElement.indexOf(":");
                    String groupTitle = currentElement.substring(0, index);
                    String groupEntry = currentElement.substring(
                                        index + 1, currentElement.lastIndexOf(":"));
                    try {
                        // For "Group:web:NULL" the entry is "web", which has no colon.
                        // substring(0, -1) then throws, and the catch falls back to the whole
                        // name. For "Group:a:b:NULL" only "a" is used.
                        result.addAll(getAllComponentsUnderGroup(groupEntry.substring(0,groupEntry.indexOf(":"))));
                    } catch (StringIndexOutOfBoundsException e) {
                        if (groupEntry.indexOf(":") == -1)
                            result.addAll(getAllComponentsUnderGroup(groupEntry));
                    }

                    // requiredOrder must not be null here. Only getUngroupedArray substitutes
                    // NOGROUP for null.
                    if(requiredOrder.equalsIgnoreCase("NOGROUP"))
						result.remove(currentElement);

                } else { // The Group is contained in a component of the group

                    // For entries that contain "Group:" after the start, the group name is the
                    // text before the first colon of everything up to the last colon.
                    removeComps = true;
                    // Note that the componentName itself would contain a ':'
                    // The components found here are added in reversed order
                    // after the loop.
                    int index = currentElement.lastIndexOf(":");
                    String groupTitle = currentElement.substring(index + 1);
                    String groupEntry = currentElement.substring(0, index);
                    temp.addAll(getAllComponentsUnderGroup(groupEntry.substring(
                                                           0,
                                                           groupEntry.indexOf(":"))));

                    if(requiredOrder.equalsIgnoreCase("NOGROUP"))
						result.remove(currentElement);
                }
            }
        }

        // Each collected member is rewritten by moving the part before its first colon to the end:
        // "x:y" becomes "y:x". A member without a colon makes substring throw.
        if (removeComps) { // Reverse the order
            Iterator i = temp.iterator();
            while (i.hasNext()) {
                String nextValue = (String)i.next();
                int index = nextValue.indexOf(":");
                String suffix = nextValue.substring(0, index);
                String prefix = nextValue.substring(index + 1);
                nextValue = prefix + ":" + suffix;
                result.add(nextValue);
            }
        }
        return result;
    }

    /*
     * This method takes in an array having the Group containing the Components.
     * This also takes in the type of ordering to be applied to the components
     * in the group.
     *
     * @param groups An array having the group entry in the special format.
     * @param elem This specifies if the grou title should be recognised or not.
     *
     * @param flipFlag This specifies as to if the order of the display of the
     * components should be maintained or revesed.
     *
     * @return An array having the set of comps in the group.
     */

    public String[] getUngroupedArray(String[] groups, String elem,
            boolean flipFlag) {
        if (groups == null)
            return new String[0];
        if (elem == null)
            elem = "NOGROUP";
        // Construct a Vector from the passed in groups array that is relevant to
        // the group that was passed in.
        Vector vectorOfComps = new Vector();

        if (flipFlag) {
            // This rewrites the caller's groups array in place. It is shuffled back on the result
            // only, not on the input.
            groups = shuffleComponentNameStructure(groups, true);
        }

        vectorOfComps.addAll(Arrays.asList(groups));
        // Call the getUngroupedVector to get the vector containing the comps.
        vectorOfComps = getUngroupedVector(vectorOfComps, elem);
        // iterate through the vector and construct the string
        Object objectArray[] = vectorOfComps.toArray();
        String[] resultArray = object2stringArray(objectArray);
        if (flipFlag) {
            resultArray = shuffleComponentNameStructure(resultArray, false);
        }
        return resultArray;
    }

    public String[] getUngroupedArray(String[] groups, String elem) {
        return getUngroupedArray(groups, elem, false);
    }

    /**
     * This method gives the GroupedArray for a set of ungrouped components.
     * The logic is similar to that of getGroupedString and hence is not
     * commented.
     *
     * @param groupList The list having the ungrouped components.
     *
     * @return The grouped list of elements in a Arraylist format.
     */

    public ArrayList getGroupedList(ArrayList groupList) {
        // Same conversion as getGroupedVector, returning an ArrayList.
        if (groupList == null)
            return new ArrayList();
        // Call checkForUpdate to reset topology information.
        checkForUpdate();
        int vectorSize = groupList.size();
        ArrayList groups = new ArrayList();

        Object[] elements = groupList.toArray();
        String[] localElements = new String[vectorSize];
        for (int i = 0; i < vectorSize; i++) {
            localElements[i] = (String)elements[i];
        }

        String[] resultArray = getGroupedArray(localElements);
        for (String resultArray1 : resultArray)
            groups.add(resultArray1);
        return groups;
    }

    /**
     * Returns the ungrouped logical list in the format componentName:D.
     * If the group named in an entry has more than one component, each
     * component is returned with a :D suffix; otherwise the entry is
     * returned as it is.
     *
     * @param gvector The grouped entries.
     *
     * @return The Vector containing the ungrouped Logical list.
     */

    public Vector getUnGroupedLogicalVector(Vector gvector) {

        if (gvector == null)
            return new Vector();

        checkForUpdate();
        Vector result = new Vector();
        String nextComp;
        int size = gvector.size();
        for (int i = 0; i < size; i++) {
            nextComp = (String)gvector.get(i);
            // Entries are expected as Group:name:NULL:D. For example, "Group:web:NULL:D" gives
            // "web:NULL", and then "web". An entry with fewer than three colons makes substring
            // throw StringIndexOutOfBoundsException.
            String groupComp = nextComp.substring(nextComp.indexOf(":") + 1,
                    nextComp.lastIndexOf(":"));
            ArrayList allComponents = getAllComponentsUnderGroup(groupComp.substring(
                    0, groupComp.lastIndexOf(":")));

            // Only a group of two or more members is expanded, each member getting a ":D" suffix.
            // With one member or none, the original entry is kept. For example, web with members a
            // and b gives "a:D", "b:D".
            if (allComponents.size() > 1) {
                int lnSize = allComponents.size();
                for (int j = 0; j < lnSize; j++) {
                    result.add(allComponents.get(j) + ":D");
                }
            } else { // If the group has only one entity then keep the entry.
                result.add(nextComp);
            }
        }
        return result;
    }

    /**
     * Returns null when getTokens gives null. Otherwise the ungrouped entries are joined with
     * commas and no trailing comma.
     */
    public String getUnGroupedLogicalString(String string) {

        String[] localElements = StringUtils.getTokens(string, ",");

        if (localElements == null)
            return null;

        List logicalGrouped = Arrays.asList(localElements);
        Vector groupV = new Vector();
        groupV.addAll(logicalGrouped);
        groupV = getUnGroupedLogicalVector(groupV);
        StringBuffer localString = new StringBuffer();
        Iterator iterator = groupV.iterator();
        while (iterator.hasNext()) {
            localString.append((String)iterator.next());
            if (iterator.hasNext())
                localString.append(",");
        }

        return localString.toString();
    }
}
