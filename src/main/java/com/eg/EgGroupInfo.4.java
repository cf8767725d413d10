package com.eg;
import com.zenrero.util.StringUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

/**
 * EgGroupInfo
 *
 * The data model for grouping component information under ESM framework.
 * EgGroupInfo is closely to object model [EgTopoInfo.java], since current groups are sub-set components under
 * EG topology [ services, segments ].
 */

public class EgGroupInfo extends Object {
	private static IniFile groupFilePtr = null;
	private static EgTopoInfo topoinfo = null;
	private static String list = "LIST_OF_GROUPS";
	private static String zoneList = "LIST_OF_ZONES";
	private static String serviceGroupList = "LIST_OF_SERVICEGROUPS";
	private static String serviceGroupDetails = "SERVICEGROUPS_DETAILS";
	/**
	 * Shared by all instances; maps "<zone>:<nametypeonly>" to the element list built for it.
	 */
	private static Hashtable elemZoneReln = new Hashtable(); 
	/**
	 * Element 0 holds an ArrayList of the zone detail String[] and the index-aligned Vector of
	 * zone names.
	 */
	public static Vector zoneDetailVarVals = new Vector();	
	private static String zoneNames [] = null; 
	private static String groupNames [] = null;
	private static String serviceGroupNames [] = null;
	private static String zoneDetailVars [] = null;
	/**
	 * new String gives a distinct lock object, so this monitor is not shared with other uses of
	 * the interned literal "rsync".
	 */
	private static String rsync = new String("rsync");

	

	

	/**
	 * getGroupedAssociatedVector
	 *  Converts vector of <associated comp> [ marked as <element>:<SVRTYPE>:<NODE>] to vector of grouped 
	 *  components [ both group properties and standalone components ]
	 */
	public Vector getGroupedAssociatedVector (Vector associates) {
		if (associates == null) associates = new Vector();
		Vector graphic = new Vector();
		TreeSet resultset = new TreeSet();
		TreeSet groupcompset = new TreeSet();
		int len = associates.size();
		for (int i=0; i<len; i++) {
			String arrval = (String)associates.get(i);
			String orginalarr = arrval;
			// Each entry needs at least two ':' and a "Group" entry at least three, or the
			// substring calls throw. Example: "a:b:c:T" gives type "T", groupPart "a:b" and lookup
			// key "T:a:b".
			int lio = arrval.lastIndexOf(":");
			//type of the entry
			String type = arrval.substring(lio+1);
			String temp = arrval.substring(0, lio);
			lio = temp.lastIndexOf(":");
			String groupPart = temp.substring(0,lio);
			//key for getGroupNameForComponent requires component group as <groupPart>
			String nwarr = type + ":" + groupPart;
			if (type.equals("Group")) {
				resultset.add(orginalarr);
				// For "g1:x:y:Group" the group name is "g1", the text before the first ':' of
				// groupPart.
				String actualgroup = groupPart.substring(0, groupPart.indexOf(":"));
				groupcompset.addAll(getAllComponentsUnderGroup(actualgroup));
				continue;
			}
			//does component belongs to group
			String grpname = getGroupNameForComponent(nwarr);
			if (grpname == null) {
				//this entry doesnt belong to group
				resultset.add(orginalarr);
			} else {
				//check the association of group with segment
				String  segmentNames[] = topoinfo.getSegmentsForComponent(nwarr);
				// With no segments for the component, no group entry is added, only the component.
				if (segmentNames != null) {
					for (int si=0; si<segmentNames.length; si++) {
						String segname = segmentNames[si];
						String status  = groupInSegment(segname, grpname);
						// The group entry, built as "<group>:<direction>:Group", is added when
						// groupInSegment returns null or "FULL". For any other status only the
						// component itself goes in.
						if (status == null) {
							String entry = grpname + ":" + getGroupDirection(grpname, segname) + ":Group";
							resultset.add(entry);
						} else if (status.equals("FULL")) {
							String entry = grpname + ":" + getGroupDirection(grpname, segname) + ":Group";
							resultset.add(entry);
						}
					}
				}
				//add entry for the component 
				resultset.add(orginalarr);
			}
		}
		// The removal runs after the loop, so components under any "Group" entry are dropped
		// whatever their position in the input. The TreeSet has already sorted the rest and
		// removed duplicates.
		graphic.addAll(resultset);
		graphic.removeAll(groupcompset);

		return graphic;
	}

	
	/**
	 * getGroupedServiceVector
	 *  Groups the associates (taken after the "@") and returns each entry as <suffix>:<prefix>@<entry>.
	 */
	public Vector getGroupedServiceVector(Vector associates) {
		Vector resultset = new Vector();
		if (associates == null) return resultset;
		int len = associates.size();
		for (int i=0; i<len; i++) {
			String arrval = (String)associates.get(i);
			// Text up to and including the first '@' is dropped; entries without '@' are kept
			// whole.
			arrval = arrval.substring(arrval.indexOf("@")+1);
			resultset.add(arrval);
		}

		Vector grouped = getGroupedVector(resultset);

		resultset.clear();

		len = grouped.size(); 
		for (int i=0; i<len; i++) {
			String val = (String)grouped.get(i);
			// Each grouped value needs a ':' or substring(0, -1) throws. Example: "a:b:c" gives
			// "b:c:a@a:b:c".
			int lio = val.indexOf(":");
			String suffix = val.substring(lio+1);
			String prefix = val.substring(0, lio);
			String finalkey = suffix + ":" + prefix + "@" + val;
			resultset.add(finalkey);
		}

		return resultset;
	} 


