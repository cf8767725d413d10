package zenrero.reporter;

import com.eg.EgDbInfo;
import com.eg.EgReportInfo;

import zenrero.EgDbAdapterR;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

public class ErReporterComponentUtil extends ErBasicBean {

	private String userId = null;
	private TreeSet allComp = new TreeSet();
	private TreeSet allManagedComp = new TreeSet();
	private TreeSet allUnManagedComp = new TreeSet();
	private TreeMap zoneWiseMap = new TreeMap();
	private TreeMap segmentWiseMap = new TreeMap();
	private TreeMap serviceWiseMap = new TreeMap();
	private TreeMap groupWiseMap = new TreeMap();
	private TreeMap externaAgentMap = new TreeMap();
	private TreeMap remoteAgentMap = new TreeMap();
	private TreeMap compTypeByComp = new TreeMap();
	private boolean hasAllComponentAccess = false;
	
	/**
	 * Constructor
	 * @param userId
	 */
	public ErReporterComponentUtil(String userId) {
		this.userId = userId;
		collectUserComponent(0);
	}
	
	/**
	 * Overloaded Constructor
	 * @param userId
	 * @param dataRecType
	 */
	public ErReporterComponentUtil(String userId, int dataRecType) {
		this.userId = userId;
		collectUserComponent(dataRecType);
	}
	
	/**
	 * Overloaded Constructor
	 * @param userId
	 * @param dataRecType
	 * @param fetchAllComponentsAcess
	 */
	public ErReporterComponentUtil(String userId, int dataRecType, boolean fetchAllComponentsAcess) {
		this.userId = userId;
		hasAllComponentAccess = fetchAllComponentsAcess;
		collectUserComponent(dataRecType);
	}

