package com.zenrero.monitor;
import com.eg.EgDiscInfo;
import com.eg.EgExternalInfo;
import com.eg.EgGroupInfo;
import com.eg.EgInstallInfo;
import com.eg.EgTablesInfo;
import com.eg.EgTesterInfo;
import com.eg.IniFile;
import com.zenrero.EgUserRole;
import com.zenrero.User;
import com.zenrero.ini.IniUI;
import com.zenrero.util.StringUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import com.eg.EgAlarmTable;
import com.eg.EgDbInfo;
import com.eg.EgMappingInfo;
import com.eg.EgStateZone;
import com.eg.EgURLEncoder;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import com.eg.EgLastMeasureThread;
import com.zenrero.monitor.alarms.AlarmPriorities;
import com.zenrero.util.EgSorter;

public class EsxTreeModel extends VirtualTree{
	/**
	 * Written only by setSelectedNode and read back by getSelectedNode; null until a node is
	 * selected.
	 */
	public String selectedNode =null;
	/**
	 * Written only by setOpenNode and read back by getOpenNode; null until a node is opened.
	 */
	public String openNode=null;

	public long selectedIndex = 0;

	/**
	 * Loaded lazily from eg_external.ini by the first method that needs a VMSearch_InsideviewLayer
	 * value, then kept for the life of this instance; it stays null until one of those methods
	 * runs.
	 */
	IniFile egEx = null;
	private User userForImage = null;
	/**
	 * Reassigned from the current user's login type each time a GUEST^ image is requested, so its
	 * value reflects whichever user's image lookup ran last on this shared instance.
	 */
	private EgUserRole userRoleForImage = null;
	/**
	 * Shared IniUI instance; the VDash_Virtual_Center section supplies virtual center types,
	 * cluster vCenter values and the data center keys used when listing unmanaged VMs.
	 */
	IniUI ui = IniUI.getInstance();
	/**
	 * Read once when the object is built; supplies the VM_Graph_ResourcePool_Tests,
	 * VMDash_Supported_Types and VMDashboard_Display sections used below.
	 */
	IniFile vmConfigs = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_dashboardConfig.ini");
	EgExternalInfo extInfo = new EgExternalInfo("manager");
	EgDiscInfo discInfo = new EgDiscInfo("manager");
	EgTablesInfo tablesInfo = new EgTablesInfo("manager");
	/**
	 * Zone membership source: getAllComponentsUnderZone returns "server:type" component names for
	 * a non-Default zone.
	 */
	EgGroupInfo groupInfo = new EgGroupInfo();
	/**
	 * Consulted by getValidIndex to decide whether spaces may stay in an index name.
	 */
	EgTesterInfo testerInfo = new EgTesterInfo("manager");

	MonitorDAOFactory monitorDaoFactory = MonitorDAOFactory.getInstance();
	MeasuresDAO MeasuresDao = monitorDaoFactory.getMeasuresDAO();
	EgDashboardMGraphModel dashboardMGraphModel = new EgDashboardMGraphModel();

	/**
	 * Each initObjects_getTreeJson call appends one matching state word to each of these five
	 * lists, and nothing in this class clears them, so their sizes equal the number of such calls.
	 */
	ArrayList allGOOD 			= new ArrayList();
	ArrayList allHIGH 			= new ArrayList();
	ArrayList allINTERMEDIATE 	= new ArrayList();
	ArrayList allLOW 			= new ArrayList();
	ArrayList allUNKNOWN 		= new ArrayList();

	/**
	 * Buckets "name#STATE" entries by the text after the first '#', compared case-insensitively;
	 * an unmatched state goes to GOOD and each bucket keeps the whole entry. A null list returns
	 * an empty table, while any non-null list, even an empty one, yields all six keys with their
	 * own LinkedList.
	 */
	public Hashtable getAlarmsStateTokens(ArrayList elementList){

		Hashtable alarmStates = new Hashtable();
		if(elementList != null){
			List HIGHList = new LinkedList();
			List INTERMEDIATEList = new LinkedList();
			List LOWList = new LinkedList();
			List UNKNOWNList = new LinkedList();
			List GOODList = new LinkedList();
			List GRAYList = new LinkedList();

			for(int a = 0; a < elementList.size(); a++){
				String pdName = (String)elementList.get(a);

				// The split uses the first '#', so each entry must contain one or substring(0, -1)
				// throws; for "a#b#HIGH" the state becomes "b#HIGH", which matches no bucket and
				// lands in GOOD.
				int firstIndexOf = pdName.indexOf("#");
				String selectedTreeNode = pdName.substring(0, firstIndexOf);
				String state = pdName.substring(firstIndexOf+1);

				if(state != null){
					if(state.equalsIgnoreCase("HIGH")){
						HIGHList.add(pdName);
					}else if(state.equalsIgnoreCase("INTERMEDIATE")){
						INTERMEDIATEList.add(pdName);
					}else if(state.equalsIgnoreCase("LOW")){
						LOWList.add(pdName);
					}else if(state.equalsIgnoreCase("UNKNOWN")){
						UNKNOWNList.add(pdName);
					}else if(state.equalsIgnoreCase("GRAY")){
						GRAYList.add(pdName);
					}else{
						GOODList.add(pdName);
					}
				}
			}

			// Each bucket is copied into a new LinkedList, and an empty bucket still gets an empty
			// list, so callers can read any of the six keys without a null check.
			if(HIGHList != null && HIGHList.size() > 0){
				alarmStates.put("HIGH", new LinkedList(HIGHList));
			}else{
				alarmStates.put("HIGH", new LinkedList());
			}

			if(INTERMEDIATEList != null && INTERMEDIATEList.size() > 0){
				alarmStates.put("INTERMEDIATE", new LinkedList(INTERMEDIATEList));
			}else{
				alarmStates.put("INTERMEDIATE", new LinkedList());
			}

			if(LOWList != null && LOWList.size() > 0){
				alarmStates.put("LOW", new LinkedList(LOWList));
			}else{
				alarmStates.put("LOW", new LinkedList());
			}

			if(UNKNOWNList != null && UNKNOWNList.size() > 0){
				alarmStates.put("UNKNOWN", new LinkedList(UNKNOWNList));
			}else{
				alarmStates.put("UNKNOWN", new LinkedList());
			}

			if(GOODList != null && GOODList.size() > 0){
				alarmStates.put("GOOD", new LinkedList(GOODList));
			}else{
				alarmStates.put("GOOD", new LinkedList());
			}

			if(GRAYList != null && GRAYList.size() > 0){
				alarmStates.put("GRAY", new LinkedList(GRAYList));
			}else{
				alarmStates.put("GRAY", new LinkedList());
			}
		}

		return alarmStates;
	}

	
	/**
	 * Buckets entries whose state follows the last "~#~" and, for VDI elements that are not GRAY,
	 * may replace that state with an inside-view status. The elementInsideviewList argument acts
	 * as a cache shared across calls and is filled here on each miss. The result has the six
	 * bucket keys plus AllState, the resolved states in input order; a null list returns an empty
	 * table.
	 */
	public Hashtable getAlarmsStateTokens(ArrayList elementList, boolean isVmTypeVDI, Hashtable elementInsideviewList){
		// egEx is loaded on first use and then reused by every later call on this instance.
		if (egEx == null) {
			egEx = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_external.ini");
		}

		Hashtable alarmStates = new Hashtable();
		if(elementList != null){
			List HIGHList = new LinkedList();
			List INTERMEDIATEList = new LinkedList();
			List LOWList = new LinkedList();
			List UNKNOWNList = new LinkedList();
			List GOODList = new LinkedList();
			List GRAYList = new LinkedList();
			ArrayList allStates = new ArrayList();

			for (int a = 0; a < elementList.size(); a++) {
				String pdName = (String) elementList.get(a);

				String insideviewStatus = "";
				// With no "~#~" in the entry, lastIndexOf gives -1 and the state becomes
				// everything after the first two characters, so "vm1#HIGH" yields "1#HIGH", which
				// falls into GOOD.
				String state = pdName.substring(pdName.lastIndexOf("~#~") + 3);
				
				// Only VDI elements whose stored state is not GRAY are looked up, so unmanaged
				// elements keep GRAY regardless of inside-view data.
				if (isVmTypeVDI && state != null && !state.equalsIgnoreCase("GRAY")) {
					// Each element is made of groups of five "~#~"-separated tokens
					ArrayList vmTokens = StringUtils.egTokenizer(pdName, "~#~", true, true, true);
					// Tokens are read five at a time, so a token count that is not a multiple of
					// five makes get(b + n) throw; when several groups resolve a status, the last
					// group that sets one decides the state.
					for (int b = 0; b < vmTokens.size(); b = b + 5) {
						String selectedTreeNode = (String) vmTokens.get(b);
						String instanceName = (String) vmTokens.get(b + 1);
						String instanceType = (String) vmTokens.get(b + 2);
						String idName = (String) vmTokens.get(b + 3);
						String testPerConfigure = (String) vmTokens.get(b + 4);
						Hashtable insideviewInfo = null;

						// The inside-view layer is configured per instance type; a missing entry
						// yields null, which then becomes part of the cache key as the text
						// "null".
						String insideviewLaunchlayer = egEx.getValue("VMSearch_InsideviewLayer", instanceType);

						// Cache hit: the key "instanceType:idName:layer" was filled by an earlier
						// element or an earlier call sharing the same table, so no new
						// VMDesktopBean is built.
						if (elementInsideviewList != null && elementInsideviewList.size() > 0 && elementInsideviewList.containsKey(instanceType + ":" + idName + ":" + insideviewLaunchlayer)) {
							insideviewInfo = (Hashtable) elementInsideviewList.get(instanceType + ":" + idName + ":" + insideviewLaunchlayer);
							// Reset to null so that an instance name missing from the cached table
							// falls through to the suffix search instead of reusing a status from
							// an earlier group.
							insideviewStatus = null;

							if (insideviewInfo != null) {
								insideviewStatus = (String) insideviewInfo.get(instanceName);
							}

							// A direct match on the instance name wins; only VmVdi_i_server
							// elements fall back to findInsideviewState, which matches keys ending
							// in "_on_" plus the instance name.
							if (insideviewStatus != null && insideviewStatus.length() > 0) {
								state = insideviewStatus;
							} else if (insideviewInfo != null && insideviewInfo.size() > 0 && instanceType.equals("VmVdi_i_server")) {
								if (!state.equalsIgnoreCase("GRAY")) {
									String temp = findInsideviewState(insideviewInfo, instanceName);

									if (temp != null && temp.trim().length() > 0) {
										state = temp;
									}
								}
							}
						} else {
							// Cache miss: the VMDesktopBean result is copied into a fresh table,
							// stored under the same key and then searched exactly like a cache
							// hit.
							insideviewInfo = new Hashtable();
							VMDesktopBean vmDesktop = new VMDesktopBean(instanceType, idName, insideviewLaunchlayer);

							if (vmDesktop != null) {
								insideviewInfo.putAll(vmDesktop.getInfoForTest());
							}

							// The size check passes for any table, so even an empty result is
							// cached and the same VM is not queried again on later elements.
							if (elementInsideviewList != null && insideviewInfo != null && insideviewInfo.size() >= 0) {
								elementInsideviewList.put(instanceType + ":" + idName + ":" + insideviewLaunchlayer, insideviewInfo);
							}

							if (insideviewInfo != null && insideviewInfo.size() > 0) {
								insideviewStatus = (String) insideviewInfo.get(instanceName);
								if (insideviewStatus != null && insideviewStatus.length() > 0) {
									state = insideviewStatus;
								} else if (instanceType.equals("VmVdi_i_server")) {
									if (!state.equalsIgnoreCase("GRAY")) {
										String temp = findInsideviewState(insideviewInfo, instanceName);

										if (temp != null && temp.trim().length() > 0) {
											state = temp;
										}
									}
								}
							}
						}
					}
				} 

				// A null, blank or literal "null" state counts as GOOD, so every element lands in
				// exactly one bucket and AllState never holds an empty entry.
				if (state == null || state.trim().length() == 0 || state.trim().equals("null")) {
					state = "GOOD";
				}
				
				// Comparison ignores case, but the state stored in AllState keeps the spelling it
				// arrived with, for example "high".
				if (state != null && state.equalsIgnoreCase("HIGH")) {
					HIGHList.add(pdName);
				} else if (state != null && state.equalsIgnoreCase("INTERMEDIATE")) {
					INTERMEDIATEList.add(pdName);
				} else if (state != null && state.equalsIgnoreCase("LOW")) {
					LOWList.add(pdName);
				} else if (state != null && state.equalsIgnoreCase("UNKNOWN")) {
					UNKNOWNList.add(pdName);
				} else if (state != null && state.equalsIgnoreCase("GRAY")) {
					GRAYList.add(pdName);
				} else {
					GOODList.add(pdName);
				}
				// Added after normalization, so AllState index n is the final state of elementList
				// index n.
				allStates.add(state);
			}

			if (HIGHList != null && HIGHList.size() > 0) {
				alarmStates.put("HIGH", new LinkedList(HIGHList));
			} else {
				alarmStates.put("HIGH", new LinkedList());
			}

			if (INTERMEDIATEList != null && INTERMEDIATEList.size() > 0) {
				alarmStates.put("INTERMEDIATE", new LinkedList(INTERMEDIATEList));
			} else {
				alarmStates.put("INTERMEDIATE", new LinkedList());
			}

			if (LOWList != null && LOWList.size() > 0) {
				alarmStates.put("LOW", new LinkedList(LOWList));
			} else {
				alarmStates.put("LOW", new LinkedList());
			}

			if (UNKNOWNList != null && UNKNOWNList.size() > 0) {
				alarmStates.put("UNKNOWN", new LinkedList(UNKNOWNList));
			} else {
				alarmStates.put("UNKNOWN", new LinkedList());
			}

			if (GOODList != null && GOODList.size() > 0) {
				alarmStates.put("GOOD", new LinkedList(GOODList));
			} else {
				alarmStates.put("GOOD", new LinkedList());
			}

			if (GRAYList != null && GRAYList.size() > 0) {
				alarmStates.put("GRAY", new LinkedList(GRAYList));
			} else {
				alarmStates.put("GRAY", new LinkedList());
			}
			// Resolved state of every element, in element order
			if (allStates != null && allStates.size() > 0) {
				alarmStates.put("AllState", new ArrayList(allStates));
			} else {
				alarmStates.put("AllState", new ArrayList());
			}
		}

		return alarmStates;
	}

