package com.eg;

import com.eg.supermanager.EgSMDBHelper;
import com.zenrero.util.ListUtils;
import com.zenrero.util.StringUtils;

import solmeRo.PoolManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class SiteDGInfoThread extends Thread
{
	/**
	 * Static, so only the first instance in the JVM starts the thread. Later instances still read
	 * settings but never run.
	 */
	private static boolean started = false;
	private String iniName = EgInstallInfo.getInstallDir() + "/manager/config/eg_siteDGDetails.ini";
	private IniFile dashIni = null;
	private long sleepPeriod = EgConfigInfo.msecPerMin * 5;
	
	private ArrayList sg_tests = null;
	private HashMap sg_tests_map = null;
	private long lastIniReadTime = -1;
	private boolean proceed = false;
	private String dbType;
	private PoolManager poolMgr;
	private com.eg.EgDateInfo dateInfo = new	EgDateInfo(); 
	private com.eg.EgDbaseInfo dbaseInfo = new EgDbaseInfo("manager");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    
	public SiteDGInfoThread()
	{
		// On a super manager the constructor does nothing: no settings are read and no thread
		// starts.
		if (!EgInstallInfo.isSuperManager)
		{
			setName("SiteDGInfoThread");
			setDaemon(true);
			
			readSettings();
            poolMgr = EgDbServlet.poolMgr;
			dbType = EgDbServlet.dbType;
			if (!started)
			{
				started = true;
				start();
			}
		}
	}
	
	public void readSettings()
	{
		dashIni = new IniFile(iniName);
		
		String sleepPeriodStr = dashIni.getValue("SITE_DG_INFO", "ThreadRunInterval");
		try{
			// ThreadRunInterval is in minutes. A missing or non-numeric value throws here and
			// falls back to 5 minutes; "10" gives 10 * msecPerMin.
			sleepPeriod = EgConfigInfo.msecPerMin * Long.parseLong(sleepPeriodStr);
		}
		catch(Exception e)
		{
			sleepPeriod = EgConfigInfo.msecPerMin * 5 ;
		}
		String testsStr = dashIni.getValue("SITE_DG_INFO", "Tests");
		String testName;
		String siteProp ; 
		String dgProp;
		if ( testsStr != null && testsStr.trim().length() > 0)
		{
			sg_tests = StringUtils.egTokenizer(testsStr, ",", true, false, true);
			if (sg_tests != null && sg_tests.size() > 0)
			{
				sg_tests_map = new HashMap();
				int size = sg_tests.size();
				for (int i = 0; i < size; i++)
				{
					testName = (String) sg_tests.get(i);
					siteProp = dashIni.getValue("SITE_DG_INFO", (String) (testName + ":Site"));
					dgProp = dashIni.getValue("SITE_DG_INFO", (String)(testName + ":DG"));
					sg_tests_map.put (testName + ":Site", siteProp);
					sg_tests_map.put(testName + ":DG", dgProp);
				}
				// proceed is only ever set to true. If Tests later becomes empty, sg_tests becomes
				// an empty list and the run loop queries nothing.
				proceed = true;
			}
		}
		else
		{
			sg_tests = new ArrayList();
		}
		dashIni = null;
		lastIniReadTime = System.currentTimeMillis();
		
	}
	public void run()
	{
		String testName;
		String siteColumn;
		String dgColumn;
		HashMap tableEntries;
		boolean recordEntries;
		int size;
		while (true) 
		{
			// Shutdown is noticed only once per cycle, so exit can lag by up to one sleep period.
			if (EgConfigInfo.todie) return;

			long currentTime = System.currentTimeMillis();
			// Settings are re-read at most once per hour, timed from the last readSettings call.
			if (currentTime - lastIniReadTime > EgConfigInfo.msecPerHour) readSettings();
			if (proceed)
			{
				recordEntries = false;
				size = sg_tests.size();
				HashMap tmap = new HashMap();
				for (int i = 0; i < size; i++)
				{
					tableEntries = null;
					testName = (String) sg_tests.get(i);
					siteColumn =   (String) sg_tests_map.get(testName + ":Site");
					dgColumn =   (String)sg_tests_map.get(testName + ":DG");
                    if (this.dbaseInfo.isTableExistInDB(testName))
                    {   
                    	tableEntries = getResults( testName, siteColumn, dgColumn, true);
                    }
					if(tableEntries != null)
					{
						tmap.put(testName, tableEntries);
						recordEntries = true;
					}
				}
                if (recordEntries)
                {
                	updateIniEntries(tmap);
                }                 
			}
			try{
				// An interrupt is ignored; the loop carries on and rechecks todie.
				Thread.sleep(sleepPeriod);
			}
			catch(Exception e)
			{
			}
			
		}
		
	}
	public  HashMap getResults(String testName, String siteColumn, String dgColumn, boolean getAll)
	{
		HashMap tmpMap = null;
		Statement st = null;
    	ResultSet rs = null;
        String sql =   " Select distinct trgt_host,Info," + siteColumn + "," + dgColumn + " from " + testName + " ";
        Hashtable inputData = null;
    	
    	if ( !EgInstallInfo.isSuperManager)
    	{
    		if (!EgDbInfo.isOraAdapter)
    		{
    			sql += " WITH (NOLOCK)";
    		}
    	
	        if (!getAll)
	        {
	        	try
	        	{
	            	Date d1 = dateInfo.egetRealDate();
	            	// The cutoff reaches back two run intervals, so consecutive windows overlap
	            	// and a row written just before the previous run is still seen. For example, a
	            	// 5 minute interval selects rows from the last 10 minutes.
	            	d1.setTime(d1.getTime() - ( sleepPeriod * 2));
	                String  currDate = dateFormat.format(d1);
	                if (EgDbInfo.isOraAdapter)
	                {
	                	sql += " Where msmt_time >= TO_DATE('" + currDate + "','mm/dd/yyyy hh24:mi:ss') ";
	                }
	                else
	                {
	                	// Style 101 is mm/dd/yyyy, matching dateFormat.
	                	sql += " Where msmt_time >= convert(datetime, '" + currDate + "', 101) ";
	                }
	        	}
	        	catch(Exception e)
	        	{
	        		System.err.println("invalid date Format");
	        	}
	        }
    	}
    	else
    	{
    		// the NOLOCK hint only applies to the SQL Server query
    		inputData = new Hashtable();
    		String sqlServerSql = sql + " WITH (NOLOCK)"; 
    		if (!getAll)
            {
            	try
            	{
                	Date d1 = dateInfo.egetRealDate();
                	d1.setTime(d1.getTime() - ( sleepPeriod * 2));
                    String  currDate = dateFormat.format(d1);
                    String oraQ = sql + " Where msmt_time >= TO_DATE('" + currDate + "','mm/dd/yyyy hh24:mi:ss') ";
                    String sqlQ = sqlServerSql + " Where msmt_time >= convert(datetime, '" + currDate + "', 101) ";
                    inputData.put("OracleQuery", oraQ);
                    inputData.put("SqlQuery", sqlQ);
                    
                    // This must match the pattern of dateFormat, which produced startDate.
                    inputData.put("sourceDateFormat", "MM/dd/yyyy HH:mm:ss");
                    inputData.put("startDate",currDate);
            	}
            	catch(Exception e)
            	{
            		System.err.println("invalid date Format");e.printStackTrace();
            	}
            }
    		else
    		{
    			inputData.put("OracleQuery", sql);
    			inputData.put("SqlQuery", sqlServerSql);
    		}
    		
    	}
        
		Connection conn = poolMgr.getConnection(dbType);
		if  (conn == null )
        {
            // A missing connection returns null, which callers treat as no result for this test.
            return tmpMap; 
        }
        try
        {
            st = conn.createStatement();
            if (EgInstallInfo.isSuperManager)
        	{
                rs = new EgSMDBHelper().getResultSet(inputData);
         	}
            else
            {
                rs = st.executeQuery(sql);
            }
            if ( rs != null)
            {
            	tmpMap =  new HashMap();
        		
            	String targetHost = "";
            	String info ;
            	String site; 
            	String dg;
            	ArrayList subSet = null;
            	String key = "";
            	while (rs.next())
            	{
            		targetHost = rs.getString("trgt_host");
            		info = rs.getString("Info");
            		site = rs.getString(siteColumn);
            		dg = rs.getString(dgColumn);
            		// Rows with "-" in either column are skipped. Otherwise the key "site:dg" (for
            		// example "S1:D2") becomes an ini subject listing the hosts.
            		if ( !site.equals("-") && !dg.equals("-"))
            		{
            			key = site + ":" + dg;
            		
                		subSet = (ArrayList) tmpMap.get(key);
                		if ( subSet == null)
                		{
                			subSet = new ArrayList();
                			tmpMap.put(key, subSet);
                		}
                		subSet.add(targetHost);
                		// An Info holding "_on_" adds a second entry of host plus suffix. For
                		// example, Info "a_on_3" from host "h" adds "h:3".
                		if ( !info.equals("+"))
                		{
                			if ( info.length() > 1)
                			{
                				int index = info.indexOf("_on_");
                				if ( index != -1)
                				{
                					String snum =  info.substring(index + 4);
                					subSet.add(targetHost + ":" + snum);
                				}
                			}
                		}
            		}
            	}
            	rs.close();
            	st.close();
            }
	    }
    	catch(Exception ex) {
            String strCompare = ex.toString();
            // ex.toString() starts with the exception class name, so these markers appear past
            // index 0. Matching connections are flagged in inValidConnections before being handed
            // back to the pool.
            if ( (strCompare != null && (strCompare.indexOf("SQLException") > 0) && (strCompare.indexOf("Invalid state") > 0)) || 
            		(strCompare.indexOf("SQLRecoverableException") > 0)) { 
            	EgInstallInfo.inValidConnections.put(conn,"1");
            }
    		ex.printStackTrace();
    	}
    	finally
    	{
    		if (rs != null)
    		{
    			try{
    				rs.close();
    			}
    			catch( Exception e){}
    		}
    		if ( st != null)
    		{
    			try{
    				st.close();
    			}
    			catch( Exception e){}
    		}
    		// The connection goes back to the pool on every path, including failures.
    		poolMgr.freeConnection(dbType,conn);
    	}
        return tmpMap;
	}
	public  void updateIniEntries(HashMap inMap)
	{
		dashIni = new IniFile(iniName);

		String key;
		ArrayList hostList;
		String currInfo;
		String iKey;
		HashMap siteDgMap;
		Vector entry;
		Vector hostNames;
		Vector confirms;
		HashMap batchData = new HashMap();
		String value;
		boolean insertFlag = false;
		IniFile instance;
		try
		{
			for (Iterator itr = inMap.entrySet().iterator(); itr.hasNext();)
			{
				Map.Entry e =(Map.Entry) itr.next();

				key = (String) e.getKey();
				siteDgMap = (HashMap) e.getValue();
				for (Iterator it = siteDgMap.entrySet().iterator(); it.hasNext();)
				{
					Map.Entry ent = (Map.Entry) it.next();
					iKey = (String) ent.getKey();
					hostList = (ArrayList)ent.getValue();
					if ( hostList != null)
					{
                        hostList = ListUtils.removeDuplicates(hostList, 1);
						int size = hostList.size();
						for (int i = 0; i < size; i++)
						{
							value = (String) hostList.get(i);
	
                            // Only hosts with no value yet under the subject are added, each set
                            // to "yes". Existing values are left unchanged.
                            currInfo = dashIni.getValue(iKey, value);
							if ( currInfo == null || currInfo.trim().length() == 0 )
							{
								insertFlag = true;
								// Each batch entry holds two parallel vectors: host names at index
								// 0 and their values at index 1, matched by position.
								entry = (Vector)batchData.get(iKey);
								if (entry != null)
								{
									hostNames = (Vector) entry.get(0);
									confirms = (Vector) entry.get(1);
									hostNames.add(value);
									confirms.add("yes");
								}
								else
								{
									hostNames = new Vector();
									confirms = new Vector();
									hostNames.add(value);
									confirms.add("yes");
									entry = new Vector();
									entry.add(hostNames);
									entry.add(confirms);
									batchData.put(iKey,entry);
								}
							}
						}
					}
				}

			}
            dashIni = null;
			if ( insertFlag )
			{
				instance = EgConfigFilesSync.getInstance(iniName,true,false);
				for (Iterator itr = batchData.entrySet().iterator(); itr.hasNext();)
				{
					Map.Entry e =(Map.Entry) itr.next();

					iKey = (String) e.getKey();
					entry = (Vector) e.getValue();
					instance.setValues(iKey, (Vector)entry.get(0), (Vector)entry.get(1),false);
				}
				
				instance.saveFile();
				// The synced instance is released only after the file has been saved.
				EgConfigFilesSync.releaseInstance(instance);
			}

		}
		catch(Exception e){}
	}
	public   void cleanEntries()
	{
		try
		{
			int size = sg_tests.size();
			String testName;
			String siteColumn;
			String dgColumn;
			HashMap tableEntries;
			boolean recordEntries;
			HashMap tmap = null;
			recordEntries = false;
			
			for (int i = 0; i < size; i++)
			{
				tableEntries = null;
				testName = (String) sg_tests.get(i);
				siteColumn =   (String)sg_tests_map.get(testName + ":Site");
				dgColumn =   (String)sg_tests_map.get(testName + ":DG");
	            if (this.dbaseInfo.isTableExistInDB(testName))
	            {   
	            	tableEntries = getResults( testName, siteColumn, dgColumn, true);
	            }
				if(tableEntries != null)
				{
					if (tmap == null) 
					{
						// This copy is shallow, so the host lists stay shared with the first
						// test's result and addAll below grows those same lists.
						tmap = new HashMap(tableEntries);
					}
					else
					{
						String siteDgKey;
						ArrayList inDbHosts;
						ArrayList iniHosts;
						for (Iterator itr = tableEntries.entrySet().iterator(); itr.hasNext();)
						{
							Map.Entry e = (Map.Entry) itr.next();
							siteDgKey = (String) e.getKey();
							inDbHosts = (ArrayList) e.getValue();
							iniHosts = (ArrayList)tmap.get(siteDgKey);
							if (iniHosts != null)
							{
								iniHosts.addAll(inDbHosts);
							}
							else
							{
								tmap.put(siteDgKey,inDbHosts);
							}
						} 
					}	
                    recordEntries = true;
				}
			}
		
			// When every test yields null, because tables are missing or no connection was
			// available, nothing is cleaned, so an unreachable database does not empty the file.
			if (recordEntries)
            {
            	
            	cleanIniEntries(tmap);
            }  
			
		}
		catch(Exception e){
			e.printStackTrace();
		}		
	}
	public  void cleanIniEntries(HashMap inMap)
	{
		dashIni = new IniFile(iniName);
		String subject;
		String[] variables;
		boolean insertFlag = false;
		ArrayList deleteSubs = new ArrayList();
		Hashtable batchData = new Hashtable(); 
		IniFile instance;
		
		try
		{
			String[] subjects =  dashIni.getSubjects();
			Vector entries;
			ArrayList delList;
			ArrayList inDbEntries;
			if (subjects != null )
			{
				int size = subjects.length;
				for (int i = 0; i < size; i++)
				{
					subject = subjects[i];
					// This subject holds the configuration and is never pruned.
					if ( subject.equals("SITE_DG_INFO")) continue;
					variables = dashIni.getVariables(subject);
					inDbEntries = (ArrayList) inMap.get(subject);
					// A subject with no matching site:DG pair in the database is deleted whole.
					// Otherwise only the variables the database no longer reports are removed.
					if ( inDbEntries == null)
					{
						deleteSubs.add(subject);
						insertFlag = true;
					}
					else
					{
						
						// Arrays.asList returns a fixed-size list, so it is wrapped in an
						// ArrayList to let removeAll work.
						delList = new ArrayList(Arrays.asList(variables));
						delList.removeAll(inDbEntries);
						if (delList.size() > 0)
						{
							entries = new Vector(delList);
							batchData.put(subject, entries);
						    insertFlag = true;
						}
					}
				}
				
			}
            dashIni = null;
            
			if (insertFlag)
			{
				instance = EgConfigFilesSync.getInstance(iniName,true,false);
					if (batchData.size() > 0)
					{
						String name;
						Vector values;
						for(Enumeration e = batchData.keys(); e.hasMoreElements();)
						{
							name = (String) e.nextElement();
							values = (Vector) batchData.get(name);
							if(values != null && values.size() > 0)
							{
								instance.deleteValues(name, values);
							}
						}
					 }
				if ( deleteSubs.size() > 0)
				{
					for (int i = 0; i < deleteSubs.size(); i++)
					{
						instance.deleteSubject((String) deleteSubs.get(i));
					}
				}
				instance.saveFile();
				
				EgConfigFilesSync.releaseInstance(instance);
			}
		}
		catch(Exception e){
		}
	}
	
}
