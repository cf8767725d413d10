package com.zenrero.monitor;

import com.eg.EgConfigFilesSync;
import com.eg.EgInstallInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.eg.IniFile;
import com.zenrero.EgQueryRunner;
import com.zenrero.User;
import com.zenrero.UserRegistry;

import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The users' dashboards and templates. A dashboard (my dashboard) is a CUSTOMDASHBOARDTEMPLATES row
 * (user, name, access type) with its layout in eg_customdashboard.ini; a template (template
 * builder) is a MYDASHBOARDTEMPLATES row with its settings in eg_customtemplates.ini. An access
 * type is "private", "public" or "Share|user,user".
 */
public class EgCustomModel {

    static final String TEMPLATE_SEP = "~#~";

    private User user = null;
    private String dashboardName = null;
    private boolean anonymousUser = false;

    public EgCustomModel() {
    }

    /** A model for a kind of user: "anonymousUser" for a published dashboard's viewer. */
    public EgCustomModel(String userKind) {
        anonymousUser = "anonymousUser".equalsIgnoreCase(userKind);
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setDashboardName(String dashboardName) {
        this.dashboardName = dashboardName;
    }

    /** Whether the text is made of digits and dots only ("12.5", "1..2"); null and "" are not. */
    public boolean containsOnlyNumbers(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) != '.' && !Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** The tokens of val split at any of the characters of del, empty ones dropped; empty for blank input. */
    public Vector getTokensAsVector(String val, String del) {
        Vector tokens = new Vector();
        if (val == null || val.trim().equals("")) {
            return tokens;
        }
        StringTokenizer tokenizer = new StringTokenizer(val, del);
        while (tokenizer.hasMoreTokens()) {
            tokens.add(tokenizer.nextToken());
        }
        return tokens;
    }

    /** The tokens joined with del ("a,b,c"); "" for none. */
    public String concatTokensAsString(Vector tokens, String del) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; tokens != null && i < tokens.size(); i++) {
            if (i > 0) {
                sb.append(del);
            }
            sb.append(tokens.get(i));
        }
        return sb.toString();
    }

    /** A period "<n> <unit>" ("18 mins", "12 hours", "2 days") in milliseconds; 0 when it names none. */
    public long getMilliSecondsForTimeline(String timeline) {
        return EgServerDashboardModel.getMilliSecondsForTimeline(timeline);
    }

    /** Sizes and rates, smallest first: each unit is 1024 (sizes) or 1000 (rates) of the one before. */
    private static final String[][] UNIT_STEPS = { { "BYTES", "KB", "MB", "GB", "TB" }, { "KBPS", "MBPS", "GBPS", "TBPS" } };

    /**
     * A measure's value in the largest unit that keeps it at 1 or more, as "value~!~unit" (two
     * decimals), eg. "2048" KB gives "2.00~!~MB": sizes step by 1024, rates by 1000. The unit is
     * the one given, else the test's measure unit (eg_tables.ini). A value that is not a number
     * or a unit of neither kind comes back as it is, "value~!~unit". The two flags the gauges pass
     * (both false) leave the conversion as it is.
     */
    public String getConvertedValue(String value, String unit, String test, String measure, boolean isTrend, boolean isSummary) {
        String u = unit;
        if ((u == null || u.trim().length() == 0) && test != null && measure != null) {
            u = new com.eg.EgTablesInfo("manager").getUnitForMeasure(test, measure);
        }
        u = u == null ? "" : u.trim();
        double v;
        try {
            v = Double.parseDouble(value.trim());
        } catch (Exception e) {
            return value + "~!~" + u;
        }
        for (int k = 0; k < UNIT_STEPS.length; k++) {
            String[] steps = UNIT_STEPS[k];
            double factor = k == 0 ? 1024 : 1000;
            for (int i = 0; i < steps.length; i++) {
                if (steps[i].equalsIgnoreCase(u)) {
                    while (i < steps.length - 1 && Math.abs(v) >= factor) {
                        v = v / factor;
                        i++;
                    }
                    return String.format(java.util.Locale.ROOT, "%.2f", v) + "~!~" + steps[i];
                }
            }
        }
        return value + "~!~" + u;
    }

    /** The user's component types (those of its servers); empty without a user. */
    public Vector getUserComponentTypes() {
        Vector types = new Vector();
        if (user != null && !anonymousUser) {
            List all = user.getServerTypes();
            if (all != null) {
                types.addAll(all);
            }
        }
        return types;
    }

    // ------------------------------------------------------------------ what a user may see

    /**
     * Whether a template associated with an element (eg_customtemplates.ini
     * Template_Associated_elements "type:name") suits the user: none named suits everyone; a
     * component type ("...Type...") must be among the user's types (userTypes); a component among
     * its servers; a zone, segment, service or group among its own.
     */
    public boolean isValidTemplateForUser(String elementType, String elementName, List userTypes, String userId) {
        if (elementName == null || elementName.trim().length() == 0) {
            return true;
        }
        String kind = elementType == null ? "" : elementType.toLowerCase();
        if (kind.indexOf("type") > -1) {
            return userTypes != null && userTypes.contains(elementName);
        }
        User u = UserRegistry.getInstance().getUserByName(userId);
        if (u == null) {
            u = new User(userId);
        }
        List own;
        if (kind.startsWith("zone")) {
            own = u.getZones();
        } else if (kind.startsWith("segment")) {
            own = u.getSegments();
        } else if (kind.startsWith("service") || kind.startsWith("site")) {
            own = u.getServices();
        } else if (kind.startsWith("group")) {
            own = u.getGroups();
        } else {
            own = u.getServers(true);
        }
        return own != null && own.contains(elementName);
    }

    /**
     * Whether a common template is given to this model's user: the template's list
     * (eg_customtemplates.ini [COMMON_TEMPLATES]) names the user's login or its role.
     */
    public boolean isCommonTemplate(List idsAndGroups) {
        if (user == null || idsAndGroups == null) {
            return false;
        }
        for (int i = 0; i < idsAndGroups.size(); i++) {
            String id = String.valueOf(idsAndGroups.get(i)).trim();
            if (id.equalsIgnoreCase(user.getLoginID()) || (user.getLoginType() != null && id.equalsIgnoreCase(user.getLoginType()))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the layer is one of a host's own layers (the layers of Host_system). */
    public boolean isHostLevelLayer(String layer) {
        return layer != null && new EgTablesInfo("manager").getLayersForComponent("Host_system").contains(layer);
    }

    /**
     * Whether the component ("host:port") of the type shows the test: "Test has been disabled" when
     * the type does not run it, "Test is not Running" when the component has not reported it
     * (METATEST), else "Test is Running".
     */
    public String isValidTestForServer(String compType, String compName, String test) {
        if (!new EgSpecsInfo("manager").isTestRelevantForServer(compType, test)) {
            return "Test has been disabled";
        }
        if (column("select test_name from metatest where comp_name = ? and test_name = ?", compName, test).isEmpty()) {
            return "Test is not Running";
        }
        return "Test is Running";
    }

    // ------------------------------------------------------------------ my dashboards

    /** The names of the user's dashboards, in name order. */
    public Vector getTempdetail(String userId) {
        return column("select templatename from customdashboardtemplates where userid = ? order by templatename", userId);
    }

    /** Records the user's dashboard with the access type; false when the user has one of that name. */
    public boolean addtemplate(String templateName, String userId, String accessType) {
        if (getTempdetail(userId).contains(templateName)) {
            return false;
        }
        return run("insert into customdashboardtemplates (userid, templatename, accesstype) values (?, ?, ?)",
                new Object[] { userId, templateName, accessType });
    }

    /**
     * Records the user's dashboard (a copy of one whose layout column is templateCol) and lists
     * "template:user" under that column in eg_customdashboard.ini [template_column].
     */
    public void addtemplate(String templateName, String userId, String templateCol, String accessType) {
        addtemplate(templateName, userId, accessType);
        if (templateCol == null || templateCol.trim().length() == 0) {
            return;
        }
        IniFile ini = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_customdashboard.ini");
        try {
            ini.setValue("template_column", templateName + ":" + userId, templateCol);
            ini.saveFile();
        } finally {
            EgConfigFilesSync.releaseInstance(ini);
        }
    }

    /**
     * Sets who sees the user's dashboard: the privacy (Private, Public or Share) and, for Share,
     * the users it is shared with ("a,b"), stored as "Share|a,b".
     */
    public boolean updateMyDashboardTemplate(String templateName, String privacy, String sharedUsers, String userId) {
        String access = "Share".equalsIgnoreCase(privacy) ? "Share|" + (sharedUsers == null ? "" : sharedUsers) : privacy;
        return run("update customdashboardtemplates set accesstype = ? where userid = ? and templatename = ?",
                new Object[] { access, userId, templateName });
    }

    // ------------------------------------------------------------------ templates

    /** Records the user's template with the access type, replacing a row of that name. */
    public boolean saveCustomTemplate(String templateName, String userId, String accessType) {
        run("delete from mydashboardtemplates where userid = ? and templatename = ?", new Object[] { userId, templateName });
        return run("insert into mydashboardtemplates (userid, templatename, accesstype) values (?, ?, ?)",
                new Object[] { userId, templateName, accessType });
    }

    /** Removes the user's template of that name. */
    public boolean deleteCustomTemplate(String templateName, String userId) {
        return run("delete from mydashboardtemplates where userid = ? and templatename = ?", new Object[] { userId, templateName });
    }

    /** Changes the access type of the user's template from oldSharing to sharing; false when it had another. */
    public boolean updateMyCustomTemplate(String templateName, String userId, String sharing, String oldSharing) {
        String current = getSharingDetailsForMyTemplate(userId, templateName);
        if (current == null || (oldSharing != null && oldSharing.length() > 0 && !current.equalsIgnoreCase(oldSharing))) {
            return false;
        }
        return run("update mydashboardtemplates set accesstype = ? where userid = ? and templatename = ?",
                new Object[] { sharing, userId, templateName });
    }

    /** The access type of the user's template; null when the user has none of that name. */
    public String getSharingDetailsForMyTemplate(String userId, String templateName) {
        Vector v = column("select accesstype from mydashboardtemplates where userid = ? and templatename = ?", userId, templateName);
        return v.isEmpty() ? null : (String) v.get(0);
    }

    /**
     * The user's templates, name -> {privacy (Private, Public or Share), the users shared with as
     * stored ("a,b"), the same separated by tabs}; the last two are "" unless shared.
     */
    public Hashtable getAccessTypesForTemplate(String userId) {
        Hashtable types = new Hashtable();
        List rows = rows("select templatename, accesstype from mydashboardtemplates where userid = ?", userId);
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = (Object[]) rows.get(i);
            String access = row[1] == null ? "" : String.valueOf(row[1]);
            Vector v = new Vector();
            int bar = access.indexOf('|');
            if (bar > -1) {
                String users = access.substring(bar + 1);
                v.add(capital(access.substring(0, bar)));
                v.add(users);
                v.add(users.replace(',', '\t'));
            } else {
                v.add(capital(access));
                v.add("");
                v.add("");
            }
            types.put(String.valueOf(row[0]), v);
        }
        return types;
    }

    private static String capital(String s) {
        return s.length() == 0 ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1).toLowerCase();
    }

    /**
     * The templates the user may use: "personal", its own ("name~#~user"), and "shared", those of
     * other users that are public or shared with it ("name~#~owner").
     */
    public Hashtable getMyTemplateList(String userId) {
        Vector personal = new Vector();
        Vector shared = new Vector();
        List rows = rows("select userid, templatename, accesstype from mydashboardtemplates order by templatename");
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = (Object[]) rows.get(i);
            String owner = String.valueOf(row[0]);
            String entry = row[1] + TEMPLATE_SEP + owner;
            if (owner.equals(userId)) {
                personal.add(entry);
            } else if (isSharedWith(row[2] == null ? "" : String.valueOf(row[2]), userId)) {
                shared.add(entry);
            }
        }
        Hashtable list = new Hashtable();
        list.put("personal", personal);
        list.put("shared", shared);
        return list;
    }

    /** Every template that is not private, under "shared" ("name~#~owner"), for a viewer without a user. */
    public Hashtable getAllTemplateList() {
        Vector shared = new Vector();
        List rows = rows("select userid, templatename, accesstype from mydashboardtemplates order by templatename");
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = (Object[]) rows.get(i);
            if (!"private".equalsIgnoreCase(row[2] == null ? "private" : String.valueOf(row[2]).trim())) {
                shared.add(row[1] + TEMPLATE_SEP + row[0]);
            }
        }
        Hashtable list = new Hashtable();
        list.put("shared", shared);
        return list;
    }

    /** Whether an access type lets the user see another's template: "public", or "Share|..." naming it. */
    boolean isSharedWith(String access, String userId) {
        if (access.trim().equalsIgnoreCase("public")) {
            return true;
        }
        int bar = access.indexOf('|');
        return bar > -1 && access.substring(0, bar).equalsIgnoreCase("Share")
                && getTokensAsVector(access.substring(bar + 1), ",").contains(userId);
    }

    /** Forgets the user's dashboards and templates (their rows). */
    public void deleteUserRelatedDetails(String userId) {
        run("delete from customdashboardtemplates where userid = ?", new Object[] { userId });
        run("delete from mydashboardtemplates where userid = ?", new Object[] { userId });
    }

    // ------------------------------------------------------------------ a widget's display names

    /**
     * The section of a dashboard's layout in eg_customdashboard.ini, "owner_multi_dashboard": the
     * owner is named after "|USRSEP|" in the dashboard's name, else it is the model's user.
     */
    private String layoutSection(String dashboard) {
        String owner = user == null ? "" : user.getLoginID();
        String name = dashboard == null ? "" : dashboard;
        int sep = name.indexOf("|USRSEP|");
        if (sep > -1) {
            owner = name.substring(sep + "|USRSEP|".length());
            name = name.substring(0, sep);
        }
        return owner + "_multi_" + name;
    }

    /** The pairs of a comma list "key&lt;mark&gt;value,...", an entry without the mark or a key left out. */
    private static Hashtable pairs(String list, String mark) {
        Hashtable pairs = new Hashtable();
        StringTokenizer st = new StringTokenizer(list == null ? "" : list, ",");
        while (st.hasMoreTokens()) {
            String entry = st.nextToken();
            int at = entry.indexOf(mark);
            if (at > 0) {
                pairs.put(entry.substring(0, at), entry.substring(at + mark.length()));
            }
        }
        return pairs;
    }

    /**
     * The names the dashboard's owner gave the widget's components: eg_customdashboard.ini
     * [owner_multi_dashboard] &lt;widget&gt;_ComponentDisplayNames = "component$display name,..."
     * (a "-" in a name is kept as "!HYPEN!", which the caller turns back); empty when none.
     */
    public Hashtable getCompnameForDashboard(String dashboard, String widgetId) {
        IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_customdashboard.ini");
        return pairs(ini.getValue(layoutSection(dashboard), widgetId + "_ComponentDisplayNames"), "$");
    }

    /**
     * The names the dashboard's owner gave the widget's descriptors: eg_customdashboard.ini
     * [owner_multi_dashboard] &lt;widget&gt;_DescriptorDisplayNames = "descriptor!^!display name,...";
     * empty when none.
     */
    public Hashtable getDescriptorNameForWidget(String dashboard, String widgetId) {
        IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_customdashboard.ini");
        return pairs(ini.getValue(layoutSection(dashboard), widgetId + "_DescriptorDisplayNames"), "!^!");
    }

    /**
     * The Citrix receiver client types seen since sinceTime ("MM/dd/yyyy HH:mm:ss") that known
     * does not hold yet, sorted: the distinct values of the column eg_customdashboard.ini
     * [CITRIX_RECEIVERS_ANALYSIS] ClientTypeColumn of the test ClientTypeTest's table (a layout
     * inferred from the template builder; empty while they are not set).
     */
    public List getCitrixReceiverClientTypes(String sinceTime, List known) {
        Vector found = new Vector();
        IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_customdashboard.ini");
        String test = ini.getValue("CITRIX_RECEIVERS_ANALYSIS", "ClientTypeTest");
        String col = ini.getValue("CITRIX_RECEIVERS_ANALYSIS", "ClientTypeColumn");
        if (!MonitorResultRows.isName(test) || !MonitorResultRows.isName(col)) {
            return found;
        }
        java.sql.Timestamp since;
        try {
            since = new java.sql.Timestamp(new java.text.SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(sinceTime).getTime());
        } catch (Exception e) {
            System.out.println("EgCustomModel: time " + sinceTime + " not read");
            return found;
        }
        Vector types = column("select distinct " + col + " from " + com.eg.EgDbInfo.getTableForTest(test) + " where msmt_time >= ? order by " + col, since);
        for (int i = 0; i < types.size(); i++) {
            String type = ((String) types.get(i)).trim();
            if (type.length() > 0 && (known == null || !known.contains(type)) && !found.contains(type)) {
                found.add(type);
            }
        }
        return found;
    }

    // ------------------------------------------------------------------ queries

    private static boolean run(String sql, Object[] params) {
        try {
            new EgQueryRunner().update(sql, params);
            return true;
        } catch (Exception e) {
            System.out.println("EgCustomModel: " + e.getMessage());
            return false;
        }
    }

    private static List rows(String sql, Object... params) {
        try {
            List rows = new EgQueryRunner().select(sql, false, params);
            return rows == null ? new Vector() : rows;
        } catch (Exception e) {
            System.out.println("EgCustomModel: " + e.getMessage());
            return new Vector();
        }
    }

    private static Vector column(String sql, Object... params) {
        Vector v = new Vector();
        List rows = rows(sql, params);
        for (int i = 0; i < rows.size(); i++) {
            Object value = ((Object[]) rows.get(i))[0];
            if (value != null) {
                v.add(String.valueOf(value));
            }
        }
        return v;
    }
}
