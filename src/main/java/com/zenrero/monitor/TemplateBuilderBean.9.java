package com.zenrero.monitor;
import com.eg.EgGroupInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgUtils;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.util.StringUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class TemplateBuilderBean {

    private EgMappingInfo mappingInfo = null;
    String userId = null;
    private User usr = null;
    private String selectedUISkin = "Dark";

    public List getWidgetsLibraryData(
            String widgetFilter, String templateName, boolean fromLoad) {
        List widgetsDataVector = new ArrayList();
        JSONArray defaultWidgetArray = new JSONArray();
        JSONArray otherWidgetArray = new JSONArray();
        JSONArray defaultGroupArray = new JSONArray();
        JSONArray otherGroupArray = new JSONArray();

        try {
            String templateSharedUserId;
            String templateNameShared;

            templateSharedUserId = userId;

            // A shared template name carries its owner's id after "|USRSEP|"
            ArrayList defaultSeparator = EgUtils.egTokenizer(templateName, "|USRSEP|",
                    false, false, false);
            if ((defaultSeparator != null) && (defaultSeparator.size() == 2)) {
                templateNameShared = (String) defaultSeparator.get(0);
                templateSharedUserId = (String) defaultSeparator.get(1);
                templateName = templateNameShared;
            }

            String configFilePath = EgInstallInfo.getInstallDir() + "/manager/config/";
            HashMap widgetsAssoc = new HashMap();
            ArrayList defaultWidgetsList = new ArrayList();
            ArrayList<String> otherGroupWidgetsList = new ArrayList();

            EgSpecsInfo egSpecsInfo = new EgSpecsInfo("manager");
            IniFile custTempIniFile = new IniFile(configFilePath + "eg_customtemplates.ini");

            HashSet selServerTypes = new HashSet();
            boolean allTypesFlag = false;

            Hashtable chartIconNamesTable = new Hashtable();
            chartIconNamesTable.put("TabularView", "widget_table");
            chartIconNamesTable.put("TopNTabularView", "widget_table");

            chartIconNamesTable.put("DDTable", "widget_dd");
            chartIconNamesTable.put("liveMeasuresBox", "widget_lm");

            chartIconNamesTable.put("GaugeChart", "widget_gaugeMater");
            chartIconNamesTable.put("TopNGaugeChart", "widget_gaugeMater");
            chartIconNamesTable.put("TopNDigitalChart", "widget_digitalChart");
            chartIconNamesTable.put("DigitalChart", "widget_digitalChart");
            chartIconNamesTable.put("PieChart", "widget_pieChart");
            chartIconNamesTable.put("activityChart", "widget_activityGauge");
            chartIconNamesTable.put("AreaChart", "widget_areaChart");
            chartIconNamesTable.put("CombinationChart", "widget_combinationChart");
            chartIconNamesTable.put("HeatMapChart", "widget_heatMapChart");
            chartIconNamesTable.put("BarChart", "widget_barChart");
            chartIconNamesTable.put("TopNBarChart", "widget_barChart");
            chartIconNamesTable.put("TimelineChart", "widget_timelineChart");

            chartIconNamesTable.put("LineGraph", "widget_lineChart");

            chartIconNamesTable.put("Alarms", "widget_alerts");
            chartIconNamesTable.put("TIER_HEALTH", "widget_tierHealth");
            chartIconNamesTable.put("SERVICE_HEALTH", "widget_serviceHealth");
            chartIconNamesTable.put("NETWORK_HEALTH", "widget_serviceHealth");
            chartIconNamesTable.put("news", "widget_news");
            chartIconNamesTable.put("USEREXPERIENCE", "widget_map");
            chartIconNamesTable.put("Citrix-USERLATENCY", "widget_map");
            chartIconNamesTable.put("weather", "widget_Weather");
            chartIconNamesTable.put("VMAlerts", "widget_vmAlerts");
            chartIconNamesTable.put("incidentssummary", "widget_incidentSummary");
            chartIconNamesTable.put("zonemap", "widget_map");
            chartIconNamesTable.put("proactivealerts", "widget_proactive");
            chartIconNamesTable.put("Resource Consumption Analysis", "widget_resourceConsumption");
            chartIconNamesTable.put("Citrix Receiver Analysis", "widget_citrixReceiver");
            chartIconNamesTable.put("rumUXIndexWidget", "widget_kpi");
            chartIconNamesTable.put("textWidget", "widget_textWidget");
            chartIconNamesTable.put("healthsummary", "widget_kpi");
            chartIconNamesTable.put("webSimulationWidget", "widget_kpi");
            chartIconNamesTable.put("serverUptimeDowntimeAnalysis", "widget_updownTime");
            
            
            
            HashMap sampleImageMapping = new HashMap();
            sampleImageMapping.put("Alarms", "server_alert_wedget_img");
            sampleImageMapping.put("TIER_HEALTH", "tier_wedget_img");
            sampleImageMapping.put("SERVICE_HEALTH", "service_health_wedget_img");
            sampleImageMapping.put("NETWORK_HEALTH", "network_health_wedget_img");
            sampleImageMapping.put("news", "news_wedget_img");
            sampleImageMapping.put("weather", "weather_wedget_img");
            sampleImageMapping.put("VMAlerts", "server_alert_wedget_img");
            sampleImageMapping.put("Geo User Experience - RUM", "sample_wedget_img");
            sampleImageMapping.put("User Experience - Citrix", "sample_wedget_img");
            sampleImageMapping.put("incidentssummary", "widget_incidentSummary");
            sampleImageMapping.put("proactivealerts", "widget_proactive");
            sampleImageMapping.put("Resource Consumption Analysis", "widget_proactive");
            sampleImageMapping.put("Citrix Receiver Analysis", "widget_proactive");
            sampleImageMapping.put("zonemap", "widget_map");
            sampleImageMapping.put("rumUXIndexWidget", "kpi_wedget_img");
            sampleImageMapping.put("textWidget", "widget_textWidget");
            sampleImageMapping.put("healthsummary", "kpi_wedget_img");
            sampleImageMapping.put("webSimulationWidget", "kpi_wedget_img");
            sampleImageMapping.put("serverUptimeDowntimeAnalysis", "widget_updownTime_img");
    		
            
            // Default Widget Descriptions
            Hashtable defaultWidgetDescEn = new Hashtable();
            defaultWidgetDescEn.put("Alarms", mappingInfo.getTextDescription("monitor.common.Lists current alarms"));
            defaultWidgetDescEn.put("TIER_HEALTH",
                    mappingInfo.getTextDescription("monitor.common.Displays current health of chosen Entity in a pie chart"));
            defaultWidgetDescEn.put("SERVICE_HEALTH",
                    mappingInfo.getTextDescription("monitor.common.Displays current health of chosen service in a pie chart"));
            defaultWidgetDescEn.put("NETWORK_HEALTH",
                    mappingInfo.getTextDescription("monitor.common.Displays a current network health of chosen Entity in a pie chart"));
            defaultWidgetDescEn.put("news", mappingInfo.getTextDescription("monitor.common.Displays top news in panels"));
            defaultWidgetDescEn.put("weather", mappingInfo.getTextDescription("monitor.common.Provides weather updates for configured city"));
            defaultWidgetDescEn.put("VMAlerts", mappingInfo.getTextDescription("Lists current VM alarms"));
            defaultWidgetDescEn.put("incidentssummary",
                    mappingInfo.getTextDescription("monitor.common.Displays problem events history over a period"));
            defaultWidgetDescEn.put("proactivealerts",
                    mappingInfo.getTextDescription("monitor.common.Indicates the percentage of events moved to critical alert state"));
            defaultWidgetDescEn.put("zonemap", mappingInfo.getTextDescription("monitor.common.Displays current health of zones in geo map"));
            defaultWidgetDescEn.put("ResourceConsumptionAnalysis", mappingInfo.getTextDescription("monitor.common.Indicates the resource consumption"));
            defaultWidgetDescEn.put("CitrixReceiverAnalysis",
                    mappingInfo.getTextDescription("monitor.common.Displays citrix receiver details of chosen citrix xenapp servers"));

            defaultWidgetDescEn.put("rumUXIndexWidget",
                    mappingInfo.getTextDescription("monitor.common.Depicts RUM User experience of a RUM Component"));
            defaultWidgetDescEn.put("textWidget",
                    mappingInfo.getTextDescription("monitor.common.helps us to display the text message in the dashboard"));
            
            defaultWidgetDescEn.put("healthsummary",
                    mappingInfo.getTextDescription("monitor.common.Displays health of chosen zone/segment/service/application"));
            
           defaultWidgetDescEn.put("webSimulationWidget",
                    mappingInfo.getTextDescription("monitor.common.Depicts Web app user experience"));
          defaultWidgetDescEn.put("serverUptimeDowntimeAnalysis",
                   mappingInfo.getTextDescription("monitor.common.Displays the top 10 components with high downtime over a period"));

            List selServerTypesList = null;
            if (fromLoad) {

                String templateNameShared2 = templateSharedUserId + "_" + templateName;
                String widgetsList = custTempIniFile.getValue(templateNameShared2, "Template_Widgets");
                String testEntList = custTempIniFile.getValue(templateNameShared2, "Template_Associated_elements");

                selServerTypesList = usr.getServerTypes();

                if (!StringUtils.isNull(testEntList)) {
                    EgGroupInfo egGrp = new EgGroupInfo();

                    if ((testEntList != null) && (testEntList.indexOf(":") > 0)) {
                        String groupName = testEntList.substring(0, testEntList.indexOf(":"));
                        String testEntName = testEntList.substring(testEntList.indexOf(":") + 1);

                        if ((groupName != null) && ((groupName.equals("zone")) || (groupName.equals("segment")) || groupName.equals("service"))) {
                            ArrayList testEntNames = EgUtils.egTokenizer(testEntName, ",", false, false, false);
                            if ((testEntNames != null) && (!testEntNames.isEmpty())) {
                                for (Iterator it = testEntNames.iterator(); it.hasNext();) {
                                    String egName = (String) it.next();
                                    if (egName != null && egName.equalsIgnoreCase("ALL")) {
                                        allTypesFlag = true;
                                        break;
                                    }
                                    Vector mappedAssets = egGrp.getComponentTypes(groupName, egName);
                                    if ((mappedAssets != null) && (!mappedAssets.isEmpty())) {
                                        for (Iterator moit = mappedAssets.iterator(); moit.hasNext();) {
                                            String mapAssetName = (String) moit.next();
                                            if ((selServerTypes != null) && (!selServerTypes.contains(mapAssetName))) {
                                                selServerTypes.add(mapAssetName);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            ArrayList testEntNames = EgUtils.egTokenizer(testEntName, ",", false, false, false);
                            if ((testEntNames != null) && (!testEntNames.isEmpty())) {
                                for (Iterator it = testEntNames.iterator(); it.hasNext();) {
                                    String egName = (String) it.next();
                                    if (egName != null) {
                                        if ((egName.equalsIgnoreCase("alltypes")) || (egName.equalsIgnoreCase("all"))) {
                                            allTypesFlag = true;
                                            break;
                                        }
                                    }
                                    if (((selServerTypesList == null) || (selServerTypesList.contains(egName)))
                                            && ((selServerTypes != null) && (!selServerTypes.contains(egName)))) {
                                        selServerTypes.add(egName);
                                    }
                                }
                            }
                        }
                    }
                }

                if (!StringUtils.isNull(widgetsList)) {
                    StringTokenizer st = new StringTokenizer(widgetsList, (","));
                    String templateWidgetId = "";
                    while (st.hasMoreTokens()) {
                        String configWidget = st.nextToken();

                        templateWidgetId = custTempIniFile.getValue(templateNameShared2, configWidget);
                        if (StringUtils.isNull(templateWidgetId)) {
                            templateWidgetId = configWidget;
                        }

                        if (!StringUtils.isNull(configWidget)) {

                            if (configWidget.equalsIgnoreCase("currentalarms")) {
                                configWidget = "Alarms";
                            } else if (configWidget.equalsIgnoreCase("tierhealth")) {
                                configWidget = "TIER_HEALTH";
                            } else if (configWidget.equalsIgnoreCase("servicehealth")) {
                                configWidget = "SERVICE_HEALTH";
                            } else if (configWidget.equalsIgnoreCase("networkhealth")) {
                                configWidget = "NETWORK_HEALTH";
                            } else if (configWidget.equalsIgnoreCase("weather")) {
                                configWidget = "weather";
                            } else if (configWidget.equalsIgnoreCase("news")) {
                                configWidget = "news";
                            } else if (configWidget.equalsIgnoreCase("vmAlarmsWidget")) {
                                configWidget = "VMAlerts";
                            } else if (configWidget.equalsIgnoreCase("USEREXPERIENCE")) {
                                configWidget = "USEREXPERIENCE";
                            } else if (configWidget.equalsIgnoreCase("Citrix-USERLATENCY")) {
                                configWidget = "Citrix-USERLATENCY";
                            } else if (configWidget.equals("proactivealerts")) {
                                configWidget = "proactivealerts";
                            } else if (configWidget.equals("incidentssummary")) {
                                configWidget = "incidentssummary";
                            } else if (configWidget.equalsIgnoreCase("rumUXIndexWidget")) {
                                configWidget = "User Experience";
                            } else if (configWidget.equalsIgnoreCase("webSimulationWidget")) {
                                configWidget = "Web App Simulation";
                            }else if (configWidget.equalsIgnoreCase("healthsummary")) {
                                configWidget = "Health-Executive";
                            }else if (configWidget.equalsIgnoreCase("serverUptimeDowntimeAnalysis")) {
                                configWidget = "Top 10 components with High Downtime";
                            }
                        }

                        widgetsAssoc.put(configWidget, templateWidgetId);

                        String widgetDesc = custTempIniFile.getValue(templateNameShared2, templateWidgetId + "_Description");
                        if (!StringUtils.isNull(widgetDesc)) {
                            defaultWidgetDescEn.put(configWidget, widgetDesc);
                        }

                    }
                }

            }

            boolean allWidgetsFlag = false;
            if ((widgetFilter != null) && ((widgetFilter.equalsIgnoreCase("allwidgets")))) {
                allWidgetsFlag = true;
            }

            ArrayList usrWidgetsGroups = new ArrayList();

            String[] usrWidgetsGroupsArr = custTempIniFile.getVariables("WIDGET_GROUP_USER_MAPPING");

            String[] widgetsGroupsArr = custTempIniFile.getVariables("WIDGETS_GROUP");
            Hashtable usrWidgetsGroupsHash = new Hashtable();
            Hashtable grpWidgetsHash = new Hashtable();
            if ((widgetsGroupsArr != null) && (widgetsGroupsArr.length > 0)) {
                if(allTypesFlag == true){
                	if(selServerTypesList == null)
                		selServerTypesList = usr.getServerTypes();
                	selServerTypes=new HashSet(selServerTypesList);
                }
                
                    for (int i = 0; i < widgetsGroupsArr.length; i++) {

                        String groupName = widgetsGroupsArr[i];
                        String groupWidgets = custTempIniFile.getValue("WIDGETS_GROUP", groupName);

                        String grpOwnerName = "";
                        String grpDispName = "";
                        if ((groupName != null) && (groupName.indexOf("#") > 0)) {
                            grpOwnerName = groupName.substring(0, groupName.indexOf("#"));
                            grpDispName = groupName.substring(groupName.indexOf("#") + 1);
                        }

                        boolean enrTV = false;

                        if ((grpDispName != null) && ((grpDispName.equalsIgnoreCase("Health")) || (grpDispName.equalsIgnoreCase("Misc")))) {

                            Hashtable typeHealthWids = new Hashtable();
                            StringTokenizer stSubGroups = new StringTokenizer(groupWidgets, ",");
                            while (stSubGroups.hasMoreTokens()) {
                                String widgetName = stSubGroups.nextToken();
                                String tmpWid = widgetName;

                                if (((tmpWid != null) && ((tmpWid.equalsIgnoreCase("USEREXPERIENCE")) || (tmpWid.equalsIgnoreCase("rumUXIndexWidget"))))) {
                                    if ((selServerTypes != null) && (!selServerTypes.contains("Real_user_monitor"))) {
                                        continue;
                                    }
                                } else if (((tmpWid != null) && ((tmpWid.equalsIgnoreCase("Citrix-USERLATENCY"))))) {
                                    if ((selServerTypes != null) && (!selServerTypes.contains("Agg_Citrix_XcXenApp_server"))) {
                                        continue;
                                    }
                                } else if (((tmpWid != null) && ((tmpWid.equalsIgnoreCase("webSimulationWidget"))))) {
                                     if ((selServerTypes != null) && (!selServerTypes.contains("Generic_Emulation"))) {
                                        continue;
                                    }
                                }      

                                if (widgetName.equals("weather")) {
                                    widgetName = "Weather";
                                } else if (widgetName.equals("news")) {
                                    widgetName = "News Update";
                                } else if (widgetName.equals("NETWORK_HEALTH")) {
                                    widgetName = "Network Health";
                                } else if (widgetName.equals("SERVICE_HEALTH")) {
                                    widgetName = "Service Health";
                                } else if (widgetName.equals("TIER_HEALTH")) {
                                    widgetName = "Tier Health";
                                } else if (widgetName.equals("USEREXPERIENCE")) {
                                    widgetName = "Geo User Experience - RUM";
                                } else if (widgetName.equals("Citrix-USERLATENCY")) {
                                    widgetName = "User Experience - Citrix";
                                } else if (widgetName.equals("VMAlerts")) {
                                    widgetName = "VM Alerts";
                                } else if (widgetName.equals("proactivealerts")) {
                                    widgetName = "Pro Active Alerts";
                                } else if (widgetName.equals("incidentssummary")) {
                                    widgetName = "Incidents Summary";
                                }
                                else if (widgetName.equals("ResourceConsumptionAnalysis")) {
                                    widgetName = "Resource Consumption Analysis";
                                }
                                else if (widgetName.equals("CitrixReceiverAnalysis")) {
                                    widgetName = "Citrix Receiver Analysis";
                                }else if (widgetName.equalsIgnoreCase("rumUXIndexWidget")) {
                                    widgetName = "User Experience";
                                }else if (widgetName.equals("textWidget")) {
                                    widgetName = "Text Widget";
                                } 
                                else if (widgetName.equalsIgnoreCase("healthsummary")) {
                                    widgetName = "Health-Executive";
                                }else if (widgetName.equals("webSimulationWidget")) {
                                    widgetName = "Web App Simulation";
                                }else if (widgetName.equals("serverUptimeDowntimeAnalysis")) {
                                    widgetName = "Up/Downtime Analysis";
                                }
 
                                typeHealthWids.put(widgetName, tmpWid);

                            }
                            grpWidgetsHash.put(groupName, typeHealthWids);

                        } else if (!StringUtils.isNull(groupWidgets)) {

                            StringBuffer sbTooltip = new StringBuffer();
                            Hashtable typesHash = new Hashtable();
                            StringTokenizer stTypes = new StringTokenizer(groupWidgets, "$");
                            while (stTypes.hasMoreTokens()) {
                                Hashtable grpWidMap = new Hashtable();
                                String typeWidgets = stTypes.nextToken();

                                if (allTypesFlag == false) {
                                    enrTV = true;
                                }

                                String typeName = "";
                                ArrayList grpWidgets = new ArrayList();
                                if ((typeWidgets != null) && (typeWidgets.indexOf(":") > 0)) {
                                    typeName = typeWidgets.substring(0, typeWidgets.indexOf(":"));
                                    String allGrpWidgets = typeWidgets.substring(typeWidgets.indexOf(":") + 1);

                                    grpWidgets = EgUtils.egTokenizer(allGrpWidgets, ",", false, false, false);
                                }

                                if ((grpWidgets != null) && (!grpWidgets.isEmpty())) {

                                    for (Iterator git = grpWidgets.iterator(); git.hasNext();) {
                                        String widgetCnfName = (String) git.next();
                                        String widgetsTemp = widgetCnfName;
                                        widgetCnfName = widgetCnfName + "|GRP|" + groupName;
                                        String widgetCnfValue = custTempIniFile.getValue(grpOwnerName + "_" + typeName, widgetCnfName + "_config");
                                        StringTokenizer sth = new StringTokenizer(widgetCnfValue, ",");

                                        while (sth.hasMoreTokens()) {
                                            String cftToken = sth.nextToken();
                                            if ((cftToken != null) && (cftToken.indexOf(":") > 0)) {
                                                String csrvName = cftToken.substring(0, cftToken.indexOf(":"));
                                                if (selServerTypes != null) {
                                                    for (Iterator curTypes = selServerTypes.iterator(); curTypes.hasNext();) {
                                                        String ctServerName = (String) curTypes.next();
                                                        if (egSpecsInfo.isTestRelevantForServer(ctServerName, csrvName)) {
                                                            enrTV = true;
                                                            grpWidMap.put(widgetsTemp, widgetCnfName);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }

                                if (enrTV == true) {
                                    if ((grpWidMap != null) && (!grpWidMap.isEmpty())) {
                                        typesHash.put(typeName, grpWidMap);
                                    }
                                }
                            }

                            if ((typesHash != null) && (!typesHash.isEmpty())) {
                                grpWidgetsHash.put(groupName, typesHash);
                            }
                        }
                    }
            }

            HashSet usrMappings = new HashSet();
            if ((usrWidgetsGroupsArr != null) && (usrWidgetsGroupsArr.length > 0)) {
                String usrTGroups = custTempIniFile.getValue("WIDGET_GROUP_USER_MAPPING", templateSharedUserId);
                if (!StringUtils.isNull(usrTGroups)) {
                    usrWidgetsGroups = EgUtils.egTokenizer(usrTGroups, ",", false, false, false);
                    usrMappings = new HashSet(usrWidgetsGroups);
                }

                for (int i = 0; i < usrWidgetsGroupsArr.length; i++) {
                    String usrGrpName = usrWidgetsGroupsArr[i];

                    if ((usrGrpName != null) && (!usrGrpName.equals(templateSharedUserId))) {
                        usrTGroups = custTempIniFile.getValue("WIDGET_GROUP_USER_MAPPING", usrGrpName);
                        if (!StringUtils.isNull(usrTGroups)) {
                            StringTokenizer stUser = new StringTokenizer(usrTGroups, ",");
                            while (stUser.hasMoreTokens()) {
                                String usrIdTemp = stUser.nextToken();
                                usrWidgetsGroupsHash.put(usrIdTemp, usrGrpName);
                            }
                        }
                    }
                }
            }

            String tmpUID = "";

            int idIndex;
            String[] egBuiltInWidFixedProps = { "summaryMaximumDuration", "memory32", "cpu32", "diskReadWrite", "summaryAverageDuration" };
            JSONArray egCusoWidProps = new JSONArray();

            ArrayList keys = new ArrayList();
            if (true) {
                if ((grpWidgetsHash != null) && (!grpWidgetsHash.isEmpty())) {
                    keys.addAll(grpWidgetsHash.keySet());
                    Collections.sort(keys, String.CASE_INSENSITIVE_ORDER);
                }
            }

            TreeMap defGraphicsDetails = new TreeMap(); // Map<String, JSONObject>
            TreeMap otherWideGedtDetails = new TreeMap(); // Map<String, JSONObject>

            JSONArray defaultWidgetsArray = new JSONArray();
            JSONArray otherWidgetsArray = new JSONArray();
            int defaultZoneEntryAddedCount = 0;
            int otherZoneEntryAddedCount = 0;

            for (Iterator it = keys.iterator(); it.hasNext();) {
                String elementWid = (String) it.next();
                
                String elementWidTmp = elementWid;

                if (!allWidgetsFlag && widgetFilter != null && !widgetFilter.equalsIgnoreCase(elementWid)) 
                    continue;

                boolean defaultGrpFlag = false;

                Hashtable elemntVal = (Hashtable) grpWidgetsHash.get(elementWid);
                ArrayList grpItList = new ArrayList();
                grpItList.addAll(elemntVal.keySet());
                Collections.sort(grpItList, String.CASE_INSENSITIVE_ORDER);

                Iterator grpIt = grpItList.iterator();

                JSONObject curAyTemp = new JSONObject();

                String mappedUserName = "";

                String grpDispName = "";
                boolean readOnlyGrp = false;
                boolean healthNMiscFlag = false;

                if ((elementWidTmp != null) && (elementWidTmp.indexOf("#") > 0)) {
                    mappedUserName = elementWidTmp.substring(0, elementWidTmp.indexOf("#"));
                    grpDispName = elementWidTmp.substring(elementWidTmp.indexOf("#") + 1);
                } else {
                    grpDispName = elementWidTmp;
                }
                curAyTemp.put("grpName", grpDispName);
                if (mappedUserName == null || mappedUserName.length() == 0 || mappedUserName.equalsIgnoreCase("default")) {
                    if (grpDispName.equalsIgnoreCase("Health") || grpDispName.equalsIgnoreCase("Misc")) {
                        healthNMiscFlag = true;
                    }
                    defaultGrpFlag = true;
                }

                if (defaultGrpFlag == false && usrMappings != null && usrMappings.contains(grpDispName)) {
                    curAyTemp.put("grpIcon", "");
                    curAyTemp.put("grpOwner", mappedUserName);
                    curAyTemp.put("enableDelete", new Boolean(true));
                } else if (defaultGrpFlag == true) {
                    curAyTemp.put("grpIcon", "iconLockSmall");
                    curAyTemp.put("grpOwner", "");
                    curAyTemp.put("enableDelete", new Boolean(false));
                    readOnlyGrp = true;
                } else {

                    curAyTemp.put("grpIcon", "iconOtherUsers");
                    curAyTemp.put("grpOwner", mappedUserName);
                }

                JSONObject groupArray = new JSONObject();
                groupArray.put("displayField", grpDispName);
                groupArray.put("valueField", elementWid);

                if (healthNMiscFlag == true || defaultGrpFlag == true) {

                	if (defaultZoneEntryAddedCount == 0) {
                        JSONObject defaultGroupObj = new JSONObject();
                        defaultGroupObj.put("displayField", "All Widgets");
                        defaultGroupObj.put("valueField", "allwidgets");
                        defaultGroupArray.add(defaultGroupObj);

                        defaultZoneEntryAddedCount = 1;
                    }

                	
                    defaultGroupArray.add(groupArray);
                } else {
                	
                	if (otherZoneEntryAddedCount == 0) {
                		JSONObject otherGroupObj = new JSONObject();
                		otherGroupObj.put("displayField", "All Widgets");
                		otherGroupObj.put("valueField", "allwidgets");
                        otherGroupArray.add(otherGroupObj);
                            
                        otherZoneEntryAddedCount = 1;
                    }

                	otherGroupArray.add(groupArray);
                }

                if (healthNMiscFlag == true) {
                    while (grpIt.hasNext()) {
                        idIndex = 0;
                        String widId = (String) grpIt.next();
                        String tmpWidId = (String) elemntVal.get(widId);
                        String widgetImg = (String) chartIconNamesTable.get(tmpWidId);
                        String widgetDesc = (String) defaultWidgetDescEn.get(tmpWidId);
                        String wShortSummary = "";
                        if (sampleImageMapping != null && sampleImageMapping.containsKey(tmpWidId)) {
                            wShortSummary = (String) sampleImageMapping.get(tmpWidId);
                        }

                        JSONObject wiJSONObj = new JSONObject();
                        wiJSONObj.put("widgetname", widId);
                        wiJSONObj.put("widgetsIcon", widgetImg);

                        String searchVal = custTempIniFile.getValue("Default_Widget_Settings", (tmpWidId + "_settings"));
                        String displayValue = "";
                        if (searchVal != null && searchVal.indexOf("DisplayType:") > -1) {
                            displayValue = searchVal.substring(searchVal.indexOf("DisplayType:") + 12);
                            if (displayValue.indexOf(",") > 0) {
                                displayValue = displayValue.substring(0, displayValue.indexOf(","));
                            }
                        }
                        if (StringUtils.isNull(displayValue)) {
                            displayValue = tmpWidId;
                        }
                        wiJSONObj.put("chartType", displayValue);
                        wiJSONObj.put("blkId", tmpWidId);
                        wiJSONObj.put("widgetSampleImg", wShortSummary);
                        wiJSONObj.put("template_name", "");
                        wiJSONObj.put("shortSummary", widgetDesc);
                        if (tmpWidId != null && (tmpWidId.equals("USEREXPERIENCE") || tmpWidId.equals("Citrix-USERLATENCY"))) {
                            wiJSONObj.put("displayType", displayValue);
                            wiJSONObj.put("widgetInternalId", tmpWidId);
                        }
                        wiJSONObj.put("isReadOnly", new Boolean(true));

                        tmpUID = (String) widgetsAssoc.get(tmpWidId);
                        if (!StringUtils.isNull(tmpUID)) {
                            wiJSONObj.put("gridBtnClass", "added");
                            wiJSONObj.put("widgetId", tmpUID);

                            if (tmpWidId != null
                                    && (tmpWidId.equals("USEREXPERIENCE") || tmpWidId.equals("Citrix-USERLATENCY") || tmpWidId.equals("VMAlerts")
                                            || tmpWidId.equals("ResourceConsumptionAnalysis") || tmpWidId.equals("CitrixReceiverAnalysis") || tmpWidId
                                                .equals("textWidget"))) {
                                wiJSONObj.put("blkId", tmpUID);
                            }

                        } else {
                            wiJSONObj.put("gridBtnClass", "add");
                        }

                        if (idIndex >= 4) {
                            idIndex = 0;
                        }
                        idIndex++;
                        defGraphicsDetails.put(widId, wiJSONObj); // For Default Tab

                    }
                } else {
                    while (grpIt.hasNext()) {
                        idIndex = 0;
                        String typeName = (String) grpIt.next();
                        Hashtable typeHash = (Hashtable) elemntVal.get(typeName);
                        ArrayList typeItList = new ArrayList();
                        typeItList.addAll(typeHash.keySet());
                        Collections.sort(typeItList, String.CASE_INSENSITIVE_ORDER);

                        String tooltiptext = "";

                        if ((typeItList != null) && (!typeItList.isEmpty())) {
                            for (Iterator stit = typeItList.iterator(); stit.hasNext();) {
                                String cntKey = (String) stit.next();
                                String wVal = (String) typeHash.get(cntKey);

                                String searchValue = custTempIniFile.getValue(mappedUserName + "_" + typeName, (wVal + "_settings"));
                                String displayValue = "";
                                if (searchValue != null && searchValue.indexOf("DisplayType:") > -1) {
                                    displayValue = searchValue.substring(searchValue.indexOf("DisplayType:") + 12);
                                    if (displayValue.indexOf(",") > 0) {
                                        displayValue = displayValue.substring(0, displayValue.indexOf(","));
                                    }
                                }

                                String wDescription = "";
                                if (searchValue != null && searchValue.indexOf("Description:") > -1) {
                                    wDescription = searchValue.substring(searchValue.indexOf("Description:") + 12);
                                    if (wDescription.indexOf(",") > 0) {
                                        wDescription = wDescription.substring(0, wDescription.indexOf(","));
                                    }
                                }

                                String searchImage = "";
                                String wImage = "";
                                boolean defaultImg = false;
                                if (searchValue != null && searchValue.indexOf("Custom:") > -1) {
                                    searchImage = searchValue.substring(searchValue.indexOf("Custom:") + 7);
                                    if (searchImage.indexOf(",") > 0) {
                                        searchImage = searchImage.substring(0, searchImage.indexOf(","));
                                    }

                                    wImage = "../images/icon-library/" + mappedUserName + "/" + searchImage;
                                } else if (searchValue != null && searchValue.indexOf("Default:") > -1) {
                                    wImage = searchValue.substring(searchValue.indexOf("Default:") + 8);
                                    if (wImage.indexOf(",") > 0) {
                                        wImage = wImage.substring(0, wImage.indexOf(","));
                                    }
                                    defaultImg = true;
                                } else {
                                    wImage = "../images/" + this.selectedUISkin + "/listViewWidgetDefault.png";
                                }

                                JSONObject wiJSONObj = new JSONObject();

                                if (defaultGrpFlag == true) {
                                    wiJSONObj.put("widgetname", cntKey);
                                    wiJSONObj.put("widgetsIcon", wImage);
                                    wiJSONObj.put("chartType", displayValue);
                                    wiJSONObj.put("displayType", displayValue);
                                    wiJSONObj.put("blkId", wVal);
                                    wiJSONObj.put("widgetSampleImg", tooltiptext);

                                } else {
                                    wiJSONObj.put("widgetTitle", cntKey);
                                    wiJSONObj.put("widgetname", cntKey);
                                    wiJSONObj.put("ownerName", mappedUserName);
                                    wiJSONObj.put("widgetsIcon", wImage);
                                    wiJSONObj.put("ownerIcon", "iconOtherUsers");
                                    wiJSONObj.put("isDefaultImg", new Boolean(defaultImg));
                                    wiJSONObj.put("displayType", displayValue);
                                    wiJSONObj.put("widgetInternalId", wVal);
                                }
                                wiJSONObj.put("template_name", mappedUserName + "_" + typeName);
                               
                                wiJSONObj.put("isReadOnly", new Boolean(readOnlyGrp));
                                if (!StringUtils.isNull(wDescription)) {
                                    wiJSONObj.put("shortSummary", wDescription);
                                } else {
                                    wiJSONObj.put("shortSummary", "");
                                }

                                tmpUID = (String) widgetsAssoc.get(wVal);
                                wiJSONObj.put("widgetId", tmpUID);

                                if (!StringUtils.isNull(tmpUID)) {
                                    wiJSONObj.put("gridBtnClass", "added");
                                } else {
                                    wiJSONObj.put("gridBtnClass", "add");
                                }

                                if (idIndex >= 4) {
                                    idIndex = 0;
                                }
                                idIndex++;

                                if (defaultGrpFlag == true) {
                                    defGraphicsDetails.put((cntKey + " " + mappedUserName + "_" + typeName), wiJSONObj); // For Default Tab
                                } else {
                                    otherWideGedtDetails.put((cntKey + " " + mappedUserName + "_" + typeName), wiJSONObj); // For Other Tab

                                }
                            }
                        }
                    }

                }

            }
            if ((defGraphicsDetails != null) && (!defGraphicsDetails.isEmpty())) {
            
               Set defMapSet = (Set)defGraphicsDetails.entrySet();
               Iterator defMapIt = defMapSet.iterator();
               while (defMapIt.hasNext()) {
               Map.Entry defItem = (Map.Entry)defMapIt.next();
               if(defItem != null)
                defaultWidgetArray.add((JSONObject)defItem.getValue());
               }
            }

            if ((otherWideGedtDetails != null) && (!otherWideGedtDetails.isEmpty())) {
               Set otherMapSet = (Set)otherWideGedtDetails.entrySet();
               Iterator otherMapIt = otherMapSet.iterator();
               while (otherMapIt.hasNext()) {
               Map.Entry otherItem = (Map.Entry)otherMapIt.next();
               if(otherItem != null)
                otherWidgetArray.add((JSONObject)otherItem.getValue());
               }
            }
            widgetsDataVector.add(defaultWidgetArray);
            widgetsDataVector.add(otherWidgetArray);
            widgetsDataVector.add(defaultGroupArray);
            widgetsDataVector.add(otherGroupArray);

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return widgetsDataVector;
    }

}
