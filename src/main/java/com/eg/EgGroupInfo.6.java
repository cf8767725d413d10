package com.eg;

public class EgGroupInfo
{
	private static IniFile groupFilePtr = null;
	private static String list = "LIST_OF_GROUPS";
	/**
	 * Section of groupFilePtr holding the ZoneUpdate key read by isAutoZoneUpdate.
	 */
	private static String misc = "MISC";
	/**
	 * These caches are static and so shared by every instance. In the per-key caches an empty
	 * string means the key was searched and no zone was found.
	 */
	private static java.util.Hashtable subZoneMap = new java.util.Hashtable();
	private static java.util.Hashtable zoneMainZoneMap = new java.util.Hashtable();

	private static String zoneNames[] = null;
	private static String groupNames[] = null;
	/**
	 * zoneSegMap1, zoneSvcMap1 and zoneGroupMap hold every matching zone joined by commas, e.g.
	 * "Z1,Z3". zoneSvcMap holds only the first matching zone, so the two service caches are not
	 * interchangeable.
	 */
	private static java.util.Hashtable zoneSegMap1 = new java.util.Hashtable();
	private static java.util.Hashtable zoneSvcMap = new java.util.Hashtable();
	private static java.util.Hashtable zoneSvcMap1 = new java.util.Hashtable();
	private static java.util.Hashtable zoneGroupMap = new java.util.Hashtable();
	private static java.util.Hashtable serviceGroupsMap = new java.util.Hashtable();	
	private static java.util.Hashtable zoneCompMap = new java.util.Hashtable();
	private static java.util.Hashtable partialSegZoneMap = new java.util.Hashtable();
	private static EgTopoInfo topoinfo = null;
	/**
	 * Built with new String so this lock object is a distinct instance, not the interned "rsync"
	 * literal.
	 */
	private static String rsync = new String("rsync");

	public java.util.Hashtable getAllZonesForSegments(java.util.ArrayList seglist)
	{
		checkForUpdate();

		java.util.Hashtable segzones = new java.util.Hashtable();
		String zlist[] = getZoneNames();
		if(zlist == null || zlist.length <= 0)
			return segzones;

		int numZones = zlist.length;
		int size = seglist.size();
		for(int i=0; i<size; i++)
		{
			String segName = (String) seglist.get(i);
		
			// A hit, including "", is returned unchanged, so callers see "" rather than null for a
			// segment in no zone.
			String zlists = (String)zoneSegMap1.get(segName);

			if(zlists != null)
			{
				segzones.put(segName, zlists);
			}
			else
			{	
				boolean foundZone = false;
				// Zones are searched using the element form "Segment:<name>:NULL".
				String segNameToCheckInZones = "Segment:"+segName+":NULL";
				for(int j=0; j<numZones; j++)
				{
					String status = this.segmentInZone(segName, zlist[j]);
					if(doesElementExistUnderZone(zlist[j], segNameToCheckInZones))
					{
						String existZoneName = (String)zoneSegMap1.get(segName);
						if(existZoneName != null && existZoneName.trim().length() > 0)
						{
							existZoneName += ","+zlist[j];
							zoneSegMap1.put(segName, existZoneName);
							segzones.put(segName, existZoneName);
						}
						else
						{
							// The first zone found is stored bare; later zones are appended after
							// a comma.
							zoneSegMap1.put(segName, zlist[j]);
							segzones.put(segName, zlist[j]);
						}

						foundZone = true;
					}
				}

				if(!foundZone)
				{
					zoneSegMap1.put(segName, "");
					segzones.put(segName, "");
				}
			}
		}

		return segzones;
	}

