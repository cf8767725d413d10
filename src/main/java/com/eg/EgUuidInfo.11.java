package com.eg;
import com.zenrero.util.DateUtil;

import zenrero.EgDbAdapterUI;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Static caches shared by every instance. Reads of uuidFileObj lock on mySync, and copies of
 * userOrgMap lock on sync. allUsersMapping and allOrgOuMapping are filled once and then served
 * from cache.
 */
public class EgUuidInfo {

        private static IniFile uuidFileObj = null;
        private static String ORG_UUID = "ORG_UUID";
        private static String ORG_DETAILS = "ORG_EXPIRY_DATE";
        private static String USER_ORG_MAPPING = "ORGANIZATION_MAPPING";
        private static ConcurrentHashMap userOrgMap = new ConcurrentHashMap();
        private static ConcurrentHashMap allUsersRoleTypeMap = new ConcurrentHashMap();
        private static HashMap allUsersMapping = new HashMap();
        private static HashMap allOrgOuMapping = new HashMap();
        private static ConcurrentHashMap allUsersExpiryMap = new ConcurrentHashMap();
        private static List allDBUsersList = new ArrayList();
        private static String mySync = new String("mysync");
        private static String sync = new String("sync");
      
    /**
     * Returns up to three lists, and each list leaves out the names already in an earlier one. For
     * example, ORG_UUID [A] and ORG_EXPIRY_DATE [A, B] give OrgsAndSubOrgsList [B]. A later list
     * is only read when the one before it is non-empty, so with no ORG_UUID entries the map comes
     * back empty.
     */
    public Hashtable getOrgDetailsForAuditlog() {
        Hashtable orgDetails = new Hashtable();
        String orgsList[] = null;
        synchronized (mySync) {
            orgsList = uuidFileObj.getVariables(ORG_UUID);
        }
        if (orgsList != null && orgsList.length > 0) {
            ArrayList al1 = new ArrayList();
            al1.addAll(Arrays.asList(orgsList));
            orgDetails.put("OrgsList", al1);

            String subOrgList[] = null;
            synchronized (mySync) {
                subOrgList = uuidFileObj.getVariables(ORG_DETAILS);
            }
            if (subOrgList != null && subOrgList.length > 0) {
                ArrayList al2 = new ArrayList();
                al2.addAll(Arrays.asList(subOrgList));
                al2.removeAll(al1);
                orgDetails.put("OrgsAndSubOrgsList", al2);

                String usersList[] = null;
                synchronized (mySync) {
                    usersList = uuidFileObj.getVariables(USER_ORG_MAPPING);
                }
                if (usersList != null && usersList.length > 0) {
                    ArrayList al3 = new ArrayList();
                    al3.addAll(Arrays.asList(usersList));
                    al3.removeAll(al1);
                    al3.removeAll(al2);
                    orgDetails.put("UsersList", al3);
                }
            }
        }
        return orgDetails;
    }
    
    
	/**
	 * Adds a numeric suffix from 0 to 99, so the bare name is never returned unless all 100
	 * candidates are taken. In that case the input comes back unchanged. Names over 30 characters
	 * are cut to 32 minus the suffix length, so a 40-character name with suffix 7 becomes 31
	 * characters plus "7".
	 */
	public String getUniqueNickName(EgDiscInfo egi,String nickName) {
        ArrayList nicksList = egi.getAllNicks();

        String[] listOfNick = null;
		synchronized (mySync) {
			listOfNick = uuidFileObj.getVariables("AgentNicks");
		}
		if (listOfNick != null) {
			for (int counter = 0; counter < listOfNick.length; counter++) {
				// Agent nicks are lowercased so they can match the lowercased candidate.
				nicksList.add(listOfNick[counter].toLowerCase());
			}
		}
		String finalNick = "";
		for (int i = 0; i < 100; i++) {
			String number = String.valueOf(i);
			String tempNick = "";
			if (nickName.length() > 30) {
				tempNick = nickName.substring(0, 32 - number.length());
			} else {
				tempNick = nickName;
			}
			tempNick = tempNick + number;
			if (!nicksList.contains(tempNick.toLowerCase())) {
				nickName = tempNick;
				break;
			}
		}

        return nickName;
    }
	
