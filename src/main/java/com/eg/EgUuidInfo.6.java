package com.eg;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterUI;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class EgUuidInfo
	{
	/**
	 * A new String gives a lock object distinct from any interned literal with the same text.
	 */
	public static  String expSync = new String("expSync");
	public static long lastExpiredCheckTime = 0;
	public static TreeSet expiredUsersSet = new TreeSet();
	private static IniFile uuidFileObj = null;
	private static String mySync = new String("mysync");
	private static ConcurrentHashMap allUsersRoleTypeMap = new ConcurrentHashMap();
	private static ConcurrentHashMap allUsersExpiryMap = new ConcurrentHashMap();
	private ArrayList csvDataForLicenseUsage = new ArrayList();
	private static String unlimited = "Unlimited";
	/**
	 * These flags are copied once when the class loads, so later changes in EgInstallInfo are not
	 * seen here.
	 */
	private static boolean isMgrConcUserBased = EgInstallInfo.isconcurrentUserLicense; 
	private static boolean isMgrNamedUserBased = EgInstallInfo.isnamedUserLicense;
		
			/**
			 * eg_ui.ini is read on every call. A missing or blank pattern falls back to the
			 * default.
			 */
			public String getCurrentDateFormat()
			{
			IniFile eguiini = new IniFile (EgConfigInfo.egMgrConfigDir+"eg_ui.ini");
			String dateformatpattern = eguiini.getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");
			if(dateformatpattern == null || dateformatpattern.trim().length() == 0)
				{
				dateformatpattern = "MMM dd, yyyy";    // default
				}
			return dateformatpattern;
			}
		
	public void setCsvDataForLicenseUsage(List eachDataData)
		{
		csvDataForLicenseUsage.add(eachDataData);
		}
	
	/**
	 * This returns the live list, so callers see later additions and clears.
	 */
	public List getCsvDataForLicenseUsage()
		{
		return csvDataForLicenseUsage;
		}
	
	public void clearCsvDataForLicenseUsage()
		{
		csvDataForLicenseUsage.clear();
		}
			
	IniFile userCompMapIni = null;
	private ArrayList availUsersList=null;
	
	private static boolean isEndPointNames = EgInstallInfo.isEUCEndPointsLicense;
	
	private static boolean iso365Lic=EgInstallInfo.isO365UsersLicense; 
	
	public JSONArray buildOULicenseTreeJson( String parentName, boolean showExpired, Hashtable panelType, boolean isSelf, String remoteUser, ArrayList usersLimitHashtable,String organizatioDiscoveryName)
		{
		IniFile agentini = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_downloadagent.ini");
		IniFile eg_mgrmisc = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_mgrmisc.ini");				
		String isOneLinerEnabled = eg_mgrmisc.getValue("MISC_ARGS", "enableOneLinerCommand");	
		String defaultlicpolicy = eg_mgrmisc.getValue("DEFAULT_LICENSING_POLICY", "DALPH");
		
		// This local shadows the static field but refers to the same map.
		ConcurrentHashMap allUsersExpiryMap = EgUuidInfo.allUsersExpiryMap;
		// A null parent returns null here, whereas buildTreeJson returns an empty array.
		if ( parentName == null )
			{
			return null;
			}
		// This runs before the loop, which reads userCompMapIni and availUsersList. Both fields
		// are null when the object is built.
		initUserComp();
		JSONArray retArr = new JSONArray();
		ArrayList parallelChildrenList = (ArrayList) getAllOrgOuMapping().get(parentName);
		if ( parallelChildrenList ==null)
			{
			parallelChildrenList= new ArrayList();
			}
		int numParallelChildren = parallelChildrenList.size();
		for ( int i = 0; i < numParallelChildren; i++ )
			{
			String parallelChildName = (String) parallelChildrenList.get(i);
			String uvalidtill = (String) allUsersExpiryMap.get(parallelChildName);
			if (!showExpired)
				{
				Date currentDate = new Date();
				SimpleDateFormat Expirydateformat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");    //intialized date format
				Date ExpiryDate = new Date();
					try
					{
					// If the text does not parse, ExpiryDate keeps the value from just after
					// currentDate was taken, so it is not earlier than now and the entry is kept
					// rather than skipped.
					ExpiryDate = Expirydateformat.parse(uvalidtill + " 23:59:59");//Expiry is checked at End of the Day
					}
				catch (Exception e)
					{
					}
				if (!(uvalidtill.equalsIgnoreCase("12/12/9999"))) // show non expired user ids
				  {  				  		  						 
					if (ExpiryDate.compareTo(currentDate) < 0)
					  {
					  continue;
					  }
				  }

				}
			//call sub orgs recursively first 
			JSONArray sibs = buildOULicenseTreeJson(parallelChildName,showExpired, panelType,isSelf,remoteUser,usersLimitHashtable,organizatioDiscoveryName); // sub org to me, if any
			String newParallelChildName = parallelChildName;
			JSONObject json = new JSONObject();
			String parallelName;
						
			// "samlsso/x" is shown as "x (SAML)".
			if (parallelChildName.startsWith("samlsso/"))
				{
				int index2 = parallelChildName.indexOf("/");
				parallelName = parallelChildName.substring(index2+1) + " (SAML)";
				}
			else if (parallelChildName.indexOf("/") != -1)
				{
				// "org1/Grp/ops" is shown as "org1/ops (Group)". Other names containing "/" are
				// shown as they are.
				if (parallelChildName.indexOf("/Grp/") != -1)
				  {
				  String seperator = "/Grp/";
				  int indx = parallelChildName.indexOf(seperator);
				  String org = parallelChildName.substring(0, indx);
				  String gname = parallelChildName.substring(indx + seperator.length());
				  parallelName = org + "/" + gname + " (Group)";
				  }
				else
				  {
				  parallelName = parallelChildName;
				  }
				}
			else
				{
				parallelName = parallelChildName;
				}
			// id and name carry the raw key, and UserID carries the display label.
			json.put("id", newParallelChildName);
			json.put("UserID", parallelName);
			json.put("name", newParallelChildName);
			json.put("uvalidtill", uvalidtill);
			json.put("iconCls", "iconOtherUsers");
			json.put("expanded", true);
			boolean disableModify = false;
			boolean disableDelete = false;
			// Users cannot modify or delete their own entry, and in the MSP model nobody can
			// modify or delete egenterprise.
			if ((isSelf && parallelChildName.equals(remoteUser)) || ((isMspModel()) && (parallelChildName.equalsIgnoreCase("egenterprise"))))
			  {
			  disableModify = true;
			  disableDelete = true;
			  }
			if((organizatioDiscoveryName != null) && (!organizatioDiscoveryName.equals("")))
			  {
			  String value = userCompMapIni.getValue("Users_Allowed_Count", parallelChildName);
			  String decryptedValue = EgCrypt.decrypt(value);
				
			  // An entry whose decrypted count string equals the discovery name cannot be deleted.
			  // The check below can lift that block.
			  if(decryptedValue.equals(organizatioDiscoveryName))
			    {			    
				disableDelete= true;
			    }
				// With the one-liner command enabled, a download limit that differs from the
				// default policy makes the entry deletable again.
				if (!StringUtils.isNull(isOneLinerEnabled) && isOneLinerEnabled.equalsIgnoreCase("true") && disableDelete)
					{
					String limitPerHour = agentini.getValue(parallelChildName, "LimitPerHour");
					if (!StringUtils.isNull(limitPerHour) && !defaultlicpolicy.equals(limitPerHour))
						{
						disableDelete = false;
						}
					}
			  }
			json.put("disableModify", disableModify);
			json.put("disableDelete",disableDelete);
											  					
			// usersLimitHashtable must hold at least eight strings in this order: total, basic,
			// premium, network devices, user-based, user-name, endpoint, O365. They act as
			// defaults when no stored count entry is found.
			String selfMaxCount = (String) usersLimitHashtable.get(0);
			String selfPerHostCount = (String) usersLimitHashtable.get(1);
			String selfMaxMapped= (String)usersLimitHashtable.get(2);
			String selfCountNetworkDevices = (String) usersLimitHashtable.get(3);
			String selfUserBasedCount = (String) usersLimitHashtable.get(4);			
			String selfUserNameBasedCount = (String)usersLimitHashtable.get(5);
			String selfendpointCount = (String)usersLimitHashtable.get(6);						
			String selfo365usercount = (String)usersLimitHashtable.get(7);

			ArrayList userscountlist=new ArrayList();
			String selfTokens = "";
			
			// Ancestors without a stored count are passed over. If none has one, userscountlist
			// stays empty and the caller's defaults remain.
			if (availUsersList.contains(parallelChildName)==false)
				{
				//find first preceeding user which exist
				List listUsr=getOrgNames(parallelChildName,false);
				for (int l=0; l<listUsr.size(); l++)
					{	
					String orgName=listUsr.get(l).toString().trim();
					selfTokens = userCompMapIni.getValue("Users_Allowed_Count", orgName);
					if (selfTokens!=null && selfTokens.length()>0)
						{
						String encrDecrUsersTokensStr=EgCrypt.decrypt(selfTokens);
						userscountlist=StringUtils.egTokenizer(encrDecrUsersTokensStr, "#");
						break;
						}
					}	
				}
			else
				{
				selfTokens = userCompMapIni.getValue("Users_Allowed_Count", parallelChildName);				
				String encrDecrUsersTokensStr=EgCrypt.decrypt(selfTokens);
				userscountlist=StringUtils.egTokenizer(encrDecrUsersTokensStr, "#");
				}
		
			if (userscountlist != null && userscountlist.size() > 0)
				{
				selfMaxCount = userscountlist.get(0).toString(); 
				selfPerHostCount = userscountlist.get(1).toString();
				selfCountNetworkDevices = userscountlist.get(2).toString();
				
				// A seven-token entry holds all counts. Any other length puts the user-name count
				// at index 3, with user-based set to "0" and endpoint and O365 set to "-1".
				if(userscountlist.size()==7)
					{
					selfUserBasedCount=userscountlist.get(3).toString();
					selfUserNameBasedCount=userscountlist.get(4).toString();						
					selfendpointCount=userscountlist.get(5).toString();						
					selfo365usercount=userscountlist.get(6).toString();
					}
				else
					{
					selfUserBasedCount="0";
					selfUserNameBasedCount=userscountlist.get(3).toString();						
					selfendpointCount="-1";						
					selfo365usercount="-1";
					}
				int numMaxCount = Integer.parseInt(selfMaxCount);
				int numPerHostCount = Integer.parseInt(selfPerHostCount);
				// Premium count is total minus basic, e.g. 50 and 20 give 30. If either is -1 the
				// result is -1, which is shown as Unlimited.
				selfMaxMapped = String.valueOf((numMaxCount > -1 && numPerHostCount > -1) ? numMaxCount-numPerHostCount : -1);
				}
			String selfMaxCountNew = selfMaxCount.equals("-1") ? unlimited : selfMaxCount;
			String selfPerHostCountNew;
			// With a limited total and an unlimited basic count, the basic cell shows "-" instead
			// of Unlimited.
			if (!selfMaxCountNew.equalsIgnoreCase("unlimited") && Integer.parseInt(selfMaxCountNew) > -1 && Integer.parseInt(selfPerHostCount) == -1)
				{
				selfPerHostCountNew = "-";
				}
			else
				{
				selfPerHostCountNew = selfPerHostCount.equals("-1") ? unlimited : selfPerHostCount;
				}
			String selfCountNetworkDevicesNew = selfCountNetworkDevices.equals("-1") ? unlimited : selfCountNetworkDevices;
			String selfMaxMappedNew = selfMaxMapped.equals("-1") ? unlimited : selfMaxMapped;
			String selfUserBasedCountNew = selfUserBasedCount.equals("-1") ? unlimited : selfUserBasedCount;
			String selfUserNameBasedCountNew = selfUserNameBasedCount.equals("-1") ? unlimited : selfUserNameBasedCount;
			String selfendpointCountNew = selfendpointCount.equals("-1") ? unlimited : selfendpointCount;
			String selfo365usercountNew = selfo365usercount.equals("-1") ? unlimited : selfo365usercount;
		 		
			String Limit1 = (String) usersLimitHashtable.get(0);//organisation limit
			String Limit2 =(String) usersLimitHashtable.get(1);
			String Limit3 =(String) usersLimitHashtable.get(2);
			String Limit4 =(String) usersLimitHashtable.get(3);
			String Limit5 =(String) usersLimitHashtable.get(4);
			String Limit6 =(String) usersLimitHashtable.get(5);
			String Limit7 =(String) usersLimitHashtable.get(6);
			String Limit8 =(String) usersLimitHashtable.get(7);//organisation limit
		 
			
			String userOrg = panelType != null ? (String) panelType.get(parallelChildName) : "";
		 	
			ArrayList licList=new ArrayList();
			if (availUsersList.contains(userOrg)==false)
				{								
				//find first preceeding user which exist
				List listUsr=getOrgNames(userOrg,false);
				for (int l=0; l<listUsr.size(); l++)
					{	
					String orgName=listUsr.get(l).toString().trim();
					String value = userCompMapIni.getValue("Users_Allowed_Count", orgName);
					if (value!=null && value.length()>0)
						{
						String encrDecrUsersTokensStr=EgCrypt.decrypt(value);
						licList=StringUtils.egTokenizer(encrDecrUsersTokensStr, "#");
						break;
						}
					}				
				}
			else
				{
				String value = userCompMapIni.getValue("Users_Allowed_Count", userOrg);
				String encrDecrUsersTokensStr=EgCrypt.decrypt(value);
				licList=StringUtils.egTokenizer(encrDecrUsersTokensStr, "#");
				}
			// The organisation entry is read as seven tokens. Index 2 fills Limit4 and premium
			// (Limit3) is derived, not stored.
			if (licList!=null && licList.size()>0)
				{
				Limit1 = licList.get(0).toString();
				Limit2 = licList.get(1).toString();
				Limit4 = licList.get(2).toString();
				Limit5 = licList.get(3).toString();
				Limit6 = licList.get(4).toString();
				Limit7 = licList.get(5).toString();
				Limit8 = licList.get(6).toString();
				int numMaxCount = Integer.parseInt(Limit1);
				int numPerHostCount = Integer.parseInt(Limit2);
				Limit3 = String.valueOf((numMaxCount > -1 && numPerHostCount > -1) ? numMaxCount-numPerHostCount : -1);
				}
			String Limit1New = Limit1.equals("-1") ? unlimited : Limit1;
			String Limit2New = Limit2.equals("-1") ? unlimited : Limit2;
			String Limit4New = Limit4.equals("-1") ? unlimited : Limit4;
			String Limit3New = Limit3.equals("-1") ? unlimited : Limit3;
			String Limit5New = Limit5.equals("-1") ? unlimited : Limit5;
			String Limit6New = Limit6.equals("-1") ? unlimited : Limit6;
			String Limit7New = Limit7.equals("-1") ? unlimited : Limit7;
			String Limit8New = Limit8.equals("-1") ? unlimited : Limit8;
			  				
			 // Each cell is "own#organisation", e.g. "Unlimited#100" for an unlimited user under
			 // an organisation capped at 100.
			 String selfMaxCount1 = selfMaxCountNew+"#"+Limit1New;
			 String selfPerHostCount1 = selfPerHostCountNew+"#"+Limit2New;
			 String selfCountNetworkDevices1 = selfCountNetworkDevicesNew+"#"+Limit4New;
			 String selfMaxMapped1 = selfMaxMappedNew+"#"+Limit3New;
			 String selfUserBasedCount1 = selfUserBasedCountNew+"#"+Limit5New;
			 String selfUserNameBasedCount1 = selfUserNameBasedCountNew+"#"+Limit6New;
			 String selfendpointCount1 = selfendpointCountNew+"#"+Limit7New;
			 String selfo365usercount1 = selfo365usercountNew+"#"+Limit8New;
			 json.put("TotalMonitors", ""+selfMaxCount1+"");
			 json.put("BasicMonitors", ""+selfPerHostCount1+"");         
			 json.put("NetworkDevices", ""+selfCountNetworkDevices1+"");
			 json.put("PremiumMonitors", ""+selfMaxMapped1+"" );  
			 if (isMgrConcUserBased || isMgrNamedUserBased) {
			 json.put("UserBased", ""+selfUserBasedCount1+"");
			 }
			 if ( isEndPointNames )
		   	  {
				  json.put("endpointcount", ""+selfendpointCount1+"");   // End Point Names
		   	  }
			 
			 if ( iso365Lic )
		   	  {
				  json.put("o365usrcounts", ""+selfo365usercount1+"");   // O365 Users
		   	  }
			 json.put("UserCount", ""+selfUserNameBasedCount1+"");
			 
				 
			 // AgentDownloadLimit is added only when the agent ini has a value for this entry, and
			 // -1 is shown as Unlimited.
			 String LimitPerHour= agentini.getValue(parallelChildName, "LimitPerHour");
				if(!StringUtils.isNull(LimitPerHour))
					{
							 if (LimitPerHour.equals("-1"))
								json.put("AgentDownloadLimit","Unlimited");
							 else
								 json.put("AgentDownloadLimit",LimitPerHour);
					}
			 json.put("children", sibs);
			 retArr.add(json);
			}
		return retArr;
		}
	
	public JSONArray buildTreeJson( String parentName, boolean showExpired )
		{
		JSONArray retArr = new JSONArray();
		if ( parentName == null )
			{
			return retArr;
			}
		ConcurrentHashMap allUsersExpiryMap = EgUuidInfo.allUsersExpiryMap;
		ArrayList parallelChildrenList = (ArrayList) getAllOrgOuMapping().get(parentName);
		if ( parallelChildrenList ==null)
			{
			parallelChildrenList= new ArrayList();
			}
		int numParallelChildren = parallelChildrenList.size();
		for ( int i = 0; i < numParallelChildren; i++ )
			{
			String parallelChildName = (String) parallelChildrenList.get(i);
		        String uvalidtill = (String) allUsersExpiryMap.get(parallelChildName);
			if (!showExpired)
				{
				Date currentDate = new Date();
				SimpleDateFormat Expirydateformat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");    //intialized date format
				Date ExpiryDate = new Date();
					try
					{
					ExpiryDate = Expirydateformat.parse(uvalidtill + " 23:59:59");//Expiry is checked at End of the Day
					}
				catch (Exception e)
					{
					}
				if (!(uvalidtill.equalsIgnoreCase("12/12/9999"))) // show non expired user ids
				  {  				  		  						 
					if (ExpiryDate.compareTo(currentDate) < 0)
					  {
					  continue;
					  }
				  }

				}
			//call sub orgs recursively first 
			JSONArray sibs = buildTreeJson(parallelChildName,showExpired); // sub org to me, if any				
			String newParallelChildName = parallelChildName;
			JSONObject json = new JSONObject();
			String parallelName;
						
			if (parallelChildName.startsWith("samlsso/"))
				{
				int index2 = parallelChildName.indexOf("/");
				parallelName = parallelChildName.substring(index2+1) + " (SAML)";
				}
			else if (parallelChildName.indexOf("/") != -1)
				{
				if (parallelChildName.indexOf("/Grp/") != -1)
				  {
				  String seperator = "/Grp/";
				  int indx = parallelChildName.indexOf(seperator);
				  String org = parallelChildName.substring(0, indx);
				  String gname = parallelChildName.substring(indx + seperator.length());
				  parallelName = org + "/" + gname + " (Group)";
				  }
				else
				  {
				  parallelName = parallelChildName;
				  }
				}
			else
				{
				parallelName = parallelChildName;
				}
			json.put("id", newParallelChildName);
			json.put("text", parallelName);
			json.put("name", newParallelChildName);
			json.put("uvalidtill", uvalidtill);
			json.put("iconCls", "iconOtherUsers");
			json.put("expanded", true);
			json.put("children", sibs);
			retArr.add(json);
			}
		return retArr;
		}
	
	public TreeSet getAllExpiredUsersAndHierarch(){
		// Results are reused for two minutes after the last successful refresh.
		if ((System.currentTimeMillis() - lastExpiredCheckTime) < (EgConfigInfo.msecPerMin * 2)){
			return expiredUsersSet;
		}
		TreeSet tempSet = new TreeSet();
		String expUserName = null;
		long days;
		EgDbAdapterUI dBaseObj;
		dBaseObj = EgDbAdapterTypeUI.getObject();
		try {
			dBaseObj.setConnection();
			ResultSet rs = dBaseObj.selectValidityPeriod();
			if ( EgInstallInfo.isSuperManager ){
                while ( rs.next() ){
                	expUserName = rs.getString("user_id") ;
                	days = rs.getInt("days");
        			// A negative day count marks the user as expired.
        			if ( days < 0 ){
        				tempSet.add(expUserName);
        			}
                }
			}else{
                while ( rs.next() ){
                	expUserName = rs.getString("user_id") ;
                	days = rs.getLong("days");
        			if ( days < 0 ){
        				tempSet.add(expUserName);
        			}
                }
			}
			 if (rs != null)
                 rs.close();

		}catch(Exception E){
			dBaseObj.releaseConnection(true);	
			EgDbAdapterTypeUI.releaseObject(dBaseObj);
			E.printStackTrace();
			return expiredUsersSet;
		}
			dBaseObj.releaseConnection(true);	
			EgDbAdapterTypeUI.releaseObject(dBaseObj);
		Iterator itr = tempSet.iterator();
		TreeSet groupUsersSet = new TreeSet();
		while (itr.hasNext()){
		// Every name getOrgNames returns for an expired user is also treated as expired.
		List gpList = getOrgNames((String)itr.next(),false);
		if ( gpList != null ){
			groupUsersSet.addAll(gpList);
		 }
		}
		tempSet.addAll(groupUsersSet)	;
		// The timestamp and the set are replaced together under the same lock.
		synchronized (expSync) {
			lastExpiredCheckTime = System.currentTimeMillis();
			expiredUsersSet = tempSet; 
		}
		return tempSet;
	}
	
	/**
	 * The list is changed in place and its order is lost, because it is rebuilt from a HashSet. A
	 * null or empty list is returned unchanged.
	 */
	static ArrayList removeDuplicates(ArrayList list) {
		if(list == null || list.size() == 0){
			return list;
		}
	    HashSet h = new HashSet(list);
	    list.clear();
	    list.addAll(h);

	    return list;
	}
	
	static Vector removeDuplicates(Vector list) {
		if(list == null || list.size() == 0){
			return list;
		}
	    HashSet h = new HashSet(list);
	    list.clear();
	    list.addAll(h);

	    return list;
	}
	
	public JSONArray buildTreeJsonForExpiredUsers( String parentName, String selectedUser, boolean includeChecked, String organizatioDiscoveryName)
		{
		ConcurrentHashMap allUsersExpiryMap = EgUuidInfo.allUsersExpiryMap;
		String[] userNames = null;
		String[] orgMappedNames = null;		
		// Both section reads take the same lock as the single-value reads below.
		synchronized(mySync){
		userNames = uuidFileObj.getVariables("ORG_EXPIRY_DATE");
		orgMappedNames = uuidFileObj.getVariables("ORGANIZATION_MAPPING");
		}
		ArrayList tempList = new ArrayList();
		ArrayList tempList2 = new ArrayList();
		tempList.addAll(Arrays.asList(userNames));
		tempList2.addAll(Arrays.asList(orgMappedNames));
		// What remains are mapped names that have no expiry-date entry.
		tempList2.removeAll(tempList);
		if ( parentName == null || parentName.trim().length()== 0 || parentName.trim().toLowerCase().equals("null"))
			{
			return null;
			}
		JSONArray retArr = new JSONArray();		
		ArrayList parallelChildrenList1 = getDirectSubOU(parentName,false);
		int numParallelChildren = tempList2.size();
		for ( int l=0; l<numParallelChildren; l++)
		  {
			String organizationName = (String)tempList2.get(l);
			String mappedOrgName = null;
			synchronized(mySync){
			mappedOrgName=uuidFileObj.getValue("ORGANIZATION_MAPPING",organizationName);
			}
			// These are added when their mapping points at parentName, ignoring case. The built-in
			// names admin, supermonitor and egsm are never added.
			if(mappedOrgName.equalsIgnoreCase(parentName) && !organizationName.equalsIgnoreCase("admin") && !organizationName.equalsIgnoreCase("supermonitor") && !organizationName.equalsIgnoreCase("egsm")){
				parallelChildrenList1.add(organizationName);
			}
		  }
			parallelChildrenList1 = removeDuplicates(parallelChildrenList1);
			TreeSet expiredSet = getAllExpiredUsersAndHierarch();
			int numParallelChildren1 = parallelChildrenList1.size();
			for ( int i = 0; i < numParallelChildren1; i++ )
				{
				String parallelChildName = (String) parallelChildrenList1.get(i);
				// Only names in the expired set, including hierarchy entries, are listed.
				if(!expiredSet.contains(parallelChildName)){
					continue;
				}
				//call sub orgs recursively first 
				JSONArray sibs = buildTreeJsonForExpiredUsers(parallelChildName, selectedUser, false, organizatioDiscoveryName); // sub org to me, if any				

				String newParallelChildName = parallelChildName;
				JSONObject json = new JSONObject();
				String uvalidtill = (String) allUsersExpiryMap.get(parallelChildName);
				if (uvalidtill != null) { 
				   // An entry with a blank validity date is left out entirely.
				   if (uvalidtill.trim().length() == 0) { 
				       continue; 
				   }  
				   // The stored form is "yyyy-MM-dd HH:mm:ss". The 9999-12-12 marker becomes
				   // "12/12/9999", and otherwise the date part is converted to MM/dd/yyyy.
				   if (!(uvalidtill.indexOf("9999-12-12 23:59:59")==-1)) {   
					uvalidtill = "12/12/9999";
					}	
					else{
						uvalidtill = DateUtil.changeDateFormat(uvalidtill.substring(0, 10),
								"yyyy-MM-dd", "MM/dd/yyyy"); // to convert "yyyy-mm-dd"
					}
				   Date currentDate = new Date();
				   SimpleDateFormat Expirydateformat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");    //intialized date format
				   Date ExpiryDate = new Date();
					try{
						ExpiryDate = Expirydateformat.parse(uvalidtill + " 23:59:59");//Expiry is checked at End of the Day
					}catch (Exception e1){
					  
					}
					// Entries still valid are present only through the hierarchy, so they are
					// shown but marked disabled.
					if((uvalidtill.equalsIgnoreCase("12/12/9999")) || (ExpiryDate.compareTo(currentDate)> 0)){ // disable non expired user ids
					json.put("cls", "disabledNode");
					}
				}
				
				
				// The selected user is omitted together with its subtree.
				if(selectedUser.equalsIgnoreCase(parallelChildName))
				    continue;
				String parallelName;
								
				if (parallelChildName.startsWith("samlsso/"))
					{
					int index2 = parallelChildName.indexOf("/");
					parallelName = parallelChildName.substring(index2+1) + " (SAML)";
					}
				else if (parallelChildName.indexOf("/") != -1)
					{
					if (parallelChildName.indexOf("/Grp/") != -1)
					  {
					  String seperator = "/Grp/";
					  int indx = parallelChildName.indexOf(seperator);
					  String org = parallelChildName.substring(0, indx);
					  String gname = parallelChildName.substring(indx + seperator.length());
					  parallelName = org + "/" + gname + " (Group)";
					  }
					else
					  {
					  parallelName = parallelChildName;
					  }
					}
				else
					{
					parallelName = parallelChildName;
					}
				json.put("id", newParallelChildName);
				json.put("text", parallelName);
				json.put("name", newParallelChildName);
				json.put("uvalidtill", uvalidtill);
				json.put("role", allUsersRoleTypeMap.get(parallelChildName));
				if ( includeChecked )
					{
					json.put("checked", false);
					}
				if ( isUser(parallelChildName,false) )
					{
					
					if(hasOURole(parallelChildName,false))
						json.put("iconCls", "iconUxAdminUser");	
					else
						json.put("iconCls", "iconUxUser");	

					}
				else
					{
					json.put("iconCls", "iconOtherUsers");
					}
				json.put("expanded", true);
				ArrayList sibList = getAllSubOrgsAndUsers(parallelChildName,false);
				// "children" is set only when the entry has sub-orgs or users, so other nodes
				// carry no children key.
				if(sibList != null && !sibList.isEmpty()){
				json.put("children", sibs);
				}
				retArr.add(json);
				}
		return retArr;
		}
	
	}