	public java.util.Hashtable getAllZonesForGroup(java.util.ArrayList groups)
	{
		checkForUpdate();

		java.util.Hashtable groupzones = new java.util.Hashtable();
		String zlist[] = getZoneNames();
		if(zlist == null)
			return groupzones;

		int numZones = zlist.length;
		int size = groups.size();

		for(int i=0; i<size; i++)
		{
			String groupName = (String) groups.get(i);
		
			String zlists = (String)zoneGroupMap.get(groupName);

			if(zlists != null)
			{
				groupzones.put(groupName, zlists);
			}
			else
			{	
				boolean foundZone = false;
				String groupNameToCheckInZones = "Group:"+groupName+":NULL";
				for(int j=0; j<numZones; j++)
				{
					String status = this.groupInZone(groupName, zlist[j]);
					if(doesElementExistUnderZone(zlist[j], groupNameToCheckInZones))
					{
						String existZoneName = (String)zoneGroupMap.get(groupName);
						if(existZoneName != null && existZoneName.trim().length() > 0)
						{
							existZoneName += ","+zlist[j];
							zoneGroupMap.put(groupName, existZoneName);
							groupzones.put(groupName, existZoneName);
						}
						else
						{
							zoneGroupMap.put(groupName, zlist[j]);
							groupzones.put(groupName, zlist[j]);
						}

						foundZone = true;
					}
				}

				if(!foundZone)
				{
					zoneGroupMap.put(groupName, "");
					groupzones.put(groupName, "");
				}
			}
		}

		return groupzones;
	}

	public String getAZoneNameForGroup(String group)
	{
		String zonelist[] = getZoneNames();
		if(zonelist != null)
		{
			int nZones = zonelist.length;
			for(int i=0; i<nZones; i++)
			{
				String status = groupInZone(group,zonelist[i]);
				// Only a COMPLETE zone qualifies, so PARTIAL ones are skipped; the first such zone
				// in getZoneNames order wins.
				if (status != null && status.equals("COMPLETE"))
				{
					return zonelist[i];
				}
			}
		}
		return null;
	}

	public String getZoneNameForService(String serviceName)
	{
		checkForUpdate();

		String zoneName = (String)zoneSvcMap.get(serviceName);
		if(zoneName != null)
		{
			if(zoneName.length() == 0)
				return null;
			else
				return zoneName;
		} 

		String zones[] = getZoneNames();
		if(zones != null)
		{
			int nZones = zones.length;
			for(int i=0; i<nZones; i++)
			{
				if(doesElementExistUnderZone(zones[i], "Service:"+serviceName+":NULL"))
				{
					zoneSvcMap.put(serviceName, zones[i]);
					return zones[i];
				}	
			}
		}

		zoneSvcMap.put(serviceName, "");
		return null;
	}
	
	public String getServiceGroupNameForService(String serviceName)
	{
		checkForUpdate();
		String sgroup = (String)serviceGroupsMap.get(serviceName);
		if(sgroup != null)
		{
			if(sgroup.length() == 0)
				return null;
			else
				return sgroup;
		} 

		String sgroups[] = getServiceGroups();
		String service_groups = "";

		if(sgroups != null)
		{
			
			int number = sgroups.length;
			for(int i=0; i<number; i++)
			{
				if(doesElementExistUnderServiceGroups(sgroups[i], serviceName))
				{
					service_groups+= sgroups[i]+",";
				}
			}
			// Strips the trailing comma: "SG1,SG2," becomes "SG1,SG2".
			if(service_groups != null && service_groups.trim().length() >0 && service_groups.endsWith(","))
				service_groups = service_groups.substring(0,service_groups.trim().length() -1);
	
		}else{
		
			serviceGroupsMap.put(serviceName, "");
			return null;
		
		}
		// When no group matches, this call returns "", but later calls hit the cached "" and
		// return null, so callers must treat both as no group.
		serviceGroupsMap.put(serviceName, service_groups);
		return service_groups;
	}

	public java.util.Hashtable getAllZonesForService(java.util.ArrayList services)
	{
		checkForUpdate();

		java.util.Hashtable svczones = new java.util.Hashtable();
		String zlist[] = getZoneNames();
		if(zlist == null || zlist.length <= 0)
			return svczones;

		int numZones = zlist.length;
		int size = services.size();

		for(int i=0; i<size; i++)
		{
			String svc = (String) services.get(i);
		
			String zlists = (String)zoneSvcMap1.get(svc);

			if(zlists != null)
			{
				svczones.put(svc, zlists);
			}
			else
			{	
				boolean foundZone = false;
				String svcToCheckInZones = "Service:"+svc+":NULL";
				for(int j=0; j<numZones; j++)
				{
					if(doesElementExistUnderZone(zlist[j], svcToCheckInZones))
					{
						String existZoneName = (String)zoneSvcMap1.get(svc);
						if(existZoneName != null && existZoneName.trim().length() > 0)
						{
							existZoneName += ","+zlist[j];
							zoneSvcMap1.put(svc, existZoneName);
							svczones.put(svc, existZoneName);
						}
						else
						{
							zoneSvcMap1.put(svc, zlist[j]);
							svczones.put(svc, zlist[j]);
						}

						foundZone = true;
					}
				}

				if(!foundZone)
				{
					zoneSvcMap1.put(svc, "");
					svczones.put(svc, "");
				}
			}
		}

		return svczones;
	}