	/**
	 * Returns "n" when there is no usable proxy setting. A value counts as final only if it is
	 * "N/A" (reported as "n") or contains "~#~".
	 */
	public String getAgentProxyDetails(String agentName){
        String proxyDetails = "n";
        String proxyValue = null;
        int i=0;
        synchronized (mySync) {
            proxyValue = uuidFileObj.getValue("AGENT_PROXY_DETAILS", agentName);
        }
        if(proxyValue != null && proxyValue.trim().length() > 0){
            // A non-empty agent value without "~#~" is not returned; the agent's organizations are
            // checked instead.
            if(proxyValue.equalsIgnoreCase("N/A") || proxyValue.indexOf("~#~") > -1){
                if(proxyValue.equalsIgnoreCase("N/A")){
                    proxyValue="n";
                }
                return proxyValue;
            }
            // Organizations are checked in order. The first empty or missing org value ends the
            // search with "n", and org values that are neither "N/A" nor contain "~#~" are
            // skipped.
            List orgs = getOrgNames(agentName, false);
            if(orgs != null){
                for(i=0;i<orgs.size();i++){
                    String orgName = (String)orgs.get(i);
                    synchronized (mySync) {
                        proxyValue = uuidFileObj.getValue("AGENT_PROXY_DETAILS", orgName);
                    }
                    if(proxyValue != null && proxyValue.trim().length() > 0){
                        if(proxyValue.indexOf("~#~") > -1 || proxyValue.equalsIgnoreCase("N/A")){
                            if(proxyValue.equalsIgnoreCase("N/A")){
                                proxyValue="n";
                            }
                            return proxyValue;
                        }
                    }else{
                        return proxyDetails;
                    }
                }
            }
        }
        return proxyDetails;
    }
	
	/**
     * Builds the user tree below the given root, limited to the traversed users.
     *
     * @return JSON structure for Tree
     */
    public JSONArray buildTreeJsonForIdleUsers(String root, boolean isCheckBox, ArrayList userList, ArrayList traversedUsers) {
        String parentid = "id";
        String text = "text";
        String name = "name";
        String child = "children";

        JSONArray jnewPer = new JSONArray();
        ArrayList users = (ArrayList) getAllUsersMapping().get(root);
        if (users == null) {
            users = new ArrayList();
        }
        int noOfUsers = users.size();
        for (int i = 0; i < noOfUsers; i++) {
            String userName = (String) users.get(i);
            if (!traversedUsers.contains(userName)) {
                continue;
            }
            JSONArray children = buildTreeJsonForIdleUsers(userName, isCheckBox, userList, traversedUsers);
            JSONObject rootnode = new JSONObject();
            String displayUserName = userName;
            // "samlsso/x" is shown as "x (SAML)", and "dom/Grp/role" as "dom/role (Group)".
            if (userName.startsWith("samlsso/")) {
                int index = userName.indexOf("/");
                displayUserName = userName.substring(index + 1) + " (SAML)";
            } else if (userName.indexOf("/") != -1 && userName.indexOf("/Grp/") != -1) {
                int index = userName.indexOf("/Grp/");
                String domain = userName.substring(0, index);
                String roleName = userName.substring(index + "/Grp/".length());
                displayUserName = domain + "/" + roleName + " (Group)";
            }
            rootnode.put(parentid, userName);
            rootnode.put(text, displayUserName);
            rootnode.put(name, userName);
            rootnode.put("uvalidtill", "");
            rootnode.put("role", allUsersRoleTypeMap.get(userName));

            boolean recordExists = false;
            if(userList.contains(userName)){
                recordExists = true;
            }

            // Only users in userList get a checkbox; the rest are shown disabled further below.
            if (recordExists && isCheckBox) {
                rootnode.put("checked", false);
            }

            if (isUser(userName, false)) {
                if (hasOURole(userName, false)) {
                    // check for OuAdmin
                    rootnode.put("iconCls", "iconUxAdminUser");
                } else {
                    // only user
                    rootnode.put("iconCls", "iconUxUser");
                }
            } else {
                rootnode.put("iconCls", "iconOtherUsers");
            }
            // users not in the given list are shown disabled
            if(!recordExists){
                rootnode.put("cls", "disabledNode");
            }
            rootnode.put("expanded", true);
            rootnode.put(child, children);
            jnewPer.add(rootnode);
        }
        return jnewPer;
    }
    
