package com.eg;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.monitor.Dashboard;
import com.zenrero.monitor.alarms.AlarmPriorities;
import com.zenrero.util.StringUtils;

import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

public class EgGroupInfo 
{
	private static IniFile groupFilePtr;

	private static EgTopoInfo topoinfo;

	private static String groupFileName = EgInstallInfo.getInstallDir() + "/manager/config/eg_group.ini";

	private static String topoFileName = EgInstallInfo.getInstallDir() + "/manager/config/eg_topology.ini";
	private static File groupFile;

	private static String list = "LIST_OF_GROUPS";
	private static String detail = "GROUP_DETAILS";
	private static String zoneList = "LIST_OF_ZONES";
	private static String zoneDetail = "ZONE_DETAILS";
	private static String misc = "MISC";

	private static String serviceGroupList = "LIST_OF_SERVICEGROUPS";
	private static String serviceGroupDetails = "SERVICEGROUPS_DETAILS";
	private static String autoDiscoveredDetails="AUTO_DISCOVERED_GROUPS";

	// This hashtable holds List of components under groups -- hash of groups
	private static Hashtable grouplist = new Hashtable();

	// This hashtable holds List of segments under groups -- hash of groups
	public static Hashtable groupSegmentReln =new Hashtable();
	
	// This hashtable holds List of zones in which this component is present
	private static Hashtable compZoneReln = new Hashtable();

	// This hashtable holds List of zones in which this element is present
	private static Hashtable elemZoneReln = new Hashtable();

	// This hashtable contains the direction that was specified for a group
	// in eg_group.ini
	private static Hashtable groupDirection = new Hashtable();	

	// This hashtable contains the corr. components for groups
	private static Hashtable groupCompDep = new Hashtable();	

	private static Hashtable virtualIni = null;
       
    // We will use this hash table to get the main zone corr to a sub zone.
	// All sub zones belonging to a main zone, will be pointing to that 
	// particular main zone.
	private static Hashtable subZoneMap = new Hashtable();

	private static Hashtable zoneMainZoneMap = new Hashtable();
	
	private static long lastModifiedTime;

	private static long lastSize;

	private List elementWithState;

	private TreeSet elementSetWithState;

	private HttpSession session;

	StringUtils util=new StringUtils();

	private AlarmPriorities ap;

	private UserRegistry registry;

	private User user;

	private Dashboard db;

	private List sitesWithStatus;

	private static long topoFileTime;

	private static long topoFileSize;
		
	private static File topoFile;

	public static Vector zoneDetailVarVals = new Vector();

	private static String []zoneNames = null;

        private static String[] groupNames = null;

	private static String[] serviceGroupNames = null;

	//This HashTable contains List of Segments that are in a Zone -- hash of Zones
	private static Hashtable zoneSegMap = new Hashtable();
	
	private static Hashtable zoneSegMap1 = new Hashtable();

   //This HashTable contains List of Services that are in a Zone -- hash of Zones
	private static Hashtable zoneSvcMap = new Hashtable();

	private static Hashtable zoneSvcMap1 = new Hashtable();

		//This HashTable contains List of Groups that are in a Zone -- hash of Zones
	private static Hashtable zoneGroupMap = new Hashtable();

	private static Hashtable serviceGroupsMap = new Hashtable();

		//This HashTable contains List of components that belong to a Zone -- hash of Zones
	private static Hashtable zoneCompMap = new Hashtable();

	private static Hashtable groupCompMap = new Hashtable();

	private static Hashtable compGroupMap = new Hashtable();

	private static Hashtable groupZones = new Hashtable();

	private static Hashtable infraMap = new Hashtable();

	// The following structures are used for storing info about partial functional groups
	private static Hashtable partialGrpSegMap = new Hashtable();

	private static Hashtable partialGrpSerMap = new Hashtable();

	private static Hashtable partialGrpZoneMap = new Hashtable();

	private static Hashtable partialSegZoneMap = new Hashtable();

	private static Hashtable groupSegsMap = new Hashtable();

	private static String[] detailVars = null;

	private static Vector detailVals = null;

	private static String[] zoneDetailVars = null;

	private static Vector zoneDetailVals = null;

	private static String rsync = new String("rsync");