	/**
	 * Unlike getAllZonesForService, this stops at the first matching zone and caches that single
	 * name in zoneSvcMap, the same map getZoneNameForService reads.
	 */
	public java.util.Hashtable getZonesForServices(java.util.ArrayList services)
	{
		checkForUpdate();

		java.util.Hashtable svczones = new java.util.Hashtable();
		String zlist[] = getZoneNames();
		if(zlist == null || zlist.length <= 0)
			return svczones;

		int numZones = zlist.length;
		int size = services.size();

		for(int i=0; i<size; i++)
		{
			String svc = (String) services.get(i);
		
			String zlists = (String)zoneSvcMap.get(svc);

			if(zlists != null)
			{
				svczones.put(svc, zlists);
			}
			else
			{	
				boolean foundZone = false;
				String svcToCheckInZones = "Service:"+svc+":NULL";
				for(int j=0; j<numZones; j++)
				{
					if(doesElementExistUnderZone(zlist[j], svcToCheckInZones))
					{
						zoneSvcMap.put(svc, zlist[j]);
						svczones.put(svc, zlist[j]);
						foundZone = true;
						break;
					}
				}

				if(!foundZone)
				{
					zoneSvcMap.put(svc, "");
					svczones.put(svc, "");
				}
			}
		}

		return svczones;
	}

	/**
	 * component is passed to doesElementExistUnderZone unchanged, without the "Type:name:NULL"
	 * wrapping the segment and service lookups add.
	 */
	public String getZoneNameForComponent(String component)
	{
		checkForUpdate();
		if(component == null)
			return null;

		String zoneName = (String)zoneCompMap.get(component);
		if(zoneName != null)
		{
			if(zoneName.length() == 0)
				return null;
			else
				return zoneName;
		}

		String zlist[] = getZoneNames();
		if(zlist == null)
			return null;

		int numzones = zlist.length;
		StringBuffer allzonenames = new StringBuffer();

		for(int i=0; i<numzones; i++)
		{
			if(doesElementExistUnderZone(zlist[i], component))
			{
				allzonenames.append(zlist[i]);
				allzonenames.append(",");
			}
		}

		String returnzones = allzonenames.toString();
		if(returnzones.endsWith(","))
			returnzones = returnzones.substring(0, returnzones.lastIndexOf(","));

		// Cached even when empty, so later calls skip the zone scan.
		zoneCompMap.put(component, returnzones);

		if(returnzones.length() == 0)
		{
			return null;
		}
		else
		{
			return returnzones;
		}
	}

	/**
	 * Returns null for null or empty input or when there are no zone names. Components found in no
	 * zone are left out of the table rather than mapped to "".
	 */
	public java.util.Hashtable getComponentZoneMap(java.util.ArrayList components)
	{
		if(components == null || components.size() == 0)
			return null;

		checkForUpdate();

		String zlist[] = getZoneNames();
		if(zlist == null)
			return null;

		int numzones = zlist.length;
		java.util.Hashtable table = new java.util.Hashtable();
		java.util.Hashtable zoneTable = new java.util.Hashtable();
		for(int i=0; i<zlist.length; i++)
		{
			java.util.ArrayList temp = getAllElementsUnderZone(zlist[i], 0, false);
			if(temp != null)
			{
				zoneTable.put(zlist[i], temp);
			}
		}
		
		int size = components.size();
		for(int i=0; i<size; i++)
		{
			String component = (String) components.get(i);
			if(component == null)
				continue;

			StringBuffer allzonenames = new StringBuffer();

			for(int j=0; j<numzones; j++)
			{
				java.util.ArrayList elements = (java.util.ArrayList)zoneTable.get(zlist[j]);
				if(elements != null)
				{
					if(doesComponentExistUnderZone(zlist[j], component))
					{
						allzonenames.append(zlist[j]);
						allzonenames.append(",");
					}
				}
			}
			
			String finalzoneName = allzonenames.toString();
			if(finalzoneName.endsWith(","))
				finalzoneName = finalzoneName.substring(0, finalzoneName.lastIndexOf(","));

			if(finalzoneName != null && !finalzoneName.equals(""))
				table.put(component, finalzoneName);
		}

		return table;
	}

