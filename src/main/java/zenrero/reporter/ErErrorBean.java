/*
 * Builds an error report for one component from request parameters, the user's date format and
 * time zone, and a report-template INI file. initRequest, from a servlet request or a Hashtable,
 * fills the user fields and calls populate, which works out the time window and weekend filter and
 * then runs processData. processData loops over the configured widgets; each stack or line widget
 * goes through getTimelineChart, which queries measurement rows, totals every error column and
 * uses formDataAryMap, formTotalErrorsTable and getPieChartData to build chart and table JSON. The
 * per-column totals and the grand total are fields shared by all widgets, so later widgets add to
 * earlier ones, and the observation text is written only after the loop. All output is collected
 * in resultMap and read back through getResultMap.
 */
package zenrero.reporter;

import com.eg.EgConfigInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgURLDecoder;
import com.eg.IniFile;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.User;
import com.zenrero.util.DateUtil;

import zenrero.EgDbAdapterR;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.ResultSetMetaData;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

public class ErErrorBean extends ErBasicBean {

    /**
     * Target pattern for the start and end dates before they are joined with hour and minute into
     * s_start_time and s_end_time for the query.
     */
    private String DD_MM_YYYY = "dd/MM/yyyy";
    /**
     * Output of the whole run: selection details, observations, chart and table JSON and totals.
     * processData creates it only when a component was given.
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
    private List hostPoolList = null;
    private String er_component = null;

    /**
     * Either the list of weekday names to exclude or the literal "No". It is passed unchanged to
     * the reporter query.
     */
    private String weekends = null;
    private String t_st_hr = null, t_ed_hr = null, t_st_min = null, t_ed_min = null;
    private String s_stdate = null, s_enddate = null, s_sthr = null, s_endhr = null, s_startmin = null, s_endmin = null, s_start_time = null, s_end_time = null;
    /**
     * Daily time-of-day window as "HH:mm:ss" strings, applied within every day of the date range.
     */
    private String tfrom = null, tto = null;
    private String er_inidate = null;
    /**
     * Turns on writing each chart query and its run time to a temporary log file. It is set only
     * inside the 24:00 branch of populate.
     */
    private boolean logDbQuery = false;
    private IniFile templateIni = null;
    private EgReportInfo reportInfo = new EgReportInfo("manager");

    private LinkedHashMap selectionDetails = new LinkedHashMap();
    private ErUtils erUtils = new ErUtils();
    private EgTimeZoneConverter converter = new EgTimeZoneConverter();
    /**
     * Offset in minutes used by the DATEADD helpers. setTimeDiff stores it negated.
     */
    private long timeDifference = 0;
    /**
     * Wall-clock start of the last chart query, kept so the elapsed time can be logged.
     */
    long start=0;

    /**
     * Holds the single er_component value, because the reporter query takes a list of components.
     */
    private ArrayList componentList = null;
    /**
     * HTML snippets shown as observations. One summary line is added after all widgets are
     * processed.
     */
    JSONArray observationsAry = new JSONArray();

    /**
     * Error total per result column, in first-seen column order. It is shared by all widgets and
     * feeds the pie chart, the totals table and the observation.
     */
    LinkedHashMap totalErrorsCountWiseMap = new LinkedHashMap();
    double totalErrors = 0;

    /**
     * DB_Server_Type from the database config. In formDataAryMap, the value EgOracleAdapter makes
     * measure names uppercase.
     */
    String dbServerType = null;

    // Converts a millisecond offset into negated minutes.
    public void setTimeDiff(long diff){
        // Integer division truncates. For example, 19800000 ms is 19800 s, which is 330 min,
        // stored as -330, and 90500 ms is stored as -1.
        this.timeDifference = -((diff/1000)/60);
    }

    /**
     * Wraps a SQL time expression in a minute-level DATEADD when an offset is set. With -330 and
     * "msmt_time" it returns "DATEADD(mi,-330,msmt_time)"; with zero the expression is returned
     * unchanged.
     */
    private String getTimeDiffStr(String time) {
        if( timeDifference != 0 ) {
            return "DATEADD(mi,"+timeDifference+","+time+")";
        }
        return time;
    }

