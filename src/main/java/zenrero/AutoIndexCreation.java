package zenrero;

import com.eg.CreateIndex;
import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.EgDateInfo;
import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class AutoIndexCreation
{     
	
    private Connection conn = null;
    private String dbType = null;
    private String db_driver = null;
    private String conn_string = null;
    private String db_user = null;
    private String db_password = null;
    private String ntlmV2 = null;

    private boolean isOracle = false;
    private boolean isMsSql = false;

    private String query = null;
    private String egInstallDir = null;
    private String fileSeparator = System.getProperty("file.separator");

    private ArrayList dbVariables = null;
    private ArrayList dbIniVariables = null;
    private ArrayList finalVariables = null;
    private ArrayList fileVariables = null;

    private String sqlFilePath = null;
    private String sqlICFilePath = null;

    private IniFile egindex = null;
    private IniFile egdb = null; 
    EgConfigInfo config = new EgConfigInfo("manager");

    private String indexFile = null;

    private boolean isOracleAbove10g = false;

    private boolean isSqlAzureDb = false;

    private static String autoIndexFile = EgInstallInfo.getInstallDir()+"/manager/logs/AutoIndex_log";

    private static String entity = new String("AutoIndexCreation");
    private boolean  isFirstTime = true;

    String egIndexDir=EgInstallInfo.getInstallDir()+"/manager/config/eg_indextables.ini";

    private boolean isSqlSecondary = false;
    private boolean isSql2k8AndAbove = false;

    private Hashtable blobDatTypeTableHash = new Hashtable();
    private ArrayList orclIOT_TableList = new ArrayList();

    private boolean isOrclSegSpceMgmtAuto = false;

    private int killedPostition = 0;

    private boolean isIndividualConnection = false;
    private boolean isIndividualConnectionFailed = false;

    public static void main(String[] args)
    {
        new AutoIndexCreation().dropAndCreateIndex();
    }
    
    /**
     * Default class constructor. Opens its own database connection.
     * **/
    public AutoIndexCreation()
    {
        egInstallDir = EgInstallInfo.getInstallDir();

        if(!egInstallDir.endsWith(fileSeparator))
        egInstallDir += fileSeparator;
       
        IniFile dbDetails=new IniFile(config.egMgrConfigDir+"eg_db.ini");     
    
        dbType = dbDetails.getValue("DB_PROPERTIES","DB_Server_Type");
        db_driver = dbDetails.getValue("DB_PROPERTIES","sql.driver");
        conn_string = dbDetails.getValue("DB_PROPERTIES","sql.url");
        db_user = dbDetails.getValue("DB_PROPERTIES","sql.user");
        db_password = dbDetails.getValue("DB_PROPERTIES","sql.password");
        db_password = EgCrypt.decrypt(db_password);
        ntlmV2 = dbDetails.getValue("DB_PROPERTIES","sql.ntlmv2");

        if(dbType.equalsIgnoreCase("EgOracleAdapter"))
        {
            isOracle = true;
            isMsSql = false;
            indexFile = new String(EgInstallInfo.getInstallDir()+"/bin/database/indexCreation.sql");
        }
        else if(dbType.equalsIgnoreCase("EgMsSqlAdapter"))
        {
            isOracle = false;
            isMsSql = true;
            indexFile = new String(EgInstallInfo.getInstallDir()+"/bin/database/mssql/indexCreation.sql");  

            IniFile egIndextTablesIni = new IniFile(egIndexDir); 

            String rebuildSecondaryIndexValue = egIndextTablesIni.getValue("INDEX_CONFIG","RebuildSecondaryIndexOnly");

            if ( (rebuildSecondaryIndexValue == null) || ( rebuildSecondaryIndexValue.trim().length() == 0 ) )
            {
                rebuildSecondaryIndexValue = "false";
            }   

            rebuildSecondaryIndexValue = rebuildSecondaryIndexValue.toLowerCase();

            // Empty or missing means false. Only "true" or "yes", in any case, enables
            // secondary-only rebuilds.
            if((rebuildSecondaryIndexValue != null) && ((rebuildSecondaryIndexValue.equalsIgnoreCase("true") || rebuildSecondaryIndexValue.equalsIgnoreCase("yes"))  )   )
            {
                isSqlSecondary = true;
            }
        }

        // A JVM-wide system property, so it applies to every later connection made by the process,
        // not only this one.
        System.setProperty("jsse.enableCBCProtection", "false");
        
        if(!setConnection())
        System.err.println("Error in getting DB Connection ");
         
        // Set even when setConnection failed. conn then stays null, and dropAndCreateIndex logs
        // the problem and returns.
        this.isIndividualConnection = true;
    }
    
    /**
     * Constructor using a connection supplied by the caller.
     * **/
    public AutoIndexCreation(Connection connection)
    {
        egInstallDir = EgInstallInfo.getInstallDir();

        if(!egInstallDir.endsWith(fileSeparator))
            egInstallDir += fileSeparator;
       
        conn = connection; 
        IniFile dbDetails=new IniFile(config.egMgrConfigDir+"eg_db.ini");     
       
        dbType = dbDetails.getValue("DB_PROPERTIES","DB_Server_Type");
        db_driver = dbDetails.getValue("DB_PROPERTIES","sql.driver");
        conn_string = dbDetails.getValue("DB_PROPERTIES","sql.url");
        db_user = dbDetails.getValue("DB_PROPERTIES","sql.user");
        db_password = dbDetails.getValue("DB_PROPERTIES","sql.password");
        db_password = EgCrypt.decrypt(db_password);
        ntlmV2 = dbDetails.getValue("DB_PROPERTIES","sql.ntlmv2");

        if(dbType.equalsIgnoreCase("EgOracleAdapter"))
        {
            isOracle = true;
            isMsSql = false;
            indexFile = new String(EgInstallInfo.getInstallDir()+"/bin/database/indexCreation.sql");
        }
        else if(dbType.equalsIgnoreCase("EgMsSqlAdapter"))
        {
            isOracle = false;
            isMsSql = true;
            indexFile = new String(EgInstallInfo.getInstallDir()+"/bin/database/mssql/indexCreation.sql");
 
            IniFile egIndextTablesIni = new IniFile(egIndexDir); 

            String rebuildSecondaryIndexValue = egIndextTablesIni.getValue("INDEX_CONFIG","RebuildSecondaryIndexOnly");

            if ( (rebuildSecondaryIndexValue == null) || ( rebuildSecondaryIndexValue.trim().length() == 0 ) )
            {
                rebuildSecondaryIndexValue = "false";
            }   

            rebuildSecondaryIndexValue = rebuildSecondaryIndexValue.toLowerCase();

            if((rebuildSecondaryIndexValue != null) && ((rebuildSecondaryIndexValue.equalsIgnoreCase("true") || rebuildSecondaryIndexValue.equalsIgnoreCase("yes"))  )   )
            {
                isSqlSecondary = true;
            }
        }
    }
 
   /**
    *Method to be called for removing and re creation of the indexes which needs to be altered.
    * **/
    public void dropAndCreateIndex()
    {
        dropAndCreateIndex(null);
    }
    
    /**
     * Main method for removing and re creation of the indexes which needs to be altered.
     * **/
    public void dropAndCreateIndex(ArrayList indxTableArrayList)
    {
        try
        {
            sqlFilePath = egInstallDir+"bin"+fileSeparator+"database"+fileSeparator;
            sqlICFilePath = egInstallDir+"bin"+fileSeparator+"database"+fileSeparator;
            
            // With no connection the log file is deleted first, so it holds only the reason this
            // run stopped.
            if(conn == null)
            {     
                File delFile = new File(autoIndexFile);
                try
                {
                    delFile.delete();
                }
                catch(Exception ee){}

                logToErrorFile("INFO",entity, " Database connection is null ");
                logToErrorFile("INFO",entity, " Activity could not be continue....");
                return;
            }
            
            dbVariables = new ArrayList();

            if(isOracle)
            {
                if(!getOracleVersion())
                {
                	logToErrorFile("INFO",entity, "Activity could not be continue");
                	if(isIndividualConnection)
                		closeConn(conn);

                    return;
                }     

                ArrayList segment_type_tablespace = getSegmtType();

                if(segment_type_tablespace==null || segment_type_tablespace.size() <= 0)
                {
                    File delFile = new File(autoIndexFile);
                    try
                    {
                       delFile.delete();
                    }catch(Exception ee){}
                    if(isIndividualConnection)
                		closeConn(conn);

                    logToErrorFile("INFO",entity, "Activity could not be continue");   
	               
                    return;
                }

                String tablespacename = (String)segment_type_tablespace.get(0);

                // Index 0 is the tablespace name and index 1 is its upper-cased segment space
                // management mode. The run continues only when the mode is AUTO.
                if(((String)segment_type_tablespace.get(1)).equalsIgnoreCase("AUTO"))
                {
                    isOrclSegSpceMgmtAuto = true;          
                }
  		       
                if(!isOrclSegSpceMgmtAuto)
                {    
                    File delFile = new File(autoIndexFile);
                    try
                    {
                        delFile.delete();
                    }catch(Exception ee){}
  
                    logToErrorFile("INFO",entity, "EG user default tablespace " +tablespacename + " having segment space management is in MANUAL MODE"); 
                    
                    logToErrorFile("INFO",entity, "Activity could not be continue");

	                if(isIndividualConnection)
                        closeConn(conn);
                    
                    return;
                } 
            }   
            
            if(isMsSql) 
            {
                sqlFilePath = sqlFilePath + "mssql" + fileSeparator;

                // getSqlVersion sets isSqlAzureDb and isSql2k8AndAbove. Both must be known before
                // the index query is built and HEAP rows are filtered.
                if(!getSqlVersion()) 
                {
                    if(isIndividualConnection)
            		  closeConn(conn);
                                    
                    logToErrorFile("INFO",entity, "Activity could not be continue");

                    return;
                }            
            }    
            
            int isModified = 0;
            
            egindex = new IniFile(config.egMgrConfigDir+"eg_indextables.ini",true);
            
            // RebuildSecondaryIndexOnly is read again from the config-dir copy of
            // eg_indextables.ini. This can only turn isSqlSecondary on, never off.
            if(isMsSql)
           {
                String rebuildSecondaryIndexValue = egindex.getValue("INDEX_CONFIG","RebuildSecondaryIndexOnly");

                 if ( (rebuildSecondaryIndexValue == null) || ( rebuildSecondaryIndexValue.trim().length() == 0 ) )
                {
                    rebuildSecondaryIndexValue = "false";
                }   

                rebuildSecondaryIndexValue = rebuildSecondaryIndexValue.toLowerCase();

                if((rebuildSecondaryIndexValue != null) && ((rebuildSecondaryIndexValue.equalsIgnoreCase("true") || rebuildSecondaryIndexValue.equalsIgnoreCase("yes"))  )   )
                {
                    isSqlSecondary = true; 
                }
            }
              
            String tableNames[] = egindex.getVariables("INDEX_TABLES"); 

            if(isOracle)
            {
                // The BLOB and IOT lists must be loaded before getAllTableIndexDetails. That
                // method uses them to choose between table names and index names.
                blobDatTypeTableHash = getBlobDatTypeTableList();
                orclIOT_TableList = getIOTTableList(); 
            }
          
            if(indxTableArrayList !=null && indxTableArrayList.size()>0)
                dbVariables =    getAllTableIndexDetails(indxTableArrayList);
            else
                dbVariables =    getAllTableIndexDetails();
           
            if((tableNames != null) && (tableNames.length > 0) )
            {
                fileVariables = new ArrayList();
                
                for(int i=0;i<tableNames.length;i++)
                {
                    fileVariables.add(tableNames[i]);
                }    
            }    
            
            finalVariables = new ArrayList();

           if(!addEntrytoIni())
           {
                System.out.println("Problem in handling the eg_indextables.ini");
               return;
 	  } 
          
           execute();
           
           egindex.saveFile();
           
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            // Only a connection this object opened, or reopened after losing the caller's, is
            // closed. A connection passed in by the caller stays open. Early returns inside the
            // try also reach this block.
            if(isIndividualConnection)
            {
            System.out.println("isIndividualConnection::"+isIndividualConnection);
                closeConn(conn);
            }
        }
    }
    
    /***
     * Runs the rebuild thread and handles the timeout of the rebuilding process.
     * ***/
    public void execute()
    {
        long startTime = System.currentTimeMillis();
        
        // The AutoIndexThread constructor calls start(), so creating it here begins the rebuild at
        // once.
        AutoIndexThread AITh = new AutoIndexThread();
        
        boolean retVal = true;
        
        String maxIndexTime = egindex.getValue("INDEX_CONFIG","MaxIndexTime");

        // MaxIndexTime is in minutes. Example: 300 gives 300*60*1000 = 18,000,000 ms. Unlike the
        // rebuild thread, this parse has no default for an empty value.
        long  maxTime = Long.parseLong(maxIndexTime)*60*1000L;

        System.out.println("Timeout::"+maxTime);

        retVal = checkForTimeout(AITh,(maxTime));
        System.out.println("B "+retVal);
        if (retVal) 
        { 
        } 
        else 
        { 
            long iDuration = 0;
            long minute = 60*1000L;
            // Names the entry at killedPostition as the point reached when the timeout stopped the
            // thread.
            String jobstoppedAt = ((String)finalVariables.get(killedPostition));
            logToErrorFile("INFO",entity, "MaxIndexTime  :"+maxIndexTime);
            logToErrorFile("INFO",entity, "MaxIndex time reached stopping the rebuild process");
            logToErrorFile("INFO",entity, "AutoIndex rebuild completed upto the index :"+jobstoppedAt);
               
            iDuration = (System.currentTimeMillis() - startTime)/minute;
            logToErrorFile("INFO",entity, "Auto Rebuild process running for  "+ iDuration + " Minutes");
        } 
    } 
    
    
    class AutoIndexThread extends Thread 
    {
        /** flag to identify if the rebuild run has finished. */
        public boolean done = false;
        private  String test  = "" ;
        
        public AutoIndexThread() 
        {
            start();
        }
        
        public void run() 
        {
               
            try
            {
                long startTimeStamp = System.currentTimeMillis();
                
                logToErrorFile("INFO",entity, "Rebuild process Start time  :"+startTimeStamp);
                
                String tableName = null;
                long currenttimestamp= 0;
                String timeFromIni = null; 
                long dayMilli = 86400000;

                logToErrorFile("INFO",entity, "Creating rebuild queries and writing in indexcreation.sql file ");
                CreateIndex ci =  new CreateIndex(true);
                logToErrorFile("INFO",entity, "End of indexcreation.sql file creation ");
                
                long watchForSplevelbeyondMax = 0;
                
                long iDuration = 0;
                long minute = 60*1000L;
                
                String maxIndexTime = egindex.getValue("INDEX_CONFIG","MaxIndexTime");
                for (int i = 0; i < finalVariables.size(); i++) 
                {
                    long ts = 0;
                    tableName =  (String)finalVariables.get(i);
                    
                    if(tableName == null || tableName.length()==0)
                    {
                        logToErrorFile("INFO",entity, "Empty condition :: "+i+" position element from the List");
                        continue;
                    }    
                    
                    timeFromIni = egindex.getValue("INDEX_TABLES",tableName);
                                        
                    if(timeFromIni.trim().length() == 0)
                        timeFromIni="0";
                    
                    logToErrorFile("INFO",entity, "Previous rebuild time for "+tableName+" :"+timeFromIni);
                    
                    currenttimestamp  = Long.parseLong(timeFromIni);
                    
                    long currenttimeLong= System.currentTimeMillis();
                    
                    String ReBuildFrquency = egindex.getValue("INDEX_CONFIG","ReBuildFrequency");
                    
                    if(ReBuildFrquency.trim().length() == 0 )
                        ReBuildFrquency = "15";
                    
                    logToErrorFile("INFO",entity, "Time difference between the currenttime and  timefromIni "+(currenttimeLong-currenttimestamp));
                    logToErrorFile("INFO",entity, "Auto indexing happens "+((currenttimeLong-currenttimestamp)/dayMilli)+" day before");
                    
                    // Whole days since the last rebuild, rounded down. Example: 1,296,000,000 ms /
                    // 86,400,000 = 15, which is due at the default frequency of 15. At 14.9 days
                    // the result is 14, which is not due. An empty timestamp becomes 0, so the
                    // entry is always due.
                    if((currenttimeLong-currenttimestamp)/dayMilli >= Long.parseLong(ReBuildFrquency))
                    {
                        
                        // The log file is truncated once per instance, at the first due entry.
                        // Lines written earlier in this run are discarded with it.
                        if(isFirstTime)
                        {
                            File delFile = new File(autoIndexFile);
                            try
                            {
                                delFile.delete();
                            }catch(Exception ee){}
                            
                            isFirstTime = false;
                        }
                        
                        logToErrorFile("INFO",entity, "ReBuild time reached for :: "+tableName);
                        
                        boolean isPKOREXISTSOracle = false;
                        
                        String newTName = tableName.toUpperCase();

                        // On Oracle, PK_, IDX and SYS_...$$ names are skipped before any query
                        // runs. Their timestamps are not updated, so they stay due on every later
                        // run.
                        if((isOracle) && (newTName.startsWith("PK_") || newTName.startsWith("IDX") || (newTName.startsWith("SYS_") && ( newTName.indexOf("$$") > -1))))
                            continue;
                        
                        boolean returnValue = createIndexInDb(tableName);
                        if(!returnValue)
                        {
                            logToErrorFile("INFO",entity, "Exception while rebuilding index "+tableName);
                            System.out.println("Exception while rebuilding index "+tableName);
                            
                            if(isIndividualConnection)
                            {
                            	if(isIndividualConnectionFailed)
                            	{
                            		// The connection could not be re-established, so jumping to
                            		// the end stops every remaining entry.
                            		i = finalVariables.size();
                            	}
                            }   
                        }   
                        else
                        {
                        	// The timestamp is saved only after a successful rebuild, and saved at
                        	// once. A failed entry keeps its old time and is retried next run. An
                        	// entry finished before the thread is stopped is not repeated.
                        	egindex.setValue("INDEX_TABLES",tableName,System.currentTimeMillis()+"");
                            egindex.saveFile();
                        }
                        
                        // The in-thread limit is checked only after a due entry is processed. It
                        // is compared in whole minutes and must be strictly exceeded. Example:
                        // with 300, the loop ends once 301 minutes have elapsed.
                        if(maxIndexTime.trim().length()==0)
                            maxIndexTime = "300";
                           
                        iDuration = (System.currentTimeMillis() - startTimeStamp)/minute;
                        
                        if( iDuration > Long.parseLong(maxIndexTime))
                        {
                            logToErrorFile("INFO",entity, "MaxIndexTime  :"+maxIndexTime);
                            logToErrorFile("INFO",entity, "MaxIndex time reached stopping the rebuild process");
                            logToErrorFile("INFO",entity, "AutoIndex rebuild completed upto the index :"+tableName);
                            
                            watchForSplevelbeyondMax = 1;
                            
                            break;
                        }    
                    }    
                    else
                    {
                        logToErrorFile("INFO",entity, "ReBuild time not reached for :: "+tableName);
                    }
                }    
                
                iDuration = (System.currentTimeMillis() - startTimeStamp)/minute;
                logToErrorFile ( "INFO",entity,"Auto Rebuild process running for  "+iDuration+" Minutes");
                
                if((isIndividualConnection) && (isIndividualConnectionFailed))
                {    	
                	logToErrorFile ( "INFO",entity,"Activity could not be continue....");  
                }
                else if(watchForSplevelbeyondMax==0)
                {
				    logToErrorFile ( "INFO",entity,"Rebuild completed for all the indexes");
				}  
                
                // done is set only when the loop ends without an exception. After an exception
                // checkForTimeout keeps polling until the full MaxIndexTime has passed.
                done = true;
                   
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }    
            
        }
    } 
    
    /**
     * Waits for the rebuild thread; stops it when the timeout is reached.
     * **/
    public boolean checkForTimeout(AutoIndexThread AITh, long timeout) 
    {
        // takenTime adds up the requested sleeps, not wall-clock time, and done is checked after
        // each sleep before the time is counted. Example: a timeout of 1000 ms gives four 250 ms
        // slices and returns false once takenTime reaches 1000. A timeout of 600 ms sleeps 250,
        // 250, then 100.
        long takenTime = 0L;
        long sleepTimeInMs = 250L;
        
        while (true) 
        {
            // Accumulate time.
            suspendForPeriod(sleepTimeInMs);
            if (AITh.done) 
            { 
                return true;
            } 

            // Break out if we have exceeded the time allowed.
            takenTime += sleepTimeInMs; 
            if (takenTime >= timeout) 
            {
                // Interupt the thread anyway.
                AITh.interrupt();
                // The rebuild thread is interrupted and then forcibly stopped, so a query in
                // flight is cut off. Progress survives only because each finished index has its
                // timestamp saved to eg_indextables.ini at once.
                Thread.currentThread().yield();
                AITh.stop();
                System.out.println(	" ====> totalSleepTime is greater than timeout ,thread killed and checkForTimeout returned false ");
                return false; 
            }  

            // Calculate a new timeout if cannot wait the full period.
            long newTimeout = sleepTimeInMs;
            
            // Shortens the last slice so the total sleep never passes the timeout. Example: with
            // 600 ms and 500 taken, the next sleep is 100 ms.
            if ((timeout - takenTime) < newTimeout) 
            { 
                newTimeout = (timeout - takenTime); 
            }  
            
            sleepTimeInMs = newTimeout; 
            if (sleepTimeInMs <= 0L) 
            {
                // Interupt the thread anyway.
                AITh.interrupt();
                Thread.currentThread().yield();
                AITh.stop();
                System.out.println(	" ====> sleepTime less than zero ,thread killed and checkForTimeout returned false ");
                return false; 
            }   
        }   
    }    
    
    /**
     * Sleeps for the given period, resuming the sleep after interruptions.
     * **/
    public void suspendForPeriod(long period) 
    {
        long stopTime = 0;
        long timeToGo = period;
        stopTime = System.currentTimeMillis() + timeToGo;
        while (timeToGo > 0) 
        { 
            try 
            { 
                Thread.sleep(timeToGo); 
            }
            catch (Exception e) 
            { 
                /* ok to ignore */ 
            } 
            timeToGo = stopTime - System.currentTimeMillis();
        } 
    } 
    
    /**
     * Adds the indexes not yet present in eg_indextables.ini.
     * **/
    public boolean addEntrytoIni() 
    {  
        
        String ReBuildFrquency = egindex.getValue("INDEX_CONFIG","ReBuildFrequency");
        long removeFactor = 0;
        try
        {
            long freqInDays = Long.parseLong(ReBuildFrquency);
		    if(freqInDays == 0)
		    {
		        removeFactor = 1000*60*60*24;
		    }
		    else
		    {
			    // freqInDays is a long, so the product is computed in long. 1000*60*60*24 alone is
			    // 86,400,000, which fits in an int.
			    removeFactor = freqInDays*1000*60*60*24;
			}
        }
        catch(Exception e)
        {
             removeFactor = 0;		
        }
        
        // New entries are back-dated by the rebuild frequency, so they are due on the first pass.
        // Example: a frequency of 15 days backs the time up by 1,296,000,000 ms. A frequency of 0
        // backs it up 1 day. An unparsable frequency backs it up 0 ms, which sets the entry to
        // now.
        long now  = System.currentTimeMillis() - removeFactor;

        String tableName = null;
        String timeStamp = null;

        now  = System.currentTimeMillis()-removeFactor;

        String nowValue = now+"";

        if(dbVariables !=null)
        {
            // The clone is taken before duplicates are removed. finalVariables therefore holds
            // every index found in the database, and dbVariables is left with only those not yet
            // in the ini file.
            finalVariables = (ArrayList)dbVariables.clone();
        } 
        
        // check for the duplicate entry in the ini file
        if((fileVariables != null) && (fileVariables.size()>0) && (dbVariables != null)  && (dbVariables.size() > 0) )
        {
            for(int i =0;i<dbVariables.size();i++)
            {
                if(fileVariables.contains((String)dbVariables.get(i)))
                {
                    dbVariables.remove(i);
                    // Steps back after remove() so the element shifted into slot i is still
                    // checked.
                    i--;
                }
            }    
        }    
        
        if(dbVariables != null)
        {
            for(int i=0;i<dbVariables.size();i++)
            {
                tableName = (String)dbVariables.get(i);
            
                String retVal = egindex.getValue("INDEX_TABLES",tableName);
        
                // Existing non-empty timestamps are never overwritten. Only missing entries get
                // the back-dated time.
                if( (retVal != null) && (retVal.length() > 0) && (!retVal.equalsIgnoreCase("")) )
                    continue;
    
                egindex.setValue("INDEX_TABLES",tableName,nowValue);
            }
        }    
        
        egindex.saveFile();
              
        return true;
    }    

    private boolean doesExistInDbINI(String index)
    {
        if(dbVariables ==null  || index==null )
        {
            return false;
        }    
        
        int size = dbIniVariables.size();

        for(int i=0;i<size;i++)
        {
            String value = (String)dbIniVariables.get(i);
            
            // A match needs "_" + value after the first character of the index name. Example:
            // value abc matches IDX_ABC.
            if(index.indexOf("_"+value.toUpperCase()) > 0)
            {
                return true;
            }    
        }    
        
        return false;
    }    
    
    private ArrayList getAllDBIndexes()
    {
        IniFile dbDetails=new IniFile(config.egMgrConfigDir+"eg_db.ini");

        dbType = dbDetails.getValue("DB_PROPERTIES","DB_Server_Type");

        if(dbType.equalsIgnoreCase("EgOracleAdapter"))
        {
            isOracle = true;
            isMsSql = false;			   
        }
        else if(dbType.equalsIgnoreCase("EgMsSqlAdapter"))
        {
            isOracle = false;
            isMsSql = true;			
        }

        Statement s = null;
        ResultSet rs = null;
        try
        {
            ArrayList aList = new ArrayList();

            if(isOracle)
                query = "select index_name from user_indexes where index_name not like 'PK%'";
            else if(isMsSql) 
            {
                if(isSqlAzureDb)
                    query = "select a.name from sys.indexes a,sys.objects b  where a.object_id = b.object_id and a.index_id > 0 and a.index_id < 255 and b.type='U' order by b.name ";
                else
                    query = "select a.name from sysindexes a,sysobjects b where a.id = b.id and a.indid > 0 and a.indid < 255 and b.type='U' and (a.status & 8388608) = 0 ";
            }
            
            logToErrorFile("INFO",entity,"Query to find all indexes in database  :"+query);

            s = conn.createStatement();
            rs = s.executeQuery(query);

            while(rs.next())
            {
                aList.add((rs.getString(1)).toUpperCase().trim());
            }    
            
            closeRs(rs);
            rs = null;
            closeSt(s);
            s = null;
            return aList;
        }
        catch(Exception ex)
        {
            System.out.println("Error in getAllTables Method ");
            ex.printStackTrace();
            System.err.println("Error"+ex);
            closeRs(rs);
            closeSt(s);
        }
        finally
        {
            closeRs(rs);
            closeSt(s);
        }
        
        return null;
    }
    
    private boolean  createIndexInDb(String indexName, String filePath, boolean isDefaultFile)
    {
        boolean retVal = false;
        String  query = new String();
        Vector queryVect = null;
        Statement s = null;

        if(conn == null)
        {
            System.err.println("DB connection is null ");
            System.out.println("DB connection is null ");
            return false;
        }
        
        indexName = indexName.toLowerCase();

        // Names not starting with idx and without _th_/_tr_, or containing _ddd, keep filePath.
        // The only change is dddtotal.sql for a _ddd suffix.
        if( ((!indexName.startsWith("idx")) && (indexName.indexOf("_th_") <= -1 ) && (indexName.indexOf("_tr_") <= -1 )) || (indexName.indexOf("_ddd") >= 0) )
        {
            if(indexName.endsWith("_ddd"))
                filePath = sqlFilePath+"dddtotal.sql";  
        }
        else
        {
            String tname;
            // Examples: "idx_th_abc" gives "abc"; "idx_abc_thresh" gives "abc"; "idx_foo_ex" gives
            // "foo_ex". Only a name containing "_ex" switches to a per-table file.
            if(indexName.indexOf("_th_") > -1)
               tname = indexName.substring(indexName.indexOf("_th_")+4);
            else if(indexName.indexOf("_tr_") > -1)
                tname = indexName.substring(indexName.indexOf("_tr_")+4);
            else if(indexName.endsWith("_thresh"))
                tname = indexName.substring(indexName.indexOf("_")+1, indexName.indexOf("_thresh"));
            else
               tname = indexName.substring(indexName.indexOf("_")+1);

            if(tname.toLowerCase().indexOf("_ex") != -1)
            {
                if(isMsSql) 
                    filePath = sqlICFilePath+tname+"_MsSql.sql";  
                else
                    filePath = sqlICFilePath+tname+"_Oracle.sql";  
            }
        } 
            
        Vector qryVect = getCreateData(filePath, indexName,isDefaultFile);

        if ( qryVect == null || qryVect.size() == 0 )
        {
            return false;
        }

        for ( int i = 0; i < qryVect.size(); i++ )
        {
            query = (String)qryVect.get(i);

            if ( query == null || query.length() <= 0 )
            {
                continue;
            }

            String dropQry = null;

            if(isMsSql)
            {
                String tableName = getTableName(indexName);

               // SQL Server needs the table.index form to drop an index. When the owning table is
               // unknown, nothing is run and the result is true.
               if ( tableName == null || tableName.length() == 0 )
                    return true;

                tableName = tableName.trim();

                dropQry = "drop index "+tableName+"."+indexName;
            } 
            else
                dropQry = "drop index "+indexName;

            // drop query

            try
            {
                
                
                // Statements on STATE_HIST use that table for the drop, whatever getTableName
                // returned.
                if(query.toUpperCase().indexOf("STATE_HIST") > -1)
                {
                    if(isMsSql)
                        dropQry = "drop index STATE_HIST."+indexName;
                    else
                        dropQry = "drop index "+indexName;
                }
                // Drop errors are ignored, so a missing index does not stop the create that
                // follows.
                s.executeUpdate(dropQry);
            }catch(Exception ee){}

            try     
            {
                // add query
                s.executeUpdate(query.trim());
                retVal = true;    
            }  
            catch(Exception ee)    
            {     
                ee.printStackTrace();     
                closeSt(s);
                return false;    
            }     
            finally     
            {    
                closeSt(s);
            }
        }    
        
        return retVal;
    }   
    
    /**
     * Runs the rebuild queries of the given index from the index creation file.
     * **/
    private boolean  createIndexInDb(String indexName)
    {
        boolean retVal = false;
        String  query = new String();
        Vector queryVect = null;
        Statement s = null;
        
        if(conn == null)
        {
            logToErrorFile("ERROR",entity,"DB Connection is null ");
            logToErrorFile("ERROR",entity,"Index is not altered for "+indexName);
            System.err.println("DB connection is null ");
            System.out.println("DB connection is null ");
            return false;
        }
        
        indexName = indexName.toLowerCase();
        
        queryVect = getQuery(indexFile,indexName);

        if ( queryVect == null || queryVect.size() == 0 )
        {
            System.err.println("query is null for index creation "+indexName);
            logToErrorFile("INFO",entity,"query is null for index creation "+indexName);
            return false;
        }    
        
        try
        {	
            s = conn.createStatement();
            
        } 
        catch(Exception ee)    
	    {    
            logToErrorFile("ERROR",entity,"Error in creating statement "+indexName+" [Exception:"+ee.toString()+"]");
            ee.printStackTrace();     
            closeSt(s);
            
         	// reconnect when the connection passed by the caller has been lost
         	if (setConnection() == false)
	        {
	        	logToErrorFile("INFO",entity,"Connection received from EgDbCleanUp have been lost");
	        	logToErrorFile("INFO",entity,"Cant able to create a seperate connection check the manager backend connectivity");
	        	
	        	// isIndividualConnectionFailed makes the rebuild loop stop after this index.
	        	isIndividualConnection = true;
	        	isIndividualConnectionFailed = true; 
	        	return false;
	        }
	        
	        logToErrorFile("INFO",entity,"Connection received from EgDbCleanUp have been lost");
	        logToErrorFile("INFO",entity,"Created a seperate connection for AutoIndex process");
	        
	        isIndividualConnection = true;
	        
	        try
            { 
                s = conn.createStatement();
            } 
            catch(Exception ee2)    
		    {    
				logToErrorFile("ERROR",entity,"Error in creating statement "+indexName+" [Exception:"+ee.toString()+"]");
				ee.printStackTrace();     
			    closeSt(s);
			    
			    isIndividualConnectionFailed = true; 
			    	
			    return false;
			 }
        }
        
        // set after a failed Oracle query: only the following "disable" queries are still run
        boolean killedExecute = false;
        
        try
        {
            int index = 0;

            while(index < queryVect.size())
            {
                query = (String)queryVect.get(index);
                if(query != null && query.length()  > 0)
                    query = query.trim();

                if(isOracle)
                {
                    if(killedExecute)
                    { 
                        if((query.indexOf("disable") == -1) && (index > 0))
                        {
                            index++;
                            continue;
                        }
                    }
                }

                try
                {
                    long startTime = System.currentTimeMillis();
                    logToErrorFile("INFO",entity, "Query started for the execution:: "+query.toUpperCase());
                    s.execute(query);
					// retVal becomes true once any query succeeds. It is only reset by the early
					// returns with false.
					retVal = true;

                    long duration  = (System.currentTimeMillis() - startTime)/1000;
                    logToErrorFile("INFO",entity, "Query executed successfully::"+query.toUpperCase()+" and takes "+duration+" seconds to execute");
                    

                 // Runs only when the query finished in under one second. The extra coalesce and
                 // deallocate steps apply only to tables that are both in the BLOB list and
                 // index-organized, and only after a " modify lob" query.
                 if(duration <= 0)
                    {
                        String upperTableName = indexName.toUpperCase();

                        if((blobDatTypeTableHash != null) && ( blobDatTypeTableHash.size() > 0 ) && (blobDatTypeTableHash.containsKey(upperTableName)) && (orclIOT_TableList != null) && (orclIOT_TableList.size() > 0) && (orclIOT_TableList.contains(upperTableName))  && (query.indexOf(" modify lob") > -1) )
                        {
                            query = "alter table "+indexName+" coalesce";

                            logToErrorFile("INFO",entity, "Query started for the execution:: "+query.toUpperCase());
                            long startTime1 = System.currentTimeMillis();        

                            s.execute(query);

                            long duration1  = (System.currentTimeMillis() - startTime1)/1000;

                            logToErrorFile("INFO",entity, "Query executed successfully::"+query.toUpperCase()+" takes "+duration1+" seconds to execute");
                            if(duration1 <= 0)
                            {
                                query = "alter table "+indexName+" deallocate unused";
                                logToErrorFile("INFO",entity, "Query started for the execution:: "+query.toUpperCase());
                                long startTime2 = System.currentTimeMillis();    
                                s.execute(query);
                                long duration2  = (System.currentTimeMillis() - startTime2)/1000;

                                logToErrorFile("INFO",entity, "Query executed successfully::"+query.toUpperCase()+" takes "+duration2+" seconds to execute");
                            } 
                        }       
                    }        

                    logToErrorFile("INFO",entity, "Supended for 500 milliseconds ");

                    if(isOracle)
                    {
                        query = query.trim();

                        if(query.startsWith("alter index") )
                        {
                            if(query.indexOf("shrink space") > -1)
                            {
                                String tempTableName = indexName;

                                // "alter index" is 11 characters, so this takes the name before
                                // "shrink". Example: "alter index idx_a shrink space" gives IDX_A,
                                // whose timestamp is then saved.
                                tempTableName = query.substring(11,query.indexOf("shrink")).trim();

                                long sTime = System.currentTimeMillis();

                                egindex.setValue("INDEX_TABLES",tempTableName.toUpperCase(),sTime+"");
                                egindex.saveFile();                        
                            }    
                            
                        }    
                        else if(query.startsWith("alter table"))
                        {
                            if((query.indexOf("disable") > -1))
                            {
                                String tempTableName = indexName;

                                // "alter table" is also 11 characters. Example: "alter table t1
                                // disable row movement" gives T1.
                                tempTableName = query.substring(11,query.indexOf("disable")).trim();

                                long sTime = System.currentTimeMillis();
                                egindex.setValue("INDEX_TABLES",tempTableName.toUpperCase(),sTime+"");
                                egindex.saveFile(); 
                            }   
                        }   
                    }   
                        
                    // Pauses 500 ms between consecutive queries of the same index.
                    Thread.sleep(500);

                    logToErrorFile("INFO",entity, "Wake up after 500 milliseconds sleep time");
                        
                }
                catch(Exception e)
                {
                    boolean isEmptyTable = false;

                    if(isOracle)
                    {
                        String errStr = (e.toString()).toLowerCase();

                        // Oracle reports this message for a shrink on an empty table. It is logged
                        // at INFO instead of ERROR, but control continues to the same failure
                        // handling below.
                        if((errStr.indexOf("invalid segment or tablespace type") > -1))
                            isEmptyTable = true;
                    }    

                    if(isEmptyTable)    
                    {
                        logToErrorFile("INFO",entity, "Skipping the Query "+query.toUpperCase()+" due to empty table");
                    }    
                    else 
                    {	
                        logToErrorFile("ERROR",entity, "Error in Executing Query "+query.toUpperCase()+" [Exception:"+e.toString()+"]");
                        e.printStackTrace();
                    }    

                    try
                    {
                        // On Oracle, a failure in any query but the last is tolerated unless it is
                        // an "alter table ... enable" or a first-position "shrink space cascade"
                        // query. In those cases the whole index fails. Any MS SQL failure, or a
                        // failure of the last Oracle query, ends the method with false.
                        if(isOracle && (queryVect.size()-1 > index))
                        {
                             if(((query.startsWith("alter table")) && (query.indexOf("enable") > -1)) || ((query.indexOf(" shrink space cascade ") > -1) && (index == 0)))
                             {
                                 closeSt(s);
                                 return false;
                             }

                             killedExecute = true;
                        }    
                        else
                        {    
                            closeSt(s);
                            return false;
                        }    
                    }  
                    catch(Exception eu)
                    {
                         eu.printStackTrace();    
                         return false;
                    }  
                }
                
                index++;    
            }      
            
        } 
        catch(Exception ee)    
	    {     
	        ee.printStackTrace();     
	    }    
	    finally     
	    {    
	        closeSt(s); 
	    } 
	     
	    return retVal;  
	} 
    
    private String getTableName(String indexName)
    {
        String tName = "";

        PreparedStatement st = null;
        ResultSet rs = null;

        try
        {
            String query = " select b.name from sysindexes a,sysobjects b  where a.name=? and a.id = b.id ";
            try
            {	
                st = conn.prepareStatement(query);
	        } 
	        catch(Exception ee)    
		    {    
	            logToErrorFile("ERROR",entity,"Error in creating statement "+indexName);
	            ee.printStackTrace();     
	            closeSt(st);
	            return null;
            }
            
            st.setString(1, indexName);
            rs = st.executeQuery();

            // If several rows come back the last one wins. No row gives "", and a prepare failure
            // gives null.
            while(rs.next())
            {
                tName = rs.getString(1);
            }    
        } 
        catch(Exception ex)    
	    {     
	        ex.printStackTrace();     
	    }    
	    finally     
	    {    
	        closeRs(rs);
		    closeSt(st);
	    }

        return tName;   
    }        
    
    /**
     * To get the queries which need to be altered for the given index.
     * **/
    private static Vector getQuery(String totalFile, String indexName)
    {
        BufferedReader in = null;
        Vector queryVect = new Vector();

        String s = "";
        int dropTemp = 0;
        String separator = " Null";
        String fileSeparator = "";

        indexName = indexName.toLowerCase();
        String tmpIndexName = indexName+"_";

        try
        {
            in = new BufferedReader(new FileReader(totalFile));
        } 
        catch (FileNotFoundException fnfe) 
        {
            System.out.println("File Not Found Exception  : "+totalFile);
            System.err.println("File Not Found Exception  : "+totalFile);

            return null;
        }

        String query = ""; 
        try
        {
            while ((s = in.readLine()) != null) 
            {

                int length  = s.length();
                if(length <= 0)
                {
                    continue; 
                }   

                query += (" "+s); 
                query = query.toLowerCase();
                
                if (query.indexOf(";") != -1) 
                {
                    query = query.replace(';',' ');
                   
                    // A statement matches when the index name appears after a space or an
                    // underscore. Statements are collected across the whole file, lower-cased,
                    // with ';' turned into a space.
                    if(((query.indexOf(indexName) != -1) && (query.indexOf(" "+indexName) != -1)) || ((query.indexOf(indexName) != -1) && (query.indexOf("_"+indexName) != -1)))
                    {
                        // Rejects any statement that also contains name + "_". Example: for t1, a
                        // statement mentioning t1_hist is skipped.
                        if(query.indexOf(tmpIndexName) != -1)
                        {
                            query = "";
                            continue;
                        }    
                    
                        if (query.indexOf(",") != -1) 
                        {
                            try
                            {
                                StringTokenizer sTok = new StringTokenizer(query,",");
                                while(sTok.hasMoreTokens())
                                {
                                    String tmpStr = sTok.nextToken();
                                    queryVect.add(tmpStr); 
                                }       
                                
                                // The first matching statement that contains commas is split into
                                // one query per comma-separated part, and reading stops there.
                                break;
                            }catch(Exception e){} 
                            
                        }  
                        queryVect.add(query); 
                    } 
                    query = "";
                }   
            }    
            in.close();
            return queryVect;
        }
        catch (Exception ex) {}
        return queryVect;   
    }    
    
    /**
     * Reads the create statements of the given table from the sql file.
     * **/
    private static Vector getCreateData(String  totalFile, String tName, boolean isDefaultFile)
    {
        BufferedReader in = null;
        Vector queryVect = new Vector();

        String s = "";
        int dropTemp = 0;
        String separator = " Null";
        String fileSeparator = "";
        boolean completeFile = false;
        

        tName = tName.toLowerCase();

        // Only these files are filtered by name. From any other file every statement is returned.
        // "dddtotal.sql" is already covered by the "total.sql" suffix.
        if( (totalFile.endsWith("total.sql")) || (totalFile.endsWith("Oracle.sql"))||(totalFile.endsWith("MsSql.sql")) || (totalFile.endsWith("dddtotal.sql")))
            completeFile = true;

        try
        {
            in = new BufferedReader(new FileReader(totalFile));
        }
        catch (FileNotFoundException fnfe)
        {
            System.out.println("File Not Found Exception  : "+totalFile);
            System.err.println("File Not Found Exception  : "+totalFile);

            return null;
        }

        String query = "";
        
        try
        {
            while ((s = in.readLine()) != null)
            {

                int length  = s.length();
                if(length <= 0)
                {

                    continue;
                }

                query += (" "+s);
               
                if (query.indexOf(";") != -1)
                {

                    query = query.replace(';',' ');

                    if(!completeFile)
                    {    
                        queryVect.addElement(query);
                        query = "";
                        continue;
                    }   

                    String lowerCaseQuery = query.toLowerCase();


                    int ind = lowerCaseQuery.indexOf("index");

                    if(ind >= 0)
                    {
                        String subQuery = lowerCaseQuery.substring(ind+5);

                        if(isDefaultFile)
                        {
                            // The default file also matches the _thresh and _trend variants of the
                            // table. Names are tested with a leading space and a following space
                            // or '(' so prefixes of longer names do not match.
                            if((subQuery.indexOf(" "+tName+" ") >= 0) || (subQuery.indexOf(" "+tName+"(") >= 0) || (subQuery.indexOf(" "+tName+"_thresh ") >= 0) || (subQuery.indexOf(" "+tName+"_thresh(") >= 0) ||(subQuery.indexOf(" "+tName+"_trend ") >= 0) || (subQuery.indexOf(" "+tName+"_trend(") >= 0))
                                queryVect.addElement(query);
                        }   
                        else
                        {
                            if((subQuery.indexOf(" "+tName+" ") >= 0) || (subQuery.indexOf(" "+tName+"(") >= 0))
                                queryVect.addElement(query);
                        }   
                    }   
                    else
                    {
                        ind = lowerCaseQuery.indexOf(" on ");

                        if(ind >= 0)
                        {
                            String subQuery = lowerCaseQuery.substring(ind+3);
                            
                            if(isDefaultFile)// to create th, tr table indexes    
                            {
                                if((subQuery.indexOf(" "+tName+"_") >= 0) || (subQuery.indexOf(" "+tName+" ") >= 0) || (subQuery.indexOf(" "+tName+"(") >= 0) || (subQuery.indexOf(" "+tName+"_thresh_") >= 0) || (subQuery.indexOf(" "+tName+"_thresh ") >= 0) || (subQuery.indexOf(" "+tName+"_thresh(") >= 0) ||(subQuery.indexOf(" "+tName+"_trend_") >= 0) || (subQuery.indexOf(" "+tName+"_trend ") >= 0) || (subQuery.indexOf(" "+tName+"_trend(") >= 0))
                                    queryVect.addElement(query);
                            }  
                            else
                            {
                                String tQryCase = subQuery.trim().toUpperCase();
                                // For non-default files, statements on THRESH or TREND tables are
                                // taken only when the requested name itself contains thresh or
                                // trend.
                                if ( ((tName.indexOf("thresh") >= 0) || (tName.indexOf("trend") >= 0)) || !((tQryCase.indexOf("THRESH") >= 0) || (tQryCase.indexOf("TREND") >= 0)))
                                {
                                    if((subQuery.indexOf(" "+tName+"_") >= 0) || (subQuery.indexOf(" "+tName+" ") >= 0) || (subQuery.indexOf(" "+tName+"(") >= 0))
                                        queryVect.addElement(query);
                                }    
                            }    
                        }   
                        else
                        {
                            ind = lowerCaseQuery.indexOf(" into ");
    
                            if(ind >= 0)
                            {
                                String subQuery = lowerCaseQuery.substring(ind+5);
                                
                                if(isDefaultFile)
                                {
                                    if((subQuery.indexOf(" "+tName+" ") >= 0) || (subQuery.indexOf(" "+tName+"(") >= 0) || (subQuery.indexOf(" "+tName+"_thresh ") >= 0) || (subQuery.indexOf(" "+tName+"_thresh(") >= 0) ||(subQuery.indexOf(" "+tName+"_trend ") >= 0) || (subQuery.indexOf(" "+tName+"_trend(") >= 0))
                                        queryVect.addElement(query);
                                }
                                else
                                {
                                    if((subQuery.indexOf(" "+tName+" ") >= 0) || (subQuery.indexOf(" "+tName+"(") >= 0))
                                        queryVect.addElement(query);
                                }      
                            }
                        }      
                    }    

                    query = ""; 
                } 
            } 
            
            in.close();
        }
        catch (Exception ex)
        {
        }
        
        return queryVect;
    }

    /**
     * Null-tolerant and swallows close errors, so it may be called again on an already closed
     * statement.
     */
    private void closeSt(Statement st)
    {
        try
        {
            if(st == null)
                return;
            st.close();
            st = null;
        }
        catch(Exception e){};
    }

    private void closeRs(ResultSet rs)
    {
        try
        {
            if(rs == null)
                return;

            rs.close();
            rs = null;
        }
        catch(Exception e){};
    }

    private void closeConn(Connection conn)
    {
        try
        {
        	if(conn == null)
                return;
    
            conn.close();
            conn = null;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
    
    	return;
    }

    /**
     * Opens a new database connection from the eg_db.ini settings.
     * A user name of the form domain\\user or domain/user is passed as a domain login.
     * **/
    private boolean setConnection() 
    {
        try 
        {
            System.setProperty("jsse.enableCBCProtection", "false");
            Class.forName(db_driver);
            
        	int len1 = db_user.indexOf("\\");
        	if(len1 < 0)
        	len1 = db_user.indexOf("/");
        				
        	if (len1 < 0) 
            {
            	// A user name without '\' or '/' is passed unchanged. Otherwise it is split at the
            	// first separator. Example: "CORP\svc" gives domain CORP and user svc.
            	conn = DriverManager.getConnection(conn_string,db_user,db_password);
        	} 
        	else 
        	{
        		String Domain = db_user.substring(0,len1);
				String User_Name = db_user.substring(len1 + 1);
				
				Properties props = new Properties();
				props.put("user", User_Name);
				props.put("password", db_password);
				props.put("domain", Domain);
				
				// useNTLMv2 is sent only when sql.ntlmv2 is exactly "true".
				if(ntlmV2 !=null && ntlmV2.equals("true")){
						props.put("useNTLMv2", ntlmV2);
				}
				
				conn = DriverManager.getConnection(conn_string,props);   
        	}    
        	
        	return true;	 
        }
        catch(Exception ex) 
        {
            logToErrorFile("ERROR",entity,"Error while getting connection  [Exception:"+ex.toString()+"]");
            System.out.println("Problem In DB Connection : " + ex);
            System.err.println("Problem In DB Connection : " + ex);
            ex.printStackTrace();
        }

        return false;
    }
    
    /**
     * Returns the default tablespace name and its segment space management type.
     * **/
    private ArrayList getSegmtType()
    {
        String query1 = "select username,default_tablespace,tablespace_name,segment_space_management from user_users a , user_tablespaces b where a.default_tablespace=b.tablespace_name";
        String mgmt="";
        String tspacename ="";
        
        ArrayList list=new ArrayList();

        Statement s = null;
        ResultSet rs = null;

        try
        {	
            s = conn.createStatement();
            rs = s.executeQuery(query1);
            
            // If several rows come back the last one wins. With no rows both values stay "", and
            // the mode check then fails.
            while(rs.next())
            {
            	tspacename = rs.getString(3);
                mgmt  = rs.getString(4);
            }    

            closeRs(rs);
            closeSt(s);

            mgmt = mgmt.toUpperCase();

            list.add(tspacename);
            list.add(mgmt);
            
        }
        catch(Exception e)  
        {
            e.printStackTrace();
            String exceStr = EgInstallInfo.getStackTraceAsString(e);
        	logToErrorFile("INFO",entity,  " getSegmtType() Exception occured while finding SEGMENT type ::"+exceStr);

            closeRs(rs);
            closeSt(s);
            
            return null;
        }
        finally
        {
            closeRs(rs);
            closeSt(s);            
        } 
        
        return list;
    }  
    
    private boolean getOracleVersion()
    {
        String query1 = "select version from v$instance";
        String version="";
        
        Statement s = null;
        ResultSet rs = null;

        boolean retVal = false;

        int actualVal = 8;
        try
        {	
            try
            {
                s = conn.createStatement();
            }
            catch(Exception ee)
            {
                String exceStr = ee.toString();
                File delFile = new File(autoIndexFile);
                try
                {
                    delFile.delete();
                }catch(Exception ee5){}

                logToErrorFile("INFO",entity," getOracleVersion() Exception occured while finding the Oracle version::"+exceStr);
                return retVal;
            }

            rs = s.executeQuery(query1);
            
            while(rs.next())
            {
            	version = rs.getString(1);
            }    

            closeRs(rs);
            closeSt(s);

            // The major version is taken from before the first dot. Example: "11.2.0.4.0" gives
            // 11, which sets isOracleAbove10g. A version without a dot throws here and ends in
            // false. A non-numeric major version is treated as 8.
            String tempVersion = version.substring(0,version.indexOf("."));

	        if(tempVersion != null)
            {
                try
                {
                    actualVal = Integer.parseInt(tempVersion);
                }catch(Exception ee)
                {
                    actualVal  = 8;
                }    
            }    

            if(actualVal >= 10)
                isOracleAbove10g = true;
            
            retVal = true;    
        }
        catch(Exception e)  
        {
            e.printStackTrace();
            String exceStr = EgInstallInfo.getStackTraceAsString(e);
            File delFile = new File(autoIndexFile);
            try
            {
                delFile.delete();
            }catch(Exception ee5){}
            
        	logToErrorFile("INFO",entity," Exception occured while finding the Oracle version::"+exceStr);
            closeRs(rs);
            closeSt(s);
            
            return false;
        }
        finally
        {
            closeRs(rs);
            closeSt(s);            
        } 
        
        return retVal;
    }    
    
    
    /**
     * Detects the SQL Server edition; returns false for unsupported versions.
     * **/
    private boolean getSqlVersion()
    {
        String query1 = "select @@version";
        String version="";
        
        Statement s = null;
        ResultSet rs = null;

        boolean retVal = true;

        try
        {	
            s = conn.createStatement();
            rs = s.executeQuery(query1);
            
            while(rs.next())
            {
            	version = rs.getString(1);
            }    

            closeRs(rs);
            closeSt(s);

            version = version.toUpperCase();

            // Any banner containing AZURE marks the database as Azure. SQL Server 7.0 and 2000 are
            // refused. 2005 sets no flag, and every other banner counts as 2008 or later.
            if(version.startsWith("MICROSOFT SQL AZURE") || version.indexOf("AZURE") > -1 )
            {
            	isSqlAzureDb = true;

            }
            else if(version.startsWith("MICROSOFT SQL SERVER  7.00")|| version.startsWith("SQL SERVER 2000") || (version.startsWith("MICROSOFT SQL SERVER 2000")))
            {
               retVal = false;

            }
            else if( ( version.startsWith("SQL SERVER 2005") ) || ( version.startsWith("MICROSOFT SQL SERVER 2005") ))
            {
                    
            }
            else
            {
                isSql2k8AndAbove = true;
            } 
        }
        catch(Exception e)  
        {
            e.printStackTrace();
            String exceStr = e.toString();
            File delFile = new File(autoIndexFile);
            try
            {
                delFile.delete();
            }catch(Exception ee5){}
            
        	logToErrorFile("INFO",entity," Exception occured while finding the SQL version::"+exceStr);
            closeRs(rs);
            closeSt(s);
            
            return false;
        }
        finally
        {
            closeRs(rs);
            closeSt(s);            
        } 
        
        return retVal;
    }
    
    /**
     * Appends a line to the AutoIndex log file.
     * **/
    private  static  synchronized void logToErrorFile(String searverStatus, String appName, String errDescription) 
    {
        if (null == errDescription) 
        { 
            return; 
        }   

        String currentTime =new  EgDateInfo().egetDate();

        PrintWriter errorPrint;
        try 
        {       
            errorPrint = new PrintWriter(new FileWriter(autoIndexFile,true));
        } 
        catch (Exception e) 
        {
            System.err.println("Cannot open log file ");
            return;
        }
        
        errorPrint.println(new String(currentTime + " " + searverStatus + " " + appName + ": " + errDescription));
            
        errorPrint.close();
        
        errorPrint = null;
    }
    
    private ArrayList getAllTableIndexDetails()
    {
        return getAllTableIndexDetails(null);
    }   

    /**
     * Returns the indexes (or tables) to rebuild, optionally limited to the given tables.
     * **/
    private ArrayList getAllTableIndexDetails(ArrayList tableNameArray)
    {
        Hashtable hTable = new Hashtable();
        ArrayList aList = new ArrayList();

        Statement s = null;
        ResultSet rs = null;

        try
        {   
            if(isOracle)
            {	 
                query = "select TABLE_NAME, INDEX_NAME, INDEX_TYPE from user_indexes ORDER BY TABLE_NAME,INDEX_NAME DESC" ;
            }
            else if(isMsSql)
            {
                if(isSqlAzureDb)
                {
                    query = "select b.name,a.name,a.type_desc from sys.indexes a,sys.objects b  where a.object_id = b.object_id and a.index_id > 0 and a.index_id < 255 and b.type='U' order by b.name" ;
                }
                else
                {
                    query = "select t.name table_name, i.name index_name, i.type_desc index_type from sys.tables t inner join sys.indexes i on t.object_id=i.object_id and t.type='U' order by t.name" ;
                }
            }   

            try
            {
                s = conn.createStatement();
            } 
            catch(Exception ee)    
		    {    
			 ee.printStackTrace();     
		      closeSt(s);
		      return null;
	        }

            rs = s.executeQuery(query);
 
            String tName = "";
            String iName = "";
            String iType = "";

            while(rs.next())
            {
                tName= rs.getString(1);

                if ( tName == null || tName.length() == 0 )
                {
                    continue;
                }    

                tName = tName.toUpperCase().trim();

                iName= rs.getString(2);
                iType= rs.getString(3);

                if( iName != null && iName.length() > 0 )
                {
                    iName = iName.trim();
                }

                // A HEAP row carries no index name. It is dropped for secondary-only rebuilds and
                // before SQL Server 2008. Otherwise the table name stands in for it, so the table
                // itself becomes the rebuild entry.
                if(isMsSql && !isSqlAzureDb && iType.equalsIgnoreCase("HEAP"))
                {
                   if(isSqlSecondary || (!isSql2k8AndAbove))
                    {
                        continue;
                    }    
                    else
                    { 
                       iName = tName;
                    }   
                }   

                String iNameUpper = iName.toUpperCase();

                if(isMsSql && iNameUpper.startsWith("PK_") && isSqlSecondary)
                {
                    continue;
                }    

                // For an index-organized table the PK_ index is replaced by the table name.
                if( isOracle && orclIOT_TableList != null && orclIOT_TableList.size() > 0 && orclIOT_TableList.contains(tName) && iNameUpper.startsWith("PK_")  )
                {
                    iNameUpper = tName.toUpperCase();
                }   

                if((hTable == null) || (hTable.size() < 1))
                {
                    ArrayList tabArray = new ArrayList();
                    tabArray.add(iNameUpper);
                    hTable.put(tName,tabArray);
                    continue;
                }    

                if(hTable.containsKey(tName))
                {
                    ArrayList tArray = (ArrayList)hTable.get(tName);
                    tArray.add(iNameUpper);
                    hTable.put(tName,tArray);
                }
                else
                {
                    ArrayList tabArray = new ArrayList();
                    tabArray.add(iNameUpper);
                    hTable.put(tName,tabArray);
                }       
            }   
            
            closeRs(rs);
            closeSt(s);
        }
        catch(Exception ex)
        {
            System.err.println("Error: Create.getAllTableIndexDetails() getting table information "+ex.toString());
            ex.printStackTrace();
            closeRs(rs);
            closeSt(s);
            return null;
        }
        finally
        {
            closeRs(rs);
            closeSt(s);
        }
        
        boolean isColChange = false;

        if((tableNameArray != null) && ( tableNameArray.size() > 0 ))
        {
            isColChange = true;
        }    

        try
        {
            // Hashtable key order is unspecified, so the ORDER BY of the query does not decide the
            // order of the result.
            Enumeration enu = hTable.keys();

            while(enu.hasMoreElements())
            {
                String key = (String)enu.nextElement();

                // Keys are upper-cased table names, so names passed by the caller must be upper
                // case to match.
                if((isColChange) && (!tableNameArray.contains(key)))
                {
                    continue;
                }    

                // On Oracle 10g and later, tables that are neither BLOB nor IOT are listed by
                // table name only, not by their indexes.
                if(isOracle && isOracleAbove10g && blobDatTypeTableHash != null && !blobDatTypeTableHash.containsKey(key) && orclIOT_TableList != null && !orclIOT_TableList.contains(key))
                {
                    aList.add(key);
                    continue;
                }    
                    

                ArrayList iArray = (ArrayList)hTable.get(key);

                if ( iArray == null || iArray.size() <= 0 )
                {
                    continue;
                }

                boolean isBlobTable = false;

                if((blobDatTypeTableHash != null) && ( blobDatTypeTableHash.size() > 0 ) && (blobDatTypeTableHash.containsKey(key)))
                {
                   isBlobTable = true;
                }   

                String sysTName = "";

                for(int i=0;i<iArray.size();i++)
                {
                    String indxname = (String)iArray.get(i);

                    if(isBlobTable)
                    {
                        // LOB indexes (SYS_...$$) of a BLOB table are left out, and the table name
                        // is recorded in their place.
                        if(indxname.startsWith("SYS_") && ( indxname.indexOf("$$") > -1))
                        {
                            sysTName = key;
                            continue;
                        }    
                    }    

                    // At the second index of the table, a non-PK_ name puts the recorded table
                    // name ahead of it.
                    if(isOracle && i == 1 && !indxname.startsWith("PK_"))
                    {
                        if((sysTName != null) && (sysTName.length() > 0))
                        {
                            aList.add(sysTName);
                        }   
                    }    
                    
                    if(!aList.contains(indxname))
                    {
                        aList.add(indxname);
                    }    
                    
                    if(isOracle && isBlobTable && indxname.startsWith("PK_") && !aList.contains(key))
                    {
                         aList.add(sysTName);
                    }   
                }   
            } 

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            System.err.println("Error: Create.getAllTableIndexDetails() getting table information "+ex.toString());
        }

        return aList;  
    } 

    /**
     * Returns the tables having BLOB columns, mapped to one such column.
     * **/
    private Hashtable getBlobDatTypeTableList()
    {
        Hashtable iotTableList = new Hashtable();

        Statement s = null;
        ResultSet rs = null;

        try
        {   
            try
            {
                s = conn.createStatement();
            } 
            catch(Exception ee)    
		    {    
			 ee.printStackTrace();     
		      return null;
	        }

            String query4BlobTables = "select TABLE_NAME,COLUMN_NAME from user_tab_cols where data_type='BLOB'";

            rs = s.executeQuery(query4BlobTables); 
        
            String tName4Table = "";
            String colNm = ""; 
            while(rs.next())
            {
                tName4Table = rs.getString(1);
                colNm = rs.getString(2);

                if( tName4Table != null && tName4Table.length() > 0 && colNm != null && colNm.length() > 0)
                {
                    iotTableList.put(tName4Table,colNm);
                }    
            }    
        }
        catch(Exception ex)
        {
            System.err.println("Error: getBlobDatTypeTableList() getting table information "+ex.toString());
            ex.printStackTrace();
            closeRs(rs);
            closeSt(s);
            return null;
        }
        finally
        {
            closeRs(rs);
            closeSt(s);
        }    

        return iotTableList;  
    } 

    /**
     * Returns the index-organized tables of the user.
     * **/
    private ArrayList getIOTTableList()
    {
        ArrayList iotList = new ArrayList();

        Statement s = null;
        ResultSet rs = null;
    
        try
        {
            try
            {
                s = conn.createStatement();
            } 
            catch(Exception ee)    
            {    
                ee.printStackTrace();     
                  return null;
            }
    
            String query4Tables = "Select table_name FROM user_TABLES where IOT_TYPE ='IOT'" ;
    
            rs = s.executeQuery(query4Tables);
            
            String tName4Table = "";
            
            while(rs.next())
            {
                tName4Table = rs.getString(1);
                
                if( tName4Table != null && tName4Table.length() > 0)
                {
                    iotList.add(tName4Table.trim());
                }    
            }   
        }
        catch(Exception ex)
        {
            System.err.println("Error: getIOTTableList() getting table information "+ex.toString());
            ex.printStackTrace();
            closeRs(rs);
            closeSt(s);
            return null;
        }
        finally
        {
            closeRs(rs);
            closeSt(s);
        }
        
        return iotList;  
    } 

}