	public String[] getZoneNameForComponent(String component, boolean returnzname)
	{
		String zname = getZoneNameForComponent(component);
		if(zname == null)
			return null;

		// Splits the comma list, so "Z1,Z3" gives {"Z1", "Z3"}; null when the component is in no
		// zone.
		String tokens[] = com.zenrero.util.StringUtils.getTokens(zname, ",");
		return tokens;
	}

	public java.util.ArrayList getZoneNameForGroup(String groupName, boolean withElementFormat)
	{
		java.util.ArrayList groupzones = new java.util.ArrayList();
		if(groupName == null)
			return groupzones;

		groupzones = getZoneNameForGroup(groupName);
		if(withElementFormat)
		{
			int size = groupzones.size();
			java.util.ArrayList elementformzones = new java.util.ArrayList();
			for(int i=0; i<size; i++)
			{
				elementformzones.add("Zone:"+groupzones.get(i)+":NULL");
			}

			return elementformzones;
		}
		else
		{
			return groupzones;
		}
	}

	/**
	 * A zone is listed when it holds at least one component of the group. The contains check keeps
	 * each zone once, in getZoneNames order.
	 */
	public java.util.ArrayList getZoneNameForGroup(String groupName)
	{
		checkForUpdate();

		java.util.ArrayList groupzones = new java.util.ArrayList();
		if(groupName == null)
			return groupzones;

		String znames[] = getZoneNames();
		if(znames == null)
			return groupzones;

		int zsize = znames.length;

		java.util.ArrayList elements = getAllComponentsUnderGroup(groupName);
		int size = elements.size();

		String zname = null;
		for(int i=0; i<zsize; i++)
		{
			zname = znames[i];
			for(int j=0; j<size; j++)
			{
				if(doesComponentExistUnderZone(zname, (String)elements.get(j)) && !groupzones.contains(zname))
				{
					groupzones.add(zname);
				}
			}
		}

		return groupzones;
	}

	public java.util.Hashtable getZoneNameForGroup(boolean withElementFormat)
	{
		checkForUpdate();

		java.util.Hashtable groupzones = new java.util.Hashtable();
		String zlist[] = getZoneNames();
		if(zlist == null)
			return new java.util.Hashtable();

		int numzones = zlist.length;
		String list[] = getGroupNames();
		if(list == null)
			return new java.util.Hashtable();

		int groupSize = list.length;

		for(int i=0; i<groupSize; i++)
		{
			java.util.ArrayList elements = getAllComponentsUnderGroup(list[i]);
			java.util.ArrayList groupzoneNames = new java.util.ArrayList();

			for(int j=0; j<numzones; j++)
			{
				String zname = zlist[j];
				int size = elements.size();
				for(int k=0; k<size; k++)
				{
					if(doesComponentExistUnderZone(zname, (String)elements.get(k)) && !groupzoneNames.contains(zname))
					{
						if(withElementFormat)
							groupzoneNames.add("Zone:"+zname+":NULL");
						else
							groupzoneNames.add(zname);
					}
				}

				// The same list is put again on every zone pass. When there are no zones, no group
				// gets an entry.
				groupzones.put(list[i], groupzoneNames);		
			}
		}

		return groupzones;
	}

