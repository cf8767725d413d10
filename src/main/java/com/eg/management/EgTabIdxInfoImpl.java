package com.eg.management;

import com.eg.EgDateInfo;
import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.zenrero.DAOBase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * This class implements the MBean Interface methods
 * MBean is the Object Instance Of MBeanServer.
 * All JMX compliant managed Objects are resources
 * instrumented using MBeans.
 */
public class EgTabIdxInfoImpl extends DAOBase implements EgTabIdxInfoImplMBean 
{
    /**
     * JMX object-name property under which this MBean is registered.
     */
    public static final String NAME = new String("type=EgTabIdxInfo");
    private long prevTime = 0;
    private boolean firstTime = true;
    private Hashtable ddInformation = new Hashtable();

    private int status, rebuildSecondaryIndexes, maximumRebuildTime, rebuildFrequency, timeTakenForIndexing,
					 availableIndexCount, hasIndexRunToday, IDX_available, PK_IDX_available, OTHERS_available,
					 completedIndexesCount, IDXAutoCompleteCount, PKIDXAutoCompleteCount, OTHERSCompleteCount, failedIndexesCount, lastIndexedTime, indexingStatus;

    /**
     * Rebuilds every metric from the config files and the AutoIndex log, at most once per 5000 ms;
     * each getter calls this, so values are at most 5 seconds old.
     */
    public void populate() 
    {
		EgDateInfo egdateinfo = new EgDateInfo();
		long currentTime = egdateinfo.egetUTCDate(false);
        if(firstTime || ((currentTime - prevTime) > 5000)) 
		{
			// Reset before every refresh. While index rebuild is off, the run metrics set just
			// below stay at -5 and only the config values are filled in.
			IDX_available = PK_IDX_available = OTHERS_available = rebuildSecondaryIndexes = maximumRebuildTime = rebuildFrequency = availableIndexCount = 0;
			timeTakenForIndexing = -5;
			IDXAutoCompleteCount = PKIDXAutoCompleteCount = OTHERSCompleteCount = completedIndexesCount = failedIndexesCount = hasIndexRunToday = lastIndexedTime = indexingStatus = -5;
			prevTime = currentTime;
			firstTime = false;
			
			status = 0;
			IniFile objIniFile = new IniFile(EgInstallInfo.getInstallDir()+ "/manager/config/eg_services.ini");
			String indexRebuild = objIniFile.getValue("MISC_ARGS", "IndexRebuild");
			String partitionDbIndexRecreation = objIniFile.getValue("MISC_ARGS", "PartitionDbIndexRecreation");
			
			// Rebuild counts as enabled if either key, trimmed and case-insensitive, is yes, true,
			// y or t.
			if((indexRebuild != null && indexRebuild.trim().length()>0 && (indexRebuild.trim().equalsIgnoreCase("yes") || indexRebuild.trim().equalsIgnoreCase("true") || indexRebuild.trim().equalsIgnoreCase("y") || indexRebuild.trim().equalsIgnoreCase("t"))) || (partitionDbIndexRecreation != null && partitionDbIndexRecreation.trim().length()>0 && (partitionDbIndexRecreation.trim().equalsIgnoreCase("yes") || partitionDbIndexRecreation.trim().equalsIgnoreCase("true") || partitionDbIndexRecreation.trim().equalsIgnoreCase("y") || partitionDbIndexRecreation.trim().equalsIgnoreCase("t"))))
			{
				status = 1;
				// Enabled, so the run metrics start at 0 instead of -5.
				timeTakenForIndexing= IDXAutoCompleteCount= PKIDXAutoCompleteCount= OTHERSCompleteCount= completedIndexesCount= failedIndexesCount= hasIndexRunToday= lastIndexedTime= indexingStatus = 0;
				
				BufferedReader br = null;
				String IndexFilePath = null;
				String indexLine = null;
				
				IniFile dbFile = new IniFile(EgInstallInfo.getInstallDir()+ "/manager/config/eg_db.ini");
				String dbType = dbFile.getValue("DB_PROPERTIES", "DB_Server_Type");
				
				if( dbType.equalsIgnoreCase( "EgMsSqlAdapter" ) )
					IndexFilePath = EgInstallInfo.getInstallDir() + "/bin/database/mssql/indexCreation.sql";
				else if( dbType.equalsIgnoreCase( "EgOracleAdapter" ) )
					IndexFilePath = EgInstallInfo.getInstallDir() + "/bin/database/indexCreation.sql";
					
				File indexCreationFile = new File(IndexFilePath);
				if(indexCreationFile != null && indexCreationFile.isFile() && indexCreationFile.length() > 0)
				{
					try
					{
						br = new BufferedReader(new FileReader(IndexFilePath));
						while ((indexLine = br.readLine()) != null) 
						{
							indexLine = indexLine.trim();
							if(indexLine.length() == 0)
								continue;
							availableIndexCount++;
							// Keeps the third space-separated word as the index name, e.g. "CREATE
							// INDEX IDX_A ON T(C)" gives "IDX_A". A line with fewer than three
							// words throws here and ends the scan with the counts gathered so far.
							indexLine = indexLine.substring(indexLine.indexOf(" ")+1);
							indexLine = indexLine.substring(indexLine.indexOf(" ")+1);
							indexLine = indexLine.substring(0,indexLine.indexOf(" "));
							if(indexLine.startsWith("IDX_"))
								IDX_available++;
							else if(indexLine.startsWith("PK_"))
								PK_IDX_available++;
							else
								OTHERS_available++;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					finally
					{
						try
						{
							if (br != null)
							{
								br.close();
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}	
					}
				}
			}
			
			IniFile dummObjIniFile = new IniFile(EgInstallInfo.getInstallDir()+ "/manager/config/eg_indextables.ini");
			String secondaryIndexRebuildOnly = dummObjIniFile.getValue("INDEX_CONFIG", "RebuildSecondaryIndexOnly");
			
			if(secondaryIndexRebuildOnly!=null && secondaryIndexRebuildOnly.trim().length()>0 && (secondaryIndexRebuildOnly.trim().equalsIgnoreCase("yes") || secondaryIndexRebuildOnly.trim().equalsIgnoreCase("true") || secondaryIndexRebuildOnly.trim().equalsIgnoreCase("y") || secondaryIndexRebuildOnly.trim().equalsIgnoreCase("t")))
			{
				rebuildSecondaryIndexes=1;
			}
			else
				rebuildSecondaryIndexes=0;
			
			
			String rebuildFrequencyParam = dummObjIniFile.getValue("INDEX_CONFIG", "ReBuildFrequency");
			if(rebuildFrequencyParam!=null && rebuildFrequencyParam.trim().length()>0)
			{
				try
				{
					int minsOfDay = Integer.parseInt(rebuildFrequencyParam.trim());
					rebuildFrequency = minsOfDay;
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
			
			String maxIndexTimeParam = dummObjIniFile.getValue("INDEX_CONFIG", "MaxIndexTime");
			if(maxIndexTimeParam!=null && maxIndexTimeParam.trim().length()>0)
			{
				try
				{
					int minsOfDay = Integer.parseInt(maxIndexTimeParam.trim());
					maximumRebuildTime = minsOfDay;
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
			
			// The config values above are reported even when rebuild is off; the log is parsed
			// only when it is on.
			if(status == 0)
				return;
			
			String logFilePath = EgInstallInfo.getInstallDir()+ "/manager/logs/AutoIndex_log";
			File logFile = new File(logFilePath);
			if(logFile.exists()&&logFile.length()>0)
			{
				long LMT = logFile.lastModified();
				// Minutes since the log was last written, e.g. 150000 ms gives 2. Replaced below
				// by the time of the last log line if that timestamp parses.
				lastIndexedTime = (int)((egdateinfo.egetUTCDate(false)-LMT)/(60*1000l));
				Date LMTTime = new Date(LMT);
				SimpleDateFormat sdf = new SimpleDateFormat ("dd/MM/yyyy");
				String ts = sdf.format(LMTTime);
				if(ts.equals(sdf.format(new Date())))
					hasIndexRunToday = 1;
				BufferedReader br = null;
				// -1 until a line is read, 0 while running, 1 once a completion or stop message is
				// seen.
				indexingStatus = -1;
				String prevIndexInfo = null;
				ArrayList Completed_idx = new ArrayList();
				ArrayList Failed_idx = new ArrayList();
				Date dt = null;
				String startTime = null;
				String currTime = null;
				Hashtable timeTaken = new Hashtable();
				String timeWise_indx_info = null;
				boolean indexingStarted = false;
				boolean queryTriggered = false;

				try
				{
					br = new BufferedReader(new FileReader(new File(logFilePath)));
					String currLine;
					while ( (currLine = br.readLine() ) != null )
					{
						if(indexingStatus == -1)
							indexingStatus = 0;
							
						int index = currLine.indexOf("AutoIndexCreation");
						if(index == -1)
						{
							System.err.println("AutoIndexCreation word is missing in " + currLine);
							continue;
						}
						if(startTime == null)
						{
							// Timestamp is the text before the marker minus its last word,
							// expected as dd/MM/yyyy HH:mm:ss. currTime ends up as the time of the
							// last marked line.
							startTime = currLine.substring(0,index).trim();
							startTime = startTime.substring(0, startTime.lastIndexOf(" ")).trim();//dd/MM/yyyy HH:mm:ss
							currTime = startTime;
						}
						else
						{
							currTime = currLine.substring(0,index).trim();
							currTime = currTime.substring(0, currTime.lastIndexOf(" ")).trim();//dd/MM/yyyy HH:mm:ss
						}
					
						prevIndexInfo = currLine;
						// 19 skips "AutoIndexCreation:" (18 characters) and the single space after
						// it.
						prevIndexInfo = prevIndexInfo.substring(prevIndexInfo.indexOf("AutoIndexCreation:")+19);
						
						if(prevIndexInfo.startsWith("Auto Rebuild process running for "))
						{
							indexingStarted  =false;
							queryTriggered=false;
							String tmpVariable = prevIndexInfo.substring(prevIndexInfo.indexOf("for")+3).trim();
							int indx = tmpVariable.indexOf(" ");
							String tmptimeTaken = tmpVariable.substring(0,indx);
							String format = tmpVariable.substring(indx+1);
							
							try
							{
								// Duration is kept in minutes: 1 to 59 Seconds become 1, "2 Hours"
								// becomes 120, "1 Days" becomes 1440. The last such line wins.
								if(format.endsWith("Seconds"))
								{
									timeTakenForIndexing = Integer.parseInt(tmptimeTaken);
									if(timeTakenForIndexing > 0 && timeTakenForIndexing < 60)
										timeTakenForIndexing = 1;
								}
								else if(format.endsWith("Minutes"))
								{
									timeTakenForIndexing = Integer.parseInt(tmptimeTaken);
								}
								else if(format.endsWith("Hours"))
								{
									timeTakenForIndexing = Integer.parseInt(tmptimeTaken)*60;
								}
								else if(format.endsWith("Days"))
								{
									timeTakenForIndexing = Integer.parseInt(tmptimeTaken)*60*24;
								}
							}
							catch(Exception ex)
							{
									ex.printStackTrace();
							}
						}
						else if(prevIndexInfo.startsWith("ReBuild time reached for :: "))
						{
							// Index announced for rebuild; a following success line counts only if
							// it names this index.
							timeWise_indx_info = prevIndexInfo.substring(prevIndexInfo.indexOf("::")+2).trim();
							indexingStarted  = true;
							queryTriggered=true;
						}
						else if(prevIndexInfo.startsWith("Error in Executing Query ")) 
						{
							// The failure is charged to the last announced index.
							Failed_idx.add(timeWise_indx_info);
							queryTriggered = indexingStarted = false;
						}
						else if(indexingStarted && queryTriggered && (prevIndexInfo.startsWith("Query executed successfully::ALTER INDEX " + timeWise_indx_info) || prevIndexInfo.startsWith("Query executed successfully::ALTER TABLE " + timeWise_indx_info)))
						{
							if(prevIndexInfo.startsWith("Query executed successfully::ALTER INDEX PK_"))
							{
								// Word after "takes" is the rebuild time, e.g. "... takes 13 sec"
								// gives "13".
								String time = prevIndexInfo.substring(prevIndexInfo.indexOf("takes")+5).trim();
								time = time.substring(0,time.indexOf(" "));
								// A time containing '-' is skipped entirely: not counted and the
								// flags stay set.
								if(time.indexOf("-") > -1)//time = 0 - 13 sec
								{
									continue;
								}
								// A time of "0" is counted as completed but not added to the
								// slow-index table.
								PKIDXAutoCompleteCount++;
								if(!time.equals("0"))
								{
									try
									{
										long rebuildTime = Long.parseLong(time);
										if(rebuildTime > 0)
										{
											// timeTaken maps the time text to every index that
											// took that long.
											if(timeTaken.containsKey(time))
												((ArrayList)timeTaken.get(time)).add(timeWise_indx_info);									
											else
											{
												ArrayList temp = new ArrayList();
												temp.add(timeWise_indx_info);
												timeTaken.put(time,temp);
											}
											indexingStarted = queryTriggered = false;
											timeWise_indx_info = null;
										}
										else if(rebuildTime < 0)
										{
											indexingStarted = queryTriggered = false;
											timeWise_indx_info = null;
										}	
									}
									catch(Exception ex)
									{
										ex.printStackTrace();
									}
								}
							}
							else if(prevIndexInfo.startsWith("Query executed successfully::ALTER INDEX IDX_"))
							{
								String time = prevIndexInfo.substring(prevIndexInfo.indexOf("takes")+5).trim();
								time = time.substring(0,time.indexOf(" "));
								if(time.indexOf("-") > -1)//time = 0 - 13 sec
								{
									continue;
								}
								IDXAutoCompleteCount++;
								if(!time.equals("0"))
								{
									try
									{
										long rebuildTime = Long.parseLong(time);
										if(rebuildTime > 0)
										{
											if(timeTaken.containsKey(time))
												((ArrayList)timeTaken.get(time)).add(timeWise_indx_info);									
											else
											{
												ArrayList temp = new ArrayList();
												temp.add(timeWise_indx_info);
												timeTaken.put(time,temp);
											}
											indexingStarted = queryTriggered = false;
											timeWise_indx_info = null;
										}
										else if(rebuildTime < 0)
										{
											indexingStarted = queryTriggered = false;
											timeWise_indx_info = null;
										}
										
									}
									catch(Exception ex)
									{
										ex.printStackTrace();
									}
								}
							}
							else
								OTHERSCompleteCount++;
							// Total over PK_, IDX_ and all other completions.
							completedIndexesCount++;
							indexingStarted = queryTriggered = false;
						}
						else if(prevIndexInfo.equalsIgnoreCase("AutoIndex rebuild completed upto the index"))
						{
							indexingStatus = 1;
						}
						else if(prevIndexInfo.equalsIgnoreCase("MaxIndex time reached stopping the rebuild process"))
							indexingStatus = 1;
						
					}//end of while
					
					// Only honoured when this is the last marked line of the log.
					if(prevIndexInfo != null && prevIndexInfo.equalsIgnoreCase("Rebuild completed for all the indexes"))
						indexingStatus = 1;
						
					int i=0;
					long[] times = new long[timeTaken.size()];
					for (Iterator iterator = timeTaken.keySet().iterator(); iterator.hasNext();) 
					{
						String t = (String) iterator.next();
						times[i++] = Integer.parseInt(t);
					}

					boolean indexesReached = false;
					int count = 0;
					int secs = 10;//we need to pick the slow running queries only.
					
					Arrays.sort(times);
					for (i = times.length-1; i >= 0; i--) 
					{
						long t = times[i];
						// The key is rebuilt from the number, so a key like "013" becomes "13", is
						// not found, and is skipped.
						ArrayList indxtableName = (ArrayList)timeTaken.get(String.valueOf(t));
						
						if(indxtableName == null)
							continue;
							
						int size = indxtableName.size();
						for(int j=0; j < size; j++)
						{
							String dummyTime = (String)indxtableName.get(j)+"#~#"+String.valueOf(t);
							// Collects at most 10 entries, slowest first, as "name#~#time", e.g.
							// "IDX_A#~#13".
							if(secs>=count)
							{
								Completed_idx.add(dummyTime);
								count++;
							}
							if(secs==count)
							{
								indexesReached = true;
								break;
							}
						}
						if(indexesReached)
							break;
					}
					
					failedIndexesCount = Failed_idx.size();
					// Stored before the timestamp parse, so the lists are published even if that
					// parse fails. The previous lists stay in place whenever the log is not
					// parsed.
					ddInformation.put("Completed_idx", Completed_idx);
					ddInformation.put("Failed_idx", Failed_idx);
					dt = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse( currTime);
					egdateinfo = new EgDateInfo();
					currentTime = egdateinfo.egetUTCDate(false);
					lastIndexedTime = (int)((currentTime-dt.getTime())/(60*1000l));
					
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					try
					{
						if (br != null)
						{
							br.close();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
    }
			
	@Override
	public int getEnabled()
	{
		populate();
		return status;
	}
	
	@Override
	public int getFrequency()
	{
		populate();
		return rebuildFrequency;
	}
	
	@Override
	public int getRebuild_time()
	{
		populate();
		return maximumRebuildTime;
	}
	
	@Override
	public int getSec_idx_only()
	{
		populate();
		return rebuildSecondaryIndexes;
	}

    @Override
    public int getTotal_idx_available()
    {
		populate();
        return availableIndexCount;
    }
	
	@Override
	public int getPk_idx_available()
	{
		populate();
		return PK_IDX_available;
	}
	
	@Override
	public int getIdx_available()
	{
		populate();
		return IDX_available;
	}
	 
	@Override
	public int getOthers_available()
	{
		populate();
		return OTHERS_available;
	}
	
	@Override
	public int getStatus() 
	{
		populate();
		return indexingStatus;
	}
	
	@Override
	public int getCompleted_idx() 
	{
		populate();
		return completedIndexesCount;
	}
	
	@Override
	public int getCompleted_pk_idx()
	{
		populate();
		return PKIDXAutoCompleteCount;
	}
	
	@Override
	public int getCompleted_idx_idx()
	{
		populate();
		return IDXAutoCompleteCount;
	}
	@Override
	public int getCompleted_other_idx()
	{
		populate();
		return OTHERSCompleteCount;
	}
	
	@Override
	public int getFailed_idx() 
	{
		populate();
		return failedIndexesCount;
	}

	@Override
	public int getDuration() 
	{
		populate();
		return timeTakenForIndexing;
	}
	
	@Override
	public int getRun_today() 
	{
		populate();
		return hasIndexRunToday;
	}
	
	@Override
	public int getTime_since() 
	{
		populate();
		return lastIndexedTime;
	}
	
	@Override
	public Hashtable getDetailDiagnosis()
	{
		// Does not refresh; returns the lists from the last refresh made through any other getter.
		return ddInformation;
	}
}