	public EgGroupInfo() 
	{
		if(topoFile == null)
		{

			// The null check is repeated inside the lock so that only the first instance loads the
			// shared static state. Later instances skip straight to checkForUpdate.
			synchronized(rsync)	
			{
				if(topoFile == null)
				{
					topoFile = new File(topoFileName);

					//Creating the EgTopoInfo Object
					topoinfo = new EgTopoInfo("manager");	
					topoFileTime = topoinfo.lastModified();
					topoFileSize = topoinfo.lastSize();

					groupFile = new File(groupFileName);	
			
					lastModifiedTime = lastModified();
					lastSize = lastSize();
					String syncObj = rsync;
					if (topoinfo != null)
					{
	                    // Every read or write of groupFilePtr and the detail arrays takes this
	                    // same lock, chosen by topoinfo.iniSave, so that it is serialized with
	                    // saves of the ini files.
	                    if ( topoinfo.iniSave )
							syncObj = EgTopoInfo.syncFlag;
						else
							syncObj = EgTopoInfo.gsync;
					}
					
                    synchronized(syncObj)
		                        {
				           		    groupFilePtr = new IniFile(groupFileName);
								    zoneDetailVars = groupFilePtr.getVariables(zoneDetail);
								    zoneDetailVals = groupFilePtr.getAllValues(zoneDetail);
        					       	detailVars = groupFilePtr.getVariables(detail);
	        		 				detailVals = groupFilePtr.getAllValues(detail);		
								    ArrayList allVals = new ArrayList();
							        allVals.add(zoneDetailVars);
							        allVals.add(zoneDetailVals);
						            // Each load puts a new variables/values pair at index 0, so
						            // index 0 always holds the latest zone details.
						            zoneDetailVarVals.insertElementAt(allVals, 0);
			                     }

					zoneNames = getZoneNames(true);
					groupNames = getGroupNames(true);

					serviceGroupNames = getServiceGroups(true);

					// The derived caches are emptied after the names are reloaded, so they are
					// rebuilt lazily from the freshly read file.
					subZoneMap.clear();
					zoneMainZoneMap.clear();

					zoneSegMap.clear();
					zoneSegMap1.clear();
					zoneSvcMap.clear();
					zoneSvcMap1.clear();
					zoneCompMap.clear();	
					zoneGroupMap.clear();	
					groupCompMap.clear();
					elemZoneReln.clear();
					compGroupMap.clear();
					groupSegmentReln.clear();
					grouplist.clear();
					compZoneReln.clear();
				}
			}
		}

		checkForUpdate();
		elementWithState=new LinkedList();
		elementSetWithState=new TreeSet();
		ap = AlarmPriorities.getInstance();
		registry = UserRegistry.getInstance();
		// user is still null here; only the session constructor looks one up.
		db=new Dashboard(user);

		try
		{
			sitesWithStatus = db.getSiteStatus();	
		}
		catch(SQLException e)
		{
			// If the site status query fails, an empty list is used so the instance stays usable.
			sitesWithStatus = new LinkedList();
			System.out.println("Cannot instantiate service status in EgGroupInfo");
		}

	}
	public EgGroupInfo(HttpSession session) 
	{
		if(topoFile == null)
		{
			synchronized(rsync)
			{
				if(topoFile == null)
				{
					topoFile = new File(topoFileName);

					//Creating the EgTopoInfo Object
					topoinfo = new EgTopoInfo("manager");	
					topoFileTime = topoinfo.lastModified();
					topoFileSize = topoinfo.lastSize();
					String syncObj = rsync;
					if (topoinfo != null)
					{
	                    if ( topoinfo.iniSave )
							syncObj = EgTopoInfo.syncFlag;
						else
							syncObj = EgTopoInfo.gsync;
					}



	                synchronized(syncObj)
		                {
				           		    groupFilePtr = new IniFile(groupFileName);
								    zoneDetailVars = groupFilePtr.getVariables(zoneDetail);
								    zoneDetailVals = groupFilePtr.getAllValues(zoneDetail);
        					       	detailVars = groupFilePtr.getVariables(detail);
	        		 				detailVals = groupFilePtr.getAllValues(detail);		
								    ArrayList allVals = new ArrayList();
							        allVals.add(zoneDetailVars);
							        allVals.add(zoneDetailVals);
						            zoneDetailVarVals.insertElementAt(allVals, 0);
			                     }

					groupFile = new File(groupFileName);	
			
					lastModifiedTime = lastModified();
					lastSize = lastSize();

					zoneNames = getZoneNames(true);
					groupNames = getGroupNames(true);

					serviceGroupNames = getServiceGroups(true);

					subZoneMap.clear();
					zoneMainZoneMap.clear();

					zoneSegMap.clear();
					zoneSegMap1.clear();
					zoneSvcMap.clear();
					zoneSvcMap1.clear();
					zoneCompMap.clear();	
					zoneGroupMap.clear();	
					groupCompMap.clear();
					elemZoneReln.clear();
					compGroupMap.clear();
					groupSegmentReln.clear();
					grouplist.clear();
					compZoneReln.clear();
				}
			}
		}
		checkForUpdate();
		elementWithState=new LinkedList();
		elementSetWithState=new TreeSet();
		ap = AlarmPriorities.getInstance();
		registry = UserRegistry.getInstance();
		this.session = session;
		// The user is looked up by session id, so session must not be null.
		user=registry.getUser(session.getId());
		db=new Dashboard(user);

		try
		{
			sitesWithStatus = db.getSiteStatus();	
		}
		catch(SQLException e)
		{
			sitesWithStatus = new LinkedList();
			System.out.println("Cannot instantiate service status in EgGroupInfo");
		}

	}

