/*
 * Handles zone add, modify, rename and delete requests for one user session. Each method turns the
 * request table into the keys the zone component expects, calls it, and maps the outcome to a
 * status code. The three-argument constructor loads the user and a language mapping used by
 * parseElements. Add, rename and delete read that user: rename and delete limit restricted users
 * to zones they hold, and add gives shared users access rows. After success, setAuditLogForStatus
 * reads params4Audit, which each public method sets to its input table, and writes an audit record
 * unless the interface is web.
 */
package com.zenrero.admin;

import com.eg.EgConfigFilesSync;
import com.eg.EgConfigInfo;
import com.eg.EgMappingInfo;
import com.eg.EgUuidInfo;
import com.eg.IniFile;
import com.eg.UpdateAndTransmitTransInfo;
import com.zenrero.User;

import zenrero.reporter.ErUserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public class Zone
{
	/**
	 * Loaded by the three-argument constructor; add, rename and delete call methods on it, so they
	 * need an instance built that way.
	 */
	private User userObj=null;
	/**
	 * Created by add just before getSharedUserList, which calls methods on it.
	 */
	private EgUuidInfo egUuidInfo=null;
	private String userName=null;
	private String remoteIP=null;
	private String sessionID =null;
	/**
	 * Defaults to web, which suppresses auditing; setUserInterface changes it, and CLI also tags
	 * the record's interface.
	 */
	private String configFrom = "web";
	/**
	 * Points at the last request table passed to a public method, not a copy, so audit keys added
	 * in modify land in the caller's table.
	 */
	private Hashtable params4Audit=new Hashtable();
	/**
	 * Add and modify replace this with a fresh instance; rename and delete use whichever one is
	 * current.
	 */
	EgComponentZone egZone=new EgComponentZone();
	/**
	 * Built for the user's language and used only by parseElements to translate element type
	 * descriptions.
	 */
	EgMappingInfo mappingInfo;
	/**
	 * Zone Default Constructor
	 */
	public Zone()
	{
	
	}
	/**
	 * Zone Constructor
	 */
	public Zone(String user,String ip,String sessionid)
	{
		this.userName=user;
		this.remoteIP = ip;
		this.sessionID = sessionid;
		// Looks the user up by login name; the user's language then picks the mapping used for
		// element types.
		userObj = new ErUserData(userName,false).getUser(userName);
		String language = userObj.getLanguage();
		mappingInfo =  new EgMappingInfo(language);
	}
	public void setUserInterface(String interfaceStr)
	{
		configFrom = interfaceStr;
	}
	public ArrayList getArgs(Hashtable params,String mode)
	{
		// Mode is only checked for null and does not change the result. The list holds a
		// one-element Class array with the table's runtime class and a one-element Object array
		// with the table, matching the type and argument arrays of Java reflection.
		if (params==null || mode==null)
			return null;
		ArrayList argList=new ArrayList();
		Class[] argClass = { params.getClass()};
		Object[] argVal = { params };
		argList.add(argClass);
		argList.add(argVal);
		return argList;
	}
	/**
	 * This method is responsible for the addition of Zones
	 * @params -> The parameters set needed to add a Zone
	 * @return -> Status message
	 */
	public String add(Hashtable params) 
	{
		egZone=new EgComponentZone();
		params4Audit = params;
		// setParams converts the request keys into the component's keys, mapping image and
		// association values.
		Hashtable newParam=setParams(params,"add");
		egZone.addZone(newParam);

		// Users without access to all components take this branch, which grants the new zone to
		// the shared users.
		boolean isMspModel = !userObj.hasAllComponentAccess();
		if(isMspModel)
		{
			// Insert the user_zone mapping into the db for each shared user,
			// but update the user_zone timestamp in the config file only once.
			UpdateAndTransmitTransInfo transInfo = new UpdateAndTransmitTransInfo();
			// Must be assigned before getSharedUserList, which calls methods on it.
			egUuidInfo=new EgUuidInfo();
			String transQuery = "";
			String zoneName=(String)params.get("zonename");

			// Every inserted row is attributed to CLI regardless of configFrom.
			String user = "CLI";
			ArrayList sharedUsers = getSharedUserList();
			if(sharedUsers != null && sharedUsers.size() > 0)
			{
				for(int i = 0; i < sharedUsers.size(); i++)
				{
					String loginName = (String)sharedUsers.get(i);
					// Null entries and one reserved login are skipped; every other entry, repeats
					// included, gets its own row.
					if((loginName == null) || loginName.equalsIgnoreCase("egenterprise"))
					{
						continue;
					}
					// Both values pass through escapeSql, so a quote in a name such as a'b is
					// written as a''b inside the literal.
					transQuery = "INSERT INTO USER_ZONE VALUES('" + escapeSql(loginName) + "','" + escapeSql(zoneName) + "')";
					transInfo.insertToDb(transQuery,user);
				}

				// The timestamp is written once after all inserts, and only when the static MSP
				// check also holds and the shared list was not empty.
				if(EgUuidInfo.isMspModel())
				{
					String fileName = EgConfigInfo.egMgrConfigDir+ "eg_mgrmisc.ini";
					
					// The instance from getInstance is saved and then handed back through
					// releaseInstance; keep that pairing around any added writes.
					IniFile iniObject = EgConfigFilesSync.getInstance(fileName);
					iniObject.setValue("Table_LastUpdatedTime","user_zone",Long.toString(System.currentTimeMillis()));
					iniObject.saveFile();
					EgConfigFilesSync.releaseInstance(iniObject);			
				}
			}
		}

		// Add reports this success code without checking the component's result.
		String statusMsg="eG_CLI_Res_0296";
		setAuditLogForStatus(statusMsg);
		return statusMsg;
	}
	/**
	 * Doubles single quotes so a value can be placed inside a quoted SQL literal
	 */
	private static String escapeSql(String value)
	{
		// Null passes through unchanged.
		if(value == null)
			return null;
		return value.replace("'", "''");
	}
	/**
	 * This method is responsible for the modification of any Zone
	 * @params -> The parameters set needed to modify a Zone
	 * @return -> SUCCESS/FAILURE Message 
	 */
	public String modify(Hashtable params) 
	{
		egZone=new EgComponentZone();
		// Read before setParams because they are also copied into the audit data on success.
		String assoc=(String)params.get("associateelements");
		String dissoc=(String)params.get("disassociateelements");
		Hashtable newParam=setParams(params,"modify");
		params4Audit = params;
		String zoneName=(String)params.get("zonename");
		String associationMode="";

		// The zone's current image and association are read before modifying so the audit record
		// can show previous values.
		IniFile iniobj = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_ui.ini");
		IniFile iniobj_group = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_group.ini");
		String image = iniobj_group.getValue("ZONE_DISPLAY_IMAGE", zoneName);
		
		//for reverse mapping to the internal names
		String[] var = iniobj.getVariables("ZONE_IMAGE_MAPPING");
		// The group file stores the mapped image value; scanning ZONE_IMAGE_MAPPING for the key
		// whose value equals it recovers the name callers pass as displayimage. If none matches,
		// the stored value is kept.
		int tindex = -1;
		for (int idx = 0; idx < var.length; idx++)
		{
			if (iniobj.getValue("ZONE_IMAGE_MAPPING", var[idx]).equals(image))
			{
				tindex = idx;
				break;
			}
		}
		if (tindex != -1)
			image = var[tindex];
		String association = iniobj_group.getValue("ZONE_ASSOCIATION", zoneName);

		// Only the exact string checked counts as yes; a missing or any other value is recorded as
		// no.
		if(association==null) 
			associationMode = "no";
		else if(association.equals("checked")) 
			associationMode = "yes";
		else 
			associationMode = "no";
		// These puts go into the caller's table, since params4Audit is the same object as params.
		params4Audit.put("preImage",image);
		params4Audit.put("preAutoAsso",associationMode);
		if( params.containsKey("displayimage"))
			params4Audit.put("curImage",params.get("displayimage"));
		if(params.containsKey("autoassociate"))
			params4Audit.put("curAutoAsso",params.get("autoassociate"));
		

		// The component answers true or false; only true is audited, and any other string is
		// returned unchanged.
		String component_status=egZone.modifyZone(newParam);
		if(component_status.equals("false"))
			component_status="eG_CLI_Err_0298";
		else if(component_status.equals("true"))
		{
			component_status="eG_CLI_Res_0299";
			if(assoc!=null)
				params4Audit.put("elemtsAssociated",assoc);
			if(dissoc!=null)
				params4Audit.put("elemtsDisociated",dissoc);
			setAuditLogForStatus(component_status);
		
		}
			
		return component_status;
	}
	/**
	 * This method is responsible for the renaming of any Zone
	 * @params -> The parameters set needed to rename a Zone
	 * @return -> SUCCESS/FAILURE Message 
	 */
	public String rename(Hashtable params) 
	{
		params4Audit = params;
		String oldZoneName=(String)params.get("zonename");
		String newZoneName=(String)params.get("newzonename");
		
		// Restricted users may rename only zones in their own zone list.
		boolean isMspModel = !userObj.hasAllComponentAccess();

		if(isMspModel){
			List zones= userObj.getZones();
			if(!zones.contains(oldZoneName))
				return "eG_CLI_Err_0398";
		}
		// Uses the egZone held by this instance rather than a new one.
		String component_status=egZone.renameZone(oldZoneName,newZoneName);
		if(component_status.equals("false"))
		{
			component_status="eG_CLI_Err_0301";
		}
		else if(component_status.equals("true"))
		{
			component_status="eG_CLI_Res_0300";
			setAuditLogForStatus(component_status);
		}
		
		return component_status;
	}
	/**
	 * This method is responsible for the deletion of any Zone
	 * @params -> The parameters set needed to delete a Zone
	 * @return -> SUCCESS/FAILURE Message 
	 */
	public String delete(Hashtable params)
	{
		params4Audit = params;
		String zoneName=(String)params.get("zonename");

		boolean isMspModel = !userObj.hasAllComponentAccess();
		if(isMspModel)
		{
			List zones= userObj.getZones();
			// A comma-separated name means several zones; each is checked and every inaccessible
			// one is reported. For z1,z2,z3 with z2 and z3 missing, the list prints as [z2, z3],
			// and stripping the brackets yields Zones: z2, z3 after the separator.
			if(zoneName.indexOf(",") > -1)
			{
				ArrayList arlNoAccess = new ArrayList();
				StringTokenizer token = new StringTokenizer(zoneName,",");
				while(token.hasMoreTokens())
				{
					String strZoneName = token.nextToken();
					if(!zones.contains(strZoneName))
						arlNoAccess.add(strZoneName);
				}
				if(arlNoAccess.size() > 0)
				{
					String strZones = arlNoAccess.toString();
					strZones = strZones.substring(1,strZones.length()-1);
					return "eG_CLI_Err_0402#@#Zones: "+strZones;
				}
			}
			else if(!zones.contains(zoneName))
				return "eG_CLI_Err_0402";
		}


		// The whole string, commas included, goes to the component; the success code differs for
		// single and multiple deletes.
		egZone.deleteZone(zoneName);
		String statusMsg = "eG_CLI_Res_0297";
		if(zoneName.indexOf(",") != -1 )
			statusMsg = "eG_CLI_Res_0314";
		setAuditLogForStatus(statusMsg);
		return statusMsg;
	}
	/*
	 * This method will set the audit log
	 * @param status - refers to the StatusMsg of the CLI
	 */
	private void setAuditLogForStatus(String status)
	{
		//No auditlog for requests from web dont bother to create a thread  return immediately 
		if(configFrom.equalsIgnoreCase("web")) return ;

		AuditLogThread auditThread=new AuditLogThread();
		auditThread.setValue("User_id",userName);
		auditThread.setValue("Host_ip",remoteIP);
		auditThread.setValue("Session_id",sessionID);
		auditThread.setValue("Category","Admin");
		auditThread.setValue("Module","Zones");

		// Only CLI sets the interface field; other non-web values leave it unset.
		if(configFrom.equalsIgnoreCase("CLI"))
		{
			auditThread.setValue("Interface","Command Line");
		}
		// set activity 'Zone Configuration'
		
		auditThread.setValue("Activity","Zone Configuration");
		String message = "";
		// Each branch below keys off the status code chosen by the public method that called this.
		String zoneName = (String) params4Audit.get("zonename");
		
		if (status.equals("eG_CLI_Res_0296"))
		{
			auditThread.setValue("Activity","Zone Configuration");
			message = "Zone " + "\"" + zoneName + "\"" + " has been added successfully";
			auditThread.setValue("Description",message);

			// For add, the raw request values are recorded rather than the mapped ones from
			// setParams; a missing image is shown as Others.
			String tempStr = (String) params4Audit.get("displayimage");	
			if(tempStr!=null)
				auditThread.setCurrentValue("Display Image",tempStr);
			else
				auditThread.setCurrentValue("Display Image","Others");

			tempStr = (String) params4Audit.get("autoassociate");
			// Only an explicit yes is recorded as yes; a missing value is recorded as no.
			if(tempStr != null && tempStr.equalsIgnoreCase("yes"))
				auditThread.setCurrentValue("Auto Association","yes");
			else
				auditThread.setCurrentValue("Auto Association","no");

			tempStr = (String)params4Audit.get("elements");			
			auditThread.setCurrentValue("Elements Associated",tempStr);
		}
		else if (status.equals("eG_CLI_Res_0299"))
		{
			auditThread.setValue("Activity","Zone Configuration");
			message = "Zone " + "\"" + zoneName + "\"" + " has been modified successfully";
			auditThread.setValue("Description",message);

			String tempStrAss = (String)params4Audit.get("elemtsAssociated");
			String tempStrDis = (String) params4Audit.get("elemtsDisociated");
			if(tempStrAss!=null)
				auditThread.setCurrentValue("Elements Associated",tempStrAss);

			if(tempStrDis!=null)
				auditThread.setCurrentValue("Elements Disassociated",tempStrDis);

			String curImageStrName = (String) params4Audit.get("curImage");
			String preImageStrName = (String)params4Audit.get("preImage");

			// Image and auto-association changes are logged only when a new value was supplied and
			// it differs from the previous one read from the ini files.
			if(curImageStrName!=null && !curImageStrName.equals(preImageStrName))
			{
				auditThread.setPreviousValue("Display image",preImageStrName);
				auditThread.setCurrentValue("Display image",curImageStrName);
			}
			String curAutoAssoStr = (String) params4Audit.get("curAutoAsso");
			String preAutoAssoStr = (String)params4Audit.get("preAutoAsso");
			if(curAutoAssoStr!=null && !curAutoAssoStr.equals(preAutoAssoStr))
			{
				auditThread.setPreviousValue("Auto association",preAutoAssoStr);
				auditThread.setCurrentValue("Auto association",curAutoAssoStr);
			}


		}
		else if (status.equals("eG_CLI_Res_0300"))
		{
			auditThread.setValue("Activity","Zone Rename");
			// Rename and delete descriptions carry the status code after a placeholder prefix
			// instead of prose.
			message = "$cli_status$:" + status;
			auditThread.setValue("Description",message);
			
			String strNewName = (String)params4Audit.get("newzonename");
			auditThread.setPreviousValue("Zone name",zoneName);
			auditThread.setCurrentValue("Zone name",strNewName);
		}
		else if (status.equals("eG_CLI_Res_0297") || status.equals("eG_CLI_Res_0314"))
		{
			auditThread.setValue("Activity","Delete Zones");
			message = "$cli_status$:" + status;
			auditThread.setValue("Description",message);

			// The column label is singular or plural depending on whether the name contains a
			// comma.
			if(zoneName.indexOf(",") != -1)
				auditThread.setCurrentValue("ColumnName", "Deleted Zones");
			else
				auditThread.setCurrentValue("ColumnName", "Deleted Zone");
			auditThread.setCurrentValue("Zone name",zoneName);
			
		}
		// Called once per audited request, after all fields are set.
		auditThread.sendItToDB();
	}
	/**
	 * This is a private method that returns the parameters
	 * set from the parent method to call the utility methods
	 * 
	 */
	private Hashtable setParams(Hashtable params,String mode)
	{
		// The request's zonename always becomes zone; other keys depend on mode, and any other
		// mode returns only the zone entry.
		String zoneName=(String)params.get("zonename");
		String displayImageStr = (String)params.get("displayimage");
		String assocStr = (String)params.get("autoassociate");
		String assocElements = "";
		String dissocElements = "";
		String image="";

		IniFile iniobj = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_ui.ini");
		Hashtable setParam=new Hashtable();
		setParam.put("zone",zoneName);
		if(mode.equals("add"))
		{
				String elements=(String)params.get("elements");
				// Add defaults the image to serviceOthersSmall and otherwise maps the request name
				// through ZONE_IMAGE_MAPPING; association defaults to checked, and anything but
				// yes becomes the literal string null.
				if (displayImageStr == null)
					displayImageStr = "serviceOthersSmall";
				else
					displayImageStr = iniobj.getValue("ZONE_IMAGE_MAPPING",displayImageStr); 
			
				if (assocStr == null || assocStr.equalsIgnoreCase("yes"))
					assocStr = "checked";
				else
					assocStr = "null";
				// Add needs an elements value, since StringTokenizer throws on a null string.
				setParam.put("chosenHosts",parseElements(elements));
				setParam.put("imageName",displayImageStr);
				setParam.put("association",assocStr);
		}
		else if(mode.equals("modify"))
		{
		 		 assocElements = (String) params.get("associateelements");
				 dissocElements = (String) params.get("disassociateelements");
				
				// In modify every key is optional; absent or blank values leave the matching entry
				// out of the table.
				if (assocElements != null)
		 			setParam.put("compAssociation",parseElements(assocElements));
				if (dissocElements != null)
		 			setParam.put("compDissociation",parseElements(dissocElements));
		 		if ((displayImageStr != null)&&(!displayImageStr.trim().equals("")))
				{
					image=iniobj.getValue("ZONE_IMAGE_MAPPING",displayImageStr); 
					setParam.put("imageName",image);	
				}
				if ((assocStr != null)&&(!assocStr.trim().equals("")))
				{
					if(assocStr.equalsIgnoreCase("yes"))
						assocStr = "checked";
					else
						assocStr = "null";
		
					setParam.put("association",assocStr);
				}
				
		}
		return  setParam;
	}
	/**
	 * This is a private utility method that returns a string
	 * the string is the type of each element followed by the element name
	 * and then each pair of type and elementname is separated by a comma
	 * 
	 */
	private String parseElements(String elements)
	{
		// Turns type:name tokens into type:name:instance form. For segment:s1,Host:h1 the result
		// is Segment:s1:NULL, a comma, then the reverse-mapped description of Host followed by
		// :h1:NULL. Tokens without a colon are dropped.
		String returnString="";
		int index;
		StringTokenizer elementTokens=new StringTokenizer(elements,",");
		while(elementTokens.hasMoreTokens())
		{
			String token=elementTokens.nextToken();
			index=token.indexOf(":");
			if(index!=-1)
			{
				String prefix=token.substring(0,index);
				String hostName=token.substring(index+1);					
				// The four built-in kinds are matched case-insensitively and get a capitalised
				// prefix and NULL appended, even if the name already contains a colon.
				if( prefix.equalsIgnoreCase("segment"))
					returnString+="Segment:"+hostName+":NULL,";
				else if( prefix.equalsIgnoreCase("service"))
					returnString+="Service:"+hostName+":NULL,";
				else if( prefix.equalsIgnoreCase("zone"))
					returnString+="Zone:"+hostName+":NULL,";
				else if( prefix.equalsIgnoreCase("group"))		
					returnString+="Group:"+hostName+":NULL,";
				else
				{
					// Other prefixes are treated as component type descriptions and translated
					// back through the user's language mapping.
					prefix=mappingInfo.getReverseComponentTypeDescription(prefix);								
					// A name that already carries an instance part, as h1:i1, keeps it; otherwise
					// NULL is appended.
					if(hostName.indexOf(":") == -1)
					{
						hostName=hostName+":NULL";
					}
					
					returnString+=prefix+":"+hostName+",";
				}

			}
		}
		// Removes the trailing comma; input with no colon tokens yields an empty string.
		if(returnString.endsWith(","))
			returnString=returnString.substring(0,returnString.length()-1);
		return returnString;
	}
	/**
	 * This method is responsible for returning the list of users who are "shared" across 
	 * the hierarchy.
	 * @return -> ArrayList of users who are "shared" across the hierarchy. 
	 */
	public ArrayList getSharedUserList()
	{
		// Needs egUuidInfo set, as add does before calling this.
		ArrayList sharedUsersList = new ArrayList();
		boolean isEngHead=egUuidInfo.isSuperOrg(userName);
		boolean isOrg=egUuidInfo.isOrg(userName);
		HashMap sharedUsers = egUuidInfo.getSharedUsersForAllOrgs();
			
		// A super org gets itself plus its shared users; an org gets each of its org names plus
		// their shared users; any other user gets the same per-org list and is added itself unless
		// it has the OU role. Entries may repeat.
		if(isEngHead)
		{
			sharedUsersList.add(userName);
			sharedUsersList.addAll((ArrayList)sharedUsers.get(userName));
		}
		else if( isOrg )
		{
			List orgsToShowUsers=egUuidInfo.getOrgNames(userName);
			if(orgsToShowUsers != null && orgsToShowUsers.size() > 0 )
			{
				for(int i = 0; i < orgsToShowUsers.size() ; i++) 
				{
					String orgNme=(String) orgsToShowUsers.get(i);
					sharedUsersList.add(orgNme);
					sharedUsersList.addAll((ArrayList)sharedUsers.get(orgNme));
				}
			}
		}
		else
		{
			List orgsToShowUsers=egUuidInfo.getOrgNames(userName);
			if( orgsToShowUsers != null && orgsToShowUsers.size() > 0)
			{
				for(int i = 0; i < orgsToShowUsers.size() ; i++) 
				{
					String orgNme=(String) orgsToShowUsers.get(i);
					sharedUsersList.add(orgNme);
					sharedUsersList.addAll((ArrayList)sharedUsers.get(orgNme));
				}
			}

			boolean isObserver = egUuidInfo.hasOURole(userName);
			if(!isObserver)
			{
				sharedUsersList.add(userName);
			}
		}
		return sharedUsersList;
	}

}
