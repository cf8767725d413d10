package com.zenrero.monitor;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgName;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.eg.IniFile;
import com.eg.MappingNameSorter;
import com.zenrero.RemoteMethod;
import com.zenrero.User;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;
import zenrero.reporter.ErReportHelper;
import zenrero.reporter.ErUserData;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Remote-callable bean that builds the JSON option lists behind dashboard filters. The fields
 * user, userData, mappingInfo, sorter and monUtil are dereferenced without null checks, so they
 * must be set before any method is called.
 */
public class EgMonRemoteScriptingBean implements RemoteMethod {

	private User user;
	private ErUserData userData = null;
	EgMappingInfo mappingInfo = null;

	MappingNameSorter sorter;
	MonitorUtilities monUtil = null;

	/**
	 * Builds the category options for a dashboard together with the value to preselect.
	 * @param optionsFor
	 * @param dashBoardName
	 * @return JSON object holding "optionsForType" and "selectedTypeValue"
	 */
	public JSONObject getCategoryOptionsForTypeJSON(String optionsFor, String dashBoardName) {
		String selectedTypeValue = "";
		String iniFileName = "";
		String selectedComponentFilterType = "";
		JSONObject jsonObject = new JSONObject();

		IniFile iniFile = null;

		JSONArray optionsForType = new JSONArray();
		if (!StringUtils.isNull(optionsFor) && optionsFor.indexOf("Template") > -1) {
			iniFileName = EgInstallInfo.getInstallDir() + "/manager/config/eg_customtemplates.ini";
			iniFile = new IniFile(iniFileName);
			// Templates are keyed by login plus dashboard. Custom dashboards below use login +
			// "_multi_" + dashboard instead.
			String sectionName = user.getLoginID()+"_"+dashBoardName;
			String keyName = "Template_Associated_elements";
			selectedComponentFilterType = iniFile.getValue(sectionName, keyName);
			// Only the template branch strips a suffix. For example, "zone:Template" becomes
			// "zone" before the options are built.
			if (!StringUtils.isNull(optionsFor) && optionsFor.indexOf(":") > -1) {
				optionsFor = optionsFor.substring(0, optionsFor.indexOf(":"));
			}
			iniFile = null;

		} else {
			String sectionName = user.getLoginID() + "_multi_" + dashBoardName;
			iniFileName = EgInstallInfo.getInstallDir() + "/manager/config/eg_customdashboard.ini";
			iniFile = new IniFile(iniFileName);
			selectedComponentFilterType = iniFile.getValue(sectionName, "SelectedComponentFilterType");
			iniFile = null;
		}

		optionsForType = getCategoryOptionsForType(optionsFor, selectedComponentFilterType);

		jsonObject.put("optionsForType", optionsForType);



		// A stored value without a colon preselects the first option. getCategoryOptionsForType
		// always returns at least one entry, so that is either "ALL" or "-1".
		if (StringUtils.isNull(selectedComponentFilterType) || (selectedComponentFilterType != null && selectedComponentFilterType.indexOf(":") == -1)) {
			if (optionsForType != null && !optionsForType.isEmpty()) {
//select first value instead of By Components
				JSONObject c = (JSONObject) optionsForType.get(0);
				selectedTypeValue = (String) c.get("valueField");
			} else {
				selectedTypeValue = selectedComponentFilterType;
			}
		} else {
			selectedTypeValue = selectedComponentFilterType;
			// "zone:East" preselects "East". A leading colon fails "> 0", so ":East" is used
			// whole.
			if (selectedComponentFilterType.indexOf(":") > 0) {
				selectedTypeValue = selectedComponentFilterType.substring(selectedComponentFilterType.indexOf(":") + 1);
			}
		}
		jsonObject.put("selectedTypeValue", selectedTypeValue);

		return jsonObject;
	}

