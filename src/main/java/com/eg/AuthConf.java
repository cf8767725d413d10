package com.eg;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the Kerberos configuration of a root domain, manager/config/egAD_&lt;domain&gt;.ini, in
 * krb5.conf form (KerberosAuthentication signs in with it): the root domain's realm is the
 * default realm, and the root domain and each child domain added get a realm (the domain name in
 * capitals) with its KDC address, or, for a domain whose controllers are found through DNS (auto
 * discovery), none (dns_lookup_kdc then finds them). Failures are kept in status as "EXCEPTION"
 * followed by the exception.
 */
public class AuthConf
{
	public ArrayList status = new ArrayList();

	/** The domain whose controllers are found through DNS; null when they are given by address. */
	private final String autoDiscoverDomain;

	public AuthConf()
	{
		this(null);
	}

	/** For a domain whose controllers are found through DNS. */
	public AuthConf(String autoDiscoverDomain)
	{
		this.autoDiscoverDomain = autoDiscoverDomain;
	}

	static File confFile(String rootDomain)
	{
		return new File(EgInstallInfo.getInstallDir() + "/manager/config/egAD_" + rootDomain + ".ini");
	}

	/** Writes the root domain's file anew with its own realm (KDC ip unless dnsAutoDiscover). */
	public boolean writeKrbFile(String domain, String ip, boolean dnsAutoDiscover)
	{
		Map<String, String> realms = new LinkedHashMap<String, String>();
		realms.put(domain.trim().toLowerCase(), dnsAutoDiscover ? null : ip);
		return write(domain.trim(), realms);
	}

	/** Adds a child domain's realm to its root domain's file. */
	public boolean AddChildDomain(String rootDomain, String childDomain, String ip)
	{
		Map<String, String> realms = read(rootDomain);
		if (realms == null)
			return false;
		realms.put(childDomain.trim().toLowerCase(), isAuto(childDomain) ? null : ip);
		return write(rootDomain, realms);
	}

	/** Takes a child domain's realm out of its root domain's file. */
	public void DeleteChildDomain(String rootDomain, String childDomain)
	{
		Map<String, String> realms = read(rootDomain);
		if (realms == null)
			return;
		realms.remove(childDomain.trim().toLowerCase());
		write(rootDomain, realms);
	}

	/** The domain's controllers are found through DNS from now on (its realm loses its KDC address). */
	public boolean modifyDomain(String domain)
	{
		Map<String, String> realms = read(domain);
		if (realms == null)
			return false;
		realms.put(domain.trim().toLowerCase(), null);
		return write(domain, realms);
	}

	/** Sets the KDC address of a domain's realm in its root domain's file. */
	public boolean modifyDomain(String rootDomain, String domain, String ip)
	{
		Map<String, String> realms = read(rootDomain);
		if (realms == null)
			return false;
		realms.put(domain.trim().toLowerCase(), ip);
		return write(rootDomain, realms);
	}

	private boolean isAuto(String domain)
	{
		return autoDiscoverDomain != null && autoDiscoverDomain.trim().equalsIgnoreCase(domain.trim());
	}

	/** The realms of the root domain's file (domain name to KDC address, null when found through DNS). */
	private Map<String, String> read(String rootDomain)
	{
		Map<String, String> realms = new LinkedHashMap<String, String>();
		try
		{
			String realm = null;
			for (String line : Files.readAllLines(confFile(rootDomain.trim()).toPath(), StandardCharsets.UTF_8))
			{
				String t = line.trim();
				if (t.endsWith("= {"))
				{
					realm = t.substring(0, t.indexOf('=')).trim().toLowerCase();
					realms.put(realm, null);
				}
				else if (realm != null && t.startsWith("kdc"))
				{
					String kdc = t.substring(t.indexOf('=') + 1).trim();
					String before = realms.get(realm);
					realms.put(realm, before == null ? kdc : before + "," + kdc);
				}
				else if (t.equals("}"))
					realm = null;
			}
			return realms;
		}
		catch (IOException e)
		{
			status.add("EXCEPTION");
			status.add(e);
			return null;
		}
	}

	private boolean write(String rootDomain, Map<String, String> realms)
	{
		String root = rootDomain.trim();
		StringBuilder sb = new StringBuilder();
		sb.append("[libdefaults]\n");
		sb.append("\tdefault_realm = ").append(root.toUpperCase()).append('\n');
		sb.append("\tdns_lookup_kdc = true\n");
		sb.append("\tdns_lookup_realm = false\n");
		sb.append("\n[realms]\n");
		for (Map.Entry<String, String> r : realms.entrySet())
		{
			sb.append('\t').append(r.getKey().toUpperCase()).append(" = {\n");
			if (r.getValue() != null && r.getValue().trim().length() > 0)
			{
				for (String kdc : r.getValue().split(","))
				{
					if (kdc.trim().length() > 0)
						sb.append("\t\tkdc = ").append(kdc.trim()).append('\n');
				}
			}
			sb.append("\t}\n");
		}
		sb.append("\n[domain_realm]\n");
		for (String d : realms.keySet())
		{
			sb.append("\t.").append(d).append(" = ").append(d.toUpperCase()).append('\n');
			sb.append('\t').append(d).append(" = ").append(d.toUpperCase()).append('\n');
		}
		try (FileWriter w = new FileWriter(confFile(root), StandardCharsets.UTF_8))
		{
			w.write(sb.toString());
			return true;
		}
		catch (IOException e)
		{
			status.add("EXCEPTION");
			status.add(e);
			return false;
		}
	}
}
