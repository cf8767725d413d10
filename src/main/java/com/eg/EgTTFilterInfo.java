package com.eg;

import com.zenrero.User;
import com.zenrero.admin.UserDetailsBean;
import com.zenrero.ini.IniUI;
import com.zenrero.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Holds trouble-ticket filter rules per user and applies them to alert rows. The rules are parsed
 * from manager/config/eg_TroubleTicketFilter.ini into static tables shared by all instances. Most
 * keys are built from the user ID and ':'-separated type and component names.
 */
public class EgTTFilterInfo {

    /**
     * Length and modification time of the filter file at the last reload; a change in either
     * triggers the next reload.
     */
    private static long lastSize = 0;
    private static long lastModified = 0;
    private static String TEST = "TEST";
    private static String LAYER = "LAYER";
    private static String COMP_NAME="COMP_NAME";
    private static String COMP_TYPE="COMP_TYPE";
    private static String DESCRIPTORS="DESCRIPTOR";
    
    private static String Zone = "Zone";
    private static String Service = "Service";
    private static String segment = "Segment";
    
    private static String mailAlertFileName = null;
    /**
     * User ID to Boolean: true when the user's section was parsed with entries, false when it was
     * empty; no entry means not parsed yet.
     */
    private static Hashtable memCopyUser = null;
    private static Hashtable excludedLayersForUser = null;
    /**
     * Key "user:compType", value Vector of full COMP_NAME entries such as "Disk:h1:c1".
     */
    private static Hashtable excludedCompNamesForType = null;
    private static Hashtable excludedCompTypesForUser = null;
    /**
     * Key "user:compType" or "user:ALL", value Vector of layer names.
     */
    private static Hashtable excludedLayersByTypeForUser = null;
    private static Hashtable excludedTestsForUser = null;
    private static Hashtable excludedZonesForUser = null;
    private static Hashtable excludedServiceForUser = null;
    
    private static Hashtable excludedSegmentForUser = null;
    
    /**
     * Same key shape as excludedLayersByTypeForUser, value Vector of test names.
     */
    private static Hashtable exculdedTestsByTypeForUser = null;
    /**
     * Key "user:type:comp", value Vector of the texts after '#' in DESCRIPTOR keys; the filter
     * compares them with the test field of descriptor entries.
     */
    private static Hashtable exculdedTestsByDescriptorsForUser = null;
    /**
     * Include counterpart of exculdedTestsByDescriptorsForUser, filled from "DESCRIPTOR|Include:"
     * keys.
     */
    private static Hashtable includedTestsByDescriptorsForUser = null;
    /**
     * Key "user:type:comp", value Vector of descriptors from DESCRIPTOR keys without '#'.
     */
    private static Hashtable excludedDescriptorsForComponents = null;
    /**
     * Key "user:type:comp#test", value Vector of descriptors excluded for that test.
     */
    private static Hashtable excludedDescriptorsByTests = null;
    private static Hashtable includedDescriptorsByTests = null;
    private static File mailAlertFile = null;
    private static IniFile mailAlertIniFilePtr = null ;
    private static String installDir =  EgInstallInfo.getInstallDir();//The zenrero install directory
    /**
     * Time of the last recorded file check, used to limit checks to one per
     * EgConfigInfo.msecPerMin.
     */
    private static long lastCheckTime = 0;
    private boolean isFromTTIntegration=false;
    private EgGroupInfo groupinfo = null;
    public EgTopoInfo topoInfo;
    
    /**
     * Localized, comma-joined descriptions of the component types skipped by the most recent
     * filter call that skipped any.
     */
    public String skippedCompType="";
    /** 
     *  Creates new EgTTFilterInfo.
     */
    public EgTTFilterInfo() {
        // Each instance gets its own group and topology helpers; the filter tables are static and
        // created on first construction.
        groupinfo = new EgGroupInfo();
        topoInfo = new EgTopoInfo("manager");
        if ( mailAlertFileName == null ){
            // LAYER holds a string literal, so this lock is the interned "LAYER" string and is the
            // monitor for every block in this class that synchronizes on LAYER.
            synchronized(LAYER){
                mailAlertFileName = "eg_TroubleTicketFilter.ini";
                mailAlertFile = new File(installDir+"/manager/config/"+mailAlertFileName);
                mailAlertIniFilePtr = new IniFile(installDir+"/manager/config/"+mailAlertFileName, true) ;
                memCopyUser = new Hashtable();
                excludedLayersForUser = new Hashtable();
                excludedCompNamesForType = new Hashtable();
                excludedCompTypesForUser=new Hashtable();
                excludedLayersByTypeForUser = new Hashtable();
                excludedTestsForUser = new Hashtable();
                excludedZonesForUser = new Hashtable();
                excludedServiceForUser = new Hashtable();
                excludedSegmentForUser = new Hashtable();
                exculdedTestsByTypeForUser = new Hashtable();
                exculdedTestsByDescriptorsForUser = new Hashtable();
                includedTestsByDescriptorsForUser = new Hashtable();
                excludedDescriptorsForComponents = new Hashtable();
                excludedDescriptorsByTests = new Hashtable();
                includedDescriptorsByTests = new Hashtable();
            }
        }
    }
    
    /**
     * Reloads the filter file when its length or modification time differs from the last snapshot.
     * The file is checked at most once per EgConfigInfo.msecPerMin since the last recorded check.
     * Returns true only when a reload took place.
     */
    public boolean checkForUpdate(){
        long now = System.currentTimeMillis();
        if (now - lastCheckTime < EgConfigInfo.msecPerMin)
            return false;
        
        long size = getSize();
        // This local shadows the static field; the static value is reached as
        // EgTTFilterInfo.lastModified.
        long lastModified = getLastModified();
        if (lastModified == EgTTFilterInfo.lastModified && lastSize == size) {
            lastCheckTime = now;
            return false;
        }
        
        // The time and file checks are repeated under the lock so that a thread that waited while
        // another reloaded sees the new snapshot and does not clear the tables a second time.
        synchronized(LAYER){
            now = System.currentTimeMillis();
            if (now - lastCheckTime < EgConfigInfo.msecPerMin)
                return false;
            
            size = getSize();
            lastModified = getLastModified();
            if (lastModified == EgTTFilterInfo.lastModified && lastSize == size)
                return false;
            
            lastSize = size;
            EgTTFilterInfo.lastModified = lastModified;
            mailAlertFile = new File(installDir+"/manager/config/"+mailAlertFileName);
            mailAlertIniFilePtr = new IniFile(installDir+"/manager/config/"+mailAlertFileName) ;
            
            // Clearing every table together with memCopyUser makes each user's rules rebuild
            // lazily from the new file on the next createMemCopyForUser call. Clearing only some
            // tables would mix old and new rules.
            memCopyUser.clear();
            excludedLayersForUser.clear();
            excludedCompNamesForType .clear();
            excludedCompTypesForUser.clear();
            excludedLayersByTypeForUser.clear();
            excludedTestsForUser.clear();
            excludedZonesForUser.clear();
            excludedServiceForUser.clear();
            excludedSegmentForUser.clear();
            exculdedTestsByTypeForUser.clear();
            exculdedTestsByDescriptorsForUser.clear();
            includedTestsByDescriptorsForUser.clear();
            excludedDescriptorsForComponents.clear();
            excludedDescriptorsByTests.clear();
            includedDescriptorsByTests.clear();
            
            lastCheckTime = now;
            
            return true;
        }
    }
    
    /**
     * Same reload as checkForUpdate but without the once-per-interval gate, for callers that need
     * the file re-read at once.
     */
    public boolean forceTheUpdateCheck(){
        long size = getSize();
        long lastModified = getLastModified();
        if (lastModified == EgTTFilterInfo.lastModified && lastSize == size) {
            lastCheckTime = System.currentTimeMillis();
            return false;
        }
        
        synchronized(LAYER){
            size = getSize();
            lastModified = getLastModified();
            if (lastModified == EgTTFilterInfo.lastModified && lastSize == size)
                return false;
            
            lastSize = size;
            EgTTFilterInfo.lastModified = lastModified;
            mailAlertFile = new File(installDir+"/manager/config/"+mailAlertFileName);
            mailAlertIniFilePtr = new IniFile(installDir+"/manager/config/"+mailAlertFileName, true) ;
            
            memCopyUser.clear();
            excludedLayersForUser.clear();
            excludedCompNamesForType .clear();
            excludedCompTypesForUser.clear();
            excludedLayersByTypeForUser.clear();
            excludedTestsForUser.clear();
            excludedZonesForUser.clear();
            excludedServiceForUser.clear();
            excludedSegmentForUser.clear();
            exculdedTestsByTypeForUser.clear();
            exculdedTestsByDescriptorsForUser.clear();
            includedTestsByDescriptorsForUser.clear();
            excludedDescriptorsForComponents.clear();
            excludedDescriptorsByTests.clear();
            includedDescriptorsByTests.clear();
            
            lastCheckTime = System.currentTimeMillis();
            
            return true;
        }
    }
    
    private long getLastModified(){
        return mailAlertFile.lastModified();
    }
    
    private long getSize(){
        return mailAlertFile.length();
    }
    