	public long lastModified()
	{
		return IniFile.getLastModified(groupFileName);
	}

	public long lastSize()
	{
		return IniFile.getLastSize(groupFileName);
	}
	public EgTopoInfo getTopoInfoObject()
	{
		return topoinfo;
	}
	public void clearGrouplist()
	{
		grouplist.clear();
		groupSegmentReln.clear();
		groupDirection.clear();
		compZoneReln.clear();
		elemZoneReln.clear();
		String syncObj=rsync;
		if (topoinfo != null)
		{
			if (topoinfo.iniSave)
				syncObj=EgTopoInfo.syncFlag;
			else
				syncObj=EgTopoInfo.gsync;
		}
		synchronized(syncObj)
		{
			partialGrpSegMap.clear();
			partialGrpSerMap.clear();
			partialGrpZoneMap.clear();
			partialSegZoneMap.clear();
			groupSegsMap.clear();
		}	
	}
	public boolean isNull (String str) 
	{
		// A string of only whitespace counts as null.
		if (str == null || str.trim ().length () == 0) 
		{
			return true;
		}
		return false;
	}
	// Reloads the cached group data when eg_group.ini or eg_topology.ini has changed
	public boolean checkForUpdate()
	{
		int groupIniModified = 0, topoIniModified = 0;
		// On a super manager, an entry in SmIniFile.modifyIniList forces a reload even when the
		// file time and size are unchanged.
		if(EgInstallInfo.isSuperManager)
		{
			if (SmIniFile.modifyIniList.contains("eg_group.ini"))
				groupIniModified = 1;
			if (SmIniFile.modifyIniList.contains("eg_topology.ini"))
				topoIniModified = 1;
		}
		// topoinfo is dereferenced without a null check, so this relies on a constructor having
		// set it.
		long topoLastModified=topoinfo.lastModified();
		long topoLastSize=topoinfo.lastSize();
		long tmLastModified = lastModified();
		long tmLastSize = lastSize();
		int fileUpdated = 0;
		// This unlocked comparison keeps the common no-change path free of locking. Both the time
		// and the size must match for a file to count as unchanged.
		if( groupIniModified == 0 
			&& topoIniModified == 0
			&& topoLastModified == topoFileTime && (topoLastSize == topoFileSize)
			&& tmLastModified == lastModifiedTime && tmLastSize == lastSize)
			return false;
		String syncObj = rsync;
		if (topoinfo != null)
		{
			if (topoinfo.iniSave)
				syncObj = EgTopoInfo.syncFlag;
			else
				syncObj = EgTopoInfo.gsync;
		}

			synchronized(syncObj)
		   {

			// The topology stamps are read again under the lock, because another thread may have
			// refreshed them since the unlocked check.
			topoLastModified=topoinfo.lastModified();
			topoLastSize=topoinfo.lastSize();
			if( topoLastModified != topoFileTime
				|| (topoLastSize != topoFileSize) || topoIniModified != 0)
			{
				// the topologyconfiguration file have changed from the last time
				// we accessed the file. 
				topoFileTime = topoinfo.lastModified();
				topoFileSize = topoinfo.lastSize();
	
				// This is a reentrant call. clearGrouplist takes the same lock again, which the
				// thread already holds.
				clearGrouplist();
			}
	
		tmLastModified = lastModified();
		tmLastSize = lastSize();

		if( groupIniModified == 0
			&& tmLastModified == lastModifiedTime && tmLastSize == lastSize)
			return false;

		// Only the eg_group.ini flag is removed here; the eg_topology.ini flag is left in the
		// list.
		SmIniFile.modifyIniList.remove("eg_group.ini");
		//changes in eg_group.ini or topo has been occured 

		//we have to remove the zone details
		subZoneMap.clear();
		zoneMainZoneMap.clear();

		zoneSegMap.clear();
		zoneSegMap1.clear();
		zoneSvcMap.clear();
		zoneSvcMap1.clear();
		zoneCompMap.clear();	
		zoneGroupMap.clear();	
		groupCompMap.clear();
		compGroupMap.clear();

		// The new stamps are recorded before the file is reparsed. A write that lands during the
		// reparse will change them again and trigger another reload.
		lastModifiedTime = lastModified();
		lastSize = lastSize();

	    groupFilePtr = new IniFile(groupFileName);
		zoneDetailVars = groupFilePtr.getVariables(zoneDetail);
		zoneDetailVals = groupFilePtr.getAllValues(zoneDetail);
        detailVars = groupFilePtr.getVariables(detail);
	    detailVals = groupFilePtr.getAllValues(detail);		
		ArrayList allVals = new ArrayList();
		allVals.add(zoneDetailVars);
		allVals.add(zoneDetailVals);
		zoneDetailVarVals.insertElementAt(allVals, 0);

		// Names are reloaded before clearGrouplist, so lookups that follow see the new file.
		groupNames = getGroupNames(true);
		zoneNames = getZoneNames(true);
		serviceGroupNames = getServiceGroups(true);
		//Clearing the help datastructures for all the getting the 
		//details for all the get@macros
		clearGrouplist();	
		partialGrpSegMap.clear();
		partialGrpSerMap.clear();
		partialGrpZoneMap.clear();
		partialSegZoneMap.clear();
		groupSegsMap.clear();
		return true;
	}
	}

