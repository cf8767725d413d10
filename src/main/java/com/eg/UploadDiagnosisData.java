package com.eg;

import jakarta.servlet.http.HttpServlet;

/**
 * The UploadDiagnosisData servlet, here with the members the manager's own code uses: its request
 * count, the time its requests took and the time spent inserting rows (ms), which
 * EgServletInfoImpl reports.
 */
public class UploadDiagnosisData extends HttpServlet {

	public static long requestCount = 0L, totalTimeTaken = 0L;
	public static long totalInsertionTime = 0L;
}
