package com.zenrero.monitor;

import com.eg.EgDbInfo;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.util.DateUtil;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The trend graph of the monitor (EgTrendGraphGenerator.jsp through EgMonitorResultDispatcher,
 * resultpage=trend): the rows of a test's trend table (its name + "_TREND", columns
 * &lt;measure column&gt;_MIN, _MAX and _AVG per trend period) from the first day to the last.
 * Parameters: hostlist, test, measure, info as the measure graph; starttime and endtime (days in
 * the user's date format, MM/dd/yyyy when the user has none; the last 7 days when either can't be
 * read); trendtype "min", "max" or "avg" for one line, all three otherwise.
 */
public class EgTrendGraphResultBean {

    static final String[] TYPES = {"min", "max", "avg"};

    public EgTrendGraphResultBean() {
    }

    /**
     * {test, measure, starttime, endtime, series: [{name: component (":info" added when not empty),
     * type: min|max|avg, data: [[time in ms, value], ...] oldest first}]}.
     */
    public JSONObject getResultData(String queryString, HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        User user = session == null ? null : UserRegistry.getInstance().getUser(session.getId(), true);
        return resultData(MonitorResultRows.params(queryString), user, System.currentTimeMillis());
    }

    JSONObject resultData(Map params, User user, long now) {
        JSONObject result = new JSONObject();
        String test = (String) params.get("test");
        String measure = (String) params.get("measure");
        SimpleDateFormat day = new SimpleDateFormat("MM/dd/yyyy");
        String userFormat = user == null ? null : user.getUserDateFormat();
        if (userFormat == null || userFormat.trim().length() == 0) {
            userFormat = "MM/dd/yyyy";
        }
        Date from;
        Date to;
        try {
            from = day.parse(DateUtil.changeDateFormat(((String) params.get("starttime")).trim(), userFormat, "MM/dd/yyyy"));
            to = new Date(day.parse(DateUtil.changeDateFormat(((String) params.get("endtime")).trim(), userFormat, "MM/dd/yyyy")).getTime()
                    + 24 * 60 * 60 * 1000L - 1);
        } catch (Exception e) {
            to = new Date(now);
            from = new Date(now - 7 * 24 * 60 * 60 * 1000L);
        }
        result.put("test", test == null ? "" : test);
        result.put("measure", measure == null ? "" : measure);
        result.put("starttime", day.format(from));
        result.put("endtime", day.format(to));
        JSONArray series = new JSONArray();
        result.put("series", series);
        String column = MonitorResultRows.column(test, measure);
        if (column == null) {
            result.put("message", "Unknown test or measure");
            return result;
        }
        String type = (String) params.get("trendtype");
        String[] types = TYPES;
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equalsIgnoreCase(type)) {
                types = new String[] {TYPES[i]};
            }
        }
        String[] columns = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            columns[i] = column + "_" + types[i].toUpperCase();
        }
        String info = (String) params.get("info");
        if (info != null && (info.equalsIgnoreCase("All") || info.trim().length() == 0)) {
            info = null;
        }
        List comps = MonitorResultRows.chosen((String) params.get("hostlist"), MonitorResultRows.components(user));
        List rows = MonitorResultRows.rows(new EgDbInfo("manager").getTrendTableForTest(EgDbInfo.getTableForTest(test)), columns, comps,
                info, new Timestamp(from.getTime()), new Timestamp(to.getTime()));
        Map byKey = new LinkedHashMap();
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = (Object[]) rows.get(i);
            if (!(row[2] instanceof Date)) {
                continue;
            }
            String name = row[1].toString().length() == 0 ? (String) row[0] : row[0] + ":" + row[1];
            for (int t = 0; t < types.length; t++) {
                Double v = MonitorResultRows.number(row[3 + t]);
                if (v == null) {
                    continue;
                }
                String key = name + "\u0000" + types[t];
                JSONObject s = (JSONObject) byKey.get(key);
                if (s == null) {
                    s = new JSONObject();
                    s.put("name", name);
                    s.put("type", types[t]);
                    s.put("data", new JSONArray());
                    byKey.put(key, s);
                }
                JSONArray point = new JSONArray();
                point.add(Long.valueOf(((Date) row[2]).getTime()));
                point.add(v);
                s.getJSONArray("data").add(point);
            }
        }
        series.addAll(byKey.values());
        result.put("series", series);
        if (series.isEmpty()) {
            result.put("message", "No trend data for the period");
        }
        return result;
    }
}