	/**
	 * Buckets the keys of a name-to-state table, using StatewiseInfoForVDI to override non-GRAY
	 * states for VDI. Null or empty input returns an empty table with no bucket keys, unlike the
	 * list overloads. Any exception is printed and the table is returned as built so far, which is
	 * empty because all puts come after the loop.
	 */
	public Hashtable getAlarmsStateTokens(Hashtable elementList, boolean isVmTypeVDI, Hashtable StatewiseInfoForVDI) {
		Hashtable returnTable = new Hashtable();
		Hashtable elementListNew = new Hashtable();

		try {
			if (elementList != null && elementList.size() > 0) {
				// The loop reads from this copy, so the caller's table is only read, never
				// changed.
				elementListNew.putAll(elementList);
			}

			if (elementListNew != null && elementListNew.size() > 0) {
				List HIGHList = new LinkedList();
				List INTERMEDIATEList = new LinkedList();
				List LOWList = new LinkedList();
				List UNKNOWNList = new LinkedList();
				List GOODList = new LinkedList();
				List GRAYList = new LinkedList();

				// Hashtable key order is not defined, so the order of names inside each bucket is
				// not stable between runs.
				Enumeration elements = elementListNew.keys();

				while (elements.hasMoreElements()) {
					String element = (String) elements.nextElement();
					String insideviewStatus = "";
					String state = (String) elementListNew.get(new String(element));

					// A non-empty status for the element replaces its state; a missing or empty
					// status keeps the original state.
					if (isVmTypeVDI && state != null && !state.equalsIgnoreCase("GRAY")) {
						if (StatewiseInfoForVDI != null) {
							insideviewStatus = (String) StatewiseInfoForVDI.get(element);

							if (insideviewStatus != null && insideviewStatus.length() > 0) {
								state = insideviewStatus;
							}
						}
					}
       
					// Normalization to GOOD happens after the override, so an override of "null"
					// also ends up GOOD.
					if (state == null || state.trim().length() == 0 || state.trim().equals("null")) {
						state = "GOOD";
					}

					if (state != null) {
						if (state.equalsIgnoreCase("HIGH")) {
							HIGHList.add(element);
						} else if (state.equalsIgnoreCase("INTERMEDIATE")) {
							INTERMEDIATEList.add(element);
						} else if (state.equalsIgnoreCase("LOW")) {
							LOWList.add(element);
						} else if (state.equalsIgnoreCase("UNKNOWN")) {
							UNKNOWNList.add(element);
						} else if (state.equalsIgnoreCase("GRAY")) {
							GRAYList.add(element);
						} else {
							GOODList.add(element);
						}
					}
				}

				if (HIGHList != null && HIGHList.size() > 0) {
					returnTable.put("HIGH", new LinkedList(HIGHList));
				} else {
					returnTable.put("HIGH", new LinkedList());
				}

				if (INTERMEDIATEList != null && INTERMEDIATEList.size() > 0) {
					returnTable.put("INTERMEDIATE", new LinkedList(INTERMEDIATEList));
				} else {
					returnTable.put("INTERMEDIATE", new LinkedList());
				}

				if (LOWList != null && LOWList.size() > 0) {
					returnTable.put("LOW", new LinkedList(LOWList));
				} else {
					returnTable.put("LOW", new LinkedList());
				}

				if (UNKNOWNList != null && UNKNOWNList.size() > 0) {
					returnTable.put("UNKNOWN", new LinkedList(UNKNOWNList));
				} else {
					returnTable.put("UNKNOWN", new LinkedList());
				}

				if (GOODList != null && GOODList.size() > 0) {
					returnTable.put("GOOD", new LinkedList(GOODList));
				} else {
					returnTable.put("GOOD", new LinkedList());
				}

				if (GRAYList != null && GRAYList.size() > 0) {
					returnTable.put("GRAY", new LinkedList(GRAYList));
				} else {
					returnTable.put("GRAY", new LinkedList());
				}
			}
		} catch (Exception e) {
			// Errors are only printed; callers get whatever table was built, possibly empty.
			e.printStackTrace();
		}

		return returnTable;
	}

	
	/**
	 * Buckets the element names of a list by their state in tableMeasureRealState and returns a
	 * two-item list: the bucket table first, then the resolved states in input order.
	 * tableMeasureRealState must be non-null whenever the list has elements. An empty or null list
	 * still yields all six bucket keys with empty lists and an empty state list.
	 */
	public ArrayList getAlarmsStateTokens(ArrayList elementList, Hashtable tableMeasureRealState, boolean isVmTypeVDI, Hashtable painterElementsInsideView) {
		ArrayList returnList = new ArrayList();
		Hashtable returnTable = new Hashtable();
		ArrayList stateData = new ArrayList();

		ArrayList elementListNew = new ArrayList();

		if (elementList != null && elementList.size() > 0) {
			elementListNew.addAll(elementList);
		}

		if (elementListNew != null) {
			List HIGHList = new LinkedList();
			List INTERMEDIATEList = new LinkedList();
			List LOWList = new LinkedList();
			List UNKNOWNList = new LinkedList();
			List GOODList = new LinkedList();
			List GRAYList = new LinkedList();

			for (int a = 0; a < elementListNew.size(); a++) {
				String element = (String) elementListNew.get(a);
				String insideviewStatus = "";
				// The real-state table is required here; a name without an entry gets a null state
				// and so becomes GOOD below.
				String state = (String) tableMeasureRealState.get(element);

				// The GRAY test here is case-sensitive, and any non-null inside-view status
				// replaces the state, even an empty one, which normalization then turns into GOOD.
				if (isVmTypeVDI && state != null && !state.equals("GRAY")) {
					if (painterElementsInsideView != null) {
						insideviewStatus = (String) painterElementsInsideView.get(element);

						if (insideviewStatus != null) {
							state = insideviewStatus;
						}
					}
				}
				
				// For example, an element absent from tableMeasureRealState gives null and is
				// counted as GOOD.
				if (state == null || state.trim().length() == 0 || state.trim().equals("null")) {
					state = "GOOD";
				}
				if (state != null) {
					if (state.equalsIgnoreCase("HIGH")) {
						HIGHList.add(element);
					} else if (state.equalsIgnoreCase("INTERMEDIATE")) {
						INTERMEDIATEList.add(element);
					} else if (state.equalsIgnoreCase("LOW")) {
						LOWList.add(element);
					} else if (state.equalsIgnoreCase("UNKNOWN")) {
						UNKNOWNList.add(element);
					} else if (state.equalsIgnoreCase("GRAY")) {
						GRAYList.add(element);
					} else {
						GOODList.add(element);
					}
				}
				// Recorded after normalization, so stateData lines up index for index with
				// elementList.
				stateData.add(state);
			}

			if (HIGHList != null && HIGHList.size() > 0) {
				returnTable.put("HIGH", new LinkedList(HIGHList));
			} else {
				returnTable.put("HIGH", new LinkedList());
			}

			if (INTERMEDIATEList != null && INTERMEDIATEList.size() > 0) {
				returnTable.put("INTERMEDIATE", new LinkedList(INTERMEDIATEList));
			} else {
				returnTable.put("INTERMEDIATE", new LinkedList());
			}

			if (LOWList != null && LOWList.size() > 0) {
				returnTable.put("LOW", new LinkedList(LOWList));
			} else {
				returnTable.put("LOW", new LinkedList());
			}

			if (UNKNOWNList != null && UNKNOWNList.size() > 0) {
				returnTable.put("UNKNOWN", new LinkedList(UNKNOWNList));
			} else {
				returnTable.put("UNKNOWN", new LinkedList());
			}

			if (GOODList != null && GOODList.size() > 0) {
				returnTable.put("GOOD", new LinkedList(GOODList));
			} else {
				returnTable.put("GOOD", new LinkedList());
			}

			if (GRAYList != null && GRAYList.size() > 0) {
				returnTable.put("GRAY", new LinkedList(GRAYList));
			} else {
				returnTable.put("GRAY", new LinkedList());
			}
		}

		// Index 0 is the bucket table and index 1 the state list; both are built in this method,
		// so callers may change them freely.
		if (returnTable != null) {
			returnList.add(returnTable);
		} else {
			returnList.add(new Hashtable());
		}
		if (stateData != null) {
			returnList.add(stateData);
		} else {
			returnList.add(new ArrayList());
		}

		return returnList;
	}

	
	/**
	 * Same as the four-argument overload, plus a suffix search for VmVdi_i_server machines: when
	 * the inside-view status comes back empty, findInsideviewState looks for a key ending in
	 * "_on_" plus the element name.
	 */
	public ArrayList getAlarmsStateTokens(ArrayList elementList, Hashtable tableMeasureRealState, boolean isVmTypeVDI, Hashtable painterElementsInsideView, String machineType) {
		ArrayList returnList = new ArrayList();
		Hashtable returnTable = new Hashtable();
		ArrayList stateData = new ArrayList();
		ArrayList elementListNew = new ArrayList();

		if (elementList != null && elementList.size() > 0) {
			elementListNew.addAll(elementList);
		}

		if (elementListNew != null) {
			List HIGHList = new LinkedList();
			List INTERMEDIATEList = new LinkedList();
			List LOWList = new LinkedList();
			List UNKNOWNList = new LinkedList();
			List GOODList = new LinkedList();
			List GRAYList = new LinkedList();
			for (int a = 0; a < elementListNew.size(); a++) {
				String element = (String) elementListNew.get(a);
				String insideviewStatus = "";
				// A new String with the same text gives the same Hashtable lookup, since keys
				// compare by equals.
				String state = (String) tableMeasureRealState.get(new String(element));

				if (isVmTypeVDI && state != null && !state.equals("GRAY")) {
					if (painterElementsInsideView != null) {
						insideviewStatus = (String) painterElementsInsideView.get(element);

						if (insideviewStatus != null) {
							state = insideviewStatus;
						}
					}

					// Runs only when the direct status was an empty string; a missing status
					// leaves the original state in place, and the null check on that state has
					// already passed.
					if (painterElementsInsideView != null && state.equals("") && machineType != null && machineType.equals("VmVdi_i_server")) {
						if (!state.equals("GRAY")) {
							String temp = findInsideviewState(painterElementsInsideView, element);

							if (temp != null && temp.trim().length() > 0) {
								state = temp;
							}
						}
					}
				}
				
				if(state == null || state.trim().length() == 0 || state.trim().equals("null")){
					state = "GOOD";
				}
				
				if(state != null){
					if(state.equalsIgnoreCase("HIGH")){
						HIGHList.add(element);
					}else if(state.equalsIgnoreCase("INTERMEDIATE")){
						INTERMEDIATEList.add(element);
					}else if(state.equalsIgnoreCase("LOW")){
						LOWList.add(element);
					}else if(state.equalsIgnoreCase("UNKNOWN")){
						UNKNOWNList.add(element);
					}else if(state.equalsIgnoreCase("GRAY")){
						GRAYList.add(element);
					}else{
						GOODList.add(element);
					}
				}
				// Same index alignment as in the other list overload: entry n is the final state
				// of element n.
				stateData.add(state);
			}

			if(HIGHList != null && HIGHList.size() > 0){
				returnTable.put("HIGH", new LinkedList(HIGHList));
			}else{
				returnTable.put("HIGH", new LinkedList());
			}

			if(INTERMEDIATEList != null && INTERMEDIATEList.size() > 0){
				returnTable.put("INTERMEDIATE", new LinkedList(INTERMEDIATEList));
			}else{
				returnTable.put("INTERMEDIATE", new LinkedList());
			}
			
			if(LOWList != null && LOWList.size() > 0){
				returnTable.put("LOW", new LinkedList(LOWList));
			}else{
				returnTable.put("LOW", new LinkedList());
			}

			if(UNKNOWNList != null && UNKNOWNList.size() > 0){
				returnTable.put("UNKNOWN", new LinkedList(UNKNOWNList));
			}else{
				returnTable.put("UNKNOWN", new LinkedList());
			}

			if(GOODList != null && GOODList.size() > 0){
				returnTable.put("GOOD", new LinkedList(GOODList));
			}else{
				returnTable.put("GOOD", new LinkedList());
			}

			if(GRAYList != null && GRAYList.size() > 0){
				returnTable.put("GRAY", new LinkedList(GRAYList));
			}else{
				returnTable.put("GRAY", new LinkedList());
			}
		}

		if(returnTable != null){
			returnList.add(returnTable);
		}else{
			returnList.add(new Hashtable());
		}
		if(stateData != null){
			returnList.add(stateData);
		}else{
			returnList.add(new ArrayList());
		}

		return returnList;
	}
	
	
	// Finds the state stored under a key of the form "..._on_<element>" (case-insensitive)
	public String findInsideviewState(Hashtable tableMeasureRealTypeInsideView, String element) {
		// Returns "" when nothing matches or the table is null or empty; callers treat "" as no
		// inside-view state and keep their previous state.
		String insideviewState = "";

		if (tableMeasureRealTypeInsideView != null && tableMeasureRealTypeInsideView.size() > 0) {
			// Keys are lower-cased before comparing, so "VM01" and "vm01" match; element must be
			// non-null whenever the table has entries.
			element = element.toLowerCase();
			Enumeration insideViewElements = tableMeasureRealTypeInsideView.keys();

			while (insideViewElements.hasMoreElements()) {
				String insideviewKey = (String) insideViewElements.nextElement();
				String insideviewElement = insideviewKey.toLowerCase();

				// The containment test is a cheap filter; the exact check is the suffix comparison
				// below.
				if (insideviewElement != null && insideviewElement.indexOf(element) > -1) {
					if (insideviewElement.indexOf("_on_") > -1) {
						// The suffix starts after the first "_on_": "disk_on_vm01" yields "vm01"
						// and matches element "vm01", while "a_on_b_on_vm01" yields "b_on_vm01"
						// and does not.
						insideviewElement = insideviewElement.substring(insideviewElement.indexOf("_on_") + 4);

						if (insideviewElement != null && insideviewElement.equalsIgnoreCase(element)) {
							insideviewState = (String) tableMeasureRealTypeInsideView.get(new String(insideviewKey));
							// The first matching key in enumeration order wins, and the value is
							// read with the original key case.
							break;
						}
					}
				}
			}
		}

		return insideviewState;
	}

	/**
	 * Works out one state per component type and buckets "description$STATE#type" entries into
	 * HIGH, INTERMEDIATE, LOW, UNKNOWN and GOOD; there is no GRAY bucket, so GRAY or any other
	 * value goes to GOOD. The overall type reads its states from vmDBHelper, every other type
	 * reads one EgStateZone state per name key from forOverAllMappingFile. Any Throwable is
	 * printed and the table built so far is returned.
	 */
	public Hashtable getCompTypeStateTokens(ArrayList vmList, String overAllCompName, Hashtable forOverAllMappingFile, VmDashboardHelper vmDBHelper, EgMappingInfo aMapping) {

		Hashtable stateVsVMNameTokens = new Hashtable();

		ArrayList complist = new ArrayList();
		
		if (vmList != null && vmList.size() > 0)
			complist.addAll(vmList);
		
		try {
			if (complist != null) {

				List highList = new LinkedList();
				List intermediateList = new LinkedList();
				List lowList = new LinkedList();
				List unknownList = new LinkedList();
				List goodList = new LinkedList();

				for (int i = 0; i < complist.size(); i++) {

					ArrayList states = new ArrayList();

					String componentType = (String) complist.get(i);					
										
					// The overall entry's states come from the helper's overall VM state instead
					// of per-component zone states.
					if (componentType.equals(overAllCompName)) {

						states = (ArrayList) vmDBHelper.getOverAllVMState("overAllVMState", false);
					} else {
						// A type with no name keys contributes an empty state array to
						// getHighestPriority.
						ArrayList nameKeyList = (ArrayList) forOverAllMappingFile.get(componentType);
						if (nameKeyList != null && nameKeyList.size() > 0) {
							for (int j = 0; j < nameKeyList.size(); j++) {

								String nameKey = (String) nameKeyList.get(j);
								String state = EgStateZone.getState(componentType + ":" + nameKey);
								states.add(state);
							}
						}

					}

					// The type's state is whatever EgAlarmTable.getHighestPriority picks from the
					// gathered states.
					String statesAppore = EgAlarmTable.getHighestPriority(states.toArray());
					// Entries read "description$STATE#type"; for example a type T described as
					// "Hosts" whose highest state is LOW becomes "Hosts$LOW#T". A null state still
					// goes to GOOD and prints as "null".
					if (statesAppore != null && statesAppore.equalsIgnoreCase("HIGH"))
						highList.add(aMapping.getComponentTypeDescription(componentType) + "$" + statesAppore + "#" + componentType);
					else if (statesAppore != null && statesAppore.equalsIgnoreCase("INTERMEDIATE"))
						intermediateList.add(aMapping.getComponentTypeDescription(componentType) + "$" + statesAppore + "#" + componentType);
					else if (statesAppore != null && statesAppore.equalsIgnoreCase("LOW"))
						lowList.add(aMapping.getComponentTypeDescription(componentType) + "$" + statesAppore + "#" + componentType);
					else if (statesAppore != null && statesAppore.equalsIgnoreCase("UNKNOWN"))
						unknownList.add(aMapping.getComponentTypeDescription(componentType) + "$" + statesAppore + "#" + componentType);
					else
						goodList.add(aMapping.getComponentTypeDescription(componentType) + "$" + statesAppore + "#" + componentType);
				}

				if (highList != null && highList.size() > 0)
					stateVsVMNameTokens.put("HIGH", new LinkedList(highList));
				else
					stateVsVMNameTokens.put("HIGH", new LinkedList());

				if (intermediateList != null && intermediateList.size() > 0)
					stateVsVMNameTokens.put("INTERMEDIATE", new LinkedList(intermediateList));
				else
					stateVsVMNameTokens.put("INTERMEDIATE", new LinkedList());

				if (lowList != null && lowList.size() > 0)
					stateVsVMNameTokens.put("LOW", new LinkedList(lowList));
				else
					stateVsVMNameTokens.put("LOW", new LinkedList());

				if (unknownList != null && unknownList.size() > 0)
					stateVsVMNameTokens.put("UNKNOWN", new LinkedList(unknownList));
				else
					stateVsVMNameTokens.put("UNKNOWN", new LinkedList());

				if (goodList != null && goodList.size() > 0)
					stateVsVMNameTokens.put("GOOD", new LinkedList(goodList));
				else
					stateVsVMNameTokens.put("GOOD", new LinkedList());
			}

		} catch (Throwable e) {

			// Throwable is caught, so even errors thrown by the helper or mapping calls end in a
			// partial table rather than propagating.
			e.printStackTrace();
		}

		return stateVsVMNameTokens;
	}

	/**
	 * Returns GOOD for a null or empty table; otherwise the keys are ignored and the values are
	 * passed to EgAlarmTable.getHighestPriority.
	 */
	public String findHighestState(Hashtable stateVsCompName) {

		String highestState = "GOOD";
		
		if (stateVsCompName == null || stateVsCompName.size() <= 0)
			return highestState;
		
		ArrayList states=new ArrayList();
		
		Enumeration stateVsCompNameKeys=stateVsCompName.keys();

		while (stateVsCompNameKeys.hasMoreElements()) {

			String stateVsCompNameKet = (String) stateVsCompNameKeys.nextElement();
			
			states.add((String) stateVsCompName.get(stateVsCompNameKet));
		
		}
		
		// The values must all be Strings; the cast in the loop above throws otherwise.
		highestState = EgAlarmTable.getHighestPriority(states.toArray());
		
		return highestState;
		
	}

	/**
	 * Groups pool keys of the form "cluster:pool" under their cluster name. A cluster with no
	 * matching key gets no entry at all, and hpoolHash must be non-null whenever clusterNames has
	 * entries.
	 */
	public Hashtable getNewClusterPoolHash(ArrayList clusterNames, Hashtable hpoolHash) {

		Hashtable newPool = new Hashtable();

		if (clusterNames != null && clusterNames.size() > 0) {

			for (int i = 0; i < clusterNames.size(); i++) {

				String clusterName = (String) clusterNames.get(i);

				Enumeration poolHashKeys = hpoolHash.keys();

				ArrayList pools = new ArrayList();

				while (poolHashKeys.hasMoreElements()) {

					String keyElement = (String) poolHashKeys.nextElement();

					ArrayList temp = new ArrayList();

					// The colon is part of the prefix, so for cluster "c1" the keys "c1:p1" and
					// "c1:p2" match but "c10:p3" does not.
					if (keyElement.startsWith(clusterName + ":")) {

						// The branches amount to get-or-create: a cluster name listed twice gets
						// its pools appended to the existing list a second time.
						if (newPool != null && newPool.size() > 0) {

							ArrayList prevPools = (ArrayList) newPool.get(clusterName);

							if (prevPools != null && prevPools.size() > 0) {

								prevPools.add(keyElement);

								newPool.put(clusterName, prevPools);

							} else {

								temp.add(keyElement);

								newPool.put(clusterName, temp);
							}

						} else {

							temp.add(keyElement);

							newPool.put(clusterName, temp);

						}
					}

				}
			}

		}

		return newPool;

	}

