package com.zenrero.monitor;

import com.eg.EgDbInfo;
import com.zenrero.User;
import com.zenrero.UserRegistry;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The summary (bar) graph of the monitor (EgBarGraphGenerator.jsp through
 * EgMonitorResultDispatcher, resultpage=summary): a measure of a test summed up per period of the
 * timeline, for each component: the lowest, highest and average value measured in the period.
 * Parameters as the measure graph (hostlist, test, measure, info, time: "24 hours" when none);
 * the periods are hours for a timeline up to a day, else days.
 */
public class EgSummaryGraphResultBean {

    static final long HOUR = 60 * 60 * 1000L;
    static final long DAY = 24 * HOUR;

    private User user = null;

    public EgSummaryGraphResultBean() {
    }

    /** Takes the session's user, whose components alone are summed up. */
    public void parseRequest(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        if (session != null) {
            user = UserRegistry.getInstance().getUser(session.getId(), true);
        }
    }

    /**
     * {test, measure, timeline, period ("hour" or "day"), periods: [label of each period, oldest
     * first], series: [{name: component, min: [...], max: [...], avg: [...], one entry per period,
     * null where nothing was measured}]}.
     */
    public JSONObject getResultData(String queryString) {
        return resultData(MonitorResultRows.params(queryString), user, System.currentTimeMillis());
    }

    JSONObject resultData(Map params, User user, long now) {
        JSONObject result = new JSONObject();
        String test = (String) params.get("test");
        String measure = (String) params.get("measure");
        String timeline = (String) params.get("time");
        if (timeline == null || timeline.trim().length() == 0) {
            timeline = "24 hours";
        }
        Timestamp from = MonitorResultRows.since(timeline, now);
        long period = now - from.getTime() <= DAY ? HOUR : DAY;
        List starts = periodStarts(from.getTime(), now, period);
        result.put("test", test == null ? "" : test);
        result.put("measure", measure == null ? "" : measure);
        result.put("timeline", timeline);
        result.put("period", period == HOUR ? "hour" : "day");
        JSONArray labels = new JSONArray();
        SimpleDateFormat fmt = new SimpleDateFormat(period == HOUR ? "MM/dd HH:00" : "MM/dd/yyyy");
        for (int i = 0; i < starts.size(); i++) {
            labels.add(fmt.format(new Date(((Long) starts.get(i)).longValue())));
        }
        result.put("periods", labels);
        JSONArray series = new JSONArray();
        result.put("series", series);
        String column = MonitorResultRows.column(test, measure);
        if (column == null) {
            result.put("message", "Unknown test or measure");
            return result;
        }
        String info = (String) params.get("info");
        if (info != null && (info.equalsIgnoreCase("All") || info.trim().length() == 0)) {
            info = null;
        }
        List comps = MonitorResultRows.chosen((String) params.get("hostlist"), MonitorResultRows.components(user));
        List rows = MonitorResultRows.rows(EgDbInfo.getTableForTest(test), new String[] {column}, comps, info, from, new Timestamp(now));
        // component -> per period {count, sum, min, max}
        Map stats = new LinkedHashMap();
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = (Object[]) rows.get(i);
            Double v = MonitorResultRows.number(row[3]);
            if (v == null || !(row[2] instanceof Date)) {
                continue;
            }
            int ix = periodOf(starts, ((Date) row[2]).getTime());
            if (ix < 0) {
                continue;
            }
            double[][] s = (double[][]) stats.get(row[0]);
            if (s == null) {
                s = new double[starts.size()][];
                stats.put(row[0], s);
            }
            if (s[ix] == null) {
                s[ix] = new double[] {0, 0, v.doubleValue(), v.doubleValue()};
            }
            s[ix][0]++;
            s[ix][1] += v.doubleValue();
            s[ix][2] = Math.min(s[ix][2], v.doubleValue());
            s[ix][3] = Math.max(s[ix][3], v.doubleValue());
        }
        for (Object comp : stats.keySet()) {
            double[][] s = (double[][]) stats.get(comp);
            JSONArray min = new JSONArray();
            JSONArray max = new JSONArray();
            JSONArray avg = new JSONArray();
            for (int p = 0; p < s.length; p++) {
                min.add(s[p] == null ? null : Double.valueOf(s[p][2]));
                max.add(s[p] == null ? null : Double.valueOf(s[p][3]));
                avg.add(s[p] == null ? null : Double.valueOf(Math.round(s[p][1] / s[p][0] * 100) / 100.0));
            }
            JSONObject one = new JSONObject();
            one.put("name", comp);
            one.put("min", min);
            one.put("max", max);
            one.put("avg", avg);
            series.add(one);
        }
        result.put("series", series);
        if (series.isEmpty()) {
            result.put("message", "No measures in the timeline");
        }
        return result;
    }

    /** The starts of the periods that hold [from, to]: whole hours or days (local midnight). */
    static List periodStarts(long from, long to, long period) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(from);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        if (period == DAY) {
            c.set(Calendar.HOUR_OF_DAY, 0);
        }
        List starts = new ArrayList();
        while (c.getTimeInMillis() <= to) {
            starts.add(Long.valueOf(c.getTimeInMillis()));
            c.add(period == DAY ? Calendar.DAY_OF_MONTH : Calendar.HOUR_OF_DAY, 1);
        }
        return starts;
    }

    /** The index of the period that holds the time, -1 before the first. */
    static int periodOf(List starts, long time) {
        int ix = -1;
        for (int i = 0; i < starts.size() && ((Long) starts.get(i)).longValue() <= time; i++) {
            ix = i;
        }
        return ix;
    }
}
