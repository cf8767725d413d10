package com.zenrero.monitor;

import com.eg.EgDbInfo;
import com.zenrero.EgQueryRunner;
import com.zenrero.Server;
import com.zenrero.User;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * What the monitor's result pages (EgMonitorResultDispatcher: measure, summary and trend graphs,
 * the measures list, the global search) read alike: the page's query string, the user's
 * components, and the rows of a test's table (TRGT_HOST, PORT_NO, INFO, MSMT_TIME and one column
 * per measure, "_st" columns holding each measure's state) or of its trend table.
 */
class MonitorResultRows {

    private MonitorResultRows() {
    }

    /** The parameters of a query string "k=v&k=v" (URL-encoded), the first value of each. */
    static Map params(String queryString) {
        Map params = new LinkedHashMap();
        if (queryString == null) {
            return params;
        }
        StringTokenizer st = new StringTokenizer(queryString, "&");
        while (st.hasMoreTokens()) {
            String pair = st.nextToken();
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = decode(pair.substring(0, eq));
            if (!params.containsKey(key)) {
                params.put(key, decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** The user's components: name ("host:port") -> type; empty without a user. */
    static Map components(User user) {
        Map comps = new LinkedHashMap();
        List servers = user == null ? null : user.getServers(false);
        for (int i = 0; servers != null && i < servers.size(); i++) {
            String s = String.valueOf(servers.get(i));
            comps.put(Server.getServerName(s), Server.getServerType(s));
        }
        return comps;
    }

    /** A component as the tables name it, "host:port": a leading type ("type:host:port") is dropped. */
    static String name(String comp) {
        if (comp == null) {
            return null;
        }
        String c = comp.trim();
        return c.indexOf(':') != c.lastIndexOf(':') ? Server.getServerName(c) : c;
    }

    /** The components of a comma list that the user has, as "host:port". */
    static List chosen(String list, Map userComps) {
        List chosen = new ArrayList();
        StringTokenizer st = new StringTokenizer(list == null ? "" : list, ",");
        while (st.hasMoreTokens()) {
            String c = name(st.nextToken());
            if (c.length() > 0 && userComps.containsKey(c) && !chosen.contains(c)) {
                chosen.add(c);
            }
        }
        return chosen;
    }

    /** A table or column name the SQL can carry (it can't be a parameter). */
    static boolean isName(String s) {
        return s != null && s.matches("[A-Za-z_][A-Za-z0-9_]*");
    }

    /** The column of a test's measure, null when it is not a plain name. */
    static String column(String test, String measure) {
        if (test == null || measure == null) {
            return null;
        }
        String col = new EgDbInfo("manager").getColumnForMeasure(test, measure);
        return isName(col) ? col : null;
    }

    /** The start of a timeline ("1 hour", "2 days") ending at now; a day when it can't be read. */
    static Timestamp since(String timeline, long now) {
        long span = EgServerDashboardModel.getMilliSecondsForTimeline(timeline);
        if (span <= 0) {
            span = 24 * 60 * 60 * 1000L;
        }
        return new Timestamp(now - span);
    }

    /**
     * The rows of table (a test's or its trend table) of the components, with the descriptor
     * (info) when given, measured in [from, to] (either end open when null), oldest first:
     * {component, info, msmt_time, the columns' values...}.
     */
    static List rows(String table, String[] columns, Collection comps, String info, Timestamp from, Timestamp to) {
        List found = new ArrayList();
        if (!isName(table) || comps == null || comps.isEmpty()) {
            return found;
        }
        StringBuilder sql = new StringBuilder("select trgt_host, port_no, info, msmt_time");
        for (int i = 0; i < columns.length; i++) {
            if (!isName(columns[i])) {
                return found;
            }
            sql.append(", ").append(columns[i]);
        }
        sql.append(" from ").append(table).append(" where 1=1");
        List params = new ArrayList();
        if (from != null) {
            sql.append(" and msmt_time >= ?");
            params.add(from);
        }
        if (to != null) {
            sql.append(" and msmt_time <= ?");
            params.add(to);
        }
        if (info != null && info.length() > 0) {
            sql.append(" and info = ?");
            params.add(info);
        }
        sql.append(" order by msmt_time");
        try {
            List rows = new EgQueryRunner().select(sql.toString(), false, params.toArray());
            for (int i = 0; rows != null && i < rows.size(); i++) {
                Object[] r = (Object[]) rows.get(i);
                String comp = r[0] + ":" + (r[1] == null ? "NULL" : r[1]);
                if (!comps.contains(comp)) {
                    continue;
                }
                Object[] row = new Object[r.length - 1];
                row[0] = comp;
                row[1] = r[2] == null ? "" : String.valueOf(r[2]);
                System.arraycopy(r, 3, row, 2, r.length - 3);
                if (row[2] instanceof java.time.LocalDateTime) {
                    row[2] = Timestamp.valueOf((java.time.LocalDateTime) row[2]);
                }
                found.add(row);
            }
        } catch (Exception e) {
            System.out.println("MonitorResultRows: " + table + " not read: " + e.getMessage());
        }
        return found;
    }

    /** A value as a number, null for none or text. */
    static Double number(Object v) {
        if (v instanceof Number) {
            return Double.valueOf(((Number) v).doubleValue());
        }
        try {
            return v == null ? null : Double.valueOf(v.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
