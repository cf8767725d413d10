package com.eg.apm;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.regex.Pattern;

/**
 * The APM loggers and the checked reads of the APM settings files.
 */
public class APMManagerUtils
{
	public static final Logger apmLogger = LoggerFactory.getLogger("com.eg.apm.APM");

	public static final Logger discoveryLogger = APMConstants.apmDiscoveryLogger;

	/** A GUID as the profilers write it: 8-4-4-4-12 hexadecimal digits. */
	private static final Pattern GUID = Pattern.compile(
			"[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");

	private static final String groupFile = EgInstallInfo.getInstallDir() + "/manager/config/eg_group.ini";

	private APMManagerUtils()
	{
	}

	/** True when subject/variable reads "true" or "yes" (any case); false when missing or other. */
	public static boolean getAndValidateBooleanValue(IniFile ini, String subject, String variable)
	{
		String value = ini == null ? null : ini.getValue(subject, variable);
		if (value == null)
			return false;
		value = value.trim();
		return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes");
	}

	/** subject/variable as a whole number; defaultValue when missing or not a number. */
	public static int getAndValidateIntegerValue(IniFile ini, String subject, String variable, int defaultValue)
	{
		String value = ini == null ? null : ini.getValue(subject, variable);
		if (value == null || value.trim().length() == 0)
			return defaultValue;
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			discoveryLogger.warn("[APMManagerUtils] {}/{} = '{}' is not a number, {} is used", subject, variable, value, defaultValue);
			return defaultValue;
		}
	}

	/** subject/variable as a whole number; defaultValue when missing or not a number (told to logger). */
	public static long getAndValidateLongValue(IniFile ini, String subject, String variable, long defaultValue, Logger logger)
	{
		String value = ini == null ? null : ini.getValue(subject, variable);
		logger.trace("[APMManagerUtils] {}/{} = {}", subject, variable, value);
		if (value == null || value.trim().length() == 0)
			return defaultValue;
		try
		{
			return Long.parseLong(value.trim());
		}
		catch (NumberFormatException e)
		{
			logger.warn("[APMManagerUtils] {}/{} = '{}' is not a number, {} is used", subject, variable, value, defaultValue);
			return defaultValue;
		}
	}

	/**
	 * The value of variable in subject of the groups file (eg_group.ini), or defaultValue when it
	 * has none.
	 */
	public static Object getIniHelper(String subject, String variable, String defaultValue)
	{
		String value = new IniFile(groupFile).getValue(subject, variable);
		return value == null || value.length() == 0 ? defaultValue : value;
	}

	/** True when key is a GUID (rather than a component name). */
	public static boolean isThisGuid(String key)
	{
		return key != null && GUID.matcher(key.trim()).matches();
	}
}
