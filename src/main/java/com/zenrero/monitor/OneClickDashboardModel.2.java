package com.zenrero.monitor;

import com.eg.EgConfigFilesSync;
import com.eg.EgGroupInfo;
import com.eg.EgInstallInfo;
import com.eg.EgUtils;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.util.StringUtils;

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
	private HashMap WidgetConfigMap = new HashMap();
	private IniFile customDashboardINI = null;
	User usr = null;
	private IniFile templateINI = null;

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

	
}
