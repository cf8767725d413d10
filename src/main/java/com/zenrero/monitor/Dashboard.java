package com.zenrero.monitor;

import com.eg.EgTopoInfo;
import com.zenrero.EgQueryRunner;
import com.zenrero.User;
import com.zenrero.monitor.alarms.AlarmPriorities;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The services' states for the monitor's dashboards.
 */
public class Dashboard {

    private User user = null;

    /** The dashboard of a user; null shows every service. */
    public Dashboard(User user) {
        this.user = user;
    }

    /**
     * Each service the user may see (every service of the topology without a user), in the
     * topology's order, as a LinkedList {service name, state}: the most severe state of the
     * service's rows in REPORT, GOOD when it has none.
     */
    public List getSiteStatus() throws SQLException {
        List services = new ArrayList();
        if (user != null) {
            List own = user.getServices();
            if (own != null) {
                services.addAll(own);
            }
        } else {
            String[] sites = new EgTopoInfo("manager").getWebSites();
            for (int i = 0; sites != null && i < sites.length; i++) {
                services.add(sites[i]);
            }
        }
        Map statesBySite = new HashMap();
        List rows = new EgQueryRunner().select("select site_name, state from report where site_name is not null", false);
        for (int i = 0; rows != null && i < rows.size(); i++) {
            Object[] row = (Object[]) rows.get(i);
            List states = (List) statesBySite.get(row[0]);
            if (states == null) {
                states = new ArrayList();
                statesBySite.put(row[0], states);
            }
            states.add(row[1]);
        }
        AlarmPriorities ap = AlarmPriorities.getInstance();
        List result = new LinkedList();
        for (int i = 0; i < services.size(); i++) {
            String service = String.valueOf(services.get(i));
            List states = (List) statesBySite.get(service);
            LinkedList entry = new LinkedList();
            entry.add(service);
            entry.add(ap.getHighestPriority(states == null ? null : states.toArray()));
            result.add(entry);
        }
        return result;
    }
}
