package com.eg.management;

import java.util.Hashtable;

/**
 * Management interface for CleanupImpl. Each getter is read as an attribute.
 */
public interface CleanupImplMBean {

	public int getStatus();

	public double getTotalTimeTakenForCleanup();

	public int getNumberOfTablesToBeCleaned();

	public int getTotalFailedTablesToBeCleaned();

	public int getBackLogTableCount();

	public double getLastCleanupPerformedTime();

	public int getHasCleanupRunToday();

	public int getIsCleanupSeparateProcess();

	public int getCheckTimeout();

	public Hashtable getDetailDiagnosis();
}