    /**
     * Maps an organization name to the users under it. Once it holds entries, it is served as is
     * and later userOrgMap changes are not reflected. While userOrgMap is empty, allOrgOuMapping
     * is returned instead.
     */
    public HashMap getAllUsersMapping() {
        if(allUsersMapping != null && !allUsersMapping.isEmpty())
            return allUsersMapping;
        else{
            if(userOrgMap == null || userOrgMap.isEmpty())
                return allOrgOuMapping;
        }
        HashMap tempMap = new HashMap();
        
        // Works on a copy of userOrgMap taken under the sync lock.
        synchronized (EgUuidInfo.sync) {
            tempMap.putAll(userOrgMap);
            Set<String> keySet = tempMap.keySet();
            String user = null;
            String orgName = null;
            Iterator it = keySet.iterator();
            while(it.hasNext()){
                user = (String)it.next();
                orgName = (String)tempMap.get(user);
                if(orgName == null || orgName.length() == 0)
                    continue;
                if(user.equalsIgnoreCase("egsm"))
                    continue;
                // allDBUsersList starts empty, so until getAllUserRoleMap has loaded it, every
                // user is skipped here. The map then stays empty and is rebuilt on the next call.
                if(EgUuidInfo.allDBUsersList != null && !EgUuidInfo.allDBUsersList.contains(user))
                    continue;
                ArrayList usersList = (ArrayList)allUsersMapping.get(orgName);
                if(usersList == null){
                    usersList = new ArrayList();
                    usersList.add(user);
                    allUsersMapping.put(orgName, usersList);
                }else{
                    usersList.add(user);
                    allUsersMapping.put(orgName, usersList);
                }
            } 
        }
        return allUsersMapping;
    }
    
    /**
     * Builds a fresh map on every call, with no caching. admin and supermonitor are left out
     * unless includeAdmin is set.
     */
    public HashMap getAllUsersMapping(boolean includeAdmin){
        HashMap userMap = new HashMap();
        if(userOrgMap == null || userOrgMap.isEmpty())
            return allOrgOuMapping;
        HashMap tempMap = new HashMap();
        synchronized (EgUuidInfo.sync) {
            tempMap.putAll(userOrgMap);
            Set<String> keySet = tempMap.keySet();
            String user = null;
            String orgName = null;
            Iterator it = keySet.iterator();
            while(it.hasNext()){
                user = (String)it.next();
                orgName = (String)tempMap.get(user);
                if(orgName == null || orgName.length() == 0)
                    continue;
                if(!includeAdmin && (user.equalsIgnoreCase("admin") || user.equalsIgnoreCase("supermonitor")))
                    continue;
                if(user.equalsIgnoreCase("egsm"))
                    continue;
                if(EgUuidInfo.allDBUsersList != null && !EgUuidInfo.allDBUsersList.contains(user))
                    continue;
                ArrayList usersList = (ArrayList)userMap.get(orgName);
                if(usersList == null){
                    usersList = new ArrayList();
                    usersList.add(user);
                    userMap.put(orgName, usersList);
                }else{
                    usersList.add(user);
                    userMap.put(orgName, usersList);
                }
            }
        }
        return userMap;
    }
    
    /**
     * Replaces the role map and the DB user list. On an exception both keep their previous values,
     * and the connection is still released.
     */
    public void getAllUserRoleMap() {
        EgDbAdapterUI db = EgDbAdapterTypeUI.getObject();
		db.setConnection();
		try{
			HashMap tempMap = db.getAllUsersRoleTypeMap();
			EgUuidInfo.allUsersRoleTypeMap = new ConcurrentHashMap(tempMap);
			Set<String> keySet = tempMap.keySet();
			allDBUsersList = new ArrayList(keySet);
		}catch(Exception e){
			e.printStackTrace();
		}
        db.releaseConnection(true);
		EgDbAdapterTypeUI.releaseObject(db); 
        
    }
    
