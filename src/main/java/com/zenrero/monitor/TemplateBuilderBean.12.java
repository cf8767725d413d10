package com.zenrero.monitor;

import com.eg.EgConfigFilesSync;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgUtils;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.util.EgSorter;
import com.zenrero.util.StringUtils;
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
  * Builds the JSON option lists for the template builder's combo boxes. The fields mappingInfo,
  * usr and monUtil are dereferenced without null checks, so they must be set before any method
  * that uses them is called.
  */
 public class TemplateBuilderBean 
 {
	private EgMappingInfo mappingInfo = null;
	String userId = null;
	
	private IniFile templateINI = null;
	private User usr = null;
	
	MonitorUtilities monUtil = null;
		
	/**
	 * retrieve the available Component Types for the template of the given
	 * test category that are relevant for the given tests
	 * @param testCategory template name, optionally followed by "|USRSEP|" and a user id
	 * @param tests comma separated tests
	 */
	public JSONObject getJsonDataForCompTypeCombo(String testCategory, String tests)
	{
		try
		{
			JSONObject jsonObj = new JSONObject();
			EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
			IniFile customTemplatesIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_customtemplates.ini");
			String newUsrId = userId;
			
			// A category such as "Web|USRSEP|admin" overrides the user id. Any other split,
			// including one with three parts, leaves both the category and userId unchanged.
			ArrayList testCategoryTokenizer=EgUtils.egTokenizer(testCategory,"|USRSEP|",false,false,false);
			if(testCategoryTokenizer!=null && testCategoryTokenizer.size() == 2)
			{
				testCategory = (String) testCategoryTokenizer.get(0);
				newUsrId = (String) testCategoryTokenizer.get(1);
			}
			// The ini section is "<user>_<template>". For example, user "admin" and template "Web"
			// give the section "admin_Web".
			String key = newUsrId+"_"+testCategory;
			// get the custom template ini
			String file = EgInstallInfo.getInstallDir() + "/manager/config/";
			customTemplatesIni = new IniFile(file
					+ "eg_customtemplates.ini");
			IniFile reportIni = new IniFile(file
					+ "eg_report.ini");
		
				String element = "";
				String compTokens = "";
				List addedComponentsList = new ArrayList();
				String templateElementComponents = customTemplatesIni.getValue(key,"Template_Associated_elements");
				
				List reportComponentsList = null;
				EgReportInfo egRprtInfo = new EgReportInfo("manager");
				String reportName = "UPTIME_REPORTS";
				boolean checkAgainstUptimeComponents =false;
				boolean checkForCloudVm = false;
				boolean checkForWVD =false;
				String reportAssociatedComponents = "";
				ArrayList cloudVmTypes = new ArrayList();
				// Only tokens with a ':' after the first character are checked for report markers,
				// and only the text before the first ':' is compared. Tokens are scanned in order,
				// so the last marker wins for reportName. For example,
				// "VmgUptimeTest:a,WVDUptimeTest:b" ends with WVD_UPTIME_REPORT, and both flags
				// are set.
				StringTokenizer stObj = new StringTokenizer(tests, ",");
				while(stObj.hasMoreTokens())
				{
					String testType = stObj.nextToken();
					if(testType != null && testType.indexOf(":") > 0)
					{
						testType = testType.substring(0,testType.indexOf(":"));
						if(testType != null && testType.indexOf("VmgUptimeTest") > -1)
						{
							checkAgainstUptimeComponents  = true;
							reportName = "VMG_UPTIME_REPORT";
						}else if(testType!= null && testType.indexOf("Cloud_VMS") > -1){
							checkForCloudVm = true;
							reportAssociatedComponents = reportIni.getValue("Cloud_Desktops", "VM Uptime Analytics");
							// This drops the prefix up to the first ':'. If the value has no ':',
							// indexOf gives -1, so the substring starts at 0 and the whole value
							// is kept.
							reportAssociatedComponents = reportAssociatedComponents.substring(reportAssociatedComponents.indexOf(":")+1, reportAssociatedComponents.length());
							cloudVmTypes = StringUtils.egTokenizer(reportAssociatedComponents.trim(), ",", false, true, true);
						}
						
						if(testType != null && testType.indexOf("WVDUptimeTest") > -1)
						{
							reportName = "WVD_UPTIME_REPORT";
							checkForWVD  = true;
						}
					}
				}
				// The report is read once, after every token has been seen. If no marker matched,
				// it falls back to UPTIME_REPORTS.
				reportComponentsList  = egRprtInfo.getComponent(reportName, false);
				
				// the value has the form "<element>:<comma separated entries>"
				if(StringUtils.isNull(templateElementComponents) || templateElementComponents.indexOf(":") == -1)
				{
					// With no usable value, element becomes "components" and compTokens stays
					// empty. This reaches the branch at 190 with an empty list, so availCompTypes
					// is an empty array.
					element = "components";
				}
				else
				{
					element = templateElementComponents;
					// A value that starts with ':' keeps the whole string as element and leaves
					// compTokens empty. That case ends in the getServerTypesForElement branch.
					if(templateElementComponents.indexOf(":") > 0){
						compTokens = templateElementComponents.substring(templateElementComponents.indexOf(":") + 1);
						element = templateElementComponents.substring(0, templateElementComponents.indexOf(":"));
						if(compTokens != null && compTokens != "")
						{
							// For example, "components:A,B" gives element "components" and the
							// list [A, B].
							StringTokenizer compTokenizer = new StringTokenizer(compTokens, ",");
							while(compTokenizer.hasMoreTokens())
							{
								String next = compTokenizer.nextToken();
								addedComponentsList.add(next);
							}
						}
					}
				}
			
				JSONArray jsonAvailTypes = new JSONArray();
				JSONObject jsonAvailTypeObj = new JSONObject();
				
				// Only a token list equal to "ALL" (any case) offers every server type the user
				// has. A list such as "ALL,X" is treated as explicit component names.
				if(!StringUtils.isNull(compTokens) && compTokens.equalsIgnoreCase("ALL") && (!StringUtils.isNull(element) && element.equalsIgnoreCase("components")))
				{
					jsonAvailTypeObj = new JSONObject();
					jsonAvailTypeObj.put("displayField",mappingInfo.getTextDescription("monitor.common.Please choose a component type") );
					jsonAvailTypeObj.put("valueField","-1");
					// In this branch the placeholder entry is added even when no type turns out to
					// be relevant.
					jsonAvailTypes.add(jsonAvailTypeObj);
					List availServerTypes = usr.getAllServerType();
					if(availServerTypes != null && !availServerTypes.isEmpty())
					{
						Iterator serverItr = availServerTypes.iterator();
						while(serverItr.hasNext())
						{
							String serverType = (String) serverItr.next();
							// Host_system is never offered as a component type.
							if(serverType != null && serverType.equalsIgnoreCase("Host_system"))
								continue;
							
							if(StringUtils.isNull(serverType) || StringUtils.isNull(element)){
								continue;
							}
								
							boolean isServerRelevent = false;
							boolean testRelevant = false;
							// A type is kept as soon as one test matches. Tokens containing ':'
							// match through the cloud VM list, which takes precedence, or through
							// the report component list. Plain tokens match through specsInfo.
							// Here the report list is also used for WVD tests.
							StringTokenizer stToken = new StringTokenizer(tests, ",");
							while(stToken.hasMoreTokens())
							{
								String testToken = stToken.nextToken();
								if(testToken != null && testToken.indexOf(":") > 0)
								{
									if(checkForCloudVm)
									{
										if(cloudVmTypes != null && cloudVmTypes.contains(serverType)){
											isServerRelevent = true;
											break;
										}
									}else{
										if(checkAgainstUptimeComponents || checkForWVD){
											if(reportComponentsList != null && !reportComponentsList.isEmpty() && reportComponentsList.contains(serverType)){
												isServerRelevent = true;
												break;
											}
										}
									}
								}
								else if(specsInfo.isTestRelevantForServer(serverType, testToken))
								{
									isServerRelevent =true;
									break;
								}
							}
							if(isServerRelevent)
							{
								jsonAvailTypeObj = new JSONObject();
								jsonAvailTypeObj.put("displayField",mappingInfo.getComponentTypeDescription(serverType));
								jsonAvailTypeObj.put("valueField",serverType);
								jsonAvailTypes.add(jsonAvailTypeObj);
							}
						}
					}

				}
				else if(!StringUtils.isNull(element) && element.equalsIgnoreCase("components"))
				{
					// Sorting happens before filtering, so the options appear in case-insensitive
					// alphabetical order.
					Collections.sort(addedComponentsList,String.CASE_INSENSITIVE_ORDER);
					if(addedComponentsList==null || addedComponentsList.isEmpty()) {
					} else {
						// The placeholder is added whenever names were configured, even if none of
						// them passes the relevance filter below.
						jsonAvailTypeObj = new JSONObject();
						jsonAvailTypeObj.put("displayField",mappingInfo.getTextDescription("monitor.common.Please choose a component type") );
						jsonAvailTypeObj.put("valueField","-1");
						jsonAvailTypes.add(jsonAvailTypeObj);
						
						for(int i=0;i<addedComponentsList.size();i++) {
							String serverType = (String) addedComponentsList.get(i);
							
							if(serverType != null && serverType.equalsIgnoreCase("Host_system"))
								continue;
							
							if(StringUtils.isNull(serverType) || StringUtils.isNull(element)){
								continue;
							}
								
							boolean isServerRelevent = false;
							boolean testRelevant = false;
							StringTokenizer stToken = new StringTokenizer(tests, ",");
							while(stToken.hasMoreTokens())
							{
								String testToken = stToken.nextToken();
								if(testToken != null && testToken.indexOf(":") > 0)
								{
									if(checkForCloudVm)
									{
										if(cloudVmTypes != null && cloudVmTypes.contains(serverType)){
											isServerRelevent = true;
											break;
										}
									}else{
										if(checkAgainstUptimeComponents){
											if(reportComponentsList != null && reportComponentsList.contains(serverType)){
												isServerRelevent = true;
												break;
											}
										}
									}
								}
								else if(specsInfo.isTestRelevantForServer(serverType, testToken))
								{
									isServerRelevent =true;
									break;
								}
							}
							if(isServerRelevent)
							{
								jsonAvailTypeObj = new JSONObject();
								jsonAvailTypeObj.put("displayField",mappingInfo.getComponentTypeDescription(serverType));
								jsonAvailTypeObj.put("valueField",serverType);
								jsonAvailTypes.add(jsonAvailTypeObj);
							}
						}
					}
				}
				else
				{
					// types is a flat list of (type, display name) pairs that is read back two at
					// a time. Any reordering must keep each pair adjacent.
					List types = new ArrayList();
					List types2 = new ArrayList();
					types2 = (List) this.getServerTypesForElement(element, compTokens);
					if(types2 != null && !types2.isEmpty())
					{
						Iterator itr2 = types2.iterator();
						while(itr2.hasNext())
						{
							String serverType2 = (String) itr2.next();
							String serverTypeDisplay2 = mappingInfo.getComponentTypeDescription(serverType2);
							
							types.add(serverType2);
							types.add(serverTypeDisplay2);
						}
					}
					EgSorter sorter = null;
					if(!types.isEmpty() && types != null)
					{
						sorter = new EgSorter(types,2);
						types = (ArrayList) sorter.sort(2,"String","asc");
					}
					if(types==null || types.isEmpty()) {
					} else {
						jsonAvailTypeObj = new JSONObject();
						jsonAvailTypeObj.put("displayField",mappingInfo.getTextDescription("monitor.common.Please choose a component type") );
						jsonAvailTypeObj.put("valueField","-1");
						jsonAvailTypes.add(jsonAvailTypeObj);
						// Each step of 2 reads a type at i3 and its display name at i3+1.
						for(int i3=0;i3<types.size();i3+=2) {
							String availType = (String) types.get(i3);
							String availTypeDisp =  (String) types.get(i3+1);
							
							boolean isServerRelevent = false;
							boolean testRelevant = false;
							StringTokenizer stToken = new StringTokenizer(tests, ",");
							while(stToken.hasMoreTokens())
							{
								String testToken = stToken.nextToken();
								
								if(testToken != null && testToken.indexOf(":") > 0)
								{
									if(checkForCloudVm)
									{
										if(cloudVmTypes != null && cloudVmTypes.contains(availType)){
											isServerRelevent = true;
											break;
										}
									}else{
										if(checkAgainstUptimeComponents){
											if(reportComponentsList != null && reportComponentsList.contains(availType)){
												isServerRelevent = true;
												break;
											}
										}
									}
								}
								else if(specsInfo.isTestRelevantForServer(availType, testToken))
								{
									isServerRelevent =true;
									break;
								}
							}
							if(isServerRelevent) {
								jsonAvailTypeObj = new JSONObject();
								jsonAvailTypeObj.put("displayField",availTypeDisp);
								jsonAvailTypeObj.put("valueField",availType);
								jsonAvailTypes.add(jsonAvailTypeObj);
							}
							
						}
					}
				}
				jsonObj.put("availCompTypes",jsonAvailTypes);
				return jsonObj;
		}catch(Throwable t){
			t.printStackTrace();
			return new JSONObject();
		}
	}
	
	
	/**
	 * get the available test based on the compType Selected
	 * @param tests
	 * @param compType
	 * @param templateName
	 */
	public JSONObject getTestsForComponentType(String tests, String compType,String templateName)
	{
		try
		{
			JSONObject jsonObj = new JSONObject();
			JSONArray jsonAvailTests = new JSONArray();
			JSONObject jsonAvailTestObj = new JSONObject();
			
			EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
			ArrayList testType=StringUtils.egTokenizer(tests,",",false,true,true);
			if(testType!=null && !testType.isEmpty())
			{
				Iterator typeIt=testType.iterator();
				boolean isTestAddedAlready = false;
				while(typeIt.hasNext())
				{
					boolean isTestRelevent = false;
					String testToken = (String)typeIt.next();
					// The "-1" placeholder is added once, before the first relevant test. If no
					// test is relevant, the list holds only the "Not Available" entry instead.
					if(specsInfo.isTestRelevantForServer(compType, testToken)) {
						if(!isTestAddedAlready){
							jsonAvailTestObj = new JSONObject();
							jsonAvailTestObj.put("displayField",mappingInfo.getTextDescription("monitor.common.Please Select a Test") );
							jsonAvailTestObj.put("valueField","-1");
							jsonAvailTests.add(jsonAvailTestObj);
						}
						jsonAvailTestObj = new JSONObject();
						jsonAvailTestObj.put("displayField",mappingInfo.getTestDescription(testToken));
						jsonAvailTestObj.put("valueField",testToken);
						jsonAvailTests.add(jsonAvailTestObj);
						isTestAddedAlready = true;
					}
				}
				if(jsonAvailTests.isEmpty())
				{
					jsonAvailTestObj = new JSONObject();
					jsonAvailTestObj.put("displayField",mappingInfo.getTextDescription("monitor.common.Not Available"));
					jsonAvailTestObj.put("valueField","-1");
					jsonAvailTests.add(jsonAvailTestObj);
				}
				
			}
			// An empty or null tests string yields an empty availTests array, not the "Not
			// Available" entry.
			jsonObj.put("availTests",jsonAvailTests);
			return jsonObj;
		}catch(Throwable t){
			t.printStackTrace();
			return new JSONObject();
		}
	}
	
	/**
	 * get the associated components for the given Template Name
	 */
	public ArrayList getAssociatedComponentsForTemplate(String templateName,String screenName) {
		ArrayList assocCompArr = new ArrayList();
		List componentsList = new ArrayList();
		int count = 0;
		boolean allTypeSelected = false;
		Iterator it = null;
		try {
			boolean useAssociatedComponents = false;
			HashSet associatedCompsSet = new HashSet();
		
			if(!StringUtils.isNull(templateName))
			{
				EgMonRemoteScriptingBean mRSBean = new EgMonRemoteScriptingBean(userId);
				String file = EgInstallInfo.getInstallDir() + "/manager/config/";
				IniFile dashBoardIni = new IniFile(file+ "eg_customdashboard.ini");
				IniFile customTemplateIni = new IniFile(file + "eg_customtemplates.ini");
				
				String associatedComponents = "";
				String rollUpType = null;
				String rollUpTypeSlug = null;
				String slugArrValues = "";
				
				associatedComponents = customTemplateIni.getValue(templateName,"Template_Associated_elements");
				// The value has the form "<type>:<entries>". zone, segment and service entries are
				// expanded into the component names they contain. Any other type lists component
				// names directly.
				if((!StringUtils.isNull(associatedComponents) && associatedComponents != null) && associatedComponents.indexOf(":") > 0)
				{
					rollUpType = associatedComponents.substring(0,associatedComponents.indexOf(":"));
					rollUpTypeSlug = associatedComponents.substring(associatedComponents.indexOf(":") +1, associatedComponents.length());
					if(rollUpType != null && (rollUpType.equals("zone") || rollUpType.equals("segment") || rollUpType.equals("service")))
					{
						List rollUpTypeSlugArr = EgUtils.egTokenizer(rollUpTypeSlug, ",", false, false, false);
						if(rollUpTypeSlugArr != null && !rollUpTypeSlugArr.isEmpty())
						{
							it = rollUpTypeSlugArr.iterator();
							while(it.hasNext())
							{
								slugArrValues = (String) it.next();
								List rollUpComponents = null;
								if(rollUpType.equals("zone"))
									rollUpComponents = monUtil.getComponents("zone", slugArrValues,true);
								else if(rollUpType.equals("segment"))
									rollUpComponents = monUtil.getComponents("segment", slugArrValues,true);
								else if(rollUpType.equals("service"))
									rollUpComponents = monUtil.getComponents("service", slugArrValues,true);
								
								// entries are "<component name>:..."; collect the names
								if(rollUpComponents != null && rollUpComponents.size() > 0)
								{
									for(int i=0;i<rollUpComponents.size();i++)
									{
										String compEntry = (String) rollUpComponents.get(i);
										// Each entry must contain ':'. Otherwise substring throws,
										// and the catch returns the list built so far.
										String compEntryName = compEntry.substring(0, compEntry.indexOf(":"));
										if(associatedCompsSet != null && !associatedCompsSet.contains(compEntryName))
											associatedCompsSet.add(compEntryName);
									}
								}
							}
						}
					}
					else
					{
						List tempList = new ArrayList();
						tempList = EgUtils.egTokenizer(rollUpTypeSlug, ",", false, false, false);
						if(tempList != null && !tempList.isEmpty())
						{
							it = tempList.iterator();
							while(it.hasNext())
							{
								slugArrValues = (String) it.next();
								// "alltypes" or "all" stops collecting names and marks every type
								// as selected.
								if(slugArrValues != null && slugArrValues.equalsIgnoreCase("alltypes") || slugArrValues.equalsIgnoreCase("all"))
								{										
									allTypeSelected = true;
									break;
								}
								else if(associatedCompsSet != null && !associatedCompsSet.contains(slugArrValues))
								{
									associatedCompsSet.add(slugArrValues);
								}
							}
						}
					}
				}
			}
			
			useAssociatedComponents = useAssociatedComponents && !allTypeSelected && associatedCompsSet != null && !associatedCompsSet.isEmpty();
			
			EgSorter sort = null;
			String componentDisplayName = "";
			String dbDisplayName = "";
			String compName = "";
			ArrayList tempArr = new ArrayList();
			Iterator itc = componentsList.iterator();
			while(itc.hasNext())
			{
				dbDisplayName = (String) itc.next();
				componentDisplayName = dbDisplayName;
				// Entries are "<name>:<display>".
				compName = dbDisplayName.substring(0, dbDisplayName.indexOf(":"));
				
				if(useAssociatedComponents)
				{
					if(associatedCompsSet != null && !associatedCompsSet.contains(compName))
						continue;
				}
				if(componentDisplayName != null)
				{
					// For example, "srv1:Web Server:NULL" becomes "Web Server:NULL" and then "Web
					// Server".
					componentDisplayName =  componentDisplayName.substring(componentDisplayName.indexOf(":")+1);
					if(componentDisplayName != null && componentDisplayName.endsWith(":NULL"))
						componentDisplayName = componentDisplayName.substring(0, componentDisplayName.indexOf(":"));
				}
				
				tempArr.add(dbDisplayName);
				tempArr.add(componentDisplayName);
			}
			
			if(!tempArr.isEmpty() && tempArr != null)
			{
				sort  = new EgSorter(tempArr,2);
				tempArr = (ArrayList) sort.sort(2,"String","asc");
			}
			if(tempArr != null && !tempArr.isEmpty())
			{
				// This returns the full stored entries, not the display names, in their sorted
				// order.
				for(int i=0;i<tempArr.size();i+=2)
				{
                    assocCompArr.add((String) tempArr.get(i));
                }
			}
			return assocCompArr;
		
		}catch(Exception e){
			e.printStackTrace();
			return assocCompArr;
		}catch(Throwable t){
			return assocCompArr;
		}
	}
	
	public boolean updateValues(String sectionOrFile, Vector keys, Vector values)
	{
		boolean result = false;
		this.createCustomTemplateIniObject();
		try
		{			
			this.templateINI.setValues(sectionOrFile, keys, values, false);
			result = true;
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		finally
		{
			// The save and release run in finally, so the ini instance is released even when
			// setValues throws. The file is saved in that case too, and the method returns false.
			this.templateINI.saveFile(true);
			EgConfigFilesSync.releaseInstance(this.templateINI);
		}
		return result;
		
	}
	
	/**
	 * list the given tests for selection
	 */
	public JSONObject getTestsForDescriptorOption(String tests)
	{
		try
		{
			JSONObject jsonObj = new JSONObject();
			JSONArray jsonAvailTests = new JSONArray();
			JSONObject jsonAvailTestObj = new JSONObject();
			
			EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
			ArrayList testType=StringUtils.egTokenizer(tests,",",false,true,true);
			if(testType!=null && !testType.isEmpty())
			{
				Iterator typeIt=testType.iterator();
				boolean isTestAddedAlready = false;
				while(typeIt.hasNext())
				{
					String testToken = (String)typeIt.next();
					// Unlike getTestsForComponentType, no relevance filter is applied. Every test
					// is listed, after a single "-1" placeholder.
					if(!isTestAddedAlready)
					{
						jsonAvailTestObj = new JSONObject();
						jsonAvailTestObj.put("displayField",mappingInfo.getTextDescription("monitor.common.Please Select a Test") );
						jsonAvailTestObj.put("valueField","-1");
						jsonAvailTests.add(jsonAvailTestObj);
						
					}
					jsonAvailTestObj = new JSONObject();
					jsonAvailTestObj.put("displayField",mappingInfo.getTestDescription(testToken));
					jsonAvailTestObj.put("valueField",testToken);
					jsonAvailTests.add(jsonAvailTestObj);
					isTestAddedAlready = true;
				}
				if(jsonAvailTests.isEmpty())
				{
					jsonAvailTestObj = new JSONObject();
					jsonAvailTestObj.put("displayField",mappingInfo.getTextDescription("monitor.common.Not Available"));
					jsonAvailTestObj.put("valueField","-1");
					jsonAvailTests.add(jsonAvailTestObj);
				}
				
			}
			jsonObj.put("availTests",jsonAvailTests);
			return jsonObj;
		}catch(Throwable t){
			t.printStackTrace();
			return new JSONObject();
		}
	}
	
}