    public int createMemCopyForUser(String UserID){
        return createMemCopyForUser(UserID, true);
    }
    /**
     * Parses the user's section of the filter file into the static tables. Returns 0 for a null or
     * empty ID, 2 for a section without entries and 1 otherwise. With isTrue set, a reload check
     * runs first and an already parsed user is answered from memCopyUser. With isTrue false the
     * section is parsed again unconditionally, so the filter methods pass false only after seeing
     * status 0.
     */
    public int createMemCopyForUser(String UserID, boolean isTrue ){
        String u = UserID;
        if ( u == null || u.length() == 0 ) return 0;
        
        if( isTrue) {
            checkForUpdate();
            
            
            int isCreated= isMemCopyCreatedForUser(u);
            if (isCreated != 0)
                return isCreated;
        }
        
        String for_memCopyUser = null;
        String[] for_keys = null;
        Vector for_values = null;
        
        // Keys and values are read under the lock so both come from the same IniFile object even
        // if a reload replaces mailAlertIniFilePtr meanwhile. They are used as parallel lists: the
        // j-th key pairs with the j-th value.
        synchronized(LAYER){
            for_memCopyUser = u;
            for_keys = mailAlertIniFilePtr.getVariables(UserID);		
            for_values = mailAlertIniFilePtr.getAllValues(UserID);
        }
        // An empty or missing section is cached as false. isMemCopyCreatedForUser then reports 2,
        // and the filter methods return their input unfiltered.
        if ( for_keys == null || for_keys.length == 0 || for_values == null || for_values.size() == 0){
            memCopyUser.put(for_memCopyUser,new Boolean(false));
            return 2;
            
        }
        String nStr = null;
        for (int j= 0; j < for_keys.length; j++){
            nStr = for_keys[j].trim();
            String[] vStr = StringUtils.getTokens((String)for_values.get(j), ",");
            if(vStr == null) continue;
            
            // For the plain COMP_TYPE, LAYER, TEST, Zone, Service and Segment keys the stored
            // array is replaced, so when a section repeats one of them the last line wins.
            if(nStr.equals(COMP_TYPE))
                excludedCompTypesForUser.put(for_memCopyUser,vStr);
            
            // Each COMP_NAME value must begin "compType:", because the text before the first ':'
            // picks the group; a value with no ':' makes substring throw. Example: "Disk:h1:c1" is
            // kept whole in the vector under "u1:Disk". Values from several lines merge without
            // duplicates.
            if(nStr.equals(COMP_NAME)){
                Vector nStrCompNameList = null;
                
                for(int i=0;i<vStr.length;i++) {
                    String nStrCompType=vStr[i].substring(0,vStr[i].indexOf(":"));
                    String key=for_memCopyUser+":"+nStrCompType;
                    
                    if(excludedCompNamesForType.containsKey(key)){
                        nStrCompNameList = (Vector)excludedCompNamesForType.get(key);
                        if(!nStrCompNameList.contains(vStr[i]))
                            nStrCompNameList.add(vStr[i]);
                    }else{
                        nStrCompNameList = new Vector();
                        nStrCompNameList.add(vStr[i]);
                    }
                    excludedCompNamesForType.put(key,nStrCompNameList);
                }
            }
            if(nStr.equals(LAYER))
                excludedLayersForUser.put(for_memCopyUser,vStr);
            if(nStr.equals(TEST)) {
                excludedTestsForUser.put(for_memCopyUser,vStr);						
            }
            if(nStr.equals(Zone)) {
                excludedZonesForUser.put(for_memCopyUser,vStr);						
            }
            if(nStr.equals(Service)) {
            	excludedServiceForUser.put(for_memCopyUser,vStr);						
            }
            
            if(nStr.equals(segment)) {
            	excludedSegmentForUser.put(for_memCopyUser,vStr);						
            }
            
            // Keys "LAYER:Type" and "TEST:Type" store their values, without duplicates, under
            // "user:Type". Example: "TEST:Disk=t1,t2,t1" stores [t1, t2] under "u1:Disk". A later
            // line with the same key replaces the earlier list.
            if (nStr.startsWith(LAYER+":") || nStr.startsWith(TEST+":")){
                Vector v1= new Vector();
                String compType = nStr.substring(nStr.indexOf(":")+1);
                for( int k= 0; k < vStr.length; k++)
                    if (!v1.contains(vStr[k]))
                        v1.add(vStr[k]);
                if (nStr.startsWith(LAYER+":"))
                    excludedLayersByTypeForUser.put(for_memCopyUser+":"+compType,v1);
                else
                    exculdedTestsByTypeForUser.put(for_memCopyUser+":"+compType,v1);
            }
            
            // This also catches the plain "LAYER" and "TEST" keys, so a plain LAYER line fills
            // both excludedLayersForUser and the "user:ALL" entry that the per-type lookups merge
            // in. Any other colon-free key starting with LAYER or TEST lands here too.
            if( nStr.indexOf(":") == -1  && (nStr.startsWith(LAYER) || nStr.startsWith(TEST))){
                Vector v1= new Vector();
                String compType = "ALL";
                for( int k= 0; k < vStr.length; k++)
                    if (!v1.contains(vStr[k]))
                        v1.add(vStr[k]);
                if (nStr.startsWith(LAYER))
                    excludedLayersByTypeForUser.put(for_memCopyUser+":"+compType,v1);
                else
                    exculdedTestsByTypeForUser.put(for_memCopyUser+":"+compType,v1);
            }
            
            
            // The order of these three branches matters. "DESCRIPTOR|Include:" does not start with
            // "DESCRIPTOR:", so include keys fall through to the second branch, and keys without
            // '#' reach the third. A key "DESCRIPTOR:Disk:h1#T1" with value "d1,d2" adds T1 to
            // exculdedTestsByDescriptorsForUser["u1:Disk:h1"] and merges [d1, d2] into
            // excludedDescriptorsByTests["u1:Disk:h1#T1"].
            if(nStr.startsWith(DESCRIPTORS+":") && nStr.indexOf("#") > -1 ){  //exclude descriptor tests for type and component
                String nKey=null;
                String compType=null;
                String compName=null;
                String descriptor=null;
                Vector v1= null;
                // This repeats the outer '#' test and is true whenever it is reached.
                if(nStr != null && nStr.indexOf("#")>-1){
                    // compType first holds "type:comp" and is then split at its first ':', so a
                    // name with more colons stays whole. For example, "Disk:h1:c1" gives type Disk
                    // and name "h1:c1". If that part has no ':', the substring call throws.
                    compType=nStr.substring(nStr.indexOf(":")+1,nStr.indexOf("#"));
                    descriptor=nStr.substring(nStr.indexOf("#")+1);
                    compName=compType.substring(compType.indexOf(":")+1);
                    compType=compType.substring(0,compType.indexOf(":"));
                    nKey = for_memCopyUser+":"+compType+":"+compName+"#"+descriptor;
                    v1 = new Vector();
                    if(exculdedTestsByDescriptorsForUser.containsKey(for_memCopyUser+":"+compType+":"+compName)){
                        v1=(Vector)exculdedTestsByDescriptorsForUser.get(for_memCopyUser+":"+compType+":"+compName);
                        if(v1!=null && !v1.contains(descriptor)){
                            v1.add(descriptor);
                            exculdedTestsByDescriptorsForUser.put(for_memCopyUser+":"+compType+":"+compName,v1);
                        }
                    }else{
                        v1.add(descriptor);
                        exculdedTestsByDescriptorsForUser.put(for_memCopyUser+":"+compType+":"+compName,v1);
                    }
                }
                for( int k= 0; k < vStr.length; k++){
                    String ltStr = vStr[k];
                    Vector v2= null;
                    if( excludedDescriptorsByTests.containsKey(nKey)){
                        v2=(Vector)excludedDescriptorsByTests.get(nKey);
                        if ( !v2.contains(ltStr))
                            v2.add(ltStr);
                    } else {
                        v2=  new Vector();
                        v2.add(ltStr);
                    }
                    excludedDescriptorsByTests.put(nKey,v2);
                }
            }else if ( nStr.startsWith(DESCRIPTORS+"|Include:") && nStr.indexOf("#") > -1){ //include descriptor tests for type and component
                String nKey=null;
                String compType=null;
                String compName=null;
                String descriptor=null;
                Vector v1= null;
                
                
                if(nStr != null && nStr.indexOf("#")>-1){
                    compType=nStr.substring(nStr.indexOf(":")+1,nStr.indexOf("#"));
                    descriptor=nStr.substring(nStr.indexOf("#")+1);
                    compName=compType.substring(compType.indexOf(":")+1);
                    compType=compType.substring(0,compType.indexOf(":"));
                    nKey = for_memCopyUser+":"+compType+":"+compName+"#"+descriptor;
                    v1 = new Vector();
                    if(includedTestsByDescriptorsForUser.containsKey(for_memCopyUser+":"+compType+":"+compName)){
                        v1=(Vector)includedTestsByDescriptorsForUser.get(for_memCopyUser+":"+compType+":"+compName);
                        if(v1!=null && !v1.contains(descriptor)){
                            v1.add(descriptor);
                            includedTestsByDescriptorsForUser.put(for_memCopyUser+":"+compType+":"+compName,v1);
                        }
                    }else{
                        v1.add(descriptor);
                        includedTestsByDescriptorsForUser.put(for_memCopyUser+":"+compType+":"+compName,v1);
                    }
                }
                for( int k= 0; k < vStr.length; k++){
                    String ltStr = vStr[k];
                    Vector v2= null;
                    if( includedDescriptorsByTests.containsKey(nKey)){
                        v2=(Vector)includedDescriptorsByTests.get(nKey);
                        if ( !v2.contains(ltStr))
                            v2.add(ltStr);
                    } else {
                        v2=  new Vector();
                        v2.add(ltStr);
                    }
                    includedDescriptorsByTests.put(nKey,v2);
                }
            }else if ( nStr.startsWith(DESCRIPTORS+":") && nStr.indexOf("#") < 0 ){ // exclude descriptor tests for component
                String nKey=null;
                String compType=null;
                String compName=null;
                compType=nStr.substring(nStr.indexOf(":")+1);
                compName=compType.substring(compType.indexOf(":")+1);
                compType=compType.substring(0,compType.indexOf(":"));
                nKey = for_memCopyUser+":"+compType+":"+compName;
                for( int k= 0; k < vStr.length; k++){
                    String ltStr = vStr[k];
                    Vector v2= null;
                    if( excludedDescriptorsForComponents.containsKey(nKey)){
                        v2=(Vector)excludedDescriptorsForComponents.get(nKey);
                        if ( !v2.contains(ltStr))
                            v2.add(ltStr);
                    } else {
                        v2=  new Vector();
                        v2.add(ltStr);
                    }
                    excludedDescriptorsForComponents.put(nKey,v2);
                }
            }
            
        }
        // The user is marked as parsed even when no key matched a recognised form; such a user
        // gets status 1 and no rules.
        memCopyUser.put(for_memCopyUser,new Boolean(true));
        return 1;
    }
    
    /**
     * Returns the layers excluded for compType merged with those for "ALL", type-specific first
     * and without duplicates. With no type-specific entry the ALL list alone is returned; with
     * neither, null. An empty compType returns null before any lookup.
     */
    public ArrayList getExcludedLayersByTypeForUser(String userName, String compType){
        if (compType == null || compType.length() == 0)
            return null;
        
        ArrayList excludeLayerList = null;
        Vector excludePDLayerForType = (Vector)excludedLayersByTypeForUser.get(userName+":"+compType);
        if ( excludePDLayerForType == null ) {
            excludePDLayerForType = (Vector)excludedLayersByTypeForUser.get(userName+":ALL");
            if ( excludePDLayerForType == null )
                return excludeLayerList;
        }
        excludeLayerList = new ArrayList();
        int excludePDLayerForTypeSz = excludePDLayerForType.size();
        for(int i=0; i<excludePDLayerForTypeSz; i++){
            String exLayer = (String)excludePDLayerForType.get(i);
            if (!excludeLayerList.contains(exLayer))
                excludeLayerList.add(exLayer);
        }
        
        Vector excludePDLayerForAllType = (Vector)excludedLayersByTypeForUser.get(userName+":ALL");
        if ( excludePDLayerForAllType != null ){
            int excludePDLayerForAllTypeSz = excludePDLayerForAllType.size();
            for(int i=0; i<excludePDLayerForAllTypeSz; i++){
                String exLayer = (String)excludePDLayerForAllType.get(i);
                if (!excludeLayerList.contains(exLayer))
                    excludeLayerList.add(exLayer);
            }
            
        }
        
        return excludeLayerList;
    }
    
    
    /**
     * compType is matched as a prefix of the first key part, which is the user ID, and each match
     * is returned as "type:l1,l2". Example: "u1:Disk" -> [a, b] gives "Disk:a,b". Returns null
     * when the table is empty and an empty list when no key matches.
     */
    public ArrayList getAllExcludedLayersByType(String compType){
        ArrayList toReturn = null;
        if ( excludedLayersByTypeForUser == null || excludedLayersByTypeForUser.size() == 0 )
            return toReturn;
        ArrayList toReturn1 = new ArrayList();
        String compType1=compType+":";
        for (Enumeration e = excludedLayersByTypeForUser.keys() ; e.hasMoreElements() ; ) {
            String uLayersList ="";
            String e1 = (String)e.nextElement();
            if(!e1.startsWith(compType1))
                continue;
            // Vector.toString gives "[a, b]"; stripping the brackets and replacing ", " with ","
            // gives "a,b". A value that itself contains ", " is changed the same way.
            uLayersList =  ((Vector)excludedLayersByTypeForUser.get(e1)).toString();
            uLayersList = uLayersList.substring(1,uLayersList.length()-1);
            uLayersList = StringUtils.replace(uLayersList,", ",",");
            e1=e1.substring(e1.indexOf(":")+1);
            toReturn1.add(e1+":"+uLayersList);
        }
        return toReturn1;
    }
    
    
    /**
     * Returns a new list copied from the stored array, so callers may change it without affecting
     * the cache. Returns null for an empty ID or no LAYER entry.
     */
    public ArrayList getExcludedLayersForUser(String userName) {
        if (userName == null || userName.length() == 0) return null;
        
        ArrayList toReturn = null;
        String[] excludeLayerArr = (String[] ) excludedLayersForUser.get(userName);
        if ( excludeLayerArr == null)
            return toReturn;
        ArrayList excludeLayerList = new ArrayList(Arrays.asList(excludeLayerArr));
        return excludeLayerList;
        
    }
    
    
    public ArrayList getExcludedCompTypesForUser(String userName){
        
        if (userName==null || userName.length()==0) return null;
        
        ArrayList toReturn = null;
        String[] excludedComTypeArr = (String[] ) excludedCompTypesForUser.get(userName);
        if ( excludedComTypeArr== null)
            return toReturn;
        ArrayList excludedCompTypeList = new ArrayList(Arrays.asList(excludedComTypeArr));
        return excludedCompTypeList;
        
    }
    
    public ArrayList getExcludedCompNamesForType(String userName,String compType) {
        return getExcludedCompNamesForType(userName,compType,false);
    }
    
    /**
     * With forSkippedCompNames set, each entry "type:host:comp" not ending ":NULL" also adds
     * "type:host:NULL". Example: "Disk:h1:c1" adds "Disk:h1:NULL"; an entry with only one ':' adds
     * nothing. Returns null for an empty compType or no entry.
     */
    public ArrayList getExcludedCompNamesForType(String userName,String compType,boolean forSkippedCompNames) {
        
        if (compType==null || compType.length()==0) return null;
        if(userName!=null && !userName.equals("")){
            userName=userName.trim();
        }
        if(compType!=null && !compType.equals("")){
            compType=compType.trim();
        }
        
        ArrayList toReturn = null;
        Vector vector = (Vector) excludedCompNamesForType.get(userName+":"+compType);
        if ( vector == null)
            return toReturn;
        ArrayList compNameList = new ArrayList();
        
        for(int i=0;i<vector.size();i++){
            String compNameTemp = (String)vector.get(i);
            if (!compNameList.contains(compNameTemp))
                compNameList.add(compNameTemp);
            if(forSkippedCompNames && compNameTemp!=null && !compNameTemp.endsWith(":NULL")){
                String compName=compNameTemp.substring(0,compNameTemp.indexOf(":"));
                String compNameWithoutHostSystem=compNameTemp.substring(compNameTemp.indexOf(":")+1);
                int indOfColon=compNameWithoutHostSystem.indexOf(":");
                if(indOfColon>-1){
                    String nullCompName=compNameWithoutHostSystem.substring(0,indOfColon)+":NULL";
                    nullCompName=compName+":"+nullCompName;
                    if(!compNameList.contains(nullCompName))
                        compNameList.add(nullCompName);
                }
            }
        }
        
        return compNameList;
        
    }
    
    
    /**
     * Collects excluded component names across all types for the user, matching keys by the
     * "user:" prefix. Returns null when the table is empty, otherwise a possibly empty list.
     */
    public ArrayList getExcludedCompNamesForUser(String userName) {
        ArrayList toReturn = null;
        if ( excludedCompNamesForType == null || excludedCompNamesForType.size() == 0 )
            return toReturn;
        String peoplegroupID=userName+":";
        ArrayList toReturn1 = new ArrayList();
        for (Enumeration e = excludedCompNamesForType.keys() ; e.hasMoreElements() ; ) {
            
            String e1 = (String)e.nextElement();
            if(!e1.startsWith(peoplegroupID))
                continue;
            Vector tempNames = (Vector)excludedCompNamesForType.get(e1);
            for(int nameIndex=0;nameIndex<tempNames.size();nameIndex++){
                String tempName = (String)tempNames.get(nameIndex);
                if (!toReturn1.contains(tempName))
                    toReturn1.add(tempName);
            }
        }
        return toReturn1;
    }
    
    /**
     * Keys are matched by the "user:" prefix, which is dropped, and the descriptors are joined
     * with ','; null when no user has such rules.
     */
    public ArrayList getExcludedDescriptorsForComps(String userName) { // Entries of the form type:component:descriptors
        ArrayList toReturn = null;
        if ( excludedDescriptorsForComponents == null || excludedDescriptorsForComponents.size() == 0 )
            return toReturn;
        String peoplegroupID=userName+":";
        ArrayList toReturn1 = new ArrayList();
        for (Enumeration e = excludedDescriptorsForComponents.keys() ; e.hasMoreElements() ; ) {
            String uTestsList ="";
            
            String e1 = (String)e.nextElement();
            if(!e1.startsWith(peoplegroupID))
                continue;
            uTestsList =  ((Vector)excludedDescriptorsForComponents.get(e1)).toString();
            uTestsList = uTestsList.substring(1,uTestsList.length()-1);
            uTestsList = StringUtils.replace(uTestsList,", ",",");
            e1=e1.substring(e1.indexOf(":")+1);
            toReturn1.add(e1+":"+uTestsList);
        }
        return toReturn1;
        
    }
    
    /**
     * Same prefix matching and joining as getExcludedDescriptorsForComps, over
     * excludedDescriptorsByTests.
     */
    public ArrayList getExcludedDescriptorsForTest(String userName) {// Entries of the form type:component#test:descriptors
        ArrayList toReturn = null;
        if ( excludedDescriptorsByTests == null || excludedDescriptorsByTests.size() == 0 )
            return toReturn;
        String peoplegroupID=userName+":";
        ArrayList toReturn1 = new ArrayList();
        for (Enumeration e = excludedDescriptorsByTests.keys() ; e.hasMoreElements() ; ) {
            String uTestsList ="";
            
            String e1 = (String)e.nextElement();
            if(!e1.startsWith(peoplegroupID))
                continue;
            uTestsList =  ((Vector)excludedDescriptorsByTests.get(e1)).toString();
            uTestsList = uTestsList.substring(1,uTestsList.length()-1);
            uTestsList = StringUtils.replace(uTestsList,", ",",");
            e1=e1.substring(e1.indexOf(":")+1);
            toReturn1.add(e1+":"+uTestsList);
        }
        return toReturn1;
    }
    