    /**
     * Cached like getAllUsersMapping(). It keeps only entries for which isUser returns false, and
     * always leaves out admin, supermonitor and egsm.
     */
    public HashMap getAllOrgOuMapping() {
        if(allOrgOuMapping != null && !allOrgOuMapping.isEmpty())
            return allOrgOuMapping;
        else{
            if(userOrgMap == null || userOrgMap.isEmpty())
                return allOrgOuMapping;
        }
        HashMap tempMap = new HashMap();
        
        synchronized (EgUuidInfo.sync) {
            tempMap.putAll(userOrgMap);
            Set<String> keySet = tempMap.keySet();
            String user = null;
            String orgName = null;
            Iterator it = keySet.iterator();
            while(it.hasNext()){
                user = (String)it.next();
                orgName = (String)tempMap.get(user);
                if(orgName == null || orgName.length() == 0)
                    continue;
                if(user.equalsIgnoreCase("admin") || user.equalsIgnoreCase("supermonitor"))
                    continue;
                if(user.equalsIgnoreCase("egsm"))
                    continue;
                if(isUser(user))
                        continue;
                if(EgUuidInfo.allDBUsersList != null && !EgUuidInfo.allDBUsersList.contains(user))
                    continue;
                ArrayList usersList = (ArrayList)allOrgOuMapping.get(orgName);
                if(usersList == null){
                    usersList = new ArrayList();
                    usersList.add(user);
                    allOrgOuMapping.put(orgName, usersList);
                }else{
                    usersList.add(user);
                    allOrgOuMapping.put(orgName, usersList);
                }
            }
        }
        return allOrgOuMapping;
    }
    
    /**
    * Collects the users whose validity period has passed, together with their organizations.
    * @return TreeSet object
    */
   public TreeSet getAllExpiredUsers() {
        EgUuidInfo egui = new EgUuidInfo();
        TreeSet userSet = new TreeSet();
       EgDbAdapterUI db = EgDbAdapterTypeUI.getObject();
        try{
            db.setConnection();
			ResultSet rs_Valid = db.selectValidityPeriod();
            String userId = "";
            // The super manager reads days as int; everyone else reads it as long.
            if(EgInstallInfo.isSuperManager) {
                while (rs_Valid.next()) {
                userId = (rs_Valid.getString("user_id"));
                int days = rs_Valid.getInt("days");
                if(days < 0) {
                    userSet.add(userId);
                }
                }
            } else {
                while (rs_Valid.next()) {
                userId = (rs_Valid.getString("user_id"));
                long days = rs_Valid.getLong("days");
                if(days < 0) {
                    userSet.add(userId);
                }
                }
            }
            if(rs_Valid!=null)
                rs_Valid.close();
        }catch(Exception e){
            db.releaseConnection(true); 
            EgDbAdapterTypeUI.releaseObject(db);
            e.printStackTrace();
            return new TreeSet();
        }            
        db.releaseConnection(true); 
        EgDbAdapterTypeUI.releaseObject(db);
        // The organizations of expired users are added to the same set. The expired-user tree can
        // then pass through those organizations to reach the users below them.
        Iterator it = userSet.iterator();
        TreeSet tempSet = new TreeSet();
        while(it.hasNext()) {
                String userName = (String)it.next();
                List orgNames = egui.getOrgNames(userName,false);
                if(orgNames != null) {
                        tempSet.addAll(orgNames);
                }
        }
        userSet.addAll(tempSet);
        if(userSet == null){
            userSet = new TreeSet();
        }
        return userSet;
    }
   