	/**
	 * getGroupedTopoString
	 *
	 * Returns the input string unchanged.
	 */
	public String getGroupedTopoString (String input, String zone) {
		
		// zone is not read; input is returned as given.
		String finalval = input;

		return finalval; 
	}

	/**
	 * Get the grouped topology inii string for input topo string.
	 */
	public String getGroupedTopoINIString (String inputTopo, String zones, Hashtable iniHash) {
		//Contents will be of format <topo> : <destpath>.	
		StringTokenizer stk = new StringTokenizer(inputTopo, ",");
		Vector topovec = new Vector();
		Hashtable valueholder = new Hashtable();
		String element = "";
		String value = "";
		while (stk.hasMoreTokens()) {
			String nextToken = stk.nextToken();
			//element will separated from last occurance of ":'
			element = nextToken.substring(0, nextToken.lastIndexOf(":"));	
			topovec.add(element);
			//Now the value
			value = nextToken.substring(nextToken.lastIndexOf(":")+1);
			valueholder.put(element, value);
			//Eg. for every element which is not group insert dummy so getGrupedVector will be ok.
			if (!iniHash.containsKey(element)) iniHash.put(element, "null");
		}
		//OK now get vector for this.	
		Vector resultVector = this.getGroupedVector(topovec, iniHash);
		//Now loop thro and construct resultant string.
		int size = resultVector.size();
		StringBuffer buffer = new StringBuffer();
		for (int i=0; i<size; i++) {
			String grpname = (String)resultVector.get(i);
			if (grpname.startsWith("Group:")) {
				// "Group:g1:NULL" gives group name "g1".
				String grname = grpname.substring(grpname.indexOf(":")+1, grpname.lastIndexOf(":"));
				String ddir = "";
				//use the value of the group entry, else of its first component
				if (valueholder.containsKey(grpname)) {
					ddir = (String)valueholder.get(grpname);
				} else {
					// Without a value of its own, the group takes the value of its first
					// component. get(0) throws when the group has no components, and a component
					// absent from the input gives "null" in the output.
					ArrayList vec = getAllComponentsUnderGroup(grname);
					ddir = (String)valueholder.get((String)vec.get(0));
				}
				buffer.append(grpname+":"+ddir);
			} else {
				String ddir = (String)valueholder.get(grpname);
				buffer.append(grpname+":"+ddir);
			}
			// No comma is written after the last entry.
			if (i+1 != size) buffer.append(","); 
		}
		return buffer.toString();
	}

	/**
	 * Get the grouped topology inii vector for input topo strings.
	 *
	 */
	public Vector getGroupedTopoINIVector (Vector inputTopoVec, String zones, Hashtable iniHash) {
		//concatenate vector into with delimiter of ,
		StringBuffer strbuf = new StringBuffer();
		int size = inputTopoVec.size();
		for (int i=0; i<size; i++) {
			String val = (String)inputTopoVec.get(i);
			strbuf.append(val);
			if (i+1 != size) strbuf.append(",");
		}
		//OK now we have value separated by ,
		String rstval = getGroupedTopoINIString(strbuf.toString(), zones, iniHash);
		// The caller's vector is cleared, refilled with the grouped entries and returned as the
		// same instance. A ',' inside an entry splits it into two.
		inputTopoVec.clear();
		StringTokenizer stk = new StringTokenizer(rstval, ",");
		while (stk.hasMoreTokens()) {
			String str = stk.nextToken();
			inputTopoVec.add(str);
		}	
		return inputTopoVec; 
	}