    public ArrayList getIncludedDescriptorsForTest(String userName) {// Entries of the form type:component#test:descriptors
        ArrayList toReturn = null;
        if ( includedDescriptorsByTests == null || includedDescriptorsByTests.size() == 0 )
            return toReturn;
        String peoplegroupID=userName+":";
        ArrayList toReturn1 = new ArrayList();
        for (Enumeration include = includedDescriptorsByTests.keys() ; include.hasMoreElements() ; ) {
            String uTestsList ="";
            
            String e1 = (String)include.nextElement();
            if(!e1.startsWith(peoplegroupID))
                continue;
            uTestsList =  ((Vector)includedDescriptorsByTests.get(e1)).toString();
            uTestsList = uTestsList.substring(1,uTestsList.length()-1);
            uTestsList = StringUtils.replace(uTestsList,", ",",");
            e1=e1.substring(e1.indexOf(":")+1);
            toReturn1.add(e1+":"+uTestsList);
        }
        return toReturn1;
    }
    
    public ArrayList getExcludedTests(String userName) {
        
        if (userName==null || userName.length()==0) return null;
        
        ArrayList toReturn = null;
        String[] excludeTestArr = (String[] ) excludedTestsForUser.get(userName);
        if ( excludeTestArr == null)
            return toReturn;
        ArrayList excludeTestList = new ArrayList(Arrays.asList(excludeTestArr));
        return excludeTestList;
        
    }
    
    
    /**
     * Trims a non-empty ID before lookup; the stored keys are the IDs as passed to
     * createMemCopyForUser.
     */
    public ArrayList getExcludedZones(String userName) {
        
        if (userName!=null && !userName.equals("")) { userName = userName.trim(); }
        
        ArrayList toReturn = null;
        String[] excludeZoneArr = (String[] ) excludedZonesForUser.get(userName);
        if (excludeZoneArr == null)
            return toReturn;
        ArrayList excludeZoneList = new ArrayList(Arrays.asList(excludeZoneArr));
        return excludeZoneList;
        
    }
    
    
    public ArrayList getExcludedService(String userName) {
        
    	if (userName!=null && !userName.equals("")) { userName = userName.trim(); }
        
        ArrayList toReturn = null;
        String[] excludeSiteArr = (String[] ) excludedServiceForUser.get(userName);
        if (excludeSiteArr == null)
            return toReturn;
        ArrayList excludeSiteList = new ArrayList(Arrays.asList(excludeSiteArr));
        return excludeSiteList;
        
    }
    
    public ArrayList getExcludedSegment(String userName) {
        
    	if (userName!=null && !userName.equals("")) { userName = userName.trim(); }
        
        ArrayList toReturn = null;
        String[] excludeSegmentArr = (String[] ) excludedSegmentForUser.get(userName);
        if (excludeSegmentArr == null)
            return toReturn;
        ArrayList excludeSegmentList = new ArrayList(Arrays.asList(excludeSegmentArr));
        return excludeSegmentList;
        
    }
    
    
    /**
     * Tests counterpart of getAllExcludedLayersByType: the argument is matched against the user
     * part of each key, and results read "type:t1,t2".
     */
    public ArrayList getExcludedTestsForAllTypes(String compType){
        
        ArrayList toReturn = null;
        if ( exculdedTestsByTypeForUser == null || exculdedTestsByTypeForUser.size() == 0 )
            return toReturn;
        ArrayList toReturn1 = new ArrayList();
        String compType1=compType+":";
        for (Enumeration e = exculdedTestsByTypeForUser.keys() ; e.hasMoreElements() ; ) {
            String uTestsList ="";
            
            String e1 = (String)e.nextElement();
            if(!e1.startsWith(compType1))
                continue;
            uTestsList =  ((Vector)exculdedTestsByTypeForUser.get(e1)).toString();
            uTestsList = uTestsList.substring(1,uTestsList.length()-1);
            uTestsList = StringUtils.replace(uTestsList,", ",",");
            e1=e1.substring(e1.indexOf(":")+1);
            toReturn1.add(e1+":"+uTestsList);
        }
        
        return toReturn1;
        
    }
    
    /**
     * Returns tests excluded for compType merged with the "ALL" list, type-specific first and
     * without duplicates. Returns null when no user has per-type test rules or neither key exists.
     */
    public ArrayList getExcludedTestsForType(String userName, String compType) {
        
        ArrayList toReturn = null;
        if ( exculdedTestsByTypeForUser == null || exculdedTestsByTypeForUser.size() == 0 )
            return toReturn;
        Vector excludeTestForType = (Vector)exculdedTestsByTypeForUser.get(userName+":"+compType);
        
        if ( excludeTestForType == null ) {
            excludeTestForType = (Vector)exculdedTestsByTypeForUser.get(userName+":ALL");
            if ( excludeTestForType == null )
                return toReturn;
        }
        
        ArrayList excludeTestList = new ArrayList();
        int excludeTestForTypeSz = excludeTestForType.size();
        for(int i=0; i<excludeTestForTypeSz; i++){
            String extest = (String)excludeTestForType.get(i);
            if (!excludeTestList.contains(extest))
                excludeTestList.add(extest);
        }
        Vector excludeTestForAllType = (Vector)exculdedTestsByTypeForUser.get(userName+":ALL");
        if ( excludeTestForAllType != null ){
            int excludeTestForAllTypeSz = excludeTestForAllType.size();
            for(int i=0; i<excludeTestForAllTypeSz; i++){
                String extest = (String)excludeTestForAllType.get(i);
                if (!excludeTestList.contains(extest))
                    excludeTestList.add(extest);
            }
            
        }
        return excludeTestList;
        
    }
    /**
     * Exact lookup of "user:type:comp"; returns a deduplicated copy or null.
     */
    public ArrayList getExcludeDescriptorTestsForTypeComp(String userName, String compType,String compName){
        
        ArrayList toReturn = null;
        if ( exculdedTestsByDescriptorsForUser == null || exculdedTestsByDescriptorsForUser.size() == 0 )
            return toReturn;
        Vector excludeDescriptorTestForType = (Vector)exculdedTestsByDescriptorsForUser.get(userName+":"+compType+":"+compName);
        
        if ( excludeDescriptorTestForType == null ) {
            return toReturn;
        }
        
        ArrayList excludeTestList = new ArrayList();
        int excludeTestForTypeSz = excludeDescriptorTestForType.size();
        for(int i=0; i<excludeTestForTypeSz; i++){
            String extest = (String)excludeDescriptorTestForType.get(i);
            if (!excludeTestList.contains(extest))
                excludeTestList.add(extest);
        }
        
        return excludeTestList;
        
    }
    
    public ArrayList getIncludedDescriptorTestsForTypeComp(String userName, String compType,String compName){
        
        ArrayList toReturn = null;
        if ( includedTestsByDescriptorsForUser == null || includedTestsByDescriptorsForUser.size() == 0 )
            return toReturn;
        Vector includedDescriptorTestForType = (Vector)includedTestsByDescriptorsForUser.get(userName+":"+compType+":"+compName);
        
        if ( includedDescriptorTestForType == null ) {
            return toReturn;
        }
        
        ArrayList excludeTestList = new ArrayList();
        int excludeTestForTypeSz = includedDescriptorTestForType.size();
        for(int i=0; i<excludeTestForTypeSz; i++){
            String extest = (String)includedDescriptorTestForType.get(i);
            if (!excludeTestList.contains(extest))
                excludeTestList.add(extest);
        }
        
        return excludeTestList;
        
    }
    
    /**
     * 0 means not parsed yet, 1 parsed with entries, 2 parsed with an empty section.
     */
    public int isMemCopyCreatedForUser(String userName){
        Boolean aval = (Boolean)memCopyUser.get(userName);
        if ( aval == null )
            return 0;
        else
            if ( aval.booleanValue() )
                return 1;
            else
                return 2;
    }
    
