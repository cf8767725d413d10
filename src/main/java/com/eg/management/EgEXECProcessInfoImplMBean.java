package com.eg.management;

import java.util.Hashtable;

/**
 * Management interface for EgEXECProcessInfoImpl. Each getter is read as an attribute.
 */
public interface EgEXECProcessInfoImplMBean {

	public Hashtable getDetailDiagnosis();

	public int getProcessCount();

	public int getIsExecProcess();
}
