package com.zenrero.monitor;

import com.eg.EgInstallInfo;
import com.eg.EgTablesInfo;
import com.eg.IniFile;
import com.zenrero.EgQueryRunner;
import com.zenrero.User;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * What the ini-configured dashboards (EgCommonDashboardBean, EgCitrixDashBean) share: a widget's
 * measures, written in the dashboard's ini as a comma list of "Test|Measure" or
 * "Test|Measure|sum" (values of several components and descriptors are averaged, or summed with
 * "sum": sessions of a zone add up, latencies average), read from the test's table for the
 * components of the dashboard over a timeline, as a series of time buckets, a total of the latest
 * values, or the descriptors (users, applications, delivery groups) ordered by their average.
 */
class DashboardMeasures {

    static final long MINUTE = 60 * 1000L;
    static final long HOUR = 60 * MINUTE;
    static final long DAY = 24 * HOUR;
    /** The points of a trend: its timeline cut in this many buckets (a minute at least). */
    static final int POINTS = 60;

    private DashboardMeasures() {
    }

    /** The ini of the manager's config folder ("name" or "name.ini"). */
    static IniFile ini(String name) {
        return new IniFile(path(name));
    }

    /** The path of an ini of the manager's config folder ("name" or "name.ini"). */
    static String path(String name) {
        String file = name == null ? "" : name.trim();
        if (!file.toLowerCase().endsWith(".ini")) {
            file = file + ".ini";
        }
        return EgInstallInfo.getInstallDir() + "/manager/config/" + file;
    }

    /** The measures {test, measure, "sum"|"avg"} of a widget's ini value. */
    static List specs(String value) {
        List specs = new ArrayList();
        StringTokenizer st = new StringTokenizer(value == null ? "" : value, ",");
        while (st.hasMoreTokens()) {
            String[] parts = st.nextToken().trim().split("\\|");
            if (parts.length >= 2 && parts[0].trim().length() > 0 && parts[1].trim().length() > 0) {
                String mode = parts.length > 2 && parts[2].trim().equalsIgnoreCase("sum") ? "sum" : "avg";
                specs.add(new String[] {parts[0].trim(), parts[1].trim(), mode});
            }
        }
        return specs;
    }

    /** The span of a timeline ("5 mins", "1 hour", "7 days"); an hour for "Current" or none. */
    static long span(String timeline) {
        long span = EgServerDashboardModel.getMilliSecondsForTimeline(timeline);
        return span > 0 ? span : HOUR;
    }

    /** The components ("host:port") of a zone that the user has; all the user's without a zone. */
    static List zoneComponents(User user, String zone) {
        Map mine = MonitorResultRows.components(user);
        if (zone == null || zone.trim().length() == 0) {
            return new ArrayList(mine.keySet());
        }
        List comps = new ArrayList();
        List members = new zenrero.reporter.ErComponentsUtils(user == null ? null : user.getLoginID()).getZoneComponents(zone.trim(), true);
        for (int i = 0; members != null && i < members.size(); i++) {
            String m = String.valueOf(members.get(i));
            String name = m.substring(0, m.lastIndexOf(':'));
            if (mine.containsKey(name) && !comps.contains(name)) {
                comps.add(name);
            }
        }
        return comps;
    }

    /**
     * The components a dashboard applies to: the user's component that appliesTo names
     * ("host:port", "type:host:port" or "name:type"), else the user's components of the type it
     * names, else all the user's components.
     */
    static List appliesTo(User user, String appliesTo) {
        Map mine = MonitorResultRows.components(user);
        List comps = new ArrayList();
        if (appliesTo == null || appliesTo.trim().length() == 0) {
            comps.addAll(mine.keySet());
            return comps;
        }
        String a = appliesTo.trim();
        String name = MonitorResultRows.name(a);
        if (mine.containsKey(name)) {
            comps.add(name);
            return comps;
        }
        String type = a.indexOf(':') >= 0 ? a.substring(a.lastIndexOf(':') + 1) : a;
        for (Iterator it = mine.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (type.equalsIgnoreCase(String.valueOf(e.getValue()))) {
                comps.add(e.getKey());
            }
        }
        return comps;
    }

