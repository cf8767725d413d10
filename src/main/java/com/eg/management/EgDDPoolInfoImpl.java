package com.eg.management;

import com.eg.EgDateInfo;
import com.eg.EgInit;
import com.eg.EgMgrInit;
import com.eg.MultiThreadDD;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Implementation of EgDDPoolInfo.
 * 
 */
public class EgDDPoolInfoImpl
    extends EgManagementUtil implements EgDDPoolInfoImplMBean {

	/**
	 * The JMX object-name key for this MBean.
	 */
	public final static String NAME = new String("type=EgDDPoolInfo");
	
	/**
	 * -5 is both the value before the first refresh and the value a field is reset to when its map
	 * entry has an unexpected type.
	 */
	int queueCapacity       = -5;
	int queueCurrentSize    = -5;
	double queueUtilization = -5;
	
	int poolCoreSize        = -5;
	int poolCapacity        = -5;
	int poolCurrentSize     = -5;
	double poolUtilization  = -5;
	
	private long previousTime = 0L;
	
	private boolean firstTime = true;
	
	/**
	 * Constructor for EgDDPoolInfoImpl
	 */
	public EgDDPoolInfoImpl() {}

	/**
	 *  Utility method to populate parameters.
	 */
	public void populate() {
	    
	    // Until both init flags are set nothing is read, and getters return the initial -5 values.
	    if(!EgInit.done || !EgMgrInit.done) {
	        return;
	    }
	    
	    EgDateInfo dateObj = new EgDateInfo();
		long currentTime = dateObj.egetUTCDate(false);
		long userDiffTime = currentTime - this.previousTime;
		
		// Refreshes only on the first call or when more than 10000 has passed on the egetUTCDate
		// clock since the last refresh; otherwise every getter returns the cached snapshot.
		if (this.firstTime || userDiffTime > 10000) {
			this.firstTime = false;
			// The timestamp is taken before the reads, so a failed read does not force a retry on
			// the next call.
			this.previousTime = currentTime;

			MultiThreadDD threadDD = MultiThreadDD
					.getInstance("UploadDiagnosis");
			ConcurrentHashMap<String, Object> queueInfo = threadDD
					.getExecutorTaskQueueInfo();

			try {
				// A missing key leaves the previous value in place; a non-Integer value throws
				// ClassCastException and resets the field to -5.
				Integer currentInt = (Integer) queueInfo.get("queueCapacity");
				if (currentInt != null) {
					this.queueCapacity = currentInt;
				}
			} catch (Exception e) {
				this.queueCapacity = -5;
			}

			try {
				Integer currentInt = (Integer) queueInfo
						.get("queueCurrentsize");
				if (currentInt != null) {
					this.queueCurrentSize = currentInt;
				}
			} catch (Exception e) {
				this.queueCurrentSize = -5;
			}

			try {
				Double currentDble = (Double) queueInfo.get("queueUsedPercent");
				if (currentDble != null) {
					double rounder = 100.0;
					// Rounds to two decimals, e.g. 37.456 * 100 = 3745.6, rounded to 3746, then
					// divided to give 37.46.
					this.queueUtilization = Math.round(currentDble
							* rounder)
							/ rounder;
				}
			} catch (Exception e) {
				this.queueUtilization = -5.0;
			}

			try {
				Integer currentInt = (Integer) queueInfo.get("poolCoreSize");
				if (currentInt != null) {
					this.poolCoreSize = currentInt;
				}
			} catch (Exception e) {
				this.poolCoreSize = -5;
			}

			try {
				Integer currentInt = (Integer) queueInfo.get("poolMaxSize");
				if (currentInt != null) {
					this.poolCapacity = currentInt;
				}
			} catch (Exception e) {
				this.poolCapacity = -5;
			}

			try {
				Integer currentInt = (Integer) queueInfo
						.get("poolActiveCount");
				if (currentInt != null) {
					this.poolCurrentSize = currentInt;
				}
			} catch (Exception e) {
				this.poolCurrentSize = -5;
			}

			try {
				Double currentDble = (Double) queueInfo.get("poolUsedPercent");
				if (currentDble != null) {
					double rounder = 100.0;
					this.poolUtilization = Math.round(currentDble * rounder)
							/ rounder;
				}
			} catch (Exception e) {
				this.poolUtilization = -5.0;
			}
		}
	    return;
	}

	/**
	 * <pre>
	 * 
	 *  Resource Name: EgDDPoolInfo
	 *  Resource Label: Size of Job Queue
	 *  Unit: Number of jobs
	 *  Description: Maximum number of jobs in the queue
	 * </pre>
	 **/
	@Override
	public int getQueueCapacity() {
	    // Every getter calls populate, so any attribute read can trigger a refresh of all seven
	    // values.
	    populate();
		return queueCapacity;
	}
	/**
	 * <pre>
	 * 
	 *  Resource Name: EgDDPoolInfo
	 *  Resource Label: Current Number of Jobs in the Queue
	 *  Unit: Number
	 *  Description: The Number of jobs in the queue
	 * </pre>
	 **/
	@Override
	public int getQueueCurrentSize() {
	    populate();
		return queueCurrentSize;
	}
	/**
	 * <pre>
	 * 
	 *  Resource Name: EgDDPoolInfo
	 *  Resource Label: Percentage Utilization of Job Queue
	 *  Unit: Percent
	 *  Description: Percentage utilization of the job queue
	 * </pre>
	 **/
	@Override
	public double getQueueUtilization() {
	    populate();
		return queueUtilization;
	}
	/**
	 * <pre>
	 * 
	 *  Resource Name: EgDDPoolInfo
	 *  Resource Label: Core Threads for Executor
	 *  Unit: Number of Threads
	 *  Description: Core number of threads for Executor
	 * </pre>
	 **/
	@Override
	public int getPoolCoreSize() {
	    populate();
		return poolCoreSize;
	}
	/**
	 * <pre>
	 * 
	 *  Resource Name: EgDDPoolInfo
	 *  Resource Label: Maximum Pool Size
	 *  Unit: Size
	 *  Description: Maximum Pool Size
	 * </pre>
	 **/
	@Override
	public int getPoolCapacity() {
	    populate();
		return poolCapacity;
	}
	/**
	 * <pre>
	 * 
	 *  Resource Name: EgDDPoolInfo
	 *  Resource Label: Number of Active Threads in Pool
	 *  Unit: Number
	 *  Description: Number of active threads in the pool
	 * </pre>
	 **/
	@Override
	public int getPoolCurrentSize() {
	    populate();
		return poolCurrentSize;
	}
	/**
	 * <pre>
	 * 
	 *  Resource Name: EgDDPoolInfo
	 *  Resource Label: Percentage Pool Used
	 *  Unit: Percent
	 *  Description: Pool utilization in percent
	 * </pre>
	 **/
	@Override
	public double getPoolUtilization() {
	    populate();
		return poolUtilization;
	}

}
