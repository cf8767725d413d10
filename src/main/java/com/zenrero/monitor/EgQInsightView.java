package com.zenrero.monitor;

import com.zenrero.EgQueryRunner;

/**
 * A user's quick insight view: its layout (QINSIGHT_REPORT: tiers, servers per tier, metrics per
 * server, refresh rate) and its cells (QINSIGHT_DETAILS rows of type "T" tier, "S" server and
 * "M" metric). Both tables key a view by USER_ID "user#view".
 */
public class EgQInsightView {

    private final String id;

    private EgQInsightView(String id) {
        this.id = id;
    }

    /** The view named view of the user (stored under "user#view"). */
    public static EgQInsightView getInsightView(String user, String view) {
        return new EgQInsightView(user + "#" + view);
    }

    /** Sets the view's layout, replacing the one it had. */
    public void setLayout(int tiers, int serversPerTier, int metricsPerServer, int refreshRate) {
        run("delete from qinsight_report where user_id = ?", new Object[] { id });
        run("insert into qinsight_report (user_id, no_of_tiers, no_of_servers_per_tier, no_of_metrics_per_server, refresh_rate) "
                + "values (?, ?, ?, ?, ?)", new Object[] { id, Integer.valueOf(tiers), Integer.valueOf(serversPerTier),
                Integer.valueOf(metricsPerServer), Integer.valueOf(refreshRate) });
    }

    /** Names the tier at tierIndex. */
    public void setTier(int tierIndex, String tierName) {
        run("delete from qinsight_details where user_id = ? and type = 'T' and tier_index = ?", new Object[] { id,
                Integer.valueOf(tierIndex) });
        run("insert into qinsight_details (user_id, type, tier_index, tier_name) values (?, 'T', ?, ?)", new Object[] { id,
                Integer.valueOf(tierIndex), tierName });
    }

    /** Puts the server (its label and component "host:port") at serverIndex of the tier. */
    public void setServer(int tierIndex, int serverIndex, String serverName, String component) {
        run("delete from qinsight_details where user_id = ? and type = 'S' and tier_index = ? and server_index = ?", new Object[] {
                id, Integer.valueOf(tierIndex), Integer.valueOf(serverIndex) });
        run("insert into qinsight_details (user_id, type, tier_index, server_index, server_name, component) values (?, 'S', ?, ?, ?, ?)",
                new Object[] { id, Integer.valueOf(tierIndex), Integer.valueOf(serverIndex), serverName, component });
    }

    /** Puts the metric (its label, test, measure, info and site) at metricIndex of the tier's server. */
    public void setMetric(int tierIndex, int serverIndex, int metricIndex, String metricName, String test, String measure,
            String info, String site) {
        run("delete from qinsight_details where user_id = ? and type = 'M' and tier_index = ? and server_index = ? "
                + "and metric_index = ?", new Object[] { id, Integer.valueOf(tierIndex), Integer.valueOf(serverIndex),
                Integer.valueOf(metricIndex) });
        run("insert into qinsight_details (user_id, type, tier_index, server_index, metric_index, metric_name, test, measure, info, "
                + "site) values (?, 'M', ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { id, Integer.valueOf(tierIndex),
                Integer.valueOf(serverIndex), Integer.valueOf(metricIndex), metricName, test, measure, info, site });
    }

    private static void run(String sql, Object[] params) {
        try {
            new EgQueryRunner().update(sql, params);
        } catch (Exception e) {
            System.out.println("EgQInsightView: " + e.getMessage());
        }
    }
}
