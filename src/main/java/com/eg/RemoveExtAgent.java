package com.eg;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Takes an agent off a target's thresholds once it no longer monitors the target: the specific
 * thresholds of the target (eg_config_thresh, comp_name) name, in ext_agents, the agents
 * (comma separated) they hold for; the agent is dropped from those lists. remote says the agent
 * is a remote agent rather than an external one; the thresholds keep both kinds in the same list.
 * The caller's connection is used and left open.
 */
public class RemoveExtAgent {

	private Connection con;
	private boolean remote;

	public RemoveExtAgent(Connection con) {
		this(con, false);
	}

	public RemoveExtAgent(Connection con, boolean remote) {
		this.con = con;
		this.remote = remote;
	}

	public void removeAgentForTarget(String target, String agent) {
		if (con == null || target == null || agent == null)
			return;
		PreparedStatement select = null, update = null;
		try {
			select = con.prepareStatement("SELECT DISTINCT ext_agents FROM eg_config_thresh WHERE comp_name = ? AND ext_agents IS NOT NULL");
			select.setString(1, target);
			ResultSet rs = select.executeQuery();
			ArrayList lists = new ArrayList();
			while (rs.next())
				lists.add(rs.getString(1));
			rs.close();
			update = con.prepareStatement("UPDATE eg_config_thresh SET ext_agents = ? WHERE comp_name = ? AND ext_agents = ?");
			for (int i = 0; i < lists.size(); i++) {
				String list = (String) lists.get(i);
				String[] agents = list.split(",");
				StringBuffer kept = new StringBuffer();
				boolean found = false;
				for (int a = 0; a < agents.length; a++) {
					if (agents[a].trim().equalsIgnoreCase(agent.trim())) {
						found = true;
						continue;
					}
					if (kept.length() > 0)
						kept.append(',');
					kept.append(agents[a].trim());
				}
				if (!found)
					continue;
				update.setString(1, kept.toString());
				update.setString(2, target);
				update.setString(3, list);
				update.executeUpdate();
			}
		} catch (Exception e) {
			System.err.println("RemoveExtAgent: removing " + (remote ? "remote" : "external") + " agent " + agent + " from " + target + ": " + e);
		} finally {
			try {
				if (select != null)
					select.close();
				if (update != null)
					update.close();
			} catch (Exception e) {
			}
		}
	}
}
