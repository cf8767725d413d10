package com.eg;

import zenrero.reporter.ErUserApplicationExecutionBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * This thread is used to calculate the resource usage for user-applications based application
 */

public class ErUserApplicationExecutionThread extends Thread 
{
	private Vector threads							= new Vector();
	private static  ErUserApplicationExecutionThread limitedThread 	= null;
	public static boolean isRunning 						= false;
	private static String mySync						= new String("mySync");
	private long backlogTime						= 0;
	private long oneDay							= 1000*60*60*24;
	
	private ErUserApplicationExecutionThread()
	{
		synchronized( mySync )
		{
			if ( !isRunning )
			{
				setName("ErUserApplicationExecutionThread");
				setDaemon( true );
				start();
			}
		}
	}
	
	/**
	 * @return ErUserApplicationExecutionThread
	 */
	public static  ErUserApplicationExecutionThread getInstance()
	{
		if ( limitedThread == null || isRunning == false )
		{
			synchronized( mySync )
			{
				if ( limitedThread == null || isRunning == false )
				{
					limitedThread = new ErUserApplicationExecutionThread();
					return limitedThread;				
				}
			}
		}		
		return limitedThread;
	}
	
	
	public boolean addAllThread()
	{
		boolean status				= false;
		try
		{
			
			ErUserApplicationExecutionBean erApplicationExecutionBean	= new ErUserApplicationExecutionBean();
			EgDateInfo dateInfo									= new EgDateInfo();
			long longDate 									= dateInfo.egetUTCDate( false );
			Date currentDate 							= new Date( longDate );
			long givenDate										= currentDate.getTime();
			givenDate						                      = givenDate - backlogTime;
			
			SimpleDateFormat dateFormat			          	      = new SimpleDateFormat( "dd/MM/yyyy HH:mm:ss" );
			String startDate									= dateFormat.format( givenDate );
			
			String endDate									= dateFormat.format(currentDate.getTime());
			
			ArrayList sessionDetails							= erApplicationExecutionBean.getAllSessionDetails(startDate);
	                         
			if ( sessionDetails != null && sessionDetails.size() > 0 )
			{
				status										= true;
				for(int j=0; j<sessionDetails.size(); j++)
				{
					HashMap applicationMap		                    = (HashMap)sessionDetails.get(j);
				 	threads.add(applicationMap);
				}
			}
			
			
			dateFormat 										= null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return status;
	}
	
	
	public boolean addAllThread( ArrayList attachmentDetails  )
	{
		
		boolean status										= false;
		if(attachmentDetails != null && attachmentDetails.size() > 0 )
		{
			status										= true;
			for(int k=0; k<attachmentDetails.size(); k++)
			{
				HashMap applicationMap		                   = (HashMap)attachmentDetails.get(k);
				threads.add(applicationMap);
			}
			
		}
	
		return status;
	}
	
	/**
	 * retruns all thread to process
	 * @return Vector
	 */
	private Vector getAllThread()
	{
		int count										= 0;
		
		if ( threads == null || threads.size() == 0 )
		{
			boolean status								= addAllThread();
		}
	
		return (Vector)threads.clone();
	}
	
	
	/**
	 * This will sleep the current thread specified time.
	 * @param duration
	 */
	public void threadSleep(long duration)
	{
		if ( EgConfigInfo.todie ) return ;
		try
		{
			Thread currentThread = Thread.currentThread();
			currentThread.sleep(duration);
		}
		catch (Exception ex){
		}
	}
	
	
	public static void main ( String[] s) throws Exception
	{
	}
	
	public void run()
	{
		if ( EgConfigInfo.todie || EgInstallInfo.isSuperManager ) return;
		
		synchronized(mySync)
		{
			isRunning							= true;
		}
		int count								= 0;
		try
		{
			while ( !EgConfigInfo.todie )
			{
				
				String eg_report_conf_file		= EgInstallInfo.getInstallDir() + "/manager/config/eg_report.ini";
				IniFile inifile						= new IniFile( eg_report_conf_file);
				String threadStatus 					= inifile.getValue("CITRIX_CONSOLIDATED_LOGINS","SessionAppThread");
				String backlogTimeStr					= inifile.getValue("CITRIX_CONSOLIDATED_LOGINS","backlogTime");
				int backlogDays							= -1;
				if ( threadStatus != null && threadStatus.equalsIgnoreCase( "Yes") )				
				{
					if ( backlogTimeStr != null && backlogTimeStr.length() > 0)				
					{
						try
						{
							backlogDays							= Integer.parseInt(backlogTimeStr);
						}
						catch (Exception e) {}
					}
					if ( backlogDays > 0 )
					{
						backlogTime							= backlogDays * oneDay;
					}
					else
					{
						backlogTime							= 0;
					}
					HashMap threadDetails				= null;
					Vector applicationThreads			= getAllThread();
					threads							= new Vector();
					if ( applicationThreads != null && applicationThreads.size() != 0)
					{
						ErUserApplicationExecutionBean erUserApplicationExecutionBean 	= new ErUserApplicationExecutionBean();
						// the index never advances; each processed entry is removed from the front
						for(int i=0; i<applicationThreads.size(); i--, i++)
						{
							erUserApplicationExecutionBean.processApplicationDetails((HashMap)applicationThreads.get(i));
							applicationThreads.remove(i);				
						}
						erUserApplicationExecutionBean 					= null;
					} 
					else
					{
						break;
					}
					threadDetails										= null;
					applicationThreads									= null;
						// Wait for 5 seconds before checking the config file again
					
					threadSleep(5000);
				}
				else
				{
					break;
				}
			}
		}
		catch (Exception e) {}
		synchronized(mySync){
			isRunning 			= false;
			limitedThread 		= null;
		}
	}
			
/**
	 * This method returns whether the thread is running or not.
	 * @return boolean
	 */
	public static boolean isThreadRunning()
	{
		boolean bl  = true;
		synchronized(mySync)
		{
		  bl = isRunning;	
		}
		return bl;
	}
	
}
