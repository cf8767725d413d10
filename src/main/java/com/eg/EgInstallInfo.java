package com.eg;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Where the manager is installed and what the start found out about it. The install directory is
 * given by the system property eg.install.dir; the flags below are plain fields that the start
 * (EgManagementServlet.init, EgDbServlet.initialize) fills in from eg_services.ini and the licence.
 */
public class EgInstallInfo
{
	/** System property naming the install directory. */
	public static final String INSTALL_DIR_PROPERTY = "eg.install.dir";

	// ----- filled in by the start -----
	public static boolean isInstalled = false;
	public static boolean isSuperManager = false;
	public static boolean isSMSupported = false;
	public static boolean isSMConfigured = false;
	public static boolean isAnalyticsSupported = false;
	public static boolean isAggSupported = false;
	public static boolean isConfigSupported = false;
	public static Object isReporterSupported = Boolean.FALSE;
	public static boolean isClientEmulationEnabled = false;
	public static boolean isAgentPerSystemEnabled = false;
	public static boolean isClusterSupported = false;
	/** "Active-Active" or "Active-Passive" when clustered. */
	public static String clusterType = null;
	/** The licence's cluster type: 1 Active-Active, 2 Active-Passive, other values none. */
	public static int iclusterType = 0;
	public static boolean stackTraceLogEnabled = false;
	public static String timeZoneId = java.util.TimeZone.getDefault().getID();

	// ----- user licences, as the licence leaves them -----
	public static boolean isconcurrentUserLicense = false;
	public static long allowedConcUsers = 0;
	public static boolean isnamedUserLicense = false;
	public static long allowedNamedUsers = 0;
	public static boolean isEUCEndPointsLicense = false;
	public static int allowedEndPointUsersCount = 0;
	public static boolean isO365UsersLicense = false;
	public static int allowedO365Users = 0;
	public static boolean runConcUsersDailyReport = false;

	/** The encrypted entries of eg_mgrmisc.ini [MEMORY_LOCATIONS] (set by EgDbServlet). */
	public static ArrayList enCtypes = new ArrayList();

	/** Component types the licence counts as basic monitors (filled in by the licence reader). */
	public static ArrayList basicTypes = new ArrayList();

	/** Database connections found broken; the pool drops them instead of handing them out again. */
	public static Hashtable inValidConnections = new Hashtable();

	// ----- address formats used in agent ids -----
	/** Separates the addresses of an IPv4 address list. */
	public static String ipSep = ":";
	/** Prefix of an address list that holds IPv6 addresses. */
	public static String ipV6Identifier = "IPV6#";
	/** Separates the addresses of an IPv6 address list (":" is part of the addresses). */
	public static String ipV6Sep = "#";

	/**
	 * The install directory, from the system property eg.install.dir, without a trailing slash.
	 */
	public static String getInstallDir()
	{
		String dir = System.getProperty(INSTALL_DIR_PROPERTY);
		if (dir == null || dir.trim().length() == 0)
			throw new IllegalStateException("The system property " + INSTALL_DIR_PROPERTY + " (the manager's install directory) is not set");
		dir = dir.trim().replace('\\', '/');
		while (dir.length() > 1 && dir.endsWith("/"))
			dir = dir.substring(0, dir.length() - 1);
		return dir;
	}

	/**
	 * Configuration-management tests are named "..._cf" or "..._cf_ex", optionally followed by
	 * ":info"; the check ignores case.
	 */
	public static boolean isConfigTest(String testName)
	{
		if (testName == null)
			return false;
		String test = testName.toLowerCase();
		int index = test.indexOf(":");
		if (index >= 0)
			test = test.substring(0, index);
		return test.endsWith("_cf") || test.endsWith("_cf_ex");
	}

	public static ArrayList getBasicTypes()
	{
		return new ArrayList(basicTypes);
	}

	/** The encrypted component types of eg_mgrmisc.ini [MEMORY_LOCATIONS]; callers decrypt them. */
	public static ArrayList getCertCheckList()
	{
		return new ArrayList(enCtypes);
	}

	/** Whether the manager answers on https: eg_specs.ini [SETTINGS] EG_SSL (true/yes). */
	public static boolean isSSL()
	{
		String s = new IniFile(getInstallDir() + "/manager/config/eg_specs.ini").getValue("SETTINGS", "EG_SSL");
		return s != null && (s.trim().equalsIgnoreCase("true") || s.trim().equalsIgnoreCase("yes"));
	}

	/** "https:" or "http:", to be followed by "//host:port". */
	public static String getUrlPrefix()
	{
		return isSSL() ? "https:" : "http:";
	}

	/** This machine's host name, or "localhost" when it cannot be found. */
	public static String getHostName()
	{
		try
		{
			return InetAddress.getLocalHost().getHostName();
		}
		catch (Exception e)
		{
			return "localhost";
		}
	}

	/**
	 * The host name of an address (or the name itself for a name); null when it cannot be
	 * resolved.
	 */
	public static String getHostName(String address)
	{
		if (address == null || address.trim().length() == 0)
			return null;
		try
		{
			return InetAddress.getByName(address.trim()).getHostName();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static String getStackTraceAsString(Exception e)
	{
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	/**
	 * Moves from to to, replacing to. Returns whether the file now stands at to.
	 */
	public static boolean fileRename(File from, File to)
	{
		if (from == null || to == null || !from.exists())
			return false;
		try
		{
			Files.move(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public static boolean fileRename(String from, String to)
	{
		if (from == null || to == null)
			return false;
		return fileRename(new File(from), new File(to));
	}

	/**
	 * Copies from to to, replacing to. Returns false when from is missing or the copy fails.
	 */
	public static boolean fileCopy(String from, String to)
	{
		if (from == null || to == null)
			return false;
		try
		{
			Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * Copies from into a temporary file beside to and then moves it over to in one step, so that a
	 * reader of to sees either the old or the whole new content.
	 */
	public static boolean atomicFileCopy(String from, String to)
	{
		if (from == null || to == null)
			return false;
		File target = new File(to);
		File tmp = new File(target.getAbsolutePath() + ".tmp" + System.nanoTime());
		try
		{
			Files.copy(new File(from).toPath(), tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
			try
			{
				Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
			}
			catch (IOException notAtomic)
			{
				Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			return true;
		}
		catch (IOException e)
		{
			tmp.delete();
			return false;
		}
	}

	/**
	 * Copies from to to and checks that the copy has the source's length.
	 */
	public static boolean safeCopy(File from, File to)
	{
		if (from == null || to == null || !from.isFile())
			return false;
		try
		{
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return to.length() == from.length();
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public static boolean safeCopy(String from, String to)
	{
		if (from == null || to == null)
			return false;
		return safeCopy(new File(from), new File(to));
	}
}
