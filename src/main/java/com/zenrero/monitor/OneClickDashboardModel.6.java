package com.zenrero.monitor;

import com.eg.EgConfigFilesSync;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgUtils;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class OneClickDashboardModel {
	
	private IniFile egMyDashboardTemplatesIni = null;
	private Vector deletedWidgetKeys = new Vector();
	
	/**
	 * Instance of EgMappingInfo object
	 */
	private EgMappingInfo mappingInfo = null;
	
	/**
	 * Instance of custom dashboard ini object.
	 */
	private IniFile customDashboardINI = null;
	
    /**
     * Maintains track of gauge chart Id.
     */
    private int maxGaugeChartId = 1;
    
    /**
     * Maintains track of digital chart Id.
     */
    private int maxDigitalChartId = 1;
    
    /*Maintains track of VMAlerts Id*/
    private int maxVMAlertsId = 1;
    
	// Other variables
	User usr = null;
	EgSpecsInfo specsInfo = null;
	
	/**
	 * This method adds a widget to a dashboard.
	 * @param sectionName This is the section of the dashboard templates ini which is to be loaded   
	 * @param widgetName This is the name of the widget which is added to dashboard.
	 * @param widgetId This is the widget id. 
	 * @param dashboardName This is the name of the dashboard to which the widget is added.
	 * @param layoutConfig This is the layout configuration stored for the dashboard.
	 * @param dashboardCaption Not used here.
	 * @return This returns properties related to a widget.
	 */
	public Hashtable addWidget(String sectionName,String widgetName, String widgetId, String dashboardName,
			String layoutConfig, String dashboardCaption) {
		
		Hashtable htWidgetProperties = new Hashtable();
		
		try {
			try {
				
				String loginName = usr.getLoginID();				
				ArrayList temp = null;
				
				// The dashboard name may carry its owner as name|USRSEP|user.
				temp = EgUtils.egTokenizer(dashboardName, "|USRSEP|", false, false, false);
				String dashboardTitle = dashboardName;
				if (temp != null && temp.size() == 2) {
					dashboardTitle = (String)temp.get(0);
					loginName = (String)temp.get(1);
				}
				
				
				String newSection = loginName+"_multi_"+dashboardTitle;
				
				// Update Widget
				if (widgetName != null && (widgetName.equalsIgnoreCase("news") || 
						widgetName.equalsIgnoreCase("weather") || 
						widgetName.equalsIgnoreCase("zonemap") || 
						widgetName.equalsIgnoreCase("proactivealerts") || 
						widgetName.equalsIgnoreCase("incidentssummary"))) {
					
					String sInstallPath = EgInstallInfo.getInstallDir();
					sInstallPath += "/manager/config/";
					IniFile customDashboardIniFile = new IniFile(sInstallPath +
					"eg_customdashboard.ini");
					String widgetIds = customDashboardIniFile.getValue(newSection, "widgets");
					widgetIds += ","+widgetId;
					
					if (widgetIds != null && widgetIds.indexOf(",") == 0) {
						widgetIds = widgetIds.substring(1);
					}
					
					htWidgetProperties.put("widgets", widgetIds);
					
					if (widgetIds != null && widgetIds.indexOf("news") > -1) {
						htWidgetProperties.put("news"+"_Config", "IN|India");
					}
					
					if (widgetIds != null && widgetIds.indexOf("weather") > -1) {
						htWidgetProperties.put("weather"+"_Config", "default");
					}
					
				} else if (widgetName != null && (widgetName.equalsIgnoreCase("networkhealth") || 
						widgetName.equalsIgnoreCase("tierhealth") ||widgetName.equalsIgnoreCase("currentalarms"))) {
					htWidgetProperties.put(widgetId+"_Category", "all");
				} else if (widgetName != null && widgetName.equalsIgnoreCase("ResourceConsumptionAnalysis")) {
					htWidgetProperties.put(widgetId+"_Title", mappingInfo.getTextDescription("monitor.dashboard.Resource Consumption Analysis - CPU Utilization"));
					htWidgetProperties.put(widgetId+"_AnalysisBy", "CPU");
					htWidgetProperties.put(widgetId+"_Timeline", "15 mins");
				} else if (widgetName != null && widgetName.equalsIgnoreCase("serverUptimeDowntimeAnalysis")) {
					htWidgetProperties.put(widgetId+"_Title", mappingInfo.getTextDescription("monitor.dashboard.Top 10 Components with High Downtime"));
				} else if (widgetName != null && widgetName.equalsIgnoreCase("CitrixReceiverAnalysis")) {
					htWidgetProperties.put(widgetId+"_Title", mappingInfo.getTextDescription("monitor.dashboard.Citrix Receiver Analysis"));
				} else if (widgetName != null && widgetName.equalsIgnoreCase("rumUXIndexWidget")) {
				    htWidgetProperties.put(widgetId+"_Title", mappingInfo.getTextDescription("monitor.dashboard.User Experience"));
				} else if (widgetName != null && widgetName.equalsIgnoreCase("webSimulationWidget")) {
				    htWidgetProperties.put(widgetId+"_Title", mappingInfo.getTextDescription("monitor.dashboard.Web App Simulation"));
				} else if (widgetName != null && widgetName.equalsIgnoreCase("healthsummary")) {
					htWidgetProperties.put(widgetId+"_Title", mappingInfo.getTextDescription("monitor.dashboard.Health-Executive"));
				} else if (widgetName != null && widgetName.equalsIgnoreCase("serverUptimeDowntimeAnalysis")) {
					htWidgetProperties.put(widgetId+"_Title", mappingInfo.getTextDescription("monitor.dashboard.Top 10 components with High Downtime"));
				} else if (widgetName != null && widgetName.equalsIgnoreCase("vmAlarmsWidget")) {
					// Getting all VM components from the selected dashboard and supply as Config value for VMAlerts widget.
						
					String vmsCateogry = "allVms";
					
					// components in the dashboard
					 List associatedComps = getAssociatedComponentsForDashboard(dashboardName);
					
					if (associatedComps != null && !associatedComps.isEmpty()) {
						Iterator itr = associatedComps.iterator();
						HashSet hsVirtualComponentTypes = getVirtualComponentTypes();
						
						StringBuffer sbTmp = new StringBuffer();
						
						while (itr.hasNext()) {
							String str = (String) itr.next();
							if (str != null && str.indexOf(":") > 0) {
								String componentType = str.substring(0, str.indexOf(":"));
								
								if (hsVirtualComponentTypes != null && !hsVirtualComponentTypes.contains(componentType)) {
									continue;
								}
								
								String compShortName = str;
								
								if (compShortName != null && compShortName.indexOf(":") > 0) {
									compShortName = compShortName.substring(compShortName.indexOf(":") + 1);
									if (compShortName != null && compShortName.endsWith(":NULL")) {
										compShortName = compShortName.substring(0, compShortName.indexOf(":NULL"));
									}
								}
								
								sbTmp.append(","+str+"!$!"+compShortName + "!$!" + vmsCateogry);
							}
						}
						String strConfig = sbTmp.toString();
						
						if (!StringUtils.isNull(strConfig)) {
							if (strConfig != null && strConfig.indexOf(",") == 0) {
								strConfig = strConfig.substring(1);
							}
							
							widgetId = "vmAlarmsWidget" + "_" + maxVMAlertsId;
							maxVMAlertsId++;
							htWidgetProperties.put(widgetId+"_Config", strConfig);
						}
					}
					
					
				} else {
					
					// Read the widget configuration and settings from the templates ini.
					String strConfig = egMyDashboardTemplatesIni.getValue(sectionName, widgetName + "_config");
					String strConfigSettings = egMyDashboardTemplatesIni.getValue(sectionName, widgetName + "_settings");

					// Read default settings if custom settings value is null.
					if (StringUtils.isNull(strConfigSettings)) {
						strConfigSettings = egMyDashboardTemplatesIni.getValue("Default_Widget_Settings", widgetName + "_settings");
					}
					
					ArrayList<String> settings = EgUtils.egTokenizer(strConfigSettings, ",", false, false, false);
					
					List associatedComps = getAssociatedComponentsForDashboard(dashboardName);
					
					HashMap htComps = getServersForWidget(sectionName, widgetName, associatedComps);
					
					if (htComps != null && !htComps.isEmpty()) {
						Boolean isUpdate = new Boolean(false);
						isUpdate = (Boolean) htComps.get("hasValidComponent");
						
						if (isUpdate) {
							ArrayList servers = (ArrayList) htComps.get("compsList");
							if (servers != null && !servers.isEmpty()) {
								associatedComps = servers;
							}
						} else {
							associatedComps = new ArrayList();
						}
					}
					
					StringBuffer strTmp = new StringBuffer();
					String strAllServers = "";
					
					// Measures Hashmap.
					HashMap measuresHashMap = new HashMap();
					
					// Measure code to its description mapping
					Hashtable htMeasureCodeDesc = new Hashtable();
					
					if (settings != null && !settings.isEmpty()) {
						
						for(String str : settings) {
							if (str != null && str.indexOf(":")> 0) {
								String key = str.substring(0, str.indexOf(":"));
								String value = str.substring(str.indexOf(":") + 1);
								
								// Aggregation
								if (key != null && key.equals("Aggregation")) {
									boolean isAgg = false;
									if (value != null && value.indexOf("|") > 0) {
										String valueStr = value.substring(0, value.indexOf("|"));
										
										if (valueStr != null && valueStr.equalsIgnoreCase("yes")) {
											isAgg = true;
											measuresHashMap.put("Aggregation_Function",value.substring(value.indexOf("|") + 1));
										}
										
									} else if (value != null && value.equalsIgnoreCase("yes")) {
										isAgg = true;
										measuresHashMap.put("Aggregation_Function","Avg");
									}
									
									measuresHashMap.put("Aggregation_Enabled",new Boolean(isAgg));
									continue;
								}
								
								if (key != null && key.equals("Exclude")) {
									if (value != null && value.equalsIgnoreCase("none")) {
										continue;
									}
								}
								
								measuresHashMap.put(key,value);
							}
						}
						
						
						//Handle Map widget
						int isMapWidget = 0;
						String strTmpServer = "";
						
						if (measuresHashMap != null && measuresHashMap.containsKey("DisplayType")) {
							String dispType = (String)measuresHashMap.get("DisplayType");
							
							if (dispType != null && dispType.equals("mapwidget")) {
								isMapWidget = 1;
							}
						}
						
						
						if (isMapWidget == 0) {
							if (associatedComps != null && !associatedComps.isEmpty()) {
								Iterator itr = associatedComps.iterator();
								while (itr.hasNext()) {
									String strServer = (String)itr.next();
									if (strServer != null && strServer.indexOf(":") > 0) {
										String compType = strServer.substring(0,strServer.indexOf(":"));
										String compNName = strServer.substring(strServer.indexOf(":") + 1);
										
										if (compNName != null && compNName.endsWith(":NULL")) {
											compNName = compNName.substring(0, compNName.indexOf(":"));
										}
										
										strTmp.append(","+compNName+"$"+strServer);
									}
								}
								
								strAllServers = strTmp.toString();
								
								if (strAllServers != null && strAllServers.indexOf(",") == 0) {
									strAllServers = strAllServers.substring(1);
								}
							}
						}
						
						boolean isAggEnabled = false;
						
						String aggFunction = "Avg";
						
						if (measuresHashMap != null && !measuresHashMap.isEmpty()) {
							Set measuresSet = measuresHashMap.entrySet();
							Iterator measuresItr = measuresSet.iterator();
							
							while (measuresItr.hasNext()) {
								Map.Entry me = (Map.Entry) measuresItr.next();
								
								if (me != null) {
									
									String key = (String)me.getKey();
									
									if (key != null && key.equalsIgnoreCase("DisplayType")) {
										continue;
									}
									
									if (key != null && key.equalsIgnoreCase("Aggregation_Enabled") ) {
										isAggEnabled = ((Boolean)me.getValue()).booleanValue();
										continue;
									}
									
									
									String strValue = (String)me.getValue();
									
									if (key != null && key.equalsIgnoreCase("Display")) {
										if (strValue != null && strValue.indexOf("$") > 0) {
											ArrayList DisplayArrayList = EgUtils.egTokenizer(strValue, "$", false, false, false);
											Iterator itrDisplayArrayList = DisplayArrayList.iterator();
											while (itrDisplayArrayList.hasNext()) {
												String strShow = (String)itrDisplayArrayList.next();
												htWidgetProperties.put(widgetId+"_show" + strShow, "yes");
											}
											
											if (DisplayArrayList != null && !DisplayArrayList.contains("Descriptors")) {
												htWidgetProperties.put(widgetId+"_showDescriptors", "no");
											}
											
											if (DisplayArrayList != null && !DisplayArrayList.contains("Servers")) {
												htWidgetProperties.put(widgetId+"_showServers", "no");
											}
										} else {
											htWidgetProperties.put(widgetId+"_show"+strValue, "yes");
											
											if (strValue != null && strValue.equalsIgnoreCase("Descriptors")) {
												htWidgetProperties.put(widgetId+"_showServers", "no");
											} else if (strValue != null && strValue.equalsIgnoreCase("Servers")) {
												htWidgetProperties.put(widgetId+"_showDescriptors", "no");
											}
										}
										continue;
									} 
									
									if (key != null && key.equalsIgnoreCase("Legend Display")) {
										if (strValue != null && !strValue.equalsIgnoreCase("none")) {
											if (strValue.indexOf("$") > 0) {
												ArrayList DisplayArrayList = EgUtils.egTokenizer(strValue, "$", false, false, false);
												Iterator itrDisplayArrayList = DisplayArrayList.iterator();
												while (itrDisplayArrayList.hasNext()) {
													String strShow = (String)itrDisplayArrayList.next();
													htWidgetProperties.put(widgetId+"_show" + strShow, "yes");
												}
												
												if (DisplayArrayList != null && !DisplayArrayList.contains("Descriptors")) {
													htWidgetProperties.put(widgetId+"_showDescriptors", "no");
												}
												if (DisplayArrayList != null && !DisplayArrayList.contains("Servers")) {
													htWidgetProperties.put(widgetId+"_showServers", "no");
												}
												if (DisplayArrayList != null && !DisplayArrayList.contains("Metrics")) {
													htWidgetProperties.put(widgetId + "_showMetrics", "no");
												}
											} else {
												
												if (strValue != null && strValue.equalsIgnoreCase("Descriptors")) {
													htWidgetProperties.put(widgetId+"_showServers", "no");
													htWidgetProperties.put(widgetId + "_showMetrics", "no");
												} else if (strValue != null && strValue.equalsIgnoreCase("Servers")) {
													htWidgetProperties.put(widgetId+"_showDescriptors", "no");
													htWidgetProperties.put(widgetId + "_showMetrics", "no");
												} else if (strValue != null && strValue.equalsIgnoreCase("Metrics")) {
													htWidgetProperties.put(widgetId+"_showDescriptors", "no");
													htWidgetProperties.put(widgetId+"_showServers", "no");
												}
												htWidgetProperties.put(widgetId+"_show"+strValue, "yes");
											}
										} else {
											htWidgetProperties.put(widgetId+"_showServers", "no");
											htWidgetProperties.put(widgetId+"_showDescriptors", "no");
											htWidgetProperties.put(widgetId + "_showMetrics", "no");
										}
										
										continue;
									} 
									
									if (key != null && key.equalsIgnoreCase("Aggregation_Function")) {
										aggFunction = strValue;
										continue;
										
									} 
									
									htWidgetProperties.put(widgetId+"_"+key, strValue);
								}
							}
						}
						
						if (isMapWidget == 0) {
							String dispType = (String)measuresHashMap.get("DisplayType");
							
							if (dispType != null && dispType.equalsIgnoreCase("DDTable")) {
								// Drop the settings after !!! and re-append the part after the first |.
								String tableWithoutAggConfig = strConfig;
								String tmpTableWithoutAggConfig = "";
								if (tableWithoutAggConfig != null && tableWithoutAggConfig.indexOf("!!!") > -1) {
									String compPart = strConfig.substring(strConfig.indexOf("|") + 1);
									tableWithoutAggConfig = strConfig.substring(0,strConfig.indexOf("!!!"));
									tableWithoutAggConfig = tableWithoutAggConfig + "|"+compPart;
								}
								strConfig = tableWithoutAggConfig;
							} else if (strConfig != null && strConfig.indexOf(",") > 0) {
								StringTokenizer tokenConfig = new StringTokenizer(strConfig, ",");
								
								StringBuffer sb = new StringBuffer();
								
								while (tokenConfig.hasMoreTokens()) {
									String str = tokenConfig.nextToken();
									
									String descriptors = "";
									if (str != null && str.indexOf("!!!") > -1) {
										descriptors = str.substring(str.indexOf("!!!") + 3);
										str = str.substring(0,str.indexOf("!!!"));
									}
									
									String compType = str.substring(0,str.indexOf(":"));
									String metricsCode = str.substring(str.indexOf(":") + 1);
									
									ArrayList metricsArrayList = EgUtils.egTokenizer(metricsCode, "$!", false, false, false);
									
									// Tokenize descriptor settings.
									ArrayList descriptorArrayList = EgUtils.egTokenizer(descriptors, "^^", false, false, false);
									
									Iterator metricsItr = metricsArrayList.iterator();
									
									int itrCount = 0;
									int descSize = 0;
									
									if (descriptorArrayList != null && descriptorArrayList.size() > 0) {
										descSize = descriptorArrayList.size();
									}
									
									while(metricsItr.hasNext()) {
										
										String metricsCodeName = (String)metricsItr.next();
										String metricsDesc = "";
										String fullMetricsCode = "";
										
										if (isAggEnabled) {
											fullMetricsCode = compType+":"+metricsCodeName+"!agg!"+aggFunction;
										} else {
											fullMetricsCode = compType+":"+metricsCodeName;
										}
										sb.append(","+fullMetricsCode);
										
										if (itrCount >= descSize) {
											itrCount = 0;
										}
										
										if (itrCount < descSize) {
											metricsDesc = (String)descriptorArrayList.get(itrCount);
										}
										
										if (StringUtils.isNull(metricsDesc)) {
											metricsDesc = mappingInfo.getMeasureDescription(compType, metricsCodeName);
										}
										htMeasureCodeDesc.put(fullMetricsCode, metricsDesc);
										itrCount++;
									}
								}
								if (sb!= null) {
									strConfig = sb.toString(); 
									
									if (strConfig != null && strConfig.indexOf(",") == 0) {
										strConfig = strConfig.substring(1);
									}
								}
							} else {
								if (!StringUtils.isNull(strConfig)) {
									StringBuffer sb = new StringBuffer();
									
									String compType = strConfig.substring(0,strConfig.indexOf(":"));
									strConfig = strConfig.substring(strConfig.indexOf(":") + 1);
									
									String descriptors = "";
									
									if (strConfig != null && strConfig.indexOf("!!!") > -1) {
										descriptors = strConfig.substring(strConfig.indexOf("!!!") + 3);
										strConfig = strConfig.substring(0,strConfig.indexOf("!!!"));
									}
									
									ArrayList metricsArrayList = EgUtils.egTokenizer(strConfig, "$!", false, false, false);
									
									// Tokenize descriptor settings.
									ArrayList descriptorArrayList = EgUtils.egTokenizer(descriptors, "^^", false, false, false);
									
									Iterator metricsItr = metricsArrayList.iterator();
									
									int itrCount = 0;
									int descSize = 0;
									
									if (descriptorArrayList != null && descriptorArrayList.size() > 0) {
										descSize = descriptorArrayList.size();
									}
									
									while(metricsItr.hasNext()) {
										String metricsCodeName = (String)metricsItr.next();
										String metricsDesc = "";
										String fullMetricsCode = "";
										
										if (isAggEnabled) {
											fullMetricsCode = compType+":"+metricsCodeName+"!agg!"+aggFunction;
										} else {
											fullMetricsCode = compType+":"+metricsCodeName;
										}
										
										if (itrCount >= descSize) {
											itrCount = 0;
										}
										
										sb.append(","+fullMetricsCode);
										
										if (itrCount < descSize) {
											metricsDesc = (String)descriptorArrayList.get(itrCount);
										}
										
										if (StringUtils.isNull(metricsDesc)) {
											metricsDesc = mappingInfo.getMeasureDescription(compType, metricsCodeName);
										}

										htMeasureCodeDesc.put(fullMetricsCode, metricsDesc);
										itrCount++;
									}
									
									if (sb!= null) {
										strConfig = sb.toString();
										
										if (strConfig != null && strConfig.indexOf(",") == 0) {
											strConfig = strConfig.substring(1);
										}
									}
								}
							}
						}
						
						if (isMapWidget != 0) {
							String mapWidget = (String)measuresHashMap.get("DisplayType");
							
							if (mapWidget.equalsIgnoreCase("mapwidget")) {
								if (mapWidget != null && mapWidget.equalsIgnoreCase("mapwidget")) {
									htWidgetProperties.put(widgetId+"_Category", widgetName);
								} 
							}
						} else if (!StringUtils.isNull(strConfig)) {
							
							String widgetDisplayType = (String)measuresHashMap.get("DisplayType");
							
							if (widgetDisplayType != null && (widgetDisplayType.equalsIgnoreCase("DDTable") ||
									widgetDisplayType.equalsIgnoreCase("liveMeasuresBox") ||
									widgetDisplayType.equalsIgnoreCase("TopNGaugeChart") || 
									widgetDisplayType.equalsIgnoreCase("TopNDigitalChart") || 
									widgetDisplayType.equalsIgnoreCase("TopNBarChart") || 
									widgetDisplayType.equalsIgnoreCase("TopNTabularView") ||
									widgetDisplayType.equalsIgnoreCase("HeatMapChart") ||
									widgetDisplayType.equalsIgnoreCase("serverUptimeDowntimeAnalysis"))) {
								
								
								String strSettings = egMyDashboardTemplatesIni.getValue(sectionName, widgetName + "_ExcludedComponents");
								if (!StringUtils.isNull(strSettings)) {
								String descriptors = "";
								StringBuffer sb = new StringBuffer();
								
								// Each entry becomes componentNickName$entry.
								StringTokenizer st = new StringTokenizer(strSettings, ",");
								
								while (st.hasMoreTokens()) {
									String strVal = st.nextToken();
									String valuesWithoutCompType = strVal.substring(strVal.indexOf(":") + 1, strVal.length());
									String componentNickName = "";
									
									if (valuesWithoutCompType.indexOf(":") > -1) {
										componentNickName = valuesWithoutCompType.substring(0, valuesWithoutCompType.indexOf(":"));
									}
									String valToBeAppend = componentNickName + "$"+strVal;
									sb.append(","+valToBeAppend);
								}
								
								if (sb != null) {
									descriptors = sb.toString(); 
									if (descriptors != null && descriptors.indexOf(",") == 0) {
										descriptors = descriptors.substring(1);
									}
								}
								htWidgetProperties.put(widgetId+"_components_available", descriptors);
							}
							}
							
							
							if (widgetDisplayType != null && (widgetDisplayType.equalsIgnoreCase("GaugeChart") || 
									widgetDisplayType.equalsIgnoreCase("DigitalChart"))) {
								
								String include = "None";
								String includeFullName = "";
								String measureInclude = (String) htWidgetProperties.get(widgetId+"_Include");
								String measureExclude = (String) htWidgetProperties.get(widgetId+"_Exclude");
								
								if (!StringUtils.isNull(measureInclude)) {
									
									if(!measureInclude.equals("*") && !measureInclude.equals("*.*")) {
										if(measureInclude.startsWith("*") || measureInclude.endsWith("*")) {
											measureInclude = "AllInfos";
										}
									}else {
										measureInclude ="AllInfos";
									}
									
									includeFullName = measureInclude;
								}
								
								if ((StringUtils.isNull(measureExclude) && StringUtils.isNull(measureInclude)) || 
										(!StringUtils.isNull(measureExclude) && !measureExclude.equalsIgnoreCase("none"))){
									includeFullName = "AllInfos";
								}
								
								if (!StringUtils.isNull(includeFullName)) {
									include = includeFullName;
								}
								
								if (StringUtils.isNull(include)) {
									include = "None";
								}
								
								if (!include.equalsIgnoreCase("none")) {
									if (include.indexOf("+") == -1) {
										include = "+"+include;
									}
								}
								

								
								if (associatedComps != null && !associatedComps.isEmpty()) {
									String strMetrics = strConfig.substring(0, strConfig.indexOf(":"));
									
									Iterator itr = associatedComps.iterator();
									
									while (itr.hasNext()) {
										String strServer = (String) itr.next();
										if (strServer != null && strServer.indexOf(":") > 0) {
											String compType = strServer.substring(0,strServer.indexOf(":"));
											
											if (compType != null && !specsInfo.isTestRelevantForServer(compType,strMetrics) ) {
												continue;
											}
											
											
											String gaugeConfig = strServer+"#"+strConfig+"|"+include;
											
											// dialChart_2, digitalChart_2
											if (widgetDisplayType != null && widgetDisplayType.equalsIgnoreCase("GaugeChart")) {
												widgetId = "dialChart_" + maxGaugeChartId;
												maxGaugeChartId++;
											} else if (widgetDisplayType != null && widgetDisplayType.equalsIgnoreCase("DigitalChart")) {
												widgetId = "digitalChart_" + maxDigitalChartId;
												maxDigitalChartId++;
											}
											
											htWidgetProperties.put(widgetId+"_Config", gaugeConfig);
										}
									}
								}
							} else if (widgetDisplayType != null && (widgetDisplayType.equalsIgnoreCase("liveMeasuresBox") || 
									widgetDisplayType.equalsIgnoreCase("liveMeasuresBox:vertical") || 
									widgetDisplayType.equalsIgnoreCase("liveMeasuresBox:horizontal"))) {
								
								boolean isVertical = false;
								
								if (widgetDisplayType != null && widgetDisplayType.equalsIgnoreCase("liveMeasuresBox:vertical")) {
									isVertical = true;
								}
								
								//Adding ViewType property
								
								if (isVertical) {
									htWidgetProperties.put(widgetId+"_ViewType", "vertical");
								}
								
								StringTokenizer st = new StringTokenizer(strConfig, ",");
								StringBuffer sb = new StringBuffer();
								
								while (st.hasMoreTokens()) {
									String tmpTest = st.nextToken();
									
									if (tmpTest != null && tmpTest.indexOf(":") > 0) {
										String compType = tmpTest.substring(0, tmpTest.indexOf(":"));
										String metricCode = tmpTest.substring(tmpTest.indexOf(":") + 1);
										String descName = "";
										
										if (htMeasureCodeDesc != null && htMeasureCodeDesc.containsKey(tmpTest)) {
											descName = (String) htMeasureCodeDesc.get(tmpTest);
										}
										
										if (StringUtils.isNull(descName)) {
											descName = mappingInfo.getMeasureDescription(compType, metricCode);
										}
										
										String toBeJoin = descName+"$"+tmpTest;
										
										sb.append(","+toBeJoin);
									}
								}
								
								if (sb != null) {
									String tmp = sb.toString(); 
									
									if (tmp != null && tmp.indexOf(",") == 0) {
										tmp = tmp.substring(1);
									}
									
									htWidgetProperties.put(widgetId+"_Config", tmp);
								}
								
							} else if (widgetDisplayType != null && 
									widgetDisplayType.equalsIgnoreCase("servicehealth")) {
								if (strConfig != null && strConfig.indexOf(":") == 0) {
									strConfig = strConfig.substring(strConfig.indexOf(":") + 1);
								}

								String processedType = "";
								String type = "";
								if (strConfig != null && strConfig.indexOf("|$|") > -1) {
									StringTokenizer st = new StringTokenizer(strConfig, "|$|");
									
									while (st.hasMoreTokens()) {
										type = st.nextToken();
										processedType = st.nextToken();
									}
								}
								if (strConfig != null && strConfig.indexOf("|@|") > -1) {
									type = "Descriptors";
									processedType = strConfig;
								}
								
								if (type != null && type.equalsIgnoreCase("vms")) {
									type = "vms|desktop|users";
								}
								
								htWidgetProperties.put(widgetId+"_Category", type);
								
								if (type != null && type.equalsIgnoreCase("Components")) {
									String allServer = processedType;
									
									StringBuilder newComponentList = new StringBuilder();
									
									if (!StringUtils.isNull(processedType) && !processedType.equalsIgnoreCase("allServers")) {
										if (associatedComps != null && !associatedComps.isEmpty()) {
									
											Iterator itr = associatedComps.iterator();
											
											while (itr.hasNext()) {
												String stritem = (String) itr.next();
												if (stritem != null && stritem.indexOf(":") > 0) {
													String serverLabel = stritem.substring(0, stritem.indexOf(":"));
													
													if (!StringUtils.isNull(processedType) && processedType.equalsIgnoreCase(serverLabel)) {
														String componentname = stritem;
														
														if (componentname != null && componentname.indexOf(":")  > 0) {
															componentname = componentname.substring(componentname.indexOf(":") + 1);
														}
														
														if (newComponentList.length() != 0) {
															newComponentList.append(",");
														}
														newComponentList.append(stritem);
													}
												}
											}
										}
										
										String availableServers = newComponentList.toString();
										processedType = allServer + "|$|" + availableServers;
									} else if (!StringUtils.isNull(processedType) && processedType.equalsIgnoreCase("allServers")) {
										processedType = "AllComponents|$|" + allServer;
									}
									
									htWidgetProperties.put(widgetId+"_CompType", processedType);
									
								} else if (type != null && (type.equalsIgnoreCase("Zone") ||
										type.equalsIgnoreCase("Segment") ||
										type.equalsIgnoreCase("Service"))) {
									
									htWidgetProperties.put(widgetId+"_Components", processedType);
									
								} else if (type != null && type.equalsIgnoreCase("Descriptors")) {
									StringBuilder newDescriptorList = new StringBuilder();
									if (associatedComps != null && !associatedComps.isEmpty()) {
							
										Iterator itr = associatedComps.iterator();
										
										while (itr.hasNext()) {
											String stritem = (String) itr.next();
											if (stritem != null && stritem.indexOf(":") > 0) {
												String serverLabel = stritem.substring(0, stritem.indexOf(":"));
												
												if (!StringUtils.isNull(processedType)) {
													StringTokenizer st1 = new StringTokenizer(processedType, ",");
													
													while (st1.hasMoreTokens()) {
														String token = st1.nextToken();
														if (token != null && token.indexOf("|@|") > -1) {
															StringTokenizer st2 = new StringTokenizer(token, "|@|");
															
															String serverName = st2.nextToken();
															st2.nextToken();
															String thresholdMax = st2.nextToken();
															String thresholdMin = st2.nextToken();
															String positiveHappiness = st2.nextToken();
															
															// check whether underlying servers is same.
															if (serverLabel.equalsIgnoreCase(serverName)) {
																String fullDescriptotName = stritem;
																
																String permSettings = fullDescriptotName;
																
																if (permSettings != null && permSettings.indexOf(":") > 0) {
																	permSettings = permSettings.substring(permSettings.indexOf(":") + 1);
																	if (permSettings != null && permSettings.endsWith(":NULL")) {
																		permSettings = permSettings.substring(0, permSettings.indexOf(":NULL"));
																	}
																}
																
																String newServerName = fullDescriptotName+"|$|"+permSettings+"!@!"+thresholdMax
																+"|$|"+thresholdMin+"!@!"+positiveHappiness;
																if (newDescriptorList.length() != 0) {
																	newDescriptorList.append(",");
																}
																newDescriptorList.append(newServerName);
															}
														}
													}
												}
											}
										}
									}
									String availableDescriptors = newDescriptorList.toString();
									
									htWidgetProperties.put(widgetId+"_Config", availableDescriptors);
									
								} else if (type != null && type.equalsIgnoreCase("vms|desktop|users")) {
									
									String category = "";
									String catSettings = "";
									String subCategory = "";
									StringBuilder newDescriptorList = new StringBuilder();
									
									if (!StringUtils.isNull(processedType)) {
										
										if (processedType != null && processedType.indexOf("!^!") > -1) {
											category = processedType.substring(0, processedType.indexOf("!^!"));
											catSettings = processedType.substring(processedType.indexOf("!^!") + 3);
										}
										
										if (associatedComps != null && !associatedComps.isEmpty()) {
											
											
											Iterator itr = associatedComps.iterator();
											
											while (itr.hasNext()) {
												String stritem = (String) itr.next();
												if (stritem != null && stritem.indexOf(":") > 0) {
													String serverLabel = stritem.substring(0, stritem.indexOf(":"));
													
													if (category.equalsIgnoreCase(serverLabel)) {
														if (newDescriptorList.length() != 0) {
															newDescriptorList.append(",");
														}
														newDescriptorList.append(stritem);
													}
												}
											}
										}
										String availableDescriptors = newDescriptorList.toString();
										
										String catVal = category + "|$|" + availableDescriptors;
										
										
										
										htWidgetProperties.put(widgetId+"_CompType", catVal);
										htWidgetProperties.put(widgetId+"_selectedVMs", catSettings);
										
									}
								}
							} else if (widgetDisplayType != null && 
									widgetDisplayType.equalsIgnoreCase("DDTable")) {
								htWidgetProperties.put(widgetId+"_Config", strConfig);
							} else if (widgetDisplayType != null && 
									widgetDisplayType.equalsIgnoreCase("KpiWidget")) {
								
								if (!StringUtils.isNull(strConfig)) {
									
									String isGaugeCircle = (String) htWidgetProperties.get(widgetId+"_ShowGaugeCircle");
									String isUseStateColorForGauge = (String) htWidgetProperties.get(widgetId+"_UseStateColorForGauge");
									String isUseStateColorforFonts = (String) htWidgetProperties.get(widgetId+"_UseStateColorForFonts");
									String chartVal = (String) htWidgetProperties.get(widgetId+"_ChartSummaryEnabled");
									String graphType ="line";
									
									if (!StringUtils.isNull(chartVal) && chartVal.equalsIgnoreCase("yes")) {
										graphType = (String) htWidgetProperties.get(widgetId+"_SummaryGraphType");
									}
									
									int i = 1;
									
									String kpiWidgets = "";
									
									StringTokenizer st = new StringTokenizer(strConfig, ",");
									
									while (st.hasMoreTokens()) {
										String tmpTest = st.nextToken();
										
										if (htMeasureCodeDesc != null && htMeasureCodeDesc.containsKey(tmpTest)) {
											String descName = (String) htMeasureCodeDesc.get(tmpTest);
											String widgetType = "";
											
											if (descName != null && descName.indexOf("~^~") > 0) {
												widgetType = descName.substring(descName.lastIndexOf("~^~") + 3);
											}
											
											String chartName = "";
											String widgetFullName = "";
											
											if (widgetType != null && widgetType.equalsIgnoreCase("gaugeChart")) {
												chartName = "dialChart_"+i;
												widgetFullName = widgetId+"_"+chartName;
												i++; 
												if (!StringUtils.isNull(isGaugeCircle) && isGaugeCircle.equalsIgnoreCase("yes")) {
													htWidgetProperties.put(widgetFullName+"_ShowGaugeCircle", "yes");
												}
												
												if (!StringUtils.isNull(isUseStateColorForGauge) && isUseStateColorForGauge.equalsIgnoreCase("yes")) {
													htWidgetProperties.put(widgetFullName+"_UseStateColorForGauge", "yes");
												}
												
											} else if (widgetType != null && widgetType.equalsIgnoreCase("digitalChart")) {
												chartName = "digitalChart_"+i;
												widgetFullName = widgetId+"_"+chartName;
												i++;
												
												if (!StringUtils.isNull(isUseStateColorforFonts) && isUseStateColorforFonts.equalsIgnoreCase("yes")) {
													htWidgetProperties.put(widgetFullName+"_UseStateColorForFonts", "yes");
												}
												
												if (!StringUtils.isNull(chartVal) && chartVal.equalsIgnoreCase("yes")) {
													htWidgetProperties.put(widgetFullName+"_ChartSummaryEnabled", "yes");
													htWidgetProperties.put(widgetFullName+"_SummaryGraphType", graphType);
												}
											}
											kpiWidgets += "," + chartName;
											htWidgetProperties.put(widgetFullName+"_Config", "Component_Type:Component_NickName:Port#"+tmpTest+"|Info");
										}
									}
								
									htWidgetProperties.put(widgetId+"_kpiWidgets", kpiWidgets);
								}
								
								htWidgetProperties.put(widgetId+"_Config", strConfig);
							}else {
								
								
								
								boolean isCombinationChart = false;
								if (widgetDisplayType != null && widgetDisplayType.equalsIgnoreCase("CombinationChart")) {
									isCombinationChart = true;
								}
								
								boolean isPieChart = false;
								if (widgetDisplayType != null && widgetDisplayType.equalsIgnoreCase("piechart")) {
									isPieChart = true;
								} 
								
								boolean isActivityChart = false;
								if (widgetDisplayType != null && widgetDisplayType.equalsIgnoreCase("activityChart")) {
									isActivityChart = true;
								} 
								
								boolean isMultiple = false;
								
								if (isPieChart || isActivityChart) {
									String tmpMultiOrSingle = (String) htWidgetProperties.get(widgetId+"_ChartDistribution");
									
									if (isPieChart) {
										if (widgetName != null && widgetName.indexOf("|GRP|") > -1 && tmpMultiOrSingle != null && tmpMultiOrSingle.equalsIgnoreCase("multiple")) {
											tmpMultiOrSingle = "Single";
										}
									}
									
									if (tmpMultiOrSingle != null && tmpMultiOrSingle.equalsIgnoreCase("multiple")) {
										isMultiple = true;
									}
								}
								
								
								StringBuffer measuresSb = new StringBuffer();
								
								StringBuffer descriptionSb = new StringBuffer();
								
								// Iterate measure list and append to descriptor sb.
								StringTokenizer st = new StringTokenizer(strConfig, ",");
								
								String strMetricsFullName = "";
								String measureRange = "";
								
								boolean isTopNChart = false;
								
								int topN = 0;
								StringBuffer sbTopN = null;
								
								if (widgetDisplayType != null && (widgetDisplayType.equalsIgnoreCase("TopNBarChart") || widgetDisplayType.equalsIgnoreCase("TopNTabularView") || widgetDisplayType.equalsIgnoreCase("TopNGaugeChart") || widgetDisplayType.equalsIgnoreCase("TopNDigitalChart"))) {
									isTopNChart = true;
									
									if (widgetDisplayType.equalsIgnoreCase("TopNGaugeChart") || widgetDisplayType.equalsIgnoreCase("TopNDigitalChart")) {
										topN = 1;
									}
									
									Iterator compItr = associatedComps.iterator();
									sbTopN = new StringBuffer();
									while(compItr.hasNext()) {
										String compType = (String) compItr.next();
										
										if (compType != null && compType.indexOf(":") > 0) {
											String compNickName = compType.substring(0, compType.indexOf(":"));
											compNickName = compType.substring(compType.indexOf(":") + 1);
											
											if (compNickName != null && compNickName.endsWith(":NULL")) {
												compNickName = compNickName.substring(0, compNickName.indexOf(":"));
											}
											
											if (topN == 1) {
												sbTopN.append(","+compType+"$"+compNickName);	
											} else {
												sbTopN.append(","+compNickName+"$"+compType);									
											}
										}
									}
								} 
								
								while (st.hasMoreTokens()) {
									String tmpTest = st.nextToken();
									strMetricsFullName = tmpTest;
									
									boolean isAggMeasure = false;
									
									if (tmpTest != null && tmpTest.indexOf("!agg!") > 0) {
										isAggMeasure = true;
									}
									
									String descriptors = "";
									
									String include = (String) htWidgetProperties.get(widgetId+"_Include");
									String exclude = (String) htWidgetProperties.get(widgetId+"_Exclude");
									
									if (!StringUtils.isNull(include)) {
										
										if(!include.equals("*") && !include.equals("*.*")) {
											if(include.startsWith("*") || include.endsWith("*") || (include.indexOf("*,") > -1) || (include.indexOf("*,") > -1)) {
												include = "AllInfos";
											}
										}else {
											include ="AllInfos";
										}
										descriptors = include;
									}
									
									if ((StringUtils.isNull(exclude) && StringUtils.isNull(include)) || (!StringUtils.isNull(exclude) && !exclude.equalsIgnoreCase("none"))){
										descriptors = "AllInfos";
									}
									
									String measureNamesWithDesc = null;
									String desc = null;
									String strComponentType = "";
									if (tmpTest != null && tmpTest.indexOf(":") > 0) {
										strComponentType = tmpTest.substring(0,tmpTest.indexOf(":"));
										String measureRange_tmp = tmpTest.substring(tmpTest.indexOf(":") + 1);
										
										if (isAggMeasure) {
											measureRange_tmp = measureRange_tmp.substring(0,measureRange_tmp.lastIndexOf("!agg!"));
											tmpTest = StringUtils.replace(tmpTest, "!agg!", "|HASH|");
										}
										
										if (!StringUtils.isNull(descriptors)) {
											measureRange = descriptors;
										}
										
										
										if (!isTopNChart) {
											if (isCombinationChart) {
												// Check aggregation function header.
												String aggSuffix = "";
												
												if (measureRange_tmp != null && measureRange_tmp.indexOf("~^~") > -1) {
													measureRange_tmp = measureRange_tmp.substring(0, measureRange_tmp.lastIndexOf("~^~"));
												}
												
												String measureDesc = "";
												if (htMeasureCodeDesc != null && htMeasureCodeDesc.containsKey(tmpTest)) {
													String measureAggFuncInfo = (String) htMeasureCodeDesc.get(tmpTest);
													aggSuffix = measureAggFuncInfo.substring(measureAggFuncInfo.lastIndexOf("~^~"));
													measureDesc = measureAggFuncInfo.substring(0, measureAggFuncInfo.lastIndexOf("~^~"));
												}
												
												if (StringUtils.isNull(measureDesc)) {
													measureDesc = mappingInfo.getMeasureDescription(strComponentType, measureRange_tmp);
												}
												
												// Description with measure code, without the aggregation suffix.
												desc = measureDesc+"$"+tmpTest;
												
												measureNamesWithDesc = desc + aggSuffix;
												
											} else {
												if (htMeasureCodeDesc != null && htMeasureCodeDesc.containsKey(tmpTest)) {
													desc = (String) htMeasureCodeDesc.get(tmpTest);
												}
												
												if (StringUtils.isNull(desc)) {
													desc = mappingInfo.getMeasureDescription(strComponentType, measureRange_tmp);
												}
												measureNamesWithDesc = desc+"$"+tmpTest;
											}
						 				} else {
							 				measureNamesWithDesc = tmpTest;
						 				}
									}
									
									
									if (isCombinationChart && !StringUtils.isNull(desc)) {
										measuresSb.append(","+desc);
									} else {
										measuresSb.append(","+measureNamesWithDesc);
									}
									
									
									String descriptorsDesc = "";
		
									if (StringUtils.isNull(measureRange)) {
										measureRange = "+";
									}
									
									Iterator itr = associatedComps.iterator();
									
									
									if (!isTopNChart) {
										while (itr.hasNext()) {
											String strServer = (String) itr.next();
											
											if (strServer != null && strServer.indexOf(":") > 0) {
												String compTypeTmp = strServer.substring(0,strServer.indexOf(":"));
												if (compTypeTmp != null && !specsInfo.isTestRelevantForServer(compTypeTmp,strComponentType) ) {
													continue;
												}
												
												String compNName = strServer.substring(strServer.indexOf(":") + 1);
												
												if (compNName != null && compNName.endsWith(":NULL")) {
													compNName = compNName.substring(0, compNName.indexOf(":"));
												}
												
												
												if (!isAggMeasure && !StringUtils.isNull(measureRange) && !measureRange.equals("+") && !measureRange.equals("AllInfos")) {
													// One descriptor entry per included descriptor.
													ArrayList desv = EgUtils.egTokenizer(measureRange, ",", false, false, false);
													
													if (desv != null && !desv.isEmpty()) {
														Iterator descItr = desv.iterator();
														while (descItr.hasNext()) {
															String descName = (String) descItr.next();
															descriptorsDesc = strServer+"$"+compNName+"!HYPEN!"+descName;
															descriptionSb.append(","+ descriptorsDesc+"|"+measureNamesWithDesc+"$"+descName);
														}
													}
													continue;
												}
												
												descriptorsDesc = strServer + "$" + compNName;
												if (isAggMeasure) {
													descriptionSb.append(","+descriptorsDesc+"|"+measureNamesWithDesc+"$-");
													continue;
												}
												descriptionSb.append(","+descriptorsDesc+"|"+measureNamesWithDesc+"$"+measureRange);
											}
												
										}
									}
								}
								
								
								if (measuresSb != null) {
									String toBeAddKey = measuresSb.toString();
									if (toBeAddKey != null && toBeAddKey.indexOf(",") == 0) {
										toBeAddKey = toBeAddKey.substring(1);
									}
									
									if (isMultiple) {
										String strSettings = egMyDashboardTemplatesIni.getValue(sectionName, widgetName+"_ExcludedComponents");
										if (!StringUtils.isNull(strSettings)) {
											String descriptors = "";
											StringBuffer sb = new StringBuffer();
											
											// Each entry becomes componentNickName$entry.
											StringTokenizer stExcluded = new StringTokenizer(strSettings, ",");
											
											while (stExcluded.hasMoreTokens()) {
												String strVal = stExcluded.nextToken();
												String valuesWithoutCompType = strVal.substring(strVal.indexOf(":") + 1, strVal.length());
												
												String componentNickName = "";
												
												if (valuesWithoutCompType.indexOf(":") > -1) {
													componentNickName = valuesWithoutCompType.substring(0, valuesWithoutCompType.indexOf(":"));
												}
												String valToBeAppend = componentNickName + "$"+strVal;
												sb.append(","+valToBeAppend);
											}
											
											if (sb != null) {
												descriptors = sb.toString(); 
												if (descriptors != null && descriptors.indexOf(",") == 0) {
													descriptors = descriptors.substring(1);
												}
											}
											htWidgetProperties.put(widgetId+"_components_available", descriptors);
										}
										
										htWidgetProperties.put(widgetId+"_Config", toBeAddKey);
										deletedWidgetKeys.add(widgetId+"_metrics");	// Remove if exists
										deletedWidgetKeys.add(widgetId + "_showMetrics"); // Remove if exists
										deletedWidgetKeys.add(widgetId+"_showDescriptors");	// Remove if exists
										deletedWidgetKeys.add(widgetId+"_showServers"); // Remove if exists
									} else {
										deletedWidgetKeys.add(widgetId + "_Config"); // Remove if exists
										
										if (!StringUtils.isNull(toBeAddKey)) {
											htWidgetProperties.put(widgetId+"_metrics", toBeAddKey);
										}
									}
								}
								
								if (strAllServers != null) {
									String strAllComps = "";
									
									if (isTopNChart) {
										strAllServers = sbTopN.toString();
									}
									
									if (strAllServers != null && strAllServers.indexOf(",") == 0) {
										strAllServers = strAllServers.substring(1);
									}
									
									if (isMultiple) {
										deletedWidgetKeys.add(widgetId+"_components"); // Remove if exists.
									} else {
										if (!StringUtils.isNull(strAllServers)) {
											htWidgetProperties.put(widgetId+"_components", strAllServers);
										} else {
											htWidgetProperties.put(widgetId+"_components", "");
										}
									}
								}
								
								// Handle separate descriptors for table, bar and TopN widgets.
								if (widgetId != null && (widgetId.startsWith("table_") || widgetId.startsWith("BarChart_") || 
										widgetId.startsWith("TopNGaugeChart_") || widgetId.startsWith("TopNDigitalChart_"))) {
									if (widgetDisplayType != null && widgetDisplayType.equalsIgnoreCase("TopNTabularView") 
											) {
										htWidgetProperties.put(widgetId+"_TopN","yes");
										htWidgetProperties.put(widgetId+"_topNMeasure",strMetricsFullName);
									} else if (widgetDisplayType != null && widgetDisplayType.equalsIgnoreCase("TopNBarChart")) {
										htWidgetProperties.put(widgetId+"_TopN","yes");
									} else if (widgetDisplayType != null && widgetDisplayType.equalsIgnoreCase("TopNGaugeChart")) {
										htWidgetProperties.put(widgetId+"_TopN","yes");
									} else if (widgetDisplayType != null && widgetDisplayType.equalsIgnoreCase("TopNDigitalChart")) {
										htWidgetProperties.put(widgetId+"_TopN","yes");
									} else {
											// Add descriptors details.
										if (descriptionSb != null) {
											String descriptorList = descriptionSb.toString();
											
											if (descriptorList != null && descriptorList.indexOf(",") == 0) {
												descriptorList = descriptorList.substring(1);
											}
											
											if (!StringUtils.isNull(descriptorList)) {
												htWidgetProperties.put(widgetId+"_descriptors", descriptorList);
											}
											
										}
									}
								} else {
									if (descriptionSb != null) {
										String descriptorList = descriptionSb.toString();
										
										if (descriptorList != null && descriptorList.indexOf(",") == 0) {
											descriptorList = descriptorList.substring(1);
										}
										
										if (isMultiple) {
											deletedWidgetKeys.add(widgetId+"_descriptors"); // Remove if exists.
										} else {
											if (!StringUtils.isNull(descriptorList)) {
												htWidgetProperties.put(widgetId+"_descriptors", descriptorList);
											}
										}
										
									}
									
									if (widgetId != null && widgetId.startsWith("heatMapChart_")) {
										htWidgetProperties.put(widgetId+"_showMetrics", "yes");
									} 
								}
							}
						}
					}
					
					
					// Process for Exclude descriptors.
					String exclude = egMyDashboardTemplatesIni.getValue(sectionName, widgetName+"_Exclude");
					String include = egMyDashboardTemplatesIni.getValue(sectionName, widgetName+"_Include");
					
					// Common code
					if (!StringUtils.isNull(exclude)) {
						String exDescriptors = "";
						StringBuffer sbExDesc = new StringBuffer();
						if (!StringUtils.isNull(exclude)) {
							StringTokenizer st = new StringTokenizer(exclude, ",");
							
							while (st.hasMoreTokens()) {
								String desc = st.nextToken();
								
								if (desc.equalsIgnoreCase("None")) {
									htWidgetProperties.put(widgetId+"_Exclude", "");
									break;
								}
								
								sbExDesc.append(","+desc);
							}
							
							String tmp = sbExDesc.toString();
							if (!StringUtils.isNull(tmp) && tmp.indexOf(",") == 0) {
								tmp = tmp.substring(1);
								exDescriptors = tmp;
							}
						}
						htWidgetProperties.put(widgetId+"_Exclude", exDescriptors);
					} else {
						htWidgetProperties.put(widgetId+"_Exclude", "");
					}
					
					// Common code for include
					if (!StringUtils.isNull(include)) {
						String exDescriptors = "";
						StringBuffer sbExDesc = new StringBuffer();
						if (!StringUtils.isNull(include)) {
							StringTokenizer st = new StringTokenizer(include, ",");
							
							while (st.hasMoreTokens()) {
								String desc = st.nextToken();
								
								if (desc.equalsIgnoreCase("allDescriptors")) {
									htWidgetProperties.put(widgetId+"_Include", "");
									break;
								}
								
								sbExDesc.append(","+desc);
							}
							
							String tmp = sbExDesc.toString();
							if (!StringUtils.isNull(tmp) && tmp.indexOf(",") == 0) {
								tmp = tmp.substring(1);
								exDescriptors = tmp;
							}
						}
						htWidgetProperties.put(widgetId+"_Include", exDescriptors);
					} else {
						htWidgetProperties.put(widgetId+"_Include", "");
					}
				}
				
				String title = widgetName;
				if (title != null && title.indexOf("|GRP|") > 0) {
					title = title.substring(0, title.indexOf("|GRP|"));
				}
				
				// Set the title.
				if (!StringUtils.isNull(title)) {
					if (title.equalsIgnoreCase("currentalarms")) {
						title = "Alarms";
					} else if (title.equalsIgnoreCase("incidentssummary")) {
						title = "Problem Distribution";
					} else if (title.equalsIgnoreCase("proactivealerts")) {
						title = "Pro Active Alerts";
					} else if (title.equalsIgnoreCase("tierhealth")) {
						title = "Tier Health";
					} else if (title.equalsIgnoreCase("servicehealth")) {
						title = "";
					} else if (title.equalsIgnoreCase("networkhealth")) {
						title = "Network Health";
					} else if (title.equalsIgnoreCase("weather")) {
						title = "Weather";
					} else if (title.equalsIgnoreCase("news")) {
						title = "News";
					} else if (title.equalsIgnoreCase("zonemap")) {
						title = "Zone Map";
					}else if (title.equalsIgnoreCase("VMAlerts") || widgetName.startsWith("vmAlarmsWidget")) {
						title = "VM Alerts";
					}else if(title.equalsIgnoreCase("USEREXPERIENCE")) {
						title = "Geo User Experience - RUM";
					}  else if (title != null && title.equalsIgnoreCase("Citrix-USERLATENCY")) {
						title = "User Experience - Citrix";
					} else if (title != null && title.equalsIgnoreCase("ResourceConsumptionAnalysis")) {
						title = "Resource Consumption Analysis - CPU Utilization";
					} else if (title != null && title.equalsIgnoreCase("CitrixReceiverAnalysis")) {
						title = "Citrix Receiver Analysis";
					} else if (title != null && title.equalsIgnoreCase("rumUXIndexWidget")) {
						title = "User Experience";
					} else if (title != null && title.equalsIgnoreCase("webSimulationWidget")) {
						title = "Web App Simulation";
					} else if (title != null && title.equalsIgnoreCase("healthsummary")) {
						title = mappingInfo.getTextDescription("monitor.dashboard.Health-Executive");
					} else if (title != null && title.equalsIgnoreCase("serverUptimeDowntimeAnalysis")) {
						title = "Top 10 Components with High Downtime";
					}
				}
				
				
				htWidgetProperties.put(widgetId+"_Title", title); 
				htWidgetProperties.put(widgetId+"_InternalId", widgetName);
				htWidgetProperties.put(widgetName, widgetId);
				
				Vector keysV = new Vector();
				Vector valV = new Vector();
				
				if (htWidgetProperties != null && !htWidgetProperties.isEmpty()) {
					createCustomDashboardIniObject() ;
					try {
						Set htW = htWidgetProperties.entrySet();
						Iterator itrW = htW.iterator();
						
						while (itrW.hasNext()) {
							Map.Entry me = (Map.Entry) itrW.next();
							
							if (me != null) {
								String key = (String) me.getKey();
								String val = (String) me.getValue();
								keysV.add(key);
								valV.add(val);
							}
						}
						
						String oldVal = customDashboardINI.getValue(newSection, "selectedWidgets");
						
						ArrayList<String> al = EgUtils.egTokenizer(oldVal, ",", false, false, false);
						
						String strTmpVal = "";
						String widgetWithIntId = "";
						
						if (widgetName != null && (widgetName.equalsIgnoreCase("networkhealth") || widgetName.equalsIgnoreCase("tierhealth") || widgetName.equalsIgnoreCase("currentalarms"))) {
							widgetWithIntId = widgetId;
						} else {
							widgetWithIntId = (String) htWidgetProperties.get(widgetId+"_InternalId");
						}
						
						if (al != null && !al.contains(widgetWithIntId)) {
							strTmpVal = oldVal + "," + widgetWithIntId;
							if (strTmpVal != null && strTmpVal.indexOf(",") == 0) {
								strTmpVal = strTmpVal.substring(1);
							}
							
							keysV.add("selectedWidgets");
							valV.add(strTmpVal);
						} else if (al != null && al.isEmpty() && !StringUtils.isNull(widgetWithIntId)) {
							keysV.add("selectedWidgets");
							valV.add(widgetWithIntId);
						}
						
						
						String oldValTmp = customDashboardINI.getValue(newSection, "oneClickWidgets");
						String strTmpValTmp = oldValTmp + "," + widgetId;
						if (strTmpValTmp != null && strTmpValTmp.indexOf(",") == 0) {
							strTmpValTmp = strTmpValTmp.substring(1);
						}
						keysV.add("oneClickWidgets");
						valV.add(strTmpValTmp);
						keysV.add("layoutConfig");
						valV.add(layoutConfig);
						keysV.add("IgnoreDashboardGeneration");
						valV.add("yes");
						
						if (keysV != null && !keysV.isEmpty() && valV != null && !valV.isEmpty()) {
							customDashboardINI.setValues(newSection, keysV, valV, false);
						}
						
						if (deletedWidgetKeys != null && !deletedWidgetKeys.isEmpty()) {
							customDashboardINI.deleteValues(newSection,deletedWidgetKeys);
						}
						
					} catch(Throwable ex) {
						ex.printStackTrace();
					} finally {
						customDashboardINI.saveFile(true);
						EgConfigFilesSync.releaseInstance(customDashboardINI);
					}
				}
				
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			
		}
		
		return htWidgetProperties;
	}
	
}
