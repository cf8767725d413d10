/*
 * Builds the data behind a report of licensed and unlicensed users and turns it into CSV rows.
 * initRequest loads the user's language, date format and time zone, then populate reads the report
 * parameters. populate turns the dates into fixed dd/MM/yyyy start and end timestamps and a daily
 * time window, then calls processData. processData settles the component list (expanding "all"
 * through group lookups) and records a readable summary of the selection. For each widget named in
 * the template ini it then builds a grid through the licensed or unlicensed grid method, and these
 * merge query rows per user through getResultSetForGrid. Results sit in resultMap for getResultMap
 * and createDataForCSV, so initRequest must run first.
 */
package zenrero.reporter;

import com.eg.EgDateInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.eg.EgURLDecoder;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.util.DateUtil;

import zenrero.EgDbAdapterR;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.ResultSetMetaData;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

public class ErLicensedUserBean extends ErBasicBean {

    /**
     * Canonical pattern that populate converts the request dates into, so the timestamp strings
     * and the day-difference parse all share one layout.
     */
    private String DD_MM_YYYY = "dd/MM/yyyy";

    private String DD_MM_YYYY_HH_MM_SS = DD_MM_YYYY + " HH:mm:ss";

    /**
     * Output map, created in processData only once at least one component is selected; it holds
     * "panelObj" (widget key to grid map) and, when widgets exist, "selectionDetails".
     */
    private HashMap resultMap = null;

    /**
     * Request data wrapper; populate overwrites its s_stdate and s_enddate with the decoded
     * er_stdate and er_enddate parameters.
     */
    private ErReqData erd;

    private ErUserData UBean = null;

    private User usr = null;

    /**
     * Localised text lookup for the user's language, used for every label and value placed in
     * selectionDetails.
     */
    private EgMappingInfo intlmap = null;

    private String user_id = null;

    private String userFormat = null;

    private String thisLanguage = null;

    private String strTimezone = null;

    private String templateFor = null;

    private String er_option = null;

    private String er_site = null;

    private String er_compType = null;

    /**
     * Raw er_component values; the component type is the text after the last colon of each entry.
     */
    private String[] er_components = null;

    private String er_LicenseName = null;

    private String er_userType = null;

    /**
     * Components the queries run against: a view of er_components, or a freshly built ArrayList
     * when "all" was requested.
     */
    private List componentList = null;

    /**
     * Either "No" or a comma list of weekday names, passed straight into each query to exclude
     * those days.
     */
    private String weekends = null;

    /**
     * Hour and minute parts of the daily time window, joined into tfrom and tto in populate.
     */
    private String t_st_hr = null;

    private String t_ed_hr = null;

    private String t_st_min = null;

    private String t_ed_min = null;

    /**
     * Start and end dates after conversion to dd/MM/yyyy.
     */
    private String s_stdate = null;

    private String s_enddate = null;

    private String s_sthr = null;

    private String s_endhr = null;

    private String s_startmin = null;

    private String s_endmin = null;

    /**
     * Full "dd/MM/yyyy HH:mm:00" range bounds handed to the queries.
     */
    private String s_start_time = null;

    private String s_end_time = null;

    private String mgrTimeZone = null;

    private Long s_start_time_ms = null;

    private Long s_end_time_ms = null;

    private String tfrom = null;

    private String tto = null;

    /**
     * Whole days between the start and end dates; it stays 0 if either date fails to parse, and it
     * is only logged.
     */
    private long diffDays = 0;

    /**
     * Date pattern the incoming start and end dates are written in.
     */
    private String er_inidate = null;

    /**
     * Set from the template's LogDbQuery key; turns on console dumps and logging of query text and
     * timing.
     */
    private boolean logDbQuery = false;

    /**
     * Report template ini; the section named by templateFor supplies LogDbQuery, widgetList,
     * Components and one JSON widget definition per widget key.
     */
    private IniFile templateIni = null;

    private EgReportInfo reportInfo = new EgReportInfo("manager");

    private EgSpecsInfo specsInfo = new EgSpecsInfo("manager");

    private EgTablesInfo tablesInfo = new EgTablesInfo("manager");

    /**
     * Ordered label-to-value pairs describing the user's selection; LinkedHashMap keeps them in
     * the order processData adds them.
     */
    private LinkedHashMap selectionDetails = new LinkedHashMap();

    private ErUtils erUtils = new ErUtils();

    private InfoHandler infoHandler = new InfoHandler(2);

    private ErTimeZoneConverter converter = null;

    EgDateInfo dateInfo = new EgDateInfo();

    long curDateLong = dateInfo.egetUTCDate();

    Date currentDate = new Date(curDateLong);

    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    public ErLicensedUserBean()
    {

    }