	public void arrayPrint(String str[])
	{
		int size = str.length;
		for(int i =0; i < size; i++)	
			System.out.print("array-"+i+":"+str[i]+"\t");
	}
	public String getValue(String section,String variable)
	{
		// Blank arguments return null before the file is checked or read.
		if(isNull(section) || isNull(variable)) 	
			return null;

		checkForUpdate();
		String value = null;
		String syncObj = rsync;
		// Here the topoinfo may be null if we are accessing
		// EgGroupInfo file explicitly
		if (topoinfo != null)
		{
			if (topoinfo.iniSave)
				syncObj = EgTopoInfo.syncFlag;
			else
				syncObj = EgTopoInfo.gsync;
		}

		synchronized (syncObj)	
		{
			value = groupFilePtr.getValue(section,variable);
		}
		return value;
	}

	public String[] getVariables(String section)
	{
		if(isNull(section)) return null;
	
		checkForUpdate();
		String[] value = null;
		String syncObj = rsync;
		// Here topoinfo may be null when we access directly EgGroupInfo
		if ( topoinfo != null )
		{
			if( topoinfo.iniSave )
			{
				syncObj = EgTopoInfo.syncFlag;
			}
			else
			{
				syncObj = EgTopoInfo.gsync;
			}
		}
		synchronized (syncObj)	
		{
			value = groupFilePtr.getVariables(section);
		}
		return value;
	}
	public String[] object2stringArray(Object objArray[])
	{
		if (objArray == null) return null;
		int size = objArray.length;
		String strArray[] = new String[size];
		for(int i =0; i < size; i++)
			strArray[i] = (String) objArray[i]; 
		return strArray;
	}

	// This method will return the Group names
	// Here we are reading from a configuration file 
	public String[] getGroupNames()
	{
		checkForUpdate();
		String syncObj=rsync;
		if (topoinfo != null)
		{
			if (topoinfo.iniSave)
				syncObj=EgTopoInfo.syncFlag;
			else
				syncObj=EgTopoInfo.gsync;
		}

		synchronized(syncObj)
		{
			// This returns the shared cached array. Callers must not modify it.
			return groupNames;
		}
	}
	
