package com.zenrero.monitor;

import com.zenrero.EgQueryRunner;

import java.util.List;
import java.util.Vector;

/**
 * Who may be offered a shared live graph or quick insight: the users whose role grants the
 * feature's monitor permission (a bit of USER_ROLE.MONITOR_PERM, the role being
 * USER_INFO.USER_TYPE).
 */
public class EgCompareGraphView {

    private static final String USERS_WITH_ROLE_PERM = "select u.user_id, r.monitor_perm from user_info u, user_role r "
            + "where u.user_type = r.role_name order by u.user_id";

    /** The users whose role holds the live graph permission bit(s) in perm. */
    public static Vector getLiveGraphUsers(long perm) {
        return getUsersWithMonitorPerm(perm);
    }

    /** The users whose role holds the quick insight permission bit(s) in perm. */
    public static Vector getQuickInsightUsers(long perm) {
        return getUsersWithMonitorPerm(perm);
    }

    /**
     * The user ids, in name order, whose role's monitor mask has any bit of perm set; empty when
     * none does or the tables can't be read.
     */
    static Vector getUsersWithMonitorPerm(long perm) {
        Vector users = new Vector();
        try {
            List rows = new EgQueryRunner().select(USERS_WITH_ROLE_PERM, false);
            for (int i = 0; rows != null && i < rows.size(); i++) {
                Object[] row = (Object[]) rows.get(i);
                if (row[0] == null || row[1] == null) {
                    continue;
                }
                long mask = ((Number) row[1]).longValue();
                if ((mask & perm) != 0 && !users.contains(row[0])) {
                    users.add(String.valueOf(row[0]));
                }
            }
        } catch (Exception e) {
            System.out.println("EgCompareGraphView: users not read: " + e.getMessage());
        }
        return users;
    }
}