    /**
     * Filters alert rows for a user. queryResults is flat, seven entries per row: component names
     * ('/'-separated), type, layer, comma-separated descriptor entries, alert text, recipients and
     * severity. The result keeps this layout for the rows that survive, with names and descriptor
     * entries narrowed. newSetKeys and newSetValues are parallel: key "type#componentName", value
     * a real component type. A user without rules gets queryResults itself back.
     */
    public Vector filterMailAlertsForUser(User user, Vector queryResults, Vector newSetKeys, Vector newSetValues){
        String UserID = user.getLoginID();
        String compname="";
        String configPath = EgInstallInfo.getInstallDir() + "/manager/config/";
        
        List serversList= null;
        // Both files are read fresh on each call; the rules used below still come from the cached
        // tables.
        IniFile enableShowHostSystemIniFilePtr  = new IniFile(configPath+"eg_ui.ini") ;
        IniFile trbltkktFilterIniFilePtr = new IniFile(configPath+"eg_TroubleTicketFilter.ini") ;
        
        
        String isEnabled=enableShowHostSystemIniFilePtr.getValue("HOST_SYSTEM","Show_HostSystem");
        // The MailFilter_Option section is keyed by user ID. "Descriptors_Only" (any case)
        // switches to include mode, where only DESCRIPTOR|Include rules decide. A missing, blank
        // or other value means exclusion mode.
        String descFilterOption = trbltkktFilterIniFilePtr.getValue("MailFilter_Option", UserID);
        
        String descFilterOptionForJSP="All_Elements";
        
        
        if(descFilterOption!=null && descFilterOption.trim().length()!=0)
            descFilterOptionForJSP=descFilterOption;
        
        boolean descriptorsOnly=false;
        
        if(descFilterOptionForJSP!=null && descFilterOptionForJSP.equalsIgnoreCase("Descriptors_Only"))  {
            descriptorsOnly=true;
        }
        
        // A blank or missing Show_HostSystem counts as "CompType", so Host_system rows are
        // expanded into child types unless the setting is HostSystem.
        if(isEnabled != null && isEnabled.trim().length()!=0)  {
            
        }else{
            isEnabled="CompType";
        }
        EgDiscInfoHelper discInfoHelper=new EgDiscInfoHelper();
        EgMappingInfo mInfo=null;
        boolean isAllComponentAccess =  user.getUserRole().hasAllComponentAccess();
        if(isEnabled != null && !isEnabled.equalsIgnoreCase("HostSystem") ){
            serversList = new LinkedList();
            if(!isAllComponentAccess){
                serversList = user.getServers(false);
                // For users limited to some servers, each assigned "type:host:..." not already
                // ending ":NULL" also adds "type:host:NULL". Example: "Disk:h1:c1" adds
                // "Disk:h1:NULL". Each such entry needs at least two ':'-separated tokens, or
                // nextToken throws.
                if(serversList != null  && serversList.size() > 0){
                    List alertMailServersList= new LinkedList();
                    for(int setIndex=0; setIndex<serversList.size(); setIndex++) {
                        String compNameFullNameFormat= (String)serversList.get(setIndex);
                        if(compNameFullNameFormat !=null &&  !compNameFullNameFormat.endsWith(":NULL") ) { //For H.S we need not show NULL conf.Comp
                            StringTokenizer compNameTokens = new StringTokenizer(compNameFullNameFormat,":");
                            String compType = compNameTokens.nextToken();
                            String compName = compNameTokens.nextToken();
                            if(compType!=null && compName!=null && compType.trim().length()>0 && compName.trim().length()>0 ) {
                                alertMailServersList.add(compType+":"+compName+":"+"NULL");
                            }
                        }
                    }
                    
                    if(alertMailServersList!=null && alertMailServersList.size()>0) {
                        serversList.addAll(alertMailServersList);
                    }
                }
            }
            String reportLanguage = IniUI.getInstance().getDefaultLanguage();
            mInfo = new EgMappingInfo(reportLanguage);
        }
        // The reload check runs before the cache lookup so a cleared cache is rebuilt here; the
        // rebuild passes false to skip a second check.
        checkForUpdate();
        int isCreated= isMemCopyCreatedForUser(UserID);
        if (isCreated == 0 )
            isCreated= createMemCopyForUser(UserID, false);
        if (isCreated == 0)
            return queryResults;
        else
            if ( isCreated == 2)
                return queryResults;
        
        int compNum = 0 ;
        // Integer division ignores a trailing group of fewer than seven entries; for example, 15
        // entries give 2 rows.
        int numCompToDisplay = queryResults.size()/7;
        
        Vector returnVector = new Vector();
        // Lookups below read these copies rather than the caller's vectors.
        Vector newSetKeysClone = new Vector(newSetKeys);
        Vector newSetValuesClone = new Vector(newSetValues);
        ArrayList compNameRelatedSkippedCompNames = null; String compName = null;
        ArrayList uLayersList = null;
        ArrayList uCompTypesList = null;
        ArrayList uTestsList = null;
        ArrayList uZoneList = null;
        ArrayList uServiceList = null;
        ArrayList uSegmentList = null;
        String compTypeName = null;
        String layerName = null;
        
        // Exclusion lists are loaded only in exclusion mode. While they are null, the zone,
        // service, segment, type, layer and global test filters below do nothing.
        if (!descriptorsOnly) {
        
	        uLayersList =  getExcludedLayersForUser(UserID);
	        uCompTypesList = getExcludedCompTypesForUser(UserID);
	        uTestsList =  getExcludedTests(UserID);
	        uZoneList =  getExcludedZones(UserID);
	        uServiceList=   getExcludedService(UserID);
	        
	        uSegmentList=   getExcludedSegment(UserID);
	        
        }
        
        
        Set uZoneComponentsList=null;
        boolean zoneFilteringFlagOn=false;
        
        // Each zone contributes its components "type:host:comp" plus "Host_system:host:NULL", so
        // host rows for those hosts drop with the components. Every returned name must contain two
        // ':', or substring throws.
        if(uZoneList!=null && uZoneList.size()>0){
            zoneFilteringFlagOn=true;
            uZoneComponentsList = new TreeSet();
            for (int zoneInd=0;zoneInd<uZoneList.size();zoneInd++ ){
                String zoneNamee = (String)uZoneList.get(zoneInd);
                ArrayList compNames = groupinfo.getAllComponentsUnderZone(zoneNamee,true);
                int compNameSz = compNames.size();
                for(int i=0; i<compNameSz; i++){
                    String comNameTemp = (String)compNames.get(i);
                    String hostName = comNameTemp.substring(comNameTemp.indexOf(":")+1); // For ex: Host1:c1
                    String hostNameTemp =  hostName.substring(0, hostName.indexOf(":")); // For ex: Host1
                    uZoneComponentsList.add(comNameTemp);
                    uZoneComponentsList.add("Host_system:"+hostNameTemp+":NULL");
                }
            }
        }
        Set uServiceCompList=null;
        boolean serviceFilterFlagOn=false;
        if(uServiceList!=null && uServiceList.size()>0){
            serviceFilterFlagOn=true;
            uServiceCompList =new TreeSet();
            for (int zoneInd=0;zoneInd<uServiceList.size();zoneInd++ ){
                String serviceName = (String)uServiceList.get(zoneInd);
                Vector comNames = topoInfo.getComponentsForSite(serviceName,2);
                int compNameSz = comNames.size();
                for(int i=0; i<compNameSz; i++){
                    String comNameTemp = (String)comNames.get(i);
                    String hostName = comNameTemp.substring(comNameTemp.indexOf(":")+1); // For ex: Host1:c1
                    String hostNameTemp =  hostName.substring(0, hostName.indexOf(":")); // For ex: Host1
                    uServiceCompList.add(comNameTemp);
                    uServiceCompList.add("Host_system:"+hostNameTemp+":NULL");
                }
            }
        }
        Set uSegmentCompList=null;
        boolean segmentFilterFlagOn=false;
        if(uSegmentList!=null && uSegmentList.size()>0){
        	segmentFilterFlagOn=true;
        	uSegmentCompList =new TreeSet();
            for (int zoneInd=0;zoneInd<uSegmentList.size();zoneInd++ ){
                String segmentName = (String)uSegmentList.get(zoneInd);
                List  comNames = Arrays.asList(topoInfo.getAllServers(segmentName));
                int compNameSz = comNames.size();
                for(int i=0; i<compNameSz; i++){
                    String comNameTemp = (String)comNames.get(i);
                    String hostName = comNameTemp.substring(comNameTemp.indexOf(":")+1); // For ex: Host1:c1
                    String hostNameTemp =  hostName.substring(0, hostName.indexOf(":")); // For ex: Host1
                    uSegmentCompList.add(comNameTemp);
                    uSegmentCompList.add("Host_system:"+hostNameTemp+":NULL");
                }
            }
        }
        int startOffset = 0;
        Vector skippedCompTypesForLocale=new Vector();
        
        EgExternalInfo egExternalInfo=null;
        // Filters run in a fixed order. First come zone, service, segment, component type, layer
        // and per-type layer. Then Host_system expansion, component names, layer per real type,
        // global tests and per-type tests, and descriptors last. Any continue drops the row.
        for( compNum = 0 ; compNum < numCompToDisplay ; compNum++, startOffset += 7 ){
            String vect_compName1= (String) queryResults.get(startOffset);//For Ex:Host1:c1 (or) Host1
            compName = vect_compName1;
            compTypeName = (String) queryResults.get(startOffset+1);// For Ex:Disk
            layerName = (String) queryResults.get(startOffset+2);// For Ex:c
            
            String descForOutPut = (String) queryResults.get(startOffset+3);// Comma separated descriptor entries
            String alertText = (String) queryResults.get(startOffset+4);
            String toAlertList = (String) queryResults.get(startOffset+5);// For Ex: user1,user2 (Internal System Usage(for alertLog))
            String severityOfAlert =  (String) queryResults.get(startOffset+6);// For Ex: Major
            
            String[] compNamesTemp = StringUtils.getTokens(descForOutPut,",");
            
            if(!descriptorsOnly){
	            if(zoneFilteringFlagOn) {
	                // Rows are matched as "type:names", so a multi-component row matches only when
	                // its whole '/'-joined name is in the set.
	                if( uZoneComponentsList!=null && uZoneComponentsList.contains(compTypeName+":"+compName) ){
	                    continue;
	                }
	            }
	            if(serviceFilterFlagOn) {
	                if(  uServiceCompList!=null && uServiceCompList.contains(compTypeName+":"+compName) ){
	                    continue;
	                }
	            }
	            
	            if(segmentFilterFlagOn) {
	                if(  uSegmentCompList!=null && uSegmentCompList.contains(compTypeName+":"+compName) ){
	                    continue;
	                }
	            }
			
	            // filtering based on component type
	            if( uCompTypesList != null && uCompTypesList.contains(compTypeName))
	                continue;
			
	            //filtering based on layer
	            if( uLayersList != null && uLayersList.contains(layerName) ) {
	                continue;
	            }
	            
	            ArrayList removePDLayerList = getExcludedLayersByTypeForUser(UserID, compTypeName);
	            if ( removePDLayerList != null && removePDLayerList.contains(layerName) ) continue;
			
			
	            ArrayList compList=new ArrayList();
	            ArrayList uCompNamesList=new ArrayList();
	            // In non-HostSystem mode a Host_system row is expanded into child types. A child
	            // type in the excluded type list replaces compTypeName and is recorded for the
	            // skipped-type message. The remaining child types go into compList together with
	            // their excluded names. If every child type is excluded, compList is empty and the
	            // row is dropped.
	            if((isEnabled!=null && compTypeName!=null) && (!isEnabled.equalsIgnoreCase("HostSystem")
	                    && compTypeName.equalsIgnoreCase("Host_system"))){// filtering Host_system is enabled from UI
	                try{
	                    compname = discInfoHelper.getCompTypeForHostSystem(compTypeName,compName,compNamesTemp,isAllComponentAccess,mInfo,serversList,false,true);
	                }catch(Exception e){
	                    e.printStackTrace();
	                }
	                if(compname !=null ) {
	                    StringTokenizer tempCompTypes = new StringTokenizer(compname,",");
	                    String tempComp=null;
	                    while(tempCompTypes.hasMoreTokens()){
	                        tempComp=tempCompTypes.nextToken();
	                        if(tempComp != null && !tempComp.equals("")) {
	                            tempComp=tempComp.trim();
	                        }
	                        
	                        if(compTypeName!=null && uCompTypesList!=null && uCompTypesList.contains(tempComp)) {//To check whether Hoststem Skipped compType is ChildType(Parent)
	                            compTypeName=tempComp;
	                            if(skippedCompTypesForLocale!=null && !skippedCompTypesForLocale.contains(tempComp)){
	                                skippedCompTypesForLocale.add(tempComp);
	                            }
	                            continue;                   
	                        }
	                        
	                        compList.add(tempComp);
	                        ArrayList tempRelatedSkippedCompNams=getExcludedCompNamesForType(UserID,tempComp,true);
	                        if(tempRelatedSkippedCompNams !=null && !tempRelatedSkippedCompNams.isEmpty() ){
	                            if(compNameRelatedSkippedCompNames==null) {//Initialize
	                                compNameRelatedSkippedCompNames=new ArrayList();
	                            }
	                            compNameRelatedSkippedCompNames.addAll(tempRelatedSkippedCompNams);   
	                        }
	                    }
	                    if(compList!=null && compList.isEmpty()){
	                        continue;
	                    }
	                }
	            } else {
	                compList.add(compTypeName);
	                compNameRelatedSkippedCompNames=getExcludedCompNamesForType(UserID,compTypeName,true);
	            }
	            //filtering based on component names.
	            if(compNameRelatedSkippedCompNames !=null) {   
	                // indexOf > 0 marks a row naming several components joined by '/'. A name
	                // excluded for a type switches compTypeName to that type. comp is the names
	                // rejoined, and names and entries are recomputed only when it differs from the
	                // original.
	                if(vect_compName1.indexOf("/")>0){
	                    
	                    String[] tempCompNames=StringUtils.getTokens(vect_compName1,"/");
	                    if(tempCompNames==null || tempCompNames.length==0){
	                        continue;
	                    }
	                    String comp="";
	                    for(int cNameIndex=0;cNameIndex<tempCompNames.length;cNameIndex++){
	                        String tempCompName=tempCompNames[cNameIndex];
	                        for(int cTypeIndex=0; cTypeIndex<compList.size();cTypeIndex++){
	                            String cType=(String)compList.get(cTypeIndex);
	                            if(compNameRelatedSkippedCompNames.contains(cType+":"+tempCompName)) {
	                                compTypeName=cType;
	                                if(skippedCompTypesForLocale!=null && !skippedCompTypesForLocale.contains(cType)) {
	                                    skippedCompTypesForLocale.add(cType);
	                                }
	                            }
	                        }
	                        comp +=(tempCompName+"/");
	                    }
	                    if(comp.length()!=0){
	                        comp=comp.substring(0,comp.length()-1);
	                        if(vect_compName1.equals(comp)){ //If no change in vect_compName1
	                            
	                        }else{ //Filter Vector(descrition) by changed(New vect_compName1) vect_compName1
	                            ArrayList multipleHostsList = new ArrayList();
	                            String[] vect_compName1Tokens=StringUtils.getTokens(comp,"/");
	                            for(int cNameIndex=0;cNameIndex<vect_compName1Tokens.length;cNameIndex++){
	                                String tempCompName=vect_compName1Tokens[cNameIndex].trim();
	                                ArrayList allComponentTypesLocal = getRealCompTypes(compTypeName+"#"+tempCompName,newSetKeysClone,newSetValuesClone);
	                                if( allComponentTypesLocal != null ){
	                                    multipleHostsList.add(tempCompName);
	                                    multipleHostsList.add(allComponentTypesLocal);
	                                }
	                            }
	                            ArrayList descCompVector = getRelevantDescription(descForOutPut,multipleHostsList);
	                            if( descCompVector ==null || descCompVector.size() ==0 || descCompVector.size() !=2) {
	                                continue;
	                            }else{
	                                vect_compName1=(String)descCompVector.get(0);
	                                descForOutPut=(String)descCompVector.get(1);
	                            }
	                        }
	                        
	                        
	                    }
	                }else{
	                    // A single name is kept in uCompNamesList whenever some type in compList
	                    // does not exclude it, so the row is dropped only when every type excludes
	                    // the name. A type that excludes it still replaces compTypeName and is
	                    // recorded.
	                    for(int cTypeIndex=0; cTypeIndex<compList.size();cTypeIndex++){
	                        String cType=(String)compList.get(cTypeIndex);
	                        if(compNameRelatedSkippedCompNames.contains(cType+":"+vect_compName1)) {
	                            compTypeName=cType;
	                            if(skippedCompTypesForLocale!=null && !skippedCompTypesForLocale.contains(cType)) {
	                                skippedCompTypesForLocale.add(cType);
	                            }
	                        }else if(uCompNamesList!=null && !uCompNamesList.contains(vect_compName1)){
	                            uCompNamesList.add(vect_compName1);
	                        }       
	                    }
	                    if(uCompNamesList!=null && uCompNamesList.isEmpty()){
	                        continue;
	                    }
	                }
	            }
	            
	            // Keeps only components whose real types are not layer-excluded, and only the
	            // descriptor entries relevant to them. getRelevantDescription returns a
	            // two-element list [names, entries]; any other result drops the row.
	            if( descForOutPut != null && descForOutPut.length() > 0){
			    
	                ArrayList removePDLayerList2 = getExcludedLayersByTypeForUser(UserID, compTypeName);
	                if ( removePDLayerList2 != null && removePDLayerList2.contains(layerName) ){
	                    continue;
	                }
			    
	                String[] compNamesArr = StringUtils.getTokens(vect_compName1,"/");
	                if(compNamesArr == null || compNamesArr.length == 0)  continue; 
	                ArrayList multipleHostsList = new ArrayList();
	                for(int i=0; i< compNamesArr.length; i++){
	                    String compNameTemp = compNamesArr[i].trim();
	                    ArrayList allComponentTypesLocal = getRealCompTypes(compTypeName+"#"+compNameTemp,newSetKeysClone,newSetValuesClone);
				    
	                    if ( allComponentTypesLocal != null ){
	                        for(int j=0;j<allComponentTypesLocal.size();j++){
	                            String compTypeTemp=(String)allComponentTypesLocal.get(j);
	                            ArrayList removePDLayerList3 = getExcludedLayersByTypeForUser(UserID, compTypeTemp);
	                            if ( removePDLayerList3 != null && removePDLayerList3.contains(layerName) ){
	                                // j is decremented before the remove so the next iteration
	                                // reads the element that shifts into the removed slot.
	                                j--;
	                                allComponentTypesLocal.remove(compTypeTemp);
	                            }
	                            
	                        }
	                        // This continue moves to the next component, so one whose types were
	                        // all excluded is left out of multipleHostsList.
	                        if (allComponentTypesLocal.size() == 0)
	                            continue;
	                        multipleHostsList.add(compNameTemp);
	                        multipleHostsList.add(allComponentTypesLocal);
	                    }
	                }
				
				
	                ArrayList descCompVector = getRelevantDescription(descForOutPut,multipleHostsList);
				
	                if( descCompVector != null && descCompVector.size() != 0 && descCompVector.size()==2){
	                    vect_compName1 = (String)descCompVector.get(0);
	                    descForOutPut = (String)descCompVector.get(1);
	                }else{
	                    continue;
	                }	
	            }
			
	            
	            // After entries for globally excluded tests are removed, names and entries are
	            // recomputed so components left without entries drop out.
	            if(uTestsList!=null && uTestsList.size() >0){
	                //filtering based on tests at all component Types
	                descForOutPut=getFinalDesc_Tests_Filter(descForOutPut, uTestsList);
	                if(descForOutPut.length()==0)
	                    continue;
	                else {
	                    ArrayList multipleHostsList2 = new ArrayList();
	                    String[] compNamesArr2 = StringUtils.getTokens(vect_compName1,"/");
	                    for(int i=0; i< compNamesArr2.length; i++){
	                        String compNameTemp = compNamesArr2[i].trim(); // For Ex: c1
	                        ArrayList allComponentTypesLocal2 = getRealCompTypes(compTypeName+"#"+compNameTemp,newSetKeysClone,newSetValuesClone);
	                        if(allComponentTypesLocal2  != null){
	                            multipleHostsList2.add(compNameTemp);
	                            multipleHostsList2.add(allComponentTypesLocal2);
	                        }
	                    }
	                    ArrayList descCompVector2 = getRelevantDescription(descForOutPut,multipleHostsList2);
	                    if( descCompVector2 !=null && descCompVector2.size() !=0 && descCompVector2.size()==2){
	                        vect_compName1=(String)descCompVector2.get(0);
	                        descForOutPut=(String)descCompVector2.get(1);
	                    }else{
	                        continue;
	                    }
	                }
	            }
	            
	            
	            
	            //filtering based on tests at that component Type
	            ArrayList uTestsListPerType = getExcludedTestsForType(UserID,compTypeName);
	            if( uTestsListPerType!=null && uTestsListPerType.size() >0){
	                descForOutPut = getFinalDesc_Tests_Filter(descForOutPut, uTestsListPerType);
	                if(descForOutPut.length() == 0){
	                    continue;
	                }else{
	                    ArrayList multipleHostsList2 = new ArrayList();
	                    String[] compNamesArr2 = StringUtils.getTokens(vect_compName1,"/");
	                    for(int i=0; i< compNamesArr2.length; i++){
	                        String compNameTemp = compNamesArr2[i].trim(); // For Ex: c1
	                        ArrayList allComponentTypesLocal2 = getRealCompTypes(compTypeName+"#"+compNameTemp,newSetKeysClone,newSetValuesClone);
	                        if(allComponentTypesLocal2  != null){
	                            multipleHostsList2.add(compNameTemp);
	                            multipleHostsList2.add(allComponentTypesLocal2);
	                        }
	                    }
	                    ArrayList descCompVector2 = getRelevantDescription(descForOutPut,multipleHostsList2);
	                    if( descCompVector2 !=null && descCompVector2.size() !=0 && descCompVector2.size()==2){
	                        vect_compName1=(String)descCompVector2.get(0);
	                        descForOutPut=(String)descCompVector2.get(1);
	                    }else{
	                        continue;
	                    }
	                }
	                
	            }
	            
	            
	            
	            //Filtering Descriptors
	            if(descForOutPut !=null && descForOutPut.length() >0){
	                // Each descriptor entry has five '|' fields: 0 site or component, 1 descriptor
	                // with a one-character prefix, 2 the test text, 3 severity, 4 adapter. Entries
	                // with any other field count are dropped. StringTokenizer skips empty fields,
	                // so an entry with an empty field counts as fewer than five.
	                StringTokenizer  descForOutPutTokens=new StringTokenizer(descForOutPut,",");
	                if(descForOutPutTokens !=null){
	                    String tempFinalPath="";
	                    StringBuffer tempFinalDescForOutPut=new StringBuffer();
	                    while (descForOutPutTokens.hasMoreTokens()){  
	                        
	                        String tempDescForOutPut=descForOutPutTokens.nextToken(); 
	                        
	                        StringTokenizer descResultsTokens = new StringTokenizer(tempDescForOutPut,"|");
	                        if(descResultsTokens.countTokens()==5){
	                            descResultsTokens.nextToken(); //SiteNameOrComp
	                            String tempDescFiltUser=descResultsTokens.nextToken();
	                            String tempAlertText=descResultsTokens.nextToken();
	                            descResultsTokens.nextToken(); //AlertSev
	                            String tempAdapterName=descResultsTokens.nextToken();
	                            String[] compNameTokens = StringUtils.getTokens(vect_compName1,"/");
	                            boolean flag1 = false;
	                            // An entry is kept when some component and one of its real types
	                            // pass four checks. The adapter (field 4) must be in
	                            // getAgentsFor's result, and field 2 must not be excluded for that
	                            // type. Then either no descriptor rule lists field 2 for the
	                            // component or its type prefix, or the descriptor is not in the
	                            // excluded list for that test. The first component that passes is
	                            // added to the path and the search stops.
	                            for(int k=0; k<compNameTokens.length; k++){
	                                String compNameTemp = compNameTokens[k].trim(); // For Ex: c1
	                                // Each name must contain ':'; the text before the first ':' is
	                                // the fallback key for descriptor rules when the full name has
	                                // none.
	                                String compTypeName1=compNameTemp.substring(0,compNameTemp.indexOf(":")); 
	                                ArrayList list2 = getRealCompTypes(compTypeName+"#"+compNameTemp,newSetKeysClone,newSetValuesClone);
	                                if(list2!=null){
	                                    int sz2=list2.size();
	                                    for(int j=0; j<sz2 ; j++){
	                                        
	                                        String compTypeTemp=(String)list2.get(j);
	                                        
	                                        if(egExternalInfo == null) {
	                                        	egExternalInfo = new EgExternalInfo("manager");
	                                        }
	                                        
	                                        List testPresentList=egExternalInfo.getAgentsFor(tempAlertText,compTypeTemp,compTypeName1);
	                                        
	                                        int testStatus=0;//no filtering(i.e if test is applied for that component)
	                                        int descStatus=0;//no filtering(i.e if descriptor is applied for that component)
	                                        if(testPresentList!=null && testPresentList.contains(tempAdapterName)){
	                                        	testStatus=1;//no filtering
	                                        }else{
	                                            continue;
	                                        }
	                                        
	                                        ArrayList uTestsListTemp = getExcludedTestsForType(UserID,compTypeTemp);
							    
	                                        if(uTestsListTemp !=null && uTestsListTemp.contains(tempAlertText)){
	                                            testStatus=2;//filtering
	                                            
	                                        }
	                                        
	                                        if(testStatus==2){
	                                            continue;
	                                        }else{ // If the test not filtered for specific componentType go for specific component/descriptor
	                                            ArrayList exDesc = getExcludeDescriptorTestsForTypeComp(UserID, compTypeTemp,compNameTemp);
								    
	                                            if(exDesc==null || exDesc.size()==0){
	                                                exDesc = getExcludeDescriptorTestsForTypeComp(UserID, compTypeTemp,compTypeName1); //Check for eg: Disk descriptors
	                                            }
						
	                                            if(exDesc !=null && exDesc.contains(tempAlertText)){
	                                                descStatus=3;
	                                                
	                                            }
	                                            if(descStatus==0){
	                                                flag1 = true;
	                                                break;
	                                            }else if(descStatus==3){
	                                                // Field 1 carries a one-character prefix before the
	                                                // descriptor name, which is dropped before
	                                                // comparing.
	                                                String descNameTemp=tempDescFiltUser.substring(1);
	                                                ArrayList exTestDescTemp=  getExcludedDescriptorsForTest(UserID,compTypeTemp,compNameTemp,tempAlertText);
	                                                if(exTestDescTemp ==null || !exTestDescTemp.contains(descNameTemp)){
	                                                    flag1=true;//Descriptor is not excluded for this test
	                                                    break;
	                                                }
	                                            }
	                                        }
	                                    }
	                                    if(flag1){
	                                        // A name already first or last in the path is not
	                                        // added again; the path keeps a trailing '/' until the
	                                        // final trim.
	                                        if(!tempFinalPath.startsWith(compNameTemp+"/") && !tempFinalPath.endsWith("/"+compNameTemp+"/")) {
	                                            tempFinalPath+=compNameTemp+"/";   
	                                        }
	                                        break;
	                                    }
	                                }
	                            }
	                            
	                            if(!flag1){
	                                continue;  
	                            }else{
	                                tempFinalDescForOutPut.append(tempDescForOutPut);
	                                tempFinalDescForOutPut.append(",");
	                            }
	                            
	                        }
	                    }
	                    // The row is dropped when no entry survives; otherwise names and entries
	                    // lose their trailing separator.
	                    if(tempFinalDescForOutPut.length()==0 || tempFinalPath.length()==0){
	                        continue;
	                    }else{
	                        vect_compName1=tempFinalPath.substring(0,tempFinalPath.length()-1);
	                        descForOutPut=tempFinalDescForOutPut.substring(0,tempFinalDescForOutPut.length()-1);
	                    }
	                }
	            } 
	        }else if(descriptorsOnly  && descForOutPut !=null && descForOutPut.length() >0){
	        	
	        	//Filtering Descriptors
	            if(descForOutPut !=null && descForOutPut.length() >0){
	                StringTokenizer  descForOutPutTokens=new StringTokenizer(descForOutPut,",");
	                if(descForOutPutTokens !=null){
	                    String tempFinalPath="";
	                    StringBuffer tempFinalDescForOutPut=new StringBuffer();
	
	                    while (descForOutPutTokens.hasMoreTokens()){  
	                        String tempDescForOutPut=descForOutPutTokens.nextToken(); 
	
	                        StringTokenizer descResultsTokens = new StringTokenizer(tempDescForOutPut,"|");
	                        if(descResultsTokens.countTokens()==5){
	                            descResultsTokens.nextToken(); //SiteNameOrComp
	                            String tempDescFiltUser=descResultsTokens.nextToken();
	                            String tempAlertText=descResultsTokens.nextToken();
	                            descResultsTokens.nextToken(); //AlertSev
	                            String tempAdapterName=descResultsTokens.nextToken();
	                            String[] compNameTokens = StringUtils.getTokens(vect_compName1,"/");
	                            boolean flag1 = false;
	                            for(int k=0; k<compNameTokens.length; k++){
	                                String compNameTemp = compNameTokens[k].trim(); // For Ex: c1
	                                String compTypeName1=compNameTemp.substring(0,compNameTemp.indexOf(":")); 
	                                ArrayList list2 = getRealCompTypes(compTypeName+"#"+compNameTemp,newSetKeysClone,newSetValuesClone);
	                                if(list2!=null){
	                                    int sz2=list2.size();
	                                    int testStatus=0;//no filtering(i.e if test is applied for that component)
	                                    for(int j=0; j<sz2 ; j++){
	
	                                        String compTypeTemp=(String)list2.get(j);
	
	                                        if(egExternalInfo == null) {
	                                            egExternalInfo = new EgExternalInfo("manager");
	                                        }
	
	                                        List testPresentList=egExternalInfo.getAgentsFor(tempAlertText,compTypeTemp,compTypeName1);
	
	                                        if(testPresentList!=null && testPresentList.contains(tempAdapterName)){
	                                            testStatus=1;//no filtering
	                                        }else{
	                                            continue;
	                                        }
	                                        // An entry survives only if its test is on the include
	                                        // list for the component, or for its type prefix when
	                                        // the component has none. Its descriptor (field 1
	                                        // without its first character) must also be on the
	                                        // include list for that component and test.
	                                        ArrayList uTestsListTemp = getIncludedDescriptorTestsForTypeComp(UserID,compTypeTemp,compNameTemp);
	                                        if(uTestsListTemp ==null || uTestsListTemp.size() ==0){
	                                            uTestsListTemp = getIncludedDescriptorTestsForTypeComp(UserID,compTypeTemp,compTypeName1);
	                                        }
	                                        if(uTestsListTemp==null || uTestsListTemp.size()==0 ||  !uTestsListTemp.contains(tempAlertText)){
	                                            testStatus=2;//filtering
	
	                                        }
	                                        if(testStatus==2){
	                                            continue;
	                                        }else{ // The test is included, check whether the descriptor is included too
	                                            if(testStatus==1){
	                                                String descNameTemp=tempDescFiltUser.substring(1);
	                                                ArrayList uDescListTemp=  getIncludedDescriptorsForTest(UserID,compTypeTemp,compNameTemp,tempAlertText);
	                                                if(uDescListTemp !=null && uDescListTemp.contains(descNameTemp)){
	                                                    flag1 = true;
	                                                    break;
	                                                }
	
	                                            }
	                                        }
	                                    }
	                                    if(flag1){
	                                        if(!tempFinalPath.startsWith(compNameTemp+"/") && !tempFinalPath.endsWith("/"+compNameTemp+"/")) {
	                                            tempFinalPath+=compNameTemp+"/";   
	                                        }
	                                        break;
	                                    }
	                                }
	                            }
	
	                            if(!flag1){
	                                continue;  
	                            }else{
	                                tempFinalDescForOutPut.append(tempDescForOutPut);
	                                tempFinalDescForOutPut.append(",");
	                            }
	
	                        }
	                    }
	                    if(tempFinalDescForOutPut.length()==0 || tempFinalPath.length()==0){
	                        continue;
	                    }else{
	                        vect_compName1=tempFinalPath.substring(0,tempFinalPath.length()-1);
	                        descForOutPut=tempFinalDescForOutPut.substring(0,tempFinalDescForOutPut.length()-1);
	                    }
	                }
	            }
	        }
            returnVector.add(vect_compName1); //Component names left after filtering
            returnVector.add(compTypeName); //Component type may have been replaced by a skipped child type
            returnVector.add(layerName);
            returnVector.add(descForOutPut);
            returnVector.add(alertText);
            returnVector.add(toAlertList);
            returnVector.add(severityOfAlert);
        }
        // Skipped types are joined into a comma list of their localized descriptions and stored
        // for getSkippedCompType. A call that skipped nothing leaves the previous value in place.
        if(skippedCompTypesForLocale!=null && !skippedCompTypesForLocale.isEmpty()){
            String skippedCompTypesForLocaleList="";
            for(int skippedCompTypeIndex=0;skippedCompTypeIndex<skippedCompTypesForLocale.size();skippedCompTypeIndex++){
                String skippedCompTypeActual=(String)skippedCompTypesForLocale.get(skippedCompTypeIndex);
                String skippedCompTypeDesc=mInfo.getComponentTypeDescription(skippedCompTypeActual);
                skippedCompTypesForLocaleList+=skippedCompTypeDesc+",";
            }
            if(skippedCompTypesForLocaleList!=null && skippedCompTypesForLocaleList.indexOf(",")>0){
                skippedCompTypesForLocaleList=skippedCompTypesForLocaleList.substring(0,skippedCompTypesForLocaleList.lastIndexOf(","));   
            }
            setSkippedCompType(skippedCompTypesForLocaleList);
        }
        
        return returnVector;
        
    }
    
