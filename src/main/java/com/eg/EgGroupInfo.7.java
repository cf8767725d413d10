package com.eg;

import com.zenrero.Server;
import com.zenrero.monitor.alarms.AlarmPriorities;
import com.zenrero.util.StringUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/*
 * This is a class that performs all operations on files related groups,
 * current priority information.
 * <BR>
 * Group Information refers to the information present in the file 
 * manager/config/eg_group.ini. The LIST_OF_GROUPS sections gives all the
 * user defined groups and the folllwing are compatible formats of 
 * componets in a group.<BR>
 * <ol><li>ServerName:ServerType:SiteName. These may also contain do-list keyword.</li>
 * <li>Another Group Name.</li>
 * </ol>
 * This is legal.
 * <p>
 * <tt>
 * &nbsp;Test_Group = 10.1.1.203:IIS, host1:SQLSERVER<br>
 * Super_Group = Test_Group, host2:JAVA<br>
 * 
 * </tt>
 * </p>
 * <p>
 * This is illegal.
 * <br><tt>
 * &nbsp;Super_Group  = Test_Group<br>
 * Test_Group       = Super_Group, 10.1.1.203:IIS</tt><br><br>
 * 
 * 
 */

public class EgGroupInfo 
{
	
	private static String groupFileName = EgInstallInfo.getInstallDir() + "/manager/config/eg_group.ini";
	private static IniFile groupFilePtr = null;
	private static String list = "LIST_OF_GROUPS";
	private static EgTopoInfo topoinfo=null;
        private static String autoDiscoveredDetails = "AUTO_DISCOVERED_GROUPS";
	private AlarmPriorities ap=null;
	// Element 0: ArrayList holding the String[] of detail variables and the Vector of their ids
	public static Vector zoneDetailVarVals = new Vector();
	
	private static String zoneNames[] = null;
	/**
	 * Group id to its component list, filled by getAllComponentsUnderGroup.
	 */
	private static Hashtable compGroupMap = new Hashtable();
	private static String detailVars[] = null;
	/**
	 * Ids for detailVars, parallel to it by index.
	 */
	private static Vector detailVals = null;
	/**
	 * Built with new String so this lock object is not the interned "rsync" literal, which any
	 * other code synchronizing on that literal would share.
	 */
	private static String rsync = new String("rsync");
	/**
	 * Adds the service to every zone that has include association on and holds an element whose
	 * association set contains "Service:<name>:NULL". Returns true if any zone was changed; false
	 * for a null name or when auto zone update is off.
	 */
	public boolean autoIncludeServiceInZone(String serviceName)
	{
		if (isNull(serviceName))
			return false;

		checkForUpdate();
		boolean retval = false;
		if (isAutoZoneUpdate() == true) 
		{
			String _zoneNames[] = getZoneNames();
			Hashtable _segmentServiceAssociation = topoinfo.getSegmentServiceAssociation();

			if (_zoneNames != null) 
			{
				int size = _zoneNames.length;

				// Every getInstance is paired with releaseInstance below, whether or not anything
				// was saved.
				IniFile file = EgConfigFilesSync.getInstance(groupFileName);
				
				boolean updatedFlag = false;
				for (int i=0;i<size;i++) 
				{

					ArrayList al = getAllElementsUnderZone(_zoneNames[i], 0, false);
					if (al != null) 
					{
						int sizeAL = al.size();
						for (int j=0;j<sizeAL;j++)
						{
							if (isIncludeAssociation(_zoneNames[i]))
							{
								TreeSet treeset = (TreeSet)_segmentServiceAssociation.get((String)al.get(j));
								if (treeset != null && treeset.contains("Service:"+serviceName+":NULL"))
								{
									retval = true;
									updatedFlag = true;
									// ZONE_DETAILS keys take the form "<element>#<zone>" with the
									// zone name as value; the service entry now stands for all of
									// its components in this zone.
									file.setValue("ZONE_DETAILS", "Service:"+serviceName+":NULL#"+_zoneNames[i], _zoneNames[i]);

									Vector compV = topoinfo.getComponentsForSite(serviceName, 2);
									if (compV != null)
									{
										int sizeComP = compV.size();
										// The individual component entries are removed because the
										// service entry added above already covers them in this
										// zone.
										for (int k=0;k<sizeComP;k++) 
											file.deleteValue("ZONE_DETAILS", (String)compV.get(k)+"#"+_zoneNames[i]);
							
									}	
								}
							}
						}
					}
				}

				// The file is written only when at least one zone gained the service.
				if (updatedFlag == true)
					file.saveFile();
				EgConfigFilesSync.releaseInstance(file);
				// Called again after saving so the cached group data reflects the new entries.
				checkForUpdate();
			}
		}
		return retval;
	}

