package com.zenrero.monitor;

import com.eg.EgThresholdInfo;
import com.zenrero.EgQueryRunner;
import com.zenrero.User;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The details of an alarm shown on the Citrix KPI alerts page (EgCommonDashboardController,
 * subject SAAS_Alerts_KPI_Page): the measure's trend beside the day before, the
 * acknowledgements (acknowledgement_history), the recommendation, the thresholds
 * (eg_thresholds.ini through EgThresholdInfo), the software changes of the host
 * (config_sftwr_htfx) and the alarm history (alarm_history_summary). Components are "host:port";
 * only the user's are answered for.
 * <p>
 * Layout of eg_recommendations.ini (manager/config), inferred, as getRecommendationData reads it:
 * <pre>
 * [&lt;ComponentType&gt;:&lt;Test&gt;]    Measure=what to do when the measure is in alarm (for that type)
 * [&lt;Test&gt;]                       Measure=what to do (for any type)
 * </pre>
 */
public class MonitorUtility {

    static final String RECOMMENDATIONS_INI = "eg_recommendations.ini";
    /** The days of software changes shown with an alarm. */
    static final int CHANGE_DAYS = 7;

    private User user = null;

    public MonitorUtility(User user) {
        this.user = user;
    }

    private boolean isMine(String comp) {
        return comp != null && MonitorResultRows.components(user).containsKey(MonitorResultRows.name(comp));
    }

    /**
     * The measure ("test|measure") of the component over the last day, and the day before moved on
     * a day to lie under it: {component, test, measure, unit, data, previousDay}; empty data for
     * a component not the user's.
     */
    public JSONObject getAlarmCompareTrendWidgetJson(String type, String testAndMeasure, String info, String comp) {
        JSONObject json = new JSONObject();
        String test = testAndMeasure == null ? "" : testAndMeasure;
        String measure = "";
        int bar = test.indexOf('|');
        if (bar >= 0) {
            measure = test.substring(bar + 1);
            test = test.substring(0, bar);
        }
        json.put("component", comp == null ? "" : comp);
        json.put("type", type == null ? "" : type);
        json.put("test", test);
        json.put("measure", measure);
        json.put("unit", DashboardMeasures.unit(test, measure));
        JSONArray today = new JSONArray();
        JSONArray before = new JSONArray();
        if (isMine(comp)) {
            List comps = new ArrayList();
            comps.add(MonitorResultRows.name(comp));
            long now = System.currentTimeMillis();
            long day = DashboardMeasures.DAY;
            long bucket = DashboardMeasures.bucket(day);
            today = DashboardMeasures.series(DashboardMeasures.rows(test, measure, comps, info, now - day, now), now - day, bucket, "avg");
            JSONArray earlier = DashboardMeasures.series(DashboardMeasures.rows(test, measure, comps, info, now - 2 * day, now - day), now - 2 * day, bucket, "avg");
            for (int i = 0; i < earlier.size(); i++) {
                JSONArray p = earlier.getJSONArray(i);
                JSONArray q = new JSONArray();
                q.add(Long.valueOf(p.getLong(0) + day));
                q.add(p.get(1));
                before.add(q);
            }
        }
        json.put("data", today);
        json.put("previousDay", before);
        return json;
    }

    /** The acknowledgements of an alarm, oldest first: {alarmId, data: [{user, description, time}]}. */
    public JSONObject getAlarmAcknowledgementDetails(String alarmId) {
        JSONObject json = new JSONObject();
        json.put("alarmId", alarmId == null ? "" : alarmId);
        JSONArray data = new JSONArray();
        try {
            List rows = new EgQueryRunner().select("select user_id, ack_description, ack_time from acknowledgement_history where event_id = ? order by ack_time",
                    false, new Object[] {alarmId});
            for (int i = 0; rows != null && i < rows.size(); i++) {
                Object[] r = (Object[]) rows.get(i);
                JSONObject ack = new JSONObject();
                ack.put("user", r[0] == null ? "" : String.valueOf(r[0]));
                ack.put("description", r[1] == null ? "" : String.valueOf(r[1]));
                ack.put("time", r[2] == null ? "" : String.valueOf(r[2]));
                data.add(ack);
            }
        } catch (Exception e) {
            System.out.println("MonitorUtility: acknowledgements not read: " + e.getMessage());
        }
        json.put("data", data);
        return json;
    }

    /**
     * What to do about the measure's alarm: the component type's recommendation, else the test's
     * (eg_recommendations.ini): {type, test, measure, recommendation} ("" when none is written).
     */
    public JSONObject getRecommendationData(String type, String test, String measure) {
        com.eg.IniFile ini = DashboardMeasures.ini(RECOMMENDATIONS_INI);
        String text = ini.getValue(type + ":" + test, measure);
        if (text == null || text.trim().length() == 0) {
            text = ini.getValue(test, measure);
        }
        JSONObject json = new JSONObject();
        json.put("type", type == null ? "" : type);
        json.put("test", test == null ? "" : test);
        json.put("measure", measure == null ? "" : measure);
        json.put("recommendation", text == null ? "" : text.trim());
        return json;
    }