    /**
     * <pre>
     * Method to initialise the
     * request
     * </pre>
     * 
     * @param request
     *            request variable of HttpServletRequest
     */
    public void initRequest(HttpServletRequest request)
    {
        // The inherited initialize must run before populate, because populate reads every
        // parameter through getParam.
        initialize(request);
        erd = new ErReqData(request);
        user_id = erd.userId;
        // The user record supplies language, date format and time zone; they must be set before
        // populate, which falls back to userFormat.
        UBean = new ErUserData(user_id, false);
        usr = UBean.getUser(user_id);
        thisLanguage = usr.getLanguage();
        intlmap = new EgMappingInfo(thisLanguage);
        userFormat = usr.getUserDateFormat();
        strTimezone = usr.getUserTimeZone();
        // Taken from install info, not from the user.
        mgrTimeZone = EgInstallInfo.timeZoneId;
        // populate ends by calling processData, so the result map is ready once initRequest
        // returns.
        populate();
    }
    /**
     * Same setup as the servlet variant, but parameters come from a Hashtable, for callers without
     * an HttpServletRequest.
     */
    public void initRequest(Hashtable  request)
    {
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
     * <pre>
     * This method is used for getting the
     * Values from request
     * </pre>
     */
    private void populate()
    {
        // The template path is fixed under the install directory; the ini is opened on each
        // populate.
        templateIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_reportTemplate.ini");

        templateFor = getParam("templateFor");
        er_option = getParam("er_option");
        er_site = getParam("er_site");
        er_compType = getParam("er_compType");
        er_components = getParams("er_component");
        er_LicenseName = getParam("er_LicenseName");
        er_userType = getParam("er_userType");
        if (er_LicenseName != null) {
        // The license name arrives encoded and is decoded before it is compared with assigned
        // product names in the licensed grid.
        er_LicenseName = erUtils.specialCharDecode(er_LicenseName);
        }

        // With no explicit type, the type is taken from the first component, e.g. "host1:NULL:Web
        // Server" gives "Web Server".
        if ((er_compType == null) && (er_components != null && er_components.length > 0)) {
            String comp = er_components[0];
            er_compType = comp.substring(comp.lastIndexOf(":") + 1);
        }

        // The date pattern falls back in order: the request's own pattern, then the user's date
        // format, then the current default.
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
                // On a decoding failure the raw value is kept and only a console message is
                // printed.
                erd.s_stdate = EgURLDecoder.decode(erd.s_stdate, "UTF-8");
            }
            catch (Exception e) {
                System.out.println("Decoding is not supported: " + erd.s_stdate);
            }
        }

        erd.s_enddate = getParam("er_enddate");
        if (erd.s_enddate != null) {
            try {
                erd.s_enddate = EgURLDecoder.decode(erd.s_enddate, "UTF-8");
            }
            catch (Exception e) {
                System.out.println("Decoding is not supported: " + erd.s_enddate);
            }
        }

