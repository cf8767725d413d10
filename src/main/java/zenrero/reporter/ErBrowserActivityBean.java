package zenrero.reporter;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgURLDecoder;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.util.DateUtil;

import zenrero.EgDbAdapterR;

import jakarta.servlet.http.HttpServletRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

public class ErBrowserActivityBean extends ErBasicBean {
    private String DD_MM_YYYY = "dd/MM/yyyy";

    private HashMap resultMap = null;

    private ErReqData erd;
    private ErUserData UBean = null;
    private User usr = null;
    private EgMappingInfo intlmap = null;
    private String user_id = null;
    private String userFormat = null;
    private String thisLanguage = null;
    private String strTimezone = null;

    private String templateFor = null;
    private String er_details = null;
    private String er_option = null;
    private String er_site = null;

    private String er_compType = null;
    private String er_browser = null;
    private String er_domain = null;
    private String er_webUser = null;
    private String[] er_components = null;
    private List componentList = null;
    private String weekends = null;

    private String t_st_hr = null;
    private String t_ed_hr = null;
    private String t_st_min = null;
    private String t_ed_min = null;

    private String s_stdate = null;
    private String s_enddate = null;
    private String s_sthr = null;
    private String s_endhr = null;
    private String s_startmin = null;
    private String s_endmin = null;
    private String s_start_time = null;
    private String s_end_time = null;
    private String er_timeline = null;

    private String tfrom = null;
    private String tto = null;
    private String er_inidate = null;
    private boolean logDbQuery = false;

    private IniFile templateIni = null;
    private EgReportInfo reportInfo = new EgReportInfo("manager");
    private EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
    private EgDbInfo dbInfo = new EgDbInfo("manager");

    private LinkedHashMap selectionDetails = new LinkedHashMap();
    private ErUtils erUtils = new ErUtils();
    private ArrayList er_domainList = new ArrayList();
    private ArrayList er_webUserList = new ArrayList();

    HashMap compOnlyMap = new HashMap();
    long start = 0;

    String s_iniFile_dir = EgInstallInfo.getInstallDir() + "/manager/config/";
    IniFile dbaseUI = new IniFile(s_iniFile_dir + "eg_dbase.ini");
    ErInfo erInfo = new ErInfo(true);

    public List lst = new LinkedList();
    String URLS = "";
    private String mgrTimeZone = "";

    public void initRequest(HttpServletRequest request) {
        initialize(request);
        erd = new ErReqData(request);
        user_id = erd.userId;
        UBean = new ErUserData(user_id, false);
        usr = UBean.getUser(user_id);
        thisLanguage = usr.getLanguage();
        intlmap = new EgMappingInfo(thisLanguage);
        userFormat = usr.getUserDateFormat();
        strTimezone = usr.getUserTimeZone();
        mgrTimeZone = EgInstallInfo.timeZoneId;
        populate();
    }

    public void initRequest(Hashtable request) {
        initialize(request);
        erd = new ErReqData(request);
        user_id = erd.userId;
        UBean = new ErUserData(user_id, false);
        usr = UBean.getUser(user_id);
        thisLanguage = usr.getLanguage();
        intlmap = new EgMappingInfo(thisLanguage);
        userFormat = usr.getUserDateFormat();
        strTimezone = usr.getUserTimeZone();
        mgrTimeZone = EgInstallInfo.timeZoneId;
        populate();
    }