	/**
	 * Returns the inside-view state for one component of a VM, or prevState when none is found.
	 * The cache key is "moduleType:hostName:layer"; a hit reads the cached table, a miss builds a
	 * VMDesktopBean and stores its result in allInsideviewStatePerVm, which must then be non-null.
	 * With no configured layer no lookup happens and prevState comes back unchanged.
	 */
	public String getFinalInsideviewStateOfVm(String moduleType, String hostName, String getLayerTypeForModule, String prevState, Hashtable allInsideviewStatePerVm) {

		if (egEx == null)
			egEx = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_external.ini");

		String finalInsideviewState = prevState;

		Hashtable finalInsideviewVsComp = null;

		// The layer is configured per module type in eg_external.ini; null here skips both
		// branches below.
		String allVmLayer = egEx.getValue("VMSearch_InsideviewLayer", moduleType);

		// Cache hit: the table was stored by an earlier call or by getAlarmsStateTokens, which use
		// the same key layout.
		if (allInsideviewStatePerVm != null && allInsideviewStatePerVm.size() > 0 && allVmLayer != null
				&& allInsideviewStatePerVm.containsKey(moduleType + ":" + hostName + ":" + allVmLayer)) {

			Hashtable insideviewVsState = new Hashtable();

			insideviewVsState = (Hashtable) allInsideviewStatePerVm.get(moduleType + ":" + hostName + ":" + allVmLayer);

			// An exact key wins; only VmVdi_i_server falls back to the "_on_" suffix search, and
			// only when prevState is not GRAY, so prevState must be non-null on that path.
			if (insideviewVsState != null && insideviewVsState.size() > 0 && insideviewVsState.containsKey(getLayerTypeForModule))
				finalInsideviewState = (String) insideviewVsState.get(getLayerTypeForModule);
			else if (insideviewVsState != null && insideviewVsState.size() > 0 && moduleType.equals("VmVdi_i_server")
					&& !prevState.equalsIgnoreCase("GRAY")) {

				String insideViewComp = findInsideviewState(insideviewVsState, getLayerTypeForModule);

				if (insideViewComp != null && insideViewComp.trim().length() > 0)
					finalInsideviewState = insideViewComp;

			}

		} else if (moduleType != null && hostName != null && allVmLayer != null) {

			// Cache miss: both moduleType and hostName are needed to build the VMDesktopBean.
			Hashtable insideviewVsCompState = new Hashtable();

			VMDesktopBean vmDesktopBound = new VMDesktopBean(moduleType, hostName, allVmLayer);

			if (vmDesktopBound != null) {

				insideviewVsCompState.putAll(vmDesktopBound.getInfoForTest());

				if (insideviewVsCompState != null && insideviewVsCompState.size() >= 0) {

					// Stored even when empty, so a VM without inside-view data is not queried
					// again by later calls sharing this table.
					allInsideviewStatePerVm.put(moduleType + ":" + hostName + ":" + allVmLayer, insideviewVsCompState);
				}
			}

			if (insideviewVsCompState != null && insideviewVsCompState.size() > 0 && insideviewVsCompState.containsKey(getLayerTypeForModule))
				finalInsideviewState = (String) insideviewVsCompState.get(getLayerTypeForModule);
			else if (insideviewVsCompState != null && insideviewVsCompState.size() > 0 && moduleType.equals("VmVdi_i_server")
					&& !prevState.equalsIgnoreCase("GRAY")) {

				String insideViewComp = findInsideviewState(insideviewVsCompState, getLayerTypeForModule);

				if (insideViewComp != null && insideViewComp.trim().length() > 0)
					finalInsideviewState = insideViewComp;

			}

		}

		return finalInsideviewState;

	}

	/**
	 * Reads every entry of the VM_Graph_ResourcePool_Tests section into a table from trimmed
	 * component type to trimmed test name; entries whose key or value is blank are left out, and a
	 * missing section gives an empty table.
	 */
	public Hashtable getResourcePoolTest() {

		Hashtable foResourcePoolTest = new Hashtable();
		
		// getVariables returns the section's key names, or null when the section is absent.
		String[] allTest = this.vmConfigs.getVariables("VM_Graph_ResourcePool_Tests");

		if (allTest != null) {
			
			for (int i = 0; i < allTest.length; i++) {
				
				String aCompType = (String) allTest[i];
				
				if (aCompType != null && aCompType.trim().length() > 0) {
					
					String testNAme = this.vmConfigs.getValue("VM_Graph_ResourcePool_Tests", aCompType);
					
					// Both sides are trimmed, so " Esx " = " CpuTest " is stored as "Esx" to
					// "CpuTest".
					if (testNAme != null && testNAme.trim().length() > 0)
						foResourcePoolTest.put(aCompType.trim(), testNAme.trim());
				}
			}
			
		}
		
		return foResourcePoolTest;

	}

	/**
	 * Splits the comma-separated Virtual_Center_Types value and keeps trimmed non-blank parts in
	 * their configured order; " A, ,B" gives [A, B], and a missing or blank value gives an empty
	 * Vector.
	 */
	public Vector getVirtualCenterTypes() {

		Vector vcenterTypeVector = new Vector();

		String keyFound = this.ui.getValue("VDash_Virtual_Center", "Virtual_Center_Types");

		if (keyFound != null) {
			
			keyFound = keyFound.trim();

			if (keyFound.length() > 0) {

				// StringTokenizer never returns empty tokens, so ",," contributes nothing; the
				// blank check only drops tokens made of spaces.
				StringTokenizer st = new StringTokenizer(keyFound, ",");

				while (st.hasMoreTokens()) {

					String type = st.nextToken();
					
					if (type != null && type.trim().length() > 0)
						vcenterTypeVector.addElement(type.trim());
					
				}
			}
		}

		return vcenterTypeVector;

	}

	/**
	 * Computes one "zone#state" entry per zone that has counted components, plus the set of server
	 * names involved, returned as Data1 and Data2. Components are "server:type" strings and count
	 * only when their server is a key of unManHashMap. The Default zone takes components from
	 * zoneWiseComps and, if unmanageDataCenter is set, adds the helper's overall VM states; other
	 * zones take theirs from groupInfo. Both results come from HashSets, so their order is not
	 * defined.
	 */
	public Hashtable getVirtualData(List zoneNames, List zoneWiseComps, Hashtable unManHashMap, boolean unmanageDataCenter, Hashtable componentValues, VmDashboardHelper vmDBHelper) {

		Hashtable dataElement = new Hashtable();

		HashSet zoneVsStateSet = new HashSet();
		ArrayList zoneVsStateList = new ArrayList();

		HashSet vmNames = new HashSet();
		Vector vmNameList = new Vector();

		for (int k = 0; k < zoneNames.size(); k++) {

			String zoneName = (String) zoneNames.get(k);

			String groupState = null;

			Object comboParentState = null;

			ArrayList allStates = new ArrayList();

			// The Default zone is matched case-insensitively here, while the fallback test below
			// looks for the exact "Default" in zoneNames.
			if (zoneName != null && zoneName.equalsIgnoreCase("Default")) {

				ArrayList comboChildrenStates = new ArrayList();

				for (int i = 0; i < zoneWiseComps.size(); i++) {

					String acompName = (String) zoneWiseComps.get(i);

					// Each component must contain ':'; the part before the first ':' is the server
					// that must be known to unManHashMap.
					String vmName = acompName.substring(0, acompName.indexOf(":"));

					String compType = acompName.substring(acompName.indexOf(":") + 1);

					if (vmName != null && unManHashMap.get(vmName) != null) {

						// A component that already has an entry in componentValues is skipped; the
						// second branch covers a lone Default zone selected with an empty
						// componentValues table.
						if (componentValues != null && componentValues.get(acompName) == null) {

							vmNames.add(vmName);

							// compType is reused to hold the zone state of the whole "server:type"
							// component, not the type.
							compType = EgStateZone.getState(vmName + ":" + compType);
							comboChildrenStates.add(compType);
						} else if (zoneNames != null && zoneNames.size() == 1 && componentValues.size() == 0 && zoneNames.contains("Default")) {

							vmNames.add(vmName);

							compType = EgStateZone.getState(vmName + ":" + compType);
							comboChildrenStates.add(compType);
						}
					}

				}

				// Data center states are folded into the Default zone only when unmanaged data
				// centers are requested.
				if (unmanageDataCenter) {

					ArrayList dcStates = (ArrayList) vmDBHelper.getOverAllVMState("overAllVMState", false);

					if (dcStates != null && dcStates.size() > 0) {

						for (int m = 0; m < dcStates.size(); m++)
							comboChildrenStates.add((String) dcStates.get(m));
					}

				}

				if (comboChildrenStates != null && comboChildrenStates.size() > 0) {

					allStates = comboChildrenStates;

					Object states[] = allStates.toArray();

					// The zone state is whatever EgAlarmTable.getHighestPriority picks among the
					// collected component states.
					if (states != null && states.length >= 1)
						groupState = EgAlarmTable.getHighestPriority(states);

					// A zone with no counted components adds nothing, so it is absent from Data1
					// rather than listed as GOOD.
					zoneVsStateSet.add(zoneName + "#" + groupState);

				}

			} else if (zoneName != null && !zoneName.equalsIgnoreCase("Default")) {

				Vector compFromGroupInfo = new Vector();

				// For a non-Default zone the membership comes from groupInfo, and componentValues
				// is not consulted.
				compFromGroupInfo.addAll(this.groupInfo.getAllComponentsUnderZone(zoneName));

				ArrayList groupCompsStates = new ArrayList();

				for (int i = 0; i < compFromGroupInfo.size(); i++) {

					String acompName = (String) compFromGroupInfo.get(i);

					String vmName = acompName.substring(0, acompName.indexOf(":"));

					String compType = acompName.substring(acompName.indexOf(":") + 1);

					if (vmName != null && unManHashMap.get(vmName) != null) {

						vmNames.add(vmName);

						compType = EgStateZone.getState(vmName + ":" + compType);
						groupCompsStates.add(compType);
					}

				}

				if (groupCompsStates != null && groupCompsStates.size() > 0) {

					allStates = groupCompsStates;

					Object states[] = allStates.toArray();

					if (states != null && states.length >= 1)
						groupState = EgAlarmTable.getHighestPriority(states);

					zoneVsStateSet.add(zoneName + "#" + groupState);

				}

			}

		}

		// Copying out of the HashSets removes duplicate zone entries and server names.
		if (zoneVsStateSet != null && zoneVsStateSet.size() > 0)
			zoneVsStateList.addAll(zoneVsStateSet);

		if (vmNames != null && vmNames.size() > 0)
			vmNameList.addAll(vmNames);

		if (zoneVsStateList == null)
			zoneVsStateList = new ArrayList();

		if (vmNameList == null)
			vmNameList = new Vector();

		// Data1 holds "zone#state" strings, Data2 the distinct server names; both keys are always
		// present, possibly with empty collections.
		dataElement.put("Data1", zoneVsStateList);
		dataElement.put("Data2", vmNameList);

		return dataElement;

	}

	/**
	 * Collects full "server:type" component names for one zone (Data1). For the Default zone, when
	 * currentVmMap is set, it also groups the current map's components under currentVmMapName
	 * (Data3) and lists that name in Data2. Only components whose server is a key of unManHashMap
	 * are kept, and Data1's order follows a HashSet, so it is not defined.
	 */
	public Hashtable getVirtualData2(String parentZone, List unMnagedCompList, boolean currentVmMap, TreeSet currentVmVsCompList, Hashtable unManVmsHashMap, ArrayList zones, Hashtable unManHashMap,
			String currentVmMapName) {

		ArrayList clientWiseStates = null;

		Object comboParentState = null;

		Object processedGroupState = null;

		Hashtable vmWiseCompHash = new Hashtable();

		HashSet vmNames = new HashSet();
		Vector vmNameList = new Vector();

		ArrayList zoneVsStateList = new ArrayList();

		Hashtable dataElement2 = new Hashtable();

		// Unlike getVirtualData, "Default" is matched case-sensitively here.
		if (parentZone != null && parentZone.equals("Default")) {

			for (int i = 0; i < unMnagedCompList.size(); i++) {

				String acompName = (String) unMnagedCompList.get(i);

				String vmName = acompName.substring(0, acompName.indexOf(":"));

				if (vmName != null && unManHashMap.get(vmName) != null) {

					// Hashtable.contains checks values, not keys, so a component is kept when it
					// is not one of unManVmsHashMap's values; the second branch covers a lone
					// Default zone with an empty table.
					if (unManVmsHashMap != null && unManVmsHashMap.size() > 0 && !unManVmsHashMap.contains(acompName)) {

						vmNames.add(acompName);

					} else if (zones != null && zones.size() == 1 && unManVmsHashMap.size() == 0 && zones.contains("Default")) {

						vmNames.add(acompName);
					}

				}

			}

			// currentVmVsCompList is a TreeSet, so the group's children come out in sorted order.
			if (currentVmMap && currentVmVsCompList != null && currentVmVsCompList.size() > 0) {

				ArrayList groupChildrenList = new ArrayList();

				Iterator groupIter = currentVmVsCompList.iterator();

				while (groupIter.hasNext()) {

					String groupElement = (String) groupIter.next();

					String groupElementVm = groupElement.substring(0, groupElement.indexOf(":"));

					if (groupElementVm != null && unManHashMap.get(groupElementVm) != null) {

						groupChildrenList.add(groupElement);

						vmNames.add(groupElement);
					}

				}

				// The map name is added to Data2 even when none of its components passed the
				// server filter.
				vmWiseCompHash.put(currentVmMapName, groupChildrenList);

				zoneVsStateList.add(currentVmMapName);

			}

		} else {

			Vector compList = new Vector();

			// For a named zone, membership comes from groupInfo, and the two Default-only filters
			// above do not apply.
			compList.addAll(this.groupInfo.getAllComponentsUnderZone(parentZone));

			for (int i = 0; i < compList.size(); i++) {

				String acompName = (String) compList.get(i);

				String vmName = acompName.substring(0, acompName.indexOf(":"));

				if (vmName != null && unManHashMap.get(vmName) != null)
					vmNames.add(acompName);

			}

		}

		if (vmNameList == null)
			vmNameList = new Vector();

		if (vmNames != null && vmNames.size() > 0)
			vmNameList.addAll(vmNames);

		if (zoneVsStateList == null)
			zoneVsStateList = new ArrayList();

		if (vmWiseCompHash == null)
			vmWiseCompHash = new Hashtable();

		// All three keys are always present: Data1 a Vector of component names, Data2 a list of
		// map names, Data3 map name to component list.
		dataElement2.put("Data1", vmNameList);
		dataElement2.put("Data2", zoneVsStateList);
		dataElement2.put("Data3", vmWiseCompHash);

		return dataElement2;

	}

	/**
	 * Groups "state:component" entries into statesVmVsCompHash as state to component list, and
	 * records each distinct state in compStatesList and currentComp once in vmCompList. All three
	 * are the caller's collections, changed in place and returned under Data1, Data2 and Data3.
	 * When currentVmMap is set, a component is added only if the whole entry is in
	 * currentVmVsCompList, although its state key is still created with an empty list. For
	 * ["HIGH:a", "HIGH:b", "LOW:c"] without a map the result is {HIGH=[a, b], LOW=[c]} and states
	 * [HIGH, LOW].
	 */
	public Hashtable getVirtualData3(Vector statesVmsCompAllList, Hashtable statesVmVsCompHash, boolean currentVmMap, List currentVmVsCompList, ArrayList compStatesList, ArrayList vmCompList,
			String currentComp) {

		String fromStatesVmsCompList = null;

		String currentCompTokenFromCurrentVmMap = null;

		String currentState = null;

		Hashtable dataElement3 = new Hashtable();

		for (int i = 0; i < statesVmsCompAllList.size(); i++) {

			fromStatesVmsCompList = (String) statesVmsCompAllList.get(i);

			// each entry has the form "<key>:<component>"
			int separatorIndex = fromStatesVmsCompList.indexOf(":");

			// An entry without ':' gives separatorIndex -1 and substring throws, so every entry
			// must carry the separator.
			currentState = fromStatesVmsCompList.substring(0, separatorIndex);

			currentCompTokenFromCurrentVmMap = fromStatesVmsCompList.substring(separatorIndex + 1);

			// The empty-table branch and the missing-key branch below do the same thing; together
			// they act as get-or-create for the state's list.
			if (statesVmVsCompHash.size() == 0) {

				ArrayList compTypeList = new ArrayList();

				if (currentVmMap) {

					if (currentVmVsCompList.contains(fromStatesVmsCompList))
						compTypeList.add(currentCompTokenFromCurrentVmMap);

				} else
					compTypeList.add(currentCompTokenFromCurrentVmMap);

				statesVmVsCompHash.put(currentState, compTypeList);

			} else if (statesVmVsCompHash.size() > 0) {

				// Adds to the list already held in the table, so the put below only re-stores the
				// same list.
				ArrayList vmCOmpVsStateArrayList = (ArrayList) statesVmVsCompHash.get(new String(currentState));

				if (vmCOmpVsStateArrayList != null) {

					if (currentVmMap) {

						if (currentVmVsCompList.contains(fromStatesVmsCompList))
							vmCOmpVsStateArrayList.add(currentCompTokenFromCurrentVmMap);

					} else
						vmCOmpVsStateArrayList.add(currentCompTokenFromCurrentVmMap);

					statesVmVsCompHash.put(currentState, vmCOmpVsStateArrayList);

				} else {

					ArrayList compTypeList = new ArrayList();

					if (currentVmMap) {

						if (currentVmVsCompList.contains(fromStatesVmsCompList))
							compTypeList.add(currentCompTokenFromCurrentVmMap);

					} else
						compTypeList.add(currentCompTokenFromCurrentVmMap);

					statesVmVsCompHash.put(currentState, compTypeList);

				}
			}

			// compStatesList keeps each state once, in first-seen order; with a current map only
			// states of entries in that map are recorded.
			if (compStatesList != null && !compStatesList.contains(currentState)) {

				if (currentVmMap) {

					if (currentVmVsCompList.contains(fromStatesVmsCompList))
						compStatesList.add(currentState);

				} else
					compStatesList.add(currentState);

			}

			// currentComp is the same on every pass, so vmCompList gains it at most once per call.
			if (vmCompList != null && !vmCompList.contains(currentComp)) {

				vmCompList.add(currentComp);

			}

		}

		// Hashtable rejects null values, so compStatesList and vmCompList must be non-null or
		// these puts throw.
		dataElement3.put("Data1", compStatesList);
		dataElement3.put("Data2", vmCompList);
		dataElement3.put("Data3", statesVmVsCompHash);

		return dataElement3;

	}

