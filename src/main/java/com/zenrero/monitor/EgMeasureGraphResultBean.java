package com.zenrero.monitor;

import com.eg.EgDbInfo;
import com.eg.EgTablesInfo;
import com.zenrero.User;
import com.zenrero.UserRegistry;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Timestamp;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The measure graph of the monitor (EgGraphGenerator.jsp through EgMonitorResultDispatcher,
 * resultpage=measure): every value of one measure of a test in the timeline, one series per
 * component and descriptor. Query parameters: hostlist (comma list of components, "host:port" or
 * "type:host:port", only the user's count), test, measure, info (one descriptor; all when none or
 * "All"), time (the timeline, "1 hour" when none).
 */
public class EgMeasureGraphResultBean {

    public EgMeasureGraphResultBean() {
    }

    /**
     * {test, measure, unit, timeline, series: [{name: "host:port" (with ":info" when the
     * descriptor is not empty), data: [[msmt time in ms, value], ...] oldest first}], and "message"
     * when there is nothing to draw}.
     */
    public JSONObject getResultData(String queryString, HttpSession session, HttpServletRequest request) {
        User user = session == null ? null : UserRegistry.getInstance().getUser(session.getId(), true);
        return resultData(MonitorResultRows.params(queryString), user, System.currentTimeMillis());
    }

    JSONObject resultData(Map params, User user, long now) {
        JSONObject result = new JSONObject();
        String test = (String) params.get("test");
        String measure = (String) params.get("measure");
        String timeline = (String) params.get("time");
        if (timeline == null || timeline.trim().length() == 0) {
            timeline = "1 hour";
        }
        result.put("test", test == null ? "" : test);
        result.put("measure", measure == null ? "" : measure);
        result.put("timeline", timeline);
        String column = MonitorResultRows.column(test, measure);
        String unit = column == null ? null : new EgTablesInfo("manager").getUnitForMeasure(test, measure);
        result.put("unit", unit == null ? "" : unit);
        JSONArray series = new JSONArray();
        result.put("series", series);
        if (column == null) {
            result.put("message", "Unknown test or measure");
            return result;
        }
        List comps = MonitorResultRows.chosen((String) params.get("hostlist"), MonitorResultRows.components(user));
        String info = (String) params.get("info");
        if (info != null && (info.equalsIgnoreCase("All") || info.trim().length() == 0)) {
            info = null;
        }
        List rows = MonitorResultRows.rows(EgDbInfo.getTableForTest(test), new String[] {column}, comps, info,
                MonitorResultRows.since(timeline, now), new Timestamp(now));
        series.addAll(series(rows));
        result.put("series", series);
        if (series.isEmpty()) {
            result.put("message", "No measures in the timeline");
        }
        return result;
    }

    /**
     * The rows of MonitorResultRows.rows (one measure) as series: {name: "host:port" (with
     * ":info" when the descriptor is not empty), data: [[msmt time in ms, value], ...]}, rows
     * without a number left out.
     */
    static JSONArray series(List rows) {
        JSONArray series = new JSONArray();
        Map byName = new LinkedHashMap();
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = (Object[]) rows.get(i);
            Double value = MonitorResultRows.number(row[3]);
            if (value == null || !(row[2] instanceof Date)) {
                continue;
            }
            String name = row[1].toString().length() == 0 ? (String) row[0] : row[0] + ":" + row[1];
            JSONArray data = (JSONArray) byName.get(name);
            if (data == null) {
                data = new JSONArray();
                byName.put(name, data);
            }
            JSONArray point = new JSONArray();
            point.add(Long.valueOf(((Date) row[2]).getTime()));
            point.add(value);
            data.add(point);
        }
        for (Object name : byName.keySet()) {
            JSONObject s = new JSONObject();
            s.put("name", name);
            s.put("data", byName.get(name));
            series.add(s);
        }
        return series;
    }
}