    /**
     * The thresholds of the measure on the component (its own, else the default; EgThresholdInfo):
     * {component, test, measure, info, data: [{measure, state, critical, major, minor,
     * alarmPolicy}]}, data empty when none is set or the component is not the user's.
     */
    public JSONObject getThresholdDataGridForAlarm(String type, String comp, String test, String measure, String info) {
        JSONObject json = new JSONObject();
        json.put("component", comp == null ? "" : comp);
        json.put("test", test == null ? "" : test);
        json.put("measure", measure == null ? "" : measure);
        json.put("info", info == null ? "" : info);
        JSONArray data = new JSONArray();
        if (isMine(comp)) {
            String name = MonitorResultRows.name(comp);
            int colon = name.lastIndexOf(':');
            String[] attrs = new EgThresholdInfo("manager").getThresholdAttributes(test, measure,
                    colon > 0 ? name.substring(0, colon) : name, colon > 0 ? name.substring(colon + 1) : "NULL", null, null, 0);
            if (attrs != null) {
                String[] levels = attrs[2].split("/", -1);
                JSONObject row = new JSONObject();
                row.put("measure", attrs[0]);
                row.put("state", attrs[1]);
                row.put("critical", levels.length > 0 ? levels[0] : "");
                row.put("major", levels.length > 1 ? levels[1] : "");
                row.put("minor", levels.length > 2 ? levels[2] : "");
                row.put("alarmPolicy", attrs[3]);
                data.add(row);
            }
        }
        json.put("data", data);
        return json;
    }

    /**
     * The software and hotfixes installed on or removed from the component's host in the last
     * CHANGE_DAYS days (config_sftwr_htfx), the latest first: {component, data: [{itemType, item,
     * version, change ("installed"|"uninstalled"), time}]}.
     */
    public JSONObject mailManagerConfig(String type, String comp, String info) {
        JSONObject json = new JSONObject();
        json.put("component", comp == null ? "" : comp);
        JSONArray data = new JSONArray();
        if (isMine(comp)) {
            String name = MonitorResultRows.name(comp);
            String host = name.lastIndexOf(':') > 0 ? name.substring(0, name.lastIndexOf(':')) : name;
            Timestamp since = new Timestamp(System.currentTimeMillis() - CHANGE_DAYS * DashboardMeasures.DAY);
            try {
                List rows = new EgQueryRunner().select("select item_type, info, version, msmt_time_start, msmt_time_end from config_sftwr_htfx"
                        + " where trgt_host = ? and (msmt_time_start >= ? or msmt_time_end >= ?)"
                        + " order by case when msmt_time_end is null then msmt_time_start else msmt_time_end end desc",
                        false, new Object[] {host, since, since});
                for (int i = 0; rows != null && i < rows.size(); i++) {
                    Object[] r = (Object[]) rows.get(i);
                    String item = r[1] == null ? "" : String.valueOf(r[1]);
                    boolean removed = r[4] != null && ((java.util.Date) timestamp(r[4])).getTime() >= since.getTime();
                    JSONObject change = new JSONObject();
                    change.put("itemType", r[0] == null ? "" : String.valueOf(r[0]));
                    change.put("item", item.startsWith("+") ? item.substring(1) : item);
                    change.put("version", r[2] == null ? "" : String.valueOf(r[2]));
                    change.put("change", removed ? "uninstalled" : "installed");
                    change.put("time", String.valueOf(removed ? timestamp(r[4]) : timestamp(r[3])));
                    data.add(change);
                }
            } catch (Exception e) {
                System.out.println("MonitorUtility: software changes not read: " + e.getMessage());
            }
        }
        json.put("data", data);
        return json;
    }

    private static Object timestamp(Object v) {
        return v instanceof java.time.LocalDateTime ? Timestamp.valueOf((java.time.LocalDateTime) v) : v;
    }

