package com.eg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.InetAddress;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Properties;

/**
 * The licence check. The licence is the file &lt;install&gt;/manager/config/eg_license.lic, issued
 * for one manager: lines "Key=Value", and a last line "Signature=" holding the issuer's
 * SHA256withRSA signature (base64) over the other lines (trimmed, blank and '#' lines left out,
 * joined with "\n"). Only a licence whose signature verifies with the issuer's public key below is
 * read; without one every allowance is 0 and every option off, and getMemory() says why.
 *
 * Keys: Company, Host (the manager's address or host name the licence is for), Issued and Expiry
 * (yyyy-MM-dd; no Expiry = permanent); the allowances Agents (all monitors), BasicAgents,
 * ExternalAgents, NetworkDevices, Applications, Services, Segments, Targets, Users (monitor
 * users), DesktopAgents, ConcurrentUsers, NamedUsers, EUCUsers, O365Users (-1 = no limit);
 * ClusterType (1 Active-Active, 2 Active-Passive); the options (true/false) SuperManager,
 * SuperManagerSupport, Analytics, ManagerAggregates, ConfigManagement, Reporter,
 * ClientEmulation, AgentPerSystem, DetailedDiagnosis, ExternalAgentsOnly, TroubleTicket,
 * RemoteAgents; BasicTypes (comma-separated component types counted as basic monitors).
 */
public class EgMemCheck
{
	public static final String LICENSE_FILE = "eg_license.lic";

	/** The issuer's public key (X.509, base64). No issuing key ships with the manager. */
	private static final String ISSUER_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzkhmxPcKzBM4T1OW6NIVOYVLIBqDpm/qMIoAzAtjVJQJs1iVJXLS9kN0yyCJ0QKf5Fuhlgc4vcCw0eAjOva+y/2qDbV66vSNEqA09VsRO0w8sArW/Nf1t0AbqyZYDOJ8NQhET1i7JsFrzj9Al7PbRGyCXaRjGmaeLv2dAd5qcTOrPlufg3CwvrJ2rhsib+Vu6ge7H8dibSLNxj0s0YvZHCRkLWkf/K1tne223jjMwEl4BkUBoF4yFZbUvd/7BIg3dk64/SjqSAdjdA0UdUF4x6kLpRrEqRQXWXENpqZM1Rx3retwQeLyloJdywUUxuQjkfdUuOtN0fymFXx1/CZMbQIDAQAB";

	// ----- set by getMemory() -----
	/** The licence is there, signed by the issuer and not expired. */
	public boolean memValid = false;
	/** The licence is for this manager. */
	public boolean correctMemory = false;
	/** Why the licence does not hold; empty when it does. */
	public String memoryError = "";

	// ----- allowances checked by the start against the database -----
	public int memAgents = 0;
	public int memSites = 0;
	public int memSegments2 = 0;
	public int memTargets = 0;
	public int memUsers = 0;

	/** Logged when more targets are found than the licence permits. */
	public String tooManySwaps = "You have exceeded the total number of monitored targets permitted by your license";
	/** Logged when an option the licence does not include is asked for. */
	public String viperError = "Your license does not include this option";

	private Properties license = null;
	private String readError = null;

	public EgMemCheck()
	{
		read(new File(EgInstallInfo.getInstallDir() + "/manager/config/" + LICENSE_FILE));
		memAgents = getCount("ExternalAgents");
		memSites = getCount("Services");
		memSegments2 = getCount("Segments");
		memTargets = getCount("Targets");
		memUsers = getCount("Users");
	}

