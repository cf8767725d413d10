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

public class Group 
{
	private User userObj = null;
	private EgUuidInfo egUuidInfo = null;
	private String userName = null;
	private String remoteIP = null;
	private String sessionID = null;
   	private String configFrom = "web";
	private Hashtable params4Audit = new Hashtable();
	
	EgComponentGroup egGroup = new EgComponentGroup();
	EgMappingInfo mappingInfo;
	
	public Group() 
	{
	}

	public Group(String un, String rIP, String sID) 
	{
		userName = un;
		remoteIP = rIP;
		sessionID = sID;
		userObj	=	new ErUserData(userName,false).getUser(userName);
		String langCode	=	userObj.getLanguage();
		mappingInfo = new EgMappingInfo(langCode);
	}

	public void setUserInterface(String uiSource) 
	{
		configFrom = uiSource;
	}

	
	public ArrayList getArgs(Hashtable htParam , String methodName)
	{
		
		if ((htParam==null) || (methodName==null)) return null;

		ArrayList list = new ArrayList();
					
		//	get the method argument class.
		
		Class[] paramClass	=	{htParam.getClass()};
		Object[] objArray	=	{htParam};
			
		list.add(paramClass);
		list.add(objArray);
		return list;
	}
	
	public String add(Hashtable hashTable) 
	{
		params4Audit = hashTable;
		
		Hashtable params	=	setParams(hashTable, "add");

		egGroup.addGroup(params);
		
		if (!userObj.hasAllComponentAccess()) // Update the related users if the user has restricted privileges
		{
			ArrayList sharingUsersList = new ArrayList();
		
			egUuidInfo = new EgUuidInfo();
			UpdateAndTransmitTransInfo upt = new UpdateAndTransmitTransInfo();
			String from_user = "CLI";
	
			String compName	=	(String)hashTable.get("groupname");
			String query_sq	=   "";
	
			sharingUsersList= getSharedUserList(); 
	
			if(sharingUsersList != null && sharingUsersList.size()> 0)
			{
				for(int j=0; j< sharingUsersList.size();j++)
				{
					String usr = (String)sharingUsersList.get(j);
		
					if(usr != null && !usr.equalsIgnoreCase("egenterprise"))// Admin user Itself
					{
						query_sq= "INSERT INTO USER_GROUP VALUES('"+quoteLiteral(usr)+"','"+quoteLiteral(compName)+"')";
						upt.insertToDb(query_sq,from_user);
					}
				}
				if (EgUuidInfo.isMspModel()) 
				{
					IniFile sqLitePropFile = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir+"eg_mgrmisc.ini");
					                       
					sqLitePropFile.setValue("Table_LastUpdatedTime", "user_group",Long.toString(System.currentTimeMillis()));
					sqLitePropFile.saveFile();
					EgConfigFilesSync.releaseInstance(sqLitePropFile);
				}
			}
		}
			
