package com.zenrero.monitor;

import com.eg.EgConfigFilesSync;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgUtils;
import com.eg.IniFile;
import com.zenrero.util.StringUtils;

import jakarta.servlet.http.HttpServletRequest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class TemplateBuilderBean {
    private HttpServletRequest request = null;

    private EgMappingInfo mappingInfo = null;

    String userId = null;
    private IniFile templateINI = null;

    /**
     * Returns the available Widget Groups for a perticular User.
     */
    public JSONArray getAvailbleWidgetGrps() {
        JSONArray jsonArr = new JSONArray();

        String userIid = userId;
        IniFile customTemplateIniObj = null;
        try {
            String userPath = EgInstallInfo.getInstallDir() + "/manager/config/";
            customTemplateIniObj = new IniFile(userPath + "eg_customtemplates.ini");
            JSONObject jsonChooseGrp = new JSONObject();
            jsonChooseGrp.put("displayField", mappingInfo.getTextDescription("monitor.common.Please choose Group"));
            jsonChooseGrp.put("valueField", "-1");
            jsonArr.add(jsonChooseGrp);

            List<String> allWidgetGroups = getWidgetGrpsForUser(userIid);
            Iterator<String> it = allWidgetGroups.iterator();
            if (it != null) {
                while (it.hasNext()) {
                    JSONArray grpChildNode = new JSONArray();
                    String grpName = it.next();
                    if (grpName != null && !grpName.equals("")) {
                        grpName = grpName.trim();
                        if (grpName != null) {
                            if (grpName.equals("Health") || grpName.equals("Misc")) {
                                continue;
                            }
                        }
                        String allGrps = customTemplateIniObj.getValue("WIDGETS_GROUP", userIid + "#" + grpName);
                        if (allGrps == null || allGrps.equals("")) {
                            continue;
                        }
                        StringTokenizer groupTokens = new StringTokenizer(allGrps, "$");
                        while (groupTokens.hasMoreTokens()) {
                            String grpTk = groupTokens.nextToken();
                            if (grpTk != null && grpTk.indexOf(":") > 0) {
                                String prebuiltName = grpTk.substring(grpTk.indexOf(":") + 1);
                                String widgetId = grpTk.substring(0, grpTk.indexOf(":"));
                                if (prebuiltName != null && !prebuiltName.equals("")) {
                                    StringTokenizer prebuiltTokens = new StringTokenizer(prebuiltName, ",");
                                    while (prebuiltTokens.hasMoreTokens()) {
                                        grpChildNode.add(widgetId + "$" + prebuiltTokens.nextToken());
                                    }
                                }
                            }
                        }

                        JSONObject jsonPregrp = new JSONObject();
                        jsonPregrp.put("displayField", mappingInfo.getTextDescription("monitor.common." + grpName));
                        jsonPregrp.put("valueField", grpName);
                        if (grpChildNode != null && !grpChildNode.isEmpty()) {
                            jsonPregrp.put(grpName, grpChildNode);
                        }
                        jsonArr.add(jsonPregrp);
                    }
                }
            }
            JSONObject jsonPregrpOther = new JSONObject();
            jsonPregrpOther.put("displayField", mappingInfo.getTextDescription("monitor.common.Other"));
            jsonPregrpOther.put("valueField", "Other");
            jsonArr.add(jsonPregrpOther);

        } catch (Throwable e) {
            e.printStackTrace();

        }

        return jsonArr;
    }

    /**
     * Returns the List of Widget Groups for a Perticular User.
     */
    public List getWidgetGrpsForUser(String userId) {

        List grpsList = new ArrayList();
        IniFile customTemplateIniObj = null;
        try {
            String userPath = EgInstallInfo.getInstallDir() + "/manager/config/";
            customTemplateIniObj = new IniFile(userPath + "eg_customtemplates.ini");
            String userGrps = customTemplateIniObj.getValue("WIDGET_GROUP_USER_MAPPING", userId);
            if (userGrps == null || userGrps.equals("")) {
                return grpsList;
            }
            StringTokenizer st = new StringTokenizer(userGrps, ",");
            while (st.hasMoreTokens()) {
                String grpName = (String) st.nextToken();
                if (grpName == null || grpName.equals("")) {
                    continue;
                }
                grpsList.add(grpName.trim());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return grpsList;
    }

    /**
     * Returns the JSONObject for Each Blocks
     */
    public JSONObject getJsonDataForBlock(String profileName, String widgetName) {
        JSONObject blocksJson = new JSONObject();

        String userId = this.userId;
        ArrayList profileTk = EgUtils.egTokenizer(profileName, "|USRSEP|", false, false, false);
        if ((profileTk != null) && (profileTk.size() == 2)) {
            profileName = (String) profileTk.get(0);
            userId = (String) profileTk.get(1);
        }
        IniFile cfgIniObj = null;

        boolean isWidgetPresent = false;
        try {
            String subject = userId + "_" + profileName;

            String userPath = EgInstallInfo.getInstallDir() + "/manager/config/";
            cfgIniObj = new IniFile(userPath + "eg_customtemplates.ini");

            String widgetStr = cfgIniObj.getValue(subject, "Template_Widgets");
            if ((widgetStr != null) && (!widgetStr.equals(""))) {
                StringTokenizer tokens = new StringTokenizer(widgetStr, ",");
                while (tokens.hasMoreTokens()) {
                    String tempwidgetID = (String) tokens.nextToken();
                    if ((tempwidgetID == null) || (!tempwidgetID.equals(widgetName))) {
                        continue;
                    }
                    isWidgetPresent = true;
                    break;
                }

            }

            if (isWidgetPresent) {
                String widgetSubject = widgetName;
                String widgetConfigData = cfgIniObj.getValue(subject, widgetSubject + "_settings");
                if ((widgetConfigData != null) && (widgetConfigData.indexOf(",") > 0)) {
                    StringTokenizer configtokens = new StringTokenizer(widgetConfigData, ",");
                    while (configtokens.hasMoreTokens()) {
                        String widgetInfo = (String) configtokens.nextToken();
                        if ((widgetInfo == null)
                                || ((!widgetInfo.startsWith("Default")) && (!widgetInfo.startsWith("Custom")))) {
                            continue;
                        }
                        String iconName = widgetInfo.substring(widgetInfo.indexOf(":") + 1);
                        if ((iconName != null) && (widgetInfo.startsWith("Custom"))) {
                            blocksJson.put("imgClassname", iconName);
                        } else if ((iconName != null) && (widgetInfo.startsWith("Default"))) {
                            blocksJson.put("imgClassname", widgetInfo);
                        }

                    }
                }

                if ((widgetName != null) && (widgetName.indexOf("|GRP|") > 0)) {
                    widgetName = widgetName.substring(0, widgetName.indexOf("|GRP|"));

                }
                blocksJson.put("widgetName", widgetName);
                String widgetId = widgetName;
                if (widgetId.equalsIgnoreCase("USEREXPERIENCE")) {
                    widgetId = "Geo User Experience - RUM";
                } else if (widgetId.equalsIgnoreCase("Citrix-USERLATENCY")) {
                    widgetId = "User Experience - Citrix";
                } else if (widgetId.startsWith("ResourceConsumptionAnalysis")) {
                    widgetId = "Resource Consumption Analysis";
                } else if (widgetId.startsWith("CitrixReceiverAnalysis")) {
                    widgetId = "Citrix Receiver Analysis";
                } else if (widgetId.startsWith("healthsummary")) {
                    widgetId = "Health-Executive";
                } else if (widgetId.startsWith("serverUptimeDowntimeAnalysis")) {
                    widgetId = "Uptime / Downtime Analysis";
                } else if (widgetId.startsWith("textWidget")) {
                    String textWidgetData = cfgIniObj.getValue(subject, widgetSubject + "_textWidgetData");
                    String txtOrientation = cfgIniObj.getValue(subject, widgetSubject + "_txtOrientation");
                    String verticalComputedStyle = cfgIniObj.getValue(subject,
                            widgetSubject + "_verticalComputedStyle");
                    if (StringUtils.isNull(txtOrientation)) {
                        txtOrientation = "false";
                    }
                    if (!StringUtils.isNull(textWidgetData)) {
                        textWidgetData = StringUtils.decodeSecurityChar(textWidgetData);

                        textWidgetData = StringUtils.replace(textWidgetData, "|gt|", ">");
                        textWidgetData = StringUtils.replace(textWidgetData, "|lt|", "<");
                        textWidgetData = StringUtils.replace(textWidgetData, "|dbqt|", "\"");
                        textWidgetData = StringUtils.replace(textWidgetData, "|cma|", ",");
                        textWidgetData = StringUtils.replace(textWidgetData, "|col|", ":");
                        textWidgetData = StringUtils.replace(textWidgetData, "|scol|", ";");
                        widgetId = textWidgetData;
                    } else {
                        widgetId = "Text Widget";
                    }
                    if (!StringUtils.isNull(verticalComputedStyle)) {
                        verticalComputedStyle = StringUtils.decodeSecurityChar(verticalComputedStyle);

                        verticalComputedStyle = StringUtils.replace(verticalComputedStyle, "|opnCrlyBrct|", "{");
                        verticalComputedStyle = StringUtils.replace(verticalComputedStyle, "|closCrlBrct|", "}");
                        verticalComputedStyle = StringUtils.replace(verticalComputedStyle, "|dbqt|", "\"");
                        verticalComputedStyle = StringUtils.replace(verticalComputedStyle, "|cma|", ",");
                        verticalComputedStyle = StringUtils.replace(verticalComputedStyle, "|col|", ":");
                    }
                    blocksJson.put("verticalComputedStyle", verticalComputedStyle);
                    blocksJson.put("textWidgetData", textWidgetData);
                    blocksJson.put("txtOrientation", txtOrientation);
                }
                blocksJson.put("dispWidgetName", widgetId);

                // the internal ID keeps the full widget ID, including any |GRP| suffix
                blocksJson.put("internalID", widgetSubject);
                blocksJson.put("userName", userId);
            }

            JSONArray perUserArray = new JSONArray();
            if ((widgetStr != null) && (!widgetStr.equals(""))) {
                StringTokenizer tokens = new StringTokenizer(widgetStr, ",");
                while (tokens.hasMoreTokens()) {
                    String tempwidgetID = (String) tokens.nextToken();
                    if ((tempwidgetID != null) && (tempwidgetID.indexOf("|GRP|") > 0)) {
                        String perUserWid = tempwidgetID.substring(0, tempwidgetID.indexOf("|GRP|"));
                        String id = tempwidgetID.substring(tempwidgetID.indexOf("|GRP|") + "|GRP|".length());
                        if ((id != null) && (id.indexOf("#") > 0)) {
                            id = id.substring(0, id.indexOf("#"));
                            if ((id != null) && (id.equals(userId))) {
                                perUserArray.add(perUserWid);
                            }
                        }
                    } else {
                        perUserArray.add(tempwidgetID);
                    }
                }

            }
            if ((perUserArray != null) && (!perUserArray.isEmpty())) {
                blocksJson.put("widgetsForUserArr", perUserArray);
            }
        } catch (Throwable e) {
            e.printStackTrace();

        }
        return blocksJson;
    }

    /**
     * Deletes the Key for a giving subject
     */
    public boolean deletevaleForsubject(String subject, String key) {

        createCustomTemplateIniObject();
        try {
            if ((subject != null) && (key != null)) {
                templateINI.deleteValue(subject, key);
            }
        } catch (Throwable e) {
            e.printStackTrace();

        } finally {
            templateINI.saveFile(true);
            EgConfigFilesSync.releaseInstance(templateINI);
        }

        return true;
    }

    /**
     * returns Maximum number of the blocks.
     */
    public JSONObject getMaxblocksForTemplate() {
        JSONObject blocksJson = new JSONObject();

        String profileName = request.getParameter("profileName");
        if (!StringUtils.isNull(profileName)) {
            profileName = StringUtils.decodeSecurityChar(profileName);
        }
        blocksJson.put("profileName", profileName);

        String userId = this.userId;
        ArrayList profileTk = EgUtils.egTokenizer(profileName, "|USRSEP|", false, false, false);
        boolean perUser = false;
        if ((profileTk != null) && (profileTk.size() == 2)) {
            perUser = true;
            profileName = (String) profileTk.get(0);
            userId = (String) profileTk.get(1);
        }
        IniFile cfgIniObj = null;

        try {
            String userPath = EgInstallInfo.getInstallDir() + "/manager/config/";
            cfgIniObj = new IniFile(userPath + "eg_customtemplates.ini");

            String subject = userId + "_" + profileName;
            String key = "Template_Layout_style";

            String styleName = cfgIniObj.getValue(subject, key);
            if ((styleName == null) || (styleName.equals(""))) {
                return blocksJson;
            }
            int maxBlocksCount = 0;
            String style = null;
            if (styleName.indexOf(":") > 0) {
                style = styleName.substring(styleName.indexOf(":") + 1);
                styleName = styleName.substring(0, styleName.indexOf(":"));
                maxBlocksCount = Integer.parseInt(style);
                blocksJson.put("maxWidgetsForTemplate", String.valueOf(maxBlocksCount));
            }
            key = "layoutConfig";

            String layoutConfig = cfgIniObj.getValue(subject, key);
            if (!StringUtils.isNull(layoutConfig)) {
                int usedBlocksCount = 0;
                int maxBlockId = 0;
                StringTokenizer tokens = new StringTokenizer(layoutConfig, "|");
                while (tokens.hasMoreTokens()) {
                    String token = (String) tokens.nextToken();
                    String blockStr = token.substring(0, token.indexOf(":"));
                    if ((blockStr != null) && blockStr.endsWith("_widget")) {
                        blockStr = blockStr.substring(0, blockStr.indexOf("_widget"));
                    }
                    int number = Integer.parseInt(blockStr.substring(blockStr.indexOf("block") + "block".length()));
                    if (number > maxBlockId) {
                        maxBlockId = number;
                    }
                    usedBlocksCount++;
                }
                int temp = 0;
                if ((maxBlocksCount > 0) && (maxBlocksCount > usedBlocksCount)) {
                    temp = maxBlocksCount - usedBlocksCount;
                    maxBlockId = maxBlockId + temp;
                }
                blocksJson.put("maxBlockId", String.valueOf(maxBlockId));

            }
        } catch (Throwable e) {
            e.printStackTrace();

        }

        return blocksJson;
    }

    /**
     * Returns Dashboard Data for a Gievn User with WidgetGroup
     */
    public JSONObject getWidgetGalleryData(String userId, boolean isPerUser) {
        return getWidgetGalleryData(userId, isPerUser, request.getParameter("widgetGrp"));

    }

    public JSONObject getWidgetGalleryData(String userId, boolean isPerUser, String widgetGrp) {
        JSONObject widgetGalleryData = new JSONObject();

        try {
            String widgetGrpName = "allwidgets";
            if (!StringUtils.isNull(widgetGrp)) {
                widgetGrpName = widgetGrp;
            }
            List widgetGalleryList = getWidgetsLibraryData(widgetGrpName, userId, isPerUser);
            JSONArray widgetGalleryDataArr = (JSONArray) widgetGalleryList.get(0);
            JSONArray myWidgetDataArr = (JSONArray) widgetGalleryList.get(1);
            JSONArray preWidgetCombosArr = (JSONArray) widgetGalleryList.get(2);
            JSONArray myWidgetGrpDataArr = (JSONArray) widgetGalleryList.get(3);
            widgetGalleryData.put("widgetgallerydata", widgetGalleryDataArr);
            widgetGalleryData.put("mywidgetdata", myWidgetDataArr);
            if ((myWidgetDataArr != null) && (myWidgetDataArr.isEmpty())) {
                widgetGalleryData.put("errorMsg", "Please configure a widget");
            }
            widgetGalleryData.put("preBuiltWidgetGrpComboOpts", preWidgetCombosArr);
            widgetGalleryData.put("myWidgetGrpComboGrpOpts", myWidgetGrpDataArr);
        } catch (Throwable e) {
            e.printStackTrace();

        }

        return widgetGalleryData;
    }

}