	/**
	 * Lists the user's zones, segments or services (with sites) as options, led by "All".
	 * @param optionsFor
	 * @return JSONArray
	 */
	public JSONArray getOptionsForType(String optionsFor) {
		JSONArray optionsForType = new JSONArray();
		List optionsMember_list = new ArrayList();

		if (!StringUtils.isNull(optionsFor)) {
			// Service options merge the user's services and sites into one list.
			if (optionsFor != null && optionsFor.equalsIgnoreCase("zone")) {
				optionsMember_list = user.getZones();
			} else if (optionsFor != null && optionsFor.equalsIgnoreCase("segment")) {
				optionsMember_list = user.getSegments();
			} else if (optionsFor != null && optionsFor.equalsIgnoreCase("service")) {
				optionsMember_list = user.getServices();
				optionsMember_list.addAll(user.getSites());			
				}
			
			}
		// With no members the list is a single "Not Applicable" entry valued "-1", with no "All".
		if (optionsMember_list == null || optionsMember_list.isEmpty()) {
			JSONObject jsonObject1 = new JSONObject();
			jsonObject1.put("displayField", mappingInfo.getTextDescription("monitor.common.Not Applicable"));
			jsonObject1.put("valueField", "-1");
			optionsForType.add(jsonObject1);
		}
		else{
			List sortingList = null;
			// Sorting happens before "All" is added, so "All" always stays first.
			Collections.sort(optionsMember_list, String.CASE_INSENSITIVE_ORDER);
			Iterator valuesIter = optionsMember_list.iterator();

			JSONObject jsonObject1 = new JSONObject();
			jsonObject1.put("displayField", "All");
			jsonObject1.put("valueField", "ALL");
			optionsForType.add(jsonObject1);
			while (valuesIter.hasNext()) {
				String selectedMember = (String) valuesIter.next();
				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put("displayField", selectedMember);
				jsonObject2.put("valueField", selectedMember);
				optionsForType.add(jsonObject2);
			}
		}

		return optionsForType;
	}
	