		String eG_CLI_Res_0000 = "eG_CLI_Res_0323";
		setAuditLogForStatus(eG_CLI_Res_0000);
		return eG_CLI_Res_0000;
	}

	public String modify(Hashtable hashTable) 
	{
		String associationString = (String)hashTable.get("associateelements");
        String disassociationString = (String)hashTable.get("disassociateelements");

		Hashtable params = setParams(hashTable, "modify");
        params4Audit = hashTable;
		String groupName = (String)hashTable.get("groupname");

			if( (!userObj.hasAllComponentAccess()) && (!userObj.getGroups().contains(groupName)) )
				return "eG_CLI_Err_0328";

		String rtn=egGroup.modifyGroup(params);
		
		if (rtn.equals("false")) 
			rtn = "eG_CLI_Err_0328";
		else if (rtn.equals("true")) 
		{
			rtn = "eG_CLI_Res_0324";

			if(associationString != null)
				params4Audit.put("elemtsAssociated",associationString);
			
			if(disassociationString != null)
				params4Audit.put("elemtsDisociated",disassociationString);

			setAuditLogForStatus(rtn);
			
		}
		return rtn;
	}

	public String rename(Hashtable hashTable) 
	{
		String rtn = "";
		params4Audit = hashTable;
		String groupName    =   (String)hashTable.get("groupname");
		String newGroupName =   (String)hashTable.get("newgroupname");

			if( (!userObj.hasAllComponentAccess()) && (!userObj.getGroups().contains(groupName)) )
				return "eG_CLI_Err_0400";
		
		rtn = egGroup.renameGroup(groupName, newGroupName);
		
		if (rtn.equals("false")) 
			rtn = "eG_CLI_Err_0329";
		else if (rtn.equals("true")) 
		{
			rtn = "eG_CLI_Res_0325";
			setAuditLogForStatus(rtn);

		}
		
		return rtn;
	}

	public String delete(Hashtable hashTable) 
	{
		String eG_CLI_Res_0000 = "";
        params4Audit = hashTable;
		String groupName = (String)hashTable.get("groupname");
		
			if (!userObj.hasAllComponentAccess()) 
			{
				List uGroups = userObj.getGroups();
			
				if(groupName.indexOf(",") > -1)
				{
					ArrayList unallowedGroups   =   new ArrayList();
					StringTokenizer st = new StringTokenizer(groupName,",");
					while(st.hasMoreTokens())
					{
						String gName = st.nextToken();
						if(!uGroups.contains(gName))	
							unallowedGroups.add(gName);
					}
					if(unallowedGroups.size() > 0)
					{
						String grps = unallowedGroups.toString();
						grps    =   grps.substring(1,grps.length()-1);
						return "eG_CLI_Err_0401#@#Groups: "+grps;
					}
				}
				else if(!uGroups.contains(groupName))
				{
					return "eG_CLI_Err_0401";
				}
			}
		egGroup.deleteGroups(groupName,null,null,null);
		
		eG_CLI_Res_0000 = "eG_CLI_Res_0326";
		
		if(groupName.indexOf(",")!= -1)
			eG_CLI_Res_0000 = "eG_CLI_Res_0327";
		
		setAuditLogForStatus(eG_CLI_Res_0000);	
		return eG_CLI_Res_0000 ;
	}

	private void setAuditLogForStatus(String statusCode) 
	{
		if(configFrom.equalsIgnoreCase("web"))  return;
		
		AuditLogThread auditLogThread = new AuditLogThread();
		auditLogThread.setValue("User_id", userName);
		auditLogThread.setValue("Host_ip", remoteIP);
		auditLogThread.setValue("Session_id", sessionID);
		auditLogThread.setValue("Category", "Admin");
		auditLogThread.setValue("Module", "Groups");
		
		if(configFrom.equalsIgnoreCase("CLI"))
			auditLogThread.setValue("Interface","Command Line");
		
		auditLogThread.setValue("Activity","Group Configuration");

		String groupName =	(String) params4Audit.get("groupname");

		if(statusCode.equals("eG_CLI_Res_0323"))
		{
			auditLogThread.setValue("Activity","Group Configuration");
		    auditLogThread.setValue("Description","Group"+" \""+groupName+"\" "+"has been added successfully");
			String elements	=	(String)params4Audit.get("elements");
			auditLogThread.setCurrentValue("Elements Associated",elements);						
		}
		else if(statusCode.equals("eG_CLI_Res_0324"))
		{
		    auditLogThread.setValue("Activity","Group Configuration");
	    	auditLogThread.setValue("Description","Group"+" \""+groupName+"\" "+"has been modified successfully");
			String associatedElements = (String)params4Audit.get("elemtsAssociated");
			String deassociatedElements = (String)params4Audit.get("elemtsDisociated");

			if(associatedElements !=null)
				auditLogThread.setCurrentValue("Elements Associated",associatedElements);
		
			if(deassociatedElements !=null)
				auditLogThread.setCurrentValue("Elements Disassociated",deassociatedElements);
		}
		else if(statusCode.equals("eG_CLI_Res_0325"))
		{
		    auditLogThread.setValue("Activity","Group Rename");
			auditLogThread.setValue("Description","$cli_status$:"+statusCode);
			String newGroupName =	(String) params4Audit.get("newgroupname");
			auditLogThread.setPreviousValue("Group name",groupName);
			auditLogThread.setCurrentValue("Group name",newGroupName);
		}
		else if(statusCode.equals("eG_CLI_Res_0326") || statusCode.equals("eG_CLI_Res_0327"))
		{
		    auditLogThread.setValue("Activity","Delete Groups");
			auditLogThread.setValue("Description","$cli_status$:"+statusCode);
			
			if(groupName.indexOf(",") != -1)
				auditLogThread.setCurrentValue("ColumnName","Deleted Groups");
			else
				auditLogThread.setCurrentValue("ColumnName","Deleted Group");

			auditLogThread.setCurrentValue("Group name",groupName);
		}

		auditLogThread.sendItToDB();
	}

	private static String quoteLiteral(String value) 
	{
		return value == null ? null : value.replace("'", "''");
	}

	private Hashtable setParams(Hashtable inputParams , String action) 
	{
		String groupName	=	(String)inputParams.get("groupname");
		String associationString	=	"";
		String disAssociationString	=	"";

		Hashtable params = new Hashtable();
		params.put("group", groupName);
	        
		if (action.equals("add"))
		{
			associationString	=	(String)inputParams.get("elements");		
			params.put("chosenHosts",parseElements(associationString));
		}
		else if(action.equals("modify")) 
		{
			associationString	=	(String)inputParams.get("associateelements");		
			disAssociationString	=	(String)inputParams.get("disassociateelements");
			if (associationString != null) 
				params.put("compAssociation",parseElements(associationString));
			if (disAssociationString != null) 
				params.put("compDissociation",parseElements(disAssociationString));
		}
		return params;
	}

	private String parseElements(String associationString) 
	{
		String elements	= 	""; 
		StringTokenizer st = new StringTokenizer(associationString, ",");
		
		while (st.hasMoreTokens())
		{
			String eachToken = st.nextToken();
			int index = eachToken.indexOf(":");
			
			if (index != -1) 
			{
				String compType = eachToken.substring(0, index);
				String compName = eachToken.substring(index + 1);
				compType = mappingInfo.getReverseComponentTypeDescription(compType);
				if(compName.indexOf(":") == -1)
					compName = compName + ":NULL";
				elements += compType + ":" + compName + ",";
			}
		}
		if (elements.endsWith(",")) 
			elements = elements.substring(0, elements.length()-1);
		return elements;
	}

	public ArrayList getSharedUserList() 
	{
		ArrayList combinedList = null;
		combinedList = new ArrayList();

		boolean isSuperOrg = egUuidInfo.isSuperOrg(userName);	// for Super Orgnization login
		boolean isLoginOrg = egUuidInfo.isOrg(userName);		// for Orgnization login
		HashMap userOrgs = egUuidInfo.getSharedUsersForAllOrgs();
		if(isSuperOrg) 
		{
			// If user logged as a super Orgnization //SUPER ORGNIZATION STARTS
			combinedList.add(userName);
            
        		combinedList.addAll((ArrayList) userOrgs.get(userName));                           	// Users shared with this organization.
			//SUPER Orgnization ENDS
		}
		else if(isLoginOrg) 
		{
			// If user logged in as a normal orgnization //Orgnization STARTS
			List assosiatedOrgs = egUuidInfo.getOrgNames(userName);
			if(assosiatedOrgs != null && assosiatedOrgs.size() > 0) 
			{
				for(int i=0; i<assosiatedOrgs.size(); i++) 
				{
					String eachOrg = (String)assosiatedOrgs.get(i);
					combinedList.add(eachOrg);
					combinedList.addAll((ArrayList) userOrgs.get(eachOrg));    // Users shared with this organization.
				}		
			}
			//Orgnization ENDS
		}
		else 
		{
			// If an admin user  logins as a sub Orgnization  //ADMIN STARTS
        	List assosiatedOrgs = egUuidInfo.getOrgNames(userName);
			if(assosiatedOrgs != null && assosiatedOrgs.size() > 0) 
			{
				for(int i=0; i<assosiatedOrgs.size(); i++) 
				{
					String eachOrg = (String)assosiatedOrgs.get(i);
					combinedList.add(eachOrg);									   // Adding the admin organization also into an a combined list
					combinedList.addAll((ArrayList) userOrgs.get(eachOrg));   // Users shared with this organization.
				}
			}
			if(!egUuidInfo.hasOURole(userName))
				combinedList.add(userName);
		}		
	
		return combinedList;
	}
}