	/**
	 * Adds the segment to the given zone unconditionally, removes the zone entries for each of the
	 * segment's variables, and always saves. Returns the result of setting the segment entry.
	 */
	public boolean autoIncludeSegmentInZone(String segmentName, String zoneName)
	{
		if (isNull(segmentName) || isNull(zoneName))
			return false;

		checkForUpdate();
		IniFile file = EgConfigFilesSync.getInstance(groupFileName);
		boolean ret = file.setValue("ZONE_DETAILS", "Segment:"+segmentName+":NULL#"+zoneName, zoneName);

		// Remove the segment's individual entries from the zone
		String temp[] = topoinfo.getVariables(segmentName);
		// A segment with no variables leaves only the new segment entry to write.
		if (temp == null)
			temp = new String[0];

		int tempSize = temp.length;
		for (int i=0;i<tempSize;i++)
			file.deleteValue("ZONE_DETAILS", temp[i]+"#"+zoneName);

		file.saveFile();
		EgConfigFilesSync.releaseInstance(file);
		checkForUpdate();
		return ret;
	}

	/**
	 * Same rule as autoIncludeServiceInZone, applied to "Segment:<name>:NULL"; the segment's
	 * associates are removed from each zone it is added to.
	 */
	public boolean autoIncludeSegmentInZone(String segmentName)
	{
		if (isNull(segmentName))
			return false;

		checkForUpdate();
		boolean updatedFlag = false, retval = false;
		String _zoneNames[] = getZoneNames();
		Hashtable _segmentServiceAssociation = topoinfo.getSegmentServiceAssociation();

		if (_zoneNames != null) 
		{
			Vector compV;
			int sizeZoneNames = _zoneNames.length;
			ArrayList al;

			IniFile file = EgConfigFilesSync.getInstance(groupFileName);
			for (int i=0;i<sizeZoneNames;i++) 
			{
				al = getAllElementsUnderZone(_zoneNames[i], 0, false);
				if (al != null) {
					int sizeAL = al.size();
					for (int j=0;j<sizeAL;j++)
					{
						if (isIncludeAssociation(_zoneNames[i]))
						{
							TreeSet tSet = (TreeSet)_segmentServiceAssociation.get((String)al.get(j));
							if (tSet != null && tSet.contains("Segment:"+segmentName+":NULL"))
							{
								retval = true;
								updatedFlag = true;

								file.setValue("ZONE_DETAILS", "Segment:"+segmentName+":NULL#"+_zoneNames[i], _zoneNames[i]);
								compV = topoinfo.getAssociatesForSegment(segmentName, 2);

								int sizL = compV.size();
								for (int k=0;k<sizL;k++)
									file.deleteValue("ZONE_DETAILS", (String)compV.get(k)+"#"+_zoneNames[i]);
							}
						}
					}
				}
			}

			if (updatedFlag == true)
				file.saveFile();
			EgConfigFilesSync.releaseInstance(file);
			checkForUpdate();
			return retval;
		}

		return retval;
	}

	

	/**
	 * Returns segments as a Vector of String under a specified zone.
	 * If <i>isSite</i> is false, then only real segments are returned.
	 *
	 * @param isSite If false, then only real segments are returned.
	 * @param zoneString Name of the zone for which segments is needed
	 * @return segments as a Vector of String under a specified zone. If <i>isSite</i> is false, 
	 * then only real segments are returned.
	 */
	public Vector getSegments(boolean isSite, String zoneString)
	{
		String value = null;
		Vector temp= new Vector();
		if (zoneString == null)
			return temp;

		checkForUpdate();
		ArrayList segmentsUnderZone = getSegmentsUnderZone(zoneString, false);
		int len = segmentsUnderZone.size();
		for (int i=0; i< len; i++ )
		{
			value = (String)segmentsUnderZone.get(i);
			boolean isrealSite = false;
			if (! isSite ) {
				// A lookup that throws counts as not a site segment, so that segment is left out.
				try { isrealSite =topoinfo.isSiteSegment(value);}catch(Exception e) {System.out.println(e + " occured in getSegments");}
				if (! isrealSite )
					continue;
			}
			temp.add(value);
		}

		return temp;
	}