	/**
	 * Lists the members of the category type, narrowed to the last selected member where it applies.
	 * @param optionsFor
	 * @param lastSelectedType
	 * @return JSONArray
	 */
	public JSONArray getCategoryOptionsForType(String optionsFor, String lastSelectedType) {
		JSONArray optionsForType = new JSONArray();
		String selectedType = lastSelectedType;
		String selectedValue = lastSelectedType;
		List optionsMember_list = new ArrayList();
		// lastSelectedType is "type:value". With no colon, the selection falls back to
		// Components/ALL. For example, "segment:Retail" splits into type "segment" and value
		// "Retail". A leading colon fails the "> 0" test, so ":x" stays whole and no narrowing
		// applies.
		if (StringUtils.isNull(selectedType) || (selectedType != null && selectedType.indexOf(":") == -1)) {
			selectedType = "Components";
			selectedValue = "ALL";

		} else {
			if (selectedType.indexOf(":") > 0) {
				selectedValue = selectedType.substring(selectedType.indexOf(":") + 1);
				selectedType = selectedType.substring(0, selectedType.indexOf(":"));
			}
			// A Components selection never narrows by member, whatever value follows the colon.
			if(selectedType.equalsIgnoreCase("components")){
			selectedValue = "ALL";
			}
		}
		if (!StringUtils.isNull(optionsFor)) {
			if (optionsFor != null && optionsFor.equalsIgnoreCase("zone")) {
				optionsMember_list = user.getZones();
			} else if (optionsFor != null && optionsFor.equalsIgnoreCase("segment")) {
				optionsMember_list = user.getSegments();
			} else if (optionsFor != null && optionsFor.equalsIgnoreCase("service")) {
				optionsMember_list = user.getServices();
				optionsMember_list.addAll(user.getSites());
			}
		}
		// Narrowing runs only when the stored type is zone, segment or service. A specific value
		// keeps just the member equal to it, ignoring case, with duplicates dropped. If nothing
		// matches, the full list is kept. For example, "zone:East" with zones East and West gives
		// All, East.
		if (!selectedType.equalsIgnoreCase("components")) {
			if (selectedType.equalsIgnoreCase("zone") || selectedType.equalsIgnoreCase("segment") || selectedType.equalsIgnoreCase("service")) {
				List updatedOptionsMember_list = new ArrayList();
				if (optionsMember_list != null && !optionsMember_list.isEmpty()) {
					Iterator optionsMemberIter = optionsMember_list.iterator();
					while (optionsMemberIter.hasNext()) {
						String selectedMember = (String) optionsMemberIter.next();
						if (!selectedValue.equalsIgnoreCase("ALL")) {
							if (selectedMember != null && selectedValue != null && selectedValue.equalsIgnoreCase(selectedMember)) {
								if (updatedOptionsMember_list != null && !updatedOptionsMember_list.contains(selectedMember)) {
									updatedOptionsMember_list.add(selectedMember);
								}
							}
						}
					}
				}
				if (updatedOptionsMember_list != null && !updatedOptionsMember_list.isEmpty()) {
					optionsMember_list = new ArrayList();
					Iterator updatedOptionsMemberIter = updatedOptionsMember_list.iterator();
					while (updatedOptionsMemberIter.hasNext()) {
						optionsMember_list.add((String) updatedOptionsMemberIter.next());
					}
				}
				// A stored type that differs from optionsFor empties the list, so the result is
				// the single "Not Applicable" entry. For example, optionsFor "zone" with
				// "segment:Retail" stored. If optionsFor is null the list is already empty.
				if (!StringUtils.isNull(optionsFor)) {
					if (!optionsFor.equalsIgnoreCase(selectedType)) {
						optionsMember_list = new ArrayList();
					}
				}
			}
		}
		if (optionsMember_list == null || optionsMember_list.isEmpty()) {
			JSONObject jsonObject1 = new JSONObject();
			jsonObject1.put("displayField", mappingInfo.getTextDescription("monitor.common.Not Applicable"));
			jsonObject1.put("valueField", "-1");
			optionsForType.add(jsonObject1);
		} else {
			List sortingList = null;
			Collections.sort(optionsMember_list, String.CASE_INSENSITIVE_ORDER);
			Iterator valuesIter = optionsMember_list.iterator();
			JSONObject jsonObject1 = new JSONObject();
			jsonObject1.put("displayField", "All");
			jsonObject1.put("valueField", "ALL");
			optionsForType.add(jsonObject1);
			while (valuesIter.hasNext()) {
				String selectedMember = (String) valuesIter.next();
				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put("displayField", selectedMember);
				jsonObject2.put("valueField", selectedMember);
				optionsForType.add(jsonObject2);
			}

		}
		return optionsForType;
	}

	/**
	 * Returns the component types found under the given zone, segment or service.
	 * @param optionsFor
	 * @param memberType
	 * @return List
	 */
	public List getServerTypesForElement(String optionsFor, String memberType) {
		List optionsMember_list = new ArrayList();

			// The HashSet removes repeated types, so the returned list has no defined order.
			HashSet serverList = new HashSet();
			// optionsFor is matched case-sensitively here, unlike getOptionsForType, so "Zone"
			// yields an empty list.
			if (optionsFor != null && (optionsFor.equals("zone") || optionsFor.equals("segment") || optionsFor.equals("service"))) {
				if (optionsFor.equals("zone")) {
					List<String> componentsList = monUtil.getComponents("zone", memberType, true);
					if (componentsList != null && componentsList.size() > 0) {
						for (int i = 0; i < componentsList.size(); i++) {
							String component = (String) componentsList.get(i);
							// Every component string must contain ":". The type is the text before
							// the first colon, and an entry without one makes substring throw.
							String type = component.substring(0, component.indexOf(":"));
							serverList.add(type);
						}
					}

				} else if (optionsFor.equals("segment")) {
					List<String> componentsList = monUtil.getComponents("segment", memberType, true);
					if (componentsList != null && componentsList.size() > 0) {
						for (int i = 0; i < componentsList.size(); i++) {
							String component = (String) componentsList.get(i);
							String type = component.substring(0, component.indexOf(":"));
							serverList.add(type);
						}
					}

				} else if (optionsFor.equals("service")) {
					List<String> componentsList = monUtil.getComponents("service", memberType, true);
					if (componentsList != null && componentsList.size() > 0) {
						for (int i = 0; i < componentsList.size(); i++) {
							String component = (String) componentsList.get(i);
							String type = component.substring(0, component.indexOf(":"));
							serverList.add(type);
						}
					}
				}
			}
			if (serverList != null && serverList.size() > 0) {
				optionsMember_list.addAll(serverList);
			}

		return optionsMember_list;
	}

