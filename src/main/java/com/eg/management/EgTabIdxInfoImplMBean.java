/*
 * Declares the read-only attributes of a table-index MBean: int counts, timings and flags, plus a
 * Hashtable of diagnosis detail. It has no setters and no other operations.
 */
package com.eg.management;

import java.util.Hashtable;

/**
 * Management interface for EgTabIdxInfoImpl. Each getter is read as an attribute.
 */
public interface EgTabIdxInfoImplMBean {

	public int getEnabled();

	public int getFrequency();

	/**
	 * Under standard MBean naming the attribute is the text after "get", so this one appears as
	 * Rebuild_time, underscore kept.
	 */
	public int getRebuild_time();

	public int getSec_idx_only();

	public int getTotal_idx_available();

	public int getPk_idx_available();

	public int getIdx_available();

	public int getOthers_available();

	public int getStatus();

	public int getCompleted_idx();

	public int getCompleted_pk_idx();

	public int getCompleted_idx_idx();

	public int getCompleted_other_idx();

	public int getFailed_idx();

	public int getDuration();

	public int getRun_today();

	public int getTime_since();

	public Hashtable getDetailDiagnosis();
}
