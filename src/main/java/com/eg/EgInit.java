package com.eg;

import com.zenrero.admin.AutoDeleteExpiredUsersThread;

import solmeRo.PoolManager;

/**
 * Brings the manager up, last step of EgDbServlet.initialize: once the licence has held (the start
 * leaves EgDbServlet.toDie set when it does not), it starts the threads the manager runs for its
 * whole life and that nothing else starts, sets done, and builds EgMgrInit (the edition; its done).
 * Without a valid licence nothing is started and done stays false, so the agent-facing servlets
 * answer "Not Ready" (and exit the manager on their next post, as EgDbServlet.toDie says).
 *
 * The threads, each guarded by its own settings in its own code:
 * EgStateManager (which starts EgAgentTracker), EgAgentDiscoveryAssist (which restarts discovery
 * when an agent reports one and hands on the queued auto-deletes), AlarmHistoryFileMode,
 * DownloadAgentHelperThread, SiteDGInfoThread (which stays idle on a super manager),
 * ADUserDetailsThread, AutoDeleteExpiredUsersThread, EgContainerComponentAutoDeleteTracker,
 * DBPartitionHandlingThread when the database is partitioned (eg_db.ini [DB_PROPERTIES]
 * BackendDBPartitioned=true), and, when the licence includes
 * the reporter, the report schedulers (ErAnyTimeScheduleThread, ErHourlyScheduleThread) and the
 * user, application and desktop-pool collectors of the user reports (ErUserDetailsThread,
 * ErUserApplicationExecutionThread, ErPoolDetailsExecutionThread).
 */
public class EgInit
{
	public static boolean done = false;

	private static final String entity = "EgInit";

	private static EgStateManager stateManager = null;

	private EgConfigInfo configInfo;

	public EgInit(EgMemCheck mCheck, EgConfigInfo configInfo, PoolManager poolMgr)
	{
		this.configInfo = configInfo;
		if (EgDbServlet.toDie || !mCheck.memValid || !mCheck.correctMemory)
		{
			String why = mCheck.memoryError;
			if (why == null || why.length() == 0)
				why = "the license does not permit what this manager monitors";
			EgDbServlet.logToErrorFile("ERROR", entity, "The manager is not started: " + why);
			return;
		}
		if (poolMgr == null)
		{
			EgDbServlet.logToErrorFile("ERROR", entity, "The manager is not started: no database connection pool");
			return;
		}
		startThreads();
		done = true;
		EgDbServlet.logToErrorFile("INFO", entity, "Manager threads started");
		new EgMgrInit();
		EgDbServlet.logToErrorFile("INFO", entity, "Manager model " + EgMgrInit.eGMgrModel + "; ready");
	}

	private void startThreads()
	{
		stateManager = new EgStateManager();
		log("EgStateManager and EgAgentTracker");
		new EgAgentDiscoveryAssist(null);
		log("EgAgentDiscoveryAssist");
		new AlarmHistoryFileMode();
		log("AlarmHistoryFileMode");
		new DownloadAgentHelperThread();
		log("DownloadAgentHelperThread");
		new SiteDGInfoThread();
		log("SiteDGInfoThread");
		new ADUserDetailsThread();
		log("ADUserDetailsThread");
		new AutoDeleteExpiredUsersThread();
		log("AutoDeleteExpiredUsersThread");
		new EgContainerComponentAutoDeleteTracker();
		log("EgContainerComponentAutoDeleteTracker");
		String partitioned = new IniFile(configInfo.getDbFile()).getValue("DB_PROPERTIES", "BackendDBPartitioned");
		if (partitioned != null && (partitioned.trim().equalsIgnoreCase("true") || partitioned.trim().equalsIgnoreCase("yes")))
		{
			new DBPartitionHandlingThread();
			log("DBPartitionHandlingThread");
		}
		if (Boolean.TRUE.equals(EgInstallInfo.isReporterSupported))
		{
			ErAnyTimeScheduleThread.createInstance().start();
			log("ErAnyTimeScheduleThread");
			ErHourlyScheduleThread.createInstance().start();
			log("ErHourlyScheduleThread");
			ErUserDetailsThread.createInstance().startThread();
			log("ErUserDetailsThread");
			ErPoolDetailsExecutionThread.createInstance().startThread();
			log("ErPoolDetailsExecutionThread");
			ErUserApplicationExecutionThread.getInstance();
			log("ErUserApplicationExecutionThread");
		}
	}

	private static void log(String thread)
	{
		EgDbServlet.logToErrorFile("INFO", entity, "Started " + thread);
	}
}
