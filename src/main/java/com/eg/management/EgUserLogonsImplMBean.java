package com.eg.management;

import java.util.Hashtable;

/**
 * Management interface for EgUserLogonsImpl. Each getter is read as an attribute.
 */
public interface EgUserLogonsImplMBean {

	public int getLogons();

	public int getFailedLogons();

	public Hashtable getDetailDiagnosis();

	public void getOperation(long measurePeriod);
}
