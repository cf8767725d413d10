package com.zenrero.monitor;

import com.eg.EgDbInfo;
import com.eg.EgTablesInfo;
import com.zenrero.EgQueryRunner;
import com.zenrero.User;
import com.zenrero.UserRegistry;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The measures page of the monitor (measures.jsp through EgMonitorResultDispatcher,
 * resultpage=measures, VmMeasures or favmeasures): the latest value of every measure of a
 * component, one grid row per test, descriptor and measure, from the latest row of each test's
 * table that MEASURE_LAST names for the component. Parameters: compName (the component,
 * "host:port" or "type:host:port"; "comp" on the VM pages), test (one test; all when none),
 * info (one descriptor, eg. a virtual machine; all when none), limit (the rows of the first page;
 * all when none). The whole grid stays in the session as "gridsJSON" for the next pages.
 */
public class EgMeasuresResultBean {

    private HttpSession session = null;
    private User user = null;
    private HttpServletRequest request = null;

    public EgMeasuresResultBean() {
    }

    /** Takes the request's session and user. */
    public void processRequest(HttpServletRequest request) {
        this.request = request;
        session = request.getSession(false);
        if (session != null) {
            user = UserRegistry.getInstance().getUser(session.getId(), true);
        }
    }

    /** The first page of the component's grid: {totalCount, OUTPUT_VALUES: [rows]}. */
    public JSONObject getResult() {
        return page(grid(request.getParameter("compName"), request.getParameter("test"), request.getParameter("info"), null));
    }

    /** As getResult(); the VM pages (VmMeasures) name the component "comp". */
    public JSONObject getResult(String resultpage) {
        String comp = "VmMeasures".equalsIgnoreCase(resultpage) ? request.getParameter("comp") : request.getParameter("compName");
        return page(grid(comp, request.getParameter("test"), request.getParameter("info"), null));
    }

    /**
     * The user's favourite measures of the component's type (FAVORITE_MEASURES: a comma list of
     * "test:measure"), as {totalCount, OUTPUT_VALUES}; all the measures when none are chosen.
     */
    public JSONObject getResultForPopupwin() {
        String comp = MonitorResultRows.name(request.getParameter("compName"));
        String type = (String) MonitorResultRows.components(user).get(comp);
        List favourites = null;
        if (user != null && type != null) {
            try {
                List rows = new EgQueryRunner().select("select favorite_measures from favorite_measures where user_id = ? and comp_type = ?",
                        false, new Object[] {user.getLoginID(), type});
                if (rows != null && !rows.isEmpty() && ((Object[]) rows.get(0))[0] != null) {
                    favourites = new ArrayList();
                    StringTokenizer st = new StringTokenizer(String.valueOf(((Object[]) rows.get(0))[0]), ",");
                    while (st.hasMoreTokens()) {
                        favourites.add(st.nextToken().trim());
                    }
                }
            } catch (Exception e) {
                System.out.println("EgMeasuresResultBean: favourites not read: " + e.getMessage());
            }
        }
        return page(grid(comp, null, null, favourites));
    }

    /**
     * The rows {component, test, info, measure, value, state, unit, time} of the component's latest
     * measures, by test, descriptor and the order of the test's columns; only the measures
     * ("test:measure") listed in only when it is not null. Empty for a component not the user's.
     */
    JSONArray grid(String compName, String onlyTest, String onlyInfo, List only) {
        JSONArray grid = new JSONArray();
        String comp = MonitorResultRows.name(compName);
        if (comp == null || !MonitorResultRows.components(user).containsKey(comp)) {
            return grid;
        }
        int colon = comp.lastIndexOf(':');
        String host = colon > 0 ? comp.substring(0, colon) : comp;
        String port = colon > 0 ? comp.substring(colon + 1) : "NULL";
        List tests;
        try {
            tests = new EgQueryRunner().select("select test_name, info from measure_last where trgt_host = ? and port_no = ? order by test_name, info",
                    false, new Object[] {host, port});
        } catch (Exception e) {
            System.out.println("EgMeasuresResultBean: measure_last not read: " + e.getMessage());
            return grid;
        }
        EgDbInfo dbInfo = new EgDbInfo("manager");
        EgTablesInfo tablesInfo = new EgTablesInfo("manager");
        List comps = new ArrayList();
        comps.add(comp);
        for (int t = 0; tests != null && t < tests.size(); t++) {
            Object[] testRow = (Object[]) tests.get(t);
            String test = String.valueOf(testRow[0]);
            String info = testRow[1] == null ? "" : String.valueOf(testRow[1]);
            if (onlyTest != null && onlyTest.length() > 0 && !onlyTest.equals(test)
                    || onlyInfo != null && onlyInfo.length() > 0 && !onlyInfo.equals(info)) {
                continue;
            }
            String[] pairs = dbInfo.getColumnNamesForTest(test, "measure");
            String[] columns = new String[pairs.length];
            for (int i = 0; i < pairs.length; i++) {
                columns[i] = pairs[i] == null ? pairs[i - 1] : pairs[i];
            }
            List rows = MonitorResultRows.rows(EgDbInfo.getTableForTest(test), columns, comps, info, null, null);
            if (rows.isEmpty()) {
                continue;
            }
            Object[] latest = (Object[]) rows.get(rows.size() - 1);
            for (int i = 0; i < pairs.length; i += 2) {
                String measure = dbInfo.getMeasureForColumn(test, pairs[i]);
                if (only != null && !only.contains(test + ":" + measure)) {
                    continue;
                }
                JSONObject row = new JSONObject();
                row.put("component", comp);
                row.put("test", test);
                row.put("info", info);
                row.put("measure", measure);
                row.put("value", latest[3 + i] == null ? "" : String.valueOf(latest[3 + i]));
                row.put("state", pairs[i + 1] == null || latest[4 + i] == null ? "" : String.valueOf(latest[4 + i]));
                row.put("unit", tablesInfo.getUnitForMeasure(test, measure));
                row.put("time", latest[2] instanceof Date ? String.valueOf(latest[2]) : "");
                grid.add(row);
            }
        }
        return grid;
    }

    private JSONObject page(JSONArray grid) {
        if (session != null) {
            session.setAttribute("gridsJSON", grid);
        }
        int limit = grid.size();
        try {
            limit = Math.min(limit, Integer.parseInt(request.getParameter("limit")));
        } catch (Exception e) {
            // no limit asked: the whole grid
        }
        JSONArray first = new JSONArray();
        for (int i = 0; i < limit; i++) {
            first.add(grid.get(i));
        }
        JSONObject result = new JSONObject();
        result.put("totalCount", String.valueOf(grid.size()));
        result.put("OUTPUT_VALUES", first);
        return result;
    }
}