    /** The rows {component, info, time, value} of a measure of the components in [from, to]. */
    static List rows(String test, String measure, Collection comps, String info, long from, long to) {
        String column = MonitorResultRows.column(test, measure);
        if (column == null) {
            return new ArrayList();
        }
        return MonitorResultRows.rows(com.eg.EgDbInfo.getTableForTest(test), new String[] {column}, comps, info,
                new Timestamp(from), new Timestamp(to));
    }

    private static long time(Object[] row) {
        return row[2] instanceof Date ? ((Date) row[2]).getTime() : 0;
    }

    /** The bucket of a trend over span: span/POINTS, a minute at least. */
    static long bucket(long span) {
        return Math.max(MINUTE, span / POINTS);
    }

    /**
     * The rows as points [bucket start, value] of buckets of the given length from from on: in
     * each bucket the values of one component and descriptor are averaged, and these averages
     * summed ("sum") or averaged. Buckets without values are left out.
     */
    static JSONArray series(List rows, long from, long bucket, String mode) {
        TreeMap buckets = new TreeMap();
        for (int i = 0; i < rows.size(); i++) {
            Object[] r = (Object[]) rows.get(i);
            Double v = MonitorResultRows.number(r[3]);
            long t = time(r);
            if (v == null || t < from) {
                continue;
            }
            Long start = Long.valueOf(from + (t - from) / bucket * bucket);
            Map byKey = (Map) buckets.get(start);
            if (byKey == null) {
                byKey = new LinkedHashMap();
                buckets.put(start, byKey);
            }
            String key = r[0] + "\u0000" + r[1];
            double[] sc = (double[]) byKey.get(key);
            if (sc == null) {
                sc = new double[2];
                byKey.put(key, sc);
            }
            sc[0] += v.doubleValue();
            sc[1]++;
        }
        JSONArray points = new JSONArray();
        for (Iterator it = buckets.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            JSONArray point = new JSONArray();
            point.add(e.getKey());
            point.add(Double.valueOf(combine(((Map) e.getValue()).values(), mode)));
            points.add(point);
        }
        return points;
    }

    private static double combine(Collection sumsAndCounts, String mode) {
        double total = 0;
        for (Iterator it = sumsAndCounts.iterator(); it.hasNext();) {
            double[] sc = (double[]) it.next();
            total += sc[0] / sc[1];
        }
        return "sum".equals(mode) || sumsAndCounts.isEmpty() ? total : total / sumsAndCounts.size();
    }

    /** The latest value of each component and descriptor, summed ("sum") or averaged; null for none. */
    static Double latest(List rows, String mode) {
        Map last = new LinkedHashMap();
        for (int i = 0; i < rows.size(); i++) {
            Object[] r = (Object[]) rows.get(i);
            Double v = MonitorResultRows.number(r[3]);
            if (v != null) {
                last.put(r[0] + "\u0000" + r[1], new double[] {v.doubleValue(), 1});
            }
        }
        return last.isEmpty() ? null : Double.valueOf(combine(last.values(), mode));
    }

    /** All the values of the rows summed ("sum": the logons of a period add up) or averaged; 0 for none. */
    static double total(List rows, String mode) {
        double sum = 0;
        int n = 0;
        for (int i = 0; i < rows.size(); i++) {
            Double v = MonitorResultRows.number(((Object[]) rows.get(i))[3]);
            if (v != null) {
                sum += v.doubleValue();
                n++;
            }
        }
        return "sum".equals(mode) || n == 0 ? sum : sum / n;
    }

