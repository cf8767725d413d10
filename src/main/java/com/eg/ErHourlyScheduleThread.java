package com.eg;

import zenrero.reporter.ErAnyTimeScheduleTask;
import zenrero.reporter.ErScheduleTask;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/*This Class is used to execute Hourly Schedules*/

public class ErHourlyScheduleThread extends Thread{
	long  sleepPeriod =0; 
    private final static   long minTimeIntervel = 60*60*1000;  //minimum time intervel in milliseconds
    Date scheduleOnNextExecute = null;
    EgDateInfo dateInfo=null;
    int scheduleHr = 0,scheduleMin =0;
    private static ErHourlyScheduleThread threadObj = null;
    boolean log=false;
    private boolean isFirstTime = true;
    
    private ErHourlyScheduleThread()
    {
        this.setName("ErHourlyScheduleThread");
        this.setDaemon(true);
        dateInfo=new EgDateInfo();
    }

    public static ErHourlyScheduleThread createInstance()
    {
        if(threadObj == null)
        {
            threadObj = new ErHourlyScheduleThread();
        }
        return threadObj;
    }

    // Over-ridding the Thread.run()
    public void run()
    {
        while(true)
        {
        	  String isEntered=getValueFromINI("Hourly_Scheduler", "EnableHourlySchedulerThread");
     		  if(isEntered!=null && (isEntered.equalsIgnoreCase("Yes") || isEntered.equalsIgnoreCase("True") ) )
     		   {
     			  String fromTime =  getValueFromINI("Hourly_Scheduler", "StartingHour");
     			  String toTime = getValueFromINI("Hourly_Scheduler", "EndingHour");

     			  Date  nextExecutionRunDate = new Date(dateInfo.egetUTCDate(false)); 				  
     			  long nextExecutionRunLongDate =  nextExecutionRunDate.getTime();

     			 if(isFirstTime) { 
     				 // wait until the start of the next hour
     				 Calendar myCal = Calendar.getInstance();
         			  myCal.setTime(nextExecutionRunDate);
         			 myCal.setTimeZone(EgDateInfo.getRealTimeZone());
         			  int hrs =nextExecutionRunDate.getHours();
         			  myCal.set(Calendar.HOUR_OF_DAY, hrs+1);
         			  
         			  myCal.set(Calendar.MINUTE, 0);
         			  myCal.set(Calendar.SECOND, 0);
         			  long calDate = myCal.getTime().getTime();
         			  long diff = calDate- nextExecutionRunLongDate;
         			  threadSleep(diff);
         			  nextExecutionRunDate = new Date(dateInfo.egetUTCDate(false));
     			 
         			   isFirstTime = false;

     			 }
     			 int fromHr = 0,toHr = 23;
         			  int currentHr =nextExecutionRunDate.getHours();
         			   Calendar cal = Calendar.getInstance();
         			   cal.setTime(nextExecutionRunDate);
     				  String currentDay = ErScheduleTask.getDay(cal.get(Calendar.DAY_OF_WEEK));
     				   ArrayList scheduleList = ErAnyTimeScheduleTask.getScheduleMailFeqList(" mail_frequency like 'Hourly#%"+currentDay+"%'");
     				   ArrayList<String> scheduleList1 = new ArrayList<String>();
     				   String times ="";
     				   String scheduleName ="";
     				   	if(scheduleList!= null && scheduleList.size()>0){
     				   		for(int i=0;i<scheduleList.size();i++){
     				   			 times = (String)scheduleList.get(i);    
     				   			 scheduleName  = times;
     				   			if(times!= null && times.lastIndexOf("#")>-1 ) {
     				   				scheduleName = times.substring(times.indexOf("#")+1, times.lastIndexOf("#"));
     				   				times = times.substring(times.lastIndexOf("#")+1);
     				   			}
     				   			if(times== null || times.indexOf(":") != -1 )
     				   			{
     				   				String startHr = times.substring(0,times.indexOf(":"));
     				   				String endHr = times.substring(times.indexOf(":")+1 );    
     					   			 try{
     					   				fromHr = Integer.parseInt(startHr);
     					   			 }catch (Exception e) {
									}
     					   			try{
     					   				toHr = Integer.parseInt(endHr);
     					   			 }catch (Exception e) {
									}
	     					   			 if(currentHr >= fromHr && currentHr <= toHr){
	     					   				scheduleList1.add(scheduleName+"#"+times);
	     					   			 }
     				   			 
     				   			}
     				   		}
     				   		
     				   	}
     				   	if(scheduleList1!= null && scheduleList1.size()>0) {
     				   		ArrayList addedScheduleList =  getCurrentScheduleList(scheduleList1,nextExecutionRunDate);
     				   		if(addedScheduleList != null && addedScheduleList.size() > 0 )
         						new ErHourlyScheduleExecutionThread(addedScheduleList,nextExecutionRunDate).start();
     				   	}
     		   }
            threadSleep(minTimeIntervel);
        }
    }
    public void threadSleep( long sleepInterval)
    {
        try
        {
            Thread currentThread = currentThread();
            sleep(sleepInterval);
        }
        catch(Exception e)
        {
        }
    }

    private ArrayList getCurrentScheduleList(ArrayList scheduleList , Date  currentDate)
    {
    	ArrayList addedScheduleList = null;
    	String activeUsrs =  ErAnyTimeScheduleTask.getActiveUserList(currentDate);
    	activeUsrs = " AND user_id in ("+activeUsrs+") ";
    	
		String inClauseStr ="";
		for(int scheduleCount=0;scheduleCount<scheduleList.size();scheduleCount++){
			String schedule=null;
			schedule=((String)scheduleList.get(scheduleCount)).replace("'", "''"); // a literal of the stored frequency, its quotes doubled
			if(inClauseStr!=null && inClauseStr.length()>0){
				inClauseStr += ","+"'Hourly#"+schedule+"'";
			} else {
				inClauseStr = "'Hourly#"+schedule+"'";
			}
		}
		String getMailSchedulesQry = "((upper(mail_frequency) in ("+inClauseStr.toUpperCase()+") or print_frequency in ("+inClauseStr+"))) ";
    	 addedScheduleList =  ErAnyTimeScheduleTask.prepareTaskList(getMailSchedulesQry + activeUsrs);
    	
        return addedScheduleList;
    }
    
    private String getValueFromINI(String section, String key)
	{
		String defaultValue = null;
		EgReportInfo reportObj			= new EgReportInfo("manager");
		defaultValue	                = reportObj.getValue(section,key);
		return defaultValue;
	}
   
    public static void main(String args[]){
    	ErHourlyScheduleThread thrd = new ErHourlyScheduleThread();
    	EgDateInfo dateInfo = new EgDateInfo();
    	  Date nextExecutionRunDate = new Date(dateInfo.egetUTCDate(false));
			  
			  long nextExecutionRunLongDate =  nextExecutionRunDate.getTime();
			  }

    private void logToActivityFile(String logType, String instanceId, String message) {
        EgDateInfo dateInfo=new EgDateInfo();
        SimpleDateFormat cdate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String date = dateInfo.egetDate(false);
        try {
            PrintWriter logFile	    = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir() + "/manager/logs/activity_Anytimeschedule_log", true));
            String messageText		= date + " " + logType + " " + instanceId + " " +message ;
            logFile.println(new String(messageText));
            logFile.close();
        } catch(Exception e) {
            System.err.println("Cannot log into file activity_log");
        }
    }
}