	/**
	 * Returns all <i>Segment Components</i> in a zone for all zones.
	 *
	 * @return	all Segment Components in a zone. If none exists returns empty arraylist
	 */
	public ArrayList getAllSegmentComponents()
	{
		String value = null;
		Vector compV;
		ArrayList retAL = new ArrayList();
		String zoneString[] = getZoneNames();
		if (zoneString == null)
			return retAL;
		for(int j=0;j<zoneString.length;j++) {
			ArrayList segmentsUnderZone = getSegmentsUnderZone(zoneString[j],false);
			if ( segmentsUnderZone != null) {
				for (int i=0;i<segmentsUnderZone.size();i++) {
					value = (String)segmentsUnderZone.get(i);
					compV = topoinfo.getAssociatesForSegment(value, 2) ;
					if ( compV != null) {
						// Components are collected with duplicates, so a segment found in several
						// zones contributes its components once per zone.
						retAL.addAll(compV);
					}
				 }
			 }
		}
		return retAL ;
	}

	/**
	 * Returns all <i>Serive  Components</i> in a zone for all zones.
	 *
	 * @return	all Servive Components in a zone. If none exists returns empty arraylist
	 */
	public ArrayList getAllServiceComponents()
	{
		String value = null;
		Vector compV;
		ArrayList retAL = new ArrayList();
		String zoneString[] = getZoneNames();
		if (zoneString == null)
			return retAL;
		for(int j=0;j<zoneString.length;j++) {
			ArrayList servicesUnderZone = getServicesUnderZone(zoneString[j],false);
			if ( servicesUnderZone != null) {
				for (int i=0;i<servicesUnderZone.size();i++) {
					value = (String)servicesUnderZone.get(i);
					compV = topoinfo.getAssociatesForSite(value) ;
					if ( compV != null) {
						retAL.addAll(compV);
					}
				}
			 }
		}
		return retAL ;
	}

	/**
	 * Returns Segments as a list under a specified zone.
	 *
	 * @return	 Segments as a list under a specified zone.
	 * @param nested If true, each segment is returned as Segment:&lt;name&gt;:NULL
	 * @param zoneName	Name of the zone of which Segments has to be returned
	 */
	public ArrayList getSegmentsUnderZone(String zoneName,boolean nested)
	{
		ArrayList retAl = new ArrayList();

		if (zoneName == null)
			return retAl;

		checkForUpdate();
		String segmentNames[] = topoinfo.getSegmentNames();
		if (segmentNames != null) {
			for (String _segmentName: segmentNames)
			{
			
				if ( doesElementExistUnderZone(zoneName,"Segment:" + _segmentName + ":NULL"))
				{
					if (nested == true)
						retAl.add("Segment:" + _segmentName + ":NULL");
					else
						retAl.add(_segmentName);
					
				}
			}
		}
		return retAl;

	}

	/**
	 * This method returns all the segments under all the zones
	 * as a Hashtable. The Key is the zone name and the values are ArrayList of all segments under the
	 * zone.
	 * @param nested If true, each segment is returned as Segment:&lt;name&gt;:NULL
	 * @return	all the segments under all the zones as a Hashtable. The Key is the zone name and the values are ArrayList of all segments under the
	 * zone.
	 */
	public Hashtable getAllSegmentsUnderZone(boolean nested)
	{
		checkForUpdate();
		Hashtable _ret = new Hashtable();
		ArrayList retAl = new ArrayList();
		String zone[] = getZoneNames();
		if (zone == null)
			return new Hashtable();

		String segmentNames[] = topoinfo.getSegmentNames();
		for (int i=0;i<zone.length;i++)
		{
			if (segmentNames != null) {
				for (String _segmentName: segmentNames)
				{
					if ( doesElementExistUnderZone(zone[i],"Segment:" + _segmentName + ":NULL"))
					{
						if (nested == true)
							retAl.add("Segment:" + _segmentName + ":NULL");
						else
							retAl.add(_segmentName);
					}
				}
			}
			// A fresh list is started for each zone, so each key owns its own list; a zone with no
			// segments maps to an empty list.
			_ret.put(zone[i], retAl);
			retAl = new ArrayList();
		}

		return _ret;
	}

