package com.eg.apm;

import com.eg.EgApmGuidInfo;
import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds the business-transaction (BTM) profiler package that a user downloads for one component:
 * a zip, in the offload folder (APMConstants.apmOffloadFilePath), of the profiler files of the APM
 * type (install dir lib/apm/&lt;type&gt;/) and its settings file eg_btm.ini, which names the manager's
 * agent, the component, its GUID (given now when it has none) and its application and tier.
 */
public class BTMZipBuilder
{
	static final String SETTINGS_FILE = "eg_btm.ini";

	private String zipFileName = null;

	private File zipFile = null;

	public BTMZipBuilder()
	{
	}

	/**
	 * args: APM type, component nick, port, agent address, monitoring mode, application name, tier
	 * name, component address, component type.
	 */
	public void zipBuilder(String[] args) throws IOException
	{
		String apmType = arg(args, 0), nick = arg(args, 1), port = arg(args, 2), agentIP = arg(args, 3);
		String monitoring = arg(args, 4), appName = arg(args, 5), tierName = arg(args, 6);
		String compIp = arg(args, 7), compType = arg(args, 8);

		String componentKey = compType + "^" + compIp + "^" + nick + "^" + port;
		String guid = guidFor(componentKey);

		File folder = new File(EgInstallInfo.getInstallDir() + APMConstants.apmOffloadFilePath);
		folder.mkdirs();
		zipFileName = "eG_BTM_" + safe(apmType) + "_" + safe(nick) + "_" + safe(port) + ".zip";
		zipFile = new File(folder, zipFileName);

		StringBuilder settings = new StringBuilder();
		settings.append("[BTM]\n");
		settings.append("APMType=").append(apmType).append('\n');
		settings.append("Component=").append(componentKey).append('\n');
		settings.append("GUID=").append(guid).append('\n');
		settings.append("AgentIP=").append(agentIP).append('\n');
		settings.append("Monitoring=").append(monitoring).append('\n');
		settings.append("ApplicationName=").append(appName).append('\n');
		settings.append("TierName=").append(tierName).append('\n');

		File profiler = new File(EgInstallInfo.getInstallDir() + "/lib/apm/" + apmType);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile)))
		{
			if (profiler.isDirectory())
				addFolder(zip, profiler, "");
			zip.putNextEntry(new ZipEntry(SETTINGS_FILE));
			zip.write(settings.toString().getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		APMManagerUtils.apmLogger.debug("[BTMZipBuilder] {} built for {}", zipFile, componentKey);
	}

	/** The component's GUID from eg_apmGuid.ini; a new one is given and kept when it has none. */
	private static String guidFor(String componentKey)
	{
		EgApmGuidInfo guids = new EgApmGuidInfo("manager", false);
		String guid = guids.readJvmGUID(componentKey);
		if (guid != null)
			return guid;
		IniFile ini = EgApmManagerFilesSync.getInstance(APMConstants.apmGuidIniFile);
		try
		{
			guid = ini.getValue(EgApmGuidInfo.GUID_SECTION, componentKey);
			if (guid == null || guid.length() == 0)
			{
				guid = UUID.randomUUID().toString();
				ini.setValue(EgApmGuidInfo.GUID_SECTION, componentKey, guid);
				ini.saveFile();
			}
		}
		finally
		{
			EgApmManagerFilesSync.releaseInstance(ini);
		}
		return guid;
	}

	private static void addFolder(ZipOutputStream zip, File folder, String prefix) throws IOException
	{
		File[] files = folder.listFiles();
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++)
		{
			String name = prefix + files[i].getName();
			if (files[i].isDirectory())
			{
				addFolder(zip, files[i], name + "/");
				continue;
			}
			zip.putNextEntry(new ZipEntry(name));
			zip.write(Files.readAllBytes(files[i].toPath()));
			zip.closeEntry();
		}
	}

	private static String arg(String[] args, int i)
	{
		return args != null && i < args.length && args[i] != null ? args[i] : "";
	}

	private static String safe(String s)
	{
		return s.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	/** The name of the zip built last (in the offload folder). */
	public String getZipFileName()
	{
		return zipFileName;
	}

	/** Removes the zip built last, once it was sent. */
	public void deleteZip()
	{
		if (zipFile != null && zipFile.exists())
			zipFile.delete();
	}
}
