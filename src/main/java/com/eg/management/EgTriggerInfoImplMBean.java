package com.eg.management;

import java.util.Hashtable;

/**
 * Management interface for EgTriggerInfoImpl. Each getter is read as an attribute.
 */
public interface EgTriggerInfoImplMBean {

	public int getTotalTrigger();

	public int getEnabledTrigger();

	public int getDisabledTrigger();

	public int getMissingTrigger();

	public Hashtable getDetailDiagnosis();
}