	public String segmentInZone(String segment, String zone)
	{
		checkForUpdate();
		if(segment == null || zone == null)
			return null;

		String segmentElement = "Segment:" + segment + ":NULL";
		// A segment listed whole under the zone counts as COMPLETE without looking at its servers.
		boolean status = doesComponentExistUnderZone(zone, segmentElement);
		if(status)
			return "COMPLETE";
		
		java.util.ArrayList segservers = new java.util.ArrayList();
		// Assumes topoinfo is already set, since it is dereferenced here without a check.
		segservers.addAll(java.util.Arrays.asList(topoinfo.getAllServers(segment)));
		
		int size = segservers.size();
		if(size <= 0)
			return null;

		// drop the segment's servers that are already placed in the zone
		java.util.ArrayList segChildren = getAllComponentsUnderZone(zone);
		if(segChildren != null)
		{
			int childCount = segChildren.size();
			for(int k=0; k<childCount; k++)
			{
				Object srvName = segChildren.get(k);
				if(segservers.contains(srvName))
				{
					segservers.remove(srvName);
				}
			}
		}
		int count = segservers.size(); 
		// If no server was removed, the segment has no presence in this zone, so the result is
		// null rather than PARTIAL. For example, 4 servers with 1 in the zone leave a count of 3
		// and give PARTIAL; with all 4 in the zone the count is 0 and the result is COMPLETE.
		if(size == count)
		{
			return null;	
		}
		
		if(count == 0)
		{
			return "COMPLETE";
		}

		if(count > 0)
		{
			return "PARTIAL";
		}

		return null;
	}

	public boolean isPartialSegment(String segment)
	{
		if(segment == null)
			return false;

		boolean isPartialSegment = false;
		Boolean bool = new Boolean(false);

		boolean updateStatus = checkForUpdate();
		// The cached verdict is used only when checkForUpdate returns false and the cache already
		// holds entries; otherwise the answer is recomputed across all zones.
		if(updateStatus || partialSegZoneMap.size() == 0)
		{
			//do nothing
		}
		else
		{
			bool = (Boolean) partialSegZoneMap.get(segment);
			if(bool != null)
			{
				isPartialSegment = bool.booleanValue();
				return isPartialSegment;
			}	
		}

		// Same lock choice as isAutoZoneUpdate and isIncludeAssociation: EgTopoInfo.syncFlag when
		// topoinfo.iniSave is set, otherwise EgTopoInfo.gsync, and the private rsync object when
		// topoinfo is null.
		Object syncFlag = rsync;
		if(topoinfo != null)
		{
			if(topoinfo.iniSave)
				syncFlag = EgTopoInfo.syncFlag;
			else
				syncFlag = EgTopoInfo.gsync;
		}

		String zones[] = getZoneNames();

		if(zones == null)
			return false;

		int numzones = zones.length;

		for(int i=0; i<numzones; i++)
		{
			String status = segmentInZone(segment, zones[i]);
			if(status != null && status.equals("PARTIAL"))
			{
				isPartialSegment = true;
				break;
			}
		}

		// Only the cache write is done under the lock; the verdict itself is computed before
		// taking it.
		synchronized(syncFlag)
		{
			bool = new Boolean(isPartialSegment);
			partialSegZoneMap.put(segment, bool);

			return isPartialSegment;
		}
	}

	public String serviceInZone(String site, String zone)
	{
		if(site == null || zone == null)
			return null;

		checkForUpdate();

		String segmentElement = "Service:" + site + ":NULL";
		boolean status = doesComponentExistUnderZone(zone, segmentElement);

		if(status)
			return "COMPLETE";
		
		java.util.ArrayList il_srvs_in_seg = new java.util.ArrayList();
		java.util.Vector segservers = topoinfo.getComponentsForSite(site);
		int size = segservers.size();
		
		if(size <= 0)
			return null;

		String serverName;
		int index;
		String serviceName;
		String compName;
		int size1 = segservers.size();
		// entries come as "component:service" and are matched as "service:component"
		for(int iserver=0; iserver<size1; iserver++)
		{
			serverName = (String)segservers.get(iserver);
			// Split at the last colon so a component name may itself hold colons: "host:8080:Web"
			// gives service "Web" and component "host:8080", stored as "Web:host:8080".
			index = serverName.lastIndexOf(":");
			serviceName = serverName.substring(index+1);
			compName = serverName.substring(0, index);
			il_srvs_in_seg.add(serviceName+":"+compName);
		}
		
		java.util.ArrayList segChildren = getAllComponentsUnderZone(zone);

		if(segChildren != null)
		{
			int childCount = segChildren.size();

			for(int k=0; k<childCount; k++)
			{
				Object srvName = segChildren.get(k);
				if(il_srvs_in_seg.contains(srvName))
				{
					il_srvs_in_seg.remove(srvName);
				}
			}
		}

		int count = il_srvs_in_seg.size(); 

		if(size == count)
		{
			return null;	
		}
		
		if(count == 0 && doesComponentExistUnderZone(zone,segmentElement))
		{
			return "COMPLETE";
		}

		if(count > 0)
		{
			return "PARTIAL";
		}

		return null;
	}

