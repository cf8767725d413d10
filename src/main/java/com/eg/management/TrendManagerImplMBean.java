/*
 * Declares the management attributes of the trend monitor: getters for status, durations, test
 * counts and the detail table, plus getOperation, which sets the slow-test threshold in minutes.
 */
package com.eg.management;

import java.util.Hashtable;

public interface TrendManagerImplMBean {
	int getTrendStatus();
	double getTotalTimeForTrend();
	int getTrendSuccessfulTests();
	int getTrendFailedTests();
	int getIsTrendSeparateProcess();
	double getTimeSinceLastTrend();
	int getHasTrendRunToday();
	java.util.Hashtable getDetailDiagnosis();
	int getSlowTrendTests();
	void getOperation(double slider);
	int getTrendRunningDays();
	double getTotalTimeForReporterData();
	double getTotalTimeForScheduleReports();
}
