/*
 * Runs a daemon thread that, once an hour, swaps out the idle connections held in the shared
 * static state of ConnectionPool. Each pass after the first takes the ConnectionPool.syncString
 * lock and removes every connection from freeConnections. It hands that batch, along with both
 * connection tables, to a CleanupThread. It then opens new connections through the first
 * registered driver until the free count reaches initConn or the free and used total reaches
 * maxConn. Creating an instance starts the thread, and it loops until EgConfigInfo.todie is set.
 */
package solmeRo;

import com.eg.CleanupThread;
import com.eg.EgConfigInfo;
import com.eg.EgDbInfo;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

public class EgSmConnectionPoolRefreshThread extends Thread {

    /**
     * One hour in milliseconds (msecPerMin times 60), used as the pause between passes.
     */
    public long sleepTime = EgConfigInfo.msecPerMin * 60L;
    /**
     * Cleared after the first sleep, so the first refresh happens one full sleepTime after the
     * thread starts.
     */
    public boolean isFirstTime = true; 
    /**
     * The constructor starts the thread itself. Because it is a daemon thread, it does not keep
     * the JVM alive on shutdown.
     */
    public EgSmConnectionPoolRefreshThread() {
        this.setName("EgSmConnectionPoolRefreshThread");
        this.setDaemon(true);
        start();
    }

    public void run() { 
        // todie is only checked after each sleep, so stopping can take up to one whole sleepTime.
        while (!EgConfigInfo.todie) { 
            if (!isFirstTime) {   // the first time thru, sleep and do nothing
                try {
                    // synchronize w/ acquire's; hand all free connections over to a CleanupThread,
                    // then top the free list back up to initConn without exceeding maxConn.
                    synchronized (ConnectionPool.syncString) { // wait until others are done
                        try {
                            // The keys of freeConnections are the connections themselves (each
                            // value is a Boolean). They are gathered into a list and removed from
                            // the table, so the whole batch goes to the CleanupThread at once.
                            Enumeration freeConn = ConnectionPool.freeConnections.keys();
                            int nFree = ConnectionPool.freeConnections.size();
                            ArrayList aFreeConns = new ArrayList();
                            while (freeConn.hasMoreElements()) {
                                Connection theClosed = (Connection)freeConn.nextElement();
                                if (theClosed == null) continue;
                                aFreeConns.add(theClosed);
                                ConnectionPool.freeConnections.remove(theClosed);
                            }
                            // The CleanupThread gets the removed batch plus both live tables. The
                            // sizes below are read after this call, so anything already back in
                            // freeConnections counts toward the targets.
                            new CleanupThread(aFreeConns, ConnectionPool.usedConnections, ConnectionPool.freeConnections);
                            // if CleanupThread put some more free connections on that queue, then that's probably ok
                            int usedConns = ConnectionPool.usedConnections.size();  
                            int freeConns = ConnectionPool.freeConnections.size();  
                            // Top-up example: initConn 5, maxConn 10, 7 used and 0 free. The loop
                            // adds 3 connections (free 3, total 10) and stops at maxConn before
                            // free reaches initConn.
                            while (freeConns < ConnectionPool.initConn &&  
                                   freeConns + usedConns < ConnectionPool.maxConn) {
                                try {
                                    Connection myConnection = newConnection(); 
                                    // newConnection returns null if connecting failed
                                    if (myConnection != null) { 
                                        ConnectionPool.freeConnections.put(myConnection, new Boolean(true));
                                        freeConns++;
                                    } else {
                                        // A failed connect ends the top-up for this pass. The next
                                        // attempt comes after the next sleep.
                                        break;  // break out of the while loop
                                    }
                                } catch (Exception e) {
                                    break; 
                                } 
                            }

                        } catch (Exception e) { 
                            // Thread doesn't need to stop until test is over. Let it die when the app dies.
                        } 
                    } // synch
                } catch (Exception ee) {
                    // Thread doesn't need to stop until test is over. Let it die when the app dies.
                }
            } //  if(!First)

            // sleep for the period 
            suspendForPeriod(sleepTime);
            isFirstTime = false; 

        } // while 
    }
    
    /**
     * An interrupt only cuts the current sleep short. The exception is swallowed and the outer
     * loop carries on.
     */
    private static void suspendForPeriod(long nMilliseconds)
    {
	  try { Thread.sleep(nMilliseconds); }
	  catch (InterruptedException ex) { }
    }
	   


