/*
 * Read-only counts on table partitioning, plus an untyped Hashtable holding detail diagnosis
 * entries.
 */
package com.eg.management;

import java.util.Hashtable;

public interface DBPartitionImplMBean {
	public int getStatus();
	public int getPartitionedTables();
	public int getNonPartitionedTests();

	public int getPartitionMissedTests();
	
	public Hashtable getDetailDiagnosis();
}