    private void populate() {

        URLS = "/final/reporter/ErTemplate.jsp?enableBack=true&isSubmit=true&er_ViewName=ErTemplate.jsp&processServlet=ErTemplateC&er_type=No&er_gtype=TemplateReport&er_bgreportfrom=Browser Activity&forwardto=ErTemplateJson&er_rtype=TemplateReport&showMainForm=yes&drillDown=yes&er_reportgenration=foreground";

        URLS += "&eruserid=" + user_id;
        URLS += "&userID=" + user_id;
        templateIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_reportTemplate.ini");
        templateFor = getParam("templateFor");

        er_details = getParam("er_details");
        er_option = getParam("er_option");
        er_site = getParam("er_site");

        er_compType = getParam("er_compType");
        er_components = getParams("er_component");

        er_domain = getParam("er_domain");
        er_webUser = getParam("er_webUser");
        er_browser = getParam("er_browser");
        er_timeline = getParam("er_timeline");
        String com_eg_CSRF_NONCE = getParam("com.eg.CSRF_NONCE");
        if ((com_eg_CSRF_NONCE != null) && !(com_eg_CSRF_NONCE.length() <= 0)
                && !(com_eg_CSRF_NONCE.equalsIgnoreCase("null"))) {
            URLS += "&com.eg.CSRF_NONCE=" + com_eg_CSRF_NONCE;
        }

        URLS += "&templateFor=" + templateFor;
        URLS += "&er_details=Details";

        if (er_domain != null) {
            er_domain = erUtils.specialCharDecode(er_domain);
        } else {
            er_domain = "*";
        }

        if (er_webUser != null) {
            er_webUser = erUtils.specialCharDecode(er_webUser);
        } else {
            er_webUser = "*";
        }

        er_domainList = ErUtils.egTokenizer(er_domain.toLowerCase(), ",");
        er_webUserList = ErUtils.egTokenizer(er_webUser.toLowerCase(), ",");

        if (er_browser == null || er_browser.length() == 0) {
            er_browser = "all";
        }

        er_inidate = erd.s_inidate;
        URLS += "&inidate=" + er_inidate;

        // timeline calculation
        URLS += "&er_timeline=" + er_timeline;

        if (er_inidate == null)
            er_inidate = userFormat;
        if (er_inidate == null)
            er_inidate = ErReportUtil.getCurrentDateFormat();
        erd.s_stdate = getParam("er_stdate");
        URLS += "&er_stdate=" + erd.s_stdate;
        URLS += "&startdate=" + erd.s_stdate;
        if (null != erd.s_stdate) {
            try {
                erd.s_stdate = EgURLDecoder.decode(erd.s_stdate, "UTF-8");
            } catch (Exception e) {
                System.out.println("Decoding is not supported: " + s_stdate);
            }
        }
        erd.s_enddate = getParam("er_enddate");
        URLS += "&er_enddate=" + erd.s_enddate;
        URLS += "&enddate=" + erd.s_enddate;
        if (null != erd.s_enddate) {
            try {
                erd.s_enddate = EgURLDecoder.decode(erd.s_enddate, "UTF-8");
            } catch (Exception e) {
                System.out.println("Decoding is not supported: " + s_enddate);
            }
        }

        s_stdate = DateUtil.changeDateFormat(erd.s_stdate, er_inidate, DD_MM_YYYY);
        s_enddate = DateUtil.changeDateFormat(erd.s_enddate, er_inidate, DD_MM_YYYY);

        s_sthr = getParam("er_sthr");
        s_endhr = getParam("er_endhr");
        s_startmin = getParam("er_stmin");
        s_endmin = getParam("er_endmin");
        URLS += "&er_sthr=" + s_sthr;
        URLS += "&er_endhr=" + s_endhr;
        URLS += "&er_stmin=" + s_startmin;
        URLS += "&er_endmin=" + s_endmin;
        s_start_time = s_stdate + " " + s_sthr + ":" + s_startmin + ":00";
        s_end_time = s_enddate + " " + s_endhr + ":" + s_endmin + ":00";

        String er_excwe = getParam("er_excwe");

        URLS += "&er_excwe=" + er_excwe;
        ErReportHelper erh = new ErReportHelper();
        if ("Yes".equalsIgnoreCase(er_excwe)) {
            weekends = erh.getExcludeWeekends("EXCLUDE_WEEKEND", "Days") == null ? "Friday,Sunday"
                    : erh.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
        } else {
            weekends = "No";
        }

        t_st_hr = getParam("timefrom");
        t_ed_hr = getParam("timeto");
        t_st_min = getParam("minfrom");
        t_ed_min = getParam("minto");

        URLS += "&timefrom=" + t_st_hr;
        URLS += "&timeto=" + t_ed_hr;
        URLS += "&minfrom=" + t_st_min;
        URLS += "&minto=" + t_ed_min;

        tfrom = t_st_hr + ":" + t_st_min + ":00";
        tto = t_ed_hr + ":" + t_ed_min + ":00";

        if (tto.equals("24:00:00")) {
            tto = "23:59:59";
            String logDbQueryFlag = templateIni.getValue(templateFor, "LogDbQuery");
            if (logDbQueryFlag != null
                    && (logDbQueryFlag.equalsIgnoreCase("Yes") || logDbQueryFlag.equalsIgnoreCase("true"))) {
                logDbQuery = true;
            }
        }

        String timezone = null;
        if (usr != null)
            timezone = usr.getUserTimeZone();

        processData();
    }