    /** The descriptors (info) of the rows, the largest average first: {info: average}. */
    static LinkedHashMap byInfo(List rows) {
        Map sums = new LinkedHashMap();
        for (int i = 0; i < rows.size(); i++) {
            Object[] r = (Object[]) rows.get(i);
            Double v = MonitorResultRows.number(r[3]);
            if (v == null) {
                continue;
            }
            double[] sc = (double[]) sums.get(r[1]);
            if (sc == null) {
                sc = new double[2];
                sums.put(r[1], sc);
            }
            sc[0] += v.doubleValue();
            sc[1]++;
        }
        List infos = new ArrayList(sums.keySet());
        final Map averages = new LinkedHashMap();
        for (int i = 0; i < infos.size(); i++) {
            double[] sc = (double[]) sums.get(infos.get(i));
            averages.put(infos.get(i), Double.valueOf(sc[0] / sc[1]));
        }
        infos.sort((a, b) -> ((Double) averages.get(b)).compareTo((Double) averages.get(a)));
        LinkedHashMap ordered = new LinkedHashMap();
        for (int i = 0; i < infos.size(); i++) {
            ordered.put(infos.get(i), averages.get(infos.get(i)));
        }
        return ordered;
    }

    /** The unit of a test's measure, "" when none is known. */
    static String unit(String test, String measure) {
        String unit = new EgTablesInfo("manager").getUnitForMeasure(test, measure);
        return unit == null ? "" : unit;
    }

    /**
     * A widget of measures over the components in the last span to now: {name, measures: [{test,
     * measure, unit, value (the latest total, "" when none), data: [[time, value]...]}]}.
     */
    static JSONObject widget(String name, String specValue, Collection comps, String info, long span, long now) {
        JSONObject widget = new JSONObject();
        widget.put("name", name);
        JSONArray measures = new JSONArray();
        List specs = specs(specValue);
        for (int i = 0; i < specs.size(); i++) {
            String[] spec = (String[]) specs.get(i);
            List rows = rows(spec[0], spec[1], comps, info, now - span, now);
            JSONObject m = new JSONObject();
            m.put("test", spec[0]);
            m.put("measure", spec[1]);
            m.put("unit", unit(spec[0], spec[1]));
            Double latest = latest(rows, spec[2]);
            m.put("value", latest == null ? "" : latest);
            m.put("data", series(rows, now - span, bucket(span), spec[2]));
            measures.add(m);
        }
        widget.put("measures", measures);
        return widget;
    }

    /** The open alarms of the components by priority: {component: [{priority, description, time}]}. */
    static Map alarms(Collection comps) {
        Map alarms = new LinkedHashMap();
        if (comps == null || comps.isEmpty()) {
            return alarms;
        }
        try {
            List rows = new EgQueryRunner().select("select comp_name, priority, problem_desc, msmt_time from alarm order by msmt_time desc", false);
            for (int i = 0; rows != null && i < rows.size(); i++) {
                Object[] r = (Object[]) rows.get(i);
                String comp = MonitorResultRows.name(String.valueOf(r[0]));
                if (!comps.contains(comp)) {
                    continue;
                }
                List list = (List) alarms.get(comp);
                if (list == null) {
                    list = new ArrayList();
                    alarms.put(comp, list);
                }
                list.add(new String[] {String.valueOf(r[1]), r[2] == null ? "" : String.valueOf(r[2]), String.valueOf(r[3])});
            }
        } catch (Exception e) {
            System.out.println("DashboardMeasures: alarms not read: " + e.getMessage());
        }
        return alarms;
    }

    /** The alarm table's priorities (HIGH, INTERMEDIATE, LOW) and the states they show as. */
    static final String[][] PRIORITIES = {{"HIGH", "Critical"}, {"INTERMEDIATE", "Major"}, {"LOW", "Minor"}};

    /** The state of a component from its alarms: that of the highest priority (Critical, Major, Minor), else Normal. */
    static String state(List alarms) {
        for (int p = 0; p < PRIORITIES.length; p++) {
            for (int i = 0; alarms != null && i < alarms.size(); i++) {
                String priority = ((String[]) alarms.get(i))[0].trim();
                if (PRIORITIES[p][0].equalsIgnoreCase(priority) || PRIORITIES[p][1].equalsIgnoreCase(priority)) {
                    return PRIORITIES[p][1];
                }
            }
        }
        return "Normal";
    }
}