	private String[] getGroupNames(boolean fromFile)
	{
		String[] temp = null;
		String syncObj=rsync;
		if (topoinfo != null)
		{
			if (topoinfo.iniSave)
				syncObj=EgTopoInfo.syncFlag;
			else
				syncObj=EgTopoInfo.gsync;
		}

		synchronized(syncObj)
		{
			// Returns null when the LIST_OF_GROUPS section is absent. The result is sorted by
			// name.
			temp = groupFilePtr.getVariables(list);
		}
		Object[] tempObj = null;

		if (temp != null)
		{
			List asList = Arrays.asList(temp);
			// Arrays.asList is backed by temp, so this sort also orders temp in place.
			Collections.sort(asList);
			tempObj = asList.toArray();
			int len = tempObj.length;
			temp = new String[len];
			for(int i = 0; i < len; i++)
				temp[i] = (String)tempObj[i];
		}
		return temp;
	}

	/**
	* Only presents the groups comprised of site servers only.
	*/

	public String[] getGroupNamesWithSiteServers()
	{
		checkForUpdate();
		String [] temp = null;
		String syncObj=rsync;
		if (topoinfo != null)
			{
				if (topoinfo.iniSave)
					syncObj=EgTopoInfo.syncFlag;
				else
					syncObj=EgTopoInfo.gsync;
			}
	
		synchronized(syncObj)
		{	
			temp = groupFilePtr.getVariables(list);
		}
		Object []tempObj = null;
		List groupsList = new ArrayList();
		if(temp != null)
		{
			for(int i = 0; i < temp.length; i++)
			{
				String str = temp[i];
				if(isSiteGroup(str))
					groupsList.add(str);
			}
		}
		// Unlike getGroupNames, this returns an empty array, not null, when no group matches.
		Collections.sort(groupsList);
		tempObj = groupsList.toArray();
		int len = tempObj.length;
		temp = new String[len];
		for(int i = 0; i < len; i++)
		{
			temp[i] = (String)tempObj[i];
		}

		return temp;
	}

	/**
	* Presents a boolean indicating whether all components of the group are site servers
	*/
	public boolean isSiteGroup(String groupName)
	{
		// A new EgDiscInfo is built on every call. A group with no components counts as a site
		// group.
		EgDiscInfo discInfo = new EgDiscInfo("manager");
		ArrayList comps = getAllComponentsUnderGroup(groupName);
		ArrayList siteServers = discInfo.getSiteServerList();
		for(int i = 0; i < comps.size(); i++)
		{
			if(!siteServers.contains((String)comps.get(i)))
				return false; 
		}	
		return true;
	}


	public String[] getGroupNamesWithType()
	{
		checkForUpdate();
		String [] groups = getGroupNames();
		if (groups == null) return null;
		int size = groups.length;
		String[] grps = new String[size];
		for(int i =0; i < size; i++)
			grps[i] = "Group:"+groups[i];
		return grps;
	}

	public String[] getAllComponentsFromGroups()
	{
		checkForUpdate();

		String []values = null;
		String syncObj = rsync;
		if (topoinfo != null)
		{		
			if (topoinfo.iniSave)
				syncObj = EgTopoInfo.syncFlag;
			else
				syncObj = EgTopoInfo.gsync;
		}

		synchronized(syncObj)
		{
			// This is the shared detailVars array itself, not a copy.
			values = (String [])detailVars;
		}
		return values;
	}

	// Computes the components laying under a group
	public ArrayList getAllComponentsUnderGroup(String group)
	{
		// This always runs checkForUpdate first. Use the two-argument form to skip it.
		return getAllComponentsUnderGroup(group, true);
	}

