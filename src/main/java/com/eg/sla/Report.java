/*
 * A plain get/set bean with no logic: every setter stores its argument unchanged and every getter
 * returns the stored value, so a row is filled field by field and read back the same way.
 */
package com.eg.sla;

/**
 * One SLA_REPORT row: the success and failure counts of one rule of an SLA on one component's
 * measure for one hour (date "dd/MM/yyyy HH:00:00"), counted apart while the component was under
 * maintenance.
 */
public class Report {

	/**
	 * All ten text fields stay null until set. The date is a plain String, so nothing here checks
	 * that it has the hourly form or parses it.
	 */
	private String slaName, ruleName, targetHost, port, site, msmtHost, test, measure, info, date;
	/**
	 * Each count is an int starting at 0, so a count never set reads as zero successes or failures
	 * rather than as missing.
	 */
	private int successCount, failureCount, successMaintenanceCount, failureMaintenanceCount;

	public String getSlaName() { return slaName; }
	public void setSlaName(String slaName) { this.slaName = slaName; }

	public String getRuleName() { return ruleName; }
	public void setRuleName(String ruleName) { this.ruleName = ruleName; }

	public String getTargetHost() { return targetHost; }
	public void setTargetHost(String targetHost) { this.targetHost = targetHost; }

	public String getPort() { return port; }
	/**
	 * Kept as text, like the host, so a port is stored exactly as given with no numeric check.
	 */
	public void setPort(String port) { this.port = port; }

	public String getSite() { return site; }
	public void setSite(String site) { this.site = site; }

	public String getMsmtHost() { return msmtHost; }
	public void setMsmtHost(String msmtHost) { this.msmtHost = msmtHost; }

	public String getTest() { return test; }
	public void setTest(String test) { this.test = test; }

	public String getMeasure() { return measure; }
	public void setMeasure(String measure) { this.measure = measure; }

	public String getInfo() { return info; }
	public void setInfo(String info) { this.info = info; }

	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }

	public int getSuccessCount() { return successCount; }
	public void setSuccessCount(int successCount) { this.successCount = successCount; }

	public int getFailureCount() { return failureCount; }
	public void setFailureCount(int failureCount) { this.failureCount = failureCount; }

	public int getSuccessMaintenanceCount() { return successMaintenanceCount; }
	public void setSuccessMaintenanceCount(int successMaintenanceCount) { this.successMaintenanceCount = successMaintenanceCount; }

	public int getFailureMaintenanceCount() { return failureMaintenanceCount; }
	public void setFailureMaintenanceCount(int failureMaintenanceCount) { this.failureMaintenanceCount = failureMaintenanceCount; }
}
