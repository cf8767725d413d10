package com.eg;

import zenrero.EgDbAdapterM;

import solmeRo.PoolManager;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Keeps the manager's report table: an in-memory master list of component problem states, the
 * severity alarm lists built from it, and the database table that mirrors it. Nearly all of this
 * state is static and shared by every instance. Follow-up EgCompStates calls are queued in
 * reportList rather than made directly.
 */
public class EgReportTable{

  /**
   * Queue of pending EgCompStates calls, filled by addReportList and drained by processReportList.
   */
  public static ArrayList reportList = new ArrayList();

   /**
    * Runs the queued EgCompStates calls in queue order with the given connection, then empties the
    * queue. Slot 0 of each entry names the call, matched ignoring case. Each call reads its other
    * slots at fixed positions, so producers must build entries in exactly that layout. Null or
    * empty entries and unknown call names are skipped.
    */
   public static void processReportList(Connection dbConn){
      try{
           int size = reportList.size();
           for(int i = 0;i<size;i++){
                 ArrayList tmpList = (ArrayList)reportList.get(i);
                 if(tmpList==null || tmpList.size()==0)
                       continue;

                 String methodType = (String)tmpList.get(0);
                 if (methodType.equalsIgnoreCase("addReport")) {
                     // Slot 4 holds the connection the producer captured. It is not read; the
                     // dbConn argument is used instead, and slot 5 is the time.
                     EgCompStates.addReport((String) tmpList.get(1), (String) tmpList.get(2), (String) tmpList.get(3), dbConn, (String) tmpList.get(5));
                 }else if (methodType.equalsIgnoreCase("modifyReport")) {
                     EgCompStates.modifyReport((String) tmpList.get(1), (String) tmpList.get(2), (String) tmpList.get(3), (String) tmpList.get(4), dbConn, (String) tmpList.get(6));
                 }else if (methodType.equalsIgnoreCase("modifyReportTrue")) {
                     String site = (String) tmpList.get(1);
                     String sn = (String) tmpList.get(2);
                     String ct = (String) tmpList.get(3);
                     String mys=EgCompStates.getCompState(site, sn, ct, true);
                     // The state is not carried in the entry; it is read from EgCompStates at the
                     // moment this entry runs.
                     EgCompStates.modifyReport(site,sn, ct,mys, dbConn, (String) tmpList.get(5));
                 }else if (methodType.equalsIgnoreCase("addUnknown")) {
                     // Entries from addToDb and modifyStateInDb put a connection at slot 6 and the
                     // time at slot 7. Slot 6 is skipped here.
                     EgCompStates.addUnknown((String) tmpList.get(1), (String) tmpList.get(2), (String) tmpList.get(3), (String) tmpList.get(4), (String) tmpList.get(5), dbConn, (String) tmpList.get(7));
                 }else if (methodType.equalsIgnoreCase("removeUnknown")) {
                     EgCompStates.removeUnknown((String) tmpList.get(1), (String) tmpList.get(2), (String) tmpList.get(3), (String) tmpList.get(4), (String) tmpList.get(5), dbConn, (String) tmpList.get(7));
                 }else if (methodType.equalsIgnoreCase("addPriority")) {
                     EgCompStates.addPriority((String) tmpList.get(1), (String) tmpList.get(2), (String) tmpList.get(3), (String) tmpList.get(4), (String) tmpList.get(5), (String) tmpList.get(6), dbConn, (String) tmpList.get(7), true);
                 }else if (methodType.equalsIgnoreCase("removePriority")) {
                     EgCompStates.removePriority((String) tmpList.get(1), (String) tmpList.get(2), (String) tmpList.get(3), (String) tmpList.get(4), (String) tmpList.get(5), (String) tmpList.get(6), dbConn, (String) tmpList.get(7), true);
                 }else if (methodType.equalsIgnoreCase("changePriority")) {
                     EgCompStates.changePriority((String) tmpList.get(1), (String) tmpList.get(2), (String) tmpList.get(3), (String) tmpList.get(4), (String) tmpList.get(5), (String) tmpList.get(6), (String) tmpList.get(7), dbConn, (String) tmpList.get(8), true);
                 }else if (methodType.equalsIgnoreCase("checkForUnknowns")) {
                     EgCompStates.checkForUnknowns(dbConn, true);
                 }else if (methodType.equalsIgnoreCase("setStateOfSite")) {
                     EgCompStates.setStateOfSite((String) tmpList.get(1), dbConn, (String) tmpList.get(2));
                 }else if (methodType.equalsIgnoreCase("setStateOfSegment")) {
                     EgCompStates.setStateOfSegment((String) tmpList.get(1), dbConn, (String) tmpList.get(2));
                 }else if (methodType.equalsIgnoreCase("removeSite")) {
                     EgCompStates.removeSite((String) tmpList.get(1), dbConn, (String) tmpList.get(2));
                 }else if (methodType.equalsIgnoreCase("removeSegment")) {
                     EgCompStates.removeSegment((String) tmpList.get(1), dbConn, (String) tmpList.get(2));
                 }
           }
           // clear() drops every entry, including any appended after size was read. An exception
           // skips the rest of the loop and this clear, so every entry, including those already
           // applied, stays queued and runs again on the next call.
           if(reportList!=null)
                  reportList.clear();
      }catch(Exception exe){
          System.out.println("Exception in ProcessReportList "+exe);
          exe.printStackTrace();
      }
    }

     /**
      * Entries are only queued here; nothing runs until processReportList is called.
      */
     public static void addReportList(ArrayList tmpList){     
          reportList.add(tmpList);     
    }

  
  /**
   * These are parallel alarm lists per severity (hp, mp, lp). Position i of every vector describes
   * the same alarm, whose key sits at position i of the matching hpMaster, mpMaster or lpMaster
   * list. Every insert and removal must touch all of them at the same index. Only the high list
   * has a test-name vector.
   */
  static Vector hpSite = new Vector();
  static Vector hpComponentName = new Vector();
  static Vector hpComponentType = new Vector();
  static Vector hpLayerName = new Vector();
  static Vector hpLevel = new Vector();
  static Vector hpProblemDesc = new Vector();
  static Vector hpPriority = new Vector();
  static Vector hpTest = new Vector();
  static Vector mpSite = new Vector();
  static Vector mpComponentName = new Vector();
  static Vector mpComponentType = new Vector();
  static Vector mpLayerName = new Vector();
  static Vector mpLevel = new Vector();
  static Vector mpProblemDesc = new Vector();
  static Vector mpPriority = new Vector();
  static Vector lpSite = new Vector();
  static Vector lpComponentName = new Vector();
  static Vector lpComponentType = new Vector();
  static Vector lpLayerName = new Vector();
  static Vector lpLevel = new Vector();
  static Vector lpProblemDesc = new Vector();
  static Vector lpPriority = new Vector();
  
  /**
   * Alarm keys have the form site~#~component~#~compType~#~layer. The index of a key here is its
   * index into the parallel vectors.
   */
  static ArrayList hpMaster = new ArrayList();
  static ArrayList mpMaster = new ArrayList();
  static ArrayList lpMaster = new ArrayList();
  
  EgDbAdapterM egDb;
    
   private boolean debug = EgDebugInfo.getManagerdebug();
   /**
    * When true, the next add or addToDb only writes the row and queues no follow-up calls. add and
    * addToDb clear it; removeFromDb does not.
    */
   public boolean syncFlag = false;
  
   /**
    * Joins the seven parts of a master key. No part may contain it, or the key splits into more
    * than seven tokens and syncWithDb gives up.
    */
   public static String masterListSeparator = "~#~";
   /**
    * Maps a master key to the severity of its current state: 3 high, 2 medium, 1 low, 0 any other.
    */
   static Hashtable badState = new Hashtable();
   /**
    * Soft-deleted master keys map to TRUE. Such entries stay in masterList, read as GOOD in
    * checkState, and are skipped by the unknown scans and by the sync.
    */
   public static Hashtable isDeleted = new Hashtable();
   /**
    * Key is owner~#~site~#~compName~#~compType~#~layer~#~test~#~problemDesc. The value is a
    * 12-slot list built in add: 0 site, 1 full compName, 2 component name, 3 info, 4 combined
    * problem text, 5 compType, 6 layer, 7 level, 8 test, 9 problemDesc, 10 state, 11 owner. Code
    * that reads a slot skips lists shorter than 12.
    */
   public static Hashtable masterList = new Hashtable();
   /**
    * Maps a component name (slot 2) to the master keys that share it. An empty name collects
    * entries whose compName has no info field. A bucket is dropped once it is empty.
    */
   public static Hashtable smallMasterList = new Hashtable();
   public static Hashtable reportTableTypeLayerMap = new Hashtable();

   EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
   private Connection dbConn;
   private String dbType;
   private EgDbInfo dbInfo;
   private EgDateInfo dateInfo = new EgDateInfo();  
   private String reportTableName;
   private String reportTableFields[];
   private String reportTableFieldList;
   /**
    * Static and set by every init call, so the last initialised instance's alarm table is used by
    * all instances.
    */
   public static EgAlarmTable alarmTable;
   /**
    * Set when the alarm table needs a refresh that was not done at once. Tests listed as stateless
    * alerts update the table immediately instead.
    */
   public static boolean needAlarmTableUpdate = false;
   private PoolManager poolMgr;
   private EgReportTableManager rptTblMgr;
   private boolean stateRetain = false;
   
   /**
    * Wires the connection and table metadata. With check set, it also decides whether the report
    * table survives the restart.
    */
   public void init(Connection dbConn, String dbType, EgDbInfo dbInfo,boolean check,EgAlarmTable alarmTable,PoolManager poolMgr, EgReportTableManager rptTblMgr){
	   this.dbConn = dbConn;
	   this.poolMgr = poolMgr;
	   this.dbType = dbType;
	   EgReportTable.alarmTable = alarmTable;
	   this.dbInfo = dbInfo;

	   reportTableName = new String(dbInfo.getReportTable());
	   reportTableFieldList = dbInfo.getConfigTableFieldList(reportTableName);
	   reportTableFields = dbInfo.getConfigTableFields(reportTableName);
	   this.rptTblMgr = rptTblMgr;
	   if(check)
	   {
			 String iniFile = "eg_services.ini";
			 String path = EgInstallInfo.getInstallDir()+"/manager/config/";
			 IniFile egManagerServiceIni=new IniFile(path+iniFile);
			 // State_Maintain=yes, in any case, turns state retention on. A missing value leaves
			 // it off.
			 String value = egManagerServiceIni.getValue("State_Maintain","State_Maintain");
			 boolean isModeOn = value != null && value.equalsIgnoreCase("yes");
			 // Must be set before clearUnknowns, which returns early when retention is on.
			 stateRetain = isModeOn;
			 // In a cluster only the primary manager sends the clearing traps, so each host gets
			 // them once.
			 if (!EgInstallInfo.isClusterSupported) {
				clearUnknowns();
			 } else {
				if (EgManagersIniForManager.getInstance().isPrimaryManager()) {
					clearUnknowns();
				}
			 }
		
	
		     boolean isMemoryCopyExists = false ;
		     if(isModeOn==true)
		     {
		      isMemoryCopyExists = isStoredFileExists();
		     }
		     
		     // This runs after clearUnknowns, which reads UNKNOWN rows from this table. The table
		     // is wiped unless retention is on and a full saved state copy exists.
		     if(!isModeOn || !isMemoryCopyExists)
		    	 dbInfo.deleteDbTable(reportTableName,dbConn);
	   }
   }

   /**
    * True only if the state folder holds a file for every listed name. MailMgr is required only
    * when isMailExec is false. An empty folder is deleted and counts as no copy, and any exception
    * also yields false.
    */
   public  boolean isStoredFileExists()
   {
		    EgServicesInfo servicesInfo = new EgServicesInfo("manager");
		    String stateFolderPath = EgInstallInfo.getInstallDir()+"/manager/state/";
		    Set stateTableNames = new HashSet();
		    stateTableNames.add("stateTable");
		    stateTableNames.add("errTable");
		    stateTableNames.add("repTable");
		    stateTableNames.add("finalAlarmId");
		    stateTableNames.add("CompStates");
		    stateTableNames.add("stateZone");
		    stateTableNames.add("alarmHist");
		    
		    if(!servicesInfo.isMailExec())
		    	stateTableNames.add("MailMgr");
		    
		    boolean isMemoryCopyExists =false;
			try
			{
				    File file = new File(stateFolderPath);
					if(!file.exists() || !file.isDirectory())
					{
						return false;
					}else
						{
						File listOfFiles[] = file.listFiles();
						
						int count =0;
						
						if(listOfFiles.length==0)
						{
							isMemoryCopyExists =false;
							file.delete();
						}
						else
						{
							for(int i=0;i<listOfFiles.length;i++)
							{
								String fName = listOfFiles[i].getName();
								if(listOfFiles[i].exists() && stateTableNames.contains(fName))
								{
									count++;
								}
							}
							// Names within one directory are unique, so count equals the set size
							// only when every required file is present. Extra files do not matter.
							if(count == stateTableNames.size())
							{
								isMemoryCopyExists =true;
							}
							else
							{
								isMemoryCopyExists =false;
							}
						}
						}
						
				 
			}catch(Exception e)
			{
				System.out.println("Exception in checking memory copy in state Manager "+e);
			}
			
	
		   
		return isMemoryCopyExists;
	   
   }
   
