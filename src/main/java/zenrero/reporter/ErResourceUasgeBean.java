package zenrero.reporter;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.eg.EgURLDecoder;
import com.eg.IniFile;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.User;
import com.zenrero.util.DateUtil;

import zenrero.EgDbAdapterR;

import jakarta.servlet.http.HttpServletRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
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
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;
import net.sourceforge.openforecast.DataSet;
import net.sourceforge.openforecast.Forecaster;
import net.sourceforge.openforecast.ForecastingModel;
import net.sourceforge.openforecast.Observation;
import net.sourceforge.openforecast.models.MultipleLinearRegressionModel;
import net.sourceforge.openforecast.models.PolynomialRegressionModel;
import net.sourceforge.openforecast.models.RegressionModel;

/**
 * Bean class used to generate resource usage reports.
 */
public class ErResourceUasgeBean extends ErBasicBean {
    private String DD_MM_YYYY = "dd/MM/yyyy";
    private String DD_MM_YYYY_HH_MM_SS = DD_MM_YYYY + " HH:mm:ss";
    private String computation = "Multiple Variable Linear Regression";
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
    private String requestFor = null;
    private String throughSchedule = null;

    private String er_option = null;
    private String er_site = null;
    private String er_compType = null;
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
    private String s_startsec = null;
    private String s_endsec = null;
    private String s_startmin = null;
    private String s_endmin = null;
    private String s_start_time = null;
    private String s_end_time = null;
    private Long s_start_time_ms = null;
    private Long s_end_time_ms = null;
    private String tfrom = null;
    private String tto = null;
    private String er_timeline = null;
    private String execwe = null;
    private String er_inidate = null;
    private String er_criteria = null;
    private String er_cluster = null;

    private Calendar lastCal = Calendar.getInstance();

    private boolean isForeCasting = false;

    private boolean logDbQuery = false;

    private IniFile templateIni = null;
    private EgReportInfo reportInfo = new EgReportInfo("manager");

    private EgSpecsInfo specsInfo = new EgSpecsInfo("manager");

    private EgDbInfo dbInfo = new EgDbInfo("manager");
    private LinkedHashMap selectionDetails = new LinkedHashMap();
    private ErUtils erUtils = new ErUtils();
    private EgTimeZoneConverter converter = new EgTimeZoneConverter();

    public List lst = new LinkedList();
    public Hashtable htt = null;

    private HashMap compOnlyMap = null;

    private ArrayList serverWisePredictionLst = new ArrayList();

    double thresholdPer = 0;

    String timeInterval = "Days";

    long oneday = 1000 * 60 * 60 * 24;

    long sampleVariation = oneday;

    String timezoneOffsetValue = null;

    private boolean p_server = false;

    ArrayList er_applicationList = null;

    private long diffTime = 0;
    private double minY = -9999;
    private double maxY = -9999;

    String[] colorAry = null;

    String actualColor = "";

    String predictColor = "";

    /**
     * method to initialize request
     */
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

