package com.zenrero.monitor;

import com.eg.EgConfigFilesSync;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgUtils;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.ini.IniUI;
import com.zenrero.util.StringUtils;

import zenrero.reporter.ErUserData;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class OneClickDashboardModel {

	private IniFile egMyDashboardTemplatesIni = null;
 
	
	/**
	 * Maps template widget ids to generated ids and back (see createOneClickDashboard). It is
	 * never cleared, so widgets from earlier calls on the same object are written again.
	 */
	private HashMap WidgetConfigMap = new HashMap();
	
	
	private HashMap componentDashboardConfigMap = new HashMap();
	

	private Vector deletedWidgetKeys = new Vector();
	

	private ArrayList templateConfig = null;
	

	private EgMappingInfo mappingInfo = null;
	

	private IniFile customDashboardINI = null;
	

	private String thisLanguage = "";

	
	// ids to generate unique widget ids
	private int maxTableId = 1;
	
	private int maxDDTableId = 1;

	private int maxLiveMeasId = 1;

	private int maxGaugeChartId = 1;

	private int maxDigitalChartId = 1;

	private int maxPieChartId = 1;

	private int maxLineChartId = 1;

	private int maxTimelineChartId = 1;

	private int maxTrendGraphId = 1;

	private int maxAreaChartId = 1;

	private int maxCombinationChartId = 1;

	private int maxBarChartId = 1;

	private int maxHeatChartId = 1;

	private int maxTopNGuageChartId = 1;

	private int maxTopNDigitalChartId = 1;

	private int maxVMAlertsId = 1;

	private int maxMapWidgetId = 1;

	private int maxHealthWidgetId = 1;

	private int maxActivityChartId = 1;

	private int maxServiceHealthWidgetId = 1;

	private int maxResourceConsumptionAnalysisWidgetId = 1;
	
	private int maxCitrixReceiverAnalysisWidgetId = 1;

	private int maxRUMUXIndexWidgetId = 1;

	private int maxHealthSummaryWidgetId = 1;

	private int maxTextWidgetId = 1;
	
	private int maxKPIWidgetId = 1;
	
	private int maxWebSimulationWidgetId = 1;

	private int maxServerUptimeDowntimeWidgetId = 1;

	private int maxTopologyWidgetId = 1;

	private int maxScatterPlotWidgetId = 1;
	
	
	
	User usr = null;
	
	MonitorUtilities monUtil = null;
	

	
	EgSpecsInfo specsInfo = null;
	
	HashSet vmCompTypeList = null;
	

	// Custom dashboard templates ini file object
	
	private IniFile templateINI = null;
	

	private static long templateInilastModifiedTime = 0;
	

	private static long templateIniLastSize = 0;
	

	private static final String templateIniSection = "";
	

	private static final String dummyVec = "";
	

	private HttpServletRequest request = null;

	private HashSet addedRUMComps = null;
	

	// Constructor, uses the manager's default language unless the user object has a language of its own.
	public OneClickDashboardModel(User usr) {
		thisLanguage = IniUI.getInstance().getDefaultLanguage();
		if (usr != null) {
			this.usr = usr;
			String lang = usr.getLanguage();
			// A stored language of "NULL" (in any case) counts as unset, and the manager default
			// is kept.
			if (lang != null && !lang.equalsIgnoreCase("NULL")) {
				thisLanguage = lang;
			}
		}
		specsInfo = new EgSpecsInfo("manager");
		egMyDashboardTemplatesIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_customtemplates.ini");
		mappingInfo = new EgMappingInfo(thisLanguage);
		monUtil = new MonitorUtilities(usr);
		
	}

	// Constructor, this would use the default language - not of user object specific, but the manager's default language using IniUI object
	public OneClickDashboardModel(String userInfo) {
		// userInfo may arrive as "prefix|USRSEP|data". Only the part after the separator is passed
		// to ErUserData.
		ArrayList usrList = EgUtils.egTokenizer(userInfo, "|USRSEP|", false, false, false);
		if (usrList != null && usrList.size() == 2) {
			userInfo = (String) usrList.get(1);
		}
		ErUserData user = new ErUserData(userInfo, false);
		if (user != null) {
			usr = user.usr;		
			if (usr == null) {
				usr = user.getUser(userInfo);
				monUtil = new MonitorUtilities(usr);
				 
			}
		}
		thisLanguage = IniUI.getInstance().getDefaultLanguage();
		mappingInfo = new EgMappingInfo(thisLanguage);
		specsInfo = new EgSpecsInfo("manager");
		 
		egMyDashboardTemplatesIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_customtemplates.ini");
		
	}

	// Method to create dashboard Ini file object, if not created yet
	public void createCustomDashboardIniObject() {
		if (customDashboardINI == null)
			customDashboardINI = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_customdashboard.ini");
	}

	// Method which defines ini object
	public void createCustomTemplateIniObject() {
		if (templateINI == null)
			templateINI = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_customtemplates.ini");
	}

	// method which creates one click dashboards..not thread safe yet
	public boolean createOneClickDashboard(String testName, String templateName, String comp, String testNameSuffix, String dbdName, String selInfraType) {
		// Writes one dashboard subject into the custom dashboard ini for the given template and
		// components, and returns true only if every step ran without throwing. Any Throwable is
		// printed and leads to false, but the ini is still saved and released in the finally
		// block.
		boolean returnObj = false;
		int existingDashboard = 0;
		createCustomDashboardIniObject();
		// Template settings are read from a separately loaded IniFile. Changes to templates go
		// through templateINI, which is obtained from EgConfigFilesSync.
		IniFile templatesINI = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_customtemplates.ini");
		
			try {
				String isDashboardAllowed = customDashboardINI.getValue("DASHBOARD_SETTINGS", "showChartSummary");
				boolean showChartsummary = false;
				if ((isDashboardAllowed != null) && (isDashboardAllowed.equalsIgnoreCase("yes"))) {
					showChartsummary = true;
				}
				// for consolidated-server templates, strip the suffix prefix from the test name
				String testTemplateType = templatesINI.getValue(templateName, "TemplateType");
				// For consolidated-server templates, everything up to and including "<suffix>_" is
				// removed. For example, suffix "win" and test "win_CpuTest" give "CpuTest".
				if ((testTemplateType != null) && (testTemplateType.equalsIgnoreCase("consolidated-server"))&& (testName != null)&& (testName.indexOf(testNameSuffix + "_") > -1)) {
					int subStringStart = testNameSuffix.length() + 1;
					testName = testName.substring(testName.indexOf(testNameSuffix + "_") + subStringStart);
				}
				String cfgWidgets = getConfiguredWidgets(testName, templateName);
				ArrayList widgetConfigList = getWidgetsConfig(templateName, cfgWidgets);
				ArrayList hmdWidgetsArrList = new ArrayList();
				String compsStr = comp;
				ArrayList dashboardIdList = new ArrayList();
	
				// This is the ini subject of the dashboard. For example, "win" and "CpuTest" give
				// "win_multi_CpuTest".
				String testIniSubject = testNameSuffix + "_multi_" + testName;
				Vector sortedKeys = new Vector();
				Vector sortedValues = new Vector();
				
				String compMappingString = "";
				
	
				// This is checked before anything is written, because the old subject is deleted
				// further down and its layoutConfig would be gone by then.
				if (!StringUtils.isNull(customDashboardINI.getValue(testIniSubject, "layoutConfig"))) {
					existingDashboard = 1;
				}
	
				if ((widgetConfigList != null) && (!widgetConfigList.isEmpty())) {
					// Create Widgets based on widget selection made...
					List widgetCompsList = new ArrayList();
	
					StringBuffer compsTobeAddedStrBuf = new StringBuffer();
	
					StringBuffer selectedComps = new StringBuffer();
					boolean allServersSelected = false;
					// "allservers" builds the component list from the template's associated
					// elements. Any other value is read as a comma-separated list of "type:name"
					// entries.
					if (comp != null && comp.equalsIgnoreCase("allservers")) {
						allServersSelected = true;
						boolean allservers = false;
						// to include only servers associated to the template..
						HashSet typeSet = new HashSet();
						List orgServerList = new ArrayList();
						String templateElems = templatesINI.getValue(templateName, "Template_Associated_elements");
						
						// if the template is mapped to a common template, pick up the component types of the common template
						String associatedCommonTemplate = templatesINI.getValue("COMMON_TEMPLATES", templateName);
						if (!StringUtils.isNull(associatedCommonTemplate)) {
							templateElems = getAssociatedComponentTypesForTest(associatedCommonTemplate, usr);
						} 
						// Associated elements have the form "kind:names", where several names are
						// joined by "$!". "components:all" allows every server of the user.
						if (!StringUtils.isNull(templateElems) && (templateElems!=null) && (templateElems.indexOf(":") > 0) ) {
							if (templateElems.equalsIgnoreCase("components:all")) {
								allservers = true;
							} else {
								String elemType = templateElems.substring(0, templateElems.indexOf(":"));
								String elemName = templateElems.substring(templateElems.indexOf(":") + 1);
								if ((elemName != null) && (elemName.indexOf("$!") > 0)) {
									elemName = StringUtils.replace(elemName, "$!", ",");
								}
								// Component entries have the form "type:name". When the name has
								// no further colon, ":NULL" is appended, so "Oracle:db1" becomes
								// "Oracle:db1:NULL". The suffix is stripped again when the display
								// name is built.
								if ((elemType != null) && ((elemType.equals("zone")) || (elemType.equals("segment")) || (elemType.equals("service")))) {
									if (elemType.equals("zone")) {
										List compList = monUtil.getComponents(elemType, elemName, true);
										if ((compList != null) && (compList.size() > 0)) {
											for (int i = 0; i < compList.size(); i++) {
												String comps = (String) compList.get(i);
												String compType =  comps.substring(0, comps.indexOf(":"));
												String compName = comps.substring(comps.indexOf(":") + 1, comps.length());
												if ((compName != null) && (compName.indexOf(":") < 0)) {
													comps = comps + ":" + "NULL";
												}
												if (typeSet != null && !typeSet.contains(compType)) {
													typeSet.add(compType);
												}
												orgServerList.add(comps);
											}
										}
									} else if (elemType.equals("segment")) {
										List segCompList = monUtil.getComponents(elemType, elemName, true);
										if ((segCompList != null) && (segCompList.size() > 0)) {
											for (int i = 0; i < segCompList.size(); i++) {
												String segComps = (String) segCompList.get(i);
												String segCompType =  segComps.substring(0, segComps.indexOf(":"));
												String segCompName = segComps.substring(segComps.indexOf(":") + 1, segComps.length());
												if ((segCompName != null) && (segCompName.indexOf(":") < 0)) {
													segComps = segComps + ":" + "NULL";
												}
												if (typeSet != null && !typeSet.contains(segCompType)) {
													typeSet.add(segCompType);
												}
												orgServerList.add(segComps);
												
											}
										}
									} else if (elemType.equals("service")) {
										List svcCompList = monUtil.getComponents(elemType, elemName, true);
										if ((svcCompList != null) && (svcCompList.size() > 0)) {
											for (int i = 0; i < svcCompList.size(); i++) {
												String svcComps = (String) svcCompList.get(i);
												String svcCompType =  svcComps.substring(0, svcComps.indexOf(":"));
												String svcCompName = svcComps.substring(svcComps.indexOf(":") + 1, svcComps.length());
												if ((svcCompName != null) && (svcCompName.indexOf(":") < 0)) {
													svcComps = svcComps + ":" + "NULL";
												}
												if (typeSet != null && !typeSet.contains(svcCompType)) {
													typeSet.add(svcCompType);
												}
												orgServerList.add(svcComps);
											}
										}
									}
									
								} else {
									// For any other kind, the names are component types, and their
									// servers are fetched per type through the user object.
									ArrayList types = EgUtils.egTokenizer(elemName, ",", false, false, false);
									if (types != null && !types.isEmpty()) {
										for (String type : (ArrayList<String>) types) {
											if (typeSet != null && !typeSet.contains(type)) {
												typeSet.add(type);
											}
											List servers = usr.getServersForType(type);
											if (servers != null && !servers.isEmpty()) {
												orgServerList.addAll(servers);
											}
										}
									}
								}
							}
						}
						
						if (allservers && usr != null ){
							orgServerList = usr.getServers(false);
						}
						
						// The set removes duplicate servers coming from several lists. HashSet
						// order is unspecified, so the order of selectedComps and dashboardIdList
						// can differ between runs.
						HashSet tempSet = new HashSet();
						
						if (orgServerList != null && !orgServerList.isEmpty() ) {
							for (String temp : (List<String>) orgServerList) {
								if (!StringUtils.isNull(temp)) {
									tempSet.add(temp);
								}
							}
						}
						Iterator iterator = tempSet.iterator();
						StringBuffer allowedComps = new StringBuffer();
						while (iterator.hasNext()) {
							String tempStr = (String)iterator.next();
							if ((tempStr != null) && (tempStr.indexOf(":") > 0)) {
								// only servers of the template's component types are included, unless all servers are allowed
								String tempType = tempStr.substring(0, tempStr.indexOf(":"));
								// A server is kept only if its type belongs to the template,
								// unless all servers are allowed.
								if (allservers || (typeSet != null && typeSet.contains(tempType))) {
									String serverName = tempStr.substring(tempStr.indexOf(":") + 1);
									if ((serverName != null) && (serverName.endsWith(":NULL"))) {
										serverName = serverName.substring(0, serverName.indexOf(":NULL"));
									}
									// Each selected entry has the form ",name$type:name[:NULL]",
									// for example ",db1$Oracle:db1:NULL". The leading comma is
									// removed further down.
									selectedComps.append("," + serverName + "$" + tempStr);
									dashboardIdList.add(tempStr);
								}
							}
						}
						if (compsTobeAddedStrBuf != null) {
							String appendedCompsStr = compsTobeAddedStrBuf.toString();
							if ((appendedCompsStr != null) && (appendedCompsStr.indexOf(",") == 0)) {
								appendedCompsStr = appendedCompsStr.substring(1);
							}
						}
					} else {
						StringTokenizer st = new StringTokenizer(comp, ",");
						while (st.hasMoreTokens()) {
							String component = st.nextToken();
							if ((component != null) && (component.indexOf(":") > 0)) {
								String type = component.substring(0, component.indexOf(":"));
								String serverName = component.substring(component.indexOf(":") + 1);
								if ((serverName != null) && (serverName.endsWith(":NULL"))) {
									serverName = serverName.substring(0, serverName.indexOf(":NULL"));
								}
								selectedComps.append("," + serverName + "$" + component);
							}
							// The token is added to the id list even when it has no colon,
							// although such tokens are left out of selectedComps.
							dashboardIdList.add(component);
						}
					}
					String concatSelComps = "";
					if (selectedComps != null) {
						concatSelComps = selectedComps.toString();
						if ((concatSelComps != null) && (concatSelComps.indexOf(",") == 0)) {
							concatSelComps = concatSelComps.substring(1);
						}
					}
					widgetCompsList = dashboardIdList;
					// each widget takes four entries: type, name, property and id
					for (int k = 0; k < widgetConfigList.size(); k += 4) {
						String widgetType = (String) widgetConfigList.get(k);
						String widgetName = (String) widgetConfigList.get(k + 1);
						String property = (String) widgetConfigList.get(k + 2);
						String widgetId = (String) widgetConfigList.get(k + 3);
						// There are three outcomes. A non-empty map with hasValidComponent true
						// narrows the widget to its compsList and componentStr. With false, the
						// widget gets no components. A null or empty map gives the widget all
						// dashboard ids.
						HashMap hasCompatibleServers = getServersForWidget(templateName, widgetId, dashboardIdList);
						
						if (hasCompatibleServers != null && !hasCompatibleServers.isEmpty()) {
							String serversStr = null;
							Boolean hasComponent = false;
							hasComponent = (Boolean) hasCompatibleServers.get("hasValidComponent");
							if (hasComponent) {
									ArrayList updatedTemplateElements = (ArrayList) hasCompatibleServers.get("compsList");
									if ((updatedTemplateElements != null) && (!updatedTemplateElements.isEmpty())) {
										widgetCompsList = updatedTemplateElements;
									}
									serversStr = (String) hasCompatibleServers.get("componentStr");
									if (!StringUtils.isNull(serversStr)) {
										concatSelComps = serversStr;
				
									}
								}
								else {
									widgetCompsList = new ArrayList();
									concatSelComps = "" ;
								}
						} else {
							widgetCompsList = dashboardIdList;
				
						}
						// Resolving Widget Id Conflict
						String newWidgetId = createWidget(property, widgetId, widgetName, widgetType, concatSelComps, widgetCompsList, allServersSelected);
						// create one click widgets adding configuration keys to map
						WidgetConfigMap.put(newWidgetId + "_InternalId", widgetId);
						WidgetConfigMap.put(widgetId, newWidgetId);
						hmdWidgetsArrList.add(newWidgetId);
					}
				}
	
				// Assign generated configuration to the dashboard generating.. saving in the ini
				if ((WidgetConfigMap != null) && (!WidgetConfigMap.isEmpty())) {
					// An existing subject is dropped first so keys from a previous build do not
					// stay next to the new ones.
					if (existingDashboard != 0) {
						customDashboardINI.deleteSubject(testIniSubject);
					}
					Iterator iterator = WidgetConfigMap.entrySet().iterator();
					StringBuffer layoutBuilder = new StringBuffer();
					StringBuffer widgetsBuilder = new StringBuffer();
					while (iterator.hasNext()) {
						Map.Entry entry = (Map.Entry) iterator.next();
						if (entry != null) {
							String key = (String) entry.getKey();
							Object tempValue = entry.getValue();
							// Only String values are copied into the key and value vectors; other
							// values in the map are not written.
							if ((tempValue != null) && (tempValue instanceof String)) {
								String	value = (String) tempValue;
								sortedKeys.add(key);
								sortedValues.add(value);
								
							}
						}
					}
					String cfgConfig = templatesINI.getValue(templateName, "layoutConfig");
					String blockPosMatch = templatesINI.getValue(templateName, "Blockpos_Match");
					if (!StringUtils.isNull(cfgConfig)) {
						HashMap blockPosMap = new HashMap();
						if (!StringUtils.isNull(blockPosMatch)) {
							StringTokenizer stt = new StringTokenizer(blockPosMatch, ",");
							while (stt.hasMoreTokens()) {
								String blockPosValue = stt.nextToken();
								if ((blockPosValue != null) && (blockPosValue.indexOf(":") > 0)) {
									blockPosMap.put(blockPosValue.substring(0, blockPosValue.indexOf(":")), blockPosValue.substring(blockPosValue.indexOf(":") + 1));
								}
							}
						}
						StringTokenizer stt = new StringTokenizer(cfgConfig, "|");
						while (stt.hasMoreTokens()) {
							String defaultCfg = stt.nextToken();
							if ((defaultCfg != null) && (defaultCfg.indexOf(":") > 0)) {
								String definedIndex = defaultCfg.substring(0, defaultCfg.indexOf(":"));
								String blockPosValue = defaultCfg.substring(defaultCfg.indexOf(":") + 1);
								String widgetId = (String) blockPosMap.get(definedIndex);
								if (StringUtils.isNull(widgetId)) {
									widgetId = definedIndex;
								}
								// Layout positions name template widget ids, so they are mapped to
								// the newly created ids. Ids with no mapping are kept as they are.
								String	internalId = (String) WidgetConfigMap.get(widgetId);
								if (StringUtils.isNull(internalId)) {
									internalId = widgetId;
								}
	
								// Each layout item has the form "id:blockPos,400,200". For
								// example, cfgConfig "1:0,0" with Blockpos_Match "1:w5" and w5
								// mapped to T3 gives "T3:0,0,400,200".
								layoutBuilder.append("|" + internalId + ":" + blockPosValue + "," + "400,200");
								widgetsBuilder.append("," + internalId );
							}
						}
						
					}
					if (layoutBuilder != null) {
						String layoutStr = layoutBuilder.toString();
						if ((layoutStr != null) && (layoutStr.indexOf("|") == 0)) {
							layoutStr = layoutStr.substring(1);
						}
						sortedKeys.add("layoutConfig");
						sortedValues.add(layoutStr);
					}
					if (widgetsBuilder != null) {
						String finalWidgetStr = widgetsBuilder.toString();
						if ((finalWidgetStr != null) && (finalWidgetStr.indexOf("|") == 0)) {
							finalWidgetStr = finalWidgetStr.substring(1);
						}
						sortedKeys.add("oneClickWidgets");
						sortedValues.add(finalWidgetStr);
					}
					sortedKeys.add("IsOneClickDashboard");
					sortedValues.add("yes");
					sortedKeys.add("selectedDashboardTemplate");
					sortedValues.add(templateName);
					sortedKeys.add("selectedComponents");
					sortedValues.add(compsStr);
					if (cfgWidgets != null && cfgWidgets.indexOf(",") == 0) {
						cfgWidgets = cfgWidgets.substring(1);
					}
					sortedKeys.add("selectedWidgets");
					sortedValues.add(cfgWidgets);
					
				}
				// Adding Associated Dashboard
				String loadExistingDB = "";
				boolean isAssociatedDashboard = false;
				
				loadExistingDB = templatesINI.getValue(templateName, "Associated_Dashboards");
				if (!StringUtils.isNull(loadExistingDB)) {
					StringTokenizer st = new StringTokenizer(loadExistingDB, ",");
					while (st.hasMoreTokens()) {
						String associatedDashboard = st.nextToken();
						if (associatedDashboard.startsWith(testIniSubject + ":")) {
							isAssociatedDashboard = true;
							break;
						}
					}
				}
	
				String customLayout = templatesINI.getValue(templateName, "Template_Layout");
				if (!StringUtils.isNull(customLayout) && (customLayout.equalsIgnoreCase("Custom"))) {
					sortedKeys.add("Dashboard_Layout");
					sortedValues.add(customLayout);
					String layoutColumn = templatesINI.getValue(templateName, "CustomLayoutColumn");
					if (!StringUtils.isNull(layoutColumn) && (!layoutColumn.equalsIgnoreCase("NAN"))) {
						sortedKeys.add("CustomLayoutColumn");
						sortedValues.add(layoutColumn);
					}
				}
				
				if (!isAssociatedDashboard) {
					
					// Associated_Dashboards holds "subject:false" entries joined by commas. The
					// leading comma is stripped when the existing list was empty.
					String finalAssociations = loadExistingDB + "," + testIniSubject + ":" + "false";
					if (finalAssociations != null && finalAssociations.indexOf(",") == 0) {
						finalAssociations = finalAssociations.substring(1);
					}
					createCustomTemplateIniObject();
					
						try {
							templateINI.setValue(templateName, "Associated_Dashboards", finalAssociations);
						} catch (Throwable e) {
							e.printStackTrace();
						} finally {
							// The template ini is saved and released even if setValue failed.
							templateINI.saveFile(true);
							EgConfigFilesSync.releaseInstance(templateINI);
						}
					
				}
				sortedKeys.add("DashboardType");
				sortedValues.add(testTemplateType);
				// An AssociatedComponents value that is already present is kept; otherwise the
				// value passed in comp is stored.
				String associatedCompsStr = customDashboardINI.getValue(testIniSubject, "AssociatedComponents");
				if (StringUtils.isNull(associatedCompsStr)) {
					associatedCompsStr = compsStr;
					sortedKeys.add("AssociatedComponents");
					sortedValues.add(associatedCompsStr);
				}
				if ((sortedKeys != null) && (!sortedKeys.isEmpty()) && (sortedValues != null) && (!sortedValues.isEmpty())) {
	
					customDashboardINI.setValues(testIniSubject, sortedKeys, sortedValues, false);
	
				}
				// The infra-type keys are removed after setValues, so they are dropped even if
				// they were written above. deletedWidgetKeys is an instance field, so keys added
				// here stay for later calls on the same object.
				if (StringUtils.isNull(selInfraType) || selInfraType.equalsIgnoreCase("components")) {
					deletedWidgetKeys.add("selectedInfraType");
					deletedWidgetKeys.add("selectedInfraElements");
				}
				if ((deletedWidgetKeys != null) && (!deletedWidgetKeys.isEmpty())) {
					customDashboardINI.deleteValues(testIniSubject, deletedWidgetKeys);
				}
				returnObj = true;
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				// The save and release always run, including after a failure part-way through, so
				// partial changes are written too.
				customDashboardINI.saveFile(true);
				EgConfigFilesSync.releaseInstance(customDashboardINI);
			}
		 
		return returnObj;
	}

	
}
