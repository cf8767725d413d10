package com.zenrero.monitor;

import com.eg.EgConfigFilesSync;
import com.eg.EgConfigInfo;
import com.eg.EgInstallInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgURLEncoder;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.util.StringUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class OneClickDashboardModel {

	private IniFile egMyDashboardTemplatesIni = null;
	private HashMap WidgetConfigMap = new HashMap();
	private IniFile customDashboardINI = null;
	User usr = null;
	EgSpecsInfo specsInfo = null;	
	private static long templateInilastModifiedTime = 0;
	private static long templateIniLastSize = 0;
	private HttpServletRequest request = null;
	
	
	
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
