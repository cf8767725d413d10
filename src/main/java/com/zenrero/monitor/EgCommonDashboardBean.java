package com.zenrero.monitor;

import com.eg.EgConfigFilesSync;
import com.eg.IniFile;
import com.zenrero.EgQueryRunner;
import com.zenrero.User;

import jakarta.servlet.http.HttpSession;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The ini-configured dashboards of EgCommonDashboardController: the views of a subject, the
 * RUM, AWS, Azure, Microsoft and SaaS dashboards (widgets of measures over the components the
 * dashboard applies to), the application flow, the real user experience, and the Citrix list
 * view with the user's own dashboards, their sharing and the map's locations.
 * <p>
 * Layout of the dashboard ini (iniName, manager/config, e.g. eg_dashboardConfig.ini), inferred from
 * the controller, as this class reads and writes it:
 * <pre>
 * [&lt;subject&gt;_&lt;view&gt;]   and  [&lt;dashboard&gt;_&lt;tab&gt;]     the widgets of a view or a dashboard's tab
 * &lt;widget&gt;=Test|Measure[|sum],Test|Measure[|sum]        (see DashboardMeasures)
 *
 * [&lt;dashboard&gt;_Topology]      &lt;ComponentType&gt;=&lt;ComponentType&gt;,...   the types a type links to
 * [Applications]               &lt;application&gt;=host:port,host:port     the application flow
 * [Geo_LatLng]                 &lt;location&gt;=&lt;lat&gt;,&lt;lng&gt;          written by saveLatLngIni
 * [ListView_Labels]            &lt;key&gt;=&lt;label&gt;                    the list view's texts
 * [ListView_Types]             &lt;type shown&gt;=&lt;ComponentType&gt;
 * [ListView_Aggregates]        &lt;type shown&gt;=&lt;ComponentType&gt;,...   the aggregates offered
 * [ListView_SiteAndDirector]   &lt;type shown&gt;=&lt;ComponentType&gt;,...   the sites and directors offered
 * [CtxDashboards_&lt;user&gt;[_&lt;dashboard&gt;]]  &lt;name&gt;=type|value|aggregate|siteAndDirector   (written)
 * [CtxHomeDashboard]           &lt;user&gt;[_&lt;dashboard&gt;]=&lt;name&gt;             (written)
 * [Shared_&lt;dashboard&gt;_&lt;view&gt;]  &lt;user&gt;=&lt;owner&gt;                    (written)
 * </pre>
 * Timelines are "&lt;n&gt; mins|hours|days"; "Current" is the last hour.
 */
public class EgCommonDashboardBean {

    private User user = null;
    private String iniName = null;
    private HttpSession session = null;

    public EgCommonDashboardBean(User user, String iniName, HttpSession session) {
        this.user = user;
        this.iniName = iniName;
        this.session = session;
    }

    private IniFile ini() {
        return DashboardMeasures.ini(iniName);
    }

    private String loginId() {
        return user == null ? "" : user.getLoginID();
    }

