package com.eg;

import jakarta.servlet.http.HttpServlet;

import java.util.Vector;

/**
 * The agents' discovery servlet, here with the members the manager's own code uses: the time of
 * the last discovery an agent reported (EgAgentDiscoveryAssist restarts discovery when it moves),
 * and the components and discovery details queued for auto-deletion, taken under autoDeleteSync.
 */
public class AgentDiscoverServlet extends HttpServlet {

	public static long agentDiscoveredTime = 0L;
	public static Vector autoDeleteCompsList = new Vector();
	public static Vector autoDeleteDiscDetails = new Vector();
	public static Object autoDeleteSync = new Object();
}
