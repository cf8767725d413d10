package com.zenrero.monitor;

import com.eg.EgTablesInfo;
import com.zenrero.EgQueryRunner;
import com.zenrero.State;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.monitor.alarms.AlarmPriorities;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The SAP platform dashboard (egSapPlaformDBController) of the session's user: the user's SAP
 * components (those of the types whose name holds "SAP"), their states (REPORT, through
 * AlarmPriorities), their open alarms (ALARM) and their latest detailed diagnosis
 * (DDMEASURE_LAST).
 */
public class EgSapPlatformDashboardBean {

    private User user = null;
    private AlarmPriorities priorities = AlarmPriorities.getInstance();

    public EgSapPlatformDashboardBean(HttpServletRequest request) {
        HttpSession session = request.getSession();
        if (session != null) {
            user = UserRegistry.getInstance().getUser(session.getId(), true);
        }
    }

    /** The user's SAP component types, in the user's order. */
    List getSapTypes() {
        List types = new ArrayList();
        List all = user == null ? null : user.getServerTypes();
        for (int i = 0; all != null && i < all.size(); i++) {
            String type = String.valueOf(all.get(i));
            if (type.toUpperCase().indexOf("SAP") > -1) {
                types.add(type);
            }
        }
        return types;
    }

    /** name ("host:port") -> state of the user's components of the type, in name order. */
    private Map statesOf(String type) {
        Map states = new LinkedHashMap();
        List names = user == null ? null : user.getServersForType(type);
        for (int i = 0; names != null && i < names.size(); i++) {
            String name = String.valueOf(names.get(i));
            states.put(name, priorities.getAlarmPriority(name, type));
        }
        return states;
    }

    /**
     * The first view: "serverTypes", each SAP type with its number of components ("total") and
     * the number in each state (HIGH, INTERMEDIATE, LOW, UNKNOWN, GOOD); and "alarms", each type
     * with its open alarms by priority.
     */
    public Map loadDataForDefaultView() {
        Map result = new LinkedHashMap();
        JSONArray serverTypes = new JSONArray();
        JSONArray alarms = new JSONArray();
        List types = getSapTypes();
        List order = AlarmPriorities.getStatesOrder();
        for (int i = 0; i < types.size(); i++) {
            String type = (String) types.get(i);
            Map states = statesOf(type);
            JSONObject counts = new JSONObject();
            counts.put("type", type);
            counts.put("total", Integer.valueOf(states.size()));
            for (int s = order.size() - 1; s >= 0; s--) {
                counts.put(order.get(s), Integer.valueOf(0));
            }
            for (Object state : states.values()) {
                counts.put(state, Integer.valueOf(counts.getInt(String.valueOf(state)) + 1));
            }
            serverTypes.add(counts);

            JSONObject byPriority = new JSONObject();
            byPriority.put("type", type);
            byPriority.put(State.HIGH.getName(), Integer.valueOf(0));
            byPriority.put(State.INTERMEDIATE.getName(), Integer.valueOf(0));
            byPriority.put(State.LOW.getName(), Integer.valueOf(0));
            List rows = alarmRows(type, null, states.keySet());
            for (int r = 0; r < rows.size(); r++) {
                String priority = String.valueOf(((Object[]) rows.get(r))[3]).toUpperCase();
                if (byPriority.containsKey(priority)) {
                    byPriority.put(priority, Integer.valueOf(byPriority.getInt(priority) + 1));
                }
            }
            alarms.add(byPriority);
        }
        result.put("serverTypes", serverTypes);
        result.put("alarms", alarms);
        return result;
    }

    /**
     * One type's panel (accordionPage is the type): "components", each of the user's components
     * of the type with its state, most severe first (then by name).
     */
    public Map loadDataForAccordionView(String accordionPage) {
        Map result = new LinkedHashMap();
        result.put("accordionPage", accordionPage);
        result.put("components", componentsJson(statesOf(accordionPage)));
        return result;
    }

    /**
     * A chart of a type's panel for the component chosen in its combo: "layers", each layer of the
     * type (top first) with the component's state in it.
     */
    public Map loadDataForComboChangeEvent(String accordionPage, String chartName, String selectedCombo) {
        Map result = new LinkedHashMap();
        result.put("accordionName", accordionPage);
        result.put("chartName", chartName);
        result.put("selectedCombo", selectedCombo);
        JSONArray layers = new JSONArray();
        List names = user == null ? null : user.getServersForType(accordionPage);
        if (names != null && names.contains(selectedCombo)) {
            ArrayList typeLayers = new EgTablesInfo("manager").getLayersForComponent(accordionPage);
            for (int i = 0; i < typeLayers.size(); i++) {
                String layer = (String) typeLayers.get(i);
                JSONObject o = new JSONObject();
                o.put("layer", layer);
                o.put("state", layerState(selectedCombo, accordionPage, layer));
                layers.add(o);
            }
        }
        result.put("layers", layers);
        return result;
    }