	/**
	 * getServiceNamesForGroup:
	 *
	 * For given group name, returns all webservice names which has subset components of group specified.
	 *
	 */
	public Iterator getServiceNamesForGroup (String groupName) {
		HashSet nwvec = new HashSet();	
		if (groupName == null) return nwvec.iterator();
		checkForUpdate();
		try {
			//validate for each web service associates
			String sitenames []  = topoinfo.getWebSites();
			ArrayList	  grouped    = this.getAllComponentsUnderGroup(groupName);
			if (sitenames != null) {
				//xtractcomponents from site names
				for (int i=0, len=sitenames.length; i<len; i++) {
					String compsites[] = topoinfo.getMappingForWebSite(sitenames[i]);
					if (compsites == null) continue;
					for (int j=0, len1=compsites.length; j<len1; j++) {
						// A site counts when it maps the group key itself or any one component of
						// the group. The HashSet keeps each site once, in no fixed order.
						if (compsites[j].equals("Group:" + groupName + ":NULL") || grouped.contains(compsites[j])) 
							nwvec.add(sitenames[i]);
					}
				}
			}
		} catch (Exception exe) {
			// Logs and falls through, so the sites found before the exception are still returned.
			System.out.println("EgGroupInfo:getServiceNamesForGroup(" + groupName + ")" + exe);
			exe.printStackTrace();
		}

		return nwvec.iterator();
	}


	/**
	 * groupInService:
	 * 
	 * For input group and service, finds if group is valid and all components of group is enabled under
	 * the webservice.
	 * Returns COMPLETE if for all identifed components of group , service is valid.
	 * Returns PARTIAL	if for some ..
	 * Returns "null" if none of them, and null if the group is not found under the service.
	 */
	public String groupInService (String serviceName, String groupName) {
		if (serviceName == null || groupName == null) return null;
		checkForUpdate();
		//validate for each web service associates
		Iterator webservice = getServiceNamesForGroup(groupName);
		ArrayList    grouped    = getAllComponentsUnderGroup(groupName);
		// status drops to false on the first missing component, and partial becomes true on the
		// first present one. An empty group keeps status true and returns "COMPLETE".
		boolean status = true;
		boolean partial = false;
		while (webservice.hasNext()) {
			String result = (String)webservice.next();
			if (serviceName.equals(result)) {
				String members[] = topoinfo.getMappingForWebSite(result);
				ArrayList newarr = new ArrayList(Arrays.asList(members));
				if (grouped != null) {
					for (int i=0, len=grouped.size(); i<len; i++) {
						if (newarr.contains(grouped.get(i))) partial = true;	
						else status = false;
					}
				}
				// The string "null" means the service was matched through the group key alone,
				// with none of the group's components mapped. A null return means the service was
				// not matched at all.
				if (status) return "COMPLETE";
				else if (partial) return "PARTIAL";
				else return "null";
			}
		}
		return null;
	}


