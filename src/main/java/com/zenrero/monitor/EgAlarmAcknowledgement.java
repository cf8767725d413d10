package com.zenrero.monitor;

import com.eg.EgAlarmTable;
import com.eg.EgDateInfo;
import com.eg.EgDbAdapterTypeUI;
import com.eg.EgDbInfo;
import com.eg.EgDiscInfo;
import com.eg.EgDiscInfoHelper;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgTTMail;
import com.eg.EgTablesInfo;
import com.eg.EgURLDecoder;
import com.eg.IniFile;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.EgUserRole;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.admin.AuditLogThread;
import com.zenrero.ini.IniUI;
import com.zenrero.monitor.alarms.EgEventIDRetrieve;
import com.zenrero.util.DateTimeTokenizer;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterUI;
import zenrero.reporter.ErUserData;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Builds the acknowledge / unacknowledge / delete screens for current alarms
 * and records acknowledgements together with their audit log entries.
 */
public class EgAlarmAcknowledgement {

    private IniFile egUI = null;
    private IniUI ui = IniUI.getInstance();
    private boolean isDouble = EgDbInfo.doubleByteEnabled;
    private EgUserRole userRole = null;
    private EgDiscInfoHelper discInfoHelper = null;
    EgDiscInfo discInfo = new EgDiscInfo("manager");
    private EgMappingInfo mappingInfo = null;
    private HttpServletRequest request = null;
    private HttpSession session = null;
    private User user = null;
    private String thisLanguage = null;
    EgTablesInfo tablesInfo = null;
    private String fromMobile = "";
    private boolean isMobileCall = false;
    private String uname = null;
    private List userVMs = new LinkedList();
    private boolean hasVMs = false;
    private String currentDateFormat = null;

    public EgAlarmAcknowledgement(HttpServletRequest request) {
        this.request = request;
        this.session = request.getSession(false);
        this.discInfoHelper = new EgDiscInfoHelper();
        this.tablesInfo = new EgTablesInfo("manager");
        UserRegistry registry = UserRegistry.getInstance();
        uname = request.getParameter("uname");
        fromMobile = request.getParameter("fromMobile");
        if (fromMobile != null && fromMobile.equals("yes")) {
            ErUserData userData = new ErUserData(uname, false);
            if (userData != null) {
                user = userData.usr;
                if (user == null) {
                    user = userData.getUser(uname);
                }
            }
            isMobileCall = true;
        } else {
            isMobileCall = false;
            user = registry.getUser(session.getId());
        }

        userRole = EgUserRole.getRoleObject(user.getLoginType());
        thisLanguage = ui.getDefaultLanguage();
        if(user!=null){
            String userlang = user.getLanguage();
            if(userlang!=null && !userlang.equalsIgnoreCase("NULL"))
                thisLanguage = userlang;
            if (!userRole.hasAllComponentAccess()) {
                userVMs = user.getOnlyVMs();
                if (userVMs != null && userVMs.size() > 0) {
                    hasVMs = true;
                }
            }
        }
        mappingInfo = new EgMappingInfo(thisLanguage);
        String uiFile = "eg_ui.ini";
        String configDir = EgInstallInfo.getInstallDir() + "/" + "manager/config/";
        IniFile uiIni = new IniFile(configDir + uiFile);
        currentDateFormat = uiIni.getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");
    }

