package com.eg.management;

import java.util.Hashtable;

/**
 * MBean interface for the cluster data
 *
 */
public interface EgClusterInfoImplMBean {

	/**
	 * Return the Name of this Cluster type
	 * 1 - primary and 2 - Secondary
	 * @return int
	 */
	int getCluster_Type();

	/**
	  * Return Manager Type 1- Primary and 0 - Secondary
	  * In cluster, this manager should be either primary (or) secondary
	  * @return int
	  */
	int getManager_Type();

	/**
	 * Return 1 (Manager running) and 0 for (Not running)
	 * @return int
	 */
	int getManager_Status();

	/**
	 * Return 1 (Other Manager running) and 0 for (Not running)
	 * if cluster type is primary returns secondary status, if cluster type is secondary
	 * return primary manager's status
	 * @return int
	 */
	int getOtherManager_Status();

	/**
	 * Return the Data Storage 1 - Yet to Uploading data and this is not initited the process,
	 * Return 2 -  Uploading Data, 0-Free disk means no data files left
	 * @return int
	 */
	int getData_Storage();

	/**
	 * Return number of files left in the data folder
	 * @return int
	 */
	int getNoOfFiles();

	/**
	 * Return the size of the files left in the data folder in MB
	 * @return double
	 */
	double getData_FolderSize();

	/**
	 * Return the number of Asssigned Agents
	 * @return int
	 */
	int getAssigned_Agents();

	/**
	 * Return the number of Reporting Agents
	 * @return int
	 */
	int getReporting_Agents();

	/**
	 * Return the size of data queue in the manager
	 * @return long
	 */
	long getAgentData_QueueSize();

	/**
	 * Return the size of detailed diagnosis queue in the manager
	 * @return long
	 */
	long getAgentDDData_QueueSize();

	/**
	 * Return the max number of threads allocated to upload threads
	 * @return int
	 */
	int getMaxThread_Allocated();

	/**
	 * Return the thread usage information to send data
	 * @return double
	 */
	double getAgentData_ThreadUsage();

	/**
	 * Return the thread usage information to send detailed diagnosis data
	 * @return double
	 */
	double getAgentDDData_ThreadUsage();

	/**
	 * Return the detailed diagnosis information (assigned and reporting agents)
	 * @return Hashtable
	 */
	Hashtable getDetailDiagnosis();
}
