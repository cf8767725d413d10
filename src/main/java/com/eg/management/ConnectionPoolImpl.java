package com.eg.management;

import com.eg.CleanupThread;
import com.eg.EgDateInfo;
import com.eg.EgDbServlet;
import com.eg.EgInit;
import com.eg.EgMgrInit;

import solmeRo.ConnectionPool;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

	/**
	 * Class to represent Connection Pool details
	 */
	public class ConnectionPoolImpl extends EgManagementUtil implements ConnectionPoolImplMBean {
	
		
		public static final String NAME = new String("type=ConnectionPool");
		private long previousTime = 0;
		private boolean firstTime = true;
		
		
		private int maxConnection = 0;
		private int usedConnection = 0;
		private int freeConnection = 0;
		private int totalConnection = 0;
		private int initialConnection = 0;
		private int connectionTimeout = 0;
		private int waitingToCloseCount = 0;
		
		
		
		/**
		 * Method that returns Connection Pool Timeout in seconds.
		 * @return int
		 */
		public int getTimeout() {
			populate();
			return connectionTimeout;
		}
		
		/**
		 * Method that returns the intial connection value.
		 * @return initialConnection
		 */
		public int getInitial() {
			populate();
			return initialConnection;
		}

		/**
		 * Method that returns the max connection value.
		 * @return maxConnection
		 */
		public int getMax() {
			populate();
			return maxConnection;
		}

		/**
		 * Method that returns used connection value.
		 * @return usedConnection
		 */
		public int getUsed() {
			populate();
			return usedConnection;
		}

		/**
		 * Method that returns free connection value.
		 * @return freeConnection
		 */
		public int getFree() {
			populate();
			return freeConnection;
		}

		/**
		 * Method that returns total connection value.
		 * @return totalConnection
		 */
		public int getTotal() {
			populate();
			return totalConnection;
		}

		/**
		 * Method that returns connection waiting to be closed.
		 * @return waitingToCloseCount
		 */
		public int getConnectionsWaitingToBeClosed() {
			populate();
			return waitingToCloseCount;
		}

		/**
		 * Method that populates the attributes for the Connection Pool parameters.
		 */
		
		public void populate() {
			
			
			// Before initialization the getters return the last values (initially 0), and
			// firstTime stays true.
			if(EgInit.done == false || EgMgrInit.done == false)
				return;
			
			long currTime = new EgDateInfo().egetUTCDate(false);
			long timediff = currTime - previousTime;
			
			/* Refresh the attribute values at most once every 5 seconds */
			if(firstTime || timediff > 5000) {
				firstTime = false;
				
					// Every pool writes the same fields, so with several pools the attributes
					// describe whichever pool the Hashtable enumerates last. Hashtable order is
					// not defined.
					Hashtable conPool=EgDbServlet.poolMgr.getDetails();
					
					if(!isNullOrEmpty(conPool)){
						Enumeration enumeration=conPool.keys();
						String dbName=null;
						if(!isNull(enumeration)){
							while(enumeration.hasMoreElements()) {
								dbName=(String)enumeration.nextElement();
								if(!isNullOrEmpty(dbName)){
									ConnectionPool conpool=(ConnectionPool)conPool.get(dbName);
									if(!isNull(conpool)){
										String database="Connection Pool";
										ArrayList<String> description = new ArrayList<String>();
										// The indexes read here are: 0 timeout in ms, 1 initial, 2
										// max, 3 used, 4 free. The timeout uses integer division,
										// so 30500 gives 30. Only a timeout failure is ignored; an
										// exception at any other index leaves previousTime
										// unchanged, so the next call retries.
										ArrayList qlist=(ArrayList)conpool.getConnectionDetails();
										try{
											connectionTimeout=((Integer)qlist.get(0)).intValue()/1000;
										}catch(Exception ex){}
										initialConnection=((Integer)qlist.get(1)).intValue();
										maxConnection=((Integer)qlist.get(2)).intValue();
										usedConnection=((Integer)qlist.get(3)).intValue();
										freeConnection=((Integer)qlist.get(4)).intValue();
										
									}
								}
							}
						}
						// This runs only when pool details exist, so otherwise the previous total
						// is kept.
						totalConnection = usedConnection + freeConnection;
					}
			
					//Get the number of Threads waiting to be closed
				waitingToCloseCount = CleanupThread.threadCount;
				previousTime = currTime;
			}
		}
	}