	/**
	 * getAllGroupsUnderSegment
	 *
	 * Finds the group names for given segment name.
	 *
	 * @param asKey boolean  returns formed key of type "Group:<groupname>:NULL".
	 * @param anyState boolean, if false it will check whether group is FULL under segment. if true anystate of group valid for returning.
     */
    public ArrayList getAllGroupsUnderSegment (String name, boolean asKey, boolean anyState) {
        ArrayList results = new ArrayList();
        if (name == null) return results;
        String [] grpnames = getGroupNames(); 
		String status = null;
        if (grpnames != null) {
            int len = grpnames.length;
            for (int i=0; i<len; i++) {
                // results.contains keeps each name once if getGroupNames repeats one. The list
                // keeps first-seen order.
                status = groupInSegment(name, grpnames[i]);
                if (status != null) {
					//if valid group, means atleast one components is a member of segment
					if (anyState) {
						if (asKey) {
							String grpname = "Group:" + grpnames[i] + ":NULL";
							if (!results.contains(grpname)) results.add(grpname);
						} else {
							if (!results.contains(grpnames[i])) results.add(grpnames[i]);
						}
					} else {
						if (status.equals("FULL")) {
							if (asKey) {
								String grpname = "Group:" + grpnames[i] + ":NULL";
								if (!results.contains(grpname)) results.add(grpname);
							} else {
								if (!results.contains(grpnames[i])) results.add(grpnames[i]);
							}
						}
					}
                }
            }
        }
        return results;
    }

    
    /**
     * getAllGroupsUnderService
     *
     * Finds the group names for given service name.
	 *
     * @param asKey boolean  returns formed key of type "Group:<groupname>:NULL".
     * @param anyState boolean, if false it will check whether group is FULL under service. if true anystate of group valid for returning.
     */
    public ArrayList getAllGroupsUnderService (String name, boolean asKey, boolean anyState) {
        ArrayList results = new ArrayList();
        if (name == null) return results;
        String grpnames [] = getGroupNames();
        String status = null;
        if (grpnames != null) {
            int len = grpnames.length;
            for (int i=0; i<len; i++) {
                status = groupInService(name, grpnames[i]);
                if (status != null) {
                    //if valid group, means atleast one components is a member of service
                    if (anyState) {
                        if (asKey) {
                            String grpname = "Group:" + grpnames[i] + ":NULL";
                            if (!results.contains(grpname)) results.add(grpname);
                        } else {
                            if (!results.contains(grpnames[i])) results.add(grpnames[i]);
                        }
                    } else {
                        if (status.equals("FULL")) {
                            if (asKey) {
                                String grpname = "Group:" + grpnames[i] + ":NULL";
                                if (!results.contains(grpname)) results.add(grpname);
                            } else {
                                if (!results.contains(grpnames[i])) results.add(grpnames[i]);
                            }
                        }
                    }
                }
            }
        }
        return results;
    }

	
	/**
	 * getAllGroupsUnderSegments
	 *
	 * Finds groups under segment level only. Always any state of group will be valid for returning.
	 *
	 *@param asKey boolean if true returns a formed key, if false returns group name.
	 */
	public ArrayList getAllGroupsUnderSegments (boolean asKey) {
		// Names are added here without a duplicate check.
		ArrayList results = new ArrayList();
		String grpnames[] = getGroupNames();
		if (grpnames == null) return results;
		int len = grpnames.length;
		for (int i=0; i<len; i++) {
			//check whether group is under segment
			if (isGroupExistsUnderAnySegments(grpnames[i])) {
				if (asKey) {
					String grpname = "Group:" + grpnames[i] + ":NULL";
					results.add(grpname);
				} else {
					results.add(grpnames[i]);
				}
			} 
		}
		return results;
	}


	
	/**
	 * Returns the Zone names from INI
	 */
	 public  String [] getZoneNames (){
		String array [] = null;
	
		checkForUpdate();
		// The monitor depends on topoinfo: syncFlag while iniSave is set, gsync otherwise, and
		// rsync when topoinfo is null. Every reader in this class picks it the same way.
		String snchoniz = EgGroupInfo.rsync;
		if (topoinfo != null) {
			if (topoinfo.iniSave) snchoniz = EgTopoInfo.syncFlag;
			else snchoniz = EgTopoInfo.gsync;
		}

		synchronized (snchoniz) {
			// A super manager reads the zone list from the INI file on each call; others get the
			// cached zoneNames array.
			if (EgInstallInfo.isSuperManager) {
				array = groupFilePtr.getVariables(EgGroupInfo.zoneList);
			} else {
				array = zoneNames;
			}
		}

		return array;
	}

	
	/**
	 * Returns list of zones from INI
	 */
	private String [] getZoneNames(boolean flag) {
		String array[] = null;

		String snchoniz = EgGroupInfo.rsync;
		if (topoinfo != null) {
			if (topoinfo.iniSave) snchoniz = EgTopoInfo.syncFlag;
           	else snchoniz = EgTopoInfo.gsync;
		}

		synchronized(snchoniz) {
			// Unlike getZoneNames(), this always reads the INI file and does not call
			// checkForUpdate.
			array = groupFilePtr.getVariables(EgGroupInfo.zoneList);
		}
		return array;
	}


	 /**
	 * Returns the service groups names from INI
	 */
	 public  String [] getServiceGroups (){
		String array [] = null;

		checkForUpdate();
		String snchoniz = EgGroupInfo.rsync;
		if (topoinfo != null) {
			if (topoinfo.iniSave) snchoniz = EgTopoInfo.syncFlag;
			else snchoniz = EgTopoInfo.gsync;
		}

		synchronized(snchoniz) {
			// Returns the cached array for every manager type; getServiceGroups(boolean) reads the
			// INI file instead.
			array = EgGroupInfo.serviceGroupNames;
		}


		return array;	
	}
	

