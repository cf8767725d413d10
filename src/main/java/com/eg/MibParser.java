/*
 * Parses an SNMP MIB file with the iReasoning MibUtil library and caches its traps for later
 * lookup. loadMibFileData fills two instance maps. The first maps each trap's enterprise OID to
 * its trap name. The second maps each trap's enterprise OID to a map of its object OIDs to object
 * names. The getters return new maps of those entries, ordered case-insensitively by value through
 * sortByValue, so loadMibFileData must run first or they return empty maps. isTrapsExist parses a
 * file on its own without touching the maps, and main runs the load-then-print path from the
 * command line.
 */
package com.eg;

import com.zenrero.util.StringUtils;
import com.ireasoning.protocol.snmp.MibUtil;
import com.ireasoning.protocol.snmp.SnmpOID;
import com.ireasoning.util.MibParseException;
import com.ireasoning.util.MibTreeNode;
import com.ireasoning.util.TrapNode;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MibParser extends EgConfigInfo {
	/**
	 * Trap enterprise OID to trap name; entries accumulate across loadMibFileData calls, so a
	 * later trap with the same OID replaces the earlier name.
	 */
	private HashMap allTrapsMap = new HashMap();
	/**
	 * Trap enterprise OID to a HashMap of object OID to object name, filled alongside allTrapsMap.
	 */
	private HashMap allTrapsObjMap = new HashMap();
	
	/**
	 * Resolves the file under the install directory's .snmp folder, either directly or inside
	 * mibFileDir: "foo.mib" with dir "x" and displayEnterpriseRootDir false gives
	 * <install>/.snmp/x/foo.mib. Parse errors are printed and swallowed, leaving whatever was
	 * stored before the failure.
	 */
	public void loadMibFileData(String mibfilename, String mibFileDir, boolean displayEnterpriseRootDir){
		if(StringUtils.isNull(mibfilename)) return;
		String absoluteFileName = "";
		if(displayEnterpriseRootDir){
			absoluteFileName = EgInstallInfo.getInstallDir() + "/.snmp/" + mibfilename;
		}else{
			absoluteFileName = EgInstallInfo.getInstallDir() + "/.snmp/" + mibFileDir+ "/" + mibfilename;			
		} 
		
		try{
			File f = new File(absoluteFileName);
			// When the chosen file is missing, the path falls back to the shared .snmp/mibs folder
			// without checking that this one exists.
			if(!f.exists()){
				absoluteFileName = EgInstallInfo.getInstallDir() + "/.snmp/mibs/" + mibfilename;
			}
			
			//set MibUtil.setResolveSyntax(true)
			MibUtil.setResolveSyntax(true);
			MibTreeNode node = MibUtil.parseMib(absoluteFileName, false);
			if(node != null){
				Vector trapNodesVector = node.getTrapNodes();
                int size = trapNodesVector.size();
				for(int i =0; i<size; i++){
					TrapNode trapNode = (TrapNode)trapNodesVector.get(i);
					String trapName = trapNode.getName();
					// Traps without a name or an enterprise OID are logged and skipped, so they
					// appear in neither map.
					if(StringUtils.isNull(trapName)){
						logToErrorFile("WARN", "MibParser", "MIB " + mibfilename + " TrapTypeName " + trapName);
						continue;
					}
					
					String trapOID = trapNode.getEnterpriseOID();
					if(StringUtils.isNull(trapOID)){
						logToErrorFile("WARN", "MibParser", "MIB " + mibfilename + " TrapTypeName " + trapName + " TrapTypeOID " + trapOID);
						continue;
					}
					allTrapsMap.put(trapOID, trapName);
					
					// Only traps that list objects get an entry in allTrapsObjMap.
					String[] objects = trapNode.getObjects();
					if(objects != null){
						HashMap trapsObjectMap = new HashMap();
						// Names and OIDs are paired by index, so objectsOIDs[j] belongs to
						// objects[j].
						String[] objectsOIDs = trapNode.getObjectsOIDs();
						for(int j=0, l = objects.length; j<l; j++){
							String objectName = objects[j];
							if(StringUtils.isNull(objectName)){
								logToErrorFile("WARN", "MibParser", "MIB " + mibfilename + " TrapTypeName " + trapName + " TrapTypeOID " + trapOID + " ObjectName " + objectName);
								continue;
							}
							String objectOID = objectsOIDs[j];
							// When the MIB gives no OID for an object, it is looked up by name
							// through MibUtil.lookupOID; objects that still have no OID are logged
							// and left out.
							if(StringUtils.isNull(objectOID)){
								SnmpOID objectSnmpOID = MibUtil.lookupOID(objectName);
								if(objectSnmpOID == null){
									logToErrorFile("WARN", "MibParser", "MIB " + mibfilename + " TrapTypeName " + trapName + " TrapTypeOID " + trapOID + " ObjectName " + objectName + " ObjectOID " + objectOID);
									continue;
								}								  
								objectOID = objectSnmpOID.toString();									
							}
							// Keyed by OID, so when two names share an OID only the last one is
							// kept.
							trapsObjectMap.put(objectOID, objectName);
						}
						allTrapsObjMap.put(trapOID, trapsObjectMap);
					}
				}					
			}
		}catch(MibParseException e){
			System.out.println("[MibParser][loadMibFileData]Error module name:"+e.getMibModuleName());
			e.printStackTrace();
		}catch(Exception e){
			System.out.println("[MibParser][loadMibFileData]Error occurs when loading MIB:"+absoluteFileName);
			e.printStackTrace();
		}
	}
	
	public HashMap getAllTrapsForMib(){
		HashMap newAllTrapsMap = new HashMap();
		if(allTrapsMap != null && allTrapsMap.size() > 0){
			newAllTrapsMap = this.sortByValue(allTrapsMap);
		}
		return newAllTrapsMap;
	}
	
	/**
	 * trapOID must equal an enterprise OID stored by loadMibFileData; an unknown OID gives an
	 * empty map.
	 */
	public HashMap getAllObjectsForTrapName(String trapOID){
		HashMap newobjectsMap = new HashMap();
		HashMap objectsMap = (HashMap)allTrapsObjMap.get(trapOID);
		if(objectsMap != null && objectsMap.size() > 0){
			newobjectsMap = this.sortByValue(objectsMap);
		}
		return newobjectsMap;
	}
	
	public HashMap getAllTrapsObject(){
		HashMap newAllTrapsObjMap = new HashMap();
		if(allTrapsObjMap != null && allTrapsObjMap.size() > 0){
			// The values here are inner maps, so traps are ordered by the String.valueOf text of
			// their object maps.
			newAllTrapsObjMap = this.sortByValue(allTrapsObjMap);
		}
		return newAllTrapsObjMap;
	}
	
	/**
	 * Builds the path as loadMibFileData does, except that a mibFileDir of "defaultMibFileDir" (in
	 * any case) points straight at .snmp/mibs, and there is no missing-file fallback. Returns true
	 * at the first trap that has both a name and an enterprise OID, and false otherwise, including
	 * when parsing fails.
	 */
	public boolean isTrapsExist(String mibfilename, String mibFileDir, boolean displayEnterpriseRootDir){
		boolean isExist = false;
		String absoluteFileName = "";
		if(!StringUtils.isNull(mibFileDir) && mibFileDir.equalsIgnoreCase("defaultMibFileDir")){
			absoluteFileName = EgInstallInfo.getInstallDir() + "/.snmp/mibs/" + mibfilename;
		}else{
			if(displayEnterpriseRootDir){
				absoluteFileName = EgInstallInfo.getInstallDir() + "/.snmp/" + mibfilename;
			}else{
				absoluteFileName = EgInstallInfo.getInstallDir() + "/.snmp/" + mibFileDir+ "/" + mibfilename;			
			} 			
		}
		
		try{
			MibUtil.setResolveSyntax(true);
			MibTreeNode node = MibUtil.parseMib(absoluteFileName, false);
			if(node != null){
				Vector trapNodesVector = node.getTrapNodes();
				int size = trapNodesVector.size();
				for(int i =0; i<size; i++){
					TrapNode trapNode = (TrapNode)trapNodesVector.get(i);
					String trapName = trapNode.getName();
					String trapOID = trapNode.getEnterpriseOID();
					if(StringUtils.isNull(trapName) || StringUtils.isNull(trapOID)) continue;					
					return true;
				}					
			}
		}catch(MibParseException e){
			e.printStackTrace();
			System.out.println("[MibParser][isTrapsExist]error module name:"+e.getMibModuleName());
		}catch(Exception e){
			System.out.println("[MibParser][isTrapsExist]Error occurs when loading MIB:"+absoluteFileName);
			e.printStackTrace();
		}
		return isExist;
	}
		
	/**
	 * Copies the entries into a LinkedHashMap in ascending order of their lower-cased values, so
	 * that insertion order survives behind the HashMap return type. For example, values "beta" and
	 * "Alpha" come out as Alpha, then beta.
	 */
	public HashMap sortByValue(HashMap map){
		List list = new LinkedList(map.entrySet());
		// Sort entries by value, ignoring case
		Collections.sort(list, new Comparator(){
			public int compare(Object obj1, Object obj2){
				return (String.valueOf(((Map.Entry)obj1).getValue()).toLowerCase()).compareTo(
				String.valueOf(((Map.Entry)obj2).getValue()).toLowerCase());
			}
		});
		// insert into copy of HashMap
		HashMap result = new LinkedHashMap();
		for(Iterator it = list.iterator(); it.hasNext();){
			Map.Entry entry = (Map.Entry)it.next();
			result.put(entry.getKey(), entry.getValue());
		}
		return result;
   }
	
	public static void main(String args[]){
		if(args == null || args.length == 0){
			System.out.println("Usage: java com.eg.MibParser <mib file name>");
			return;
		}
		
		String mibFileName = args[0];
		String defaultMibFileDir = "egenterprise";
		// With displayEnterpriseRootDir true, the file is read directly from .snmp, so
		// defaultMibFileDir does not affect the path.
		boolean displayEnterpriseRootDir = true;
		MibParser mibParserObj = new MibParser();
		mibParserObj.loadMibFileData(mibFileName, defaultMibFileDir, displayEnterpriseRootDir);
		
		HashMap allTraps = mibParserObj.getAllTrapsForMib();
		System.out.println("[MibParser] allTraps " + allTraps);
		
		HashMap allTrapsObjects = mibParserObj.getAllTrapsObject();
		System.out.println("[MibParser] allTrapsObjects " + allTrapsObjects);
	}	
}