    //Method for getting Current Alarm Acknowledgement data.
    public String getCurrentAlarmsAcknowledgementData(){
        JSONObject root = new JSONObject();
        JSONObject root1 = new JSONObject();
        JSONObject outerparams = new JSONObject();
        JSONObject outerlabels = new JSONObject();
        JSONObject lables = new JSONObject();

        try {

            boolean allCompAccess = userRole.hasAllComponentAccess();
            List allowedSvrsList = new LinkedList();
            if (!allCompAccess) {
                allowedSvrsList = user.getServers(false);
                if (allowedSvrsList != null && allowedSvrsList.size() > 0) {
                    List clusteredSvrsList = new LinkedList();
                    for (int i = 0; i < allowedSvrsList.size(); i++) {
                        String svrStr = (String) allowedSvrsList.get(i);
                        if (svrStr != null && !svrStr.endsWith(":NULL")) {
                            StringTokenizer stx = new StringTokenizer(svrStr, ":");
                            String svrNameOG = stx.nextToken();
                            String svrPort = stx.nextToken();
                            if (svrNameOG != null && svrPort != null && svrNameOG.trim().length() > 0 && svrPort.trim().length() > 0) {
                                clusteredSvrsList.add(svrNameOG + ":" + svrPort + ":NULL");
                            }
                        }
                    }
                    if (clusteredSvrsList != null && clusteredSvrsList.size() > 0) {
                        allowedSvrsList.addAll(clusteredSvrsList);
                    }
                }
            }

            String ackorDelTitle = request.getParameter("ackorDelTitle");

            if (ackorDelTitle != null && ackorDelTitle.length()>0 && ackorDelTitle.equalsIgnoreCase("Acknowledge")) {
                if (EgInstallInfo.isSuperManager) {
                    outerparams.put("pageTitle", mappingInfo.getTextDescription("monitor.currentAlarms.Acknowledge - eG SuperManager"));
                } else {
                    outerparams.put("pageTitle", mappingInfo.getTextDescription("monitor.currentAlarms.Acknowledge - eG Manager"));
                }
            } else if (ackorDelTitle != null && ackorDelTitle.length()>0 && ackorDelTitle.equalsIgnoreCase("Delete Alarm")) {
                if (EgInstallInfo.isSuperManager) {
                    outerparams.put("pageTitle", mappingInfo.getTextDescription("monitor.currentAlarms.Delete Alarm - eG SuperManager"));
                } else {
                    outerparams.put("pageTitle", mappingInfo.getTextDescription("monitor.currentAlarms.Delete Alarm - eG Manager"));
                }
            }

            String uiFile = "eg_ui.ini";
            String configDir = EgInstallInfo.getInstallDir() + "/" + "manager/config/";
            IniFile uiIni = new IniFile(configDir + uiFile);
            String allowDeletionDesc = uiIni.getValue("ALARMS", "allowDeletionOfAlertsForDescriptors");
            String allowDeletionEvents = uiIni.getValue("ALARMS", "allowDeletionOfAlertsForEvent");
            int allowDeletionDescFlag = 0;
            if (allowDeletionDesc != null && (allowDeletionDesc.equalsIgnoreCase("true") || allowDeletionDesc.equalsIgnoreCase("yes"))) {
                allowDeletionDescFlag = 1;
            }
            int allowDeletionEventsFlag = 0;
            if (allowDeletionEvents != null && (allowDeletionEvents.equalsIgnoreCase("true") || allowDeletionEvents.equalsIgnoreCase("yes"))) {
                allowDeletionEventsFlag = 1;
            }
            String key = "";
            // Acknowledging user
            String userAck = "";
            // Acknowledging message
            String illegalDesc = "";
            String userid = request.getParameter("userID");
            String uname = null;
            if (user != null) {
                uname = user.getLoginID();
            }
            if (isMobileCall) {
                if (this.uname != null && this.uname.indexOf("/Grp/") != -1) {
                    userid = this.uname;
                } else {
                    userid = uname;
                }
            }
            String alarmsId = request.getParameter("alarmID");
            String alarmsDesc = "";
            if (alarmsId != null) {
                alarmsDesc = getAckAlarmsDesc(alarmsId, hasVMs);
            }
            UserRegistry ur = UserRegistry.getInstance();
            User loggedInUser = ur.getUserByName(userid);
            String measure1 = "";
            String ackorDelAlarmDb = request.getParameter("ackdelAlarmDb");
            String ackAlarmDB = request.getParameter("ackAlarmDB");
            String ackAlarmIDs = request.getParameter("ackAlarmIDs");
            String deleteSelectedInfos = StringUtils.decodeSecurityChar(request.getParameter("deleteSelectedInfos"));
            boolean isSelectedAlarm = false;
            ArrayList selectedInfosArray = null;
            if (deleteSelectedInfos != null && deleteSelectedInfos.trim().length() > 0) {
                deleteSelectedInfos = StringUtils.replace(deleteSelectedInfos, "*", "+");
                isSelectedAlarm = true;
                selectedInfosArray = StringUtils.egTokenizer(deleteSelectedInfos, "^^", true, false, true);
            }
            boolean isVM = false;
            String compNameStr = "";
            String layer1 = "";
            StringTokenizer tokenizer = new StringTokenizer(alarmsDesc, "^^");
            String compType = "";
            String compName = "";
            StringBuffer leidsName = new StringBuffer();
            StringBuffer leidsCompTypes = new StringBuffer();
            String info1 = "";
            String test1 = "";
            int j = 0;
            String eventName = "";
            int deleteVMFlag = 0;
            int deleteComponentFlag = 0;
            ArrayList allLeidsTest = new ArrayList();
            ArrayList allLeidArr = new ArrayList();
            ArrayList allDescLeidArr = new ArrayList();
            Hashtable leidsCategoryNames = new Hashtable();
            Hashtable allTestLeids = new Hashtable();
            ArrayList alertArr = new ArrayList();
            Hashtable alertLeids = new Hashtable();
            ArrayList alertArrFilter = new ArrayList();
            Hashtable leidMeasureCategory = new Hashtable();

            if (ackAlarmIDs != null && ackAlarmIDs.trim().length() > 0) {
                ArrayList ackAlarmIDsArr = StringUtils.egTokenizer(ackAlarmIDs, "^^", true, false, true);
                if (ackAlarmIDsArr != null && ackAlarmIDsArr.size() > 0) {
                    String ackAlarmIDVM = (String) ackAlarmIDsArr.get(0);
                    isVM = Boolean.valueOf(ackAlarmIDVM).booleanValue();
                }
            }
            while (tokenizer.hasMoreTokens()) {
                j++;
                String desc = tokenizer.nextToken();
                if (desc != null) {
                    desc = StringUtils.decodeSecurityChar(StringUtils.replace(desc, "|hash|", "#"));
                }
                String eventId = desc.substring(0, desc.indexOf("$"));
                String desc1 = desc.substring(desc.indexOf("$") + 1);
                String desc12;
                if (isVM) {
                    desc12 = desc1.substring(0, desc1.lastIndexOf("~"));
                    eventName = desc12.substring(desc12.lastIndexOf("~") + 1);
                    deleteVMFlag = 1;
                } else {
                    deleteComponentFlag = 1;
                }
                if (eventName != null) {
                    eventName = StringUtils.decodeSecurityChar(eventName);
                }
                ArrayList leidsDelArr = new ArrayList();
                if ((allowDeletionDescFlag != 0 || isSelectedAlarm) && desc1 != null && ackorDelAlarmDb != null && ackorDelAlarmDb.equalsIgnoreCase("Delete Alarm")) {
                    leidsDelArr = StringUtils.egTokenizer(desc1, "~", true, false, true);
                }
                if ((allowDeletionDescFlag != 0 || isSelectedAlarm) && leidsDelArr != null && leidsDelArr.size() >= 5 && ackorDelAlarmDb != null && ackorDelAlarmDb.equalsIgnoreCase("Delete Alarm")) {
                    String dName = (String) leidsDelArr.get(0);
                    String dType = (String) leidsDelArr.get(1);
                    String dLayer = (String) leidsDelArr.get(2);
                    String dDesc = (String) leidsDelArr.get(3);
                    String dErrorInfo = (String) leidsDelArr.get(4);
                    if (dDesc != null && dDesc.length() > 0) {
                        ArrayList dDescArr = new ArrayList();
                        if (dDesc != null) {
                            dDescArr = StringUtils.egTokenizer(dDesc, ",", true, false, true);
                        }
                        if (dDescArr != null && dDescArr.size() > 0) {
                            for (int k = 0; k < dDescArr.size(); k++) {
                                String leid = (String) dDescArr.get(k);
                                if (leid == null || leid.length() <= 0) {
                                    continue;
                                }
                                if (isSelectedAlarm && !selectedInfosArray.contains(leid)) {
                                    continue;
                                }
                                ArrayList leidArr = new ArrayList();
                                if (leid != null) {
                                    leidArr = StringUtils.egTokenizer(leid, "|", true, false, true);
                                }
                                if (leidArr != null && leidArr.size() >= 5) {
                                    String leidObject = (String) leidArr.get(0);
                                    String leidDesc = (String) leidArr.get(1);
                                    String leidCategory = (String) leidArr.get(2);
                                    String leidCatTime = (String) leidArr.get(3);
                                    String lockFlag = (String) leidArr.get(4);
                                    Hashtable delAlertMsg = new Hashtable();
                                    delAlertMsg.put("$componentType", mappingInfo.getComponentTypeDescription(dType));
                                    if (dName != null && dName.endsWith(":NULL")) {
                                        delAlertMsg.put("$componentName", dName.substring(0, dName.indexOf(":NULL")));
                                    } else {
                                        delAlertMsg.put("$componentName", dName);
                                    }
                                    delAlertMsg.put("hasVMs", new Boolean(isVM));
                                    delAlertMsg.put("appendTag", new Boolean(false));
                                    String aMA = "";
                                    String aMAPlus = "";
                                    String leidCatTimeSet = leidDesc;
                                    if (leidDesc != null && leidDesc.trim().length() == 1 && leidDesc.equals("+")) {
                                        leidCatTimeSet = "";
                                    } else if (leidDesc != null && leidDesc.trim().length() > 1) {
                                        if (leidCatTimeSet != null && leidCatTimeSet.startsWith("+")) {
                                            leidCatTimeSet = leidCatTimeSet.substring(1);
                                        }
                                    }
                                    if (leidCatTimeSet != null && !leidCatTimeSet.equals("+")) {
                                        delAlertMsg.put("$info", leidCatTimeSet.startsWith("+")?leidCatTimeSet.substring(1):leidCatTimeSet);
                                    }
                                    if (dType != null && dType.endsWith("_ex")) {
                                        aMA = tablesInfo.getMeasureAlert(leidCategory + ":" + leidCatTime, leidCatTimeSet, thisLanguage);
                                    } else if (leidCatTimeSet != null && leidCatTimeSet.trim().length() > 0) {
                                        aMA = mappingInfo.getMeasureAlert(leidCategory + ":" + leidCatTime, delAlertMsg);
                                        boolean flag = false;
                                        if (aMA != null && aMA.indexOf("~!~") != -1) {
                                            flag = Boolean.parseBoolean(aMA.substring(aMA.indexOf("~!~") + 3));
                                            aMA = aMA.substring(0, aMA.indexOf("~!~"));
                                        }
                                        if (!flag) {
                                            aMA += " {" + leidCatTimeSet + "}";
                                        }
                                    } else {
                                        aMA = mappingInfo.getMeasureAlert(leidCategory + ":" + leidCatTime, delAlertMsg);
                                        if (aMA != null && aMA.indexOf("~!~") != -1) {
                                            aMA = aMA.substring(0, aMA.indexOf("~!~"));
                                        }
                                    }
                                    if (dType != null && dType.endsWith("_ex")) {
                                        aMAPlus = tablesInfo.getMeasureAlert(leidCategory + ":" + leidCatTime, "", thisLanguage);
                                    } else {
                                        aMAPlus = mappingInfo.getMeasureAlert(leidCategory + ":" + leidCatTime, delAlertMsg);
                                        if (aMAPlus != null && aMAPlus.indexOf("~!~") != -1) {
                                            aMAPlus = aMAPlus.substring(0, aMAPlus.indexOf("~!~"));
                                        }
                                    }
                                    if (allLeidsTest != null) {
                                        if (leidCategory != null) {
                                            if (!allLeidsTest.contains(leidCategory)) {
                                                allLeidsTest.add(leidCategory);
                                            }
                                        }
                                    }
                                    if (alertArr != null) {
                                        if (aMA != null) {
                                            if (!alertArr.contains(aMA)) {
                                                alertArr.add(aMA);
                                            }
                                        }
                                    }
                                    if (alertArrFilter != null) {
                                        if (aMAPlus != null) {
                                            if (!alertArrFilter.contains(aMAPlus)) {
                                                alertArrFilter.add(aMAPlus);
                                            }
                                        }
                                    }
                                    if (alertLeids.containsKey(aMA)) {
                                        ArrayList alertLeidsArr = (ArrayList) alertLeids.get(aMA);
                                        if (alertLeidsArr == null) {
                                            alertLeidsArr = new ArrayList();
                                        }
                                        alertLeidsArr.add(leid);
                                        alertLeids.put(aMA, alertLeidsArr);
                                    } else {
                                        ArrayList alertLeidsArr = new ArrayList();
                                        alertLeidsArr.add(leid);
                                        alertLeids.put(aMA, alertLeidsArr);
                                    }
                                    if (leidMeasureCategory.containsKey(aMA)) {
                                        ArrayList leidCategoryName = (ArrayList) leidMeasureCategory.get(aMA);
                                        if (leidCategoryName == null) {
                                            leidCategoryName = new ArrayList();
                                        }
                                        leidCategoryName.add(leid);
                                        leidCategoryName.add(aMAPlus);
                                        if (leidDesc != null && leidDesc.trim().length() == 1 && leidDesc.equals("+")) {
                                            if (leidCategoryName != null) {
                                                if (leidCategory != null) {
                                                    if (!leidCategoryName.contains(leidCategory)) {
                                                        leidCategoryName.add(leidCategory);
                                                    }
                                                }
                                            }
                                        } else if (leidDesc != null && leidDesc.trim().length() > 1) {
                                            if (leidCategoryName != null) {
                                                if (leidDesc != null) {
                                                    if (!leidCategoryName.contains(leidDesc)) {
                                                        leidCategoryName.add(leidDesc);
                                                    }
                                                }
                                            }
                                        }
                                        leidMeasureCategory.put(aMA, leidCategoryName);
                                    } else {
                                        ArrayList leidCategoryName = new ArrayList();
                                        leidCategoryName.add(leid);
                                        leidCategoryName.add(aMAPlus);
                                        if (leidDesc != null && leidDesc.trim().length() == 1 && leidDesc.equals("+")) {
                                            if (leidCategoryName != null) {
                                                if (leidCategory != null) {
                                                    if (!leidCategoryName.contains(leidCategory)) {
                                                        leidCategoryName.add(leidCategory);
                                                    }
                                                }
                                            }
                                        } else if (leidDesc != null && leidDesc.trim().length() > 1) {
                                            if (leidCategoryName != null) {
                                                if (leidDesc != null) {
                                                    if (!leidCategoryName.contains(leidDesc)) {
                                                        leidCategoryName.add(leidDesc);
                                                    }
                                                }
                                            }
                                        }
                                        leidMeasureCategory.put(aMA, leidCategoryName);
                                    }
                                    if (leidDesc != null && leidDesc.trim().length() == 1 && leidDesc.equals("+")) {
                                        if (allDescLeidArr != null) {
                                            if (leidCategory != null) {
                                                if (!allDescLeidArr.contains(leidCategory)) {
                                                    allDescLeidArr.add(leidCategory);
                                                }
                                            }
                                        }
                                        if (allTestLeids.containsKey(leidCategory)) {
                                            ArrayList leidCategoryName = (ArrayList) allTestLeids.get(leidCategory);
                                            if (leidCategoryName == null) {
                                                leidCategoryName = new ArrayList();
                                            }
                                            leidCategoryName.add(leid);
                                            allTestLeids.put(leidCategory, leidCategoryName);
                                        } else {
                                            ArrayList leidCategoryName = new ArrayList();
                                            leidCategoryName.add(leid);
                                            allTestLeids.put(leidCategory, leidCategoryName);
                                        }
                                    } else if (leidDesc != null && leidDesc.trim().length() > 1) {
                                        if (allLeidArr != null) {
                                            if (leidDesc != null) {
                                                if (!allLeidArr.contains(leidDesc)) {
                                                    allLeidArr.add(leidDesc);
                                                }
                                            }
                                        }
                                        if (leidsCategoryNames.containsKey(leidDesc)) {
                                            ArrayList leidCategoryName = (ArrayList) leidsCategoryNames.get(leidDesc);
                                            if (leidCategoryName == null) {
                                                leidCategoryName = new ArrayList();
                                            }
                                            leidCategoryName.add(leid);
                                            leidsCategoryNames.put(leidDesc, leidCategoryName);
                                        } else {
                                            ArrayList leidCategoryName = new ArrayList();
                                            leidCategoryName.add(leid);
                                            leidsCategoryNames.put(leidDesc, leidCategoryName);
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
                StringTokenizer tokenizer1 = new StringTokenizer(desc1, "|");
                String tokenizer1Count = tokenizer1.nextToken();
                StringTokenizer tokenizer2 = new StringTokenizer(tokenizer1Count, "~");
                String compList = tokenizer2.nextToken();
                if (compList != null && compList.startsWith("#")) {
                    compList = compList.substring(compList.indexOf("#") + 1, compList.length());
                }
                String hostName = compList.substring(0, compList.indexOf(":"));
                String compList1 = compList.substring(compList.indexOf(":") + 1);
                String compNickName = compList1.substring(0, compList1.indexOf(":"));
                String compInstanceName = compList1.substring(compList1.indexOf(":") + 1);
                String nickName = hostName;
                if (!compNickName.equals("NULL")) {
                    nickName = nickName + ":" + compNickName;
                }
                compName = nickName + ":" + compInstanceName;
                if (compName.endsWith(":")) {
                    compName = compName.substring(0, compName.lastIndexOf(":"));
                }
                if (compName.indexOf("/") > -1) {
                    StringTokenizer tokens = new StringTokenizer(compName, "/");
                    while (tokens.hasMoreTokens()) {
                        String nextToken = tokens.nextToken();
                        String part = nextToken.substring(0, nextToken.indexOf(":"));
                        compNameStr += part + "/";
                    }
                    compName = compNameStr;
                }

                if (compName != null && compName.indexOf("/") > -1 && compName.endsWith("/")) {
                    compName = compName.substring(0, compName.length() - 1);
                }
                String compType1 = tokenizer2.nextToken();
                String leidOBJ = tokenizer2.nextToken();
                String leidDescription = tokenizer1.nextToken();
                String leidAlert = tokenizer1.nextToken();
                String leidCatTime = tokenizer1.nextToken();
                if (j == 1) {
                    layer1 = leidOBJ;
                    info1 = leidDescription;
                    test1 = leidAlert;
                    measure1 = leidCatTime;
                }
                tokenizer2.nextToken();

                if (compType1 != null && compType1.equals("Host_system")) {
                    compType = discInfoHelper.getCompTypeForHostSystem(compType1, compName, leidAlert, allCompAccess, mappingInfo, allowedSvrsList);
                } else {
                    compType = mappingInfo.getComponentTypeDescription(compType1);
                }
                if (isVM) {
                    String str = info1;
                    if (str.startsWith("+")) {
                        str = str.substring(1);
                    }
                    if (str.indexOf(":") > -1) {
                        str = str.substring(0, str.indexOf(":"));
                    }
                    compName = str;
                }
                if (isVM) {
                    compType = mappingInfo.getComponentTypeDescription("VM");
                }
                leidsCompTypes.append(compType + ",");
            }
            leidsName.append(compName + ", ");

            String compNamesAll = leidsName.toString();
            String compTypes = leidsCompTypes.toString();

            if (compNamesAll != null && compNamesAll.trim().endsWith(",")) {
                compNamesAll = compNamesAll.substring(0, compNamesAll.trim().length() - 1);
            }
            if (compTypes != null && compTypes.trim().endsWith(",")) {
                compTypes = compTypes.substring(0, compTypes.trim().length() - 1);
            }
            int acknowledgementFlag = 0;
            int allowAcknowledgement = 0;
            int acknowledgedFlag = 0;
            int notAcknowledgedFlag = 0;
            boolean acknowledgeAllowed;
            if (EgInstallInfo.isSuperManager && loggedInUser == null) {
                if (user != null) {
                    acknowledgeAllowed = user.isAcknowledgeAllowed();
                } else {
                    acknowledgeAllowed = loggedInUser.isAcknowledgeAllowed();
                }
            } else {
                acknowledgeAllowed = loggedInUser.isAcknowledgeAllowed();
            }
            Hashtable ack_unack;
            Hashtable eventids = new Hashtable();

            if (isVM) {
                ack_unack = EgAlarmTable.getAllUsersAckVMAlarms();
                eventids = EgEventIDRetrieve.eventAlarms;
            } else {
                ack_unack = EgAlarmTable.getAllUsersAckAlarms();
            }

            String userName = userid;
            if (userName != null && userName.indexOf("^") != -1) {
                String user = uiIni.getValue("DBUSER_USER_MAP", userName);
                if (user != null && user.length() > 0) {
                    userName = user;
                }
            }

            String description = "";
            if (ack_unack != null && !ack_unack.isEmpty()) {
                Enumeration itr = ack_unack.keys();
                while (itr.hasMoreElements()) {
                    String name = (String) itr.nextElement();
                    Hashtable Ack_Unack_Alarms_List = (Hashtable) ack_unack.get(userName);
                    if (isVM) {
                        if (eventids != null && eventids.size() > 0) {
                            Enumeration itr1 = eventids.keys();
                            while (itr1.hasMoreElements()) {
                                String event = (String) itr1.nextElement();
                                String eventId1 = (String) eventids.get(event);
                                if (eventId1.equals(eventName) && Ack_Unack_Alarms_List != null && Ack_Unack_Alarms_List.containsKey(event)) {
                                    String eventkey = (String) Ack_Unack_Alarms_List.get(event);
                                    description = eventkey;
                                    key = name + "~$~" + eventkey + "~$~" + event;
                                    break;
                                }
                            }
                        }
                    } else if (Ack_Unack_Alarms_List != null && Ack_Unack_Alarms_List.containsKey(alarmsId)) {
                        String eventkey = (String) Ack_Unack_Alarms_List.get(alarmsId);
                        description = eventkey;
                        key = name + "~$~" + eventkey + "~$~" + alarmsId;
                        break;
                    }
                }
            }

            if (key != null && !key.equals("")) {
                StringTokenizer stdesc = new StringTokenizer(key, "~$~");
                userAck = stdesc.nextToken();
                illegalDesc = description;
                if (illegalDesc.indexOf("=") != -1) {
                    illegalDesc = illegalDesc.substring(0, illegalDesc.indexOf("="));
                }
                stdesc.nextToken();
                acknowledgementFlag = 1;
                allowAcknowledgement = 1;
                acknowledgedFlag = 1;
            } else {
                acknowledgementFlag = 1;
                allowAcknowledgement = 1;
                notAcknowledgedFlag = 1;
            }

            outerlabels.put("userAck", userAck);
            outerlabels.put("userId", userid);
            outerlabels.put("alarmId", alarmsId);
            outerlabels.put("ackAlarmIDs", alarmsDesc);
            outerlabels.put("ackdelAlarmDb", ackorDelAlarmDb);
            outerlabels.put("ackAlarmDB", ackAlarmDB);

            lables.put("monitor.common.Component Type(s)",mappingInfo.getTextDescription("monitor.common.Component Type(s)"));
            lables.put("monitor.common.Description",mappingInfo.getTextDescription("monitor.common.Description"));
            lables.put("monitor.common.Layer",mappingInfo.getTextDescription("monitor.common.Layer"));
            lables.put("monitor.common.Submit",mappingInfo.getTextDescription("monitor.common.Submit"));
            lables.put("monitor.current.Clear",mappingInfo.getTextDescription("monitor.current.Clear"));
            lables.put("monitor.current.Unacknowledge",mappingInfo.getTextDescription("monitor.current.Unacknowledge"));
            outerparams.put("selectedCompType",compTypes);

            String compSt = mappingInfo.getTextDescription("monitor.common.Component Name(s)");
            if (ackAlarmDB != null && (ackAlarmDB.equalsIgnoreCase("Acknowledge") || ackAlarmDB.equalsIgnoreCase("Unacknowledge"))) {
                outerlabels.put("alarmAckEvent", "AckOrUnack");
                if (isVM) {
                    compSt = mappingInfo.getTextDescription("monitor.common.VM Name(s)");
                }
                if (ackAlarmDB.equalsIgnoreCase("Unacknowledge")) {
                    if (EgInstallInfo.isSuperManager) {
                        outerparams.put("pageTitle", mappingInfo.getTextDescription("monitor.common.UnAcknowledge - eG SuperManager"));
                    } else {
                        outerparams.put("pageTitle", mappingInfo.getTextDescription("monitor.common.UnAcknowledge - eG Manager"));
                    }
                }
            }
            if (ackorDelAlarmDb != null && ackorDelAlarmDb.equalsIgnoreCase("Delete Alarm")) {
                outerlabels.put("alarmAckEvent", "Delete_Alarm");
                if (deleteVMFlag != 0 && deleteComponentFlag != 0) {
                    compSt = mappingInfo.getTextDescription("monitor.common.Component Name/VM Name(s)");
                } else if (deleteVMFlag != 0 && deleteComponentFlag == 0) {
                    compSt = mappingInfo.getTextDescription("monitor.common.VM Name(s)");
                } else if (deleteVMFlag == 0 && deleteComponentFlag != 0) {
                    compSt = mappingInfo.getTextDescription("monitor.common.Component Name(s)");
                }
            }
            lables.put("compLbl",compSt);

            if (compNamesAll != null && compNamesAll.length() > 0) {
                outerparams.put("selectedComp",compNamesAll);
            }
            if ((allowDeletionDescFlag != 0 || isSelectedAlarm) && ackorDelAlarmDb != null && ackorDelAlarmDb.equalsIgnoreCase("Delete Alarm")) {
                outerparams.put("description", "NO");
            } else {
                Hashtable alertMsg = new Hashtable();
                String aMsg = "";
                alertMsg.put("$componentType", compType);
                alertMsg.put("$componentName", compName);

                if (info1 != null && !info1.equals("+")) {
                    alertMsg.put("$info", info1.startsWith("+")?info1.substring(1):info1);
                }
                alertMsg.put("hasVMs", new Boolean(isVM));
                alertMsg.put("appendTag", new Boolean(false));
                if (info1 == null || info1.trim().equals("") || info1.equals("+")) {
                    aMsg = mappingInfo.getMeasureAlert(test1 + ":" + measure1, alertMsg);
                    if (aMsg != null && aMsg.indexOf("~!~") != -1) {
                        aMsg = aMsg.substring(0, aMsg.indexOf("~!~"));
                    }
                    outerparams.put("description", aMsg);
                } else {
                    if (info1.startsWith("+")) {
                        info1 = info1.substring(1);
                    }
                    info1 = StringUtils.replace(info1, "\\\\", "\\");
                    info1 = StringUtils.replace(info1, "|plus|", "+");
                    info1 = StringUtils.replace(info1, "|amp|", "&");
                    info1 = StringUtils.replace(info1, "|pct|", "%");
                    info1 = StringUtils.replace(info1, "|hash|", "#");
                    info1 = StringUtils.replace(info1, "$hash$", "#");
                    if (info1.indexOf(":") > -1) {
                        info1 = info1.substring(info1.indexOf(":") + 1);
                    }
                    aMsg = mappingInfo.getMeasureAlert(test1 + ":" + measure1, alertMsg);
                    boolean flag = false;
                    if (aMsg != null && aMsg.indexOf("~!~") != -1) {
                        flag = Boolean.parseBoolean(aMsg.substring(aMsg.indexOf("~!~") + 3));
                        aMsg = aMsg.substring(0, aMsg.indexOf("~!~"));
                    }
                    if (!flag) {
                        aMsg += " {" + info1 + "}";
                    }
                    outerparams.put("description", aMsg);
                }

            }

            outerparams.put("selectedLayer",  mappingInfo.getLayerDescription(layer1));
            if ((allowDeletionDescFlag != 0 || isSelectedAlarm) && ackorDelAlarmDb != null && ackorDelAlarmDb.equalsIgnoreCase("Delete Alarm")) {
                lables.put("monitor.common.Test",mappingInfo.getTextDescription("monitor.common.Test"));
                String measureTestName = "";
                if (allLeidsTest != null && allLeidsTest.size() > 0) {
                    for (int k = 0; k < allLeidsTest.size(); k++) {
                        String test = (String) allLeidsTest.get(k);
                        measureTestName += ", " + mappingInfo.getTestDescription(test);
                    }
                    if (measureTestName != null && measureTestName.startsWith(",")) {
                        measureTestName = measureTestName.substring(1);
                    }
                }
                outerparams.put("selectedTest", measureTestName);
                JSONObject property = new JSONObject();
                JSONArray propertyDetails = new JSONArray();
                if (allowDeletionEventsFlag != 0) {
                    property.put("displayField",mappingInfo.getTextDescription("monitor.servicebusiness.All Events"));
                    property.put("valueField","All");
                    propertyDetails.add(property);
                    JSONObject property1 = new JSONObject();
                    property1.put("displayField",mappingInfo.getTextDescription("monitor.servicebusiness.Selected Events"));
                    property1.put("valueField","Selected");
                    propertyDetails.add(property1);
                } else {
                    property.put("displayField",mappingInfo.getTextDescription("monitor.servicebusiness.All Descriptors"));
                    property.put("valueField","All");
                    propertyDetails.add(property);
                    JSONObject property1 = new JSONObject();
                    property1.put("displayField",mappingInfo.getTextDescription("monitor.servicebusiness.Selected Descriptors"));
                    property1.put("valueField","Selected");
                    propertyDetails.add(property1);
                }
                outerparams.put("deleteOptionsArray",propertyDetails);

                JSONArray propertyDetails1 = new JSONArray();
                JSONObject property2 = new JSONObject();
                if (allowDeletionEventsFlag != 0) {
                    if (alertArr != null && alertArr.size() > 0) {
                        for (int k = 0; k < alertArr.size(); k++) {
                            String alert = (String) alertArr.get(k);
                            if (alert != null && alert.length() > 0) {
                                property2 = new JSONObject();
                                ArrayList leidCategoryName = (ArrayList) leidMeasureCategory.get(alert);
                                String plusAlert = "";
                                String uniqTest = "";
                                if (leidCategoryName != null && leidCategoryName.size() > 0) {
                                    plusAlert =(String) leidCategoryName.get(1);
                                    uniqTest = (String) leidCategoryName.get(2);
                                }
                                if (uniqTest != null && plusAlert != null && plusAlert.trim().length() > 0 && uniqTest.trim().length() > 0) {
                                    if (uniqTest != null && uniqTest.startsWith("+")) {
                                        uniqTest = uniqTest.substring(1);
                                    } else if (uniqTest != null && uniqTest.trim().length() > 0) {
                                        uniqTest = mappingInfo.getTestDescription(uniqTest);
                                    }
                                    property2.put("text",uniqTest);
                                    property2.put("groupField", plusAlert);

                                    String planLeid = "";
                                    ArrayList listLeids = (ArrayList) alertLeids.get(alert);
                                    if (listLeids != null && listLeids.size() > 0) {
                                        for (int k1 = 0; k1 < listLeids.size(); k1++) {
                                            String leids = (String) listLeids.get(k1);
                                            planLeid += "," + leids;
                                        }
                                    }
                                    if (planLeid != null && planLeid.startsWith(",")) {
                                        planLeid = planLeid.substring(1);
                                    }
                                    property2.put("value",planLeid);
                                    propertyDetails1.add(property2);
                                }
                            }
                        }
                    }
                } else {
                    if (allDescLeidArr != null && allDescLeidArr.size() > 0) {
                        for (int k = 0; k < allDescLeidArr.size(); k++) {
                            String descTest = (String) allDescLeidArr.get(k);
                            if (descTest != null && descTest.length() > 0) {
                                String allLeidsDescPlus = mappingInfo.getTestDescription(descTest);
                                property2 = new JSONObject();
                                property2.put("text",allLeidsDescPlus);
                                String allLeidsDescPlusTest1 = "+";
                                if (allLeidsDescPlusTest1 != null && allLeidsDescPlusTest1.startsWith(",")) {
                                    allLeidsDescPlusTest1 = allLeidsDescPlusTest1.substring(1);
                                }
                                property2.put("value",allLeidsDescPlusTest1);
                                propertyDetails1.add(property2);

                            }
                        }
                    }
                    if (allLeidArr != null && allLeidArr.size() > 0) {
                        for (int k = 0; k < allLeidArr.size(); k++) {
                            String allLeidsPlus = (String) allLeidArr.get(k);
                            if (allLeidsPlus != null && allLeidsPlus.length() > 0) {
                                String allLeidsPlus1 = allLeidsPlus;
                                if (allLeidsPlus1 != null && allLeidsPlus1.startsWith("+")) {
                                    allLeidsPlus1 = allLeidsPlus1.substring(1);
                                }
                                property2 = new JSONObject();
                                property2.put("text",allLeidsPlus1);
                                String allLeidsPlus2 = allLeidsPlus;
                                if (allLeidsPlus2 != null && allLeidsPlus2.startsWith(",")) {
                                    allLeidsPlus2 = allLeidsPlus2.substring(1);
                                }
                                property2.put("value",allLeidsPlus2);
                                propertyDetails1.add(property2);

                            }
                        }
                    }
                }
                outerparams.put("infosArray",propertyDetails1);

            }
            String ackLabel = "";
            if (ackAlarmDB != null && ackAlarmDB.equalsIgnoreCase("Acknowledge")) {
                ackLabel = mappingInfo.getTextDescription("monitor.Ack.Message");
            } else {
                ackLabel = mappingInfo.getTextDescription("monitor.Ack.Reason");
            }
            lables.put("ackLbl",ackLabel);

            if (acknowledgedFlag != 0) {
                if (ackorDelAlarmDb != null && ackorDelAlarmDb.length() > 0 && ackorDelAlarmDb.equalsIgnoreCase("Delete Alarm")) {
                    outerparams.put("AlarmAcknowledgementDescription",  "");
                } else {
                    outerparams.put("AlarmAcknowledgementDescription",  illegalDesc.trim());
                }
            } else {
                outerparams.put("AlarmAcknowledgementDescription", "");
            }

            boolean showSubmit = false;
            boolean showClear = false;
            boolean showUnAcknowledge = false;
            if (ackAlarmDB != null && (ackAlarmDB.equalsIgnoreCase("Acknowledge") || ackAlarmDB.equalsIgnoreCase("Unacknowledge"))) {
                if (acknowledgeAllowed && acknowledgedFlag != 0) {
                    showUnAcknowledge = true;
                }
            }

            if (acknowledgedFlag != 0 && acknowledgementFlag != 0 && allowAcknowledgement != 0) {
                showSubmit = true;
                showClear = true;
            }

            if (notAcknowledgedFlag != 0 && acknowledgementFlag != 0 && allowAcknowledgement != 0) {
                showSubmit = true;
                showClear = true;
            }
            outerparams.put("showSubmitBtn",String.valueOf(showSubmit));
            outerparams.put("showClearBtn",String.valueOf(showClear));
            outerparams.put("showUnAcknowledgeBtn",String.valueOf(showUnAcknowledge));

        } catch (Throwable t) {
            t.printStackTrace();
        }

        root.put("pageParams", outerparams);
        root.put("screenLabels", lables);
        root.put("hiddenParams", outerlabels);
        if(isMobileCall){
            root1.put("pageParams", outerparams);
            root1.put("screenLabels", lables);
            root1.put("hiddenParams", outerlabels);
            return root1.toString();
        }
        return root.toString();
    }

    public String acknowledgeAlarmSingle() {

        JSONObject root = new JSONObject();
        JSONObject root1 = new JSONObject();

        try {
            EgDateInfo ed = new EgDateInfo();
            Hashtable Ack_Unack_Alarms_List = new Hashtable();
            Hashtable VM_Ack_Unack_Alarms_List = new Hashtable();
            String userName = request.getParameter("userID");
            if (userName != null) {
                userName = EgURLDecoder.decode(userName.trim(), "UTF-8");
            }
            String alarmsId = request.getParameter("alarmID");
            String alarmDescription = StringUtils.decodeSecurityChar(request.getParameter("hiddesc"));
            boolean isVM = false;
            String ackAlarmIDs = request.getParameter("ackAlarmIDs");
            if (ackAlarmIDs != null) {
                ackAlarmIDs = EgURLDecoder.decode(ackAlarmIDs, "UTF-8");
            }
            if (ackAlarmIDs != null && !ackAlarmIDs.equals("")) {
                isVM = Boolean.valueOf(ackAlarmIDs.substring(0, ackAlarmIDs.indexOf("$"))).booleanValue();
                ackAlarmIDs = ackAlarmIDs.substring(ackAlarmIDs.indexOf("$") + 1);
                if (ackAlarmIDs.indexOf("|plus|") > -1) {
                    ackAlarmIDs = StringUtils.replace(ackAlarmIDs, "|plus|", "+");
                }
                if (ackAlarmIDs.indexOf("|pct|") > -1) {
                    ackAlarmIDs = StringUtils.replace(ackAlarmIDs, "|pct|", "%");
                }
                if (ackAlarmIDs.indexOf("|amp|") > -1) {
                    ackAlarmIDs = StringUtils.replace(ackAlarmIDs, "|amp|", "&");
                }
                if (ackAlarmIDs.indexOf("|hash|") > -1) {
                    ackAlarmIDs = StringUtils.replace(ackAlarmIDs, "|hash|", "#");
                }
                ackAlarmIDs = StringUtils.decodeSecurityChar(ackAlarmIDs);
            }
            String ackAlarmDB = request.getParameter("ackAlarmDB");
            if (ackAlarmDB != null) {
                ackAlarmDB = EgURLDecoder.decode(ackAlarmDB, "UTF-8");
            }
            String alarmDescVal = request.getParameter("userAck");
            Hashtable allUsersAckAlarms;
            if (isVM) {
                allUsersAckAlarms = EgAlarmTable.getAllUsersAckVMAlarms();
            } else {
                allUsersAckAlarms = EgAlarmTable.getAllUsersAckAlarms();
            }
            if (isMobileCall) {
                userName = this.user.getLoginID().trim();
            }
            if (!alarmDescVal.equals("") && alarmDescVal.equalsIgnoreCase(userName)) {
                if (allUsersAckAlarms != null && allUsersAckAlarms.size() > 0 && allUsersAckAlarms.containsKey(userName)) {
                    if (isVM) {
                        VM_Ack_Unack_Alarms_List = (Hashtable) allUsersAckAlarms.get(userName);
                    } else {
                        Ack_Unack_Alarms_List = (Hashtable) allUsersAckAlarms.get(userName);
                    }
                }
            } else if (!alarmDescVal.equals("") && !alarmDescVal.equalsIgnoreCase(userName)) {
                if (allUsersAckAlarms != null && allUsersAckAlarms.size() > 0 && allUsersAckAlarms.containsKey(alarmDescVal)) {
                    if (isVM) {
                        VM_Ack_Unack_Alarms_List = (Hashtable) allUsersAckAlarms.get(userName);
                    } else {
                        Ack_Unack_Alarms_List = (Hashtable) allUsersAckAlarms.get(alarmDescVal);
                    }
                }
            } else if (allUsersAckAlarms != null && allUsersAckAlarms.size() > 0 && allUsersAckAlarms.containsKey(userName)) {
                if (isVM) {
                    VM_Ack_Unack_Alarms_List = (Hashtable) allUsersAckAlarms.get(userName);
                } else {
                    Ack_Unack_Alarms_List = (Hashtable) allUsersAckAlarms.get(userName);
                }
            }

            UserRegistry ur = UserRegistry.getInstance();
            Map loggedInGroupUsers = ur.getLoggedInGroupUsers();
            Map sessionMappings = ur.getSessionMappings();
            String uName = null;
            if (isMobileCall) {
                uName = this.uname;
                if (uName != null && uName.indexOf("/Grp/") != -1) {
                    uName = userName;
                }
            } else {
                uName = (String) sessionMappings.get(session.getId());
                if (uName != null && uName.indexOf("/Grp/") != -1) {
                    uName = (String) loggedInGroupUsers.get(session.getId());
                }
            }
            String userDateTime = ed.egetDateUS();
            Hashtable ack_unack1 = new Hashtable(Ack_Unack_Alarms_List);

            String uiFile = "eg_ui.ini";
            String configDir = EgInstallInfo.getInstallDir() + "/" + "manager/config/";
            IniFile uiIni = new IniFile(configDir + uiFile);
            String userName1 = uName;
            if (this.user != null) {
                if (isMobileCall) {
                    if (this.uname != null && this.uname.indexOf("/Grp/") == -1) {
                        userName1 = this.user.getLoginID();
                    }
                }
            }
            if (uName != null && uName.indexOf("^") != -1) {
                String user = uiIni.getValue("DBUSER_USER_MAP", uName);
                if (user != null && user.length() > 0) {
                    userName1 = user;
                }
            }
            String alarmDesc = alarmDescription + "=" + userName1 + "=" + userDateTime;
            String desc = alarmDesc.substring(0, alarmDesc.indexOf("="));
            String compNames1 = "";
            String compNameType1 = "";
            String layer1 = "";
            String leids1 = "";
            String info1 = "";
            ArrayList eventCollections = new ArrayList();
            ArrayList stringCollections = new ArrayList();
            if (ackAlarmIDs != null && ackAlarmIDs.trim().length() > 0) {
                compNames1 = ackAlarmIDs.substring(0, ackAlarmIDs.indexOf("~"));
                if (compNames1 != null && compNames1.endsWith(":")) {
                    compNames1 = compNames1.substring(0, compNames1.length() - 1);
                }
                String str = ackAlarmIDs.substring(ackAlarmIDs.indexOf("~") + 1);
                compNameType1 = str.substring(0, str.indexOf("~"));
                str = str.substring(str.indexOf("~") + 1);
                layer1 = str.substring(0, str.indexOf("~"));
                leids1 = str.substring(str.indexOf("~") + 1, str.lastIndexOf("~"));
                if (ackAlarmIDs.indexOf("$@$") > -1) {
                    info1 = ackAlarmIDs.substring(ackAlarmIDs.indexOf("$@$") + 3);
                }
            }
            if (compNames1 != null && compNameType1 != null && layer1 != null && leids1 != null) {
                String eventCollection = "";
                eventCollection = compNames1 + "#@#" + compNameType1 + "$#$" + layer1;
                if (eventCollection != null) {
                    eventCollections.add(eventCollection);
                }
                if (leids1.indexOf(",") > -1) {
                    StringTokenizer stringTokenizer = new StringTokenizer(leids1, ",");
                    while (stringTokenizer.hasMoreTokens()) {
                        stringCollections.add(stringTokenizer.nextToken());
                    }
                    if (stringCollections != null && stringCollections.size() > 0) {
                        eventCollections.add(stringCollections);
                    }
                } else {
                    stringCollections.add(leids1);
                    if (stringCollections != null && stringCollections.size() > 0) {
                        eventCollections.add(stringCollections);
                    }
                }
                eventCollections.add(info1);
            }
            EgEventIDRetrieve obj = new EgEventIDRetrieve();
            ArrayList eventList = eventCollections;
            if (eventList != null && eventList.size() > 0 && userName != null && userName.length() > 0 && desc != null && desc.length() > 0 && userDateTime != null && userDateTime.length() > 0 && ackAlarmDB != null && ackAlarmDB.length() > 0) {
                desc = StringUtils.replace(desc, "'", "~#~");
                obj.getValues(eventList, userName, desc, userDateTime, ackAlarmDB, "update", uName);
            }
            if (!isVM) {
                if (ack_unack1 != null && ack_unack1.size() > 0) {
                    boolean isSameComp = false;
                    Enumeration itr1 = ack_unack1.keys();
                    while (itr1.hasMoreElements()) {
                        String alarmKey = (String) itr1.nextElement();
                        if (alarmKey.equals(alarmsId)) {
                            ack_unack1.put(alarmKey, alarmDesc);
                            isSameComp = true;
                            break;
                        }
                    }
                    if (!isSameComp) {
                        ack_unack1.put(alarmsId.trim(), alarmDesc);
                    }
                } else {
                    ack_unack1 = new Hashtable();
                    ack_unack1.put(alarmsId.trim(), alarmDesc);
                }
            }

            if (!alarmDescVal.equals("") && !alarmDescVal.equalsIgnoreCase(userName)) {
                if (isVM) {
                    boolean isSameVM = false;
                    String eventId = "";
                    Hashtable eventId1 = EgEventIDRetrieve.eventAlarms;
                    if (eventId1 != null && eventId1.size() > 0) {
                        Enumeration eventId2 = eventId1.keys();
                        while (eventId2.hasMoreElements()) {
                            eventId = (String) eventId2.nextElement();
                            String SingleeventName = (String) eventId1.get(eventId);
                            if (leids1.equals(SingleeventName)) {
                                break;
                            }
                        }
                    }
                    if (VM_Ack_Unack_Alarms_List != null && VM_Ack_Unack_Alarms_List.size() > 0) {
                        Enumeration itr1 = VM_Ack_Unack_Alarms_List.keys();
                        while (itr1.hasMoreElements()) {
                            String eventName2 = (String) itr1.nextElement();
                            if (eventName2.equals(eventId)) {
                                ack_unack1.put(eventName2, alarmDesc);
                                isSameVM = true;
                                break;
                            }
                        }
                        if (!isSameVM) {
                            VM_Ack_Unack_Alarms_List.put(eventId.trim(), alarmDesc);
                        }
                    } else {
                        VM_Ack_Unack_Alarms_List = new Hashtable();
                        VM_Ack_Unack_Alarms_List.put(eventId.trim(), alarmDesc);
                    }

                    String userName3 = userName;
                    String userName4 = this.user.getLoginID();
                    if (isMobileCall) {
                        if (this.uname != null && this.uname.indexOf("/Grp/") != -1) {
                            userName3 = this.uname;
                        } else {
                            userName3 = userName4;
                        }
                    }
                    if (userName3 != null && userName3.indexOf("^") != -1) {
                        String userEval1 = uiIni.getValue("DBUSER_USER_MAP", userName3);
                        if (userEval1 != null && userEval1.length() > 0) {
                            userName3 = userEval1;
                        }
                    }
                    EgAlarmTable.updateAckVMAlarms(userName3, VM_Ack_Unack_Alarms_List, eventId, alarmDesc, "acknowledge", "JSP");

                } else {
                    String userName5 = userName;
                    String userName6 = this.user.getLoginID();
                    if (isMobileCall) {
                        if (this.uname != null && this.uname.indexOf("/Grp/") != -1) {
                            userName5 = this.uname;
                        } else {
                            userName5 = userName6;
                        }
                    }
                    if (userName5 != null && userName5.indexOf("^") != -1) {
                        String userEval1 = uiIni.getValue("DBUSER_USER_MAP", userName5);
                        if (userEval1 != null && userEval1.length() > 0) {
                            userName5 = userEval1;
                        }
                    }
                    EgAlarmTable.updateAckAlarms(userName5, ack_unack1, alarmsId, alarmDesc, "acknowledge", "JSP");
                }
                StringTokenizer compName3 = new StringTokenizer(ackAlarmIDs, "#");
                if (compName3.countTokens() > 0) {
                    while (compName3.hasMoreTokens()) {
                        StringTokenizer compName6 = new StringTokenizer(compName3.nextToken(), "~");
                        if (compName6.countTokens() == 5) {
                            String alarmComp = compName6.nextToken();
                            String alarmCompType = compName6.nextToken();
                            String alarmLayer = compName6.nextToken();
                            String leids2 = compName6.nextToken();
                            String msmttime2 = compName6.nextToken();
                            msmttime2 = new StringTokenizer(msmttime2, "$").nextToken();
                            StringTokenizer tokens = new StringTokenizer(leids2, ",");
                            int leidsCount = tokens.countTokens();
                            for (int i4 = 0; i4 < leidsCount; i4++) {
                                AuditLogThread calThread = new AuditLogThread();
                                calThread.setValue("User_id", this.user.getLoginID());
                                if (isMobileCall) {
                                    String ipaddress3 = User.getUserIP(this.uname);
                                    calThread.setValue("Host_ip", ipaddress3);
                                } else {
                                    String ipaddress3 = User.getUserIP(session.getId());
                                    calThread.setValue("Host_ip", ipaddress3);
                                    calThread.setValue("Session_id", session.getId());
                                }
                                calThread.setValue("Category", "Monitor");
                                calThread.setValue("Module", "Alarms");
                                calThread.setValue("Activity", "Acknowledgement");
                                StringTokenizer leids3 = new StringTokenizer(tokens.nextToken(), "|");
                                int leidsCount3 = leids3.countTokens();
                                String[] strs = new String[leidsCount3];
                                for (int i5 = 0; i5 < leidsCount3; i5++) {
                                    strs[i5] = leids3.nextToken();
                                }
                                String message10 = strs[strs.length - 1];
                                String siteName = strs[0];
                                String compDescName = strs[1];
                                String compTestName = strs[2];
                                String measureName = strs[3];
                                calThread.setCurrentValue("1~~Acknowledgement", desc);
                                calThread.setCurrentValue("7~~Measure Host", message10);
                                String compNamesNew = alarmComp;
                                if (compNamesNew.endsWith(":")) {
                                    compNamesNew = compNamesNew.substring(0, compNamesNew.length() - 1);
                                }
                                if (compNamesNew.indexOf(":NULL") > -1) {
                                    compNamesNew = compNamesNew.substring(0, compNamesNew.indexOf(":NULL"));
                                }
                                if (isVM) {
                                    if (compDescName != null && !compDescName.trim().equals("") && !compDescName.equals("+") && compDescName.startsWith("+")) {
                                        compDescName = compDescName.substring(1);
                                    }
                                    calThread.setCurrentValue("2~~VM Name", compDescName);
                                    calThread.setCurrentValue("3~~Component Type", "$ctype$:" + mappingInfo.getComponentTypeDescription("VM"));
                                } else {
                                    calThread.setCurrentValue("2~~Component Name", compNamesNew);
                                    calThread.setCurrentValue("3~~Component Type", "$ctype$:" + alarmCompType);
                                }
                                if (siteName != null && !siteName.equalsIgnoreCase("NULL")) {
                                    calThread.setCurrentValue("9~~Site", siteName);
                                }
                                calThread.setCurrentValue("4~~Layer", "$layer$:" + alarmLayer);
                                if (compDescName != null && !compDescName.trim().equals("") && !compDescName.trim().equals("+")) {
                                    calThread.setCurrentValue("6~~Description", "$measureAlert$:" + compTestName + ":" + measureName + "{" + compDescName + "}");
                                } else {
                                    calThread.setCurrentValue("6~~Description", "$measureAlert$:" + compTestName + ":" + measureName);
                                }
                                calThread.setCurrentValue("5~~Test", "$test$:" + compTestName);
                                calThread.setCurrentValue("8~~Start Time", StringUtils.replace(msmttime2, ",", ""));
                                calThread.setValue("Description", "Alarm has been acknowledged");
                                calThread.sendItToDB();
                            }
                        }
                    }
                }

            } else {
                boolean isUpdated;
                if (isVM) {
                    boolean isSameVM = false;
                    String eventId = "";
                    Hashtable eventId1 = EgEventIDRetrieve.eventAlarms;
                    if (eventId1 != null && eventId1.size() > 0) {
                        Enumeration eventId2 = eventId1.keys();
                        while (eventId2.hasMoreElements()) {
                            eventId = (String) eventId2.nextElement();
                            String SingleeventName = (String) eventId1.get(eventId);
                            if (leids1.equals(SingleeventName)) {
                                break;
                            }
                        }
                    }
                    if (VM_Ack_Unack_Alarms_List != null && VM_Ack_Unack_Alarms_List.size() > 0) {
                        Enumeration itr1 = VM_Ack_Unack_Alarms_List.keys();
                        while (itr1.hasMoreElements()) {
                            String eventName2 = (String) itr1.nextElement();
                            if (eventName2.equals(eventId)) {
                                ack_unack1.put(eventName2, alarmDesc);
                                isSameVM = true;
                                break;
                            }
                        }
                        if (!isSameVM) {
                            VM_Ack_Unack_Alarms_List.put(eventId.trim(), alarmDesc);
                        }
                    } else {
                        VM_Ack_Unack_Alarms_List = new Hashtable();
                        VM_Ack_Unack_Alarms_List.put(eventId.trim(), alarmDesc);
                    }

                    String userName3 = userName;
                    String userName4 = this.user.getLoginID();
                    if (isMobileCall) {
                        if (this.uname != null && this.uname.indexOf("/Grp/") != -1) {
                            userName3 = this.uname;
                        } else {
                            userName3 = userName4;
                        }
                    }
                    if (userName3 != null && userName3.indexOf("^") != -1) {
                        String userEval1 = uiIni.getValue("DBUSER_USER_MAP", userName3);
                        if (userEval1 != null && userEval1.length() > 0) {
                            userName3 = userEval1;
                        }
                    }
                    isUpdated = EgAlarmTable.updateAckVMAlarms(userName3, VM_Ack_Unack_Alarms_List, eventId, alarmDesc, "acknowledge", "JSP");
                } else {
                    String userName5 = userName;
                    String userName6 = this.user.getLoginID();
                    if (isMobileCall) {
                        if (this.uname != null && this.uname.indexOf("/Grp/") != -1) {
                            userName5 = this.uname;
                        } else {
                            userName5 = userName6;
                        }
                    }
                    if (userName5 != null && userName5.indexOf("^") != -1) {
                        String userEval1 = uiIni.getValue("DBUSER_USER_MAP", userName5);
                        if (userEval1 != null && userEval1.length() > 0) {
                            userName5 = userEval1;
                        }
                    }
                    isUpdated = EgAlarmTable.updateAckAlarms(userName5, ack_unack1, alarmsId, alarmDesc, "acknowledge", "JSP");
                }

                StringTokenizer compName3 = new StringTokenizer(ackAlarmIDs, "#");
                if (compName3.countTokens() > 0) {
                    while (compName3.hasMoreTokens()) {
                        StringTokenizer compName6 = new StringTokenizer(compName3.nextToken(), "~");
                        if (compName6.countTokens() == 5) {
                            String alarmComp = compName6.nextToken();
                            String alarmCompType = compName6.nextToken();
                            String alarmLayer = compName6.nextToken();
                            String leids2 = compName6.nextToken();
                            String msmttime2 = compName6.nextToken();
                            msmttime2 = new StringTokenizer(msmttime2, "$").nextToken();
                            StringTokenizer tokens = new StringTokenizer(leids2, ",");
                            int leidsCount = tokens.countTokens();
                            for (int i4 = 0; i4 < leidsCount; i4++) {
                                AuditLogThread calThread = new AuditLogThread();
                                calThread.setValue("User_id", this.user.getLoginID());
                                if (isMobileCall) {
                                    String ipaddress3 = User.getUserIP(this.uname);
                                    calThread.setValue("Host_ip", ipaddress3);
                                } else {
                                    String ipaddress3 = User.getUserIP(session.getId());
                                    calThread.setValue("Host_ip", ipaddress3);
                                    calThread.setValue("Session_id", session.getId());
                                }
                                calThread.setValue("Category", "Monitor");
                                calThread.setValue("Module", "Alarms");
                                calThread.setValue("Activity", "Acknowledgement");
                                StringTokenizer leids3 = new StringTokenizer(tokens.nextToken(), "|");
                                int leidsCount3 = leids3.countTokens();
                                String[] strs = new String[leidsCount3];
                                for (int i5 = 0; i5 < leidsCount3; i5++) {
                                    strs[i5] = leids3.nextToken();
                                }
                                String message10 = strs[strs.length - 1];
                                String siteName = strs[0];
                                String compDescName = strs[1];
                                String compTestName = strs[2];
                                String measureName = strs[3];
                                calThread.setCurrentValue("1~~Acknowledgement", desc);
                                calThread.setCurrentValue("7~~Measure Host", message10);
                                String compNamesNew = alarmComp;
                                if (compNamesNew.endsWith(":")) {
                                    compNamesNew = compNamesNew.substring(0, compNamesNew.length() - 1);
                                }
                                if (compNamesNew.indexOf(":NULL") > -1) {
                                    compNamesNew = compNamesNew.substring(0, compNamesNew.indexOf(":NULL"));
                                }
                                if (isVM) {
                                    if (compDescName != null && !compDescName.trim().equals("") && !compDescName.equals("+") && compDescName.startsWith("+")) {
                                        compDescName = compDescName.substring(1);
                                    }
                                    calThread.setCurrentValue("2~~VM Name", compDescName);
                                    calThread.setCurrentValue("3~~Component Type", "$ctype$:" + mappingInfo.getComponentTypeDescription("VM"));
                                } else {
                                    calThread.setCurrentValue("2~~Component Name", compNamesNew);
                                    calThread.setCurrentValue("3~~Component Type", "$ctype$:" + alarmCompType);
                                }
                                if (siteName != null && !siteName.equalsIgnoreCase("NULL")) {
                                    calThread.setCurrentValue("9~~Site", siteName);
                                }
                                calThread.setCurrentValue("4~~Layer", "$layer$:" + alarmLayer);
                                if (compDescName != null && !compDescName.trim().equals("") && !compDescName.trim().equals("+")) {
                                    calThread.setCurrentValue("6~~Description", "$measureAlert$:" + compTestName + ":" + measureName + "{" + compDescName + "}");
                                } else {
                                    calThread.setCurrentValue("6~~Description", "$measureAlert$:" + compTestName + ":" + measureName);
                                }
                                calThread.setCurrentValue("5~~Test", "$test$:" + compTestName);
                                calThread.setCurrentValue("8~~Start Time", StringUtils.replace(msmttime2, ",", ""));
                                calThread.setValue("Description", "Alarm has been acknowledged");
                                calThread.sendItToDB();
                            }
                        }
                    }
                }

                if (isUpdated) {
                    if(isMobileCall)
                       root1.put("acknowledge", "success");
                    else
                       root.put("acknowledge", "success");
                } else {
                    if(isMobileCall)
                       root1.put("acknowledge", "failure");
                    else
                       root.put("acknowledge", "failure");
                }
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
        if(isMobileCall){
            return root1.toString();
        }
        return root.toString();
    }

    public String unAcknowledgeAlarmSingle() {

       JSONObject root = new JSONObject();
       JSONObject root1 = new JSONObject();
        try {
            EgDateInfo ed = new EgDateInfo();
            Hashtable Ack_Unack_Alarms_List_VM = new Hashtable();
            Hashtable VMAck_Unack_Alarms_List;
            Hashtable allEventIds = new Hashtable();
            String userName = request.getParameter("userID");
            if (userName != null) {
                userName = userName.trim();
            }
            String alarmsId = request.getParameter("alarmID");
            String alarmDescription = StringUtils.decodeSecurityChar(request.getParameter("hiddesc"));
            String ackAlarmIDs = request.getParameter("ackAlarmIDs");
            boolean isVM = false;
            if (ackAlarmIDs != null && !ackAlarmIDs.equals("")) {
                isVM = Boolean.valueOf(ackAlarmIDs.substring(0, ackAlarmIDs.indexOf("$"))).booleanValue();
                ackAlarmIDs = ackAlarmIDs.substring(ackAlarmIDs.indexOf("$") + 1);
                if (ackAlarmIDs.indexOf("|plus|") > -1) {
                    ackAlarmIDs = StringUtils.replace(ackAlarmIDs, "|plus|", "+");
                }
                if (ackAlarmIDs.indexOf("|pct|") > -1) {
                    ackAlarmIDs = StringUtils.replace(ackAlarmIDs, "|pct|", "%");
                }
                if (ackAlarmIDs.indexOf("|amp|") > -1) {
                    ackAlarmIDs = StringUtils.replace(ackAlarmIDs, "|amp|", "&");
                }
                ackAlarmIDs = StringUtils.decodeSecurityChar(ackAlarmIDs);
            }
            String ackAlarmDB1 = request.getParameter("ackAlarmDB");
            if (ackAlarmDB1 != null) {
                ackAlarmDB1 = EgURLDecoder.decode(ackAlarmDB1, "UTF-8");
            }
            String userDateTime = ed.egetDateUS();
            String alarmDesc = alarmDescription + "=" + userDateTime;
            String alarmDesc1 = alarmDesc;

            String compNames1 = "";
            String compNameType1 = "";
            String layer1 = "";
            String leids1 = "";
            String info1 = "";
            ArrayList eventCollections = new ArrayList();
            ArrayList stringCollections = new ArrayList();
            if (ackAlarmIDs != null && ackAlarmIDs.trim().length() > 0) {
                compNames1 = ackAlarmIDs.substring(0, ackAlarmIDs.indexOf("~"));
                if (compNames1 != null && compNames1.endsWith(":")) {
                    compNames1 = compNames1.substring(0, compNames1.length() - 1);
                }
                String str = ackAlarmIDs.substring(ackAlarmIDs.indexOf("~") + 1);
                compNameType1 = str.substring(0, str.indexOf("~"));
                str = str.substring(str.indexOf("~") + 1);
                layer1 = str.substring(0, str.indexOf("~"));
                leids1 = str.substring(str.indexOf("~") + 1, str.lastIndexOf("~"));
                if (ackAlarmIDs.indexOf("$@$") > -1) {
                    info1 = ackAlarmIDs.substring(ackAlarmIDs.indexOf("$@$") + 3);
                }
            }

            if (compNames1 != null && compNameType1 != null && layer1 != null && leids1 != null) {
                String eventCollection = "";
                eventCollection = compNames1 + "#@#" + compNameType1 + "$#$" + layer1;
                if (eventCollection != null) {
                    eventCollections.add(eventCollection);
                }
                if (leids1.indexOf(",") > -1) {
                    StringTokenizer stringTokenizer = new StringTokenizer(leids1, ",");
                    while (stringTokenizer.hasMoreTokens()) {
                        stringCollections.add(stringTokenizer.nextToken());
                    }
                    if (stringCollections != null && stringCollections.size() > 0) {
                        eventCollections.add(stringCollections);
                    }
                } else {
                    stringCollections.add(leids1);
                    if (stringCollections != null && stringCollections.size() > 0) {
                        eventCollections.add(stringCollections);
                    }
                }
                eventCollections.add(info1);
            }

            EgEventIDRetrieve obj = new EgEventIDRetrieve();
            UserRegistry ur = UserRegistry.getInstance();
            Map loggedInGroupUsers = ur.getLoggedInGroupUsers();
            Map sessionMappings = ur.getSessionMappings();
            String uName = null;
            if (isMobileCall) {
                uName = this.uname;
                if (uName != null && uName.indexOf("/Grp/") != -1) {
                    uName = userName;
                }
            } else {
                uName = (String) sessionMappings.get(session.getId());
                if (uName != null && uName.indexOf("/Grp/") != -1) {
                    uName = (String) loggedInGroupUsers.get(session.getId());
                }
            }

            if (isMobileCall) {
                userName = this.uname;
            }
            if (eventCollections != null && eventCollections.size() > 0 && userName != null && userName.length() > 0 && alarmDesc1 != null && alarmDesc1.length() > 0 && userDateTime != null && userDateTime.length() > 0 && ackAlarmDB1 != null && ackAlarmDB1.length() > 0) {
                obj.getValues(eventCollections, userName, StringUtils.replace(alarmDesc1, "'", "~#~"), userDateTime, ackAlarmDB1, "update", uName);
            }

            String uiFile = "eg_ui.ini";
            String configDir = EgInstallInfo.getInstallDir() + "/" + "manager/config/";
            IniFile uiIni = new IniFile(configDir + uiFile);

            if (isVM) {
                VMAck_Unack_Alarms_List = EgAlarmTable.getAllUsersAckVMAlarms();
                allEventIds = EgEventIDRetrieve.eventAlarms;
            } else {
                VMAck_Unack_Alarms_List = EgAlarmTable.getAllUsersAckAlarms();
            }
            String userName1 = userName;
            String userName2 = null;
            if (this.user != null) {
                userName2 = this.user.getLoginID();
            }
            if (isMobileCall) {
                if (this.uname != null && this.uname.indexOf("/Grp/") == -1) {
                    userName1 = userName2;
                }
            }
            if (userName1 != null && userName1.indexOf("^") != -1) {
                String user = uiIni.getValue("DBUSER_USER_MAP", userName1);
                if (user != null && user.length() > 0) {
                    userName1 = user;
                }
            }

            if (VMAck_Unack_Alarms_List.containsKey(userName1)) {
                Ack_Unack_Alarms_List_VM = (Hashtable) VMAck_Unack_Alarms_List.get(userName1);
                if (Ack_Unack_Alarms_List_VM != null && Ack_Unack_Alarms_List_VM.size() > 0) {
                    Enumeration itr = Ack_Unack_Alarms_List_VM.keys();
                    while (itr.hasMoreElements()) {
                        String name = (String) itr.nextElement();
                        if (isVM) {
                            if (allEventIds != null && allEventIds.size() > 0) {
                                Enumeration new1 = allEventIds.keys();
                                while (new1.hasMoreElements()) {
                                    String event1 = (String) new1.nextElement();
                                    String event2 = (String) allEventIds.get(event1);
                                    if (leids1.equals(event2)) {
                                        Ack_Unack_Alarms_List_VM.remove(event1);
                                        break;
                                    }
                                }
                            }
                        } else {
                            if (name.equals(alarmsId)) {
                                Hashtable alarmsList = EgAlarmTable.ackAlarmsForMail;
                                if (alarmsList != null && alarmsList.size() > 0) {
                                    ArrayList seleList = (ArrayList) alarmsList.get(name);
                                    int alarmMailCount = seleList.size();
                                    String userSele = "";
                                    for (int f = 0; f < alarmMailCount; f++) {
                                        String alarmSele = (String) seleList.get(f);
                                        userSele = "";
                                        if (alarmSele != null) {
                                            userSele = alarmSele.substring(alarmSele.indexOf("=") + 1, alarmSele.lastIndexOf("="));
                                        }
                                        if (userSele != null && userSele.equalsIgnoreCase(userName1)) {
                                            seleList.remove(f);
                                            break;
                                        }
                                    }
                                    if (seleList.size() == 0) {
                                        EgAlarmTable.ackAlarmsForMail.remove(alarmsId);
                                    } else {
                                        EgAlarmTable.ackAlarmsForMail.put(alarmsId, seleList);
                                    }
                                }
                                Ack_Unack_Alarms_List_VM.remove(name);
                                break;
                            }
                        }
                    }
                }
            }
            Hashtable ack_unack = new Hashtable(Ack_Unack_Alarms_List_VM);
            String userName3 = userName;
            if (isMobileCall) {
                if (this.uname != null && this.uname.indexOf("/Grp/") == -1) {
                    userName3 = userName2;
                }
            }
            if (userName3 != null && userName3.indexOf("^") != -1) {
                String user = uiIni.getValue("DBUSER_USER_MAP", userName3);
                if (user != null && user.length() > 0) {
                    userName3 = user;
                }
            }
            boolean isSuccess = EgAlarmTable.updateAckAlarms(userName3, ack_unack, alarmsId, "NULL", "unacknowledge", "JSP");

            StringTokenizer compName = new StringTokenizer(ackAlarmIDs, "#");
            if (compName.countTokens() > 0) {
                while (compName.hasMoreTokens()) {
                    StringTokenizer compName2 = new StringTokenizer(compName.nextToken(), "~");
                    if (compName2.countTokens() == 5) {
                        String alarmComp = compName2.nextToken();
                        String alarmCompType = compName2.nextToken();
                        String alarmLayer = compName2.nextToken();
                        String leids3 = compName2.nextToken();
                        String time3 = compName2.nextToken();
                        StringTokenizer tokens = new StringTokenizer(leids3, ",");
                        int leidsCount = tokens.countTokens();
                        for (int i1 = 0; i1 < leidsCount; i1++) {
                            AuditLogThread calThread = new AuditLogThread();
                            if (this.user != null) {
                                calThread.setValue("User_id", this.user.getLoginID());
                                if (isMobileCall) {
                                    String ipaddress3 = User.getUserIP(this.uname);
                                    calThread.setValue("Host_ip", ipaddress3);
                                } else {
                                    String ipaddress3 = User.getUserIP(session.getId());
                                    calThread.setValue("Host_ip", ipaddress3);
                                    calThread.setValue("Session_id", session.getId());
                                }
                            }
                            calThread.setValue("Category", "Monitor");
                            calThread.setValue("Module", "Alarms");
                            calThread.setValue("Activity", "Unacknowledgement");
                            StringTokenizer leids4 = new StringTokenizer(tokens.nextToken(), "|");
                            int leidsCount2 = leids4.countTokens();
                            String[] strs = new String[leidsCount2];
                            for (int i2 = 0; i2 < leidsCount2; i2++) {
                                strs[i2] = leids4.nextToken();
                            }
                            String msrHost = strs[strs.length - 1];
                            String siteName = strs[0];
                            String compDescName = strs[1];
                            String compTestName = strs[2];
                            String measureName = strs[3];
                            calThread.setCurrentValue("1~~Unacknowledgement", alarmDesc1);
                            calThread.setCurrentValue("7~~Measure Host", msrHost);
                            String compNamesNew = alarmComp;
                            if (compNamesNew.endsWith(":")) {
                                compNamesNew = compNamesNew.substring(0, compNamesNew.length() - 1);
                            }
                            if (compNamesNew.indexOf(":NULL") > -1) {
                                compNamesNew = compNamesNew.substring(0, compNamesNew.indexOf(":NULL"));
                            }

                            if (isVM) {
                                if (compDescName != null && !compDescName.trim().equals("") && !compDescName.equals("+") && compDescName.startsWith("+")) {
                                    compDescName = compDescName.substring(1);
                                }
                                calThread.setCurrentValue("2~~VM Name", compDescName);
                                calThread.setCurrentValue("3~~Component Type", "$ctype$:" + mappingInfo.getComponentTypeDescription("VM"));
                            } else {
                                calThread.setCurrentValue("2~~Component Name", compNamesNew);
                                calThread.setCurrentValue("3~~Component Type", "$ctype$:" + alarmCompType);
                            }

                            if (siteName != null && !siteName.equalsIgnoreCase("NULL")) {
                                calThread.setCurrentValue("9~~Site", siteName);
                            }
                            calThread.setCurrentValue("4~~Layer", "$layer$:" + alarmLayer);
                            if (compDescName != null && !compDescName.trim().equals("") && !compDescName.trim().equals("+")) {
                                calThread.setCurrentValue("6~~Description", "$measureAlert$:" + compTestName + ":" + measureName + "{" + compDescName + "}");
                            } else {
                                calThread.setCurrentValue("6~~Description", "$measureAlert$:" + compTestName + ":" + measureName);
                            }
                            calThread.setCurrentValue("5~~Test", "$test$:" + compTestName);
                            if (time3 != null && time3.indexOf("$@$") > -1) {
                                time3 = time3.substring(0, time3.indexOf("$@$"));
                            }
                            calThread.setCurrentValue("8~~Start Time", StringUtils.replace(time3, ",", ""));
                            calThread.setValue("Description", "Alarm has been unacknowledged");
                            calThread.sendItToDB();

                        }
                    }
                }
            }

            if(isSuccess) {
               if(isMobileCall)
                 root1.put("unacknowledge", "success");
               else
                 root.put("unacknowledge", "success");
            } else {
                if(isMobileCall)
                   root1.put("unacknowledge", "failure");
                else
                   root.put("unacknowledge", "failure");
             }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if(isMobileCall)
          return root1.toString();
        return root.toString();
    }

    public String getCurrentAlarmsAcknowledgementDataNew() {
        JSONObject root = new JSONObject();
        JSONObject root1 = new JSONObject();
        JSONObject prm = new JSONObject();
        JSONObject hiddenprm = new JSONObject();
        JSONObject screenlabels = new JSONObject();

        try {
            boolean allCompAccess = userRole.hasAllComponentAccess();
            List allowedSvrsList = new LinkedList();
            if (!allCompAccess) {
                allowedSvrsList = user.getServers(false);
                if (allowedSvrsList != null && allowedSvrsList.size() > 0) {
                    List clusteredSvrsList = new LinkedList();
                    for (int i = 0; i < allowedSvrsList.size(); i++) {
                        String svrStr = (String) allowedSvrsList.get(i);
                        if (svrStr != null && !svrStr.endsWith(":NULL")) {
                            StringTokenizer stx = new StringTokenizer(svrStr, ":");
                            String svrNameOG = stx.nextToken();
                            String svrPort = stx.nextToken();
                            if (svrNameOG != null && svrPort != null && svrNameOG.trim().length() > 0 && svrPort.trim().length() > 0) {
                                clusteredSvrsList.add(svrNameOG + ":" + svrPort + ":NULL");
                            }
                        }
                    }
                    if (clusteredSvrsList != null && clusteredSvrsList.size() > 0) {
                        allowedSvrsList.addAll(clusteredSvrsList);
                    }
                }
            }

            String ackorDelTitle = request.getParameter("ackorDelTitle");

            if (ackorDelTitle != null && ackorDelTitle.length()>0 && ackorDelTitle.equalsIgnoreCase("Acknowledge")) {
                if (EgInstallInfo.isSuperManager) {
                    prm.put("pageTitle", mappingInfo.getTextDescription("monitor.currentAlarms.Acknowledge - eG SuperManager"));
                } else {
                    prm.put("pageTitle", mappingInfo.getTextDescription("monitor.currentAlarms.Acknowledge - eG Manager"));
                }
            } else if (ackorDelTitle != null && ackorDelTitle.length()>0 && ackorDelTitle.equalsIgnoreCase("Delete Alarm")) {
                if (EgInstallInfo.isSuperManager) {
                    prm.put("pageTitle", mappingInfo.getTextDescription("monitor.currentAlarms.Delete Alarm - eG SuperManager"));
                } else {
                    prm.put("pageTitle", mappingInfo.getTextDescription("monitor.currentAlarms.Delete Alarm - eG Manager"));
                }
            }

            String uiFile = "eg_ui.ini";
            String configDir = EgInstallInfo.getInstallDir() + "/" + "manager/config/";
            IniFile uiIni = new IniFile(configDir + uiFile);
            String allowDeletionDesc = uiIni.getValue("ALARMS", "allowDeletionOfAlertsForDescriptors");
            String allowDeletionEvents = uiIni.getValue("ALARMS", "allowDeletionOfAlertsForEvent");
            int allowDeletionDescFlag = 0;
            if (allowDeletionDesc != null && (allowDeletionDesc.equalsIgnoreCase("true") || allowDeletionDesc.equalsIgnoreCase("yes"))) {
                allowDeletionDescFlag = 1;
            }
            int allowDeletionEventsFlag = 0;
            if (allowDeletionEvents != null && (allowDeletionEvents.equalsIgnoreCase("true") || allowDeletionEvents.equalsIgnoreCase("yes"))) {
                allowDeletionEventsFlag = 1;
            }
            String key = "";
            // Acknowledging user
            String userAck = "";
            // Acknowledging message
            String illegalDesc = "";
            String userid = request.getParameter("userID");
            String uname = null;
            if (user != null) {
                uname = user.getLoginID();
            }
            if (isMobileCall) {
                if (this.uname != null && this.uname.indexOf("/Grp/") != -1) {
                    userid = this.uname;
                } else {
                    userid = uname;
                }
            }
            String deleteSelectedInfos = StringUtils.decodeSecurityChar(request.getParameter("deleteSelectedInfos"));
            boolean isSelectedAlarm = false;
            ArrayList selectedInfosArray = null;
            if (deleteSelectedInfos != null && deleteSelectedInfos.trim().length() > 0) {
                deleteSelectedInfos = StringUtils.replace(deleteSelectedInfos, "*", "+");
                selectedInfosArray = StringUtils.egTokenizer(deleteSelectedInfos, "^^", true, false, true);
                isSelectedAlarm = true;
            }
            String alarmsId = request.getParameter("alarmID");
            ArrayList alarmIdArr = StringUtils.egTokenizer(alarmsId, "^^", true, false, true);
            String alarmsDesc = "";
            if (alarmsId != null) {
                alarmsDesc = getAckAlarmsDesc(alarmsId, hasVMs);
            }
            UserRegistry ur = UserRegistry.getInstance();
            User loggedInUser = ur.getUserByName(userid);
            String ackorDelAlarmDb = request.getParameter("ackdelAlarmDb");
            String ackAlarmDB = request.getParameter("ackAlarmDB");
            boolean isVM = false;
            String compNameStr = "";
            ArrayList alarmDescArr = StringUtils.egTokenizer(alarmsDesc, "^^", true, false, true);
            StringBuffer leidsName = new StringBuffer();
            StringBuffer leidsCompTypes = new StringBuffer();
            StringBuffer layerNames = new StringBuffer();
            StringBuffer measureAlertNames = new StringBuffer();
            String eventName = "";
            int deleteVMFlag = 0;
            int deleteComponentFlag = 0;
            ArrayList allLeidsTest = new ArrayList();
            ArrayList allLeidArr = new ArrayList();
            ArrayList allDescLeidArr = new ArrayList();
            Hashtable leidsCategoryNames = new Hashtable();
            Hashtable allTestLeids = new Hashtable();
            ArrayList alertArr = new ArrayList();
            Hashtable alertLeids = new Hashtable();
            ArrayList alertArrFilter = new ArrayList();
            Hashtable leidMeasureCategory = new Hashtable();

            String ackAlarmIDs = request.getParameter("ackAlarmIDs");
            if (ackAlarmIDs != null && ackAlarmIDs.trim().length() > 0) {
                ArrayList ackAlarmIDsArr = StringUtils.egTokenizer(ackAlarmIDs, "^^", true, false, true);
                if (ackAlarmIDsArr != null && ackAlarmIDsArr.size() > 0) {
                    String ackAlarmIDVM = (String) ackAlarmIDsArr.get(0);
                    isVM = Boolean.valueOf(ackAlarmIDVM).booleanValue();
                }
            }
            for (int m = 0; m < alarmDescArr.size(); m++) {
                String desc = (String) alarmDescArr.get(m);
                if (desc != null) {
                    desc = StringUtils.decodeSecurityChar(StringUtils.replace(desc, "|hash|", "#"));
                }
                String eventId = desc.substring(0, desc.indexOf("$"));
                String desc1 = desc.substring(desc.indexOf("$") + 1);
                String desc12;
                if (isVM) {
                    desc12 = desc1.substring(0, desc1.lastIndexOf("~"));
                    eventName = desc12.substring(desc12.lastIndexOf("~") + 1);
                    deleteVMFlag = 1;
                } else {
                    deleteComponentFlag = 1;
                }
                if (eventName != null) {
                    eventName = StringUtils.decodeSecurityChar(eventName);
                }
                ArrayList leidsDelArr = new ArrayList();
                if ((allowDeletionDescFlag != 0 || isSelectedAlarm) && desc1 != null && ackorDelAlarmDb != null && ackorDelAlarmDb.equalsIgnoreCase("Delete Alarm")) {
                    leidsDelArr = StringUtils.egTokenizer(desc1, "~", true, false, true);
                }
                if ((allowDeletionDescFlag != 0 || isSelectedAlarm) && leidsDelArr != null && leidsDelArr.size() >= 5 && ackorDelAlarmDb != null && ackorDelAlarmDb.equalsIgnoreCase("Delete Alarm")) {
                    String dName = (String) leidsDelArr.get(0);
                    String dType = (String) leidsDelArr.get(1);
                    String dLayer = (String) leidsDelArr.get(2);
                    String dDesc = (String) leidsDelArr.get(3);
                    String dErrorInfo = (String) leidsDelArr.get(4);
                    if (dDesc != null && dDesc.length() > 0) {
                        ArrayList dDescArr = new ArrayList();
                        if (dDesc != null) {
                            dDescArr = StringUtils.egTokenizer(dDesc, ",", true, false, true);
                        }
                        if (dDescArr != null && dDescArr.size() > 0) {
                            for (int k = 0; k < dDescArr.size(); k++) {
                                String leid = (String) dDescArr.get(k);
                                if (isSelectedAlarm && !selectedInfosArray.contains(leid)) {
                                    continue;
                                }
                                if (leid == null || leid.length() <= 0) {
                                    continue;
                                }
                                ArrayList leidArr = new ArrayList();
                                if (leid != null) {
                                    leidArr = StringUtils.egTokenizer(leid, "|", true, false, true);
                                }
                                if (leidArr != null && leidArr.size() >= 5) {
                                    String leidObject = (String) leidArr.get(0);
                                    String leidDesc = (String) leidArr.get(1);
                                    String leidCategory = (String) leidArr.get(2);
                                    String leidCatTime = (String) leidArr.get(3);
                                    String lockFlag = (String) leidArr.get(4);
                                    Hashtable delAlertMsg = new Hashtable();
                                    delAlertMsg.put("$componentType", mappingInfo.getComponentTypeDescription(dType));
                                    if (dName != null && dName.endsWith(":NULL")) {
                                        delAlertMsg.put("$componentName", dName.substring(0, dName.indexOf(":NULL")));
                                    } else {
                                        delAlertMsg.put("$componentName", dName);
                                    }
                                    delAlertMsg.put("hasVMs", new Boolean(isVM));
                                    delAlertMsg.put("appendTag", new Boolean(false));
                                    String aMA = "";
                                    String aMAPlus = "";
                                    String leidCatTimeSet = leidDesc;
                                    if (leidDesc != null && leidDesc.trim().length() == 1 && leidDesc.equals("+")) {
                                        leidCatTimeSet = "";
                                    } else if (leidDesc != null && leidDesc.trim().length() > 1) {
                                        if (leidCatTimeSet != null && leidCatTimeSet.startsWith("+")) {
                                            leidCatTimeSet = leidCatTimeSet.substring(1);
                                        }
                                    }
                                    if (leidCatTimeSet != null && !leidCatTimeSet.equals("+")) {
                                        delAlertMsg.put("$info", leidCatTimeSet.startsWith("+")?leidCatTimeSet.substring(1):leidCatTimeSet);
                                    }
                                    if (dType != null && dType.endsWith("_ex")) {
                                        aMA = tablesInfo.getMeasureAlert(leidCategory + ":" + leidCatTime, leidCatTimeSet, thisLanguage);
                                    } else if (leidCatTimeSet != null && leidCatTimeSet.trim().length() > 0) {
                                        aMA = mappingInfo.getMeasureAlert(leidCategory + ":" + leidCatTime, delAlertMsg);
                                        boolean flag = false;
                                        if (aMA != null && aMA.indexOf("~!~") != -1) {
                                            flag = Boolean.parseBoolean(aMA.substring(aMA.indexOf("~!~") + 3));
                                            aMA = aMA.substring(0, aMA.indexOf("~!~"));
                                        }
                                        if (!flag) {
                                            aMA += " {" + leidCatTimeSet + "}";
                                        }
                                    } else {
                                        aMA = mappingInfo.getMeasureAlert(leidCategory + ":" + leidCatTime, delAlertMsg);
                                        if (aMA != null && aMA.indexOf("~!~") != -1) {
                                            aMA = aMA.substring(0, aMA.indexOf("~!~"));
                                        }
                                    }
                                    if (dType != null && dType.endsWith("_ex")) {
                                        aMAPlus = tablesInfo.getMeasureAlert(leidCategory + ":" + leidCatTime, "", thisLanguage);
                                    } else {
                                        aMAPlus = mappingInfo.getMeasureAlert(leidCategory + ":" + leidCatTime, delAlertMsg);
                                        if (aMAPlus != null && aMAPlus.indexOf("~!~") != -1) {
                                            aMAPlus = aMAPlus.substring(0, aMAPlus.indexOf("~!~"));
                                        }
                                    }
                                    if (allLeidsTest != null) {
                                        if (leidCategory != null) {
                                            if (!allLeidsTest.contains(leidCategory)) {
                                                allLeidsTest.add(leidCategory);
                                            }
                                        }
                                    }
                                    if (alertArr != null) {
                                        if (aMA != null) {
                                            if (!alertArr.contains(aMA)) {
                                                alertArr.add(aMA);
                                            }
                                        }
                                    }
                                    if (alertArrFilter != null) {
                                        if (aMAPlus != null) {
                                            if (!alertArrFilter.contains(aMAPlus)) {
                                                alertArrFilter.add(aMAPlus);
                                            }
                                        }
                                    }
                                    if (alertLeids.containsKey(aMA)) {
                                        ArrayList alertLeidsArr = (ArrayList) alertLeids.get(aMA);
                                        if (alertLeidsArr == null) {
                                            alertLeidsArr = new ArrayList();
                                        }
                                        alertLeidsArr.add(leid);
                                        alertLeids.put(aMA, alertLeidsArr);
                                    } else {
                                        ArrayList alertLeidsArr = new ArrayList();
                                        alertLeidsArr.add(leid);
                                        alertLeids.put(aMA, alertLeidsArr);
                                    }
                                    if (leidMeasureCategory.containsKey(aMA)) {
                                        ArrayList leidCategoryName = (ArrayList) leidMeasureCategory.get(aMA);
                                        if (leidCategoryName == null) {
                                            leidCategoryName = new ArrayList();
                                        }
                                        leidCategoryName.add(leid);
                                        leidCategoryName.add(aMAPlus);
                                        if (leidDesc != null && leidDesc.trim().length() == 1 && leidDesc.equals("+")) {
                                            if (leidCategoryName != null) {
                                                if (leidCategory != null) {
                                                    if (!leidCategoryName.contains(leidCategory)) {
                                                        leidCategoryName.add(leidCategory);
                                                    }
                                                }
                                            }
                                        } else if (leidDesc != null && leidDesc.trim().length() > 1) {
                                            if (leidCategoryName != null) {
                                                if (leidDesc != null) {
                                                    if (!leidCategoryName.contains(leidDesc)) {
                                                        leidCategoryName.add(leidDesc);
                                                    }
                                                }
                                            }
                                        }
                                        leidMeasureCategory.put(aMA, leidCategoryName);
                                    } else {
                                        ArrayList leidCategoryName = new ArrayList();
                                        leidCategoryName.add(leid);
                                        leidCategoryName.add(aMAPlus);
                                        if (leidDesc != null && leidDesc.trim().length() == 1 && leidDesc.equals("+")) {
                                            if (leidCategoryName != null) {
                                                if (leidCategory != null) {
                                                    if (!leidCategoryName.contains(leidCategory)) {
                                                        leidCategoryName.add(leidCategory);
                                                    }
                                                }
                                            }
                                        } else if (leidDesc != null && leidDesc.trim().length() > 1) {
                                            if (leidCategoryName != null) {
                                                if (leidDesc != null) {
                                                    if (!leidCategoryName.contains(leidDesc)) {
                                                        leidCategoryName.add(leidDesc);
                                                    }
                                                }
                                            }
                                        }
                                        leidMeasureCategory.put(aMA, leidCategoryName);
                                    }
                                    if (leidDesc != null && leidDesc.trim().length() == 1 && leidDesc.equals("+")) {
                                        if (allDescLeidArr != null) {
                                            if (leidCategory != null) {
                                                if (!allDescLeidArr.contains(leidCategory)) {
                                                    allDescLeidArr.add(leidCategory);
                                                }
                                            }
                                        }
                                        if (allTestLeids.containsKey(leidCategory)) {
                                            ArrayList leidCategoryName = (ArrayList) allTestLeids.get(leidCategory);
                                            if (leidCategoryName == null) {
                                                leidCategoryName = new ArrayList();
                                            }
                                            leidCategoryName.add(leid);
                                            allTestLeids.put(leidCategory, leidCategoryName);
                                        } else {
                                            ArrayList leidCategoryName = new ArrayList();
                                            leidCategoryName.add(leid);
                                            allTestLeids.put(leidCategory, leidCategoryName);
                                        }
                                    } else if (leidDesc != null && leidDesc.trim().length() > 1) {
                                        if (allLeidArr != null) {
                                            if (leidDesc != null) {
                                                if (!allLeidArr.contains(leidDesc)) {
                                                    allLeidArr.add(leidDesc);
                                                }
                                            }
                                        }
                                        if (leidsCategoryNames.containsKey(leidDesc)) {
                                            ArrayList leidCategoryName = (ArrayList) leidsCategoryNames.get(leidDesc);
                                            if (leidCategoryName == null) {
                                                leidCategoryName = new ArrayList();
                                            }
                                            leidCategoryName.add(leid);
                                            leidsCategoryNames.put(leidDesc, leidCategoryName);
                                        } else {
                                            ArrayList leidCategoryName = new ArrayList();
                                            leidCategoryName.add(leid);
                                            leidsCategoryNames.put(leidDesc, leidCategoryName);
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
                StringTokenizer tokenizer1 = new StringTokenizer(desc1, "|");
                String tokenizer1Count = tokenizer1.nextToken();
                StringTokenizer tokenizer2 = new StringTokenizer(tokenizer1Count, "~");
                String compList = tokenizer2.nextToken();
                if (compList != null && compList.startsWith("#")) {
                    compList = compList.substring(compList.indexOf("#") + 1, compList.length());
                }
                String hostName = compList.substring(0, compList.indexOf(":"));
                String compList1 = compList.substring(compList.indexOf(":") + 1);
                String compNickName = compList1.substring(0, compList1.indexOf(":"));
                String compInstanceName = compList1.substring(compList1.indexOf(":") + 1);
                String nickName = hostName;
                if (!compNickName.equals("NULL")) {
                    nickName = nickName + ":" + compNickName;
                }
                String compName = nickName + ":" + compInstanceName;
                if (compName.endsWith(":")) {
                    compName = compName.substring(0, compName.lastIndexOf(":"));
                }
                if (compName.indexOf("/") > -1) {
                    StringTokenizer tokens = new StringTokenizer(compName, "/");
                    while (tokens.hasMoreTokens()) {
                        String nextToken = tokens.nextToken();
                        String part = nextToken.substring(0, nextToken.indexOf(":"));
                        compNameStr += part + "/";
                    }
                    compName = compNameStr;
                }

                if (compName != null && compName.indexOf("/") > -1 && compName.endsWith("/")) {
                    compName = compName.substring(0, compName.length() - 1);
                }
                String compType1 = tokenizer2.nextToken();
                String leidOBJ = tokenizer2.nextToken();
                String leidDescription = tokenizer1.nextToken();
                String leidAlert = tokenizer1.nextToken();
                String leidCatTime = tokenizer1.nextToken();
                // With a descriptor selection the info, test and measure come from the selection string
                if (isSelectedAlarm) {
                    String selectedInfo = deleteSelectedInfos.substring(deleteSelectedInfos.indexOf("|") + 1);
                    leidDescription = selectedInfo.substring(0, selectedInfo.indexOf("|"));
                    String selectedInfo1 = selectedInfo.substring(selectedInfo.indexOf("|") + 1);
                    leidAlert = selectedInfo1.substring(0, selectedInfo1.indexOf("|"));
                    deleteSelectedInfos = selectedInfo1.substring(selectedInfo1.indexOf("|") + 1);
                    leidCatTime = deleteSelectedInfos.substring(0, deleteSelectedInfos.indexOf("|"));
                }
                tokenizer2.nextToken();
                if (compType1 != null && compType1.equals("Host_system")) {
                    compType1 = discInfoHelper.getCompTypeForHostSystem(compType1, compName, leidAlert, allCompAccess, mappingInfo, allowedSvrsList);
                } else {
                    compType1 = mappingInfo.getComponentTypeDescription(compType1);
                }
                if (isVM) {
                    String str = leidDescription;
                    if (str.startsWith("+")) {
                        str = str.substring(1);
                    }
                    if (str.indexOf(":") > -1) {
                        str = str.substring(0, str.indexOf(":"));
                    }
                    compName = str;
                }
                if (isVM) {
                    compType1 = mappingInfo.getComponentTypeDescription("VM");
                }
                leidsCompTypes.append(compType1 + ",");
                leidsName.append(compName + ", ");
                layerNames.append(mappingInfo.getLayerDescription(leidOBJ) + ",");
                Hashtable alertMsg = new Hashtable();
                String aMsg = "";
                boolean suffix = false;
                alertMsg.put("$componentType", compType1);
                alertMsg.put("$componentName", compName);
                if (leidDescription != null && !leidDescription.equals("+")) {
                    leidDescription = StringUtils.replace(leidDescription, "$hash$", "#");
                    alertMsg.put("$info", leidDescription.startsWith("+")?leidDescription.substring(1):leidDescription);
                }
                alertMsg.put("hasVMs", new Boolean(isVM));
                alertMsg.put("appendTag", new Boolean(false));
                if (leidDescription == null || leidDescription.trim().equals("") || leidDescription.equals("+")) {
                    aMsg = mappingInfo.getMeasureAlert(leidAlert + ":" + leidCatTime, alertMsg);
                    if (aMsg != null && aMsg.indexOf("~!~") != -1) {
                        aMsg = aMsg.substring(0, aMsg.indexOf("~!~"));
                    }
                    measureAlertNames.append(aMsg + " ,");
                } else {
                    if (leidDescription.startsWith("+")) {
                        leidDescription = leidDescription.substring(1);
                    }
                    leidDescription = StringUtils.replace(leidDescription, "\\\\", "\\");
                    leidDescription = StringUtils.replace(leidDescription, "|plus|", "+");
                    leidDescription = StringUtils.replace(leidDescription, "|amp|", "&");
                    leidDescription = StringUtils.replace(leidDescription, "|pct|", "%");
                    leidDescription = StringUtils.replace(leidDescription, "|hash|", "#");
                    leidDescription = StringUtils.replace(leidDescription, "$hash$", "#");
                    if (leidDescription.indexOf(":") > -1) {
                        leidDescription = leidDescription.substring(leidDescription.indexOf(":") + 1);
                    }

                    aMsg = mappingInfo.getMeasureAlert(leidAlert + ":" + leidCatTime, alertMsg);
                    if (aMsg != null && aMsg.indexOf("~!~") != -1) {
                        suffix = Boolean.parseBoolean(aMsg.substring(aMsg.indexOf("~!~") + 3));
                        aMsg = aMsg.substring(0, aMsg.indexOf("~!~"));
                    }
                    measureAlertNames.append(aMsg);
                    if (!suffix) {
                        measureAlertNames.append(" {" + leidDescription + "} ,");
                    }
                }
            }

            String compNames = leidsName.toString();
            String compTypes = leidsCompTypes.toString();
            String layers = layerNames.toString();
            String category2 = measureAlertNames.toString();
            if (compNames != null && compNames.trim().endsWith(",")) {
                compNames = compNames.substring(0, compNames.trim().length() - 1);
            }
            if (compTypes != null && compTypes.trim().endsWith(",")) {
                compTypes = compTypes.substring(0, compTypes.trim().length() - 1);
            }
            if (layers != null && layers.trim().endsWith(",")) {
                layers = layers.substring(0, layers.trim().length() - 1);
            }
            if (category2 != null && category2.trim().endsWith(",")) {
                category2 = category2.substring(0, category2.trim().length() - 1);
            }
            int acknowledgementFlag = 0;
            int allowAcknowledgement = 0;
            int acknowledgedFlag = 0;
            int notAcknowledgedFlag = 0;
            boolean acknowledgeAllowed;
            if (EgInstallInfo.isSuperManager && loggedInUser == null) {
                if (user != null) {
                    acknowledgeAllowed = user.isAcknowledgeAllowed();
                } else {
                    acknowledgeAllowed = loggedInUser.isAcknowledgeAllowed();
                }
            } else {
                acknowledgeAllowed = loggedInUser.isAcknowledgeAllowed();
            }
            Hashtable ack_unack;
            Hashtable eventids = new Hashtable();
            if (isVM) {
                ack_unack = EgAlarmTable.getAllUsersAckVMAlarms();
                eventids = EgEventIDRetrieve.eventAlarms;
            } else {
                ack_unack = EgAlarmTable.getAllUsersAckAlarms();
            }
            if (isSelectedAlarm) {
                eventids = EgEventIDRetrieve.eventAlarms;
            }

            String userName = userid;
            if (userName != null && userName.indexOf("^") != -1) {
                String user = uiIni.getValue("DBUSER_USER_MAP", userName);
                if (user != null && user.length() > 0) {
                    userName = user;
                }
            }

            String description = "";
            ArrayList userAlarmsArr = new ArrayList();
            ArrayList userAlarmsNameArr = new ArrayList();
            int j1 = 0;
            for (int i = 0; i < alarmIdArr.size(); i++) {
                String alarmId = (String) alarmIdArr.get(i);
                if (ack_unack != null && !ack_unack.isEmpty()) {
                    Enumeration itr = ack_unack.keys();
                    while (itr.hasMoreElements()) {
                        String name = (String) itr.nextElement();
                        Hashtable Ack_Unack_Alarms_List = (Hashtable) ack_unack.get(userName);
                        if (isVM) {
                            if (eventids != null && eventids.size() > 0) {
                                Enumeration itr1 = eventids.keys();
                                while (itr1.hasMoreElements()) {
                                    String event = (String) itr1.nextElement();
                                    String eventId1 = (String) eventids.get(event);
                                    if (eventId1.equals(eventName) && Ack_Unack_Alarms_List != null && Ack_Unack_Alarms_List.containsKey(event)) {
                                        String eventkey = (String) Ack_Unack_Alarms_List.get(event);
                                        if (!userAlarmsArr.contains(name + "~$~" + eventkey + "~$~" + event)) {
                                            userAlarmsArr.add(name + "~$~" + eventkey + "~$~" + event);
                                        }
                                        j1++;
                                        break;
                                    }
                                }
                            }
                            continue;
                        }
                        if (Ack_Unack_Alarms_List != null && Ack_Unack_Alarms_List.containsKey(alarmId)) {
                            String eventkey = (String) Ack_Unack_Alarms_List.get(alarmId);
                            if (isSelectedAlarm && eventids != null && eventids.size() > 0) {
                                Enumeration itr1 = eventids.keys();
                                while (itr1.hasMoreElements()) {
                                    String eventValue = (String) eventids.get((String) itr1.nextElement());
                                    if (selectedInfosArray.contains(eventValue)) {
                                        if (!userAlarmsArr.contains(name + "~$~" + eventkey)) {
                                            userAlarmsArr.add(name + "~$~" + eventkey);
                                        }
                                        if (!userAlarmsNameArr.contains(eventValue)) {
                                            userAlarmsNameArr.add(eventValue);
                                        }
                                        j1++;
                                    }
                                }
                                break;
                            }
                            if (!userAlarmsArr.contains(name + "~$~" + eventkey)) {
                                userAlarmsArr.add(name + "~$~" + eventkey);
                                j1++;
                                break;
                            }
                            j1++;
                            break;
                        }
                    }
                }
            }
            if (isSelectedAlarm && j1 > 0 && userAlarmsNameArr.size() == selectedInfosArray.size()) {
                String userAlarm = (String) userAlarmsArr.get(0);
                description = userAlarm.substring(userAlarm.indexOf("~$~") + 3);
                key = userAlarm + "~$~" + alarmsId;
            } else if (!isSelectedAlarm && j1 == alarmIdArr.size()) {
                String userAlarm = (String) userAlarmsArr.get(0);
                description = userAlarm.substring(userAlarm.indexOf("~$~") + 3);
                key = userAlarm + "~$~" + alarmsId;
            }

            if (key != null && !key.equals("")) {
                StringTokenizer stdesc = new StringTokenizer(key, "~$~");
                userAck = stdesc.nextToken();
                illegalDesc = description;
                if (illegalDesc.indexOf("=") != -1) {
                    illegalDesc = illegalDesc.substring(0, illegalDesc.indexOf("="));
                }
                stdesc.nextToken();
                acknowledgementFlag = 1;
                allowAcknowledgement = 1;
                acknowledgedFlag = 1;
            } else {
                acknowledgementFlag = 1;
                allowAcknowledgement = 1;
                notAcknowledgedFlag = 1;
            }

            hiddenprm.put("userAck", userAck);
            hiddenprm.put("userId", userid);
            hiddenprm.put("alarmId", alarmsId);
            hiddenprm.put("ackAlarmIDs", alarmsDesc);
            hiddenprm.put("ackdelAlarmDb", ackorDelAlarmDb);
            hiddenprm.put("ackAlarmDB", ackAlarmDB);

            screenlabels.put("monitor.common.Component Type(s)",mappingInfo.getTextDescription("monitor.common.Component Type(s)"));
            screenlabels.put("monitor.common.Description",mappingInfo.getTextDescription("monitor.common.Description"));
            screenlabels.put("monitor.common.Layer",mappingInfo.getTextDescription("monitor.common.Layer"));
            screenlabels.put("monitor.common.Submit",mappingInfo.getTextDescription("monitor.common.Submit"));
            screenlabels.put("monitor.current.Clear",mappingInfo.getTextDescription("monitor.current.Clear"));
            screenlabels.put("monitor.current.Unacknowledge",mappingInfo.getTextDescription("monitor.current.Unacknowledge"));
            prm.put("selectedCompType",compTypes);

            String compSt = mappingInfo.getTextDescription("monitor.common.Component Name(s)");
            if (ackAlarmDB != null && (ackAlarmDB.equalsIgnoreCase("Acknowledge") || ackAlarmDB.equalsIgnoreCase("Unacknowledge"))) {
                hiddenprm.put("alarmAckEvent", "AckOrUnack");
                if (isVM) {
                    compSt = mappingInfo.getTextDescription("monitor.common.VM Name(s)");
                }
                if (ackAlarmDB.equalsIgnoreCase("Unacknowledge")) {
                    if (EgInstallInfo.isSuperManager) {
                        prm.put("pageTitle", mappingInfo.getTextDescription("monitor.common.UnAcknowledge - eG SuperManager"));
                    } else {
                        prm.put("pageTitle", mappingInfo.getTextDescription("monitor.common.UnAcknowledge - eG Manager"));
                    }
                }
            }
            if (ackorDelAlarmDb != null && ackorDelAlarmDb.equalsIgnoreCase("Delete Alarm")) {
                hiddenprm.put("alarmAckEvent", "Delete_Alarm");
                if (deleteVMFlag != 0 && deleteComponentFlag != 0) {
                    compSt = mappingInfo.getTextDescription("monitor.common.Component Name/VM Name(s)");
                } else if (deleteVMFlag != 0 && deleteComponentFlag == 0) {
                    compSt = mappingInfo.getTextDescription("monitor.common.VM Name(s)");
                } else if (deleteVMFlag == 0 && deleteComponentFlag != 0) {
                    compSt = mappingInfo.getTextDescription("monitor.common.Component Name(s)");
                }
            }
            screenlabels.put("compLbl",compSt);

            if (compNames != null && compNames.length() > 0) {
                prm.put("selectedComp",compNames);
            }
            if ((allowDeletionDescFlag != 0 || isSelectedAlarm) && ackorDelAlarmDb != null && ackorDelAlarmDb.equalsIgnoreCase("Delete Alarm")) {
                prm.put("description", "NO");
            }
            prm.put("description", category2);
            prm.put("selectedLayer",layers);
            if ((allowDeletionDescFlag != 0 || isSelectedAlarm) && ackorDelAlarmDb != null && ackorDelAlarmDb.equalsIgnoreCase("Delete Alarm")) {
                screenlabels.put("monitor.common.Test",mappingInfo.getTextDescription("monitor.common.Test"));
                String measureTestName = "";
                if (allLeidsTest != null && allLeidsTest.size() > 0) {
                    for (int k = 0; k < allLeidsTest.size(); k++) {
                        String test = (String) allLeidsTest.get(k);
                        measureTestName += ", " + mappingInfo.getTestDescription(test);
                    }
                    if (measureTestName != null && measureTestName.startsWith(",")) {
                        measureTestName = measureTestName.substring(1);
                    }
                }
                prm.put("selectedTest", measureTestName);
                JSONObject property = new JSONObject();
                JSONArray propertyDetails = new JSONArray();
                if (allowDeletionEventsFlag != 0) {
                    property.put("displayField",mappingInfo.getTextDescription("monitor.servicebusiness.All Events"));
                    property.put("valueField","All");
                    propertyDetails.add(property);
                    JSONObject property1 = new JSONObject();
                    property1.put("displayField",mappingInfo.getTextDescription("monitor.servicebusiness.Selected Events"));
                    property1.put("valueField","Selected");
                    propertyDetails.add(property1);
                } else {
                    property.put("displayField",mappingInfo.getTextDescription("monitor.servicebusiness.All Descriptors"));
                    property.put("valueField","All");
                    propertyDetails.add(property);
                    JSONObject property1 = new JSONObject();
                    property1.put("displayField",mappingInfo.getTextDescription("monitor.servicebusiness.Selected Descriptors"));
                    property1.put("valueField","Selected");
                    propertyDetails.add(property1);
                }
                prm.put("deleteOptionsArray",propertyDetails);

                JSONArray propertyDetails1 = new JSONArray();
                JSONObject property2 = new JSONObject();
                if (allowDeletionEventsFlag != 0) {
                    if (alertArr != null && alertArr.size() > 0) {
                        for (int k = 0; k < alertArr.size(); k++) {
                            String alert = (String) alertArr.get(k);
                            if (alert != null && alert.length() > 0) {
                                property2 = new JSONObject();
                                ArrayList leidCategoryName = (ArrayList) leidMeasureCategory.get(alert);
                                String plusAlert = "";
                                String uniqTest = "";
                                if (leidCategoryName != null && leidCategoryName.size() > 0) {
                                    plusAlert =(String) leidCategoryName.get(1);
                                    uniqTest = (String) leidCategoryName.get(2);
                                }
                                if (uniqTest != null && plusAlert != null && plusAlert.trim().length() > 0 && uniqTest.trim().length() > 0) {
                                    if (uniqTest != null && uniqTest.startsWith("+")) {
                                        uniqTest = uniqTest.substring(1);
                                    } else if (uniqTest != null && uniqTest.trim().length() > 0) {
                                        uniqTest = mappingInfo.getTestDescription(uniqTest);
                                    }
                                    property2.put("text",uniqTest);
                                    property2.put("groupField", plusAlert);

                                    String planLeid = "";
                                    ArrayList listLeids = (ArrayList) alertLeids.get(alert);
                                    if (listLeids != null && listLeids.size() > 0) {
                                        for (int k1 = 0; k1 < listLeids.size(); k1++) {
                                            String leids = (String) listLeids.get(k1);
                                            planLeid += "," + leids;
                                        }
                                    }
                                    if (planLeid != null && planLeid.startsWith(",")) {
                                        planLeid = planLeid.substring(1);
                                    }
                                    property2.put("value",planLeid);
                                    propertyDetails1.add(property2);
                                }
                            }
                        }
                    }
                } else {
                    if (allDescLeidArr != null && allDescLeidArr.size() > 0) {
                        for (int k = 0; k < allDescLeidArr.size(); k++) {
                            String descTest = (String) allDescLeidArr.get(k);
                            if (descTest != null && descTest.length() > 0) {
                                String allLeidsDescPlus = mappingInfo.getTestDescription(descTest);
                                property2 = new JSONObject();
                                property2.put("text",allLeidsDescPlus);
                                String allLeidsDescPlusTest1 = "+";
                                if (allLeidsDescPlusTest1 != null && allLeidsDescPlusTest1.startsWith(",")) {
                                    allLeidsDescPlusTest1 = allLeidsDescPlusTest1.substring(1);
                                }
                                property2.put("value",allLeidsDescPlusTest1);
                                propertyDetails1.add(property2);

                            }
                        }
                    }
                    if (allLeidArr != null && allLeidArr.size() > 0) {
                        for (int k = 0; k < allLeidArr.size(); k++) {
                            String allLeidsPlus = (String) allLeidArr.get(k);
                            if (allLeidsPlus != null && allLeidsPlus.length() > 0) {
                                String allLeidsPlus1 = allLeidsPlus;
                                if (allLeidsPlus1 != null && allLeidsPlus1.startsWith("+")) {
                                    allLeidsPlus1 = allLeidsPlus1.substring(1);
                                }
                                property2 = new JSONObject();
                                property2.put("text",allLeidsPlus1);
                                String allLeidsPlus2 = allLeidsPlus;
                                if (allLeidsPlus2 != null && allLeidsPlus2.startsWith(",")) {
                                    allLeidsPlus2 = allLeidsPlus2.substring(1);
                                }
                                property2.put("value",allLeidsPlus2);
                                propertyDetails1.add(property2);

                            }
                        }
                    }
                }
                prm.put("infosArray",propertyDetails1);

            }
            String ackLabel = "";
            if (ackAlarmDB != null && ackAlarmDB.equalsIgnoreCase("Acknowledge")) {
                ackLabel = mappingInfo.getTextDescription("monitor.Ack.Message");
            } else {
                ackLabel = mappingInfo.getTextDescription("monitor.Ack.Reason");
            }
            screenlabels.put("ackLbl",ackLabel);

            if (acknowledgedFlag != 0) {
                if (ackorDelAlarmDb != null && ackorDelAlarmDb.length() > 0 && ackorDelAlarmDb.equalsIgnoreCase("Delete Alarm")) {
                    prm.put("AlarmAcknowledgementDescription",  "");
                } else if (userAlarmsArr != null && userAlarmsArr.size() == 1) {
                    prm.put("AlarmAcknowledgementDescription",  illegalDesc.trim());
                } else {
                    prm.put("AlarmAcknowledgementDescription","");
                }
            } else {
                prm.put("AlarmAcknowledgementDescription", "");
            }

            boolean showSubmit = false;
            boolean showClear = false;
            boolean showUnAcknowledge = false;
            if (ackAlarmDB != null && (ackAlarmDB.equalsIgnoreCase("Acknowledge") || ackAlarmDB.equalsIgnoreCase("Unacknowledge"))) {
                if (acknowledgeAllowed && acknowledgedFlag != 0) {
                    showUnAcknowledge = true;
                }
            }

            if (acknowledgedFlag != 0 && acknowledgementFlag != 0 && allowAcknowledgement != 0) {
                showSubmit = true;
                showClear = true;
            }

            if (notAcknowledgedFlag != 0 && acknowledgementFlag != 0 && allowAcknowledgement != 0) {
                showSubmit = true;
                showClear = true;
            }
            prm.put("showSubmitBtn",String.valueOf(showSubmit));
            prm.put("showClearBtn",String.valueOf(showClear));
            prm.put("showUnAcknowledgeBtn",String.valueOf(showUnAcknowledge));

        } catch (Throwable t) {
            t.printStackTrace();
        }

        root.put("pageParams", prm);
        root.put("screenLabels", screenlabels);
        root.put("hiddenParams", hiddenprm);
        if(isMobileCall){
            root1.put("pageParams", prm);
            root1.put("screenLabels", screenlabels);
            root1.put("hiddenParams", hiddenprm);
            return root1.toString();
        }
        return root.toString();
    }

    public String acknowledgeAlarm(){
        JSONObject root = new JSONObject();
        JSONObject root1 = new JSONObject();
        try {
            EgDateInfo ed = new EgDateInfo();
            Hashtable Ack_Unack_Alarms_List = new Hashtable();
            Hashtable VM_Ack_Unack_Alarms_List = new Hashtable();
            String userName = request.getParameter("userID");
            if (userName != null) {
                userName = EgURLDecoder.decode(userName.trim(), "UTF-8");
            }
            String alarmDescription = StringUtils.decodeSecurityChar(request.getParameter("hiddesc"));
            boolean isVM = false;
            String alarmsId = request.getParameter("alarmID");
            String ackAlarmIDs = request.getParameter("ackAlarmIDs");
            String alarmsDesc = "";
            if (alarmsId != null && alarmsId.trim().length() > 0) {
                alarmsDesc = getAckAlarmsDesc(alarmsId, hasVMs);
            }
            if (alarmsDesc != null && !alarmsDesc.equals("")) {
                if (ackAlarmIDs != null && ackAlarmIDs.trim().length() > 0) {
                    ArrayList ackAlarmIDsArr = StringUtils.egTokenizer(ackAlarmIDs, "^^", true, false, true);
                    if (ackAlarmIDsArr != null && ackAlarmIDsArr.size() > 0) {
                        String ackAlarmIDVM = (String) ackAlarmIDsArr.get(0);
                        isVM = Boolean.valueOf(ackAlarmIDVM).booleanValue();
                    }
                }
                String desc1 = alarmsDesc.substring(alarmsDesc.indexOf("$") + 1);
                if (desc1.indexOf("|plus|") > -1) {
                    desc1 = StringUtils.replace(desc1, "|plus|", "+");
                }
                if (desc1.indexOf("|pct|") > -1) {
                    desc1 = StringUtils.replace(desc1, "|pct|", "%");
                }
                if (desc1.indexOf("|amp|") > -1) {
                    desc1 = StringUtils.replace(desc1, "|amp|", "&");
                }
                if (desc1.indexOf("|hash|") > -1) {
                    desc1 = StringUtils.replace(desc1, "|hash|", "#");
                }
                alarmsDesc = StringUtils.decodeSecurityChar(desc1);
            }
            String ackAlarmDB = request.getParameter("ackAlarmDB");
            if (ackAlarmDB != null) {
                ackAlarmDB = EgURLDecoder.decode(ackAlarmDB, "UTF-8");
            }
            String alarmDescVal = request.getParameter("userAck");
            String deleteSelectedInfos = StringUtils.decodeSecurityChar(request.getParameter("deleteSelectedInfos"));
            boolean isSelectedAlarm = false;
            ArrayList selectedInfosArray = null;
            if (deleteSelectedInfos != null && deleteSelectedInfos.trim().length() > 0) {
                String selectedInfos = StringUtils.replace(deleteSelectedInfos, "*", "+");
                isSelectedAlarm = true;
                selectedInfosArray = StringUtils.egTokenizer(selectedInfos, "^^", true, false, true);
            }

            UserRegistry ur = UserRegistry.getInstance();
            Map loggedInGroupUsers = ur.getLoggedInGroupUsers();
            Map sessionMappings = ur.getSessionMappings();
            String uName = null;
            if (isMobileCall) {
                uName = this.uname;
                if (uName != null && uName.indexOf("/Grp/") != -1) {
                    uName = userName;
                }
            } else {
                uName = (String) sessionMappings.get(session.getId());
                if (uName != null && uName.indexOf("/Grp/") != -1) {
                    uName = (String) loggedInGroupUsers.get(session.getId());
                }
            }

            Hashtable allUsersAckAlarms;
            if (isVM) {
                allUsersAckAlarms = EgAlarmTable.getAllUsersAckVMAlarms();
            } else {
                allUsersAckAlarms = EgAlarmTable.getAllUsersAckAlarms();
            }
            if (isMobileCall) {
                userName = this.user.getLoginID().trim();
            }
            if (allUsersAckAlarms != null && allUsersAckAlarms.size() > 0 && allUsersAckAlarms.containsKey(userName)) {
                if (isVM) {
                    VM_Ack_Unack_Alarms_List = (Hashtable) allUsersAckAlarms.get(userName);
                } else {
                    Ack_Unack_Alarms_List = (Hashtable) allUsersAckAlarms.get(userName);
                }
            }

            String userDateTime = ed.egetDateUS();
            Hashtable ack_unack1 = new Hashtable(Ack_Unack_Alarms_List);

            String uiFile = "eg_ui.ini";
            String configDir = EgInstallInfo.getInstallDir() + "/" + "manager/config/";
            IniFile uiIni = new IniFile(configDir + uiFile);
            String userName1 = uName;
            if (this.user != null) {
                if (isMobileCall) {
                    if (this.uname != null && this.uname.indexOf("/Grp/") == -1) {
                        userName1 = this.user.getLoginID();
                    }
                }
            }
            if (uName != null && uName.indexOf("^") != -1) {
                String user = uiIni.getValue("DBUSER_USER_MAP", uName);
                if (user != null && user.length() > 0) {
                    userName1 = user;
                }
            }
            String alarmDesc = alarmDescription + "=" + userName1 + "=" + userDateTime;

            String desc = alarmDesc.substring(0, alarmDesc.indexOf("="));
            ArrayList alarmsIdArr = StringUtils.egTokenizer(alarmsId, "^^", true, true, true);
            ArrayList alarmDescArr = StringUtils.egTokenizer(alarmsDesc, "^^", true, false, true);
            if (alarmsIdArr != null && alarmDescArr != null && alarmsIdArr.size() == alarmDescArr.size()) {
                for (int j = 0; j < alarmsIdArr.size(); j++) {
                    String compNames1 = "";
                    String compNameType1 = "";
                    String layer1 = "";
                    String leids1 = "";
                    String info1 = "";
                    // Both events and info msg
                    ArrayList eventCollections = new ArrayList();
                    // only leids in this array list
                    ArrayList stringCollections = new ArrayList();
                    String alarmsId1 = (String) alarmsIdArr.get(j);
                    String desc2 = (String) alarmDescArr.get(j);
                    if (desc2 != null && desc2.trim().length() > 0) {
                        compNames1 = desc2.substring(0, desc2.indexOf("~"));
                        if (compNames1 != null && compNames1.endsWith(":")) {
                            compNames1 = compNames1.substring(0, compNames1
                                    .length() - 1);
                        }
                        String str1 = desc2.substring(desc2.indexOf("~") + 1);
                        compNameType1 = str1.substring(0, str1.indexOf("~"));
                        str1 = str1.substring(str1.indexOf("~") + 1);
                        layer1 = str1.substring(0, str1.indexOf("~"));
                        leids1 = str1.substring(str1.indexOf("~") + 1, str1
                                .lastIndexOf("~"));
                        if (desc2.indexOf("$@$") > -1) {
                            info1 = desc2.substring(desc2.indexOf("$@$") + 3);
                        }
                    }
                    if (compNames1 != null && compNameType1 != null
                            && layer1 != null && leids1 != null) {
                        String eventCollection = "";
                        // component details passed to EgEventIDRetrieve
                        eventCollection = compNames1 + "#@#" + compNameType1
                                + "$#$" + layer1;
                        if (eventCollection != null) {
                            eventCollections.add(eventCollection);
                        }
                        if (leids1.indexOf(",") > -1) {
                            StringTokenizer stringTokenizer = new StringTokenizer(
                                    leids1, ",");
                            while (stringTokenizer.hasMoreTokens()) {
                                String leidName = stringTokenizer.nextToken();
                                if (isSelectedAlarm && !selectedInfosArray.contains(leidName)) {
                                    continue;
                                }
                                stringCollections.add(leidName);
                            }
                            if (stringCollections != null && stringCollections.size() > 0) {
                                eventCollections.add(stringCollections);
                            }
                        } else {
                            if (isSelectedAlarm && selectedInfosArray.contains(leids1)) {
                                stringCollections.add(leids1);
                            } else {
                                stringCollections.add(leids1);
                            }
                            if (stringCollections != null && stringCollections.size() > 0) {
                                eventCollections.add(stringCollections);
                            }
                        }
                        eventCollections.add(info1);
                    }
                    EgEventIDRetrieve obj = new EgEventIDRetrieve();
                    ArrayList eventList = eventCollections;
                    if (eventList != null && eventList.size() > 0 && userName != null && userName.length() > 0 && desc != null && desc.length() > 0 && userDateTime != null && userDateTime.length() > 0 && ackAlarmDB != null && ackAlarmDB.length() > 0) {
                        desc = StringUtils.replace(desc, "'", "~#~");
                        obj.getValues(eventList, userName,
                                desc, userDateTime, ackAlarmDB, "update", uName);
                    }

                    if (!isVM) {
                        if (ack_unack1 != null && ack_unack1.size() > 0) {
                            boolean isSameComp = false;
                            Enumeration itr = ack_unack1.keys();
                            while (itr.hasMoreElements()) {
                                String name = (String) itr.nextElement();
                                if (name.equals(alarmsId1)) {
                                    ack_unack1.put(name, alarmDesc);
                                    isSameComp = true;
                                    break;
                                }
                            }
                            if (!isSameComp) {
                                ack_unack1.put(alarmsId1.trim(), alarmDesc);
                            }
                        } else {
                            ack_unack1 = new Hashtable();
                            ack_unack1.put(alarmsId1.trim(), alarmDesc);
                        }
                    }
                    if (!alarmDescVal.equals("") && !alarmDescVal.equalsIgnoreCase(userName)) {
                        if (isVM) {
                            boolean isSameVM = false;
                            String eventId = "";
                            Hashtable eventId1 = EgEventIDRetrieve.eventAlarms;
                            if (eventId1 != null && eventId1.size() > 0) {
                                Enumeration eventId2 = eventId1.keys();
                                while (eventId2.hasMoreElements()) {
                                    eventId = (String) eventId2.nextElement();
                                    String SingleeventName = (String) eventId1.get(eventId);
                                    if (leids1.equals(SingleeventName)) {
                                        break;
                                    }
                                }
                            }
                            if (VM_Ack_Unack_Alarms_List != null && VM_Ack_Unack_Alarms_List.size() > 0) {
                                Enumeration itr = VM_Ack_Unack_Alarms_List.keys();
                                while (itr.hasMoreElements()) {
                                    String eventName2 = (String) itr.nextElement();
                                    if (eventName2.equals(eventId)) {
                                        ack_unack1.put(eventName2, alarmDesc);
                                        isSameVM = true;
                                        break;
                                    }
                                }
                                if (!isSameVM) {
                                    VM_Ack_Unack_Alarms_List.put(eventId.trim(), alarmDesc);
                                }
                            } else {
                                VM_Ack_Unack_Alarms_List = new Hashtable();
                                VM_Ack_Unack_Alarms_List.put(eventId.trim(), alarmDesc);
                            }
                            String userName3 = userName;
                            String userName4 = this.user.getLoginID();
                            if (isMobileCall) {
                                if (this.uname != null && this.uname.indexOf("/Grp/") != -1) {
                                    userName3 = this.uname;
                                } else {
                                    userName3 = userName4;
                                }
                            }
                            if (userName3 != null && userName3.indexOf("^") != -1) {
                                String userEval1 = uiIni.getValue("DBUSER_USER_MAP", userName3);
                                if (userEval1 != null && userEval1.length() > 0) {
                                    userName3 = userEval1;
                                }
                            }
                            EgAlarmTable.updateAckVMAlarms(userName3, VM_Ack_Unack_Alarms_List, eventId, alarmDesc, "acknowledge", "JSP");
                        } else {
                            String userName5 = userName;
                            String userName6 = this.user.getLoginID();
                            if (isMobileCall) {
                                if (this.uname != null && this.uname.indexOf("/Grp/") != -1) {
                                    userName5 = this.uname;
                                } else {
                                    userName5 = userName6;
                                }
                            }
                            if (userName5 != null && userName5.indexOf("^") != -1) {
                                String userEval1 = uiIni.getValue("DBUSER_USER_MAP", userName5);
                                if (userEval1 != null && userEval1.length() > 0) {
                                    userName5 = userEval1;
                                }
                            }

                            EgAlarmTable.updateAckAlarms(userName5, ack_unack1, alarmsId1, alarmDesc, "acknowledge", "JSP");
                        }

                        StringTokenizer compName3 = new StringTokenizer(desc2, "#");
                        if (compName3.countTokens() > 0) {
                            while (compName3.hasMoreTokens()) {
                                StringTokenizer compName6 = new StringTokenizer(compName3.nextToken(), "~");
                                if (compName6.countTokens() == 5) {
                                    String compName7 = compName6.nextToken();
                                    String compType1 = compName6.nextToken();
                                    if (compType1 != null && compType1.equalsIgnoreCase("Host_system")) {
                                        compType1 = (String) discInfo.getServerTypesForNick(compName7).get(0);
                                    }
                                    String layer2 = compName6.nextToken();
                                    String leids2 = compName6.nextToken();
                                    String msmttime2 = compName6.nextToken();
                                    msmttime2 = new StringTokenizer(msmttime2, "$").nextToken();
                                    StringTokenizer tokens = new StringTokenizer(leids2, ",");
                                    int leidsCount = tokens.countTokens();
                                    for (int i4 = 0; i4 < leidsCount; i4++) {
                                        AuditLogThread calThread = new AuditLogThread();
                                        calThread.setValue("User_id", this.user.getLoginID());
                                        if (isMobileCall) {
                                            String ipaddress3 = User.getUserIP(this.uname);
                                            calThread.setValue("Host_ip", ipaddress3);
                                        } else {
                                            String ipaddress3 = User.getUserIP(session.getId());
                                            calThread.setValue("Host_ip", ipaddress3);
                                            calThread.setValue("Session_id", session.getId());
                                        }
                                        calThread.setValue("Category", "Monitor");
                                        calThread.setValue("Module", "Alarms");
                                        calThread.setValue("Activity", "Acknowledgement");
                                        StringTokenizer leids3 = new StringTokenizer(tokens.nextToken(), "|");
                                        int leidsCount3 = leids3.countTokens();
                                        String[] strs = new String[leidsCount3];
                                        for (int i5 = 0; i5 < leidsCount3; i5++) {
                                            strs[i5] = leids3.nextToken();
                                        }
                                        String message10 = strs[strs.length - 1];
                                        String siteName = strs[0];
                                        String compDescName = strs[1];
                                        String compTestName = strs[2];
                                        String measureName = strs[3];
                                        calThread.setCurrentValue("1~~Acknowledgement", desc);
                                        calThread.setCurrentValue("7~~Measure Host", message10);
                                        String compNamesNew = compName7;
                                        if (compNamesNew.indexOf("$") > -1) {
                                            compNamesNew = compNamesNew.substring(compNamesNew.indexOf("$") + 1);
                                        }
                                        if (compNamesNew.endsWith(":")) {
                                            compNamesNew = compNamesNew.substring(0, compNamesNew.length() - 1);
                                        }
                                        if (compNamesNew.indexOf(":NULL") > -1) {
                                            compNamesNew = compNamesNew.substring(0, compNamesNew.indexOf(":NULL"));
                                        }
                                        if (isVM) {
                                            if (compDescName != null && !compDescName.trim().equals("") && !compDescName.equals("+") && compDescName.startsWith("+")) {
                                                compDescName = compDescName.substring(1);
                                            }
                                            calThread.setCurrentValue("2~~VM Name", compDescName);
                                            calThread.setCurrentValue("3~~Component Type",
                                                    "$ctype$:" + mappingInfo.getComponentTypeDescription("VM"));
                                        } else {
                                            calThread.setCurrentValue("2~~Component Name", compNamesNew);
                                            calThread.setCurrentValue("3~~Component Type", "$ctype$:" + compType1);
                                        }
                                        if (siteName != null && !siteName.equalsIgnoreCase("NULL")) {
                                            calThread.setCurrentValue("9~~Site", siteName);
                                        }
                                        calThread.setCurrentValue("4~~Layer",
                                                "$layer$:" + layer2);
                                        if (compDescName != null && !compDescName.trim().equals("") && !compDescName.trim().equals("+")) {
                                            calThread.setCurrentValue("6~~Description", "$measureAlert$:" + compTestName + ":" + measureName + "{" + compDescName + "}");
                                        } else {
                                            calThread.setCurrentValue("6~~Description", "$measureAlert$:" + compTestName + ":" + measureName);
                                        }
                                        calThread.setCurrentValue("5~~Test", "$test$:" + compTestName);
                                        calThread.setCurrentValue("8~~Start Time", StringUtils.replace(msmttime2, ",", ""));
                                        calThread.setValue("Description", "Alarm has been acknowledged");
                                        calThread.sendItToDB();
                                    }
                                }
                            }
                        }
                    } else {
                        boolean isUpdated;
                        if (isVM) {
                            boolean isSameVM = false;
                            String eventId = "";
                            Hashtable eventId1 = EgEventIDRetrieve.eventAlarms;
                            if (eventId1 != null && eventId1.size() > 0) {
                                Enumeration eventId2 = eventId1.keys();
                                while (eventId2.hasMoreElements()) {
                                    eventId = (String) eventId2.nextElement();
                                    String SingleeventName = (String) eventId1.get(eventId);
                                    if (leids1.equals(SingleeventName)) {
                                        break;
                                    }
                                }
                            }
                            if (VM_Ack_Unack_Alarms_List != null && VM_Ack_Unack_Alarms_List.size() > 0) {
                                Enumeration itr = VM_Ack_Unack_Alarms_List.keys();
                                while (itr.hasMoreElements()) {
                                    String eventName2 = (String) itr.nextElement();
                                    if (eventName2.equals(eventId)) {
                                        ack_unack1.put(eventName2, alarmDesc);
                                        isSameVM = true;
                                        break;
                                    }
                                }
                                if (!isSameVM) {
                                    VM_Ack_Unack_Alarms_List.put(eventId.trim(), alarmDesc);
                                }
                            } else {
                                VM_Ack_Unack_Alarms_List = new Hashtable();
                                VM_Ack_Unack_Alarms_List.put(eventId.trim(), alarmDesc);
                            }
                            String userName3 = userName;
                            String userName4 = this.user.getLoginID();
                            if (isMobileCall) {
                                if (this.uname != null && this.uname.indexOf("/Grp/") != -1) {
                                    userName3 = this.uname;
                                } else {
                                    userName3 = userName4;
                                }
                            }
                            if (userName3 != null && userName3.indexOf("^") != -1) {
                                String userEval1 = uiIni.getValue("DBUSER_USER_MAP", userName3);
                                if (userEval1 != null && userEval1.length() > 0) {
                                    userName3 = userEval1;
                                }
                            }
                            isUpdated = EgAlarmTable.updateAckVMAlarms(userName3, VM_Ack_Unack_Alarms_List, eventId, alarmDesc, "acknowledge", "JSP");
                        } else {
                            String userName5 = userName;
                            String userName6 = this.user.getLoginID();
                            if (isMobileCall) {
                                if (this.uname != null && this.uname.indexOf("/Grp/") != -1) {
                                    userName5 = this.uname;
                                } else {
                                    userName5 = userName6;
                                }
                            }
                            if (userName5 != null && userName5.indexOf("^") != -1) {
                                String userEval1 = uiIni.getValue("DBUSER_USER_MAP", userName5);
                                if (userEval1 != null && userEval1.length() > 0) {
                                    userName5 = userEval1;
                                }
                            }
                            isUpdated = EgAlarmTable.updateAckAlarms(userName5, ack_unack1, alarmsId1, alarmDesc, "acknowledge", "JSP");
                        }

                        StringTokenizer compName3 = new StringTokenizer(desc2, "#");
                        if (compName3.countTokens() > 0) {
                            while (compName3.hasMoreTokens()) {
                                StringTokenizer compName6 = new StringTokenizer(compName3.nextToken(), "~");
                                if (compName6.countTokens() == 5) {
                                    String compName7 = compName6.nextToken();
                                    String compType1 = compName6.nextToken();
                                    String layer2 = compName6.nextToken();
                                    String leids2 = compName6.nextToken();
                                    String msmttime2 = compName6.nextToken();
                                    msmttime2 = new StringTokenizer(msmttime2, "$").nextToken();
                                    StringTokenizer tokens = new StringTokenizer(leids2, ",");
                                    int leidsCount = tokens.countTokens();
                                    for (int i4 = 0; i4 < leidsCount; i4++) {
                                        AuditLogThread calThread = new AuditLogThread();
                                        calThread.setValue("User_id", this.user.getLoginID());
                                        if (isMobileCall) {
                                            String ipaddress3 = User.getUserIP(this.uname);
                                            calThread.setValue("Host_ip", ipaddress3);
                                        } else {
                                            String ipaddress3 = User.getUserIP(session.getId());
                                            calThread.setValue("Host_ip", ipaddress3);
                                            calThread.setValue("Session_id", session.getId());
                                        }
                                        calThread.setValue("Category", "Monitor");
                                        calThread.setValue("Module", "Alarms");
                                        calThread.setValue("Activity", "Acknowledgement");
                                        StringTokenizer leids3 = new StringTokenizer(tokens.nextToken(), "|");
                                        int leidsCount3 = leids3.countTokens();
                                        String[] strs = new String[leidsCount3];
                                        for (int i5 = 0; i5 < leidsCount3; i5++) {
                                            strs[i5] = leids3.nextToken();
                                        }
                                        String message10 = strs[strs.length - 1];
                                        String siteName = strs[0];
                                        String compDescName = strs[1];
                                        String compTestName = strs[2];
                                        String measureName = strs[3];
                                        calThread.setCurrentValue("1~~Acknowledgement", desc);
                                        calThread.setCurrentValue("7~~Measure Host", message10);
                                        String compNamesNew = compName7;
                                        if (compNamesNew.indexOf("$") > -1) {
                                            compNamesNew = compNamesNew.substring(compNamesNew.indexOf("$") + 1);
                                        }
                                        if (compNamesNew.endsWith(":")) {
                                            compNamesNew = compNamesNew.substring(0, compNamesNew.length() - 1);
                                        }
                                        if (compNamesNew.indexOf(":NULL") > -1) {
                                            compNamesNew = compNamesNew.substring(0, compNamesNew.indexOf(":NULL"));
                                        }
                                        if (isVM) {
                                            if (compDescName != null && !compDescName.trim().equals("") && !compDescName.equals("+") && compDescName.startsWith("+")) {
                                                compDescName = compDescName.substring(1);
                                            }
                                            calThread.setCurrentValue("2~~VM Name", compDescName);
                                            calThread.setCurrentValue("3~~Component Type",
                                                    "$ctype$:" + mappingInfo.getComponentTypeDescription("VM"));
                                        } else {
                                            calThread.setCurrentValue("2~~Component Name", compNamesNew);
                                            if (compType1 != null && compType1.equals("Host_system")) {
                                                compType1 = (String) discInfo.getServerTypesForNick(compNamesNew).get(0);
                                            }
                                            calThread.setCurrentValue("3~~Component Type", "$ctype$:" + compType1);
                                        }
                                        if (siteName != null && !siteName.equalsIgnoreCase("NULL")) {
                                            calThread.setCurrentValue("9~~Site", siteName);
                                        }
                                        calThread.setCurrentValue("4~~Layer",
                                                "$layer$:" + layer2);
                                        if (compDescName != null && !compDescName.trim().equals("") && !compDescName.trim().equals("+")) {
                                            calThread.setCurrentValue("6~~Description", "$measureAlert$:" + compTestName + ":" + measureName + "{" + compDescName + "}");
                                        } else {
                                            calThread.setCurrentValue("6~~Description", "$measureAlert$:" + compTestName + ":" + measureName);
                                        }
                                        calThread.setCurrentValue("5~~Test", "$test$:" + compTestName);
                                        calThread.setCurrentValue("8~~Start Time", StringUtils.replace(msmttime2, ",", ""));
                                        calThread.setValue("Description", "Alarm has been acknowledged");
                                        calThread.sendItToDB();
                                    }
                                }
                            }
                        }

                        if (isUpdated) {
                            if(isMobileCall)
                               root1.put("acknowledge", "success");
                            else
                               root.put("acknowledge", "success");
                        } else {
                            if(isMobileCall)
                               root1.put("acknowledge", "failure");
                            else
                               root.put("acknowledge", "failure");
                        }
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();

        }
        if(isMobileCall)
          return root1.toString();
        return root.toString();
    }

    public String unAcknowledgeAlarm(){

        JSONObject root = new JSONObject();
        JSONObject root1 = new JSONObject();
        try {
            EgDateInfo ed = new EgDateInfo();
            Hashtable Ack_Unack_Alarms_List_VM = new Hashtable();
            Hashtable allEventIds = new Hashtable();
            String userName = request.getParameter("userID");
            if (userName != null) {
                userName = userName.trim();
            }
            String alarmsId = request.getParameter("alarmID");
            String alarmDescription = StringUtils.decodeSecurityChar(request.getParameter("hiddesc"));
            String alarmsDesc = "";
            String deleteSelectedInfos = StringUtils.decodeSecurityChar(request.getParameter("deleteSelectedInfos"));
            boolean isSelectedAlarm = false;
            ArrayList selectedInfosArray = null;
            if (deleteSelectedInfos != null && deleteSelectedInfos.trim().length() > 0) {
                deleteSelectedInfos = StringUtils.replace(deleteSelectedInfos, "*", "+");
                isSelectedAlarm = true;
                selectedInfosArray = StringUtils.egTokenizer(deleteSelectedInfos, "^^", true, false, true);
            }
            String ackAlarmIDs = request.getParameter("ackAlarmIDs");
            if (alarmsId != null && alarmsId.trim().length() > 0) {
                alarmsDesc = getAckAlarmsDesc(alarmsId, hasVMs);
            }
            boolean isVM = false;
            if (alarmsDesc != null && !alarmsDesc.equals("")) {
                if (ackAlarmIDs != null && ackAlarmIDs.trim().length() > 0) {
                    ArrayList ackAlarmIDsArr = StringUtils.egTokenizer(ackAlarmIDs, "^^", true, false, true);
                    if (ackAlarmIDsArr != null && ackAlarmIDsArr.size() > 0) {
                        String ackAlarmIDVM = (String) ackAlarmIDsArr.get(0);
                        isVM = Boolean.valueOf(ackAlarmIDVM).booleanValue();
                    }
                }
                alarmsDesc = alarmsDesc.substring(alarmsDesc.indexOf("$") + 1);
                if (alarmsDesc.indexOf("|plus|") > -1) {
                    alarmsDesc = StringUtils.replace(alarmsDesc, "|plus|", "+");
                }
                if (alarmsDesc.indexOf("|pct|") > -1) {
                    alarmsDesc = StringUtils.replace(alarmsDesc, "|pct|", "%");
                }
                if (alarmsDesc.indexOf("|amp|") > -1) {
                    alarmsDesc = StringUtils.replace(alarmsDesc, "|amp|", "&");
                }
                alarmsDesc = StringUtils.decodeSecurityChar(alarmsDesc);
            }
            String ackAlarmDB = request.getParameter("ackAlarmDB");
            if (ackAlarmDB != null) {
                ackAlarmDB = EgURLDecoder.decode(ackAlarmDB, "UTF-8");
            }
            String userDateTime = ed.egetDateUS();
            Hashtable ack_unack1 = new Hashtable(Ack_Unack_Alarms_List_VM);
            String alarmDesc = alarmDescription + "=" + userDateTime;
            EgEventIDRetrieve obj = new EgEventIDRetrieve();
            UserRegistry ur = UserRegistry.getInstance();
            Map loggedInGroupUsers = ur.getLoggedInGroupUsers();
            Map sessionMappings = ur.getSessionMappings();
            String uName = null;
            if (isMobileCall) {
                uName = this.uname;
                if (uName != null && uName.indexOf("/Grp/") != -1) {
                    uName = userName;
                }
            } else {
                uName = (String) sessionMappings.get(session.getId());
                if (uName != null && uName.indexOf("/Grp/") != -1) {
                    uName = (String) loggedInGroupUsers.get(session.getId());
                }
            }
            String uiFile = "eg_ui.ini";
            String configDir = EgInstallInfo.getInstallDir() + "/" + "manager/config/";
            IniFile uiIni = new IniFile(configDir + uiFile);
            String alarmDesc1 = alarmDesc;
            ArrayList alarmsIdArr = StringUtils.egTokenizer(alarmsId, "^^", true, true, true);
            ArrayList alarmDescArr = StringUtils.egTokenizer(alarmsDesc, "^^", true, false, true);
            if (alarmsIdArr != null && alarmDescArr != null && alarmsIdArr.size() == alarmDescArr.size()) {
                for (int j = 0; j < alarmsIdArr.size(); j++) {
                    String alarmsId1 = (String) alarmsIdArr.get(j);
                    String desc2 = (String) alarmDescArr.get(j);
                    String compNames1 = "";
                    String compNameType1 = "";
                    String layer1 = "";
                    String leids1 = "";
                    String info1 = "";
                    ArrayList eventCollections = new ArrayList();	//Both events and info msg arrayList
                    ArrayList stringCollections = new ArrayList();	//only leids in this array list
                    if (desc2 != null && desc2.trim().length() > 0) {
                        compNames1 = desc2.substring(0, desc2.indexOf("~"));
                        if (compNames1 != null && compNames1.endsWith(":")) {
                            compNames1 = compNames1.substring(0, compNames1.length() - 1);
                        }
                        String str = desc2.substring(desc2.indexOf("~") + 1);
                        compNameType1 = str.substring(0, str.indexOf("~"));
                        str = str.substring(str.indexOf("~") + 1);
                        layer1 = str.substring(0, str.indexOf("~"));
                        leids1 = str.substring(str.indexOf("~") + 1, str.lastIndexOf("~"));
                        if (desc2.indexOf("$@$") > -1) {
                            info1 = desc2.substring(desc2.indexOf("$@$") + 3);
                        }
                    }
                    if (compNames1 != null && compNameType1 != null && layer1 != null && leids1 != null) {
                        String eventCollection = "";
                        //eventCollection stores component details passed to EgEventIDRetrieve
                        eventCollection = compNames1 + "#@#" + compNameType1 + "$#$" + layer1;
                        if (eventCollection != null) {
                            eventCollections.add(eventCollection);
                        }
                        if (leids1.indexOf(",") > -1) {
                            StringTokenizer stringTokenizer = new StringTokenizer(leids1, ",");
                            while (stringTokenizer.hasMoreTokens()) {
                                String leidName = stringTokenizer.nextToken();
                                if (isSelectedAlarm && !selectedInfosArray.contains(leidName)) {
                                    continue;
                                }
                                stringCollections.add(leidName);
                            }
                            if (stringCollections != null && stringCollections.size() > 0) {
                                eventCollections.add(stringCollections);
                            }
                        } else {
                            if (isSelectedAlarm && !deleteSelectedInfos.contains(leids1)) {
                                stringCollections.add(leids1);
                            } else {
                                stringCollections.add(leids1);
                            }
                            if (stringCollections != null && stringCollections.size() > 0) {
                                eventCollections.add(stringCollections);
                            }
                        }
                        eventCollections.add(info1);
                    }
                    if (isMobileCall) {
                        userName = this.uname;
                    }
                    if (eventCollections != null && eventCollections.size() > 0 && userName != null && userName.length() > 0 && alarmDesc1 != null && alarmDesc1.length() > 0 && userDateTime != null && userDateTime.length() > 0 && ackAlarmDB != null && ackAlarmDB.length() > 0) {
                        alarmDesc1 = StringUtils.replace(alarmDesc1, "'", "~#~");
                        obj.getValues(eventCollections, userName, alarmDesc1, userDateTime, ackAlarmDB, "update", uName);
                    }
                    Hashtable VMAck_Unack_Alarms_List;
                    if (isVM) {
                        VMAck_Unack_Alarms_List = EgAlarmTable.getAllUsersAckVMAlarms();
                        allEventIds = EgEventIDRetrieve.eventAlarms;
                    } else {
                        VMAck_Unack_Alarms_List = EgAlarmTable.getAllUsersAckAlarms();
                    }
                    String userName1 = userName;
                    String userName2 = null;
                    if (this.user != null) {
                        userName2 = this.user.getLoginID();
                    }
                    if (isMobileCall) {
                        if (this.uname != null && this.uname.indexOf("/Grp/") == -1) {
                            userName1 = userName2;
                        }
                    }
                    if (userName1 != null && userName1.indexOf("^") != -1) {
                        String user = uiIni.getValue("DBUSER_USER_MAP", userName1);
                        if (user != null && user.length() > 0) {
                            userName1 = user;
                        }
                    }
                    if (VMAck_Unack_Alarms_List.containsKey(userName1)) {
                        ack_unack1 = (Hashtable) VMAck_Unack_Alarms_List.get(userName1);
                        if (ack_unack1 != null && ack_unack1.size() > 0) {
                            Enumeration itr = ack_unack1.keys();
                            while (itr.hasMoreElements()) {
                                String name = (String) itr.nextElement();
                                if (isVM) {
                                    if (allEventIds != null && allEventIds.size() > 0) {
                                        Enumeration new1 = allEventIds.keys();
                                        while (new1.hasMoreElements()) {
                                            String event1 = (String) new1.nextElement();
                                            String event2 = (String) allEventIds.get(event1);
                                            if (leids1.equals(event2)) {
                                                ack_unack1.remove(event1);
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    if (name.equals(alarmsId1)) {
                                        Hashtable alarmsList = EgAlarmTable.ackAlarmsForMail;
                                        if (alarmsList != null && alarmsList.size() > 0) {
                                            ArrayList seleList = (ArrayList) alarmsList.get(name);
                                            int alarmMailCount = seleList.size();
                                            String userSele = "";
                                            for (int f = 0; f < alarmMailCount; f++) {
                                                String alarmSele = (String) seleList.get(f);
                                                userSele = "";
                                                if (alarmSele != null) {
                                                    userSele = alarmSele.substring(alarmSele.indexOf("=") + 1, alarmSele.lastIndexOf("="));
                                                }
                                                if (userSele != null && userSele.equalsIgnoreCase(userName1)) {
                                                    seleList.remove(f);
                                                    break;
                                                }
                                            }
                                            if (seleList.size() == 0) {
                                                EgAlarmTable.ackAlarmsForMail.remove(alarmsId1);
                                            } else {
                                                EgAlarmTable.ackAlarmsForMail.put(alarmsId1, seleList);
                                            }
                                        }
                                        ack_unack1.remove(name);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    ack_unack1 = new Hashtable(ack_unack1);
                    String userName3 = userName;
                    if (isMobileCall) {
                        if (this.uname != null && this.uname.indexOf("/Grp/") == -1) {
                            userName3 = userName2;
                        }
                    }
                    if (userName3 != null && userName3.indexOf("^") != -1) {
                        String user = uiIni.getValue("DBUSER_USER_MAP", userName3);
                        if (user != null && user.length() > 0) {
                            userName3 = user;
                        }
                    }
                    boolean isSuccess = EgAlarmTable.updateAckAlarms(userName3, ack_unack1, alarmsId1, "NULL", "unacknowledge", "JSP");

                    StringTokenizer compName = new StringTokenizer(desc2, "#");
                    if (compName.countTokens() > 0) {
                        while (compName.hasMoreTokens()) {
                            StringTokenizer compName2 = new StringTokenizer(compName.nextToken(), "~");
                            if (compName2.countTokens() == 5) {
                                String alarmComp = compName2.nextToken();
                                String alarmCompType = compName2.nextToken();
                                String alarmLayer = compName2.nextToken();
                                String leids3 = compName2.nextToken();
                                String time3 = compName2.nextToken();
                                StringTokenizer tokens = new StringTokenizer(leids3, ",");
                                int leidsCount = tokens.countTokens();
                                for (int i1 = 0; i1 < leidsCount; i1++) {
                                    AuditLogThread calThread = new AuditLogThread();
                                    if (this.user != null) {
                                        calThread.setValue("User_id", this.user.getLoginID());
                                        if (isMobileCall) {
                                            String ipaddress3 = User.getUserIP(this.uname);
                                            calThread.setValue("Host_ip", ipaddress3);
                                        } else {
                                            String ipaddress3 = User.getUserIP(session.getId());
                                            calThread.setValue("Host_ip", ipaddress3);
                                            calThread.setValue("Session_id", session.getId());
                                        }
                                    }
                                    calThread.setValue("Category", "Monitor");
                                    calThread.setValue("Module", "Alarms");
                                    calThread.setValue("Activity", "Unacknowledgement");
                                    StringTokenizer leids4 = new StringTokenizer(tokens.nextToken(), "|");
                                    int leidsCount2 = leids4.countTokens();
                                    String[] strs = new String[leidsCount2];
                                    for (int i2 = 0; i2 < leidsCount2; i2++) {
                                        strs[i2] = leids4.nextToken();
                                    }
                                    String msrHost = strs[strs.length - 1];
                                    String siteName = strs[0];
                                    String compDescName = strs[1];
                                    String compTestName = strs[2];
                                    String measureName = strs[3];
                                    calThread.setCurrentValue("1~~Unacknowledgement", alarmDesc);
                                    calThread.setCurrentValue("7~~Measure Host", msrHost);
                                    String compNamesNew = alarmComp;
                                    if (compNamesNew.indexOf("$") > -1) {
                                        compNamesNew = compNamesNew.substring(compNamesNew.indexOf("$") + 1);
                                    }
                                    if (compNamesNew.endsWith(":")) {
                                        compNamesNew = compNamesNew.substring(0, compNamesNew.length() - 1);
                                    }
                                    if (compNamesNew.indexOf(":NULL") > -1) {
                                        compNamesNew = compNamesNew.substring(0, compNamesNew.indexOf(":NULL"));
                                    }
                                    if (isVM) {
                                        if (compDescName != null && !compDescName.trim().equals("") && !compDescName.equals("+") && compDescName.startsWith("+")) {
                                            compDescName = compDescName.substring(1);
                                        }
                                        calThread.setCurrentValue("2~~VM Name", compDescName);
                                        calThread.setCurrentValue("3~~Component Type", "$ctype$:" + mappingInfo.getComponentTypeDescription("VM"));
                                    } else {
                                        calThread.setCurrentValue("2~~Component Name", compNamesNew);
                                        if (alarmCompType != null && alarmCompType.equals("Host_system")) {
                                            alarmCompType = (String) discInfo.getServerTypesForNick(compNamesNew).get(0);
                                        }
                                        calThread.setCurrentValue("3~~Component Type", "$ctype$:" + alarmCompType);
                                    }
                                    if (siteName != null && !siteName.equalsIgnoreCase("NULL")) {
                                        calThread.setCurrentValue("9~~Site", siteName);
                                    }
                                    calThread.setCurrentValue("4~~Layer", "$layer$:" + alarmLayer);
                                    if (compDescName != null && !compDescName.trim().equals("") && !compDescName.trim().equals("+")) {
                                        calThread.setCurrentValue("6~~Description", "$measureAlert$:" + compTestName + ":" + measureName + "{" + compDescName + "}");
                                    } else {
                                        calThread.setCurrentValue("6~~Description", "$measureAlert$:" + compTestName + ":" + measureName);
                                    }
                                    calThread.setCurrentValue("5~~Test", "$test$:" + compTestName);
                                    if (time3 != null && time3.indexOf("$@$") > -1) {
                                        time3 = time3.substring(0, time3.indexOf("$@$"));
                                    }
                                    calThread.setCurrentValue("8~~Start Time", StringUtils.replace(time3, ",", ""));
                                    calThread.setValue("Description", "Alarm has been unacknowledged");
                                    calThread.sendItToDB();
                                }
                            }
                        }
                    }

                    if(isSuccess) {
                       if(isMobileCall)
                         root1.put("unacknowledge", "success");
                       else
                         root.put("unacknowledge", "success");
                    } else {
                        if(isMobileCall)
                           root1.put("unacknowledge", "failure");
                        else
                           root.put("unacknowledge", "failure");
                    }
                }
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
        if(isMobileCall)
          return root1.toString();
        return root.toString();
    }

    public String getAckAlarmsDesc(String leids, boolean hasVM) {
        String desc = "";
        if (leids == null || leids.length() == 0) {
            return null;
        }
        int incre = 0;
        ResultSet rs = null;
        ArrayList leidsArr = null;
        if (leids.indexOf(",") > 0) {
            leidsArr = StringUtils.egTokenizer(leids, ",", false, true, true);
        } else {
            leidsArr = StringUtils.egTokenizer(leids, "^^", false, true, true);
        }

        if (leidsArr != null && leidsArr.size() > 0) {
            String seperator = "~";
            String time = "";
            EgDbAdapterUI dbAdapter = null;
            dbAdapter = EgDbAdapterTypeUI.getObject();
            dbAdapter.setConnection();
            DateTimeTokenizer dtObject = new DateTimeTokenizer();
            dtObject.setDateFormat("MM/dd/yyyy");
            dtObject.setTimeFormat("HH:mm:SS.t");

            try {
                rs = dbAdapter.getAllAlarms(new ArrayList());
                if (rs != null) {
                    while (rs.next()) {
                        if (!leidsArr.contains(rs.getString("ALARM_ID"))) {
                            continue;
                        }
                        StringBuffer compDetails = new StringBuffer(64);
                        String compName = rs.getString("COMP_NAME");
                        compDetails.append(compName);
                        int first = compName.indexOf(":");
                        int last = compName.lastIndexOf(":");
                        if (first == last && first != -1) {//only component
                            compDetails.append(":");
                        }
                        compDetails.append(seperator);
                        compDetails.append(rs.getString("COMP_TYPE"));
                        compDetails.append(seperator);
                        compDetails.append(rs.getString("LAYER_NAME"));
                        compDetails.append(seperator);
                        compDetails.append(StringUtils.replace(rs.getString("PROBLEM_DESC"), "#", "$hash$"));
                        compDetails.append(seperator);
                        dtObject.setYearAsYY(true);
                        String time12= DateUtil.changeDateFormat(rs.getString("MSMT_TIME"), "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy HH:mm:ss");
                        dtObject.setStartDateTime(time12);
                        time = dtObject.getStartDateAsFormat("MM/dd/yyyy", "/") + " " + dtObject.getStartTimeAsFormat("HH:mm", ":");
                        String dateTime = time.substring(time.indexOf(" ") + 1);
                        String date = DateUtil.changeDateFormat(time.substring(0, time.indexOf(" ")), "MM/dd/yy", currentDateFormat);
                        time =date+" "+dateTime;
                        time = new EgTimeZoneConverter(time,user).getDateTime();
                        compDetails.append(time);
                        compDetails.append("$@$");

                        compDetails.append(rs.getString("PRIORITY"));
                        desc += "^^" + hasVM + "$" + compDetails;
                        incre++;
                        if (incre > 0 && incre >= leidsArr.size()) {
                            break;
                        }
                    }
                }
                if (rs != null) {
                    rs.close();
                }
                rs = null;
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (rs != null) {
                        rs.close();
                    }
                    rs = null;
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            } finally {
                dbAdapter.releaseConnection(true);
                EgDbAdapterTypeUI.releaseObject(dbAdapter);
            }
        }
        if (desc != null && desc.trim().length() > 2) {
            desc = desc.substring(2);
        }

        return desc;
    }

    public String sendTTAcknowledgement() {
        boolean success = false;
        JSONObject root = new JSONObject();
        EgTTMail ttmail = new EgTTMail("");
        String alarmId = request.getParameter("alarm_Id");
        String desc = request.getParameter("desc");
        if (ttmail != null) {
            success = ttmail.acknowledgeAlarm(alarmId, desc);
        }
        if (success) {
            root.put("acknowledge", "success");
        } else {
            root.put("acknowledge", "failure");
        }
        return root.toString();
    }
}