    /**
     * An expiry of "9999-12-12 23:59:59" means never expires. Any other value has its leading
     * "yyyy-MM-dd" part converted to MM/dd/yyyy and is treated as valid until 23:59:59 that day.
     */
    public JSONArray buildTreeJsonForExpiredUsers(String root, String action,  TreeSet traversedUsers) {
        String parentid = "id";
        String text = "text";
        String name = "name";
        String child = "children";
        ConcurrentHashMap tempUsersExpiryMap = EgUuidInfo.allUsersExpiryMap;
        JSONArray jnewPer = new JSONArray();
        ArrayList users = (ArrayList) getAllUsersMapping().get(root);
        if(users == null)
           users = new ArrayList();
        int noOfUsers = users.size();
        for (int i = 0; i < noOfUsers; i++) {
            String userName = (String) users.get(i);
            if(!traversedUsers.contains(userName))
                continue;
            JSONArray children = buildTreeJsonForExpiredUsers(userName, action, traversedUsers);
            JSONObject rootnode = new JSONObject();
            String uvalidFull = (String)tempUsersExpiryMap.get(userName);
            
            boolean validSt = true;
            if(uvalidFull != null) {   
                // An empty expiry value drops the node together with its subtree.
                if(uvalidFull.trim().length() == 0) {
                   continue;
                }
                if(uvalidFull.indexOf("9999-12-12 23:59:59")==-1)
                    uvalidFull = DateUtil.changeDateFormat(uvalidFull.substring(0, 10),"yyyy-MM-dd", "MM/dd/yyyy");
                else
                    uvalidFull = "12/12/9999";
                Date currentDate = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                Date valDate =  new Date();
                try {
                    valDate = sdf.parse(uvalidFull+" 23:59:59");
                }catch(Exception e) {
                }
                // Users that are still valid or never expire are shown disabled. Only expired
                // users, and users with no expiry entry, get a checkbox for "userdelete".
                if(uvalidFull.equalsIgnoreCase("12/12/9999") || valDate.compareTo(currentDate) > 0) {
                    validSt = false;
                    rootnode.put("cls", "disabledNode");
                }
            }
            String displayUserName = userName;
            if(userName.startsWith("samlsso/")){
                int index = userName.indexOf("/");
                displayUserName = userName.substring(index+1)+" (SAML)";
            }else if(userName.indexOf("/") != -1 && userName.indexOf("/Grp/") != -1){
                int index = userName.indexOf("/Grp/");
                String domain = userName.substring(0, index);
                String roleName = userName.substring(index + "/Grp/".length());
                displayUserName = domain+"/"+roleName+" (Group)";
            }
            rootnode.put(parentid, userName);
            rootnode.put(text, displayUserName);
            rootnode.put(name, userName);
            rootnode.put("uvalidtill", uvalidFull);
            rootnode.put("role", allUsersRoleTypeMap.get(userName));
            if(action.equalsIgnoreCase("userdelete") && validSt) {
                rootnode.put("checked", false);
            }

            if (isUser(userName, false)) {
                if (hasOURole(userName, false)) {
                    // check for OuAdmin
                    rootnode.put("iconCls", "iconUxAdminUser");
                } else {
                    // only user
                    rootnode.put("iconCls", "iconUxUser");
                }
            } else {
                rootnode.put("iconCls", "iconOtherUsers");
            }
            rootnode.put("expanded", true);
            rootnode.put(child, children);
            jnewPer.add(rootnode);
        }
        return jnewPer;
    }
    
    /**
     * Gives midnight at the start of the previous day, with the hour set after switching to the
     * real time zone.
     */
    private String getPreviousTime(){
        EgDateInfo egdt = new EgDateInfo();
        Calendar currcal = Calendar.getInstance();
        currcal.clear();
        Date yesterdayDate  =  new Date(egdt.egetUTCDate(false)-EgConfigInfo.msecPerDay);
        java.util.Date downDate = null;
        currcal.setTime(yesterdayDate);
        currcal.setTimeZone(EgDateInfo.getRealTimeZone());
        currcal.set(java.util.Calendar.HOUR_OF_DAY, 0);
        currcal.set(java.util.Calendar.MINUTE, 00);
        currcal.set(java.util.Calendar.SECOND, 00);
        downDate = currcal.getTime();
        String fromDate = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(downDate);
        return fromDate;
    }