	public ArrayList getAllComponentsUnderGroup(String group, boolean checkForUpdate)
	{
		if(checkForUpdate)
			checkForUpdate();

		ArrayList compLst= new ArrayList();
		if(group == null) return compLst;
		// Returns all the components that are laying under the given group.
		// A "#" suffix on a component entry is stripped off.
	
		ArrayList tmlst = (ArrayList)compGroupMap.get(group);
		// The cache is looked up under the name as passed, before any "Group:" prefix is stripped.
		// The list returned is the cached instance, so callers must not modify it.
		if(tmlst != null) return tmlst;

		// The name is taken from between the first and last colons, for example "Group:web:1"
		// gives "web".
		if(group.startsWith("Group:"))
			group = group.substring(group.indexOf(":")+1,group.lastIndexOf(":")); 

		Object [] vals = null;
		String val = "";
		Vector tmpDetVal = null;
		String []detail = null;
		String syncObj = rsync;
		if (topoinfo != null)
		{
			if (topoinfo.iniSave)
				syncObj=EgTopoInfo.syncFlag;
			else
				syncObj=EgTopoInfo.gsync;
		}

		synchronized(syncObj)
		{
			// detailVars and detailVals are parallel. The component entry at index i belongs to
			// the group named at index i of the values.
			detail = detailVars;
			tmpDetVal=detailVals;
		}
		int size;
		String groupName = group;
		String tmpGroup="";
		// With no GROUP_DETAILS section, an empty list is cached so the file is not scanned again.
		if(detail == null)
		{
			compGroupMap.put(group, compLst);
			return compLst;
		}
		try
		{	
			size = detail.length;
			for(int i=0;i<size;i++)
			{
				tmpGroup = (String)tmpDetVal.get(i);
				if(tmpGroup ==null)
					continue;
				if(tmpGroup.equals(groupName))
				{
					String val1="";
					val1 = detail[i];
					String tmp;
					int pos;
					// Anything from "#" on is dropped, for example "srv1#2" gives "srv1".
					if( (pos=val1.indexOf("#")) >= 0)
						tmp = val1.substring(0,pos);
					else
						tmp = val1;
					compLst.add(tmp);
				}
			}
		}
		catch(Exception e)
		{
			// An exception ends the scan, but the components found up to that point are still
			// cached below.
			System.out.println("Exception in getAllComponentsUnderGroup():"+e);
			e.printStackTrace();
		}

		// The list is cached under the stripped name, which can differ from the key looked up
		// above.
		compGroupMap.put(group, compLst);
		return compLst;
	}


	/**
	* Computes the components under the set of input groups
	*/

	public ArrayList getAllComponentsUnderGroups(ArrayList groups)
	{
		checkForUpdate();
		ArrayList allCompList = new ArrayList();
		if(groups == null || groups.size() == 0) return allCompList;

		// Obtaining the components for the input groups
		String []values = null;
		Vector tmpDetVal = null;
		String syncObj = rsync;
		if (topoinfo != null)
		{
			if (topoinfo.iniSave)
				syncObj = EgTopoInfo.syncFlag;
			else
				syncObj = EgTopoInfo.gsync;
		}

		synchronized(syncObj)
		{
			values = detailVars;
			tmpDetVal = detailVals;
		}
		if(values == null)
			return allCompList;

		int length = values.length;
		ArrayList tmlst; 

		Object [] vals = null;
		String val = "";
		int size1 = groups.size();
		String tmpGroup="";

		for(int k=0; k < size1; k++)
		{
			ArrayList compLst = new ArrayList();
			String groupName = (String)groups.get(k);
			tmlst = (ArrayList)compGroupMap.get(groupName);
			if(tmlst != null) 
			{
				// Cached lists are copied into allCompList, so removeDuplicates below never alters
				// a cached list.
				allCompList.addAll(tmlst);
				continue;
			}
			if(groupName.startsWith("Group:"))
				groupName = groupName.substring(groupName.indexOf(":")+1,groupName.lastIndexOf(":")); 
		
			try
			{	
				for(int i=0;i<length;i++)
				{
					tmpGroup = (String)tmpDetVal.get(i);
					if(tmpGroup ==null)
						continue;
					if(tmpGroup.equals(groupName))
					{
						String val1="";
						val1 = values[i];
						String tmp="";
						int pos;
						if((pos = val1.indexOf("#")) != -1)
						{
							tmp = val1.substring(0,pos);
						}	
						else
							tmp = val1;
						compLst.add(tmp);
					}
				}
			}
			catch(Exception e)
			{
				System.out.println("Exception in getAllComponentsUnderGroup():"+e);
				e.printStackTrace();
			}

			compGroupMap.put(groupName, compLst);
			allCompList.addAll(compLst);
		}
		// Duplicates are removed through a HashSet, so the order of the result is not preserved.
		return removeDuplicates(allCompList);
	}
	static ArrayList removeDuplicates(ArrayList al)
	{
		// Null or empty input is returned as it is. Any other list is modified in place and
		// returned.
		if(al == null || al.size() == 0) return al;
		HashSet hs = new HashSet(al);
		al.clear();
		al.addAll(hs);
		return al;
	}

	//Returns a hashtable with each group and its components.
	public Hashtable getGroupCompHash()
	{
	checkForUpdate();
		Hashtable groupCompHash = new Hashtable();
		String groupList[] = getGroupNames();
		// This returns null, not an empty table, when there are no groups.
		if(groupList == null || groupList.length == 0) return null;
		for(int i = 0; i < groupList.length; i++)
		{
			ArrayList compList = getAllComponentsUnderGroup(groupList[i]);
			groupCompHash.put(groupList[i], compList);
		}	

	return groupCompHash;
	}
}
