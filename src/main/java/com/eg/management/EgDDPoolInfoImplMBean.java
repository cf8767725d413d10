/*
 * Read-only management interface exposing job-queue and thread-pool readings as int counts and
 * double percentages.
 */
package com.eg.management;

/**
 * MBean interface for EgDDPoolInfo.
 * 
 */
public interface EgDDPoolInfoImplMBean  {

	public int getQueueCapacity();

	public int getQueueCurrentSize();

	public double getQueueUtilization();

	public int getPoolCoreSize();

	public int getPoolCapacity();

	public int getPoolCurrentSize();

	public double getPoolUtilization();

}
