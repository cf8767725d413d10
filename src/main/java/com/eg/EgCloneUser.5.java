package com.eg;
import com.zenrero.monitor.EgQInsightView;

import zenrero.EgDbAdapterUI;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class EgCloneUser {
    String currentUser = "", str_conn = "";
    ResultSet rs = null;
    EgDbAdapterUI egDb;
    ArrayList aListUserAttributes = new ArrayList();

    /*
     * This method reads the qinsight report settings stored for the currentUser
     * and applies them as layouts to the matching insight views.
     */
    private boolean addToQInsightReport() {
        String views = "", tempStr = "", str = "", dbuser = "", escapeChar = "=", escText = "escape", last = "", tempStrFinal = "", prependStr = "";
        int i = 0, j = 0, k = 0, l = 0;
        ArrayList aListQuery = new ArrayList();

        // Each fetched row adds exactly five entries to aListQuery, so this stride must stay equal
        // to that count.
        int aListQuerySize = 5;
        boolean flag = false;

        // Single quotes are doubled so the user name stays inside the SQL string literal.
        String query = "select user_id,no_of_tiers,no_of_servers_per_tier,no_of_metrics_per_server,refresh_rate from qinsight_report where user_id like '" + currentUser.replace("'", "''") + "#%' or user_id like '" + currentUser.replace("'", "''") + "|hash|%'";

        // Checking for _ is available in the currentUser string or not; if so it is escaped with '='.
        if (currentUser.indexOf("_") > -1) {
            tempStr = "";
            StringTokenizer st = new StringTokenizer(currentUser, "_");
            while (st.hasMoreTokens()) last = st.nextToken();
            st = new StringTokenizer(currentUser, "_");
            prependStr = new StringTokenizer(currentUser, "_").nextToken();
            while (st.hasMoreTokens()) {
                str = st.nextToken();
                // StringTokenizer drops empty tokens, so a leading separator is restored here and
                // a trailing one on the next lines.
                if (str.equals(prependStr) && "_".equals(String.valueOf(currentUser.charAt(0)))) tempStr = "=_";
                if (str.equals(last)) {
                    if ("_".equals(String.valueOf(currentUser.charAt(currentUser.length() - 1)))) str += "=_";
                    tempStrFinal = tempStr + str;
                } else tempStr += (str + "=_");
            }

            // With escape '=', each "=_" matches a literal underscore while the trailing % after
            // "#" or "|hash|" stays a wildcard. For "a_b" the pattern becomes 'a=_b#%'.
            query = "select user_id,no_of_tiers,no_of_servers_per_tier,no_of_metrics_per_server,refresh_rate from qinsight_report where user_id like '" + tempStrFinal.replace("'", "''") + "#%' escape '" + escapeChar + "'  or user_id like '" + tempStrFinal.replace("'", "''") + "|hash|%' escape '" + escapeChar + "'";
        }

        // Checking for % is available in the currentUser string or not; if so it is escaped with '='.
        if (currentUser.indexOf("%") > -1) {
            tempStr = "";
            StringTokenizer st = new StringTokenizer(currentUser, "%");
            while (st.hasMoreTokens()) last = st.nextToken();
            st = new StringTokenizer(currentUser, "%");
            prependStr = new StringTokenizer(currentUser, "%").nextToken();
            while (st.hasMoreTokens()) {
                str = st.nextToken();
                if (str.equals(prependStr) && "%".equals(String.valueOf(currentUser.charAt(0)))) tempStr = "=%";
                if (str.equals(last)) {
                    if ("%".equals(String.valueOf(currentUser.charAt(currentUser.length() - 1)))) str += "=%";
                    tempStrFinal = tempStr + str;
                } else tempStr += (str + "=%");
            }

            query = "select user_id,no_of_tiers,no_of_servers_per_tier,no_of_metrics_per_server,refresh_rate from qinsight_report where user_id like '" + tempStrFinal.replace("'", "''") + "#%' escape '" + escapeChar + "'  or user_id like '" + tempStrFinal.replace("'", "''") + "|hash|%' escape '" + escapeChar + "'";
        }

        // Checking for [ is available in the currentUser string or not; if so it is escaped with '='.
        if (currentUser.indexOf("[") > -1) {
            tempStr = "";
            StringTokenizer st = new StringTokenizer(currentUser, "[");
            while (st.hasMoreTokens()) last = st.nextToken();
            st = new StringTokenizer(currentUser, "[");
            prependStr = new StringTokenizer(currentUser, "[").nextToken();
            while (st.hasMoreTokens()) {
                str = st.nextToken();
                if (str.equals(prependStr) && "[".equals(String.valueOf(currentUser.charAt(0)))) tempStr = "=[";
                if (str.equals(last)) {
                    if ("[".equals(String.valueOf(currentUser.charAt(currentUser.length() - 1)))) str += "=[";
                    tempStrFinal = tempStr + str;
                } else tempStr += (str + "=[");
            }

            query = "select user_id,no_of_tiers,no_of_servers_per_tier,no_of_metrics_per_server,refresh_rate from qinsight_report where user_id like '" + tempStrFinal.replace("'", "''") + "#%' escape '" + escapeChar + "'  or user_id like '" + tempStrFinal.replace("'", "''") + "|hash|%' escape '" + escapeChar + "'";
        }

        try {
            // Fetches the report rows of the currentUser
            egDb = EgDbAdapterTypeUI.getObject();
            str_conn = egDb.setConnection();
            // When the connection is not made, no rows are collected and the method returns false.
            if (str_conn != null && str_conn.equals("CONNECTED")) {
                rs = egDb.dbselect(query);
                if (rs != null) {
                    while (rs.next()) {
                        dbuser = rs.getString("user_id");
                        i = rs.getInt("no_of_tiers");
                        j = rs.getInt("no_of_servers_per_tier");
                        k = rs.getInt("no_of_metrics_per_server");
                        l = rs.getInt("refresh_rate");

                        Integer iInt = new Integer(i);
                        Integer jInt = new Integer(j);
                        Integer kInt = new Integer(k);
                        Integer lInt = new Integer(l);

                        // Rows are stored flat in the order user_id, tiers, servers, metrics,
                        // refresh rate. The loop below reads them back by offsets 0 to 4.
                        aListQuery.add(dbuser);
                        aListQuery.add(iInt);
                        aListQuery.add(jInt);
                        aListQuery.add(kInt);
                        aListQuery.add(lInt);
                    }
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            // Runs even after an SQLException, so the connection and adapter are always handed
            // back.
            egDb.releaseConnection(false);
            EgDbAdapterTypeUI.releaseObject(egDb);
        }

        for (int idx = 0; idx < aListQuery.size(); idx += aListQuerySize) {
            int jLastIndex = 0;
            String strDbUserId = "";
            /*
             * If the string does not contain |hash|, the last occurance of # is used,
             * otherwise the position of |hash|.
             */
            if (((String) aListQuery.get(idx)).indexOf("|hash|") == -1) jLastIndex = ((String) aListQuery.get(idx)).lastIndexOf("#");
            else jLastIndex = ((String) aListQuery.get(idx)).indexOf("|hash|") + 5;

            // Extracting the part of the user_id after the separator.
            strDbUserId = ((String) aListQuery.get(idx)).substring(jLastIndex + 1);

            // Looking up the insight view for this entry.
            String uv = (String) aListUserAttributes.get(0);
            // aListUserAttributes must hold at least one entry whenever a row is found, or get(0)
            // throws.
            EgQInsightView egQInsightView = EgQInsightView.getInsightView(uv, strDbUserId);

            i = ((Integer) aListQuery.get(idx + 1)).intValue();
            j = ((Integer) aListQuery.get(idx + 2)).intValue();
            k = ((Integer) aListQuery.get(idx + 3)).intValue();
            l = ((Integer) aListQuery.get(idx + 4)).intValue();

            if (dbuser.length() > 0) {
                egQInsightView.setLayout(i, j, k, l);
                flag = true;
            }
        }
        // True only if at least one layout was applied.
        return flag;
    }
}
