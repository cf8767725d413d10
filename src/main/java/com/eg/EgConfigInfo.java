package com.eg;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The manager's files and folders under the install directory, the state names, and the flags that
 * stop its threads (todie) or its discovery (stopDiscovery).
 */
public class EgConfigInfo
{
	// ----- state and priority names -----
	public static final String GOOD_STATE = "GOOD";
	public static final String HIGH_STATE = "HIGH";
	public static final String MEDIUM_STATE = "INTERMEDIATE";
	public static final String LOW_STATE = "LOW";
	public static final String UNKNOWN_STATE = "UNKNOWN";

	public static final String HIGH_PRIORITY = "HIGH";
	public static final String MEDIUM_PRIORITY = "INTERMEDIATE";
	public static final String LOW_PRIORITY = "LOW";

	// ----- separators inside component names and problem texts -----
	/** Starts the info part of a component name ("host:port:" + separator + info). */
	public static String infoFieldSeparator = "+";
	/** Joins site, info, test, problem and owner in an alarm's problem text. */
	public static String siteAndInfoSeparator = "~!~";
	/** Joins the problem texts of one alarm row. */
	public static String problemDescSeparator = "~@~";

	// ----- times in milliseconds -----
	public static final long msecPerMin = 60L * 1000L;
	public static final long msecPerHour = 60L * msecPerMin;
	public static final long msecPerDay = 24L * msecPerHour;
	/** Shortest sleep of the manager's periodic threads. */
	public static long minSleep = 1000L;
	/** How long a call to another manager or agent may wait for its response code. */
	public static long getResponseCodeTimeout = 2L * msecPerMin;

	// ----- flags -----
	/** Set when the manager shuts down; every thread ends its loop. */
	public static boolean todie = false;
	/** True while the manager starts; the start clears it once the cluster role is known. */
	public static boolean isManagerStarting = true;
	/** Set to make a running discovery stop at its next check. */
	public static boolean stopDiscovery = false;
	public static Object somethingToSyncOn = new Object();

	// ----- folders (each ends with "/") -----
	public static String optZenrero = EgInstallInfo.getInstallDir();
	public static String egMgrConfigDir = optZenrero + "/manager/config/";
	public static String egManagerDataDir = optZenrero + "/manager/data/";
	public static String egMgrTestsDir = optZenrero + "/manager/tests/";
	public static String egMgrLogsDir = optZenrero + "/manager/logs/";
	public static String tmpDir = optZenrero + "/manager/temp/";

	// ----- files: names in egMgrConfigDir -----
	public static String egDbConfigFile = "eg_db.ini";
	public static String egServicesConfigFile = "eg_services.ini";
	public static String egSpecsConfigFile = "eg_specs.ini";
	public static String egTablesConfigFile = "eg_tables.ini";
	public static String egTopologyConfigFile = "eg_topology.ini";
	public static String egDiscoveryConfigFile = "eg_discover.ini";
	public static String egDisableConfigFile = "eg_disable.ini";
	public static String egExtFile = "eg_external.ini";
	public static String egAgentConfigFile = "eg_agents.ini";
	public static String egTestInfoFile = "eg_tests.ini";
	public static String egThresholdConfigFile = "eg_thresholds.ini";
	public static String egMaintenancePeriodsFile = "eg_maintenance.ini";
	/** The mail alert file's name; also the lock of the code that edits it. */
	public static String egMailAlertIni = "eg_mailalert.ini";

	// ----- files: full paths -----
	public static String egNwDiscFile = egMgrConfigDir + "eg_nwdisc.ini";
	/** Present while a discovery run is under way. */
	public static String egDiscTrackingFile = tmpDir + "eg_disc_tracking";
	/** Present while a discovery run merges its results. */
	public static String egDiscTrackingFile2 = tmpDir + "eg_disc_tracking2";
	public static String egMgrErrorFile = egMgrLogsDir + "error_log";

	static
	{
		new File(tmpDir).mkdirs();
		new File(egMgrLogsDir).mkdirs();
		new File(egManagerDataDir).mkdirs();
	}

	/** "manager" or "agent": whose files this object names and whose name logToErrorFile writes. */
	protected String who;

	public EgConfigInfo()
	{
		this("manager");
	}

	public EgConfigInfo(String who)
	{
		this.who = (who == null) ? "manager" : who;
	}

	private static String configDir(String who)
	{
		if (who != null && who.equalsIgnoreCase("agent"))
			return EgInstallInfo.getInstallDir() + "/agent/config/";
		return egMgrConfigDir;
	}

	public String getDbFile()
	{
		return configDir(who) + egDbConfigFile;
	}

	public String getServicesFile()
	{
		return getServicesFile(who);
	}

	public String getServicesFile(String who)
	{
		return configDir(who) + egServicesConfigFile;
	}

	public String getSpecsFile()
	{
		return getSpecsFile(who);
	}

	public String getSpecsFile(String who)
	{
		return configDir(who) + egSpecsConfigFile;
	}

	public String getDiscoveryFile()
	{
		return getDiscoveryFile(who);
	}

	public String getDiscoveryFile(String who)
	{
		return configDir(who) + egDiscoveryConfigFile;
	}

	public String getDisableFile()
	{
		return configDir(who) + egDisableConfigFile;
	}

	public String getAgentsFile()
	{
		return configDir(who) + egAgentConfigFile;
	}

	/** Holds the date ADUserDetailsThread last ran. */
	public String getADUserDetailThreadFile()
	{
		return egMgrLogsDir + "ADUserDetailsThread_lastrun";
	}

	/** Holds the date DBPartitionHandlingThread last ran. */
	public String getMissedPartitionThreadFile()
	{
		return egMgrLogsDir + "MissedPartitionThread_lastrun";
	}

	public long getResponseCodeTimeout()
	{
		return getResponseCodeTimeout;
	}

	// ----- states -----
	public static boolean isHigh(String state)
	{
		return HIGH_STATE.equalsIgnoreCase(trim(state));
	}

	public static boolean isMedium(String state)
	{
		return MEDIUM_STATE.equalsIgnoreCase(trim(state));
	}

	public static boolean isLow(String state)
	{
		return LOW_STATE.equalsIgnoreCase(trim(state));
	}

	public static boolean isGood(String state)
	{
		return GOOD_STATE.equalsIgnoreCase(trim(state));
	}

	/** A state with a problem: high, medium or low. */
	public static boolean isBad(String state)
	{
		return isHigh(state) || isMedium(state) || isLow(state);
	}

	public static boolean isUnknown(String state)
	{
		return UNKNOWN_STATE.equalsIgnoreCase(trim(state));
	}

	private static String trim(String s)
	{
		return (s == null) ? null : s.trim();
	}

	// ----- error log -----
	public void logToErrorFile(String type, String message)
	{
		logToErrorFile(type, who, message);
	}

	/**
	 * Appends "date type who message" to egMgrErrorFile. A file grown past 5,000,000 bytes is
	 * first moved to egMgrErrorFile.1.
	 */
	public void logToErrorFile(String type, String who, String message)
	{
		String date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
		synchronized (EgConfigInfo.class)
		{
			File f = new File(egMgrErrorFile);
			if (f.length() >= 5000000)
				EgInstallInfo.fileRename(egMgrErrorFile, egMgrErrorFile + ".1");
			try (PrintWriter out = new PrintWriter(new FileWriter(egMgrErrorFile, true)))
			{
				out.println(date + " " + type + " " + who + " " + message);
			}
			catch (Exception e)
			{
				System.err.println("Cannot open log file " + egMgrErrorFile);
			}
		}
	}
}