	/**
	 * Returns Services as a list under a specified zone.
	 *
	 * @return	 Services as a list under a specified zone.
	 * @param nested If true, each service is returned as Service:&lt;name&gt;:NULL
	 * @param zoneName	Name of the zone of which Services has to be returned
	 */
	public ArrayList getServicesUnderZone(String zoneName,boolean nested)
	{
		ArrayList retAl = new ArrayList();

		// A name of "" or a single space is rejected like null.
		if (zoneName == null || zoneName.equals("") || zoneName.equals(" "))
			return retAl;

		checkForUpdate();
		String websites[] = topoinfo.getWebSites();
		if (websites != null) {
			for (String _websiteName: websites)
			{
				if ( doesElementExistUnderZone(zoneName,"Service:" + _websiteName + ":NULL"))
				{
					if (nested == true)
						retAl.add("Service:" + _websiteName + ":NULL");
					else
						retAl.add(_websiteName);
				}
			}
		}
		
		return retAl;
	}


	/**
	 * This method returns all the segments from all the zones.
	 * @param nested If true, each segment is returned as Segment:&lt;name&gt;:NULL
	 * @return	an array list of all segments as one ArrayList.
	 */
	public ArrayList getAllSegmentsFromZones(boolean nested)
	{
		checkForUpdate();
		ArrayList retAl = new ArrayList();
		String zone[] = getZoneNames();
		if (zone == null)
			return retAl;

		for (String zoneName: zone)
		{
			retAl.addAll(getSegmentsUnderZone(zoneName,nested));
		}

		return retAl;
	}

	/**
	 * This method returns all the services from all the zones.
	 * @return	an array list of all services as one ArrayList.
	 * @param nested If true, each service is returned as Service:&lt;name&gt;:NULL
	 */
	public ArrayList getAllServicesFromZones(boolean nested)
	{
		checkForUpdate();
		ArrayList retAl = new ArrayList();
		String zone[] = getZoneNames();
		if (zone == null)
			return retAl;

		for (String zoneName: zone)
		{
			retAl.addAll(getServicesUnderZone(zoneName,nested));
		}

		return retAl;
	}

	/**
	 * This method returns the virtual "eg_segment.ini" file. It will have just one segment that does not 
	 * correspond to any physical segment.
	 *
	 * @param segmentName The name of the segment. This field will appear as the value of the variable '#SEGMENT_NAME' 
	 * @param varName The variable to set the value for
	 * @param varValue The value of the variable <i>varName</i>
	 * @return the virtual "eg_segment.ini" file as a Hashtable. The '#SEGMENT_NAME' will have the first item
	 * in the value as the name of the segment. For any variable like XYZ, it will be a value paired with
	 * '#SEGMENT_NAME' variable.
	 */
	public Hashtable getVirtualIni(String segmentName,String varName, String varValue)
	{
		if ( segmentName == null ||  varName == null  ||  varName.equals("") || varName.equalsIgnoreCase("null") ||  varValue == null || varValue.equals("") || varValue.equalsIgnoreCase("null"))
			return new Hashtable();

		// Only one trailing comma is removed, so "a,b," becomes "a,b".
		if (varValue.endsWith(","))
			varValue = varValue.substring(0, varValue.lastIndexOf(","));

		Hashtable retHash = new Hashtable();
		// This key maps to a one-element String[], unlike the String values added below.
		retHash.put("#SEGMENT_NAME", new String[] {segmentName});
		String temp[]= topoinfo.getVariables(segmentName);
		Vector temp1 =topoinfo.getAllValues(segmentName);

		// The variable names and values of the segment are read as parallel lists by index; empty
		// values are not copied.
		for (int i=0, len = temp.length; i< len; i++)
		{
			String key = temp[i];
			String val = (String)temp1.get(i);
			if (val != null && ! val.equals(""))
			 retHash.put(key, val);
		}

		// Put last so varValue replaces any value the segment already had for varName.
		retHash.put(varName,varValue);
		return retHash;
	}


