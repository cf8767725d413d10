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
import java.util.Enumeration;
import com.zenrero.util.Sorter;
import java.util.Iterator;
import java.util.StringTokenizer;
import com.zenrero.Server;
import java.util.Set;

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