	/**
     * Returns  list of servicegroups from INI
     */
    private String [] getServiceGroups(boolean flag) {
        String array[] = null;

        String snchoniz = EgGroupInfo.rsync;
        if (topoinfo != null) {
            if (topoinfo.iniSave) snchoniz = EgTopoInfo.syncFlag;
            else snchoniz = EgTopoInfo.gsync;
        }

        synchronized(snchoniz) {
            array = groupFilePtr.getVariables(EgGroupInfo.serviceGroupList);
        }
        return array;

    }


	/**
	 * getAllServicesFromServiceGroup
	 *
	 * This method obtain the services contained by the service group
	 * specified.
	 * 
	 * @params servicegroup of which the services are to be obtained
	 * @return list of services present under the service group.
	 */
	public ArrayList getAllServicesFromServiceGroup(String servicegroup) {
		checkForUpdate();
		ArrayList array = new ArrayList();
		String result  = null;

		String snchoniz = EgGroupInfo.rsync;
        if (topoinfo != null) {
            if (topoinfo.iniSave) snchoniz = EgTopoInfo.syncFlag;
            else snchoniz = EgTopoInfo.gsync;
        }

		synchronized (snchoniz) {
			result = groupFilePtr.getValue(EgGroupInfo.serviceGroupDetails, servicegroup);	
		}

		//parse and assign
        if (result != null) {
            // Tokens are split on ','. A missing entry gives an empty list, and repeats are
            // removed before return.
            String[] tokenarr = StringUtils.getTokens(result, ",");
            for (String token : tokenarr) {
                array.add(token);
            }
        }

		return removeDuplicates(array);
	}   
	

	/**
	 * getAllComponentsFromZones:
	 *
	 * Gets list of all components from list of zones.
     * This does not do a lookup for the segment, group details etc which are part of the zones. 
	 * For those cases "getAllComponentsFromZones(boolean fillzone)". would help.
	 *
	 */
	public String [] getAllComponentsFromZones (){

		checkForUpdate();
		String zonedet [] = null;
		String snchoniz = EgGroupInfo.rsync;

		if (topoinfo != null) {
            		if (topoinfo.iniSave) snchoniz = EgTopoInfo.syncFlag;
            		else snchoniz = EgTopoInfo.gsync;
        	}

		synchronized (snchoniz) {
			zonedet = EgGroupInfo.zoneDetailVars;
		}
		if (zonedet != null) {
			for (int i=0; i<zonedet.length; i++) {
				String jtemp = zonedet[i];
				// Each entry is cut at its first '#' and must contain one, or substring(0, -1)
				// throws.
				zonedet[i] = jtemp.substring(0,jtemp.indexOf("#"));
			}
		}

		return zonedet;
	}

	/**
	 * getAllComponentsFromZones:
	 *
	 * @param fillzone when set to true, fills components for the sub assets of the zones. i.e each segments, each service is expanded into set of
	 * 	associates and components included.
	 *	false - indicates fill only components directly from zone
	 *
	 * Returns an array of grouped components + standalone components if fillzone is true. Otherwise returns standalone components.
	 */
	public  String [] getAllComponentsFromZones (boolean fillzone) {

		checkForUpdate();
		if (!fillzone) return getAllComponentsFromZones();

		String zonedet [] = null;
		String snchoniz = EgGroupInfo.rsync;
		if (topoinfo != null) {
            if (topoinfo.iniSave) snchoniz = EgTopoInfo.syncFlag;
            else snchoniz = EgTopoInfo.gsync;
        }
		synchronized(snchoniz) {
			zonedet = EgGroupInfo.zoneDetailVars;
		}

		if (zonedet ==  null) return new String[0];	
		//now extract components out of segments, services or groups if any..
		TreeSet rstset = new TreeSet(); 
		for (int i=0; i<zonedet.length; i++) {
			String jtemp = zonedet[i];
			String ltemp = jtemp.substring(0,jtemp.indexOf("#"));
			if (ltemp.startsWith("Segment:")) {
				//means its a seg entry, so extract out
				ltemp = ltemp.substring(ltemp.indexOf(":")+1, ltemp.lastIndexOf(":"));
				try {
					rstset.addAll(topoinfo.getAssociatesForSegment(ltemp, 2));
				} catch (Exception exc) {
					// A NullPointerException is ignored silently and other exceptions are logged.
					// Either way the segment adds nothing and the loop goes on.
					if (!(exc instanceof NullPointerException)) 
						System.out.println("" + exc  + " occured in getAllComponentsFromZones");
				}
				continue;
			} 
			
			if (ltemp.startsWith("Service:")) {
				ltemp = ltemp.substring(ltemp.indexOf(":")+1, ltemp.lastIndexOf(":"));
				try {
					rstset.addAll(topoinfo.getComponentsForSite(ltemp, 2));
				} catch (Exception exc) {
					if (!(exc instanceof NullPointerException)) 
						System.out.println("" + exc  + " occured in getAllComponentsFromZones");
				}
				continue;	
			}

			if (ltemp.startsWith("Group:")) {
				ltemp = ltemp.substring(ltemp.indexOf(":")+1, ltemp.lastIndexOf(":"));
				ArrayList vec = getAllComponentsUnderGroup(ltemp);
				rstset.addAll(vec);
				continue;
			}

			//just an entry
			rstset.add(ltemp);
		}

		// The TreeSet yields the components sorted, with duplicates removed.
		Object [] objarray  = rstset.toArray();	
		return object2stringArray(objarray);
	}