    /**
     * Same filtering for a bare user ID. The user is treated as having access to all components,
     * so an empty server list is passed to getCompTypeForHostSystem.
     */
    public Vector filterMailAlertsForUser(String UserID, Vector queryResults, Vector newSetKeys, Vector newSetValues){
        
        String compname="";
        String configPath = EgInstallInfo.getInstallDir() + "/manager/config/";
        
        List serversList= null;
        IniFile enableShowHostSystemIniFilePtr  = new IniFile(configPath+"eg_ui.ini") ;
        IniFile trbltkktFilterIniFilePtr = new IniFile(configPath+"eg_TroubleTicketFilter.ini") ;
        
        
        String isEnabled=enableShowHostSystemIniFilePtr.getValue("HOST_SYSTEM","Show_HostSystem");
        String descFilterOption = trbltkktFilterIniFilePtr.getValue("MailFilter_Option", UserID);
        
        String descFilterOptionForJSP="All_Elements";
        
        
        if(descFilterOption!=null && descFilterOption.trim().length()!=0)
            descFilterOptionForJSP=descFilterOption;
        
        boolean descriptorsOnly=false;
        
        if(descFilterOptionForJSP!=null && descFilterOptionForJSP.equalsIgnoreCase("Descriptors_Only"))  {
            descriptorsOnly=true;
        }
        
        if(isEnabled != null && isEnabled.trim().length()!=0)  {
            
        }else{
            isEnabled="CompType";
        }
        EgDiscInfoHelper discInfoHelper=new EgDiscInfoHelper();
        EgMappingInfo mInfo=null;
        // No User object is available here, so full component access is assumed.
        boolean isAllComponentAccess = true;
        if(isEnabled != null && !isEnabled.equalsIgnoreCase("HostSystem") ){
            serversList = new LinkedList();
            String reportLanguage = IniUI.getInstance().getDefaultLanguage();
            mInfo = new EgMappingInfo(reportLanguage);
        }
        // The reload check runs before the cache lookup so a cleared cache is rebuilt; the rebuild
        // passes false to skip a second check.
        checkForUpdate();
        int isCreated= isMemCopyCreatedForUser(UserID);
        if (isCreated == 0 )
            isCreated= createMemCopyForUser(UserID, false);
        if (isCreated == 0)
            return queryResults;
        else
            if ( isCreated == 2)
                return queryResults;
        
        int compNum = 0 ;
        // A trailing group of fewer than seven entries is ignored.
        int numCompToDisplay = queryResults.size()/7;
        
        Vector returnVector = new Vector();
        Vector newSetKeysClone = new Vector(newSetKeys);
        Vector newSetValuesClone = new Vector(newSetValues);
        ArrayList compNameRelatedSkippedCompNames = null; String compName = null;
        ArrayList uLayersList = null;
        ArrayList uCompTypesList = null;
        ArrayList uTestsList = null;
        ArrayList uZoneList = null;
        ArrayList uServiceList = null;
        ArrayList uSegmentList = null;
        String compTypeName = null;
        String layerName = null;
        
        if (!descriptorsOnly) {
        
	        uLayersList =  getExcludedLayersForUser(UserID);
	        uCompTypesList = getExcludedCompTypesForUser(UserID);
	        uTestsList =  getExcludedTests(UserID);
	        uZoneList =  getExcludedZones(UserID);
	        uServiceList=   getExcludedService(UserID);
	        
	        uSegmentList=   getExcludedSegment(UserID);
        }
        
        Set uZoneComponentsList=null;
        boolean zoneFilteringFlagOn=false;
        
        if(uZoneList!=null && uZoneList.size()>0){
            zoneFilteringFlagOn=true;
            uZoneComponentsList = new TreeSet();
            for (int zoneInd=0;zoneInd<uZoneList.size();zoneInd++ ){
                String zoneNamee = (String)uZoneList.get(zoneInd);
                ArrayList compNames = groupinfo.getAllComponentsUnderZone(zoneNamee,true);
                int compNameSz = compNames.size();
                for(int i=0; i<compNameSz; i++){
                    String comNameTemp = (String)compNames.get(i);
                    String hostName = comNameTemp.substring(comNameTemp.indexOf(":")+1); // For ex: Host1:c1
                    String hostNameTemp =  hostName.substring(0, hostName.indexOf(":")); // For ex: Host1
                    uZoneComponentsList.add(comNameTemp);
                    uZoneComponentsList.add("Host_system:"+hostNameTemp+":NULL");
                }
            }
        }
        Set uServiceCompList=null;
        boolean serviceFilterFlagOn=false;
        if(uServiceList!=null && uServiceList.size()>0){
            serviceFilterFlagOn=true;
            uServiceCompList =new TreeSet();
            for (int zoneInd=0;zoneInd<uServiceList.size();zoneInd++ ){
                String serviceName = (String)uServiceList.get(zoneInd);
                Vector comNames = topoInfo.getComponentsForSite(serviceName,2);
                int compNameSz = comNames.size();
                for(int i=0; i<compNameSz; i++){
                    String comNameTemp = (String)comNames.get(i);
                    String hostName = comNameTemp.substring(comNameTemp.indexOf(":")+1); // For ex: Host1:c1
                    String hostNameTemp =  hostName.substring(0, hostName.indexOf(":")); // For ex: Host1
                    uServiceCompList.add(comNameTemp);
                    uServiceCompList.add("Host_system:"+hostNameTemp+":NULL");
                }
            }
        }
        
        Set uSegmentCompList=null;
        boolean segmentFilterFlagOn=false;
        if(uSegmentList!=null && uSegmentList.size()>0){
        	segmentFilterFlagOn=true;
        	uSegmentCompList =new TreeSet();
            for (int zoneInd=0;zoneInd<uSegmentList.size();zoneInd++ ){
                String segmentName = (String)uSegmentList.get(zoneInd);
                List  comNames = Arrays.asList(topoInfo.getAllServers(segmentName));
                int compNameSz = comNames.size();
                for(int i=0; i<compNameSz; i++){
                    String comNameTemp = (String)comNames.get(i);
                    String hostName = comNameTemp.substring(comNameTemp.indexOf(":")+1); // For ex: Host1:c1
                    String hostNameTemp =  hostName.substring(0, hostName.indexOf(":")); // For ex: Host1
                    uSegmentCompList.add(comNameTemp);
                    uSegmentCompList.add("Host_system:"+hostNameTemp+":NULL");
                }
            }
        }
        
        int startOffset = 0;
        Vector skippedCompTypesForLocale=new Vector();
        
        EgExternalInfo egExternalInfo=null;
        for( compNum = 0 ; compNum < numCompToDisplay ; compNum++, startOffset += 7 ){
            String vect_compName1= (String) queryResults.get(startOffset);//For Ex:Host1:c1 (or) Host1
            compName = vect_compName1;
            compTypeName = (String) queryResults.get(startOffset+1);// For Ex:Disk
            layerName = (String) queryResults.get(startOffset+2);// For Ex:c
            
            String descForOutPut = (String) queryResults.get(startOffset+3);// Comma separated descriptor entries
            String alertText = (String) queryResults.get(startOffset+4);
            String toAlertList = (String) queryResults.get(startOffset+5);// For Ex: user1,user2 (Internal System Usage(for alertLog))
            String severityOfAlert =  (String) queryResults.get(startOffset+6);// For Ex: Major
            
            String[] compNamesTemp = StringUtils.getTokens(descForOutPut,",");
            
            // Filter order and drop rules are the same as in the User overload: zone, service,
            // segment, type, layer, Host_system expansion, names, tests, then descriptors.
            if(!descriptorsOnly){
	            if(zoneFilteringFlagOn) {
	                if( uZoneComponentsList!=null && uZoneComponentsList.contains(compTypeName+":"+compName) ){
	                    continue;
	                }
	            }
	            if(serviceFilterFlagOn) {
	                if(  uServiceCompList!=null && uServiceCompList.contains(compTypeName+":"+compName) ){
	                    continue;
	                }
	            }
	            
	            if(segmentFilterFlagOn) {
	                if(  uSegmentCompList!=null && uSegmentCompList.contains(compTypeName+":"+compName) ){
	                    continue;
	                }
	            }
            
	            // filtering based on component type
	            if( uCompTypesList != null && uCompTypesList.contains(compTypeName))
	                continue;
            
	            //filtering based on layer
	            if( uLayersList != null && uLayersList.contains(layerName) ) {
	                continue;
	            }
	            
	            ArrayList removePDLayerList = getExcludedLayersByTypeForUser(UserID, compTypeName);
	            if ( removePDLayerList != null && removePDLayerList.contains(layerName) ) continue;
            
            
	            ArrayList compList=new ArrayList();
	            ArrayList uCompNamesList=new ArrayList();
	            // A Host_system row is expanded into child types; excluded child types replace
	            // compTypeName, and the row drops when none remain.
	            if((isEnabled!=null && compTypeName!=null) && (!isEnabled.equalsIgnoreCase("HostSystem")
	                    && compTypeName.equalsIgnoreCase("Host_system"))){// filtering Host_system is enabled from UI
	                try{
	                    compname = discInfoHelper.getCompTypeForHostSystem(compTypeName,compName,compNamesTemp,isAllComponentAccess,mInfo,serversList,false,true);
	                }catch(Exception e){
	                    e.printStackTrace();
	                }
	                if(compname !=null ) {
	                    StringTokenizer tempCompTypes = new StringTokenizer(compname,",");
	                    String tempComp=null;
	                    while(tempCompTypes.hasMoreTokens()){
	                        tempComp=tempCompTypes.nextToken();
	                        if(tempComp != null && !tempComp.equals("")) {
	                            tempComp=tempComp.trim();
	                        }
	                        
	                        if(compTypeName!=null && uCompTypesList!=null && uCompTypesList.contains(tempComp)) {//To check whether Hoststem Skipped compType is ChildType(Parent)
	                            compTypeName=tempComp;
	                            if(skippedCompTypesForLocale!=null && !skippedCompTypesForLocale.contains(tempComp)){
	                                skippedCompTypesForLocale.add(tempComp);
	                            }
	                            continue;                   
	                        }
	                        
	                        compList.add(tempComp);
	                        ArrayList tempRelatedSkippedCompNams=getExcludedCompNamesForType(UserID,tempComp,true);
	                        if(tempRelatedSkippedCompNams !=null && !tempRelatedSkippedCompNams.isEmpty() ){
	                            if(compNameRelatedSkippedCompNames==null) {//Initialize
	                                compNameRelatedSkippedCompNames=new ArrayList();
	                            }
	                            compNameRelatedSkippedCompNames.addAll(tempRelatedSkippedCompNams);   
	                        }
	                    }
	                    if(compList!=null && compList.isEmpty()){
	                        continue;
	                    }
	                }
	            } else {
	                compList.add(compTypeName);
	                compNameRelatedSkippedCompNames=getExcludedCompNamesForType(UserID,compTypeName,true);
	            }
	            //filtering based on component names.
	            if(compNameRelatedSkippedCompNames !=null) {   
	                if(vect_compName1.indexOf("/")>0){
	                    
	                    String[] tempCompNames=StringUtils.getTokens(vect_compName1,"/");
	                    if(tempCompNames==null || tempCompNames.length==0){
	                        continue;
	                    }
	                    String comp="";
	                    for(int cNameIndex=0;cNameIndex<tempCompNames.length;cNameIndex++){
	                        String tempCompName=tempCompNames[cNameIndex];
	                        for(int cTypeIndex=0; cTypeIndex<compList.size();cTypeIndex++){
	                            String cType=(String)compList.get(cTypeIndex);
	                            if(compNameRelatedSkippedCompNames.contains(cType+":"+tempCompName)) {
	                                compTypeName=cType;
	                                if(skippedCompTypesForLocale!=null && !skippedCompTypesForLocale.contains(cType)) {
	                                    skippedCompTypesForLocale.add(cType);
	                                }
	                            }
	                        }
	                        comp +=(tempCompName+"/");
	                    }
	                    if(comp.length()!=0){
	                        comp=comp.substring(0,comp.length()-1);
	                        if(vect_compName1.equals(comp)){ //If no change in vect_compName1
	                            
	                        }else{ //Filter Vector(descrition) by changed(New vect_compName1) vect_compName1
	                            ArrayList multipleHostsList = new ArrayList();
	                            String[] vect_compName1Tokens=StringUtils.getTokens(comp,"/");
	                            for(int cNameIndex=0;cNameIndex<vect_compName1Tokens.length;cNameIndex++){
	                                String tempCompName=vect_compName1Tokens[cNameIndex].trim();
	                                ArrayList allComponentTypesLocal = getRealCompTypes(compTypeName+"#"+tempCompName,newSetKeysClone,newSetValuesClone);
	                                if( allComponentTypesLocal != null ){
	                                    multipleHostsList.add(tempCompName);
	                                    multipleHostsList.add(allComponentTypesLocal);
	                                }
	                            }
	                            ArrayList descCompVector = getRelevantDescription(descForOutPut,multipleHostsList);
	                            if( descCompVector ==null || descCompVector.size() ==0 || descCompVector.size() !=2) {
	                                continue;
	                            }else{
	                                vect_compName1=(String)descCompVector.get(0);
	                                descForOutPut=(String)descCompVector.get(1);
	                            }
	                        }
	                        
	                        
	                    }
	                }else{
	                    for(int cTypeIndex=0; cTypeIndex<compList.size();cTypeIndex++){
	                        String cType=(String)compList.get(cTypeIndex);
	                        if(compNameRelatedSkippedCompNames.contains(cType+":"+vect_compName1)) {
	                            compTypeName=cType;
	                            if(skippedCompTypesForLocale!=null && !skippedCompTypesForLocale.contains(cType)) {
	                                skippedCompTypesForLocale.add(cType);
	                            }
	                        }else if(uCompNamesList!=null && !uCompNamesList.contains(vect_compName1)){
	                            uCompNamesList.add(vect_compName1);
	                        }       
	                    }
	                    if(uCompNamesList!=null && uCompNamesList.isEmpty()){
	                        continue;
	                    }
	                }
	            }
            
	            // Keeps only components whose real types are not layer-excluded, with entries
	            // relevant to them; any result other than [names, entries] drops the row.
	            if( descForOutPut != null && descForOutPut.length() > 0){

	                ArrayList removePDLayerList2 = getExcludedLayersByTypeForUser(UserID, compTypeName);
	                if ( removePDLayerList2 != null && removePDLayerList2.contains(layerName) ){
	                    continue;
	                }

	                String[] compNamesArr = StringUtils.getTokens(vect_compName1,"/");
	                if(compNamesArr == null || compNamesArr.length == 0)  continue; 
	                ArrayList multipleHostsList = new ArrayList();
	                for(int i=0; i< compNamesArr.length; i++){
	                    String compNameTemp = compNamesArr[i].trim();
	                    ArrayList allComponentTypesLocal = getRealCompTypes(compTypeName+"#"+compNameTemp,newSetKeysClone,newSetValuesClone);

	                    if ( allComponentTypesLocal != null ){
	                        for(int j=0;j<allComponentTypesLocal.size();j++){
	                            String compTypeTemp=(String)allComponentTypesLocal.get(j);
	                            ArrayList removePDLayerList3 = getExcludedLayersByTypeForUser(UserID, compTypeTemp);
	                            if ( removePDLayerList3 != null && removePDLayerList3.contains(layerName) ){
	                                j--;
	                                allComponentTypesLocal.remove(compTypeTemp);
	                            }
	                            
	                        }
	                        if (allComponentTypesLocal.size() == 0)
	                            continue;
	                        multipleHostsList.add(compNameTemp);
	                        multipleHostsList.add(allComponentTypesLocal);
	                    }
	                }


	                ArrayList descCompVector = getRelevantDescription(descForOutPut,multipleHostsList);

	                if( descCompVector != null && descCompVector.size() != 0 && descCompVector.size()==2){
	                    vect_compName1 = (String)descCompVector.get(0);
	                    descForOutPut = (String)descCompVector.get(1);
	                }else{
	                    continue;
	                }	
	            }
            
	            if(uTestsList!=null && uTestsList.size() >0){
	                //filtering based on tests at all component Types
	                descForOutPut=getFinalDesc_Tests_Filter(descForOutPut, uTestsList);
	                if(descForOutPut.length()==0)
	                    continue;
	                else {
	                    ArrayList multipleHostsList2 = new ArrayList();
	                    String[] compNamesArr2 = StringUtils.getTokens(vect_compName1,"/");
	                    for(int i=0; i< compNamesArr2.length; i++){
	                        String compNameTemp = compNamesArr2[i].trim(); // For Ex: c1
	                        ArrayList allComponentTypesLocal2 = getRealCompTypes(compTypeName+"#"+compNameTemp,newSetKeysClone,newSetValuesClone);
	                        if(allComponentTypesLocal2  != null){
	                            multipleHostsList2.add(compNameTemp);
	                            multipleHostsList2.add(allComponentTypesLocal2);
	                        }
	                    }
	                    ArrayList descCompVector2 = getRelevantDescription(descForOutPut,multipleHostsList2);
	                    if( descCompVector2 !=null && descCompVector2.size() !=0 && descCompVector2.size()==2){
	                        vect_compName1=(String)descCompVector2.get(0);
	                        descForOutPut=(String)descCompVector2.get(1);
	                    }else{
	                        continue;
	                    }
	                }
	            }
            
            
            
	            //filtering based on tests at that component Type
	            ArrayList uTestsListPerType = getExcludedTestsForType(UserID,compTypeName);
	            if( uTestsListPerType!=null && uTestsListPerType.size() >0){
	                descForOutPut = getFinalDesc_Tests_Filter(descForOutPut, uTestsListPerType);
	                if(descForOutPut.length() == 0){
	                    continue;
	                }else{
	                    ArrayList multipleHostsList2 = new ArrayList();
	                    String[] compNamesArr2 = StringUtils.getTokens(vect_compName1,"/");
	                    for(int i=0; i< compNamesArr2.length; i++){
	                        String compNameTemp = compNamesArr2[i].trim(); // For Ex: c1
	                        ArrayList allComponentTypesLocal2 = getRealCompTypes(compTypeName+"#"+compNameTemp,newSetKeysClone,newSetValuesClone);
	                        if(allComponentTypesLocal2  != null){
	                            multipleHostsList2.add(compNameTemp);
	                            multipleHostsList2.add(allComponentTypesLocal2);
	                        }
	                    }
	                    ArrayList descCompVector2 = getRelevantDescription(descForOutPut,multipleHostsList2);
	                    if( descCompVector2 !=null && descCompVector2.size() !=0 && descCompVector2.size()==2){
	                        vect_compName1=(String)descCompVector2.get(0);
	                        descForOutPut=(String)descCompVector2.get(1);
	                    }else{
	                        continue;
	                    }
	                }
                
	            }
            
            
            
	            //Filtering Descriptors
	            if(descForOutPut !=null && descForOutPut.length() >0){
	                StringTokenizer  descForOutPutTokens=new StringTokenizer(descForOutPut,",");
	                if(descForOutPutTokens !=null){
	                    String tempFinalPath="";
	                    StringBuffer tempFinalDescForOutPut=new StringBuffer();
	                    while (descForOutPutTokens.hasMoreTokens()){  
                        
	                        String tempDescForOutPut=descForOutPutTokens.nextToken(); 
                        
	                        StringTokenizer descResultsTokens = new StringTokenizer(tempDescForOutPut,"|");
	                        // Five '|' fields are required: 0 site or component, 1 prefixed
	                        // descriptor, 2 test text, 3 severity, 4 adapter. Other entries are
	                        // dropped.
	                        if(descResultsTokens.countTokens()==5){
	                            descResultsTokens.nextToken(); //SiteNameOrComp
	                            String tempDescFiltUser=descResultsTokens.nextToken();
	                            String tempAlertText=descResultsTokens.nextToken();
	                            descResultsTokens.nextToken(); //AlertSev
	                            String tempAdapterName=descResultsTokens.nextToken();
	                            String[] compNameTokens = StringUtils.getTokens(vect_compName1,"/");
	                            boolean flag1 = false;
	                            for(int k=0; k<compNameTokens.length; k++){
	                                String compNameTemp = compNameTokens[k].trim(); // For Ex: c1
	                                String compTypeName1=compNameTemp.substring(0,compNameTemp.indexOf(":")); 
	                                ArrayList list2 = getRealCompTypes(compTypeName+"#"+compNameTemp,newSetKeysClone,newSetValuesClone);
	                                if(list2!=null){
	                                    int sz2=list2.size();
	                                    for(int j=0; j<sz2 ; j++){
                                    
	                                        String compTypeTemp=(String)list2.get(j);
                                    
	                                        if(egExternalInfo == null) {
	                                        	egExternalInfo = new EgExternalInfo("manager");
	                                        }
                                    
	                                        List testPresentList=egExternalInfo.getAgentsFor(tempAlertText,compTypeTemp,compTypeName1);
                                    
	                                        int testStatus=0;//no filtering(i.e if test is applied for that component)
	                                        int descStatus=0;//no filtering(i.e if descriptor is applied for that component)
	                                        if(testPresentList!=null && testPresentList.contains(tempAdapterName)){
	                                        	testStatus=1;//no filtering
	                                        }else{
	                                            continue;
	                                        }
                                    
	                                        ArrayList uTestsListTemp = getExcludedTestsForType(UserID,compTypeTemp);
                                
	                                        if(uTestsListTemp !=null && uTestsListTemp.contains(tempAlertText)){
	                                            testStatus=2;//filtering
                                        
	                                        }
                                    
	                                        if(testStatus==2){
	                                            continue;
	                                        }else{ // If the test not filtered for specific componentType go for specific component/descriptor
	                                            ArrayList exDesc = getExcludeDescriptorTestsForTypeComp(UserID, compTypeTemp,compNameTemp);
                                        
	                                            if(exDesc==null || exDesc.size()==0){
	                                                exDesc = getExcludeDescriptorTestsForTypeComp(UserID, compTypeTemp,compTypeName1); //Check for eg: Disk descriptors
	                                            }
							
	                                            if(exDesc !=null && exDesc.contains(tempAlertText)){
	                                                descStatus=3;
                                            
	                                            }
	                                            if(descStatus==0){
	                                                flag1 = true;
	                                                break;
	                                            }else if(descStatus==3){
	                                                String descNameTemp=tempDescFiltUser.substring(1);
	                                                ArrayList exTestDescTemp=  getExcludedDescriptorsForTest(UserID,compTypeTemp,compNameTemp,tempAlertText);
	                                                if(exTestDescTemp ==null || !exTestDescTemp.contains(descNameTemp)){
	                                                    flag1=true;//Descriptor is not excluded for this test
	                                                    break;
	                                                }
	                                            }
	                                        }
	                                    }
	                                    if(flag1){
	                                        if(!tempFinalPath.startsWith(compNameTemp+"/") && !tempFinalPath.endsWith("/"+compNameTemp+"/")) {
	                                            tempFinalPath+=compNameTemp+"/";   
	                                        }
	                                        break;
	                                    }
	                                }
	                            }
                            
	                            if(!flag1){
	                                continue;  
	                            }else{
	                                tempFinalDescForOutPut.append(tempDescForOutPut);
	                                tempFinalDescForOutPut.append(",");
	                            }
                            
	                        }
	                    }
	                    if(tempFinalDescForOutPut.length()==0 || tempFinalPath.length()==0){
	                        continue;
	                    }else{
	                        vect_compName1=tempFinalPath.substring(0,tempFinalPath.length()-1);
	                        descForOutPut=tempFinalDescForOutPut.substring(0,tempFinalDescForOutPut.length()-1);
	                    }
	                }
	            } 
	        }else if(descriptorsOnly && descForOutPut !=null && descForOutPut.length() >0){
	        	
	        	//Filtering Descriptors
	            if(descForOutPut !=null && descForOutPut.length() >0){
	                StringTokenizer  descForOutPutTokens=new StringTokenizer(descForOutPut,",");
	                if(descForOutPutTokens !=null){
	                    String tempFinalPath="";
	                    StringBuffer tempFinalDescForOutPut=new StringBuffer();
	
	                    while (descForOutPutTokens.hasMoreTokens()){  
	                        String tempDescForOutPut=descForOutPutTokens.nextToken(); 
	
	                        StringTokenizer descResultsTokens = new StringTokenizer(tempDescForOutPut,"|");
	                        if(descResultsTokens.countTokens()==5){
	                            descResultsTokens.nextToken(); //SiteNameOrComp
	                            String tempDescFiltUser=descResultsTokens.nextToken();
	                            String tempAlertText=descResultsTokens.nextToken();
	                            descResultsTokens.nextToken(); //AlertSev
	                            String tempAdapterName=descResultsTokens.nextToken();
	                            String[] compNameTokens = StringUtils.getTokens(vect_compName1,"/");
	                            boolean flag1 = false;
	                            for(int k=0; k<compNameTokens.length; k++){
	                                String compNameTemp = compNameTokens[k].trim(); // For Ex: c1
	                                String compTypeName1=compNameTemp.substring(0,compNameTemp.indexOf(":")); 
	                                ArrayList list2 = getRealCompTypes(compTypeName+"#"+compNameTemp,newSetKeysClone,newSetValuesClone);
	                                if(list2!=null){
	                                    int sz2=list2.size();
	                                    int testStatus=0;//no filtering(i.e if test is applied for that component)
	                                    for(int j=0; j<sz2 ; j++){
	
	                                        String compTypeTemp=(String)list2.get(j);
	
	                                        if(egExternalInfo == null) {
	                                            egExternalInfo = new EgExternalInfo("manager");
	                                        }
	
	                                        List testPresentList=egExternalInfo.getAgentsFor(tempAlertText,compTypeTemp,compTypeName1);
	
	                                        if(testPresentList!=null && testPresentList.contains(tempAdapterName)){
	                                            testStatus=1;//no filtering
	                                        }else{
	                                            continue;
	                                        }
	                                        ArrayList uTestsListTemp = getIncludedDescriptorTestsForTypeComp(UserID,compTypeTemp,compNameTemp);
	                                        if(uTestsListTemp ==null || uTestsListTemp.size() ==0){
	                                            uTestsListTemp = getIncludedDescriptorTestsForTypeComp(UserID,compTypeTemp,compTypeName1);
	                                        }
	                                        if(uTestsListTemp==null || uTestsListTemp.size()==0 ||  !uTestsListTemp.contains(tempAlertText)){
	                                            testStatus=2;//filtering
	
	                                        }
	                                        if(testStatus==2){
	                                            continue;
	                                        }else{ // The test is included, check whether the descriptor is included too
	                                            if(testStatus==1){
	                                                String descNameTemp=tempDescFiltUser.substring(1);
	                                                ArrayList uDescListTemp=  getIncludedDescriptorsForTest(UserID,compTypeTemp,compNameTemp,tempAlertText);
	                                                if(uDescListTemp !=null && uDescListTemp.contains(descNameTemp)){
	                                                    flag1 = true;
	                                                    break;
	                                                }
	
	                                            }
	                                        }
	                                    }
	                                    if(flag1){
	                                        if(!tempFinalPath.startsWith(compNameTemp+"/") && !tempFinalPath.endsWith("/"+compNameTemp+"/")) {
	                                            tempFinalPath+=compNameTemp+"/";   
	                                        }
	                                        break;
	                                    }
	                                }
	                            }
	
	                            if(!flag1){
	                                continue;  
	                            }else{
	                                tempFinalDescForOutPut.append(tempDescForOutPut);
	                                tempFinalDescForOutPut.append(",");
	                            }
	
	                        }
	                    }
	                    if(tempFinalDescForOutPut.length()==0 || tempFinalPath.length()==0){
	                        continue;
	                    }else{
	                        vect_compName1=tempFinalPath.substring(0,tempFinalPath.length()-1);
	                        descForOutPut=tempFinalDescForOutPut.substring(0,tempFinalDescForOutPut.length()-1);
	                    }
	                }
	            }
	        }
            returnVector.add(vect_compName1); //Component names left after filtering
            returnVector.add(compTypeName); //Component type may have been replaced by a skipped child type
            returnVector.add(layerName);
            returnVector.add(descForOutPut);
            returnVector.add(alertText);
            returnVector.add(toAlertList);
            returnVector.add(severityOfAlert);
        }
        // Stored for getSkippedCompType; a call that skipped nothing leaves the previous value.
        if(skippedCompTypesForLocale!=null && !skippedCompTypesForLocale.isEmpty()){
            String skippedCompTypesForLocaleList="";
            for(int skippedCompTypeIndex=0;skippedCompTypeIndex<skippedCompTypesForLocale.size();skippedCompTypeIndex++){
                String skippedCompTypeActual=(String)skippedCompTypesForLocale.get(skippedCompTypeIndex);
                String skippedCompTypeDesc=mInfo.getComponentTypeDescription(skippedCompTypeActual);
                skippedCompTypesForLocaleList+=skippedCompTypeDesc+",";
            }
            if(skippedCompTypesForLocaleList!=null && skippedCompTypesForLocaleList.indexOf(",")>0){
                skippedCompTypesForLocaleList=skippedCompTypesForLocaleList.substring(0,skippedCompTypesForLocaleList.lastIndexOf(","));   
            }
            setSkippedCompType(skippedCompTypesForLocaleList);
        }
        
        return returnVector;
        
    }
    