	/**
	 * Returns the components under the given zone, segment or service, filtered by type unless
	 * filterServer is "allTypes". Components with no third field get ":NULL" appended.
	 * @param optionsFor
	 * @param memberType
	 * @param filterServer
	 * @return List
	 */
	public List getServersForElement(String optionsFor, String memberType, String filterServer) {
		List optionsMember_list = new ArrayList();
		boolean allTypes = false;
		if (filterServer != null && filterServer.equalsIgnoreCase("allTypes")) {
			allTypes = true;
		}
			HashSet serverList = new HashSet();
			if (optionsFor != null && (optionsFor.equals("zone") || optionsFor.equals("segment") || optionsFor.equals("service"))) {
				if (optionsFor.equals("zone")) {
					List<String> componentsList = monUtil.getComponents("zone", memberType, true);
					if (componentsList != null && componentsList.size() > 0) {
						for (int i = 0; i < componentsList.size(); i++) {
							String component = (String) componentsList.get(i);
							String type = component.substring(0, component.indexOf(":"));
							// Types are compared to filterServer case-sensitively. "allTypes" in
							// any case disables the filter.
							if (allTypes || (type == null || type.equals(filterServer))) {
								String str = component.substring(component.indexOf(":") + 1, component.length());
								// Entries are padded to three fields. "Web:host1" becomes
								// "Web:host1:NULL", while "Web:host1:8080" is unchanged.
								if (str != null && str.indexOf(":") < 0) {
									component += ":NULL";
								}
								serverList.add(component);
							}
						}
					}

				} else if (optionsFor.equals("segment")) {
					List<String> componentsList = monUtil.getComponents("segment", memberType, true);
					if (componentsList != null && componentsList.size() > 0) {
						for (int i = 0; i < componentsList.size(); i++) {
							String component = (String) componentsList.get(i);
							String type = component.substring(0, component.indexOf(":"));
							if (allTypes || (type == null || type.equals(filterServer))) {
								String str = component.substring(component.indexOf(":") + 1, component.length());
								if (str != null && str.indexOf(":") < 0) {
									component += ":NULL";
								}
								serverList.add(component);
							}
						}
					}

				} else if (optionsFor.equals("service")) {
					List<String> componentsList = monUtil.getComponents("service", memberType, true);
					if (componentsList != null && componentsList.size() > 0) {
						for (int i = 0; i < componentsList.size(); i++) {
							String component = (String) componentsList.get(i);
							String type = component.substring(0, component.indexOf(":"));
							if (allTypes || (type == null || type.equals(filterServer))) {
								String str = component.substring(component.indexOf(":") + 1, component.length());
								if (str != null && str.indexOf(":") < 0) {
									component += ":NULL";
								}
								serverList.add(component);
							}
						}
					}
				}
			}
			if (serverList != null && serverList.size() > 0) {
				optionsMember_list.addAll(serverList);
			}

		return optionsMember_list;
	}

