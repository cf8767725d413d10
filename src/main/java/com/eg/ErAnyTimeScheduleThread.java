package com.eg;

import zenrero.reporter.ErAnyTimeScheduleTask;

import java.util.ArrayList;
import java.util.Date;

/**
 * Runs the any-time schedules (a mail frequency ending "#HH:mm") at their time. One instance
 * (createInstance); the start starts it. It finds the schedules due next, sleeps until then and
 * hands them to an ErHourlyScheduleExecutionThread. A schedule saved, changed or deleted
 * interrupts it, and it looks again.
 */
public class ErAnyTimeScheduleThread extends Thread
{
	private static ErAnyTimeScheduleThread threadObj = null;

	/** The time the thread waits for, or null when no any-time schedule is waiting. */
	private volatile Date scheduleOnNextExecute = null;

	private ErAnyTimeScheduleThread()
	{
		setName("ErAnyTimeScheduleThread");
		setDaemon(true);
	}

	public static synchronized ErAnyTimeScheduleThread createInstance()
	{
		if (threadObj == null)
			threadObj = new ErAnyTimeScheduleThread();
		return threadObj;
	}

	public Date getScheduleOnNextExecute()
	{
		return scheduleOnNextExecute;
	}

	public void run()
	{
		while (!EgConfigInfo.todie)
		{
			Object[] next;
			try
			{
				next = ErAnyTimeScheduleTask.nextSchedules(new Date());
			}
			catch (Throwable t)
			{
				next = new Object[] { null, new ArrayList() };
			}
			scheduleOnNextExecute = (Date) next[0];
			// with nothing due, look again in an hour (or when a schedule is saved)
			long wait = scheduleOnNextExecute == null ? EgConfigInfo.msecPerHour : scheduleOnNextExecute.getTime() - System.currentTimeMillis();
			try
			{
				if (wait > 0)
					Thread.sleep(wait);
			}
			catch (InterruptedException e)
			{
				continue;
			}
			if (scheduleOnNextExecute != null)
			{
				new ErHourlyScheduleExecutionThread((ArrayList) next[1], scheduleOnNextExecute).start();
				try
				{
					// past the minute of this run, so that it is not found due again
					Thread.sleep(Math.max(0, scheduleOnNextExecute.getTime() + EgConfigInfo.msecPerMin - System.currentTimeMillis()));
				}
				catch (InterruptedException e)
				{
				}
			}
		}
	}
}