   /**
    * Sends a NORMAL trap for each host that still has an UNKNOWN row in the report table. Nothing
    * is sent when system traps are off, state is retained, or there is no connection.
    */
   private void clearUnknowns() {
		if (!EgAlarmTable.sendSystemTraps) {
			return;
		}
		if (stateRetain) {
			return;
		}
		String comp_type = "";
		if (dbConn == null) {
			return;
		}
		Statement stmt = null;
		ResultSet rs = null;
		ArrayList unknownComps = new ArrayList();
		try {
			stmt = dbConn.createStatement();
			rs = stmt
					.executeQuery("select distinct comp_name from "
							+ reportTableName + " where state = 'UNKNOWN' ");
			while (rs.next()) {
				String compName = rs.getString(1);
				// remove info
				int index = compName.indexOf(":");
				if (index >= 0) {
					compName = compName.substring(0, index);
					if (!unknownComps.contains(compName)) {
						unknownComps.add(compName);
					}
				}
			}
			try {
				rs.close();
				rs = null;
			} catch (Exception e) {
			}
			try {
				stmt.close();
				stmt = null;
			} catch (Exception e) {
			}
		} catch (Exception exe) {
			try {
				if (rs != null) {
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception ie) {
			}
			String err = exe.toString();
			if (err != null) {
				// Connection errors are recognised by substring in the exception text, and
				// matching connections are marked invalid. Traps are still sent for names read
				// before the failure.
				if ((err.indexOf("SQLException") > 0 && err
						.indexOf("Invalid state") > 0)
						|| err.indexOf("SQLRecoverableException") > 0) {
					EgInstallInfo.inValidConnections.put(dbConn, "1");
				}

			}
		}

		// send clear traps
		EgServicesInfo servicesInfo = new EgServicesInfo("manager");
		EgSnmpTrap snmpTrap = new EgSnmpTrap(servicesInfo);
		for (int i = 0; i < unknownComps.size(); i++) {
			snmpTrap.send((String) unknownComps.get(i), "-", "-", "-", "NORMAL", dbConn, dbInfo, dateInfo.egetDate(false));
		}

	}

   public void changeConnection(Connection dbConn){
        this.dbConn = dbConn;
   }

  /**
   * Defaults to a hard remove.
   */
  public void delete(String[] line){
 	  delete(line,true);
   }
   

    /**
     * Splits on the literal delimiter, not a regex, and keeps empty tokens. "a~#~~#~b" gives
     * ["a","","b"], and a trailing delimiter adds a final "". Null or empty input gives an empty
     * list.
     */
    private ArrayList myTokenizer(String line, String del){
        if(line==null || line.length()==0)
            return new ArrayList();
        ArrayList masterString = new ArrayList();
        String tmpStr = null;
        int i = 0;
        int start=0;
        i = line.indexOf(del);
        start = 0 ;
        int myLen = del.length();
        while(i>=0){
              tmpStr = line.substring(start,i);
              masterString.add(tmpStr);
              start = i + myLen;
              i = line.indexOf(del,start);
        }
        tmpStr = line.substring(start);
        masterString.add(tmpStr);
        return masterString;
    }

   /**
    * Same split, but with removeDupliates set only the first occurrence of each token is kept, in
    * order: "a:b:a" with ":" gives ["a","b"].
    */
   private ArrayList myTokenizer(String line, String del,boolean removeDupliates){
        if(line==null || line.length()==0)
            return new ArrayList();
        ArrayList masterString = new ArrayList();
        String tmpStr = null;
        int i = 0;
        int start=0;
        i = line.indexOf(del);
        start = 0 ;
        int myLen = del.length();
        
        while(i>=0){
        	tmpStr = line.substring(start,i);
        	if(removeDupliates && !masterString.contains(tmpStr))
        		masterString.add(tmpStr);
        	else if(!removeDupliates)
        		masterString.add(tmpStr);
        	start = i + myLen;
        	i = line.indexOf(del,start);
        }
        tmpStr = line.substring(start);
        if(removeDupliates && !masterString.contains(tmpStr))
    		masterString.add(tmpStr);
    	else if(!removeDupliates)
    		masterString.add(tmpStr);
        return masterString;
    }
   

   /**
    * line holds the seven master key parts in key order. With hardRemove false the entry is only
    * marked deleted; either way its database row is removed.
    */
   public void delete(String[] line,boolean hardRemove){
       // Input with fewer than seven parts is ignored.
       if(line==null || line.length<7) return;
       //generate the compName
       String compName = new String(line[0]+masterListSeparator+line[1]+masterListSeparator+line[2]+masterListSeparator+line[3]+masterListSeparator+line[4]+masterListSeparator+line[5]+masterListSeparator+line[6]);
       ArrayList tmpList = (ArrayList)masterList.get(compName);

       if(tmpList!=null && tmpList.size()>0)
       {
           removeMaster(compName,hardRemove);

           //check and remove
           ArrayList list = myTokenizer(line[2],":");
           if(list.size()<3) return;
           String sn = (String)list.get(0);
           String ct = (String)list.get(1);
           String pd = (String)list.get(2);
           rptTblMgr.errTableMgr.endHistEvent(line[0],sn,ct,line[1],pd,line[5],line[6],dateInfo.egetDate(false));
           
          return;
       }else{
           //check if the compName exists with same owner and test
           EgSpecsInfo sp = new EgSpecsInfo("manager");
           // For tests where the port matters, no fallback match is tried.
           if(sp.isPortRelevantForTest(line[5])){
               return;
           }
          // Fallback: look for entries with the same owner, site, layer, test and problem whose
          // compName maps to line[2] once its second ":" part is replaced by NULL.
          String start = new String(line[0]+masterListSeparator+line[1]+masterListSeparator);
          String end = new String(masterListSeparator+line[4]+masterListSeparator+line[5]+masterListSeparator+line[6]);
          boolean isHostSystem = line[3].equalsIgnoreCase("Host_system");
          Enumeration names = masterList.keys();
          ArrayList toBeRemoved = new ArrayList();
          while(names.hasMoreElements()){
              String nextName = (String)names.nextElement();
              if(nextName.startsWith(start) && nextName.endsWith(end)){
                  ArrayList nextList = (ArrayList)masterList.get(nextName);
                  String oldCname = (String)nextList.get(1);
                  // From "h:p:rest", sn is "h" and the candidate is "h:NULL:rest". When rest
                  // contains the info separator, only the text from that separator on follows
                  // "h:NULL:".
                  int tmpStart = oldCname.indexOf(":");
                  if(tmpStart < 0) continue;
                  String sn = oldCname.substring(0,tmpStart);
                  String nxtLine = oldCname.substring(tmpStart+1);
                  tmpStart = nxtLine.indexOf(":");
                  if(tmpStart < 0) continue;
                  String ct = sn + ":" + "NULL";
                  nxtLine = nxtLine.substring(tmpStart+1);
                  String pd1 = nxtLine;
                  tmpStart = nxtLine.indexOf(EgConfigInfo.infoFieldSeparator);
                  if(tmpStart >= 0)
                      nxtLine = nxtLine.substring(tmpStart);
                  else
                      nxtLine = pd1;
                  String compType = ct + ":" + nxtLine;
                  if (compType.equals(line[2])) {
                      // Only Host_system requests remove matched entries and end their history. A
                      // match for any other type is left alone.
                      if(isHostSystem)
                          toBeRemoved.add(nextName);      //check and remove
                      else
                          continue;
                  }
                  else
                      continue;
                  //make an end hist event here
       	       rptTblMgr.errTableMgr.endHistEvent(line[0],sn,"NULL",line[1],nxtLine,line[5],line[6],dateInfo.egetDate(false));

              }
          }
          // Removal waits until the key walk ends, so masterList is not changed while its keys are
          // enumerated.
          for(int i=0; i<toBeRemoved.size(); i++){
              removeMaster((String)toBeRemoved.get(i),hardRemove);
          }
          return;

       }
   }

   public void add(String owner,String site,String compName,String compType,String layerName,String testName,String problemDesc,String compState,int priority,boolean toBeAddedInDb){
      add(owner,site,compName, compType, layerName, testName, problemDesc,compState,priority,toBeAddedInDb,dateInfo.egetDate(false));
   }

  /**
   * Inserts or updates the in-memory entry and keeps the alarm lists in step with its state. When
   * toBeAddedInDb is set, the change is also written to the database.
   */
  public void add(String owner,String site,String compName,String compType,String layerName,String testName,String problemDesc,String compState,int priority,boolean toBeAddedInDb,String applicableTime){

       //while syncing with the db, only write the entry to the db
       if(syncFlag){
           if(toBeAddedInDb)
               addToDb(owner, site, compName, compType, layerName,testName,problemDesc,compState,applicableTime);
           syncFlag = false;
           return;
       }        
        
        //check if the reporttable already has this entry, if so modify the same data else make a new one.
       String compNameStr= new String(owner+masterListSeparator+site+masterListSeparator+compName+masterListSeparator+compType+masterListSeparator+layerName+masterListSeparator+testName+masterListSeparator+problemDesc);
        ArrayList tmpList = (ArrayList)masterList.get(compNameStr);
        if(tmpList!=null && tmpList.size()!=0){
            String oldState = (String)tmpList.get(10);
            //take the entry out of the alarm lists of its previous state
            if (oldState!=null && !EgConfigInfo.isUnknown(oldState) && !oldState.equals(compState)){
                String tmpPd1 = (String)tmpList.get(4);
                String tmpCn = (String)tmpList.get(2);
                String alarmKey = new String(site+masterListSeparator+tmpCn+masterListSeparator+compType+masterListSeparator+layerName);
                if (EgConfigInfo.isHigh(oldState))
                    removeFromAlarm(alarmKey,hpMaster,hpProblemDesc,hpSite,hpComponentName,hpTest,hpComponentType,hpLayerName,hpLevel,hpPriority,tmpPd1);
                else if (EgConfigInfo.isMedium(oldState))
                    removeFromAlarm(alarmKey,mpMaster,mpProblemDesc,mpSite,mpComponentName,null,mpComponentType,mpLayerName,mpLevel,mpPriority,tmpPd1);
                else if (EgConfigInfo.isLow(oldState))
                    removeFromAlarm(alarmKey,lpMaster,lpProblemDesc,lpSite,lpComponentName,null,lpComponentType,lpLayerName,lpLevel,lpPriority,tmpPd1);
            }
            // An unchanged state returns without touching the alarms or the database.
            if (oldState==null || !oldState.equals(compState)){
                tmpList.set(10,compState);
                String tmpPd1 = (String)tmpList.get(4);
                String tmpCn = (String)tmpList.get(2);
                String tmpCl = (String)tmpList.get(7);
                String alarmKey = new String(site+masterListSeparator+tmpCn+masterListSeparator+compType+masterListSeparator+layerName);
                if (EgConfigInfo.isHigh(compState)){
                    badState.put(compNameStr,new Integer(3));
                    addToAlarm(alarmKey,site,tmpCn,compType,layerName,tmpCl,tmpPd1,EgConfigInfo.HIGH_PRIORITY,hpMaster,hpSite,hpComponentName,hpComponentType,hpLayerName,hpLevel,hpProblemDesc,hpPriority,hpTest,testName);
                }else if (EgConfigInfo.isMedium(compState)){
                    badState.put(compNameStr,new Integer(2));
                    addToAlarm(alarmKey,site,tmpCn,compType,layerName,tmpCl,tmpPd1,EgConfigInfo.MEDIUM_PRIORITY,mpMaster,mpSite,mpComponentName,mpComponentType,mpLayerName,mpLevel,mpProblemDesc,mpPriority,null,testName);
                }else if (EgConfigInfo.isLow(compState)){
                    badState.put(compNameStr,new Integer(1));
                    addToAlarm(alarmKey,site,tmpCn,compType,layerName,tmpCl,tmpPd1,EgConfigInfo.LOW_PRIORITY,lpMaster,lpSite,lpComponentName,lpComponentType,lpLayerName,lpLevel,lpProblemDesc,lpPriority,null,testName);
                }else
                    badState.put(compNameStr,new Integer(0));
                if(toBeAddedInDb){
                     modifyStateInDb(owner, site, compName, compType, layerName,testName,problemDesc,compState,oldState,applicableTime);
                }
            }else{
                return;
            }
        }
        else{
            ArrayList listNamess = new ArrayList();     
            masterList.put(compNameStr,listNamess);
            listNamess.add(site);
            listNamess.add(compName);  
            // A compName without an info field gets "" for both name and info, so all such entries
            // share one smallMasterList bucket.
            String[] strs = splitCname(compName);
            if(strs == null || strs.length < 2){
                strs = new String[2];
                strs[0] = "";
                strs[1] = "";
            }
              String tmpHash = strs[0];
            tmpList = (ArrayList)smallMasterList.get(tmpHash);
            if(tmpList==null){
                tmpList = new ArrayList();
                smallMasterList.put(tmpHash,tmpList);
            }            
            tmpList.add(compNameStr);
            listNamess.add(strs[0]);  //component name
            listNamess.add(strs[1]);  //more info
              // Slot 4 joins site, info, test, problem and owner with siteAndInfoSeparator.
              // removeFromAlarm reads token 2 of it as the test name, so this order must stay.
              String pd = new String(site+EgConfigInfo.siteAndInfoSeparator+strs[1]+EgConfigInfo.siteAndInfoSeparator+testName+EgConfigInfo.siteAndInfoSeparator+problemDesc+EgConfigInfo.siteAndInfoSeparator+owner);
              listNamess.add(pd);
            listNamess.add(compType);
            listNamess.add(layerName);    
            String level = alarmTable.tablesInfo.getLevelForLayer(compType,layerName);  
            listNamess.add(level);
            listNamess.add(testName);
            listNamess.add(problemDesc);
            listNamess.add(compState);
            listNamess.add(owner);
            //update the high and low
              if (EgConfigInfo.isHigh(compState)){
               badState.put(compNameStr,new Integer(3));
               addToAlarm(new String(site+masterListSeparator+strs[0]+masterListSeparator+compType+masterListSeparator+layerName),site,strs[0],compType,layerName,level,pd,EgConfigInfo.HIGH_PRIORITY,hpMaster,hpSite,hpComponentName,hpComponentType,hpLayerName,hpLevel,hpProblemDesc,hpPriority,hpTest,testName);
               
            }else if (EgConfigInfo.isMedium(compState)){
               badState.put(compNameStr,new Integer(2));
               addToAlarm(new String(site+masterListSeparator+strs[0]+masterListSeparator+compType+masterListSeparator+layerName),site,strs[0],compType,layerName,level,pd,EgConfigInfo.MEDIUM_PRIORITY,mpMaster,mpSite,mpComponentName,mpComponentType,mpLayerName,mpLevel,mpProblemDesc,mpPriority,null,testName);
               
            }else if (EgConfigInfo.isLow(compState)){
               badState.put(compNameStr,new Integer(1));
               addToAlarm(new String(site+masterListSeparator+strs[0]+masterListSeparator+compType+masterListSeparator+layerName),site,strs[0],compType,layerName,level,pd,EgConfigInfo.LOW_PRIORITY,lpMaster,lpSite,lpComponentName,lpComponentType,lpLayerName,lpLevel,lpProblemDesc,lpPriority,null,testName);
               
            }else
               badState.put(compNameStr,new Integer(0));
            if(toBeAddedInDb)
                addToDb(owner,site,compName, compType, layerName,testName,problemDesc,compState,applicableTime);
            return;
        }            
  }
  
  /**
   * Adds an alarm row, or merges into the existing one when hashField is already listed. Merging
   * appends pd to the row's problem text and testName to its test list. vTestNames is null for
   * medium and low rows.
   */
  private void addToAlarm(String hashField,String site,String compName,String compType,String layerName,String level,String pd,String priority,ArrayList masterList,Vector vSite,
          Vector vComponentName,Vector vComponentType,Vector vLayerName,Vector vLevel,Vector vProblemDesc,Vector vPriority,Vector vTestNames,String testName){
       //if not present add, else update problemDesc
           int index = masterList.indexOf(hashField);
           if(index < 0){
               //add
                if(vTestNames!=null){
                    ArrayList tl = new ArrayList();
                    tl.add(testName);
                    vTestNames.add(tl);
                }
                masterList.add(hashField);
                vSite.add(site);
                vComponentName.add(compName);
                vComponentType.add(compType);
                vLayerName.add(layerName);
                vLevel.add(level);
                vProblemDesc.add(pd);
                vPriority.add(priority);
           }else{
               //modify problem description
                if(vTestNames!=null){
                    ArrayList tl = (ArrayList)vTestNames.get(index);
                    if(tl==null){
                        ArrayList liTest = new ArrayList();
                        liTest.add(testName);
                        vTestNames.set(index,liTest);
                    }
                    else if(!tl.contains(testName))
                        tl.add(testName);
                }
               vProblemDesc.set(index,addProblem((String)vProblemDesc.get(index),pd));
           }
    
  }
         
  /**
   * Parameters come in a different order from the master key. A missing, incomplete or
   * soft-deleted entry reports GOOD_STATE.
   */
  public String checkState(String compName,String compType,String siteName,String layerName,String testName,String problemDesc,String owner){
         String tmp = new String(owner+masterListSeparator+siteName+masterListSeparator+compName+masterListSeparator+compType+masterListSeparator+layerName+masterListSeparator+testName+masterListSeparator+problemDesc);
         ArrayList tmpList = (ArrayList)masterList.get(tmp);
         if(tmpList==null || tmpList.size()<12)
            return EgConfigInfo.GOOD_STATE;
         Boolean tmpDel = (Boolean)isDeleted.get(tmp);
        if(tmpDel!=null && tmpDel==true){
            return EgConfigInfo.GOOD_STATE;
        }
        String state = (String)tmpList.get(10);
        return state; 
  }

         
  
   private void removeMaster(String key){
     removeMaster(key,true);
   }
   
  /**
   * A hard remove drops the entry from the alarms, masterList, smallMasterList, isDeleted and
   * badState. A soft remove only marks it deleted and takes it out of the alarms. Both delete the
   * database row using the current time.
   */
  private void removeMaster(String key,boolean hardRemove){
      ArrayList oldTmp = (ArrayList)masterList.get(key);
        if(oldTmp==null || oldTmp.size()<12){
            return;
        }
        String tmpSite = (String)oldTmp.get(0);
        String tmpCn = (String)oldTmp.get(1);
         String tmpCnCompName = (String)oldTmp.get(2);
         String tmpPd1 = (String)oldTmp.get(4);
         String tmpCt = (String)oldTmp.get(5);
         String tmpCl = (String)oldTmp.get(6);
         String tmpLevel = (String)oldTmp.get(7);
         String tmpTestName = (String)oldTmp.get(8);
         String tmpPd = (String)oldTmp.get(9);
         String tmpStatus = (String)oldTmp.get(10);
         String tmpOWner = (String)oldTmp.get(11);         
         if(hardRemove)
        {
            //remove from alarm
            if (EgConfigInfo.isHigh(tmpStatus)){
                removeFromAlarm(tmpSite+masterListSeparator+tmpCnCompName+masterListSeparator+tmpCt+masterListSeparator+tmpCl,hpMaster,hpProblemDesc,hpSite,hpComponentName,hpTest,hpComponentType,hpLayerName,hpLevel,hpPriority,tmpPd1);            
             }else if (EgConfigInfo.isMedium(tmpStatus)){
                removeFromAlarm(tmpSite+masterListSeparator+tmpCnCompName+masterListSeparator+tmpCt+masterListSeparator+tmpCl,mpMaster,mpProblemDesc,mpSite,mpComponentName,null,mpComponentType,mpLayerName,mpLevel,mpPriority,tmpPd1);            
             }else if (EgConfigInfo.isLow(tmpStatus)){
                removeFromAlarm(tmpSite+masterListSeparator+tmpCnCompName+masterListSeparator+tmpCt+masterListSeparator+tmpCl,lpMaster,lpProblemDesc,lpSite,lpComponentName,null,lpComponentType,lpLayerName,lpLevel,lpPriority,tmpPd1);            
             }
                    
            masterList.remove(key);
            ArrayList tmpList = (ArrayList)smallMasterList.get(tmpCnCompName);
           if(tmpList!=null){
                tmpList.remove(key);
               if(tmpList.size()==0)
                   smallMasterList.remove(tmpCnCompName);
            }
            isDeleted.remove(key);
          badState.remove(key);
        }else{
              setDeleted(key,true);
         }
        //remove from Db   
        removeFromDb(tmpOWner,tmpSite,tmpCn,tmpCt,tmpCl,tmpTestName,tmpPd,tmpStatus,dateInfo.egetDate(false));    
  }
  
  /**
   * Records the soft delete only when hardRemove is true, but always takes the entry out of the
   * alarm list for its state. The entry stays in masterList.
   */
  public void setDeleted(String key,boolean hardRemove){
      if(hardRemove)
            isDeleted.put(key,new Boolean(hardRemove));
        ArrayList oldTmp = (ArrayList)masterList.get(key);
        if(oldTmp==null || oldTmp.size()<12)
            return;
        String tmpSite = (String)oldTmp.get(0);
        String tmpCn = (String)oldTmp.get(1);
         String tmpCnCompName = (String)oldTmp.get(2);
         String tmpPd1 = (String)oldTmp.get(4);
         String tmpCt = (String)oldTmp.get(5);
         String tmpCl = (String)oldTmp.get(6);
         String tmpLevel = (String)oldTmp.get(7);
         String tmpTestName = (String)oldTmp.get(8);
         String tmpPd = (String)oldTmp.get(9);
         String tmpStatus = (String)oldTmp.get(10);
         String tmpOWner = (String)oldTmp.get(11);
            
        if(EgConfigInfo.isHigh(tmpStatus))
            removeFromAlarm(tmpSite+masterListSeparator+tmpCnCompName+masterListSeparator+tmpCt+masterListSeparator+tmpCl,hpMaster,hpProblemDesc,hpSite,hpComponentName,hpTest,hpComponentType,hpLayerName,hpLevel,hpPriority,tmpPd1);
        else if (EgConfigInfo.isMedium(tmpStatus))
            removeFromAlarm(tmpSite+masterListSeparator+tmpCnCompName+masterListSeparator+tmpCt+masterListSeparator+tmpCl,mpMaster,mpProblemDesc,mpSite,mpComponentName,null,mpComponentType,mpLayerName,mpLevel,mpPriority,tmpPd1);            
        else if (EgConfigInfo.isLow(tmpStatus))
            removeFromAlarm(tmpSite+masterListSeparator+tmpCnCompName+masterListSeparator+tmpCt+masterListSeparator+tmpCl,lpMaster,lpProblemDesc,lpSite,lpComponentName,null,lpComponentType,lpLayerName,lpLevel,lpPriority,tmpPd1);            
        return;
  }
    
  /**
   * Joins two problem texts. A null or empty side returns the other unchanged, so two nulls give
   * null.
   */
  private String addProblem(String one, String two){
    if(one==null || one.equals(""))
        return two;
    if(two==null || two.equals(""))
        return one;
    return( one+EgConfigInfo.problemDescSeparator+two);
  }
  
  /**
   * Removes one problem text from the alarm row at hashField. When it is the row's only text, the
   * whole row goes from every parallel vector; otherwise one occurrence is cut from the front, the
   * end or the middle. Nothing happens when hashField is absent.
   */
  private void removeFromAlarm(String hashField,ArrayList masterList,Vector vProblemDesc,Vector vSite,
          Vector vComponentName,Vector vTestNames,Vector vComponentType,Vector vLayerName,Vector vLevel,Vector vPriority,String tmpPd1){
      int index = masterList.indexOf(hashField);
      //remove if present
      if(index>=0){
         String tmpPd = (String)vProblemDesc.get(index);
         String newPd = tmpPd1+EgConfigInfo.problemDescSeparator;
         String newPd2 = EgConfigInfo.problemDescSeparator + tmpPd1 ;
        String newPd3 = EgConfigInfo.problemDescSeparator+newPd;
         // This comparison ignores case, while the cuts below match case exactly.
         if(tmpPd1.equalsIgnoreCase(tmpPd)){
           //no more problem description                
            masterList.remove(index);
            vSite.removeElementAt(index);
            vComponentName.removeElementAt(index);
            //for testName
            if(vTestNames!=null)
               vTestNames.removeElementAt(index);
            vComponentType.removeElementAt(index);
            vLayerName.removeElementAt(index);
            vLevel.removeElementAt(index);
            vProblemDesc.removeElementAt(index);
            vPriority.removeElementAt(index);           
        }else{
            // Writing the separator as S: from "ASBSC", removing "A" gives "BSC", removing "C"
            // gives "ASB", and removing "B" gives "ASC".
            if(tmpPd.startsWith(newPd))
                  tmpPd = tmpPd.substring(newPd.length());
            else if(tmpPd.endsWith(newPd2))
                  tmpPd = tmpPd.substring(0,tmpPd.length()-newPd2.length());
            else{
                int ind1 = tmpPd.indexOf(newPd3);
                if(ind1>=0){
                    String firstPart = tmpPd.substring(0,ind1);
                    String secondPart = tmpPd.substring(ind1+newPd3.length());
                    tmpPd = firstPart + EgConfigInfo.problemDescSeparator + secondPart;
                }
            }
              vProblemDesc.setElementAt(tmpPd,index);
               // Token 2 of the problem text is its test name (see add). The test stays in the
               // row's list while any remaining problem text still contains it between separators.
               ArrayList siteList = myTokenizer(tmpPd1,EgConfigInfo.siteAndInfoSeparator);
              if(siteList.size()<3)
                  return;
              String str = (String)siteList.get(2);
              int ind = tmpPd.indexOf(EgConfigInfo.siteAndInfoSeparator+str+EgConfigInfo.siteAndInfoSeparator);
              if(ind<0){
                   //remove testname from the list
                   if(vTestNames!=null){
                        ArrayList tl = (ArrayList)vTestNames.get(index);
                        if(tl!=null)
                        {
                              tl.remove(str);
                                vTestNames.setElementAt(tl,index);
                        }
                  }
              }
        }
      }
  }

    /**
     * Same as a hard removeMaster, but uses the caller's time. Any exception is swallowed.
     */
    public void remove(String key, String applicableTime){
	  try{
	        ArrayList tmpList = (ArrayList)masterList.get(key);
	       if(tmpList==null || tmpList.size()<12)
	            return;
	        String tmpSite = (String)tmpList.get(0);
	        String tmpCn = (String)tmpList.get(1);
	         String tmpCnCompName = (String)tmpList.get(2);
	         String tmpPd1 = (String)tmpList.get(4);
	         String tmpCt = (String)tmpList.get(5);
	         String tmpCl = (String)tmpList.get(6);
	         String tmpLevel = (String)tmpList.get(7);
	         String tmpTestName = (String)tmpList.get(8);
	         String tmpPd = (String)tmpList.get(9);
	         String tmpStatus = (String)tmpList.get(10);
	         String tmpOWner = (String)tmpList.get(11);
	 	 if (EgConfigInfo.isHigh(tmpStatus))
	            removeFromAlarm(tmpSite+masterListSeparator+tmpCnCompName+masterListSeparator+tmpCt+masterListSeparator+tmpCl,hpMaster,hpProblemDesc,hpSite,hpComponentName,hpTest,hpComponentType,hpLayerName,hpLevel,hpPriority,tmpPd1);            
	        else if (EgConfigInfo.isMedium(tmpStatus))
	            removeFromAlarm(tmpSite+masterListSeparator+tmpCnCompName+masterListSeparator+tmpCt+masterListSeparator+tmpCl,mpMaster,mpProblemDesc,mpSite,mpComponentName,null,mpComponentType,mpLayerName,mpLevel,mpPriority,tmpPd1);            
	        else if (EgConfigInfo.isLow(tmpStatus))
	            removeFromAlarm(tmpSite+masterListSeparator+tmpCnCompName+masterListSeparator+tmpCt+masterListSeparator+tmpCl,lpMaster,lpProblemDesc,lpSite,lpComponentName,null,lpComponentType,lpLayerName,lpLevel,lpPriority,tmpPd1);            
         
	        masterList.remove(key);
	        ArrayList tmpCompList = (ArrayList)smallMasterList.get(tmpCnCompName);
	       if(tmpCompList!=null){
	            tmpCompList.remove(key);
	           if(tmpCompList.size()==0)
	               smallMasterList.remove(tmpCnCompName);
	        }
	        badState.remove(key);
	        isDeleted.remove(key);
	        //remove from Db
	        removeFromDb(tmpOWner,tmpSite,tmpCn,tmpCt,tmpCl,tmpTestName,tmpPd,tmpStatus,applicableTime);    
	  }catch(Exception ex){
	  }

  }

  public void doTheCheck(String dummy){
  }
  
  /**
   * Removes duplicates in place and returns the same list. Order is not kept, because the values
   * pass through a HashSet.
   */
  static ArrayList removeDuplicates(ArrayList tmpTest){
        if(tmpTest==null || tmpTest.size()==0)
            return tmpTest;
        Set s = new HashSet(tmpTest);
        tmpTest.clear();
        tmpTest.addAll(s);
        return tmpTest;
  }
 
  public void addToDb(String owner, String site, String compName, String compType, String layerName,String testName,String problemDesc,String state){
        addToDb(owner, site, compName, compType, layerName,testName,problemDesc,state,dateInfo.egetDate(false));
  }

  /**
   * Inserts the report row and queues the matching EgCompStates calls. fields is positional
   * against reportTableFieldList. A failed insert swaps in a new pooled connection and hands it to
   * the manager.
   */
  public void addToDb(String owner, String site, String compName, String compType, String layerName,String testName,String problemDesc,String state,String applicableTime){

    //step1: split compName to get compName and info
    String[] strs = splitCname(compName);
    if(strs != null) compName = strs[0];

    String fields[] = new String[9];
    fields[0] = site;
    fields[1] = compName;
    fields[2] = compType;
    fields[3] = strs[1];
    fields[4] = layerName;
    fields[5] = testName;
    fields[6] = problemDesc;
    fields[7] = owner;
    fields[8] = state;

    String tmpFieldList = reportTableFieldList;
    if(tmpFieldList==null || tmpFieldList.equals("")) return;

    if(! dbInfo.insertToDbTable(reportTableName,tmpFieldList,fields,dbConn)){
           dbConn=poolMgr.changeConnection(dbType,dbConn,true);
           rptTblMgr.changeConnection(dbConn);
     }
    boolean isUnknown = EgConfigInfo.isUnknown(state); 
    // A new UNKNOWN queues addUnknown. For Host_system tests on a name containing ":", two entries
    // are queued: one for the component itself, then one for its host. The host entry uses the
    // part before the first ":" plus ":NULL" under type Host_system, e.g. "web1:80" gives
    // "web1:NULL".
    if(!syncFlag && state != null && isUnknown) {  //do nothing in case of sync

	  String conComp = compType;
	  String conSite = compName; 
    	  boolean isCorrectComp = specsInfo.isTestRelevantForServer("Host_system",testName);
    	  if(isCorrectComp) {
              int tmpInd = compName.indexOf(":");
              if(tmpInd>=0){
	          ArrayList hostAddList = new ArrayList();
	          hostAddList.add("addUnknown");
	          hostAddList.add(conSite);
	          hostAddList.add(conComp);
	          hostAddList.add(site);
	          hostAddList.add(layerName);
	          hostAddList.add(owner);
	          hostAddList.add(dbConn);
	          hostAddList.add(applicableTime);
	          addReportList(hostAddList);
	          conSite = compName.substring(0,tmpInd);
	          conSite = conSite + ":" + "NULL";
	          conComp = "Host_system";
              }
	  }

      ArrayList unknownAddList = new ArrayList();
      unknownAddList.add("addUnknown");
      unknownAddList.add(conSite);
      unknownAddList.add(conComp);
      unknownAddList.add(site);
      unknownAddList.add(layerName);
      unknownAddList.add(owner);
      unknownAddList.add(dbConn);
      unknownAddList.add(applicableTime);
      addReportList(unknownAddList);
    }
    
    if(!isUnknown){
    	// Stateless alert tests update the alarm table now; others only raise the flag for a later
    	// update.
    	if(EgStateManager.isStatelessAlertsEnabled && EgStateManager.statelessAlertTests.containsKey(testName)){
    		alarmTable.update(this, applicableTime);
    	}else{
    		needAlarmTableUpdate = true;
    	}
    }
      // During sync no addReport is queued, and syncFlag is cleared for the next call.
      if(syncFlag)    syncFlag = false; 
      else{
    	  ArrayList tmpList = new ArrayList();
    	  tmpList.add("addReport");
    	  tmpList.add(compName);
    	  tmpList.add(compType);
    	  tmpList.add(site);
    	  tmpList.add(dbConn);
    	  tmpList.add(applicableTime);
    	  addReportList(tmpList);
      } 
 }  

  private void modifyStateInDb(String owner, String site, String compName, String compType, String layerName,String testName,String problemDesc,String state,String oldState){
        modifyStateInDb(owner, site, compName, compType, layerName,testName,problemDesc,state,oldState,dateInfo.egetDate(false));
  }
  
 /**
  * Updates only the last column of the matching row, setting it to state. fields2 is every column
  * but the last and is matched by position to the eight values in fields3. It lines up only when
  * the table has nine columns with state last.
  */
 private void modifyStateInDb(String owner, String site, String compName, String compType, String layerName,String testName,String problemDesc,String state,String oldState,String applicableTime){
    
    //step1: split compName to get compName and info
    String strs[] = splitCname(compName);
    compName = strs[0];
    String fields[] = reportTableFields;
    if(fields==null) return;     
      String lastField = fields[fields.length-1];
      String [] fields2 = new String[reportTableFields.length-1];
      for(int i =0;i<fields2.length;i++){
            fields2[i] = reportTableFields[i];
      }
        String[] fields3 = new String[8];
        fields3[0] = site;
        fields3[1] = compName;
        fields3[2] = compType;
        fields3[3] = strs[1];
        fields3[4] = layerName;
        fields3[5] = testName;
        fields3[6] = problemDesc;
        fields3[7] = owner;
    if(!dbInfo.updateDbTable(reportTableName,lastField,state,fields2,fields3,dbConn)){
          dbConn=poolMgr.changeConnection(dbType,dbConn,true);
          rptTblMgr.changeConnection(dbConn);
    }

    // Mirrors unknown transitions: entering UNKNOWN queues addUnknown and leaving it queues
    // removeUnknown. Each adds the extra host entry as in addToDb.
    if(!syncFlag) {   //do nothing in case of sync
     if(state != null && EgConfigInfo.isUnknown(state)) {       //is Unknown

      String conComp = compType;
      String conSite = compName;
      boolean isCorrectComp = specsInfo.isTestRelevantForServer("Host_system",testName);
      if(isCorrectComp) {
            int tmpInd = compName.indexOf(":");
            if(tmpInd>=0){
            ArrayList hostAddList = new ArrayList();
                hostAddList.add("addUnknown");
                hostAddList.add(conSite);
                hostAddList.add(conComp);
                hostAddList.add(site);
                hostAddList.add(layerName);
                hostAddList.add(owner);
                hostAddList.add(dbConn);
                hostAddList.add(applicableTime);
            addReportList(hostAddList);
                conSite = compName.substring(0,tmpInd);
                conSite = conSite + ":" + "NULL";
                conComp = "Host_system";
            }
        }

      ArrayList unknownAddList = new ArrayList();
      unknownAddList.add("addUnknown");
      unknownAddList.add(conSite);
      unknownAddList.add(conComp);
      unknownAddList.add(site);
      unknownAddList.add(layerName);
      unknownAddList.add(owner);
      unknownAddList.add(dbConn);
      unknownAddList.add(applicableTime);

      addReportList(unknownAddList);

     }else if(oldState != null && EgConfigInfo.isUnknown(oldState)) {    //was unknown
    	 String conComp = compType;
    	 String conSite = compName;
    	 boolean isCorrectComp = specsInfo.isTestRelevantForServer("Host_system",testName);
    				    	  if(isCorrectComp) {
    			              int tmpInd = compName.indexOf(":");
    			              if(tmpInd>=0){
    				          ArrayList hostAddList = new ArrayList();
    				          hostAddList.add("removeUnknown");
    				          hostAddList.add(conSite);
    				          hostAddList.add(conComp);
    				          hostAddList.add(site);
    				          hostAddList.add(layerName);
    				          hostAddList.add(owner);
    				          hostAddList.add(dbConn);
    				          hostAddList.add(applicableTime);
    				          addReportList(hostAddList);
    				          conSite = compName.substring(0,tmpInd);
    				          conSite = conSite + ":" + "NULL";
    				          conComp = "Host_system";
    			              }
    	 }
    	 ArrayList unknownAddList = new ArrayList();
         unknownAddList.add("removeUnknown");
         unknownAddList.add(conSite);
         unknownAddList.add(conComp);
         unknownAddList.add(site);
         unknownAddList.add(layerName);
         unknownAddList.add(owner);
         unknownAddList.add(dbConn);
         unknownAddList.add(applicableTime);
           addReportList(unknownAddList);
     }
    }  //end

    if(EgStateManager.isStatelessAlertsEnabled && EgStateManager.statelessAlertTests.containsKey(testName)){
    	alarmTable.update(this, applicableTime);
    }else{
    	needAlarmTableUpdate = true;
    }
    
    // modifyReportTrue makes processReportList fetch the current state itself.
    if(!syncFlag){
    	ArrayList tmpList = new ArrayList();
    	tmpList.add("modifyReportTrue");
    	tmpList.add(compName);
    	tmpList.add(compType);
    	tmpList.add(site);
    	tmpList.add(dbConn);
    	tmpList.add(applicableTime);
    	addReportList(tmpList);
    }
    
 }

 public void removeFromDb(String owner, String site, String compName, String compType, String layerName,String testName,String problemDesc,String state){
   removeFromDb(owner, site, compName, compType, layerName,testName,problemDesc,state,dateInfo.egetDate(false));
  }
  
  /**
   * Deletes the report row matched on all nine columns; fields is positional against
   * reportTableFields. A null state, as passed by syncWithDb, skips the unknown handling.
   */
  public void removeFromDb(String owner, String site, String compName, String compType, String layerName,String testName,String problemDesc,String state,String applicableTime){
     String[] fields = new String[9];
     //step1: split compName to get compName and info
     String[] strs = splitCname(compName);
     if(strs != null) compName = strs[0];

     fields[0] = site;
     fields[1] = compName;
     fields[2] = compType;
     fields[3] = strs[1];
     fields[4] = layerName;
     fields[5] = testName;
     fields[6] = problemDesc;
     fields[7] = owner;
     fields[8] = state;

     String[] tmpFieldList = reportTableFields;
     if(! dbInfo.searchAndDeleteFromDbTable(reportTableName,tmpFieldList,fields,dbConn)){
           dbConn=poolMgr.changeConnection(dbType,dbConn,true);
           rptTblMgr.changeConnection(dbConn);
     }

    if(!syncFlag && state != null && EgConfigInfo.isUnknown(state)) {  //do nothing in case of sync
     String conComp = compType;
     String conSite = compName;
     boolean isCorrectComp = specsInfo.isTestRelevantForServer("Host_system",testName);
          if(isCorrectComp) {
              int tmpInd = compName.indexOf(":");
              if(tmpInd>=0){
              ArrayList hostAddList = new ArrayList();
                hostAddList.add("removeUnknown");
                hostAddList.add(conSite);
                hostAddList.add(conComp);
                hostAddList.add(site);
                hostAddList.add(layerName);
                hostAddList.add(owner);
                hostAddList.add(dbConn);
                hostAddList.add(applicableTime);
              addReportList(hostAddList);
                conSite = compName.substring(0,tmpInd);
                conSite = conSite + ":" + "NULL";
                conComp = "Host_system";
              }
          }

      ArrayList unknownAddList = new ArrayList();
      unknownAddList.add("removeUnknown");
      unknownAddList.add(conSite);
      unknownAddList.add(conComp);
      unknownAddList.add(site);
      unknownAddList.add(layerName);
      unknownAddList.add(owner);
      unknownAddList.add(dbConn);
      unknownAddList.add(applicableTime);

    addReportList(unknownAddList);
    }
    // The queue runs here, before modifyReportTrue is added below, so that entry waits for the
    // next run.
    if(reportList.size()>0)    processReportList(dbConn);   
   
    if(!syncFlag){
	ArrayList tmpList = new ArrayList();
	tmpList.add("modifyReportTrue");
	tmpList.add(compName);
	tmpList.add(compType);
	tmpList.add(site);
	tmpList.add(dbConn);
	tmpList.add(applicableTime);
		addReportList(tmpList);	
    }

    if(EgStateManager.isStatelessAlertsEnabled && EgStateManager.statelessAlertTests.containsKey(testName)){
    	alarmTable.update(this, applicableTime);
    }else{
	    needAlarmTableUpdate = true;
    }
 }
  
 /**
  * Deletes a row by its seven non-type, non-layer columns. fields[1] and fields[2] form the name.
  * A "+" after the first character of fields[6] splits it: "h", "80" and "x+disk" give name
  * "h:80:x" and problem "disk".
  */
 public void removeFromDbinSync(String fields[]){
    String fields2[] = new String[7];
    String sn = fields[1] + ":" + fields[2];
    String probClass = fields[6];
    int ind = probClass.indexOf("+");
    if(ind>0 && (probClass.length()>1)){
        sn =  sn + ":" + probClass.substring(0,ind) ;
        probClass = probClass.substring(ind+1);
    }
    fields2[0] = fields[5];
    fields2[1] = sn;
    fields2[2] = probClass;
    fields2[3] = fields[3];
    fields2[4] = fields[4];
    fields2[5] = fields[0];
    fields2[6] = fields[7];
    String[] tableFields = reportTableFields;
        String[] fields3 = new String[7];
      int i1 = 0;
    // Takes the first seven table columns other than comp_type and layer_name, in table order.
    // fields2 must list its values in that same order.
    for(int i =0;i<tableFields.length;i++){
            if(tableFields[i].equalsIgnoreCase("comp_type") || tableFields[i].equalsIgnoreCase("layer_name"))
                  continue;
            fields3[i1] = tableFields[i];
            if(i1 == 6)
                  break;
            i1++;
    }
    if(!dbInfo.searchAndDeleteFromDbTable(reportTableName,fields3,fields2,dbConn))
   {
   }
 }

  //returns true if entries of the master list had to be added to the db
  public boolean syncWithDb(){
	  // Brings the report table in line with masterList. Rows not in memory are deleted and live
	  // entries missing from the table are inserted; then the alarm table and EgCompStates sync.
	  // Returns true only if something was inserted. Without a connection nothing happens.
	  if(dbConn==null)
		  return false;
        boolean isNewRPT = false;   //assume that everything is synced
        Vector theSame = new Vector();
        ArrayList newRpt=new ArrayList();
        String selectSql;
        // The adapter is taken from its pool only to build the SELECT and is released at once.
        egDb = EgDbAdapterTypeM.getObject();
          selectSql = egDb.SelectReportTable(reportTableName);
        EgDbAdapterTypeM.releaseObject(egDb);
        
        Statement stmt=null;
        ResultSet rset=null;
        //prepare the hashtable
      ArrayList temp;
      Hashtable mTemp = (Hashtable)masterList.clone();
        // ht starts with every master key. Keys found in the table are removed from it, so what
        // remains after the read is missing from the database.
        Hashtable ht = new Hashtable();
      if(masterList!=null && masterList.size()>0){
            Set s = masterList.entrySet();
            Iterator i = s.iterator();
            int j=0;
            while(i.hasNext()) {
              Map.Entry me = (Map.Entry)i.next();
            ht.put((String)me.getKey(),new Integer(j));
            j++;
            }//end of while
        }
        try{
            stmt = dbConn.createStatement();
            rset = stmt.executeQuery(selectSql);
            String myStr = "";
            while(rset.next()){
                 // REP_OUT holds a full master key.
                 myStr = rset.getString("REP_OUT");
               Integer tmp;
             if((tmp = (Integer)ht.get(myStr))!=null)    { //check whether the key has been removed
                  int size1 = tmp.intValue();
                  String tmpStr  = myStr ;
                  theSame.addElement(tmpStr);
                  ht.remove(myStr);
                } //end of ifcheck whether the key has been removed
             else  newRpt.add(new String(myStr));
              } //end of while
             rset.close();
             stmt.close();
        }catch(Exception ex){
          System.err.println("Exception in isNewRPT SYNC!");
          ex.printStackTrace();
          try{
                if(rset!=null)     { rset.close();     rset=null;}
                if(stmt!=null)     { stmt.close();     stmt=null;}
                String exString = ex.toString();
                if(exString!=null && (((exString.indexOf("SQLException")>0) && (exString.indexOf("Invalid state")>0))||(exString.indexOf("SQLRecoverableException")>0)))
                {
                        EgInstallInfo.inValidConnections.put(dbConn,"1");
                }
          }catch(Exception ex2){
          }
          // On a read failure the connection is replaced and false is returned before any row
          // changes.
          dbConn=poolMgr.changeConnection(dbType,dbConn,true);
          rptTblMgr.changeConnection(dbConn);
          return isNewRPT;
        }
        //remove the db entries that are not in the master list
        if(newRpt!=null && newRpt.size()>0){
                ArrayList tmpLi = new ArrayList();
                String st = new String();
                for(int i=0;i<newRpt.size();i++){
                        // syncFlag makes removeFromDb skip the unknown entries and the
                        // modifyReportTrue entry.
                        syncFlag = true;
                        tmpLi = myTokenizer((String)newRpt.get(i),masterListSeparator);
						// A row key that is not exactly seven parts stops the whole sync and
						// returns false. Later deletes, all inserts and the alarm and state sync
						// are then skipped.
						if( tmpLi==null || tmpLi.isEmpty() ||  tmpLi.size() != 7){
							  return false;
						 }
                        removeFromDb((String)tmpLi.get(0),(String)tmpLi.get(1),(String)tmpLi.get(2),(String)tmpLi.get(3),(String)tmpLi.get(4),(String)tmpLi.get(5),(String)tmpLi.get(6),null);
                        syncFlag = false;
                }
            newRpt.clear();
            newRpt=null;
        }    	  
       isNewRPT = false;
        String isNewKeys="";
      ArrayList toAdd = new ArrayList();
      Enumeration en = ht.keys();

      //add the master list entries that are missing in the db
      while(en.hasMoreElements()){   
          String isNewKey = (String)en.nextElement();
                temp = (ArrayList) masterList.get(isNewKey);
                if(temp  == null || temp.size() < 12)
                      continue;
                Boolean tmpDel = (Boolean)isDeleted.get(isNewKey);
                boolean isTmpDel = false;
                if(tmpDel!=null)
                      isTmpDel = tmpDel.booleanValue();
                // Soft-deleted and incomplete entries are not written back.
                if(isTmpDel==true)     continue;
              isNewRPT = true;
                String state = null;
                syncFlag = true;
                state = (String)temp.get(10);
                toAdd = myTokenizer(isNewKey,masterListSeparator);
	            if( toAdd==null || toAdd.isEmpty() ||  toAdd.size() != 7){
	                return false;
	            }
                addToDb((String)toAdd.get(0),(String)toAdd.get(1),(String)toAdd.get(2),(String)toAdd.get(3),(String)toAdd.get(4),(String)toAdd.get(5),(String)toAdd.get(6),state);
              syncFlag = false;
        }
      alarmTable.syncWithDb();
      EgCompStates.syncWithDB(dbConn);
        return isNewRPT;
  }//-------------------------------------------------------------------------------------------------

  /**
   * Splits a component name at the first infoFieldSeparator. strs[0] is the text before it with
   * one trailing ":" dropped; strs[1] is the separator and everything after it. For "host:80:"
   * followed by the separator and "x", strs[0] is "host:80" and strs[1] is the separator plus "x".
   * Returns null when there is no separator.
   */
  public static String [] splitCname(String cname){
    // find the info field separator in cname
     String strs[] = new String[2];
     int begFS;
     begFS = cname.indexOf(EgConfigInfo.infoFieldSeparator);              //find infoField start

     if(begFS >=0) {
        strs[0] = cname.substring(0,begFS);  //get the component name
        strs[1] = cname.substring(begFS);    //get the info
      }
      else return null;  //cname did not have info field

      if(strs[0].endsWith(":")) strs[0] = strs[0].substring(0,strs[0].length()-1);
      return strs;

  } //--------------------------------------------------------------------------------------------------

  /**
   * Synchronized, so concurrent callers append whole lines to eg_debug in tmpDir. The file is
   * opened in append mode on each call, and each line starts with the date. If the file cannot be
   * opened, the message is dropped.
   */
  public static synchronized void logToTmpFile(String str){
          EgDateInfo dateInfo = new EgDateInfo();
        String dateStr = new String(dateInfo.egetDate(false));
        PrintWriter out = null;
        EgConfigInfo configInfo = new EgConfigInfo("manager");
        try{
              out = new PrintWriter(new FileWriter(configInfo.tmpDir+"eg_debug",true));
        }catch(Exception ex){
              System.err.println("Cannot open log file ");
              return;
        }
      out.println(new String(dateStr+" "+str));
      out.close();
    }
    
    //check if anything unknown
    public boolean isUnknownPresent(){
            // Every unknown scan below ignores soft-deleted and incomplete entries.
            Enumeration en = masterList.keys();
            Boolean tmpDel;
            Boolean myTrue = new Boolean(true);
            ArrayList tmpList;
            String location = null;
            while(en.hasMoreElements()){
                    location = (String)en.nextElement();
                    tmpDel = (Boolean)isDeleted.get(location);
                    if(tmpDel!=null && tmpDel.compareTo(myTrue)==0)   continue;
                    tmpList = (ArrayList)masterList.get(location);
                    if(tmpList==null || tmpList.size()<12)    continue;
                    if(EgConfigInfo.isUnknown((String)tmpList.get(10)))    return true;
            }
            return false;
    }

    //check if anything unknown at the given location
    public boolean isUnknownPresent(String location){
            Enumeration en = masterList.keys();
            Boolean tmpDel;
            Boolean myTrue = new Boolean(true);
            ArrayList tmpList;
            String key = null;
            while(en.hasMoreElements()){
                    key = (String)en.nextElement();
                    tmpDel = (Boolean)isDeleted.get(key);
                    if(tmpDel!=null && tmpDel.compareTo(myTrue)==0)   continue;
                    tmpList = (ArrayList)masterList.get(key);
                    if(tmpList==null || tmpList.size()<12)    continue;
                    // A location matches only up to a ":", so "web1" does not match "web10:80".
                    if(EgConfigInfo.isUnknown((String)tmpList.get(10))
                            && ((String)tmpList.get(1)).startsWith(location+":"))
                       return true;
            }
            return false;
    }//--------------------------------------------------------------------------------------------------

    public boolean isUnknownPresent(String location,String compName,String testName){
            Enumeration en = masterList.keys();
            Boolean tmpDel;
            Boolean myTrue = new Boolean(true);
            ArrayList tmpList;
            String key = null;
            while(en.hasMoreElements()){
                    key = (String)en.nextElement();
                    tmpDel = (Boolean)isDeleted.get(key);
                    if(tmpDel!=null && tmpDel.compareTo(myTrue)==0)   continue;
                    tmpList = (ArrayList)masterList.get(key);
                    if(tmpList==null || tmpList.size()<12)    continue;
                    if(EgConfigInfo.isUnknown((String)tmpList.get(10))) {
                        String cn = (String) tmpList.get(1);
                        String sn = (String) tmpList.get(5);
                        // The full compName must equal location:compName, ignoring case.
                        if(cn.equalsIgnoreCase(location+":"+compName) && testName.equalsIgnoreCase(sn))
                            return true;
                    }
            }
            return false;
    }//--------------------------------------------------------------------------------------------------

    public boolean isUnknownPresent(String location,String compName,String compInfo,String testName){
        // compInfo is appended with ":" to form the full compName.
        return isUnknownPresent(location, compName+":"+compInfo, testName);
    }//--------------------------------------------------------------------------------------------------
    
    
    //check if anything unknown        
    public ArrayList getBoxesWithUnknown(){
            // Returns null, not an empty list, when nothing is unknown.
            if(! isUnknownPresent()){
                    return null;
            }
            Enumeration en = masterList.keys();
            Boolean tmpDel;
            Boolean myTrue = new Boolean(true);
            ArrayList tmpList;
            String key = null;
            String tmpStr = null;
            Hashtable ht = new Hashtable();
            while(en.hasMoreElements()){
                    key = (String)en.nextElement();
                    tmpDel = (Boolean)isDeleted.get(key);
                    if(tmpDel!=null && tmpDel.compareTo(myTrue)==0)   continue;
                    tmpList = (ArrayList)masterList.get(key);
                    if(tmpList==null || tmpList.size()<12)    continue;
                    if(EgConfigInfo.isUnknown((String)tmpList.get(10))) {
                      tmpStr = (String) tmpList.get(1);
                      // The host is the first ":" token of compName. Duplicates collapse, and the
                      // order is not kept.
                      String locationName = new StringTokenizer(tmpStr,":").nextToken();
                      ht.put(locationName,locationName);
                    }
            }
            if(ht.size()==0)    return null;
            ArrayList al = new ArrayList();
            en = ht.keys();
            while(en.hasMoreElements()){
                al.add((String)en.nextElement());
            }
            return al;
    }//--------------------------------------------------------------------------------------------------

    //return the names of the components with unknown state
    public ArrayList getCompsWithUnknown(){
            if(! isUnknownPresent()){
                    return null;
            }
            Vector vUnknowns = new Vector();
            Vector vSn = new Vector();
            Enumeration en = masterList.keys();
            Boolean tmpDel;
            Boolean myTrue = new Boolean(true);
            ArrayList tmpList;
            String key = null;
            while(en.hasMoreElements()){
                    key = (String)en.nextElement();
                    tmpDel = (Boolean)isDeleted.get(key);
                    if(tmpDel!=null && tmpDel.compareTo(myTrue)==0)   continue;
                    tmpList = (ArrayList)masterList.get(key);
                    if(tmpList==null || tmpList.size()<12)    continue;
                    if(EgConfigInfo.isUnknown((String)tmpList.get(10))){
                        String cn = (String)tmpList.get(1);
                        String sn = (String)tmpList.get(5);
                        boolean isPresent = false;
                        int tmpSize = vUnknowns.size();
                        for(int i =0;i<tmpSize;i++){
                           String comp = (String)vUnknowns.elementAt(i);
                           String serv = (String)vSn.elementAt(i);
                            // Pairs of compName and slot 5 (the compType stored by add) are
                            // deduplicated ignoring case. The first spelling seen is kept.
                            if(cn.equalsIgnoreCase(comp) && sn.equalsIgnoreCase(serv)){
                                isPresent = true;
                                break;
                            }
                        }
                        if(!isPresent){
                         	vUnknowns.add(cn);
                         	vSn.add(sn);
                        }
                     }
            }

            if(vUnknowns.size()==0)
                  return null;
            ArrayList rval = new ArrayList();
            int tmpSize = vUnknowns.size();
            for(int i = 0;i<tmpSize;i++){
                String cn = (String)vUnknowns.elementAt(i);
                // For a name with "+", keep the text before the first "+", then drop it from its
                // last ":". "h:80:x+y" becomes "h:80". Each result reads name@slot5.
                if(cn.indexOf("+")!=-1){
                   String str = new StringTokenizer(cn,"+").nextToken();
                   str = str.substring(0,str.lastIndexOf(":"));
                   cn = str;
                }
                rval.add(cn+"@"+(String)vSn.elementAt(i));
            }
            return rval;
    }//--------------------------------------------------------------------------------------------------
}//------------------------------------------------------------------------------------------------------
