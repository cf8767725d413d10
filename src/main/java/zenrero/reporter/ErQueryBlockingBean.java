/*
 * Builds the data for a query-blocking report from the request and the user's settings. It turns
 * the chosen time window into the form the query helpers expect, runs one timeline query per
 * widget listed in the report template file, then runs a grouped query for the most frequent
 * blocked-process commands. initRequest must run first: it calls populate, which calls
 * processData, so all the work happens there and getResultMap only returns what was built. The
 * timeline step fills rootBlockersMap and the blocked-process peak in resultMap, which processData
 * then turns into HTML observation lines.
 */
package zenrero.reporter;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

public class ErQueryBlockingBean extends ErBasicBean {
    /**
     * Fixed internal date pattern. The request dates are converted to it before they are joined
     * into the start and end timestamps passed to the query builder.
     */
    private String DD_MM_YYYY = "dd/MM/yyyy";
    /**
     * Stays null until processData reaches the widget loop. It is replaced once per widget and
     * once more when no panel has data, so callers can get null, an empty map, or the last
     * widget's map with the summary entries added.
     */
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
    private String er_option = null;
    private String er_compType = null;
    /**
     * Never assigned or read in this class.
     */
    private List hostPoolList = null;
    private String er_component = null;

    /**
     * Either a comma-separated list of weekday names to exclude or the literal "No". It is passed
     * unchanged to every reporter query.
     */
    private String weekends = null;

    /**
     * Raw hour and minute parameters for the daily time-of-day filter. They are joined into tfrom
     * and tto and also shown in the selection details.
     */
    private String t_st_hr = null;
    private String t_ed_hr = null;
    private String t_st_min = null;
    private String t_ed_min = null;

    /**
     * Start and end dates rewritten into dd/MM/yyyy. The user-format originals stay in erd for
     * display.
     */
    private String s_stdate = null;
    private String s_enddate = null;

    private String s_sthr = null;
    private String s_endhr = null;

    private String s_startmin = null;
    private String s_endmin = null;

    /**
     * Full window bounds in the form "dd/MM/yyyy HH:mm:00", built in populate and used by both
     * queries.
     */
    private String s_start_time = null;
    private String s_end_time = null;
    /**
     * Daily time-of-day filter bounds, "HH:mm:00". An end of 24:00:00 is turned into 23:59:59.
     */
    private String tfrom = null;
    private String tto = null;

    /**
     * Date pattern the user entered dates in. It also drives the chart's tick format and how the
     * peak time is shown.
     */
    private String er_inidate = null;
    /**
     * Turns on writing each query and its run time to the temp log. It is only set inside the
     * 24:00 branch of populate.
     */
    private boolean logDbQuery = false;

    private IniFile templateIni = null;

    private EgReportInfo reportInfo = new EgReportInfo("manager");
    EgTablesInfo tablesInfo = new EgTablesInfo("manager");
    EgDbInfo dbInfo = new EgDbInfo("manager");

    /**
     * Insertion order is kept so the labels appear in the report in the order they are put in.
     */
    private LinkedHashMap selectionDetails = new LinkedHashMap();

    private ErUtils erUtils = new ErUtils();

    private EgTimeZoneConverter converter = new EgTimeZoneConverter();
    /**
     * Offset in minutes, stored with its sign flipped by setTimeDiff. It is used by the two
     * private string helpers.
     */
    private long timeDifference = 0;
    /**
     * Start time in milliseconds of the query being timed. It is shared by both query methods for
     * the optional timing log.
     */
    long start = 0;

    /**
     * Component keys handed to the query builder. It is null when er_component is missing, and
     * empty when an Oracle_server component has no colon after its first character.
     */
    private ArrayList componentList = null;
    /**
     * HTML observation lines that processData adds to after all widgets have been charted.
     */
    JSONArray observationsAry = new JSONArray();
    /**
     * Keyed by measurement time, so repeated times count once. Its size is reported as the number
     * of root-blocker instances. It is never cleared, so it builds up across widgets.
     */
    HashMap rootBlockersMap = new HashMap();

    /**
     * Takes milliseconds and stores negated whole minutes. For example 19800000 ms gives
     * 19800000/1000/60 = 330, stored as -330.
     */
    public void setTimeDiff(long time) {
        timeDifference = -(time / 1000 / 60);
    }

    /**
     * With a nonzero offset this wraps the column in a SQL Server style minute shift. For example
     * -330 and "msmt_time" give "DATEADD(mi,-330,msmt_time)". A zero offset returns the input
     * unchanged.
     */
    private String getTimeDiffStr(String dateStr) {
        if (timeDifference != 0) {
            return "DATEADD(mi," + timeDifference + "," + dateStr + ")";
        } else {
            return dateStr;
        }
    }

