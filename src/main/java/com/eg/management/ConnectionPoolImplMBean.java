package com.eg.management;

/**
 * Standard MBean interface: each getter becomes a read-only attribute named without "get", for
 * example getUsed exposes Used.
 */
public interface ConnectionPoolImplMBean {
	
	/**
	 * Method that returns Connection Pool Timeout in seconds.
	 * @return int
	 */
	public int getTimeout();
	
	/**
	 * Method that returns intial Connection value.
	 * @return int
	 */
	public int getInitial();
	
	/**
	 * Method that returns Max Connection value.
	 * @return int
	 */
	public int getMax();
	
	/**
	 * Method that returns used Connection value.
	 * @return int
	 */
	public int getUsed();
	
	/**
	 * Method that returns Free Connection value.
	 * @return int
	 */
	public int getFree();
	/**
	 * Method that returns total Connection value.
	 * @return int
	 */
	 
	 public int getTotal();
	 
    /**
     * Method that returns no of connection waiting to be closed.
     * @return int
     */
	 
	 public int getConnectionsWaitingToBeClosed();
}
