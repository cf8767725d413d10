package com.zenrero.monitor;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgName;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.eg.EgUtils;
import com.eg.IniFile;
import com.eg.MappingNameSorter;
import com.zenrero.RemoteMethod;
import com.zenrero.User;
import com.zenrero.util.StringUtils;
import zenrero.reporter.ErInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class EgMonRemoteScriptingBean implements RemoteMethod {

	MappingNameSorter sorter;
	EgMappingInfo mappingInfo = null;
	private User user;

	public JSONArray getMeasuresJSONForTest(String testName,
			String isUnitsEnabled, String measurePanelId,
			String dashBoardNickName) {

		String customDashBoardIniFileName = "eg_customdashboard.ini";
		HashMap<String,String> measureLabels = new HashMap<String,String>();

		if (!StringUtils.isNull(dashBoardNickName)
				&& !StringUtils.isNull(measurePanelId)
				&& measurePanelId.startsWith("liveMeasuresBox")) {
			String installDir = EgInstallInfo.getInstallDir();
			String configDir = installDir + "/manager/config/";
			IniFile iniFile = new IniFile(configDir
					+ customDashBoardIniFileName);

			String dashBoardLoginID = this.user.getLoginID();

			ArrayList dashboardNickLoginArray = null;
			dashboardNickLoginArray = EgUtils.egTokenizer(dashBoardNickName,
					"|USRSEP|", false, false, false);

			if (dashboardNickLoginArray != null
					&& dashboardNickLoginArray.size() == 2) {
				dashBoardNickName = (String) dashboardNickLoginArray.get(0);
				dashBoardLoginID = (String) dashboardNickLoginArray.get(1);
			}
			String measureConfig = iniFile.getValue(dashBoardLoginID + "_multi_" + dashBoardNickName,
					measurePanelId + "_Config");

			if (!StringUtils.isNull(measureConfig)) {

				ArrayList list = EgUtils.egTokenizer(measureConfig, "|@|", false, false,false);

				String sensorsWithLabels = "";
				if (list != null && list.size() == 3) {
					sensorsWithLabels =  (String) list.get(1);
				}
				StringTokenizer sensorLabelTokens = new StringTokenizer(sensorsWithLabels, ",");

				// Each entry is "label$test:measure"; map the measure to its custom label
				for(int i = 0, total = sensorLabelTokens.countTokens(); i < total; i++ ){
					String sensorLabelName = sensorLabelTokens.nextToken();
					if(sensorLabelName != null && sensorLabelName.indexOf("$") != -1){
						String sensorName = sensorLabelName.substring(sensorLabelName.indexOf("$") + 1);
						int sensorNameIndex = sensorName.indexOf(":");
						String labelName = sensorLabelName.substring(0, sensorLabelName.indexOf("$"));
						measureLabels.put(sensorName.substring(sensorNameIndex + 1), labelName);
					}
				}
			}
		}

		String dashboardConfigIni = "eg_dashboardConfig.ini";
		String installDir = EgInstallInfo.getInstallDir();
		String configDir = installDir + "/manager/config/";
		IniFile iniFile = new IniFile(configDir+dashboardConfigIni);

		JSONArray items = new JSONArray();

		TreeMap availableTestsOrMeasuresSortedMap = new TreeMap(new Comparator(){
			public int compare(Object o1,Object o2) {
				int caseSensitiveResult = ((String)o1).compareToIgnoreCase((String)o2);
				if(caseSensitiveResult == 0)
					return ((String)o1).compareTo((String)o2);
				return caseSensitiveResult;
			}

		});

		String testOrMonitor = testName.trim();
		ErInfo erInfo = new ErInfo();

		int isMeasure = 1;
		Vector measuresForTest = erInfo.getMeasuresForTest(isMeasure, testOrMonitor);
		String compType = "";
		String selectedCompName = "";
		List availableComponentsForType = new ArrayList();
		List selectedComponentsForType = new ArrayList();

		boolean shouldDisplayUnits=false;
		EgTablesInfo tablesInfo = null;

		if(isUnitsEnabled != null && isUnitsEnabled.equals("true")){
			tablesInfo = new EgTablesInfo("manager");
			shouldDisplayUnits=true;
		}
		if(measuresForTest != null ) {
			Collections.sort(measuresForTest, String.CASE_INSENSITIVE_ORDER);
			ArrayList nameList = sorter.getSortedTestList(measuresForTest);
			for(int nameIter = 0; nameIter < nameList.size(); nameIter++){
				EgName name = (EgName)nameList.get(nameIter);
				String actualTestName = name.getActualName();
				String localName = name.getLocalName();
				if(shouldDisplayUnits){
					String unit = tablesInfo.getUnitForMeasure(testOrMonitor, actualTestName);
					if(!StringUtils.isNull(unit)){
						localName = mappingInfo.getMeasureDescription(testOrMonitor, actualTestName)+"" +
						" ("+unit+")";
						actualTestName = actualTestName + "|" + unit;
					}
				}else{
					if(measureLabels != null && !measureLabels.isEmpty() && measureLabels.containsKey(actualTestName)){
						localName = (String)measureLabels.get(actualTestName);
					}else{
						localName = mappingInfo.getMeasureDescription(testOrMonitor,actualTestName);
					}
				}
				availableTestsOrMeasuresSortedMap.put(localName, actualTestName);
			}

			Set availableTestsOrMeasuresSet = availableTestsOrMeasuresSortedMap.entrySet();
			Iterator availableTestsOrMeasuresIter = availableTestsOrMeasuresSet.iterator();
			while(availableTestsOrMeasuresIter.hasNext()){
				Map.Entry availableTestsEntry = (Map.Entry) availableTestsOrMeasuresIter.next();
				String key = (String)availableTestsEntry.getKey();
				String value = (String)availableTestsEntry.getValue();
				JSONObject displayOption = new JSONObject();
				displayOption.put("displayField", key);
				displayOption.put("valueField", value);
				items.add(displayOption);
			}
		}
		return items;
	}

	public JSONObject getMeasuresAsJSONForTest(String testName) {
		return  getMeasuresAsJSONForTest(testName,"");
	}

	public JSONObject getMeasuresAsJSONForTest(String testName,String isUnitsEnabled) {
		JSONObject measuresJson = new JSONObject();
		boolean shouldDisplayUnits=false;
		EgTablesInfo tablesInfo = null;
		if(isUnitsEnabled != null && isUnitsEnabled.equals("true")){
			tablesInfo = new EgTablesInfo("manager");
			shouldDisplayUnits=true;
		}


		JSONArray items = new JSONArray();

		String testOrMonitor = testName.trim();
		ErInfo erInfo = new ErInfo();

		int isMeasure = 1;
		Vector measuresForTest = erInfo.getMeasuresForTest(isMeasure, testOrMonitor);

		String compType = "";
		String selectedCompName = "";
		ArrayList availableComponentsForType = new ArrayList();
		ArrayList selectedComponentsForType = new ArrayList();
		ArrayList measuresForTestList = new ArrayList();

		if(measuresForTest != null ) {
			Collections.sort(measuresForTest, String.CASE_INSENSITIVE_ORDER);

			Iterator iter = measuresForTest.iterator();
			while(iter.hasNext()) {
				String temp = (String)iter.next();
				temp = testOrMonitor+":"+temp;
				measuresForTestList.add(temp);
			}

			ArrayList nameList = sorter.getSortedMeasureList(measuresForTestList);



			for(int nameIter = 0; nameIter < nameList.size(); nameIter++){
				EgName name = (EgName)nameList.get(nameIter);
				String actualName = name.getActualName();
				String localName = name.getLocalName();
				if(shouldDisplayUnits){
					String unit = tablesInfo.getUnitForMeasure(testOrMonitor, actualName);
					if(unit != null && !(unit.trim().equals("%") || unit.trim().equalsIgnoreCase("percent"))){
						continue;
					}
				}

				JSONObject displayOption = new JSONObject();
				displayOption.put("displayField", mappingInfo.getMeasureDescription(testOrMonitor,actualName));
				displayOption.put("valueField", actualName);
				items.add(displayOption);
			}
		}
		measuresJson.put("measureOpts",items);
		return  measuresJson;
	}

	public JSONObject getCompTypesForPieChartTemplate(String templateName, String dashBoardNickName) {
		String specsToExclude = "";
		if(!StringUtils.isNull(templateName)){
			int hashIndex = templateName.indexOf("#");
			int colonIndex = templateName.indexOf(":");
			if(hashIndex > 0 && colonIndex > 0){
				specsToExclude = templateName.substring(hashIndex + 1, colonIndex);
			}
		}
		EgSpecsInfo specsInfo = new EgSpecsInfo("manager");

		JSONObject dropDown = new JSONObject();
		List selectedServers = null;
		try {
			JSONArray opts = new JSONArray();
			ArrayList availableComponentsForType = new ArrayList();
			if(!StringUtils.isNull(dashBoardNickName)){
				String customDashBoardIniFileName = "eg_customdashboard.ini";
				String installDir = EgInstallInfo.getInstallDir();
				String configDir = installDir + "/manager/config/";
				IniFile iniFile = new IniFile(configDir
						+ customDashBoardIniFileName);

				String dashBoardLoginID = this.user.getLoginID();
				ArrayList dashboardNickLoginArray = null;

				dashboardNickLoginArray = EgUtils.egTokenizer(dashBoardNickName,
						"|USRSEP|", false, false, false);

				if (dashboardNickLoginArray != null
						&& dashboardNickLoginArray.size() == 2) {
					dashBoardNickName = (String) dashboardNickLoginArray.get(0);
					dashBoardLoginID = (String) dashboardNickLoginArray.get(1);
				}

				List<String> selectedFilters = null;
				String compFilterType = "SelectedComponentFilterType";
				String selectedComponentFilterType = iniFile.getValue(dashBoardLoginID + "_multi_"+dashBoardNickName,compFilterType);
				String filterByElementName = null;

				if(!StringUtils.isNull(selectedComponentFilterType) && !(selectedComponentFilterType == null || selectedComponentFilterType.indexOf(":") == -1)){
					if(selectedComponentFilterType.indexOf(":") > 0){
						filterByElementName = selectedComponentFilterType.substring(0,selectedComponentFilterType.indexOf(":"));
						selectedComponentFilterType = selectedComponentFilterType.substring(selectedComponentFilterType.indexOf(":") + 1);
					}
				}else{
					filterByElementName = "Components";
				}
				if(filterByElementName != null && (filterByElementName.equals("zone") || filterByElementName.equals("segment") || filterByElementName.equals("service"))){
					selectedServers = getServerTypesForElement(filterByElementName,selectedComponentFilterType);
				}else{
					selectedServers = user.getAllServerType();
				}
			}else{
				selectedServers = user.getAllServerType();
			}

			if(selectedServers == null || selectedServers.isEmpty()){
				JSONObject option = new JSONObject();
				option.put("displayField",this.mappingInfo.getTextDescription("admin.minmax.Not Available"));
				option.put("valueField", "-1");
				opts.add(option);
			}else{
				JSONObject option1 = new JSONObject();
				option1.put("displayField",this.mappingInfo.getTextDescription("admin.minmax.Please choose a Component Type"));
				option1.put("valueField", "-1");
				opts.add(option1);
				ArrayList sortedSelectedServers = sorter.getSortedCompTypeList(selectedServers);
				for(int i = 0; i < sortedSelectedServers.size(); i++){
					EgName egName = (EgName)sortedSelectedServers.get(i);
					String serverType = egName.getActualName();
					String serverLocalName = egName.getLocalName();
					boolean isTestRelevantForServer = specsInfo.isTestRelevantForServer(serverType, specsToExclude);
					if(isTestRelevantForServer && !serverLocalName.equalsIgnoreCase("Host_system")){
						JSONObject option = new JSONObject();
						option.put("displayField",serverLocalName);
						option.put("valueField", serverType);
						opts.add(option);
					}
				}
			}
			selectedServers = null;

			dropDown.put("compTypeOpts",opts);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return dropDown;
	}

	public JSONArray getServerTypesJSONForTest(String testNameOrAllServers,String displayAllTypes, String dashBoardNickName) {

		EgSpecsInfo specsInfo = new EgSpecsInfo("manager");

		JSONArray opts = new JSONArray();
		List selectedServers = new ArrayList();
		if(!StringUtils.isNull(dashBoardNickName)){
			String customDashBoardIniFileName = "eg_customdashboard.ini";
			String installDir = EgInstallInfo.getInstallDir();
			String configDir = installDir + "/manager/config/";
			IniFile iniFile = new IniFile(configDir
					+ customDashBoardIniFileName);

			String dashBoardLoginID = this.user.getLoginID();
			ArrayList dashboardNickLoginArray = null;
			dashboardNickLoginArray = EgUtils.egTokenizer(dashBoardNickName,
					"|USRSEP|", false, false, false);

			if (dashboardNickLoginArray != null
					&& dashboardNickLoginArray.size() == 2) {
				dashBoardNickName = (String) dashboardNickLoginArray.get(0);
				dashBoardLoginID = (String) dashboardNickLoginArray.get(1);
			}
			List<String> selectedFilters = null;
			String compFilterType = "SelectedComponentFilterType";
			String selectedComponentFilterType = iniFile.getValue(dashBoardLoginID + "_multi_"+dashBoardNickName,compFilterType);
			String filterByElementName = null;
			if(!StringUtils.isNull(selectedComponentFilterType) && !(selectedComponentFilterType == null || selectedComponentFilterType.indexOf(":") == -1)){
				if(selectedComponentFilterType.indexOf(":") > 0){
					filterByElementName = selectedComponentFilterType.substring(0,selectedComponentFilterType.indexOf(":"));
					selectedComponentFilterType = selectedComponentFilterType.substring(selectedComponentFilterType.indexOf(":") + 1);
				}
			}else{
				filterByElementName = "Components";
			}
			if(filterByElementName != null && (filterByElementName.equals("zone") || filterByElementName.equals("segment") || filterByElementName.equals("service"))){
				selectedServers = getServerTypesForElement(filterByElementName,selectedComponentFilterType);
			}else{
				selectedServers = user.getAllServerType();
			}
		}else{
			selectedServers = user.getAllServerType();
		}
		if(selectedServers == null || selectedServers.isEmpty()){
			JSONObject option = new JSONObject();
			option.put("displayField",this.mappingInfo.getTextDescription("admin.minmax.Not Available"));
			option.put("valueField", "-1");
			opts.add(option);
		}else{
			JSONObject option1 = new JSONObject();
			option1.put("displayField",this.mappingInfo.getTextDescription("admin.minmax.Please choose a Component Type"));
			option1.put("valueField", "-1");
			opts.add(option1);

			if(displayAllTypes != null && displayAllTypes.equalsIgnoreCase("true")){
				//All Types option to be displayed
				JSONObject option2 = new JSONObject();
				option2.put("displayField",this.mappingInfo.getTextDescription("monitor.common.All Types"));
				option2.put("valueField", "allTypes");
				opts.add(option2);
			}
			ArrayList sortedSelectedServers = sorter.getSortedCompTypeList(selectedServers);
			for(int i = 0; i < sortedSelectedServers.size(); i++){
				EgName egName = (EgName)sortedSelectedServers.get(i);
				String serverType = egName.getActualName();
				String serverLocalName = egName.getLocalName();
				boolean isTestRelevantForServer = specsInfo.isTestRelevantForServer(serverType, testNameOrAllServers);
				if(isTestRelevantForServer && !serverLocalName.equalsIgnoreCase("Host_system")){
					JSONObject option = new JSONObject();
					option.put("displayField",serverLocalName);
					option.put("valueField", serverType);
					opts.add(option);
				}
			}
		}
		selectedServers = null;
		return opts;
	}

	public JSONObject getServerTypesJSONForTemplate() {
		JSONObject dropDown = new JSONObject();
		EgSpecsInfo specsInfo = new EgSpecsInfo("manager");

		JSONArray opts = new JSONArray();
		List selectedServers = new ArrayList();
		selectedServers = user.getAllServerType();

		if(selectedServers == null || selectedServers.isEmpty()){
			JSONObject option = new JSONObject();
			option.put("displayField",this.mappingInfo.getTextDescription("admin.minmax.Not Available"));
			option.put("valueField", "-1");
			opts.add(option);
		}else{

			JSONObject option = new JSONObject();
			//Added All option
			option = new JSONObject();
			option.put("displayField",this.mappingInfo.getTextDescription("monitor.common.All"));
			option.put("valueField", "ALL");
			opts.add(option);

			ArrayList sortedSelectedServers = sorter.getSortedCompTypeList(selectedServers);
			for(int i = 0; i < sortedSelectedServers.size(); i++){
				EgName egName = (EgName)sortedSelectedServers.get(i);
				String serverType = egName.getActualName();
				String serverLocalName = egName.getLocalName();
				if(serverLocalName.equalsIgnoreCase("Host_system")){
					continue;
				}
				JSONObject option1 = new JSONObject();
				option1.put("displayField",serverLocalName);
				option1.put("valueField", serverType);
				opts.add(option1);
			}
		}
		selectedServers = null;

		dropDown.put("optionsForType",opts);
		return dropDown;
	}

	public JSONObject getCompTypeAndMeasuresJSONForTest(String testOrMonitor) {
		return getCompTypeAndMeasuresJSONForTest(testOrMonitor , "", "", "");
	}

	public JSONObject getCompTypeAndMeasuresJSONForTest(String testOrMonitor , String displayAllTypes, String dashBoardNickName) {
		return getCompTypeAndMeasuresJSONForTest(testOrMonitor , displayAllTypes, dashBoardNickName, "");
	}

	public JSONObject getCompTypeAndMeasuresJSONForTest(String testOrMonitor , String displayAllTypes, String dashBoardNickName, String nickName) {
		// Get the measure information
		JSONArray measures = getMeasuresJSONForMyDashboardTestSelection(testOrMonitor,"",dashBoardNickName,nickName);
		JSONArray compTypes = getServerTypesJSONForTest(testOrMonitor,displayAllTypes,dashBoardNickName);

		JSONObject measuresAndCompTypes = new JSONObject();
		measuresAndCompTypes.put("measureOpts",measures);
		measuresAndCompTypes.put("compTypeOpts",compTypes);
		return measuresAndCompTypes;
	}

	public JSONArray getCompsJSONForTest(String testOrMonitor) {
		EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
		JSONArray opts = new JSONArray();

		List availableServers = new ArrayList();
		availableServers = user.getServers(false);
		if(availableServers == null || availableServers.isEmpty()){
			JSONObject option = new JSONObject();
			option.put("displayField",this.mappingInfo.getTextDescription("admin.minmax.Not Available"));
			option.put("valueField", "-1");
			opts.add(option);
		}else{
			JSONObject option1 = new JSONObject();
			ArrayList sortedServers = sorter.getSortedCompTypesWithNick(availableServers);
			for(int i = 0; i < sortedServers.size(); i++){
				String serverType = (String)sortedServers.get(i);
				if(serverType == null)
					continue;

				int indexPresent = serverType.indexOf(":");
				if(indexPresent <= 0){
					continue;
				}

				serverType = serverType.substring(0,indexPresent);
				String serverName = ((String)sortedServers.get(i)).substring(indexPresent + 1);
				boolean isTestRelevantForServer = specsInfo.isTestRelevantForServer(serverType, testOrMonitor);
				if(isTestRelevantForServer && !serverType.equalsIgnoreCase("Host_system")){
					if(serverName != null && serverName.endsWith(":NULL")){
						indexPresent = serverName.indexOf(":");
						serverName = serverName.substring(0,indexPresent);
					}
					JSONObject option = new JSONObject();
					option.put("displayField",mappingInfo.getComponentTypeDescription(serverType)+":"+serverName);
					option.put("valueField", sortedServers.get(i));
					opts.add(option);
				}
			}
		}
		availableServers = null;
		return opts;
	}

	public JSONObject getCompsAndMeasuresJSONForTest(String testName) {
		// Get the measure information
		JSONArray measures = getMeasuresJSONForTest(testName);
		// Get the components the test applies to.
		JSONArray components = getCompsJSONForTest(testName);

		JSONObject measuresAndComps = new JSONObject();
		measuresAndComps.put("measureOpts",measures);
		measuresAndComps.put("compsOpts",components);
		return measuresAndComps;
	}

	public JSONArray getMeasuresJSONForMyDashboardTestSelection(String testOrMonitor, String isUnitsEnabled, String dashBoardNickName,String nickName) {

		String customDashBoardIniFileName = "eg_customdashboard.ini";
		String installDir = EgInstallInfo.getInstallDir();
		String configDir = installDir + "/manager/config/";
		IniFile iniFile = new IniFile(configDir + customDashBoardIniFileName);

		JSONArray items = new JSONArray();

		TreeMap availableMeasuresSortedMap = new TreeMap(new Comparator() {
			public int compare(Object o1, Object o2) {
				int caseSensitiveResult = ((String) o1)
						.compareToIgnoreCase((String) o2);
				if (caseSensitiveResult == 0)
					return ((String) o1).compareTo((String) o2);
				return caseSensitiveResult;
			}

		});

		testOrMonitor = testOrMonitor.trim();
		ErInfo erInfo = new ErInfo();

		int isMeasure = 1;
		Vector measuresForTest = erInfo.getMeasuresForTest(isMeasure,
				testOrMonitor);
		String compType = "";
		String selectedCompName = "";
		ArrayList availableComponentsForType = new ArrayList();
		ArrayList selectedComponentsForType = new ArrayList();
		String dashBoardLoginID = this.user.getLoginID();

		ArrayList dashboardNickLoginArray = null;
		dashboardNickLoginArray = EgUtils.egTokenizer(dashBoardNickName,
				"|USRSEP|", false, false, false);

		if (dashboardNickLoginArray != null
				&& dashboardNickLoginArray.size() == 2) {
			dashBoardNickName = (String) dashboardNickLoginArray.get(0);
			dashBoardLoginID = (String) dashboardNickLoginArray.get(1);
		}
		String existingMetrics = iniFile.getValue(dashBoardLoginID + "_multi_"
				+ dashBoardNickName, nickName + "_metrics");

		Hashtable labelHashtable = new Hashtable();
		if (!StringUtils.isNull(existingMetrics)) {
			StringTokenizer metricTokens = new StringTokenizer(existingMetrics,
					",");
			while (metricTokens.hasMoreTokens()) {
				String tempString = metricTokens.nextToken();
				if (tempString != null && tempString.indexOf("$") > 0) {
					String labelName = tempString.substring(0, tempString
							.indexOf("$"));
					String sensorName = tempString.substring(tempString
							.indexOf("$") + 1, tempString.length());
					labelHashtable.put(sensorName, labelName);
				}
			}
		}
		boolean shouldDisplayUnits = false;
		EgTablesInfo tablesInfo = null;

		if (isUnitsEnabled != null && isUnitsEnabled.equals("true")) {
			tablesInfo = new EgTablesInfo("manager");
			shouldDisplayUnits = true;
		}

		Hashtable editedDisplayLabelHashtable = new Hashtable();
		if (measuresForTest != null) {
			Collections.sort(measuresForTest, String.CASE_INSENSITIVE_ORDER);
			ArrayList nameList = sorter.getSortedTestList(measuresForTest);
			for (int nameIter = 0; nameIter < nameList.size(); nameIter++) {
				EgName name = (EgName) nameList.get(nameIter);
				String actualName = name.getActualName();
				String localName = name.getLocalName();
				String measureName = testOrMonitor + ":" + actualName;
				String editedName = "";
				if (shouldDisplayUnits) {
					String unit = tablesInfo.getUnitForMeasure(testOrMonitor,
							actualName);
					if (!StringUtils.isNull(unit)) {
						if (labelHashtable != null
								&& labelHashtable.containsKey(measureName)) {
							editedName = (String) labelHashtable
									.get(measureName);
							editedName = editedName + " (" + unit + ")";
						}
						localName = mappingInfo.getMeasureDescription(
								testOrMonitor, actualName)
								+ " (" + unit + ")";
						actualName = actualName + "|" + unit;
					}
				} else {
					if (labelHashtable != null
							&& labelHashtable.containsKey(measureName)) {
						editedName = (String) labelHashtable.get(measureName);
					}
					localName = mappingInfo.getMeasureDescription(
							testOrMonitor, actualName);
				}

				availableMeasuresSortedMap.put(localName, actualName);
				if (!StringUtils.isNull(editedName)) {
					editedDisplayLabelHashtable.put(actualName, editedName);
				}
			}

			Set availableMeasureSortedSet = availableMeasuresSortedMap
					.entrySet();
			Iterator availableMeasureIter = availableMeasureSortedSet
					.iterator();
			while (availableMeasureIter.hasNext()) {
				Map.Entry availableMeasureEntry = (Map.Entry) availableMeasureIter
						.next();
				String key = (String) availableMeasureEntry.getKey();
				String value = (String) availableMeasureEntry.getValue();

				String editedFieldName = key;
				if (editedDisplayLabelHashtable != null
						&& editedDisplayLabelHashtable.containsKey(value)) {
					editedFieldName = (String)editedDisplayLabelHashtable.get(value);
				}
				JSONObject displayOption = new JSONObject();
				displayOption.put("displayField", key);
				displayOption.put("valueField", value);
				displayOption.put("editedFieldName", editedFieldName);
				items.add(displayOption);
			}
		}
		return items;
	}


	public JSONObject getComponentsJSONForType(String allCompTypes) {
		return getComponentsJSONForType(allCompTypes , "","","");
	}

	public JSONObject getComponentsJSONForType(String allCompTypes, String availableComponentsForType) {
		return getComponentsJSONForType(allCompTypes , "","",availableComponentsForType);
	}

	public JSONObject getComponentsJSONForType(String allCompTypes, String availableComponentsForType, String dashboardNickName) {
		return getComponentsJSONForType(allCompTypes , "","",availableComponentsForType,dashboardNickName);
	}

	public JSONObject getComponentsJSONForType(String allCompTypes, String componentsList, String compArray, String rfilter) {
		return getComponentsJSONForType(allCompTypes , componentsList,compArray,rfilter,"");
	}

}
