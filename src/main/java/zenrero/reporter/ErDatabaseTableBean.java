/*
 * Builds a database-size report panel for one component. It reads request parameters and
 * report-template settings, then queries one summary measure for the selected range and for a
 * look-back range ending at the same time. It also queries per-table sizes, and packs the chart
 * JSON, the overall percentage change and a sorted per-table growth grid into resultMap.
 * initRequest loads the user's language, date format and time zone, then calls populate, which
 * fills the fields and calls processData. processData calls getQueryForMeasure and
 * getQueryForDDDTest twice each, once per range, and uses getPercent for every change figure.
 * createDataForCSV turns a finished result map back into CSV rows. The query helpers reassign
 * shared list fields and dateformatter on every call, so the values these fields hold depend on
 * which method ran last.
 */
package zenrero.reporter;

import com.eg.EgDateInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.eg.EgTestInfo;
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
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import net.sf.json.JSONObject;

/**
 * Per-request bean: values are computed once inside initRequest and read afterwards through
 * getResultMap, while createDataForCSV works only from the map and request it is handed.
 */
public class ErDatabaseTableBean extends ErBasicBean {

    /**
     * Holds selectionDetails, ComponentsList and panelObj; it is created inside processData only
     * when a non-empty component name was derived, and each processData run replaces it.
     */
    private HashMap resultMap = null;

    /**
     * Single-entry component list rebuilt by each query helper before it asks the adapter for a
     * query string.
     */
    private ArrayList componentList = null;
    /**
     * Internal pivot pattern: dates entered in the user's own format are converted to it, so the
     * range bounds and the look-back arithmetic all parse with one layout.
     */
    private String DD_MM_YYYY = "dd/MM/yyyy";
    private String DD_MM_YYYY_HH_MM_SS = DD_MM_YYYY + " HH:mm:ss";

    private String user_id = null;
    private String userFormat = null;
    private String thisLanguage = null;
    private String strTimezone = null;
    private String templateFor = null;
    private String er_option = null;
    private String er_site = null;
    /**
     * Look-back text such as "2 weeks", decoded from er_lookBack; while it is null, processData
     * computes no look-back range.
     */
    private String lookback = null;
    /**
     * Look-back range bounds; the start is lookback days before s_end_time, and the end equals
     * s_end_time.
     */
    private String lookBackstartDate = null;
    private String lookBackendDate = null;
    private String er_compType = null;
    private String er_componentStr = null;
    private String weekends = null;
    /**
     * Percentage thresholds checked from critical down to minor when colouring per-table growth;
     * they are parsed in populate, where a missing parameter makes parseDouble throw and ends
     * populate before processData runs.
     */
    private Double er_critical = null;
    private Double er_major = null;
    private Double er_minor = null;
    /**
     * Colour values from the template section, appended after '#' to up-arrow markers in the
     * per-table grid.
     */
    private String criticalColor = null;
    private String majorColor = null;
    private String minorColor = null;
    /**
     * Daily time-of-day window, in hours and minutes, combined into tfrom and tto and passed
     * unchanged to every query.
     */
    private String t_st_hr = null;
    private String t_ed_hr = null;
    private String t_st_min = null;
    private String t_ed_min = null;
    private String s_stdate = null;
    private String s_enddate = null;
    /**
     * Icon name for the overall change; left null when the change is exactly zero, so no icon
     * suffix is added.
     */
    private String condtionCheck = null;
    private String s_sthr = null;
    private String s_endhr = null;
    private String s_startmin = null;
    private String s_endmin = null;
    /**
     * Range bounds in dd/MM/yyyy HH:mm:ss, built from the reformatted dates and the raw hour and
     * minute parameters; s_end_time is also the anchor for the look-back range.
     */
    private String s_start_time = null;
    private String s_end_time = null;
    private String mgrTimeZone = null;
    private String tfrom = null;
    private String tto = null;
    /**
     * Date pattern the user's dates arrive in; it is also the pattern used to parse chart times.
     */
    private String er_inidate = null;

    /**
     * Range bounds after time zone conversion, used only for the Timeline text in
     * selectionDetails.
     */
    private String pdfStartDate = null;
    private String pdfEndDate = null;
    private String[] er_components = null;
    private Long s_start_time_ms = null;
    private Long s_end_time_ms = null;
    /**
     * Timestamp taken just before each query so that the elapsed time can be logged.
     */
    private Long start = (long) 0;
    /**
     * Holds the rows of the chosen timestamp inside getQueryForDDDTest; both query helpers reset
     * it at the start.
     */
    private ArrayList finalValueArray = new ArrayList();
    private ArrayList measureList = new ArrayList(); // New Arraylist for measures
    private ArrayList filterList = new ArrayList();  // New Arraylist for filter
    /**
     * Insertion-ordered label/value pairs describing the selection; the order of put calls is the
     * display order.
     */
    private LinkedHashMap selectionDetails = new LinkedHashMap();

    /**
     * Set from the template's LogDbQuery key; it turns on a console echo of the inputs and
     * temp-file logging of each query and its duration.
     */
    private boolean logDbQuery = false;
    private boolean isSamemonth = false;
    private ErReqData erd = null;
    private ErUserData UBean = null;
    private User usr = null;
    private EgMappingInfo intlmap = null;
    private IniFile templateIni = null;
    /**
     * Info objects built for the manager context: specsInfo decides whether the port stays in the
     * component name, and tablesInfo supplies the measure unit.
     */
    private EgReportInfo reportInfo = new EgReportInfo("manager");
    private EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
    private EgTablesInfo tablesInfo = new EgTablesInfo("manager");
    private ErUtils erUtils = new ErUtils();
    private ErReportHelper helper = new ErReportHelper();
    private EgDateInfo dateInfo = new EgDateInfo();
    private EgTestInfo tokInfo = new EgTestInfo("manager");
    /**
     * Timeline helper whose out_format decides whether the chart axis shows dates or only hours.
     */
    private ErTimePlotsBean sTimeLine = new ErTimePlotsBean();
    private EgTimeZoneConverter timeZoneConverter = null;
    /**
     * Shared formatter reassigned by processData and getQueryForMeasure; its pattern at any moment
     * depends on which of them ran last.
     */
    private SimpleDateFormat dateformatter = null;
    /**
     * Reused calendar, cleared before each look-back calculation.
     */
    private Calendar tempCalender = Calendar.getInstance();