	private void read(File file)
	{
		if (!file.isFile())
		{
			readError = "No license found (" + file.getPath() + "). The manager cannot start without a valid license";
			return;
		}
		StringBuilder signed = new StringBuilder();
		String signature = null;
		Properties values = new Properties();
		try (BufferedReader in = new BufferedReader(new FileReader(file)))
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				int eq = line.indexOf('=');
				if (eq <= 0)
					continue;
				String key = line.substring(0, eq).trim();
				if (key.equals("Signature"))
				{
					signature = line.substring(eq + 1).trim();
					continue;
				}
				if (signed.length() > 0)
					signed.append('\n');
				signed.append(line);
				values.setProperty(key, line.substring(eq + 1).trim());
			}
		}
		catch (Exception e)
		{
			readError = "The license could not be read: " + e.getMessage();
			return;
		}
		if (signature == null || !verify(signed.toString(), signature))
		{
			readError = "The license is not valid (its signature does not match)";
			return;
		}
		license = values;
	}

	private static boolean verify(String text, String signature)
	{
		try
		{
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(ISSUER_KEY)));
			Signature sig = Signature.getInstance("SHA256withRSA");
			sig.initVerify(key);
			sig.update(text.getBytes("UTF-8"));
			return sig.verify(Base64.getDecoder().decode(signature));
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/** The licence's value for key, or null (always null without a valid licence). */
	String getValue(String key)
	{
		return license == null ? null : license.getProperty(key);
	}

	/** An allowance: the licence's number, -1 for no limit, 0 when missing or unreadable. */
	int getCount(String key)
	{
		String s = getValue(key);
		if (s == null)
			return 0;
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/** An option of the licence: true only when it says true or yes. */
	boolean hasOption(String key)
	{
		String s = getValue(key);
		return s != null && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes"));
	}

	private Date getDate(String key)
	{
		String s = getValue(key);
		if (s == null || s.length() == 0)
			return null;
		try
		{
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			f.setLenient(false);
			return f.parse(s);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/** Days left until the licence expires (0 once expired), or -1 for a permanent licence. */
	int getDaysLeft()
	{
		Date expiry = getDate("Expiry");
		if (expiry == null)
			return license == null ? 0 : -1;
		long left = expiry.getTime() + EgConfigInfo.msecPerDay - System.currentTimeMillis();
		return left <= 0 ? 0 : (int) ((left + EgConfigInfo.msecPerDay - 1) / EgConfigInfo.msecPerDay);
	}

	/**
	 * Checks the licence: memValid when it is there, verified and not expired; correctMemory when
	 * it names this manager (eg_specs.ini [SETTINGS] EG_SERVER, or this machine's name or address).
	 * memoryError tells the first thing that fails.
	 */
	public void getMemory()
	{
		memValid = false;
		correctMemory = false;
		memoryError = "";
		if (license == null)
		{
			memoryError = readError;
			return;
		}
		Date expiry = getDate("Expiry");
		if (getValue("Expiry") != null && expiry == null)
		{
			memoryError = "The license has an invalid expiry date";
			return;
		}
		if (expiry != null && getDaysLeft() == 0)
		{
			memoryError = "The license expired on " + getValue("Expiry");
			return;
		}
		memValid = true;
		correctMemory = isThisManager(getValue("Host"));
		if (!correctMemory)
			memoryError = "The license is for the manager " + getValue("Host") + ", not for this one";
		else if (!isLegal())
			memoryError = "The license has no valid issue date, or this machine's clock is set before it";
	}

	private static boolean isThisManager(String host)
	{
		if (host == null || host.length() == 0)
			return false;
		String server = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_specs.ini").getValue("SETTINGS", "EG_SERVER");
		if (host.equalsIgnoreCase(server))
			return true;
		try
		{
			InetAddress local = InetAddress.getLocalHost();
			if (host.equalsIgnoreCase(local.getHostName()) || host.equalsIgnoreCase(local.getHostAddress()))
				return true;
			for (InetAddress a : InetAddress.getAllByName(host))
				if (a.equals(local) || (server != null && a.getHostAddress().equals(server)))
					return true;
		}
		catch (Exception e)
		{
		}
		return false;
	}

	/** The licence holds and this machine's clock is not before the day it was issued. */
	public boolean isLegal()
	{
		if (license == null)
			return false;
		Date issued = getDate("Issued");
		return issued != null && System.currentTimeMillis() >= issued.getTime();
	}

	public boolean isSM() { return hasOption("SuperManager"); }
	public boolean eGsuperMgrEnabled() { return hasOption("SuperManagerSupport"); }
	public boolean superMgrEnabled() { return hasOption("SuperManagerSupport"); }
	public boolean isAnalyticsEnabled() { return hasOption("Analytics"); }
	public boolean isMAEnabled() { return hasOption("ManagerAggregates"); }
	public boolean isCMEnabled() { return hasOption("ConfigManagement"); }
	public Object isReportEnabled() { return Boolean.valueOf(hasOption("Reporter")); }
	public boolean isClientEmulationEnabled() { return hasOption("ClientEmulation"); }
	public boolean isAgentPerSystemEnabled() { return hasOption("AgentPerSystem"); }
	public boolean isDdEnabled() { return hasOption("DetailedDiagnosis"); }
	public boolean isEAL() { return hasOption("ExternalAgentsOnly"); }
	public boolean isTTSupported() { return hasOption("TroubleTicket"); }

	/** 1 Active-Active, 2 Active-Passive, 0 no clustering. */
	public int getClusterType() { return getCount("ClusterType"); }
	public int getConcurrentUsers() { return getCount("ConcurrentUsers"); }
	public int getNamedUsers() { return getCount("NamedUsers"); }
	public int getEUCUsers() { return getCount("EUCUsers"); }
	public int getO365Users() { return getCount("O365Users"); }
	public int getDesktopAgents() { return getCount("DesktopAgents"); }
}