	/**
	 * Returns all services, segments, groups and components mapped to a zone as a Hashtable. 
	 * This method takes all 'variables' 'groups' and 'include associations into account while rendering the output.
	 *
	 * @param compReq If true, the contained groups are listed under 'group'; otherwise their components are added to the output
	 * @param zoneName Get the components for this zone only
	 * @return the services, segments, groups and components mapped to the Zone as a Hashtable. 'segment', 'service', 'group' and 'component' as key.
	 */
	public Hashtable showCompleteComponents(String zoneName, boolean compReq)
	{
		
                
		checkForUpdate();
		String lock = rsync;
		if (topoinfo != null)
			if (topoinfo.iniSave == true)
				lock = EgTopoInfo.syncFlag;
			else
				lock = EgTopoInfo.gsync;
		// Requires zoneDetailVarVals to hold element 0, an ArrayList of the detail variable names
		// (String[]) followed by their ids (Vector).
		ArrayList dummyDetailVarValsForZone = (ArrayList)zoneDetailVarVals.get(0);
		String _detailVarsInfi[] =(String[])(String[])dummyDetailVarValsForZone.get(0);
		Vector _vect = (Vector)dummyDetailVarValsForZone.get(1);
		return showCompleteComponents(zoneName, compReq, new ArrayList(), _detailVarsInfi, _vect);
	}

	/**
	 * Returns all services, segments, groups and components mapped to a zone as a Hashtable. 
	 * This method takes all 'variables' 'groups' and 'include associations into account while rendering the output.
	 *
	 * @param compReq If true, the contained groups are listed under 'group'; otherwise their components are added to the output
	 * @param zoneName Get the components for this zone only
	 * @param tempAl Unique list of all zones expanded
	 * @return the services, segments, groups and components mapped to the Zone as a Hashtable. 'segment', 'service', 'group' and 'component' as key.
	 */
	public Hashtable showCompleteComponents(String zoneName, boolean compReq, ArrayList tempAl)
	{
		return showCompleteComponents(zoneName, compReq, tempAl, null, null);
	}

	/**
	 * Returns all services, segments, groups and components mapped to a zone as a Hashtable. 
	 * Nested zones are expanded recursively.
	 *
	 * @param compReq If true, the contained groups are listed under 'group'; otherwise their components are added to the output
	 * @param zoneName Get the components for this zone only
	 * @param tempAl Unique list of all zones expanded
	 * @param _detailVarsInfile zone detail variables passed on to getAllElementsUnderZone
	 * @param _vector ids of the zone detail variables passed on to getAllElementsUnderZone
	 * @return the services, segments, groups and components mapped to the Zone as a Hashtable. 'segment', 'service', 'group' and 'component' as key.
	 */
	public Hashtable showCompleteComponents(String zoneName, boolean compReq, ArrayList tempAl, String _detailVarsInfile[], Vector _vector)
	{
		Hashtable _ret = new Hashtable();

		if (zoneName == null)
			return _ret;

		TreeSet uniqServices = new TreeSet();
		TreeSet uniqSegments = new TreeSet();
		TreeSet uniqGroups = new TreeSet();
		TreeSet uniqComps = new TreeSet();
		String ss = null;

		{
			ArrayList _allComp = getAllElementsUnderZone(zoneName, compReq, _detailVarsInfile, _vector);
			for (int i=0;i<_allComp.size();i++)
			{
				ss = (String)_allComp.get(i);
				// Keeps the text between the first and last colon, so "Segment:web1:NULL" becomes
				// "web1" and "Zone:East:NULL" becomes "East".
				if (ss.startsWith("Segment:"))
					uniqSegments.add(ss.substring(ss.indexOf(":")+1,ss.lastIndexOf(":")));
				else if ( ss.startsWith("Service:"))
					uniqServices.add(ss.substring(ss.indexOf(":")+1,ss.lastIndexOf(":")));
				else if ( ss.startsWith("Group:"))
					uniqGroups.add(ss.substring(ss.indexOf(":")+1,ss.lastIndexOf(":")));
				else if ( ss.startsWith("Zone:"))
				{
					String subZoneName = ss.substring(ss.indexOf(":")+1,ss.lastIndexOf(":"));
					// tempAl records every zone already expanded, so a zone is expanded at most
					// once per call tree and a cycle such as Super_Group -> Test_Group ->
					// Super_Group ends instead of recursing.
					if (tempAl.contains(subZoneName) == false)
					{
						tempAl.add(subZoneName);
						Hashtable tempRetH = showCompleteComponents(subZoneName,compReq, tempAl);
						// Go by the keys, not the local names: tempSer holds the "segment" set and
						// tempSeg the "service" set, and each is merged into the matching set
						// here.
						TreeSet tempSer = (TreeSet)tempRetH.get("segment");
						TreeSet tempSeg = (TreeSet)tempRetH.get("service");
						TreeSet tempGro = (TreeSet)tempRetH.get("group");
						TreeSet tempComp = (TreeSet)tempRetH.get("component");

						if (tempSer != null && tempSer.size() > 0)
							uniqSegments.addAll(tempSer);
						if (tempSeg != null&& tempSeg.size() > 0)
							uniqServices.addAll(tempSeg);
						if (tempGro != null&& tempGro.size() > 0)
							uniqGroups.addAll(tempGro);
						if (tempComp != null&& tempComp.size() > 0)
							uniqComps.addAll(tempComp);
					}
				}
				else
					uniqComps.add(ss);
				
			}

			_ret.put("segment",uniqSegments);
			_ret.put("service",uniqServices);

			// When compReq is false no "group" key is put; the groups are expanded into their
			// components, which are added to the "component" set.
			if ( compReq )
				_ret.put("group",uniqGroups);
			else
			{
				Iterator it = uniqGroups.iterator();
				ArrayList arlist = new ArrayList();
				while (it.hasNext())
				{
					String temp = (String)it.next();
					arlist.add(temp);
				}

				ArrayList tempLLL = getAllComponentsUnderGroups(arlist);
				uniqComps.addAll(removeDuplicates(tempLLL));
			}

			_ret.put("component",uniqComps);
			return _ret;
		}
	}

