/*
 * Reports per-servlet traffic as a management bean: requests, database inserts and updates handled
 * since the previous refresh, with their average times. An instance built with a servlet name
 * reads that servlet's cumulative static counters and the matching EgDbInfo counters. It subtracts
 * the values kept from the previous refresh and divides the elapsed time by the count. Getters
 * trigger a refresh at most once per 5000 units of egetUTCDate, so each delta spans the gap
 * between two refreshes. Metrics a servlet does not record read as -5.
 */
package com.eg.management;

import com.eg.EgDateInfo;
import com.eg.EgDbInfo;
import com.eg.EgInit;
import com.eg.EgMgrInit;
import com.eg.ThresholdServlet;
import com.eg.UpgradeServlet;
import com.eg.UploadData;
import com.eg.UploadDiagnosis;
import com.eg.UploadDiagnosisData;
import com.eg.download;
import com.eg.upload;

public class EgServletInfoImpl implements EgServletInfoImplMBean{
	
	/**
	 * Chooses which servlet's counters populate reads. It is null for the no-arg constructor,
	 * which makes populate return at once.
	 */
	private String servletName = null;	
	/* Request count */
	private long prevTime = 0;
	private boolean firstTime = true;
	/**
	 * prev* fields hold the cumulative values seen at the last refresh and current* fields the
	 * values read now; their difference is what the getters report.
	 */
	private long prevRequestCount = 0;
	private long currentRequestCount = 0;
	private long requestCount = 0;
	private double avgResponseTime = 0;
	private long currentTimeTaken = 0;
	private long totalTime = 0;
	private long prevTimeTaken = 0;
	/* Insert count 
	 * Update count 
	 * average times */
	private long prevInsertCount = 0;
	private long currentInsertCount = 0;
	private long insertCount = 0;
	private long currentInsertionTime = 0;
	private long totalInsertionTime = 0;
	private long prevInsertionTime = 0;
	private double avgInsertionTime = 0;
	
	private long prevUpdateCount = 0;
	private long currentUpdateCount = 0;
	private long updateCount = 0;
	private long currentUpdationTime = 0;
	private long totalUpdationTime = 0;
	private long prevUpdationTime = 0;
	private double avgUpdationTime = 0;
	
	/**
	 * Set only by the no-arg constructor. It is static, so every instance shares it.
	 */
	public static String NAME;
	

	/**
	 * Builds NAME as type=EgServletInfo,name=upload$$name=UploadData$$... ending with
	 * name=ThresholdServlet.
	 */
	public EgServletInfoImpl(){
		String[] servletsName = new String[]{"upload","UploadData","UploadDiagnosis","UploadDiagnosisData"
				,"download","UpgradeServlet","ThresholdServlet"};
		StringBuffer buf = new StringBuffer();
		buf.append("type=EgServletInfo,");
		for (int i = 0; i<servletsName.length; i++) 
			buf.append("name="+servletsName[i]+"$$");
		String name = buf.toString();
		// lastIndexOf removes the trailing $$ left after the final name.
		NAME = name.substring(0,name.lastIndexOf("$$"));
	}
	public EgServletInfoImpl(String servletName){
		this.servletName = servletName;
	}
	