    /**
     * Oracle form of the offset: when non-zero it builds an expression on msmt_time that adds
     * timeDifference/1440, that is minutes as a fraction of a day. With zero the given expression
     * is returned as is.
     */
    private String getTimeDiffStrForOracle(String time) {
        if( timeDifference != 0 ) {
            return "(msmt_time+("+timeDifference+"/1440)";
        }
        return time;
    }

    /**
     * The user fields must be set before populate, because populate reads userFormat and usr and
     * then runs the whole report. The result is ready in getResultMap once this returns.
     */
    public void initRequest(HttpServletRequest request) {
        initialize(request);
        this.erd = new ErReqData(request);

        this.user_id = erd.userId;
        this.UBean = new ErUserData(user_id,false);
        this.usr = UBean.getUser(user_id);
        this.thisLanguage = usr.getLanguage();
        this.intlmap = new EgMappingInfo(thisLanguage);
        this.userFormat = usr.getUserDateFormat();
        this.strTimezone = usr.getUserTimeZone();
        populate();
    }

    /**
     * Same sequence as the request overload, with the parameters read from a Hashtable instead of
     * an HTTP request.
     */
    public void initRequest(Hashtable ht) {
        initialize(ht);
        this.erd = new ErReqData(ht);

        this.user_id = erd.userId;
        this.UBean = new ErUserData(user_id,false);
        this.usr = UBean.getUser(user_id);
        this.thisLanguage = usr.getLanguage();
        this.intlmap = new EgMappingInfo(thisLanguage);
        this.userFormat = usr.getUserDateFormat();
        this.strTimezone = usr.getUserTimeZone();
        populate();
    }

    private void populate() {

        // Every widget list, widget config, chart colour and text key is read later from this
        // template file.
        this.templateIni = new IniFile(EgInstallInfo.getInstallDir() +"/manager/config/eg_reportTemplate.ini");
        this.templateFor = getParam("templateFor");
        this.er_option = getParam("er_option");
        this.er_compType = getParam("er_compType");
        this.er_component = getParam("er_component");
        // The date format falls back in three steps: the format sent with the request, then the
        // user's own format, then the current default format.
        er_inidate = erd.s_inidate;
        if(er_inidate == null)
        er_inidate = userFormat;
        if(er_inidate == null)
            er_inidate = ErReportUtil.getCurrentDateFormat();

        erd.s_stdate = getParam("er_stdate");

        /* Decode special characters in the dates */
        if (erd.s_stdate != null) {
            try {
                // Dates arrive URL-encoded. If decoding fails, the raw text is kept and only a
                // message is printed.
                erd.s_stdate = EgURLDecoder.decode(erd.s_stdate, "UTF-8");
            } catch  (Exception e) {
                System.out.println("Decoding is not supported: " +erd.s_stdate);
            }
        }

        erd.s_enddate = getParam("er_enddate");
        if (erd.s_enddate != null) {
            try {
                erd.s_enddate = EgURLDecoder.decode(erd.s_enddate, "UTF-8");
            } catch  (Exception e) {
                System.out.println("Decoding is not supported: " +erd.s_enddate);
            }
        }

        // Converts from the input format to dd/MM/yyyy. For example, with er_inidate "MM/dd/yyyy"
        // the month and day are swapped into day-first order.
        s_stdate = DateUtil.changeDateFormat(erd.s_stdate, er_inidate, DD_MM_YYYY);
        s_enddate = DateUtil.changeDateFormat(erd.s_enddate, er_inidate, DD_MM_YYYY);
        s_sthr = getParam("er_sthr");
        s_endhr = getParam("er_endhr");
        s_startmin = getParam("er_stmin");
        s_endmin = getParam("er_endmin");

        // For example, hour "09" and minute "30" give "<date> 09:30:00". Missing parameters appear
        // as the text "null".
        s_start_time = s_stdate + " " + s_sthr + ":" + s_startmin+":00";
        s_end_time = s_enddate + " " + s_endhr + ":" + s_endmin+":00";

        //Weekends
        String exclude_weekend = getParam("er_excwe");
        ErReportHelper helper = new ErReportHelper();
        if("Yes".equalsIgnoreCase(exclude_weekend)){
            // The configured EXCLUDE_WEEKEND days are used when present; otherwise "Friday,Sunday"
            // is the default.
            weekends = helper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days")==null ? "Friday,Sunday" :helper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
        }else{
            weekends = "No";
        }

        t_st_hr = getParam("timefrom");
        t_ed_hr = getParam("timeto");
        t_st_min = getParam("minfrom");
        t_ed_min = getParam("minto");

        // For example, timefrom "08" and minfrom "00" give "08:00:00".
        tfrom = t_st_hr  + ":" + t_st_min + ":00";
        tto =  t_ed_hr + ":" + t_ed_min + ":00";

        // For Time to value 24:00 in custom period, convert it 23:59:59
        if(tto.equals("24:00:00")) {
            // 24:00:00 is not a valid time of day, so the end of the window is moved to the last
            // second of the day.
            this.tto = "23:59:59";
            String logEnabled = templateIni.getValue(templateFor,"LogDbQuery");
            if(logEnabled !=null && (logEnabled.equalsIgnoreCase("Yes") || logEnabled.equalsIgnoreCase("true"))){
                this.logDbQuery = true;
            }
        }

        if(usr != null ){
            String customerTMZnzone = usr.getUserTimeZone();
            // The user's time zone and the start hour and minute give the offset. setTimeDiff then
            // treats that result as milliseconds and stores it as negated minutes.
            this.timeDifference = new ErUtils().calculateTimeDifference(customerTMZnzone, this.s_sthr, this.s_startmin);
            this.setTimeDiff(this.timeDifference);
        }

        EgConfigInfo configInfo = new EgConfigInfo();
        String dbProperty = configInfo.egMgrConfigDir + configInfo.egDbConfigFile;
        IniFile dbConf = new IniFile(dbProperty);
        // This value decides, in formDataAryMap, whether measure keys are uppercased to match the
        // result-set column names.
        this.dbServerType = dbConf.getValue("DB_PROPERTIES", "DB_Server_Type");
        // Runs last, because it needs the time window, weekend filter, offset and server type set
        // above.
        processData();
    }