	/**
	 * Lists the VMs found directly under a data center as tree leaves. The configured data center
	 * test and column for subGroupKey feed vmSummaryObj.getDataCenterVmsList, names are
	 * de-duplicated and blanks and "NULL" dropped, and a node is built per name only when
	 * vmCaseGroup or vmCaseCluster is set; otherwise an empty array comes back. Every node gets
	 * the vm_GRAY icon class.
	 */
	public JSONArray getDataCenterVmsListForUnmanaged(String compTypesKey, String subGroupKey, String groupKey, String clusterKey, String grpKey, VmSummaryView vmSummaryObj, boolean vmCaseGroup,
			boolean vmCaseCluster, int countIndex, String vmTypeKey, String iconCls, String vmCompName, String vmKey, String limitMaxVmsForTotalSeparately) {

		JSONArray vmList = new JSONArray();

		ArrayList candidateList = new ArrayList();

		HashSet uniqueVMhash = new HashSet();

		List uniqueVMlist = new LinkedList();

		StringUtils.encodeSecurityChar(iconCls);

		String param1 = StringUtils.encodeSecurityChar(vmKey);

		// All three keys are read from VDash_Virtual_Center under "<subGroupKey>:DATACENTER..."
		// names; a missing direct-VM test name is passed on as "".
		String vmType = ui.getValue("VDash_Virtual_Center", subGroupKey + ":DATACENTER");

		String totalCountTest = ui.getValue("VDash_Virtual_Center", subGroupKey + ":DATACENTER_DIRECT_VMS");

		String testNameFortotalCountTest = "";

		testNameFortotalCountTest = totalCountTest;

		if (testNameFortotalCountTest == null)
			testNameFortotalCountTest = "";

		String keyForVm = ui.getValue("VDash_Virtual_Center", subGroupKey + ":DATACENTER_TEST_COLUMN:" + vmType);

		EgDbInfo dbInfo = new EgDbInfo("manager");

		// The measure column is resolved against the test named by vmType with the "_DDD" suffix.
		String colForVm = dbInfo.getColumnForMeasure(vmType + "_DDD", keyForVm);

		candidateList = vmSummaryObj.getDataCenterVmsList(clusterKey, groupKey, vmType, testNameFortotalCountTest, colForVm);

		String oldestState = "GRAY";

		if (candidateList != null && candidateList.size() > 0) {

			String state = "";

			for (String element : (ArrayList<String>) candidateList) {

				String key = element;

				// Any case of "NULL" is dropped along with empty names; the HashSet then removes
				// duplicates, so node order is not defined.
				if (key != null && key.length() > 0 && !key.equalsIgnoreCase("NULL"))
					uniqueVMhash.add(key);

			}

			if (uniqueVMhash != null && uniqueVMhash.size() > 0)
				uniqueVMlist.addAll(uniqueVMhash);

		}

		if (vmCaseGroup || vmCaseCluster) {

			if (uniqueVMlist != null) {

				for (int i = 0; i < uniqueVMlist.size(); i++) {

					JSONObject vmNode = new JSONObject();

					String vmName = (String) uniqueVMlist.get(i);

					String vmtostate = "GRAY";

					vmNode.put("text", vmName);

					// Ids read
					// "GUEST^<compTypesKey>^<vmTypeKey>:<vmCompName>:NULL^<vm><countIndex>", with
					// countIndex appended without a separator, so vm "a" with index 12 ends in
					// "a12".
					vmNode.put("id", "GUEST^" + compTypesKey + "^" + vmTypeKey + ":" + vmCompName + ":NULL^" + vmName + "" + countIndex);

					vmNode.put("qtip", vmName);
					vmNode.put("data-qclass", "yellowTip");
					vmNode.put("leaf", new Boolean(true));
					vmNode.put("cls", "list-tree-nodes-child");

					String selectedParam22 = "null";

					selectedParam22 = getVMURL(vmName);

					try {
						String selectedParamX = StringUtils.encodeSecurityChar(selectedParam22);
						// Parts are joined with "$cap$", and each name part is encoded with
						// EgURLEncoder in UTF-8; if encoding throws, the node is still added but
						// without a link.
						vmNode.put("link", "/final/monitor/vmwareDashboardTabData.jsp?nodeName=GUEST" + "$cap$" + EgURLEncoder.encode(param1, "UTF-8") + "$cap$" + vmTypeKey + ":" + EgURLEncoder.encode(vmCompName + ":NULL", "UTF-8") + "$cap$" + EgURLEncoder.encode(selectedParamX, "UTF-8") + "&selectedType=GUEST" + "&selectedParam="
								+ EgURLEncoder.encode(param1, "UTF-8") + "$cap$" + vmTypeKey + ":" + EgURLEncoder.encode(vmCompName + ":NULL", "UTF-8") + "$cap$" + EgURLEncoder.encode(selectedParamX, "UTF-8") + "&fromTree=true");
					} catch (Exception e) {
					}

					// vmtostate is never changed, so every node here gets the icon class vm_GRAY.
					vmNode.put("iconCls", "vm_" + vmtostate);
					vmList.add(vmNode);
				}
			}

		}

		return vmList;

	}

	/**
	 * Fills the root node's text, tip, link, icon and non-leaf flag, then appends one entry to
	 * each all* list; any exception is swallowed and leaves the node partly filled.
	 */
	public void initObjects_getTreeJson(JSONObject jsonObj, String sTag, boolean jsonObjDisplayFalse) {

		try {

			jsonObj.put("text", sTag);

			jsonObj.put("link", "/final/monitor/vmwareDashboardTabData.jsp?isOnlyVmCase=" + jsonObjDisplayFalse);
			jsonObj.put("icon", "/final/monitor/eg_images/eg_layout/eg_icons/VMware_host.gif");
			jsonObj.put("iconCls", "iconZone");

			jsonObj.put("qtip", sTag);
			jsonObj.put("data-qclass", "yellowTip");
			jsonObj.put("leaf", new Boolean(false));

			// These appends happen on every call, so the lists grow by one each time the root is
			// initialised.
			allGOOD.add("GOOD");
			allHIGH.add("HIGH");
			allINTERMEDIATE.add("INTERMEDIATE");
			allLOW.add("LOW");
			allUNKNOWN.add("UNKNOWN");

		} catch (Exception ex) {

		}

	}

	/**
	 * Orders "name#STATE" entries by state, HIGH first, then INTERMEDIATE, LOW, UNKNOWN and GOOD,
	 * each group sorted by getSortedList; GRAY entries are dropped. Returns null if anything
	 * throws.
	 */
	public List getSortedStateHashList(ArrayList sortedKeyList) {

		List sortedStateHashList = null;

		try {

			List HIGH = new LinkedList();
			List INTERMEDIATE = new LinkedList();
			List LOW = new LinkedList();
			List UNKNOWN = new LinkedList();
			List GOOD = new LinkedList();

			// The single-argument overload splits at the first '#', so entries must contain one.
			Hashtable stateVsVMNameTokens = getAlarmsStateTokens(sortedKeyList);

			if (stateVsVMNameTokens != null && stateVsVMNameTokens.size() > 0) {

				HIGH = (List) stateVsVMNameTokens.get("HIGH");
				INTERMEDIATE = (List) stateVsVMNameTokens.get("INTERMEDIATE");
				LOW = (List) stateVsVMNameTokens.get("LOW");
				UNKNOWN = (List) stateVsVMNameTokens.get("UNKNOWN");
				GOOD = (List) stateVsVMNameTokens.get("GOOD");
			}

			// The GRAY bucket is not passed, which is why GRAY entries are missing from the
			// result.
			sortedStateHashList = getSortedList(HIGH, INTERMEDIATE, LOW, UNKNOWN, GOOD, null);

		} catch (Exception e) {
		}

		return sortedStateHashList;
	}

	/**
	 * Delegates to the four-argument getTreeJson with true as the last argument.
	 */
	@Override
	public JSONObject getTreeJson(String compTypesKey, String subGroupKey, String groupKey) {

		return getTreeJson(compTypesKey, subGroupKey, groupKey, true);
	}