	public boolean isSubZone(String subZone)
	{
		return isSubZone(subZone, true);
	}

	public boolean isSubZone(String subZone, boolean checkupdate)
	{
		if(subZone == null)
			return false;

		if(checkupdate)
			checkForUpdate();

		Boolean isSubZoneBoolean = (Boolean)subZoneMap.get(subZone);
		if(isSubZoneBoolean != null)
		{
			return isSubZoneBoolean.booleanValue();
		}

		String allZoneNames[] = getZoneNames();
		if(allZoneNames == null)
			return false;

		int total = allZoneNames.length;
		boolean isSubZone = false;
		for(int i=0; i<total; i++)
		{
			String zoneName = allZoneNames[i];
			// Passes false so the update check runs once per call instead of once per zone.
			if(isSubZone(subZone, zoneName, false))
			{
				isSubZone = true;
				subZoneMap.put(subZone, new Boolean(true));
				break;
			}
		}

		if(!isSubZone)
			subZoneMap.put(subZone, new Boolean(false));

		return isSubZone;
	}

	public boolean isSubZone(String subZone, String mainZone)
	{
		return isSubZone(subZone, mainZone, true);
	}

	public boolean isSubZone(String subZone, String mainZone, boolean checkupdate)
	{
		if(subZone == null || mainZone == null)
			return false;

		if(checkupdate)
			checkForUpdate();
	
		boolean isSubZone = false;
		// zoneMainZoneMap caches the full descendant list of mainZone, not just its direct
		// children, so a hit also answers nested membership.
		java.util.ArrayList list = (java.util.ArrayList)zoneMainZoneMap.get(mainZone);
		if(list == null)
		{
			list = new java.util.ArrayList();
			list = getAllSubZones(mainZone, list);
			if(list != null)
				zoneMainZoneMap.put(mainZone, list);
		} 

		if(list != null)
		{
			 int index = list.indexOf(subZone); 
			 if(index >= 0)
				isSubZone = true;
			else
				isSubZone = false;
		}

		return isSubZone;
	}

	/**
	 * Depth-first walk that adds every descendant into subZones and returns that same list. The
	 * contains check stops repeats and cycles among zones.
	 */
	public java.util.ArrayList getAllSubZones(String zone, java.util.ArrayList subZones)
	{
		java.util.ArrayList mainZoneChildrenList = getAllElementsUnderZone(zone);
		if(mainZoneChildrenList != null)
		{
			int size = mainZoneChildrenList.size();
			for(int i=0; i<size; i++)
			{
				String obj = (String)mainZoneChildrenList.get(i);
				if(obj.startsWith("Zone:"))
				{
					int index = obj.indexOf(":");
					int eindex = obj.lastIndexOf(":");
					// Takes the text between the first and last colon: "Zone:East:NULL" gives
					// "East".
					String subZoneName = obj.substring(index+1, eindex);
					if(!subZones.contains(subZoneName))
					{
						subZones.add(subZoneName);
						getAllSubZones(subZoneName, subZones);
					}
				}
			}
		}

		return subZones;
	}

	public String getMainZone(String subZone)
	{
		return getMainZone(subZone, true);
	}

	public String getMainZone(String subZone, boolean checkupdate)
	{
		if(subZone == null)
			return null;

		if(checkupdate)
			checkForUpdate();

		// Returns "" rather than null when subZone sits under no zone. Otherwise each ancestor is
		// followed by "<br>", e.g. "A<br>B<br>".
		String mainZone = "";
		String allZoneNames[] = getZoneNames();
		
		if(allZoneNames != null)
		{
			int total = allZoneNames.length;
			for(int i=0; i<total; i++)
			{
				String zoneName = allZoneNames[i];
				if(isSubZone(subZone, zoneName, false))
				{
					mainZone += zoneName+"<br>";
				}
			}
		}

		return mainZone;
	}