    private String layerState(String compName, String compType, String layer) {
        List states = new ArrayList();
        try {
            List rows = new EgQueryRunner().select("select state from report where comp_name = ? and comp_type = ? and layer_name = ?",
                    false, new Object[] { compName, compType, layer });
            for (int i = 0; rows != null && i < rows.size(); i++) {
                states.add(((Object[]) rows.get(i))[0]);
            }
        } catch (Exception e) {
            System.out.println("EgSapPlatformDashboardBean: " + e.getMessage());
        }
        return priorities.getHighestPriority(states.toArray());
    }

    /** The user's components of the type that are in the state, in name order. */
    public Object loadAvailabilityServersByState(String serverType, String state) {
        JSONArray names = new JSONArray();
        Map states = statesOf(serverType);
        for (Object o : states.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            if (String.valueOf(e.getValue()).equalsIgnoreCase(state)) {
                names.add(e.getKey());
            }
        }
        return names;
    }

    /**
     * The open alarms of the user's components of the type with the priority (alertState; every
     * priority when empty), newest first: component, layer, description, priority, time.
     */
    public Object getCompTypeAlarmsDetails(String compType, String alertState) {
        JSONArray alarms = new JSONArray();
        List rows = alarmRows(compType, alertState, statesOf(compType).keySet());
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = (Object[]) rows.get(i);
            JSONObject o = new JSONObject();
            o.put("component", row[0]);
            o.put("layer", row[1] == null ? "" : row[1]);
            o.put("description", row[2] == null ? "" : row[2]);
            o.put("priority", row[3] == null ? "" : row[3]);
            o.put("time", row[4] == null ? "" : String.valueOf(row[4]));
            alarms.add(o);
        }
        return alarms;
    }

    /** ALARM rows {comp_name, layer_name, problem_desc, priority, msmt_time} of the components. */
    private List alarmRows(String compType, String priority, java.util.Collection compNames) {
        List found = new ArrayList();
        try {
            List rows = new EgQueryRunner().select("select comp_name, layer_name, problem_desc, priority, msmt_time from alarm "
                    + "where comp_type = ? order by msmt_time desc", false, new Object[] { compType });
            for (int i = 0; rows != null && i < rows.size(); i++) {
                Object[] row = (Object[]) rows.get(i);
                if (!compNames.contains(row[0])) {
                    continue;
                }
                if (priority != null && priority.length() > 0 && !priority.equalsIgnoreCase(String.valueOf(row[3]))) {
                    continue;
                }
                found.add(row);
            }
        } catch (Exception e) {
            System.out.println("EgSapPlatformDashboardBean: alarms not read: " + e.getMessage());
        }
        return found;
    }

    /**
     * The latest detailed diagnosis of a component ("host:port") for a descriptor (info; every
     * descriptor when empty): test, measure, info, measuring host and time of each, newest first.
     * Empty for a component the user may not see.
     */
    public Object getDDData(String compName, String info) {
        JSONArray dd = new JSONArray();
        if (compName == null || user == null || !user.getServers(true).contains(compName)) {
            return dd;
        }
        int colon = compName.lastIndexOf(':');
        String host = colon > 0 ? compName.substring(0, colon) : compName;
        String port = colon > 0 ? compName.substring(colon + 1) : "NULL";
        try {
            List rows = new EgQueryRunner().select("select test_name, measure, info, msmt_host, msmt_time from ddmeasure_last "
                    + "where trgt_host = ? and port_no = ? order by msmt_time desc", false, new Object[] { host, port });
            for (int i = 0; rows != null && i < rows.size(); i++) {
                Object[] row = (Object[]) rows.get(i);
                if (info != null && info.length() > 0 && !info.equals(row[2])) {
                    continue;
                }
                JSONObject o = new JSONObject();
                o.put("test", row[0]);
                o.put("measure", row[1]);
                o.put("info", row[2] == null ? "" : row[2]);
                o.put("msmtHost", row[3] == null ? "" : row[3]);
                o.put("time", row[4] == null ? "" : String.valueOf(row[4]));
                dd.add(o);
            }
        } catch (Exception e) {
            System.out.println("EgSapPlatformDashboardBean: diagnosis not read: " + e.getMessage());
        }
        return dd;
    }

    private static JSONArray componentsJson(Map states) {
        List entries = new ArrayList(states.entrySet());
        entries.sort((a, b) -> {
            State sa = State.getState(String.valueOf(((Map.Entry) a).getValue()));
            State sb = State.getState(String.valueOf(((Map.Entry) b).getValue()));
            int bySeverity = (sb == null ? 0 : sb.getSeverity()) - (sa == null ? 0 : sa.getSeverity());
            return bySeverity != 0 ? bySeverity : String.valueOf(((Map.Entry) a).getKey()).compareTo(String.valueOf(((Map.Entry) b).getKey()));
        });
        JSONArray list = new JSONArray();
        for (int i = 0; i < entries.size(); i++) {
            Map.Entry e = (Map.Entry) entries.get(i);
            JSONObject o = new JSONObject();
            o.put("name", e.getKey());
            o.put("state", e.getValue());
            list.add(o);
        }
        return list;
    }
}