    public void processData() {
        try {
            String reportName = templateIni.getValue(templateFor, "reportName");
            if (reportName == null || reportName.length() == 0)
                reportName = templateFor;
            lst.add(intlmap.getTextDescription("reporter.common." + reportName));

            if (er_components != null) {
                componentList = new ArrayList();
                componentList.addAll(Arrays.asList(er_components));
            }

            ErEsxVMutils erEsxVMutils = new ErEsxVMutils();
            List tempCompList = null;
            ErComponentsUtils compUtils = new ErComponentsUtils(user_id);
            selectionDetails.put(intlmap.getTextDescription("reporter.common." + "Show Details"), escapeHtml(er_details));
            selectionDetails.put(intlmap.getTextDescription("reporter.common." + "Analyze By"), escapeHtml(er_option));

            // Site
            if (componentList != null && componentList.contains("all")) {
                componentList = new ArrayList();
                ArrayList tempList = getComponentsList(templateFor, templateIni);
                if (tempList == null || tempList.size() == 0) {
                    tempList = new ArrayList();
                    Vector allComptTypes = compUtils.getAllUserComponents1();
                    for (int c = 0; c < allComptTypes.size(); c++) {
                        String compTypeComps = (String) allComptTypes.get(c);
                        String comptype = compTypeComps.substring(compTypeComps.lastIndexOf(":") + 1);
                        if (!tempList.contains(comptype))
                            tempList.add(comptype);
                    }
                }
                Hashtable groupTable = erEsxVMutils.getGroups(null, tempList, usr, user_id, "Yes", true);
                ArrayList options = erEsxVMutils.getOptions(groupTable);
                if (options != null && !options.contains(er_option))
                    er_option = (String) options.get(0);

                if (er_option != null && !er_option.equalsIgnoreCase("Component")) {
                    List listSites = erEsxVMutils.getGroupsName(groupTable, er_option);
                    if (er_site == null || (listSites != null) && !listSites.contains(er_site))
                        er_site = (String) listSites.get(0);

                    tempCompList = erEsxVMutils.getComponentForGroup(groupTable, er_option, er_site);
                    selectionDetails.put(intlmap.getTextDescription("reporter.common." + er_option), er_site);
                    lst.add(intlmap.getTextDescription("reporter.common." + er_option) + ":" + er_site);

                } else {
                    tempCompList = erEsxVMutils.getComponentForGroup(groupTable, er_option, null);
                }

                if (er_compType != null && er_compType.equalsIgnoreCase("all")) {
                    componentList = tempCompList;
                    selectionDetails.put(intlmap.getTextDescription("reporter.common." + "Component Type"),
                            intlmap.getTextDescription("reporter.common." + "All Component Type"));
                    lst.add(intlmap.getTextDescription("reporter.common." + "Component Type") + ":"
                            + intlmap.getTextDescription("reporter.common." + "All Component Type"));

                } else {
                    if (tempCompList != null) {
                        int tempCompListSize = tempCompList.size();
                        for (int m = 0; m < tempCompListSize; m++) {
                            String compNameWithType = (String) tempCompList.get(m);
                            if (compNameWithType.substring(compNameWithType.lastIndexOf(":") + 1)
                                    .equalsIgnoreCase(er_compType))
                                componentList.add(compNameWithType);
                        }
                    }

                    selectionDetails.put(intlmap.getTextDescription("reporter.common." + er_option),
                            intlmap.getComponentTypeDescription(er_compType));
                    lst.add(intlmap.getTextDescription("reporter.common." + er_option) + ":"
                            + intlmap.getComponentTypeDescription(er_compType));

                }

                selectionDetails.put(intlmap.getTextDescription("reporter.common." + "Component"),
                        intlmap.getTextDescription("reporter.common." + "All Components"));
                lst.add(intlmap.getTextDescription("reporter.common." + "Component") + ":"
                        + intlmap.getTextDescription("reporter.common." + "All Components"));

            } else {

                if (er_compType != null && er_compType.equalsIgnoreCase("all")) {
                    selectionDetails.put(intlmap.getTextDescription("reporter.common." + "Component Type"),
                            intlmap.getTextDescription("reporter.common." + "All Component Type"));
                    lst.add(intlmap.getTextDescription("reporter.common." + "Component Type") + ":"
                            + intlmap.getTextDescription("reporter.common." + "All Component Type"));
                } else {
                    selectionDetails.put(intlmap.getTextDescription("reporter.common." + er_option),
                            intlmap.getComponentTypeDescription(er_compType));
                    lst.add(intlmap.getTextDescription("reporter.common." + er_option) + ":"
                            + intlmap.getComponentTypeDescription(er_compType));
                }

                if ((componentList != null) && (componentList.size() > 0)) {
                    String displayCompNames = null;
                    for (int i = 0; i < componentList.size(); i++) {
                        String s_component = (String) componentList.get(i);
                        s_component = s_component.substring(0, s_component.lastIndexOf(":"));
                        String s_cmpDeviceType = s_component.substring(s_component.lastIndexOf(":") + 1);

                        if (s_component.endsWith(":NULL")) {
                            s_component = s_component.substring(0, s_component.lastIndexOf(":"));
                        }
                        if (displayCompNames == null) {
                            displayCompNames = s_component;
                        } else
                            displayCompNames = displayCompNames + "," + s_component;
                        if (displayCompNames.length() > 33) {
                            displayCompNames = displayCompNames.substring(0, 32) + "...";
                            break;
                        }
                    }
                    selectionDetails.put(intlmap.getTextDescription("reporter.common." + "Components"),
                            escapeHtml(displayCompNames));

                    lst.add(intlmap.getTextDescription("reporter.common." + "Components") + ":" + displayCompNames);
                }
            }

            if (tempCompList == null)
                tempCompList = componentList;

            selectionDetails.put(intlmap.getTextDescription("reporter.common." + "Time Period"),
                    escapeHtml(t_st_hr) + ":" + escapeHtml(t_st_min) + "<span class='font_bold'>  "
                    + intlmap.getTextDescription("reporter.common." + "to") + " </span> " + escapeHtml(t_ed_hr) + ":"
                    + escapeHtml(t_ed_min));

            selectionDetails.put(intlmap.getTextDescription("reporter.common." + "Timeline"),
                    escapeHtml(erd.s_stdate) + " " + escapeHtml(s_sthr) + " "
                    + intlmap.getTextDescription("reporter.common." + "hrs")
                    + " <span class='font_bold'>" + intlmap.getTextDescription("reporter.common." + "to")
                    + "</span> " + escapeHtml(erd.s_enddate) + " " + escapeHtml(s_endhr) + " "
                    + intlmap.getTextDescription("reporter.common." + "hrs"));

            lst.add(intlmap.getTextDescription("reporter.common." + "Time Period") + " - " + t_st_hr + ":" + t_st_min
                    + " " + intlmap.getTextDescription("reporter.common." + "to") + " " + t_ed_hr + ":" + t_ed_min);

            lst.add(intlmap.getTextDescription("reporter.common." + "Timeline") + " - " + erd.s_stdate + " " + s_sthr
                    + " " + intlmap.getTextDescription("reporter.common." + "hrs") + " "
                    + intlmap.getTextDescription("reporter.common." + "to") + " " + erd.s_enddate + " " + s_endhr
                    + " " + intlmap.getTextDescription("reporter.common." + "hrs"));

            long longTimeStamp = 0;
            ArrayList errorList = new ArrayList();

            if (componentList != null && componentList.size() > 0) {

                // construct link for drilldown
                URLS += "&er_option=" + er_option;
                if (er_site != null && !(er_site.equalsIgnoreCase("null")))
                    URLS += "&er_site=" + er_site;

                URLS += "&er_compType=" + er_compType;

                HashMap websitesGlobalMap = new HashMap();

                try {
                    getAdapter();
                    List<ArrayList> compList = splitComponent(componentList, 250);
                    String table = templateIni.getValue(templateFor, er_compType);
                    ArrayList comp = null;
                    if (componentList != null && componentList.size() == 1) {
                        comp = new ArrayList();
                        comp.addAll(componentList);
                    }

                    ArrayList dbCols = new ArrayList();

                    dbCols.add("TRGT_HOST");
                    dbCols.add("PORT_NO");
                    dbCols.add("INFO");
                    dbCols.add("WEBSITE_DOMAIN as WEBSITE");
                    if (table.equalsIgnoreCase("VmgBrowsActTest_DDD"))
                        dbCols.add("WEBSITEURL as WEBSITEURL");
                    else
                        dbCols.add("WEBSITE_URL as WEBSITEURL");
                    dbCols.add("PROCESS_ID");
                    dbCols.add("MSMT_TIME");

                    String where = "MEASURE='No_of_processes'";
                    String groupby = "TRGT_HOST,WEBSITE,WEBSITEURL,PROCESS_ID,INFO";

                    if (er_details == null || er_details.equalsIgnoreCase("Summary"))
                        groupby = "TRGT_HOST,WEBSITE,PROCESS_ID,INFO";

                    String dbquery = egDb.getReporterDataQuery(comp, null, dbCols, s_start_time,
                            s_end_time, tfrom, tto, weekends, table, where, null, null, null);
                    if (logDbQuery) {
                        ErEsxVMutils.logToTempFile(new Date() + " [" + templateFor + "] " + "Query 1 : " + dbquery);
                    }

                    long st = System.currentTimeMillis();
                    egDb.dbsel(dbquery);
                    if (logDbQuery) {
                        ErEsxVMutils.logToTempFile(new Date() + " [" + templateFor + "] " + "Query 1 : "
                                + (System.currentTimeMillis() - st));
                    }

                    HashMap masterData = new HashMap();

                    if (((EgDbAdapterR) egDb).rs != null) {
                        String urls = "";

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        String group[] = groupby.split(",");

                        while (((EgDbAdapterR) egDb).rs.next()) {
                            HashMap hashMap = new HashMap();
                            String targetHost = ((EgDbAdapterR) egDb).rs.getString("TRGT_HOST");
                            if (compOnlyMap != null && compOnlyMap.get(targetHost) == null)
                                continue;
                            String portNo = ((EgDbAdapterR) egDb).rs.getString("PORT_NO");

                            String info = ((EgDbAdapterR) egDb).rs.getString("INFO");
                            String websiteName = ((EgDbAdapterR) egDb).rs.getString("WEBSITE");
                            String pid = ((EgDbAdapterR) egDb).rs.getString("PROCESS_ID");
                            String starttime = ((EgDbAdapterR) egDb).rs.getString("MSMT_TIME");

                            if (groupby.indexOf("WEBSITEURL") > -1)
                                urls += ((EgDbAdapterR) egDb).rs.getString("WEBSITEURL");

                            if (urls.length() > 0 && (urls.endsWith("~#~"))) {
                                int startIndex = urls.indexOf("~#~");
                                urls = urls.substring(0, startIndex);
                                continue;
                            }

                            if (!portNo.equalsIgnoreCase("NULL"))
                                targetHost += ":" + portNo;

                            if (info.startsWith("+"))// remove + from info
                                info = info.substring(1);

                            String winuser = info;
                            String browser = "Unknown";
                            if (info.indexOf(":") > -1) {

                                winuser = info.substring(0, info.indexOf(":"));
                                browser = info.substring(info.indexOf(":") + 1);

                            }

                            // only consider browsers whose name contains "internet"
                            if (browser.toLowerCase().indexOf("internet") == -1)
                                continue;

                            if (!er_webUser.equals("*")) {
                                boolean isEqual = false;
                                String winuserLower = winuser.toLowerCase();
                                patternLoop: for (int i = 0; i < er_webUserList.size(); i++) {
                                    String pattern = ((String) er_webUserList.get(i));
                                    if (pattern.startsWith("*") && pattern.endsWith("*")) {
                                        pattern = pattern.substring(1, pattern.length() - 1);
                                        if (winuserLower.indexOf(pattern) > -1) {
                                            isEqual = true;
                                            break patternLoop;
                                        }
                                    } else if (pattern.startsWith("*")) {
                                        pattern = pattern.substring(1);
                                        if (winuserLower.endsWith(pattern)) {
                                            isEqual = true;
                                            break patternLoop;
                                        }
                                    } else if (pattern.endsWith("*")) {
                                        pattern = pattern.substring(0, pattern.length() - 1);
                                        if (winuserLower.startsWith(pattern)) {
                                            isEqual = true;
                                            break patternLoop;
                                        }
                                    } else {
                                        if (winuserLower.equals(pattern)) {
                                            isEqual = true;
                                            break patternLoop;
                                        }
                                    }
                                }

                                if (!isEqual)
                                    continue;
                            }

                            hashMap.put("TRGT_HOST", targetHost);
                            hashMap.put("USER", winuser);
                            hashMap.put("BROWSER", browser);
                            hashMap.put("PID", pid);
                            hashMap.put("WEBSITEURL", urls);
                            hashMap.put("WEBSITE", websiteName);
                            if (starttime.indexOf(".") > -1) {
                                starttime = starttime.substring(0, starttime.lastIndexOf("."));
                            }

                            long s_time = sdf.parse(starttime).getTime();
                            urls = "";

                            ArrayList msmtTime = new ArrayList();
                            msmtTime.add(s_time);

                            // measurement times from the database
                            hashMap.put("msmt_time", msmtTime);

                            String str = "";
                            for (int i = 0; i < group.length; i++) {
                                String tempStr = (String) hashMap.get(group[i]);
                                str += tempStr + "#";
                            }

                            if (masterData.get(str) == null) {
                                masterData.put(str, hashMap);
                            } else {
                                ((ArrayList) ((HashMap) masterData.get(str)).get("msmt_time")).add(s_time);
                            }

                        }

                    }
                    Iterator it = masterData.keySet().iterator();
                    while (it.hasNext()) {
                        HashMap output = new HashMap();
                        String process = (String) it.next();
                        HashMap hashMap = (HashMap) masterData.get(process);
                        ArrayList msmtTime = (ArrayList) hashMap.get("msmt_time");
                        Collections.sort(msmtTime);
                        String websiteGTemp = (String) hashMap.get("WEBSITE");
                        String urlsGTemp = (String) hashMap.get("WEBSITEURL");

                        String stime = msmtTime.get(0) + "";
                        String etime = msmtTime.get(msmtTime.size() - 1) + "";

                        output.put("TRGT_HOST", (String) hashMap.get("TRGT_HOST"));
                        output.put("USER", (String) hashMap.get("USER"));
                        output.put("DESKTOP", (String) hashMap.get("DESKTOP"));
                        output.put("BROWSER", (String) hashMap.get("BROWSER"));
                        output.put("starttime", stime);
                        output.put("endtime", etime);

                        String[] websiteG = websiteGTemp.split("#~#");
                        String[] urlsG = urlsGTemp.split("#~#");

                        for (int i = 0; i < websiteG.length; i++) {
                            HashMap temp = new HashMap();
                            temp.putAll(output);
                            String websiteName = websiteG[i];
                            String urls = "";
                            if (urlsG.length > i)
                                urls = urlsG[i];

                            temp.put("WEBSITEURL", urls);

                            if (websiteName.trim().length() == 0 || websiteName.equals("-"))
                                continue;
                            if (!er_domain.equals("*")) {
                                boolean isEqual = false;
                                String websiteNameLower = websiteName.toLowerCase();
                                dnLoop: for (int d = 0; d < er_domainList.size(); d++) {
                                    String diskName = ((String) er_domainList.get(d));
                                    if (diskName.startsWith("*") && diskName.endsWith("*")) {
                                        diskName = diskName.substring(1, diskName.length() - 1);
                                        if (websiteNameLower.indexOf(diskName) > -1) {
                                            isEqual = true;
                                            break dnLoop;
                                        }
                                    } else if (diskName.startsWith("*")) {
                                        diskName = diskName.substring(1);
                                        if (websiteNameLower.endsWith(diskName)) {
                                            isEqual = true;
                                            break dnLoop;
                                        }
                                    } else if (diskName.endsWith("*")) {
                                        diskName = diskName.substring(0, diskName.length() - 1);
                                        if (websiteNameLower.startsWith(diskName)) {
                                            isEqual = true;
                                            break dnLoop;
                                        }
                                    } else {
                                        if (websiteNameLower.equals(diskName)) {
                                            isEqual = true;
                                            break dnLoop;
                                        }
                                    }
                                }

                                if (!isEqual)
                                    continue;
                            }

                            if (websitesGlobalMap.get(websiteName) == null) {
                                ArrayList processList = new ArrayList();
                                processList.add(temp);
                                websitesGlobalMap.put(websiteName, processList);
                            } else {
                                ((ArrayList) websitesGlobalMap.get(websiteName)).add(temp);
                            }
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeRsAndPs();
                    releaseAdapter();
                }

                try {
                    if (websitesGlobalMap.size() > 0) {
                        int sortColumn = 2;
                        resultMap = new HashMap();
                        Vector vector = new Vector();
                        List list = new LinkedList();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat rsdf = new SimpleDateFormat(userFormat + " HH:mm:ss");

                        ErTimeZoneConverter convert = new ErTimeZoneConverter(userFormat, strTimezone, false);

                        LinkedHashMap gridCol = new LinkedHashMap();
                        ArrayList gridData = new ArrayList();

                        Iterator itWebG = websitesGlobalMap.keySet().iterator();

                        if (er_details != null && !er_details.equalsIgnoreCase("Summary")) {

                            sortColumn = 6;
                            gridCol.put("DOMAIN", intlmap.getTextDescription("reporter.common." + "Web Domain"));
                            gridCol.put("WEBSITEURL", intlmap.getTextDescription("reporter.common." + "Website URL"));
                            gridCol.put("BROWSER", intlmap.getTextDescription("reporter.common." + "Browser"));

                            gridCol.put("USER", intlmap.getTextDescription("reporter.common." + "User"));
                            gridCol.put("SERVER", intlmap.getTextDescription("reporter.common." + "Servers"));
                            gridCol.put("START_TIME", intlmap.getTextDescription("reporter.common." + "Start Time"));
                            gridCol.put("END_TIME", intlmap.getTextDescription("reporter.common." + "End Time"));
                            gridCol.put("DURATION", intlmap.getTextDescription("reporter.common." + "Visit hours"));

                            gridCol.put("DURATION_VAL", "-");

                            vector.add(intlmap.getTextDescription("reporter.common." + "Web Domain"));
                            vector.add(intlmap.getTextDescription("reporter.common." + "Website URL"));
                            vector.add(intlmap.getTextDescription("reporter.common." + "Browser"));

                            vector.add(intlmap.getTextDescription("reporter.common." + "User"));
                            vector.add(intlmap.getTextDescription("reporter.common." + "Servers"));
                            vector.add(intlmap.getTextDescription("reporter.common." + "Start Time"));
                            vector.add(intlmap.getTextDescription("reporter.common." + "End Time"));
                            vector.add(intlmap.getTextDescription("reporter.common." + "Visit hours"));

                            while (itWebG.hasNext()) {
                                String domain = (String) itWebG.next();
                                ArrayList processList = (ArrayList) websitesGlobalMap.get(domain);
                                HashMap hashMap1 = new HashMap();

                                for (int i = 0; i < processList.size(); i++) {
                                    LinkedHashMap dataRow1 = new LinkedHashMap();
                                    HashMap mp = (HashMap) processList.get(i);

                                    String user = (String) mp.get("USER");
                                    String targetHost = (String) mp.get("TRGT_HOST");
                                    String pid = (String) mp.get("PID");
                                    String startDate = (String) mp.get("starttime");
                                    String endDate = (String) mp.get("endtime");
                                    String browser = (String) mp.get("BROWSER");
                                    String urls = (String) mp.get("WEBSITEURL");

                                    long sDate = Long.parseLong(startDate);
                                    long eDate = Long.parseLong(endDate);

                                    long duration = (eDate - sDate);
                                    if (duration == 0)
                                        duration = 300000; // 5 minutes
                                    String s_st = rsdf.format(sDate);

                                    if (strTimezone != null && !strTimezone.equalsIgnoreCase("default")
                                            && !(mgrTimeZone.equalsIgnoreCase(strTimezone))) {
                                        convert.convertProcess(s_st, userFormat, strTimezone);
                                        s_st = convert.getDateTime();
                                    }

                                    String s_ed = rsdf.format(eDate);
                                    if (strTimezone != null && !strTimezone.equalsIgnoreCase("default")
                                            && !(mgrTimeZone.equalsIgnoreCase(strTimezone))) {
                                        convert.convertProcess(s_ed, userFormat, strTimezone);
                                        s_ed = convert.getDateTime();
                                    }

                                    String vhour = erUtils.getDateDifferenceStringAsHour((duration / 1000));

                                    dataRow1.put("DOMAIN", domain);
                                    dataRow1.put("WEBSITEURL", urls);
                                    dataRow1.put("BROWSER", browser);

                                    dataRow1.put("USER", user);
                                    dataRow1.put("SERVER", targetHost);
                                    dataRow1.put("START_TIME", s_st);
                                    dataRow1.put("END_TIME", s_ed);
                                    dataRow1.put("DURATION", vhour);
                                    dataRow1.put("DURATION_VAL", duration + "");
                                    gridData.add(dataRow1);
                                }
                            }

                            // sort by duration, longest first
                            Collections.sort(gridData, new Comparator() {
                                public int compare(Object o1, Object o2) {
                                    int v1 = 0;
                                    int v2 = 0;
                                    String o1n = "";
                                    String o2n = "";
                                    String sortkey = ("DURATION_VAL");
                                    try {
                                        LinkedHashMap m = (LinkedHashMap) o1;
                                        o1n = (m.get(sortkey) + "");
                                        m = (LinkedHashMap) o2;
                                        o2n = (m.get(sortkey) + "");
                                        v1 = Integer.parseInt(o1n);
                                        v2 = Integer.parseInt(o2n);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (v1 < v2)
                                        return 1;
                                    if (v1 > v2)
                                        return -1;
                                    return 0;
                                }
                            });

                            for (int i = 0; i < gridData.size(); i++) {
                                LinkedHashMap dataRow = (LinkedHashMap) gridData.get(i);

                                String domain = (String) (dataRow.get("DOMAIN"));
                                String urls = (String) (dataRow.get("WEBSITEURL"));
                                String browser = (String) (dataRow.get("BROWSER"));
                                String user = (String) (dataRow.get("USER"));
                                String targetHost = (String) (dataRow.get("SERVER"));
                                String s_st = (String) (dataRow.get("START_TIME"));
                                String s_ed = (String) (dataRow.get("END_TIME"));
                                String vhour = (String) (dataRow.get("DURATION"));

                                list.add(domain);
                                list.add(urls);
                                list.add(browser);

                                list.add(user);
                                list.add(targetHost);
                                list.add(s_st);
                                list.add(s_ed);
                                list.add(vhour);
                            }

                        } else {
                            gridCol.put("DOMAIN", intlmap.getTextDescription("reporter.common." + "Web Domain"));
                            gridCol.put("TOTAL_VIST",
                                    intlmap.getTextDescription("reporter.common." + "Number of Visit count"));
                            gridCol.put("UNIQUE_USER", intlmap.getTextDescription("reporter.common." + "Unique Users"));
                            gridCol.put("UNIQUE_SERVER",
                                    intlmap.getTextDescription("reporter.common." + "Unique Servers"));
                            gridCol.put("DURATION",
                                    intlmap.getTextDescription("reporter.common." + "Total visited hours"));
                            gridCol.put("DURATION_VAL", "-");
                            gridCol.put("LAST_ACCESSED",
                                    intlmap.getTextDescription("reporter.common." + "Date of Last visit"));
                            gridCol.put("appData", "-");

                            vector.add(intlmap.getTextDescription("reporter.common." + "Web Domain"));
                            vector.add(intlmap.getTextDescription("reporter.common." + "Number of Visit count"));
                            vector.add(intlmap.getTextDescription("reporter.common." + "Unique Users"));
                            vector.add(intlmap.getTextDescription("reporter.common." + "Unique Servers"));
                            vector.add(intlmap.getTextDescription("reporter.common." + "Total visited hours"));
                            vector.add(intlmap.getTextDescription("reporter.common." + "Date of Last visit"));

                            while (itWebG.hasNext()) {
                                String tempURLS = URLS;

                                String domain = (String) itWebG.next();

                                ArrayList processList = (ArrayList) websitesGlobalMap.get(domain);
                                LinkedHashMap dataRow1 = new LinkedHashMap();
                                LinkedHashMap subData = new LinkedHashMap();

                                TreeSet userSet = new TreeSet();
                                TreeSet hostSet = new TreeSet();
                                HashSet pidUserSet = new HashSet();

                                long endRange = 0;
                                long durWebPerDay = 0;
                                HashMap hashMap1 = new HashMap();

                                for (int i = 0; i < processList.size(); i++) {
                                    HashMap mp = (HashMap) processList.get(i);

                                    String user = (String) mp.get("USER");
                                    String targetHost = (String) mp.get("TRGT_HOST");
                                    String pid = (String) mp.get("PID");
                                    String startDate = (String) mp.get("starttime");
                                    String endDate = (String) mp.get("endtime");

                                    userSet.add(user);
                                    hostSet.add(targetHost);
                                    pidUserSet.add(user + "#" + pid);

                                    long sDate = Long.parseLong(startDate);
                                    long eDate = Long.parseLong(endDate);

                                    long duration = (eDate - sDate);

                                    if (endRange < eDate)
                                        endRange = eDate;

                                    if (duration == 0)
                                        duration = 300000; // 5 minutes

                                    durWebPerDay += duration;

                                    HashMap procMap = new HashMap();

                                    procMap.put("PID", pid);
                                    procMap.put("durationUsed", duration + "");
                                    procMap.put("endtime", eDate + "");

                                    ArrayList list1 = null;
                                    if (hashMap1.get(user + "#" + targetHost) == null) {
                                        list1 = new ArrayList();
                                        list1.add(procMap);
                                        hashMap1.put(user + "#" + targetHost, list1);
                                    } else {
                                        ((ArrayList) hashMap1.get(user + "#" + targetHost)).add(procMap);

                                    }
                                }

                                String vhour = erUtils.getDateDifferenceStringAsHour((durWebPerDay / 1000));

                                String s_ed = rsdf.format(endRange);
                                if (strTimezone != null && !strTimezone.equalsIgnoreCase("default")
                                        && !(mgrTimeZone.equalsIgnoreCase(strTimezone))) {
                                    convert.convertProcess(s_ed, userFormat, strTimezone);
                                    s_ed = convert.getDateTime();
                                }

                                String tempURLS1 = tempURLS + "&er_domain=" + erUtils.specialCharEncode(domain);

                                tempURLS1 += "&er_webUser=" + erUtils.specialCharEncode("*");
                                tempURLS1 += "&er_browser=all";
                                tempURLS1 += "&er_component=all";

                                dataRow1.put("DOMAIN", domain + "~" + tempURLS1);

                                dataRow1.put("TOTAL_VIST", processList.size() + "");
                                dataRow1.put("UNIQUE_USER", userSet.size() + "");
                                dataRow1.put("UNIQUE_SERVER", hostSet.size() + "");
                                dataRow1.put("DURATION", vhour);
                                dataRow1.put("DURATION_VAL", durWebPerDay + "");
                                dataRow1.put("LAST_ACCESSED", s_ed);
                                dataRow1.put("subData", subData);

                                gridData.add(dataRow1);

                                LinkedHashMap subColMp = new LinkedHashMap();

                                ArrayList subGridData = new ArrayList();

                                subColMp.put("USER", intlmap.getTextDescription("reporter.common." + "Users"));
                                subColMp.put("SERVER", intlmap.getTextDescription("reporter.common." + "Servers"));
                                subColMp.put("TOTAL_VIST",
                                        intlmap.getTextDescription("reporter.common." + "Number of Visit count"));
                                subColMp.put("DURATION",
                                        intlmap.getTextDescription("reporter.common." + "Total visited hours"));
                                subColMp.put("LAST_ACCESSED",
                                        intlmap.getTextDescription("reporter.common." + "Date of Last visit"));

                                Iterator ittemp = hashMap1.keySet().iterator();

                                while (ittemp.hasNext()) {
                                    String tempURLS2 = tempURLS;
                                    String newKey = (String) ittemp.next();
                                    String user = newKey.substring(0, newKey.indexOf("#"));
                                    String targetHost = newKey.substring(newKey.indexOf("#") + 1);
                                    ArrayList procList = (ArrayList) hashMap1.get(newKey);
                                    dataRow1 = new LinkedHashMap();
                                    HashSet pidSet = new HashSet();
                                    endRange = 0;
                                    durWebPerDay = 0;
                                    for (int n = 0; n < procList.size(); n++) {
                                        HashMap procMap = (HashMap) procList.get(n);
                                        String pid = (String) procMap.get("PID");
                                        long eDate = Long.parseLong((String) procMap.get("endtime"));
                                        durWebPerDay += Long.parseLong((String) procMap.get("durationUsed"));
                                        if (endRange < eDate)
                                            endRange = eDate;
                                        pidSet.add(user + "#" + pid);
                                    }

                                    vhour = erUtils.getDateDifferenceStringAsHour((durWebPerDay / 1000));

                                    s_ed = rsdf.format(endRange);
                                    if (strTimezone != null && !strTimezone.equalsIgnoreCase("default")
                                            && !(mgrTimeZone.equalsIgnoreCase(strTimezone))) {
                                        convert.convertProcess(s_ed, userFormat, strTimezone);
                                        s_ed = convert.getDateTime();
                                    }

                                    tempURLS2 = tempURLS2 + "&er_domain=" + erUtils.specialCharEncode(domain);
                                    tempURLS2 = tempURLS2 + "&er_webUser=" + erUtils.specialCharEncode(user);
                                    tempURLS2 += "&er_browser=all";
                                    tempURLS2 += "&er_component=" + targetHost + ":" + er_compType;
                                    dataRow1.put("USER", user + "~" + tempURLS2);
                                    dataRow1.put("SERVER", targetHost);
                                    dataRow1.put("TOTAL_VIST", procList.size() + "");
                                    dataRow1.put("DURATION", vhour);
                                    dataRow1.put("LAST_ACCESSED", s_ed);
                                    subGridData.add(dataRow1);
                                }

                                // sort by visit count, highest first
                                Collections.sort(subGridData, new Comparator() {
                                    public int compare(Object o1, Object o2) {
                                        int v1 = 0;
                                        int v2 = 0;
                                        String o1n = "";
                                        String o2n = "";
                                        String sortkey = ("TOTAL_VIST");
                                        try {
                                            LinkedHashMap m = (LinkedHashMap) o1;
                                            o1n = (m.get(sortkey) + "");
                                            m = (LinkedHashMap) o2;
                                            o2n = (m.get(sortkey) + "");

                                            v1 = Integer.parseInt(o1n);
                                            v2 = Integer.parseInt(o2n);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        if (v1 < v2)
                                            return 1;
                                        if (v1 > v2)
                                            return -1;
                                        return 0;
                                    }
                                });

                                subData.put("subColMp", subColMp);
                                subData.put("subGridData", subGridData);

                            }

                            // sort by visit count, highest first
                            Collections.sort(gridData, new Comparator() {
                                public int compare(Object o1, Object o2) {
                                    int v1 = 0;
                                    int v2 = 0;
                                    String o1n = "";
                                    String o2n = "";
                                    String sortkey = ("TOTAL_VIST");
                                    try {
                                        LinkedHashMap m = (LinkedHashMap) o1;
                                        o1n = (m.get(sortkey) + "");
                                        m = (LinkedHashMap) o2;
                                        o2n = (m.get(sortkey) + "");
                                        v1 = Integer.parseInt(o1n);
                                        v2 = Integer.parseInt(o2n);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (v1 < v2)
                                        return 1;
                                    if (v1 > v2)
                                        return -1;
                                    return 0;
                                }
                            });

                            for (int i = 0; i < gridData.size(); i++) {
                                LinkedHashMap dataRow = (LinkedHashMap) gridData.get(i);

                                String domain = (String) (dataRow.get("DOMAIN"));
                                String totalVisit = (String) (dataRow.get("TOTAL_VIST"));
                                String uniqueUser = (String) (dataRow.get("UNIQUE_USER"));
                                String uniqueServer = (String) (dataRow.get("UNIQUE_SERVER"));
                                String durwPerDay = (String) (dataRow.get("DURATION"));
                                String lastAccessed = (String) (dataRow.get("LAST_ACCESSED"));
                                LinkedHashMap subData = (LinkedHashMap) dataRow.get("subData");
                                ArrayList subGridData = (ArrayList) subData.get("subGridData");
                                if (domain.indexOf("~") > -1)
                                    domain = domain.substring(0, domain.indexOf("~"));

                                list.add(domain);
                                list.add(totalVisit);
                                list.add(uniqueUser);
                                list.add(uniqueServer);
                                list.add(durwPerDay);
                                list.add(lastAccessed);

                                list.add(" ");
                                list.add(intlmap.getTextDescription("reporter.common." + "Users"));
                                list.add(intlmap.getTextDescription("reporter.common." + "Servers"));
                                list.add(intlmap.getTextDescription("reporter.common." + "Number of Visit count"));
                                list.add(intlmap.getTextDescription("reporter.common." + "Total visited hours"));
                                list.add(intlmap.getTextDescription("reporter.common." + "Date of Last visit"));

                                for (int n = 0; n < subGridData.size(); n++) {
                                    LinkedHashMap dataMap = (LinkedHashMap) subGridData.get(n);

                                    String user = (String) (dataMap.get("USER"));
                                    String server = (String) (dataMap.get("SERVER"));
                                    String totalVis = (String) (dataMap.get("TOTAL_VIST"));
                                    String durPerDay = (String) (dataMap.get("DURATION"));
                                    String lastAcc = (String) (dataMap.get("LAST_ACCESSED"));
                                    if (user.indexOf("~") > -1)
                                        user = user.substring(0, user.indexOf("~"));

                                    list.add(" ");
                                    list.add(user);
                                    list.add(server);
                                    list.add(totalVis);
                                    list.add(durPerDay);
                                    list.add(lastAcc);
                                }

                            }

                        }

                        resultMap.put("gridData", gridData);
                        resultMap.put("gridCol", gridCol);
                        resultMap.put("sortIndex", sortColumn);
                        resultMap.put("selectionDetails", selectionDetails);

                        String temp = intlmap.getTextDescription("reporter.common." + "Browser Activity");
                        Hashtable mainTable = new Hashtable();
                        Hashtable table2 = new Hashtable();
                        table2.put(vector, list);
                        mainTable.put(temp, table2);

                        lst.add(mainTable);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeRsAndPs() {
        try {
            if (((EgDbAdapterR) egDb).rs != null) {
                try {
                    ((EgDbAdapterR) egDb).rs.close();
                } catch (Exception e) {

                }
            }
            if (egDb.ps != null) {
                try {
                    egDb.ps.close();
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {

        }
    }

    public HashMap getResultMap() {
        return resultMap;
    }

    private static String escapeHtml(String value) {
        if (value == null)
            return null;
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            case '\'':
                sb.append("&#39;");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private List splitComponent(List list, int subListSize) {
        List componentList = new ArrayList();
        if (list.size() <= subListSize) {
            componentList.add(list);
            for (int index = 0; index < list.size(); index++) {
                String compName = (String) list.get(index);
                compName = compName.substring(0, compName.indexOf(":"));
                compOnlyMap.put(compName, compName);
            }
        } else {
            ArrayList singleCompList = null;
            for (int index = 0; index < list.size(); index += subListSize) {
                singleCompList = new ArrayList();
                for (int index1 = index; index1 < (index + subListSize); index1++) {
                    if (index1 < list.size()) {
                        String compName = (String) list.get(index1);
                        singleCompList.add(compName);
                        compName = compName.substring(0, compName.indexOf(":"));
                        compOnlyMap.put(compName, compName);
                    }
                }
                componentList.add(singleCompList);
            }
        }
        if (compOnlyMap.size() == 1)
            compOnlyMap = null;
        return componentList;
    }

    private ArrayList getComponentsList(String sTemplateFor, IniFile templateIni) {
        ArrayList comps = null;
        String components = templateIni.getValue(sTemplateFor, "Components");
        if (components != null && components.length() > 0) {
            comps = ErUtils.egTokenizer(components, ",");
        }
        return comps;
    }
}