	/**
	 * Returns "highcharts" when the range lies within the CHART_TYPE limit configured in eg_ui.ini,
	 * otherwise "easycharts".
	 */
	public String getGraphType(String currentRange, String fromdate, String todate, String timeFrom, String timeTo, String formatDate) {
		String cannedDateRanges[] = { "Any", "1 hour", "3 hours", "6 hours", "9 hours", "12 hours", "15 hours", "18 hours", "21 hours", "24 hours",
				"2 days", "3 days", "4 days", "5 days", "6 days", "1 week", "2 weeks", "3 weeks", "4 weeks", "1 month", "2 months" };
		HashSet chartIn = new HashSet();
		String easyChart = "";
		String iniFileName = EgInstallInfo.getInstallDir() + "/manager/config/eg_ui.ini";
		IniFile iniUtilities = new IniFile(iniFileName);
		String currentLimit = iniUtilities.getValue("CHART_TYPE", "Timeline");
		if (currentRange != null && !(currentRange.equalsIgnoreCase("Any"))) {
			// The CHART_TYPE/Timeline value must be "<number> <unit>", for example "2 days".
			// Without a space, substring throws, and a non-numeric count makes parseInt throw. The
			// unit is recognised by its first two letters: ho, da, we or mo.
			String currentVal = currentLimit.substring(0, currentLimit.indexOf(" "));
			String currentTypeString = currentLimit.substring(currentLimit.indexOf(" ") + 1);
			int currentTypeInt = Integer.parseInt(currentVal);
			if (currentTypeString.startsWith("ho")) { // if you are checking for hours
				// Canned ranges are scanned from shortest to longest. "Any" and every range of a
				// finer unit are always accepted. Same-unit ranges are accepted up to the limit,
				// and the scan stops at an exact match. With "2 days" the accepted set is Any,
				// every hour range and 2 days. With "5 hours" it is Any, 1 hour and 3 hours.
				for (int j = 0; j < cannedDateRanges.length; j++) {
					String nextString = cannedDateRanges[j];
					if (nextString.equalsIgnoreCase("any")) {
						chartIn.add(nextString);
					} else {
						String val = nextString.substring(0, nextString.indexOf(" "));
						String typeString = nextString.substring(nextString.indexOf(" ") + 1);
						int typeInt = Integer.parseInt(val);
						if (typeString.startsWith("ho") && typeInt == currentTypeInt) {// if equal to max limit then highcharts
							chartIn.add(nextString);
							break;
						} else if (typeString.startsWith("ho") && typeInt <= currentTypeInt) {// if less than max limit then highcharts
							chartIn.add(nextString);
						}
					}
				}
			} else if (currentTypeString.startsWith("da")) { // if you are checking for day
				for (int j = 0; j < cannedDateRanges.length; j++) {
					String nextString = cannedDateRanges[j];
					if (nextString.equalsIgnoreCase("any")) {
						chartIn.add(nextString);
					} else {
						String val = nextString.substring(0, nextString.indexOf(" "));
						String typeString = nextString.substring(nextString.indexOf(" ") + 1);
						int typeInt = Integer.parseInt(val);
						if (typeString.startsWith("ho")) {// if less than max limit then highcharts
							chartIn.add(nextString);
						} else if (typeString.startsWith("da") && typeInt == currentTypeInt) {// if equal to max limit then highcharts
							chartIn.add(nextString);
							break;
						} else if (typeString.startsWith("da") && typeInt <= currentTypeInt) {// if less than max limit then highcharts
							chartIn.add(nextString);
						}
					}
				}
			} else if (currentTypeString.startsWith("we")) { // if you are checking for week
				for (int j = 0; j < cannedDateRanges.length; j++) {
					String nextString = cannedDateRanges[j];
					if (nextString.equalsIgnoreCase("any")) {
						chartIn.add(nextString);
					} else {
						String val = nextString.substring(0, nextString.indexOf(" "));
						String typeString = nextString.substring(nextString.indexOf(" ") + 1);
						int typeInt = Integer.parseInt(val);

						if (typeString.startsWith("ho") || typeString.startsWith("da")) {// if less than max limit then highcharts
							chartIn.add(nextString);
						} else if (typeString.startsWith("we") && typeInt == currentTypeInt) {// if equal to max limit then highcharts
							chartIn.add(nextString);
							break;
						} else if (typeString.startsWith("we") && typeInt <= currentTypeInt) {// if less than max limit then highcharts
							chartIn.add(nextString);
						}
					}
				}
			} else if (currentTypeString.startsWith("mo")) { // if you are checking for month
				for (int j = 0; j < cannedDateRanges.length; j++) {
					String nextString = cannedDateRanges[j];
					if (nextString.equalsIgnoreCase("any")) {
						chartIn.add(nextString);
					} else {
						String val = nextString.substring(0, nextString.indexOf(" "));
						String typeString = nextString.substring(nextString.indexOf(" ") + 1);
						int typeInt = Integer.parseInt(val);

						if (typeString.startsWith("ho") || typeString.startsWith("da") || typeString.startsWith("we")) {// if less than max limit then
																														// highcharts
							chartIn.add(nextString);
						} else if (typeString.startsWith("mo") && typeInt == currentTypeInt) {// if equal to max limit then highcharts
							chartIn.add(nextString);
							break;
						} else if (typeString.startsWith("mo") && typeInt <= currentTypeInt) {// if less than max limit then highcharts
							chartIn.add(nextString);
						}
					}
				}
			}
			// contains is case-sensitive, so a range like "1 Hour" falls back to easycharts.
			easyChart = chartIn != null && chartIn.contains(currentRange) ? "highcharts" : "easycharts";
		} else if (currentRange == null) {
			String def = "1 hour";
			for (int i = 0; i < cannedDateRanges.length; i++) {
				chartIn.add(cannedDateRanges[i]);
			}
			easyChart = chartIn != null && chartIn.contains(def) ? "highcharts" : "easycharts";
		} else if (currentRange != null && currentRange.equalsIgnoreCase("Any")) {
			for (int i = 0; i < cannedDateRanges.length; i++) {
				chartIn.add(cannedDateRanges[i]);
			}
			easyChart = chartIn != null && chartIn.contains(currentRange) ? "highcharts" : "easycharts";
		}
		String currentFromDate = DateUtil.changeDateFormat(fromdate, formatDate, "MM/dd/yyyy");
		String currentToDate = DateUtil.changeDateFormat(todate, formatDate, "MM/dd/yyyy");
		String fromTimeWithDate = currentFromDate + " " + timeFrom + ":00:00";
		String toTimeWithDate = currentToDate + " " + timeTo + ":00:00";
		return easyChart;

	}