	/*
	 * Extact out the fiilzones based on flattened or not param 
	 *
	 * @param fillzone when set to true, fills components for the sub assets of the zones. i.e each segments, each service is expanded into set of
     * 	associates and components included.
     * 	false - indicates fill only components directly from zone
	 *
	 * @param flatten - true indicates fill only non zone related components of the zonedetail, false means sending back entire list.
	 *
	 * Return array of zone detail strings 
	 */ 
	public  String [] getAllComponentsFromZones (boolean fillzone, boolean flatten) {

		String zonedet [] = getAllComponentsFromZones(fillzone);
		// flatten only has an effect together with fillzone. Each "Zone:<name>:..." entry is
		// replaced by the components of that zone.
		if (fillzone && flatten) {
			TreeSet resset = new TreeSet();
			for (int i=0; i < zonedet.length; i++) {
				String ikstr = zonedet[i];
				if (!ikstr.startsWith("Zone:"))  resset.add(ikstr);
				else {
					ikstr = ikstr.substring(ikstr.indexOf(":")+1,ikstr.lastIndexOf(":"));
					resset.addAll(getAllComponentsUnderZone(ikstr, true));		
				}
			}	
			Object objarray [] = resset.toArray();
			zonedet = object2stringArray(objarray);
		}

		return zonedet;
	} 

	/**
	 * getIndependentElementsFromZones
	 *
	 * Resolves Zone to child elements of its under zone. In case if segment or service name specified, resolves the sub children
	 * from those. 
	 * 
	 * returns arraylist with all independent summary elements (transaction & web summary component) 
	 * under all zones.
	 */
	public ArrayList getIndependentElementsFromZones() {
		return getIndependentElementsFromZones(true); 
	} 
	
	public ArrayList getIndependentElementsFromZones(boolean all) {
		ArrayList resultset = new ArrayList();

		String zoneNames[] = getZoneNames();

		// getZoneNames() must not return null here, or the loop throws.
		for (int i=0; i<zoneNames.length; i++) {
			ArrayList vec = getIndependentElementsUnderZone(all, zoneNames[i]);
			resultset.addAll(vec);
		}

		return resultset;
	}

	/**
	 * getIndependentElementsUnderZone
	 *
	 * Method call for getting the independent elements under specific zone
	 *
	 * @param  all parameter for defining complete list of elements [ = true ], OR, seleted types of elements [ false ]
	 * @return ArrayList with all the independent elements under this zone.
	 */
	public ArrayList getIndependentElementsUnderZone(boolean all, String zoneName) {
        ArrayList resultset = new ArrayList();                                                                                                           
		
		if (zoneName == null) return resultset;
		
		ArrayList result = getAllElementsUnderZone(zoneName);
		int len = result.size();
		for (int i=0; i<len; i++) {
			String ikstr = (String)result.get(i);
			// Segment, zone and group entries are skipped. Services contribute their
			// "<service>_INDEPENDENT" variables instead of themselves.
			if (ikstr.startsWith("Segment:") || ikstr.startsWith("Zone:") || ikstr.startsWith("Group:")) continue;
			if (ikstr.startsWith("Service:")) {
				String servicename = ikstr.substring(ikstr.indexOf(":")+1, ikstr.lastIndexOf(":"));
				String independent[] = topoinfo.getVariables(servicename + "_INDEPENDENT");
				if (independent != null) {
					for (int zi=0; zi <independent.length; zi++) {
						String ikstr1 = independent[zi];
						// With all false, only entries containing one of the four server type
						// names are kept. The match is a case-sensitive substring test.
						if (!all) {
							if (ikstr1.indexOf("IIS_web_server") > -1 ||
		                    ikstr1.indexOf("IIS_ssl_server") > -1 ||
		                    ikstr1.indexOf("Ssl_web_server") > -1 ||
		                    ikstr1.indexOf("Web_server") > -1 ) resultset.add(ikstr1);
						} else {
							resultset.add(ikstr1);
						}
					}
				}
			} else { //its components
				if (!all) {
					if (ikstr.indexOf("IIS_web_server") > -1 ||
					ikstr.indexOf("IIS_ssl_server") > -1 ||
					ikstr.indexOf("Ssl_web_server") > -1 ||
					ikstr.indexOf("Web_server") > -1 ) resultset.add(ikstr);
				} else {
					resultset.add(ikstr);
				}
			}
		}

		return resultset;
	}

