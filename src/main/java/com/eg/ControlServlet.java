package com.eg;

import jakarta.servlet.http.HttpServlet;

import java.util.Hashtable;

/**
 * The servlet that puts an agent under remote control, here with the member the manager's own
 * code uses: agentID maps an agent to a Vector whose first entry is the control's time-out in
 * seconds (AgentTimeoutThread drops an agent that has not polled for that long).
 */
public class ControlServlet extends HttpServlet {

	public static Hashtable agentID = new Hashtable();
}
