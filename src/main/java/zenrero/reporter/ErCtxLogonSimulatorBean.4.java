package zenrero.reporter;
import com.eg.EgReportInfo;
import com.zenrero.User;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Builds chart-ready JSON for the logon simulator report. Each call adds its results to resultMap
 * under fixed keys, and keys from an earlier call stay unless they are replaced.
 */
public class ErCtxLogonSimulatorBean extends ErBasicBean {
    User usr;
    EgReportInfo reportInfo = new EgReportInfo("manager");
    private String s_end_time;
    private String s_start_time;
    private String tfrom;
    private String tto;
    String fromLoc;

    String table = null;
    String modifiedFormat = "";
    String timezoneOffsetValue = "0";

    /**
     * Public and unsynchronized. The same map is handed out by getResultMap, so callers see
     * whatever the last call stored.
     */
    public HashMap resultMap = new HashMap();
    boolean logDbQuery;
    String userFormat = "";

    public HashMap getResultMap() {
        return this.resultMap;
    }

    // Builds the app-launch availability and duration timelines and the
    // app health donut, and stores them in resultMap.
    public void getSpecificRowForApp(String[] objectType, String showAnyOne) {
        ResultSet rs14 = null;

        String objNameGroup = "";

        ArrayList chartColor = new ArrayList();

        String colorStr = reportInfo.getValue("CITRIX_LOGON_SIMULATOR",
                "ChartColor");

        StringTokenizer strTok = new StringTokenizer(colorStr, ",");

        while (strTok.hasMoreTokens()) {
            chartColor.add(strTok.nextToken());
        }

        // Works on a copy, so the caller's array keeps its original values. For example, "abc:1"
        // becomes "abc" and "abc" stays unchanged.
        if (objectType != null) {
            String[] objectType1 = new String[objectType.length];

            // strip everything from the first ':' on
            for (int t = 0; t < objectType.length; t++) {
                objectType1[t] = new String(objectType[t]);

                if ((objectType1[t] != null)
                        && (objectType1[t].indexOf(":") > -1)) {
                    objectType1[t] = objectType1[t].substring(0,
                            objectType1[t].indexOf(":"));
                }
            }

            objectType = objectType1;
        }

        // Any exception thrown after this point ends the whole method. Charts already stored in
        // resultMap remain, and later charts are not built.
        try {
            getAdapter();

            String queryStringAppLaunchAvail = null;
            String queryStringAppLaunchDuration = null;
            String queryStringAppHealthDonut = null;

            egDb.getqueryForEnumAvailLocation(table, this.s_start_time,
                    this.s_end_time, this.tfrom, this.tto, showAnyOne,
                    objectType);

            queryStringAppLaunchAvail = egDb.getqueryForAppLaunchAvail(table,
                    this.s_start_time, this.s_end_time, this.tfrom, this.tto,
                    showAnyOne, objectType);

            queryStringAppLaunchDuration = egDb
                    .getqueryForAppLaunchDuration(table, this.s_start_time,
                            this.s_end_time, this.tfrom, this.tto, showAnyOne,
                            objectType);

            queryStringAppHealthDonut = egDb.getQueryForAppHealthDonut(table,
                    this.s_start_time, this.s_end_time, this.tfrom, this.tto,
                    showAnyOne, objectType);

            rs14 = egDb.dbselect(queryStringAppLaunchAvail);

            if (this.logDbQuery) {
                ErEsxVMutils.logToTempFile(new Date()
                        + " [CtxLogonSimulator] Query - 17: "
                        + queryStringAppLaunchAvail);
            }

            if (rs14 != null) {
                String time1 = "";
                String objName = "";
                String average = "";

                JSONArray mainArrayDevice = new JSONArray();
                JSONObject mainResultDevice = new JSONObject();
                JSONObject deviceName = null;

                HashMap hmDevice = new HashMap();

                ArrayList al_intervalTsTmp4 = new ArrayList();

                while (rs14.next()) {
                    time1 = rs14.getString(1);

                    al_intervalTsTmp4.add(time1);

                    objName = rs14.getString(2);
                    average = rs14.getString(3);

                    // Groups rows by object name, one JSONObject of timestamp to value per name. A
                    // repeated timestamp for the same name overwrites the earlier value, so the
                    // last row wins.
                    if (hmDevice.get(objName) == null) {
                        deviceName = new JSONObject();
                        deviceName.put(time1, average);
                        hmDevice.put(objName, deviceName);
                    } else {
                        deviceName = (JSONObject) hmDevice.get(objName);
                        deviceName.put(time1, average);
                    }
                }

                // Series come out in HashMap order, not in query order. Which color a series gets
                // therefore depends on that order.
                if ((hmDevice != null) && (hmDevice.size() > 0)) {
                    Iterator it14 = hmDevice.entrySet().iterator();
                    JSONObject tmpCols = null;
                    JSONArray arrCords = null;

                    int test2 = 0;

                    while (it14.hasNext()) {
                        tmpCols = new JSONObject();
                        arrCords = new JSONArray();
                        JSONArray jCord = null;

                        Map.Entry pair1 = (Map.Entry) it14.next();
                        JSONObject value6 = (JSONObject) pair1.getValue();
                        objNameGroup = (String) pair1.getKey();

                        Iterator it15 = value6.entrySet().iterator();
                        while (it15.hasNext()) {
                            jCord = new JSONArray();

                            Map.Entry pair6 = (Map.Entry) it15.next();
                            String tmpNum = (String) pair6.getValue();
                            String timeStamp1 = (String) pair6.getKey();

                            // Cuts the timestamp at the first '.', so a value ending in ".0"
                            // becomes plain yyyy-MM-dd HH:mm:ss before it is parsed.
                            if (timeStamp1.indexOf(".") > -1) {
                                timeStamp1 = timeStamp1.substring(0,
                                        timeStamp1.indexOf("."));
                            }

                            // A bad timestamp, a null value or a non-numeric value drops only that
                            // point. The series is still emitted with the points that did parse.
                            try {
                                Date udate9 = (Date) new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss")
                                        .parse(timeStamp1);

                                Long subTime1 = new Long(udate9.getTime());
                                jCord.add(subTime1);

                                Double getTmpNum1 = new Double(tmpNum);
                                jCord.add(getTmpNum1);

                                arrCords.add(jCord);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        tmpCols.put("name", objNameGroup);
                        // Colors come from the comma-separated ChartColor setting and wrap around.
                        // With 3 colors, the 4th series gets the first color again. An empty
                        // setting makes get(0) throw, which ends the method.
                        tmpCols.put("color", chartColor.get(test2++));
                        tmpCols.put("data", arrCords);
                        mainArrayDevice.add(tmpCols);

                        if (test2 >= chartColor.size()) {
                            test2 = 0;
                        }
                    }

                    mainResultDevice.put("DataSet", mainArrayDevice);

                    mainResultDevice.put("timezoneOffsetValue",
                            timezoneOffsetValue);

                    long array5 = 0L;

                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat(
                                "dd/MM/yyyy HH:mm:ss");
                        // Start and end must be in dd/MM/yyyy HH:mm:ss. If parsing fails, the day
                        // count stays 0 and the short time format is used.
                        Date date3 = (Date) sdf.parse(this.s_start_time);
                        Date date29 = (Date) sdf.parse(this.s_end_time);
                        long milis1 = date3.getTime();
                        long milis29 = date29.getTime();
                        long diff = milis29 - milis1;

                        // Counts whole days, truncated. A range of 1 day 23 hours gives 1, so
                        // labels show only HH:mm. A range of 2 days or more adds the date pattern
                        // in front.
                        array5 = diff / 86400000L;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                    if (array5 < 2L) {
                        mainResultDevice.put("TimeFormatOut", "HH:mm");
                    } else {
                        mainResultDevice.put("TimeFormatOut", this.modifiedFormat
                                + " HH:mm");
                    }

                    try {
                        String lowerLimit = "";
                        String higherLimit = "";

                        // The axis limits are taken from the first and last rows as the query
                        // returned them, so this relies on the query's row order. The list is
                        // never empty here, because hmDevice has at least one entry.
                        if ((al_intervalTsTmp4 != null)
                                && (al_intervalTsTmp4.size() > 0)) {
                            lowerLimit = (String) al_intervalTsTmp4.get(0);
                            higherLimit = (String) al_intervalTsTmp4
                                    .get(al_intervalTsTmp4.size() - 1);
                        }

                        SimpleDateFormat sdf = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        Date date29 = (Date) sdf.parse(lowerLimit);
                        Date date30 = (Date) sdf.parse(higherLimit);
                        long milis3 = date29.getTime();
                        long milis30 = date30.getTime();

                        mainResultDevice.put("lowerLimit", new Long(milis3));
                        mainResultDevice.put("higherLimit", new Long(milis30));

                        int timeScaleA = 60;
                        // A non-numeric MinTimeScaleValue throws here after lowerLimit and
                        // higherLimit are already stored. Only timeScale is then left out, and
                        // this catch says nothing.
                        int timeScaleB = Integer.parseInt(reportInfo.getValue(
                                "CITRIX_LOGON_SIMULATOR", "MinTimeScaleValue"));

                        if (timeScaleB > timeScaleA) {
                            timeScaleA = timeScaleB;
                        }

                        // The stored value is always "30", whatever the two values above hold.
                        mainResultDevice.put("timeScale", "30");
                    } catch (Exception e2) {
                    }

                    mainResultDevice.put("LineWidth", "2");
                    mainResultDevice.put("showdisconnectedline", "No");
                    mainResultDevice.put("chartHeight", "204");
                    mainResultDevice.put("chartWidth", "479");
                    mainResultDevice.put("yLabel", "Percentage (%)");
                    mainResultDevice.put("yAxisLabelYval", "28");
                    mainResultDevice.put("legend", "true");
                    mainResultDevice.put("TimeFormatIn", this.userFormat
                            + " HH:mm");
                    mainResultDevice.put("cType", "timeline");

                    // Matches only lowercase "yes". Any other value, including null, enables
                    // legend toggling.
                    if ((this.fromLoc != null)
                            && (this.fromLoc.equals("yes"))) {
                        mainResultDevice.put("showLegendsEnable", "false");
                    } else {
                        mainResultDevice.put("showLegendsEnable", "true");
                    }

                    mainResultDevice.put("userObj", this.usr);
                    // This replaces the "28" stored above, so the chart receives 50.
                    mainResultDevice.put("yAxisLabelYval", "50");
                }

                // mainResultDevice is never null. It is empty when the query returned no rows, and
                // then no availability chart is stored at all.
                if ((mainResultDevice != null) && (mainResultDevice.size() > 0)) {
                    this.resultMap.put("appLaunchAvailLocation",
                            mainResultDevice);
                }
            }

            ResultSet rs15 = egDb.dbselect(queryStringAppLaunchDuration);
            if (this.logDbQuery) {
                ErEsxVMutils.logToTempFile(new Date()
                        + " [CtxLogonSimulator] Query - 18: "
                        + queryStringAppLaunchDuration);
            }

            // The duration chart repeats the availability steps, with area series stacked on one
            // another.
            if (rs15 != null) {
                String time = "";
                String objName = "";
                String average = "";

                JSONArray mainArray15 = new JSONArray();
                JSONObject resultVm1 = new JSONObject();
                JSONObject name0 = null;
                HashMap h15 = new HashMap();

                ArrayList al_intervalTsTmp5 = new ArrayList();

                while (rs15.next()) {
                    time = rs15.getString(1);

                    al_intervalTsTmp5.add(time);

                    objName = rs15.getString(2);
                    average = rs15.getString(3);

                    if (h15.get(objName) == null) {
                        name0 = new JSONObject();
                        name0.put(time, average);
                        h15.put(objName, name0);
                    } else {
                        name0 = (JSONObject) h15.get(objName);
                        name0.put(time, average);
                    }
                }

                if ((h15 != null) && (h15.size() > 0)) {
                    Iterator it15 = h15.entrySet().iterator();
                    JSONObject tmpCols = null;
                    JSONArray arrCords = null;

                    int test2 = 0;

                    while (it15.hasNext()) {
                        tmpCols = new JSONObject();
                        arrCords = new JSONArray();
                        JSONArray jCord = null;

                        Map.Entry pair1 = (Map.Entry) it15.next();
                        JSONObject value6 = (JSONObject) pair1.getValue();
                        objNameGroup = (String) pair1.getKey();

                        Iterator it16 = value6.entrySet().iterator();

                        while (it16.hasNext()) {
                            jCord = new JSONArray();

                            Map.Entry pair6 = (Map.Entry) it16.next();
                            String tmpNum = (String) pair6.getValue();
                            String timeStamp1 = (String) pair6.getKey();

                            if (timeStamp1.indexOf(".") > -1) {
                                timeStamp1 = timeStamp1.substring(0,
                                        timeStamp1.indexOf("."));
                            }

                            try {
                                Date udate9 = (Date) new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss")
                                        .parse(timeStamp1);
                                Long subTime1 = new Long(udate9.getTime());
                                jCord.add(subTime1);

                                Double getTmpNum1 = new Double(tmpNum);
                                jCord.add(getTmpNum1);

                                arrCords.add(jCord);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        tmpCols.put("name", objNameGroup);
                        tmpCols.put("color", chartColor.get(test2++));
                        tmpCols.put("data", arrCords);
                        tmpCols.put("type", "area");
                        mainArray15.add(tmpCols);
                        if (test2 >= chartColor.size()) {
                            test2 = 0;
                        }
                    }

                    resultVm1.put("DataSet", mainArray15);

                    resultVm1.put("timezoneOffsetValue", timezoneOffsetValue);

                    long array5 = 0L;

                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat(
                                "dd/MM/yyyy HH:mm:ss");
                        // Same rule as the availability chart: fewer than 2 whole days between
                        // start and end, or a failed parse, gives "HH:mm".
                        Date date3 = (Date) sdf.parse(this.s_start_time);
                        Date date29 = (Date) sdf.parse(this.s_end_time);
                        long milis1 = date3.getTime();
                        long milis29 = date29.getTime();
                        long diff = milis29 - milis1;

                        array5 = diff / 86400000L;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                    if (array5 < 2L) {
                        resultVm1.put("TimeFormatOut", "HH:mm");
                    } else {
                        resultVm1.put("TimeFormatOut", this.modifiedFormat
                                + " HH:mm");
                    }

                    // Unlike the availability chart, a failure here is printed. lowerLimit and
                    // higherLimit are still left out when the first or last timestamp cannot be
                    // parsed.
                    try {
                        String lowerLimit = "";
                        String higherLimit = "";

                        if ((al_intervalTsTmp5 != null)
                                && (al_intervalTsTmp5.size() > 0)) {
                            lowerLimit = (String) al_intervalTsTmp5.get(0);
                            higherLimit = (String) al_intervalTsTmp5
                                    .get(al_intervalTsTmp5.size() - 1);
                        }

                        SimpleDateFormat sdf = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        Date date29 = (Date) sdf.parse(lowerLimit);
                        Date date30 = (Date) sdf.parse(higherLimit);
                        long milis3 = date29.getTime();
                        long milis30 = date30.getTime();

                        resultVm1.put("lowerLimit", new Long(milis3));
                        resultVm1.put("higherLimit", new Long(milis30));

                        int timeScaleA = 60;
                        int timeScaleB = Integer.parseInt(reportInfo.getValue(
                                "CITRIX_LOGON_SIMULATOR", "MinTimeScaleValue"));

                        if (timeScaleB > timeScaleA) {
                            timeScaleA = timeScaleB;
                        }

                        resultVm1.put("timeScale", "30");
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                    resultVm1.put("LineWidth", "2");
                    resultVm1.put("showdisconnectedline", "No");
                    resultVm1.put("chartHeight", "204");
                    resultVm1.put("chartWidth", "479");
                    resultVm1.put("yLabel", "Duration (Secs)");
                    resultVm1.put("yAxisLabelYval", "28");
                    resultVm1.put("legend", "true");

                    resultVm1.put("TimeFormatIn", this.userFormat + " HH:mm");

                    if ((this.fromLoc != null)
                            && (this.fromLoc.equals("yes"))) {
                        resultVm1.put("showLegendsEnable", "false");
                    } else {
                        resultVm1.put("showLegendsEnable", "true");
                    }

                    resultVm1.put("cType", "area");
                    resultVm1.put("userObj", this.usr);
                    resultVm1.put("stackedOn", new Boolean(true));
                    // Replaces the "28" set above.
                    resultVm1.put("yAxisLabelYval", "50");
                }

                // This is stored even when no rows came back, in which case it is an empty
                // JSONObject. The availability chart is skipped in that case instead.
                this.resultMap.put("appLaunchDurationLocation", resultVm1);
            }

            // Donut with app health
            if (this.logDbQuery) {
                // This query is logged before it runs. Queries 17 and 18 are logged only after
                // dbselect returns.
                ErEsxVMutils.logToTempFile(new Date()
                        + " [CtxLogonSimulator] Query - 19: "
                        + queryStringAppHealthDonut);
            }

            ResultSet rs101 = egDb.dbselect(queryStringAppHealthDonut);
            if (rs101 != null) {
                String ipAddr = "";

                ArrayList<String> al_high = new ArrayList<String>();
                ArrayList<String> al_int = new ArrayList<String>();
                ArrayList<String> al_low = new ArrayList<String>();
                ArrayList<String> al_other = new ArrayList<String>();
                ArrayList<String> al_unknown = new ArrayList<String>();

                JSONArray jArray101 = new JSONArray();

                // Counts one row per severity label in column 1, ignoring case. Labels other than
                // high, intermediate, low and "unkown" count as Normal. Null labels are skipped
                // and are not part of the total.
                while (rs101.next()) {
                    ipAddr = rs101.getString(1);

                    if (ipAddr != null) {
                        if (ipAddr.equalsIgnoreCase("high")) {
                            al_high.add(ipAddr);
                        } else if (ipAddr.equalsIgnoreCase("intermediate")) {
                            al_int.add(ipAddr);
                        } else if (ipAddr.equalsIgnoreCase("low")) {
                            al_low.add(ipAddr);
                        } else if (ipAddr.equalsIgnoreCase("unkown")) {
                            al_unknown.add(ipAddr);
                        } else {
                            al_other.add(ipAddr);
                        }
                    }
                }

                double totalDevice = 0;

                // The total includes every non-null row. The five percentages therefore add up to
                // 100, apart from rounding.
                totalDevice = al_high.size() + al_other.size()
                        + al_int.size() + al_low.size() + al_unknown.size();

                double high = 0;
                double other = 0;
                double inter = 0;
                double low = 0;
                double unknown = 0;

                String high1 = "";
                String other1 = "";
                String inter1 = "";
                String low1 = "";
                String unknown1 = "";

                // Keeps at most two decimals and drops trailing zeros. 1 of 3 shows as "33.33" and
                // 1 of 2 as "50".
                DecimalFormat df = new DecimalFormat("##.##");

                if ((al_high != null) && (al_high.size() > 0)) {
                    // Each ratio runs only when its list is non-empty, so totalDevice is at least
                    // 1 and there is no division by zero. Dividing by the double gives a
                    // fractional result: 3 of 8 rows gives 37.5.
                    high = (al_high.size() * 100) / totalDevice;
                    high1 = df.format(high);
                }

                if ((al_int != null) && (al_int.size() > 0)) {
                    inter = (al_int.size() * 100) / totalDevice;
                    inter1 = df.format(inter);
                }

                if ((al_low != null) && (al_low.size() > 0)) {
                    low = (al_low.size() * 100) / totalDevice;
                    low1 = df.format(low);
                }

                if ((al_unknown != null) && (al_unknown.size() > 0)) {
                    unknown = (al_unknown.size() * 100) / totalDevice;
                    unknown1 = df.format(unknown);
                }

                if ((al_other != null) && (al_other.size() > 0)) {
                    other = (al_other.size() * 100) / totalDevice;
                    other1 = df.format(other);
                }

                ArrayList<String> ar_legends = new ArrayList<String>();

                // Slices and legends always follow the fixed order Critical, Major, Minor, Normal,
                // Unkown, whatever the row order was. Categories with no rows get no slice and no
                // legend.
                if (high > 0) {
                    JSONObject objDonutIpLatency = new JSONObject();
                    objDonutIpLatency.put("name", "Critical-" + high1);
                    objDonutIpLatency.put("y", new Double(high));
                    objDonutIpLatency.put("color", "#CC0000");
                    jArray101.add(objDonutIpLatency);
                    ar_legends.add("Critical-" + high1);
                }

                if (inter > 0) {
                    JSONObject objDonutIpLatency = new JSONObject();
                    objDonutIpLatency.put("name", "Major-" + inter1);
                    objDonutIpLatency.put("y", new Double(inter));
                    objDonutIpLatency.put("color", "#FA9D1C");
                    jArray101.add(objDonutIpLatency);
                    ar_legends.add("Major-" + inter1);
                }

                if (low > 0) {
                    JSONObject objDonutIpLatency = new JSONObject();
                    objDonutIpLatency.put("name", "Minor-" + low1);
                    objDonutIpLatency.put("y", new Double(low));
                    objDonutIpLatency.put("color", "#CCC100");
                    jArray101.add(objDonutIpLatency);
                    ar_legends.add("Minor-" + low1);
                }

                if (other > 0) {
                    JSONObject objDonutIpLatency = new JSONObject();
                    objDonutIpLatency.put("name", "Normal-" + other1);
                    objDonutIpLatency.put("y", new Double(other));
                    objDonutIpLatency.put("color", "#457E08");
                    jArray101.add(objDonutIpLatency);
                    ar_legends.add("Normal-" + other1);
                }

                if (unknown > 0) {
                    JSONObject objDonutIpLatency = new JSONObject();
                    objDonutIpLatency.put("name", "Unkown-" + unknown1);
                    objDonutIpLatency.put("y", new Double(unknown));
                    objDonutIpLatency.put("color", "#49909F");
                    jArray101.add(objDonutIpLatency);
                    ar_legends.add("Unkown-" + unknown1);
                }

                JSONObject finalObjDonutIpLatency = new JSONObject();
                JSONArray finalObjDonutIpLatencyArr = new JSONArray();

                // The chart expects DataSet to be an array holding a single series whose data
                // holds the slices.
                finalObjDonutIpLatency.put("data", jArray101);
                finalObjDonutIpLatencyArr.add(finalObjDonutIpLatency);

                JSONObject returnObjDonutIpLatency = new JSONObject();
                returnObjDonutIpLatency.put("DataSet",
                        finalObjDonutIpLatencyArr);
                returnObjDonutIpLatency.put("pieSize", "90%");
                returnObjDonutIpLatency.put("innerSize", "50%");
                returnObjDonutIpLatency.put("chartHeight", "200");
                returnObjDonutIpLatency.put("chartWidth", "200");
                returnObjDonutIpLatency.put("cType", "donut");
                returnObjDonutIpLatency.put("chartType", "donut");
                returnObjDonutIpLatency.put("enableTooltpPercent", "true");

                // Legends and the donut are stored only when there is something to show. With no
                // rows, neither key is written, and values from an earlier call can remain.
                if ((ar_legends != null) && (ar_legends.size() > 0)) {
                    this.resultMap.put("appDonutHealthLegends", ar_legends);
                }

                if (totalDevice > 0) {
                    this.resultMap.put("appLaunchDonutHealth",
                            returnObjDonutIpLatency);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure alike, pairing with getAdapter above.
            releaseAdapter();
        }
    }
}