    /**
     * Builds one connection with the first driver in ConnectionPool.drivers. With no user it sends
     * empty Properties. With a domain other than "none" it sends user, password and domain, plus
     * useNTLMv2 when that is exactly "true". Otherwise it sends user and password. It returns null
     * when no driver is loaded, when connecting throws, or when the health check fails.
     */
    private Connection newConnection() throws SQLException {
	   Connection conn = null;

           if(ConnectionPool.drivers != null && ConnectionPool.drivers.size() > 0)
           {
		    Driver jdbcDriver =(Driver)ConnectionPool.drivers.get(0);
		    if (ConnectionPool.user == null || ConnectionPool.user.length() == 0) 
		    {
			    try 
                 {
	                conn = jdbcDriver.connect(ConnectionPool.url, new Properties());
                 }
			catch (Exception e) { 
                    // The only side effect of a failed connect is updating
                    // ConnectionPool.prevTime, and at most once per minute (60000 ms).
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - ConnectionPool.prevTime >= 1000*60) { 
                        ConnectionPool.prevTime = currentTime;
                    } 
                    return null; 
                }
              }
		    else
            {
                if(ConnectionPool.domain != null && ConnectionPool.domain.length() != 0 && !ConnectionPool.domain.equalsIgnoreCase("none"))
                {
                         try
                        {
                            Properties properties = new Properties();
                            properties.put("user", ConnectionPool.user);
                            properties.put("password",ConnectionPool.passWord);
                            properties.put("domain",ConnectionPool.domain);
                            if(ConnectionPool.ntlmV2 != null && ConnectionPool.ntlmV2.equals("true"))
                             {
    					      properties.put("useNTLMv2",ConnectionPool.ntlmV2);
						    }
                            conn = jdbcDriver.connect(ConnectionPool.url, properties);
                           } 
                        catch (Exception e)
                          { 
                              long currentTime = System.currentTimeMillis();
                                if (currentTime - ConnectionPool.prevTime >= 1000*60) 
                                { 
                                    ConnectionPool.prevTime = currentTime;
                                } 
                             return null; 
                          }
                }
                else
                {
                     try
                       {
                           Properties properties = new Properties();
                           properties.put("user", ConnectionPool.user);
                           properties.put("password",ConnectionPool.passWord);
                           conn = jdbcDriver.connect(ConnectionPool.url,properties );
                       }
                     catch (Exception e)
                       { 
                              long currentTime = System.currentTimeMillis();
                                if (currentTime - ConnectionPool.prevTime >= 1000*60) 
                                { 
                                    ConnectionPool.prevTime = currentTime;
                                } 
			            return null; 
                        }
                 }
            } 
            
            // The probe in isConnectionOk rejects closed or unusable connections. A rejected
            // connection is closed before null is returned, so it does not stay open.
            if(!isConnectionOk(conn))
	        {
		        if(conn != null)
                {
			        try{ 
                             conn.close();
                         }
                    catch(Exception e){} 
		        
                }
		          return null;
		    }

	        // Non-Oracle-adapter connections are set to read-uncommitted isolation. An
	        // SQLException here propagates to the caller, which ends the top-up loop.
	        if (conn != null && !EgDbInfo.isOraAdapter) 
                {
			conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
                }
			  // With double-byte support on, the wrapped EgConnection, not the raw driver
			  // connection, is what goes into the free table.
			  if(!EgDbInfo.isOraAdapter && EgDbInfo.doubleByteEnabled)  conn = new EgConnection(conn);
        }
	    return conn;
        }

        /**
         * Opens and closes a statement as a cheap liveness test. Any SQLException, including from
         * isClosed, yields false after closing the statement if one was created.
         */
        private boolean isConnectionOk(Connection myConnection)
        {
             Statement stmt = null;
            try
            {
               if(myConnection.isClosed())
               return false;
              stmt = myConnection.createStatement();
              stmt.close();
              stmt = null;
                return true;
            }
            catch(SQLException e)
            {
                 if(stmt != null)
                    try
                    {
                       stmt.close();
                       stmt = null;
                    }
                    catch(SQLException _ex) { }
                return false;
            }
        }

}