	  /*
	   * Builds the tree nodes of the virtual machines running on the components of the selected zones.
	   */
	  public JSONArray getOnlyVMsInUIJson(List selectedNode, ArrayList vmServers,
			  List componentList, Hashtable serverMap,Hashtable components,
			  EgGroupInfo egg, VmDashboardHelper helper, boolean isTop, 
			  Hashtable serverStates, List primaryZoneNodes, User userInfo, Vector clusterList) {

		  // Holds one leaf node per VM; stays empty when no selected zone yields a known server.
		  JSONArray json = new JSONArray();
		  if(egEx == null) {
			  egEx = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_external.ini"); 
		  }
		  // "no" for Hosts&Clusters switches on per-user VM filtering below; showVMs only chooses
		  // between VMDesktopBean constructions for assigned VMs.
		  String enableHostClusterForNoAcess =  vmConfigs.getValue("VMDashboard_Display", "Hosts&Clusters");    	
		  String enableVmScreenForNoAccess    =  vmConfigs.getValue("VMDashboard_Display", "showVMs");
		  
	  	// Users with all-component access see every VM; other users go through the primary-zone
	  	// and assignment checks below.
	  	EgUserRole role = EgUserRole.getRoleObject(userInfo.getLoginType());
	  	
	  	int i=0;
	  	
	  	ArrayList selectedNodes = new ArrayList();
	  	Vector components1 = new Vector();
	  	selectedNodes.addAll(selectedNode);
	  	if(selectedNodes != null && selectedNodes.size() > 0 ){
	  		ArrayList selectedZoneNames = new ArrayList();
            for(int z =0; z < selectedNodes.size(); z++){ 
            	// vmServers is the caller's list and is emptied on each zone pass; after the
            	// grouping loop it holds each server found, in first-seen order.
            	vmServers.clear();
            	String selectedNod = (String)selectedNodes.get(z);
            	// Each selected node is "zone#..."; the text before the first '#' is the zone
            	// name, so entries must contain '#'.
            	String sZonName = selectedNod.substring(0,selectedNod.indexOf("#"));
			 	
            	selectedZoneNames.add(sZonName);
			 	
            	// Default takes components from componentList whose server is in serverMap and
            	// that have no entry in components; the second branch covers a lone Default zone
            	// with an empty components table.
            	if(sZonName != null && sZonName.equals("Default")){
            		for(int a =0; a < componentList.size(); a++){
            			String  componentName =  (String)componentList.get(a);
            			String serverName = null;
            			serverName = componentName.substring(0,componentName.indexOf(":"));	
            			if((serverName != null && serverMap.get(serverName) != null)){
            				if(components != null && components.get(componentName) == null ){
            					components1.add(componentName);
            				} else if(selectedZoneNames != null && selectedZoneNames.size() == 1  && components.size() ==0 && selectedZoneNames.contains("Default")){
            					components1.add(componentName);
            				}
            			}
            		}

            	} else {
            		// Named zones take their components from egg; only components whose server is
            		// in serverMap are kept.
            		Vector tempZonComponents = new Vector();
            		tempZonComponents.addAll(egg.getAllComponentsUnderZone(sZonName));
            		for(int b=0; b < tempZonComponents.size(); b++){
            			String compN = (String)tempZonComponents.get(b);
        				String serName = null;
                        serName = compN.substring(0,compN.indexOf(":"));	                      
                        if((serName != null && serverMap.get(serName) != null)){
                        	components1.add(compN);
                        }
            		}
            	}
            }
	  	}
	  	    // Builds server to list of names after the first ':', so "esx1:vmA:NULL" adds
	  	    // "vmA:NULL" under esx1; the size checks amount to get-or-create.
	  	    Hashtable componenentVm = new Hashtable();
	  	    if(components1 != null && components1.size() > 0){
		  		for(int j = 0; j < components1.size(); j++){
		  			String componentName = (String)components1.get(j);
		  			String temp = componentName.substring(0,componentName.indexOf(":"));
		  			String temp2 = componentName.substring(componentName.indexOf(":") +1);
		  		
		  			if(componenentVm.size() ==0){
		  				ArrayList temp3 = new ArrayList();
		  				temp3.add(temp2);
		  				componenentVm.put(temp, temp3);
		  			} else if(componenentVm.size() > 0){
		  				if(componenentVm.containsKey(temp)){
		  					((ArrayList)componenentVm.get(new String(temp))).add(temp2);
		  				} else {
		  					ArrayList td = new ArrayList();
	  						td.add(temp2);
	  						componenentVm.put(temp, td);
		  				}
		  			}
		  			if(vmServers != null && !vmServers.contains(temp)){
		  				vmServers.add(temp);
		  			}
		  		}
	  	    }
		  	
		  	 Hashtable tempHash = componenentVm;
		    ArrayList vmComponentList = new ArrayList();
		  	if(tempHash != null && tempHash.size() > 0){
		      Vector tempVector = new Vector();
		      // ht collects "zone/state/name/name/server" strings; being a set, it drops
		      // duplicates produced by repeated lookups.
		      HashSet ht = new HashSet();
		      String server = null;
		      String vmName = null;
		  	   // Caches getInfoForTest results under "host^eg^name" for this call only, so each VM
		  	   // is queried at most once while states are resolved and again while icons are
		  	   // chosen.
		  	   Hashtable insideViewLayer = new Hashtable();
		  	   String layerName = null;
		  	    AlarmPriorities aPriority = AlarmPriorities.getInstance();	
		         for(i=0; i < vmServers.size(); i++){
		        	 
		        	 server = (String)vmServers.get(i);
		        	 if(server != null){
		         		//layer name configured for the component type in eg_external.ini
		         	    layerName = egEx.getValue("VMSearch_InsideviewLayer", server);
		         	} 
		        	// The VM names grouped under this server; a server without names adds nothing.
		        	ArrayList vmDisplayNames = (ArrayList)tempHash.get(server);
			      	
			       	if(vmDisplayNames != null && vmDisplayNames.size() > 0){
			       		for(int m=0; m < vmDisplayNames.size(); m++){
			       			String obj = (String)vmDisplayNames.get(m);
			       			
			       			// vmName keeps the full "name:suffix" form for bean lookups, while obj
			       			// is cut to the plain name: "vmA:NULL" and "vmA:x" both give "vmA".
			       			vmName = obj;
			       			//obj keeps the name without the ":" suffix, vmName the full entry
			       			if(obj != null && obj.endsWith(":NULL")){
			       				obj = obj.substring(0,obj.indexOf(":NULL"));
			       			} else if(obj != null && obj.indexOf(":") > -1){
			       				obj = obj.substring(0,obj.indexOf(":"));
			       			}
			       			
			       			Hashtable  virtualServerNames= new Hashtable();
			     	    	
			       			// Servers listed in clusterList read their VMs from the helper with
			       			// the cluster's configured vCenter value, or "" when none is set.
			       			if(server != null && clusterList != null && clusterList.contains(server)){
			       				
			       				String vc= ui.getValue("VDash_Virtual_Center", server+":CLUSTER");
			       				virtualServerNames.putAll(helper.getVCClusterTotalVms(server, obj, vc == null? "":vc));
			       				
			       			} else {
			       				
			       				// Full-access users get every VM the VMDesktopBean reports for
			       				// this server.
			       				if(role.hasAllComponentAccess()){
				       				VMDesktopBean vmDesktop = new VMDesktopBean(server, vmName, layerName);
				     	     		if(vmDesktop != null){
				     	     			virtualServerNames.putAll(vmDesktop.getInfoForTest());
				     	     		}
			       				} else {
			       					// A restricted user without primary-zone nodes gets the full
			       					// list; one who is not limited to assigned VMs then loads it
			       					// again, and putAll merges the two loads.
			       					if(primaryZoneNodes == null || primaryZoneNodes.size() == 0){
			       					VMDesktopBean vmDesktop = new VMDesktopBean(server, vmName, layerName);
				     	     		if(vmDesktop != null){
				     	     			virtualServerNames.putAll(vmDesktop.getInfoForTest());
				     	     			
				     	     		}
			       					}
			       				if(!userInfo.isOnlyVMAssigned()) {
			       				VMDesktopBean vmDesktop = new VMDesktopBean(server, vmName, layerName);
			     	     		if(vmDesktop != null){
			     	     			virtualServerNames.putAll(vmDesktop.getInfoForTest());
			     	     			
			     	     		}
			     	     		if(virtualServerNames != null && virtualServerNames.size() > 0) {
				     	     			Enumeration vmKeys = virtualServerNames.keys();
				     	     			while(vmKeys.hasMoreElements()){
				     	     				String vmKey = (String)vmKeys.nextElement();
				     	     				// With Hosts&Clusters set to "no", a VM is kept only
				     	     				// if the user owns the server or the VM appears in the
				     	     				// user's VM assignments for this server.
				     	     				if(enableHostClusterForNoAcess != null && enableHostClusterForNoAcess.equalsIgnoreCase("no")) {
				     	     					List userServers = userInfo.getServers(false);
				     	     					if(userServers != null && !userServers.isEmpty() && !userServers.contains(server+":"+vmName)){
					     	     					List userVMServers = userInfo.getUserVMs(false, false);
					     	     					ArrayList userVMServerNames = new ArrayList();
					     	     					if(userVMServers != null && userVMServers.size() > 0) {
					     	     						for(int j = 0; j < userVMServers.size(); j++) {
					     	     							String listString = (String) userVMServers.get(j);
					     	     							
					     	     							if(listString.indexOf(server+":"+vmName) > -1) {
					     	     								// An assignment entry counts when it contains
					     	     								// "server:vmName"; the text after its first '@' is
					     	     								// the VM name that is allowed to stay.
					     	     								userVMServerNames.add(listString.substring(listString.indexOf("@")+1));
					     	     							}
					     	     						}
					     	     					}
					     	     					// Removing inside the key enumeration works because
					     	     					// Hashtable key enumerations are not fail-fast.
					     	     					if(!userVMServerNames.contains(vmKey)) {
						     	     					if(virtualServerNames != null && virtualServerNames.containsKey(vmKey)){
						     	     						virtualServerNames.remove(vmKey);
						     	     					}
						     	     				}
					     	     				} 
				     	     				}
				     	     			}
			     	     		}
			       				
			       				}
			       			}
			       			}
				     	     
				     		 ArrayList virtualDisplayName =  new ArrayList();
				     		 
				     		 // Cluster values are VM info lists turned into "~#~" strings by the
				     		 // helper; when a value is null the previous host's display list is
				     		 // processed again.
				     		 if(server != null && clusterList != null && clusterList.contains(server)){
				     			 java.util.Enumeration keys1 = virtualServerNames.keys();
					     		 while(keys1.hasMoreElements()){
					     			String esxServerIP = (String)keys1.nextElement();
					     			 ArrayList vmInfsState = (ArrayList)virtualServerNames.get(new String(esxServerIP));
					     			if(vmInfsState != null) {
					     				virtualDisplayName = helper.getStateWithHostIpTempIp(server,vmInfsState,serverStates);
					     			}
					     		
					     		  for(int k=0; k < virtualDisplayName.size(); k++){
					     			 // Each group of five tokens reads zone, VM, type key, host
					     			 // name and state, in that order.
					     			 ArrayList esxServers = StringUtils.egTokenizer((String)virtualDisplayName.get(k), "~#~", true, true, true);
					     			for(int j = 0; j < esxServers.size(); j+=5){
					     				String zon =  (String)esxServers.get(j);
					     				String vm =  (String)esxServers.get(j+1);
						     			String iP  = (String)esxServers.get(j+2);
						     			String temporary = (String)esxServers.get(j+3);
						     			String temp = (String)esxServers.get(j+4);
						     			// A cached inside-view table for "type^eg^host" overrides
						     			// the helper state when it has an entry for this VM.
						     			if(insideViewLayer != null && insideViewLayer.size() > 0 && insideViewLayer.containsKey(iP+"^eg^"+temporary)){
						     				
						     				Hashtable insideView = (Hashtable)insideViewLayer.get(iP+"^eg^"+temporary);
						     				if(insideView != null && insideView.size() > 0 && insideView.containsKey(vm)){
						     					temp = (String)insideView.get(vm);
						     				}
						     			} else {
						     			 layerName = egEx.getValue("VMSearch_InsideviewLayer", iP);
						     			if(layerName == null || layerName.trim().length() == 0){
						     				// Without a configured layer, a type containing "vdi"
						     				// or "desktop" in any case uses VIRTUAL_DESKTOP, so
						     				// "Xen_desktop_server" picks VIRTUAL_DESKTOP and
						     				// "KVM_server" VIRTUAL_SERVERS.
						     				if((iP != null && iP.toLowerCase().indexOf("vdi") > -1) || (iP != null && iP.toLowerCase().indexOf("desktop") > -1)){
						     					layerName = "VIRTUAL_DESKTOP";
						     				} else {
						     					layerName = "VIRTUAL_SERVERS";
						     				}
						     			}
						     				
						     	     		VMDesktopBean vmDesktop = new VMDesktopBean(iP, temporary, layerName, aPriority);
						     	     		Hashtable InfoVM = new Hashtable();
						     	     		if(vmDesktop != null){
						     	     			InfoVM.putAll(vmDesktop.getInfoForTest());
						     	     			
						     	     		}
						     	     		// The size test is true for any table, so empty
						     	     		// results are cached too and not queried again.
						     	     		if(InfoVM != null && InfoVM.size() >= 0 ) {
						     	     			insideViewLayer.put(iP+"^eg^"+temporary, InfoVM);
						     	     		}
						     	     	
						     				if(InfoVM != null && InfoVM.containsKey(vm)){
												
						     					temp = (String)InfoVM.get(vm);
								     		}
						     			}
						     			
						     			// Empty, blank or "null" states show as GOOD, and a
						     			// missing zone becomes Default.
						     			if(temp == null || temp.trim().length() == 0 || temp.trim().equals("null")){
							     			temp = "GOOD";
							     		} 	
						     				
						     			if(zon == null){
						     				zon = "Default";
						     			}
						     			// The slash-joined order is zone, state, VM, host, type.
						     			ht.add(zon+"/"+temp+"/"+vm+"/"+temporary+"/"+iP);
					     			}
					     		  }
					     		} 
				     			 
				     		} else if(virtualServerNames != null && virtualServerNames.size() > 0) {
					     		// For ordinary servers each key is a VM name and each value its
					     		// current state string.
					     		java.util.Enumeration keys1 = virtualServerNames.keys();
					     		
					     		while(keys1.hasMoreElements()){
					     			String esxServerIP = (String)keys1.nextElement();
					     			String zonName = "";
					     			String previousState = (String)virtualServerNames.get(new String(esxServerIP));
					     		
					     			String estInfoName = esxServerIP;
					     			// The inside-view table is cached per "server^eg^component",
					     			// so all VMs of one component share a single lookup.
					     			if(insideViewLayer != null && insideViewLayer.size() > 0 && insideViewLayer.containsKey(server+"^eg^"+vmName)){
					     				
					     				Hashtable  vmInsideVier = (Hashtable)insideViewLayer.get(server+"^eg^"+vmName);
					     				if(vmInsideVier != null && vmInsideVier.size() > 0 && vmInsideVier.containsKey(estInfoName)){
					     					previousState = (String)vmInsideVier.get(estInfoName);
					     				}
					     			} else {
					     				layerName = egEx.getValue("VMSearch_InsideviewLayer", server);
						     			if(layerName == null || layerName.trim().length() == 0){
						     				if((server != null && server.toLowerCase().indexOf("vdi") > -1) || (server != null && server.toLowerCase().indexOf("desktop") > -1)){
						     					layerName = "VIRTUAL_DESKTOP";
						     				} else {
						     					layerName = "VIRTUAL_SERVERS";
						     				}
						     			}
						     			VMDesktopBean vmDesktop = new VMDesktopBean(server, vmName, layerName, aPriority);
					     	     		Hashtable InfoVM = new Hashtable();
					     	     		if(vmDesktop != null){
					     	     			InfoVM.putAll(vmDesktop.getInfoForTest());
					     	     			
					     	     		}
					     	     		if(InfoVM != null && InfoVM.size() >= 0 ) {
					     	     			insideViewLayer.put(server+"^eg^"+vmName, InfoVM);
					     	     		}
					     	     		if(InfoVM != null && InfoVM.containsKey(estInfoName)){
					     	     			previousState = (String)InfoVM.get(estInfoName);
							     		}
					     			}
									
					     			// Normalization runs before the zone lookup, so the non-empty
					     			// test below always passes.
					     			if(previousState == null || previousState.trim().length() == 0 || previousState.trim().equals("null")){
										previousState = "GOOD";
									}
	                              
					     			if(previousState != null && previousState.trim().length()> 0){
					     				// Zones are looked up for the whole "server:component"
					     				// name; components outside any zone fall under Default.
					     				zonName = egg.getZoneNameForComponent(server+":"+vmName);
					     				if(zonName == null ){
					     					zonName = "Default";
					     				}
					     				// Same five-part order as the cluster branch: zone, state,
					     				// VM, component, server.
					     				ht.add(zonName+"/"+previousState+"/"+esxServerIP+"/"+vmName+"/"+server);
					     			}
					     		
					     		}
				     		}
			       		}
			       	}
		         }
		
			       	// Primary-zone nodes are the VMs the user may see; each one not yet placed
			       	// gets a node under Default with its inside-view state or UNKNOWN.
			       	if(primaryZoneNodes != null && primaryZoneNodes.size() > 0 ) {
		        		
		        		Hashtable primaryZoneVmStates = new Hashtable();
		        		
		        		Hashtable insideViewInformation = new Hashtable();
		        		
		        		Hashtable primaryZoneVmInsideNames = new Hashtable();
		        		
		        		Hashtable servers = new Hashtable();
		        		// Entries read "server:vm" and are split at the first ':', opposite to the
		        		// getVMHost format used further down.
		        		List primaryZoneNodeInfo = userInfo.getOnlyVMServers();
		        		String  onlyServerName = "";
		        		String vmName_ = "";
		        		for(int b=0; b < primaryZoneNodeInfo.size(); b++){
		        			String vmNameInfo = (String)primaryZoneNodeInfo.get(b);
		        			onlyServerName = vmNameInfo.substring(0,vmNameInfo.indexOf(":"));
		        			vmName_ = vmNameInfo.substring(vmNameInfo.indexOf(":")+1);
		        		
			        		VMDesktopBean vmDesktop = null;
			        		// layerName here is whatever the earlier loops left in it, possibly
			        		// null when they did not run.
			        		if(userInfo.isOnlyVMAssigned()){
								vmDesktop = new VMDesktopBean(onlyServerName, vmName_, layerName,"virtualMachines",false);
							} else {
								if(enableVmScreenForNoAccess != null && enableVmScreenForNoAccess.equalsIgnoreCase("yes") && enableHostClusterForNoAcess != null && enableHostClusterForNoAcess.equalsIgnoreCase("no")) {
									vmDesktop = new VMDesktopBean(onlyServerName, vmName_, layerName,"DashboardModel", false);
								} else {
									vmDesktop = new VMDesktopBean(onlyServerName, vmName_, layerName,"DashboardModel", false);
								}
								
							}	
			        		
			        		if(vmDesktop != null){
			      				primaryZoneVmStates.putAll(vmDesktop.getInfoForTest());
			      			}
		        			
			        		VMDesktopBean vmInsideViewDeskTop = new VMDesktopBean(onlyServerName, vmName_, layerName, false, aPriority);
			        		
			        		if(vmInsideViewDeskTop != null){
			        			insideViewInformation.putAll(vmInsideViewDeskTop.getInfoForTest());
			        		}
			        		
			        		String info = "";
			        		
			        		// info records "server@vm@layer" so the emitting loop can recover
			        		// which server a VM came from.
			        		info = onlyServerName+"@"+vmName_+"@"+layerName;
							//remember the host of each VM that the user may see
							if(primaryZoneVmStates != null && primaryZoneVmStates.size() > 0 ){
								java.util.Enumeration zoneKeys = primaryZoneVmStates.keys();
								while(zoneKeys.hasMoreElements()){
									String zoneKey = (String)zoneKeys.nextElement();
								
										// Only VMs listed in primaryZoneNodes are kept, each
										// remembering the first server entry that reported it.
										if(primaryZoneNodes.contains(zoneKey)) {
											String primaryZoneStateName = "";
											if(insideViewInformation != null && insideViewInformation.size() > 0 && insideViewInformation.containsKey(zoneKey)){
												primaryZoneStateName = (String)insideViewInformation.get(zoneKey);
											}
											if(primaryZoneStateName == null || primaryZoneStateName.trim().length() == 0 || primaryZoneStateName.trim().equals("null")){
												primaryZoneStateName = "GOOD";
											}
											
											if(primaryZoneStateName != null && primaryZoneStateName.length()> 0){
												// Whenever the key was missing, the name above was
												// normalized to GOOD, so this put records GOOD for
												// VMs without inside-view data.
												if(!insideViewInformation.containsKey(zoneKey)){
													insideViewInformation.put(zoneKey,primaryZoneStateName);
													}
												
												if(!servers.containsKey(zoneKey)){
													servers.put(zoneKey, info);
												}
											}
										}
										
								}
							} else if(insideViewInformation != null && insideViewInformation.size() > 0){
								// Used when the state lookup returned nothing; every inside-view
								// key is then tied to the current server entry.
								java.util.Enumeration insideKeys = insideViewInformation.keys();
								while(insideKeys.hasMoreElements()){
									String zoneKey = (String)insideKeys.nextElement();
									String zoneState = (String)insideViewInformation.get(zoneKey);
									if(zoneState == null || zoneState.trim().length() == 0 || zoneState.trim().equals("null")){
										zoneState = "GOOD";
									}
									if(zoneState != null && zoneState.length() > 0){
										if(!insideViewInformation.containsKey(zoneKey)){
											insideViewInformation.put(zoneKey, zoneState);
										}
										if(!servers.containsKey(zoneKey)){
											servers.put(zoneKey, info);
										}
									}
								}
							}
			           }
		        		
		        		// showNode is 1 when a primary-zone VM has inside-view data; otherwise its
		        		// state is UNKNOWN and a host is looked up for it.
		        		int showNode = 0;
		        		String visibleState = "";
						for(int c=0; c < primaryZoneNodes.size(); c++){
							visibleState = (String)primaryZoneNodes.get(c);
							String vmState = null;
							
							if(insideViewInformation != null && insideViewInformation.size() > 0){
								if(insideViewInformation.containsKey(visibleState)){
									vmState = (String)insideViewInformation.get(visibleState);
									showNode = 1;
								} else {
									showNode = 0;
									vmState = "UNKNOWN";
								}
							} else {
								vmState = "UNKNOWN";
								showNode = 0;
							}
							
							if(showNode == 0){
								// getVMHost returns "vm:host" split at the last ':', so "vmA:esx1"
								// gives server esx1 and VM vmA.
								String vmMonitor = userInfo.getVMHost(visibleState);
								Hashtable vmMap = EgLastMeasureThread.vmMapDb;
								if(vmMonitor != null && vmMonitor.length() > 0){
									onlyServerName = vmMonitor.substring(vmMonitor.lastIndexOf(":")+1);
					        		vmName_ = vmMonitor.substring(0,vmMonitor.lastIndexOf(":"));
								} else if(vmMap != null && vmMap.size() > 0){
									
									// The first entry of the measure thread's VM map is used, in
									// the same "vm:host" form.
									ArrayList vmTemp = (ArrayList)vmMap.get(visibleState);
									if(vmTemp != null && vmTemp.size() > 0){
										vmMonitor = (String)vmTemp.get(0);
										
										onlyServerName = vmMonitor.substring(vmMonitor.lastIndexOf(":")+1);
						        		vmName_ = vmMonitor.substring(0,vmMonitor.lastIndexOf(":"));
									}
								} else if(primaryZoneNodeInfo != null && primaryZoneNodeInfo.size() > 0){
									// Last fallback: the first assigned server entry, in the
									// "server:vm" form.
									String firstServer = (String)primaryZoneNodeInfo.get(0);
						        	onlyServerName = firstServer.substring(0,firstServer.indexOf(":"));
						        	vmName_ = firstServer.substring(firstServer.indexOf(":")+1);
								}
							}
							
							if(vmState == null || vmState.trim().length() == 0 || vmState.trim().equals("null")){								
							vmState = "GOOD";
							}
							
							// The first state recorded for a VM wins if primaryZoneNodes lists it
							// twice.
							if(! primaryZoneVmInsideNames.containsKey(visibleState)){
								primaryZoneVmInsideNames.put(visibleState, vmState);
							} 
						}
						
				    if(primaryZoneVmInsideNames != null && primaryZoneVmInsideNames.size() > 0){
		        		Enumeration primaryZonenInsideNode = primaryZoneVmInsideNames.keys();
		        		
		        		while(primaryZonenInsideNode.hasMoreElements()){
		        			String zoneKey = (String)primaryZonenInsideNode.nextElement();
		        			String primaryZoneStateName = "";
							primaryZoneStateName = (String)primaryZoneVmInsideNames.get(zoneKey);
							
							// Users restricted to assigned VMs see only VMs with a remembered
							// server entry, and that entry's server and VM replace the values left
							// from the loops above.
							if(!role.hasAllComponentAccess() && userInfo.isOnlyVMAssigned() && (primaryZoneNodes != null) && (primaryZoneNodes.size() > 0)){
							
								if(!primaryZoneNodes.contains(zoneKey) || servers == null || servers.size() <= 0 || !servers.containsKey(zoneKey)) {
									continue;
								}
								// The "server@vm@layer" string yields three tokens; the layer
								// token is read and discarded.
								String btemp = (String)servers.get(zoneKey); 
								StringTokenizer tokens = new StringTokenizer(btemp, "@");
								onlyServerName = tokens.nextToken();
			        			vmName_ = tokens.nextToken();
			        			tokens.nextToken();
							}	
  							// This filter uses server and vmName left over from the last server
  							// processed in the main loop.
  							if(!userInfo.isOnlyVMAssigned() &&  enableHostClusterForNoAcess != null && enableHostClusterForNoAcess.equalsIgnoreCase("no")) {
								List userServers = userInfo.getServers(false);
								if(userServers != null && !userServers.isEmpty() && !userServers.contains(server+":"+vmName)){
 	     					List userVMServers = userInfo.getUserVMs(false, false);
 	     					ArrayList userVMServerNames = new ArrayList();
 	     					if(userVMServers != null && userVMServers.size() > 0) {
 	     						for(int j = 0; j < userVMServers.size(); j++) {
 	     							String listString = (String) userVMServers.get(j);
 	     							
 	     							if(listString.indexOf(server+":"+vmName) > -1) {
 	     								userVMServerNames.add(listString.substring(listString.indexOf("@")+1));
 	     							}
 	     						}
 	     					}
 	     					if(!userVMServerNames.contains(zoneKey)) {
 	     						continue;
						} 
 	     					}
 	     				
		        		}
		        			// Assigned VMs always go under the Default zone.
		        			ht.add("Default"+"/"+primaryZoneStateName+"/"+zoneKey+"/"+vmName_+"/"+onlyServerName);
		        			
		        		}
		        	} 
					
		        	}
					if(ht != null){
					tempVector.addAll(ht);
					}
					// The helper's sorting turns the slash-joined set into the "~$~" strings
					// tokenized below.
					vmComponentList.addAll(helper.getSortedVmList(tempVector));
					
					   JSONObject jsonObject = null;	
					   if(vmComponentList != null && vmComponentList.size() > 0){
					      	for(int m=0; m < vmComponentList.size(); m++){
					      		jsonObject = new JSONObject();
					    	String  stat = (String)vmComponentList.get(m);  		
					      	// StringTokenizer treats "~$~" as the set of delimiter characters '~'
					      	// and '$', so any name containing either character is split into extra
					      	// tokens.
					      	StringTokenizer st = new StringTokenizer(stat, "~$~");
					      	// Five tokens are read per pass; extra groups overwrite the same node,
					      	// and a count that is not a multiple of five throws
					      	// NoSuchElementException.
					      	while (st.hasMoreTokens())
					        {      
					         		String zonaName = st.nextToken();
					         		String name = st.nextToken();
					         		
					         		String encodedName = StringUtils.encodeSecurityChar(name);
									String stateColor = st.nextToken();
									
									String ipAddress = st.nextToken();
									String ipAddress1 = StringUtils.encodeSecurityChar(ipAddress);
									String tempIp = st.nextToken();
						     	
									jsonObject.put("text",zonaName);
									
									// GRAY entries get a NOTMANAGED segment in both id and link;
									// the loop index m is appended to keep ids distinct, so text
									// "vm1" with m 3 ends in "vm13".
									if( stateColor != null && stateColor.equalsIgnoreCase("GRAY")){
										jsonObject.put("id", "GUEST^"+name+"^"+tempIp+":"+ipAddress+"^NOTMANAGED^"+zonaName+""+m);
									} else {
										jsonObject.put("id", "GUEST^"+name+"^"+tempIp+":"+ipAddress+"^"+zonaName+""+m);
									}
									jsonObject.put("qtip", zonaName);  
									jsonObject.put( "data-qclass", "yellowTip"); 
									jsonObject.put( "data-qclass","yellowTip");
									jsonObject.put("leaf",new Boolean(true));
									jsonObject.put("cls", "list-tree-nodes-child");
									
											try{
												if( stateColor != null && stateColor.equalsIgnoreCase("GRAY")){
													// The node text is escaped by getVMURL and
													// StringUtils before URL encoding; encoding errors
													// leave the node without a link.
													String siteObject =  getVMURL(zonaName);
													siteObject  = StringUtils.encodeSecurityChar(siteObject);
													
													String url = "/final/monitor/vmwareDashboardTabData.jsp?nodeName=GUEST$cap$"+EgURLEncoder.encode(encodedName, "UTF-8")+"$cap$"+tempIp+":"+EgURLEncoder.encode(ipAddress1, "UTF-8")+"$cap$"+"NOTMANAGED"+"$cap$"+"$cap$"+EgURLEncoder.encode(siteObject,"UTF-8")+"&selectedType=GUEST&selectedParam="+EgURLEncoder.encode(encodedName,"UTF-8")+"$cap$"+tempIp+":"+EgURLEncoder.encode(ipAddress1, "UTF-8")+"$cap$"+"NOTMANAGED"+"$cap$"+"$cap$"+EgURLEncoder.encode(siteObject,"UTF-8")+"&fromTree=true";
													
													jsonObject.put("link", url);
												} else {
													String siteObject =  getVMURL(zonaName);
													siteObject  = StringUtils.encodeSecurityChar(siteObject);
													
												   String url = "/final/monitor/vmwareDashboardTabData.jsp?nodeName=GUEST$cap$"+EgURLEncoder.encode(encodedName,"UTF-8")+"$cap$"+tempIp+":"+EgURLEncoder.encode(ipAddress1, "UTF-8")+"$cap$"+EgURLEncoder.encode(siteObject,"UTF-8")+"&selectedType="+"GUEST"+"&selectedParam="+EgURLEncoder.encode(encodedName,"UTF-8")+"$cap$"+tempIp+":"+EgURLEncoder.encode(ipAddress1,"UTF-8")+"$cap$"+EgURLEncoder.encode(siteObject,"UTF-8")+"&fromTree=true";
													jsonObject.put("link" , url);
												}	
												
											} catch (Exception e) {
												
											}
											
										// The icon state is resolved again from inside-view data,
										// reusing the cache filled while states were collected.
										String temp2 = (String)stateColor;
										
										if(insideViewLayer != null && insideViewLayer.size() > 0 && insideViewLayer.containsKey(tempIp+"^eg^"+ipAddress)){
										
											Hashtable insideView = (Hashtable)insideViewLayer.get(tempIp+"^eg^"+ipAddress);
											if(insideView != null && insideView.size() > 0 && insideView.containsKey(zonaName)){
												temp2 = (String)insideView.get(zonaName);
											}
										} else {
										 layerName = egEx.getValue("VMSearch_InsideviewLayer", tempIp);
										if(layerName == null || layerName.trim().length() == 0){
											if((tempIp != null && tempIp.toLowerCase().indexOf("vdi") > -1) || (tempIp != null && tempIp.toLowerCase().indexOf("desktop") > -1)){
												layerName = "VIRTUAL_DESKTOP";
											} else {
												layerName = "VIRTUAL_SERVERS";
											}
										}
							     		VMDesktopBean vmDesktop1 = new VMDesktopBean(tempIp, ipAddress, layerName, aPriority);
							     		Hashtable InfoVM = new Hashtable();
							     		if(vmDesktop1 != null){
							     			InfoVM.putAll(vmDesktop1.getInfoForTest());
							     			
							     		}
							     		if(InfoVM != null && InfoVM.size() >= 0 ) {
							     			insideViewLayer.put(tempIp+"^eg^"+ipAddress, InfoVM);
							     		}
							     		
									if(InfoVM != null && InfoVM.containsKey(zonaName)){
										temp2 = (String)InfoVM.get(zonaName);
									}
									}
									
									if(temp2 == null || temp2.trim().length() == 0 || temp2.trim().equals("null")){
										temp2 = "GOOD";
									}
									// The icon class is "vm_" plus the state, for example vm_HIGH
									// or vm_GOOD.
									String iconNam = "vm_"+temp2 ;
									
									jsonObject.put("iconCls", iconNam);  
									
						   	       }
					    	// The node is added even when its token group was incomplete.
					    	json.add(jsonObject);
					      	}
					      	}
		  	}

			return json;
		}