        // Both dates are re-expressed as dd/MM/yyyy from the user's pattern, so the strings built
        // below have a known layout.
        s_stdate = DateUtil.changeDateFormat(erd.s_stdate, er_inidate, DD_MM_YYYY);
        s_enddate = DateUtil.changeDateFormat(erd.s_enddate, er_inidate, DD_MM_YYYY);

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DD_MM_YYYY);
            Date d1 = sdf.parse(s_stdate);
            Date d2 = sdf.parse(s_enddate);
            // Milliseconds are divided by the length of a day, so a start of the 1st and an end of
            // the 4th give 3; any parse failure is swallowed and leaves 0.
            diffDays = (d2.getTime() - d1.getTime()) / (24 * 60 * 60 * 1000);
        }
        catch (Exception e) {

        }

        s_sthr = getParam("er_sthr");
        s_endhr = getParam("er_endhr");
        s_startmin = getParam("er_stmin");
        s_endmin = getParam("er_endmin");

        // E.g. hour "09" and minute "30" give "<dd/MM/yyyy> 09:30:00"; seconds are always 00.
        s_start_time = s_stdate + " " + s_sthr + ":" + s_startmin + ":00";
        s_end_time = s_enddate + " " + s_endhr + ":" + s_endmin + ":00";

        String strexcwe = getParam("er_excwe");
        ErReportHelper eReport = new ErReportHelper();
        // Only "Yes" (any case) excludes weekends; the configured day list is used, with
        // "Friday,Sunday" as the fallback when none is configured.
        if ("Yes".equalsIgnoreCase(strexcwe)) {
            weekends = (eReport.getExcludeWeekends("EXCLUDE_WEEKEND", "Days")) == null ? "Friday,Sunday" : (eReport.getExcludeWeekends("EXCLUDE_WEEKEND", "Days"));
        } else {
            weekends = "No";
        }

        t_st_hr = getParam("timefrom");
        t_ed_hr = getParam("timeto");
        t_st_min = getParam("minfrom");
        t_ed_min = getParam("minto");
        // Daily window bounds as HH:mm:00 strings, e.g. timefrom "08" and minfrom "00" give
        // "08:00:00".
        tfrom = t_st_hr + ":" + t_st_min + ":00";
        tto = t_ed_hr + ":" + t_ed_min + ":00";
        // "24:00:00" is not a valid time of day, so a window ending at midnight is clamped to the
        // last second of the day.
        if (tto.equals("24:00:00")) {
            tto = "23:59:59";
        }

        String logDbQueryStr = templateIni.getValue(templateFor, "LogDbQuery");
        // Either "Yes" or "true", in any case, enables logging.
        if (logDbQueryStr != null && (logDbQueryStr.equalsIgnoreCase("Yes") || logDbQueryStr.equalsIgnoreCase("true"))) {
            logDbQuery = true;

            System.out.println("er_option ___________ " + er_option);
            System.out.println("er_site ___________ " + er_site);
            System.out.println("er_compType ___________ " + er_compType);
            System.out.println("er_LicenseName ___________ " + er_LicenseName);
            System.out.println("er_components ___________ " + Arrays.asList(er_components));
            System.out.println("er_inidate ___________ " + er_inidate);
            System.out.println("s_start_time ___________ " + s_start_time);
            System.out.println("s_end_time ___________ " + s_end_time);
            System.out.println("templateFor ___________ " + templateFor);
            System.out.println("diffDays____________>>>" + diffDays);
        }

        // Runs last because it reads every field set above.
        processData();

    }

    /**
     * Method to prepare the HashMap, which contains the Licence Widget Data
     */
    public void processData()
    {
        try {

            new SimpleDateFormat("" + er_inidate + " HH:mm:ss");
            if (er_components != null) {
                // Arrays.asList gives a fixed-size view over the array, which is why the "all"
                // branch swaps in a new ArrayList before adding entries.
                componentList = Arrays.asList(er_components);
            }

            String childname = "";
            String childbg = null;
            
            ErComponentsUtils compUtils = new ErComponentsUtils(user_id);

            ErEsxVMutils groupsUtils = new ErEsxVMutils();

            IniFile dbini = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_dbase.ini");
            
            // The first summary entry is always the analysis option.
            selectionDetails.put(intlmap.getTextDescription("reporter.common.Analyze By"), intlmap.getTextDescription("reporter.common." + er_option));
            // "all" replaces the selection with every component of type er_compType that the
            // chosen group holds.
            if ((componentList != null) && componentList.contains("all")) {
                componentList = new ArrayList();
                // Types come from the template's Components key; if it is missing, they come from
                // the user's own components, with each type added once.
                ArrayList compsList = getComponentsList(templateFor, templateIni);
                if (compsList == null || compsList.size() == 0) {
                    compsList = new ArrayList();
                    Vector userComps = compUtils.getAllUserComponents1();
                    for (int i = 0; i < userComps.size(); i++) {
                        String compId = (String) userComps.get(i);
                        String comptype = compId.substring(compId.lastIndexOf(":") + 1);
                        if(!compsList.contains(comptype)){
                            compsList.add(comptype);
                        }
                    }
                }
                // The group tree for those types yields the available analysis options; an option
                // not among them is replaced by the first available one.
                Hashtable zonesTree = groupsUtils.getGroups(null, compsList, usr, user_id, "Yes", true);
                ArrayList optionsList = groupsUtils.getOptions(zonesTree);
                if (optionsList != null && !optionsList.contains(er_option)) {
                    er_option = (String) optionsList.get(0);
                }

                List options = null;
                // A null or "Component" option takes components straight from the tree; any other
                // option picks a group (er_site, defaulting to the first group name) and takes
                // that group's components.
                if ((er_option == null) || er_option.equalsIgnoreCase("Component")) {
                    options = groupsUtils.getComponentForGroup(zonesTree, er_option, null);

                } else {
                    options = groupsUtils.getGroupsName(zonesTree, er_option);
                    if (er_site == null || (options != null && !options.contains(er_site))) {
                        er_site = (String) options.get(0);
                    }
                    options = groupsUtils.getComponentForGroup(zonesTree, er_option, er_site);
                    
                    selectionDetails.put(intlmap.getTextDescription("reporter.common." + er_option), er_site);
                }
                selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getComponentTypeDescription(er_compType));
                // Only components whose type suffix matches er_compType, ignoring case, are kept.
                if (options != null) {
                    int size = options.size();
                    for (int i = 0; i < size; i++) {
                        String compObj = (String) options.get(i);
                        String compType = compObj.substring(compObj.lastIndexOf(":") + 1);
                        if (compType.equalsIgnoreCase(er_compType)) {
                            componentList.add(compObj);
                        }

                    }
                }
                selectionDetails.put(intlmap.getTextDescription("reporter.common.Component"), intlmap.getTextDescription("reporter.common.All Components"));
            } else {
                // An explicit component list only adds summary entries; componentList is used as
                // given.
                if (er_compType != null && er_compType.equalsIgnoreCase("all")) {
                    selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getTextDescription("reporter.common.All Component Type"));
                } else {
                    selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getComponentTypeDescription(er_compType));
                }

                if (componentList != null && componentList.size() > 0) {
                    String componentNameList = null;

                    // Builds a comma list of component names for the summary, using the text
                    // before the last colon of each entry.
                    for (int i = 0; i < componentList.size(); i++) {
                        String tempString = (String) componentList.get(i);
                        String componentName = tempString.substring(0, tempString.lastIndexOf(":"));

                        tempString.substring(tempString.lastIndexOf(":") + 1);

                        // A trailing zone part of "NULL" is dropped, e.g. "db1:NULL:Oracle"
                        // becomes "db1:NULL" and then "db1".
                        if (componentName != null && componentName.indexOf(":") != -1) {
                            String zoneIdFromComponentName = componentName.substring(componentName.indexOf(":") + 1);
                            if (zoneIdFromComponentName == null || zoneIdFromComponentName.equalsIgnoreCase("NULL")) {
                                componentName = componentName.substring(0, componentName.indexOf(":"));
                            }
                        }

                        if (componentNameList == null) {
                            componentNameList = componentName;
                        } else {
                            componentNameList = componentNameList + "," + componentName;
                        }
                        // Once the list passes 33 characters it is cut to its first 32 plus "..."
                        // and no more names are added.
                        if (componentNameList.length() > 33) {
                            componentNameList = componentNameList.substring(0, 32) + "...";
                            break;
                        }
                    }
                    selectionDetails.put(intlmap.getTextDescription("reporter.common.Components"), componentNameList);
                }
            }

            Map finalResMap = new LinkedHashMap();

            if (componentList != null && componentList.size() > 0) {

                resultMap = new HashMap();

                // Widget keys come as a comma list from the template, e.g. "panel1".
                String wdgetStr = templateIni.getValue(templateFor, "widgetList");
                ArrayList widgetArray = ErUtils.egTokenizer(wdgetStr, ",");

                boolean isUnlicensedUnlicensedUsers = false;

                // "allUsers" adds panel2 and sets the flag that assigns a user type per widget
                // below; "unLicensedUsers" keeps only panel2.
                if ((er_userType != null) && er_userType.equalsIgnoreCase("allUsers")) {
                    widgetArray.add("panel2");
                    isUnlicensedUnlicensedUsers = true;
                }

                if ((er_userType != null) && er_userType.equalsIgnoreCase("unLicensedUsers")) {
                    widgetArray = new ArrayList();
                    widgetArray.add("panel2");
                }

                // The license name is saved because the allUsers branch sets it to "all" for
                // panel1; it is restored at the start of every iteration.
                String tempTitle = er_LicenseName;
                for (int i = 0; i < widgetArray.size(); i++) {

                    String childKey = (String) widgetArray.get(i);

                    String widgetStr = templateIni.getValue(templateFor, childKey);

                    er_LicenseName = tempTitle;
                    // The widget definition is JSON carrying chartType, type, functionMeasure,
                    // displayOrder, sortIndex, sortIndexDirection and title.
                    JSONObject obj = (JSONObject) JSONSerializer.toJSON(widgetStr);
                    String childType = "";
                    String childName = "";

                    if (obj.get("chartType") != null) {
                        childType = (String) obj.get("chartType");
                    }

                    Map outPutMap = null;
                    if (obj.get("type") != null) {
                        childName = (String) obj.get("type");
                    }

                    if (isUnlicensedUnlicensedUsers) {
                        // In allUsers mode panel1 lists licensed users across all licenses, and
                        // every other widget lists unlicensed users.
                        er_userType = (childKey.equalsIgnoreCase("panel1")) ? "licensedUsers" : "unLicensedUsers";
                        er_LicenseName = (er_userType.equalsIgnoreCase("licensedUsers")) ? "all" : er_LicenseName;
                    }

                    // Only "table" widgets get data; any other chart type leaves outPutMap null.
                    if (childType.equals("table")) {
                        if (er_userType != null && er_userType.equalsIgnoreCase("licensedUsers")) {
                            outPutMap = getGridDataForLicensedUser(obj, childKey);
                        } else {
                            outPutMap = getGridDataForUnLicensedUser(obj, childKey);
                        }
                    }

                    // The user count is appended to the title, e.g. 12 rows give " (Total Licensed
                    // Users:12)".
                    if (outPutMap != null) {
                        outPutMap.put("type", childName);
                        int totalCrashed = 0;
                        int totalEvents = 0;
                        String totalDetails = "";
                        if (outPutMap.get("totalLicensedUser") != null) {
                            totalEvents = Integer.parseInt(outPutMap.get("totalLicensedUser").toString());

                            String isTotalLicenseUser = " (Total Licensed Users:" + totalEvents + ")";
                            totalDetails = isTotalLicenseUser;
                        } else if (outPutMap.get("totalUnlicensedUser") != null) {
                            totalEvents = Integer.parseInt(outPutMap.get("totalUnlicensedUser").toString());
                            String isTotalLicenseUser = " (Total Unlicensed Internal Users:" + totalEvents + ")";
                            totalDetails = isTotalLicenseUser;
                        }

                        if (outPutMap.get("title") != null) {
                            outPutMap.put("title", outPutMap.get("title").toString() + totalDetails);
                        }

                    }
                    // The widget key is stored even when its map is null, keeping the template's
                    // order.
                    finalResMap.put(childKey, outPutMap);
                }

                // The summary is attached only when at least one widget key was processed.
                if (finalResMap != null && finalResMap.size() > 0) {
                    resultMap.put("selectionDetails", selectionDetails);
                }
            }
            resultMap.put("panelObj", finalResMap);

        } catch (Exception ex) {
            // Any failure is printed, and resultMap keeps whatever was built before it.
            ex.printStackTrace();
        }

    }

    /**
     * Splits "k1$$v1|k2$$v2" into {k1=v1, k2=v2}, splitting each token at its first "$$" and
     * ignoring tokens without one.
     */
    private Map getMapObj(String query)
    {

        Map mapObj = new HashMap();

        ArrayList token = ErUtils.egTokenizer(query, "|");

        for (int i = 0; i < token.size(); i++) {
            String mapStr = (String) token.get(i);
            if ((mapStr != null) && (mapStr.indexOf("$$") != -1)) {

                String key = mapStr.substring(0, mapStr.indexOf("$$"));
                String value = mapStr.substring(mapStr.indexOf("$$") + 2);
                mapObj.put(key, value);
            }
        }

        return mapObj;

    }

    /**
     * Builds the unlicensed-user grid: each "|" spec in functionMeasure is a "*" list of
     * key$$value pairs that needs "test" and a comma list "measure". One query runs per spec, and
     * rows are merged per user into detailMap1.
     */
    private Map getGridDataForUnLicensedUser(JSONObject functionMeasureObj, String widgetKey)
    {

        Map resultMap = new HashMap();

        long curtime = 0;
        if (functionMeasureObj.get("functionMeasure") != null) {
            ArrayList query = ErUtils.egTokenizer((String) functionMeasureObj.get("functionMeasure"), "|");
            Map detailMap1 = new HashMap();
            List measureList = new ArrayList();

            for (int i = 0; i < query.size(); i++) {
                ArrayList purArr = ErUtils.egTokenizer((String) query.get(i), "*");
                Map measureDetailMap = new HashMap();

                for (int j = 0; j < purArr.size(); j++) {
                    String vlass = (String) purArr.get(j);
                    if ((vlass != null) && (vlass.indexOf("$$") != -1)) {
                        measureDetailMap.put(vlass.substring(0, vlass.indexOf("$$")), vlass.substring(vlass.indexOf("$$") + 2));
                    }
                }
                if (logDbQuery) {
                    System.out.println("measureDetailMap________unlincese____>" + measureDetailMap);
                }

                if ((measureDetailMap.get("test") != null) && (measureDetailMap.get("measure") != null)) {
                    String testName1 = (String) measureDetailMap.get("test");
                    ArrayList <String> tempList = ErUtils.egTokenizer((String) measureDetailMap.get("measure"),",");
                    measureList.addAll(tempList);
                    try {

                        // The adapter is taken before each query and released in finally, so one
                        // failing spec does not hold it or stop the others.
                        getAdapter();

                        // The query covers componentList, the start and end timestamps, the daily
                        // window and the weekend setting.
                        String averageQuery = egDb.getQueryForLeastActiveUser(measureDetailMap, tempList, componentList, s_start_time, s_end_time, tfrom, tto, weekends);
                        if (logDbQuery) {
                            ErEsxVMutils.logToTempFile(new Date() + " [LicensedUser]  Query 1 : " + averageQuery);
                        }
                        curtime = System.currentTimeMillis();
                        egDb.dbsel(averageQuery);
                        if (logDbQuery) {
                            ErEsxVMutils.logToTempFile(new Date() + " [LicensedUser]  Query 1 Time taken   : " + (System.currentTimeMillis() - curtime));
                        }

                        // Rows from this query are merged into the user map built by earlier
                        // specs.
                        detailMap1 = getResultSetForGrid(detailMap1);

                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    finally {
                        releaseAdapter();

                    }
                }

            }

            

            JSONObject gridCollection = new JSONObject();

            JSONArray gridData = new JSONArray();

            // true drops the assgndprodcts column, since unlicensed users have no assigned
            // products.
            JSONArray columnObj = getcolumnObject(functionMeasureObj, "displayOrder", measureList, true);

            if (columnObj != null && columnObj.size() > 0) {
                Map tempMap = null;
                String colName = null;
                for (String userData : ((Set <String>) detailMap1.keySet())) {

                    Map dataMap = (Map) detailMap1.get(userData);

                    JSONObject jobj = new JSONObject();
                    boolean hasLicense = false;
                    // Only users whose haslicense value is "no", in any case, become rows; a
                    // missing column shows "-".
                    if (dataMap.get("haslicense") != null && dataMap.get("haslicense").toString().equalsIgnoreCase("no")) {
                        for (int l = 0; l < columnObj.size(); l++) {

                            colName = ((Map) columnObj.get(l)).get("colName").toString();
                            colName = colName.toLowerCase();

                            if (colName.equalsIgnoreCase("assgndprodcts")) {
                                continue;
                            }

                            if (dataMap.get(colName) != null) {
                                jobj.put(colName, (String) dataMap.get(colName));
                            } else {
                                jobj.put(colName, "-");
                            }

                        }
                        if (jobj.size() > 0) {
                            gridData.add(jobj);
                        }

                    }
                }

            }

            String sortIndex = null;
            String sortIndexDir = null;
            String gridLabel = null;
            String gridHelpTip = null;

            // The sort column defaults to 0 and the direction to "ASC" when the widget does not
            // set them.
            sortIndex = ((functionMeasureObj.get("sortIndex") != null) ? (String) functionMeasureObj.get("sortIndex") : null);
            sortIndexDir = ((functionMeasureObj.get("sortIndexDirection") != null) ? (String) functionMeasureObj.get("sortIndexDirection") : null);

            String isData = "no";
            if (gridData.size() > 0) {
                isData = "yes";
            }
            gridCollection.put("gridData", gridData);
            gridCollection.put("gridColumn", columnObj);
            int sortIndex123 = 0;
            if (sortIndex != null) {
                sortIndex123 = Integer.parseInt(sortIndex);
            }
            gridCollection.put("sortIndex", sortIndex123);
            String sortIndexDir1 = "ASC";
            if (sortIndexDir != null) {
                sortIndexDir1 = sortIndexDir;
            }

            gridCollection.put("sortIndexDirection", sortIndexDir1);

            resultMap.put("gridCollection", gridCollection);
            // The row count is stored as a string; processData reads it for the title suffix.
            resultMap.put("totalUnlicensedUser", gridData.size() + "");
            resultMap.put("isData", isData);

        }

        // A title is always set, even when the widget has no functionMeasure.
        String title = "";
        if (functionMeasureObj.get("title") != null) {
            title = (String) functionMeasureObj.get("title");
        }
        resultMap.put("title", title);

        return resultMap;
    }
    /**
     * Same query and merge steps as the unlicensed grid, but only for users with haslicense "yes",
     * optionally filtered by er_LicenseName; nothing but the title is produced when the name is
     * null or empty.
     */
    private Map getGridDataForLicensedUser(JSONObject functionMeasureObj, String widgetKey){

        Map resultMap = new HashMap();

      

        long curtime = 0;
        if(er_LicenseName != null && er_LicenseName.length() > 0 ) {
        if (functionMeasureObj.get("functionMeasure") != null) {
            ArrayList query = ErUtils.egTokenizer((String) functionMeasureObj.get("functionMeasure"), "|");
            Map detailMap1 = new HashMap();
            List measureList = new ArrayList();

            for (int i = 0; i < query.size(); i++) {
                ArrayList purArr = ErUtils.egTokenizer((String) query.get(i), "*");
                Map measureDetailMap = new HashMap();

                for (int j = 0; j < purArr.size(); j++) {
                    String vlass = (String) purArr.get(j);
                    if ((vlass != null) && (vlass.indexOf("$$") != -1)) {
                        measureDetailMap.put(vlass.substring(0, vlass.indexOf("$$")), vlass.substring(vlass.indexOf("$$") + 2));
                    }
                }

                if ((measureDetailMap.get("test") != null) && (measureDetailMap.get("measure") != null)) {
                    String testName1 = (String) measureDetailMap.get("test");
                    ArrayList <String> tempList = ErUtils.egTokenizer((String) measureDetailMap.get("measure"),",");
                    measureList.addAll(tempList);
                    try {

                        getAdapter();

                        String averageQuery = egDb.getQueryForLeastActiveUser(measureDetailMap, tempList, componentList, s_start_time, s_end_time, tfrom, tto, weekends);
                        if (logDbQuery) {
                            ErEsxVMutils.logToTempFile(new Date() + " [LicensedUser]  Query 1 : " + averageQuery);
                        }
                        curtime = System.currentTimeMillis();
                        egDb.dbsel(averageQuery);
                        if (logDbQuery) {
                            ErEsxVMutils.logToTempFile(new Date() + " [LicensedUser]  Query 1 Time taken   : " + (System.currentTimeMillis() - curtime));
                        }

                        detailMap1 = getResultSetForGrid(detailMap1);

                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    finally {
                        releaseAdapter();

                    }
                }

            }

            JSONObject gridCollection = new JSONObject();

            JSONArray gridData = new JSONArray();

            // false keeps the assgndprodcts column in the grid.
            JSONArray columnObj = getcolumnObject(functionMeasureObj, "displayOrder", measureList, false);
            boolean isAllList = false;
            // "all" lists every licensed user without checking assigned products.
            if (er_LicenseName != null && er_LicenseName.equalsIgnoreCase("all")) {
                isAllList = true;
            }
            if (columnObj != null && columnObj.size() > 0) {
                Map tempMap = null;
                String colName = null;
                for (String userData : ((Set <String>) detailMap1.keySet())) {

                    Map dataMap = (Map) detailMap1.get(userData);

                    JSONObject jobj = new JSONObject();
                    boolean hasLicense = false;
                    if (dataMap.get("haslicense") != null && dataMap.get("haslicense").toString().equalsIgnoreCase("yes")) {
                        for (int j = 0; j < columnObj.size(); j++) {

                            colName = ((Map) columnObj.get(j)).get("colName").toString();
                            colName = colName.toLowerCase();

                            if (dataMap.get(colName) != null) {

                                String value = (String) dataMap.get(colName);

                                if (colName.equals("assgndprodcts")) {

                                    // Products are stored joined by "+", e.g. "A+B" is shown as
                                    // "A, B".
                                    if (value != null && value.indexOf("+") != - 1) {
                                        value = value.replaceAll("\\+", ", ");
                                    }

                                    if (isAllList) {
                                        jobj.put(colName, value);
                                    } else {
                                        // The row is kept only if the license name is among the
                                        // products tokenised on ", "; otherwise filling stops and
                                        // the row is dropped because hasLicense stays false.
                                        if (ErUtils.egTokenizer(value,", ").contains(er_LicenseName)) {
                                            jobj.put(colName, value);
                                            hasLicense = true;
                                        } else {
                                            break;
                                        }
                                    }

                                } else {
                                    jobj.put(colName, value);
                                }

                            } else {
                                jobj.put(colName, "-");
                            }

                        }
                        if (jobj.size() > 0) {
                            if (isAllList) {
                                gridData.add(jobj);
                            } else {
                                if (hasLicense) {

                                    gridData.add(jobj);
                                }
                            }

                        }

                    }
                }

            }

            String sortIndex = null;
            String sortIndexDir = null;
            String gridLabel = null;
            String gridHelpTip = null;

            sortIndex = ((functionMeasureObj.get("sortIndex") != null) ? (String) functionMeasureObj.get("sortIndex") : null);
            sortIndexDir = ((functionMeasureObj.get("sortIndexDirection") != null) ? (String) functionMeasureObj.get("sortIndexDirection") : null);

            String isData = "no";
            if (gridData.size() > 0) {
                isData = "yes";
            }
            gridCollection.put("gridData", gridData);
            gridCollection.put("gridColumn", columnObj);
            int sortIndex123 = 0;
            if (sortIndex != null) {
                sortIndex123 = Integer.parseInt(sortIndex);
            }
            gridCollection.put("sortIndex", sortIndex123);
            // The licensed grid defaults its direction to "DSC" instead of "ASC".
            String sortIndexDir1 = "DSC";
            if (sortIndexDir != null) {
                sortIndexDir1 = sortIndexDir;
            }

            gridCollection.put("sortIndexDirection", sortIndexDir1);

            
            // Row count read by processData for the title suffix.
            resultMap.put("totalLicensedUser", gridData.size() + "");
            resultMap.put("gridCollection", gridCollection);
            resultMap.put("isData", isData);

        }
        }

        String title = "";
        if (functionMeasureObj.get("title") != null) {
            title = (String) functionMeasureObj.get("title");
        }
        resultMap.put("title", title);

        return resultMap;
    }

    /**
     * Returns null when the Components key is missing or empty; processData treats null and empty
     * alike.
     */
    private ArrayList getComponentsList(String templateFor, IniFile templateIni)
    {

        ArrayList tempArray = null;

        String compStr = templateIni.getValue(templateFor, "Components");
        if (compStr != null && compStr.length() > 0) {
            tempArray = ErUtils.egTokenizer(compStr, ",");
        }
        return tempArray;

    }

    /**
     * Parses the displayOrder string: entries split on "|", each a "$$" list of prop#value pairs.
     * E.g. "colName#UserName$$dispName#User" gives {colName=username, dispName=User}.
     */
    private JSONArray getcolumnObject(JSONObject functionMeasureObj, String columnKey, List list, boolean isUnlicensedUser)
    {

        JSONArray displayOrder = new JSONArray();

        JSONObject displayObj = null;
        String colName = null;

        ArrayList <String> displayList = ErUtils.egTokenizer((String) functionMeasureObj.get(columnKey), "|");
        String dispName = null;

        String calType = null;
        for (int i = 0; i < displayList.size(); i++) {

            ArrayList <String> displayArr = ErUtils.egTokenizer((String) displayList.get(i), "$$");
            Map displayPropsObj = new HashMap();

            for (int j = 0; j < displayArr.size(); j++) {

                String id = (String) displayArr.get(j);

                if (id.indexOf("#") != -1) {

                    String propName = id.substring(0, id.indexOf("#"));
                    String propVal = id.substring(id.indexOf("#") + 1);
                    if (propName != null && propName.equals("colName")) {
                        // colName is lower-cased to match the lower-cased result keys from
                        // getResultSetForGrid.
                        propVal = propVal.toLowerCase();
                    }
                    displayPropsObj.put(propName, propVal);
                }
            }

            // With the unlicensed flag, the assgndprodcts column is left out.
            if ((isUnlicensedUser) && (displayPropsObj.get("colName") != null) && (displayPropsObj.get("colName").toString().equals("assgndprodcts"))) {
                continue;
            }
            displayOrder.add(displayPropsObj);
        }

        return displayOrder;
    }

    /**
     * Reads the adapter's current result set into objArr, keyed by user name. Each row becomes a
     * map of lower-cased column names to string values.
     */
    private Map getResultSetForGrid(Map objArr)
    {

        if (((EgDbAdapterR) egDb).rs != null) {
            Map childArr = null;
            String tempbg = "";

            ResultSetMetaData rsMeta = null;
            String columnName = null;
            String temp = null;
            try {
                rsMeta = ((EgDbAdapterR) egDb).rs.getMetaData();
                int colCount = rsMeta.getColumnCount();
                while (((EgDbAdapterR) egDb).rs.next()) {
                    Map obj = new HashMap();
                    for (int k = 1; k <= colCount; k++) {
                        columnName = rsMeta.getColumnName(k);
                        temp = ((EgDbAdapterR) egDb).rs.getString(k);
                        obj.put(columnName.toLowerCase(), temp);
                    }
                    String tempUserName = null;
                    // The user key is the info column, or userprincpalnam when info is absent; a
                    // leading "+" is dropped, so "+u1" and "u1" merge.
                    if (obj.get("info") != null) {
                        tempUserName = (String) obj.get("info");
                    } else {
                        tempUserName = (String) obj.get("userprincpalnam");
                    }
                    if (tempUserName.startsWith("+")) {
                        tempUserName = tempUserName.substring(1);
                    }

                    // info is rewritten with the cleaned name so every row map carries it.
                    obj.put("info", tempUserName);
                    if (objArr.get(tempUserName) == null) {
                        // A later query's row for the same user adds its columns to the earlier
                        // map and overwrites any shared column.
                        objArr.put(tempUserName, obj);
                    } else {
                        ((Map) objArr.get(tempUserName)).putAll(obj);
                    }

                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }

        return objArr;

    }

    /**
     * null until processData has built it.
     */
    public HashMap getResultMap()
    {

        return resultMap;
    }

    /**
     * Flattens the result map into CSV parts: the report description (default "Licensed Users"), a
     * Vector with the quoted timeline line, then one entry per panel.
     */
    public List createDataForCSV(HashMap panelObjJSONarray, HttpServletRequest request)
    {

        List finalList = new LinkedList();

        String rptDesc = request.getParameter("er_bgreportfrom");
        String startDate = request.getParameter("startdate") + " " + request.getParameter("starthr") + ":" + request.getParameter("startmin");
        String endDate = request.getParameter("enddate") + " " + request.getParameter("endhr") + ":" + request.getParameter("endmin");

        if (rptDesc == null) {
            rptDesc = "Licensed Users";
        }
        finalList.add(rptDesc);
        Vector timeZone = new Vector();

        timeZone.add("\"Timeline : " + startDate + " hrs to " + endDate + " hrs\"");
        finalList.add(timeZone);

        if (panelObjJSONarray != null && panelObjJSONarray.size() > 0) {
            Map dataCollectionobj = null;
            if (panelObjJSONarray.get("panelObj") != null) {
                dataCollectionobj = (HashMap) panelObjJSONarray.get("panelObj");
            }

            List widgetArray = new ArrayList();

            if (dataCollectionobj != null) {
                // panel1 is always handled before panel2, whatever the order in panelObj.
                if (dataCollectionobj.get("panel1") != null) {
                    widgetArray.add("panel1");
                }

                if (dataCollectionobj.get("panel2") != null) {
                    widgetArray.add("panel2");
                }
            }

            for (int i = 0; i < widgetArray.size(); i++) {
                Map dataCollectionObj = (Map) dataCollectionobj.get((String) widgetArray.get(i));

                // A panel with data becomes a Hashtable from its title to a Hashtable from the
                // header Vector to a flat list of values.
                if (dataCollectionObj.get("isData") != null && dataCollectionObj.get("isData").toString().equalsIgnoreCase("yes") && dataCollectionObj.get("gridCollection") != null) {
                    JSONObject gridObj = (JSONObject) dataCollectionObj.get("gridCollection");

                    JSONArray dataValue = (JSONArray) gridObj.get("gridData");
                    JSONArray columnObj = (JSONArray) gridObj.get("gridColumn");
                    String name = dataCollectionObj.get("title") != null ? dataCollectionObj.get("title").toString() : "";

                    Hashtable mainTable = new Hashtable();
                    Hashtable dataTable = new Hashtable();
                    List dataList = new LinkedList();
                    Vector columnList = new Vector();
                    List columnNameList = new ArrayList();
                    for (int colobjIndex = 0; colobjIndex < columnObj.size(); colobjIndex++) {
                        JSONObject tempobj = (JSONObject) columnObj.get(colobjIndex);

                        columnList.addElement((String) tempobj.get("dispName"));
                        columnNameList.add(tempobj.get("colName"));
                    }

                    // Values are added row by row in column order, so 2 columns and 3 rows give a
                    // list of 6 values.
                    for (int colIndexdata = 0; colIndexdata < dataValue.size(); colIndexdata++) {
                        JSONObject tempOBj = (JSONObject) dataValue.get(colIndexdata);

                        for (int tempdata = 0; tempdata < columnNameList.size(); tempdata++) {
                            dataList.add(tempOBj.get((String) columnNameList.get(tempdata)));
                        }
                    }

                    dataTable.put(columnList, dataList);
                    mainTable.put(name, dataTable);
                    finalList.add(mainTable);
                }

                else {
                    // A panel without data adds the "No Measure Available" message followed by an
                    // empty string.
                    finalList.add("No Measure Available");
                    finalList.add("");
                }

            }
        } else {
            // An empty or null result map adds the same message pair once.
            finalList.add("No Measure Available");
            finalList.add("");
        }
        return finalList;
    }

}
