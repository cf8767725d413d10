package com.eg;

import com.zenrero.EgUserRole;
import com.zenrero.util.StringUtils;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the OU hierarchy and share-role data in static fields, so every instance sees the same
 * state and caches.
 */
public class EgUuidInfo {
    
    /**
     * Cache of name to Boolean filled by hasOURole.
     */
    public static ConcurrentHashMap userOuRole = new ConcurrentHashMap();
    /**
     * Cache of OU or user name to its shared-role co-user list, filled by
     * getSharedRoleCoUsersList.
     */
    public static ConcurrentHashMap sharedRolCoUsersMap = new ConcurrentHashMap();
    
    EgUserRole eguserrole = null;
    
    private static IniFile uuidFileObj;
    /**
     * Both lock objects are built with new String so they are distinct objects and cannot be the
     * same instance as an interned literal another class might also lock on; mySync guards reads
     * of uuidFileObj, sync guards the lists and maps below.
     */
    private static String mySync = new String("mysync");
    private static String sync = new String("sync");
    private static String ORG_UUID = "ORG_UUID";
    private static String USER_ORG_MAPPING = "ORGANIZATION_MAPPING";
    private static String USER_ORG_MAPPING_SEPRATOR = "~EG~";
    /**
     * Admin permission values that count as share roles.
     */
    private static List shareRolesList = new ArrayList();
    private static List shareRoleUsersList = new ArrayList();
    private static List subOrgsList = new ArrayList();
    private static List usersOnlyList = new ArrayList();
    // maps a user or OU to the OU it is directly present in
    private static ConcurrentHashMap userOrgMap = new ConcurrentHashMap();
    // maps a user or OU to the chain of its enclosing OUs up to the super OU
    private static HashMap allUserOrgsMap = new HashMap();
    
    
    public boolean hasOURole(String RoleName) {
        return hasOURole(RoleName, true);
    }
    
    /**
     * Checks whether the given name is among the users holding a share role.
     *
     * @param RoleName
     * @param checkForUpdate
     * @return
     */
    public boolean hasOURole(String RoleName,
                             boolean checkForUpdate) {
        // Each public lookup calls checkForUpdate first unless the flag is false; the inner calls
        // pass false so it runs once per outer call.
        if (checkForUpdate) {
            checkForUpdate();
        }
        boolean hasOuRole = false;
        if (RoleName==null || RoleName.trim().length() == 0) {
            return hasOuRole;
        }
        // Results, false included, are cached per name in userOuRole and reused by later calls
        // without checking shareRoleUsersList again.
        Boolean bValue = (Boolean)userOuRole.get(RoleName);
        if (bValue!=null) {
            return bValue.booleanValue();
        }
        synchronized(sync){
            // With no share-role users, every name is cached as false.
            if (shareRoleUsersList != null && !shareRoleUsersList.isEmpty()) {
                hasOuRole = shareRoleUsersList != null && shareRoleUsersList.contains(RoleName);
            }
            userOuRole.put(RoleName, new Boolean(hasOuRole));
        }
        return hasOuRole;
    }
    
    
    public boolean isShareRole(String RoleName, Vector globalRolesObjVec) {
        return isShareRole(RoleName, globalRolesObjVec ,  true);
    }
    
    /**
     * Checks whether the admin permission of the given role is a share role.
     *
     * @param RoleName
     * @param globalRolesObjVec - vector of role objects
     * @param checkForUpdate
     * @return
     */
    public boolean isShareRole(String RoleName,
                             Vector globalRolesObjVec, boolean checkForUpdate) {
    	
        if (checkForUpdate) {
            checkForUpdate();
        }
        boolean isShareRole = false;
        long shareRolepermission =0;
        if (RoleName==null || RoleName.trim().length() == 0) {
            return isShareRole;
        }
        // non-default roles are never share roles
        if (EgUserRole.isRoleNotDefault(RoleName)) {
        	return isShareRole;
        }
        
        eguserrole =  EgUserRole.getRoleObject(RoleName,globalRolesObjVec);
        // If no role object is found, permission 0 is the value looked up in shareRolesList.
        if (eguserrole !=null){
        	shareRolepermission = eguserrole.getAdminPerm();
        }
        
        synchronized(sync){
            if (shareRolesList != null && !shareRolesList.isEmpty()) {
                
                // The long permission is boxed to a Long, so this only matches when shareRolesList
                // holds Long values; an Integer of the same number is not equal.
                if (shareRolesList.contains(shareRolepermission)){
                	isShareRole =  true;
                } 
                   
            }
        }
        return isShareRole;
    }
      
