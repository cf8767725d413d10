package zenrero.reporter;

import com.eg.EgDateInfo;
import com.eg.EgDbInfo;
import com.eg.EgGroupInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgServicesInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.eg.EgTesterInfo;
import com.eg.EgThresholdInfo;
import com.eg.EgTopoInfo;
import com.eg.EgURLDecoder;
import com.eg.EgURLEncoder;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.ini.IniUI;
import com.zenrero.util.DateUtil;
import com.zenrero.util.MathUtils;
import com.objectplanet.chart.BarChart;

import zenrero.EgCrawler;
import zenrero.EgDbAdapterR;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.http.HttpServletRequest;

import java.awt.Color;
import java.awt.Image;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

public class ErZoneReportBean extends ErBasicBean
{
    boolean ent = false;
    User usr = null;
    String uiFile = "eg_ui.ini";
    String s_iniFile_dir = EgInstallInfo.getInstallDir() + "/manager/config/";
    IniFile egUI = new IniFile(s_iniFile_dir + uiFile);
    String currentDateFormat = egUI.getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");
    ErUserData UBean = null;
    EgDateInfo egDt = new EgDateInfo();
    ErUtils utils = new ErUtils();
    ErReqData erd;
    ErReportHelper helper = new ErReportHelper();
    ServletRequest request = null;
    IniUI iniui = IniUI.getInstance();
    ErEsxVMutils eresxvmutils = new ErEsxVMutils();
    EgGroupInfo gpinfo = new EgGroupInfo();
    EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
    EgTesterInfo testerInfo = new EgTesterInfo("manager");
    EgReportInfo reportInfo = new EgReportInfo("manager");
    EgTablesInfo tablesInfo = new EgTablesInfo("manager");
    EgThresholdInfo hreshholdInfo = new EgThresholdInfo("manager");
    EgTopoInfo topoinfo = new EgTopoInfo("manager");
    IniFile servicesIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_services.ini");
    EgMappingInfo intlmap = null;
    boolean log = false;
    DecimalFormat myFormatter = new DecimalFormat("###.##");
    public static SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    public Vector v_sort = null;
    public Vector resp_data = null;
    public Vector v_qry = null;
    public Vector report_data = null;
    public Hashtable ht_data = null;
    public Hashtable req_data = null;
    public Hashtable summaryData = null;
    public Hashtable summaryData_temp = null;
    public Hashtable avg_data = null;
    public Hashtable avgAcrosServerFinal = new Hashtable();
    Hashtable rangeServers = new Hashtable();
    public Hashtable rangeServerPairs = new Hashtable();
    Hashtable measValue = new Hashtable();
    Hashtable measRange = new Hashtable();
    Hashtable collectdata = new Hashtable();
    Hashtable graph_ht = null;
    Hashtable computeMeasure = new Hashtable();
    Hashtable computeUnit = new Hashtable();
    public Hashtable computedRange = new Hashtable();
    public Vector forUrl = new Vector();
    Hashtable ht_goodness = new Hashtable();
    Hashtable ht_health = new Hashtable();
    Vector v_getdata = null;
    Image image = null;
    BarChart chart;
    Vector v_color = new Vector();
    Vector graph_repdata = null;
    String depth = reportInfo.get3Ddepth("ZONE_REPORT");
    public String g_startDate = "";
    public String g_endDate = "";
    String timefrom = "";
    String timeto = "";
    String fontName = "";
    int totaldays = 0;
    EgDbInfo dbInfo = new EgDbInfo("manager");
    EgServicesInfo egserInfo = new EgServicesInfo("manager");
    long msecsPerHour = 3600000L;
    ErUtils erp = new ErUtils();
    String dbEndTime = null;
    HashMap hmCompTypeHealthMap = new HashMap();

    public void initRequest(ServletRequest request) {
        String value = servicesIni.getValue("MISC_ARGS", "ZoneLog");
        if(value != null && (value.equalsIgnoreCase("Yes")||value.equalsIgnoreCase("true")))
                log= true;
        this.request = request;
        initialize(request);
        erd = new ErReqData((HttpServletRequest) request);
    }

    public void processComparisonData() {
        initSettings();
        getData(false);
    }

