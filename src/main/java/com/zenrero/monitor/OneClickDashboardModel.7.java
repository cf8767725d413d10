package com.zenrero.monitor;

import com.eg.EgConfigFilesSync;
import com.eg.EgGroupInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgUtils;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.util.EgSorter;
import com.zenrero.util.StringUtils;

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

public class OneClickDashboardModel {
    private EgMappingInfo mappingInfo = null;
    private IniFile customDashboardINI = null;
    User usr = null;
    MonitorUtilities monUtil = null;
    HashSet vmCompTypeList = null;
    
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
}