    /**
     * Builds the user tree below the given root, filtered by validity state.
     *
     * @return JSON structure for Tree
     */
    public JSONArray buildTreeJsonForAllUsers(String root, String userName, boolean isCheckBox, String expFilter, ArrayList grpUsers) {
        String parentid = "id";
        String text = "text";
        String name = "name";
        String child = "children";
        JSONArray jnewPer = new JSONArray();
        ConcurrentHashMap tempUsersExpiryMap = EgUuidInfo.allUsersExpiryMap;
        ArrayList users = (ArrayList) getAllUsersMapping().get(root);
        if(users == null)
           users = new ArrayList();
        int noOfUsers = users.size();
        for (int i = 0; i < noOfUsers; i++) {
            String curruser = (String) users.get(i);
            if(curruser.equalsIgnoreCase("admin")) {
                continue;
            }
            JSONArray children = buildTreeJsonForAllUsers(curruser, userName, isCheckBox, expFilter, grpUsers);
            JSONObject rootnode = new JSONObject();
            String uvalid = (String)tempUsersExpiryMap.get(curruser);
            // A member of grpUsers is dropped if isUser is true; otherwise it is kept only when it
            // has children.
            if(grpUsers.contains(curruser)) {
                if(isUser(curruser, false)) {
                    continue;
                } else {
                    if(children!= null && children.size() == 0) {
                        continue;
                    }
                }
            }
            if(uvalid != null) {
                 if(uvalid.trim().length() == 0) {
                  continue;
                }
                if(uvalid.indexOf("9999-12-12 23:59:59")==-1)
                    uvalid = DateUtil.changeDateFormat(uvalid.substring(0, 10),"yyyy-MM-dd", "MM/dd/yyyy");
                else
                    uvalid = "12/12/9999";
                Date currentDate = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                Date valDate =  new Date();
                try {
                    valDate = sdf.parse(uvalid+" 23:59:59");
                }catch(Exception e) {
                }
                // "active" or "live" drops users whose end of day has passed, but never-expiring
                // users stay. "expired" drops anyone valid beyond now, which includes
                // never-expiring users. Other filter values keep everyone, as does a missing
                // expiry entry.
                if(expFilter.equalsIgnoreCase("active") || expFilter.equalsIgnoreCase("live")) {
                    if(!uvalid.equalsIgnoreCase("12/12/9999") && valDate.compareTo(currentDate) < 0) {
                        continue;
                    }
                } else if(expFilter.equalsIgnoreCase("expired")) {
                    if(valDate.compareTo(currentDate) > 0) {
                        continue;
                    }
                }
            }
            
            // The given user is left out of its own tree, along with everything under it.
            if(userName.equalsIgnoreCase(curruser))
                continue;
            String displayUserName = curruser;
            if(curruser.startsWith("samlsso/")) {
                int index = curruser.indexOf("/");
                displayUserName = curruser.substring(index+1)+" (SAML)";
            }  else if(curruser.indexOf("/") != -1 && curruser.indexOf("/Grp/") != -1) {
                int index = curruser.indexOf("/Grp/");
                String domain = curruser.substring(0, index);
                String roleName = curruser.substring(index + "/Grp/".length());
                displayUserName = domain+"/"+roleName+" (Group)";
            }
            rootnode.put(parentid, curruser);
            rootnode.put(text, displayUserName);
            rootnode.put(name, curruser);
            rootnode.put("uvalidtill", uvalid);
            rootnode.put("role", allUsersRoleTypeMap.get(curruser));
            if (isCheckBox) {
                rootnode.put("checked", false);
            }

            if (isUser(curruser, false)) {
                if (hasOURole(curruser, false)) {
                    // check for OuAdmin
                    rootnode.put("iconCls", "iconUxAdminUser");
                } else {
                    // only user
                    rootnode.put("iconCls", "iconUxUser");
                }
            } else {
                rootnode.put("iconCls", "iconOtherUsers");
            }

            rootnode.put("expanded", true);
            rootnode.put(child, children);
            jnewPer.add(rootnode);
        }
        return jnewPer;
    }
    
    
}