        populate();

    }

    /**
     * method to initialize request
     */
    public void initRequest(Hashtable hashtable) {
        initialize(hashtable);
        erd = new ErReqData(hashtable);

        user_id = erd.userId;

        UBean = new ErUserData(user_id, false);
        usr = UBean.getUser(user_id);

        thisLanguage = usr.getLanguage();

        intlmap = new EgMappingInfo(thisLanguage);

        userFormat = usr.getUserDateFormat();
        strTimezone = usr.getUserTimeZone();

        populate();

    }

    /**
     * Method will used to populate request parameters
     */
    private void populate() {
        templateIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_reportTemplate.ini");


        throughSchedule = getParam("throughSchedule");

        templateFor = getParam("templateFor");

        requestFor = getParam("requestFor");

        er_option = getParam("er_option");

        er_site = getParam("er_site");

        er_compType = getParam("er_compType");

        er_components = getParams("er_component");

        er_criteria = getParam("er_criteria");

        er_cluster = getParam("er_cluster");
        // the cluster name goes into an SQL condition, so quotes are escaped
        if (er_cluster != null) {
            er_cluster = er_cluster.replace("'", "''");
        }

        er_timeline = erd.s_timeline;

        er_inidate = erd.s_inidate;

        if (er_inidate == null) {
            er_inidate = userFormat;
        }

        if (er_inidate == null) {
            er_inidate = ErReportUtil.getCurrentDateFormat();
        }

        erd.s_stdate = getParam("er_stdate");

        if (erd.s_stdate != null) {
            try {
                erd.s_stdate = EgURLDecoder.decode(erd.s_stdate, "UTF-8");
            } catch (Exception e) {
                System.out.println("Decoding is not supported: " + s_stdate);
            }
        }

        erd.s_enddate = getParam("er_enddate");

        if (erd.s_enddate != null) {
            try {
                erd.s_enddate = EgURLDecoder.decode(erd.s_enddate, "UTF-8");
            } catch (Exception e) {
                System.out.println("Decoding is not supported: " + s_enddate);
            }
        }

        //DB Start Date
        s_stdate = DateUtil.changeDateFormat(erd.s_stdate, er_inidate, DD_MM_YYYY);
        //DB End Date
        s_enddate = DateUtil.changeDateFormat(erd.s_enddate, er_inidate, DD_MM_YYYY);
        //Start Hour
        s_sthr = getParam("er_sthr");
        //End Hour
        s_endhr = getParam("er_endhr");
        //Start Minute
        s_startmin = getParam("er_stmin");
        //End Minute
        s_endmin = getParam("er_endmin");
        //Start Second
        s_startsec = getParam("er_userStartsec");
        //End Second
        s_endsec = getParam("er_userendsec");

        if (s_startsec == null || s_startsec.length() == 0) {
            s_startsec = "00";
        }
        if (s_endsec == null || s_endsec.length() == 0) {
            s_endsec = "00";
        }

        // Report Start Time
        s_start_time = s_stdate + " " + s_sthr + ":" + s_startmin
                + ":" + s_startsec;

        // Report End Time
        s_end_time = s_enddate + " " + s_endhr + ":" + s_endmin
                + ":" + s_endsec;

        execwe = getParam("er_excwe");
        ErReportHelper rh = new ErReportHelper();
        if ("Yes".equalsIgnoreCase(execwe)) {
            weekends = rh.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
            if (weekends == null) {
                weekends = "Friday,Sunday";
            } else {
                weekends = rh.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
            }
        } else {
            weekends = "No";
            execwe = "No";
        }

        //Start Hour
        t_st_hr = getParam("timefrom");
        //End Hour
        t_ed_hr = getParam("timeto");
        //Start Minute
        t_st_min = getParam("minfrom");
        //End Minute
        t_ed_min = getParam("minto");

        tfrom = t_st_hr + ":" + t_st_min + ":00";
        tto = t_ed_hr + ":" + t_ed_min + ":00";

        if (tto.equals("24:00:00")) {
            tto = "23:59:59";
        }

        try {
            SimpleDateFormat df = new SimpleDateFormat(DD_MM_YYYY + " HH:mm:ss");
            Date startDate = df.parse(s_start_time);
            Date endDate = df.parse(s_end_time);

            diffTime = endDate.getTime() - startDate.getTime();
        } catch (Exception e) {
        }
        System.out.println("diffTime   " + diffTime);
        System.out.println("diff days   " + diffTime / oneday);
        if (diffTime <= 31 * oneday) {
            timeInterval = "Days";
            sampleVariation = oneday;
        } else {
            if (diffTime < 365 * oneday) {
                timeInterval = "Months";
                sampleVariation = oneday * 30;
            } else {
                timeInterval = "year";
                sampleVariation = oneday * 365;
            }
        }
        String logDbVal = templateIni.getValue(templateFor, "LogDbQuery");
        if (logDbVal != null) {
            if (logDbVal.equalsIgnoreCase("Yes") || logDbVal.equalsIgnoreCase("true")) {
                logDbQuery = true;
            }
        }
        timezoneOffsetValue = erUtils.getTimeZoneOffSetValue(userFormat, strTimezone);

        try {
            String thresholdPerVal = templateIni.getValue(templateFor, "thresholdVal");
            thresholdPer = Double.parseDouble(thresholdPerVal);
        } catch (Exception e) {
            thresholdPer = 95;
        }
        String colorVal = templateIni.getValue(templateFor, "ChartColor");
        colorAry = colorVal.split(",");

        actualColor = templateIni.getValue(templateFor, "actualColor");
        predictColor = templateIni.getValue(templateFor, "predictColor");

        processData();

    }

    /**
     * Builds the report data for the selected components.
     */
    public void processData() {
        try {
            if (!er_criteria.equalsIgnoreCase("Disk")) {
                isForeCasting = true;
            }
            String reportTitle = templateIni.getValue(templateFor, "reportName");


            List tempList = null;

            if (reportTitle == null || reportTitle.length() == 0) {
                reportTitle = templateFor;
            }
            lst.add(intlmap.getTextDescription("reporter.common." + reportTitle));

            SimpleDateFormat sdf = new SimpleDateFormat(er_inidate + " HH:mm:ss");

            if (er_components != null) {
                componentList = Arrays.asList(er_components);
            }

            String compstr = null;

            ErComponentsUtils compUtils = new ErComponentsUtils(user_id);
            ErEsxVMutils esxVMutils = new ErEsxVMutils();
            esxVMutils.setNeedGroupTire(true);

            IniFile egdBase = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_dbase.ini");

            ArrayList templateTests = getTestList(templateFor, templateIni);
            if (componentList != null && componentList.contains("all")) {
                componentList = new ArrayList();
                ArrayList tempLst = getComponentsList(templateFor, templateIni);
                if (tempLst == null || tempLst.size() == 0) {
                    tempLst = new ArrayList();
                    Vector v = compUtils.getAllUserComponents1();

                    int veSize = v.size();
                    for (int j = 0; j < veSize; j++) {
                        String compVal = (String) v.get(j);

                        //get only component name to check for relevant test
                        String tmpComponentName = compVal.substring(compVal.lastIndexOf(":") + 1);
                        if (!tempLst.contains(tmpComponentName)) {

                            boolean addComp = false;
                            if (templateTests != null && templateTests.size() > 0) {
                                for (int k = 0; k < templateTests.size(); k++) {
                                    String tmpTestName = (String) templateTests.get(k);
                                    if (tmpTestName.indexOf("_DDD") > -1) {
                                        tmpTestName = tmpTestName.substring(0, tmpTestName.indexOf("_DDD"));
                                    }
                                    if (specsInfo.isTestRelevantForServer(tmpComponentName, tmpTestName)) {
                                        addComp = true;
                                        break;
                                    }
                                }
                            }
                            if (addComp) {
                                tempLst.add(tmpComponentName);
                            }
                        }
                    }
                }
                Hashtable er_componentMap = esxVMutils.getGroups(null, tempLst, usr, user_id, "Yes", true);
                ArrayList tempOptionsLst = esxVMutils.getOptions(er_componentMap);
                if (tempOptionsLst != null && !tempOptionsLst.contains(er_option)) {
                    er_option = (String) tempOptionsLst.get(0);
                }
                selectionDetails.put(intlmap.getTextDescription("reporter.common.Analysis"), er_option);
                lst.add(intlmap.getTextDescription("reporter.common.Analysis") + ":" + er_option);

                if (er_option != null && !er_option.equalsIgnoreCase("Component")) {

                    tempList = esxVMutils.getGroupsName(er_componentMap, er_option);
                    if (er_site == null || (tempList != null && !tempList.contains(er_site))) {
                        er_site = (String) tempList.get(0);
                    }

                    tempList = esxVMutils.getComponentForGroup(er_componentMap, er_option, er_site);
                    selectionDetails.put(intlmap.getTextDescription("reporter.common." + er_option), er_site);
                    lst.add(intlmap.getTextDescription("reporter.common." + er_option) + ":" + er_site);

                } else {
                    tempList = esxVMutils.getComponentForGroup(er_componentMap, er_option, null);
                }


                if (er_compType != null && er_compType.equalsIgnoreCase("all")) {
                    componentList = tempList;
                    selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getTextDescription("reporter.common.All Component Type"));
                    lst.add(intlmap.getTextDescription("reporter.common.Component Type") + ":" + intlmap.getTextDescription("reporter.common.All Component Type"));
                } else {
                    if (tempList != null) {
                        int sizel = tempList.size();
                        String comp = null;
                        String nameap = null;
                        for (int i = 0; i < sizel; i++) {
                            comp = (String) tempList.get(i);
                            nameap = comp.substring(comp.lastIndexOf(":") + 1);
                            if (nameap.equalsIgnoreCase(er_compType)) {
                                componentList.add(comp);
                            }
                        }
                    }

                    selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getComponentTypeDescription(er_compType));
                    lst.add(intlmap.getTextDescription("reporter.common.Component Type") + ":" + intlmap.getComponentTypeDescription(er_compType));
                }


                selectionDetails.put(intlmap.getTextDescription("reporter.common.Component"), intlmap.getTextDescription("reporter.common.All Components"));
                lst.add(intlmap.getTextDescription("reporter.common.Component") + ":" + intlmap.getTextDescription("reporter.common.All Components"));
            } else {

                if (er_compType != null && er_compType.equalsIgnoreCase("all")) {
                    selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getTextDescription("reporter.common.All Component Type"));
                    lst.add(intlmap.getTextDescription("reporter.common.Component Type") + ":" + intlmap.getTextDescription("reporter.common.All Component Type"));
                } else {
                    selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getComponentTypeDescription(er_compType));
                    lst.add(intlmap.getTextDescription("reporter.common." + er_option) + ":" + intlmap.getComponentTypeDescription(er_compType));
                }

                if (componentList != null && componentList.size() > 0) {
                    String comp = null;
                    String compname = null;
                    String compstr2 = null;
                    for (int i = 0; i < componentList.size(); i++) {
                        comp = (String) componentList.get(i);
                        compname = comp.substring(0, comp.lastIndexOf(":"));
                        if (compstr2 == null) {
                            compstr2 = compname;
                        } else {
                            compstr2 += "," + compname;
                        }

                        if (compstr2.length() > 33) {
                            compstr2 = compstr2.substring(0, 32) + "...";
                            break;
                        }
                    }


                    compstr = compstr2;
                    selectionDetails.put(intlmap.getTextDescription("reporter.common.Components"), compstr);
                    lst.add(intlmap.getTextDescription("reporter.common.Components") +
                            ":" + compstr);
                }

            }
            selectionDetails.put(intlmap.getTextDescription("reporter.common.Time Period"), t_st_hr + ":" + t_st_min + "<span class='font_bold'>  " +
                    intlmap.getTextDescription("reporter.common.to") + " </span> " + t_ed_hr + ":" + t_ed_min);
            lst.add(intlmap.getTextDescription("reporter.common.Time Period") + " - " + t_st_hr + ":" + t_st_min + " "
                    + intlmap.getTextDescription("reporter.common.to") + " " + t_ed_hr + ":" + t_ed_min);


            selectionDetails.put(intlmap.getTextDescription("reporter.common.Timeline"), erd.s_stdate + " "
                    + s_sthr + " " + intlmap.getTextDescription("reporter.common.hrs")
                    + " <span class='font_bold'>"
                    + intlmap.getTextDescription("reporter.common.to")
                    + "</span> " + erd.s_enddate + " "
                    + s_endhr + " " + intlmap.getTextDescription("reporter.common.hrs"));

            lst.add(intlmap.getTextDescription("reporter.common.Timeline")
                    + " - " + erd.s_stdate
                    + " " + s_sthr + " "
                    + intlmap.getTextDescription("reporter.common.hrs") + " "
                    + intlmap.getTextDescription("reporter.common.to") + " " + erd.s_enddate
                    + " " + s_endhr + " "
                    + intlmap.getTextDescription("reporter.common.hrs"));
            long time = 0;

            ArrayList componentRows = new ArrayList();
            if (componentList != null && componentList.size() > 0) {
                String compname = null;

                EgTablesInfo egTableInfo = new EgTablesInfo("manager");

                JSONObject measuresjsJONObject = (JSONObject) JSONSerializer.toJSON(templateIni.getValue(templateFor, (er_compType + ":" + er_criteria) + ":summary"));
                if (componentList.size() > 1) {
                    compOnlyMap = new HashMap();
                    for (int i = 0; i < componentList.size(); i++) {
                        compstr = (String) componentList.get(i);
                        compname = compstr.substring(0, compstr.indexOf(":"));

                        compOnlyMap.put(compname, compname);
                    }
                    componentRows = null;
                } else {
                    compOnlyMap = null;
                    componentRows.addAll(componentList);
                }

                try {
                    getAdapter();
                    ArrayList motors = new ArrayList();

                    String totalMeasureName = (String) measuresjsJONObject.get("total");
                    String activeMeasureName = (String) measuresjsJONObject.get("active");
                    String totalVmeasureName = (String) measuresjsJONObject.get("totalVM");
                    String activevmMeasureName = (String) measuresjsJONObject.get("usedVM");
                    String table = (String) measuresjsJONObject.get("test");

                    ArrayList summaryList = new ArrayList();

                    String wherecond = "INFO='" + "+" + er_cluster + "'";

                    if (timeInterval.equalsIgnoreCase("Days")) {
                        wherecond += " and PERIOD='" + "D" + "'";
                    } else if (timeInterval.equalsIgnoreCase("Months")) {
                        wherecond += " and PERIOD='" + "M" + "'";
                    } else {
                        wherecond += " and PERIOD='" + "Y" + "'";
                    }

                    String totalMeasColumn = dbInfo.getColumnForMeasure(table, totalMeasureName);
                    String activeMeasColumn = dbInfo.getColumnForMeasure(table, activeMeasureName);
                    String totalVMeasColumn = dbInfo.getColumnForMeasure(table, totalVmeasureName);
                    String usedVMeasColumn = dbInfo.getColumnForMeasure(table, activevmMeasureName);
                    String columnStr = null, groupByStr = null, orderByStr = null;

                    groupByStr = "TRGT_HOST,PORT_NO";
                    motors.add("TRGT_HOST");
                    motors.add("PORT_NO");
                    motors.add("avg(" + totalMeasColumn + "_MAX) as " + totalMeasureName + "_MAX");
                    motors.add("avg(" + activeMeasColumn + "_MAX) as " + activeMeasureName + "_MAX");
                    motors.add("avg(" + totalVMeasColumn + "_MAX) as " + totalVmeasureName + "_MAX");
                    motors.add("avg(" + usedVMeasColumn + "_MAX) as " + activevmMeasureName + "_MAX");

                    String query = this.egDb.getReporterDataQuery(componentRows, null, motors, s_start_time, s_end_time, tfrom, tto, weekends, table + "_TREND", wherecond, groupByStr, orderByStr, columnStr);

                    if (logDbQuery) {
                        ErEsxVMutils.logToTempFile((new Date()) + " [" + templateFor + "]  Query Summary : " + query);
                    }
                    long startTime = System.currentTimeMillis();

                    egDb.dbsel(query);
                    if (logDbQuery) {
                        ErEsxVMutils.logToTempFile((new Date()) + " [" + templateFor + "]  Query Summary Time taken   : " + (System.currentTimeMillis() - startTime));
                    }

                    if (((EgDbAdapterR) egDb).rs != null) {
                        while (((EgDbAdapterR) egDb).rs.next()) {
                            String group = ((EgDbAdapterR) egDb).rs.getString("TRGT_HOST");
                            String totalMeasureStr = ((EgDbAdapterR) egDb).rs.getString(totalMeasureName + "_MAX");
                            String actMeasureStr = ((EgDbAdapterR) egDb).rs.getString(activeMeasureName + "_MAX");
                            String vMeasureStr = ((EgDbAdapterR) egDb).rs.getString(totalVmeasureName + "_MAX");
                            String actualVmeasureStr = ((EgDbAdapterR) egDb).rs.getString(activevmMeasureName + "_MAX");

                            if ((compOnlyMap == null || (compOnlyMap != null && compOnlyMap.get(group) != null))) {

                                String port = ((EgDbAdapterR) egDb).rs.getString("PORT_NO");
                                if (!port.equals("NULL")) {
                                    group = group + ":" + port;
                                }

                                HashMap curDataMap = new HashMap();
                                String measureName = totalMeasureName;
                                String unitName = egTableInfo.getUnitForMeasure(table, measureName);
                                double totalMeasureValue = Double.parseDouble(totalMeasureStr);
                                String valStr = erUtils.round(totalMeasureValue, 0);
                                if (valStr.startsWith("-")) {
                                    valStr = "-";
                                }
                                curDataMap.put("disp", intlmap.getMeasureDescription(table, totalMeasureName));
                                if (unitName.equalsIgnoreCase("MB")) {
                                    unitName = "GB";
                                    if (totalMeasureValue > 0) {
                                        valStr = erUtils.round(totalMeasureValue / (1024), 2);
                                    }
                                }
                                curDataMap.put("unit", unitName);
                                curDataMap.put("value", valStr);
                                summaryList.add(curDataMap);

                                curDataMap = new HashMap();
                                totalMeasureValue = Double.parseDouble(actMeasureStr);
                                valStr = erUtils.round(totalMeasureValue, 0);
                                if (valStr.startsWith("-")) {
                                    valStr = "-";
                                }
                                measureName = activeMeasureName;
                                unitName = egTableInfo.getUnitForMeasure(table, measureName);
                                curDataMap.put("disp", intlmap.getMeasureDescription(table, activeMeasureName));
                                if (unitName.equalsIgnoreCase("MB")) {
                                    unitName = "GB";
                                    if (totalMeasureValue > 0) {
                                        valStr = erUtils.round(totalMeasureValue / (1024), 2);
                                    }
                                }
                                curDataMap.put("unit", unitName);
                                curDataMap.put("value", valStr);
                                summaryList.add(curDataMap);

                                curDataMap = new HashMap();
                                measureName = totalVmeasureName;
                                unitName = egTableInfo.getUnitForMeasure(table, measureName);
                                totalMeasureValue = Double.parseDouble(vMeasureStr);
                                valStr = erUtils.round(totalMeasureValue, 0);
                                curDataMap.put("disp", intlmap.getMeasureDescription(table, totalVmeasureName));
                                curDataMap.put("unit", unitName);
                                curDataMap.put("value", valStr);
                                summaryList.add(curDataMap);

                                curDataMap = new HashMap();
                                measureName = activevmMeasureName;
                                unitName = egTableInfo.getUnitForMeasure(table, measureName);
                                totalMeasureValue = Double.parseDouble(actualVmeasureStr);
                                valStr = erUtils.round(totalMeasureValue, 0);
                                curDataMap.put("disp", intlmap.getMeasureDescription(table, activevmMeasureName));
                                curDataMap.put("unit", unitName);
                                curDataMap.put("value", valStr);
                                summaryList.add(curDataMap);
                            }
                        }
                    }

                    JSONObject graphTimeings_jsJSONObject = (JSONObject) JSONSerializer.toJSON(templateIni.getValue(templateFor, (er_compType + ":" + er_criteria) + ":graph"));

                    LinkedHashMap graphMp = new LinkedHashMap();
                    LinkedHashMap groupMap = new LinkedHashMap();

                    HashSet uniqueTimings = new HashSet();

                    ArrayList allAvg_totalList = new ArrayList();
                    ArrayList allAvg_activeList = new ArrayList();
                    ArrayList allAvg_freeList = new ArrayList();
                    ArrayList allAvg_predictList = new ArrayList();

                    table = (String) graphTimeings_jsJSONObject.get("test");
                    ArrayList measuresLst = new ArrayList();

                    totalMeasureName = (String) graphTimeings_jsJSONObject.get("total");
                    activeMeasureName = (String) graphTimeings_jsJSONObject.get("active");
                    String freeMeasureName = (String) graphTimeings_jsJSONObject.get("free");
                    String predict_measureName = (String) graphTimeings_jsJSONObject.get("predictTestMeasure");

                    totalMeasColumn = dbInfo.getColumnForMeasure(table, totalMeasureName);
                    activeMeasColumn = dbInfo.getColumnForMeasure(table, activeMeasureName);
                    String freetMeasColumn = dbInfo.getColumnForMeasure(table, freeMeasureName);
                    String predictColumn = dbInfo.getColumnForMeasure(table, predict_measureName);

                    String displayAcName = egTableInfo.getUnitForMeasure(table, activeMeasureName);
                    String displayFName = egTableInfo.getUnitForMeasure(table, freeMeasureName);

                    String displayPredictUnit = egTableInfo.getUnitForMeasure(table, predict_measureName);
                    String displayTName = egTableInfo.getUnitForMeasure(table, totalMeasureName);

                    String table_name = table + "_TREND";
                    wherecond = "INFO='" + "+" + er_cluster + "'";
                    if (timeInterval.equalsIgnoreCase("Days")) {
                        wherecond += " and PERIOD='" + "DC" + "'";
                    } else if (timeInterval.equalsIgnoreCase("Months")) {
                        wherecond += " and PERIOD='" + "MC" + "'";
                    } else {
                        wherecond += " and PERIOD='" + "YC" + "'";
                    }
                    columnStr = null;
                    orderByStr = "MSMT_TIME asc";
                    measuresLst.add("TRGT_HOST");
                    measuresLst.add("PORT_NO");
                    measuresLst.add("msmt_time");
                    measuresLst.add(activeMeasColumn + "_MAX");
                    measuresLst.add(freetMeasColumn + "_MAX");
                    measuresLst.add(totalMeasColumn + "_MAX");

                    query = this.egDb.getReporterDataQuery(componentRows, null, measuresLst, s_start_time, s_end_time, tfrom, tto, weekends, table_name, wherecond, null, orderByStr, null);

                    if (logDbQuery) {
                        ErEsxVMutils.logToTempFile((new Date()) + " [" + templateFor + "]  Query ROC : " + query);
                    }

                    long st = System.currentTimeMillis();
                    egDb.dbsel(query);

                    if (logDbQuery) {
                        ErEsxVMutils.logToTempFile((new Date()) + " [" + templateFor + "]  Query ROC Time taken   : " + (System.currentTimeMillis() - st));
                    }

                    if (((EgDbAdapterR) egDb).rs != null) {
                        while (((EgDbAdapterR) egDb).rs.next()) {
                            String group = ((EgDbAdapterR) egDb).rs.getString("TRGT_HOST");
                            String compDate = ((EgDbAdapterR) egDb).rs.getString("msmt_time");
                            String actMeasureStr = ((EgDbAdapterR) egDb).rs.getString(activeMeasureName + "_MAX");
                            String freeMeasureStr = ((EgDbAdapterR) egDb).rs.getString(freeMeasureName + "_MAX");

                            String totalMeasureStr = ((EgDbAdapterR) egDb).rs.getString(totalMeasureName + "_MAX");


                            if (((compOnlyMap != null) && (compOnlyMap.get(group) == null))
                                    || totalMeasureStr == null || actMeasureStr == null || freeMeasureStr == null
                                    || (totalMeasureStr.equals("-5.0000") && actMeasureStr.equals("-5.0000") && freeMeasureStr.equals("-5.0000"))) {
                                continue;
                            }

                            String port = ((EgDbAdapterR) egDb).rs.getString("PORT_NO");
                            if (!port.equals("NULL")) {
                                group = group + ":" + port;
                            }

                            uniqueTimings.add(group);

                            String currentGroup = group + "#" + compDate;
                            if (graphMp.get(currentGroup) == null) {
                                HashMap mp = getNewDataMap();
                                mp.put("roc_active", actMeasureStr);
                                mp.put("roc_total", totalMeasureStr);
                                mp.put("roc_free", freeMeasureStr);

                                graphMp.put(currentGroup, mp);
                            } else {
                                HashMap mp = (HashMap) graphMp.get(currentGroup);
                                mp.put("roc_active", actMeasureStr);
                                mp.put("roc_total", totalMeasureStr);
                                mp.put("roc_free", freeMeasureStr);
                            }
                        }

                    }

                    if (graphMp != null && graphMp.size() > 0) {
                        ArrayList avgMeasuresLst = new ArrayList();
                        wherecond = "INFO='" + "+" + er_cluster + "'";
                        if (timeInterval.equalsIgnoreCase("Days")) {
                            wherecond += " and PERIOD='" + "DS" + "'";
                        } else if (timeInterval.equalsIgnoreCase("Months")) {
                            wherecond += " and PERIOD='" + "MS" + "'";
                        } else {
                            wherecond += " and PERIOD='" + "YS" + "'";
                        }
                        columnStr = null;
                        orderByStr = "MSMT_TIME asc";
                        avgMeasuresLst.add("TRGT_HOST");
                        avgMeasuresLst.add("PORT_NO");
                        avgMeasuresLst.add("msmt_time");
                        avgMeasuresLst.add(totalMeasureName + "_MIN");
                        avgMeasuresLst.add(activeMeasureName + "_MIN");
                        avgMeasuresLst.add(freeMeasureName + "_MIN");
                        avgMeasuresLst.add(predict_measureName + "_MIN");


                        query = this.egDb.getReporterDataQuery(componentRows, null, avgMeasuresLst, s_start_time, s_end_time, tfrom, tto, weekends, table_name, wherecond, null, orderByStr, null);


                        if (logDbQuery) {
                            ErEsxVMutils.logToTempFile((new Date()) + " [" + templateFor + "]  Query Avg Val : " + query);
                        }
                        st = System.currentTimeMillis();
                        egDb.dbsel(query);

                        if (logDbQuery) {
                            ErEsxVMutils.logToTempFile((new Date()) + " [" + templateFor + "]  Query Avg Val Time taken   : " + (System.currentTimeMillis() - st));
                        }
                        HashMap groupValMap = new HashMap();
                        if (((EgDbAdapterR) egDb).rs != null) {
                            while (((EgDbAdapterR) egDb).rs.next()) {
                                String group = ((EgDbAdapterR) egDb).rs.getString("TRGT_HOST");
                                String compDate = ((EgDbAdapterR) egDb).rs.getString("msmt_time");

                                String totalMeasureStr = ((EgDbAdapterR) egDb).rs.getString(totalMeasureName + "_MIN");
                                String actMeasureStr = ((EgDbAdapterR) egDb).rs.getString(activeMeasureName + "_MIN");
                                String freeMeasureStr = ((EgDbAdapterR) egDb).rs.getString(freeMeasureName + "_MIN");
                                String predictMeasureStr = ((EgDbAdapterR) egDb).rs.getString(predict_measureName + "_MIN");

                                if (((compOnlyMap != null) && (compOnlyMap.get(group) == null))
                                        || totalMeasureStr == null || actMeasureStr == null || freeMeasureStr == null || predictMeasureStr == null
                                        || (totalMeasureStr.equals("-5.0000") && actMeasureStr.equals("-5.0000") && freeMeasureStr.equals("-5.0000") && predictMeasureStr.equals("-5.0000"))) {
                                    continue;
                                }

                                String port = ((EgDbAdapterR) egDb).rs.getString("PORT_NO");
                                if (!port.equals("NULL")) {
                                    group = group + ":" + port;
                                }
                                uniqueTimings.add(group);

                                if (groupValMap.get(group) == null) {

                                    ArrayList tmpLst1 = new ArrayList();
                                    ArrayList tmpLst2 = new ArrayList();
                                    ArrayList tmpLst3 = new ArrayList();
                                    ArrayList tmpLst4 = new ArrayList();

                                    HashMap tmpMp = new HashMap();

                                    tmpLst1.add(totalMeasureStr);
                                    tmpLst2.add(actMeasureStr);
                                    tmpLst3.add(freeMeasureStr);
                                    tmpLst4.add(predictMeasureStr);

                                    tmpMp.put("total", tmpLst1);
                                    tmpMp.put("active", tmpLst2);
                                    tmpMp.put("free", tmpLst3);
                                    tmpMp.put("predict", tmpLst4);

                                    groupValMap.put(group, tmpMp);
                                } else {
                                    HashMap tmpMp = (HashMap) groupValMap.get(group);

                                    ArrayList tmpLst1 = (ArrayList) tmpMp.get("total");
                                    ArrayList tmpLst2 = (ArrayList) tmpMp.get("active");
                                    ArrayList tmpLst3 = (ArrayList) tmpMp.get("free");
                                    ArrayList tmpLst4 = (ArrayList) tmpMp.get("predict");

                                    tmpLst1.set(0, totalMeasureStr);
                                    tmpLst2.set(0, actMeasureStr);
                                    tmpLst3.set(0, freeMeasureStr);
                                    tmpLst4.set(0, predictMeasureStr);
                                }

                                String currentGroup = group + "#" + compDate;
                                if (graphMp.get(currentGroup) == null) {
                                    HashMap mp = getNewDataMap();

                                    mp.put("avg_total", totalMeasureStr);
                                    mp.put("avg_active", actMeasureStr);
                                    mp.put("avg_free", freeMeasureStr);
                                    mp.put("avg_predict", predictMeasureStr);

                                    graphMp.put(currentGroup, mp);
                                } else {
                                    HashMap mp = (HashMap) graphMp.get(currentGroup);

                                    mp.put("avg_total", totalMeasureStr);
                                    mp.put("avg_active", actMeasureStr);
                                    mp.put("avg_free", freeMeasureStr);
                                    mp.put("avg_predict", predictMeasureStr);
                                }

                            }
                        }

                        if (groupValMap.size() > 0) {
                            Iterator valKeys = groupValMap.keySet().iterator();
                            String group = null;
                            ArrayList tmpLst1, tmpLst2, tmpLst3 = null, tmpLst4 = null;
                            while (valKeys.hasNext()) {
                                group = (String) valKeys.next();
                                HashMap tmpMp = (HashMap) groupValMap.get(group);

                                tmpLst1 = (ArrayList) tmpMp.get("total");
                                tmpLst2 = (ArrayList) tmpMp.get("active");
                                tmpLst3 = (ArrayList) tmpMp.get("free");
                                tmpLst4 = (ArrayList) tmpMp.get("predict");

                                allAvg_totalList.addAll(tmpLst1);
                                allAvg_activeList.addAll(tmpLst2);
                                allAvg_freeList.addAll(tmpLst3);
                                allAvg_predictList.addAll(tmpLst4);
                            }
                        }

                        ArrayList percentileMeasuresLst = new ArrayList();
                        wherecond = "INFO='" + "+" + er_cluster + "'";
                        if (timeInterval.equalsIgnoreCase("Days")) {
                            wherecond += " and PERIOD='" + "D" + "'";
                        } else if (timeInterval.equalsIgnoreCase("Months")) {
                            wherecond += " and PERIOD='" + "M" + "'";
                        } else {
                            wherecond += " and PERIOD='" + "Y" + "'";
                        }
                        columnStr = null;
                        orderByStr = "MSMT_TIME asc";
                        percentileMeasuresLst.add("TRGT_HOST");
                        percentileMeasuresLst.add("PORT_NO");
                        percentileMeasuresLst.add("msmt_time");
                        percentileMeasuresLst.add(totalMeasureName + "_MAX");
                        percentileMeasuresLst.add(activeMeasureName + "_MAX");
                        percentileMeasuresLst.add(freeMeasureName + "_MAX");

                        query = this.egDb.getReporterDataQuery(componentRows, null, percentileMeasuresLst, s_start_time, s_end_time, tfrom, tto, weekends, table_name, wherecond, null, orderByStr, null);


                        if (logDbQuery) {
                            ErEsxVMutils.logToTempFile((new Date()) + " [" + templateFor + "]  Query percentile Val : " + query);
                        }
                        st = System.currentTimeMillis();
                        egDb.dbsel(query);

                        if (logDbQuery) {
                            ErEsxVMutils.logToTempFile((new Date()) + " [" + templateFor + "]  Query percentile Val Time taken   : " + (System.currentTimeMillis() - st));
                        }
                        if (((EgDbAdapterR) egDb).rs != null) {
                            while (((EgDbAdapterR) egDb).rs.next()) {
                                String group = ((EgDbAdapterR) egDb).rs.getString("TRGT_HOST");
                                String compDate = ((EgDbAdapterR) egDb).rs.getString("msmt_time");

                                String totalMeasureStr = ((EgDbAdapterR) egDb).rs.getString(totalMeasureName + "_MAX");
                                String actMeasureStr = ((EgDbAdapterR) egDb).rs.getString(activeMeasureName + "_MAX");
                                String freeMeasureStr = ((EgDbAdapterR) egDb).rs.getString(freeMeasureName + "_MAX");


                                if (((compOnlyMap != null) && (compOnlyMap.get(group) == null))
                                        || totalMeasureStr == null || actMeasureStr == null || freeMeasureStr == null
                                        || (totalMeasureStr.equals("-5.0000") && actMeasureStr.equals("-5.0000") && freeMeasureStr.equals("-5.0000"))) {
                                    continue;
                                }

                                String port = ((EgDbAdapterR) egDb).rs.getString("PORT_NO");
                                if (!port.equals("NULL")) {
                                    group = group + ":" + port;
                                }

                                uniqueTimings.add(group);

                                String currentGroup = group + "#" + compDate;
                                if (graphMp.get(currentGroup) == null) {
                                    HashMap mp = getNewDataMap();

                                    mp.put("percent_total", totalMeasureStr);
                                    mp.put("percent_active", actMeasureStr);
                                    mp.put("percent_free", freeMeasureStr);

                                    graphMp.put(currentGroup, mp);
                                } else {
                                    HashMap mp = (HashMap) graphMp.get(currentGroup);
                                    mp.put("percent_total", totalMeasureStr);
                                    mp.put("percent_active", actMeasureStr);
                                    mp.put("percent_free", freeMeasureStr);
                                }

                            }
                        }

                        resultMap = new HashMap();
                        resultMap.put("summaryList", summaryList);

                        Iterator keys = graphMp.keySet().iterator();
                        String key = null;
                        while (keys.hasNext()) {
                            key = (String) keys.next();
                            HashMap curMp = (HashMap) graphMp.get(key);
                            String groupval = key.substring(0, key.indexOf("#"));
                            curMp.put("time", key.substring(key.indexOf("#") + 1));
                            if (groupMap.get(groupval) == null) {
                                ArrayList tmpMp = new ArrayList();
                                tmpMp.add(curMp);

                                groupMap.put(groupval, tmpMp);
                            } else {
                                ArrayList tmpMp = (ArrayList) groupMap.get(groupval);
                                tmpMp.add(curMp);

                                groupMap.put(groupval, tmpMp);
                            }
                        }

                        String dateKey = null;

                        ArrayList graphValues = null;


                        Iterator itr = groupMap.keySet().iterator();
                        key = null;
                        SimpleDateFormat db_df = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat dfmt = new SimpleDateFormat(userFormat);

                        Vector summaryHdrVec = new Vector();
                        List detailsLst = new LinkedList();

                        String totalMeasureDisp = intlmap.getMeasureDescription(table, totalMeasureName);
                        String freetMeasureDisp = intlmap.getMeasureDescription(table, freeMeasureName);
                        String predictMeasureDisp = intlmap.getMeasureDescription(table, predict_measureName);
                        String activeMeasureDisp = intlmap.getMeasureDescription(table, activeMeasureName);

                        while (itr.hasNext()) {
                            key = (String) itr.next();
                            graphValues = (ArrayList) groupMap.get(key);

                            ArrayList gridList = new ArrayList();
                            ArrayList rocActiveList = new ArrayList();

                            List xAxisValues = new ArrayList();
                            List yAxisValues = new ArrayList();

                            TreeSet uniqDates = new TreeSet();
                            TreeMap uniqDatesMap = new TreeMap();
                            TreeMap uniqDatesPredictVal = new TreeMap();

                            minY = -9999;
                            maxY = -9999;

                            boolean isFirst = true;

                            Collections.sort(graphValues, new Comparator() {
                                public int compare(Object o1, Object o2) {
                                    HashMap row1 = (HashMap) o1;
                                    HashMap row2 = (HashMap) o2;
                                    String randDateStr1 = (String) row1.get("time");
                                    String randDateStr2 = (String) row2.get("time");
                                    if (randDateStr1.indexOf(" ") > -1) {
                                        randDateStr1 = randDateStr1.substring(0, randDateStr1.lastIndexOf(" "));
                                    }
                                    if (randDateStr2.indexOf(" ") > -1) {
                                        randDateStr2 = randDateStr2.substring(0, randDateStr2.lastIndexOf(" "));
                                    }
                                    try {
                                        Date randDate = db_df.parse(randDateStr1);
                                        Date ring = db_df.parse(randDateStr2);

                                        long val1 = randDate.getTime();
                                        long val2 = ring.getTime();
                                        if (val1 == val2) {
                                            return 0;
                                        } else if (val1 <= val2) {
                                            return -1;
                                        } else {
                                            return 1;
                                        }

                                    } catch (Exception e) {
                                        return 0;
                                    }
                                }
                            });
                            for (int i = 0; i < graphValues.size(); i++) {
                                HashMap mp = (HashMap) graphValues.get(i);

                                String val = null;
                                ArrayList cur_entry = new ArrayList();
                                dateKey = (String) mp.get("time");
                                if (dateKey.indexOf(" ") > -1) {
                                    dateKey = dateKey.substring(0, dateKey.lastIndexOf(" "));
                                }
                                Date dt = db_df.parse(dateKey);
                                time = dt.getTime();
                                mp.put("time", dfmt.format(time));
                                mp.put("timeLong", time + "");

                                cur_entry.add(dfmt.format(time));
                                detailsLst.add(dfmt.format(time));

                                val = (String) mp.get("avg_" + "total");
                                if (val != null && !val.startsWith("-")) {
                                    if (displayTName.equalsIgnoreCase("MB")) {
                                        val = erUtils.round((Double.parseDouble(val) / 1024), 2);
                                    } else {
                                        val = erUtils.round(Double.parseDouble(val), 2);
                                    }

                                    cur_entry.add(val);
                                    detailsLst.add(val);
                                } else {
                                    cur_entry.add("-");
                                    detailsLst.add("-");
                                }
                                String avgVal = val;

                                val = (String) mp.get("percent_" + "total");
                                if (val != null && !val.startsWith("-")) {
                                    if (displayTName.equalsIgnoreCase("MB")) {
                                        val = erUtils.round((Double.parseDouble(val) / 1024), 2);
                                    } else {
                                        val = erUtils.round(Double.parseDouble(val), 2);
                                    }

                                    cur_entry.add(val);
                                    detailsLst.add(val);
                                } else {
                                    cur_entry.add("-");
                                    detailsLst.add("-");
                                }

                                val = (String) mp.get("roc_" + "total");
                                if (val == null || val.equals("-")) {
                                    cur_entry.add("-");
                                    detailsLst.add("-");
                                } else {
                                    val = erUtils.round(Double.parseDouble(val), 2);
                                    cur_entry.add(val);
                                    detailsLst.add(val);
                                }

                                val = (String) mp.get("avg_" + "free");
                                if (val != null && !val.startsWith("-")) {
                                    if (displayFName.equalsIgnoreCase("MB")) {
                                        val = erUtils.round((Double.parseDouble(val) / 1024), 2);
                                    } else {
                                        val = erUtils.round(Double.parseDouble(val), 2);
                                    }
                                    cur_entry.add(val);
                                    detailsLst.add(val);
                                } else {
                                    cur_entry.add("-");
                                    detailsLst.add("-");
                                }

                                val = (String) mp.get("avg_" + "predict");
                                String predictAvgValStr = "-";
                                if (val != null && !val.startsWith("-")) {
                                    predictAvgValStr = erUtils.round(Double.parseDouble(val), 2);
                                }

                                val = (String) mp.get("percent_" + "free");
                                if (val != null && !val.startsWith("-")) {
                                    if (displayFName.equalsIgnoreCase("MB")) {
                                        val = erUtils.round((Double.parseDouble(val) / 1024), 2);
                                    } else {
                                        val = erUtils.round(Double.parseDouble(val), 2);
                                    }
                                    cur_entry.add(val);
                                    detailsLst.add(val);
                                } else {
                                    cur_entry.add("-");
                                    detailsLst.add("-");
                                }

                                val = (String) mp.get("roc_" + "free");
                                if (val == null || val.equals("-")) {
                                    cur_entry.add("-");
                                    detailsLst.add("-");
                                } else {
                                    val = erUtils.round(Double.parseDouble(val), 2);
                                    cur_entry.add(val);
                                    detailsLst.add(val);
                                }

                                val = (String) mp.get("avg_" + "active");
                                if (val != null && !val.startsWith("-")) {
                                    if (displayAcName.equalsIgnoreCase("MB")) {
                                        val = erUtils.round((Double.parseDouble(val) / 1024), 2);
                                    } else {
                                        val = erUtils.round(Double.parseDouble(val), 2);
                                    }

                                    cur_entry.add(val);
                                    detailsLst.add(val);
                                } else {
                                    cur_entry.add("-");
                                    detailsLst.add("-");
                                }
                                val = (String) mp.get("percent_" + "active");
                                if (val != null && !val.startsWith("-")) {
                                    if (displayAcName.equalsIgnoreCase("MB")) {
                                        val = erUtils.round((Double.parseDouble(val) / 1024), 2);
                                    } else {
                                        val = erUtils.round(Double.parseDouble(val), 2);
                                    }

                                    cur_entry.add(val);
                                    detailsLst.add(val);

                                } else {
                                    cur_entry.add("-");
                                    detailsLst.add("-");
                                }

                                val = (String) mp.get("roc_" + "active");
                                if (val == null || val.equals("-")) {
                                    cur_entry.add("-");
                                    detailsLst.add("-");
                                } else {

                                    rocActiveList.add(val);
                                    val = erUtils.round(Double.parseDouble(val), 2);
                                    cur_entry.add(val);
                                    detailsLst.add(val);

                                }


                                if (!predictAvgValStr.startsWith("-")) {
                                    uniqDatesPredictVal.put(dt.getTime(), predictAvgValStr + "#" + avgVal);
                                }
                                gridList.add(cur_entry);

                                if (predictAvgValStr != null && !predictAvgValStr.equals("-")) {
                                    double dateVal = (double) (dt.getTime());
                                    long timeInLongs = dt.getTime();

                                    xAxisValues.add(new Double(dateVal));
                                    uniqDates.add(new Long(timeInLongs));

                                    double dx = Double.parseDouble(predictAvgValStr);
                                    yAxisValues.add(new Double(dx));

                                    uniqDatesMap.put(timeInLongs, new Double(dx));

                                    if (isFirst == false) {
                                        if (minY > dx) {
                                            minY = dx;
                                        }
                                        if (maxY < dx) {
                                            maxY = dx;
                                        }
                                    } else {
                                        minY = dx;
                                        maxY = dx;
                                        isFirst = false;
                                    }
                                }

                            }

                            HashMap chartValues = new HashMap();

                            HashMap tmpMap = getAvgChart(graphValues, totalMeasureDisp, freetMeasureDisp, activeMeasureDisp, displayAcName);
                            System.out.println("isForeCasting   " + isForeCasting);
                            if (isForeCasting) {
                                ForecastingModel forecastModel = getCurveFittingModel(xAxisValues, yAxisValues, uniqDates, uniqDatesMap);

                                predict(xAxisValues, forecastModel, resultMap);
                                chartValues.putAll(getForeCastingChart(forecastModel, uniqDatesPredictVal, key, displayPredictUnit, predictMeasureDisp));

                            }
                            resultMap.put("avgChartMp", tmpMap);
                            resultMap.put("remarksAndChart", chartValues);
                            resultMap.put("gridData", gridList);

                        }
                        if (displayTName.equalsIgnoreCase("MB")) {
                            displayTName = "GB";
                        }
                        if (displayFName.equalsIgnoreCase("MB")) {
                            displayFName = "GB";
                        }
                        if (displayAcName.equalsIgnoreCase("MB")) {
                            displayAcName = "GB";
                        }

                        ArrayList subHdrLst = new ArrayList();
                        subHdrLst.add("Avg");
                        subHdrLst.add("95 th");
                        subHdrLst.add("ROC");

                        LinkedHashMap headerMap = new LinkedHashMap();
                        headerMap.put("days", intlmap.getTextDescription("reporter.common.Days"));
                        headerMap.put(totalMeasureDisp + " - " + displayTName, subHdrLst);
                        headerMap.put(freetMeasureDisp + " - " + displayFName, subHdrLst);
                        headerMap.put(activeMeasureDisp + " - " + displayAcName, subHdrLst);

                        summaryHdrVec.add(intlmap.getTextDescription("reporter.common.Days"));
                        int subHdrSize = subHdrLst.size();
                        for (int i = 0; i < subHdrSize; i++) {
                            summaryHdrVec.add(totalMeasureDisp + " - " + displayTName + "-" + subHdrLst.get(i));
                        }
                        for (int i = 0; i < subHdrSize; i++) {
                            summaryHdrVec.add(freetMeasureDisp + " - " + displayFName + "-" + subHdrLst.get(i));
                        }
                        for (int i = 0; i < subHdrSize; i++) {
                            summaryHdrVec.add(activeMeasureDisp + " - " + displayAcName + "-" + subHdrLst.get(i));
                        }

                        resultMap.put("gridColumn", headerMap);


                        String reportName = intlmap.getTextDescription("reporter.common.Details");
                        htt = new Hashtable();
                        Hashtable addTable = new Hashtable();
                        addTable.put(summaryHdrVec, detailsLst);
                        htt.put(reportName, addTable);

                        lst.add(htt);
                    }

                    if (resultMap != null && resultMap.size() > 0) {
                        resultMap.put("selectionDetails", selectionDetails);
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                } finally {
                    releaseAdapter();
                }

                if (resultMap == null || resultMap.size() == 0) {
                    lst.add("No Measure Available");
                }

            } else {
                lst.add("No Measure Available");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private HashMap getAvgChart(ArrayList graphValues, String totalName,
                                String freeName, String activeName, String displayAcName) {
        long dividValue = 1;
        if (displayAcName.equalsIgnoreCase("MB")) {
            displayAcName = "GB";
            dividValue = 1024;
        }

        HashMap chartValues = new HashMap();
        ArrayList dataseries = new ArrayList();
        ArrayList showLegends = new ArrayList();
        ArrayList activeList = new ArrayList();
        ArrayList freeList = new ArrayList();
        ArrayList totalList = new ArrayList();

        ArrayList activeData = new ArrayList();
        ArrayList freeData = new ArrayList();
        ArrayList totalData = new ArrayList();

        String dateStr = null;
        HashMap tmpMp = null;
        String val = null;
        long upperLimit = 0;
        long lowerLimit = 0;
        for (int i = 0; i < graphValues.size(); i++) {
            tmpMp = (HashMap) graphValues.get(i);
            val = null;
            dateStr = (String) tmpMp.get("timeLong");

            long time_long = Long.parseLong(dateStr);

            val = (String) tmpMp.get("avg_" + "active");
            if (upperLimit < time_long) {
                upperLimit = time_long;
            }
            if (lowerLimit == 0 || lowerLimit > time_long) {
                lowerLimit = time_long;
            }

            if (val == null || val.startsWith("-")) {
            } else {
                val = erUtils.round((Double.parseDouble(val) / dividValue), 2);
                activeList.add(val);
                ArrayList innerEntry = new ArrayList();
                innerEntry.add(time_long);
                innerEntry.add(Double.parseDouble(val));
                activeData.add(innerEntry);
            }

            val = (String) tmpMp.get("avg_" + "free");

            if (val == null || val.startsWith("-")) {
            } else {
                val = erUtils.round((Double.parseDouble(val) / dividValue), 2);
                freeList.add(val);
                ArrayList innerEntry = new ArrayList();
                innerEntry.add(time_long);
                innerEntry.add(Double.parseDouble(val));
                freeData.add(innerEntry);
            }

            val = (String) tmpMp.get("avg_" + "total");

            if (val == null || val.startsWith("-")) {
            } else {
                val = erUtils.round((Double.parseDouble(val) / dividValue), 2);
                totalList.add(val);
                ArrayList innerEntry = new ArrayList();
                innerEntry.add(time_long);
                innerEntry.add(Double.parseDouble(val));
                totalData.add(innerEntry);
            }

        }
        HashMap curHash = new HashMap();
        curHash.put("name", activeName);
        curHash.put("color", colorAry[0]);
        curHash.put("data", activeData);
        dataseries.add(curHash);

        showLegends = new ArrayList();
        showLegends.add(activeName);
        showLegends.add(colorAry[0]);

        showLegends.add(erUtils.calculateAvg(activeList, true));
        showLegends.add(erUtils.getMaximum(activeList, true));
        showLegends.add(erUtils.getMinimum(activeList, true));


        curHash = new HashMap();
        curHash.put("name", freeName);
        curHash.put("color", colorAry[1]);
        curHash.put("data", freeData);
        dataseries.add(curHash);

        showLegends.add(freeName);
        showLegends.add(colorAry[1]);

        showLegends.add(erUtils.calculateAvg(freeList));
        showLegends.add(erUtils.getMaximum(freeList));
        showLegends.add(erUtils.getMinimum(freeList));

        curHash = new HashMap();
        curHash.put("name", totalName);
        curHash.put("color", colorAry[2]);
        curHash.put("data", totalData);
        dataseries.add(curHash);

        showLegends.add(totalName);
        showLegends.add(colorAry[2]);

        showLegends.add(erUtils.calculateAvg(totalList));
        showLegends.add(erUtils.getMaximum(totalList));
        showLegends.add(erUtils.getMinimum(totalList));

        String userTimeFormat = "";
        if (timeInterval.equalsIgnoreCase("Days")) {
            if (userFormat.endsWith("yy") || userFormat.endsWith("YY") || userFormat.endsWith("yyyy") || userFormat.endsWith("YYYY")) {
                userTimeFormat = userFormat.substring(0, userFormat.indexOf("y") - 1);
                if (userTimeFormat.lastIndexOf(",") > -1) {
                    userTimeFormat = userTimeFormat.substring(0, userTimeFormat.length() - 1);
                }
            } else {
                if (userFormat.startsWith("yy") || userFormat.startsWith("YY") || userFormat.startsWith("yyyy") || userFormat.startsWith("YYYY")) {
                    userTimeFormat = userFormat.substring(userFormat.lastIndexOf("y") + 2, userFormat.length());
                }
            }
        } else if (timeInterval.equalsIgnoreCase("Months")) {

            if (userFormat.endsWith("d") || userFormat.endsWith("dd")) {
                userTimeFormat = userFormat.substring(0, userFormat.indexOf("d") - 1);
            } else {
                if (userFormat.startsWith("dd") || userFormat.startsWith("d")) {
                    userTimeFormat = userFormat.substring(userFormat.lastIndexOf("d") + 2);
                } else {
                    String tmpval = userFormat.replaceAll("d", "");
                    tmpval = tmpval.replaceAll("--", "");
                    tmpval = tmpval.replaceAll("//\t", "");
                    tmpval = tmpval.replaceAll(" ,", ",");
                    userTimeFormat = tmpval;
                }
            }
        }

        chartValues.put("TimeFormatOut", userTimeFormat);
        chartValues.put("lowerLimit", lowerLimit + "");
        chartValues.put("timezoneOffsetValue", timezoneOffsetValue);
        chartValues.put("higherLimit", upperLimit + "");

        chartValues.put("yLabel", displayAcName);
        chartValues.put("xLabel", userTimeFormat);
        chartValues.put("timeScale", "30");
        chartValues.put("fontName", "Lucida Grande");
        chartValues.put("legendFontSize", "11");
        chartValues.put("labelFontSize", "10");
        chartValues.put("LineWidth", "2");

        chartValues.put("LegendPosition", "top");

        chartValues.put("showdisconnectedline", "Yes");


        chartValues.put("ShowLegendInBottom", "true");

        chartValues.put("showLegends", "false");

        chartValues.put("ShowLegendinTableFormatforUI", "yes");
        chartValues.put("DataSet", dataseries);

        chartValues.put("ShowLegendinTableFormatforUIData", showLegends);

        if (timeInterval.equalsIgnoreCase("Days")) {
            chartValues.put("title", er_criteria + " - Daywise Trend");
        } else if (timeInterval.equalsIgnoreCase("Months")) {
            chartValues.put("title", er_criteria + " - Monthwise Trend");
        } else {
            chartValues.put("title", er_criteria + " - Yearwise Trend");
        }

        return chartValues;


    }

    private HashMap getRemarksAndChart(String key, ArrayList rocList, TreeMap uniqDatesPredictVal, String displayUnit, String predictMeasureDisp) {
        HashMap chartValues = new HashMap();
        chartValues.put("remarks", "-");
        if (displayUnit.equalsIgnoreCase("MB")) {
            displayUnit = "GB";
        }
        try {
            String title = predictMeasureDisp + " - " + key + ":Predicted Value";

            HashMap graphMap = new HashMap();

            Iterator itr = uniqDatesPredictVal.keySet().iterator();

            long upperLimit = 0;
            long lowerLimit = 0;

            ArrayList dataseries = new ArrayList();
            ArrayList showLegends = new ArrayList();
            HashMap outer = null;


            ArrayList actualLst = new ArrayList();

            ArrayList actualData = new ArrayList();

            String lastValue = null;
            long key_long = 0;

            outer = new HashMap();
            outer.put("name", intlmap.getTextDescription("reporter.common.Actual Value"));
            outer.put("color", actualColor);

            while (itr.hasNext()) {
                key_long = Long.parseLong(itr.next() + "");

                String stringValue = (String) uniqDatesPredictVal.get(key_long);
                upperLimit = key_long;
                if (lowerLimit == 0) {
                    lowerLimit = key_long;
                }
                lastValue = stringValue;
                ArrayList innerEntry = new ArrayList();

                innerEntry.add(key_long);
                String actualVal = stringValue.substring(0, stringValue.indexOf("#"));
                innerEntry.add(Double.parseDouble(actualVal));
                actualData.add(innerEntry);
                actualLst.add(actualVal);
            }
            outer.put("data", actualData);
            dataseries.add(outer);

            showLegends.add(intlmap.getTextDescription("reporter.common.Actual Value"));
            showLegends.add(actualColor);

            showLegends.add(erUtils.calculateAvg(actualLst));
            showLegends.add(erUtils.getMaximum(actualLst));
            showLegends.add(erUtils.getMinimum(actualLst));

            // the last value holds "current#total"
            String currentVal = lastValue.substring(0, lastValue.indexOf("#"));
            String totalVal = lastValue.substring(lastValue.indexOf("#") + 1);

            System.out.println("totalValStr  " + totalVal);
            System.out.println("thresholdPer  " + thresholdPer);
            double val_95 = Double.parseDouble(totalVal) * (thresholdPer / 100);
            System.out.println("totalValStr 95%  " + val_95);
            double dx = Double.parseDouble(currentVal);

            System.out.println("currentVal   " + dx);
            System.out.println("rocLst  " + rocList);
            int retVal = -1;

            double rocVal = 0;
            if (rocList.size() > 0) {
                String tempStr = erUtils.calculateAvg(rocList, true);
                System.out.println("rocStr  " + tempStr);
                rocVal = Double.parseDouble(tempStr);

                if (rocVal > 0) {
                    // number of intervals until the threshold is reached at this rate of change
                    retVal = (int) Math.ceil((Math.log(val_95 / dx)) / Math.log(1 + (rocVal / 100)));
                }
            }

            if (rocVal > 0) {
                ArrayList predictValues = new ArrayList();
                int samples = 42;
                String predictSample = templateIni.getValue(templateFor, "predictSamples_" + timeInterval);
                try {
                    samples = Integer.parseInt(predictSample);
                } catch (Exception e) {
                }
                if (samples > retVal) {
                    samples = retVal;
                }

                outer = new HashMap();
                outer.put("name", intlmap.getTextDescription("reporter.common.Predicted Value"));
                outer.put("color", predictColor);

                ArrayList predictdataValues = new ArrayList();

                for (int i = 0; i < samples; i++) {
                    key_long = key_long + sampleVariation;
                    ArrayList innerEntry = new ArrayList();
                    dx = dx + (dx * rocVal / 100);

                    innerEntry.add(new Long(key_long));
                    innerEntry.add(Double.parseDouble(erUtils.round(dx, 2)));

                    predictdataValues.add(innerEntry);

                    predictValues.add(dx + "");

                }
                outer.put("data", predictdataValues);

                dataseries.add(outer);

                showLegends.add(intlmap.getTextDescription("reporter.common.Predicted Value"));
                showLegends.add(predictColor);

                showLegends.add(erUtils.calculateAvg(predictValues));
                showLegends.add(erUtils.getMaximum(predictValues));
                showLegends.add(erUtils.getMinimum(predictValues));
            }
            serverWisePredictionLst.add(key + "#" + retVal);

            if (retVal > 0) {
                if (timeInterval.equalsIgnoreCase("Days")) {
                    chartValues.put("remarks", retVal + " " + intlmap.getTextDescription("common.reporter.Days"));
                } else if (timeInterval.equalsIgnoreCase("Months")) {
                    chartValues.put("remarks", retVal + " " + intlmap.getTextDescription("common.reporter.Months"));
                } else {
                    chartValues.put("remarks", retVal + " " + intlmap.getTextDescription("common.reporter.Years"));
                }
            } else {
                chartValues.put("remarks", "-");
            }
            String userTimeFormat = "";
            if (timeInterval.equalsIgnoreCase("Days")) {
                if (userFormat.endsWith("yy") || userFormat.endsWith("YY") || userFormat.endsWith("yyyy") || userFormat.endsWith("YYYY")) {
                    userTimeFormat = userFormat.substring(0, userFormat.indexOf("y") - 1);
                    if (userTimeFormat.lastIndexOf(",") > -1) {
                        userTimeFormat = userTimeFormat.substring(0, userTimeFormat.length() - 1);
                    }
                } else {
                    if (userFormat.startsWith("yy") || userFormat.startsWith("YY") || userFormat.startsWith("yyyy") || userFormat.startsWith("YYYY")) {
                        userTimeFormat = userFormat.substring(userFormat.lastIndexOf("y") + 2, userFormat.length());
                    }
                }
            } else if (timeInterval.equalsIgnoreCase("Months")) {

                if (userFormat.endsWith("d") || userFormat.endsWith("dd")) {
                    userTimeFormat = userFormat.substring(0, userFormat.indexOf("d") - 1);
                } else {
                    if (userFormat.startsWith("dd") || userFormat.startsWith("d")) {
                        userTimeFormat = userFormat.substring(userFormat.lastIndexOf("d") + 2);
                    } else {
                        String tmpval = userFormat.replaceAll("d", "");
                        tmpval = tmpval.replaceAll("--", "");
                        tmpval = tmpval.replaceAll("//\t", "");
                        tmpval = tmpval.replaceAll(" ,", ",");
                        userTimeFormat = tmpval;
                    }
                }
            }

            graphMap.put("TimeFormatOut", userTimeFormat);
            graphMap.put("lowerLimit", lowerLimit + "");
            graphMap.put("timezoneOffsetValue", timezoneOffsetValue);
            graphMap.put("higherLimit", upperLimit + "");

            graphMap.put("yLabel", displayUnit);
            graphMap.put("xLabel", userTimeFormat);
            graphMap.put("timeScale", "30");
            graphMap.put("fontName", "Lucida Grande");
            graphMap.put("legendFontSize", "11");
            graphMap.put("labelFontSize", "10");
            graphMap.put("LineWidth", "2");

            graphMap.put("LegendPosition", "top");

            graphMap.put("showdisconnectedline", "Yes");


            graphMap.put("ShowLegendInBottom", "true");

            graphMap.put("showLegends", "false");

            graphMap.put("ShowLegendinTableFormatforUI", "yes");
            graphMap.put("DataSet", dataseries);

            graphMap.put("ShowLegendinTableFormatforUIData", showLegends);

            graphMap.put("title", title);

            chartValues.put("grapMp", graphMap);
            chartValues.put("grap", "Graph");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return chartValues;
    }

    private HashMap getForeCastingChart(ForecastingModel forecastModel, TreeMap uniqDatesPredictVal, String key, String displayUnit, String predictMeasureDisp) {
        HashMap graphMap = new HashMap();
        try {

            if (displayUnit.equalsIgnoreCase("MB")) {
                displayUnit = "GB";
            }


            String title = predictMeasureDisp + " - " + key + ":Predicted Value";

            HashMap chartValues = new HashMap();
            Iterator itr = uniqDatesPredictVal.keySet().iterator();

            long upperLimit = 0;
            long lowerLimit = 0;

            ArrayList dataseries = new ArrayList();
            ArrayList showLegends = new ArrayList();
            HashMap outer = null;


            ArrayList actualLst = new ArrayList();

            ArrayList actualData = new ArrayList();

            String lastValue = null;
            long key_long = 0;

            outer = new HashMap();
            outer.put("name", intlmap.getTextDescription("reporter.common.Actual Value"));
            outer.put("color", actualColor);

            while (itr.hasNext()) {
                key_long = Long.parseLong(itr.next() + "");

                String stringValue = (String) uniqDatesPredictVal.get(key_long);
                upperLimit = key_long;
                if (lowerLimit == 0) {
                    lowerLimit = key_long;
                }
                lastValue = stringValue;
                ArrayList innerEntry = new ArrayList();


                innerEntry.add(key_long);
                String actualVal = stringValue.substring(0, stringValue.indexOf("#"));
                innerEntry.add(Double.parseDouble(actualVal));
                actualData.add(innerEntry);
                actualLst.add(actualVal);

            }
            outer.put("data", actualData);
            dataseries.add(outer);

            showLegends.add(intlmap.getTextDescription("reporter.common.Actual Value"));
            showLegends.add(actualColor);

            showLegends.add(erUtils.calculateAvg(actualLst));
            showLegends.add(erUtils.getMaximum(actualLst));
            showLegends.add(erUtils.getMinimum(actualLst));

            // the last value holds "current#total"
            String currentVal = lastValue.substring(0, lastValue.indexOf("#"));
            String totalVal = lastValue.substring(lastValue.indexOf("#") + 1);

            System.out.println("totalValStr  " + totalVal);
            System.out.println("thresholdPer  " + thresholdPer);
            double val_95 = Double.parseDouble(totalVal) * (thresholdPer / 100);
            System.out.println("totalValStr 95%  " + val_95);
            double dx = Double.parseDouble(currentVal);
            System.out.println("currentVal   " + dx);


            double predictX[] = (double[]) resultMap.get("PREDICT_X");
            double predictY[] = (double[]) resultMap.get("PREDICT_Y");
            for (int i = 0; i < predictX.length; i++) {
            }
            if (resultMap.get("PREDICT_X") != null) {
                outer = new HashMap();
                ArrayList predictValues = new ArrayList();
                outer.put("name", intlmap.getTextDescription("reporter.common.Predicted Value"));
                outer.put("color", predictColor);

                double predictedVal = 0;
                ArrayList predictdataValues = new ArrayList();
                for (int i = 0; i < predictX.length; i++) {
                    key_long = (long) predictX[i];

                    ArrayList innerEntry = new ArrayList();
                    predictedVal = Double.parseDouble(predictY[i] + "");
                    innerEntry.add(key_long);
                    innerEntry.add(Double.parseDouble(erUtils.round(predictedVal, 2)));

                    predictdataValues.add(innerEntry);


                    predictValues.add(predictedVal + "");

                }
                outer.put("data", predictdataValues);


                dataseries.add(outer);

                showLegends.add(intlmap.getTextDescription("reporter.common.Predicted Value"));
                showLegends.add(predictColor);

                showLegends.add(erUtils.calculateAvg(predictValues));
                showLegends.add(erUtils.getMaximum(predictValues));
                showLegends.add(erUtils.getMinimum(predictValues));
            }
            String userTimeFormat = "";
            if (timeInterval.equalsIgnoreCase("Days")) {
                if (userFormat.endsWith("yy") || userFormat.endsWith("YY") || userFormat.endsWith("yyyy") || userFormat.endsWith("YYYY")) {
                    userTimeFormat = userFormat.substring(0, userFormat.indexOf("y") - 1);
                    if (userTimeFormat.lastIndexOf(",") > -1) {
                        userTimeFormat = userTimeFormat.substring(0, userTimeFormat.length() - 1);
                    }
                } else {
                    if (userFormat.startsWith("yy") || userFormat.startsWith("YY") || userFormat.startsWith("yyyy") || userFormat.startsWith("YYYY")) {
                        userTimeFormat = userFormat.substring(userFormat.lastIndexOf("y") + 2, userFormat.length());
                    }
                }
            } else if (timeInterval.equalsIgnoreCase("Months")) {

                if (userFormat.endsWith("d") || userFormat.endsWith("dd")) {
                    userTimeFormat = userFormat.substring(0, userFormat.indexOf("d") - 1);
                } else {
                    if (userFormat.startsWith("dd") || userFormat.startsWith("d")) {
                        userTimeFormat = userFormat.substring(userFormat.lastIndexOf("d") + 2);
                    } else {
                        String tmpval = userFormat.replaceAll("d", "");
                        tmpval = tmpval.replaceAll("--", "");
                        tmpval = tmpval.replaceAll("//\t", "");
                        tmpval = tmpval.replaceAll(" ,", ",");
                        userTimeFormat = tmpval;
                    }
                }
            }

            chartValues.put("TimeFormatOut", userTimeFormat);
            chartValues.put("lowerLimit", lowerLimit + "");
            chartValues.put("timezoneOffsetValue", timezoneOffsetValue);
            chartValues.put("higherLimit", upperLimit + "");

            chartValues.put("yLabel", displayUnit);
            chartValues.put("xLabel", userTimeFormat);
            chartValues.put("timeScale", "30");
            chartValues.put("fontName", "Lucida Grande");
            chartValues.put("legendFontSize", "11");
            chartValues.put("labelFontSize", "10");
            chartValues.put("LineWidth", "2");

            chartValues.put("LegendPosition", "top");

            chartValues.put("showdisconnectedline", "Yes");


            chartValues.put("ShowLegendInBottom", "true");

            chartValues.put("showLegends", "false");

            chartValues.put("ShowLegendinTableFormatforUI", "yes");
            chartValues.put("DataSet", dataseries);

            chartValues.put("ShowLegendinTableFormatforUIData", showLegends);

            chartValues.put("title", title);

            graphMap.put("grapMp", chartValues);
            graphMap.put("grap", "Graph");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return graphMap;
    }

    private HashMap getNewDataMap() {
        HashMap mp = new HashMap();
        mp.put("roc_active", "-");
        mp.put("roc_free", "-");
        mp.put("roc_total", "-");

        mp.put("avg_active", "-");
        mp.put("avg_free", "-");
        mp.put("avg_total", "-");

        mp.put("percent_free", "-");
        mp.put("percent_active", "-");
        mp.put("percent_total", "-");
        return mp;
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

    private ForecastingModel getCurveFittingModel(List predictX, List predictY, TreeSet uniqDates, TreeMap uniqDatesMap) {
        ForecastingModel forecaster = null;
        double length = predictX.size();
        DataSet dataSet = new DataSet();
        double y = 0;
        Iterator itr = uniqDates.iterator();
        while (itr.hasNext()) {
            Long key = (Long) itr.next();

            double x = key.doubleValue();
            y = ((Double) uniqDatesMap.get(key)).doubleValue();
            // the independent value is the time in minutes
            Observation observation = new Observation(y);
            observation.setIndependentValue("date", (long) (x / (1000 * 60)));
            dataSet.add(observation);
        }

        if (computation.equalsIgnoreCase("Best Fit")) {
            forecaster = Forecaster.getBestForecast(dataSet);
            forecaster.init(dataSet);

        } else if (computation.equalsIgnoreCase("Single Variable Regression")) {
            forecaster = new RegressionModel(dataSet.getIndependentVariables()[0]);
            forecaster.init(dataSet);

        } else if (computation.equalsIgnoreCase("Single Variable Polynomial Regression")) {
            int order = 10;
            if (dataSet.size() / 2 < order) {
                order = dataSet.size() / 2;
            }
            forecaster = new PolynomialRegressionModel(dataSet.getIndependentVariables()[0], order);
            forecaster.init(dataSet);

        } else if (computation.equalsIgnoreCase("Multiple Variable Linear Regression")) {
            forecaster = new MultipleLinearRegressionModel(dataSet.getIndependentVariables());
            forecaster.init(dataSet);

        }
        if (forecaster == null) {
            System.out.println("Forecast model is null");
        }
        return forecaster;
    }

    private void predict(List predictX, ForecastingModel forecaster, HashMap resultMap) {
        double startTime = (Double) predictX.get((predictX.size() - 1));
        SimpleDateFormat df = new SimpleDateFormat(DD_MM_YYYY_HH_MM_SS);
        Date d1 = new Date();
        d1.setTime((long) startTime);
        lastCal.clear();
        lastCal.setTime(d1);
        String value = "";
        int sampleCount = 0;
        if (timeInterval.equalsIgnoreCase("Days")) {
            value = "15 Days";
            sampleCount = 1;
            try {
                sampleCount = Integer.parseInt((value.substring(0, value.indexOf(" "))));
            } catch (Exception e) {
            }
        } else if (timeInterval.equalsIgnoreCase("Months")) {
            value = "6 Months";
            sampleCount = 1;
            try {
                sampleCount = Integer.parseInt((value.substring(0, value.indexOf(" "))));
            } catch (Exception e) {
            }
            sampleCount = 30 * sampleCount;
        } else {
            value = "5 year";
            sampleCount = 1;
            try {
                sampleCount = Integer.parseInt((value.substring(0, value.indexOf(" "))));
            } catch (Exception e) {
            }
            sampleCount = 365 * sampleCount;
        }
        double[] predictedX = new double[sampleCount];
        double[] predictedY = new double[sampleCount];

        int q = 0;
        for (int i = 0; i < sampleCount; i++) {

            lastCal.add(Calendar.DATE, 1);
            double predictedVal = getValue(forecaster, lastCal.getTime().getTime());

            predictedX[q] = lastCal.getTime().getTime();
            predictedY[q] = predictedVal;
            if (minY > predictedVal) {
                minY = predictedVal;
            }
            if (maxY < predictedVal) {
                maxY = predictedVal;
            }
            q++;
        }
        resultMap.put("PREDICT_X", predictedX);
        resultMap.put("PREDICT_Y", predictedY);

    }


    private double getValue(ForecastingModel model, double xValue) {
        Observation nextObservation = new Observation(0.0);
        nextObservation.setIndependentValue("date", (long) (xValue / (1000 * 60)));

        model.forecast(nextObservation);
        double result = (double) nextObservation.getDependentValue();

        return (result > 0) ? result : 0;
    }

    private ArrayList getComponentsList(String templateFor,
                                        IniFile templateIni) {
        ArrayList lst = null;
        String tmp = templateIni.getValue(templateFor, "Components");
        if (tmp != null && tmp.length() > 0) {
            lst = ErUtils.egTokenizer(tmp, ",");
        }
        return lst;
    }

    private ArrayList getTestList(String templateFor,
                                  IniFile templateIni) {
        ArrayList lst = null;
        String tmp = templateIni.getValue(templateFor, "Test");
        if (tmp != null && tmp.length() > 0 && tmp.indexOf("#") > -1) {
            String[] tempArr = tmp.split("#");
            IniFile egTestIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/" + tempArr[0] + ".ini");
            tmp = egTestIni.getValue(tempArr[1], tempArr[2]);
        }
        if (tmp != null && tmp.length() > 0) {
            lst = ErUtils.egTokenizer(tmp, ",");
        }
        return lst;
    }

    private List splitComponent(List components, int count) {
        List ret = new ArrayList();
        if (components.size() <= count) {
            ret.add(components);
        } else {
            int totalSize = components.size();
            List tempLst = null;
            int cuCount = 0;
            for (int i = 0; i < totalSize; i += count) {
                tempLst = new ArrayList();
                cuCount = i;
                while (cuCount < (i + count) && cuCount < totalSize) {
                    tempLst.add(components.get(cuCount));
                    cuCount++;
                }
                ret.add(tempLst);
            }

        }
        return ret;
    }


    /**
     * Getter method.
     *
     * @return the resultMap
     */
    public HashMap getResultMap() {
        return resultMap;
    }

}