    /**
     * The alarm history (alarm_history_summary) of the components (CompName), tests (TestList),
     * measures (measureCheckList) and descriptors (infoList) that began in the timeline (TimeLine):
     * with onlyCount {count}; else {count, data: the latest "top" alarms [{eventId, component,
     * test, measure, info, severity, start, end}]}, with graphWithCount also "graph" (the alarms
     * begun in each time bucket), with Barchart "bars" (the component's tests and measures with
     * the most alarms, that many), with sameCompAlramGrid "sameComponent" (every alarm of the
     * components in the timeline).
     */
    public JSONObject getHistoryAlaramDataJson(Hashtable params) {
        List comps = new ArrayList();
        List asked = (List) params.get("CompName");
        for (int i = 0; asked != null && i < asked.size(); i++) {
            if (isMine((String) asked.get(i))) {
                comps.add(MonitorResultRows.name((String) asked.get(i)));
            }
        }
        long now = System.currentTimeMillis();
        long span = DashboardMeasures.span((String) params.get("TimeLine"));
        List all = history(comps, new Timestamp(now - span));
        List matching = new ArrayList();
        for (int i = 0; i < all.size(); i++) {
            Object[] r = (Object[]) all.get(i);
            if (in(params.get("TestList"), r[2]) && in(params.get("measureCheckList"), r[3]) && in(params.get("infoList"), r[4])) {
                matching.add(r);
            }
        }
        JSONObject json = new JSONObject();
        json.put("count", Integer.valueOf(matching.size()));
        if ("true".equalsIgnoreCase(String.valueOf(params.get("onlyCount")))) {
            return json;
        }
        json.put("data", grid(matching, number(params.get("top"), 10)));
        if ("true".equalsIgnoreCase(String.valueOf(params.get("graphWithCount")))) {
            long bucket = DashboardMeasures.bucket(span);
            Map counts = new java.util.TreeMap();
            for (int i = 0; i < matching.size(); i++) {
                long start = ((java.util.Date) ((Object[]) matching.get(i))[6]).getTime();
                Long key = Long.valueOf(now - span + (start - (now - span)) / bucket * bucket);
                counts.put(key, Integer.valueOf(counts.containsKey(key) ? ((Integer) counts.get(key)).intValue() + 1 : 1));
            }
            JSONArray graph = new JSONArray();
            for (java.util.Iterator it = counts.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                JSONArray point = new JSONArray();
                point.add(e.getKey());
                point.add(e.getValue());
                graph.add(point);
            }
            json.put("graph", graph);
        }
        if (params.get("Barchart") != null) {
            Map counts = new LinkedHashMap();
            for (int i = 0; i < all.size(); i++) {
                Object[] r = (Object[]) all.get(i);
                String key = r[2] + "|" + r[3];
                counts.put(key, Integer.valueOf(counts.containsKey(key) ? ((Integer) counts.get(key)).intValue() + 1 : 1));
            }
            List keys = new ArrayList(counts.keySet());
            keys.sort((a, b) -> ((Integer) counts.get(b)).compareTo((Integer) counts.get(a)));
            JSONArray bars = new JSONArray();
            int limit = number(params.get("Barchart"), 10);
            for (int i = 0; i < keys.size() && i < limit; i++) {
                String key = (String) keys.get(i);
                JSONObject bar = new JSONObject();
                bar.put("test", key.substring(0, key.indexOf('|')));
                bar.put("measure", key.substring(key.indexOf('|') + 1));
                bar.put("count", counts.get(key));
                bars.add(bar);
            }
            json.put("bars", bars);
        }
        if ("true".equalsIgnoreCase(String.valueOf(params.get("sameCompAlramGrid")))) {
            json.put("sameComponent", grid(all, all.size()));
        }
        return json;
    }

    private static int number(Object v, int otherwise) {
        try {
            return Integer.parseInt(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Whether the value is one of the list's (any value when the list is empty or holds only nulls). */
    private static boolean in(Object list, Object value) {
        if (!(list instanceof Collection)) {
            return true;
        }
        boolean any = false;
        for (java.util.Iterator it = ((Collection) list).iterator(); it.hasNext();) {
            Object o = it.next();
            if (o != null && !"null".equals(o) && String.valueOf(o).length() > 0) {
                any = true;
                if (String.valueOf(o).equals(value == null ? "" : String.valueOf(value))) {
                    return true;
                }
            }
        }
        return !any;
    }

    /** The alarms of the components begun since since, the latest first: {event, comp, test, measure, info, severity, start, end}. */
    private static List history(List comps, Timestamp since) {
        List found = new ArrayList();
        if (comps.isEmpty()) {
            return found;
        }
        StringBuilder sql = new StringBuilder("select event_id, comp_name, test_name, measure, info, event_severity, start_time, end_time"
                + " from alarm_history_summary where start_time >= ? and comp_name in (");
        List values = new ArrayList();
        values.add(since);
        for (int i = 0; i < comps.size(); i++) {
            sql.append(i == 0 ? "?" : ", ?");
            values.add(comps.get(i));
        }
        sql.append(") order by start_time desc");
        try {
            List rows = new EgQueryRunner().select(sql.toString(), false, values.toArray());
            for (int i = 0; rows != null && i < rows.size(); i++) {
                Object[] r = (Object[]) rows.get(i);
                r[6] = timestamp(r[6]);
                r[7] = timestamp(r[7]);
                found.add(r);
            }
        } catch (Exception e) {
            System.out.println("MonitorUtility: alarm history not read: " + e.getMessage());
        }
        return found;
    }

    private static JSONArray grid(List alarms, int top) {
        JSONArray grid = new JSONArray();
        for (int i = 0; i < alarms.size() && i < top; i++) {
            Object[] r = (Object[]) alarms.get(i);
            JSONObject row = new JSONObject();
            String[] keys = {"eventId", "component", "test", "measure", "info", "severity", "start", "end"};
            for (int k = 0; k < keys.length; k++) {
                row.put(keys[k], r[k] == null ? "" : String.valueOf(r[k]));
            }
            grid.add(row);
        }
        return grid;
    }
}