    public void processData(){

        try {
            SimpleDateFormat sdfIn = new SimpleDateFormat( er_inidate+ " HH:mm:ss");
            if(this.er_component != null){
                // A component is required for any chart work. Without er_component the list stays
                // null and no widgets are processed.
                this.componentList = new ArrayList();
                this.componentList.add(this.er_component);
            }
            String tempCompName1 = this.er_component;
            // Text after the last colon is cut for display. For example, "host:8080" is shown as
            // "host"; a name without a colon is kept whole.
            if(tempCompName1 != null && tempCompName1.indexOf(":") > -1){
                tempCompName1 = tempCompName1.substring(0,tempCompName1.lastIndexOf(":"));
            }
            selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getComponentTypeDescription(er_compType));
            selectionDetails.put(intlmap.getTextDescription("reporter.common."+er_option), tempCompName1);
            // The time-period entry is HTML, with the localized "to" in a bold span between the
            // start and end times.
            selectionDetails.put(intlmap.getTextDescription("reporter.common.Time Period"), t_st_hr+":"+t_st_min+"<span class='font_bold'>  "+intlmap.getTextDescription("reporter.common.to")+" </span> "+ t_ed_hr+":"+t_ed_min);
            selectionDetails.put(intlmap.getTextDescription("reporter.common.Timeline"),erd.s_stdate+" "+s_sthr+" "+intlmap.getTextDescription("reporter.common.hrs")+" <span class='font_bold'>"+intlmap.getTextDescription("reporter.common.to")+"</span> "+erd.s_enddate+" "+s_endhr+" "+intlmap.getTextDescription("reporter.common.hrs"));
            Map panelObj = new LinkedHashMap();
            if(componentList != null && componentList.size()>0){
                resultMap = new HashMap();
                // Widgets are named in a comma list under the section templateFor_er_compType, and
                // each widget's JSON config is stored under its own name in that same section.
                String widgetList = templateIni.getValue(templateFor + "_"+er_compType,"widgetList");
                ArrayList widgetAry = ErUtils.egTokenizer(widgetList,",");
                for(int def=0;def < widgetAry.size();def++){
                    String widget = (String)widgetAry.get(def);
                    JSONObject config = (JSONObject)JSONSerializer.toJSON(templateIni.getValue(templateFor + "_"+er_compType, widget));
                    String chartType = "";
                    String graphTitle = "";
                    String type = "";
                    JSONObject widgetJsonObj = null;
                    if(config.get("chartType") != null){
                        chartType = (String)config.get("chartType");
                    }
                    if(config.get("type") != null){
                        type = (String)config.get("type");
                    }
                    // Only stack and line widgets get chart data. Any other chart type is stored
                    // in panelObj with a null value.
                    if(chartType.equals("stack") || chartType.equals("line")){
                        widgetJsonObj = this.getTimelineChart(config,widget);
                    }
                    panelObj.put(widget, widgetJsonObj);
                }

                if(panelObj != null && panelObj.size() >0 ){
                    resultMap.put("selectionDetails", selectionDetails);
                }
                // This runs after the loop, because totalErrors and the per-column map are filled
                // by the getTimelineChart calls. The total is rounded to two decimals.
                if(totalErrorsCountWiseMap != null && totalErrorsCountWiseMap.size() > 0)
                    this.observationsAry.add("<div style='margin:0px 0px 6px 5px'><span class='newFont_normal13'>"+intlmap.getTextDescription("reporter.common.There were a total of")+"<span class='newFont_bold14'>&nbsp;"+erUtils.roundOffDigit(this.totalErrors, 2)+"</span>&nbsp;"+intlmap.getTextDescription("reporter.common.errors detected during this period")+".</span></div>");
                else{
                    this.observationsAry.add("<div style='margin:0px 0px 6px 5px'><span class='newFont_normal13'>"+intlmap.getTextDescription("reporter.common.There were no errors detected during this period")+".</span></div>");
                }
                resultMap.put("observationsAry", this.observationsAry);
                resultMap.put("observationTitle", intlmap.getTextDescription("reporter.common.Observations"));
                // NoDataText in the templateFor section supplies a key suffix, which is looked up
                // under reporter.common.
                resultMap.put("NoDataText", intlmap.getTextDescription("reporter.common."+templateIni.getValue(templateFor, "NoDataText")));
            }
            resultMap.put("panelObj", panelObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries the measures listed in the widget config, totals the error columns into the shared
     * fields and returns the line or stack chart JSON. It also writes the pie chart, totals table
     * and totalErrors into resultMap, and each widget overwrites the previous one's entries.
     */
    private JSONObject getTimelineChart(JSONObject config, String widget){
        JSONObject widgetJsonObj = new JSONObject();
        try {
            ArrayList testMeasuresAry = new ArrayList();
            LinkedHashMap testMeasureValuesMap =new  LinkedHashMap();
            String test = null;
            String chartType = (String)config.get("chartType");
            widgetJsonObj.put("chartType", chartType);
            if(config.get("multiMeasure") != null){
                String multiMeasureStr = (String)config.get("multiMeasure");
                String graphTitle = (String)config.get("title");
                test = (String)config.get("test");
                testMeasuresAry = ErUtils.egTokenizer(multiMeasureStr,",");
                // MSMT_TIME is added so the query also returns the timestamp of each row. It is
                // skipped later when values are totalled and plotted.
                testMeasuresAry.add("MSMT_TIME");
                widgetJsonObj.put("chartTitle",intlmap.getTextDescription("reporter.common."+graphTitle));
            }
            // Without a multiMeasure list or a test name, no query runs and an almost empty object
            // holding only chartType is returned.
            if(testMeasuresAry != null && testMeasuresAry.size() > 0 && test != null){
                getAdapter();
                // Rows are ordered by MSMT_TIME ascending, so the first and last points of each
                // series are later taken as the earliest and latest times.
                String query = egDb.getReporterDataQuery(componentList,null, testMeasuresAry, s_start_time, s_end_time, tfrom, tto, weekends, test,null,null,"MSMT_TIME ASC",null);
                if(logDbQuery)
                    ErEsxVMutils.logToTempFile(new Date()+" [SQL query error]  Query for LineChart:"+query);
                start=System.currentTimeMillis();
                egDb.dbsel(query);
                if(logDbQuery)
                    ErEsxVMutils.logToTempFile(new Date()+" [SQL query error]  Query for LineChart Time taken : "+(System.currentTimeMillis()-start));

                ArrayList valueAry = new ArrayList();
                HashMap map = null;
                if(((EgDbAdapterR) egDb).rs != null) {
                    ResultSetMetaData rsmd = ((EgDbAdapterR) egDb).rs.getMetaData();
                    int numColumns = rsmd.getColumnCount();
                    while (((EgDbAdapterR) egDb).rs.next()) {
                        map = new HashMap();
                        for (int i = 1; i <= numColumns; i++) {
                            String key = rsmd.getColumnName(i);
                            String value = ((EgDbAdapterR) egDb).rs.getString(i);
                            map.put(key,value);
                            if(!"MSMT_TIME".equalsIgnoreCase(key)){
                                // Every column except MSMT_TIME must parse as a number. A null or
                                // non-numeric value throws, the catch below ends this widget, and
                                // any totals already added remain.
                                double v = Double.parseDouble(value);
                                if(this.totalErrorsCountWiseMap != null && this.totalErrorsCountWiseMap.get(key) != null){
                                    double double1 = (Double)this.totalErrorsCountWiseMap.get(key);
                                    // For example, two rows with column E values 2 and 3 leave E
                                    // at 5.0 in the map and add 5 to totalErrors.
                                    this.totalErrorsCountWiseMap.put(key, double1+v);
                                }else{
                                    this.totalErrorsCountWiseMap.put(key, v);
                                }
                                this.totalErrors += v;
                            }
                        }
                        valueAry.add(map);
                    }
                }

                // The map is shared, so a widget whose own query returned no rows still builds
                // charts when an earlier widget found errors.
                if(totalErrorsCountWiseMap != null && totalErrorsCountWiseMap.size() > 0){
                    JSONArray totalErrorsTabAry = this.formTotalErrorsTable(totalErrorsCountWiseMap);
                    JSONObject pieChartObj = this.getPieChartData(totalErrorsCountWiseMap);
                    JSONArray totalErrorsHeaderAry = new JSONArray();
                    totalErrorsHeaderAry.add(intlmap.getTextDescription("reporter.common.Error"));
                    totalErrorsHeaderAry.add(intlmap.getTextDescription("reporter.common.value"));
                    resultMap.put("totalErrorsTableHeaderAry", totalErrorsHeaderAry);
                    resultMap.put("totalErrorsTableAry", totalErrorsTabAry);
                    resultMap.put("totalErrorsTableTitle", intlmap.getTextDescription("reporter.common.Total Errors"));
                    resultMap.put("pieChartObj", pieChartObj);

                    LinkedHashMap timeversusValuesMap = this.formDataAryMap(valueAry, testMeasuresAry);
                    JSONArray valuesAryJson = new JSONArray();
                    if(timeversusValuesMap != null && timeversusValuesMap.size() > 0){
                        Set entrySet = timeversusValuesMap.entrySet();
                        for (Iterator it = entrySet.iterator(); it.hasNext();) {
                            Map.Entry me1 = (Map.Entry)it.next();
                            String key = (String)me1.getKey();
                            LinkedHashMap dataObj = (LinkedHashMap)me1.getValue();
                            valuesAryJson.add(dataObj);
                        }
                    }
                    ErUtils erutl = new ErUtils();
                    EgReportInfo finfo = new EgReportInfo("manager");
                    if(valuesAryJson != null && valuesAryJson.size() > 0){
                        long min = 0;
                        long max = 0;
                        double sum = 0;
                        double avg = 0;
                        JSONArray legendAryTab = new JSONArray();
                        for(int i=0;i <valuesAryJson.size();i++){
                            JSONObject dataObje = (JSONObject)valuesAryJson.get(i);
                            JSONArray dataplots = (JSONArray)dataObje.get("data");
                            String legendName = "";
                            String legendColor = "";
                            // The first and last points hold the earliest and latest
                            // epoch-millisecond times of the series, because rows are in ascending
                            // time order.
                            JSONArray firstData = (JSONArray)dataplots.get(0);
                            JSONArray lastData = (JSONArray)dataplots.get(dataplots.size()-1);
                            String miniOfmeasure = firstData.get(0)+"";
                            String maxiOfMeasure = lastData.get(0)+"";
                            // Zero acts as an unset marker, since real measurement times are
                            // positive epoch milliseconds.
                            if(min == 0 || min > Long.parseLong(miniOfmeasure))
                                min = Long.parseLong(miniOfmeasure);
                            if(max == 0 || max < Long.parseLong(maxiOfMeasure))
                                max = Long.parseLong(maxiOfMeasure);

                            // This is the mean over plotted points. For example, a sum of 12 over
                            // 4 points gives 3.00 after rounding.
                            avg = Double.parseDouble(dataObje.get("sum")+"")/dataplots.size();
                            // Five values are appended per series, in this order: name, colour,
                            // average, max, min. The legend table reads them in groups of five.
                            legendAryTab.add(dataObje.get("name")+"");
                            legendAryTab.add(dataObje.get("color")+"");
                            legendAryTab.add(erutl.roundOffDigit(avg,2));
                            legendAryTab.add(dataObje.get("max")+"");
                            legendAryTab.add(dataObje.get("min")+"");
                        }
                        // A single timestamp would give a zero-width axis, so one hour is added on
                        // each side.
                        if(max == min){
                            min = min-3600000;
                            max = max+3600000;
                        }
                        String timeFmt = "";
                        // A span of at most one day, 86400000 ms, shows only hour and minute.
                        // Longer spans show the date format without its year.
                        if((max - min) <= 86400000)
                            timeFmt = "HH:mm";
                        else if(er_inidate.endsWith("yy") || er_inidate.endsWith("YY") || er_inidate.endsWith("yyyy") || er_inidate.endsWith("YYYY")){
                            // This keeps the text before the separator that comes before the year.
                            // For example, "dd/MM/yyyy" gives "dd/MM", and "MMM dd, yyyy" gives
                            // "MMM dd," and then "MMM dd".
                            timeFmt = er_inidate.substring(0, er_inidate.indexOf("y") -1);
                            if(timeFmt.lastIndexOf(",") > -1){
                                timeFmt = timeFmt.substring(0,(timeFmt.length() -1));
                            }
                        }else if (er_inidate.startsWith("yy") || er_inidate.startsWith("YY") || er_inidate.startsWith("yyyy") || er_inidate.startsWith("YYYY") ) {
                            // Drops the year and the separator after it. For example, "yyyy-MM-dd"
                            // has its last y at index 3, so the result starts at index 5 and is
                            // "MM-dd".
                            timeFmt = er_inidate.substring(er_inidate.lastIndexOf("y") +2, er_inidate.length()) ;
                        }



                        String timeZone = erutl.getTimeZoneOffSetValue(userFormat, strTimezone);
                        widgetJsonObj.put("TimeFormatOut", timeFmt);
                        widgetJsonObj.put("lowerLimit", min+"");
                        widgetJsonObj.put("higherLimit", max+"");
                        widgetJsonObj.put("timezoneOffsetValue", 0);
                        widgetJsonObj.put("yLabel", "Number");
                        widgetJsonObj.put("timeScale", "30");
                        widgetJsonObj.put("fontName", "Lucida Grande");
                        widgetJsonObj.put("labelFontSize", "10");
                        widgetJsonObj.put("LineWidth", "2");
                        widgetJsonObj.put("minRange", "0.0");
                        widgetJsonObj.put("showdisconnectedline", "no");
                        widgetJsonObj.put("DataSet", valuesAryJson);
                        widgetJsonObj.put("showLegends", false);
                        widgetJsonObj.put("currentDateFormat", er_inidate);
                        widgetJsonObj.put("graphId", widget);
                        widgetJsonObj.put("ShowLegendinTableFormatforUI", "yes");
                        widgetJsonObj.put("ShowLegendinTableFormatforUIData", legendAryTab);
                        widgetJsonObj.put("ShowLegendWithMinMaxAvg","true");
                    }
                }else{
                    resultMap.put("noErrorMsg", intlmap.getTextDescription("reporter.common.No Errors Found"));
                }
                resultMap.put("totalErrors", this.totalErrors);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Runs even after an exception, and closes the result set and statement before the
            // adapter is released.
            closeRsAndPs();
            releaseAdapter();
        }
        return widgetJsonObj;
    }

    /**
     * Builds pie slices from the per-column totals, in map order. Each slice's share is taken from
     * the field totalErrors, so that field must already hold the grand total; for example, 5 out
     * of 20 gives "25.00". ChartColor must list at least as many colours as there are columns,
     * since they are taken by position.
     */
    public JSONObject getPieChartData(LinkedHashMap totalErrorsCountWiseMap){

        JSONObject pieChartObj = new JSONObject();
        JSONObject dataSetObj = new JSONObject();
        JSONArray dataSetAry = new JSONArray();
        String chartColors = templateIni.getValue(templateFor,"ChartColor");
        String test =templateIni.getValue(templateFor + "_"+er_compType, "test");
        ArrayList colorAry = ErUtils.egTokenizer(chartColors,",");
        Set entrySet = totalErrorsCountWiseMap.entrySet();
        int i =0;
        for (Iterator it = entrySet.iterator(); it.hasNext();) {
            Map.Entry me1 =(Map.Entry)it.next();
            String key = (String)me1.getKey();
            String measureName = intlmap.getMeasureDescription(test, key);
            double value = (Double)me1.getValue();
            double per = (value/this.totalErrors) * 100;
            String roundPer = erUtils.roundOffDigit(per, 2);
            JSONObject tempObj = new JSONObject();
            tempObj.put("name", measureName);
            tempObj.put("y", value);
            tempObj.put("per", roundPer);
            tempObj.put("color", (String)colorAry.get(i));
            tempObj.put("value", value);
            dataSetAry.add(tempObj);
            i++;
        }
        if(dataSetAry != null && dataSetAry.size() > 0){
            // The slices are wrapped in one series object under "data", and DataSet is set to a
            // one-element array.
            JSONObject temp = new JSONObject();
            temp.put("data", dataSetAry);
            dataSetAry = new JSONArray();
            dataSetAry.add(temp);
            pieChartObj.put("DataSet", dataSetAry);
        }
        pieChartObj.put("DataSet", dataSetAry);
        pieChartObj.put("chartType", "pie");
        pieChartObj.put("enable_values", "false");
        pieChartObj.put("chartHeight", "170");
        pieChartObj.put("pieSize", "100%");
        pieChartObj.put("isDataLabelEnabled", false);
        return pieChartObj;
    }

    /**
     * Gives one table row per error column, in map order, with its localized measure name and its
     * total rounded to two decimals.
     */
    private JSONArray formTotalErrorsTable(LinkedHashMap totalErrorsCountWiseMap){
        JSONArray totalErrorsTabAry = new JSONArray();
        Iterator iter = totalErrorsCountWiseMap.entrySet().iterator();
        // Measure names are looked up with the section-level test value, not the test named in the
        // widget config.
        String test =templateIni.getValue(templateFor + "_"+er_compType, "test");
        while(iter.hasNext()){
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String)entry.getKey();
            double value = (Double)entry.getValue();
            JSONObject obj = new JSONObject();
            String measureName = intlmap.getMeasureDescription(test, key);
            obj.put("errorName", measureName);
            obj.put("val", erUtils.roundOffDigit(value, 2));
            totalErrorsTabAry.add(obj);
        }
        return totalErrorsTabAry;
    }

    /**
     * Turns the query rows into one chart series per measure, keyed by measure name. Each series
     * holds its name, colour, min, max, running sum and a list of [epoch ms, value] points, kept
     * in row order.
     */
    private LinkedHashMap formDataAryMap(ArrayList valuesArray, ArrayList testMeasuresAry){
        LinkedHashMap dataMap = new LinkedHashMap();
        if(er_inidate == null)
           er_inidate = ErReportUtil.getCurrentDateFormat();
        // Timestamps are parsed as the database text form yyyy-MM-dd HH:mm:ss, whatever the user's
        // display format is.
        SimpleDateFormat sdfIn = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
        try {
            LinkedHashMap measureVsValuesMap = new LinkedHashMap();
            for(int i=0;i<testMeasuresAry.size();i++){
                String measure = (String)testMeasuresAry.get(i);
                if(dbServerType != null && dbServerType.equalsIgnoreCase("EgOracleAdapter"))
                    measure = measure.toUpperCase();
                if(!"MSMT_TIME".equalsIgnoreCase(measure))
                {
                    ArrayList valuesAry = new ArrayList();
                    for(int j=0; j< valuesArray.size(); j++){
                        HashMap mapObj = (HashMap)valuesArray.get(j);
                        String msmtTime = (String)mapObj.get("MSMT_TIME");
                        String measureValue = (String)mapObj.get(measure);
                        // Each point is first stored as "time###value" and split again below. A
                        // missing column gives the text "null", and parsing it then throws.
                        valuesAry.add(msmtTime+"###"+measureValue);
                    }
                    measureVsValuesMap.put(measure, valuesAry);
                }
            }
            String chartColors = templateIni.getValue(templateFor,"ChartColor");
            String test = templateIni.getValue(templateFor + "_"+er_compType, "test");
            ArrayList colorAry = ErUtils.egTokenizer(chartColors,",");
            Set entrySet = measureVsValuesMap.entrySet();
            int i =0;
            // With more than one measure, colours start from the second entry
            if(testMeasuresAry != null && testMeasuresAry.size() > 2)
                i = 1;
            for (Iterator it = entrySet.iterator(); it.hasNext();) {
                Map.Entry me1 = (Map.Entry)it.next();
                String key = (String)me1.getKey();
                String measureName = intlmap.getMeasureDescription(test, key);
                ArrayList valueAry = (ArrayList)me1.getValue();
                ArrayList timeAry = new ArrayList();
                for(int j =0; j< valueAry.size(); j++){
                    ArrayList plots = new ArrayList();
                    String tempplot = (String)valueAry.get(j);
                    String time = tempplot.substring(0, tempplot.indexOf("###"));
                    String msgCount = tempplot.substring(tempplot.indexOf("###")+3);
                    // The first element of each point is the epoch-millisecond time that the chart
                    // axis uses.
                    plots.add(sdfIn.parse(time).getTime());
                    double msgCountTemp = Double.parseDouble(msgCount);
                    String findigits = erUtils.roundOffDigit(msgCountTemp, 4);
                    // Values are rounded to four decimals. A negative value is plotted as 0.0, but
                    // the raw value still goes into sum and into the min comparison.
                    if(findigits != null && !findigits.startsWith("-"))
                        plots.add(Double.parseDouble(findigits));
                    else
                        plots.add(0.0);
                    if(dataMap.get(key) == null){
                        ArrayList data = new ArrayList();
                        LinkedHashMap dataMapObj = new LinkedHashMap();
                        data.add(plots);
                        dataMapObj.put("name", measureName);
                        dataMapObj.put("color", colorAry.get(i));
                        // min and max are stored as rounded strings, while sum stays a double
                        // built from the unrounded values.
                        dataMapObj.put("min", findigits);
                        dataMapObj.put("max", findigits);
                        dataMapObj.put("sum", msgCountTemp);
                        dataMapObj.put("data", data);
                        dataMap.put(key, dataMapObj);
                    }else{
                        LinkedHashMap dataMapObj = (LinkedHashMap)dataMap.get(key);
                        if(dataMapObj != null){
                            ArrayList data = (ArrayList)dataMapObj.get("data");
                            String min = dataMapObj.get("min") + "";
                            String max = dataMapObj.get("max") + "";
                            String sum = dataMapObj.get("sum") + "";
                            if(Double.parseDouble(min) > msgCountTemp)
                                dataMapObj.put("min", findigits);
                            // Ties also replace max, which leaves the value unchanged.
                            if(Double.parseDouble(max) <= Double.parseDouble(findigits))
                                dataMapObj.put("max", findigits);
                            dataMapObj.put("sum",msgCountTemp+Double.parseDouble(sum));
                            data.add(plots);
                        }else{
                            ArrayList data = new ArrayList();
                            dataMapObj = new LinkedHashMap();
                            data.add(plots);
                            dataMapObj.put("name", measureName);
                            dataMapObj.put("color", colorAry.get(i));
                            dataMapObj.put("min", findigits);
                            dataMapObj.put("max", findigits);
                            dataMapObj.put("sum", msgCountTemp);
                            dataMapObj.put("data", data);
                            dataMap.put(key, dataMapObj);
                        }
                    }
                }
                i++;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataMap;
    }

    /**
     * Each close failure is swallowed, so the finally block in getTimelineChart always reaches
     * releaseAdapter.
     */
    private void closeRsAndPs() {
        try {
            if (((EgDbAdapterR)egDb).rs != null) {
                try {
                    ((EgDbAdapterR)egDb).rs.close();
                } catch (Exception ce) {
                }
            }

            if (egDb.ps != null) {
                try {
                    egDb.ps.close();
                } catch (Exception ce) {
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the map built during initRequest. It stays null when no er_component parameter was
     * given.
     */
    public HashMap getResultMap() {
        return resultMap;
    }
}