	/**
	 * getAllElementsUnderZone:
	 *
	 * Method call for getting the elements under the zone
	 *
	 * @param zoneName  zone name for obtaining the zone detaiils
	 * @return ArrayList with all the elements = service, segments, components under this zone.
	 */
	public ArrayList getAllElementsUnderZone (String zoneName) {
		checkForUpdate();
		// checkForUpdate has just run, so refresh 0 avoids a second check.
		return getAllElementsUnderZone(zoneName, 0, false);
	} 

	/**
	 * getAllElementsUnderZone with refresh
	 *
	 * Method call for getting the elements under the zone, with refresh of caches if required
	 *
	 * @param zoneName  zone name for obtaining the zone detaiils
     * @param refresh [ specifies to check for refresh or not. 1 when refresh is needed, initially it 0]
	 * @return ArrayList with all the elements = service, segments, components under this zone.
     */
    public ArrayList getAllElementsUnderZone (String zoneName, int refresh, boolean nametypeonly) {
        if (refresh != 0)  checkForUpdate();
		Vector result 	  = null;
		String zonedet [] = null;
        String snchoniz = EgGroupInfo.rsync;
        if (topoinfo != null) {
            if (topoinfo.iniSave) snchoniz = EgTopoInfo.syncFlag;
            else snchoniz = EgTopoInfo.gsync;
        }

		// Element 0 of zoneDetailVarVals must be an ArrayList holding the zone detail String[] at
		// index 0 and the Vector of zone names at index 1. get(0) throws when the vector is empty.
		ArrayList zonedetval = (ArrayList)zoneDetailVarVals.get(0);
		zonedet = (String[])zonedetval.get(0);
		result = (Vector)zonedetval.get(1);

		return getAllElementsUnderZone(zoneName, nametypeonly, zonedet, result);	
	} 

	public ArrayList getAllElementsUnderZone (String zoneName, boolean nametypeonly, String zonedet[], Vector result) {
		// The cache lookup comes before the zonedet and result arguments are read. For a zone and
		// nametypeonly pair already cached, those arguments have no effect, and every caller gets
		// the same list instance.
		ArrayList cached = (ArrayList)elemZoneReln.get(zoneName+":"+nametypeonly);
		if (cached != null) return cached;
		ArrayList newval = new ArrayList();

        String zonename = "#" + zoneName;
        try {
			if (zonedet == null || result == null) {
	            String snchoniz = EgGroupInfo.rsync;
    	        if (topoinfo != null) {
       	            if (topoinfo.iniSave) snchoniz = EgTopoInfo.syncFlag;
           	        else snchoniz = EgTopoInfo.gsync;
	            }

				ArrayList zonedetval = (ArrayList)zoneDetailVarVals.get(0);
				zonedet = (String[])zonedetval.get(0);
				result  = (Vector)zonedetval.get(1);
			}

            if (zonedet != null && zonedet.length > 0 && result != null && result.size() > 0) {
                int len = result.size();
                //OK loop to search the string
                for (int i=0; i < len; i++) {
                    String ikstr = (String)result.get(i);
                    if (ikstr.equals(zoneName)) {
                        // zonedet and result are index-aligned: zonedet[i] is the detail entry for
                        // the zone named in result.get(i). Entries with no '#' are skipped;
                        // otherwise only the part before '#' is kept, e.g. "Group:g1:NULL#x" gives
                        // "Group:g1:NULL".
                        String jstr = zonedet[i];
						int dv = jstr.indexOf("#");
						if (dv >= 0) {
							jstr = jstr.substring(0, dv);
	                        newval.add(jstr);
							//check for group and add if needed
							if (jstr.startsWith("Group:")) {
								String grpname = jstr.substring(jstr.indexOf(":")+1);
								grpname = grpname.substring(0, grpname.lastIndexOf(":"));
								// With nametypeonly, the bare group name follows its key, e.g.
								// "Group:g1:NULL" then "g1". Otherwise the group's components
								// follow it.
								if (nametypeonly) newval.add(grpname);
								else newval.addAll(this.getAllComponentsUnderGroup(grpname));
							}
						}
                    }
                }
            } 
    	} catch (Exception ec) {
        	//log and keep what was collected so far
            System.out.println("Exception in getAllElementsUnderZone():" + ec);
            ec.printStackTrace();
        }

		// The entry is stored even when the list is empty or an exception cut the loop short. This
		// class never removes entries from elemZoneReln, so later calls return that same result.
		elemZoneReln.put(zoneName+":"+nametypeonly, newval);
		return newval;
    } 