    public void setSkippedCompType(String skippedCompType){
        this.skippedCompType=skippedCompType;
    }
    
    public String getSkippedCompType(){
        return skippedCompType;
    }
    
    /**
     * Drops descriptor entries whose third field is in uTestsList, as well as entries without
     * exactly five fields. Returns "" rather than null when nothing remains; callers test length()
     * for that.
     */
    private String getFinalDesc_Tests_Filter(String descForOutPut, ArrayList uTestsList){
        String finalDescForoutPut="";
        StringTokenizer  descForOutH=new StringTokenizer(descForOutPut,",");
        if(descForOutH==null){
            return finalDescForoutPut;
        }
        StringBuffer tempDescForOutPut=new StringBuffer();
        while(descForOutH.hasMoreTokens()){
            String tempDescForOut=descForOutH.nextToken(); 
            StringTokenizer descResults = new StringTokenizer(tempDescForOut,"|");
            if(descResults.countTokens()==5){
                descResults.nextToken();
                descResults.nextToken();
                String tempAlertText=descResults.nextToken();
                // Drop the entry if its test is in the excluded list
                if(uTestsList.contains(tempAlertText)){
                    continue;
                }
                tempDescForOutPut.append(tempDescForOut);
                tempDescForOutPut.append(",");
            }
        }
        if(tempDescForOutPut.length()==0){
            return finalDescForoutPut;
        }
        finalDescForoutPut=tempDescForOutPut.substring(0,tempDescForOutPut.length()-1);
        return finalDescForoutPut;
        
    }
    