	/**
	 * Returns true if the allow duplicates is set to "true" ignoring the case of truth... the 
	 * property "ALLOWDUPLICATES" in the section ZONE_PARAMETERS of the eg_group.ini file can be set to true in order to allow 
	 * duplicate entries. By default the duplicates are not allowed.
	 *
	 * @return true if the allow duplicates is set to "true" ignoring the case of truth
	 */
	public boolean allowDuplicates()
	{
		checkForUpdate();
		String lock = rsync;
		if (topoinfo != null)
			if (topoinfo.iniSave == true)
				lock = EgTopoInfo.syncFlag;
			else
				lock = EgTopoInfo.gsync;
		synchronized(lock)
		{
			// Only a value of "true", in any case, allows duplicates; a missing or other value
			// gives false.
			String temp = groupFilePtr.getValue("ZONE_PARAMETERS", "ALLOWDUPLICATES");
			if (temp == null)
				return false;
			else
			{
				if (temp.equalsIgnoreCase("true"))
					return true;
				else
					return false;
			}
		}
	}

	/**
	 * Returns Zones contained within this zone as a Hashtable. The valu
	 * will be a Treeset of zones under it.
	 *
	 * @return the zones contained within this zone as a Hashtable.
	 * @param zoneName Get the zones for this zone only
	 * @param expandGroups passed on unchanged to the lookups of the contained zones
	 */
	public Hashtable getZonesWithInZone(String zoneName,boolean expandGroups)
	{
		TreeSet zoneMap = new TreeSet();
		zoneMap.clear();
		ArrayList _allComp = getAllElementsUnderZone(zoneName, true);
		for (int i=0;i<_allComp.size();i++)
		{
			String ss = (String)_allComp.get(i);
			// Each contained zone is added, then expanded recursively so zones nested at any depth
			// are included.
			if (ss.startsWith("Zone"))
			{
				zoneMap.add(ss);
				String compZone = ss.substring(ss.indexOf(":")+1,ss.lastIndexOf(":"));
				TreeSet tempZoneMap = (TreeSet)(getZonesWithInZone(compZone,expandGroups).get("zones"));

				if (tempZoneMap != null && tempZoneMap.size() > 0 )
					zoneMap.addAll(tempZoneMap);
			}
		}
		Hashtable retHashTable = new Hashtable();
		retHashTable.put("zones", zoneMap);

		// The table always holds the "zones" key, possibly with an empty set.
		return (retHashTable.size() > 0 ? retHashTable : new Hashtable());
	}

