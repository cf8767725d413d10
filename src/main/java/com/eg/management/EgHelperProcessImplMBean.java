package com.eg.management;

import java.util.Hashtable;

/**
 * Management interface for EgHelperProcessImpl. Each getter is read as an attribute.
 */
public interface EgHelperProcessImplMBean {

	public int getProcessCount();

	public double getLastRuntime();

	public int getHasProcessRestarted();

	public Hashtable getDetailDiagnosis();
}
