package com.eg;

import jakarta.servlet.http.HttpServlet;

import java.util.Vector;

/**
 * The agents' start-up info servlet, here with the member the manager's own code uses: the queue
 * of agent start-up records (nine strings each: host name, agent, encoded host name, manager host,
 * manager port, mail id, OS, https flag, added primary name) that AgentConfigUpdateThread writes out.
 */
public class AgentInfoServlet extends HttpServlet {

	public static Vector agentConfigQueue = new Vector();
}