    /**
     * Servlet entry point: resolves the user from the request, loads their language, date format
     * and time zone, then runs populate, which ends by calling processData.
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
        mgrTimeZone = EgInstallInfo.timeZoneId;
        populate();
    }

    /**
     * Same sequence as the servlet variant, driven by a Hashtable of arguments instead of a
     * request.
     */
    public void initRequest(Hashtable er_args) {
        initialize(er_args);
        erd = new ErReqData(er_args);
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

    /**
     * Reads every parameter and template setting into fields, then calls processData; any
     * exception, such as a missing threshold or an unparseable date, is printed and skips the
     * remaining steps, including processData.
     */
    private void populate() {
        try {
            // The template ini supplies colours, test and measure names and the LogDbQuery switch,
            // each from the section named by templateFor.
            templateIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_reportTemplate.ini");
            templateFor = getParam("templateFor");
            er_option = getParam("er_option");
            er_site = getParam("er_site");
            er_compType = getParam("er_compType");
            er_components = getParams("er_component");
            // The look-back is optional; leaving it null skips the look-back computation in
            // processData.
            if (getParam("er_lookBack") != null) {
                lookback = erUtils.specialCharDecode(getParam("er_lookBack"));
            }
            er_critical = Double.parseDouble(getParam("er_critical"));
            er_major = Double.parseDouble(getParam("er_major"));
            er_minor = Double.parseDouble(getParam("er_minor"));

            // Without an explicit type, the type is the text after the last colon of the first
            // component, e.g. "h1:80:TypeA" gives "TypeA".
            if (er_compType == null && er_components != null && er_components.length > 0) {
                String component = er_components[0];
                er_compType = component.substring(component.lastIndexOf(":") + 1);
            }

            // Fallback chain for the incoming date pattern: the request value, then the user's
            // format, then the current default format.
            er_inidate = erd.s_inidate;
            if (er_inidate == null) {
                er_inidate = userFormat;
            }
            if (er_inidate == null) {
                er_inidate = ErReportUtil.getCurrentDateFormat();
            }

            // Dates arrive URL-encoded and are decoded first; erd keeps the user-format strings
            // because the time zone conversion below uses them.
            erd.s_stdate = getParam("er_stdate");
            if (erd.s_stdate != null) {
                erd.s_stdate = EgURLDecoder.decode(erd.s_stdate, "UTF-8");
            }
            erd.s_enddate = getParam("er_enddate");
            if (erd.s_enddate != null) {
                erd.s_enddate = EgURLDecoder.decode(erd.s_enddate, "UTF-8");
            }

            // Reformatted to dd/MM/yyyy so that every later string built from s_stdate and
            // s_enddate parses with DD_MM_YYYY_HH_MM_SS.
            s_stdate = DateUtil.changeDateFormat(erd.s_stdate, er_inidate, DD_MM_YYYY);
            s_enddate = DateUtil.changeDateFormat(erd.s_enddate, er_inidate, DD_MM_YYYY);

            s_sthr = getParam("er_sthr");
            s_endhr = getParam("er_endhr");
            s_startmin = getParam("er_stmin");
            s_endmin = getParam("er_endmin");

            // Seconds are always ":00"; hour and minute are used as given, e.g. hour 9 and minute
            // 30 give a bound ending in " 9:30:00".
            s_start_time = s_stdate + " " + s_sthr + ":" + s_startmin + ":00";
            s_end_time = s_enddate + " " + s_endhr + ":" + s_endmin + ":00";

            // Conversion input is the user-format date plus hour and minute without seconds; its
            // output only feeds the display strings pdfStartDate and pdfEndDate.
            String start_time_zone = erd.s_stdate + " " + s_sthr + ":" + s_startmin;
            String end_time_zone = erd.s_enddate + " " + s_endhr + ":" + s_endmin;

            // The converter field is reassigned for the end bound, so the start parts are read out
            // before that happens.
            timeZoneConverter = new EgTimeZoneConverter(start_time_zone, usr);
            String sr_start_date = (String) timeZoneConverter.getDate(false);
            String sr_start_hour = (String) timeZoneConverter.getHour();
            String sr_start_min = (String) timeZoneConverter.getMinute();

            timeZoneConverter = new EgTimeZoneConverter(end_time_zone, usr);
            String sr_end_date = (String) timeZoneConverter.getDate(false);
            String sr_end_hour = (String) timeZoneConverter.getHour();
            String sr_end_min = (String) timeZoneConverter.getMinute();

            // Display form, e.g. converted date D, hour 14 and minute 05 give "D 14:05 hrs".
            pdfStartDate = sr_start_date + " " + sr_start_hour + ":" + sr_start_min + " hrs";
            pdfEndDate = sr_end_date + " " + sr_end_hour + ":" + sr_end_min + " hrs";

            // When weekends are excluded, the helper's EXCLUDE_WEEKEND Days setting is used,
            // falling back to "Friday,Sunday" if it returns null; otherwise the literal "No" goes
            // to the queries.
            if ("Yes".equalsIgnoreCase(getParam("er_excwe"))) {
                weekends = helper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
                if (weekends == null) {
                    weekends = "Friday,Sunday";
                } else {
                    weekends = helper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
                }
            } else {
                weekends = "No";
            }

            t_st_hr = getParam("timefrom");
            t_ed_hr = getParam("timeto");
            t_st_min = getParam("minfrom");
            t_ed_min = getParam("minto");

            // Daily window bounds as hour:minute:00; an end of 24:00 becomes 23:59:59 so the bound
            // remains a valid time of day.
            tfrom = t_st_hr + ":" + t_st_min + ":00";
            tto = t_ed_hr + ":" + t_ed_min + ":00";
            if (tto.equals("24:00:00")) {
                tto = "23:59:59";
            }

            // Colours and the logging switch come from the templateFor section; the switch accepts
            // "Yes" or "true" in any letter case.
            criticalColor = templateIni.getValue(templateFor, "criticalColor");
            majorColor = templateIni.getValue(templateFor, "majorColor");
            minorColor = templateIni.getValue(templateFor, "minorColor");
            String strLogdbQuery = templateIni.getValue(templateFor, "LogDbQuery");
            if (strLogdbQuery != null) {
                if (strLogdbQuery.equalsIgnoreCase("Yes") || strLogdbQuery.equalsIgnoreCase("true")) {
                    logDbQuery = true;
                    // Console echo of the resolved inputs, printed only when LogDbQuery is on.
                    System.out.println("er_option ___________ " + er_option);
                    System.out.println("er_site ___________ " + er_site);
                    System.out.println("er_compType ___________ " + er_compType);
                    System.out.println("er_components ___________ " + Arrays.asList(er_components));
                    System.out.println("er_inidate ___________ " + er_inidate);
                    System.out.println("s_start_time ___________ " + s_start_time);
                    System.out.println("s_end_time ___________ " + s_end_time);
                    System.out.println("templateFor ___________ " + templateFor);
                    System.out.println("tfrom ___________ " + tfrom);
                    System.out.println("tto ___________ " + tto);
                }
            }
            // Runs last because processData reads s_end_time, lookback, weekends, tfrom, tto and
            // the colours set above.
            processData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills selectionDetails, then, for a non-empty component, queries the summary measure and the
     * per-table sizes over the selected and look-back ranges and puts the chart, headline
     * percentage and sorted grid into panelObj. Each query helper calls getAdapter and
     * releaseAdapter itself, and an exception is printed and ends the method.
     */
    public void processData() {
        try {
            // Look-back start is s_end_time minus N days, where each day counts 1, each week 7 and
            // each month 30; e.g. "2 weeks" moves the calendar back 14 days. Text naming none of
            // these keeps N at 1.
            if (lookback != null) {
                dateformatter = new SimpleDateFormat(DD_MM_YYYY_HH_MM_SS);
                int add_val = 1;
                Date nowDateTime = new Date();
                nowDateTime.setTime((long) (double) dateformatter.parse(s_end_time).getTime());
                tempCalender.clear();
                tempCalender.setTime(nowDateTime);
                if (lookback.indexOf("day") != -1) {
                    // The count is the text before the first space, so "3 days" gives 3; text
                    // without a space or a leading number throws and ends processData.
                    add_val = Integer.parseInt(lookback.substring(0, lookback.indexOf(" ")));
                } else if (lookback.indexOf("week") != -1) {
                    add_val = 7 * Integer.parseInt(lookback.substring(0, lookback.indexOf(" ")));
                } else if (lookback.indexOf("month") != -1) {
                    add_val = 30 * Integer.parseInt(lookback.substring(0, lookback.indexOf(" ")));
                }
                // Subtracts one day per step; Calendar carries the change across month and year
                // boundaries.
                for (int i = 0; i < add_val; i++) {
                    tempCalender.add(Calendar.DATE, -1);
                }
                dateformatter = new SimpleDateFormat(DD_MM_YYYY);
                String date = dateformatter.format(tempCalender.getTime());
                // Hour and minute are not zero-padded, e.g. 9 and 5 produce "9:5:00".
                String hour = String.valueOf(tempCalender.get(Calendar.HOUR_OF_DAY));
                String min = String.valueOf(tempCalender.get(Calendar.MINUTE));
                lookBackstartDate = date + " " + hour + ":" + min + ":00";
                lookBackendDate = s_end_time;
            }
            // Only the first selected component is reported.
            if (er_components != null && er_components.length > 0) {
                er_componentStr = er_components[0];
            }
            if (er_option != null) {
                // Labels and values are localised through reporter.common.* keys; the site line is
                // added only when the analysis is not by Component.
                selectionDetails.put(intlmap.getTextDescription("reporter.common.Analyze By"), intlmap.getTextDescription("reporter.common." + er_option));
                if (!er_option.equalsIgnoreCase("Component") && er_site != null) {
                    selectionDetails.put(intlmap.getTextDescription("reporter.common." + er_option), intlmap.getTextDescription("reporter.common." + er_site));
                }
            }
            // "all" maps to a fixed label; any other type, including null, is passed to the
            // component-type description lookup.
            if (er_compType != null && er_compType.equalsIgnoreCase("all")) {
                selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getTextDescription("reporter.common.All Component Type"));
            } else {
                selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getComponentTypeDescription(er_compType));
            }
            String strComponent = null;
            // Component strings end in ":type"; dropping it gives "host:port", and a literal
            // "null" port is dropped as well, e.g. "h1:null:TypeA" becomes "h1".
            if (er_componentStr != null && er_componentStr.length() > 0) {
                strComponent = (String) er_componentStr.substring(0, er_componentStr.lastIndexOf(":"));
                if (strComponent != null && strComponent.indexOf(":") != -1 && strComponent.substring(strComponent.indexOf(":") + 1).equalsIgnoreCase("null")) {
                    strComponent = strComponent.substring(0, strComponent.indexOf(":"));
                }
                selectionDetails.put(intlmap.getTextDescription("reporter.common.Component"), strComponent);
            }
            // Both bounds are set by populate, so the Timeline entry appears whenever processData
            // is reached through populate.
            if (pdfStartDate != null && pdfEndDate != null) {
                selectionDetails.put(intlmap.getTextDescription("reporter.common.Timeline"), pdfStartDate + " to " + pdfEndDate);
            }

            // Panel content for the UI; it stays empty when no component name was derived.
            Map measureObj = new LinkedHashMap();
            if (strComponent != null && strComponent.length() > 0) {
                resultMap = new HashMap();
                // Two-step template lookup: component type to test name, then test name to
                // measure, where the measure may be written as "column#display name".
                String testN = templateIni.getValue(templateFor, er_compType);
                String measure = templateIni.getValue(templateFor, testN);
                if (measure != null) {
                    // Formatter in the user's pattern, used below to turn the chart limits into
                    // epoch milliseconds.
                    dateformatter = new SimpleDateFormat(er_inidate + " HH:mm:ss");
                    JSONObject chartObj = new JSONObject();
                    ArrayList dataSetList = new ArrayList();
                    JSONObject dataSetObject = new JSONObject();
                    String chartColor = templateIni.getValue(templateFor, "ChartColor");
                    // Only the first colour of a comma-separated list is used, since the chart has
                    // a single data set.
                    if (chartColor != null && chartColor.indexOf(",") > -1) {
                        chartColor = new StringTokenizer(chartColor, ",").nextToken();
                    }
                    dataSetObject.put("name", "DB Size");
                    dataSetObject.put("color", chartColor);
                    LinkedHashMap detailResultMap = new LinkedHashMap();
                    String actualMeasureName = measure;
                    // The part before '#' is the queried column and the part after it is the
                    // display name.
                    if (measure.indexOf("#") > -1) {
                        measure = measure.substring(0, measure.indexOf("#"));
                        actualMeasureName = actualMeasureName.substring(actualMeasureName.indexOf("#") + 1);
                    }
                    // The same query runs for both ranges: the selected range supplies its last
                    // sample ("Actual") and the look-back range its first sample ("Look Back").
                    HashMap actualMap = getQueryForMeasure(testN, measure, strComponent, s_start_time, s_end_time, tfrom, tto, weekends, "Actual");
                    HashMap lookbackMap = getQueryForMeasure(testN, measure, strComponent, lookBackstartDate, lookBackendDate, tfrom, tto, weekends, "Look Back");

                    // Chart data is the full list of [epoch ms, value] pairs from the selected
                    // range.
                    dataSetObject.put("data", (ArrayList) actualMap.get("ChartArray"));
                    dataSetList.add(dataSetObject);
                    chartObj.put("DataSet", dataSetList);

                    String curr_db_val = (String) actualMap.get("Summary");
                    String lookBack_db_val = (String) lookbackMap.get("Summary");

                    // X-axis limits are the range bounds converted from the pivot format to the
                    // user's pattern and parsed to epoch milliseconds.
                    String s_limit = DateUtil.changeDateFormat(s_start_time, DD_MM_YYYY_HH_MM_SS, er_inidate + " HH:mm:ss");
                    String e_limit = DateUtil.changeDateFormat(s_end_time, DD_MM_YYYY_HH_MM_SS, er_inidate + " HH:mm:ss");
                    Date lowerLimitDateTime = dateformatter.parse(s_limit);
                    Date higherLimitDateTime = dateformatter.parse(e_limit);
                    chartObj.put("lowerLimit", lowerLimitDateTime.getTime());
                    chartObj.put("higherLimit", higherLimitDateTime.getTime());

                    String fileName = "";
                    // The timeline helper and the same-month check both take MM/dd/yyyy dates.
                    String start_date = DateUtil.changeDateFormat(s_stdate, "dd/MM/yyyy", "MM/dd/yyyy");
                    String end_date = DateUtil.changeDateFormat(s_enddate, "dd/MM/yyyy", "MM/dd/yyyy");
                    sTimeLine.generateTimelines(start_date, end_date, s_sthr, s_endhr, s_startmin, s_endmin);
                    String timeline_format = sTimeLine.out_format;
                    isSamemonth = erUtils.isInsameMonth(start_date, end_date);
                    String format = DateUtil.getDateFormatForTimeLinechart(er_inidate);
                    // Timelines whose format starts with "MM" show dates on the axis; any other
                    // format shows only HH:mm.
                    String timeFormatOut = sTimeLine.out_format.startsWith("MM") ? format : "HH:mm";
                    // When only dates are displayed and the range stays within one month, the
                    // label becomes the day plus the last space-separated part of the pattern,
                    // e.g. a pattern containing "dd" and ending " HH:mm" becomes "dd HH:mm".
                    if (erUtils.isDispDateonly() && isSamemonth && (timeFormatOut.indexOf("d") > -1 || timeFormatOut.indexOf("D") > -1)) {
                        timeFormatOut = timeFormatOut.trim();
                        if (timeFormatOut.indexOf("dd") > -1 || timeFormatOut.indexOf("DD") > -1) {
                            timeFormatOut = ("dd ") + timeFormatOut.substring(timeFormatOut.lastIndexOf(" ") + 1);
                        } else {
                            timeFormatOut = ("d ") + timeFormatOut.substring(timeFormatOut.lastIndexOf(" ") + 1);
                        }
                    }
                    // Offset handed to the chart so that sample times render in the user's time
                    // zone.
                    String tZoneOffset = erUtils.getTimeZoneOffSetValue(userFormat, strTimezone);
                    String measureUnit = tablesInfo.getUnitForMeasure(testN, measure);
                    chartObj.put("chartType", "area");
                    chartObj.put("ChartHeight", 250);
                    chartObj.put("yLabel", measureUnit);
                    chartObj.put("TimeFormatOut", timeFormatOut);
                    chartObj.put("fontName", "Lucida Grande");
                    chartObj.put("timezoneOffsetValue", tZoneOffset);
                    chartObj.put("showdisconnectedline", "Yes");
                    // Latest sample divided by 1024 and rounded to two places below; the CSV
                    // export labels this value Current Size (GB).
                    Double curr_db_val_num_GB = Double.parseDouble(curr_db_val) / 1024;
                    // The sign decides the icon: a leading '-' is stripped and marked as a
                    // decrease, exactly zero gets no icon, and anything else is an increase; e.g.
                    // "-12.5" is stored as "12.5#iconGrowthDecrease".
                    String percentageNumber = getPercent(curr_db_val, lookBack_db_val);
                    if (percentageNumber != null && percentageNumber.indexOf("-") > -1) {
                        percentageNumber = percentageNumber.substring(1);
                        condtionCheck = "iconGrowthDecrease";
                    } else if (Double.parseDouble(percentageNumber) == 0) {
                        condtionCheck = null;
                    } else {
                        condtionCheck = "iconGrowthIncrease";
                    }
                    if (condtionCheck != null) {
                        measureObj.put("Percentage", percentageNumber + "#" + condtionCheck);
                    } else {
                        measureObj.put("Percentage", percentageNumber);
                    }
                    measureObj.put("Actual", new ErUtils().roundOffDigit(curr_db_val_num_GB, 2));
                    measureObj.put("chartJSON", chartObj);
                }
                // The title embeds the raw look-back text, e.g. "2 weeks".
                measureObj.put("PercentTitle", "Change(%) in Database Size in the Last " + lookback);

                // Optional per-table measure stored under the key "<test>_DDD", again in the form
                // "column#display name".
                String czMeasure = templateIni.getValue(templateFor, testN + "_DDD");
                if (czMeasure != null) {
                    LinkedHashMap dddMap = new LinkedHashMap();
                    ArrayList detailList = new ArrayList();
                    LinkedHashMap chartArrayMap = new LinkedHashMap();
                    TreeSet tbsUniqueSortedSet = new TreeSet();
                    String actualczMdescName = czMeasure;
                    if (czMeasure.indexOf("#") > -1) {
                        czMeasure = czMeasure.substring(0, czMeasure.indexOf("#"));
                        actualczMdescName = actualczMdescName.substring(actualczMdescName.indexOf("#") + 1);
                    }
                    measureObj.put("SelectedTest", intlmap.getTestDescription(testN));
                    measureObj.put("SelectedMeasure", actualczMdescName);
                    // Per-table sizes at the last sample of the selected range and at the first
                    // sample of the look-back range.
                    HashMap actualDDDMap = getQueryForDDDTest(testN, czMeasure, strComponent, s_start_time, s_end_time, tfrom, tto, weekends, "Actual");
                    HashMap lookbackDDDMap = getQueryForDDDTest(testN, czMeasure, strComponent, lookBackstartDate, lookBackendDate, tfrom, tto, weekends, "Look Back");
                    // Union of table names from both maps, sorted in natural string order, so a
                    // table present in only one range still gets a row.
                    for (Map.Entry entry : (Set<Map.Entry>) actualDDDMap.entrySet()) {
                        tbsUniqueSortedSet.add((String) entry.getKey());
                    }
                    for (Map.Entry entry : (Set<Map.Entry>) lookbackDDDMap.entrySet()) {
                        tbsUniqueSortedSet.add((String) entry.getKey());
                    }
                    if (tbsUniqueSortedSet != null && tbsUniqueSortedSet.size() > 0) {
                        Iterator iterator = tbsUniqueSortedSet.iterator();
                        while (iterator.hasNext()) {
                            // The missing side defaults to "0.0"; getPercent returns "0.0"
                            // whenever the look-back value is zero.
                            Double current_val = 0d;
                            LinkedHashMap objMap = new LinkedHashMap();
                            String key = (String) iterator.next();
                            String acValue = (String) actualDDDMap.get(key);
                            if (acValue == null) {
                                acValue = current_val.toString();
                            }
                            String lookBValue = (String) lookbackDDDMap.get(key);
                            if (lookBValue == null) {
                                lookBValue = current_val.toString();
                            }
                            // Sizes are divided by 1024 and rounded to four places; the column
                            // header labels them MB.
                            Double acValueKB = Double.parseDouble(acValue) / 1024;
                            Double lookBValueKB = Double.parseDouble(lookBValue) / 1024;
                            objMap.put("Test Name", key);
                            objMap.put("Current Size", new ErUtils().roundOffDigit(acValueKB, 4));
                            objMap.put("Look Back", new ErUtils().roundOffDigit(lookBValueKB, 4));
                            String percentage = getPercent(acValue, lookBValue);
                            objMap.put("PercentageVal", percentage);
                            // Marker format is "value~icon" with an optional "#colour": negative
                            // changes get a down arrow; positive ones get an up arrow coloured by
                            // the first threshold reached, e.g. with thresholds 20/10/5 a change
                            // of 12 gets majorColor; below minor there is no colour, and zero
                            // stays bare.
                            if (percentage != null && percentage.indexOf("-") > -1) {
                                percentage = percentage.substring(1) + "~iconPanelDownArrow";
                            } else {
                                Double perctNum = Double.parseDouble(percentage);
                                if (perctNum == 0d) {
                                    percentage = percentage;
                                } else if (perctNum >= er_critical) {
                                    percentage = percentage + "~iconPanelUpArrow#" + criticalColor;
                                } else if ((perctNum < er_critical) && (perctNum >= er_major)) {
                                    percentage = percentage + "~iconPanelUpArrow#" + majorColor;
                                } else if ((perctNum < er_major) && (perctNum >= er_minor)) {
                                    percentage = percentage + "~iconPanelUpArrow#" + minorColor;
                                } else {
                                    percentage = percentage + "~iconPanelUpArrow";
                                }
                            }
                            objMap.put("Percentage", percentage);
                            detailList.add(objMap);
                        }
                        // Rows are sorted by current size, largest first; Collections.sort is
                        // stable, so equal sizes keep their alphabetical order.
                        Collections.sort(detailList, new Comparator() {
                            public int compare(Object obj_0, Object obj_1) {
                                double a = Double.parseDouble((String) ((LinkedHashMap) obj_0).get("Current Size"));
                                double b = Double.parseDouble((String) ((LinkedHashMap) obj_1).get("Current Size"));
                                if (a == b) {
                                    return 0;
                                } else if (a < b) {
                                    return 1;
                                } else {
                                    return -1;
                                }
                            }
                        });
                        measureObj.put("Detail", detailList);
                        // Headers use the same keys as the row maps so that createDataForCSV can
                        // read both alike; the look-back header embeds the look-back text in its
                        // localisation key.
                        LinkedHashMap headerObj = new LinkedHashMap();
                        headerObj.put("Test Name", intlmap.getTextDescription("reporter.common.Table Name"));
                        headerObj.put("Current Size", intlmap.getTextDescription("reporter.common.Current Size (MB)"));
                        headerObj.put("Look Back", intlmap.getTextDescription("reporter.common.Size " + lookback + " Back (MB)"));
                        headerObj.put("Percentage", intlmap.getTextDescription("reporter.common.Change (%)"));
                        measureObj.put("HeaderObj", headerObj);
                    } else {
                        // When neither range returned any table name, the template's placeholder
                        // text replaces the grid.
                        measureObj.put("NoDataGridText", templateIni.getValue(templateFor, "NoDataGridText"));
                    }
                }
                // selectionDetails is added only when the panel has content.
                if (measureObj != null && measureObj.size() > 0) {
                    resultMap.put("selectionDetails", selectionDetails);
                }
                if (er_components != null && er_components.length > 0) {
                    resultMap.put("ComponentsList", er_components);
                }
            }
            // panelObj is written even when it is empty.
            resultMap.put("panelObj", measureObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Relative change of acValue against lookBValue, in percent, rounded to two places and
     * returned as a string; a zero look-back value returns "0.0" rather than dividing by zero.
     * E.g. 150 against 100 gives 50, and 80 against 100 gives -20.
     */
    public String getPercent(String acValue, String lookBValue) {
        Double zeroValue = 0d;
        Double a = Double.parseDouble(acValue);
        Double b = Double.parseDouble(lookBValue);
        if (a == 0d && b == 0d) {
            return zeroValue.toString();
        }
        if (b == 0d) {
            return zeroValue.toString();
        }
        Double percentageNumber = ((a - b) / b) * 100;
        String tempValue = percentageNumber.toString();
        // A negative result is detected on its string form, rounded on its magnitude and then
        // given back a '-' prefix.
        if (tempValue != null && tempValue.indexOf("-") > -1) {
            Double val = Double.parseDouble(tempValue.substring(1));
            return ("-") + (new ErUtils().roundOffDigit(val, 2));
        } else {
            return new ErUtils().roundOffDigit(percentageNumber, 2);
        }
    }

    /**
     * Returns a map of table name to size, both as strings, for one timestamp of the per-table
     * test. Rows are grouped by MSMT_TIME in the order returned; the first group is used for "Look
     * Back" and the last for "Actual", and any other measureType yields an empty map.
     */
    public HashMap getQueryForDDDTest(String testName, String actualMeasureName, String componentName, String x_start_time, String x_end_time, String tfrom, String tto,
            String weekends, String measureType) {
        HashMap detailMap = new HashMap();
        Map tmpFilter = new HashMap();
        try {
            getAdapter();
            // For tests where the port matters, the full "host:port" is queried; otherwise the
            // port is cut off.
            boolean allInstance = specsInfo.isPortRelevantForTest(testName.trim());
            if (componentName != null && componentName.indexOf(":") > -1) {
                if (!allInstance) {
                    componentName = componentName.substring(0, componentName.indexOf(":"));
                }
            }
            // Shared list fields are reset so that nothing from a previous helper call leaks into
            // this query.
            finalValueArray = new ArrayList();
            measureList = new ArrayList();
            componentList = new ArrayList();
            componentList.add(componentName);
            // Selected columns; the measure name is not a column here but a filter on the Measure
            // field, alongside a Test_name filter.
            measureList.add("MSMT_TIME");
            measureList.add("TABLE_NAME");
            measureList.add("TABLE_SIZE");
            filterList = new ArrayList();
            filterList.add(actualMeasureName);
            tmpFilter.put("Measure", filterList);
            filterList = new ArrayList();
            filterList.add(testName);
            tmpFilter.put("Test_name", filterList);
            // The "_DDD" suffix on the test name selects the per-table data set for the query.
            String query = egDb.getReporterDataQuery(componentList, tmpFilter, measureList, x_start_time, x_end_time, tfrom, tto, weekends, (testName + "_DDD"), null,
                    null, "MSMT_TIME", null);
            if (logDbQuery) {
                ErEsxVMutils.logToTempFile(new Date() + " [ErDatabaseTableBean]  DDD  Query for " + measureType + " value : " + query);
            }
            start = System.currentTimeMillis();
            // The result set is read back through the EgDbAdapterR rs field after dbsel.
            egDb.dbsel(query);
            if (logDbQuery) {
                ErEsxVMutils.logToTempFile(new Date() + " [ErDatabaseTableBean]  DDD  Query Time taken for " + measureType + " value : " + (System.currentTimeMillis() - start));
            }
            if (((EgDbAdapterR) egDb).rs != null) {
                LinkedHashMap tmpMap = new LinkedHashMap();
                ArrayList tmpValueArray = new ArrayList();
                while (((EgDbAdapterR) egDb).rs.next()) {
                    String mstTime = ((EgDbAdapterR) egDb).rs.getString("MSMT_TIME");
                    // Fractional seconds are dropped so that all rows of one sample share a key,
                    // e.g. "10:15:00.0" becomes "10:15:00".
                    if (mstTime != null && mstTime.indexOf(".") > -1) {
                        mstTime = mstTime.substring(0, mstTime.lastIndexOf("."));
                    }
                    String table_name = ((EgDbAdapterR) egDb).rs.getString("TABLE_NAME");
                    String available_KB = ((EgDbAdapterR) egDb).rs.getString("TABLE_SIZE");

                    // Rows are kept as "table#size" and split again at the first '#' when the map
                    // is built.
                    String temp = table_name + "#" + available_KB;
                    if (tmpMap.get(mstTime) != null) {
                        ArrayList tempArray = (ArrayList) tmpMap.get(mstTime);
                        tempArray.add(temp);
                        tmpMap.put(mstTime, tempArray);
                    } else {
                        ArrayList tempArray = new ArrayList();
                        tempArray.add(temp);
                        tmpMap.put(mstTime, tempArray);
                    }
                }
                // Group lists are copied out in insertion order, so index 0 is the first timestamp
                // returned and the last index the final one.
                if (tmpMap != null && tmpMap.size() > 0) {
                    ArrayList tempArray = new ArrayList();
                    for (Map.Entry<String, ArrayList> entry : ((LinkedHashMap<String, ArrayList>) tmpMap).entrySet()) {
                        tempArray.add(entry.getValue());
                    }
                    if (tempArray != null && tempArray.size() > 0) {
                        if (measureType != null && measureType.equalsIgnoreCase("Look Back")) {
                            finalValueArray = (ArrayList) tempArray.get(0);
                        } else if (measureType != null && measureType.equalsIgnoreCase("Actual")) {
                            finalValueArray = (ArrayList) tempArray.get(tempArray.size() - 1);
                        }
                        for (int i = 0; i < finalValueArray.size(); i++) {
                            String value = (String) finalValueArray.get(i);
                            if (value != null && value.indexOf("#") > -1) {
                                // A table name repeated within the chosen timestamp overwrites its
                                // earlier size.
                                detailMap.put(value.substring(0, value.indexOf("#")), value.substring((value.indexOf("#") + 1)));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The adapter is released even when the query or parsing throws.
            releaseAdapter();
        }
        return detailMap;
    }

    /**
     * Returns "ChartArray", every row as [epoch ms, value] for the range, and "Summary", the value
     * of the first row for "Look Back" or the last row for "Actual", as a string. No rows give a
     * Summary of "0.0", and a null result set leaves the map empty.
     */
    public HashMap getQueryForMeasure(String testName, String actualMeasureName, String componentName, String stime, String endtime, String tfrom, String tto,
            String weekends, String measureType) {
        HashMap detailMap = new HashMap();
        try {
            // Formatter in the user's pattern, matching the conversion of MSMT_TIME below.
            dateformatter = new SimpleDateFormat(er_inidate + " HH:mm:ss");
            getAdapter();
            boolean allInstance = specsInfo.isPortRelevantForTest(testName.trim());
            // Same port rule as getQueryForDDDTest: the port is cut off unless the test is
            // port-relevant.
            if (componentName != null && componentName.indexOf(":") > -1) {
                if (!allInstance) {
                    componentName = componentName.substring(0, componentName.indexOf(":"));
                }
            }
            finalValueArray = new ArrayList();
            measureList = new ArrayList();
            componentList = new ArrayList();
            componentList.add(componentName);
            measureList.add("MSMT_TIME");
            measureList.add(actualMeasureName);
            // Extra condition keeping only non-negative samples of the measure column.
            String extra = actualMeasureName + " >= 0 ";
            String query = egDb.getReporterDataQuery(componentList, null, measureList, stime, endtime, tfrom, tto, weekends, testName, extra, null, "MSMT_TIME", null);
            if (logDbQuery) {
                ErEsxVMutils.logToTempFile(new Date() + " [ErDatabaseTableBean]  Summary Query for " + measureType + " value : " + query);
            }
            start = System.currentTimeMillis();
            egDb.dbsel(query);
            if (logDbQuery) {
                ErEsxVMutils.logToTempFile(new Date() + " [ErDatabaseTableBean]  Summary Query Time taken for " + measureType + " value : " + (System.currentTimeMillis() - start));
            }
            if (((EgDbAdapterR) egDb).rs != null) {
                ArrayList tmpValueArray = new ArrayList();
                while (((EgDbAdapterR) egDb).rs.next()) {
                    ArrayList arrayList = new ArrayList();
                    String value = ((EgDbAdapterR) egDb).rs.getString(actualMeasureName);
                    String mstTime = ((EgDbAdapterR) egDb).rs.getString("MSMT_TIME");
                    if (mstTime != null && mstTime.indexOf(".") > -1) {
                        mstTime = mstTime.substring(0, mstTime.lastIndexOf("."));
                    }
                    // Database timestamps arrive as yyyy-MM-dd HH:mm:ss and are converted to the
                    // user's pattern before parsing with dateformatter.
                    mstTime = DateUtil.changeDateFormat(mstTime, "yyyy-MM-dd HH:mm:ss", er_inidate + " HH:mm:ss");
                    arrayList.add(dateformatter.parse(mstTime).getTime());
                    arrayList.add(Double.parseDouble(value));
                    tmpValueArray.add(arrayList);
                }
                // Only one end of the range feeds Summary, chosen by measureType.
                if (tmpValueArray != null && tmpValueArray.size() > 0) {
                    ArrayList tempArray = new ArrayList();
                    if (measureType != null && measureType.equalsIgnoreCase("Look Back")) {
                        tempArray = (ArrayList) tmpValueArray.get(0);
                    } else if (measureType != null && measureType.equalsIgnoreCase("Actual")) {
                        tempArray = (ArrayList) tmpValueArray.get(tmpValueArray.size() - 1);
                    }
                    detailMap.put("Summary", ((Double) tempArray.get(1)).toString());
                } else {
                    detailMap.put("Summary", (Double.valueOf(0)).toString());
                }
                // ChartArray is set whenever the result set exists, even when it has no rows.
                detailMap.put("ChartArray", tmpValueArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseAdapter();
        }
        return detailMap;
    }

    /**
     * Null until processData has built it.
     */
    public HashMap getResultMap() {
        return resultMap;
    }

    /**
     * Rebuilds the report as CSV rows from a result map plus the request's own parameters: a
     * title, three selection lines, then a summary table and the per-table growth table. Each
     * table is a Hashtable keyed by "" whose value maps a header Vector to a flat list of values,
     * filled row by row.
     */
    public List createDataForCSV(HashMap resultsMap, HttpServletRequest httpReq) {
        List csvListData = new LinkedList();
        String compType = (String) httpReq.getParameter("er_compType");
        String component = (String) httpReq.getParameter("er_component");
        // Drops the trailing ":type" part.
        if (component != null && component.indexOf(":") > -1) {
            component = component.substring(0, component.lastIndexOf(":"));
        }
        String bgreportfrom = (String) httpReq.getParameter("er_bgreportfrom");
        String selectedDateTime = (String) httpReq.getParameter("startdate");
        selectedDateTime += (" ");
        selectedDateTime += (String) httpReq.getParameter("starthr");
        selectedDateTime += (":");
        selectedDateTime += (String) httpReq.getParameter("startmin");
        String toDateTime = (String) httpReq.getParameter("enddate");
        toDateTime += (" ");
        toDateTime += (String) httpReq.getParameter("endhr");
        toDateTime += (":");
        toDateTime += (String) httpReq.getParameter("endmin");

        // Default title when er_bgreportfrom is absent.
        if (bgreportfrom == null) {
            bgreportfrom = "eG Database Table";
        }

        csvListData.add(bgreportfrom);
        csvListData.add("");

        Vector csvInnerData = new Vector();
        csvInnerData.add(("Component Type") + " : " + compType);
        csvListData.add(csvInnerData);

        csvInnerData = new Vector();
        csvInnerData.add(("Component") + " : " + component);
        csvListData.add(csvInnerData);

        csvInnerData = new Vector();
        // Quoted so that any comma in the dates stays inside one field under the usual CSV quoting
        // rule.
        csvInnerData.add("\"" + ("Timeline") + " : " + selectedDateTime + " " + "hrs" + " " + ("to") + " " + toDateTime + " " + "hrs" + "\"");
        csvListData.add(csvInnerData);

        // An empty or null result map produces only the "No Measure Available" line after the
        // header block.
        if (resultsMap != null && resultsMap.size() > 0) {
            Map measureMap = resultsMap.get("panelObj") != null ? (HashMap) resultsMap.get("panelObj") : null;
            Hashtable ht_col_val1 = new Hashtable();
            Hashtable ht_cols1 = new Hashtable();
            Vector v_col11 = new Vector();
            List l_values1 = new LinkedList();
            // The summary table is written only when processData stored both the size and the
            // percentage.
            if (measureMap.get("Actual") != null && measureMap.get("Percentage") != null) {
                csvListData.add("");
                ht_col_val1 = new Hashtable();
                ht_cols1 = new Hashtable();
                v_col11 = new Vector();
                l_values1 = new LinkedList();
                v_col11.addElement("Current Size (GB)");
                v_col11.addElement("Change in DB Size (%)");
                l_values1.add((String) measureMap.get("Actual"));

                String percentage = (String) measureMap.get("Percentage");
                // Splits "value#icon" back apart, e.g. "12.5#iconGrowthIncrease" becomes "12.5
                // (Increased)"; a zero change has no '#' and is copied as is.
                if (percentage != null && percentage.indexOf("#") > -1) {
                    String temp = percentage.substring(0, percentage.indexOf("#"));
                    String iconName = percentage.substring(percentage.indexOf("#") + 1);
                    if (iconName != null && iconName.equalsIgnoreCase("iconGrowthIncrease")) {
                        temp += (" (Increased)");
                        l_values1.add(temp);
                    } else if (iconName != null && iconName.equalsIgnoreCase("iconGrowthDecrease")) {
                        temp += (" (Decreased)");
                        l_values1.add(temp);
                    }
                } else {
                    l_values1.add(percentage);
                }

                ht_cols1.put(v_col11, l_values1);
                ht_col_val1.put("", ht_cols1);
                csvListData.add(ht_col_val1);
            }

            // Each detail row adds four values to the flat list, in the same order as the four
            // header columns.
            if (measureMap.get("Detail") != null) {
                ht_col_val1 = new Hashtable();
                ht_cols1 = new Hashtable();
                l_values1 = new LinkedList();
                v_col11 = new Vector();

                ArrayList detail = (ArrayList) measureMap.get("Detail");
                LinkedHashMap headerObj = (LinkedHashMap) measureMap.get("HeaderObj");
                v_col11.addElement(((String) headerObj.get("Test Name")));
                v_col11.addElement(((String) headerObj.get("Current Size")));
                v_col11.addElement(((String) headerObj.get("Look Back")));
                v_col11.addElement(((String) headerObj.get("Percentage")));
                for (int i = 0; i < detail.size(); i++) {
                    LinkedHashMap linkedHM = (LinkedHashMap) detail.get(i);
                    l_values1.add(((String) linkedHM.get("Test Name")));
                    l_values1.add(((String) linkedHM.get("Current Size")));
                    l_values1.add(((String) linkedHM.get("Look Back")));
                    String percentage = (String) linkedHM.get("Percentage");
                    // Parses "value~icon" with an optional "#colour", e.g.
                    // "7.2~iconPanelUpArrow#c" becomes "7.2 (Increased)"; a bare value, meaning a
                    // zero change, is copied as is.
                    if (percentage != null && percentage.indexOf("~") > -1) {
                        String temp = percentage.substring(0, percentage.indexOf("~"));
                        String iconName = percentage.substring(percentage.indexOf("~") + 1);
                        if (iconName != null && iconName.indexOf("#") > -1) {
                            String iconTitle = iconName.substring(0, iconName.indexOf("#"));
                            if (iconTitle != null && iconTitle.equalsIgnoreCase("iconPanelUpArrow")) {
                                l_values1.add(temp + " (Increased)");
                            } else if (iconTitle != null && iconTitle.equalsIgnoreCase("iconPanelDownArrow")) {
                                l_values1.add(temp + " (Decreased)");
                            }
                        } else if (iconName != null && iconName.equalsIgnoreCase("iconPanelUpArrow")) {
                            l_values1.add(temp + " (Increased)");
                        } else if (iconName != null && iconName.equalsIgnoreCase("iconPanelDownArrow")) {
                            l_values1.add(temp + " (Decreased)");
                        }
                    } else {
                        l_values1.add(percentage);
                    }
                }
                ht_cols1.put(v_col11, l_values1);
                csvListData.add("");
                csvListData.add("Large Table Growth");
                ht_col_val1.put("", ht_cols1);

                csvListData.add(ht_col_val1);
            } else {
                // Without a grid, the template's placeholder text is written under the same "Large
                // Table Growth" heading.
                String noDataTxt = (String) measureMap.get("NoDataGridText");
                csvListData.add("");
                csvListData.add("Large Table Growth");
                csvListData.add(noDataTxt);
            }

        } else {
            // Followed by an empty line, matching the spacing used after the other sections.
            csvListData.add("No Measure Available");
            csvListData.add("");
        }
        return csvListData;
    }

}
