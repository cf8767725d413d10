package com.eg;

import zenrero.UserBean;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The licence usage report that EgLicenseMail mails (and posts): built part by part (ip_host,
 * License_information, usage_information, zone_usage) and written to the report file by disp,
 * as text; createLicCsv writes the usage as CSV beside it (same name, ".csv"); write_bytes
 * encrypts the written report in place (the "Encrypted Text" attachment, EgCrypt). Both
 * write_bytes and write_bytes_private return the licence's expiry (yyyy-MM-dd, or "Permanent").
 *
 * The usage compares what the licence permits (EgMemCheck: -1 no limit) with what the manager
 * monitors (UserBean's counts, the services of eg_topology.ini); lic_days is the number of days
 * the licence has left (-1 for a permanent licence, 0 when there is none or it expired).
 */
public class EgLicenseUsageSummary
{
	public int lic_days;

	private String afile;
	private EgMemCheck check = new EgMemCheck();
	private List<String> header = new ArrayList<String>();
	private List<String> licence = new ArrayList<String>();
	/** rows of {item, permitted, used} */
	private List<String[]> usage = new ArrayList<String[]>();
	private List<String> zones = new ArrayList<String>();

	public EgLicenseUsageSummary(String afile)
	{
		this.afile = afile;
		check.getMemory();
		lic_days = check.getDaysLeft();
	}

	public String getCompanyName()
	{
		String company = check.getValue("Company");
		return company == null ? "" : company;
	}

	/** The manager's host name and address. */
	public void ip_host()
	{
		try
		{
			InetAddress local = InetAddress.getLocalHost();
			header.add("Manager host: " + local.getHostName());
			header.add("Manager address: " + local.getHostAddress());
		}
		catch (Exception e)
		{
			header.add("Manager host: " + new EgSpecsInfo("manager").getEGServer());
		}
	}

	private String expiry()
	{
		String expiry = check.getValue("Expiry");
		return expiry == null || expiry.length() == 0 ? "Permanent" : expiry;
	}

	public void License_information()
	{
		licence.add("Company: " + getCompanyName());
		licence.add("Licensed for: " + (check.getValue("Host") == null ? "-" : check.getValue("Host")));
		licence.add("Issued: " + (check.getValue("Issued") == null ? "-" : check.getValue("Issued")));
		licence.add("Expiry: " + (check.memValid || check.getValue("Expiry") != null ? expiry() : "-"));
		licence.add("Days left: " + (lic_days == -1 ? "no limit" : String.valueOf(lic_days)));
		licence.add("Status: " + (check.memValid && check.correctMemory ? "valid" : check.memoryError));
	}

	private static String allowed(int n)
	{
		return n == -1 ? "no limit" : String.valueOf(n);
	}

	public void usage_information()
	{
		usage_information(null);
	}

	/** The usage; a "Private" report adds the basic and premium monitors. */
	public void usage_information(String scope)
	{
		UserBean bean = new UserBean();
		String[] services = new IniFile(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egTopologyConfigFile).getVariables("WEB_SITE_MAPPING");
		usage.add(new String[] { "External agents", allowed(check.memAgents), String.valueOf(bean.getExternalAgentCount()) });
		usage.add(new String[] { "Network devices", allowed(check.getCount("NetworkDevices")), String.valueOf(bean.getNetDeviceCount()) });
		usage.add(new String[] { "Applications", allowed(check.getCount("Applications")), String.valueOf(bean.getApplicationsCount()) });
		usage.add(new String[] { "Services", allowed(check.memSites), String.valueOf(services == null ? 0 : services.length) });
		usage.add(new String[] { "Segments", allowed(check.memSegments2), String.valueOf(bean.getSegmentCount()) });
		usage.add(new String[] { "Monitored targets", allowed(check.memTargets), String.valueOf(bean.getManagedIpCount()) });
		usage.add(new String[] { "Monitor users", allowed(check.memUsers), String.valueOf(bean.monUserCount()) });
		if ("Private".equalsIgnoreCase(scope))
		{
			usage.add(new String[] { "Basic monitors", allowed(check.getCount("BasicAgents")), String.valueOf(bean.getBasicMonitorsCount()) });
			usage.add(new String[] { "Premium monitors", allowed(check.getCount("Agents")), String.valueOf(bean.getPremiumMonitorsCount()) });
		}
	}

	/** The number of components of each zone. */
	public void zone_usage()
	{
		EgGroupInfo groups = new EgGroupInfo();
		String[] names = groups.getZoneNames();
		for (int i = 0; names != null && i < names.length; i++)
			zones.add(names[i] + ": " + groups.getAllComponentsUnderZone(names[i]).size() + " components");
	}

	/** Writes the report to the report file. */
	public void disp(String sender)
	{
		try (PrintWriter out = new PrintWriter(new FileWriter(afile)))
		{
			out.println("License usage report, " + new EgDateInfo().egetDate(false) + (sender == null || sender.length() == 0 ? "" : ", from " + sender));
			for (String s : header)
				out.println(s);
			if (!licence.isEmpty())
			{
				out.println();
				out.println("License");
				for (String s : licence)
					out.println("  " + s);
			}
			if (!usage.isEmpty())
			{
				out.println();
				out.println("Usage (permitted / used)");
				for (String[] row : usage)
					out.println("  " + row[0] + ": " + row[1] + " / " + row[2]);
			}
			if (!zones.isEmpty())
			{
				out.println();
				out.println("Zones");
				for (String s : zones)
					out.println("  " + s);
			}
		}
		catch (Exception e)
		{
			EgDbServlet.logToErrorFile("ERROR", "EgLicenseUsageSummary", "Cannot write " + afile + ": " + e);
		}
	}

	/** The usage as CSV (item, permitted, used), beside the report file. */
	public void createLicCsv()
	{
		String csv = afile.lastIndexOf('.') > afile.lastIndexOf('/') ? afile.substring(0, afile.lastIndexOf('.')) + ".csv" : afile + ".csv";
		try (PrintWriter out = new PrintWriter(new FileWriter(csv)))
		{
			out.println("Item,Permitted,Used");
			for (String[] row : usage)
				out.println("\"" + row[0] + "\"," + row[1] + "," + row[2]);
		}
		catch (Exception e)
		{
			EgDbServlet.logToErrorFile("ERROR", "EgLicenseUsageSummary", "Cannot write " + csv + ": " + e);
		}
	}

	/** Encrypts the written report in place; returns the licence's expiry. */
	public String write_bytes()
	{
		try
		{
			File f = new File(afile);
			if (f.exists())
			{
				String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
				Files.write(f.toPath(), EgCrypt.encrypt(text).getBytes(StandardCharsets.UTF_8));
			}
		}
		catch (Exception e)
		{
			EgDbServlet.logToErrorFile("ERROR", "EgLicenseUsageSummary", "Cannot encrypt " + afile + ": " + e);
		}
		return expiry();
	}

	/** The licence's expiry; the report stays as written. */
	public String write_bytes_private()
	{
		return expiry();
	}
}