	/**
	 * Concatenates up to six lists into one new LinkedList, each non-empty list passed through
	 * EgSorter with the arguments 1, "String" and "asc"; callers rely on the argument order to put
	 * HIGH groups first. Null or empty lists are skipped, and the input lists are not added to as
	 * they stand.
	 */
	@SuppressWarnings("unchecked")
	public List getSortedList(List folders, List vDCenters, List vCenters, List datacenters, List linuxservers, List linux_vms) {
		List result = new LinkedList();

		if(folders != null && folders.size() > 0){
			EgSorter sort = new EgSorter(folders, 1);
			result.addAll(sort.sort(1, "String", "asc"));
		}

		if(vDCenters != null && vDCenters.size() > 0){
			EgSorter sort = new EgSorter(vDCenters, 1);
			result.addAll(sort.sort(1, "String", "asc"));
		}

		if(vCenters != null && vCenters.size() > 0){
			EgSorter sort = new EgSorter(vCenters, 1);
			result.addAll(sort.sort(1, "String", "asc"));
		}

		if(datacenters != null && datacenters.size() > 0){
			EgSorter sort = new EgSorter(datacenters, 1);
			result.addAll(sort.sort(1, "String", "asc"));
		}

		if(linuxservers != null && linuxservers.size() > 0){
			EgSorter sort = new EgSorter(linuxservers, 1);
			result.addAll(sort.sort(1, "String", "asc"));
		}

		if(linux_vms != null && linux_vms.size() > 0){
			EgSorter sort = new EgSorter(linux_vms, 1);
			result.addAll(sort.sort(1, "String", "asc"));
		}

		return result;
	}

	/**
	 * Appends the non-empty objects of addArray to toDisplayArray and returns that same array.
	 * With a null toDisplayArray, addArray itself comes back, empty objects included. When
	 * addArray is null or empty, a new empty array is returned even if toDisplayArray holds items.
	 */
	public JSONArray getAddData(JSONArray toDisplayArray, JSONArray addArray){
		if(toDisplayArray != null && addArray != null && addArray.size()>0){
			for(int i =0;i < addArray.size(); i++){
				JSONObject obj = (JSONObject)addArray.get(i);
				if(obj != null && obj.size()>0){
					toDisplayArray.add(obj);
				}
			}
			return toDisplayArray;

		}else if(addArray != null && addArray.size()>0){
			return addArray;
		}
		return new JSONArray();
	}

/**
 * Maps a node id to a full image path for an opened node, chosen by its prefix and sized by _size.
 * GUEST^ ids pick template, orphan, vio, lpar or the plain VM image. Unknown prefixes read the
 * component type from the segment before the last '^'. User must be available from getUserObject
 * for GUEST^ ids that are neither templates nor orphans.
 */
@Override
public String getNodeImageAtOpen(String nodeId, String _size){
	if(nodeId != null && nodeId.startsWith("GUEST^")){
		// The suffix test is case-sensitive apart from the two spellings listed, so "[TEMPLATE]"
		// falls through to the VM image.
		if(nodeId.endsWith("[Template]") || nodeId.endsWith("[template]")){
			return "/final/monitor/eg_images/template_vm_"+_size+".gif";
		}else if(nodeId.endsWith("[Orphaned]") || nodeId.endsWith("[orphaned]")){
			return "/final/monitor/eg_images/orphan_vm_"+_size+".gif";
		}else{
			if(nodeId != null && nodeId.startsWith("GUEST^")){
				String nodeName 	= null;
				String compType 	= null;
				String typeString 	= null;
				String virtualType 	= null;

				// split the node id at its '^' separators
				String str 	= nodeId.substring(nodeId.indexOf("^")+1);
				// Splits "GUEST^name^type^virtual^detail": "GUEST^z^pSeries_server:x^a^vio1" gives
				// type "pSeries_server:x", virtual type "a" and detail "vio1".
				if(str != null && str.indexOf("^") > -1){
					nodeName = str.substring(0, str.indexOf("^"));
					compType = str.substring(str.indexOf("^")+1);
					if(compType != null && compType.indexOf("^") > -1){
						typeString = compType.substring(compType.indexOf("^")+1);
						compType = compType.substring(0, compType.indexOf("^"));
						if(typeString != null && typeString.indexOf("^") > -1){
							virtualType = typeString.substring(0, typeString.indexOf("^"));
							typeString = typeString.substring(typeString.indexOf("^")+1);
						}
					}
				}

				// The role is taken from the current user each call and stored in the shared
				// userRoleForImage field.
				User user = getUserObject();

					userRoleForImage = EgUserRole.getRoleObject(user.getLoginType());

				// Only full-access users get the pSeries vio and lpar images; every other path
				// ends at the plain VM image.
				if (userRoleForImage.hasAllComponentAccess()) {
					if(compType != null && compType.trim().length() > 0){
						String cietype = null;
						StringTokenizer st = new StringTokenizer(compType, ":");
						if(st.hasMoreTokens()){
							cietype =  st.nextToken();
						}

						// The component type before ':' is compared ignoring case; a detail
						// containing "vio" in any case picks the vio image.
						if(cietype != null && cietype.trim().length()>0 && cietype.equalsIgnoreCase("pSeries_server")){
							if(typeString != null && typeString.trim().length() > 0 && typeString.toLowerCase().indexOf("vio")> -1){
								return "/final/monitor/eg_images/vio_"+_size+".gif";
							}else{
								return "/final/monitor/eg_images/lpar_"+_size+".gif";
							}
						}
					}
				}else{
					if(user.isOnlyVMAssigned() && ! user.isVMAssigned()){
						return "/final/monitor/eg_images/vm_"+_size+".gif";
					}else{
						List assignedVMs = new ArrayList();
							assignedVMs = user.getOnlyVMs();

						if((assignedVMs != null && assignedVMs.size() > 0)){
							return "/final/monitor/eg_images/vm_"+_size+".gif";
						}
					}
				}
			}
			return "/final/monitor/eg_images/vm_"+_size+".gif";
		}
	}else if(nodeId != null && nodeId.startsWith("ZONE^")){
		String nodeName = nodeId.substring(nodeId.lastIndexOf("^")+1);
		return "/final/monitor/eg_images/map_"+_size+"icon.gif";
	}else if(nodeId != null && nodeId.startsWith("COMPTYPE^")){
		String _parent = nodeId.substring(0, nodeId.lastIndexOf("^"));
		if(_parent != null && _parent.indexOf("^") > -1){
			String _parentType = _parent.substring(_parent.lastIndexOf("^")+1);
		}
		String nodeName = nodeId.substring(nodeId.lastIndexOf("^")+1);
		return "/final/monitor/eg_images/esx_type_"+_size+".gif";
	}else if(nodeId != null && nodeId.startsWith("POOL^")){
		String nodeName = nodeId.substring(nodeId.lastIndexOf("^")+1);
		return "/final/monitor/eg_images/resource_pool_"+_size+".gif";
	}else if(nodeId != null && nodeId.startsWith("CLUSTER_HOST^")){
		String nodeName = nodeId.substring(nodeId.lastIndexOf("^")+1);
		return "/final/monitor/eg_images/esx_"+_size+".gif";
	}else if(nodeId != null && nodeId.startsWith("CLUSTER_GRAY^")){
		String nodeName = nodeId.substring(nodeId.lastIndexOf("^")+1);
		// This prefix returns a fixed image that does not depend on the size argument.
		return "/final/monitor/eg_images/esx_GRAY.gif";
	}else if(nodeId != null && nodeId.startsWith("FOLDER^")){
		String nodeName = nodeId.substring(nodeId.lastIndexOf("^")+1);
		return "/final/monitor/eg_images/folderopen_"+_size+".gif";
	}else if(nodeId != null && nodeId.startsWith("DCFOLDER^")){
		String nodeName = nodeId.substring(nodeId.lastIndexOf("^")+1);
		return "/final/monitor/eg_images/folderopen_"+_size+".gif";
	}else if(nodeId != null && nodeId.startsWith("DATACENTER^")){
		String nodeName = nodeId.substring(nodeId.lastIndexOf("^")+1);
		return "/final/monitor/eg_images/data_center_"+_size+".gif";
	}else if(nodeId != null && nodeId.startsWith("CLUSTER^")){
		String nodeName = nodeId.substring(nodeId.lastIndexOf("^")+1);
		return "/final/monitor/eg_images/cluster_"+_size+".gif";
	}else{
		// Takes the segment before the last '^', then cuts at ':':
		// "COMP^zone^VmEsx_i_server:host^x" gives VmEsx_i_server; an id without '^' makes
		// substring throw.
		String type = nodeId.substring(0, nodeId.lastIndexOf("^"));
		if(type != null && type.indexOf("^") > -1){
			type = type.substring(type.lastIndexOf("^")+1);
			if(type != null && type.indexOf(":") > -1){
				type = type.substring(0, type.indexOf(":"));
			}
		}

		// Type names compare ignoring case; any type not listed falls through to the ESX image at
		// the end.
		if (type != null && (type.equalsIgnoreCase("VmEsx_i_server") || type.equalsIgnoreCase("Vmware_esx_server")) ) {
			return "/final/monitor/eg_images/esx_"+_size+".gif";
		}else if (type != null && type.equalsIgnoreCase("Xen_virtual_server")){
			return "/final/monitor/eg_images/xen_"+_size+".gif";
		}else if(type != null && type.equalsIgnoreCase("Xen_desktop_server")){
			return "/final/monitor/eg_images/xen_desktop_"+_size+".gif";
		}else if (type != null && type.equalsIgnoreCase("Hyperv_server")){
			return "/final/monitor/eg_images/hyperv_"+_size+".gif";
		}else if (type != null && type.equalsIgnoreCase("HyperV_VDI_server")){
			return "/final/monitor/eg_images/hyperv_vdi_"+_size+".gif";
		}else if (type != null && type.equalsIgnoreCase("Virtual_server")) {
			return "/final/monitor/eg_images/esx_"+_size+".gif";
		}else if (type != null && type.equalsIgnoreCase("Virtual_center")) {
			return "/final/monitor/eg_images/vc_"+_size+".gif";
		}else if (type != null && type.equalsIgnoreCase("VCenter_cluster")) {
			return "/final/monitor/eg_images/vc_"+_size+".gif";
		}else if (type != null && type.equalsIgnoreCase("Solaris_virtual_server")) {
			return "/final/monitor/eg_images/esx_"+_size+".gif";
		}else if (type != null && (type.equalsIgnoreCase("VmVdi_i_server") || type.equalsIgnoreCase("Vmware_vdi_server"))){
			return "/final/monitor/eg_images/vdi_"+_size+".gif";
		}else if(type != null && type.equalsIgnoreCase("pSeries_server")){
			return "/final/monitor/eg_images/pSeries_"+_size+".gif";
		}else if(type != null && type.equalsIgnoreCase("Redhat_linux_hpv")){
			return "/final/monitor/eg_images/rhev_"+_size+".gif";
		}else if(type != null && type.equalsIgnoreCase("Redhat_linux_vdi")){
			return "/final/monitor/eg_images/rhev_desktop_"+_size+".gif";
		}else if(type != null && type.equalsIgnoreCase("Redhat_linux_mgr")){
			return "/final/monitor/eg_images/rhvm_"+_size+".gif";
		}else if(type != null && type.equalsIgnoreCase("KVM_server")){
			return "/final/monitor/eg_images/kvm_"+_size+".gif";
		}else if(type != null && type.equalsIgnoreCase("KVM_vdi_server")){
			return "/final/monitor/eg_images/kvm_"+_size+".gif";
		}else if(type != null && type.equalsIgnoreCase("Nutanix_Acropolis_Vdi")){
			return "/final/monitor/eg_images/nuta_"+_size+".gif";
		}else if(type != null && type.equalsIgnoreCase("Nutanix_Acropolis")){
			return "/final/monitor/eg_images/nuta_"+_size+".gif";
		}else if(type != null && type.equalsIgnoreCase("Nutanix_Cluster")){
			return "/final/monitor/eg_images/nuta_"+_size+".gif";
		}
	}
	return "/final/monitor/eg_images/esx_"+_size+".gif";
}

/**
 * Same prefix and type rules as getNodeImageAtOpen, but returns bare names such as "vm_16" for
 * size "16", without directory or ".gif"; CLUSTER_GRAY is the exception and returns
 * "esx_GRAY.gif".
 */
public String getNodeImage(String nodeId, String _size){
	if(nodeId != null && nodeId.startsWith("GUEST^")){
		if(nodeId.endsWith("[Template]") || nodeId.endsWith("[template]")){
			return "template_vm_"+_size;
		}else if(nodeId.endsWith("[Orphaned]") || nodeId.endsWith("[orphaned]")){
			return "orphan_vm_"+_size;
		}else{
			if(nodeId != null && nodeId.startsWith("GUEST^")){
				String nodeName 	= null;
				String compType 	= null;
				String typeString 	= null;
				String virtualType 	= null;

				// split the node id at its '^' separators
				int index = nodeId.indexOf("^");
				String str 	= nodeId.substring(index+1);
				// index is reused for each successive '^', giving the same name, type, virtual and
				// detail parts as in getNodeImageAtOpen.
				if(str != null && (index = str.indexOf("^")) > -1){
					nodeName = str.substring(0, index);
					compType = str.substring(index+1);
					if(compType != null && (index = compType.indexOf("^")) > -1){
						typeString = compType.substring(index+1);
						compType = compType.substring(0, index);
						if(typeString != null && (index = typeString.indexOf("^")) > -1){
							virtualType = typeString.substring(0, index);
							typeString = typeString.substring(index+1);
						}
					}
				}

				User user = getUserObject();

					userRoleForImage = EgUserRole.getRoleObject(user.getLoginType());

				if (userRoleForImage.hasAllComponentAccess()) {
					if(compType != null && compType.length() > 0){
						String cietype = null;
						StringTokenizer st = new StringTokenizer(compType, ":");
						if(st.hasMoreTokens()){
							cietype =  st.nextToken();
						}

						if(cietype != null && cietype.length()>0 && cietype.equalsIgnoreCase("pSeries_server")){
							if(typeString != null && typeString.length() > 0 && typeString.toLowerCase().indexOf("vio")> -1){
								return "vio_"+_size;
							}else{
								return "lpar_"+_size;
							}
						}
					}
				}else{
					if(user.isOnlyVMAssigned() && ! user.isVMAssigned()){
						return "vm_"+_size;
					}else{
						List assignedVMs = new ArrayList();
							assignedVMs = user.getOnlyVMs();

						if((assignedVMs != null && assignedVMs.size() > 0)){
							return "vm_"+_size;
						}
					}
				}
			}
			return "vm_"+_size;
		}
	}else if(nodeId != null && nodeId.startsWith("ZONE^")){
		String nodeName = nodeId.substring(nodeId.lastIndexOf("^")+1);
		return "map_"+_size+"icon";
	}else if(nodeId != null && nodeId.startsWith("COMPTYPE^")){
		String nodeName 	= nodeId.substring(nodeId.lastIndexOf("^")+1);
		String _parentType = null;
		String _parent = nodeId.substring(0, nodeId.lastIndexOf("^"));
		if(_parent != null && _parent.indexOf("^") > -1){
			 	 _parentType = _parent.substring(_parent.lastIndexOf("^")+1);
		}
		return "esx_type_"+_size;
	}else if(nodeId != null && nodeId.startsWith("POOL^")){
		String nodeName = nodeId.substring(nodeId.lastIndexOf("^")+1);
		return "resource_pool_"+_size;
	}else if(nodeId != null && nodeId.startsWith("CLUSTER_HOST^")){
		String nodeName = nodeId.substring(nodeId.lastIndexOf("^")+1);
		return "esx_"+_size;
	}else if(nodeId != null && nodeId.startsWith("CLUSTER_GRAY^")){
		String nodeName = nodeId.substring(nodeId.lastIndexOf("^")+1);
		return "esx_GRAY.gif";
	}else if(nodeId != null && nodeId.startsWith("FOLDER^")){
		String nodeName = nodeId.substring(nodeId.lastIndexOf("^")+1);
		return "folderopen_"+_size;
	}else if(nodeId != null && nodeId.startsWith("DCFOLDER^")){
		String nodeName = nodeId.substring(nodeId.lastIndexOf("^")+1);
		return "folderopen_"+_size;
	}else if(nodeId != null && nodeId.startsWith("DATACENTER^")){
		String nodeName = nodeId.substring(nodeId.lastIndexOf("^")+1);
		return "data_center_"+_size;
	}else if(nodeId != null && nodeId.startsWith("CLUSTER^")){
		String nodeName = nodeId.substring(nodeId.lastIndexOf("^")+1);
		return "cluster_"+_size;
	}else{
		// An id without '^' makes substring throw, as in the opened-node version.
		String type = nodeId.substring(0, nodeId.lastIndexOf("^"));
		if(type != null && type.indexOf("^") > -1){
			type = type.substring(type.lastIndexOf("^")+1);
			if(type != null && type.indexOf(":") > -1){
				type = type.substring(0, type.indexOf(":"));
			}
		}

		if (type != null && (type.equalsIgnoreCase("VmEsx_i_server") || type.equalsIgnoreCase("Vmware_esx_server")) ) {
			return "esx_"+_size;
		}else if (type != null && type.equalsIgnoreCase("Xen_virtual_server")){
			return "xen_"+_size;
		}else if(type != null && type.equalsIgnoreCase("Xen_desktop_server")){
			return "xen_desktop_"+_size;
		}else if (type != null && type.equalsIgnoreCase("Hyperv_server")){
			return "hyperv_"+_size;
		}else if (type != null && type.equalsIgnoreCase("HyperV_VDI_server")){
			return "hyperv_vdi_"+_size;
		}else if (type != null && type.equalsIgnoreCase("Virtual_server")) {
			return "esx_"+_size;
		}else if (type != null && type.equalsIgnoreCase("Virtual_center")) {
			return "vc_"+_size;
		}else if (type != null && type.equalsIgnoreCase("VCenter_cluster")) {
			return "vc_"+_size;
		}else if (type != null && type.equalsIgnoreCase("Solaris_virtual_server")) {
			return "esx_"+_size;
		}else if (type != null && (type.equalsIgnoreCase("VmVdi_i_server") || type.equalsIgnoreCase("Vmware_vdi_server"))){
			return "vdi_"+_size;
		}else if(type != null && type.equalsIgnoreCase("pSeries_server")){
			return "pSeries_"+_size;
		}else if(type != null && type.equalsIgnoreCase("Redhat_linux_hpv")){
			return "rhev_"+_size;
		}else if(type != null && type.equalsIgnoreCase("Redhat_linux_vdi")){
			return "rhev_desktop_"+_size;
		}else if(type != null && type.equalsIgnoreCase("Redhat_linux_mgr")){
			return "rhvm_"+_size;
		}else if(type != null && type.equalsIgnoreCase("KVM_server")){
			return "kvm_"+_size;
		}else if(type != null && type.equalsIgnoreCase("KVM_vdi_server")){
			return "kvm_"+_size;
		}else if(type != null && type.equalsIgnoreCase("Nutanix_Acropolis_Vdi")){
			return "nuta_"+_size;
		}else if(type != null && type.equalsIgnoreCase("Nutanix_Acropolis")){
			return "nuta_"+_size;
		}else if(type != null && type.equalsIgnoreCase("Nutanix_Cluster")){
			return "nuta_"+_size;
		}
	}
	return "esx_"+_size;
}

