/*
 * Holds one process-wide set of named ConnectionPool objects built from EgDbInfo("manager")
 * settings. The first getInstance loads the JDBC driver classes named in the config, then creates
 * one pool per ".url" key. The static role flags choose which config suffix sets pool sizes and
 * timeouts. Each getConnection variant looks up a pool by name, delegates, turns autocommit back
 * on, and returns null on an unknown name or any error. getInstance counts clients, and release
 * only tears down pools and drivers when the count drops back to zero.
 */
package solmeRo;

import com.eg.EgDbInfo;
import com.eg.EgServicesInfo;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is a Singleton that provides access to one or more named
 * connection pools.
 */

public class PoolManager 
{

  // The single instance
  private static PoolManager instance;
  /**
   * Reference count: raised by each getInstance and lowered by each release.
   */
  private static int clients = 0;

  /**
   * Drivers in the order they were loaded. The same Vector is passed to every pool and is used to
   * deregister drivers in release.
   */
  public Vector drivers = new Vector();
  private HashMap pools = new HashMap();
  private EgServicesInfo es = new EgServicesInfo("manager");
  /**
   * Role flags, checked in this order in createPools, where the first true one wins. Because
   * isMainManager defaults to true, another role only applies if it is set to false. All flags
   * must be set before the first getInstance, since pools are built only once.
   */
  public static boolean isMainManager = true;
  public static boolean isThresholdManager = false;
  public static boolean isTrendManager = false;
  public static boolean isMailManager = false;
  public static boolean isConfigMailManager = false;
  public static boolean isReportsManager = false;

  /**
   * Returns the single instance, creating one if it's the
   * first time this method is called.
   *
   * @return PoolManager The single instance.
   */
  public static synchronized PoolManager getInstance() 
  {
    // The method is synchronized, so concurrent first calls still create a single instance.
    if (instance == null) {
      instance = new PoolManager();
    }
    clients++;
    return instance;
  }

  /**
   * A private constructor since this is a Singleton
   */
  private PoolManager() 
  {
    init();
  }

  /**
   * Loads properties and initializes the instance with its values.
   */
  private void init() 
  {
        // Sets a JVM-wide system property before any driver is loaded or any pool is created.
        System.setProperty("jsse.enableCBCProtection", "false");
        EgDbInfo ei = new EgDbInfo("manager");
        loadDrivers(ei.getDbDrivers());
        createPools(ei);
  }

  private void loadDrivers(String dbDrivers) 
  {
        // Driver class names are split on whitespace. A class that fails to load or instantiate is
        // printed and skipped, and the remaining ones still load.
        StringTokenizer st = new StringTokenizer(dbDrivers);
         
        while (st.hasMoreElements()) {
           String driverClassName = (st.nextToken()).trim();
           try
           {
            Driver driver = (Driver)
            Class.forName(driverClassName).newInstance();
            // Each driver is registered with DriverManager and also kept in drivers, so release
            // can deregister exactly these.
            DriverManager.registerDriver(driver);
            drivers.addElement(driver);
          } catch (Exception e)
           {
            e.printStackTrace();
           }
        }
  }

