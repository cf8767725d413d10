package com.eg;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class EgUuidInfo {
    private String currentDateFormat = getCurrentDateFormat();
    /**
     * Static flags are read once at class initialization. Later changes to EgInstallInfo are not
     * seen.
     */
    private static boolean isMgrConcUserBased = EgInstallInfo.isconcurrentUserLicense;
    IniFile userCompMapIni = null;
    private ArrayList availUsersList = null;
    private static boolean isUserBasedLicense = new EgUsersInfo().isUserBasedLicense();
    private static boolean isEndPointNames = EgInstallInfo.isEUCEndPointsLicense;
    private static boolean iso365Lic = EgInstallInfo.isO365UsersLicense;
    /**
     * Shared by all instances and filled elsewhere, keyed by OU name.
     */
    private static ConcurrentHashMap allOUExpiryMap = new ConcurrentHashMap();
    /**
     * Created on first use and reused by every recursive call.
     */
    EgCertUsage certUsage = null;

    /**
     * Returns one JSON node per child OU of ouName, each with its own nested children. Returns
     * null for a null ouName and an empty array when no mapping exists. licenseUsageCount must
     * hold at least eight String counts, used as defaults when no allowed counts are configured
     * for an OU. "-1" in any count is rendered as "-".
     */
    public JSONArray buildOULicenseUsageTreeJson(String ouName, boolean showAll, ArrayList allRMLicOUList, HashMap userBasedPeakCount, HashMap endPointsPeakCount, HashMap msPeakCount, ArrayList licenseUsageCount) {
        if (ouName == null) {
            return null;
        }

        if (certUsage == null) {
            certUsage = new EgCertUsage();
        }

        // Runs on every recursive call. userCompMapIni and availUsersList are used below without
        // null checks.
        initUserComp();

        String attrValues = "";
        List csvData = new ArrayList();
        String totMonsTotalCount = "", basMonsTotalCount = "", premMonsTotalCount = "";
        String nwDevTotalCount = "", userMonsTotalCount = "";
        String userTotalCount = "-1";
        String endpointNameTotalCount = "-1";
        String o365TotalCount = "-1";
        JSONArray childJsonArray = new JSONArray();
        ArrayList alChildren = (ArrayList) getAllOrgOuMapping().get(ouName);
        if (alChildren == null) {
            alChildren = new ArrayList();
        }

        int childrenCount = alChildren.size();
        for (int i = 0; i < childrenCount; i++) {
            String uu = (String) alChildren.get(i);

            // When showAll is false, allOUExpiryMap must hold a Boolean for every child OU. A
            // missing entry throws NullPointerException on unboxing instead of skipping the child.
            if (!showAll && !((Boolean) (allOUExpiryMap.get(uu))).booleanValue()) {
                continue;
            }

            // Recursion runs before this node's own counts are gathered. Each level appends its
            // rows to its own csvData, so descendants are stored before their parent's row.
            JSONArray inChildArray = buildOULicenseUsageTreeJson(uu, showAll, allRMLicOUList, userBasedPeakCount, endPointsPeakCount, msPeakCount, licenseUsageCount);
            JSONObject childJson = new JSONObject();
            // Defaults are reloaded for each child, because earlier iterations overwrite these
            // variables with "-".
            totMonsTotalCount = (String) licenseUsageCount.get(0);
            basMonsTotalCount = (String) licenseUsageCount.get(1);
            premMonsTotalCount = (String) licenseUsageCount.get(2);
            nwDevTotalCount = (String) licenseUsageCount.get(3);
            userTotalCount = (String) licenseUsageCount.get(4);
            userMonsTotalCount = (String) licenseUsageCount.get(5);
            endpointNameTotalCount = (String) licenseUsageCount.get(6);
            o365TotalCount = (String) licenseUsageCount.get(7);

            String acsTyp = uu;

            // "samlsso/ou1" is shown as "ou1 (SAML)". In the next branch, "a/Grp/b" is shown as
            // "a/b (Group)", split at the first "/Grp/".
            if (uu.startsWith("samlsso/")) {
                int idx = uu.indexOf("/");
                String ouSubId = "";
                ouSubId = uu.substring((idx + 1)) + " (SAML)";
                acsTyp = ouSubId;
            } else if (uu.indexOf("/") != -1 && uu.indexOf("/Grp/") != -1) {
                String sep = "/Grp/";
                int index = uu.indexOf(sep);
                int sepLen = sep.length();
                String primaryName = uu.substring(0, index);
                String secondaryName = uu.substring(index + sepLen);
                acsTyp = primaryName + "/" + secondaryName + " (Group)";
            }

            childJson.put("id", uu);
            childJson.put("UserID", acsTyp);
            childJson.put("name", uu);
            childJson.put("iconCls", "iconOtherUsers");
            childJson.put("expanded", true);

            ArrayList alAllowedCounts = new ArrayList();
            if (!availUsersList.contains(uu)) {
                List<String> orgCode = getOrgNames(uu, false);
                 // The first org name with a non-empty entry wins. If none has one, the list stays
                 // empty and the defaults from licenseUsageCount apply.
                 for(int k=0; k < orgCode.size(); k++){
                String onlyOrgname = orgCode.get(k).toString().trim();
                String counts = userCompMapIni.getValue("Users_Allowed_Count", onlyOrgname);
                if (counts != null && counts.length() > 0) {
                    alAllowedCounts = StringUtils.egTokenizer(EgCrypt.decrypt(counts), "#");
                    break;
                }
                }
            } else {
                String counts = userCompMapIni.getValue("Users_Allowed_Count", uu);
                alAllowedCounts = StringUtils.egTokenizer(EgCrypt.decrypt(counts), "#");
            }

            // Token layout: 0 total monitors, 1 basic, 2 network devices, then user and
            // monitor-user counts, 5 endpoint names, 6 O365. Index 3 is read in both branches, so
            // a non-empty list needs at least four tokens.
            if (alAllowedCounts != null && alAllowedCounts.size() > 0) {
                totMonsTotalCount = alAllowedCounts.get(0).toString();
                basMonsTotalCount = alAllowedCounts.get(1).toString();
                nwDevTotalCount = alAllowedCounts.get(2).toString();
                // Without a user-based license, only a list of exactly five tokens carries a user
                // count at 3. Otherwise index 3 is the monitor-user count and the user total is
                // forced to "0".
                if (!isUserBasedLicense && (alAllowedCounts.size() != 5)) {
                    userTotalCount = "0";
                    userMonsTotalCount = alAllowedCounts.get(3).toString();
                } else {
                    userTotalCount = alAllowedCounts.get(3).toString();
                    userMonsTotalCount = alAllowedCounts.get(4).toString();
                }
                if (isEndPointNames && alAllowedCounts.size() >= 6) {
                    endpointNameTotalCount = alAllowedCounts.get(5).toString();
                } else {
                    endpointNameTotalCount = "-1";
                }

                if (iso365Lic && alAllowedCounts.size() >= 7) {
                    o365TotalCount = alAllowedCounts.get(6).toString();
                } else {
                    o365TotalCount = "-1";
                }
                // The tokens must be integers, or NumberFormatException is thrown. A negative
                // total or basic count gives a premium total of -1. For example, 100 and 40 give
                // 60.
                int totMonsTot = Integer.parseInt(totMonsTotalCount);
                int basMonsTot = Integer.parseInt(basMonsTotalCount);
                premMonsTotalCount = totMonsTot > -1 && basMonsTot > -1 ? String.valueOf((totMonsTot - basMonsTot)) : String.valueOf(-1);
            }

            // This must come after the recursive call at 58. The whole recursion shares one
            // certUsage instance, so building the children first and setting this OU's name
            // afterwards keeps the used counts read below from belonging to the last descendant.
            certUsage.setUserName(uu);
            HashMap<String, String> monitorsTotal = new HashMap<String, String>();

            // display path of the OU, from the top organization down
            String orgFullPath = uu;
            // The names are reversed so the path reads from the top organization down. For
            // example, [b, a] becomes "a->b" once the trailing "->" is dropped. A null or empty
            // list keeps the OU name.
            List<String> orgCode = getOrgNames(uu);
            if (orgCode != null) {
                String displayOrgFullPath = "";
                for (int o = orgCode.size() - 1; o >= 0; o--) {
                    String orgName = (String) orgCode.get(o);
                    displayOrgFullPath += orgName + "->";
                }
                int orgFullPathLength = displayOrgFullPath.length();
                if (orgFullPathLength > 0) {
                    if (displayOrgFullPath.endsWith("->")) {
                        orgFullPath = displayOrgFullPath.substring(0, (orgFullPathLength - 2));
                    } else {
                        orgFullPath = displayOrgFullPath;
                    }
                }
            }

            monitorsTotal = certUsage.getTotalMonitorsDetailsForUser();
            String totMonsUsedCount1 = monitorsTotal.get("Used");
            // Every "Used" value read from certUsage must be numeric. A null or non-numeric value
            // throws.
            int totMonsTot = Integer.parseInt(totMonsTotalCount);
            int totMonsUsedCount = Integer.parseInt(totMonsUsedCount1);

            String totMonsAvailCount = "";
            // Checked against "-1" before 168 overwrites the string with "-". Reordering these
            // would make the comparison fail and print a negative availability.
            if (totMonsTotalCount.equals("-1")) {
                totMonsAvailCount = "-";
            } else {
                totMonsAvailCount = String.valueOf(totMonsTot - totMonsUsedCount);
            }

            if (totMonsTotalCount.equals("-1")) {
                totMonsTotalCount = "-";
            }

            childJson.put("totMons_TotalCnt", totMonsTotalCount);
            childJson.put("totMons_UsedCnt", totMonsUsedCount1 + "@#@" + uu + "@#@Total Monitors");
            childJson.put("totMons_AvailCnt", totMonsAvailCount);
            // CSV row: the org path, then triples of total, used and available for each counter,
            // in the order they are appended.
            attrValues = orgFullPath + "," + totMonsTotalCount + "," + totMonsUsedCount1 + "," + totMonsAvailCount;

            HashMap<String, String> premiumValues = certUsage.getPremiumMonitorsDetailsForUser();
            String premMonsCount = premiumValues.get("Used");
            int premMonsCount1 = Integer.parseInt(premMonsCount);

            HashMap<String, String> basicValues = certUsage.getBasicMonitorsDetailsForUser();
            String basMonsCount = basicValues.get("Used");
            int basMonsCount1 = Integer.parseInt(basMonsCount);
            // Parsed here because 206 replaces "-1" with "-", which would no longer parse.
            int basMonsTotal = Integer.parseInt(basMonsTotalCount);
            if (!basMonsTotalCount.equals("-1")) {
                // basic monitors beyond the basic limit are counted as premium
                if (basMonsCount1 > basMonsTotal) {
                    premMonsCount1 += basMonsCount1 - basMonsTotal;
                    basMonsCount1 = basMonsTotal;
                    premMonsCount = String.valueOf(premMonsCount1);
                    basMonsCount = String.valueOf(basMonsCount1);
                }
            }
            // Clamped at zero. When there is no basic limit this value is replaced by "-" anyway.
            int basMonsAvailCount1 = (basMonsTotal - basMonsCount1);
            if (basMonsAvailCount1 < 0) {
                basMonsAvailCount1 = 0;
            }
            String basMonsAvailCount = "";
            if (basMonsTotalCount.equals("-1")) {
                basMonsAvailCount = "-";
            } else {
                basMonsAvailCount = String.valueOf(basMonsAvailCount1);
            }

            if (basMonsTotalCount.equals("-1")) {
                basMonsTotalCount = "-";
            }

            childJson.put("basMons_TotalCnt", basMonsTotalCount);
            childJson.put("basMons_UsedCnt", basMonsCount + "@#@" + uu + "@#@Basic Monitors");
            childJson.put("basMons_AvailCnt", basMonsAvailCount);
            attrValues += "," + basMonsTotalCount + "," + basMonsCount + "," + basMonsAvailCount;

            String premMonsAvailCount = "";
            if (premMonsTotalCount.equals("-1")) {
                premMonsAvailCount = "-";
            } else {
                // Uses the int values parsed before the totals were replaced by "-". For example,
                // 100 total, 40 basic limit and 7 premium used give 53.
                premMonsAvailCount = String.valueOf(totMonsTot - basMonsTotal - premMonsCount1);
            }
            if (premMonsTotalCount.equals("-1")) {
                premMonsTotalCount = "-";
            }
            // Covers the case where the premium total came from licenseUsageCount rather than from
            // 131. With no basic limit, premium limits are shown as "-" even though a total
            // exists.
            if (totMonsTot > -1) {
                if (basMonsTotal == -1) {
                    premMonsTotalCount = "-";
                    premMonsAvailCount = "-";
                }
            }
            childJson.put("premMons_TotalCnt", premMonsTotalCount);
            childJson.put("premMons_UsedCnt", premMonsCount + "@#@" + uu + "@#@Premium Monitors");
            childJson.put("premMons_AvailCnt", premMonsAvailCount);
            attrValues += "," + premMonsTotalCount + "," + premMonsCount + "," + premMonsAvailCount;

            // ---------------------------------------License Usage INFO  start---------------------------------------------

            if (isUserBasedLicense) {
                // throws if the user count is not numeric
                Integer.parseInt(userTotalCount);
                if (userTotalCount.equals("-1")) {
                    userTotalCount = "-";
                }
                childJson.put("userBased_TotalCnt", userTotalCount);

                boolean _violationFlag = false;

                String userPeakCount = "-";
                String userPeakDate = "-";
                String usedCount = "0";
                String peakCountToolTip = "-";

                HashMap<String, String> upc = null;
                // A null map keeps the "-" and "0" defaults. A map with no entry for this OU
                // leaves upc null and keeps them too.
                if (userBasedPeakCount != null) {
                    upc = (HashMap) userBasedPeakCount.get(uu);
                } else {
                    upc = new HashMap();
                }
                if (upc != null) {
                    Set keySet = upc.keySet();
                    Iterator ikeys = keySet.iterator();
                    while (ikeys.hasNext()) {
                        String key = (String) ikeys.next();
                        String value = upc.get(key);
                        if (key.equalsIgnoreCase("peakCount")) {
                            userPeakCount = value;
                        } else if (key.equalsIgnoreCase("peakDate")) {
                            userPeakDate = value;
                        } else if (key.equalsIgnoreCase("Total")) {
                            usedCount = value;
                        }

                        // Runs after every key, not only "Total". Truncation drops the fraction
                        // without rounding, so "12.9" becomes "12".
                        int dotlocationForUsedCount = usedCount.indexOf(".");
                        if (dotlocationForUsedCount > -1) {
                            usedCount = usedCount.substring(0, dotlocationForUsedCount);
                        }

                        int dotLocation = userPeakCount.indexOf(".");
                        if (dotLocation > -1) {
                            userPeakCount = userPeakCount.substring(0, dotLocation);
                        }
                        if ((userPeakDate != null) && !(userPeakDate.trim().equals("-"))) {
                            userPeakDate = getCorrectDateForLicInfo(userPeakDate);
                            String showTooltip = userPeakDate + "^";
                            // The tooltip argument has the form "raw^formatted": the corrected
                            // yyyy-MM-dd HH:mm:ss value before '^' and the display format after
                            // it.
                            userPeakDate = DateUtil.changeDateFormat(userPeakDate, "yyyy-MM-dd HH:mm:ss", currentDateFormat);
                            String userPeakDateFile = showTooltip + userPeakDate;
                            if (isMgrConcUserBased) {
                                peakCountToolTip = "<a id='mouse' onClick='ctrler.showHourlyGraphForGroup(\"" + escapeJsArgument(userPeakDateFile) + "\",\"User\",\"" + escapeJsArgument(uu) + "\")'>" + userPeakDate + "<img src='/final/images/spacer.gif' style='cursor:hand'/></a>";
                            } else {
                                peakCountToolTip = userPeakDate;
                            }
                        }
                    }
                }
                String csvUserBasedPeakDate = "";
                if (userPeakCount.equals("-") || userPeakCount.equals("0")) {
                    csvUserBasedPeakDate = userPeakCount;
                } else {
                    boolean isManagerConcurrent = EgInstallInfo.isconcurrentUserLicense;
                    boolean isNamedAccess = EgInstallInfo.isnamedUserLicense;

                    // Named-user licensing takes precedence when both flags are set.
                    String enName = "NULL:" + (isNamedAccess ? "NamedUsers" : isManagerConcurrent ? "ConcurrentUser" : "NotApplicable");

                    // A peak of "-" or "0" stays plain text. Otherwise the cell is
                    // "count~type|ou@#@OrganizationalUnit@#@date", e.g.
                    // "5~NULL:NamedUsers|ou1@#@OrganizationalUnit@#@<date>".
                    csvUserBasedPeakDate = userPeakCount + "~" + enName + "|" + uu + "@#@OrganizationalUnit@#@" + userPeakDate;
                }
                childJson.put("userBased_PeakCnt", csvUserBasedPeakDate);
                childJson.put("userBased_PeakDate", peakCountToolTip);

                String userUsedCount = "";
                if (!usedCount.equals("-") && !usedCount.equals("0")) {
                    boolean isManagerConcurrent = EgInstallInfo.isconcurrentUserLicense;
                    boolean isNamedAccess = EgInstallInfo.isnamedUserLicense;
                    String previousTime = DateUtil.changeDateFormat(getPreviousTime(), "yyyy-MM-dd HH:mm:ss", currentDateFormat);
                    String enName = "NULL:" + (isNamedAccess ? "NamedUsers" : isManagerConcurrent ? "ConcurrentUser" : "NotApplicable");
                    String usageDetails = enName + "|" + uu + "@#@OrganizationalUnit@#@" + previousTime;
                    String aLink = "<a id='mouse' onClick='ctrler.showOrgCurrentUsageDetails(\"" + escapeJsArgument(usageDetails) + "\")'>" + usedCount + "<img src='/final/images/spacer.gif' style='cursor:hand'/></a>";
                    userUsedCount = "<table><tr><td style='width:50%'>" + aLink + "</td><td style='width:50%'>&nbsp;&nbsp;&nbsp;&nbsp;<a id='mouse' onClick='ctrler.showGraphOrgOUInfo(\"" + escapeJsArgument(uu) + "\")'><img src='/final/images/spacer.gif' style='cursor:hand;vertical-align:text-bottom;' class='iconLineChart' title='Graph'/></a></td></tr></table>";
                } else {
                    userUsedCount = "<table><tr><td style='width:50%'>" + usedCount + "</td><td style='width:50%'>&nbsp;&nbsp;&nbsp;&nbsp;<a id='mouse' onClick='ctrler.showGraphOrgOUInfo(\"" + escapeJsArgument(uu) + "\")'><img src='/final/images/spacer.gif' style='cursor:hand;vertical-align:text-bottom;' class='iconLineChart' title='Graph'/></a></td></tr></table>";
                }
                childJson.put("userBased_UsedCnt", userUsedCount);
                int count = 0;
                // A non-empty result must hold an Integer count at 0 and a Boolean violation flag
                // at 1.
                ArrayList temp = new EgUsersInfo().getUserBasedviolationCount(uu);
                if (temp != null && temp.size() > 0) {
                    count = (Integer) temp.get(0);
                    _violationFlag = (Boolean) temp.get(1);
                }
                if (_violationFlag) {
                    childJson.put("userBased_license_violation", "<span style='color:red;font-weight:bold'>" + count + "</span>");
                } else {
                    childJson.put("userBased_license_violation", count);
                }
                // The peak date is quoted so a display format containing commas stays one CSV
                // field.
                attrValues += "," + userTotalCount + "," + usedCount + "," + userPeakCount + ",\"" + userPeakDate + "\"," + count;
            }
            // ---------------------------------------License Usage INFO  End---------------------------------------------
            // ---------------------------------------Endpoint Names Start---------------------------------------------
            if (isEndPointNames) {
                // throws if the user count is not numeric
                Integer.parseInt(userTotalCount);
                String endPointNameCntt = "";
                if (endpointNameTotalCount.equals("-1")) {
                    endPointNameCntt = "-";
                } else {
                    endPointNameCntt = endpointNameTotalCount;
                }
                boolean _violationFlag = false;
                childJson.put("userBased_TotalCnt1", endPointNameCntt);
                String epnPeakCount = "-";
                String epnPeakDate = "-";
                String epnPeakDateFile = "-";
                String epnUsedCount = "0";
                HashMap<String, String> epnpc = null;
                if (endPointsPeakCount != null) {
                    epnpc = (HashMap) endPointsPeakCount.get(uu);
                } else {
                    epnpc = new HashMap();
                }
                if (epnpc != null) {
                    Set epnkeySet = epnpc.keySet();
                    Iterator epnkeys = epnkeySet.iterator();
                    while (epnkeys.hasNext()) {
                        String key = (String) epnkeys.next();
                        String value = epnpc.get(key);
                        if (key.equalsIgnoreCase("peakCount")) {
                            epnPeakCount = value;
                        } else if (key.equalsIgnoreCase("peakDate")) {
                            epnPeakDate = value;
                        } else if (key.equalsIgnoreCase("Total")) {
                            epnUsedCount = value;
                        }

                        int dotlocationForUsedCount = epnUsedCount.indexOf(".");
                        if (dotlocationForUsedCount > -1) {
                            epnUsedCount = epnUsedCount.substring(0, dotlocationForUsedCount);
                        }
                        int dotLocation = epnPeakCount.indexOf(".");
                        if (dotLocation > -1) {
                            epnPeakCount = epnPeakCount.substring(0, dotLocation);
                        }
                        // Unlike the user-based block, the raw date is not passed through
                        // getCorrectDateForLicInfo. The link is also added regardless of the
                        // concurrent-user setting.
                        if ((epnPeakDate != null) && !(epnPeakDate.trim().equals("-"))) {
                            String showTooltip = epnPeakDate + "^";
                            epnPeakDate = DateUtil.changeDateFormat(epnPeakDate, "yyyy-MM-dd HH:mm:ss", currentDateFormat);
                            String epnPeakDateFile1 = showTooltip + epnPeakDate;
                            epnPeakDateFile = "<a id='mouse' onClick='ctrler.showHourlyGraphForendPointsGroup(\"" + escapeJsArgument(epnPeakDateFile1) + "\",\"User\",\"" + escapeJsArgument(uu) + "\")'>" + epnPeakDate + "<img src='/final/images/spacer.gif' style='cursor:hand'/></a>";

                        }
                    }

                }
                String csvepnPeakCount = "";
                if (epnPeakCount.equals("-") || epnPeakCount.equals("0")) {
                    csvepnPeakCount = epnPeakCount;
                } else {
                    csvepnPeakCount = epnPeakCount + "~" + "endpointname:EndpointNames" + "|" + uu + "@#@OrganizationalUnit@#@" + epnPeakDate;

                }
                childJson.put("userBased_PeakCnt1", csvepnPeakCount);
                childJson.put("userBased_PeakDate1", epnPeakDateFile);
                String epnUsedCount1 = "";
                if (!epnUsedCount.equals("-") && !epnUsedCount.equals("0")) {
                    String previousTime = DateUtil.changeDateFormat(getPreviousTime(), "yyyy-MM-dd HH:mm:ss", currentDateFormat);
                    String usageDetails = "endpointname:EndpointNames|" + uu + "@#@OrganizationalUnit@#@" + previousTime;
                    String aTag = "<a id='mouse' onClick='ctrler.showOrgCurrentUsageDetails(\"" + escapeJsArgument(usageDetails) + "\")'>" + epnUsedCount + "<img src='/final/images/spacer.gif' style='cursor:hand'/></a>";

                    epnUsedCount1 = "<table><tr><td style='width:50%'>" + aTag + "</td><td style='width:50%'>&nbsp;&nbsp;&nbsp;&nbsp;<a id='mouse' onClick='ctrler.showGraphOrgOUInfoForEndpoint(\"" + escapeJsArgument(uu) + "\")'><img src='/final/images/spacer.gif' style='cursor:hand;vertical-align:text-bottom;' class='iconLineChart' title='Graph'/></a></td></tr></table>";
                } else {
                    epnUsedCount1 = "<table><tr><td style='width:50%'>" + epnUsedCount + "</td><td style='width:50%'>&nbsp;&nbsp;&nbsp;&nbsp;<a id='mouse' onClick='ctrler.showGraphOrgOUInfoForEndpoint(\"" + escapeJsArgument(uu) + "\")'><img src='/final/images/spacer.gif' style='cursor:hand;vertical-align:text-bottom;' class='iconLineChart' title='Graph'/></a></td></tr></table>";
                }
                childJson.put("userBased_UsedCnt1", epnUsedCount1);
                int count1 = 0;
                ArrayList temp1 = new EgEndPointsInfo().getUserviolationCount(uu);
                if (temp1 != null && temp1.size() > 0) {
                    count1 = (Integer) temp1.get(0);
                    _violationFlag = (Boolean) temp1.get(1);
                }
                if (_violationFlag) {
                    childJson.put("endPoint_license_violation", "<span style='color:red;font-weight:bold'>" + count1 + "</span>");
                } else {
                    childJson.put("endPoint_license_violation", count1);
                }
                attrValues += "," + endPointNameCntt + "," + epnUsedCount + "," + epnPeakCount + ",\"" + epnPeakDate + "\"," + count1;

            }
            // ---------------------------------------Endpoint names end---------------------------------------------

            // ---------------------------------------O365 License Usage INFO  start---------------------------------------------
            if (iso365Lic) {
                // throws if the user count is not numeric
                Integer.parseInt(userTotalCount);
                String o365TotalCount2 = "";
                if (o365TotalCount.equals("-1")) {
                    o365TotalCount2 = "-";
                } else {
                    o365TotalCount2 = o365TotalCount;
                }
                childJson.put("userBased_TotalCnt2", o365TotalCount2);

                boolean _violationFlag = false;

                String userPeakCountO365 = "-";
                String userPeakDateO365 = "-";
                String userUsedCountO365 = "0";
                HashMap<String, String> upc = null;
                if (msPeakCount != null) {
                    upc = (HashMap) msPeakCount.get(uu);
                } else {
                    upc = new HashMap();
                }
                if (upc != null) {
                    Set keySet = upc.keySet();
                    Iterator ikeys = keySet.iterator();
                    while (ikeys.hasNext()) {
                        String key = (String) ikeys.next();
                        String value = upc.get(key);
                        if (key.equalsIgnoreCase("peakCount")) {
                            userPeakCountO365 = value;
                        } else if (key.equalsIgnoreCase("peakDate")) {
                            userPeakDateO365 = value;
                        } else if (key.equalsIgnoreCase("Total")) {
                            userUsedCountO365 = value;
                        }

                        int dotlocationForUsedCount = userUsedCountO365.indexOf(".");
                        if (dotlocationForUsedCount > -1) {
                            userUsedCountO365 = userUsedCountO365.substring(0, dotlocationForUsedCount);
                        }

                        int dotLocation = userPeakCountO365.indexOf(".");
                        if (dotLocation > -1) {
                            userPeakCountO365 = userPeakCountO365.substring(0, dotLocation);
                        }
                        // O365 peak dates are only reformatted and never linked.
                        if ((userPeakDateO365 != null) && !(userPeakDateO365.trim().equals("-"))) {
                            userPeakDateO365 = DateUtil.changeDateFormat(userPeakDateO365, "yyyy-MM-dd HH:mm:ss", currentDateFormat);
                        }
                    }
                }

                int count = 0;
                ArrayList temp = new EgMsUsersInfo().getO365UserviolationCount(uu);
                if (temp != null && temp.size() > 0) {
                    count = (Integer) temp.get(0);
                    _violationFlag = (Boolean) temp.get(1);
                }
                if (_violationFlag) {
                    childJson.put("o365_license_violation", "<span style='color:red;font-weight:bold'>" + count + "</span>");
                } else {
                    childJson.put("o365_license_violation", count);
                }
                String csvUserBasedPeakDate = "";
                if (userPeakCountO365.equals("-") || userPeakCountO365.equals("0")) {
                    csvUserBasedPeakDate = userPeakCountO365;
                } else {
                    csvUserBasedPeakDate = userPeakCountO365 + "~" + "msusername:MSUser" + "|" + uu + "@#@OrganizationalUnit@#@" + userPeakDateO365;
                }
                childJson.put("userBased_PeakCnt2", csvUserBasedPeakDate);
                childJson.put("userBased_PeakDate2", userPeakDateO365);

                String usedCountCellO365 = "";
                if ((!userUsedCountO365.equals("-")) && (!userUsedCountO365.equals("0"))) {
                    String previousTime = DateUtil.changeDateFormat(getPreviousTime(), "yyyy-MM-dd HH:mm:ss", currentDateFormat);
                    String usageDetails = "msusername:MSUser|" + uu + "@#@OrganizationalUnit@#@" + previousTime;
                    String aTag = "<a id='mouse' onClick='ctrler.showOrgCurrentUsageDetails(\"" + escapeJsArgument(usageDetails) + "\")'>" + userUsedCountO365 + "<img src='/final/images/spacer.gif' style='cursor:hand'/></a>";
                    usedCountCellO365 = "<table><tr><td style='width:50%'>" + aTag + "</td><td style='width:50%'>&nbsp;&nbsp;&nbsp;&nbsp;<a id='mouse' onClick='ctrler.showGraphOrgOUInfoForMsUsers(\"" + escapeJsArgument(uu) + "\")'><img src='/final/images/spacer.gif' style='cursor:hand;vertical-align:text-bottom;' class='iconLineChart' title='Graph'/></a></td></tr></table>";

                } else {
                    usedCountCellO365 = "<table><tr><td style='width:50%'>" + userUsedCountO365 + "</td><td style='width:50%'>&nbsp;&nbsp;&nbsp;&nbsp;<a id='mouse' onClick='ctrler.showGraphOrgOUInfoForMsUsers(\"" + escapeJsArgument(uu) + "\")'><img src='/final/images/spacer.gif' style='cursor:hand;vertical-align:text-bottom;' class='iconLineChart' title='Graph'/></a></td></tr></table>";
                }
                childJson.put("userBased_UsedCnt2", usedCountCellO365);
                attrValues += "," + o365TotalCount2 + "," + userUsedCountO365 + "," + userPeakCountO365 + ",\"" + userPeakDateO365 + "\"," + count;
            }
            // ---------------------------------------O365 License Usage INFO  End---------------------------------------------

            HashMap<String, String> networkValues = certUsage.getNetworkDevicesDetailsForUser();
            String nwDevCount = networkValues.get("Used");
            int nwDevCount1 = Integer.parseInt(nwDevCount);

            // Parsed before 523 turns "-1" into "-". When the total is "-1" this value is unused.
            int nwDevAvailCount1 = Integer.parseInt(nwDevTotalCount) - nwDevCount1;
            String nwDevAvailCount = "";
            if (nwDevTotalCount.equals("-1")) {
                nwDevAvailCount = "-";
            } else {
                nwDevAvailCount = String.valueOf(nwDevAvailCount1);
            }
            if (nwDevTotalCount.equals("-1")) {
                nwDevTotalCount = "-";
            }

            childJson.put("nwDev_TotalCnt", nwDevTotalCount);
            childJson.put("nwDev_UsedCnt", nwDevCount + "@#@" + uu + "@#@Network device");
            childJson.put("nwDev_AvailCnt", nwDevAvailCount);
            attrValues += "," + nwDevTotalCount + "," + nwDevCount + "," + nwDevAvailCount;

            int monitorUsersCount = 0;
            String userMonsAvailCount = "";
            // The returned list includes the OU itself. It is removed so only sub-organizations
            // and users are counted.
            ArrayList ar = getAllSubOrgsAndUsers(uu);
            if (ar != null && ar.size() > 0) {
                ar.remove(uu);
                String monsCount = String.valueOf(ar.size());
                monitorUsersCount = Integer.parseInt(monsCount);
            } else {
                monitorUsersCount = 0;
            }
            int userMonsTotal = Integer.parseInt(userMonsTotalCount);
            int userMonsAvailCount1 = userMonsTotal - monitorUsersCount;
            if (userMonsTotalCount.equals("-1")) {
                userMonsAvailCount = "-";
            } else {
                userMonsAvailCount = String.valueOf(userMonsAvailCount1);
            }
            if (userMonsTotalCount.equals("-1")) {
                userMonsTotalCount = "-";
            }

            childJson.put("userCnt_TotalCnt", userMonsTotalCount);
            childJson.put("userCnt_UsedCnt", monitorUsersCount + "@#@" + uu + "@#@Monitor users");
            childJson.put("userCnt_AvailCnt", userMonsAvailCount);
            attrValues += "," + userMonsTotalCount + "," + monitorUsersCount + "," + userMonsAvailCount;

            // Each row ends with "#". The same list is passed on every iteration and grows by one
            // row. The setter runs only when the stored data does not already contain an equal
            // list.
            csvData.add(attrValues + "#");
            if ((!csvData.isEmpty()) && (!getCsvDataForLicenseUsage().contains(csvData))) {
                setCsvDataForLicenseUsage(csvData);
            }

            childJson.put("children", inChildArray);
            childJsonArray.add(childJson);

        }
        return childJsonArray;
    }

    private static String escapeJsArgument(String s) {
        String value = String.valueOf(s);
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ' || c == '.' || c == '_' || c == '-') {
                sb.append(c);
            } else {
                // %04x is always four hex digits, because a char never exceeds 0xffff.
                sb.append('\\').append('u').append(String.format("%04x", (int) c));
            }
        }
        return sb.toString();
    }

}
