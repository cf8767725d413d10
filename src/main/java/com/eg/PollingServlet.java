package com.eg;

import jakarta.servlet.http.HttpServlet;

import java.util.Hashtable;

/**
 * The servlet remote-controlled agents poll, here with the member the manager's own code uses:
 * agentID maps an agent to the time of its last poll (a Long, in milliseconds).
 */
public class PollingServlet extends HttpServlet {

	public static Hashtable agentID = new Hashtable();
}