    /**
     * multipleHostsList alternates a component name and an ArrayList of its real types, so it must
     * have even length. Returns [names joined by '/', kept entries joined by ','], or null when
     * there are no components, no entries or no match.
     */
    private ArrayList getRelevantDescription(String vector,ArrayList multipleHostsList){
        ArrayList descPattern = null;
        
        if( multipleHostsList == null || multipleHostsList.size() == 0 ) 
            return descPattern;
        
        EgSpecsInfo specInfoPtr = new EgSpecsInfo("manager");
        EgExternalInfo egExternalInfo = new EgExternalInfo("manager");
        
        
        
        String vectFinal = "";
        
        String[] descParts = StringUtils.getTokens(vector,",");
        if(descParts == null || descParts.length == 0) 
            return descPattern;

        ArrayList shownTests = null;
        int descSz = descParts.length;
        for(int i=0; i< descSz;i++){
            String desc = descParts[i];
            // Repeated identical entries are kept once.
            if(shownTests !=null && shownTests.contains(desc)){
                continue;
            }
            ArrayList d = StringUtils.myTokenizer(desc,"|");
            String serverName = (String)d.get(2);
            String testName = (String)d.get(4);
            
            int multiHostsListSz = multipleHostsList.size();
            
            int hashIndex = 0;
            
            boolean result = false;
            String pathname = "";
            while( hashIndex < multiHostsListSz ){
                pathname = (String) multipleHostsList.get(hashIndex); //Disk:c3
                String compTypeName1 = pathname.substring(0,pathname.indexOf(":"));
                ArrayList compTypes = null;
                compTypes = (ArrayList)multipleHostsList.get(hashIndex+1);
                int compTypesSz = compTypes.size();
                
                for(int j=0;j<compTypesSz;j++){
                    String type = (String)compTypes.get(j);
                    // An entry is kept at the first component and type for which field 2 is
                    // relevant to the type and getAgentsFor lists field 4. That component is
                    // credited in the name path.
                    if (specInfoPtr.isTestRelevantForServer(type,serverName)){
                        List agentsFor = egExternalInfo.getAgentsFor(serverName, type, compTypeName1);
                        if(agentsFor != null && agentsFor.contains(testName)){
                            if(shownTests == null)
                                shownTests = new ArrayList();
                            shownTests.add(desc);
                            result=true;
                            break;
                        }
                    }
                }
                if(result)
                    break;
                
                hashIndex+=2;
            }
            if(result){
                // A name already first or last in the path is not added again.
                if(!vectFinal.startsWith(pathname+"/") && !vectFinal.endsWith("/"+pathname+"/")) {
                    vectFinal=vectFinal+pathname+"/";
                }
            }
        }
        if(shownTests != null && !vectFinal.equals("")){
            vectFinal = vectFinal.substring(0,vectFinal.length()-1);
            // The list's toString gives "[a, b]"; stripping the brackets and replacing ", " with
            // "," yields "a,b".
            String tests = shownTests.toString();
            tests = tests.substring(1,tests.length()-1);
            tests = StringUtils.replace(tests,", ",",");
            descPattern = new ArrayList();
            descPattern.add(vectFinal);//Only Comp names
            descPattern.add(tests);//All matching patterns
        }
        
        return descPattern;	
    }
    