    public boolean isShareRole(String RoleName, EgUserRole RoleObj) {
        return isShareRole(RoleName,RoleObj,  true);
    }
    
    /**
     * Checks whether the admin permission of the given role is a share role.
     *
     * @param RoleName
     * @param RoleObj
     * @param checkForUpdate
     * @return
     */
    public boolean isShareRole(String RoleName,
                             EgUserRole RoleObj, boolean checkForUpdate) {
    	
        if (checkForUpdate) {
            checkForUpdate();
        }
        boolean isShareRole = false;
        long shareRolepermission =0;
        if (RoleName==null || RoleName.trim().length() == 0) {
            return isShareRole;
        }
        // non-default roles are never share roles
        if (EgUserRole.isRoleNotDefault(RoleName)) {
        	return isShareRole;
        }
        
        
        // RoleObj must be non-null whenever the name is a default role.
        shareRolepermission = RoleObj.getAdminPerm();
        synchronized(sync){
            if (shareRolesList != null && !shareRolesList.isEmpty() ) {
                if (shareRolesList.contains(shareRolepermission)){
                	isShareRole =  true;
                } 
            }
        }
        return isShareRole;
    }
      
    public boolean isShareRole(String RoleName) {
        return isShareRole(RoleName,true);
    }
    
    /**
     * Checks whether the admin permission of the given role is a share role.
     *
     * @param RoleName
     * @param checkForUpdate
     * @return
     */
    public boolean isShareRole(String RoleName, 
                             boolean checkForUpdate) {
    	
        if (checkForUpdate) {
            checkForUpdate();
        }
        boolean isShareRole = false;
        long shareRolepermission =0;
        if (RoleName==null || RoleName.trim().length() == 0) {
            return isShareRole;
        }
        // non-default roles are never share roles
        if (EgUserRole.isRoleNotDefault(RoleName)) {
        	return isShareRole;
        }
        
        eguserrole =  EgUserRole.getRoleObject(RoleName);
        shareRolepermission = eguserrole.getAdminPerm();
        synchronized(sync){
            if (shareRolesList != null && !shareRolesList.isEmpty()) {
                if (shareRolesList.contains(shareRolepermission)){
                	isShareRole =  true;
                } 
            }
        }
        return isShareRole;
    }
    
    /**
     * Get SuperOU as key and Subsequent Sub OU's as value
     * @return : Hashtable with the mapping as explained
     */
    public Hashtable getSuperSubOrgMapping() {
        return getSuperSubOrgMapping(true);
    }
    
    /**
     * Get SuperOU as key and Subsequent Sub OU's as value
     * <li> The Key is super OU org name and value is arraylist of sub OU's</li>
     * @param checkForUpdate
     * @return : Hashtable with the mapping as explained
     */
    public Hashtable getSuperSubOrgMapping(boolean checkForUpdate) {
        if (checkForUpdate) {
            checkForUpdate();
        }
        Hashtable superSubOrg = new Hashtable();
        String[] listOfSubOrgs = null;
        synchronized(mySync){
            // ORG_UUID lists the super OUs; each super OU is also a section whose variables are
            // its OUs.
            listOfSubOrgs = uuidFileObj.getVariables(ORG_UUID);
        }
        if (listOfSubOrgs == null) {
            return superSubOrg;
        }
        // The lock is taken per read, not across the loop, so sections may change between reads.
        for(String superOU : listOfSubOrgs) {
            
            String[] userArray = null;
            synchronized(mySync){
                userArray = uuidFileObj.getVariables(superOU);
            }
            if (userArray == null) {
                // Every super OU gets a fresh, modifiable list, empty when its section has no
                // variables.
                superSubOrg.put(superOU, new ArrayList());
            } else {
                superSubOrg.put(superOU, new ArrayList(Arrays.asList(userArray)));
            }
        }
        return superSubOrg;
    }
    