    public void initSettings() {
        fontName = iniui.getFontName();

        String s = "";
        String s1 = "";

        g_startDate = erd.s_stdate;
        g_endDate = erd.s_enddate;

        if (request.getParameter("schtype")==null || !request.getParameter("schtype").equalsIgnoreCase("yes")) {
            String parameter = request.getParameter("uid");
            if (parameter == null) {
                parameter = request.getParameter("userID");
            }
            try {
                parameter = EgURLDecoder.decode(parameter, "UTF-8");
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            usr = UserRegistry.getInstance().getUserByName(parameter);
            if (usr != null) {
                 currentDateFormat = usr.getUserDateFormat();
            }
        }
        String cdf=currentDateFormat;
        if (erd.s_inidate!=null) {
            cdf=erd.s_inidate;
        }
        if(cdf!= null) {
            erd.s_stdate = DateUtil.changeDateFormat(erd.s_stdate, cdf, "dd/MM/yyyy ");
        }
        erd.s_start_time = erd.s_stdate + " " + erd.s_sthr + ":" + erd.s_startmin + ":00";

        if(cdf!=null) {
            erd.s_enddate = DateUtil.changeDateFormat(erd.s_enddate, cdf, "dd/MM/yyyy");
        }
        erd.s_end_time = erd.s_enddate + " " + erd.s_endhr + ":" + erd.s_endmin + ":00";
        String s_timeline = erd.s_timeline;

        if(s_timeline !=null && (s_timeline.equalsIgnoreCase("Any") || s_timeline.endsWith("last")))
            dbEndTime = erd.s_end_time;
    }

    public void getData(boolean refresh) {
        getReportData();
        String chartFor = erd.getParam("chartFor");
        String opt = erd.getParam("opt");
        String optt = erd.getParam("optt");
        String dataFor = erd.getParam("dataFor");
        if (opt != null && opt.equalsIgnoreCase("chart") && chartFor != null && chartFor.equalsIgnoreCase("distribution")) {
            collectDistributionData();
        } else if (optt != null && optt.equalsIgnoreCase("data") && dataFor != null && dataFor.equalsIgnoreCase("distribution")) {
            collectDistributionData();
        }

        if (opt != null && opt.equalsIgnoreCase("chart") && chartFor != null && chartFor.equalsIgnoreCase("Top")) {
            collectChartDataImage();
        }
    }

    public int getReportData() {
        Hashtable defaultAvgData = new Hashtable();
        Hashtable firstValueData = new Hashtable();
        Hashtable typeAverages = new Hashtable();
        Hashtable hmapqueries = new Hashtable();
        new Vector();
        int newKeyCount = 0;
        String compTypeParam = request.getParameter("er_comptype");
        ArrayList disabledTrendTests = testerInfo.getDisabledTrendTests();
        if (request.getParameter("schtype") != null) {
            if (request.getParameter("schtype").equalsIgnoreCase("yes")) {
                String userName = request.getParameter("er_userid");
                if (userName != null) {
                    userName = erp.specialCharDecode(userName);
                }
                UBean = new ErUserData(userName, ent);
                usr = UserRegistry.getInstance().getUserByName(userName);
                if (usr == null) {
                    usr = UBean.getUser(userName);
                }
            }
        } else {
            String userName = request.getParameter("uid");
            if (userName == null) {
                userName = request.getParameter("userID");
            }
            if (userName != null) {
                userName = erp.specialCharDecode(userName);
            }
            UBean = new ErUserData(userName, ent);
            usr = UserRegistry.getInstance().getUserByName(userName);
            if (usr == null) {
                usr = UBean.getUser(userName);
            }
        }
        if (usr != null) {
            currentDateFormat = usr.getUserDateFormat();
        }
        intlmap = new EgMappingInfo(usr.getLanguage());
        ErComponentsUtils compUtils = new ErComponentsUtils(usr.getEncodedLoginID());
        String reportType = request.getParameter("er_rtype");
        String subReportType = request.getParameter("er_subrtype");
        request.getParameter("er_comptype");
        String serviceName = request.getParameter("er_service");
        new Vector();
        Vector typeBasedComponentsVec;
        if ((reportType != null && "Consolidated".equalsIgnoreCase(reportType)) || (subReportType != null && "servicesHealth".equalsIgnoreCase(subReportType))) {
            new EgCrawler(new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_topology.ini"));
            typeBasedComponentsVec = compUtils.getTypeModifyComponents(compUtils.getServiceComponents(serviceName), 2);
        } else {
            typeBasedComponentsVec = compUtils.getAllUserComponents1();
        }
        String selectedZone = request.getParameter("select_farm");
        String timeFrom = request.getParameter("timefrom");
        String timeTo = request.getParameter("timeto");
        String minFrom = request.getParameter("minfrom");
        String minTo = request.getParameter("minto");
        String fromTime = timeFrom + ":" + minFrom + ":00";
        String toTime = timeTo + ":" + minTo + ":00";
        if (toTime.equals("24:00:00")) {
            toTime = "23:59:59";
        }

        String sortBy = request.getParameter("er_sortby");
        String selectedCompType = request.getParameter("er_comptype");
        String checkType = request.getParameter("er_check");
        String sortName = "";
        v_sort = new Vector();

        String excludeWeekend;
        if ("Yes".equalsIgnoreCase(request.getParameter("er_excwe"))) {
            excludeWeekend = reportInfo.getExcludeWeekend("ZONE_REPORT");
        } else {
            excludeWeekend = "No";
        }
        String zoneStart = "";
        String zoneEnd = "";

        Vector zoneList = new Vector();
        try {
            List userZones = compUtils.getUserZones();
            Vector vecZoneName = new Vector();
            if (userZones != null && userZones.size() > 0) {
                vecZoneName.addAll(userZones);
            }
            String zoneSection = "LIST_OF_ZONES";
            String installDir = EgInstallInfo.getInstallDir();
            String[] zoneNames = new IniFile(installDir + "/manager/config/eg_group.ini").getVariables(zoneSection);
            for (int i1 = 0; i1 < zoneNames.length; i1++) {
                zoneList.add(zoneNames[i1]);
            }

            ArrayList ctxZoneComponents = new ArrayList();
            String timeFrame = reportInfo.getTimeFrame("MISC", "CtxZoneComponents");
            StringTokenizer zoneCompTokens = new StringTokenizer(timeFrame, ",");
            while (zoneCompTokens.hasMoreTokens()) {
                ctxZoneComponents.add(zoneCompTokens.nextToken());
            }
            String onlyCompType = request.getParameter("onlyCompType");
            if (onlyCompType != null && !onlyCompType.equalsIgnoreCase("null")) {
                ArrayList compTypeArr = ErUtils.egTokenizer(onlyCompType, ",");
                if (compTypeArr != null && compTypeArr.size() > 0) {
                    ctxZoneComponents = new ArrayList();
                    ctxZoneComponents.addAll(compTypeArr);
                }
            }
            ArrayList zoneComponents = new ArrayList();
            if ((reportType != null && "Consolidated".equalsIgnoreCase(reportType)) || (subReportType != null && "servicesHealth".equalsIgnoreCase(subReportType))) {
                Vector serviceComps = compUtils.getTypeModifyComponents(compUtils.getServiceComponents(serviceName), 2);
                for (int i1 = 0; i1 < serviceComps.size(); i1++) {
                    zoneComponents.add((String) serviceComps.get(i1));
                }
            } else {
                zoneComponents = new ArrayList(compUtils.getTypeModifyComponents(compUtils.getZoneComponents(selectedZone, true), 2));
            }
            ArrayList arrInfomsToBeOmitted = reportInfo.getVariables("INFOS_TO_BE_OMITTED");
            EgInstallInfo.getInstallDir();
            String prefix = "";
            ArrayList timeCompIdsList = new ArrayList();
            Hashtable hostComponents = new Hashtable();
            Hashtable goodnessData = new Hashtable();
            ArrayList compTyps = new ArrayList();
            ArrayList ports = new ArrayList();
            ArrayList hosts = new ArrayList();
            ArrayList exclusiveUserComps = new ArrayList();

            if (vecZoneName.size() != 0 && vecZoneName != null && vecZoneName.contains(selectedZone)) {
                if (zoneComponents != null && zoneComponents.size() > 0) {
                    for (int i1 = 0; i1 < zoneComponents.size(); i1++) {
                        int isAvlit = 0;
                        String compForService = (String) zoneComponents.get(i1);
                        StringTokenizer stringTokenizer = new StringTokenizer(compForService, ":");
                        int tokenLength = stringTokenizer.countTokens();
                        // a fourth token carries the component id
                        if (tokenLength == 4) {
                            isAvlit = 1;
                        }
                        if (tokenLength >= 3) {
                            String compType = stringTokenizer.nextToken();
                            if (selectedCompType != null && (compType.equalsIgnoreCase(selectedCompType)
                                    || selectedCompType.equalsIgnoreCase("-1") || selectedCompType.equalsIgnoreCase("All"))) {
                                if (checkType.equalsIgnoreCase("CtxZone") && ctxZoneComponents.contains(compType)
                                        && (compType.equalsIgnoreCase(selectedCompType) || selectedCompType.equalsIgnoreCase("-1"))) {
                                    String compId = "";
                                    String trgt = stringTokenizer.nextToken();
                                    String port = stringTokenizer.nextToken();
                                    if (isAvlit != 0) {
                                        compId = stringTokenizer.nextToken();
                                    }
                                    String instance = "";
                                    String key;
                                    if (compId.equals("")) {
                                        key = trgt + ':' + port + ':' + compType;
                                    } else {
                                        key = trgt + ':' + port + ':' + compId + ':' + compType;
                                    }
                                    compTyps.add(compType);
                                    ports.add(port);
                                    hosts.add(trgt);
                                    timeCompIdsList.add(key);
                                    ArrayList keyList = (ArrayList) hostComponents.get(trgt);
                                    if (keyList == null) {
                                        keyList = new ArrayList();
                                    }
                                    keyList.add(key);
                                    hostComponents.put(trgt, keyList);
                                    goodnessData.put(key, findGoodness(erd.s_stdate, erd.s_enddate, key));
                                } else if (checkType.equalsIgnoreCase("operation")) {
                                    String compId = "";
                                    String trgt = stringTokenizer.nextToken();
                                    String port = stringTokenizer.nextToken();
                                    if (isAvlit != 0) {
                                        compId = stringTokenizer.nextToken();
                                    }
                                    String instance = "";
                                    String key;
                                    if (compId.equals("")) {
                                        key = trgt + ':' + port + ':' + compType;
                                    } else {
                                        key = trgt + ':' + port + ':' + compId + ':' + compType;
                                    }
                                    compTyps.add(compType);
                                    ports.add(port);
                                    hosts.add(trgt);
                                    timeCompIdsList.add(key);
                                    ArrayList keyList = (ArrayList) hostComponents.get(trgt);
                                    if (keyList == null) {
                                        keyList = new ArrayList();
                                    }
                                    keyList.add(key);
                                    hostComponents.put(trgt, keyList);
                                    goodnessData.put(key, findGoodness(erd.s_stdate, erd.s_enddate, key));
                                }
                            } else {
                                String compId = "";
                                String trgt = stringTokenizer.nextToken();
                                String port = stringTokenizer.nextToken();
                                String instance = "";
                                if (ctxZoneComponents.contains(compType)
                                        && (compType.equalsIgnoreCase(selectedCompType) || selectedCompType.equalsIgnoreCase("-1"))) {
                                    if (isAvlit != 0) {
                                        compId = stringTokenizer.nextToken();
                                    }
                                    String key;
                                    if (compId.equals("")) {
                                        key = trgt + ':' + port + ':' + compType;
                                    } else {
                                        key = trgt + ':' + port + ':' + compId + ':' + compType;
                                    }
                                    compTyps.add(compType);
                                    ports.add(port);
                                    hosts.add(trgt);
                                    timeCompIdsList.add(key);
                                    ArrayList keyList = (ArrayList) hostComponents.get(trgt);
                                    if (keyList == null) {
                                        keyList = new ArrayList();
                                    }
                                    keyList.add(key);
                                    hostComponents.put(trgt, keyList);
                                    goodnessData.put(key, findGoodness(erd.s_stdate, erd.s_enddate, key));
                                }
                            }
                        }
                    }
                }
            } else {
                if (vecZoneName != null && vecZoneName.size() > 0) {
                    for (int i1 = 0; i1 < vecZoneName.size(); i1++) {
                        String zoneStr = (String) vecZoneName.get(i1);
                        if ((reportType != null && "Consolidated".equalsIgnoreCase(reportType)) || (subReportType != null && "servicesHealth".equalsIgnoreCase(subReportType))) {
                            Vector serviceComps = compUtils.getTypeModifyComponents(compUtils.getServiceComponents(serviceName), 2);
                            for (int i2 = 0; i2 < serviceComps.size(); i2++) {
                                zoneComponents.add((String) serviceComps.get(i2));
                            }
                        } else {
                            zoneComponents = new ArrayList(compUtils.getTypeModifyComponents(compUtils.getZoneComponents(zoneStr, true), 2));
                        }
                        if (zoneComponents != null && zoneComponents.size() > 0) {
                            for (int i2 = 0; i2 < zoneComponents.size(); i2++) {
                                String compForService = (String) zoneComponents.get(i2);
                                String exclusiveUser = compForService.substring(compForService.indexOf(":") + 1);
                                String exclusiveZone = compForService.substring(0, compForService.indexOf(":"));
                                String exclusive = exclusiveUser + ":" + exclusiveZone;
                                if (!exclusiveUserComps.contains(exclusive)) {
                                    exclusiveUserComps.add(exclusive);
                                }
                            }
                        }
                    }
                }
                if (typeBasedComponentsVec != null && typeBasedComponentsVec.size() > 0) {
                    int size = typeBasedComponentsVec.size();
                    for (int i1 = 0; i1 < size; i1++) {
                        int isAvlit = 0;
                        String compForService = (String) typeBasedComponentsVec.get(i1);
                        // components already listed in a user zone are skipped
                        if (exclusiveUserComps == null || exclusiveUserComps.size() <= 0 || !exclusiveUserComps.contains(compForService)) {
                            StringTokenizer stringTokenizer = new StringTokenizer(compForService, ":");
                            int tokenLength = stringTokenizer.countTokens();
                            if (tokenLength == 4) {
                                isAvlit = 1;
                            }
                            if (tokenLength >= 3) {
                                String unusedType = "";
                                String unusedHost = "";
                                String unusedPort = "";
                                String unusedId = "";
                                String compId;
                                String compType;
                                String trgt;
                                String port;
                                if ((reportType != null && "Consolidated".equalsIgnoreCase(reportType)) || (subReportType != null && "servicesHealth".equalsIgnoreCase(subReportType))) {
                                    compId = "";
                                    compType = stringTokenizer.nextToken();
                                    trgt = stringTokenizer.nextToken();
                                    port = stringTokenizer.nextToken();
                                    if (isAvlit != 0) {
                                        compId = stringTokenizer.nextToken();
                                    }
                                } else {
                                    compId = "";
                                    trgt = stringTokenizer.nextToken();
                                    port = stringTokenizer.nextToken();
                                    if (isAvlit != 0) {
                                        compId = stringTokenizer.nextToken();
                                    }
                                    compType = stringTokenizer.nextToken();
                                }
                                if (selectedCompType != null && (compType.equalsIgnoreCase(selectedCompType)
                                        || selectedCompType.equalsIgnoreCase("-1") || selectedCompType.equalsIgnoreCase("All"))) {
                                    if (checkType.equalsIgnoreCase("CtxZone") && ctxZoneComponents.contains(compType)
                                            && (compType.equalsIgnoreCase(selectedCompType) || selectedCompType.equalsIgnoreCase("-1"))) {
                                        compTyps.add(compType);
                                        ports.add(port);
                                        hosts.add(trgt);
                                        String key = trgt + ':' + port + ':' + compType;
                                        timeCompIdsList.add(key);
                                        ArrayList keyList = (ArrayList) hostComponents.get(trgt);
                                        if (keyList == null) {
                                            keyList = new ArrayList();
                                        }
                                        keyList.add(key);
                                        hostComponents.put(trgt, keyList);
                                        goodnessData.put(key, findGoodness(erd.s_stdate, erd.s_enddate, key));
                                    } else if (checkType.equalsIgnoreCase("operation")) {
                                        compTyps.add(compType);
                                        ports.add(port);
                                        hosts.add(trgt);
                                        String unusedKey = "";
                                        String key;
                                        if (isAvlit != 0) {
                                            key = trgt + ':' + port + ':' + compId + ':' + compType;
                                        } else {
                                            key = trgt + ':' + port + ':' + compType;
                                        }
                                        timeCompIdsList.add(key);
                                        ArrayList keyList = (ArrayList) hostComponents.get(trgt);
                                        if (keyList == null) {
                                            keyList = new ArrayList();
                                        }
                                        keyList.add(key);
                                        hostComponents.put(trgt, keyList);
                                        goodnessData.put(key, findGoodness(erd.s_stdate, erd.s_enddate, key));
                                    }
                                } else if (compType.equals(selectedCompType)) {
                                    compTyps.add(compType);
                                    ports.add(port);
                                    hosts.add(trgt);
                                    String _trPortInfo = trgt + ':' + port + ':' + compType;
                                    timeCompIdsList.add(_trPortInfo);
                                    ArrayList keyList = (ArrayList) hostComponents.get(trgt);
                                    if (keyList == null) {
                                        keyList = new ArrayList();
                                    }
                                    keyList.add(_trPortInfo);
                                    hostComponents.put(trgt, keyList);
                                    goodnessData.put(_trPortInfo, findGoodness(erd.s_stdate, erd.s_enddate, _trPortInfo));
                                }
                            }
                        }
                    }
                }
            }
            String dbtblName = "";
            String perfomanceMeasure = "";
            String ignoreTest = "";
            String servertochk = "";
            String servicesSection = "";
            new ArrayList();
            new ArrayList();
            String reportSection;
            ArrayList reportVariables;
            if ((reportType != null && "Consolidated".equalsIgnoreCase(reportType)) || (subReportType != null && "servicesHealth".equalsIgnoreCase(subReportType))) {
                reportSection = "ZONE_REPORT";
                servicesSection = "SERVICES_REPORT";
                reportVariables = reportInfo.getVariables(reportSection);
                reportVariables.addAll(reportInfo.getVariables(servicesSection));
            } else {
                reportSection = "ZONE_REPORT";
                reportVariables = reportInfo.getVariables(reportSection);
            }
            ht_data = new Hashtable();
            req_data = new Hashtable();
            ArrayList uniqTestMesArr = ErUtils.egTokenizer(reportInfo.getValue("MISC", "UniqueTestMes"), ",");
            String dashparam = "er_rtype=" + erd.s_rtype + "&er_gtype=" + erd.s_gtype + "&er_tbound=" + erd.s_tbound
                    + "&er_timeline=" + erd.s_timeline + "&currTime=" + getParam("currTime") + "&startdate="
                    + erd.s_stdate + "&enddate=" + erd.s_enddate + "&starthr=" + erd.s_sthr + "&endhr=" + erd.s_endhr
                    + "&startmin=" + erd.s_startmin + "&endmin=" + erd.s_endmin;

            String testName = "";
            String measureInfo = "";
            String unusedMeasure = "";
            String reportCompType = "";
            new Hashtable();
            new ArrayList();
            Hashtable measureAverages = new Hashtable();
            new Hashtable();
            new Hashtable();
            new Hashtable();
            new Hashtable();
            String reportFilter = request.getParameter("optt");
            reportType = request.getParameter("er_type");
            Vector colorValues = new Vector();
            if ((reportFilter != null && reportFilter.equalsIgnoreCase("data")) || (reportType != null && reportType.equalsIgnoreCase("Yes"))) {
                graph_ht = new Hashtable();
                Hashtable measureData = new Hashtable();
                Hashtable allMeasureData = new Hashtable();
                new Hashtable();
                graph_repdata = new Vector();
                String unusedFrom = "";
                String unusedTo = "";
                String test = erd.getParam("er_test");
                String mes = erd.getParam("er_meas");
                String displayName = erd.getParam("er_dismeas");
                if (displayName == null) {
                    String testMeasName = test + ":" + mes;
                    reportInfo.getVariables("ZONE_REPORT");
                    new ArrayList();
                    new ArrayList();
                    ArrayList reportTestCompNames;
                    if ((reportType != null && "Consolidated".equalsIgnoreCase(reportType)) || (subReportType != null && "servicesHealth".equalsIgnoreCase(subReportType))) {
                        reportTestCompNames = reportInfo.getVariables("ZONE_REPORT");
                        reportTestCompNames.addAll(reportInfo.getVariables("SERVICES_REPORT"));
                    } else {
                        reportTestCompNames = reportInfo.getVariables("ZONE_REPORT");
                    }
                    for (int j = 0; j < reportTestCompNames.size(); j++) {
                        String temp = (String) reportTestCompNames.get(j);
                        if (temp.indexOf(testMeasName) > -1) {
                            displayName = temp.substring(temp.indexOf("#") + 1, temp.length());
                        }
                    }
                }
                String computedMeasure = "";
                String erCompType = request.getParameter("er_comptype");
                v_getdata = new Vector();
                String connTestServerName = "";
                String testmes = test + ":" + mes;
                String mode = "";
                String analysis = "";
                for (int j = 0; j < reportVariables.size(); j++) {
                    String compVar = (String) reportVariables.get(j);
                    String reportForCtxComps = compVar;
                    if ((reportForCtxComps.indexOf("Default") > -1 || reportForCtxComps.indexOf("Citrix_MF_XP") > -1
                            || reportForCtxComps.indexOf("Citrix_server") > -1 || reportForCtxComps.indexOf("Agg_Citrix_MF_XP") > -1
                            || reportForCtxComps.indexOf("Agg_Citrix_server") > -1 || reportForCtxComps.indexOf(erCompType) > -1
                            || erCompType.equalsIgnoreCase("All") || erCompType.equalsIgnoreCase("-1"))
                            && compVar.indexOf(testmes) > -1) {
                        perfomanceMeasure = reportInfo.getValue(reportSection, compVar);
                    }
                }
                String modifyDependentColumn = "";
                if (perfomanceMeasure.equals("")) {
                    perfomanceMeasure = "Avg"; // by default
                }
                String primaryMeasure;
                if (perfomanceMeasure.indexOf(",") > -1) {
                    primaryMeasure = perfomanceMeasure.substring(0, perfomanceMeasure.indexOf(","));
                } else {
                    primaryMeasure = perfomanceMeasure;
                }
                String measureName1 = dbInfo.getColumnForMeasure(test, mes);
                String unitName = tablesInfo.getUnitForMeasure(test, mes);
                String omitKey = test + ":" + measureName1;
                String excludeInfos = "";
                for (int i1 = 0; i1 < arrInfomsToBeOmitted.size(); i1++) {
                    if (((String) arrInfomsToBeOmitted.get(i1)).equalsIgnoreCase(omitKey)) {
                        excludeInfos = reportInfo.getValue("INFOS_TO_BE_OMITTED", (String) arrInfomsToBeOmitted.get(i1));
                        break;
                    }
                }
                ArrayList excludeInfolst = new ArrayList();
                StringTokenizer egStoken = new StringTokenizer(excludeInfos, ",");
                while (egStoken.hasMoreTokens()) {
                    String sovData = egStoken.nextToken().trim();
                    if (!excludeInfolst.contains(sovData)) {
                        excludeInfolst.add(sovData);
                    }
                }
                try {
                    int colCnt = 0;
                    String query = "";
                    if (measureName1 != null && !measureName1.equals("")) {
                        String instance = "";
                        Object rs = null;
                        Object compinstance = null;
                        boolean portRelevant = specsInfo.isPortRelevantForTest(test.trim());
                        StringBuffer sb1 = new StringBuffer();
                        String hostName = "";
                        ArrayList qries = new ArrayList();
                        ArrayList portList = new ArrayList();
                        ArrayList trgtList = new ArrayList();
                        int m = 0;
                        HashMap hmTrgtIndex = new HashMap();
                        for (int idx = 0; idx < hosts.size(); idx++) {
                            String compTypeAt = (String) compTyps.get(idx);
                            if ((!checkType.equalsIgnoreCase("CtxZone") || compTypeAt == null || ctxZoneComponents.contains(compTypeAt))
                                    && compTypeAt != null) {
                                // host list is split into chunks of 300
                                if (++m > 0 && m % 300 == 0 && sb1.length() > 0) {
                                    qries.add(sb1.toString());
                                    sb1 = new StringBuffer();
                                }
                                if (specsInfo.isTestRelevantForServer(compTyps.get(idx).toString(), test)) {
                                    Object previous = null;
                                    String trgt1;
                                    if (m != 0 && sb1.length() != 0) {
                                        trgt1 = (String) hosts.get(idx);
                                        String lcompType = trgt1;
                                        String portKey;
                                        if (portRelevant) {
                                            portKey = lcompType + ":" + (String) ports.get(idx);
                                        } else {
                                            portKey = lcompType + ":NULL";
                                        }
                                        portList.add(portKey);
                                        if (trgtList.contains(trgt1)) {
                                            continue;
                                        }
                                        trgtList.add(trgt1);
                                        sb1.append(",'");
                                        sb1.append(trgt1);
                                        sb1.append("'");
                                    } else {
                                        trgt1 = (String) hosts.get(idx);
                                        String lcompType = trgt1;
                                        String portKey;
                                        if (portRelevant) {
                                            portKey = lcompType + ":" + (String) ports.get(idx);
                                        } else {
                                            portKey = lcompType + ":NULL";
                                        }
                                        portList.add(portKey);
                                        if (trgtList.contains(trgt1)) {
                                            continue;
                                        }
                                        trgtList.add(trgt1);
                                        sb1.append("'");
                                        sb1.append(trgt1);
                                        sb1.append("'");
                                    }
                                    hmTrgtIndex.put(trgt1, idx + "");
                                }
                            }
                        }
                        if (sb1.length() > 0) {
                            qries.add(sb1.toString());
                        }
                        getAdapter();
                        boolean isDefault = reportCompType.equalsIgnoreCase("Default");
                        String compSuffix = ":" + reportCompType;
                        int queryIndex = 0;
                        ArrayList queriesList = new ArrayList();
                        queriesList.add("");
                        // rows are filtered through the host index instead of a where clause
                        int filterByIndex = 1;
                        for (int k = 0; k < queriesList.size(); k++) {
                            String dummySqls = (String) queriesList.get(k);
                            try {
                                String trendStoreName = request.getParameter("er_trenddata");
                                reportInfo.getValue("ZONE_REPORT", "TrendDays");
                                String dataQuery = "";
                                if (trendStoreName != null && trendStoreName.equalsIgnoreCase("Yes") && !disabledTrendTests.contains(test)) {
                                    if (perfomanceMeasure.indexOf("Avg") > -1) {
                                        if (dataQuery.length() == 0) {
                                            dataQuery = "Avg(" + measureName1 + "_MIN) as Average";
                                        } else {
                                            dataQuery = " , Avg(" + measureName1 + "_MIN) as Average";
                                        }
                                    }
                                    if (perfomanceMeasure.indexOf("Max") > -1) {
                                        if (dataQuery.length() == 0) {
                                            dataQuery = dataQuery + " Max(" + measureName1 + "_MIN) as Maximum";
                                        } else {
                                            dataQuery = dataQuery + " , Max(" + measureName1 + "_MIN) as Maximum";
                                        }
                                    }
                                    if (perfomanceMeasure.indexOf("Pct") > -1) {
                                        if (dataQuery.length() == 0) {
                                            dataQuery = dataQuery + " Max(" + measureName1 + "_MIN) as Pct";
                                        } else {
                                            dataQuery = dataQuery + " , Max(" + measureName1 + "_MIN) as Pct";
                                        }
                                    }
                                    String strquery = egDb.buildQueryForCtxZoneReport(dummySqls, test + "_trend", erd.s_start_time, dbEndTime, excludeWeekend, fromTime, toTime, dataQuery, measureName1 + "_max", mes);
                                    if (log)
                                        logToTempFile(new Date() + " [Graph_Trend_QUERY]  : " + strquery);
                                    egDb.dbsel(strquery);
                                    if (log)
                                        logToTempFile(new Date() + " [Query Execute Done]");
                                    String vhtNamekey = "";
                                    new ArrayList();
                                    new ArrayList();
                                    int compcount = 0;
                                    int trendDrillId = 0;
                                    String goodValue = "";
                                    String hmrecords = "";
                                    String count = "";
                                    String vald = "";
                                    String lServer = "";
                                    Hashtable rowData = new Hashtable();
                                    new Hashtable();
                                    int rowCount = 0;
                                    if (((EgDbAdapterR) egDb).rs != null) {
                                        while (((EgDbAdapterR) egDb).rs.next()) {
                                            Hashtable hashtableOutMeasure = new Hashtable();
                                            rowCount++;
                                            String trgt3 = ((EgDbAdapterR) egDb).rs.getString("trgt_host");
                                            if (filterByIndex != 0 && (String) hmTrgtIndex.get(trgt3) == null) {
                                                continue;
                                            }
                                            String comps = ((EgDbAdapterR) egDb).rs.getString(2);
                                            String hostKey = trgt3 + ":" + comps.toUpperCase();
                                            if (perfomanceMeasure.indexOf("Avg") > -1) {
                                                String average = ((EgDbAdapterR) egDb).rs.getString("Average");
                                                hashtableOutMeasure.put("Avg", eresxvmutils.getRoundOf(test, mes, average));
                                            }
                                            if (perfomanceMeasure.indexOf("Max") > -1) {
                                                hashtableOutMeasure.put("Max", ((EgDbAdapterR) egDb).rs.getString("Maximum"));
                                            }
                                            if (perfomanceMeasure.indexOf("Pct") > -1) {
                                                hashtableOutMeasure.put("Pct", ((EgDbAdapterR) egDb).rs.getString("Pct"));
                                            }
                                            rowData.put(hostKey, hashtableOutMeasure);
                                        }
                                        if (((EgDbAdapterR) egDb).rs != null) {
                                            try {
                                                ((EgDbAdapterR) egDb).rs.close();
                                                ((EgDbAdapterR) egDb).rs = null;
                                            } catch (Exception localException3) {}
                                        }
                                    }
                                    if (log)
                                        logToTempFile(new Date() + " [Get DB Record Done] : " + rowCount + " Data : " + rowData);
                                    Enumeration hostKeys = rowData.keys();
                                    boolean multiKey = false;
                                    if (rowData.size() > 0) multiKey = true;
                                    while (hostKeys.hasMoreElements()) {
                                        String hostNameComps = (String) hostKeys.nextElement();
                                        int mlast = hostNameComps.indexOf(":");
                                        String ls_hostName = hostNameComps.substring(0, mlast);
                                        Object previous = null;
                                        ArrayList arrayList3 = (ArrayList) hostComponents.get(ls_hostName);
                                        int innLast = hostNameComps.lastIndexOf(":");
                                        String s_instName = null;
                                        if (innLast != mlast) { // instance name present
                                            s_instName = hostNameComps.substring(innLast + 1);
                                        }
                                        Hashtable s_outMeasVal = (Hashtable) rowData.get(hostNameComps);
                                        String akey = ls_hostName + ":";
                                        for (int h = 0; h < arrayList3.size(); h++) {
                                            String trPortInfo = (String) arrayList3.get(h);
                                            if (trPortInfo.startsWith(akey)) {
                                                if (s_instName != null) {
                                                    int lastColon = trPortInfo.lastIndexOf(":");
                                                    if (lastColon > 0 && !trPortInfo.substring(0, lastColon).endsWith(":" + s_instName)) {
                                                        continue;
                                                    }
                                                }
                                                measureData.put(trPortInfo, s_outMeasVal);
                                            }
                                        }
                                    }
                                    if (log)
                                        logToTempFile(new Date() + " [While loop execute] : " + measureData);
                                    int size = timeCompIdsList.size();
                                    Hashtable values = new Hashtable();
                                    if (perfomanceMeasure.indexOf("Avg") > -1) {
                                        values.put("Avg", "-5.0");
                                    }
                                    if (perfomanceMeasure.indexOf("Max") > -1) {
                                        values.put("Max", "-5.0");
                                    }
                                    if (perfomanceMeasure.indexOf("Pct") > -1) {
                                        values.put("Pct", "-5.0");
                                    }
                                    for (int l = 0; l < size; l++) {
                                        String trgt1 = (String) timeCompIdsList.get(l);
                                        if (!measureData.containsKey(trgt1) && (trgt1.endsWith(compSuffix) || isDefault)) {
                                            measureData.put(trgt1, values);
                                        }
                                    }
                                    allMeasureData = measureData;
                                }
                                if (trendStoreName == null || trendStoreName.equals("null") || trendStoreName.equals("")
                                        || trendStoreName.equalsIgnoreCase("No") || disabledTrendTests.contains(test)) {
                                    String tstName = test;
                                    if (uniqTestMesArr.indexOf(tstName + ":" + mes) > -1) {
                                        tstName = tstName + "_DDD";
                                        if (dataQuery.length() == 0) {
                                            dataQuery = dataQuery + " Count( distinct " + measureName1 + ") as Average";
                                        } else {
                                            dataQuery = dataQuery + " , Count( distinct " + measureName1 + ") as Average";
                                        }
                                    } else {
                                        if (perfomanceMeasure.indexOf("Avg") > -1) {
                                            if (dataQuery.length() == 0) {
                                                dataQuery = "Avg(" + measureName1 + ") as Average";
                                            } else {
                                                dataQuery = " , Avg(" + measureName1 + ") as Average";
                                            }
                                        }
                                        if (perfomanceMeasure.indexOf("Max") > -1) {
                                            if (dataQuery.length() == 0) {
                                                dataQuery = dataQuery + " Max(" + measureName1 + ") as Maximum";
                                            } else {
                                                dataQuery = dataQuery + " , Max(" + measureName1 + ") as Maximum";
                                            }
                                        }
                                        if (perfomanceMeasure.indexOf("Pct") > -1) {
                                            if (dataQuery.length() == 0) {
                                                dataQuery = dataQuery + " Max(" + measureName1 + ") as Pct";
                                            } else {
                                                dataQuery = dataQuery + " , Max(" + measureName1 + ") as Pct";
                                            }
                                        }
                                    }
                                    String strquery = egDb.buildQueryForCtxZoneReport(dummySqls, tstName, erd.s_start_time, dbEndTime,
                                            excludeWeekend, fromTime, toTime, dataQuery, mes);
                                    if (log)
                                        logToTempFile(new Date() + " [Graph_Detail_QUERY] : " + strquery);
                                    egDb.dbsel(strquery);
                                    if (log)
                                        logToTempFile(new Date() + " [Query Execute Done]");
                                    String vhtNamekey = "";
                                    new ArrayList();
                                    int compcount = 0;
                                    String goodValue = "";
                                    String hmrecords = "";
                                    String count = "";
                                    String vald = "";
                                    String lServer = "";
                                    if (reportCompType.equalsIgnoreCase("Default")) {
                                        isDefault = true;
                                    }
                                    Hashtable rowData = new Hashtable();
                                    new Hashtable();
                                    int rowCount = 0;
                                    if (((EgDbAdapterR) egDb).rs != null) {
                                        while (((EgDbAdapterR) egDb).rs.next()) {
                                            Hashtable hashtableOutMeasure = new Hashtable();
                                            rowCount++;
                                            String trgt3 = ((EgDbAdapterR) egDb).rs.getString("trgt_host");
                                            if (filterByIndex != 0 && (String) hmTrgtIndex.get(trgt3) == null) {
                                                continue;
                                            }
                                            String comps = ((EgDbAdapterR) egDb).rs.getString(2);
                                            String hostKey = trgt3 + ":" + comps.toUpperCase();
                                            if (perfomanceMeasure.indexOf("Avg") > -1) {
                                                String average = ((EgDbAdapterR) egDb).rs.getString("Average");
                                                hashtableOutMeasure.put("Avg", eresxvmutils.getRoundOf(test, mes, average));
                                            }
                                            if (perfomanceMeasure.indexOf("Max") > -1) {
                                                hashtableOutMeasure.put("Max", ((EgDbAdapterR) egDb).rs.getString("Maximum"));
                                            }
                                            if (perfomanceMeasure.indexOf("Pct") > -1) {
                                                hashtableOutMeasure.put("Pct", ((EgDbAdapterR) egDb).rs.getString("Pct"));
                                            }
                                            rowData.put(hostKey, hashtableOutMeasure);
                                        }
                                        if (((EgDbAdapterR) egDb).rs != null) {
                                            try {
                                                ((EgDbAdapterR) egDb).rs.close();
                                                ((EgDbAdapterR) egDb).rs = null;
                                            } catch (Exception localException3) {}
                                        }
                                    }
                                    if (log)
                                        logToTempFile(new Date() + " [Get DB Record Done] : " + rowCount + " Data : " + rowData);
                                    Enumeration hostKeys = rowData.keys();
                                    boolean multiKey = false;
                                    if (rowData.size() > 0) multiKey = true;
                                    while (hostKeys.hasMoreElements()) {
                                        String hostNameComps = (String) hostKeys.nextElement();
                                        int mlast = hostNameComps.indexOf(":");
                                        String ls_hostName = hostNameComps.substring(0, mlast);
                                        Object previous = null;
                                        ArrayList arrayList3 = (ArrayList) hostComponents.get(ls_hostName);
                                        int innLast = hostNameComps.lastIndexOf(":");
                                        String s_instName = null;
                                        if (innLast != mlast) { // instance name present
                                            s_instName = hostNameComps.substring(innLast + 1);
                                        }
                                        Hashtable s_outMeasVal = (Hashtable) rowData.get(hostNameComps);
                                        String akey = ls_hostName + ":";
                                        for (int h = 0; h < arrayList3.size(); h++) {
                                            String trPortInfo = (String) arrayList3.get(h);
                                            if (trPortInfo.startsWith(akey)) {
                                                if (s_instName != null) {
                                                    int lastColon = trPortInfo.lastIndexOf(":");
                                                    if (lastColon > 0 && !trPortInfo.substring(0, lastColon).endsWith(":" + s_instName)) {
                                                        continue;
                                                    }
                                                }
                                                measureData.put(trPortInfo, s_outMeasVal);
                                            }
                                        }
                                    }
                                    if (log)
                                        logToTempFile(new Date() + " [While loop execute] : " + measureData);
                                    int size = timeCompIdsList.size();
                                    Hashtable values = new Hashtable();
                                    if (perfomanceMeasure.indexOf("Avg") > -1) {
                                        values.put("Avg", "-5.0");
                                    }
                                    if (perfomanceMeasure.indexOf("Max") > -1) {
                                        values.put("Max", "-5.0");
                                    }
                                    if (perfomanceMeasure.indexOf("Pct") > -1) {
                                        values.put("Pct", "-5.0");
                                    }
                                    for (int l = 0; l < size; l++) {
                                        String trgt1 = (String) timeCompIdsList.get(l);
                                        if (!measureData.containsKey(trgt1) && (trgt1.endsWith(compSuffix) || isDefault)) {
                                            measureData.put(trgt1, values);
                                        }
                                    }
                                    allMeasureData = measureData;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (((EgDbAdapterR) egDb).rs != null) {
                                    try {
                                        ((EgDbAdapterR) egDb).rs.close();
                                        ((EgDbAdapterR) egDb).rs = null;
                                    } catch (Exception localException1) {}
                                }
                            }
                        }
                        releaseAdapter();
                    } else {
                        if (measureData == null) {
                            measureData = new Hashtable();
                            allMeasureData = new Hashtable();
                        }
                        int size = timeCompIdsList.size();
                        for (int j = 0; j < size; j++) {
                            Hashtable values = new Hashtable();
                            String trgt2 = (String) timeCompIdsList.get(j);
                            if (perfomanceMeasure.indexOf("Avg") > -1) {
                                values.put("Avg", "-5.0");
                            }
                            if (perfomanceMeasure.indexOf("Max") > -1) {
                                values.put("Max", "-5.0");
                            }
                            if (perfomanceMeasure.indexOf("Pct") > -1) {
                                values.put("Pct", "-5.0");
                            }
                            if (!measureData.containsKey(trgt2)) {
                                String k1 = trgt2;
                                measureData.put(trgt2, values);
                            }
                            if (!allMeasureData.containsKey(trgt2)) {
                                String k1 = trgt2;
                                allMeasureData.put(trgt2, values);
                            }
                        }
                    }
                    Iterator iterator5 = allMeasureData.keySet().iterator();
                    String avgData = "";
                    String pctData = "";
                    String maxData = "";
                    report_data = new Vector();
                    new ArrayList();
                    v_getdata = new Vector();
                    while (iterator5.hasNext()) {
                        graph_repdata = new Vector();
                        String amkey = (String) iterator5.next();
                        if (!graph_repdata.contains(amkey)) {
                            graph_repdata.add(amkey);
                        }
                        Hashtable hashtableAll = (Hashtable) allMeasureData.get(amkey);
                        String avgValue = (String) hashtableAll.get("Avg");
                        String performance = avgValue != null && !avgValue.equals("") && !avgValue.startsWith("-")
                                ? utils.round(Float.parseFloat(avgValue), 2) : "-5.0";
                        String a_Column = test + ":" + displayName;
                        if (performance.equals("-1.0") || performance.equals("-1")) {
                            performance = "-5.0";
                        }
                        if (selectedCompType != null && !selectedCompType.equals("-1") && !selectedCompType.equals("")
                                && !selectedCompType.equalsIgnoreCase("All")) {
                            if (measureAverages.containsKey(a_Column)) {
                                ArrayList amkeyv = (ArrayList) measureAverages.get(a_Column);
                                if (!performance.equals("-5.0")) {
                                    amkeyv.add(performance);
                                }
                            } else {
                                ArrayList amkeyv = new ArrayList();
                                if (!performance.equals("-5.0")) {
                                    amkeyv.add(performance);
                                }
                                measureAverages.put(a_Column, amkeyv);
                            }
                        } else if (reportCompType.equalsIgnoreCase("Default")) {
                            if (measureAverages.containsKey(a_Column)) {
                                ArrayList amkeyv = (ArrayList) measureAverages.get(a_Column);
                                if (!performance.equals("-5.0")) {
                                    amkeyv.add(performance);
                                }
                            } else {
                                ArrayList amkeyv = new ArrayList();
                                if (!performance.equals("-5.0")) {
                                    amkeyv.add(performance);
                                }
                                measureAverages.put(a_Column, amkeyv);
                            }
                        }
                        if (performance != null && primaryMeasure.indexOf("Avg") > -1) {
                            Float floatValue = new Float(Float.parseFloat(performance));
                            colorValues.add(floatValue);
                            if (selectedCompType != null && reportCompType.equalsIgnoreCase("Default") && (selectedCompType.equals("-1")
                                    || selectedCompType.equals("") || selectedCompType.equalsIgnoreCase("All"))) {
                                Vector vector17 = (Vector) defaultAvgData.get(amkey);
                                if (vector17 != null) {
                                    vector17.add(floatValue);
                                } else {
                                    Vector newVector = new Vector();
                                    newVector.add(floatValue);
                                    defaultAvgData.put(amkey, newVector);
                                }
                            }
                            if (ht_data.containsKey(amkey)) {
                                report_data = (Vector) ht_data.get(amkey);
                                report_data.add(floatValue);
                            } else {
                                report_data = new Vector();
                                report_data.add(floatValue);
                                ht_data.put(amkey, report_data);
                                firstValueData.put(amkey, report_data);
                            }
                            if (primaryMeasure.equalsIgnoreCase("Avg")) {
                                if (!graph_repdata.contains(floatValue)) {
                                    graph_repdata.add(floatValue);
                                    v_getdata.add(graph_repdata);
                                }
                                computedMeasure = "Avg";
                            }
                        }
                        String ls_pct = (String) hashtableAll.get("Pct");
                        if (ls_pct != null) {
                            String pctValue = !ls_pct.equals("-") && !ls_pct.equals("")
                                    ? utils.round(Float.parseFloat(ls_pct), 2) : "-5.0";
                            Float floatkeyValue = new Float(Float.parseFloat(pctValue));
                            if (ht_data.containsKey(amkey)) {
                                report_data = (Vector) ht_data.get(amkey);
                                report_data.add(floatkeyValue);
                            } else {
                                report_data = new Vector();
                                report_data.add(floatkeyValue);
                                ht_data.put(amkey, report_data);
                            }
                            if (primaryMeasure.indexOf("Pct") > -1) {
                                if (!graph_repdata.contains(floatkeyValue)) {
                                    graph_repdata.add(floatkeyValue);
                                    v_getdata.add(graph_repdata);
                                }
                                computedMeasure = prefix + " Pct";
                            }
                        }
                        String ls_max = (String) hashtableAll.get("Max");
                        if (ls_max != null) {
                            String maxValue = !ls_max.equals("-") && !ls_max.equals("")
                                    ? utils.round(Float.parseFloat(ls_max), 2) : "-5.0";
                            Float floatkeyValue = new Float(Float.parseFloat(maxValue));
                            if (ht_data.containsKey(amkey)) {
                                report_data = (Vector) ht_data.get(amkey);
                                report_data.add(floatkeyValue);
                            } else {
                                report_data = new Vector();
                                report_data.add(floatkeyValue);
                                ht_data.put(amkey, report_data);
                            }
                            if (primaryMeasure.equalsIgnoreCase("Max")) {
                                if (!graph_repdata.contains(floatkeyValue)) {
                                    graph_repdata.add(floatkeyValue);
                                    v_getdata.add(graph_repdata);
                                }
                                computedMeasure = "Max";
                            }
                        }
                    }
                } catch (Exception e) {
                    System.out.println("Exception is " + e);
                    e.printStackTrace();
                }
                graph_ht.put(test + "/" + displayName, v_getdata);
                computeUnit.put(test + "/" + displayName, unitName);
                computeMeasure.put(test + "/" + displayName, computedMeasure);
            } else {
                dbInfo.checkForUpdate();
                for (int varIdx = 0; varIdx < reportVariables.size(); varIdx++) {
                    Hashtable measureData = new Hashtable();
                    Hashtable allMeasureData = new Hashtable();
                    new Hashtable();
                    String reportVar = (String) reportVariables.get(varIdx);
                    StringTokenizer varTokens = new StringTokenizer(reportVar, ":");
                    while (varTokens.hasMoreTokens()) {
                        reportCompType = varTokens.nextToken();
                        testName = varTokens.nextToken();
                        measureInfo = varTokens.nextToken();
                    }
                    StringTokenizer measTokens = new StringTokenizer(measureInfo, "#");
                    String ctxcompName = "";
                    String unusedColumn = "";
                    String dependentColumn;
                    if (measTokens.hasMoreTokens()) {
                        dependentColumn = measTokens.nextToken();
                    } else {
                        dependentColumn = measureInfo;
                    }
                    String displayColumn;
                    if (measTokens.hasMoreTokens()) {
                        displayColumn = measTokens.nextToken();
                    } else {
                        displayColumn = measureInfo;
                    }
                    String measureTypes = reportInfo.getValue(reportSection, reportVar);
                    if ((reportType != null && "Consolidated".equalsIgnoreCase(reportType))
                            || (subReportType != null && "servicesHealth".equalsIgnoreCase(subReportType) && measureTypes.equals(""))) {
                        measureTypes = reportInfo.getValue(servicesSection, reportVar);
                    }
                    if (measureTypes.equals("")) {
                        measureTypes = "Avg"; // by default
                    }
                    String measureName1 = dbInfo.getColumnForMeasure(testName, dependentColumn, false);
                    String omitKey = testName + ":" + measureName1;
                    String excludeInfos = "";
                    for (int i1 = 0; i1 < arrInfomsToBeOmitted.size(); i1++) {
                        if (((String) arrInfomsToBeOmitted.get(i1)).equalsIgnoreCase(omitKey)) {
                            excludeInfos = reportInfo.getValue("INFOS_TO_BE_OMITTED", (String) arrInfomsToBeOmitted.get(i1));
                            break;
                        }
                    }
                    ArrayList excludeInfolst = new ArrayList();
                    StringTokenizer egStoken = new StringTokenizer(excludeInfos, ",");
                    while (egStoken.hasMoreTokens()) {
                        String sovData = egStoken.nextToken().trim();
                        if (!excludeInfolst.contains(sovData)) {
                            excludeInfolst.add(sovData);
                        }
                    }
                    try {
                        int colCnt = 0;
                        String query = "";
                        boolean isDefault = reportCompType.equalsIgnoreCase("Default");
                        String compSuffix = ":" + reportCompType;
                        if (measureName1 != null && !measureName1.equals("")) {
                            String instance = "";
                            Object rs = null;
                            Object compinstance = null;
                            boolean portRelevant = specsInfo.isPortRelevantForTest(testName.trim());
                            StringBuffer sb1 = new StringBuffer();
                            String hostName = "";
                            ArrayList qries = new ArrayList();
                            ArrayList portList = new ArrayList();
                            ArrayList trgtList = new ArrayList();
                            int m = 0;
                            HashMap hmTrgtIndex = new HashMap();
                            for (int idx = 0; idx < hosts.size(); idx++) {
                                String compTypeAt = (String) compTyps.get(idx);
                                if ((!checkType.equalsIgnoreCase("CtxZone") || compTypeAt == null || ctxZoneComponents.contains(compTypeAt))
                                        && compTypeAt != null) {
                                    // host list is split into chunks of 300
                                    if (++m > 0 && m % 300 == 0 && sb1.length() > 0) {
                                        qries.add(sb1.toString());
                                        sb1 = new StringBuffer();
                                    }
                                    if (reportVar.startsWith("Default:") || reportVar.startsWith(compTyps.get(idx).toString() + ":")) {
                                        if (specsInfo.isTestRelevantForServer(compTyps.get(idx).toString(), testName)) {
                                            Object previous = null;
                                            String trgt1;
                                            if (m != 0 && sb1.length() != 0) {
                                                trgt1 = (String) hosts.get(idx);
                                                String lcompType = trgt1;
                                                String portKey;
                                                if (portRelevant) {
                                                    portKey = lcompType + ":" + (String) ports.get(idx);
                                                } else {
                                                    portKey = lcompType + ":NULL";
                                                }
                                                portList.add(portKey);
                                                if (trgtList.contains(trgt1)) {
                                                    continue;
                                                }
                                                trgtList.add(trgt1);
                                                sb1.append(",'");
                                                sb1.append(trgt1);
                                                sb1.append("'");
                                            } else {
                                                trgt1 = (String) hosts.get(idx);
                                                String lcompType = trgt1;
                                                String portKey;
                                                if (portRelevant) {
                                                    portKey = lcompType + ":" + (String) ports.get(idx);
                                                } else {
                                                    portKey = lcompType + ":NULL";
                                                }
                                                portList.add(portKey);
                                                if (trgtList.contains(trgt1)) {
                                                    continue;
                                                }
                                                trgtList.add(trgt1);
                                                sb1.append("'");
                                                sb1.append(trgt1);
                                                sb1.append("'");
                                            }
                                            hmTrgtIndex.put(trgt1, idx + "");
                                        }
                                        if (isDefault
                                                && !specsInfo.isTestRelevantForServer(compTyps.get(idx).toString(), testName)
                                                && selectedCompType.equalsIgnoreCase("All")) {
                                            Hashtable values = new Hashtable();
                                            values.put("Avg", "-5.0");
                                            String trgt1 = (String) hosts.get(idx);
                                            String lcompType = trgt1;
                                            String portKey;
                                            if (portRelevant) {
                                                portKey = trgt1 + ":" + (String) ports.get(idx);
                                            } else {
                                                portKey = trgt1 + ":NULL";
                                            }
                                            allMeasureData.put(portKey + ":" + compTyps.get(idx).toString(), values);
                                        }
                                    }
                                }
                            }
                            if (sb1.length() > 0) {
                                qries.add(sb1.toString());
                            }
                            // rows are filtered through the host index instead of a where clause
                            int filterByIndex = 0;
                            if (hmTrgtIndex.size() > 0) {
                                qries = new ArrayList();
                                qries.add("");
                                filterByIndex = 1;
                            }
                            getAdapter();
                            for (int k = 0; k < qries.size(); k++) {
                                String dummyStr = (String) qries.get(k);
                                if (filterByIndex != 0 || dummyStr != null && dummyStr.length() != 0) {
                                    try {
                                        String trendStoreName = request.getParameter("er_trenddata");
                                        reportInfo.getValue("ZONE_REPORT", "TrendDays");
                                        String dataQuery = "";
                                        if (trendStoreName != null && trendStoreName.equalsIgnoreCase("Yes")
                                                && !disabledTrendTests.contains(testName)) {
                                            if (measureTypes.indexOf("Avg") > -1) {
                                                if (dataQuery.length() == 0) {
                                                    dataQuery = "Avg(" + measureName1 + "_MIN) as Average";
                                                } else {
                                                    dataQuery = " , Avg(" + measureName1 + "_MIN) as Average";
                                                }
                                            }
                                            if (measureTypes.indexOf("Max") > -1) {
                                                if (dataQuery.length() == 0) {
                                                    dataQuery = dataQuery + " Max(" + measureName1 + "_MIN) as Maximum";
                                                } else {
                                                    dataQuery = dataQuery + " , Max(" + measureName1 + "_MIN) as Maximum";
                                                }
                                            }
                                            if (measureTypes.indexOf("Pct") > -1) {
                                                if (dataQuery.length() == 0) {
                                                    dataQuery = dataQuery + " Max(" + measureName1 + "_MIN) as Pct";
                                                } else {
                                                    dataQuery = dataQuery + " , Max(" + measureName1 + "_MIN) as Pct";
                                                }
                                            }
                                            String strquery = egDb.buildQueryForCtxZoneReport(dummyStr, testName + "_trend",
                                                    erd.s_start_time, dbEndTime, excludeWeekend, fromTime, toTime, dataQuery,
                                                    measureName1 + "_max", measureInfo);
                                            System.out.println("s_query ___________ " + strquery);
                                            if (log)
                                                logToTempFile(new Date() + " [Data_Trend_QUERY]   : " + strquery);
                                            egDb.dbsel(strquery);
                                            if (log)
                                                logToTempFile(new Date() + " [Query Execute Done]");
                                            String vhtNamekey = "";
                                            new ArrayList();
                                            new ArrayList();
                                            int compcount = 0;
                                            int trendDrillId = 0;
                                            String goodValue = "";
                                            String hmrecords = "";
                                            String count = "";
                                            String vald = "";
                                            String lServer = "";
                                            Hashtable rowData = new Hashtable();
                                            new Hashtable();
                                            int rowCount = 0;
                                            if (((EgDbAdapterR) egDb).rs != null) {
                                                while (((EgDbAdapterR) egDb).rs.next()) {
                                                    Hashtable hashtableOutMeasure = new Hashtable();
                                                    rowCount++;
                                                    String trgt3 = ((EgDbAdapterR) egDb).rs.getString("trgt_host");
                                                    if (filterByIndex != 0 && (String) hmTrgtIndex.get(trgt3) == null) {
                                                        continue;
                                                    }
                                                    String comps = ((EgDbAdapterR) egDb).rs.getString(2);
                                                    String hostKey = trgt3 + ":" + comps.toUpperCase();
                                                    if (measureTypes.indexOf("Avg") > -1) {
                                                        String average = ((EgDbAdapterR) egDb).rs.getString("Average");
                                                        hashtableOutMeasure.put("Avg",
                                                                eresxvmutils.getRoundOf(testName, dependentColumn, average));
                                                    }
                                                    if (measureTypes.indexOf("Max") > -1) {
                                                        hashtableOutMeasure.put("Max",
                                                                ((EgDbAdapterR) egDb).rs.getString("Maximum"));
                                                    }
                                                    if (measureTypes.indexOf("Pct") > -1) {
                                                        hashtableOutMeasure.put("Pct",
                                                                ((EgDbAdapterR) egDb).rs.getString("Pct"));
                                                    }
                                                    rowData.put(hostKey, hashtableOutMeasure);
                                                }
                                                if (((EgDbAdapterR) egDb).rs != null) {
                                                    try {
                                                        ((EgDbAdapterR) egDb).rs.close();
                                                        ((EgDbAdapterR) egDb).rs = null;
                                                    } catch (Exception localException3) {}
                                                }
                                            }
                                            if (log)
                                                logToTempFile(new Date() + " [Get DB Record Done] : " + rowCount + " Data : " + rowData);
                                            Enumeration hostKeys = rowData.keys();
                                            boolean multiKey = false;
                                            if (rowData.size() > 0) multiKey = true;
                                            while (hostKeys.hasMoreElements()) {
                                                String hostNameComps = (String) hostKeys.nextElement();
                                                int mlast = hostNameComps.indexOf(":");
                                                String ls_hostName = hostNameComps.substring(0, mlast);
                                                Object previous = null;
                                                ArrayList arrayList3 = (ArrayList) hostComponents.get(ls_hostName);
                                                int innLast = hostNameComps.lastIndexOf(":");
                                                String s_instName = null;
                                                if (innLast != mlast) { // instance name present
                                                    s_instName = hostNameComps.substring(innLast + 1);
                                                }
                                                Hashtable s_outMeasVal = (Hashtable) rowData.get(hostNameComps);
                                                String akey = ls_hostName + ":";
                                                for (int h = 0; h < arrayList3.size(); h++) {
                                                    String trPortInfo = (String) arrayList3.get(h);
                                                    if ((isDefault || trPortInfo.endsWith(compSuffix)) && trPortInfo.startsWith(akey)) {
                                                        if (s_instName != null) {
                                                            int lastColon = trPortInfo.lastIndexOf(":");
                                                            if (lastColon > 0 && !trPortInfo.substring(0, lastColon)
                                                                    .endsWith(":" + s_instName)) {
                                                                continue;
                                                            }
                                                        }
                                                        measureData.put(trPortInfo, s_outMeasVal);
                                                    }
                                                }
                                            }
                                            if (log)
                                                logToTempFile(new Date() + " [While loop execute] : " + measureData);
                                            int size = timeCompIdsList.size();
                                            Hashtable values = new Hashtable();
                                            if (measureTypes.indexOf("Avg") > -1) {
                                                values.put("Avg", "-5.0");
                                            }
                                            if (measureTypes.indexOf("Max") > -1) {
                                                values.put("Max", "-5.0");
                                            }
                                            if (measureTypes.indexOf("Pct") > -1) {
                                                values.put("Pct", "-5.0");
                                            }
                                            for (int l = 0; l < size; l++) {
                                                String trgt1 = (String) timeCompIdsList.get(l);
                                                if (!measureData.containsKey(trgt1)
                                                        && (trgt1.endsWith(compSuffix) || isDefault)) {
                                                    measureData.put(trgt1, values);
                                                }
                                            }
                                        }
                                        if (trendStoreName == null || trendStoreName.equals("null") || trendStoreName.equals("")
                                                || trendStoreName.equalsIgnoreCase("No")
                                                || disabledTrendTests.contains(testName)) {
                                            if (measureTypes.indexOf("Avg") > -1) {
                                                if (dataQuery.length() == 0) {
                                                    dataQuery = "Avg(" + measureName1 + ") as Average";
                                                } else {
                                                    dataQuery = " , Avg(" + measureName1 + ") as Average";
                                                }
                                            }
                                            if (measureTypes.indexOf("Max") > -1) {
                                                if (dataQuery.length() == 0) {
                                                    dataQuery = dataQuery + " Max(" + measureName1 + ") as Maximum";
                                                } else {
                                                    dataQuery = dataQuery + " , Max(" + measureName1 + ") as Maximum";
                                                }
                                            }
                                            if (measureTypes.indexOf("Pct") > -1) {
                                                if (dataQuery.length() == 0) {
                                                    dataQuery = dataQuery + " Max(" + measureName1 + ") as Pct";
                                                } else {
                                                    dataQuery = dataQuery + " , Max(" + measureName1 + ") as Pct";
                                                }
                                            }
                                            String strquery = egDb.buildQueryForCtxZoneReport(dummyStr, testName, erd.s_start_time,
                                                    dbEndTime, excludeWeekend, fromTime, toTime, dataQuery, measureInfo);
                                            System.out.println("s_query ___________ " + strquery);
                                            if (log)
                                                logToTempFile(new Date() + " [Data_Detail_QUERY]  : " + strquery);
                                            egDb.dbsel(strquery);
                                            if (log)
                                                logToTempFile(new Date() + " [Query Execute Done]");
                                            String vhtNamekey = "";
                                            new ArrayList();
                                            int compcount = 0;
                                            String goodValue = "";
                                            String hmrecords = "";
                                            String count = "";
                                            String vald = "";
                                            String lServer = "";
                                            if (reportCompType.equalsIgnoreCase("Default")) {
                                                isDefault = true;
                                            }
                                            Hashtable rowData = new Hashtable();
                                            new Hashtable();
                                            int rowCount = 0;
                                            if (((EgDbAdapterR) egDb).rs != null) {
                                                while (((EgDbAdapterR) egDb).rs.next()) {
                                                    Hashtable hashtableOutMeasure = new Hashtable();
                                                    rowCount++;
                                                    String trgt3 = ((EgDbAdapterR) egDb).rs.getString("trgt_host");
                                                    if (filterByIndex != 0 && (String) hmTrgtIndex.get(trgt3) == null) {
                                                        continue;
                                                    }
                                                    String comps = ((EgDbAdapterR) egDb).rs.getString(2);
                                                    String hostKey = trgt3 + ":" + comps.toUpperCase();
                                                    if (measureTypes.indexOf("Avg") > -1) {
                                                        String average = ((EgDbAdapterR) egDb).rs.getString("Average");
                                                        hashtableOutMeasure.put("Avg",
                                                                eresxvmutils.getRoundOf(testName, dependentColumn, average));
                                                    }
                                                    if (measureTypes.indexOf("Max") > -1) {
                                                        hashtableOutMeasure.put("Max",
                                                                ((EgDbAdapterR) egDb).rs.getString("Maximum"));
                                                    }
                                                    if (measureTypes.indexOf("Pct") > -1) {
                                                        hashtableOutMeasure.put("Pct",
                                                                ((EgDbAdapterR) egDb).rs.getString("Pct"));
                                                    }
                                                    rowData.put(hostKey, hashtableOutMeasure);
                                                }
                                                if (((EgDbAdapterR) egDb).rs != null) {
                                                    try {
                                                        ((EgDbAdapterR) egDb).rs.close();
                                                        ((EgDbAdapterR) egDb).rs = null;
                                                    } catch (Exception localException3) {}
                                                }
                                            }
                                            if (log)
                                                logToTempFile(new Date() + " [Get DB Record Done] : " + rowCount + " Data : " + rowData);
                                            Enumeration hostKeys = rowData.keys();
                                            boolean multiKey = false;
                                            if (rowData.size() > 0) multiKey = true;
                                            while (hostKeys.hasMoreElements()) {
                                                String hostNameComps = (String) hostKeys.nextElement();
                                                int mlast = hostNameComps.indexOf(":");
                                                String ls_hostName = hostNameComps.substring(0, mlast);
                                                Object previous = null;
                                                ArrayList arrayList3 = (ArrayList) hostComponents.get(ls_hostName);
                                                int innLast = hostNameComps.lastIndexOf(":");
                                                String s_instName = null;
                                                if (innLast != mlast) { // instance name present
                                                    s_instName = hostNameComps.substring(innLast + 1);
                                                }
                                                Hashtable s_outMeasVal = (Hashtable) rowData.get(hostNameComps);
                                                String akey = ls_hostName + ":";
                                                if (arrayList3 != null && arrayList3.size() > 0) {
                                                    for (int h = 0; h < arrayList3.size(); h++) {
                                                        String trPortInfo = (String) arrayList3.get(h);
                                                        if ((isDefault || trPortInfo.endsWith(compSuffix))
                                                                && trPortInfo.startsWith(akey)) {
                                                            if (s_instName != null) {
                                                                int lastColon = trPortInfo.lastIndexOf(":");
                                                                if (lastColon > 0 && !trPortInfo.substring(0, lastColon)
                                                                        .endsWith(":" + s_instName)) {
                                                                    continue;
                                                                }
                                                            }
                                                            measureData.put(trPortInfo, s_outMeasVal);
                                                        }
                                                    }
                                                }
                                            }
                                            if (log)
                                                logToTempFile(new Date() + " [While loop execute] : " + measureData);
                                            int size = timeCompIdsList.size();
                                            Hashtable values = new Hashtable();
                                            if (measureTypes.indexOf("Avg") > -1) {
                                                values.put("Avg", "-5.0");
                                            }
                                            if (measureTypes.indexOf("Max") > -1) {
                                                values.put("Max", "-5.0");
                                            }
                                            if (measureTypes.indexOf("Pct") > -1) {
                                                values.put("Pct", "-5.0");
                                            }
                                            for (int l = 0; l < size; l++) {
                                                String trgt1 = (String) timeCompIdsList.get(l);
                                                if (!measureData.containsKey(trgt1)
                                                        && (trgt1.endsWith(compSuffix) || isDefault)) {
                                                    measureData.put(trgt1, values);
                                                }
                                            }
                                        }
                                        allMeasureData = measureData;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (((EgDbAdapterR) egDb).rs != null) {
                                            try {
                                                ((EgDbAdapterR) egDb).rs.close();
                                                ((EgDbAdapterR) egDb).rs = null;
                                            } catch (Exception localException1) {}
                                        }
                                    }
                                }
                            }
                            releaseAdapter();
                        } else {
                            if (measureData == null) {
                                measureData = new Hashtable();
                                allMeasureData = new Hashtable();
                            }
                            int size = timeCompIdsList.size();
                            for (int j = 0; j < size; j++) {
                                Hashtable values = new Hashtable();
                                String trgt2 = (String) timeCompIdsList.get(j);
                                if (measureTypes.indexOf("Avg") > -1) {
                                    values.put("Avg", "-5.0");
                                }
                                if (measureTypes.indexOf("Max") > -1) {
                                    values.put("Max", "-5.0");
                                }
                                if (measureTypes.indexOf("Pct") > -1) {
                                    values.put("Pct", "-5.0");
                                }
                                if (!measureData.containsKey(trgt2) && (trgt2.endsWith(compSuffix) || isDefault)) {
                                    measureData.put(trgt2, values);
                                }
                                if (!allMeasureData.containsKey(trgt2) && (trgt2.endsWith(compSuffix) || isDefault)) {
                                    allMeasureData.put(trgt2, values);
                                }
                            }
                        }
                        Iterator iterator5 = allMeasureData.keySet().iterator();
                        String avgData = "";
                        String pctData = "";
                        String maxData = "";
                        report_data = new Vector();
                        new ArrayList();
                        ArrayList defaultPerformances = new ArrayList();
                        while (iterator5.hasNext()) {
                            String amkey = (String) iterator5.next();
                            Hashtable hashtableAll = (Hashtable) allMeasureData.get(amkey);
                            if (hashtableAll.containsKey("Avg")) {
                                String avgValue = (String) hashtableAll.get("Avg");
                                String performance = avgValue != null && !avgValue.equals("") && !avgValue.startsWith("-")
                                        ? utils.round(Float.parseFloat(avgValue), 2) : "-5.0";
                                String a_Column = testName + ":" + displayColumn;
                                if (performance.equals("-1.0") || performance.equals("-1")) {
                                    performance = "-5.0";
                                }
                                if (selectedCompType != null && !selectedCompType.equals("-1") && !selectedCompType.equals("")
                                        && !selectedCompType.equalsIgnoreCase("All")) {
                                    ArrayList amkeyv = (ArrayList) measureAverages.get(a_Column);
                                    if (amkeyv != null) {
                                        if (!performance.equals("-5.0")) {
                                            amkeyv.add(performance);
                                        }
                                    } else {
                                        ArrayList newList = new ArrayList();
                                        if (!performance.equals("-5.0")) {
                                            newList.add(performance);
                                        }
                                        measureAverages.put(a_Column, newList);
                                    }
                                } else if (reportCompType.equalsIgnoreCase("Default")) {
                                    ArrayList amkeyv = (ArrayList) measureAverages.get(a_Column);
                                    if (amkeyv != null) {
                                        if (!performance.equals("-5.0")) {
                                            amkeyv.add(performance);
                                        }
                                    } else {
                                        ArrayList newList = new ArrayList();
                                        if (!performance.equals("-5.0")) {
                                            newList.add(performance);
                                            defaultPerformances.add(performance);
                                        } else {
                                            defaultPerformances.add(performance);
                                        }
                                        measureAverages.put(a_Column, newList);
                                    }
                                }
                                if (performance != null) {
                                    Float floatValue = new Float(Float.parseFloat(performance));
                                    colorValues.add(floatValue);
                                    if (selectedCompType != null && reportCompType.equalsIgnoreCase("Default")
                                            && (selectedCompType.equals("-1") || selectedCompType.equals("")
                                            || selectedCompType.equalsIgnoreCase("All"))) {
                                        Vector vector17 = (Vector) defaultAvgData.get(amkey);
                                        if (vector17 != null) {
                                            vector17.add(floatValue);
                                        } else {
                                            Vector newVector = new Vector();
                                            newVector.add(floatValue);
                                            defaultAvgData.put(amkey, newVector);
                                            newKeyCount++;
                                        }
                                    }
                                    if (!specsInfo.isTestRelevantForServer(amkey.substring(amkey.lastIndexOf(":") + 1), testName)) {
                                        continue;
                                    }
                                    report_data = (Vector) ht_data.get(amkey);
                                    if (report_data != null) {
                                        report_data.add(floatValue);
                                    } else {
                                        report_data = new Vector();
                                        report_data.add(floatValue);
                                        ht_data.put(amkey, report_data);
                                        firstValueData.put(amkey, report_data);
                                    }
                                }
                            }
                            if (hashtableAll.containsKey("Pct")) {
                                String ls_pct = (String) hashtableAll.get("Pct");
                                if (ls_pct != null) {
                                    if (!specsInfo.isTestRelevantForServer(amkey.substring(amkey.lastIndexOf(":") + 1), testName)) {
                                        continue;
                                    }
                                    String pctValue = !ls_pct.equals("-") && !ls_pct.equals("")
                                            ? utils.round(Float.parseFloat(ls_pct), 2) : "-5.0";
                                    Float floatkeyValue = new Float(Float.parseFloat(pctValue));
                                    report_data = (Vector) ht_data.get(amkey);
                                    if (report_data != null) {
                                        report_data.add(floatkeyValue);
                                    } else {
                                        report_data = new Vector();
                                        report_data.add(floatkeyValue);
                                        ht_data.put(amkey, report_data);
                                    }
                                }
                            }
                            String ls_max = (String) hashtableAll.get("Max");
                            if (ls_max != null
                                    && specsInfo.isTestRelevantForServer(amkey.substring(amkey.lastIndexOf(":") + 1), testName)) {
                                String maxValue = !ls_max.equals("-") && !ls_max.equals("")
                                        ? utils.round(Float.parseFloat(ls_max), 2) : "-5.0";
                                Float floatkeyValue = new Float(Float.parseFloat(maxValue));
                                report_data = (Vector) ht_data.get(amkey);
                                if (report_data != null) {
                                    report_data.add(floatkeyValue);
                                    continue;
                                }
                                report_data = new Vector();
                                report_data.add(floatkeyValue);
                                ht_data.put(amkey, report_data);
                            }
                        }
                    } catch (Exception e) {
                        System.out.println("Exception is " + e);
                        e.printStackTrace();
                    }
                }
            }
            new Hashtable();
            Hashtable topServerData = defaultAvgData;
            new Hashtable();
            Iterator dataIterator = ht_data.keySet().iterator();
            new Vector();
            ArrayList normalList = new ArrayList();
            while (dataIterator.hasNext()) {
                String amkey = (String) dataIterator.next();
                Vector dataVector = (Vector) ht_data.get(amkey);
                Object floatValue = null;
                if (reportType != null && !reportType.equalsIgnoreCase("Yes")
                        && (compTypeParam.equalsIgnoreCase("-1") || compTypeParam.equalsIgnoreCase("All"))
                        && (Vector) topServerData.get(amkey) == null) {
                    topServerData.put(amkey, new Vector());
                }
                String goodness = (String) goodnessData.get(amkey);
                String threshold = goodness != null && !goodness.equals("-") && !goodness.equals("") ? goodness : "-5.0";
                String sThreshold = EgDbInfo.formatValue(threshold);
                if (!sThreshold.equals("-5.0")) {
                    normalList.add(sThreshold);
                }
                dataVector.add(new Float(Float.parseFloat(sThreshold)));
                ht_data.put(amkey, dataVector);
            }
            if (measureAverages != null && !measureAverages.isEmpty()) {
                measureAverages.put("Normal %", normalList);
            }
            if (sortBy != null && !sortBy.equals("") && !sortBy.equals("null")) {
                int index = Integer.parseInt(sortBy);
                if (index > 0) {
                    ErSort.index = index;
                } else {
                    ErSort.index = 0;
                }
            }
            new Vector();
            if (reportType != null && !reportType.equalsIgnoreCase("Yes") && compTypeParam != null
                    && (compTypeParam.equalsIgnoreCase("-1") || compTypeParam.equalsIgnoreCase("All")) && topServerData.size() > 0) {
                new Vector();
                ArrayList zoneVars = reportInfo.getVariables("ZONE_REPORT");
                ArrayList serviceVars = reportInfo.getVariables("SERVICES_REPORT");
                if ((reportType != null && "Consolidated".equalsIgnoreCase(reportType)) || (subReportType != null && "servicesHealth".equalsIgnoreCase(subReportType))) {
                    zoneVars.addAll(serviceVars);
                }
                int counterCount = 0;
                for (int counter = 0; counter < zoneVars.size(); counter++) {
                    if (zoneVars.get(counter).toString().indexOf("Default") > -1) {
                        String agentString = zoneVars.get(counter).toString();
                        String componentName = "";
                        String componentString = reportInfo.getValue("ZONE_REPORT", agentString);
                        if (componentString.equalsIgnoreCase("") && subReportType != null
                                && "servicesHealth".equalsIgnoreCase(subReportType)) {
                            componentString = reportInfo.getValue("SERVICES_REPORT", agentString);
                        }
                        if (componentString.indexOf("Avg") > -1) {
                            counterCount++;
                        }
                        if (componentString != null && componentString.equals("")) {
                            counterCount++;
                        }
                    }
                }
                for (int compIdx = 0; compIdx < compTyps.size(); compIdx++) {
                    Enumeration enume = topServerData.keys();
                    Vector v = new Vector();
                    ArrayList aList2 = new ArrayList();
                    while (enume.hasMoreElements()) {
                        String hostName = (String) enume.nextElement();
                        String goodness = (String) goodnessData.get(hostName);
                        String threshold = goodness != null && !goodness.equals("-") && !goodness.equals("") ? goodness : "-5.0";
                        String sThreshold = EgDbInfo.formatValue(threshold);
                        if (!sThreshold.equals("-5.0")) {
                            normalList.add(sThreshold);
                        }
                        new Float(Float.parseFloat(sThreshold));
                        if (hostName.endsWith(":" + compTyps.get(compIdx))) {
                            aList2.add(sThreshold);
                        }
                        if (hostName.substring(hostName.lastIndexOf(":") + 1).equalsIgnoreCase((String) compTyps.get(compIdx))) {
                            v.add((Vector) topServerData.get(hostName));
                        }
                    }
                    Vector v1 = new Vector();
                    ArrayList aList1 = new ArrayList();
                    Vector avgVector = new Vector();
                    for (int count2 = 0; count2 < counterCount + 1; count2++) {
                        for (int count3 = 0; count3 < v.size(); count3++) {
                            Vector byteRecVector = (Vector) v.get(count3);
                            if (byteRecVector.size() > count2 && !byteRecVector.get(count2).toString().equalsIgnoreCase("-5.0")) {
                                aList1.add(byteRecVector.get(count2).toString());
                            } else if (byteRecVector.size() > count2) {
                                avgVector.add(byteRecVector.get(count2).toString());
                            }
                        }
                        String avg = erp.calculateAvg(aList1);
                        String roundedAvg;
                        if (avg != null && !avg.equalsIgnoreCase("-") && !avg.equals(" ") && !avg.equals("")) {
                            roundedAvg = utils.round(Float.parseFloat(avg), 2);
                        } else {
                            roundedAvg = "-5.0";
                        }
                        aList1 = new ArrayList();
                        v1.add(roundedAvg);
                    }
                    String typeAvg = erp.calculateAvg(aList2);
                    String roundedTypeAvg;
                    if (typeAvg != null && !typeAvg.equalsIgnoreCase("-") && !typeAvg.equals(" ") && !typeAvg.equals("")) {
                        roundedTypeAvg = utils.round(Float.parseFloat(typeAvg), 2);
                    } else {
                        roundedTypeAvg = "-5.0";
                    }
                    v1.add(roundedTypeAvg);
                    typeAverages.put(compTyps.get(compIdx), v1);
                }
            }
            new Vector();
            HashSet hset = new HashSet(compTyps);
            ArrayList hashList = new ArrayList(hset);
            int hashListSize = hashList.size();
            for (int idx = 0; idx < hashListSize; idx++) {
                for (String key : (Set<String>) ht_data.keySet()) {
                    if (key.endsWith(":" + hashList.get(idx).toString())) {
                        new Vector();
                        if (!req_data.containsKey(hashList.get(idx))) {
                            Vector keyValues = (Vector) ht_data.get(key);
                            // skip rows where every value is missing
                            boolean conFlag = false;
                            for (int i6 = 0; i6 < keyValues.size(); i6++) {
                                if (!keyValues.get(i6).equals(new Float(-5.0))) {
                                    conFlag = false;
                                    break;
                                }
                                conFlag = true;
                            }
                            resp_data = new Vector();
                            if (!conFlag) {
                                resp_data.add(key);
                                resp_data.addAll(keyValues);
                            }
                            Vector v3 = new Vector();
                            if (resp_data != null && resp_data.size() > 0) {
                                if (!v3.contains(resp_data)) {
                                    v3.add(resp_data);
                                }
                                req_data.put(hashList.get(idx), v3);
                            }
                            continue;
                        }
                        Vector keyValues = (Vector) ht_data.get(key);
                        resp_data = new Vector();
                        boolean conFlag = false;
                        for (int i6 = 0; i6 < keyValues.size(); i6++) {
                            if (!keyValues.get(i6).equals(new Float(-5.0))) {
                                conFlag = false;
                                break;
                            }
                            conFlag = true;
                        }
                        if (!conFlag) {
                            resp_data.add(key);
                            resp_data.addAll(keyValues);
                        }
                        Vector v3 = (Vector) req_data.get(hashList.get(idx));
                        if (resp_data != null && resp_data.size() > 0) {
                            if (!v3.contains(resp_data)) {
                                v3.add(resp_data);
                            }
                            Collections.sort(v3, new ErSort());
                        }
                    }
                }
            }
            if (req_data != null && req_data.size() > 0) {
                Iterator iterateCh = measureAverages.keySet().iterator();
                avg_data = new Hashtable();
                while (iterateCh.hasNext()) {
                    String hostName = (String) iterateCh.next();
                    ArrayList array = (ArrayList) measureAverages.get(hostName);
                    String avg = erp.calculateAvg(array);
                    String performance = avg != null && !avg.startsWith("-") && !avg.equals("")
                            ? utils.round(Float.parseFloat(avg), 2) : "-5.0";
                    avg_data.put(hostName, performance);
                }
            }
            summaryData = new Hashtable();
            summaryData_temp = new Hashtable();
            if (req_data != null && req_data.size() > 0) {
                Object vecFst = null;
                Object vecFst_ddd = null;
                Object calcfloat = null;
                Object maxFloat = null;
                for (String hostName : (Set<String>) req_data.keySet()) {
                    Vector tempData = (Vector) req_data.get(hostName);
                    ArrayList ary = new ArrayList();
                    if (tempData != null && tempData.size() > 1) {
                        int size = 0;
                        for (int t1 = 0; t1 < tempData.size(); t1++) {
                            Vector row = (Vector) tempData.get(t1);
                            ary.add(row);
                            size = row.size();
                        }
                        Vector avgVector = new Vector();
                        Vector maxVector = new Vector();
                        for (int k = 1; k < size; k++) {
                            ArrayList aa = new ArrayList();
                            for (int k1 = 0; k1 < ary.size(); k1++) {
                                String avg1 = ((Vector) ary.get(k1)).get(k).toString();
                                if (avg1 != null && !avg1.equals("-5.0") && !avg1.equals("")) {
                                    aa.add(avg1);
                                }
                            }
                            String avg = erp.calculateAvg(aa);
                            String max = erp.getMaximum(aa);
                            String roundedAvg;
                            if (avg != null && !avg.equalsIgnoreCase("-") && !avg.equals("")) {
                                roundedAvg = utils.round(Float.parseFloat(avg), 2);
                            } else {
                                roundedAvg = "-5.0";
                            }
                            String formattedAvg = EgDbInfo.formatValue(roundedAvg);
                            avgVector.add(new Float(Float.parseFloat(formattedAvg)));
                            String roundedMax;
                            if (max != null && !max.equalsIgnoreCase("-") && !max.equals("")) {
                                roundedMax = utils.round(Float.parseFloat(max), 2);
                            } else {
                                roundedMax = "-5.0";
                            }
                            String formattedMax = EgDbInfo.formatValue(roundedMax);
                            maxVector.add(new Float(Float.parseFloat(formattedMax)));
                        }
                        summaryData.put(hostName, avgVector);
                        summaryData_temp.put(hostName, maxVector);
                        continue;
                    }
                    Vector tempData_new = (Vector) ((Vector) tempData.get(0)).clone();
                    tempData_new.removeElementAt(0);
                    summaryData.put(hostName, tempData_new);
                    summaryData_temp.put(hostName, tempData_new);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (egDb != null && ((EgDbAdapterR) egDb).rs != null) {
                try {
                    ((EgDbAdapterR) egDb).rs.close();
                    ((EgDbAdapterR) egDb).rs = null;
                } catch (Exception localException3) {}
            }
        }
        String testid1 = request.getParameter("er_comptype");
        if (reportType != null && !reportType.equalsIgnoreCase("Yes")
                && (testid1.equalsIgnoreCase("All") || testid1.equalsIgnoreCase("-1"))) {
            new Hashtable();
            new ArrayList();
            hmapqueries.keys();
            new Hashtable();
            String compTypeToken = "";
            String unusedTest = "";
            String unusedMeasure = "";
            new Vector();
            Object unusedValue = null;
            ArrayList arrComponents = reportInfo.getVariables("ZONE_REPORT");
            ArrayList serviceComponents = reportInfo.getVariables("SERVICES_REPORT");
            if ((reportType != null && "Consolidated".equalsIgnoreCase(reportType)) || (subReportType != null && "servicesHealth".equalsIgnoreCase(subReportType))) {
                arrComponents.addAll(serviceComponents);
            }
            Hashtable compMeasures = new Hashtable();
            Object unusedKey = null;
            Hashtable typeAvgData = typeAverages;
            if (typeAvgData != null && typeAvgData.size() > 0) {
                Iterator iterator = typeAvgData.keySet().iterator();
                while (iterator.hasNext()) {
                    Vector relevantCols = new Vector();
                    Vector otherCols = new Vector();
                    String compTypeKey = (String) iterator.next();
                    for (int i1 = 0; i1 < arrComponents.size(); i1++) {
                        String compVar = (String) arrComponents.get(i1);
                        StringTokenizer tokens = new StringTokenizer(compVar, ":");
                        String displayCol = "";
                        String testToken = "";
                        while (tokens.hasMoreTokens()) {
                            compTypeToken = tokens.nextToken();
                            testToken = tokens.nextToken();
                            String measPart = tokens.nextToken();
                            StringTokenizer hashTokens = new StringTokenizer(measPart, "#");
                            if (hashTokens.hasMoreTokens()) {
                                hashTokens.nextToken();
                            } else {
                                String measName = measPart;
                            }
                            if (hashTokens.hasMoreTokens()) {
                                displayCol = hashTokens.nextToken();
                                continue;
                            }
                            displayCol = measPart;
                        }
                        String aggregation = reportInfo.getValue("ZONE_REPORT", compVar);
                        if ((reportType != null && "Consolidated".equalsIgnoreCase(reportType)) || (subReportType != null
                                && "servicesHealth".equalsIgnoreCase(subReportType) && aggregation.equals(""))) {
                            aggregation = reportInfo.getValue("SERVICES_REPORT", compVar);
                        }
                        if (aggregation != null && aggregation.equals("")) {
                            aggregation = "Avg";
                        }
                        StringTokenizer aggTokens = new StringTokenizer(aggregation, ",");
                        aggTokens.countTokens();
                        if (compTypeToken.equalsIgnoreCase("Default") || compTypeToken.equalsIgnoreCase(compTypeKey)) {
                            while (aggTokens.hasMoreTokens()) {
                                String agg = aggTokens.nextToken();
                                if (specsInfo.isTestRelevantForServer(compTypeKey, testToken)) {
                                    relevantCols.add(compTypeToken + "#" + testToken + "#" + displayCol + "#" + agg);
                                    continue;
                                }
                                otherCols.add(compTypeToken + "#" + testToken + "#" + displayCol + "#" + agg);
                            }
                        }
                    }
                    if (otherCols != null && otherCols.size() > 0) {
                        relevantCols.addAll(otherCols);
                    }
                    relevantCols.add("Health");
                    compMeasures.put(compTypeKey, relevantCols);
                }
            }
            if (typeAvgData != null && typeAvgData.size() > 0 && compMeasures != null && compMeasures.size() > 0) {
                Iterator iterator = typeAvgData.keySet().iterator();
                int unusedIndex = 0;
                while (iterator.hasNext()) {
                    Hashtable colValues = new Hashtable();
                    new Vector();
                    String compTypeKey = (String) iterator.next();
                    Vector avgValues = (Vector) typeAvgData.get(compTypeKey);
                    Vector cols = (Vector) compMeasures.get(compTypeKey);
                    int valueIdx = 0;
                    for (int i3 = 0; i3 < cols.size(); i3++) {
                        String col = (String) cols.get(i3);
                        if (col.startsWith("Default") && col.indexOf("Avg") > -1 || col.equalsIgnoreCase("Health")) {
                            String colValue = (String) avgValues.get(valueIdx);
                            valueIdx++;
                            StringTokenizer colTokens = new StringTokenizer(col, "#");
                            int countTokens = colTokens.countTokens();
                            String colName = "";
                            String colTest = "";
                            while (colTokens.hasMoreTokens()) {
                                if (countTokens > 1) {
                                    colTokens.nextToken();
                                    colTest = colTokens.nextToken();
                                    colName = colTokens.nextToken();
                                    colTokens.nextToken();
                                    continue;
                                }
                                colName = colTokens.nextToken();
                            }
                            if (specsInfo.isTestRelevantForServer(compTypeKey, colTest)) {
                                colValues.put(colName, colValue);
                            } else if (!col.equalsIgnoreCase("Health")) {
                                colValues.put(colName, "-5.0");
                            }
                            colValues.put("Health", avgValues.lastElement());
                        }
                    }
                    avgAcrosServerFinal.put(compTypeKey, colValues);
                }
            }
        }
        return 1;
    }

    public String findGoodness(String start_date, String end_date, String compName1) {
        String compid_gdness = "";
        String compName = compName1.substring(0,compName1.lastIndexOf(":"));
        String componentType = compName1.substring(compName1.lastIndexOf(":") + 1);
        HashMap hmNamesHealthMap = (HashMap) hmCompTypeHealthMap.get(componentType);
        if (hmNamesHealthMap == null || hmNamesHealthMap.size() == 0) {
            hmNamesHealthMap = new HashMap();
            try
            {
                getAdapter();
                final String sdate = this.g_startDate;
                final String edate = this.g_endDate;
                String day1 = "";
                String day2 = "";
                String dateFor = "";

                String currentDateFor;
                if(erd.s_inidate !=null)
                    currentDateFor = erd.s_inidate;
                else
                    currentDateFor = this.currentDateFormat;

                if(currentDateFor!= null)
                    day1 = DateUtil.changeDateFormat(sdate.trim(), currentDateFor, "MM/dd/yyyy");
                if(currentDateFor!= null)
                    day2 = DateUtil.changeDateFormat(edate.trim(), currentDateFor, "MM/dd/yyyy");
                String strquery = egDb.buildMacroQuery1("Application", day1, day2, componentType);
                System.out.println("strquery _____________ " + strquery);
                if(log)
                    logToTempFile(new Date()+" [Goodness_App_QUERY] : "+strquery);
                egDb.dbsel(strquery);
                if(log)
                    logToTempFile(new Date()+" [Query Execute Done]");
                ResultSet rs = ((EgDbAdapterR) egDb).rs;
                String trgt_host = "";
                if (rs != null) {
                    while (rs.next()) {
                        String good;
                        try {
                            trgt_host = rs.getString(1);
                            String goodValue = rs.getString("good");
                            if ((goodValue != null) && !goodValue.equals("")) {
                                good = utils.round(Float.parseFloat(goodValue),2);
                            } else {
                                good = "-5.0";
                            }

                            try {
                                if (Float.parseFloat(good) < 0)
                                    good = "-5.0";
                            } catch (Exception e) {
                            }
                        } catch (Exception e) {
                            good = "-5.0";
                            e.printStackTrace();
                        }
                        hmNamesHealthMap.put(trgt_host,good);
                    }
                    if (((EgDbAdapterR) egDb).rs != null)
                    {
                        try
                        {
                            ((EgDbAdapterR) egDb).rs.close();
                            ((EgDbAdapterR) egDb).rs = null;
                        }
                        catch (Exception localException4){
                        }
                    }
                }
            } catch (Exception e) {
                if (((EgDbAdapterR) egDb).rs != null)
                {
                    try
                    {
                        ((EgDbAdapterR) egDb).rs.close();
                        ((EgDbAdapterR) egDb).rs = null;
                    }
                    catch (Exception localException5){
                    }
                }
                e.printStackTrace();
            } finally {
                releaseAdapter();
            }
            hmCompTypeHealthMap.put(componentType,hmNamesHealthMap);
        }
        compid_gdness = (String)hmNamesHealthMap.get(compName);
        if (compid_gdness == null || compid_gdness.length() == 0)
            compid_gdness = "-5.0";
        return compid_gdness;

    }

    public HashMap collectChartDataImage() {
        String csrfNonce=request.getParameter("com.eg.CSRF_NONCE");
        HashMap hashMap = null;
        try {
            String view_value = request.getParameter("er_view");
            String image_url = "";
            if (view_value == null || view_value.equalsIgnoreCase("IMAGE"));
            else {
                String comp_type = request.getParameter("select_farm");
                String ver_comp_name = request.getParameter("select_server");
                String sessionOid = request.getParameter("currTime");
                if (sessionOid == null)
                    sessionOid = "";
                String report_flag = request.getParameter("er_comptype");
                String sort_value = request.getParameter("er_sortby");
                String graphType = request.getParameter("er_gtype");
                String trgttype = "server";
                String requestType = "Server Report";
                String user_id = request.getParameter("uid");
                String timeLine = request.getParameter("er_timeline");
                String bound = request.getParameter("er_tbound");
                String graph_type = request.getParameter("er_check");
                String fro1 = request.getParameter("timefrom");
                String to1 = request.getParameter("timeto");
                String frommin = request.getParameter("minfrom");
                String tomin = request.getParameter("minto");
                String exclude_flag = request.getParameter("er_excwe");
                String startdate = request.getParameter("startdate");
                String enddate = request.getParameter("enddate");
                String starthr = request.getParameter("starthr");
                String endhr = request.getParameter("endhr");
                String trendRequest = request.getParameter("er_trenddata");
                String userID = request.getParameter("userID");
                String startmin = request.getParameter("startmin");
                String endmin = request.getParameter("endmin");
                String inidate = request.getParameter("inidate");
                String isSubmit = request.getParameter("isSubmit");
                image_url = "/final/servlet/com.eg.ErCtxServerReportC" + "?currTime=" +
                             "&er_gtype=" + URLEncoder.encode(graphType) + "&startmin=" +
                             EgURLEncoder.encode(startmin, "UTF-8") + "&endmin=" + EgURLEncoder.encode(endmin, "UTF-8") + "&er_rtype=" + URLEncoder.encode(trgttype) +
                             "&er_trgttype=" + URLEncoder.encode(requestType) + "&timefrom=" +
                             URLEncoder.encode(fro1) + "&timeto=" +
                             URLEncoder.encode(to1) + "&minfrom=" + URLEncoder.encode(frommin) +
                             "&minto=" + URLEncoder.encode(tomin) + "&er_excwe=" +
                             URLEncoder.encode(exclude_flag) + "&er_timeline=" +
                             URLEncoder.encode(timeLine) + "&userID=" + userID+ "&com.eg.CSRF_NONCE="+csrfNonce ;
                if (trendRequest != null)
                    image_url += "&er_trenddata=" + URLEncoder.encode(trendRequest);
                if (starthr != null)
                    image_url += "&starthr=" + URLEncoder.encode(starthr);
                if (endhr != null)
                    image_url += "&endhr=" + URLEncoder.encode(endhr);
                if (startdate != null)
                    image_url += "&startdate=" + URLEncoder.encode(startdate);
                if (enddate != null)
                    image_url += "&enddate=" + URLEncoder.encode(enddate);
                if(inidate != null)
                    image_url +="&inidate="+URLEncoder.encode(inidate);
                if(isSubmit != null) {
                    image_url +="&isSubmit="+ URLEncoder.encode(isSubmit);
                }
            }
            String [] thresholdAttributes = null;
            String unusedLabel = "";
            new Vector();
            String rangeAxisLabel = "";
            String test = erd.getParam("er_test");
            String mes = erd.getParam("er_meas");
            String ls_component_name = erd.getParam("er_dismeas");
            if(ls_component_name == null) {
              String testMeasName = test+":"+mes;
              ArrayList compVars = reportInfo.getVariables("ZONE_REPORT");
              for(int j = 0;j<compVars.size();j++) {
                  String temp = (String)compVars.get(j);
                  if(temp.indexOf(testMeasName) > -1) {
                    ls_component_name = temp.substring(temp.indexOf("#")+1,temp.length());
                  }
              }
            }

            if(test != null && mes != null) {
                thresholdAttributes = hreshholdInfo.getThresholdAttributes(test,mes);
            }
            Vector vector7 = new Vector();
            Vector vector8 = new Vector();
            new Vector();
            forUrl = new Vector();
            String labelPrefix = "";
            String labelSuffix = "";
            int max_record = 0;
            String visibleBars = "";
            String boundLabel = "";
            int desc = 0;
            String check_bounds = request.getParameter("er_priority");
            if (graph_ht != null) {
                new TreeMap(graph_ht).keySet().iterator();
                String graphKey = test+"/"+ls_component_name;
                Vector graphData = (Vector)graph_ht.get(graphKey);

                String unit = (String)computeUnit.get(graphKey);
                String measure = (String)computeMeasure.get(graphKey);
                rangeAxisLabel = intlmap.getTextDescription("reporter.common."+measure)+" ("+ unit+")";

                String bounds = null;
                String unusedBound = "";
                ErSort.index = 1;
                if(check_bounds!=null)
                {
                    if(check_bounds.indexOf("-")>-1)
                    {
                      bounds = check_bounds.substring(0,check_bounds.indexOf("-")).trim();
                      desc = Integer.parseInt(check_bounds.substring(check_bounds.indexOf("-")+1,check_bounds.length()).trim());
                    }
                    if((bounds!=null)&&(bounds.equalsIgnoreCase("TOP")))
                    {
                      ErSort.order = 0;
                      boundLabel = "Top";
                    } else if ((bounds!=null)&&(bounds.equalsIgnoreCase("LAST")))
                    {
                      ErSort.order = 1;
                      boundLabel = "Last";
                    } else {
                        if ((thresholdAttributes!=null)&&(!thresholdAttributes[1].equals("-1")))
                        {
                            ErSort.order = 1;
                        } else if ((thresholdAttributes!=null)&&(!thresholdAttributes[2].equals("-1"))) {
                            ErSort.order = 0;
                        } else if ((thresholdAttributes!=null)&&(thresholdAttributes[2].equals("-1") && thresholdAttributes[1].equals("-1"))) {
                            ErSort.order = 0;
                        } else {
                            ErSort.order = 1;
                        }
                        boundLabel = "All";
                    }
                } else {
                    ErSort.order = 1;
                    boundLabel = "All";
                    desc = Integer.parseInt(reportInfo.getNoOfBars("ZONE_REPORT","top"));
                }

                int i = 0;
                if ((graphData!=null)&&(graphData.size()>0)){
                    Collections.sort(graphData,new ErSort());
                    i = graphData.size();
                }
                String udpstaus = "";
                dbInfo.checkForUpdate();
                for (int count = 0; count < i; count++) {
                    Vector vector3sub1 = (Vector) graphData.get(count);
                    Float f = (Float) vector3sub1.get(1);
                    String instanceName = (String)vector3sub1.get(0);
                    String realName=instanceName;
                    instanceName.substring(instanceName.lastIndexOf(":")+1);
                    String hostPortion = instanceName.substring(0,instanceName.lastIndexOf(":"));
                    hostPortion.substring(hostPortion.indexOf(":")+1);
                    String hostNamePortion = instanceName.substring(0,instanceName.indexOf(":"));
                    float flo = f.floatValue();
                    dbInfo.getColumnForMeasure(test, mes, false);
                    if (flo!=-5.0)
                    {
                        vector8.add(f);
                        vector7.add(hostNamePortion);
                        forUrl.add(realName);
                    }
                    new Vector();
                }
                int sizeInit = vector7.size();
                vector8.size();
                visibleBars = reportInfo.getNoOfBars("ZONE_REPORT","top");
                if((boundLabel!=null)&&(boundLabel.equalsIgnoreCase("All")))
                {
                  desc = sizeInit;
                } else if(sizeInit > desc){
                  vector7.setSize(desc);
                  vector8.setSize(desc);
                  forUrl.setSize(desc);
                }
            }
            String report_type = "";
            String report_temp = "";
            String object = "";
            String servers_temp = "";
            String implode_temp = "";
            int labelCount = vector7.size();
            for (int i = 0; i < labelCount; i++) {
                String actualName = (String)vector7.get(i);
                if (actualName.length() > 20) {

                    String servername1 = actualName.substring(0, 20);
                    if (actualName.length() >= 40) {
                        String servername2 = actualName.substring(20, 40);
                        String servername3 = actualName.substring(40, actualName.length());
                        if (report_type.equals("")){
                            report_type = servername1 + servername2 + servername3;
                        }else{
                            report_type = report_type + "," + servername1 + servername2 + servername3;
                        }
                    } else {
                        String servername2 = actualName.substring(20, actualName.length());
                        if (report_type.equals("")){
                            report_type = servername1 + servername2;
                        }else{
                            report_type = report_type + "," + servername1 + servername2;
                        }
                    }

                } else {
                    if (report_type.equals("")){
                        report_type = actualName;
                    }else{
                        report_type = report_type + "," + actualName;
                    }
                }
            }
            StringBuffer sb = new StringBuffer();
            for (int m = 0; m < vector8.size(); m++) {
                float metricValue = ((Float) vector8.get(m)).floatValue();
                sb.append(myFormatter.format(metricValue)).append(',');
            }
            String chartColor = reportInfo.getChartColor("ZONE_REPORT");
            boolean flagByDef = reportInfo.isLowerRangeEnabled("ZONE_REPORT");
            if ((sb!=null)&&(sb.length()>0)) {
                sb.deleteCharAt(sb.length() - 1);
            }
            String s26 = "";
            String report_type_means = sb.toString();
            StringTokenizer s_count = new StringTokenizer(report_type_means, ",");
            double[] countings = new double[s_count.countTokens()];
            if (report_type_means!=null && report_type_means.length()>0) {
                int k = 0;
                int index = 0;
                while (s_count.hasMoreTokens()) {
                    boolean is3DEnable = true;
                    countings[index] = Double.parseDouble(s_count.nextToken());
                    if (is3DEnable) {
                        index++;
                    }
                }
            }
            String[] trgt_name_temp = null;
            if (report_type!=null && report_type.length()>0) {
                StringTokenizer trgt_name = new StringTokenizer(report_type, ",");
                trgt_name_temp = new String[trgt_name.countTokens()];
                int j1 = 0;
                int k1 = 0;
                while (trgt_name.hasMoreTokens()) {
                    boolean is3DEnable = true;
                    trgt_name_temp[k1] = trgt_name.nextToken();
                    if (is3DEnable) {
                        k1++;
                    }
                }
                new StringBuffer();
                String labels = report_type + "";
            }
            String labelText = "";
            String s5 = intlmap.getMeasureDescription(request.getParameter("er_test"),mes);
            if (request.getParameter("er_test").equalsIgnoreCase("CloudVmStatusTest") && mes.equalsIgnoreCase("Total_guests")) {
                s5 = "Total Unique VMs";
            }
            StringBuffer titleBuffer = new StringBuffer();
            if (!(boundLabel.equalsIgnoreCase("All"))) {
                titleBuffer.append(intlmap.getTextDescription("reporter.common."+boundLabel)+" ");
                titleBuffer.append(desc+" ");
                titleBuffer.append(intlmap.getTextDescription("reporter.common.Components by ")+" ").append(s5);
            } else {
                titleBuffer.append(intlmap.getTextDescription("reporter.common."+boundLabel)+" ");
                titleBuffer.append(intlmap.getTextDescription("reporter.common.Components by ")+" ").append(s5);
            }
            if (!(sb.toString().equals(""))) {
                if (countings.length < 5) {
                    max_record = 5;
                } else {
                    max_record = 0;
                }
                hashMap = new HashMap();
                double max[] = new double[countings.length];

                for (int i = 0; i < max.length; i++) max[i] = countings[i];

                ArrayList hurMax = new ArrayList();
                for (int i = 0; i < countings.length; i++) hurMax.add(new Double(max[i]));

                Collections.sort(hurMax);
                Collections.reverse(hurMax);

                String largestValue = String.valueOf(hurMax.get(0));
                String smallestValue = String.valueOf(hurMax.get(hurMax.size()-1));

                int adjustRange1 = Integer.parseInt(largestValue.substring(0,largestValue.indexOf(".")));
                int adjustRange2 = Integer.parseInt(smallestValue.substring(0,smallestValue.indexOf(".")));

                if(adjustRange2 >=1) {
                    adjustRange2--;
                }

                if(adjustRange1 == 0) {
                    adjustRange1+=2;
                }else {
                    adjustRange1+=1;
                }

                StringTokenizer colors = new StringTokenizer(chartColor, ",");

                Color colorTemp[];
                colorTemp = new Color[countings.length];
                if(countings.length>colors.countTokens()) {
                    // colours repeat when there are more bars than configured colours
                    for (int i2 = 0; i2 < countings.length; i2++) {

                        colorTemp[i2] = Color.decode(colors.nextToken());

                        if(colors.countTokens() == 0) {
                            colors = new StringTokenizer(chartColor, ",");
                        }
                    }
                } else {
                    for (int i2 = 0; i2 < countings.length; i2++) {
                        colorTemp[i2] = Color.decode(colors.nextToken());
                    }
                }
                StringBuffer s_temp = new StringBuffer();

                for(int i = 0 ;i<trgt_name_temp.length;i++)
                {
                    s_temp.append(trgt_name_temp[i]);
                    s_temp.append(",");
                }

                implode_temp = s_temp.toString();
                implode_temp = implode_temp.substring(0,implode_temp.length()-1);
                hashMap.put("autolabelspacingon","true");
                hashMap.put("barLabels",implode_temp);
                hashMap.put("barLabelsOn","true");
                hashMap.put("sampleLabelStyle","below");
                hashMap.put("sampleLabelsOn","true");
                hashMap.put("sampleValues",report_type_means);
                hashMap.put("range",String.valueOf(adjustRange1));
                if(!flagByDef)
                    hashMap.put("lowerrange",String.valueOf(adjustRange2));
                String zoomOnImage = "";
                if (view_value != null && !view_value.equalsIgnoreCase("IMAGE"))
                {
                    for (int l = 0; l < forUrl.size(); l++)
                    {
                        String urlTemp = image_url + "&select_server=" + EgURLEncoder.encode((String)forUrl.get(l),"UTF-8")+"&option=operation";
                        hashMap.put("url_"+l,urlTemp);
                    }
                    hashMap.put("urltarget","_parent");
                    hashMap.put("singleClickURLOn","true");
                    hashMap.put("zoomOn","true");
                    hashMap.put("sampleScrollerOn","true");
                }

                hashMap.put("barWidth","0.5");
                hashMap.put("rangeAxisLabel",rangeAxisLabel);
                hashMap.put("rangeAxisLabelAngle","270");
                hashMap.put("valueLabelsOn","true");
                hashMap.put("multiColorOn","true");
                hashMap.put("antialias","true");
                hashMap.put("valueLabelStyle","inside");
                hashMap.put("sampleColors",chartColor);
                if(erd.mode != null && erd.mode.equals("3D")) {
                    hashMap.put("3DModeOn","true");
                }else {
                    hashMap.put("3DModeOn","false");
                }
                hashMap.put ("barOutlineOff","true");
                hashMap.put("defaultGridLinesOn","false");
                hashMap.put("sampleDecimalCount","2");
                hashMap.put("sampleLabelStyle","below");
                hashMap.put("3DDepth",depth);
                hashMap.put("chartTitle",titleBuffer.toString());
                if (view_value != null && !view_value.equalsIgnoreCase("IMAGE"))
                    hashMap.put("visibleSamples","0,"+visibleBars);
                hashMap.put ("valueLinesOn","true");
                hashMap.put ("barAlignment","horizontal");
                hashMap.put("background","#FFFFFF");
            }
        } catch(Exception e) {
            System.out.println("Exception is "+e);
            e.printStackTrace();
        }

        return hashMap;
    }

    public HashMap collectDistributionData()
    {
        Hashtable hashtable = new Hashtable();
        Hashtable hashtable2 = new Hashtable();
        new Hashtable();
        measValue = new Hashtable();
        if(graph_ht != null && !graph_ht.isEmpty())
        {
            for(Enumeration enumerate = graph_ht.keys(); enumerate.hasMoreElements();)
            {
                new Vector();
                String s = (String)enumerate.nextElement();
                Vector vector1 = (Vector)graph_ht.get(s);
                ArrayList ell = new ArrayList();
                new Hashtable();
                if(vector1 != null && !vector1.isEmpty())
                {
                    for(int k1 = 0; k1 < vector1.size(); k1++)
                    {
                        Vector vectoro = (Vector)vector1.get(k1);
                        String s1 = "";
                        String s6 = "";
                        boolean infinty = false;
                        if(vectoro != null && !vectoro.isEmpty())
                        {
                            s1 = (String)vectoro.get(0);
                            s6 = String.valueOf((Float)vectoro.get(1));
                            if(!s6.equals("-5.0"))
                            {
                                if(!ell.contains(new Float(s6)))
                                    ell.add(new Float(s6));
                            }
                            else
                            {
                                infinty = true;
                            }
                        }
                        if(!infinty)
                        {
                            if(measValue.isEmpty())
                            {
                                Vector v_Range = new Vector();
                                v_Range.add(s1);
                                Hashtable rangeVal = new Hashtable();
                                rangeVal.put(s6,v_Range);
                                measValue.put(s,rangeVal);
                            }
                            else
                            {
                                if(measValue.containsKey(s))
                                {
                                    Hashtable rangeVal =(Hashtable)measValue.get(s);
                                    if(rangeVal.containsKey(s6))
                                    {
                                        new Vector();
                                        Vector v_Range = (Vector)rangeVal.get(s6);
                                        if(!v_Range.contains(s1))
                                            v_Range.add(s1);
                                        rangeVal.put(s6,v_Range);
                                        measValue.put(s,rangeVal);
                                    }
                                    else
                                    {
                                        Vector v_Range = new Vector();
                                        v_Range.add(s1);
                                        rangeVal.put(s6,v_Range);
                                        measValue.put(s,rangeVal);
                                    }
                                }
                                else
                                {
                                    Hashtable rangeVal = new Hashtable();
                                    Vector v_Range = new Vector();
                                    v_Range.add(s1);
                                    rangeVal.put(s6,v_Range);
                                    measValue.put(s,rangeVal);
                                }
                            }
                        }
                    }
                }
                hashtable2.put(s,ell);
            }
        }
        if(hashtable2 != null && !hashtable2.isEmpty())
        {
            for(Enumeration enumerate=hashtable2.keys(); enumerate.hasMoreElements();)
            {
                String s2 = (String)enumerate.nextElement();
                ArrayList ell= (ArrayList)hashtable2.get(s2);
                boolean infinty = false;
                if(ell != null && !ell.isEmpty())
                {
                    Collections.sort(ell);
                    Collections.reverse(ell);
                    Float float1 = (Float)ell.get(0);
                    Float float2 = (Float)ell.get(ell.size()-1);
                    String s7 = String.valueOf(float1);
                    String s8 = String.valueOf(float2);
                    float f = Float.parseFloat(s7);
                    float f1 = Float.parseFloat(s8);
                    float endRange = 0.0F;
                    float smallRange = 0.0F;
                    if(f == f1)
                    {
                        f += 2.0F;
                    }
                    else
                    if(Float.parseFloat(s7.substring(0, s7.indexOf("."))) == Float.parseFloat(s8.substring(0, s8.indexOf("."))))
                    {
                        int sameIntegerPart = 1;
                    } else
                    {
                        f += 2.0F;
                    }
                    float totalRange = f - Float.parseFloat(s8);
                    int buckets = Integer.parseInt(reportInfo.getNoOfBars("ZONE_REPORT","dist"));
                    float range = Float.parseFloat(utils.round(totalRange/buckets,2));
                    int buketLen = Math.round(range);
                    Vector range_array = new Vector();
                    if(buketLen == 0)
                    {
                        float f3 = Float.parseFloat(s8);
                        float newRg = Float.parseFloat(utils.round(f3,2));
                        f3  = Float.parseFloat(s7);
                        f3  = f3 + 2;
                        float l = Float.parseFloat(utils.round(f3,2));
                        int rangeInd = 0;
                        if(range > 0)
                        {
                            for(float k1=newRg;k1<=l;k1+=range )
                            {
                                infinty = true;
                                rangeInd++;
                                range_array.add(Double.parseDouble(utils.round(k1,2)) + "-" + Double.parseDouble(utils.round(k1+range,2)));
                            }
                        }
                        if(!infinty)
                            range_array.add("<"+ Double.parseDouble(utils.round(l+1,2)));
                    }
                    else
                    {
                        float currentRane = Float.parseFloat(s8);
                        float newRg = Float.parseFloat(utils.round(currentRane,2));
                        currentRane = Float.parseFloat(s7);
                        currentRane = currentRane + 2;
                        float l = Float.parseFloat(utils.round(currentRane,2));
                        int rangeInd = 0;
                        for(float k2=newRg;k2<=l;k2+=buketLen)
                        {
                            infinty = true;
                            rangeInd++;
                            range_array.add(Double.parseDouble(utils.round(k2,2)) + "-" + Double.parseDouble(utils.round(k2+buketLen,2)));
                        }

                        if(!infinty)
                            range_array.add("<"+ Double.parseDouble(utils.round(l+1,2)));
                    }
                    measRange.put(s2,range_array);
                }
                else
                {
                    measRange.put(s2,new Vector());
                }
            }

            calculateDistributionData();
        }
        return formatDistributionData();
    }

    public void calculateDistributionData()
    {
        if(measValue != null)
        {
            for(Enumeration enumerate = measValue.keys(); enumerate.hasMoreElements();)
            {
                String s = (String)enumerate.nextElement();
                LinkedHashMap limitValues = new LinkedHashMap();
                Hashtable v_reqpair = new Hashtable();
                Hashtable measValues = (Hashtable)measValue.get(s);
                Vector rangeVal = (Vector)measRange.get(s);
                if(measValues != null)
                {
                    for(Enumeration enumurate1 = measValues.keys(); enumurate1.hasMoreElements();)
                    {
                        String s1 = (String)enumurate1.nextElement();
                        Vector v_server = (Vector)measValues.get(s1);
                        int i2 = v_server.size();
                        if(rangeVal != null && !rangeVal.isEmpty())
                        {
                            for(int i1 = 0; i1 < rangeVal.size(); i1++)
                            {
                                String limits = (String)rangeVal.get(i1);
                                if(limits != null && !limits.equals(""))
                                {
                                    if(limits.indexOf("<") > -1)
                                    {
                                        String endVal = "";
                                        if(limits.indexOf("<") > -1)
                                            endVal = limits.substring(limits.indexOf("<") + 1);
                                        if(limits.indexOf("<") > -1)
                                            if(Float.parseFloat(s1) <= Float.parseFloat(endVal))
                                            {
                                                if(limitValues.isEmpty())
                                                {
                                                    limitValues.put(limits, new Integer(i2));
                                                    v_reqpair.put(limits, v_server);
                                                } else
                                                if(limitValues.containsKey(limits))
                                                {
                                                    String valostr = String.valueOf((Integer)limitValues.get(limits));
                                                    String valnstr = String.valueOf(i2);
                                                    int valoint = Integer.parseInt(valostr) + Integer.parseInt(valnstr);
                                                    limitValues.put(limits, new Integer(valoint));
                                                    Vector v_range = (Vector)v_reqpair.get(limits);
                                                    for(int k1 = 0; k1 < v_server.size(); k1++)
                                                        v_range.add(v_server.get(k1));

                                                    v_reqpair.put(limits, v_range);
                                                } else
                                                {
                                                    limitValues.put(limits, new Integer(i2));
                                                    v_reqpair.put(limits, v_server);
                                                }
                                            } else
                                            {
                                                limitValues.put(limits, new Integer(0));
                                                v_reqpair.put(limits, new Vector());
                                            }
                                    } else
                                    if(limits.indexOf(">") > -1)
                                    {
                                        String endVal = "";
                                        if(limits.indexOf(">") > -1)
                                            endVal = limits.substring(limits.indexOf(">") + 1);
                                        if(Float.parseFloat(s1) >= Float.parseFloat(endVal))
                                        {
                                            if(limitValues.isEmpty())
                                            {
                                                limitValues.put(limits, new Integer(i2));
                                            } else
                                            if(limitValues.containsKey(limits))
                                            {
                                                String valostr = String.valueOf((Integer)limitValues.get(limits));
                                                String valnstr = String.valueOf(i2);
                                                int valoint = Integer.parseInt(valostr) + Integer.parseInt(valnstr);
                                                limitValues.put(limits, new Integer(valoint));
                                            } else
                                            {
                                                limitValues.put(limits, new Integer(i2));
                                            }
                                        }
                                        else
                                        {
                                            limitValues.put(limits, new Integer(0));
                                        }
                                    } else
                                    if(limits.indexOf("-") > -1)
                                    {
                                        String gte = limits.substring(0, limits.indexOf("-"));
                                        String lt = limits.substring(limits.indexOf("-") + 1);
                                        if(Float.parseFloat(s1) >= Float.parseFloat(gte) && Float.parseFloat(s1) < Float.parseFloat(lt))
                                        {
                                            if(limitValues.isEmpty())
                                            {
                                                limitValues.put(limits, new Integer(i2));
                                                v_reqpair.put(limits, v_server);
                                            } else
                                            if(limitValues.containsKey(limits))
                                            {
                                                String valostr = String.valueOf((Integer)limitValues.get(limits));
                                                String valnstr = String.valueOf(i2);
                                                int valoint = Integer.parseInt(valostr) + Integer.parseInt(valnstr);
                                                limitValues.put(limits, new Integer(valoint));
                                                Vector v_range = (Vector)v_reqpair.get(limits);
                                                for(int k2 = 0; k2 < v_server.size(); k2++)
                                                    if(!v_range.contains(v_server.get(k2)))
                                                        v_range.add(v_server.get(k2));

                                                v_reqpair.put(limits, v_range);
                                            } else
                                            {
                                                limitValues.put(limits, new Integer(i2));
                                                v_reqpair.put(limits, v_server);
                                            }
                                        }
                                        else
                                        {
                                            if(limitValues.isEmpty())
                                            {
                                                limitValues.put(limits, new Integer(0));
                                                v_reqpair.put(limits, new Vector());
                                            } else
                                            if(!limitValues.containsKey(limits))
                                            {
                                                limitValues.put(limits, new Integer(0));
                                                v_reqpair.put(limits, new Vector());
                                            }
                                        }
                                    } else
                                    {
                                        limitValues.put(limits, new Integer(0));
                                        v_reqpair.put(limits, new Vector());
                                    }
                                }
                            }
                        }
                    }
                    rangeServers.put(s, limitValues);
                    rangeServerPairs.put(s, v_reqpair);
                }
            }
        }
    }

    public HashMap formatDistributionData()
    {
        String s = "";
        String view = request.getParameter("er_view");
        if(view != null && !view.equalsIgnoreCase("IMAGE"))
        {
            String comp_type = request.getParameter("select_farm");
            String sessionOid = request.getParameter("currTime");
            if (sessionOid == null)
                sessionOid = "";
            String graphType = request.getParameter("er_gtype");
            request.getParameter("uid");
            String timeLine = request.getParameter("er_timeline");
            request.getParameter("er_tbound");
            request.getParameter("er_check");
            String fro1 = request.getParameter("timefrom");
            String to1 = request.getParameter("timeto");
            String frommin = request.getParameter("minfrom");
            String tomin = request.getParameter("minto");
            String exclude_flag = request.getParameter("er_excwe");
            String startdate = request.getParameter("startdate");
            String enddate = request.getParameter("enddate");
            String starthr = request.getParameter("starthr");
            String startmin = request.getParameter("startmin");
            String endmin = request.getParameter("endmin");
            String endhr = request.getParameter("endhr");
            String uid = request.getParameter("uid");
            String screenType = request.getParameter("er_type");
            String depedentTestName = request.getParameter("select_testmes");
            String depedentMeasName = request.getParameter("er_dismeas");
            String graphTest = request.getParameter("er_test");
            String graphMeas = request.getParameter("er_meas");
            String trendRequest = request.getParameter("er_trenddata");
            String reportFlag = request.getParameter("er_comptype");
            String graph_type = request.getParameter("er_check");
            String isSubmit = request.getParameter("isSubmit");

            try {
                s = "/final/servlet/com.eg.ErCtxServerReportC" + "?currTime=" + URLEncoder.encode(sessionOid) +
                        "&startmin=" + EgURLEncoder.encode(startmin, "UTF-8") + "&endmin=" + EgURLEncoder.encode(endmin, "UTF-8") +
                        "&er_gtype=" + URLEncoder.encode(graphType) +
                        "&er_rtype=" + URLEncoder.encode("Farm") +
                        "&er_trgttype=" + URLEncoder.encode("Farm Report") +
                        "&timefrom=" + URLEncoder.encode(fro1) +
                        "&timeto=" + URLEncoder.encode(to1) +
                        "&minfrom=" + URLEncoder.encode(frommin) +
                        "&minto=" + URLEncoder.encode(tomin) +
                        "&er_excwe=" + URLEncoder.encode(exclude_flag) +
                        "&er_timeline=" + URLEncoder.encode(timeLine) +
                        "&optt=" + URLEncoder.encode("data") +
                        "&dataFor=" + URLEncoder.encode("distribution") +
                        "&uid=" + EgURLEncoder.encode(uid, "UTF-8") +
                        "&select_farm=" + EgURLEncoder.encode(comp_type, "UTF-8") +
                        "&er_type=" + URLEncoder.encode(screenType) +
                        "&select_testmes=" + URLEncoder.encode(depedentTestName) +
                        "&er_dismeas=" + URLEncoder.encode(depedentMeasName) +
                        "&er_test=" + URLEncoder.encode(graphTest) +
                        "&er_meas=" + URLEncoder.encode(graphMeas) +
                        "&er_check=" + URLEncoder.encode(graph_type) +
                        "&er_sortby=-1" +
                        "&er_comptype=" + EgURLEncoder.encode(reportFlag, "UTF-8") +
                        "&option=Citrix";
            } catch(Exception _ex) { }
            if(trendRequest != null)
                s = s + "&er_trenddata=" + URLEncoder.encode(trendRequest);
            if(starthr != null)
                s = s + "&starthr=" + URLEncoder.encode(starthr);
            if(endhr != null)
                s = s + "&endhr=" + URLEncoder.encode(endhr);
            if(startdate != null)
                s = s + "&startdate=" + URLEncoder.encode(startdate);
            if(enddate != null)
                s = s + "&enddate=" + URLEncoder.encode(enddate);
            if(isSubmit != null)
                s = s + "&isSubmit="+ URLEncoder.encode(isSubmit);
        }
        HashMap hashmap = null;
        double testval[] = null;
        Object unusedValue = null;
        ArrayList ell = new ArrayList();
        new Hashtable();
        String measureLabel = "";
        String unitLabel = "";
        String measParam = erd.getParam("er_meas");
        String testParam = erd.getParam("er_test");
        String disMeasParam = erd.getParam("er_dismeas");
        String temp_value = reportInfo.getChartTypeForDist("ZONE_REPORT");
        Vector v_serv = new Vector();
        if(disMeasParam.indexOf("*") > -1)
            disMeasParam = disMeasParam.replace('*', '%');
        String rangeKey = testParam + "/" + disMeasParam;
        StringBuffer sb = new StringBuffer();
        StringBuffer sb1 = new StringBuffer();
        if(rangeServers != null && rangeServers.size() > 0)
        {
            LinkedHashMap limitValues = (LinkedHashMap)rangeServers.get(rangeKey);
            Hashtable hashtable4 = new Hashtable();
            measureLabel = (String)computeMeasure.get(rangeKey);
            unitLabel = (String)computeUnit.get(rangeKey);
            computedRange = (Hashtable)rangeServerPairs.get(rangeKey);
            if(limitValues != null && limitValues.size() > 0)
            {
                Vector comparators = new Vector();
                Hashtable hashtable6 = new Hashtable();
                for(Iterator iterator = limitValues.keySet().iterator(); iterator.hasNext();)
                {
                    String endVal = (String)iterator.next();
                    if(endVal.indexOf("<") > -1)
                    {
                        float endRangeVal = Float.parseFloat(endVal.substring(endVal.indexOf("<") + 1));
                        hashtable6.put(new Float(endRangeVal),endVal);
                        comparators.add(new Float(endRangeVal));
                    }
                    else
                    {
                        String gte = endVal.substring(0, endVal.indexOf("-"));
                        endVal.substring(endVal.indexOf("-") + 1);
                        float cmp = Float.parseFloat(gte);
                        hashtable6.put(new Float(cmp),endVal);
                        if(!comparators.contains(new Float(cmp)))
                            comparators.add(new Float(cmp));
                    }
                }

                Collections.sort(comparators);
                if(comparators != null && !comparators.isEmpty())
                {
                    for(int k = 0; k < comparators.size(); k++)
                    {
                        String limits = (String)hashtable6.get((Float)comparators.get(k));
                        Integer integer = (Integer)limitValues.get(limits);
                        hashtable4.put(limits, integer);
                        String unusedFormat = "";
                        String formattedValue;
                        if(limits.indexOf("-") > -1)
                        {
                            if(temp_value != null && temp_value.equals("bar"))
                                formattedValue = limits.substring(0, limits.indexOf("-")) + " - " + limits.substring(limits.indexOf("-") + 1);
                            else
                                formattedValue = limits.substring(0, limits.indexOf("-")) + " - " + limits.substring(limits.indexOf("-") + 1);
                        } else
                        {
                            formattedValue = limits;
                        }
                        double converted = Double.parseDouble(String.valueOf(integer));
                        String formatedVal = myFormatter.format(converted);
                        if(!formatedVal.equals("0"))
                        {
                            sb.append(formattedValue);
                            sb1.append(formatedVal);
                            sb.append(",");
                            sb1.append(",");
                        }
                    }
                }
            }
        }
        String labels = "";
        String dataval = "";
        if(sb != null && sb.length() > 0)
        {
            String s13a = sb.toString();
            String trimmed = s13a.substring(0, s13a.length() - 1);
            StringTokenizer st = new StringTokenizer(trimmed, ",");
            String[] trgt_name = new String[st.countTokens()];
            int j2 = 0;
            while(st.hasMoreTokens())
            {
                trgt_name[j2] = st.nextToken();
                j2++;
            }
            new StringBuffer();
            labels = trimmed + "";
        }
        StringTokenizer labelTokens = new StringTokenizer(labels, ",");
        while(labelTokens.hasMoreTokens())
            v_serv.add(labelTokens.nextToken());

        if(sb1 != null && sb1.length() > 0)
        {
            String s31 = sb1.toString();
            String trimmed = s31.substring(0, s31.length() - 1);
            StringTokenizer st2 = new StringTokenizer(trimmed, ",");
            int count = st2.countTokens();
            v_serv.setSize(count);
            testval = new double[count];
            int i2 = 0;
            while(st2.hasMoreTokens())
            {
                testval[i2] = MathUtils.round(Double.parseDouble(st2.nextToken()),0);
                if(!ell.contains(new Double(testval[i2])))
                    ell.add(new Double(testval[i2]));
                i2++;
            }
            StringBuffer temp_datavalue = new StringBuffer();
            String temp = "";
            // pad to at least five values
            if(count < 5)
            {
                for(int k1 = count; k1 <= 5; k1++)
                {
                    temp_datavalue.append("");
                    temp_datavalue.append(",");
                }
                String padding = temp_datavalue.toString();
                temp = padding.substring(0, padding.length() - 1);
            }
            dataval = trimmed + temp;
        }
        String s23 = "";
        String s28 = "";
        int l = 0;
        int l2 = 0;
        if(ell != null && !ell.isEmpty())
        {
            Collections.sort(ell);
            Collections.reverse(ell);
            String largest = String.valueOf((Double)ell.get(0));
            String smallest = String.valueOf((Double)ell.get(ell.size() - 1));
            int largestInt = Integer.parseInt(largest.substring(0, largest.indexOf(".")));
            l2 = Integer.parseInt(smallest.substring(0, smallest.indexOf(".")));
            if(l2 >= 1)
                l2--;
            l = largestInt + 1;
        }
        String range = l + "";
        String lrange = l2 + "";
        if(!labels.equals(""))
        {
            int k2 = 5;
            if(testval.length < 5)
            {
                k2 = 5;
            } else
            {
                k2 = 0;
            }
            hashmap = new HashMap();
            String chartColor = reportInfo.getChartColor("ZONE_REPORT#Distribution");
            String bars = reportInfo.getNoOfBars("ZONE_REPORT","dist");
            boolean showValue = reportInfo.isLowerRangeEnabled("ZONE_REPORT");
            int i3 = 0;
            String dcolor = measureLabel + " (" + unitLabel + ")";
            String measureDescription = intlmap.getMeasureDescription(request.getParameter("er_test"), measParam);
            if(measureDescription != null && measureDescription.length() > 20)
                measureDescription = " <br>" + measureDescription;
            String chartTitle = intlmap.getTextDescription("reporter.common.Distribution Of Components by   ")+" "+measureDescription;

            if(request.getParameter("er_test").equalsIgnoreCase("CloudVmStatusTest") && measParam.equalsIgnoreCase("Total_guests")) {
                chartTitle = intlmap.getTextDescription("reporter.common.Distribution Of Components by   ")+" Total Unique VMs";
            }
            if(temp_value != null && temp_value.equalsIgnoreCase("bar"))
            {
                hashmap.put("sampleLabels",labels.toString());
                hashmap.put("sampleLabelStyle","below");
                hashmap.put("sampleLabelsOn","true");
                hashmap.put("sampleValues",dataval);
                hashmap.put("barWidth","0.5");
                hashmap.put("rangeAxisLabel","No of Servers");
                hashmap.put("rangeAxisLabelAngle","270");
                hashmap.put("multiColorOn","true");
                hashmap.put("valueLabelsOn","true");
                hashmap.put("valueLabelStyle","inside");
                hashmap.put("valueLabelsOn","true");
                hashmap.put("valueLabelStyle","inside");
                if(erd.mode != null && erd.mode.equals("3D"))
                    hashmap.put("3DModeOn","true");
                else
                    hashmap.put("3DModeOn","false");
                hashmap.put("sampleColors",chartColor);
                hashmap.put("barOutlineOff","true");
                hashmap.put("defaultGridLinesOn","false");
                hashmap.put ("valueLinesOn","true");
                hashmap.put("antialias","true");
                hashmap.put("sampleLabelStyle","below");
                hashmap.put("3DDepth",depth);
                hashmap.put("background","#FFFFFF");
                hashmap.put("autolabelspacingon","true");
                hashmap.put ("barAlignment","horizontal");
                hashmap.put("chartTitle",chartTitle);
                hashmap.put("range",String.valueOf(range));
                if(!showValue)
                    hashmap.put("lowerrange",String.valueOf(lrange));
                hashmap.put("chartBackground","#FFFFFF");
            }
            else
            {
                hashmap.put("sampleLabels",labels.toString());
                hashmap.put("sampleValues",dataval);
                hashmap.put("valueLabelsOn","true");
                hashmap.put("valueLabelStyle","inside");
                hashmap.put("sampleColors",chartColor);
                if(erd.mode != null && erd.mode.equals("3D"))
                    hashmap.put ("3DModeOn","true");
                else
                    hashmap.put ("3DModeOn","false");
                hashmap.put("angle","44");
                hashmap.put("depth","0.2");
                hashmap.put("selectionstyle","detached");
                hashmap.put("legendlabels",labels.toString());
                hashmap.put("multicoloron","true");
                hashmap.put("legendcolors",chartColor);
                hashmap.put("legendon","true");
                hashmap.put("Chart","pie");
                hashmap.put("legendposition","right");
                hashmap.put("detacheddistance","0.1");
                hashmap.put("pieSize","100%");
                hashmap.put("chartTitle",chartTitle);
                hashmap.put("background","#FFFFFF");
            }
            if(view != null && !view.equalsIgnoreCase("IMAGE"))
            {
                hashmap.put("zoomOn","true");
                hashmap.put("singleClickURLOn","true");
                hashmap.put("visibleSamples","0,"+bars);
                hashmap.put("sampleScrollerOn","true");
                for(int l2a = 0; l2a < v_serv.size(); l2a++)
                {
                    String ls_url = s + "&Range=" + URLEncoder.encode((String)v_serv.get(l2a));
                    hashmap.put("url_"+l2a,"javascript:openInNewWin(" + ls_url + ")");
                }
            }
        }
        return hashmap;
    }

    public static synchronized void logToTempFile(String string) {
        PrintWriter  out = null;
        try {
            out = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir()+"/manager/logs/zone_log",true));
        } catch (Exception e2) {
            System.err.println("Cannot open log file ");
            return;
        }
        out.println(string);
        out.flush();
        out.close();
    }

}
