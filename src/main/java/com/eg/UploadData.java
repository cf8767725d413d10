package com.eg;

import jakarta.servlet.http.HttpServlet;

/**
 * The UploadData servlet, here with the members the manager's own code uses: its request count,
 * the time its requests took and the time spent inserting and updating rows (ms), which
 * EgServletInfoImpl reports beside EgDbInfo's uploadData counts.
 */
public class UploadData extends HttpServlet {

	public static long requestCount = 0L, totalTimeTaken = 0L;
	public static long totalInsertionTime = 0L, totalUpdationTime = 0L;
}