    public String getgroupstate(String group,String siteName)
	{
		EgDiscInfo conf = new EgDiscInfo("manager");
		ArrayList homeservers = conf.getSiteServers();
		EgTablesInfo conf1 = new EgTablesInfo("manager");
        ArrayList states = new ArrayList();
		String sta=null;
        ArrayList compAL=getAllComponentsUnderGroup(group);
		String s = null;
		int len = compAL.size();
		for (int i=0;i<len;i++)
	    { 
			s =(String) compAL.get(i);
			// The text before the first colon of the component is used as its type.
			String type = s.substring(0,s.indexOf(":"));
		    // The site-aware priority is used only when the type is one of the site servers,
		    // siteName is not empty or "NULL", and the type has a WEB_SITE or WEB_TRANSACTIONS
		    // layer.
		    if ((homeservers.indexOf(type)>-1)&&(siteName!=null&& (!siteName.equals(""))&&(!siteName.equals("NULL"))))
		    {
			    ArrayList lays=conf1.getLayersForComponent(type);
			    if ((lays.indexOf("WEB_SITE")>-1)||(lays.indexOf("WEB_TRANSACTIONS")>-1))
			    {
					sta = ap.getAlarmPriority( Server.getServerName(s),type,siteName);
			    }
			    else
			    {
					sta = ap.getAlarmPriority(Server.getServerName(s), type);
			    }
			   
		    }
		    else
		    {
				sta = ap.getAlarmPriority(Server.getServerName(s), type);
		    }
			states.add(sta);

		}
		// A group with no components is reported as "GOOD".
		if (states.size()==0)
		{
			return "GOOD";
		}
		else
		{
			String sta2=ap.getHighestPriority(states.toArray());
			return sta2;
		}
    }

 	/**
	 * Returns all component types under a zone, service, segment or group,
	 * sorted and without duplicates.
	 *
	 * @return the component types as a sorted Vector. Returns an empty vector, if the input is invalid.
	 * @param key one of zone, service, segment or group
	 * @param value name of the zone, service, segment or group
	 */
	public Vector getComponentTypes(String key, String value)
	{
		if (StringUtils.isNull(key) || StringUtils.isNull(value))
			return new Vector();
		
		Set compList = new TreeSet();
		// A key other than zone, service, segment or group gives an empty result.
		if (key.equalsIgnoreCase("zone"))
			compList.addAll(getAllComponentsUnderZone(value, true));
		else if (key.equalsIgnoreCase("service"))
			compList.addAll(topoinfo.getComponentsForSite(value, 2));
		else if (key.equalsIgnoreCase("segment"))
			compList.addAll(Arrays.asList(topoinfo.getAllServers(value)));
		else if (key.equalsIgnoreCase("group"))
			compList.addAll(getAllComponentsUnderGroup(value));

		Set tSet = new TreeSet();
		if (compList != null && compList.size() > 0)
		{
			String comps[] = (String[])compList.toArray(new String[compList.size()]);
			for (int i=0;i<comps.length;i++)
			{
				// The type is the text before the first colon of each component, and the TreeSet
				// keeps each type once.
				tSet.add(comps[i].substring(0, comps[i].indexOf(":")));
			}
		}

		Vector vec = new Vector();
		if (tSet.size() > 0)
		{
			vec.addAll(tSet);
			Collections.sort(vec);
		}
	
		return vec;
	}

 	/**
	 * Returns the components under a zone, service, segment or group whose
	 * server type is in the comma separated filter list.
	 *
	 * @param key one of zone, service, segment or group
	 * @param value name of the zone, service, segment or group
	 * @param compList the filter list
	 * @return the matching components as a sorted Vector.
	 * Returns an empty vector, if the input is invalid.
	 */
	public Vector getComponents(String key, String value, String compList)
	{
		if (StringUtils.isNull(key) || StringUtils.isNull(value) || StringUtils.isNull(compList))
			return new Vector();

		Set allComps = new TreeSet();

		if (key.equalsIgnoreCase("zone"))
			allComps.addAll(getAllComponentsUnderZone(value, true));
		else if (key.equalsIgnoreCase("service"))
			allComps.addAll(topoinfo.getComponentsForSite(value, 2));
		else if (key.equalsIgnoreCase("segment"))
			allComps.addAll(Arrays.asList(topoinfo.getAllServers(value)));
		else if (key.equalsIgnoreCase("group"))
			allComps.addAll(getAllComponentsUnderGroup(value));

		Vector vec = new Vector();
		if (allComps != null && allComps.size() > 0)
		{
			// Tokens are matched exactly and case-sensitively against the text before the first
			// colon of each component.
			List cList = Arrays.asList(StringUtils.getTokens(compList, ","));
			String comps[] = (String[])allComps.toArray(new String[allComps.size()]);
			for (int i=0;i<comps.length;i++)
			{
				if (cList.contains(comps[i].substring(0, comps[i].indexOf(":"))))
					vec.add(comps[i]);
			}
			
		}
		
		Collections.sort(vec);
		return vec;
	}