    public HashMap getAllUserOrgsMapping() {
        return getAllUserOrgsMapping(true);
    }
    
    
    public HashMap getAllUserOrgsMapping(boolean checkForUpdate) {
        
        if (checkForUpdate) {
            checkForUpdate();
        }
        
        // The shared static map is returned itself, not a copy, and once it holds entries it is
        // handed back as is without being rebuilt.
        if (allUserOrgsMap != null && !allUserOrgsMap.isEmpty()) {
            return allUserOrgsMap;
        }
        
        if (userOrgMap == null || userOrgMap.isEmpty()) {
            return allUserOrgsMap;
        }
        
        // The climb works on a snapshot of userOrgMap taken under sync, so later changes to
        // userOrgMap do not affect this pass.
        HashMap tempMap = new HashMap();
        synchronized(sync){
            tempMap.putAll(userOrgMap);
            // Each chain runs upward from the direct OU to the super OU, e.g. u1→A, A→B and no
            // entry for B gives u1 → "A~EG~B". The parent links must not form a cycle, or the
            // climb never ends.
            for (String key : ((Set<String>)tempMap.keySet())) {
                String value =(String) tempMap.get(key);
                if (value == null || value.length()==0) {
                    continue;
                }
                String str = (String)allUserOrgsMap.get(value);
                if (str == null) {
                    str = value;
                    String temp = (String)tempMap.get(value);
                    //Loop to climb up the super OU hierarchy 
                    while(temp != null && temp.length() > 0) {
                        str += USER_ORG_MAPPING_SEPRATOR + temp;
                        temp = (String)tempMap.get(temp);
                    }
                    
                    allUserOrgsMap.put(key, str);
                } else {
                    str = value;
                    String temp = (String)tempMap.get(value);        
                    //Loop to climb up the super OU hierarchy 
                    while(temp != null && temp.length() > 0) {
                        str += USER_ORG_MAPPING_SEPRATOR + temp;
                        temp = (String)tempMap.get(temp);
                    }
                    allUserOrgsMap.put(key, str);
                }
            }
        }
        return allUserOrgsMap;
    }
    
    public ArrayList getAllOrgsMapping() {
        return getAllOrgsMapping(true);
    }
    
    /**
     * This function returns arraylist of all non-user entries and their super OUs
     * separated by the USER_ORG_MAPPING_SEPRATOR string.
     * @param checkForUpdate
     * @return ArrayList - arraylist of Strings of the format name+USER_ORG_MAPPING_SEPRATOR+SuperOUs+USER_ORG_MAPPING_SEPRATOR...
     * e.g. BPHC~EG~BOC~EG~PBL.
     */
    public ArrayList getAllOrgsMapping(boolean checkForUpdate) {
        if (checkForUpdate) {
            checkForUpdate();
        }
        ArrayList orgsMappingList = new ArrayList();
        HashMap orgsMap = new HashMap();
        String keyName = null;
        String keyVal = null;
        String[] listOfUsers = null;
        Vector listOfOrgs = null;
        synchronized(mySync){
            // Both reads happen under one lock so that the name at index i and the org at index i
            // come from the same section contents.
            listOfUsers = uuidFileObj.getVariables(USER_ORG_MAPPING);
            listOfOrgs =  uuidFileObj.getAllValues(USER_ORG_MAPPING);
        }
        if (listOfUsers == null) {
            return orgsMappingList;
        }
        int len = listOfUsers.length;
        for(int i=0; i<len; i++) {
            String user = listOfUsers[i];
      
            // Users are skipped; only OUs appear in the result, each followed by its enclosing OUs
            // up to the super OU.
            if (isUser(user,false)) {
                continue;
            }
            String org = (String)listOfOrgs.get(i);
            if (org == null || org.length()==0) {
                continue;
            }
            
            /** The string is created of type <user><userseprator><org><orgseprator><org><orgseprator><org>
             */
            String str = (String)orgsMap.get(org);
            if (str == null) {
                str = org;
                //Storing the Enclosing OUs for the particular OU
                synchronized(mySync){
                    keyName = org;
                    keyVal = uuidFileObj.getValue(USER_ORG_MAPPING,keyName);
                    //Loop to climb up the super OU hierarchy 
                    while(keyVal != null && keyVal.length() > 0) {
                        str += USER_ORG_MAPPING_SEPRATOR + keyVal;
                        keyName = keyVal;
                        keyVal = uuidFileObj.getValue(USER_ORG_MAPPING,keyName);
                    }
                }
                orgsMap.put(user, str);
            } else {
                str += USER_ORG_MAPPING_SEPRATOR + org;
                synchronized(mySync){
                    keyVal = uuidFileObj.getValue(USER_ORG_MAPPING,org);
                    //Loop to climb up the super OU hierarchy 
                    while(keyVal != null && keyVal.length() > 0) {
                        str += USER_ORG_MAPPING_SEPRATOR + keyVal;
                        keyVal = uuidFileObj.getValue(USER_ORG_MAPPING,keyVal);
                    }
                }
                orgsMap.put(user, str);
            }
            orgsMappingList.add(user+USER_ORG_MAPPING_SEPRATOR+str);
        }
        return orgsMappingList;
    }
    
