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

/**
 * Sorts tree elements into alarm-state buckets HIGH, INTERMEDIATE, LOW, UNKNOWN, GOOD and GRAY,
 * optionally taking inside-view states for VDI elements.
 */
public class EsxTreeModel extends VirtualTree{
	public String selectedNode =null;
	public String openNode=null;

	public long selectedIndex = 0;

	/**
	 * Read from eg_external.ini on the first call of the three-argument list overload and reused
	 * for the life of this model.
	 */
	IniFile egEx = null;
	private User userForImage = null;
	private EgUserRole userRoleForImage = null;
	IniUI ui = IniUI.getInstance();
	IniFile vmConfigs = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_dashboardConfig.ini");
	EgExternalInfo extInfo = new EgExternalInfo("manager");
	EgDiscInfo discInfo = new EgDiscInfo("manager");
	EgTablesInfo tablesInfo = new EgTablesInfo("manager");
	EgGroupInfo groupInfo = new EgGroupInfo();
	EgTesterInfo testerInfo = new EgTesterInfo("manager");

	MonitorDAOFactory monitorDaoFactory = MonitorDAOFactory.getInstance();
	MeasuresDAO MeasuresDao = monitorDaoFactory.getMeasuresDAO();
	EgDashboardMGraphModel dashboardMGraphModel = new EgDashboardMGraphModel();

	ArrayList allGOOD 			= new ArrayList();
	ArrayList allHIGH 			= new ArrayList();
	ArrayList allINTERMEDIATE 	= new ArrayList();
	ArrayList allLOW 			= new ArrayList();
	ArrayList allUNKNOWN 		= new ArrayList();

