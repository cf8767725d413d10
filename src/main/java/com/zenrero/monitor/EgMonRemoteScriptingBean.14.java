package com.zenrero.monitor;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class EgMonRemoteScriptingBean implements RemoteMethod {
    MappingNameSorter   sorter;
    EgMappingInfo       mappingInfo     = null;
    private User user;

    public JSONObject getDescriptorsForTBTopNWidget(final String testNames, final String refId, final String widgetType, final String isWildcardApplied) {
        final JSONObject resMap = new JSONObject();
       
        final EgServerDashBoardDAO dao = new EgServerDashBoardDAO();
        boolean flag = Boolean.parseBoolean(isWildcardApplied);
        boolean disableWildcard = false;
        int maxWildDescriLimit = 500;
        try {
            final String installDir = EgInstallInfo.getInstallDir() + "/manager/config/";
            final IniFile iniFile = new IniFile(installDir + "eg_customtemplates.ini");
            final EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
            boolean allServer = false;
            final String maxDescriptorLimit = iniFile.getValue("Template_SETTINGS", "maxDescriptorLimit");
            String maxDescripLimit = "500";
            if (!StringUtils.isNull(maxDescriptorLimit)) {
                maxDescripLimit = maxDescriptorLimit;
            }
            try {
                maxWildDescriLimit = Integer.parseInt(maxDescripLimit);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            String userName = user.getLoginID();
            // the widget id may carry the owning user's login id after "|USRSEP|"
            ArrayList tokens = EgUtils.egTokenizer(refId, "|USRSEP|", false, false, false);
            String widgetId = refId;
            if (tokens != null && tokens.size() == 2) {
            	widgetId = (String) tokens.get(0);
                userName = (String) tokens.get(1);
            }
            String key = userName + "_" + widgetId;
            String sValue = iniFile.getValue(key, "Template_Associated_elements");
            final String tmp = sValue;
            if (sValue != null && sValue.indexOf(":") > 0) {
                sValue = sValue.substring(sValue.indexOf(":") + 1);
            }
            boolean isGrpAssociated = false;
            final ArrayList testAssociatedList = new ArrayList();
            List allServers = new ArrayList();
            if (sValue != null && (sValue.equalsIgnoreCase("alltypes") || tmp.equalsIgnoreCase("components:all"))) {
                allServer = true;
                allServers = user.getServers(false);
            }
            else if (tmp != null && (tmp.startsWith("zone:") || tmp.startsWith("segment:") || tmp.startsWith("service:"))) {
            	final String elementType = tmp.substring(0, tmp.indexOf(":"));
            	final String elementName = tmp.substring(tmp.indexOf(":") + 1);
            	allServers = getServersForElement(elementType, elementName, "allTypes");
                isGrpAssociated = true;
            }
            else {
                if (sValue != null && sValue.indexOf(",") < 0) {
                    allServers = user.getServersForType(sValue);
                }
                else if (sValue != null && sValue.indexOf(",") > 0) {
                    for (StringTokenizer st2 = new StringTokenizer(sValue, ","); st2.hasMoreTokens(); allServers.addAll(user.getServersForType(sValue))) {
                        sValue = st2.nextToken();
                    }
                }
            }
            if (allServers != null && allServers.isEmpty()) {
                allServers = user.getServers(false);
            }
            final ArrayList nodesList = new ArrayList();
            final HashSet excludedComps = new HashSet();
            final String exCompsList = iniFile.getValue(key, widgetType + "_ExcludedComponents");
            if (!StringUtils.isNull(exCompsList)) {
                for (StringTokenizer st5 = new StringTokenizer(exCompsList, ","); st5.hasMoreTokens(); excludedComps.add(st5.nextToken())) {}
            }
            String selectedAction = "";
            final String includeDescripList = iniFile.getValue(key, widgetType + "_Include");
            final String excludeDescripList = iniFile.getValue(key, widgetType + "_Exclude");
            String descStr = "";
            if (!StringUtils.isNull(includeDescripList)) {
                descStr = includeDescripList;
            }
            else if (!StringUtils.isNull(excludeDescripList)) {
                descStr = excludeDescripList;
            }
            boolean isDescriExist = false;
            JSONArray multDescripJson = new JSONArray();
            final HashSet descriSet = new HashSet();
            for (StringTokenizer st4 = new StringTokenizer(testNames, ","); st4.hasMoreTokens();) {
                final String testName = st4.nextToken();
                for (final Object listObj : allServers) {
                    final String nodeId = (String) listObj;
                    int ind = nodeId.indexOf(":");
                    if (ind > 0) {
                        final String serverType = nodeId.substring(0, ind);
                        if (excludedComps != null && excludedComps.contains(nodeId)) {
                            continue;
                        }
                        if (!specsInfo.isTestRelevantForServer(serverType, testName)) {
                            continue;
                        }
                        String serverName = "";
                        String serverPort = "";
                        String uniqueFld = "";
                        final String descriptor = "";
                        final boolean isPortToBeMonitored = specsInfo.isPortRelevantForTest(testName);
                        ind = nodeId.indexOf(":");
                        String compName = nodeId.substring(ind + 1);
                        if (compName != null && !compName.equals("")) {
                            ind = 0;
                            for (StringTokenizer st2 = new StringTokenizer(compName, ":"); st2.hasMoreTokens(); ++ind) {
                                compName = st2.nextToken();
                                if (ind == 0) {
                                   serverName = compName;
                                }
                                else if (ind == 1) {
                                    serverPort = compName;
                                }
                                else if (ind == 2) {
                                    uniqueFld = compName;
                                }
                            }
                        }
                        if (!isPortToBeMonitored) {
                            serverPort = "NULL";
                            uniqueFld = "";
                        }
                        final Vector uniques = dao.getInfosForMyDashboard(serverType, serverName, serverPort, uniqueFld, testName);
                        Collections.sort(uniques, String.CASE_INSENSITIVE_ORDER);
                        for (final Object obj : uniques) {
                            final String permFld = (String) obj;
                            if (permFld != null && !permFld.equals("+") && descriSet != null && !descriSet.contains(permFld)) {
                                descriSet.add(permFld);
                            }
                        }
                    }
                }
            }
            if (!StringUtils.isNull(descStr)) {
                for (StringTokenizer st6 = new StringTokenizer(descStr, ","); st6.hasMoreTokens();) {
                    final String sel = st6.nextToken();
                    if (!sel.equals("allDescriptors") && !sel.equals("None") && (sel != null && sel.indexOf("+") != 0)) {
                        String selectedDescripStrTmp = "+" + sel;
                    }
                }
            }
            if (descriSet == null || descriSet.isEmpty()) {
                return resMap;
            }
            final int descSetSize = descriSet.size();
            if (!flag) {
                if (descSetSize <= maxWildDescriLimit) {
                    ArrayList descriList = new ArrayList(descriSet);
                    Collections.sort(descriList, String.CASE_INSENSITIVE_ORDER);
                    for (final Object obj2 : descriList) {
                        final String descriptor = (String) obj2;
                        if (multDescripJson != null && multDescripJson.isEmpty()) {
                            if (!StringUtils.isNull(includeDescripList) && descSetSize > 1) {
                                JSONObject item = new JSONObject();
                                item.put("displayField", mappingInfo.getTextDescription("monitor.common.All Descriptors"));
                                item.put("valueField", "allDescriptors");
                                multDescripJson.add((JSONObject) item);
                            }
                            else if (!StringUtils.isNull(excludeDescripList)) {
                            	JSONObject item = new JSONObject();
                                item.put("displayField", mappingInfo.getTextDescription("monitor.common.None"));
                                item.put("valueField", "None");
                                multDescripJson.add((JSONObject) item);
                            }
                            if (StringUtils.isNull(includeDescripList) && StringUtils.isNull(excludeDescripList) && descSetSize > 1) {
                            	JSONObject item = new JSONObject();
                                item.put("displayField", mappingInfo.getTextDescription("monitor.common.All Descriptors"));
                                item.put("valueField", "allDescriptors");
                                multDescripJson.add((JSONObject) item);
                            }
                        }
                        String selectedDescripStrTmp = descriptor;
                        if (selectedDescripStrTmp != null && selectedDescripStrTmp.indexOf("+") == 0) {
                            selectedDescripStrTmp = selectedDescripStrTmp.substring(1);
                        }
                        JSONObject item = new JSONObject();
                        item.put("displayField", selectedDescripStrTmp);
                        item.put("valueField", selectedDescripStrTmp);
                        multDescripJson.add((JSONObject) item);
                        isDescriExist = true;
                    }
                    if (!isDescriExist) {
                        JSONObject item = new JSONObject();
                        item.put("displayField", mappingInfo.getTextDescription("monitor.common.Not Applicable"));
                        item.put("valueField", "-1");
                        multDescripJson.add((JSONObject) item);
                    }
                    if (multDescripJson != null && !multDescripJson.isEmpty()) {
                        resMap.put("descriptorsList",(JSONArray) multDescripJson);
                        String selectedDescriptor = "";
                        if (!StringUtils.isNull(includeDescripList)) {
                            selectedDescriptor = includeDescripList;
                            selectedAction = "Include";
                        }
                        else if (!StringUtils.isNull(excludeDescripList)) {
                            selectedDescriptor = excludeDescripList;
                            selectedAction = "Exclude";
                        }
                        final ArrayList selectedDescriptorLists = new ArrayList();
                        if (!StringUtils.isNull(selectedDescriptor)) {
                            for (StringTokenizer st4 = new StringTokenizer(selectedDescriptor, ","); st4.hasMoreTokens();) {
                                selectedDescriptor = st4.nextToken();
                                selectedDescriptorLists.add((Object) selectedDescriptor);
                            }
                        }
                        else {
                            if (!StringUtils.isNull(includeDescripList)) {
                                selectedDescriptor = "allDescriptors";
                                selectedDescriptorLists.add((Object) selectedDescriptor);
                            }
                            else if (!StringUtils.isNull(excludeDescripList)) {
                                selectedDescriptor = "None";
                                selectedDescriptorLists.add((Object) selectedDescriptor);
                            }
                            if(StringUtils.isNull(includeDescripList) && StringUtils.isNull(excludeDescripList)) {
                            	selectedDescriptor = "allDescriptors";
                                selectedDescriptorLists.add((Object) selectedDescriptor);
                                selectedAction = "Include";  
                            }
                        }
                        resMap.put("actionOnDesc", selectedAction);
                        resMap.put("selectedDescriptor", (ArrayList) selectedDescriptorLists);
                    }
                    resMap.put("showDescriptorTextField", new Boolean(false));
                }
                else {
                    String selectedDescriptor = "";
                    if (!StringUtils.isNull(includeDescripList)) {
                        selectedDescriptor = includeDescripList;
                        selectedAction = "Include";
                    }
                    else if (!StringUtils.isNull(excludeDescripList)) {
                        selectedDescriptor = excludeDescripList;
                        selectedAction = "Exclude";
                    }
                    else {
                        selectedDescriptor = "";
                        selectedAction = "Exclude";
                    }
                    resMap.put("showDescriptorTextField", new Boolean(true));
                    resMap.put("actionOnDesc", selectedAction);
                    resMap.put("selectedDescriptor", selectedDescriptor);
                }
            }
            else {
                String selectedDescriptor = "";
                if (!StringUtils.isNull(includeDescripList)) {
                    selectedDescriptor = includeDescripList;
                    selectedAction = "Include";
                }
                else if (!StringUtils.isNull(excludeDescripList)) {
                    selectedDescriptor = excludeDescripList;
                    selectedAction = "Exclude";
                }
                else {
                    selectedDescriptor = "";
                    selectedAction = "Exclude";
                }
                resMap.put("showDescriptorTextField", new Boolean(true));
                resMap.put("actionOnDesc", selectedAction);
                resMap.put("selectedDescriptor", selectedDescriptor);
            }
            if (descSetSize > maxWildDescriLimit) {
                flag = true;
                disableWildcard = true;
            }
            resMap.put("filterByWildcard", flag);
            resMap.put("disableWildcard", disableWildcard);
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        return resMap;
    }
    
    public JSONObject getCompTypesForElement(final String elementType, final String elementName, final String widgetType, final String widgetId, final String configType) {
        return this.getCompTypesForElement(elementType, elementName, widgetType, widgetId, configType, "", "");
    }
    
    public JSONObject getCompTypesForElement(final String elementType, final String elementName, final String widgetType, final String widgetId, final String configType, final String category, final String reportName) {
        final JSONObject resMap = new JSONObject();
        try {
            JSONArray compList = new JSONArray();
            List types = null;
            if (elementType != null && (elementType.equalsIgnoreCase("zone") || elementType.equalsIgnoreCase("segment") || elementType.equalsIgnoreCase("service"))) {
                types = this.getServerTypesForElement(elementType, elementName);
            }
            else {
                types = user.getAllServerType();
            }
            final boolean isConfigTypeTemplate = (configType != null && configType.equalsIgnoreCase("Template")) ? true : false;
            final boolean isUptimeDashBoardPage = (reportName != null && reportName.equalsIgnoreCase("uptimeDowntimeDashboard")) ? true : false;
            final boolean isGroupPage = (reportName != null && reportName.equalsIgnoreCase("uptimeDowntimeInfraElement")) ? true : false;
            final HashSet compTypeAssociatedSet = new HashSet();
            ArrayList cloudVmTypes = new ArrayList();
            final EgReportInfo repInfo = new EgReportInfo("manager");
            String reportMapName = "UPTIME_REPORTS";
            boolean physical_servers = false;
            boolean virtual_machines = false;
            boolean cloud_vm = false;
            boolean igel = false;
            boolean wvdSessionHost = false;
            boolean wvdHostPool = false;
            String compList2 = widgetId;
            boolean isAllTypesAssociated = false;
            if (isUptimeDashBoardPage && !StringUtils.isNull(widgetType)) {
                final String etcDir = EgInstallInfo.getInstallDir() + "/manager/config/";
                final IniFile iniFile = new IniFile(etcDir + "eg_customdashboard.ini");
                final IniFile eg_retportIniFile = new IniFile(etcDir + "eg_report.ini");
                String userName = user.getLoginID();
                final ArrayList tokens = EgUtils.egTokenizer(widgetType, "|USRSEP|", false, false, false);
                String element_name = widgetType;
                if (tokens != null && tokens.size() == 2) {
                    element_name = (String) tokens.get(0);
                    userName = (String) tokens.get(1);
                }
                final String multiReportSection = userName + "_multi_" + element_name;
                if (configType != null && configType.equalsIgnoreCase("Template")) {
                    compList2 = iniFile.getValue(multiReportSection, "selectedDashboardTemplate");
                }
                if (category != null && category.indexOf("Physical Servers") > -1) {
                    physical_servers = true;
                    reportMapName = "ESX_UPTIME_REPORT";
                }
                else if (category != null && category.indexOf("Virtual Machines") > -1) {
                    virtual_machines = true;
                    reportMapName = "VMG_UPTIME_REPORT";
                }
                else if (category != null && category.indexOf("igelReport") > -1) {
                    igel = true;
                    reportMapName = "IGEL_UPTIME_REPORT";
                }
                else if (category != null && category.indexOf("Cloud_VMs") > -1) {
                    cloud_vm = true;
                    final String availabilityCompList = eg_retportIniFile.getValue("Cloud_Desktops", "VM Uptime Analytics");
                    cloudVmTypes = StringUtils.egTokenizer(availabilityCompList.substring(availabilityCompList.indexOf(":") + 1, availabilityCompList.length()).trim(), ",", false, true, true);
                }
                else if (category != null && category.indexOf("WVD_RDS_server_SessionHost") > -1) {
                    reportMapName = "WVD_UPTIME_REPORT";
                    wvdSessionHost = true;
                }
                else if (category != null && category.indexOf("WVD_RDS_server_HostPool") > -1) {
                    reportMapName = "WVD_UPTIME_REPORT";
                    wvdHostPool = true;
                }
            }
            if (!StringUtils.isNull(compList2)) {
                final String etcDir = EgInstallInfo.getInstallDir() + "/manager/config/";
                final IniFile iniFile = new IniFile(etcDir + "eg_customtemplates.ini");
                String sValue = iniFile.getValue(compList2, "Template_Associated_elements");
                final String commonTemplateList = iniFile.getValue("COMMON_TEMPLATES", compList2);
                if (!StringUtils.isNull(commonTemplateList)) {
                    sValue = this.getAssociatedComponentTypesForTest(commonTemplateList, user);
                }
                final String elemNamesList = "";
                if (!StringUtils.isNull(sValue)) {
                    if (sValue != null && sValue.indexOf(":") > 0) {
                        sValue.substring(0, sValue.indexOf(":"));
                        final ArrayList stringArrayList = EgUtils.egTokenizer(sValue.substring(sValue.indexOf(":") + 1), ",", false, false, false);
                        if (stringArrayList != null && !stringArrayList.isEmpty()) {
                            for (final Object sObject : stringArrayList) {
                                final String s = (String) sObject;
                                if ((s != null && s.equalsIgnoreCase("alltypes")) || s.equalsIgnoreCase("all")) {
                                    isAllTypesAssociated = true;
                                    break;
                                }
                                if (compTypeAssociatedSet != null && !compTypeAssociatedSet.contains(s)) {
                                    compTypeAssociatedSet.add(s);
                                }
                            }
                        }
                    }
                    else {
                        final ArrayList stringArrayList = EgUtils.egTokenizer(sValue, ",", false, false, false);
                        if (stringArrayList != null && !stringArrayList.isEmpty()) {
                            for (final Object sObject : stringArrayList) {
                                final String s = (String) sObject;
                                if (!StringUtils.isNull(s)) {
                                    if ((s != null && s.equalsIgnoreCase("alltypes")) || s.equalsIgnoreCase("all")) {
                                        isAllTypesAssociated = true;
                                        break;
                                    }
                                    if (compTypeAssociatedSet != null && !compTypeAssociatedSet.contains(s)) {
                                        compTypeAssociatedSet.add(s);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            boolean templateTypeExists = false;
            if (compTypeAssociatedSet != null && !compTypeAssociatedSet.isEmpty()) {
                templateTypeExists = true;
            }
            if (types != null && !types.isEmpty()) {
                JSONObject jaon = new JSONObject();
                if ((!isConfigTypeTemplate) || isUptimeDashBoardPage) {
                    jaon = new JSONObject();
                    jaon.put("displayField", (Object) mappingInfo.getTextDescription("admin.minmax.Please choose a Component Type"));
                    jaon.put("valueField", (Object) "-1");
                    compList.add((JSONObject) jaon);
                    if (isUptimeDashBoardPage && types != null && !types.isEmpty()) {
                        jaon = new JSONObject();
                        jaon.put("displayField", (Object) mappingInfo.getTextDescription("monitor.common.All"));
                        jaon.put("valueField", (Object) "All");
                        compList.add((JSONObject) jaon);
                    }
                }
                else {
                    jaon = new JSONObject();
                    jaon.put("displayField", (Object) mappingInfo.getTextDescription("monitor.common.All"));
                    jaon.put("valueField", (Object) "ALL");
                    compList.add((JSONObject) jaon);
                }
                if (isUptimeDashBoardPage) {
                    final ArrayList<String> reportsCompList = repInfo.getComponent(reportMapName, false);
                    final String selectedCategory = category;
                    if (types != null && !types.isEmpty()) {
                        final EgSpecsInfo info = new EgSpecsInfo("manager");
                        final List eligibleList = new ArrayList();
                        String availabilityCompList = "";
                        for (final Object sObject2 : types) {
                            final String compType = (String) sObject2;
                            if (compType != null && compType.equalsIgnoreCase("Host_system")) {
                                continue;
                            }
                            if (!StringUtils.isNull(selectedCategory) && selectedCategory.indexOf("Systems") > -1) {
                                if (!info.isTestRelevantForServer(compType, "UptimeTest")) {
                                    continue;
                                }
                                eligibleList.add(compType);
                            }
                            else if (!StringUtils.isNull(selectedCategory) && selectedCategory.indexOf("Network Devices") > -1) {
                                if (!info.isTestRelevantForServer(compType, "DeviceUptimeTest")) {
                                    continue;
                                }
                                eligibleList.add(compType);
                            }
                            else if (!StringUtils.isNull(selectedCategory) && selectedCategory.indexOf("Both") > -1) {
                                if (info.isTestRelevantForServer(compType, "UptimeTest") || info.isTestRelevantForServer(compType, "DeviceUptimeTest")) {
                                    eligibleList.add(compType);
                                }
                            }
                            else if (virtual_machines || igel || physical_servers || wvdSessionHost || wvdHostPool) {
                                if (reportsCompList == null || reportsCompList.contains(compType)) {
                                    eligibleList.add(compType);
                                }
                            }
                            else if (cloud_vm && (cloudVmTypes == null || cloudVmTypes.contains(compType))) {
                                eligibleList.add(compType);
                            }
                        }
                        types = (List)eligibleList;
                    }
                    if (isGroupPage && types != null && !types.isEmpty()) {
                        jaon = new JSONObject();
                        jaon.put("displayField", (Object) mappingInfo.getTextDescription("monitor.common.All"));
                        jaon.put("valueField", (Object) "All");
                        compList.add((JSONObject) jaon);
                    }
                }
                final ArrayList sortedList = (ArrayList)this.sorter.getSortedCompTypeList(types);
                for (final Object sObject2 : sortedList) {
                    final EgName name = (EgName) sObject2;
                    final String compType = name.getActualName();
                    final String compName = name.getLocalName();
                    if (compName == null || !compName.equalsIgnoreCase("Host_system")) {
                        if (templateTypeExists && !isAllTypesAssociated) {
                            if (compTypeAssociatedSet != null && !compTypeAssociatedSet.contains(compType)) {
                                continue;
                            }
                        }
                        jaon = new JSONObject();
                        jaon.put("displayField", (Object) compName);
                        jaon.put("valueField", (Object) compType);
                        compList.add((JSONObject) jaon);
                    }
                }
            }
            else {
                final JSONObject jaon = new JSONObject();
                jaon.put("displayField", (Object) mappingInfo.getTextDescription("admin.minmax.Not Available"));
                jaon.put("valueField", (Object) "-1");
                compList.add((JSONObject) jaon);
            }
            resMap.put("compTypeOpts", (JSONArray)compList);
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        return resMap;
    }

}