    public String getUuidForOrgName(String orgName){
        return getUuidForOrgName(orgName, true);
    }
    
    /**
     * This function returns UUID for the given org name
     * @param orgName
     * @param checkForUpdate
     * @return String empty if org name is neither a super org nor an org
     */
    public String getUuidForOrgName(String orgName, boolean checkForUpdate){
        if (checkForUpdate) {
            checkForUpdate();
        }
        String orguuid = "";
        if (orgName == null || orgName.length() <= 0) {
            return orguuid;
        }
        boolean isSuperOrg = isSuperOrg(orgName, false);
        boolean isOrg = isOrg(orgName, false);
        String superorg = null;
        // A super OU's UUID is kept in the ORG_UUID section, an OU's UUID in the section named
        // after its super OU.
        if (isSuperOrg) {
            synchronized(mySync){
                orguuid = uuidFileObj.getValue(ORG_UUID, orgName);
            }
        } else if (isOrg) {
            superorg = getSuperOU(orgName,false);
            synchronized(mySync){
                orguuid = uuidFileObj.getValue(superorg, orgName);
            }
        }
        return orguuid;
    }
    
    public List getOrgNames(String cName){
        return getOrgNames(cName,true);
    }
    
    /**
     * This is to give you a List of organization names
     * with which a particular user or organization is associated.
     * @param cName
     * @param checkForUpdate
     * @return List of String which should be org names.
     */
    public List getOrgNames(String cName,boolean checkForUpdate) {
        if (checkForUpdate) {
            checkForUpdate();
        }
        
        List orgNamesList = new ArrayList();
        
        if (cName == null || cName.length()==0) {
            return orgNamesList;
        }
        //if super OU, return only that. 
        boolean isSuperOrg = isSuperOrg(cName, false);
        if (isSuperOrg) {
            orgNamesList.add(cName);
            return orgNamesList;
        }
        
        //If OU, list of all the OUs till super 
        boolean isOrg = isOrg(cName, false);
        if (isOrg && !isSuperOrg) {
            orgNamesList.add(cName);
        }
        
        // Without a built chain map only the OU itself can be returned; a user then gets an empty
        // list.
        if (allUserOrgsMap == null || allUserOrgsMap.isEmpty()) {
            return orgNamesList;
        }
        
        String strTosplit =(String) allUserOrgsMap.get(cName);
        if (strTosplit != null) {
            String[] tempArray = StringUtils.getTokens(strTosplit,USER_ORG_MAPPING_SEPRATOR);
            for (int i=0; i <tempArray.length; i++) {
                orgNamesList.add(tempArray[i]);
            }
        }        
        return orgNamesList;
    }
    
    public ArrayList getSharedRoleCoUsersList(String cName){
        return getSharedRoleCoUsersList(cName,true);
    }
    
