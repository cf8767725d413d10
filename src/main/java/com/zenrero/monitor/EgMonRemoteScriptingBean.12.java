package com.zenrero.monitor;
import com.eg.EgDbAdapterTypeUI;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgName;
import com.eg.EgSpecsInfo;
import com.eg.EgUtils;
import com.eg.IniFile;
import com.eg.MappingNameSorter;
import com.zenrero.RemoteMethod;
import com.zenrero.User;
import com.zenrero.util.StringUtils;
import zenrero.EgDbAdapterUI;
import zenrero.reporter.ErInfo;
import zenrero.reporter.ErReportHelper;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Builds the JSON option lists and template, widget and dashboard lookups that the
 * monitor UI uses, reading their settings from INI files.
 */
public class EgMonRemoteScriptingBean implements RemoteMethod{
	IniFile dashConfigIniFile = new IniFile(s_iniFile_dir + dashConfigFile);
	MappingNameSorter sorter;
	EgMappingInfo mappingInfo = null;
	private User user;

	public JSONArray getMeasuresForModifyingEndUser(String testType,String measure)
	{
		testType = testType.trim();
		ErInfo erInfo = new ErInfo();
		JSONArray testOptsArray = new JSONArray();
		
		Vector vec = erInfo.getMeasuresForTest(1,testType);
		JSONObject testObj = new JSONObject();
		testObj.put("displayField",mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a measure"));
		testObj.put("valueField","-1");
		testOptsArray.add(testObj);
						
		if(vec!=null && vec.isEmpty()==false){
			String LocalName="";
			String ActualName="";
			ArrayList MeasuresList=(ArrayList)sorter.getSortedMeasureList(testType,new ArrayList(vec));
			for(Iterator k = MeasuresList.iterator(); k.hasNext();){
				EgName mName = (EgName)k.next();
				ActualName = mName.getActualName();
				LocalName = mName.getLocalName();
				if(!ActualName.equals(measure)){
					JSONObject measObj = new JSONObject();
					measObj.put("displayField",LocalName);
					measObj.put("valueField",ActualName);
					testOptsArray.add(measObj);
				}
			}
		}
		return testOptsArray;
	}
	
	public JSONArray getDashboardPanels(String appName)
	{
		String installDir = EgInstallInfo.getInstallDir();
		String iniName = installDir + "/manager/config/eg_endUserDetails.ini"; 
		IniFile iniFile = new IniFile(iniName);
		JSONArray testOptsArray = new JSONArray();
		
		JSONObject testObj = new JSONObject();
		testObj.put("displayField",mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a Panel"));
		testObj.put("valueField","-1");
		testOptsArray.add(testObj);
		
		String variables[] = iniFile.getVariables(appName+"_Panels");
		if(variables != null){
			for(int i = 0; i < variables.length; i++){
				String variable = variables[i];
				String hideOption = iniFile.getValue(appName+"_Default_Panels", variable);
				if(hideOption != null && hideOption.length() > 0 && hideOption.equals("false")){
					continue;
				}
				String value = iniFile.getValue(appName+"_Panels", variable);
				String metricsList = value;
				if(metricsList != null && metricsList.indexOf(":") > -1){
					metricsList = metricsList.substring(0, metricsList.indexOf(":"));
				}else if(metricsList != null && metricsList.indexOf("~!~") > -1){
					metricsList = metricsList.substring(0, metricsList.indexOf("~!~"));
				}
				
				String displayName = value;
				if(displayName != null && displayName.indexOf("~!~") > -1){
					displayName = displayName.substring(displayName.indexOf("~!~")+3);
				}else if(displayName != null && displayName.indexOf("#") > -1){
					displayName = displayName.substring(displayName.lastIndexOf(":")+1, displayName.indexOf("#"));
				}
				JSONObject panelObj = new JSONObject();
				panelObj.put("displayField",displayName);
				panelObj.put("valueField",variable);
				panelObj.put("metricsField",metricsList);
				testOptsArray.add(panelObj);
			}
		}
		return testOptsArray;
	}
	public JSONObject getGraphColourPalettes(){
		JSONObject paletteJSON = new JSONObject();
		String installDir = EgInstallInfo.getInstallDir();
		String iniName = installDir + "/manager/config/eg_endUserDetails.ini"; 
		IniFile iniFile = new IniFile(iniName);
	  	String variables[] = iniFile.getVariables("GRAPH_PALETTES");
	        if(variables!=null && variables.length>0){
	                for(int i=0;i<variables.length;i++){
                		String variable = variables[i];
                		String variableValue = iniFile.getValue("GRAPH_PALETTES",variable);
        				JSONArray colorArray = new JSONArray();
                		if(variableValue!=null && variableValue.length() > -1){
                			StringTokenizer tokens = new StringTokenizer(variableValue,",");
		  					while(tokens.hasMoreTokens()){
                				String token = tokens.nextToken();
                				colorArray.add(token);
                			}
                		}
        				paletteJSON.put(variable,colorArray);
	                }
	        }
		return paletteJSON;
	}

	public JSONObject getTestsForComponentJSON(String serverSubtype) throws Exception {
		ErReportHelper helper = new ErReportHelper();
		EgSpecsInfo egSpecsInfo = new EgSpecsInfo("manager");
		StringBuffer buff=new StringBuffer();
		Vector vec= new Vector();		
		Vector vec1=helper.getAllMetaTests();

		String tests[]= egSpecsInfo.getTestsForServer(serverSubtype);
		
		JSONArray ImpArray=new JSONArray();
		JSONObject testObj = new JSONObject();
		testObj.put("displayField",mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a Test"));
		testObj.put("valueField","-1");
		ImpArray.add(testObj);
								 	
	  	for(int i=0;i<tests.length;i++){
			if(vec1.contains(tests[i]) && !EgInstallInfo.isConfigTest(tests[i])){
				vec.add(tests[i]);
			}
	  	}
			
		Collections.sort(vec, String.CASE_INSENSITIVE_ORDER);
		if(vec.size()>0){
			for(int p =0;p <vec.size();p++){
				JSONObject compObj = new JSONObject();
				compObj.put("valueField",vec.get(p));
				compObj.put("displayField",mappingInfo.getTestDescription((String)vec.get(p)));
				ImpArray.add(compObj);
	  		}
  		}else{
			System.out.println("Not Applicable!");
		}
		JSONObject finalObj = new JSONObject();
		finalObj.put("TEST_VALUES",ImpArray);
		return finalObj;	
	}

	public JSONArray getTestsForDDJSON(String compType,String calID,String selVal) throws Exception{
		try{
			String testsStr = getTestsForGraph(compType,calID,selVal);
			if(testsStr!=null && testsStr.trim().length() > 0){
				String arr[] = StringUtils.getTokens(testsStr,"\t");
				JSONArray ImpArray=new JSONArray();
				JSONObject testObj = null;
				EgDbAdapterUI dbAdapter = EgDbAdapterTypeUI.getObject();
				dbAdapter.setConnection();
		        ResultSet RS = null;
				
				String testTypeFilterStr = calID.substring(calID.lastIndexOf(":")+1);
				String simpleCalID = calID.substring(0,calID.lastIndexOf(":"));
				if(compType.equalsIgnoreCase("NULL")) compType = "-1";
				
				StringBuffer testNames = new StringBuffer("");
				String testName = "";

				ArrayList dbnConfigMsrs = new ArrayList();
				String[] measvariables = dashConfigIniFile.getVariables("Hide_Measures_UI");
				if (measvariables != null && measvariables.length > 0) {
					for (int i = 0; i < measvariables.length; i++) {
						String tab = measvariables[i];
						String tabValue = (String) dashConfigIniFile.getValue("Hide_Measures_UI",
								tab);
						if(tabValue == null){
							continue;
						}else if(tabValue.equalsIgnoreCase("All")){
							dbnConfigMsrs.add(tab);
						}
					}
				}
				if(arr != null && arr.length > 0){
					for(int t=0;t<arr.length;t++){
						String test = arr[t];
						if(test.indexOf("-") > -1){
							testName = test.substring(0,test.indexOf("-"));
							if(dbnConfigMsrs != null && dbnConfigMsrs.size() > 0 && testName != null && dbnConfigMsrs.contains(testName)){
								continue;
							}
							testNames.append("'"+testName+"',");
						}
					}
				}
				
				String testNamesStr = testNames.toString();
				if(testNamesStr != null && testNamesStr.endsWith(",")){
					testNamesStr = testNamesStr.substring(0, testNamesStr.length() -1);
				}
				StringBuffer validCompTests = new StringBuffer();
				try{
					RS = dbAdapter.getValidTestsForDD(compType, simpleCalID,testTypeFilterStr,testNamesStr);
					if (RS != null) {
						while (RS.next()) {
							String testName1 = RS.getString("test_name");
							if(dbnConfigMsrs != null && dbnConfigMsrs.size() > 0 && testName1 != null && dbnConfigMsrs.contains(testName1)){
								continue;
							}
							validCompTests.append(testName1 + " ");
						}
					}
					if (RS != null) {
			    	      RS.close();
			    	}
					RS = null;
					dbAdapter.release_Connection(false);
				}catch(Exception e){
					e.printStackTrace();
					dbAdapter.release_Connection(false);
					System.out.println("Error in getTestsForDD() ="+e);
				}finally{
					EgDbAdapterTypeUI.releaseObject(dbAdapter);
				}
				String validCompTestsStr = validCompTests.toString();
				ArrayList arrayList=StringUtils.egTokenizer(validCompTests.toString()," ", true, false, true);

				if(arr != null && arr.length > 0){
					for(int i=0;i<arr.length;i++){
						String testKey = arr[i];
						if(testKey.indexOf("-") > -1){
							testName = testKey.substring(0,testKey.indexOf("-"));
							if(testName != null && arrayList != null && arrayList.contains(testName)){
								String columNames = getMeasuresForDD(testName,selVal);
								if(!columNames.equals("") && testKey.indexOf("&^") > -1){
									int number = testKey.indexOf("&^");
									if(testKey.indexOf("-") > -1){
										JSONObject testOptsObj = new JSONObject();
										testOptsObj.put("valueField",testKey.substring(0,number));
										testOptsObj.put("displayField",testKey.substring(number+2));
										ImpArray.add(testOptsObj);
									}
								}
							}
						}
					}
				}
				return ImpArray;
	  		}
		}catch(Exception e){
			e.printStackTrace();
	  	}
		return new JSONArray();
	}
	public JSONObject getVmsForSelectedHyperVisorType(String componentType){
		JSONObject finalObj = new JSONObject();
		try{
			JSONObject objJSON = getComponentsJSONForType(componentType);
			StringBuilder sbQueryData = new StringBuilder("");
			HashSet hashSet = new HashSet();
			if(objJSON != null && !objJSON.isEmpty()){
				JSONArray compOptsJson = (JSONArray)objJSON.get("compOptsJson");
				if(compOptsJson != null && !compOptsJson.isEmpty()){
					for(@SuppressWarnings("rawtypes") Iterator iterator = compOptsJson.iterator();iterator.hasNext();){
						JSONObject compObject = (JSONObject) iterator.next();
						if(compObject != null){
							String removeID =(String) compObject.get("valueField");
							if(hashSet != null && !hashSet.contains(removeID)){
								if(sbQueryData.length() != 0)
									sbQueryData.append(",");
								sbQueryData.append(removeID);
							}
						}
					}
				}
			}
			
			String compIDs = "";
			if(sbQueryData != null){
				compIDs = sbQueryData.toString().trim();
			}
			
			finalObj = getVmsForHyperVisor(componentType, compIDs);
		}catch(Throwable e){
			e.printStackTrace();
		}
		return finalObj;
	}
	public JSONObject getVmsForHyperVisor(String hyperVisorType,String hypervisorIds){
		JSONObject finalObj = new JSONObject();
		try{
			String installDir = EgInstallInfo.getInstallDir();
			String iniFileName = installDir + "/manager/config/eg_customdashboard.ini";
			IniFile iniFile = new IniFile(iniFileName);
			String testRegex = iniFile.getValue("VM_ALARMS_WIDGET_TEST_MAPPING",hyperVisorType);
			finalObj = getDescriptorsForServersJSON(hyperVisorType,hypervisorIds,testRegex);
		}catch(Throwable e){
			e.printStackTrace();
		}
		return finalObj;
	}

	public JSONArray getMyDashboardTemplates(String widgetType){
		JSONArray templateListArr = new JSONArray();
		try{
			String installDir = EgInstallInfo.getInstallDir();
			String config_dir = installDir + "/manager/config/";
			String iniFileName = config_dir + "eg_customtemplates.ini";
			IniFile dashboardIniFile = new IniFile(iniFileName);
			String templateNames = dashboardIniFile.getValue("TEMPLATE_MAPPING",widgetType);
			
			String defaultTemplates = "OperatingSystemPerformance,";

			templateNames = defaultTemplates + templateNames;
			JSONObject templateJSON = new JSONObject();

			if(!StringUtils.isNull(templateNames)){
				StringTokenizer templateTokens = new StringTokenizer(templateNames,",");
				while(templateTokens.hasMoreTokens()){
					String templateName = templateTokens.nextToken();
					String templateDesc = dashboardIniFile.getValue("DASHBOARD_TEMPLATES_TEXT_MAPPING",templateName);
					JSONObject dashboardObj = new JSONObject();
					dashboardObj.put("valueField",templateName);
					dashboardObj.put("displayField",templateDesc);
					templateListArr.add(dashboardObj);
				}
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
		return templateListArr;
	}

	public JSONObject getOneClickDashboardWidgets(String templateName){
		JSONObject widgetsJSON = new JSONObject();
		String installDir = EgInstallInfo.getInstallDir();
		String config_dir = installDir + "/manager/config/";
		String iniFileName = config_dir + "eg_customtemplates.ini";
		IniFile iniFile = new IniFile(iniFileName);
		try{
			IniFile dashboardIniFile = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_customdashboard.ini");
			String userName = user.getLoginID();
			ArrayList tokens = EgUtils.egTokenizer(templateName,"|USRSEP|",false,false,false);
			if(tokens != null && tokens.size() == 2){
				templateName = (String)tokens.get(0);
				userName = (String)tokens.get(1);
			}

			String mainDashboardName = userName+"_multi_"+ templateName;
			String widgetNames = dashboardIniFile.getValue(mainDashboardName,"selectedDashboardTemplate");

			widgetNames = iniFile.getValue("DASHBOARD_TEMPLATES_MAPPING",widgetNames);
			if(!StringUtils.isNull(widgetNames)){
				StringTokenizer widgetTokens = new StringTokenizer(widgetNames,",");
				while(widgetTokens.hasMoreTokens()){
					String widgetNameKey = widgetTokens.nextToken();
					String widgetNamesArr = iniFile.getValue("Widgets_Group",widgetNameKey);
					String widgetGroupDesc = iniFile.getValue("WIDGETS_GROUP_TEXT_MAPPING",widgetNameKey);
					if(!StringUtils.isNull(widgetNamesArr)){
						StringTokenizer widgetNameTokens = new StringTokenizer(widgetNamesArr,",");
						JSONArray widgetsListArr = new JSONArray();
						JSONObject widgetsListObj = new JSONObject();
						while(widgetNameTokens.hasMoreTokens()){
							String widgetName = widgetNameTokens.nextToken();
							String widgetTitle	= iniFile.getValue("Widgets_Title",widgetName);
							JSONObject widgeJSONtObj = new JSONObject();
							widgeJSONtObj.put("valueField",widgetName);
							widgeJSONtObj.put("displayField",widgetTitle);
							widgetsListArr.add(widgeJSONtObj);
						}
						widgetsJSON.put(widgetGroupDesc,widgetsListArr);
					}
				}
			}
			
			JSONArray selectedWidgets = getConfiguredWidgets(templateName);
			widgetsJSON.put("selectedWidgetsArr",selectedWidgets);
			selectedWidgets = null;
			
		}catch(Throwable e){
			e.printStackTrace();
		}finally{
			iniFile = null;
		}
		return widgetsJSON;
	}
	
	public JSONArray getConfiguredWidgets(String templateName){
		String userName = user.getLoginID();
		ArrayList tokens = EgUtils.egTokenizer(templateName,"|USRSEP|",false,false,false);
		if(tokens != null && tokens.size() == 2){
			templateName = (String)tokens.get(0);
			userName = (String)tokens.get(1);
		}
		String mainDashboardName = userName+"_multi_"+ templateName;
		
		JSONArray selectedWidgetsArr = new JSONArray();
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_customdashboard.ini");
		String tileVarNames = null;
		try{
			tileVarNames = iniFile.getValue(mainDashboardName,"selectedWidgets");
			if(!StringUtils.isNull(tileVarNames)){
				StringTokenizer selWidgetTokens = new StringTokenizer(tileVarNames,",");
				while(selWidgetTokens.hasMoreTokens()){
					String selWidgetName = selWidgetTokens.nextToken();
					selectedWidgetsArr.add(selWidgetName);
				}
				tileVarNames = null;
			}
		}catch(Throwable e){
			e.printStackTrace();
		}finally{
			iniFile = null;
		}
		return selectedWidgetsArr;
	}
	
	public HashMap getExcludedServers(String templateName){
		HashMap exServers = new HashMap();

		try{
			IniFile dashTemplateIniFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_customtemplates.ini");
			String templates[] = dashTemplateIniFile.getVariables(templateName);
			int length = templates != null ? templates.length : 0;
			if(templates != null && length > 0){
				for(int i=0;i<length;i++){
					String templateKey = templates[i];
					
					if(templateKey != null && templateKey.endsWith("_ExcludedServers") == false) continue; //to get ExcludedServers in template

					String templateValue = dashTemplateIniFile.getValue(templateName,templateKey);
					if(!StringUtils.isNull(templateValue)){
						templateKey = templateKey.substring(0,templateKey.indexOf("_ExcludedServers"));
						List excludedServers = new ArrayList();
						StringTokenizer templateTokens = new StringTokenizer(templateValue,",");
						while(templateTokens.hasMoreTokens()){
							excludedServers.add(templateTokens.nextToken());
						}
						if(excludedServers != null && !excludedServers.isEmpty()){
							exServers.put(templateKey,excludedServers);
						}
					}
				}
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
		return exServers;
	}
	public JSONObject getComponentsForDashboardTemplate(String widgetType,String templateName,String tileName){
		JSONObject widgetJSON = new JSONObject();	
		try{
			JSONObject objJSON = getComponentsJSONForType(widgetType);
			String installDir = EgInstallInfo.getInstallDir();
			String config_dir = installDir + "/manager/config/";
			if(!StringUtils.isNull(tileName)){
				IniFile dashboardIniFile = new IniFile(config_dir+ "eg_customdashboard.ini");
				String userName = user.getLoginID();
				ArrayList tokens = EgUtils.egTokenizer(tileName,"|USRSEP|",false,false,false);
				if(tokens != null && tokens.size() == 2){
					tileName = (String)tokens.get(0);
					userName = (String)tokens.get(1);
				}
				String mainDashboardName = userName+"_multi_"+tileName;
				String selectedCompsStr = dashboardIniFile.getValue(mainDashboardName,"selectedComponents");
				if(!StringUtils.isNull(selectedCompsStr)){
					JSONArray compsJSONArr = (JSONArray)objJSON.get("compOptsJson");
					boolean isSelCompValPresent = false;
					if(compsJSONArr != null && !compsJSONArr.isEmpty()){
						for(@SuppressWarnings("rawtypes") Iterator iterator = compsJSONArr.iterator();iterator.hasNext();){
							JSONObject compObject = (JSONObject) iterator.next();
							if(compObject == null) continue;
							String compValue =(String) compObject.get("valueField");
							if(compValue != null && compValue.equalsIgnoreCase(selectedCompsStr)){
								isSelCompValPresent = true;
								break;
							}
						}
					}
				
					if(isSelCompValPresent){
						widgetJSON.put("selectedComponent",selectedCompsStr);
					}
				}
			}
			widgetJSON.put("compOptsJson",objJSON.get("compOptsJson"));
			
			IniFile iniFile = new IniFile(config_dir+"eg_customtemplates.ini");
			String selType = iniFile.getValue("TEMPLATE_COMPONENTS_SELECTION",templateName);
			if(StringUtils.isNull(selType)){
				selType = "single";
			}

			widgetJSON.put("compsSelection",selType);

			String descriptorTests = iniFile.getValue("DESCRIPTOR_BASED_TEMPLATES_TEST_MAPPING",templateName);
			if(!StringUtils.isNull(descriptorTests)){
				widgetJSON.put("showDescriptorsCombo","true");
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
		return widgetJSON;
	}
	public JSONObject getDashboardTemplatesForType(String widgetType, String tileName){
		JSONObject templateJSON = new JSONObject();
		try{
			JSONArray listArr = getMyDashboardTemplates(widgetType);
			if(!StringUtils.isNull(tileName)){
				String installDir = EgInstallInfo.getInstallDir();
				String config_dir = installDir + "/manager/config/";
				IniFile dashboardIniFile = new IniFile(config_dir+ "eg_customdashboard.ini");
				String userName = user.getLoginID();
				ArrayList tokens = EgUtils.egTokenizer(tileName,"|USRSEP|",false,false,false);
				if(tokens != null && tokens.size() == 2){
					tileName = (String)tokens.get(0);
					userName = (String)tokens.get(1);
				}
				String mainDashboardName = userName+"_multi_"+tileName;
				String selectedCompsStr = dashboardIniFile.getValue(mainDashboardName,"selectedComponents");
				if(!StringUtils.isNull(selectedCompsStr)){
					templateJSON.put("selectedComponent",selectedCompsStr);
				}

				String selectedTemplateStr = dashboardIniFile.getValue(mainDashboardName,"selectedDashboardTemplate");
				if(!StringUtils.isNull(selectedTemplateStr)){
					if(listArr != null && !listArr.isEmpty()){
						boolean isSelCompValPresent = false;
						for(@SuppressWarnings("rawtypes") Iterator iterator = listArr.iterator();iterator.hasNext();){
							JSONObject templateObject = (JSONObject) iterator.next();
							if(templateObject == null) continue;
							String compValue1 =(String) templateObject.get("valueField");
							if(compValue1 != null && compValue1.equalsIgnoreCase(selectedTemplateStr)){
								isSelCompValPresent = true;
								break;
							}
						}
						if(isSelCompValPresent){
							templateJSON.put("selectedDashboardTemplate",selectedTemplateStr);
						}
					}
				}
			}
			templateJSON.put("templateList",listArr);
		}catch(Throwable e){
			e.printStackTrace();
		}
		return templateJSON;
	}
}
