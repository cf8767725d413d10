package ixriDex;

import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;
import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class EgObjectPool
{


 private boolean debug = false;

 private String name = new String("zenrero");

 String dbType;


  /**
   * These four fields are static, so each new pool's constructor overwrites the limits and
   * timeouts for every pool instance.
   */
  private static int maxConn;

 private static int timeOut;

 private static int initConn;

 private static int connTimeOut;

  /**
  * free Objects Vector 
  */
 public Vector freeObjects = new Vector(1000);


 /**
  * Each value is an ArrayList of [class name, stack trace text, Long time taken in ms]; a time of
  * -1 marks a monitored object that cleanup never times out.
  */
 public ConcurrentHashMap usedObjects = new ConcurrentHashMap();

 private long lastCleanupTime = 0;

  public long lastLogToErrorFileCallTime = System.currentTimeMillis();

  /**
  * identifier of the pool
  */
 private long id = -1;

 private static long cleanupPeriod = 150000;

 private static long sCleanupPeriod = 150000;

 private static long realcleanupPeriod =  sCleanupPeriod; 

 private static long lCleanupPeriod = 360000;


 /**
  * The new String gives a lock object distinct from the interned "" literal, so only code that
  * names syncString shares this lock; all pools use it to serialize cleanup and release.
  */
 public static String syncString = new String("");

 public static String syncString2 = new String("");

  private long prevTime = 0;

  private String getClassName()
  {
 return(getClassName((new Throwable()).getStackTrace()));
  }

  private String getClassName(StackTraceElement[] ste)
  {
 String returnString = "-";

 for(int i = ste.length-1; i >= 0 ; i--) {
      returnString = ste[i].getClassName();
   if (returnString.toString().indexOf("ixriDex") > -1)
     {
       // The scan runs from the outermost frame inward, so the first match is the outermost pool
       // frame, and the next entry is the class that called into the pool.
       returnString = ste[i+1].getClassName();
    break;
     }
  }

 return (returnString);
  }

  private String getStackTrace()
  {
    return(getStackTrace((new Throwable()).getStackTrace()));
  }

  private String getStackTrace(StackTraceElement[] ste)
  {
 String returnString = "";
 for(int i = 0; i < ste.length ; i++) {
      if (i!= 0)
 {
   returnString = (returnString + "; " + ste[i].toString());
 }
      else
 returnString = (ste[i].toString());      
  }

 return (returnString);
  }


 /**
  * Creates new EgObjectPool
  *
  * @param   implName name of the class whose instances are pooled
  * @param   max abs number of max Objects (0 -> no limit)
  * @param   init initial number of objects (<= 0 -> no prealloc)
  * @param   ptimeOut number of seconds getObject() should wait for getting
  *              SUCCESS
  * @param   pConnTimeOut number of seconds after which a used object is timed out
  * @param   pdbType prefix of the adapter class for the database type
  */
 public EgObjectPool(String implName, int max, int init, int ptimeOut, int pConnTimeOut, String pdbType)
 {
   name = implName;
   maxConn = max;
   initConn = init;
   // Stored in milliseconds; 3 seconds gives 3000, and zero or negative falls back to 5000.
   timeOut = (ptimeOut > 0) ? (ptimeOut * 1000) : 5000;
   id = System.currentTimeMillis();
   // Zero or negative falls back to 120000 ms, two minutes.
   connTimeOut = (pConnTimeOut > 0) ? (pConnTimeOut * 1000) : 120000;
   cleanupPeriod = EgConfigInfo.msecPerMin * 2;
   dbType = pdbType;
   initPool(init);
 }


  private void initPool(int size)
  {
    for (int i = 0; i < size; i++)
   {
     try
     {
     Object obj = newObject();
     if (obj != null)
       freeObjects.addElement(obj);
     }
     catch (SQLException e)
     {
       // objects that cannot be created are skipped
     }
   }
 }


  /**
  * Return the  object from object pool or a new object if none left.
  * getObject() can be called recursively, so getPooledObject() is 
  * not allowed to call getObject().
  *
  */
  public Object getObject()
       throws SQLException
    {
        Object obj = null;
    int tryGetObject = 0;
      // Makes up to three attempts; timeouts and other exceptions are swallowed, so callers get
      // null rather than an exception after the third failure.
      while (tryGetObject < 3)
      {
        try
        {
               obj = getObject(timeOut);
        }
        catch (Exception e)
        {
       }
       if (obj != null)
   {
    return obj;
     }
 tryGetObject ++;
   }
      callLogToErrorFile("ERROR","EgObjectPool","Failed to get object - free objects " + freeObjects.size() + " used objects " + usedObjects.size());
 return obj;
   }

 public void callLogToErrorFile(String prority, String module, String msg)
 {
   // Writes at most one message per 120000 ms; messages inside that window are dropped.
   if ((System.currentTimeMillis() - lastLogToErrorFileCallTime) > (60 * 2 * 1000))
   {
    lastLogToErrorFileCallTime = System.currentTimeMillis();
        logToErrorFile(prority,module,msg);
    lastLogToErrorFileCallTime = System.currentTimeMillis();
    if (usedObjects.size() >= 100)
  checkUsedConnectionsStack();
    lastLogToErrorFileCallTime = System.currentTimeMillis();
   }
 }

  public void checkUsedConnectionsStack()
  {
    Enumeration oEnum = usedObjects.keys();
    Object obj = null;

    ArrayList stackTrace = null;

    int count = 0;
    while(oEnum.hasMoreElements())
    {
  obj = oEnum.nextElement();
  stackTrace = (ArrayList) usedObjects.get(obj);
  if ((stackTrace != null) && (stackTrace.size() >= 3))
  {
    Long longObj = (Long)stackTrace.get(2);

    // Only monitored objects, marked with -1 by getObject(boolean), are counted and reported here.
    if ((longObj != null) && (longObj < 0))
    {
           count++;

      String strName  =  (String) stackTrace.get(0);
      String strStackTrace = (String) stackTrace.get(1);

      strName = strName + " " + strStackTrace;

      callLogToErrorFile("WARN", "ConnectionPoolLog", "used Objects by   " + strName + " count " + count);
    }
  }
    }
  }



    /**
     * Static and synchronized, so appends from all pools to the manager error file do not
     * interleave.
     */
    public static synchronized void logToErrorFile(String prority, String module, String msg)
    {
       EgDateInfo dateObj = new  EgDateInfo();

       EgConfigInfo configObj = new EgConfigInfo("manager");

       String timeStamp = dateObj.egetDate(false);

       PrintWriter ofile;
       try
       {
 ofile = new PrintWriter(new FileWriter(EgConfigInfo.egMgrErrorFile, true));
       }
       catch (Exception e)
       {
 System.err.println("Cannot open log file ");
 return;
       }

       ofile.println(new String(timeStamp + " " + prority + " " + module + " " + msg));
       ofile.close();
    }

 
  /**
  * Like getObject(), but if useMonitor is set the returned object
  * is marked so that the cleanup never times it out.
  */
  public Object getObject(boolean useMonitor)
       throws SQLException
    {
      Object obj = getObject();
      if ((obj != null) && (useMonitor))
      {
            ArrayList stackTraceArray = (ArrayList) usedObjects.get(obj);

       if (stackTraceArray != null && stackTraceArray.size() >= 3)
       {
   try
   {
    // Index 2 holds the time taken; -1 fails the timeTaken >= 0 test in cleanupConns, so this
    // object is never timed out.
    stackTraceArray.set(2,new Long(-1));
   }
   catch (Exception e)
   {

   }
       }
       else
       {
    callLogToErrorFile("ERROR","EgObjectPool - " + name,"Could not find connection " + obj + " in usedObjects " + usedObjects);
       }
      }
      return(obj);
    }


    private void cleanupConns()
  {
    String objName = "";

 ArrayList objStackTraceArray = new ArrayList();

 long now;

    ArrayList stackTraceArray = null;

    Object obj = null;

 now = System.currentTimeMillis();

    if (debug)
      {
         System.out.println("IN CLEANUP!!! " + now);
         System.out.println("Free Objects " + freeObjects.size() +  " Used Objects " + usedObjects.size());
      }

    Enumeration oEnum = usedObjects.keys();
    while(oEnum.hasMoreElements())
    {
 obj = oEnum.nextElement();

 stackTraceArray = (ArrayList) usedObjects.get(obj);
 if (stackTraceArray != null && stackTraceArray.size() >= 3)
 {
   Long longObj = (Long) stackTraceArray.get(2);
   if (longObj != null)
   {
    long timeTaken = longObj;
   if (timeTaken >= 0)
   {
   // For example, with a time taken of t and connTimeOut 120000, a cleanup at t + 130000 drops the
   // entry. The object is not put back in freeObjects.
   if ((now - timeTaken) > connTimeOut)
   {
    objName = (String) stackTraceArray.get(0);
       objName = objName + " " + (String) stackTraceArray.get(1);
    callLogToErrorFile("WARN", "EgObjectPool", "Timing out used Object for stack  " + objName);
    objStackTraceArray.add(obj);
   }
   }
   }
 }
    }

 int size = objStackTraceArray.size();
 Object obj2 = null;

 for(int i=0; i < size; i++)
 {
   obj2 = objStackTraceArray.get(i);
   usedObjects.remove(obj2);
 }

 // With fewer than 50 objects in use, the free list is trimmed from the front down to initConn.
 // For example, 8 free with initConn 5 removes 3.
 if (usedObjects.size() < 50)
 {
  int diff = freeObjects.size() - initConn;
  if (diff > 0)
  { 
    for(int i=0; i < diff; i++)
  {
    obj = freeObjects.remove(0);
    if (obj != null)
       objStackTraceArray.add(obj);
  }
 }
 }
 
 int usedConnSize = usedObjects.size();
 int freeConnSize = freeObjects.size();

 // Refills the free list up to initConn while keeping used plus free below maxConn. For example,
 // with maxConn 10, 8 used and 1 free, one object is created, then 8 + 2 >= 10 stops the loop.
 for(int i=freeConnSize; i < initConn; i++)
 {
     if (usedConnSize + i >= maxConn)
           break;
     
     try
     {
        obj = newObject();
        if (obj != null)
        {
         freeObjects.addElement(obj);
    }
    else
    {
            break;
   }
     }
     catch(Exception e)
     {
         break;
     }
 }

    if (debug)
         System.out.println("AFTER CLEANUP " + freeObjects.size());
  }

   /**
     * Gets an object from the pool, waiting if necessary
     * for an available pooled Objects
     */

    private Object getObject(long timeout)
 throws SQLException
    {
 Object obj = null;
 long remaining = timeout;
 long start;

    // The unlocked check skips the lock on most calls. The recheck inside the lock lets only one
    // thread run cleanup per period.
    if ((System.currentTimeMillis() - lastCleanupTime) > realcleanupPeriod)
     {
     synchronized(syncString)
       {
         long now = System.currentTimeMillis();
         if ((now - lastCleanupTime) > realcleanupPeriod)
   {
             lastCleanupTime = now;
             cleanupConns();

         // With 50 or more objects in use, cleanup runs every 360000 ms instead of 150000.
         if (usedObjects.size() >= 50)
        realcleanupPeriod = lCleanupPeriod;
    else
        realcleanupPeriod = sCleanupPeriod;

             // Restarting the clock after cleanup measures the next period from when this cleanup
             // finished.
             lastCleanupTime = System.currentTimeMillis();
         }
       }
     }

 // Retry loop
 remaining = timeout / 5;
 // The first sleep is a fifth of the timeout, and later sleeps use what remains. With 5000 ms, the
 // pool sleeps 1000, then about 4000, then throws.
 start = System.currentTimeMillis();
 while ( !isObjectOk(obj = getPooledObject()) )
 {
   if (remaining <= 0)
     {
    throw new SQLException("getObject() timed out");
  }
        try
         {
         System.out.println("Waiting for pooled object ...");
         Thread.currentThread().sleep(remaining);
         }
        catch(InterruptedException e) { }

 // This uses the static timeOut, which matches the argument passed by getObject().
 remaining = timeOut - (System.currentTimeMillis() - start);
   }

 return obj;
    }


    private boolean isObjectOk(Object obj)
   {
     if (obj != null)
     return(true);
     else
     return(false);
   }

 
  /**
  * Get an object from object pool
     * @return Object from object pool or a new object, or null
  */
    private Object getPooledObject()
  throws SQLException
 {
     Object obj = null;

 // Return the next available Object
  ArrayList strackTraceArray = new ArrayList();

  String classStrName = "-";
  String objStackTrace = "-";

  // When stack traces are on, the caller's class and full trace are recorded. Otherwise the fixed
  // placeholders make freeObject's caller check compare equal.
  if (EgDbInfo.connStackTraceReq)
  {
    StackTraceElement[] ste = (new Throwable()).getStackTrace();
    classStrName = getClassName(ste);
    if (classStrName == null)
  classStrName = "-";
    objStackTrace = getStackTrace(ste);
     strackTraceArray.add(classStrName);
    strackTraceArray.add(objStackTrace);
  }
  else
  {
    strackTraceArray.add("EgObjectPool");
    strackTraceArray.add("-");
  }

 strackTraceArray.add(new Long(System.currentTimeMillis()));

     if (freeObjects.size() > 0)
     {
 try
 {
          // Free objects are handed out from the front of the list.
          obj = freeObjects.remove(0);
          }
          catch (Exception ex)
          {
            obj = null;
          }
   }

 if(debug)
   System.out.println("Free " + freeObjects.size() +  " Used " + usedObjects.size());

 if (obj != null)
 {
         usedObjects.put(obj,strackTraceArray);

         return(obj);
     }

 // No objects found

 // Create a new connection

 if ((maxConn==0) || (usedObjects.size() < maxConn))
 {
        if (debug)
     System.out.println("getting New connection!");
     obj = newObject();
       if (obj != null)
      {
    usedObjects.put(obj,strackTraceArray);
   }
        if (debug)
     System.out.println("Free " + freeObjects.size() +  " Used " + usedObjects.size());
 }

 // Couldn't create a new connection for
 // some reason, return null

 if (obj == null)
 {
  System.out.println("Error in EgObjectPool: Free " + freeObjects.size() +  " Used " + usedObjects.size());
      callLogToErrorFile("WARN","EgObjectPool","Failed to get connection from Object Pool"  + " - Free " + freeObjects.size() + " Used " + usedObjects.size());
 }

    return (obj);
 }


  /**
     * Creates a new connection.
     * @return new connection instance
     */
  private Object newObject()
        throws SQLException
    {
  int retryCount = 0;
 Object obj = null;

     if (name.startsWith("EgDbAdapter"))
     {
 try
 {
     Object currentObj = null;
     String newName = "";
// The part of name after the 11-character "EgDbAdapter" prefix is appended to the chosen prefix;
// "EgDbAdapterX" loads zenrero.<dbType>X, or zenrero.EgSmAdapterX on a super manager. Load
// failures are printed and yield null.
if(EgInstallInfo.isSuperManager)
		newName = "EgSmAdapter" + name.substring(11);
		else
		newName = dbType + name.substring(11);

  obj =(Object)Class.forName("zenrero." + newName).newInstance();
 }
 catch(Exception cnfe)
 {
   System.out.println("error1 " + cnfe);
 }
     }
     else
     {
 try
 {
     obj =(Object)Class.forName(name).newInstance();
 }
 catch(Exception cnfe)
 {
   System.out.println("error2 " + cnfe);
 }
     }

     
 return obj;
  }


 /**
  * Returns the given object unchanged.
  *
  * @return the object passed in
  */
    public Object changeObject(Object currObj, boolean useMonitor)   
        throws SQLException
    {
    return(currObj);
    }

    public Object changeObject(Object currObj)
        throws SQLException

    {
    return(currObj);
    }


 /**
  * Put the object back in the pool of available object instances,
  * provided it was taken from the pool.
  */
 public void freeObject(Object obj)
 {
if (obj == null)
  return;

if (debug)
System.out.println("IN Free Object!");

int stat = 0;
long now = 0;
// period in effect when the object is freed
long currCleanupPeriod = realcleanupPeriod;

        ArrayList strTrackTraceArray = (ArrayList) usedObjects.remove(obj);
boolean removed = false;

String strName = "";
String strStackTrace = "";

  // Only objects found in usedObjects return to the free list; objects the pool never handed out,
  // or already timed out by cleanup, are ignored.
  if ((strTrackTraceArray != null) && (strTrackTraceArray.size() >= 3))
  {
   {
       removed = true;
       strName = (String) strTrackTraceArray.get(0);
       strStackTrace = (String) strTrackTraceArray.get(1);

  String currMethodName = "EgObjectPool";
  if (EgDbInfo.connStackTraceReq)
     currMethodName = getClassName();

       String currStackTrace = currMethodName + " " + strStackTrace;

   // Warns when the freeing class differs, ignoring case, from the class that took the object.
   if ((strName == null) || (currMethodName == null) || !(currMethodName.equalsIgnoreCase(strName)))
   {
      if (strName  == null || currMethodName == null)
      {
         callLogToErrorFile("WARN", "EgObjectPool", "Null found " + strName + " " + currMethodName);
      }
      else if ((strName.indexOf("EgStateManager") > -1) && (currMethodName.indexOf("EgErrorTableManager") > -1))
      {
       // no warning for objects taken by EgStateManager and freed by EgErrorTableManager
      }
      else
      {
       callLogToErrorFile("WARN", "EgObjectPool", "Conn got from class " + strName + " being freed by class " + currStackTrace);
      }
   }
 }
  }       

 if (removed)
 {
    // Keeps the free list free of duplicates.
    if ((obj != null) && (freeObjects.indexOf(obj) < 0))
    {
           freeObjects.addElement(obj);
    }

    if ((System.currentTimeMillis() - lastCleanupTime) > currCleanupPeriod)
    {
     synchronized(syncString)
       {
         now = System.currentTimeMillis();
         if ((now - lastCleanupTime) > currCleanupPeriod)
   {
             lastCleanupTime = now;
             cleanupConns();

         if (usedObjects.size() >= 50)
        realcleanupPeriod = lCleanupPeriod;
    else
          realcleanupPeriod = sCleanupPeriod;

         lastCleanupTime = System.currentTimeMillis();

         }
   }
    }
 }
    
if(debug)
  System.out.println("In freeObject: Free " + freeObjects.size() +  " Used " + usedObjects.size());
}

 /**
  * Removes all free objects from the pool.
  */
public void release()
 {
  if (EgDbInfo.connStackTraceReq)
{
  callLogToErrorFile("WARN","EgObjectPool","Releasing connection pool! " + getStackTrace());
}

 synchronized(syncString)
     {
 Enumeration allObjects = freeObjects.elements();
 while (allObjects.hasMoreElements())
 {
   allObjects.nextElement();
 }

 // Only references are dropped; the pooled objects are not closed here.
 freeObjects.removeAllElements();
 }
 }

 /**
  * Removes all free and used objects from the pool.
  */
public void release(boolean useMonitor)
 {
  if (EgDbInfo.connStackTraceReq)
{
  callLogToErrorFile("WARN","EgObjectPool","Releasing object pool true! " + getStackTrace());
}

callLogToErrorFile("WARN","EgObjectPool","To release free connections " + freeObjects.size());
callLogToErrorFile("WARN","EgObjectPool","To release used connections " + usedObjects.size());

 synchronized(syncString)
    {
 Enumeration allObjects = freeObjects.elements();
 while (allObjects.hasMoreElements())
 {
   allObjects.nextElement();
 }

 freeObjects.removeAllElements();

   Enumeration oEnum = usedObjects.keys();
   while(oEnum.hasMoreElements())
   {
 oEnum.nextElement();
   }

     usedObjects.clear();
 }

 }


 public void logToTmpFile(String msg)
 {
       String timeStamp = "";

       EgConfigInfo configObj = new EgConfigInfo("manager");

         PrintWriter ofile;
        try
        {
 ofile = new PrintWriter(new FileWriter(EgConfigInfo.tmpDir + "eg_debug", true));
        }
        catch (Exception e)
        {
 System.err.println("Cannot open log file ");
 return;
        }

  ofile.println(new String(timeStamp + " " + msg));
  ofile.close();
 }

 public ArrayList getObjectDetails()
 {
   ArrayList returnList = new ArrayList();
   // The order is fixed: connection timeout in ms, initial, maximum, used count, free count.
   returnList.add(new Integer(connTimeOut));
   returnList.add(new Integer(initConn));
   returnList.add(new Integer(maxConn));
   returnList.add(new Integer(usedObjects.size()));
   returnList.add(new Integer(freeObjects.size()));

   return(returnList);
 }

}