    /**
     * Returns the real component types recorded for uKey ("type#componentName") in the two
     * parallel vectors, or null when the key is absent. Callers treat null as a component with no
     * known type and leave it out.
     */
    private ArrayList getRealCompTypes(String uKey, Vector newSetKeys, Vector newSetValues){
        int startID = 0;
        int index = 0;
        ArrayList excludePDForType = null;
        // Collects the value at every index where newSetKeys holds uKey, so one key can yield
        // several real types. When indexOf returns -1 the continue re-tests the loop condition and
        // the loop ends. Example: keys [Host_system#h1, Disk#c1, Host_system#h1] with values
        // [Disk, X, Unix] give [Disk, Unix] for "Host_system#h1". A key that never occurs gives
        // null, not an empty list.
        while(index >= 0){
            index = newSetKeys.indexOf(uKey,startID);
            if (index == -1 ) continue;
            if ( excludePDForType == null )
                excludePDForType = new ArrayList();
            excludePDForType.add(newSetValues.get(index));
            startID = index + 1;
        }
        return excludePDForType;	
    }
    
    /**
     * compNames is comma-separated, and each name is tried as "user:type:name#test". When that
     * finds nothing, a name containing ":NULL" is retried with ":NULL" and everything after it
     * removed, e.g. "h1:NULL" becomes "h1". Returns a deduplicated list, empty rather than null
     * when nothing matches. Returns null only for an empty type or empty names.
     */
    public ArrayList getExcludedDescriptorsForTest(String userName,String typeName,String compNames,String testName){
        if(typeName==null || typeName.length()==0) return null;
        if(compNames==null || compNames.length()==0) return null;
        ArrayList compNamesList=new ArrayList();
        Vector descVector = new Vector();
        if(compNames!=null)
            compNamesList=StringUtils.myTokenizer(compNames,",");
        Vector eachCompNameDescsList=null;
        for(int i=0;i<compNamesList.size();i++){
            String compName=(String)compNamesList.get(i);
            eachCompNameDescsList=(Vector)excludedDescriptorsByTests.get(userName+":"+typeName+":"+compName+"#"+testName);
            if((eachCompNameDescsList==null || eachCompNameDescsList.size()==0)
                    && (compName!=null && compName.indexOf(":NULL")>-1)){
                compName=compName.substring(0,compName.indexOf(":NULL"));
                eachCompNameDescsList=(Vector)excludedDescriptorsByTests.get(userName+":"+typeName+":"+compName+"#"+testName);
                
            }
            if(eachCompNameDescsList!=null) {
                descVector.addAll(eachCompNameDescsList);
            }
        }
        ArrayList descList = new ArrayList();
        for(int i=0;i<descVector.size();i++){
            String treeDescFilt = (String)descVector.get(i);
            if ( !descList.contains(treeDescFilt))
                descList.add(treeDescFilt);
        }
        return descList;
    }
    
    /**
     * Include counterpart of getExcludedDescriptorsForTest, with the same lookup and ":NULL"
     * fallback.
     */
    public ArrayList getIncludedDescriptorsForTest(String userName,String typeName,String compNames,String testName){
        if(typeName==null || typeName.length()==0) return null;
        if(compNames==null || compNames.length()==0) return null;
        ArrayList compNamesList=new ArrayList();
        Vector descVector = new Vector();
        if(compNames!=null)
            compNamesList=StringUtils.myTokenizer(compNames,",");
        Vector eachCompNameDescsList=null;
        for(int i=0;i<compNamesList.size();i++){
            String compName=(String)compNamesList.get(i);
            eachCompNameDescsList=(Vector)includedDescriptorsByTests.get(userName+":"+typeName+":"+compName+"#"+testName);
            if((eachCompNameDescsList==null || eachCompNameDescsList.size()==0)
                    && (compName!=null && compName.indexOf(":NULL")>-1)){
                compName=compName.substring(0,compName.indexOf(":NULL"));
                eachCompNameDescsList=(Vector)includedDescriptorsByTests.get(userName+":"+typeName+":"+compName+"#"+testName);
                
            }
            if(eachCompNameDescsList!=null) {
                descVector.addAll(eachCompNameDescsList);
            }
        }
        ArrayList descList = new ArrayList();
        for(int i=0;i<descVector.size();i++){
            String treeDescFilt = (String)descVector.get(i);
            if ( !descList.contains(treeDescFilt))
                descList.add(treeDescFilt);
        }
        return descList;
    }
    
    
    /**
     * Returns the tests from the user's bean, minus each test that every type it is relevant for
     * lists as excluded. Host_system is left out of the types. The first relevant type that does
     * not exclude a test keeps it.
     */
    public ArrayList getAllTests(String UserID,ArrayList headercompTypes){   
        
        UserDetailsBean userDetailsBeanLocal = new UserDetailsBean();
        userDetailsBeanLocal.setUserID(UserID);
        userDetailsBeanLocal.createUserObj();
        
        EgSpecsInfo specInfoPtr = new EgSpecsInfo("manager");
        
        ArrayList allTypes = userDetailsBeanLocal.getAllServerTypes();
        ArrayList allTests = userDetailsBeanLocal.getAllTests(headercompTypes);
        
        if(allTypes!=null){
            int indexOfHostSystem=allTypes.indexOf("Host_system");
            if(indexOfHostSystem>-1) {
                allTypes.remove(indexOfHostSystem);
            }
        }
        int allTestsSz = allTests.size();
        int allTypesSz = allTypes.size();
        String testName = null; String typeName=null;boolean addedTest = false;
        // Removal happens on a clone so the loop over allTests keeps its indices.
        ArrayList allTestsTemp = (ArrayList) allTests.clone();
        for(int i=0; i< allTestsSz; i++){
            testName = (String)allTests.get(i);
            for(int j=0; j< allTypesSz; j++){
                typeName = (String)allTypes.get(j);
                boolean result = specInfoPtr.isTestRelevantForServer(typeName,testName);
                if(result){
                    ArrayList uTestsList11 = getExcludedTestsForType(UserID,typeName);
                    if(uTestsList11 != null && uTestsList11.contains(testName)){
                        addedTest = true; continue;
                    }
                    addedTest = false; break;
                }
            }
            if(addedTest){
                allTestsTemp.remove(testName);
            }
        }
        allTests = allTestsTemp;
        
        return allTests;
    }
    
    /**
     * Renames a zone or service in eg_services.ini. For "zone", AutoTask_Account_Mapping values
     * equal to oldName (ignoring case) become newName. ZENDESK_ZONE_MAPPING keys equal to oldName
     * are re-added under newName with their value, then the old keys are deleted. For "service",
     * EG_Service_Queue_Mapping keys are renamed the same way. Exceptions are printed and
     * swallowed.
     */
    public void updateTTMappingSettings(String oldSet, String oldName, String newName ){
        String configPath = EgInstallInfo.getInstallDir()+"/manager/config/";
        IniFile ttMappingIniFilePtr= null;
        ttMappingIniFilePtr=EgConfigFilesSync.getInstance(configPath+"eg_services.ini");
        try{
            String zoneHeader = "ZENDESK_ZONE_MAPPING";
            String serviceHeader = "AutoTask_Account_Mapping";
            String egSiteHeader = "EG_Service_Queue_Mapping";
            String zoneToServiceHeader = "";
            String zoneValuesHeader = "";
            Vector nUserList =  new Vector(); int hasFile = 0 ;
            Vector nValues = new Vector(); Vector toRemoveList = new Vector();
            if(!StringUtils.isNull(oldName) && !StringUtils.isNull(newName)){
                if(oldSet.equalsIgnoreCase("zone")){
                    String[] serviceList = ttMappingIniFilePtr.getVariables(serviceHeader);
                    String[] zoneList = ttMappingIniFilePtr.getVariables(zoneHeader);
                    for(int i=0; i<serviceList.length; i++){
                        String serviceListTemp = serviceList[i];
                        String serviceListTempVal = ttMappingIniFilePtr.getValue(serviceHeader, serviceListTemp);
                        if(!StringUtils.isNull(serviceListTempVal) && serviceListTempVal.equalsIgnoreCase(oldName) ){
                            nUserList.add(serviceListTemp);nValues.add(newName);hasFile=1;
                        }
                    }
                    if(hasFile ==1)
                        ttMappingIniFilePtr.setValues(serviceHeader, nUserList, nValues,false);												
                    
                    int zonehasFile = 0 ;
                    Vector zoneUserList = new Vector(); 
                    Vector nZoneValues = new Vector();
                    Vector toZoneRemoveList = new Vector();
                    for(int i=0; i<zoneList.length; i++){
                        String zoneListTemp = zoneList[i];
                        String zoneListTempVal = ttMappingIniFilePtr.getValue(zoneHeader, zoneListTemp);
                        if(zoneListTemp.equalsIgnoreCase(oldName) ){
                            toZoneRemoveList.add(zoneListTemp);zoneUserList.add(newName);nZoneValues.add(zoneListTempVal);zonehasFile=1;
                        }
                    }
                    // The value was read before any change, and the new key is written before the
                    // old one is deleted.
                    if(zonehasFile == 1){
                        ttMappingIniFilePtr.setValues(zoneHeader, zoneUserList,nZoneValues,false); 
                        ttMappingIniFilePtr.deleteValues(zoneHeader, toZoneRemoveList );
                    }
                }else if(oldSet.equalsIgnoreCase("service")){
                    String[] nEGSiteList = ttMappingIniFilePtr.getVariables(egSiteHeader);
                    for(int i=0; i<nEGSiteList.length; i++){
                        String nestList = nEGSiteList[i];
                        String nEGHeaderListVal = ttMappingIniFilePtr.getValue(egSiteHeader, nestList);
                        if(nestList.equalsIgnoreCase(oldName) ){
                            toRemoveList.add(nestList);nUserList.add(newName);nValues.add(nEGHeaderListVal);hasFile=1;
                        }
                    }	
                    if(hasFile==1){
                        ttMappingIniFilePtr.setValues(egSiteHeader, nUserList,nValues,false);
                        ttMappingIniFilePtr.deleteValues(egSiteHeader, toRemoveList );
                    }
                }
                
            }		
            // The file is saved even when no name matched or a name was empty.
            ttMappingIniFilePtr.saveFile( true );
        }catch(Exception e){
        	e.printStackTrace();
        	System.out.println( "Exception in updateTTMappingSettings method: " + e);
        }finally{
        	// The instance came from EgConfigFilesSync.getInstance and is released whether or not
        	// the update succeeded.
        	EgConfigFilesSync.releaseInstance(ttMappingIniFilePtr);
        }
    }
    
    public static void main(String[] args){
    }
    
    
}