	/**
	 * @param groupName not used
	 * @param alarmTable text looked up in the auto-discovered group entries
	 * @return All components under the matching auto-discovered group
	 */
	public ArrayList getAllComponentsUnderGroup(String groupName,String alarmTable)
	{
		checkForUpdate();
		ArrayList retAl = new ArrayList();
		String _detailVarsInfile[] = null;
		Vector _vector = null;
		String temp2 = "";
		String groupNameId = "";
		String lock = rsync;
		if (topoinfo != null)
			if (topoinfo.iniSave == true)
				lock = EgTopoInfo.syncFlag;
			else
				lock = EgTopoInfo.gsync;

		String temp[];
		Vector temp1;
		synchronized(lock)
		{
			temp = groupFilePtr.getVariables("AUTO_DISCOVERED_GROUPS");
			temp1 = groupFilePtr.getAllValues("AUTO_DISCOVERED_GROUPS");
		}
		if (temp != null && temp.length > 0)
		{
			for (int i=0;i<temp.length;i++)
			{
				temp2= (String)temp[i];
				String temp3= (String)temp1.get(i);
				// The first entry whose name or value contains alarmTable as a substring wins; its
				// value is taken as the group id.
				if (temp2!=null && (temp2.indexOf(alarmTable)>=0 || temp3.indexOf(alarmTable)>=0))
				{
					groupNameId= temp3;
					break;
				}
			}
		}
		if (groupNameId==null)
		{
			return retAl;
		}
		// The cached list itself is returned, so a caller that changes it also changes what later
		// calls for the same group id return.
		ArrayList tempComps = (ArrayList)compGroupMap.get(groupNameId);

		if (tempComps != null)
			return tempComps;

		// Both references are read under one lock so the names and ids come from the same load;
		// the loop below relies on them being parallel by index.
		synchronized(lock)
		{
			_detailVarsInfile= detailVars;
			_vector = detailVals;
		}
		try
		{
			if (_detailVarsInfile != null)
			{
				int sizeDetailVarsInfile = _detailVarsInfile.length;
				for (int i=0;i<sizeDetailVarsInfile;i++)
				{
					String variablename = (String)_detailVarsInfile[i];
					String id = (String)_vector.get(i);
					if ( variablename != null && (id.equals(groupNameId)))
					{
						String name = "";
						// Only the part before "#" is kept, so "a#b" becomes "a"; a name without
						// "#" is kept whole.
						int index =variablename.indexOf("#");
						if(index!=-1)
							name = variablename.substring(0,index);
						else
							name = variablename;

						retAl.add(name);
					}
				}
			}
		}
		catch(Exception e1)
		{
			System.out.println("Exception in getAllComponentsUnderGroup():"+e1);
			e1.printStackTrace();
		}
		compGroupMap.put(groupNameId, retAl);
		return retAl;
	}

	/**
	 *    Returns all the components from AUTO_DISCOVERED_GROUPS
	 *
	 */
	public String[] getAllComponentsFromAutoGroups()
	{
		checkForUpdate();
		String lock = rsync;
		if (topoinfo != null)
			if (topoinfo.iniSave == true)
				lock = EgTopoInfo.syncFlag;
			else
				lock = EgTopoInfo.gsync;
		synchronized(lock)
		{
			String temp[] = groupFilePtr.getVariables(autoDiscoveredDetails);
			return temp; 
		}
			
	}

	/* Manual test entry point for this class */
	public static void main(String args[])
	{
		System.out.println("###");
		EgGroupInfo egg_obj = new EgGroupInfo();
		System.out.println("DDD");
		System.out.println(egg_obj.getServiceNamesForGroup("demo_group"));
	}
}
