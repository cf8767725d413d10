package com.eg;

import zenrero.config.EcScheduleTask;
import zenrero.reporter.ErScheduleBookletBean;
import zenrero.reporter.ErScheduleTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a list of schedules (ErScheduleTask) that are due at one time, one after another, apart
 * from the thread that found them due (ErHourlyScheduleThread, ErAnyTimeScheduleThread). A
 * configuration schedule (name ending "_cf") runs as EcScheduleTask; the due schedules of a
 * booklet whose reports go out merged (need_to_merge yes) run as one report under the booklet's name.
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
		Map runs = new LinkedHashMap(); // a schedule, or the id of a merged booklet, to the schedules it runs
		Map booklets = new HashMap(); // a merged booklet's id to its name
		for (int i = 0; i < scheduleList.size(); i++)
		{
			Object o = scheduleList.get(i);
			if (!(o instanceof ErScheduleTask))
				continue;
			String booklet = ((ErScheduleTask) o).getScheduleBookletId();
			try
			{
				ErScheduleBookletBean b = booklet.length() == 0 || booklets.containsKey(booklet) ? null : new ErScheduleBookletBean().getScheduleBookletInfoBySBID(booklet);
				if (b != null && "yes".equalsIgnoreCase(b.needToMerge))
					booklets.put(booklet, b.scheduleBookletName);
			}
			catch (NumberFormatException e)
			{
			}
			((List) runs.computeIfAbsent(booklets.containsKey(booklet) ? booklet : o, k -> new ArrayList())).add(o);
		}
		for (Iterator it = runs.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry run = (Map.Entry) it.next();
			ErScheduleTask t = (ErScheduleTask) ((List) run.getValue()).get(0);
			try
			{
				if (run.getKey() instanceof String)
					t.execute(executionTime, (List) run.getValue(), (String) booklets.get(run.getKey()));
				else if (t.getName() != null && t.getName().endsWith("_cf"))
					new EcScheduleTask(t.getScheduleId(), t.getUsername(), t.getName(), t.getMailFrequency(), t.getPrintFrequency(), t.getMailId(),
							t.getDetails()).execute(executionTime);
				else
					t.execute(executionTime);
			}
			catch (Throwable e)
			{
				new EgConfigInfo("manager").logToErrorFile("ErHourlyScheduleExecutionThread", "The schedule " + t.getName() + " failed: " + e);
			}
		}
	}
}