	/**
	 * Refreshes only after initialization, for a named servlet, and on the first call or when more
	 * than 5000 units have passed since prevTime.
	 */
	public void populate(){
		if( !EgInit.done || !EgMgrInit.done )
			return;
		if(servletName == null)
			return;
		EgDateInfo dt=new EgDateInfo();
		long curTime = dt.egetUTCDate(false);
		long diff = curTime - prevTime;
		if( firstTime || diff > 5000 ){
			firstTime = false;
			double requestcount = 0;
			double inserts = 0;
			double updates = 0;
			// A name matching no branch leaves the current* values unchanged, so every delta
			// becomes 0.
			if(servletName.equals("upload")){
				currentRequestCount = upload.requestCount;
				currentTimeTaken = upload.totalTimeTaken;
				currentInsertCount = EgDbInfo.uploadInsertCount;
				currentInsertionTime = upload.totalInsertionTime;
				currentUpdateCount = EgDbInfo.uploadUpdateCount;
				currentUpdationTime = upload.totalUpdationTime;
			}
			else if(servletName.equals("UploadData")){
				currentRequestCount = UploadData.requestCount;
				currentTimeTaken = UploadData.totalTimeTaken;
				currentInsertCount = EgDbInfo.uploadDataInsertCount;
				currentInsertionTime = UploadData.totalInsertionTime;
				currentUpdateCount = EgDbInfo.uploadDataUpdateCount;
				currentUpdationTime = UploadData.totalUpdationTime;
			}
			else if(servletName.equals("UploadDiagnosis")){
				currentRequestCount = UploadDiagnosis.requestCount;
				currentTimeTaken = UploadDiagnosis.totalTimeTaken;
				currentInsertCount = EgDbInfo.uploadDiagnosisInsertCount;
				currentInsertionTime = UploadDiagnosis.totalInsertionTime;
				currentUpdateCount = EgDbInfo.uploadDiagnosisUpdateCount;
				currentUpdationTime = UploadDiagnosis.totalUpdationTime;
			}
			else if(servletName.equals("UploadDiagnosisData")){
				currentRequestCount = UploadDiagnosisData.requestCount;
				currentTimeTaken = UploadDiagnosisData.totalTimeTaken;
				currentInsertCount = EgDbInfo.uploadDiagnosisDataInsertCount;
				currentInsertionTime = UploadDiagnosisData.totalInsertionTime;
			}
			else if(servletName.equals("download")){
				// download, UpgradeServlet and ThresholdServlet supply only request counts and
				// times; their insert and update figures are overwritten with -5 below.
				currentRequestCount = download.requestCount;
				currentTimeTaken = download.totalTimeTaken;
			}
			else if(servletName.equals("UpgradeServlet")){
				currentRequestCount = UpgradeServlet.requestCount;
				currentTimeTaken = UpgradeServlet.totalTimeTaken;
			}
			else if(servletName.equals("ThresholdServlet")){
				currentRequestCount = ThresholdServlet.requestCount;
				currentTimeTaken = ThresholdServlet.totalTimeTaken;
			}
			
			// If the cumulative counter fell below the last value seen, the previous value counts
			// as 0 so the delta equals the new count, e.g. prev 500 and current 20 give 20 rather
			// than -480.
			if (prevRequestCount > currentRequestCount) prevRequestCount = 0;
			requestCount = (currentRequestCount - prevRequestCount);
			prevRequestCount = currentRequestCount;
			
			totalTime = (currentTimeTaken - prevTimeTaken);
			prevTimeTaken = currentTimeTaken;
			
			// Example: a time delta of 2500 over 4 requests gives 2.5/4 = 0.625.
			double timeTaken = totalTime/1000.0;
			
			// A zero count reports 0 instead of dividing by zero.
			if(requestCount != 0){
				
				avgResponseTime = timeTaken/requestCount;
				avgResponseTime = roundToDecimals(avgResponseTime,4);
				
			}
			else if(requestCount == 0){
				avgResponseTime = 0;
			}
			
			if (prevInsertCount > currentInsertCount) prevInsertCount = 0;
				// Only the reset above is conditional; this line and those after it run on every
				// refresh despite their indentation.
				insertCount = (currentInsertCount - prevInsertCount);
				prevInsertCount = currentInsertCount;
				
				totalInsertionTime = (currentInsertionTime - prevInsertionTime);
				prevInsertionTime = currentInsertionTime;
				
				double insertionTime = totalInsertionTime/1000.0;
				
				if(insertCount != 0){
					avgInsertionTime = insertionTime/insertCount;
					
					// Insert and update averages keep 5 decimals, response time only 4.
					avgInsertionTime = roundToDecimals(avgInsertionTime,5);
				}
				else if(insertCount == 0){
					avgInsertionTime = 0;
				}
				
				if (prevUpdateCount > currentUpdateCount) prevUpdateCount = 0;
				updateCount = (currentUpdateCount - prevUpdateCount);
				prevUpdateCount = currentUpdateCount;
				
				totalUpdationTime = (currentUpdationTime - prevUpdationTime);
				prevUpdationTime = currentUpdationTime;
				
				double updationTime = totalUpdationTime/1000.0;
				
				if(updateCount != 0){
					avgUpdationTime = updationTime/updateCount;
					avgUpdationTime = roundToDecimals(avgUpdationTime,5);
				}
				else if(updateCount == 0){
					avgUpdationTime = 0;
				}
				// These servlets have no database counters, so their insert and update results are
				// replaced with -5 after being computed.
				if(servletName.equals("UpgradeServlet")
						||servletName.equals("download")
						||servletName.equals("ThresholdServlet")){
					insertCount = -5;
					avgInsertionTime = -5;
					updateCount = -5;
					avgUpdationTime = -5;
				}
				if(servletName.equals("UploadDiagnosisData")){
					updateCount = -5;
					avgUpdationTime = -5;
				}
			// prevTime advances only when a refresh runs, so the next 5000-unit window starts
			// here.
			prevTime = curTime;
		}
		
	}
	public long getRequestCount() {
		populate();
		return requestCount;
	}

	public double getAverageResponseTime() {
		populate();
		return avgResponseTime;
	}
	
	public long getInsertsCount() {
		populate();
		return insertCount;
	}

	public double getAverageInsertionTime() {
		populate();
		return avgInsertionTime;
	}

	public long getUpdateCount() {
		populate();
		return updateCount;
	}

	public double getAverageUpdationTime() {
		populate();
		return avgUpdationTime;
	}
	
	/**
	 * Scales by 10^c, rounds to a long and scales back, e.g. 0.123456 with c=4 gives 1234.56,
	 * rounded to 1235, then 0.1235.
	 */
	public double roundToDecimals(double d, int c) {
        return Math.round(d*Math.pow(10,c))/Math.pow(10,c);
     }

}