    /**
     * Oracle date arithmetic counts in days, so the minute offset is divided by 1440. The result
     * is always built on msmt_time, whatever dateStr is. A zero offset returns the input
     * unchanged.
     */
    private String getTimeDiffStrForOracle(String dateStr) {
        if (timeDifference != 0) {
            return "(msmt_time+(" + timeDifference + "/1440)";
        } else {
            return dateStr;
        }
    }

    /**
     * Both initRequest overloads do the same steps. The user record must be loaded before
     * populate, because populate reads the date format and time zone taken from it here.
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
     * Same sequence as the request version, but the parameters come from a table.
     */
    public void initRequest(Hashtable hTable) {
        initialize(hTable);
        erd = new ErReqData(hTable);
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
     * Reads every request parameter, normalises dates and times, and then starts processData.
     * Calling it twice would add to rootBlockersMap and observationsAry a second time.
     */
    private void populate() {
        templateIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_reportTemplate.ini");
        templateFor = getParam("templateFor");
        er_option = getParam("er_option");
        er_compType = getParam("er_compType");
        er_component = getParam("er_component");
        er_inidate = erd.s_inidate;
        // Date pattern fallback order: the pattern sent with the request, then the user's saved
        // pattern, then the current default.
        if (er_inidate == null) {
            er_inidate = userFormat;
        }
        if (er_inidate == null) {
            er_inidate = ErReportUtil.getCurrentDateFormat();
        }

        // Dates may come URL-encoded. If decoding throws, the raw value is kept and only a message
        // is printed.
        erd.s_stdate = getParam("er_stdate");
        if (erd.s_stdate != null) {
            try {
                erd.s_stdate = EgURLDecoder.decode(erd.s_stdate, "UTF-8");
            } catch (Exception ex) {
                System.out.println("Decoding is not supported: " + s_stdate);
            }
        }
        erd.s_enddate = getParam("er_enddate");
        if (erd.s_enddate != null) {
            try {
                erd.s_enddate = EgURLDecoder.decode(erd.s_enddate, "UTF-8");
            } catch (Exception ex) {
                System.out.println("Decoding is not supported: " + s_enddate);
            }
        }

        // Converts from the user's pattern to dd/MM/yyyy, so the query builder always gets one
        // fixed layout. For example, with "MM/dd/yyyy" the value 03/14/... becomes 14/03/....
        s_stdate = DateUtil.changeDateFormat(erd.s_stdate, er_inidate, DD_MM_YYYY);
        s_enddate = DateUtil.changeDateFormat(erd.s_enddate, er_inidate, DD_MM_YYYY);
        s_sthr = getParam("er_sthr");
        s_endhr = getParam("er_endhr");

        s_startmin = getParam("er_stmin");
        s_endmin = getParam("er_endmin");

        // Seconds are fixed at zero. A null hour or minute parameter is joined in as the text
        // "null".
        s_start_time = s_stdate + " " + s_sthr + ":" + s_startmin + ":" + "00";
        s_end_time = s_enddate + " " + s_endhr + ":" + s_endmin + ":" + "00";

        String isCustomizedWeekends = getParam("er_excwe");
        ErReportHelper reportHelper = new ErReportHelper();
        // Only "Yes", in any case, turns on the weekend filter. It uses the configured
        // EXCLUDE_WEEKEND days, or "Friday,Sunday" when none are configured.
        if ("Yes".equalsIgnoreCase(isCustomizedWeekends)) {
            weekends = (reportHelper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days") == null) ? "Friday,Sunday" : reportHelper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
        } else {
            weekends = "No";
        }

        t_st_hr = getParam("timefrom");
        t_ed_hr = getParam("timeto");
        t_st_min = getParam("minfrom");
        t_ed_min = getParam("minto");

        tfrom = t_st_hr + ":" + t_st_min + ":" + "00";
        tto = t_ed_hr + ":" + t_ed_min + ":" + "00";

        // A day-end of 24 hours is not a valid clock time, so it becomes the last second of the
        // day.
        if (tto.equals("24:00:00")) {
            tto = "23:59:59";
            String logQuery = templateIni.getValue(templateFor, "LogDbQuery");
            if (logQuery != null && (logQuery.equalsIgnoreCase("Yes") || logQuery.equalsIgnoreCase("true"))) {
                logDbQuery = true;
            }
        }
        // The offset is worked out from the user's zone and the start hour and minute, then run
        // through setTimeDiff, which treats the value as milliseconds and flips its sign.
        if (usr != null) {
            String userTimeZone = usr.getUserTimeZone();
            timeDifference = new ErUtils().calculateTimeDifference(userTimeZone, s_sthr, s_startmin);
            setTimeDiff(timeDifference);
        }
        processData();
    }

    /**
     * Builds the selection summary and one chart panel per configured widget. If any panel has
     * data, it adds the observations, the blocked-process table and the panels to resultMap. Any
     * exception is printed and the work stops where it failed.
     */
    public void processData() {
        try {
            // Never used after it is built. An invalid er_inidate would still throw here and skip
            // the rest of the method.
            SimpleDateFormat inputFormat = new SimpleDateFormat(er_inidate + " HH:mm:ss");
            if (er_component != null) {
                componentList = new ArrayList();
                // Oracle components need the form host:type. For example "h1:t1" becomes the key
                // "h1:t1:Oracle_server". Extra parts after the second token are dropped.
                if (er_compType != null && er_compType.equalsIgnoreCase("Oracle_server")) {
                    if (er_component.indexOf(":") > 0) {
                        StringTokenizer value = new StringTokenizer(er_component, ":");
                        String compHost = value.nextToken();
                        String compType = value.nextToken();
                        String componentKey = compHost + ":" + compType + ":" + er_compType;
                        componentList.add(componentKey);

                    }
                } else {
                    componentList.add(er_component);
                }
            }
            // The display name drops everything after the last colon. For example "h1:t1" is shown
            // as "h1".
            String component = er_component;
            if (component != null && component.indexOf(":") > -1) {
                component = component.substring(0, component.lastIndexOf(":"));
            }
            selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getComponentTypeDescription(er_compType));
            selectionDetails.put(intlmap.getTextDescription("reporter.common." + er_option), component);
            // The label values hold inline HTML spans, so the page that shows them must render
            // them as markup.
            selectionDetails.put(intlmap.getTextDescription("reporter.common.Time Period"), t_st_hr + ":" + t_st_min + "<span class='font_bold'>  " + intlmap.getTextDescription("reporter.common.to") + " </span> " + t_ed_hr + ":" + t_ed_min);
            selectionDetails.put(intlmap.getTextDescription("reporter.common.Timeline"), erd.s_stdate + " " + s_sthr + " " + intlmap.getTextDescription("reporter.common.hrs") + " <span class='font_bold'>" + intlmap.getTextDescription("reporter.common.to") + "</span> " + erd.s_enddate + " " + s_endhr + " " + intlmap.getTextDescription("reporter.common.hrs"));
            Map panelObj = new LinkedHashMap();

            if (componentList != null && componentList.size() > 0) {

                // The widget names and their JSON query specs come from the template section named
                // "<templateFor>_<er_compType>".
                ArrayList widgetList = (ArrayList) ErUtils.egTokenizer(templateIni.getValue(templateFor + "_" + er_compType, "widgetList"), ",");
                for (int widgetCnt = 0; widgetCnt < widgetList.size(); widgetCnt++) {
                    // A new map for each widget means earlier widgets' peak entries are thrown
                    // away. Only the last widget's chart entries reach the summary below.
                    resultMap = new HashMap();
                    String widgetName = (String) widgetList.get(widgetCnt);
                    JSONObject queryObj = (JSONObject) JSONSerializer.toJSON(templateIni.getValue(templateFor + "_" + er_compType, widgetName));
                    String widgetType = "";
                    String data_type = "";

                    if (queryObj.get("chartType") != null) {
                        widgetType = (String) queryObj.get("chartType");
                    }
                    Map panelLevelObj = null;
                    if (queryObj.get("type") != null) {
                        data_type = (String) queryObj.get("type");
                    }
                    // Only "timelineChart" widgets are built. panelLevelObj stays null for every
                    // other chartType.
                    if (widgetType.equals("timelineChart")) {
                        panelLevelObj = getTimelineChart(queryObj, widgetName);
                    }

                    // Panels are kept only when the chart step attached a DataSet, which happens
                    // only when at least one row came back.
                    if (panelLevelObj.get("DataSet") != null) {
                        panelObj.put(widgetName, panelLevelObj);
                    }
                }

                if (panelObj != null && panelObj.size() > 0) {
                    resultMap.put("selectionDetails", selectionDetails);
                    // The count is the number of distinct timestamps where the blocker column was
                    // above zero, summed over every widget charted so far.
                    if (rootBlockersMap != null && rootBlockersMap.size() > 0) {
                        observationsAry.add("<div style='margin:0px 0px 6px 5px'><span class='newFont_normal13'>"
                                + intlmap.getTextDescription("reporter.common.There were") + "</span><span class='newFont_bold14'>&nbsp;" + rootBlockersMap.size() + "&nbsp;</span>" + intlmap.getTextDescription("reporter.common.instances of root blockers detected") + ".</span></div>");
                    } else {
                        observationsAry.add("<div style='margin:0px 0px 6px 5px'><span class='newFont_normal13'>" + intlmap.getTextDescription("reporter.common.There were no root blockers detected") + ".</span></div>");
                    }
                    // These two entries are set by getTimelineChart only for a column named
                    // Blocked_processes with a positive value. The time is stored as yyyy-MM-dd
                    // HH:mm:ss and shown here in the user's pattern.
                    String maxValue = (String) resultMap.get("blockedProcessMaxValue");
                    String maxValueTime = (String) resultMap.get("blockedProcessMaxValueTime");
                    if (maxValue != null && maxValueTime != null) {
                        String maxValueTimeFormat = DateUtil.changeDateFormat(maxValueTime, "yyyy-MM-dd HH:mm:ss", er_inidate + " HH:mm:ss");
                        observationsAry.add("<div style='margin:0px 0px 6px 5px'><span class='newFont_normal13'>" + intlmap.getTextDescription("reporter.common.Max number of blocked processes was") + "</span>&nbsp;<span class='newFont_bold14'>" + erUtils.roundOffDigit(Double.parseDouble(maxValue), 2) + "</span>&nbsp;<span class='newFont_normal13'>" + intlmap.getTextDescription("reporter.common.on") + "</span>&nbsp;<span class='newFont_bold14'>" + maxValueTimeFormat + "</span></div>");
                    } else {
                        observationsAry.add("<div style='margin:0px 0px 6px 5px'><span class='newFont_normal13'>" + intlmap.getTextDescription("reporter.common.There were no blocked processes detected") + ".</span></div>");
                    }

                    // Must run after the widget loop, because it writes its table into the
                    // resultMap left by the last widget.
                    formTopFiveBlockedProcess();

                    resultMap.put("observationsAry", observationsAry);
                    resultMap.put("ObservationTitle", intlmap.getTextDescription("reporter.common.Observations"));
                    resultMap.put("panelObj", panelObj);
                } else {
                    resultMap = new HashMap();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs a grouped count of the COMMAND column over the same window and filters, ordered by
     * count descending and limited by TOP n. It stores the top rows, the localised headers and a
     * title in resultMap.
     */
    private void formTopFiveBlockedProcess() {
        try {
            JSONObject blockerProcessObj = (JSONObject) JSONSerializer.toJSON(templateIni.getValue(templateFor + "_" + er_compType, "blockedProcessTable"));
            if (blockerProcessObj != null) {
                // Showtop sets both the SQL TOP limit and the cap in sortingTopFive, and defaults
                // to 5. A non-numeric value makes parseInt throw further down, so no table is
                // stored.
                String showtop = templateIni.getValue(templateFor, "Showtop");
                if (showtop == null) {
                    showtop = "5";
                }
                ArrayList msmtList = new ArrayList();
                LinkedHashMap blockerProcessMap = new LinkedHashMap();
                msmtList.add("count(*) as cnt");
                msmtList.add("COMMAND");
                String test = (String) blockerProcessObj.get("test");
                String others = (String) blockerProcessObj.get("otherCondition");
                // getAdapter must come before egDb is used. The finally block below closes the
                // result set and statement and returns the adapter, even when the query fails.
                getAdapter();
                String graphQuery = egDb.getReporterDataQuery(componentList, null, msmtList, s_start_time, s_end_time, tfrom, tto, weekends, test, others, "COMMAND", "cnt desc", "TOP " + showtop);
                if (logDbQuery) {
                    ErEsxVMutils.logToTempFile(new Date() + " [blocked process DD]  " + "Query for Grid:" + graphQuery);
                }

                start = System.currentTimeMillis();

                egDb.dbsel(graphQuery);

                if (logDbQuery) {
                    ErEsxVMutils.logToTempFile(new Date() + " [blocked process DD]  " + "Query for Grid Time taken : " + (System.currentTimeMillis() - start));
                }
                ArrayList dbColList = new ArrayList();
                if (((EgDbAdapterR) egDb).rs != null) {
                    while (((EgDbAdapterR) egDb).rs.next()) {
                        // Rows go into a LinkedHashMap keyed by command, so a repeated command
                        // keeps only its last count. A null or non-numeric cnt throws and ends the
                        // loop.
                        blockerProcessMap.put(((EgDbAdapterR) egDb).rs.getString("COMMAND"), Integer.parseInt(((EgDbAdapterR) egDb).rs.getString("cnt")));
                    }
                }

                List topBlockerProcessList = sortingTopFive(blockerProcessMap, Integer.parseInt(showtop));
                JSONArray blockerProcessTable = formBlockerProcessTable(topBlockerProcessList);
                JSONArray blockerProcessTableHeaderAry = new JSONArray();
                blockerProcessTableHeaderAry.add(intlmap.getTextDescription("reporter.common.Command"));
                blockerProcessTableHeaderAry.add(intlmap.getTextDescription("reporter.common.Violation"));
                resultMap.put("blockerProcessTableHeaderAry", blockerProcessTableHeaderAry);
                resultMap.put("blockerProcessTable", blockerProcessTable);
                if (blockerProcessTable != null && blockerProcessTable.size() > 0) {
                    // The title depends only on whether exactly five rows came back, whatever
                    // Showtop is set to. Any other non-zero size uses lessThanFiveQueryText.
                    if (blockerProcessTable.size() == 5) {
                        resultMap.put("blockerProcessTableTitle", intlmap.getTextDescription("reporter.common." + templateIni.getValue(templateFor, "topFiveQueryText")));
                    } else {
                        resultMap.put("blockerProcessTableTitle", intlmap.getTextDescription("reporter.common." + templateIni.getValue(templateFor, "lessThanFiveQueryText")));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeRsAndPs();
            releaseAdapter();
        }
    }

    /**
     * Sorts entries by their Integer value, highest first, and returns the first toShow of them,
     * or all of them when there are fewer. For example {A=2, B=7, C=4} with toShow 2 gives [B=7,
     * C=4]. The result is a subList view of the sorted copy. Empty or null input gives an empty
     * list.
     */
    private List sortingTopFive(HashMap map, int toShow) {
        List list = new ArrayList();
        if (map != null && map.size() > 0) {
            if (map.size() <= toShow) {
                toShow = map.size();
            }
            List<Map.Entry> entries = new ArrayList<Map.Entry>(map.entrySet());
            // descending by count
            Collections.sort(entries, new Comparator<Map.Entry>() {
                @Override
                public int compare(Map.Entry a, Map.Entry b) {
                    // The arguments are swapped, b compared to a, which gives descending order.
                    // Equal counts keep their relative order because Collections.sort is stable.
                    int comparator = (Integer) ((Map.Entry) a).getValue();
                    return Integer.valueOf(((Integer) ((Map.Entry) b).getValue()).intValue()).compareTo(Integer.valueOf(comparator));

                }
            });
            list = entries.subList(0, toShow);
        }
        return list;
    }

    /**
     * Each entry becomes an object with "command" and "count". Entries must hold String keys and
     * Integer values, or the casts fail.
     */
    private JSONArray formBlockerProcessTable(List rows) {
        JSONArray rowValArray = new JSONArray();
        for (int i = 0; i < rows.size(); i++) {
            JSONObject rowObj = new JSONObject();
            Map.Entry pair = (Map.Entry) rows.get(i);
            String command = (String) pair.getKey();
            int count = (Integer) pair.getValue();
            rowObj.put("command", command);
            rowObj.put("count", count);
            rowValArray.add(rowObj);
        }

        return rowValArray;
    }

    /**
     * Reads the test and column from the widget spec, queries the time series, and returns the
     * chart settings object. It also records root-blocker times and the blocked-process peak as
     * side effects. If there is no functionMeasure or no rows, the object holds at most the title
     * and has no DataSet.
     */
    private JSONObject getTimelineChart(JSONObject queryObj, String widgetName) {
        JSONObject grpahObj = new JSONObject();
        try {
            ArrayList dataMsmt = new ArrayList();
            Map functionMeasure = new LinkedHashMap();
            if (queryObj.get("functionMeasure") != null) {
                // The spec is "$$"-separated key#value pairs, split at the first '#'. For example
                // "test#T$$dbcol#C" gives {test=T, dbcol=C}. Pieces without '#' are skipped.
                ArrayList functionMeasureList = ErUtils.egTokenizer((String) queryObj.get("functionMeasure"), "$$");
                for (int i = 0; i < functionMeasureList.size(); i++) {
                    String val = (String) functionMeasureList.get(i);
                    if (val != null && val.indexOf("#") != -1) {
                        functionMeasure.put(val.substring(0, val.indexOf("#")), val.substring(val.indexOf("#") + 1));
                    }
                }
            }

            if (functionMeasure != null && functionMeasure.size() > 0) {
                String test = (String) functionMeasure.get("test");
                String dbCol = (String) functionMeasure.get("dbcol");
                String chartTitle = (String) queryObj.get("chartTitle");

                // The unit is looked up from the measure's display name, and that name comes from
                // the test and column. The unit is added to the title and used as the y-axis
                // label.
                String display_name = dbInfo.getMeasureForColumn(test, dbCol);

                String unit = tablesInfo.getUnitForMeasure(test, display_name);
                grpahObj.put("chartTitle", chartTitle + " (" + unit + ")");

                dataMsmt.add("MSMT_TIME");
                dataMsmt.add(dbCol);

                getAdapter();
                String graphQuery = egDb.getReporterDataQuery(componentList, null, dataMsmt, s_start_time, s_end_time, tfrom, tto, weekends, test, null, null, null, null);
                if (logDbQuery) {
                    ErEsxVMutils.logToTempFile(new Date() + " [query blocking]  " + "Query for LineChart:" + graphQuery);
                }
                start = System.currentTimeMillis();

                egDb.dbsel(graphQuery);

                if (logDbQuery) {
                    ErEsxVMutils.logToTempFile(new Date() + " [query blocking]" + "  Query for LineChart Time taken : " + (System.currentTimeMillis() - start));
                }

                ArrayList rows = new ArrayList();
                double blockedProcessMaxValue = 0.0;
                if (((EgDbAdapterR) egDb).rs != null) {
                    while (((EgDbAdapterR) egDb).rs.next()) {
                        String value = ((EgDbAdapterR) egDb).rs.getString(dbCol);
                        String time = ((EgDbAdapterR) egDb).rs.getString("MSMT_TIME");
                        // Values starting with '-' are left out entirely, not plotted as zero, so
                        // they do not count toward the peak or the blocker times.
                        if (value != null && !value.startsWith("-")) {
                            ArrayList row = new ArrayList();
                            // Drops any fractional-seconds part after the last dot, for example a
                            // trailing ".0", so the time parses with the pattern used in
                            // formDataAryMap.
                            if (time != null && time.indexOf(".") > -1) {
                                time = time.substring(0, time.lastIndexOf("."));
                            }
                            row.add(time);
                            row.add(value);
                            rows.add(row);
                            if ("Num_blockers".equalsIgnoreCase(dbCol) && Double.parseDouble(value) > 0.0) {
                                rootBlockersMap.put(time, value);
                            } else if ("Blocked_processes".equalsIgnoreCase(dbCol) && Double.parseDouble(value) > 0.0) {
                                double blockedProcessCurrValue = Double.parseDouble(value);
                                // Uses >= so that when the peak is tied, the latest row wins. The
                                // peak is stored as a string in resultMap for processData to read.
                                if (blockedProcessCurrValue >= blockedProcessMaxValue) {
                                    blockedProcessMaxValue = blockedProcessCurrValue;
                                    resultMap.put("blockedProcessMaxValue", blockedProcessCurrValue + "");
                                    resultMap.put("blockedProcessMaxValueTime", time);
                                }
                            }
                        }
                    }
                }

                LinkedHashMap hmap = formDataAryMap(rows);
                JSONArray dataAry = new JSONArray();
                if (hmap != null && hmap.size() > 0) {
                    // The map has a single "DATA" entry, so dataAry holds one series.
                    for (Map.Entry<String, LinkedHashMap> entry : (Set<Map.Entry<String, LinkedHashMap>>) hmap.entrySet()) {
                        String key = entry.getKey();
                        dataAry.add(entry.getValue());

                    }
                }

                ErUtils erUtils = new ErUtils();

                EgReportInfo reportInfo = new EgReportInfo("manager");
                if (dataAry != null && dataAry.size() > 0) {
                    long lowerlimit = 0, higherlimit = 0;
                    for (int i = 0; i < dataAry.size(); i++) {
                        JSONObject dataObjet = (JSONObject) dataAry.get(i);
                        JSONArray valArray = (JSONArray) dataObjet.get("data");
                        String name = "";
                        String metricsTemplateUnit = "";
                        // Each series has at least one point, so index 0 and the last index are
                        // safe. Points are in query order, so the first and last points are taken
                        // as the series' earliest and latest times.
                        JSONArray firstValAry = (JSONArray) valArray.get(0);
                        JSONArray lastValAry = (JSONArray) valArray.get(valArray.size() - 1);
                        String firstMsmTime = firstValAry.get(0) + "";
                        String lastMsmTime = lastValAry.get(0) + "";

                        // Zero means not yet set. The limits grow to the earliest first timestamp
                        // and the latest last timestamp across all series.
                        if (lowerlimit == 0 || lowerlimit > Long.parseLong(firstMsmTime)) {
                            lowerlimit = Long.parseLong(firstMsmTime);
                        }

                        if (higherlimit == 0 || higherlimit < Long.parseLong(lastMsmTime)) {
                            higherlimit = Long.parseLong(lastMsmTime);
                        }

                        // The average is the unrounded running sum divided by the point count. Max
                        // and Min are the rounded strings kept during aggregation.
                        double avg = Double.parseDouble(dataObjet.get("sum") + "") / valArray.size();
                        JSONArray miniMaxAry = new JSONArray();

                        JSONObject maxObj = new JSONObject();
                        maxObj.put("name", "Max");
                        maxObj.put("value", dataObjet.get("max") + "");
                        maxObj.put("unit", unit);
                        miniMaxAry.add(maxObj);

                        JSONObject avgObj = new JSONObject();
                        avgObj.put("name", "Avg");
                        avgObj.put("value", erUtils.roundOffDigit(avg, 4) + "");
                        avgObj.put("unit", unit);
                        miniMaxAry.add(avgObj);

                        JSONObject minObj = new JSONObject();
                        minObj.put("name", "Min");
                        minObj.put("value", dataObjet.get("min") + "");
                        minObj.put("unit", unit);
                        miniMaxAry.add(minObj);

                        // This is set again for each series, so only the last series' statistics
                        // remain.
                        grpahObj.put("minMaxAry", miniMaxAry);
                    }
                    // A single timestamp would give a zero-width axis, so it is widened by 3600000
                    // ms, one hour, on each side.
                    if (higherlimit == lowerlimit) {
                        lowerlimit = lowerlimit - (60 * 60 * 1000);
                        higherlimit = higherlimit + (60 * 60 * 1000);
                    }

                    String timeFormatOut = "";
                    // Spans up to 86400000 ms, one day, show clock time. Longer spans show the
                    // date part of the user's pattern without the year.
                    if (higherlimit - lowerlimit <= (24 * 60 * 60 * 1000)) {
                        timeFormatOut = "HH:mm";
                    } else if (er_inidate.endsWith("yy") || er_inidate.endsWith("YY") || er_inidate.endsWith("yyyy") || er_inidate.endsWith("YYYY")) {
                        // For a pattern ending in a year, keep the text up to the separator before
                        // the first 'y'. For example "dd/MM/yyyy" has its first y at 6, which
                        // gives "dd/MM". "MMM dd, yyyy" gives "MMM dd,", and the comma check below
                        // trims it to "MMM dd".
                        timeFormatOut = er_inidate.substring(0, er_inidate.indexOf("y") - 1);
                        if (timeFormatOut.lastIndexOf(",") > -1) {
                            timeFormatOut = timeFormatOut.substring(0, timeFormatOut.length() - 1);
                        }
                    } else if (er_inidate.startsWith("yy") || er_inidate.startsWith("YY") || er_inidate.startsWith("yyyy") || er_inidate.startsWith("YYYY")) {
                        // For a pattern starting with a year, skip the last 'y' and the one
                        // separator after it. For example "yyyy/MM/dd" has its last y at 3, so the
                        // text from 5 on is "MM/dd". A pattern with the year in the middle leaves
                        // the format empty.
                        timeFormatOut = er_inidate.substring(er_inidate.lastIndexOf("y") + 2, er_inidate.length());
                    }

                    erUtils.getTimeZoneOffSetValue(userFormat, strTimezone);

                    grpahObj.put("TimeFormatOut", timeFormatOut);
                    grpahObj.put("lowerLimit", lowerlimit + "");
                    grpahObj.put("higherLimit", higherlimit + "");
                    grpahObj.put("timezoneOffsetValue", 0);

                    grpahObj.put("yLabel", unit);
                    grpahObj.put("timeScale", "30");
                    grpahObj.put("fontName", "Lucida Grande");
                    grpahObj.put("labelFontSize", "10");
                    grpahObj.put("LineWidth", "2");
                    grpahObj.put("minRange", "0.0");
                    grpahObj.put("showdisconnectedline", "no");
                    // Adding DataSet is what makes processData keep this panel. It is only put
                    // here, inside the branch that has data.
                    grpahObj.put("DataSet", dataAry);
                    grpahObj.put("showLegends", false);
                    grpahObj.put("currentDateFormat", er_inidate);
                    grpahObj.put("graphId", widgetName);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeRsAndPs();
            releaseAdapter();
        }
        return grpahObj;
    }

    /*function to form the data for Timeline chart*/
    private LinkedHashMap formDataAryMap(ArrayList rows) {
        // Gathers every row into one series named "DATA" and returns the map that holds it.
        // Timestamps are parsed as yyyy-MM-dd HH:mm:ss into epoch milliseconds. A row that fails
        // to parse ends the loop, and the rows gathered so far are returned.
        LinkedHashMap dataSetObj = new LinkedHashMap();
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        // Only a guard. er_inidate is not used later in this method.
        if (er_inidate == null) {
            er_inidate = ErReportUtil.getCurrentDateFormat();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            for (int i = 0; i < rows.size(); i++) {
                ArrayList valueList = (ArrayList) rows.get(i);
                String date_time = (String) valueList.get(0);
                String value = (String) valueList.get(1);

                Date date = sdf.parse(date_time);
                double actual_value = Double.parseDouble(value);
                // Values are rounded to four places for display and for min and max. The raw value
                // is what goes into the sum.
                String val = erUtils.roundOffDigit(actual_value, 4);
                ArrayList dataArray = new ArrayList();
                dataArray.add(Long.valueOf(date.getTime()));
                // A rounded value that starts with '-' is plotted as 0.0. The min, max and sum are
                // still updated from the value as it is.
                if (val != null && !val.startsWith("-")) {

                    dataArray.add(Double.valueOf(Double.parseDouble(val)));
                } else {

                    dataArray.add(Double.valueOf(0.0));
                }
                // The first row creates the series. Every later row updates the same "DATA" entry
                // through the "graph" key, which points to the same map object.
                if (linkedHashMap.get("graph") == null) {

                    ArrayList newDataArray = new ArrayList();
                    LinkedHashMap newDataObj = new LinkedHashMap();
                    newDataArray.add(dataArray);
                    newDataObj.put("name", "DATA");
                    newDataObj.put("color", "#3e6abb");
                    newDataObj.put("min", val);
                    newDataObj.put("max", val);
                    newDataObj.put("sum", actual_value);
                    newDataObj.put("data", newDataArray);
                    newDataObj.put("type", "line");
                    dataSetObj.put("DATA", newDataObj);
                    linkedHashMap.put("graph", dataSetObj);
                } else {

                    dataSetObj = (LinkedHashMap) linkedHashMap.get("graph");
                    LinkedHashMap dataObj = (LinkedHashMap) dataSetObj.get("DATA");
                    if (dataObj != null) {

                        ArrayList dataObjArray = (ArrayList) dataObj.get("data");
                        String min = dataObj.get("min") + "";
                        String max = dataObj.get("max") + "";
                        String sum = dataObj.get("sum") + "";
                        // Min compares against the raw value, and max compares against the rounded
                        // value with <=. Both store the rounded string.
                        if (Double.parseDouble(min) > actual_value) {
                            dataObj.put("min", val);
                        }
                        if (Double.parseDouble(max) <= Double.parseDouble(val)) {
                            dataObj.put("max", val);
                        }

                        dataObj.put("sum", actual_value + Double.parseDouble(sum));
                        dataObjArray.add(dataArray);
                    } else {
                        ArrayList newDataArray = new ArrayList();
                        LinkedHashMap newDataObj = new LinkedHashMap();
                        newDataArray.add(dataArray);
                        newDataObj.put("name", "DATA");
                        newDataObj.put("color", "#3e6abb");
                        newDataObj.put("min", val);
                        newDataObj.put("max", val);
                        newDataObj.put("sum", actual_value);
                        newDataObj.put("data", newDataArray);
                        newDataObj.put("type", "line");

                        dataSetObj.put("DATA", newDataObj);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataSetObj;
    }

    /**
     * Each close is wrapped separately so a failure on one does not stop the other, and no
     * exception escapes to skip releaseAdapter in the callers' finally blocks.
     */
    private void closeRsAndPs() {

        try {
            if (((EgDbAdapterR) egDb).rs != null) {
                try {
                    ((EgDbAdapterR) egDb).rs.close();
                } catch (Exception ex) {
                }
            }
            if (egDb.ps != null) {
                try {
                    egDb.ps.close();
                } catch (Exception ex) {
                }
            }

        } catch (Exception ex) {
        }

    }

    /**
     * Returns null if processData never got to the widget loop, for example when er_component is
     * missing or the component list is empty.
     */
    public HashMap getResultMap() {
        return resultMap;
    }
}