    /**
     * This is to give you an ArrayList of users
     * with whom a particular user has the 'sharedRole' with.
     * @param cName
     * @param checkForUpdate
     * @return ArrayList
     */
    public ArrayList getSharedRoleCoUsersList(String cName,boolean checkForUpdate) {
        if (checkForUpdate) {
            checkForUpdate();
        }
        
        ArrayList cosonList = new ArrayList();
        
        if (cName == null || cName.length()==0) {
            return cosonList;
        }
        
        //check cached hashmap before proceeding 
        ArrayList tempList = (ArrayList) sharedRolCoUsersMap.get(cName);
        if (tempList != null) {
            return tempList;
        }
        
        // For a user the search starts from the user's own OU, so co-users are those placed
        // directly in that same OU.
        String org = cName;
        if (isUser(cName, false)) {
            org = (String)userOrgMap.get(cName);
        }
                
        //list of users having access to the part of the OU tree 
        ArrayList treeUsers = getAllSubOrgsAndUsers(org,false);        
        if (treeUsers != null) {
            //list of OU's tree users with the Sharedroles
            synchronized(sync){
                // Of the subtree, only entries that both hold a share role and are users are kept.
                treeUsers.retainAll(shareRoleUsersList);
                treeUsers.retainAll(usersOnlyList);
            }
        }
        int len = treeUsers != null ? treeUsers.size() : 0;
        for (int i=0; i < len; i++) {
            String str = (String)treeUsers.get(i);
            // Every kept user must have an entry in userOrgMap; the OU comparison ignores case.
            if (((String)userOrgMap.get(str)).equalsIgnoreCase(org)) {
                cosonList.add(str);
            }
        }
        
        // The cached list is the same object later calls return, so callers share it.
        sharedRolCoUsersMap.put(cName, cosonList);
        
        return cosonList;
    }    
    
    public HashMap getSharedUsersForAllOrgs() {
        return getSharedUsersForAllOrgs(true);
    }
    
    public HashMap getSharedUsersForAllOrgs(boolean checkForUpdate) {
        if (checkForUpdate) {
            checkForUpdate();
        }
        HashMap shareUsersAll = new HashMap();
        ArrayList cloneSubOrgsList = null;
        // The sub-org list is cloned under sync so the loop below runs without holding the lock
        // across the per-org lookups.
        synchronized (sync){
            if (subOrgsList != null && !subOrgsList.isEmpty()) {
                    cloneSubOrgsList = (ArrayList)((ArrayList)subOrgsList).clone();
            }
        }
        if (cloneSubOrgsList == null || cloneSubOrgsList.isEmpty()) {
            return shareUsersAll;
        }
        int len = cloneSubOrgsList.size();
        for (int i=0; i < len; i++) {
            String org = (String)cloneSubOrgsList.get(i);
            shareUsersAll.put(org,getSharedRoleCoUsersList(org,false));
        }
        return shareUsersAll;
    }
    
    /**
     * Returns the OU in which this cName is directly present
     * @param cName
     * @return
     */
    public String getDirectDependentOU(String cName) {
        return getDirectDependentOU(cName,true);
    }
    
    /**
     * Returns the OU in which this cName is directly present
     * @param cName
     * @param checkForUpdate
     * @return String value if null means super organization
     */
    public String getDirectDependentOU(String cName,boolean checkForUpdate) {
        if (checkForUpdate) {
            checkForUpdate();
        }
        // The empty string comes back for an empty name or an empty map; a name missing from the
        // map gives null.
        String superOU = "";
        synchronized(sync){
            if (cName != null && cName.length() > 0) {
                if (userOrgMap == null || userOrgMap.isEmpty()) {
                    return superOU;
                }
                superOU = (String)userOrgMap.get(cName);
            }
        }
        return superOU;
    }
    
    public String getSuperOU(String cName) {
        return getSuperOU(cName,true);
    }
    
    /**
     * Gets Super most OU of a user/org.
     * Returns empty string instead of null string.
     *
     * @param cName - user or org
     * @param checkForUpdate
     * @return - Returns empty string for superorg name
     */
    public String getSuperOU(String cName,boolean checkForUpdate) {
        if (checkForUpdate) {
            checkForUpdate();
        }
        String superOU = "";
        if (cName != null && cName.length() > 0) {
            if (allUserOrgsMap == null || allUserOrgsMap.isEmpty()) {
                return superOU;
            }
            String strTosplit =(String) allUserOrgsMap.get(cName);
            if (strTosplit!=null && strTosplit.trim().length()>0) {
                String[] tempArray = StringUtils.getTokens(strTosplit,USER_ORG_MAPPING_SEPRATOR);
                // The last token of the chain is the super-most OU, e.g. "A~EG~B" gives "B". A
                // super OU has no chain entry and gets the empty string.
                superOU = tempArray[tempArray.length-1];
            }
        }
        return superOU;
    }
    
    public ArrayList getDirectSubOU(String cName){
        return getDirectSubOU(cName,true);
    }
    
