package com.eg;

/**
 * Which tests report APM (application performance monitoring) data, from eg_apm.ini:
 * [APM_TESTS] lists the tests as variables, and [USERNAME_TRACKING] maps a test to the
 * comma-separated measures whose detailed rows carry "user, client address, JVM GUID".
 */
public class EgAPMInfo
{
	private static final String APM_TESTS = "APM_TESTS";

	private static final String USERNAME_TRACKING = "USERNAME_TRACKING";

	private final String fileName = EgInstallInfo.getInstallDir() + "/manager/config/eg_apm.ini";

	private final String whoami;

	private IniFile ini;

	private long stamp = -1;

	public EgAPMInfo(String whoami)
	{
		this.whoami = whoami;
	}

	/** The file as on disk now (read again when it changed). */
	private synchronized IniFile ini()
	{
		long now = IniFile.getLastModified(fileName) + IniFile.getLastSize(fileName);
		if (ini == null || now != stamp)
		{
			ini = new IniFile(fileName);
			stamp = IniFile.getLastModified(fileName) + IniFile.getLastSize(fileName);
		}
		return ini;
	}

	public boolean isAPMTest(String testName)
	{
		return testName != null && ini().getValue(APM_TESTS, testName, true) != null;
	}

	public boolean isExistsUnderUserNameTracking(String testName, String measureName)
	{
		if (testName == null || measureName == null)
			return false;
		String measures = ini().getValue(USERNAME_TRACKING, testName, true);
		if (measures == null)
			return false;
		String[] list = measures.split(",");
		for (int i = 0; i < list.length; i++)
		{
			if (list[i].trim().equalsIgnoreCase(measureName))
				return true;
		}
		return false;
	}
}
