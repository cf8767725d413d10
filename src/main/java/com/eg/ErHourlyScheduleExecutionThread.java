package com.eg;

import zenrero.reporter.ErScheduleTask;

import java.util.ArrayList;
import java.util.Date;

/**
 * Runs a list of schedules (ErScheduleTask) that are due at one time, one after another, apart
 * from the thread that found them due (ErHourlyScheduleThread, ErAnyTimeScheduleThread).
 */
public class ErHourlyScheduleExecutionThread extends Thread
{
	private final ArrayList scheduleList;
	private final Date executionTime;

	public ErHourlyScheduleExecutionThread(ArrayList scheduleList, Date executionTime)
	{
		this.scheduleList = scheduleList;
		this.executionTime = executionTime;
		setName("ErHourlyScheduleExecutionThread");
		setDaemon(true);
	}

	public void run()
	{
		for (int i = 0; i < scheduleList.size(); i++)
		{
			Object o = scheduleList.get(i);
			if (!(o instanceof ErScheduleTask))
				continue;
			try
			{
				((ErScheduleTask) o).execute(executionTime);
			}
			catch (Throwable t)
			{
				new EgConfigInfo("manager").logToErrorFile("ErHourlyScheduleExecutionThread", "The schedule " + ((ErScheduleTask) o).getName() + " failed: " + t);
			}
		}
	}
}