	public java.util.ArrayList getMainZoneList(String subZone, boolean elementFormat)
	{
		checkForUpdate();

		java.util.ArrayList list = new java.util.ArrayList();
		String allZoneNames[] = getZoneNames();
		
		if(allZoneNames != null)
		{
			int total = allZoneNames.length;
			for(int i=0; i<total; i++)
			{
				String zoneName = allZoneNames[i];
				if(isSubZone(subZone, zoneName, false))
				{
					if(elementFormat)
					{
						list.add("Zone:"+zoneName+":NULL");
					}
					else
					{
						list.add(zoneName);
					}
				}
			}
		}

		return list;
	}

	/**
	 * Returns only immediate children; nested sub-zones are not followed, unlike getSubZoneList.
	 */
	public java.util.ArrayList getDirectSubZoneList(String zone, boolean elementFormat)
	{
		checkForUpdate();

		java.util.ArrayList list = new java.util.ArrayList();
		java.util.ArrayList allSubZones = getAllElementsUnderZone(zone, 0, false);

		if(allSubZones != null && allSubZones.size() > 0)
		{
			for(int i=0; i<allSubZones.size(); i++)
			{
				String elementName = allSubZones.get(i).toString();
				if(elementName.startsWith("Zone:") == false)
					continue;

				int index = elementName.indexOf(":");
				int lastIndex = elementName.lastIndexOf(":");
				String subZoneName = elementName.substring(index+1, lastIndex);

				if(elementFormat)
				{
					list.add("Zone:"+subZoneName+":NULL");
				}
				else
				{
					list.add(subZoneName); 
				}
			}
		}

		return list;
	}

	public java.util.ArrayList getSubZoneList(String zoneName, boolean elementFormat)
	{
		return getSubZoneList(zoneName, elementFormat, true);
	}

	public java.util.ArrayList getSubZoneList(String zoneName, boolean elementFormat, boolean checkupdate)
	{
		if(checkupdate)
			checkForUpdate();
		java.util.ArrayList list = new java.util.ArrayList();

		// Blank names, "" and " ", yield an empty list.
		if(zoneName == null || zoneName.equals("") || zoneName.equals(" "))
			return list;

		String allZoneNames[] = getZoneNames();
		if(allZoneNames == null)
			return list;
		

		int total = allZoneNames.length;
		for(int i=0; i<total; i++)
		{
			String subZoneName = allZoneNames[i];
			if(isSubZone(subZoneName, zoneName, false))
			{
				if(elementFormat)
				{
					list.add("Zone:"+subZoneName+":NULL");
				}
				else
				{
					list.add(subZoneName);
				}
			}
		}

		return list;
	}

	public boolean isAutoZoneUpdate()
	{
		checkForUpdate();
		Object syncflag = null;
		 syncflag = rsync;
		
		if(topoinfo != null)
		{
			if(topoinfo.iniSave)
				syncflag = EgTopoInfo.syncFlag;
			else
				syncflag = EgTopoInfo.gsync;
		}

		String autoupdate = null;

		synchronized(syncflag)
		{
			autoupdate = groupFilePtr.getValue(misc, "ZoneUpdate");	
		}
		
		// Only the exact value "AUTO" enables automatic update; a missing key gives false.
		if(autoupdate != null && autoupdate.equals("AUTO"))
			return true;
		else
			return false;
	}

	public boolean isIncludeAssociation(String zone)
	{
		if(zone == null || zone.equals("") || zone.equals(" "))
				return false;

		checkForUpdate();
		Object syncflag = null;
		syncflag = rsync;
		
		if(topoinfo != null)
		{
			if(topoinfo.iniSave)
				syncflag = EgTopoInfo.syncFlag;
			else
				syncflag = EgTopoInfo.gsync;
		}

		String IncludeAssoc = null;

		synchronized(syncflag)
		{
			IncludeAssoc = groupFilePtr.getValue("ZONE_ASSOCIATION", zone);
		}
		
		// Only the exact value "checked" counts; a missing or different value gives false.
		if(IncludeAssoc == null)
			return false;
		else if(IncludeAssoc.equals("checked"))
			return true;
		else
			return false;
	}

}