	public ArrayList getAllElementsUnderZone (String zoneName, boolean nametypeonly) {
		return getAllElementsUnderZone(zoneName, nametypeonly, true);
	}

	/**
	 * getAllElementsUnderZone
	 *
	 * Returns a copy of the elements under the zone.
	 *
	 * @param refresh when true, checks for updates before reading the zone details
	 */
	public ArrayList getAllElementsUnderZone (String zoneName, boolean nametypeonly, boolean refresh) {
		ArrayList resultset = new ArrayList();
		if (zoneName == null) return resultset;
		Vector vec = new Vector();
		int refreshflag = 0;
		// The boolean maps to 1 or 0 for the int overload. The copy keeps callers from changing
		// the cached list.
		if (refresh) refreshflag = 1;
		vec.addAll(getAllElementsUnderZone(zoneName, refreshflag, nametypeonly));
		resultset.addAll(vec);
		return resultset;
	}

	/**
	 * getAllServersOfType:
	 *
	 * Obtains all elements defined under specified zone and specified type of servers.
	 * Types could be Group: or Webserver or Appserver or NTserver or Solserver.
	 *
	 * NOTE: This call isn't recursive. doesnt resolve components under elements like service.
	 *
	 * @param  typeofserver
	 * @param  zonename
	 * @param  servertype [ NT or UNIX ]
	 * @return ArrayList of elements concerned.
	 *
	 */	
	public ArrayList getAllServersOfType (String typeofserver, String zonename, String servertype){
		ArrayList val = new ArrayList();
		if (typeofserver == null || zonename == null || servertype == null) return val;
		
		// servertype only has to be non-null; its value does not change the result.
		ArrayList typeservers = getAllServersOfType(typeofserver, zonename);
	
		val.addAll(typeservers);
		return val;
	}

	
	/**
	 * getAllServersOfType
	 *
	 * Obtains all elements defined under specified zone and specified type of servers.
	 * Types could be Group: or Webserver or Appserver or NTserver or Solserver.
	 *
	 * NOTE: This call isn't recursive. doesnt resolve components under elements like service.
	 *
	 * @param  typeofserver 
	 * @param  zonename 
	 * @return ArrayList of elements concerned.
	 *
	 */
	public ArrayList getAllServersOfType(String typeofserver, String zonename) {
		ArrayList resultset = new ArrayList();	
			
		if (typeofserver == null) return resultset;
		// "-1" and the empty string both select nothing.
		if (typeofserver.equals("-1") || typeofserver.equals("")) return resultset;

		checkForUpdate();
		// The "Group" test ignores case. Other types are matched with a case-sensitive startsWith
		// on each element.
		if (typeofserver.equalsIgnoreCase("Group")) {
			//getgroupsunderzone.
			resultset.addAll(this.getAllGroupsUnderZone(zonename, true));
		} else {
			//copy first, the zone element list is a cached instance
			ArrayList newresultset = new ArrayList();
			newresultset.addAll(getAllElementsUnderZone(zonename, 0, false));
			//done for segment and services
			newresultset.addAll(this.getAllSegmentComponentsUnderZone(zonename));
			newresultset.addAll(this.getAllServiceComponentsUnderZone(zonename));
			for (int i=0, len=newresultset.size(); i<len; i++) {
				String istr = (String) newresultset.get(i);
				if (istr.startsWith(typeofserver)) resultset.add(istr);
			}
		}

		// Duplicates from the three merged lists are removed before sorting.
		resultset = removeDuplicates(resultset);
		Collections.sort(resultset);

		return resultset;
	}
	
	
	
}