	private void collectUserComponent(int dataRecType) {
		try {
			EgReportInfo reportInfo = null;
			String isCallByRVTool = null;
			reportInfo = new EgReportInfo("manager");
			isCallByRVTool = reportInfo.getValue("MISC", "showUnmanagedComp");
			if(isCallByRVTool == null || isCallByRVTool.length() == 0 || isCallByRVTool.equalsIgnoreCase("No") || isCallByRVTool.equalsIgnoreCase("false")) {
				return;
			}
			if(userId != null && userId.trim().length() > 0) {
				collectFromDb(dataRecType);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void collectFromDb(int dataRecType) {
		String query = null;
		long curr_time =0;
		try {
			EgReportInfo reportInfo = null; 
			String isCallByRVTool = null;
			reportInfo = new EgReportInfo("manager");
			isCallByRVTool = reportInfo.getValue("MISC", "showUnmanagedComp");
			if(isCallByRVTool == null || isCallByRVTool.length() == 0 || isCallByRVTool.equalsIgnoreCase("No") || isCallByRVTool.equalsIgnoreCase("false")) {
				return;
			}
			if(userId != null && userId.trim().length() > 0) {
				String userFilter = " and t1.USER_NAME like '%" + userId.replace("'", "''") + "%' ";
				if(dataRecType == 0) {
					userFilter = " where t1.USER_NAME like '%" + userId.replace("'", "''") + "%' ";
				}
				if(hasAllComponentAccess) {
					userFilter = "";
				}
				if(dataRecType == 0) {
					query = "select t1.* from COMPONENT_HISTORY t1 " +
							"left join COMPONENT_INFO t2 on t1.EG_UID=t2.EG_UID and t1.MSMT_TIME=t2.MSMT_TIME " + userFilter;
				} else if(dataRecType == 1) {
					query = "select t1.* from COMPONENT_HISTORY t1 " +
							"left join COMPONENT_INFO t2 on t1.EG_UID=t2.EG_UID and t1.MSMT_TIME=t2.MSMT_TIME " + 
							"where t2.COMP_STATUS='Managed' " + userFilter;
				} else if(dataRecType == 2) {
					query = "select t1.*,t2.COMP_STATUS from COMPONENT_HISTORY t1 " +
							"left join COMPONENT_INFO t2 on t1.EG_UID=t2.EG_UID and t1.MSMT_TIME=t2.MSMT_TIME " + 
							"where t2.COMP_STATUS<>'Managed' " + userFilter;
				}
			}
			if(query != null) {
				try {
					getAdapter();
					egDb.dbsel(query);
					// Iteration over rs
					if (((EgDbAdapterR)egDb).rs != null){
						Vector tempDataList = new Vector();
						
						curr_time = System.currentTimeMillis();
						tempDataList.add(curr_time+"");
						
						Hashtable tempDataTable = null;
						
						String charSet = "UTF-8";
						if(EgDbInfo.doubleByteEnabled && EgDbInfo.isSqlAdapter) 
							charSet = "UTF-16LE";
						
						while (((EgDbAdapterR)egDb).rs.next()) {
							
							tempDataTable = new Hashtable();
							
							String uid = ((EgDbAdapterR)egDb).rs.getString("EG_UID");
							String compType = ((EgDbAdapterR)egDb).rs.getString("COMP_TYPE");
							String compName = ((EgDbAdapterR)egDb).rs.getString("COMP_NAME");
							
							String rem_agent = ((EgDbAdapterR)egDb).rs.getString("REM_AGENT");
							String ext_agent = ((EgDbAdapterR)egDb).rs.getString("EXT_AGENT");
							
							String userName = new String(((EgDbAdapterR) egDb).rs.getBytes("USER_NAME"), charSet);
							if(!hasAllComponentAccess && !Arrays.asList(userName.trim().split("\\s*,\\s*")).contains(userId)) continue; // the user is one of the comma list, not a part of a name
							String zoneName = new String(((EgDbAdapterR) egDb).rs.getBytes("ZONE_NAME"), charSet);
							String serviceName = new String(((EgDbAdapterR) egDb).rs.getBytes("SERVICE_NAME"), charSet);
							String segmentName = new String(((EgDbAdapterR) egDb).rs.getBytes("SEGMENT_NAME"), charSet);
							String groupName = new String(((EgDbAdapterR) egDb).rs.getBytes("GROUP_NAME"), charSet);
							
							String compStatus = ((EgDbAdapterR)egDb).rs.getString("COMP_STATUS");
							String managedBy = ((EgDbAdapterR)egDb).rs.getString("MANAGED_BY");
							String unManagedBy = ((EgDbAdapterR)egDb).rs.getString("UNMANAGED_BY");
							
							tempDataTable.put("UID", uid);
							tempDataTable.put("COMP_TYPE", compType);
							tempDataTable.put("COMP_NAME", compName);
							tempDataTable.put("REM_AGENT", rem_agent);
							tempDataTable.put("EXT_AGENT", ext_agent);
							tempDataTable.put("USER_NAME", userName.trim());
							tempDataTable.put("ZONE_NAME", zoneName.trim());
							tempDataTable.put("SERVICE_NAME", serviceName.trim());
							tempDataTable.put("SEGMENT_NAME", segmentName.trim());
							tempDataTable.put("GROUP_NAME", groupName.trim());
							tempDataTable.put("COMP_STATUS", compStatus);
							tempDataTable.put("MANAGED_BY", managedBy);
							tempDataTable.put("UNMANAGED_BY", unManagedBy);
							
							tempDataList.add(tempDataTable);
							
							String nickName = compName;
							
							String hostName = compName.substring(0, compName.indexOf(":"));
							
							externaAgentMap.put(nickName + ":" + compType, ext_agent);
							remoteAgentMap.put(nickName + ":" + compType, rem_agent);
							
							TreeSet treeSet = null;
			
							if(compTypeByComp.get(nickName) == null) {
								treeSet = new TreeSet();
							} else{
								treeSet = (TreeSet) compTypeByComp.get(nickName);
							}
							treeSet.add(compType);
							compTypeByComp.put(nickName, treeSet);
							
							TreeSet allCompTypes = null;
							
							if(compTypeByComp.get(hostName) == null){
								allCompTypes = new TreeSet();
							} else {
								allCompTypes = (TreeSet) compTypeByComp.get(hostName);
							}
							allCompTypes.add(compType);
							compTypeByComp.put(hostName, allCompTypes);
							
							allComp.add(nickName + ":" + compType);
							if(compStatus != null && (compStatus.equalsIgnoreCase("UnManaged") 
									|| compStatus.equalsIgnoreCase("Deleted") || compStatus.equalsIgnoreCase("Delete")))  allUnManagedComp.add(nickName + ":" + compType);
							else										allManagedComp.add(nickName + ":" + compType);
							
							if(zoneName == null || zoneName.equals("-") || zoneName.equals("-1")) zoneName = "--Default--";
							String[] zones = zoneName.split(",");
							for(int i=0; i<zones.length; i++) {
								String singleZone = zones[i].trim();
								TreeSet set = (TreeSet) zoneWiseMap.get(singleZone);
								if(set != null) {
									set.add(nickName + ":" + compType);
								} else {
									set = new TreeSet();
									set.add(nickName + ":" + compType);
									zoneWiseMap.put(singleZone, set);
								}
							}
							
							if(serviceName != null && (!serviceName.equals("-") && !serviceName.equals("-1")) ) {
								String[] services = serviceName.split(",");
								for(int i=0; i<services.length; i++) {
									String singleService = services[i].trim();
									TreeSet set = (TreeSet) serviceWiseMap.get(singleService);
									if(set != null) {
										set.add(nickName + ":" + compType);
									} else {
										set = new TreeSet();
										set.add(nickName + ":" + compType);
										serviceWiseMap.put(singleService, set);
									}
								}
							}
	
							if(segmentName != null && (! segmentName.equals("-") && !segmentName.equals("-1")) ) {
								String[] segments = segmentName.split(",");
								for(int i=0; i<segments.length; i++) {
									String singleSegment = segments[i].trim();
									TreeSet set = (TreeSet) segmentWiseMap.get(singleSegment);
									if(set != null) {
										set.add(nickName + ":" + compType);
									} else {
										set = new TreeSet();
										set.add(nickName + ":" + compType);
										segmentWiseMap.put(singleSegment, set);
									}
								}
							}
							
							if(groupName != null && (! groupName.equals("-") && !groupName.equals("-1"))) {
								String[] groups = groupName.split(",");
								for(int i=0; i<groups.length; i++) {
									String singleGroup = groups[i].trim();
									TreeSet set = (TreeSet) groupWiseMap.get(singleGroup);
									if(set != null) {
										set.add(nickName + ":" + compType);
									} else {
										set = new TreeSet();
										set.add(nickName + ":" + compType);
										groupWiseMap.put(singleGroup, set);
									}
								}
							}
						}
					}
				} catch(Exception ex) {
					ex.printStackTrace();
				} finally {
					if (((EgDbAdapterR)egDb).rs != null) try { ((EgDbAdapterR)egDb).rs.close(); ((EgDbAdapterR)egDb).rs = null; } catch (Exception ex) { }
					releaseAdapter();
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Return list of components for provided Zone
	 * @param zoneName
	 * @return
	 */
	public ArrayList getUserComponentsUnderZone(String zoneName) {
		ArrayList toBeReturned = null;
		if(zoneName != null) {
			if(zoneName.equals("-") || zoneName.equals("-1")) zoneName = "--Default--";
			TreeSet comps = (TreeSet) zoneWiseMap.get(zoneName);
			if(comps != null && comps.size() > 0) {
				toBeReturned = new ArrayList();
				toBeReturned.addAll(comps);
			}
		}
		return toBeReturned;
	}

	/**
	 * Return list of components for provided Segment
	 * @param segmentName
	 * @return
	 */
	public ArrayList getUserComponentsUnderSegment(String segmentName) {
		ArrayList toBeReturned = null;
		if(segmentName != null && segmentName.length() > 0) {
			TreeSet comps = (TreeSet) segmentWiseMap.get(segmentName);
			if(comps != null && comps.size() > 0) {
				toBeReturned = new ArrayList();
				toBeReturned.addAll(comps);
			}
		}
		return toBeReturned;
	}

	/**
	 * Return list of components for provided Service
	 * @param serviceName
	 * @return
	 */
	public ArrayList getUserComponentsUnderService(String serviceName) {
		ArrayList toBeReturned = null;
		if(serviceName != null && serviceName.length() > 0) {
			TreeSet comps = (TreeSet) serviceWiseMap.get(serviceName);
			if(comps != null && comps.size() > 0) {
				toBeReturned = new ArrayList();
				toBeReturned.addAll(comps);
			}
		}
		return toBeReturned;
	}

	/**
	 * Return list of components for provided Group
	 * @param groupName
	 * @return
	 */
	public ArrayList getUserComponentsUnderGroup(String groupName) {
		ArrayList toBeReturned = null;
		if(groupName != null && groupName.length() > 0) {
			TreeSet comps = (TreeSet) groupWiseMap.get(groupName);
			if(comps != null && comps.size() > 0) {
				toBeReturned = new ArrayList();
				toBeReturned.addAll(comps);
			}
		}
		return toBeReturned;
	}

	/**
	 * Return list of Zone names for which Current User has access
	 * @return
	 */
	public ArrayList getUserZoneNames() {
		ArrayList toBeReturned = null;
		if(zoneWiseMap != null && zoneWiseMap.size() > 0) {
			Set set = zoneWiseMap.keySet();
			toBeReturned = new ArrayList(set);
		}
		return toBeReturned;
	}

	/**
	 * Return list of Segment names for which Current User has access
	 * @return
	 */
	public ArrayList getUserSegmentNames() {
		ArrayList toBeReturned = null;
		if(segmentWiseMap != null && segmentWiseMap.size() > 0) {
			Set set = segmentWiseMap.keySet();
			toBeReturned = new ArrayList(set);
		}
		return toBeReturned;
	}

	/**
	 * Return list of Service names for which Current User has access
	 * @return
	 */
	public ArrayList getUserServicesNames() {
		ArrayList toBeReturned = null;
		if(serviceWiseMap != null && serviceWiseMap.size() > 0) {
			Set set = serviceWiseMap.keySet();
			toBeReturned = new ArrayList(set);
		}
		return toBeReturned;
	}

	/**
	 * Return list of Group names for which Current User has access
	 * @return
	 */
	public ArrayList getUserGroupNames() {
		ArrayList toBeReturned = null;
		if(groupWiseMap != null && groupWiseMap.size() > 0) {
			Set set = groupWiseMap.keySet();
			toBeReturned = new ArrayList(set);
		}
		return toBeReturned;
	}

	/**
	 * Return list of all components for which Current User has access
	 * @return
	 */
	public ArrayList getUserComponents() {
		ArrayList toBeReturned = null;
		if(allComp != null && allComp.size() > 0) {
			toBeReturned = new ArrayList();
			toBeReturned.addAll(allComp);
		}
		return toBeReturned;
	}

	/**
	 * Return list of all Managed components for which Current User has access
	 * @return
	 */
	public ArrayList getUserManagedComponents() {
		ArrayList toBeReturned = null;
		if(allManagedComp != null && allManagedComp.size() > 0) {
			toBeReturned = new ArrayList();
			toBeReturned.addAll(allManagedComp);
		}
		return toBeReturned;
	}

	/**
	 * Return list of all UnManaged components for which Current User has access
	 * @return
	 */
	public ArrayList getUserUnManagedComponents() {
		ArrayList toBeReturned = null;
		if(allUnManagedComp != null && allUnManagedComp.size() > 0) {
			toBeReturned = new ArrayList();
			toBeReturned.addAll(allUnManagedComp);
		}
		return toBeReturned;
	}
	
	/**
	 * Return list of unmanaged components for Provided server type
	 * @param compType
	 * @return
	 */
	public ArrayList getAllUnManagedComponentsForType(String compType){
		ArrayList toBeReturned = null;
		if(compType != null && (allUnManagedComp != null && allUnManagedComp.size() > 0)) {
			toBeReturned = new ArrayList();
			for(Iterator it = allUnManagedComp.iterator(); it.hasNext();) {
				String str = (String) it.next();
				if(str.endsWith(compType))		toBeReturned.add(str);
			}
		}
		return toBeReturned;
	}
	
	/**
	 * Return list of managed components for Provided server type
	 * @param compType
	 * @return
	 */
	public ArrayList getAllManagedComponentsForType(String compType){
		ArrayList toBeReturned = null;
		if(compType != null && (allManagedComp != null && allManagedComp.size() > 0)) {
			toBeReturned = new ArrayList();
			for(Iterator it = allManagedComp.iterator(); it.hasNext();) {
				String str = (String) it.next();
				if(str.endsWith(compType))		toBeReturned.add(str);
			}
		}
		return toBeReturned;
	}
	
	/**
	 * Return list of components for Provided server type
	 * @param compType
	 * @return
	 */
	public ArrayList getAllComponentsForType(String compType){
		ArrayList toBeReturned = null;
		if(compType != null && (allComp != null && allComp.size() > 0)){
			toBeReturned = new ArrayList();
			for(Iterator it = allComp.iterator(); it.hasNext();) {
				String str = (String) it.next();
				if(str.endsWith(compType))		toBeReturned.add(str);
			}
		}
		return toBeReturned;
	}

	public List getServerTypeForNick(String nickName){
		ArrayList toBeReturned = null;
		if(nickName != null && nickName.length() > 0 && compTypeByComp != null){
			TreeSet comps = (TreeSet) compTypeByComp.get(nickName);
			if(comps != null && comps.size() > 0){
				toBeReturned = new ArrayList(comps);
			}
		}
		return toBeReturned;
	}

	/**
	 * Returns list of External Agent for provided component
	 * @param hostNick
	 * @return
	 */
	public List getExternalAgentForUnmanagedHost(String hostNick){
		List toBeReturned = new ArrayList();
		TreeSet result = new TreeSet();
		if(externaAgentMap != null && externaAgentMap.get(hostNick) != null){
			String allAgentsForHost = (String) externaAgentMap.get(hostNick);
			StringTokenizer tok = new StringTokenizer(allAgentsForHost, ",");
			while(tok.hasMoreTokens()){
				String temp = tok.nextToken();
				if(temp != null){
					result.add(temp);
				}
			}
			if(result != null && result.size() > 0){
				toBeReturned.addAll(result);
			}
		}
		return toBeReturned;
	}

	/**
	 * Returns list of Remote Agent for provided component
	 * @param hostNick
	 * @return
	 */
	public List getRemoteAgentForUnmanagedHost(String hostNick){
		List toBeReturned = new ArrayList();
		TreeSet result = new TreeSet();
		if(remoteAgentMap != null && remoteAgentMap.get(hostNick) != null){
			String allAgentsForHost = (String) remoteAgentMap.get(hostNick);
			StringTokenizer tok = new StringTokenizer(allAgentsForHost, ",");
			while(tok.hasMoreTokens()){
				String temp = tok.nextToken();
				if(temp != null){
					result.add(temp);
				}
			}
			if(result != null && result.size() > 0){
				toBeReturned.addAll(result);
			}
		}
		return toBeReturned;
	}
	
}
