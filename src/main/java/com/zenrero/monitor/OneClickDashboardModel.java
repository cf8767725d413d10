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
import com.eg.EgGroupInfo;
import java.util.Hashtable;
import java.util.Set;
import com.zenrero.util.EgSorter;
import java.util.Collections;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import com.eg.EgConfigInfo;
import com.eg.EgURLEncoder;
import jakarta.servlet.http.HttpSession;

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

	/**
	 * For Editing Existing Dashboard of One-Click Dashboard type
	 */
	public boolean modifyOneClickDashboard(String dashboardname,String selectedTag,String selectedServers, String windowHandle) {
		boolean successflag = false;
		createCustomDashboardIniObject();
		createCustomTemplateIniObject();		
		// The selection is kept exactly as passed and later written under selectedComponents, so
		// the dashboard section holds the raw input rather than the expanded component string.
		String originalWindowHandle = selectedServers;
		try {
			/* Getting configured widgets */
			String configWidgets = getConfiguredWidgets(dashboardname, selectedTag);
			/* Getting new widget list to be configured for the selected dashboard */
			ArrayList newWidgetsList = getWidgetsConfig(selectedTag, configWidgets);
			ArrayList widgetsname = new ArrayList();
			// The section key is loginID + "_multi_" + dashboard name. The same key, followed by
			// ":", identifies this dashboard in the template's Associated_Dashboards list further
			// down.
			String sectionName = usr.getLoginID() + "_multi_" + dashboardname;
			Vector vecKeysTemp = new Vector();
			Vector<Object> vecValuesTemp = new Vector<Object>();
			String widgetTitle = null;
			String widgetType = null;
			String widgetId = null;
			String widgetIndex = null;
			HashMap widgetServersMap;/* holds hasValidComponent, compsList and componentStr */
			List widgetsList;
			String componentStr;
			if (newWidgetsList != null && !newWidgetsList.isEmpty()) {
				List allservers = new ArrayList();
				StringBuffer serversBuf = new StringBuffer();
				StringBuffer widgetsBuf = new StringBuffer();
				boolean isallservers = false;
				if (selectedServers != null && selectedServers.equalsIgnoreCase("allservers")) {
					EgGroupInfo groupObj = new EgGroupInfo();
					isallservers = true;
					/* Collecting the component types from the associated elements */
					boolean allserversFlag = false;
					HashSet associatedTypesSet = new HashSet();
					List tempServers = null;
					String associatedElements = templateINI.getValue(selectedTag, "Template_Associated_elements");
					String commonDashboardName = templateINI.getValue("COMMON_TEMPLATES", selectedTag);
					// A template listed under COMMON_TEMPLATES takes its associated component
					// types from the common dashboard, replacing Template_Associated_elements.
					if (!StringUtils.isNull(commonDashboardName)) {
						associatedElements = getAssociatedComponentTypesForTest(commonDashboardName, usr);
					}
					if (!StringUtils.isNull(associatedElements)) {
						StringTokenizer tokens = new StringTokenizer(associatedElements, ",");
						while (tokens.hasMoreTokens()) {
							String associatedElement = tokens.nextToken();
							if (associatedElement != null && associatedElement.indexOf(":") > 0) {
								// "components:all" admits every component of the user, so the
								// remaining entries are not read.
								if (associatedElement.equalsIgnoreCase("components:all")) {
									allserversFlag = true;
									break;
								}
								String type = associatedElement.substring(0, associatedElement.indexOf(":"));
								String componentTypes = associatedElement.substring(associatedElement.indexOf(":") + 1);
								// Zone, segment and service entries name groups, which are
								// expanded into component types. Any other prefix lists component
								// types directly, separated by "$!".
								if (type != null
										&& (type.equals("zone") || type.equals("segment") || type.equals("service"))) {
									ArrayList values = EgUtils.egTokenizer(componentTypes, "$!", false, false, false);
									if (values != null && !values.isEmpty()) {
										for (Object value : values) {
											tempServers = groupObj.getComponentTypes(type, (String) value);
											if (tempServers != null && !tempServers.isEmpty()) {
												for (Object tempserver : tempServers) {
													if (associatedTypesSet != null && !associatedTypesSet.contains(tempserver)) {
														associatedTypesSet.add((String) tempserver);
													}
												}
											}
										}
									}
								} else {
									ArrayList values = EgUtils.egTokenizer(componentTypes, "$!", false, false, false);
									if (values != null && !values.isEmpty()) {
										for (Object value : values) {
											if (associatedTypesSet != null && !associatedTypesSet.contains(value)) {
												associatedTypesSet.add((String) value);
											}
										}
									}
								}
							}
						}
					}
					// Getting list of components available for the user
					tempServers = new ArrayList();
					HashSet allserversSet = new HashSet();
					if (usr != null) {
						List usrComps = usr.getServers(false);
						if (usrComps != null && !usrComps.isEmpty()) {
							for (Object comp : usrComps) {
								if (!StringUtils.isNull((String) comp))
									allserversSet.add((String) comp);
							}
						}
					}
					Iterator allServerSetItr = allserversSet.iterator();
					StringBuffer excludeBuf = new StringBuffer();
					while (allServerSetItr.hasNext()) {
						String allserver = (String) allServerSetItr.next();
						// User components have the form "type:name" and are kept only when their
						// type was collected above. For example, "Web:srv1" becomes
						// ",srv1$Web:srv1".
						if (allserver != null && allserver.indexOf(":") > 0) {
							String tempStr = allserver.substring(0, allserver.indexOf(":"));
							if (allserversFlag || (associatedTypesSet != null && associatedTypesSet.contains(tempStr))) {
								String nodeName = allserver.substring(allserver.indexOf(":") + 1);
								serversBuf.append("," + nodeName + "$" + allserver);
								allservers.add(allserver);
							}
						}
					}
					if (excludeBuf != null) {
						String excludedTemp = excludeBuf.toString();
						if (excludedTemp != null && excludedTemp.indexOf(",") == 0)
							excludedTemp = excludedTemp.substring(1);
					}
				} else {
					StringTokenizer servers = new StringTokenizer(selectedServers, ",");
					while (servers.hasMoreTokens()) {
						String node = servers.nextToken();
						// An entry without a colon is still added to allservers but gets no
						// "name$type:name" part in componentStr.
						if (node != null && node.indexOf(":") > 0) {
							String typeStr = node.substring(0, node.indexOf(":"));
							String nodeName = node.substring(node.indexOf(":") + 1);
							serversBuf.append("," + nodeName + "$" + node);
						}
						allservers.add(node);
					}
				}
				componentStr = "";
				if (serversBuf != null) {
					componentStr = serversBuf.toString();
					// Each part was appended with a leading comma, so only the first one needs
					// stripping.
					if (componentStr != null && componentStr.indexOf(",") == 0) {
						componentStr = componentStr.substring(1);
					}
				}
				widgetsList = allservers;
				// newWidgetsList is flat, with four entries per widget: index, title, type and id.
				// A size that is not a multiple of four fails on get(), and the exception is
				// caught below.
				for (int i = 0; i < newWidgetsList.size(); i += 4) {
					widgetIndex = (String) newWidgetsList.get(i);
					widgetTitle = (String) newWidgetsList.get(i + 1);
					widgetType = (String) newWidgetsList.get(i + 2);
					widgetId = (String) newWidgetsList.get(i + 3);
					/* Getting the list of servers to be configured for current widget */

					widgetServersMap = getServersForWidget(selectedTag, widgetId, allservers);
					// With no map, the widget gets all servers. With hasValidComponent false, it
					// gets an empty list and string. With an empty compsList or a blank
					// componentStr, the value left by the previous widget stays in place.
					if (widgetServersMap != null && !widgetServersMap.isEmpty()) {
						Boolean isValid = new Boolean(false);
						isValid = (Boolean) widgetServersMap.get("hasValidComponent");
						if (isValid) {
							List tempList = (ArrayList) widgetServersMap.get("compsList");
							if (tempList != null && !tempList.isEmpty()) {
								widgetsList = tempList;
							}
							String tempComponentStr = (String) widgetServersMap.get("componentStr");
							if (!StringUtils.isNull(tempComponentStr)) {
								componentStr = tempComponentStr;
							}
						} else {
							widgetsList = new ArrayList();
							componentStr = "";
						}
					} else {
						widgetsList = allservers;
					}
					String UniqueName = createWidget(widgetType, widgetId, widgetTitle, widgetIndex, componentStr, widgetsList, isallservers);
					/* Mapping widget unique name with internal id */
					WidgetConfigMap.put(UniqueName + "_InternalId", widgetId);
					/* Mapping widget internal id with unique name */
					WidgetConfigMap.put(widgetId, UniqueName);
					widgetsname.add(UniqueName);
				}
			}
			/* Preparing the layout for the configured widgets */
			/*
			 * Getting layout configuration from tag which contains widget's initial position
			 */
			if (WidgetConfigMap != null && !WidgetConfigMap.isEmpty()) {
				Iterator iter = WidgetConfigMap.entrySet().iterator();
				int index = 0;
				int height = 1;
				int width = 1;
				StringBuffer layoutBuffer = new StringBuffer();
				StringBuffer widgetBuffer = new StringBuffer();

				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					if (entry != null) {
						String key = (String) entry.getKey();
						String val = (String) entry.getValue();
						vecKeysTemp.add(key);
						vecValuesTemp.add(val);
					}
				}
				// layoutConfig is "id:position" items separated by "|". Blockpos_Match ("old:new"
				// items separated by commas) renames template ids before the lookup.
				String layoutPositions = templateINI.getValue(selectedTag, "layoutConfig");
				String templateConfigWidgetIds = null;
				templateConfigWidgetIds = templateINI.getValue(selectedTag, "Blockpos_Match");
				HashMap widgetPositionsMap = new HashMap();
				if (!StringUtils.isNull(layoutPositions)) {
					String blockPos = null;
					String newBlockPos = null;
					if (!StringUtils.isNull(templateConfigWidgetIds)) {
						StringTokenizer allWidgetSTRTokens = new StringTokenizer(templateConfigWidgetIds, ",");
						while (allWidgetSTRTokens.hasMoreTokens()) {
							String temp = allWidgetSTRTokens.nextToken();
							if (temp != null && temp.indexOf(":") > 0) {
								blockPos = temp.substring(0, temp.indexOf(":"));
								newBlockPos = temp.substring(temp.indexOf(":") + 1);
								widgetPositionsMap.put(blockPos, newBlockPos);
							}
						}
					}
					StringTokenizer strTokensWidgets = new StringTokenizer(layoutPositions, "|");
					while (strTokensWidgets.hasMoreTokens()) {
						String tempPos = strTokensWidgets.nextToken();
						if (tempPos != null && tempPos.indexOf(":") > 0) {
							String actualWidgetId = tempPos.substring(0, tempPos.indexOf(":"));
							String actualPosition = tempPos.substring(tempPos.indexOf(":") + 1);
							String newWidgetIdTemp = (String) widgetPositionsMap.get(actualWidgetId);
							if (StringUtils.isNull(newWidgetIdTemp)) {
								newWidgetIdTemp = actualWidgetId;
							}
							String newWidgetId = (String) WidgetConfigMap.get(newWidgetIdTemp);
							if (!StringUtils.isNull(newWidgetId)) {
								// For example, "w1:0,0" with w1 mapped to U1 gives
								// "U1:0,0,400,200". Ids without a configured widget are dropped
								// from both the layout and oneClickWidgets.
								layoutBuffer.append("|" + newWidgetId + ":" + actualPosition + ",400,200");
								widgetBuffer.append("," + newWidgetId);
							}
						}
					}
				}
				// Both buffers are always non-null, so layoutConfig and oneClickWidgets are
				// written even when they are empty.
				if (layoutBuffer != null) {
					String tempLayout = layoutBuffer.toString();
					if (tempLayout != null && tempLayout.indexOf("|") == 0) {
						tempLayout = tempLayout.substring(1);
					}
					vecKeysTemp.add("layoutConfig");
					vecValuesTemp.add(tempLayout);
				}
				if (widgetBuffer != null) {
					String tempwidgetStr = widgetBuffer.toString();
					if (tempwidgetStr != null && tempwidgetStr.indexOf(",") == 0) {
						tempwidgetStr = tempwidgetStr.substring(1);
					}
					vecKeysTemp.add("oneClickWidgets");
					vecValuesTemp.add(tempwidgetStr);
				}
			}
			vecKeysTemp.add("IsOneClickDashboard");
			vecValuesTemp.add("yes");
			// Adding template name which is used for the one-click dashboard
			if (!StringUtils.isNull(selectedTag)) {
				vecKeysTemp.add("selectedDashboardTemplate");
				vecValuesTemp.add(selectedTag);
			}
			// Adding configured servers
			vecKeysTemp.add("selectedComponents");
			vecValuesTemp.add(originalWindowHandle);
			// Adding configured widgets
			if (configWidgets != null && configWidgets.indexOf(",") == 0) {
				configWidgets = configWidgets.substring(1);
			}
			vecKeysTemp.add("selectedWidgets");
			vecValuesTemp.add(configWidgets);
			/* Adding the layout configured for selected template */

			String templateConfigLayout = templateINI.getValue(selectedTag, "Template_Layout");
			if (!StringUtils.isNull(templateConfigLayout)) {
				// Only a Custom layout stores its layout, plus a column setting unless that
				// setting is "NAN". Any other layout removes earlier values from the section. A
				// blank Template_Layout leaves them untouched.
				if (templateConfigLayout.equalsIgnoreCase("Custom")) {
					vecKeysTemp.add("Dashboard_Layout");
					vecValuesTemp.add(templateConfigLayout);
					String colConfig = templateINI.getValue(selectedTag, "CustomLayoutColumn");
					if (!StringUtils.isNull(colConfig) && !colConfig.equalsIgnoreCase("NAN")) {
						vecKeysTemp.add("CustomLayoutColumn");
						vecValuesTemp.add(colConfig);
					}
				} else {
					customDashboardINI.deleteValue(sectionName, "Dashboard_Layout");
					customDashboardINI.deleteValue(sectionName, "CustomLayoutColumn");
				}
			}

			if (vecKeysTemp != null && !vecKeysTemp.isEmpty() && vecValuesTemp != null && !vecValuesTemp.isEmpty()) {
				customDashboardINI.setValues(sectionName, vecKeysTemp, vecValuesTemp, false);
			}

			// The flag is set before Associated_Dashboards is updated, so a failure there still
			// returns true.
			successflag = true;

			boolean existflag = false;
			String dashboardString = templateINI.getValue(selectedTag, "Associated_Dashboards");
			if (!StringUtils.isNull(dashboardString)) {
				StringTokenizer stringTokenizer = new StringTokenizer(dashboardString, ",");
				while (stringTokenizer.hasMoreTokens()) {
					String dashboard = stringTokenizer.nextToken();
					// Entries have the form "section:flag". A dashboard not yet listed is appended
					// with ":false".
					if (dashboard.startsWith(sectionName + ":")) {
						existflag = true;
						break;
					}
				}
			}
			if (!existflag) {
				dashboardString = dashboardString + "," + sectionName + ":false";
				if (dashboardString != null && dashboardString.indexOf(",") == 0) {
					dashboardString = dashboardString.substring(1);
				}
				templateINI.setValue(selectedTag, "Associated_Dashboards", dashboardString);
			}

		} catch (Throwable th) {
			th.printStackTrace();
		} finally {
			customDashboardINI.saveFile(true);
			templateINI.saveFile(true);
			EgConfigFilesSync.releaseInstance(customDashboardINI);
			EgConfigFilesSync.releaseInstance(templateINI);

		}
		return successflag;
	}

	/**
	 * Returns the widgets of the given dashboard template as a comma separated list, skipping repeated widgets
	 * except those that may appear more than once.
	 */
	public String getConfiguredWidgets(String dashBoardName, String dashboardTag) {
		String allWidgets = "";
		String sectionName = usr.getLoginID() + "_multi_" + dashBoardName;
		IniFile customDashboardINI = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_customdashboard.ini");
		HashSet initialWidgetsSet = new HashSet();
		try {
			// Widgets are read from egMyDashboardTemplatesIni, not from templateINI.
			String existingWidgets = egMyDashboardTemplatesIni.getValue(dashboardTag, "Template_Widgets");
			if (!StringUtils.isNull(existingWidgets)) {
				StringBuffer widgets = null;
				StringTokenizer tokens = new StringTokenizer(existingWidgets, ",");
				widgets = new StringBuffer();
				while (tokens.hasMoreTokens()) {
					String widget = tokens.nextToken();
					if (!initialWidgetsSet.contains(widget)
							|| (widget != null && (widget.equalsIgnoreCase("ResourceConsumptionAnalysis") || widget.equalsIgnoreCase("CitrixReceiverAnalysis") || widget.equalsIgnoreCase("textWidget")))) {
						initialWidgetsSet.add(widget);
						widgets.append("," + widget);
					}
				}
				if (widgets != null) {
					allWidgets = widgets.toString();
					if (allWidgets != null && allWidgets.indexOf(",") == 0) {
						allWidgets = allWidgets.substring(1);
					}
				}
			}
		} catch (Throwable th) {
			th.printStackTrace();
		} finally {
			customDashboardINI = null;
		}
		return allWidgets;
	}

	/**
	 * Builds the widget configuration list for the given template section
	 * from the comma separated widget names.
	 * 
	 * @param roleName section of the dashboard templates file
	 * @param services comma separated widget names
	 * @return the flat list of widget configuration entries
	 */
	public ArrayList getWidgetsConfig(String roleName, String services) {
		try {
			String roleSearch = roleName;
			// templateConfig is rebuilt on each call. WidgetConfigMap and the id counters are not
			// reset, so keys and numbering carry over between calls on the same instance.
			templateConfig = new ArrayList();
			if (!StringUtils.isNull(services)) {
				// StringTokenizer skips empty tokens, so "a,,b" yields two widgets. A repeated
				// fixed name such as news produces the same widget name twice, and the second
				// _Title overwrites the first.
				StringTokenizer widgetTemplateNameSt = new StringTokenizer(
						services, ",");
				while (widgetTemplateNameSt.hasMoreTokens()) {
					String widgetTemplateName = widgetTemplateNameSt
							.nextToken();
					String widgetTemplate = egMyDashboardTemplatesIni.getValue(
							roleSearch, widgetTemplateName + "_config");
					
					// The names below get a fixed title and need no _settings entry. Exact names
					// are compared ignoring case, while prefixes and the textWidget substring are
					// case-sensitive. Every other name goes to the settings path.
					if (widgetTemplateName != null
							&& (widgetTemplateName
									.equalsIgnoreCase("currentalarms")
									|| widgetTemplateName
											.equalsIgnoreCase("tierhealth")
									|| widgetTemplateName
											.equalsIgnoreCase("networkhealth")
									|| widgetTemplateName
											.equalsIgnoreCase("news")
									|| widgetTemplateName
											.equalsIgnoreCase("weather")
									|| widgetTemplateName
											.equalsIgnoreCase("VMAlerts")
									|| widgetTemplateName
											.equalsIgnoreCase("zonemap")
									|| widgetTemplateName.equalsIgnoreCase("incidentssummary")
									|| widgetTemplateName.equalsIgnoreCase("proactivealerts")
									|| (widgetTemplateName.indexOf("textWidget")>-1)
									|| widgetTemplateName.startsWith("rumUXIndexWidget")
									|| widgetTemplateName.startsWith("webSimulationWidget")
									|| widgetTemplateName.startsWith("healthsummary")
									|| widgetTemplateName.startsWith("TopologyWidget")
									|| widgetTemplateName.startsWith("ScatterPlot")
							 )) {
						String widgetTitle = "";
						String newWidgetName = "";
						if (widgetTemplateName != null
								&& widgetTemplateName
										.equalsIgnoreCase("currentalarms")) {
							widgetTitle = "Alarms";
							newWidgetName = "currentalarms";
						} else if (widgetTemplateName != null
								&& widgetTemplateName
										.equalsIgnoreCase("incidentssummary")) {
							widgetTitle = "Problem Distribution";
							newWidgetName = "incidentssummary";
						}else if (widgetTemplateName != null
								&& widgetTemplateName
										.equalsIgnoreCase("proactivealerts")) {
							widgetTitle = "Pro Active Alerts";
							newWidgetName = "proactivealerts";
						} else if (widgetTemplateName != null
								&& widgetTemplateName
										.equalsIgnoreCase("tierhealth")) {
							widgetTitle = "TIER_HEALTH";
							newWidgetName = "tierhealth";
						} else if (widgetTemplateName != null
								&& widgetTemplateName
										.equalsIgnoreCase("servicehealth")) {
							widgetTitle = "SERVICE_HEALTH";
							newWidgetName = "servicehealth";
						} else if (widgetTemplateName != null
								&& widgetTemplateName
										.equalsIgnoreCase("networkhealth")) {
							widgetTitle = "NETWORK_HEALTH";
							newWidgetName = "networkhealth";
						} else if (widgetTemplateName != null
								&& widgetTemplateName
										.equalsIgnoreCase("news")) {
							widgetTitle = "News";
							newWidgetName = "news";
						} else if (widgetTemplateName != null
								&& widgetTemplateName
										.equalsIgnoreCase("weather")) {
							widgetTitle = "Weather";
							newWidgetName = "weather";
						} else if (widgetTemplateName != null
								&& widgetTemplateName
										.equalsIgnoreCase("zonemap")) {
							widgetTitle = "Zone Map";
							newWidgetName = "zonemap";
						} else if (widgetTemplateName != null
								&& widgetTemplateName
										.equalsIgnoreCase("VMAlerts")) {
							widgetTitle = "VM Alerts";
							// maxVMAlertsId is also used for the VMAlerts display type in the
							// settings path, so VM alert widget names stay unique across both
							// paths.
							newWidgetName = "vmAlarmsWidget" + "_"
									+ maxVMAlertsId++;
						} else if (widgetTemplateName != null
								&& widgetTemplateName.equalsIgnoreCase("health")) {
							widgetTitle = "Health";
							newWidgetName = "health" + "_" + maxHealthWidgetId++;
						} else if (widgetTemplateName != null
								&& widgetTemplateName.equalsIgnoreCase("zonemap")) {
							widgetTitle = "Zone Map";
							newWidgetName = "zonemap";
						} else if (widgetTemplateName != null
								&& widgetTemplateName.startsWith("ResourceConsumptionAnalysis_")) {
							widgetTitle = "Resource Consumption Analysis";
							newWidgetName = "ResourceConsumptionAnalysis_"+maxResourceConsumptionAnalysisWidgetId++;
						}
						else if (widgetTemplateName != null
								&& widgetTemplateName.startsWith("CitrixReceiverAnalysis_")) {
							widgetTitle = "Citrix Receiver Analysis";
							newWidgetName = "CitrixReceiverAnalysis_"+maxCitrixReceiverAnalysisWidgetId++;
						}
						else if (widgetTemplateName != null
								&& widgetTemplateName.startsWith("rumUXIndexWidget")){
							widgetTitle = "User Experience (Web)";
							newWidgetName = "rumUXIndexWidget"+"_"+maxRUMUXIndexWidgetId++;
						}
						else if(widgetTemplateName != null
								&& widgetTemplateName.startsWith("webSimulationWidget")){
							widgetTitle = "Web App Simulation";
							newWidgetName = "webSimulationWidget"+"_"+maxWebSimulationWidgetId++;
						}
						else if(widgetTemplateName != null
								&& (widgetTemplateName.startsWith("textWidget_"))){
							widgetTitle = "Text Widget";
							newWidgetName = "textWidget"+"_"+maxTextWidgetId++;
						}
						else if(widgetTemplateName != null
								&& widgetTemplateName.startsWith("healthsummary")){

							// The view type is stored only when the template defines one.
							String ViewType  =  egMyDashboardTemplatesIni.getValue(roleSearch, widgetTemplateName+"_ViewType");
							widgetTitle = "Health-Executive";
							newWidgetName = "healthsummary"+"_"+maxHealthSummaryWidgetId++;
							if(!StringUtils.isNull(ViewType))
								WidgetConfigMap.put(newWidgetName + "_ViewType", ViewType);
							
						}
						
						else if(widgetTemplateName != null
								&& widgetTemplateName.startsWith("serverUptimeDowntimeAnalysis_")) {
							widgetTitle = "Top 10 Components with High Downtime";
							newWidgetName = "serverUptimeDowntimeAnalysis_"+maxServerUptimeDowntimeWidgetId++;
						}else if(widgetTemplateName != null
								&& widgetTemplateName.startsWith("ScatterPlot_")) {
							widgetTitle = "Scatter Plot Widget";
							newWidgetName = "ScatterPlot_"+maxScatterPlotWidgetId++;
						}else if(widgetTemplateName != null
								&& widgetTemplateName.startsWith("TopologyWidget_")) {
							widgetTitle = "Topology Widget";
							newWidgetName = "TopologyWidget_"+maxTopologyWidgetId++;
						}
						
						// VMAlerts carries "none" in the first slot and every other built-in
						// widget carries "NA". In the settings path the same slot holds the
						// rewritten template.
						if(widgetTemplateName != null && widgetTemplateName.equalsIgnoreCase("VMAlerts")) {
							templateConfig.add("none");
						} else {
							templateConfig.add("NA");
						}
						// Each widget adds exactly four entries in a fixed order, so the flat list
						// holds four entries per widget.
						templateConfig.add(widgetTemplateName);
						templateConfig.add(newWidgetName);
						templateConfig.add(widgetTemplateName);
						// Everything from "|GRP|" on is cut from the title, so "Sales|GRP|2" gives
						// "Sales". A name that starts with "|GRP|" is kept whole.
						String trace_title = widgetTemplateName;
						
						if(trace_title != null && trace_title.indexOf("|GRP|") > 0) {
							trace_title = trace_title.substring(0, trace_title.indexOf("|GRP|"));
						}
						
						if (trace_title != null
								&& trace_title.equalsIgnoreCase("TIER_HEALTH")) {
							trace_title = "Tier Health";
						} else if (trace_title != null
								&& trace_title.equalsIgnoreCase("SERVICE_HEALTH")) {
							String serviceHealthTitle = "Service Health";
						} else if (trace_title != null
								&& trace_title.equalsIgnoreCase("NETWORK_HEALTH")) {
							String networkHealthTitle = "Network Health";
						}
						else if(widgetTemplateName != null && widgetTemplateName.indexOf("textWidget") > -1){
							String textData = egMyDashboardTemplatesIni.getValue(roleSearch, widgetTemplateName+"_textWidgetData");
							String isVertical = egMyDashboardTemplatesIni.getValue(roleSearch, widgetTemplateName+"_txtOrientation");
							String verticalComputedStyle = egMyDashboardTemplatesIni.getValue(roleSearch, widgetTemplateName+"_verticalComputedStyle");
							if(StringUtils.isNull(textData))
								textData = "Add text here.....";
							// Placeholders are restored only after decodeSecurityChar, so
							// "a|cma|b" becomes "a,b". Orientation defaults to "false", and the
							// vertical style is stored only when present.
							textData =  StringUtils.decodeSecurityChar(textData);
							textData = StringUtils.replace(textData, "|gt|", ">");
							textData = StringUtils.replace(textData, "|lt|", "<");
							textData = StringUtils.replace(textData, "|dbqt|", "\"");
							textData = StringUtils.replace(textData, "|cma|", ",");
							textData = StringUtils.replace(textData, "|col|", ":");
							textData = StringUtils.replace(textData, "|scol|", ";");
							if(StringUtils.isNull(isVertical))
								isVertical = "false";
							WidgetConfigMap.put(newWidgetName + "_Data", textData);
							WidgetConfigMap.put(newWidgetName + "_txtOrientation", isVertical);

							if(!StringUtils.isNull(verticalComputedStyle)) {
								verticalComputedStyle = StringUtils.decodeSecurityChar(verticalComputedStyle);
								verticalComputedStyle = StringUtils.replace(verticalComputedStyle, "|opnCrlyBrct|", "{");
								verticalComputedStyle = StringUtils.replace(verticalComputedStyle, "|closCrlBrct|", "}");
								verticalComputedStyle = StringUtils.replace(verticalComputedStyle, "|dbqt|", "\"");
								verticalComputedStyle = StringUtils.replace(verticalComputedStyle, "|cma|", ",");
								verticalComputedStyle = StringUtils.replace(verticalComputedStyle, "|col|", ":");
								WidgetConfigMap.put(newWidgetName + "_verticalComputedStyle", verticalComputedStyle);
							}
							String textWidgetTitle = "Text Widget";
						}
						
						WidgetConfigMap.put(newWidgetName + "_Title",
								trace_title);
					} else {
						String traceSelection = egMyDashboardTemplatesIni
								.getValue(roleSearch, widgetTemplateName
										+ "_settings");
							// These defaults apply only when the template has no _settings value
							// for that widget.
							if(widgetTemplateName != null && widgetTemplateName.startsWith("ResourceConsumptionAnalysis_") && StringUtils.isNull(traceSelection)) {
							traceSelection = "DisplayType:ResourceConsumptionAnalysis,AnalysisBy:CPU,Legend Display:none,Timeline:15 mins,Description:";
						} 
							else if(widgetTemplateName != null && widgetTemplateName.startsWith("CitrixReceiverAnalysis_") && StringUtils.isNull(traceSelection)){
								traceSelection = "DisplayType:CitrixReceiverAnalysis,filterBy:All,Description:";
							}else if(widgetTemplateName != null && widgetTemplateName.startsWith("serverUptimeDowntimeAnalysis_") && StringUtils.isNull(traceSelection)){
								traceSelection = "DisplayType:serverUptimeDowntimeAnalysis,UptimeFor:Systems,IncludeMaintenance:No,Timeline:1 day,Legend Display:none,Description:";
							} 
						 
						ArrayList traceSettingsList = EgUtils.egTokenizer(
								traceSelection, ",", false, false, false);
						
						

						HashMap traceSelectionMap = new HashMap();
						Hashtable measNamesMap = new Hashtable();

						if (traceSettingsList != null
								&& !traceSettingsList.isEmpty()) {
							Iterator traceSettingsListItr = traceSettingsList.iterator();
							while (traceSettingsListItr.hasNext()) {
								String traceSetting = (String) traceSettingsListItr.next();
								// Entries are split at the first colon, so a value may hold more
								// colons, and "Description:" yields an empty value. Entries with
								// no colon, or with one in front, are dropped. A repeated key
								// keeps its last value.
								if(traceSetting != null && traceSetting.indexOf(":") > 0) {
								String settingKey = traceSetting.substring(0, traceSetting.indexOf(":"));
								String settingValue = traceSetting.substring(traceSetting.indexOf(":")+1);
								// "yes|Sum" enables aggregation with Sum, and a bare "yes" uses
								// Avg. Anything else leaves it disabled. Only Aggregation_Enabled
								// (a Boolean, cast back below) and Aggregation_Function are kept,
								// never the raw setting.
								if (settingKey != null && settingKey.equals("Aggregation")) {
									boolean AggregationEnabled = false;
									if(settingValue != null && settingValue.indexOf("|") > 0) {
										String aggVal = settingValue.substring(0, settingValue.indexOf("|"));
										if(aggVal != null && aggVal.equalsIgnoreCase("yes")) {
											AggregationEnabled = true;
											traceSelectionMap.put("Aggregation_Function", settingValue.substring(settingValue.indexOf("|")+1));
										}
									} else {
										if(settingValue != null && settingValue.equalsIgnoreCase("yes")) {
											AggregationEnabled = true;
											traceSelectionMap.put("Aggregation_Function", "Avg");
										}
									}
									
									traceSelectionMap.put("Aggregation_Enabled", new Boolean(AggregationEnabled));
									continue;
								} else {
									// Exclude:none is not copied, so no exclusion is recorded from
									// the settings string.
									if(settingKey != null && settingKey.equals("Exclude") && settingValue != null && settingValue.equalsIgnoreCase("none")) {
										continue;
									}
									
									// The settings string is split on commas, so lists inside
									// Include and Exclude values use "$!" and are turned back into
									// commas here. For example, "a$!b" becomes "a,b". A "$!" at
									// the very start is left as it is.
									if(settingKey != null && settingKey.equals("Exclude") && settingValue != null && settingValue.indexOf("$!") > 0) {
										settingValue = StringUtils.replace(settingValue, "$!", ",");
									}
									
									if(settingKey != null && settingKey.equals("Include") && settingValue != null && settingValue.indexOf("$!") > 0) {
										settingValue = StringUtils.replace(settingValue, "$!", ",");
									}
								}
								traceSelectionMap.put(settingKey, settingValue);
								}
							}

							String newWidgetName = "";
							String displayType = "";
							displayType = (String) traceSelectionMap
									.get("DisplayType");
							// A DisplayType that matches none of the branches below leaves
							// newWidgetName empty. That widget's keys are then stored as "_Title",
							// "_Exclude" and so on.
							if (!StringUtils.isNull(displayType)) {
								if (displayType.equalsIgnoreCase("TabularView") || displayType.equalsIgnoreCase("TopNTabularView")) {
									newWidgetName = "table_" + maxTableId++;
								} else if (displayType.equalsIgnoreCase("DDTable")) {
									newWidgetName = "ddTable_" + maxDDTableId++;
								} else if (displayType
										.startsWith("liveMeasuresBox")) {
									newWidgetName = "liveMeasuresBox_"
											+ maxLiveMeasId++;
								} else if (displayType
										.equalsIgnoreCase("GaugeChart")) {
									newWidgetName = "dialChart_"
											+ maxGaugeChartId++;
								} else if (displayType
										.equalsIgnoreCase("DigitalChart")) {
									newWidgetName = "digitalChart_"
											+ maxDigitalChartId++;
								} else if (displayType
										.equalsIgnoreCase("PieChart")) {
									newWidgetName = "pieChart_"
											+ maxPieChartId++;
								} else if (displayType
										.equalsIgnoreCase("activityChart")) {
									newWidgetName = "activityChart_"
										+ maxActivityChartId++;
									
								} else if (displayType
										.equalsIgnoreCase("AreaChart")) {
									newWidgetName = "areaChart_"
											+ maxAreaChartId++;
								} else if (displayType
										.equalsIgnoreCase("CombinationChart")) {
									newWidgetName = "combinationChart_"
											+ maxCombinationChartId++;
								} else if (displayType
										.equalsIgnoreCase("HeatMapChart")) {
									newWidgetName = "heatMapChart_"
											+ maxHeatChartId++;
								} else if (displayType
										.equalsIgnoreCase("BarChart") || displayType.equalsIgnoreCase("TopNBarChart")) {
									newWidgetName = "BarChart_"
											+ maxBarChartId++;
								} else if (displayType
										.equalsIgnoreCase("TimelineChart")) {
									newWidgetName = "TimelineChart_"
											+ maxTimelineChartId++;
								} else if (displayType
										.equalsIgnoreCase("TopNGaugeChart")) {
									newWidgetName = "TopNGaugeChart_"
											+ maxTopNGuageChartId++;
								} else if (displayType
										.equalsIgnoreCase("TopNDigitalChart")) {
									newWidgetName = "TopNDigitalChart_"
											+ maxTopNDigitalChartId++;
								} else if (displayType
										.equalsIgnoreCase("LineGraph")) {
									newWidgetName = "CombinedTimelineChart_"
										+ maxLineChartId++;
									
								} else if (displayType
										.equalsIgnoreCase("VMAlerts")) {
									newWidgetName = "vmAlarmsWidget"+"_"
										+ maxVMAlertsId++;
									
								} else if (displayType
										.equalsIgnoreCase("mapwidget")) {
									newWidgetName = "mapwidget"+"_"
										+ maxMapWidgetId++;
									
								} else if (displayType
										.equalsIgnoreCase("health")) {
									newWidgetName = "health"+"_"
										+ maxHealthWidgetId++;
								} else if (displayType
										.equalsIgnoreCase("TrendGraph")) {
									newWidgetName = "TrendGraph"+"_"
										+ maxTrendGraphId++;
								} else if (displayType
										.equalsIgnoreCase("servicehealth")) {
									newWidgetName = "servicehealth"+"_"
										+ maxServiceHealthWidgetId++;
								} else if(displayType != null && displayType.startsWith("ResourceConsumptionAnalysis")){
									newWidgetName = "ResourceConsumptionAnalysis"+"_"
										+ maxResourceConsumptionAnalysisWidgetId++;
								}else if(displayType != null && displayType.startsWith("CitrixReceiverAnalysis")){
									newWidgetName = "CitrixReceiverAnalysis"+"_"+ maxCitrixReceiverAnalysisWidgetId++;
								}else if(displayType != null && displayType.startsWith("KpiWidget")){
									newWidgetName = "KpiWidget"+"_"+ maxKPIWidgetId++;
								}
								else if(displayType != null && displayType.startsWith("serverUptimeDowntimeAnalysis")){
									newWidgetName = "serverUptimeDowntimeAnalysis"+"_"+ maxServerUptimeDowntimeWidgetId++;
								} else if(displayType != null && displayType.startsWith("TopologyWidget")){
									newWidgetName = "TopologyWidget"+"_"+ maxTopologyWidgetId++;
								} else if(displayType != null && displayType.startsWith("ScatterPlot")){
									newWidgetName = "ScatterPlot"+"_"+ maxScatterPlotWidgetId++;
								}
							}

							// Aggregation stays off, with Avg as the function, unless the settings
							// enable it.
							Boolean aggEnabled = new Boolean(false);
							String aggFunc = "Avg";
							if (traceSelectionMap != null
									&& !traceSelectionMap.isEmpty()) {

								// HashMap iteration order is unspecified. Aggregation values are
								// only collected in this loop and applied after it, so their
								// position in the settings string does not matter.
								Set entries = traceSelectionMap.entrySet();
								Iterator iteratorObj = entries.iterator();
								while (iteratorObj != null && iteratorObj.hasNext()) {
									Map.Entry mapEntry = (Map.Entry) iteratorObj.next();
									if (mapEntry != null) {
										String setting = (String) mapEntry
												.getKey();
										// DisplayType has already been used to name the widget, so
										// it is not copied into WidgetConfigMap.
										if (setting == null
												|| setting
														.equalsIgnoreCase("DisplayType"))
											continue;
										
										if (setting != null
												&& setting
														.equalsIgnoreCase("Aggregation_Enabled")) {
											aggEnabled = (Boolean)mapEntry
											.getValue();
											continue;											
										} else {
										String settingVal = (String) mapEntry
												.getValue();

									 if (setting != null
												&& setting.equalsIgnoreCase("Display")) {
											
											// A "$" list such as "Servers$Metrics" sets a "yes"
											// flag for each item. Descriptors and Servers are set
											// to "no" when they are not listed. A single value
											// turns on that item and sets the other of
											// Descriptors/Servers to "no".
											if(settingVal != null && settingVal.indexOf("$") > 0) {
												ArrayList settingsValuesList = EgUtils.egTokenizer(settingVal, "$", false, false, false);
												
												Iterator settingsValuesListItr = settingsValuesList.iterator();
												while (settingsValuesListItr.hasNext()) {
													String settingsVal = (String) settingsValuesListItr.next();
												
											WidgetConfigMap.put(newWidgetName + "_show" +settingsVal, "yes");
												}
												
												if (settingsValuesList != null && !settingsValuesList.contains("Descriptors")) {
													WidgetConfigMap.put(newWidgetName + "_show" + "Descriptors", "no");
												}
												
												if (settingsValuesList != null && !settingsValuesList.contains("Servers")) {
													WidgetConfigMap.put(newWidgetName + "_show" + "Servers", "no");
												}
												                          
											} else {
												WidgetConfigMap.put(newWidgetName + "_show" +settingVal, "yes");
											if(settingVal != null && settingVal.equalsIgnoreCase("Descriptors")) {
												WidgetConfigMap.put( newWidgetName + "_show" + "Servers", "no");
											} else if(settingVal != null && settingVal.equalsIgnoreCase("Servers")) {
												WidgetConfigMap.put( newWidgetName + "_show" + "Descriptors", "no");
											}
											}
											continue;
										} else if (setting != null
												&& setting.equalsIgnoreCase("Legend Display")) {
											
											// Same scheme as Display, with Metrics as a third
											// flag. "none" or a missing value sets all three flags
											// to "no".
											if(settingVal != null && !settingVal.equalsIgnoreCase("none")) {
												if(settingVal.indexOf("$") > 0) {
												ArrayList settingsValuesList = EgUtils.egTokenizer(settingVal, "$", false, false, false);
												
												Iterator settingsValuesListItr = settingsValuesList.iterator();
												while (settingsValuesListItr.hasNext()) {
													String settingsVal = (String) settingsValuesListItr.next();
												
											WidgetConfigMap.put(newWidgetName + "_show" +settingsVal, "yes");
												}
												
												if (settingsValuesList != null && !settingsValuesList.contains("Descriptors")) {
													WidgetConfigMap.put(newWidgetName + "_show" + "Descriptors", "no");
												}
												
												if (settingsValuesList != null && !settingsValuesList.contains("Servers")) {
													WidgetConfigMap.put(newWidgetName + "_show" + "Servers", "no");
												}
												
												if (settingsValuesList != null && !settingsValuesList.contains("Metrics")) {
													WidgetConfigMap.put(newWidgetName + "_show" + "Metrics", "no");
												}
												                          
											} else {
												WidgetConfigMap.put(newWidgetName + "_show" +settingVal, "yes");
												if(settingVal != null && settingVal.equalsIgnoreCase("Descriptors")) {
												WidgetConfigMap.put( newWidgetName + "_show" + "Servers", "no");
												WidgetConfigMap.put( newWidgetName + "_show" + "Metrics", "no");
												} else if(settingVal != null && settingVal.equalsIgnoreCase("Servers")) {
												WidgetConfigMap.put( newWidgetName + "_show" + "Descriptors", "no");
												WidgetConfigMap.put( newWidgetName + "_show" + "Metrics", "no");
												} else if(settingVal != null && settingVal.equalsIgnoreCase("Metrics")) {
													WidgetConfigMap.put( newWidgetName + "_show" + "Descriptors", "no");
													WidgetConfigMap.put( newWidgetName + "_show" + "Servers", "no");
												}
											}
											} else {
											WidgetConfigMap.put( newWidgetName + "_show" + "Servers", "no");
											WidgetConfigMap.put( newWidgetName + "_show" + "Descriptors", "no");
											WidgetConfigMap.put( newWidgetName + "_show" + "Metrics", "no");
										}
											continue;											
									} else if (setting != null
											&& setting.equalsIgnoreCase("Aggregation_Function")) {
										aggFunc = settingVal;
										continue;
									} 
										// Any other setting is stored as "<widgetName>_<key>". For
										// example, Timeline:15 mins on table_2 becomes
										// table_2_Timeline = "15 mins". The
										// ResourceConsumptionAnalysis, CitrixReceiverAnalysis and
										// PieChart steps below read such keys back.
										WidgetConfigMap.put(
											newWidgetName
													+ "_"
													+ setting,
											settingVal);
									}
									}

								}

							}
								
                               // displayType is null when the settings carry no DisplayType. This
                               // check then throws, and the catch stops processing of all
                               // remaining widgets.
                               if(displayType.equalsIgnoreCase("DDTable")) {
                            	   String trace_setting = widgetTemplate;
            	        		
            	        		String trace_setting_display = "";
            	        		
            	        		// The text before the first "$" is a view kind. The "!!!" rewrite
            	        		// always applies for Table. For other kinds it applies only when
            	        		// the remainder contains "|^|".
            	        		if(trace_setting != null && trace_setting.indexOf("$") > -1) {
            	        			trace_setting_display = trace_setting.substring(0, trace_setting.indexOf("$"));
            	        			trace_setting = trace_setting.substring(trace_setting.indexOf("$") + 1);
            	        		}

            	        		String trace_setting_cols = "";
            	        		if(trace_setting_display != null && trace_setting_display.equalsIgnoreCase("Table")) {
            	        			if(trace_setting != null && trace_setting.indexOf("!!!") > -1) {
            	        				// Keeps the text before the first "!!!" and joins it to
            	        				// everything after the first "|". "Table$C:m!!!x|y"
            	        				// becomes "Table$C:m|y", which drops the text between
            	        				// "!!!" and "|".
            	        				String traci_cols_dtls = widgetTemplate.substring(widgetTemplate.indexOf("|") + 1);
            	        				
            	        				widgetTemplate = widgetTemplate.substring(0, widgetTemplate.indexOf("!!!")) + "|" + traci_cols_dtls;
            	        			}
            	        			
            	        		} else {
            	        			if(trace_setting != null && trace_setting.indexOf("|^|") > -1) {
            	        				if(trace_setting != null && trace_setting.indexOf("!!!") > -1) {
                	        				String traci_cols_dtls = widgetTemplate.substring(widgetTemplate.indexOf("|") + 1);
                	        				
                	        				widgetTemplate = widgetTemplate.substring(0, widgetTemplate.indexOf("!!!")) + "|" + traci_cols_dtls;
                	        			}
            	        			}
            	        		}
                                   
                               } else if(displayType.equalsIgnoreCase("servicehealth")){
                            	   //leave it as it is
                               } else {
                            	   if(widgetTemplate != null && widgetTemplate.indexOf(",") > 0) {
                                   		// Each comma token has the form
                                   		// component:metric1$!metric2!!!name1^^name2. With
                                   		// aggregation set to Sum, "C:m1$!m2!!!A^^B" becomes
                                   		// "C:m1!agg!Sum,C:m2!agg!Sum", and measNamesMap maps those
                                   		// two keys to A and B.
                                   		StringTokenizer traceSTobj = new StringTokenizer(widgetTemplate, ",");
                                   		StringBuffer traceSelectBuf = new StringBuffer();
                                   		while(traceSTobj.hasMoreTokens()) {
                                   			String trace = traceSTobj.nextToken();
                                   			
                                   			String colNames = "";
                                  		if(trace != null && trace.indexOf("!!!") > -1) {
                                   			colNames = trace.substring(trace.indexOf("!!!")+3);
                                   			trace = trace.substring(0, trace.indexOf("!!!"));
                                   		}
                                   			
                                   		// Every token must contain a colon. Without one,
                                   		// substring(0, -1) throws, and the catch at the end stops
                                   		// the whole call.
                                   		String component = trace.substring(0, trace.indexOf(":"));
                                   		String metricsList = trace.substring(trace.indexOf(":")+1);
                                   		ArrayList metricsArrTmp =  EgUtils.egTokenizer(metricsList, "$!", false, false, false);
                                   		ArrayList columnNames =  EgUtils.egTokenizer(colNames, "^^", false, false, false);
                                   		Iterator metricsArrItr = metricsArrTmp.iterator();
                                   		
                                   		int totalCnt = 0;
                                   		int startCnt = 0;
                                   		
                                   		if(columnNames != null && columnNames.size() > 0) {
                                   			totalCnt = columnNames.size();
                                   		} 
                                   		
                                   		// Column names are used in turn and wrap around. With
                                   		// metrics m1$!m2$!m3 and names A^^B, the mapping is m1→A,
                                   		// m2→B, m3→A. If there are no names, or a name is empty,
                                   		// the measure description from mappingInfo is used
                                   		// instead. The counter restarts for every comma token.
                                   		while(metricsArrItr.hasNext()){
                                   			String metric = (String)metricsArrItr.next();
                                   			
                                   			String metric_with_comp = "";
                                   			if(aggEnabled) {
                                   				metric_with_comp = component+":" + metric + "!agg!"+aggFunc;
                                   			} else {
                                   				metric_with_comp = component+":" + metric;
                                   			}
                                   			
                                   			traceSelectBuf.append(","+metric_with_comp);
                                   			                      			
                                    		String actualName = "";
                                    		
                               				if(startCnt >= totalCnt) {
                               					startCnt = 0;
                               				}
                               				
                               				if(startCnt < totalCnt) {
                               					actualName = (String)columnNames.get(startCnt);
                               				}
                               				
                               				
                               				if(StringUtils.isNull(actualName)) {
                                    			actualName = mappingInfo.getMeasureDescription(component,metric);
                                    		}
                               				
                               				// Hashtable rejects null keys and values. If no column
                               				// name is given and the description lookup yields
                               				// null, this put throws and ends the call.
                               				measNamesMap.put(metric_with_comp, actualName);
                               				startCnt++;
                               			}
                                   		}
                                   		
                                   		if(traceSelectBuf != null) {
                                   			widgetTemplate = traceSelectBuf.toString();
                                   			
                                   			// Every appended entry starts with a comma, so the
                                   			// leading one is removed here.
                                   			if(widgetTemplate != null && widgetTemplate.indexOf(",") == 0) {
                                   				widgetTemplate = widgetTemplate.substring(1);
                                   			}
                                   			
                                   		}
                                   	} else if(!StringUtils.isNull(widgetTemplate)) {
                                   		// A single entry may leave out the component. "m1$!m2"
                                   		// becomes ":m1,:m2" because component stays empty. The
                                   		// column names follow the same wrap-around rule as the
                                   		// comma case.
                                   		StringBuffer traceSelectBuf = new StringBuffer();
                                   		String component = "";
                                   		if(widgetTemplate != null && widgetTemplate.indexOf(":") > 0) {
                                   			component = widgetTemplate.substring(0, widgetTemplate.indexOf(":"));
                                   			widgetTemplate = widgetTemplate.substring(widgetTemplate.indexOf(":")+1);
                                   		}
                                   		
                                   		String colNames = "";
                                   		if(widgetTemplate != null && widgetTemplate.indexOf("!!!") > -1) {
                                   			colNames = widgetTemplate.substring(widgetTemplate.indexOf("!!!")+3);
                                   			widgetTemplate = widgetTemplate.substring(0, widgetTemplate.indexOf("!!!"));
                                   		}
                                   		
                                   		ArrayList metricsArrTmp =  EgUtils.egTokenizer(widgetTemplate, "$!", false, false, false);
                                   		Iterator metricsArrItr = metricsArrTmp.iterator();
                                   		
                                   		ArrayList columnNames =  EgUtils.egTokenizer(colNames, "^^", false, false, false);
                                   		
                                   		int totalCnt = 0;
                                   		int startCnt = 0;
                                   		
                                   		if(columnNames != null && columnNames.size() > 0) {
                                   			totalCnt = columnNames.size();
                                   		} 
                                   		
                                   		while(metricsArrItr.hasNext()){
                                  			String metric = (String)metricsArrItr.next();
                                   			
                                  			String metric_with_comp = "";
                                   			if(aggEnabled) {
                                   				metric_with_comp = component+":" + metric + "!agg!"+aggFunc;
                                   			} else {
                                   				metric_with_comp = component+":" + metric;
                                   			}
                                   			
                                   			traceSelectBuf.append(","+metric_with_comp);
                                   			                      			
                                    		String actualName = "";
                                    		
                               				if(startCnt >= totalCnt) {
                               					startCnt = 0;
                               				}
                               				
                               				if(startCnt < totalCnt) {
                               					actualName = (String)columnNames.get(startCnt);
                               				}
                               				
                               				if(StringUtils.isNull(actualName)) {
                                    			actualName = mappingInfo.getMeasureDescription(component,metric);
                                    		}
                               				
                               				measNamesMap.put(metric_with_comp, actualName);
                               				startCnt++;
                               			}
                                   		
                                   		if(traceSelectBuf != null) {
                                   			widgetTemplate = traceSelectBuf.toString();
                                   			
                                   			if(widgetTemplate != null && widgetTemplate.indexOf(",") == 0) {
                                   				widgetTemplate = widgetTemplate.substring(1);
                                   			}
                                   			
                                   		}
                                   	}
                               }
								
								// Same four-slot layout as built-in widgets: rewritten template,
								// display type, generated name, template name.
								templateConfig.add(widgetTemplate);
								
								
								templateConfig.add(displayType);
								templateConfig.add(newWidgetName);
								templateConfig.add(widgetTemplateName);
								String trace_title = widgetTemplateName;
								if(trace_title != null && trace_title.indexOf("|GRP|") > 0) {
									trace_title = trace_title.substring(0, trace_title.indexOf("|GRP|"));
	        	            	}
								
								if((displayType != null && displayType.indexOf("TopologyWidget") > -1) || (newWidgetName != null && newWidgetName.indexOf("ScatterPlot") > -1)) {
								WidgetConfigMap.put(newWidgetName + "_Title",trace_title);
								} else if((displayType != null && displayType.indexOf("ResourceConsumptionAnalysis") > -1) || (newWidgetName != null && newWidgetName.indexOf("ResourceConsumptionAnalysis") > -1)){
									String RCAtitle = "CPU Utilization";
									// _AnalysisBy is the AnalysisBy setting stored above. Disk and
									// Memory get longer labels, and any other value is used as is.
									// So the default settings' "CPU" looks up
									// "monitor.dashboard.Resource Consumption Analysis - CPU".
									// "CPU Utilization" is used only when the key is absent or
									// empty.
									if(WidgetConfigMap != null && WidgetConfigMap.containsKey(newWidgetName+"_AnalysisBy")) {
									RCAtitle = (String)WidgetConfigMap.get(newWidgetName+"_AnalysisBy");
									if(RCAtitle != null) {
										if(RCAtitle.equalsIgnoreCase("Disk")) {
											RCAtitle = "Disk Busy";
										} else {
											if(RCAtitle.equalsIgnoreCase("Memory")) {
												RCAtitle = "Memory Utilization";
											} 
										}
									}
									}
									
									if(StringUtils.isNull(RCAtitle)) {
										RCAtitle = "CPU Utilization";
									}
									trace_title = mappingInfo.getTextDescription("monitor.dashboard.Resource Consumption Analysis - "+RCAtitle);
									WidgetConfigMap.put(newWidgetName + "_Title",trace_title);
								}else if((displayType != null && displayType.indexOf("CitrixReceiverAnalysis") > -1) || (newWidgetName != null && newWidgetName.indexOf("CitrixReceiverAnalysis") > -1)){
									// _filterBy always ends up equal to the title suffix: the
									// _AnalysisBy value when given, otherwise "All". A filterBy
									// setting is therefore replaced, and _AnalysisBy is removed.
									String RCAtitle = "All";
									if(WidgetConfigMap != null && WidgetConfigMap.containsKey(newWidgetName+"_AnalysisBy")) {
										RCAtitle = (String)WidgetConfigMap.get(newWidgetName+"_AnalysisBy");
									}
									if(StringUtils.isNull(RCAtitle)) {
										RCAtitle = "All";
									}
									trace_title = mappingInfo.getTextDescription("monitor.dashboard.Citrix Receiver Analysis - "+RCAtitle);
									WidgetConfigMap.put(newWidgetName + "_Title",trace_title);
									WidgetConfigMap.put(newWidgetName + "_filterBy",RCAtitle);
									WidgetConfigMap.remove(newWidgetName + "_AnalysisBy");
								} else {
									WidgetConfigMap.put(newWidgetName + "_Title",trace_title);
								} 
								
								if(measNamesMap != null && !measNamesMap.isEmpty()) {
									WidgetConfigMap.put(newWidgetName + "_MeasMappingList",measNamesMap);
								}
								
								String excludedComps = egMyDashboardTemplatesIni
								.getValue(roleSearch, widgetTemplateName
										+ "_Exclude");
								
								String includedComps = egMyDashboardTemplatesIni
								.getValue(roleSearch, widgetTemplateName
										+ "_Include");
								
								// These writes replace any _Exclude or _Include value copied from
								// the settings string above. The separate _Exclude and _Include
								// template keys decide the result.
								if(!StringUtils.isNull(excludedComps)) {
									String excludedCOmpsFinal = "";
									StringBuffer temp_buf = new StringBuffer();
								    if(!StringUtils.isNull(excludedComps)) {
								    	
	    	        	            	StringTokenizer excludeST = new StringTokenizer(excludedComps, ",");
	    	        	            	
	    	        	            	while (excludeST.hasMoreTokens()) {
	    	        	    				String excld = excludeST.nextToken();
	    	        	    				
	    	        	    				// "None" stops collecting, but tokens before it are
	    	        	    				// kept, because the value written after the loop
	    	        	    				// replaces the empty one. "a,b,None,c" gives "a,b",
	    	        	    				// and "None" alone gives "".
	    	        	    				if(excld.equalsIgnoreCase("None")) {
	    	        	    					//nullify exclusions
	    	        	    					WidgetConfigMap.put(newWidgetName + "_Exclude","");
	    	        	    					break;
	    	        	    				} else {
	    	        	    					temp_buf.append(","+excld);
	    	        	    				}
	    	        	    			}
								    	
								    	excludedComps = temp_buf.toString();
								    	if(!StringUtils.isNull(excludedComps) && excludedComps.indexOf(",") == 0) {
								    		excludedCOmpsFinal = excludedComps.substring(1);
								    	}
								    }
								    WidgetConfigMap.put(newWidgetName + "_Exclude",excludedCOmpsFinal);
								} else {
									WidgetConfigMap.put(newWidgetName + "_Exclude","");
								}
								
								if(!StringUtils.isNull(includedComps)) {
									String includedCompsFinal = "";
									StringBuffer temp_buf = new StringBuffer();
								    if(!StringUtils.isNull(includedComps)) {
								    	
	    	        	            	StringTokenizer includeST = new StringTokenizer(includedComps, ",");
	    	        	            	
	    	        	            	while (includeST.hasMoreTokens()) {
	    	        	    				String incld = includeST.nextToken();
	    	        	    				
	    	        	    				// Same rule as for exclusions, with allDescriptors as
	    	        	    				// the stop word: "x,allDescriptors,y" gives "x".
	    	        	    				if(incld.equalsIgnoreCase("allDescriptors")) {
	    	        	    					//nullify inclusions
	    	        	    					WidgetConfigMap.put(newWidgetName + "_Include","");
	    	        	    					break;
	    	        	    				} else {
	    	        	    					temp_buf.append(","+incld);
	    	        	    				}
	    	        	    			}
								    	
								    	includedComps = temp_buf.toString();
								    	if(!StringUtils.isNull(includedComps) && includedComps.indexOf(",") == 0) {
								    		includedCompsFinal = includedComps.substring(1);
								    	}
								    }
								    WidgetConfigMap.put(newWidgetName + "_Include",includedCompsFinal);
								} else {
									WidgetConfigMap.put(newWidgetName + "_Include","");
								}


								// The components value is stored unchanged unless it is "none".
								// These names are compared exactly, unlike the prefix matching
								// used for naming.
								if(displayType.equalsIgnoreCase("CitrixReceiverAnalysis") || displayType.equalsIgnoreCase("serverUptimeDowntimeAnalysis")) {
		
			        				String componentsAvail = egMyDashboardTemplatesIni
									.getValue(roleSearch, widgetTemplateName+"_ExcludedComponents");
			        				
			        				if(!StringUtils.isNull(componentsAvail) && !componentsAvail.equalsIgnoreCase("none")) {
			        					WidgetConfigMap.put(newWidgetName + "_ExcludedComponents",componentsAvail);
					                }
			        			}
						 
								boolean isChartDist = false;
								// A PieChart gets the component list only when its
								// ChartDistribution setting is "multiple".
								if(displayType.equalsIgnoreCase("PieChart")){
									 String ChartDistribution  = (String)WidgetConfigMap.get(newWidgetName+"_ChartDistribution");
									 if(ChartDistribution != null && ChartDistribution.equalsIgnoreCase("multiple"))
									 isChartDist = true;
								}
		        			
	                            if(displayType != null && (displayType.equalsIgnoreCase("DDTable") || displayType.equalsIgnoreCase("liveMeasuresBox") || displayType.equalsIgnoreCase("TopNGaugeChart")|| displayType.equalsIgnoreCase("TopNDigitalChart") || displayType.equalsIgnoreCase("TopNBarChart") || displayType.equalsIgnoreCase("TopNTabularView") || displayType.equalsIgnoreCase("HeatMapChart") || isChartDist)  ) {
	                            	
	                            	String availableComps = egMyDashboardTemplatesIni
									.getValue(roleSearch, widgetTemplateName+"_ExcludedComponents");
	                            	if(!StringUtils.isNull(availableComps)) {
	                            		String available_dds = "";
	                            		StringBuffer temp_buf = new StringBuffer();
	                            		StringTokenizer availableCompsSt = new StringTokenizer(availableComps, ",");
	                            		while(availableCompsSt.hasMoreTokens()) {
	                            			String comp = availableCompsSt.nextToken();
	                            			// Each entry is prefixed with the text between its
	                            			// first and second colon. "z:Server:host" becomes
	                            			// "Server$z:Server:host". An entry with fewer than two
	                            			// colons gets an empty type, as in "$host".
	                            			String main_comp = comp.substring(comp.indexOf(":")+1, comp.length());
	                            			String type = "";
	                            			if(main_comp.indexOf(":") > -1) {
	                            				type = main_comp.substring(0, main_comp.indexOf(":"));
	                            			}
	                            			
	                            			String temp_disp = type + "$" + comp;
	                            			temp_buf.append(","+temp_disp);
	                            			
	                            		}
	                            		
	                            		if(temp_buf != null) {
	                            			available_dds = temp_buf.toString();
	            		                	if(available_dds != null && available_dds.indexOf(",") == 0) {
	            		                		available_dds = available_dds.substring(1);
	            		                	}
	                            		}
	                            		WidgetConfigMap.put(newWidgetName + "_components_available",available_dds);
	                            	}
	                            }
							}
						}
					}
				}
		} catch (Throwable e) {
			// Any Throwable, including one caused by an unset ini file or mappingInfo, stops the
			// loop. The returned list then holds only the widgets finished before it, in complete
			// groups of four.
			e.printStackTrace();
		} 

		return templateConfig;
	}

    /**
     * Returns the flat config/type/id list for the template's widget groups. If StringUtils.isNull
     * rejects the name, the empty list is cached and returned.
     */
    public ArrayList getTemplateConfig(String selectedTemplate)  {
		String widgetName = null;
		String temp_groups = null;
		String alltempwidgets = null;
		String value = null;
		String tempwidgetType = null;
		StringTokenizer Tokens = null;
		StringTokenizer TempTokens = null;
		StringBuffer configs = null;
		String id = null;
		
		try {
			// The list is built once per instance. Every later call returns the cached list,
			// whatever template name is passed.
			if (templateConfig != null) {
				return templateConfig;
			}
			// The list is assigned before parsing starts. An exception caught below leaves the
			// entries gathered so far cached, and later calls return that partial list.
			templateConfig = new ArrayList();
			
			//Get tokens here.
			if (!StringUtils.isNull(selectedTemplate)) {
				temp_groups = (String) egMyDashboardTemplatesIni
						.getValue("DASHBOARD_TEMPLATES_MAPPING", selectedTemplate);
				if (!StringUtils.isNull(temp_groups)) {
					// StringTokenizer skips empty tokens, so doubled or trailing commas add no
					// groups.
					Tokens = new StringTokenizer(temp_groups, ",");
					while (Tokens.hasMoreTokens()) {
						// comma separated widget ids of the group
						widgetName = (String) egMyDashboardTemplatesIni
								.getValue("Widgets_Group", Tokens.nextToken());
						TempTokens = new StringTokenizer(widgetName, ",");
						while (TempTokens.hasMoreTokens()) {
							String widgetId= TempTokens.nextToken();
							alltempwidgets = (String) egMyDashboardTemplatesIni
									.getValue("Widgets", widgetId);
							// The '#' must come after at least one character. Widgets without it
							// fall through to the fixed-id branch below, which is keyed by widget
							// id.
							if (alltempwidgets != null
									&& alltempwidgets.indexOf("#") > 0) {
								// For "x#y:PieChart", value becomes "y:PieChart" and the type
								// becomes "PieChart". If value has no ':', indexOf gives -1, so
								// the whole value is the type.
								value = alltempwidgets.substring(alltempwidgets
										.indexOf("#") + 1);
								tempwidgetType = value.substring(value
										.indexOf(":") + 1);
								// A type matching no branch keeps an empty id.
								id="";
								if (tempwidgetType!=null && (tempwidgetType.equalsIgnoreCase("TabularView") 
										|| tempwidgetType.equalsIgnoreCase("TopNTabularView"))){
									// Counters start at 1 and are post-incremented, so the first
									// table gets "table_1" and the next gets "table_2".
									id="table_" + maxTableId++;
								} else if(tempwidgetType!=null && tempwidgetType.equalsIgnoreCase("DDTable")){
									id="ddTable_" + maxDDTableId++;
								} else if(tempwidgetType!=null && tempwidgetType.startsWith("liveMeasuresBox")){
									id="liveMeasuresBox_" + maxLiveMeasId++;
								} else if(tempwidgetType!=null && tempwidgetType.equalsIgnoreCase("GaugeChart")){
									id="dialChart_" + maxGaugeChartId++;		
								} else if(tempwidgetType!=null && tempwidgetType.equalsIgnoreCase("DigitalChart")){
									id="digitalChart_" + maxDigitalChartId++;	
								} else if(tempwidgetType!=null && tempwidgetType.equalsIgnoreCase("PieChart")){
									id="pieChart_" + maxPieChartId++;		
								} else if(tempwidgetType.equalsIgnoreCase("activityChart")){
									id="activityChart_" + maxActivityChartId++;		
								} else if(tempwidgetType!=null && tempwidgetType.equalsIgnoreCase("AreaChart")){
									id="areaChart_" + maxAreaChartId++;	
								} else if(tempwidgetType!=null && tempwidgetType.equalsIgnoreCase("CombinationChart")){
									id="combinationChart_" + maxCombinationChartId++;
								} else if(tempwidgetType!=null && tempwidgetType.equalsIgnoreCase("HeatMapChart")){
									id="heatMapChart_" + maxHeatChartId++;	
								} else if(tempwidgetType!=null && (tempwidgetType.equalsIgnoreCase("BarChart") || tempwidgetType.equalsIgnoreCase("TopNBarChart"))){
									id="BarChart_" + maxBarChartId++;
								} else if(tempwidgetType!=null && tempwidgetType.equalsIgnoreCase("TimelineChart")){
									id="TimelineChart_" + maxTimelineChartId++;
								} else if(tempwidgetType!=null && tempwidgetType.equalsIgnoreCase("TopNGaugeChart")){
									id="TopNGaugeChart_" + maxTopNGuageChartId++;
								} else if(tempwidgetType!=null && tempwidgetType.equalsIgnoreCase("TopNDigitalChart")){
									id="TopNDigitalChart_" + maxTopNDigitalChartId++;
								} else if(tempwidgetType!=null && tempwidgetType.equalsIgnoreCase("LineGraph")){
									id="CombinedTimelineChart_" + maxLineChartId++;
								} else if(tempwidgetType.equalsIgnoreCase("VMAlerts")){
									id="vmAlarmsWidget_" + maxVMAlertsId++;
								} else if(tempwidgetType.equalsIgnoreCase("health")){
									id="health_" + maxHealthWidgetId++;
								} else if(tempwidgetType!=null && tempwidgetType.equalsIgnoreCase("TrendGraph")){
									id="TrendGraph_" + maxTrendGraphId++;
								} else if(tempwidgetType.equalsIgnoreCase("servicehealth")) {
									id="servicehealth_" + maxServiceHealthWidgetId++;
								} else if(tempwidgetType!=null && tempwidgetType.startsWith("KpiWidget")){
									id="KpiWidget_" + maxKPIWidgetId++;
								} else if (tempwidgetType!=null && tempwidgetType.startsWith("TopologyWidget")) {
									id = "TopologyWidget_" + maxTopologyWidgetId++;
								} else if (tempwidgetType!=null && tempwidgetType.startsWith("ScatterPlot")) {
									id = "TopologyWidget_" + maxScatterPlotWidgetId++;
								}  
								// Multipart entries repeat the text before the first ':' for each
								// member. StringTokenizer splits on either '$' or '!'. For
								// example, "cpu:a$!b" becomes "cpu:a,cpu:b".
								if(alltempwidgets!=null && alltempwidgets.indexOf("$!") > 0) {
									String cmpPrefix = alltempwidgets.substring(0, alltempwidgets.indexOf(":"));
									alltempwidgets = alltempwidgets.substring(alltempwidgets.indexOf(":") + 1);
									StringTokenizer multipartStringTokens = new StringTokenizer(alltempwidgets, "$!");
									configs = new StringBuffer();
									while(multipartStringTokens.hasMoreTokens()) {
										String membername = (String)multipartStringTokens.nextToken();
										configs.append("," + cmpPrefix+":"+membername);
									}
									if(configs!=null) {
										alltempwidgets = configs.toString();
										// Every member is appended with a leading comma, so the
										// first comma is dropped.
										if(alltempwidgets!=null && alltempwidgets.indexOf(",")==0) {//if starts with "," then remove eg: ",CPU"
											alltempwidgets = alltempwidgets.substring(1);
										}
									}
								}
								
								// Each widget adds exactly three entries in this order: config,
								// type, id. Readers of the list must step through it in triples.
								templateConfig.add(alltempwidgets);
								templateConfig.add(tempwidgetType);
								templateConfig.add(id);//getting id
								// Skips the fixed-id handling meant for entries without '#'.
								continue;
							}

							// For entries without a '#', the config slot holds "NA" and the type
							// slot holds the widget id.
							id="";
							if (widgetId!=null && (widgetId.equalsIgnoreCase("currentalarms")) ){
								id="currentalarms";
							} else if (widgetId!=null && (widgetId.equalsIgnoreCase("incidentssummary")) ){
								id="incidentssummary";
							} else if (widgetId!=null && (widgetId.equalsIgnoreCase("proactivealerts")) ){
								id="proactivealerts";
							}  else if (widgetId!=null && widgetId.equalsIgnoreCase("tierhealth")){
								id="tierhealth";
							} else if (widgetId!=null && widgetId.equalsIgnoreCase("servicehealth")){
								id="servicehealth";
							} else if (widgetId!=null && widgetId.equalsIgnoreCase("news")){
								id="news";
							}  else if (widgetId!=null && widgetId.equalsIgnoreCase("weather")){
								id="weather";
							}  else if (widgetId!=null && widgetId.equalsIgnoreCase("zonemap")){
								id="zonemap";
							} else if (widgetId!=null && widgetId.equalsIgnoreCase("VMAlerts")){
								// This branch shares its counter with the typed VMAlerts branch,
								// so ids from both paths keep counting in one sequence. The health
								// branch below shares its counter the same way.
								id="vmAlarmsWidget_" + maxVMAlertsId++;
							} else if (widgetId!=null && widgetId.equalsIgnoreCase("health")){
								id="health_" + maxHealthWidgetId++;
							} else if (widgetId!=null && widgetId.equalsIgnoreCase("USEREXPERIENCE")){
								id="USEREXPERIENCE"; 
							} else if (widgetId!=null && widgetId.equalsIgnoreCase("Citrix-USERLATENCY")){
								id="Citrix-USERLATENCY"; 
							} else if (widgetId!=null && widgetId.startsWith("ResourceConsumptionAnalysis")){
								id="ResourceConsumptionAnalysis_" + maxResourceConsumptionAnalysisWidgetId++;
							} else if (widgetId!=null && widgetId.startsWith("CitrixReceiverAnalysis")){
								id="CitrixReceiverAnalysis_" + maxCitrixReceiverAnalysisWidgetId++; 
							} else if (widgetId!=null && widgetId.startsWith("rumUXIndexWidget")){
								id="rumUXIndexWidget_" + maxRUMUXIndexWidgetId++;
							} else if (widgetId!=null && widgetId.startsWith("webSimulationWidget")){
								id="webSimulationWidget_" + maxWebSimulationWidgetId++;
							} else if (widgetId!=null && widgetId.startsWith("healthsummary")){
								id="healthsummary" + maxHealthSummaryWidgetId++;
							} else if (widgetId!=null && widgetId.startsWith("serverUptimeDowntimeAnalysis")){
								id="serverUptimeDowntimeAnalysis_" + maxServerUptimeDowntimeWidgetId++;
							}	else if (widgetId!=null && widgetId.startsWith("TopologyWidget")){
								id="TopologyWidget_" + maxTopologyWidgetId++;
							} else if (widgetId!=null && widgetId.startsWith("ScatterPlot")){
								id="ScatterPlot_" + maxScatterPlotWidgetId++;
							}   
							templateConfig.add("NA");							
							templateConfig.add(widgetId);
							templateConfig.add(id);
						}
					}
				}
			}
		} catch (Throwable ee) {
			ee.printStackTrace();
		}
		return templateConfig;
	}

	/**
	 * Returns the id under which settings were stored. VMAlerts, GaugeChart and DigitalChart
	 * replace it with a newly generated id; the other types return widgetId. Reads "_Include",
	 * "_Exclude", "_MeasMappingList" and similar keys already in the map, so those must be stored
	 * first. Server entries have the form "type:name" or "type:name:NULL".
	 */
	public String createWidget(String widgetId, String widgetName,String widgetType, String component,String measuresList,List servers,boolean populateData){
		String returnId = widgetId;
		// A null component or "NA" sends the call to the branches that need no component: RUM and
		// analysis widgets, mapwidget and the fixed list of simple widgets.
		if((!StringUtils.isNull(component))&&(!component.equalsIgnoreCase("NA"))){
			if(widgetType!=null && widgetType.equalsIgnoreCase("VMAlerts")){
				String actionType="allVms";
				if(servers!=null && servers.isEmpty()==false){
					Iterator it = servers.iterator();
					HashSet vcSet = getVirtualComponentTypes();
					StringBuffer str = new StringBuffer();
					while(it.hasNext()){
						String comp = (String)it.next();
						// indexOf(":") > 0 needs a non-empty type before the colon; entries
						// without one are ignored.
						if(comp!=null && comp.indexOf(":")>0){
							String vCompType = comp.substring(0,comp.indexOf(":"));
							// A null set of virtual types means no type filtering.
							if(vcSet!=null && vcSet.contains(vCompType)==false){
								continue;
							}
							String vComp = comp;
							if(vComp!=null && vComp.indexOf(":")>0){
								vComp = vComp.substring(vComp.indexOf(":")+1);
								// The ":NULL" suffix is dropped: "VType:host:NULL" gives vComp
								// "host".
								if(vComp!=null && vComp.endsWith(":NULL")){
									vComp = vComp.substring(0,vComp.indexOf(":NULL"));
								}
							}			
							// One entry per server, such as "VType:host:NULL!$!host!$!allVms".
							// Each entry carries a leading comma, which is stripped once below.
							str.append(","+comp+"!$!"+vComp+"!$!"+actionType);							
						}						
					}	
					String metLis = str.toString();
					if((StringUtils.isNull(metLis)==false)){
						if(metLis!=null && metLis.indexOf(",")==0){
							metLis = metLis.substring(1);
						}					
						// A new id is taken only when at least one server passed the filter.
						// Otherwise the caller's widgetId comes back and no "_Config" is stored.
						widgetId = "vmAlarmsWidget_"+(maxVMAlertsId++);
						WidgetConfigMap.put(widgetId+"_Config", metLis);
					}
				}
				returnId = widgetId;
			}else if((widgetType!=null) && (widgetType.equalsIgnoreCase("GaugeChart") || widgetType.equalsIgnoreCase("DigitalChart"))){
				String timechartIdentifier = "None";
				String chartMets="";
				String include = (String)WidgetConfigMap.get(widgetId+"_Include");
				String exclude = (String)WidgetConfigMap.get(widgetId+"_Exclude");
				if (!StringUtils.isNull(include)){
					// Any wildcard include pattern collapses to "AllInfos".
					if(include.equals("*")||include.equals("*.*")){
						include = "AllInfos";
					}else if(include.startsWith("*")||include.endsWith("*")||(include.indexOf("*,")>-1)||(include.indexOf("*,")>-1)){  
						include = "AllInfos";  
					}
					chartMets = include;  
				}					    
				// With neither include nor exclude set, or with an exclude other than "none",
				// "AllInfos" overrides any include value.
				if((StringUtils.isNull(exclude)&&StringUtils.isNull(include)) || ((!StringUtils.isNull(exclude)) && !exclude.equalsIgnoreCase("none"))){  
					chartMets = "AllInfos";
				}			
				if(!StringUtils.isNull(chartMets)){
					timechartIdentifier = chartMets;
				}
				if(StringUtils.isNull(timechartIdentifier)){
					timechartIdentifier = "None";
				}
				// A leading "+" is added unless the value is "None" or already has one, so
				// "AllInfos" becomes "+AllInfos".
				if(timechartIdentifier.equalsIgnoreCase("none")==false && timechartIdentifier.indexOf("+")==-1){
					timechartIdentifier = "+"+timechartIdentifier;
				}
				if(servers!=null && servers.isEmpty()==false){
					// component must contain ":" here; without it substring(0,-1) throws
					// StringIndexOutOfBoundsException.
					String componentType = component.substring(0,component.indexOf(":"));
					Iterator it = servers.iterator();
					while(it.hasNext()){
						String comp = (String)it.next();
						if(comp!=null && comp.indexOf(":")>0){
							String server = comp.substring(0,comp.indexOf(":"));
							if(server!=null && specsInfo.isTestRelevantForServer(server, componentType)==false){
								continue;
							}
							// Stored as "<server entry>#<component>|<identifier>", for example
							// "T:host:NULL#C:x|+AllInfos".
							String compName = comp+"#"+component+"|"+timechartIdentifier;
							if(widgetType!=null && widgetType.equalsIgnoreCase("GaugeChart")){
								widgetId = "dialChart_"+(maxGaugeChartId++);
							}else if(widgetType!=null && widgetType.equalsIgnoreCase("DigitalChart")){
								widgetId = "digitalChart_"+(maxDigitalChartId++);
							}
							WidgetConfigMap.put(widgetId+"_Config",compName);
						}  
					}
				}
				returnId = widgetId;
			}else if(widgetType!=null && (widgetType.equalsIgnoreCase("liveMeasuresBox")||widgetType.equalsIgnoreCase("liveMeasuresBox:vertical")||widgetType.equalsIgnoreCase("liveMeasuresBox:horizontal"))){
				boolean enableVerticalView=false;
				if(widgetType!=null && widgetType.equalsIgnoreCase("liveMeasuresBox:vertical")){
					enableVerticalView=true;
				}							
				if(enableVerticalView==true){
					// Only the vertical variant writes "_ViewType"; the other two variants leave
					// any earlier value as it is.
					WidgetConfigMap.put(widgetId+"_ViewType","vertical");
				}
				StringTokenizer st = new StringTokenizer(component,",");
				StringBuffer measuresListBuff = new StringBuffer();
				Hashtable meaMappTable = null;
				if(WidgetConfigMap!=null && WidgetConfigMap.containsKey(widgetId+"_MeasMappingList")){
					meaMappTable = (Hashtable)WidgetConfigMap.get(widgetId+"_MeasMappingList");
				}
				while(st.hasMoreTokens()){
					String elemToken = st.nextToken();
					if(elemToken!=null && elemToken.indexOf(":")>0){
						String mea_metgrName = elemToken.substring(0,elemToken.indexOf(":"));
						String mea_metName = elemToken.substring(elemToken.indexOf(":")+1);
						String mea_descr = "";
						if(meaMappTable!=null && meaMappTable.containsKey(elemToken)){
							mea_descr = (String)meaMappTable.get(elemToken);
						}
						if(StringUtils.isNull(mea_descr)){
							mea_descr = mappingInfo.getMeasureDescription(mea_metgrName,mea_metName);
						}
						String Measure = mea_descr+"$"+elemToken;
						measuresListBuff.append(","+Measure);
					}
				}
				if(measuresListBuff!=null){
					String metLis = measuresListBuff.toString();
					if(metLis!=null && metLis.indexOf(",")==0){
						metLis = metLis.substring(1);
					}
					WidgetConfigMap.put(widgetId+"_Config",metLis);
				}
				returnId = widgetId;
			}else if(widgetType!=null && widgetType.equalsIgnoreCase("servicehealth")){
				// A leading ":" is removed before the category is parsed.
				if(component!=null && component.indexOf(":")==0){
					component = component.substring(component.indexOf(":")+1);
				}
				String selCat = "";
				String selCatTypes = "";
				// "category|$|types" is split at the separator. A "|@|" anywhere then takes
				// precedence and makes the whole string a descriptor list.
				if((component!=null) && (component.indexOf("|$|")>-1)){
					ArrayList splitList = EgUtils.egTokenizer(component, "|$|", false, false, false);
					if((splitList!=null) && (splitList.isEmpty()==false)){
						selCat = (String)splitList.get(0);
						selCatTypes = (String)splitList.get(1);
					}
				}  					
				if((component!=null) && (component.indexOf("|@|")>-1)){  					
					selCat = "Descriptors";
					selCatTypes = component;
				}
				// "vms" is widened to the combined category that is handled further down.
				if(selCat!=null && selCat.equalsIgnoreCase("vms")){
					selCat = "vms|desktop|users";					
				}		
				WidgetConfigMap.put(widgetId+"_Category",selCat);
				if(selCat!=null && selCat.equalsIgnoreCase("Components")){
					String alltypes = selCatTypes;
					StringBuilder compName = new StringBuilder();
					// Only servers whose type equals selCatTypes are kept, giving
					// "types|$|comp1,comp2". An entry ending in "allServers" is appended without a
					// comma. Plain "allServers" becomes "AllComponents|$|allServers".
					if((StringUtils.isNull(selCatTypes)==false) && !selCatTypes.equalsIgnoreCase("allServers")){
						if(servers!=null && servers.isEmpty()==false){
							Iterator it = servers.iterator();
							while(it.hasNext()){
								String comp = (String)it.next();
								if(comp!=null && comp.indexOf(":")>0){
									String vServer = comp.substring(0,comp.indexOf(":"));
									if((StringUtils.isNull(selCatTypes)==false) && selCatTypes.equalsIgnoreCase(vServer)){
										String vComp = comp;
										if(vComp!=null && vComp.indexOf(":")>0){
											vComp = vComp.substring(vComp.indexOf(":")+1);
										}										
										if(vComp!=null && vComp.endsWith("allServers")){
											compName.append(vComp);
										}else{
											if(compName.length()!=0){
												compName.append(",");
											}						
											compName.append(comp);
										}
									}									
								}  
							}
						}
						selCatTypes = alltypes+"|$|"+compName.toString();  						 
					}else if((StringUtils.isNull(selCatTypes)==false)&&selCatTypes.equalsIgnoreCase("allServers")){  						
						selCatTypes="AllComponents|$|"+alltypes;  						
					}  					
					WidgetConfigMap.put(widgetId+"_CompType",selCatTypes);  					
				}else if(selCat!=null && (selCat.equalsIgnoreCase("Zone")||selCat.equalsIgnoreCase("Segment")||selCat.equalsIgnoreCase("Service"))){  					
					WidgetConfigMap.put(widgetId+"_Components",selCatTypes);					
				}else if(selCat!=null && selCat.equalsIgnoreCase("Descriptors")){					
					StringBuilder str = new StringBuilder();  					  					

					if(servers!=null && servers.isEmpty()==false){
						Iterator it = servers.iterator();
						while(it.hasNext()){
							String comp = (String)it.next();
							if(comp!=null && comp.indexOf(":")>0){
								String vServer = comp.substring(0,comp.indexOf(":"));
								if(StringUtils.isNull(selCatTypes)==false){
									StringTokenizer tokenizer = new StringTokenizer(selCatTypes,",");
									while(tokenizer !=null && tokenizer.hasMoreTokens()){  							
										String elemToken = tokenizer.nextToken();
										// StringTokenizer treats '|' and '@' as separate delimiter
										// characters, not as the sequence "|@|". Fields therefore
										// must not contain either character. Five fields are read
										// in turn: type, an unused field, crit, stat, desc. A
										// token with fewer fields throws NoSuchElementException.
										if(elemToken!=null && elemToken.indexOf("|@|")>-1){  
											StringTokenizer tok = new StringTokenizer(elemToken,"|@|");
											String compTypes = tok.nextToken();
											// second field is not used
											tok.nextToken();
											String critVal = tok.nextToken();
											String statVal = tok.nextToken();
											String descVal = tok.nextToken();
											if(vServer.equalsIgnoreCase(compTypes)){
												String vComp = comp;
												if(vComp!=null && vComp.indexOf(":")>0){
													vComp = vComp.substring(vComp.indexOf(":")+1);
													if(vComp!=null && vComp.endsWith(":NULL")){
														vComp = vComp.substring(0,vComp.indexOf(":NULL"));
													}
												}
												// Result per match:
												// "comp|$|vComp!@!crit|$|stat!@!desc".
												String fVal = comp+"|$|"+vComp+"!@!"+critVal+"|$|"+statVal+"!@!"+descVal;
												if(str.length()!=0){
													str.append(",");
												}
												str.append(fVal);					
											}
										}
									}
								}  		
							}
						}
					}    					

					String selectedDescript = str.toString();  					  					
					WidgetConfigMap.put(widgetId+"_Config",selectedDescript);  					
				}else if(selCat!=null && selCat.equalsIgnoreCase("vms|desktop|users")){
					String selectedCat = "";
					String selCompList = "";					
					String selVMs="";
					StringBuilder str = new StringBuilder();
					if(StringUtils.isNull(selCatTypes)==false){
						// Expects "serverType!^!vmList". The type picks matching servers and the
						// list goes to "_selectedVMs". Without "!^!" the type is "", no server
						// matches, and "_CompType" becomes "|$|".
						if(selCatTypes!=null && selCatTypes.indexOf("!^!")>-1){
							selectedCat = selCatTypes.substring(0,selCatTypes.indexOf("!^!"));
							selCompList = selCatTypes.substring(selCatTypes.indexOf("!^!")+3);
						}
						if(servers!=null && servers.isEmpty()==false){
							Iterator it = servers.iterator();
							while(it.hasNext()){
								String comp = (String)it.next();
								if(comp!=null && comp.indexOf(":")>0){
									String vserverType = comp.substring(0,comp.indexOf(":"));
									if(selectedCat.equalsIgnoreCase(vserverType)){
										if(str.length()!=0){
											str.append(",");
										}
										str.append(comp);
									}									
								}  
							}
						}
						String compNames = str.toString();
						String compFinal = selectedCat+"|$|"+compNames;
						WidgetConfigMap.put(widgetId+"_CompType",compFinal);
						WidgetConfigMap.put(widgetId+"_selectedVMs",selCompList);
					}
				}  							
				returnId = widgetId;
			}else if((widgetType!=null) && (widgetType.equalsIgnoreCase("DDTable"))){
				String chartType = "";
				// "chartType$config" is split at the first "$". Without a "$" the chart type is
				// stored as "" and the whole component becomes the config.
				if((component!=null) && (component.indexOf("$")>-1)){
					chartType = component.substring(0,component.indexOf("$"));  
					component = component.substring(component.indexOf("$")+1,component.length());
				}  				
				WidgetConfigMap.put(widgetId+"_ChartType",chartType);  				
				WidgetConfigMap.put(widgetId+"_Config",component);
				returnId = widgetId;
			}else if(widgetType!=null && widgetType.equalsIgnoreCase("HeatMapChart")){
				StringTokenizer st = new StringTokenizer(component,",");
				StringBuffer measuresListBuff = new StringBuffer();
				Hashtable meaMappTable = null;
				if(WidgetConfigMap!=null && WidgetConfigMap.containsKey(widgetId+"_MeasMappingList")){
					meaMappTable = (Hashtable)WidgetConfigMap.get(widgetId+"_MeasMappingList");
				}
				while(st.hasMoreTokens()){
					String elemToken = st.nextToken();
					if(elemToken!=null && elemToken.indexOf(":")>0){
						String mea_metgrName = elemToken.substring(0,elemToken.indexOf(":"));
						String mea_metName = elemToken.substring(elemToken.indexOf(":")+1);
						String mea_descr = "";
						if(meaMappTable!=null && meaMappTable.containsKey(elemToken)){
							mea_descr = (String)meaMappTable.get(elemToken);
						}
						if(StringUtils.isNull(mea_descr)){
							mea_descr = mappingInfo.getMeasureDescription(mea_metgrName,mea_metName);
						}
						// Same format as liveMeasuresBox, with "|HASH|avg" appended to each token.
						String Measure = mea_descr+"$"+elemToken+"|HASH|avg";
						measuresListBuff.append(","+Measure);
					}
				}
				if(measuresListBuff!=null){
					String metLis = measuresListBuff.toString();
					if(metLis!=null && metLis.indexOf(",")==0){
						metLis = metLis.substring(1);
					}
					WidgetConfigMap.put(widgetId+"_Config",metLis);
				}

			}else if(widgetType!=null && widgetType.equalsIgnoreCase("KpiWidget")){  
				if(StringUtils.isNull(component)==false){  
					Hashtable meaMappTable = null;  			
					if(WidgetConfigMap!=null && WidgetConfigMap.containsKey(widgetId+"_MeasMappingList")){  
						meaMappTable = (Hashtable)WidgetConfigMap.get(widgetId+"_MeasMappingList");  
					}  			
					String showCircle = (String)WidgetConfigMap.get(widgetId+"_ShowGaugeCircle");  			
					String stateColor = (String)WidgetConfigMap.get(widgetId+"_UseStateColorForGauge");  			
					String useStateColorForFonts = (String)WidgetConfigMap.get(widgetId+"_UseStateColorForFonts");  			 			
					String enableChartSummary = (String)WidgetConfigMap.get(widgetId+"_ChartSummaryEnabled");  			
					String summaryGraphType = "line";		
					if(!StringUtils.isNull(enableChartSummary) && enableChartSummary.equalsIgnoreCase("yes")){
						summaryGraphType = (String)WidgetConfigMap.get(widgetId+"_SummaryGraphType");
					}
					// One counter is shared by gauge and digital sub-widgets, so a mix gives
					// "dialChart_1", then "digitalChart_2".
					int wsName=1;
					String kpiDataKey = "";			
					StringTokenizer strTok = new StringTokenizer(component,",");  			
					while(strTok.hasMoreTokens()){  
						String measure = strTok.nextToken(); 			
						// Only measures present in the mapping table get sub-widgets. The chart
						// kind is the text after the last "~^~" in the mapped value.
						if(meaMappTable!=null && meaMappTable.containsKey(measure)){  
							String meaType = (String)meaMappTable.get(measure);  			
							String imageType = "";  			
							if(meaType!=null && meaType.indexOf("~^~")>0){  
								imageType = meaType.substring(meaType.lastIndexOf("~^~")+3);  
							}  			
							String widName = "";  			
							String widId = "";  			
							if(imageType!=null && imageType.equalsIgnoreCase("gaugeChart")){  
								widName = "dialChart_"+wsName;  
								widId = widgetId+"_"+widName;  
								wsName++;  			
								if(StringUtils.isNull(showCircle)==false&&showCircle.equalsIgnoreCase("yes")){  
									WidgetConfigMap.put(widId+"_ShowGaugeCircle","yes");  
								}  			
								if(StringUtils.isNull(stateColor)==false&&stateColor.equalsIgnoreCase("yes")){  
									WidgetConfigMap.put(widId+"_UseStateColorForGauge","yes");  
								}  			
							}else if(imageType!=null && imageType.equalsIgnoreCase("digitalChart")){  
								widName = "digitalChart_"+wsName;  
								widId = widgetId+"_"+widName;  
								wsName++;  			
								if(StringUtils.isNull(useStateColorForFonts)==false&&useStateColorForFonts.equalsIgnoreCase("yes")){  
									WidgetConfigMap.put(widId+"_UseStateColorForFonts","yes");  
								}  				
								if(!StringUtils.isNull(enableChartSummary) && enableChartSummary.equalsIgnoreCase("yes")){
									WidgetConfigMap.put(widId+"_ChartSummaryEnabled","yes");  
									WidgetConfigMap.put(widId+"_SummaryGraphType",summaryGraphType);  
								}
							}  
							kpiDataKey = kpiDataKey+","+widName;  
							WidgetConfigMap.put(widId+"_Config","Component_Type:Component_NickName:Port#"+measure+"|Info");  
						}  			
					}  
					WidgetConfigMap.put(widgetId+"_kpiWidgets",kpiDataKey);  			
				}  
				// The raw measure list is always stored as "_Config", whether or not sub-widgets
				// were made.
				WidgetConfigMap.put(widgetId+"_Config",component);  
				returnId = widgetId;		
			}
			else{
				Hashtable meaMappTable = null;	
				if(WidgetConfigMap!=null && WidgetConfigMap.containsKey(widgetId+"_MeasMappingList")){
					meaMappTable = (Hashtable)WidgetConfigMap.get(widgetId+"_MeasMappingList");
				}
				StringBuffer measuresListBuff = new StringBuffer();
				StringBuffer descList = new StringBuffer();
				StringTokenizer st = new StringTokenizer(component,",");
				String topNVal = "";
				String scopeVal = "";
				boolean topN = false;
				StringBuffer topNBuff = null;
				boolean isTopNGaugeChart=false;
				boolean isCombinationChart = false;
				if(widgetType!=null && widgetType.equalsIgnoreCase("CombinationChart")){
					isCombinationChart = true;
				}
				boolean isPieChart = false;
				if(widgetType!=null && widgetType.equalsIgnoreCase("piechart")){
					isPieChart = true;
				}
				boolean isActivityChart=false;
				if(widgetType!=null && widgetType.equalsIgnoreCase("activityChart")){
					isActivityChart=true;
				}	
				boolean enableMultipleChart=false;
				// Pie and activity charts with "_ChartDistribution" set to "multiple" keep their
				// measures in "_Config" and drop the per-metric keys. All other charts do the
				// reverse.
				if((isPieChart)||(isActivityChart==true)){
					String chartDistribution = (String)WidgetConfigMap.get(widgetId+"_ChartDistribution");
					if(chartDistribution!=null && chartDistribution.equalsIgnoreCase("multiple")){
						enableMultipleChart = true;
					}	
				}

				if(widgetType!=null && (widgetType.equalsIgnoreCase("TopNBarChart") || widgetType.equalsIgnoreCase("TopNTabularView")||widgetType.equalsIgnoreCase("TopNGaugeChart")||widgetType.equalsIgnoreCase("TopNDigitalChart"))){
					topN = true;
					if(widgetType.equalsIgnoreCase("TopNGaugeChart")||widgetType.equalsIgnoreCase("TopNDigitalChart")){
						isTopNGaugeChart = true;
					}
					// The TopN types need a non-null servers list here.
					Iterator it = servers.iterator();
					topNBuff = new StringBuffer();
					while(it.hasNext()){
						String comp = (String)it.next();
						if(comp!=null && comp.indexOf(":")>0){
							String vComp = comp.substring(comp.indexOf(":")+1);
							if(vComp!=null && vComp.endsWith(":NULL")){
								vComp = vComp.substring(0,vComp.indexOf(":"));
							}
							if(isTopNGaugeChart){
								// Gauge and digital TopN store "comp$vComp"; bar and table TopN
								// store "vComp$comp". Cutting at the first ":" turns "host:NULL"
								// into "host".
								topNBuff.append(","+comp+"$"+vComp);
							}else{
								topNBuff.append(","+vComp+"$"+comp);
							}
						}  
					}				
				}	
				String scopeEle = "";
				String include = (String)WidgetConfigMap.get(widgetId+"_Include");
				String exclude = (String)WidgetConfigMap.get(widgetId+"_Exclude");
				if (!StringUtils.isNull(include)){
					if(include.equals("*")||include.equals("*.*")){
						include = "AllInfos";
					}else if(include.startsWith("*")||include.endsWith("*")){  
						include = "AllInfos";  
					}
					scopeEle = include;  
				}					    
				if((StringUtils.isNull(exclude)&&StringUtils.isNull(include)) || ((!StringUtils.isNull(exclude)) && !exclude.equalsIgnoreCase("none"))){  
					scopeEle = "AllInfos";
				}
				boolean serversFlag = false;
				while(st.hasMoreTokens()){
					String elemToken = st.nextToken();
					// After the loop this holds the last token, which TopNTabularView stores as
					// "_topNMeasure".
					topNVal = elemToken;
					boolean isAggregated = false;
					// "!agg!" marks an aggregated measure. "G:M!agg!avg" gives the name "M" and
					// the token "G:M|HASH|avg".
					if(elemToken!=null && elemToken.indexOf("!agg!")>0){
						isAggregated = true;
					}
					String newToken = null;
					String metTyp = "";
					String revToken = null;
					if(elemToken!=null && elemToken.indexOf(":")> 0){
						metTyp = elemToken.substring(0,elemToken.indexOf(":"));
						String metNam = elemToken.substring(elemToken.indexOf(":")+1);
						if(isAggregated==true){
							metNam = metNam.substring(0,metNam.lastIndexOf("!agg!"));
							elemToken = StringUtils.replace(elemToken,"!agg!","|HASH|");
						}
						// Once set, scopeVal carries over to later tokens.
						if(StringUtils.isNull(scopeEle)==false){
							scopeVal = scopeEle;    
						}
						if(topN == false){
							// For combination charts a mapped value such as "desc~^~x" is split.
							// newToken keeps "~^~x" for the descriptors, while the measure list
							// gets the token without it.
							if(isCombinationChart){
								String discreteMetricListElemToken = "";
								String measTok = "";
								if((metNam!=null) && (metNam.indexOf("~^~")>-1)){
									metNam = metNam.substring(0,metNam.lastIndexOf("~^~"));  
								}
								String mea_descr = "";
								if(meaMappTable!=null && meaMappTable.containsKey(elemToken)){
									mea_descr = (String)meaMappTable.get(elemToken);  
									if(mea_descr!=null && mea_descr.indexOf("~^~")>0){  
										discreteMetricListElemToken = mea_descr.substring(mea_descr.lastIndexOf("~^~"));  
										mea_descr = mea_descr.substring(0,mea_descr.lastIndexOf("~^~"));  
									} 					
								}
								if(StringUtils.isNull(mea_descr)){
									mea_descr = mappingInfo.getMeasureDescription(metTyp,metNam);
								}							
								measTok = mea_descr+"$"+elemToken;
								newToken = measTok+discreteMetricListElemToken;
								revToken = measTok;		
							}else{
								String mea_descr = "";
								if(meaMappTable!=null && meaMappTable.containsKey(elemToken)){
									mea_descr = (String)meaMappTable.get(elemToken);
								}
								if(StringUtils.isNull(mea_descr)){
									mea_descr = mappingInfo.getMeasureDescription(metTyp,metNam);
								}
								newToken = mea_descr+"$"+elemToken;
							}	
						}else{	  
							// TopN tokens are kept without a description.
							newToken = elemToken;
						}
					}
					if(isCombinationChart&&StringUtils.isNull(revToken)==false){
						measuresListBuff.append(","+revToken);
					}else{
						measuresListBuff.append(","+newToken);
					}
					// An empty scope becomes "+", which means "no named infos" in the test below.
					if(StringUtils.isNull(scopeVal)){
						scopeVal = "+";
					}

					Iterator it = servers.iterator();   					
					if(topN == false){
						while(it.hasNext()){
							String comp = (String)it.next();
							if(comp!=null && comp.indexOf(":")>0){
								String vServer = comp.substring(0,comp.indexOf(":"));
								if(vServer!=null && specsInfo.isTestRelevantForServer(vServer, metTyp)==false){
									continue;
								}
								// This records that at least one server passed the relevance
								// check. It decides whether "_descriptors" may be deleted when no
								// descriptors are produced.
								if(serversFlag == false){
									serversFlag = true;
								}
								String vComp = comp.substring(comp.indexOf(":")+1);
								if(vComp!=null && vComp.endsWith(":NULL")){
									vComp = vComp.substring(0,vComp.indexOf(":"));
								}
								// A named scope list gives one descriptor per info:
								// "comp$vComp!HYPEN!info|token$info".
								if((isTopNGaugeChart==false)&&(isAggregated==false)&&(StringUtils.isNull(scopeVal)==false) && (scopeVal.equals("+")==false)&&(scopeVal.equals("AllInfos")==false)){
									ArrayList list = EgUtils.egTokenizer(scopeVal,",",false,false,false);
									if(list!=null&&list.isEmpty()==false){
										Iterator infoitr = list.iterator();
										while(infoitr.hasNext()){
											String infoName = (String)infoitr.next();
											String elem = comp+"$"+vComp+"!HYPEN!"+infoName;
											descList.append(","+elem+"|"+newToken+"$"+infoName);	 
										}
									}
								}else{
									String elem = comp+"$"+vComp;
									// Aggregated measures get "-" as their scope.
									if((isTopNGaugeChart==false)&&(isAggregated==false)){
										descList.append(","+elem+"|"+newToken+"$"+scopeVal);
									}else{
										descList.append(","+elem+"|"+newToken+"$-");
									}
								}
							}	   
						}
					}
				}       			

				if(measuresListBuff!=null){
					String metLis = measuresListBuff.toString();
					if(metLis!=null && metLis.indexOf(",")==0){
						metLis = metLis.substring(1);
					}
					if(enableMultipleChart==true){
						WidgetConfigMap.put(widgetId+"_Config",metLis);				
						deletedWidgetKeys.add(widgetId+"_metrics");					
						deletedWidgetKeys.add(widgetId+"_showMetrics");					
						deletedWidgetKeys.add(widgetId+"_showDescriptors");
						deletedWidgetKeys.add(widgetId+"_showServers");
					}else{
						deletedWidgetKeys.add(widgetId+"_Config");
						if(!StringUtils.isNull(metLis)){
							WidgetConfigMap.put(widgetId+"_metrics",metLis);
						}
					}
				}
				if(measuresList!=null){
					String strComp = "";
					// TopN stores the server list it built, but only when measuresList is
					// non-null.
					if(topN!=false){
						strComp = topNBuff.toString();
					}else{
						strComp = measuresList;
					}
					if(strComp!=null && strComp.indexOf(",")==0){
						strComp = strComp.substring(1);
					}
					if(enableMultipleChart==false){
						if(StringUtils.isNull(strComp)==false){
							WidgetConfigMap.put(widgetId+"_components",strComp);
						}else{
							WidgetConfigMap.put(widgetId+"_components","");
						}
					}else{
						deletedWidgetKeys.add(widgetId+"_components");
					}
				}
				// Widget ids with these prefixes are handled by type. The four TopN types set
				// "_TopN"; any other type stores descriptors.
				if(widgetId!=null && (widgetId.startsWith("table_")||widgetId.startsWith("BarChart_")||widgetId.startsWith("TopNGaugeChart_")||widgetId.startsWith("TopNDigitalChart_"))){
					if((widgetType!=null && widgetType.equalsIgnoreCase("TopNTabularView"))){
						WidgetConfigMap.put(widgetId+"_TopN","yes");
						WidgetConfigMap.put(widgetId+"_topNMeasure",topNVal);
					}else if(widgetType!=null && widgetType.equalsIgnoreCase("TopNBarChart")){
						WidgetConfigMap.put(widgetId+"_TopN","yes");
					}else if((widgetType!=null) && widgetType.equalsIgnoreCase("TopNGaugeChart")){
						WidgetConfigMap.put(widgetId+"_TopN","yes");
					}else if((widgetType!=null) && widgetType.equalsIgnoreCase("TopNDigitalChart")){
						WidgetConfigMap.put(widgetId+"_TopN","yes");
					}else{
						if(descList!=null){
							String desLis = descList.toString();
							if(desLis!=null && desLis.indexOf(",")==0){
								desLis = desLis.substring(1);
							}
							if(StringUtils.isNull(desLis)==false){
								WidgetConfigMap.put(widgetId+"_descriptors",desLis);
							}else{
								// "_descriptors" is marked for deletion only when no server passed
								// the relevance check. Otherwise an existing value is left in
								// place.
								if(serversFlag==false && StringUtils.isNull(desLis)){
									deletedWidgetKeys.add(widgetId+"_descriptors");
								}
							}
						}
					}
				}else{
					if(descList!=null){
						String desLis = descList.toString();
						if(desLis!=null && desLis.indexOf(",")==0){
							desLis = desLis.substring(1);
						}
						if(enableMultipleChart==false){
							if(StringUtils.isNull(desLis)==false){
								WidgetConfigMap.put(widgetId+"_descriptors",desLis);
							}else{
								if(serversFlag==false && StringUtils.isNull(desLis)){
									deletedWidgetKeys.add(widgetId+"_descriptors");
								}
							}	
						}else{
							deletedWidgetKeys.add(widgetId+"_descriptors");
						}
					}
					// The "_showMetrics" flag is set only for ids with the heatMapChart_ prefix.
					if(widgetId!=null && widgetId.startsWith("heatMapChart_")){
						WidgetConfigMap.put(widgetId+"_showMetrics","yes");
					}
				}
				returnId = widgetId;
			}
		}else if((widgetType!=null) && (widgetType.startsWith("ResourceConsumptionAnalysis")||widgetType.startsWith("CitrixReceiverAnalysis")||widgetType.startsWith("rumUXIndexWidget")||widgetType.startsWith("webSimulationWidget")||widgetType.startsWith("healthsummary")||widgetType.startsWith("serverUptimeDowntimeAnalysis"))){
			returnId = widgetId;
			if(widgetType.startsWith("rumUXIndexWidget") || widgetType.startsWith("webSimulationWidget")){
				if(addedRUMComps==null){
					addedRUMComps = new HashSet();
				}
				boolean rumWidget = false;
				String rumType = "Real_user_monitor";
				// The monitor type is chosen from the widgetId prefix, not from widgetType.
				if(widgetId!=null && widgetId.startsWith("rumUXIndexWidget")){
					rumWidget = true;
					rumType = "Real_user_monitor";
				}else{
					rumType = "Generic_Emulation";
				}
				if(servers!=null && servers.isEmpty()==false){
					Iterator compItr = servers.iterator();
					while(compItr!=null && compItr.hasNext()){
						String comType = (String)compItr.next();
						// An ":allServers" entry takes the first server of the monitor type not
						// yet in addedRUMComps. The RUM widget falls back to "MobileRUM" servers
						// when there are none. The stored value is the text after the first ":".
						if(comType!=null && comType.indexOf(":allServers")>-1){
							List rumComps = usr.getServersForType(rumType);
							if(rumComps!=null && rumComps.isEmpty()==false){
								Iterator rumCompsItr = rumComps.iterator();
								while(rumCompsItr!=null && rumCompsItr.hasNext()){
									String ruComp = (String)rumCompsItr.next();
									if(addedRUMComps!=null && addedRUMComps.contains(ruComp)){
										continue;
									}
									String comp = ruComp.substring(ruComp.indexOf(":")+1);
									WidgetConfigMap.put(widgetId+"_SelectedComponent",comp);
									addedRUMComps.add(comType);
									break;
								}
							}else{
								if(rumWidget){
									rumComps = usr.getServersForType("MobileRUM");
									if(rumComps!=null && rumComps.isEmpty()==false){
										Iterator rumCompsItr = rumComps.iterator();
										while(rumCompsItr!=null && rumCompsItr.hasNext()){
											String ruComp = (String)rumCompsItr.next();
											if(addedRUMComps!=null && addedRUMComps.contains(ruComp)){
												continue;
											}
											String comp = ruComp.substring(ruComp.indexOf(":")+1);
											WidgetConfigMap.put(widgetId+"_SelectedComponent",comp);
											addedRUMComps.add(comType);
											break;
										}
									}
								}
							}
						}else{
							if(addedRUMComps!=null && addedRUMComps.contains(comType)){
								continue;
							}
							// An explicit entry is used only for these three type prefixes. The
							// first match wins and ends the loop.
							if(comType!=null && (comType.startsWith("Real_user_monitor:") || comType.startsWith("MobileRUM:") || comType.startsWith("Generic_Emulation:"))){
								String comp = comType.substring(comType.indexOf(":")+1);
								WidgetConfigMap.put(widgetId+"_SelectedComponent",comp);								
								addedRUMComps.add(comType);								
								break;
							}
						}
					}
				}
			}
		}else if(widgetType!=null && widgetType.equalsIgnoreCase("mapwidget")){
			// widgetName is the category. Only the two names below get a title; any other name
			// gets "".
			WidgetConfigMap.put(widgetId+"_Category",widgetName);
			String categoryName = "";
			if(widgetName.equalsIgnoreCase("USEREXPERIENCE")){
				categoryName = "Geo User Experience - RUM";
			}
			else if(widgetName.equalsIgnoreCase("Citrix-USERLATENCY")){
				categoryName = "User Experience - Citrix";
			}
			WidgetConfigMap.put(widgetId+"_Title",categoryName);
		}else if(widgetType!=null && (widgetType.equalsIgnoreCase("currentalarms")||widgetType.equalsIgnoreCase("news")||widgetType.equalsIgnoreCase("weather")||widgetType.equalsIgnoreCase("tierhealth")||widgetType.equalsIgnoreCase("networkhealth")||widgetType.equalsIgnoreCase("zonemap")||widgetType.equalsIgnoreCase("proactivealerts")||widgetType.equalsIgnoreCase("incidentssummary"))){
			// The id is added to the shared comma list under the "widgets" key.
			String widgets="";
			if(WidgetConfigMap.containsKey("widgets")){
				widgets = (String)WidgetConfigMap.get("widgets");
			}
			widgets += ","+widgetId;
			if(widgets!=null && widgets.indexOf(",")==0){
				widgets = widgets.substring(1);
			}
			WidgetConfigMap.put("widgets",widgets);
			// A substring match anywhere in the list sets the fixed default config for news, and
			// the same for weather.
			if(widgets!=null && widgets.indexOf("news")>-1){
				WidgetConfigMap.put("news_Config","IN|India");	
			}
			if(widgets!=null && widgets.indexOf("weather")>-1){
				WidgetConfigMap.put("weather_Config","default");
			}			
			returnId = widgetId;
			String categoryName ="";
			if(categoryName.equalsIgnoreCase("currentalarms")){
				categoryName = "Alarms";
			}else if(categoryName.equalsIgnoreCase("incidentssummary")){
				categoryName = "incidentssummary";
			}else if(categoryName.equalsIgnoreCase("proactivealerts")){
				categoryName = "proactivealerts";
			}else if(categoryName.equalsIgnoreCase("tierhealth")){
				categoryName = "Tier Health";
			}else if(categoryName.equalsIgnoreCase("servicehealth")){		
				categoryName = "Service Health";
			}else if(categoryName.equalsIgnoreCase("networkhealth")){
				categoryName = "Network Health";
			}else if(categoryName.equalsIgnoreCase("weather")){
				categoryName = "Weather";
			}else if(categoryName.equalsIgnoreCase("news")){
				categoryName = "News";
			}else if(categoryName.equalsIgnoreCase("zonemap")){
				categoryName = "Zone Map";
			}else if(categoryName.equalsIgnoreCase("VMAlerts")){
				categoryName = "VM Alerts";
			}else if(categoryName.equalsIgnoreCase("userExperience")){
				categoryName = "Geo User Experience - RUM";
			}else if((categoryName!=null) && categoryName.equalsIgnoreCase("Citrix-USERLATENCY")){
				categoryName = "User Experience - Citrix";
			}
			WidgetConfigMap.put(widgetId+"_Title",categoryName);
		}

		return returnId;
	}

	/**
	 * Only "zone", "segment" and "service" are accepted, with case-sensitive matching; any other
	 * type returns "". Every element must contain ":". An element with a single colon gets ":NULL"
	 * appended, so "T:host" becomes "T:host:NULL", while "T:host:port" is kept as it is.
	 */
	public String getServersForElement(String elementType,String elementName){
		String compNames = "";
		StringBuffer str = new StringBuffer();
		List compList = null;
		if((elementType!=null) && (elementType.equals("zone")||elementType.equals("segment")||elementType.equals("service"))){
			if(elementType.equals("zone")){
				compList = monUtil.getComponents(elementType,elementName,true);
				if((compList!=null)&&(compList.size()>0)){
					for(int i=0;i<compList.size();i++){
						String element = (String)compList.get(i);
						String tName = element.substring(0,element.indexOf(":"));
						String cName = element.substring(element.indexOf(":")+1,element.length());
						if((cName!=null && (cName.indexOf(":")<0))){
							element = element+":NULL";
						}	   
						str.append(","+element);
					}
				}
			}else if(elementType.equals("segment")){
				compList = monUtil.getComponents(elementType,elementName,true);
				if((compList!=null)&&(compList.size()>0)){
					for(int i=0;i<compList.size();i++){
						String element = (String)compList.get(i);
						String tName = element.substring(0,element.indexOf(":"));
						String cName = element.substring(element.indexOf(":")+1,element.length());
						if((cName!=null && (cName.indexOf(":")<0))){
							element = element+":NULL";
						}
						str.append(","+element);
					}
				}
			}else if(elementType.equals("service")){
				compList = monUtil.getComponents(elementType,elementName,true);
				if((compList!=null)&&(compList.size()>0)){
					for(int i=0;i<compList.size();i++){
						String element = (String)compList.get(i);
						String tName = element.substring(0,element.indexOf(":"));						
						String cName = element.substring(element.indexOf(":")+1,element.length());
						if((cName!=null && (cName.indexOf(":")<0))){
							element = element+":NULL";
						}
						str.append(","+element);
					}
				}
			}
		}
		if(str!=null){
			compNames = str.toString();
			if(compNames!=null && compNames.indexOf(",")==0){
				compNames = compNames.substring(1);
			}
		}
		return compNames;
	}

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

	// Removes the template's excluded components from the given server list;
	// the map stays empty when the template excludes nothing
	public HashMap getServersForWidget(String dashboardName,
			String selectedTemplateName, List dashboardServerList) {
		HashMap returnMap = new HashMap();
		try {
			try {
				IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_customtemplates.ini");
				HashSet excludedCompSet = new HashSet();
				String excludedComps = ini.getValue(dashboardName, selectedTemplateName + "_ExcludedComponents");
				if (!StringUtils.isNull(excludedComps)) {
					StringTokenizer strToken1 = new StringTokenizer(excludedComps, ",");
					while (strToken1.hasMoreTokens()) {
						String str = strToken1.nextToken();
						excludedCompSet.add(str);
					}
				}
				if (excludedCompSet != null && !excludedCompSet.isEmpty()) {
					boolean hasValidComponent = false;
					List validServerList = new ArrayList();
					StringBuffer compStrBuff = new StringBuffer();
					if (dashboardServerList != null && !dashboardServerList.isEmpty()) {
						Iterator itr = dashboardServerList.iterator();
						while (itr.hasNext()) {
							String serverStr = (String) itr.next();
							if (excludedCompSet != null && excludedCompSet.contains(serverStr)) {
								continue;
							}
							if (serverStr != null && serverStr.indexOf(":") > 0) {
								String dn = serverStr.substring(0, serverStr.indexOf(":"));
								String temp = serverStr.substring(serverStr.indexOf(":") + 1);
								String type = temp;
								if (type != null && type.endsWith(":NULL")) {
									type = type.substring(0, type.indexOf(":NULL"));
								}
								compStrBuff.append("," + type + "$" + serverStr);
							}
							validServerList.add(serverStr);
							hasValidComponent = true;
						}
					}
					returnMap.put("hasValidComponent", new Boolean(hasValidComponent));
					if (validServerList != null && !validServerList.isEmpty()) {
						returnMap.put("compsList", validServerList);
					}
					String compStr = compStrBuff.toString();
					if (compStr != null && compStr.indexOf(",") == 0) {
						compStr = compStr.substring(1);
					}
					if (!StringUtils.isNull(compStr)) {
						returnMap.put("componentStr", compStr);
					}
				}
				return returnMap;

			} catch (Throwable ex) {
				ex.printStackTrace();
				return returnMap;
			}
		} catch (Throwable t) {
			return returnMap;
		}
	}

	public ArrayList getAssociatedComponentsForDashboard(String paramString) {
		ArrayList associatedComponentsList = new ArrayList();
		List componentList = new ArrayList();
		
		boolean isWildCardFilter = false;
		boolean tabComponentFilter = false;
		boolean olClick = false;

		try {
			try {
				HashSet zoneSegmentNamesSet = new HashSet();
				if (!StringUtils.isNull(paramString)) {
					
					String usrID = usr.getLoginID();
									
					// the parameter may carry the owning user as "<dashboard>|USRSEP|<user>"
					ArrayList usrTokens = EgUtils.egTokenizer(paramString, "|USRSEP|", false, false, false);
					if (usrTokens != null && usrTokens.size() == 2) {
						paramString = (String) usrTokens.get(0);
						usrID = (String) usrTokens.get(1);
					}

					new EgMonRemoteScriptingBean(usrID);

					String customDSName = usrID + "_multi_" + paramString;

					String eg_install_dir = EgInstallInfo.getInstallDir() + "/manager/config/";
					IniFile customDSINI = new IniFile(eg_install_dir + "eg_customdashboard.ini");
					IniFile customTemplateINI = new IniFile(eg_install_dir + "eg_customtemplates.ini");
					
					String selectedTemplateName = customDSINI.getValue(customDSName, "selectedDashboardTemplate");
					String associatedComponentsForTemplate = customTemplateINI.getValue(selectedTemplateName,
							"Template_Associated_elements");
					String tmplNameForTemp = customTemplateINI.getValue("COMMON_TEMPLATES", selectedTemplateName);

					if (!StringUtils.isNull(tmplNameForTemp)) {
						associatedComponentsForTemplate = getAssociatedComponentTypesForTest(tmplNameForTemp, usr);
					}
					
					String selectedType_From_OneClickDashboard;
					String selectedCompOrElements_From_OneClickDashboard;
					String isOneClickDashboardStr = customDSINI.getValue(customDSName, "IsOneClickDashboard");
					if (isOneClickDashboardStr != null && isOneClickDashboardStr.equalsIgnoreCase("yes")) {
						olClick = true;
					}
					if (olClick) {
						selectedType_From_OneClickDashboard = customDSINI.getValue(customDSName, "selectedInfraType");
						if (selectedType_From_OneClickDashboard != null
								&& (selectedType_From_OneClickDashboard.equalsIgnoreCase("zone")
										|| selectedType_From_OneClickDashboard.equalsIgnoreCase("segment")
										|| selectedType_From_OneClickDashboard.equalsIgnoreCase("service"))) {
							selectedCompOrElements_From_OneClickDashboard = customDSINI.getValue(customDSName, "selectedInfraElements");
							tabComponentFilter = true;
						} else {
							selectedType_From_OneClickDashboard = "Components";
							selectedCompOrElements_From_OneClickDashboard = customDSINI.getValue(customDSName, "selectedComponents");
							if (selectedCompOrElements_From_OneClickDashboard != null
									&& selectedCompOrElements_From_OneClickDashboard.equalsIgnoreCase("allservers")) {
								isWildCardFilter = true;
								tabComponentFilter = true;
							} else {
								componentList = EgUtils.egTokenizer(selectedCompOrElements_From_OneClickDashboard, ",", false, false, false);
							}
						}

						// collect the component names (or types) the template is associated with
						if (!StringUtils.isNull(associatedComponentsForTemplate) && associatedComponentsForTemplate != null && associatedComponentsForTemplate.indexOf(":") > 0) {
							String assocType = associatedComponentsForTemplate.substring(0, associatedComponentsForTemplate.indexOf(":"));
							String assocCompOrElements = associatedComponentsForTemplate.substring(associatedComponentsForTemplate.indexOf(":") + 1);
							if ((assocType == null || (assocType != null && !assocType.equals("zone") && !assocType.equals("segment") && !assocType.equals("service")))) {
								ArrayList compOrType_List = EgUtils.egTokenizer(assocCompOrElements, ",", false, false, false);
								if (compOrType_List != null && !compOrType_List.isEmpty()) {
									Iterator itr = compOrType_List.iterator();
									while (itr.hasNext()) {
										String compOrType = (String) itr.next();
										if ((compOrType != null && compOrType.equalsIgnoreCase("alltypes")) ||
												compOrType.equalsIgnoreCase("all")) {
											isWildCardFilter = true;
											break;
										}
											
										if (zoneSegmentNamesSet != null && !zoneSegmentNamesSet.contains(compOrType)) {
											zoneSegmentNamesSet.add(compOrType);
										}
									}
								}
							} else {
								ArrayList selctedZoneSementList = EgUtils.egTokenizer(assocCompOrElements, ",", false, false, false);
								if (selctedZoneSementList != null && !selctedZoneSementList.isEmpty()) {
									Iterator iterator = selctedZoneSementList.iterator();
									while (iterator.hasNext()) {
										String zoneSegment = (String) iterator.next();
										if (assocType.equals("zone")) {
											List zoneCompList = monUtil.getComponents(assocType, zoneSegment, true);	
											if (zoneCompList != null && zoneCompList.size() > 0) {
												for (int i = 0; i < zoneCompList.size(); i++) {
													String comp = (String) zoneCompList.get(i);
													String dn = comp.substring(0, comp.indexOf(":"));
													if (zoneSegmentNamesSet != null && !zoneSegmentNamesSet.contains(dn)) {
														zoneSegmentNamesSet.add(dn);
													}
												}
											}
										} else if (assocType.equals("segment")) {
											List segmentCompList = monUtil.getComponents(assocType, zoneSegment, true);
											if (segmentCompList != null && segmentCompList.size() > 0) {
												for (int i = 0; i < segmentCompList.size(); i++) {
													String comp = (String) segmentCompList.get(i);
													String dn = comp.substring(0, comp.indexOf(":"));
													if (zoneSegmentNamesSet != null && !zoneSegmentNamesSet.contains(dn)) {
														zoneSegmentNamesSet.add(dn);
													}
												}
											}
										} else if (assocType.equals("service")) {
											List segmentCompList = monUtil.getComponents(assocType, zoneSegment, true);
											if (segmentCompList != null && segmentCompList.size() > 0) {
												for (int i = 0; i < segmentCompList.size(); i++) {
													String fqn = (String) segmentCompList.get(i);
													String dn = fqn.substring(0, fqn.indexOf(":"));
													if (zoneSegmentNamesSet != null && !zoneSegmentNamesSet.contains(dn)) {
														zoneSegmentNamesSet.add(dn);
													}
												}
											}
										}
									}
								}
							}
						}
					} else {
						selectedType_From_OneClickDashboard = customDSINI.getValue(customDSName, "SelectedComponentFilterType");
						selectedCompOrElements_From_OneClickDashboard = selectedType_From_OneClickDashboard;

						if (!StringUtils.isNull(selectedType_From_OneClickDashboard) && (selectedType_From_OneClickDashboard == null ||
								(selectedType_From_OneClickDashboard != null && selectedType_From_OneClickDashboard.indexOf(":") != -1))) {
							if (selectedType_From_OneClickDashboard.indexOf(":") > 0) {
								selectedType_From_OneClickDashboard = selectedType_From_OneClickDashboard.substring(0, selectedType_From_OneClickDashboard.indexOf(":"));
								selectedCompOrElements_From_OneClickDashboard = selectedCompOrElements_From_OneClickDashboard.substring(selectedCompOrElements_From_OneClickDashboard.indexOf(":") + 1);
							}
							if (selectedType_From_OneClickDashboard != null && selectedType_From_OneClickDashboard.equalsIgnoreCase("allTypes")) {
								new EgSpecsInfo("manager");
								isWildCardFilter = true;
							} else if ((selectedType_From_OneClickDashboard != null && selectedType_From_OneClickDashboard.equalsIgnoreCase("components")) ||
									(selectedCompOrElements_From_OneClickDashboard != null && selectedCompOrElements_From_OneClickDashboard.equalsIgnoreCase("none"))) {
								isWildCardFilter = true;
							}
						} else {
							selectedType_From_OneClickDashboard = "Components";
							isWildCardFilter = true;
						}
						tabComponentFilter = true;
					}

					List serverList = new ArrayList();
					if (tabComponentFilter) {
						String fiterType = selectedType_From_OneClickDashboard;
						String filterCompOrTypes = selectedCompOrElements_From_OneClickDashboard;
						if (fiterType != null && (fiterType.equals("zone") || fiterType.equals("segment") || fiterType.equals("service"))) {
							String fqn = filterCompOrTypes;
							if (fiterType.equals("zone")) {
								List zoneCompList = monUtil.getComponents(fiterType, fqn, true);
								if (zoneCompList != null && zoneCompList.size() > 0) {
									for (int i = 0; i < zoneCompList.size(); i++) {
										String serverFQN = (String) zoneCompList.get(i);
										String temp = serverFQN.substring(serverFQN.indexOf(":") + 1, serverFQN.length());
										if (temp != null && temp.indexOf(":") < 0) {
											serverFQN = serverFQN + ":NULL";
										}
										serverList.add(serverFQN);
									}
								}
							} else if (fiterType.equals("segment")) {
								List segmentCompList = monUtil.getComponents(fiterType, fqn, true);
								if (segmentCompList != null && segmentCompList.size() > 0) {
									for (int i = 0; i < segmentCompList.size(); i++) {
										String serverFQN = (String) segmentCompList.get(i);
										String temp = serverFQN.substring(serverFQN.indexOf(":") + 1, serverFQN.length());
										if (temp != null && temp.indexOf(":") < 0) {
											serverFQN = serverFQN + ":NULL";
										}
										serverList.add(serverFQN);
									}
								}
							} else if (fiterType.equals("service")) {
								List segmentCompList = monUtil.getComponents(fiterType, fqn, true);
								if (segmentCompList != null && segmentCompList.size() > 0) {
									for (int i = 0; i < segmentCompList.size(); i++) {
										String serverFQN = (String) segmentCompList.get(i);
										String temp = serverFQN.substring(serverFQN.indexOf(":") + 1, serverFQN.length());
										if (temp != null && temp.indexOf(":") < 0) {
											serverFQN = serverFQN + ":NULL";
										}
										serverList.add(serverFQN);
									}
								}
							}
							
							componentList = serverList;
						} else {
							if (isWildCardFilter) {
								componentList = usr.getServers(false);
							} else {
								componentList = usr.getServersForType(fiterType);
							}
						}
					}
				}
					
				// pairs of (server, display name), sorted by display name
				ArrayList associatedComponentsListSorted = new ArrayList();

				Iterator it = componentList.iterator();
				while (it.hasNext()) {
					String server = (String) it.next();
					String serverName = server.substring(0, server.indexOf(":"));
					if (olClick && tabComponentFilter) {
						if (!isWildCardFilter && (zoneSegmentNamesSet != null && !zoneSegmentNamesSet.contains(serverName))) {
							continue;
						}
					}
					String serverDisplayName = server;
					if (serverDisplayName != null) {
						serverDisplayName = serverDisplayName.substring(serverDisplayName.indexOf(":") + 1);
						if (serverDisplayName != null && serverDisplayName.endsWith(":NULL")) {
							serverDisplayName = serverDisplayName.substring(0, serverDisplayName.indexOf(":"));
						}
					}
					associatedComponentsListSorted.add(server);
					associatedComponentsListSorted.add(serverDisplayName);
				}
				if (!associatedComponentsListSorted.isEmpty() && associatedComponentsListSorted != null) {
					EgSorter sort = new EgSorter(associatedComponentsListSorted, 2);
					associatedComponentsListSorted = (ArrayList) sort.sort(2, "String", "asc");
				}

				if (associatedComponentsListSorted != null && !associatedComponentsListSorted.isEmpty()) {
					for (int i = 0; i < associatedComponentsListSorted.size(); i += 2) {
						associatedComponentsList.add((String) associatedComponentsListSorted.get(i));
					}
				}
				return associatedComponentsList;
			} catch (Exception e) {
				e.printStackTrace();
				return associatedComponentsList;
			}
		} catch (Throwable t) {
			return associatedComponentsList;
		}
	}

	public HashSet getVirtualComponentTypes() {
		try {
			if (vmCompTypeList == null || vmCompTypeList.isEmpty()) {
				vmCompTypeList = new HashSet();
				String eg_install_dir = EgInstallInfo.getInstallDir() + "/manager/config/";
				IniFile infraIniFile = new IniFile(eg_install_dir + "eg_infrastructure.ini");
				String[] vmComponentTypes = infraIniFile.getVariables("VIRTUALIZATION_PLATFORMS");
				if (vmComponentTypes != null && vmComponentTypes.length > 0) {
					for (int i = 0; i < vmComponentTypes.length; i++) {
						vmCompTypeList.add(vmComponentTypes[i]);
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			return vmCompTypeList;
		}
	}

	public String getDynamicDashboardURL() {
		String dynamicDsName = null;
		try {
			IniFile dashboardIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_customdashboard.ini");
			dynamicDsName = dashboardIni.getValue("DYNAMIC_DASHBOARD", usr.getLoginID());
			if (StringUtils.isNull(dynamicDsName)) {
				String domain = dashboardIni.getValue("USER_DOMAIN_MAPPING", usr.getLoginID());
				String template = "";
				if (domain != null && domain.startsWith("Default_")) {
					template = domain;
				} else {
					template = dashboardIni.getValue("DOMAIN_TEMPLATE_MAPPING", domain);
				}
				if (!StringUtils.isNull(template)) {
					dynamicDsName = generateDynamicDashboard(template);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			return dynamicDsName;
		}
	}

	public JSONArray getMonitoringDomains() {
		JSONArray categories = new JSONArray();
		JSONObject category = null;
		try {
			IniFile dashboardIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_customdashboard.ini");
			IniFile customTemplateIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_customtemplates.ini");
			Vector domainVector = dashboardIni.getVariables("DOMAIN_TEMPLATE_MAPPING", true);
			ArrayList domainList = new ArrayList();
			Iterator itr = domainVector.iterator();
			while (itr.hasNext()) {
				String domain = (String) itr.next();
				domainList.add(domain);
			}
			HashSet supportedTypes = null;
			List supportedTypeList = usr.getAllServerType();
			EgGroupInfo grpInfo = new EgGroupInfo();
			if (supportedTypeList != null && !supportedTypeList.isEmpty()) {
				supportedTypes = new HashSet(supportedTypeList);
			}
			
			String defaultTemps = customTemplateIni.getValue("TEMPLATE_MISC_SETTINGS", "DefaultTemplates");
			if (defaultTemps != null && !defaultTemps.equals("")) {
				StringTokenizer toks = new StringTokenizer(defaultTemps, ",");
				while (toks.hasMoreTokens()) {
					domainList.add(toks.nextToken() + "!#!Default");
				}
			}
			// we are sorting Categories so that they will get displayed in
			// proper sort order
			Collections.sort(domainList, String.CASE_INSENSITIVE_ORDER);
			Iterator itDomainList = domainList.iterator();
			String loggedInUserID = usr.getLoginID();
			while (itDomainList.hasNext()) {
				String domain = (String) itDomainList.next();
				String originalDomain = domain;
				String originalTemplate = "";
				if (domain != null && domain.endsWith("!#!Default")) {
					domain = domain.substring(0, domain.indexOf("!#!Default"));
					originalTemplate = "Default_" + domain;
					originalDomain = originalTemplate;
					
				} else {
					originalTemplate = dashboardIni.getValue("DOMAIN_TEMPLATE_MAPPING", domain);
					// skip templates owned by other users
					if (originalTemplate != null && !originalTemplate.startsWith(loggedInUserID + "_")) {
						continue;
					}
				}
				String compListToMonitor = customTemplateIni.getValue(originalTemplate, "Template_Associated_elements");
				String commonTemplateCompListToMonitor = customTemplateIni.getValue("COMMON_TEMPLATES", originalTemplate);
				if (!StringUtils.isNull(commonTemplateCompListToMonitor)) {
					compListToMonitor = getAssociatedComponentTypesForTest(commonTemplateCompListToMonitor, usr);
				}
				// a category is listed only if the user has a component type it covers
				boolean addCategory = false;
				if (!StringUtils.isNull(compListToMonitor)) {
					StringTokenizer toks = new StringTokenizer(compListToMonitor, ",");
					while (toks.hasMoreTokens()) {
						String compName = toks.nextToken();
						if (compName != null && compName.indexOf(":") > 0) {
							if (compName.equalsIgnoreCase("components:all")) {
								addCategory = true;
								break;
							}
							String compType = compName.substring(0, compName.indexOf(":"));
							String compValues = compName.substring(compName.indexOf(":") + 1);
							if (compType != null && (compType.equals("zone") || compType.equals("segment") || compType.equals("service"))) {
								ArrayList compList = EgUtils.egTokenizer(compValues, "$!", false, false, false);
								if (compList != null && !compList.isEmpty()) {
									Iterator it = compList.iterator();
									while (it.hasNext()) {
										Vector compTypesInGroup = grpInfo.getComponentTypes(compType, (String) it.next());
										if (compTypesInGroup != null && !compTypesInGroup.isEmpty()) {
											Iterator itCompTypes = compTypesInGroup.iterator();
											while (itCompTypes.hasNext()) {
												String typeInGrp = (String) itCompTypes.next();
												if (supportedTypes != null && supportedTypes.contains(typeInGrp)) {
													addCategory = true;
												}
											}
										}
										if (addCategory) {
											break;
										}
									}
								}
							} else {
								ArrayList compTypesList = EgUtils.egTokenizer(compValues, "$!", false, false, false);
								if (compTypesList != null && !compTypesList.isEmpty()) {
									Iterator it = compTypesList.iterator();
									while (it.hasNext()) {
										String aComp = (String) it.next();
										if (supportedTypes != null && supportedTypes.contains(aComp)) {
											addCategory = true;
											break;
										}
									}
								}
							}
							if (addCategory) {
								break;
							}
						}
					}
				}
				if (addCategory) {
					category = new JSONObject();
					category.put("valueField", originalDomain);
					category.put("displayField", mappingInfo
							.getTextDescription("admin.category."
									+ domain));
					categories.add(category);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			return categories;
		}
	}

	public String setDynamicDashboard(String orignalDomain) {
		String dynamicDsName = null;
		String orignalTemplate = "";
		createCustomDashboardIniObject();
		try {
			customDashboardINI.setValue("USER_DOMAIN_MAPPING", usr.getLoginID(), orignalDomain);
			if (orignalDomain != null && orignalDomain.startsWith("Default_")) {
				orignalTemplate = orignalDomain;
			} else {
				orignalTemplate = customDashboardINI.getValue("DOMAIN_TEMPLATE_MAPPING", orignalDomain);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			customDashboardINI.saveFile(true);
			EgConfigFilesSync.releaseInstance(customDashboardINI);
		}	
		if (!StringUtils.isNull(orignalTemplate)) {
			dynamicDsName = generateDynamicDashboard(orignalTemplate);
		}
		return dynamicDsName;
	}

	public String generateDynamicDashboard(String profileName) {
		boolean dashboardProfileCreated = false;
		boolean createTemplateEntry = false;
		String dashboardProfile = profileName;
		String redirectURL = null;
		EgCustomModel ecm = new EgCustomModel();
		try {
			if (dashboardProfile != null && dashboardProfile.indexOf("Default_") > -1) {
				// "Default_" is 8 characters, so "Default_Oracle" becomes "Oracle", and so does
				// any text before the marker.
				dashboardProfile = dashboardProfile.substring(dashboardProfile.indexOf("Default_")+8);
			} else {
				String loginID = usr.getLoginID();
				if (dashboardProfile != null && dashboardProfile.indexOf(loginID+"_") > -1) {
					// Cuts loginID.length()+1 characters from the front, so with login "u1" the
					// name "u1_Web" becomes "Web".
					dashboardProfile = dashboardProfile.substring(loginID.length()+1);
				}
			}
			Vector tempdetail = ecm.getTempdetail(usr.getLoginID());
			String tempName = dashboardProfile.toLowerCase().trim();
			if (tempName != null ) {
				// Appends the suffix unless the lower-cased name already ends in "dashboard", so
				// "Web" becomes "Web Dashboard" and "Web Dashboard" stays as it is.
				if (!tempName.endsWith("dashboard")) {
					dashboardProfile = dashboardProfile+" Dashboard";
				}
			}
			// An existing template of this name is reused. Only the redirect entry is written, and
			// addtemplate is skipped further down.
			if ( tempdetail != null && tempdetail.contains(dashboardProfile) ) {
				createTemplateEntry = true;
			} else {
				dashboardProfileCreated = createOneClickDashboard(dashboardProfile,profileName,"allservers",usr.getLoginID(),"private","components");
			}
		} catch (Throwable th) {
			th.printStackTrace();
		} finally {
			// A redirect URL is produced only when a dashboard was created or already existed.
			// Otherwise the caller gets null.
			if (dashboardProfileCreated || createTemplateEntry) {
				createCustomDashboardIniObject();
				try {
					String tempName = dashboardProfile.toLowerCase().trim();
					if (tempName != null ) {
						if (!tempName.endsWith("dashboard")) {
							dashboardProfile = dashboardProfile+" Dashboard";
						}
					}
					redirectURL = "/final/monitor/MyDashboard.jsp?comesFrom=myDashboard&action=showMyDashboard&setMonitorHome=true&isDynamicDashboard=true"+"&profileName="+EgURLEncoder.encode(dashboardProfile, "UTF-8");
					customDashboardINI.setValue("DYNAMIC_DASHBOARD",usr.getLoginID(), redirectURL);					
					if (!createTemplateEntry) {
						ecm.addtemplate(dashboardProfile, usr.getLoginID(), "private");
					}
				} catch (Throwable th) {
					th.printStackTrace();
				} finally {
					// Save and release run whenever the ini object was obtained, even if building
					// the URL or adding the template threw.
					customDashboardINI.saveFile(true);
					EgConfigFilesSync.releaseInstance(customDashboardINI);
				}
			} else {
				redirectURL = null;
			}
		}
		return redirectURL;
	}

	public boolean generateDashboard(String profileName) {
		boolean dashboardProfileCreated = false;
		boolean createTemplateEntry = false;
		String dashboardProfile = profileName;
		EgCustomModel ecm = new EgCustomModel();
		try {
			if (dashboardProfile != null && dashboardProfile.indexOf("Default_") > -1) {
				dashboardProfile = dashboardProfile.substring(dashboardProfile.indexOf("Default_")+8);
			} else {
				String loginID = usr.getLoginID();
				if (dashboardProfile != null && dashboardProfile.indexOf(loginID+"_") > -1) {
					dashboardProfile = dashboardProfile.substring(loginID.length()+1);
				}
			}
			Vector tempdetail = ecm.getTempdetail(usr.getLoginID());
			String tempName = dashboardProfile.toLowerCase().trim();
			if (tempName != null ) {
				if (!tempName.endsWith("dashboard")) {
					dashboardProfile = dashboardProfile+" Dashboard";
				}
			}
			String loginID = usr.getLoginID();
			// This second pass strips a "loginID_" prefix found anywhere in the name, including
			// everything before it.
			if ( dashboardProfile != null && dashboardProfile.indexOf(loginID+"_") > -1 ) {
				dashboardProfile = dashboardProfile.substring(dashboardProfile.indexOf(loginID+"_") + (loginID.length()+1));
			}
			if ( tempdetail != null && tempdetail.contains(dashboardProfile) ) {
				createTemplateEntry = true;
			} else {
				dashboardProfileCreated = createOneClickDashboard(dashboardProfile,profileName,"allservers",usr.getLoginID(),"private","components");
			}
		} catch (Throwable th) {
			th.printStackTrace();
		} finally {
			if (dashboardProfileCreated || createTemplateEntry) {
				try {
					if (!createTemplateEntry) {
						ecm.addtemplate(dashboardProfile, usr.getLoginID(), "private");
					}
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
		}
		// Returns true whatever happened, so callers cannot detect failure from the result.
		return true;
	}

	public static void main(String[] args) {
	}

	public HashMap getDataForDashboard (String componentsSpec) {
		return getDataForDashboard(componentsSpec,"",false,false,"");
	}

	public HashMap getDataForDashboard (boolean isConsolidateddashboard,String serverTypesForUser) {
		return getDataForDashboard("","",false,isConsolidateddashboard,serverTypesForUser);
	}

	public HashMap getDataForDashboard (String componentsSpec,String templateName,boolean isRefresh) {
		return getDataForDashboard(componentsSpec,templateName,isRefresh,false,"");
	}

	/**
	 * Any Throwable is printed and turned into a null return.
	 */
	public HashMap getDataForDashboard (String componentsSpec,String templateName,boolean isRefresh,boolean isConsolidateddashboard,String serverTypesForUser) {
		HashMap dashboardWidgetConfigMap = null;
		try {
			dashboardWidgetConfigMap = createDashboardForTemplate(componentsSpec,templateName,isRefresh,isConsolidateddashboard,serverTypesForUser);
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return dashboardWidgetConfigMap;
	}

	public HashMap createDashboardForTemplate (String componentsSpec,String templateName,boolean isRefresh,boolean isConsolidateddashboard,String serverTypesForUser) {
		HashMap dashboardWidgetConfigMap = null;
		boolean loadFromFile = checkForUpdate();
		HttpSession session = null;
		if (request != null) {
			session = request.getSession();
		}
		if (isConsolidateddashboard) {
			componentsSpec = getComponentsForConsolidatedDashboard(serverTypesForUser);
		}
		String loadDashboardfromExternal = request.getParameter("loadDashboardfromExternalMenu");
		boolean isLoadDashboardfromExternal = false;
		if (loadDashboardfromExternal != null) {
			if (loadDashboardfromExternal.equalsIgnoreCase("yes") || loadDashboardfromExternal.equalsIgnoreCase("true")) {
				isLoadDashboardfromExternal = true;
			}
		}
		// The session copy is used only on a non-refresh call when checkForUpdate saw no change in
		// eg_customtemplates.ini. Because that check is static, only the first caller after a file
		// change rebuilds. Other sessions keep their cached maps until they refresh.
		if ( (!isRefresh && !loadFromFile) ) {
			if (isConsolidateddashboard) {
				if (session != null) {
					dashboardWidgetConfigMap = (HashMap) session.getAttribute(serverTypesForUser);
				}
			} else {
				if (session != null) {
					dashboardWidgetConfigMap = (HashMap) session.getAttribute(componentsSpec);
				}
			}
			if ( dashboardWidgetConfigMap != null && !dashboardWidgetConfigMap.isEmpty()) {
				return dashboardWidgetConfigMap;
			}
		}
		// A string literal is interned, so every instance and thread synchronizes on the same
		// object here and in checkForUpdate.
		Object lockObj = "";
		synchronized (lockObj) {
			WidgetConfigMap = new HashMap();//new request. Initialize map.
			
			boolean showChartSummary = false;
			String chartSummary = null;
			String serverType = "";
			IniFile customDashboardTemplateIni = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_customdashboard.ini");
			String componentType = "";
			// The component type is the text before the first ':'. "Web:a,b" gives "Web", and a
			// leading ':' leaves it empty.
			if (!StringUtils.isNull(componentsSpec) && componentsSpec.indexOf(":")>0) {
				componentType = componentsSpec.substring(0, componentsSpec.indexOf(":"));
			}
			// With no template given, one is picked from COMPONENT_TYPE_TEMPLATE_MAPPING. The
			// external menu allows only "Default_" entries; otherwise the user's own "loginID_"
			// entries are allowed too. The case-insensitive first wins, so "u1_B,Default_a" picks
			// "Default_a".
			if (StringUtils.isNull(templateName)) {
				String dashboardProfiles = customDashboardTemplateIni.getValue("COMPONENT_TYPE_TEMPLATE_MAPPING",componentType);
				ArrayList filteredDashboardProfiles = new ArrayList();
				StringTokenizer templateDetails = new StringTokenizer(dashboardProfiles,",");
				String loginID = usr.getLoginID();
				while (templateDetails.hasMoreTokens()) {
					String templateToken = templateDetails.nextToken();
					if (isLoadDashboardfromExternal) {
						if (templateToken != null && !templateToken.startsWith("Default_")) {
							continue;
						}
					} else {
						if (templateToken != null && !templateToken.startsWith("Default_") && !templateToken.startsWith(loginID+"_") ) {
							continue;
						}
					}
					filteredDashboardProfiles.add(templateToken);
				}
				Collections.sort(filteredDashboardProfiles,String.CASE_INSENSITIVE_ORDER);
				if (filteredDashboardProfiles != null && !filteredDashboardProfiles.isEmpty()) {
					templateName = (String)filteredDashboardProfiles.get(0);
				}
			}
			try {
				chartSummary = customDashboardTemplateIni.getValue("DASHBOARD_SETTINGS","showChartSummary");
				if (chartSummary != null && chartSummary.equalsIgnoreCase("yes")) {
					showChartSummary = true;
				}
				// widgetDetails is a flat list holding four entries per widget: component, label,
				// type and internal id.
				ArrayList widgetDetails = getWidgetsConfig(templateName,getConfiguredWidgets(serverType,templateName));
				String selectedComponents = componentsSpec;
				ArrayList widgetNames = new ArrayList();//stores widget ids
				if (widgetDetails != null && !widgetDetails.isEmpty()) {
					//componentsSpec looks like <componentType>:<component1>,<component2>,...
					ArrayList selectedComponentList = new ArrayList();
					StringBuffer selectedComponentOptionsList = new StringBuffer();
					boolean isInternalComponent = false;
					if (!StringUtils.isNull(componentsSpec)) {
						String selectedComponentType = "";
						if (componentsSpec != null && componentsSpec.indexOf(":")>0) {
							selectedComponentType = componentsSpec.substring(0,componentsSpec.indexOf(":"));
							componentsSpec = componentsSpec.substring(componentsSpec.indexOf(":")+1);
						}
						StringTokenizer strk = new StringTokenizer(componentsSpec, ",");
						while (strk.hasMoreTokens()) {
							String compProfileName = strk.nextToken();
							// For "p1:host1:NULL" the name is "host1" and the option is
							// "host1$Web:p1:host1:NULL". A token without ':' still goes into
							// selectedComponentList.
							if (compProfileName != null && compProfileName.indexOf(":")>0) {
								String compName = compProfileName.substring(compProfileName.indexOf(":")+1);
								if (compName != null && compName.endsWith(":NULL")) {
									compName = compName.substring(0,compName.indexOf(":NULL"));
								}
								selectedComponentOptionsList.append(","+compName+"$"+selectedComponentType+":"+compProfileName);
							}
							selectedComponentList.add(selectedComponentType+":"+compProfileName);
						}
					}
					String selectedComponentOptionsString = "";
					if (selectedComponentOptionsList != null) {
						selectedComponentOptionsString = selectedComponentOptionsList.toString();
						if (selectedComponentOptionsString != null && selectedComponentOptionsString.indexOf(",")==0) {
							selectedComponentOptionsString = selectedComponentOptionsString.substring(1);
						}
					}

					// Steps by 4 and reads i+1 to i+3, so the list size must be a multiple of 4.
					for (int i=0; i<widgetDetails.size(); i+=4) {
						String component = (String) widgetDetails.get(i);
						String widgetLabel = (String) widgetDetails.get(i+1);
						String widgetType = (String) widgetDetails.get(i+2);
						String widgetInternalId = (String) widgetDetails.get(i+3);
						// For these widget types the type itself is used as the label.
						if (widgetType != null && (widgetType.equalsIgnoreCase("currentalarms") || widgetType.equalsIgnoreCase("news") || widgetType.equalsIgnoreCase("weather")  || widgetType.equalsIgnoreCase("tierhealth") || widgetType.equalsIgnoreCase("zonemap") || widgetType.equalsIgnoreCase("incidentssummary") || widgetType.equalsIgnoreCase("proactivealerts"))) {
							widgetLabel = widgetType;
						}
						String widgetId = createWidget(widgetType, widgetInternalId, widgetLabel, component, selectedComponentOptionsString, selectedComponentList, isInternalComponent);
						// The map is filled in both directions. The layout step below resolves
						// block names to widget ids through the internalId key.
						WidgetConfigMap.put(widgetId+"_InternalId", widgetInternalId);
						WidgetConfigMap.put(widgetInternalId, widgetId);
						widgetNames.add(widgetId);
					}
				}
				if (WidgetConfigMap != null && !WidgetConfigMap.isEmpty() ) {
					StringBuffer widgetlayoutConfigList = new StringBuffer();
					StringBuffer oneClickWidgetList = new StringBuffer();
					// layoutConfig has the form "block:size|block:size". Blockpos_Match maps
					// layout blocks to internal ids as "block:id,block:id".
					String layoutConfig = egMyDashboardTemplatesIni.getValue(templateName, "layoutConfig");
					String blockPosConfig = egMyDashboardTemplatesIni.getValue(templateName, "Blockpos_Match");
					if (!StringUtils.isNull(layoutConfig)) {
						HashMap blockPos = new HashMap();
						if (!StringUtils.isNull(blockPosConfig)) {
							StringTokenizer strk = new StringTokenizer(blockPosConfig, ",");
							while (strk.hasMoreTokens()) {
								String blockPosDetails = strk.nextToken();
								if (blockPosDetails != null && blockPosDetails.indexOf(":")>0) {
									blockPos.put(blockPosDetails.substring(0, blockPosDetails.indexOf(":")), blockPosDetails.substring(blockPosDetails.indexOf(":")+1));
								}
							}
						}
						StringTokenizer layout = new StringTokenizer(layoutConfig, "|");
						while (layout.hasMoreTokens()) {
							String layoutEntry = layout.nextToken();
							if (layoutEntry != null && layoutEntry.indexOf(":")>0) {
								String widget = layoutEntry.substring(0, layoutEntry.indexOf(":"));
								String blockSize = layoutEntry.substring(layoutEntry.indexOf(":")+1);
								String blockName = (String) blockPos.get(widget);
								// Unmapped names fall through unchanged: block to widget, then
								// widget to widgetName.
								if (StringUtils.isNull(blockName)) {
									blockName = widget;
								}
								String widgetName = (String)WidgetConfigMap.get(blockName);
								if (StringUtils.isNull(widgetName)) {
									widgetName = blockName;
								}
								// Every entry gets the same fixed size, giving for example
								// "w1:2,400,200".
								String layoutSize = "400,200";
								widgetlayoutConfigList.append("|"+widgetName+":"+blockSize+","+layoutSize);
								oneClickWidgetList.append(","+widgetName);
							}
						}
					}
					String finalLayoutConfig = "";
					if (widgetlayoutConfigList != null) {
						finalLayoutConfig = widgetlayoutConfigList.toString();
						if (finalLayoutConfig != null && finalLayoutConfig.indexOf("|")==0) {
							finalLayoutConfig = finalLayoutConfig.substring(1);
						}
						WidgetConfigMap.put("layoutConfig",finalLayoutConfig);
					}
					String finaloneClickWidgetList = "";
					if (oneClickWidgetList != null) {
						finaloneClickWidgetList = oneClickWidgetList.toString();
						if (finaloneClickWidgetList != null && finaloneClickWidgetList.indexOf("|")==0) {
							finaloneClickWidgetList = finaloneClickWidgetList.substring(1);
						}
						WidgetConfigMap.put("oneClickWidgets",finaloneClickWidgetList);
					}
					// These flag keys share the map with the widget entries, so widget ids must
					// not collide with them.
					WidgetConfigMap.put("IsOneClickDashboard","yes");
					WidgetConfigMap.put("selectedDashboardTemplate", templateName);
					WidgetConfigMap.put("selectedComponents", selectedComponents);
					// The key must match the lookups at lines 186 and 190. selectedComponents
					// keeps the full spec because componentsSpec lost its "type:" prefix at line
					// 249.
					if (isConsolidateddashboard) {
						if (session != null) {
							session.setAttribute(serverTypesForUser, WidgetConfigMap);
						}
					} else {
						if (session != null) {
							session.setAttribute(selectedComponents, WidgetConfigMap);
						}
					}
					// If no widget entries were built, this is never reached and the method
					// returns null.
					dashboardWidgetConfigMap = WidgetConfigMap;
				}
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
		return dashboardWidgetConfigMap;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	/**
	 * The statics start at 0, so the first call reports a change for any non-zero reading. Only
	 * the caller that records a new time or size gets true.
	 */
	private static synchronized boolean checkForUpdate() {
		long currentLastModifiedTime = getTemplateIniLastModified();
		long currentLastSize = getTemplateIniLastSize();
		if (currentLastModifiedTime != templateInilastModifiedTime || currentLastSize != templateIniLastSize) {
			Object lockObj = "";
			synchronized(lockObj) {
				templateInilastModifiedTime = currentLastModifiedTime;
				templateIniLastSize = currentLastSize;
			}
			return true;
		}
		return false;
	}

	public static long getTemplateIniLastModified() {
		long lastModifiedTime = 0;
		lastModifiedTime = IniFile.getLastModified(EgConfigInfo.egMgrConfigDir + "eg_customtemplates.ini");
		return lastModifiedTime;
	}

	public static long getTemplateIniLastSize() {
		long lastSize = 0;
		lastSize = IniFile.getLastSize(EgConfigInfo.egMgrConfigDir + "eg_customtemplates.ini");
		return lastSize;
	}

	/**
	 * Builds "serverType:name1,name2" from entries shaped "x:name". The HashSet removes duplicates
	 * but leaves the order unspecified. An empty result stays "" with no prefix.
	 */
	public  String getComponentsForConsolidatedDashboard(String serverType) {
		String compList = "";
		try {
			StringBuffer selectedComponentList = new StringBuffer();
			List<String> compTypes = usr.getServersForType(serverType);
			HashSet<String> filteredCompTypes = new HashSet<String>();
			if (compTypes != null && !compTypes.isEmpty()) {
				for (String compType : compTypes) {
					if (!StringUtils.isNull(compType)) {
						filteredCompTypes.add(compType);
					}
				}
			}
			Iterator<String> it = filteredCompTypes.iterator();
			while (it.hasNext()) {
				String compProfileName = (String) it.next();
				if (compProfileName != null && compProfileName.indexOf(":")>0) {
					String compName = compProfileName.substring(compProfileName.indexOf(":")+1);
					selectedComponentList.append(","+compName);
				}
			}
			if (selectedComponentList != null) {
				compList = selectedComponentList.toString();
				if (compList != null && compList.indexOf(",")==0) {
					compList = compList.substring(1);
				}
				if (!StringUtils.isNull(compList)) {
					compList = serverType+":"+compList;
				}
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return compList;
	}

	/**
	 * Returns "components:t1,t2" listing each of the user's server types for which at least one
	 * selected test is relevant. Each type appears once, at its first match.
	 */
	public  String getAssociatedComponentTypesForTest(String selectedComponents,User usrtemp) {
		String compList = "";
		try {
			StringBuffer selectedComponentList = new StringBuffer();
			HashSet<String> filteredCompTypes = new HashSet<String>();
			List<String> compTypes = null;
			if (usrtemp != null) {
				compTypes = usrtemp.getServerTypes();
			}
			List<String> selectedComponentNames = new ArrayList<String>();
			StringTokenizer strk = new StringTokenizer(selectedComponents,",");
			while (strk.hasMoreTokens()) {
				selectedComponentNames.add(strk.nextToken());
			}
			if (compTypes != null && !compTypes.isEmpty()) {
				int compTypesSize = compTypes.size();
				if (selectedComponentNames != null && !selectedComponentNames.isEmpty()) {
					for (String selectedcompName : selectedComponentNames) {
						for (int i=0; i< compTypesSize; i++) {
							String compType = compTypes.get(i);
							if (filteredCompTypes == null || !filteredCompTypes.contains(compType)) {
								if (specsInfo != null && specsInfo.isTestRelevantForServer(compType,selectedcompName)) {
									selectedComponentList.append(","+compType);
									filteredCompTypes.add(compType);
								}
							}
						}
					}
				}
				if (selectedComponentList != null) {
					compList = selectedComponentList.toString();
					if (compList != null && compList.indexOf(",")==0) {
						// The "components:" prefix is added only when at least one type matched.
						// Otherwise the result remains "".
						compList = compList.substring(1);
						if (!StringUtils.isNull(compList)) {
							compList = "components:"+compList;
						}
					}
				}
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return compList;
	}
}
