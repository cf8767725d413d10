package com.eg;

import jakarta.servlet.http.HttpServlet;

/**
 * The agents' upgrade servlet, here with the members the manager's own code uses: its request
 * count and the time its requests took (ms), which EgServletInfoImpl reports.
 */
public class UpgradeServlet extends HttpServlet {

	public static long requestCount = 0L, totalTimeTaken = 0L;
}