    /**
    *  Function: getNodeImageAtClose
    *  Summary: Gets the image for use for the icon at the element level.
    *  Returns: String - URL of the image to be used.
    */
    @Override
    public String getNodeImageAtClose(String indexName, String size) {
        
        // For guest ids containing "_on_", "_ON_" or "_On_", the last segment is replaced by the
        // text after that separator before the template, orphan and pSeries checks run.
        if(indexName != null && indexName.startsWith("GUEST^")){
            String key = null;
            String value = null;
            String node = null;
            int firstIndex = indexName.indexOf( "^" );
            int lastIndex = indexName.lastIndexOf( "^" );
            
            //Format in this case is: GUEST^zoneName^vmName:vmType_on_key
            //The "on" separator is matched in several cases
            if(indexName.indexOf( "_on_" ) > -1 && firstIndex > -1){
                // "GUEST^z^vm:type_on_host" becomes "GUEST^z^host": the text before the last '^'
                // is kept and the text after the first separator is appended.
                node = indexName.substring( 0, lastIndex);
                key = indexName.substring( indexName.indexOf( "_on_") + 4 );
                indexName = node + "^"+ key;
            }else if(indexName.indexOf( "_ON_" ) > -1 && firstIndex > -1){
                node = indexName.substring( 0, lastIndex);
                key = indexName.substring( indexName.indexOf( "_ON_") + 4 );
                indexName = node + "^"+ key;
            }else if(indexName.indexOf( "_On_" ) > -1 && firstIndex > -1){
                node = indexName.substring( 0, lastIndex);
                key = indexName.substring( indexName.indexOf( "_On_") + 4 );
                indexName = node + "^"+ key;
            }
                
            
            // The template and orphan suffix checks see the rewritten id; a bracketed suffix at
            // the end survives the rewrite.
            if(!indexName.endsWith("[Template]") && !indexName.endsWith("[template]")){
               if(!indexName.endsWith("[Orphaned]") && !indexName.endsWith("[orphaned]")){
                   
                   String key1 = "pSeries_server";
                   //Checking for Virtual IO Servers.
                   String keyVio = "vio";
                   if(indexName != null && indexName.startsWith("GUEST^")){
                        String vmName = indexName.substring(firstIndex + 1);
                        value = null;
                        node = null;
                        if(vmName != null && firstIndex > -1){
                            // The parts are cut using the '^' position measured on the prefix
                            // before the rewrite, followed by the next '^' found in the remainder.
                            key = vmName.substring( 0, firstIndex );
                            value = vmName.substring( firstIndex + 1 );
                            lastIndex = -1;
                            if(value != null){
                                lastIndex = value.indexOf( "^" );
                            }
                            if(lastIndex != -1){
                                node = value.substring( lastIndex + 1 );
                                value = value.substring( 0, lastIndex );
                                firstIndex = -1;
                                if(node != null){
                                    firstIndex = node.indexOf( "^" );
                                }
                                if(firstIndex != -1)
                                {
                                    key = node.substring( 0, firstIndex);//level 2     
                                    node = node.substring( firstIndex + 1 );//level 3
                                }
                            }
                        }
                        if(value != null && value.length() > 0){
                            String typeStr = null;
                            StringTokenizer check = new StringTokenizer( value, ":" );
                            if(check.hasMoreTokens())
                            {
                                typeStr = check.nextToken();
                            }
                            // Only a type equal to pSeries_server, ignoring case, picks the vio or
                            // lpar image; everything else gets the plain VM image.
                            if(typeStr != null && typeStr.equalsIgnoreCase( key1 ))
                            {
                                //Checking for Virtual IO Servers.  
                                if(node != null && node.length() > 0 && node.toLowerCase().indexOf( keyVio ) > -1)
                                    //Image for a vio server/partition
                                    return("/final/monitor/eg_images/vio_"+size+".gif");
                                else
                                    //Image for a Lpar.
                                    return("/final/monitor/eg_images/lpar_"+size+".gif");
                                    
                            }
                            
                        }
                    }
                   //Image for a Virtual Machine
                   return("/final/monitor/eg_images/vm_"+size+".gif");
               }else{
                   //Image for orphaned VM
                   return("/final/monitor/eg_images/orphan_vm_"+size+".gif");
               }
            }else{
                //Image for a template VM
                return("/final/monitor/eg_images/template_vm_"+size+".gif");
            }
        }
        else if(indexName != null && indexName.startsWith("ZONE^")){
            int lastIndex = indexName.lastIndexOf( "^" );
            indexName = indexName.substring( lastIndex + 1 );
            //Image for a regular zone 
            return("/final/monitor/eg_images/map_"+size+"icon.gif");
        }
        else if(indexName != null && indexName.startsWith("COMPTYPE^")){
            //Image for a computer type
            int lastIndex = indexName.lastIndexOf( "^" );
            String zoneName = indexName.substring( 0, lastIndex );
            String name = null;
            if(zoneName != null && zoneName.indexOf( "^" ) > -1){
                int index = zoneName.lastIndexOf( "^" );
                name = zoneName.substring( index + 1 );
            }
            indexName = indexName.substring( lastIndex + 1 );
            return("/final/monitor/eg_images/esx_type_"+size+".gif");
        }
        else if(indexName != null && indexName.startsWith("POOL^")){
            int lastIndex = indexName.lastIndexOf( "^" );
            indexName = indexName.substring( lastIndex + 1 );
            //Image for a Resource Pool
            return("/final/monitor/eg_images/resource_pool_"+size+".gif");
        }
        else if(indexName != null && indexName.startsWith("FOLDER^")){
            int lastIndex = indexName.lastIndexOf( "^" );
            indexName = indexName.substring( lastIndex + 1 );
            //Image for a Folder
            return("/final/monitor/eg_images/folderopen_"+size+".gif");
        }
        //Folder of the form DCFOLDER^DC4^Discovered computers 
        else if(indexName != null && indexName.startsWith("DCFOLDER^")){
            int lastIndex = indexName.lastIndexOf( "^" );
            indexName = indexName.substring( lastIndex + 1 );
            //Image for a Folder
            return("/final/monitor/eg_images/folderopen_"+size+".gif");
        }
        else if(indexName != null && indexName.startsWith("DATACENTER^")){
            int lastIndex = indexName.lastIndexOf( "^" );
            indexName = indexName.substring( lastIndex + 1 );
            //Image for a data center
            return("/final/monitor/eg_images/data_center_"+size+".gif");
        }
        else if(indexName != null && indexName.startsWith("CLUSTER^")){
            int lastIndex = indexName.lastIndexOf( "^" );
            indexName = indexName.substring( lastIndex + 1 );
            //Image for a cluster
            return("/final/monitor/eg_images/cluster_"+size+".gif");
        }
        else{
            //Image for an ESX server.
            String typeStr = indexName.substring( 0, indexName.lastIndexOf( "^"));//level 2
            // Same type extraction as the other image methods: the segment before the last '^',
            // cut at its first ':'.
            if(typeStr != null && typeStr.indexOf( "^" ) > -1)
            {
                typeStr = typeStr.substring( typeStr.lastIndexOf( "^" ) + 1 );
                
                if(typeStr != null && typeStr.indexOf( ":" ) > -1)
                {
                    typeStr = typeStr.substring( 0, typeStr.indexOf( ":" ) );
                }
            }
            // Virtual_center and VCenter_cluster share the vCenter image; unlisted types get the
            // ESX image.
            if(typeStr != null && (typeStr.equalsIgnoreCase("VmEsx_i_server")   || typeStr.equalsIgnoreCase("Vmware_esx_server") )){
                 return("/final/monitor/eg_images/esx_"+size+".gif");
            }else if(typeStr != null && typeStr.equalsIgnoreCase("Xen_virtual_server")){
                 return("/final/monitor/eg_images/xen_"+size+".gif");
            }
            else if(typeStr != null && typeStr.equalsIgnoreCase("Xen_desktop_server")){
                 return("/final/monitor/eg_images/xen_desktop_"+size+".gif");
            }
            //Hyperv image
            else if(typeStr != null && typeStr.equalsIgnoreCase("Hyperv_server")){
                 return("/final/monitor/eg_images/hyperv_"+size+".gif");
            } else if(typeStr != null && typeStr.equalsIgnoreCase("HyperV_VDI_server")){
                 return("/final/monitor/eg_images/hyperv_vdi_"+size+".gif");
            }
            else if(typeStr != null && typeStr.equalsIgnoreCase("Virtual_server")){
                 return("/final/monitor/eg_images/esx_"+size+".gif");
            }else if(typeStr != null && (typeStr.equalsIgnoreCase("Virtual_center") 
            		|| typeStr.equalsIgnoreCase("VCenter_cluster") )){
                 return("/final/monitor/eg_images/vc_"+size+".gif");
            }else if(typeStr != null && typeStr.equalsIgnoreCase("Solaris_virtual_server")){
                 return("/final/monitor/eg_images/esx_"+size+".gif");
            }
            else if(typeStr != null && (typeStr.equalsIgnoreCase("VmVdi_i_server")   || typeStr.equalsIgnoreCase("Vmware_vdi_server") )){
                return("/final/monitor/eg_images/vdi_"+size+".gif");
            //pSeries image
            }else if(typeStr != null && typeStr.equalsIgnoreCase("pSeries_server")){
                 return("/final/monitor/eg_images/pSeries_"+size+".gif");
            //RHEV
            }else if(typeStr != null && typeStr.equalsIgnoreCase("Redhat_linux_hpv")){
            	 return("/final/monitor/eg_images/rhev_"+size+".gif");
            }else if(typeStr != null && typeStr.equalsIgnoreCase("Redhat_linux_vdi")){
            	return("/final/monitor/eg_images/rhev_desktop_"+size+".gif");
            }else if(typeStr != null && typeStr.equalsIgnoreCase("Redhat_linux_mgr")){
            	return("/final/monitor/eg_images/rhvm_"+size+".gif");
            }else if(typeStr != null && typeStr.equalsIgnoreCase("KVM_server")){
            	return("/final/monitor/eg_images/kvm_"+size+".gif");
            }else if(typeStr != null && typeStr.equalsIgnoreCase("KVM_vdi_server")){
            	return("/final/monitor/eg_images/kvm_"+size+".gif");
            }else if(typeStr != null && typeStr.equalsIgnoreCase("Nutanix_Acropolis_Vdi")){
            	return("/final/monitor/eg_images/nuta_"+size+".gif");
            }else if(typeStr != null && typeStr.equalsIgnoreCase("Nutanix_Acropolis")){
            	return("/final/monitor/eg_images/nuta_"+size+".gif");
            }else if(typeStr != null && typeStr.equalsIgnoreCase("Nutanix_Cluster")){
            	return("/final/monitor/eg_images/nuta_"+size+".gif");
            }else
                return("/final/monitor/eg_images/esx_"+size+".gif");
        }
    }

