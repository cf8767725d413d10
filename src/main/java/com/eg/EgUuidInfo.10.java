package com.eg;

import zenrero.EgDbAdapterUI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class EgUuidInfo {

	private static String uuidFile = EgConfigInfo.egMgrConfigDir + "eg_uuid.ini";
	private static IniFile uuidFileObj = null;
	private static String eGEnterprise = "egenterprise";
	private static List superOrgsList = new ArrayList();
	private static String mySync = new String("mysync");
	private static String sync = new String("sync");


	public ArrayList getDefaultOrganizationAgentList(String cat)
	{
		checkForUpdate();
		IniFile extHsh = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_external.ini");
		IniFile testHsh = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_tests.ini");
		ArrayList agentList=null;
		String [] retVal=null;
		if(cat!=null && cat.trim().length()!=0)
		{
			if(cat.equalsIgnoreCase("ExternalAgent"))
			{
				retVal = extHsh.getVariables("Eg_External_Agents");
			}
			else if(cat.equalsIgnoreCase("RemoteAgent"))
			{
				retVal = extHsh.getVariables("Eg_Remote_Agents");
			}
			else if(cat.equalsIgnoreCase("RUMDataCollector"))
			{
				retVal = testHsh.getVariables("PUBLIC_RUM_COLLECTORS");
			}

			if(retVal==null)
			{
				agentList=new ArrayList();
			}
			else
			{
				agentList = new ArrayList(Arrays.asList(retVal));
			}
			EgDbAdapterUI dbObj=EgDbAdapterTypeUI.getObject();
			dbObj.setConnection();
			try
			{
				ArrayList userAgentList = dbObj.selectAllUserAgents(cat);
				ArrayList removeAgents = new ArrayList();
				ArrayList superOrganizationNames = new ArrayList();
				ArrayList superOrganizations=null;
				synchronized(sync)
				{
					if(superOrgsList!=null && !superOrgsList.isEmpty())
					{
						superOrganizations=(ArrayList)((ArrayList)superOrgsList).clone();
					}
				}
				if(superOrganizations!=null && !superOrganizations.isEmpty())
				{
					int superOrgListSize =superOrganizations.size();
					for(int i=0;i<superOrgListSize;i++)
					{
						String superOrgName = (String)superOrganizations.get(i);
						if(!superOrgName.equalsIgnoreCase(eGEnterprise))
						{
							superOrganizationNames.add(superOrgName.toLowerCase());
						}
					}
				}

				for(int i=0;i<userAgentList.size();i++)		
				{
					String agentListName = (String)userAgentList.get(i);
					int index = agentListName.indexOf("|hash|");
					if(superOrganizationNames.contains(agentListName.substring(0,index).toLowerCase()))
					{
						removeAgents.add(agentListName.substring((index + 6),agentListName.length()));
					}
				}
				agentList.removeAll(removeAgents);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			dbObj.releaseConnection(true);
			EgDbAdapterTypeUI.releaseObject(dbObj);
		}
		else
		{
			return (new ArrayList());
		}
		return agentList;
	}

	public ArrayList getDefaultOrganizationZoneList()
	{
		/**
		this function gets the default organization zones associated to an organization (another organization) ,i.e filter the zones of an organization
		from the list which is given by updated zones from the updation module.
		**/
		return getDefaultOrganizationZoneList(true);
	}
	public ArrayList getDefaultOrganizationZoneList(boolean checkForUpdate)
	{
		/**
		this function gets the default organization zones associated to an organization (another organization) ,i.e filter the zones of an organization
		from the list which is given by updated zones from the updation module.
		**/
		if(checkForUpdate)
		checkForUpdate();
		IniFile grpHsh = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_group.ini");
		ArrayList zoneList=null;
		String[] retVal= grpHsh.getVariables("LIST_OF_ZONES");
		if(retVal==null)
		{
			zoneList=new ArrayList();
		}
		else
		{
			zoneList = new ArrayList(Arrays.asList(retVal));
		}
		EgDbAdapterUI dbObj=EgDbAdapterTypeUI.getObject();
		dbObj.setConnection();
		try
		{
			ArrayList userZonesList = dbObj.selectAllUserZones();
			ArrayList removeZones = new ArrayList();
			ArrayList superOrganizationNames = new ArrayList();
			ArrayList superOrganizations=null;
			synchronized(sync)
			{
				if(superOrgsList!=null && !superOrgsList.isEmpty())
				{
					superOrganizations=(ArrayList)((ArrayList)superOrgsList).clone();
				}
			}
			if(superOrganizations!=null && !superOrganizations.isEmpty())
			{
				int superOrgListSize =superOrganizations.size();
				for(int i=0;i<superOrgListSize;i++)
				{
					String superOrgName = (String)superOrganizations.get(i);
					if(!superOrgName.equalsIgnoreCase(eGEnterprise))
					{
						superOrganizationNames.add(superOrgName.toLowerCase());
						String[] superOrgzoneList  = null;
						synchronized(mySync)
		                            {
						   superOrgzoneList = uuidFileObj.getVariables(superOrgName);
					      	}
						for(int zone=0;zone<superOrgzoneList.length;zone++)
						{
							superOrganizationNames.add(superOrgzoneList[zone].toLowerCase());
						}
					}
				}
			}

			for(int i=0;i<userZonesList.size();i++)		
			{
				String agentListName = (String)userZonesList.get(i);
				int index = agentListName.indexOf("|hash|");
				if(superOrganizationNames.contains(agentListName.substring(0,index).toLowerCase()))
				{
					removeZones.add(agentListName.substring((index + 6),agentListName.length()));
				}
			}
			zoneList.removeAll(removeZones);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		dbObj.releaseConnection(true);
		EgDbAdapterTypeUI.releaseObject(dbObj);
		return zoneList;
	}

	public ArrayList getDefaultOrganizationGroupList()
	{

		return getDefaultOrganizationGroupList( true );
	}
	/**
		this function gets the default organization groups associated to an organization (another organization) ,i.e filter the groups of an organization
		from the list which is given by updated groups from the updation module.
	**/
	public ArrayList getDefaultOrganizationGroupList(boolean checkForUpdate)
	{
		if(checkForUpdate)
		checkForUpdate();
		IniFile grpHsh = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_group.ini");
		ArrayList groupList=null;
		String[] retVal= grpHsh.getVariables("LIST_OF_GROUPS");
		if(retVal==null)
		{
			groupList=new ArrayList();
		}
		else
		{
			groupList = new ArrayList(Arrays.asList(retVal));
		}
		EgDbAdapterUI dbObj=EgDbAdapterTypeUI.getObject();
		dbObj.setConnection();
		try
		{
			ArrayList userGroupList = dbObj.selectAllUserGroups();
			ArrayList removeGroups = new ArrayList();
			ArrayList superOrganizationNames = new ArrayList();
			ArrayList superOrganizations=null;
			synchronized(sync)
			{
				if(superOrgsList!=null && !superOrgsList.isEmpty())
				{
					superOrganizations=(ArrayList)((ArrayList)superOrgsList).clone();
				}
			}
			if(superOrganizations!=null && !superOrganizations.isEmpty())
			{
				int superOrgListSize =superOrganizations.size();
				for(int i=0;i<superOrgListSize;i++)
				{
					String superOrgName = (String)superOrganizations.get(i);
					if(!superOrgName.equalsIgnoreCase(eGEnterprise))
					{
						superOrganizationNames.add(superOrgName.toLowerCase());
					}
				}
			}

			for(int i=0;i<userGroupList.size();i++)		
			{
				String agentListName = (String)userGroupList.get(i);
				int index = agentListName.indexOf("|hash|");
				if(superOrganizationNames.contains(agentListName.substring(0,index).toLowerCase()))
				{
					removeGroups.add(agentListName.substring((index + 6),agentListName.length()));
				}
			}
			groupList.removeAll(removeGroups);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		dbObj.releaseConnection(true);
		EgDbAdapterTypeUI.releaseObject(dbObj);
		return groupList;
	}

	public ArrayList getDefaultOrganizationSegmentList()
	{
		/**
		this function gets the default organization segments associated to an organization (another organization) ,i.e filters the segments of an organization
		from the list which is given by updated segments from the updation module.
		**/
		return getDefaultOrganizationSegmentList(true);

	}
	public ArrayList getDefaultOrganizationSegmentList(boolean checkForUpdate)
	{
		/**
		this function gets the default organization segments associated to an organization (another organization) ,i.e filters the segments of an organization
		from the list which is given by updated segments from the updation module.
		**/
		if(checkForUpdate)
		checkForUpdate();
		IniFile toopHsh = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_topology.ini");
		ArrayList segList=null;
		String[] retVal= toopHsh.getVariables("TOPOLOGY_SEGMENTS");
		if(retVal==null)
		{
			segList=new ArrayList();
		}
		else
		{
			segList = new ArrayList(Arrays.asList(retVal));
		}
		EgDbAdapterUI dbObj=EgDbAdapterTypeUI.getObject();
		dbObj.setConnection();
		try
		{
			ArrayList userSegmentList = dbObj.selectAllUserSegments();
			ArrayList removeSegments = new ArrayList();
			ArrayList superOrganizationNames = new ArrayList();
			ArrayList superOrganizations=null;
			synchronized(sync)
			{
				if(superOrgsList!=null && !superOrgsList.isEmpty())
				{
					superOrganizations=(ArrayList)((ArrayList)superOrgsList).clone();
				}
			}
			if(superOrganizations!=null && !superOrganizations.isEmpty())
			{
				int superOrgListSize =superOrganizations.size();
				for(int i=0;i<superOrgListSize;i++)
				{
					String superOrgName = (String)superOrganizations.get(i);
					if(!superOrgName.equalsIgnoreCase(eGEnterprise))
					{
						superOrganizationNames.add(superOrgName.toLowerCase());
					}
				}
			}

			for(int i=0;i<userSegmentList.size();i++)		
			{
				String agentListName = (String)userSegmentList.get(i);
				int index = agentListName.indexOf("|hash|");
				if(superOrganizationNames.contains(agentListName.substring(0,index).toLowerCase()))
				{
					removeSegments.add(agentListName.substring((index + 6),agentListName.length()));
				}
			}
			segList.removeAll(removeSegments);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		dbObj.releaseConnection(true);
		EgDbAdapterTypeUI.releaseObject(dbObj);
		return segList;
	}

	public ArrayList getDefaultOrganizationServiceList()
	{
		/**
		this function gets the default organization services associated to an organization (another organization) ,i.e filters the services of an organization
		from the list which is given by updated services from the updation module.
		**/
		return getDefaultOrganizationServiceList(true);
	}
	public ArrayList getDefaultOrganizationServiceList(boolean checkForUpdate)
	{
		/**
		this function gets the default organization services associated to an organization (another organization) ,i.e filters the services of an organization
		from the list which is given by updated services from the updation module.
		**/
		if(checkForUpdate)
		checkForUpdate();
		IniFile toopHsh = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_topology.ini");
		ArrayList servList=null;
		String[] retVal= toopHsh.getVariables("SERVICE");
		if(retVal==null)
		{
			servList=new ArrayList();
		}
		else
		{
			servList = new ArrayList(Arrays.asList(retVal));
		}
		EgDbAdapterUI dbObj=EgDbAdapterTypeUI.getObject();
		dbObj.setConnection();
		try
		{
			ArrayList userServicesList = dbObj.selectAllUserServices();
			ArrayList removeServices = new ArrayList();
			ArrayList superOrganizationNames = new ArrayList();
			ArrayList superOrganizations=null;
			synchronized(sync)
			{
				if(superOrgsList!=null && !superOrgsList.isEmpty())
				{
					superOrganizations=(ArrayList)((ArrayList)superOrgsList).clone();
				}
			}
			if(superOrganizations!=null && !superOrganizations.isEmpty())
			{
				int superOrgListSize =superOrganizations.size();
				for(int i=0;i<superOrgListSize;i++)
				{
					String superOrgName = (String)superOrganizations.get(i);
					if(!superOrgName.equalsIgnoreCase(eGEnterprise))
					{
						superOrganizationNames.add(superOrgName.toLowerCase());
					}
				}
			}

			for(int i=0;i<userServicesList.size();i++)		
			{
				String agentListName = (String)userServicesList.get(i);
				int index = agentListName.indexOf("|hash|");
				if(superOrganizationNames.contains(agentListName.substring(0,index).toLowerCase()))
				{
					removeServices.add(agentListName.substring((index + 6),agentListName.length()));
				}
			}
			servList.removeAll(removeServices);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		dbObj.releaseConnection(true);
		EgDbAdapterTypeUI.releaseObject(dbObj);
		return servList;
	}

	public ArrayList getDefaultOrganizationServiceGroupList()
	{
		/**
		this function gets the default organization servicesgroup associated to an organization (another organization) ,i.e filters the services group 
		of an organization from the list which is given by updated services from the updation module.
		**/
		checkForUpdate();
		IniFile servHsh = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_group.ini");
		ArrayList servGrpList=null;
		String[] retVal= servHsh.getVariables("LIST_OF_SERVICEGROUPS");
		if(retVal==null)
		{
			servGrpList=new ArrayList();
		}
		else
		{
			servGrpList = new ArrayList(Arrays.asList(retVal));
		}
		EgDbAdapterUI dbObj=EgDbAdapterTypeUI.getObject();
		dbObj.setConnection();
		try
		{

			ArrayList userServiceGroupsList = dbObj.selectAllUserServiceGroups();
			ArrayList removeServiceGroups = new ArrayList();
			ArrayList superOrganizationNames = new ArrayList();
			ArrayList superOrganizations=null;
			synchronized(sync)
			{
				if(superOrgsList!=null && !superOrgsList.isEmpty())
				{
					superOrganizations=(ArrayList)((ArrayList)superOrgsList).clone();
				}
			}
			if(superOrganizations!=null && !superOrganizations.isEmpty())
			{
				int superOrgListSize =superOrganizations.size();
				for(int i=0;i<superOrgListSize;i++)
				{
					String superOrgName = (String)superOrganizations.get(i);
					if(!superOrgName.equalsIgnoreCase(eGEnterprise))
					{
						superOrganizationNames.add(superOrgName.toLowerCase());
					}
				}
			}

			for(int i=0;i<userServiceGroupsList.size();i++)		
			{
				String agentListName = (String)userServiceGroupsList.get(i);
				int index = agentListName.indexOf("|hash|");
				if(superOrganizationNames.contains(agentListName.substring(0,index).toLowerCase()))
				{
					removeServiceGroups.add(agentListName.substring((index + 6),agentListName.length()));

				}
			}
			servGrpList.removeAll(removeServiceGroups);

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		dbObj.releaseConnection(true);
		EgDbAdapterTypeUI.releaseObject(dbObj);
		return servGrpList;
	}

	public void addAgentNick(String agentName, String nick) {
		if(agentName != null && agentName.length() > 0 && nick != null && nick.length() > 0) {
			IniFile uuidObj = EgConfigFilesSync.getInstance(uuidFile);
			StringTokenizer nameToken = new StringTokenizer(agentName, ":");
			while(nameToken.hasMoreTokens()) {
				uuidObj.setValue("AgentNicks", nameToken.nextToken().trim(),
					nick + "#$#" + String.valueOf(getCurrentTimeInLong()));
			}
			uuidObj.saveFile();
			EgConfigFilesSync.releaseInstance(uuidObj);
		}
	}

	public void addAgentIP(String agentName, String ip) {
		if(agentName != null && agentName.length() > 0 && ip != null && ip.length() > 0) {
			IniFile uuidObj = EgConfigFilesSync.getInstance(uuidFile);
			StringTokenizer nameToken = new StringTokenizer(agentName, ":");
			StringTokenizer ipToken = new StringTokenizer(ip, ":");
			String currentIP = "";
			String agentNick = "";			
			while(ipToken.hasMoreTokens() && nameToken.hasMoreTokens()) {
				currentIP = ipToken.nextToken().trim();
				agentNick = nameToken.nextToken().trim();
				uuidObj.setValue("AgentIPs",currentIP, agentNick + "#$#" + String.valueOf(getCurrentTimeInLong()));
			}
			uuidObj.saveFile();
			EgConfigFilesSync.releaseInstance(uuidObj);
		}
	}

	public String getAgentIP(String agentName) {
		String agentIP = "";
		if(agentName != null && agentName.length() > 0) {
			String value = "";
			Object mylock=null;
			synchronized(mySync)
			{
			    value = (String)uuidFileObj.getValue("AgentIPs", agentName);
			}
			if(value != null && value.length() > 0) {
				agentIP = value.substring(0, value.indexOf("#$#"));						
			}
		}
		return agentIP;
	}

	public void removeAgentNick(String nick) {
		if(nick != null && nick.length() > 0) {
			String nickLowerCase = nick.toLowerCase();
			IniFile uuidObj = EgConfigFilesSync.getInstance(uuidFile);
			String[] nickArray = uuidObj.getVariables("AgentNicks");
			ArrayList valuesList = new ArrayList();
			if(nickArray != null) {
				int loopCount =nickArray.length;
				for(int i=0; i<loopCount; i++)							
				{										  
					valuesList.add(nickArray[i].toLowerCase());						
					if(nickArray[i].equalsIgnoreCase(nickLowerCase))
					{
						nick=nickArray[i];							
					}
				}
			}					
			if(valuesList != null && valuesList.contains(nickLowerCase)) {
				uuidObj.deleteValue("AgentNicks", nick);
				uuidObj.deleteValue("AgentIPs", nick);
			}
			uuidObj.saveFile();
			EgConfigFilesSync.releaseInstance(uuidObj);
		}
	}

	public void autoRemoveAgentNicks() {
		int numDays = getAutoDeleteFrequencyInDays();
		long numMiliSec = numDays * EgConfigInfo.msecPerDay;
		long currentTime = getCurrentTimeInLong();
		IniFile uuidObj = EgConfigFilesSync.getInstance(uuidFile);
		String[] uuidArray = uuidObj.getVariables("AgentNicks");
		String value = "";
		if(uuidArray != null) {			
			Vector deleteVector = new Vector();
			int loopCount =uuidArray.length;
			for(int i=0; i<loopCount; i++)
			{										  
				value = uuidObj.getValue("AgentNicks", uuidArray[i]);					 
				if(currentTime - Long.parseLong(value.substring(value.indexOf("#$#") + 
				   "#$#".length())) > numMiliSec) {
				   deleteVector.add(uuidArray[i]);
				}
			}
			uuidObj.deleteValues("AgentNicks", deleteVector);
		}
		uuidObj.saveFile();
		EgConfigFilesSync.releaseInstance(uuidObj);
	}

	public long getCurrentTimeInLong() {
		EgDateInfo dateObj = new EgDateInfo();
		return dateObj.egetUTCDate();
	}

	public int getAutoDeleteFrequencyInDays() {
		int numDays = 7;
		checkForUpdate();
		Object mylock=null;
		String value="";
		synchronized(mySync)
		{
			value = (String)uuidFileObj.getValue("MISC_ARGS", "AgentNickDeletion");
		}
		try {
			numDays = Integer.parseInt(value);
		} catch(Exception e) {
			numDays = 7;
			e.printStackTrace();
		}
		return numDays;
	}

	public boolean associateZonesToUser(Hashtable userToZoneHash) {
		String origin = "JSP";
		boolean success = false;
		if(userToZoneHash != null && userToZoneHash.size() != 0)
		{
			UpdateAndTransmitTransInfo insertObj = new UpdateAndTransmitTransInfo();
			try
			{
				Enumeration allKeys = userToZoneHash.keys();
				while (allKeys.hasMoreElements()) 
				{
					String strLoginName = (String) allKeys .nextElement();
					String strZoneName  = (String) userToZoneHash.get(strLoginName);
					if(strZoneName != null && strZoneName.length() > 0 && strLoginName != null && strLoginName.length() > 0 && !strLoginName.equalsIgnoreCase("egenterprise")) {
						// quotes are doubled so the values stay SQL literals
						success = insertObj.insertToDb( "INSERT INTO USER_ZONE VALUES('" + strLoginName.replace("'", "''") + "','" + strZoneName.replace("'", "''") + "')", origin );
					}
				}
				if(EgUuidInfo.isMspModel()){
					IniFile eg_mgrmisc = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir+"eg_mgrmisc.ini");
					eg_mgrmisc.setValue("Table_LastUpdatedTime","user_zone", Long.toString(System.currentTimeMillis()));
					eg_mgrmisc.saveFile();
					EgConfigFilesSync.releaseInstance(eg_mgrmisc);
				}
			}
			catch(Exception e)
			{ 
				if(!success)
				{
					System.out.println("Record could not be inserted.");
				}
				System.out.println(e.getMessage());
			}
		}
		else
		{
			return false;
		}
		return success;
	}

	public boolean associateZonesToUser(String userName, String zoneName) {
		String origin = "JSP";
		boolean success = false;
		if(zoneName != null && userName != null && userName.length() > 0 && !userName.equalsIgnoreCase("egenterprise")) {
			UpdateAndTransmitTransInfo insertObj = new UpdateAndTransmitTransInfo();
			try
			{
				// quotes are doubled so the values stay SQL literals
				success = insertObj.insertToDb( "INSERT INTO USER_ZONE VALUES('" + userName.replace("'", "''") + "','" + zoneName.replace("'", "''") + "')", origin );
				if(EgUuidInfo.isMspModel())
				{
					IniFile eg_mgrmisc = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir+"eg_mgrmisc.ini");
					eg_mgrmisc.setValue("Table_LastUpdatedTime","user_zone", Long.toString(System.currentTimeMillis()));
					eg_mgrmisc.saveFile();
					EgConfigFilesSync.releaseInstance(eg_mgrmisc);
				}
			}
			catch(Exception e)
			{ 
				if(!success)
				{
					System.out.println("Record could not be inserted.");
				}
				System.out.println(e.getMessage());
			}
		}
		return success;
	}

	private boolean isNickManagedToSameIP(Hashtable uuidTable, String nick, String ip) {
		boolean managed = false;
		if(uuidTable.get(nick).toString().equals(ip)) {
			managed = true;
		}
		return managed;
	}
}