	/**
	 * @return tab-separated list of the analysis options available to the user
	 * @throws Exception
	 */
	@Override
	public String getAnalysisBy() throws Exception {
		// "Component" is always offered. After the case-insensitive sort, the order is Component,
		// Segment, Service, Zone, each present only if the user has some. For example, a user with
		// zones and sites gets Component, Service, Zone.
		ArrayList analyBy = new ArrayList();

		try {
			// get User zones, services and segments. if zones/services/segments exist
			// for the user, include that in
			// the display.
			User usr = userData.usr;

			// Zones come from the user, while segments and services come from userData, where
			// services are its sites.
			Vector zones = new Vector(), services = new Vector(), segments = new Vector();
			zones.addAll(usr.getZones());
			segments = userData.getSegments();
			services = userData.getSites();

			if (zones != null && zones.size() > 0) {
				analyBy.add("Zone");
			}
			if (services != null && services.size() > 0) {
				analyBy.add("Service");
			}
			if (segments != null && segments.size() > 0) {
				analyBy.add("Segment");
			}
			analyBy.add("Component");
			Collections.sort(analyBy, String.CASE_INSENSITIVE_ORDER);

		}

		catch (Exception e) {
			System.out.println("Exception in EgMonremoteScriptingBean--------->");
		}
		return combine(analyBy, "\t");

	}

