package com.zenrero.monitor;

import com.eg.IniFile;
import com.zenrero.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The widgets of the Citrix KPI home page (EgCommonDashboardController, isFrom=KPIHome) over
 * the components of a zone that the user has (all the user's components without a zone).
 * <p>
 * Layout of eg_XenUserDetails.ini (manager/config), inferred from the controller's subjects and
 * variables, as this class reads it:
 * <pre>
 * [SAAS_HomePage_Setting]
 * Default_Zone=&lt;zone shown when none is chosen&gt;     (read by the controller)
 *
 * [&lt;subject&gt;]                                          e.g. SAAS_Logon_Performance_KPI_Page
 * &lt;variable&gt;=Test|Measure[|sum],Test|Measure[|sum]     the measures of one widget
 *
 * [Top_Application_Analysis]
 * Measures=Test|Measure,...                          per application (the test's descriptor)
 *
 * [SAAS_HomePage_Access_Layers]                      (and _Resource_Layers, _Control_Layers)
 * &lt;layer&gt;=&lt;ComponentType&gt;,&lt;ComponentType&gt;
 * </pre>
 * "sum" adds up the values of several components and descriptors (sessions, logons); without it
 * they are averaged (durations, latencies). Trends are cut in time buckets (DashboardMeasures).
 */
public class EgCitrixDashBean {

    static final String INI = "eg_XenUserDetails.ini";
    /** The rows of a top-N grid. */
    static final int TOP = 10;

    private User user = null;

    public EgCitrixDashBean(User user) {
        this.user = user;
    }

    private IniFile ini() {
        return DashboardMeasures.ini(INI);
    }

    private JSONObject head(String zone, String subject, String variable) {
        JSONObject json = new JSONObject();
        json.put("zone", zone == null ? "" : zone);
        json.put("subject", subject == null ? "" : subject);
        json.put("variable", variable == null ? "" : variable);
        return json;
    }

    private List specs(String subject, String variable) {
        if (subject == null || variable == null) {
            return new ArrayList();
        }
        return DashboardMeasures.specs(ini().getValue(subject, variable));
    }

    /**
     * The trend of the widget's measures over the timeline, with the same window a week before
     * ("lastWeek", its times moved on a week to lie under the current ones): {measures: [{measure,
     * unit, value, data, lastWeek}]}.
     */
    public JSONObject getKPICurrentTrendWidgetJson(String zone, String subject, String variable, String timeline) {
        return getKPICurrentTrendWidgetJson(zone, subject, variable, timeline, false);
    }

    /** As getKPICurrentTrendWidgetJson; dualAxis draws the second measure on an axis of its own. */
    public JSONObject getKPICurrentTrendWidgetJson(String zone, String subject, String variable, String timeline, boolean dualAxis) {
        JSONObject json = head(zone, subject, variable);
        List comps = DashboardMeasures.zoneComponents(user, zone);
        long span = DashboardMeasures.span(timeline);
        long now = System.currentTimeMillis();
        long week = 7 * DashboardMeasures.DAY;
        List specs = specs(subject, variable);
        JSONArray measures = new JSONArray();
        for (int i = 0; i < specs.size(); i++) {
            String[] spec = (String[]) specs.get(i);
            JSONObject m = measure(spec);
            List rows = DashboardMeasures.rows(spec[0], spec[1], comps, null, now - span, now);
            Double latest = DashboardMeasures.latest(rows, spec[2]);
            m.put("value", latest == null ? "" : latest);
            m.put("data", DashboardMeasures.series(rows, now - span, DashboardMeasures.bucket(span), spec[2]));
            List before = DashboardMeasures.rows(spec[0], spec[1], comps, null, now - week - span, now - week);
            m.put("lastWeek", shift(DashboardMeasures.series(before, now - week - span, DashboardMeasures.bucket(span), spec[2]), week));
            measures.add(m);
        }
        json.put("dualAxis", Boolean.valueOf(dualAxis));
        json.put("measures", measures);
        return json;
    }

    private static JSONObject measure(String[] spec) {
        JSONObject m = new JSONObject();
        m.put("test", spec[0]);
        m.put("measure", spec[1]);
        m.put("unit", DashboardMeasures.unit(spec[0], spec[1]));
        return m;
    }

    private static JSONArray shift(JSONArray points, long by) {
        JSONArray shifted = new JSONArray();
        for (int i = 0; i < points.size(); i++) {
            JSONArray p = points.getJSONArray(i);
            JSONArray q = new JSONArray();
            q.add(Long.valueOf(p.getLong(0) + by));
            q.add(p.get(1));
            shifted.add(q);
        }
        return shifted;
    }

    /** The widget's measures over the last seven days, a point a day: {measures: [{measure, unit, data}]}. */
    public JSONObject getKPIWeeklyTrendWidgetJson(String zone, String subject, String variable) {
        JSONObject json = head(zone, subject, variable);
        List comps = DashboardMeasures.zoneComponents(user, zone);
        long now = System.currentTimeMillis();
        long from = midnight(now) - 6 * DashboardMeasures.DAY;
        List specs = specs(subject, variable);
        JSONArray measures = new JSONArray();
        for (int i = 0; i < specs.size(); i++) {
            String[] spec = (String[]) specs.get(i);
            JSONObject m = measure(spec);
            m.put("data", DashboardMeasures.series(DashboardMeasures.rows(spec[0], spec[1], comps, null, from, now), from, DashboardMeasures.DAY, spec[2]));
            measures.add(m);
        }
        json.put("measures", measures);
        return json;
    }

    private static long midnight(long t) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * The timeline's window of today and of the same hours on each of the six days before, every
     * day's points moved onto today's times: {measures: [{measure, unit, days: [{day, data}]}]}.
     */
    public JSONObject getKPIDailyCompareTrendWidgetJson(String zone, String subject, String variable, String timeline) {
        JSONObject json = head(zone, subject, variable);
        List comps = DashboardMeasures.zoneComponents(user, zone);
        long span = DashboardMeasures.span(timeline);
        long now = System.currentTimeMillis();
        SimpleDateFormat dayFormat = new SimpleDateFormat("MM/dd/yyyy");
        List specs = specs(subject, variable);
        JSONArray measures = new JSONArray();
        for (int i = 0; i < specs.size(); i++) {
            String[] spec = (String[]) specs.get(i);
            JSONObject m = measure(spec);
            JSONArray days = new JSONArray();
            for (int d = 0; d < 7; d++) {
                long end = now - d * DashboardMeasures.DAY;
                List rows = DashboardMeasures.rows(spec[0], spec[1], comps, null, end - span, end);
                JSONObject day = new JSONObject();
                day.put("day", dayFormat.format(new Date(end)));
                day.put("data", shift(DashboardMeasures.series(rows, end - span, DashboardMeasures.bucket(span), spec[2]), d * DashboardMeasures.DAY));
                days.add(day);
            }
            m.put("days", days);
            measures.add(m);
        }
        json.put("measures", measures);
        return json;
    }

    /**
     * The parts of a whole over the timeline (logon phases, latency parts, failures): each
     * measure's trend and its average and share of the sum of the averages: {total, measures:
     * [{measure, unit, value, percent, data}]}.
     */
    public JSONObject getKPICurrentLogonBreakDownWidgetJson(String zone, String subject, String variable, String timeline) {
        return segments(zone, subject, variable, timeline, false, true);
    }

    /** Puts each measure's share of sum ("percent", rounded to two places; 0 when sum is 0). */
    static void percents(JSONArray measures, double sum) {
        for (int i = 0; i < measures.size(); i++) {
            JSONObject m = measures.getJSONObject(i);
            double v = m.optDouble("value", 0);
            m.put("percent", Double.valueOf(sum == 0 ? 0 : Math.round(v * 10000 / sum) / 100.0));
        }
    }

    /**
     * Segments of the measures' totals (or, with latestOnly, latest values) over the timeline (completed, slow and
     * healthy logons); with series, each measure's trend as its "data".
     */
    private JSONObject segments(String zone, String subject, String variable, String timeline, boolean latestOnly, boolean series) {
        JSONObject json = head(zone, subject, variable);
        List comps = DashboardMeasures.zoneComponents(user, zone);
        long span = DashboardMeasures.span(timeline);
        long now = System.currentTimeMillis();
        List specs = specs(subject, variable);
        JSONArray measures = new JSONArray();
        double sum = 0;
        for (int i = 0; i < specs.size(); i++) {
            String[] spec = (String[]) specs.get(i);
            List rows = DashboardMeasures.rows(spec[0], spec[1], comps, null, now - span, now);
            JSONObject m = measure(spec);
            Double value = latestOnly ? DashboardMeasures.latest(rows, spec[2]) : Double.valueOf(DashboardMeasures.total(rows, spec[2]));
            double v = value == null ? 0 : value.doubleValue();
            sum += v;
            m.put("value", Double.valueOf(v));
            if (series)
                m.put("data", DashboardMeasures.series(rows, now - span, DashboardMeasures.bucket(span), spec[2]));
            measures.add(m);
        }
        percents(measures, sum);
        json.put("total", Double.valueOf(sum));
        json.put("measures", measures);
        return json;
    }

    /** The logons (or latencies) of the timeline by outcome: {total, measures: [{measure, value, percent}]}. */
    public JSONObject getKPILongonAlaysisWidgetJson(String zone, String subject, String variable, String timeline) {
        return segments(zone, subject, variable, timeline, false, false);
    }

    /**
     * The active sessions by kind (the subject's measures, all its variables' when variable is
     * not given), latest values of the timeline: {total, measures: [{measure, value, percent}]}.
     */
    public JSONObject getKPIActiveSessionDonutWidgetJson(String zone, String subject, Object variable, String timeline) {
        String var = variable == null ? null : variable.toString();
        if (var == null) {
            String[] vars = ini().getVariables(subject);
            if (vars != null && vars.length > 0) {
                var = vars[0];
            }
        }
        return segments(zone, subject, var, timeline, true, false);
    }

    /** The user experience issues by kind, latest of the last hour: {total, measures: [{measure, value, percent}]}. */
    public JSONObject getKPIUserExpIssuesBreakDownWidgetJson(String zone, String subject, String variable) {
        return segments(zone, subject, variable, "1 hour", true, false);
    }

    /** The user experience index: the latest average of the measures and their trend over a day. */
    public JSONObject getKPIUserExpQualityIndexWidgetJson(String zone, String subject, String variable) {
        JSONObject json = head(zone, subject, variable);
        JSONObject widget = DashboardMeasures.widget(variable, ini().getValue(subject, variable),
                DashboardMeasures.zoneComponents(user, zone), null, DashboardMeasures.DAY, System.currentTimeMillis());
        json.put("measures", widget.get("measures"));
        return json;
    }

    /**
     * The descriptors (users, delivery groups, applications) of the widget's measures, the
     * largest average of the first measure first, TOP of them: {columns: [measures], rows:
     * [{name, &lt;measure&gt;: average...}]}; only the names of only (a comma list) when given.
     */
    private JSONObject grid(String zone, String subject, String variable, List specs, String timeline, String only) {
        JSONObject json = head(zone, subject, variable);
        List comps = DashboardMeasures.zoneComponents(user, zone);
        long span = DashboardMeasures.span(timeline);
        long now = System.currentTimeMillis();
        List names = new ArrayList();
        StringTokenizer st = new StringTokenizer(only == null ? "" : only, ",");
        while (st.hasMoreTokens()) {
            names.add(st.nextToken().trim());
        }
        JSONArray columns = new JSONArray();
        List averages = new ArrayList();
        for (int i = 0; i < specs.size(); i++) {
            String[] spec = (String[]) specs.get(i);
            columns.add(spec[1]);
            averages.add(DashboardMeasures.byInfo(DashboardMeasures.rows(spec[0], spec[1], comps, null, now - span, now)));
        }
        JSONArray rows = new JSONArray();
        if (!averages.isEmpty()) {
            Map first = (Map) averages.get(0);
            for (Iterator it = first.keySet().iterator(); it.hasNext() && rows.size() < TOP;) {
                Object info = it.next();
                if (!names.isEmpty() && !names.contains(info)) {
                    continue;
                }
                JSONObject row = new JSONObject();
                row.put("name", info);
                for (int i = 0; i < averages.size(); i++) {
                    Object v = ((Map) averages.get(i)).get(info);
                    row.put(columns.get(i), v == null ? "" : v);
                }
                rows.add(row);
            }
        }
        json.put("columns", columns);
        json.put("rows", rows);
        return json;
    }

    /** The users with the most logon issues over the timeline (grid). */
    public JSONObject getKPITopUserLoginIssuesGridWidgetJson(String zone, String subject, String variable, String timeline) {
        return grid(zone, subject, variable, specs(subject, variable), timeline, null);
    }

    /** The users with the highest latency over the timeline (grid). */
    public JSONObject getKPITopUserLatencyGridWidgetJson(String zone, String subject, String variable, String timeline) {
        return grid(zone, subject, variable, specs(subject, variable), timeline, null);
    }

    /** The users with the worst experience over the timeline (grid). */
    public JSONObject getKPITopUserAnalysisWidgetJson(String zone, String subject, String variable, String timeline) {
        return grid(zone, subject, variable, specs(subject, variable), timeline, null);
    }

    /** The delivery groups by logon duration over the timeline (grid). */
    public JSONObject getKPIDeliveryGroupLogonDurationWidgetJson(String zone, String subject, String variable, String timeline) {
        return grid(zone, subject, variable, specs(subject, variable), timeline, null);
    }

    /**
     * The applications by the measures of [Top_Application_Analysis] Measures over the timeline
     * (grid); only the applications named in applications (a comma list) when given.
     */
    public JSONObject getKPITopApplicationAnalysisWidgetJson(String zone, String subject, String applications, String timeline) {
        List specs = DashboardMeasures.specs(ini().getValue("Top_Application_Analysis", "Measures"));
        return grid(zone, subject, applications, specs, timeline, applications);
    }

    /**
     * The layers of the subject ([subject] layer=component types) with the zone's components of
     * those types and their states from the open alarms: {layers: [{name, total, Critical, Major,
     * Minor, Normal, components: [{name, type, state}]}]}.
     */
    public JSONObject getKPIAcessLayerWidgetJson(String zone, String subject) {
        JSONObject json = head(zone, subject, null);
        IniFile ini = ini();
        String[] layers = ini.getVariables(subject);
        Map types = MonitorResultRows.components(user);
        List comps = DashboardMeasures.zoneComponents(user, zone);
        Map alarms = DashboardMeasures.alarms(comps);
        JSONArray array = new JSONArray();
        for (int l = 0; layers != null && l < layers.length; l++) {
            List layerTypes = new ArrayList();
            StringTokenizer st = new StringTokenizer(String.valueOf(ini.getValue(subject, layers[l])), ",");
            while (st.hasMoreTokens()) {
                layerTypes.add(st.nextToken().trim().toLowerCase());
            }
            Map counts = new LinkedHashMap();
            String[] states = {"Critical", "Major", "Minor", "Normal"};
            for (int s = 0; s < states.length; s++) {
                counts.put(states[s], Integer.valueOf(0));
            }
            JSONArray members = new JSONArray();
            for (int c = 0; c < comps.size(); c++) {
                String type = String.valueOf(types.get(comps.get(c)));
                if (!layerTypes.contains(type.toLowerCase())) {
                    continue;
                }
                String state = DashboardMeasures.state((List) alarms.get(comps.get(c)));
                counts.put(state, Integer.valueOf(((Integer) counts.get(state)).intValue() + 1));
                JSONObject member = new JSONObject();
                member.put("name", comps.get(c));
                member.put("type", type);
                member.put("state", state);
                members.add(member);
            }
            JSONObject layer = new JSONObject();
            layer.put("name", layers[l]);
            layer.put("total", Integer.valueOf(members.size()));
            layer.putAll(counts);
            layer.put("components", members);
            array.add(layer);
        }
        json.put("layers", array);
        return json;
    }
}
