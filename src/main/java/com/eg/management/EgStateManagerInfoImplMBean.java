package com.eg.management;

/**
 * Management interface for EgStateManagerInfoImpl. Each getter is read as an attribute.
 */
public interface EgStateManagerInfoImplMBean {

	public int getManagerQueueSize();

	public long getManagerBusyPercent();
}