    /**
    *  Function: getRootImage
    *  Summary: Gets the image for use for the icon at the top level.
    *  Returns: String - URL of the image to be used.
    */
    @Override
    public String getRootImage(String size) {
        //Get the image for VMware Host
        return("/final/monitor/eg_images/VMware_host.gif");
    }

    /**
     * Replaces '+', '&', '%' and '#' with |plus|, |amp|, |pct| and |hash|, so "a+b#c" becomes
     * "a|plus|b|hash|c"; the inserted markers contain none of these characters, so the order of
     * the steps does not change the result.
     */
    public String getVMURL(String indexName){
    	indexName = StringUtils.replace(indexName, "+", "|plus|");
        indexName = StringUtils.replace(indexName, "&", "|amp|");
        indexName = StringUtils.replace(indexName, "%", "|pct|");
        indexName = StringUtils.replace(indexName, "#", "|hash|");
        return indexName;
    }

    /**
    *  Function: getNodeURL
    *  Summary: Gets the url for use when the user mouse clicks on the 
    *           icon at the element level.  In our case we use a javascript:
    *           format so that we can do the action on the screen containing
    *           the tree.
    *  Returns: String - URL of the javascript and method to be used.
    */
    @Override
    public String getNodeURL(String indexName, String loadingImg) {
        
        // Builds a javascript:changeURL call from the prefix before the first '^' and the
        // remainder; an id without '^', or with an unlisted prefix, gives "".
        String indexValue = "";
        String typeInfo = "";
        int ind = -1;
        if(indexName != null)
            ind = indexName.indexOf( "^" );
        // For "POOL^c1^p+1" the type is POOL and the value becomes "c1^p|plus|1" after encoding.
        if(ind != -1){
            typeInfo = indexName.substring( 0, ind );
            indexValue = indexName.substring( ind + 1 );
            // ZONE, COMP and COMPTYPE ids are passed through without any character replacement.
            if(typeInfo != null && typeInfo.equalsIgnoreCase("ZONE")){
                return("javascript:changeURL(\\'"+indexName+"\\',\\'"+typeInfo+"\\',\\'"+indexValue+"\\')");
            }
            else if(typeInfo != null && typeInfo.equalsIgnoreCase("GUEST")){
                //Encode indexValues
            	indexValue =  StringUtils.replace(indexValue, "\\", "|slash|");            	
                // Quotes become "&#34" before '&' is replaced, so a quote finally reads
                // "|amp|#34"; backslashes are replaced first so the inserted markers add none.
                indexValue =  StringUtils.replace(indexValue, "\"", "&#34");
                indexName =  StringUtils.replace(indexName, "\\", "|slash|");
                indexName =  StringUtils.replace(indexName, "\"", "&#34");
                indexValue = StringUtils.replace(indexValue, "+", "|plus|");
            	indexValue = StringUtils.replace(indexValue, "&", "|amp|");
                indexValue = StringUtils.replace(indexValue, "%", "|pct|");
                indexName = StringUtils.replace(indexName, "+", "|plus|");
                indexName = StringUtils.replace(indexName, "&", "|amp|");
                indexName = StringUtils.replace(indexName, "%", "|pct|");
                // With loadingImg "VM" a fourth argument is passed; the value is wrapped in
                // encodeURI for guest nodes only.
                if(loadingImg != null && loadingImg.equals("VM")){
                	return("javascript:changeURL(\\'"+indexName+"\\',\\'"+typeInfo+
                    		"\\',encodeURI(\\'"+indexValue+"\\'),\\'"+loadingImg+"\\')");
                }else{
                	return("javascript:changeURL(\\'"+indexName+"\\',\\'"+typeInfo+
                            "\\',encodeURI(\\'"+indexValue+"\\'))");
                }
                
            }
            else if(typeInfo != null && typeInfo.equalsIgnoreCase("COMP")){
                // The two COMPTYPE branches build the same call, so Virtual_Machine ids get no
                // special handling.
                return("javascript:changeURL(\\'"+indexName+"\\',\\'"+typeInfo+"\\',\\'"+indexValue+"\\')");
            }
            else if(typeInfo != null && typeInfo.equalsIgnoreCase("COMPTYPE")){
                if(indexName.indexOf( "Virtual_Machine" ) > -1){
                    return("javascript:changeURL(\\'"+indexName+"\\',\\'"+typeInfo+"\\',\\'"+indexValue+"\\')");
                }else{
                    return("javascript:changeURL(\\'"+indexName+"\\',\\'"+typeInfo+"\\',\\'"+indexValue+"\\')");
                }
            }
            else if(typeInfo != null && typeInfo.equalsIgnoreCase("POOL")){
                //Encode indexValues
                indexName = StringUtils.replace(indexName, "\\", "|slash|");
                // POOL, FOLDER, DCFOLDER, DATACENTER, CLUSTER and CLUSTER_HOST all apply the same
                // replacements to both name and value, without encodeURI.
                indexName = StringUtils.replace(indexName, "\"", "&#34");
				indexValue = StringUtils.replace(indexValue, "\\", "|slash|");
                indexValue = StringUtils.replace(indexValue, "\"", "&#34");
                 
				indexName = StringUtils.replace(indexName, "+", "|plus|");
				indexName = StringUtils.replace(indexName, "&", "|amp|");
                indexName = StringUtils.replace(indexName, "%", "|pct|");
				
				indexValue = StringUtils.replace(indexValue, "+", "|plus|");
				indexValue = StringUtils.replace(indexValue, "&", "|amp|");
                indexValue = StringUtils.replace(indexValue, "%", "|pct|");

								
                return("javascript:changeURL(\\'"+indexName+"\\',\\'"+typeInfo+
            		"\\',\\'"+indexValue+"\\')");
            }
            else if(typeInfo != null && typeInfo.equalsIgnoreCase("FOLDER")){
                //Encode indexValues
                indexValue = StringUtils.replace(indexValue, "\\", "|slash|");
				indexValue = StringUtils.replace(indexValue, "\"", "&#34");
               
                indexValue = StringUtils.replace(indexValue, "+", "|plus|");
            	indexValue = StringUtils.replace(indexValue, "&", "|amp|");
                indexValue = StringUtils.replace(indexValue, "%", "|pct|");
				
				indexName = StringUtils.replace(indexName, "\\", "|slash|");
                indexName = StringUtils.replace(indexName, "\"", "&#34");
                 
				indexName = StringUtils.replace(indexName, "+", "|plus|");
				indexName = StringUtils.replace(indexName, "&", "|amp|");
                indexName = StringUtils.replace(indexName, "%", "|pct|");
				
                return("javascript:changeURL(\\'"+indexName+"\\',\\'"+typeInfo+
            		"\\',\\'"+indexValue+"\\')");
            }
            
            else if(typeInfo != null && typeInfo.equalsIgnoreCase("DCFOLDER")){
                //Encode indexValues
              
                indexValue = StringUtils.replace(indexValue, "\\", "|slash|");
                indexValue = StringUtils.replace(indexValue, "\"", "&#34");
                 
                indexValue = StringUtils.replace(indexValue, "+", "|plus|");
                indexValue = StringUtils.replace(indexValue, "&", "|amp|");
                indexValue = StringUtils.replace(indexValue, "%", "|pct|");
                
                indexName = StringUtils.replace(indexName, "\\", "|slash|");
                indexName = StringUtils.replace(indexName, "\"", "&#34");
                 
                indexName = StringUtils.replace(indexName, "+", "|plus|");
                indexName = StringUtils.replace(indexName, "&", "|amp|");
                indexName = StringUtils.replace(indexName, "%", "|pct|");
                
                return("javascript:changeURL(\\'"+indexName+"\\',\\'"+typeInfo+
                    "\\',\\'"+indexValue+"\\')");
            }
            
             else if(typeInfo != null && typeInfo.equalsIgnoreCase("DATACENTER")){
                //Encode indexValues
                indexValue = StringUtils.replace(indexValue, "\\", "|slash|");
                indexValue = StringUtils.replace(indexValue, "\"", "&#34");
				
				indexValue = StringUtils.replace(indexValue, "+", "|plus|");
                indexValue = StringUtils.replace(indexValue, "&", "|amp|");
                indexValue = StringUtils.replace(indexValue, "%", "|pct|");
				
					indexName = StringUtils.replace(indexName, "\\", "|slash|");
                indexName = StringUtils.replace(indexName, "\"", "&#34");
                 
				indexName = StringUtils.replace(indexName, "+", "|plus|");
				indexName = StringUtils.replace(indexName, "&", "|amp|");
                indexName = StringUtils.replace(indexName, "%", "|pct|");
				
				
                
                return("javascript:changeURL(\\'"+indexName+"\\',\\'"+typeInfo+
            		"\\',\\'"+indexValue+"\\')");
            }
            else if(typeInfo != null && typeInfo.equalsIgnoreCase("CLUSTER")){
                //Encode indexValues
                indexValue = StringUtils.replace(indexValue, "\\", "|slash|");
                indexValue = StringUtils.replace(indexValue, "\"", "&#34");
                
                indexValue = StringUtils.replace(indexValue, "+", "|plus|");
		    	indexValue = StringUtils.replace(indexValue, "&", "|amp|");
                indexValue = StringUtils.replace(indexValue, "%", "|pct|");
				
					indexName = StringUtils.replace(indexName, "\\", "|slash|");
                indexName = StringUtils.replace(indexName, "\"", "&#34");
                 
				indexName = StringUtils.replace(indexName, "+", "|plus|");
				indexName = StringUtils.replace(indexName, "&", "|amp|");
                indexName = StringUtils.replace(indexName, "%", "|pct|");
				
                return("javascript:changeURL(\\'"+indexName+"\\',\\'"+typeInfo+
                    		"\\',\\'"+indexValue+"\\')");
            }
            else if(typeInfo != null && typeInfo.equalsIgnoreCase("CLUSTER_HOST")){
                //Encode indexValues
                indexValue = StringUtils.replace(indexValue, "\\", "|slash|");
                indexValue = StringUtils.replace(indexValue, "\"", "&#34");

                indexValue = StringUtils.replace(indexValue, "+", "|plus|");
                indexValue = StringUtils.replace(indexValue, "&", "|amp|");
                indexValue = StringUtils.replace(indexValue, "%", "|pct|");
		
					indexName = StringUtils.replace(indexName, "\\", "|slash|");
                indexName = StringUtils.replace(indexName, "\"", "&#34");
                 
				indexName = StringUtils.replace(indexName, "+", "|plus|");
				indexName = StringUtils.replace(indexName, "&", "|amp|");
                indexName = StringUtils.replace(indexName, "%", "|pct|");
				
                return("javascript:changeURL(\\'"+indexName+"\\',\\'"+typeInfo+
                    		"\\',\\'"+indexValue+"\\')");
            }
        }
        // Reached for a null id, an id without '^', or an unrecognised prefix.
        return("");
    }

    /**
     * Sets the current node at the top-level that has been selected
     * when a user clicks on the top-level image.  This is so the tree will
     * always open to the appropriate level. 
     * @param selectedNode
     */
    public void setSelectedNode(String selectedNode) {
        this.selectedNode = selectedNode;
    }

    /*
     * Sets the current the node that has been opened.
     * @param openNode
     */
    public void setOpenNode(String openNode) {
        this.openNode = openNode;
    }

    /*
     * Returns the current node that has been selected
     */
    @Override
    public String getSelectedNode() {
        return selectedNode;
    }

    /*
     * Returns the current node that has been opened
     */
    @Override
    public String getOpenNode() {
        return openNode;
    }

    /**
     *  Function: getValidIndex
     *  Summary: Trims the index name, replaces spaces (unless spaces are
     *          allowed in descriptors), commas and quotes, and limits its length.
     *  Returns: String - the cleaned index name
     */
    public String getValidIndex(String index)
    {
        // index must be non-null; leading and trailing blanks go before the other rules apply.
        String newIndex = index.trim();
        //Spaces are kept only if the manager allows spaces in descriptors
        if(!testerInfo.getSpaceInDescriptor()){
            // Spaces turn into underscores only when the tester configuration disallows spaces in
            // descriptors.
            newIndex = newIndex.replace( ' ','_' );
        }
        // Commas become ':' and single quotes '_', so "a,b'c" becomes "a:b_c".
        newIndex = newIndex.replace( ',',':' );
        newIndex = newIndex.replace( '\'','_' );
        //After the first '+', every '#' becomes ':'
        if(newIndex.indexOf("#") >= 0)
    	{
    		int test=newIndex.indexOf("+");
    		if(test>=0)
    		{
    			String str1=newIndex.substring(0, test);
    			String str2=newIndex.substring(test+1);
    			str2=str2.replace('#', ':');
    			// Only '#' after the first '+' changes: "a#b+c#d" becomes "a#b+c:d", and a string
    			// with '#' but no '+' is left alone.
    			newIndex=str1+'+'+str2;	
    		}
    	}
        
        // Longer names are cut to their first 127 characters, so a 200-character index comes back
        // with 127.
        if(newIndex.length() > 128)
        	newIndex = newIndex.substring(0, 127);
             
       return newIndex;
    }

    /**
    *  Function: getVMTreeEntry
    *  Summary: Gets the names and colors from the ESX tree so a tree can
    *               be built in the VM view.
    *  Returns: ArrayList - VM names with corresponding color information.
    */
    public ArrayList getVMTreeEntry(User user) {
        
        // Returns [states, names]: the overall VM states in table order and the "name#STATE"
        // entries sorted by state group. An empty or missing state table, or any exception, gives
        // an empty list.
        VmDashboardHelper vmDashBoard = new VmDashboardHelper(user);
        ArrayList entry = new ArrayList();
        
        List highEntry = new LinkedList();
        List intermediateEntry = new LinkedList();
        List lowEntry = new LinkedList();
        List unknownEntry = new LinkedList();
        List noPerfEntry = new LinkedList();
        
        try {
        	ArrayList overAllState = new ArrayList();
        	ArrayList list = new ArrayList();
            // The "tree" request gives a table from VM name to state string.
            Hashtable overAllStateTable = (Hashtable)vmDashBoard.getOverAllVMState("tree", 
            		false);
            if(overAllStateTable != null && overAllStateTable.size() > 0){
                Enumeration list10 = overAllStateTable.keys();
                String key,value = null;
                while(list10.hasMoreElements()){
                    key = (String)list10.nextElement();
                    
                    value = (String)overAllStateTable.get(key);
                    if(value != null){
                        // Matching is exact and case-sensitive; GRAY and any other value go to the
                        // last group.
                        if(value.equals("HIGH"))
                            highEntry.add(key+"#"+value);
                        else if(value.equals("INTERMEDIATE"))
                            intermediateEntry.add(key+"#"+value);
                        else if(value.equals("LOW"))
                            lowEntry.add(key+"#"+value);
                        else if(value.equals("UNKNOWN"))
                            unknownEntry.add(key+"#"+value);
                        else
                            noPerfEntry.add(key+"#"+value);
                        // States follow Hashtable enumeration order while names are sorted by
                        // group, so the two lists do not line up by index.
                        overAllState.add(value);
                    }
                }
                //Get sorted VM names list
                List vmNames = getSortedList(highEntry, intermediateEntry, 
                                    lowEntry, unknownEntry, noPerfEntry, null);
                // Copied into an ArrayList so callers get indexed access to the sorted names.
                vmNames = new ArrayList(vmNames);
                entry.add(overAllState);
                entry.add(vmNames);
            }
            
            
        } catch (Exception e) {
        }
        return entry;
    }

    //Returns the VM dashboard supported types that are in the given list
    public Vector getDashSupportedTypes(IniUI iniui, List list){
        // Returns the trimmed VMDash_Supported_Types keys that also appear in list; the HashSet
        // removes duplicates, so the Vector's order is not defined.
        HashSet supportedTypes = new HashSet();
        Vector retVect = new Vector();
        String value = null;
        String returnSt = null;
        
        //Method getVariables will return string array if not available then
        //will return null.
        String[] vmSupport = vmConfigs.getVariables("VMDash_Supported_Types");
        
        // A missing section or a null list gives an empty Vector.
        if(vmSupport!=null && list!=null){
            for(int i=0;i<vmSupport.length;i++){
                returnSt = (String)vmSupport[i];
                if(returnSt!=null&&!((returnSt.trim()).length()<=0)){
                    value = returnSt.trim();
                    if(list.contains(value)){
                        supportedTypes.add(value);
                    }
                }
            }
        }
        
        
        if(supportedTypes!=null&&supportedTypes.size()>0){
            retVect.addAll(supportedTypes);    
        }

        
        
        return retVect;
    }

    //Returns the VM dashboard supported types that are in the given list,
    //each mapped to "YES"
    public Hashtable getDashSupportedTypes(List list){
        // Same filtering as the Vector version, but each supported type maps to "YES", so callers
        // can test membership with a lookup.
        Hashtable supportedTypes = new Hashtable();
        String value = null;
        String returnSt = null;
        
        //Method getVariables will return string array if not available then
        //will return null.
        String[] vmSupport = vmConfigs.getVariables("VMDash_Supported_Types");
        
        if(vmSupport!=null && list!=null){
            for(int i=0;i<vmSupport.length;i++){
                returnSt = (String)vmSupport[i];
                if(returnSt!=null&&!((returnSt.trim()).length()<=0)){
                    value = returnSt.trim();
                    if(list.contains(value)){
                        // Duplicate keys simply overwrite the same "YES" entry.
                        supportedTypes.put(value, "YES");
                    }
                }
            }
        }
        return supportedTypes;
    }
}