	/**
	 * Lists the tests of the layer mapped to compType in eg_external.ini. Only tests in the master
	 * list that are not config tests are kept. The result always starts with a "-1" prompt entry.
	 */
	public JSONArray getInsideViewTestsForComponentTypeJSON(String compType) {
		ErReportHelper reportHelper = new ErReportHelper();
		EgTablesInfo tablesInfo = new EgTablesInfo("manager");
		EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
		JSONArray optionsForType = new JSONArray();
		StringBuffer whereClauseBuffer = new StringBuffer();
		ArrayList insideViewTests = new ArrayList();
		Vector masterTestList = reportHelper.getAllMetaTests();

		String iniFileName = EgInstallInfo.getInstallDir() + "/manager/config/eg_external.ini";
		IniFile iniFile = new IniFile(iniFileName);
		String layerName = iniFile.getValue("VMSearch_InsideviewLayer", compType);
		List testsForAppLayer = tablesInfo.getTestsForLayer(layerName, compType);
		String s = null;
		if (testsForAppLayer != null && testsForAppLayer.size() > 0) {
			for (int i = 0; i < testsForAppLayer.size(); i++) {
				s = (String) testsForAppLayer.get(i);
				if (masterTestList.contains(s)) {
					if (!EgInstallInfo.isConfigTest(s))
						insideViewTests.add(s);
				}
			}
		}

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("displayField", mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a test"));
		jsonObject.put("valueField", "-1");
		optionsForType.add(jsonObject);

		if (insideViewTests != null && !insideViewTests.isEmpty()) {
			String testName = "";
			String nvNameLocal = "";

			// The sorter yields EgName entries. The value is the actual test name, and the label
			// comes from the local name.
			ArrayList sortedTestList = sorter.getSortedTestList(insideViewTests);
			for (Iterator iterator = sortedTestList.iterator(); iterator.hasNext();) {
				EgName egName = (EgName) iterator.next();

				testName = egName.getActualName();
				nvNameLocal = egName.getLocalName();

				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put("displayField", mappingInfo.getTestDescription(nvNameLocal));
				jsonObject2.put("valueField", testName);
				optionsForType.add(jsonObject2);

			}

		}

		return optionsForType;
	}

	/**
	 * Builds the end-user test choices for compType. The layer value may list several layers
	 * separated by commas. A null value from either ini lookup makes StringTokenizer throw.
	 */
	public JSONArray getInsideViewTestsForComponentTypeJSONForEndUser(String compType, String parmName) {
		ErReportHelper reportHelper = new ErReportHelper();
		EgTablesInfo tablesInfo = new EgTablesInfo("manager");
		EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
		JSONArray optionsForType = new JSONArray();
		StringBuffer whereClauseBuffer = new StringBuffer();
		ArrayList insideViewTests = new ArrayList();
		Vector masterTestList = reportHelper.getAllMetaTests();

		String iniFileName = EgInstallInfo.getInstallDir() + "/manager/config/eg_endUserDetails.ini";
		IniFile iniFile = new IniFile(iniFileName);
		String layerName = iniFile.getValue("USER_DESKTOP_CONFIG_LAYERS", compType);

		String testsForType = iniFile.getValue("USER_DESKTOP_TYPES_TEST_CONFIG", parmName);
		// Only the part before the first colon is a comma-separated test list. For example,
		// "A,B:x" gives A and B.
		if (testsForType != null && testsForType.indexOf(":") > -1) {
			testsForType = testsForType.substring(0, testsForType.indexOf(":"));
		}

		ArrayList testListForType = new ArrayList();
		StringTokenizer parmNames = new StringTokenizer(testsForType, ",");
		while (parmNames.hasMoreTokens()) {
			testListForType.add(parmNames.nextToken());
		}

		List testsForAppLayer = new ArrayList();
		StringTokenizer layerTokens = new StringTokenizer(layerName, ",");
		while (layerTokens.hasMoreTokens()) {
			// Tests from all listed layers are concatenated, so a test found in two layers appears
			// twice.
			testsForAppLayer.addAll(tablesInfo.getTestsForLayer(layerTokens.nextToken(), compType));
		}

		String s = null;
		if (testsForAppLayer != null && testsForAppLayer.size() > 0) {
			for (int i = 0; i < testsForAppLayer.size(); i++) {
				s = (String) testsForAppLayer.get(i);
				if (masterTestList.contains(s)) {
					// For VDI, ESX, AWS, PDESK and IGEL, tests are picked by the "Vmg" prefix, and
					// IGEL also takes the "IGEL" prefix. These prefixes are case-sensitive. Other
					// types take only the tests listed for them.
					if (parmName != null && (parmName.equalsIgnoreCase("VDI") || parmName.equalsIgnoreCase("ESX") || parmName.equalsIgnoreCase("AWS") || parmName.equalsIgnoreCase("PDESK")||parmName.equalsIgnoreCase("IGEL"))) {
						if ((!EgInstallInfo.isConfigTest(s)) && s.startsWith("Vmg")) {
							insideViewTests.add(s);
						}else if((!EgInstallInfo.isConfigTest(s)) && parmName.equalsIgnoreCase("IGEL") && s.startsWith("IGEL")){
								insideViewTests.add(s);
						}
					} else if (!EgInstallInfo.isConfigTest(s) && testListForType.contains(s)) {
						insideViewTests.add(s);
					}
				}
			}
		}

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("displayField", mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a test"));
		jsonObject.put("valueField", "-1");
		optionsForType.add(jsonObject);

		if (insideViewTests != null && !insideViewTests.isEmpty()) {
			String testName = "";
			String nvNameLocal = "";

			ArrayList sortedTestList = sorter.getSortedTestList(insideViewTests);
			for (Iterator iterator = sortedTestList.iterator(); iterator.hasNext();) {
				EgName egName = (EgName) iterator.next();

				testName = egName.getActualName();
				nvNameLocal = egName.getLocalName();

				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put("displayField", mappingInfo.getTestDescription(nvNameLocal));
				jsonObject2.put("valueField", testName);
				optionsForType.add(jsonObject2);

			}

		}

		return optionsForType;
	}

	/**
	 * The key's value is comma-separated "test:..." entries. The test names are returned with a
	 * "-1" prompt first.
	 */
	public JSONArray getTestsForDeleteComponentTypeJSONForEndUser(String section, String key) {
		ErReportHelper reportHelper = new ErReportHelper();
		EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
		JSONArray optionsForType = new JSONArray();

		String iniFileName = EgInstallInfo.getInstallDir() + "/manager/config/eg_endUserDetails.ini";
		IniFile iniFile = new IniFile(iniFileName);
		ArrayList testNames = new ArrayList();

		String valueOfKey = iniFile.getValue(section, key);
		StringTokenizer teststring = new StringTokenizer(valueOfKey, ",");

		while (teststring.hasMoreTokens()) {

			String testString = teststring.nextToken();
			StringTokenizer testTokens = new StringTokenizer(testString, ":");
			// Entries with more than three colon-separated fields are skipped. StringTokenizer
			// ignores empty fields, so "A::b" counts as two. Given "Cpu:x:y,Cpu:z,Mem:a:b:c", only
			// Cpu is returned.
			if (testTokens.countTokens() > 3) {
				continue;
			}
			// An entry without a colon makes substring throw here.
			String testName = testString.substring(0, testString.indexOf(":"));

			// Repeated test names are kept once, in first-seen order.
			if (!testNames.contains(testName)) {
				testNames.add(testName);
			}
		}

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("displayField", mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a test"));
		jsonObject.put("valueField", "-1");
		optionsForType.add(jsonObject);

		if (testNames != null && !testNames.isEmpty()) {
			String testName = "";
			String nvNameLocal = "";
			ArrayList sortedTestList = sorter.getSortedTestList(testNames);
			for (Iterator iterator = sortedTestList.iterator(); iterator.hasNext();) {
				EgName egName = (EgName) iterator.next();
				testName = egName.getActualName();
				nvNameLocal = egName.getLocalName();

				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put("displayField", mappingInfo.getTestDescription(nvNameLocal));
				jsonObject2.put("valueField", testName);
				optionsForType.add(jsonObject2);

			}

		}

		return optionsForType;
	}

}
