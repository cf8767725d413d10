package com.zenrero.monitor;
import com.eg.EgAgentInfo;
import com.eg.EgDbAdapterTypeUI;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgName;
import com.eg.EgReportInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgUtils;
import com.eg.IniFile;
import com.eg.MappingNameSorter;
import com.zenrero.RemoteMethod;
import com.zenrero.User;
import com.zenrero.util.StringUtils;
import zenrero.EgDbAdapterUI;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class EgMonRemoteScriptingBean implements RemoteMethod
{

	EgMappingInfo mappingInfo = null;
	MonitorUtilities monUtil = null;
	private User user;
	MappingNameSorter sorter;
	
	public JSONObject getDescriptorsForOneClickDashboard(String elementType, String templateType, String templateKey, String elementJSONKey)
	
	{
		JSONObject rootJSON = new JSONObject();
		
		String configDir = EgInstallInfo.getInstallDir() + "/manager/config/";
		
		JSONObject descriptorJSON = getDescriptorsForServersJSON(elementType, templateType, new IniFile(configDir + "eg_customtemplates.ini").getValue("DESCRIPTOR_BASED_TEMPLATES_TEST_MAPPING", templateKey));
		
		if ((descriptorJSON != null) && (descriptorJSON.containsKey("descriptorsList")))
		{
			JSONArray descriptorsJSON = (JSONArray)descriptorJSON.get("descriptorsList");
			
			rootJSON.put("descriptorsList", descriptorsJSON);
			
			IniFile dashboardFile = new IniFile(configDir + "eg_customdashboard.ini");
			
			String userId = this.user.getLoginID();
			ArrayList returnList = null;
			
			String tmpElementJSONKey = elementJSONKey;
			
			returnList = EgUtils.egTokenizer(elementJSONKey, "|USRSEP|", false, false, false);
			
			if ((returnList != null) && (returnList.size() == 2))
			{
				tmpElementJSONKey = (String)returnList.get(0);
				userId = (String)returnList.get(1);
			}
			
			String selectedDescriptor = dashboardFile.getValue(userId + "_multi_" + tmpElementJSONKey, "Descriptor");
			
			if (!StringUtils.isNull(selectedDescriptor))
			{
				if ((descriptorsJSON != null) && (!descriptorsJSON.isEmpty()))
				{
					JSONObject descriptorValuesJSON = null;
					
					Iterator descriptorJSONIter = descriptorsJSON.iterator();
					
					boolean isPresent = false;
					
					while (descriptorJSONIter.hasNext())
					{
						descriptorValuesJSON = (JSONObject)descriptorJSONIter.next();
						
						if (descriptorValuesJSON == null) {
							continue;
						}
						String value = (String)descriptorValuesJSON.get("valueField");
						
						if ((value != null) && (value.equalsIgnoreCase(selectedDescriptor)))
						{
							isPresent = true;
							
							break;
						}
					}
					if (isPresent)
					{
						rootJSON.put("selectedDescriptor", selectedDescriptor);
					}
				}
			}
			
			descriptorsJSON = null;
			
			dashboardFile = null;
			
			userId = null;
			returnList = null;
		}
		
		descriptorJSON = null;
		
		configDir = null;
		
		return rootJSON;
	}
	
	public JSONObject getInfraElementsForTypeJSON(String elementType, String multiSelectServerKey, String testName)
	{
		return getInfraElementsForTypeJSON(elementType, multiSelectServerKey, testName, "", "");
	}
	
	public JSONObject getInfraElementsForTypeJSON(String elementType, String multiSelectServerKey, String testName, String customMode, String dynamicPageName)
	{
		JSONObject rootJSON = new JSONObject();
		
		JSONArray optionsForTypeArray = new JSONArray();
		String userId = this.user.getLoginID();
		ArrayList returnList = null;
		
		String tmpMultiSelectServerKey = multiSelectServerKey;
		
		returnList = EgUtils.egTokenizer(multiSelectServerKey, "|USRSEP|", false, false, false);
		
		if ((returnList != null) && (returnList.size() == 2))
		{
			tmpMultiSelectServerKey = (String)returnList.get(0);
			userId = (String)returnList.get(1);
		}
		
		String multiKey = userId + "_multi_" + tmpMultiSelectServerKey;
		
		returnList = null;
		
		String dashboardConfFile = EgInstallInfo.getInstallDir() + "/manager/config/eg_customdashboard.ini";
		
		String templateConfFile = EgInstallInfo.getInstallDir() + "/manager/config/eg_customtemplates.ini";
		
		String reportConfFile = EgInstallInfo.getInstallDir() + "/manager/config/eg_report.ini";
		
		IniFile dashboardFile = new IniFile(dashboardConfFile);
		IniFile templateFile = new IniFile(templateConfFile);
		
		IniFile reportConfigFile = new IniFile(reportConfFile);
		
		String savedSelectedServer = dashboardFile.getValue(multiKey, "selectedInfraElements");
		
		String testTypesServers = templateFile.getValue("TEMPLATE_MAPPING", testName);
		
		boolean isSavedServerFound = false;
		
		boolean containsKey = false;
		if (!StringUtils.isNull(savedSelectedServer)) {
			containsKey = true;
		}
		boolean isAllSelected = true;
		
		List restrictedValues = new ArrayList();
		if ((testTypesServers != null) && (testTypesServers.equalsIgnoreCase("alltypes")))
		{
			isAllSelected = true;
		}
		else
		{
			restrictedValues = StringUtils.egTokenizer(testTypesServers, ",", true, false, true);
		}
		
		boolean hasDDDetailedTest = false;
		if ((dynamicPageName != null) && (dynamicPageName.equalsIgnoreCase("uptimeDowntimeDashboard"))) {
			hasDDDetailedTest = true;
		}
		List rawElements = new ArrayList();
		if (!StringUtils.isNull(elementType)) {
			if ((elementType != null) && (elementType.equalsIgnoreCase("zone")))
			{
				rawElements = this.user.getZones();
			}
			else if ((elementType != null) && (elementType.equalsIgnoreCase("segment")))
			{
				rawElements = this.user.getSegments();
			}
			else if ((elementType != null) && (elementType.equalsIgnoreCase("service")))
			{
				rawElements = this.user.getServices();
				rawElements.addAll(this.user.getSites());
			}
		}
		List nameList = new ArrayList();
		if ((rawElements != null) && (!rawElements.isEmpty()))
		{
			List tmpArray = null;
			for (Iterator iter = rawElements.iterator(); iter.hasNext();)
			{
				String element = (String)iter.next();
				if (isAllSelected)
				{
					nameList.add(element);
				}
				else if (elementType.equals("zone"))
				{
					tmpArray = this.monUtil.getComponents(elementType, element, true);
					if ((tmpArray != null) && (tmpArray.size() > 0))
					{
						for (int i = 0; i < tmpArray.size(); i++)
						{
							String data = (String)tmpArray.get(i);
							
							String EgCompType = data.substring(0, data.indexOf(":"));
							if ((restrictedValues != null) && (restrictedValues.contains(EgCompType)))
							{
								nameList.add(element);
								
								break;
							}
						}
					}
				}
				else if (elementType.equals("segment"))
				{
					tmpArray = this.monUtil.getComponents(elementType, element, true);
					if ((tmpArray != null) && (tmpArray.size() > 0))
					{
						for (int i = 0; i < tmpArray.size(); i++)
						{
							String data = (String)tmpArray.get(i);
							
							String EgCompType = data.substring(0, data.indexOf(":"));
							if ((restrictedValues != null) && (restrictedValues.contains(EgCompType)))
							{
								nameList.add(element);
								
								break;
							}
						}
					}
				}
				else if (elementType.equals("service"))
				{
					tmpArray = this.monUtil.getComponents(elementType, element, true);
					if ((tmpArray != null) && (tmpArray.size() > 0))
					{
						for (int i = 0; i < tmpArray.size(); i++)
						{
							String data = (String)tmpArray.get(i);
							
							String EgCompType = data.substring(0, data.indexOf(":"));
							if ((restrictedValues != null) && (restrictedValues.contains(EgCompType)))
							{
								nameList.add(element);
								
								break;
							}
						}
					}
				}
				element = null;
			}
			tmpArray = null;
		}
		Iterator iter;
		if ((nameList != null) && (!nameList.isEmpty()))
		{
			List filteredElements = new ArrayList();
			ArrayList returnList1;
			if (hasDDDetailedTest)
			{
				returnList1 = new ArrayList();
				EgReportInfo reportInfo = new EgReportInfo("manager");
				
				String zoneName = "UPTIME_REPORTS";
				String deviceReportName = null;
				boolean isESX = false;
				boolean isVMG = false;
				boolean isCloudServers = false;
				boolean isIgel = false;
				boolean isWVDSessionHost = false;
				boolean isWVDHostPool = false;
				
				if ((customMode != null) && (customMode.indexOf("Physical Servers") > -1))
				{
					isESX = true;
					zoneName = "ESX_UPTIME_REPORT";
				}
				else if ((customMode != null) && (customMode.indexOf("Virtual Machines") > -1))
				{
					isVMG = true;
					zoneName = "VMG_UPTIME_REPORT";
				}
				else if ((customMode != null) && (customMode.indexOf("igelReport") > -1))
				{
					isIgel = true;
					zoneName = "IGEL_UPTIME_REPORT";
				}
				else if ((customMode != null) && (customMode.indexOf("Cloud_VMs") > -1))
				{
					isCloudServers = true;
					String cloudServerStr = reportConfigFile.getValue("Cloud_Desktops", "VM Uptime Analytics");
					
					returnList1 = StringUtils.egTokenizer(cloudServerStr.substring(cloudServerStr.indexOf(":") + 1, cloudServerStr.length()).trim(), ",", false, true, true);
				}
				else if ((customMode != null) && (customMode.indexOf("WVD_RDS_server_SessionHost") > -1))
				{
					zoneName = "WVD_UPTIME_REPORT";
					isWVDSessionHost = true;
				}
				else if ((customMode != null) && (customMode.indexOf("WVD_RDS_server_HostPool") > -1))
				{
					zoneName = "WVD_UPTIME_REPORT";
					isWVDHostPool = true;
				}
				List deviceList = reportInfo.getComponent(zoneName, false);
				
				getAssociatedComponentsForDashboard(tmpMultiSelectServerKey);
				
				String origType = customMode;
				if ((nameList != null) && (!nameList.isEmpty()))
				{
					EgSpecsInfo specsinfo = new EgSpecsInfo("manager");
					
					Iterator iter1 = nameList.iterator();
					String elementTypeStr = elementType;
					
					while (iter1.hasNext())
					{
						String element = (String)iter1.next();
						List list = getServerTypesForElement(elementTypeStr, element);
						if ((list != null) && (!list.isEmpty()))
						{
							String host = "";
							for (String server : (List<String>)list)
							{
								if ((server != null) && (server.equalsIgnoreCase("Host_system")))
								{
									continue;
								}
								if ((!StringUtils.isNull(origType)) && (origType.indexOf("Systems") > -1))
								{
									boolean uptimeServer = specsinfo.isTestRelevantForServer(server, "UptimeTest");
									if ((uptimeServer) && (filteredElements != null) && (!filteredElements.contains(element)))
									{
										filteredElements.add(element);
									}
								}
								else
								{
									if ((!StringUtils.isNull(origType)) && (origType.indexOf("Network Devices") > -1))
									{
										boolean uptimeServer = specsinfo.isTestRelevantForServer(server, "DeviceUptimeTest");
										if ((uptimeServer) && (filteredElements != null) && (!filteredElements.contains(element)))
										{
											filteredElements.add(element);
										}
										continue;
									}
									if ((!StringUtils.isNull(origType)) && (origType.indexOf("Both") > -1))
									{
										boolean serverTestRelevance = specsinfo.isTestRelevantForServer(server, "UptimeTest");
										boolean deviceTestRelevance = specsinfo.isTestRelevantForServer(server, "DeviceUptimeTest");
										
										if (((serverTestRelevance) || (deviceTestRelevance)) && (filteredElements != null) && (!filteredElements.contains(element)))
										{
											filteredElements.add(element);
										}
									}
									else
									{
										if (isVMG)
										{
											boolean vmgServer = specsinfo.isTestRelevantForServer(server, "VmgUptimeTest");
											if ((vmgServer) && (filteredElements != null) && (!filteredElements.contains(element)))
											{
												filteredElements.add(element);
											}
											continue;
										}
										if (isESX)
										{
											if (((deviceList == null) || (deviceList.contains(server))) && (filteredElements != null) && (!filteredElements.contains(element)))
											{
												filteredElements.add(element);
											}
										}
										else if (isCloudServers)
										{
											if (((returnList1 == null) || (returnList1.contains(element))) && (filteredElements != null) && (!filteredElements.contains(element)))
											{
												filteredElements.add(element);
											}
										}
										else if (isIgel)
										{
											boolean igelTest = specsinfo.isTestRelevantForServer(server, "IGELUptimeTest");
											
											if ((igelTest) && (filteredElements != null) && (!filteredElements.contains(element)))
											{
												filteredElements.add(element);
											}
										}
										else if ((isWVDSessionHost) || (isWVDHostPool))
										{
											boolean wvdTest = specsinfo.isTestRelevantForServer(server, "WVDUptimeTest");
											
											if ((wvdTest) && (filteredElements != null) && (!filteredElements.contains(element)))
											{
												filteredElements.add(element);
											}
										}
									}
								}
							}
						}
						// only the elements that passed the uptime filter are offered
						nameList = filteredElements;
					}
				}
				returnList1 = null;
				deviceList = null;
				
				zoneName = null;
				
				deviceReportName = null;
				
				origType = null;
			}
			Collections.sort(nameList, String.CASE_INSENSITIVE_ORDER);
			
			returnList1 = null;
			
			iter = nameList.iterator();
			
			JSONObject optionJSON = new JSONObject();
			optionJSON.put("displayField", "All");
			optionJSON.put("valueField", "ALL");
			optionsForTypeArray.add(optionJSON);
			while (iter.hasNext())
			{
				String element = (String)iter.next();
				
				if ((containsKey) && (savedSelectedServer.equalsIgnoreCase(element))) {
					isSavedServerFound = true;
				}
				JSONObject optionJSONInt = new JSONObject();
				optionJSONInt.put("displayField", element);
				optionJSONInt.put("valueField", element);
				optionsForTypeArray.add(optionJSONInt);
				element = null;
			}
		}
		else
		{
			JSONObject optionJSONInt = null;
			
			optionJSONInt = new JSONObject();
			optionJSONInt.put("displayField", this.mappingInfo.getTextDescription("monitor.common.Not Applicable"));
			
			optionJSONInt.put("valueField", "-1");
			optionsForTypeArray.add(optionJSONInt);
		}
		
		if (((StringUtils.isNull(savedSelectedServer)) || (!isSavedServerFound)) && (optionsForTypeArray != null) && (!optionsForTypeArray.isEmpty()))
		{
			savedSelectedServer = (String)((JSONObject)optionsForTypeArray.get(0)).get("valueField");
		}
		
		rootJSON.put("selectedInfraElements", savedSelectedServer);
		
		rootJSON.put("optionsForType", optionsForTypeArray);
		
		userId = null;
		dashboardConfFile = null;
		
		templateConfFile = null;
		
		reportConfFile = null;
		dashboardFile = null;
		
		templateFile = null;
		
		reportConfigFile = null;
		
		savedSelectedServer = null;
		testTypesServers = null;
		
		restrictedValues = null;
		rawElements = null;
		nameList = null;
		
		return rootJSON;
	}
	
	public JSONObject getComponentsForOneClickDashboardJSON(String elementType, String templateType, String templateKey)
	{
		JSONObject rootJSON = new JSONObject();
		try
		{
			try
			{
				JSONArray optionsForTemplateTypeArray = new JSONArray();
				String userId = this.user.getLoginID();
				ArrayList returnList = null;
				
				String tmpTemplateType = templateType;
				
				returnList = EgUtils.egTokenizer(templateType, "|USRSEP|", false, false, false);
				if ((returnList != null) && (returnList.size() == 2))
				{
					tmpTemplateType = (String)returnList.get(0);
					userId = (String)returnList.get(1);
				}
				
				String multiKey = userId + "_multi_" + tmpTemplateType;
				
				String templateConfigFileStr = EgInstallInfo.getInstallDir() + "/manager/config/eg_customtemplates.ini";
				
				String dashboardConfFile = EgInstallInfo.getInstallDir() + "/manager/config/eg_customdashboard.ini";
				
				IniFile templateConfigFile = new IniFile(templateConfigFileStr);
				
				IniFile dashboardFile = new IniFile(dashboardConfFile);
				
				String associatedElements = templateConfigFile.getValue(templateKey, "Template_Associated_elements");
				
				String testName = templateConfigFile.getValue("COMMON_TEMPLATES", templateKey);
				
				String selectServer = dashboardFile.getValue(multiKey, "selectedComponents");
				
				boolean isTestRunning = false;
				List tmpTestArray = null;
				if (!StringUtils.isNull(testName))
				{
					tmpTestArray = new ArrayList();
					StringTokenizer st = new StringTokenizer(testName, ",");
					while (st.hasMoreTokens()) {
						tmpTestArray.add(st.nextToken());
					}
					try
					{
						EgAgentInfo egAgentInfo = new EgAgentInfo("manager");
						ArrayList currentTestList = null;
						if (egAgentInfo != null) {
							currentTestList = egAgentInfo.getCurrentTests();
						}
						int size = tmpTestArray.size();
						for (int i = 0; i < size; i++)
						{
							String tmpTestName = tmpTestArray.get(i).toString();
							if ((currentTestList != null) && (currentTestList.contains(tmpTestName)))
							{
								isTestRunning = true;
								
								break;
							}
						}
					}
					catch (Throwable th)
					{
						th.printStackTrace();
					}
				}
				List compList = this.user.getServers(false);
				
				String origAssociatedElements = associatedElements;
				if ((associatedElements != null) && (associatedElements.indexOf(":") > 0)) {
					associatedElements = associatedElements.substring(associatedElements.indexOf(":") + 1);
				}
				boolean isAllSelected = false;
				
				boolean isZones = false;
				
				ArrayList testTypesServers = new ArrayList();
				if (isTestRunning)
				{
					EgSpecsInfo specInfo = new EgSpecsInfo("manager");
					List types = this.user.getServerTypes();
					if ((types != null) && (!types.isEmpty()))
					{
						int size1 = types.size();
						
						if ((tmpTestArray != null) && (!tmpTestArray.isEmpty()))
						{
							Iterator tmpTestArrayIter = tmpTestArray.iterator();
							while (tmpTestArrayIter.hasNext())
							{
								String testNameItem = (String)tmpTestArrayIter.next();
								for (int i = 0; i < size1; i++)
								{
									String serverType = ((String)types.get(i)).toString();
									if (((testTypesServers == null) || (!testTypesServers.contains(serverType))) && (specInfo != null) && (specInfo.isTestRelevantForServer(serverType, testNameItem))) {
										testTypesServers.add(serverType);
									}
								}
							}
						}
					}
				}
				else if ((associatedElements != null) && ((associatedElements.equalsIgnoreCase("alltypes")) || (origAssociatedElements.equalsIgnoreCase("components:all"))))
				{
					isAllSelected = true;
				}
				else if ((origAssociatedElements != null) && ((origAssociatedElements.startsWith("zone:")) || (origAssociatedElements.startsWith("segment:")) || (origAssociatedElements.startsWith("service:"))))
				{
					compList = getServersForElement(origAssociatedElements.substring(0, origAssociatedElements.indexOf(":")), origAssociatedElements.substring(origAssociatedElements.indexOf(":") + 1), "allTypes");
					
					isZones = true;
				}
				else
				{
					testTypesServers = StringUtils.egTokenizer(associatedElements, ",", true, false, true);
				}
				if ((compList != null) && (!compList.isEmpty())) {
					compList = this.sorter.getSortedCompTypeList(compList);
				}
				Iterator iter = compList.iterator();
				
				EgName egName = null;
				
				boolean isEntryFound = false;
				
				if ((compList != null) && (!compList.isEmpty()) && (((testTypesServers != null) && (!testTypesServers.isEmpty())) || (isAllSelected) || (isZones)))
				{
					JSONObject optionsForTemplateTypeArrayInt = new JSONObject();
					optionsForTemplateTypeArrayInt.put("displayField", this.mappingInfo.getTextDescription("monitor.common.All Components"));
					
					optionsForTemplateTypeArrayInt.put("valueField", "allServers");
					optionsForTemplateTypeArray.add(optionsForTemplateTypeArrayInt);
					rootJSON.put("selectedInfraElements", "-1");
				}
				else
				{
					JSONObject optionsForTemplateTypeArrayInt = new JSONObject();
					optionsForTemplateTypeArrayInt.put("displayField", this.mappingInfo.getTextDescription("monitor.common.Not Applicable"));
					
					optionsForTemplateTypeArrayInt.put("valueField", "-1");
					optionsForTemplateTypeArray.add(optionsForTemplateTypeArrayInt);
					rootJSON.put("selectedInfraElements", "-1");
				}
				HashMap excludedServersMap = getExcludedServers(templateKey);
				while (iter.hasNext())
				{
					egName = (EgName)iter.next();
					
					String actualName = egName.getActualName();
					String name = egName.getLocalName();
					
					String name1 = actualName;
					
					String name2 = name1;
					if (name2 != null)
					{
						int colonIndex = name2.indexOf(":");
						
						String type = name2.substring(0, colonIndex);
						if ((!isAllSelected) && (!isZones) && (testTypesServers != null) && (!testTypesServers.contains(type))) {
							continue;
						}
						if ((excludedServersMap != null) && (excludedServersMap.containsKey(type)))
						{
							List excludedServers = (ArrayList)excludedServersMap.get(type);
							String excludedServerName = name1.substring(name1.indexOf(":") + 1);
							if (!StringUtils.isNull(excludedServerName))
							{
								excludedServerName = excludedServerName.trim();
								if ((excludedServers != null) && (excludedServers.contains(excludedServerName)))
								{
									continue;
								}
							}
						}
						if (!isEntryFound)
						{
							isEntryFound = true;
						}
						String componentType = name2.substring(colonIndex + 1);
						if ((componentType != null) && (componentType.endsWith(":NULL"))) {
							componentType = componentType.substring(0, componentType.indexOf(":"));
						}
						name2 = this.mappingInfo.getComponentTypeDescription(type) + ":" + componentType;
					}
					JSONObject optionsForTemplateTypeArrayInt = new JSONObject();
					optionsForTemplateTypeArrayInt.put("displayField", name2);
					
					optionsForTemplateTypeArrayInt.put("valueField", name1);
					optionsForTemplateTypeArray.add(optionsForTemplateTypeArrayInt);
				}
				if (!isEntryFound)
				{
					optionsForTemplateTypeArray.clear();
					JSONObject optionsForTemplateTypeArrayInt = new JSONObject();
					optionsForTemplateTypeArrayInt.put("displayField", this.mappingInfo.getTextDescription("monitor.common.Not Applicable"));
					
					optionsForTemplateTypeArrayInt.put("valueField", "-1");
					optionsForTemplateTypeArray.add(optionsForTemplateTypeArrayInt);
					rootJSON.put("selectedInfraElements", "-1");
				}
				if ((optionsForTemplateTypeArray != null) && (!optionsForTemplateTypeArray.isEmpty()))
				{
					rootJSON.put("selectedInfraElements", selectServer);
				}
				selectServer = null;
				rootJSON.put("optionsForType", optionsForTemplateTypeArray);
				
				returnList = null;
				userId = null;
				tmpTemplateType = null;
				multiKey = null;
				
				templateConfigFileStr = null;
				
				dashboardConfFile = null;
				templateConfigFile = null;
				
				dashboardFile = null;
				
				associatedElements = null;
				
				testName = null;
				
				tmpTestArray = null;
				
				compList = null;
				
				origAssociatedElements = null;
				
				testTypesServers = null;
				egName = null;
				
				excludedServersMap = null;
			}
			catch (Throwable th)
			{
				th.printStackTrace();
			}
		}
		catch (Throwable th) {}
		return rootJSON;
	}
	
	public Vector getAllRunningDDDTest(String targetHostName, String typeName)
	throws Exception
	{
		String dbConnectionState = null;
		EgDbAdapterUI dbAdapter = null;
		ResultSet dbRecordset = null;
		boolean errorState = false;
		Vector monitorTestNames = new Vector();
		
		try
		{
			String query = null;
			dbAdapter = EgDbAdapterTypeUI.getObject();
			
			dbConnectionState = dbAdapter.setConnection();
			
			errorState = dbAdapter.getState();
			
			// single quotes are doubled so the host name cannot leave the SQL literal
			String safeHostName = (targetHostName == null) ? null : targetHostName.replace("'", "''");
			
			query = "select distinct test_name from ddMeasure_last where TRGT_HOST='" + safeHostName + "'  order by 1 asc";
			
			dbRecordset = dbAdapter.SelectExec(query);
			if (dbRecordset != null) {
				while (dbRecordset.next())
				{
					String testName = dbRecordset.getString(1);
					monitorTestNames.add(testName);
				}
			}
			if (dbRecordset != null)
			{
				dbRecordset.close();
				dbRecordset = null;
			}
			dbAdapter.release_Connection(false);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			
			if (!dbConnectionState.equals("CONNECTED")) {
				System.out.println("Connection could not be established");
			}
			if (!errorState) {
				System.out.println("Error in sql query");
			}
			try
			{
				if (dbRecordset != null)
				{
					dbRecordset.close();
					dbRecordset = null;
				}
			}
			catch (Exception exp)
			{
				exp.printStackTrace();
			}
			dbAdapter.release_Connection(true);
		}
		finally
		{
			EgDbAdapterTypeUI.releaseObject(dbAdapter);
			return monitorTestNames;
		}
	}
}
