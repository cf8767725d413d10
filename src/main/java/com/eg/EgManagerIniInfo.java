package com.eg;

/**
 * The settings of the threads that pass measurements (UploadDataThread) and detailed diagnosis
 * (UploadDiagnosisThread) on to the other managers of a cluster: eg_managers.ini [MANAGER_SETTINGS].
 * Each getter takes reload: when set, the file is read again first if it changed.
 */
public class EgManagerIniInfo
{
	private static final String SECTION = "MANAGER_SETTINGS";

	private final String path;
	private IniFile ini;
	private long lastModified = -1;
	private long lastSize = -1;

	public EgManagerIniInfo(String who)
	{
		path = EgConfigInfo.egMgrConfigDir + "eg_managers.ini";
		checkForUpdate();
	}

	/** Reads the file again when its time or size changed. */
	public synchronized void checkForUpdate()
	{
		long lm = IniFile.getLastModified(path);
		long size = IniFile.getLastSize(path);
		if (ini == null || lm != lastModified || size != lastSize)
		{
			ini = new IniFile(path);
			lastModified = lm;
			lastSize = size;
		}
	}

	private synchronized String get(String key, boolean reload)
	{
		if (reload)
			checkForUpdate();
		String s = ini.getValue(SECTION, key);
		return (s == null) ? null : s.trim();
	}

	private long getLong(String key, long dflt, boolean reload)
	{
		String s = get(key, reload);
		try
		{
			return (s == null || s.length() == 0) ? dflt : Long.parseLong(s);
		}
		catch (NumberFormatException e)
		{
			return dflt;
		}
	}

	private double getDouble(String key, double dflt, boolean reload)
	{
		String s = get(key, reload);
		try
		{
			return (s == null || s.length() == 0) ? dflt : Double.parseDouble(s);
		}
		catch (NumberFormatException e)
		{
			return dflt;
		}
	}

	/** MaxThreadCount: how many transfers may run at once (default 5, at least 1). */
	public int getMaxThreadCount(boolean reload)
	{
		return (int) Math.max(1, getLong("MaxThreadCount", 5, reload));
	}

	/** StorageSizeInMB, in bytes: how much measurement data is kept for a manager that is down (0: none). */
	public double getStorageSize(boolean reload)
	{
		return getDouble("StorageSizeInMB", 0, reload) * 1024 * 1024;
	}

	/** StorageSizeForDDInMB, in bytes: the same for detailed diagnosis. */
	public double getStorageSizeForDD(boolean reload)
	{
		return getDouble("StorageSizeForDDInMB", 0, reload) * 1024 * 1024;
	}

	/** NumberOfFiles: how many files of stored data are kept per manager (0: none). */
	public int getNumberOfFiles(boolean reload)
	{
		return (int) getLong("NumberOfFiles", 0, reload);
	}

	public int getNumberOfFilesForDD(boolean reload)
	{
		return (int) getLong("NumberOfFilesForDD", 0, reload);
	}

	/** RetryFrequency, minutes between tries to a manager that is down when nothing is stored (default 5). */
	public int getRetryFreq(boolean reload)
	{
		return (int) getLong("RetryFrequency", 5, reload);
	}

	/** RetryFrequencyOnStorage, minutes data is stored for a manager that is down before it is tried again (default 15). */
	public int getRetryFreqOnStorage(boolean reload)
	{
		return (int) getLong("RetryFrequencyOnStorage", 15, reload);
	}

	/** TimeoutPeriod in milliseconds: a transfer running longer is abandoned (default 2 minutes). */
	public long getTimeoutPeriod(boolean reload)
	{
		return getLong("TimeoutPeriod", 2 * EgConfigInfo.msecPerMin, reload);
	}

	/** ComputeStateForOldData: whether stored data is sent before newer data, so that states follow in order. */
	public boolean isStateComputationNeeded(boolean reload)
	{
		String s = get("ComputeStateForOldData", reload);
		return s != null && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes"));
	}
}