  private void createPools(EgDbInfo ei) 
  {
 	   String[] vars = ei.getDbVars(); 

       for (int i = 0; i < vars.length; i++) { 
          // Lines starting with "#" are skipped. Only keys ending in ".url" create a pool, named
          // by the text before the last dot. For example, "egdb.url" gives pool "egdb", whose
          // user, password, url and NTLMv2 settings are then looked up by that name.
          if (vars[i].startsWith("#")) continue; 
          String key = new String(vars[i].trim());
          if (key.endsWith(".url")) {
            String dbName = key.substring(0, key.lastIndexOf("."));
            String user = ei.getUserForDb(dbName);
            String password = ei.getPasswdForDb(dbName);
            String url = ei.getUrlForDb(dbName);
            String ntlmV2 = ei.getNtlmV2ForDb(dbName);
            int maxConn = 0;
            int initConn = 0;
            int loginTimeOut = 0;
            int connTimeOut  = 0;
            int shortConnTimeOut = 0;
            int longConnTimeOut = 0;
            
            try 
            {
            	// The login timeout always comes from the base key. The other values come from the
            	// role-specific key, such as dbName + ".threshMgr".
            	loginTimeOut = Integer.valueOf(ei.getLogintimeoutForDb(dbName));
            	
                if(isMainManager)
                {
                	maxConn = Integer.valueOf(ei.getMaxconnsForDb(dbName));//default max conn for the main manager
                	initConn = Integer.valueOf(ei.getInitconnsForDb(dbName));
                	connTimeOut  = Integer.valueOf(ei.getConntimeoutForDb(dbName));
                	shortConnTimeOut = Integer.valueOf(ei.getShortConntimeoutForDb(dbName));
                	longConnTimeOut = Integer.valueOf(ei.getLongConntimeoutForDb(dbName));
                }
                else if(isThresholdManager)
                {
                    int dbMaxConn = Integer.valueOf(ei.getMaxconnsForDb(dbName+".threshMgr"));

                    //allow at least one DB connection per threshold manager thread, plus one more
                    maxConn = (int)es.getThresholdMgrThreads() + 1;
                    if(dbMaxConn > maxConn)//the configured value wins if it is larger
                        maxConn = dbMaxConn;
                    initConn = Integer.valueOf(ei.getInitconnsForDb(dbName+".threshMgr"));
                    connTimeOut  = Integer.valueOf(ei.getConntimeoutForDb(dbName+".threshMgr"));
                    shortConnTimeOut = Integer.valueOf(ei.getShortConntimeoutForDb(dbName+".threshMgr"));
                    longConnTimeOut = Integer.valueOf(ei.getLongConntimeoutForDb(dbName+".threshMgr"));
                }
                else if(isTrendManager)
                {
                    int dbMaxConn = Integer.valueOf(ei.getMaxconnsForDb(dbName+".trendMgr"));

                    //allow at least one DB connection per trend manager thread, plus one more
                    maxConn = (int)es.getTrendMgrThreads() + 1;
                    if(dbMaxConn > maxConn)//the configured value wins if it is larger
                    	maxConn = dbMaxConn;
                    initConn = Integer.valueOf(ei.getInitconnsForDb(dbName+".trendMgr"));
                    connTimeOut  = Integer.valueOf(ei.getConntimeoutForDb(dbName+".trendMgr"));
                    shortConnTimeOut = Integer.valueOf(ei.getShortConntimeoutForDb(dbName+".trendMgr"));
                    longConnTimeOut = Integer.valueOf(ei.getLongConntimeoutForDb(dbName+".trendMgr"));
                }
                else if(isMailManager)
                {
                	maxConn = Integer.valueOf(ei.getMaxconnsForDb(dbName+".mailMgr"));
                	initConn = Integer.valueOf(ei.getInitconnsForDb(dbName+".mailMgr"));
                	connTimeOut  = Integer.valueOf(ei.getConntimeoutForDb(dbName+".mailMgr"));
                	shortConnTimeOut = Integer.valueOf(ei.getShortConntimeoutForDb(dbName+".mailMgr"));
                	longConnTimeOut = Integer.valueOf(ei.getLongConntimeoutForDb(dbName+".mailMgr"));
                }
                else if(isConfigMailManager)
                {
                	maxConn = Integer.valueOf(ei.getMaxconnsForDb(dbName+".configMailMgr"));
                	initConn = Integer.valueOf(ei.getInitconnsForDb(dbName+".configMailMgr"));
                	connTimeOut  = Integer.valueOf(ei.getConntimeoutForDb(dbName+".configMailMgr"));
                	shortConnTimeOut = Integer.valueOf(ei.getShortConntimeoutForDb(dbName+".configMailMgr"));
                	longConnTimeOut = Integer.valueOf(ei.getLongConntimeoutForDb(dbName+".configMailMgr"));
                }
                else if(isReportsManager)
                {
                	maxConn = Integer.valueOf(ei.getMaxconnsForDb(dbName+".reportsMgr"));
                	initConn = Integer.valueOf(ei.getInitconnsForDb(dbName+".reportsMgr"));
                	connTimeOut  = Integer.valueOf(ei.getConntimeoutForDb(dbName+".reportsMgr"));
                	shortConnTimeOut = Integer.valueOf(ei.getShortConntimeoutForDb(dbName+".reportsMgr"));
                	longConnTimeOut = Integer.valueOf(ei.getLongConntimeoutForDb(dbName+".reportsMgr"));
                }
            } 
            catch (NumberFormatException nfe) 
            {
               System.out.println("invalid numeric value");
            }
            // A second ".url" key with the same dbName replaces the earlier pool in the map.
            ConnectionPool pool = new ConnectionPool(dbName,url,user,password,maxConn,initConn,loginTimeOut,connTimeOut,shortConnTimeOut,longConnTimeOut,drivers, ntlmV2);
            pools.put(dbName,pool);
          }
        }
  }
  
  /**
   * Returns a connection to the named pool.
   *
   * @param name The name of the pool
   * @return Connection The connection or null
   */
  public Connection getConnection(String name) 
  {
   // Passes 0 for pingEnabled.
   return getConnection(name,0);
  }
  
  public Connection getConnection(String name,int pingEnabled) 
  {
    Connection con = null;
    // An unknown pool name returns null without logging.
    ConnectionPool pool = (ConnectionPool) pools.get(name);
    if (pool != null)
     {
      try
       {
        con = pool.getConnection(pingEnabled);
        try
        {
     	   // Autocommit is restored on every hand-out, so a caller's earlier setAutoCommit(false)
     	   // does not carry over. If the pool returned null, the resulting exception is swallowed
     	   // here and null is returned.
     	   if (!con.getAutoCommit()) con.setAutoCommit(true); 
        }
        catch (Exception e) 
        {;}
       }
      catch (Exception e) 
      {
        // Failures are only logged. Callers get null and must check for it.
        System.err.println( "Error getting connection from " + name);
      }
    }
    return con;
  }
  