	/**
	 * Buckets "name#STATE" tokens by state, ignoring case. Lists hold whole tokens, not names.
	 * Non-null input always yields all six keys, each possibly an empty list, and null input
	 * yields an empty table.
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

				// Splits at the first "#". "vm01#HIGH" gives "HIGH", but "a#b#LOW" gives "b#LOW",
				// which lands in GOOD. An element with no "#" makes substring throw
				// StringIndexOutOfBoundsException.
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
	 * Same six buckets plus "AllState", holding whole element strings. When isVmTypeVDI is set, a
	 * non-GRAY state may be replaced by the inside-view status of the element's instances. A null
	 * elementList yields an empty table.
	 */
	public Hashtable getAlarmsStateTokens(ArrayList elementList, boolean isVmTypeVDI, Hashtable elementInsideviewList){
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
				// The state is the text after the last "~#~", so "a~#~b~#~HIGH" gives "HIGH".
				String state = pdName.substring(pdName.lastIndexOf("~#~") + 3);
				
				if (isVmTypeVDI && state != null && !state.equalsIgnoreCase("GRAY")) {
					// Each element is made of groups of five "~#~"-separated tokens
					ArrayList vmTokens = StringUtils.egTokenizer(pdName, "~#~", true, true, true);
					// Steps five tokens at a time, so a token count that is not a multiple of five
					// makes the last group throw IndexOutOfBoundsException. State is rewritten
					// group by group, so the last group that finds an inside-view value decides
					// the element's state.
					for (int b = 0; b < vmTokens.size(); b = b + 5) {
						String selectedTreeNode = (String) vmTokens.get(b);
						String instanceName = (String) vmTokens.get(b + 1);
						String instanceType = (String) vmTokens.get(b + 2);
						String idName = (String) vmTokens.get(b + 3);
						String testPerConfigure = (String) vmTokens.get(b + 4);
						Hashtable insideviewInfo = null;

						String insideviewLaunchlayer = egEx.getValue("VMSearch_InsideviewLayer", instanceType);

						// elementInsideviewList is a cache owned by the caller and filled here
						// across calls. Its key is "instanceType:idName:layer", so type T, id 7
						// and layer L give "T:7:L". When it is null nothing is cached, and every
						// group builds a VMDesktopBean.
						if (elementInsideviewList != null && elementInsideviewList.size() > 0 && elementInsideviewList.containsKey(instanceType + ":" + idName + ":" + insideviewLaunchlayer)) {
							insideviewInfo = (Hashtable) elementInsideviewList.get(instanceType + ":" + idName + ":" + insideviewLaunchlayer);
							insideviewStatus = null;

							if (insideviewInfo != null) {
								insideviewStatus = (String) insideviewInfo.get(instanceName);
							}

							// A non-empty status for this instance wins. Only VmVdi_i_server falls
							// back to the "_on_" key search, and not once state has become GRAY
							// through an earlier group.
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
							insideviewInfo = new Hashtable();
							VMDesktopBean vmDesktop = new VMDesktopBean(instanceType, idName, insideviewLaunchlayer);

							if (vmDesktop != null) {
								insideviewInfo.putAll(vmDesktop.getInfoForTest());
							}

							// The result is cached even when it is empty, so a key that found
							// nothing is not looked up with a new VMDesktopBean on later calls;
							// those calls take the containsKey branch instead.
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

				// Null, blank or the literal text "null" count as GOOD. Any other unrecognised
				// value also lands in GOOD below.
				if (state == null || state.trim().length() == 0 || state.trim().equals("null")) {
					state = "GOOD";
				}
				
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
	 * Input maps element to state. Buckets follow Hashtable key order, not insertion order. Null
	 * or empty input returns a table with no keys at all, unlike the list overloads. Buckets are
	 * stored only after the loop, so any exception is printed and yields an empty table.
	 */
	public Hashtable getAlarmsStateTokens(Hashtable elementList, boolean isVmTypeVDI, Hashtable StatewiseInfoForVDI) {
		Hashtable returnTable = new Hashtable();
		Hashtable elementListNew = new Hashtable();

		try {
			if (elementList != null && elementList.size() > 0) {
				elementListNew.putAll(elementList);
			}

			if (elementListNew != null && elementListNew.size() > 0) {
				List HIGHList = new LinkedList();
				List INTERMEDIATEList = new LinkedList();
				List LOWList = new LinkedList();
				List UNKNOWNList = new LinkedList();
				List GOODList = new LinkedList();
				List GRAYList = new LinkedList();

				Enumeration elements = elementListNew.keys();

				while (elements.hasMoreElements()) {
					String element = (String) elements.nextElement();
					String insideviewStatus = "";
					String state = (String) elementListNew.get(new String(element));

					if (isVmTypeVDI && state != null && !state.equalsIgnoreCase("GRAY")) {
						if (StatewiseInfoForVDI != null) {
							insideviewStatus = (String) StatewiseInfoForVDI.get(element);

							// Only a non-empty status overrides the state here.
							if (insideviewStatus != null && insideviewStatus.length() > 0) {
								state = insideviewStatus;
							}
						}
					}
       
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
			e.printStackTrace();
		}

		return returnTable;
	}

	
	/**
	 * Returns a two-item list. Item 0 is the bucket table, which has all six keys even for null or
	 * empty input. Item 1 is the resolved states in elementList order. tableMeasureRealState must
	 * be non-null once elementList has entries.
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
				String state = (String) tableMeasureRealState.get(element);

				// GRAY is matched case-sensitively here, so only an exact "GRAY" keeps the
				// override away. Any non-null status replaces state, even an empty one, which then
				// becomes GOOD below.
				if (isVmTypeVDI && state != null && !state.equals("GRAY")) {
					if (painterElementsInsideView != null) {
						insideviewStatus = (String) painterElementsInsideView.get(element);

						if (insideviewStatus != null) {
							state = insideviewStatus;
						}
					}
				}
				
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
	 * Same as the four-argument overload, plus a "_on_" key fallback when machineType is
	 * VmVdi_i_server.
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
				String state = (String) tableMeasureRealState.get(new String(element));

				if (isVmTypeVDI && state != null && !state.equals("GRAY")) {
					if (painterElementsInsideView != null) {
						insideviewStatus = (String) painterElementsInsideView.get(element);

						if (insideviewStatus != null) {
							state = insideviewStatus;
						}
					}

					// State is "" here only when the inside-view status or the measured state was
					// empty. The suffix search then looks for a key in painterElementsInsideView
					// ending in "_on_<element>".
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
		// Returns "" when the table is null or empty or no key matches. element must be non-null.
		String insideviewState = "";

		if (tableMeasureRealTypeInsideView != null && tableMeasureRealTypeInsideView.size() > 0) {
			element = element.toLowerCase();
			// Hashtable enumeration order is unspecified. When several keys match, as
			// "cpu_on_vm01" and "disk_on_vm01" both do for "vm01", which value is returned is not
			// fixed.
			Enumeration insideViewElements = tableMeasureRealTypeInsideView.keys();

			while (insideViewElements.hasMoreElements()) {
				String insideviewKey = (String) insideViewElements.nextElement();
				String insideviewElement = insideviewKey.toLowerCase();

				// The indexOf test only narrows the candidates. What counts is that the text after
				// the first "_on_" equals element ignoring case, so "Disk_on_VM01" matches "vm01"
				// but "Disk_on_VM012" does not.
				if (insideviewElement != null && insideviewElement.indexOf(element) > -1) {
					if (insideviewElement.indexOf("_on_") > -1) {
						insideviewElement = insideviewElement.substring(insideviewElement.indexOf("_on_") + 4);

						if (insideviewElement != null && insideviewElement.equalsIgnoreCase(element)) {
							insideviewState = (String) tableMeasureRealTypeInsideView.get(new String(insideviewKey));
							break;
						}
					}
				}
			}
		}

		return insideviewState;
	} 
	
}