    /**
     * Return Arraylist of dependents of the cName OU
     * @param cName org for which we want the sub OUs
     * @param checkForUpdate
     * @return Arraylist of sub OUs
     */
    public ArrayList getDirectSubOU(String cName, boolean checkForUpdate) {
        
        if (checkForUpdate) {
            checkForUpdate();
        }
        ArrayList subOUs = new ArrayList();
        
        if (cName == null || cName.length()==0) {
            return subOUs;
        }
        
        String key = "";
        boolean isSuperOrg = isSuperOrg(cName, false);
        if (isSuperOrg) {
            key = cName;
        }
        boolean isOrg = isOrg(cName, false);
        if (isOrg && !isSuperOrg) {
            //Find the super OU and get the dependents of it.
            key = getSuperOU(cName,false);
        }
        String[] ouList = null;
        synchronized(mySync){
            // All OUs of a tree are variables of its super OU's section; only those whose direct
            // parent equals cName, ignoring case, are kept.
            ouList = uuidFileObj.getVariables(key);
        }
        if (ouList == null || ouList.length==0) {
            return subOUs;
        }
        
        int oulen = ouList.length;
        for (int i=0; i < oulen; i++) {
            String subOu = ouList[i];
            String porg = getDirectDependentOU(subOu,false);
            if (porg.equalsIgnoreCase(cName)) {
                subOUs.add(subOu);
            }
        }
        return subOUs;
    }
    
    
    public ArrayList getAllSubOrgsAndUsers(String cName) {
        return getAllSubOrgsAndUsers(cName,true);
    }       
    
    public ArrayList getAllSubOrgsAndUsers(String cName,boolean checkForUpdate) {        
        if (checkForUpdate) {
            checkForUpdate();
        }        
        ArrayList orgNamesList = new ArrayList();        
        if (cName == null || cName.length()==0) {
            return orgNamesList;
        }
        
        // A user has no subtree: the result is the user alone, or empty when the user holds a
        // share role.
        if (isUser(cName,false)) {
            if (!hasOURole(cName, false)) {
                orgNamesList.add(cName);
            }
            return orgNamesList;
        }
        
        String superOU = cName;
        boolean isSuperOrg = isSuperOrg(cName, false);
        if (!isSuperOrg) {
            // A non-super OU is listed first. A super OU is not listed itself, only what lies
            // beneath it.
            superOU = getSuperOU(cName, false);
            //Add the OU upper most
            orgNamesList.add(cName);
        }
        
        if (allUserOrgsMap == null || allUserOrgsMap.isEmpty()) {
            return orgNamesList;
        }
        
        if (allUserOrgsMap != null) {
            Enumeration<String> keys = Collections.enumeration(allUserOrgsMap.keySet());            
            while (keys.hasMoreElements()) {
                String key = keys.nextElement();
                // Only entries under the same super OU can have cName in their chain, so other
                // trees are skipped before any tokenizing.
                String actualsuperOU = getSuperOU(key, false);
                if (!actualsuperOU.equalsIgnoreCase(superOU)) {
                    continue;
                }
                String strTosplit =(String) allUserOrgsMap.get(key); 
                //Boolean if the cName contains in the that string tokenised.
                boolean cNamePresent = StringUtils.egTokenizer(strTosplit,USER_ORG_MAPPING_SEPRATOR,false,true,true).contains(cName);
                if (cNamePresent) {
                    //Put the key also
                    if (!orgNamesList.contains(key)) {
                        orgNamesList.add(key);    
                    }
                    // The chain runs upward, so the tokens before cName are the OUs below it. With
                    // u1 → "C~EG~A~EG~B" and cName A this adds u1 and C, then stops at A; with
                    // cName B it adds u1, C and A.
                    String[] tempArray = StringUtils.getTokens(strTosplit,USER_ORG_MAPPING_SEPRATOR);
                    for (int i=0; i <tempArray.length; i++) {
                        String tt = tempArray[i];
                        if (tt.equalsIgnoreCase(cName)) {
                            break;
                        }
                        if (!orgNamesList.contains(tt)) {
                            orgNamesList.add(tt);
                        }
                    }
                }
            }
        }
        
        return orgNamesList;
    }
    
    public String getCorrectDateForLicInfo(String date) {
        String correctDate = "";
        try{
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date bb = df.parse(date);
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(bb);
            // Steps back one calendar day, so the first of a month becomes the last day of the
            // previous month at the same time of day.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            correctDate = df.format(calendar.getTime());
        } 
        catch(Exception e) {
            e.printStackTrace();
        }
        return correctDate;
    }
}