  public Connection getConnection(String name, boolean newConnection) 
  {
    return getConnection(name,newConnection,0);
  }
  
  public Connection getConnection(String name, boolean newConnection,int pingEnabled) 
  {
    Connection con = null;
    ConnectionPool pool = (ConnectionPool) pools.get(name);
    
    if (pool != null) 
    {
	  try
      {
        // The newConnection flag is passed through to the pool unchanged.
        con = pool.getConnection(newConnection,pingEnabled);
        try
        {
     	   if (!con.getAutoCommit()) con.setAutoCommit(true); 
        }
        catch (Exception e) 
        {;}
      }
      catch (Exception e) 
      {
        System.err.println( "Error getting connection from " + name);
      }
    }
    return con;
  }

  public Connection getShortConnection(String name, boolean newConnection) 
  {
    return getShortConnection(name,newConnection,0);
  }
  
  public Connection getShortConnection(String name, boolean newConnection,int pingEnabled) 
  {
    Connection con = null;
    ConnectionPool pool = (ConnectionPool) pools.get(name);
    
    if (pool != null) 
    {
	  try
      {
        // Same lookup, autocommit reset and null-on-error handling as getConnection, but the
        // pool's short-connection path is used.
        con = pool.getShortConnection(newConnection,pingEnabled);
        try
        {
     	   if (!con.getAutoCommit()) con.setAutoCommit(true); 
        }
        catch (Exception e) 
        {;}
      }
      catch (Exception e) 
      {
        System.err.println( "Error getting connection from " + name);
      }
    }
    return con;
  }

  public Connection getLongConnection(String name, boolean newConnection) 
  {
    return getLongConnection(name,newConnection,0);
  }
  
  public Connection getLongConnection(String name, boolean newConnection,int pingEnabled) 
  {
    Connection con = null;
    ConnectionPool pool = (ConnectionPool) pools.get(name);
    
    if (pool != null) 
    {
	  try
      {
        // Same handling as above, using the pool's long-connection path.
        con = pool.getLongConnection(newConnection,pingEnabled);
        try
        {
     	   if (!con.getAutoCommit()) con.setAutoCommit(true); 
        }
        catch (Exception e) 
        {;}
      }
      catch (Exception e) 
      {
        System.err.println( "Error getting connection from " + name);
      }
    }
    return con;
  }
  
  public void freeConnection(String name, Connection con) 
  {
    // For an unknown name the connection is not returned to any pool and is left untouched.
    ConnectionPool pool = (ConnectionPool) pools.get(name);
    if (pool != null) 
    {
      pool.freeConnection(con);
      
    }
  }
  
  public Connection changeConnection(String name,Connection con,boolean addToUsedList)
  {
	 ConnectionPool pool = (ConnectionPool) pools.get(name);
	 if (pool != null) 
     {
		 try
		 {
			 // Any exception from the pool, or an unknown pool name, becomes a null result.
			 return pool.changeConnection(con,addToUsedList);
		 }
		 catch(Exception e)
		 {
			 return null;
		 }
    }
	  return null;
  }

  public Connection changeConnection(String name,Connection con)
  {
	 ConnectionPool pool = (ConnectionPool) pools.get(name);
	 if (pool != null) 
     {
		 try
		 {
			 // Same as the overload above, without the addToUsedList flag.
			 return pool.changeConnection(con);
		 }
		 catch(Exception e)
		 {
			 return null;
		 }
    }
	  return null;
  }

  /**
   * Closes all open connections and deregisters all drivers.
   */
  public synchronized void release() 
  {
    // Wait until called by the last client
    if (--clients != 0) return; 
    
    // Clear ALL the pools
    Iterator i=pools.entrySet().iterator();
    // Runs only for the last client. Every pool is released first, then the drivers are
    // deregistered. The instance and its map remain, so a later getInstance returns this same
    // object.
    Map.Entry entry;
    while(i.hasNext()){
       entry=(Map.Entry)i.next();
       ((ConnectionPool) entry.getValue()).release();
    }

    // Finally, deregister the JDBC drivers
    Enumeration ea = drivers.elements();
   
    while (ea.hasMoreElements()) 
    {
        Driver driver = (Driver) ea.nextElement();
        try {
          // A deregistration failure is printed and the loop moves on to the next driver.
          DriverManager.deregisterDriver(driver);
        } 
        catch (SQLException e) 
        {
          System.out.println("couldn't deregister");
        }
    }
  }

  public void reinit() 
  {
  }

  //Returns a Hashtable, which gives the details of the Pool
  public Hashtable getDetails()
  {
	  // Returns a new Hashtable holding the same ConnectionPool objects. Changing the table does
	  // not alter the pools map, but the pools inside are shared.
	  Hashtable h=new Hashtable();
	  h.putAll(pools);
	  return h;
  }
}
