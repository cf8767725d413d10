package com.zenrero.monitor;

import com.eg.EgTablesInfo;
import com.zenrero.EgQueryRunner;
import com.zenrero.User;
import com.zenrero.UserRegistry;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The monitor's global search (eGUserDetails.jsp through EgMonitorResultDispatcher,
 * resultpage=globalsearch): where a name (a user, a virtual machine, a site...) is being
 * monitored, that is the descriptors (MEASURE_LAST info) of the user's components that hold the
 * text searched ("search", any case); with drilldown=true the latest measures of one of them
 * ("comp", "test", "info").
 */
public class EgGlobalSearchBean {

    private HttpServletRequest request = null;
    private User user = null;
    private String search = null;

    public EgGlobalSearchBean() {
    }

    /** Takes the session's user and the text searched. */
    public void processRequest(HttpServletRequest request) {
        this.request = request;
        HttpSession session = request.getSession(false);
        if (session != null) {
            user = UserRegistry.getInstance().getUser(session.getId(), true);
        }
        search = request.getParameter("search");
        if (search != null) {
            search = search.trim();
        }
    }

    /**
     * {search, totalCount, results: [{component, componentType, test, layer, info, time}]}, by
     * component, test and descriptor; no results for an empty text.
     */
    public JSONObject getResult() {
        JSONObject result = new JSONObject();
        JSONArray found = new JSONArray();
        result.put("search", search == null ? "" : search);
        if (search != null && search.length() > 0) {
            Map comps = MonitorResultRows.components(user);
            EgTablesInfo tablesInfo = new EgTablesInfo("manager");
            try {
                List rows = new EgQueryRunner().select("select trgt_host, port_no, test_name, info, msmt_time from measure_last"
                        + " where upper(info) like ? order by trgt_host, port_no, test_name, info", false,
                        new Object[] {"%" + search.toUpperCase(Locale.ROOT) + "%"});
                for (int i = 0; rows != null && i < rows.size(); i++) {
                    Object[] r = (Object[]) rows.get(i);
                    String comp = r[0] + ":" + (r[1] == null ? "NULL" : r[1]);
                    if (!comps.containsKey(comp)) {
                        continue;
                    }
                    JSONObject one = new JSONObject();
                    one.put("component", comp);
                    one.put("componentType", comps.get(comp));
                    one.put("test", r[2]);
                    String layer = tablesInfo.getLayerForTest(String.valueOf(r[2]));
                    one.put("layer", layer == null ? "" : layer);
                    one.put("info", r[3]);
                    one.put("time", r[4] == null ? "" : String.valueOf(r[4]));
                    found.add(one);
                }
            } catch (Exception e) {
                System.out.println("EgGlobalSearchBean: measure_last not read: " + e.getMessage());
            }
        }
        result.put("totalCount", Integer.valueOf(found.size()));
        result.put("results", found);
        return result;
    }

    /** {component, test, info, measures: the latest measures of the descriptor, as the measures grid}. */
    public JSONObject getDrillDownResult() {
        String comp = request.getParameter("comp");
        String test = request.getParameter("test");
        String info = request.getParameter("info");
        EgMeasuresResultBean measures = new EgMeasuresResultBean();
        measures.processRequest(request);
        JSONObject result = new JSONObject();
        result.put("component", comp == null ? "" : comp);
        result.put("test", test == null ? "" : test);
        result.put("info", info == null ? "" : info);
        result.put("measures", measures.grid(comp, test, info, null));
        return result;
    }
}
