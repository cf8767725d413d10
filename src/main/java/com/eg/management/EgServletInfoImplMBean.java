package com.eg.management;

/**
 * Management interface for EgServletInfoImpl. Each getter is read as an attribute.
 */
public interface EgServletInfoImplMBean {

	public long getRequestCount();

	public double getAverageResponseTime();

	public long getInsertsCount();

	public double getAverageInsertionTime();

	public long getUpdateCount();

	public double getAverageUpdationTime();
}
