package com.zenrero.monitor;

import com.eg.EgAlarmTable;
import com.eg.EgDbInfo;
import com.eg.EgGroupInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgStateZone;
import com.eg.EgURLEncoder;
import com.eg.IniFile;
import com.zenrero.ini.IniUI;
import com.zenrero.util.StringUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class EsxTreeModel extends VirtualTree {

	IniFile egEx = null;

	IniUI ui = IniUI.getInstance();
	
	IniFile vmConfigs = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_dashboardConfig.ini");
	
	EgGroupInfo groupInfo = new EgGroupInfo();

	ArrayList allGOOD = new ArrayList();
	ArrayList allHIGH = new ArrayList();
	ArrayList allINTERMEDIATE = new ArrayList();
	ArrayList allLOW = new ArrayList();
	ArrayList allUNKNOWN = new ArrayList();
	
	/**
	 * Returns state -> LinkedList of "description$state#componentType" tokens. A null or empty
	 * vmList yields five empty lists.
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
										
					// The overall entry takes the helper's overall VM state list instead of
					// per-name-key lookups.
					if (componentType.equals(overAllCompName)) {

						states = (ArrayList) vmDBHelper.getOverAllVMState("overAllVMState", false);
					} else {
						ArrayList nameKeyList = (ArrayList) forOverAllMappingFile.get(componentType);
						if (nameKeyList != null && nameKeyList.size() > 0) {
							for (int j = 0; j < nameKeyList.size(); j++) {

								String nameKey = (String) nameKeyList.get(j);
								String state = EgStateZone.getState(componentType + ":" + nameKey);
								states.add(state);
							}
						}

					}

					// Any result other than HIGH, INTERMEDIATE, LOW or UNKNOWN, null included,
					// goes to the GOOD list, and the token carries that raw value, e.g.
					// "desc$GRAY#type" or "desc$null#type".
					String statesAppore = EgAlarmTable.getHighestPriority(states.toArray());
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

				// All five state keys are put even when empty, so callers can get each one without
				// a null check, unless a Throwable was thrown earlier.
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

			e.printStackTrace();
		}

		return stateVsVMNameTokens;
	}
	
	/**
	 * The states are the table's values, not its keys, and each must be a String; a null or empty
	 * table gives "GOOD".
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
		
		highestState = EgAlarmTable.getHighestPriority(states.toArray());
		
		return highestState;
		
	}
	
	public Hashtable getNewClusterPoolHash(ArrayList clusterNames, Hashtable hpoolHash) {

		Hashtable newPool = new Hashtable();

		if (clusterNames != null && clusterNames.size() > 0) {

			// A cluster with no matching pool key is left out of the result. A cluster name listed
			// twice appends each of its keys again. hpoolHash must be non-null whenever
			// clusterNames is non-empty.
			for (int i = 0; i < clusterNames.size(); i++) {

				String clusterName = (String) clusterNames.get(i);

				Enumeration poolHashKeys = hpoolHash.keys();

				ArrayList pools = new ArrayList();

				while (poolHashKeys.hasMoreElements()) {

					String keyElement = (String) poolHashKeys.nextElement();

					ArrayList temp = new ArrayList();

					// The trailing ':' keeps cluster "c1" from claiming pool key "c10:p1"; only
					// "c1:..." keys match.
					if (keyElement.startsWith(clusterName + ":")) {

						if (newPool != null && newPool.size() > 0) {

							// Lists follow Hashtable enumeration order, which is unspecified.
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

	public String getFinalInsideviewStateOfVm(String moduleType, String hostName, String getLayerTypeForModule, String prevState, Hashtable allInsideviewStatePerVm) {

		// Loaded lazily on first call and then reused for the life of this object.
		if (egEx == null)
			egEx = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_external.ini");

		String finalInsideviewState = prevState;

		Hashtable finalInsideviewVsComp = null;

		// With no layer configured for the module, neither branch runs and prevState is returned
		// unchanged.
		String allVmLayer = egEx.getValue("VMSearch_InsideviewLayer", moduleType);

		if (allInsideviewStatePerVm != null && allInsideviewStatePerVm.size() > 0 && allVmLayer != null
				&& allInsideviewStatePerVm.containsKey(moduleType + ":" + hostName + ":" + allVmLayer)) {

			Hashtable insideviewVsState = new Hashtable();

			insideviewVsState = (Hashtable) allInsideviewStatePerVm.get(moduleType + ":" + hostName + ":" + allVmLayer);

			if (insideviewVsState != null && insideviewVsState.size() > 0 && insideviewVsState.containsKey(getLayerTypeForModule))
				finalInsideviewState = (String) insideviewVsState.get(getLayerTypeForModule);
			else if (insideviewVsState != null && insideviewVsState.size() > 0 && moduleType.equals("VmVdi_i_server")
					&& !prevState.equalsIgnoreCase("GRAY")) {

				String insideViewComp = findInsideviewState(insideviewVsState, getLayerTypeForModule);

				if (insideViewComp != null && insideViewComp.trim().length() > 0)
					finalInsideviewState = insideViewComp;

			}

		} else if (moduleType != null && hostName != null && allVmLayer != null) {

			Hashtable insideviewVsCompState = new Hashtable();

			VMDesktopBean vmDesktopBound = new VMDesktopBean(moduleType, hostName, allVmLayer);

			if (vmDesktopBound != null) {

				insideviewVsCompState.putAll(vmDesktopBound.getInfoForTest());

				// This size check always passes, so even an empty result is cached under
				// "module:host:layer" and the bean is not built again for that key.
				if (insideviewVsCompState != null && insideviewVsCompState.size() >= 0) {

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

	public Hashtable getResourcePoolTest() {

		Hashtable foResourcePoolTest = new Hashtable();
		
		// Maps each non-blank component type in VM_Graph_ResourcePool_Tests to its trimmed test
		// name; entries with a blank test name are skipped.
		String[] allTest = this.vmConfigs.getVariables("VM_Graph_ResourcePool_Tests");

		if (allTest != null) {
			
			for (int i = 0; i < allTest.length; i++) {
				
				String aCompType = (String) allTest[i];
				
				if (aCompType != null && aCompType.trim().length() > 0) {
					
					String testNAme = this.vmConfigs.getValue("VM_Graph_ResourcePool_Tests", aCompType);
					
					if (testNAme != null && testNAme.trim().length() > 0)
						foResourcePoolTest.put(aCompType.trim(), testNAme.trim());
				}
			}
			
		}
		
		return foResourcePoolTest;

	}

	public Vector getVirtualCenterTypes() {

		Vector vcenterTypeVector = new Vector();

		String keyFound = this.ui.getValue("VDash_Virtual_Center", "Virtual_Center_Types");

		if (keyFound != null) {
			
			keyFound = keyFound.trim();

			if (keyFound.length() > 0) {

				// Comma-separated; tokens are trimmed and blanks dropped, e.g. "a, ,b" gives [a,
				// b].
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
	 * Returns "Data1" -> list of "zone#highestState", "Data2" -> Vector of VM names.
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

			// Components are "vm:compType" strings; an entry without ':' makes substring throw.
			if (zoneName != null && zoneName.equalsIgnoreCase("Default")) {

				ArrayList comboChildrenStates = new ArrayList();

				for (int i = 0; i < zoneWiseComps.size(); i++) {

					String acompName = (String) zoneWiseComps.get(i);

					String vmName = acompName.substring(0, acompName.indexOf(":"));

					String compType = acompName.substring(acompName.indexOf(":") + 1);

					// A Default-zone component counts only if its VM is in unManHashMap and it has
					// no entry in componentValues, or when Default is the only zone and
					// componentValues is empty.
					if (vmName != null && unManHashMap.get(vmName) != null) {

						if (componentValues != null && componentValues.get(acompName) == null) {

							vmNames.add(vmName);

							// compType is reused to hold the component's state from here on.
							compType = EgStateZone.getState(vmName + ":" + compType);
							comboChildrenStates.add(compType);
						} else if (zoneNames != null && zoneNames.size() == 1 && componentValues.size() == 0 && zoneNames.contains("Default")) {

							vmNames.add(vmName);

							compType = EgStateZone.getState(vmName + ":" + compType);
							comboChildrenStates.add(compType);
						}
					}

				}

				// The unmanaged data center's overall VM states are folded into the Default zone's
				// rollup.
				if (unmanageDataCenter) {

					ArrayList dcStates = (ArrayList) vmDBHelper.getOverAllVMState("overAllVMState", false);

					if (dcStates != null && dcStates.size() > 0) {

						for (int m = 0; m < dcStates.size(); m++)
							comboChildrenStates.add((String) dcStates.get(m));
					}

				}

				// A zone with no matching component gets no "zone#state" entry.
				if (comboChildrenStates != null && comboChildrenStates.size() > 0) {

					allStates = comboChildrenStates;

					Object states[] = allStates.toArray();

					if (states != null && states.length >= 1)
						groupState = EgAlarmTable.getHighestPriority(states);

					zoneVsStateSet.add(zoneName + "#" + groupState);

				}

			} else if (zoneName != null && !zoneName.equalsIgnoreCase("Default")) {

				Vector compFromGroupInfo = new Vector();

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

		// The HashSets collapse duplicates, and the order of Data1 and Data2 is unspecified.
		if (zoneVsStateSet != null && zoneVsStateSet.size() > 0)
			zoneVsStateList.addAll(zoneVsStateSet);

		if (vmNames != null && vmNames.size() > 0)
			vmNameList.addAll(vmNames);

		if (zoneVsStateList == null)
			zoneVsStateList = new ArrayList();

		if (vmNameList == null)
			vmNameList = new Vector();

		dataElement.put("Data1", zoneVsStateList);
		dataElement.put("Data2", vmNameList);

		return dataElement;

	}

	/**
	 * Unlike getVirtualData, "Data1" here holds "vm:comp" names, "Data2" holds currentVmMapName
	 * when that map applies, and "Data3" maps that name to its child components.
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

		if (parentZone != null && parentZone.equals("Default")) {

			for (int i = 0; i < unMnagedCompList.size(); i++) {

				String acompName = (String) unMnagedCompList.get(i);

				String vmName = acompName.substring(0, acompName.indexOf(":"));

				if (vmName != null && unManHashMap.get(vmName) != null) {

					// Hashtable.contains tests values, not keys, so a component is skipped here
					// only when it appears as a value of unManVmsHashMap; with an empty table it
					// is added only by the single-Default-zone branch below.
					if (unManVmsHashMap != null && unManVmsHashMap.size() > 0 && !unManVmsHashMap.contains(acompName)) {

						vmNames.add(acompName);

					} else if (zones != null && zones.size() == 1 && unManVmsHashMap.size() == 0 && zones.contains("Default")) {

						vmNames.add(acompName);
					}

				}

			}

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

				// Only children whose VM is in unManHashMap are kept; the list may be empty yet is
				// still stored.
				vmWiseCompHash.put(currentVmMapName, groupChildrenList);

				zoneVsStateList.add(currentVmMapName);

			}

		} else {

			Vector compList = new Vector();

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

		dataElement2.put("Data1", vmNameList);
		dataElement2.put("Data2", zoneVsStateList);
		dataElement2.put("Data3", vmWiseCompHash);

		return dataElement2;

	}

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

			// Splits at the first ':' only, so "HIGH:vm1:Cpu" gives state "HIGH" and token
			// "vm1:Cpu"; an entry with no ':' makes substring throw.
			currentState = fromStatesVmsCompList.substring(0, separatorIndex);

			currentCompTokenFromCurrentVmMap = fromStatesVmsCompList.substring(separatorIndex + 1);

			if (statesVmVsCompHash.size() == 0) {

				ArrayList compTypeList = new ArrayList();

				if (currentVmMap) {

					if (currentVmVsCompList.contains(fromStatesVmsCompList))
						compTypeList.add(currentCompTokenFromCurrentVmMap);

				} else
					compTypeList.add(currentCompTokenFromCurrentVmMap);

				// With currentVmMap set, a state whose entry is not in currentVmVsCompList still
				// gets a key here, mapped to an empty list, while compStatesList below does not
				// gain that state.
				statesVmVsCompHash.put(currentState, compTypeList);

			} else if (statesVmVsCompHash.size() > 0) {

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

			// compStatesList keeps first-seen order with no duplicates; the three passed-in
			// collections are filled in place and also returned in the table.
			if (compStatesList != null && !compStatesList.contains(currentState)) {

				if (currentVmMap) {

					if (currentVmVsCompList.contains(fromStatesVmsCompList))
						compStatesList.add(currentState);

				} else
					compStatesList.add(currentState);

			}

			// currentComp is added at most once, and only if statesVmsCompAllList is non-empty.
			if (vmCompList != null && !vmCompList.contains(currentComp)) {

				vmCompList.add(currentComp);

			}

		}

		dataElement3.put("Data1", compStatesList);
		dataElement3.put("Data2", vmCompList);
		dataElement3.put("Data3", statesVmVsCompHash);

		return dataElement3;

	}

	public JSONArray getDataCenterVmsListForUnmanaged(String compTypesKey, String subGroupKey, String groupKey, String clusterKey, String grpKey, VmSummaryView vmSummaryObj, boolean vmCaseGroup,
			boolean vmCaseCluster, int countIndex, String vmTypeKey, String iconCls, String vmCompName, String vmKey, String limitMaxVmsForTotalSeparately) {

		JSONArray vmList = new JSONArray();

		ArrayList candidateList = new ArrayList();

		HashSet uniqueVMhash = new HashSet();

		List uniqueVMlist = new LinkedList();

		StringUtils.encodeSecurityChar(iconCls);

		String param1 = StringUtils.encodeSecurityChar(vmKey);

		String vmType = ui.getValue("VDash_Virtual_Center", subGroupKey + ":DATACENTER");

		String totalCountTest = ui.getValue("VDash_Virtual_Center", subGroupKey + ":DATACENTER_DIRECT_VMS");

		String testNameFortotalCountTest = "";

		testNameFortotalCountTest = totalCountTest;

		if (testNameFortotalCountTest == null)
			testNameFortotalCountTest = "";

		String keyForVm = ui.getValue("VDash_Virtual_Center", subGroupKey + ":DATACENTER_TEST_COLUMN:" + vmType);

		EgDbInfo dbInfo = new EgDbInfo("manager");

		String colForVm = dbInfo.getColumnForMeasure(vmType + "_DDD", keyForVm);

		candidateList = vmSummaryObj.getDataCenterVmsList(clusterKey, groupKey, vmType, testNameFortotalCountTest, colForVm);

		String oldestState = "GRAY";

		if (candidateList != null && candidateList.size() > 0) {

			String state = "";

			for (String element : (ArrayList<String>) candidateList) {

				String key = element;

				// Blank names and "NULL" in any case are dropped; duplicates collapse, and the
				// resulting order is unspecified.
				if (key != null && key.length() > 0 && !key.equalsIgnoreCase("NULL"))
					uniqueVMhash.add(key);

			}

			if (uniqueVMhash != null && uniqueVMhash.size() > 0)
				uniqueVMlist.addAll(uniqueVMhash);

		}

		// Nodes are built only for group or cluster cases; otherwise an empty array is returned.
		if (vmCaseGroup || vmCaseCluster) {

			if (uniqueVMlist != null) {

				for (int i = 0; i < uniqueVMlist.size(); i++) {

					JSONObject vmNode = new JSONObject();

					String vmName = (String) uniqueVMlist.get(i);

					// Every node's icon is "vm_GRAY", since this value is never changed.
					String vmtostate = "GRAY";

					vmNode.put("text", vmName);

					// countIndex is appended directly to the VM name, e.g. "web1" with countIndex
					// 3 ends the id in "^web13".
					vmNode.put("id", "GUEST^" + compTypesKey + "^" + vmTypeKey + ":" + vmCompName + ":NULL^" + vmName + "" + countIndex);

					vmNode.put("qtip", vmName);
					vmNode.put("data-qclass", "yellowTip");
					vmNode.put("leaf", new Boolean(true));
					vmNode.put("cls", "list-tree-nodes-child");

					String selectedParam22 = "null";

					selectedParam22 = getVMURL(vmName);

					try {
						String selectedParamX = StringUtils.encodeSecurityChar(selectedParam22);
						// "$cap$" separates the parts of nodeName and selectedParam. If encoding
						// throws, the node is added without a "link".
						vmNode.put("link", "/final/monitor/vmwareDashboardTabData.jsp?nodeName=GUEST" + "$cap$" + EgURLEncoder.encode(param1, "UTF-8") + "$cap$" + vmTypeKey + ":" + EgURLEncoder.encode(vmCompName + ":NULL", "UTF-8") + "$cap$" + EgURLEncoder.encode(selectedParamX, "UTF-8") + "&selectedType=GUEST" + "&selectedParam="
								+ EgURLEncoder.encode(param1, "UTF-8") + "$cap$" + vmTypeKey + ":" + EgURLEncoder.encode(vmCompName + ":NULL", "UTF-8") + "$cap$" + EgURLEncoder.encode(selectedParamX, "UTF-8") + "&fromTree=true");
					} catch (Exception e) {
					}

					vmNode.put("iconCls", "vm_" + vmtostate);
					vmList.add(vmNode);
				}
			}

		}

		return vmList;

	}

	public void initObjects_getTreeJson(JSONObject jsonObj, String sTag, boolean jsonObjDisplayFalse) {

		try {

			jsonObj.put("text", sTag);

			jsonObj.put("link", "/final/monitor/vmwareDashboardTabData.jsp?isOnlyVmCase=" + jsonObjDisplayFalse);
			jsonObj.put("icon", "/final/monitor/eg_images/eg_layout/eg_icons/VMware_host.gif");
			jsonObj.put("iconCls", "iconZone");

			jsonObj.put("qtip", sTag);
			jsonObj.put("data-qclass", "yellowTip");
			jsonObj.put("leaf", new Boolean(false));

			// Each call appends one entry to every allX list, so they grow with each call on the
			// same object.
			allGOOD.add("GOOD");
			allHIGH.add("HIGH");
			allINTERMEDIATE.add("INTERMEDIATE");
			allLOW.add("LOW");
			allUNKNOWN.add("UNKNOWN");

		} catch (Exception ex) {

		}

	}

	public List getSortedStateHashList(ArrayList sortedKeyList) {

		List sortedStateHashList = null;

		try {

			List HIGH = new LinkedList();
			List INTERMEDIATE = new LinkedList();
			List LOW = new LinkedList();
			List UNKNOWN = new LinkedList();
			List GOOD = new LinkedList();

			// If the token table is empty, the five empty lists above are passed on instead.
			Hashtable stateVsVMNameTokens = getAlarmsStateTokens(sortedKeyList);

			if (stateVsVMNameTokens != null && stateVsVMNameTokens.size() > 0) {

				HIGH = (List) stateVsVMNameTokens.get("HIGH");
				INTERMEDIATE = (List) stateVsVMNameTokens.get("INTERMEDIATE");
				LOW = (List) stateVsVMNameTokens.get("LOW");
				UNKNOWN = (List) stateVsVMNameTokens.get("UNKNOWN");
				GOOD = (List) stateVsVMNameTokens.get("GOOD");
			}

			sortedStateHashList = getSortedList(HIGH, INTERMEDIATE, LOW, UNKNOWN, GOOD, null);

		} catch (Exception e) {
		}

		return sortedStateHashList;
	}

	@Override
	public JSONObject getTreeJson(String compTypesKey, String subGroupKey, String groupKey) {

		// Delegates with true as the fourth argument.
		return getTreeJson(compTypesKey, subGroupKey, groupKey, true);
	}

}