    /** Whether the dashboard ini holds the subject's views ([subject] or [subject_view]). */
    public boolean isValidSubject(String subject) {
        if (subject == null || subject.trim().length() == 0) {
            return false;
        }
        String[] subjects = ini().getSubjects();
        for (int i = 0; subjects != null && i < subjects.length; i++) {
            if (subjects[i].equals(subject) || subjects[i].startsWith(subject + "_")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The components of a dashboard: the chosen aggregate (Dashboard_Map_Agg_Component), else the
     * zone's (isFromZone with iszoneName, or zone_name), else what appliesTo names.
     */
    private List components(String appliesTo, Hashtable hash) {
        if (hash != null && hash.get("Dashboard_Map_Agg_Component") != null) {
            return DashboardMeasures.appliesTo(user, (String) hash.get("Dashboard_Map_Agg_Component"));
        }
        if (hash != null && hash.get("iszoneName") != null) {
            return DashboardMeasures.zoneComponents(user, (String) hash.get("iszoneName"));
        }
        if (hash != null && hash.get("zone_name") != null) {
            return DashboardMeasures.zoneComponents(user, (String) hash.get("zone_name"));
        }
        return DashboardMeasures.appliesTo(user, appliesTo);
    }

    /** The descriptor a dashboard is narrowed to: the chosen instance, page (uri) or combo value. */
    private static String info(Hashtable hash) {
        String[] keys = {"instance", "uri", "combo"};
        for (int i = 0; hash != null && i < keys.length; i++) {
            Object v = hash.get(keys[i]);
            if (v != null && String.valueOf(v).trim().length() > 0) {
                return String.valueOf(v).trim();
            }
        }
        return null;
    }

    /**
     * The widgets of an ini section over the components: [{name, measures}] (DashboardMeasures.widget);
     * a widget whose test the TestBasedComponentType of the hash gives a type is over the
     * components of that type.
     */
    private JSONArray widgets(String section, List comps, String info, String timeline, Hashtable hash) {
        JSONArray array = new JSONArray();
        if (section == null) {
            return array;
        }
        IniFile ini = ini();
        String[] widgets = ini.getVariables(section);
        long span = DashboardMeasures.span(timeline);
        long now = System.currentTimeMillis();
        Map testTypes = hash == null ? null : (Map) hash.get("TestBasedComponentType");
        for (int i = 0; widgets != null && i < widgets.length; i++) {
            String spec = ini.getValue(section, widgets[i]);
            List specs = DashboardMeasures.specs(spec);
            List over = comps;
            if (testTypes != null && !specs.isEmpty() && testTypes.get(((String[]) specs.get(0))[0]) != null) {
                over = DashboardMeasures.appliesTo(user, (String) testTypes.get(((String[]) specs.get(0))[0]));
            }
            array.add(DashboardMeasures.widget(widgets[i], spec, over, info, span, now));
        }
        return array;
    }

    /** The section of a dashboard's tab, "dashboard_tab" (the dashboard's own without a tab); null without a dashboard. */
    private static String section(String dashboard, String tab) {
        if (dashboard == null || dashboard.trim().length() == 0) {
            return null;
        }
        return tab == null || tab.trim().length() == 0 ? dashboard : dashboard + "_" + tab;
    }

    /** The widgets of the subject's view ([subject_view]) over the dashboard's components. */
    public JSONArray loadViewDetails(String subject, String view, String timeline, String loginId, boolean userBased, Hashtable hash, String fromSerComboChange) {
        return widgets(section(subject, view), components((String) hash.get("AppliesTo"), hash), info(hash), timeline, hash);
    }

    /** The widgets of the dashboard's tab ([dashboard_tab]) over what appliesTo names. */
    public JSONArray loadRumAppViewDetails(String filterBy, String appliesTo, String dashboard, String tab, String timeline, String loginId, boolean userBased, Hashtable hash) {
        return widgets(section(dashboard, tab), components(appliesTo, hash), info(hash), timeline, hash);
    }

    /** The widgets of the SaaS (Citrix KPI) dashboard's tab over the zone (zone_name) of the page. */
    public Object loadSAASViewDetails(String appliesTo, String dashboard, String tab, String timeline, String loginId, boolean userBased, Hashtable hash) {
        return widgets(section(dashboard, tab), components(appliesTo, hash), info(hash), timeline, hash);
    }

    private JSONObject view(String key, String appliesTo, String dashboard, String tab, String timeline, Hashtable hash, String info) {
        JSONObject json = new JSONObject();
        json.put(key, info == null ? "" : info);
        json.put("widgets", widgets(section(dashboard, tab), components(appliesTo, hash), info, timeline, hash));
        return json;
    }

    /** The omni channel tab narrowed to the chosen channel (combo): {combo, widgets}. */
    public JSONObject getOmniViewJSON(String appliesTo, String dashboard, String tab, String timeline, String loginId, boolean userBased, Hashtable hash) {
        return view("combo", appliesTo, dashboard, tab, timeline, hash, (String) hash.get("combo"));
    }

    /** The page views tab narrowed to the chosen page (uri): {uri, widgets}. */
    public JSONObject getPageViewJSON(String appliesTo, String dashboard, String tab, String timeline, String loginId, boolean userBased, Hashtable hash) {
        return view("uri", appliesTo, dashboard, tab, timeline, hash, (String) hash.get("uri"));
    }

    /**
     * The locations of the tab's first measure (its descriptors, e.g. "country:state:city"), at the
     * level of viewName (country, state or city) and inside filterName when given, each with its
     * average over the timeline and its place from [Geo_LatLng]: {viewName, filterName, locations:
     * [{name, value, lat, lng}]}.
     */
    public JSONObject getGeoViewJSON(String appliesTo, String dashboard, String tab, String timeline, String loginId, boolean userBased, Hashtable hash) {
        String viewName = hash.get("viewName") == null ? "country" : String.valueOf(hash.get("viewName"));
        String filter = hash.get("filterName") == null ? "" : String.valueOf(hash.get("filterName")).trim();
        int level = viewName.equalsIgnoreCase("city") ? 3 : viewName.equalsIgnoreCase("state") ? 2 : 1;
        IniFile ini = ini();
        String section = section(dashboard, tab);
        String[] widgets = ini.getVariables(section);
        JSONArray locations = new JSONArray();
        List specs = widgets == null || widgets.length == 0 ? new ArrayList() : DashboardMeasures.specs(ini.getValue(section, widgets[0]));
        if (!specs.isEmpty()) {
            String[] spec = (String[]) specs.get(0);
            long span = DashboardMeasures.span(timeline);
            long now = System.currentTimeMillis();
            List rows = DashboardMeasures.rows(spec[0], spec[1], components(appliesTo, hash), null, now - span, now);
            Map sums = new LinkedHashMap();
            for (int i = 0; i < rows.size(); i++) {
                Object[] r = (Object[]) rows.get(i);
                String place = place(String.valueOf(r[1]), level);
                Double v = MonitorResultRows.number(r[3]);
                if (place == null || v == null || filter.length() > 0 && !String.valueOf(r[1]).startsWith(filter)) {
                    continue;
                }
                double[] sc = (double[]) sums.get(place);
                if (sc == null) {
                    sc = new double[2];
                    sums.put(place, sc);
                }
                sc[0] += v.doubleValue();
                sc[1]++;
            }
            for (Iterator it = sums.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                double[] sc = (double[]) e.getValue();
                JSONObject loc = new JSONObject();
                loc.put("name", e.getKey());
                loc.put("value", Double.valueOf(sc[0] / sc[1]));
                String latLng = ini.getValue("Geo_LatLng", (String) e.getKey());
                int comma = latLng == null ? -1 : latLng.indexOf(',');
                loc.put("lat", comma < 0 ? "" : latLng.substring(0, comma).trim());
                loc.put("lng", comma < 0 ? "" : latLng.substring(comma + 1).trim());
                locations.add(loc);
            }
        }
        JSONObject json = new JSONObject();
        json.put("viewName", viewName);
        json.put("filterName", filter);
        json.put("locations", locations);
        return json;
    }

    /** The first level parts of "country:state:city"; null when the descriptor has fewer. */
    static String place(String info, int level) {
        String[] parts = info.split(":");
        if (parts.length < level) {
            return null;
        }
        StringBuilder place = new StringBuilder(parts[0]);
        for (int i = 1; i < level; i++) {
            place.append(':').append(parts[i]);
        }
        return place.toString();
    }

    /**
     * The components the dashboard applies to with their states from the open alarms, and the
     * links between them that [dashboard_Topology] allows (type to types): {nodes: [{name, type,
     * state}], links: [{from, to}]}.
     */
    public JSONObject getTopologyViewJSON(String appliesTo, String dashboard, String tab, String timeline, String loginId, boolean userBased, Hashtable hash) {
        List comps = components(appliesTo, hash);
        Map types = MonitorResultRows.components(user);
        Map alarms = DashboardMeasures.alarms(comps);
        JSONArray nodes = new JSONArray();
        for (int i = 0; i < comps.size(); i++) {
            JSONObject node = new JSONObject();
            node.put("name", comps.get(i));
            node.put("type", String.valueOf(types.get(comps.get(i))));
            node.put("state", DashboardMeasures.state((List) alarms.get(comps.get(i))));
            nodes.add(node);
        }
        IniFile ini = ini();
        JSONArray links = new JSONArray();
        for (int i = 0; i < comps.size(); i++) {
            String linked = ini.getValue(dashboard + "_Topology", String.valueOf(types.get(comps.get(i))));
            List toTypes = tokens(linked);
            for (int j = 0; j < comps.size(); j++) {
                if (i != j && toTypes.contains(String.valueOf(types.get(comps.get(j))))) {
                    JSONObject link = new JSONObject();
                    link.put("from", comps.get(i));
                    link.put("to", comps.get(j));
                    links.add(link);
                }
            }
        }
        JSONObject json = new JSONObject();
        json.put("nodes", nodes);
        json.put("links", links);
        return json;
    }

    private static List tokens(String list) {
        List tokens = new ArrayList();
        StringTokenizer st = new StringTokenizer(list == null ? "" : list, ",");
        while (st.hasMoreTokens()) {
            String t = st.nextToken().trim();
            if (t.length() > 0) {
                tokens.add(t);
            }
        }
        return tokens;
    }

    /** An application ([Applications] app=components) with its components' states and its own, the worst. */
    private JSONObject application(IniFile ini, String app) {
        List comps = new ArrayList();
        Map mine = MonitorResultRows.components(user);
        List listed = tokens(ini.getValue("Applications", app));
        for (int i = 0; i < listed.size(); i++) {
            String name = MonitorResultRows.name((String) listed.get(i));
            if (mine.containsKey(name)) {
                comps.add(name);
            }
        }
        Map alarms = DashboardMeasures.alarms(comps);
        JSONArray members = new JSONArray();
        String worst = "Normal";
        List order = java.util.Arrays.asList(new String[] {"Normal", "Minor", "Major", "Critical"});
        int alarmCount = 0;
        for (int i = 0; i < comps.size(); i++) {
            List compAlarms = (List) alarms.get(comps.get(i));
            String state = DashboardMeasures.state(compAlarms);
            if (order.indexOf(state) > order.indexOf(worst)) {
                worst = state;
            }
            JSONArray problems = new JSONArray();
            for (int a = 0; compAlarms != null && a < compAlarms.size(); a++) {
                String[] al = (String[]) compAlarms.get(a);
                JSONObject problem = new JSONObject();
                problem.put("priority", al[0]);
                problem.put("description", al[1]);
                problem.put("time", al[2]);
                problems.add(problem);
            }
            alarmCount += problems.size();
            JSONObject member = new JSONObject();
            member.put("name", comps.get(i));
            member.put("type", String.valueOf(mine.get(comps.get(i))));
            member.put("state", state);
            member.put("alarms", problems);
            members.add(member);
        }
        JSONObject json = new JSONObject();
        json.put("name", app);
        json.put("state", worst);
        json.put("alarmCount", Integer.valueOf(alarmCount));
        json.put("components", members);
        return json;
    }

    /** Every application of the ini ([Applications]) with its state: [{name, state, alarmCount, components}]. */
    public Object getAllApplicationJson(String appIni, String timeline) {
        IniFile ini = DashboardMeasures.ini(appIni);
        JSONArray apps = new JSONArray();
        String[] names = ini.getVariables("Applications");
        for (int i = 0; names != null && i < names.length; i++) {
            apps.add(application(ini, names[i]));
        }
        return apps;
    }

    /** One application of the ini with its components' states and open alarms. */
    public Object getApplicationJson(String appIni, String timeline, String app) {
        JSONArray apps = new JSONArray();
        apps.add(application(DashboardMeasures.ini(appIni), app));
        return apps;
    }

    /** The real user views (rum_details) of the window by experience: [{experience, count, percent}]. */
    private static JSONArray experiences(List rows) {
        Map counts = new LinkedHashMap();
        for (int i = 0; i < rows.size(); i++) {
            Object exp = ((Object[]) rows.get(i))[2];
            String e = exp == null ? "Unknown" : String.valueOf(exp);
            counts.put(e, Integer.valueOf(counts.containsKey(e) ? ((Integer) counts.get(e)).intValue() + 1 : 1));
        }
        JSONArray data = new JSONArray();
        for (Iterator it = counts.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            int n = ((Integer) e.getValue()).intValue();
            JSONObject slice = new JSONObject();
            slice.put("experience", e.getKey());
            slice.put("count", Integer.valueOf(n));
            slice.put("percent", Double.valueOf(Math.round(n * 10000.0 / rows.size()) / 100.0));
            data.add(slice);
        }
        return data;
    }

    /** The rows {guid, pagetype, experience, time} of rum_details in [from, to], of the page type when given. */
    private static List rumRows(Timestamp from, Timestamp to, String pageType) {
        StringBuilder sql = new StringBuilder("select guid, pagetype, rum_user_exp, msmt_time from rum_details where msmt_time >= ? and msmt_time <= ?");
        List values = new ArrayList();
        values.add(from);
        values.add(to);
        if (pageType != null && pageType.trim().length() > 0) {
            sql.append(" and pagetype = ?");
            values.add(pageType.trim());
        }
        sql.append(" order by msmt_time");
        try {
            List rows = new EgQueryRunner().select(sql.toString(), false, values.toArray());
            return rows == null ? new ArrayList() : rows;
        } catch (Exception e) {
            System.out.println("EgCommonDashboardBean: rum_details not read: " + e.getMessage());
            return new ArrayList();
        }
    }

    /**
     * The user experience of the real user views of the timeline (of the page type filterBy when
     * given): {total, data: [{experience, count, percent}]}.
     */
    public Object getUserExperiencePieChart(String dashboard, String appliesTo, String timeline, String filterBy) {
        long now = System.currentTimeMillis();
        List rows = rumRows(new Timestamp(now - DashboardMeasures.span(timeline)), new Timestamp(now), filterBy);
        JSONObject json = new JSONObject();
        json.put("total", Integer.valueOf(rows.size()));
        json.put("data", experiences(rows));
        return json;
    }

    /**
     * The user experience of the views in [startTime, endTime] ("MM/dd/yyyy HH:mm[:ss]"), else of
     * the timeline, by page (screen): {total, pages: [{page, total, data: [{experience, count,
     * percent}]}]}.
     */
    public Object getUserExperienceMobileApp(String appliesTo, String timeline, String startTime, String endTime) {
        long now = System.currentTimeMillis();
        long from = now - DashboardMeasures.span(timeline);
        long to = now;
        if (startTime != null && startTime.length() > 0 && endTime != null && endTime.length() > 0) {
            long s = parse(startTime);
            long e = parse(endTime);
            if (s > 0 && e > 0) {
                from = s;
                to = e;
            }
        }
        List rows = rumRows(new Timestamp(from), new Timestamp(to), null);
        Map byPage = new LinkedHashMap();
        for (int i = 0; i < rows.size(); i++) {
            Object[] r = (Object[]) rows.get(i);
            String page = r[1] == null ? "" : String.valueOf(r[1]);
            List list = (List) byPage.get(page);
            if (list == null) {
                list = new ArrayList();
                byPage.put(page, list);
            }
            list.add(r);
        }
        JSONArray pages = new JSONArray();
        for (Iterator it = byPage.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            JSONObject page = new JSONObject();
            page.put("page", e.getKey());
            page.put("total", Integer.valueOf(((List) e.getValue()).size()));
            page.put("data", experiences((List) e.getValue()));
            pages.add(page);
        }
        JSONObject json = new JSONObject();
        json.put("total", Integer.valueOf(rows.size()));
        json.put("pages", pages);
        return json;
    }

    private static long parse(String time) {
        String[] formats = {"MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm"};
        for (int i = 0; i < formats.length; i++) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(formats[i]);
                f.setLenient(false);
                return f.parse(time.trim()).getTime();
            } catch (Exception e) {
                // the next form
            }
        }
        return 0;
    }

    // ------------------------------------------------------------------ the Citrix list view

    /** The list view's texts ([ListView_Labels]): {key: label}. */
    public Object getListViewDashboardLabels() {
        IniFile ini = ini();
        JSONObject labels = new JSONObject();
        String[] keys = ini.getVariables("ListView_Labels");
        for (int i = 0; keys != null && i < keys.length; i++) {
            labels.put(keys[i], ini.getValue("ListView_Labels", keys[i]));
        }
        return labels;
    }

    /** The types a list view dashboard can be made of ([ListView_Types]): [{name, componentType}]. */
    public Object getListViewTypes(Object unused) {
        IniFile ini = ini();
        JSONArray types = new JSONArray();
        String[] names = ini.getVariables("ListView_Types");
        for (int i = 0; names != null && i < names.length; i++) {
            JSONObject type = new JSONObject();
            type.put("name", names[i]);
            type.put("componentType", ini.getValue("ListView_Types", names[i]));
            types.add(type);
        }
        return types;
    }

    /** The user's components ("host:port") of the listed component types, sorted. */
    private JSONArray ofTypes(List componentTypes) {
        List names = new ArrayList();
        for (int i = 0; i < componentTypes.size(); i++) {
            List of = user == null ? null : user.getServersForType((String) componentTypes.get(i));
            for (int j = 0; of != null && j < of.size(); j++) {
                if (!names.contains(of.get(j))) {
                    names.add(of.get(j));
                }
            }
        }
        java.util.Collections.sort(names);
        return JSONArray.fromObject(names);
    }

    /** The user's components of the type chosen ([ListView_Types] type=component type). */
    public Object getListViewValues(String selectedType, Object unused1, boolean unused2, Object unused3, String dashboardName, String dashboard) {
        return ofTypes(tokens(selectedType == null ? null : ini().getValue("ListView_Types", selectedType)));
    }

    /** The user's aggregates offered for the type chosen ([ListView_Aggregates]). */
    public Object getListViewAggregates(String selectedType, String selectedValue, Object unused1, boolean unused2, String dashboardName, Object unused3, String dashboard) {
        return ofTypes(tokens(selectedType == null ? null : ini().getValue("ListView_Aggregates", selectedType)));
    }

    /** The user's sites and directors offered for the type chosen ([ListView_SiteAndDirector]). */
    public Object getListViewSiteAndDirector(String selectedType, String selectedValue, Object unused1, boolean unused2, String dashboardName, Object unused3, String dashboard) {
        return ofTypes(tokens(selectedType == null ? null : ini().getValue("ListView_SiteAndDirector", selectedType)));
    }

    private String ctxSection(String dashboard) {
        return "CtxDashboards_" + loginId() + (dashboard == null || dashboard.trim().length() == 0 ? "" : "_" + dashboard.trim());
    }

    private String homeKey(String dashboard) {
        return loginId() + (dashboard == null || dashboard.trim().length() == 0 ? "" : "_" + dashboard.trim());
    }

    /** The user's dashboards of the list view: {home, dashboards: [{name, type, value, aggregate, siteAndDirector}]}. */
    private JSONObject ctxList(IniFile ini, String dashboard) {
        JSONArray list = new JSONArray();
        String section = ctxSection(dashboard);
        String[] names = ini.getVariables(section);
        for (int i = 0; names != null && i < names.length; i++) {
            list.add(ctxDashboard(names[i], ini.getValue(section, names[i])));
        }
        String home = ini.getValue("CtxHomeDashboard", homeKey(dashboard));
        JSONObject json = new JSONObject();
        json.put("home", home == null ? "" : home);
        json.put("dashboards", list);
        return json;
    }

    private static JSONObject ctxDashboard(String name, String value) {
        String[] parts = (value == null ? "" : value).split("\\|", -1);
        String[] keys = {"type", "value", "aggregate", "siteAndDirector"};
        JSONObject d = new JSONObject();
        d.put("name", name);
        for (int k = 0; k < keys.length; k++) {
            d.put(keys[k], k < parts.length ? parts[k] : "");
        }
        return d;
    }

    /** The user's dashboards of the list view. */
    public Object loadCtxDashboardsList(String action, String ini, String dashboard) {
        return ctxList(DashboardMeasures.ini(ini), dashboard);
    }

    /** Deletes the user's dashboard (deleteCtxDashboard) or makes it the home (setAsHomeDash); the list after. */
    public Object deleteOrSetHomeCtxDashboardsList(String action, String name, String iniFile, String dashboard) {
        IniFile ini = EgConfigFilesSync.getInstance(DashboardMeasures.path(iniFile));
        try {
            if ("deleteCtxDashboard".equals(action)) {
                ini.removeVariable(ctxSection(dashboard), name);
                if (name != null && name.equals(ini.getValue("CtxHomeDashboard", homeKey(dashboard)))) {
                    ini.removeVariable("CtxHomeDashboard", homeKey(dashboard));
                }
            } else if ("setAsHomeDash".equals(action) && ini.getValue(ctxSection(dashboard), name) != null) {
                ini.setValue("CtxHomeDashboard", homeKey(dashboard), name);
            }
            ini.saveFile();
            return ctxList(ini, dashboard);
        } finally {
            EgConfigFilesSync.releaseInstance(ini);
        }
    }

    /**
     * Adds the user's dashboard (addCtxDash) or replaces prevDashboardName by it (modifyCtxDash):
     * the list after, with "result" "success", or "exists" when another dashboard has the name.
     */
    public Object getCtxDashboardsList(String action, String name, String type, String value, String aggregate, String siteAndDirector,
            String prevDashboardName, String iniFile, String dashboard) {
        IniFile ini = EgConfigFilesSync.getInstance(DashboardMeasures.path(iniFile));
        try {
            String section = ctxSection(dashboard);
            boolean modify = "modifyCtxDash".equalsIgnoreCase(action) && prevDashboardName != null && prevDashboardName.length() > 0;
            String result = "success";
            if (ini.getValue(section, name) != null && !(modify && name.equals(prevDashboardName))) {
                result = "exists";
            } else {
                if (modify) {
                    ini.removeVariable(section, prevDashboardName);
                    if (prevDashboardName.equals(ini.getValue("CtxHomeDashboard", homeKey(dashboard)))) {
                        ini.setValue("CtxHomeDashboard", homeKey(dashboard), name);
                    }
                }
                ini.setValue(section, name, n(type) + "|" + n(value) + "|" + n(aggregate) + "|" + n(siteAndDirector));
                ini.saveFile();
            }
            JSONObject json = ctxList(ini, dashboard);
            json.put("result", result);
            return json;
        } finally {
            EgConfigFilesSync.releaseInstance(ini);
        }
    }

    private static String n(String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * The modify popup of the user's dashboard: its settings and what it can be changed to
     * (values of its type, aggregates, sites and directors): {dashboard, values, aggregates,
     * siteAndDirectors}.
     */
    public Object updateCtxDashboardsList(String selectedType, String selectedValue, String action, String name, String dashboard) {
        JSONObject d = ctxDashboard(name, ini().getValue(ctxSection(dashboard), name));
        String type = selectedType != null && selectedType.length() > 0 ? selectedType : d.getString("type");
        JSONObject json = new JSONObject();
        json.put("dashboard", d);
        json.put("values", getListViewValues(type, null, false, null, name, dashboard));
        json.put("aggregates", getListViewAggregates(type, selectedValue, null, false, name, null, dashboard));
        json.put("siteAndDirectors", getListViewSiteAndDirector(type, selectedValue, null, false, name, null, dashboard));
        return json;
    }

    /**
     * Keeps the map's places ("location:lat:lng" each, the location itself may hold ':') in
     * [Geo_LatLng]; false when an entry can't be read or the file is not written.
     */
    public boolean saveLatLngIni(ArrayList latLngs) {
        IniFile ini = EgConfigFilesSync.getInstance(DashboardMeasures.path(iniName));
        try {
            for (int i = 0; latLngs != null && i < latLngs.size(); i++) {
                String entry = String.valueOf(latLngs.get(i));
                int lng = entry.lastIndexOf(':');
                int lat = lng > 0 ? entry.lastIndexOf(':', lng - 1) : -1;
                if (lat <= 0) {
                    return false;
                }
                ini.setValue("Geo_LatLng", entry.substring(0, lat).trim(), entry.substring(lat + 1, lng).trim() + "," + entry.substring(lng + 1).trim());
            }
            ini.saveFile();
            return ini.wasFileSaved;
        } catch (Exception e) {
            System.out.println("EgCommonDashboardBean: places not saved: " + e.getMessage());
            return false;
        } finally {
            EgConfigFilesSync.releaseInstance(ini);
        }
    }

    /** The users (user_info) but the owner. */
    private static List otherUsers(String owner) {
        List users = new ArrayList();
        try {
            List rows = new EgQueryRunner().select("select user_id from user_info order by user_id", false);
            for (int i = 0; rows != null && i < rows.size(); i++) {
                String u = String.valueOf(((Object[]) rows.get(i))[0]);
                if (!u.equals(owner)) {
                    users.add(u);
                }
            }
        } catch (Exception e) {
            System.out.println("EgCommonDashboardBean: users not read: " + e.getMessage());
        }
        return users;
    }

    /** The users the owner's view of the dashboard is shared with, and the others: {sharedUsers, unsharedUsers}. */
    public Object getUserSharedList(String dashboard, String dashboardCompType, String viewName, String owner, String iniFile, HttpSession session) {
        IniFile ini = DashboardMeasures.ini(iniFile);
        String section = "Shared_" + dashboard + "_" + viewName;
        JSONArray shared = new JSONArray();
        JSONArray unshared = new JSONArray();
        List users = otherUsers(owner);
        for (int i = 0; i < users.size(); i++) {
            if (owner != null && owner.equals(ini.getValue(section, (String) users.get(i)))) {
                shared.add(users.get(i));
            } else {
                unshared.add(users.get(i));
            }
        }
        JSONObject json = new JSONObject();
        json.put("sharedUsers", shared);
        json.put("unsharedUsers", unshared);
        return json;
    }

    /** Shares the owner's view of the dashboard with the users of shared and stops sharing it with those of unshared. */
    public boolean shareViewsforUsers(String dashboard, String viewName, String owner, String iniFile, ArrayList unshared, ArrayList shared, HttpSession session) {
        IniFile ini = EgConfigFilesSync.getInstance(DashboardMeasures.path(iniFile));
        try {
            String section = "Shared_" + dashboard + "_" + viewName;
            for (int i = 0; unshared != null && i < unshared.size(); i++) {
                if (owner != null && owner.equals(ini.getValue(section, (String) unshared.get(i)))) {
                    ini.removeVariable(section, (String) unshared.get(i));
                }
            }
            for (int i = 0; shared != null && i < shared.size(); i++) {
                if (!String.valueOf(shared.get(i)).equals(owner)) {
                    ini.setValue(section, (String) shared.get(i), owner);
                }
            }
            ini.saveFile();
            return ini.wasFileSaved;
        } catch (Exception e) {
            System.out.println("EgCommonDashboardBean: " + viewName + " not shared: " + e.getMessage());
            return false;
        } finally {
            EgConfigFilesSync.releaseInstance(ini);
        }
    }
}
